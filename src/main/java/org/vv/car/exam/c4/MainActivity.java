/*
 * Home screen that lists seven practice entries and opens the matching screen when one is tapped.
 * Five parallel arrays hold, per list index, the target activity class, the background drawable,
 * the icon, the title and the subtitle string, and MyAdapter reads them all with the row position
 * as index. Positions 0 to 5 start an activity from intentClass; position 6, whose class is null,
 * instead launches the welcome screen of a separate package when it is installed or opens its
 * store page otherwise. The toolbar's navigation icon opens InfoMenuActivity.
 */
package org.vv.car.exam.c4;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/*
入口界面
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * Index-aligned with the four arrays below; all five must keep the same length and order,
     * since getCount uses imageBGIds.length and getView and the click handler index them by
     * position. The null at index 6 is never passed to an Intent because the click handler sends
     * position 6 down another branch.
     */
    Class<?>[] intentClass = new Class<?>[]{SequenceActivity.class, RandomActivity.class, TestingActivity.class, WrongActivity.class, FavoriteActivity.class, FeedActivity.class, null};
    int[] imageBGIds = new int[]{R.drawable.btn_blue, R.drawable.btn_purple, R.drawable.btn_green, R.drawable.btn_orange, R.drawable.btn_red, R.drawable.btn_blue, R.drawable.btn_purple};
    int[] imageLogoIds = new int[]{R.drawable.ic_list, R.drawable.ic_random, R.drawable.ic_testing, R.drawable.ic_wrong, R.drawable.ic_favorite, R.drawable.ic_feed, R.mipmap.ic_launcher};
    int[] itemIds = new int[]{R.string.item_0, R.string.item_1, R.string.item_2, R.string.item_3, R.string.item_4, R.string.item_7, R.string.item_5};
    int[] itemSubIds = new int[]{R.string.item_0_sub, R.string.item_1_sub, R.string.item_2_sub, R.string.item_3_sub, R.string.item_4_sub, R.string.item_7_sub, R.string.item_5_sub};

    ListView lvItem;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, InfoMenuActivity.class);
            startActivity(intent);
        });

        lvItem = findViewById(R.id.lv_catelog);
        MyAdapter adapter = new MyAdapter();
        lvItem.setAdapter(adapter);

        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 6 is the index of the null entry in intentClass: tapping row 2 starts
                // TestingActivity with a left slide, while row 6 falls through to the package
                // branch.
                if (position < 6)
                {
                    Intent intent = new Intent(MainActivity.this, intentClass[position]);
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                } else
                {
                    // Targets the other package's WelcomeActivity by explicit component name,
                    // which can only start when that package is present, hence the install check
                    // first.
                    if (checkInstall("org.vv.car.exam.c1"))
                    {
                        ComponentName componentName = new ComponentName("org.vv.car.exam.c1", "org.vv.car.exam.c1.WelcomeActivity");
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.setAction("android.intent.action.VIEW");
                        startActivity(intent);
                    } else
                    {
                        // startActivity throws when no installed app handles the market: URI, so
                        // the failure is caught and reported with a toast instead.
                        try
                        {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://details?id=org.vv.car.exam.c1"));
                            startActivity(intent);
                        } catch (Exception e)
                        {
                            Toast.makeText(MainActivity.this, "没有找到应用市场，需要应用市场才能安装应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Row count comes from imageBGIds, so adding an entry means extending every parallel array, or
     * getView will index past the end of a shorter one.
     */
    class MyAdapter extends BaseAdapter
    {
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

        @Override
        public int getCount()
        {
            return imageBGIds.length;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder vh;
            View retView;
            // A recycled row already carries its ViewHolder as a tag, so only new rows are
            // inflated and searched for child views; the data below is bound on every call because
            // a reused row still shows its previous position.
            if (convertView == null)
            {
                vh = new ViewHolder();
                retView = inflater.inflate(R.layout.list_item, null, false);
                vh.ivItem = retView.findViewById(R.id.iv_item);
                vh.llBG = retView.findViewById(R.id.ll_bg);
                vh.tvItem = retView.findViewById(R.id.tv_item);
                vh.tvItemSub = retView.findViewById(R.id.tv_item_sub);
                retView.setTag(vh);
            } else
            {
                vh = (ViewHolder) convertView.getTag();
                retView = convertView;
            }

            vh.ivItem.setImageResource(imageLogoIds[position]);
            vh.llBG.setBackgroundResource(imageBGIds[position]);
            vh.tvItem.setText(itemIds[position]);
            vh.tvItemSub.setText(itemSubIds[position]);
            return retView;
        }
    }

    static class ViewHolder
    {
        ImageView ivItem;
        LinearLayout llBG;
        TextView tvItem;
        TextView tvItemSub;
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package the package manager does not
     * report, and that is turned into false.
     */
    private boolean checkInstall(String packageName)
    {
        try
        {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}

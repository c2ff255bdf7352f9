/*
 * Practice screen that shows the whole question bank in random order, one question per pager page.
 * load starts a worker thread that replaces list with the shuffled bank and then posts
 * LOAD_COMPLETE; the handler, running on the main thread, only then attaches the pager adapter, so
 * the pages read list after it is filled. list and current are shared by the pager callbacks and
 * the buttons: current tracks the selected page, and the star, explanation and copy actions all
 * act on list.get(current).
 */
package org.vv.car.exam.c4;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.vv.data.DataLoader;
import org.vv.vo.Exam;

/*
随机
 */
public class RandomActivity extends FragmentActivity
{
    private static final String TAG = "RandomActivity";
    private static final int LOAD_START = 0x1000;
    private static final int LOAD_COMPLETE = 0x1001;
    ImageView ivBack;
    ImageView ivNav;
    ImageView ivStar;
    ImageView ivDesc;
    TextView tvPage;
    ViewPager viewPager;

    DataLoader dataLoader;
    MyAdapter adapter;

    /**
     * Index of the page on screen; it starts at 0 and changes only in onPageSelected.
     */
    int current = 0;
    ArrayList<Exam> list = new ArrayList<Exam>();
    /**
     * Built in a field initializer on the main thread, so the handler uses that thread's looper
     * and its callback may touch views.
     */
    Handler handler = new Handler(new MyHandlerCallback());


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random);
        dataLoader = new DataLoader();

        ivNav = findViewById(R.id.iv_nav);
        ivStar = findViewById(R.id.iv_star);
        ivDesc = findViewById(R.id.iv_desc);
        viewPager = findViewById(R.id.pager);
        tvPage = findViewById(R.id.tv_page);

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            }
        });

        ivNav.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Jumping to the index the card passes back fires onPageSelected, which updates
                // current and the page label.
                new AlertSkipCard(RandomActivity.this, list).show(new AlertSkipCard.IExamCardListener()
                {
                    @Override
                    public void callback(int index)
                    {
                        viewPager.setCurrentItem(index);
                    }
                });
            }
        });

        ivStar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Until the loader thread hands over the bank, list is still the empty one.
                if (list.isEmpty())
                    return;
                Exam curr = list.get(current);
                // Favorites are kept in favorite.xml in the app's private files directory; the
                // toast shows whatever message addFavorite returns.
                File f = new File(getFilesDir(), "favorite.xml");
                String r = dataLoader.addFavorite(curr, f);
                Toast.makeText(RandomActivity.this, r, Toast.LENGTH_SHORT).show();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                current = position;
                tvPage.setText((current + 1) + " / " + list.size());
                // The explanation icon is hidden only when the text is exactly the empty string;
                // an explanation made of a single space still shows the icon.
                if ("".equals(list.get(position).getAnswerDesc()))
                    ivDesc.setVisibility(View.GONE);
                else
                    ivDesc.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });


        ivDesc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (list.isEmpty())
                    return;
                AlertDialog.Builder builder = new AlertDialog.Builder(RandomActivity.this);
                builder.setTitle("本题解释");
                builder.setMessage(list.get(current).getAnswerDesc());
                builder.setPositiveButton("返回", null);
                // Copies the current question's explanation into the system clipboard and confirms
                // with a toast.
                builder.setNegativeButton("复制解释", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(list.get(current).getAnswerDesc());
                        Toast.makeText(RandomActivity.this, "已复制解释内容", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.create().show();
            }
        });

        load();
    }

    private void load()
    {
        handler.sendEmptyMessage(LOAD_START);

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs off the main thread; the field list is replaced rather than filled, and
                // shuffle reorders it in place, so the pages come in a random order on each load,
                // for example a bank of three may come up as 2, 0, 1.
                DataLoader dataLoader = new DataLoader();
                list = dataLoader.loadAll();
                Collections.shuffle(list);
                // Posted only after the shuffle, so the main thread sees the finished order when
                // it builds the adapter.
                handler.sendEmptyMessage(LOAD_COMPLETE);
            }
        }).start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    // 适配器，用于加载每一页的布局
    class MyAdapter extends FragmentStatePagerAdapter
    {
        public MyAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        /**
         * Each page gets a new SequenceFragment for the Exam at that position; as a state pager
         * adapter it drops fragments for pages outside the pager's kept range and builds them
         * again through this method.
         */
        @Override
        public Fragment getItem(int position)
        {
            return SequenceFragment.newInstance(list.get(position));
        }
    }

    class MyHandlerCallback implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // The adapter is set only after the load, so getCount never sees the empty starting
            // list. current is still 0 here, so the label reads 1/N with no spaces, unlike the n /
            // N label in onPageSelected, and the icon is set for the first question here because
            // attaching an adapter fires no page-selected event for page 0.
            if (msg.what == LOAD_COMPLETE)
            {
                adapter = new MyAdapter(RandomActivity.this.getSupportFragmentManager());
                viewPager.setAdapter(adapter);
                tvPage.setText((current + 1) + "/" + list.size());

                if ("".equals(list.get(current).getAnswerDesc()))
                    ivDesc.setVisibility(View.GONE);
                else
                    ivDesc.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }
}

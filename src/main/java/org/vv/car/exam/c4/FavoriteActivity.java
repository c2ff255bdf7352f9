/*
 * Pages through saved exam questions read from an XML file under getFilesDir(), with one
 * SequenceFragment per Exam in a ViewPager. load() reads the file on a worker thread, swaps the
 * result into list, and posts LOAD_COMPLETE or NO_DATA to handler, which then sets up the pager or
 * hides the controls on the UI thread. current holds the index of the shown page and is shared by
 * the page listener, the remove button, the explanation dialog and the page counter. The nav
 * button opens AlertSkipCard over the same list to jump to a page.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import org.vv.data.DataLoader;
import org.vv.vo.Exam;

public class FavoriteActivity extends FragmentActivity {
    private static final String TAG = "FavoriteActivity";

    private static final int LOAD_START = 0x1000;
    private static final int LOAD_COMPLETE = 0x1001;
    private static final int NO_DATA = 0x1002;

    ImageView ivBack;
    ImageView ivNav;
    ImageView ivRemove;
    ImageView ivDesc;
    TextView tvPage;
    ViewPager viewPager;
    int current = 0;
    /**
     * The file under getFilesDir() that this screen pages; WrongActivity sets wrong.xml.
     */
    String fileName = "favorite.xml";
    ArrayList<Exam> list = new ArrayList<>();
    MyAdapter adapter;
    DataLoader dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        dataLoader = new DataLoader();

        ivNav = findViewById(R.id.iv_nav);
        ivRemove = findViewById(R.id.iv_remove);
        ivDesc = findViewById(R.id.iv_desc);
        viewPager = findViewById(R.id.pager);
        tvPage = findViewById(R.id.tv_page);
        ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteActivity.this.finish();
                // finish() comes first, then the slide-right transition, which
                // overridePendingTransition applies to this exit.
                FavoriteActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            }
        });

        ivNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip card indexes the same list, so its 0-based tap position is directly a
                // pager page.
                new AlertSkipCard(FavoriteActivity.this, list).show(new AlertSkipCard.IExamCardListener() {
                    @Override
                    public void callback(int index) {
                        viewPager.setCurrentItem(index);
                    }
                });
            }
        });

        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is removed from the file first, then from the list, and then current is
                // clamped. Removing the last page steps back one: with 5 items at index 4, 4 items
                // remain and current becomes 3. Removing the only item leaves current at -1, with
                // remove, nav and explanation hidden. Before the loader thread hands over the
                // list, it is still the empty one and the tap does nothing.
                if (list.size() == 0) {
                    return;
                }
                Exam exam = list.get(current);
                File file = new File(FavoriteActivity.this.getFilesDir(), fileName);
                dataLoader.removeFavorite(exam, file);
                list.remove(current);
                if (current == list.size()) {
                    current--;
                }
                if (list.size() == 0) {
                    ivDesc.setVisibility(View.GONE);
                    ivNav.setVisibility(View.GONE);
                    ivRemove.setVisibility(View.GONE);
                    tvPage.setText("0 / 0");
                } else {
                    tvPage.setText((current + 1) + "/" + list.size());
                    // Landing on page 0 fires no onPageSelected, so the icon follows the question
                    // now shown here.
                    if ("".equals(list.get(current).getAnswerDesc())) {
                        ivDesc.setVisibility(View.GONE);
                    } else {
                        ivDesc.setVisibility(View.VISIBLE);
                    }
                }
                // A fresh adapter is set rather than notifying the old one, because with the
                // default getItemPosition a FragmentStatePagerAdapter keeps the fragments it
                // already built for the shifted pages; setAdapter starts again at page 0, so the
                // next line restores current.
                adapter = new MyAdapter(getSupportFragmentManager());
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(current);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // current follows every page change, so remove and the explanation dialog act on
                // the page in view; for example, position 2 of 10 shows 3 / 10.
                current = position;
                tvPage.setText((current + 1) + " / " + list.size());
                if ("".equals(list.get(position).getAnswerDesc())) {
                    ivDesc.setVisibility(View.GONE);
                } else {
                    ivDesc.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ivDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Covers taps before loading finishes and after the last item has been removed,
                // when current may be -1.
                if (list.size() == 0) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteActivity.this);
                builder.setTitle("本题解释");
                builder.setMessage(list.get(current).getAnswerDesc());
                builder.setPositiveButton("返回", null);
                builder.setNegativeButton("复制解释", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads list.get(current) at tap time, which is the question whose
                        // explanation the dialog is showing.
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(list.get(current).getAnswerDesc());
                        Toast.makeText(FavoriteActivity.this, "已复制解释内容", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.create().show();
            }
        });

        load();
    }

    private void load() {
        handler.sendEmptyMessage(LOAD_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; list is reassigned here, and the handler reads it only
                // after the posted message arrives.
                DataLoader dataLoader = new DataLoader();
                list = dataLoader.loadFavorite(new File(FavoriteActivity.this.getFilesDir(), fileName));
                // An empty result goes to NO_DATA, so LOAD_COMPLETE always has an item at index 0
                // to read.
                if (list.size() > 0) {
                    handler.sendEmptyMessage(LOAD_COMPLETE);
                } else {
                    handler.sendEmptyMessage(NO_DATA);
                }
            }
        }).start();
    }

    /**
     * Built while the activity is constructed on the UI thread, so it binds to that Looper and
     * MyHandlerCallback can update views.
     */
    Handler handler = new Handler(new MyHandlerCallback());

    class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case LOAD_COMPLETE:
                    // current is still 0 here, giving 1/N for N items, and the explanation icon is
                    // set by hand for that first item.
                    tvPage.setText((current + 1) + "/" + list.size());
                    if ("".equals(list.get(current).getAnswerDesc())) {
                        ivDesc.setVisibility(View.GONE);
                    } else {
                        ivDesc.setVisibility(View.VISIBLE);
                    }
                    adapter = new MyAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                    break;
                // With no items, the counter reads 0 / 0 and the buttons that need a current item
                // are hidden.
                case NO_DATA:
                    ivDesc.setVisibility(View.GONE);
                    ivNav.setVisibility(View.GONE);
                    ivRemove.setVisibility(View.GONE);
                    tvPage.setText("0 / 0");
                    break;
            }

            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one SequenceFragment per Exam on demand; its count tracks list, which is why each
     * removal is followed by a new adapter.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return SequenceFragment.newInstance(list.get(position));
        }
    }
}

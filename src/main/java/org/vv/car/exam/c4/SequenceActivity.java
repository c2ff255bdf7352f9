/*
 * Shows the whole question bank one question per page in a swipeable pager. From there the user
 * can jump to a question, save it as a favorite, and read or copy its explanation, and the last
 * page is remembered across sessions. onCreate wires the views and then calls load, which fetches
 * the bank on a worker thread and posts LOAD_COMPLETE back to the main-thread handler. Only then
 * are the adapter, the first-page label and the resume prompt set up. The list field and the
 * current index are shared by every listener, the adapter and the handler. current is saved to the
 * "config" preferences in onDestroy and read back after loading.
 */
package org.vv.car.exam.c4;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import org.vv.data.DataLoader;
import org.vv.vo.Exam;

public class SequenceActivity extends FragmentActivity {

	private static final String TAG = "SequenceActivity";

	ImageView ivBack;
	ImageView ivNav;
	ImageView ivStar;
	ImageView ivDesc;

	ViewPager viewPager;
	MyAdapter adapter;
	/**
	 * Index of the page on screen; the listeners use it to pick the question from list, and
	 * onDestroy stores it under the "current" key.
	 */
	int current = 0;

	DataLoader dataLoader;
	TextView tvPage;
	/**
	 * Starts empty and is replaced by the loader thread's result. Listeners that index it either
	 * check for emptiness or can only fire once the pager has an adapter, which happens after the
	 * load.
	 */
	ArrayList<Exam> list = new ArrayList<Exam>();

	private static final int LOAD_START = 0x1000;
	private static final int LOAD_COMPLETE = 0x1001;

	/**
	 * Created while the activity is constructed on the main thread, so its callback runs there and
	 * may touch views even though the data loads on another thread.
	 */
	Handler handler = new Handler(new MyHandlerCallback());

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sequence);

		dataLoader = new DataLoader();

		ivNav = findViewById(R.id.iv_nav);
		ivStar = findViewById(R.id.iv_star);
		ivDesc = findViewById(R.id.iv_desc);
		viewPager = findViewById(R.id.pager);
		tvPage = findViewById(R.id.tv_page);
		ivBack = findViewById(R.id.iv_back);

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SequenceActivity.this.finish();
				// Uses a slide-out animation in place of the default closing transition.
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}
		});

		ivNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog receives the whole bank. The index it reports goes to setCurrentItem,
				// which fires onPageSelected when the page changes and so updates current, the
				// label and the explanation icon.
				AlertSkipCard alert = new AlertSkipCard(SequenceActivity.this, list);
				alert.show(new AlertSkipCard.IExamCardListener() {

					@Override
					public void callback(int choose) {
						viewPager.setCurrentItem(choose);
					}

				});

			}
		});

		ivStar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// current is the page last reported by onPageSelected, starting at 0. Before the
				// loader thread hands over the bank, list is still the empty one and the tap does
				// nothing.
				if (list.isEmpty())
					return;
				Exam exam = list.get(current);
				// Favorites go to favorite.xml in app-private storage, and the message that
				// addFavorite returns is shown as it is.
				File file = new File(getFilesDir(), "favorite.xml");
				String info = dataLoader.addFavorite(exam, file);
				Toast.makeText(SequenceActivity.this, info, Toast.LENGTH_SHORT).show();
			}

		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// For example, position 4 in a 100-question bank gives the label "5 / 100". A null
				// explanation counts as non-empty here, because "".equals(null) is false, so the
				// icon is shown.
				current = position;
				tvPage.setText((current + 1) + " / " + list.size());

				if (!"".equals(list.get(position).getAnswerDesc())) {
					ivDesc.setVisibility(View.VISIBLE);
				} else {
					ivDesc.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		ivDesc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.isEmpty())
					return;

				AlertDialog.Builder builder = new AlertDialog.Builder(SequenceActivity.this);
				builder.setTitle("本题解释");

				// Reads current at tap time, so the dialog shows the explanation of the page on
				// screen.
				builder.setMessage(list.get(current).getAnswerDesc());

				builder.setPositiveButton("返回", null);
				builder.setNegativeButton("复制解释", new DialogInterface.OnClickListener() {
					@Override
					@SuppressWarnings("deprecation")
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						// current is read again when the button is pressed. The text-only setText
						// of this ClipboardManager is deprecated, hence the suppression on the
						// method.
						manager.setText(list.get(current).getAnswerDesc());
						Toast.makeText(SequenceActivity.this, "已复制解释内容", Toast.LENGTH_SHORT).show();
					}
				});

				builder.create().show();
			}
		});

		load();

	}

	/**
	 * Posts LOAD_START, then loads on a new thread so the UI does not block. list is assigned
	 * before LOAD_COMPLETE is sent, so the handler sees the loaded bank.
	 */
	private void load() {
		handler.sendEmptyMessage(LOAD_START);
		new Thread(new Runnable() {

			@Override
			public void run() {

				// This thread uses its own DataLoader rather than the field.
				DataLoader dataLoader = new DataLoader();
				list = dataLoader.loadAll();

				handler.sendEmptyMessage(LOAD_COMPLETE);
			}
		}).start();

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
		// commit writes synchronously before the activity goes away. The stored value is the page
		// last selected, or 0 if the user never moved or restarted.
		SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putInt("current", current);
		editor.commit();
		super.onDestroy();
	}

	/**
	 * Each page is a new SequenceFragment built from the exam at that index. The count and the
	 * items read the list field at call time.
	 */
	class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return SequenceFragment.newInstance(list.get(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

		}
	}

	class MyHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Only LOAD_COMPLETE sets up the pager; every message returns true, so each one counts
			// as handled.
			if (msg.what == LOAD_COMPLETE) {

				adapter = new MyAdapter(getSupportFragmentManager());
				viewPager.setAdapter(adapter);
				// setAdapter does not call onPageSelected for the first page, so its label and
				// explanation icon are set here.
				tvPage.setText((current + 1) + "/" + list.size());
				if (!"".equals(list.get(current).getAnswerDesc())) {
					ivDesc.setVisibility(View.VISIBLE);
				} else {
					ivDesc.setVisibility(View.GONE);
				}

				SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
				// The pager stays on page 0, and so does current, until 继续 moves both to the
				// saved index.
				final int saved = config.getInt("current", 0);

				// The prompt appears only when the saved index is past the first question and
				// before the last one. With 100 questions, saved 98 offers question 99, while
				// saved 0 or 99 leaves the pager on page 0 with no dialog.
				if (saved > 0)
					if (saved + 1 < list.size()) {

						AlertDialog.Builder builder = new AlertDialog.Builder(SequenceActivity.this);
						builder.setTitle("记录");

						builder.setMessage("上次做到第" + (saved + 1) + "题, 是否继续？");

						builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Moves current and the pager to the saved index and refreshes the
								// label and icon for it; for example, saved 98 with 100 questions
								// shows "99/100".
								current = saved;
								viewPager.setCurrentItem(current);
								tvPage.setText((current + 1) + "/" + list.size());

								if (!"".equals(list.get(current).getAnswerDesc())) {
									ivDesc.setVisibility(View.VISIBLE);
								} else {
									ivDesc.setVisibility(View.GONE);
								}

							}
						});

						builder.setNegativeButton("重新开始", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								// Restarting also writes 0 to the preferences at once, so the old
								// position is dropped before onDestroy stores current again.
								current = 0;
								SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
								SharedPreferences.Editor editor = config.edit();
								editor.putInt("current", current);
								editor.commit();
								viewPager.setCurrentItem(current);
								tvPage.setText((current + 1) + "/" + list.size());

								if (!"".equals(list.get(current).getAnswerDesc())) {
									ivDesc.setVisibility(View.VISIBLE);
								} else {
									ivDesc.setVisibility(View.GONE);
								}
							}

						});

						builder.create().show();

					}
			}

			return true;
		}

	};

}

/*
 * Renders one exam question as a pager page and grades the answer on the spot. newInstance stores
 * the Exam in the arguments, and onCreate reads it back and captures the screen density.
 * onCreateView then builds the question text, an optional asset image and option controls from the
 * "@@"-separated option string. Types 0 and 1 use radio buttons graded as soon as one is checked;
 * any other type uses check boxes graded by a submit button. Wrong answers show the right one and
 * are added to wrong.xml through DataLoader, and tapping the question copies it.
 */
package org.vv.car.exam.c4;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import org.vv.business.AnswerUtils;
import org.vv.data.DataLoader;
import org.vv.vo.Exam;

public class SequenceFragment extends Fragment {

	private static final String TAG = "SequenceFragment";
	/**
	 * Indexed by option position, so the lettered layouts and the multi-select answer string cover
	 * at most six options. indexId holds the digits that make up a multi-select answer.
	 */
	private static final String[] indexName = { "A", "B", "C", "D", "E", "F" };
	private static final String[] indexId = { "1", "2", "3", "4", "5", "6" };
	TextView tvQuestion;
	SimpleDraweeView ivLogo;
	RadioGroup rdgOption;
	TextView tvResult;
	LinearLayout llOption;
	float scale;
	CheckBox[] cbs;
	private Exam exam;

	/**
	 * The Exam travels as a Serializable argument, so it is still available when the framework
	 * recreates the fragment from its arguments.
	 */
	public static SequenceFragment newInstance(Exam exam) {
		SequenceFragment fragment = new SequenceFragment();
		Bundle args = new Bundle();
		args.putSerializable("exam", exam);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.exam = (Exam) getArguments().getSerializable("exam");
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Density is kept for dip2px, which therefore gives correct sizes only after onCreate has
		// run.
		scale = dm.density;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_sequence, container, false);
		tvQuestion = view.findViewById(R.id.tv_question);
		ivLogo = view.findViewById(R.id.iv_logo);
		rdgOption = view.findViewById(R.id.rdg_option);
		tvResult = view.findViewById(R.id.tv_result);
		llOption = view.findViewById(R.id.ll_option);

		tvQuestion.setText(this.exam.getQuestion());

		ivLogo.setVisibility(View.GONE);
		// Images are read from assets/imgs through Fresco's asset URI. GIFs need a controller with
		// auto-play to animate, while other files are set directly. With no image name the view
		// stays gone.
		if (exam.getImgName() != null && !"".equals(exam.getImgName())) {
			Uri uri = Uri.parse("asset:///imgs/" + exam.getImgName());
			Log.d("", exam.getImgName());
			if (exam.getImgName().endsWith("gif")) {
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true)
						.build();
				ivLogo.setController(controller);
			} else {
				ivLogo.setImageURI(uri);
			}
			ivLogo.setVisibility(View.VISIBLE);
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Keeps the group to just the buttons built below.
		rdgOption.removeAllViews();
		String option = exam.getOptions();
		// For example, "x@@y@@z" splits into three options, and one button is made per piece.
		final String[] options = option.split("@@");
		final RadioButton[] rbs = new RadioButton[options.length];

		llOption.setVisibility(View.GONE);
		if (exam.getType() == 0) {

			for (int i = 0; i < options.length; i++) {

				String optionText = options[i];
				rbs[i] = new RadioButton(getActivity());
				rbs[i].setButtonDrawable(R.drawable.empty);
				// Ids start at 1 so that a checked id equals the answer number; for example, the
				// second option gets id 2 and matches an answer of "2".
				rbs[i].setId(i + 1);
				rbs[i].setText(optionText);
				rbs[i].setTextColor(this.getResources().getColor(R.color.dark_gray));
				rbs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

				rbs[i].setBackgroundResource(R.drawable.radio);
				rbs[i].setLayoutParams(layoutParams);

				rdgOption.addView(rbs[i]);
			}

		} else if (exam.getType() == 1) {

			for (int i = 0; i < options.length; i++) {

				String optionText = options[i];
				rbs[i] = new RadioButton(getActivity());
				rbs[i].setButtonDrawable(R.drawable.empty);
				rbs[i].setId(i + 1);
				// Same as type 0, except each label gets a letter prefix; the first option reads
				// "A、" followed by its text.
				rbs[i].setText(indexName[i] + "、" + optionText);
				rbs[i].setTextColor(this.getResources().getColor(R.color.dark_gray));
				rbs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				rbs[i].setBackgroundResource(R.drawable.radio);
				rbs[i].setLayoutParams(layoutParams);
				rdgOption.addView(rbs[i]);
			}

		} else {

			// Multi-select: check boxes and a submit button go into llOption, which is shown only
			// in this branch.
			cbs = new CheckBox[options.length];

			for (int i = 0; i < options.length; i++) {

				String optionText = options[i];
				cbs[i] = new CheckBox(getActivity());
				cbs[i].setId(i + 1);
				cbs[i].setText(indexName[i] + "、" + optionText);
				cbs[i].setTextColor(Color.BLACK);
				cbs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				cbs[i].setLayoutParams(layoutParams);
				llOption.addView(cbs[i]);
			}

			Button btn = new Button(getActivity());
			btn.setText("提交");
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			btn.setTextColor(Color.WHITE);

			// The button is 120 dp wide with 8 dp margins, converted to pixels by dip2px.
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(dip2px(120),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.setMargins(dip2px(8), dip2px(8), dip2px(8), dip2px(8));
			btn.setLayoutParams(layoutParams2);
			llOption.addView(btn);

			llOption.setVisibility(View.VISIBLE);
			btn.setBackgroundResource(R.drawable.btn_button);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Digits of checked boxes are joined in option order, so checking A and C
					// gives "13". That must equal the stored answer string exactly; any other
					// order or any extra digit is graded wrong.
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < options.length; i++) {
						if (cbs[i].isChecked()) {
							buffer.append(indexId[i]);
						}
					}

					if (buffer.toString().equals(exam.getAnswer())) {
						tvResult.setText("恭喜您，答对了！");
						tvResult.setBackgroundColor(getResources().getColor(R.color.light_green));
					} else {
						// AnswerUtils formats the stored digits for display, the result view
						// shakes, and the question is passed to addWrong with wrong.xml.
						tvResult.setText("答错了，正确答案：" + AnswerUtils.getMoreSelAnswer(exam.getAnswer()));
						tvResult.setBackgroundColor(getResources().getColor(R.color.light_red));
						Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.vv_shake);
						tvResult.startAnimation(shake);

						DataLoader dataLoader = new DataLoader();
						dataLoader.addWrong(exam, new File(getActivity().getFilesDir(), "wrong.xml"));
					}

				}
			});
		}

		rdgOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// -1 means the check was cleared, which is not an answer.
				if (checkedId == -1) {
					return;
				}

				System.out.println(checkedId);

				// The answer string is parsed as the correct option number. For example, answer
				// "3" with id 2 checked is wrong and shows letter C, because indexName is looked
				// up at the answer minus one. Each wrong check calls addWrong.
				if (checkedId == Integer.parseInt(exam.getAnswer())) {
					tvResult.setText("恭喜您，答对了！");
					tvResult.setBackgroundColor(getResources().getColor(R.color.light_green));
				} else {

					tvResult.setText("答错了，正确答案：" + indexName[Integer.parseInt(exam.getAnswer()) - 1]);
					tvResult.setBackgroundColor(getResources().getColor(R.color.light_red));

					DataLoader dataLoader = new DataLoader();
					dataLoader.addWrong(exam, new File(getActivity().getFilesDir(), "wrong.xml"));

				}
			}
		});

		tvQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				@SuppressWarnings("deprecation")
				ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				manager.setText(exam.getQuestion());
				Toast.makeText(getActivity(), "已复制题目", Toast.LENGTH_SHORT).show();
			}

		});

		return view;

	}

	/**
	 * Rounds dp to pixels; at density 1.5, 120 dp gives 180.5, which the cast truncates to 180.
	 */
	public int dip2px(float dpValue) {
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

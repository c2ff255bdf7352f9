/*
 * Runs a timed 50-question practice exam. A background thread draws 20 type-0, 25 type-1 and 5
 * type-2 questions, and the handler then shows a start dialog that begins the countdown.
 * fillControls rebuilds the option views for currentPos from two parallel lists, exams and
 * answers, and the listeners store each chosen option id back into answers. The state field gates
 * behaviour: 1 lets choices be recorded, 2 (set by submit) shows right/wrong results and
 * explanations, and 4 marks a pause or an exit. TimerTool ticks reach the countdown label through
 * handler messages, and its timeout calls submit.
 */
package org.vv.car.exam.c4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.vv.business.AlertExamCard;
import org.vv.business.AnswerUtils;
import org.vv.business.TimerTool;
import org.vv.business.ToolUtils;
import org.vv.data.DataLoader;
import org.vv.vo.Answer;
import org.vv.vo.Exam;

public class TestingActivity extends Activity {
    private static final String TAG = "TestingActivity";
    /**
     * Message codes handled by MyHandlerCallback: INIT_DATA after loading, TIME_UPDATE on each
     * timer tick with the seconds in arg1, SUBMIT after grading, and NEXT after a multi-choice
     * answer is saved.
     */
    private static final int INIT_DATA = 0x1000;
    private static final int TIME_UPDATE = 0x1001;
    private static final int SUBMIT = 0x1002;
    private static final int NEXT = 0X1003;
    /**
     * Index into both exams and answers; the previous and next handlers clamp it to
     * 0..exams.size()-1.
     */
    int currentPos = 0;
    /**
     * Parallel lists: answers.get(i) holds the selection for exams.get(i), and initData fills both
     * to 50 entries.
     */
    List<Exam> exams = new ArrayList<>();
    List<Answer> answers = new ArrayList<>();
    /**
     * Option i is labelled indexName[i], and indexId[i] is the digit appended when checkbox i is
     * ticked. Both line up with the view ids i+1 that fillControls assigns, so option C is id 3
     * and digit "3".
     */
    private static final String[] indexName = {"A", "B", "C", "D", "E", "F"};
    private static final String[] indexId = {"1", "2", "3", "4", "5", "6"};
//    状态  0----初始化中 1----初始化完成 选择答题状态  2----完成答题  4----中途暂定
    int state = 0;
//    考试剩余时间
    int remainingTime = 0;
//    考试总时间
    int totalTime = 30 * 60;
    LinearLayout llOption;
    /**
     * Rebuilt by fillControls on each question: rbs for types 0 and 1, cbs for type 2.
     */
    RadioButton[] rbs;
    CheckBox[] cbs;
    Button btnPrevious, btnNext, btnSubmit, btnSkip, btnAnswerDesc;
    RadioGroup rdgOption;
    TextView tvQuestion, tvResult;
    ImageView ivBack, ivFavorite;
    SimpleDraweeView ivLogo;
    ProgressDialog progressDialog;
    /**
     * Read by dip2px to turn dp sizes into pixels.
     */
    float scale; // 屏幕密度
    int screenWidth;
    DataLoader dataLoader;
    /**
     * Built while the activity is constructed, so handleMessage runs on the main thread's looper;
     * every view update from the timer or the loader thread goes through it.
     */
    Handler handler = new Handler(new MyHandlerCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);
        dataLoader = new DataLoader();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在初始化考题...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // density is the pixels-per-dp factor, e.g. 2.0 on an xhdpi screen.
        scale = this.getResources().getDisplayMetrics().density;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        llOption = findViewById(R.id.ll_option);
        btnSubmit = findViewById(R.id.btn_submit);
        ivLogo = findViewById(R.id.iv_logo);
        tvQuestion = findViewById(R.id.tv_question);
        btnPrevious = findViewById(R.id.btn_previous);
        btnNext = findViewById(R.id.btn_next);
        btnSkip = findViewById(R.id.btn_skip);
        btnAnswerDesc = findViewById(R.id.btn_desc);

        ivFavorite = findViewById(R.id.iv_star);
        rdgOption = findViewById(R.id.rdg_option);
        btnPrevious.setEnabled(false);
        tvResult = findViewById(R.id.tv_result);
        btnAnswerDesc.setText("30:00");
        // Only configures the timer. The countdown does not start until the 开始 button in the
        // INIT_DATA dialog.
        TimerTool.getInstance().setTotalTime(totalTime);
        TimerTool.getInstance().setTimeListener(new TimerTool.TimeListener() {
            @Override
            public void timeout() {
                submit();
            }

            @Override
            public void timePerTarget(int seconds) {
                // The tick is forwarded as a message so that the label is changed inside
                // handleMessage rather than in this callback.
                Message msg = handler.obtainMessage();
                msg.what = TIME_UPDATE;
                msg.arg1 = seconds;
                handler.sendMessage(msg);
            }
        });

        ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exam card receives the answers and the current state, and its callback jumps
                // straight to the picked question.
                AlertExamCard iExamCard = new AlertExamCard(TestingActivity.this, answers, state);
                iExamCard.show(new AlertExamCard.IExamCardListener() {
                    @Override
                    public void callback(int pos) {
                        currentPos = pos;
                        fillControls();
                    }
                });
            }
        });
        btnAnswerDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The explanation is only offered after submit; before that this button serves as
                // the countdown clock.
                if (state == 2) {
                    Exam exam = exams.get(currentPos);
                    new AlertDialog.Builder(TestingActivity.this).setTitle("解答").setMessage(exam.getAnswerDesc()).setPositiveButton("返回", null)
                            .setCancelable(false).create().show();
                } else {
                    Toast.makeText(TestingActivity.this, "抓紧时间答题哦 O(∩_∩)O~", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last question this clamp keeps currentPos at exams.size()-1, and
                // fillControls then sets which buttons are enabled.
                currentPos++;
                if (currentPos >= exams.size()) {
                    currentPos = exams.size() - 1;
                }
                btnPrevious.setEnabled(true);
                fillControls();
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPos--;
                if (currentPos < 0) {
                    currentPos = 0;

                }
                btnNext.setEnabled(true);
                fillControls();
            }
        });
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Exam exam = exams.get(currentPos);
                // Favorites go to favorite.xml under the app's files directory; addFavorite
                // returns the text shown in the toast.
                File xmlFile = new File(getFilesDir(), "favorite.xml");
                String msg = dataLoader.addFavorite(exam, xmlFile);
                Toast.makeText(TestingActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

        rdgOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // clearCheck in fillControls fires this listener with -1. Returning here keeps a
                // rebuild from overwriting the stored answer.
                if (id == -1) {
                    return;
                }
                if (state == 1) {
                    // id is the radio button's view id i+1, so the stored selId is the 1-based
                    // option number; picking B stores 2.
                    answers.get(currentPos).setSelId(id);
                } else if (state == 2) {
                    System.out.println(id);
                    Exam exam = exams.get(currentPos);
                    // The answer string is parsed and compared with the view id. In the wrong case
                    // the letter comes from indexName[answer-1], e.g. "3" shows C.
                    if (id == Integer.parseInt(exam.getAnswer())) {
                        tvResult.setText("恭喜您，答对了！");
                        tvResult.setBackgroundColor(getResources().getColor(R.color.light_green));
                    } else {
                        tvResult.setText("答错了，正确答案：" + indexName[Integer.parseInt(exam.getAnswer()) - 1]);
                        tvResult.setBackgroundColor(getResources().getColor(R.color.light_red));
                    }
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first unanswered entry (-1) opens the reminder dialog and returns, so this
                // button only submits once all 50 are answered. The timer's timeout calls submit
                // without this check.
                for (int i = 0; i < answers.size(); i++) {
                    if (answers.get(i).getSelId() == -1) {
                        new AlertDialog.Builder(TestingActivity.this).setTitle("提示")
                                .setMessage("你还有未完成的题目").setPositiveButton("查看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                AlertExamCard iExamCard = new AlertExamCard(TestingActivity.this, answers, state);
                                iExamCard.show(new AlertExamCard.IExamCardListener() {
                                    @Override
                                    public void callback(int pos) {
                                        currentPos = pos;
                                        fillControls();
                                    }
                                });
                            }
                        }).create().show();
                        return;
                    }
                }
                submit();
            }
        });
        progressDialog.show();
        // Loading runs off the main thread. INIT_DATA is sent only after initData has filled exams
        // and answers, so the start dialog shows the real question count.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
                handler.sendEmptyMessage(INIT_DATA);
            }
        }).start();
    }

    private void submit() {
        // state becomes 2 first, so any later fillControls call shows results instead of accepting
        // answers.
        state = 2;
        btnSubmit.setEnabled(false);
        TimerTool.getInstance().pauseTime();
        int failCount = 0;
        for (int i = 0; i < answers.size(); i++) {

            // Every type is graded the same way, by comparing the parsed answer with selId. For
            // multi-choice both are digit strings in ascending option order, e.g. answer "134"
            // matches selId 134. Each entry's wrong flag is rewritten here for the exam card to
            // show.
            if (Integer.parseInt(exams.get(i).getAnswer()) != answers.get(i).getSelId()) {
                answers.get(i).setWrong(true);
                failCount++;
            } else {
                answers.get(i).setWrong(false);
            }
        }
        // score counts correct answers out of 50. The dialogs and the share texts show it doubled
        // on a 100-point scale, so 47 correct shows 94 分. 50 means every question is right, and
        // 45 to 49 pass.
        int score = answers.size() - failCount;
        if (score >= 50) {
            // Only the two passing branches offer a 分享 button. It sends plain text with the
            // doubled score through a chooser.
            new AlertDialog.Builder(TestingActivity.this).setTitle("成绩").setMessage("答对了" + (answers.size() - failCount) + "道题，恭喜你，满分通过考试！").setPositiveButton("返回", null)
                    .setNeutralButton("分享", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "分享一刻");
                            intent.putExtra(Intent.EXTRA_TEXT, "我使用【" + getString(R.string.app_name) + "】科目一测试，取得了" + score * 2 + "分，你也来试试吧！");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "分享"));
                        }
                    })
                    .create().show();
        } else if (score < 50 && score >= 45) {
            new AlertDialog.Builder(TestingActivity.this).setTitle("成绩").setMessage("答对了" + (answers.size() - failCount) + "道题，恭喜你，通过考试！最终成绩：" + score * 2 + "分，点击下面题号按钮查看错误题目").setPositiveButton("返回", null)
                    .setNeutralButton("分享", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "分享一刻");
                            intent.putExtra(Intent.EXTRA_TEXT, "我使用【" + getString(R.string.app_name) + "】科目一测试，取得了" + score * 2 + "分，你也来试试吧！");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "分享"));
                        }
                    })
                    .create().show();
        } else {
            // A failing result has no share button.
            new AlertDialog.Builder(TestingActivity.this).setTitle("成绩").setMessage("答对了" + (answers.size() - failCount) + "道题，没有通过，需要继续努力！加油！最终成绩：" + score * 2 + "分，点击下面题号按钮查看错误题目").setPositiveButton("返回", null)
                    .create().show();
        }
        // SUBMIT is posted from a separate thread, so the 解释 relabel happens in handleMessage
        // after this method returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(SUBMIT);
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        // The timer is paused when leaving mid-exam or while paused. After submit (state 2) it was
        // already paused in submit.
        if (state == 1 || state == 4) {
            TimerTool.getInstance().pauseTime();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // Only a running exam pauses. The remaining time is kept and the timer stops; tapping 继续
        // restarts the countdown and returns to state 1; the dialog is not cancelable, so 继续 is
        // the way on.
        if (state == 1) {
            // state 4 stops the radio listener from recording answers until 继续 sets it back to 1.
            state = 4;
            remainingTime = TimerTool.getInstance().getSurplusTime();
            TimerTool.getInstance().pauseTime();
            new AlertDialog.Builder(TestingActivity.this).setTitle("考试暂停").setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    state = 1;
                    TimerTool.getInstance().startCountDown();
                }
            }).setCancelable(false).create().show();
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * All messages are handled here on the main thread, and it returns true for every message.
     */
    class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case INIT_DATA:
                    if (progressDialog != null || !progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(TestingActivity.this);
                    // The message uses exams.size(), which is 50 after initData.
                    AlertDialog dialog = alertDialog.setTitle("准备").setMessage(exams.size() + "题 错题少于5题通过，时间30 分钟")
                            .setPositiveButton("开始", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Order matters: state must be 1 before fillControls so the
                                    // radio group is enabled for answering.
                                    TimerTool.getInstance().startCountDown();
                                    state = 1;
                                    fillControls();
                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // Before the exam starts the state is still 0, so close
                                    // finishes without asking for confirmation.
                                    close();
                                }
                            }).create();
                    dialog.setCancelable(false);
                    dialog.show();
                    break;
                case TIME_UPDATE:
                    int seconds = message.arg1;
                    // ToolUtils.showTime formats the remaining seconds into the label of the
                    // explanation button, which doubles as the clock.
                    btnAnswerDesc.setText(ToolUtils.showTime(seconds));
                    break;
                case SUBMIT:
                    btnAnswerDesc.setText("解释");
                    break;
                case NEXT:
                    // Advances after a multi-choice answer is saved. On the last question it
                    // clamps, disables next and does not re-render, so the screen stays where it
                    // is.
                    currentPos += 1;
                    btnPrevious.setEnabled(true);
                    if (currentPos >= exams.size()) {
                        currentPos = exams.size() - 1;
                        btnNext.setEnabled(false);
                    } else {
                        fillControls();
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Redraws everything for currentPos: nav button states, counter, question text, image,
     * options, and the pre-selected answer or result banner. It first clears the option
     * containers, so calling it repeatedly for the same position is harmless.
     */
    private void fillControls() {
        // Navigation enabling by position: the last question disables next and the first disables
        // previous. With 50 questions these two cases never coincide.
        if (currentPos == answers.size() - 1) {
            btnNext.setEnabled(false);
            btnPrevious.setEnabled(true);
        } else if (currentPos == 0) {
            btnPrevious.setEnabled(false);
            btnNext.setEnabled(true);
        } else {
            btnPrevious.setEnabled(true);
            btnNext.setEnabled(true);
        }
        Exam exam = exams.get(currentPos);
        // Counter text, e.g. position 4 shows "5/50".
        btnSkip.setText((currentPos + 1) + "/" + answers.size());
        tvQuestion.setText(exam.getQuestion());
        // The image is hidden first so a picture from the previous question does not linger when
        // this one has none.
        ivLogo.setVisibility(View.GONE);
        if (exam.getImgName() != null && !"".equals(exam.getImgName())) {
            // Images load from assets/imgs through Fresco. GIFs need a controller with autoplay to
            // animate, while other files just set the URI.
            Uri uri = Uri.parse("asset:///imgs/" + exam.getImgName());
            if (exam.getImgName().endsWith("gif")) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
                ivLogo.setController(controller);
            } else {
                ivLogo.setImageURI(uri);
            }
            ivLogo.setVisibility(View.VISIBLE);
        }
        if (state == 2) {
            // After submit, the explanation button is disabled for questions with an empty
            // explanation.
            if ("".equals(exam.getAnswerDesc())) {
                btnAnswerDesc.setEnabled(false);
            } else {
                btnAnswerDesc.setEnabled(true);
            }

        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rdgOption.removeAllViews();
        // clearCheck triggers onCheckedChanged with -1, which that listener ignores, so the stored
        // answer survives the rebuild.
        rdgOption.clearCheck();
        llOption.removeAllViews();
        // Types 0 and 1 use the radio group, with options split on "@@" and ids 1..n. Type 0
        // options carry no letter prefix, while type 1 options get "A、", "B、" and so on.
        if (exam.getType() == 0) {
            String[] options = exam.getOptions().split("@@");
            rbs = new RadioButton[options.length];
            for (int i = 0; i < options.length; i++) {
                final String optionText = options[i];
                rbs[i] = new RadioButton(this);
                rbs[i].setButtonDrawable(R.drawable.empty);
                rbs[i].setId(i + 1);
                rbs[i].setText(optionText);
                rbs[i].setTextColor(getResources().getColor(R.color.dark_gray));
                rbs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                rbs[i].setBackgroundResource(R.drawable.radio);
                rbs[i].setLayoutParams(layoutParams);
                rdgOption.addView(rbs[i]);

            }
        } else if (exam.getType() == 1) {
            String[] options = exam.getOptions().split("@@");
            rbs = new RadioButton[options.length];
            for (int i = 0; i < options.length; i++) {
                final String optionText = options[i];
                rbs[i] = new RadioButton(this);
                rbs[i].setButtonDrawable(R.drawable.empty);
                rbs[i].setId(i + 1);
                rbs[i].setText(indexName[i] + "、" + optionText);
                rbs[i].setTextColor(getResources().getColor(R.color.dark_gray));
                rbs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                rbs[i].setBackgroundResource(R.drawable.radio);
                rbs[i].setLayoutParams(layoutParams);
                rdgOption.addView(rbs[i]);
            }
        } else {
            // After submit the boxes show the stored answer, but no 提交 button is added, so ticking
            // them changes nothing that is saved.
            if (state == 2) {//如果完成答题 不能再选择
                String[] options = exam.getOptions().split("@@");
                int selId = answers.get(currentPos).getSelId();
                System.out.println(selId);
                // 多选答案以数字串保存，例如 134 表示选了 A、C、D
                int[] ids = new int[0];
                if (selId != -1) {
                    String str = String.valueOf(selId);
                    ids = new int[str.length()];
                    // Each digit of selId becomes an option number, e.g. 134 gives [1,3,4], and
                    // the loop below ticks boxes 0, 2 and 3.
                    for (int i = 0; i < str.length(); i++) {
                        ids[i] = Integer.parseInt(String.valueOf(str.charAt(i)));
                    }
                }

                cbs = new CheckBox[options.length];
                for (int i = 0; i < options.length; i++) {
                    final String optionText = options[i];
                    cbs[i] = new CheckBox(this);
                    cbs[i].setId(i + 1);
                    cbs[i].setText(indexName[i] + "、" + optionText);
                    cbs[i].setTextColor(Color.BLACK);
                    cbs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    cbs[i].setLayoutParams(layoutParams);
                    llOption.addView(cbs[i]);
                }
                for (int i = 0; i < ids.length; i++) {
                    cbs[ids[i] - 1].setChecked(true);
                }
                // AnswerUtils.getMoreSelAnswer formats the stored answer string for the banner.
                if (selId == Integer.parseInt(exam.getAnswer())) {
                    tvResult.setText("恭喜您，答对了！");
                    tvResult.setBackgroundColor(getResources().getColor(R.color.light_green));
                } else {
                    tvResult.setText("答错了，正确答案：" + AnswerUtils.getMoreSelAnswer(exam.getAnswer()));
                    tvResult.setBackgroundColor(getResources().getColor(R.color.light_red));
                    // A wrong multi-choice question is passed to addWrong for wrong.xml each time
                    // it is displayed after submit, not just once.
                    DataLoader dataLoader = new DataLoader();
                    dataLoader.addWrong(exam, new File(getFilesDir(), "wrong.xml"));
                }
            } else {//如果未答题 可以选择

                final String[] options = exam.getOptions().split("@@");
                cbs = new CheckBox[options.length];
                for (int i = 0; i < options.length; i++) {
                    final String optionText = options[i];
                    cbs[i] = new CheckBox(this);
                    cbs[i].setId(i + 1);
                    cbs[i].setText(indexName[i] + "、" + optionText);
                    cbs[i].setTextColor(Color.BLACK);
                    cbs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    cbs[i].setLayoutParams(layoutParams);
                    llOption.addView(cbs[i]);
                }
                // Restores an earlier multi-choice answer when the user navigates back, using the
                // same digit decoding as above.
                int selId = answers.get(currentPos).getSelId();
                System.out.println(selId);
                if (selId != -1) {
                    String str = String.valueOf(selId);
                    int[] ids = new int[str.length()];
                    for (int i = 0; i < str.length(); i++) {
                        ids[i] = Integer.parseInt(String.valueOf(str.charAt(i)));
                    }
                    for (int i = 0; i < ids.length; i++) {
                        cbs[ids[i] - 1].setChecked(true);
                    }
                }
                Button btn = new Button(this);
                btn.setText("提交");
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                btn.setTextColor(Color.WHITE);
                // Fixed 120dp width and 8dp margins, converted with dip2px.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(120), ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(dip2px(8), dip2px(8), dip2px(8), dip2px(8));
                btn.setLayoutParams(lp);
                llOption.addView(btn);
                btn.setBackgroundResource(R.drawable.btn_button);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds the digit string in option order, e.g. ticking A and D gives
                        // "14", which is stored as 14. An empty selection is refused with a toast
                        // and nothing is saved.
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < options.length; i++) {

                            if (cbs[i].isChecked()) {
                                buffer.append(indexId[i]);
                            }
                        }

                        if (buffer.toString().equals("")) {
                            Toast.makeText(TestingActivity.this, "请选择答案后提交", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        answers.get(currentPos).setSelId(Integer.parseInt(buffer.toString()));
                        // NEXT moves to the following question through the handler, or stays on
                        // the last one.
                        handler.sendEmptyMessage(NEXT);
                    }
                });
            }

        }
        // Type 2 handles its own result display above, so this block only applies to the
        // radio-based types. The group is enabled only while answering (state 1).
        if (exam.getType() != 2) {
            if (state != 1) {
                rdgOption.setEnabled(false);
            } else {
                rdgOption.setEnabled(true);
            }

            // selId is a 1-based option id, so it indexes rbs at selId - 1. Checking it fires
            // onCheckedChanged. While answering, that stores the same id again; after submit
            // (state 2), it fills in the right/wrong banner for this question. An unanswered
            // question clears the banner that the question shown before it left.
            if (answers.get(currentPos).getSelId() != -1 && rbs != null) {
                rbs[answers.get(currentPos).getSelId() - 1].setChecked(true);
            } else {
                tvResult.setText("");
                tvResult.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 7dp at scale 1.5 gives 10.5 + 0.5 = 11.
     */
    public int dip2px(float dpValue) {
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Keeps only type 0 questions, in their loaded order.
     */
    private ArrayList<Exam> loadAllTrueFalseQuestions(ArrayList<Exam> all) {
        Iterator<Exam> it = all.iterator();
        ArrayList<Exam> exams = new ArrayList<>();
        while (it.hasNext()) {
            Exam exam = it.next();
            if (exam.getType() == 0) {
                exams.add(exam);
            }
        }
        return exams;
    }

    /**
     * Keeps only type 1 questions, in their loaded order.
     */
    private ArrayList<Exam> loadAllChoiceQuestions(ArrayList<Exam> all) {
        Iterator<Exam> it = all.iterator();
        ArrayList<Exam> exams = new ArrayList<>();
        while (it.hasNext()) {
            Exam exam = it.next();
            if (exam.getType() == 1) {
                exams.add(exam);
            }
        }
        return exams;
    }

    /**
     * Keeps only type 2 questions, in their loaded order.
     */
    private ArrayList<Exam> loadAllMultiChoiceQuestions(ArrayList<Exam> all) {
        Iterator<Exam> it = all.iterator();
        ArrayList<Exam> exams = new ArrayList<>();
        while (it.hasNext()) {
            Exam exam = it.next();
            if (exam.getType() == 2) {
                exams.add(exam);
            }
        }
        return exams;
    }

    /**
     * Runs on the loader thread. It splits the loaded bank by type and adds questions in three
     * blocks: 20 type 0, then 25 type 1, then 5 type 2. The loops read the first 20, 25 and 5
     * entries of the index arrays from ToolUtils.getRandomIndex.
     */
    private void initData() {
        ArrayList<Exam> all = dataLoader.loadAll();

        ArrayList<Exam> trueFalse = loadAllTrueFalseQuestions(all);
        ArrayList<Exam> choiceQuestions = loadAllChoiceQuestions(all);
        ArrayList<Exam> multiChoiceQuestions = loadAllMultiChoiceQuestions(all);
        int[] trueFalseIds = ToolUtils.getRandomIndex(trueFalse.size(), 20);
        int[] choiceIds = ToolUtils.getRandomIndex(choiceQuestions.size(), 25);
        int[] multiChoiceIds = ToolUtils.getRandomIndex(multiChoiceQuestions.size(), 5);
        for (int i = 0; i < 20; i++) {
            exams.add(trueFalse.get(trueFalseIds[i]));
        }
        for (int i = 0; i < 25; i++) {
            exams.add(choiceQuestions.get(choiceIds[i]));
        }
        for (int i = 0; i < 5; i++) {
            exams.add(multiChoiceQuestions.get(multiChoiceIds[i]));
        }
        // 50 = 20 + 25 + 5, so answers lines up one-to-one with exams. Each entry starts with
        // selId -1 (unanswered) and the flag true.
        for (int i = 0; i < 50; i++) {

            Answer answer = new Answer(-1,true);
            answers.add(answer);
        }
    }

    private void close() {
        // Asks for confirmation only while an exam is running or paused. Before the start (state
        // 0) or after submit (state 2), the activity finishes at once.
        if (state == 1 || state == 4) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(TestingActivity.this);
            dialog.setTitle("询问").setMessage("要结束考试吗？").setPositiveButton("结束", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // state 4 and the pause are set before finish, so the timer does not keep
                    // firing once the screen is gone.
                    state = 4;
                    TimerTool.getInstance().pauseTime();
                    dialogInterface.dismiss();
                    finish();
                    // Slide-right transition, applied the same way on both exit paths.
                    overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create().show();
        } else {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back goes through close, and returning true stops the default finish from skipping
            // the confirmation dialog.
            case KeyEvent.KEYCODE_BACK:
                close();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

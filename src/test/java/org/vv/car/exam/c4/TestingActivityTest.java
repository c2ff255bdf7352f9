/*
 * Drives the mock exam screen end to end under Robolectric, from the main menu's third row through
 * the ready dialog, answering, grading, reviewing and leaving. `start` must run first in each test
 * because it sets `controller` and `activity`, which every other helper reads. `tick` advances the
 * main looper's clock so the countdown moves without real waiting. `answerAllAndSubmit` then walks
 * all 50 questions in order through the same views a user taps, and the tests read the score, the
 * share intent and the answer card's cell backgrounds.
 */
package org.vv.car.exam.c4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.vv.data.DataLoader;
import org.vv.vo.Exam;

@RunWith(RobolectricTestRunner.class)
public class TestingActivityTest {
    /**
     * Kept alongside `activity` so a test can drive lifecycle steps such as `pause` on the running
     * screen.
     */
    private ActivityController<TestingActivity> controller;
    private TestingActivity activity;

    /**
     * Opens the exam from the main menu and taps 开始 on the ready dialog.
     */
    private void start() throws InterruptedException {
        controller = Ui.openRow(2, TestingActivity.class);
        activity = controller.get();
        // The progress dialog shows while questions load, so the ready dialog is only the latest
        // once loading has finished.
        Ui.waitFor(() -> Ui.dialog() != activity.progressDialog);
        assertTrue(Ui.message(Ui.dialog()).startsWith("50题"));
        Ui.click(Ui.dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private void tick(int seconds) {
        // Runs every main-looper task due within the given time, which is how one second of
        // countdown becomes "29:59".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog card(View button) throws InterruptedException {
        button.performClick();
        AlertDialog card = Ui.dialog();
        // The answer card's grid is filled after the dialog shows, so clicks on it are only
        // meaningful once its adapter is set.
        Ui.waitFor(() -> ((GridView) card.findViewById(R.id.gv_card)).getAdapter() != null);
        return card;
    }

    /**
     * Answers every question in order, the first ones wrong, and submits.
     */
    private void answerAllAndSubmit(int wrong) {
        // Questions `0` to `wrong - 1` get a wrong answer and the rest the right one, so
        // `answerAllAndSubmit(3)` leaves 47 right.
        for (int i = 0; i < 50; i++) {
            Exam exam = activity.exams.get(i);
            boolean right = i >= wrong;
            // Type `2` questions use check boxes with their own submit button as the last child of
            // `ll_option`. Submitting with nothing ticked must first raise the toast. Each answer
            // digit maps to a box, so '2' ticks the box at index 1.
            if (exam.getType() == 2) {
                ViewGroup options = activity.findViewById(R.id.ll_option);
                View submit = options.getChildAt(options.getChildCount() - 1);
                submit.performClick();
                assertEquals("请选择答案后提交", ShadowToast.getTextOfLatestToast());
                for (char c : (right ? exam.getAnswer() : "2").toCharArray()) {
                    ((CheckBox) options.getChildAt(c - '1')).setChecked(true);
                }
                submit.performClick();
                Ui.idle();
            } else {
                // Radio buttons use the option number as their id. A wrong choice is 2 when the
                // answer is "1" and 1 otherwise, so an answer of "3" is answered wrong with 1.
                int choice = right ? Integer.parseInt(exam.getAnswer()) : exam.getAnswer().equals("1") ? 2 : 1;
                activity.findViewById(R.id.rdg_option).findViewById(choice).performClick();
                activity.findViewById(R.id.btn_next).performClick();
            }
        }
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void mockExamCountsDownIsAnsweredSubmittedAndGraded() throws Exception {
        start();
        tick(1);
        assertEquals("29:59", text(R.id.btn_desc));
        assertEquals("1/50", text(R.id.btn_skip));

        // Submitting before answering anything asks for confirmation and then shows the answer
        // card with all 50 open. Clicking cell 0 returns to the first question.
        activity.findViewById(R.id.btn_submit).performClick();
        Ui.click(Ui.dialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog card = Ui.dialog();
        Ui.waitFor(() -> ((TextView) card.findViewById(R.id.tv_info)).getText().toString().equals("还有 50 道题没有完成"));
        ((GridView) card.findViewById(R.id.gv_card)).performItemClick(null, 0, 0);

        answerAllAndSubmit(3);
        String score = Ui.message(Ui.dialog());
        // 47 right gives 94 points, 2 points a question.
        assertTrue(score, score.startsWith("答对了47道题，恭喜你，通过考试！最终成绩：94分"));
        Ui.click(Ui.dialog(), DialogInterface.BUTTON_NEUTRAL);
        // The started intent carries the share intent in `EXTRA_INTENT`, and its text repeats the
        // score.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("取得了94分"));
        // After grading, the clock button's label becomes "解释" and the button opens explanations.
        Ui.waitFor(() -> text(R.id.btn_desc).equals("解释"));

        GridView graded = card(activity.findViewById(R.id.btn_skip)).findViewById(R.id.gv_card);
        for (int i = 0; i < 50; i++) {
            View cell = graded.getAdapter().getView(i, null, graded).findViewById(R.id.tv_num);
            // The graded card marks exactly the first three cells wrong, matching the three wrong
            // answers given above.
            assertEquals(i < 3 ? R.drawable.box_wrong : R.drawable.box_right, shadowOf(cell.getBackground()).getCreatedFromResId());
        }
        // Whatever was drawn, true/false position 3 gets a question with an explanation and 4 the
        // bank's question 20, which has none.
        ArrayList<Exam> bank = new DataLoader().loadAll();
        activity.exams.set(3, bank.get(0));
        activity.exams.set(4, bank.get(19));
        // Jumps to position 3. `btn_desc` then shows that question's explanation, and `btn_next`
        // moves to position 4, whose missing explanation disables the button.
        graded.performItemClick(null, 3, 3);
        activity.findViewById(R.id.btn_desc).performClick();
        assertEquals(bank.get(0).getAnswerDesc(), Ui.message(Ui.dialog()));
        activity.findViewById(R.id.btn_next).performClick();
        assertFalse(activity.findViewById(R.id.btn_desc).isEnabled());
    }

    @Test
    public void fullMarksAreSharedAsAHundredPoints() throws Exception {
        start();
        answerAllAndSubmit(0);
        // With 0 wrong the result message differs and the shared text says 100 points.
        assertTrue(Ui.message(Ui.dialog()).contains("满分通过考试"));
        Ui.click(Ui.dialog(), DialogInterface.BUTTON_NEUTRAL);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("取得了100分"));
    }

    @Test
    public void leavingPausesContinueRestartsAndBackAsksBeforeEnding() throws Exception {
        start();
        tick(2);
        controller.pause();
        AlertDialog paused = Ui.dialog();
        assertEquals("考试暂停", String.valueOf(shadowOf(paused).getTitle()));
        // Back on the pause dialog does not dismiss it, and the five seconds that follow leave the
        // clock at "29:58", so time stops while paused.
        paused.onBackPressed();
        assertTrue(paused.isShowing());
        tick(5);
        assertEquals("29:58", text(R.id.btn_desc));
        Ui.click(paused, DialogInterface.BUTTON_POSITIVE);
        tick(1);
        assertEquals("29:57", text(R.id.btn_desc));

        // The back key is consumed and only asks whether to end. The negative button keeps the
        // exam open, while `iv_back` with the positive button finishes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("要结束考试吗？", Ui.message(Ui.dialog()));
        Ui.click(Ui.dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        Ui.click(Ui.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theClockRunningOutSubmitsByItself() throws Exception {
        start();
        // 1800 seconds is the full 30 minutes. The exam submits itself with nothing answered and
        // disables `btn_submit`.
        tick(30 * 60);
        assertTrue(Ui.message(Ui.dialog()).startsWith("答对了0道题，没有通过"));
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
    }
}

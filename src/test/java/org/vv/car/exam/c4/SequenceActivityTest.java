/*
 * Robolectric tests of the in-order practice screen: answering, which colours the result and
 * records wrong questions; starring; resuming at the last position after the screen is destroyed;
 * the question picker; multiple-choice judging shown as option letters; images present only for
 * questions with an image name; and copying the explanation or question to the clipboard.
 */
package org.vv.car.exam.c4;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.vv.data.DataLoader;
import org.vv.vo.Exam;

@RunWith(RobolectricTestRunner.class)
public class SequenceActivityTest {
    /**
     * Waits until the adapter is set, which marks the bank as handed to the pager, and returns the
     * activity for chaining.
     */
    static SequenceActivity loaded(SequenceActivity activity) throws InterruptedException {
        Ui.waitFor(() -> activity.adapter != null);
        return activity;
    }

    /**
     * The result background is expected to be a plain ColorDrawable; another drawable makes the
     * cast throw.
     */
    static int color(TextView view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void practiceInOrderJudgesRecordsStarsAndResumes() throws Exception {
        ActivityController<SequenceActivity> first = Ui.openRow(0, SequenceActivity.class);
        SequenceActivity activity = loaded(first.get());
        ArrayList<Exam> bank = new DataLoader().loadAll();
        View page = Ui.page(activity).getView();
        assertEquals(bank.get(0).getQuestion(), ((TextView) page.findViewById(R.id.tv_question)).getText().toString());
        assertEquals(bank.size(), activity.adapter.getCount());
        assertEquals("1/" + bank.size(), ((TextView) activity.findViewById(R.id.tv_page)).getText().toString());

        TextView result = page.findViewById(R.id.tv_result);
        // Option views carry their 1-based option number as id; question 1's answer is option 1,
        // so option 2 is judged wrong and shown in light red.
        page.findViewById(2).performClick();
        assertEquals("答错了，正确答案：A", result.getText().toString());
        assertEquals(activity.getColor(R.color.light_red), color(result));
        File wrong = new File(activity.getFilesDir(), "wrong.xml");
        // A wrong answer is written straight into wrong.xml in the files directory.
        assertEquals(bank.get(0).getQuestion(), new DataLoader().loadFavorite(wrong).get(0).getQuestion());
        page.findViewById(1).performClick();
        assertEquals("恭喜您，答对了！", result.getText().toString());
        assertEquals(activity.getColor(R.color.light_green), color(result));

        // The star stores the current question through DataLoader, whose first-add message is
        // toasted.
        activity.findViewById(R.id.iv_star).performClick();
        assertEquals(1, new DataLoader().loadFavorite(new File(activity.getFilesDir(), "favorite.xml")).size());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        // Leaving on page index 3 and destroying the screen keeps the position, so a fresh screen
        // offers to resume at question 4, the index plus one.
        first.pause().stop().destroy();
        ActivityController<SequenceActivity> again = Robolectric.buildActivity(SequenceActivity.class).setup();
        loaded(again.get());
        AlertDialog resume = Ui.dialog();
        assertEquals("上次做到第4题, 是否继续？", Ui.message(resume));
        // Accepting moves the pager to index 3 and the label to "4/N", without the spaces a picker
        // jump shows.
        Ui.click(resume, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, ((ViewPager) again.get().findViewById(R.id.pager)).getCurrentItem());
        assertEquals("4/" + bank.size(), ((TextView) again.get().findViewById(R.id.tv_page)).getText().toString());

        // Left on the last question, the next visit offers nothing and the star names question 1,
        // already a favourite.
        ((ViewPager) again.get().findViewById(R.id.pager)).setCurrentItem(bank.size() - 1);
        again.pause().stop().destroy();
        loaded(Robolectric.buildActivity(SequenceActivity.class).setup().get()).findViewById(R.id.iv_star).performClick();
        // A repeated add returns DataLoader's second message.
        assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerJumpsToMultipleChoiceJudgedAsLettersAndImagesShow() throws Exception {
        SequenceActivity activity = loaded(Robolectric.buildActivity(SequenceActivity.class).setup().get());
        ViewPager pager = activity.findViewById(R.id.pager);
        int multi = 0;
        // Finds the first type 2 question, a multiple-choice one; the loop assumes the bank has
        // one.
        while (activity.list.get(multi).getType() != 2) {
            multi++;
        }
        activity.findViewById(R.id.iv_nav).performClick();
        GridView card = Ui.dialog().findViewById(R.id.gv_card);
        assertEquals(activity.list.size(), card.getAdapter().getCount());
        // The picker grid has one cell per question; tapping cell multi jumps there and writes the
        // label with spaces.
        card.performItemClick(null, multi, multi);
        Ui.idle();
        assertEquals(multi, pager.getCurrentItem());
        assertEquals((multi + 1) + " / " + activity.list.size(), ((TextView) activity.findViewById(R.id.tv_page)).getText().toString());

        // The bank's first multiple-choice answer is "134".
        View page = Ui.page(activity).getView();
        ViewGroup options = page.findViewById(R.id.ll_option);
        // The option list holds one CheckBox per option and ends with the submit button.
        View submit = options.getChildAt(options.getChildCount() - 1);
        ((CheckBox) options.getChildAt(0)).setChecked(true);
        // Only A checked gives the digits "1", which miss "134"; the correct answer is shown as
        // letters, "134" reading ACD.
        submit.performClick();
        TextView result = page.findViewById(R.id.tv_result);
        assertEquals("答错了，正确答案：ACD", result.getText().toString());
        ((CheckBox) options.getChildAt(2)).setChecked(true);
        ((CheckBox) options.getChildAt(3)).setChecked(true);
        // A, C and D checked make the digits "134", equal to the answer.
        submit.performClick();
        assertEquals("恭喜您，答对了！", result.getText().toString());

        // On every page the image is visible and has a Fresco controller exactly when the question
        // names an image.
        for (int i = 0; i < activity.list.size(); i++) {
            pager.setCurrentItem(i);
            Ui.idle();
            SimpleDraweeView image = Ui.page(activity).getView().findViewById(R.id.iv_logo);
            boolean has = !activity.list.get(i).getImgName().isEmpty();
            assertEquals(has ? View.VISIBLE : View.GONE, image.getVisibility());
            assertEquals(has, image.hasController());
        }
    }

    @Test
    public void explanationAndQuestionAreCopiedAndAMissingExplanationHidesItsButton() throws Exception {
        SequenceActivity activity = loaded(Robolectric.buildActivity(SequenceActivity.class).setup().get());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String desc = activity.list.get(0).getAnswerDesc();
        // The explanation dialog shows the question's desc; its negative button copies the desc to
        // the clipboard and toasts.
        activity.findViewById(R.id.iv_desc).performClick();
        AlertDialog dialog = Ui.dialog();
        assertEquals(desc, Ui.message(dialog));
        Ui.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(desc, clipboard.getText().toString());
        assertEquals("已复制解释内容", ShadowToast.getTextOfLatestToast());

        // Tapping the question text copies the question itself.
        Ui.page(activity).getView().findViewById(R.id.tv_question).performClick();
        assertEquals(activity.list.get(0).getQuestion(), clipboard.getText().toString());
        assertEquals("已复制题目", ShadowToast.getTextOfLatestToast());

        int none = 0;
        // Finds the first question without an explanation; moving there hides the explanation
        // button.
        while (!activity.list.get(none).getAnswerDesc().isEmpty()) {
            none++;
        }
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(none);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_desc).getVisibility());
    }
}

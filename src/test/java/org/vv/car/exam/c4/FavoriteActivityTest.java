/*
 * Robolectric tests of the favourites screen and its wrong-question subclass. The first writes
 * questions into favorite.xml through DataLoader, opens the screen and checks the page label, the
 * picker, the explanation button and removal, which must change both the pager and the file. The
 * second records a wrong answer in the sequence screen and reviews it in the wrong-question
 * screen, whose file is kept apart from favourites.
 */
package org.vv.car.exam.c4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.vv.data.DataLoader;
import org.vv.vo.Exam;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private final DataLoader loader = new DataLoader();
    /**
     * The same file the screens read, so questions added here appear when the screen opens.
     */
    private final File favorites = new File(RuntimeEnvironment.getApplication().getFilesDir(), "favorite.xml");

    static String label(FavoriteActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_page)).getText().toString();
    }

    /**
     * Returns the screen only once its page label reads label; an empty list reads "0 / 0" and a
     * first load "1/2", without spaces.
     */
    static FavoriteActivity open(int row, Class<? extends FavoriteActivity> screen, String label) throws Exception {
        FavoriteActivity activity = Ui.openRow(row, screen).get();
        Ui.waitFor(() -> label.equals(label(activity)));
        return activity;
    }

    @Test
    public void favoritesArePagedPickedAndRemovedFromFileAndPager() throws Exception {
        // With no favourite file the list is empty and the picker button is hidden.
        assertEquals(View.GONE, open(4, FavoriteActivity.class, "0 / 0").findViewById(R.id.iv_nav).getVisibility());

        ArrayList<Exam> bank = loader.loadAll();
        loader.addFavorite(bank.get(0), favorites);
        // The bank's question 20 has no explanation.
        loader.addFavorite(bank.get(19), favorites);
        FavoriteActivity activity = open(4, FavoriteActivity.class, "1/2");
        assertEquals(bank.get(0).getQuestion(), ((TextView) Ui.page(activity).getView().findViewById(R.id.tv_question)).getText().toString());

        // Picking cell 1 in the card grid jumps to the second favourite, and a jump writes the
        // label with spaces.
        activity.findViewById(R.id.iv_nav).performClick();
        ((GridView) Ui.dialog().findViewById(R.id.gv_card)).performItemClick(null, 1, 1);
        assertEquals("2 / 2", label(activity));

        assertEquals(View.GONE, activity.findViewById(R.id.iv_desc).getVisibility());

        // Removing the current second question leaves question 1, which has an explanation, and
        // rewrites the file with it alone.
        activity.findViewById(R.id.iv_remove).performClick();
        assertEquals("1/1", label(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_desc).getVisibility());
        assertEquals(bank.get(0).getQuestion(), loader.loadFavorite(favorites).get(0).getQuestion());
        // Removing the last one empties both pager and file and hides the remove button.
        activity.findViewById(R.id.iv_remove).performClick();
        assertEquals("0 / 0", label(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_remove).getVisibility());
        assertTrue(loader.loadFavorite(favorites).isEmpty());
    }

    @Test
    public void aQuestionAnsweredWrongIsReviewedAndRemovedInWrongActivity() throws Exception {
        // A favourite added first lets the last assert show that removing from the wrong list
        // leaves favorite.xml alone.
        loader.addFavorite(loader.loadAll().get(9), favorites);
        SequenceActivity sequence = SequenceActivityTest.loaded(Ui.openRow(0, SequenceActivity.class).get());
        // Option view 2 on the first page is a wrong answer, which records question 1 in
        // wrong.xml.
        Ui.page(sequence).getView().findViewById(2).performClick();

        FavoriteActivity wrong = open(3, WrongActivity.class, "1/1");
        assertEquals("错题练习", ((TextView) wrong.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(sequence.list.get(0).getQuestion(), ((TextView) Ui.page(wrong).getView().findViewById(R.id.tv_question)).getText().toString());
        wrong.findViewById(R.id.iv_remove).performClick();
        assertEquals("0 / 0", label(wrong));
        assertTrue(loader.loadFavorite(new File(wrong.getFilesDir(), "wrong.xml")).isEmpty());
        assertEquals(1, loader.loadFavorite(favorites).size());
    }
}

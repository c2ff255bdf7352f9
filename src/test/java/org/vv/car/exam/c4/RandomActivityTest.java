/*
 * Robolectric test of the random screen: once the bank is loaded, the pager must hold every bank
 * question exactly once in an order other than the bank's, and star and explanation taps on an
 * empty list must do nothing.
 */
package org.vv.car.exam.c4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.vv.data.DataLoader;
import org.vv.vo.Exam;

@RunWith(RobolectricTestRunner.class)
public class RandomActivityTest {
    @Test
    public void randomPagesTheWholeBankShuffled() throws Exception {
        RandomActivity activity = Ui.openRow(1, RandomActivity.class).get();
        // A non-null adapter marks the end of loading, before which list and pager are not
        // checked.
        Ui.waitFor(() -> activity.adapter != null);
        List<String> bank = new DataLoader().loadAll().stream().map(Exam::getQuestion).collect(Collectors.toList());
        List<String> shown = activity.list.stream().map(Exam::getQuestion).collect(Collectors.toList());

        assertEquals(bank.size(), activity.adapter.getCount());
        assertEquals(new HashSet<>(bank), new HashSet<>(shown));
        // With the count check, equal sets and unequal lists show the bank was reordered with
        // nothing lost or doubled.
        assertNotEquals(bank, shown);
        assertEquals(shown.get(0), ((TextView) Ui.page(activity).getView().findViewById(R.id.tv_question)).getText().toString());
        assertEquals("1/" + bank.size(), ((TextView) activity.findViewById(R.id.tv_page)).getText().toString());

        // Before the loader thread hands over the bank, the list is the empty one: a tap does nothing.
        activity.list = new ArrayList<>();
        activity.findViewById(R.id.iv_star).performClick();
        activity.findViewById(R.id.iv_desc).performClick();
        // No favourite file means the star tap wrote nothing.
        assertFalse(new File(activity.getFilesDir(), "favorite.xml").exists());
    }
}

/*
 * Checks the question bank loader and its file-backed lists against files in a JUnit temporary
 * folder. `loadAll` reads the bank, while `addFavorite`, `removeFavorite` and `addWrong` write a
 * given file that `loadFavorite` reads back. This covers an absent file, duplicate adds and a full
 * field round-trip.
 */
package org.vv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.vv.vo.Exam;

public class DataLoaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final DataLoader loader = new DataLoader();

    @Test
    public void bankLoadsInOrderWithEnoughOfEachTypeForTheExam() {
        ArrayList<Exam> all = loader.loadAll();
        // Types are used as indexes 0 to 2. The minimums 20, 25 and 5 add up to 50.
        int[] counts = new int[3];
        for (Exam exam : all) {
            counts[exam.getType()]++;
        }
        assertTrue(counts[0] >= 20 && counts[1] >= 25 && counts[2] >= 5);
        assertEquals("驾驶机动车上路前，驾驶人和乘车人都应系好安全带。", all.get(0).getQuestion());
        // Options of one question are stored in a single string joined by "@@".
        assertEquals("正确@@错误", all.get(0).getOptions());
        assertEquals("1", all.get(0).getAnswer());
        // The bank must include a question with an empty explanation and both png and gif images,
        // so later tests can rely on each case.
        assertTrue(all.stream().anyMatch(e -> e.getAnswerDesc().isEmpty()));
        assertTrue(all.stream().anyMatch(e -> e.getImgName().endsWith(".png")));
        assertTrue(all.stream().anyMatch(e -> e.getImgName().endsWith(".gif")));
    }

    @Test
    public void favoritesAreAddedOnceRemovedAndLoadedBack() {
        File file = new File(dir.getRoot(), "favorite.xml");
        // A file that does not exist yet loads as an empty list.
        assertTrue(loader.loadFavorite(file).isEmpty());

        Exam withImage = loader.loadAll().stream().filter(e -> !e.getImgName().isEmpty()).findFirst().get();
        String added = loader.addFavorite(withImage, file);
        String again = loader.addFavorite(withImage, file);
        // Adding the same question twice returns a different string the second time, yet only one
        // entry is stored.
        assertNotEquals(added, again);

        ArrayList<Exam> back = loader.loadFavorite(file);
        assertEquals(1, back.size());
        Exam read = back.get(0);
        // Every field survives writing and reading back, including the image name, which is why a
        // question with an image is chosen.
        assertEquals(withImage.getQuestion(), read.getQuestion());
        assertEquals(withImage.getOptions(), read.getOptions());
        assertEquals(withImage.getType(), read.getType());
        assertEquals(withImage.getAnswer(), read.getAnswer());
        assertEquals(withImage.getAnswerDesc(), read.getAnswerDesc());
        assertEquals(withImage.getImgName(), read.getImgName());

        loader.removeFavorite(withImage, file);
        assertTrue(loader.loadFavorite(file).isEmpty());
    }

    @Test
    public void aQuestionAnsweredWrongTwiceIsRecordedOnce() {
        File file = new File(dir.getRoot(), "wrong.xml");
        Exam first = loader.loadAll().get(0);
        Exam second = loader.loadAll().get(1);
        loader.addWrong(first, file);
        loader.addWrong(second, file);
        loader.addWrong(first, file);
        // The wrong-answer file is read with the same `loadFavorite`. Re-adding `first` neither
        // duplicates it nor moves it behind `second`.
        ArrayList<Exam> wrong = loader.loadFavorite(file);
        assertEquals(2, wrong.size());
        assertEquals(second.getQuestion(), wrong.get(1).getQuestion());
    }
}

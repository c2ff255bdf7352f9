/*
 * Static helpers that pick distinct random indices below a size and format a count of seconds as
 * mm:ss.
 */
package org.vv.business;

import java.util.Random;

public class ToolUtils {
    /**
     * Fills 0..size-1, shuffles it with size random pair swaps, and returns the first count
     * entries, so the results are distinct; a count above size throws
     * ArrayIndexOutOfBoundsException in the copy loop.
     */
    public static int[] getRandomIndex(int size, int count) {
        Random random = new Random();
        int c1, c2, tmp;
        int ret[] = new int[size];
        int result[] = new int[count];
        for (int i = 0; i < size; i++) {
            ret[i] = i;
        }

        for (int i = 0; i < size; i++) {
            c1 = random.nextInt(size);
            c2 = random.nextInt(size);

            if (c1 != c2) {
                tmp = ret[c1];
                ret[c1] = ret[c2];
                ret[c2] = tmp;
            }
        }

        for (int i = 0; i < count; i++) {
            result[i] = ret[i];
        }

        return result;
    }

    /**
     * Each part is padded to two digits: 125 gives 2 and 5, shown as 02:05; minutes are not
     * capped, so 3600 gives 60:00.
     */
    public static String showTime(int total) {
        int min = total / 60;
        int sec = total % 60;
        String strMin = String.valueOf(min);
        String strSec = String.valueOf(sec);

        if (strMin.length() == 1) {
            strMin = "0" + strMin;
        }

        if (strSec.length() == 1) {
            strSec = "0" + strSec;
        }

        return strMin + ":" + strSec;
    }
}

package org.vv.business;

public class AnswerUtils {
    /**
     * A multiple-choice answer's option numbers as letters: "134" gives "ACD".
     */
    public static String getMoreSelAnswer(String answer) {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < answer.length(); i++) {
            letters.append((char) ('A' + answer.charAt(i) - '1'));
        }
        return letters.toString();
    }
}

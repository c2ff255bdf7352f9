package org.vv.vo;

import java.io.Serializable;

/**
 * One question of the bank. Options are joined by "@@"; the answer is the 1-based option number as
 * text, or for multiple choice the numbers in ascending order, such as "134".
 */
public class Exam implements Serializable {
    /**
     * 0 true/false, 1 single choice, anything else multiple choice.
     */
    private final int type;
    private final String question;
    private final String options;
    private final String answer;
    private final String answerDesc;
    private final String imgName;

    public Exam(int type, String question, String options, String answer, String answerDesc, String imgName) {
        this.type = type;
        this.question = question;
        this.options = options;
        this.answer = answer;
        this.answerDesc = answerDesc;
        this.imgName = imgName;
    }

    public int getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public String getOptions() {
        return options;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * The explanation, or "" when the question has none.
     */
    public String getAnswerDesc() {
        return answerDesc;
    }

    /**
     * A file under assets/imgs, or "" when the question has no image.
     */
    public String getImgName() {
        return imgName;
    }
}

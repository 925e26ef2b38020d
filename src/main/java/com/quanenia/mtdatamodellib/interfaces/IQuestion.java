/*
 * Read-only view of a question: text, type, level, explanation, right and wrong answers,
 * paragraph, answer text, skip marks, timing and a sync flag, plus content codes and flags for
 * each explanation kind. The options come from six fixed getters rather than a list, so callers
 * read getOption1 through getOption6 one at a time.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface IQuestion {
    public String getQuestionCode();

    public String getQuestionText();

    public String getQuestionType();

    public String getQuestionLevel();

    public String getExplanation();

    public String getOption1();

    public String getOption2();

    public String getOption3();

    public String getOption4();

    public String getOption5();

    public String getOption6();

    public String getRightAns();

    public String getWrongAns();

    public String getParagraphCode();

    public String getParagraphText();

    public String getAnswerText();

    public String getSkipMarks();

    public String getStartTime();

    public String getEndTime();

    public boolean getIsSync();

    public String getProductContentCodeAV();

    public String getProductContentCodeTAT();

    public boolean IsAVExpl();

    public boolean IsTextualExpl();

    public boolean IsTATExpl();
}

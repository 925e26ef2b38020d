/*
 * Read-only view of a test and its paper: category, type, names, codes, question count, duration,
 * marks, date range, directions, instructions, difficulty, subjective-test HTML and update time.
 * Flags show which solution formats exist. Counts, marks and durations are strings, so callers
 * must parse them before doing arithmetic.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface ITest {

    String getTestCategoryCode();

    String getTestTypeCode();

    String getTestTypeName();

    String getTestName();

    String getPaperName();

    String getPaperCode();

    String getPaperQuestionCode();

    String getPaperTemplateMasterCode();

    String getPaperTotalQuestion();

    String getPaperTotalDuration();

    String getPaperTotalMarks();

    String getPMarksOnRightAnswer();

    String getStartDate();

    String getEndDate();

    String getTestDirections();

    String getInstructions();

    String getAtEndOfTestS();

    String getDifficultyLevel();

    String getPQMarks();

    String getTestCode();

    String getSubjectiveTestHtml();

    String getUpdatedOn();

    boolean IsPPTSolution();

    boolean IsTextSolution();

    boolean IsAVSolution();
}

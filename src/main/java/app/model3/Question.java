/*
 * Carries one question of a paper, covering its content and options, its marks for right, wrong
 * and skipped answers, its section and OMR layout counts, and the student's answer and progress
 * flags. It is a plain mutable holder with many alias getters and setters over a shared set of
 * fields, so a value written under one name is seen under every other name for that field. Only
 * getQuestionMarks and isWrong compute anything; every other method reads or writes a single
 * field. Being Serializable, the whole object, including its maps and lists, can be written out in
 * one piece.
 */
package app.model3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** A question of a test paper: its text and options, its marks and solution, and the student's answer. */
public class Question implements Serializable {
    /**
     * These three ids are set and read only through their own setters and getters at the end of
     * the class, and no other method here uses them.
     */
    private String testomaniaQuestionDetailsId;
    private String studentTestomaniaPropertyId;
    private String questionTagId;

    /**
     * questionCode is text, while questionId, paperId and paperQuestionId are ints, so those start
     * at 0 rather than null before their setters run.
     */
    private String questionCode;
    private int questionId;
    private int paperId;
    private int paperQuestionId;
    private int questionNum;
    private String questionText;
    private String questionType;
    /**
     * Six option slots: getOptionA to getOptionF read option1 to option6 in that order, and a slot
     * that is never set stays null.
     */
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String option5;
    private String option6;
    /**
     * rightAns, wrongAns and skipMarks hold the marks for a right, wrong and skipped answer as
     * text, read back by getMarks, getNegativeMarks and getUnattemptedMarks; nothing here parses
     * them as numbers.
     */
    private String rightAns;
    private String wrongAns;
    private String skipMarks;
    private String paragraphCode;
    private String paragraphText;
    private String answerText;
    private String explanation;
    private String instructions;
    /**
     * Of the three match columns, only matchA and matchB also have the left and right column
     * names, so matchC is read only through getMatchC.
     */
    private String matchA;
    private String matchB;
    private String matchC;
    /**
     * textualExpl can be written through setTextualExpl, setIsTextualExpl or setTextSolution, and
     * avExpl through setAVSolution or setAvSolution; each group writes the same field.
     */
    private boolean textualExpl;
    private boolean avExpl;
    /**
     * getVideoKey also reads productContentCodeAV; productContentCodeTat has no AV-style second
     * getter and is read only through getProductContentCodeTat.
     */
    private String productContentCodeAV;
    private String productContentCodeTat;
    private String startTime;
    private String endTime;
    /**
     * Returned by getResultDetailsId, getTestResultDetailsId and getObjTestResultDetailsId alike.
     */
    private String resultDetailsId;
    private String attemptedAnswer;
    private String answerOrderSeq;
    /**
     * Stays null unless setQuestionMarks is called; while it is null, getQuestionMarks falls back
     * to rightAns.
     */
    private String questionMarks;
    private String questionMarksObtained;
    /**
     * questionDuration and timeSpent are separate ints; nothing here ties one to the other or
     * fixes their unit.
     */
    private int questionDuration;
    /**
     * Each of these flags is set on its own and nothing keeps them consistent with one another;
     * isWrong is the only place where two of them are combined.
     */
    private boolean answeredCorrect;
    private boolean questionSkipped;
    private boolean questionAttempted;
    private boolean questionSubmitted;
    private boolean textualSolnViewed;
    private boolean avSolnViewed;
    private boolean tatSolnViewed;
    private boolean markForReview;
    private boolean encrypted;
    private boolean fibType;
    /**
     * fibAnswers, matchAnswers and selectedOptions stay null until set, and their setters store
     * the caller's collection itself, so later changes to it show through the getters.
     */
    private HashMap<Integer,Integer> fibAnswers;
    private HashMap<Integer,ArrayList<String>> matchAnswers;
    private ArrayList<String> selectedOptions;
    /**
     * studentAnswer backs getUserAnswer and getSelectedAnswers and their setters; answerSelected
     * is a separate field shared by getAnswerSelected and the answer-log and answer-history names.
     */
    private String studentAnswer;
    private String answerSelected;
    private int timeSpent;
    private int sectionId;
    private String sectionName;
    private int sectionSeq;
    /**
     * omrOptionCount backs both getOptionCount and getBlankCount; omrColumnACount and
     * omrColumnBCount back getRowCount and getColumnCount.
     */
    private int omrOptionCount;
    private int omrColumnACount;
    private int omrColumnBCount;
    private int omrColumnCCount;
    /**
     * An int rather than a boolean, returned unchanged by getOptionalCount, getLimitType and
     * getSectionType.
     */
    private int hasOptionalQuestions;
    private int maxAnswerAllowed;

    public String getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(String value) {
        this.questionCode = value;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int value) {
        this.questionId = value;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int value) {
        this.paperId = value;
    }

    public int getPaperQuestionId() {
        return paperQuestionId;
    }

    public void setPaperQuestionId(int value) {
        this.paperQuestionId = value;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int value) {
        this.questionNum = value;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String value) {
        this.questionText = value;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String value) {
        this.questionType = value;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String value) {
        this.option1 = value;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String value) {
        this.option2 = value;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String value) {
        this.option3 = value;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String value) {
        this.option4 = value;
    }

    public String getOption5() {
        return option5;
    }

    public void setOption5(String value) {
        this.option5 = value;
    }

    public String getOption6() {
        return option6;
    }

    public void setOption6(String value) {
        this.option6 = value;
    }

    public String getRightAns() {
        return rightAns;
    }

    public void setRightAns(String value) {
        this.rightAns = value;
    }

    public String getWrongAns() {
        return wrongAns;
    }

    public void setWrongAns(String value) {
        this.wrongAns = value;
    }

    public String getSkipMarks() {
        return skipMarks;
    }

    public void setSkipMarks(String value) {
        this.skipMarks = value;
    }

    public String getParagraphCode() {
        return paragraphCode;
    }

    public void setParagraphCode(String value) {
        this.paragraphCode = value;
    }

    public String getParagraphText() {
        return paragraphText;
    }

    public void setParagraphText(String value) {
        this.paragraphText = value;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String value) {
        this.answerText = value;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String value) {
        this.explanation = value;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String value) {
        this.instructions = value;
    }

    public String getMatchA() {
        return matchA;
    }

    public void setMatchA(String value) {
        this.matchA = value;
    }

    public String getMatchB() {
        return matchB;
    }

    public void setMatchB(String value) {
        this.matchB = value;
    }

    public String getMatchC() {
        return matchC;
    }

    public void setMatchC(String value) {
        this.matchC = value;
    }

    public boolean isTextualExpl() {
        return textualExpl;
    }

    public void setTextualExpl(boolean value) {
        this.textualExpl = value;
    }

    public void setIsTextualExpl(boolean value) {
        this.textualExpl = value;
    }

    public boolean isAVExpl() {
        return avExpl;
    }

    public boolean isAvExpl() {
        return avExpl;
    }

    public String getProductContentCodeAV() {
        return productContentCodeAV;
    }

    public String getProductContentCodeAv() {
        return productContentCodeAV;
    }

    public void setProductContentCodeAV(String value) {
        this.productContentCodeAV = value;
    }

    public String getProductContentCodeTat() {
        return productContentCodeTat;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String value) {
        this.startTime = value;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String value) {
        this.endTime = value;
    }

    public String getResultDetailsId() {
        return resultDetailsId;
    }

    public String getTestResultDetailsId() {
        return resultDetailsId;
    }

    public void setResultDetailsId(String value) {
        this.resultDetailsId = value;
    }

    public String getAttemptedAnswer() {
        return attemptedAnswer;
    }

    public void setAttemptedAnswer(String value) {
        this.attemptedAnswer = value;
    }

    public String getAnswerOrderSeq() {
        return answerOrderSeq;
    }

    public void setAnswerOrderSeq(String value) {
        this.answerOrderSeq = value;
    }

    /** The question's marks: as an attempt's reply gave them, else the paper's (getMarks, RightAns). */
    public String getQuestionMarks() {
        // Example: if setQuestionMarks was never called and rightAns is "4", this returns "4";
        // after setQuestionMarks("2") it returns "2" while rightAns stays "4". Setting it back to
        // null restores the fallback.
        return questionMarks != null ? questionMarks : rightAns;
    }

    public void setQuestionMarks(String value) {
        this.questionMarks = value;
    }

    public void setQuestionMarksObtained(String value) {
        this.questionMarksObtained = value;
    }

    public int getQuestionDuration() {
        return questionDuration;
    }

    public void setQuestionDuration(int value) {
        this.questionDuration = value;
    }

    public boolean isAnsweredCorrect() {
        return answeredCorrect;
    }

    public void setAnsweredCorrect(boolean value) {
        this.answeredCorrect = value;
    }

    public void setIsAnsweredCorrect(boolean value) {
        this.answeredCorrect = value;
    }

    public boolean isQuestionSkipped() {
        return questionSkipped;
    }

    public boolean isSkipped() {
        return questionSkipped;
    }

    public void setQuestionSkipped(boolean value) {
        this.questionSkipped = value;
    }

    public void setIsQuestionSkipped(boolean value) {
        this.questionSkipped = value;
    }

    public void setQuestionAttempted(boolean value) {
        this.questionAttempted = value;
    }

    public void setIsQuestionSubmitted(boolean value) {
        this.questionSubmitted = value;
    }

    public void setTextualSolnViewed(boolean value) {
        this.textualSolnViewed = value;
    }

    public void setAvSolnViewed(boolean value) {
        this.avSolnViewed = value;
    }

    public void setTatSolnViewed(boolean value) {
        this.tatSolnViewed = value;
    }

    public boolean isMarkForReview() {
        return markForReview;
    }

    public void setMarkForReview(boolean value) {
        this.markForReview = value;
    }

    public void setIsEncrypted(boolean value) {
        this.encrypted = value;
    }

    public boolean isFibType() {
        return fibType;
    }

    public void setIsFibType(boolean value) {
        this.fibType = value;
    }

    public void setFibAnswers(HashMap<Integer,Integer> value) {
        this.fibAnswers = value;
    }

    /**
     * Callers must pass a map from Integer keys to ArrayList<String> values. Because the parameter
     * is a raw type, the compiler does not check this, and a wrong entry shows up only when a
     * reader of getMatrixAnswers uses it.
     */
    public void setMatchAnswers(HashMap value) {
        this.matchAnswers = value;
    }

    public void setSelectedOptions(ArrayList<String> value) {
        this.selectedOptions = value;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String value) {
        this.studentAnswer = value;
    }

    public String getAnswerSelected() {
        return answerSelected;
    }

    public void setAnswerSelected(String value) {
        this.answerSelected = value;
    }

    public int getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(int value) {
        this.timeSpent = value;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int value) {
        this.sectionId = value;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String value) {
        this.sectionName = value;
    }

    public int getSectionSeq() {
        return sectionSeq;
    }

    public void setSectionSeq(int value) {
        this.sectionSeq = value;
    }

    public int getOmrOptionCount() {
        return omrOptionCount;
    }

    public void setOmrOptionCount(int value) {
        this.omrOptionCount = value;
    }

    public int getOmrColumnACount() {
        return omrColumnACount;
    }

    public void setOmrColumnACount(int value) {
        this.omrColumnACount = value;
    }

    public int getOmrColumnBCount() {
        return omrColumnBCount;
    }

    public void setOmrColumnBCount(int value) {
        this.omrColumnBCount = value;
    }

    public int getOmrColumnCCount() {
        return omrColumnCCount;
    }

    public void setOmrColumnCCount(int value) {
        this.omrColumnCCount = value;
    }

    public int getHasOptionalQuestions() {
        return hasOptionalQuestions;
    }

    public void setHasOptionalQuestions(int value) {
        this.hasOptionalQuestions = value;
    }

    public int getMaxAnswerAllowed() {
        return maxAnswerAllowed;
    }

    public void setMaxAnswerAllowed(int value) {
        this.maxAnswerAllowed = value;
    }

    /**
     * The getIs names read the same flags as the is names: for example, getIsAnsweredCorrect,
     * isAnsweredCorrect and isCorrect all return answeredCorrect.
     */
    public boolean getIsAVSolnViewed() {
        return avSolnViewed;
    }

    public boolean getIsTATSolnViewed() {
        return tatSolnViewed;
    }

    public boolean getIsTextualSolnViewed() {
        return textualSolnViewed;
    }

    public boolean getIsAnsweredCorrect() {
        return answeredCorrect;
    }

    public boolean getIsQuestionSkipped() {
        return questionSkipped;
    }

    public String getObjTestResultDetailsId() {
        return resultDetailsId;
    }

    public String getQuestionMarksObtained() {
        return questionMarksObtained;
    }

    public String getTestomaniaQuestionDetailsId() {
        return testomaniaQuestionDetailsId;
    }

    public String getStudentTestomaniaPropertyId() {
        return studentTestomaniaPropertyId;
    }

    public String getQuestionTagId() {
        return questionTagId;
    }

    public void setTestomaniaQuestionDetailsId(String value) {
        this.testomaniaQuestionDetailsId = value;
    }

    public void setStudentTestomaniaPropertyId(String value) {
        this.studentTestomaniaPropertyId = value;
    }

    public void setQuestionTagId(String value) {
        this.questionTagId = value;
    }

    // Names the sync parsers (ContentSyncHandler, TestDataParser) use, each handing on to its twin.
    private boolean integerType;
    /**
     * Goes through getQuestionType and setQuestionType rather than the field, so the type-code
     * names, getQuestionType and getType always hold the same value.
     */
    public String getQuestionTypeCode() { return getQuestionType(); }
    public void setQuestionTypeCode(String value) { setQuestionType(value); }
    public void setAVSolution(boolean value) { this.avExpl = value; }
    public void setAvSolution(boolean value) { this.avExpl = value; }
    /**
     * Writes answerText, which getCorrectAnswer returns, not studentAnswer; the student's own
     * answer goes through setUserAnswer or setStudentAnswer.
     */
    public void setAnswer(String value) { setAnswerText(value); }
    public void setAvSolutionViewed(boolean value) { setAvSolnViewed(value); }
    public void setTextualSolutionViewed(boolean value) { setTextualSolnViewed(value); }
    public void setColumnA(String value) { setMatchA(value); }
    public void setColumnB(String value) { setMatchB(value); }
    public void setColumnC(String value) { setMatchC(value); }
    public void setColumnACount(int value) { setOmrColumnACount(value); }
    public void setColumnBCount(int value) { setOmrColumnBCount(value); }
    public void setColumnCCount(int value) { setOmrColumnCCount(value); }
    /**
     * These three setters write rightAns, wrongAns and skipMarks, so the value set by
     * setCorrectMark is also what getQuestionMarks falls back to.
     */
    public void setCorrectMark(String value) { setRightAns(value); }
    public void setIncorrectMark(String value) { setWrongAns(value); }
    public void setSkipMark(String value) { setSkipMarks(value); }
    /**
     * Writes instructions, which is read back by both getInstructions and getInstruction.
     */
    public void setDirection(String value) { setInstructions(value); }
    /**
     * integerType is reachable only through this setter and through isIntegerAnswer or
     * isNumericAnswer; like the other boolean fields, it starts false.
     */
    public void setIntegerType(boolean value) { this.integerType = value; }
    public void setMaxAnswerAllow(int value) { setMaxAnswerAllowed(value); }
    public void setOptionCount(int value) { setOmrOptionCount(value); }
    /**
     * setPaperSectionId writes sectionId, and setSectionSequence writes sectionSeq, which
     * getSectionNumber and getSectionNo read.
     */
    public void setPaperSectionId(int value) { setSectionId(value); }
    public void setSectionSequence(int value) { setSectionSeq(value); }
    public void setProductContentCodeAv(String value) { setProductContentCodeAV(value); }
    /**
     * Both spellings write productContentCodeTat directly, while setProductContentCodeAv goes
     * through setProductContentCodeAV.
     */
    public void setProductContentCodeTat(String value) { this.productContentCodeTat = value; }
    public void setProductContentCodeTAT(String value) { this.productContentCodeTat = value; }
    public void setQuestionNo(int value) { setQuestionNum(value); }
    public void setTextSolution(boolean value) { setTextualExpl(value); }

    // Names the test screens, the OMR sheet and the question views use (one question model for the
    // data layer and the screens), each handing on to the field that holds the value.
    private String bonusMarks;
    public String getCorrectAnswer() { return answerText; }
    public String getUserAnswer() { return studentAnswer; }
    public void setUserAnswer(String value) { this.studentAnswer = value; }
    public String getSelectedAnswers() { return studentAnswer; }
    public void setSelectedAnswers(String value) { this.studentAnswer = value; }
    /**
     * Reads rightAns directly and ignores questionMarks; use getQuestionMarks to prefer a value
     * set by setQuestionMarks.
     */
    public String getMarks() { return rightAns; }
    public String getNegativeMarks() { return wrongAns; }
    public String getUnattemptedMarks() { return skipMarks; }
    /**
     * bonusMarks starts null and is held only here: no other method reads or changes it.
     */
    public String getBonusMarks() { return bonusMarks; }
    public void setBonusMarks(String value) { this.bonusMarks = value; }
    public String getOptionA() { return option1; }
    public String getOptionB() { return option2; }
    public String getOptionC() { return option3; }
    public String getOptionD() { return option4; }
    public String getOptionE() { return option5; }
    public String getOptionF() { return option6; }
    public String getPassage() { return paragraphText; }
    public String getInstruction() { return instructions; }
    public String getLeftColumn() { return matchA; }
    public String getRightColumn() { return matchB; }
    public String getType() { return questionType; }
    public String getSolution() { return explanation; }
    public String getSolutionText() { return explanation; }
    public String getVideoKey() { return productContentCodeAV; }
    public String getQuestionLabel() { return questionCode; }
    public int getQuestionNumber() { return questionNum; }
    public int getQuestionNo() { return questionNum; }
    public int getSectionNumber() { return sectionSeq; }
    public int getSectionNo() { return sectionSeq; }
    /**
     * getGroupId returns sectionId, while getSectionNumber and getSectionNo return sectionSeq, so
     * a question's group and its section position come from different setters.
     */
    public int getGroupId() { return sectionId; }
    public int getOptionCount() { return omrOptionCount; }
    public int getBlankCount() { return omrOptionCount; }
    /**
     * Example: after setColumnACount(4) and setColumnBCount(5), getRowCount returns 4 and
     * getColumnCount returns 5; omrColumnCCount has no grid name and is read only through
     * getOmrColumnCCount.
     */
    public int getRowCount() { return omrColumnACount; }
    public int getColumnCount() { return omrColumnBCount; }
    public int getMaxAnswers() { return maxAnswerAllowed; }
    public int getOptionalCount() { return hasOptionalQuestions; }
    public int getLimitType() { return hasOptionalQuestions; }
    public int getSectionType() { return hasOptionalQuestions; }
    public boolean isIntegerAnswer() { return integerType; }
    public boolean isNumericAnswer() { return integerType; }
    /**
     * isAnswered, isAttempted and isVisited all read questionAttempted, so a question that reads
     * as visited also reads as answered; setAnswered and setQuestionAttempted both write that
     * field.
     */
    public boolean isAnswered() { return questionAttempted; }
    public boolean isAttempted() { return questionAttempted; }
    public boolean isVisited() { return questionAttempted; }
    public void setAnswered(boolean value) { this.questionAttempted = value; }
    public void setSkipped(boolean value) { this.questionSkipped = value; }
    public boolean isSubmitted() { return questionSubmitted; }
    public boolean getIsQuestionSubmitted() { return questionSubmitted; }
    public void setSubmitted(boolean value) { this.questionSubmitted = value; }
    public boolean isMarkedForReview() { return markForReview; }
    public boolean getMarkforReview() { return markForReview; }
    public boolean isFlagged() { return markForReview; }
    public void setMarkedForReview(boolean value) { this.markForReview = value; }
    public boolean isCorrect() { return answeredCorrect; }
    /**
     * Derived, not stored: true only when questionAttempted is set and answeredCorrect is not.
     * Example: attempted true and correct false gives true, while attempted false gives false
     * whatever answeredCorrect holds, so an unattempted question never counts as wrong here.
     */
    public boolean isWrong() { return questionAttempted && !answeredCorrect; }
    public String getAnswerLog() { return answerSelected; }
    public void setAnswerLog(String value) { this.answerSelected = value; }
    public String getAnswerHistory() { return answerSelected; }
    public void setAnswerHistory(String value) { this.answerSelected = value; }
    /**
     * Both names return the stored list itself, which is null until setSelectedOptions runs, so
     * callers must allow for null.
     */
    public ArrayList<String> getSelectedOptions() { return selectedOptions; }
    public ArrayList<String> getAnswerList() { return selectedOptions; }
    public HashMap<Integer,Integer> getFibAnswers() { return fibAnswers; }
    public HashMap<Integer,ArrayList<String>> getMatrixAnswers() { return matchAnswers; }
    public HashMap<Integer,ArrayList<String>> getMatchColumnAnswers() { return matchAnswers; }
    public void setMatrixAnswers(HashMap<Integer,ArrayList<String>> value) { this.matchAnswers = value; }
}

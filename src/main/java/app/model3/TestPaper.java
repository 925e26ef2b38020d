/*
 * Describes a test paper along with result fields for it: scheduling and catalogue codes, paper
 * totals, instructions, solution-availability flags, obtained marks, answer counts and three
 * question lists. Setters and getters store and return fields as given, and many quantity-like
 * values such as total marks, total questions and attempt duration are kept as strings and never
 * parsed here. The alias blocks at the end each pass to a canonical accessor, so the sync parsers,
 * the test screen and the replay screens write and read the same fields under their own names.
 */
package app.model3;

import java.util.ArrayList;

public class TestPaper
{
    /**
     * These are stored as given; start and end dates stay strings with no parsing, ordering or
     * range check in this class.
     */
    private String  mTimeTableId, mTestCode, mTestName, mStartDate, mEndDate, mTestTypeCode, mCenterCode;
    private String  mTestDirections,mTestTypeName, mBatchCode, mProductCode, mProductContentCode, mTestCategoryCode;
    /**
     * Paper totals and the attempt duration are strings even where they name quantities, so a
     * caller needing arithmetic must parse them; setTotalMarks, setNoOfQuestions and setTimeSpent
     * pass text straight in.
     */
    private String  mTestAttemptDate, mTestAttemptDuration, mPaperTotalMarks, mPaperTotalQuestion, mPaperQuestionCode;
    private String  mPaperName, mPaperCode, mUpdatedOn, mDifficultyLevel, mStudentUserCode, mInstructions, mPMarksOnRightAnswer;
    /** The mObtained marks. */
    private float   mPercentage, mObtainedMarks;
    /**
     * mPQMarks is text kept apart from the float mObtainedMarks and mPercentage; setting one never
     * updates the others.
     */
    private String  mPQMarks;
    /**
     * All four flags start false; the replay getters getAvSolution and getTextSolution read two of
     * them.
     */
    private boolean mIsPPTSolution, mIsTextSolution, mIsAVSolution, mIsQuestionUpdate;
    /**
     * Counts are stored as int but their getters return float, so a right-answer count of 3 reads
     * back as 3.0.
     */
    private int     mSkipQuestionCount, mRightAnswerCount, mPaperTotalDuration;
    /** The mWrong answer count. */
    private int     mWrongAnswerCount;
    /**
     * The three lists have no initialiser, so each getter returns null until its setter runs; the
     * setter keeps the caller's list reference, so later changes to that list show through the
     * getter.
     */
    private ArrayList<Question> mQuestionList, mQuestionFirstAttemptList;
    private ArrayList<Question> mQuestionLastAttemptList;
    private String  mSubjectiveTestHtml;
    private String  mAtEndOfTestS;

    public String getSubjectiveTestHtml() {
        return mSubjectiveTestHtml;
    }

    public String getTestAttemptDate() {
        return mTestAttemptDate;
    }

    public String getTestAttemptDuration() {
        return mTestAttemptDuration;
    }

    public String getTestCategoryCode() {
        return mTestCategoryCode;
    }

    public String getTestCode() {
        return mTestCode;
    }

    public String getTestDirections() {
        return mTestDirections;
    }

    public String getTestName() {
        return mTestName;
    }

    public String getTestTypeCode() {
        return mTestTypeCode;
    }

    public String getTestTypeName() {
        return mTestTypeName;
    }

    public String getTimeTableId() {
        return mTimeTableId;
    }

    public float getWrongAnswerCount() {
        return mWrongAnswerCount;
    }

    public void setIsAVSolution(boolean mIsAVSolution) {
        this.mIsAVSolution = mIsAVSolution;
    }

    public void setBatchCode(String mBatchCode) {
        this.mBatchCode = mBatchCode;
    }

    public void setCenterCode(String mCenterCode) {
        this.mCenterCode = mCenterCode;
    }

    public void setDifficultyLevel(String mDifficultyLevel) {
        this.mDifficultyLevel = mDifficultyLevel;
    }

    public void setEndDate(String mEndDate) {
        this.mEndDate = mEndDate;
    }

    public void setInstructions(String mInstructions) {
        this.mInstructions = mInstructions;
    }

    public void setIsQuestionUpdate(boolean mIsQuestionUpdate) {
        this.mIsQuestionUpdate = mIsQuestionUpdate;
    }

    public void setObtainedMarks(float mObtainedMarks) {
        this.mObtainedMarks = mObtainedMarks;
    }

    public void setIsPPTSolution(boolean mIsPPTSolution) {
        this.mIsPPTSolution = mIsPPTSolution;
    }

    public void setPQMarks(String mPQMarks) {
        this.mPQMarks = mPQMarks;
    }

    public void setPaperCode(String mPaperCode) {
        this.mPaperCode = mPaperCode;
    }

    public void setPaperName(String mPaperName) {
        this.mPaperName = mPaperName;
    }

    public void setPaperQuestionCode(String mPaperQuestionCode) {
        this.mPaperQuestionCode = mPaperQuestionCode;
    }

    public void setPaperTotalDuration(int mPaperTotalDuration) {
        this.mPaperTotalDuration = mPaperTotalDuration;
    }

    public void setPaperTotalMarks(String mPaperTotalMarks) {
        this.mPaperTotalMarks = mPaperTotalMarks;
    }

    public boolean isAVSolution() {
        return mIsAVSolution;
    }

    public void setPaperTotalQuestion(String mPaperTotalQuestion) {
        this.mPaperTotalQuestion = mPaperTotalQuestion;
    }

    public boolean isQuestionUpdate() {
        return mIsQuestionUpdate;
    }

    /**
     * Percentage is stored as given; nothing here derives it from obtained and total marks.
     */
    public void setPercentage(float mPercentage) {
        this.mPercentage = mPercentage;
    }

    public boolean isTextSolution() {
        return mIsTextSolution;
    }

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    public String getBatchCode() {
        return mBatchCode;
    }

    public void setProductContentCode(String mProductContentCode) {
        this.mProductContentCode = mProductContentCode;
    }

    public String getCenterCode() {
        return mCenterCode;
    }

    public void setQuestionFirstAttemptList(ArrayList<Question> mQuestionFirstAttemptList) {
        this.mQuestionFirstAttemptList = mQuestionFirstAttemptList;
    }

    public String getDifficultyLevel() {
        return mDifficultyLevel;
    }

    public void setQuestionLastAttemptList(ArrayList<Question> mQuestionLastAttemptList) {
        this.mQuestionLastAttemptList = mQuestionLastAttemptList;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setQuestionList(ArrayList<Question> mQuestionList) {
        this.mQuestionList = mQuestionList;
    }

    public String getInstructions() {
        return mInstructions;
    }

    public void setRightAnswerCount(int mRightAnswerCount) {
        this.mRightAnswerCount = mRightAnswerCount;
    }

    public float getObtainedMarks() {
        return mObtainedMarks;
    }

    public void setSkipQuestionCount(int mSkipQuestionCount) {
        this.mSkipQuestionCount = mSkipQuestionCount;
    }

    public String getPQMarks() {
        return mPQMarks;
    }

    public void setStartDate(String mStartDate) {
        this.mStartDate = mStartDate;
    }

    public String getPaperCode() {
        return mPaperCode;
    }

    public void setStudentUserCode(String mStudentUserCode) {
        this.mStudentUserCode = mStudentUserCode;
    }

    public String getPaperName() {
        return mPaperName;
    }

    public void setSubjectiveTestHtml(String mSubjectiveTestHtml) {
        this.mSubjectiveTestHtml = mSubjectiveTestHtml;
    }

    public String getPaperQuestionCode() {
        return mPaperQuestionCode;
    }

    public void setTestAttemptDate(String mTestAttemptDate) {
        this.mTestAttemptDate = mTestAttemptDate;
    }

    public int getPaperTotalDuration() {
        return mPaperTotalDuration;
    }

    public void setTestAttemptDuration(String mTestAttemptDuration) {
        this.mTestAttemptDuration = mTestAttemptDuration;
    }

    public String getPaperTotalMarks() {
        return mPaperTotalMarks;
    }

    public void setTestCategoryCode(String mTestCategoryCode) {
        this.mTestCategoryCode = mTestCategoryCode;
    }

    public String getPaperTotalQuestion() {
        return mPaperTotalQuestion;
    }

    public void setTestCode(String mTestCode) {
        this.mTestCode = mTestCode;
    }

    public float getPercentage() {
        return mPercentage;
    }

    public void setTestDirections(String mTestDirections) {
        this.mTestDirections = mTestDirections;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public void setTestName(String mTestName) {
        this.mTestName = mTestName;
    }

    public String getProductContentCode() {
        return mProductContentCode;
    }

    public void setTestTypeCode(String mTestTypeCode) {
        this.mTestTypeCode = mTestTypeCode;
    }

    public ArrayList<Question> getQuestionFirstAttemptList() {
        return mQuestionFirstAttemptList;
    }

    public void setTestTypeName(String mTestTypeName) {
        this.mTestTypeName = mTestTypeName;
    }

    public ArrayList<Question> getQuestionLastAttemptList() {
        return mQuestionLastAttemptList;
    }

    public void setIsTextSolution(boolean mIsTextSolution) {
        this.mIsTextSolution = mIsTextSolution;
    }

    /**
     * Returns the stored reference itself, so a caller's edits change the paper's list.
     */
    public ArrayList<Question> getQuestionList() {
        return mQuestionList;
    }

    public void setTimeTableId(String mTimeTableId) {
        this.mTimeTableId = mTimeTableId;
    }

    public float getRightAnswerCount() {
        return mRightAnswerCount;
    }

    public void setWrongAnswerCount(int mWrongAnswerCount) {
        this.mWrongAnswerCount = mWrongAnswerCount;
    }

    public float getSkipQuestionCount() {
        return mSkipQuestionCount;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getStudentUserCode() {
        return mStudentUserCode;
    }

    /**
     * Defaults to 0.0 until setPreviousMarksObtained stores a value, and is separate from
     * mObtainedMarks.
     */
    private float mPreviousMarksObtained;

    public void setPreviousMarksObtained(float value) {
        this.mPreviousMarksObtained = value;
    }

    // Names the sync parsers use, each handing on to its twin.
    public void setAvSolution(boolean value) { setIsAVSolution(value); }
    public void setPptSolution(boolean value) { setIsPPTSolution(value); }
    /**
     * setPqMarks and setPQMarks differ only in case and write the same string, read back through
     * getPQMarks.
     */
    public void setPqMarks(String value) { setPQMarks(value); }
    /**
     * setQuestionUpdate writes mIsQuestionUpdate, which isQuestionUpdate returns.
     */
    public void setQuestionUpdate(boolean value) { setIsQuestionUpdate(value); }
    public void setTextSolution(boolean value) { setIsTextSolution(value); }

    // Names the test screen uses when it saves a finished paper, each handing on to its field.
    public void setUserId(String value) { setStudentUserCode(value); }
    /**
     * setNoOfQuestions stores its text in mPaperTotalQuestion, and setUserId before it fills
     * mStudentUserCode, read by getStudentUserCode.
     */
    public void setNoOfQuestions(String value) { setPaperTotalQuestion(value); }
    /**
     * Takes text, not a number, to match mPaperTotalMarks, so a total of 100 arrives as the string
     * 100.
     */
    public void setTotalMarks(String value) { setPaperTotalMarks(value); }
    /**
     * setDuration fills the int mPaperTotalDuration while setTimeSpent fills the string
     * mTestAttemptDuration; the two are separate fields and neither updates the other.
     */
    public void setDuration(int value) { setPaperTotalDuration(value); }
    public void setTimeSpent(String value) { setTestAttemptDuration(value); }
    /**
     * setSubmittedDate and setTestAttemptDate write the same field, so whichever runs last wins.
     */
    public void setSubmittedDate(String value) { setTestAttemptDate(value); }
    /**
     * Example: setSkippedCount(2) makes getSkipQuestionCount return 2.0, since the int is widened
     * to float on read.
     */
    public void setSkippedCount(int value) { setSkipQuestionCount(value); }
    public void setRightCount(int value) { setRightAnswerCount(value); }
    public void setWrongCount(int value) { setWrongAnswerCount(value); }
    /**
     * setTimeTableCode writes mTimeTableId, read back by getTimeTableId.
     */
    public void setTimeTableCode(String value) { setTimeTableId(value); }
    /**
     * Returns the last-attempt list, not mQuestionList or the first-attempt list, and null until
     * setQuestionLastAttemptList runs.
     */
    public ArrayList<Question> getUserQuestions() { return getQuestionLastAttemptList(); }

    // Names the chapter-test and class-schedule screens use to replay a paper, each handing on to
    // its twin.
    public String getQuestionCode() { return getPaperQuestionCode(); }
    /**
     * Both read the same flags as isAVSolution and isTextSolution and are false until set.
     */
    public boolean getAvSolution() { return isAVSolution(); }
    public boolean getTextSolution() { return isTextSolution(); }
}

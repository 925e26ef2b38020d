/*
 * Holds a per-test summary across attempts: test and product identifiers, totals, the attempt
 * count and the marks of the first, last and best attempts. Setters store values without checks
 * and getters return them as stored; every string is null until set.
 */
package app.model3;

public class TestSummary
{
    /**
     * Attempt numbers, counts and marks are text, so comparing them as strings puts 10 before 9;
     * numeric use needs parsing by the caller.
     */
    private String  mBestAttemptNumber, mLastAttemptMarks, mNoOfAttempt, mOnlineAssignTestId, mProductCode;
    private String  mStudentUserCode, mTestActualDuration, mTestCode, mTestName, mTestTotalMarks;
    private String  mTotalQuestion, mBestAttemptMarks, mFirstAttemptMarks;
    /**
     * Both ids are int and start at 0, so a summary whose ids were never set reads the same as one
     * set to 0.
     */
    private int     mOnlineStudentAssignmentId, mTestId;

    public void setTestId(int mTestId) {
        this.mTestId = mTestId;
    }

    public void setTestName(String mTestName) {
        this.mTestName = mTestName;
    }

    public void setTestTotalMarks(String mTestTotalMarks) {
        this.mTestTotalMarks = mTestTotalMarks;
    }

    public void setTotalQuestion(String mTotalQuestion) {
        this.mTotalQuestion = mTotalQuestion;
    }

    /**
     * Returns null until setBestAttemptMarks runs; nothing here derives it from the first or last
     * attempt marks.
     */
    public String getBestAttemptMarks() {
        return mBestAttemptMarks;
    }

    /**
     * Held separately from the marks; nothing here checks that it lies between 1 and the attempt
     * count.
     */
    public String getBestAttemptNumber() {
        return mBestAttemptNumber;
    }

    public String getFirstAttemptMarks() {
        return mFirstAttemptMarks;
    }

    public String getLastAttemptMarks() {
        return mLastAttemptMarks;
    }

    public String getNoOfAttempt() {
        return mNoOfAttempt;
    }

    public String getOnlineAssignTestId() {
        return mOnlineAssignTestId;
    }

    public int getOnlineStudentAssignmentId() {
        return mOnlineStudentAssignmentId;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public String getStudentUserCode() {
        return mStudentUserCode;
    }

    /**
     * mTestActualDuration is text with no unit or format enforced here.
     */
    public String getTestActualDuration() {
        return mTestActualDuration;
    }

    public String getTestCode() {
        return mTestCode;
    }

    public int getTestId() {
        return mTestId;
    }

    public String getTestName() {
        return mTestName;
    }

    public String getTestTotalMarks() {
        return mTestTotalMarks;
    }

    public String getTotalQuestion() {
        return mTotalQuestion;
    }

    public void setBestAttemptMarks(String mBestAttemptMarks) {
        this.mBestAttemptMarks = mBestAttemptMarks;
    }

    public void setBestAttemptNumber(String mBestAttemptNumber) {
        this.mBestAttemptNumber = mBestAttemptNumber;
    }

    public void setFirstAttemptMarks(String mFirstAttemptMarks) {
        this.mFirstAttemptMarks = mFirstAttemptMarks;
    }

    public void setLastAttemptMarks(String mLastAttemptMarks) {
        this.mLastAttemptMarks = mLastAttemptMarks;
    }

    /**
     * Stores the count as given, without checking it against the best attempt number.
     */
    public void setNoOfAttempt(String mNoOfAttempt) {
        this.mNoOfAttempt = mNoOfAttempt;
    }

    public void setOnlineAssignTestId(String mOnlineAssignTestId) {
        this.mOnlineAssignTestId = mOnlineAssignTestId;
    }

    public void setOnlineStudentAssignmentId(int mOnlineStudentAssignmentId) {
        this.mOnlineStudentAssignmentId = mOnlineStudentAssignmentId;
    }

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    public void setStudentUserCode(String mStudentUserCode) {
        this.mStudentUserCode = mStudentUserCode;
    }

    public void setTestActualDuration(String mTestActualDuration) {
        this.mTestActualDuration = mTestActualDuration;
    }

    public void setTestCode(String mTestCode) {
        this.mTestCode = mTestCode;
    }
}

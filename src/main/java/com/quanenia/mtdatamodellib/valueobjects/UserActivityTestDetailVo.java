/*
 * Carries the scoring record of one user's test attempt as a mutable bean: codes for user, center,
 * batch, product, content and test, the durations, marks and answer counts, the attempt date, two
 * row IDs, the test type and the list of questions. Every scalar is held as a String and returned
 * unchanged, so any parsing, checking or arithmetic between the values is left to the code that
 * fills and reads it.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import java.util.ArrayList;

/**
 * This class is used to hold all the details required to perform User's test
 * scoring details database operations
 */
public class UserActivityTestDetailVo {
    /**
     * All values, including counts, marks, durations and the percentage, are text and start as
     * null; nothing here checks that they parse as numbers or that the right, wrong and skipped
     * counts add up to the total question count.
     */
    private String mUserCode, mCenterCode, mBatchCode, mProductCode,
            mProductContentCode, mTestCode, mTestActualDuration,
            mTestAttemptedDuration, mTestTotalMarks, mMarksObtained,
            mTotalQuestion, mSkipQuestionCount, mRightAnswerCount,
            mPercentage, mAttemptedTestDate, mTestSummeryDetailID,
            mTestScoreIndividualID, mTestType,mWrongAnswerCount;
    /**
     * Null until setQuestionList is called; the setter keeps the caller's list reference, so later
     * changes to that list show through getQuestionList and the other way round.
     */
    private ArrayList<QuestionVo> mQuestionList;

    public String getTestType() {
        return mTestType;
    }

    public void setTestType(String mTestType) {
        this.mTestType = mTestType;
    }

    public String getTestScoreIndividualID() {
        return mTestScoreIndividualID;
    }

    public void setTestScoreIndividualID(String mTestScoreIndividualID) {
        this.mTestScoreIndividualID = mTestScoreIndividualID;
    }

    public String getUserCode() {
        return mUserCode;
    }

    public void setUserCode(String mUserCode) {
        this.mUserCode = mUserCode;
    }

    public String getCenterCode() {
        return mCenterCode;
    }

    public void setCenterCode(String mCenterCode) {
        this.mCenterCode = mCenterCode;
    }

    public String getBatchCode() {
        return mBatchCode;
    }

    public void setBatchCode(String mBatchCode) {
        this.mBatchCode = mBatchCode;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    /**
     * Pairs with setProductContentCode below even though the names differ; code reading the
     * content code must call this exact getter name.
     */
    public String getmProductContentCode() {
        return mProductContentCode;
    }

    public void setProductContentCode(String mProductContentCode) {
        this.mProductContentCode = mProductContentCode;
    }

    public String getTestCode() {
        return mTestCode;
    }

    public void setTestCode(String mTestCode) {
        this.mTestCode = mTestCode;
    }

    public String getTestActualDuration() {
        return mTestActualDuration;
    }

    public void setTestActualDuration(String mTestActualDuration) {
        this.mTestActualDuration = mTestActualDuration;
    }

    public String getTestAttemptedDuration() {
        return mTestAttemptedDuration;
    }

    public void setTestAttemptedDuration(String mTestAttemptedDuration) {
        this.mTestAttemptedDuration = mTestAttemptedDuration;
    }

    public String getTestTotalMarks() {
        return mTestTotalMarks;
    }

    public void setTestTotalMarks(String mTestTotalMarks) {
        this.mTestTotalMarks = mTestTotalMarks;
    }

    public String getMarksObtained() {
        return mMarksObtained;
    }

    public void setMarksObtained(String mMarksObtained) {
        this.mMarksObtained = mMarksObtained;
    }

    public String getTotalQuestion() {
        return mTotalQuestion;
    }

    public void setTotalQuestion(String mTotalQuestion) {
        this.mTotalQuestion = mTotalQuestion;
    }

    public String getSkipQuestionCount() {
        return mSkipQuestionCount;
    }

    public void setSkipQuestionCount(String mSkipQuestionCount) {
        this.mSkipQuestionCount = mSkipQuestionCount;
    }

    public String getRightAnswerCount() {
        return mRightAnswerCount;
    }

    public void setRightAnswerCount(String mRightAnswerCount) {
        this.mRightAnswerCount = mRightAnswerCount;
    }

    /**
     * Returned exactly as set and never derived from the marks, so a caller with 30 marks out of
     * 40 has to store its own computed text, such as "75", or the value stays null.
     */
    public String getPercentage() {
        return mPercentage;
    }

    public void setPercentage(String mPercentage) {
        this.mPercentage = mPercentage;
    }

    /**
     * No date format is imposed; the string is whatever the caller stored.
     */
    public String getAttemptedTestDate() {
        return mAttemptedTestDate;
    }

    public void setAttemptedTestDate(String mAttemptedTestDate) {
        this.mAttemptedTestDate = mAttemptedTestDate;
    }

    public ArrayList<QuestionVo> getQuestionList() {
        return mQuestionList;
    }

    public void setQuestionList(ArrayList<QuestionVo> mQuestionList) {
        this.mQuestionList = mQuestionList;
    }

    /**
     * Kept apart from the test score individual ID; the two identifiers are independent fields,
     * and setting one leaves the other unchanged.
     */
    public String getTestSummeryDetailID() {
        return mTestSummeryDetailID;
    }

    public void setTestSummeryDetailID(String mTestSummeryDetailID) {
        this.mTestSummeryDetailID = mTestSummeryDetailID;
    }

    /**
     * @return the mWrongAnswerCount
     */
    public String getWrongAnswerCount() {
        return mWrongAnswerCount;
    }

    /**
     * @param mWrongAnswerCount the mWrongAnswerCount to set
     */
    public void setWrongAnswerCount(String mWrongAnswerCount) {
        // Set independently of the right and skip counts, so keeping the three consistent with the
        // total question count is up to the caller.
        this.mWrongAnswerCount = mWrongAnswerCount;
    }
}

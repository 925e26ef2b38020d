/*
 * Carries one test: its identity and type, paper details and marking scheme, schedule,
 * solution-format flags, question lists, and one student's attempt results. The ITest getters
 * return fields directly, and the remaining members are plain accessor pairs, so no method
 * computes one value from another. For example, storing obtained marks of 30 against a paper total
 * of "50" leaves mPercentage at 0.0 until setPercentage(60f) is called. Paper figures are strings
 * while attempt figures are floats, so code moving between the two must parse or format.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.interfaces.ITest;

import java.util.ArrayList;

public class TestVo implements IDestroyable, ITest {
	private String mTestCode;
	private String mTestName;
	private String mTestTypeCode;
	private String mTestTypeName;
	private String mTestCategoryCode;
	private String mDifficultyLevel;
	private String mTestDirections;
	private String mStartDate;
	private String mEndDate;
	private String mPaperCode;
	private String mPaperName;
	/**
	 * The paper-level numbers, from mPMarksOnRightAnswer to mPQMarks, are strings that are stored
	 * and returned exactly as set, with no parsing.
	 */
	private String mPMarksOnRightAnswer;
	private String mPaperTotalDuration;
	private String mPaperTotalQuestion;
	private String mPaperTotalMarks;
	private String mInstructions;
	private String mPaperQuestionCode;
	private String mPQMarks;
	private String mAtEndOfTestS;
	/**
	 * The solution-format flags start false; their setters drop the Is prefix that the getters
	 * keep, so setTextSolution pairs with IsTextSolution.
	 */
	private boolean mIsTextSolution;
	private boolean mIsAVSolution;
	private boolean mIsPPTSolution;
	private String mUpdatedOn;
	private String mPaperTemplateMasterCode;
	
	private String mTimeTableId;

	private String mBatchCode;
	/**
	 * Full question list; null until setQuestionList runs, and the setter keeps the caller's
	 * reference rather than a copy.
	 */
	private ArrayList<QuestionVo> mQuestionList;

	/**
	 * Returns the stored list itself, so changes made through it are seen by every holder of this
	 * object.
	 */
	public ArrayList<QuestionVo> getQuestionList() {
		return mQuestionList;
	}

	public void setQuestionList(ArrayList<QuestionVo> mQuestionList) {
		this.mQuestionList = mQuestionList;
	}

	private String mProductCode;
	private String mProductContentCode;
	private String mCenterCode;
	private String mStudentUserCode;
	/**
	 * The attempt fields describe one student's sitting, so reusing this object for another
	 * student means resetting every one of them.
	 */
	private String mTestAttemptDate;
	private String mTestAttemptDuration;
	/**
	 * The attempt counts are floats that start at 0.0; nothing checks that the skipped, right and
	 * wrong counts add up to the paper's question count.
	 */
	private float mSkipQuestionCount;
	private float mRightAnswerCount;
	private float mWrongAnswerCount;
	/**
	 * Obtained marks and percentage are independent fields, each set by the caller, and neither is
	 * recalculated when the counts change.
	 */
	private float mObtainedMarks;
	private float mPercentage;
	private String mSubjectiveTestHtml;

	public ArrayList<QuestionVo> getQuestionFirstAttemptList() {
		return mQuestionFirstAttemptList;
	}

	public void setQuestionFirstAttemptList(
			ArrayList<QuestionVo> mQuestionFirstAttemptList) {
		this.mQuestionFirstAttemptList = mQuestionFirstAttemptList;
	}

	public ArrayList<QuestionVo> getQuestionLastAttemptList() {
		return mQuestionLastAttemptList;
	}

	public void setQuestionLastAttemptList(
			ArrayList<QuestionVo> mQuestionLastAttemptList) {
		this.mQuestionLastAttemptList = mQuestionLastAttemptList;
	}

	/**
	 * The first-attempt and last-attempt lists are separate references from mQuestionList, so
	 * setting one does not affect the others; all three hold the same list object if the caller
	 * passes it more than once.
	 */
	private ArrayList<QuestionVo> mQuestionFirstAttemptList;
	private ArrayList<QuestionVo> mQuestionLastAttemptList;

	@Override
	public String getTestCode() {
		return mTestCode;
	}

	public void setTestCode(String testCode) {
		this.mTestCode = testCode;
	}

	@Override
	public String getTestName() {
		return mTestName;
	}

	public void setTestName(String testName) {
		this.mTestName = testName;
	}

	@Override
	public String getTestTypeCode() {
		return mTestTypeCode;
	}

	public void setTestTypeCode(String testTypeCode) {
		this.mTestTypeCode = testTypeCode;
	}

	@Override
	public String getTestTypeName() {
		return mTestTypeName;
	}

	public void setTestTypeName(String testTypeName) {
		this.mTestTypeName = testTypeName;
	}

	@Override
	public String getTestCategoryCode() {
		return mTestCategoryCode;
	}

	public void setTestCategoryCode(String testCategoryCode) {
		this.mTestCategoryCode = testCategoryCode;
	}

	@Override
	public String getDifficultyLevel() {
		return mDifficultyLevel;
	}

	public void setDifficultyLevel(String difficultyLevel) {
		this.mDifficultyLevel = difficultyLevel;
	}

	@Override
	public String getTestDirections() {
		return mTestDirections;
	}

	public void setTestDirections(String testDirections) {
		this.mTestDirections = testDirections;
	}

	@Override
	public String getStartDate() {
		return mStartDate;
	}

	public void setStartDate(String startDate) {
		this.mStartDate = startDate;
	}

	@Override
	public String getEndDate() {
		return mEndDate;
	}

	public void setEndDate(String endDate) {
		this.mEndDate = endDate;
	}

	@Override
	public String getPaperCode() {
		return mPaperCode;
	}

	public void setPaperCode(String PaperCode) {
		this.mPaperCode = PaperCode;
	}

	@Override
	public String getPaperName() {
		return mPaperName;
	}

	public void setPaperName(String paperName) {
		this.mPaperName = paperName;
	}

	@Override
	public String getPMarksOnRightAnswer() {
		return mPMarksOnRightAnswer;
	}

	public void setPMarksOnRightAnswer(String pmarksOnRightAnswer) {
		this.mPMarksOnRightAnswer = pmarksOnRightAnswer;
	}

	@Override
	public String getPaperTotalDuration() {
		return mPaperTotalDuration;
	}

	public void setPaperTotalDuration(String paperTotalDuration) {
		this.mPaperTotalDuration = paperTotalDuration;
	}

	@Override
	public String getPaperTotalQuestion() {
		return mPaperTotalQuestion;
	}

	public void setPaperTotalQuestion(String paperTotalQuestion) {
		this.mPaperTotalQuestion = paperTotalQuestion;
	}

	@Override
	public String getPaperTotalMarks() {
		return mPaperTotalMarks;
	}

	public void setPaperTotalMarks(String paperTotalMarks) {
		this.mPaperTotalMarks = paperTotalMarks;
	}

	@Override
	public String getInstructions() {
		return mInstructions;
	}

	public void setInstructions(String instructions) {
		this.mInstructions = instructions;
	}

	@Override
	public String getPaperQuestionCode() {
		return mPaperQuestionCode;
	}

	public void setPaperQuestionCode(String paperQuestionCode) {
		this.mPaperQuestionCode = paperQuestionCode;
	}

	@Override
	public String getPQMarks() {
		return mPQMarks;
	}

	public void setPQMarks(String PQMarks) {
		this.mPQMarks = PQMarks;
	}

	@Override
	public String getAtEndOfTestS() {
		return mAtEndOfTestS;
	}

	public void setAtEndOfTestS(String atEndOfTestS) {
		this.mAtEndOfTestS = atEndOfTestS;
	}

	@Override
	public String getSubjectiveTestHtml() {
		return mSubjectiveTestHtml;
	}

	public void setSubjectiveTestHtml(String subjectiveTestHtml) {
		this.mSubjectiveTestHtml = subjectiveTestHtml;
	}

	@Override
	public String getPaperTemplateMasterCode() {
		return mPaperTemplateMasterCode;
	}

	public void setPaperTemplateMasterCode(String paperTemplateMasterCode) {
		this.mPaperTemplateMasterCode = paperTemplateMasterCode;
	}

	/**
	 * Returns the flag stored by setTextSolution; a new object reports false.
	 */
	@Override
	public boolean IsTextSolution() {
		return mIsTextSolution;
	}

	public void setTextSolution(boolean isTextSolution) {
		this.mIsTextSolution = isTextSolution;
	}

	@Override
	public boolean IsAVSolution() {
		return mIsAVSolution;
	}

	public void setAVSolution(boolean isAVSolution) {
		this.mIsAVSolution = isAVSolution;
	}

	@Override
	public boolean IsPPTSolution() {
		return mIsPPTSolution;
	}

	public void setPPTSolution(boolean isPPTSolution) {
		this.mIsPPTSolution = isPPTSolution;
	}

	/**
	 * Has an empty body, so calling it changes no field, and the question lists and all other
	 * values remain as they were.
	 */
	@Override
	public void destory() {
	}

	/**
	 * The update timestamp is held as a string with no format check, so comparing two tests by it
	 * needs parsing by the caller.
	 */
	@Override
	public String getUpdatedOn() {
		return mUpdatedOn;
	}

	public void setUpdatedOn(String updatedOn) {
		this.mUpdatedOn = updatedOn;
	}

	public String getStudentUserCode() {
		return mStudentUserCode;
	}

	public void setStudentUserCode(String mStudentUserCode) {
		this.mStudentUserCode = mStudentUserCode;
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

	public String getProductContentCode() {
		return mProductContentCode;
	}

	public void setProductContentCode(String mProductContentCode) {
		this.mProductContentCode = mProductContentCode;
	}

	public String getTestAttemptDuration() {
		return mTestAttemptDuration;
	}

	public void setTestAttemptDuration(String mTestAttemptDuration) {
		this.mTestAttemptDuration = mTestAttemptDuration;
	}

	/**
	 * Attempt date and duration are strings, and the duration has no tie to mPaperTotalDuration.
	 */
	public String getTestAttemptDate() {
		return mTestAttemptDate;
	}

	public void setTestAttemptDate(String mTestAttemptDate) {
		this.mTestAttemptDate = mTestAttemptDate;
	}

	public float getSkipQuestionCount() {
		return mSkipQuestionCount;
	}

	public void setSkipQuestionCount(float mSkipQuestionCount) {
		this.mSkipQuestionCount = mSkipQuestionCount;
	}

	public float getRightAnswerCount() {
		return mRightAnswerCount;
	}

	public void setRightAnswerCount(float mRightAnswerCount) {
		this.mRightAnswerCount = mRightAnswerCount;
	}

	/**
	 * Returns the time-table id as set, or null on a new object.
	 */
	public String getTimeTableId() {
		return mTimeTableId;
	}

	public void setTimeTableId(String mTimeTableId) {
		this.mTimeTableId = mTimeTableId;
	}

	public float getObtainedMarks() {
		return mObtainedMarks;
	}

	public void setObtainedMarks(float mObtainedMarks) {
		this.mObtainedMarks = mObtainedMarks;
	}

	public float getWrongAnswerCount() {
		return mWrongAnswerCount;
	}

	public void setWrongAnswerCount(float mWrongAnswerCount) {
		this.mWrongAnswerCount = mWrongAnswerCount;
	}

	/**
	 * Returns whatever setPercentage last stored, 0.0 by default; it is not derived from
	 * mObtainedMarks or mPaperTotalMarks.
	 */
	public float getPercentage() {
		return mPercentage;
	}

	public void setPercentage(float mPercentage) {
		this.mPercentage = mPercentage;
	}

}

/*
 * Holds one question of a test together with the user's attempt at it, as a mutable bean filled
 * through setters and read through getters. Several of the getters carry @Override for IQuestion.
 * The question content sits beside the attempt state. The content covers text, type, level, up to
 * six options, marking values, paragraph and match columns, and explanation links. The attempt
 * state covers skip, submit, selected option, order, marks obtained, timing, sync and
 * solution-viewed flags. No method derives one field from another, so every value, including
 * whether the answer is correct, is whatever a caller last set.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.interfaces.IQuestion;

import java.util.ArrayList;

public class QuestionVo implements IDestroyable, IQuestion {
	private String mQuestionCode;
	private String mQuestionText;
	private String mQuestionType;
	private String mQuestionLevel;
	/**
	 * Options are six separate fields rather than a list, so a question with fewer options leaves
	 * the rest null, and code that walks them has to check each one.
	 */
	private String mOption1;
	private String mOption2;
	private String mOption3;
	private String mOption4;
	private String mOption5;
	private String mOption6;
	/**
	 * Marking values (right, wrong, skip, total and obtained marks) are held as Strings, so any
	 * scoring sum must parse them first; nothing here checks that they are numeric or non-null.
	 */
	private String mRightAns;
	private String mWrongAns;
	private String mSkipMarks;
	private String mParagraphCode;
	private String mParagraphText;
	private String mInstructions;
	private String mMatchA;
	private String mMatchB;
	private String mMatchC;
	/**
	 * Boolean flags default to false, so a freshly built question reads as not synced, not
	 * skipped, not submitted, not correct and with no explanation kinds available until a setter
	 * runs.
	 */
	private boolean mIsTextualExpl=false;
	private boolean mIsAnswerCorrect=false;
	private boolean mIsSync=false;
	private boolean mIsAVExpl=false;
	private boolean mIsTATExpl=false;
	private String mAnswerText;
	private String mExplanation;
	private String mProductContentCodeAV;
	private String mProductContentCodeTAT;
	/**
	 * Start and end times are plain Strings with no format check, and mQuestionDuration is only
	 * stored, never computed from them here.
	 */
	private String mStartTime;
	private String mEndTime;
	
	private boolean mIsSkip=false;
	private boolean mIsSubmit=false;
	/**
	 * Stays null until setMultipleSelectedOption runs; the getter hands back this same list, so
	 * callers adding to it change this question's selection.
	 */
	private ArrayList<Integer> mMultipleSelectedOption;
	
	private String mUserSelectedOption;
	private String mUserAnswerOptionOrder;
	private String mQuestionActivityID;
	private String mAttemptedAns;
	private String mQuestionmarks;
	private String mQuestionMarksObtained;
	private String mQuestionDuration;
	private ArrayList<String> mQuestionImageList;
	/**
	 * These three fields lack the m prefix and start with a capital letter; their setters assign
	 * without this. because the lower-case parameter names do not shadow them.
	 */
	private boolean IsAVSolnViewed;
	private boolean IsTATSolnViewed;
	private boolean IsTextualSolnViewed;
	
	public QuestionVo() {
	
	}
	
	/**
	 * Has an empty body, so calling it clears no field and releases neither list.
	 */
	public void destory() {
		
	}
	
	public String getInstructions() {
		return mInstructions;
	}
	
	/**
	 * The parameter shares the field's name, so this. is what makes the assignment reach the
	 * field; without it the parameter would be assigned to itself and the field would stay null.
	 */
	public void setInstructions(String mInstructions) {
		this.mInstructions = mInstructions;
	}
	
	public String getMatchA() {
		return mMatchA;
	}
	
	public void setMatchA(String mMatchA) {
		this.mMatchA = mMatchA;
	}
	
	public String getMatchB() {
		return mMatchB;
	}
	
	public void setMatchB(String mMatchB) {
		this.mMatchB = mMatchB;
	}
	
	public String getMatchC() {
		return mMatchC;
	}
	
	public void setMatchC(String mMatchC) {
		this.mMatchC = mMatchC;
	}
	
	@Override
	public String getQuestionCode() {
		return mQuestionCode;
	}
	
	public void setQuestionCode(String questionCode) {
		this.mQuestionCode = questionCode;
	}
	
	@Override
	public String getQuestionText() {
		return mQuestionText;
	}
	
	public void setQuestionText(String questionText) {
		this.mQuestionText = questionText;
	}
	
	@Override
	public String getQuestionType() {
		return mQuestionType;
	}
	
	public void setQuestionType(String questionType) {
		this.mQuestionType = questionType;
	}
	
	@Override
	public String getQuestionLevel() {
		return mQuestionLevel;
	}
	
	public void setQuestionLevel(String questionLevel) {
		this.mQuestionLevel = questionLevel;
	}
	
	@Override
	public String getOption1() {
		return mOption1;
	}
	
	public void setOption1(String option1) {
		this.mOption1 = option1;
	}
	
	@Override
	public String getOption2() {
		return mOption2;
	}
	
	public void setOption2(String option2) {
		this.mOption2 = option2;
	}
	
	@Override
	public String getOption3() {
		return mOption3;
	}
	
	public void setOption3(String option3) {
		this.mOption3 = option3;
	}
	
	@Override
	public String getOption4() {
		return mOption4;
	}
	
	public void setOption4(String option4) {
		this.mOption4 = option4;
	}
	
	@Override
	public String getOption5() {
		return mOption5;
	}
	
	public void setOption5(String option5) {
		this.mOption5 = option5;
	}
	
	@Override
	public String getOption6() {
		return mOption6;
	}
	
	public void setOption6(String option6) {
		this.mOption6 = option6;
	}
	
	@Override
	public String getRightAns() {
		return mRightAns;
	}
	
	public void setRightAns(String rightAns) {
		this.mRightAns = rightAns;
	}
	
	@Override
	public String getWrongAns() {
		return mWrongAns;
	}
	
	public void setWrongAns(String wrongAns) {
		this.mWrongAns = wrongAns;
	}
	
	@Override
	public String getSkipMarks() {
		return mSkipMarks;
	}
	
	public void setSkipMarks(String skipMarks) {
		this.mSkipMarks = skipMarks;
	}
	
	@Override
	public String getParagraphCode() {
		return mParagraphCode;
	}
	
	public void setParagraphCode(String paragraphCode) {
		this.mParagraphCode = paragraphCode;
	}
	
	@Override
	public String getParagraphText() {
		return mParagraphText;
	}
	
	public void setParagraphText(String paragraphText) {
		this.mParagraphText = paragraphText;
	}

	@Override
	public boolean IsTextualExpl() {
		return mIsTextualExpl;
	}

	public void setTextualExpl(boolean mIsTextualExpl) {
		this.mIsTextualExpl = mIsTextualExpl;
	}
	
	@Override
	public boolean IsAVExpl() {
		return mIsAVExpl;
	}

	public void setAVExpl(boolean mIsAVExpl) {
		this.mIsAVExpl = mIsAVExpl;
	}
	
	@Override
	public boolean IsTATExpl() {
		return mIsTATExpl;
	}

	public void setTATExpl(boolean mIsTATExpl) {
		this.mIsTATExpl = mIsTATExpl;
	}
	
	@Override
	public String getAnswerText() {
		return mAnswerText;
	}

	public void setAnswerText(String mAnswerText) {
		this.mAnswerText = mAnswerText;
	}
	
	@Override
	public String getExplanation() {
		return mExplanation;
	}

	public void setExplanation(String explanation) {
		this.mExplanation = explanation;
	}
	
	@Override
	public String getProductContentCodeAV() {
		return mProductContentCodeAV;
	}

	public void setProductContentCodeAV(String mProductContentCodeAV) {
		this.mProductContentCodeAV = mProductContentCodeAV;
	}
	
	@Override
	public String getProductContentCodeTAT() {
		return mProductContentCodeTAT;
	}

	public void setProductContentCodeTAT(String productContentCodeTAT) {
		this.mProductContentCodeTAT = productContentCodeTAT;
	}
	
	@Override
	public String getStartTime() {
		return mStartTime;
	}

	public void setStartTime(String mStartTime) {
		this.mStartTime = mStartTime;
	}
	
	@Override
	public String getEndTime() {
		return mEndTime;
	}

	public void setEndTime(String endTime) {
		this.mEndTime = endTime;
	}
	
	@Override
	public boolean getIsSync() {
		return mIsSync;
	}
	
	public void setIsSync(boolean mIsSync) {
		this.mIsSync = mIsSync;
	}
	
	/**
	 * Skip and submit flags are independent: nothing here clears one when the other is set, so
	 * both can be true at once.
	 */
	public boolean IsSkip() {
		return mIsSkip;
	}

	public void setIsSkip(boolean mIsSkip) {
		this.mIsSkip = mIsSkip;
	}
	
	public boolean IsSubmit() {
		return mIsSubmit;
	}

	public void setIsSubmit(boolean mIsSubmit) {
		this.mIsSubmit = mIsSubmit;
	}
	
	/**
	 * Reads mUserSelectedOption; the accessor names differ from the field name, so search by
	 * either when tracing the stored choice.
	 */
	public String getSelectedOptionNo() {
		return mUserSelectedOption;
	}

	public void setSelectedOptionNo(String mUserSelectedOption) {
		this.mUserSelectedOption = mUserSelectedOption;
	}
	
	
	public String getUserAnswerOrder() {
		return mUserAnswerOptionOrder;
	}
	
	public void setUserAnswerOrder(String mUserAnswerOptionOrder) {
		this.mUserAnswerOptionOrder = mUserAnswerOptionOrder;
	}

	public String getQuestionActivityID() {
		return mQuestionActivityID;
	}

	public void setQuestionActivityID(String mQuestionActivityID) {
		this.mQuestionActivityID = mQuestionActivityID;
	}

	/**
	 * Returns only the stored flag; no comparison with mRightAns or mAttemptedAns happens here.
	 */
	public boolean isIsAnswerCorrect() {
		return mIsAnswerCorrect;
	}

	public void setIsAnswerCorrect(boolean mIsAnswerCorrect) {
		this.mIsAnswerCorrect = mIsAnswerCorrect;
	}

	public String getAttemptedAns() {
		return mAttemptedAns;
	}

	public void setAttemptedAns(String mAttemptedAns) {
		this.mAttemptedAns = mAttemptedAns;
	}

	public String getQuestionDuration() {
		return mQuestionDuration;
	}

	public void setQuestionDuration(String mQuestionDuration) {
		this.mQuestionDuration = mQuestionDuration;
	}

	public String getQuestionmarks() {
		return mQuestionmarks;
	}

	public void setQuestionmarks(String mQuestionmarks) {
		this.mQuestionmarks = mQuestionmarks;
	}

	public String getQuestionMarksObtained() {
		return mQuestionMarksObtained;
	}

	public void setQuestionMarksObtained(String mQuestionMarksObtained) {
		this.mQuestionMarksObtained = mQuestionMarksObtained;
	}

	public boolean isAVSolnViewed() {
		return IsAVSolnViewed;
	}

	public void setIsAVSolnViewed(boolean isAVSolnViewed) {
		IsAVSolnViewed = isAVSolnViewed;
	}

	public boolean isTATSolnViewed() {
		return IsTATSolnViewed;
	}

	public void setIsTATSolnViewed(boolean isTATSolnViewed) {
		IsTATSolnViewed = isTATSolnViewed;
	}

	public boolean isTextualSolnViewed() {
		return IsTextualSolnViewed;
	}

	public void setIsTextualSolnViewed(boolean isTextualSolnViewed) {
		IsTextualSolnViewed = isTextualSolnViewed;
	}

	/**
	 * Returns the stored list itself, null if never set; the setter keeps the caller's list rather
	 * than copying it, so later edits to that list show through here.
	 */
	public ArrayList<String> getQuestionImageList() {
		return mQuestionImageList;
	}

	public void setQuestionImageList(ArrayList<String> mQuestionImageList) {
		this.mQuestionImageList = mQuestionImageList;
	}

	public ArrayList<Integer> getMultipleSelectedOption() {
		return mMultipleSelectedOption;
	}

	public void setMultipleSelectedOption(
			ArrayList<Integer> mMultipleSelectedOption) {
		this.mMultipleSelectedOption = mMultipleSelectedOption;
	}
		
}

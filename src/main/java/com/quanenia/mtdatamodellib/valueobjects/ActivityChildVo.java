/*
 * Holds one row of activity data: text values for a module, content type, marks and a test, plus
 * one boolean expand flag. Each accessor reads or writes a single field with no checks or
 * conversion. Fields stay null, or false, until set, and any value, including an empty string, is
 * kept as given. It implements Serializable without declaring a serialVersionUID, so Java derives
 * one from the class shape, and adding or renaming a field changes it.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import java.io.Serializable;

public class ActivityChildVo implements Serializable {

	private String mModuleCode, mProductContentCode, mContentTypeCode, mModuleName, AVLectureCount, mObtainedMarks, mTotalMarks, mPercentage;
	/**
	 * Defaults to false and is read through ismIsExPanded and written through setmIsExPanded.
	 */
	private boolean mIsExpanded;
	private String mTestName;
	private String mTestCode;
	private String mTestCategoryName;
	private String mTestSolutionStatus;
	
	public String getModuleCode() {
		return mModuleCode;
	}
	public void setModuleCode(String mModuleCode) {
		this.mModuleCode = mModuleCode;
	}
	public String getProductContentCode() {
		return mProductContentCode;
	}
	public void setProductContentCode(String mProductContentCode) {
		this.mProductContentCode = mProductContentCode;
	}
	public String getContentTypeCode() {
		return mContentTypeCode;
	}
	public void setContentTypeCode(String mContentTypeCode) {
		this.mContentTypeCode = mContentTypeCode;
	}
	public String getModuleName() {
		return mModuleName;
	}
	public void setModuleName(String moduleName) {
		this.mModuleName = moduleName;
	}
	public String getAVLEctureCount() {
		return AVLectureCount;
	}
	public void setAVLEctureCount(String aVLEctureCount) {
		AVLectureCount = aVLEctureCount;
	}
	public boolean ismIsExPanded() {
		return mIsExpanded;
	}
	public void setmIsExPanded(boolean mIsExPanded) {
		this.mIsExpanded = mIsExPanded;
	}
	/**
	 * Marks are kept as strings and nothing here relates them to each other. Setting obtained "45"
	 * and total "50" leaves getPercentage null until setPercentage is called, so callers must
	 * parse values and derive the percentage themselves.
	 */
	public String getObtainedMarks() {
		return mObtainedMarks;
	}
	public void setObtainedMarks(String mObtainedMarks) {
		this.mObtainedMarks = mObtainedMarks;
	}
	public String getTotalMarks() {
		return mTotalMarks;
	}
	public void setTotalMarks(String mTotalMarks) {
		this.mTotalMarks = mTotalMarks;
	}
	public String getPercentage() {
		return mPercentage;
	}
	public void setPercentage(String mPercentage) {
		this.mPercentage = mPercentage;
	}
	public String getTestName() {
		return mTestName;
	}
	public void setTestName(String mTestName) {
		this.mTestName = mTestName;
	}
	public String getmTestCode() {
		return mTestCode;
	}
	public void setmTestCode(String mTestCode) {
		this.mTestCode = mTestCode;
	}
	public String getmTestCategoryName() {
		return mTestCategoryName;
	}
	public void setmTestCategoryName(String mTestCategoryName) {
		this.mTestCategoryName = mTestCategoryName;
	}
	public String getmTestSolutionStatus() {
		return mTestSolutionStatus;
	}
	public void setmTestSolutionStatus(String mTestSolutionStatus) {
		this.mTestSolutionStatus = mTestSolutionStatus;
	}
}

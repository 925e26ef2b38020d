/*
 * Holds one student's correction summary for a subjective test as a plain mutable bean. It carries
 * identifying codes, audit fields, marks, dates, a status and the answer sheets that belong to the
 * summary. Each field is set and read through its own accessor pair, with no validation,
 * conversion or derived value, so any rule about format or consistency lives with the caller.
 * String fields start as null, the two int flags as 0, and the answer-sheet list as null until a
 * setter runs.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import java.util.ArrayList;

/**
 * Defines no equals or hashCode, so two summaries with identical codes are still distinct objects
 * in sets and as map keys.
 */
public class SubjectiveTestSummaryVo {

    private String mCenterCode;
    private String mBatchCode;
    private String mProductCode;
    private String mProductContentCode;
    private String mCreatedBy;
    private String mCreatedOn;
    private String mModifiedBy;
    private String mModifiedOn;
    /**
     * Stored as an int rather than a boolean; the class gives no meaning to any value, and a fresh
     * object reads 0.
     */
    private int mIsDeleted;
    /**
     * Both mark totals are kept as text, so a caller comparing or summing them must parse them
     * first, for example "40" and "32" rather than 40 and 32.
     */
    private String mTotalPaperMark;
    private String mTotalMarksScored;
    /**
     * Correction and submission dates are plain strings with no format check, so ordering them
     * needs parsing by the caller.
     */
    private String mCorrectionDate;
    private String mSubmissionDate;
    private String mCorrectionStatus;
    private String mStudentUserCode;
    private String mTestCode;
    private String mTestTypeCode;
    /**
     * Another int flag that defaults to 0 and changes only through setIsSynced.
     */
    private int mIsSynced;
    private String mAnswersheetId;
    private String mProductContantName;

    private String mCorrectBy;

    /**
     * These accessors come before the declaration of mSubjPaperCorrectionSummaryId; Java allows
     * this because field order does not affect access from methods.
     */
    public String getSubjPaperCorrectionSummaryId() {
        return mSubjPaperCorrectionSummaryId;
    }

    public void setSubjPaperCorrectionSummaryId(String mSubjPaperCorrectionSummaryId) {
        this.mSubjPaperCorrectionSummaryId = mSubjPaperCorrectionSummaryId;
    }

    private String mSubjPaperCorrectionSummaryId;

    /**
     * Answer sheets grouped under this summary; the field is null until setAnswersheetList is
     * called.
     */
    private ArrayList<SubjectiveAnswersheetVo> mAnswersheetList;

    public String getBatchCode() {
        return mBatchCode;
    }

    public void setBatchCode(String mBatchCode) {
        this.mBatchCode = mBatchCode;
    }

    public String getCenterCode() {
        return mCenterCode;
    }

    public void setCenterCode(String mCenterCode) {
        this.mCenterCode = mCenterCode;
    }

    public String getCorrectBy() {
        return mCorrectBy;
    }

    public void setCorrectBy(String mCorrectBy) {
        this.mCorrectBy = mCorrectBy;
    }

    public String getCorrectionDate() {
        return mCorrectionDate;
    }

    public void setCorrectionDate(String mCorrectionDate) {
        this.mCorrectionDate = mCorrectionDate;
    }

    public String getCorrectionStatus() {
        return mCorrectionStatus;
    }

    public void setCorrectionStatus(String mCorrectionStatus) {
        this.mCorrectionStatus = mCorrectionStatus;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public void setCreatedBy(String mCreatedBy) {
        this.mCreatedBy = mCreatedBy;
    }

    public String getCreatedOn() {
        return mCreatedOn;
    }

    public void setCreatedOn(String mCreatedOn) {
        this.mCreatedOn = mCreatedOn;
    }

    public int getIsDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(int mIsDeleted) {
        this.mIsDeleted = mIsDeleted;
    }

    public String getModifiedBy() {
        return mModifiedBy;
    }

    public void setModifiedBy(String mModifiedBy) {
        this.mModifiedBy = mModifiedBy;
    }

    public String getModifiedOn() {
        return mModifiedOn;
    }

    public void setModifiedOn(String mModifiedOn) {
        this.mModifiedOn = mModifiedOn;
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

    public String getStudentUserCode() {
        return mStudentUserCode;
    }

    public void setStudentUserCode(String mStudentUserCode) {
        this.mStudentUserCode = mStudentUserCode;
    }

    public String getSubmissionDate() {
        return mSubmissionDate;
    }

    public void setSubmissionDate(String mSubmissionDate) {
        this.mSubmissionDate = mSubmissionDate;
    }

    public String getTestCode() {
        return mTestCode;
    }

    public void setTestCode(String mTestCode) {
        this.mTestCode = mTestCode;
    }

    public String getTestTypeCode() {
        return mTestTypeCode;
    }

    public void setTestTypeCode(String mTestTypeCode) {
        this.mTestTypeCode = mTestTypeCode;
    }

    public String getTotalMarksScored() {
        return mTotalMarksScored;
    }

    public void setTotalMarksScored(String mTotalMarksScored) {
        this.mTotalMarksScored = mTotalMarksScored;
    }

    public String getTotalPaperMark() {
        return mTotalPaperMark;
    }

    public void setTotalPaperMark(String mTotalPaperMark) {
        this.mTotalPaperMark = mTotalPaperMark;
    }



    public ArrayList<SubjectiveAnswersheetVo> getAnswersheetList() {
        return mAnswersheetList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list are seen through
     * this object, as are changes to the list that getAnswersheetList returns.
     */
    public void setAnswersheetList(ArrayList<SubjectiveAnswersheetVo> mAnswersheetList) {
        this.mAnswersheetList = mAnswersheetList;
    }

    public int getIsSynced() {
        return mIsSynced;
    }

    public void setIsSynced(int mIsSynced) {
        this.mIsSynced = mIsSynced;
    }

    public String getAnswersheetId() {
        return mAnswersheetId;
    }

    public void setAnswersheetId(String mAnswersheetId) {
        this.mAnswersheetId = mAnswersheetId;
    }

    public String getProductContantName() {
        return mProductContantName;
    }

    /**
     * Like the other setters, it passes null and empty values through unchanged.
     */
    public void setProductContantName(String mProductContantName) {
        this.mProductContantName = mProductContantName;
    }
}

/*
 * Holds one page of a subjective answer sheet. It keeps local, summary and server ids, the page
 * image as a Bitmap plus its file path and name, correction details, audit fields, and deleted and
 * synced flags. Every field is set and read through a plain accessor pair with no checks or
 * derived values. Keeping the Bitmap and the path consistent with each other is therefore left to
 * callers. It has no JSON annotations.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import android.graphics.Bitmap;

public class SubjectiveAnswersheetVo {

    private String mAnswersheetId;
    private String mSubjPaperCorrectionSummaryId;
    private String mSubjAnswerSheetServerID;
    /**
     * Null until set; the object keeps a reference to the Bitmap, so its pixel memory stays
     * reachable as long as this object does.
     */
    private Bitmap mAnswersheetImage=null;
    private String mCorrectionDetails;
    /**
     * Defaults to 0, so a page never given a sequence number cannot be told apart from one
     * numbered 0.
     */
    private int mSheetSequenceNo=0;
    /**
     * Created and modified timestamps are plain Strings with no format enforced.
     */
    private String mCreatedBy;
    private String mCreatedOn;
    private String mModifiedBy;
    private String mModifiedOn;
    /**
     * Deleted and synced are ints, not booleans; both start at 0, and nothing here limits them to
     * 0 or 1.
     */
    private int mIsDeleted;
    private String mTestTypeCode;
    private String mAnswersheetImagePath;
    private String mAnswersheetImageName;
    private int mIsSynced=0;
    private String mTestCode;

    public Bitmap getAnswersheetImage() {
        return mAnswersheetImage;
    }
    public void setAnswersheetImage(Bitmap mAnswersheetImage) {
        this.mAnswersheetImage = mAnswersheetImage;
    }
    public String getCorrectionDetails() {
        return mCorrectionDetails;
    }
    public void setCorrectionDetails(String mCorrectionDetails) {
        this.mCorrectionDetails = mCorrectionDetails;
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
    public String getAnswersheetId() {
        return mAnswersheetId;
    }
    public void setAnswersheetId(String AnswersheetId) {
        this.mAnswersheetId = AnswersheetId;
    }
    public int  getIsDeleted() {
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
    public int getSheetSequenceNo() {
        return mSheetSequenceNo;
    }
    public void setSheetSequenceNo(int mSheetSequenceNo) {
        this.mSheetSequenceNo = mSheetSequenceNo;
    }
    public String getSubjPaperCorrectionSummaryId() {
        return mSubjPaperCorrectionSummaryId;
    }
    public void setSubjPaperCorrectionSummaryId(String mSubjPaperCorrectionSummaryId) {
        this.mSubjPaperCorrectionSummaryId = mSubjPaperCorrectionSummaryId;
    }
    public String getTestTypeCode() {
        return mTestTypeCode;
    }
    public void setTestTypeCode(String mTestTypeCode) {
        this.mTestTypeCode = mTestTypeCode;
    }

    public String getAnswersheetImagePath() {
        return mAnswersheetImagePath;
    }

    public void setAnswersheetImagePath(String mAnswersheetImagePath) {
        this.mAnswersheetImagePath = mAnswersheetImagePath;
    }

    public String getAnswersheetImageName() {
        return mAnswersheetImageName;
    }

    public void setAnswersheetImageName(String mAnswersheetImageName) {
        this.mAnswersheetImageName = mAnswersheetImageName;
    }

    public int getIsSynced() {
        return mIsSynced;
    }

    public void setIsSynced(int mIsSynced) {
        this.mIsSynced = mIsSynced;
    }

    public String getTestCode() {
        return mTestCode;
    }

    public void setTestCode(String mTestCode) {
        this.mTestCode = mTestCode;
    }

    public String getSubjAnswerSheetServerID() {
        return mSubjAnswerSheetServerID;
    }

    /**
     * Writes the server id field, though the parameter is named SubjAnswerSheetID.
     */
    public void setSubjAnswerSheetServerID(String SubjAnswerSheetID) {
        this.mSubjAnswerSheetServerID = SubjAnswerSheetID;
    }
}

/*
 * Holds one answer-sheet image record as plain fields with getters and setters. The fields cover
 * its ids, the image path and name, correction details, audit names and dates, sync and delete
 * markers, and sequence values. Shorter alias methods at the end read or write the same fields as
 * the longer accessors, so either name sees the same value. Nothing is checked or derived: each
 * setter stores exactly what it is given, including null.
 */
package app.model3;

import android.graphics.Bitmap;

public class AnswerSheet {
    private String mAnswersheetId;
    private String mAnswersheetImagePath;
    private String mAnswersheetImageName;
    private String mSubjAnswerSheetServerID;
    private String mCorrectionDetails;
    private String mModifiedBy;
    private String mModifiedOn;
    private String mCreatedBy;
    private String mCreatedOn;
    /**
     * These markers are ints, not booleans, and the class applies no range check. Callers decide
     * what each number means.
     */
    private int mIsSynced;
    private int mIsDeleted;
    private int mSheetSequenceNo;
    /**
     * Although named like a label, this is an int kept apart from mSheetSequenceNo. setSequence
     * writes only the number, so this stays at 0 until setSheetSequenceName is called.
     */
    private int mSheetSequenceName;
    private Bitmap mAnswersheetImage;

    public void setSheetSequenceName(int mSheetSequenceName) {
        this.mSheetSequenceName = mSheetSequenceName;
    }

    public void setSheetSequenceNo(int mSheetSequenceNo) {
        this.mSheetSequenceNo = mSheetSequenceNo;
    }

    public void setSubjAnswerSheetServerID(String mSubjAnswerSheetServerID) {
        this.mSubjAnswerSheetServerID = mSubjAnswerSheetServerID;
    }

    /**
     * CorrectionBatch has a field with this same name, and getSummaryId in both classes returns
     * it.
     */
    public void setSubjPaperCorrectionSummaryId(String mSubjPaperCorrectionSummaryId) {
        this.mSubjPaperCorrectionSummaryId = mSubjPaperCorrectionSummaryId;
    }

    public void setTestCode(String mTestCode) {
        this.mTestCode = mTestCode;
    }

    public void setTestTypeCode(String mTestTypeCode) {
        this.mTestTypeCode = mTestTypeCode;
    }

    /**
     * These fields are declared below the setters that use them, which Java allows; their place in
     * the class has no effect on access.
     */
    private String mSubjPaperCorrectionSummaryId;
    private String mTestTypeCode;
    private String mTestCode;

    public String getAnswersheetId() {
        return mAnswersheetId;
    }

    public String getAnswersheetImageName() {
        return mAnswersheetImageName;
    }

    public String getAnswersheetImagePath() {
        return mAnswersheetImagePath;
    }

    public String getCorrectionDetails() {
        return mCorrectionDetails;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public String getCreatedOn() {
        return mCreatedOn;
    }

    public int getIsDeleted() {
        return mIsDeleted;
    }

    public int getIsSynced() {
        return mIsSynced;
    }

    public String getModifiedBy() {
        return mModifiedBy;
    }

    public String getModifiedOn() {
        return mModifiedOn;
    }

    public int getSheetSequenceName() {
        return mSheetSequenceName;
    }

    public int getSheetSequenceNo() {
        return mSheetSequenceNo;
    }

    public String getSubjAnswerSheetServerID() {
        return mSubjAnswerSheetServerID;
    }

    public String getSubjPaperCorrectionSummaryId() {
        return mSubjPaperCorrectionSummaryId;
    }

    public String getTestCode() {
        return mTestCode;
    }

    public String getTestTypeCode() {
        return mTestTypeCode;
    }

    public void setAnswersheetId(String answersheetId) {
        this.mAnswersheetId = answersheetId;
    }

    public void setAnswersheetImageName(String answersheetImageName) {
        this.mAnswersheetImageName = answersheetImageName;
    }

    /**
     * The argument is stored as the path string. The Bitmap field is not touched by this setter.
     */
    public void setAnswersheetImagePath(String answersheetImage) {
        this.mAnswersheetImagePath = answersheetImage;
    }

    public void setCorrectionDetails(String correctionDetails) {
        this.mCorrectionDetails = correctionDetails;
    }

    public void setCreatedBy(String createdBy) {
        this.mCreatedBy = createdBy;
    }

    public void setCreatedOn(String createdOn) {
        this.mCreatedOn = createdOn;
    }

    public void setIsDeleted(int isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    public void setIsSynced(int isSynced) {
        this.mIsSynced = isSynced;
    }

    public void setModifiedBy(String modifiedBy) {
        this.mModifiedBy = modifiedBy;
    }

    public void setModifiedOn(String modifiedOn) {
        this.mModifiedOn = modifiedOn;
    }

    /**
     * Differs from getAnswersheetId only by the capital S; both return mAnswersheetId.
     */
    public String getAnswerSheetId() {
        return getAnswersheetId();
    }

    /**
     * Returns the same field as getSubjPaperCorrectionSummaryId.
     */
    public String getSummaryId() {
        return mSubjPaperCorrectionSummaryId;
    }

    /**
     * Returns the server id, the same value as getSubjAnswerSheetServerID.
     */
    public String getReferenceId() {
        return mSubjAnswerSheetServerID;
    }

    public String getImagePath() {
        return getAnswersheetImagePath();
    }

    public void setAnswerSheetId(String value) { setAnswersheetId(value); }

    // Names the answer-sheet screens use, each handing on to its twin.
    public String getCorrectionData() { return getCorrectionDetails(); }
    /**
     * getCorrectionData and getAnnotationData both return mCorrectionDetails, so one
     * setCorrectionDetails call changes what both names report.
     */
    public String getAnnotationData() { return getCorrectionDetails(); }
    public void setImagePath(String value) { setAnswersheetImagePath(value); }
    public void setModifiedDate(String value) { setModifiedOn(value); }
    /**
     * Sets the sequence number, not mSheetSequenceName.
     */
    public void setSequence(int value) { setSheetSequenceNo(value); }
}

/*
 * Holds one correction summary for a student's test paper. It carries ids, product and content
 * codes, the correction status, audit names and dates, marks, and the list of AnswerSheet objects
 * for the paper. Marks are kept as Strings and every setter stores its argument unchanged. Alias
 * getters and setters at the end use the same fields as the longer accessors, and one pair adds a
 * test name. Screens set that name before opening the answer-sheet viewer.
 */
package app.model3;

import java.util.ArrayList;

public class CorrectionBatch {
    private String mCorrectionStatus;
    private String mCreatedBy;
    private String mCreatedOn;
    private int mIsDeleted;
    private int mIsSynced;
    private String mModifiedBy;
    private String mModifiedOn;
    private String mProductCode;
    /**
     * getSubject returns this field, so the subject shown for a batch is this product content
     * name.
     */
    private String mProductContantName;
    private String mProductContentCode;
    private String mStudentUserCode;
    private String mSubjPaperCorrectionSummaryId;
    private String mBatchCode;
    private String mSubmissionDate;
    private String mTestCode;
    private String mTestTypeCode;
    /**
     * Both marks are Strings. Numeric use needs parsing: with "42" scored of "50",
     * Integer.parseInt gives 42 and 50, so the percentage is 42 * 100 / 50 = 84. Parsing "" or
     * null throws NumberFormatException.
     */
    private String mTotalMarksScored;
    private String mTotalPaperMark;
    private String mCorrectionDate;
    private String mCorrectBy;
    private String mCenterCode;
    private String mAnswersheetId;
    /**
     * Null until setAnswersheetList or setAnswerSheets is called, so callers must check before
     * iterating. The setter keeps the caller's list itself, not a copy.
     */
    private ArrayList<AnswerSheet> mAnswersheetList;
    public void setCorrectionStatus(String mCorrectionStatus) {
        this.mCorrectionStatus = mCorrectionStatus;
    }

    public void setCreatedBy(String mCreatedBy) {
        this.mCreatedBy = mCreatedBy;
    }

    public void setCreatedOn(String mCreatedOn) {
        this.mCreatedOn = mCreatedOn;
    }

    public void setIsDeleted(int mIsDeleted) {
        this.mIsDeleted = mIsDeleted;
    }

    public void setModifiedBy(String mModifiedBy) {
        this.mModifiedBy = mModifiedBy;
    }

    public void setModifiedOn(String mModifiedOn) {
        this.mModifiedOn = mModifiedOn;
    }

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    public void setProductContantName(String mProductContantName) {
        this.mProductContantName = mProductContantName;
    }

    public void setProductContentCode(String mProductContentCode) {
        this.mProductContentCode = mProductContentCode;
    }

    public void setStudentUserCode(String mStudentUserCode) {
        this.mStudentUserCode = mStudentUserCode;
    }

    public void setSubjPaperCorrectionSummaryId(String mSubjPaperCorrectionSummaryId) {
        this.mSubjPaperCorrectionSummaryId = mSubjPaperCorrectionSummaryId;
    }

    public void setSubmissionDate(String mSubmissionDate) {
        this.mSubmissionDate = mSubmissionDate;
    }

    public void setTestCode(String mTestCode) {
        this.mTestCode = mTestCode;
    }

    public void setTestTypeCode(String mTestTypeCode) {
        this.mTestTypeCode = mTestTypeCode;
    }

    public void setTotalMarksScored(String mTotalMarksScored) {
        this.mTotalMarksScored = mTotalMarksScored;
    }

    public void setTotalPaperMark(String mTotalPaperMark) {
        this.mTotalPaperMark = mTotalPaperMark;
    }



    public ArrayList<AnswerSheet> getAnswersheetList() {
        return mAnswersheetList;
    }

    public String getBatchCode() {
        return mBatchCode;
    }

    public String getCenterCode() {
        return mCenterCode;
    }

    public String getCorrectBy() {
        return mCorrectBy;
    }

    public String getCorrectionDate() {
        return mCorrectionDate;
    }

    public String getCorrectionStatus() {
        return mCorrectionStatus;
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

    public String getModifiedBy() {
        return mModifiedBy;
    }

    public String getModifiedOn() {
        return mModifiedOn;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public String getProductContantName() {
        return mProductContantName;
    }

    public String getProductContentCode() {
        return mProductContentCode;
    }

    public String getStudentUserCode() {
        return mStudentUserCode;
    }

    public String getSubjPaperCorrectionSummaryId() {
        return mSubjPaperCorrectionSummaryId;
    }

    public String getSubmissionDate() {
        return mSubmissionDate;
    }

    public String getTestCode() {
        return mTestCode;
    }

    public String getTestTypeCode() {
        return mTestTypeCode;
    }

    public String getTotalMarksScored() {
        return mTotalMarksScored;
    }

    public String getTotalPaperMark() {
        return mTotalPaperMark;
    }

    public void setAnswersheetList(ArrayList<AnswerSheet> answersheetList) {
        this.mAnswersheetList = answersheetList;
    }

    public void setBatchCode(String batchCode) {
        this.mBatchCode = batchCode;
    }

    public void setCenterCode(String centerCode) {
        this.mCenterCode = centerCode;
    }

    public void setCorrectBy(String correctBy) {
        this.mCorrectBy = correctBy;
    }

    public void setCorrectionDate(String correctionDate) {
        this.mCorrectionDate = correctionDate;
    }

    /**
     * Same value as getSubjPaperCorrectionSummaryId. AnswerSheet has a getSummaryId that reads its
     * own field of the same name.
     */
    public String getSummaryId() {
        return mSubjPaperCorrectionSummaryId;
    }

    public String getSubject() {
        return mProductContantName;
    }

    /**
     * Returns the student user code.
     */
    public String getUserCode() {
        return mStudentUserCode;
    }

    /**
     * Plural twin of getTotalPaperMark; both return mTotalPaperMark.
     */
    public String getTotalPaperMarks() {
        return mTotalPaperMark;
    }

    /**
     * Returns mCorrectBy, the value setCorrectBy stored.
     */
    public String getCorrectedBy() {
        return mCorrectBy;
    }

    public java.util.ArrayList<AnswerSheet> getAnswerSheets() { return getAnswersheetList(); }
    public void setAnswerSheets(java.util.ArrayList<AnswerSheet> value) { setAnswersheetList(value); }
    /**
     * Writes the same summary id as setSubjPaperCorrectionSummaryId.
     */
    public void setCorrectionSummaryId(String value) { setSubjPaperCorrectionSummaryId(value); }

    // Names the chapter-test and class-schedule screens use; the test name is set by them before
    // the answer-sheet viewer is opened.
    private String mTestName;
    /**
     * Null until setTestName is called; no other field fills it. SelectableCorrectionBatch
     * declares its own mTestName and overrides both accessors. On that subclass, these methods use
     * its field, and this one stays null.
     */
    public String getTestName() { return mTestName; }
    public void setTestName(String value) { this.mTestName = value; }
    /**
     * Both return the raw mark strings, unparsed.
     */
    public String getObtainedMarks() { return getTotalMarksScored(); }
    public String getTotalMarks() { return getTotalPaperMark(); }
}

/*
 * Holds one user's lecture attendance: lecture and detail codes, the user, center and batch, in
 * and out times, a status, and a reason code with its text. It does not implement IDestroyable,
 * and every field is a string passed through unchanged.
 */
package com.quanenia.mtdatamodellib.valueobjects;

public class UserActivityLectureDetailVo {

	private String mLectureDetailsCode;
	private String mUserCode;
	private String mCenterCode;
	private String mBatchCode;
	/**
	 * In and out times are strings; nothing checks that either one is set or that the out time
	 * follows the in time.
	 */
	private String mInTime;
	private String mOutTime;
	private String mStatus;
	/**
	 * Reason code and reason text are stored separately, and this class never keeps them in step.
	 */
	private String mReasonCode;
	private String mReason;
	private String mLectureID;

	public String getLectureID() {
		return mLectureID;
	}

	public void setLectureID(String mLectureID) {
		this.mLectureID = mLectureID;
	}

	public String getUserCode() {
		return mUserCode;
	}

	public void setUserCode(String userCode) {
		this.mUserCode = userCode;
	}

	public String getLectureDetailsCode() {
		return mLectureDetailsCode;
	}

	public void setLectureDetailsCode(String lectureDetailsCode) {
		this.mLectureDetailsCode = lectureDetailsCode;
	}

	public String getCenterCode() {
		return mCenterCode;
	}

	public void setCenterCode(String centerCode) {
		this.mCenterCode = centerCode;
	}

	public String getBatchCode() {
		return mBatchCode;
	}

	public void setBatchCode(String batchCode) {
		this.mBatchCode = batchCode;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}

	public String getInTime() {
		return mInTime;
	}

	public void setInTime(String inTime) {
		this.mInTime = inTime;
	}

	public String getOutTime() {
		return mOutTime;
	}

	public void setOutTime(String outTime) {
		this.mOutTime = outTime;
	}

	public String getReasonCode() {
		return mReasonCode;
	}

	public void setReasonCode(String reasonCode) {
		this.mReasonCode = reasonCode;
	}

	public String getReason() {
		return mReason;
	}

	public void setReason(String reason) {
		this.mReason = reason;
	}

}

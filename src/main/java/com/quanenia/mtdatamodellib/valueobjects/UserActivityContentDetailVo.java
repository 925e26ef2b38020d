/*
 * Records one user's access to a product content item. It holds the user, center, batch, product
 * and content codes, when the item was accessed, for how long, and the summary record it belongs
 * to. All values are strings passed through the accessors unchanged.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;

public class UserActivityContentDetailVo implements IDestroyable {

	private String mUserActivityIndividualID;
	private String mUserCode;
	private String mCenterCode;
	private String mBatchCode;
	private String mProductCode;
	private String mProductContentCode;
	/**
	 * Access date and duration are free text with no unit or format enforced, so summing durations
	 * requires parsing by the caller.
	 */
	private String mAccessDate;
	private String mAccessDuration;
	private String mUSerActivitySummeryID;

	@Override
	public void destory() {

	}

	/**
	 * Reads mUserActivityIndividualID; the accessor names say UserActivityID while the field says
	 * Individual, but both refer to the same stored value.
	 */
	public String getUserActivityID() {
		return mUserActivityIndividualID;
	}

	public void setUserActivityID(String userActivityID) {
		this.mUserActivityIndividualID = userActivityID;
	}

	public String getUserCode() {
		return mUserCode;
	}

	public void setUserCode(String userCode) {
		this.mUserCode = userCode;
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

	public String getProductCode() {
		return mProductCode;
	}

	public void setProductCode(String productCode) {
		this.mProductCode = productCode;
	}

	public String getProductContentCode() {
		return mProductContentCode;
	}

	public void setProductContentCode(String productContentCode) {
		this.mProductContentCode = productContentCode;
	}

	public String getAccessDate() {
		return mAccessDate;
	}

	public void setAccessDate(String accessDate) {
		this.mAccessDate = accessDate;
	}

	public String getAccessDuration() {
		return mAccessDuration;
	}

	public void setAccessDuration(String accessDuration) {
		this.mAccessDuration = accessDuration;
	}

	/**
	 * Returns the id of the summary this detail is linked to, or null until it is set.
	 */
	public String getUSerActivitySummeryID() {
		return mUSerActivitySummeryID;
	}

	public void setUSerActivitySummeryID(String mUSerActivitySummeryID) {
		this.mUSerActivitySummeryID = mUSerActivitySummeryID;
	}

}

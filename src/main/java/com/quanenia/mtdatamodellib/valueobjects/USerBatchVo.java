/*
 * Links a user to a batch, together with the class-room product, product, center and a database
 * operation mode, as a mutable holder with no logic. The mode is typed as
 * MTConstants.RoboDatabaseOperationMode, so this class depends on that constants class.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.lorritra.MTConstants;

public class USerBatchVo implements IDestroyable {

	private String mUserBatchCode;
	private String mUserBatchName;
	private String mClassRoomProductCode;
	private String mProductCode;
	private String mCenterCode;
	private String mCenterName;
	private MTConstants.RoboDatabaseOperationMode mMode;
	private String mUserCode;

	/**
	 * Has an empty body, so calling it leaves every field unchanged.
	 */
	@Override
	public void destory() {

	}

	public String getUserBatchCode() {
		return mUserBatchCode;
	}

	public void setUserBatchCode(String mUserBatchCode) {
		this.mUserBatchCode = mUserBatchCode;
	}

	public String getUserBatchName() {
		return mUserBatchName;
	}

	public void setUserBatchName(String mUserBatchName) {
		this.mUserBatchName = mUserBatchName;
	}

	public String getClassRoomProductCode() {
		return mClassRoomProductCode;
	}

	public void setClassRoomProductCode(String mClassRoomProductCode) {
		this.mClassRoomProductCode = mClassRoomProductCode;
	}

	public String getCenterCode() {
		return mCenterCode;
	}

	public void setCenterCode(String mCenterCode) {
		this.mCenterCode = mCenterCode;
	}

	public String getCenterName() {
		return mCenterName;
	}

	public void setCenterName(String mCenterName) {
		this.mCenterName = mCenterName;
	}

	/**
	 * Returns the mode as set, or null on a new object; nothing here chooses a default.
	 */
	public MTConstants.RoboDatabaseOperationMode getMode() {
		return mMode;
	}

	public void setMode(MTConstants.RoboDatabaseOperationMode mMode) {
		this.mMode = mMode;
	}

	/**
	 * The product and user code accessors keep the field's m prefix in their names, so callers use
	 * getmProductCode, setmProductCode, getmUserCode and setmUserCode.
	 */
	public String getmProductCode() {
		return mProductCode;
	}

	public void setmProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}

	public String getmUserCode() {
		return mUserCode;
	}

	public void setmUserCode(String mUserCode) {
		this.mUserCode = mUserCode;
	}

}

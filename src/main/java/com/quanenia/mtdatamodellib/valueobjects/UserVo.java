package com.quanenia.mtdatamodellib.valueobjects;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.interfaces.IUser;

import java.util.ArrayList;

/**
 * This class is used to hold all user details required to perform database
 * operation
 */
public class UserVo implements IDestroyable, IUser {

    /**
     * Every field is text, including fees, payments, dates and the port number. Nothing here keeps
     * the amounts consistent. For example, a total of 10000 with 4000 paid gives 6000 pending only
     * if the caller sets that.
     */
    private String mUserCode, mCustomerCode, mCurrentCenter, mDateOfAdmission,
            mTotalFees, mPaymentMade, mPaymentPending, mJoiningCenter, mFName,
            mMName, mLName, mEmailId, mContactNo1, mContactNo2, mLocation,
            mPromoCode, mPincode, mCityCode, mCityName, mStateCode, mStateName,
            mCountryCode, mCountryName, mSBEntryCode, mLoginId, mPassword,
            mStudentCode, mDeviceOS, mDeviceName, mDeviceMacId, mDeviceModel,
            mDevicePlatform, mDeviceSerialNo, mDeviceVersion, mDeviceWifiMac,
            mAppVersion, mAcademicYear, mDistributedDomainName,
            mDistributedPortNo, mCloudDomainName, mLastSyncDT, mSchoolName,
            mCenterCode,mStrOTP, mAddress;

    /**
     * Null until setUserProductDetails is called. The list is stored and returned as the same
     * reference, so changes through the getter show up here.
     */
    private ArrayList<UserProductVo> mUserProductDetails;

    /*
     * (non-Javadoc)
     *
     * @see
     * com.quanenia.mtdatamodellib.interfaces.IUser#getCustomerCode()
     */
    @Override
    public String getCustomerCode() {
        return mCustomerCode;
    }

    public void setCustomerCode(String mCustomerCode) {
        this.mCustomerCode = mCustomerCode;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getUserCode()
     */
    @Override
    public String getUserCode() {

        return mUserCode;
    }

    public void setUserCode(String mUserCode) {

        this.mUserCode = mUserCode;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.quanenia.mtdatamodellib.interfaces.IUser#getCurrentCenter()
     */
    @Override
    public String getCurrentCenter() {
        // The current center, joining center and mCenterCode are three separate fields. Setting
        // one never updates the others.
        return mCurrentCenter;
    }

    public void setCurrentCenter(String mCurrentCenter) {
        this.mCurrentCenter = mCurrentCenter;
    }

    // DateOfAdmission 

    /*
     * (non-Javadoc)
     *
     * @see
     * com.quanenia.mtdatamodellib.interfaces.IUser#getDateOfAdmission()
     */

    @Override
    public String getDateOfAdmission() {
        return mDateOfAdmission;
    }

    public void setDateOfAdmission(String mDateOfAdmission) {
        this.mDateOfAdmission = mDateOfAdmission;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getTotalFees()
     */
    @Override
    public String getTotalFees() {
        return mTotalFees;
    }

    public void setTotalFees(String mTotalFees) {
        this.mTotalFees = mTotalFees;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getPaymentMade()
     */
    @Override
    public String getPaymentMade() {
        return mPaymentMade;
    }

    public void setPaymentMade(String mPaymentMade) {
        this.mPaymentMade = mPaymentMade;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.quanenia.mtdatamodellib.interfaces.IUser#getPaymentPending()
     */
    @Override
    public String getPaymentPending() {
        // Stored as given. It is not worked out from total fees and payment made.
        return mPaymentPending;
    }

    public void setPaymentPending(String mPaymentPending) {
        this.mPaymentPending = mPaymentPending;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.quanenia.mtdatamodellib.interfaces.IUser#getJoiningCenter()
     */
    @Override
    public String getJoiningCenter() {
        return mJoiningCenter;
    }

    public void setJoiningCenter(String mJoiningCenter) {
        this.mJoiningCenter = mJoiningCenter;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getFName()
     */
    @Override
    public String getFName() {
        return mFName;
    }

    public void setFName(String mFName) {
        this.mFName = mFName;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getMName()
     */
    @Override
    public String getMName() {
        return mMName;
    }

    public void setMName(String mMName) {
        this.mMName = mMName;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getLName()
     */
    @Override
    public String getLName() {
        return mLName;
    }

    public void setLName(String mLName) {
        this.mLName = mLName;
    }

    /**
     * This method is used to return user's EmailId details
     */
    @Override
    public String getEmailId() {
        return mEmailId;
    }

    public void setEmailId(String mEmailId) {
        this.mEmailId = mEmailId;
    }

    /**
     * This method is used to return user's Contact no 1 details
     */
    @Override
    public String getContactNo1() {
        return mContactNo1;
    }

    public void setContactNo1(String mContactNo1) {
        this.mContactNo1 = mContactNo1;
    }

    /**
     * This method is used to return user's Contact no 2 details
     */
    @Override
    public String getContactNo2() {
        return mContactNo2;
    }

    public void setContactNo2(String mContactNo2) {
        this.mContactNo2 = mContactNo2;
    }

    /**
     * This method is used to return user's Location details
     */
    @Override
    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    /**
     * This method is used to return user's Pincode details
     */
    @Override
    public String getPincode() {
        return mPincode;
    }

    /**
     * The value set here is read back through getPincode.
     */
    public void setmPincode(String mPincode) {
        this.mPincode = mPincode;
    }

    /**
     * This method is used to return user's city code details
     */
    @Override
    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String mCityCode) {
        this.mCityCode = mCityCode;
    }

    /**
     * This method is used to return user's City name details
     */
    @Override
    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String mCityName) {
        this.mCityName = mCityName;
    }

    /**
     * This method is used to return user's state code details
     */
    @Override
    public String getStateCode() {
        return mStateCode;
    }

    public void setStateCode(String mStateCode) {
        this.mStateCode = mStateCode;
    }

    /**
     * This method is used to return user's State name details
     */
    @Override
    public String getStateName() {
        return mStateName;
    }

    public void setStateName(String mStateName) {
        this.mStateName = mStateName;
    }

    /**
     * This method is used to return user's Country code details
     */
    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String mCountryCode) {
        this.mCountryCode = mCountryCode;
    }

    /**
     * This method is used to return user's Country name details
     */
    @Override
    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String mCountryName) {
        this.mCountryName = mCountryName;
    }

    /**
     * This method is used to return user's SBEntryCode details
     */
    @Override
    public String getSBEntryCode() {
        return mSBEntryCode;
    }

    public void setSBEntryCode(String mSBEntryCode) {
        this.mSBEntryCode = mSBEntryCode;
    }

    /**
     * This method is used to return Student's code details
     */
    @Override
    public String getStudentCode() {
        return mStudentCode;
    }

    public void setStudentCode(String mStudentCode) {
        this.mStudentCode = mStudentCode;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getLoginId()
     */
    @Override
    public String getLoginId() {
        return mLoginId;
    }

    public void setLoginId(String mLoginId) {
        this.mLoginId = mLoginId;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getPassword()
     */
    @Override
    public String getPassword() {
        // Returns the value exactly as it was set. Nothing in this class changes it.
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    // Device log details

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getDeviceOS()
     */
    @Override
    public String getDeviceOS() {
        return mDeviceOS;
    }

    public void setDeviceOS(String mDeviceOS) {
        this.mDeviceOS = mDeviceOS;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getDeviceMacId()
     */
    @Override
    public String getDeviceMacId() {
        return mDeviceMacId;
    }

    public void setDeviceMacId(String mDeviceMacId) {
        this.mDeviceMacId = mDeviceMacId;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getDeviceName()
     */
    @Override
    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getDeviceModel()
     */
    @Override
    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String mDeviceModel) {
        this.mDeviceModel = mDeviceModel;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getDevicePlatform()
     */
    @Override
    public String getDevicePlatform() {
        return mDevicePlatform;
    }

    public void setDevicePlatform(String mDevicePlatform) {
        this.mDevicePlatform = mDevicePlatform;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getDeviceSerialNo()
     */
    @Override
    public String getDeviceSerialNo() {
        return mDeviceSerialNo;
    }

    public void setDeviceSerialNo(String mDeviceSerialNo) {
        this.mDeviceSerialNo = mDeviceSerialNo;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getDeviceVersion()
     */
    @Override
    public String getDeviceVersion() {
        return mDeviceVersion;
    }

    public void setDeviceVersion(String mDeviceVersion) {
        this.mDeviceVersion = mDeviceVersion;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getDeviceWifiMac()
     */
    @Override
    public String getDeviceWifiMac() {
        return mDeviceWifiMac;
    }

    public void setDeviceWifiMac(String mDeviceWifiMac) {
        this.mDeviceWifiMac = mDeviceWifiMac;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getAppVersion()
     */
    @Override
    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }

    /**
     * This method is used to return Student's Academic year details
     */
    @Override
    public String getAcademicYear() {
        return mAcademicYear;
    }

    public void setAcademicYear(String mAcademicYear) {
        this.mAcademicYear = mAcademicYear;
    }

    /**
     * This method is used to return Student device's Distributed domain name
     * details
     */
    @Override
    public String getDistributedDomainName() {
        return mDistributedDomainName;
    }

    public void setDistributedDomainName(String mDistributedDomainName) {
        this.mDistributedDomainName = mDistributedDomainName;
    }

    /**
     * This method is used to return Student device's Distributed port no
     * details
     */
    @Override
    public String getDistributedPortNo() {
        // Kept as text, so callers must parse it before use as a number. It reads as null if never
        // set.
        return mDistributedPortNo;
    }

    public void setDistributedPortNo(String mDistributedPortNo) {
        this.mDistributedPortNo = mDistributedPortNo;
    }

    /**
     * This method is used to return Student device's Cloud domain name details
     */
    @Override
    public String getCloudDomainName() {
        return mCloudDomainName;
    }

    public void setCloudDomainName(String mCloudDomainName) {
        this.mCloudDomainName = mCloudDomainName;
    }

    // Sync detail

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getLastSyncDT()
     */
    @Override
    public String getLastSyncDT() {
        // Kept as text and null until set. This class never updates it after a sync.
        return mLastSyncDT;
    }

    public void setLastSyncDT(String mLastSyncDT) {
        this.mLastSyncDT = mLastSyncDT;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getPromoCode()
     */

    @Override
    public String getPromoCode() {
        return mPromoCode;
    }

    public void setPromoCode(String mPromoCode) {
        this.mPromoCode = mPromoCode;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IDestroyable#destory()
     */
    @Override
    public void destory() {

    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IUser#getSchoolName()
     */
    @Override
    public String getSchoolName() {
        return mSchoolName;
    }

    public void setSchoolName(String mSchoolName) {
        this.mSchoolName = mSchoolName;
    }

    /**
     * This reads mCenterCode, which is distinct from getCurrentCenter and getJoiningCenter.
     */
    public String getmCenterCode() {

        return mCenterCode;
    }

    /**
     * @param mCenterCode the mCenterCode to set
     */
    public void setmCenterCode(String mCenterCode) {
        this.mCenterCode = mCenterCode;
    }

    public ArrayList<UserProductVo> getUserProductDetails() {
        return mUserProductDetails;
    }

    /**
     * The list passed in is stored as is, and null is accepted.
     */
    public void setUserProductDetails(ArrayList<UserProductVo> userProductDetails) {
        mUserProductDetails = userProductDetails;
    }

    /**
     * @return the mStrOTP
     */
    public String getmStrOTP() {
        // Held as a plain string field and null until setmStrOTP is called.
        return mStrOTP;
    }

    /**
     * @param mStrOTP the mStrOTP to set
     */
    public void setmStrOTP(String mStrOTP) {
        this.mStrOTP = mStrOTP;
    }

    /**
     * @return the mAddress
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * @param mAddress the mAddress to set
     */
    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }
}

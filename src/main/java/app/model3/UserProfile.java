/*
 * Holds one user's account, name, contact, address, fee, device and sync details as Strings,
 * together with a UAT flag and a list of CourseProduct entries. Values pass through plain setters
 * and getters with no validation, trimming or copying, and every String field starts null. The
 * alias setters at the end write the same fields as their twins, so a value can arrive under
 * either name and reads back through the original getter.
 */
package app.model3;

import java.util.ArrayList;

public class UserProfile {
    private String mLoginId;
    /**
     * User, student and customer codes are three separate identifiers with their own setters; none
     * is derived from another.
     */
    private String mUserCode;
    private String mStudentCode;
    private String mCustomerCode;
    private String mCloudDomainName;
    private String mDistributedDomainName;
    private String mDistributedPortNo;
    private String mPassword;
    private String mFName;
    private String mMName;
    private String mLName;
    private String mEmailId;
    private String mProfilePicUrl;
    private String mContactNo1;
    private String mContactNo2;
    /**
     * Kept as text in whatever format it was set; getDateOfAdmission returns it unparsed.
     */
    private String mDateOfAdmission;
    private String mCurrentCenter;
    private String mJoiningCenter;
    private String mPromoCode;
    /**
     * Payment and fee figures are Strings, so totals or comparisons need the caller to parse them
     * and to handle a null or non-numeric value.
     */
    private String mPaymentPending;
    private String mPaymentMade;
    private String mTotalFees;
    private String mSchoolName;
    private String mSBEntryCode;
    private String mAcademicYear;
    private String mCenterCode;
    private String mAddress;
    private String mLocation;
    /**
     * City, country and state each keep a code and a name in separate fields; setting one never
     * updates the other, so the pair can disagree.
     */
    private String mCityCode;
    private String mCityName;
    private String mCountryCode;
    private String mCountryName;
    private String mStateCode;
    private String mStateName;
    private String mPincode;
    private String mStrOTP;
    private String mDeviceName;
    private String mDeviceOS;
    private String mDeviceModel;
    private String mDeviceVersion;
    private String mDevicePlatform;
    private String mDeviceSerialNo;
    private String mDeviceMacId;
    private String mDeviceWifiMac;
    private String mAppVersion;

    private String mLastSyncDT;

    /**
     * Starts true for each new profile, so getIsUAT reports true until setIsUAT(false) is called.
     */
    private boolean mIsUAT = true;

    /**
     * No initializer: getUserProductDetails returns null on a fresh profile, so callers must check
     * before iterating.
     */
    private ArrayList<CourseProduct> mUserProductDetails;


    public void setLoginId(String mLoginId) {
        this.mLoginId = mLoginId;
    }

    public String getLoginId() {
        return mLoginId;
    }

    public void setUserCode(String mUserCode) {
        this.mUserCode = mUserCode;
    }

    public String getUserCode() {
        return mUserCode;
    }

    public ArrayList<CourseProduct> getUserProductDetails() {
        return mUserProductDetails;
    }

    /**
     * Keeps the caller's list itself, so later additions to that list show through
     * getUserProductDetails.
     */
    public void setUserProductDetails( ArrayList<CourseProduct> mUserProductDetails) {
        this.mUserProductDetails = mUserProductDetails;
    }

    public String getStrOTP() {
        return mStrOTP;
    }

    public void setStrOTP(String mStrOTP) {
        this.mStrOTP = mStrOTP;
    }


    public boolean getIsUAT() {
        return mIsUAT;
    }

    public void setIsUAT(boolean mIsUAT) {
        this.mIsUAT = mIsUAT;
    }

    public void setStudentCode(String mStudentCode) {
        this.mStudentCode = mStudentCode;
    }

    public String getStudentCode() {
        return mStudentCode;
    }

    public String getCustomerCode() {
        return mCustomerCode;
    }

    public void setCustomerCode(String mCustomerCode) {
        this.mCustomerCode = mCustomerCode;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public void setFName(String mFName) {
        this.mFName = mFName;
    }

    public void setMName(String mMName) {
        this.mMName = mMName;
    }

    public void setLName(String mLName) {
        this.mLName = mLName;
    }

    public void setEmailId(String mEmailId) {
        this.mEmailId = mEmailId;
    }

    public void setProfilePicUrl(String mProfilePicUrl) {
        this.mProfilePicUrl = mProfilePicUrl;
    }

    public void setContactNo1(String mContactNo1) {
        this.mContactNo1 = mContactNo1;
    }

    public void setContactNo2(String mContactNo2) {
        this.mContactNo2 = mContactNo2;
    }

    public void setDateOfAdmission(String mDateOfAdmission) {
        this.mDateOfAdmission = mDateOfAdmission;
    }

    public void setCurrentCenter(String mCurrentCenter) {
        this.mCurrentCenter = mCurrentCenter;
    }

    public void setPromoCode(String mPromoCode) {
        this.mPromoCode = mPromoCode;
    }

    public void setPaymentPending(String mPaymentPending) {
        this.mPaymentPending = mPaymentPending;
    }

    public void setPaymentMade(String mPaymentMade) {
        this.mPaymentMade = mPaymentMade;
    }

    public void setTotalFees(String mTotalFees) {
        this.mTotalFees = mTotalFees;
    }

    public void setSBEntryCode(String mSBEntryCode) {
        this.mSBEntryCode = mSBEntryCode;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public void setCityCode(String mCity) {
        this.mCityCode = mCity;
    }

    public void setCityName(String mCity) {
        this.mCityName = mCity;
    }

    public void setCountryCode(String mCountry) {
        this.mCountryCode = mCountry;
    }

    public void setCountryName(String mCountry) {
        this.mCountryName = mCountry;
    }

    public void setStateCode(String mState) {
        this.mStateCode = mState;
    }

    public void setStateName(String mState) {
        this.mStateName = mState;
    }

    public String getDateOfAdmission() {
        return mDateOfAdmission;
    }

    public void setPincode(String mPincode) {
        this.mPincode = mPincode;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public String getStateCode() {
        return mStateCode;
    }

    public String getStateName() {
        return mStateName;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCenterCode(String mCenterCode) {
        this.mCenterCode = mCenterCode;
    }

    public String getLName() {
        return mLName;
    }

    public String getMName() {
        return mMName;
    }

    public String getFName() {
        return mFName;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getProfilePicUrl() {
        return mProfilePicUrl;
    }

    public String getEmailId() {
        return mEmailId;
    }

    public String getContactNo1() {
        return mContactNo1;
    }

    public String getContactNo2() {
        return mContactNo2;
    }

    public String getPincode() {
        return mPincode;
    }

    public String getPromoCode() {
        return mPromoCode;
    }

    public String getPaymentPending() {
        return mPaymentPending;
    }

    public String getPaymentMade() {
        return mPaymentMade;
    }

    public String getTotalFees() {
        return mTotalFees;
    }

    public String getSBEntryCode() {
        return mSBEntryCode;
    }

    public String getSchoolName() {
        return mSchoolName;
    }

    // Names ContentSyncHandler uses, each handing on to its twin.
    public void setFirstName(String value) { setFName(value); }
    /**
     * Middle name goes to mMName; getMName returns it, or null if neither this nor setMName was
     * called.
     */
    public void setMiddleName(String value) { setMName(value); }
    public void setLastName(String value) { setLName(value); }
    public void setProfilePic(String value) { setProfilePicUrl(value); }
    /**
     * Java method names are case-sensitive, so this and setSBEntryCode coexist; both write
     * mSBEntryCode.
     */
    public void setSbEntryCode(String value) { setSBEntryCode(value); }
    /**
     * Writes mCurrentCenter, so a centre name given here is what the current-centre field holds,
     * and mCenterCode is left untouched.
     */
    public void setCenterName(String value) { setCurrentCenter(value); }
    /**
     * Writes mLoginId, so getLoginId returns the value from whichever of setLoginId or setUserName
     * ran last.
     */
    public void setUserName(String value) { setLoginId(value); }
}

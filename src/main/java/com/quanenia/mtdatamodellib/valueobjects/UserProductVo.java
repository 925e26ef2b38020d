/*
 * Holds one user's product assignment as a mutable bean that serves the IProduct getters and
 * implements IDestroyable. Setters fill customer, user, course, product and class-product codes
 * and names, validity dates, installation media, the subject list, flags, a database operation
 * mode and a nested list of batch records, and getters return the stored values without
 * conversion. Only the subscription type starts with a non-null value, set in the constructor, so
 * every other reference field reads as null until its setter has run.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.interfaces.IProduct;
import com.quanenia.lorritra.MTConstants;

import java.util.ArrayList;

/**
 * This class is used to hold all user's product details required to perform
 * database operation
 */
public class UserProductVo implements IDestroyable, IProduct {
    /**
     * The validity start, end and initial end dates are plain strings that nothing here parses,
     * and the end date and initial end date are not kept in step, since each has its own setter.
     */
    private String mCustomerCode, mUserProductCode, mUserCode, mCourseCode,
            mProductCode, mProductPlatformCode, mProductName, mCourseName,
            mCourseDisplayName, mClassProductCode, mClassProductName,
            mValidityEndDate, mValidityEndDateInitial, mValidityStartDate,
            mInstallationMedia, mAssignedProductVersionId, mSubscriptionType,
            mSubjectLists;
    /**
     * Both flags start false and change only through setIsOnline and setIsAssessment.
     */
    private boolean mIsOnline, mIsAssessment;
    /** Mode of the database operation */
    private MTConstants.RoboDatabaseOperationMode mMode;
    /**
     * Null until setUserBatchDetails is called; the list reference is stored and returned as is,
     * so changes made through the caller's list are visible through getuserBatchDetails.
     */
    private ArrayList<USerBatchVo> mUserBatchDetailList;
    /**
     * Independent of mSubscriptionType: setting this flag does not alter the subscription type
     * string, and setSubscriptionType does not touch the flag.
     */
    private boolean mIsMonthlySubscription;

    public UserProductVo() {
        // Presets the subscription type to the string form of the PRIMIUM constant, so a new
        // object reports that value until setSubscriptionType replaces it, possibly with null.
        mSubscriptionType = MTConstants.SubScriptionType.PRIMIUM.toString();
    }

    /*
    * (non-Javadoc)
    *
    * @see com.quanenia.mtdatamodellib.interfaces.IProduct#getProductCode()
    */
    @Override
    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see com.quanenia.mtdatamodellib.interfaces.IProduct#getProductName()
	 */
    @Override
    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String mProductName) {
        this.mProductName = mProductName;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IProduct#getClassProductCode()
     */
    @Override
    public String getClassProductCode() {
        return mClassProductCode;
    }

    public void setClassProductCode(String mClassProductCode) {
        this.mClassProductCode = mClassProductCode;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IProduct#getClassProductName()
     */
    @Override
    public String getClassProductName() {
        return mClassProductName;
    }

    public void setClassProductName(String mClassProductname) {
        this.mClassProductName = mClassProductname;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IProduct#getValidityEndDate()
     */
    @Override
    public String getValidityEndDate() {
        return mValidityEndDate;
    }

    public void setValidityEndDate(String mValidityEndDate) {
        this.mValidityEndDate = mValidityEndDate;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IProduct#
     * getValidityEndDateInitial()
     */
    @Override
    public String getValidityEndDateInitial() {
        return mValidityEndDateInitial;
    }

    public void setValidityEndDateInitial(String mValidatyEndDateInitial) {
        this.mValidityEndDateInitial = mValidatyEndDateInitial;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IProduct#getValidityStartDate()
     */
    @Override
    public String getValidityStartDate() {
        return mValidityStartDate;
    }

    public void setValidityStartDate(String mValidityStartDate) {
        this.mValidityStartDate = mValidityStartDate;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IProduct#getInstallationMedia()
     */
    @Override
    public String getInstallationMedia() {
        return mInstallationMedia;
    }

    public void setInstallationMedia(String mInstallationMedia) {
        this.mInstallationMedia = mInstallationMedia;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IProduct#getProductPlatformCode()
     */
    @Override
    public String getProductPlatformCode() {
        return mProductPlatformCode;
    }

    public void setProductPlatformCode(String mProductPlatformCode) {
        this.mProductPlatformCode = mProductPlatformCode;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IProduct#IsOnline()
     */
    @Override
    public boolean IsOnline() {
        return mIsOnline;
    }

    public void setIsOnline(boolean online) {
        this.mIsOnline = online;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quanenia.mtdatamodellib.interfaces.IProduct#IsAssessment()
     */
    @Override
    public boolean IsAssessment() {
        return mIsAssessment;
    }

    /**
     * @param mIsAssessment the mIsAssessment to set
     */
    public void setIsAssessment(boolean mIsAssessment) {
        this.mIsAssessment = mIsAssessment;
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quanenia.mtdatamodellib.interfaces.IProduct#getCourseCode()
	 */

    @Override
    public String getCourseCode() {
        return mCourseCode;
    }

    public void setCourseCode(String code) {
        this.mCourseCode = code;
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quanenia.mtdatamodellib.interfaces.IProduct#getCourseName()
	 */

    @Override
    public String getCourseName() {
        return mCourseName;
    }

    public void setCourseName(String coursename) {
        this.mCourseName = coursename;
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quanenia.mtdatamodellib.interfaces.IProduct#getCourseDisplayName()
	 */

    @Override
    public String getCourseDisplayName() {
        return mCourseDisplayName;
    }

    public void setCourseDisplayName(String mCourseDisplayName) {
        this.mCourseDisplayName = mCourseDisplayName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAssignedProductVersionID() {

        // Paired with setmAssignedProductVersionId, whose name differs from this getter; the id is
        // stored as text and is null until that setter runs.
        return mAssignedProductVersionId;
    }

    public void setmAssignedProductVersionId(String id) {
        mAssignedProductVersionId = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSubjectList() {
        // The whole subject list travels as one string; splitting it into separate subjects is
        // left to whoever reads it.
        return mSubjectLists;
    }

    public void setSubjectLists(String subjectsList) {
        mSubjectLists = subjectsList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCustomerCode() {
        // Filled only through setCustomerCode further down.
        return mCustomerCode;
    }

    /*
        * (non-Javadoc)
        *
        * @see com.quanenia.mtdatamodellib.interfaces.IProduct#getUserCode()
        */
    @Override
    public String getUserCode() {
        return mUserCode;
    }

    @Override
    public String getSubscriptionType() {
        // Returns the constructor's default unless setSubscriptionType has been called since.
        return mSubscriptionType;
    }

    public void setSubscriptionType(String type) {
        this.mSubscriptionType = type;
    }

    /**
     * Sets the same user code that getUserCode hands to IProduct callers.
     */
    public void setUserCode(String userCode) {

        this.mUserCode = userCode;
    }

    @Override
    public MTConstants.RoboDatabaseOperationMode getMode() {
        // Null until setMode is called; the object never chooses an operation mode itself, so a
        // reader gets null unless a mode was set.
        return mMode;
    }

    public void setMode(MTConstants.RoboDatabaseOperationMode mode) {
        this.mMode = mode;
    }

    @Override
    public void destory() {

    }

    public void setCustomerCode(String code) {
        this.mCustomerCode = code;
    }

    /**
     * Returns null when no batch list was set, so code that loops over it needs a null check.
     */
    public ArrayList<USerBatchVo> getuserBatchDetails() {
        return mUserBatchDetailList;
    }

    public void setUserBatchDetails(
            ArrayList<USerBatchVo> mUserBatchDetailList) {
        this.mUserBatchDetailList = mUserBatchDetailList;
    }

    /**
     * @return the mIsMonthlySubscription
     */
    public boolean ismIsMonthlySubscription() {
        // Reads the monthly flag, false by default; it is not derived from the subscription type.
        return mIsMonthlySubscription;
    }

    /**
     * @param mIsMonthlySubscription the mIsMonthlySubscription to set
     */
    public void setmIsMonthlySubscription(boolean mIsMonthlySubscription) {
        this.mIsMonthlySubscription = mIsMonthlySubscription;
    }

}

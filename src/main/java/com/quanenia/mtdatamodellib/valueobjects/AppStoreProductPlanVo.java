/*
 * Carries one plan entry as plain text fields, grouped as plan details, per-purchase values,
 * status flags and cart values. Every field is a String, including prices, quantities, month
 * counts and flags such as mIsActive. The class therefore does no arithmetic or parsing, and each
 * setter simply stores the value it is given, null included. Nothing here keeps the totals,
 * discount or status fields in step with each other, so whoever fills the object decides whether
 * they agree.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import java.io.Serializable;

public class AppStoreProductPlanVo implements Serializable{

    /*plan main fields*/
    private String mProductCode,mProductName;
    private String mPlanId,mPlan_Name;
    private String mValidityEndDate;
    /**
     * The price stays text. Comparing prices as strings puts "100" before "90", so parse them
     * before sorting or summing.
     */
    private String mPlanPrice;
    private String mProdAvailability,mProductDescription;
    private String mContentMsg,mdeliver;
    /**
     * mIsSubscription is a String rather than a boolean, so checks against it must compare text.
     * An unset value is null rather than false.
     */
    private String mOffMsg,mIsSubscription;
    private String mTotalAvailMonth;

    /*plan variable fields*/
    private String mQty,mTokenID;

    /*Status field*/
    private String mIsActive,mIsDeleted,mCreateddate,mTransactionID,mIsValidate,mErrMsg;

    public String getTokenID() {
        return mTokenID;
    }

    public void setTokenID(String mTokenID) {
        this.mTokenID = mTokenID;
    }

    public String getQty() {
        return mQty;
    }

    public void setQty(String mQty) {
        this.mQty = mQty;
    }

    /**
     * Status flags are stored as text. getIsActive returns whatever string was set, or null if
     * none was, so callers should guard against null before comparing.
     */
    public String getIsActive() {
        return mIsActive;
    }

    public void setIsActive(String mIsActive) {
        this.mIsActive = mIsActive;
    }

    public String getIsDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(String mIsDeleted) {
        this.mIsDeleted = mIsDeleted;
    }

    public String getCreateddate() {
        return mCreateddate;
    }

    public void setCreateddate(String mCreateddate) {
        this.mCreateddate = mCreateddate;
    }

    public String getTransactionID() {
        return mTransactionID;
    }

    public void setTransactionID(String mTransactionID) {
        this.mTransactionID = mTransactionID;
    }

    public String getIsValidate() {
        return mIsValidate;
    }

    public void setIsValidate(String mIsValidate) {
        this.mIsValidate = mIsValidate;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public void setErrMsg(String mErrMsg) {
        this.mErrMsg = mErrMsg;
    }

    /**
     * Product code and name mirror fields on AppStoreProductVo, but this class keeps its own
     * fields. Nothing links them to the product whose plan list holds this plan.
     */
    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String mProductName) {
        this.mProductName = mProductName;
    }

    public String getPlanId() {
        return mPlanId;
    }

    public void setPlanId(String mPlanId) {
        this.mPlanId = mPlanId;
    }

    public String getPlan_Name() {
        return mPlan_Name;
    }

    public void setPlan_Name(String mPlan_Name) {
        this.mPlan_Name = mPlan_Name;
    }

    public String getValidityEndDate() {
        return mValidityEndDate;
    }

    public void setValidityEndDate(String mValidityEndDate) {
        this.mValidityEndDate = mValidityEndDate;
    }

    public String getPlanPrice() {
        return mPlanPrice;
    }

    public void setPlanPrice(String mPlanPrice) {
        this.mPlanPrice = mPlanPrice;
    }

    public String getProdAvailability() {
        return mProdAvailability;
    }

    public void setProdAvailability(String mProdAvailability) {
        this.mProdAvailability = mProdAvailability;
    }

    public String getProductDescription() {
        return mProductDescription;
    }

    public void setProductDescription(String mProductDescription) {
        this.mProductDescription = mProductDescription;
    }

    public String getContentMsg() {
        return mContentMsg;
    }

    public void setContentMsg(String mContentMsg) {
        this.mContentMsg = mContentMsg;
    }

    public String getDeliver() {
        return mdeliver;
    }

    public void setDeliver(String mdeliver) {
        this.mdeliver = mdeliver;
    }

    public String getOffMsg() {
        return mOffMsg;
    }

    public void setOffMsg(String mOffMsg) {
        this.mOffMsg = mOffMsg;
    }

    public String getIsSubscription() {
        return mIsSubscription;
    }

    public void setIsSubscription(String mIsSubscription) {
        this.mIsSubscription = mIsSubscription;
    }

    /**
     * mTotalAvailMonth is separate from mMonthCount further down, and setting one never changes
     * the other.
     */
    public String getTotalAvailMonth() {
        return mTotalAvailMonth;
    }

    public void setTotalAvailMonth(String mTotalAvailMonth) {
        this.mTotalAvailMonth = mTotalAvailMonth;
    }

    /*Cart items here*/
    private String mCartId;
    private String mMonthCount;
    private String mTotalPrice;
    private String mDiscountCode;
    private String mDiscountPrice;

    public String getCartId() {
        return mCartId;
    }
    public void setCartId(String mCartId) {
        this.mCartId = mCartId;
    }
    public String getMonthCount() {
        return mMonthCount;
    }
    public void setMonthCount(String mMonthCount) {
        this.mMonthCount = mMonthCount;
    }
    /**
     * The total is stored, not computed. With plan price "100", quantity "2" and month count "3"
     * set, getTotalPrice still returns null until setTotalPrice supplies a value. The same holds
     * for getDiscountPrice.
     */
    public String getTotalPrice() {
        return mTotalPrice;
    }
    public void setTotalPrice(String mTotalPrice) {
        this.mTotalPrice = mTotalPrice;
    }
    public String getDiscountCode() {
        return mDiscountCode;
    }
    public void setDiscountCode(String mDiscountCode) {
        this.mDiscountCode = mDiscountCode;
    }
    public String getDiscountPrice() {
        return mDiscountPrice;
    }
    public void setDiscountPrice(String mDiscountPrice) {
        this.mDiscountPrice = mDiscountPrice;
    }

}

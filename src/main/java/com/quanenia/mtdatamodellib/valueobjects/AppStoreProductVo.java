/*
 * Describes a product through its text fields, a list of AppStoreProductPlanVo plans, a
 * price-range string, per-user subscription fields, and extra information held both as a map and
 * as a single string. Accessors store and return references directly, so a list or map passed to a
 * setter or obtained from a getter is the same object this class holds. Changes made through it
 * show up here. The plan list and the map are null until set.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AppStoreProductVo implements Serializable {

    /*product start*/
    private String mProductId,mProductCode,mProductName,mProductDescription;
    private String mSubjectName;
    private String mAcademicYearCode;
    private String mProduct_Type,mProduct_Subtype,mSDcardsize,mDuration,mGraphics;
    /**
     * The element type is Serializable, and so is ArrayList, so serializing a product also writes
     * each plan it holds.
     */
    private ArrayList<AppStoreProductPlanVo> mProductPlanList;
    /**
     * Kept as its own string and not derived from the plans. Adding a plan priced "500" to
     * mProductPlanList leaves this range as it was.
     */
    private String mPlanPriceRange;
    /*product end*/

    private String mUserCode,mSubscriptionType,mValidityStartDate,mValidityEndDate,mIsSubscription,mTotalAvailMonth;
    /**
     * HashMap is Serializable, so its entries are written along with the product. Keys and values
     * must be strings. The map is independent of mAddInfo, which a caller fills separately.
     */
    private HashMap<String,String> mAddInfoList;
    private String mAddInfo;

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String mProductId) {
        this.mProductId = mProductId;
    }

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

    public String getProductDescription() {
        return mProductDescription;
    }

    public void setProductDescription(String mProductDescription) {
        this.mProductDescription = mProductDescription;
    }

    public String getSubjectName() {
        return mSubjectName;
    }

    public void setSubjectName(String mSubjectName) {
        this.mSubjectName = mSubjectName;
    }

    public String getAcademicYearCode() {
        return mAcademicYearCode;
    }

    public void setAcademicYearCode(String mAcademicYearCode) {
        this.mAcademicYearCode = mAcademicYearCode;
    }

    public String getProduct_Type() {
        return mProduct_Type;
    }

    public void setProduct_Type(String mProduct_Type) {
        this.mProduct_Type = mProduct_Type;
    }

    public String getProduct_Subtype() {
        return mProduct_Subtype;
    }

    public void setProduct_Subtype(String mProduct_Subtype) {
        this.mProduct_Subtype = mProduct_Subtype;
    }

    public String getSDcardsize() {
        return mSDcardsize;
    }

    public void setSDcardsize(String mSDcardsize) {
        this.mSDcardsize = mSDcardsize;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getGraphics() {
        return mGraphics;
    }

    public void setGraphics(String mGraphics) {
        this.mGraphics = mGraphics;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that add or remove plans change this
     * product. It returns null if no list was set.
     */
    public ArrayList<AppStoreProductPlanVo> getProductPlanList() {
        return mProductPlanList;
    }

    public void setProductPlanList(ArrayList<AppStoreProductPlanVo> mProductPlanList) {
        this.mProductPlanList = mProductPlanList;
    }

    public String getPlanPriceRange() {
        return mPlanPriceRange;
    }

    public void setPlanPriceRange(String mPlanPriceRange) {
        this.mPlanPriceRange = mPlanPriceRange;
    }

    public String getUserCode() {
        return mUserCode;
    }

    public void setUserCode(String mUserCode) {
        this.mUserCode = mUserCode;
    }

    public String getSubscriptionType() {
        return mSubscriptionType;
    }

    public void setSubscriptionType(String mSubscriptionType) {
        this.mSubscriptionType = mSubscriptionType;
    }

    public String getValidityStartDate() {
        return mValidityStartDate;
    }

    public void setValidityStartDate(String mValidityStartDate) {
        this.mValidityStartDate = mValidityStartDate;
    }

    /**
     * This validity end date belongs to the product and is separate from the field of the same
     * name in each plan. Setting one never updates the other.
     */
    public String getValidityEndDate() {
        return mValidityEndDate;
    }

    public void setValidityEndDate(String mValidityEndDate) {
        this.mValidityEndDate = mValidityEndDate;
    }

    public String getIsSubscription() {
        return mIsSubscription;
    }

    public void setIsSubscription(String mIsSubscription) {
        this.mIsSubscription = mIsSubscription;
    }

    public String getTotalAvailMonth() {
        return mTotalAvailMonth;
    }

    public void setTotalAvailMonth(String mTotalAvailMonth) {
        this.mTotalAvailMonth = mTotalAvailMonth;
    }

    public HashMap<String, String> getAddInfoList() {
        return mAddInfoList;
    }

    public void setAddInfoList(HashMap<String, String> mAddInfoList) {
        this.mAddInfoList = mAddInfoList;
    }

    public String getAddInfo() {
        return mAddInfo;
    }

    public void setAddInfo(String mAddInfo) {
        this.mAddInfo = mAddInfo;
    }
}

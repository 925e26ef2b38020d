/*
 * Collects the details of one store interaction as mutable fields: the screen visited, product
 * category, package and type, the cart, in-app call and view-more flags, the number of months, the
 * sale type and the transaction status. Several fields start with fixed text, so a reader still
 * sees values for them if those setters were never called. Each setter replaces the value with
 * whatever is passed, including null. Unlike the value objects beside it, this class is not
 * Serializable.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.quanenia.mtdatamodellib.interfaces.INativeStoreEvent;

public class NativeEventVo implements INativeStoreEvent {
    private String mStrScreenVisited;
    /**
     * The starting values are "default" for category and package, "incomplete" for status, "0" for
     * the month count and "card" for the sale type. mStrScreenVisited and mStrProductType have no
     * starting value and read as null.
     */
    private String mStrProductCategory = "default";
    private String mStrProductPackage = "default";
    private String mStrTransactionStatus = "incomplete";
    private String mStrProductType;
    /**
     * All three flags are declared together and start false.
     */
    private boolean mIsProductAddedToCart, mIsInAppCall, mIsViewMoreDetails;
    /**
     * Kept as a string, so "0" is text rather than a number, and nothing rejects a non-numeric
     * value such as "six".
     */
    private String mStrNoOfMonths = "0";
    private String mStrSaleType = "card";

    public String getScreenVisited() {
        return mStrScreenVisited;
    }

    public void setScreenVisited(String mstrScreenVisited) {
        this.mStrScreenVisited = mstrScreenVisited;
    }

    public String getProductCategory() {
        return mStrProductCategory;
    }

    public void setProductCategory(String mstrProductCategory) {
        this.mStrProductCategory = mstrProductCategory;
    }

    public String getProductPackage() {
        return mStrProductPackage;
    }

    public void setProductPackage(String mstrProductPackage) {
        this.mStrProductPackage = mstrProductPackage;
    }

    public String getTransactionStatus() {
        return mStrTransactionStatus;
    }

    public void setTransactionStatus(String mstrTransactionStatus) {
        this.mStrTransactionStatus = mstrTransactionStatus;
    }

    public String getProductType() {
        return mStrProductType;
    }

    public void setProductType(String mstrProductType) {
        this.mStrProductType = mstrProductType;
    }

    public boolean IsProductAddedToCart() {
        return mIsProductAddedToCart;
    }

    public void setProductAddedToCart(boolean mIsProductAddedToCart) {
        this.mIsProductAddedToCart = mIsProductAddedToCart;
    }

    public boolean IsInAppCall() {
        return mIsInAppCall;
    }

    public void setInAppCall(boolean mIsInAppCall) {
        this.mIsInAppCall = mIsInAppCall;
    }

    /**
     * The getter is spelled IsViwedMoreDetails, while the setter is setViewedMoreDetails; both use
     * mIsViewMoreDetails.
     */
    public boolean IsViwedMoreDetails() {
        return mIsViewMoreDetails;
    }

    public void setViewedMoreDetails(boolean mIsViewMoreDetails) {
        this.mIsViewMoreDetails = mIsViewMoreDetails;
    }

    public String getNoOfMonths() {
        return mStrNoOfMonths;
    }

    public void setNoOfMonths(String mstrNoOfMonths) {
        this.mStrNoOfMonths = mstrNoOfMonths;
    }

    public String getSaleType() {
        return mStrSaleType;
    }

    public void setSaleType(String mstrSaleType) {
        this.mStrSaleType = mstrSaleType;
    }

}

/*
 * Holds the reply to a user test details request as a type tag, request id, integer code and
 * message, plus a user code and a product code. The builder sets each value through setters, and
 * the getters return them unchanged. destory returns every field to its default, so the object
 * reads as empty once it has been called.
 */
package com.quanenia.mtservicelib.responses;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;

public class ResUserTestDetails implements IServiceResponse, IDestroyable {

    /**
     * Package-private, so classes in this package can also write it directly.
     */
    MTConstants.SERVICETYPES mServiceType;
    private String mRequestId;
    private String mUserCode;
    private String mProductCode;
    private int mCode;
    private String mMessage;

    /**
     * Resets all six fields: the two codes through their setters, the response code to 0 and the
     * other fields to null. Any getter called afterward returns these defaults rather than the
     * earlier reply.
     */
    public void destory() {
        setUserCode(null);
        setProductCode(null);
        mCode = 0;
        mMessage = null;
        mServiceType = null;
        mRequestId = null;
    }

    public SERVICETYPES getRequestTagName() {

        return mServiceType;
    }

    public int getCode() {

        return mCode;
    }

    public String getMessage() {

        return mMessage;
    }

    public void setRequestTagName(SERVICETYPES serviceType) {
        mServiceType = serviceType;

    }

    public void setCode(int code) {
        mCode = code;

    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Returns Request Id
     *
     * @return Request Id
     */
    @Override
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Sets Request Id
     *
     * @param mRequestId Request Id
     */
    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    /**
     * Null before setUserCode runs and again after destory.
     */
    public String getUserCode() {
        return mUserCode;
    }

    public void setUserCode(String mUserCode) {
        this.mUserCode = mUserCode;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

}

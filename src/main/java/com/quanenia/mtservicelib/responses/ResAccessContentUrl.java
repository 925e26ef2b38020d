/*
 * Holds the reply to a content URL request as a service type tag, request id, integer code and
 * message. The builder sets each value through a setter, and callers read them back through
 * IServiceResponse. A string that was never set reads as null, and an unset code reads as 0.
 */
package com.quanenia.mtservicelib.responses;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;

public class ResAccessContentUrl implements IServiceResponse, IDestroyable {

    /**
     * Package-private, so other classes in this package can set the tag without calling
     * setRequestTagName.
     */
    MTConstants.SERVICETYPES mServiceType;
    private String mRequestId;
    private int mCode;
    private String mMessage;

    public void setRequestTagName(SERVICETYPES serviceType) {
        mServiceType = serviceType;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public int getCode() {

        return mCode;
    }

    @Override
    public String getMessage() {

        return mMessage;
    }

    @Override
    public SERVICETYPES getRequestTagName() {
        return mServiceType;
    }

    @Override
    public void destory() {
    }

    /**
     * Returns Request Id
     *
     * @return Request Id
     */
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


}

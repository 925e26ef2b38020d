/*
 * Holds the reply to a user test details request as a type tag, request id, integer code and
 * message, plus a UserActivityTestDetailVo. Setters store each value and getters return it
 * unchanged. The detail object is null until it is set, and the code is 0 until setCode runs.
 */
package com.quanenia.mtservicelib.responses;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityTestDetailVo;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;

public class ResSendUserTestDetails implements IServiceResponse, IDestroyable {

    /**
     * Package-private, so it can be assigned directly from this package.
     */
    MTConstants.SERVICETYPES mServiceType;
    private String mRequestId;
    private int mCode;
    private String mMessage;
    /**
     * Returned by its getter as the same reference that was stored, so changes made through that
     * reference are seen by anyone else holding this response.
     */
    private UserActivityTestDetailVo mUserActivityTestDetail;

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
    public SERVICETYPES getRequestTagName() {
        return mServiceType;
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

    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    public UserActivityTestDetailVo getUserActivityTestDetail() {
        return mUserActivityTestDetail;
    }

    public void setUserActivityTestDetail(UserActivityTestDetailVo mUserActivityTestDetail) {
        this.mUserActivityTestDetail = mUserActivityTestDetail;
    }

}

/*
 * Carries the result of a service call: a service type tag, a request id, an integer code and a
 * message, which callers read through IServiceResponse. It can also carry a NotificationVo and two
 * extra response strings. The code that builds the response fills each field through its setter
 * before passing it on, and nothing is derived or checked. Any field that was never set reads back
 * as null, or as 0 for the code.
 */
package com.quanenia.mtservicelib.responses;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.valueobjects.NotificationVo;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;

public class GenericServiceResponse implements IServiceResponse,
        IDestroyable {

    /**
     * Has no access modifier, so classes in this package can assign it directly as well as through
     * setRequestTagName.
     */
    MTConstants.SERVICETYPES mServiceType;
    private String mRequestId;
    private int mCode;
    private String mMessage;
    private NotificationVo mNotificationVO;
    private String mResponseMessageTypeOne;
    private String mResponseMessageTypeTwo;

    @Override
    public void destory() {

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
    public String getRequestId() {

        return mRequestId;
    }

    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    public NotificationVo getNotificationVo() {
        return mNotificationVO;
    }

    public void setNotificationVO(NotificationVo mNotificationVO) {
        this.mNotificationVO = mNotificationVO;
    }

    public String getResponseMessageTypeOne() {
        return mResponseMessageTypeOne;
    }

    public void setResponseMessageTypeOne(String messageOne) {
        this.mResponseMessageTypeOne = messageOne;
    }

    /**
     * Reads the value stored by setResponseMessageTypeTwo, or null if it was never set.
     */
    public String geResponseMessageTypeTwo() {
        return mResponseMessageTypeTwo;
    }

    public void setResponseMessageTypeTwo(String messageTwo) {
        this.mResponseMessageTypeTwo = messageTwo;
    }
}

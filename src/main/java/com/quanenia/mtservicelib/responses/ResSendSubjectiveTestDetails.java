package com.quanenia.mtservicelib.responses;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;

/**
 * Adds a test code and a test code type, each null until its setter runs.
 */
public class ResSendSubjectiveTestDetails implements IServiceResponse, IDestroyable {

    /**
     * These fields have package access, so code in this package may change them without going
     * through the setters.
     */
    String mTestCodeType;
    String mTestCode;
    MTConstants.SERVICETYPES mServiceType;
    private String mRequestId;
    private int mCode;
    private String mMessage;

    /*
     * When a service is created a particular
     * enum value is associated to this service.
     */
    public void setRequestTagName(SERVICETYPES serviceType) {
        mServiceType = serviceType;
    }

    /*
     * When a service is created a particular
     * response code is associated to this service.
     */
    public void setCode(int code) {
        mCode = code;
    }

    /*
     * When a service is created a particular
     * response message is associated to this service.
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    /*
     * Return the Request code.
     */
    @Override
    public SERVICETYPES getRequestTagName() {
        return mServiceType;
    }

    /*
     * Return the response code.
     */
    @Override
    public int getCode() {
        return mCode;
    }

    /*
     * Return the response message.
     */
    @Override
    public String getMessage() {
        return mMessage;
    }

    /**
     * Clears nothing, so the test codes and shared fields keep their values.
     */
    @Override
    public void destory() {
    }

    public String getTestCodeType() {
        return mTestCodeType;
    }

    public void setTestCodeType(String testCodeType) {
        mTestCodeType = testCodeType;
    }

    public String getTestCode() {
        return mTestCode;
    }

    public void setTestCode(String testCode) {
        mTestCode = testCode;
    }

    @Override
    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }
}

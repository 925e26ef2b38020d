/*
 * Carries a service reply made of a type tag, request id, integer code and message, plus a
 * SubjectiveTestSummaryVo payload. The builder sets each part through setters and callers read
 * them back, with no checks or conversion. Fields that were never set read as null, or as 0 for
 * the code.
 */
package com.quanenia.mtservicelib.responses;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;

public class ResCorrectedSubjAnswerSheet implements IServiceResponse,
        IDestroyable {

    MTConstants.SERVICETYPES mServiceType;
    private String mRequestId;
    private int mCode;
    private String mMessage;
    /**
     * Stays null until setData is called, and getData returns the stored reference itself.
     */
    private SubjectiveTestSummaryVo mData;

    /**
     * Does nothing, so the summary and every other field survive this call.
     */
    public void destory() {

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

    public String getRequestId() {

        return mRequestId;
    }

    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    public SubjectiveTestSummaryVo getData() {
        return mData;
    }

    public void setData(SubjectiveTestSummaryVo mData) {
        this.mData = mData;
    }

}

/*
 * Holds the reply to sending subjective paper image details as a type tag, request id, integer
 * code and message. It also carries four strings: a summary id, an answer sheet id, an answer
 * sheet server id and a test type code. The builder fills these through setters and callers read
 * them back unchanged. None of them is checked or derived here, and any that was never set stays
 * null, with the code defaulting to 0.
 */
package com.quanenia.mtservicelib.responses;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;

public class ResSendSubjectivePaperImageDetails implements IServiceResponse,
        IDestroyable {

    /**
     * Package-private, so classes in this package can assign it directly.
     */
    MTConstants.SERVICETYPES mServiceType;
    private String mRequestId;
    private int mCode;
    private String mMessage;
    /**
     * This field and the three below have no access modifier, so classes in this package can read
     * or write them directly as well as through their accessors.
     */
    String mSummaryId;
    String mAnswersheetId;
    String mAnswersheetServerId;
    String mTestTypeCode;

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

    public String getAnswersheetId() {
        return mAnswersheetId;
    }

    public void setAnswersheetId(String mAnswersheetId) {
        this.mAnswersheetId = mAnswersheetId;
    }

    public String getAnswersheetServerId() {
        return mAnswersheetServerId;
    }

    public void setAnswersheetServerId(String mAnswersheetServerId) {
        this.mAnswersheetServerId = mAnswersheetServerId;
    }

    public String getSummaryId() {
        return mSummaryId;
    }

    public void setSummaryId(String mSummaryId) {
        this.mSummaryId = mSummaryId;
    }

    /**
     * Returns the test type code as stored, or null if setTestTypeCode was never called.
     */
    public String getTestTypeCode() {
        return mTestTypeCode;
    }

    public void setTestTypeCode(String mTestTypeCode) {
        this.mTestTypeCode = mTestTypeCode;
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

}

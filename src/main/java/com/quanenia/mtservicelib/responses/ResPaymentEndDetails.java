/*
 * Holds the reply that ends a payment flow as a type tag, request id, integer code and message,
 * plus a PaymentResponseDetailsVO. Setters store each value and getters return it as is. The
 * payment object stays null until setPaymentVo is called, and the code stays 0 until setCode is
 * called.
 */
package com.quanenia.mtservicelib.responses;

import com.quanenia.mtdatamodellib.interfaces.IDestroyable;
import com.quanenia.mtdatamodellib.valueobjects.PaymentResponseDetailsVO;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;

public class ResPaymentEndDetails implements
        IServiceResponse, IDestroyable {

    /**
     * Package-private, like mVo below, so both can be written directly from this package.
     */
    MTConstants.SERVICETYPES mServiceType;
    private String mRequestId;
    private int mCode;
    private String mMessage;
    /**
     * Returned by getPaymentVo as the same reference that setPaymentVo stored.
     */
    PaymentResponseDetailsVO mVo;

    public PaymentResponseDetailsVO getPaymentVo() {
        return mVo;
    }

    public void setPaymentVo(PaymentResponseDetailsVO mVo) {
        this.mVo = mVo;
    }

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

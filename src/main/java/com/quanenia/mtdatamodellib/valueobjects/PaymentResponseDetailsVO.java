/*
 * Stores one payment response as strings plus a success flag, with no parsing. The status,
 * messages, references, bank code, amounts, request metadata, time, refund id, token and
 * transaction id each hold exactly what their setter received. Several setter parameter names
 * differ from the fields they fill, so go by the field: setTxnRef writes mTxnRef, setTpslTxnID
 * writes mTpslTxnId and setClientReqMeta writes mClientReqMeta.
 */
package com.quanenia.mtdatamodellib.valueobjects;

import com.quanenia.mtdatamodellib.interfaces.IPaymentResponseDetails;

public class PaymentResponseDetailsVO implements IPaymentResponseDetails {
    private String mTxnStatus;
    private String mTxnMessage;
    private String mTxnErrorMessage;
    private String mTxnRef;
    private String mTpslBankCd;
    private String mTpslTxnId;
    /**
     * Amounts stay as text, so "100.00" is stored as given with no numeric check or rounding;
     * mBalanceAmount is handled the same way.
     */
    private String mTxnAmount;
    private String mClientReqMeta;
    private String mTpslTxnTime;
    private String mTpslRfndId;
    private String mBalanceAmount;
    private String mToken;
    /**
     * Kept apart from mTpslTxnId and mTxnRef; each of the three is read and written on its own.
     */
    private String mTransactionID;
    /**
     * Set only by setTransactionSuccess. Nothing derives it from mTxnStatus, so the two can
     * disagree unless the caller keeps them in step.
     */
    private boolean mIsTransactionSuccess;

    /**
     * The getter is spelled getTxnStaus and the amount setter is named setmTxnAmount; callers must
     * use these names as they stand.
     */
    public String getTxnStaus() {
        return mTxnStatus;
    }

    public void setTxnStatus(String mstrTransactionStatus) {
        this.mTxnStatus = mstrTransactionStatus;
    }

    public String getTxnMsg() {
        return mTxnMessage;
    }

    public void setTxnMsg(String mstrResultMsg) {
        this.mTxnMessage = mstrResultMsg;
    }

    public String getTxnErrorMessage() {
        return mTxnErrorMessage;
    }

    public void setTxnErrorMessage(String mstrTxnErrorMsg) {
        this.mTxnErrorMessage = mstrTxnErrorMsg;
    }

    public String getTxnRef() {
        return mTxnRef;
    }

    public void setTxnRef(String mstrResultKey) {
        this.mTxnRef = mstrResultKey;
    }

    public String getTpslBankCD() {
        return mTpslBankCd;
    }

    public void setTpslBankCD(String mstrBankCode) {
        this.mTpslBankCd = mstrBankCode;
    }

    public String getTpslTxnID() {
        return mTpslTxnId;
    }

    public void setTpslTxnID(String mstrMPGTransactionID) {
        this.mTpslTxnId = mstrMPGTransactionID;
    }

    public String getTxnAmount() {
        return mTxnAmount;
    }

    public void setmTxnAmount(String mstrAmount) {
        this.mTxnAmount = mstrAmount;
    }

    public String getClntReqMeta() {
        return mClientReqMeta;
    }

    public void setClientReqMeta(String mstrMerchantTransID) {
        this.mClientReqMeta = mstrMerchantTransID;
    }

    public String getTpslTxnTime() {
        return mTpslTxnTime;
    }

    public void setTpslTxnTime(String mstrMPGTransTime) {
        this.mTpslTxnTime = mstrMPGTransTime;
    }

    public String getTpslRfndID() {
        return mTpslRfndId;
    }

    public void setTpslRfndID(String mstrRefundID) {
        this.mTpslRfndId = mstrRefundID;
    }

    public String getBalanceAmount() {
        return mBalanceAmount;
    }

    public void setBalanceAmount(String mstrBalanceAmount) {
        this.mBalanceAmount = mstrBalanceAmount;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mstrToken) {
        this.mToken = mstrToken;
    }

    public String getTransactionID() {
        return mTransactionID;
    }

    public void setTransactionID(String mTransactionID) {
        this.mTransactionID = mTransactionID;
    }

    public boolean IsTransactionSuccess() {
        return mIsTransactionSuccess;
    }

    public void setTransactionSuccess(boolean mIsTransactionSuccess) {
        this.mIsTransactionSuccess = mIsTransactionSuccess;
    }
}

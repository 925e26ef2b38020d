package com.belbevel.android.payment.model.response;

import java.io.Serializable;

import unnamed.PaymentMethod;

/**
 * Stand-in for the payment gateway SDK's response payload (the gateway SDK can't be had here): what
 * the gateway answers, with the members the app and the OTP screen read. The gateway stand-ins fill it.
 */
public class ResponsePayload implements Serializable {

    private final String merchantTransactionIdentifier;
    private final String responseType;
    private final PaymentMethod paymentMethod;

    public ResponsePayload(String merchantTransactionIdentifier, String responseType, PaymentMethod paymentMethod) {
        this.merchantTransactionIdentifier = merchantTransactionIdentifier;
        this.responseType = responseType;
        this.paymentMethod = paymentMethod;
    }

    public String getMerchantTransactionIdentifier() { return merchantTransactionIdentifier; }
    public String getResponseType() { return responseType; }
    public PaymentMethod getPaymentMethod() { return paymentMethod; }

    @Override
    public String toString() {
        return merchantTransactionIdentifier + " " + paymentMethod.getError().getCode() + " " + paymentMethod.getError().getDesc();
    }
}

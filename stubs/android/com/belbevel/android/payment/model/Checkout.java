package com.belbevel.android.payment.model;

import com.belbevel.android.payment.model.response.ResponsePayload;

import java.io.Serializable;

import unnamed.RequestPayload;

/**
 * Stand-in for the payment gateway's checkout model (the gateway SDK can't be had here): the
 * request the app fills in and the response the gateway stand-in ({@code PaymentModesActivity})
 * writes back, with the members the app calls.
 */
public class Checkout implements Serializable {

    private final RequestPayload request = new RequestPayload();
    private ResponsePayload response;

    public void setMerchantIdentifier(String id) { request.setMerchantIdentifier(id); }
    public void setTransactionIdentifier(String id) { request.getTransaction().setIdentifier(id); }
    public void setTransactionReference(String reference) { request.getTransaction().setReference(reference); }
    public void setTransactionType(String type) { request.getTransaction().setType(type); }
    public void setTransactionSubType(String subType) { request.getTransaction().setSubType(subType); }
    public void setTransactionCurrency(String currency) { request.getTransaction().setCurrency(currency); }
    public void setTransactionAmount(String amount) { request.getTransaction().setAmount(amount); }
    public void setTransactionDateTime(String dateTime) { request.getTransaction().setDateTime(dateTime); }
    public void setConsumerIdentifier(String id) { request.setConsumer(0, id); }
    public void setConsumerEmailID(String email) { request.setConsumer(1, email); }
    public void setConsumerMobileNumber(String mobile) { request.setConsumer(2, mobile); }
    public void setConsumerAccountNo(String account) { request.setConsumer(3, account); }

    public void addCartItem(String schemeCode, String amount, String surcharge, String discount,
                            String sku, String description, String reference) {
        request.addCartItem(schemeCode, amount, surcharge, discount, sku, description, reference);
    }

    public RequestPayload getMerchantRequestPayload() { return request; }
    public ResponsePayload getMerchantResponsePayload() { return response; }

    /** Written by the gateway stand-in. */
    public void respond(ResponsePayload response) {
        this.response = response;
    }
}

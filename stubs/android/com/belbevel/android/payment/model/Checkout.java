package com.belbevel.android.payment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payment gateway's checkout model (the gateway SDK can't be had here): the
 * request the app fills in and the response the gateway stand-in ({@code PaymentModesActivity})
 * writes back, with the members the app calls.
 */
public class Checkout implements Serializable {

    private final RequestPayload request = new RequestPayload();
    private ResponsePayload response;

    public void setMerchantIdentifier(String id) { request.merchantIdentifier = id; }
    public void setTransactionIdentifier(String id) { request.transaction.identifier = id; }
    public void setTransactionReference(String reference) { request.transaction.reference = reference; }
    public void setTransactionType(String type) { request.transaction.type = type; }
    public void setTransactionSubType(String subType) { request.transaction.subType = subType; }
    public void setTransactionCurrency(String currency) { request.transaction.currency = currency; }
    public void setTransactionAmount(String amount) { request.transaction.amount = amount; }
    public void setTransactionDateTime(String dateTime) { request.transaction.dateTime = dateTime; }
    public void setConsumerIdentifier(String id) { request.consumer[0] = id; }
    public void setConsumerEmailID(String email) { request.consumer[1] = email; }
    public void setConsumerMobileNumber(String mobile) { request.consumer[2] = mobile; }
    public void setConsumerAccountNo(String account) { request.consumer[3] = account; }

    public void addCartItem(String schemeCode, String amount, String surcharge, String discount,
                            String sku, String description, String reference) {
        request.cart.add(new String[]{schemeCode, amount, surcharge, discount, sku, description, reference});
    }

    public RequestPayload getMerchantRequestPayload() { return request; }
    public ResponsePayload getMerchantResponsePayload() { return response; }

    /** Written by the gateway stand-in. */
    public void respond(String merchantTransactionIdentifier, PaymentTransaction transaction) {
        response = new ResponsePayload();
        response.merchantTransactionIdentifier = merchantTransactionIdentifier;
        response.paymentMethod.paymentTransaction = transaction;
    }

    public static class RequestPayload implements Serializable {
        String merchantIdentifier;
        final Transaction transaction = new Transaction();
        final String[] consumer = new String[4];
        final List<String[]> cart = new ArrayList<>();
        public Transaction getTransaction() { return transaction; }
        @Override public String toString() { return merchantIdentifier + " " + transaction.identifier + " " + transaction.amount; }
    }

    public static class Transaction implements Serializable {
        String identifier, reference, type, subType, currency, amount, dateTime;
        public String getIdentifier() { return identifier; }
        public String getType() { return type; }
        public String getSubType() { return subType; }
        public String getAmount() { return amount; }
    }

    public static class ResponsePayload implements Serializable {
        String merchantTransactionIdentifier;
        final PaymentMethod paymentMethod = new PaymentMethod();
        public String getMerchantTransactionIdentifier() { return merchantTransactionIdentifier; }
        public PaymentMethod getPaymentMethod() { return paymentMethod; }
    }

    public static class PaymentMethod implements Serializable {
        PaymentTransaction paymentTransaction;
        public String getBankSelectionCode() { return ""; }
        public String getToken() { return ""; }
        public PaymentTransaction getPaymentTransaction() { return paymentTransaction; }
    }

    public static class PaymentTransaction implements Serializable {
        public String statusCode, statusMessage, errorMessage, identifier, amount, dateTime;
        private final Instruction instruction = new Instruction();
        public String getStatusCode() { return statusCode; }
        public String getStatusMessage() { return statusMessage; }
        public String getErrorMessage() { return errorMessage; }
        public String getIdentifier() { return identifier; }
        public String getAmount() { return amount; }
        public String getDateTime() { return dateTime; }
        public String getBalanceAmount() { return ""; }
        public String getRefundIdentifier() { return ""; }
        public Instruction getInstruction() { return instruction; }
    }

    public static class Instruction implements Serializable {
        public String getStatusCode() { return ""; }
    }
}

package com.belbevel.android.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belbevel.android.payment.model.Checkout;
import com.belbevel.android.payment.model.response.ResponsePayload;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.PaymentMethod;
import unnamed.RequestPayload;

/**
 * Stand-in for the payment gateway's payment screen (the gateway SDK can't be had here). It takes
 * the "checkoutData" extra, charges nothing and answers at once with the gateway's result form:
 * RESULT_OK and the checkout carrying a response payload whose transaction is declined ("0399",
 * unpaid). Only a test may set {@link #approve}, to answer paid ("0300").
 */
public class PaymentModesActivity extends Activity {

    static boolean approve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Checkout checkout = (Checkout) getIntent().getSerializableExtra("checkoutData");
        RequestPayload.Transaction request = checkout.getMerchantRequestPayload().getTransaction();
        PaymentMethod method = new PaymentMethod();
        PaymentMethod.PaymentTransaction result = method.getPaymentTransaction();
        result.statusCode = approve ? "0300" : "0399";
        result.statusMessage = approve ? "Success" : "Unpaid";
        result.errorMessage = approve ? "" : "The payment was not made";
        result.identifier = "GW" + request.getIdentifier();
        result.amount = request.getAmount();
        result.dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
        checkout.respond(new ResponsePayload(request.getIdentifier(), "", method));
        setResult(RESULT_OK, new Intent().putExtra("checkoutData", checkout));
        finish();
    }
}

package com.belbevel.android.payment;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the payment gateway SDK's payment screen (the gateway SDK can't be had here), with
 * the member the OTP screen calls: an error ends the payment with the code and its description.
 */
public class PaymentActivity extends Activity {

    public void showAlertDialog(int resultCode, String errorCode, String errorDescription) {
        setResult(resultCode, new Intent().putExtra("error_code", errorCode).putExtra("error_description", errorDescription));
        finish();
    }
}

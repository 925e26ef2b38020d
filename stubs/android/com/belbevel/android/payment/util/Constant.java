package com.belbevel.android.payment.util;

import android.util.Log;

/** Stand-in for the payment gateway SDK's constants and log helper (the gateway SDK can't be had here). */
public class Constant {

    public static void showOutputLog(String tag, String message) {
        Log.d(tag, message);
    }
}

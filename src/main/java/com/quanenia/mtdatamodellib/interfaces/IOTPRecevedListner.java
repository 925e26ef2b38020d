/*
 * Callback that UserController.setOTP calls with each OTP string it receives.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface IOTPRecevedListner {

    public void onOTPReceived(String msg);
}

/*
 * Listens for incoming SMS broadcasts and, for each message part whose shown sender contains
 * "ROBOMT", stores the body's final four characters as the one-time password through the shared
 * UserController.
 */
package com.quanenia.robomateplus.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.quanenia.mtdatamodellib.controller.UserController;

public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        String body = "";
        if (bundle != null) {
            Object[] pdu = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdu.length];
            for (int i = 0; i < msgs.length; i++) {
                // Each part is handled separately, so if several parts match, the last one's code
                // is the one that stays stored.
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
                String senderNumber = msgs[i].getDisplayOriginatingAddress();
                body = msgs[i].getDisplayMessageBody();
                // A null sender or a body shorter than four characters throws here; the catch logs
                // it and the loop goes on to the next part.
                try {
                    // For example, the body "Your code is 4821" yields "4821".
                    if (senderNumber.contains("ROBOMT")) {
                        // pass on the last four characters of the message
                        UserController.getInstance(context).setOTP(body.substring(body.length() - 4, body.length()));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}

/*
 * Opens the OTP screen with a request payload that has a transaction identifier, a token and an
 * OTP length of 6, then checks what the authorise button and back do. One test types an invalid
 * OTP and then a valid one into the same field; the other presses back at once. The result codes
 * and error code are checked as the exact values the screen sets.
 */
package com.belbevel.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quanenia.mtrobomateplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RequestPayload;

/** The gateway's OTP screen: the OTP is checked on the device, then sent to the gateway, whose stand-in declines. */
@RunWith(RobolectricTestRunner.class)
public class OTPReadingActivityTest {

    /**
     * "otp_lenght" is the extra's key exactly as spelled; the activity is returned after setup,
     * resumed.
     */
    private OTPReadingActivity open() {
        RequestPayload request = new RequestPayload();
        request.getTransaction().setIdentifier("TXN1001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OTPReadingActivity.class)
                .putExtra("requestPayloadData", request).putExtra("token", "T1").putExtra("otp_lenght", 6);
        return Robolectric.buildActivity(OTPReadingActivity.class, i).setup().get();
    }

    @Test
    public void aShortOtpIsRefusedAndAFullOneIsAnsweredByTheGatewaysDecline() {
        OTPReadingActivity otp = open();
        EditText field = otp.findViewById(R.id.belbevel_otp_et_otp);
        // Five characters including a letter are refused on the device: the field shows the
        // invalid message and the screen stays open.
        field.setText("12a45");
        otp.findViewById(R.id.belbevel_otp_btn_authorize).performClick();
        assertEquals(otp.getString(R.string.belbevel_invalidMSG), String.valueOf(field.getError()));
        assertFalse(otp.isFinishing());

        // Six digits pass the local check; the screen then finishes with result code -2 and error
        // code 0399 in its result intent.
        field.setText("123456");
        otp.findViewById(R.id.belbevel_otp_btn_authorize).performClick();
        assertTrue(otp.isFinishing());
        assertEquals(-2, shadowOf(otp).getResultCode());
        assertEquals("0399", shadowOf(otp).getResultIntent().getStringExtra("error_code"));
    }

    @Test
    public void backOnAPaymentTheUserStartedReturnsToThePaymentModes() {
        OTPReadingActivity otp = open();
        otp.onBackPressed();
        assertTrue(otp.isFinishing());
        assertEquals(-3, shadowOf(otp).getResultCode());
    }
}

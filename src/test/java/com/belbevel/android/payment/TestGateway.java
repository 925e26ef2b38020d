package com.belbevel.android.payment;

/** Test only: sets the payment gateway stand-in to answer paid (it answers unpaid otherwise). */
public final class TestGateway {

    public static void answerPaid(boolean paid) {
        PaymentModesActivity.approve = paid;
    }
}

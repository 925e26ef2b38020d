package com.belbevel.android.payment;

import android.app.Activity;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the payment gateway SDK's base screen (the gateway SDK can't be had here): a screen
 * that receives the gateway's answers on the event bus (its public onEvent methods) while it is started.
 */
public class EventedBaseActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}

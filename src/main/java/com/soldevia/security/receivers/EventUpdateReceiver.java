package com.soldevia.security.receivers;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.soldevia.security.provider.services.EventUpdateService;

/**
 * Starts the usage event upload, holding a wake lock until EventUpdateService has run.
 */
public class EventUpdateReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, EventUpdateService.class));
    }
}

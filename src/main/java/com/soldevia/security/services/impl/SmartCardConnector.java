package com.soldevia.security.services.impl;

import android.content.Context;

import com.soldevia.security.init.services.SmartCardService;

/**
 * Connects to the secure-element service through the one SmartCardService that owns it.
 */
public final class SmartCardConnector {

    private SmartCardConnector() {
    }

    public static Object connect(Context context) {
        return SmartCardService.initService(context);
    }

    public static void shutdown() {
        SmartCardService.shutdownService();
    }

    /** This app opens no channel of its own on the card, so there is none to close. */
    public static void closeChannels() {
    }
}

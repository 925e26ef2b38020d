/*
 * Keeps one process-wide SEService connection. initService creates it once through the private
 * constructor and returns it; shutdownService closes it and clears both static references, so a
 * later initService builds a fresh one.
 */
package com.soldevia.security.init.services;

import android.content.Context;

import com.mobilesecuritycard.openmobileapi.SEService;

public class SmartCardService {

    private static final String      SMART_CARD_SERVICE_TAG = "SmartCardServiceTag";
    private static SmartCardService  smartCardService       = null;
    private static SEService seService = null;


    private SmartCardService(final Context context) {
        final SeServiceListener listener = new SeServiceListener(this);
        // The static seService is set here rather than in initService, so it exists only after the
        // first instance is built.
        seService = new SEService(context, listener);

    }

    public static Object initService(final Context context) {

        if (null == smartCardService) {
            smartCardService = new SmartCardService(context);
        }
        return seService;

    }


    public static void shutdownService() {
        if (null != seService) {
            seService.shutdown();
            seService = null;
        }
        if (null != smartCardService) {
            smartCardService = null;
        }
    }
}

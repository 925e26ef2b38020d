package com.mobilesecuritycard.openmobileapi;

import android.content.Context;

/**
 * Stand-in for the secure-element (smart card) service of the mobile security card SDK, which
 * can't be had, nor the card. It never connects.
 */
public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    public SEService(Context context, CallBack listener) {
    }

    public boolean isConnected() {
        return false;
    }

    public void shutdown() {
    }
}

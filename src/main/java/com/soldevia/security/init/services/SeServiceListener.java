/*
 * Callback handed to the secure-element service; when the service reports it has connected, it
 * writes one info line to logcat under a fixed tag.
 */
package com.soldevia.security.init.services;

import android.util.Log;

import com.mobilesecuritycard.openmobileapi.SEService;

/**
 * Told by the secure-element service when it has connected.
 */
public class SeServiceListener implements SEService.CallBack {

    private final SmartCardService smartCardService;

    public SeServiceListener(SmartCardService smartCardService) {
        this.smartCardService = smartCardService;
    }

    @Override
    public void serviceConnected(SEService service) {
        Log.i("SmartCardServiceTag", "Secure element service connected");
    }
}

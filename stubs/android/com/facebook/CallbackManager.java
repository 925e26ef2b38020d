// Part of the Facebook SDK stand-in (see FacebookSdk): hands an activity result to the login
// callback registered for it. No Facebook login activity exists here, so each result is a cancel.
package com.facebook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class CallbackManager {
    private final List<FacebookCallback<?>> callbacks = new ArrayList<>();

    /** Called by LoginManager.registerCallback. */
    public void register(FacebookCallback<?> callback) {
        callbacks.add(callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != com.facebook.login.LoginManager.REQUEST_CODE) {
            return false;
        }
        for (FacebookCallback<?> callback : callbacks) {
            callback.onCancel();
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}

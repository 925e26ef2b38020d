package com.soldevia.security.services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the security components keep on the device (tenant passcode, offline device
 * parameters), stored by device initialisation and enrolment.
 */
public class KeyValueService {

    private final SharedPreferences store;

    public KeyValueService(Context context) {
        store = context.getSharedPreferences("scms_key_values", Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        return store.getString(key, null);
    }
}

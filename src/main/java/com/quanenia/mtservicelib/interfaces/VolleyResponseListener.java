package com.quanenia.mtservicelib.interfaces;

import com.android.volley.VolleyError;

/**
 * Receives what Volley delivers for one request built by ServiceUtility: the parsed reply (a
 * JSONObject or a String) or the error.
 */
public interface VolleyResponseListener {
    void onResponse(Object response);

    void onError(VolleyError error);
}

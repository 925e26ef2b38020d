/*
 * Builds a Volley string request whose outcome goes to a Callback. A reply goes to onSuccess and
 * an error to onError, and each is skipped when the callback is null. Headers come from the given
 * map, and form parameters come from reading the body as a JSON object. The request is only built
 * and returned, so the caller must add it to a queue for it to run.
 */
package app.util2;

import android.content.Context;

import callback.Callback;
import logging.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Functions related to network operations
 *
 */
public final class ServiceUtility {

	private static final String TAG = "ServiceUtility";

	public static Request buildRequest(Context context, final Map<String, String> headers, final int method, final String url, final String body, final Callback callback, int timeout) {
		Request<String> request =  new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
                    if(callback != null) {
                    	callback.onSuccess(response.toString());
                    }else {
						Logger.warn(TAG, "Error: SetServerResponse interface not set");

                    }
				}catch (Exception e){
					Logger.error("Error", e);
					Logger.log("Error: ", e.getMessage());
				}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }) {

		    @Override
		    public Map<String, String> getHeaders() {
			return headers;
		    }

		    @Override
			protected Map<String, String> getParams() throws AuthFailureError {
				try {
					JSONObject jsonObject = new JSONObject(body);
					Map<String, String> params = new HashMap<String, String>();
					Iterator iterator = jsonObject.keys();

					while(iterator.hasNext()){
						String key		= (String)iterator.next();
						// Each value becomes text by string concatenation, so the number 5 becomes
						// "5" and a nested object becomes its JSON text.
						String value	= ""+jsonObject.get(key);
						params.put(key, value);
					}

					return params;
				} catch (JSONException e) {
					Logger.error("Error", e);
				}

				// Reached when the body is not valid JSON; the error is logged and the base
				// class's parameters are used instead.
				return super.getParams();
		}
		};
		// Sets a 10000 ms timeout, zero retries and a backoff multiplier of 1.0, so a failed or
		// slow request fails once rather than being retried.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F)); 
		return request;	
	}

}

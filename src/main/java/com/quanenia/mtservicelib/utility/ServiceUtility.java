/*
 * Builds Volley requests for the app's web service: a JSON request and a plain string request.
 * Both rewrite a URL that starts with the configured root through withRootSetting and can log the
 * request with header values masked and the body reduced to its length. Both return the caller's
 * header map as headers and forward the result to a VolleyResponseListener. They use a retry
 * policy that allows a single attempt. The JSON variant also collects its log lines in a
 * per-request buffer, can send that text as a device crash report, and stores any Token header the
 * server returns in preferences. The request is only built and returned; the caller must queue it.
 */
package com.quanenia.mtservicelib.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import logging.Logger;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ServiceUtility {
    public static JsonObjectRequest getJsonObjectRequest(final boolean isLoogReportingEnabled, final boolean islogEnabled, final Context context, int method, String url, final Map<String, String> header, MTConstants.SERVICETYPES serviceType, String requestBody, final VolleyResponseListener listener, int initialTimeForRetry) {

        // Each call gets its own buffer, shared by the success and error callbacks. It is filled
        // only while islogEnabled is true and cleared once the crash report finishes or fails.
        final StringBuilder strReqResLog = new StringBuilder();
        url = withRootSetting(context, url);

        if (islogEnabled) {
            String strLog = "REQUEST :" + serviceType.toString();
            Logger.writeLog(strLog);
            Log.d("SAN", strLog);
            strReqResLog.append(strLog + "\n");
            strLog = "URL:" + url;
            Logger.writeLog(strLog);
            Log.d("SAN", strLog);
            strReqResLog.append(strLog + "\n");
            // The header map must be non-null when logging. Values are written as *** and only
            // keys appear.
            Iterator<Map.Entry<String, String>> it = header.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = it.next();
                strLog = (pair.getKey() + " = ***");
                Logger.writeLog(strLog);
                Log.d("SAN", strLog);
                strReqResLog.append(strLog + "\n");
            }
            // Only the body's length is logged, with null counted as 0.
            strLog = "BODY:" + (requestBody == null ? 0 : requestBody.length()) + " chars";
            Logger.writeLog(strLog);
            Log.d("SAN", strLog);
            strReqResLog.append(strLog + "\n");

        }
        JSONObject jsonRequest = null;
        // An empty body or one that is not valid JSON leaves jsonRequest null, so the request goes
        // out with no body. The parse error is only printed.
        if (!TextUtils.isEmpty(requestBody) && requestBody != null) {
            try {
                jsonRequest = new JSONObject(requestBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, jsonRequest, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (islogEnabled) {
                    String strLog = "RESPONSE:SUCCESS:" + jsonObject.toString();
                    Logger.writeLog(strLog);
                    Log.d("SAN", strLog);
                    strReqResLog.append(strLog + "\n");
                }
                // With islogEnabled false the buffer is empty, so the report carries no text.
                if (isLoogReportingEnabled) {
                    String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", context);
                    ServiceAdapterFactory.getInstance().getServiceAdapter(context).sendDeviceCrashReport(strReqResLog.toString(), deviceCode, Utility.getUserCode(context), MTConstants.SERVICETYPES.DEVICE_CRASHLOG, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            strReqResLog.setLength(0);
                        }

                        @Override
                        public void requestErrorOccured(IServiceResponse error) {
                            strReqResLog.setLength(0);
                        }
                    });
                }
                // The listener runs right after the report is started, without waiting for it.
                listener.onResponse(jsonObject);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (islogEnabled) {
                    String strLog = "RESPONSE:ERROR:" + VolleyErrorHelper.getMessage(error, context);
                    Logger.writeLog(strLog);
                    Log.d("SAN", strLog);
                    strReqResLog.append(strLog + "\n");
                }
                if (isLoogReportingEnabled) {
                    String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", context);
                    ServiceAdapterFactory.getInstance().getServiceAdapter(context).sendDeviceCrashReport(strReqResLog.toString(), deviceCode, Utility.getUserCode(context), MTConstants.SERVICETYPES.DEVICE_CRASHLOG, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            strReqResLog.setLength(0);
                        }

                        @Override
                        public void requestErrorOccured(IServiceResponse error) {
                            strReqResLog.setLength(0);
                        }
                    });
                }
                listener.onError(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Returns the caller's map unchanged, with nothing added.
                return header;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {

                // Store the session token the server hands back in the response headers
                if (networkResponse.headers.containsKey("Token")) {
                    MTPreferenceUtils.putString("pref_key_user_token", networkResponse.headers.get("Token"), context);
                }

                return super.parseNetworkResponse(networkResponse);
            }
        };
        // The first argument is the timeout in ms and 0 means no retries. For example, 30000 gives
        // a single 30-second attempt, and the backoff multiplier then has no effect.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(initialTimeForRetry, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return jsonObjectRequest;
    }

    /**
     * The server's base URL is the setting pref_api_root_url where one is stored, else the resource
     * service_url_root that the requests put in front of their paths.
     */
    private static String withRootSetting(Context context, String url) {
        String root = context.getResources().getString(R.string.service_url_root);
        return url.startsWith(root) ? MTPreferenceUtils.getString("pref_api_root_url", root, context) + url.substring(root.length()) : url;
    }

    /**
     * For example, "a b&c" becomes "a+b%26c". Any exception, such as null input, gives "".
     */
    public static String encodeString(String strplain) {
        String escapedString = "";
        try {
            escapedString = URLEncoder.encode(strplain,"UTF-8");
        } catch (Exception e) {

        }
        return escapedString;
    }
    /**
     * For example, "a+b%26c" becomes "a b&c". A malformed escape such as a lone "%" throws, and
     * the method returns "".
     */
    public static String decodeString(String strdecoded) {
        String unescapedString = "";
        try {
            unescapedString = URLDecoder.decode(strdecoded,"UTF-8");
        } catch (Exception e) {

        }

        return unescapedString;
    }

    /**
     * Same URL rewrite, logging, headers and retry policy as the JSON variant, without the log
     * buffer, crash report or token capture.
     */
    public static StringRequest getStringRequest(final boolean islogEnabled, final Context context, int method, String url, final Map<String, String> header, MTConstants.SERVICETYPES serviceType, final String requestBody, final VolleyResponseListener listener, int initialTimeForRetry) {
        url = withRootSetting(context, url);

        if (islogEnabled) {
            String strLog = "REQUEST :" + serviceType.toString();
            Logger.writeLog(strLog);
            Log.d("SAN", strLog);
            strLog = "URL:" + url;
            Logger.writeLog(strLog);
            Log.d("SAN", strLog);
            Iterator<Map.Entry<String, String>> it = header.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = it.next();
                strLog = (pair.getKey() + " = ***");
                Logger.writeLog(strLog);
                Log.d("SAN", strLog);
            }
            strLog = "BODY:" + (requestBody == null ? 0 : requestBody.length()) + " chars";
            Logger.writeLog(strLog);
            Log.d("SAN", strLog);
        }
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (islogEnabled) {
                    String strLog = "RESPONSE:SUCCESS:" + response;
                    Logger.writeLog(strLog);
                    Log.d("SAN", strLog);
                }
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (islogEnabled) {
                    String strLog = "RESPONSE:ERROR:" + VolleyErrorHelper.getMessage(error, context);
                    Logger.writeLog(strLog);
                    Log.d("SAN", strLog);
                }
                listener.onError(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return header;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Sends requestBody as UTF-8 bytes. When it is null, Volley's default body built
                // from getParams is used.
                return requestBody == null ? super.getBody() : requestBody.getBytes(Charset.forName("UTF-8"));
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(initialTimeForRetry, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return stringRequest;
    }
}

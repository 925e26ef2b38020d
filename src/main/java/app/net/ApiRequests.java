/*
 * Builds Volley requests for the app's API in three forms: JSON array, JSON object and raw string.
 * Each is returned unsent, set to make a single attempt. Success goes to an EventHandler through
 * onEvent and failure through onBind. The JSON object variant does the most work: it can log the
 * exchange and upload that log, store a token taken from the response headers, and decrypt a
 * payload when a header read during parsing marks it as encoded. The object and string variants
 * also record the time of each completed call in preferences.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.resources.ResourceIds;

import app.util.AesCipher;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.Base64Util;
import app.util.PreferenceHelper;
import app.util.StorageUtils;

import app.api.EventHandler;
import app.api.RequestInfo;
import app.api.ResultListener;

import app.data.ServiceController;

import app.error.ErrorUtils;

import logging.Logger;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.toolbox.JsonArrayRequest;

public class ApiRequests
{
    /**
     * Decodes percent-escapes and '+' as UTF-8. Any exception, including one from a null input or
     * a malformed escape such as "%G1", yields an empty string instead.
     */
    public static String urlDecode(String strIn)
    {
        String strRet = "";
        try
        {
            strRet =URLDecoder.decode(strIn,"UTF-8");
        }
        catch(Exception ex)
        {
        }
        return strRet;
    }
    /**
     * Form-encodes as UTF-8, so "a b&c" becomes "a+b%26c". A null input throws inside the try and
     * yields an empty string.
     */
    public static String urlEncode(String strIn)
    {
        String strRet = "";
        try
        {
            strRet =URLEncoder.encode(strIn,"UTF-8");
        }
        catch(Exception ex)
        {
        }
        return strRet;
    }
    /**
     * Sends a request with no JSON body. The parsed array goes to listener.onEvent; a VolleyError
     * is first passed to listener.onBind and then logged. The caller's headers map is returned
     * as-is on every header lookup.
     */
    public static JsonArrayRequest newJsonArrayRequest(Context context, final Map<String, String> headers, int method,
                                                    String url, String requestBody,
                                                    final EventHandler listener, int timeout) {
        // The callers' body text is no JSON array (an empty one, or an object); the server reads the query string only.
        JsonArrayRequest stringRequest = new JsonArrayRequest(method, url, (JSONArray) null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        listener.onEvent(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onBind(error);
                Logger.log("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        // The 10000 ms timeout, zero retries and backoff multiplier of 1 mean exactly one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        return stringRequest;
    }
    /**
     * The callbacks share two builders. logBuilder collects the logged exchange for the crash-log
     * upload. hdr_p receives the ENC header in parseNetworkResponse, which Volley runs before
     * delivering to onResponse, so the decode check sees its value. headers and apiName must be
     * non-null when logging is on, because both are read here.
     */
    public static JsonObjectRequest newJsonObjectRequest(final boolean IS_CRASH_LOG_ENABLED, final boolean IS_LOG_ENABLED, final Context context, int method, final String url, final Map<String, String> headers,
                                                        ApiEndpoint apiName, String requestBody, final EventHandler listener, int timeout)
    {
        final StringBuilder logBuilder = new StringBuilder();
        final StringBuilder hdr_p =  new StringBuilder();
        // Each line is written to external storage, then to logcat, then to logBuilder; the
        // headers loop adds one line per entry.
        if(IS_LOG_ENABLED)
        {
            StringBuilder log = new StringBuilder();
            log.append("REQUEST :" + apiName.toString());
            StorageUtils.logExternalDir(log.toString(),context);
            Log.d("SAN",log.toString());
            logBuilder.append(log.toString()+"\n");
            log = new StringBuilder();
            log.append("URL:" + url);
            StorageUtils.logExternalDir(log.toString(),context);
            Log.d("SAN",log.toString());
            logBuilder.append(log.toString()+"\n");
            for (Map.Entry<String, String> e : headers.entrySet()) {
                log = new StringBuilder();
                log.append(e.getKey() + " = " + e.getValue());
                StorageUtils.logExternalDir(log.toString(),context);
                Log.d("SAN",log.toString());
                logBuilder.append(log.toString()+"\n");
            }
            log = new StringBuilder();
            log.append("BODY:" + requestBody);
            StorageUtils.logExternalDir(log.toString(),context);
            Log.d("SAN",log.toString());
            logBuilder.append(log.toString()+"\n");
        }

        JSONObject passreq = null;
        // A blank body leaves passreq null. Text that fails to parse as a JSON object is only
        // printed and also leaves it null, so the request then goes out without a body.
        if(!TextUtils.isEmpty(requestBody) && requestBody!=null)
        {
            try {
                passreq = new JSONObject(requestBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JsonObjectRequest multipartRequest = new JsonObjectRequest(method, url, passreq,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(IS_LOG_ENABLED)
                        {
                            StringBuilder log = new StringBuilder();
                            log.append("RESPONSE:SUCCESS:"+response.toString());
                            StorageUtils.logExternalDir(log.toString(),context);
                            Log.d("SAN",log.toString());
                            logBuilder.append(log.toString()+"\n");
                        }

                        // Uploads whatever logBuilder holds after each response, and it holds
                        // nothing when logging is off. The builder is emptied whether the upload
                        // succeeds or fails, so the next exchange starts from an empty log.
                        if(IS_CRASH_LOG_ENABLED)
                        {
                            String deviceKey = PreferenceHelper.getString2("pref_key_device_code", "", context);
                            ServiceController.getInstance(context).createService().uploadLog(logBuilder.toString(), deviceKey, AppUtils.getUserCode(context),
                                    ApiEndpoint.DEVICE_CRASHLOG, new ResultListener() {
                                        @Override
                                        public void onSuccess(RequestInfo info) {
                                            logBuilder.setLength(0);
                                        }

                                        @Override
                                        public void onFailure(RequestInfo info) {
                                            logBuilder.setLength(0);
                                        }
                                    });
                        }

                        // Decoding is tried only when the ENC header was exactly "1". For example,
                        // ENC: 1 takes this branch, while ENC: 0 or a missing header goes straight
                        // to the plain delivery below.
                        if(!TextUtils.isEmpty(hdr_p.toString()) && hdr_p.toString().equals("1"))
                        {
                            //Encoded Data
                            if (!response.has("ApiData")) {
                                // An encoded response without an ApiData field is delivered
                                // unchanged.
                                PreferenceHelper.putString2("key_last_time_service_accessed", AppUtils.getUtcTimestamp(), context);//TimeDate
                                listener.onEvent(response);
                                return;
                            }
                            String enc_data;
                            try {
                                enc_data = response.getString("ApiData");
                                // ApiData holds Base64 text. The decoded bytes go to AesCipher
                                // along with the key string from resources and a second string
                                // chosen below.
                                byte data[] = Base64Util.decode(enc_data);

                                String prPh = context.getResources().getString(ResourceIds.cipherKey).toString();
                                String appendStrng = "";
                                // A user code of 16 or more characters contributes its first 16,
                                // so "ABCDEFGHIJKLMNOPQR" gives "ABCDEFGHIJKLMNOP". A shorter or
                                // empty code falls back to the resource string.
                                if (AppUtils.getUserCode(context).equals("") || AppUtils.getUserCode(context).length() < 16) {
                                    appendStrng = prPh;
                                } else {
                                    appendStrng = AppUtils.getUserCode(context).substring(0, 16);
                                }
                                byte[] decryptedData = AesCipher.decrypt(data, prPh, appendStrng);

                                // The bytes become text in the platform default charset and must
                                // form a JSON object; otherwise the catch below runs.
                                String strDec = new String(decryptedData);

                                if(IS_LOG_ENABLED) Log.d("SAN", "strDec-->" + strDec);
                                JSONObject decResponse = new JSONObject(strDec);
                                PreferenceHelper.putString2("key_last_time_service_accessed", AppUtils.getUtcTimestamp(), context);//TimeDate

                                // The decrypted object replaces the raw response, and the return
                                // skips the plain delivery.
                                listener.onEvent(decResponse);
                                return;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // plain response, or an encoded one that could not be decoded
                        PreferenceHelper.putString2("key_last_time_service_accessed", AppUtils.getUtcTimestamp(), context);//TimeDate
                        listener.onEvent(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Mirrors the success path: logs the error message, uploads the log, stamps the
                // access time and then passes the error to listener.onBind.
                if(IS_LOG_ENABLED)
                {
                    StringBuilder log = new StringBuilder();
                    log.append("RESPONSE:ERROR:"+ ErrorUtils.getErrorMessage(error,context));
                    StorageUtils.logExternalDir(log.toString(),context);
                    Log.d("SAN",log.toString());
                    logBuilder.append(log.toString()+"\n");
                }
                if(IS_CRASH_LOG_ENABLED)
                {
                    String deviceKey = PreferenceHelper.getString2("pref_key_device_code", "", context);
                    ServiceController.getInstance(context).createService().uploadLog(logBuilder.toString(), deviceKey, AppUtils.getUserCode(context),
                            ApiEndpoint.DEVICE_CRASHLOG, new ResultListener() {
                                @Override
                                public void onSuccess(RequestInfo info) {
                                    logBuilder.setLength(0);
                                }

                                @Override
                                public void onFailure(RequestInfo info) {
                                    logBuilder.setLength(0);
                                }
                            });
                }

                PreferenceHelper.putString2("key_last_time_service_accessed", AppUtils.getUtcTimestamp(), context);//TimeDate
                listener.onBind(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // Runs on Volley's network thread, before either callback. A Token header replaces
                // the stored user token and stamps the access time. It also starts a new session
                // id made of the token, "_" and the current millis (e.g. "abc_12345") and resets
                // the event sequence to 0.
                if(response.headers.containsKey("Token"))
                {
                    if(IS_LOG_ENABLED)
                    {
                        Log.d("SAN","Token received");
                    }
                    PreferenceHelper.putString2("pref_key_user_token", response.headers.get("Token"), context);
                    PreferenceHelper.putString2("key_last_time_service_accessed", AppUtils.getUtcTimestamp(), context);//TimeDate
                    PreferenceHelper.putString2("pref_key_gamification_session", response.headers.get("Token")+"_"+System.currentTimeMillis(), context);
                    PreferenceHelper.putInt2("pref_key_gamification_event_seq", 0, context);
                }

                // The ENC value is appended to hdr_p rather than assigned, because the builder is
                // final and shared with the success listener.
                if(response.headers.containsKey("ENC"))
                {
                    if(IS_LOG_ENABLED)
                    {
                        Log.d("SAN",response.headers.get("ENC"));
                    }
                    String mtch = response.headers.get("ENC");
                    hdr_p.append(mtch);
                }
                // JsonObjectRequest parses the body. A body that is not a JSON object becomes a
                // parse error delivered to the error listener.
                return super.parseNetworkResponse(response);
            }
        };
        // Uses the caller's timeout in milliseconds with zero retries, so each request is
        // attempted once.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f));
        return multipartRequest;
    }
    /**
     * Does the same request logging as the object variant, but only to storage and logcat, with no
     * builder and no upload. The response body is delivered as a plain string.
     */
    public static StringRequest newStringRequest(final boolean IS_LOG_ENABLED, final Context context, int method, final String url, final Map<String, String> headers,
                                                  ApiEndpoint apiName, String requestBody, final EventHandler listener, int timeout)
    {
        if(IS_LOG_ENABLED)
        {
            StringBuilder log = new StringBuilder();
            log.append("REQUEST :" + apiName.toString());
            StorageUtils.logExternalDir(log.toString(),context);
            Log.d("SAN", log.toString());
            log = new StringBuilder();
            log.append("URL:" + url);
            StorageUtils.logExternalDir(log.toString(),context);
            Log.d("SAN",log.toString());
            for (Map.Entry<String, String> e : headers.entrySet()) {
                log = new StringBuilder();
                log.append(e.getKey() + " = " + e.getValue());
                StorageUtils.logExternalDir(log.toString(),context);
                Log.d("SAN",log.toString());
            }
            log = new StringBuilder();
            log.append("BODY:" + requestBody);
            StorageUtils.logExternalDir(log.toString(),context);
            Log.d("SAN",log.toString());
        }


        StringRequest multipartRequest = new StringRequest(method, url,  new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(IS_LOG_ENABLED)
                {
                    StringBuilder log = new StringBuilder();
                    log.append("RESPONSE:SUCCESS:"+response);
                    StorageUtils.logExternalDir(log.toString(),context);
                    Log.d("SAN",log.toString());
                }
                // Both success and error record the access time before notifying the listener.
                PreferenceHelper.putString2("key_last_time_service_accessed", AppUtils.getUtcTimestamp(), context);//TimeDate
                listener.onEvent(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(IS_LOG_ENABLED)
                {
                    StringBuilder log = new StringBuilder();
                    log.append("RESPONSE:ERROR:"+ ErrorUtils.getErrorMessage(error,context));
                    StorageUtils.logExternalDir(log.toString(),context);
                    Log.d("SAN",log.toString());
                }
                PreferenceHelper.putString2("key_last_time_service_accessed", AppUtils.getUtcTimestamp(), context);//TimeDate
                listener.onBind(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // A non-null body is sent as its UTF-8 bytes. A null body falls back to Volley's
                // default body, which is built from getParams.
                return requestBody == null ? super.getBody() : requestBody.getBytes(Charset.forName("UTF-8"));
            }
        };
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f));
        return multipartRequest;
    }


}

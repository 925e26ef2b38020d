/*
 * Turns a Volley failure into a user-facing message and keeps a numeric error code for later
 * lookup. getMessage sorts the error: timeouts get the server-down text, server and auth failures
 * go to handleServerError, network and no-connection failures go to handleNetworkError, and
 * anything else, including objects that are not Volley errors, gets the generic text. Both
 * handlers read the HTTP response when there is one, store its status as the code and may replace
 * the message and code from a JSON body. getErrorCode is read after getMessage to get the code
 * that call set.
 */
package com.quanenia.mtservicelib.exception;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanenia.mtservicelib.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Util class handling Volley errors which should have one method exposed to
 * convert the different errors based on the Volley error types..
 */
public class VolleyErrorHelper {

    /**
     * Shared by all calls and never reset: it starts at 400 and then holds the status, or the
     * body's ErrorCode, from the latest handled error that carried a response, so an error without
     * a response leaves the earlier value in place.
     */
    public static int mErrorCode = 400;

    /**
     * @param error
     * @param context
     * @return the error message for the given Volley error
     */
    public static String getMessage(Object error, Context context) {
        String errorMessage = "";
        // Timeouts are tested first, so they never reach either handler and leave mErrorCode
        // unchanged.
        if (error instanceof TimeoutError) {
            errorMessage = context.getResources().getString(R.string.generic_server_down);

        } else if (isServerProblem(error)) {
            errorMessage = handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            errorMessage = handleNetworkError(error, context);
        } else {
            errorMessage = context.getResources().getString(R.string.generic_error);
        }
        return errorMessage;
    }

    /**
     * @param error
     * @return checks for error whether it is network error or not
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * @param error
     * @return checks whether it is a server or authentication error
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * @param err
     * @param context
     * @return message for a network error
     */
    private static String handleNetworkError(Object err, Context context) {
        VolleyError error = (VolleyError) err;
        NetworkResponse response = error.networkResponse;
        String errorMessage = context.getResources().getString(R.string.al_no_internet_msg);

        // A cause that mentions missing authentication challenges swaps the message for the fixed
        // marker "LoginInAnotherDevice"; a 401 response below still overwrites it with the body.
        if(((VolleyError) err).getCause() != null && ((VolleyError) err).getCause().toString().contains("No authentication challenges found")) {
            errorMessage = "LoginInAnotherDevice";
        }

        if (response != null) {
            mErrorCode = response.statusCode;
            switch (response.statusCode) {
                case 401:
                	JSONObject jObj = null;
				    // The body is decoded with the platform default charset; if it is not valid
				    // JSON the exception is swallowed and the raw body text stays as the message.
				    // Example: {"Error":"Expired","ErrorCode":7} gives message "Expired" and code
				    // 7.
				    errorMessage = new String(response.data);
				    try {
                        jObj = new JSONObject(errorMessage);
                        if(jObj.has("Error")){
                            errorMessage = jObj.getString("Error");
                        }
                        if(jObj.has("ErrorCode")){
                            mErrorCode = jObj.getInt("ErrorCode");
                        }
                    } catch (JSONException e) {

                    }
                // Any status other than 401 keeps the no-internet text, with only the status
                // stored as the code.
                default:
                    break;

            }
        }
        return errorMessage;
    }

    /**
     * @param err
     * @param context
     * @return message for a server error
     */
    private static String handleServerError(Object err, Context context) {
        VolleyError error = (VolleyError) err;
        HashMap<String, String> result = null;
        NetworkResponse response = error.networkResponse;
        String errorMessage = context.getResources().getString(R.string.generic_error);
        if (response != null) {
            mErrorCode = response.statusCode;
            switch (response.statusCode) {
                case 400:
                case 500:
                case 417:
                    JSONObject jObj = null;
                    // Same parse as the 401 case below, except that a body which is not JSON is
                    // returned as the message verbatim.
                    errorMessage = new String(response.data);
                    try {
                        jObj = new JSONObject(errorMessage);
                        if(jObj.has("Error")){
                            errorMessage = jObj.getString("Error");
                        }
                        if(jObj.has("ErrorCode")){
                            mErrorCode = jObj.getInt("ErrorCode");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
					break;
                case 401:
                    try {
                        JSONObject nObj = null;
                        errorMessage = new String(response.data);
                        nObj = new JSONObject(errorMessage);
                        if(nObj.has("Error")){
                            errorMessage = nObj.getString("Error");
                        }
                        if(nObj.has("ErrorCode")){
                            mErrorCode = nObj.getInt("ErrorCode");
                        }
                    } catch (JSONException e) {
                        // For 401, a body that is not JSON gives the invalid username or password
                        // text instead of the raw body.
                        errorMessage = context.getResources().getString(R.string.alert_invalid_username_password);
                        e.printStackTrace();
                    }
                    break;
                case 404:
                case 422:
                    // The message comes from the body's "error" field when present, otherwise from
                    // the VolleyError itself, and it may be null.
                    errorMessage = error.getMessage();
                    try {
                        // Reads a lowercase "error" key through Gson, unlike the "Error" and
                        // "ErrorCode" keys above, so the code stays the HTTP status; any parse
                        // failure is caught and the earlier message is kept.
                        result = new Gson().fromJson(new String(response.data),new TypeToken<HashMap<String, String>>() {
                        }.getType());
                        if (result != null && result.containsKey("error"))
                        {
                            errorMessage = result.get("error");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Other statuses, such as 403, return the generic text with only the status
                // recorded.
                default:
                    break;
            }

        }
        return errorMessage;

    }

    /**
     * It is 400 until some call reaches a handler with a response.
     */
    public static int getErrorCode() {
        return mErrorCode;
    }

}

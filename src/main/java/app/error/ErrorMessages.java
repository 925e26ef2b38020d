package app.error;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

import logging.Logger;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorMessages {

    /**
     * This is shared static state that starts at 400. Each call with response data overwrites it,
     * so it holds the code of the last error handled.
     */
    public static int errorCode = 400;

    public static int getErrorCode() {
        return errorCode;
    }

    public static String getErrorMessage(Object error, Context context) {
        // This check runs before the server and network checks, so a TimeoutError always gets this message.
        if (error instanceof TimeoutError) {
            return "Server Down";
        }

        // Server errors
        if (isServerError(error)) {
            return getServerErrorMessage(error, context);
        }

        // Network errors
        if (isNetworkError(error)) {
            return getNetworkErrorMessage(error, context);
        }

        // Default case
        return "Slow Connection";
    }

    private static String getNetworkErrorMessage(Object error, Context context) {
        // The cast requires every type accepted by isNetworkError to be a VolleyError, or it throws
        // ClassCastException.
        VolleyError networkError = (VolleyError) error;
        NetworkResponse optData = networkError.networkResponse;
        String errorMsg = "No internet Connection";

        // Check if "No authentication challenges found" appears in the cause
        if (networkError.getCause() != null && networkError.getCause().toString().contains("No authentication challenges found")) {
            errorMsg = "Login in another Device";
        }


        if (optData != null) {
            Logger.info("errorjson", "" + optData.data);
            errorCode =optData.statusCode;

            if (errorCode == 401) {
                // On 401 the raw body replaces any message set above, including the login text.
                errorMsg=new String(optData.data);

                // Attempt to parse the JSON error message
                try {
                    JSONObject jsonObject = new JSONObject(errorMsg);

                    // Check and override errorMsg with the "Error" field if available
                    if (jsonObject.has("Error")) {
                        errorMsg = jsonObject.getString("Error");
                    }

                    // Check and override errorCode with the "ErrorCode" field if available
                    if (jsonObject.has("ErrorCode")) {
                        // If a non-numeric ErrorCode makes getInt throw, errorMsg may already hold
                        // the Error field.
                        errorCode = jsonObject.getInt("ErrorCode");
                    }
                } catch (JSONException e) {
                    // Not JSON: keep the raw body as the message
                }

            }



        }
        return errorMsg;
    }

    private static String getServerErrorMessage(Object error, Context context) {
        // Both types accepted by isServerError must be VolleyError for this cast.
        VolleyError networkError = (VolleyError) error;
        NetworkResponse optData = networkError.networkResponse;
        if (optData != null) {
            // Status codes outside the cases below return this empty string.
            String errorMsg = "";
            int errorcode = optData.statusCode;
            errorCode = errorcode;

            switch (errorcode) {
                case 417:
                case 500:
                case 400:
                case 401:
                    errorMsg=new String(optData.data);

                    // Attempt to parse the JSON error message
                    try {
                        JSONObject jsonObject = new JSONObject(errorMsg);

                        // Check and override errorMsg with the "Error" field if available
                        if (jsonObject.has("Error")) {
                            errorMsg = jsonObject.getString("Error");
                        }

                        // Check and override errorCode with the "ErrorCode" field if available
                        if (jsonObject.has("ErrorCode")) {
                            errorCode = jsonObject.getInt("ErrorCode");
                        }
                    } catch (JSONException e) {
                        Logger.error("Error", e);
                    }
                    return errorMsg;

                case 404:
                case 422:
                    try {
                        // A body that does not parse as a string map, or lacks an "error" key,
                        // falls back to the exception message.
                        Map<String, String> errorData = new Gson().fromJson(
                                new String(optData.data),
                                new com.google.gson.reflect.TypeToken<Map<String, String>>(){}.getType()
                        );
                        if (errorData != null && errorData.containsKey("error")) {
                            errorMsg = errorData.get("error");
                        } else {
                            errorMsg = networkError.getMessage();
                        }
                    } catch (Exception e) {
                        Logger.error("Error", e);
                        errorMsg = networkError.getMessage();
                    }
                    return errorMsg;

                default:
                    return errorMsg;
            }
        } else {
            // With no response data, errorCode keeps its previous value.
            return "";
        }
    }

    private static boolean isNetworkError(Object error) {
        return error instanceof NetworkError || error instanceof NoConnectionError;
    }

    private static boolean isServerError(Object error) {
        return error instanceof ServerError || error instanceof com.android.volley.AuthFailureError;
    }
}

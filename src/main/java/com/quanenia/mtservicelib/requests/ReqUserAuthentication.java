/*
 * Logs a user in by queuing a Volley POST to the authentication service and reporting the outcome
 * through an IServiceResponseListener. The server is sent either a device code, which goes in the
 * URL, or a user name and password, which go in an HTTP Basic header. setRequestTagName must run
 * before makeRequest, because it creates the ResUserAuthentication that makeRequest reads for its
 * tag. Volley later calls onResponse or onError, which fill in that same response object and pass
 * it to the listener saved by makeRequest.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.ResUserAuthentication;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqUserAuthentication implements IServiceRequest, VolleyResponseListener
{
    /**
     * Created in setRequestTagName and reused by both callbacks, so a single instance carries the
     * tag, credentials, code and message back to the listener.
     */
    ResUserAuthentication mResponse;
    IServiceResponseListener mResponseListner;
    boolean mIsUsingDeviceCode;
    String mUserName, mPassword, mDeviceCode;
    Context mContext;

    public ReqUserAuthentication(boolean isUsingDeviceCode, String userName, String password, String deviceCode, Context context)
    {
        mIsUsingDeviceCode = isUsingDeviceCode;
        mUserName = userName;
        mPassword = password;
        mDeviceCode = deviceCode;
        mContext = context;
    }

    /**
     * making service request to login into application
     *
     * @param responseListener
     */
    @Override
    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener)
    {
        // Saved first because onResponse and onError run later and call this listener.
        mResponseListner = responseListener;

        if(mIsUsingDeviceCode)
        {
            // In device-code mode the code is substituted into the URL template, and no
            // Authorization or DeviceCode header is added.
            String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_user_authentication_by_deviceid), mDeviceCode);
            String requestBody = "";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("appversion", Utility.getAppVersion(mContext));
            headers.put("AppCode", "LMS");

            // Reading mResponse here throws a NullPointerException if setRequestTagName has not
            // been called first. The last argument is 625 * 960, where the other requests in this
            // package pass 300000.
            Request deviceCodeAuthRequest = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, mContext,
                    Request.Method.POST, url, headers, mResponse.getRequestTagName(), requestBody,
                    this, 625 * 960);

            // The request is queued under the tag's string form, so anything that uses tags on the
            // queue finds it by the same name.
            RequestManager.getInstance(mContext).addToRequestQueue(deviceCodeAuthRequest,
                    mResponse.getRequestTagName().toString());
        }
        else
        {
            String url = mContext.getResources().getString(R.string.service_url_root) + String.format(
                    mContext.getResources().getString(R.string.service_url_user_authentication_by_username_password));
            String requestBody = "";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("appversion", Utility.getAppVersion(mContext));

            // credentials are sent as an HTTP Basic authorization header
            String strAuth = mUserName + ":" + mPassword;
            // NO_WRAP keeps the encoded value on one line, as a header value needs. For example,
            // user "a" and password "b" give "a:b", which becomes "Basic YTpi".
            String strAuthorization = "Basic " + Base64.encodeToString(strAuth.getBytes(), Base64.NO_WRAP);
            headers.put("Authorization", strAuthorization);
            headers.put("AppCode", "LMS");
            // Falls back to an empty string when no device code has been stored, so the header is
            // still sent.
            String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "",mContext);
            headers.put("DeviceCode", deviceCode);

            Request userAuthRequest = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, mContext,
                    Request.Method.POST, url, headers, mResponse.getRequestTagName(), requestBody,
                    this, 625 * 960);

            RequestManager.getInstance(mContext).addToRequestQueue(userAuthRequest,
                    mResponse.getRequestTagName().toString());
        }
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag)
    {
        mResponse = new ResUserAuthentication();
        mResponse.setRequestTagName(tag);
        // For the forget-password tag, the user name is copied in as the email ID on the response
        // before any request is made.
        if(tag == MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD)
        {
            mResponse.setmEmailID(mUserName);
        }
    }

    @Override
    public void onError(VolleyError error)
    {
        // The message and code come from VolleyErrorHelper, and the code is read after getMessage
        // has handled this error.
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response)
    {
        JSONObject obj = (JSONObject) response;
        // The code, credentials and message are set only when the JSON has a "Success" key. If
        // getString fails, the stack trace is printed and the response keeps the values it had.
        if (obj.has("Success"))
        {
            try
            {
                mResponse.setCode(200);
                mResponse.setmUserName(mUserName);
                mResponse.setmPassword(mPassword);
                mResponse.setMessage(obj.getString("Success"));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Runs whether or not "Success" was present, so the listener must check the code to tell
        // success from failure.
        mResponseListner.requestCompleted(mResponse);
    }
}

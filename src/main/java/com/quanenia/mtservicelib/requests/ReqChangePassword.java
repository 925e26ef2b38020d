/*
 * Sends a password change and reports the server's reply. setRequestTagName must be called before
 * makeRequest, because it creates the ResChangePassword that makeRequest tags with and the
 * callbacks fill. makeRequest keeps the listener, URI-encodes both passwords into the endpoint
 * path, attaches the app version, device code and token, and queues a JSON POST with an empty
 * body. Volley then calls onResponse, which always reports completion, or onError, which reports
 * Volley's error.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.ResChangePassword;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to change the password
 */
@SuppressWarnings("ALL")
public class ReqChangePassword implements IServiceRequest, VolleyResponseListener {
    String mOldPassword;
    String mNewPassword;
    Context mContext;
    /**
     * Null until setRequestTagName runs, and the only result object reused by both callbacks.
     */
    ResChangePassword mResChangePassword;
    IServiceResponseListener mResponseListner;

    /**
     * Both passwords are stored raw and encoded only when the URL is built.
     */
    public ReqChangePassword(String oldPassword, String newPassword, Context mContext) {
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
        this.mContext = mContext;

    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES eServiceName) {
        mResChangePassword = new ResChangePassword();
        mResChangePassword.setRequestTagName(eServiceName);
    }

    @Override
    public void onError(VolleyError e) {
        // The error text and code come from VolleyErrorHelper, and the listener's error callback
        // follows.
        mResChangePassword.setMessage(VolleyErrorHelper.getMessage(e, mContext));
        mResChangePassword.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResChangePassword);
    }

    /**
     * response is driven back by Volley library
     *
     * @param jsonObject contains the JSON object
     */
    @Override
    public void onResponse(Object jsonObject) {
        JSONObject obj = (JSONObject) jsonObject;

        // A body with "Success" sets code 200 and uses that value as the message. For
        // {"Success":"ok"}, the listener sees code 200 and message "ok".
        if (obj.has("Success")) {
            try {
                mResChangePassword.setCode(200);
                mResChangePassword.setMessage(obj.getString("Success"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not "Success" was present. Without it, the listener gets a completed
        // response whose code and message were never set here.
        mResponseListner.requestCompleted(mResChangePassword);
    }

    public void makeRequest(boolean enableLog, IServiceResponseListener serviceResponse) {
        mResponseListner = serviceResponse;

        // Uri.encode escapes all but letters, digits and "_-!.~'()*", so "p@ss w" becomes
        // "p%40ss%20w" before String.format places each password into the path.
        final String requestUrl = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_change_password), Uri.encode(mOldPassword), Uri.encode(mNewPassword));
        // The POST body stays empty, because the passwords travel in the URL.
        String mRequestBody = "";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appversion", Utility.getAppVersion(mContext));
        // Missing device code or token preferences are sent as empty strings.
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        params.put("DeviceCode", deviceCode);
        String sToken = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        params.put("Token", sToken);

        /**
         Creating JsonObjectRequest to send the password change to web service
         with one of the parameter as boolean true(enableLog) for verifying
         Integrated WebService in Debug Mode*/

        Request mJsonObjReq = ServiceUtility.getJsonObjectRequest(false, enableLog, mContext, (Request.Method.POST), requestUrl, params, mResChangePassword.getRequestTagName(), mRequestBody, this, 300000);
        // Adding request to request queue

        RequestManager.getInstance(mContext).addToRequestQueue(mJsonObjReq, mResChangePassword.getRequestTagName().toString());

    }


}

/*
 * Sends a forgot-password call for an email address and mobile number, then reports the outcome to
 * the caller's listener. The caller builds the request, calls setRequestTagName, then calls
 * makeRequest. Volley later calls back onResponse or onError, and each fills the single
 * ResForgetPassword object that setRequestTagName created and passes it on. That object also
 * supplies the tag used to build and to queue the request, so setRequestTagName has to run before
 * makeRequest.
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
import com.quanenia.mtservicelib.responses.ResForgetPassword;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

public class ReqForgetPassword implements IServiceRequest, VolleyResponseListener {
    String mMobileNo;
    String mEmailID;
    Context mContext;
    IServiceResponseListener mResponseListner;
    /**
     * Created only in setRequestTagName; both callbacks fill and hand over this same instance.
     */
    ResForgetPassword mResForgetPassword;

    public ReqForgetPassword(String email, String mobileNo, Context context) {
        mEmailID = email;
        mMobileNo = mobileNo;
        mContext = context;
    }

    @Override
    public void makeRequest(boolean showDialog, IServiceResponseListener responseListener) {
        // Kept for the asynchronous callbacks, which run after makeRequest has returned.
        mResponseListner = responseListener;
        String reqUrl = mContext.getResources().getString(
                R.string.service_url_root)
                + String.format(mContext.getResources().getString(
                R.string.service_url_forget_password), Uri.encode(mEmailID), Uri.encode(mMobileNo));
        // The body stays empty, so the email and number travel only in the URL even though the
        // method is POST.
        String jsonParam = "";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appversion",
                Utility.getAppVersion(mContext));
        // A missing stored preference yields an empty header value, not a missing header.
        headers.put("DeviceCode",
                MTPreferenceUtils.getString(
                        "pref_key_device_code", "", mContext));
        headers.put("AppCode", "LMS");
        headers.put("Token",
                MTPreferenceUtils.getString(
                        "pref_key_user_token", "", mContext));

        // The tag from the response object goes both into the request and into the queue call
        // below, so the two always match.
        Request reqList = ServiceUtility.getJsonObjectRequest(false,
                showDialog, mContext, Request.Method.POST, reqUrl, headers,
                mResForgetPassword.getRequestTagName(), jsonParam, this, 300000);
        RequestManager.getInstance(mContext).addToRequestQueue(reqList,
                mResForgetPassword.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES requestTag) {
        // Calling this again replaces the response object and drops any earlier result.
        mResForgetPassword = new ResForgetPassword();
        mResForgetPassword.setRequestTagName(requestTag);
    }

    @Override
    public void onError(VolleyError error) {
        // The message is taken from the Volley error before the code is read from the same helper.
        mResForgetPassword.setMessage(VolleyErrorHelper.getMessage(error,
                mContext));
        mResForgetPassword.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResForgetPassword);

    }

    @Override
    public void onResponse(Object response) {
        // Success always records code 200, whatever the server body says; the raw body text
        // becomes the message for the listener to parse.
        mResForgetPassword.setCode(200);
        mResForgetPassword.setMessage(response.toString());
        mResponseListner.requestCompleted(mResForgetPassword);
    }

}

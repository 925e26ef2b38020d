/*
 * Logs the current user out by sending a POST with an empty body, authorised only by the device
 * code and token from preferences, and reports the reply to a listener. setRequestTagName must be
 * called before makeRequest, because it creates the GenericServiceResponse whose tag is used to
 * build and queue the request. The Volley callbacks then fill in that same object and pass it on.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.GenericServiceResponse;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

public class ReqUserLogOut implements IServiceRequest, VolleyResponseListener
{
    /**
     * Created by setRequestTagName and shared by makeRequest and both callbacks.
     */
    GenericServiceResponse mResponce;
    IServiceResponseListener mResponseListner;
    Context mContext;

    public ReqUserLogOut(Context context)
    {
        mContext = context;
    }

    /**
     * Logging out the user from the application
     * @param responseListener
     */
    @Override
    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener)
    {
        mResponseListner = responseListener;

        // The logout template takes no arguments, so the URL depends only on resource strings.
        String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_user_logout));
        String requestBody = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(mContext));
        // Empty defaults mean the headers are sent even when nothing has been stored, for example
        // when no user is logged in.
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "",mContext);
        headers.put("DeviceCode",deviceCode);
        String token = MTPreferenceUtils.getString("pref_key_user_token", "",mContext);
        headers.put("Token", token);
        // A POST whose empty requestBody sends no data; everything the server gets is in the
        // headers.
        Request logOutRequest = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, mContext,
                Request.Method.POST, url, headers, mResponce.getRequestTagName(), requestBody,
                this, 300000);

        RequestManager.getInstance(mContext).addToRequestQueue(logOutRequest,
                mResponce.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag)
    {
        mResponce = new GenericServiceResponse();
        mResponce.setRequestTagName(tag);
    }

    @Override
    public void onError(VolleyError error)
    {
        // Error details come from VolleyErrorHelper before the listener is notified.
        mResponce.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponce.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponce);
    }

    @Override
    public void onResponse(Object response)
    {
        // Any reply counts as a successful logout: code 200, with the reply text as the message.
        mResponce.setCode(200);
        mResponce.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponce);
    }
}

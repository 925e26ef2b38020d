/*
 * Requests the signed-in user's information with a GET authorised by the stored device code and
 * token, and returns the JSON as text. setRequestTagName must run before makeRequest because it
 * creates the GenericServiceResponse and attaches the NotificationVo. The listener saved in
 * makeRequest is then called from onResponse or onError with that same object.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.NotificationVo;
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

public class ReqUserInfo implements IServiceRequest, VolleyResponseListener
{
    GenericServiceResponse mResponse;
    IServiceResponseListener mResponseListner;
    String mUserID;
    Context mContext;
    /**
     * Attached to the response so the listener can tie the result back to a notification.
     */
    NotificationVo mVo;

    public ReqUserInfo(String userID, NotificationVo vo, Context context)
    {
        mUserID = userID;
        mContext = context;
        mVo = vo;
    }

    /**
     * making service request to get User Information
     *
     * @param responseListener
     */
    @Override
    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener)
    {
        mResponseListner = responseListener;

        // The template is formatted with no arguments, so the user ID stored by the constructor
        // does not appear in this URL.
        String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_user_info));
        String requestBody = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(mContext));
        // Missing preference values become empty strings, so both headers are always sent.
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "",mContext);
        headers.put("DeviceCode",deviceCode);
        String token = MTPreferenceUtils.getString("pref_key_user_token", "",mContext);
        headers.put("Token", token);

        // The tag comes from mResponse, which is null here unless setRequestTagName has been
        // called.
        Request userInfoRequest = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, mContext,
                Request.Method.GET, url, headers, mResponse.getRequestTagName(), requestBody,
                this, 300000);

        RequestManager.getInstance(mContext).addToRequestQueue(userInfoRequest,
                mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag)
    {
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tag);
        mResponse.setNotificationVO(mVo);
    }

    @Override
    public void onError(VolleyError error)
    {
        // VolleyErrorHelper supplies the message and code for the failed call.
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response)
    {
        // The reply is always reported as a success with code 200, and the JSON text is left for
        // the listener to parse.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());

        mResponseListner.requestCompleted(mResponse);
    }
}

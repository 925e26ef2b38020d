/*
 * Acknowledges a notification by sending a POST with an empty body to a URL that embeds the
 * notification ID, then reports the reply to an IServiceResponseListener. setRequestTagName must
 * be called before makeRequest, because it creates the mResponse whose tag names and queues the
 * request. onResponse and onError fill in that response and pass it to the listener stored by
 * makeRequest.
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

public class ReqSendNotificationAck implements IServiceRequest, VolleyResponseListener {
    IServiceResponseListener mResponseListner;
    GenericServiceResponse mResponse;
    Context mContext;
    /**
     * The ID is used only in the URL, never in the body or the headers.
     */
    String mNotificationID;
    public ReqSendNotificationAck(String notificationID, Context context)
    {
         this.mNotificationID=notificationID;
        this.mContext=context;
    }

    @Override
    public void makeRequest(boolean isQueueable, IServiceResponseListener responseListener) {
        // The callbacks depend on this assignment, so replies are only handled after makeRequest.
        mResponseListner = responseListener;
        String url = "";
        String requestBody = "";
        boolean isPostRequest = true;
        // String.format inserts mNotificationID into the format specifier of the ack URL resource,
        // and the root URL resource is prepended.
        url = mContext.getResources().
                getString(R.string.service_url_root)
                + String.format(mContext.getResources().
                getString(R.string.service_url_send_notification_ack),
                mNotificationID);
        // The body stays empty because the ID travels in the URL.
        requestBody = "";


        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appversion", Utility.getAppVersion(mContext));

        // Preference values fall back to empty strings when unset.
        String deviceCode = MTPreferenceUtils.getString(
                "pref_key_device_code", "", mContext);
        headers.put("DeviceCode", deviceCode);

        String token = MTPreferenceUtils.getString(
                "pref_key_user_token", "", mContext);
        headers.put("Token", token);

        // isPostRequest is always true, so this is a POST. The first flag is false, as in the
        // course request and unlike the cart requests.
        Request reqSendNotification = ServiceUtility.getJsonObjectRequest(false, isQueueable,
                mContext, isPostRequest ? Request.Method.POST : Request.Method.GET, url, headers,
                mResponse.getRequestTagName(), requestBody,
                ReqSendNotificationAck.this, 300000);
        RequestManager.getInstance(mContext)
                .addToRequestQueue(reqSendNotification,
                        mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tagName) {
        // mResponse is only created here, so this call must precede makeRequest.
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tagName);
    }

    @Override
    public void onError(VolleyError error) {
        String msg = VolleyErrorHelper.getMessage(error, mContext);
        mResponse.setMessage(msg);
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response) {
        // A success is reported as code 200 with the raw response text as the message.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}

/*
 * Fetches a user's course batch details with an authenticated GET and passes the raw reply text to
 * a listener. setRequestTagName builds the GenericServiceResponse and attaches the NotificationVo,
 * so it must be called before makeRequest. makeRequest picks one of two URL templates, depending
 * on whether a date was given, and adds the device-code and token headers from preferences. The
 * Volley callbacks then complete the shared response and hand it to the listener.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;
import android.text.TextUtils;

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

public class ReqUserBatchDetails implements IServiceRequest, VolleyResponseListener
{
    GenericServiceResponse mResponse;
    IServiceResponseListener mResponseListner;
    String mUserID, mDate;
    Context mContext;
    /**
     * Carried through unchanged so the listener gets back the notification that triggered this
     * request.
     */
    NotificationVo mVO;

    public ReqUserBatchDetails(String userCode, String date, NotificationVo vo, Context context)
    {
        mUserID = userCode;
        mContext = context;
        mVO = vo;
        mDate = date;
    }

    /**
     * making service request to get User Course Batch Details
     *
     * @param responseListener
     */
    @Override
    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener)
    {
        mResponseListner = responseListener;

        // This dateless URL is the default, and it is replaced below when a date is present.
        String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_user_batch_detail), mUserID);
        if(!TextUtils.isEmpty(mDate))
        {
            // The date is encoded before it goes into the URL, and the field itself is overwritten
            // with the encoded form.
            mDate = ServiceUtility.encodeString(mDate);
            url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_user_batch_detail_with_date), mUserID, mDate);
        }
        String requestBody = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(mContext));
        // Both values fall back to an empty string when they have never been stored, so the
        // headers are always present.
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "",mContext);
        headers.put("DeviceCode",deviceCode);
        String token = MTPreferenceUtils.getString("pref_key_user_token", "",mContext);
        headers.put("Token", token);

        // This is a GET, so the empty requestBody carries no data. The tag comes from mResponse,
        // which setRequestTagName must already have created.
        Request reqUserBatchDetails = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, mContext,
                Request.Method.GET, url, headers, mResponse.getRequestTagName(), requestBody,
                this, 300000);

        RequestManager.getInstance(mContext).addToRequestQueue(reqUserBatchDetails,
                mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag)
    {
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tag);
        mResponse.setNotificationVO(mVO);
    }

    @Override
    public void onError(VolleyError error)
    {
        // The error text and code are taken from VolleyErrorHelper, then the listener's error path
        // is used.
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response)
    {
        // Any reply is treated as success: the code is set to 200 and the JSON is stored as its
        // string form for the listener to parse.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}

/*
 * Asks the service to validate a card for a user with a GET call and returns the raw reply to a
 * listener. The order of calls is: setRequestTagName creates the GenericServiceResponse, then
 * makeRequest builds and queues the call using that object's tag. onResponse or onError then
 * writes the result into the same object and notifies the listener.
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

public class ReqGetAppStoreValidateCardDetails implements IServiceRequest, VolleyResponseListener {

    private final Context mContext;
    /**
     * Only set by setRequestTagName; calling that again replaces it and any earlier result.
     */
    GenericServiceResponse mResponse;
    IServiceResponseListener mResponseListner;
    String mCardId;
    String mUserCode;

    public ReqGetAppStoreValidateCardDetails(String cardId, String userCode, Context context) {
        mContext = context;
        mCardId = cardId;
        mUserCode = userCode;
    }

    @Override
    public void makeRequest(boolean showDialog,
                            IServiceResponseListener responseListener) {
        mResponseListner = responseListener;


        // The card id fills the first format slot and the user code the second; both are inserted
        // without encoding.
        String reqUrl = mContext.getResources().getString(
                R.string.service_url_root)
                + String.format(mContext.getResources().getString(
                R.string.service_url_get_appstore_validate_card_details), mCardId, mUserCode);
        String jsonParam = "";

        // These headers match the other store requests: the app version plus the stored device
        // code and token, with empty strings as defaults.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appversion",
                Utility.getAppVersion(mContext));
        headers.put("DeviceCode",
                MTPreferenceUtils.getString(
                        "pref_key_device_code", "", mContext));
        headers.put("Token",
                MTPreferenceUtils.getString(
                        "pref_key_user_token", "", mContext));

        // The empty parameter string means no request body; the same tag is used for the queue
        // entry below.
        Request reqList = ServiceUtility.getJsonObjectRequest(false,
                showDialog, mContext, Request.Method.GET, reqUrl, headers,
                mResponse.getRequestTagName(), jsonParam, this, 300000);
        RequestManager.getInstance(mContext).addToRequestQueue(reqList,
                mResponse.getRequestTagName().toString());

    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES requestTag) {
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(requestTag);
    }

    @Override
    public void onError(VolleyError error) {
        // The message is resolved from the error first, then the code is taken from the helper.
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response) {
        // Any reply reaching this point is treated as success with code 200, and its text is
        // stored unparsed as the message.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}

/*
 * Posts a user's mailing address, given as separate strings to the constructor, to the service as
 * a JSON object and reports the result to an IServiceResponseListener. setRequestTagName must be
 * called first: it creates mResponse, which makeRequest reads for the request tag and which the
 * callbacks fill in. makeRequest builds the URL from resources, serialises the fields with
 * getMailingAddressJSON, attaches appversion, DeviceCode and Token headers and queues a POST.
 * Volley then calls onResponse or onError, and each hands mResponse to the listener.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ReqSendAppStoreMailingAddress implements IServiceRequest, VolleyResponseListener {

    IServiceResponseListener mResponseListner;
    GenericServiceResponse mResponse;
    /**
     * These values are stored as given and copied unchanged into the JSON body; nothing here
     * validates or trims them.
     */
    String mAddress;
    String mUserCode;
    String mPinCode;
    String mCountry;
    String mPhone;
    String mLandmark;
    private Context mContext;

    public ReqSendAppStoreMailingAddress(String address, String UserCode, String pinCode, String country, String phone, String landmark, Context context) {
        this.mAddress = address;
        this.mUserCode = UserCode;
        this.mPinCode = pinCode;
        this.mCountry = country;
        this.mPhone = phone;
        this.mLandmark = landmark;
        mContext = context;
    }

    @Override
    public void makeRequest(boolean isQueueable, IServiceResponseListener responseListener) {
        // The callbacks use this listener, so they assume makeRequest has already run.
        mResponseListner = responseListener;
        Request reqCartDetails;
        String url = "";
        String requestBody = "";
        boolean isPostRequest = false;

        // The endpoint is the root URL resource plus the mailing-address resource.
        url = mContext.getResources().
                getString(R.string.service_url_root)
                + mContext.getResources().
                getString(R.string.service_url_update_appstore_mailing_address);

        requestBody = getMailingAddressJSON();
        isPostRequest = true;

        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(mContext));

        // Missing preference values become empty strings, so the headers are always present.
        String deviceCode = MTPreferenceUtils.getString(
                "pref_key_device_code", "", mContext);
        headers.put("DeviceCode", deviceCode);

        String token = MTPreferenceUtils.getString(
                "pref_key_user_token", "", mContext);
        headers.put("Token", token);

        // This variable holds the mailing-address request; isPostRequest is always true, so the
        // method is POST.
        reqCartDetails = ServiceUtility.getJsonObjectRequest(true, isQueueable,
                mContext, isPostRequest == true
                        ? Request.Method.POST
                        : Request.Method.GET, url, headers, mResponse.getRequestTagName(), requestBody, this
                , 300000);
        // The queue tag is the string form of the tag that setRequestTagName stored.
        RequestManager.getInstance(mContext)
                .
                        addToRequestQueue(reqCartDetails, mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tagName) {
        // This is the only place mResponse is created, which is why this call must come before
        // makeRequest.
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tagName);
    }

    @Override
    public void onError(VolleyError error) {
        // The error message and code come from VolleyErrorHelper before the listener is told.
        String msg = VolleyErrorHelper.getMessage(error, mContext);
        mResponse.setMessage(msg);
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);

    }

    @Override
    public void onResponse(Object response) {
        // Success always reports code 200, with the response's toString as the message.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }

    private String getMailingAddressJSON() {

        JSONObject obj = new JSONObject();
        try {
            // The user code comes from the constructor argument. Android's JSONObject.put removes
            // a key whose value is null, so null arguments are left out of the body.
            obj.put("UserCode", mUserCode);
            obj.put("PinCode", mPinCode);
            obj.put("Address", mAddress);
            obj.put("Country", mCountry);
            obj.put("Phone", mPhone);
            obj.put("Landmark", mLandmark);

        } catch (JSONException e) {
            // On failure the fields added so far are still returned.
            e.printStackTrace();
        }
        return obj.toString();

    }
}

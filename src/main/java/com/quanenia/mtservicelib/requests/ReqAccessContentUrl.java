/*
 * Fetches the access URL for one content path. The constructor encodes the path, and
 * setRequestTagName must run next, because it creates the ResAccessContentUrl that every later
 * method fills. makeRequest stores the caller's listener, builds a GET with the app version,
 * device code and token from preferences, and queues it through RequestManager. Volley then calls
 * onResponse or onError on this object, and both report through that one shared response object.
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
import com.quanenia.mtservicelib.responses.ResAccessContentUrl;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class is used to fetch the access url of a content path
 */
@SuppressWarnings("ALL")
public class ReqAccessContentUrl implements IServiceRequest, VolleyResponseListener {
    /**
     * Holds the path already URL-encoded, ready for insertion into the endpoint format string.
     */
    String mPath;
    Context mContext;
    /**
     * Stays null until setRequestTagName runs, so calling makeRequest, onResponse or onError first
     * throws NullPointerException.
     */
    ResAccessContentUrl mResAccessContentUrl;
    IServiceResponseListener mResponseListner;

    public ReqAccessContentUrl(String path, Context mContext) {
        // URLEncoder.encode uses form encoding with the platform charset, so "a b/c" becomes
        // "a+b%2Fc".
        mPath = URLEncoder.encode(path);
        this.mContext = mContext;

    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES eServiceName) {
        mResAccessContentUrl = new ResAccessContentUrl();
        mResAccessContentUrl.setRequestTagName(eServiceName);
    }

    @Override
    public void onError(VolleyError e) {
        // Fills the shared response with the error text and code from VolleyErrorHelper, then
        // reports it as an error.
        mResAccessContentUrl.setMessage(VolleyErrorHelper.getMessage(e, mContext));
        mResAccessContentUrl.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResAccessContentUrl);
    }

    /**
     * response is driven back by Volley library
     *
     * @param jsonObject contains the JSON object
     */
    @Override
    public void onResponse(Object jsonObject) {
        JSONObject obj = (JSONObject) jsonObject;

        // Only a body containing "ContentUrl" counts as success, and the URL is returned in the
        // message field. For example, {"ContentUrl":"x"} yields code 200 and message "x".
        if (obj.has("ContentUrl")) {

            mResAccessContentUrl.setCode(200);
            try {
                mResAccessContentUrl.setMessage(obj.getString("ContentUrl"));
                mResponseListner.requestCompleted(mResAccessContentUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without the key, the listener receives an error whose message and code are whatever
            // the response held before, since neither is set on this path.
            mResponseListner.requestErrorOccured(mResAccessContentUrl);
        }

    }

    public void makeRequest(boolean enableLog, IServiceResponseListener serviceResponse) {
        // The listener must be stored before queueing, because Volley's callbacks read
        // mResponseListner.
        mResponseListner = serviceResponse;
        // The request URL is the root string resource followed by the content-access endpoint
        // format, with the encoded path substituted in.
        final String requestUrl = mContext.getResources().getString(R.string.service_url_root)
                +String.format(mContext.getResources().getString(R.string.service_url_content_access_url),mPath);
        String mRequestBody = "";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appversion", Utility.getAppVersion(mContext));
        // A missing device code or token preference yields an empty string, which is sent as is.
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        params.put("DeviceCode", deviceCode);
        String sToken = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        params.put("Token", sToken);

        /**
         Creating JsonObjectRequest to fetch the content access url from web service
         with one of the parameter as boolean true(enableLog) for verifying
         Integrated WebService in Debug Mode*/

        Request mJsonObjReq = ServiceUtility.getJsonObjectRequest(false, enableLog, mContext, (Request.Method.GET), requestUrl, params, mResAccessContentUrl.getRequestTagName(), mRequestBody, this, 300000);
        // Adding request to request queue

        RequestManager.getInstance(mContext).addToRequestQueue(mJsonObjReq, mResAccessContentUrl.getRequestTagName().toString());

    }
}

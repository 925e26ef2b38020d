/*
 * Reports a video-access event for one user and course to the service and passes the result to an
 * IServiceResponseListener. User code, course code and the AV flag all go in the URL, with an
 * empty body. setRequestTagName must be called before makeRequest, because it creates the response
 * object whose tag makeRequest reads. makeRequest stores the listener that both callbacks use.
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

public class ReqSendVideoAccessCount implements IServiceRequest, VolleyResponseListener {
    GenericServiceResponse mResponse;
    IServiceResponseListener mResponseListner;
    private Context mContext;
    private String mUserCode;
    private String mCourseCode;
    /**
     * Boxed so toString can turn it into "true" or "false" for the URL. The constructor's
     * primitive argument autoboxes, so the field is never null.
     */
    Boolean mIsAv;

    public ReqSendVideoAccessCount(String userCode, String courseCode, boolean isAv, Context context) {
        mUserCode = userCode;
        mCourseCode = courseCode;
        mContext = context;
        mIsAv = isAv;
    }

    @Override
    public void makeRequest(boolean isLogEnabled,
                            IServiceResponseListener responseListener) {
        // Needed by both callbacks, which run after the request is queued.
        mResponseListner = responseListener;

        //Make JsonObject Request

        String url = mContext.getResources()
                .getString(R.string.service_url_root)
                + String.format(mContext.getResources().getString(R.string.service_url_send_video_access_count),mUserCode,mCourseCode,mIsAv.toString());

        // The format call fills the placeholders with user code, course code and the flag text, in
        // that order; nothing goes in the body.
        String params = "";

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appversion", Utility.getAppVersion(mContext));

        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        headers.put("DeviceCode", deviceCode);
        String token = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        headers.put("Token", token);


        Request reqSendVideoAccessCount = null;


        // Passes 60000 where the other request classes pass 300000 in the same argument position.
        // mResponse is null here unless setRequestTagName ran first.
        reqSendVideoAccessCount = ServiceUtility
                .getJsonObjectRequest(false, isLogEnabled, mContext,
                        Request.Method.POST, url, headers, mResponse.getRequestTagName(),
                        params, this, 60000);

        RequestManager.getInstance(mContext).addToRequestQueue(reqSendVideoAccessCount,
                mResponse.getRequestTagName().toString());

    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag) {
        // Unlike the rating request, no request ID or message slots are set, so the listener gets
        // only the tag, code and message.
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tag);

    }

    @Override
    public void onError(VolleyError error) {
        // Message and code come from VolleyErrorHelper before the listener is told of the failure.
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response) {
        // Any reply counts as success with code 200, and its text becomes the message.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }

}

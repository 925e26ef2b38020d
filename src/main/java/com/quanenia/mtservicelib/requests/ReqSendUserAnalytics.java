/*
 * Sends a batch of user analytics events in a single request. makeRequest turns the list into a
 * JSON object whose analytics array holds one object per event, adds the app version, device code
 * and token headers, and queues the request under the tag held by the response object.
 * setRequestTagName must run before makeRequest, because it creates that GenericServiceResponse.
 * The response text or the error message and code are placed in it and passed to the listener
 * saved in makeRequest.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.UserAnalyticsVo;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqSendUserAnalytics implements IServiceRequest, VolleyResponseListener {
    Context mContext;
    /**
     * Read only when makeRequest runs, so events added to this list before that call are included
     * in the batch.
     */
    ArrayList<UserAnalyticsVo> mAnalyticsLists;
    GenericServiceResponse mResponse;
    IServiceResponseListener mResponseListner;

    public ReqSendUserAnalytics(ArrayList<UserAnalyticsVo> analyticsLists, Context context) {
        this.mAnalyticsLists = analyticsLists;
        this.mContext = context;
    }

    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener) {
        this.mResponseListner = responseListener;
        String url = this.mContext.getResources().getString(R.string.service_url_root);
        // String.format with no arguments returns the path unchanged unless it contains a format
        // specifier, which would need an argument and throw.
        url = url + String.format(this.mContext.getResources().getString(R.string.service_url_send_user_anlaytics));
        String requestBody = "";
        JSONObject mainObject = new JSONObject();
        JSONArray analyticsArray = new JSONArray();
        try {
            // An empty list still sends {"analytics":[]}. A null list throws NullPointerException
            // here, outside the JSONException handler.
            Iterator<UserAnalyticsVo> iterator = this.mAnalyticsLists.iterator();
            while (iterator.hasNext()) {
                UserAnalyticsVo userAnalyticsVo = iterator.next();
                // Each item leaves out empty fields, and several keys differ from the getter
                // names: device code goes to DeviceId, user code to UserId, and event name to
                // Event. An event with only a name becomes {"Event":"..."}.
                JSONObject item = new JSONObject();
                if (!TextUtils.isEmpty(userAnalyticsVo.getDeviceCode()))
                    item.put("DeviceId", userAnalyticsVo.getDeviceCode());
                if (!TextUtils.isEmpty(userAnalyticsVo.getUserCode()))
                    item.put("UserId", userAnalyticsVo.getUserCode());
                if (!TextUtils.isEmpty(userAnalyticsVo.getLocation()))
                    item.put("Location", userAnalyticsVo.getLocation());
                if (!TextUtils.isEmpty(userAnalyticsVo.getActivityName()))
                    item.put("ActivityName", userAnalyticsVo.getActivityName());
                if (!TextUtils.isEmpty(userAnalyticsVo.getEventName()))
                    item.put("Event", userAnalyticsVo.getEventName());
                if (!TextUtils.isEmpty(userAnalyticsVo.getTimeStamp()))
                    item.put("TimeStamp", userAnalyticsVo.getTimeStamp());
                // An item is added even when all of its fields were empty, appearing as {} in the
                // array.
                analyticsArray.put(item);
            }
            mainObject.put("analytics", analyticsArray);
            // If a JSONException occurs, requestBody stays "" and that empty body is still sent
            // below.
            requestBody = mainObject.toString().trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(this.mContext));
        String headerValue = MTPreferenceUtils.getString("pref_key_device_code", "", this.mContext);
        headers.put("DeviceCode", headerValue);
        headerValue = MTPreferenceUtils.getString("pref_key_user_token", "", this.mContext);
        headers.put("Token", headerValue);
        Request request = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, this.mContext, 1, url, headers, this.mResponse.getRequestTagName(), requestBody, this,300000);
        RequestManager.getInstance(this.mContext).addToRequestQueue(request, this.mResponse.getRequestTagName().toString());
    }

    public void setRequestTagName(MTConstants.SERVICETYPES tag) {
        this.mResponse = new GenericServiceResponse();
        this.mResponse.setRequestTagName(tag);
    }

    public void onError(VolleyError error) {
        this.mResponse.setMessage(VolleyErrorHelper.getMessage(error, this.mContext));
        this.mResponse.setCode(VolleyErrorHelper.getErrorCode());
        this.mResponseListner.requestErrorOccured(this.mResponse);
    }

    /**
     * Any response object is accepted. Its toString() becomes the message, and the code is set to
     * 200.
     */
    public void onResponse(Object response) {
        this.mResponse.setCode(200);
        this.mResponse.setMessage(response.toString());
        this.mResponseListner.requestCompleted(this.mResponse);
    }
}

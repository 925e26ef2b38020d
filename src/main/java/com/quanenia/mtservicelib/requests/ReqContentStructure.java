/*
 * Sends a GET request for a course's content structure and reports the result to an
 * IServiceResponseListener. Call setRequestTagName before makeRequest, because it creates the
 * GenericServiceResponse that makeRequest reads the tag from and that both Volley callbacks fill
 * in. makeRequest keeps the listener, chooses the URL with or without a date, builds the headers
 * and adds the request to the RequestManager queue under the tag's name. Volley then calls
 * onResponse or onError. Each writes a code and message into that same response object and passes
 * it to the listener.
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

public class ReqContentStructure implements IServiceRequest, VolleyResponseListener {

    //Service instance
    GenericServiceResponse mResContentStructure;
    // Service's Listener
    IServiceResponseListener mResponseListner;
    //Global properties container
    String mCourseID, mDate;
    Context mContext;
    // Service parameter
    NotificationVo mVO;

    // Product code field
    private String mProductCode;

    // Constructor
    public ReqContentStructure(String DateTime, String courseID, String productCode, NotificationVo vo, Context context) {
        // Only stores the values; the URL and headers are built later, in makeRequest.
        mCourseID = courseID;
        mContext = context;
        mDate = DateTime;
        mVO = vo;
        mProductCode = productCode;
    }

    @Override
    public void makeRequest(boolean isLoggingEnabled, IServiceResponseListener listener) {
        mResponseListner = listener;

        // Default URL is the service root plus the content-structure path, with the course ID
        // formatted in. It is used when no date is given.
        String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_content_structure), mCourseID);
        // A null or empty date keeps the default URL. Otherwise the date is encoded by
        // ServiceUtility, written back into mDate, and formatted after the course ID into the
        // dated path.
        if (!TextUtils.isEmpty(mDate)) {
            mDate = ServiceUtility.encodeString(mDate);
            url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_content_structure_with_date), mCourseID, mDate);
        }

        String requestBody = "";

        HashMap<String, String> authHeader = new HashMap<>();
        authHeader.put("appversion", Utility.getAppVersion(mContext));
        // Device code and token come from stored preferences. Each falls back to an empty string,
        // so both headers are always sent, even before the values have been saved.
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        authHeader.put("DeviceCode", deviceCode);
        if (!TextUtils.isEmpty(mProductCode)) {
            authHeader.put("productCode", mProductCode);
        }


        String token = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        authHeader.put("Token", token);

        String appProductCode = Utility.getProductCode(mContext);
        // When the constructor's product code is empty, the app's own product code is used
        // instead, so the productCode header is always present. For example, "" from the caller
        // and "X" from Utility sends "X".
        if (TextUtils.isEmpty(mProductCode)) {
            authHeader.put("productCode", appProductCode);
        }

        // The last argument is 1 × 30 × 60 × 1000 = 1,800,000, six times the 300,000 the other
        // request classes here pass. The tag from the response object is passed both here and as
        // the queue tag.
        Request courseList = ServiceUtility.getJsonObjectRequest(false, isLoggingEnabled, mContext, com.android.volley.Request.Method.GET, url, authHeader, mResContentStructure.getRequestTagName(), requestBody, this, 1 * 30 * 60 * 1000);
        RequestManager.getInstance(mContext).addToRequestQueue(courseList, mResContentStructure.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tagname) {
        mResContentStructure = new GenericServiceResponse();
        mResContentStructure.setRequestTagName(tagname);
        // Attaches the notification value object to the response, so the listener gets it back on
        // both success and error.
        mResContentStructure.setNotificationVO(mVO);
    }

    @Override
    public void onError(VolleyError error) {
        // The message is built from the Volley error, and the code comes from VolleyErrorHelper.
        // The listener receives the same object that was tagged in setRequestTagName.
        mResContentStructure.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResContentStructure.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResContentStructure);
    }

    @Override
    public void onResponse(Object o) {
        // Success always gets the fixed code 200. The raw response is handed over as text via
        // toString, and the listener parses it.
        mResContentStructure.setCode(200);
        mResContentStructure.setMessage(o.toString());
        mResponseListner.requestCompleted(mResContentStructure);
    }
}

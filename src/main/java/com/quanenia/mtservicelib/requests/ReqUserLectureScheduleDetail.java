/*
 * Fetches a user's lecture schedule for one course, optionally for a given date, with an
 * authenticated GET. makeRequest builds the URL from a template with two or three placeholders,
 * then adds the device-code, token and product-code headers. setRequestTagName must be called
 * first, since it creates the GenericServiceResponse and attaches the NotificationVo that the
 * callbacks return. onResponse and onError complete that response and pass it to the listener.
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

public class ReqUserLectureScheduleDetail implements IServiceRequest, VolleyResponseListener
{
    GenericServiceResponse mResponse;
    IServiceResponseListener mResponseListner;
    String mUserID, mCourseID, mDate;
    Context mContext;
    NotificationVo mNotificationVo;

    /**
     * The date comes first in this constructor's arguments, before the user and course codes.
     */
    public ReqUserLectureScheduleDetail(String date, String userCode, String courseCode, NotificationVo vo, Context context)
    {
        mUserID = userCode;
        mCourseID = courseCode;
        mContext = context;
        mDate = date;
        mNotificationVo = vo;
    }

    /**
     * making service request to get User Course Lecture Schedule Details
     *
     * @param responseListener
     */
    @Override
    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener)
    {
        mResponseListner = responseListener;

        // Without a date, the URL needs only the user and course codes, in that order.
        String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_user_lecture_schedule), mUserID, mCourseID);
        if(!TextUtils.isEmpty(mDate))
        {
            // When a date is given it is encoded before going into the URL's third placeholder,
            // and mDate is left holding the encoded text.
            mDate = ServiceUtility.encodeString(mDate);
            url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_user_lecture_schedule_with_date), mUserID, mCourseID, mDate);
        }
        String requestBody = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(mContext));
        // Device code and token come from preferences with empty defaults, and the product code
        // comes from Utility.
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "",mContext);
        headers.put("DeviceCode",deviceCode);
        String token = MTPreferenceUtils.getString("pref_key_user_token", "",mContext);
        headers.put("Token", token);
        String productCode = Utility.getProductCode(mContext);
        headers.put("productCode", productCode);
        // A JSON object request is queued under the tag taken from mResponse.
        Request reqUserLectureScheduleDetail = ServiceUtility.getJsonObjectRequest(false, isLogEnabled,
                mContext, Request.Method.GET, url, headers, mResponse.getRequestTagName(), requestBody,
                this, 300000);

        RequestManager.getInstance(mContext).addToRequestQueue(reqUserLectureScheduleDetail,
                mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag)
    {
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tag);
        mResponse.setNotificationVO(mNotificationVo);
    }

    @Override
    public void onError(VolleyError error)
    {
        // On failure, VolleyErrorHelper's message and code are stored and the listener's error
        // callback is used.
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response)
    {
        // Success is reported as code 200 with the JSON reply kept as a string.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}

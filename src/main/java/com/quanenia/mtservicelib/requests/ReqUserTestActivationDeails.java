/*
 * Fetches test activation details for one user and course, optionally narrowed to a date, with an
 * authenticated GET, and reports the raw result through a GenericServiceResponse.
 * setRequestTagName must be called first to create that response, which carries the constructor's
 * NotificationVo back to the listener. makeRequest then builds the URL and headers, queues the
 * request under the tag's string form and stores the listener that onResponse or onError calls.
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

public class ReqUserTestActivationDeails   implements IServiceRequest
        , VolleyResponseListener{

    Context mContext;
    String mUserID;
    String mCourseID;
    String mDate;
    IServiceResponseListener mResponseListner;
    NotificationVo mVo;
    GenericServiceResponse mResponse;
    public ReqUserTestActivationDeails(String userCode, String courseCode, String date, NotificationVo vo, Context context){
        mUserID = userCode;
        mCourseID = courseCode;
        mContext = context;
        mDate = date;
        mVo = vo;
    }

    @Override
    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener) {
        mResponseListner  = responseListener;
        // The plain pattern takes the user and course codes; it is replaced below when a date is
        // given.
        String url = mContext.getResources().getString(R.string.service_url_root)
                +
                String.format(mContext.getResources().getString(R.string.service_url_user_test_actication_detail), mUserID,mCourseID);
        // A null or empty date keeps the URL without a date. Otherwise the date is encoded by
        // ServiceUtility, and the with-date pattern gets user, course and date in that order. The
        // encoded value is written back into mDate, so each further makeRequest on this instance
        // encodes the already encoded text again.
        if(!TextUtils.isEmpty(mDate)){
            mDate = ServiceUtility.encodeString(mDate);
            url = mContext.getResources().getString(R.string.service_url_root)
                    +
                    String.format(mContext.getResources().getString(R.string.service_url_user_test_actication_detail_with_date), mUserID,mCourseID, mDate);
        }

        String requestBody = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion",Utility.getAppVersion(mContext));

        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        headers.put("DeviceCode", deviceCode);

        String token = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        headers.put("Token", token);

        // Besides device code and token, this request also sends the app's product code as a
        // header.
        String productCode = Utility.getProductCode(mContext);
        headers.put("productCode", productCode);

        Request reqUserLectureDetails = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, mContext,Request.Method.GET,url,headers,mResponse.getRequestTagName(), requestBody, this, 300000);
        RequestManager.getInstance(mContext).
                addToRequestQueue(reqUserLectureDetails, mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag) {
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tag);
        mResponse.setNotificationVO(mVo);
    }

    @Override
    public void onError(VolleyError error) {
        // getErrorCode takes no error argument and is read after getMessage has been given this
        // error.
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response) {
        // Success always reports code 200 with the response's text as the message.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}

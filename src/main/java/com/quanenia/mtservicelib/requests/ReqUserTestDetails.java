/*
 * Fetches test details for a course, optionally for a date, with an authenticated GET, and reports
 * the raw result through a ResUserTestDetails. setRequestTagName has to be called before
 * makeRequest because it creates that response and stamps it with the user and product codes given
 * to the constructor. makeRequest reads the response's tag to build and queue the request, and the
 * callbacks fill the response and pass it to the stored listener. The user code is not part of the
 * URL; it travels only on the response.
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
import com.quanenia.mtservicelib.responses.ResUserTestDetails;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

public class ReqUserTestDetails implements IServiceRequest
        , VolleyResponseListener{

    Context mContext;
    String mCourseID;

    String mDate;
    /**
     * Neither this nor mProductCode is sent to the server; both are copied onto the response in
     * setRequestTagName.
     */
    private String mUserCode;
    private String mProductCode;
    IServiceResponseListener mResponseListner;
    ResUserTestDetails mResponse;
    NotificationVo mVO;

    public ReqUserTestDetails(String courseCode, String date, NotificationVo vo, String userCode, String productCode, Context context){
        mCourseID = courseCode;
        mContext = context;
        mDate = date;
        mUserCode = userCode;
        mProductCode = productCode;
        mVO = vo;
    }

    @Override
    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener) {
        mResponseListner  = responseListener;
        String url = mContext.getResources().getString(R.string.service_url_root)
                +
                String.format(mContext.getResources().getString(R.string.service_url_user_test_detail), mCourseID);
        // With a non-empty date, the course code and the encoded date fill the with-date pattern
        // instead; mDate keeps the encoded form, so a repeated makeRequest encodes it again.
        if(!TextUtils.isEmpty(mDate)){
            mDate = ServiceUtility.encodeString(mDate);
            url = mContext.getResources().getString(R.string.service_url_root)
                    +
                    String.format(mContext.getResources().getString(R.string.service_url_user_test_detail_with_date), mCourseID, mDate);
        }

        String requestBody = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion",Utility.getAppVersion(mContext));

        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        headers.put("DeviceCode", deviceCode);

        String token = MTPreferenceUtils.getString("pref_key_user_token", "", mContext);
        headers.put("Token", token);

        // The header's product code comes from Utility, not from mProductCode, which is only set
        // on the response.
        String productCode = Utility.getProductCode(mContext);
        headers.put("productCode", productCode);

        Request reqUserLectureDetails = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, mContext,Request.Method.GET,url,headers,mResponse.getRequestTagName(), requestBody, this, 300000);
        RequestManager.getInstance(mContext).
                addToRequestQueue(reqUserLectureDetails, mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag) {
        mResponse = new ResUserTestDetails();
        mResponse.setRequestTagName(tag);
        mResponse.setProductCode(mProductCode);
        mResponse.setUserCode(mUserCode);
    }

    @Override
    public void onError(VolleyError error) {
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response) {
        // A success adds only code 200 and the raw response text; the user and product codes were
        // already set when the response was created.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }
}

/*
 * Requests the content rating details for one course with an authenticated GET and passes the JSON
 * reply back as text. setRequestTagName must run first so that mResponse exists when makeRequest
 * reads its tag. Along with the device code and token, the request adds a productCode header taken
 * from Utility. onResponse and onError finish the shared GenericServiceResponse and notify the
 * listener saved by makeRequest.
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

public class ReqUserContentRatingDetails implements IServiceRequest, VolleyResponseListener
{
    GenericServiceResponse mResponse;
    IServiceResponseListener mResponseListner;
    String mCourseID;

    Context mContext;

    /**
     * Only the course code and context are kept; the date argument is not stored.
     */
    public ReqUserContentRatingDetails(String courseCode, String date, Context context)
    {
        mCourseID = courseCode;
        mContext = context;
    }

    /**
     * making service request to get User Course Content Rating
     *
     * @param responseListener
     */
    @Override
    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener)
    {
        mResponseListner = responseListener;

        // The course code fills the single placeholder in the rating-detail URL template.
        String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_user_content_rating_detail), mCourseID);
        String requestBody = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(mContext));
        // Device code and token are read from preferences with an empty default, and the product
        // code comes from Utility.
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "",mContext);
        headers.put("DeviceCode",deviceCode);
        String token = MTPreferenceUtils.getString("pref_key_user_token", "",mContext);
        headers.put("Token", token);
        String productCode = Utility.getProductCode(mContext);
        headers.put("productCode", productCode);
        // A JSON object request, so onResponse receives a parsed JSON value rather than a plain
        // string.
        Request reqUserContentRatingDetails = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, mContext,
                Request.Method.GET, url, headers, mResponse.getRequestTagName(), requestBody,
                this, 300000);

        RequestManager.getInstance(mContext).addToRequestQueue(reqUserContentRatingDetails,
                mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag)
    {
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tag);
    }

    @Override
    public void onError(VolleyError error)
    {
        // Both the message and the code come from VolleyErrorHelper before the listener is told of
        // the failure.
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response)
    {
        // Every successful reply is reported with code 200, and the JSON's string form becomes the
        // message.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());

        mResponseListner.requestCompleted(mResponse);
    }
}

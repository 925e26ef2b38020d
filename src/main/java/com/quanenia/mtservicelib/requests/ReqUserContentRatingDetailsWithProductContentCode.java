/*
 * Fetches a content rating by product content code, sending it as a plain string request instead
 * of a JSON one. The headers are the same as for the course-based rating request: device code,
 * token and product code. onResponse trims one character from each end of a quoted reply before
 * reporting it. As in the other requests, setRequestTagName must create the response object before
 * makeRequest runs.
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

public class ReqUserContentRatingDetailsWithProductContentCode implements IServiceRequest, VolleyResponseListener
{
    GenericServiceResponse mResponse;
    IServiceResponseListener mResponseListner;
    String mProductContentCode;

    Context mContext;

    /**
     * The first argument is stored as the product content code, and the date argument is not kept.
     */
    public ReqUserContentRatingDetailsWithProductContentCode(String courseCode, String date, Context context)
    {
        mProductContentCode = courseCode;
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

        // The product content code fills the placeholder in its own URL template.
        String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_user_content_rating_detail_with_productContentCode), mProductContentCode);
        String requestBody = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(mContext));
        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "",mContext);
        headers.put("DeviceCode",deviceCode);
        String token = MTPreferenceUtils.getString("pref_key_user_token", "",mContext);
        headers.put("Token", token);
        String productCode = Utility.getProductCode(mContext);
        headers.put("productCode", productCode);
        // getStringRequest is used here, so onResponse gets a String and can cast it directly.
        Request reqUserContentRatingDetails = ServiceUtility.getStringRequest(isLogEnabled, mContext, Request.Method.GET, url, headers, mResponse.getRequestTagName(), requestBody, this, 300000);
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
        mResponse.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);
    }

    @Override
    public void onResponse(Object response)
    {
        // This cast matches the string request built in makeRequest.
        String res = (String) response;
        // strip the surrounding quotes of a quoted string response
        if(!res.isEmpty() && res.length() > 2 && res.contains("\""))
        {
            // When the reply is longer than two characters and contains a double quote anywhere,
            // its first and last characters are removed. For example, "4.5" in quotes (five
            // characters) becomes 4.5. A two-character reply such as an empty quoted string is
            // left unchanged.
            res = res.substring(1, res.length() -1);
        }

        // The result, stripped or not, is stored with code 200 and sent to the listener.
        mResponse.setCode(200);
        mResponse.setMessage(res);

        mResponseListner.requestCompleted(mResponse);
    }
}

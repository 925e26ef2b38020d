/*
 * Posts an edited cart line to the update endpoint as JSON and reports the result to an
 * IServiceResponseListener. The body carries the same cart fields as the insert request, plus the
 * user code, IsActive, IsDeleted and a promo code. setRequestTagName must run before makeRequest,
 * since it creates the mResponse whose tag makeRequest uses to build and queue the request.
 * Volley's onResponse or onError then fills in that same response object and passes it to the
 * listener stored by makeRequest.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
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

public class ReqSendAppStoreCartDetailsToUpdate implements IServiceRequest, VolleyResponseListener {

    /**
     * Stored by makeRequest; onError and onResponse call it, so they depend on makeRequest having
     * run first.
     */
    IServiceResponseListener mResponseListner;
    GenericServiceResponse mResponse;
    private Context mContext;
    private AppStoreProductPlanVo mCartDetail;

    public ReqSendAppStoreCartDetailsToUpdate(AppStoreProductPlanVo cartDetail, Context context) {
        mCartDetail = cartDetail;
        mContext = context;
    }

    @Override
    public void makeRequest(boolean isQueueable, IServiceResponseListener responseListener) {
        mResponseListner = responseListener;
        Request reqCartDetails;
        String url = "";
        String requestBody = "";
        boolean isPostRequest = false;

        // The endpoint is the root URL resource with the update-cart resource appended.
        url = mContext.getResources().
                getString(R.string.service_url_root)
                + mContext.getResources().
                getString(R.string.service_url_update_appstore_cart_details);

        requestBody = getCartDetailJSON();
        isPostRequest = true;

        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(mContext));

        // The header values come from preferences and fall back to an empty string when no value
        // is stored.
        String deviceCode = MTPreferenceUtils.getString(
                "pref_key_device_code", "", mContext);
        headers.put("DeviceCode", deviceCode);

        String token = MTPreferenceUtils.getString(
                "pref_key_user_token", "", mContext);
        headers.put("Token", token);

        // isPostRequest is always true at this point, so the request is a POST carrying the JSON
        // body built above.
        reqCartDetails = ServiceUtility.getJsonObjectRequest(true, isQueueable,
                mContext, isPostRequest == true
                        ? Request.Method.POST
                        : Request.Method.GET, url, headers, mResponse.getRequestTagName(), requestBody, this
                , 300000);
        RequestManager.getInstance(mContext)
                .
                        addToRequestQueue(reqCartDetails, mResponse.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tagName) {
        mResponse = new GenericServiceResponse();
        mResponse.setRequestTagName(tagName);
    }

    @Override
    public void onError(VolleyError error) {
        String msg = VolleyErrorHelper.getMessage(error, mContext);
        mResponse.setMessage(msg);
        mResponse.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResponse);

    }

    @Override
    public void onResponse(Object response) {
        // On success the code is fixed at 200 and the message holds the unparsed response text.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }

    private String getCartDetailJSON() {

        JSONObject obj = new JSONObject();
        try {
            // The user code comes from Utility.getUserCode, not from the cart VO.
            obj.put("UserCode", Utility.getUserCode(mContext));
            obj.put("CartID", mCartDetail.getCartId());
            obj.put("ProductCode", mCartDetail.getProductCode());
            obj.put("PlanId", mCartDetail.getPlanId());
            obj.put("Qty", "1");
            // Both strings are parsed as int and multiplied: 12 months at 100 gives 1200. A
            // non-numeric value throws NumberFormatException, which is not caught here.
            int Price = Integer.parseInt(mCartDetail.getMonthCount()) * Integer.parseInt(mCartDetail.getPlanPrice());
            obj.put("Price", String.valueOf(Price));
            // For plan id "3", IsSubscription is sent as "0" regardless of the VO.
            if (mCartDetail.getPlanId().equalsIgnoreCase("3")) {
                obj.put("IsSubscription", "0");
            } else {
                obj.put("IsSubscription", mCartDetail.getIsSubscription());
            }

            obj.put("MonthCount", mCartDetail.getMonthCount());
            // TextUtils.isEmpty treats null and "" alike, so these three keys are always present
            // and hold "" when empty. By contrast, a null value from the other getters drops its
            // key.
            obj.put("IsActive", TextUtils.isEmpty(mCartDetail.getIsActive()) ? "" : mCartDetail.getIsActive());
            obj.put("IsDeleted", TextUtils.isEmpty(mCartDetail.getIsDeleted()) ? "" : mCartDetail.getIsDeleted());
            obj.put("PromoCode", TextUtils.isEmpty(mCartDetail.getDiscountCode()) ? "" : mCartDetail.getDiscountCode());

        } catch (JSONException e) {
            // A JSONException leaves the body with only the fields put before it.
            e.printStackTrace();
        }
        return obj.toString();

    }
}

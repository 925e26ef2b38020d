/*
 * Sends one shopping-cart line, built from an AppStoreProductPlanVo, to the service as a JSON POST
 * and reports the outcome to an IServiceResponseListener. Callers must call setRequestTagName
 * before makeRequest, because that call creates mResponse; makeRequest reads its tag, and the
 * callbacks fill it in. makeRequest joins the URL from two string resources, serialises the cart
 * with getCartDetailJSON, adds appversion, DeviceCode and Token headers and queues the request.
 * Volley then calls onResponse or onError on this object, and each passes mResponse on to the
 * stored listener.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;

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

public class ReqSendAppStoreCartDetails implements IServiceRequest, VolleyResponseListener {

    /**
     * Assigned in makeRequest and read by both callbacks, so they can only run after makeRequest
     * has stored it.
     */
    IServiceResponseListener mResponseListner;
    GenericServiceResponse mResponse;
    private Context mContext;
    private AppStoreProductPlanVo mCartDetail;

    public ReqSendAppStoreCartDetails(AppStoreProductPlanVo cartDetail, Context context) {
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

        // The endpoint is the root URL resource with the insert-cart resource appended.
        url = mContext.getResources().
                getString(R.string.service_url_root)
                + mContext.getResources().
                getString(R.string.service_url_insert_appstore_cart_details);

        requestBody = getCartDetailJSON();
        isPostRequest = true;

        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion", Utility.getAppVersion(mContext));

        // The device code and token come from preferences and default to an empty string when
        // unset, so the request still goes out, with empty header values.
        String deviceCode = MTPreferenceUtils.getString(
                "pref_key_device_code", "", mContext);
        headers.put("DeviceCode", deviceCode);

        String token = MTPreferenceUtils.getString(
                "pref_key_user_token", "", mContext);
        headers.put("Token", token);

        // isPostRequest is set to true just above, so this always selects POST; this object is
        // passed in as the callback target.
        reqCartDetails = ServiceUtility.getJsonObjectRequest(true, isQueueable,
                mContext, isPostRequest == true
                        ? Request.Method.POST
                        : Request.Method.GET, url, headers, mResponse.getRequestTagName(), requestBody, this
                , 300000);
        // The request is queued under the string form of the tag that setRequestTagName stored.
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
        // A success is reported with code 200 and the raw response text as the message, without
        // parsing it.
        mResponse.setCode(200);
        mResponse.setMessage(response.toString());
        mResponseListner.requestCompleted(mResponse);
    }

    private String getCartDetailJSON() {

        JSONObject obj = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so null fields of
            // the VO are left out of the body.
            obj.put("CartID", mCartDetail.getCartId());
            obj.put("ProductCode", mCartDetail.getProductCode());
            obj.put("PlanId", mCartDetail.getPlanId());
            obj.put("Qty", "1");
            // Price is month count times plan price, both parsed as integers: 6 and 499 give
            // "2994". A non-integer string throws NumberFormatException, which the JSONException
            // catch below does not handle.
            obj.put("Price", String.valueOf(
                    Integer.parseInt(mCartDetail.getMonthCount()) * Integer.parseInt(mCartDetail.getPlanPrice())));
            // For plan id "3", IsSubscription is sent as "0" whatever the VO holds. A null plan id
            // throws at this call.
            if (mCartDetail.getPlanId().equalsIgnoreCase("3")) {
                obj.put("IsSubscription", "0");
            } else {
                obj.put("IsSubscription", mCartDetail.getIsSubscription());
            }

            obj.put("MonthCount", mCartDetail.getMonthCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();

    }
}

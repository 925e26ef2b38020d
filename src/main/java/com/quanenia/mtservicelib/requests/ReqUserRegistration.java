/*
 * Registers a user by POSTing a JSON body built from a UserVo, with the OTP in a header, and
 * reports the outcome through a ResUserRegistration. setRequestTagName must run before
 * makeRequest, since it creates the response object whose tag makeRequest reads. makeRequest also
 * stores the listener that onResponse and onError later call. On success the registering email and
 * password are copied onto the response, so the listener can use them without holding the UserVo.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.ResUserRegistration;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqUserRegistration implements IServiceRequest
        , VolleyResponseListener{

    private Context mContext;
    private UserVo mUSerVo;
    IServiceResponseListener mResponseListner;
    /**
     * Created in setRequestTagName and shared by makeRequest and both callbacks.
     */
    ResUserRegistration mResUserRegistration;

    public ReqUserRegistration(UserVo userVo, Context context) {
        mUSerVo = userVo;
        mContext = context;
    }

    @Override
    public void makeRequest(boolean isLogEnabled, IServiceResponseListener responseListener) {
        mResponseListner  = responseListener;
        // String.format gets no arguments here, so the pattern is used as written apart from
        // format escapes.
        String url = mContext.getResources().getString(R.string.service_url_root)
                + String.format(mContext.getResources().getString(R.string.service_url_user_register));
        String requestBody = "";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appversion",Utility.getAppVersion(mContext));

        String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", mContext);
        headers.put("DeviceCode", deviceCode);
        // The OTP comes from the UserVo; no Token header is sent in this request.
        headers.put("otp", mUSerVo.getmStrOTP());

        try {
            JSONObject obj = new JSONObject();
            // Each field is added only when non-empty, so blank values are left out of the body
            // rather than sent as empty strings; for example, a UserVo with no promo code yields
            // JSON with no PromoCode key.
            if (!TextUtils.isEmpty(mUSerVo.getFName())) {
                obj.put("FirstName", mUSerVo.getFName());
            }
            if (!TextUtils.isEmpty(mUSerVo.getLName())) {
                obj.put("LastName", mUSerVo.getLName());
            }
            // The email is sent twice, as UserName and as EmailId, each under the same emptiness
            // check.
            if (!TextUtils.isEmpty(mUSerVo.getEmailId())) {
                obj.put("UserName", mUSerVo.getEmailId());
            }
            if (!TextUtils.isEmpty(mUSerVo.getEmailId())) {
                obj.put("EmailId", mUSerVo.getEmailId());
            }
            if (!TextUtils.isEmpty(mUSerVo.getContactNo1())) {
                obj.put("ContactNo1", mUSerVo.getContactNo1());
            }
            if (!TextUtils.isEmpty(mUSerVo.getPassword())) {
                obj.put("Password", mUSerVo.getPassword());
            }
            if (!TextUtils.isEmpty(mUSerVo.getSchoolName())) {
                obj.put("SchoolName", mUSerVo.getSchoolName());
            }
            if (!TextUtils.isEmpty(mUSerVo.getPromoCode())) {
                obj.put("PromoCode", mUSerVo.getPromoCode());
            }
            // If building the JSON throws, requestBody keeps its empty initial value and the POST
            // is still queued.
            requestBody = obj.toString().trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request deviceRegistration = ServiceUtility.getJsonObjectRequest(false, isLogEnabled, mContext,Request.Method.POST, url, headers,mResUserRegistration.getRequestTagName(), requestBody, this, 300000);
        RequestManager.getInstance(mContext).
                addToRequestQueue(deviceRegistration, mResUserRegistration.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tag) {
        mResUserRegistration = new ResUserRegistration();
        mResUserRegistration.setRequestTagName(tag);
    }

    @Override
    public void onError(VolleyError error) {
        mResUserRegistration.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResUserRegistration.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResUserRegistration);
    }

    @Override
    public void onResponse(Object response) {
        mResUserRegistration.setCode(200);

        // The callback expects a JSONObject; any other response type fails this cast.
        JSONObject obj = (JSONObject) response;

        // Without a Success key the message stays unset and no credentials are copied, yet the
        // listener is still told the request completed with code 200.
        if(obj.has("Success")){
            try {
                mResUserRegistration.setmUserName(mUSerVo.getEmailId());
                mResUserRegistration.setmPassword(mUSerVo.getPassword());
                mResUserRegistration.setMessage(obj.getString("Success"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mResponseListner.requestCompleted(mResUserRegistration);
    }
}

/*
 * Registers a device by posting its details as JSON and passes the device code the server returns
 * to an IServiceResponseListener. setRequestTagName must come before makeRequest: it creates the
 * ResDeviceRegistration that holds the tag and carries the user name and password back to the
 * listener. makeRequest keeps the listener, builds the body from DeviceInfoVo and queues a POST
 * with an empty header map. onResponse extracts DeviceCode from the reply, while onError fills the
 * message and code from the Volley error.
 */
package com.quanenia.mtservicelib.requests;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quanenia.mtdatamodellib.valueobjects.DeviceInfoVo;
import com.quanenia.mtservicelib.R;
import com.quanenia.mtservicelib.exception.VolleyErrorHelper;
import com.quanenia.mtservicelib.interfaces.IServiceRequest;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.interfaces.VolleyResponseListener;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.responses.ResDeviceRegistration;
import com.quanenia.mtservicelib.utility.ServiceUtility;
import com.quanenia.lorritra.MTConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqDeviceRegistration implements IServiceRequest, VolleyResponseListener {

    //Service instance
    ResDeviceRegistration mResDeviceRegistration;
    //Service parameter
    private DeviceInfoVo mDeviceInfo;
    // Service's Listener
    IServiceResponseListener mResponseListner;
    //Global properties container
    private Context mContext;
    /**
     * The user name and password are not put in the request body. setRequestTagName copies them
     * onto the response object so the listener receives them.
     */
    private String mUserName, mPassword;


    // Constructor
    public ReqDeviceRegistration(String userName, String password, DeviceInfoVo deviceInfo, Context context) {
        mDeviceInfo = deviceInfo;
        mContext = context;
        mUserName = userName;
        mPassword = password;
    }

    @Override
    public void makeRequest(boolean isLoggingEnabled, IServiceResponseListener listener) {
        mResponseListner = listener;

        String url = mContext.getResources().getString(R.string.service_url_root) + String.format(mContext.getResources().getString(R.string.service_url_device_registration));
        String requestBody = "";

        // Stays empty: registration sends no token, device code or app-version headers.
        HashMap<String, String> authHeader = new HashMap<>();

        try {
            JSONObject deviceInfoObj = new JSONObject();
            // Every field is added only when its value is non-empty. Missing values are therefore
            // left out of the JSON rather than sent as empty strings.
            if (!TextUtils.isEmpty(mDeviceInfo.getEmailID())) {
                deviceInfoObj.put("EmailId", mDeviceInfo.getEmailID());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getMobileNo())) {
                deviceInfoObj.put("ContactNo", mDeviceInfo.getMobileNo());
            }
            // DeviceMacId prefers the IMEI and falls back to the device ID; if both are empty the
            // key is omitted. For example, IMEI "" and device ID "abc" send "abc".
            if (TextUtils.isEmpty(mDeviceInfo.getDeviceImeiNo())) {
                if (!TextUtils.isEmpty(mDeviceInfo.getDeviceID())) {
                    deviceInfoObj.put("DeviceMacId", mDeviceInfo.getDeviceID());
                }
            } else {
                deviceInfoObj.put("DeviceMacId", mDeviceInfo.getDeviceImeiNo());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getDeviceOS())) {
                deviceInfoObj.put("DeviceOS", mDeviceInfo.getDeviceOS());
            }
            // DeviceName is filled from the same IMEI value, not from a separate name.
            if (!TextUtils.isEmpty(mDeviceInfo.getDeviceImeiNo())) {
                deviceInfoObj.put("DeviceName", mDeviceInfo.getDeviceImeiNo());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getManufaturer())) {
                deviceInfoObj.put("DevicePlatform", mDeviceInfo.getManufaturer());
            }
            // The model string is used twice: here as DeviceModel and below as DeviceVersion.
            if (!TextUtils.isEmpty(mDeviceInfo.getModel())) {
                deviceInfoObj.put("DeviceModel", mDeviceInfo.getModel());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getDeviceSerialNo())) {
                deviceInfoObj.put("DeviceSerialNo", mDeviceInfo.getDeviceSerialNo());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getModel())) {
                deviceInfoObj.put("DeviceVersion", mDeviceInfo.getModel());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getWifiMacID())) {
                deviceInfoObj.put("DeviceWifiMac", mDeviceInfo.getWifiMacID());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getGcmID())) {
                deviceInfoObj.put("GCMRegistrationId", mDeviceInfo.getGcmID());
            }
            // AppVersion comes from the value object, not from Utility as in the other requests.
            if (!TextUtils.isEmpty(mDeviceInfo.getVersion())) {
                deviceInfoObj.put("AppVersion", mDeviceInfo.getVersion());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getmGoogleAdvertisingID())) {
                deviceInfoObj.put("AdvRegID", mDeviceInfo.getmGoogleAdvertisingID());
            }

            // Assigned only after all fields are added. On a JSONException the body stays "" and
            // the POST is still queued.
            requestBody = deviceInfoObj.toString().trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The final argument is 1 × 5 × 60 × 1000 = 300,000.
        Request deviceRegistration = ServiceUtility.getJsonObjectRequest(false, isLoggingEnabled, mContext, com.android.volley.Request.Method.POST, url, authHeader, mResDeviceRegistration.getRequestTagName(), requestBody, this,1 * 5 * 60 * 1000);
        RequestManager.getInstance(mContext).addToRequestQueue(deviceRegistration, mResDeviceRegistration.getRequestTagName().toString());
    }

    @Override
    public void setRequestTagName(MTConstants.SERVICETYPES tagname) {
        // A new response is made on each call and tagged, and the constructor's credentials are
        // attached.
        mResDeviceRegistration = new ResDeviceRegistration();
        mResDeviceRegistration.setRequestTagName(tagname);
        mResDeviceRegistration.setUserName(mUserName);
        mResDeviceRegistration.setPassword(mPassword);
    }

    @Override
    public void onError(VolleyError error) {
        // Failure is reported with the helper's message and code; the credentials set earlier stay
        // on the object.
        mResDeviceRegistration.setMessage(VolleyErrorHelper.getMessage(error, mContext));
        mResDeviceRegistration.setCode(VolleyErrorHelper.getErrorCode());
        mResponseListner.requestErrorOccured(mResDeviceRegistration);
    }

    @Override
    public void onResponse(Object o) {
        mResDeviceRegistration.setCode(200);

        // The reply is cast straight to JSONObject, so this callback expects the JSON object that
        // getJsonObjectRequest delivers.
        JSONObject responseObj = (JSONObject) o;

        // The message is set to DeviceCode only when the key is present. Otherwise the code is
        // still 200, the message is left as it was, and the listener is still called.
        if (responseObj.has("DeviceCode")) {
            try {
                mResDeviceRegistration.setMessage(responseObj.getString("DeviceCode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mResponseListner.requestCompleted(mResDeviceRegistration);
    }
}

/*
 * Registers the device with the API. onSyncError first builds a CredentialsResponse holding the
 * status, user name and password. onSyncResult then builds a JSON body from the DeviceInfo fields
 * and queues a request through RequestManager. The queue later calls onEvent with a JSONObject or
 * onBind with a VolleyError. The response and callback fields are shared by all these methods and
 * are set only in onSyncError and onSyncResult, so onSyncError must run first; otherwise response
 * is null and onSyncResult throws. On success the reply's DeviceCode becomes the message passed to
 * onSuccess; on failure ErrorUtils' message and code go to onFailure.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.model3.DeviceInfo;
import app.net.ApiRequests;
import app.network2.CredentialsResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.PrefUtils;

public class DeviceRegisterRequest implements SyncListener, EventHandler {

    private DeviceInfo mDeviceInfo;
    /**
     * Created only by onSyncError and read by every other method, so it stays null until that
     * call.
     */
    CredentialsResponse response;
    /**
     * Set by onSyncResult and used by onEvent and onBind to report the outcome.
     */
    ResultListener callback;
    private Context mContext;
    private String mUserName;
    private String mPassword;

    public DeviceRegisterRequest(String userName, String password, DeviceInfo deviceInfo, Context context) {
        this.mDeviceInfo = deviceInfo;
        this.mContext = context;
        this.mUserName = userName;
        this.mPassword = password;
    }

    @Override
    public void onEvent(Object event) {
        // The code is set to 200 before the body is read. A reply without a readable DeviceCode is
        // still reported as success with 200, and the message keeps whatever it held before.
        response.setCode(200);
        // The cast assumes the queued request hands back a JSONObject; any other type throws
        // ClassCastException.
        JSONObject object = (JSONObject) event;
        if (object.has("DeviceCode")) {
            try {
                response.setMessage(object.getString("DeviceCode"));
            } catch (JSONException e) {
                // A JSONException here is only printed, and onSuccess below is still called.
                e.printStackTrace();
            }
        }

        callback.onSuccess(response);
    }

    @Override
    public void onBind(com.android.volley.VolleyError error) {
        // ErrorUtils turns the Volley error into text using the Context. getErrorCode takes no
        // argument, and each request here calls it right after getErrorMessage.
        response.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequestFromPresenter, ResultListener callback) {
        this.callback = callback;

        // The root URL is read through PrefUtils under pref_api_root_url, with the resource value
        // passed as the default.
        String defaultUrl = PrefUtils.getString2("pref_api_root_url", mContext.getResources().getString(ResourceIds.defaultApiRootUrl), mContext);
        // String.format with no arguments returns the template unchanged, apart from format
        // escapes such as %% becoming %.
        String api = defaultUrl + String.format(mContext.getResources().getString(ResourceIds.deviceRegisterUrl));
        Map<String, String> httpHeaders = new HashMap();
        httpHeaders.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        /* The same app is built for both LMS and RoboConnect, so the app code follows the package name. */
        String appcode = mContext.getPackageName().contains("roboconnect") ? "RCONNECT" : "LMS";
        httpHeaders.put("AppCode", appcode);
        // Both stay empty strings if JSON building throws, so the request is then queued with an
        // empty payload.
        String deviceImei = "";
        String postJson = "";

        JSONObject objectJson = new JSONObject();
        try {

            // DeviceMacId prefers the IMEI and falls back to the device ID. An IMEI of "" with an
            // ID of "abc" sends abc. An IMEI of "123" sends 123 whatever the ID is. If both are
            // empty, the key is left out.
            if (TextUtils.isEmpty(mDeviceInfo.getDeviceImeiNo())) {
                if (!TextUtils.isEmpty(mDeviceInfo.getDeviceID())) {
                    deviceImei = mDeviceInfo.getDeviceID();
                    objectJson.put("DeviceMacId", deviceImei);
                }
            } else {
                deviceImei = mDeviceInfo.getDeviceImeiNo();
                objectJson.put("DeviceMacId", deviceImei);
            }
            // Each optional field is put only when non-empty. TextUtils.isEmpty treats null and ""
            // alike, so null getters never reach the JSON.
            if (!TextUtils.isEmpty(mDeviceInfo.getDeviceOS()))
                objectJson.put("DeviceOS", mDeviceInfo.getDeviceOS());

            // DeviceName repeats the IMEI, so it is omitted when only the device ID is known.
            if (!TextUtils.isEmpty(mDeviceInfo.getDeviceImeiNo())) {
                objectJson.put("DeviceName", mDeviceInfo.getDeviceImeiNo());
            }

            if (!TextUtils.isEmpty(mDeviceInfo.getManufaturer())) {
                objectJson.put("DevicePlatform", mDeviceInfo.getManufaturer());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getModel())) {
                objectJson.put("DeviceModel", mDeviceInfo.getModel());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getDeviceSerialNo())) {
                objectJson.put("DeviceSerialNo", mDeviceInfo.getDeviceSerialNo());
            }
            // DeviceVersion carries the same getModel value as DeviceModel.
            if (!TextUtils.isEmpty(mDeviceInfo.getModel())) {
                objectJson.put("DeviceVersion", mDeviceInfo.getModel());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getWifiMacID())) {
                objectJson.put("DeviceWifiMac", mDeviceInfo.getWifiMacID());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getGcmID())) {
                objectJson.put("GCMRegistrationId", mDeviceInfo.getGcmID());
            }

            if (!TextUtils.isEmpty(mDeviceInfo.getVersion())) {
                objectJson.put("AppVersion", mDeviceInfo.getVersion());
            }
            if (!TextUtils.isEmpty(mDeviceInfo.getGoogleAdvertisingID())) {
                objectJson.put("AdvRegID", mDeviceInfo.getGoogleAdvertisingID());
            }
            // The compact text from JSONObject.toString has no outer whitespace, so trim leaves it
            // as is.
            postJson = objectJson.toString().trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The current response body goes into the request, the built JSON is the payload, and this
        // object receives onEvent or onBind. The last argument is 300000 here, against 60000 in
        // most of the other requests.
        com.android.volley.toolbox.JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, isRequestFromPresenter, mContext, 1, api, httpHeaders, response.getBody(), postJson, this, 300000);
        // The body's string form is also passed to the queue as its second argument.
        RequestManager.getInstance(mContext).addToRequestQueue(request, response.getBody().toString());
        // The response keeps a reference back to this handler.
        response.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint q) {
        // Each call starts a fresh CredentialsResponse and drops any earlier one. The
        // constructor's user name and password ride on it to the listener.
        response = new CredentialsResponse();
        response.setStatus(q);
        response.setUserName(mUserName);
        response.setPassword(mPassword);
    }
}

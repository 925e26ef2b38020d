/*
 * Builds and queues one request to the OTP path for a mobile number, with the device code given by
 * the caller. onSyncError fills the response with the status and the number. onSyncResult keeps
 * the listener, assembles the headers and queues the request. onEvent or onBind then completes the
 * response and passes it to that listener.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import com.android.volley.toolbox.JsonObjectRequest;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

/**
 * Asks the server to send an OTP to one mobile number. onSyncError must run first. It also sets
 * the request id to the mobile number so the listener can match the reply to the number asked for.
 */
public class OtpGenerateRequest implements SyncListener, EventHandler {

    NotificationResponse response;
    Context context;
    ResultListener callback;
    String mobileNumber;
    String deviceCode;

    public OtpGenerateRequest(String mobileNumber, String deviceCode, Context ctx) {
        this.mobileNumber = mobileNumber;
        this.deviceCode = deviceCode;
        this.context = ctx;
    }

    @Override
    public void onEvent(Object arg0) {
        response.setCode(200);
        response.setMessage(arg0.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(VolleyError error) {
        response.setMessage(ErrorUtils.getErrorMessage(error, context));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequire, ResultListener listener) {
        callback = listener;
        // mobileNumber is the only format argument, placed after the stored or default root URL.
        String url = PreferenceHelper.getString("pref_api_root_url",
                context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(com.quanenia.mtrobomateplus.R.string.otpPath),
                mobileNumber);
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("appversion", AppUtils.getAppVersionName(context));
        headerParams.put("AppId", context.getResources().getString(ResourceIds.appId));
        // Any package name containing "roboconnect" sends "RCONNECT"; every other package sends
        // "LMS".
        String appCode = context.getPackageName().contains("roboconnect") ? "RCONNECT" : "LMS";
        headerParams.put("AppCode", appCode);
        // The constructor argument is sent here, not the "pref_key_device_code" preference that
        // the other main-API requests read.
        headerParams.put("DeviceCode", deviceCode);
        String token = PreferenceHelper.getString("pref_key_user_token", "", context);
        headerParams.put("Token", token);
        headerParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        // POST, with an empty body; the number travels only in the URL path.
        int method = 1;
        String params = "";

        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, isRequire, context,
                method, url, headerParams,
                response.getStatus(), params, OtpGenerateRequest.this,
                300000);
        // The tag is the status text, so all OTP requests share it.
        RequestManager.getInstance(context).addToRequestQueue(request, response.getStatus().toString());
        response.setRequest(OtpGenerateRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        response = new NotificationResponse();
        response.setStatus(status);
        response.setRequestId(mobileNumber);
    }

}

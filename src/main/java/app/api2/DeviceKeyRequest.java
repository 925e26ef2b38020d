/*
 * Sends either a device key lookup or a user login to the API server, depending on forDevice.
 * onSyncError creates the LoginRequest result and stamps it with the endpoint; for the
 * forgot-password endpoint it also records the user name as the email. onSyncResult then reads
 * that result's body, stores the callback and queues a request with headers that match the chosen
 * mode. onEvent fills the result from the Success field, and onBind fills it from the error,
 * before the callback runs.
 */
package app.api2;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import com.android.volley.toolbox.JsonObjectRequest;
import app.resources.ResourceIds;
import app.network2.LoginRequest;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class DeviceKeyRequest implements SyncListener, EventHandler {
    String userName, password;
    ResultListener callback;
    Context context;
    LoginRequest result;
    String deviceCode;
    boolean forDevice = false;

    public DeviceKeyRequest(boolean forDevice, String userName, String password,
                            String deviceCode, Context context) {
        this.forDevice = forDevice;
        this.userName = userName;
        this.password = password;
        this.deviceCode = deviceCode;
        this.context = context;
    }

    @Override
    public void onEvent(Object jsonResponse) {
        JSONObject response = (JSONObject) jsonResponse;


        // User name, password and message are copied only when Success is present. onSuccess runs
        // either way, so a response without that key arrives with only what onSyncError set.
        if (response.has("Success")) {
            try {
                result.setCode(200);
                result.setUserName(userName);
                result.setPassword(password);
                result.setMessage(response.getString("Success"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        callback.onSuccess(result);
    }

    @Override
    public void onBind(VolleyError error) {

        result.setMessage(ErrorUtils.getErrorMessage(error, context));
        result.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(result);

    }

    @Override
    public void onSyncResult(boolean delete, ResultListener callback) {

        this.callback = callback;

        String url;
        JsonObjectRequest stringRequest;
        HashMap<String, String> headers = new HashMap<>();
        // Device mode formats deviceKeyPath with deviceCode and sends no Token or DeviceCode
        // header. Login mode sends Basic credentials plus the stored device code.
        if (forDevice) {

            url = PreferenceHelper.getString2("pref_api_root_url",
                    context.getResources().getString(ResourceIds.apiRootUrl), context) + String.format(context.getResources().getString(ResourceIds.deviceKeyPath), deviceCode);

            Log.d("deviceCode", "device " + deviceCode);

            headers.put("appversion", AppUtils.getAppVersionName(context));
            headers.put("AppId", context.getResources().getString(ResourceIds.appId));
            // Both branches choose AppCode by the same package-name test, so a change here must be
            // made in the other branch too.
            if (context.getPackageName().contains("roboconnect"))
                headers.put("AppCode", "RCONNECT");
            else
                headers.put("AppCode", "LMS");

            // The device call passes 600000 where the login call passes 60000 in the same argument
            // position.
            stringRequest = ApiRequests
                    .newJsonObjectRequest(false, delete, context, 1, url, headers, result.getBody(), "", this, 600000);
            RequestManager.getInstance(context).addToRequestQueue(stringRequest, result.getBody().toString());

            result.setRequest(this);
        } else {

            // authenticationPath goes through String.format with no arguments. The resource must
            // therefore hold no placeholder other than %%, which becomes %; a %s would throw.
            url = PreferenceHelper.getString2("pref_api_root_url",
                    context.getResources().getString(ResourceIds.apiRootUrl), context) + String.format(context.getResources().getString(ResourceIds.authenticationPath));

            headers.put("appversion", AppUtils.getAppVersionName(context));
            // The credentials are joined as user:password and Base64 encoded without line breaks.
            // For example, user a with password b gives a:b, sent as Basic YTpi.
            String auth = userName + ":" + password;

            headers.put("Authorization",
                    "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP)); //$NON-NLS-1$ //$NON-NLS-2$

            if (context.getPackageName().contains("roboconnect"))
                headers.put("AppCode", "RCONNECT");
            else
                headers.put("AppCode", "LMS");
            headers.put("AppId", context.getResources().getString(ResourceIds.appId));
            headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));

            stringRequest = ApiRequests
                    .newJsonObjectRequest(false, delete, context, 1, url, headers, result.getBody(), "", this, 60000);
            RequestManager.getInstance(context).addToRequestQueue(stringRequest, result.getBody().toString());

            result.setRequest(this);
        }

    }

    @Override
    public void onSyncError(ApiEndpoint endpoint) {
        result = new LoginRequest();
        result.setPayload(endpoint);
        // Only the forgot-password endpoint copies userName onto the result as an email id.
        if (endpoint == ApiEndpoint.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD)
            result.setEmailId(userName);
    }
}

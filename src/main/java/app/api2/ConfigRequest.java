/*
 * Loads configuration from the main API with a GET request and the standard headers. When the
 * class is built with a user name and password, onSyncError copies both onto the
 * CredentialsResponse, so the listener gets them back next to the server's reply. The calls must
 * come in this order: onSyncError, then onSyncResult, then one of onEvent or onBind.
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
import app.network2.CredentialsResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class ConfigRequest implements SyncListener, EventHandler {

    private final Context mContext;

    CredentialsResponse response;
    ResultListener callback;
    private String mUserName;
    private String mPassword;


    /**
     * With this constructor mUserName and mPassword stay null, and onSyncError copies those nulls
     * onto the response.
     */
    public ConfigRequest(Context mContext) {
        this.mContext = mContext;
    }

    /** The login's user name and password ride on the response, for the authentication that follows. */
    public ConfigRequest(String userName, String password, Context mContext) {
        // Delegates so that the context is set in one place before the credentials are stored.
        this(mContext);
        this.mUserName = userName;
        this.mPassword = password;
    }

    @Override
    public void onEvent(Object arg0) {
        response.setCode(200);
        response.setMessage(arg0.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(VolleyError error) {
        response.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequire, ResultListener listener) {
        callback = listener;
        // configUrl is appended as it stands, with no format arguments.
        String url = PreferenceHelper.getString("pref_api_root_url",
                mContext.getResources().getString(ResourceIds.apiRootUrl), mContext)
                + mContext.getResources().getString(ResourceIds.configUrl);
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("appversion", AppUtils.getAppVersionName(mContext));
        headerParams.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        String deviceKey = PreferenceHelper.getString("pref_key_device_code", "", mContext);
        headerParams.put("DeviceCode", deviceKey);
        // The token is read from preferences when the request is sent, not at construction, so a
        // token saved in between is the one used.
        String token = PreferenceHelper.getString("pref_key_user_token", "", mContext);
        headerParams.put("Token", token);
        headerParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));

        // GET, with an empty body string.
        int method = 0;
        String params = "";
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, isRequire, mContext,
                method, url, headerParams,
                response.getStatus(), params, ConfigRequest.this,
                300000);
        RequestManager.getInstance(mContext).addToRequestQueue(request, response.getStatus().toString());
        response.setRequest(ConfigRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        // Each call makes a new response, so calling it a second time drops any earlier status and
        // message.
        response = new CredentialsResponse();
        response.setStatus(status);
        response.setUserName(mUserName);
        response.setPassword(mPassword);
    }
}

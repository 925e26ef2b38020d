/*
 * Posts a subject code and user id to the profile endpoint of the main API, and returns the reply
 * on a plain BaseResponse. onSyncError has to come first to create that response. onSyncResult
 * keeps the listener and queues the request, and onEvent or onBind fill in the message and code
 * for the listener.
 */
package app.api2;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import com.android.volley.toolbox.JsonObjectRequest;
import app.network2.BaseResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class ProfileRequest implements SyncListener, EventHandler {

    Context context;
    ResultListener callback;
    /**
     * A BaseResponse, not a NotificationResponse, since only status, code, message and request are
     * set on it.
     */
    BaseResponse response;
    String subjectCode;
    String userId;

    public ProfileRequest(String subjectCode, String userId, Context ctx) {
        this.subjectCode = subjectCode;
        this.userId = userId;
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
        // Both values are URI-encoded before formatting; for example, the user id "a b" becomes
        // "a%20b".
        String url = PreferenceHelper.getString("pref_api_root_url",
                context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.profileUrl), Uri.encode(subjectCode), Uri.encode(userId));
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("appversion", AppUtils.getAppVersionName(context));
        headerParams.put("AppId", context.getResources().getString(ResourceIds.appId));
        String deviceKey = PreferenceHelper.getString("pref_key_device_code", "", context);
        headerParams.put("DeviceCode", deviceKey);
        // AppCode is always "LMS" here, whatever the package name.
        headerParams.put("AppCode", "LMS");
        String token = PreferenceHelper.getString("pref_key_user_token", "", context);
        headerParams.put("Token", token);
        headerParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        // POST, with an empty body; both values travel only in the URL.
        int method = 1;
        String params = "";

        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, isRequire, context,
                method, url, headerParams,
                response.getStatus(), params, ProfileRequest.this,
                300000);
        RequestManager.getInstance(context).addToRequestQueue(request, response.getStatus().toString());
        response.setRequest(ProfileRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        response = new BaseResponse();
        response.setStatus(status);
    }
}

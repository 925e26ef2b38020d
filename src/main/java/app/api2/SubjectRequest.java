/*
 * Posts a single subject value, formatted into a main-API URL, with the standard app, device,
 * token and institution headers. The call order is onSyncError, which creates the response, then
 * onSyncResult, which stores the listener and queues the request, then onEvent or onBind, which
 * fill the response for the listener.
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

public class SubjectRequest implements SyncListener, EventHandler {

    Context context;
    ResultListener callback;
    NotificationResponse response;
    String subject;

    public SubjectRequest(String subject, Context ctx) {
        this.subject = subject;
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
        // subject is the only argument to the subjectUrl format string and is not URI-encoded.
        String url = PreferenceHelper.getString("pref_api_root_url",
                context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.subjectUrl), subject);
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("appversion", AppUtils.getAppVersionName(context));
        headerParams.put("AppId", context.getResources().getString(ResourceIds.appId));
        String deviceKey = PreferenceHelper.getString("pref_key_device_code", "", context);
        headerParams.put("DeviceCode", deviceKey);
        String token = PreferenceHelper.getString("pref_key_user_token", "", context);
        headerParams.put("Token", token);
        headerParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        // POST, with an empty body; the subject travels only in the URL.
        int method = 1;
        String params = "";

        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, isRequire, context,
                method, url, headerParams,
                response.getStatus(), params, SubjectRequest.this,
                300000);
        // The tag is the status text, shared by all requests for this endpoint.
        RequestManager.getInstance(context).addToRequestQueue(request, response.getStatus().toString());
        response.setRequest(SubjectRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        response = new NotificationResponse();
        response.setStatus(status);
    }
}

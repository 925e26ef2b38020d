/*
 * Asks the API server for an assignment's report info and passes the raw response text back
 * through the stored ResultListener. onSyncResult builds the URL from the root URL preference and
 * the contentPath resource, adds the app, device, token and institution headers, and queues a JSON
 * request. onEvent and onBind then write the outcome into the NotificationResponse that
 * onSyncError created.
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
import app.resources.ResourceIds;
import app.network2.NotificationResponse;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

/**
 * Fetches the report info of one assignment for a user code. onSyncError must run first, since
 * onSyncResult reads the body of the result it creates. onSyncResult in turn stores the callback
 * that the response handlers need.
 */
public class AssignmentReportInfoRequest implements SyncListener, EventHandler {
    private static final String TAG = "y";
    String assignmentId, userCode;
    ResultListener callback;
    Context context;
    NotificationResponse result;

    /**
     * Only stores the arguments; nothing is sent until onSyncResult runs.
     */
    public AssignmentReportInfoRequest(Context context, String userCode, String assignmentId) {
        this.assignmentId = assignmentId;
        this.userCode = userCode;
        this.context = context;
    }

    @Override
    public void onEvent(Object jsonResponse) {

        // The response is kept as its toString text, not parsed, and the code is forced to 200
        // before onSuccess.
        String response = jsonResponse.toString();
        result.setCode(200);
        result.setMessage(response);
        callback.onSuccess(result);
    }

    @Override
    public void onBind(VolleyError error) {
        // The error text and code come from ErrorUtils, and the same result object goes to
        // onFailure.
        result.setMessage(ErrorUtils.getErrorMessage(error, context));
        result.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(result);
    }

    @Override
    public void onSyncResult(boolean delete, ResultListener callback) {
        this.callback = callback;

        // contentPath is filled with userCode first and then assignmentId, so its placeholders must
        // follow that order.
        String url = PreferenceHelper.getString2("pref_api_root_url",
                context.getResources().getString(ResourceIds.apiRootUrl), context) + String.format(context.getResources().getString(ResourceIds.contentPath), Uri.encode(userCode), Uri.encode(assignmentId));
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appversion", AppUtils.getAppVersionName(context));
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        // DeviceCode and Token fall back to an empty string when their preferences are unset, so
        // the request still goes out with empty header values.
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        JsonObjectRequest stringRequest = ApiRequests
                .newJsonObjectRequest(false, delete, context, 0, url, headers, result.getBody(), "", this, 300000);
        RequestManager.getInstance(context).addToRequestQueue(stringRequest, result.getBody().toString());
        result.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint endpoint) {
        // Each call replaces any earlier result, so an earlier body, status or request link is
        // dropped.
        result = new NotificationResponse();
        result.setStatus(endpoint);
    }
}

/*
 * Asks the server for a test's parameters by test code and assignment id. onSyncError creates the
 * NotificationResponse. onSyncResult tags it with both identifiers, builds the URL and session
 * headers, and queues the request. onEvent or onBind then return the outcome through the
 * ResultListener. Because the identifiers are set on the response before queueing, the listener
 * receives them on both success and failure. response is null until onSyncError runs, so that call
 * must come first.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PrefUtils;

public class ParameterRequest implements SyncListener, EventHandler {


    private static final String TAG = "w";
    String testCode;
    Context context;
    NotificationResponse response;
    ResultListener callback;
    String assignmentId;

    public ParameterRequest(String testCode, String assignmentId, Context context) {
        this.testCode = testCode;
        this.context = context;
        this.assignmentId = assignmentId;
    }

    @Override
    public void onEvent(Object event) {

        // The reply is not parsed: its toString text becomes the message and the code is fixed at
        // 200.
        response.setCode(200);
        response.setMessage(event.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(com.android.volley.VolleyError error) {
        // The identifiers set in onSyncResult stay on the response, so the failure report still
        // names the test and assignment.
        response.setMessage(ErrorUtils.getErrorMessage(error, context));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequestFromPresenter, ResultListener callback) {

        this.callback = callback;
        // The reply names the two identifiers it answers (test code, assignment id).
        response.setResponseMessageTypeOne(testCode);
        response.setResponseMessageTypeTwo(assignmentId);

        String defaultUrl = PrefUtils.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.defaultApiRootUrl), context);
        // testCode fills the first template slot and assignmentId the second.
        String api = defaultUrl + String.format(context.getResources().getString(ResourceIds.parameterUrl), testCode, assignmentId);
        Map<String, String> httpHeaders = new HashMap();
        httpHeaders.put("appversion", AppUtils.getAppVersionName(context));
        httpHeaders.put("AppId", context.getResources().getString(ResourceIds.appId));
        // DeviceCode and Token fall back to empty strings when nothing is stored.
        String deviceCode = PrefUtils.getString2("pref_key_device_code", "", context);
        httpHeaders.put("DeviceCode", deviceCode);
        String userToken = PrefUtils.getString2("pref_key_user_token", "", context);
        httpHeaders.put("Token", userToken);
        httpHeaders.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));
        // Everything the server needs is in the URL, so the payload is an empty string with method
        // argument 1. The last argument is 300000 here, against 60000 in ItemDetailRequest.
        com.android.volley.toolbox.JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, isRequestFromPresenter, context, 1, api, httpHeaders, response.getBody(), "", this, 300000);
        RequestManager.getInstance(context).addToRequestQueue(request, response.getBody().toString());
        response.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint q) {
        // Each call replaces the response and drops any identifiers set on the old one;
        // onSyncResult sets them again.
        response = new NotificationResponse();
        response.setStatus(q);
    }

}

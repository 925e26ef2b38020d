/*
 * Logs one user event (user, assignment, screen, app and event name) to the server as a JSON POST.
 * onSyncError must be called before onSyncResult, because it creates the NotificationResponse that
 * supplies the status and queue tag. onSyncResult builds the body with buildBody, adds the common
 * headers and queues the request. Volley then calls onEvent or onBind, which fill in the response
 * and pass it to the listener.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import com.android.volley.toolbox.JsonObjectRequest;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class EventLogRequest implements SyncListener, EventHandler {

    Context context;
    /**
     * Each of these five strings is optional and is sent only when it is not empty.
     */
    String appName;
    String eventName;
    String assignmentId;
    String screen;
    String userCode;
    NotificationResponse request;
    ResultListener listener;

    public EventLogRequest(Context context, String userCode, String assignmentId, String screen, String appName, String eventName) {
        this.context = context;
        this.userCode = userCode;
        this.assignmentId = assignmentId;
        this.screen = screen;
        this.appName = appName;
        this.eventName = eventName;
    }

    /**
     * Adds each value only when it is neither null nor "". For example, userCode "U1" and screen
     * "Home" produce an object with just UserCode and Screen; if all are empty, the result is
     * "{}".
     */
    private String buildBody() {
        JSONObject body = new JSONObject();
        try {
            if (!TextUtils.isEmpty(userCode)) body.put("UserCode", userCode);
            // The assignment id goes out under the key OnlineStudentAssignmentID.
            if (!TextUtils.isEmpty(assignmentId)) body.put("OnlineStudentAssignmentID", assignmentId);
            if (!TextUtils.isEmpty(screen)) body.put("Screen", screen);
            if (!TextUtils.isEmpty(appName)) body.put("AppName", appName);
            if (!TextUtils.isEmpty(eventName)) body.put("EventName", eventName);
        } catch (Exception e) {
            // If an exception occurs, the body keeps the keys added before it and is still
            // returned.
            e.printStackTrace();
        }
        return body.toString();
    }

    @Override
    public void onEvent(Object response) {
        request.setCode(HttpURLConnection.HTTP_OK);
        request.setMessage(response.toString());
        // The code is fixed at 200, and the message is the response's text form.
        listener.onSuccess(request);
    }

    @Override
    public void onBind(VolleyError error) {
        request.setMessage(ErrorUtils.getErrorMessage(error, context));
        // The code is fetched after the message, from a call that takes no arguments.
        request.setCode(ErrorUtils.getErrorCode());
        listener.onFailure(request);
    }

    @Override
    public void onSyncResult(boolean isReloadRequested, ResultListener listener) {
        this.listener = listener;
        String url = PreferenceHelper.getString2("pref_api_root_url",
                context.getResources().getString(ResourceIds.defaultApiRootUrl), context);
        String path = context.getResources().getString(ResourceIds.eventLogPath);
        url = url + path;
        // The body is built at send time from the constructor values.
        String jsonBody = buildBody();

        Map<String, String> headers = new HashMap<>();
        String appVersion = AppUtils.getAppVersionName(context);
        headers.put("appversion", appVersion);
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        // Each header is always present; the device code and token are "" when their preferences
        // are unset.
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));
        int timeOut = 60000;
        // Method code 1 is Volley's POST; the timeout is 60000 ms, one minute.
        JsonObjectRequest multipartRequest = ApiRequests.newJsonObjectRequest(false, isReloadRequested, context, 1, url, headers, request.getStatus(), jsonBody, this, timeOut);
        RequestManager.getInstance(context).addToRequestQueue(multipartRequest, request.getStatus().toString());
        request.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new NotificationResponse();
        request.setStatus(status);
    }
}

/*
 * Uploads a batch of device access logs as one JSON POST and reports the result to a
 * ResultListener. The caller must invoke onSyncError first: it creates the NotificationResponse
 * and sets its endpoint status. onSyncResult then reads that status, builds the URL, body and
 * headers, and queues a Volley request with this object as its handler. The queue later calls
 * onEvent on success or onBind on a VolleyError. Both fill in the same response and pass it to the
 * listener stored by onSyncResult.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.model3.DeviceAccessLog;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import com.android.volley.toolbox.JsonObjectRequest;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class AnalyticsUploadRequest implements SyncListener, EventHandler {
    /**
     * Read in full on each onSyncResult call; an empty list still sends {"analytics":[]}.
     */
    ArrayList<DeviceAccessLog> activities;
    Context context;
    /**
     * Stays null until onSyncError runs, so calling onSyncResult first throws a
     * NullPointerException at request.getStatus().
     */
    NotificationResponse request;
    ResultListener listener;

    public AnalyticsUploadRequest(ArrayList<DeviceAccessLog> activities, Context context) {
        this.activities = activities;
        this.context = context;
    }

    @Override
    public void onEvent(Object response) {
        // Any reply counts as success: the code is fixed at 200 and the message is the raw
        // response text.
        request.setCode(HttpURLConnection.HTTP_OK);
        request.setMessage(response.toString());
        listener.onSuccess(request);
    }

    @Override
    public void onBind(VolleyError error) {
        // Only getErrorMessage receives the error; the code comes afterwards from a call with no
        // arguments.
        request.setMessage(ErrorUtils.getErrorMessage(error, context));
        request.setCode(ErrorUtils.getErrorCode());
        listener.onFailure(request);
    }

    @Override
    public void onSyncResult(boolean isReloadRequested, ResultListener listener) {
        this.listener = listener;
        // Uses the pref_api_root_url preference, or the bundled default root when that preference
        // is unset.
        String url = PreferenceHelper.getString2("pref_api_root_url",
                context.getResources().getString(ResourceIds.defaultApiRootUrl), context);
        String path = String.format(context.getResources().getString(ResourceIds.analyticsPath));
        url = url + path;

        JSONObject body = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String jsonBody = "";
        try {
            for (DeviceAccessLog log : activities) {
                JSONObject object = new JSONObject();
                // TextUtils.isEmpty is true for null as well as "", so such fields are left out; a
                // log with only DeviceId "d1" becomes {"DeviceId":"d1"}.
                if (!TextUtils.isEmpty(log.getDeviceId())) object.put("DeviceId", log.getDeviceId());
                if (!TextUtils.isEmpty(log.getUserId())) object.put("UserId", log.getUserId());
                if (!TextUtils.isEmpty(log.getLocation())) object.put("Location", log.getLocation());
                if (!TextUtils.isEmpty(log.getActivityName())) object.put("ActivityName", log.getActivityName());
                if (!TextUtils.isEmpty(log.getEvent())) object.put("Event", log.getEvent());
                if (!TextUtils.isEmpty(log.getTimeStamp())) object.put("TimeStamp", log.getTimeStamp());

                jsonArray.put(object);
            }
            body.put("analytics", jsonArray);

            jsonBody = body.toString();
            jsonBody = jsonBody.trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        String appVersion = AppUtils.getAppVersionName(context);
        headers.put("appversion", appVersion);
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        // The device code and token fall back to "" when unset, so every header key is always
        // sent.
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));
        int TIME_OUT_MILLS = 300000;
        // Method code 1 is the value of Volley's Request.Method.POST; 300000 ms is a five-minute
        // timeout.
        JsonObjectRequest multipartRequest = ApiRequests.newJsonObjectRequest(false, isReloadRequested, context, 1, url, headers, request.getStatus(), jsonBody, this, TIME_OUT_MILLS);
        // The endpoint status text serves as the queue tag.
        RequestManager.getInstance(context).addToRequestQueue(multipartRequest, request.getStatus().toString());
        request.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new NotificationResponse();
        request.setStatus(status);
    }
}

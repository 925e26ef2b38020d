/*
 * Submits an old and a new password through URL placeholders and reports the server's reply to a
 * ResultListener using an ErrorResponse. onSyncError must be called first to create that response
 * and set its endpoint. onSyncResult then queues a JsonObjectRequest with the standard headers and
 * an empty body. onEvent treats the reply as a JSONObject and copies its "Success" value when
 * present. onBind fills in the ErrorUtils message and code.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.network2.ErrorResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.net.ApiRequests;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class SimpleResultRequest implements SyncListener, EventHandler {
    String oldPassword, newPassword;
    Context context;
    ResultListener callback;
    /**
     * This is an ErrorResponse, not the NotificationResponse the other requests in these files
     * use, so listeners receive a different type here.
     */
    ErrorResponse task;

    public SimpleResultRequest(String oldPassword, String newPassword, Context context) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.context = context;
    }

    @Override
    public void onEvent(Object o) {
        // The cast throws ClassCastException if the response is not a JSONObject.
        JSONObject jsonObject = (JSONObject) o;
        // Without a "Success" key, neither code nor message is set. The listener's onSuccess is
        // still called, with the task as onSyncError left it.
        if (jsonObject.has("Success")) {
            try {
                task.setCode(200);
                // getString throws JSONException only for a missing key, which the has check rules
                // out. The exception is caught and printed anyway.
                task.setMessage(jsonObject.getString("Success"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callback.onSuccess(task);
    }

    @Override
    public void onBind(VolleyError networkError) {
        // The message is built from the Volley error first, and then ErrorUtils supplies the code.
        String errorMsg = ErrorUtils.getErrorMessage(networkError, context);
        task.setMessage(errorMsg);
        task.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(task);
    }

    @Override
    public void onSyncResult(boolean b, ResultListener listener) {
        this.callback = listener;

        // oldPassword and newPassword fill the URL placeholders in that order.
        String requestURL = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.simpleResultUrl), oldPassword, newPassword);

        HashMap<String, String> headerData = new HashMap<String, String>();
        headerData.put("appversion", AppUtils.getAppVersionName(context));
        headerData.put("AppId", context.getResources().getString(ResourceIds.appId));
        headerData.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headerData.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headerData.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        String body = "";

        // This passes 1 as the int argument and a 300000 (60000*5) timeout argument. The passwords
        // travel in the URL, not in the empty body.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, b, context, 1, requestURL, headerData, task.getStatus(), body, this, 60000*5);
        RequestManager.getInstance(context).addToRequestQueue(request, task.getStatus().toString());
        task.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint ep) {
        task = new ErrorResponse();
        task.setStatus(ep);
    }
}

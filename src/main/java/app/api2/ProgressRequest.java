/*
 * Fetches progress for one value and reports the outcome to a ResultListener, carrying a
 * caller-supplied PushNotification along on the response. onSyncError must run first: it creates
 * the NotificationResponse, sets the endpoint and attaches the notification. onSyncResult then
 * builds the URL and headers and queues a JsonObjectRequest. Because onEvent and onBind both fill
 * in and return that same task, the notification reaches the listener on success and on failure
 * alike.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.net.ApiRequests;
import app.database.RequestManager;
import app.model3.PushNotification;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Fetches progress for one value. The PushNotification passed in is attached to the task so
 * listeners get it back.
 */
public class ProgressRequest implements SyncListener, EventHandler {
    Context context;
    ResultListener callback;
    NotificationResponse task;
    /**
     * This fills the progress URL's single placeholder without encoding.
     */
    String value;
    PushNotification progress;
    public ProgressRequest(String value, PushNotification progress, Context context) {
        this.value = value;
        this.context = context;
        this.progress = progress;
    }

    @Override
    public void onEvent(Object o) {
        task.setCode(200);
        // The success message is the response's text form, and the code is fixed at 200.
        task.setMessage(o.toString());
        callback.onSuccess(task);
    }

    @Override
    public void onBind(VolleyError networkError) {
        // The error message is built before the code is read from ErrorUtils.
        String errorMsg = ErrorUtils.getErrorMessage(networkError, context);
        task.setMessage(errorMsg);
        task.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(task);
    }


    @Override
    public void onSyncResult(boolean b, ResultListener listener) {
        this.callback = listener;

        // The root URL preference is read on each call, so a changed preference applies to the
        // next request.
        String requestURL = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.progressUrl), value);

        HashMap<String, String> headerData = new HashMap<String, String>();
        headerData.put("appversion", AppUtils.getAppVersionName(context));
        headerData.put("AppId", context.getResources().getString(ResourceIds.appId));
        headerData.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headerData.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headerData.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        String body = "";

        // This passes 0 as the int argument, an empty body and a 60000*5 timeout argument.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, b, context, 0, requestURL, headerData, task.getStatus(), body, this, 60000*5);
        RequestManager.getInstance(context).addToRequestQueue(request, task.getStatus().toString());
        task.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint ep) {
        task = new NotificationResponse();
        task.setStatus(ep);
        // The notification is attached before any request is sent, so it is present regardless of
        // which callback fires.
        task.setNotificationVO(progress);
    }
}

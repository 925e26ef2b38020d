/*
 * Sends a parameterless request to a fixed endpoint and returns the reply to a ResultListener.
 * onSyncError must be called first, because it creates the NotificationResponse whose endpoint
 * both builds the request and tags it in the queue. onSyncResult then queues the request. onEvent
 * or onBind later fill in code and message and invoke the stored callback.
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
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class DefaultRequest implements SyncListener, EventHandler {
    Context context;
    ResultListener callback;
    NotificationResponse task;
    public DefaultRequest(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(Object o) {
        task.setCode(200);
        // Code 200 is always set on success, and the message is the response's text form.
        task.setMessage(o.toString());
        callback.onSuccess(task);
    }

    @Override
    public void onBind(VolleyError networkError) {
        // The message is built from the Volley error before ErrorUtils is queried for the code.
        String errorMsg = ErrorUtils.getErrorMessage(networkError, context);
        task.setMessage(errorMsg);
        task.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(task);
    }

    @Override
    public void onSyncResult(boolean b, ResultListener listener) {
        this.callback = listener;

        // String.format is given no arguments, so the path resource must contain no placeholder
        // that needs a value, or formatting throws.
        String requestURL = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.defaultRequestUrl));

        HashMap<String, String> headerData = new HashMap<String, String>();
        headerData.put("appversion", AppUtils.getAppVersionName(context));
        headerData.put("AppId", context.getResources().getString(ResourceIds.appId));
        headerData.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headerData.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headerData.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        String body = "";

        // This passes 1 as the int argument with an empty body and a 300000 (60000*5) timeout
        // argument.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, b, context, 1, requestURL, headerData, task.getStatus(), body, this, 60000*5);
        // The endpoint's string form is passed as the queue tag.
        RequestManager.getInstance(context).addToRequestQueue(request, task.getStatus().toString());
        task.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint ep) {
        // A new response object is created on each cycle and replaces the previous one.
        task = new NotificationResponse();
        task.setStatus(ep);
    }
}

/*
 * Sends a code query built from five caller-supplied values and reports the server's reply to a
 * ResultListener. onSyncError must run first because it creates the shared NotificationResponse
 * whose endpoint onSyncResult reads. onSyncResult stores the listener, formats the URL, attaches
 * the standard headers and queues a JsonObjectRequest. onEvent completes the task with code 200,
 * and onBind completes it with the error message and code from ErrorUtils.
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

public class CodeQueryRequest implements SyncListener, EventHandler {
    /**
     * The five values fill the query URL's placeholders in order, from value1 to value5. They are
     * inserted without any URL encoding.
     */
    String value1,value2,value3,value4,value5;
    Context context;
    ResultListener callback;
    NotificationResponse task;

    public CodeQueryRequest(String value1, String value2, String value3, String value4, String value5, Context context) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.context = context;
    }
    @Override
    public void onEvent(Object o) {
        task.setCode(200);
        // The message is the text form of the response object, so a null response throws here
        // before the listener is called.
        task.setMessage(o.toString());
        callback.onSuccess(task);
    }

    @Override
    public void onBind(VolleyError networkError) {
        // The error message is built before ErrorUtils is asked for the code, which takes no
        // argument of its own.
        String errorMsg = ErrorUtils.getErrorMessage(networkError, context);
        task.setMessage(errorMsg);
        task.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(task);
    }

    @Override
    public void onSyncResult(boolean b, ResultListener listener) {
        this.callback = listener;

        String requestURL = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.codeQueryUrl), value1, value2, value3, value4, value5);

        HashMap<String, String> headerData = new HashMap<String, String>();
        headerData.put("appversion", AppUtils.getAppVersionName(context));
        headerData.put("AppId", context.getResources().getString(ResourceIds.appId));
        headerData.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headerData.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headerData.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        String body = "";

        // This passes 1 where the GET-style fetches in these files pass 0. It sends an empty body
        // and uses a 60000 timeout argument.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, b, context, 1, requestURL, headerData, task.getStatus(), body, this, 60000);
        RequestManager.getInstance(context).addToRequestQueue(request, task.getStatus().toString());
        // The task is given a reference back to this handler once the request is queued.
        task.setRequest(this);
    }


    @Override
    public void onSyncError(ApiEndpoint ep) {
        task = new NotificationResponse();
        task.setStatus(ep);
    }
}

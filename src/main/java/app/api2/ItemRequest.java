/*
 * Fetches one item identified by a caller-supplied value and returns the reply to a
 * ResultListener. onSyncError must be called before onSyncResult, since it creates the
 * NotificationResponse whose endpoint is used to build and tag the request. onSyncResult stores
 * the listener, formats the item URL, adds the standard headers and queues a JsonObjectRequest.
 * The network layer answers through onEvent, which reports code 200 and the response text, or
 * through onBind, which reports the ErrorUtils message and code.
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

public class ItemRequest implements SyncListener, EventHandler {
    Context context;
    ResultListener callback;
    NotificationResponse task;
    /**
     * This value fills the item URL's single placeholder unencoded.
     */
    String value;
    private static final String TAG = "d0";

    public ItemRequest(String value, Context context) {
        this.value = value;
        this.context = context;
    }

    @Override
    public void onEvent(Object o) {
        task.setCode(200);
        // A null response would throw on toString before the listener is reached.
        task.setMessage(o.toString());
        callback.onSuccess(task);
    }

    @Override
    public void onBind(VolleyError networkError) {
        // The code is read from ErrorUtils only after the message has been built from the Volley
        // error.
        String errorMsg = ErrorUtils.getErrorMessage(networkError, context);
        task.setMessage(errorMsg);
        task.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(task);
    }


    @Override
    public void onSyncResult(boolean b, ResultListener listener) {
        this.callback = listener;

        // The stored root URL preference is used, with the packaged root URL as the fallback
        // argument.
        String requestURL = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.itemUrl), value);

        HashMap<String, String> headerData = new HashMap<String, String>();
        headerData.put("appversion", AppUtils.getAppVersionName(context));
        headerData.put("AppId", context.getResources().getString(ResourceIds.appId));
        headerData.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headerData.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headerData.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        String body = "";

        // This passes 0 as the int argument, an empty body and a 300000 (60000*5) timeout
        // argument.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, b, context, 0, requestURL, headerData, task.getStatus(), body, this, 60000*5);
        RequestManager.getInstance(context).addToRequestQueue(request, task.getStatus().toString());
        // The task receives a reference back to this handler after queuing.
        task.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint ep) {
        task = new NotificationResponse();
        task.setStatus(ep);
    }
}

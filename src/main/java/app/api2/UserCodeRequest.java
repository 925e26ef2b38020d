/*
 * Sends an activation code to the API's user code path and passes the raw reply to a
 * ResultListener. onSyncError creates the NotificationResponse and must be called before
 * onSyncResult, which reads that response's body to build the queued Volley request. Without it,
 * onSyncResult throws a NullPointerException on the missing response. The queue then calls onEvent
 * or onBind, which report through the listener stored by onSyncResult.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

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
import app.util.PreferenceHelper;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class UserCodeRequest implements SyncListener, EventHandler
{
    /**
     * Holds the activation code from the constructor; it is the only value placed into the request
     * path.
     */
    private String mUserCode;

    ResultListener callback;

    NotificationResponse request;

    Context context;

    public UserCodeRequest(String activationCode, Context context)
    {

        this.context = context;
        this.mUserCode = activationCode;
    }

    //passes the server response text to the listener
    @Override
    public void onEvent(Object statusmessage)
    {

        request.setCode(200);
        request.setMessage(statusmessage.toString());
        callback.onSuccess(request);
    }


    //reports the error message and code to the listener
    @Override
    public void onBind(VolleyError error)
    {
        request.setMessage(ErrorUtils.getErrorMessage(error, context));
        request.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(request);
    }

    //builds the request and queues it
    @Override
    public void onSyncResult(boolean synctoserver, ResultListener resultListener)
    {
        this.callback = resultListener;
        String url = PreferenceHelper.getString2(
                "pref_api_root_url",
                context.getResources().getString(ResourceIds.defaultApiRootUrl),
                context)
                + String.format(context.getResources().getString(ResourceIds.userCodePath), mUserCode);

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("appversion", AppUtils.getAppVersionName(context));
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode",
                PreferenceHelper
                        .getString2("pref_key_device_code", "", context));
        // The device code and token come from stored preferences, with "" when either was never
        // saved.
        headers.put("Token",
                PreferenceHelper
                        .getString2("pref_key_user_token", "", context));
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        JsonObjectRequest jsonobjreq = ApiRequests
                .newJsonObjectRequest(false, synctoserver,
                        context, 0, url, headers, request.getBody(), "", this,
                        5 * 60 * 1000);

        RequestManager.getInstance(context).addToRequestQueue(jsonobjreq, request.getBody().toString());
        request.setRequest(this);
    }


    //creates the response for the given endpoint
    @Override
    public void onSyncError(ApiEndpoint endpoint)
    {
        request = new NotificationResponse();
        // No extra data is attached here, unlike the paper and product requests, so the listener
        // gets only the status, code and message.
        request.setStatus(endpoint);
    }

}

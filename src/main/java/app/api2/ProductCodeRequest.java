/*
 * Fetches product data from the API's product code path and passes the raw reply to a
 * ResultListener. onSyncError must run first, to create the NotificationResponse and attach the
 * product info. onSyncResult then reads that response's body to queue the Volley request, and
 * onEvent or onBind answer through the stored listener.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.model3.PushNotification;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class ProductCodeRequest implements SyncListener, EventHandler
{
    Context context;
    ResultListener callback;
    String code;
    NotificationResponse request;
    PushNotification productInfo;
    public ProductCodeRequest(String token,
                              PushNotification productInfo, Context context)
    {

        this.code=token;
        this.context=context;

        this.productInfo = productInfo;

    }

    @Override
    public void onEvent(Object statusmessage)
    {

        request.setCode(200);
        // Any reply the queue delivers as a success gets code 200, with the whole reply text as
        // the message.
        request.setMessage(statusmessage.toString());
        callback.onSuccess(request);
    }

    @Override
    public void onBind(VolleyError error)
    {

        request.setMessage(ErrorUtils.getErrorMessage(error,context));
        request.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(request);
    }

    @Override
    public void onSyncResult(boolean synctoserver, ResultListener resultListener)
    {
        this.callback=resultListener;
        // String.format with no arguments only turns "%%" into "%" in the path; a specifier left
        // in it would throw MissingFormatArgumentException. No value from this object enters the
        // URL.
        String url =PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.defaultApiRootUrl), context)+String.format(context.getResources().getString(ResourceIds.productCodePath));

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("appversion", AppUtils.getAppVersionName(context));
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        // The device code and token come from stored preferences and default to "" when they were
        // never saved.
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code","",context));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token","",context));
        headers.put("InstitutionId",String.valueOf( AppUtils.getInstitutionId(context)));
        JsonObjectRequest jsonobjreq = ApiRequests
                .newJsonObjectRequest(false,
                        synctoserver, context, 0, url, headers, request.getBody(), "",this,5*60*1000);

        RequestManager.getInstance(context).addToRequestQueue(jsonobjreq,request.getBody().toString());
        request.setRequest(this); 

    }

    @Override
    public void onSyncError(ApiEndpoint endpoint)
    {
        request=new NotificationResponse();
        request.setStatus(endpoint);
        // The product info given to the constructor travels back to the listener inside the
        // response.
        request.setNotificationVO(productInfo);

    }
}

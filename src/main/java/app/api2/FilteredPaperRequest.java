/*
 * Requests the paper list for a subject and topic, optionally narrowed by a filter text, and
 * passes the raw reply to a ResultListener. onSyncError builds the NotificationResponse and
 * attaches the product info given to the constructor. It has to run before onSyncResult, which
 * reads that response's body when queuing the Volley request. The queue then calls onEvent with
 * the server reply or onBind with a VolleyError, and both answer through the listener saved in
 * onSyncResult.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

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

public class FilteredPaperRequest implements SyncListener, EventHandler
{

    String subject;

    String topic;

    Context context;

    String filter;

    ResultListener callback;

    NotificationResponse request;

    PushNotification productInfo;

    public FilteredPaperRequest(String filterText, String subject, String topic,
                                PushNotification productInfo, Context context)
    {

        this.subject = subject;
        this.topic = topic;
        this.context = context;
        this.filter = filterText;
        this.productInfo = productInfo;
    }

    //passes the server response text to the listener
    @Override
    public void onEvent(Object statusmessage)
    {

        // Any reply the queue delivers as a success gets code 200, whatever its content.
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

    //builds the request, with the encoded filter if one is set, and queues it
    @Override
    public void onSyncResult(boolean synctoserver, ResultListener resultListener)
    {
        this.callback = resultListener;

        // This unfiltered URL puts subject, then topic, into the two specifiers of paperListPath
        // without encoding them. It is kept only while the filter is null or empty.
        String url = PreferenceHelper.getString2("pref_api_root_url",
                context.getResources().getString(ResourceIds.defaultApiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.paperListPath),
                subject, topic);
        if (!TextUtils.isEmpty(filter))
        {
            // Only the filter goes through ApiRequests.urlEncode, and the encoded text replaces
            // the field. Subject and topic enter the filtered path as given, followed by the
            // encoded filter as the third argument.
            filter = ApiRequests.urlEncode(filter);
            url = PreferenceHelper.getString2("pref_api_root_url",
                    context.getResources().getString(ResourceIds.defaultApiRootUrl), context)
                    + String.format(context.getResources().getString(ResourceIds.filteredPaperListPath),
                    subject, topic, filter);
        }
        HashMap<String, String> headers = new HashMap<String, String>();


        headers.put("appversion", AppUtils.getAppVersionName(context));
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode",
                PreferenceHelper
                        .getString2("pref_key_device_code", "", context));
        headers.put("Token",
                PreferenceHelper
                        .getString2("pref_key_user_token", "", context));
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));
        // The product code header is the one this request adds to the common app, device, user and
        // institution headers.
        headers.put("productCode", AppUtils.getProductCode(context));

        JsonObjectRequest jsonobjreq = ApiRequests
                .newJsonObjectRequest(false, synctoserver, context,
                        0, url, headers, request.getBody(), "", this, 5 * 60 * 1000);

        RequestManager.getInstance(context).addToRequestQueue(jsonobjreq, request.getBody().toString());
        request.setRequest(this);
    }

    //creates the response for the given endpoint
    @Override
    public void onSyncError(ApiEndpoint apiEndpoint)
    {
        request = new NotificationResponse();
        request.setStatus(apiEndpoint);
        // The product info passed to the constructor travels back to the listener inside the
        // response.
        request.setNotificationVO(productInfo);
    }
}

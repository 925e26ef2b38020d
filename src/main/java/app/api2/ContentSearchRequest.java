/*
 * Searches content for a class, batch and product with a GET request, optionally narrowed by a
 * content code, and passes the reply to a ResultListener. onSyncError must run before
 * onSyncResult, because it creates the NotificationResponse whose status onSyncResult uses for the
 * request and its queue tag. onSyncResult picks one of two URL formats, attaches the common
 * headers and queues the request. Volley then calls onEvent or onBind, which fill in the response
 * and pass it on.
 */
package app.api2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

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

public class ContentSearchRequest implements SyncListener, EventHandler {
    private final Context mContext;
    NotificationResponse request;
    String classCode;
    String batchCode;
    String productCode;
    /**
     * Optional: null or "" selects the shorter URL format.
     */
    String  contentCode;

    ResultListener listener;

    public ContentSearchRequest(Context context, String classCode, String batchCode, String productCode, String contentCode) {
        this.mContext = context;
        this.classCode = classCode;
        this.batchCode = batchCode;
        this.productCode = productCode;
        this. contentCode= contentCode;
    }

    @Override
    public void onEvent(Object response) {
        request.setCode(HttpURLConnection.HTTP_OK);
        request.setMessage(response.toString());
        // The code is always 200, and the message is the response text as received.
        listener.onSuccess(request);
    }

    @Override
    public void onBind(VolleyError error) {
        request.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        // The message comes from the VolleyError; the code comes from a separate call with no
        // arguments.
        request.setCode(ErrorUtils.getErrorCode());
        listener.onFailure(request);
    }


    @Override
    public void onSyncResult(boolean isReloadRequested, ResultListener listener) {
        this.listener = listener;
        Resources resources = mContext.getResources();
        String url = PreferenceHelper.getString2("pref_api_root_url",
                resources.getString(ResourceIds.defaultApiRootUrl), mContext);
        // Always built first. For example, class "X", batch "B" and product "P" fill the
        // contentSearchFormat placeholders in that order.
        url = url + String.format(mContext.getResources().getString(ResourceIds.contentSearchFormat), classCode, batchCode, productCode);

        // A content code switches to the path that also carries the encoded code
        if (!TextUtils.isEmpty(contentCode)) {
            // Replaces the field with its encoded form before the value goes into the URL.
            contentCode = ApiRequests.urlEncode(contentCode);
            // Starts again from the root, because the with-code format is a complete path and not
            // a suffix of the first one.
            url = PreferenceHelper.getString2("pref_api_root_url", resources.getString(ResourceIds.defaultApiRootUrl), mContext);
            url = url + String.format(mContext.getResources().getString(ResourceIds.contentSearchWithCodeFormat), classCode, batchCode, productCode, contentCode);
        }

        Map<String, String> headers = new HashMap<>();
        String appVersion = AppUtils.getAppVersionName(mContext);
        headers.put("appversion", appVersion);
        headers.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", mContext));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", mContext));
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));

        String jsonBody = "";
        int timeOut = 60000;
        // Method code 0 is Volley's GET; the body is empty and the timeout is 60000 ms.
        JsonObjectRequest multipartRequest = ApiRequests.newJsonObjectRequest(false, isReloadRequested, mContext, 0, url, headers, request.getStatus(), jsonBody, this, timeOut);
        RequestManager.getInstance(mContext).addToRequestQueue(multipartRequest, request.getStatus().toString());
        request.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new NotificationResponse();
        request.setStatus(status);
    }
}

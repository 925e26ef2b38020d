/*
 * Fetches product information for a user and course code, optionally narrowed by a date.
 * onSyncError must run first to create the NotificationResponse holding the status and the
 * caller's PushNotification. onSyncResult then picks the plain or dated URL and adds the standard
 * headers plus a productCode header. It queues a JSON object request with an empty body, and
 * onEvent and onBind report through the saved listener.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.model3.PushNotification;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class ProductInfoRequest implements SyncListener, EventHandler {

    /**
     * Both codes are substituted into the URL, user code first.
     */
    String courseCode, userCode;
    ResultListener listener;
    Context context;
    NotificationResponse request;
    /**
     * This is optional; when empty the plain info URL is used. Otherwise it is replaced by its
     * URL-encoded form before being formatted in.
     */
    String date;
    PushNotification user;

    public ProductInfoRequest(String userCode, String courseCode, String date, PushNotification user, Context mContext) {
        this.userCode = userCode;
        this.courseCode = courseCode;
        this.context = mContext;
        this.date = date;
        this.user = user;
    }

    @Override
    public void onEvent(Object data) {
        request.setCode(200);
        request.setMessage(data.toString());
        listener.onSuccess(request);
    }

    @Override
    public void onBind(VolleyError error) {
        request.setMessage(ErrorUtils.getErrorMessage(error, context));
        request.setCode(ErrorUtils.getErrorCode());
        listener.onFailure(request);
    }

    @Override
    public void onSyncResult(boolean forceRefresh, ResultListener listener) {

        this.listener = listener;
        String url = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context);

        // This URL stands only when date is empty or null.
        url = url + String.format(context.getResources().getString(ResourceIds.productInfoUrl), userCode, courseCode);

        if (!TextUtils.isEmpty(date)) {
            date = ApiRequests.urlEncode(date);
            // The dated URL is built from scratch, so the plain one above is discarded. The user
            // code, course code and encoded date fill the query format in that order.
            url = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context) + String.format(context.getResources().getString(ResourceIds.productInfoQueryUrl), userCode, courseCode, date);
        }


        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("appversion", AppUtils.getAppVersionName(context));
        headersMap.put("AppId", context.getResources().getString(ResourceIds.appId));
        headersMap.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headersMap.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headersMap.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));
        // This extra header, not sent by ProductDetailsRequest, carries the app's own product
        // code.
        headersMap.put("productCode", AppUtils.getProductCode(context));
        String body = "";


        JsonObjectRequest jsonRequest2 = ApiRequests.newJsonObjectRequest(false, forceRefresh, context,
                0,
                url,
                headersMap,
                request.getBody(),
                body,
                this,
                1000 * 60 * 5);

        RequestManager.getInstance(context).addToRequestQueue(jsonRequest2,
                request.getBody().toString());
        request.setRequest(this);
    }

    /**
     * The response carries the status and the PushNotification passed in, so the listener can tell
     * which notification it belongs to.
     */
    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new NotificationResponse();
        request.setStatus(status);
        request.setNotificationVO(user);
    }
}

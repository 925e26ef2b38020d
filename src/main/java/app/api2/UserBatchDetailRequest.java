package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import com.android.volley.toolbox.JsonObjectRequest;
import app.resources.ResourceIds;
import app.network2.NotificationResponse;
import app.model3.PushNotification;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

/**
 * Fetches a user's batch details, optionally with a date. onSyncError builds the result and
 * attaches the given PushNotification, so it must run before onSyncResult.
 */
public class UserBatchDetailRequest implements SyncListener, EventHandler {
    String userCode;
    PushNotification user;
    ResultListener callback;
    NotificationResponse result;
    Context context;

    String date;

    public UserBatchDetailRequest(String userCode, String date, PushNotification user, Context ctx) {
        this.userCode = userCode;
        this.context = ctx;
        this.user = user;
        this.date = date;
    }

    @Override
    public void onEvent(Object jsonResponse) {
        // Any response is reported as success with code 200 and its string form as the message.
        String response = jsonResponse.toString();
        result.setCode(200);
        result.setMessage(response);
        callback.onSuccess(result);
    }

    @Override
    public void onBind(VolleyError error) {
        result.setMessage(ErrorUtils.getErrorMessage(error, context));
        result.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(result);
    }

    @Override
    public void onSyncResult(boolean delete, ResultListener callback) {
        this.callback = callback;
        String url = PreferenceHelper.getString2("pref_api_root_url",
                context.getResources().getString(ResourceIds.apiRootUrl), context) + String.format(context.getResources().getString(ResourceIds.resourcePath), userCode);
        // A null or empty date keeps the plain resourcePath. Otherwise resourceExtraPath replaces
        // the URL built above.
        if (!TextUtils.isEmpty(date)) {
            // the date is stored encoded and sent in the alternative path
            date = ApiRequests.urlEncode(date);
            url = PreferenceHelper.getString2("pref_api_root_url",
                    context.getResources().getString(ResourceIds.apiRootUrl), context) + String.format(context.getResources().getString(ResourceIds.resourceExtraPath), userCode, date);
        }
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("appversion", AppUtils.getAppVersionName(context));
        headers.put("AppId", context.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));
        JsonObjectRequest stringRequest = ApiRequests
                .newJsonObjectRequest(false, delete, context, 0, url, headers, result.getBody(), "", this, 300000);

        RequestManager.getInstance(context).addToRequestQueue(stringRequest, result.getBody().toString());

        result.setRequest(this);

    }

    @Override
    public void onSyncError(ApiEndpoint endpoint) {
        result = new NotificationResponse();
        result.setStatus(endpoint);
        // The PushNotification passed in rides on the result, so the caller gets it back with
        // either outcome.
        result.setNotificationVO(user);
    }

}

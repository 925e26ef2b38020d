/*
 * onSyncError creates the NotificationResponse. onSyncResult formats the user code, course code
 * and flag into the path resource, adds the session headers and queues the request with no
 * payload. onEvent or onBind report the result through the ResultListener. response is null until
 * onSyncError runs, so that call must come before the others. Unlike the other requests here, the
 * path is read from the app's R.string resources directly rather than through ResourceIds.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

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
import app.util.PrefUtils;

/**
 * Reports one video access of a user for one course, with the flag as a third URL argument.
 */
public class VideoAccessCountRequest implements SyncListener, EventHandler {

    NotificationResponse response;
    ResultListener callback;
    private String mUserCode;
    private String mCourseCode;
    private Context mContext;
    /**
     * Boxed from the constructor's primitive boolean, so it is not null after construction and
     * toString is safe to call on it below.
     */
    Boolean flag;

    public VideoAccessCountRequest(String userCode, String courseCode, boolean flag, Context context) {
        this.mUserCode = userCode;
        this.mCourseCode = courseCode;
        this.mContext = context;
        this.flag = flag;
    }

    @Override
    public void onEvent(Object event) {

        // Any reply counts as success with code 200, and its toString text becomes the message.
        response.setCode(200);
        response.setMessage(event.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(com.android.volley.VolleyError error) {
        response.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequestFromPresenter, ResultListener callback) {
        this.callback = callback;

        String defaultUrl = PrefUtils.getString2("pref_api_root_url", mContext.getResources().getString(ResourceIds.defaultApiRootUrl), mContext);
        // The three slots are filled in order. User U1, course C2 and flag true give the template
        // filled with U1, C2 and true.
        String api = defaultUrl + String.format(mContext.getResources().getString(com.quanenia.mtrobomateplus.R.string.videoAccessCountPath), mUserCode, mCourseCode, this.flag.toString());
        Map<String, String> httpHeaders = new HashMap();
        httpHeaders.put("appversion", AppUtils.getAppVersionName(mContext));
        httpHeaders.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        // DeviceCode and Token fall back to empty strings when nothing is stored.
        String deviceCode = PrefUtils.getString2("pref_key_device_code", "", mContext);
        httpHeaders.put("DeviceCode", deviceCode);
        String userToken = PrefUtils.getString2("pref_key_user_token", "", mContext);
        httpHeaders.put("Token", userToken);
        httpHeaders.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));
        // Method argument 1 with an empty payload string, since all the data is in the URL.
        com.android.volley.toolbox.JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, isRequestFromPresenter, mContext, 1, api, httpHeaders, response.getBody(), "", this, 60000);
        RequestManager.getInstance(mContext).addToRequestQueue(request, response.getBody().toString());
        response.setRequest(this);

    }

    @Override
    public void onSyncError(ApiEndpoint q) {
        // Each call replaces the response with a new one carrying the given status.
        response = new NotificationResponse();
        response.setStatus(q);
    }
}

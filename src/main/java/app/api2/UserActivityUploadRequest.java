/*
 * Uploads one content-usage record (user, center, batch, product, content, access date and
 * duration) as a JSON POST and reports the result to a ResultListener. onSyncError must run first:
 * it creates the NotificationResponse, sets its status and copies the user code, product code and
 * summary activity id into its three message slots. onSyncResult builds the body from the record
 * and queues the request. onEvent and onBind both add the record's individual activity id as the
 * request id before calling the listener.
 */
package app.api2;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.model3.UserActivity;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import com.android.volley.toolbox.JsonObjectRequest;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class UserActivityUploadRequest implements SyncListener, EventHandler {
    private Context mContext;
    /**
     * Read by the body builder and by every callback, so it must not be null.
     */
    private UserActivity mUserActivityContentDetail;
    NotificationResponse request;
    ResultListener listener;


    public UserActivityUploadRequest(UserActivity detail, Context context) {
        mUserActivityContentDetail = detail;
        mContext = context;
    }


    /**
     * Writes all nine fields with no check for empty values. JSONObject.put leaves a key out when
     * its value is null, so only null object values are dropped.
     */
    private String buildBody() {
        JSONObject bodyObject = new JSONObject();
        try {
            // The individual activity id also becomes the response's request id in both callbacks.
            bodyObject.put("StudentContentActivityIndividualId", mUserActivityContentDetail.getIndividualActivityId());
            bodyObject.put("UserCode", mUserActivityContentDetail.getUserCode());
            bodyObject.put("CenterCode", mUserActivityContentDetail.getCenterCode());
            bodyObject.put("BatchCode", mUserActivityContentDetail.getBatchCode());
            bodyObject.put("ProductCode", mUserActivityContentDetail.getProductCode());
            bodyObject.put("ProductContentCode", mUserActivityContentDetail.getProductContentCode());
            bodyObject.put("AccessDate", mUserActivityContentDetail.getAccessDate());
            bodyObject.put("AccessDuration", mUserActivityContentDetail.getAccessDuration());
            // The summary id is sent to the server and is also stored in the third message slot by
            // onSyncError.
            bodyObject.put("StudentContentActivitySummaryId", mUserActivityContentDetail.getSummaryActivityId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyObject.toString();
    }

    @Override
    public void onEvent(Object response) {
        request.setCode(HttpURLConnection.HTTP_OK);
        request.setMessage(response.toString());
        // Setting the request id on success lets the listener know which activity record was
        // uploaded.
        request.setRequestId(mUserActivityContentDetail.getIndividualActivityId());
        listener.onSuccess(request);
    }

    @Override
    public void onBind(VolleyError error) {
        request.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        // Set on failure too, so both paths report the same id.
        request.setRequestId(mUserActivityContentDetail.getIndividualActivityId());
        // The code comes from a call with no arguments, made after getErrorMessage has been given
        // the error.
        request.setCode(ErrorUtils.getErrorCode());
        listener.onFailure(request);
    }

    @Override
    public void onSyncResult(boolean isReloadRequested, ResultListener listener) {
        this.listener = listener;
        String url = PreferenceHelper.getString2("pref_api_root_url",
                mContext.getResources().getString(ResourceIds.defaultApiRootUrl), mContext);
        url = url + mContext.getResources().getString(ResourceIds.userActivityPath);
        // The body is built when the request is sent, from the record's current values.
        String jsonBody = buildBody();

        Map<String, String> headers = new HashMap<>();
        String appVersion = AppUtils.getAppVersionName(mContext);
        headers.put("appversion", appVersion);
        headers.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", mContext));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", mContext));
        // InstitutionId is converted to a string, so it is sent as text even when the source is
        // numeric.
        headers.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));
        int TIME_OUT_MILLS = 300000;
        // Method code 1 is Volley's POST; the timeout is 300000 ms, five minutes.
        JsonObjectRequest multipartRequest = ApiRequests.newJsonObjectRequest(false, isReloadRequested, mContext, 1, url, headers, request.getStatus(), jsonBody, this, TIME_OUT_MILLS);
        RequestManager.getInstance(mContext).addToRequestQueue(multipartRequest, request.getStatus().toString());
        request.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        request = new NotificationResponse();
        request.setStatus(status);
        // The response's three message slots carry the user code, the product code and the summary
        // activity id, in that order.
        request.setResponseMessageTypeOne(mUserActivityContentDetail.getUserCode());
        request.setResponseMessageTypeTwo(mUserActivityContentDetail.getProductCode());
        request.setResponseMessageTypeThree(mUserActivityContentDetail.getSummaryActivityId());
    }
}

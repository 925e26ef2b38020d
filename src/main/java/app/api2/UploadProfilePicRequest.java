/*
 * Uploads a profile picture as a JSON POST to the main API, holding a user code and a string of
 * picture data, with the standard headers. onSyncError must create the response before
 * onSyncResult reads its status. onSyncResult builds the body and queues the request, and onEvent
 * or onBind completes the response for the listener stored there.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.net.ApiRequests;
import com.android.volley.toolbox.JsonObjectRequest;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class UploadProfilePicRequest implements SyncListener, EventHandler {

    ResultListener callback;
    NotificationResponse response;
    /**
     * This holds whatever string is passed as filepath, and it is sent as the "ProfilePic" value
     * unchanged. No file is opened in this class.
     */
    private String mFileData;
    private String mUserId;
    private Context mContext;

    public UploadProfilePicRequest(String filepath, String userId, Context ctx) {
        this.mFileData = filepath;
        this.mUserId = userId;
        this.mContext = ctx;
    }

    /**
     * Constructing the body
     */
    private String buildBody() {
        // The body is {"UserCode": userId, "ProfilePic": data}. A null for either value drops its
        // key, because org.json's put removes a mapping when given null.
        JSONObject body = new JSONObject();


        try {

            body.put("UserCode", mUserId);
            body.put("ProfilePic", mFileData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body.toString();

    }



    @Override
    public void onEvent(Object arg0) {
        response.setCode(200);
        response.setMessage(arg0.toString());
        callback.onSuccess(response);
    }

    @Override
    public void onBind(VolleyError error) {
        response.setMessage(ErrorUtils.getErrorMessage(error, mContext));
        response.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(response);
    }

    @Override
    public void onSyncResult(boolean isRequire, ResultListener listener) {
        callback = listener;
        // construct URL
        String url = PreferenceHelper.getString("pref_api_root_url",
                mContext.getResources().getString(ResourceIds.apiRootUrl), mContext)
                + mContext.getResources().getString(ResourceIds.uploadProfilePicUrl);
        // constructing header params
        HashMap<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("appversion", AppUtils.getAppVersionName(mContext));
        headerParams.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        String deviceKey = PreferenceHelper.getString("pref_key_device_code", "", mContext);
        headerParams.put("DeviceCode", deviceKey);
        String token = PreferenceHelper.getString("pref_key_user_token", "", mContext);
        headerParams.put("Token", token);
        headerParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));

        int method = 1;
        String bodyParams = buildBody();

        // The last argument is 60000, not the 300000 used by the other main-API requests here.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, isRequire, mContext,
                method, url, headerParams,
                response.getStatus(), bodyParams, UploadProfilePicRequest.this,
                60000);
        // The status is read for the tag, so onSyncError must have run before this point.
        RequestManager.getInstance(mContext).addToRequestQueue(request, response.getStatus().toString());
        response.setRequest(UploadProfilePicRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        response = new NotificationResponse();
        response.setStatus(status);
    }
}

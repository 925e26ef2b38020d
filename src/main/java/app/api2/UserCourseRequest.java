/*
 * Posts a user code, course code and device code as a JSON body and returns the server's reply to
 * a ResultListener. onSyncError must run first so the shared NotificationResponse and its endpoint
 * exist. onSyncResult builds the body inline, adds the standard headers and queues a
 * JsonObjectRequest. onEvent reports code 200 with the response text, and onBind reports the
 * ErrorUtils message and code, both through the stored callback.
 */
package app.api2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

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

public class UserCourseRequest implements SyncListener, EventHandler {
    private String mUserCode;
    private String mCourseCode;
    /**
     * This device code goes into the JSON body. The DeviceCode header is read separately from the
     * stored preference, so the two can differ.
     */
    private String mDeviceCode;
    Context context;
    ResultListener callback;
    NotificationResponse task;

    public UserCourseRequest(String userCode, String courseCode, String deviceCode, Context context) {
        this.mUserCode = userCode;
        this.mCourseCode = courseCode;
        this.mDeviceCode = deviceCode;
        this.context = context;
    }

    @Override
    public void onEvent(Object o) {
        task.setCode(200);
        // A null response would throw on toString here.
        task.setMessage(o.toString());
        callback.onSuccess(task);
    }

    @Override
    public void onBind(VolleyError networkError) {
        // The code is read from ErrorUtils after the message is built.
        String errorMsg = ErrorUtils.getErrorMessage(networkError, context);
        task.setMessage(errorMsg);
        task.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(task);
    }

    @Override
    public void onSyncResult(boolean b, ResultListener listener) {
        this.callback = listener;

        String requestURL = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.userCourseUrl));

        // An empty body is sent when the JSON cannot be built
        String mUserCourseRequestJson = "";
        try {
            JSONObject jObj = new JSONObject();
            // Under org.json a null value removes the key, so a null code is left out of the body.
            jObj.put("userCode", mUserCode);
            jObj.put("courseCode", mCourseCode);
            jObj.put("deviceCode", mDeviceCode);

            // Trimming removes any leading or trailing whitespace from the serialised object
            // before it becomes the body.
            mUserCourseRequestJson = jObj.toString().trim();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> headerData = new HashMap<String, String>();
        headerData.put("appversion", AppUtils.getAppVersionName(context));
        headerData.put("AppId", context.getResources().getString(ResourceIds.appId));
        headerData.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headerData.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headerData.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));
        // This passes 1 as the int argument, the JSON body and a 60000 timeout argument.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, b, context, 1, requestURL, headerData, task.getStatus(), mUserCourseRequestJson, this, 60000);
        RequestManager.getInstance(context).addToRequestQueue(request, task.getStatus().toString());
        task.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint ep) {
        task = new NotificationResponse();
        task.setStatus(ep);
    }
}

/*
 * Requests course data of a given type for a user and course, optionally narrowed by an extra
 * value, and reports the reply to a ResultListener. onSyncError must run first to create the
 * NotificationResponse and set the endpoint. onSyncResult then picks between two URL templates,
 * adds the standard headers and queues a JsonObjectRequest. The network layer reports back through
 * onEvent, which sets code 200, or onBind, which uses the ErrorUtils message and code. Both pass
 * the shared task to the stored callback.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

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

public class CourseTypeRequest implements SyncListener, EventHandler {
    /**
     * These three values fill the placeholders of both URL templates, in the order user code,
     * course ID and type, without encoding.
     */
    private String mUserCode, mCourseID, mType;
    /**
     * A null or empty value selects the shorter URL; anything else selects the optional-value
     * template.
     */
    String optionalValue;
    Context context;
    ResultListener callback;
    NotificationResponse task;

    public CourseTypeRequest(String userCode, String courseID, String type, String optinalValue, Context context) {
        this.context = context;
        this.mCourseID = courseID;
        this.mUserCode = userCode;
        this.mType = type;
        this.optionalValue = optinalValue;
    }


    @Override
    public void onEvent(Object o) {
        task.setCode(200);
        // The success message is the response object's text form, so a null response throws here.
        task.setMessage(o.toString());
        callback.onSuccess(task);
    }

    @Override
    public void onBind(VolleyError networkError) {
        // ErrorUtils turns the Volley error into a message first, and only then is the code read.
        String errorMsg = ErrorUtils.getErrorMessage(networkError, context);
        task.setMessage(errorMsg);
        task.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(task);
    }

    @Override
    public void onSyncResult(boolean b, ResultListener listener) {
        this.callback = listener;

        String requestURL = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context)
                + String.format(context.getResources().getString(ResourceIds.courseTypeUrl), mUserCode, mCourseID, mType);

        // With an optional value, the extended URL carrying the encoded value is used instead
        if (!TextUtils.isEmpty(optionalValue)) {
            // The encoded text replaces the field itself. A later call would therefore start from
            // the already encoded value, and a value with spaces or an ampersand would be encoded
            // twice.
            optionalValue = ApiRequests.urlEncode(optionalValue);
            requestURL = PreferenceHelper.getString2("pref_api_root_url", context.getResources().getString(ResourceIds.apiRootUrl), context)
                    + String.format(context.getResources().getString(ResourceIds.courseTypeOptionalUrl), mUserCode, mCourseID, mType, optionalValue);
        }

        HashMap<String, String> headerData = new HashMap<String, String>();
        headerData.put("appversion", AppUtils.getAppVersionName(context));
        headerData.put("AppId", context.getResources().getString(ResourceIds.appId));
        headerData.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", context));
        headerData.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", context));
        headerData.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(context)));

        String body = "";

        // This passes 0 as the int argument, an empty body and a 60000*5 timeout argument, which
        // is 300000.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, b, context, 0, requestURL, headerData, task.getStatus(), body, this, 60000*5);
        RequestManager.getInstance(context).addToRequestQueue(request, task.getStatus().toString());
        task.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint ep) {
        task = new NotificationResponse();
        task.setStatus(ep);
    }
}

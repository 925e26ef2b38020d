/*
 * Posts one study event as a JSON body and reports the outcome to a ResultListener, tagging
 * success with the event's session ID and sequence number. onSyncError must run first to create
 * the NotificationResponse and record the endpoint. onSyncResult then serialises the event through
 * buildJson, adds the standard headers and queues a JsonObjectRequest. onEvent or onBind later
 * complete the shared task and pass it to the stored callback.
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
import app.model3.StudyEvent;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class GamificationEventRequest implements SyncListener, EventHandler {
    /**
     * Read both when the body is built and again on success, so the event's session ID and
     * sequence should not change while the request is in flight.
     */
    private StudyEvent mGamificationVo;
    private Context mContext;
    ResultListener callback;
    NotificationResponse task;

    public GamificationEventRequest(StudyEvent gamificationVo, Context context) {
        this.mGamificationVo = gamificationVo;
        this.mContext = context;
    }


    /**
     * Copies sixteen event fields into one JSON object under the server's key names. If a put
     * throws JSONException, the exception is printed and the keys added so far are still returned.
     * Under org.json, a null value removes its key, so null string fields are left out of the
     * body.
     */
    private String buildJson() {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("UserCode", mGamificationVo.getUserCode());
            jObj.put("ProductCode", mGamificationVo.getProductCode());
            jObj.put("SubjectCode", mGamificationVo.getSubjectCode());
            jObj.put("ChapterCode", mGamificationVo.getChapterCode());
            jObj.put("ModuleCode", mGamificationVo.getModuleCode());
            jObj.put("ProductContentCode", mGamificationVo.getProductContentCode());
            jObj.put("SessionID", mGamificationVo.getSessionId());
            jObj.put("EventName", mGamificationVo.getEventName());
            jObj.put("EventSeq", mGamificationVo.getEventSeq());
            jObj.put("CreatedDateTime", mGamificationVo.getCreatedDateTime());
            jObj.put("TestScore", mGamificationVo.getTestScore());
            jObj.put("Rating", mGamificationVo.getRating());
            jObj.put("SessionTimeSpent", mGamificationVo.getSessionTimeSpent());
            jObj.put("EventTotalTime", mGamificationVo.getEventTotalTime());
            jObj.put("EventTimeSpent", mGamificationVo.getEventTimeSpent());
            // The boolean is sent as a number: 1 when online, 0 otherwise.
            jObj.put("IsOnline", mGamificationVo.isOnline() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String val = jObj.toString();
        return val;
    }

    @Override
    public void onEvent(Object o) {
        task.setCode(200);
        task.setMessage(o.toString());
        // Copying the session ID and sequence lets the listener tell which event succeeded. For a
        // sequence of 3, the second field holds the string "3".
        task.setResponseMessageTypeOne(mGamificationVo.getSessionId());
        task.setResponseMessageTypeTwo(""+mGamificationVo.getEventSeq());
        callback.onSuccess(task);
    }

    @Override
    public void onBind(VolleyError networkError) {
        // The message is built from the error first, and then the code is read from ErrorUtils.
        String errorMsg = ErrorUtils.getErrorMessage(networkError, mContext);
        task.setMessage(errorMsg);
        task.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(task);
    }

    @Override
    public void onSyncResult(boolean b, ResultListener listener) {
        this.callback = listener;

        String requestURL = PreferenceHelper.getString2("pref_api_root_url", mContext.getResources().getString(ResourceIds.apiRootUrl), mContext)
                + mContext.getResources().getString(ResourceIds.gamificationEventUrl);
        String body = buildJson();

        HashMap<String, String> headerData = new HashMap<String, String>();
        headerData.put("appversion", AppUtils.getAppVersionName(mContext));
        headerData.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        headerData.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", mContext));
        headerData.put("Token", PreferenceHelper.getString2("pref_key_user_token", "", mContext));
        headerData.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));

        // This passes 1 as the int argument, the JSON body and a 60000 timeout argument.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, b, mContext, 1, requestURL, headerData, task.getStatus(), body, this, 60000);
        RequestManager.getInstance(mContext).addToRequestQueue(request, task.getStatus().toString());
        task.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint ep) {
        task = new NotificationResponse();
        task.setStatus(ep);
    }

}

/*
 * Submits one answered question. onSyncError creates the NotificationResponse. onSyncResult builds
 * the JSON answer through buildPayload, adds the session headers and queues the request. onEvent
 * or onBind pass the outcome to the ResultListener. The Question is read only when buildPayload
 * runs, so changes made to it before onSyncResult are included. onSyncError must come first,
 * because response is created nowhere else.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.model3.Question;
import app.net.ApiRequests;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PrefUtils;

public class QuestionAnswerRequest implements SyncListener, EventHandler {

    private Context mContext;
    NotificationResponse response;
    ResultListener callback;
    Question question;

    public QuestionAnswerRequest(Question question, Context context) {
        this.question = question;
        this.mContext = context;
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
        // There is no format call here, so the path resource is appended exactly as stored.
        String api = defaultUrl + mContext.getResources().getString(ResourceIds.questionAnswerUrl);
        // The JSON text returned by buildPayload becomes the request payload.
        String postJson = buildPayload();
        Map<String, String> httpHeaders = new HashMap();
        httpHeaders.put("appversion", AppUtils.getAppVersionName(mContext));
        httpHeaders.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        String deviceCode = PrefUtils.getString2("pref_key_device_code", "", mContext);
        httpHeaders.put("DeviceCode", deviceCode);
        String userToken = PrefUtils.getString2("pref_key_user_token", "", mContext);
        httpHeaders.put("Token", userToken);
        // String.valueOf turns the institution id into header text.
        httpHeaders.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));
        // Method argument 1 with the answer JSON as payload, and 60000 as the last argument.
        com.android.volley.toolbox.JsonObjectRequest request = ApiRequests.newJsonObjectRequest(false, isRequestFromPresenter, mContext, 1, api, httpHeaders, response.getBody(), postJson, this, 60000);
        RequestManager.getInstance(mContext).addToRequestQueue(request, response.getBody().toString());
        response.setRequest(this);
    }

    @Override
    public void onSyncError(ApiEndpoint q) {
        // Each call replaces the response with a new one carrying the given status.
        response = new NotificationResponse();
        response.setStatus(q);
    }

    /**
     * Builds the body from the Question's getters and returns it as JSON text. If a put throws,
     * the fields added before it are still returned.
     */
    public String buildPayload() {

        JSONObject postBody = new JSONObject();
        try {

            postBody.put("TestomaniaQuestionDetailsId", question.getTestomaniaQuestionDetailsId());
            postBody.put("StudentTestomaniaPropertyId", question.getStudentTestomaniaPropertyId());
            postBody.put("QuestionId", question.getQuestionId());
            // A null or empty answer is sent as "", so the StudentAnswer key is never dropped.
            // JSONObject.put removes a key whose value is null.
            postBody.put("StudentAnswer", TextUtils.isEmpty(question.getStudentAnswer()) ? "" : question.getStudentAnswer());
            postBody.put("TimeSpent", question.getTimeSpent());
            postBody.put("AnswerSelected", question.getAnswerSelected());
            postBody.put("QuestionTagId", question.getQuestionTagId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // trim has nothing to strip from the compact toString output.
        return postBody.toString().trim();
    }
}

/*
 * Submits one finished test attempt and its per-question answers as a single JSON POST.
 * onSyncError creates a DynamicTestResponse that also carries the answer list and the attempt, so
 * the listener gets them back next to the server's reply. onSyncResult then builds the headers,
 * turns the data into a body through buildBody, and queues the request. onEvent or onBind finishes
 * the response.
 */
package app.api2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import com.android.volley.VolleyError;
import app.model3.QuestionResponse;
import app.model3.TestAttempt;
import app.net.ApiRequests;
import com.android.volley.toolbox.JsonObjectRequest;
import app.network2.DynamicTestResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

public class SubmitTestRequest implements SyncListener, EventHandler {

    ResultListener callback;
    DynamicTestResponse response;
    /**
     * buildBody reads this list when onSyncResult runs, not at construction, so entries added in
     * between are sent.
     */
    ArrayList<QuestionResponse> answers;
    TestAttempt paper;
    private Context mContext;

    public SubmitTestRequest(TestAttempt testPaper, ArrayList<QuestionResponse> testAnswers, Context mContext) {
        this.paper = testPaper;
        this.answers = testAnswers;
        this.mContext = mContext;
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
                + mContext.getResources().getString(ResourceIds.submitTestUrl);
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
        // The body is built again on each onSyncResult call, just before the request is queued.
        String bodyParams = buildBody();

        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, isRequire, mContext,
                method, url, headerParams,
                response.getStatus(), bodyParams, SubmitTestRequest.this,
                300000);
        RequestManager.getInstance(mContext).addToRequestQueue(request, response.getStatus().toString());
        response.setRequest(SubmitTestRequest.this);
    }

    @Override
    public void onSyncError(ApiEndpoint status) {
        response = new DynamicTestResponse();
        response.setStatus(status);
        response.setQuestionList(answers);
        response.setDynamicTestIndividualVo(paper);
    }

    /**
     * Constructing the body
     */
    public String buildBody() {
        // The body has two keys: "OTSAP" holds the attempt fields, and "OTSAPD" holds an array
        // with one object per answer.
        JSONObject body = new JSONObject();
        JSONObject paramsJson = new JSONObject();
        JSONArray questionAttempts = null;

        try {

            paramsJson.put("OnlineStudentAssignmentPaperID", paper.getOnlineStudentAssignmentPaperID());
            paramsJson.put("DeviceUniqueID", paper.getDeviceUniqueID());
            paramsJson.put("OnlineStudentAssignmentId", paper.getOnlineStudentAssignmentID());
            paramsJson.put("TestPaperId", paper.getTestPaperId());
            paramsJson.put("AttemptNumber", paper.getAttemptNumber());
            paramsJson.put("TotalMarks", paper.getTotalMarks());
            paramsJson.put("TotalQuestion", paper.getTotalQuestion());
            paramsJson.put("AttemptedDate", paper.getAttemptedDate());
            paramsJson.put("CompletedDate", paper.getCompletedDate());
            paramsJson.put("IsTestSubmitted", paper.isTestSubmitted());
            paramsJson.put("TestTime", paper.getTestTime());
            paramsJson.put("TotalTimeConsume", paper.getTotalTimeConsume());
            paramsJson.put("AutoSubmit", paper.isAutoSubmitted());
            paramsJson.put("ForcefulSubmit", paper.isForcefulSubmit());

            // "OTSAP" is attached before any answer is read. If a later put throws, the returned
            // body still holds "OTSAP" but has no "OTSAPD".
            body.put("OTSAP", paramsJson);

            questionAttempts = new JSONArray();
            // The size is read once. An empty list gives "OTSAPD":[].
            int responeSize = answers.size();
            for (int i = 0; i < responeSize; i++) {

                // This local hides the response field inside the loop. It is one answer, not the
                // DynamicTestResponse.
                QuestionResponse response = answers.get(i);

                JSONObject attempts = new JSONObject();
                attempts.put("DeviceUniqueID", response.getDeviceUniqueID());
                attempts.put("PaperQuestionId", response.getPaperQuestionId());
                attempts.put("PaperId", response.getPaperId());
                attempts.put("PaperSectionId", response.getPaperSectionId());
                attempts.put("QuestionId", response.getQuestionId());
                // A null or empty answer text is sent as "", so this key is always present. Other
                // getters' values go in as returned, and org.json's put drops a key whose value is
                // null.
                attempts.put("StudentAnswer", TextUtils.isEmpty(response.getStudentAnswer()) ? "" : response.getStudentAnswer());
                attempts.put("AnswerSelected", response.getAnswerSelected());
                // The key "timespent" is lowercase, unlike the others, and the server receives it
                // exactly as written.
                attempts.put("timespent", response.getTimeSpent());

                questionAttempts.put(attempts);
            }

            body.put("OTSAPD",questionAttempts);

        } catch (JSONException e) {
            // On a JSONException the stack trace is printed, and the method still returns whatever
            // part of the body was built.
            e.printStackTrace();
        }

        return body.toString();
    }


}

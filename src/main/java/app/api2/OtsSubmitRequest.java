/*
 * Submits a finished test attempt, together with the per-question responses, to the API as one
 * JSON payload and reports the server reply to a ResultListener. onSyncError must be called first:
 * it creates the DynamicTestResponse and stores the attempt and the question list in it, so the
 * listener gets them back. onSyncResult then builds the payload with buildPayload and sends it
 * with the app headers through a queued Volley request. onEvent later reports success, or onBind
 * reports the ErrorUtils message and code.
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
import app.model3.QuestionResponse;
import app.model3.TestAttempt;
import app.net.ApiRequests;
import app.network2.DynamicTestResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class OtsSubmitRequest implements SyncListener, EventHandler {

    /**
     * The attempt whose totals, counts, times and flags make up the OTSAP object of the payload.
     */
    TestAttempt paper;
    /**
     * One entry per question; buildPayload turns these into the OTSAPD array in list order.
     */
    ArrayList<QuestionResponse>questions;
    private Context mContext;
    DynamicTestResponse request;

    ResultListener callback;

    public OtsSubmitRequest(TestAttempt paperInfo, ArrayList<QuestionResponse> questionList, Context context)
    {
        paper=paperInfo;
        questions=questionList;      
        this.mContext=context;

    }

    @Override
    public void onEvent(Object response) {
        // Any reply the queue delivers as a success gets code 200, with the whole reply text as
        // the message.
        request.setCode(200);
        request.setMessage(response.toString());
        callback.onSuccess(request);

    }

    @Override
    public void onBind(VolleyError networkError) {

        request.setMessage(ErrorUtils.getErrorMessage(networkError,mContext));
        request.setCode(ErrorUtils.getErrorCode());
        callback.onFailure(request);


    }

    @Override
    public void onSyncResult(boolean synctoserver, ResultListener resultListener)
    {
        callback=resultListener;
        // The submit path is appended unchanged, with no values formatted into it.
        String url = PreferenceHelper.getString2("pref_api_root_url", mContext.getResources().getString(ResourceIds.defaultApiRootUrl), mContext)+
                mContext.getResources().getString(ResourceIds.otsSubmitPath);
        // The payload is built at send time, so changes made to the attempt or the question list
        // before this call are included.
        String payload = buildPayload();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appversion", AppUtils.getAppVersionName(mContext));
        headers.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        headers.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code","",mContext));
        headers.put("Token", PreferenceHelper.getString2("pref_key_user_token","",mContext));
        headers.put("InstitutionId",String.valueOf( AppUtils.getInstitutionId(mContext)));
        
        // The lookups in this package pass 0 and an empty string here; this call passes 1 and the
        // JSON payload instead.
        JsonObjectRequest jsonObjectRequest = ApiRequests
                .newJsonObjectRequest(false, synctoserver,
                        mContext, 1, url, headers, request.getBody(),payload,this,5*60*1000);
        RequestManager.getInstance(mContext).addToRequestQueue(jsonObjectRequest,request.getBody().toString());
        request.setRequest(this); 

    }

    @Override
    public void onSyncError(ApiEndpoint apiEndpoint) {

        request=new DynamicTestResponse();
        request.setStatus(apiEndpoint);
        // The same list and attempt objects used to build the payload are kept in the response, so
        // the listener receives them with the result.
        request.setQuestionList(questions);
        request.setDynamicTestIndividualVo(paper);


    }

    /**
     * Returns text of the form {"OTSAP":{...},"OTSAPD":[{...},...]}. The question list must not be
     * null, because the for-each loop would throw a NullPointerException that the JSONException
     * handler does not catch. An empty list gives "OTSAPD":[].
     */
    public String buildPayload()
    {
        JSONObject otsSubmitPayload = new JSONObject();
        JSONObject otsPayload=new JSONObject();
        try
        {

            otsPayload.put("OnlineStudentAssignmentPaperID", paper.getOnlineStudentAssignmentPaperID());
            otsPayload.put("DeviceUniqueID", paper.getDeviceUniqueID());
            otsPayload.put("OnlineStudentAssignmentId", paper.getOnlineStudentAssignmentID());
            otsPayload.put("TestPaperId", paper.getTestPaperId());
            otsPayload.put("AttemptNumber", paper.getAttemptNumber());
            otsPayload.put("TotalMarks", paper.getTotalMarks());
            otsPayload.put("MarksObtained", paper.getMarksObtained());
            otsPayload.put("TotalQuestion", paper.getTotalQuestion());
            otsPayload.put("SkipQuestionCount", paper.getSkipQuestionCount());
            otsPayload.put("RightAnswerCount", paper.getRightAnswerCount());
            otsPayload.put("WrongAnswerCount", paper.getWrongAnswerCount());
            otsPayload.put("AttemptedDate", paper.getAttemptedDate());
            otsPayload.put("CompletedDate", paper.getCompletedDate());
            otsPayload.put("IsSolutionViewed", paper.isSolutionViewed());
            otsPayload.put("IsTestSubmitted", paper.isTestSubmitted());
            otsPayload.put("TestTime", paper.getTestTime());
            otsPayload.put("TotalTimeConsume", paper.getTotalTimeConsume());
            otsPayload.put("AutoSubmit", paper.isAutoSubmitted());
            otsPayload.put("ForcefulSubmit", paper.isForcefulSubmit());
            // When the attempt has no random sequence, the QuestionSequence key is left out
            // entirely rather than sent as an empty string.
            if(!TextUtils.isEmpty(paper.getRandomSequence()))
            {
                otsPayload.put("QuestionSequence", paper.getRandomSequence());
            }


            otsSubmitPayload.put("OTSAP",otsPayload);
            JSONArray otsQuestions = new JSONArray();
            for(QuestionResponse question : questions)
            {
                JSONObject questionInfo = new JSONObject();
                questionInfo.put("DeviceUniqueID", question.getDeviceUniqueID());
                questionInfo.put("PaperQuestionId", question.getPaperQuestionId());
                questionInfo.put("PaperId", question.getPaperId());
                questionInfo.put("PaperSectionId", question.getPaperSectionId());
                questionInfo.put("QuestionId", question.getQuestionId());
                // JSONObject.put with a null value removes the key, so mapping a null or empty
                // answer to "" keeps StudentAnswer present in every entry.
                questionInfo.put("StudentAnswer", TextUtils.isEmpty(question.getStudentAnswer()) ? "" :question.getStudentAnswer());
                questionInfo.put("AnswerSelected", question.getAnswerSelected());
                questionInfo.put("timespent", question.getTimeSpent());
                questionInfo.put("IsQuestionSkipped", question.isQuestionSkipped());
                questionInfo.put("AttemptedAnswer", question.isAttemptedAnswer());
                questionInfo.put("IsAnsweredCorrect", question.isAnsweredCorrect());
                questionInfo.put("QuestionMarks", question.getQuestionMarks());
                questionInfo.put("QuestionMarksObtained", question.getQuestionMarksObtained());
                questionInfo.put("IsTextualSolnViewed", question.isTextualSolnViewed());
                questionInfo.put("IsAVSolnViewed", question.isAVSolnViewed());
                questionInfo.put("IsTATSolnViewed", question.isTATSolnViewed());
                questionInfo.put("IsQuestonSubmitted", question.isQuestonSubmitted());
                questionInfo.put("CorrectToIncorrect", question.getCorrectToIncorrect());
                questionInfo.put("IncorrectToCorrect", question.getIncorrectToCorrect());
                questionInfo.put("IncorrectToIncorrect", question.getIncorrectToIncorrect());
                questionInfo.put("CorrectToUnanswered", question.getCorrectToUnanswered());
                questionInfo.put("InCorrectToUnanswered", question.getInCorrectToUnanswered());
                questionInfo.put("MarkforReview", question.isMarkforReview());
                questionInfo.put("AnsweredMarkedforReview", question.isAnsweredMarkedforReview());
                questionInfo.put("BonusMark", question.getBonusMark());
                otsQuestions.put(questionInfo);
            }
            // The array is attached only after every question has been added, so a failure inside
            // the loop leaves OTSAPD out of the result.
            otsSubmitPayload.put("OTSAPD",otsQuestions);

        }
        catch (JSONException e)
        {
            // On a JSONException the trace is printed and the partly built object is still
            // returned. The request then goes out with whatever keys were added before the
            // failure.
            e.printStackTrace();
        }
        return otsSubmitPayload.toString();
    }
}

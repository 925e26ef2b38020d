/*
 * Submits a finished test result with per-question details. The result is encrypted with
 * AesCipher, Base64-encoded and placed inside an ApiData field, and the outcome is reported
 * through a ResultListener. onSyncError creates the UserActivityTestResponse model and must be
 * called before onSyncResult. onSyncResult builds the body; if that fails it reports failure at
 * once without sending, otherwise it queues the request with an Enc header and this object as
 * handler. onEvent and onBind attach the original TestResult, so the listener knows which result
 * the outcome belongs to.
 */
package app.api2;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.EventHandler;
import app.api.ResultListener;
import app.api.SyncListener;
import app.database.RequestManager;
import app.error.ErrorUtils;
import app.model3.Question;
import app.model3.TestResult;
import com.android.volley.toolbox.JsonObjectRequest;
import app.net.ApiRequests;
import com.android.volley.VolleyError;
import app.network2.UserActivityTestResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AesCipher;
import app.util.AppUtils;
import app.util.Base64Util;
import app.util.PreferenceHelper;

public class TestDetailSubmitRequest implements SyncListener, EventHandler {

    ResultListener callback;
    UserActivityTestResponse model;
    private Context mContext;
    /**
     * The result being submitted; buildBody reads it, and every outcome hands it back to the
     * listener.
     */
    private TestResult mUserActivityTestDetail;

    public TestDetailSubmitRequest(TestResult vo,  Context context) {
        super();
        this.mUserActivityTestDetail = vo;
        this.mContext = context;

    }

    /**
     * Builds the plain result object, encrypts its text and wraps the Base64 output as ApiData,
     * the only key of the outer object. Any exception, such as a bad count string or a null test
     * type, is caught and makes the method return null, which onSyncResult turns into a failure.
     */
    private String buildBody() {
        JSONObject mainObj = new JSONObject();

        JSONObject jsonObj = new JSONObject();
        try {

            // Test type codes are translated by mapTestType; an unmapped code sends an empty
            // TestType.
            jsonObj.put("TestType", mapTestType(mUserActivityTestDetail.getTestType()));
            jsonObj.put("ObjTestScoreIndividualDetailsId", mUserActivityTestDetail.getObjTestScoreIndividualDetailsId());
            jsonObj.put("UserCode", mUserActivityTestDetail.getUserCode());
            jsonObj.put("CenterCode", mUserActivityTestDetail.getCenterCode());
            jsonObj.put("BatchCode", mUserActivityTestDetail.getBatchCode());
            jsonObj.put("ProductCode", mUserActivityTestDetail.getProductCode());
            jsonObj.put("ProductContentCode", mUserActivityTestDetail.getProductContentCode());
            jsonObj.put("TestCode", mUserActivityTestDetail.getTestCode());
            jsonObj.put("TestActualDuration", mUserActivityTestDetail.getTestActualDuration());
            jsonObj.put("TestAttemptedDuration", mUserActivityTestDetail.getTestAttemptedDuration());
            jsonObj.put("TestTotalMarks", mUserActivityTestDetail.getTestTotalMarks());
            jsonObj.put("MarksObtained", mUserActivityTestDetail.getMarksObtained());
            jsonObj.put("TotalQuestion", mUserActivityTestDetail.getTotalQuestion());

            // Counts arrive as strings and are rounded to int, e.g. "2.6" becomes 3 and "4" stays
            // 4. A null or non-numeric string throws, and buildBody then returns null.
            jsonObj.put("SkipQuestionCount", (int) Math.round(Double.parseDouble(mUserActivityTestDetail.getSkipQuestionCount())));
            jsonObj.put("RightAnswerCount", (int) Math.round(Double.parseDouble(mUserActivityTestDetail.getRightAnswerCount())));
            jsonObj.put("WrongAnswerCount", (int) Math.round(Double.parseDouble(mUserActivityTestDetail.getWrongAnswerCount())));

            jsonObj.put("Percentage", mUserActivityTestDetail.getPercentage());
            jsonObj.put("AttemptedTestDate", mUserActivityTestDetail.getAttemptedTestDate());
            jsonObj.put("ObjTestScoreSummaryDetailsId", mUserActivityTestDetail.getObjTestScoreSummaryDetailsId());

            JSONArray quesArray = new JSONArray();


            // One JSON object per question, in list order, collected under Question. An empty list
            // yields an empty array, while a null list throws and fails the build.
            for (Question data : mUserActivityTestDetail.getQuestions()) {

                JSONObject quesObj = new JSONObject();
                quesObj.put("ObjTestResultDetailsId", data.getObjTestResultDetailsId());
                quesObj.put("QuestionCode", data.getQuestionCode());
                quesObj.put("IsAnsweredCorrect", data.getIsAnsweredCorrect());
                quesObj.put("AttemptedAnswer", data.getAttemptedAnswer());
                quesObj.put("QuestionMarks", data.getQuestionMarks());
                quesObj.put("QuestionMarksObtained", data.getQuestionMarksObtained());
                quesObj.put("IsTextualSolnViewed", data.getIsTextualSolnViewed());
                quesObj.put("IsTATSolnViewed", data.getIsTATSolnViewed());
                quesObj.put("QuestionDuration", data.getQuestionDuration());
                quesObj.put("AnswerOrderSeq", data.getAnswerOrderSeq());
                quesObj.put("IsQuestionSkipped", data.getIsQuestionSkipped());
                quesObj.put("IsAVSolnViewed", data.getIsAVSolnViewed());

                quesArray.put(quesObj);

            }


            jsonObj.put("Question", quesArray);

             // The JSON text is turned into bytes with the platform default charset before
             // encryption.
             byte[] encypt=jsonObj.toString().getBytes();
            // The key comes from resources and also serves as the IV fallback below.
            String encryptionKey = mContext.getResources().getString(ResourceIds.encryptionKey);

                      // IV: first 16 characters of the user code, or the key itself when the code is too short
                      String iv= (AppUtils.getUserCode(mContext).equals("") || AppUtils.getUserCode(mContext).length() < 16) ? encryptionKey :AppUtils.getUserCode(mContext).substring(0,16);

             // The ciphertext is Base64-encoded so it can travel as a JSON string value.
             String incode=Base64Util.encode(AesCipher.encrypt(encypt,encryptionKey,iv));
            Log.d("SAN","strEnc-->"+incode);
             mainObj.put("ApiData",incode);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;

        }

        return mainObj.toString();

    }

    /**
     * Maps "02" to EOMOBJ, "04" to EOLOBJ, and both "05" and "06" to EOCOBJ; any other code
     * returns "". A null type throws NullPointerException, which buildBody's catch turns into a
     * null body.
     */
    private String mapTestType(String type) {
        String mappedTestType = "";
        if (type.equals("02")) {
            mappedTestType = "EOMOBJ";
        } else if (type.equals("04")) {
            mappedTestType = "EOLOBJ";
        } else if (type.equals("05") || type.equals("06")) {
            mappedTestType = "EOCOBJ";
        }
        return mappedTestType;
    }


    @Override
    public void onEvent(Object event) {
        // Success sets code 200, uses the response text as the message and attaches the submitted
        // TestResult.
        model.setCode(200);

        model.setMessage(event.toString());

        model.setTestDetail(mUserActivityTestDetail);

        callback.onSuccess(model);
    }

    @Override
    public void onBind(VolleyError event) {
        // Failure from the request also carries the submitted result, so the listener can identify
        // it.
        model.setMessage(ErrorUtils.getErrorMessage(event, mContext));

        model.setTestDetail(mUserActivityTestDetail);
        model.setCode(ErrorUtils.getErrorCode());

        callback.onFailure(model);
    }

    /**
     * Requires the model from onSyncError, which the early failure path below also uses.
     */
    @Override
    public void onSyncResult(boolean showLog, ResultListener callback) {

        this.callback= callback;
        String url = PreferenceHelper.getString2("pref_api_root_url",  mContext.getResources().getString(ResourceIds.apiRootUrl), mContext) + mContext.getResources().getString(ResourceIds.testDetailPath);

        String reqBody = buildBody();
        // Build failure: the message and test detail are set and the listener gets onFailure
        // without any request being queued. No code is set on this path.
        if (reqBody == null) {
            model.setMessage("Unable to prepare test result");
            model.setTestDetail(mUserActivityTestDetail);
            callback.onFailure(model);
            return;
        }


        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("appversion", AppUtils.getAppVersionName(mContext));
        requestParams.put("AppId", mContext.getResources().getString(ResourceIds.appId));
        // Enc "1" accompanies the encrypted ApiData body.
        requestParams.put("Enc", "1");
        requestParams.put("DeviceCode", PreferenceHelper.getString2("pref_key_device_code", "", mContext));
        requestParams.put("Token",PreferenceHelper.getString2("pref_key_user_token", "", mContext));
        requestParams.put("InstitutionId", String.valueOf(AppUtils.getInstitutionId(mContext)));


        // Method argument 1 with the encrypted body.
        JsonObjectRequest request = ApiRequests.newJsonObjectRequest(
                false, showLog,
                mContext, 1
                , url, requestParams, model.getStatus(), reqBody, this,
                300000);


        RequestManager.getInstance(mContext)
                .addToRequestQueue(request,
                        model.getStatus().toString());

        model.setRequest(this);
    }

    /**
     * Fresh model per submission holding the endpoint status; it must exist before onSyncResult
     * runs.
     */
    @Override
    public void onSyncError(ApiEndpoint errorType) {
        model=new UserActivityTestResponse();
        model.setStatus(errorType);
    }


}

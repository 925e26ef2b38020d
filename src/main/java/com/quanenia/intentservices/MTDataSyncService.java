/*
 * Uploads locally stored user data to a server and writes the server's replies back into local
 * storage. Callers use the static start methods, which pack up to three string extras under an
 * action. onHandleIntent sends each action to a handler. Most handlers read pending records in an
 * AsyncTask and send them through ServiceController from onPostExecute; every success reply goes
 * to an UploadTask with the matching endpoint, which parses the reply JSON off the UI thread and
 * marks records synced. Failure callbacks do nothing, so those records stay pending for a later
 * call.
 */
package com.quanenia.intentservices;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.DatabaseController;
import app.data.RoboAssesDatabaseController;
import app.data.ServiceController;
import app.vnote.VNote;
import app.model3.QuizData;
import app.model3.TestAttempt;
import app.model3.TestPaper;
import app.model3.TestResult;
import app.network2.DynamicTestResponse;
import app.network2.NotificationResponse;
import app.network2.ProductUserCodeRequest;
import app.network2.UserActivityTestResponse;
import app.resources.ResourceIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTDataSyncService extends IntentService {


    /**
     * Each action selects one branch of onHandleIntent. ACTION_TEST_DETAIL leads to
     * handleActionUploadTestList, which fetches test papers instead of uploading them.
     */
    private static final String ACTION_TEST_DETAIL = "com.quanenia.mtrobomateplus.intentservices.action.TESTDETAILS";
    private static final String ACTION_UPLOAD_USER_TEST = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERTEST";
    private static final String ACTION_UPLOAD_USER_DYNAMIC_TEST = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERDYNAMICTEST";
    private static final String ACTION_UPLOAD_USER_VNOTE = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERVNOTE";
    private static final String ACTION_UPLOAD_USER_PROFILEPIC = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERPROFILEPIC";

    /**
     * The extras are positional, and their meaning depends on the action. For the test and VNote
     * actions they are user code, test id and product code. For the profile picture they are image
     * path and user code.
     */
    private static final String EXTRA_PARAM1 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM2";
    private static final String EXTRA_PARAM3 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM3";

    /**
     * IntentService uses this name for its worker thread.
     */
    public MTDataSyncService() {
        super("MTDataSyncService");
    }

    /**
     * param1 is the path of the image file to decode and param2 is the user code that the encoded
     * image is stored and uploaded under.
     */
    public static void startUploadProfilePic(Context context, String param1, String param2) {
        Intent intent2 = new Intent(context, MTDataSyncService.class);
        intent2.setAction(ACTION_UPLOAD_USER_PROFILEPIC);
        intent2.putExtra(EXTRA_PARAM1, param1);
        intent2.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent2);
    }
    /**
     * onHandleIntent passes on only PARAM1, as the dynamic test id, and that value must parse as
     * an int in handleActionUploadDynamicTest.
     */
    public static void startUploadDynamicTest(Context context, String param1, String param2,String param3) {
        Intent intent2 = new Intent(context, MTDataSyncService.class);
        intent2.setAction(ACTION_UPLOAD_USER_DYNAMIC_TEST);
        intent2.putExtra(EXTRA_PARAM1, param1);
        intent2.putExtra(EXTRA_PARAM2, param2);
        intent2.putExtra(EXTRA_PARAM3, param3);
        context.startService(intent2);
    }

    /**
     * The extras reach handleActionUploadTest in the same order: user code, test id, product code.
     */
    public static void startUploadTest(Context context, String param1, String param2, String param3) {
        Intent intent2 = new Intent(context, MTDataSyncService.class);
        intent2.setAction(ACTION_UPLOAD_USER_TEST);
        intent2.putExtra(EXTRA_PARAM1, param1);
        intent2.putExtra(EXTRA_PARAM2, param2);
        intent2.putExtra(EXTRA_PARAM3, param3);
        context.startService(intent2);
    }

    /**
     * The extras reach handleActionUploadVnote in the same order: user code, test id, product
     * code.
     */
    public static void startUploadVnote(Context context, String param1, String param2, String param3) {
        Intent intent2 = new Intent(context, MTDataSyncService.class);
        intent2.setAction(ACTION_UPLOAD_USER_VNOTE);
        intent2.putExtra(EXTRA_PARAM1, param1);
        intent2.putExtra(EXTRA_PARAM2, param2);
        intent2.putExtra(EXTRA_PARAM3, param3);
        context.startService(intent2);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_TEST_DETAIL.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                handleActionUploadTestList(param1, param2, param3);
            } else if (ACTION_UPLOAD_USER_TEST.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                handleActionUploadTest(param1, param2, param3);
            } else if (ACTION_UPLOAD_USER_DYNAMIC_TEST.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                handleActionUploadDynamicTest(param1);
            }  else if (ACTION_UPLOAD_USER_VNOTE.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                handleActionUploadVnote(param1, param2, param3);
            } else if (ACTION_UPLOAD_USER_PROFILEPIC.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleActionUploadProfilePic(param1, param2);
            }
        }
    }

    /**
     * Returns false for null or for anything that is not a JSONObject. has() is also true for a
     * key whose value is JSON null, so a later getBoolean or getInt on that key can still throw
     * JSONException and end the whole parse.
     */
    private boolean hasJsonKey(Object obj, String key) {
        return obj instanceof JSONObject && ((JSONObject) obj).has(key);
    }


    /**
     * Decodes the image file and re-encodes it as JPEG at quality 100. The bytes are then
     * Base64-encoded with DEFAULT flags, which insert line breaks. The result is saved in the
     * profile image store under the user code before anything is uploaded, so the local copy
     * exists even if the upload fails.
     */
    private void handleActionUploadProfilePic(final String picPath, final String userCode) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {

                    // Default options decode the image at full size with no sampling.
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // decodeFile returns null when the file is missing or cannot be decoded. The
                    // compress call then throws, the catch below returns an empty string, and
                    // nothing is stored or uploaded.
                    Bitmap bitmap = BitmapFactory.decodeFile(picPath, bmOptions);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String imageString = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                    DatabaseController.getInstance(getApplicationContext()).getStore(getResources().getString(ResourceIds.profileImageStore)).saveProfileImage(userCode, imageString);

                    return imageString;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return "";
                }

            }



            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // An empty string means the background step failed, so the preference write and
                // the upload are both skipped.
                if (!TextUtils.isEmpty(s)) {
                    // The same Base64 string is cached in preferences so it can be read without a
                    // database query.
                    PreferenceHelper.putString2("pref_key_profile_image", s, getApplicationContext());
                    // Both callbacks are empty. A failed upload is neither retried nor recorded,
                    // and the locally saved image stays in place.
                    ServiceController.getInstance(getBaseContext()).createService().uploadProfilePic(userCode, s, ApiEndpoint.USER_SEND_PROFILEPICDATA, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {

                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo) {

                        }
                    });
                }

            }
        }.execute();



    }

    /**
     * The change request sends the timestamp stored under "<userCode>_<productCode>_test", e.g.
     * "U7_P9_test", or "" when none is stored. The reply is parsed and written locally by
     * UploadTask under USER_TEST_DETAILS.
     */
    private void handleActionUploadTestList(final String userCode, final String testId, final String productCode) {
        // The empty-string default means that on the first call no timestamp is sent. The
        // timestamp only moves forward in UploadTask, and only when the reply contained papers.
        ServiceController.getInstance(this).createService().fetchTestDetails(PreferenceHelper.getString2(String.format("%1$s_%2$s_test", userCode, productCode), "", this), userCode, null, testId, productCode, ApiEndpoint.USER_TEST_DETAILS, new ResultListener() {


            @Override
            public void onSuccess(RequestInfo requestInfo) {
                // UploadTask for USER_TEST_DETAILS casts the RequestInfo to
                // ProductUserCodeRequest, so fetchTestDetails must deliver that type. That
                // object's user and product codes also form the timestamp key.
                new UploadTask(ApiEndpoint.USER_TEST_DETAILS).execute(requestInfo);
            }

            @Override
            public void onFailure(RequestInfo requestInfo) {

            }
        });
    }

    /**
     * Loads every quiz entry for the dynamic test from the assessment database and sends each one
     * separately. A null or non-numeric id makes Integer.parseInt throw NumberFormatException
     * inside doInBackground, which is not caught here.
     */
    private void handleActionUploadDynamicTest(final String dynamicTestId) {
        new AsyncTask<Void, Void, ArrayList<QuizData>>() {

            @Override
            protected ArrayList<QuizData> doInBackground(Void... params) {
                return RoboAssesDatabaseController.getInstance(getBaseContext()).getAssessment(getResources().getString(ResourceIds.assessmentDatabase)).getQuizData(Integer.parseInt(dynamicTestId));

            }

            @Override
            protected void onPostExecute(ArrayList<QuizData> quizDataList) {
                super.onPostExecute(quizDataList);

                // Each entry picks its endpoint by isOmrTest. For example, a list with one OMR
                // entry and one regular entry makes one sendOmrDynamicTest call and one
                // sendDynamicTest call, and each success starts its own UploadTask.
                for (QuizData quizData : quizDataList) {
                    if (quizData.getIndividualVO().isOmrTest()) {
                        ServiceController.getInstance(getBaseContext()).createService().sendOmrDynamicTest(quizData.getIndividualVO(), quizData.getQuestionList(), ApiEndpoint.USER_SEND_OMR_DYNAMIC_TEST_DETAILS, new ResultListener() {
                            @Override
                            public void onSuccess(RequestInfo requestInfo) {
                                // The endpoint passed to UploadTask must match the one used for
                                // the request, because UploadTask's switch decides from it how to
                                // cast and read the reply.
                                new UploadTask(ApiEndpoint.USER_SEND_OMR_DYNAMIC_TEST_DETAILS).execute(requestInfo);
                            }

                            @Override
                            public void onFailure(RequestInfo requestInfo) {

                            }
                        });
                    } else {
                        ServiceController.getInstance(getBaseContext()).createService().sendDynamicTest(quizData.getIndividualVO(), quizData.getQuestionList(), ApiEndpoint.USER_SEND_DYNAMIC_TEST_DETAILS, new ResultListener() {
                            @Override
                            public void onSuccess(RequestInfo requestInfo) {
                                new UploadTask(ApiEndpoint.USER_SEND_DYNAMIC_TEST_DETAILS).execute(requestInfo);
                            }

                            @Override
                            public void onFailure(RequestInfo requestInfo) {

                            }
                        });
                    }

                }
            }
        }.execute();

    }

    /**
     * Reads the pending results for this product and user and sends each one in its own request.
     * Each success reply is turned into a local sync update by UploadTask.
     */
    private void handleActionUploadTest(final String userCode, final String testId, final String productCode) {
        new AsyncTask<Void, Void, ArrayList<TestResult>>() {

            @Override
            protected ArrayList<TestResult> doInBackground(Void... params) {
                final String db = AppUtils.getDbName(getApplicationContext());
                // The query takes its arguments as product code first and user code second, the
                // reverse of this method's parameter order.
                return DatabaseController.getInstance(getBaseContext()).getDatabase(db, false).getPendingTestResults(productCode, userCode);
            }

            @Override
            protected void onPostExecute(ArrayList<TestResult> testResultList) {
                super.onPostExecute(testResultList);

                // Results are sent one by one, so a failure for one result does not stop the
                // others.
                for (TestResult testResult : testResultList) {
                    ServiceController.getInstance(getBaseContext()).createService().sendTestResult(testResult, ApiEndpoint.USER_SEND_TEST_DETAILS, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {
                            new UploadTask(ApiEndpoint.USER_SEND_TEST_DETAILS).execute(requestInfo);
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo) {

                        }
                    });

                }
            }
        }.execute();

    }

    /**
     * Reads the pending VNotes for the product and test. It sends the whole list in a single
     * request, and sends it even when the list is empty, since there is no size check.
     */
    private void handleActionUploadVnote(final String userCode, final String testId, final String productCode) {

        new AsyncTask<Void, Void, ArrayList<VNote>>() {

            @Override
            protected ArrayList<VNote> doInBackground(Void... params) {
                final String db = AppUtils.getDbName(getApplicationContext());
                return DatabaseController.getInstance(getBaseContext()).getDatabase(db, false).getPendingVNotes(productCode, testId);
            }

            @Override
            protected void onPostExecute(ArrayList<VNote> vNotes) {
                super.onPostExecute(vNotes);
                // testId and userCode go with the list, so the server can tie the notes to that
                // test and user.
                ServiceController.getInstance(getBaseContext()).createService().sendVNotes(vNotes, testId, userCode, ApiEndpoint.USER_SEND_VNOTE_LIST, new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo) {
                        new UploadTask(ApiEndpoint.USER_SEND_VNOTE_LIST).execute(requestInfo);
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo) {

                    }
                });
            }
        }.execute();

    }


    /**
     * Parses a server reply on a background thread and applies it to local storage. requestType is
     * fixed when the task is constructed and selects both how params[0] is cast and how its reply
     * is read. As an inner class it uses the service's context, resources and hasJsonKey.
     */
    public class UploadTask extends AsyncTask<RequestInfo, Void, Object> {

        /**
         * Must match the endpoint the request was sent to. A value with no case in the switch
         * makes the task do nothing.
         */
        ApiEndpoint requestType;


        public UploadTask(ApiEndpoint requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(RequestInfo... params) {
            // The database name is looked up once per task and shared by every case that writes to
            // the main database.
            final String db = AppUtils.getDbName(getApplicationContext());
            switch (requestType) {
                case USER_TEST_DETAILS:



                    // The reply JSON text is read from getUrl(). Its optional keys are "add" and
                    // "upd" (arrays of paper objects), "del" (an array of paper ids) and "ludt" (a
                    // timestamp string).
                    ProductUserCodeRequest test = (ProductUserCodeRequest) params[0];

                    ArrayList<TestPaper> testPaperList = new ArrayList<>();

                    // stays true until a paper from "add" or "upd" has been parsed
                    boolean noRecords = true;
                    try {
                        // For example, the reply {"add":[p1],"upd":[p2],"del":["X"],"ludt":"T"}
                        // deletes X, saves T under "<user>_<product>_test", and then inserts p1
                        // and p2 together after the try.
                        JSONObject object = new JSONObject(test.getUrl());

                        // isNull is true both for a missing key and for a JSON null value, so
                        // either one skips this block.
                        if (!object.isNull("add")) {
                            JSONArray testAddList = object.getJSONArray("add");
                            for (int i = 0; i < testAddList.length(); i++) {
                                JSONObject testJsonObject = testAddList.getJSONObject(i);

                                TestPaper testPaper = new TestPaper();

                                // Each field is copied only when its key is present. Absent keys
                                // leave the TestPaper's defaults, so a partial object still gets
                                // inserted.
                                if (hasJsonKey(testJsonObject, "TestTypeCode"))
                                    testPaper.setTestTypeCode(testJsonObject.getString("TestTypeCode"));

                                if (hasJsonKey(testJsonObject, "SubjectiveTestHtml"))
                                    testPaper.setSubjectiveTestHtml(testJsonObject.getString("SubjectiveTestHtml"));

                                // The three Is...Solution flags and PaperTotalDuration use typed
                                // getters, so a value of the wrong type throws JSONException and
                                // stops the parse.
                                if (hasJsonKey(testJsonObject, "IsPPTSolution"))
                                    testPaper.setIsPPTSolution(testJsonObject.getBoolean("IsPPTSolution"));

                                if (hasJsonKey(testJsonObject, "PaperQuestionCode"))
                                    testPaper.setPaperQuestionCode(testJsonObject.getString("PaperQuestionCode"));

                                if (hasJsonKey(testJsonObject, "TestName"))
                                    testPaper.setTestName(testJsonObject.getString("TestName"));

                                if (hasJsonKey(testJsonObject, "PaperTotalMarks"))
                                    testPaper.setPaperTotalMarks(testJsonObject.getString("PaperTotalMarks"));

                                if (hasJsonKey(testJsonObject, "PaperName"))
                                    testPaper.setPaperName(testJsonObject.getString("PaperName"));

                                if (hasJsonKey(testJsonObject, "TestCode"))
                                    testPaper.setTestCode(testJsonObject.getString("TestCode"));

                                if (hasJsonKey(testJsonObject, "TestDirections"))
                                    testPaper.setTestDirections(testJsonObject.getString("TestDirections"));

                                if (hasJsonKey(testJsonObject, "PaperTotalQuestion"))
                                    testPaper.setPaperTotalQuestion(testJsonObject.getString("PaperTotalQuestion"));

                                if (hasJsonKey(testJsonObject, "TestTypeName"))
                                    testPaper.setTestTypeName(testJsonObject.getString("TestTypeName"));

                                if (hasJsonKey(testJsonObject, "IsAVSolution"))
                                    testPaper.setIsAVSolution(testJsonObject.getBoolean("IsAVSolution"));

                                if (hasJsonKey(testJsonObject, "IsTextSolution"))
                                    testPaper.setIsTextSolution(testJsonObject.getBoolean("IsTextSolution"));

                                if (hasJsonKey(testJsonObject, "PaperTotalDuration"))
                                    testPaper.setPaperTotalDuration(testJsonObject.getInt("PaperTotalDuration"));

                                if (hasJsonKey(testJsonObject, "Instructions"))
                                    testPaper.setInstructions(testJsonObject.getString("Instructions"));

                                if (hasJsonKey(testJsonObject, "DifficultyLevel"))
                                    testPaper.setDifficultyLevel(testJsonObject.getString("DifficultyLevel"));

                                if (hasJsonKey(testJsonObject, "TestCategoryCode"))
                                    testPaper.setTestCategoryCode(testJsonObject.getString("TestCategoryCode"));

                                if (hasJsonKey(testJsonObject, "PQMarks"))
                                    testPaper.setPQMarks(testJsonObject.getString("PQMarks"));

                                if (hasJsonKey(testJsonObject, "PaperCode"))
                                    testPaper.setPaperCode(testJsonObject.getString("PaperCode"));

                                // Setting noRecords to false allows the ludt timestamp to be saved
                                // further down.
                                testPaperList.add(testPaper);
                                noRecords = false;
                            }
                        }

                        // Updated papers are built with exactly the same mapping as added ones and
                        // go into the same list. A change to one field list must be made in both
                        // loops.
                        if (!object.isNull("upd")) {
                            JSONArray testUpdateList = object.getJSONArray("upd");
                            for (int i = 0; i < testUpdateList.length(); i++) {
                                JSONObject testJsonObject = testUpdateList.getJSONObject(i);

                                TestPaper testPaper = new TestPaper();

                                if (hasJsonKey(testJsonObject, "TestTypeCode"))
                                    testPaper.setTestTypeCode(testJsonObject.getString("TestTypeCode"));

                                if (hasJsonKey(testJsonObject, "SubjectiveTestHtml"))
                                    testPaper.setSubjectiveTestHtml(testJsonObject.getString("SubjectiveTestHtml"));

                                if (hasJsonKey(testJsonObject, "IsPPTSolution"))
                                    testPaper.setIsPPTSolution(testJsonObject.getBoolean("IsPPTSolution"));

                                if (hasJsonKey(testJsonObject, "PaperQuestionCode"))
                                    testPaper.setPaperQuestionCode(testJsonObject.getString("PaperQuestionCode"));

                                if (hasJsonKey(testJsonObject, "TestName"))
                                    testPaper.setTestName(testJsonObject.getString("TestName"));

                                if (hasJsonKey(testJsonObject, "PaperTotalMarks"))
                                    testPaper.setPaperTotalMarks(testJsonObject.getString("PaperTotalMarks"));

                                if (hasJsonKey(testJsonObject, "PaperName"))
                                    testPaper.setPaperName(testJsonObject.getString("PaperName"));

                                if (hasJsonKey(testJsonObject, "TestCode"))
                                    testPaper.setTestCode(testJsonObject.getString("TestCode"));

                                if (hasJsonKey(testJsonObject, "TestDirections"))
                                    testPaper.setTestDirections(testJsonObject.getString("TestDirections"));

                                if (hasJsonKey(testJsonObject, "PaperTotalQuestion"))
                                    testPaper.setPaperTotalQuestion(testJsonObject.getString("PaperTotalQuestion"));

                                if (hasJsonKey(testJsonObject, "TestTypeName"))
                                    testPaper.setTestTypeName(testJsonObject.getString("TestTypeName"));

                                if (hasJsonKey(testJsonObject, "IsAVSolution"))
                                    testPaper.setIsAVSolution(testJsonObject.getBoolean("IsAVSolution"));

                                if (hasJsonKey(testJsonObject, "IsTextSolution"))
                                    testPaper.setIsTextSolution(testJsonObject.getBoolean("IsTextSolution"));

                                if (hasJsonKey(testJsonObject, "PaperTotalDuration"))
                                    testPaper.setPaperTotalDuration(testJsonObject.getInt("PaperTotalDuration"));

                                if (hasJsonKey(testJsonObject, "Instructions"))
                                    testPaper.setInstructions(testJsonObject.getString("Instructions"));

                                if (hasJsonKey(testJsonObject, "DifficultyLevel"))
                                    testPaper.setDifficultyLevel(testJsonObject.getString("DifficultyLevel"));

                                if (hasJsonKey(testJsonObject, "TestCategoryCode"))
                                    testPaper.setTestCategoryCode(testJsonObject.getString("TestCategoryCode"));

                                if (hasJsonKey(testJsonObject, "PQMarks"))
                                    testPaper.setPQMarks(testJsonObject.getString("PQMarks"));

                                if (hasJsonKey(testJsonObject, "PaperCode"))
                                    testPaper.setPaperCode(testJsonObject.getString("PaperCode"));

                                testPaperList.add(testPaper);
                                noRecords = false;
                            }
                        }

                        // Deletions are applied immediately, inside the try. Inserts happen only
                        // after the try, so within one reply deletes always run before inserts.
                        if (!object.isNull("del")) {
                            JSONArray testDeleteList = object.getJSONArray("del");
                            for (int i = 0; i < testDeleteList.length(); i++) {
                                String paperId = testDeleteList.getString(i);
                                DatabaseController.getInstance(getBaseContext()).getDatabase(db, false).deleteTestPaper(paperId);
                            }
                        }

                        // The timestamp is saved only when at least one paper was parsed. A reply
                        // that only has "del" entries therefore leaves the old timestamp, and the
                        // next fetch starts from that same point again.
                        if (!object.isNull("ludt") && !noRecords) {
                            String lastUpdatedTime = object.getString("ludt");
                            PreferenceHelper.putString2(String.format("%1$s_%2$s_test", test.getUserCode(), test.getProductCode()), lastUpdatedTime, getBaseContext());
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    // Skips the insert call when neither "add" nor "upd" produced a paper.
                    if (testPaperList.size() > 0) {
                        DatabaseController.getInstance(getBaseContext()).getDatabase(db, false).insertTestPapers(testPaperList);
                    }

                    break;

                case USER_SEND_TEST_DETAILS:
                    // The response object carries both the TestResult that was sent and the reply
                    // JSON.
                    UserActivityTestResponse testResponse = (UserActivityTestResponse) params[0];
                    TestResult testResult = testResponse.getUserActivityTestDetail();
                    try {
                        JSONObject jsonObject = new JSONObject(testResponse.getUrl());
                        // Only a non-null "Success" is required. Its value is not inspected, so
                        // {"Success":false} still updates the row, unlike the dynamic test case
                        // below.
                        if (!jsonObject.isNull("Success")) {
                            String oldSummaryId = "";
                            // OldSummaryID is optional, and an empty string is passed when it is
                            // absent.
                            if (AppUtils.hasJsonKey(jsonObject, "OldSummaryID")) {
                                oldSummaryId = jsonObject.getString("OldSummaryID");
                            }
                            DatabaseController.getInstance(getBaseContext()).getDatabase(db, false).updateTestResultSync(testResult, oldSummaryId);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Regular and OMR dynamic tests share the same reply handling.
                case USER_SEND_DYNAMIC_TEST_DETAILS:
                case USER_SEND_OMR_DYNAMIC_TEST_DETAILS:
                    DynamicTestResponse dynamicTestResponse = (DynamicTestResponse) params[0];
                    final TestAttempt testAttempt = dynamicTestResponse.getDynamicTestIndividualVo();

                    try {
                        JSONObject dyanmicTestSuccessJsonObject = new JSONObject(dynamicTestResponse.getUrl());

                        // Success must be present and must not read as "false" in any letter case.
                        // optString turns a JSON boolean false into "false", so both false and
                        // "FALSE" are rejected, while true or "ok" pass.
                        if (!dyanmicTestSuccessJsonObject.isNull("Success") && !"false".equalsIgnoreCase(dyanmicTestSuccessJsonObject.optString("Success"))) {

                            // The local attempt is updated before any event status is sent, so the
                            // local write does not depend on that call.
                            RoboAssesDatabaseController.getInstance(getBaseContext()).getAssessment(getResources().getString(ResourceIds.assessmentDatabase)).updateTestAttempt(testAttempt);

                            // A submitted attempt reports COMPLETED and is marked "submitted"
                            // locally. An unsubmitted one reports PARTIAL_COMPLETED and keeps its
                            // local status.
                            if (testAttempt.isTestSubmitted()) {
                                ServiceController.getInstance(getBaseContext()).createService().sendEventStatus(AppUtils.getUserCode(getBaseContext()), String.valueOf(testAttempt.getOnlineStudentAssignmentID()), "TEST", getResources().getString(ResourceIds.eventSourceName), "COMPLETED", ApiEndpoint.DYNAMIC_TEST_EVENT_STATUS, new ResultListener() {
                                    @Override
                                    public void onSuccess(RequestInfo requestInfo) {
                                        // The key is built from the assignment id. For id 42 it is
                                        // "42_pref_create_new_random_seq". The flag is set only
                                        // after the COMPLETED event succeeds.
                                        PreferenceHelper.putBoolean2(String.format("%1$s_pref_create_new_random_seq", String.valueOf(testAttempt.getOnlineStudentAssignmentID())), true, getBaseContext());
                                    }

                                    @Override
                                    public void onFailure(RequestInfo requestInfo) {

                                    }
                                });

                                // This runs right after sendEventStatus is called, whatever that
                                // call's outcome, so the local status can be "submitted" even if
                                // the event report failed.
                                RoboAssesDatabaseController.getInstance(getBaseContext()).getAssessment(getResources().getString(ResourceIds.assessmentDatabase)).updateTestStatus("submitted", testAttempt.getOnlineStudentAssignmentID());
                            } else {
                                ServiceController.getInstance(getBaseContext()).createService().sendEventStatus(AppUtils.getUserCode(getBaseContext()), String.valueOf(testAttempt.getOnlineStudentAssignmentID()), "TEST", getResources().getString(ResourceIds.eventSourceName), "PARTIAL_COMPLETED", ApiEndpoint.DYNAMIC_TEST_EVENT_STATUS, new ResultListener() {
                                    @Override
                                    public void onSuccess(RequestInfo requestInfo) {
                                    }

                                    @Override
                                    public void onFailure(RequestInfo requestInfo) {

                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case USER_SEND_VNOTE_LIST:
                    // The reply is a JSON object whose "VNoteIDs" array lists the notes the server
                    // accepted. If the array is missing, an exception is thrown and caught, and no
                    // note is marked.
                    String jsonObject = params[0].getUrl();
                    try {
                        JSONArray jsonArray = new JSONObject(jsonObject).getJSONArray("VNoteIDs");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String vNoteId = jsonArray.getString(i);
                                // Only the ids the server returns are marked synced. Notes left
                                // out of the reply stay pending and are sent again by the next
                                // VNote upload.
                                DatabaseController.getInstance(getBaseContext()).getDatabase(db, false).markVNoteSynced(vNoteId);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case USER_SEND_CONTENT_ACCESS_DETAILS:
                    // When Success is non-null, the sync flag is set through updateSyncStatus,
                    // using the value params[0].getMethod() returns to pick the row.
                    NotificationResponse usageDataResponse = (NotificationResponse) params[0];

                    try {
                        JSONObject object = new JSONObject(params[0].getUrl());
                        if (!object.isNull("Success")) {
                            DatabaseController.getInstance(getBaseContext()).getDatabase(db, false).updateSyncStatus("StudentContentActivityIndividualDetails", "StudentContentActivityIndividualId", params[0].getMethod(), "IsSync");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    break;
            }


            // Every case returns null, so onPostExecute always receives null.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {


            switch (requestType) {
                case USER_TEST_DETAILS:
                    break;
                case USER_SEND_TEST_DETAILS:
                    break;
                case USER_SEND_VNOTE_LIST:
                    break;
            }

        }
    }
}

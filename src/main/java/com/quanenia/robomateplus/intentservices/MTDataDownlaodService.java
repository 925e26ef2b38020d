/*
 * Runs background sync jobs for one user and product: downloads of content structure, lecture
 * schedules, tests, test questions and test activations, and uploads of user activity, lecture
 * attendance, test results and gamification events. Static start methods pack codes and a sync
 * date into an Intent, and onHandleIntent routes it by action to a private method. The download
 * methods read a per-user, per-product request key from preferences and call the ServiceController
 * API with a ResultListener. The activity, lecture and test uploads first load local rows in an
 * AsyncTask and then send each row as its own request. Successful responses go to ResponseTask,
 * which saves or marks data in the database and then resets a per-endpoint counter in preferences;
 * for tests, each saved paper starts one question request, and mTestListSize counts these down
 * before the temporary test key is promoted.
 */
package com.quanenia.robomateplus.intentservices;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PrefUtils;

import app.data.DatabaseController;
import app.data.ServiceController;

import app.api.RequestInfo;
import app.api.ResultListener;

import java.util.ArrayList;

import app.network2.NotificationResponse;
import app.network2.UserActivityTestResponse;

import app.sync.ContentSyncHandler;

import app.model3.LectureAttendance;
import app.model3.StudyEvent;
import app.model3.TestPaper;
import app.model3.UserActivity;
import app.model3.TestResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous download and
 * upload requests in a service on a separate handler thread.
 */
public class MTDataDownlaodService extends IntentService {
    /**
     * Each action string selects exactly one branch in onHandleIntent, matched with equals, so a
     * starter and the dispatcher must use the same constant.
     */
    private static final String ACTION_TEST_DETAIL = "com.quanenia.mtrobomateplus.intentservices.action.TESTDETAILS";
    private static final String ACTION_UPLOAD_USER_ACTIVITY = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERACTIVITY";
    private static final String ACTION_UPLOAD_USER_LECTURE = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERLECTURE";
    private static final String ACTION_UPLOAD_USER_TEST = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERTEST";
    private static final String ACTION_DOWNLOAD_USER_CONTENTSTRUCTURE = "com.quanenia.mtrobomateplus.intentservices.action.DOWNLOADUSERCONTENTSTRUCTURE";
    private static final String ACTION_DOWNLOAD_USER_LECTURE_SCHEDULE = "com.quanenia.mtrobomateplus.intentservices.action.DOWNLOADLECTURESCHEDULE";
    private static final String ACTION_DOWNLOAD_USER_TEST = "com.quanenia.mtrobomateplus.intentservices.action.DOWNLOADTEST";
    private static final String ACTION_DOWNLOAD_USER_TEST_ACTIVATION = "com.quanenia.mtrobomateplus.intentservices.action.DOWNLOADTESTACTIVATION";
    private static final String ACTION_UPLOAD_GAMIFICATION_DATA = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADGAMIFICATIONDATA";

    /**
     * What the extras hold depends on the action. Upload starters put the product code in PARAM1
     * and the user code in PARAM2, download starters put the user code first and the product code
     * second, and PARAM3 carries the sync date. The gamification action uses only PARAM1, for the
     * event object. The test-detail branch reads PARAM1 as a test code, PARAM2 as the user code
     * and PARAM3 as the product code.
     */
    private static final String EXTRA_PARAM1 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM2";
    private static final String EXTRA_PARAM3 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM3";

    /**
     * Count of test-question downloads still outstanding. It is an instance field of the service,
     * so every ResponseTask created by this service instance reads and changes the same value. It
     * is set when test papers arrive and lowered once per finished or failed question request;
     * reaching zero or below triggers promotion of the temporary test key.
     */
    private int mTestListSize;

    /**
     * The string given to IntentService names the worker thread on which onHandleIntent runs each
     * queued intent, one at a time.
     */
    public MTDataDownlaodService() {
        super("MTDataSyncService");
    }

    /**
     * Reads the stored request key for this user and product and asks the server for the content
     * structure since syncDate. On success, ResponseTask parses the structure and then resets the
     * content-structure download counter.
     */
    private void downloadContentStructure(final String UserCode,
                                          final String ProductCode, final String syncDate) {

        // With user code U1 and product code P1, the preference read is U1_P1_content_structure;
        // the empty default means no key has been stored yet.
        String requestKey = PrefUtils.getString(String.format("%1$s_%2$s_content_structure", UserCode, ProductCode), "", this);
        // Without a stored key the method returns before any request is made, so the counter in
        // preferences keeps its current value.
        if (requestKey.isEmpty()){
            return;
        }
        ServiceController.getInstance(this).createService().requestContentStructure(requestKey,
                syncDate, ProductCode, null,
                ApiEndpoint.USER_CONTENT_STRUCTURE,
                new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo) {
                        new ResponseTask(ApiEndpoint.USER_CONTENT_STRUCTURE)
                                .execute(requestInfo);
                    }

                    // Nothing is done on failure, so the download counter for this endpoint is not
                    // reset and no data is saved.
                    @Override
                    public void onFailure(RequestInfo requestInfo) {

                    }
                });


    }

    /**
     * Requests the lecture schedule for this user since syncDate. Unlike the content-structure
     * download, the key is not checked for emptiness, so an empty key is still sent. On success,
     * ResponseTask saves the schedule and resets the lecture-schedule counter.
     */
    private void downloadLectureSchedule(final String UserCode,
                                         final String ProductCode, final String syncDate) {
        // The key is stored under user_product_lecture_schedule, for example
        // U1_P1_lecture_schedule.
        String requestKey = PrefUtils.getString(String.format("%1$s_%2$s_lecture_schedule", UserCode, ProductCode), "", this);
        ServiceController.getInstance(this).createService().requestLectureSchedule(requestKey,
                UserCode, syncDate, null,
                ApiEndpoint.USER_LECTURE_SCHEDULE_DETAILS,
                new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo) {
                        new ResponseTask(ApiEndpoint.USER_LECTURE_SCHEDULE_DETAILS)
                                .execute(requestInfo);
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo) {

                    }
                });
    }

    /**
     * Requests the full test list since syncDate using the key stored under user_product_test. Its
     * result takes the same USER_TEST_DETAILS path as downloadTestDetails, so it ends in the saved
     * papers starting per-test question downloads.
     */
    private void downloadTest(final String UserCode, final String ProductCode, final String syncDate) {

        String requestKey = PrefUtils.getString(String.format("%1$s_%2$s_test",
                UserCode, ProductCode), "", this);
        // syncDate goes in the second argument, the position where downloadTestDetails passes a
        // test code, and the user and product arguments are left as empty strings.
        ServiceController.getInstance(this).createService().requestTestDetails(requestKey,
                syncDate, null, "", "",
                ApiEndpoint.USER_TEST_DETAILS,
                new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo) {
                        new ResponseTask(ApiEndpoint.USER_TEST_DETAILS)
                                .execute(requestInfo);
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo) {

                    }
                });
    }

    /**
     * Sends one study event and then writes it back to the local database with its synced flag set
     * to the outcome. Both callbacks also store the event's sequence number.
     */
    private void uploadGamificationData(final StudyEvent event) {
        ServiceController.getInstance(this).createService().sendGamificationData(event,
                ApiEndpoint.UPLOAD_GAMIFICTAION_DATA, new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo) {
                        // Marking the event as synced before saving it records the upload in the
                        // local copy of the event.
                        event.setSynced(true);
                        String dbName = AppUtils.getDbName(getApplicationContext());
                        DatabaseController.getInstance(getApplicationContext()).getDatabase(dbName, false).saveStudyEvent(event);
                        // The sequence is stored after both success and failure, so this
                        // preference always holds the sequence of the last event attempted, not
                        // the last one accepted.
                        PrefUtils.putInt("pref_key_gamification_event_seq", event.getEventSeq(), getApplicationContext());
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo) {
                        // A failed upload is saved with synced set to false, so the local row
                        // reflects that the server did not accept it.
                        event.setSynced(false);
                        String dbName = AppUtils.getDbName(getApplicationContext());
                        DatabaseController.getInstance(getApplicationContext()).getDatabase(dbName, false).saveStudyEvent(event);
                        PrefUtils.putInt("pref_key_gamification_event_seq", event.getEventSeq(), getApplicationContext());
                    }
                });
    }

    /**
     * Requests details for a single test code. It uses the same user_product_test key as
     * downloadTest, and its response goes through the same USER_TEST_DETAILS handling and question
     * downloads.
     */
    private void downloadTestDetails(final String testCode,
                                     final String UserCode, final String ProductCode) {
        String requestKey = PrefUtils.getString(String.format("%1$s_%2$s_test",
                UserCode, ProductCode), "", this);
        ServiceController.getInstance(this).createService().requestTestDetails(requestKey,
                testCode, null, UserCode, ProductCode,
                ApiEndpoint.USER_TEST_DETAILS,
                new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo) {
                        new ResponseTask(ApiEndpoint.USER_TEST_DETAILS)
                                .execute(requestInfo);
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo) {

                    }
                });
    }

    /**
     * Requests test activations for this user since syncDate with the key under
     * user_product_test_activation. On success, ResponseTask saves them and resets the
     * test-activation counter.
     */
    private void downloadTestActivation(final String UserCode,
                                        final String ProductCode, final String syncDate) {

        String requestKey = PrefUtils.getString(String.format(
                "%1$s_%2$s_test_activation", UserCode, ProductCode), "", this);
        ServiceController.getInstance(this).createService().requestTestActivation(requestKey,
                UserCode, syncDate, null,
                ApiEndpoint.USER_TEST_ACTIVATION_DETAILS,
                new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo) {
                        new ResponseTask(ApiEndpoint.USER_TEST_ACTIVATION_DETAILS)
                                .execute(requestInfo);
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo) {

                    }
                });
    }

    /**
     * Runs in two steps: doInBackground loads the activities for syncDate and the product from the
     * local database, then onPostExecute sends each one as a separate request. Each successful
     * reply starts its own ResponseTask, which marks that row as synced and resets the activity
     * upload counter.
     */
    private void uploadUserActivity(final String ProductCode,
                                    final String UserCode, final String syncDate) {
        AsyncTask<Void, Void, ArrayList<UserActivity>> task;
        task = new AsyncTask<Void, Void, ArrayList<UserActivity>>() {

            @Override
            protected ArrayList<UserActivity> doInBackground(Void... params) {

                // The database name is derived from the application context, and every database
                // access here and in ResponseTask goes through the same name lookup.
                String dbName = AppUtils
                        .getDbName(getApplicationContext());
                return DatabaseController.getInstance(getBaseContext())
                        .getDatabase(dbName, false)
                        .getUserActivities(syncDate,
                                ProductCode);
            }

            @Override
            protected void onPostExecute(final ArrayList<UserActivity> result) {
                super.onPostExecute(result);

                // With an empty list no request is sent, so the activity upload counter is not
                // reset.
                if (result.size() > 0) {
                    for (UserActivity userActivity : result) {
                        // One request is sent per activity, so three loaded rows give three
                        // independent requests, and each success is handled on its own.
                        ServiceController
                                .getInstance(getBaseContext())
                                .createService()
                                .sendContentAccessDetails(userActivity,
                                        ApiEndpoint.USER_SEND_CONTENT_ACCESS_DETAILS,
                                        new ResultListener() {
                                            @Override
                                            public void onSuccess(RequestInfo requestInfo) {
                                                new ResponseTask(ApiEndpoint.USER_SEND_CONTENT_ACCESS_DETAILS).execute(requestInfo);
                                            }

                                            @Override
                                            public void onFailure(RequestInfo requestInfo) {

                                            }
                                        });
                    }
                }

            }

        };
        task.execute();

    }

    /**
     * Loads the lecture attendances for syncDate and the product in the background, then sends
     * each one together with the user code. Each successful reply marks its row as synced and
     * resets the lecture upload counter.
     */
    private void uploadUserLecture(final String ProductCode,
                                   final String UserCode, final String syncDate) {
        AsyncTask<Void, Void, ArrayList<LectureAttendance>> task;
        task = new AsyncTask<Void, Void, ArrayList<LectureAttendance>>() {

            @Override
            protected ArrayList<LectureAttendance> doInBackground(
                    Void... params) {
                String dbName = AppUtils
                        .getDbName(getApplicationContext());
                return DatabaseController.getInstance(getBaseContext())
                        .getDatabase(dbName, false)
                        .getLectureAttendances(syncDate,
                                ProductCode);

            }

            @Override
            protected void onPostExecute(ArrayList<LectureAttendance> result) {
                super.onPostExecute(result);

                // An empty list simply sends nothing.
                for (LectureAttendance lectureAttendance : result) {
                    ServiceController
                            .getInstance(getBaseContext())
                            .createService()
                            .sendLectureAttendance(lectureAttendance, UserCode,
                                    ApiEndpoint.USER_SEND_LECTURE_ATTENDANCE_DETAILS,
                                    new ResultListener() {
                                        @Override
                                        public void onSuccess(RequestInfo requestInfo) {
                                            new ResponseTask(ApiEndpoint.USER_SEND_LECTURE_ATTENDANCE_DETAILS).execute(requestInfo);
                                        }

                                        @Override
                                        public void onFailure(RequestInfo requestInfo) {

                                        }
                                    });
                }

            }
        };
        task.execute();
    }

    /**
     * Loads the test results for syncDate and the product in the background and sends each one.
     * Each successful reply updates that result in the database and resets the test score upload
     * counter.
     */
    private void uploadUserTest(final String ProductCode,
                                final String UserCode, final String syncDate) {

        AsyncTask<Void, Void, ArrayList<TestResult>> task;
        task = new AsyncTask<Void, Void, ArrayList<TestResult>>() {

            @Override
            protected ArrayList<TestResult> doInBackground(Void... params) {

                String dbName = AppUtils
                        .getDbName(getApplicationContext());
                return DatabaseController.getInstance(getBaseContext())
                        .getDatabase(dbName, false)
                        .getTestResults(syncDate,
                                ProductCode);
            }

            @Override
            protected void onPostExecute(ArrayList<TestResult> result) {
                super.onPostExecute(result);

                // Each result is sent on its own; the reply for USER_SEND_TEST_DETAILS is later
                // cast to UserActivityTestResponse, so it must carry the TestResult that was sent.
                for (TestResult userActivityTestResp : result) {
                    ServiceController.getInstance(getBaseContext())
                            .createService()
                            .sendTestResult(userActivityTestResp,
                                    ApiEndpoint.USER_SEND_TEST_DETAILS,
                                    new ResultListener() {
                                        @Override
                                        public void onSuccess(RequestInfo requestInfo) {
                                            new ResponseTask(ApiEndpoint.USER_SEND_TEST_DETAILS).execute(requestInfo);
                                        }

                                        @Override
                                        public void onFailure(RequestInfo requestInfo) {

                                        }
                                    });
                }

            }
        };
        task.execute();

    }

    /**
     * Queues an activity upload. startService hands the intent to the service's queue, and
     * onHandleIntent later runs the jobs one at a time.
     */
    public static void startUploadUserActivity(Context context,
                                               String ProductCode, String UserCode, String syncDate) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_UPLOAD_USER_ACTIVITY);
        intent.putExtra(EXTRA_PARAM1, ProductCode);
        intent.putExtra(EXTRA_PARAM2, UserCode);
        intent.putExtra(EXTRA_PARAM3, syncDate);
        context.startService(intent);
    }

    /**
     * Queues a content-structure download. The user code goes first here, unlike in the upload
     * starters.
     */
    public static void startDownloadContentStructure(Context context,
                                                     String userCode, String productCode, String syncDate) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_DOWNLOAD_USER_CONTENTSTRUCTURE);
        intent.putExtra(EXTRA_PARAM1, userCode);
        intent.putExtra(EXTRA_PARAM2, productCode);
        intent.putExtra(EXTRA_PARAM3, syncDate);
        context.startService(intent);
    }

    /**
     * Queues a lecture-schedule download with the user code in PARAM1 and the product code in
     * PARAM2.
     */
    public static void startDownloadLectureSchedule(Context context,
                                                    String userCode, String productCode, String syncDate) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_DOWNLOAD_USER_LECTURE_SCHEDULE);
        intent.putExtra(EXTRA_PARAM1, userCode);
        intent.putExtra(EXTRA_PARAM2, productCode);
        intent.putExtra(EXTRA_PARAM3, syncDate);
        context.startService(intent);
    }

    /**
     * Queues a lecture-attendance upload with the product code in PARAM1 and the user code in
     * PARAM2, matching the parameter order of uploadUserLecture.
     */
    public static void startUploadUserLecture(Context context,
                                              String ProductCode, String UserCode, String syncDate) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_UPLOAD_USER_LECTURE);
        intent.putExtra(EXTRA_PARAM1, ProductCode);
        intent.putExtra(EXTRA_PARAM2, UserCode);
        intent.putExtra(EXTRA_PARAM3, syncDate);
        context.startService(intent);
    }

    /**
     * Queues a test-activation download with the user code first.
     */
    public static void startDownloadTestActivation(Context context,
                                                   String userCode, String productCode, String syncDate) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_DOWNLOAD_USER_TEST_ACTIVATION);
        intent.putExtra(EXTRA_PARAM1, userCode);
        intent.putExtra(EXTRA_PARAM2, productCode);
        intent.putExtra(EXTRA_PARAM3, syncDate);
        context.startService(intent);
    }

    /**
     * Queues a full test-list download with the user code first.
     */
    public static void startDownloadTest(Context context, String userCode,
                                         String productCode, String syncDate) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_DOWNLOAD_USER_TEST);
        intent.putExtra(EXTRA_PARAM1, userCode);
        intent.putExtra(EXTRA_PARAM2, productCode);
        intent.putExtra(EXTRA_PARAM3, syncDate);
        context.startService(intent);
    }

    /**
     * Queues a test-result upload with the product code first.
     */
    public static void startUploadUserTest(Context context,
                                           String ProductCode, String UserCode, String syncDate) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_UPLOAD_USER_TEST);
        intent.putExtra(EXTRA_PARAM1, ProductCode);
        intent.putExtra(EXTRA_PARAM2, UserCode);
        intent.putExtra(EXTRA_PARAM3, syncDate);
        context.startService(intent);
    }

    /**
     * Queues one gamification event. The event travels inside the intent and is read back in
     * onHandleIntent with getSerializableExtra.
     */
    public static void startUploadGamificationData(Context context,
                                                   StudyEvent event) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_UPLOAD_GAMIFICATION_DATA);
        intent.putExtra(EXTRA_PARAM1, event);
        context.startService(intent);
    }

    /**
     * Dispatches on the intent action and passes the three extras to the private method in
     * positional order, so each starter's order of extras must match that method's parameter
     * order. A null intent, or an action that matches no branch, does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();
            // In this branch the extras are read as test code, user code and product code, in the
            // parameter order of downloadTestDetails.
            if (ACTION_TEST_DETAIL.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                downloadTestDetails(param1, param2, param3);
            } else if (ACTION_UPLOAD_USER_ACTIVITY.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                uploadUserActivity(param1, param2, param3);
            } else if (ACTION_UPLOAD_USER_LECTURE.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                uploadUserLecture(param1, param2, param3);
            } else if (ACTION_UPLOAD_USER_TEST.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                uploadUserTest(param1, param2, param3);
            } else if (ACTION_DOWNLOAD_USER_CONTENTSTRUCTURE.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                downloadContentStructure(param1, param2, param3);
            } else if (ACTION_DOWNLOAD_USER_LECTURE_SCHEDULE.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                downloadLectureSchedule(param1, param2, param3);
            } else if (ACTION_DOWNLOAD_USER_TEST.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                downloadTest(param1, param2, param3);
            } else if (ACTION_DOWNLOAD_USER_TEST_ACTIVATION.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                downloadTestActivation(param1, param2, param3);
            } else if (ACTION_UPLOAD_GAMIFICATION_DATA.equals(action)) {
                // The cast relies on the starter having stored a StudyEvent under PARAM1; any
                // other object would throw here.
                StudyEvent studyEvent = (StudyEvent) intent.getSerializableExtra(EXTRA_PARAM1);
                uploadGamificationData(studyEvent);
            }
        }
    }


    /**
     * Copies the value stored under user_product_temp_test into user_product_test and resets the
     * test download counter to zero. With an empty temporary key, nothing changes. It is called
     * when the last question download fails, and the same steps are written inline in ResponseTask
     * for the other completion paths.
     */
    private void promoteTempTestKey() {
        String tempTestKey = PrefUtils.getString(String.format("%1$s_%2$s_temp_test",
                AppUtils.getUserCode(getBaseContext()),
                AppUtils.getProductCode(getBaseContext())), "", getBaseContext());
        if (!tempTestKey.isEmpty()) {
            PrefUtils.putString(String.format("%1$s_%2$s_test",
                    AppUtils.getUserCode(getBaseContext()),
                    AppUtils.getProductCode(getBaseContext())), tempTestKey, getBaseContext());
            PrefUtils.putInt(String.format(
                    "%1$s_%2$s_pref_key_test_download_diff",
                    AppUtils.getUserCode(getBaseContext()),
                    AppUtils.getProductCode(getBaseContext())), 0,
                    getBaseContext());
        }
    }

    /**
     * Handles one server reply: doInBackground parses or stores it according to syncType, and
     * onPostExecute resets the matching preference counter or moves the test-download countdown
     * along. Each instance is created for a single endpoint and run once.
     */
    public class ResponseTask extends AsyncTask<RequestInfo, Void, Object> {
        /**
         * Chooses the branch taken in both doInBackground and onPostExecute.
         */
        ApiEndpoint syncType;

        public ResponseTask(ApiEndpoint apiEndpoint) {
            this.syncType = apiEndpoint;
        }

        /**
         * Returns the parsed list for the content-structure, lecture-schedule, test and activation
         * downloads. For question details and all upload replies it returns null, and
         * onPostExecute does not read the result in those cases.
         */
        @Override
        protected Object doInBackground(RequestInfo... params) {
            String dbName = AppUtils.getDbName(getApplicationContext());
            switch (syncType) {
                case USER_TEST_DETAILS:
                    // The list returned here is what onPostExecute casts to ArrayList<TestPaper>
                    // to start the question downloads.
                    return new ContentSyncHandler().saveTempTests(params[0].getResponse(), getBaseContext());
                case USER_TEST_QUESTION_DETAILS:
                    new ContentSyncHandler().saveQuestionData(params[0].getResponse(), "", 0, ApiEndpoint.USER_TEST_QUESTION_DETAILS, false, getBaseContext());
                    break;
                case USER_SEND_CONTENT_ACCESS_DETAILS:
                    try {
                        // The upload branches only change the database when the reply parses as
                        // JSON and carries a Success field.
                        JSONObject jsonObject = new JSONObject(params[0].getResponse());
                        // isNull is true both when the key is absent and when it holds JSON null,
                        // so either case skips the database change.
                        if (!jsonObject.isNull("Success")) {
                            // This cast requires the RequestInfo for this endpoint to be a
                            // NotificationResponse.
                            NotificationResponse notificationResponse = (NotificationResponse) params[0];
                            // Starts empty so the summary update below runs only when the reply
                            // includes OldSummaryID.
                            String summaryId = "";
                            if (AppUtils.hasJsonKey(jsonObject, "OldSummaryID")) {
                                summaryId = jsonObject.getString("OldSummaryID");
                            }
                            // Marks the activity row as synced, passing the request's getMethod()
                            // value as the row identifier argument.
                            DatabaseController.getInstance(getBaseContext()).getDatabase(dbName, false).markAsSynced("StudentContentActivityIndividualDetails",
                                    "StudentContentActivityIndividualId", params[0].getMethod(), "IsSync");
                            // When the server returns OldSummaryID, for example 42, the summary
                            // row matching 42 is updated with the value from
                            // getResponseMessageTypeThree.
                            if (!summaryId.isEmpty()) {
                                DatabaseController.getInstance(getBaseContext()).getDatabase(dbName, false).updateValue("StudentContentActivitySummaryDetails",
                                        "StudentContentActivitySummaryId", notificationResponse.getResponseMessageTypeThree(), "StudentContentActivitySummaryId",
                                        summaryId);
                            }
                        }
                    } catch (JSONException jsonException) {
                        // A malformed reply is only printed, and the row stays unsynced;
                        // onPostExecute still resets the upload counter because its branch does
                        // not depend on the result.
                        jsonException.printStackTrace();
                    }
                    break;
                case USER_SEND_TEST_DETAILS:
                    // The cast gives access to the TestResult that was sent, which the database
                    // update below needs.
                    UserActivityTestResponse userActivityTestResp = (UserActivityTestResponse) params[0];
                    TestResult userActivityTestDetail = userActivityTestResp.getUserActivityTestDetail();
                    try {
                        JSONObject jsonObject = new JSONObject(userActivityTestResp.getResponse());
                        if (!jsonObject.isNull("Success")) {
                            String summaryId = "";
                            if (AppUtils.hasJsonKey(jsonObject, "OldSummaryID")) {
                                summaryId = jsonObject.getString("OldSummaryID");
                            }

                            // An empty summaryId is passed as is when the reply has no
                            // OldSummaryID.
                            DatabaseController.getInstance(getBaseContext()).getDatabase(dbName, false)
                                    .updateTestResult(userActivityTestDetail,
                                            summaryId);
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    break;
                case USER_SEND_LECTURE_ATTENDANCE_DETAILS:
                    try {
                        JSONObject jsonObject = new JSONObject(params[0].getResponse());
                        // Only a reply with a non-null Success marks the attendance row as synced.
                        if (!jsonObject.isNull("Success")) {
                            DatabaseController.getInstance(getBaseContext()).getDatabase(dbName, false)
                                    .markAsSynced("StudentLectureAttendanceDetails",
                                            "StudentLectureAttendanceDetailsId",
                                            params[0].getMethod(), "IsSync");
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }

                    break;
                case USER_CONTENT_STRUCTURE:
                    // The three remaining download branches return the handler's parsed result for
                    // onPostExecute.
                    return new ContentSyncHandler().parseContentStructure(params[0].getResponse(), getBaseContext());
                case USER_LECTURE_SCHEDULE_DETAILS:
                    return new ContentSyncHandler().saveLectureSchedule(params[0].getResponse(), getBaseContext());
                case USER_TEST_ACTIVATION_DETAILS:
                    return new ContentSyncHandler().saveTestActivations(params[0].getResponse(), getBaseContext());
            }
            // Reached by the question-details and upload branches, all of which end with break.
            return null;
        }

        /**
         * Runs after doInBackground. Each endpoint resets its own user_product counter in
         * preferences to zero, whether or not the reply was stored, and the test branches move the
         * shared mTestListSize countdown.
         */
        @Override
        protected void onPostExecute(Object result) {

            switch (syncType) {
                case USER_CONTENT_STRUCTURE:

                    // With user U1 and product P1 this writes 0 to
                    // U1_P1_pref_key_content_structure_download_diff; the other cases follow the
                    // same pattern with their own suffix.
                    PrefUtils.putInt(String.format(
                            "%1$s_%2$s_pref_key_content_structure_download_diff",
                            AppUtils.getUserCode(getBaseContext()),
                            AppUtils.getProductCode(getBaseContext())), 0,
                            getBaseContext());
                    break;
                case USER_LECTURE_SCHEDULE_DETAILS:
                    PrefUtils.putInt(String.format(
                            "%1$s_%2$s_pref_key_lecture_schedule_download_diff",
                            AppUtils.getUserCode(getBaseContext()),
                            AppUtils.getProductCode(getBaseContext())), 0,
                            getBaseContext());
                    break;
                case USER_TEST_ACTIVATION_DETAILS:
                    PrefUtils.putInt(String.format(
                            "%1$s_%2$s_pref_key_test_activation_download_diff",
                            AppUtils.getUserCode(getBaseContext()),
                            AppUtils.getProductCode(getBaseContext())), 0,
                            getBaseContext());
                    break;
                case USER_SEND_LECTURE_ATTENDANCE_DETAILS:
                    PrefUtils.putInt(String.format(
                            "%1$s_%2$s_pref_key_lecture_upload_diff",
                            AppUtils.getUserCode(getBaseContext()),
                            AppUtils.getProductCode(getBaseContext())), 0,
                            getBaseContext());
                    break;
                case USER_SEND_TEST_DETAILS:
                    PrefUtils.putInt(String.format(
                            "%1$s_%2$s_pref_key_test_score_upload_diff",
                            AppUtils.getUserCode(getBaseContext()),
                            AppUtils.getProductCode(getBaseContext())), 0,
                            getBaseContext());
                    break;
                case USER_SEND_CONTENT_ACCESS_DETAILS:
                    PrefUtils.putInt(String.format(
                            "%1$s_%2$s_pref_key_activity_upload_diff",
                            AppUtils.getUserCode(getBaseContext()),
                            AppUtils.getProductCode(getBaseContext())), 0,
                            getBaseContext());
                    break;
                case USER_TEST_DETAILS:
                    // Either fetch the questions of every test, or treat this as the last finished test download
                    if (!AppUtils.isTestQuestionDownloadSkipped(getBaseContext())) {
                        // An empty test list starts no question downloads and leaves the temporary
                        // key unpromoted.
                        if (((ArrayList<TestPaper>) result).size() > 0) {
                            // With three saved papers the count becomes 3, and it reaches 0 after
                            // three question replies or failures in any mix.
                            mTestListSize = ((ArrayList<TestPaper>) result)
                                    .size();
                            for (int i = 0; i < ((ArrayList<TestPaper>) result)
                                    .size(); i++) {
                                // The first argument is a progress label; for the second of three
                                // papers it reads "Downloading Test  2 of 3".
                                ServiceController
                                        .getInstance(getBaseContext())
                                        .createService()
                                        .requestTestQuestions("Downloading Test  " + (i + 1)
                                                        + " of "
                                                        + ((ArrayList<TestPaper>) result)
                                                        .size(),
                                                ((ArrayList<TestPaper>) result)
                                                        .get(i)
                                                        .getTestCode(),
                                                ApiEndpoint.USER_TEST_QUESTION_DETAILS,
                                                new ResultListener() {
                                                    @Override
                                                    public void onSuccess(RequestInfo requestInfo) {
                                                        new ResponseTask(
                                                                ApiEndpoint.USER_TEST_QUESTION_DETAILS)
                                                                .execute(requestInfo);
                                                    }

                                                    @Override
                                                    public void onFailure(RequestInfo requestInfo) {
                                                        // A failed request lowers the count, so the
                                                        // remaining downloads can still bring it to zero. When
                                                        // it is the last one, it promotes the key itself.
                                                        mTestListSize--;
                                                        // For example, with a count of 3, two successes and
                                                        // one failure lower it to 0, and whichever event
                                                        // comes last performs the promotion.
                                                        if (mTestListSize <= 0) {
                                                            promoteTempTestKey();
                                                        }
                                                    }
                                                });
                            }
                        }
                    } else {
                        // When question downloads are skipped, the count is lowered once per
                        // test-list reply; starting from 0 it becomes -1 and the key is promoted
                        // at once.
                        mTestListSize--;
                        if (mTestListSize <= 0) {


                            // These steps are the same as promoteTempTestKey: copy the temporary
                            // test key into the live key and reset the test download counter, only
                            // when the temporary key is not empty.
                            String tempTestKey = PrefUtils.getString(String.format("%1$s_%2$s_temp_test",
                                    AppUtils.getUserCode(getBaseContext()),
                                    AppUtils.getProductCode(getBaseContext())), "", getBaseContext());
                            if (!tempTestKey.isEmpty()) {
                                PrefUtils.putString(String.format("%1$s_%2$s_test",
                                        AppUtils.getUserCode(getBaseContext()),
                                        AppUtils.getProductCode(getBaseContext())), tempTestKey, getBaseContext());


                                PrefUtils.putInt(
                                        String.format(
                                                "%1$s_%2$s_pref_key_test_download_diff",
                                                AppUtils.getUserCode(getBaseContext()),
                                                AppUtils.getProductCode(getBaseContext())), 0,
                                        getBaseContext());

                            }
                        }
                    }
                    break;
                case USER_TEST_QUESTION_DETAILS:
                    // Each finished question reply lowers the shared count; only the reply that
                    // brings it to zero or below promotes the key, so earlier replies leave the
                    // live test key unchanged.
                    mTestListSize--;
                    if (mTestListSize <= 0) {

                        // The key is read again at this point, so whatever saveTempTests stored is
                        // what gets promoted.
                        String tempTestKey = PrefUtils.getString(String.format("%1$s_%2$s_temp_test",
                                AppUtils.getUserCode(getBaseContext()),
                                AppUtils.getProductCode(getBaseContext())), "", getBaseContext());
                        if (!tempTestKey.isEmpty()) {
                            PrefUtils.putString(String.format("%1$s_%2$s_test",
                                    AppUtils.getUserCode(getBaseContext()),
                                    AppUtils.getProductCode(getBaseContext())), tempTestKey, getBaseContext());


                            PrefUtils.putInt(String.format(
                                    "%1$s_%2$s_pref_key_test_download_diff",
                                    AppUtils.getUserCode(getBaseContext()),
                                    AppUtils.getProductCode(getBaseContext())), 0,
                                    getBaseContext());

                        }
                    }
                    break;
            }


        }

        /**
         * Only calls the parent; no setup is needed before doInBackground.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

}

/*
 * Shows the list of assigned tests and turns each row action into one of several network and
 * database flows: starting a test, uploading stored results, opening solutions and opening
 * reports. The TestActionListener callbacks at the end are the entry points. They reach startTest,
 * prepareTestSubmit or handleViewAction, which call ServiceController services. Those services'
 * listeners pass responses to TestActionTask or small AsyncTasks for background storage, and these
 * then chain the next request or open a display activity. A shared AppUtils progress dialog is
 * shown when a flow starts, and each closing branch dismisses it.
 */
package app.bradenex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.roboassessment.dynamicTest.DynamicTestListActivity;
import com.quanenia.roboassessment.test.DynamicTestDisplayActivity;
import com.quanenia.roboassessment.test.DynamicTestOMRActivity;
import com.quanenia.roboassessment.test.TestWelcomeScreen;

import app.api.RequestInfo;
import app.api.ResultListener;
import callbacks.ConfirmCallback;
import app.crash.TestDataParser;
import app.data.RoboAssesDatabaseController;
import app.data.ServiceController;
import app.database.DynamicTestDatabase;
import app.listener.TestActionListener;
import app.model3.Question;
import app.model3.QuizData;
import app.model3.TestAttempt;
import app.model3.TestDetail;
import app.network2.DynamicTestResponse;
import app.network2.NotificationResponse;
import app.quiz.TestListAdapter;
import app.res.BoolRes;
import app.res.ColorIds;
import app.res.DimenIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.RString;
import app.res.RStyle;
import app.sync.ContentSyncHandler;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.QuestionType;

import lorritra.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DynamicTestFragment extends Fragment implements TestActionListener {

    /**
     * Bound in onCreateView; setTestList and onActivityCreated both use it without a null check,
     * so they need the view to exist first.
     */
    private RecyclerView mRecyclerViewList;
    /**
     * Package-private so SubmitTestTask can mark entries submitted. TestActionTask loops over it
     * after the last upload, so it must be set before any submit batch finishes.
     */
    ArrayList<TestDetail> mArrTestList;
    /**
     * Created in onActivityCreated, so setTestList only updates rows after that callback has run.
     */
    TestListAdapter adapter;
    View rootView;

    /**
     * Replaces the list the recycler shows. The host calls it, and SubmitTestTask calls it after
     * marking an entry submitted. The field keeps the caller's list reference, so later status
     * changes on its TestDetail objects are seen here.
     */
    public void setTestList(ArrayList<TestDetail> mArrTestListRcv) {

        // Returns before storing anything when the fragment is detached, because views and
        // resources may not be usable then.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        mArrTestList = mArrTestListRcv;
        // A null or empty list only hides the recycler; the adapter keeps whatever rows it had,
        // and they reappear if a later non-empty list makes the view visible again.
        if (mArrTestList != null && mArrTestList.size() > 0) {
            mRecyclerViewList.setVisibility(View.VISIBLE);
            adapter.updateList(mArrTestList);
        } else {
            mRecyclerViewList.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after onCreateView, so mRecyclerViewList is already bound. The fragment passes itself
     * as the TestActionListener, so row taps come back to onStartTest, onResumeTest, onShowMenu
     * and onItemAction.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Show Test List Code
        adapter = new TestListAdapter(getActivity(), this);
        // Vertical and not reversed, so rows appear top to bottom in list order.
        LinearLayoutManager layoutManagerExamTest =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewList.setLayoutManager(layoutManagerExamTest);
        mRecyclerViewList.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(LayoutIds.layout_exam_tab, container, false);

        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void bindViews(View rootView) {
        mRecyclerViewList = rootView.findViewById(IdRes.recyclerViewExamTest);
    }

    /**
     * Starts a test according to its paper type. Type "4" needs a connection and first uploads
     * stored results with forcefullySubmitted true. That flow ends in openWelcomeScreen once the
     * last upload is stored, or at once when there is nothing to upload. Every other type goes
     * through the server-time check with isStartSolution false. That check opens the OMR or
     * subjective paper only while server time is inside the test window.
     */
    private void startTest(final TestDetail moreinformationObj) {
        if (moreinformationObj.getPaperType().equals("4")) {
            if (!AppUtils.isNetworkConnected(getActivity())) {
                AppUtils.showToast(getActivity(), getResources().getString(RString.no_network), Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                prepareTestSubmit(moreinformationObj, true);
            }
        } else {
            // Non-type-4 papers are never uploaded here; they go straight to the time-window
            // check.
            checkAndShowReport(moreinformationObj, false);
        }
    }

    /**
     * Shared gate for opening a non-type-4 test (isStartSolution false) and for opening solutions
     * (true). It needs a connection and shows the progress dialog, and the branches of
     * checkServerTime must dismiss it.
     */
    private void checkAndShowReport(final TestDetail moreinformationObj, final boolean isStartSolution) {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            AppUtils.showToast(getActivity(), getResources().getString(RString.no_network), Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        } else {
            AppUtils.showProgressDialog(getResources().getString(RString.loading_progress), getActivity());
            // The progress dialog stays up across the configuration request and any download that
            // follows.
            checkServerTime(moreinformationObj, isStartSolution);
        }
    }

    /**
     * Compares the test window against the server's time from the configuration response rather
     * than the device clock. It saves that time in pref_today_date and then either opens the
     * solution, shows a not-yet or expired message, warns about a clock gap, or downloads and
     * opens the test.
     */
    private void checkServerTime(final TestDetail moreinformationObj, final boolean isStartSolution) {
        ServiceController.getInstance(getActivity()).createService().fetchConfiguration("", "", ApiEndpoint.CONFIGURATION, new ResultListener() {
            @Override
            public void onSuccess(RequestInfo requestInfo) {
                try {
                    // getUrl() carries the response body here, and it is parsed as JSON. A body
                    // without a "config" object throws JSONException, which ends in the generic
                    // failure toast.
                    JSONObject jsonObjectResponse = new JSONObject(requestInfo.getUrl());
                    JSONObject objConfig = jsonObjectResponse.getJSONObject("config");
                    if (AppUtils.hasJsonKey(objConfig, "today")) {
                        String todayDate = objConfig.getString("today");
                        try {
                            // The server time uses a space between date and time, while the test's
                            // start and end use the 'T' form. Each pattern must match its source,
                            // or ParseException sends the flow to the failure toast.
                            Date currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(todayDate);
                            Date startDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(moreinformationObj.getStartDateTime());
                            Date endDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(moreinformationObj.getEndDateTime());
                            // Written back in the same pattern it arrived in, for later readers of
                            // pref_today_date.
                            PreferenceHelper.putString2("pref_today_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentDate), getActivity());
                            // Locale.ENGLISH keeps month abbreviations in the start and expiry
                            // toasts in English whatever the device locale.
                            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
                            // Solution mode opens the solution only when server time is strictly
                            // after the end. At the end instant or earlier, the user is told
                            // solutions come after completion.
                            if (isStartSolution) {
                                Log.d("SAN", "requestCompleted:  startDate--->" + startDate);
                                Log.d("SAN", "requestCompleted:  endDate--->" + endDate);
                                Log.d("SAN", "requestCompleted:  currentDate.before(endDate)--->" + (currentDate.before(endDate)));
                                if (currentDate.after(endDate)) {
                                    Log.d("SAN", "requestCompleted:  openSolutionScreen is Open");
                                    // Passes isOpenEnglish true, so openSolution either shows the
                                    // subjective HTML or the stored type-4 attempt files.
                                    openSolution(moreinformationObj, true, "");
                                } else {
                                    AppUtils.dismissProgressDialog();
                                    AppUtils.showToast(getActivity(), getResources().getString(RString.solution_access_after_test_complete), Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            } else {
                                // Test mode checks in this order: past the end shows the expiry
                                // time, before the start shows the start time, and otherwise the
                                // test is inside its window, with both bounds inclusive.
                                if (currentDate.after(endDate)) {
                                    AppUtils.dismissProgressDialog();
                                    AppUtils.showToast(getActivity(), String.format(getResources().getString(RString.test_will_expired_on), format.format(endDate)), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else if (currentDate.before(startDate)) {
                                    AppUtils.dismissProgressDialog();
                                    AppUtils.showToast(getActivity(), String.format(getResources().getString(RString.test_will_start_on), format.format(startDate)), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    // Before opening, the device clock is compared with server
                                    // time. When AppUtils.isLongGap reports a gap, a dialog shows
                                    // the server time and then the device time, and the test does
                                    // not open.
                                    if (AppUtils.isLongGap(new Date(), currentDate)) {
                                        AppUtils.dismissProgressDialog();
                                        AppUtils.showSingleButtonDialog(getActivity(), getActivity(), getResources().getString(RString.tmp),
                                                String.format(getResources().getString(RString.message_please_update_your_time),
                                                        new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(currentDate),
                                                        new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date())), new ConfirmCallback() {
                                                    @Override
                                                    public void onConfirm(Object value) {
                                                        return;
                                                    }
                                                });
                                        // Returning here skips downloadQuestionAndAttempt while
                                        // the two clocks disagree; the dialog's confirm callback
                                        // does nothing further.
                                        return;
                                    }
                                    // Server time is inside the window and the clocks agree, so
                                    // the paper is fetched and opened.
                                    downloadQuestionAndAttempt();
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            AppUtils.dismissProgressDialog();
                            AppUtils.showToast(getActivity(), getResources().getString(RString.failure_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.dismissProgressDialog();
                    AppUtils.showToast(getActivity(), getResources().getString(RString.failure_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }

            // Picks the paper format. Single-page tests download OMR question details plus a PDF
            // and open DynamicTestOMRActivity, and all other tests open the subjective HTML paper.
            // It is declared inside the listener so it can read the captured moreinformationObj.
            private void downloadQuestionAndAttempt() {
                if (moreinformationObj.isShowQuestionInSinglePage()) {
                    ServiceController.getInstance(getActivity()).createService().downloadOmrQuestions("Downloading Test  1 of 1", String.valueOf(moreinformationObj.getTestCode())
                            , String.valueOf(moreinformationObj.getOnlineStudentAssignmentId()), ApiEndpoint.DYNAMIC_TEST_OMR_QUESTION_DETAILS, new ResultListener() {
                                @Override
                                public void onSuccess(RequestInfo requestInfo) {
                                    // File and database work runs on a background thread; only the
                                    // activity launch happens on the main thread in onPostExecute.
                                    AsyncTask<RequestInfo, Void, Object> asyncDownloadPDF = new AsyncTask<RequestInfo, Void, Object>() {
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                        }

                                        @Override
                                        protected Object doInBackground(RequestInfo... params) {
                                            ContentSyncHandler handler = new ContentSyncHandler();

                                            // The downloadOmrQuestions response is cast to
                                            // NotificationResponse. saveQuestionData stores the
                                            // questions and returns the URL that the PDF download
                                            // below uses.
                                            NotificationResponse notificationResponse = (NotificationResponse) requestInfo;
                                            String destURL = handler.saveQuestionData(notificationResponse.getUrl(),
                                                    moreinformationObj.getTestCode(), moreinformationObj.getOnlineStudentAssignmentId(),
                                                    ApiEndpoint.DYNAMIC_TEST_OMR_QUESTION_DETAILS, false, getActivity());

                                            // PDF cache path is <external files>/<user
                                            // code>/<assignment id>/<assignment id>.pdf, so
                                            // assignment 57 gives .../57/57.pdf. onPostExecute
                                            // rebuilds the same path, and the two must stay
                                            // identical.
                                            File fileCache = new File(getActivity().getExternalFilesDir(null) + File.separator +
                                                    AppUtils.getUserCode(getActivity()) + File.separator +
                                                    moreinformationObj.getOnlineStudentAssignmentId() + File.separator + moreinformationObj.getOnlineStudentAssignmentId() + ".pdf");

                                            /**From Database*/
                                            boolean IsPaperDownloadedSuccess = RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                                                    .isPaperDownloaded(moreinformationObj.getOnlineStudentAssignmentId());

                                            if (!fileCache.exists()) {
                                                /**If file Not there then make its status=false*/
                                                IsPaperDownloadedSuccess = false;
                                            }

                                            // Logging is controlled by the enable_log boolean
                                            // resource.
                                            if (getResources().getBoolean(BoolRes.enable_log)) {
                                                Log.d("SAN", "isPdfDownloaded-->" + IsPaperDownloadedSuccess);
                                            }

                                            // downloadFileWithAuth reports failure by returning
                                            // "fail". Any other result removes the assignment's
                                            // entry through removeEntry.
                                            if (!IsPaperDownloadedSuccess) {
                                                String downloadLoc = getActivity().getExternalFilesDir(null) + File.separator +
                                                        AppUtils.getUserCode(getActivity()) + File.separator +
                                                        moreinformationObj.getOnlineStudentAssignmentId() + File.separator;
                                                String fileName = moreinformationObj.getOnlineStudentAssignmentId() + ".pdf";
                                                String downloadResult = AppUtils.downloadFileWithAuth(destURL, fileName, downloadLoc, "");
                                                if (!downloadResult.equals("fail")) {
                                                    RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                                                            .removeEntry(moreinformationObj.getOnlineStudentAssignmentId());
                                                }
                                            }

                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Object o) {

                                            // Opens the OMR screen with the cached PDF's file URI.
                                            // Fields this flow does not use get fixed defaults:
                                            // empty strings, false flags, 0 attempts and 0 lapsed
                                            // time.
                                            Intent testIntent = new Intent(getActivity(), DynamicTestOMRActivity.class);
                                            testIntent.setData(Uri.fromFile(new File(getActivity().getExternalFilesDir(null) + File.separator +
                                                    AppUtils.getUserCode(getActivity()) + File.separator +
                                                    moreinformationObj.getOnlineStudentAssignmentId() + File.separator + moreinformationObj.getOnlineStudentAssignmentId() + ".pdf")));
                                            testIntent.putExtra("QuestionCode", moreinformationObj.getOnlineStudentAssignmentPaperId());
                                            testIntent.putExtra("Duration", moreinformationObj.getDuration());
                                            testIntent.putExtra("isTest", true);
                                            testIntent.putExtra("TestCode", moreinformationObj.getTestCode());
                                            testIntent.putExtra("ProductContentCode", "");
                                            testIntent.putExtra("NoofQuestion", "");
                                            testIntent.putExtra("TotalMarks", "");
                                            testIntent.putExtra("testTypeCode", "");
                                            testIntent.putExtra("isAvSolution", false);
                                            testIntent.putExtra("isTextSolution", true);
                                            testIntent.putExtra("testDisplayName", moreinformationObj.getTestDisplayName());
                                            testIntent.putExtra("solutionStatus", false);
                                            testIntent.putExtra("noofattempts", 0);
                                            testIntent.putExtra("app", "");
                                            testIntent.putExtra("AppliedTemplate", false);
                                            testIntent.putExtra("testStartedDeviceID", "");
                                            testIntent.putExtra("testStartedPaperID", "");
                                            testIntent.putExtra("onlineAssignmentId", moreinformationObj.getOnlineStudentAssignmentId());
                                            testIntent.putExtra("lapsedTime", 0);
                                            testIntent.putExtra("IsShowOMR", false);
                                            DynamicTestFragment.this.startActivity(testIntent);
                                        }
                                    };
                                    asyncDownloadPDF.execute();
                                }

                                @Override
                                public void onFailure(RequestInfo requestInfo) {
                                    AppUtils.dismissProgressDialog();
                                    // A null request or empty payload gets the generic failure
                                    // message; any other payload gets the no-network message, not
                                    // the payload text.
                                    if (requestInfo == null || requestInfo.getUrl() == null || requestInfo.getUrl().equals("")) {
                                        AppUtils.showToast(getActivity() /*Activity*/, getResources().getString(RString.failure_msg)/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                                    } else {
                                        AppUtils.showToast(getActivity() /*Activity*/, getResources().getString(RString.no_network)/*message*/, Toast.LENGTH_LONG, Gravity.CENTER);
                                    }
                                }
                            });
                } else {
                    // Non-single-page tests show the subjective paper HTML instead of a PDF.
                    openSubjectivePaper(moreinformationObj);
                }
            }

            @Override
            public void onFailure(RequestInfo requestInfo) {
                // Same split as the download failure: an empty payload gives the generic message,
                // and any other payload gives the no-network message.
                AppUtils.dismissProgressDialog();
                if (requestInfo == null || requestInfo.getUrl() == null || requestInfo.getUrl().equals("")) {
                    AppUtils.showToast(getActivity() /*Activity*/, getResources().getString(RString.failure_msg)/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    AppUtils.showToast(getActivity() /*Activity*/, getResources().getString(RString.no_network)/*message*/, Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Shows a solution once access is decided. With isOpenEnglish false it shows reason, or the
     * default solution-access message when reason is empty. When true, non-type-4 papers show
     * subjective HTML cached per assignment paper id. Type-4 papers open
     * DynamicTestDisplayActivity from locally stored attempt files, and download question details
     * first when any file is missing.
     */
    private void openSolution(final TestDetail moreinformationObj, boolean isOpenEnglish, String reason) {
        if (isOpenEnglish) {
            if (!moreinformationObj.getPaperType().equals("4")) {
                // Cache lookup by assignment paper id; an empty string means nothing is cached yet
                // and triggers a fetch.
                String subjSolution = DynamicTestDatabase.getInstance(getActivity(), getResources().getString(RString.dynamic_test_database)).getSubjSolution(moreinformationObj.getOnlineStudentAssignmentPaperId());
                if (subjSolution.isEmpty()) {
                    ServiceController.getInstance(getActivity()).createService().fetchSubjectiveSolution(moreinformationObj.getTestCode(), ApiEndpoint.DYNAMIC_TEST_SUBJECTIVE_SOLUTION, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {
                            AppUtils.dismissProgressDialog();
                            String resultJson = requestInfo.getUrl();
                            try {
                                JSONObject objResponse = new JSONObject(resultJson);
                                if (objResponse.has("SubjectiveSolutionHtml")) {
                                    String subjectiveHtml = objResponse.getString("SubjectiveSolutionHtml");
                                    // The HTML is stored before it is shown, so the next open for
                                    // this paper id reads the cache and makes no request.
                                    DynamicTestDatabase.getInstance(getActivity(), getResources().getString(RString.dynamic_test_database)).setSubjSolution(subjectiveHtml, moreinformationObj.getOnlineStudentAssignmentPaperId());
                                    showHtmlSolution(subjectiveHtml, moreinformationObj.getTestDisplayName());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo) {
                            AppUtils.dismissProgressDialog();
                        }
                    });
                } else {
                    AppUtils.dismissProgressDialog();
                    // A cache hit needs no network, so it works offline.
                    showHtmlSolution(subjSolution, moreinformationObj.getTestDisplayName());
                }
            } else {
                // getFormattedLabel builds the solution structure from the attempt count and
                // assignment id. An empty result means nothing is stored for that attempt, and
                // areAllFilesPresent is then not called.
                String solutionStructure = RoboAssesDatabaseController.getInstance(getActivity())
                        .getAssessment(getResources().getString(RString.dynamic_test_database)).getFormattedLabel(moreinformationObj.getAttemptCount(), moreinformationObj.getOnlineStudentAssignmentId());
                boolean isAllFilePresents = false;
                if (!solutionStructure.isEmpty()) {
                    isAllFilePresents = RoboAssesDatabaseController.getInstance(getActivity())
                            .getAssessment(getResources().getString(RString.dynamic_test_database)).areAllFilesPresent(solutionStructure);
                }
                // When every file is on disk the display opens at once. Otherwise question details
                // are downloaded, and TestActionTask chains to attempt data and then to
                // startTestDisplay.
                if (isAllFilePresents) {
                    AppUtils.dismissProgressDialog();
                    startTestDisplay(moreinformationObj, solutionStructure);
                } else {
                    if (AppUtils.isNetworkConnected(getActivity())) {
                        ServiceController.getInstance(getActivity()).createService().downloadTestQuestions("Downloading Test  1 of 1", moreinformationObj.getTestCode(),
                                String.valueOf(moreinformationObj.getOnlineStudentAssignmentId()), ApiEndpoint.DYNAMIC_TEST_QUESTION_DETAILS, new ResultListener() {
                                    @Override
                                    public void onSuccess(RequestInfo requestInfo) {
                                        // The task stores the questions and then starts the plain
                                        // attempt-data request, which leads to startTestDisplay.
                                        new TestActionTask(ApiEndpoint.DYNAMIC_TEST_QUESTION_DETAILS, moreinformationObj, false, false, false).execute(requestInfo);
                                    }

                                    @Override
                                    public void onFailure(RequestInfo requestInfo) {
                                        AppUtils.dismissProgressDialog();
                                        if (requestInfo == null || requestInfo.getUrl() == null || requestInfo.getUrl().equals("")) {
                                            AppUtils.showToast(getActivity() /*Activity*/, getResources().getString(RString.failure_msg)/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                                        } else {
                                            if (requestInfo.getStatusCode() == 600) {

                                            } else if (requestInfo.getStatusCode() == 601) {
                                                // Status 601 requests a new auth token with the
                                                // stored user name and password. It passes this
                                                // listener, so the token request's result comes back
                                                // to these same onSuccess and onFailure methods.
                                                String userName = PreferenceHelper.getString2("pref_key_user_name", "", getActivity());
                                                String password = PreferenceHelper.getString2("pref_key_user_password", "", getActivity());
                                                ServiceController.getInstance(getActivity()).createService().generateAuthToken(userName, password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, this);
                                            } else {
                                                // Any status other than 600 or 601 shows the payload
                                                // text itself as the message.
                                                AppUtils.showToast(getActivity() /*Activity*/, requestInfo.getUrl()/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                                            }
                                        }
                                    }
                                });
                    } else {
                        AppUtils.dismissProgressDialog();
                        // Type-4 solutions with missing files need a connection; offline, only the
                        // no-network toast is shown.
                        AppUtils.showToast(getActivity(), getResources().getString(RString.no_network), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
            }
        } else {
            // Access denied: a non-empty server reason is shown; a null or empty one falls back to
            // the default message.
            AppUtils.dismissProgressDialog();
            if (!TextUtils.isEmpty(reason)) {
                AppUtils.showToast(getActivity(), reason, Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                AppUtils.showToast(getActivity(), getResources().getString(RString.solution_access_after_test_complete), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    /**
     * Requests a report URL for actionView and routes it. "download" hands the URL to any app that
     * handles ACTION_VIEW, and "email" only toasts the returned text. Every other action, such as
     * "view" or "viewdiagnostic", opens the URL in WebViewActivity with a report header. With
     * isOpenEnglish false no request is made, and reason or the default report message is shown.
     */
    private void openReportAction(final TestDetail moreinformationObj, final String actionView, boolean isOpenEnglish, String reason) {
        if (isOpenEnglish) {
            ServiceController.getInstance(getActivity()).createService().requestReport(AppUtils.getUserCode(getActivity()),
                    moreinformationObj.getTestId(), moreinformationObj.getAssignmentPaperId(), "" + moreinformationObj.getOnlineStudentAssignmentId(), actionView/*action*/,
                    ApiEndpoint.DYNAMIC_TEST_REPORT, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {
                            AppUtils.dismissProgressDialog();
                            String resultJson = requestInfo.getUrl();
                            try {
                                JSONObject objServiceReportResponse = new JSONObject(resultJson);
                                // The "Success" field carries the URL or message. A response
                                // without it dismisses the dialog and shows nothing; a JSON parse
                                // error does the same.
                                if (objServiceReportResponse.has("Success")) {
                                    String destURL = objServiceReportResponse.getString("Success");
                                    if (actionView.equals("download")) {
                                        // Uri.parse accepts any string; if no installed app
                                        // handles the URI, startActivity throws
                                        // ActivityNotFoundException.
                                        DynamicTestFragment.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(destURL)));
                                    } else if (actionView.equals("email")) {
                                        AppUtils.showToast(DynamicTestFragment.this.getActivity(), destURL, Toast.LENGTH_LONG, Gravity.CENTER);
                                    } else {
                                        Intent intentWeb = new Intent(getActivity(), WebViewActivity.class);
                                        intentWeb.putExtra("url", destURL);
                                        intentWeb.putExtra("isbackEnabled", true);
                                        intentWeb.putExtra("statusbartype", "D");
                                        intentWeb.putExtra("showLoader", true);
                                        intentWeb.putExtra("showHeader", getResources().getString(RString.report));
                                        DynamicTestFragment.this.startActivity(intentWeb);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo) {
                            AppUtils.dismissProgressDialog();
                            if (requestInfo == null || requestInfo.getUrl() == null || requestInfo.getUrl().equals("")) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showToast(DynamicTestFragment.this.getActivity() /*Activity*/, DynamicTestFragment.this.getResources().getString(RString.failure_msg)/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showToast(DynamicTestFragment.this.getActivity() /*Activity*/, requestInfo.getUrl()/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }
                    });

        } else {
            AppUtils.dismissProgressDialog();
            // An empty or null reason falls back to report_access_after_test_complete.
            reason = TextUtils.isEmpty(reason) ? getResources().getString(RString.report_access_after_test_complete) : reason;
            AppUtils.showToast(getActivity(), reason, Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Shows HTML, which is the test's help info when called from the menu, in a dialog with a
     * WebView. buildSolutionHtml builds the page on a background thread and loads it afterwards,
     * so the dialog appears empty first and fills in when the task finishes.
     */
    private void showSolutionDialog(String solutionHTML) {
        // The mobile user-agent check picks the title text size, 15 when true and 25 otherwise,
        // and the stylesheet inside buildSolutionHtml.
        final boolean isTablet = AppUtils.isMobileUserAgent(getActivity());

        final Dialog d = new Dialog(getActivity(), RStyle.ThemeDialogCustom);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(LayoutIds.dialog_last_paper_window);
        // Tapping outside the dialog closes it, as does tapping the title.
        d.setCanceledOnTouchOutside(true);
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent window background lets the rounded white drawable on the content layout
        // show as the dialog's shape.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        d.getWindow().getAttributes().windowAnimations = RStyle.ThemeDialogCustom;
        d.show();

        RelativeLayout layoutOMRScoreInfo = d.findViewById(IdRes.TestEditor);
        final WebView webView = d.findViewById(IdRes.DisplayWebview);
        configureWebView(webView);
        /*Popup Title*/
        TextView textViewTitle = d.findViewById(IdRes.abc_textViewTitle);
        // The title view is the close control: it shows "x" on a bordered background and dismisses
        // the dialog when tapped.
        textViewTitle.setBackground(AppUtils.createBorderDrawable(0, Color.BLACK, 2));
        AppUtils.styleTextView(getActivity(), textViewTitle, "x", Color.BLACK, Color.WHITE,
                isTablet ? 15 : 25);
        // Eight radii of 8 round all four corners equally; fill and border are both white.
        layoutOMRScoreInfo.setBackground(AppUtils.createRoundedDrawable(Color.parseColor("#ffffff"),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));
        AppUtils.setPressableBackground(getActivity(), textViewTitle, 1, ColorIds.abc_backgroundColor, ColorIds.abc_backgroundColor, ColorIds.abc_radius, ColorIds.abc_radius);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // solutionHTML is captured from the enclosing method; building the page touches
                // only strings and resources, so it can run off the main thread.
                return buildSolutionHtml(solutionHTML, isTablet);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                webView.loadDataWithBaseURL("file:///android_asset/", result, "text/html", "UTF-8", null);
            }
        }.execute();

        textViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

    }

    /**
     * Configures the help dialog's WebView. JavaScript and DOM storage are on because the page
     * runs jQuery and usually MathJax. Plain file access stays on so asset URLs load, while
     * scripts from file URLs may not read other files or origins. LOAD_NO_CACHE makes each load
     * fetch its resources again.
     */
    @SuppressLint("JavascriptInterface")
    private void configureWebView(WebView display) {
        WebSettings webSettings = display.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        display.setFocusable(true);
        display.setFocusableInTouchMode(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.getJavaScriptCanOpenWindowsAutomatically();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        display.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Uploads stored attempt results through SubmitTestTask. Its submitted flag, isDG here, is
     * true only when the status is "started" and the end time has passed on the device clock or
     * all attempts are used. For example, maxAttemptNum 3, attemptCount 3 and status "started"
     * give true. When true, computeResults scores and stores the attempt before upload.
     * forcefullySubmitted picks what follows the last upload: the welcome screen, or the
     * support-number toast.
     */
    private void prepareTestSubmit(TestDetail moreinformationObj, boolean forcefullySubmitted) {
        if (AppUtils.isNetworkConnected(getActivity())) {
            boolean isDG = false;
            try {
                // A start or end string in another format throws ParseException; isDG then stays
                // false and the upload still runs.
                Date endDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(moreinformationObj.getEndDateTime());
                Date currentDate = new Date();
                // Uses the device clock, not server time, unlike checkServerTime.
                if (endDate.before(currentDate)) {
                    isDG = !TextUtils.isEmpty(moreinformationObj.getTestStatus()) && moreinformationObj.getTestStatus().equals("started");
                } else {
                    // A maxAttemptNum of 0 or less skips this check, so only a passed end time can
                    // set the flag.
                    if (moreinformationObj.getMaxAttemptNum() > 0 && moreinformationObj.getMaxAttemptNum() == moreinformationObj.getAttemptCount()) {
                        isDG = !TextUtils.isEmpty(moreinformationObj.getTestStatus()) && moreinformationObj.getTestStatus().equals("started");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calling Async Task
            new SubmitTestTask(DynamicTestFragment.this, moreinformationObj, isDG, forcefullySubmitted).execute();
        } else {
            AppUtils.showToast(getActivity(), getActivity().getResources().getString(RString.no_network), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Opens TestWelcomeScreen with the test's details, for the type-4 start flow. It is
     * package-private so SubmitTestTask can call it when nothing was uploaded.
     */
    final void openWelcomeScreen(TestDetail moreinformationObj) {
        Intent intent = new Intent(getActivity(), TestWelcomeScreen.class);
        intent.putExtra("QuestionCode", "");
        intent.putExtra("Duration", moreinformationObj.getDuration());
        intent.putExtra("isTest", true);
        intent.putExtra("TestCode", moreinformationObj.getTestCode());
        intent.putExtra("ProductContentCode", "");
        intent.putExtra("NoofQuestion", moreinformationObj.getNoOfQuestions());
        intent.putExtra("TotalMarks", moreinformationObj.getTotalMarks());
        intent.putExtra("testTypeCode", "");
        intent.putExtra("isAvSolution", "");
        intent.putExtra("isTextSolution", "");
        intent.putExtra("testDisplayName", moreinformationObj.getTestDisplayName());
        intent.putExtra("solutionStatus", "");
        intent.putExtra("TestCategory", moreinformationObj.getTestCategory());
        intent.putExtra("attempts", moreinformationObj.getAttemptCount());
        intent.putExtra("firstAttempt", moreinformationObj.getFirstAttempt());
        intent.putExtra("lastAttempt", moreinformationObj.getLastAttempt());
        intent.putExtra("bestAttempt", moreinformationObj.getBestAttempt());
        // Any non-zero template value counts as applied, so 2 gives true just like 1.
        intent.putExtra("AppliedTemplate", moreinformationObj.getAppliedTemplate() == 0 ? false : true);
        intent.putExtra("onlineStudentAssignmentID", moreinformationObj.getOnlineStudentAssignmentId());
        intent.putExtra("maxAttemptNum", moreinformationObj.getMaxAttemptNum());
        intent.putExtra("testPaperID", moreinformationObj.getTestPaperId());
        intent.putExtra("testID", moreinformationObj.getTestId());
        intent.putExtra("startDateTime", moreinformationObj.getStartDateTime());
        intent.putExtra("endDateTime", moreinformationObj.getEndDateTime());

        intent.putExtra("IsShowEOMR", moreinformationObj.isShowEomr());
        intent.putExtra("IsShowQuestionInSinglePage", moreinformationObj.isShowQuestionInSinglePage());
        intent.putExtra("IsDownloadQuestions", moreinformationObj.isDownloadQuestions());
        intent.putExtra("isRandom", moreinformationObj.isRandom());
        startActivity(intent);
    }

    /**
     * Online, it shows progress and downloads OMR question details. TestActionTask stores them,
     * fetches attempt data and then opens the solution. Offline, it skips the download and calls
     * openSolution with whatever is already stored.
     */
    private void fetchOmrSolution(final TestDetail moreinformationObj) {
        if (AppUtils.isNetworkConnected(getActivity())) {
            AppUtils.showProgressDialog(getResources().getString(RString.loading_progress), getActivity());
            ServiceController.getInstance(getActivity()).createService().downloadTestQuestions("Downloading Test  1 of 1", moreinformationObj.getTestCode(),
                    String.valueOf(moreinformationObj.getOnlineStudentAssignmentId()), ApiEndpoint.DYNAMIC_TEST_QUESTION_DETAILS_OMR, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {
                            // The task stores the questions on a background thread and then chains
                            // to the OMR attempt-data request.
                            new TestActionTask(ApiEndpoint.DYNAMIC_TEST_QUESTION_DETAILS_OMR, moreinformationObj, false, false, false).execute(requestInfo);
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo) {
                            if (requestInfo == null || requestInfo.getUrl() == null || requestInfo.getUrl().equals("")) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showToast(getActivity() /*Activity*/, getResources().getString(RString.failure_msg)/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                // Status 600 only dismisses the dialog, 601 requests a new token
                                // through this same listener, and any other status shows the
                                // payload.
                                if (requestInfo.getStatusCode() == 600) {
                                    AppUtils.dismissProgressDialog();
                                } else if (requestInfo.getStatusCode() == 601) {
                                    String userName = PreferenceHelper.getString2("pref_key_user_name", "", getActivity());
                                    String password = PreferenceHelper.getString2("pref_key_user_password", "", getActivity());

                                    ServiceController.getInstance(getActivity()).createService().generateAuthToken(userName, password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, this);
                                } else {
                                    AppUtils.dismissProgressDialog();
                                    AppUtils.showToast(getActivity() /*Activity*/, requestInfo.getUrl()/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                                }
                            }
                        }
                    });
        } else {
            // Offline fallback: openSolution uses local data and shows its own no-network toast if
            // files are missing.
            openSolution(moreinformationObj, true, "");
        }
    }

    /**
     * Fetches only the OMR first and last attempt data, with no question download; TestActionTask
     * parses it before opening the solution. It shows no progress dialog itself and relies on the
     * one handleViewAction showed. Offline goes straight to openSolution.
     */
    private void fetchOmrQuestions(final TestDetail moreinformationObj) {
        if (AppUtils.isNetworkConnected(getActivity())) {
            ServiceController.getInstance(getActivity()).createService().fetchAttemptData(AppUtils.getUserCode(getActivity()), String.valueOf(moreinformationObj.getOnlineStudentAssignmentId()),
                    true, true, 1, ApiEndpoint.DYNAMIC_GET_EXISTING_FIRST_LAST_DATA_OMR, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {
                            // The parsed attempt data is followed by openSolution in the task's
                            // onPostExecute.
                            new TestActionTask(ApiEndpoint.DYNAMIC_GET_EXISTING_FIRST_LAST_DATA_OMR, moreinformationObj, false, false, false).execute(requestInfo);
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo) {
                            AppUtils.dismissProgressDialog();
                            if (requestInfo == null || requestInfo.getUrl() == null || requestInfo.getUrl().equals("")) {
                                AppUtils.showToast(getActivity() /*Activity*/, getResources().getString(RString.failure_msg)/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                if (requestInfo.getStatusCode() == 600) {
                                } else if (requestInfo.getStatusCode() == 601) {
                                    String userName = PreferenceHelper.getString2("pref_key_user_name", "", getActivity());
                                    String password = PreferenceHelper.getString2("pref_key_user_password", "", getActivity());

                                    ServiceController.getInstance(getActivity()).createService().generateAuthToken(userName, password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, this);
                                } else {
                                    AppUtils.showToast(getActivity() /*Activity*/, requestInfo.getUrl()/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                                }
                            }
                        }
                    });
        } else {
            openSolution(moreinformationObj, true, "");
        }
    }

    /**
     * Runs the background step for one response, chosen by requestType. doInBackground stores or
     * parses the payload, and onPostExecute starts the next request or opens a screen. Question
     * details lead to attempt data and then to the solution display, for both the OMR and plain
     * endpoints. The two upload endpoints end with a list update. A new instance is made per
     * response, because an AsyncTask may be executed only once.
     */
    public class TestActionTask extends AsyncTask<RequestInfo, Void, Object> {
        /**
         * Decides the work in both doInBackground and onPostExecute; endpoints without a case do
         * nothing in either.
         */
        ApiEndpoint requestType;
        TestDetail moreinformationObj;
        /**
         * True only for the task of the last upload in a batch; it gates the list update and
         * navigation in onPostExecute.
         */
        boolean startTest;
        /**
         * After the last upload, true opens openWelcomeScreen and false shows the support-number
         * toast.
         */
        boolean forcefullySubmitted;
        /**
         * When true, the matching list entry's attemptCount is raised by one after upload; the
         * upload callbacks pass SubmitTestTask.submitted here.
         */
        boolean isPaused;

        public TestActionTask(ApiEndpoint requestType, TestDetail moreinformationObj, boolean startTest, boolean forcefullySubmitted, boolean isPaused) {
            this.requestType = requestType;
            this.moreinformationObj = moreinformationObj;
            this.startTest = startTest;
            this.forcefullySubmitted = forcefullySubmitted;
            this.isPaused = isPaused;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(RequestInfo... params) {
            // Endpoints not listed do no work and return null.
            switch (requestType) {
                case DYNAMIC_TEST_QUESTION_DETAILS_OMR:
                case DYNAMIC_TEST_QUESTION_DETAILS:
                    ContentSyncHandler handler = new ContentSyncHandler();
                    NotificationResponse notificationResponse = (NotificationResponse) params[0];
                    // The response's test code is passed as the assignment id and its assignment
                    // id as the attempt number. An empty value counts as attempt 0, so "" gives 0
                    // and "2" gives 2. Non-numeric text throws NumberFormatException on this
                    // background thread.
                    String onlineStudentAssignmentId = notificationResponse.getTestCode();
                    String noOfAttempt = notificationResponse.getAssignmentId();
                    noOfAttempt = TextUtils.isEmpty(noOfAttempt) ? "0" : noOfAttempt;
                    int attempt = Integer.parseInt(noOfAttempt);
                    // isRandom is passed through so stored questions follow the test's random
                    // setting.
                    handler.saveQuestionData(params[0].getUrl(), onlineStudentAssignmentId, attempt, requestType, moreinformationObj.isRandom(), getActivity());
                    break;
                case DYNAMIC_GET_EXISTING_FIRST_LAST_DATA_OMR:
                case DYNAMIC_GET_EXISTING_FIRST_LAST_DATA:
                    // The device code preference goes to parseAttempts together with the raw
                    // attempt response.
                    String onlineAssignmentId = PreferenceHelper.getString2("pref_key_device_code", "", getActivity());
                    TestDataParser parser = new TestDataParser();
                    String response = parser.parseAttempts(getActivity(), params[0].getUrl(), onlineAssignmentId, false);
                    return response;
                case USER_SEND_OMR_DYNAMIC_TEST_DETAILS:
                case USER_SEND_DYNAMIC_TEST_DETAILS:
                    // Upload responses are cast to DynamicTestResponse, which also carries the
                    // attempt that was sent.
                    DynamicTestResponse dynamicTestResponse = (DynamicTestResponse) params[0];
                    TestAttempt dynamicTestIndividualVo = dynamicTestResponse.getDynamicTestIndividualVo();
                    try {
                        JSONObject jsonObj = new JSONObject(dynamicTestResponse.getUrl());
                        // Local state changes only when Success is present, not JSON null, and not
                        // the text "false" in any case. So "true" or an id string update it, and
                        // "FALSE" does not.
                        if (!jsonObj.isNull("Success") && !"false".equalsIgnoreCase(jsonObj.optString("Success"))) {
                            RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                                    .registerListener(dynamicTestIndividualVo);
                            // Submitted attempts also have their assignment flagged "submitted"
                            // through hasItem.
                            if (dynamicTestIndividualVo.isTestSubmitted()) {
                                RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                                        .hasItem("submitted", dynamicTestIndividualVo.getOnlineStudentAssignmentId());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            switch (requestType) {
                case DYNAMIC_TEST_QUESTION_DETAILS_OMR:
                    // Before chaining, the assignment's flag is cleared and pref_key_test_done is
                    // set. Then the OMR attempt-data request continues the flow.
                    RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database)).clearFlag(moreinformationObj.getOnlineStudentAssignmentId());
                    PreferenceHelper.putBoolean2("pref_key_test_done", true, getActivity());
                    ServiceController.getInstance(getActivity()).createService().fetchAttemptData(AppUtils.getUserCode(getActivity()), String.valueOf(moreinformationObj.getOnlineStudentAssignmentId()),
                            true, true, 1, ApiEndpoint.DYNAMIC_GET_EXISTING_FIRST_LAST_DATA_OMR, new ResultListener() {
                                @Override
                                public void onSuccess(RequestInfo requestInfo) {
                                    // A fresh task per response, now keyed to the OMR attempt-data
                                    // case, which opens the solution.
                                    new TestActionTask(ApiEndpoint.DYNAMIC_GET_EXISTING_FIRST_LAST_DATA_OMR, moreinformationObj, false, false, false).execute(requestInfo);
                                }

                                @Override
                                public void onFailure(RequestInfo requestInfo) {
                                    AppUtils.dismissProgressDialog();
                                    if (requestInfo == null || requestInfo.getUrl() == null || requestInfo.getUrl().equals("")) {
                                        AppUtils.showToast(getActivity() /*Activity*/, getResources().getString(RString.failure_msg)/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                                    } else {
                                        // Status 600 stays silent, 601 requests a new token
                                        // through this listener, and any other status toasts the
                                        // payload.
                                        if (requestInfo.getStatusCode() == 600) {
                                        } else if (requestInfo.getStatusCode() == 601) {
                                            String userName = PreferenceHelper.getString2("pref_key_user_name", "", getActivity());
                                            String password = PreferenceHelper.getString2("pref_key_user_password", "", getActivity());

                                            ServiceController.getInstance(getActivity()).createService().generateAuthToken(userName, password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, this);
                                        } else {
                                            AppUtils.showToast(getActivity() /*Activity*/, requestInfo.getUrl()/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                                        }
                                    }
                                }
                            });
                    break;
                case DYNAMIC_TEST_QUESTION_DETAILS:
                    // Same as the OMR case, but chained to the plain attempt-data endpoint, which
                    // ends in startTestDisplay.
                    RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database)).clearFlag(moreinformationObj.getOnlineStudentAssignmentId());
                    PreferenceHelper.putBoolean2("pref_key_test_done", true, getActivity());
                    ServiceController.getInstance(getActivity()).createService().fetchAttemptData(AppUtils.getUserCode(getActivity()), String.valueOf(moreinformationObj.getOnlineStudentAssignmentId()),
                            true, true, 1, ApiEndpoint.DYNAMIC_GET_EXISTING_FIRST_LAST_DATA, new ResultListener() {
                                @Override
                                public void onSuccess(RequestInfo requestInfo) {
                                    new TestActionTask(ApiEndpoint.DYNAMIC_GET_EXISTING_FIRST_LAST_DATA, moreinformationObj, false, false, false).execute(requestInfo);
                                }

                                @Override
                                public void onFailure(RequestInfo requestInfo) {
                                    AppUtils.dismissProgressDialog();
                                    if (requestInfo == null || requestInfo.getUrl() == null || requestInfo.getUrl().equals("")) {
                                        AppUtils.showToast(getActivity() /*Activity*/, getResources().getString(RString.failure_msg)/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                                    } else {
                                        if (requestInfo.getStatusCode() == 600) {
                                        } else if (requestInfo.getStatusCode() == 601) {
                                            String userName = PreferenceHelper.getString2("pref_key_user_name", "", getActivity());
                                            String password = PreferenceHelper.getString2("pref_key_user_password", "", getActivity());

                                            ServiceController.getInstance(getActivity()).createService().generateAuthToken(userName, password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, this);
                                        } else {
                                            AppUtils.showToast(getActivity() /*Activity*/, requestInfo.getUrl()/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                                        }
                                    }
                                }
                            });
                    break;
                case DYNAMIC_GET_EXISTING_FIRST_LAST_DATA_OMR:
                    AppUtils.dismissProgressDialog();
                    // OMR attempt data is parsed, so the solution opens: stored files for type 4,
                    // subjective HTML otherwise.
                    openSolution(moreinformationObj, true, "");
                    break;
                case DYNAMIC_GET_EXISTING_FIRST_LAST_DATA:
                    AppUtils.dismissProgressDialog();
                    // Reads the stored solution structure for the current attempt count. An empty
                    // result shows the solution-access message instead of opening the display.
                    String solutionPath = RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                            .getFormattedLabel(moreinformationObj.getAttemptCount(), moreinformationObj.getOnlineStudentAssignmentId());
                    if (TextUtils.isEmpty(solutionPath)) {
                        AppUtils.showToast(getActivity(), getResources().getString(RString.solution_access_after_test_complete), Toast.LENGTH_LONG, Gravity.CENTER);
                    } else {
                        startTestDisplay(moreinformationObj, solutionPath);
                    }
                    break;
                case USER_SEND_DYNAMIC_TEST_DETAILS:
                case USER_SEND_OMR_DYNAMIC_TEST_DETAILS:
                    // Only the task for the last upload index updates the UI, so the list change,
                    // reload, dismissal and navigation run once per batch. The last index is
                    // chosen by position in the list, not by which response arrives last.
                    if (startTest) {
                        for (TestDetail obj : mArrTestList) {
                            if (obj.getOnlineStudentAssignmentId() == moreinformationObj.getOnlineStudentAssignmentId()) {
                                obj.setTestStatus("submitted");
                                // isPaused is set from SubmitTestTask.submitted, so only scored
                                // uploads add an attempt to the matching entry.
                                if (isPaused) {
                                    obj.setAttemptCount(obj.getAttemptCount() + 1);
                                }
                            }
                        }
                        ((DynamicTestListActivity) getActivity()).reloadTiles();
                        AppUtils.dismissProgressDialog();

                        if (forcefullySubmitted) {
                            openWelcomeScreen(moreinformationObj);
                        } else {
                            AppUtils.showToast(getActivity() /*Activity*/, getActivity().getResources().getString(RString.call_support_number)/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Opens DynamicTestDisplayActivity for review, with isTest false and solutionStatus "R". The
     * stored solution structure is passed in both testStartedDeviceID and testStartedPaperID, and
     * both type-4 solution paths end here.
     */
    private void startTestDisplay(TestDetail moreinformationObj, String solutionStructure) {
        AppUtils.dismissProgressDialog();

        Intent testIntent = new Intent(getActivity(), DynamicTestDisplayActivity.class);
        testIntent.putExtra("QuestionCode", "");
        // Duration is multiplied by 60, so 45 becomes 2700.
        testIntent.putExtra("Duration", moreinformationObj.getDuration() * 60);
        testIntent.putExtra("isTest", false);
        testIntent.putExtra("TestCode", moreinformationObj.getTestCode());
        testIntent.putExtra("ProductContentCode", "");
        testIntent.putExtra("NoofQuestion", moreinformationObj.getNoOfQuestions());
        testIntent.putExtra("TotalMarks", moreinformationObj.getTotalMarks());
        testIntent.putExtra("testTypeCode", "");
        testIntent.putExtra("isAvSolution", false);
        testIntent.putExtra("isTextSolution", true);
        testIntent.putExtra("testDisplayName", moreinformationObj.getTestDisplayName());
        testIntent.putExtra("solutionStatus", "R");
        testIntent.putExtra("AppliedTemplate", true);
        testIntent.putExtra("testStartedDeviceID", solutionStructure);
        testIntent.putExtra("testStartedPaperID", solutionStructure);
        testIntent.putExtra("onlineAssignmentId", moreinformationObj.getOnlineStudentAssignmentId());
        testIntent.putExtra("isRandom", moreinformationObj.isRandom());
        startActivity(testIntent);
    }

    /**
     * Shows the subjective test paper HTML, cached per assignment paper id like the subjective
     * solution. When the cache is empty and a connection exists, it fetches "SubjectiveTestHtml",
     * caches it and shows it. Offline with no cache it shows the no-network toast. Both display
     * paths go through showHtmlSolution.
     */
    private void openSubjectivePaper(final TestDetail moreinformationObj) {
        String subjPaper = DynamicTestDatabase.getInstance(getActivity(),
                getResources().getString(RString.dynamic_test_database))
                .getSubjPaper(moreinformationObj.getOnlineStudentAssignmentPaperId());
        if (subjPaper.isEmpty()) {
            if (AppUtils.isNetworkConnected(getActivity())) {
                ServiceController.getInstance(getActivity()).createService().fetchSubjectivePaper(moreinformationObj.getTestCode(),
                        ApiEndpoint.DYNAMIC_TEST_SUBJECTIVE_PAPER, new ResultListener() {
                            @Override
                            public void onSuccess(RequestInfo requestInfo) {
                                AppUtils.dismissProgressDialog();
                                String resultJson = requestInfo.getUrl();
                                try {
                                    JSONObject objResponse = new JSONObject(resultJson);
                                    if (objResponse.has("SubjectiveTestHtml")) {
                                        String subjectiveHtml = objResponse.getString("SubjectiveTestHtml");
                                        DynamicTestDatabase.getInstance(getActivity(), getResources().getString(RString.dynamic_test_database))
                                                .setSubjPaper(subjectiveHtml, moreinformationObj.getOnlineStudentAssignmentPaperId());
                                        showHtmlSolution(subjectiveHtml, moreinformationObj.getTestDisplayName());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(RequestInfo requestInfo) {
                                AppUtils.dismissProgressDialog();
                            }
                        });
            } else {
                AppUtils.dismissProgressDialog();
                AppUtils.showToast(getActivity(), getResources().getString(RString.no_network), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else {
            showHtmlSolution(subjPaper, moreinformationObj.getTestDisplayName());
            AppUtils.dismissProgressDialog();
        }
    }

    /**
     * Unlike showSolutionDialog, this writes a full page to a file through HtmlExportTask and
     * opens it in WebViewActivity. buildSubjectiveHtml builds the page.
     */
    private void showHtmlSolution(String solutionHTML, String titleName) {
        boolean isTablet = AppUtils.isMobileUserAgent(getActivity());
        new HtmlExportTask(solutionHTML, titleName, isTablet).execute();
    }

    /**
     * Wraps an HTML fragment in a full page for the help dialog. The fragment goes into a div1
     * that starts hidden, and jQuery fades it in when ready: over 3000 ms when the text contains
     * "$$", and at once otherwise. MathJax treats $...$ and \(...\) as inline math.
     */
    private String buildSolutionHtml(String solutionHTML, boolean mobile) {
        StringBuilder solutionEditableDiv = new StringBuilder();
        solutionEditableDiv.append("<!DOCTYPE html>");
        solutionEditableDiv.append("<html>");
        solutionEditableDiv.append("<head>");
        solutionEditableDiv.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        // mobile true selects mt_template.css; false selects the tablet stylesheet.
        solutionEditableDiv.append(mobile ? "<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />" : "<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template_tablet.css\" type=\"text/css\" />");
        solutionEditableDiv.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");
        // The match ignores case because both sides are lower-cased. Content naming either font
        // loads the extra font faces and no MathJax; any other content gets MathJax and only the
        // base fonts.
        if (!solutionHTML.toLowerCase().contains("akrutidevnatraj") &&
                !solutionHTML.toLowerCase().contains("akruti_marathi")) {
            // MathJax is loaded only for content without the Akruti fonts
            solutionEditableDiv.append("<script type=\"text/x-mathjax-config\">\n            MathJax.Hub.Config({\n        tex2jax: {inlineMath: [[\"$\",\"$\"],[\"\\\\(\",\"\\\\)\"]]},\n        webFont: \"STIX-Web\",\n                imageFont: null,\n                MathMenu: { showRenderer: false },\n        showMathMenu: false\n    });\n    </script>");
            solutionEditableDiv.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n" + fontFaceCss() + "\n</style>");
            solutionEditableDiv.append("<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS_HTML-full\"></script>");
        } else {
            solutionEditableDiv.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti\";\n" +
                    "src: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti_Marathi\";\n" +
                    "src: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n" +
                    "@font-face {font-family:\"akrutidevnatraj\";src: url(\""
                    + "file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n" + fontFaceCss() + "\n</style>");
        }
        // jQuery is loaded in every case because the fade script below needs $(document).ready.
        solutionEditableDiv.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");
        if (solutionHTML.contains("$$")) {
            solutionEditableDiv.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(3000);\n" +
                    "});</script>");
        } else {
            solutionEditableDiv.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(0);\n" +
                    "});</script>");
        }
        solutionEditableDiv.append("</head>")
                .append("<body>")
                .append("<form id='sampleform'>")
                .append("<h3>")
                .append("<div id=\"div1\" style=\"font-size:" + getResources().getDimension(DimenIds.solution_font_size)
                        + ";display:none;\">" + solutionHTML + "</div>")
                .append("</h3>")
                .append("</form>")
                .append("</body></html>");
        return solutionEditableDiv.toString();
    }

    /**
     * Wraps subjective paper or solution HTML for HtmlExportTask; the fragment goes straight into
     * the body. MathJax is added only when the content contains the delimiter from
     * pref_product_delimeter, which defaults to batchCode_128. AppUtils.buildMathJaxScript builds
     * the MathJax setup from that delimiter. Extra font faces are added only when either font name
     * appears.
     */
    private String buildSubjectiveHtml(String solutionHTML, boolean mobile) {
        StringBuilder solutionEditableDiv = new StringBuilder();
        solutionEditableDiv.append("<!DOCTYPE html>");
        solutionEditableDiv.append("<html>");
        solutionEditableDiv.append("<head>");
        solutionEditableDiv.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        solutionEditableDiv.append(mobile ? "<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />" : "<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template_tablet.css\" type=\"text/css\" />");
        solutionEditableDiv.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");
        // The delimiter comes from preferences, so content checks follow whatever value was saved
        // there.
        String contentSeparator = PreferenceHelper.getString2("pref_product_delimeter",
                getResources().getString(RString.batchCode_128), getActivity());
        if (solutionHTML.toLowerCase().contains("akrutidevnatraj") ||
                solutionHTML.toLowerCase().contains("akruti_marathi")) {
            solutionEditableDiv.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti\";\n" +
                    "src: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti_Marathi\";\n" +
                    "src: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n" +
                    "@font-face {font-family:\"akrutidevnatraj\";src: url(\""
                    + "file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n" + fontFaceCss() + "\n</style>");
        }
        solutionEditableDiv.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");
        // Content containing the delimiter gets MathJax and a 3000 ms fade; other content gets a 0
        // ms fade.
        if (solutionHTML.contains(contentSeparator)) {
            solutionEditableDiv.append(AppUtils.buildMathJaxScript(contentSeparator)).append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(3000);\n" +
                    "});</script>");
        } else {
            solutionEditableDiv.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(0);\n" +
                    "});</script>");
        }
        solutionEditableDiv.append("</head>")
                .append("<body>")
                .append(solutionHTML)
                .append("</body></html>");
        return solutionEditableDiv.toString();
    }

    /**
     * Font faces shared by both page builders and appended inside their style blocks.
     */
    private String fontFaceCss() {
        return "@font-face {font-family:\"symbol\";src: url(\"file:///android_asset/fonts/symbol.ttf\");}\n" +
                "@font-face {font-family:\"Rupee Foradian\";src: url(\"file:///android_asset/fonts/Rupee_Foradian_0.ttf\");}";
    }

    /**
     * Builds the action popup for one test. Each option except help calls handleViewAction with a
     * fixed action string and dismisses the popup. Help opens showSolutionDialog and leaves the
     * popup open. Paper type "4" shows every option, "3" only the answer key, and other types keep
     * the layout defaults. onItemAction compares the same icon strings.
     */
    public PopupWindow createActionMenu(final TestDetail moreinformationObj) {
        final PopupWindow mPopupWindow = new PopupWindow(getActivity());

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = layoutInflater.inflate(LayoutIds.popup_layout_exam_info, null);
        // UNSPECIFIED gives the content its natural size before the popup uses wrap-content
        // dimensions.
        customView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        LinearLayout linearPopUpInfo = customView.findViewById(IdRes.actionpandar);
        TextView textViewIconInfo = customView.findViewById(IdRes.textViewIconInfo);
        TextView textViewLabelHelp = customView.findViewById(IdRes.textViewLabelHelp);
        TextView textViewIconAnswerKey = customView.findViewById(IdRes.textViewIconAnswerKey);
        TextView textViewLabelAnswerKey = customView.findViewById(IdRes.textViewLabelAnswerKey);
        TextView textViewIconReport = customView.findViewById(IdRes.textViewIconReport);
        TextView textViewLabelReport = customView.findViewById(IdRes.textViewLabelReport);
        TextView textViewIconDiagnostic = customView.findViewById(IdRes.textViewIconDiagnostic);
        TextView textViewLabelDiagnostic = customView.findViewById(IdRes.textViewLabelDiagnostic);
        TextView textViewIconEmail = customView.findViewById(IdRes.textViewIconEmail);
        TextView textViewLabelEmail = customView.findViewById(IdRes.textViewLabelEmail);
        TextView textViewIconDownload = customView.findViewById(IdRes.textViewIconDownload);
        TextView textViewLabelDownload = customView.findViewById(IdRes.textViewLabelDownload);
        AppUtils.applyTypeface(getActivity(), textViewLabelDownload, getResources().getString(RString.font_semibold));
        AppUtils.applyTypeface(getActivity(), textViewLabelHelp, getResources().getString(RString.font_semibold));
        AppUtils.applyTypeface(getActivity(), textViewLabelReport, getResources().getString(RString.font_semibold));
        AppUtils.applyTypeface(getActivity(), textViewLabelAnswerKey, getResources().getString(RString.font_semibold));
        AppUtils.applyTypeface(getActivity(), textViewLabelDiagnostic, getResources().getString(RString.font_semibold));
        AppUtils.applyTypeface(getActivity(), textViewLabelEmail, getResources().getString(RString.font_semibold));
        // onItemAction compares these icon strings, so a change here must be made there too.
        AppUtils.styleTextView(getActivity(), textViewIconInfo, "\u0169", getResources().getColor(ColorIds.white), 0, -1);
        AppUtils.styleTextView(getActivity(), textViewIconAnswerKey, "\u0160", getResources().getColor(ColorIds.white), 0, -1);
        AppUtils.styleTextView(getActivity(), textViewIconReport, "\u0155", getResources().getColor(ColorIds.white), 0, -1);
        AppUtils.styleTextView(getActivity(), textViewIconDiagnostic, "\u0158", getResources().getColor(ColorIds.white), 0, -1);
        AppUtils.styleTextView(getActivity(), textViewIconEmail, "\u0154", getResources().getColor(ColorIds.white), 0, -1);
        AppUtils.styleTextView(getActivity(), textViewIconDownload, "D", getResources().getColor(ColorIds.white), 0, -1);
        LinearLayout layoutHelp = customView.findViewById(IdRes.layoutHelp);
        final LinearLayout layoutAnswerKey = customView.findViewById(IdRes.layoutAnswerKey);
        final LinearLayout layoutReport = customView.findViewById(IdRes.layoutReport);
        final LinearLayout layoutDiagnostic = customView.findViewById(IdRes.layoutDiagnostic);
        final LinearLayout layoutEmail = customView.findViewById(IdRes.layoutEmail);
        final LinearLayout layoutDownload = customView.findViewById(IdRes.layoutDownload);

        AppUtils.setPressableBackground(getActivity(), layoutHelp, 0, ColorIds.abc_radius, ColorIds.abc_color, ColorIds.abc_radius, ColorIds.abc_radius);
        AppUtils.setPressableBackground(getActivity(), layoutAnswerKey, 0, ColorIds.abc_radius, ColorIds.abc_color, ColorIds.abc_radius, ColorIds.abc_radius);
        AppUtils.setPressableBackground(getActivity(), layoutReport, 0, ColorIds.abc_radius, ColorIds.abc_color, ColorIds.abc_radius, ColorIds.abc_radius);
        AppUtils.setPressableBackground(getActivity(), layoutDiagnostic, 0, ColorIds.abc_radius, ColorIds.abc_color, ColorIds.abc_radius, ColorIds.abc_radius);
        AppUtils.setPressableBackground(getActivity(), layoutEmail, 0, ColorIds.abc_radius, ColorIds.abc_color, ColorIds.abc_radius, ColorIds.abc_radius);
        AppUtils.setPressableBackground(getActivity(), layoutDownload, 0, ColorIds.abc_radius, ColorIds.abc_color, ColorIds.abc_radius, ColorIds.abc_radius);


        // below code is set for interestingData information
        layoutHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSolutionDialog(moreinformationObj.getHelpInfo());
            }
        });

        // The comparison ignores case, though the values checked are digits.
        if (moreinformationObj.getPaperType().equalsIgnoreCase("4")) {
            layoutAnswerKey.setVisibility(View.VISIBLE);
            layoutReport.setVisibility(View.VISIBLE);
            layoutDiagnostic.setVisibility(View.VISIBLE);
            layoutEmail.setVisibility(View.VISIBLE);
            layoutDownload.setVisibility(View.VISIBLE);
        } else if (moreinformationObj.getPaperType().equalsIgnoreCase("3")) {
            layoutAnswerKey.setVisibility(View.VISIBLE);
            layoutReport.setVisibility(View.GONE);
            layoutDiagnostic.setVisibility(View.GONE);
            layoutEmail.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);
        }
        //Check empty info then hide interesting data button
        if (TextUtils.isEmpty(moreinformationObj.getHelpInfo())) {
            layoutHelp.setVisibility(View.GONE);
        } else {
            layoutHelp.setVisibility(View.VISIBLE);
        }
        layoutAnswerKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleViewAction(moreinformationObj, "viewsolution");
                mPopupWindow.dismiss();
            }
        });
        layoutReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleViewAction(moreinformationObj, "view");
                mPopupWindow.dismiss();
            }
        });
        layoutDiagnostic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleViewAction(moreinformationObj, "viewdiagnostic");
                mPopupWindow.dismiss();
            }
        });
        layoutEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleViewAction(moreinformationObj, "email");
                mPopupWindow.dismiss();
            }
        });
        layoutDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleViewAction(moreinformationObj, "download");
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(customView);

        return mPopupWindow;
    }

    /**
     * Decides how to serve an action: "viewsolution", "view", "viewdiagnostic", "email" or
     * "download". A typed paper other than "4" with attempts allows only viewsolution, through the
     * server-time check. Type "4", or an untyped paper with attempts, checks saved permissions
     * first and falls back to the server. Anything else, such as type "3" with 0 attempts, shows a
     * not-available message.
     */
    private void handleViewAction(final TestDetail moreinformationObj, final String action) {
        if (!TextUtils.isEmpty(moreinformationObj.getPaperType())
                && !moreinformationObj.getPaperType().equals("4")
                && moreinformationObj.getAttemptCount() != 0) {
            if (action.equals("viewsolution")) {
                checkAndShowReport(moreinformationObj, true);
            } else {
                // The toast text is built from the raw action string, such as "email is not
                // available.".
                AppUtils.showToast(getActivity(), action + " is not available.", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else if (moreinformationObj.getPaperType().equals("4")
                || moreinformationObj.getAttemptCount() != 0) {
            // checkValue reads the saved permission for this action in the background. True uses
            // it directly; false asks the server through fetchReportInfo, which saves the returned
            // flags with saveEntry.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shown on the main thread before the database read; the branch that ends each
                    // flow dismisses it.
                    AppUtils.showProgressDialog(getResources().getString(RString.loading_progress), getActivity());
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    return RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                            .checkValue(moreinformationObj.getOnlineStudentAssignmentId(), action);
                }

                @Override
                protected void onPostExecute(Boolean isPresent) {
                    if (isPresent) {
                        if (action.equals("viewsolution")) {

                            // Single-page tests use the OMR paths: attempt data only when
                            // isDownloadQuestions, otherwise the OMR question details. Other tests
                            // call openSolution.
                            if (moreinformationObj.isShowQuestionInSinglePage()) {
                                if (moreinformationObj.isDownloadQuestions()) {
                                    fetchOmrQuestions(moreinformationObj);
                                } else {
                                    fetchOmrSolution(moreinformationObj);
                                }

                            } else {
                                openSolution(moreinformationObj, true, "");
                            }
                        } else {
                            openReportAction(moreinformationObj, action, true, "");
                        }
                    } else {
                        fetchReportInfo(moreinformationObj, action);
                    }
                }
            }.execute();
        } else {
            if (action.equals("viewsolution")) {
                AppUtils.showToast(getActivity(), getResources().getString(RString.solution_not_available), Toast.LENGTH_LONG, Gravity.CENTER);
            } else {
                AppUtils.showToast(getActivity(), getResources().getString(RString.report_not_available), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }

    }

    /**
     * Writes the subjective page to a file in the background, then opens it in WebViewActivity
     * with titleName as the header.
     */
    private class HtmlExportTask extends AsyncTask<Void, Void, String> {
        String solutionHTML;
        String titleName;
        boolean isTablet;

        public HtmlExportTask(String solutionHTML, String titleName, boolean isTablet) {
            this.solutionHTML = solutionHTML;
            this.titleName = titleName;
            this.isTablet = isTablet;
        }


        @Override
        protected String doInBackground(Void... params) {
            // The isTablet field is passed as the mobile flag, which picks the stylesheet in
            // buildSubjectiveHtml.
            String writtenHTML = buildSubjectiveHtml(solutionHTML, isTablet);
            AppUtils.writeTestFile(getActivity(), writtenHTML, getResources().getString(RString.testhtml_name));
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The opened path is <external files>/TEST/<testhtml_name>, and it must match where
            // AppUtils.writeTestFile stores the page.
            String uri = "file:///" + String.valueOf(getActivity().getExternalFilesDir(null)) + File.separator + "TEST" + File.separator + getResources().getString(RString.testhtml_name);
            Intent intentWeb = new Intent(getActivity(), WebViewActivity.class);
            intentWeb.putExtra("url", uri);
            intentWeb.putExtra("isbackEnabled", true);
            intentWeb.putExtra("statusbartype", "D");
            intentWeb.putExtra("showLoader", false);
            intentWeb.putExtra("showHeader", titleName);
            DynamicTestFragment.this.startActivity(intentWeb);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Asks the server which actions this assignment allows. Every flag and message present in the
     * response is copied onto the TestDetail, which is saved with saveEntry before the action is
     * routed. Keys missing from the response leave the object's current values in place.
     */
    private void fetchReportInfo(final TestDetail moreinformationObj, final String action) {
        if (AppUtils.isNetworkConnected(getActivity())) {
            ServiceController.getInstance(getActivity()).createService().requestReportInfo(AppUtils.getUserCode(getActivity()),
                    "" + moreinformationObj.getOnlineStudentAssignmentId(), ApiEndpoint.DYNAMIC_TEST_REPORT_INFO, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {
                            String resultJson = requestInfo.getUrl();
                            try {
                                JSONObject objServiceResponse = new JSONObject(resultJson);
                                if (objServiceResponse.has("IsViewSolution"))
                                    moreinformationObj.setIsViewSolution(objServiceResponse.getBoolean("IsViewSolution"));

                                if (objServiceResponse.has("ViewSolution"))
                                    moreinformationObj.setViewSolutionMessage(objServiceResponse.getString("ViewSolution"));

                                if (objServiceResponse.has("IsViewReport"))
                                    moreinformationObj.setIsViewReport(objServiceResponse.getBoolean("IsViewReport"));

                                if (objServiceResponse.has("ViewReport"))
                                    moreinformationObj.setViewReportMessage(objServiceResponse.getString("ViewReport"));

                                if (objServiceResponse.has("IsViewDiagnostic"))
                                    moreinformationObj.setIsViewDiagnostic(objServiceResponse.getBoolean("IsViewDiagnostic"));

                                if (objServiceResponse.has("ViewDiagnostic"))
                                    moreinformationObj.setViewDiagnosticMessage(objServiceResponse.getString("ViewDiagnostic"));

                                if (objServiceResponse.has("IsEmailDiagnostic"))
                                    moreinformationObj.setIsEmailDiagnostic(objServiceResponse.getBoolean("IsEmailDiagnostic"));

                                if (objServiceResponse.has("EmailDiagnostic"))
                                    moreinformationObj.setEmailDiagnosticMessage(objServiceResponse.getString("EmailDiagnostic"));

                                if (objServiceResponse.has("IsDownloadDiagnostic"))
                                    moreinformationObj.setIsDownloadDiagnostic(objServiceResponse.getBoolean("IsDownloadDiagnostic"));

                                if (objServiceResponse.has("DownloadDiagnostic"))
                                    moreinformationObj.setDownloadDiagnosticMessage(objServiceResponse.getString("DownloadDiagnostic"));

                                // Saved before routing, so the stored flags match what is shown
                                // even if a later step fails.
                                RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                                        .saveEntry(moreinformationObj);
                                // An action outside the five handled names keeps isOpenEnglish
                                // false and reason empty, so openReportAction shows the default
                                // report message.
                                boolean isOpenEnglish = false;
                                String reason = "";
                                if (action.equals("viewsolution")) {
                                    isOpenEnglish = moreinformationObj.isViewSolution();
                                    reason = moreinformationObj.getViewSolutionMessage();
                                } else if (action.equals("viewdiagnostic")) {
                                    isOpenEnglish = moreinformationObj.isViewDiagnostic();
                                    reason = moreinformationObj.getViewDiagnosticMessage();
                                } else if (action.equals("email")) {
                                    isOpenEnglish = moreinformationObj.isEmailDiagnostic();
                                    reason = moreinformationObj.getEmailDiagnosticMessage();
                                } else if (action.equals("download")) {
                                    isOpenEnglish = moreinformationObj.isDownloadDiagnostic();
                                    reason = moreinformationObj.getDownloadDiagnosticMessage();
                                } else if (action.equals("view")) {
                                    isOpenEnglish = moreinformationObj.isViewReport();
                                    reason = moreinformationObj.getViewReportMessage();
                                }
                                if (action.equals("viewsolution")) {

                                    // For viewsolution on a single-page test with isShowEomr,
                                    // allowed access goes to the OMR fetches and denied access is
                                    // toasted here. Every other test goes through openSolution,
                                    // which handles both outcomes.
                                    if (moreinformationObj.isShowQuestionInSinglePage()) {
                                        if (moreinformationObj.isShowEomr()) {
                                            if (isOpenEnglish) {
                                                if (moreinformationObj.isDownloadQuestions()) {
                                                    fetchOmrQuestions(moreinformationObj);
                                                } else {
                                                    fetchOmrSolution(moreinformationObj);
                                                }
                                            } else {
                                                AppUtils.dismissProgressDialog();
                                                if (!TextUtils.isEmpty(reason)) {
                                                    AppUtils.showToast(getActivity(), reason, Toast.LENGTH_LONG, Gravity.CENTER);
                                                } else {
                                                    AppUtils.showToast(getActivity(), getResources().getString(RString.solution_access_after_test_complete), Toast.LENGTH_LONG, Gravity.CENTER);
                                                }
                                            }
                                        } else {
                                            openSolution(moreinformationObj, isOpenEnglish, reason);
                                        }

                                    } else {
                                        openSolution(moreinformationObj, isOpenEnglish, reason);
                                    }
                                } else {
                                    openReportAction(moreinformationObj, action, isOpenEnglish, reason);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed response dismisses the dialog and shows the generic
                                // failure message.
                                AppUtils.dismissProgressDialog();
                                AppUtils.showToast(getActivity(), getResources().getString(RString.failure_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo) {
                            AppUtils.dismissProgressDialog();
                            if (requestInfo == null || requestInfo.getUrl() == null || requestInfo.getUrl().equals("")) {
                                AppUtils.showToast(getActivity() /*Activity*/, getResources().getString(RString.failure_msg)/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else {
                                AppUtils.showToast(getActivity() /*Activity*/, requestInfo.getUrl()/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }
                    });
        } else {
            AppUtils.dismissProgressDialog();
            AppUtils.showToast(getActivity(), getResources().getString(RString.no_network), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Decides correctness by question type. Single choice compares ignoring case. Boolean maps a
     * correct answer of "true" in any case to "1" and anything else to "0", then compares exactly,
     * so correct "TRUE" with user "1" is correct. Match column needs every correct item to equal
     * the user's item at the same position, ignoring case. Other types compare trimmed strings
     * exactly.
     */
    private boolean isAnswerCorrect(Question objQuestion) {
        if (objQuestion.getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {
            if ((objQuestion.getUserAnswer()).equalsIgnoreCase(objQuestion.getCorrectAnswer())) {
                return true;
            } else {
                return false;
            }
        } else if (objQuestion.getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
            String correctOption = objQuestion.getCorrectAnswer().equalsIgnoreCase("true") ? "1" : "0";

            if (correctOption.equals(objQuestion.getUserAnswer())) {
                return true;
            } else {
                return false;
            }
        } else if (objQuestion.getQuestionType().equals(QuestionType.MATCHCOLUMN.toString())) {
            String correctAnswers = objQuestion.getCorrectAnswer();
            correctAnswers = correctAnswers.trim();
            if (!TextUtils.isEmpty(objQuestion.getUserAnswer()) && objQuestion.getUserAnswer().length() > 0) {
                // The -1 limit keeps trailing empty items, so "A,B," gives three items, the last
                // one empty; the correct answers use the default split, which drops them.
                String userGivenResponse[] = objQuestion.getUserAnswer().split("\\,", -1);
                String responses[] = correctAnswers.split(",");
                boolean isMathched = true;
                // Every correct item must match, so correct "A,B,C" with user "a,b,c" is true,
                // while user "A,B" fails at index 2.
                for (int i = 0; i < responses.length; i++) {
                    isMathched = isMathched && i < userGivenResponse.length && responses[i].equalsIgnoreCase(userGivenResponse[i]);
                }
                return isMathched;
            } else {
                return false;
            }
        } else {
            if (objQuestion.getCorrectAnswer().trim().equals(objQuestion.getUserAnswer().trim())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the marks earned by one answered question. A correct answer earns getMarks. A wrong
     * one returns getNegativeMarks as stored, or 0 when it is empty, so any penalty's sign comes
     * from the data. Match column gives partial credit by equal shares. Multi choice and other
     * types need trimmed strings to match exactly. Non-numeric marks throw NumberFormatException.
     */
    private float scoreAnswer(Question objQuestion) {
        if (objQuestion.getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {
            if ((objQuestion.getUserAnswer()).equalsIgnoreCase(objQuestion.getCorrectAnswer())) {
                return 0 + Float.parseFloat(objQuestion.getMarks());
            } else {
                if (!TextUtils.isEmpty(objQuestion.getNegativeMarks())) {
                    return Float.parseFloat(objQuestion.getNegativeMarks());
                } else {
                    return 0;
                }
            }
        } else if (objQuestion.getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
            String correctOption = objQuestion.getCorrectAnswer().equalsIgnoreCase("true") ? "1" : "0";

            if (correctOption.equals(objQuestion.getUserAnswer())) {
                return 0 + Float.parseFloat(objQuestion.getMarks());
            } else {
                if (!TextUtils.isEmpty(objQuestion.getNegativeMarks())) {
                    return Float.parseFloat(objQuestion.getNegativeMarks());
                } else {
                    return 0;
                }
            }
        } else if (objQuestion.getQuestionType().equalsIgnoreCase(QuestionType.MULTICHOICE.toString())) {

            if (objQuestion.getCorrectAnswer().trim().equals(objQuestion.getUserAnswer().trim())) {
                return 0 + Float.parseFloat(objQuestion.getMarks());
            } else {
                if (!TextUtils.isEmpty(objQuestion.getNegativeMarks())) {
                    return Float.parseFloat(objQuestion.getNegativeMarks());
                } else {
                    return 0;
                }
            }
        } else if (objQuestion.getQuestionType().equalsIgnoreCase(QuestionType.MATCHCOLUMN.toString())) {
            float result = 0;
            String correctAnswers = objQuestion.getCorrectAnswer();
            correctAnswers = correctAnswers.trim();
            if (!TextUtils.isEmpty(objQuestion.getUserAnswer())) {
                String responses[] = correctAnswers.split(",");

                // For example, marks "4" and correct "A,B,C,D" give 1.0 per item; user "A,C,C"
                // matches positions 0 and 2 and scores 2.0.
                float marksPerResponse = Float.parseFloat(objQuestion.getMarks()) / responses.length;
                String userGivenResponse[] = objQuestion.getUserAnswer().split("\\,", -1);

                for (int i = 0; i < responses.length; i++) {
                    if (i < userGivenResponse.length) {
                        if (responses[i].equalsIgnoreCase(userGivenResponse[i])) {
                            result = result + marksPerResponse;
                        }
                    }
                }
            } else {
                result = 0;
            }
            return result;
        } else {
            if (objQuestion.getCorrectAnswer().trim().equals(objQuestion.getUserAnswer().trim())) {
                return 0 + Float.parseFloat(objQuestion.getMarks());
            } else {
                if (!TextUtils.isEmpty(objQuestion.getNegativeMarks())) {
                    return Float.parseFloat(objQuestion.getNegativeMarks());
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Runs on SubmitTestTask's background thread. When forcefullySubmitted is true, it scores the
     * stored attempt, writes the totals with storeDetails and flags the assignment "finished"
     * through hasItem. Either way it returns the QuizData list from listSettings, which
     * SubmitTestTask uploads.
     */
    final ArrayList<QuizData> computeResults(final TestDetail moreinformationObj, boolean forcefullySubmitted) {
        ArrayList<QuizData> dynamicTestQuizData = new ArrayList<>();
        int correctQuestionCout = 0, notAttemptedCount = 0, wrongQuestionCout = 0;
        float totalCorrectQuestionMark = 0;
        String testscoreid = "";
        if (forcefullySubmitted) {
            String testHistoryId = RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                    .getTestHistoryId(moreinformationObj.getOnlineStudentAssignmentId());
            ArrayList<Question> results = RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                    .getQuestions(testHistoryId, String.valueOf(moreinformationObj.getTestCode()), moreinformationObj.getOnlineStudentAssignmentId());

            if (!moreinformationObj.isShowQuestionInSinglePage()) {


                for (int i = 0; i < results.size(); i++) {
                    Question objQuestion = results.get(i);

                    // Unattempted questions add their marks to the same running total as scored answers
                    if (objQuestion.isSkipped() || (TextUtils.isEmpty(objQuestion.getUserAnswer()) && !objQuestion.isSkipped()) ||
                            (!TextUtils.isEmpty(objQuestion.getUserAnswer()) && objQuestion.isSkipped())) {
                        // The three-part condition reduces to "skipped or no answer". A skipped
                        // question that has an answer still counts as not attempted and is not
                        // scored below.
                        notAttemptedCount = notAttemptedCount + 1;
                        totalCorrectQuestionMark = totalCorrectQuestionMark + (!TextUtils.isEmpty(objQuestion.getUnattemptedMarks()) ? Float.parseFloat(objQuestion.getUnattemptedMarks()) : 0);
                    }

                    // Only answered, unskipped questions are scored. Their marks or negative marks
                    // join the same total, and wrong answers are counted only through the
                    // subtraction below.
                    if (!TextUtils.isEmpty(objQuestion.getUserAnswer())) {
                        if (!objQuestion.isSkipped()) {

                            totalCorrectQuestionMark = totalCorrectQuestionMark + scoreAnswer(objQuestion);
                            boolean result = isAnswerCorrect(objQuestion);

                            if (result) {
                                correctQuestionCout = correctQuestionCout + 1;
                            }

                        }
                    }

                }
            } else {
                // Single-page tests are not scored here; every count stays 0, so the subtraction
                // below counts every question as wrong.
                correctQuestionCout = 0;
                notAttemptedCount = 0;
                totalCorrectQuestionMark = 0;
            }
            // For example, 10 questions with 6 correct and 2 not attempted give 2 wrong.
            // noOfQuestions must be numeric text, or parseInt throws.
            wrongQuestionCout = Integer.parseInt(moreinformationObj.getNoOfQuestions()) - correctQuestionCout - notAttemptedCount;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            int previousNumberOfAttempts = moreinformationObj.getAttemptCount();
            // The stored attempt id is one more than the count already on the TestDetail, so 2
            // previous attempts store attempt 3.
            int currentAttemptId = previousNumberOfAttempts + 1;

            if (!TextUtils.isEmpty(testHistoryId)) {
                String assignmentPaperId = RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                        .getAssignmentPaperId(testHistoryId);
                if (!TextUtils.isEmpty(assignmentPaperId)) {
                    // testscoreid is the text before the first underscore, so "812_3" gives "812".
                    // An id without "_" is used whole, and an empty history or paper id leaves it
                    // empty.
                    String assignmentPaperidComponent[] = assignmentPaperId.split("_");
                    testscoreid = assignmentPaperidComponent[0];
                }
            }

            String osTamplate = "0";
            RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                    .storeDetails(correctQuestionCout, notAttemptedCount, totalCorrectQuestionMark, wrongQuestionCout, moreinformationObj.getTestCode(),
                            moreinformationObj.getOnlineStudentAssignmentId(), testHistoryId, osTamplate, currentAttemptId,
                            testscoreid, sdf.format(new Date()), false);

            RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                    .hasItem("finished", moreinformationObj.getOnlineStudentAssignmentId());
        }


        // Read on every call, whether or not scoring ran above.
        dynamicTestQuizData = RoboAssesDatabaseController.getInstance(getActivity()).getAssessment(getResources().getString(RString.dynamic_test_database))
                .listSettings(moreinformationObj.getOnlineStudentAssignmentId());

        return dynamicTestQuizData;
    }

    /**
     * Row start action; it goes through startTest.
     */
    @Override
    public void onStartTest(Object moreinformationObj) {
        startTest((TestDetail) moreinformationObj);
    }

    /**
     * Row resume action: uploads stored results with forcefullySubmitted false, so the last upload
     * ends with the support-number toast rather than the welcome screen.
     */
    @Override
    public void onResumeTest(Object moreinformationObj) {

        prepareTestSubmit((TestDetail) moreinformationObj, false);
    }

    /**
     * Shows the action popup under the tapped view, offset 100 px left and 18 px down; the view
     * must be a TextView.
     */
    @Override
    public void onShowMenu(Object view, Object item) {
        TextView mView = (TextView) view;
        PopupWindow popup = createActionMenu((TestDetail) item);
        popup.showAsDropDown(mView, -100, 18);
    }

    /**
     * Maps a row icon string to the same actions as the popup, using the strings set in
     * createActionMenu. The one string not used there starts the test, and an unknown string does
     * nothing.
     */
    @Override
    public void onItemAction(Object item, String fa_icon) {
        TestDetail moreinformationObj = (TestDetail) item;
        if (fa_icon.equals("\u0169")) {
            showSolutionDialog(moreinformationObj.getHelpInfo());
        } else if (fa_icon.equals("\u0160")) {
            handleViewAction(moreinformationObj, "viewsolution");
        } else if (fa_icon.equals("\u0155")) {
            handleViewAction(moreinformationObj, "view");
        } else if (fa_icon.equals("\u0158")) {
            handleViewAction(moreinformationObj, "viewdiagnostic");
        } else if (fa_icon.equals("\u0154")) {
            handleViewAction(moreinformationObj, "email");
        } else if (fa_icon.equals("D")) {
            handleViewAction(moreinformationObj, "download");
        } else if (fa_icon.equals("\u0110")) {
            startTest(moreinformationObj);
        }
    }
}

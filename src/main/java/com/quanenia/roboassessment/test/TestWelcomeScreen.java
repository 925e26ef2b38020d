/*
 * Shows a test's intro screen and decides when and how the test may start. Normal tests use cached
 * questions, or download them, then open TestDisplayActivity. Dynamic tests authenticate, read the
 * server clock and compare it with the start/end window before enabling Start. They then download
 * the paper, create or resume an attempt, and open the OMR or question display. Network replies
 * for this screen arrive in onSuccess, which hands them by endpoint to TestDataFetchTask for
 * background work and a main-thread follow-up. attemptsText holds the finished-attempt count, and
 * most steps add one to it.
 */
package com.quanenia.roboassessment.test;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.crash.TestDataParser;
import app.data.DatabaseController;
import app.data.RoboAssesDatabaseController;
import app.data.ServiceController;
import app.model3.QuestionResponse;
import app.model3.Question;
import app.model3.QuizData;
import app.model3.RunningAppInfo;
import app.model3.TestAttempt;
import app.model3.TestPaper;
import app.model3.TestSummary;
import app.network2.DynamicTestResponse;
import app.network2.NotificationResponse;
import app.sync.ContentSyncHandler;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.QuestionType;
import app.util.TestMode;

import callbacks.ConfirmCallback;
import callbacks.YesNoCallback;

import res.BoolRes;
import res.ColorIds;
import res.IdRes;
import res.LayoutIds;
import res.RString;
import res.RStyle;

import app.ui.CrashHandler;

import android.content.pm.IPackageStatsObserver;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves three roles. It is the click listener for Back and Start, and the ResultListener for the
 * download and attempt requests made with this. It is also the ConfirmCallback handed to
 * single-button dialogs.
 */
public class TestWelcomeScreen extends Activity implements View.OnClickListener, ResultListener, ConfirmCallback {

    String testDisplayName, testCategory, noOfQuestions, testCode, chapterCode, contentTypeCode, productContentCode, timeTableId, questionCode;
    String testType, testTypeCode, totalMarks;
    Boolean isTest, appliedTemplate, isAvSolution, isTextSolution, killAppPopupShown = false;
    /**
     * durationMinutes is in minutes, and the dynamic paths multiply it by 60 for seconds.
     * maxAttemptNum is compared with count + 1 to hide the submit button on the last allowed
     * attempt.
     */
    int durationMinutes, testPaperId, testId, onlineAssignmentId, maxAttemptNum;
    /**
     * attemptsText doubles as state: its text is the number of finished attempts, parsed wherever
     * the current attempt number (count + 1) is needed.
     */
    TextView testInfoText, noOfQuestionsText, categoryText, durationText, attemptsText;
    TextView bestAttemptText, firstAttemptText, lastAttemptText,closeView;
    TextView headerText, subheaderText, counterText, descText, scoreText,
            marksText, timeText, questionsText;
    TextView sectionText, footerText, statusText;
    Button backButton, startButton;


    /**
     * Fixed to English so the end-time message reads the same under any device locale.
     */
    final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.ENGLISH);
    /**
     * serverTime is the server clock from the configuration reply. startTime is the parsed start
     * of the test window, and both are used again when a pre-start download finishes.
     */
    Date serverTime, startTime;
    /**
     * elapsedRealtime reading taken when serverTime arrived; adding the time passed since then
     * gives the current server time without another request.
     */
    long serverTimeReadAt;
    private CountDownTimer cTimer;
    /**
     * isOmrTest selects the single-page PDF flow, and showOmr decides whether that flow shows the
     * options dialog. isOfflineAvailable records whether the dynamic questions were already stored
     * when the screen opened.
     */
    boolean isOfflineAvailable, isQuestionChanged, showOmr, isOmrTest, isRandom;

    String startDateTime, endDateTime, solutionStatus;
    ProgressBar progressBar;
    LinearLayout buttonContainer;

    /**
     * Non-null while a running-app scan is pending, and onClick starts a new scan only when it is
     * null. handleStartClick, its dialog callbacks, startDownload and onConfirm clear it so a
     * later tap can scan again.
     */
    AppSizeLoaderTask runningTask = null;

    /**
     * Locks orientation by device class: phones and portrait layouts follow the sensor in portrait
     * only, all others in landscape only. The translucent flag is cleared and system bar drawing
     * is requested because setStatusBarColor has no effect otherwise.
     */
    private void configureWindow() {
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(getResources().getColor(ColorIds.status_bar));
    }

    /**
     * Requests the dynamic paper: the OMR endpoint for single-page tests, the question endpoint
     * otherwise. The reply comes back to onSuccess tagged with that endpoint, and
     * TestDataFetchTask stores it. The wait dialog shown here is closed by a later step of that
     * follow-up.
     */
    private void startDownload() {
        runningTask = null;
        AppUtils.showProgressDialog(getResources().getString(RString.msg_please_wait), this);
        if (isOmrTest) {
            ServiceController.getInstance(this).createService().downloadOmrQuestions("Downloading Test  1 of 1", String.valueOf(testCode), String.valueOf(onlineAssignmentId), ApiEndpoint.DYNAMIC_TEST_OMR_QUESTION_DETAILS, this);
        } else {
            ServiceController.getInstance(this).createService().downloadQuestions("Downloading Test  1 of 1", String.valueOf(testCode), String.valueOf(onlineAssignmentId), ApiEndpoint.DYNAMIC_TEST_QUESTION_DETAILS, this);
        }
    }

    /**
     * Starts or continues the dynamic attempt numbered count + 1. If the assignment already has a
     * local download key, its stored stats lead either straight to the display (single-page test
     * with showOmr off) or to the options dialog. Without a key, isServer false stops with a
     * toast. isServer true builds a fresh TestAttempt and posts it; the reply reaches
     * TestDataFetchTask, which saves it and opens the display.
     */
    final void startTest(boolean isServer) {

        String downkey = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).getDownloadKey(onlineAssignmentId);
        if (!TextUtils.isEmpty(downkey)) {
            // Paper key for the attempt about to run, one above the finished count. A non-numeric
            // label would make parseInt throw here.
            String paperID = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).getPaperKey(Integer.parseInt(attemptsText.getText().toString().trim()) + 1, onlineAssignmentId);
            String stats = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).getAttemptStats(downkey);
            // Empty stats end the method without opening a dialog or a display.
            if (!stats.isEmpty()) {
                // stored stats: elapsedSeconds_score_solvedCount
                String[] stat = stats.split("_");
                // Remaining seconds are the full duration less the elapsed time. With 30 minutes
                // and 754 elapsed seconds, 1800 - 754 = 1046. An elapsed value of 0 yields the
                // full 1800 through either branch.
                int remainingTime = (Integer.parseInt(stat[0]) != 0) ? (durationMinutes * 60) - Integer.parseInt(stat[0]) : durationMinutes * 60;
                // Formatted as mm:ss, so 1046 becomes 17:26. Minutes are not wrapped into hours,
                // so a 90-minute test starts at 90:00.
                String remTimerText = String.format("%02d", (remainingTime / 60)) + ":" + String.format("%02d", (remainingTime % 60));
                AppUtils.dismissProgressDialog();
                // Single-page tests with showOmr off skip the dialog and reopen the display with
                // no lapsed time.
                if (isOmrTest && !showOmr) {
                    openDisplayActivity(downkey, paperID, 0);
                } else {
                    // stat[1] is the score and stat[2] the solved count. The raw elapsed seconds
                    // are passed on for the Open and submit buttons.
                    showTestOptionsDialog(remainingTime, downkey, paperID, stat[1], stat[2], remTimerText, Integer.parseInt(stat[0]));
                }
            }
        } else if (!isServer) {
            AppUtils.dismissProgressDialog();
            AppUtils.showToast(this, "Please connect to the Internet for starting Dynamic Test.", Gravity.CENTER, Toast.LENGTH_LONG);
        } else {
            // Same date pattern as the completion date SubmitTask stamps later.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            TestAttempt testAttemptVO = new TestAttempt();
            String devcode = PreferenceHelper.getString2("pref_key_device_code", "", this);
            // The unique ID is ADT, the user code, a dash, ten random characters, an underscore
            // and the device code. TestDataFetchTask compares the segment after the underscore
            // with this device's code.
            testAttemptVO.setDeviceUniqueID("ADT" + AppUtils.getUserCode(this) + "-" +
                    AppUtils.randomAlphanumeric(10) + "_" + devcode);
            testAttemptVO.setAttemptNumber(Integer.parseInt(attemptsText.getText().toString().trim()) + 1);
            // totalMarks and noOfQuestions must hold numbers here, since parseFloat and parseInt
            // throw otherwise; for dynamic tests both come from the launching intent.
            testAttemptVO.setTotalMarks(Float.parseFloat(totalMarks));
            testAttemptVO.setMarksObtained(0f);
            testAttemptVO.setTotalQuestion(Integer.parseInt(noOfQuestions));
            testAttemptVO.setSkipQuestionCount(0);
            testAttemptVO.setRightAnswerCount(0);
            testAttemptVO.setWrongAnswerCount(0);
            testAttemptVO.setAttemptedDate(dateFormat.format(new Date()));
            testAttemptVO.setCompletedDate("");
            testAttemptVO.setIsSolutionViewed(false);
            testAttemptVO.setIsTestSubmitted(false);
            // Test time is stored in seconds, the same unit as the dynamic displays' Duration
            // extra.
            testAttemptVO.setTestTime(durationMinutes * 60);
            testAttemptVO.setTotalTimeConsume(0);

            testAttemptVO.setOnlineStudentAssignmentID(onlineAssignmentId);
            testAttemptVO.setTestPaperId(testPaperId);
            testAttemptVO.setIsStartedByUser(true);
            // For random-order tests, a preference flag keyed by assignment ID requests a new
            // sequence once. The stored sequence is reset, the flag is cleared, and the current
            // sequence is then attached to the attempt.
            if (isRandom) {

                boolean mIsRegenerate = PreferenceHelper.getBoolean2(String.format("%1$s_pref_create_new_random_seq", String.valueOf(onlineAssignmentId)), false, this);
                if (mIsRegenerate) {
                    RoboAssesDatabaseController.getInstance(this).getAssessment(getResources().getString(RString.assessment_db_name)).resetRandomSeq(onlineAssignmentId, true);
                    PreferenceHelper.putBoolean2(String.format("%1$s_pref_create_new_random_seq", String.valueOf(onlineAssignmentId)), false, this);
                }
                testAttemptVO.setRandomSequence(RoboAssesDatabaseController.getInstance(this).getAssessment(getResources().getString(RString.assessment_db_name)).getRandomSeq(onlineAssignmentId));
            }
            // The empty list means no answers yet. Both send endpoints return to onSuccess, which
            // routes them to TestDataFetchTask to save the attempt and open it.
            if (isOmrTest) {
                ServiceController.getInstance(TestWelcomeScreen.this).createService().sendOmrTestDetails(testAttemptVO, new ArrayList<>(), ApiEndpoint.USER_SEND_OMR_DYNAMIC_TEST_DETAILS, TestWelcomeScreen.this);
            } else {
                ServiceController.getInstance(TestWelcomeScreen.this).createService().sendTestDetails(testAttemptVO, new ArrayList<>(), ApiEndpoint.USER_SEND_DYNAMIC_TEST_DETAILS, TestWelcomeScreen.this);
            }
        }
    }

    /**
     * Called after a successful token request. Reads the server's current time and sets Start from
     * where that time falls. After the end, the test shows as ended. Before the start, a
     * downloaded paper gets a countdown and an undownloaded one a download button. Inside the
     * window, Start is enabled unless the device clock is too far off. Parse errors leave Start
     * disabled, as authenticateUser set it.
     */
    private void fetchConfiguration() {
        ServiceController.getInstance(this).createService().requestConfiguration("", "", ApiEndpoint.CONFIGURATION, new ResultListener() {
            @Override
            public void onSuccess(RequestInfo info) {

                try {
                    // The reply's JSON text is in getUrl(). A missing config object throws and is
                    // caught below, so only the wait dialog closes.
                    JSONObject jsonObject = new JSONObject(info.getUrl()).getJSONObject("config");
                    if (AppUtils.hasJsonKey(jsonObject, "today")) {
                        try {
                            // The server time has a space separator while the start and end extras
                            // use a literal T, so two patterns are needed.
                            serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject.getString("today"));
                            // Captured with the monotonic clock right after parsing, so later code
                            // can add the exact time passed since this reply.
                            serverTimeReadAt = SystemClock.elapsedRealtime();
                            startTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(startDateTime);
                            Date endTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(endDateTime);

                            // Saved in the same pattern it was parsed with, so readers of
                            // pref_today_date can parse it back the same way.
                            PreferenceHelper.putString2("pref_today_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(serverTime), TestWelcomeScreen.this);

                            // Only server time is compared, so a wrong device clock cannot shift
                            // the window. With start 10:00 and end 11:00: server 11:05 means
                            // ended, 09:30 means countdown or download, and 10:20 means the window
                            // is open.
                            if (serverTime.after(endTime)) {
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText(String.format(getResources().getString(RString.msg_test_ended), dateTimeFormat.format(endTime)));
                                progressBar.setVisibility(View.GONE);
                                startButton.setAlpha(0.4f);
                            } else if (serverTime.before(startTime)) {
                                // For single-page tests the paper counts as downloaded only when
                                // the database flag is set and the PDF exists at external
                                // files/user code/assignment/assignment.pdf.
                                if (isOmrTest) {
                                    File file = new File(TestWelcomeScreen.this.getExternalFilesDir(null) + File.separator +
                                            AppUtils.getUserCode(TestWelcomeScreen.this) + File.separator + onlineAssignmentId + File.separator + onlineAssignmentId + ".pdf");


                                    boolean isPdfDownloaded = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).isPdfSaved(onlineAssignmentId);
                                    if (!file.exists()) {
                                        isPdfDownloaded = false;
                                    }

                                    if (getResources().getBoolean(BoolRes.enable_debug_logs)) {
                                        Log.d("SAN", "isPdfDownloaded-->" + isPdfDownloaded);
                                    }
                                    if (isPdfDownloaded) {
                                        // The countdown lasts from server time to start, so start
                                        // 10:00 and server 09:30 give 1,800,000 ms. Start stays
                                        // disabled until the timer's onFinish.
                                        startCountdown(startTime, startTime.getTime() - serverTime.getTime());
                                        startButton.setEnabled(false);
                                    } else {
                                        statusText.setVisibility(View.VISIBLE);
                                        SimpleDateFormat sdd = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                                        SimpleDateFormat sdd2 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);

                                        String date = sdd.format(startTime) + " at " + sdd2.format(startTime);
                                        statusText.setText(String.format(getResources().getString(RString.msg_test_available_from), date));
                                        // Start is enabled with the download label, so a tap
                                        // downloads the paper. TestDataFetchTask then sees that
                                        // label and switches to the countdown instead of starting
                                        // the test.
                                        startButton.setEnabled(true);
                                        startButton.setAlpha(1.0f);
                                        startButton.setText(getResources().getString(RString.btn_download_test));
                                    }
                                } else {
                                    // Non-OMR tests rely on the questions-downloaded flag read
                                    // once in onCreate.
                                    if (isOfflineAvailable) {
                                        startCountdown(startTime, startTime.getTime() - serverTime.getTime());
                                        startButton.setEnabled(false);
                                    } else {
                                        statusText.setVisibility(View.VISIBLE);
                                        SimpleDateFormat sdd = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                                        SimpleDateFormat sdd2 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);

                                        String date = sdd.format(startTime) + " at " + sdd2.format(startTime);
                                        statusText.setText(String.format(getResources().getString(RString.msg_test_available_from), date));
                                        startButton.setEnabled(true);
                                        startButton.setAlpha(1.0f);
                                        startButton.setText(getResources().getString(RString.btn_download_test));
                                    }
                                }
                            } else {
                                // Inside the window, the device clock is checked against the
                                // server's as isLongGap judges it. A large gap disables Start and
                                // shows both times in a dialog whose callback is this screen.
                                if (AppUtils.isLongGap(new Date(), serverTime)) {
                                    startButton.setEnabled(false);
                                    startButton.setAlpha(0.5f);
                                    AppUtils.showSingleButtonDialog(startButton, TestWelcomeScreen.this,
                                            getResources().getString(RString.title_time_mismatch),
                                            String.format(getResources().getString(RString.msg_time_mismatch),
                                                    new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(serverTime),
                                                    new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()))
                                            , TestWelcomeScreen.this);
                                } else {
                                    startButton.setEnabled(true);
                                    startButton.setAlpha(1.0f);
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, closing the dialog left open by
                // authenticateUser.
                AppUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(RequestInfo fault) {
                AppUtils.dismissProgressDialog();
                if (fault != null && fault.getUrl() != null && !fault.getUrl().equals("")) {
                    AppUtils.showToast(TestWelcomeScreen.this, TestWelcomeScreen.this.getResources().getString(RString.msg_no_internet), Toast.LENGTH_LONG, Gravity.CENTER);
                } else {
                    AppUtils.showToast(TestWelcomeScreen.this, TestWelcomeScreen.this.getResources().getString(RString.msg_request_failed), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Decides, by question type, whether an answered question is right. Single choice ignores
     * case. True/false answers are turned into 1 or 0 before an exact match with the key.
     * Match-column answers are compared part by part, ignoring case. All other types compare the
     * trimmed strings with case kept.
     */
    private boolean isAnswerCorrect(Question question) {
        if (question.getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {
            if (question.getCorrectAnswer().equalsIgnoreCase(question.getStudentAnswer()))
                return true;
            else
                return false;
        } else if (question.getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
            String subAnsStr = question.getStudentAnswer().equalsIgnoreCase("true") ? "1" : "0";
            // "TRUE" and "1" become 1, and "0" becomes 0. Anything else, such as "yes" or "false",
            // also becomes 0.
            subAnsStr = question.getStudentAnswer().equalsIgnoreCase("0") || question.getStudentAnswer().equalsIgnoreCase("1") ? (question.getStudentAnswer().equalsIgnoreCase("1") ? "1" : "0") : subAnsStr;

            if (subAnsStr.equals(question.getCorrectAnswer())) {
                return true;
            } else {
                return false;
            }
        } else if (question.getQuestionType().equals(QuestionType.MATCHCOLUMN.toString())) {
            String givenAns = question.getStudentAnswer().trim();
            if (!TextUtils.isEmpty(question.getCorrectAnswer()) && question.getCorrectAnswer().length() > 0) {
                String correctAns = question.getCorrectAnswer();

                // Student parts drop trailing empty entries, while the -1 limit keeps them in the
                // key, so "a,b," has three key parts. Only the student's parts are checked: "a,b"
                // against "a,b,c" passes, but "a,b,c,d" against "a,b,c" fails on the fourth part.
                String[] ar1 = givenAns.split(",");

                boolean retVal = true;
                String[] ar2;
                ar2 = correctAns.split("\\,", -1);
                for (int i = 0; i < ar1.length; i++) {
                    retVal = retVal && i < ar2.length && ar1[i].equalsIgnoreCase(ar2[i]);
                }
                return retVal;
            } else
                return false;
        } else {
            if (question.getStudentAnswer().trim().equals(question.getCorrectAnswer().trim()))
                return true;
            else
                return false;
        }
    }

    /**
     * Returns the marks for one answered question. A right answer adds the question's marks. A
     * wrong one adds the negative-marks value exactly as stored, so it lowers the score only when
     * stored as a negative number; an empty value adds nothing. Example: marks "4" and negative
     * "-1" with a wrong single-choice answer give -1. Marks strings must parse as floats.
     */
    private float calculateScore(Question question) {
        float score = 0;
        if (question.getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {
            if (question.getCorrectAnswer().equalsIgnoreCase(question.getStudentAnswer())) {
                score += Float.parseFloat(question.getMarks());
            } else {
                if (!TextUtils.isEmpty(question.getNegativeMarks())) {
                    score += Float.parseFloat(question.getNegativeMarks());
                }
            }
        } else if (question.getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
            // The same true/false normalising as isAnswerCorrect: "true" or "1" become 1, and
            // everything else becomes 0.
            String subAnsStr = question.getStudentAnswer().equalsIgnoreCase("true") ? "1" : "0";
            subAnsStr = question.getStudentAnswer().equalsIgnoreCase("0") || question.getStudentAnswer().equalsIgnoreCase("1") ? (question.getStudentAnswer().equalsIgnoreCase("1") ? "1" : "0") : subAnsStr;

            if (subAnsStr.equals(question.getCorrectAnswer())) {
                score += Float.parseFloat(question.getMarks());
            } else {
                if (!TextUtils.isEmpty(question.getNegativeMarks())) {
                    score += Float.parseFloat(question.getNegativeMarks());
                }
            }
        } else if (question.getQuestionType().equalsIgnoreCase(QuestionType.MULTICHOICE.toString())) {
            // Multiple choice needs the whole trimmed answer string to match, with case and order
            // kept. There is no part credit, so a near miss takes the negative marks.
            if (question.getStudentAnswer().trim().equals(question.getCorrectAnswer().trim()))
                score += Float.parseFloat(question.getMarks());
            else {
                if (!TextUtils.isEmpty(question.getNegativeMarks())) {
                    score += Float.parseFloat(question.getNegativeMarks());
                }
            }
        } else if (question.getQuestionType().equalsIgnoreCase(QuestionType.MATCHCOLUMN.toString())) {
            // Match-column answers get equal credit per part of the correct answer and no
            // negative marking. 4 marks with "a,b,c,d" against "a,b,d,c" gives 1 + 1 = 2. Parts
            // beyond the correct answer's length score nothing.
            String studentAnswer = question.getStudentAnswer().trim();
            if (!TextUtils.isEmpty(question.getCorrectAnswer())) {
                String[] ar1 = studentAnswer.split(",");

                String[] ar2;
                ar2 = question.getCorrectAnswer().split("\\,", -1);
                // Each key part is worth the marks divided by the number of key parts, trailing
                // empty parts included. With 3 marks and key "a,b,c", each matching part adds 1.
                float partialScore = Float.parseFloat(question.getMarks()) / ar2.length;
                for (int i = 0; i < ar1.length; i++) {
                    if (i < ar2.length) {
                        if (ar1[i].equalsIgnoreCase(ar2[i]))
                            score += partialScore;
                    }
                }
            }

        } else {
            if (question.getStudentAnswer().trim().equals(question.getCorrectAnswer().trim()))
                score += Float.parseFloat(question.getMarks());
            else {
                if (!TextUtils.isEmpty(question.getNegativeMarks())) {
                    score += Float.parseFloat(question.getNegativeMarks());
                }
            }
        }
        return score;
    }

    /**
     * Scores the attempt stored under deviceid and writes a summary for attempt count + 1 with
     * rempt as the elapsed seconds. It then marks the assignment finished and returns the
     * assignment's quiz data for upload. Called from SubmitTask.doInBackground, so it runs off the
     * main thread.
     */
    final ArrayList<QuizData> saveResults(String deviceid, int rempt, boolean showInSingle) {

        ArrayList<Question> qlist = RoboAssesDatabaseController.getInstance(this).getAssessment(getResources().getString(RString.assessment_db_name)).getQuestions(deviceid, String.valueOf(testCode), onlineAssignmentId);

        float mark = 0;
        int correctCount = 0, skipCount = 0, wrongCount = 0;

        // The loop bound is zero for single-page tests, so they record no correct answers, skips
        // or marks here.
        for (int i = 0; i < (!showInSingle ? qlist.size() : 0); i++) {
            Question question = qlist.get(i);
            // The condition reduces to "skipped, or no key on record". Such questions count as
            // skipped and earn the unattempted marks when a value is set.
            if (question.isSkipped() || (TextUtils.isEmpty(question.getCorrectAnswer()) && !question.isSkipped()) || (!TextUtils.isEmpty(question.getCorrectAnswer()) && question.isSkipped())) {
                skipCount++;
                mark += !TextUtils.isEmpty(question.getUnattemptedMarks()) ? Float.parseFloat(question.getUnattemptedMarks()) : 0f;
            }
            // Only unskipped questions with a key are scored. A wrong answer changes mark through
            // calculateScore but no counter; wrong is derived below.
            if (!TextUtils.isEmpty(question.getCorrectAnswer()) && !question.isSkipped()) {

                mark += calculateScore(question);
                if (isAnswerCorrect(question)) {
                    correctCount++;
                }
            }
        }
        // Wrong is derived, not counted: 10 questions with 6 correct and 2 skipped give 2 wrong.
        // For single-page tests it equals the full question count.
        wrongCount = Integer.parseInt(noOfQuestions) - correctCount - skipCount;

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // The attempt being submitted is one above the finished count.
        int attNu = Integer.parseInt(attemptsText.getText().toString().trim()) + 1;
        RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).saveTestSummary(correctCount, skipCount, mark, wrongCount, testCode, onlineAssignmentId, deviceid, "0", attNu, String.valueOf(rempt), dateFormat.format(new Date()), false);

        RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).updateTestStatus("finished", onlineAssignmentId);

        // Reads back the assignment's quiz data after the summary and status writes, and
        // SubmitTask uploads each returned item.
        return (RoboAssesDatabaseController.getInstance(getBaseContext()).getAssessment(getResources().getString(RString.assessment_db_name)).getQuizData(onlineAssignmentId));
    }

    /**
     * True only when the app-ops mode for usage stats is MODE_ALLOWED. A default or denied mode,
     * or a failed lookup of this package, gives false.
     */
    private boolean hasUsageStatsPermission() {
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Acts on a Start tap by test type; a type other than normal or dynamic does nothing. Normal
     * tests open straight from cached questions, ask first when the paper has changed, or download
     * when nothing is cached. Dynamic tests need a network connection and usage-access permission
     * before startDownload.
     */
    private void handleStartClick() {
        if (testType.equalsIgnoreCase(TestMode.NORMAL.toString())) {
            String db = AppUtils.getDbName(this);
            if (AppUtils.isNetworkConnected(this)) {
                // Questions are looked up by the paper's question code, set in populateTestInfo.
                List<Question> questions = DatabaseController.getInstance(this).getDatabase(db, false).getQuestionsByPaper(questionCode);

                if (questions.size() > 0) {
                    if (isQuestionChanged) {
                        // Online, a changed paper can be refreshed: Yes downloads it again and the
                        // reply reaches TestDataFetchTask, while No keeps the screen as it is.
                        AppUtils.showYesNoDialog(startButton, this, getResources().getString(RString.title_question_changed), getResources().getString(RString.msg_question_changed_online), new YesNoCallback() {
                            @Override
                            public void onConfirm(Object obj) {
                                runningTask = null;
                                AppUtils.showProgressDialog(getResources().getString(RString.msg_downloading_questions), TestWelcomeScreen.this);
                                ServiceController.getInstance(TestWelcomeScreen.this).createService().fetchTestQuestions("", String.valueOf(testCode), ApiEndpoint.USER_TEST_QUESTION_DETAILS, TestWelcomeScreen.this);
                            }

                            @Override
                            public void onCancel(Object obj) {
                                runningTask = null;
                            }
                        });
                    } else {
                        openTestDisplay(durationMinutes);
                    }
                } else {
                    runningTask = null;
                    AppUtils.showProgressDialog(getResources().getString(RString.msg_downloading_questions), this);
                    ServiceController.getInstance(this).createService().fetchTestQuestions("", String.valueOf(testCode), ApiEndpoint.USER_TEST_QUESTION_DETAILS, this);
                }
            } else if (DatabaseController.getInstance(this).getDatabase(db, false).getQuestionsByPaper(questionCode).size() > 0) {
                // Offline, a changed paper cannot be refreshed, so either answer only clears the
                // scan guard and the test does not open.
                if (isQuestionChanged) {
                    AppUtils.showYesNoDialog(startButton, this, getResources().getString(RString.title_question_changed), getResources().getString(RString.msg_question_changed_offline), new YesNoCallback() {
                        @Override
                        public void onConfirm(Object obj) {
                            runningTask = null;
                        }

                        @Override
                        public void onCancel(Object obj) {
                            runningTask = null;
                        }
                    });
                } else {
                    openTestDisplay(durationMinutes);
                }
            } else {
                runningTask = null;
                AppUtils.showToast(this, getString(RString.msg_questions_not_available_offline), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else if (testType.equalsIgnoreCase(TestMode.DYNAMICTEST.toString())) {
            if (AppUtils.isNetworkConnected(this)) {
                if (hasUsageStatsPermission()) {
                    startDownload();
                } else {
                    runningTask = null;
                    // Without usage access, the system's usage-access settings open with request
                    // code 1001 instead of a download.
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), 1001);
                }
            } else {
                runningTask = null;
                AppUtils.showToast(this, getResources().getString(RString.msg_no_internet), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    /**
     * Runs only when the validityfilter preference is v, in any case; the default D skips it. It
     * sends a video-access-count request, then lowers the locally stored test count for this user
     * and product by one. The lowering happens whatever the reply, and the count never drops below
     * 0.
     */
    private void decrementAttemptCount() {
        if (PreferenceHelper.getString2("validityfilter", "D", this).equalsIgnoreCase("v")) {
            ServiceController.getInstance(this).createService().requestVideoAccessCount(AppUtils.getUserCode(this), AppUtils.getProductCode(this), false, ApiEndpoint.PREMIUM_USER_VIDEO_ACCESS_COUNT, new ResultListener() {
                @Override
                public void onSuccess(RequestInfo response) {
                    int testCount = PreferenceHelper.getInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(TestWelcomeScreen.this), AppUtils.getProductCode(TestWelcomeScreen.this)), 0, TestWelcomeScreen.this);
                    if (testCount > 0) {
                        PreferenceHelper.putInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(TestWelcomeScreen.this), AppUtils.getProductCode(TestWelcomeScreen.this)), testCount - 1, TestWelcomeScreen.this);
                    }
                }

                @Override
                public void onFailure(RequestInfo fault) {
                    int testCount = PreferenceHelper.getInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(TestWelcomeScreen.this), AppUtils.getProductCode(TestWelcomeScreen.this)), 0, TestWelcomeScreen.this);
                    if (testCount > 0) {
                        PreferenceHelper.putInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(TestWelcomeScreen.this), AppUtils.getProductCode(TestWelcomeScreen.this)), testCount - 1, TestWelcomeScreen.this);
                    }
                }
            });
        }
    }

    /**
     * Fills the labels from the intent data. For normal tests it also loads the attempt summary
     * and paper details from the content database, while dynamic tests already set their attempt
     * labels in onCreate.
     */
    private void populateTestInfo() {
        testInfoText.setText(String.format(getResources().getString(RString.test_info_header), testDisplayName) + " " + getResources().getString(RString.test_info_body) + " "
                + getResources().getString(RString.test_info_footer));
        noOfQuestionsText.setText(noOfQuestions);
        categoryText.setText(testCategory);
        durationText.setText(String.valueOf(durationMinutes) + " min");
        if (testType.equalsIgnoreCase(TestMode.NORMAL.toString())) {
            String db = AppUtils.getDbName(this);
            // comma separated: best,first,last,attempts
            String attemptSummary = DatabaseController.getInstance(this).getDatabase(db, false).getAttemptSummary(productContentCode, AppUtils.getUserCode(this));
            // No summary means no recorded attempts: the count shows 0 and the scores NA.
            if (TextUtils.isEmpty(attemptSummary)) {
                attemptsText.setText("0");
                bestAttemptText.setText("NA");
                firstAttemptText.setText("NA");
                lastAttemptText.setText("NA");
            } else {
                // The summary reads best,first,last,count, so the count is parts[3], and empty
                // fields become 0 or NA. Example: "80,60,75,3" shows 3 attempts, best 80, first 60
                // and last 75.
                String[] parts = attemptSummary.split(",");
                attemptsText.setText(!TextUtils.isEmpty(parts[3]) ? parts[3] : "0");
                bestAttemptText.setText(TextUtils.isEmpty(parts[0]) ? "NA" : parts[0]);
                firstAttemptText.setText(TextUtils.isEmpty(parts[1]) ? "NA" : parts[1]);
                lastAttemptText.setText(!TextUtils.isEmpty(parts[2]) ? parts[2] : "NA");
            }
            TestPaper testPaper = DatabaseController.getInstance(this).getDatabase(db, false).getTestPaper(String.valueOf(testCode));
            // Without a stored paper, questionCode, totalMarks and the solution flags keep their
            // earlier values.
            if (testPaper != null) {
                questionCode = testPaper.getPaperQuestionCode();
                totalMarks = testPaper.getPaperTotalMarks();
                isAvSolution = testPaper.isAVSolution();
                isTextSolution = testPaper.isTextSolution();
            }
        }
    }

    /**
     * Gives headings and main values the primary font, and descriptive text and buttons the
     * secondary one.
     */
    private void applyTextStrings(){
        AppUtils.applyTypeface(this, categoryText, getString(RString.font_primary));
        AppUtils.applyTypeface(this, noOfQuestionsText, getString(RString.font_primary));
        AppUtils.applyTypeface(this, durationText, getString(RString.font_primary));
        AppUtils.applyTypeface(this, attemptsText, getString(RString.font_primary));

        AppUtils.applyTypeface(this, bestAttemptText, getString(RString.font_secondary));
        AppUtils.applyTypeface(this, firstAttemptText, getString(RString.font_secondary));
        AppUtils.applyTypeface(this, lastAttemptText, getString(RString.font_secondary));

        AppUtils.applyTypeface(this, testInfoText, getString(RString.font_secondary));
        AppUtils.applyTypeface(this, headerText, getString(RString.font_primary));
        AppUtils.applyTypeface(this, subheaderText, getString(RString.font_secondary));
        AppUtils.applyTypeface(this, counterText, getString(RString.font_secondary));
        AppUtils.applyTypeface(this, descText, getString(RString.font_secondary));
        AppUtils.applyTypeface(this, scoreText, getString(RString.font_secondary));
        AppUtils.applyTypeface(this, marksText, getString(RString.font_secondary));
        AppUtils.applyTypeface(this, timeText, getString(RString.font_secondary));
        AppUtils.applyTypeface(this, questionsText, getString(RString.font_secondary));

        AppUtils.applyTypeface(this, backButton, getString(RString.font_secondary));
        AppUtils.applyTypeface(this, startButton, getString(RString.font_secondary));
        AppUtils.applyTypeface(this, sectionText, getString(RString.font_primary));
        AppUtils.applyTypeface(this, footerText, getString(RString.font_primary));

    }
    /* Views Initilaizing */
    private void bindViews() {
        // Must run after testType is read in onCreate, because it shows the status line for
        // dynamic tests.
        headerText = (TextView) findViewById(IdRes.txt_header);
        subheaderText = (TextView) findViewById(IdRes.txt_subheader);
        counterText = (TextView) findViewById(IdRes.txt_counter);
        descText = (TextView) findViewById(IdRes.txt_desc);
        scoreText = (TextView) findViewById(IdRes.txt_score);
        marksText = (TextView) findViewById(IdRes.txt_marks);
        timeText = (TextView) findViewById(IdRes.txt_time);
        questionsText = (TextView) findViewById(IdRes.txt_questions);
        categoryText = (TextView) findViewById(IdRes.txt_category);
        noOfQuestionsText = (TextView) findViewById(IdRes.txt_no_of_questions);
        durationText = (TextView) findViewById(IdRes.txt_duration);
        attemptsText = (TextView) findViewById(IdRes.txt_attempts);
        bestAttemptText = (TextView) findViewById(IdRes.txt_best_attempt);
        firstAttemptText = (TextView) findViewById(IdRes.txt_first_attempt);
        lastAttemptText = (TextView) findViewById(IdRes.txt_last_attempt);
        backButton = (Button) findViewById(IdRes.btn_back);
        startButton = (Button) findViewById(IdRes.btn_start);
        testInfoText = (TextView) findViewById(IdRes.txt_test_info);
        sectionText = (TextView) findViewById(IdRes.txt_section);
        footerText = (TextView) findViewById(IdRes.txt_footer);
        statusText = (TextView) findViewById(IdRes.txt_status);
        closeView = (TextView) findViewById(IdRes.txt_close);
        // The close view may be absent from the chosen layout, so its listener is attached only
        // when it exists.
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        AppUtils.styleTextView(TestWelcomeScreen.this,closeView,"~",getResources().getColor(ColorIds.close_icon),0,-1);

        if (testType.equalsIgnoreCase(TestMode.DYNAMICTEST.toString())) {
            statusText.setVisibility(View.VISIBLE);
        }
        progressBar = (ProgressBar) findViewById(IdRes.progress_countdown);
        // These locals shadow the headerText and footerText fields and bind the instruction views
        // instead; the fields keep the views bound above.
        TextView headerText = (TextView) findViewById(IdRes.txt_instructions);
        TextView footerText = (TextView) findViewById(IdRes.txt_instructions_icon);
        buttonContainer = (LinearLayout) findViewById(IdRes.layout_buttons);
        AppUtils.styleTextView(TestWelcomeScreen.this,footerText,"\u0169",Color.parseColor("#216cb5"),0,-1);
        headerText.setText(String.format(getResources().getString(RString.instructions_format), getResources().getString(RString.instructions_subject)));
    }

    /**
     * Both buttons route to onClick, which tells them apart by reference.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    /**
     * Starts the dynamic-test checks. With a network connection it hides the status line, disables
     * Start and requests a token with the stored user name and password. On success,
     * fetchConfiguration runs with the wait dialog still open. Without a network connection, only
     * the status text changes.
     */
    private void authenticateUser() {
        if (AppUtils.isNetworkConnected(this)) {
            AppUtils.showProgressDialog(getResources().getString(RString.msg_please_wait), this);
            statusText.setVisibility(View.GONE);
            startButton.setEnabled(false);
            startButton.setAlpha(0.4f);
            String username = PreferenceHelper.getString2("pref_key_user_name", "", this);
            String password = PreferenceHelper.getString2("pref_key_user_password", "", this);
            ServiceController.getInstance(this).createService().requestAuthToken(username, password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, new ResultListener() {
                @Override
                public void onSuccess(RequestInfo info) {
                    fetchConfiguration();
                }

                @Override
                public void onFailure(RequestInfo fault) {
                    AppUtils.dismissProgressDialog();
                    // The failure text travels in getUrl(). Status 600 is dropped silently, and
                    // other messages are shown as given.
                    if (fault != null && fault.getUrl() != null && !fault.getUrl().equals("")) {
                        if (fault.getStatusCode() != 600) {
                            AppUtils.showToast(TestWelcomeScreen.this, fault.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    } else {
                        AppUtils.showToast(TestWelcomeScreen.this, TestWelcomeScreen.this.getResources().getString(RString.msg_request_failed), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            });
        } else {
            statusText.setText(getResources().getString(RString.msg_no_internet));
        }
    }

    /**
     * Shows the stored score, solved count and mm:ss time left for an attempt already in the local
     * store. Open continues it in the display with rempt seconds already used. The second button
     * submits it through DialogSubmitListener, which starts the next attempt once the server
     * accepts it.
     */
    private void showTestOptionsDialog(final int remMinutes, final String downloadKey, final String currentPaperId, String score, String qSolved, String remainingTime, final int rempt) {
        final Dialog dialog = new Dialog(this, RStyle.dialog_theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.dialog_test_options);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        dialog.show();

        LinearLayout layout = (LinearLayout) dialog.findViewById(IdRes.layout_dialog_root);
        TextView text = (TextView) dialog.findViewById(IdRes.txt_dialog_title);
        TextView descText = (TextView) dialog.findViewById(IdRes.txt_dialog_desc);
        TextView mTxtAttemptHeader = (TextView) dialog.findViewById(IdRes.txt_attempt_header);
        TextView mTxtAttemptScore = (TextView) dialog.findViewById(IdRes.txt_attempt_score);
        mTxtAttemptScore.setText(score);

        TextView mTxtSolvedHeader = (TextView) dialog.findViewById(IdRes.txt_solved_header);
        TextView mTxtSolvedCount = (TextView) dialog.findViewById(IdRes.txt_solved_count);
        mTxtSolvedCount.setText(qSolved);

        TextView mTxtTimeHeader = (TextView) dialog.findViewById(IdRes.txt_time_header);
        TextView mTxtTimeLeft = (TextView) dialog.findViewById(IdRes.txt_time_left);
        mTxtTimeLeft.setText(remainingTime);

        Button openButton = (Button) dialog.findViewById(IdRes.btn_open);
        Button resumeButton = (Button) dialog.findViewById(IdRes.btn_resume);

        // On the last allowed attempt the submit button is hidden: with 2 finished and a maximum
        // of 3, 2 + 1 = 3 hides it, leaving only Open.
        if (AppUtils.parseIntSafe(this.attemptsText.getText().toString().trim()) + 1 == this.maxAttemptNum) {
            resumeButton.setVisibility(View.GONE);
        }
        AppUtils.applyTypeface(this, text, getResources().getString(RString.font_secondary));
        AppUtils.applyTypeface(this, descText, getResources().getString(RString.font_secondary));
        AppUtils.applyTypeface(this, mTxtAttemptHeader, getResources().getString(RString.font_secondary));
        AppUtils.applyTypeface(this, mTxtAttemptScore, getResources().getString(RString.font_secondary));
        AppUtils.applyTypeface(this, mTxtSolvedHeader, getResources().getString(RString.font_secondary));
        AppUtils.applyTypeface(this, mTxtSolvedCount, getResources().getString(RString.font_secondary));
        AppUtils.applyTypeface(this, mTxtTimeHeader, getResources().getString(RString.font_secondary));
        AppUtils.applyTypeface(this, mTxtTimeLeft, getResources().getString(RString.font_secondary));
        AppUtils.applyTypeface(this, openButton, getResources().getString(RString.font_secondary));
        AppUtils.applyTypeface(this, resumeButton, getResources().getString(RString.font_secondary));

        AppUtils.setPressableBackground(this, openButton, 1, ColorIds.dialog_button_primary, ColorIds.dialog_button_primary_pressed, ColorIds.dialog_button_secondary, ColorIds.dialog_button_secondary_pressed);
        AppUtils.setPressableBackground(this, resumeButton, 1, ColorIds.dialog_button_secondary, ColorIds.dialog_button_secondary, ColorIds.dialog_button_secondary_pressed, ColorIds.dialog_button_secondary_pressed);

        layout.setBackground(AppUtils.createRoundedDrawable(Color.WHITE, new float[]{8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f}, 1, Color.GRAY));


        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openDisplayActivity(downloadKey, currentPaperId, rempt);
            }
        });
        resumeButton.setOnClickListener(new DialogSubmitListener(this,downloadKey, rempt, dialog));
    }

    /**
     * Reports a test_taken event to both analytics services, then opens the normal test display
     * and finishes this screen. Duration is passed in minutes here, while the dynamic displays get
     * seconds.
     */
    private void openTestDisplay(int duration) {
        try {
            Bundle params = new Bundle();
            String email = AppUtils.getEmailId(TestWelcomeScreen.this);
            params.putString("af_customer_user_id", AppUtils.getUserCode(TestWelcomeScreen.this));
            // The email is masked by replacing its first four characters with xxxx. A shorter or
            // missing email throws, and the empty catch then skips both events, but the test still
            // opens.
            params.putString("user_email", "xxxx" + email.substring(4));
            params.putString("category_name", PreferenceHelper.getString2("pref_key_user_course_category_name", "", TestWelcomeScreen.this));
            params.putString("course_selected", PreferenceHelper.getString2("pref_uservo_productvo_coursename", "", TestWelcomeScreen.this));
            params.putString("test_name", testDisplayName);
            Bundle gaParams = new Bundle();
            gaParams.putString("af_customer_user_id", AppUtils.getUserCode(TestWelcomeScreen.this));
            gaParams.putString("user_email", "xxxx" + email.substring(4));
            gaParams.putString("category_name", PreferenceHelper.getString2("pref_key_user_course_category_name", "", TestWelcomeScreen.this));
            gaParams.putString("course_selected", PreferenceHelper.getString2("pref_uservo_productvo_coursename", "", TestWelcomeScreen.this));
            gaParams.putString("test_name", testDisplayName);
            // isTextSolution is a Boolean. If it is still null, the unboxing throws inside the try
            // and the events are skipped.
            if (this.isTextSolution) {
                params.putString("action_performed", "test_solution_viewed");
                gaParams.putString("action_performed", "test_solution_viewed");
            } else {
                params.putString("action_performed", "test_started");
                gaParams.putString("action_performed", "test_started");
            }
            AppUtils.sendAppsFlyerEvent(TestWelcomeScreen.this, params, "test_taken");
            AppUtils.sendFirebaseEvent(TestWelcomeScreen.this, gaParams, "test_taken");

        } catch (Exception e) {
        }

        Intent intent = new Intent(TestWelcomeScreen.this, TestDisplayActivity.class);
        intent.putExtra("QuestionCode", questionCode);
        intent.putExtra("Duration", duration);
        intent.putExtra("isTest", isTest);
        intent.putExtra("TestCode", testCode);
        intent.putExtra("ProductContentCode", productContentCode);
        intent.putExtra("NoofQuestion", noOfQuestions);
        intent.putExtra("TotalMarks", totalMarks);
        intent.putExtra("testTypeCode", testTypeCode);
        intent.putExtra("isAvSolution", isAvSolution);
        intent.putExtra("isTextSolution", isTextSolution);
        intent.putExtra("testDisplayName", testDisplayName);
        intent.putExtra("solutionStatus", solutionStatus);
        // noofattempts is the finished count here, not count + 1 as in the dynamic displays.
        intent.putExtra("noofattempts", AppUtils.parseIntSafe(attemptsText.getText().toString().trim()));
        intent.putExtra("isRandom", isRandom);
        TestWelcomeScreen.this.startActivity(intent);
        TestWelcomeScreen.this.finish();
    }

    /**
     * Opens the dynamic test display for the attempt named by keyCode and paperID: the OMR screen
     * with the stored PDF for single-page tests, the question screen otherwise. Both get the
     * duration in seconds, the next attempt number, the raw count as app, and reminaing as seconds
     * already spent. This screen finishes afterwards.
     */
    private void openDisplayActivity(String keyCode, String paperID, int reminaing) {

        if (isOmrTest) {
            try {
                Bundle params = new Bundle();
                String email = AppUtils.getEmailId(TestWelcomeScreen.this);
                params.putString("af_customer_user_id", AppUtils.getUserCode(TestWelcomeScreen.this));
                params.putString("user_email", "xxxx" + email.substring(4));
                params.putString("category_name", PreferenceHelper.getString2("pref_key_user_course_category_name", "", TestWelcomeScreen.this));
                params.putString("course_selected", PreferenceHelper.getString2("pref_uservo_productvo_coursename", "", TestWelcomeScreen.this));
                params.putString("test_name", testDisplayName);
                // Boolean.TRUE.equals tolerates a null flag, which dynamic tests keep because
                // populateTestInfo sets it only for normal tests.
                if (Boolean.TRUE.equals(this.isTextSolution)) {
                    params.putString("action_performed", "test_solution_viewed");
                } else {
                    params.putString("action_performed", "test_started");
                }
                AppUtils.sendAppsFlyerEvent(TestWelcomeScreen.this, params, "test_taken");
                AppUtils.sendFirebaseEvent(TestWelcomeScreen.this, params, "test_taken");
            } catch (Exception e) {
            }

            Intent intent = new Intent(TestWelcomeScreen.this, DynamicTestOMRActivity.class);
            // Same PDF path that TestDataFetchTask downloads to and that fetchConfiguration
            // checks.
            intent.setData(Uri.fromFile(new File(TestWelcomeScreen.this.getExternalFilesDir(null) + File.separator +
                    AppUtils.getUserCode(this) + File.separator + onlineAssignmentId + File.separator + onlineAssignmentId + ".pdf")));
            intent.putExtra("QuestionCode", questionCode);
            intent.putExtra("Duration", this.durationMinutes * 60);
            intent.putExtra("isTest", isTest);
            intent.putExtra("TestCode", testCode);
            intent.putExtra("ProductContentCode", productContentCode);
            intent.putExtra("NoofQuestion", noOfQuestions);
            intent.putExtra("TotalMarks", totalMarks);
            intent.putExtra("testTypeCode", testTypeCode);
            intent.putExtra("isAvSolution", isAvSolution);
            intent.putExtra("isTextSolution", true);
            intent.putExtra("testDisplayName", testDisplayName);
            intent.putExtra("solutionStatus", solutionStatus);
            intent.putExtra("noofattempts", Integer.parseInt(attemptsText.getText().toString().trim()) + 1);

            intent.putExtra("app", attemptsText.getText().toString().trim());
            intent.putExtra("AppliedTemplate", appliedTemplate);
            intent.putExtra("testStartedDeviceID", keyCode);
            intent.putExtra("testStartedPaperID", paperID);
            intent.putExtra("onlineAssignmentId", onlineAssignmentId);
            intent.putExtra("lapsedTime", reminaing);
            intent.putExtra("IsShowOMR", showOmr);
            TestWelcomeScreen.this.startActivity(intent);
        } else {
            try {
                Bundle params = new Bundle();
                String email = AppUtils.getEmailId(TestWelcomeScreen.this);
                params.putString("af_customer_user_id", AppUtils.getUserCode(TestWelcomeScreen.this));
                params.putString("user_email", "xxxx" + email.substring(4));
                params.putString("category_name", PreferenceHelper.getString2("pref_key_user_course_category_name", "", TestWelcomeScreen.this));
                params.putString("course_selected", PreferenceHelper.getString2("pref_uservo_productvo_coursename", "", TestWelcomeScreen.this));
                params.putString("test_name", testDisplayName);
                if (Boolean.TRUE.equals(this.isTextSolution)) {
                    params.putString("action_performed", "test_solution_viewed");
                } else {
                    params.putString("action_performed", "test_started");
                }
                AppUtils.sendAppsFlyerEvent(TestWelcomeScreen.this, params, "test_taken");
                AppUtils.sendFirebaseEvent(TestWelcomeScreen.this, params, "test_taken");
            } catch (Exception e) {
            }

            Intent intent = new Intent(TestWelcomeScreen.this, DynamicTestDisplayActivity.class);
            intent.setData(Uri.fromFile(new File("mnt/sdcard/2016.pdf")));
            intent.putExtra("QuestionCode", questionCode);
            intent.putExtra("Duration", this.durationMinutes * 60);
            intent.putExtra("isTest", isTest);
            intent.putExtra("TestCode", testCode);
            intent.putExtra("ProductContentCode", productContentCode);
            intent.putExtra("NoofQuestion", noOfQuestions);
            intent.putExtra("TotalMarks", totalMarks);
            intent.putExtra("testTypeCode", testTypeCode);
            intent.putExtra("isAvSolution", isAvSolution);
            intent.putExtra("isTextSolution", true);
            intent.putExtra("testDisplayName", testDisplayName);
            intent.putExtra("solutionStatus", solutionStatus);
            intent.putExtra("noofattempts", Integer.parseInt(attemptsText.getText().toString().trim()) + 1);

            intent.putExtra("app", attemptsText.getText().toString().trim());
            intent.putExtra("AppliedTemplate", appliedTemplate);
            intent.putExtra("testStartedDeviceID", keyCode);
            intent.putExtra("testStartedPaperID", paperID);
            intent.putExtra("onlineAssignmentId", onlineAssignmentId);
            intent.putExtra("lapsedTime", reminaing);
            intent.putExtra("isRandom", isRandom);
            TestWelcomeScreen.this.startActivity(intent);
        }

        TestWelcomeScreen.this.finish();
    }

    /**
     * Shows the start date and a live hh:mm:ss countdown to it, refreshing every 500 ms, and fills
     * progressBar with the share of the wait already passed. Start is enabled only in onFinish.
     * The timer is kept in cTimer so onDestroy can cancel it.
     */
    private void startCountdown(final Date date, final long duration) {
        statusText.setVisibility(View.VISIBLE);
        SimpleDateFormat sdd = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        SimpleDateFormat sdd2 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);

        final String date1 = sdd.format(date) + " at " + sdd2.format(date);

        cTimer = new CountDownTimer(duration, 500) {
            public void onTick(long millisUntilFinished) {
                // Progress is the fraction elapsed: with 3,600,000 ms in total and 1,800,000 left,
                // 100 × 0.5 = 50.
                progressBar.setProgress((int) (100d * ((duration - millisUntilFinished) / (double) duration)));
                // Hours are not wrapped, so 5,025,000 ms shows 01:23:45 and a wait of over a day
                // shows 24 or more hours.
                long second = (millisUntilFinished / 1000) % 60;
                long minute = (millisUntilFinished / (1000 * 60)) % 60;
                long hour = (millisUntilFinished / (1000 * 60 * 60));

                statusText.setText(String.format(getResources().getString(RString.msg_test_starts_in), date1, String.format("%02d:%02d:%02d", hour, minute, second)));
            }

            public void onFinish() {
                startButton.setEnabled(true);
                startButton.setAlpha(1.0f);
            }
        };
        cTimer.start();
    }

    /**
     * Builds the screen in a fixed order: window feature and layout, test type, views, intent
     * extras, then labels, orientation, listeners and fonts. Dynamic tests then go on to
     * authenticateUser.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(BoolRes.enable_crash_handler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Phones get the mobile layout and other devices the portrait or landscape one, matching
        // configureWindow's orientation choice.
        if (AppUtils.isMobileUserAgent(this))
            setContentView(LayoutIds.activity_test_welcome_mobile);
        else if (AppUtils.isPortraitMode(this))
            setContentView(LayoutIds.activity_test_welcome_portrait);
        else
            setContentView(LayoutIds.activity_test_welcome);

        // Read before bindViews, which depends on it.
        testType = PreferenceHelper.getString2("pref_key_test_type", TestMode.NORMAL.toString(), this);

        bindViews();
        Bundle getBundle = this.getIntent().getExtras();
        if (getBundle != null) {
            testDisplayName = getBundle.getString("testDisplayName");
            chapterCode = getBundle.getString("ChapterCode");
            contentTypeCode = getBundle.getString("ContentTypeCode");
            testCode = getBundle.getString("TestCode");
            productContentCode = getBundle.getString("ProductContentCode");
            durationMinutes = getBundle.getInt("Duration");
            isTest = getBundle.getBoolean("isTest");
            noOfQuestions = getBundle.getString("NoofQuestion");
            testCategory = getBundle.getString("TestCategory");
            testTypeCode = getBundle.getString("testTypeCode");
            timeTableId = getBundle.getString("TimeTableId");
            solutionStatus = getBundle.getString("solutionStatus");
            isQuestionChanged = getBundle.getBoolean("isquestionChanged");

            // Dynamic tests take their attempt labels, marks and schedule from the launching
            // intent rather than the database.
            if (testType.equalsIgnoreCase(TestMode.DYNAMICTEST.toString())) {
                attemptsText.setText("" + getBundle.getInt("attempts"));
                bestAttemptText.setText(getBundle.getString("bestAttempt"));
                firstAttemptText.setText(getBundle.getString("firstAttempt"));
                lastAttemptText.setText(getBundle.getString("lastAttempt"));
                appliedTemplate = getBundle.getBoolean("AppliedTemplate");
                totalMarks = getBundle.getString("TotalMarks");
                onlineAssignmentId = getBundle.getInt("onlineStudentAssignmentID");
                testPaperId = getBundle.getInt("testPaperID");
                // An empty or missing test ID becomes 0, so parseInt does not throw.
                String testIdStr = TextUtils.isEmpty(getBundle.getString("testID")) ? "0" : getBundle.getString("testID");
                testId = Integer.parseInt(testIdStr);
                startDateTime = getBundle.getString("startDateTime");
                endDateTime = getBundle.getString("endDateTime");
                maxAttemptNum = getBundle.getInt("maxAttemptNum");
                showOmr = getBundle.getBoolean("IsShowEOMR");
                isOmrTest = getBundle.getBoolean("IsShowQuestionInSinglePage");
                isRandom = getBundle.getBoolean("isRandom");
                Log.d("SAN", "mIsRandom--->" + isRandom);
                // Read once here; the download steps in this class do not refresh it.
                isOfflineAvailable = RoboAssesDatabaseController.getInstance(this).getAssessment(getResources().getString(RString.assessment_db_name)).isQuestionsDownloaded(onlineAssignmentId);
            }
        }

        populateTestInfo();
        configureWindow();
        setClickListeners();
        applyTextStrings();

        if (testType.equalsIgnoreCase(TestMode.DYNAMICTEST.toString())) {
            authenticateUser();
        }
    }

    /**
     * Closes the shared wait dialog and stops the countdown, so no tick updates views of a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        AppUtils.dismissProgressDialog();
        if (cTimer != null) {
            cTimer.cancel();
        }

        super.onDestroy();
    }

    /**
     * Scans installed apps for those with a running process other than this app and collects each
     * as a RunningAppInfo. If any is found, it sets pref_key_killapp_popup_show. The pre- and
     * post-steps lock Start during the scan, and the post-step then runs handleStartClick whatever
     * the result.
     */
    public class AppSizeLoaderTask extends AsyncTask<Void, Void, ArrayList<RunningAppInfo>> {

        @Override
        protected ArrayList<RunningAppInfo> doInBackground(Void... params) {
            ArrayList<RunningAppInfo> res = new ArrayList<>();
            List<ApplicationInfo> packages;
            PackageManager pm;
            pm = getPackageManager();
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_UNINSTALLED_PACKAGES);
            for (ApplicationInfo packageInfo : packages) {
                // Running processes are fetched again for every installed package. A package
                // matches when its process name equals a running process's name.
                List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
                if (appProcesses != null && appProcesses.size() > 0) {
                    final RunningAppInfo appInfo = new RunningAppInfo();

                    for (final ActivityManager.RunningAppProcessInfo process : appProcesses) {
                        // Packages without a process name cannot match, so every process is
                        // skipped for them.
                        if (packageInfo.processName == null) continue;

                        if (process.processName != null) {
                            if (packageInfo.processName.equals(process.processName) && !packageInfo.processName.equalsIgnoreCase(getPackageName())) {
                                appInfo.setAppInfo(packageInfo);
                                appInfo.setProcess(process);
                                try {
                                    Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                                    // getPackageSizeInfo is looked up by reflection, and a failure
                                    // only prints a stack trace, so the app is still listed
                                    // without a size. The size arrives through the observer,
                                    // possibly after this method has returned.
                                    getPackageSizeInfo.invoke(pm, packageInfo.packageName,
                                            new IPackageStatsObserver.Stub() {
                                                @Override
                                                public void onGetStatsCompleted(PackageStats pStats, boolean ssucceeded) {
                                                    String strSize;
                                                    long cacheSize = pStats.cacheSize;
                                                    long dataSize = pStats.dataSize;
                                                    long codeSize = pStats.codeSize;

                                                    // Total size is cache, data and code bytes added
                                                    // together, then formatted in short form.
                                                    long totalSize = cacheSize + dataSize + codeSize;
                                                    strSize = Formatter.formatShortFileSize(TestWelcomeScreen.this, totalSize);

                                                    Log.d("SAN", "process.packageName->" + process.processName + "|" + cacheSize + "|" + codeSize + "|" + dataSize + "|strSize-->" + strSize);
                                                    appInfo.setSize(strSize);
                                                }
                                            });
                                } catch (Exception ignore) {
                                    ignore.printStackTrace();
                                }
                                // Stops at the first matching process, so each package is added at
                                // most once.
                                break;
                            }
                        }
                    }

                    if (appInfo.getAppInfo() != null)
                        res.add(appInfo);

                }
            }
            if (res.size() > 0) {
                PreferenceHelper.putBoolean2("pref_key_killapp_popup_show", true, TestWelcomeScreen.this);
            }

            return res;
        }

        @Override
        protected void onPostExecute(ArrayList<RunningAppInfo> runningAppInfos) {
            super.onPostExecute(runningAppInfos);
            AppUtils.dismissProgressDialog();

            startButton.setEnabled(true);
            startButton.setFocusableInTouchMode(true);
            startButton.setFocusable(true);
            if (PreferenceHelper.getBoolean2("pref_key_killapp_popup_show", true, TestWelcomeScreen.this)) {
                killAppPopupShown.booleanValue();
            }
            // Continues the tap that started the scan, now that Start is enabled again.
            handleStartClick();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(RString.msg_checking_running_apps), TestWelcomeScreen.this);
            startButton.setEnabled(false);
            startButton.setFocusableInTouchMode(false);
            startButton.setFocusable(false);
        }
    }

    /**
     * Confirm handler for the single-button dialogs given this screen as callback. It marks the
     * popup as shown, clears the show flag and frees runningTask for a later scan.
     */
    @Override
    public void onConfirm(Object result) {
        killAppPopupShown = true;
        PreferenceHelper.putBoolean2("pref_key_killapp_popup_show", false, TestWelcomeScreen.this);
        runningTask = null;
    }

    @Override
    public void onSuccess(RequestInfo serviceInfo) {
        // The endpoint type travels in getBody(). An empty reply body closes the progress dialog
        // with a message; any endpoint not listed is ignored. Parsing and database writes happen in TestDataFetchTask off the
        // main thread.
        ApiEndpoint serviceType = serviceInfo.getBody();

        if (serviceInfo.getUrl() != null && !serviceInfo.getUrl().equals("")) {
            switch (serviceType) {
                case USER_TEST_QUESTION_DETAILS:
                case DYNAMIC_TEST_QUESTION_DETAILS:
                case DYNAMIC_GET_EXISTING_FIRST_LAST_DATA:
                case USER_SEND_DYNAMIC_TEST_DETAILS:
                case USER_SEND_OMR_DYNAMIC_TEST_DETAILS:
                case DYNAMIC_TEST_OMR_QUESTION_DETAILS: {
                    TestDataFetchTask task = new TestDataFetchTask(serviceType);
                    task.execute(serviceInfo);
                    break;
                }
            }
        } else {
            AppUtils.dismissProgressDialog();
            AppUtils.showToast(TestWelcomeScreen.this, getResources().getString(RString.msg_request_failed), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Status 600 only closes the wait dialog. Other faults show their text, or the generic
     * failed-request message when none came.
     */
    @Override
    public void onFailure(RequestInfo fault) {
        AppUtils.dismissProgressDialog();
        String message = "";
        if (fault != null && fault.getUrl() != null && !fault.getUrl().equals("")) {
            if (fault.getStatusCode() == 600) {
                return;
            } else {
                message = fault.getUrl();
            }
        } else {
            message = getResources().getString(RString.msg_request_failed);
        }

        AppUtils.showToast(this, message, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * When the button row is visible, Start acts at once. Otherwise the first tap runs the
     * running-app scan, and further taps are ignored until runningTask is cleared.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == startButton) {
            if (buttonContainer.getVisibility() == View.VISIBLE) {
                handleStartClick();
            } else {
                if (runningTask == null) {
                    runningTask = new AppSizeLoaderTask();
                    runningTask.execute();
                }
            }
        }
    }

    /**
     * Handles one service reply in two stages. doInBackground stores downloaded questions, parses
     * existing attempt data or saves a created attempt; onPostExecute then picks the next step for
     * the same endpoint on the main thread. Only the first/last data case passes a result, the
     * download key, between the stages.
     */
    public class TestDataFetchTask extends AsyncTask<RequestInfo, Void, Object> {
        ApiEndpoint taskType;


        public TestDataFetchTask(ApiEndpoint type) {
            this.taskType = type;
        }

        @Override
        protected Object doInBackground(RequestInfo... params) {
            String deviceCode = "";
            switch (taskType) {
                case USER_TEST_QUESTION_DETAILS:
                case DYNAMIC_TEST_QUESTION_DETAILS:
                case DYNAMIC_TEST_OMR_QUESTION_DETAILS: {

                    NotificationResponse dynamicTestResponse = (NotificationResponse) params[0];
                    Log.e("JDOE", "doInBackground: GenericServiceResponse   -----> " + params[0]);
                    ContentSyncHandler contentSyncHandler = new ContentSyncHandler();

                    // For question endpoints, getUrl() is the source path, and the two message
                    // fields give the paper code and the user type (0 when missing).
                    String path = params[0].getUrl();
                    String questionPaperCode = dynamicTestResponse.getResponseMessageTypeOne();
                    String userType = "0";
                    if (!TextUtils.isEmpty(dynamicTestResponse.getResponseMessageTypeTwo())) {
                        userType = dynamicTestResponse.getResponseMessageTypeTwo();
                    }
                    // In the OMR case, the returned value is the location the PDF is then
                    // downloaded from.
                    String saveInDirectory = contentSyncHandler.saveQuestionData(path, questionPaperCode, Integer.parseInt(userType), taskType, isRandom, TestWelcomeScreen.this);
                    if (taskType == ApiEndpoint.DYNAMIC_TEST_OMR_QUESTION_DETAILS) {
                        File file = new File(TestWelcomeScreen.this.getExternalFilesDir(null) + File.separator +
                                AppUtils.getUserCode(TestWelcomeScreen.this) + File.separator + onlineAssignmentId + File.separator + onlineAssignmentId + ".pdf");

                        boolean isPdfDownloaded = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).isPdfSaved(onlineAssignmentId);
                        if (!file.exists()) {
                            isPdfDownloaded = false;
                        }

                        if (getResources().getBoolean(BoolRes.enable_debug_logs)) {
                            Log.d("SAN", "isPdfDownloaded-->" + isPdfDownloaded);
                        }

                        // The PDF is fetched only if the flag is unset or the file is gone. The
                        // flag is set only when the download does not return fail.
                        if (!isPdfDownloaded) {
                            String pdfDirectory = TestWelcomeScreen.this.getExternalFilesDir(null) + File.separator +
                                    AppUtils.getUserCode(TestWelcomeScreen.this) + File.separator + onlineAssignmentId + File.separator;
                            String download = AppUtils.downloadFileWithAuth(saveInDirectory, onlineAssignmentId + ".pdf", pdfDirectory, "");
                            if (!download.equals("fail")) {
                                //update in database
                                RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).markPdfDownloaded(onlineAssignmentId);
                            }
                        }
                    }
                    break;
                }
                case DYNAMIC_GET_EXISTING_FIRST_LAST_DATA:
                    deviceCode = PreferenceHelper.getString2("pref_key_device_code", "", TestWelcomeScreen.this);
                    // Its result is cast to String in onPostExecute and read as a download key:
                    // WEB, a key with a device part, or empty.
                    return new TestDataParser().parseAttempts(TestWelcomeScreen.this, params[0].getUrl(), deviceCode, isOmrTest);

                case USER_SEND_DYNAMIC_TEST_DETAILS:
                case USER_SEND_OMR_DYNAMIC_TEST_DETAILS:
                    TestSummary testSummary = new TestSummary();
                    testSummary.setOnlineStudentAssignmentId(onlineAssignmentId);
                    testSummary.setTestId(testId);
                    testSummary.setTestCode(testCode);
                    // Best and first marks come from the launching intent, or 0 when absent.
                    if (TestWelcomeScreen.this.getIntent().getExtras() != null && TestWelcomeScreen.this.getIntent().getExtras().containsKey("bestAttempt"))
                        testSummary.setBestAttemptMarks(TestWelcomeScreen.this.getIntent().getExtras().getString("bestAttempt"));
                    else
                        testSummary.setBestAttemptMarks("0");

                    if (TestWelcomeScreen.this.getIntent().getExtras() != null && TestWelcomeScreen.this.getIntent().getExtras().containsKey("firstAttempt"))
                        testSummary.setFirstAttemptMarks(TestWelcomeScreen.this.getIntent().getExtras().getString("firstAttempt"));
                    else
                        testSummary.setFirstAttemptMarks("0");

                    DynamicTestResponse serviceInfo = (DynamicTestResponse) params[0];
                    try {
                        JSONObject object = new JSONObject(serviceInfo.getUrl());
                        // The attempt is saved only when the reply names its assignment paper ID.
                        // Otherwise, or on any parse error, nothing is stored, but the follow-up
                        // still runs.
                        if (AppUtils.hasJsonKey(object, "OnlineStudentAssignmentPaperID")) {
                            String onlineStudentAssignmentPaperId = object.getString("OnlineStudentAssignmentPaperID");
                            ArrayList<TestAttempt> testAttemptList = new ArrayList<>();
                            TestAttempt testAttempt = serviceInfo.getDynamicTestIndividualVo();
                            testAttempt.setOnlineStudentAssignmentPaperID(onlineStudentAssignmentPaperId);
                            testAttempt.setIsShowQuestionInSinglePage(isOmrTest);
                            testAttemptList.add(testAttempt);

                            // Answers are gathered by test code, the attempt's unique ID and the
                            // new paper ID, then saved together with the summary and the attempt.
                            ArrayList<QuestionResponse> questAttept = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).getQuestionAttempts(String.valueOf(testCode), serviceInfo.getDynamicTestIndividualVo().getDeviceUniqueID(), onlineStudentAssignmentPaperId);

                            RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).saveTestResult(testSummary, testAttemptList, questAttept);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object status) {
            // Only the OMR branch of the first/last case uses this flag.
            boolean isPdfDownloaded = false;
            switch (taskType) {
                // Normal-test download: re-reads the paper and opens the display if its questions
                // are now stored; otherwise a toast says which part is missing.
                case USER_TEST_QUESTION_DETAILS: {
                    AppUtils.dismissProgressDialog();
                    String db = AppUtils.getDbName(TestWelcomeScreen.this);

                    TestPaper testPaper = DatabaseController.getInstance(TestWelcomeScreen.this).getDatabase(db, false).getTestPaper(String.valueOf(testCode));
                    if (testPaper != null) {
                        questionCode = testPaper.getPaperQuestionCode();
                        totalMarks = testPaper.getPaperTotalMarks();
                        isAvSolution = testPaper.isAVSolution();
                        isTextSolution = testPaper.isTextSolution();
                    }
                    if (!TextUtils.isEmpty(questionCode)) {
                        List<Question> questions = DatabaseController.getInstance(TestWelcomeScreen.this).getDatabase(db, false).getQuestionsByPaper(questionCode);
                        if (questions.size() > 0) {
                            try {
                                Bundle params = new Bundle();
                                String email = AppUtils.getEmailId(TestWelcomeScreen.this);
                                params.putString("af_customer_user_id", AppUtils.getUserCode(TestWelcomeScreen.this));
                                params.putString("user_email", "xxxx" + email.substring(4));
                                params.putString("category_name", PreferenceHelper.getString2("pref_key_user_course_category_name", "", TestWelcomeScreen.this));
                                params.putString("course_selected", PreferenceHelper.getString2("pref_uservo_productvo_coursename", "", TestWelcomeScreen.this));
                                params.putString("test_name", testDisplayName);
                                if (isTextSolution) {
                                    params.putString("action_performed", "test_solution_viewed");
                                } else {
                                    params.putString("action_performed", "test_started");
                                }
                                AppUtils.sendAppsFlyerEvent(TestWelcomeScreen.this, params, "test_taken");
                                AppUtils.sendFirebaseEvent(TestWelcomeScreen.this, params, "test_taken");
                            } catch (Exception e) {
                            }
                            Intent intent = new Intent(TestWelcomeScreen.this, TestDisplayActivity.class);
                            intent.putExtra("QuestionCode", questionCode);
                            intent.putExtra("Duration", durationMinutes);
                            intent.putExtra("isTest", isTest);
                            intent.putExtra("TestCode", testCode);
                            intent.putExtra("ProductContentCode", productContentCode);
                            intent.putExtra("NoofQuestion", noOfQuestions);
                            intent.putExtra("TotalMarks", totalMarks);
                            intent.putExtra("testTypeCode", testTypeCode);
                            intent.putExtra("isAvSolution", isAvSolution);
                            intent.putExtra("isTextSolution", isTextSolution);
                            intent.putExtra("testDisplayName", testDisplayName);
                            intent.putExtra("solutionStatus", solutionStatus);
                            intent.putExtra("noofattempts", AppUtils.parseIntSafe(attemptsText.getText().toString().trim()));
                            intent.putExtra("isRandom", isRandom);
                            TestWelcomeScreen.this.startActivity(intent);
                            TestWelcomeScreen.this.finish();
                            // Within this class, only this normal-test download path calls
                            // decrementAttemptCount.
                            decrementAttemptCount();
                        } else {
                            AppUtils.showToast(TestWelcomeScreen.this, TestWelcomeScreen.this.getString(RString.msg_questions_not_found), Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);
                        }
                    } else {
                        AppUtils.showToast(TestWelcomeScreen.this, TestWelcomeScreen.this.getString(RString.msg_question_code_not_found), Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);
                    }
                    return;
                }

                case DYNAMIC_TEST_QUESTION_DETAILS: {
                    // Marks the questions as stored. A label other than the download label means
                    // this was not a pre-start download, so the attempt starts at once.
                    RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).markQuestionsDownloaded(onlineAssignmentId);
                    if (!startButton.getText().toString().equals(getResources().getString(RString.btn_download_test))) {
                        startTest(true);
                        return;
                    }
                    break;
                }
                // OMR papers are flagged by markPdfDownloaded in the background stage instead.
                case DYNAMIC_TEST_OMR_QUESTION_DETAILS: {
                    if (!startButton.getText().toString().equals(getResources().getString(RString.btn_download_test))) {
                        startTest(true);
                        return;
                    }
                    break;
                }
                case DYNAMIC_GET_EXISTING_FIRST_LAST_DATA: {
                    String downloadKey = (String) status;
                    if (!TextUtils.isEmpty(downloadKey)) {
                        // WEB gets the started-elsewhere alert, and the flow stops there.
                        if (downloadKey.equals("WEB")) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showSingleButtonDialog(bestAttemptText,TestWelcomeScreen.this, "Alert", getResources().getString(RString.msg_test_started_elsewhere), TestWelcomeScreen.this);
                        } else {
                            String downkey = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).getDownloadKey(onlineAssignmentId);
                            if (!TextUtils.isEmpty(downkey)) {
                                String deviceid = PreferenceHelper.getString2("pref_key_device_code", "", TestWelcomeScreen.this);
                                // Index 1 after splitting on _ is the device code that startTest
                                // appended to the unique ID. Only a match with this device
                                // continues, and a key without _ leads to no action.
                                String[] deviceStr = downkey.split("_");
                                if (deviceStr != null && deviceStr.length > 1) {
                                    if (deviceid.equalsIgnoreCase(deviceStr[1])) {
                                        startTest(true);
                                    } else {
                                        AppUtils.dismissProgressDialog();
                                        AppUtils.showSingleButtonDialog(bestAttemptText,TestWelcomeScreen.this, "Alert", getResources().getString(RString.msg_test_started_elsewhere), TestWelcomeScreen.this);
                                    }
                                }
                            } else {
                                String[] deviceStr = downloadKey.split("_");
                                if (deviceStr != null && deviceStr.length > 1) {
                                    String deviceid = deviceStr[1];
                                    String currentDeviceID = PreferenceHelper.getString2("pref_key_device_code", "", TestWelcomeScreen.this);
                                    if (currentDeviceID.equalsIgnoreCase(deviceid)) {
                                        // Same device but no local key: questions are downloaded
                                        // unless already stored, in which case nothing more
                                        // happens here.
                                        if (!isOfflineAvailable) {
                                            ServiceController.getInstance(TestWelcomeScreen.this).createService().downloadQuestions("Downloading Test  1 of 1", String.valueOf(testCode), String.valueOf(onlineAssignmentId), ApiEndpoint.DYNAMIC_TEST_QUESTION_DETAILS, TestWelcomeScreen.this);
                                        }
                                    } else {
                                        AppUtils.dismissProgressDialog();
                                        AppUtils.showSingleButtonDialog(bestAttemptText,TestWelcomeScreen.this, "Alert", getResources().getString(RString.msg_test_started_elsewhere), TestWelcomeScreen.this);
                                    }
                                }
                            }
                        }
                    } else if (!isOmrTest) {
                        // With no download key, non-OMR tests download or start, while OMR tests
                        // below check the PDF the same way fetchConfiguration does.
                        if (!isOfflineAvailable) {
                            ServiceController.getInstance(TestWelcomeScreen.this).createService().downloadQuestions("Downloading Test  1 of 1", String.valueOf(testCode), String.valueOf(onlineAssignmentId), ApiEndpoint.DYNAMIC_TEST_QUESTION_DETAILS, TestWelcomeScreen.this);
                        } else {
                            startTest(true);
                        }
                    } else {
                        File file = new File(TestWelcomeScreen.this.getExternalFilesDir(null) + File.separator +
                                AppUtils.getUserCode(TestWelcomeScreen.this) + File.separator + onlineAssignmentId + File.separator + onlineAssignmentId + ".pdf");
                        boolean isPdfSaved = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).isPdfSaved(onlineAssignmentId);

                        if (file.exists()) {
                            isPdfDownloaded = isPdfSaved;
                        }

                        if (getResources().getBoolean(BoolRes.enable_debug_logs)) {
                            Log.d("SAN", "isPdfDownloaded-->" + isPdfDownloaded);
                        }

                        if (!isPdfDownloaded) {
                            ServiceController.getInstance(TestWelcomeScreen.this).createService().downloadOmrQuestions("Downloading Test  1 of 1", String.valueOf(testCode), String.valueOf(onlineAssignmentId), ApiEndpoint.DYNAMIC_TEST_OMR_QUESTION_DETAILS, TestWelcomeScreen.this);
                        } else {
                            startTest(true);
                        }
                    }
                    return;
                }
                case USER_SEND_DYNAMIC_TEST_DETAILS:
                case USER_SEND_OMR_DYNAMIC_TEST_DETAILS: {
                    // Looks up the keys for attempt count + 1, the one startTest just created, and
                    // opens it with no time used.
                    String attmeptedID = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).getTestRecordKey(Integer.parseInt(attemptsText.getText().toString().trim()) + 1, onlineAssignmentId);
                    String keyString = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).getAssessment(getResources().getString(RString.assessment_db_name)).getPaperKey(Integer.parseInt(attemptsText.getText().toString().trim()) + 1, onlineAssignmentId);
                    AppUtils.dismissProgressDialog();
                    openDisplayActivity(attmeptedID, keyString, 0);
                    return;
                }
                default:
                    return;
            }
            // paper downloaded ahead of the start time: wait for the countdown
            startButton.setEnabled(false);
            startButton.setAlpha(0.5f);
            // Replacing the download label matters: the checks above compare the button text with
            // it, so a later question reply goes straight to startTest.
            startButton.setText(getResources().getString(RString.btn_test_downloaded));
            AppUtils.dismissProgressDialog();
            AppUtils.showToast(TestWelcomeScreen.this, getResources().getString(RString.msg_test_downloaded), Toast.LENGTH_LONG, Gravity.CENTER);
            // startTime and serverTime come from fetchConfiguration, so the length is measured
            // from that reply's server time, less the time elapsed since it arrived.
            startCountdown(startTime, startTime.getTime() - serverTime.getTime() - (SystemClock.elapsedRealtime() - serverTimeReadAt));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}

/*
 * Runs a timed assessment, or a read-only review of its questions, on one screen. readTestBundle
 * takes the test settings from the bundle kept in SessionHolder. LoadTestTask then loads the
 * questions from the local assessment database into the shared SessionHolder list, builds the
 * pager, the question-number strip and the section strip, and starts the countdown unless the help
 * walkthrough must run first. Whenever the learner leaves a question, by pager, strip, drawer or
 * buttons, its time is added and its answer is written back to the database. Submitting from the
 * confirm dialog, on timeout, or after the third counted stop of the screen scores every question,
 * stores the result and opens the report screen. In review mode (isTest false) the screen shows
 * each question's correct answer and recorded time instead of answer controls.
 */
package com.quanenia.roboassessment.test;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanenia.roboassessment.dynamicTest.DynamicReportActivity;
import com.quanenia.roboassessment.dynamicTest.fragments.TestTemplateFragment;
import com.quanenia.roboassessment.services.AlwaysOnTop;

import app.api.ProfileStore;
import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.RoboAssesDatabaseController;
import app.data.ServiceController;
import app.model3.ContentItem;
import app.model3.Question;
import app.model3.QuestionResponse;
import app.quiz.SectionAdapter;
import app.resources.DrawableResources;
import app.resources.SessionHolder;
import app.resources.ViewIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.QuestionType;

import callbacks.ClickCallback;
import callbacks.ConfirmCallback;

import exam.ExamPagerAdapter;
import exam.GridAdapter;

import lorritra.helpscreen.HelpScreenCallback;
import lorritra.lorritra.HoloCircularProgressBar;

import res.BoolRes;
import res.ColorIds;
import res.DimenIds;
import res.IdRes;
import res.LayoutIds;
import res.RAnim;
import res.RInteger;
import res.RString;
import res.RStyle;

import com.nshmura.snappysmoothscroller.SnapType;

import app.ui.CrashHandler;

import ui.ChapterTestView;
import ui.HelpListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DynamicTestDisplayActivity extends AppCompatActivity implements View.OnClickListener, ChapterTestView, ResultListener, HelpListener, TestTemplateFragment.DrawerCallback, HelpScreenCallback {
    /**
     * Formats the finish time written with each stored result, to the minute, using the device's
     * default time zone.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    ExamPagerAdapter viewPagerAdapter;
    DrawerLayout drawerLayout;
    /**
     * Indexes into the SessionHolder question list. currentPosition is the question on screen and
     * previousPosition is the one just left. onPageSelected and onSelectionChanged move both, and
     * the save steps use previousPosition to write back the question the learner left.
     */
    int currentPosition, previousPosition;
    protected SectionAdapter sectionsAdapter;
    RecyclerView sectionsRecyclerView;
    HoloCircularProgressBar timerProgressBar;
    RelativeLayout drawerToggleLayout;
    TextView answeredIcon;
    TextView notAnsweredIcon;
    TextView notVisitedIcon;
    TextView reviewIcon;
    TextView helpButton;
    TextView titleText;
    ViewPager viewPager;
    Button submitButton;
    TextView marksLabel;
    TextView negativeMarksLabel;
    /**
     * Test settings copied from the bundle by readTestBundle, most of them passed straight on to
     * the report screen. noOfQuestion must hold an integer string, because showFinishDialog parses
     * it to work out the wrong-answer count.
     */
    String questionCode, totalMarks, noOfQuestion, testTypeCode, solutionStatus, testCode;

    LinearLayout reviewLayout;
    LinearLayout bottomLayout;
    LinearLayout contentLayout;

    /**
     * duration is the test length in seconds, since setupTimer multiplies it by 1000. lapsedTime
     * comes from the bundle and is added to duration before the total-time cap in
     * showFinishDialog. noOfAttempts is only stored and forwarded.
     */
    int onlineAssignmentId, duration, lapsedTime, noOfAttempts;
    /**
     * Wall-clock start of the current question's timing interval. saveAnsweredTime adds the time
     * since this mark to the question and then resets it.
     */
    long startTimeMillis;
    Bundle intentExtras;
    Button saveNextButton, markForReviewButton;

    String testDisplayName;
    String productContentCode;
    /**
     * Boxed because they are filled from the bundle and put into report extras. onPostExecute
     * unboxes hasTextSolution, so readTestBundle must set it before the load finishes.
     */
    Boolean hasAvSolution, hasTextSolution;
    boolean isResumed = true;

    /**
     * True for a live, timed attempt and false for reviewing one. It decides whether answers and
     * time are recorded, whether Back is blocked, and whether the review panel with correct
     * answers replaces the answer buttons.
     */
    boolean isTest;

    /**
     * Keys for this attempt's saved data. The device id scopes the saved question copy and the
     * elapsed-time record, and the paper id scopes each stored answer.
     */
    String startedDeviceId, startedPaperId;

    Boolean appliedTemplate;

    /**
     * One-based step of the help walkthrough. showHelpOverlay matches it against the HELP_
     * indexes, onHelpNext advances it, and the help button resets it to 1.
     */
    int helpStep = 1;
    private final int HELP_TEST_NAME = 1;
    /**
     * The first two steps are fixed at 1 and 2, so the variable steps set by updateHelpStepIndexes
     * begin at 3.
     */
    private final int HELP_TIMER = HELP_TEST_NAME + 1;

    // Assigned by updateHelpStepIndexes() depending on whether the sections list is shown
    private int HELP_SECTIONS;
    /**
     * Worked numbers: with the section strip visible the steps are sections 3, question numbers 4,
     * review container 5, mark for review 6, skip 7 and submit 8. With the strip hidden, question
     * numbers start at 3 and submit is 7, and HELP_SECTIONS keeps its earlier value, which is 0 if
     * the strip was never shown and is never reached by a step that starts at 1.
     */
    private int HELP_QUESTION_NO;
    private int HELP_MARK_FOR_REVIEW_CONTAINER;
    private int HELP_MARKFOR_REVIEW;
    private int HELP_SKIP;
    private int HELP_SUBMIT;

    private RecyclerView mRecyclerView;
    private GridAdapter mAdapter;
    private TestTemplateFragment mNavigationDrawerFragment;
    private TextView mTvPDF;
    private TextView mTvBackButton;
    private TextView mTvNext;
    private TextView mTvTestName;
    private TextView mTvPrevious;
    private TextView mTvCorrectAns;
    private TextView mTvShowTime;
    private ProgressBar mMTProgressBar;
    /**
     * The one load in flight. readTestBundle cancels a running task before starting a new one, and
     * onDestroy cancels it so its result is not delivered to a destroyed screen.
     */
    private LoadTestTask mTask;
    /**
     * Null means no countdown exists, and cancelTimer, onHelpNext and onHelpFinished rely on that.
     * The pause path in onTick cancels without nulling, so onResume can still see the timer and
     * restart it.
     */
    private CountDownTimer countDownTimer;
    private GestureDetector mDetector;
    /**
     * Starts as the full remaining test time from setupTimer and is overwritten with the time left
     * on every tick. A timer rebuilt by startCountDownTimer therefore resumes from where the
     * previous one stopped, not from the start.
     */
    private long totalTimeCountInMilliseconds;
    /**
     * Remaining-time threshold under which the clock text blinks. setupTimer sets it to 30000 ms,
     * so the last 30 seconds blink.
     */
    private long timeBlinkInMilliseconds;
    /**
     * Toggled on every tick below the blink threshold. With ticks every 500 ms, the clock shows
     * for one tick and hides for the next.
     */
    private boolean blink;
    private boolean mIsRandom;
    /**
     * Counts stops of the activity during a test while no phone call is flagged. onResume shows a
     * warning on the first and second and submits the test from the third on.
     */
    private int isFouseCount = 0;

    /**
     * Phones and portrait setups are held in portrait and every other device in landscape, both
     * following the sensor. The window is made fullscreen with the status bar colour from
     * resources.
     */
    private void setupWindow() {
        if (AppUtils.isMobileUserAgent(DynamicTestDisplayActivity.this) || AppUtils.isPortraitMode(DynamicTestDisplayActivity.this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        getWindow().setStatusBarColor(getResources().getColor(ColorIds.statusBarColor));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Confirm path of the submit dialog. It stores the result off the main thread behind a
     * progress dialog, then on the main thread marks the test done, stops AlwaysOnTop and opens
     * DynamicReportActivity with the totals. The extras match the no-dialog path in
     * showFinishDialog plus AppliedTemplate, and this activity finishes before the report starts.
     */
    private void saveResultAndOpenReport(final int timeSpent, final int correctAnswerCount, final int skippedCount, final float marksAchieved, final int wrongCountCount, final Dialog dialog) {


        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                ProfileStore holder = null;

                // The result row is stored with the final argument false, while the no-dialog path
                // in showFinishDialog passes true to the same call.
                holder
                        = RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getAssessment(getResources().getString(RString.databaseName));

                holder.
                        storeDetails(
                                correctAnswerCount,
                                skippedCount,
                                marksAchieved,
                                wrongCountCount,
                                testCode,
                                onlineAssignmentId,
                                startedDeviceId,
                                "0",
                                noOfAttempts,
                                String.valueOf(timeSpent),
                                dateFormat.format(new Date()),
                                false
                        );

                // A fresh lookup of the assessment store, after which hasItem gets the "finished"
                // marker for this assignment. This pairs with the "started" call LoadTestTask
                // makes when the attempt opens.
                holder = RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getAssessment(getResources().getString(RString.databaseName));
                holder.hasItem("finished", onlineAssignmentId);

                return null;
            }

            @Override
            protected void onPreExecute() {
                AppUtils.showProgressDialog(getResources().getString(RString.progressMessage), DynamicTestDisplayActivity.this);
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // Set before leaving, so that onPause and onStop, which run as this activity
                // finishes, skip the PAUSE event and the answer save for a test that is already
                // submitted.
                PreferenceHelper.putBoolean("pref_key_test_done", true, DynamicTestDisplayActivity.this);

                AlwaysOnTop.stop(DynamicTestDisplayActivity.this);

                AppUtils.dismissProgressDialog();
                Intent intent = new Intent(DynamicTestDisplayActivity.this, DynamicReportActivity.class);
                intent.putExtra("total_marks", totalMarks);
                intent.putExtra("obtained_marks", String.valueOf(marksAchieved));
                // The question count sent to the report is the size of the loaded list, not the
                // noOfQuestion string from the bundle that the wrong-answer count uses.
                intent.putExtra("no_of_question", String.valueOf(SessionHolder.getInstance().getQuestionList().size()));
                intent.putExtra("no_of_attempts", String.valueOf(noOfAttempts));
                intent.putExtra("skipped", String.valueOf(skippedCount));
                intent.putExtra("time_spend", String.valueOf(timeSpent));
                intent.putExtra("right_ans_count", String.valueOf(correctAnswerCount));
                intent.putExtra("wrong_ans_count", String.valueOf(wrongCountCount));
                intent.putExtra("testTypeCode", testTypeCode);
                intent.putExtra("testCode", testCode);
                intent.putExtra("solutionStatus", solutionStatus);
                intent.putExtra("QuestionPaperCode", questionCode);
                intent.putExtra("Duration", duration);
                intent.putExtra("ProductContentCode", productContentCode);
                intent.putExtra("isAvSolution", hasAvSolution);
                intent.putExtra("isTextSolution", hasTextSolution);
                intent.putExtra("testDisplayName", testDisplayName);
                intent.putExtra("AppliedTemplate", appliedTemplate);
                intent.putExtra("testStartedDeviceID", startedDeviceId);
                intent.putExtra("testStartedPaperID", startedPaperId);
                intent.putExtra("onlineAssignmentId", onlineAssignmentId);
                intent.putExtra("isRandom", mIsRandom);
                // The dialog is dismissed before the activity finishes so that it does not outlive
                // its window.
                dialog.dismiss();
                DynamicTestDisplayActivity.this.finish();
                startActivity(intent);
            }
        }.execute();
    }

    /**
     * Sends a status such as PAUSE or RESUME for this assignment through ServiceController, with
     * this activity as the listener. onSuccess and onFailure are empty, so neither outcome changes
     * the screen.
     */
    private void sendTestStatusEvent(String status) {
        ServiceController controllerV2
                = ServiceController.getInstance(this);
        controllerV2.createService()
                .sendEventStatus(AppUtils.getUserCode(this), String.valueOf(onlineAssignmentId), "TEST", getResources().getString(RString.eventSourceName), status, ApiEndpoint.DYNAMIC_TEST_EVENT_STATUS, this);
    }

    /**
     * The field is nulled too, because onHelpNext and onHelpFinished start a new timer only when it
     * is null.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Judges the stored answer by question type. Single choice compares case-insensitively.
     * True/false maps a correct answer of "true" (any case) to "1" and anything else to "0" and
     * compares that with the student's value, so correct "True" with student "1" is right. Match
     * column and fill-in-the-blank have their own rules below, and every other type, multiple
     * choice included, needs trimmed text that matches exactly.
     */
    private boolean isAnswerCorrect(Question question) {
        if (question.getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {
            if (question.getStudentAnswer().equalsIgnoreCase(question.getCorrectAnswer()))
                return true;
            else
                return false;
        } else if (question.getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
            String correctAns = question.getCorrectAnswer().equalsIgnoreCase("true") ? "1" : "0";
            if (correctAns.equals(question.getStudentAnswer()))
                return true;
            else
                return false;
        } else if (question.getQuestionType().equals(QuestionType.MATCHCOLUMN.toString())) {
            String correctAnswer = question.getCorrectAnswer().trim();
            if (!TextUtils.isEmpty(question.getStudentAnswer()) && question.getStudentAnswer().length() > 0) {
                String userAnswer = question.getStudentAnswer();
                boolean isAnsCorrect
                        = false;
                boolean isQuestionWrong = false;

                // The correct answer is split without a limit, which drops trailing empty parts,
                // while the student answer keeps them through limit -1. A blank row in the student
                // answer therefore still holds its index: "P,,R" splits into three parts, not two.
                String[] splittedCorrectAnswer
                        = correctAnswer
                        .split(",");
                String[] splittedUserAnswer
                        = userAnswer.split("\\,", -1);
                // Every position must match. Any mismatch or missing student part sets
                // isQuestionWrong, so true comes back only when all rows agree. Example: correct
                // "P,Q,R" against student "P,Q" fails at index 2, because the student answer has
                // no third part.
                for (int i = 0; i <
                        splittedCorrectAnswer.length; i++) {
                    isAnsCorrect
                            = i < splittedUserAnswer.length && splittedCorrectAnswer[i]
                            .trim().equalsIgnoreCase(splittedUserAnswer[i].trim());
                    if (!isAnsCorrect) {
                        isQuestionWrong
                                = true;
                    } // end if
                }
                if (!isQuestionWrong) {
                    return isAnsCorrect;
                }
            }
            return false;
        } else if (question.getQuestionType().equals(QuestionType.FIB.toString())) {
            // A fill-in answer counts only when both the student answer and the correct answer are
            // non-empty; otherwise it is wrong.
            if (!TextUtils.isEmpty(question.getStudentAnswer()) && !TextUtils.isEmpty(question.getCorrectAnswer())) {
                if (question.isNumericAnswer()) {
                    float rangeFrom = 0f, rangeTo = 0f, answer = 0f;
                    // A correct answer containing "to" is an inclusive range, so "2 to 5" accepts
                    // 2, 3.5 and 5. A student answer that cannot be parsed leaves the value at 0,
                    // and that 0 is checked against the range.
                    if (question.getCorrectAnswer().toLowerCase().contains("to")) {
                        String[] splitArray = question.getCorrectAnswer().split("to");
                        rangeFrom = Float.parseFloat(splitArray[0].trim());
                        rangeTo = Float.parseFloat(splitArray[1].trim());
                        try {
                            answer = Float.parseFloat(question.getStudentAnswer().trim());
                        } catch (Exception e) {

                        }
                        if (answer >= rangeFrom && answer <= rangeTo)
                            return true;
                        else
                            return false;
                    } else {
                        try {
                            // Exact comparison of the two parsed floats, so "2.50" equals "2.5".
                            // If either side cannot be parsed, the answer is wrong.
                            return Float.parseFloat(question.getStudentAnswer().trim()) == Float.parseFloat(question.getCorrectAnswer().trim());
                        } catch (Exception e) {
                            return false;
                        }
                    }

                } else {
                    // Text blanks compare trimmed strings case-sensitively, unlike single choice,
                    // so "Paris" and "paris" differ.
                    if (question.getStudentAnswer().trim().equals(question.getCorrectAnswer().trim())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else if (question.getCorrectAnswer().trim().equals(question.getStudentAnswer().trim())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the marks one question earns, using the same per-type matching as isAnswerCorrect. A
     * right answer earns the full parsed marks. A wrong one returns the negative-marks value as
     * stored rather than adding to anything, so its sign decides whether it lowers the total when
     * summed. With marks "4" and negative marks "-1", a wrong single choice gives -1; with no
     * negative marks set it gives 0.
     */
    private float getQuestionMarks(Question question) {
        float answer = 0;
        if (question.getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {
            // getMarks and, where it is used, getNegativeMarks must hold numbers, since
            // Float.parseFloat throws on any other text.
            if (question.getStudentAnswer().equalsIgnoreCase(question.getCorrectAnswer()))
                answer = answer + Float.parseFloat(question.getMarks());
            else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                answer = Float.parseFloat(question.getNegativeMarks());
        } else if (question.getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
            String correctAns = question.getCorrectAnswer().equalsIgnoreCase("true") ? "1" : "0";
            if (correctAns.equals(question.getStudentAnswer()))
                answer = answer + Float.parseFloat(question.getMarks());
            else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                answer = Float.parseFloat(question.getNegativeMarks());
        } else if (question.getQuestionType().equalsIgnoreCase(QuestionType.MULTICHOICE.toString())) {
            if (question.getCorrectAnswer().trim().equals(question.getStudentAnswer().trim()))
                answer = answer + Float.parseFloat(question.getMarks());
            else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                answer = Float.parseFloat(question.getNegativeMarks());
        } else if (question.getQuestionType().equalsIgnoreCase(QuestionType.MATCHCOLUMN.toString())) {

            String correctAnswer = question.getCorrectAnswer().trim();
            if (!TextUtils.isEmpty(question.getStudentAnswer())) {
                String[] splittedCorrectAnswer
                        = correctAnswer
                        .split(",");

                // Each matched pair earns an equal share of the question's marks
                float marksPerAnswer =
                        Float.parseFloat(question.getMarks()) / splittedCorrectAnswer.length;

                // Example: marks "4" with correct answer "P,Q,R,S" give 1 per row, and student
                // "P,R,R,S" matches rows 0, 2 and 3 to earn 3. Match column gives partial credit
                // and has no negative-marks branch, and an empty student answer earns 0.
                String[] splittedUserAnswer
                        = question.getStudentAnswer().split("\\,", -1);
                for (int i = 0; i <
                        splittedCorrectAnswer.length; i++) {
                    if (i < splittedUserAnswer.length
                            && splittedCorrectAnswer[i]
                            .trim().
                            equalsIgnoreCase(
                                    splittedUserAnswer[i]
                                            .trim())) {
                        answer = answer + marksPerAnswer;
                    } // end if
                }
            }
        } else if (question.getQuestionType().equals(QuestionType.FIB.toString())) {
            // Unlike match column, an empty fill-in answer draws the negative marks when they are
            // set.
            if (!TextUtils.isEmpty(question.getStudentAnswer()) && !TextUtils.isEmpty(question.getCorrectAnswer())) {
                String correctAnswer = question.getCorrectAnswer().trim();
                if (question.isNumericAnswer()) {
                    // Range answers score as in isAnswerCorrect: "10 to 20" with student "15"
                    // earns the full marks, and an unparsable student answer is scored as 0.
                    if (correctAnswer.toLowerCase().contains("to")) {
                        float rangeFrom = 0f, rangeTo = 0f, answerInNumber = 0f;
                        String[] splitArray = correctAnswer.split("to");
                        rangeFrom = Float.parseFloat(splitArray[0].trim());
                        rangeTo = Float.parseFloat(splitArray[1].trim());
                        try {
                            answerInNumber = Float.parseFloat(question.getStudentAnswer().trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (answerInNumber >= rangeFrom && answerInNumber <= rangeTo)
                            answer = answer + Float.parseFloat(question.getMarks());
                        else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                            answer = Float.parseFloat(question.getNegativeMarks());
                    } else {
                        // An unparsable correct answer leaves the target at 0. An unparsable
                        // student answer becomes NaN, which compares unequal to every float, so it
                        // falls to the negative-marks branch.
                        float blankAnswer = 0;
                        try {
                            blankAnswer = Float.parseFloat(correctAnswer);
                        } catch (Exception e) {
                        }
                        float studentValue;
                        try {
                            studentValue = Float.parseFloat(question.getStudentAnswer());
                        } catch (Exception e) {
                            studentValue = Float.NaN;
                        }
                        if (studentValue == blankAnswer)
                            answer = answer + Float.parseFloat(question.getMarks());
                        else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                            answer = Float.parseFloat(question.getNegativeMarks());
                    }
                } else {
                    // Text blanks must match the trimmed correct answer exactly, case included.
                    if (question.getStudentAnswer().trim().equals(correctAnswer))
                        answer = answer + Float.parseFloat(question.getMarks());
                    else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                        answer = Float.parseFloat(question.getNegativeMarks());
                }
            } else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                answer = Float.parseFloat(question.getNegativeMarks());
        } else {
            // Remaining types use the same trimmed exact comparison as the last branch of
            // isAnswerCorrect.
            if (question.getCorrectAnswer().trim().equals(question.getStudentAnswer().trim()))
                answer = answer + Float.parseFloat(question.getMarks());
            else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                answer = Float.parseFloat(question.getNegativeMarks());
        }
        return answer;
    }

    /**
     * Review-mode load. It reads the paper through loadLists with the same arguments a live test
     * uses, but only puts the list into SessionHolder; it saves no device copy and records no
     * "started" marker.
     */
    private void initQuestionList() {
        SessionHolder.getInstance().setQuestionList(
                RoboAssesDatabaseController.getInstance(this).getAssessment(getResources().getString(RString.databaseName)).
                        loadLists(String.valueOf(testCode), startedPaperId, onlineAssignmentId, false, mIsRandom, this)
        );
    }

    /**
     * True only for an unanswered question in an optional group, meaning getOptionalCount() is
     * non-zero. The group must already hold at least getMaxAnswers() visited questions with data
     * in any of the three checked fields. Null, answered or non-optional questions give false.
     */
    private boolean isMaxAnswersReached(Question question) {
        if (question != null) {
            if (TextUtils.isEmpty(question.getStudentAnswer())) {
                List<Question> questionList = SessionHolder.getInstance().getQuestionList();
                int userAnswerCount = 0;

                if (question.getOptionalCount() == 0) {
                    return false;
                } else {
                    Log.d("ROBO_LOG", question.getQuestionLabel() + "  " + question.getOptionalCount() + "  Max Answers " + question.getMaxAnswers());

                    for (int i = 0; i < questionList.size(); i++) {
                        if (question.getGroupId() == questionList.get(i).getGroupId()) {
                            if (questionList.get(i).isVisited()) {
                                // A question counts as answered if any of these three fields holds
                                // data. Multi-choice picks sit in getSelectedOptions until
                                // saveAnsweredTime joins them into the student answer.
                                if (!TextUtils.isEmpty(questionList.get(i).getStudentAnswer()) ||
                                        (questionList.get(i).getSelectedOptions() != null && questionList.get(i).getSelectedOptions().size() > 0) ||
                                        !TextUtils.isEmpty(questionList.get(i).getAnswerSelected())
                                        ) {
                                    userAnswerCount = userAnswerCount + 1;
                                }
                            }
                        }
                    }

                    Log.d("ROBO_LOG", " User Answer Count : " + userAnswerCount);

                    // Example: in a group with max answers 3 where three visited questions already
                    // hold answers, a fourth unanswered question gets true. showFinishDialog then
                    // does not count it as skipped.
                    if (userAnswerCount >= question.getMaxAnswers()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Wraps solution markup in a full HTML page loaded from app assets. The flag picks one of two
     * stylesheets, extra font faces are added only when the body names those fonts, and jQuery is
     * included in every page. The body sits in a hidden div that fades in over 3000 ms when the
     * math delimiter appears and at once otherwise; the MathJax script is added only in the first
     * case.
     */
    private String buildHtmlContent(final String body, final Boolean isTabDevice) {

        StringBuilder htmlHead = new StringBuilder();
        htmlHead.append("<!DOCTYPE html>");
        htmlHead.append("<html>");
        htmlHead.append("<head>");
        htmlHead.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        htmlHead.append(isTabDevice ?
                "<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />" :
                "<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template_tablet.css\" type=\"text/css\" />");
        htmlHead.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");

        // The delimiter that marks math in a solution comes from preferences, with a resource
        // string as the default. The contains check against it is case-sensitive.
        String mathExpressionKnownWord = PreferenceHelper.getString("pref_product_delimeter", getResources().getString(RString.mathDelimiter), this);

        // Font names are matched case-insensitively by lowering the body before the check.
        if (body.toLowerCase().contains("akrutidevnatraj") || body.toLowerCase().contains("akruti_marathi")) {
            htmlHead.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti\";\n" +
                    "src: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti_Marathi\";\n" +
                    "src: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n" +
                    "@font-face {font-family:\"akrutidevnatraj\";src: url(\"file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n");
            htmlHead.append(getFontFaceCss());
            htmlHead.append("\n");
            htmlHead.append("</style>");
        }
        htmlHead.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");
        if (body.contains(mathExpressionKnownWord))
            htmlHead.append(AppUtils.buildMathJaxScript(mathExpressionKnownWord)).append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(3000);\n" +
                    "});</script>");
        else
            htmlHead.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(0);\n" +
                    "});</script>");
        htmlHead.append("</head>");
        htmlHead.append("<body>");

        htmlHead.append("<form id='sampleform'>");
        htmlHead.append("<h3>");
        // The body is inserted as markup, and the font size is the raw pixel value of the
        // dimension resource.
        htmlHead.append("<div id=\"div1\" style=\"font-size:" + getResources().getDimension(DimenIds.solutionFontSize) + ";display:none;\">" + body + "</div>");
        htmlHead.append("</h3>");
        htmlHead.append("</form>");
        htmlHead.append("</body></html>");

        return htmlHead.toString();
    }

    /**
     * Picks the target view, title and message for the current help step and hands them to
     * AppUtils.showHelpScreen with this activity as the callback. That callback drives onHelpNext,
     * onHelpFinished and onHelpShowChanged. Each step other than the timer step passes pointer
     * location 1. The submit step is marked submit-only, swaps the button label and forces the
     * done flag to false.
     */
    private void showHelpOverlay() {

        // The "show help" preference defaults to true, so a first run shows help. It is passed on
        // unchanged as the done flag, except on the submit step.
        boolean isHelpDoneAlready = PreferenceHelper.getBoolean("pref_key_is_help_show_dynamic_test_display_page", true, this);
        String skipLabelText = getResources().getString(RString.helpButtonLabel);
        String titleText = "";
        boolean isSubmitOnly = false;
        String messageText = "";
        View targetView = null;
        int pointerLocation = 0;
        boolean isSkipEnabled = PreferenceHelper.getBoolean("pref_key_is_help_skip_show_dynamic_test_display_page", false, this);

        if (helpStep == HELP_TEST_NAME) {
            targetView = mTvTestName;
            titleText = getResources().getString(RString.helpTestNameTitle);
            messageText = getResources().getString(RString.helpTestNameMessage);
            pointerLocation = 1;
        } else if (helpStep == HELP_TIMER) {
            targetView = timerProgressBar;
            titleText = getResources().getString(RString.helpTimerTitle);
            messageText = getResources().getString(RString.helpTimerMessage);
        } else if (helpStep == HELP_SECTIONS) {
            targetView = sectionsRecyclerView;
            titleText = getResources().getString(RString.helpSectionsTitle);
            messageText = getResources().getString(RString.helpSectionsMessage);
            pointerLocation = 1;
        } else if (helpStep == HELP_QUESTION_NO) {
            targetView = mRecyclerView;
            titleText = getResources().getString(RString.helpQuestionNoTitle);
            messageText = getResources().getString(RString.helpQuestionNoMessage);
            pointerLocation = 1;
        } else if (helpStep == HELP_MARK_FOR_REVIEW_CONTAINER) {
            targetView = drawerToggleLayout;
            titleText = getResources().getString(RString.helpReviewContainerTitle);
            messageText = getResources().getString(RString.helpReviewContainerMessage);
            pointerLocation = 1;
        } else if (helpStep == HELP_MARKFOR_REVIEW) {
            targetView = markForReviewButton;
            titleText = getResources().getString(RString.helpMarkForReviewTitle);
            messageText = getResources().getString(RString.helpMarkForReviewMessage);
            pointerLocation = 1;
        } else if (helpStep == HELP_SKIP) {
            targetView = saveNextButton;
            titleText = getResources().getString(RString.helpSkipTitle);
            messageText = getResources().getString(RString.helpSkipMessage);
            pointerLocation = 1;
        } else if (helpStep == HELP_SUBMIT) {
            targetView = submitButton;
            isSubmitOnly = true;
            titleText = getResources().getString(RString.helpSubmitTitle);
            messageText = getResources().getString(RString.helpSubmitMessage);
            skipLabelText = getResources().getString(RString.helpSubmitLabel);
            isHelpDoneAlready = false;
            pointerLocation = 1;
        }

        AppUtils.showHelpScreen(this, targetView, titleText, skipLabelText, messageText, isSubmitOnly, isHelpDoneAlready, pointerLocation, this, isSkipEnabled);
    }

    /**
     * Renumbers the steps after the timer according to the section strip's current visibility.
     * Both callers run it right before showHelpOverlay, so the numbering matches what is on
     * screen.
     */
    private void updateHelpStepIndexes() {
        if (sectionsRecyclerView.getVisibility() == View.VISIBLE) {

            HELP_SECTIONS = HELP_TEST_NAME + 2;
            HELP_QUESTION_NO = HELP_SECTIONS + 1;
            HELP_MARK_FOR_REVIEW_CONTAINER = HELP_QUESTION_NO + 1;
            HELP_MARKFOR_REVIEW = HELP_MARK_FOR_REVIEW_CONTAINER + 1;
            HELP_SKIP = HELP_MARKFOR_REVIEW + 1;
            HELP_SUBMIT = HELP_SKIP + 1;

        } else {

            HELP_QUESTION_NO = HELP_TEST_NAME + 2;
            HELP_MARK_FOR_REVIEW_CONTAINER = HELP_QUESTION_NO + 1;
            HELP_MARKFOR_REVIEW = HELP_MARK_FOR_REVIEW_CONTAINER + 1;
            HELP_SKIP = HELP_MARKFOR_REVIEW + 1;
            HELP_SUBMIT = HELP_SKIP + 1;

        }
    }

    /**
     * Previous is wired only on landscape non-phone layouts, the same case in which init styles it
     * as an arrow.
     */
    private void setClickListeners() {
        if (!AppUtils.isMobileUserAgent(this) && !AppUtils.isPortraitMode(this)) {
            mTvPrevious.setOnClickListener(this);
        }
        mTvNext.setOnClickListener(this);
        mTvBackButton.setOnClickListener(this);
        mTvPDF.setOnClickListener(this);
        saveNextButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        drawerToggleLayout.setOnClickListener(this);
        markForReviewButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    /**
     * On landscape non-phone layouts, Previous is hidden on the first question, and on the last
     * question Next is hidden and skip disabled. Both are shown and skip re-enabled first, so
     * moving away restores them. This needs mAdapter, which exists only after LoadTestTask has
     * loaded questions. In review mode the panel is refreshed for the new current question.
     */
    private void updateNavigationButtons() {
        if (!AppUtils.isMobileUserAgent(this) && !AppUtils.isPortraitMode(DynamicTestDisplayActivity.this)) {
            mTvPrevious.setVisibility(View.VISIBLE);
            saveNextButton.setEnabled(true);
            mTvNext.setVisibility(View.VISIBLE);
            if (mAdapter.getSelectedPosition() == 0) {
                // Hide Previous
                mTvPrevious.setVisibility(View.INVISIBLE);
            } else if (mAdapter.getSelectedPosition() == mAdapter.getItemCount() - 1) {
                mTvNext.setVisibility(View.INVISIBLE);
                saveNextButton.setEnabled(false);
            }
        } else {
            mTvNext.setVisibility(View.VISIBLE);
        }

        if (!isTest) {
            showQuestionReview();
        }

    }

    @SuppressLint("JavascriptInterface")
    private void configureWebView(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.getJavaScriptCanOpenWindowsAutomatically();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // WebView settings code ends
        webView.setWebChromeClient(new WebChromeClient());

    }

    /**
     * Live tests only. Adds the whole seconds since startTimeMillis to the question's stored time,
     * then restarts the interval, so a second call straight after adds about nothing. Example:
     * 2500 ms since the mark adds 2 seconds, and the remaining 500 ms is dropped. Multi-choice
     * picks are sorted and joined with commas into the student answer, so picks "3" and "1" become
     * "1,3", and no picks clear it to "".
     */
    private void saveAnsweredTime(int position) {
        if (isTest) {
            int timeSpent = 0;
            if (SessionHolder.getInstance().getQuestionList().get(position).getTimeSpent() != 0)
                timeSpent = SessionHolder.getInstance().getQuestionList().get(position).getTimeSpent();
            long diff = System.currentTimeMillis() - startTimeMillis;
            timeSpent = timeSpent + (int) (diff / 1000);
            SessionHolder.getInstance().getQuestionList().get(position).setTimeSpent(timeSpent);
            if (SessionHolder.getInstance().getQuestionList().get(position).getQuestionType().equalsIgnoreCase(QuestionType.MULTICHOICE.toString())) {
                ArrayList<String> tempList = SessionHolder.getInstance().getQuestionList().get(position).getSelectedOptions();
                String userAnswer = "";
                if (tempList != null && tempList.size() > 0) {
                    Collections.sort(tempList);
                    if (tempList.size() > 1) {
                        for (int i = 0; i < tempList.size(); i++) {
                            userAnswer = userAnswer + (i == tempList.size() - 1 ? tempList.get(i) : (tempList.get(i) + ","));
                        }
                        userAnswer = userAnswer.trim();
                        SessionHolder.getInstance().getQuestionList().get(position).setStudentAnswer(userAnswer);
                    } else {
                        SessionHolder.getInstance().getQuestionList().get(position).setStudentAnswer("" + tempList.get(0));
                    }
                } else {
                    SessionHolder.getInstance().getQuestionList().get(position).setStudentAnswer("");
                }
            }

            startTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Review panel for currentPosition. It hides the answer bar, shows the correct answer in
     * display form and shows the time recorded on the question, with the timer ring drawing that
     * time as a share of the whole test.
     */
    private void showQuestionReview() {
        titleText.setText(getResources().getString(RString.reviewTitle));

        bottomLayout.setVisibility(View.INVISIBLE);
        reviewLayout.setVisibility(View.VISIBLE);
        mTvBackButton.setVisibility(View.VISIBLE);
        String correctAnswer = String.format(getResources().getString(RString.correctAnswerFormat), SessionHolder.getInstance().getQuestionList().get(currentPosition).getCorrectAnswer());
        if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {
            // Single-choice answers are stored as option numbers and passed through
            // AppUtils.numberToLetterUpper for display. parseInt throws if the stored answer is
            // not an integer.
            correctAnswer = String.format(getResources().getString(RString.correctAnswerFormat),
                    AppUtils.numberToLetterUpper(Integer.parseInt(SessionHolder.getInstance().getQuestionList().get(currentPosition).getCorrectAnswer())));
        } else if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
            correctAnswer = String.format(getResources().getString(RString.correctAnswerFormat), SessionHolder.getInstance().getQuestionList().get(currentPosition).getCorrectAnswer());
        } else if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.MULTICHOICE.toString())) {
            // Option digits 1 to 6 become letters A to F, so "1,3" shows as "A,C".
            String modifiedString = SessionHolder.getInstance().getQuestionList().get(currentPosition).getCorrectAnswer().replaceAll("1", "A")
                    .replaceAll("2", "B")
                    .replaceAll("3", "C")
                    .replaceAll("4", "D")
                    .replaceAll("5", "E")
                    .replaceAll("6", "F");
            correctAnswer = String.format(getResources().getString(RString.correctAnswerFormat), modifiedString);
        } else if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.MATCHCOLUMN.toString())) {
            String questionAnswer = SessionHolder.getInstance().getQuestionList().get(currentPosition).getCorrectAnswer();
            if (!TextUtils.isEmpty(questionAnswer)) {
                // Each non-empty row gets a label from numberToLetterUpper(i + 1) and "->", and a
                // ':' inside a row is shown as ','. The final " ; " is three characters and is cut
                // off. Digits 1 to 6 anywhere in the text then become P to U, so rows "1" and
                // "2:3" show their right-hand sides as "P" and "Q,R".
                String[] splittedAnswer = questionAnswer.split(",");
                String formattedAnswer = " ";
                for (int i = 0; i < splittedAnswer.length; i++) {
                    if (!splittedAnswer[i].isEmpty())
                        formattedAnswer += AppUtils.numberToLetterUpper(i + 1) + "->" + splittedAnswer[i].replace(":", ",") + " ; ";

                }
                formattedAnswer = formattedAnswer.substring(0, formattedAnswer.length() - 3); //To Remove last semi colon from answer

                formattedAnswer = formattedAnswer.replace("1", "P").replace("2", "Q").replace("3", "R").replace("4", "S").replace("5", "T").replace("6", "U");
                correctAnswer = formattedAnswer;
            }
        }
        mTvCorrectAns.setText(correctAnswer);
        // Example: 125 seconds shows as "02:05", and in a 600-second test the ring is set to 125 ×
        // (1/600), about 0.21.
        if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getTimeSpent() == 0) {
            mTvShowTime.setText("00:00");
            timerProgressBar.setProgress(0.0f);
        } else {
            mTvShowTime.setText(String.format("%02d", (Long.parseLong(String.valueOf(SessionHolder.getInstance().getQuestionList().get(currentPosition).getTimeSpent())) / 60)) + ":" +
                    String.format("%02d", (Long.parseLong(String.valueOf(SessionHolder.getInstance().getQuestionList().get(currentPosition).getTimeSpent()))) % 60));

            long timerRemainingValue = Long.parseLong(String.valueOf(SessionHolder.getInstance().getQuestionList().get(currentPosition).getTimeSpent()));
            float animationDuration = 1f / (totalTimeCountInMilliseconds / 1000);

            timerProgressBar.setProgress(animationDuration * timerRemainingValue);
        }
    }

    /**
     * Reads the test settings from the bundle kept in SessionHolder, which init refreshes from the
     * launch extras when there are any; with no bundle the activity just finishes. Views must be
     * bound first, because the test name is set here. Any running load is cancelled, and its
     * progress dialog dismissed, before a new LoadTestTask starts.
     */
    private void readTestBundle() {
        Bundle bundle = SessionHolder.getInstance().getBundle();
        if (bundle != null) {
            appliedTemplate = bundle.getBoolean("AppliedTemplate");
            questionCode = bundle.getString("QuestionCode");
            isTest = bundle.getBoolean("isTest");
            duration = bundle.getInt("Duration");
            productContentCode = bundle.getString("ProductContentCode");
            testCode = bundle.getString("TestCode");
            noOfQuestion = bundle.getString("NoofQuestion");
            totalMarks = bundle.getString("TotalMarks");
            testTypeCode = bundle.getString("testTypeCode");
            solutionStatus = bundle.getString("solutionStatus");
            hasAvSolution = bundle.getBoolean("isAvSolution");
            hasTextSolution = bundle.getBoolean("isTextSolution");
            testDisplayName = bundle.getString("testDisplayName");
            startedDeviceId = bundle.getString("testStartedDeviceID");
            startedPaperId = bundle.getString("testStartedPaperID");
            onlineAssignmentId = bundle.getInt("onlineAssignmentId");
            noOfAttempts = bundle.getInt("noofattempts");
            lapsedTime = bundle.getInt("lapsedTime");
            mIsRandom = bundle.getBoolean("isRandom");
            mTvTestName.setText(testDisplayName);
            if (mTask != null) {
                if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mTask.cancel(true);
                    AppUtils.dismissProgressDialog();
                }
                mTask = null;
            }
            mTask = new LoadTestTask();
            mTask.execute();
        } else finish();
    }

    /**
     * Takes the remaining time in seconds, so 1800 shows "30:00" over "min". The product is
     * computed in int before widening, so the value must stay below 2147484 seconds.
     */
    private void setupTimer(int duration) {
        totalTimeCountInMilliseconds = duration * 1000;
        timeBlinkInMilliseconds = 30000;
        String progress = String.format("%02d", duration / 60) + ":" + String.format("%02d", duration % 60);
        mTvShowTime.setText(progress + "\nmin");
    }

    /**
     * Scores the attempt from the shared question list. A question that is flagged skipped or has
     * no answer earns its unattempted marks when set, and counts as skipped unless its optional
     * group is already full. An answered question not flagged skipped earns getQuestionMarks and
     * may count as correct. Wrong answers are the rest: 10 questions with 6 correct and 3 skipped
     * give 1 wrong. With showAlert, the confirm dialog saves through saveResultAndOpenReport;
     * without it, the result is stored on this thread and the report opens at once.
     */
    private void showFinishDialog(final boolean showAlert) {
        int correctAnswerCount = 0;
        int skippedCount = 0;
        float marksAchieved = 0;
        int totalQuestionTime = 0;
        for (int i = 0; i < SessionHolder.getInstance().getQuestionList().size(); i++) {

            Question question = SessionHolder.getInstance().getQuestionList().get(i);
            totalQuestionTime = totalQuestionTime + question.getTimeSpent();
            // The three clauses reduce to "skipped, or no answer". An answer flagged skipped
            // therefore earns only unattempted marks, never answer marks.
            if ((question.isSkipped()) ||
                    !question.isSkipped() && TextUtils.isEmpty(question.getStudentAnswer()) ||
                    question.isSkipped() && !TextUtils.isEmpty(question.getStudentAnswer())) {
                if (!isMaxAnswersReached(question)) {
                    skippedCount += 1;
                }
                marksAchieved += (!TextUtils.isEmpty(question.getUnattemptedMarks())) ? Float.parseFloat(question.getUnattemptedMarks()) : 0;
            }
            if (!TextUtils.isEmpty(question.getStudentAnswer())) {
                if (!question.isSkipped()) {
                    marksAchieved += getQuestionMarks(question);
                    if (isAnswerCorrect(question)) {
                        correctAnswerCount = correctAnswerCount + 1;
                    }
                }
            }
        }

        // Time spent is capped by the total time recorded on the questions
        int timeSpent = duration + lapsedTime;
        // Example: duration 1800 with lapsedTime 0, and 1250 seconds summed over the questions,
        // records 1250.
        if (timeSpent > totalQuestionTime) {
            timeSpent = totalQuestionTime;
        }
        int wrongCount = Integer.parseInt(noOfQuestion) - correctAnswerCount - skippedCount;

        if (showAlert) {
            final Dialog dialog = new Dialog(this, RStyle.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutIds.submitDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            dialog.show();

            TextView questionText = (TextView) dialog.findViewById(IdRes.dialogMessage);
            Button closeButton = (Button) dialog.findViewById(IdRes.dialogCancelButton);
            Button confirmButton = (Button) dialog.findViewById(IdRes.dialogConfirmButton);
            LinearLayout layout = (LinearLayout) dialog.findViewById(IdRes.dialogContainer);
            layout.setBackground(AppUtils.createRoundedDrawable(Color.parseColor("#ffffff"), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));

            AppUtils.applyTypeface(this, questionText, getString(RString.fontName));
            AppUtils.applyTypeface(this, closeButton, getString(RString.fontName));
            AppUtils.applyTypeface(this, confirmButton, getString(RString.fontName));
            AppUtils.applyTypeface(this, dialog.findViewById(IdRes.dialogTitle), getString(RString.fontName));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    dialog.dismiss();
                }
            });
            if (noOfQuestion == null) {
                noOfQuestion = String.valueOf(SessionHolder.getInstance().getQuestionList().size());
            }

            // The skipped-questions line is shown only when at least one question is skipped.
            if (skippedCount == 0) questionText.setVisibility(View.GONE);
            else {
                questionText.setVisibility(View.VISIBLE);
                questionText.setText(String.format(getResources().getString(RString.skippedQuestionsFormat), String.valueOf(skippedCount)));
            }


            // Copies into effectively final locals, because the counters are reassigned in the
            // loop and the anonymous click callback can only capture final values.
            int finalTime = timeSpent;
            int finalCorrectAnswerCount = correctAnswerCount;
            int finalSkippedCount = skippedCount;
            float finalMarksAchieved = marksAchieved;

            confirmButton.setOnClickListener(new ClickCallback() {
                @Override
                public void onClicked(View v) {
                    saveResultAndOpenReport(finalTime, finalCorrectAnswerCount, finalSkippedCount, finalMarksAchieved, wrongCount, dialog);
                }
            });

        } else {
            // Timeout or forced submit. The test is marked done first so onPause and onStop skip
            // their saves, then the result is stored and the report opens without asking.
            PreferenceHelper.putBoolean("pref_key_test_done", true, this);
            AlwaysOnTop.stop(DynamicTestDisplayActivity.this);
            ProfileStore holder

                    = RoboAssesDatabaseController.getInstance(this).getAssessment(getResources().getString(RString.databaseName));

            holder.
                    storeDetails(
                            correctAnswerCount,
                            skippedCount,
                            marksAchieved,
                            wrongCount,
                            testCode,
                            onlineAssignmentId,
                            startedDeviceId,
                            "0",
                            noOfAttempts,
                            String.valueOf(timeSpent),
                            dateFormat.format(new Date()),
                            true
                    );

            holder = RoboAssesDatabaseController.getInstance(this).getAssessment(getResources().getString(RString.databaseName));
            holder.hasItem("finished", onlineAssignmentId);

            Intent intent = new Intent(DynamicTestDisplayActivity.this, DynamicReportActivity.class);
            intent.putExtra("total_marks", totalMarks);
            intent.putExtra("obtained_marks", String.valueOf(marksAchieved));
            intent.putExtra("no_of_question", String.valueOf(SessionHolder.getInstance().getQuestionList().size()));
            intent.putExtra("no_of_attempts", String.valueOf(noOfAttempts));
            intent.putExtra("skipped", String.valueOf(skippedCount));
            intent.putExtra("time_spend", String.valueOf(timeSpent));
            intent.putExtra("right_ans_count", String.valueOf(correctAnswerCount));
            intent.putExtra("wrong_ans_count", String.valueOf(wrongCount));
            intent.putExtra("testTypeCode", testTypeCode);
            intent.putExtra("testCode", testCode);
            intent.putExtra("solutionStatus", solutionStatus);
            intent.putExtra("QuestionPaperCode", questionCode);
            intent.putExtra("Duration", duration);
            intent.putExtra("ProductContentCode", productContentCode);
            intent.putExtra("isAvSolution", hasAvSolution);
            intent.putExtra("isTextSolution", hasTextSolution);
            intent.putExtra("testDisplayName", testDisplayName);
            intent.putExtra("testStartedDeviceID", startedDeviceId);
            intent.putExtra("testStartedPaperID", startedPaperId);
            intent.putExtra("onlineAssignmentId", onlineAssignmentId);
            intent.putExtra("isRandom", mIsRandom);
            startActivity(intent);
            DynamicTestDisplayActivity.this.finish();
        }

    }

    /**
     * Shows the current question's solution in a bottom-anchored dialog without dimming behind it.
     * The page is built off the main thread and loaded with the asset folder as base URL, so the
     * asset links in it can load. The flag, true on phone and portrait layouts, picks the
     * stylesheet and a close-mark size of 15 rather than 25.
     */
    private void showSolutionDialog() {
        boolean isTabDevice = false;
        if ((AppUtils.isMobileUserAgent(DynamicTestDisplayActivity.this) || AppUtils.isPortraitMode(DynamicTestDisplayActivity.this))) {
            isTabDevice = true;
        }
        final Dialog dialog = new Dialog(this, RStyle.dialogTheme);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.solutionDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.show();

        RelativeLayout layout = (RelativeLayout) dialog.findViewById(IdRes.solutionContainer);
        final WebView webView = (WebView) dialog.findViewById(IdRes.solutionWebView);
        configureWebView(webView);
        TextView closeView = (TextView) dialog.findViewById(IdRes.solutionCloseButton);
        closeView.setBackground(AppUtils.createOvalDrawable(Color.TRANSPARENT, Color.BLACK, 2));
        AppUtils.styleTextView(this, closeView, "x", Color.BLACK, Color.WHITE, (isTabDevice) ? 15f : 25f);
        layout.setBackground(AppUtils.createRoundedDrawable(Color.parseColor("#ffffff"), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));
        final boolean finalIsTabDevice = isTabDevice;
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // The question is read when the background work runs, using currentPosition at
                // that moment.
                String solutionContent = SessionHolder.getInstance().
                        getQuestionList().get(currentPosition).getSolution();
                String template = null;

                template = buildHtmlContent(solutionContent, finalIsTabDevice);

                return template;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String htmlContent) {
                webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);

            }

        }.execute();

        int normalState = ColorIds.neutralColor;
        int pressedState = ColorIds.buttonNormalColor;
        AppUtils.setPressableBackground(this, closeView, 1, normalState, normalState, pressedState, pressedState);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Counts down from totalTimeCountInMilliseconds in 500 ms ticks and submits without a dialog
     * when it ends. The total seconds and the per-second ring step are fixed when the timer is
     * built, so ring progress is elapsed over total: a 600-second timer with 450 seconds left
     * draws 150 × (1/600) = 0.25. Each tick stores the remaining time, which lets a rebuilt timer
     * resume.
     */
    private void startCountDownTimer() {
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
            long totalSeconds = totalTimeCountInMilliseconds / 1000;
            float animationDuration = 1f / (totalTimeCountInMilliseconds / 1000);

            @Override
            public void onTick(long millisUntilFinished) {
                totalTimeCountInMilliseconds = millisUntilFinished;

                // While the pause preference is set, the tick cancels the timer without nulling
                // the field. The remaining time is already stored, and onResume clears the
                // preference and starts a new timer from it.
                if (PreferenceHelper.getBoolean("pref_pause_test_notification", false, DynamicTestDisplayActivity.this)) {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    long timerRemainingValue = totalSeconds - seconds;
                    timerProgressBar.setProgress(animationDuration * timerRemainingValue);
                    mTvShowTime.setTextAppearance(getApplicationContext(), RStyle.timerTextAppearance);
                    // Time less than Time Blink Value and its time to blink
                    if ((totalTimeCountInMilliseconds < timeBlinkInMilliseconds)) {
                        // In the last 30 seconds visibility flips on each tick, so the clock text
                        // blinks. onFinish makes it visible again in case it ended hidden.
                        mTvShowTime.setTextAppearance(getApplicationContext(), RStyle.timerTextAppearance);
                        if (blink) {
                            mTvShowTime.setVisibility(View.VISIBLE);
                        } else {
                            mTvShowTime.setVisibility(View.INVISIBLE);
                        }
                        blink = !blink;
                    }
                    // Whole seconds left, shown as mm:ss, so 95 seconds shows "01:35".
                    mTvShowTime.setText(String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60));
                }
            }

            @Override
            public void onFinish() {
                submitTest(false); // Submit Test
                mTvShowTime.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Closes the current question before scoring. An unanswered one is flagged skipped, then its
     * time and answer are saved so the last stretch counts in the totals. onPageSelected keeps
     * currentPosition and the strip's selected position equal, so both refer to the same question
     * here. showDialog chooses between the confirm dialog and an immediate save.
     */
    private void submitTest(boolean showDialog) {
        if (TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(currentPosition).getStudentAnswer())) {
            SessionHolder.getInstance().getQuestionList().get(currentPosition).setSkipped(true);
            SessionHolder.getInstance().getQuestionList().get(currentPosition).setSubmitted(false);
            SessionHolder.getInstance().getQuestionList().get(currentPosition).setAnswerSelected("");
        }
        mAdapter.notifyDataSetChanged();

        saveAnsweredTime(mAdapter.getSelectedPosition());
        saveAnswerToDb(mAdapter.getSelectedPosition());

        marksLabel.setText(String.format(getResources().getString(RString.marksFormat), SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).getMarks()));
        negativeMarksLabel.setText(String.format(getResources().getString(RString.negativeMarksFormat), SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).getNegativeMarks()));

        showFinishDialog(showDialog);
    }

    /**
     * Copies one question's state into a QuestionResponse and writes it with updateEntry under
     * startedPaperId. Marks obtained are set only for questions not flagged skipped.
     * Answered-and-marked-for-review is true only when the question is marked and has an answer.
     * getMarks must be numeric because it is parsed here.
     */
    private void saveAnswerToDb(int position) {
        QuestionResponse questionResponse = new QuestionResponse();
        questionResponse.setStudentAnswer(SessionHolder.getInstance().getQuestionList().get(position).getStudentAnswer());
        questionResponse.setAnswerSelected(SessionHolder.getInstance().getQuestionList().get(position).getAnswerSelected());
        questionResponse.setIsQuestionSkipped(SessionHolder.getInstance().getQuestionList().get(position).isSkipped());
        questionResponse.setIsQuestonSubmitted(SessionHolder.getInstance().getQuestionList().get(position).isSubmitted());
        questionResponse.setTimeSpent(SessionHolder.getInstance().getQuestionList().get(position).getTimeSpent());
        questionResponse.setQuestionMarks(Float.parseFloat(SessionHolder.getInstance().getQuestionList().get(position).getMarks()));
        if (!questionResponse.isQuestionSkipped()) {
            questionResponse.setQuestionMarksObtained(getQuestionMarks(SessionHolder.getInstance().getQuestionList().get(position)));
        }
        questionResponse.setMarkforReview(SessionHolder.getInstance().getQuestionList().get(position).isMarkedForReview());
        questionResponse.setIsAnsweredCorrect(isAnswerCorrect(SessionHolder.getInstance().getQuestionList().get(position)));
        if (SessionHolder.getInstance().getQuestionList().get(position).isMarkedForReview() && !TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(position).getStudentAnswer())) {
            questionResponse.setAnsweredMarkedforReview(true);
        } else {
            questionResponse.setAnsweredMarkedforReview(false);
        }
        questionResponse.setDeviceUniqueID(startedDeviceId);
        questionResponse.setOnlineStudentAssignmentPaperID(startedPaperId);
        questionResponse.setPaperQuestionId(SessionHolder.getInstance().getQuestionList().get(position).getPaperQuestionId());
        questionResponse.setQuestionId(SessionHolder.getInstance().getQuestionList().get(position).getQuestionId());
        RoboAssesDatabaseController.getInstance(this).
                getAssessment(getResources().getString(RString.databaseName)).
                updateEntry(questionResponse, startedPaperId, true);
    }

    /**
     * Binds and styles the views, sets up the drawer fragment and the question-number strip, and
     * fixes the orientation and click listeners. It then stores any launch extras in SessionHolder
     * and calls readTestBundle. The order matters, because readTestBundle and the load it starts
     * use these views.
     */
    private void init() {
        mNavigationDrawerFragment = (TestTemplateFragment) getSupportFragmentManager().findFragmentById(IdRes.navigationDrawer);
        drawerLayout = (DrawerLayout) findViewById(IdRes.drawerLayout);
        mNavigationDrawerFragment.setUp(
                IdRes.navigationDrawer, drawerLayout);
        // First timing mark; saveAnsweredTime moves it on each time the learner leaves a question.
        startTimeMillis = System.currentTimeMillis();
        contentLayout = (LinearLayout) findViewById(IdRes.contentLayout);
        titleText = (TextView) findViewById(IdRes.titleText);
        timerProgressBar = (HoloCircularProgressBar) findViewById(IdRes.timerProgress);
        helpButton = (TextView) findViewById(IdRes.helpButton);
        AppUtils.styleTextView(this, helpButton, "\u0169", getResources().getColor(ColorIds.headerIconColor), Color.TRANSPARENT, -1f);
        drawerToggleLayout = (RelativeLayout) findViewById(IdRes.drawerToggle);
        answeredIcon = (TextView) findViewById(IdRes.answeredIcon);
        notAnsweredIcon = (TextView) findViewById(IdRes.notAnsweredIcon);
        notVisitedIcon = (TextView) findViewById(IdRes.notVisitedIcon);
        reviewIcon = (TextView) findViewById(IdRes.reviewIcon);
        AppUtils.styleTextView(this, answeredIcon, "\u00f6", Color.parseColor("#63B246"), 0, 10);
        AppUtils.styleTextView(this, notAnsweredIcon, "\u0100", Color.parseColor("#C42B27"), 0, 10);
        AppUtils.styleTextView(this, notVisitedIcon, "\u010E", Color.parseColor("#C1C1C1"), 0, 10);
        AppUtils.styleTextView(this, reviewIcon, "\u00c3", Color.parseColor("#FF8F00"), 0, 10);
        marksLabel = (TextView) findViewById(IdRes.marksLabel);
        negativeMarksLabel = (TextView) findViewById(IdRes.negativeMarksLabel);

        mRecyclerView = (RecyclerView) findViewById(IdRes.questionNumberList);

        // Smooth scrolls on the number strip use SnappySmoothScroller with centre snapping, so the
        // selected number settles in the middle of the strip.
        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(DynamicTestDisplayActivity.this, LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public void smoothScrollToPosition(final RecyclerView recyclerView,
                                                       final RecyclerView.State state, final int position) {

                        com.nshmura.snappysmoothscroller.SnappySmoothScroller.Builder snappyBuilder =
                                new com.nshmura.snappysmoothscroller.SnappySmoothScroller.Builder()
                                        .setPosition(position)
                                        .setSnapType(SnapType.CENTER)
                                        .setScrollVectorDetector(new com.nshmura.snappysmoothscroller.LinearLayoutScrollVectorDetector(this));
                        startSmoothScroll(snappyBuilder.build(recyclerView.getContext()));
                    }
                };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mTvShowTime = (TextView) findViewById(IdRes.timerText);
        AppUtils.applyTypeface(this, mTvShowTime, getString(RString.fontName));

        sectionsRecyclerView = (RecyclerView) findViewById(IdRes.sectionList);
        sectionsAdapter = new SectionAdapter(this, this, false);
        LinearLayoutManager sectionLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        sectionsRecyclerView.setLayoutManager(sectionLayoutManager);
        sectionsRecyclerView.setAdapter(sectionsAdapter);


        saveNextButton = (Button) findViewById(IdRes.saveNextButton);
        AppUtils.applyTypeface(this, saveNextButton, getString(RString.fontName));
        submitButton = (Button) findViewById(IdRes.submitButton);
        AppUtils.applyTypeface(this, submitButton, getString(RString.fontName));
        markForReviewButton = (Button) findViewById(IdRes.markForReviewButton);
        AppUtils.applyTypeface(this, markForReviewButton, getString(RString.fontName));
        mTvBackButton = (TextView) findViewById(IdRes.backButton);
        mTvTestName = (TextView) findViewById(IdRes.testName);
        AppUtils.applyTypeface(this, mTvTestName, getString(RString.fontName));
        mTvPDF = (TextView) findViewById(IdRes.solutionButton);
        mTvCorrectAns = (TextView) findViewById(IdRes.correctAnswer);
        mTvPrevious = (TextView) findViewById(IdRes.previousButton);
        mTvNext = (TextView) findViewById(IdRes.nextButton);
        bottomLayout = (LinearLayout) findViewById(IdRes.bottomLayout);
        reviewLayout = (LinearLayout) findViewById(IdRes.reviewLayout);
        AppUtils.applyTypeface(this, titleText, getString(RString.fontName));
        viewPager = (ViewPager) findViewById(IdRes.questionPager);
        // ViewPager treats a limit below 1 as 1, so one page on each side of the current question
        // is still kept.
        viewPager.setOffscreenPageLimit(0);

        AppUtils.setPressableBackground(this, saveNextButton, 1, ColorIds.buttonNormalColor, ColorIds.buttonPressedColor,
                ColorIds.buttonTextColor,
                ColorIds.buttonTextColor);
        AppUtils.setPressableBackground(this, markForReviewButton, 1, ColorIds.buttonNormalColor, ColorIds.buttonPressedColor,
                ColorIds.buttonTextColor,
                ColorIds.buttonTextColor);
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this))
            AppUtils.setPressableBackground(this, mTvNext, 1, ColorIds.neutralColor, ColorIds.buttonPressedColor,
                    ColorIds.buttonPressedColor,
                    ColorIds.buttonTextColor);
        AppUtils.setPressableBackground(this, submitButton, 0, ColorIds.submitColor, ColorIds.submitPressedColor,
                ColorIds.neutralColor,
                ColorIds.neutralColor);
        AppUtils.styleTextView(this, mTvBackButton, "~", getResources().getColor(ColorIds.headerIconColor), Color.TRANSPARENT, -1f);

        if (!AppUtils.isMobileUserAgent(this) && !AppUtils.isPortraitMode(this)) {
            AppUtils.styleTextView(this, mTvPrevious, "<", Color.BLACK, Color.TRANSPARENT, 40f);
            int normalState = ColorIds.neutralColor;
            int pressedState = ColorIds.navPressedColor;
            AppUtils.setPressableBackground(this, mTvPrevious, 0, normalState, pressedState,
                    normalState,
                    normalState);
            AppUtils.styleTextView(this, mTvNext, ">", Color.BLACK, Color.TRANSPARENT, 40f);
            AppUtils.setPressableBackground(this, mTvNext, 0, normalState, pressedState,
                    normalState,
                    normalState);
            mTvPrevious.setVisibility(View.INVISIBLE);
        }

        AppUtils.styleTextView(this, mTvPDF, "\u00fe", Color.WHITE, Color.TRANSPARENT, getResources().getInteger(RInteger.iconTextSize));
        mTvPDF.setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorIds.submitColor), Color.TRANSPARENT, 0));

        mMTProgressBar = (ProgressBar) findViewById(ViewIds.progressBar);
        // Phone and portrait layouts swap in the app's own drawable for the loading spinner.
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            mMTProgressBar.setIndeterminateDrawable(getResources().getDrawable(DrawableResources.progressDrawable, null));
            mMTProgressBar.setProgressDrawable(getResources().getDrawable(DrawableResources.progressDrawable, null));
        }

        setupWindow();
        setClickListeners();
        // Extras replace the shared bundle only when present. Otherwise readTestBundle works from
        // the bundle SessionHolder already holds, or finishes if there is none.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            SessionHolder.getInstance().setBundle(intentExtras);
        }
        readTestBundle();
    }

    /**
     * Font faces for two bundled fonts. buildHtmlContent adds them only together with the other
     * font faces.
     */
    private String getFontFaceCss() {
        StringBuilder sb = new StringBuilder();
        sb.append("@font-face {font-family:\"symbol\";src: url(\"file:///android_asset/fonts/symbol.ttf\");}\n");
        sb.append("@font-face {font-family:\"Rupee Foradian\";src: url(\"file:///android_asset/fonts/Rupee_Foradian_0.ttf\");}");
        return sb.toString();
    }

    /**
     * Stores the inverse of the skip choice as the "show help" preference. Once it is false, the
     * next load starts the countdown at once instead of showing help.
     */
    @Override
    public void onHelpShowChanged(boolean isSkip) {
        PreferenceHelper.putBoolean("pref_key_is_help_show_dynamic_test_display_page", !isSkip, this);
    }

    /**
     * Removes the given fragment in a new transaction; onBackPressed uses it to drop the drawer
     * fragment.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onItemAction(ContentItem contentItem, Boolean endofContent, LinearLayout parentLayout) {

    }

    /**
     * Skipping records the skip preference and turns help off. Each call advances one step and
     * shows it while steps remain, and once the step passes HELP_SUBMIT the countdown starts if
     * none exists. Example: with the section strip shown HELP_SUBMIT is 8, so the call that moves
     * the step to 9 starts the timer.
     */
    @Override
    public void onHelpNext(boolean isHelpSkipped) {
        if (isHelpSkipped) {
            PreferenceHelper.putBoolean("pref_key_is_help_skip_show_dynamic_test_display_page", true, this);
            if (PreferenceHelper.getBoolean("pref_key_is_help_show_dynamic_test_display_page", true, this)) {
                PreferenceHelper.putBoolean("pref_key_is_help_show_dynamic_test_display_page", false, this);
            }
        }

        helpStep++;

        if (helpStep != 0 && helpStep <= HELP_SUBMIT)
            showHelpOverlay();

        if (helpStep > HELP_SUBMIT && countDownTimer == null) {
            startCountDownTimer();
        }
    }

    /**
     * Ends help. It starts the countdown unless one already exists, and turns help off so later
     * loads start the timer straight away.
     */
    @Override
    public void onHelpFinished() {
        if (countDownTimer == null) {
            startCountDownTimer();
        }
        PreferenceHelper.putBoolean("pref_key_is_help_show_dynamic_test_display_page", false, this);
    }

    @Override
    public void onSuccess(RequestInfo requestInfo) {

    }

    /**
     * Called with a question index chosen outside the pager. Moving the pager lets onPageSelected
     * do the saving, and the right-hand drawer is closed, with its toggle animation, if it is
     * open.
     */
    @Override
    public void onQuestionSelected(int position, int sectionId) {
        viewPager.setCurrentItem(position);
        viewPagerAdapter.notifyDataSetChanged();

        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            drawerToggleLayout.startAnimation(AnimationUtils.loadAnimation(DynamicTestDisplayActivity.this, RAnim.drawerClose));
        }

    }

    /**
     * Refreshes the number strip on every drawer open or close and animates the toggle to match
     * the new state.
     */
    @Override
    public void onDrawerStateChanged(boolean isOpen, GridAdapter adapter) {
        mAdapter.notifyDataSetChanged();
        drawerToggleLayout.startAnimation(AnimationUtils.loadAnimation(DynamicTestDisplayActivity.this, isOpen ? RAnim.drawerOpen : RAnim.drawerClose));
    }

    @Override
    public void onFailure(RequestInfo requestInfo) {

    }

    @Override
    public void onBackPressed() {
        // During a test Back does nothing, so it cannot close the test screen.
        if (isTest) {
            // Back navigation is disabled while a test is running
        } else {
            // In review mode the activity finishes first. The shared question list is then emptied
            // and dropped, the adapters are refreshed, and the drawer fragment is removed.
            super.onBackPressed();
            if (SessionHolder.getInstance().getQuestionList() != null) {
                SessionHolder.getInstance().getQuestionList().clear();
                SessionHolder.getInstance().setQuestionList(null);
                mAdapter.notifyDataSetChanged();
                viewPagerAdapter.notifyDataSetChanged();

                if (mNavigationDrawerFragment != null)
                    replaceFragment(mNavigationDrawerFragment);

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Previous moves back one question and stays put on the first. A negative selection means
        // nothing is selected yet and is ignored.
        if (view == mTvPrevious) {
            if (mAdapter.getSelectedPosition() <= -1)
                return;
            // This local shadows the field of the same name, which stays unchanged here.
            int previousPosition = mAdapter.getSelectedPosition();
            int position;
            if (mAdapter.getSelectedPosition() != 0) {
                position = previousPosition - 1;
            } else
                position = mAdapter.getSelectedPosition();

            viewPager.setCurrentItem(position);
            viewPagerAdapter.notifyDataSetChanged();
        } else if (view == mTvNext) {
            // Next moves forward one question; on the last question it stays put and disables
            // skip. It enables skip first, so leaving the last question restores it.
            int previousPosition = mAdapter.getSelectedPosition();
            int position;
            saveNextButton.setEnabled(true);

            if (mAdapter.getSelectedPosition() >= mAdapter.getItemCount()) {
                return;
            }
            if (mAdapter.getSelectedPosition() == mAdapter.getItemCount() - 1) {
                position = mAdapter.getSelectedPosition();
                saveNextButton.setEnabled(false);
            } else {
                position = previousPosition + 1;
            }
            viewPager.setCurrentItem(position);
            viewPagerAdapter.notifyDataSetChanged();
        } else if (view == saveNextButton) {
            int position;
            // Skip does nothing on the last question. Otherwise it discards the current question's
            // answer and picks, flags the question skipped and moves on. The review flag is
            // cleared only when an answer existed, which must be checked before the answer is
            // wiped.
            if (mAdapter.getSelectedPosition() >= mAdapter.getItemCount() - 1) {
                return;
            } else {
                if (mAdapter.getSelectedPosition() == mAdapter.getItemCount() - 1) {
                    position = mAdapter.getSelectedPosition();
                } else {
                    SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setSkipped(true);
                    SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setSubmitted(false);

                    if (!TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).getStudentAnswer())) {
                        SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setMarkedForReview(false);
                    }

                    SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setAnswerSelected("");
                    SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setStudentAnswer("");
                    SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setSelectedOptions(null);
                    position = mAdapter.getSelectedPosition() + 1;
                }
            }

            viewPager.setCurrentItem(position);
            viewPagerAdapter.notifyDataSetChanged();
        } else if (view == markForReviewButton) {
            // Toggles the review flag on the shared question and restyles the button to match; the
            // strip refresh then shows the new state.
            if (SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).isMarkedForReview()) {
                SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setMarkedForReview(false);
                markForReviewButton.setTextColor(getResources().getColor(ColorIds.buttonTextColor));
                markForReviewButton.setText(getResources().getString(RString.markForReview));
                AppUtils.setPressableBackground(this, markForReviewButton, 1, ColorIds.buttonNormalColor, ColorIds.buttonPressedColor,
                        ColorIds.buttonTextColor,
                        ColorIds.buttonTextColor);
            } else {
                SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setMarkedForReview(true);
                markForReviewButton.setTextColor(Color.WHITE);
                markForReviewButton.setText(getResources().getString(RString.markedForReview));
                AppUtils.setPressableBackground(this, markForReviewButton, 1, ColorIds.reviewMarkedColor, ColorIds.buttonPressedColor,
                        ColorIds.reviewMarkedColor,
                        ColorIds.buttonPressedColor);
            }

            mAdapter.notifyDataSetChanged();
        } else if (view == submitButton) {
            // To Show Alert
            submitTest(true);
        } else if (view == mTvPDF) {
            // Opens the solution only when the current question has one, and shows a toast
            // otherwise. Each opening also logs an analytics event with the test name.
            if (TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(currentPosition).getSolution())) {
                Toast.makeText(getApplication(), getResources().getString(RString.solutionNotAvailable), Toast.LENGTH_LONG).show();
                return;
            }
            //Analytics Implement start
            Bundle params = new Bundle();
            params.putString("Action_performed", "test_solution_viewed");
            params.putString("test_name", testDisplayName);
            params.putString("Text_solution_clicked", "Yes");
            AppUtils.sendFirebaseEvent(DynamicTestDisplayActivity.this, params, "General_Action");
            //Analytics Capture End
            showSolutionDialog();
        } else if (view == mTvBackButton) {
            onBackPressed();
        } else if (view == drawerToggleLayout) {
            // The toggle opens or closes the right-hand drawer and plays the matching animation.
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                drawerToggleLayout.startAnimation(AnimationUtils.loadAnimation(DynamicTestDisplayActivity.this, RAnim.drawerClose));
            } else {
                drawerLayout.openDrawer(Gravity.RIGHT);
                drawerToggleLayout.startAnimation(AnimationUtils.loadAnimation(DynamicTestDisplayActivity.this, RAnim.drawerOpen));
            }
        } else if (view == helpButton) {
            // The help button restarts the walkthrough from step 1, with the step numbers
            // recomputed for the current section strip.
            helpStep = 1;
            updateHelpStepIndexes();
            showHelpOverlay();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the resource flag is on, uncaught exceptions on any thread go to CrashHandler.
        if (getResources().getBoolean(BoolRes.crashHandlerEnabled))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // Phones and portrait setups get the phone layout and others the tablet layout. The view
        // ids used in init must exist in both.
        setContentView(AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this) ? LayoutIds.dynamicTestDisplayPhone : LayoutIds.dynamicTestDisplayTablet);
        // Clears a pause left over from an earlier session, so the new countdown is not cancelled
        // on its first tick.
        PreferenceHelper.putBoolean("pref_pause_test_notification", false, this);
        init();

        try {
            // Each ON_STOP during a test counts as leaving the screen unless a phone call is
            // flagged; onResume acts on the count.
            getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_STOP) {
                        // app minimized
                        Log.d("SAN", "App minimized");
                        if (isTest && !callReceived) {
                            isFouseCount = isFouseCount + 1;
                        }
                    }
                }
            });

            // Phone-state receiver, registered in onResume and unregistered in onDestroy. Ringing
            // only shows a warning toast. An answered call or any other state value sets
            // callReceived, so the stop and resume the call causes are not counted. onResume
            // clears the flag 3 seconds after resuming.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    List<String> keys = new ArrayList<String>();
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        keys = new ArrayList<String>(bundle.keySet());
                        Log.e("CALLMON", "keys : " + keys);
                    }
                    if (keys.contains("state")) {
                        String state = intent.getStringExtra("state");
                        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                            Log.d("CALLMON", "onReceive:  call ringing");
                            Toast.makeText(context, "Don't attend the call during test", Toast.LENGTH_SHORT).show();
                        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                            Log.d("CALLMON", "onReceive:  call attaned");
                            callReceived = true;
                        } else {
                            callReceived = true;
                            Log.d("CALLMON", "onReceive:  call end");
                        }
                    }
                }
            };
        } catch (Exception e) {
            Log.d("CALLMON", " exception in onReceive:  e");
        }
    }

    /**
     * Set by the phone-state receiver and read by the lifecycle observer and onResume.
     */
    private Boolean callReceived = false;
    private BroadcastReceiver receiver;

    @Override
    protected void onDestroy() {
        try {
            // Wrapped because unregisterReceiver throws when the receiver is not registered.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.d("SAN", " exception in onResume registerReceiver :" + e.toString());
        }
        AppUtils.dismissProgressDialog();
        if (mTask != null) {
            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                mTask.cancel(true);
                AppUtils.dismissProgressDialog();
            }
            mTask = null;
        }
        // For a test, stops the countdown and AlwaysOnTop and drops the shared bundle and question
        // list. A later launch without extras therefore finishes instead of reusing this attempt.
        if (isTest) {
            cancelTimer();
            AlwaysOnTop.stop(DynamicTestDisplayActivity.this);
            SessionHolder.getInstance().setBundle(null);
            if (SessionHolder.getInstance().getQuestionList() != null) {
                SessionHolder.getInstance().getQuestionList().clear();
                SessionHolder.getInstance().setQuestionList(null);
            }

        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("SAN", "onPause");
        isResumed = false;

        // A paused live test reports PAUSE unless it has already been submitted.
        if (isTest) {
            if (!PreferenceHelper.getBoolean("pref_key_test_done", false, this)) {
                sendTestStatusEvent("PAUSE");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SAN", "onResume");

        // Registered again on each resume; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        try {
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            Log.d("SAN", " exception in onResume registerReceiver :" + e.toString());
        }

        isResumed = true;

        // RESUME is sent on every resume, review mode included.
        sendTestStatusEvent("RESUME");
        // If a pause was requested, clears it and rebuilds the cancelled countdown from the
        // remaining time stored by its last tick. Nothing restarts when no timer was ever created.
        if (PreferenceHelper.getBoolean("pref_pause_test_notification", false, DynamicTestDisplayActivity.this)) {
            PreferenceHelper.putBoolean("pref_pause_test_notification", false, DynamicTestDisplayActivity.this);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                startCountDownTimer();
            }
        }

        if (isTest) {
            // The flag is cleared only after 3 seconds, after the check below has already run. A
            // resume caused by a call is therefore not counted, while later stops are counted
            // again.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callReceived = false;
                }
            }, 3000);

            if (!callReceived) {
                // After one or two counted stops a warning is shown, and from the third on the
                // test is submitted without a dialog.
                if (isFouseCount == 1 || isFouseCount == 2) {
                    View view = new View(this);
                    AppUtils.showSingleButtonDialog(view, this,
                            "Warning",
                            "Please do not switch the tab or the test will be submitted after 2 tries.",
                            new ConfirmCallback() {
                                @Override
                                public void onConfirm(Object object) {
                                }
                            });
                }
                if (isFouseCount >= 3) {
                    submitTest(false);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d("SAN", "onStop");
        // Before the screen stops during an unsubmitted test, the current question's time is
        // added, an unanswered question is flagged skipped, and its state is written to the
        // database. The saved state then includes the current question even if the activity does
        // not come back.
        if (isTest && !PreferenceHelper.getBoolean("pref_key_test_done", false, this)) {
            saveAnsweredTime(currentPosition);

            if (TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(currentPosition).getStudentAnswer())) {
                SessionHolder.getInstance().getQuestionList().get(currentPosition).setSkipped(true);
                SessionHolder.getInstance().getQuestionList().get(currentPosition).setSubmitted(false);
                SessionHolder.getInstance().getQuestionList().get(currentPosition).setAnswerSelected("");
            }
            saveAnswerToDb(currentPosition);
        }
        super.onStop();
    }

    /**
     * Called with a new and a previous index. In a test an unanswered previous question is flagged
     * skipped and cleared and its time is added; then the strip, pager, positions, navigation and
     * mark labels move to the new question. Moving the pager also fires onPageSelected, whose
     * second time save adds about nothing because saveAnsweredTime has just reset the mark.
     */
    @Override
    public void onSelectionChanged(int position, int previousPosition) {
        if (TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(previousPosition).getStudentAnswer())) {
            if (isTest) {
                SessionHolder.getInstance().getQuestionList().get(previousPosition).setSkipped(true);
                SessionHolder.getInstance().getQuestionList().get(previousPosition).setSubmitted(false);
                SessionHolder.getInstance().getQuestionList().get(previousPosition).setAnswerSelected("");
                SessionHolder.getInstance().getQuestionList().get(previousPosition).setStudentAnswer("");
            }
        }
        saveAnsweredTime(previousPosition);
        mAdapter.setSelectedPosition(position);
        viewPager.setCurrentItem(position);
        viewPagerAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
        this.previousPosition = this.currentPosition;
        currentPosition = position;
        updateNavigationButtons();
        marksLabel.setText(String.format(getResources().getString(RString.marksFormat), SessionHolder.getInstance().getQuestionList().get(position).getMarks()));
        negativeMarksLabel.setText(String.format(getResources().getString(RString.negativeMarksFormat), SessionHolder.getInstance().getQuestionList().get(position).getNegativeMarks()));
    }

    /**
     * A section tap highlights the section at the given index, plays a slide-out on the pager, and
     * jumps the pager and number strip to the question carried in questionData; for example,
     * question number 11 selects index 10.
     */
    @Override
    public void onSectionClicked(Object questionData, int questionNumber) {
        sectionsAdapter.setSelectedPosition(questionNumber);
        sectionsRecyclerView.smoothScrollToPosition(questionNumber);
        Animation aniSlideOutRight = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        viewPager.startAnimation(aniSlideOutRight);
        Question currentQuestion = (Question) questionData;
        // We have to subtract 1 from question Number to match the items in Adapter's Arraylist)
        viewPager.setCurrentItem(currentQuestion.getQuestionNumber() - 1);
        viewPagerAdapter.notifyDataSetChanged();

        mAdapter.setSelectedPosition(currentQuestion.getQuestionNumber() - 1);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.smoothScrollToPosition(currentQuestion.getQuestionNumber() - 1);
    }

    /**
     * Loads the attempt off the main thread and returns the seconds left. The questionList field
     * holds the listLists result, which only fills the section strip; the questions themselves go
     * into SessionHolder.
     */
    private class LoadTestTask extends AsyncTask<Void, Void, Integer> {
        ArrayList<Question> questionList;

        @Override
        protected void onPreExecute() {
            // While loading, submit is disabled and dimmed in a test, and the mark labels stay
            // hidden until a question is shown.
            if (isTest) {
                submitButton.setEnabled(false);
                submitButton.setAlpha(0.4f);
            }

            marksLabel.setVisibility(View.GONE);
            negativeMarksLabel.setVisibility(View.GONE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            questionList = RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).
                    getAssessment(getResources().getString(RString.databaseName)).
                    listLists(onlineAssignmentId, true);
            // A live test loads the paper and replaces this device's saved copy when anything was
            // loaded. It then saves the new copy and records the "started" marker, whereas review
            // mode only loads.
            if (isTest) {
                SessionHolder.getInstance().setQuestionList(
                        RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getAssessment(getResources().getString(RString.databaseName)).
                                loadLists(String.valueOf(testCode), startedPaperId, onlineAssignmentId, false, mIsRandom, DynamicTestDisplayActivity.this)
                );

                ArrayList<Question> questions = SessionHolder.getInstance().getQuestionList();

                if(questions.size()>0)
                RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getAssessment(getResources().getString(RString.databaseName))
                        .removePlaylist(startedDeviceId);

                RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getAssessment(getResources().getString(RString.databaseName)).
                        saveLists(questions, startedDeviceId, startedPaperId, false);
                RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getAssessment(getResources().getString(RString.databaseName)).
                        hasItem("started", onlineAssignmentId);
            } else {
                initQuestionList();
            }

            // Stored value starts with the seconds already used, followed by "_"
            String timeInfo = RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getAssessment(getResources().getString(RString.databaseName)).
                    getElapsedTimeInfo(startedDeviceId);
            // Example: duration 1800 and a stored value starting "300" leave 1500 seconds. A
            // leading 0 or an unparsable number leaves the full 1800, and so does an empty record.
            if (!timeInfo.isEmpty()) {
                String[] strings = timeInfo.split("_");
                // A local that shadows the lapsedTime field; the field keeps the bundle value.
                int lapsedTime = duration;

                try {
                    if (Integer.parseInt(strings[0]) != 0) {
                        lapsedTime = duration - Integer.parseInt(strings[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return lapsedTime;
            }
            return duration;
        }

        @Override
        protected void onPostExecute(Integer leftOutTimer) {
            super.onPostExecute(leftOutTimer);
            // Removes the loading spinner and dims the solution button when the test has no text
            // solution. A test shows the answer bar, while review hides the help button.
            mMTProgressBar.setVisibility(View.GONE);
            if (!hasTextSolution) {
                mTvPDF.setEnabled(false);
                mTvPDF.setAlpha(0.4f);
            }
            if (isTest) {
                bottomLayout.setVisibility(View.VISIBLE);
                reviewLayout.setVisibility(View.GONE);
            } else {
                helpButton.setVisibility(View.GONE);
            }

            contentLayout.setVisibility(View.VISIBLE);
            findViewById(IdRes.questionHeader).setVisibility(View.VISIBLE);
            sectionsRecyclerView.setVisibility(View.VISIBLE);

            // The section strip stays only when listLists returned sections. This visibility must
            // be settled before updateHelpStepIndexes below, which numbers the help steps from it.
            if (questionList != null && questionList.size() > 0) {
                sectionsRecyclerView.setVisibility(View.VISIBLE);
                sectionsAdapter.setSections(questionList);
                sectionsAdapter.notifyDataSetChanged();
            } else
                sectionsRecyclerView.setVisibility(View.GONE);


            // The countdown starts here only when help is off. Otherwise onHelpNext or
            // onHelpFinished start it, so time spent in help is not charged.
            if (isTest) {
                // setupTimer receives the seconds left from doInBackground, so a resumed attempt
                // continues its clock.
                AlwaysOnTop.start(DynamicTestDisplayActivity.this);
                setupTimer(leftOutTimer);

                if (!PreferenceHelper.getBoolean("pref_key_is_help_show_dynamic_test_display_page", true, DynamicTestDisplayActivity.this)) {
                    startCountDownTimer();
                }
                if (PreferenceHelper.getBoolean("pref_key_is_help_show_dynamic_test_display_page", true, DynamicTestDisplayActivity.this)) {
                    updateHelpStepIndexes();
                    showHelpOverlay();
                }
                submitButton.setAlpha(1f);
                submitButton.setEnabled(true);
            }
            // Adapters are built only when questions were loaded, and with none the activity
            // finishes. mAdapter is null until this point, and the click and navigation handlers
            // call into it.
            if (SessionHolder.getInstance().getQuestionList() != null && SessionHolder.getInstance().getQuestionList().size() > 0) {
                mAdapter
                        = new
                        GridAdapter(
                        DynamicTestDisplayActivity.this,
                        DynamicTestDisplayActivity.this, false, true);
                mRecyclerView.setAdapter(mAdapter);

                viewPagerAdapter = new ExamPagerAdapter(DynamicTestDisplayActivity.this);
                ArrayList<Question> questionArrayList = SessionHolder.getInstance().getQuestionList();
                viewPagerAdapter.setQuestions(
                        questionArrayList, isTest, mTvNext);
                viewPager.setAdapter(viewPagerAdapter);
                viewPagerAdapter.notifyDataSetChanged();
                // Selecting the first page is posted 100 ms later, after the adapter has been
                // attached.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(0);
                    }
                }, 100);

                // Section numbers are 1-based and 0 means no section, so the strip is touched only
                // for non-zero values.
                if (SessionHolder.getInstance().getQuestionList().get(0).getSectionNumber() != 0) {
                    sectionsAdapter.setSelectedPosition(SessionHolder.getInstance().getQuestionList().get(0).getSectionNumber() - 1);
                    sectionsRecyclerView.smoothScrollToPosition(0);
                }
                marksLabel.setVisibility(View.VISIBLE);
                marksLabel.setText(String.format(getResources().getString(RString.marksFormat), SessionHolder.getInstance().getQuestionList().get(0).getMarks()));

                negativeMarksLabel.setVisibility(View.VISIBLE);
                negativeMarksLabel.setText(String.format(getResources().getString(RString.negativeMarksFormat), SessionHolder.getInstance().getQuestionList().get(0).getNegativeMarks()));

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Remembers the question in view when a drag begins.
                        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            previousPosition = currentPosition;
                        }
                    }

                    @Override
                    public void onPageSelected(int i) {
                        // On each page change in a test, the question left behind gets its time
                        // added, is flagged skipped if unanswered, and is written to the database.
                        // The strip, review button, section, navigation and mark labels then
                        // follow the new page.
                        previousPosition = currentPosition;
                        currentPosition = i;
                        if (isTest) {
                            saveAnsweredTime(previousPosition);
                            if (TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(previousPosition).getStudentAnswer())) {
                                SessionHolder.getInstance().getQuestionList().get(previousPosition).setSkipped(true);
                                SessionHolder.getInstance().getQuestionList().get(previousPosition).setSubmitted(false);
                                SessionHolder.getInstance().getQuestionList().get(previousPosition).setAnswerSelected("");
                            }
                            saveAnswerToDb(previousPosition);
                        }
                        mAdapter.setSelectedPosition(i);
                        mAdapter.notifyDataSetChanged();
                        viewPagerAdapter.notifyDataSetChanged();

                        if (SessionHolder.getInstance().getQuestionList().get(currentPosition).isMarkedForReview()) {
                            markForReviewButton.setTextColor(Color.WHITE);
                            markForReviewButton.setText(getResources().getString(RString.markedForReview));
                            AppUtils.setPressableBackground(DynamicTestDisplayActivity.this,
                                    markForReviewButton, 1, ColorIds.reviewMarkedColor,
                                    ColorIds.buttonPressedColor, ColorIds.reviewMarkedColor,
                                    ColorIds.buttonPressedColor);
                        } else {
                            markForReviewButton.setTextColor(getResources().getColor(ColorIds.buttonTextColor));
                            markForReviewButton.setText(getResources().getString(RString.markForReview));
                            AppUtils.setPressableBackground(DynamicTestDisplayActivity.this,
                                    markForReviewButton, 1, ColorIds.buttonNormalColor,
                                    ColorIds.buttonPressedColor, ColorIds.buttonTextColor,
                                    ColorIds.buttonTextColor);
                        }


                        if (SessionHolder.getInstance().getQuestionList().get(i).getSectionNumber() != 0) {
                            sectionsAdapter.setSelectedPosition(SessionHolder.getInstance().getQuestionList().get(i).getSectionNumber() - 1);
                            sectionsRecyclerView.smoothScrollToPosition(SessionHolder.getInstance().getQuestionList().get(i).getSectionNumber() - 1);
                        }

                        updateNavigationButtons();

                        mRecyclerView.smoothScrollToPosition(i);
                        marksLabel.setText(String.format(getResources().getString(RString.marksFormat),
                                SessionHolder.getInstance().getQuestionList().get(i).getMarks()));
                        negativeMarksLabel.setText(String.format(getResources().getString(RString.negativeMarksFormat),
                                SessionHolder.getInstance().getQuestionList().get(i).getNegativeMarks()));
                    }
                });

                // Review mode opens on the first question's review panel.
                if (!isTest) {
                    showQuestionReview();
                }
            } else {
                finish();
            }
        }
    }
}

/*
 * Runs a timed question-paper attempt and the later review of that attempt in one screen.
 * Questions go into the shared SessionHolder list, from the local database, from the last saved
 * attempt, or after a question-details download. They are shown through a pager and a horizontal
 * number strip. In a timed attempt a CountDownTimer drives the time text and progress ring, and
 * recordQuestionTime adds up each question's seconds whenever the selection moves. On submit,
 * submitAnswers grades every question and submitTest saves a TestPaper and opens the report
 * screen. In the TESTOMANIA mode each question is posted to the server instead, and solution
 * videos are reached through a chain of service calls whose replies all return to onSuccess.
 */
package com.quanenia.roboassessment.test;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanenia.roboassessment.dynamicTest.DynamicReportActivity;
import com.quanenia.roboassessment.test.views.QuestionViewPager;
import com.quanenia.mtrobomateplus.testomania.TestScoreActivity;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.ui.CrashHandler;
import app.data.DatabaseController;
import app.data.ServiceController;
import callbacks.ConfirmCallback;
import exam.ExamPagerAdapter;
import exam.GridAdapter;
import app.callback.ActionCallback;
import app.model3.ContentItem;
import app.model3.Question;
import app.model3.StudyEvent;
import app.model3.TestPaper;
import app.network2.AssetTokenResponse;
import app.network2.FileRequest;
import app.network2.FileResponse;
import app.network2.IsmFlagResponse;
import app.network2.NotificationResponse;
import app.network2.StreamingLocatorsResponse;
import app.network2.StringListResponse;
import app.sdk.VideoSdk;
import app.resources.SessionHolder;
import app.sync.ContentSyncHandler;
import ui.ChapterTestView;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.QuestionType;
import app.util.TestMode;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lorritra.helpscreen.HelpScreenCallback;
import lorritra.lorritra.HoloCircularProgressBar;
import lorritra.videoview.VideoViewActivity;

import res.ColorIds;
import res.DimenIds;
import res.IdRes;
import res.LayoutIds;
import res.RBool;
import res.RInteger;
import res.RString;
import res.RStyle;

/**
 * Acts as its own listener for view clicks, help-overlay steps, selection changes and service
 * replies. onCreate must set testType before initViews runs, because initViews and most later
 * methods branch on it.
 */
public class TestDisplayActivity extends AppCompatActivity implements View.OnClickListener, ChapterTestView, ResultListener, HelpScreenCallback, ActionCallback {

    /**
     * Intent extras captured in initViews. The TESTOMANIA score step reads getIntent() again
     * rather than this field.
     */
    Bundle extras;
    /**
     * A boxed Boolean that stays null until initViews assigns it. Every if (isTest) unboxes it, so
     * it must be set before any of those checks run. True means a timed attempt and false means
     * reviewing a saved attempt.
     */
    Boolean isTest;
    /**
     * Read from the intent, or forced false in TESTOMANIA. initViews dims and disables the video
     * solution button when this is false, and submitTest passes it on to the report screen.
     */
    Boolean hasVideoSolution;
    /**
     * Same role as hasVideoSolution, but for the text solution button (mTvPDF).
     */
    Boolean hasTextSolution;
    /**
     * Copied into the saved TestPaper, the test-done preference and the report intent. It is also
     * one of the keys loadQuestionsFromDb uses to find the saved paper.
     */
    String testTypeCode;

    /**
     * Saved into the TestPaper. It is the id sent to fetchQuestionDetails when no questions are
     * found locally.
     */
    String testCode;
    /**
     * Content id used for the timetable lookup, the last-attempt lookup, the gamification event
     * and the report intent.
     */
    String productContentCode;
    /**
     * Attempt number from the intent. submitTest increments it after saving, so an incoming 0
     * turns into 1, which is the only case that sends the gamification event.
     */
    int attemptCount;
    /**
     * Test length in minutes. It feeds setTestDuration, computeTimeSpent, the saved paper and the
     * total time sent with the gamification event.
     */
    int durationMinutes;
    /**
     * Kept as a string and parsed where wrong answers are derived. TESTOMANIA sets it from the
     * loaded list size.
     */
    String totalQuestions;
    String totalMarks;
    String testDisplayName;
    /**
     * Horizontal strip of question numbers, laid out by a horizontal LinearLayoutManager in
     * initViews.
     */
    private RecyclerView mRecyclerView;
    private TextView mTvPrevious, mTvNext;
    /**
     * Formats the submission timestamp stored on the TestPaper. submitTest uses it from its
     * background thread.
     */
    final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Adapter of the number strip. Its selected position decides which navigation buttons are
     * dimmed and which question a TESTOMANIA submission posts.
     */
    private GridAdapter mAdapter;
    /**
     * Shows one question per page. Swiping is disabled in initViews, so pages change only through
     * setCurrentItem calls in this class.
     */
    QuestionViewPager questionViewPager;
    TextView mTvHelp;
    /**
     * Pager adapter, rebuilt after each question load together with mAdapter. Both are refreshed
     * together on every move.
     */
    ExamPagerAdapter questionPagerAdapter;
    /**
     * Key for loading the paper's questions. When it is empty, neither the direct database load
     * nor loadQuestionsFromDb runs.
     */
    String questionPaperCode;
    String solutionStatus;
    /**
     * State shared by the online video chain in onSuccess. The asset-name step sets videoPath and
     * videoSuffix, and each later request reuses them together with streamLocator.
     */
    String streamLocator;
    String videoSuffix;
    String videoPath;
    /**
     * Set by the MP4 URL replies just before the player opens.
     */
    String videoUrl = "";
    /**
     * Header text. showAnswerDetails replaces it with the review title, and TESTOMANIA hides it.
     */
    TextView mTvHeader;
    private TextView mTvSubjectName;
    private TextView mTvTestName;
    private TextView mTvSecondary;
    private TextView mTvPDF;
    private TextView mTvVideo;
    private TextView mTvCorrectAns;
    private TextView mTvUserAns;
    /**
     * Time text. During an attempt it shows minutes and seconds left, and in review it shows the
     * seconds spent on the current question. computeTimeSpent parses it back as "mm:ss".
     */
    private TextView mTvShowTime;
    private TextView mTvBackButton;
    /**
     * Current help overlay step, starting at 1. onHelpNext increments it and the help icon resets
     * it to 1.
     */
    int helpStep = 1;
    /**
     * Step numbers matched in showHelpOverlay. Phone or portrait tours run all six steps, while
     * landscape tablet tours end at HELP_SUBMIT.
     */
    private final int HELP_TEST_NAME = 1;
    private final int HELP_TIMER = 2;
    private final int HELP_QUESTION_NO = 3;
    private final int HELP_SKIP = 4;
    private final int HELP_SUBMIT = 5;
    private final int HELP_NEXT = 6;
    /**
     * Flipped on each tick during the last 30 seconds, so the time text alternates between visible
     * and invisible.
     */
    private boolean blink;
    /**
     * Null until the first startCountDown. onHelpNext and onHelpFinished check for null so the
     * tour starts the timer at most once. computeTimeSpent returns "0" while it is null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Ring showing elapsed time while counting down, and the share of the test spent on one
     * question during review.
     */
    HoloCircularProgressBar progressBar;
    LinearLayout layoutTopBar;
    Button btnNextSubmit, btnSolution;
    /**
     * Test buttons are shown during an attempt and result buttons during review. initViews and
     * showAnswerDetails switch between them.
     */
    LinearLayout layoutResultButtons, layoutSolutionButtons;
    /**
     * Test mode string read from preferences in onCreate and compared case-insensitively against
     * TestMode names throughout.
     */
    String testType;

    /**
     * User-side questions of the restored attempt, set only by loadQuestionsFromDb.
     * showAnswerDetails reads user answers and some correct answers from this list while reading
     * types from SessionHolder, so both lists are expected to share indexes.
     */
    ArrayList<Question> questionList;
    /**
     * setTestDuration sets this to the full duration, and each tick overwrites it with the time
     * left. A timer created again therefore starts from what remained.
     */
    private long totalTimeCountInMilliseconds;
    /**
     * Length of the final stretch in which the time text blinks, 30,000 ms.
     */
    private long timeBlinkInMilliseconds;
    /**
     * Wall-clock start of the attempt. submitTest reports the seconds since it to the gamification
     * event.
     */
    long testStartTime;
    /**
     * Start of the current question's interval. recordQuestionTime resets it after adding each
     * interval, so no second is counted twice.
     */
    long questionStartTime;
    /**
     * currentPosition is the question index that the review panel, the solution dialog and the
     * video actions read. onSelectionChanged is the method that advances it.
     */
    int previousPosition;
    int currentPosition = 0;

    /**
     * Registers this activity as the click listener for the buttons. mTvPrevious gets a listener
     * only in the landscape tablet layout and outside TESTOMANIA.
     */
    private void setClickListeners() {
        if (!AppUtils.isMobileUserAgent(TestDisplayActivity.this)) {
            if (!AppUtils.isPortraitMode(this)) {
                if (!testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
                    mTvPrevious.setOnClickListener(this);
                }
            }

        }
        mTvNext.setOnClickListener(this);

        mTvBackButton.setOnClickListener(this);
        mTvPDF.setOnClickListener(this);
        mTvVideo.setOnClickListener(this);

        btnNextSubmit.setOnClickListener(this);
        btnSolution.setOnClickListener(this);
        mTvHelp.setOnClickListener(this);
    }

    /**
     * Re-enables every navigation control, then dims the one that cannot move: previous at index
     * 0, and next plus next-submit at the last index. With 10 questions and selection 9, next and
     * next-submit go to alpha 0.5 and are disabled while previous stays active. The null checks
     * let this run in layouts where mTvPrevious is not bound.
     */
    private void updateNavigationButtons() {
        if (mTvPrevious != null) {
            mTvPrevious.setEnabled(true);
            mTvPrevious.setAlpha(1f);
        }
        btnNextSubmit.setEnabled(true);
        btnNextSubmit.setAlpha(1f);
        mTvNext.setEnabled(true);
        mTvNext.setAlpha(1f);

        if (mAdapter.getSelectedPosition() == 0) {
            if (mTvPrevious != null) {
                mTvPrevious.setEnabled(false);
                mTvPrevious.setAlpha(.5f);
            }

        } else if (mAdapter.getSelectedPosition() == mAdapter.getItemCount() - 1) {

            mTvNext.setEnabled(false);
            mTvNext.setAlpha(.5f);

            btnNextSubmit.setEnabled(false);
            btnNextSubmit.setAlpha(.5f);
        }

        // In review mode each move refreshes the answer panel. Callers set currentPosition before
        // calling this, so the panel matches the new question.
        if (!isTest) {
            showAnswerDetails();
        }
    }

    /**
     * Does nothing. Messages reach the user through showError or AppUtils.showToast.
     */
    @Override
    public void showToast(String s) {

    }

    /**
     * Stores the inverse of the overlay's checkbox state. enabled true saves false under the
     * show-help key, so on the next visit initViews starts the timer at once and skips the tour.
     */
    @Override
    public void onHelpShowChanged(boolean enabled) {
        PreferenceHelper.putBoolean2("pref_key_is_help_show_test", !enabled, TestDisplayActivity.this);
    }

    @Override
    public void showError(String showMessage) {
        // Shows the message as a short toast in the middle of the screen.
        AppUtils.showToast(this, showMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    public void onItemAction(ContentItem item, Boolean autoplay, LinearLayout layoutRight) {

    }

    /**
     * Moves the help tour on by one step. With skipAll, the skip flag is stored and the show-help
     * flag is turned off. Phone or portrait tours show steps up to 6 and landscape tablet tours up
     * to 5. Once the step passes that limit, the countdown starts if none exists. Example: on a
     * tablet at step 5, a tap makes helpStep 6, no overlay is shown, and startCountDown runs.
     */
    @Override
    public void onHelpNext(boolean skipAll) {
        if (skipAll) {
            PreferenceHelper.putBoolean2("pref_key_is_help_skip_show_test", true, TestDisplayActivity.this);
            if (PreferenceHelper.getBoolean2("pref_key_is_help_show_test", true, TestDisplayActivity.this))
                PreferenceHelper.putBoolean2("pref_key_is_help_show_test", false, TestDisplayActivity.this);
        }
        helpStep++;

        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            if (helpStep != 0 && helpStep <= 6)
                showHelpOverlay();

            if (helpStep > 6 && countDownTimer == null)
                startCountDown();
        } else {
            if (helpStep != 0 && helpStep <= 5)
                showHelpOverlay();
            if (helpStep > 5 && countDownTimer == null)
                startCountDown();

        }
    }

    /**
     * Closing the tour starts the countdown unless one already exists, then turns the tour off for
     * later visits.
     */
    @Override
    public void onHelpFinished() {
        if (countDownTimer == null)
            startCountDown();
        PreferenceHelper.putBoolean2("pref_key_is_help_show_test", false, TestDisplayActivity.this);
    }

    /**
     * Prepares the solution WebView. JavaScript is enabled because the page from buildQuestionHtml
     * keeps its content div hidden until a jQuery ready handler fades it in. Caching is off, and
     * pinch zoom works without on-screen zoom buttons.
     */
    @SuppressLint("JavascriptInterface")
    private void configureWebView(WebView webView) {
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);


        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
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

        webView.setWebChromeClient(new WebChromeClient());

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

    }

    /**
     * Adds the seconds since questionStartTime to the question's stored total and, for
     * multi-choice questions, turns the answer list into selectedAnswers. Does nothing outside a
     * timed attempt. Example: 40 seconds already stored and an interval of 25,800 ms gives 40 + 25
     * = 65, because dividing by 1000 drops the fraction.
     */
    private void recordQuestionTime(int currPosition) {
        int currentQuestionTime;
        if (isTest) {
            int timeSpent = SessionHolder.getInstance().getQuestionList().get(currPosition).getTimeSpent();
            if (timeSpent != 0) {
                currentQuestionTime = SessionHolder.getInstance().getQuestionList().get(currPosition).getTimeSpent();
            } else {
                currentQuestionTime = 0;
            }
            // Integer division truncates, so intervals shorter than one second add nothing, though
            // the start mark is still reset below.
            int timeSpentInQuestion = (int) ((System.currentTimeMillis() - questionStartTime) / 1000);

            SessionHolder.getInstance().getQuestionList().get(currPosition).setTimeSpent(currentQuestionTime + timeSpentInQuestion);

            if (SessionHolder.getInstance().getQuestionList().get(currPosition).getQuestionType().equalsIgnoreCase(QuestionType.MULTICHOICE.toString())) {
                ArrayList<String> answerList = SessionHolder.getInstance().getQuestionList().get(currPosition).getAnswerList();
                // A null or empty answer list leaves selectedAnswers as it was.
                if (answerList != null && answerList.size() > 0) {
                    // Sorting makes the stored string independent of click order. Picks "3" then
                    // "1" are both stored as "1,3".
                    Collections.sort(answerList);
                    String answers = "";
                    // Several answers are joined with commas and no trailing comma, while a single
                    // answer is stored as it is.
                    if (answerList.size() > 1) {
                        for (int index = 0; index < answerList.size(); index++) {
                            answers = answers + (index == answerList.size() - 1 ? answerList.get(index) : answerList.get(index) + ",");
                        }
                        SessionHolder.getInstance().getQuestionList().get(currPosition).setSelectedAnswers(answers.trim());
                    } else {
                        answers = answers + answerList.get(0);
                        SessionHolder.getInstance().getQuestionList().get(currPosition).setSelectedAnswers(answers);
                    }
                }
            }
            // Resetting the mark here means the next interval for any question starts now.
            questionStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Fills the review panel for currentPosition: header, correct answer, the user's first-attempt
     * answer and the time spent on that question. Each question type has its own answer format,
     * with option numbers turned into labels. Types without a branch keep the default text built
     * first.
     */
    private void showAnswerDetails() {
        mTvHeader.setText(getResources().getString(RString.review_title));

        layoutSolutionButtons.setVisibility(View.INVISIBLE);
        btnSolution.setVisibility(View.INVISIBLE);
        layoutResultButtons.setVisibility(View.VISIBLE);
        mTvBackButton.setVisibility(View.VISIBLE);

        // Default text shows the raw stored answer. The branches below replace it for the types
        // they know.
        String correctAns = String.format(getResources().getString(RString.correct_answer_format), SessionHolder.getInstance().getQuestionList().get(currentPosition).getCorrectAnswer());
        if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {

            // Single-choice answers are stored as option numbers. The value must parse as an
            // integer before AppUtils.getOptionLabel turns it into a label, or parseInt throws.
            correctAns = String.format(getResources().getString(RString.correct_answer_format), AppUtils.getOptionLabel(Integer.parseInt(SessionHolder.getInstance().getQuestionList().get(currentPosition).getCorrectAnswer())));
        } else if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
            // Boolean answers may be stored as words or digits. The first line handles words and
            // the second overrides it for digits, so "1" and "true" show True, while "0" or any
            // other value shows False.
            String selectedAns = SessionHolder.getInstance().getQuestionList().get(currentPosition).getCorrectAnswer().equalsIgnoreCase("true") ? "True" : "False";
            selectedAns = SessionHolder.getInstance().getQuestionList().get(currentPosition).getCorrectAnswer().equalsIgnoreCase("1") || SessionHolder.getInstance().getQuestionList().get(currentPosition).getCorrectAnswer().equalsIgnoreCase("0") ? SessionHolder.getInstance().getQuestionList().get(currentPosition).getCorrectAnswer().equalsIgnoreCase("1") ? "True" : "False" : selectedAns;
            correctAns = String.format(getResources().getString(RString.correct_answer_format), selectedAns);
        } else if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.MULTICHOICE.toString())) {
            // Multi-choice answers are comma-joined option numbers. Each digit from 1 to 6 becomes
            // a letter from A to F, so "1,3" reads "A,C".
            correctAns = questionList.get(currentPosition).getCorrectAnswer();
            correctAns = correctAns.replaceAll("1", "A");
            correctAns = correctAns.replaceAll("2", "B");
            correctAns = correctAns.replaceAll("3", "C");
            correctAns = correctAns.replaceAll("4", "D");
            correctAns = correctAns.replaceAll("5", "E");
            correctAns = correctAns.replaceAll("6", "F");
            correctAns = String.format(getResources().getString(RString.correct_answer_format), correctAns);
        } else if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.ORDER.toString())) {
            correctAns = questionList.get(currentPosition).getCorrectAnswer();
            correctAns = correctAns.replaceAll("1", "1");
            correctAns = correctAns.replaceAll("2", "2");
            correctAns = correctAns.replaceAll("3", "3");
            correctAns = correctAns.replaceAll("4", "4");
            correctAns = correctAns.replaceAll("5", "5");
            correctAns = correctAns.replaceAll("6", "6");
            correctAns = String.format(getResources().getString(RString.correct_answer_format), correctAns);
        } else if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.MATCHCOLUMN.toString())) {
            // Match-column answers hold one comma-separated entry per left-column row, with
            // colon-separated picks inside each entry. Each non-empty entry becomes "label->picks
            // ; ", and the substring cuts off the final " ; ".
            correctAns = SessionHolder.getInstance().getQuestionList().get(currentPosition).getCorrectAnswer();
            if (!TextUtils.isEmpty(correctAns)) {
                String correctAnswers = " ";
                String[] splittedString = correctAns.split(",");
                for (int i = 0; i < splittedString.length; i++) {
                    if (!splittedString[i].isEmpty()) {
                        correctAnswers = correctAnswers + AppUtils.getOptionLabel(i + 1) + "->" + splittedString[i].replace(":", ",") + " ; ";
                    }
                }
                correctAns = correctAnswers.substring(0, correctAnswers.length() - 3);
                // Digits 1 to 6 then become P to U. Example: "2:3,1" becomes " L1->2,3 ; L2->1",
                // where L1 and L2 are the labels from getOptionLabel, and then " L1->Q,R ; L2->P".
                correctAns = correctAns.replace("1", "P");
                correctAns = correctAns.replace("2", "Q");
                correctAns = correctAns.replace("3", "R");
                correctAns = correctAns.replace("4", "S");
                correctAns = correctAns.replace("5", "T");
                correctAns = correctAns.replace("6", "U");
                correctAns = String.format(getResources().getString(RString.correct_answer_format), correctAns);
            }
        }
        mTvCorrectAns.setText(correctAns);

        // A non-empty user answer is formatted in the same way as the correct answer. Otherwise
        // the text reports a skip or no answer.
        if (!TextUtils.isEmpty(questionList.get(currentPosition).getUserAnswer())) {
            String userAns = String.format(getResources().getString(RString.user_answer_format), questionList.get(currentPosition).getUserAnswer());
            if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {
                userAns = String.format(getResources().getString(RString.user_answer_format), AppUtils.getOptionLabel(Integer.parseInt(questionList.get(currentPosition).getUserAnswer())));
            } else if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
                // Boolean user answers are parsed as digits and passed to
                // AppUtils.getBooleanLabel. Unlike the correct answer above, words are not
                // accepted here.
                userAns = String.format(getResources().getString(RString.user_answer_format), AppUtils.getBooleanLabel(Integer.parseInt(questionList.get(currentPosition).getUserAnswer())));
            } else if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.MULTICHOICE.toString())) {
                userAns = questionList.get(currentPosition).getUserAnswer();
                userAns = userAns.replaceAll("1", "A");
                userAns = userAns.replaceAll("2", "B");
                userAns = userAns.replaceAll("3", "C");
                userAns = userAns.replaceAll("4", "D");
                userAns = userAns.replaceAll("5", "E");
                userAns = userAns.replaceAll("6", "F");
                userAns = String.format(getResources().getString(RString.user_answer_format), userAns);
            } else if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.ORDER)) {
                userAns = questionList.get(currentPosition).getUserAnswer();
                userAns = userAns.replaceAll("1", "A");
                userAns = userAns.replaceAll("2", "B");
                userAns = userAns.replaceAll("3", "C");
                userAns = userAns.replaceAll("4", "D");
                userAns = userAns.replaceAll("5", "E");
                userAns = userAns.replaceAll("6", "F");
                userAns = String.format(getResources().getString(RString.user_answer_format), userAns);
            } else if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(QuestionType.MATCHCOLUMN.toString())) {
                userAns = questionList.get(currentPosition).getUserAnswer();
                if (!TextUtils.isEmpty(userAns)) {
                    String answers = " ";
                    String[] splittedString = userAns.split(",");
                    for (int i = 0; i < splittedString.length; i++) {
                        if (!splittedString[i].isEmpty()) {
                            answers = answers + AppUtils.getOptionLabel(i + 1) + "->" + splittedString[i].replace(":", ",") + " ; ";
                        }
                    }
                    userAns = answers.substring(0, answers.length() - 3);
                    userAns = userAns.replace("1", "P");
                    userAns = userAns.replace("2", "Q");
                    userAns = userAns.replace("3", "R");
                    userAns = userAns.replace("4", "S");
                    userAns = userAns.replace("5", "T");
                    userAns = userAns.replace("6", "U");
                    userAns = String.format(getResources().getString(RString.user_answer_format), userAns);
                }
            }
            mTvUserAns.setText(userAns);
        } else if (questionList.get(currentPosition).isSkipped()) {
            mTvUserAns.setText("Your first attempt: Skipped");
        } else if (!questionList.get(currentPosition).isSkipped() && !questionList.get(currentPosition).isAnswered() && TextUtils.isEmpty(questionList.get(currentPosition).getUserAnswer())) {
            mTvUserAns.setText("Your first attempt: Not Answered");
        }


        // Stored time is in seconds, so 125 shows "02:05". The ring fraction is those seconds
        // divided by the test length in seconds. For a 30-minute test, 125 times 1/1800 is about
        // 0.069.
        if (SessionHolder.getInstance().getQuestionList().get(currentPosition).getTimeSpent() == 0) {
            mTvShowTime.setText("00:00");
            progressBar.setProgress(0f);
        } else {
            mTvShowTime.setText(String.format("%02d", Long.parseLong(SessionHolder.getInstance().getQuestionList().get(currentPosition).getTimeSpent() + "") / 60)
                    + ":"
                    + String.format("%02d", Long.parseLong(SessionHolder.getInstance().getQuestionList().get(currentPosition).getTimeSpent() + "") % 60));
            long spent = Long.parseLong(SessionHolder.getInstance().getQuestionList().get(currentPosition).getTimeSpent() + "");
            float value = (1f / (totalTimeCountInMilliseconds / 1000));
            progressBar.setProgress(value * spent);
        }
    }

    /**
     * Converts minutes to milliseconds for the countdown, so 30 becomes 1,800,000, and sets the
     * blink window to 30 seconds. Must run before startCountDown, which reads both values.
     */
    private void setTestDuration(int test_timer) {
        this.totalTimeCountInMilliseconds = test_timer * 60 * 1000;
        this.timeBlinkInMilliseconds = 30 * 1000;
    }

    /**
     * Saves the attempt and opens the report. computeTimeSpent runs first, on the UI thread,
     * because it cancels the timer and reads the on-screen time. The background step builds a
     * TestPaper from the intent values and the session list and saves it to the local database.
     * onPostExecute then marks the test as done, sends events and starts DynamicReportActivity.
     * Both callers pass matching values in the paired count parameters.
     */
    private void submitTest(final int finalSkipped, final int finalRight, final float scoredMarks, final float obtainedMarks, final int finalSkipped_for_review, final int finalRight_for_review, final int finalWrong_for_review, final Dialog dialog) {
        String timeSpent = computeTimeSpent();

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // "0" remains only if reading the preferences throws. A non-empty user-level batch
                // code replaces the product batch code.
                String batchCode = "0";
                String centerCode = "0";
                String dbName = AppUtils.getDbName(TestDisplayActivity.this);
                try {
                    batchCode = PreferenceHelper.getString2("pref_uservo_productvo_batchcode", "", TestDisplayActivity.this);
                    centerCode = PreferenceHelper.getString2("pref_uservo_productvo_centercode", "", TestDisplayActivity.this);
                    String userBatchCode = PreferenceHelper.getString2("pref_user_batch_code", "", TestDisplayActivity.this);
                    if (!TextUtils.isEmpty(userBatchCode))
                        batchCode = userBatchCode;
                } catch (Exception exception) {
                    if (getResources().getBoolean(RBool.debug_logging)) exception.printStackTrace();
                }

                String timeTableCode = DatabaseController.getInstance(TestDisplayActivity.this).getDatabase(dbName, false).getTimeTableCode(productContentCode);

                TestPaper chapterSelectedTestPaper = new TestPaper();
                chapterSelectedTestPaper.setTestCode(testCode);
                chapterSelectedTestPaper.setTestTypeCode(testTypeCode);

                chapterSelectedTestPaper.setUserId(AppUtils.getUserId(TestDisplayActivity.this));
                chapterSelectedTestPaper.setCenterCode(centerCode);
                chapterSelectedTestPaper.setBatchCode(batchCode);
                chapterSelectedTestPaper.setProductCode(AppUtils.getProductCode(TestDisplayActivity.this));
                chapterSelectedTestPaper.setProductContentCode(productContentCode);
                chapterSelectedTestPaper.setNoOfQuestions(totalQuestions);
                chapterSelectedTestPaper.setTotalMarks(totalMarks);
                chapterSelectedTestPaper.setDuration(durationMinutes);
                chapterSelectedTestPaper.setTimeSpent(timeSpent);
                chapterSelectedTestPaper.setSubmittedDate(timeFormat.format(new Date()));
                chapterSelectedTestPaper.setSkippedCount(finalSkipped);
                chapterSelectedTestPaper.setRightCount(finalRight);

                chapterSelectedTestPaper.setObtainedMarks(scoredMarks);

                // The saved paper is given the session question list, which carries the answers,
                // flags and per-question seconds recorded during the attempt.
                chapterSelectedTestPaper.setQuestionList(SessionHolder.getInstance().getQuestionList());

                chapterSelectedTestPaper.setTimeTableCode(timeTableCode);


                // Wrong is whatever is neither right nor skipped: 20 questions, 12 right and 3
                // skipped gives 5.
                chapterSelectedTestPaper.setWrongCount(Integer.parseInt(totalQuestions) - finalRight - finalSkipped);


                float percentage = finalRight / Float.parseFloat(totalMarks) * 100;

                chapterSelectedTestPaper.setPercentage(percentage);

                DatabaseController.getInstance(TestDisplayActivity.this).getDatabase(dbName, false).saveTestPaper(chapterSelectedTestPaper);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                PreferenceHelper.putBoolean2("pref_key_test_done", true, TestDisplayActivity.this);
                PreferenceHelper.putString2("pref_key_test_type_done", testTypeCode, TestDisplayActivity.this);
                AppUtils.dismissProgressDialog();
                // The count is incremented before the check, so an incoming 0 sends the
                // gamification event and any later attempt does not. Spent time is rounded seconds
                // since testStartTime, so 754,600 ms gives 755.
                attemptCount++;
                int totalTimeOfTest = (durationMinutes * 60);
                int spend_todayTypeTime = Math.round((System.currentTimeMillis() - testStartTime) / 1000F);

                if (attemptCount == 1) {
                    sendGamificationData("Test", 0, totalTimeOfTest, spend_todayTypeTime, String.valueOf(obtainedMarks));
                }

                // Exceptions from building or sending the analytics events are swallowed, so the
                // move to the report still happens. The email field holds "xxxx" followed by the
                // mobile number without its first four characters.
                try {
                    Bundle params = new Bundle();
                    String mobileNumber = AppUtils.getMobileNumber(TestDisplayActivity.this);
                    params.putString("af_customer_user_id", AppUtils.getUserId(TestDisplayActivity.this));
                    params.putString("user_email", "xxxx" + mobileNumber.substring(4));
                    params.putString("category_name", PreferenceHelper.getString2("pref_key_user_course_category_name", "", TestDisplayActivity.this));
                    params.putString("course_selected", PreferenceHelper.getString2("pref_uservo_productvo_coursename", "", TestDisplayActivity.this));
                    params.putString("test_name", testDisplayName);
                    params.putString("action_performed", "test_completed");

                    Bundle firebaseParams = new Bundle();
                    firebaseParams.putString("af_customer_user_id", AppUtils.getUserId(TestDisplayActivity.this));
                    firebaseParams.putString("user_email", "xxxx" + mobileNumber.substring(4));
                    firebaseParams.putString("category_name", PreferenceHelper.getString2("pref_key_user_course_category_name", "", TestDisplayActivity.this));
                    firebaseParams.putString("course_selected", PreferenceHelper.getString2("pref_uservo_productvo_coursename", "", TestDisplayActivity.this));
                    firebaseParams.putString("test_name", testDisplayName);
                    firebaseParams.putString("action_performed", "test_completed");

                    AppUtils.sendAppsFlyerEvent(TestDisplayActivity.this, params, "test_taken");
                    AppUtils.sendFirebaseEvent(TestDisplayActivity.this, firebaseParams, "test_taken");
                } catch (Exception e) {
                }

                // The report receives the counts as strings, together with the identifiers and
                // solution flags read from the intent.
                Intent i = new Intent(TestDisplayActivity.this, DynamicReportActivity.class);
                i.putExtra("total_marks", totalMarks);
                i.putExtra("obtained_marks", String.valueOf(obtainedMarks));
                i.putExtra("no_of_question", String.valueOf(SessionHolder.getInstance().getQuestionList().size()));
                i.putExtra("no_of_attempts", String.valueOf(attemptCount));
                i.putExtra("skipped", String.valueOf(finalSkipped_for_review));
                i.putExtra("time_spend", timeSpent);
                i.putExtra("right_ans_count", String.valueOf(finalRight_for_review));
                i.putExtra("wrong_ans_count", String.valueOf(finalWrong_for_review));
                i.putExtra("testTypeCode", testTypeCode);
                i.putExtra("testCode", testCode);
                i.putExtra("solutionStatus", solutionStatus);
                i.putExtra("QuestionPaperCode", questionPaperCode);
                i.putExtra("Duration", durationMinutes);
                i.putExtra("ProductContentCode", productContentCode);
                i.putExtra("isAvSolution", hasVideoSolution);
                i.putExtra("isTextSolution", hasTextSolution);
                i.putExtra("testDisplayName", testDisplayName);
                startActivity(i);
                // The screen finishes before the dialog is dismissed. The dialog is null when the
                // test ended by timeout.
                finish();

                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            protected void onPreExecute() {
                // The progress dialog shown here is closed in onPostExecute, after the save.
                AppUtils.showProgressDialog(getResources().getString(RString.please_wait), TestDisplayActivity.this);
            }
        }.execute();
    }

    /**
     * Grades the session and then either asks for confirmation or submits directly. Outside
     * TESTOMANIA, unanswered questions add their bonus marks and count as skipped unless their
     * section's answer limit is already reached. Answered questions add calculateMarks and count
     * as right when isAnswerCorrect agrees. TESTOMANIA does no local grading and posts the
     * selected question to the server. isSubmitClicked true shows a dialog first, while the timer
     * path passes false and submits at once.
     */
    private void submitAnswers(boolean isSubmitClicked) {
        if (!testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
            float obtainedMarks = 0;
            int skipped = 0;
            int rightAns = 0;
            for (int i = 0; i < SessionHolder.getInstance().getQuestionList().size(); i++) {
                Question question = SessionHolder.getInstance().getQuestionList().get(i);
                // The condition reduces to "skipped or empty answer", so a question marked skipped
                // counts here even if it still holds an answer. The check below takes exactly the
                // other questions.
                if (question.isSkipped() || (TextUtils.isEmpty(question.getUserAnswer()) && !question.isSkipped()) || (!TextUtils.isEmpty(question.getUserAnswer()) && question.isSkipped())) {
                    // isMaxAnswersReached returns true only for an empty answer in a section that
                    // already holds its maximum number of answered questions. Such a question is
                    // not counted as skipped.
                    if (!isMaxAnswersReached(question)) {
                        skipped++;
                    }
                    // Bonus marks go to every question in this group, counted as skipped or not.
                    // An empty bonus adds 0.
                    obtainedMarks += (!TextUtils.isEmpty(question.getBonusMarks()) ? Float.parseFloat(question.getBonusMarks()) : 0);
                }
                if (!TextUtils.isEmpty(question.getUserAnswer()) && !question.isSkipped()) {
                    obtainedMarks += calculateMarks(question);
                    if (isAnswerCorrect(question)) {
                        rightAns++;
                    }
                }
            }
            // Same formula as submitTest: 30 questions, 18 right and 7 skipped gives 5 wrong.
            int wrongAns = Integer.parseInt(totalQuestions) - rightAns - skipped;
            if (isSubmitClicked) {
                // custom dialog
                final Dialog dialog = new Dialog(TestDisplayActivity.this, RStyle.dialog_theme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(LayoutIds.dialog_submit_test);
                // An outside tap does not close the confirmation. Cancel dismisses it, and OK
                // leaves it open until submitTest finishes.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
                dialog.show();


                TextView tvSkipped = dialog.findViewById(IdRes.tv_skipped);
                Button btnCancel = dialog.findViewById(IdRes.btn_cancel);
                Button btnOk = dialog.findViewById(IdRes.btn_ok);
                LinearLayout dialogLayout = dialog.findViewById(IdRes.layout_dialog);
                dialogLayout.setBackground(AppUtils.getRoundedDrawable(Color.parseColor("#ffffff"), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));

                AppUtils.setFont(TestDisplayActivity.this, tvSkipped, getString(RString.font_regular));
                AppUtils.setFont(TestDisplayActivity.this, btnCancel, getString(RString.font_regular));
                AppUtils.setFont(TestDisplayActivity.this, btnOk, getString(RString.font_regular));
                AppUtils.setFont(TestDisplayActivity.this, dialog.findViewById(IdRes.tv_dialog_message), getString(RString.font_regular));

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (totalQuestions == null)
                    totalQuestions = String.valueOf(SessionHolder.getInstance().getQuestionList().size());

                // The skipped line is hidden when nothing was skipped, so a fully answered paper
                // shows only the confirmation text.
                if (skipped == 0) {
                    tvSkipped.setVisibility(View.GONE);
                } else {
                    tvSkipped.setVisibility(View.VISIBLE);
                    tvSkipped.setText(String.format(getResources().getString(RString.skipped_count_format), String.valueOf(skipped)));
                }
                // Final copies let the OK listener use the counts graded when the dialog opened.
                final int finalSkipped_for_review = skipped;
                final int finalRight_for_review = rightAns;
                final float finalObtainedMarks = obtainedMarks;
                final int finalWrong_for_review = wrongAns;

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitTest(finalSkipped_for_review, finalRight_for_review, finalObtainedMarks, finalObtainedMarks, finalSkipped_for_review, finalRight_for_review, finalWrong_for_review, dialog);
                    }
                });
            } else {
                submitTest(skipped, rightAns, obtainedMarks, obtainedMarks, skipped, rightAns, wrongAns, null);
            }
        } else {
            // TESTOMANIA shows the same dialog with a transparent background and no skipped line.
            // OK posts only the question at the grid's selected position, and onSuccess opens the
            // score screen when that post returns.
            if (isSubmitClicked) {
                final Dialog dialog = new Dialog(TestDisplayActivity.this, RStyle.dialog_theme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(LayoutIds.dialog_submit_test);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

                dialog.show();

                TextView tvSkipped = dialog.findViewById(IdRes.tv_skipped);
                Button btnCancel = dialog.findViewById(IdRes.btn_cancel);
                Button btnOk = dialog.findViewById(IdRes.btn_ok);
                LinearLayout dialogLayout = dialog.findViewById(IdRes.layout_dialog);

                AppUtils.setFont(TestDisplayActivity.this, tvSkipped, getString(RString.font_regular));
                AppUtils.setFont(TestDisplayActivity.this, btnCancel, getString(RString.font_regular));
                AppUtils.setFont(TestDisplayActivity.this, btnOk, getString(RString.font_regular));
                AppUtils.setFont(TestDisplayActivity.this, dialog.findViewById(IdRes.tv_dialog_message), getString(RString.font_regular));

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (totalQuestions == null)
                    totalQuestions = String.valueOf(SessionHolder.getInstance().getQuestionList().size());
                tvSkipped.setVisibility(View.GONE);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a network the screen closes after a toast, and nothing is
                        // posted.
                        if (AppUtils.isNetworkAvailable(TestDisplayActivity.this)) {
                            dialog.dismiss();
                            AppUtils.showProgressDialog(getResources().getString(RString.submitting_test), TestDisplayActivity.this);
                            ServiceController.getInstance(TestDisplayActivity.this).createService().submitQuestion(SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()), ApiEndpoint.USER_TESTOMANIA_QUESTION_SUBMIT, TestDisplayActivity.this);
                        } else {
                            AppUtils.showToast(TestDisplayActivity.this, getResources().getString(RString.no_internet_connection), Toast.LENGTH_LONG, Gravity.CENTER);
                            finish();
                        }
                    }
                });
            } else {
                // Timer path for TESTOMANIA: posts at once with no dialog, or closes after a toast
                // when offline.
                if (AppUtils.isNetworkAvailable(TestDisplayActivity.this)) {
                    AppUtils.showProgressDialog(getResources().getString(RString.submitting_test), TestDisplayActivity.this);
                    ServiceController.getInstance(TestDisplayActivity.this).createService().submitQuestion(SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()), ApiEndpoint.USER_TESTOMANIA_QUESTION_SUBMIT, TestDisplayActivity.this);
                } else {
                    AppUtils.showToast(TestDisplayActivity.this, getResources().getString(RString.no_internet_connection), Toast.LENGTH_LONG, Gravity.CENTER);
                    finish();
                }
            }
        }

    }

    /**
     * Shows the current question's solution text in a dialog anchored at the bottom. The HTML is
     * built on a background thread by buildQuestionHtml, using the phone or tablet stylesheet, and
     * is loaded with the asset folder as base URL so relative links in the solution text resolve
     * there.
     */
    private void showSolutionDialog() {
        // Boxed flag captured by the background task. It is true on phones and in portrait mode.
        Boolean isPortrait = AppUtils.isMobileUserAgent(TestDisplayActivity.this) || AppUtils.isPortraitMode(this) ? true : false;
        final Dialog dialog = new Dialog(TestDisplayActivity.this, RStyle.dialog_theme);

        // Window attributes are set before show: bottom gravity, and the dim flag cleared so the
        // screen behind is not darkened.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.dialog_solution);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        dialog.show();

        RelativeLayout webLayout = dialog.findViewById(IdRes.layout_web);
        final WebView webView = dialog.findViewById(IdRes.web_view_solution);
        configureWebView(webView);

        TextView tvClose = dialog.findViewById(IdRes.tv_close);
        tvClose.setBackground(AppUtils.getShapeDrawable(0, Color.BLACK, 2));
        // Close icon size is 15 on phones or in TESTOMANIA, and 25 otherwise.
        int size = 0;
        if (AppUtils.isMobileUserAgent(TestDisplayActivity.this) || testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
            size = 15;
        } else {
            size = 25;
        }
        AppUtils.setIconText(TestDisplayActivity.this, tvClose, "x", Color.BLACK, Color.WHITE, size);
        webLayout.setBackground(AppUtils.getRoundedDrawable(Color.parseColor("#ffffff"), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Reads currentPosition when the task runs, on the background thread.
                String solution = SessionHolder.getInstance().getQuestionList().get(currentPosition).getSolutionText();
                solution = buildQuestionHtml(solution, isPortrait);
                return solution;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the UI thread, as WebView loading requires.
                webView.loadDataWithBaseURL("file:///android_asset/", s, "text/html", "UTF-8", null);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();

        AppUtils.setButtonColors(TestDisplayActivity.this, tvClose, 1, ColorIds.button_clear, ColorIds.button_clear, ColorIds.button_primary, ColorIds.button_primary);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts a timer for the remaining totalTimeCountInMilliseconds with 500 ms ticks. Each tick
     * stores the time left back into that field, which lets onResume cancel and restart the timer
     * without losing time. On finish the test is submitted without a dialog.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
            // Both values are captured once when the timer is created. For 30 minutes, totalSecs
            // is 1800 and value is 1/1800, so 600 seconds left gives a ring of (1800 - 600) /
            // 1800, about 0.667.
            long totalSecs = totalTimeCountInMilliseconds / 1000;
            float value = (1f / (totalTimeCountInMilliseconds / 1000));

            @Override
            public void onTick(long millisUntilFinished) {

                // Saved before the pause check, so a cancelled timer still leaves the exact
                // remaining time behind.
                totalTimeCountInMilliseconds = millisUntilFinished;
                // A set pause preference cancels this timer at the next tick. onResume later
                // clears the flag and starts a new timer.
                if (PreferenceHelper.getBoolean2("pref_pause_test_notification", false, TestDisplayActivity.this)) {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                } else {

                    long sec = millisUntilFinished / 1000;
                    progressBar.setProgress((totalSecs - sec) * value);
                    mTvShowTime.setTextAppearance(getApplicationContext(), RStyle.timer_text_appearance);
                    // Below 30 seconds each tick flips visibility, so with 500 ms ticks the text
                    // is shown for half a second, then hidden for half a second.
                    if (millisUntilFinished < timeBlinkInMilliseconds) {
                        mTvShowTime.setTextAppearance(getApplicationContext(), RStyle.timer_text_appearance);
                        if (blink) {
                            mTvShowTime.setVisibility(View.VISIBLE);
                        } else {
                            mTvShowTime.setVisibility(View.INVISIBLE);
                        }
                        blink = !blink; //toggle
                    }
                    // Seconds left, rounded down, shown as minutes and seconds: 125 shows "02:05".
                    // computeTimeSpent parses this same text.
                    mTvShowTime.setText(String.format("%02d", sec / 60)
                            + ":"
                            + String.format("%02d", sec % 60));
                }
            }

            @Override
            public void onFinish() {
                // Timeout submits with isSubmitClicked false, so no confirmation appears. The text
                // is made visible again because the last blink may have hidden it.
                finishCurrentTest(false);
                mTvShowTime.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Ends the attempt. It sets the refresh and done preferences, marks the question on screen
     * skipped if it has no answer, refreshes both adapters, records that question's time and hands
     * grading to submitAnswers. The timer's finish and the submit button both call it.
     */
    private void finishCurrentTest(final boolean isSubmitClicked) {

        PreferenceHelper.putBoolean2("pref_key_refresh_chapter", true, TestDisplayActivity.this);
        PreferenceHelper.putBoolean2("pref_key_test_done", true, TestDisplayActivity.this);
        PreferenceHelper.putString2("pref_key_test_type_done", testTypeCode, TestDisplayActivity.this);
        if (AppUtils.isMobileUserAgent(TestDisplayActivity.this) || AppUtils.isPortraitMode(this)) {
            PreferenceHelper.putBoolean2("pref_key_refresh_screen", true, TestDisplayActivity.this);
        }

        // Only the question on screen is handled here. In a timed attempt, onSelectionChanged
        // marked the earlier questions as they were left.
        if (TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(currentPosition).getUserAnswer())) {
            SessionHolder.getInstance().getQuestionList().get(currentPosition).setSkipped(true);
            SessionHolder.getInstance().getQuestionList().get(currentPosition).setAnswered(false);
            SessionHolder.getInstance().getQuestionList().get(currentPosition).setUserAnswer("");
        }

        mAdapter.notifyDataSetChanged();
        questionPagerAdapter.notifyDataSetChanged();
        // Uses the grid's selected position. Outside TESTOMANIA, onSelectionChanged keeps it equal
        // to currentPosition.
        recordQuestionTime(mAdapter.getSelectedPosition());
        submitAnswers(isSubmitClicked);
    }

    /**
     * Builds a study event from the chapter, subject, module and session preferences and uploads
     * it from a background task. The sequence is the stored value plus one, and the counter is
     * written back only when the upload callback runs. The event is also saved locally, with its
     * synced flag set by success or failure.
     */
    private void sendGamificationData(final String type, final int plusCount, final int totalTime, final int spendTypeTime, final String marks) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                final StudyEvent studyEvent = new StudyEvent();
                String chapterCode = PreferenceHelper.getString2("pref_key_selected_chapter_code", "", TestDisplayActivity.this);
                String subjectCode = PreferenceHelper.getString2("pref_key_course_structure_subject_code", "", TestDisplayActivity.this);
                String moduleCode = PreferenceHelper.getString2("pref_key_selected_module_code", "", TestDisplayActivity.this);

                studyEvent.setUserId(AppUtils.getUserId(TestDisplayActivity.this));
                studyEvent.setProductCode(AppUtils.getProductCode(TestDisplayActivity.this));
                studyEvent.setSubjectCode(subjectCode);
                studyEvent.setChapterCode(chapterCode);
                studyEvent.setModuleCode(moduleCode);

                studyEvent.setProductContentCode(productContentCode);
                String sessionCode = PreferenceHelper.getString2("pref_key_gamification_session", "", TestDisplayActivity.this);
                studyEvent.setSessionCode(sessionCode);

                studyEvent.setEventType(type);
                // The incremented sequence is written back in both callbacks, so a failed upload
                // still moves the counter on.
                int latestSeq = PreferenceHelper.getInt2("pref_key_gamification_event_seq", 0, TestDisplayActivity.this) + 1;
                studyEvent.setSequence(latestSeq);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateStr = simpleDateFormat.format(new Date());

                studyEvent.setEventTime(dateStr);
                studyEvent.setMarks(marks);
                studyEvent.setPlusCount(plusCount);
                studyEvent.setMinusCount(0);
                studyEvent.setTotalTime(totalTime);
                studyEvent.setSpentTime(spendTypeTime);

                // The event is marked synced before the upload. The callbacks then overwrite the
                // flag with the outcome.
                boolean isSync = true;
                studyEvent.setSynced(isSync);
                ServiceController.getInstance(TestDisplayActivity.this).createService().uploadStudyEvent(studyEvent, ApiEndpoint.UPLOAD_GAMIFICTAION_DATA, new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo) {
                        studyEvent.setSynced(true);
                        String dbName = AppUtils.getDbName(TestDisplayActivity.this);
                        DatabaseController.getInstance(TestDisplayActivity.this).getDatabase(dbName, false).saveStudyEvent(studyEvent);
                        PreferenceHelper.putInt2("pref_key_gamification_event_seq", latestSeq, TestDisplayActivity.this);
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo) {
                        studyEvent.setSynced(false);
                        String dbName = AppUtils.getDbName(TestDisplayActivity.this);
                        DatabaseController.getInstance(TestDisplayActivity.this).getDatabase(dbName, false).saveStudyEvent(studyEvent);
                        PreferenceHelper.putInt2("pref_key_gamification_event_seq", latestSeq, TestDisplayActivity.this);
                    }
                });

                return null;
            }
        }.execute();

    }

    /**
     * Reads the intent extras, binds and styles the views, and starts loading the question list.
     * TESTOMANIA takes only duration, name and total marks from the intent and forces a timed
     * attempt without solutions. Other modes also read the paper codes, solution flags and attempt
     * count. The background task fills SessionHolder, builds the grid and pager adapters, and
     * downloads question details when nothing was found.
     */
    private void initViews() {
        // Both marks are set before the questions load, so loading time counts toward the first
        // question.
        testStartTime = questionStartTime = System.currentTimeMillis();
        layoutTopBar = findViewById(IdRes.layout_top_bar);
        mTvHeader = findViewById(IdRes.tv_header);
        progressBar = findViewById(IdRes.progress_timer);
        extras = getIntent().getExtras();
        durationMinutes = extras.getInt("Duration");
        testDisplayName = extras.getString("testDisplayName");
        totalMarks = extras.getString("TotalMarks");
        // In TESTOMANIA questionPaperCode stays null, so the background task below leaves
        // SessionHolder as it was and uses whatever list it already holds.
        if (!testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
            questionPaperCode = extras.getString("QuestionCode");
            isTest = extras.getBoolean("isTest");
            productContentCode = extras.getString("ProductContentCode");
            testCode = extras.getString("TestCode");

            totalQuestions = extras.getString("NoofQuestion");
            testTypeCode = extras.getString("testTypeCode");
            solutionStatus = extras.getString("solutionStatus");
            hasVideoSolution = extras.getBoolean("isAvSolution");
            hasTextSolution = extras.getBoolean("isTextSolution");
            attemptCount = extras.getInt("noofattempts");
        } else {
            isTest = true;
            hasVideoSolution = false;
            hasTextSolution = false;
            layoutTopBar.setVisibility(View.VISIBLE);
            mTvHeader.setVisibility(View.GONE);
        }

        mRecyclerView = findViewById(IdRes.recycler_questions);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                TestDisplayActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mTvShowTime = findViewById(IdRes.tv_show_time);
        AppUtils.setFont(TestDisplayActivity.this, mTvShowTime, getString(RString.font_regular));

        btnNextSubmit = findViewById(IdRes.btn_next_submit);
        AppUtils.setFont(TestDisplayActivity.this, btnNextSubmit, getString(RString.font_regular));


        btnSolution = findViewById(IdRes.btn_solution);
        AppUtils.setFont(TestDisplayActivity.this, btnSolution, getString(RString.font_semibold));


        mTvBackButton = findViewById(IdRes.tv_back);
        mTvSubjectName = findViewById(IdRes.tv_subject_name);
        AppUtils.setFont(TestDisplayActivity.this, mTvSubjectName, getString(RString.font_regular));


        mTvTestName = findViewById(IdRes.tv_test_name);
        AppUtils.setFont(TestDisplayActivity.this, mTvTestName, getString(RString.font_regular));


        mTvSecondary = findViewById(IdRes.tv_user_answer);
        mTvPDF = findViewById(IdRes.tv_pdf);
        mTvVideo = findViewById(IdRes.tv_video);
        mTvCorrectAns = findViewById(IdRes.tv_correct_answer);
        mTvUserAns = findViewById(IdRes.tv_user_answer);
        mTvPrevious = findViewById(IdRes.tv_previous);
        mTvNext = findViewById(IdRes.tv_next);
        AppUtils.setFont(TestDisplayActivity.this, mTvNext, getString(RString.font_regular));

        layoutSolutionButtons = findViewById(IdRes.layout_test_buttons);
        layoutResultButtons = findViewById(IdRes.layout_result_buttons);
        mTvHelp = findViewById(IdRes.tv_help);
        AppUtils.setIconText(TestDisplayActivity.this, mTvHelp, "\u0169", getResources().getColor(ColorIds.icon_tint), 0, -1);

        AppUtils.setFont(TestDisplayActivity.this, mTvHeader, getString(RString.font_regular));


        questionViewPager = findViewById(IdRes.pager_questions);
        // Swiping is off in both branches, so only code in this class changes the page.
        if (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
            questionViewPager.setPagingEnabled(false);
            layoutTopBar.setVisibility(View.GONE);
            if (!(AppUtils.isMobileUserAgent(TestDisplayActivity.this) || AppUtils.isPortraitMode(this)))
                findViewById(IdRes.layout_question_panel).setVisibility(View.GONE);
        } else
            questionViewPager.setPagingEnabled(false);


        AppUtils.setButtonColors(TestDisplayActivity.this, btnNextSubmit, 1, ColorIds.button_primary, ColorIds.button_primary_pressed, ColorIds.button_text, ColorIds.button_text);

        AppUtils.setButtonColors(TestDisplayActivity.this, mTvNext, 1, ColorIds.button_next, ColorIds.button_next_pressed, ColorIds.button_text, ColorIds.button_text);

        AppUtils.setButtonColors(TestDisplayActivity.this, btnSolution, 0, ColorIds.button_solution, ColorIds.button_text, ColorIds.button_clear, ColorIds.button_primary);

        AppUtils.setIconText(TestDisplayActivity.this, mTvBackButton, "~", getResources().getColor(ColorIds.icon_tint), 0, -1);
        mTvSubjectName.setText(PreferenceHelper.getString2("pref_key_course_structure_subject_display_name", "", TestDisplayActivity.this));
        mTvTestName.setText(testDisplayName);


        // The landscape tablet layout turns previous and next into arrow icons. TESTOMANIA hides
        // previous, since its navigation moves forward by submitting.
        if (!AppUtils.isMobileUserAgent(TestDisplayActivity.this)) {
            if (!AppUtils.isPortraitMode(this)) {
                AppUtils.setIconText(TestDisplayActivity.this, mTvPrevious, "<", Color.BLACK, Color.TRANSPARENT, 40f);

                AppUtils.setButtonColors(TestDisplayActivity.this, mTvPrevious, 0, ColorIds.button_clear, ColorIds.button_clear_pressed, ColorIds.button_clear, ColorIds.button_clear);

                AppUtils.setIconText(TestDisplayActivity.this, mTvNext, ">", Color.BLACK, Color.TRANSPARENT, 40f);

                AppUtils.setButtonColors(TestDisplayActivity.this, mTvNext, 0, ColorIds.button_clear, ColorIds.button_clear_pressed, ColorIds.button_clear, ColorIds.button_clear);

                if (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
                    mTvPrevious.setVisibility(View.INVISIBLE);
                }
            }
        }


        AppUtils.setIconText(TestDisplayActivity.this, mTvPDF, "þ", Color.WHITE, 0, getResources().getInteger(RInteger.icon_text_size));
        AppUtils.setIconText(TestDisplayActivity.this, mTvVideo, "j", Color.WHITE, 0, getResources().getInteger(RInteger.icon_text_size));

        mTvPDF.setBackground(AppUtils.getShapeDrawable(getResources().getColor(ColorIds.solution_icon_background), 0, 0));
        mTvVideo.setBackground(AppUtils.getShapeDrawable(getResources().getColor(ColorIds.solution_icon_background), 0, 0));
        // A missing solution type leaves its button visible at alpha 0.4, and it cannot be tapped.
        if (!hasVideoSolution) {
            mTvVideo.setEnabled(false);
            mTvVideo.setAlpha(0.4f);
        }
        if (!hasTextSolution) {
            mTvPDF.setEnabled(false);
            mTvPDF.setAlpha(0.4f);
        }

        setTestDuration(durationMinutes);
        // The time text first shows the duration, for example "30\nmin", until the first tick
        // replaces it. The countdown starts here only when the help tour is off, and otherwise the
        // tour's callbacks start it.
        if (isTest) {
            String tvTimer = String.valueOf(durationMinutes) + "\nmin";
            mTvShowTime.setText(tvTimer);
            layoutSolutionButtons.setVisibility(View.VISIBLE);
            btnSolution.setVisibility(View.VISIBLE);
            layoutResultButtons.setVisibility(View.GONE);
            // When help will be shown, the countdown waits; onHelpNext or onHelpFinished starts
            // it once the overlay is done.
            if (!PreferenceHelper.getBoolean2("pref_key_is_help_show_test", true, TestDisplayActivity.this))
                startCountDown();
        } else
            mTvHelp.setVisibility(View.GONE);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String dbName = AppUtils.getDbName(TestDisplayActivity.this);
                // An empty paper code skips both loads. A timed attempt reads the paper's
                // questions directly, while review restores the last saved attempt through
                // loadQuestionsFromDb.
                if (!TextUtils.isEmpty(questionPaperCode)) {
                    if (isTest) {
                        SessionHolder.getInstance().setQuestionList(DatabaseController.getInstance(TestDisplayActivity.this).getDatabase(dbName, false).getQuestions(questionPaperCode));
                    } else {
                        loadQuestionsFromDb();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                AppUtils.dismissProgressDialog();
                // The tour starts after loading, in a timed attempt, while its preference is still
                // on. The timer waits for the tour to end.
                if (isTest && PreferenceHelper.getBoolean2("pref_key_is_help_show_test", true, TestDisplayActivity.this)) {
                    showHelpOverlay();
                }

                // An empty or null list skips all view setup and goes to the fallback below.
                if (SessionHolder.getInstance().getQuestionList() != null && SessionHolder.getInstance().getQuestionList().size() > 0) {
                    // TESTOMANIA also takes its question count from the loaded list.
                    if (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
                        totalQuestions = String.valueOf(SessionHolder.getInstance().getQuestionList().size());
                        mAdapter = new GridAdapter(TestDisplayActivity.this, TestDisplayActivity.this, false, false);
                    } else {
                        mAdapter = new GridAdapter(TestDisplayActivity.this, TestDisplayActivity.this, false, true);
                    }
                    mRecyclerView.setAdapter(mAdapter);
                    questionPagerAdapter = new ExamPagerAdapter(TestDisplayActivity.this);
                    questionPagerAdapter.setQuestions(SessionHolder.getInstance().getQuestionList(), isTest, mTvNext);
                    questionViewPager.setAdapter(questionPagerAdapter);
                    questionViewPager.setOffscreenPageLimit(0);

                    // Page 0 is selected and the buttons updated 100 ms after the adapter is
                    // attached, rather than straight away.
                    questionViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            questionViewPager.setCurrentItem(0);
                            updateNavigationButtons();
                        }
                    }, 100);

                    questionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            Log.d("ROBO_LOG", "onPageScrolled xxxxxxx" + String.valueOf(position));
                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            Log.d("ROBO_LOG", "onPageScrollStateChanged 1 " + state);
                            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                                previousPosition = currentPosition;
                            }
                        }
                    });

                    // Review fills the answer panel for question 0 without waiting for a move.
                    if (!isTest) {
                        showAnswerDetails();
                    }
                } else {
                    // With no questions, a timed attempt closes the screen. Review downloads the
                    // question details when online. On failure, or when offline, it shows an alert
                    // whose confirmation closes the screen.
                    if (isTest)
                        finish();
                    else if (AppUtils.isNetworkAvailable(TestDisplayActivity.this)) {
                        AppUtils.showProgressDialog(getResources().getString(RString.loading_questions), TestDisplayActivity.this);
                        ServiceController.getInstance(TestDisplayActivity.this).createService().fetchQuestionDetails("", String.valueOf(testCode), ApiEndpoint.USER_TEST_QUESTION_DETAILS, new ResultListener() {
                            @Override
                            public void onSuccess(RequestInfo requestInfo) {
                                // QuestionDetailsTask stores the reply off the UI thread and then
                                // reloads the attempt from the database.
                                QuestionDetailsTask questionDetailsTask = new QuestionDetailsTask(ApiEndpoint.USER_TEST_QUESTION_DETAILS);
                                questionDetailsTask.execute(requestInfo);
                            }

                            @Override
                            public void onFailure(RequestInfo requestInfo) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showSingleButtonDialog(mTvBackButton, TestDisplayActivity.this,
                                        getResources().getString(RString.alert_title),
                                        getResources().getString(RString.no_internet_connection),
                                        new ConfirmCallback() {
                                            @Override
                                            public void onConfirm(Object obj) {
                                                finish();
                                            }
                                        });

                            }
                        });
                    } else {
                        AppUtils.showSingleButtonDialog(mTvBackButton, TestDisplayActivity.this,
                                getResources().getString(RString.alert_title),
                                getResources().getString(RString.no_internet_connection),
                                new ConfirmCallback() {
                                    @Override
                                    public void onConfirm(Object obj) {
                                        finish();
                                    }
                                });
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                AppUtils.showProgressDialog(getResources().getString(RString.please_wait), TestDisplayActivity.this);
            }
        }.execute();
    }

    /**
     * CSS for two extra fonts from the asset fonts folder. buildQuestionHtml adds it only together
     * with its other font-face rules.
     */
    private String buildFontFaceCss() {
        return "@font-face {font-family:\"symbol\";" +
                "src: url(\"file:///android_asset/fonts/symbol.ttf\");}\n" +
                "@font-face {font-family:\"Rupee Foradian\";" +
                "src: url(\"file:///android_asset/fonts/Rupee_Foradian_0.ttf\");}";
    }

    /**
     * Sets sensor portrait orientation on phones and in portrait mode, and sensor landscape
     * otherwise. It also colours the status bar, registers this activity as the VideoSdk listener
     * and sets the video server URL from preferences, falling back to a resource default.
     */
    private void setupWindow() {
        if (AppUtils.isMobileUserAgent(TestDisplayActivity.this) || AppUtils.isPortraitMode(TestDisplayActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isPortraitMode(TestDisplayActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(ColorIds.status_bar));
        VideoSdk.setListener(this);

        String encUrl = PreferenceHelper.getString2("pref_video_enc_url", TestDisplayActivity.this.getResources().getString(RString.default_video_enc_url), this);
        VideoSdk.create(this, "", "", "", "").setServerUrl(encUrl);
    }

    /**
     * Decides right or wrong per question type, using the same comparisons as calculateMarks.
     * Single choice ignores case, and boolean accepts words or digits for the stored answer. Match
     * column needs every row to match, fill-in-the-blank compares trimmed text or parsed integers,
     * and any other type needs the trimmed strings to be equal. submitAnswers, its caller, passes
     * only questions with a non-empty answer.
     */
    private boolean isAnswerCorrect(Question question) {
        boolean isCorrect = false;
        if (question.getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {
            if (question.getUserAnswer().equalsIgnoreCase(question.getCorrectAnswer())) {
                return true;
            } else {
                return false;
            }
        } else if (question.getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
            String correctAns;
            // Turns the stored correct answer into "1" or "0": "true" in any case and "1" give
            // "1", and anything else gives "0". The user answer is compared as a digit string.
            correctAns = question.getCorrectAnswer().equalsIgnoreCase("true") ? "1" : "0";

            correctAns = question.getCorrectAnswer().equalsIgnoreCase("0") || question.getCorrectAnswer().equalsIgnoreCase("1") ? question.getCorrectAnswer().equalsIgnoreCase("1") ? "1" : "0" : correctAns;
            if (correctAns.equals(question.getUserAnswer())) {
                return true;
            } else {
                return false;
            }
        } else if (question.getQuestionType().equals(QuestionType.MATCHCOLUMN.toString())) {
            String correctAns = question.getCorrectAnswer().trim();
            if (!TextUtils.isEmpty(question.getUserAnswer()) && question.getUserAnswer().length() > 0) {
                String userAns = question.getUserAnswer();
                String[] correctArray = correctAns.split(",");
                // A -1 limit keeps trailing empty entries, so "2,," splits into three rows and
                // blank rows stay aligned with their correct counterparts.
                String[] userArray = userAns.split("\\,", -1);
                boolean anyAnsWrong = false;
                boolean isCorrectAns = false;
                // Any row that does not match sets anyAnsWrong, and rows missing from a shorter
                // user answer also fail. Example: correct "1:2,3" against user "1:2,4" fails on
                // row 2, so the result is false.
                for (int i = 0; i < correctArray.length; i++) {
                    isCorrectAns = i < userArray.length && correctArray[i].trim().equalsIgnoreCase(userArray[i].trim());
                    if (!isCorrectAns) {
                        anyAnsWrong = true;
                    }
                }
                isCorrect = !anyAnsWrong ? isCorrectAns : false;
            }
            return isCorrect;

        } else if (question.getQuestionType().equals(QuestionType.FIB.toString())) {
            if (!TextUtils.isEmpty(question.getUserAnswer()) && !TextUtils.isEmpty(question.getCorrectAnswer())) {
                // Integer answers are compared as numbers, so " 07" equals "7". Text that does not
                // parse counts as wrong.
                if (question.isIntegerAnswer()) {
                    try {
                        if (Integer.parseInt(question.getUserAnswer().trim()) == Integer.parseInt(question.getCorrectAnswer().trim())) {
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                } else {
                    if (question.getUserAnswer().trim().equals(question.getCorrectAnswer().trim())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } else if (question.getCorrectAnswer().trim().equals(question.getUserAnswer().trim())) {
            return true;
        } else {
            return false;
        }
        return false;
    }

    /**
     * Returns the marks one answered question earns: its full marks when right, otherwise its
     * negative marks, or 0 when the negative marks are empty. Negative marks are added, not
     * subtracted, so a stored "-1" lowers the total by one. Match column earns a share per
     * matching row and never applies negative marks.
     */
    private float calculateMarks(Question question) {
        float myMarks = 0;
        if (question.getQuestionType().equals(QuestionType.SINGLECHOICE.toString())) {
            if (question.getUserAnswer().equalsIgnoreCase(question.getCorrectAnswer())) {
                myMarks += Float.parseFloat(question.getMarks());
            } else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                myMarks += Float.parseFloat(question.getNegativeMarks());
        } else if (question.getQuestionType().equals(QuestionType.BOOLEANCHOICE.toString())) {
            String correctAns;
            correctAns = question.getCorrectAnswer().equalsIgnoreCase("true") ? "1" : "0";

            correctAns = question.getCorrectAnswer().equalsIgnoreCase("0") || question.getCorrectAnswer().equalsIgnoreCase("1") ? question.getCorrectAnswer().equalsIgnoreCase("1") ? "1" : "0" : correctAns;

            if (correctAns.equals(question.getUserAnswer())) {
                myMarks += Float.parseFloat(question.getMarks());
            } else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                myMarks += Float.parseFloat(question.getNegativeMarks());
        } else if (question.getQuestionType().equalsIgnoreCase(QuestionType.MULTICHOICE.toString())) {
            if (question.getCorrectAnswer().trim().equals(question.getUserAnswer().trim())) {
                myMarks += Float.parseFloat(question.getMarks());
            } else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                myMarks += Float.parseFloat(question.getNegativeMarks());
        } else if (question.getQuestionType().equalsIgnoreCase(QuestionType.MATCHCOLUMN.toString())) {
            // partial marks: each matching pair earns its share of the question marks
            String correctAns = question.getCorrectAnswer().trim();
            if (!TextUtils.isEmpty(question.getUserAnswer())) {
                String[] correctArray = correctAns.split(",");
                // Each row is worth the question's marks divided by the number of correct rows. 4
                // marks over 4 rows is 1 per row, so 3 matching rows earn 3.
                float partialCorrectMarks = Float.parseFloat(question.getMarks()) / correctArray.length;
                String userAns = question.getUserAnswer();
                String[] userArray = userAns.split("\\,", -1);
                for (int i = 0; i < correctArray.length; i++) {
                    if (i < userArray.length) {
                        if (correctArray[i].trim().equalsIgnoreCase(userArray[i].trim()))
                            myMarks += partialCorrectMarks;
                    }
                }
            }


        } else if (question.getQuestionType().equals(QuestionType.FIB.toString())) {
            // An empty user answer or correct answer applies the negative marks. submitAnswers
            // passes only non-empty user answers, so here that means an empty correct answer.
            if (TextUtils.isEmpty(question.getUserAnswer()) || TextUtils.isEmpty(question.getCorrectAnswer())) {
                if (!TextUtils.isEmpty(question.getNegativeMarks()))
                    myMarks += Float.parseFloat(question.getNegativeMarks());
            } else {
                String correctAns = question.getCorrectAnswer().trim();
                if (question.isIntegerAnswer()) {
                    // If parsing fails, the correct value stays 0 and the user result stays false,
                    // so an unparsable user answer gets the negative marks.
                    int correctAnswer = 0;
                    try {
                        correctAnswer = Integer.parseInt(correctAns);
                    } catch (Exception e) {

                    }
                    boolean isUserAnswerRight = false;
                    try {
                        isUserAnswerRight = Integer.parseInt(question.getUserAnswer().trim()) == correctAnswer;
                    } catch (Exception e) {

                    }
                    if (isUserAnswerRight) {
                        myMarks += Float.parseFloat(question.getMarks());
                    } else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                        myMarks += Float.parseFloat(question.getNegativeMarks());
                } else {
                    if (question.getUserAnswer().trim().equals(correctAns)) {
                        myMarks += Float.parseFloat(question.getMarks());
                    } else if (!TextUtils.isEmpty(question.getNegativeMarks()))
                        myMarks += Float.parseFloat(question.getNegativeMarks());
                }
            }
        } else if (question.getCorrectAnswer().trim().equals(question.getUserAnswer().trim())) {
            myMarks += Float.parseFloat(question.getMarks());
        } else if (!TextUtils.isEmpty(question.getNegativeMarks()))

            myMarks += Float.parseFloat(question.getNegativeMarks());
        return myMarks;
    }

    /**
     * Restores the last saved attempt for this content and user. getLastAttempt returns a
     * comma-separated record, and its fifth and sixth fields, together with the paper and
     * test-type codes, select the saved TestPaper. The full question list goes into SessionHolder
     * and the user questions into questionList. An empty record changes nothing. Runs on
     * background threads from initViews and QuestionDetailsTask.
     */
    private void loadQuestionsFromDb() {
        String dbName = AppUtils.getDbName(this);
        String attemptInfo = DatabaseController.getInstance(this).getDatabase(dbName, false).getLastAttempt(productContentCode, AppUtils.getUserId(this));
        if (!TextUtils.isEmpty(attemptInfo)) {
            String[] attemptParts = attemptInfo.split(",");
            TestPaper testPaper = DatabaseController.getInstance(this).getDatabase(dbName, false).getTestPaper(attemptParts[4], attemptParts[5], questionPaperCode, testTypeCode);
            SessionHolder.getInstance().setQuestionList(testPaper.getQuestionList());
            questionList = testPaper.getUserQuestions();
            // The content status is updated only when both lists came back non-empty.
            if (questionList != null && SessionHolder.getInstance().getQuestionList() != null && SessionHolder.getInstance().getQuestionList().size() > 0 && questionList.size() > 0) {
                DatabaseController.getInstance(this).getDatabase(dbName, false).updateContentStatus(AppUtils.getUserId(this), productContentCode, "Objective");
            }
        }
    }

    /**
     * Tells whether a question with no answer sits in a section whose answer limit is already used
     * up. A question with an answer, or with section type 0, returns false. Otherwise it counts
     * attempted questions with the same section id that hold any answer data. Example:
     * getMaxAnswers of 5 and five such questions gives true.
     */
    private boolean isMaxAnswersReached(Question question) {
        if (question != null && TextUtils.isEmpty(question.getUserAnswer())) {
            List<Question> questions = SessionHolder.getInstance().getQuestionList();
            if (question.getSectionType() == 0) {
                return false;
            }
            Log.d("ROBO_LOG", question.getQuestionCode() + "  " + question.getSectionType() + "  Max Answers " + question.getMaxAnswers());
            int answeredCount = 0;
            for (int i = 0; i < questions.size(); i++) {
                Question item = questions.get(i);
                // Counts attempted questions of the same section that carry a user answer, a
                // non-empty answer list or selected answers.
                if (question.getSectionId() == item.getSectionId() && item.isAttempted()
                        && (!TextUtils.isEmpty(item.getUserAnswer())
                        || item.getAnswerList() != null && item.getAnswerList().size() > 0
                        || !TextUtils.isEmpty(item.getSelectedAnswers()))) {
                    answeredCount++;
                }
            }
            Log.d("ROBO_LOG", " User Answer Count : " + answeredCount);
            // Reaching or passing the limit both count. A limit of 0 makes every question checked
            // here return true.
            if (answeredCount >= question.getMaxAnswers()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the solution HTML in a full page. The page has the phone or tablet stylesheet, extra
     * font-face rules when the content names either of the two checked font families, jQuery, and
     * a ready handler that shows the hidden content div. When the content holds the product
     * delimiter, AppUtils adds its delimiter script and the content fades in over 3000 ms instead
     * of at once.
     */
    private String buildQuestionHtml(String content, Boolean isPortrait) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>");
        html.append("<html>");
        html.append("<head>");
        html.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        html.append(isPortrait.booleanValue()
                ? "<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />"
                : "<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template_tablet.css\" type=\"text/css\" />");
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");
        String delimiter = PreferenceHelper.getString2("pref_product_delimeter", getResources().getString(RString.default_product_delimiter), this);
        // The font check ignores case, so any capitalisation of either name adds the rules.
        if (content.toLowerCase().contains("akrutidevnatraj") || content.toLowerCase().contains("akruti_marathi")) {
            html.append("<style type=\"text/css\">\n@font-face {font-family:\"Renfrew\";\nsrc:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n@font-face {font-family:\"Akruti\";\nsrc: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}\n@font-face {font-family:\"Akruti_Marathi\";\nsrc: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n@font-face {font-family:\"akrutidevnatraj\";src: url(\"file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n");
            html.append(buildFontFaceCss());
            html.append("\n");
            html.append("</style>");
        }
        html.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");
        String readyScript;
        if (content.contains(delimiter)) {
            html.append(AppUtils.getDelimiterScript(delimiter));
            readyScript = "<script>\n$(document).ready(function(){\n        $(\"#div1\").fadeIn(3000);\n});</script>";
        } else {
            readyScript = "<script>\n$(document).ready(function(){\n        $(\"#div1\").fadeIn(0);\n});</script>";
        }
        // The content sits in a div that starts with display:none and uses the question font size
        // from resources. It stays hidden until the ready script runs.
        return html.append(readyScript).append("</head>").append("<body>").append("<form id='sampleform'>").append("<h3>")
                .append("<div id=\"div1\" style=\"font-size:" + getResources().getDimension(DimenIds.question_font_size)
                        + ";display:none;\">" + content + "</div>").append("</h3>").append("</form>").append("</body></html>")
                .toString();
    }

    /**
     * Shows the overlay for helpStep, pointing at one view with its title and description. The
     * last step, HELP_SUBMIT on landscape tablets or HELP_NEXT otherwise, uses the "got it" text
     * and passes false for the show flag. Any other step number passes a null target with empty
     * text.
     */
    private void showHelpOverlay() {
        boolean showHelp = PreferenceHelper.getBoolean2("pref_key_is_help_show_test", true, TestDisplayActivity.this);
        String buttonText = getResources().getString(RString.help_next);
        View target;
        String title;
        String description;
        int pointerPosition;
        boolean isLastStep;
        switch (helpStep) {
            case HELP_TEST_NAME:
                target = mTvTestName;
                title = getResources().getString(RString.help_test_name_title);
                description = getResources().getString(RString.help_test_name_description);
                pointerPosition = 1;
                isLastStep = false;
                break;
            case HELP_TIMER:
                target = progressBar;
                title = getResources().getString(RString.help_timer_title);
                description = getResources().getString(RString.help_timer_description);
                isLastStep = false;
                pointerPosition = 0;
                break;
            case HELP_QUESTION_NO:
                target = mRecyclerView;
                title = getResources().getString(RString.help_question_no_title);
                description = getResources().getString(RString.help_question_no_description);
                pointerPosition = 1;
                isLastStep = false;
                break;
            case HELP_SKIP:
                target = btnNextSubmit;
                title = getResources().getString(RString.help_skip_title);
                description = getResources().getString(RString.help_skip_description);
                pointerPosition = 1;
                isLastStep = false;
                break;
            case HELP_SUBMIT:
                target = btnSolution;
                title = getResources().getString(RString.help_submit_title);
                description = getResources().getString(RString.help_submit_description);
                // on tablets the submit step is the last one
                if (!AppUtils.isMobileUserAgent(this) && !AppUtils.isPortraitMode(this)) {
                    buttonText = getResources().getString(RString.help_got_it);
                    isLastStep = true;
                    showHelp = false;
                } else {
                    isLastStep = false;
                }
                pointerPosition = 1;
                break;
            case HELP_NEXT:
                target = mTvNext;
                title = getResources().getString(RString.help_next);
                description = getResources().getString(RString.help_next_description);
                buttonText = getResources().getString(RString.help_got_it);
                isLastStep = true;
                showHelp = false;
                pointerPosition = 1;
                break;
            default:
                target = null;
                title = "";
                description = "";
                isLastStep = false;
                pointerPosition = 0;
                break;
        }
        // The stored skip-all choice is passed along with the step data.
        AppUtils.showHelpScreen(this, target, title, buttonText, description, isLastStep, showHelp, pointerPosition, this,
                PreferenceHelper.getBoolean2("pref_key_is_help_skip_show_test", false, this));
    }

    /**
     * Routes every service reply by its endpoint. With a video key, onClick starts the _INTERNAL
     * chain: content URL, locator count, and an optional ISM track check and locator creation,
     * ending in an URL reply that opens the player with the question's start and end times.
     * Without a key, the video flag chooses between an external URL opened directly and an
     * asset-name lookup that runs the chain without the suffix. The other cases handle question
     * details and TESTOMANIA submissions.
     */
    @Override
    public void onSuccess(RequestInfo requestInfo) {

        switch (requestInfo.getEndpoint()) {
            case USER_ACCESS_CONTENT_URL_EXTERNAL:
                try {
                    AppUtils.dismissProgressDialog();

                    Bundle params_earn = new Bundle();
                    params_earn.putString("Action_performed", "test_solution_viewed");
                    params_earn.putString("test_name", testDisplayName);
                    params_earn.putString("Av_solution_clicked", "Yes");
                    AppUtils.sendFirebaseEvent(TestDisplayActivity.this, params_earn, "Test");
                    AppUtils.sendAppsFlyerEvent(TestDisplayActivity.this, params_earn, "Test_Assessment");
                    // The external reply already holds a playable URL, so the player opens with it
                    // directly, with no auth token and no encryption.
                    AssetTokenResponse assetTokenResponse = (AssetTokenResponse) requestInfo;
                    String mediaUrl = assetTokenResponse.getResponse();
                    assetTokenResponse.getToken();
                    Intent videoView = new Intent(this, VideoViewActivity.class);
                    videoView.putExtra("isLocked", true);
                    videoView.putExtra("path", mediaUrl);
                    videoView.putExtra("shouldAutoStart", true);
                    videoView.putExtra("resumeWindow", 0);
                    videoView.putExtra("resumePosition", 0);
                    videoView.putExtra("backEnabled", true);
                    videoView.putExtra("isOnline", true);
                    videoView.putExtra("isrevisionvisible", false);
                    String token = "";
                    videoView.putExtra("authtoken", token);
                    videoView.putExtra("isEncrypted", false);
                    videoView.putExtra("videospeed", "1");
                    videoView.putParcelableArrayListExtra("vnotedata", new ArrayList<Parcelable>());
                    startActivity(videoView);
                } catch (Exception e) {
                    return;
                }
                break;
            case USER_MKIO_ASSET_NAME:
                try {
                    AppUtils.dismissProgressDialog();
                    videoPath = ((AssetTokenResponse) requestInfo).getAssetName();
                    // The locator name is the last five characters of the asset name plus
                    // "_stream_locator", so "videoABCDE" gives "ABCDE_stream_locator". A name
                    // shorter than five characters throws, and the catch ends the chain.
                    videoSuffix = videoPath.substring(videoPath.length() - 5);
                    streamLocator = videoSuffix + "_stream_locator";
                    ServiceController.getInstance(this).createService().fetchByEndpoint(videoPath, ApiEndpoint.USER_STREAM_LOCATOR, this);
                } catch (Exception e) {
                    return;
                }
                break;
            case USER_STREAM_LOCATOR:
                try {
                    int streamingLocatorCount = ((StreamingLocatorsResponse) requestInfo).getLocatorCount();

                    // An existing locator is used directly. With none, the track list is checked
                    // for ISM content before a locator is created.
                    if (streamingLocatorCount > 0) {
                        ServiceController.getInstance(this).createService().fetchStreamLocator(videoPath, streamLocator, true, ApiEndpoint.USER_MP4_URL_STREAM_LOCATOR, this);
                    } else {
                        ServiceController.getInstance(this).createService().fetchTrackForIsm(videoPath, ApiEndpoint.USER_RETRIEVE_TRACK_FOR_ISM, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case USER_MP4_URL_STREAM_LOCATOR:
                try {
                    // The returned path is appended to a fixed host prefix before the player
                    // opens.
                    videoUrl = "https://streaming.example" + ((FileResponse) requestInfo).getUrl();
                    new ArrayList<Uri>(1).add(0, Uri.parse(videoUrl));
                    Intent videoView = new Intent(this, VideoViewActivity.class);
                    videoView.putExtra("isLocked", true);
                    videoView.putExtra("path", videoUrl);
                    videoView.putExtra("shouldAutoStart", true);
                    videoView.putExtra("resumeWindow", 0);
                    videoView.putExtra("resumePosition", 0);
                    videoView.putExtra("backEnabled", true);
                    videoView.putExtra("isOnline", true);
                    videoView.putExtra("isrevisionvisible", false);
                    videoView.putExtra("authtoken", "");
                    videoView.putExtra("isEncrypted", false);
                    videoView.putExtra("videospeed", "1");
                    videoView.putParcelableArrayListExtra("vnotedata", new ArrayList<Parcelable>());
                    startActivity(videoView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case USER_RETRIEVE_TRACK_FOR_ISM:
                try {
                    List<String> operationList = ((StringListResponse) requestInfo).getItems();
                    boolean isIsm = false;
                    // isIsm becomes true if any returned item contains ".ism". An empty list
                    // leaves it false.
                    for (int i = 0; i < operationList.size(); i++) {
                        if (operationList.get(i).contains(".ism")) {
                            isIsm = true;
                        }
                    }
                    ServiceController.getInstance(this).createService().createStreamLoader(videoPath, streamLocator, isIsm, ApiEndpoint.USER_CREATE_STREAM_LOADER, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case USER_CREATE_STREAM_LOADER:
                try {
                    // The created locator name and its ISM flag decide the final URL request, as
                    // in the branch with an existing locator.
                    String getStreamLocator = ((IsmFlagResponse) requestInfo).getResponse();
                    boolean isIsm = ((IsmFlagResponse) requestInfo).isIsm();
                    ServiceController.getInstance(this).createService().fetchStreamLocator(videoPath, getStreamLocator, isIsm, ApiEndpoint.USER_MP4_URL_STREAM_LOCATOR, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case USER_ACCESS_CONTENT_URL_INTERNAL:
                try {
                    AppUtils.dismissProgressDialog();
                    Bundle params_earn = new Bundle();
                    params_earn.putString("Action_performed", "test_solution_viewed");
                    params_earn.putString("test_name", testDisplayName);
                    params_earn.putString("Av_solution_clicked", "Yes");
                    AppUtils.sendAppsFlyerEvent(TestDisplayActivity.this, params_earn, "Test_Assessment");
                    AppUtils.sendFirebaseEvent(TestDisplayActivity.this, params_earn, "Test");
                    videoPath = ((AssetTokenResponse) requestInfo).getAssetName();
                    videoSuffix = videoPath.substring(videoPath.length() - 5);
                    streamLocator = videoSuffix + "_stream_locator";
                    ServiceController.getInstance(this).createService().fetchByEndpoint(videoPath, ApiEndpoint.USER_STREAM_LOCATOR_INTERNAL, this);
                } catch (Exception e) {
                    return;
                }
                break;
            // Replies that arrive here, rather than through an inline listener, are parsed the
            // same way.
            case USER_TEST_QUESTION_DETAILS:
                QuestionDetailsTask questionDetailsTask = new QuestionDetailsTask(ApiEndpoint.USER_TEST_QUESTION_DETAILS);
                questionDetailsTask.execute(requestInfo);

                break;
            // The final TESTOMANIA post opens the score screen with the total marks and the
            // property id from this activity's intent, then closes this screen.
            case USER_TESTOMANIA_QUESTION_SUBMIT:
                AppUtils.dismissProgressDialog();
                Intent questionScoreIntent = new Intent(TestDisplayActivity.this, TestScoreActivity.class);
                questionScoreIntent.putExtra("totalMarks", totalMarks);
                questionScoreIntent.putExtra("testomaniaPropertyId", getIntent().getExtras().getString("testomaniaPropertyId"));
                startActivity(questionScoreIntent);
                finish();
                break;
            // After each TESTOMANIA next-submit, the pager moves to the following question. On the
            // last question it stays where it is, and next-submit is disabled.
            case USER_TESTOMANIA_QUESTION_NEXT_SUBMIT:
                btnNextSubmit.setEnabled(true);
                if (mAdapter.getSelectedPosition() < mAdapter.getItemCount()) {
                    int nextPosition;
                    if (mAdapter.getSelectedPosition() == mAdapter.getItemCount() - 1) {
                        nextPosition = mAdapter.getSelectedPosition();
                        btnNextSubmit.setEnabled(false);
                    } else {
                        nextPosition = mAdapter.getSelectedPosition() + 1;
                    }
                    questionViewPager.setCurrentItem(nextPosition);
                    questionPagerAdapter.notifyDataSetChanged();
                }
                break;
            case USER_MP4_URL_STREAM_LOCATOR_INTERNAL:
                try {
                    videoUrl = ((FileResponse) requestInfo).getUrl();
                    Intent videoView = new Intent(this, VideoViewActivity.class);
                    videoView.putExtra("isLocked", true);
                    videoView.putExtra("path", videoUrl);
                    videoView.putExtra("shouldAutoStart", true);
                    videoView.putExtra("resumeWindow", 0);
                    videoView.putExtra("resumePosition", 0);
                    videoView.putExtra("backEnabled", true);
                    videoView.putExtra("isOnline", true);
                    videoView.putExtra("isrevisionvisible", false);
                    videoView.putExtra("authtoken", "");
                    videoView.putExtra("isEncrypted", false);
                    videoView.putParcelableArrayListExtra("vnotedata", new ArrayList<Parcelable>());
                    // The internal chain passes the question's start and end times to the player
                    // as stored, without the parsing onUrlChanged applies.
                    videoView.putExtra("starttime", SessionHolder.getInstance().getQuestionList().get(currentPosition).getStartTime());
                    videoView.putExtra("endtime", SessionHolder.getInstance().getQuestionList().get(currentPosition).getEndTime());
                    videoView.putExtra("isOnline", true);
                    videoView.putExtra("isrevisionvisible", false);
                    videoView.putExtra("videospeed", "1");
                    startActivity(videoView);
                } catch (Exception e) {
                }
                break;
            case USER_STREAM_LOCATOR_INTERNAL:
                try {
                    int streamingLocatorCount = ((StreamingLocatorsResponse) requestInfo).getLocatorCount();

                    if (streamingLocatorCount > 0) {
                        ServiceController.getInstance(this).createService().fetchStreamLocator(videoPath, streamLocator, true, ApiEndpoint.USER_MP4_URL_STREAM_LOCATOR_INTERNAL, this);
                    } else {
                        ServiceController.getInstance(this).createService().fetchTrackForIsm(videoPath, ApiEndpoint.USER_RETRIEVE_TRACK_FOR_ISM_INTERNAL, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case USER_RETRIEVE_TRACK_FOR_ISM_INTERNAL:
                try {
                    List<String> operationList = ((StringListResponse) requestInfo).getItems();
                    boolean isIsm = false;
                    for (int i = 0; i < operationList.size(); i++) {
                        if (operationList.get(i).contains(".ism")) {
                            isIsm = true;
                        }
                    }
                    ServiceController.getInstance(this).createService().createStreamLoader(videoPath, streamLocator, isIsm, ApiEndpoint.USER_CREATE_STREAM_LOADER_INTERNAL, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case USER_CREATE_STREAM_LOADER_INTERNAL:
                try {
                    String getStreamLocator = ((IsmFlagResponse) requestInfo).getResponse();
                    boolean isIsm = ((IsmFlagResponse) requestInfo).isIsm();
                    ServiceController.getInstance(this).createService().fetchStreamLocator(videoPath, getStreamLocator, isIsm, ApiEndpoint.USER_MP4_URL_STREAM_LOCATOR_INTERNAL, this);
                } catch (Exception e) {
                }
                break;
            case USER_GET_VIDEO_FLAG:
                try {
                    FileRequest fileRequest = (FileRequest) requestInfo;
                    // A response containing "python", in any case, marks the video as external and
                    // sends it to the direct content URL request.
                    boolean isExternal = fileRequest.getResponse().toLowerCase().contains("python");
                    String communitcode = fileRequest.getCommunityCode();
                    String productcode = fileRequest.getProductCode();
                    if (isExternal) {
                        ServiceController.getInstance(this).createService().fetchContentUrl(communitcode, productcode, ApiEndpoint.USER_ACCESS_CONTENT_URL_EXTERNAL, this);
                    } else {
                        ServiceController.getInstance(this).createService().fetchAssetName(communitcode, productcode, ApiEndpoint.USER_MKIO_ASSET_NAME, this);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Closes any progress dialog and shows a toast. A failed TESTOMANIA post shows the server's
     * message in the middle of the screen when one is present, and a submit-failed text otherwise.
     * Every other endpoint shows a generic request-failed text at the bottom. A null reply shows
     * no toast.
     */
    @Override
    public void onFailure(RequestInfo requestInfo) {
        AppUtils.dismissProgressDialog();
        if (requestInfo != null) {
            int messageId;
            if (requestInfo.getEndpoint() != ApiEndpoint.USER_TESTOMANIA_QUESTION_SUBMIT && requestInfo.getEndpoint() != ApiEndpoint.USER_TESTOMANIA_QUESTION_NEXT_SUBMIT) {
                messageId = RString.request_failed;
            } else {
                if (requestInfo.getResponse() != null && !requestInfo.getResponse().equals("")) {
                    AppUtils.showToast(TestDisplayActivity.this, requestInfo.getResponse(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    return;
                }
                messageId = RString.submit_failed;

            }
            AppUtils.showToast(TestDisplayActivity.this, getResources().getString(messageId), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a timed attempt.
        if (isTest) return;
        super.onBackPressed();

        // After finishing, the shared list is emptied and released, and both adapters are told to
        // refresh.
        if (SessionHolder.getInstance().getQuestionList() != null) {
            SessionHolder.getInstance().getQuestionList().clear();
            SessionHolder.getInstance().setQuestionList(null);
            mAdapter.notifyDataSetChanged();
            questionPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles every registered click. Outside TESTOMANIA, next goes through onSelectionChanged
     * from currentPosition. In TESTOMANIA it posts the selected question and waits for onSuccess
     * to move on. The solution button ends the test, the video and text icons open the current
     * question's solution, the back icon finishes and the help icon restarts the tour.
     */
    @Override
    public void onClick(View v) {

        if (v == mTvPrevious) {
            if (mAdapter.getSelectedPosition() > -1) {
                // Previous moves back one page and stays on page 0 when already there.
                int position = mAdapter.getSelectedPosition() == 0 ? mAdapter.getSelectedPosition() : mAdapter.getSelectedPosition() - 1;
                questionViewPager.setCurrentItem(position);
                questionPagerAdapter.notifyDataSetChanged();
            }

        } else if (v == mTvNext) {
            if (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
                // In TESTOMANIA, tapping next without a network does nothing.
                if (AppUtils.isNetworkAvailable(TestDisplayActivity.this)) {
                    recordQuestionTime(mAdapter.getSelectedPosition());
                    ServiceController.getInstance(TestDisplayActivity.this).createService().submitQuestion(SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()), ApiEndpoint.USER_TESTOMANIA_QUESTION_NEXT_SUBMIT, this);
                }
            } else {
                btnNextSubmit.setEnabled(true);
                // Next advances one question from currentPosition while not on the last one.
                // onSelectionChanged records the time and marks the question being left as skipped
                // if it has no answer.
                if (mAdapter.getSelectedPosition() < mAdapter.getItemCount() - 1) {
                    int position = currentPosition;
                    onSelectionChanged(position + 1, position);
                }
            }


        } else if (v == btnNextSubmit) {
            if (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
                recordQuestionTime(mAdapter.getSelectedPosition());
                ServiceController.getInstance(TestDisplayActivity.this).createService().submitQuestion(SessionHolder.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()), ApiEndpoint.USER_TESTOMANIA_QUESTION_NEXT_SUBMIT, this);
            } else {
                if (mAdapter.getSelectedPosition() < mAdapter.getItemCount() - 1) {
                    int position = currentPosition;
                    onSelectionChanged(position + 1, position);
                }
            }
        } else if (v == btnSolution) {
            finishCurrentTest(true);
        } else if (v == mTvVideo) {
            String dbName = AppUtils.getDbName(TestDisplayActivity.this);
            String baseURL = PreferenceHelper.getString2("pref_key_sdcard_location", "", TestDisplayActivity.this);
            String subjectName = PreferenceHelper.getString2("pref_key_course_structure_subject_name", "", TestDisplayActivity.this).trim();
            // The local solution path comes from a preference format string, filled with the user
            // name, the subject name and the question code twice.
            String videoPath = String.format(PreferenceHelper.getString2("pref_external_test_solution_path", getResources().getString(RString.default_test_solution_path), TestDisplayActivity.this),
                    AppUtils.getUserName(TestDisplayActivity.this), subjectName,
                    SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionCode(),
                    SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionCode());
            String communityCode;
            String videoKey;

            // In offline mode, local files are tried first. A file at the storage root plus
            // product code plus path opens from the start. Otherwise, if the database lists an
            // existing downloaded file for the question's video key, openLocalVideo is called with
            // the parsed start and end times.
            if (!AppUtils.isOnlineMode(TestDisplayActivity.this)) {
                String separator = File.separator;
                if (new File(baseURL + separator + AppUtils.getProductCode(TestDisplayActivity.this) + separator + videoPath).exists()) {
                    try {
                        openLocalVideo(videoPath, 0, 0);
                    } catch (Exception exception) {
                        if (getResources().getBoolean(RBool.debug_logging))
                            exception.printStackTrace();
                    }
                    return;
                }
                String downloadedPath = DatabaseController.getInstance(TestDisplayActivity.this).getDatabase(dbName, false).getDownloadedVideoPath(SessionHolder.getInstance().getQuestionList().get(currentPosition).getVideoKey());
                if (!TextUtils.isEmpty(downloadedPath)) {
                    String localPath = baseURL + separator + AppUtils.getProductCode(TestDisplayActivity.this) + separator + downloadedPath;
                    File videoFile = new File(localPath);
                    if (videoFile.exists()) {
                        Bundle params_earn = new Bundle();
                        params_earn.putString("Action_performed", "test_solution_viewed");
                        params_earn.putString("test_name", testDisplayName);
                        params_earn.putString("Av_solution_clicked", "Yes");

                        Bundle params_earn_firebase = new Bundle();
                        params_earn_firebase.putString("Action_performed", "test_solution_viewed");
                        params_earn_firebase.putString("test_name", testDisplayName);
                        params_earn_firebase.putString("Av_solution_clicked", "Yes");
                        AppUtils.sendAppsFlyerEvent(this, params_earn, "Test_Assessment");
                        AppUtils.sendFirebaseEvent(this, params_earn_firebase, "Test");
                        try {
                            long start_timer = AppUtils.parseTimeToMillis(SessionHolder.getInstance().getQuestionList().get(currentPosition).getStartTime());
                            long end_timer = AppUtils.parseTimeToMillis(SessionHolder.getInstance().getQuestionList().get(currentPosition).getEndTime());
                            openLocalVideo(videoPath, start_timer, end_timer);
                        } catch (Exception exception) {
                            if (getResources().getBoolean(RBool.debug_logging))
                                exception.printStackTrace();
                        }
                        return;
                    }
                }
            }

            // The online routes need a network. Without a video key, the video flag request picks
            // the route.
            if (!AppUtils.isNetworkAvailable(TestDisplayActivity.this)) {
                AppUtils.showToast(TestDisplayActivity.this, getResources().getString(RString.no_internet_connection), Toast.LENGTH_LONG, Gravity.CENTER);
                return;
            }
            communityCode = SessionHolder.getInstance().getQuestionList().get(currentPosition).getVideoKey();
            if (TextUtils.isEmpty(communityCode)) {
                AppUtils.showProgressDialog(getResources().getString(RString.please_wait), TestDisplayActivity.this);
                ServiceController.getInstance(TestDisplayActivity.this).createService().fetchVideoFlag(videoPath, SessionHolder.getInstance().getQuestionList().get(currentPosition).getQuestionCode(), ApiEndpoint.USER_GET_VIDEO_FLAG, this);
                return;
            }
            // With a key, the database must list a downloaded path for it, or the tap ends here
            // without a message.
            videoKey = DatabaseController.getInstance(TestDisplayActivity.this).getDatabase(dbName, false).getDownloadedVideoPath(SessionHolder.getInstance().getQuestionList().get(currentPosition).getVideoKey());
            if (TextUtils.isEmpty(videoKey))
                return;

            AppUtils.showProgressDialog(getResources().getString(RString.please_wait), TestDisplayActivity.this);
            ServiceController.getInstance(TestDisplayActivity.this).createService().fetchContentUrl(videoKey, communityCode, ApiEndpoint.USER_ACCESS_CONTENT_URL_INTERNAL, TestDisplayActivity.this);

        } else if (v == mTvPDF) {


            // The text solution opens only when the question has solution text. Otherwise a toast
            // says it is not available.
            if (!TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(currentPosition).getSolutionText())) {


                Bundle params_earn = new Bundle();
                params_earn.putString("Action_performed", "test_solution_viewed");
                params_earn.putString("test_name", testDisplayName);
                params_earn.putString("Av_solution_clicked", "Yes");

                Bundle params_earn_firebase = new Bundle();
                params_earn_firebase.putString("Action_performed", "test_solution_viewed");
                params_earn_firebase.putString("test_name", testDisplayName);
                params_earn_firebase.putString("Av_solution_clicked", "Yes");
                AppUtils.sendAppsFlyerEvent(TestDisplayActivity.this, params_earn, "Test_Assessment");
                AppUtils.sendFirebaseEvent(TestDisplayActivity.this, params_earn_firebase, "Test");



                showSolutionDialog();
            } else {
                AppUtils.showToast(getApplication(), getResources().getString(RString.solution_not_available), Toast.LENGTH_LONG, Gravity.BOTTOM);
            }


        } else if (v == mTvBackButton) {
            finish();
        } else if (v == mTvHelp) {
            // Restarts the tour at step 1, in any mode.
            helpStep = 1;
            showHelpOverlay();
        }
    }

    /**
     * Installs the crash handler when a resource flag enables it. It picks the landscape layout
     * only when the intent has extras and the device is neither a phone nor in portrait mode.
     * testType is read before initViews, which branches on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(RBool.crash_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        Bundle data = getIntent().getExtras();
        setContentView(data != null && !AppUtils.isMobileUserAgent(this) && !AppUtils.isPortraitMode(this) ? LayoutIds.activity_test_display : LayoutIds.activity_test_display_portrait);
        testType = PreferenceHelper.getString2("pref_key_test_type", TestMode.NORMAL.toString(), TestDisplayActivity.this);


        // A NORMAL test with no product code closes at once. Otherwise the pause flag is cleared
        // so that an old value does not cancel the new timer on its first tick.
        if (testType.equalsIgnoreCase(TestMode.NORMAL.toString())) {
            if (AppUtils.getProductCode(this).isEmpty()) {
                finish();
                return;
            }
            PreferenceHelper.putBoolean2("pref_pause_test_notification", false, TestDisplayActivity.this);
        }

        // setClickListeners must follow initViews, which binds every view it touches, and
        // setupWindow, which fixes the orientation.
        initViews();

        setupWindow();
        setClickListeners();
    }

    /**
     * Cancels the timer so it cannot tick or submit after the screen is gone, and closes any
     * progress dialog still open.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        AppUtils.dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * If a pause was requested while the screen was away, clears the flag and restarts the timer
     * from the time left that the last tick saved. A timer that never started is left alone.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (PreferenceHelper.getBoolean2("pref_pause_test_notification", false, TestDisplayActivity.this)) {
            PreferenceHelper.putBoolean2("pref_pause_test_notification", false, TestDisplayActivity.this);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                startCountDown();
            }

        }
    }


    /**
     * Opens the given path in the player for the current question. It starts at the parsed start
     * time, passes the parsed end time, and waits for a result with request code 1887.
     */
    @Override
    public void onUrlChanged(String path) {
        long start_timer = AppUtils.parseTimeToMillis(SessionHolder.getInstance().getQuestionList().get(currentPosition).getStartTime());
        long end_timer = AppUtils.parseTimeToMillis(SessionHolder.getInstance().getQuestionList().get(currentPosition).getEndTime());
        Intent videoView = new Intent(TestDisplayActivity.this, VideoViewActivity.class);
        videoView.putExtra("isLocked", true);
        videoView.putExtra("path", path);
        videoView.putExtra("shouldAutoStart", true);
        videoView.putExtra("resumeWindow", 0);
        videoView.putExtra("resumePosition", start_timer);
        videoView.putExtra("backEnabled", true);
        videoView.putExtra("isOnline", true);
        videoView.putExtra("isrevisionvisible", false);
        videoView.putExtra("authtoken", "");
        videoView.putExtra("isEncrypted", false);
        videoView.putExtra("productContentCode", "");
        videoView.putExtra("endtime", end_timer);
        videoView.putExtra("videospeed", "1");
        videoView.putParcelableArrayListExtra("vnotedata", new ArrayList<Parcelable>());
        startActivityForResult(videoView, 1887);
    }

    /**
     * Returns the spent time as a string, or "0" when the countdown was never started. It cancels
     * the running timer as a side effect, so it is called once, just before the result is saved.
     * The full duration is built as "%02d:%02d" from durationMinutes, so 45 gives "45:00". That
     * string and the current timer text go through the same "mm:ss" parser. The result is their
     * difference divided by 60,000, with the remainder dropped. A timer text that does not parse
     * leaves the result at "0".
     */
    String computeTimeSpent() {
        String time_spent = "0";
        if (countDownTimer != null) {
            countDownTimer.cancel();
            SimpleDateFormat f = new SimpleDateFormat("mm:ss");
            String testTime = String.format("%02d", ((durationMinutes * 60) / 60)) + ":" + String.format("%02d", ((durationMinutes * 60) % 60));
            String timerLeft = mTvShowTime.getText().toString();
            Date d1 = null;
            try {
                d1 = f.parse(testTime);
                Date d2 = f.parse(timerLeft);
                long diff = d1.getTime() - d2.getTime();
                // Example: "45:00" minus a timer text of "12:30" is 32.5 minutes, which is stored
                // as "32".
                long diffMinutes = diff / (60 * 1000);
                time_spent = "" + diffMinutes;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time_spent;
    }

    /**
     * Moves from currentIndex to newQuestionIndex outside TESTOMANIA, and ignores the call in that
     * mode. In a timed attempt, a question left without an answer is marked skipped and its answer
     * fields are cleared. Its time is then recorded, the grid and pager move, both adapters
     * refresh, currentPosition advances and the navigation state is updated.
     */
    @Override
    public void onSelectionChanged(int newQuestionIndex, int currentIndex) {
        Log.d("ROBO_LOG", "QuestionClick " + newQuestionIndex);
        if (!testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
            if (TextUtils.isEmpty(SessionHolder.getInstance().getQuestionList().get(currentIndex).getUserAnswer()) && isTest) {
                SessionHolder.getInstance().getQuestionList().get(currentIndex).setSkipped(true);
                SessionHolder.getInstance().getQuestionList().get(currentIndex).setAnswered(false);
                SessionHolder.getInstance().getQuestionList().get(currentIndex).setUserAnswer("");
                SessionHolder.getInstance().getQuestionList().get(currentIndex).setSelectedAnswers("");
            }

            // Recording before the move charges the elapsed seconds to the question being left.
            recordQuestionTime(currentIndex);
            mAdapter.setSelectedPosition(newQuestionIndex);
            questionViewPager.setCurrentItem(newQuestionIndex);
            questionPagerAdapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();

            previousPosition = currentPosition;
            currentPosition = newQuestionIndex;

            updateNavigationButtons();
        }
    }

    /**
     * Hands a local video path to VideoSdk, created with the account folder (storage root, product
     * code and user name) and the product, community and device identifiers. Nothing happens
     * unless that folder holds a file named after the user with a .rp extension. Errors appear as
     * a toast.
     */
    private void openLocalVideo(String videoPath, long startTime, long endTime) {
        String rootPath;
        String accountStorageDir;
        String cuurentSessionLocation = PreferenceHelper.getString2("pref_key_sdcard_location", "", TestDisplayActivity.this);

        rootPath = cuurentSessionLocation;
        accountStorageDir = rootPath + File.separator + AppUtils.getProductCode((TestDisplayActivity.this)) + File.separator + AppUtils.getUserName(TestDisplayActivity.this);

        String userName = accountStorageDir + File.separator + AppUtils.getUserName(TestDisplayActivity.this);
        File file = new File(userName + ".rp");
        if (file.exists()) {
            try {
                VideoSdk.create(
                        TestDisplayActivity.this,
                        accountStorageDir,
                        AppUtils.getProductCode(this),
                        AppUtils.getCommunityCode(this),
                        AppUtils.getDeviceKey(this)).submit(videoPath);

            } catch (Exception exception) {
                AppUtils.showToast(getApplication(), exception.getMessage() == null ? "Unknown error" : exception.getMessage(), Toast.LENGTH_LONG, Gravity.BOTTOM);
            }
        }
    }

    /**
     * Handles a question-details reply off the UI thread and then reloads and shows the paper.
     * doInBackground stores the reply through ContentSyncHandler. onPostExecute starts a second
     * task that runs loadQuestionsFromDb. That task then builds the grid and pager adapters as
     * initViews does, or shows an alert that closes the screen when no questions are available.
     */
    public class QuestionDetailsTask extends AsyncTask<RequestInfo, Void, Object> {

        /**
         * Chooses the work in both phases. Only USER_TEST_QUESTION_DETAILS does anything.
         */
        ApiEndpoint endpoint;

        public QuestionDetailsTask(ApiEndpoint endpoint) {
            this.endpoint = endpoint;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(RequestInfo... responseObject) {
            switch (endpoint) {
                case USER_TEST_QUESTION_DETAILS:
                    NotificationResponse notificationResponse = (NotificationResponse) responseObject[0];
                    ContentSyncHandler contentSyncHandler = new ContentSyncHandler();
                    // An empty question count is passed as 0. Any other value must parse as an
                    // integer.
                    contentSyncHandler.saveQuestionData(responseObject[0].getResponse(), notificationResponse.getQuestionData(), Integer.parseInt(TextUtils.isEmpty(notificationResponse.getQuestionCount()) ? "0" : notificationResponse.getQuestionCount()), endpoint, false, TestDisplayActivity.this);
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            switch (endpoint) {
                case USER_TEST_QUESTION_DETAILS:
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // With no paper code, nothing is reloaded and the list stays as it
                            // was.
                            if (!TextUtils.isEmpty(questionPaperCode)) {
                                loadQuestionsFromDb();
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            AppUtils.dismissProgressDialog();
                            // Unlike initViews, this path does not select page 0 or update the
                            // navigation buttons.
                            if (SessionHolder.getInstance().getQuestionList() != null && SessionHolder.getInstance().getQuestionList().size() > 0) {
                                if (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())){
                                    totalQuestions = String.valueOf(SessionHolder.getInstance().getQuestionList().size());
                                    mAdapter = new GridAdapter(TestDisplayActivity.this, TestDisplayActivity.this, false, false);
                                }
                                else{
                                    mAdapter = new GridAdapter(TestDisplayActivity.this, TestDisplayActivity.this, false, true);
                                }
                                mRecyclerView.setAdapter(mAdapter);
                                questionPagerAdapter = new ExamPagerAdapter(TestDisplayActivity.this);
                                questionViewPager.setOffscreenPageLimit(0);
                                questionPagerAdapter.setQuestions(SessionHolder.getInstance().getQuestionList(), isTest, mTvNext);
                                questionViewPager.setAdapter(questionPagerAdapter);

                                questionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        Log.d("ROBO_LOG", "onPageSelected pos " + position);
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                                            previousPosition = currentPosition;
                                            Log.d("ROBO_LOG", "onPageScrollStateChanged aasdasd" + previousPosition);

                                        }
                                    }
                                });

                                if (!isTest) {
                                    showAnswerDetails();
                                }
                            } else {
                                // With no questions after the download, the alert's confirmation
                                // closes the screen.
                                AppUtils.showSingleButtonDialog(mTvBackButton, TestDisplayActivity.this,
                                        " View Solution",
                                        "Solution not available. Please try after some time.",
                                        new ConfirmCallback() {
                                            @Override
                                            public void onConfirm(Object obj) {
                                                finish();
                                            }
                                        });
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                        }
                    }.execute();

                    break;
                default:
                    break;
            }
        }
    }

}

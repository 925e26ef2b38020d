/*
 * Runs a timed question paper and then lets the learner review its solutions on the same screen.
 * On creation a background task fills the shared MTGlobalDataManager question list, either from
 * the course database or, for a dynamic test, from whatever list the caller already stored there.
 * That list is then bound to a numbered strip (QuestionNOAdapter) and a ViewPager. Every way of
 * leaving a question (Next, Previous, Skip, a strip tap, a swipe) marks it skipped if nothing is
 * selected and charges the seconds spent through setQuestionDuration. Submit or the countdown's
 * end scores the list, saves a TestVo and shows a result dialog. From that dialog, solution mode
 * reloads the first and last attempts and shows them per question.
 */
package com.quanenia.mtrobomateplus.test;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.RoboApplication;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtrobomateplus.intentservices.MTDataDownlaodService;
import com.quanenia.mtrobomateplus.interfaces.ITestDisplayClickListener;
import com.quanenia.mtrobomateplus.learning.fragments.CourseStructureTab;
import com.quanenia.mtrobomateplus.learning.views.VideoViewActivity;
import com.quanenia.mtrobomateplus.test.adapters.QuestionNOAdapter;
import com.quanenia.mtrobomateplus.test.adapters.QuestionViewPagerAdapter;
import com.quanenia.mtrobomateplus.testomania.TestScoreActivity;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import lorritra.lorritra.HoloCircularProgressBar;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;
import com.quanenia.lorritra.VideoViewViewer;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class TestDisplayActivity extends AppCompatActivity implements View
        .OnClickListener,ITestDisplayClickListener,IServiceResponseListener {
    /**
     * Pages over the shared question list; its page index is kept in step with the strip's
     * selected position and with mCurrentPageID.
     */
    ViewPager mQuestionViewPager;
    private TextView mTvSubjectName,mTvTestName;
    LinearLayout mBottomTest, mBottomAnswer;
    private TextView mTvPrevious, mTvNext,mTvPDF,mTvVideo,mTvCorrectAns,mTvUserAns,mTvBackButton;
    TextView mAttempt,mTimeSpent;
    Button mBtnSkip, mBtnSubmit;
    private RecyclerView mRecyclerView;
    private QuestionNOAdapter mAdapter;
    LinearLayout mLnrQuestionNoListContainer;

    QuestionViewPagerAdapter mViewPagerAdapter;

    /**
     * First-attempt answers, filled only by getTestSolutionData; indexed by mCurrentPageID in step
     * with the shared list, so both lists must have the same order and length.
     */
    ArrayList<QuestionVo> mArrFirstAttemptedQuestionList;
    /**
     * Read from the launch extras only when the activity is not a dynamic test; in a dynamic test
     * they stay null.
     */
    String mQuestionPaperCode, mProductContentCode, mTestCode, mNoofQuestion, mTotalMarks, mTestTypeCode, mSolutionStatus
            ;

    /**
     * Start of the current question's time slice in epoch milliseconds; setQuestionDuration adds
     * the seconds since this moment and then moves it to now.
     */
    long mCurrentTime;
    HoloCircularProgressBar mProgressBar;

    private TextView mTvShowTime;

    /**
     * isTest is true while answering and false in solution mode; it gates duration tracking, skip
     * marking, back presses and whether solution labels are refreshed.
     */
    Boolean isTest, isAvSol, isTexttSol;
    /**
     * Paper length in minutes; setTimer turns it into milliseconds and cancelTimer uses it for the
     * total time string.
     */
    int Duration;
    /**
     * Created only by startTimer, so it stays null in solution mode; cancelTimer and onDestroy
     * check for that.
     */
    private CountDownTimer countDownTimer;
    private long totalTimeCountInMilliseconds;
    /**
     * Remaining time below which the time label starts to blink.
     */
    private long timeBlinkInMilliseconds;

    Bundle extras;

    /**
     * Toggled on every tick in the last stretch, so the label alternates between visible and
     * invisible every 500 ms.
     */
    private boolean blink;
    /**
     * Formats the attempt date stored with the saved test, e.g. "2024-01-05 14:30" in the
     * pattern's shape.
     */
    final SimpleDateFormat mFormatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * mCurrentPageID is the page on screen; mPreviousPageID is the page the user just left, used
     * by the pager callback to mark and time that page.
     */
    int mCurrentPageID, mPreviousPageID;
    /**
     * Holds the progress dialog last created by showProgressDialog; dismissDialog closes it and
     * clears the reference.
     */
    private Dialog mDialog;
    /**
     * True when the activity was started without extras; such a test hides the question strip and
     * the time spent label, and sends results to TestScoreActivity instead of saving them.
     */
    Boolean isDynamicTest;
    String testDisplayName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras decide the mode: with extras the layout follows the screen type, and without them
        // the mobile layout is always used and the test is dynamic.
        if (getIntent().getExtras() != null) {
            isDynamicTest = false;
            if (Utility.IsScreenTypeMobile(this)) {
                setContentView(R.layout.activity_test_display_mobile);
            } else {
                setContentView(R.layout.activity_test_display);
            }
        }
        else
        {
            setContentView(R.layout.activity_test_display_mobile);
            isDynamicTest = true;
        }

        // Without a product code no views are looked up or bound, and the activity closes at once.
        if (!Utility.getProductCode(this).isEmpty()) {
            Initialization();
            applysettings();
            setListeners();
        }
        else
        {
            finish();
        }
    }

    private void Initialization() {
        // Starts the first question's time slice before anything is loaded.
        mCurrentTime = System.currentTimeMillis();
        mLnrQuestionNoListContainer = (LinearLayout) findViewById(R.id.questionindicatorlist);
        mTimeSpent = (TextView) findViewById(R.id.time_spend);
        mProgressBar = (HoloCircularProgressBar) findViewById(R.id.progress_bar);
        // May be null in a dynamic test, which is why every read below sits behind the
        // isDynamicTest check.
        extras = getIntent().getExtras();
        if(!isDynamicTest) {
            mQuestionPaperCode = extras.getString("QuestionCode");
            isTest = extras.getBoolean("isTest");
            Duration = extras.getInt("Duration");
            mProductContentCode = extras.getString("ProductContentCode");
            mTestCode = extras.getString("TestCode");
            mNoofQuestion = extras.getString("NoofQuestion");
            mTotalMarks = extras.getString("TotalMarks");
            mTestTypeCode = extras.getString("testTypeCode");
            mSolutionStatus = extras.getString("solutionStatus");
            isAvSol = extras.getBoolean("isAvSolution");
            isTexttSol = extras.getBoolean("isTextSolution");
            testDisplayName = extras.getString("testDisplayName");
        }
        else
        {
            // A dynamic test always counts down 30 minutes with no solution buttons.
            // mQuestionPaperCode stays null, so the loader below reads nothing and relies on a
            // list already held by MTGlobalDataManager.
            isTest = true;
            Duration = 30;
            isAvSol = false;
            isTexttSol = false;
            mLnrQuestionNoListContainer.setVisibility(View.GONE);
            mTimeSpent.setVisibility(View.GONE);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mTvShowTime = (TextView) findViewById(R.id.txtTime);
        Utility.applyOpenSansTypface(this, mTvShowTime, getString(R.string.opensans_regular_2));
        mBtnSkip = (Button) findViewById(R.id.btnSkip);
        Utility.applyOpenSansTypface(this, mBtnSkip, getString(R.string.opensans_regular_2));
        mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
        Utility.applyOpenSansTypface(this, mBtnSubmit, getString(R.string.opensans_regular_2));
        mTvBackButton = (TextView) findViewById(R.id.backbutton);
        mTvSubjectName = (TextView) findViewById(R.id.subtitle);
        Utility.applyOpenSansTypface(this, mTvSubjectName, getString(R.string.opensans_regular_2));
        mTvTestName = (TextView) findViewById(R.id.title);
        Utility.applyOpenSansTypface(this,mTvTestName,getString(R.string.opensans_regular_2));
        mAttempt = (TextView) findViewById(R.id.txtAttempt);
        mTvPDF = (TextView) findViewById(R.id.txtPDF);
        mTvVideo = (TextView) findViewById(R.id.txtVideo);
        mTvCorrectAns = (TextView) findViewById(R.id.txtCorrectAnswer);
        mTvUserAns = (TextView) findViewById(R.id.txtAttempt);
        mTvPrevious = (TextView) findViewById(R.id.txtPrevious);
        mTvNext = (TextView) findViewById(R.id.txtNext);
        mBottomTest = (LinearLayout) findViewById(R.id.lnrBottomTest);
        mBottomAnswer = (LinearLayout) findViewById(R.id.lnrBottomAnswer);
        Utility.applyOpenSansTypface(this, mTimeSpent, getString(R.string.opensans_regular_2));
        mQuestionViewPager = (ViewPager) findViewById(R.id.question_view_pager);
        // ViewPager raises values below 1 to 1, so the pages next to the current one are still
        // built.
        mQuestionViewPager.setOffscreenPageLimit(0);

        Utility.setSelector(this, mBtnSkip, 1, R.color.white, R.color.gray, R.color.test_display_selcted_question_color, R.color
                .test_display_selcted_question_color);
        // On phones and in dynamic tests Next gets a bordered selector; on tablets it instead gets
        // the icon glyph and styling set just below.
        if(Utility.IsScreenTypeMobile(this) || isDynamicTest)
        {
            Utility.setSelector(this, mTvNext, 1, R.color.transparent_bg, R.color.gray, R.color.gray, R.color.test_display_selcted_question_color);

        }
        Utility.setSelector(this, mBtnSubmit, 0, R.color.test_display_header_color, R.color.test_display_submit_selector,
                R.color.transparent_bg, R.color.transparent_bg);
        Utility.applyRoboTypface(this, mTvBackButton, "~", Color.WHITE,0, -1);
        // The subject title comes from a preference that another screen stores, not from the
        // extras.
        mTvSubjectName.setText(MTPreferenceUtils.getString("pref_key_course_structure_subject_display_name","",this));
        mTvTestName.setText(testDisplayName);

        // On tablets outside dynamic tests, Previous and Next are icon-font glyphs and Previous
        // starts hidden because the first question is shown.
        if (!Utility.IsScreenTypeMobile(this) && !isDynamicTest) {
            Utility.applyRoboTypface(this, mTvPrevious, "<", Color.BLACK,0, 40);
            Utility.setSelector(this, mTvPrevious, 0, R.color.transparent_bg, R.color.test_next_previous_selected_color, R.color
                    .transparent_bg, R.color.transparent_bg);

            Utility.applyRoboTypface(this, mTvNext, ">", Color.BLACK,0, 40);
            Utility.setSelector(this, mTvNext, 0, R.color.transparent_bg, R.color.test_next_previous_selected_color, R.color
                    .transparent_bg, R.color.transparent_bg);
            mTvPrevious.setVisibility(View.INVISIBLE);
        }

        Utility.applyRoboTypface(this, mTvPDF, "\u00fe", Color.WHITE,0, getResources().getInteger(R.integer.test_pdf_icon_size));
        Utility.applyRoboTypface(this, mTvVideo, "j", Color.WHITE,0, getResources().getInteger(R.integer.test_pdf_icon_size));
        mTvPDF.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.test_display_header_color), 0, 0));
        mTvVideo.setBackground(Utility.getCircularBorder(getResources().getColor(R.color.test_display_header_color), 0, 0));

        // A missing audio-visual solution disables and dims the video button; the click listener
        // is still attached but a disabled view gets no clicks.
        if (!isAvSol) {
            mTvVideo.setEnabled(false);
            mTvVideo.setAlpha(0.4f);// 0.0 ~ 1.0
        }

        if (!isTexttSol) {
            mTvPDF.setEnabled(false);
            mTvPDF.setAlpha(0.4f);// 0.0 ~ 1.0
        }

        // The total is always set, even in solution mode, because setTestSolutionScreenData scales
        // the progress ring by totalTimeCountInMilliseconds.
        setTimer(Duration);
        // Only test mode starts the countdown; solution mode leaves the bottom panels to
        // setTestSolutionScreenData.
        if (isTest) {
            mBottomTest.setVisibility(View.VISIBLE);
            mBottomAnswer.setVisibility(View.GONE);
            startTimer();
        }

        // Reads the question data off the main thread, showing a blocking progress dialog until
        // onPostExecute binds it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(getResources().getString(R.string.please_wait));
            }

            @Override
            protected Void doInBackground(Void... params) {
                String dbName = Utility.getProductDatabaseName(TestDisplayActivity.this);
                // Test mode loads the bare question list; solution mode loads both attempt lists
                // through getTestSolutionData. An empty paper code loads nothing.
                if (!TextUtils.isEmpty(mQuestionPaperCode)) {
                    if (isTest) {
                        MTGlobalDataManager.getInstance().setQuestionList(DatabaseController.getInstance
                                (TestDisplayActivity.this).getCourseDBManager(dbName, false).getQuestionList
                                (mQuestionPaperCode));
                    } else {
                        getTestSolutionData();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissDialog();
                // A null or empty shared list closes the activity, so every later handler can
                // assume at least one question exists.
                if (MTGlobalDataManager.getInstance().getQuestionList() != null && MTGlobalDataManager.getInstance()
                        .getQuestionList().size() > 0) {
                    // The strip adapter reads the shared list itself and reports taps back through
                    // QuestionClick.
                    mAdapter = new QuestionNOAdapter(TestDisplayActivity.this, TestDisplayActivity.this);
                    mRecyclerView.setAdapter(mAdapter);

                    mViewPagerAdapter = new QuestionViewPagerAdapter(TestDisplayActivity.this);
                    // Next is passed to the pager adapter together with the list and the mode.
                    mViewPagerAdapter.setData(MTGlobalDataManager.getInstance().getQuestionList(), isTest, mTvNext);
                    mQuestionViewPager.setAdapter(mViewPagerAdapter);

                    mQuestionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Runs for swipes and also when onClick or QuestionClick call
                            // setCurrentItem. The page left is marked skipped when nothing is
                            // selected and then charged its time. After a button press the handler
                            // has already charged it, so this second call adds about zero seconds
                            // because mCurrentTime was just reset.
                            mPreviousPageID = mCurrentPageID;
                            mCurrentPageID = position;
                            if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mPreviousPageID).getSelectedOptionNo()))
                            {
                                MTGlobalDataManager.getInstance().getQuestionList().get(mPreviousPageID).setIsSkip(true);
                                MTGlobalDataManager.getInstance().getQuestionList().get(mPreviousPageID).setIsSubmit(false);
                                MTGlobalDataManager.getInstance().getQuestionList().get(mPreviousPageID).setUserAnswerOrder("");
                            }
                            setQuestionDuration(mPreviousPageID);
                            mAdapter.setSelectedPosition(position);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.smoothScrollToPosition(position);
                            setNextPreviousBtnVisibility();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // A touch drag records the page being dragged from, so onPageSelected
                            // knows which page to mark and time.
                            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                                // User is Dragging via touch.
                                mPreviousPageID = mCurrentPageID;
                            }
                        }
                    });

                    // In solution mode the labels for the first page are filled right away; later
                    // pages get them through setNextPreviousBtnVisibility.
                    if (!isTest) {
                        setTestSolutionScreenData();
                    }
                } else {
                    finish();
                }
            }
        }.execute();
    }

    private void setTestSolutionScreenData() {
        // Switches the bottom area from the Skip/Submit bar to the answer bar and relabels the
        // timer caption as time spent.
        mTimeSpent.setText(getResources().getString(R.string.time_spend));
        mBottomTest.setVisibility(View.INVISIBLE);
        mBottomAnswer.setVisibility(View.VISIBLE);
        mTvBackButton.setVisibility(View.VISIBLE);

        // Falls back to the raw answer text for any question type not matched below.
        String strCorrectOption = String.format(getResources().getString(R.string.correct_answer_placeholder),MTGlobalDataManager.getInstance().getQuestionList().get
                (mCurrentPageID).getAnswerText());

        if (MTGlobalDataManager.getInstance().getQuestionList().get
                (mCurrentPageID).getQuestionType().equals(MTConstants.QUESTIONTYPE.SINGLECHOICE.toString())) {
            // Single-choice answers are stored as option numbers and shown through
            // Utility.getSelectedOptionInABC; a non-numeric answer text throws
            // NumberFormatException here.
            strCorrectOption = String.format(getResources().getString(R.string.correct_answer_placeholder),Utility
                    .getSelectedOptionInABC(Integer.parseInt(MTGlobalDataManager.getInstance().getQuestionList().get
                            (mCurrentPageID).getAnswerText())));
        } else if (MTGlobalDataManager.getInstance().getQuestionList().get
                (mCurrentPageID).getQuestionType().equals(MTConstants.QUESTIONTYPE.BOOLEANCHOICE.toString())) {
            strCorrectOption = String.format(getResources().getString(R.string.correct_answer_placeholder),MTGlobalDataManager.getInstance().getQuestionList().get
                    (mCurrentPageID).getAnswerText());
        } else if (MTGlobalDataManager.getInstance().getQuestionList().get
                (mCurrentPageID).getQuestionType().equals(MTConstants.QUESTIONTYPE.MULTICHOICE.toString())
                || MTGlobalDataManager.getInstance().getQuestionList().get
                (mCurrentPageID).getQuestionType().equals(MTConstants.QUESTIONTYPE.ORDER.toString())) {

            // Multi-choice and order answers are digit lists such as "1,3", which become "A,C".
            // Only digits 1 to 6 are mapped. The text is read from the first-attempt list, not
            // from the shared list.
            strCorrectOption = mArrFirstAttemptedQuestionList.get(mCurrentPageID)
                    .getAnswerText().replaceAll("1", "A").replaceAll("2", "B").replaceAll
                            ("3", "C").replaceAll("4", "D").replaceAll("5", "E").replaceAll("6", "F");
            strCorrectOption = String.format(getResources().getString(R.string.correct_answer_placeholder),strCorrectOption);
        }
        mTvCorrectAns.setText(strCorrectOption);
        // Shows what the user chose on the first attempt, converted in the same way as the correct
        // answer; boolean choices go through Utility.getBooleanSelectedOption.
        if (!TextUtils.isEmpty(mArrFirstAttemptedQuestionList.get(mCurrentPageID).getSelectedOptionNo())) {
            String userAnswer = String.format(getResources().getString(R.string.user_first_attempt_answer_placeholder),
                    mArrFirstAttemptedQuestionList.get(mCurrentPageID).getSelectedOptionNo());
            if (MTGlobalDataManager.getInstance().getQuestionList().get
                    (mCurrentPageID).getQuestionType().equals(MTConstants.QUESTIONTYPE.SINGLECHOICE.toString())) {
                userAnswer = String.format(getResources().getString(R.string.user_first_attempt_answer_placeholder),Utility.getSelectedOptionInABC(Integer.parseInt
                        (mArrFirstAttemptedQuestionList.get(mCurrentPageID)
                                .getSelectedOptionNo())));
            } else if (MTGlobalDataManager.getInstance().getQuestionList().get
                    (mCurrentPageID).getQuestionType().equals(MTConstants.QUESTIONTYPE.BOOLEANCHOICE.toString())) {
                userAnswer = String.format(getResources().getString(R.string.user_first_attempt_answer_placeholder),Utility.getBooleanSelectedOption
                        (Integer.parseInt(mArrFirstAttemptedQuestionList.get(mCurrentPageID)
                                .getSelectedOptionNo())));
            } else if (MTGlobalDataManager.getInstance().getQuestionList().get
                    (mCurrentPageID).getQuestionType().equals(MTConstants.QUESTIONTYPE.MULTICHOICE.toString())
                    || MTGlobalDataManager.getInstance().getQuestionList().get
                    (mCurrentPageID).getQuestionType().equals(MTConstants.QUESTIONTYPE.ORDER.toString())) {
                String strUserOption = mArrFirstAttemptedQuestionList.get(mCurrentPageID).getSelectedOptionNo()
                        .replaceAll("1", "A").replaceAll("2", "B").replaceAll("3", "C").replaceAll("4", "D").replaceAll("5", "E")
                        .replaceAll("6", "F");
                userAnswer = String.format(getResources().getString(R.string.user_first_attempt_answer_placeholder),strUserOption);
            }
            mTvUserAns.setText(userAnswer);
        } else if (mArrFirstAttemptedQuestionList.get(mCurrentPageID).IsSkip()) {
            mTvUserAns.setText("Your first attempt: Skipped");
        } else if (!mArrFirstAttemptedQuestionList.get(mCurrentPageID).IsSkip() && !mArrFirstAttemptedQuestionList.get
                (mCurrentPageID).IsSubmit() && (TextUtils.isEmpty(mArrFirstAttemptedQuestionList.get(mCurrentPageID)
                .getSelectedOptionNo()))) {
            mTvUserAns.setText("Your first attempt: Not Answered");
        }

        // Stored duration is a whole number of seconds as text, so "125" is shown as "02:05".
        if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID)
                .getQuestionDuration())) {
            mTvShowTime.setText("00:00");
            mProgressBar.setProgress(0.0f);
        } else {
            mTvShowTime.setText(String.format("%02d", Long.parseLong(
                    MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID)
                            .getQuestionDuration()) / 60) + ":" + String.format("%02d", Long.parseLong(
                    MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID)
                            .getQuestionDuration()) % 60));
            long timeSpends = Long.parseLong(MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID)
                    .getQuestionDuration());

            // The ring is scaled by the paper length: for a 30-minute paper (1800 s), 90 s spent
            // gives 90/1800 = 0.05 of the ring.
            float progressFactor = (((float) 1.0 / (float) (totalTimeCountInMilliseconds / 1000)));
            mProgressBar.setProgress(progressFactor * (timeSpends));
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setProperties(WebView webView) {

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
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient());
    }

    private void setListeners() {
        // Previous is wired only where it is styled and shown, which is on tablets outside dynamic
        // tests.
        if (!Utility.IsScreenTypeMobile(this) && !isDynamicTest) {
            mTvPrevious.setOnClickListener(this);
        }
        mTvNext.setOnClickListener(this);
        mTvBackButton.setOnClickListener(this);
        mTvPDF.setOnClickListener(this);
        mTvVideo.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    private void applysettings() {
        // Phones are held in portrait and tablets in landscape, each following the sensor within
        // that orientation.
        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Setting the status bar color needs API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for it to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.course_test_statusbar));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvPrevious) {
            // At the first question the page does not change and the question is not marked
            // skipped; only the time slice is charged.
            if (this.mAdapter.getSelectedPosition() > -1) {

                int count = 0;
                if (this.mAdapter.getSelectedPosition() == 0) {
                    count = this.mAdapter.getSelectedPosition();
                } else {
                    // Leaving a question with nothing selected marks it skipped and clears its
                    // answer order, but keeps any selection state other than the option number.
                    if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).getSelectedOptionNo()))
                    {
                        MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).setIsSkip(true);
                        MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).setIsSubmit(false);
                        MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).setUserAnswerOrder("");
                    }
                    count = this.mAdapter.getSelectedPosition() - 1;
                }

                // Time is charged to the question being left before the selection moves, and this
                // also resets mCurrentTime for the next question.
                setQuestionDuration(this.mAdapter.getSelectedPosition());

                this.mAdapter.setSelectedPosition(count);
                this.mQuestionViewPager.setCurrentItem(count);
                this.mAdapter.notifyDataSetChanged();

                this.mPreviousPageID = this.mCurrentPageID;
                this.mCurrentPageID = count;
                this.mRecyclerView.smoothScrollToPosition(count);
                setNextPreviousBtnVisibility();
            }
        } else if (v == mTvNext) {

            // Skip is enabled again on each Next press and disabled only when the last question is
            // reached.
            mBtnSkip.setEnabled(true);
            if (this.mAdapter.getSelectedPosition() < this.mAdapter.getItemCount()) {

                int count = 0;
                // On the last question Next stays on the same page, so the page-change callback
                // does not fire and only the time slice is charged.
                if (this.mAdapter.getSelectedPosition() == this.mAdapter.getItemCount() - 1) {
                    count = this.mAdapter.getSelectedPosition();
                    mBtnSkip.setEnabled(false);
                } else {

                    if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).getSelectedOptionNo()))
                    {
                        MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).setIsSkip(true);
                        MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).setIsSubmit(false);
                        MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).setUserAnswerOrder("");
                    }
                    count = this.mAdapter.getSelectedPosition() + 1;
                }

                setQuestionDuration(this.mAdapter.getSelectedPosition());
                this.mQuestionViewPager.setCurrentItem(count);
                this.mAdapter.setSelectedPosition(count);
                this.mAdapter.notifyDataSetChanged();

                this.mPreviousPageID = this.mCurrentPageID;
                this.mCurrentPageID = count;
                this.mRecyclerView.smoothScrollToPosition(count);
                setNextPreviousBtnVisibility();
            }
        } else if (v == mBtnSkip) {
            // Skip acts only before the last question.
            if (this.mAdapter.getSelectedPosition() < this.mAdapter.getItemCount()-1) {

                int count = 0;
                if (this.mAdapter.getSelectedPosition() == this.mAdapter.getItemCount() - 1) {
                    count = this.mAdapter.getSelectedPosition();
                } else {
                    // Skip clears the selected option too, so an answer the user had picked is
                    // thrown away, unlike Next, which keeps it.
                    MTGlobalDataManager.getInstance().getQuestionList().get(this.mAdapter.getSelectedPosition()).setIsSkip(true);
                    MTGlobalDataManager.getInstance().getQuestionList().get(this.mAdapter.getSelectedPosition()).setIsSubmit(false);
                    MTGlobalDataManager.getInstance().getQuestionList().get(this.mAdapter.getSelectedPosition()).setUserAnswerOrder("");
                    MTGlobalDataManager.getInstance().getQuestionList().get(this.mAdapter.getSelectedPosition()).setSelectedOptionNo("");
                    count = this.mAdapter.getSelectedPosition() + 1;
                }
                // Redraws the pages so the cleared selection disappears from the page just
                // skipped.
                this.mViewPagerAdapter.notifyDataSetChanged();
                setQuestionDuration(this.mAdapter.getSelectedPosition());

                this.mAdapter.setSelectedPosition(count);
                this.mQuestionViewPager.setCurrentItem(count);
                this.mAdapter.notifyDataSetChanged();

                this.mCurrentPageID = count;
                mRecyclerView.smoothScrollToPosition(count);
                setNextPreviousBtnVisibility();
            }
        } else if (v == mBtnSubmit) {

            // The question on screen is marked skipped if empty and its time is charged before
            // scoring, so the confirmation counts reflect it.
            if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).getSelectedOptionNo()))
            {
                MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).setIsSkip(true);
                MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).setIsSubmit(false);
                MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).setUserAnswerOrder("");
            }
            mAdapter.notifyDataSetChanged();
            setQuestionDuration(this.mAdapter.getSelectedPosition());
            alertDialog();
        } else if (v == mTvVideo) {
            String dbName = Utility.getProductDatabaseName(this);

            // The external solution path is built from the course name, the trimmed subject name
            // and the question code, which fills two placeholders of the path template.
            final String strFolderLocation = MTPreferenceUtils.getString("pref_key_sdcard_location", "", this);
            String subjectName =  MTPreferenceUtils.getString("pref_key_course_structure_subject_name", "", this).trim();
            String path = String.format(getResources().getString(R.string.external_test_solution_path),Utility.getCourseName(this),subjectName,MTGlobalDataManager.getInstance().getQuestionList().get
                    (mCurrentPageID).getQuestionCode(),MTGlobalDataManager.getInstance().getQuestionList().get
                    (mCurrentPageID).getQuestionCode());

            // Online products stream the video and need a network connection; offline products
            // play a file under the stored storage folder and product code.
            if(Utility.isProductOnline(TestDisplayActivity.this)) {
                if(Utility.isNetworkConnectionAvailable(TestDisplayActivity.this)) {
                    String productContentCode = MTGlobalDataManager.getInstance().getQuestionList().get
                            (mCurrentPageID).getProductContentCodeAV();
                    // With no content code the external path is sent to the service. Otherwise the
                    // database file URL is sent, and a missing URL does nothing. Either reply
                    // arrives in requestCompleted or requestErrorOccured, which close the progress
                    // dialog.
                    if
                            (TextUtils.isEmpty(productContentCode)) {
                        ///Load External Content
                        showProgressDialog(getResources().getString(R.string.al_please_wait));
                        ServiceContoller.getInstance(TestDisplayActivity.this).getServiceFactory().getContentAccessUrl
                                (path, MTConstants.SERVICETYPES.USER_ACCESS_CONTENT_URL_EXTERNAL, this);
                    } else {
                        //Load Internal Video
                        String strUrl = DatabaseController.getInstance(TestDisplayActivity.this).getCourseDBManager(dbName,
                                false).getProductContentFileUrl(MTGlobalDataManager
                                .getInstance().getQuestionList().get(mCurrentPageID).getProductContentCodeAV());

                        if (!TextUtils.isEmpty(strUrl)) {
                            showProgressDialog(getResources().getString(R.string.al_please_wait));
                            ServiceContoller.getInstance(TestDisplayActivity.this).getServiceFactory().getContentAccessUrl
                                    (strUrl, MTConstants.SERVICETYPES.USER_ACCESS_CONTENT_URL_INTERNAL, this);
                        }
                    }

                }
                else
                {
                    Utility.showToast(this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);

                }
            }
            else{
                // The external solution file is tried first; if it is missing, the question's own
                // content file from the database is tried next.
                File f = new File(strFolderLocation + File.separator + Utility.getProductCode(TestDisplayActivity.this) + File.separator + path);
                if(f.exists())
                {
                    HashMap<String,Object> claverTapObj = new HashMap<>();
                    claverTapObj.put("Action_performed","test_solution_viewed");
                    claverTapObj.put("test_name",testDisplayName);
                    claverTapObj.put("Av_solution_clicked","Yes");
                    Utility.sendCleverTapEvents(TestDisplayActivity.this,claverTapObj,"Test");
                    // The external video plays whole (start and end 0) in VideoViewActivity,
                    // flagged as encrypted and offline.
                    Intent intent = new Intent(TestDisplayActivity.this, VideoViewActivity.class);
                    intent.putExtra("path", f.getAbsolutePath());
                    intent.putExtra("isSoln", "false");
                    intent.putExtra("starttime", 0);
                    intent.putExtra("endtime", 0);
                    intent.putExtra("isEncrypted", true);
                    // This field is used for decrypt the content
                    intent.putExtra("isOnline", false);

                    intent.putExtra("prodCode", Utility.getProductCode(this));

                    intent.putExtra("userspicode", MTPreferenceUtils.getString("pref_key_user_spicode", "", this));
                    startActivity(intent);
                }
                else
                {
                    String strUrl = DatabaseController.getInstance(TestDisplayActivity.this).getCourseDBManager(dbName,
                            false).getProductContentFileUrl(MTGlobalDataManager
                            .getInstance().getQuestionList().get(mCurrentPageID).getProductContentCodeAV());

                    if (!TextUtils.isEmpty(strUrl))
                    {
                        String url = strFolderLocation + File.separator + Utility.getProductCode(this) + File.separator + strUrl;
                        File videoFile = new File(url);
                        if(videoFile.exists())
                        {
                            HashMap<String,Object> claverTapObj = new HashMap<>();
                            claverTapObj.put("Action_performed","test_solution_viewed");
                            claverTapObj.put("test_name",testDisplayName);
                            claverTapObj.put("Av_solution_clicked","Yes");
                            Utility.sendCleverTapEvents(TestDisplayActivity.this,claverTapObj,"Test");
                            // The question's content video plays in VideoViewViewer between the
                            // question's start and end times, so only the part for this question
                            // is shown.
                            Intent intent = new Intent(this, VideoViewViewer.class);
                            intent.putExtra("path", videoFile.getAbsolutePath());
                            intent.putExtra("isSoln", "true");
                            intent.putExtra("starttime", MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).getStartTime());
                            intent.putExtra("endtime", MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).getEndTime());
                            intent.putExtra("isEncrypted", true);
                            // This field is used for decrypt the content
                            intent.putExtra("isOnline", false);

                            intent.putExtra("userspicode", MTPreferenceUtils.getString("pref_key_user_spicode", "", this));
                            startActivity(intent);
                        }
                        else
                        {
                            // A database URL whose file is not on storage gives a different
                            // message from a question that has no video URL at all.
                            Utility.showToast(this, getResources().getString(R.string.al_content_migration_not_done), 0, Gravity.CENTER);
                        }
                    }
                    else
                    {
                        Utility.showToast(this, getResources().getString(R.string.al_no_av_solution), 1, Gravity.CENTER);

                    }
                }
            }
        }  else if (v == mTvPDF) {
            // An empty explanation shows a long toast; otherwise an event is sent with the test
            // name and the text solution dialog opens.
            if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).getExplanation())) {
                Toast.makeText(getApplication(),getResources().getString(R.string.al_no_explanation),1).show();
            } else {
                HashMap<String, Object> claverTapObj = new HashMap<>();
                claverTapObj.put("Action_performed","test_solution_viewed");
                claverTapObj.put("test_name",testDisplayName);
                claverTapObj.put("Text_solution_clicked","Yes");
                Utility.sendCleverTapEvents(this,claverTapObj,"Test");
                showTextSolutionDialog();
            }
        }
        else if(v == mTvBackButton)
        {
            // The back button in the header closes the activity directly, without the isTest check
            // that onBackPressed applies.
            finish();
        }
    }

    /**
     * Adds the seconds since mCurrentTime to the stored duration of question count, e.g. "40" plus
     * 25 s gives "65". Integer division drops the part-second, and mCurrentTime then moves to now,
     * so that fraction is not carried over. Solution mode skips all of this.
     */
    private void setQuestionDuration(int count) {
        if (this.isTest) {
            long myPreviousTimeSpend = 0;
            if( !TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(count).getQuestionDuration()))
                myPreviousTimeSpend = Long.parseLong(MTGlobalDataManager.getInstance().getQuestionList().get(count).getQuestionDuration());
            long secondDiff = (System.currentTimeMillis()-mCurrentTime)/1000;
            long totalTimeSpend = myPreviousTimeSpend + secondDiff;
            MTGlobalDataManager.getInstance().getQuestionList().get(count).setQuestionDuration(totalTimeSpend+"");
            // Multi-choice selections are sorted and joined by commas, so picks 3 then 1 are
            // stored as "1,3", the form that scoring compares with the answer text. A single pick
            // is stored as just its number, e.g. "2".
            if(MTGlobalDataManager.getInstance().getQuestionList().get(count).getQuestionType().equalsIgnoreCase(MTConstants.QUESTIONTYPE.MULTICHOICE
                    .toString())) {
                ArrayList<Integer> arrData = MTGlobalDataManager.getInstance().getQuestionList().get(count).getMultipleSelectedOption();
                if (arrData != null) {
                    Collections.sort(arrData);
                    String strUserAnswerOrder = "";
                    if (arrData.size() > 1) {
                        for (int x = 0; x < arrData.size(); x++) {
                            if (x == arrData.size() - 1) {
                                strUserAnswerOrder = strUserAnswerOrder + String.valueOf(arrData.get(x));
                            } else {
                                strUserAnswerOrder = strUserAnswerOrder + String.valueOf(arrData.get(x)) + ",";
                            }
                        }
                        MTGlobalDataManager.getInstance().getQuestionList().get(count).setSelectedOptionNo(strUserAnswerOrder.trim());
                    }
                    else {
                        MTGlobalDataManager.getInstance().getQuestionList().get(count).setSelectedOptionNo(arrData.get(0)+"");

                    }
                }
            }
            mCurrentTime = System.currentTimeMillis();

        }
    }

    /**
     * Turns minutes into milliseconds, e.g. 30 gives 1,800,000. The product is computed in int
     * before widening, so it only fits while time is under 35,791 minutes.
     */
    private void setTimer(int time) {
        totalTimeCountInMilliseconds = 60 * time * 1000;
        timeBlinkInMilliseconds = 30 * 1000;
    }

    private void startTimer() {
        // Ticks every 500 ms for the whole paper; TotalSeconds and progressFactor are fixed when
        // the timer is built, from the total set by setTimer.
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
            long TotalSeconds = totalTimeCountInMilliseconds / 1000;
            float progressFactor = (((float) 1.0 / (float) (totalTimeCountInMilliseconds / 1000)));

            public void onTick(long leftTimeInMilliseconds) {
                long seconds = leftTimeInMilliseconds / 1000;
                // The ring always shows the fraction elapsed. A dynamic test's label counts up the
                // elapsed time, while a normal test's label counts down the time left: with 1800 s
                // total and 1500 s left, the label reads 05:00 and 25:00 respectively.
                if(isDynamicTest) {
                    mProgressBar.setProgress(progressFactor * (TotalSeconds - seconds));
                    seconds = TotalSeconds - seconds;
                }
                else
                {
                    mProgressBar.setProgress(progressFactor * (TotalSeconds - seconds));
                }

                mTvShowTime.setTextAppearance(getApplicationContext(), R.style.boldText);
                // In the last 30 seconds each tick flips the label's visibility.
                if (leftTimeInMilliseconds < timeBlinkInMilliseconds) {

                    mTvShowTime.setTextAppearance(getApplicationContext(), R.style.boldText);
                    if (blink) {
                        mTvShowTime.setVisibility(View.VISIBLE);
                    } else {
                        mTvShowTime.setVisibility(View.INVISIBLE);
                    }

                    blink = !blink;
                }
                mTvShowTime.setText(String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60));
            }

            public void onFinish() {
                // On expiry the question on screen is marked skipped if empty, and its time is
                // charged before scoring.
                if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).getSelectedOptionNo()) && isTest)
                {
                    MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).setIsSkip(true);
                    MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).setIsSubmit(false);
                    MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).setUserAnswerOrder("");
                }

                mAdapter.notifyDataSetChanged();
                setQuestionDuration(mAdapter.getSelectedPosition());

                float ObtainedMarks =0.0f;
                int AttemptedQuestionCount =0;
                // Leaving test mode here stops further duration tracking and lets back presses
                // through.
                isTest = false;
                int SkipQuestionCount = 0;
                int RightAnswerCount = 0;
                // Scores without negative marks. Skipped counts only the IsSkip flag. Attempted
                // needs an option and no skip flag. Right answers are checked for single, boolean
                // and multi-choice types only, and other types such as order are not scored here.
                for(int i=0;i< MTGlobalDataManager.getInstance().getQuestionList().size();i++)
                {
                    QuestionVo vo = MTGlobalDataManager.getInstance().getQuestionList().get(i);
                    if(vo.IsSkip())
                    {
                        SkipQuestionCount++;
                    }

                    if (!TextUtils.isEmpty(vo.getSelectedOptionNo()) && !vo.IsSkip()) {
                        AttemptedQuestionCount++;
                    }

                    if (!TextUtils.isEmpty(vo.getSelectedOptionNo())) {
                        if (vo.getQuestionType().equals(MTConstants.QUESTIONTYPE.SINGLECHOICE.toString())) {
                            if(String.valueOf(vo.getSelectedOptionNo()).equalsIgnoreCase(vo.getAnswerText()))
                            {
                                RightAnswerCount++;
                                ObtainedMarks = ObtainedMarks + Float.parseFloat(vo.getRightAns());

                            }

                        } else if (vo.getQuestionType().equals(MTConstants.QUESTIONTYPE.BOOLEANCHOICE.toString())) {
                            // A boolean answer text of "true" (any case) expects option "1"; any
                            // other text expects "0".
                            String rightOption = vo.getAnswerText().equalsIgnoreCase("true") ? "1" : "0";
                            if (rightOption.equals(vo.getSelectedOptionNo())) {
                                RightAnswerCount++;
                                ObtainedMarks = ObtainedMarks + Float.parseFloat(vo.getRightAns());

                            }
                        } else if (vo.getQuestionType().equalsIgnoreCase(MTConstants.QUESTIONTYPE.MULTICHOICE.toString())) {
                            String rightAnswer = vo.getAnswerText().trim();
                            // Multi-choice is right only when the trimmed strings match exactly,
                            // e.g. a stored "1,3" against the answer "1,3".
                            if (rightAnswer.equals(vo.getSelectedOptionNo().trim())) {
                                RightAnswerCount++;
                                ObtainedMarks = ObtainedMarks + Float.parseFloat(vo.getRightAns());
                            }
                        }
                    }

                }
                // A dynamic test has no paper totals to save: it goes to the score screen, as Yes in
                // the confirmation does.
                if (!isDynamicTest) {
                    // cancelTimer still works after expiry: the timer is already finished, and the
                    // minutes are worked out from the label text left by the last tick.
                    showResultDialog(RightAnswerCount,SkipQuestionCount, AttemptedQuestionCount, cancelTimer(),ObtainedMarks);
                } else {
                    startActivity(new Intent(TestDisplayActivity.this, TestScoreActivity.class).putExtra("ObtainedMarks", ObtainedMarks)
                            .putExtra("RightAnswerCount", RightAnswerCount).putExtra("NoofQuestion", MTGlobalDataManager.getInstance().getQuestionList().size()));
                    finish();
                }
                // Restores the label in case the blink left it hidden.
                mTvShowTime.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Returns whole minutes taken, or "" when no timer was started or a time string cannot be
     * parsed. With Duration 30 the total is "30:00"; if the label reads "12:40" left, the
     * difference is 17 min 20 s, which gives "17".
     */
    String cancelTimer() {
        String minutesTaken = "";
        if (countDownTimer != null) {
            countDownTimer.cancel();
            SimpleDateFormat outputFormat = new SimpleDateFormat("mm:ss");

            // (Duration * 60) / 60 is just Duration and (Duration * 60) % 60 is always 0, so the
            // total string is always whole minutes, such as "30:00".
            final String strTotalTime =String.format("%02d", (Duration * 60) / 60) + ":" + String.format("%02d", (Duration * 60) % 60);
            final String strAttemptedTime =  mTvShowTime.getText().toString();

            Date d1 = null;
            Date d2 = null;

            try {
                // Both strings are parsed with the same "mm:ss" pattern. They must be two numbers
                // separated by a colon, or the parse fails and the result stays empty.
                d1 = outputFormat.parse(strTotalTime);
                d2 = outputFormat.parse(strAttemptedTime);

                long diff = d1.getTime() - d2.getTime();
                long diffMinutes = diff / (60 * 1000);
                minutesTaken = diffMinutes+"";
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return minutesTaken;
    }

    /**
     * Scores the whole list and asks for confirmation before saving. Unlike the expiry path, wrong
     * answers subtract their marks, and types other than single, boolean and multi-choice are also
     * compared as trimmed strings.
     */
    private void alertDialog() {

        float ObtainedMarks =0.0f,TotalNegativeMarks =0.0f;
        int AttemptedQuestionCount =0;
        int SkipQuestionCount =0;
        int RightAnswerCount = 0;
        for(int i=0;i< MTGlobalDataManager.getInstance().getQuestionList().size();i++)
        {
            QuestionVo vo = MTGlobalDataManager.getInstance().getQuestionList().get(i);
            // The three conditions together count every question that does not have both an option
            // and no skip flag, so skipped plus attempted always equals the number of questions.
            if(vo.IsSkip()
                    || (TextUtils.isEmpty(vo.getSelectedOptionNo()) && !vo.IsSkip())
                    || (!TextUtils.isEmpty(vo.getSelectedOptionNo()) && vo.IsSkip())
                    )
            {
                SkipQuestionCount++;
            }

            if (!TextUtils.isEmpty(vo.getSelectedOptionNo()) && !vo.IsSkip()) {

                if (vo.getQuestionType().equals(MTConstants.QUESTIONTYPE.SINGLECHOICE.toString())) {
                    if(vo.getSelectedOptionNo().equalsIgnoreCase(vo.getAnswerText()))
                    {
                        RightAnswerCount++;
                        ObtainedMarks = ObtainedMarks + Float.parseFloat(vo.getRightAns());

                    }
                    else
                    {
                        if(!TextUtils.isEmpty(vo.getWrongAns())) {
                            String wrong = vo.getWrongAns();
                            // Wrong marks add their absolute value to the penalty whether or not
                            // they carry a minus sign, so "-0.25" and "0.25" both add 0.25.
                            if(vo.getWrongAns().contains("-")) {
                                wrong = wrong.replace("-", "");
                                TotalNegativeMarks=TotalNegativeMarks+Float.parseFloat(wrong);
                            }
                            else
                            {
                                TotalNegativeMarks=TotalNegativeMarks+Float.parseFloat(wrong);
                            }
                        }
                    }
                } else if (vo.getQuestionType().equals(MTConstants.QUESTIONTYPE.BOOLEANCHOICE.toString())) {
                    String rightOption = vo.getAnswerText().equalsIgnoreCase("true") ? "1" : "0";
                    if (rightOption.equals(vo.getSelectedOptionNo())) {
                        RightAnswerCount++;
                        ObtainedMarks = ObtainedMarks + Float.parseFloat(vo.getRightAns());
                    }

                    else
                    {
                        if(!TextUtils.isEmpty(vo.getWrongAns())) {
                            String wrong = vo.getWrongAns();
                            if(vo.getWrongAns().contains("-")) {
                                wrong = wrong.replace("-", "");
                                TotalNegativeMarks=TotalNegativeMarks+Float.parseFloat(wrong);

                            }
                            else
                            {
                                TotalNegativeMarks=TotalNegativeMarks+Float.parseFloat(wrong);
                            }
                        }
                    }
                } else if (vo.getQuestionType().equalsIgnoreCase(MTConstants.QUESTIONTYPE.MULTICHOICE.toString())) {
                    String rightAnswer = vo.getAnswerText().trim();
                    if (rightAnswer.equals(vo.getSelectedOptionNo().trim())) {
                        RightAnswerCount++;
                        ObtainedMarks = ObtainedMarks + Float.parseFloat(vo.getRightAns());
                    }
                    else
                    {
                        if(!TextUtils.isEmpty(vo.getWrongAns())) {
                            String wrong = vo.getWrongAns();
                            if(vo.getWrongAns().contains("-")) {
                                wrong = wrong.replace("-", "");

                                TotalNegativeMarks=TotalNegativeMarks+Float.parseFloat(wrong);

                            }
                            else
                            {
                                TotalNegativeMarks=TotalNegativeMarks+Float.parseFloat(wrong);
                            }
                        }
                    }
                }
                else
                {
                    String rightAnswer = vo.getAnswerText().trim();
                    if (rightAnswer.equals(vo.getSelectedOptionNo().trim())) {
                        RightAnswerCount++;
                        ObtainedMarks = ObtainedMarks + Float.parseFloat(vo.getRightAns());
                    }
                    else
                    {
                        if(!TextUtils.isEmpty(vo.getWrongAns())) {
                            String wrong = vo.getWrongAns();
                            if(vo.getWrongAns().contains("-")) {
                                wrong = wrong.replace("-", "");
                                TotalNegativeMarks = TotalNegativeMarks + Float.parseFloat(wrong);

                            }
                            else
                            {
                                TotalNegativeMarks=TotalNegativeMarks+Float.parseFloat(wrong);
                            }
                        }
                    }
                }
                // Counts the question as attempted whether its answer was right or wrong.
                AttemptedQuestionCount++;
            }
        }

        final Dialog dialogAlert = new Dialog(this, R.style.CustomDialogTheme);
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.test_result_alert_dialog);
        // Touches outside do not close the confirmation, so the user must pick Yes or No.
        dialogAlert.setCanceledOnTouchOutside(false);
        dialogAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogAlert.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialogAlert.show();
        TextView subtitle = (TextView) dialogAlert.findViewById(R.id.testAlertSubtitle);

        Button btnNo =  (Button) dialogAlert.findViewById(R.id.btnNo);
        Button btnYes = (Button) dialogAlert.findViewById(R.id.btnYes);
        LinearLayout container = (LinearLayout) dialogAlert.findViewById(R.id.test_result_alert_dialog);

        container.setBackground(Utility.getRectangleBorder(Color.parseColor("#ffffff"),new float[]{8,8,8,8,8,8,8,8},2,Color.parseColor("#ffffff")));
        Utility.applyOpenSansTypface(this,subtitle,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this,btnNo,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, btnYes,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this,dialogAlert.findViewById(R.id.testAlertTitle),getString(R.string.opensans_regular_2));

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No closes the confirmation and keeps answering with the countdown still running,
                // although it still records the test-done and test-type preferences.
                isTest = true;
                MTPreferenceUtils.putBoolean("pref_key_test_done",true,TestDisplayActivity.this);
                MTPreferenceUtils.putString("pref_key_test_type_done",mTestTypeCode,TestDisplayActivity.this);
                dialogAlert.dismiss();

            }
        });

        int finalRightAnswerCount = RightAnswerCount;
        int finalSkipQuestionCount = SkipQuestionCount;
        int finalAttemptedQuestionCount = AttemptedQuestionCount;
        // Net marks, e.g. 3 right at 4 marks each = 12, minus two wrong at "-1" = 2, gives 10.
        float finalObtainedMarks = ObtainedMarks - TotalNegativeMarks;

        // The skipped-question warning appears only for normal tests that have skips; otherwise
        // the subtitle is blank.
        if(finalSkipQuestionCount!=0  && !isDynamicTest) {
            subtitle.setText(String.format(getResources().getString(R.string.test_alert_subtitle), String.valueOf(
                    finalSkipQuestionCount)));
        }
        else
        {
            subtitle.setText("");
        }
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               if(!isDynamicTest)
               {
                   String strTimeAttempted = "";
                   isTest = false;
                   // Safe to zero here because isTest is already false, so setQuestionDuration no
                   // longer reads mCurrentTime.
                   mCurrentTime=0;
                   MTPreferenceUtils.putBoolean("pref_key_test_done",true,TestDisplayActivity.this);
                   MTPreferenceUtils.putString("pref_key_test_type_done",mTestTypeCode,TestDisplayActivity.this);
                   // Stops the countdown and gets the minutes taken before saving, so onFinish
                   // cannot score the test a second time.
                   strTimeAttempted = cancelTimer();
                   showResultDialog(finalRightAnswerCount,finalSkipQuestionCount, finalAttemptedQuestionCount, strTimeAttempted,finalObtainedMarks);
               }
               else
               {
                    // A dynamic test saves nothing and passes net marks, right-answer count and
                    // question count to TestScoreActivity.
                    Intent i = new Intent(TestDisplayActivity.this,TestScoreActivity.class);
                    i.putExtra("ObtainedMarks", finalObtainedMarks);
                    i.putExtra("RightAnswerCount", finalRightAnswerCount);
                    i.putExtra("NoofQuestion", MTGlobalDataManager.getInstance().getQuestionList().size());
                    startActivity(i);
                    finish();
               }
                dialogAlert.dismiss();

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

        // The screen view is reported to the analytics tracker only when a network connection is
        // available at resume time.
        if(Utility.isNetworkConnectionAvailable(this)) {
            RoboApplication application = (RoboApplication) getApplication();
            Tracker mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Robo_Test_screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Saves the attempt as a TestVo on a background thread, then shows the result dialog on the
     * main thread. mNoofQuestion and mTotalMarks must be numeric strings, or parsing throws.
     */
    private void showResultDialog(final int RightAnswerCount,final int SkipQuestionCount,final int attemptedCount,final String attemptedTime,final float ObtainedMarks) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String dbName = Utility.getProductDatabaseName(TestDisplayActivity.this);

                // Batch and center codes come from stored preferences, and the separately stored
                // batch code takes priority when it is non-empty.
                String strBatchCode = "0";
                String strCenterCode="0";
                try{
                    strBatchCode = MTPreferenceUtils.getString("pref_uservo_productvo_batchcode", "", TestDisplayActivity.this);
                    strCenterCode = MTPreferenceUtils.getString("pref_uservo_productvo_centercode", "", TestDisplayActivity.this);
                    String batchCodeFromDB=MTPreferenceUtils.getString("pref_user_batch_code", "", TestDisplayActivity.this);
                    if(!TextUtils.isEmpty(batchCodeFromDB)){
                        strBatchCode=batchCodeFromDB;
                    }
                }
                catch (Exception e){
                    if (getResources().getBoolean(R.bool.is_debug_enabled))
                        e.printStackTrace();
                }
                // The timetable id is looked up by this test's product content code and saved with
                // the attempt.
                String timeTableId = DatabaseController.getInstance(TestDisplayActivity.this).getCourseDBManager(dbName,
                        false).getTimeTableIdforTest(mProductContentCode);

                TestVo vo = new TestVo();
                vo.setTestCode(mTestCode);
                vo.setTestTypeCode(mTestTypeCode);
                vo.setStudentUserCode(Utility.getUserCode(TestDisplayActivity.this));
                vo.setCenterCode(strCenterCode);
                vo.setBatchCode(strBatchCode);
                vo.setProductCode(Utility.getProductCode(TestDisplayActivity.this));
                vo.setProductContentCode(mProductContentCode);
                vo.setPaperTotalQuestion(mNoofQuestion);
                vo.setPaperTotalMarks(mTotalMarks);
                vo.setPaperTotalDuration(String.valueOf(Duration));
                vo.setTestAttemptDuration(attemptedTime);
                vo.setTestAttemptDate(mFormatYYYYMMDD.format(new Date()));
                vo.setSkipQuestionCount(SkipQuestionCount);
                vo.setRightAnswerCount(RightAnswerCount);
                vo.setObtainedMarks(ObtainedMarks);
                // The whole shared question list, with selections, skip flags and durations, is
                // attached to the saved attempt.
                vo.setQuestionList(MTGlobalDataManager.getInstance().getQuestionList());
                vo.setTimeTableId(timeTableId);
                // Wrong answers are whatever is neither right nor skipped, e.g. 20 questions, 12
                // right and 5 skipped give 3.
                vo.setWrongAnswerCount(Integer.parseInt(mNoofQuestion)-RightAnswerCount-SkipQuestionCount);
                // Stored as right-answer count over total marks times 100, e.g. 12 right of 40
                // marks gives 30.0.
                vo.setPercentage((RightAnswerCount/Float.parseFloat(mTotalMarks)) *100);

                DatabaseController.getInstance(TestDisplayActivity.this).getCourseDBManager(dbName, false).insertTestData(vo);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                final Dialog dialog = new Dialog(TestDisplayActivity.this, R.style.CustomDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.test_result_dialog);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                dialog.show();
                LinearLayout container = (LinearLayout) dialog.findViewById(R.id.test_result_dialog);
                TextView userName = (TextView) dialog.findViewById(R.id.txtUserName);
                TextView message = (TextView) dialog.findViewById(R.id.txtMessage);
                TextView skipped_ = (TextView) dialog.findViewById(R.id.txtSkipped_);
                TextView Ans = (TextView) dialog.findViewById(R.id.txtAnswered_);
                TextView Totalrks = (TextView) dialog.findViewById(R.id.txtTotal_);
                TextView skipped = (TextView) dialog.findViewById(R.id.txtSkipped);
                TextView ans = (TextView) dialog.findViewById(R.id.txtAnswered);
                TextView mark = (TextView) dialog.findViewById(R.id.txtTotal);
                Button ok = (Button) dialog.findViewById(R.id.btnOk);
                Button btnViewSolution = (Button) dialog.findViewById(R.id.btnView);

                // Rules apply only while the content-unlock preference for this user and product
                // is false: View Solution is enabled for test type code "02", for solution status
                // "R", or for the two premium subscription types, and disabled otherwise. When
                // content is unlocked the button keeps its layout state.
                if (!Boolean.valueOf(MTPreferenceUtils.getBoolean(String.format("%1$s_%2$s_unlock_content", Utility.getUserCode
                        (TestDisplayActivity.this), Utility.getProductCode(TestDisplayActivity.this)), false, TestDisplayActivity
                        .this))) {
                    if (mTestTypeCode.equalsIgnoreCase("02")) {
                        btnViewSolution.setEnabled(true);
                    } else if (mSolutionStatus != null && mSolutionStatus.equalsIgnoreCase("R")) {
                        btnViewSolution.setEnabled(true);
                    }
                    else if(Utility.getProductSubscriptionType(TestDisplayActivity.this).equalsIgnoreCase
                            (MTConstants.SubScriptionType.PRIMIUMPLUS.toString()) || Utility.getProductSubscriptionType(TestDisplayActivity.this).equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUM.toString())) {
                        btnViewSolution.setEnabled(true);
                    }
                    else {
                        btnViewSolution.setEnabled(false);
                    }
                }

                // Phones and dynamic tests use the smaller text size for labels and buttons.
                if (Utility.IsScreenTypeMobile(TestDisplayActivity.this) || isDynamicTest) {
                    skipped_.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_appearence_small));
                    Ans.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_appearence_small));
                    Totalrks.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_appearence_small));
                    ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_appearence_small));
                    btnViewSolution.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_appearence_small));
                }
                userName.setText("Hello, " +MTPreferenceUtils.getString("pref_uservo_firstname", "", TestDisplayActivity.this) + " " + MTPreferenceUtils.getString("pref_uservo_lastname", "", TestDisplayActivity.this));
                skipped.setText(String.valueOf(SkipQuestionCount));
                ans.setText(String.valueOf(attemptedCount));
                // Shows net marks over the whole-number total, e.g. "10.0/40".
                mark.setText(String.valueOf(ObtainedMarks)+"/"+String.valueOf((int) Float.parseFloat(mTotalMarks)));

                HashMap<String, Object> claverTapObj = new HashMap<>();
                claverTapObj.put("Action_performed", "test_completed");
                claverTapObj.put("test_name", testDisplayName);
                // Event percentage is net marks over total marks, rounded, e.g. 10 of 40 gives 25.
                int percentage = Math.round(((float)ObtainedMarks/Float.parseFloat(mTotalMarks)) * 100);
                Log.d("SAN",String.valueOf(percentage));
                claverTapObj.put("test_percentage", percentage);
                claverTapObj.put("test_marks", mark.getText().toString().trim());
                Utility.sendCleverTapEvents(TestDisplayActivity.this, claverTapObj, "Test");

                container.setBackground(Utility.getRectangleBorder(Color.parseColor("#ffffff"), new float[]{8, 8,8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));

                Utility.applyOpenSansTypface(TestDisplayActivity.this, ok, getString(R.string.opensans_regular_2));
                Utility.applyOpenSansTypface(TestDisplayActivity.this, btnViewSolution, getString(R.string.opensans_regular_2));
                Utility.applyOpenSansTypface(TestDisplayActivity.this, userName, getString(R.string.opensans_regular_2));
                Utility.applyOpenSansTypface(TestDisplayActivity.this, message, getString(R.string.opensans_regular_2));
                Utility.applyOpenSansTypface(TestDisplayActivity.this, skipped_, getString(R.string.opensans_regular_2));
                Utility.applyOpenSansTypface(TestDisplayActivity.this, Ans, getString(R.string.opensans_regular_2));
                Utility.applyOpenSansTypface(TestDisplayActivity.this, Totalrks, getString(R.string.opensans_regular_2));
                Utility.applyOpenSansTypface(TestDisplayActivity.this, skipped, getString(R.string.opensans_regular_2));
                Utility.applyOpenSansTypface(TestDisplayActivity.this, ans, getString(R.string.opensans_regular_2));
                Utility.applyOpenSansTypface(TestDisplayActivity.this, mark, getString(R.string.opensans_regular_2));
                Utility.setSelector(TestDisplayActivity.this, ok, 1, R.color.transparent_bg, R.color.test_display_header_color, R
                        .color.test_display_header_color, R.color.white);
                Utility.setSelector(TestDisplayActivity.this, btnViewSolution, 0, R.color.test_display_header_color, R.color
                        .test_display_header_color, R.color.transparent_bg, R.color.transparent_bg);

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Both buttons start the result upload only when there is a network
                        // connection and a user code; otherwise nothing is uploaded from here.
                        if(Utility.isNetworkConnectionAvailable(TestDisplayActivity.this) && !Utility.getUserCode(TestDisplayActivity.this).isEmpty()) {
                            MTDataDownlaodService.startActionStudentTestUpload(TestDisplayActivity.this, mTestCode, Utility.getProductCode(TestDisplayActivity.this),Utility.getUserCode(TestDisplayActivity.this));
                        }
                        dialog.dismiss();
                        finish();
                        if (!isDynamicTest) {
                            FragmentManager fragmentManager = getSupportFragmentManager();

                            // Looks up fragment2 in this activity's own fragment manager and
                            // reattaches it when it holds a CourseStructureTab, which redraws that
                            // fragment's view.
                            Fragment f = fragmentManager.findFragmentById(R.id.fragment2);

                            if (f != null && f instanceof CourseStructureTab) {
                                Fragment frg = getSupportFragmentManager().findFragmentById(R.id.fragment2);
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                ft.detach(frg);
                                ft.attach(frg);
                                ft.commit();
                            }
                        }
                        else
                        {
                            // This branch opens TestScoreActivity without the score extras that
                            // the other dynamic-test paths pass.
                            Intent i = new Intent(TestDisplayActivity.this,TestScoreActivity.class);
                            startActivity(i);
                        }
                    }
                });

                btnViewSolution.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if(Utility.isNetworkConnectionAvailable(TestDisplayActivity.this) && !Utility.getUserCode(TestDisplayActivity.this).isEmpty()) {
                            MTDataDownlaodService.startActionStudentTestUpload(TestDisplayActivity.this, mTestCode, Utility.getProductCode(TestDisplayActivity.this),Utility.getUserCode(TestDisplayActivity.this));
                        }

                        dialog.dismiss();
                        // Switches to solution mode in place: getTestSolutionData reads the
                        // database on the main thread, then the strip and pager restart at the
                        // first question.
                        isTest = false;
                        mBottomTest.setVisibility(View.INVISIBLE);
                        mBottomAnswer.setVisibility(View.VISIBLE);
                        mTimeSpent.setText(getResources().getString(R.string.time_spend));
                        getTestSolutionData();
                        mCurrentPageID = 0;
                        mPreviousPageID = 0;
                        mAdapter.setSelectedPosition(mCurrentPageID);
                        mAdapter.notifyDataSetChanged();

                        if (mViewPagerAdapter != null) {
                            mViewPagerAdapter.setData(MTGlobalDataManager.getInstance().getQuestionList(), isTest, mTvNext);
                        }
                        // Setting the adapter again rebuilds the pages so they redraw with the
                        // solution-mode data passed to setData.
                        mQuestionViewPager.setAdapter(mViewPagerAdapter);
                        // With isTest now false, this also fills the correct and first-attempt
                        // labels for page 0.
                        setNextPreviousBtnVisibility();
                    }
                });
            }
        }.execute();
    }

    private void getTestSolutionData() {
        String dbName = Utility.getProductDatabaseName(this);
        // One query returns both attempt lists for this test, paper and type. The last attempts
        // replace the shared list shown in the pages, and the first attempts feed the answer
        // labels.
        TestVo QuestionAttempts = DatabaseController.getInstance(this).getCourseDBManager(dbName, false).getQuestionListWithSoln(
                mTestCode, mQuestionPaperCode, mTestTypeCode);
        MTGlobalDataManager.getInstance().setQuestionList(QuestionAttempts.getQuestionLastAttemptList());

        mArrFirstAttemptedQuestionList = QuestionAttempts.getQuestionFirstAttemptList();

        // The solution-viewed count is updated only when both lists are non-empty.
        if (mArrFirstAttemptedQuestionList != null && MTGlobalDataManager.getInstance().getQuestionList() != null
                && MTGlobalDataManager.getInstance().getQuestionList().size() > 0
                && mArrFirstAttemptedQuestionList.size() > 0) {
            DatabaseController.getInstance(this).getCourseDBManager(dbName, false).updateSolutionViwedCount(mTestCode, "Objective");
        }
    }

    private void showTextSolutionDialog() {
        Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        android.view.Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog sits at the bottom of the screen without dimming the screen behind it, and a
        // touch outside closes it.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.test_textual_solution);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.show();

        RelativeLayout container = (RelativeLayout) dialog.findViewById(R.id.textexplcontainer);
        final WebView textexplWebView = (WebView) dialog.findViewById(R.id.textexplwebview);
        setProperties(textexplWebView);

        TextView tvClose = (TextView) dialog.findViewById(R.id.tvclosetextexpl);
        tvClose.setBackground(Utility.getCircularBorder(Color.TRANSPARENT, Color.BLACK, 2));
        if (!Utility.IsScreenTypeMobile(this) && !isDynamicTest) {
            Utility.applyRoboTypface(this, tvClose, "x", Color.BLACK, -1, 25);
        }
        else
        {
            Utility.applyRoboTypface(this, tvClose, "x", Color.BLACK, -1, 15);

        }
        container.setBackground(Utility.getRectangleBorder(Color.parseColor("#ffffff"), new float[]{8,8,8,8,8,8,8,8}, 2, Color.parseColor("#ffffff")));

        // Builds the explanation HTML off the main thread. Before KitKat the HTML is written to a
        // file and the WebView loads it from the TEST folder in external storage; later versions
        // load the string with the asset folder as base URL so relative asset references resolve.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String strData = loadQuestionExplanation(MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).getExplanation());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Utility.createTestHtmlFile(TestDisplayActivity.this, strData, getResources().getString(R.string.test_html_file_name));
                }
                return strData;
            }

            @Override
            protected void onPostExecute(String result) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    textexplWebView.loadUrl(
                            "file:///" + Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TEST" + File.separator + getResources().getString(R.string.test_html_file_name));
                } else {
                    textexplWebView.loadDataWithBaseURL("file:///android_asset/", result, "text/html", "UTF-8", null);
                }
            }
        }.execute();
        Utility.setSelector(this, tvClose, 1, R.color.transparent_bg, R.color.transparent_bg, R.color.white, R.color.white);
        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Interface callback with no action on this screen.
     */
    @Override
    public void TestClick(ProductContentDetailVo vo, Boolean isTest) {

    }

    /**
     * Handles a tap on the question strip, with the same skip-and-charge steps as Next. In test
     * mode an empty question also has its option number cleared, and then the pager jumps to the
     * tapped question.
     */
    @Override
    public void QuestionClick(int QuestionNo, int oldQuestionNo) {
        if (TextUtils.isEmpty(MTGlobalDataManager.getInstance().getQuestionList().get(oldQuestionNo)
                .getSelectedOptionNo()) && isTest)
        {
            MTGlobalDataManager.getInstance().getQuestionList().get(oldQuestionNo).setIsSkip(true);
            MTGlobalDataManager.getInstance().getQuestionList().get(oldQuestionNo).setIsSubmit(false);
            MTGlobalDataManager.getInstance().getQuestionList().get(oldQuestionNo).setUserAnswerOrder("");
            MTGlobalDataManager.getInstance().getQuestionList().get(oldQuestionNo).setSelectedOptionNo("");
        }

        setQuestionDuration(oldQuestionNo);
        this.mAdapter.setSelectedPosition(QuestionNo);
        this.mQuestionViewPager.setCurrentItem(QuestionNo);
        this.mAdapter.notifyDataSetChanged();
        this.mPreviousPageID = this.mCurrentPageID;
        this.mCurrentPageID = QuestionNo;
        setNextPreviousBtnVisibility();
    }

    private void setNextPreviousBtnVisibility() {
        // On tablets outside dynamic tests, Previous is hidden on the first question, and Next is
        // hidden with Skip disabled on the last. With one question the first check wins, so Next
        // stays visible.
        if (!Utility.IsScreenTypeMobile(this) && !isDynamicTest){
        mTvPrevious.setVisibility(View.VISIBLE);
        mBtnSkip.setEnabled(true);
        mTvNext.setVisibility(View.VISIBLE);

        if (this.mAdapter.getSelectedPosition() == 0) {
            mTvPrevious.setVisibility(View.INVISIBLE);
        } else if (this.mAdapter.getSelectedPosition() == this.mAdapter.getItemCount() - 1) {
            mTvNext.setVisibility(View.INVISIBLE);
            mBtnSkip.setEnabled(false);
        }
    }
        else
        {
            // Phones and dynamic tests always show Next; Previous is never shown on them.
            mTvNext.setVisibility(View.VISIBLE);

        }
        // In solution mode every navigation refreshes the correct and first-attempt labels for the
        // new page.
        if (!isTest) {
            setTestSolutionScreenData();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while answering. Afterwards the shared list is cleared and dropped, so
        // the next screen does not reuse these questions.
        if (!isTest) {
            super.onBackPressed();
            if (MTGlobalDataManager.getInstance().getQuestionList() != null) {
                MTGlobalDataManager.getInstance().getQuestionList().clear();
                MTGlobalDataManager.getInstance().setQuestionList(null);
            }
        }
    }

    /**
     * Wraps the explanation, which is inserted as raw HTML, in a page with asset stylesheets and
     * jQuery. Text that mentions the Akruti font names gets those font faces; all other text gets
     * MathJax with $...$ and \(...\) as inline math delimiters.
     */
    private String loadQuestionExplanation(String explation) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>");
        html.append("<html>");
        html.append("<head>");
        html.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />");
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");

        if (explation.toLowerCase().contains("akrutidevnatraj") || explation.toLowerCase().contains("akruti_marathi")) {
            html.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti\";\n" +
                    "src: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}\n"+"@font-face {font-family:\"Akruti_Marathi\";\n" +
                    "src: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n"+"@font-face {font-family:\"akrutidevnatraj\";src: " +
                    "url(\"file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n");
            html.append(applySymbolFont());
            html.append("\n");

            html.append("</style>");
        } else {
            html.append("<script type=\"text/x-mathjax-config\">\n" +
                    "            MathJax.Hub.Config({\n" +
                    "        tex2jax: {inlineMath: [[\"$\",\"$\"],[\"\\\\(\",\"\\\\)\"]]},\n" +
                    "        webFont: \"STIX-Web\",\n" +
                    "                imageFont: null,\n" +
                    "                MathMenu: { showRenderer: false },\n" +
                    "        showMathMenu: false\n" +
                    "    });\n" +
                    "    </script>");

            html.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n");
            html.append(applySymbolFont());
            html.append("\n");

            html.append("</style>");
            //MathJax
            html.append("<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS_HTML-full\"></script>");
        }
        //Jquery
        html.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");
        // The content div starts hidden by display:none and is revealed by jQuery fadeIn: over
        // 3000 ms when the text contains "$$", otherwise at once.
        if (explation.contains("$$")) {
            html.append("<script>\n$(document).ready(function(){" +
                    "\n        $(\"#div1\").fadeIn(3000);\n});</script>");
        }
        else{
            html.append("<script>\n$(document).ready(function(){" +
                    "\n        $(\"#div1\").fadeIn(0);\n});</script>");
        }
        html.append("</head>");
        html.append("<body>");
        html.append("<form id='sampleform'>");
        html.append("<h3>");
        // The font size is the dimension resource's pixel value as a float.
        html.append("<div id=\"div1\" style=\"font-size:"+getResources().getDimension
                (R.dimen.test_display_question_text_size)+";display:none;\">" + explation + "</div>");
        html.append("</h3>");
        html.append("</form>");
        html.append("</body></html>");
        return html.toString();
    }

    private String applySymbolFont() {

        String strReturn = "@font-face {font-family:\"symbol\";" +
                "src: url(\"file:///android_asset/fonts/symbol.ttf\");}\n";

        return strReturn + "@font-face {font-family:\"Rupee Foradian\";" +"src: " +
                "url(\"file:///android_asset/fonts/Rupee_Foradian_0.ttf\");}";
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // The request tag picks the player, and response.getMessage() carries the URL to play.
        MTConstants.SERVICETYPES servicetype = response.getRequestTagName();
        switch (servicetype) {
            case USER_ACCESS_CONTENT_URL_EXTERNAL:
                dismissDialog();
                HashMap<String,Object> claverTapObj = new HashMap<>();
                claverTapObj.put("Action_performed","test_solution_viewed");
                claverTapObj.put("test_name",testDisplayName);
                claverTapObj.put("Av_solution_clicked","Yes");
                Utility.sendCleverTapEvents(TestDisplayActivity.this,claverTapObj,"Test");
                // External content plays whole in VideoViewActivity as an unencrypted online
                // stream.
                Intent intent = new Intent(TestDisplayActivity.this, VideoViewActivity.class);
                intent.putExtra("path", response.getMessage());
                intent.putExtra("isSoln", "false");
                intent.putExtra("starttime",0);
                intent.putExtra("endtime",0);
                intent.putExtra("isEncrypted",false);//////This field is used for decrypt the content
                intent.putExtra("isOnline",true);
                intent.putExtra("prodCode",Utility.getProductCode(this));
                intent.putExtra("userspicode", MTPreferenceUtils.getString("pref_key_user_spicode","",this));

                startActivity(intent);

                break;
            case USER_ACCESS_CONTENT_URL_INTERNAL:
                dismissDialog();
                HashMap<String,Object> claverTapObj1 = new HashMap<>();
                claverTapObj1.put("Action_performed","test_solution_viewed");
                claverTapObj1.put("test_name",testDisplayName);
                claverTapObj1.put("Av_solution_clicked","Yes");
                Utility.sendCleverTapEvents(TestDisplayActivity.this,claverTapObj1,"Test");

                // Internal content plays in VideoViewViewer between the question's start and end
                // times, streamed online and unencrypted.
                Intent viewerIntent = new Intent(TestDisplayActivity.this, VideoViewViewer.class);
                viewerIntent.putExtra("path", response.getMessage());
                viewerIntent.putExtra("isSoln", "true");
                viewerIntent.putExtra("starttime", MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).getStartTime());
                viewerIntent.putExtra("endtime", MTGlobalDataManager.getInstance().getQuestionList().get(mCurrentPageID).getEndTime());
                viewerIntent.putExtra("isEncrypted", false);
                viewerIntent.putExtra("isOnline",true);
                viewerIntent.putExtra("userspicode", MTPreferenceUtils.getString("pref_key_user_spicode","",this));

                startActivity(viewerIntent);

                break;
            default:
                break;
        }

    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {
        // Any failed content URL request closes the progress dialog and shows the same not-found
        // toast.
        dismissDialog();
        Utility.showToast(TestDisplayActivity.this,getResources().getString(R.string.al_content_AVSolution_Not_Fount), 0, Gravity.CENTER);

    }

    /**
     * Each call builds a new non-cancelable dialog and stores it in mDialog; dismissDialog closes
     * only the one stored last.
     */
    private void showProgressDialog(String message) {
        LayoutInflater factory = LayoutInflater.from(this);
        View rootView;
        if (Utility.IsScreenTypeMobile(this)) {
            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        } else {
            rootView = factory.inflate(R.layout.dialogfragment, null, false);
        }
        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(this, tv, getString(R.string.opensans_regular_2));
        tv.setText(message);
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Dropping the reference makes repeated calls do nothing.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Cancelling the countdown here stops onFinish from scoring and opening dialogs after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        dismissDialog();
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }
}

/*
 * Drives a subject's curriculum screen: a horizontal strip of subjects sits above a row of tabs,
 * and each tab shows its own fragment container while the others are hidden. onCreate binds the
 * views. A delayed background load then fills the subject strip and starts CurriculumLoadTask,
 * which stores the chapter list in the CourseData singleton and asks the registered
 * FragmentRefreshListener to redraw. The selected tab lives in CourseData, and the current subject
 * and chapter codes live in preferences, so this activity and its fragments read the same state. A
 * shared-element enter transition ends in a circular reveal, and a step counter walks the user
 * through help overlays.
 */
package com.quanenia.robomateplus.learning;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.roboassessment.testomania.TestomaniaWelcomeActivity;
import com.quanenia.mtrobomateplus.SynchronizeActivity;
import com.quanenia.robomateplus.learning.fragments.CourseStructure;
import com.quanenia.robomateplus.learning.fragments.CourseStructureTab;

import app.attendance.CourseHeaderTabAdapter;
import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.CourseData;
import app.data.DatabaseController;
import app.data.ServiceController;
import listeners.SubjectTabListener;
import app.model3.ChapterInfo;
import app.model3.ContentItem;
import app.model3.CourseModule;
import app.model3.SubTopic;
import app.model3.SubjectInfo;
import app.model3.Topic;
import app.slideshow.SlideShowDialog;
import app.sync.ContentSyncHandler;
import app.chaptertest.ChapterTestFragment;
import app.chaptertest.CommunityFragment;
import app.chaptertest.RevisionListFragment;
import app.chaptertest.SavedVideoFragment;
import app.ui.CrashHandler;
import app.ui.SharedElementHelper;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.ListScreen;
import app.util.PrefUtils;
import app.util.TestMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lorritra.WebViewActivity;
import lorritra.helpscreen.HelpScreenCallback;
import lorritra.sparkButton.SparkButton;

/**
 * Serves as click handler for its own views and as the callback target for the course-structure
 * fragments, the subject strip adapter and the help overlays, which all call back into the methods
 * below.
 */
public class RoboCurriculumActivity extends YouTubeBaseActivity implements
        View.OnClickListener, CourseStructure.CourseListener, CourseStructureTab.CourseActionListener, SubjectTabListener, HelpScreenCallback {

    LinearLayout tabContainer;
    RelativeLayout headerContainer;
    RelativeLayout syncContainer;
    TextView syncCountText;
    RelativeLayout revealContainer;
    LinearLayout revealLayout;
    Button dynamicTestButton;
    TextView animationIcon;
    /**
     * Tab pages: course, test and notes share the curriculum container, while revision, saved
     * videos and community each have their own; onClick keeps one of the four visible at a time.
     */
    LinearLayout curriculumFragmentsContainer;
    LinearLayout revisionFragmentContainer;
    LinearLayout savedVideoFragmentContainer;
    LinearLayout communityFragmentContainer;

    /**
     * Tab rows that receive clicks; the matching text views below are only restyled by selectTab
     * and deselectTab.
     */
    LinearLayout courseTab;
    LinearLayout testTab;
    LinearLayout notesTab;
    LinearLayout revisionTab;
    LinearLayout downloadsTab;
    LinearLayout communityTab;
    TextView titleText;
    TextView backButton;
    TextView subjectsDropdown;
    TextView courseText;
    TextView testText;
    TextView notesText;
    TextView revisionText;
    TextView downloadsText;
    TextView communityText;
    /**
     * Completion percentage of the selected subject. It is copied from the subject list when that
     * list loads or a subject tab is clicked, and handed to FragmentRefreshListener.refresh.
     */
    private float mPercentage;
    /**
     * Text color string of the selected subject, taken from the same subject entry.
     * showTabFragment parses it for the status bar with no fallback, so by then it must hold a
     * value Color.parseColor accepts.
     */
    private String mSubjectColor;

    protected RecyclerView subjectRecyclerView;
    protected CourseHeaderTabAdapter subjectAdapter;
    /**
     * Subject passed in through the "sample" intent extra. Its color paints the reveal views and
     * the status bar, and onSubjectTabClicked overwrites that color when another subject is
     * chosen.
     */
    app.model.SubjectInfo subjectSample;
    /**
     * Kept in a field so onSubjectTabClicked can point the enter callback at animationIcon again
     * after a subject change.
     */
    private SharedElementHelper mSharedElementCallback;
    private CurriculumLoadTask mTask;
    /**
     * Static so other classes can reach the coin button. onDestroy clears it only when it still
     * belongs to this instance, which leaves a newer instance's button in place.
     */
    public static SparkButton coinButton;
    /**
     * Written on a background thread by the delayed load in initViews and read on the main thread
     * only after that load's onPostExecute. onSubjectTabClicked indexes into it by adapter
     * position.
     */
    ArrayList<SubjectInfo> subjectList;
    TextView helpText;
    Map<String, Object> analyticsParams = new HashMap<String, Object>();

    /**
     * Current help step, starting at HELP_SYNC. onHelpNext advances it, and the help icon resets
     * it to 1.
     */
    int helpStep = 1;
    private final int HELP_SYNC = 1;
    private final int HELP_COURSE_STRUCTURE = 2;
    private final int HELP_TEST = 3;
    private final int HELP_REVISION_LIST = 4;
    private final int HELP_SAVED_LECTURES = 5;
    /**
     * Steps run in numeric order, so the subject strip (7) comes after the community tab (6);
     * reaching 8 hands the walkthrough to the CourseStructure fragment.
     */
    private final int HELP_SUBJECTS = 7;

    private final int HELP_COMMUNITY_PAGE = 6;

    /**
     * Request code for SynchronizeActivity; its result triggers syncUserData, which refreshes the
     * pending-sync badge.
     */
    private final int SYNC_ACTIVITY_RESULT = 0;

    /**
     * Registered through setRefreshListener. The course, test and notes tab switches and
     * CurriculumLoadTask call refresh on it with the current subject color and percentage.
     */
    private FragmentRefreshListener fragmentRefreshListener;
    /**
     * Chapter code from the "selectedChapterCode" intent extra, handed to the CourseStructure
     * fragment on every onResume.
     */
    private String selectedChapterCode;
    TextView syncText;

    /**
     * Grows reveal_show in a circle from its midpoint to a radius equal to its larger side, then
     * leaves revealContainer painted in the subject color. Example: a view spanning left 0 to
     * right 400 and top 0 to bottom 300 gets center (200, 150) and final radius 400.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealAnimation() {


        LinearLayout mRevealView = (LinearLayout) findViewById(R.id.reveal_show);

        int cx = (mRevealView.getLeft() + mRevealView.getRight()) / 2;
        int cy = (mRevealView.getTop() + mRevealView.getBottom()) / 2;


        float finalRadius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());


        Animator anim = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0,
                finalRadius);

        headerContainer.setVisibility(View.VISIBLE);
        try {
            // Whitespace is stripped before parsing, so a value such as "#FF 00 00" still parses.
            // Any failure, including a null color or a null subjectSample, drops to the fixed
            // fallback color.
            mRevealView.setBackgroundColor(Color.parseColor(subjectSample.getColor().replaceAll("\\s", "")));
        }catch (Exception ex){
            mRevealView.setBackgroundColor(Color.parseColor("#478fcc"));
        }
        anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
        anim.setInterpolator(new AccelerateInterpolator());
        // The end callback is still delivered although the listener is attached after start,
        // because the animation finishes on a later frame.
        anim.start();


        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Copies the color onto the surrounding container so it stays colored once the
                    // reveal finishes, with the same whitespace stripping and fallback as above.
                    revealContainer.setBackgroundColor(Color.parseColor(subjectSample.getColor().replaceAll("\\s","")));
                } catch(Exception ex){
                    revealContainer.setBackgroundColor(Color.parseColor("#478fcc"));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Phones and portrait-configured devices are locked to sensor portrait and all others to
     * sensor landscape. The window is then made translucent, kept awake and given the default blue
     * status bar.
     */
    private void configureWindow() {

        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);


        Window window = getWindow();

        window.setFormat(PixelFormat.TRANSLUCENT);

        // Release builds, where is_debug_enabled is false, set FLAG_SECURE, which keeps the window
        // out of screenshots and screen recordings.
        if (!getResources().getBoolean(R.bool.is_debug_enabled))
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Clearing the translucent status flag and asking to draw system bar backgrounds is what
        // lets setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.parseColor("#478fcc"));
    }

    /**
     * Puts a fresh CommunityFragment into community_page_fragment using two transactions on the
     * same manager. The first clears any listed fragment type from the community container and
     * replaces it; the second drops a CourseStructureTab from fragment2. The community transaction
     * commits first.
     */
    private void showCommunityFragment() {
        Fragment oFrg, crsFrg;

        FragmentManager fm = getFragmentManager();
        oFrg = fm.findFragmentById(R.id.community_page_fragment);
        FragmentTransaction transaction = fm.beginTransaction();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction1 = fragmentManager.beginTransaction();
        crsFrg = fragmentManager.findFragmentById(R.id.fragment2);

        if (oFrg != null && oFrg instanceof RevisionListFragment) {
            transaction.remove(oFrg);
        }
        if (crsFrg != null && crsFrg instanceof CourseStructureTab) {
            transaction1.remove(crsFrg);
        }
        if (oFrg != null && oFrg instanceof SavedVideoFragment) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof ChapterTestFragment) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof CommunityFragment) {
            transaction.remove(oFrg);
        }
        transaction.replace(R.id.community_page_fragment, new CommunityFragment());
        transaction.commit();
        transaction1.commit();
    }

    /**
     * Serves openScreen. It tints the status bar with the subject color and removes any listed
     * fragment from fragment2. It then places a ChapterTestFragment there for CHAPTER_TEST, or a
     * CourseStructureTab for any other screen, all in one transaction.
     */
    private void showTabFragment(ListScreen listScreen) {
        Window window = getWindow();
        // Color.parseColor throws on a null or malformed mSubjectColor; unlike the reveal code,
        // nothing catches it here.
        window.setStatusBarColor(Color.parseColor(mSubjectColor));


        Fragment oFrg;

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        oFrg = fm.findFragmentById(R.id.fragment2);

        if (oFrg != null && oFrg instanceof RevisionListFragment) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof CourseStructureTab) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof SavedVideoFragment) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof ChapterTestFragment) {
            transaction.remove(oFrg);
        }

        if (listScreen == ListScreen.CHAPTER_TEST) {
            transaction.replace(R.id.fragment2, new ChapterTestFragment());
        } else {
            transaction.replace(R.id.fragment2, new CourseStructureTab());
        }

        transaction.commit();
    }

    /**
     * Follows the same pattern as showCommunityFragment for the revision container. A fresh
     * RevisionListFragment replaces the revision_fragment content, and a separate transaction
     * removes a CourseStructureTab from fragment2.
     */
    private void showRevisionFragment() {

        Fragment oFrg;

        FragmentManager fm = getFragmentManager();
        oFrg = fm.findFragmentById(R.id.revision_fragment);
        FragmentTransaction transaction = fm.beginTransaction();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction1 = fragmentManager.beginTransaction();
        Fragment crsFrg = fragmentManager.findFragmentById(R.id.fragment2);

        if (oFrg != null && oFrg instanceof RevisionListFragment) {
            transaction.remove(oFrg);
        }
        if (crsFrg != null && crsFrg instanceof CourseStructureTab) {
            transaction1.remove(crsFrg);
        }
        if (oFrg != null && oFrg instanceof SavedVideoFragment) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof ChapterTestFragment) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof CommunityFragment) {
            transaction.remove(oFrg);
        }
        transaction.replace(R.id.revision_fragment, new RevisionListFragment());
        transaction.commit();
        transaction1.commit();
    }


    /**
     * Runs ContentSyncHandler.updateDownloadDiffs off the main thread with the string from the
     * sync-config request. It then reacts on the main thread according to which request started
     * it.
     */
    public class SyncSettingTask extends AsyncTask<String, Void, Object> {

        /**
         * USER_GET_SYNC_SETTING comes from the automatic check in syncUserData, and
         * USER_GET_SYNC_SETTING_ACTIONBAR from a tap on the sync button.
         */
        ApiEndpoint requestType;

        public SyncSettingTask(ApiEndpoint requestType) {
            this.requestType = requestType;
        }

        @Override
        protected Object doInBackground(String... params) {

            // Both request types do the same background work and differ only in onPostExecute; any
            // other endpoint value does nothing.
            switch (requestType) {
                case USER_GET_SYNC_SETTING:
                    // params[0] is the requestInfo.getUrl() value passed by the caller, so execute
                    // must be given at least one argument.
                    new ContentSyncHandler().updateDownloadDiffs(params[0], RoboCurriculumActivity.this);
                break;

                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    new ContentSyncHandler().updateDownloadDiffs(params[0], RoboCurriculumActivity.this);
                break;

                default:
                break;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            switch (requestType) {
                case USER_GET_SYNC_SETTING:
                    // The badge shows the pending count when it is positive (three pending items
                    // show "3") and is hidden at zero.
                    if (AppUtils.getPendingSyncCount(RoboCurriculumActivity.this) > 0) {
                        syncCountText.setVisibility(View.VISIBLE);
                        syncCountText.setText(String.valueOf(AppUtils.getPendingSyncCount(RoboCurriculumActivity.this)));
                    } else {
                        syncCountText.setVisibility(View.GONE);
                    }
                break;

                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    // Closes the progress dialog opened by the sync button click before
                    // SynchronizeActivity opens. That activity's result comes back through
                    // onActivityResult with SYNC_ACTIVITY_RESULT.
                    AppUtils.dismissProgressDialog();
                    Intent intent = new Intent(RoboCurriculumActivity.this, SynchronizeActivity.class);
                    RoboCurriculumActivity.this.startActivityForResult(intent, SYNC_ACTIVITY_RESULT);
                break;

                default:
                break;
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Marks upload-diff preference flags from the local status. It then fetches the sync
     * configuration when a network is present, or otherwise shows the locally known pending count
     * straight away.
     */
    private void syncUserData() {

        ContentSyncHandler syncHandler = new ContentSyncHandler();
        ArrayList<Boolean> result = syncHandler.getStatusFlags(this);

        // Only a list of at least four flags is read; a shorter list skips the flag step and goes
        // straight to the network check.
        if (result.size() > 3) {

            boolean activityFlag = result.get(0);
            boolean scoreFlag = result.get(1);
            boolean videoFlag = result.get(2);
            // The first and fourth flags both set the same activity upload key, so either one
            // being true writes it.
            boolean activityFlag1 = result.get(3);


            // Keys are scoped by user and product code: with user "U1" and product "P2", the first
            // key reads "U1_P2_pref_key_activity_upload_diff". A false flag leaves its stored
            // value untouched.
            String key_activity_upload_diff = String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(RoboCurriculumActivity.this), AppUtils.getProductCode(RoboCurriculumActivity.this));
            String key_test_score_upload_diff = String.format("%1$s_%2$s_pref_key_test_score_upload_diff", AppUtils.getUserCode(RoboCurriculumActivity.this), AppUtils.getProductCode(RoboCurriculumActivity.this));
            String key_lecture_upload_diff = String.format("%1$s_%2$s_pref_key_lecture_upload_diff", AppUtils.getUserCode(RoboCurriculumActivity.this), AppUtils.getProductCode(RoboCurriculumActivity.this));

            if (activityFlag)
                PrefUtils.putInt2(key_activity_upload_diff, 1, RoboCurriculumActivity.this);
            if (scoreFlag)
                PrefUtils.putInt2(key_test_score_upload_diff, 1, RoboCurriculumActivity.this);
            if (videoFlag)
                PrefUtils.putInt2(key_lecture_upload_diff, 1, RoboCurriculumActivity.this);
            if (activityFlag1)
                PrefUtils.putInt2(key_activity_upload_diff, 1, RoboCurriculumActivity.this);
        }

        if (AppUtils.isNetworkConnected(RoboCurriculumActivity.this)) {

            // The API root can be overridden in preferences and otherwise comes from resources.
            // The path is a format string filled with user code, then product code; the sync
            // button builds the same URL.
            String url = PrefUtils.getString2("pref_api_root_url", getResources().getString(R.string.service_url_root), RoboCurriculumActivity.this)
                    + String.format(getResources().getString(R.string.service_url_user_sync_config), AppUtils.getUserCode(this), AppUtils.getProductCode(this));
            ServiceController.getInstance(this).createService().request(url, ApiEndpoint.USER_GET_SYNC_SETTING,
                    new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {
                            new SyncSettingTask(ApiEndpoint.USER_GET_SYNC_SETTING).execute(requestInfo.getUrl());
                        }

                        // A failed request leaves the badge as it was; this path never falls back
                        // to the local count.
                        @Override
                        public void onFailure(RequestInfo requestInfo) {

                        }
                    });
        } else {

            // Offline, the badge is computed directly from the locally pending sync count.
            if (AppUtils.getPendingSyncCount(RoboCurriculumActivity.this) > 0) {
                syncCountText.setVisibility(View.VISIBLE);
                syncCountText.setText(String.valueOf(AppUtils.getPendingSyncCount(RoboCurriculumActivity.this)));
            } else {
                syncCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the reward-point page in a WebView inside a stat dialog pinned near the top of the
     * screen. The dialog uses offsets from dimension resources and a white rounded background.
     */
    private void showRewardPopup() {
        Dialog success = AppUtils.showStatDialog(this, R.layout.gamification_popup, (ViewGroup) getWindow().getDecorView().getRootView());
        Window window = success.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.TOP;
        wlp.x = (int) getResources().getDimension(R.dimen.stat_dialog_x_value);
        wlp.y = (int) getResources().getDimension(R.dimen.stat_dialog_y_value);

        window.setAttributes(wlp);
        RelativeLayout gamification_pop_container = (RelativeLayout) success.findViewById(R.id.gamification_pop_container);

        // The eight radii give the x and y radius for each of the four corners, so every corner is
        // rounded by 12 pixels.
        gamification_pop_container.setBackground(AppUtils.createRoundedDrawable(Color.WHITE, new float[]{12, 12, 12, 12, 12, 12, 12, 12}, 1, Color.WHITE));
        WebView webview = (WebView) success.findViewById(R.id.webview);

        // Enable javascript in webview
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webview.setFocusable(true);
        webview.setFocusableInTouchMode(true);
        // JavaScript and DOM storage are on for the page, while access from file URLs and file
        // access itself are turned off.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.getJavaScriptCanOpenWindowsAutomatically();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);


        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webview.setWebViewClient(new WebViewClient());

        // The query passes the user code as uc, the product code as pd, and type=m.
        String url = "https://assessment.example/Student/RewardPoint" + "?uc=" + AppUtils.getUserCode(RoboCurriculumActivity.this) + "&pd=" + AppUtils.getProductCode(RoboCurriculumActivity.this) + "&type=m";
        Log.d("san", url);
        // A loadUrl failure is only printed; the dialog stays open.
        try {
            webview.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes any listed fragment from fragment2 and places a new SavedVideoFragment in
     * saved_video_fragment within one transaction. The saved-video container is replaced, not
     * inspected first.
     */
    private void showSavedVideoFragment() {

        Fragment oFrg;

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        oFrg = fm.findFragmentById(R.id.fragment2);

        if (oFrg != null && oFrg instanceof RevisionListFragment) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof CourseStructureTab) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof SavedVideoFragment) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof ChapterTestFragment) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof CommunityFragment) {
            transaction.remove(oFrg);
        }
        transaction.replace(R.id.saved_video_fragment, new SavedVideoFragment());
        transaction.commit();
    }

    private void hideAnimationIcon() {
        animationIcon.setVisibility(View.GONE);
    }

    /**
     * Binds every view, highlights the course tab and shows its container, then schedules the
     * subject and chapter loads. onCreate calls it before anything else that touches these fields.
     */
    private void initViews() {

        // Setting the course tab first means the first CurriculumLoadTask.onPostExecute takes its
        // course-structure branch.
        CourseData.getInstance(RoboCurriculumActivity.this).setSelectedTab(ListScreen.COURSE_STRUCTURE);

        backButton = (TextView) findViewById(R.id.robo_curriculum_tv_backbutton);
        dynamicTestButton = (Button) findViewById(R.id.btndynamictest);
        titleText = (TextView) findViewById(R.id.title);
        subjectsDropdown = (TextView) findViewById(R.id.robo_curriculum_tv_subjects_dropdown);
        tabContainer = (LinearLayout) findViewById(R.id.rltTabContainer);
        helpText = (TextView) findViewById(R.id.txt_help);
        AppUtils.styleTextView(this, helpText, "\u0169", Color.WHITE, 0, -1);

        coinButton = (SparkButton) findViewById(R.id.img_coin_container);

        AppUtils.styleTextView(this, backButton, "~", Color.WHITE, 0, -1);
        AppUtils.styleTextView(this, subjectsDropdown, "¿", Color.WHITE, 0, -1);

        courseText = (TextView) findViewById(R.id.txtCourse);
        testText = (TextView) findViewById(R.id.txtTest);
        notesText = (TextView) findViewById(R.id.txtNotes);
        revisionText = (TextView) findViewById(R.id.txtRevision);
        downloadsText = (TextView) findViewById(R.id.txtDownloads);
        courseTab = (LinearLayout) findViewById(R.id.lnrTabCourse);
        testTab = (LinearLayout) findViewById(R.id.lnrTabTest);
        notesTab = (LinearLayout) findViewById(R.id.lnrTabNotes);
        revisionTab = (LinearLayout) findViewById(R.id.lnrTabRevision);
        downloadsTab = (LinearLayout) findViewById(R.id.lnrTabDownloads);
        communityTab = (LinearLayout) findViewById(R.id.lnrTabCommunityPage);
        communityText = (TextView) findViewById(R.id.txtCommunityPage);


        headerContainer = (RelativeLayout) findViewById(R.id.header_container);
        animationIcon = (TextView) findViewById(R.id.txtAnimationIcon);
        revealContainer = (RelativeLayout) findViewById(R.id.revealShowContainer);
        revealLayout = (LinearLayout) findViewById(R.id.reveal_show);

        // A missing extra is swallowed here, but subjectSample is dereferenced straight after, so
        // the launching intent must carry a serializable "sample".
        try {
            subjectSample = (app.model.SubjectInfo) getIntent().getExtras().getSerializable("sample");
            selectedChapterCode = getIntent().getExtras().getString("selectedChapterCode");
        } catch (Exception ex) {

        }

        String subjectCode = PrefUtils.getString2("pref_key_course_structure_subject_code", "", this);
        String subjectIcon = subjectSample.getSubjectIcon();


        // Shared-element transitions pair views by transition name, so the animated icon is named
        // after the subject code stored in preferences.
        animationIcon.setTransitionName(subjectCode);

        // With no subject icon, the icon view shows the subject name in the subject color; with an
        // icon, the reveal container is colored at once instead. Color parsing follows the same
        // strip-and-fallback rule as revealAnimation.
        if (subjectIcon == null) {
            try {
                AppUtils.styleTextView(this, animationIcon, subjectSample.getName(), Color.parseColor(subjectSample.getColor().replaceAll("\\s", "")), 0, -1);
            } catch (Exception ex) {
                AppUtils.styleTextView(this, animationIcon, subjectSample.getName(), Color.parseColor("#478fcc"), 0, -1);
            }
        } else {
            try {
                revealContainer.setBackgroundColor(Color.parseColor(subjectSample.getColor().replaceAll("\\s","")));
            } catch(Exception ex){
                revealContainer.setBackgroundColor(Color.parseColor("#478fcc"));
            }
        }

        curriculumFragmentsContainer = (LinearLayout) findViewById(R.id.curriculum_fragments_container);
        revisionFragmentContainer = (LinearLayout) findViewById(R.id.revision_fragment_container);
        savedVideoFragmentContainer = (LinearLayout) findViewById(R.id.savedvideo_fragment_container);
        communityFragmentContainer = (LinearLayout) findViewById(R.id.community_page_fragment_container);

        // Start state: only the curriculum container is visible and only the course label is
        // highlighted.
        curriculumFragmentsContainer.setVisibility(View.VISIBLE);
        revisionFragmentContainer.setVisibility(View.GONE);
        savedVideoFragmentContainer.setVisibility(View.GONE);
        communityFragmentContainer.setVisibility(View.GONE);
        selectTab(courseText);
        deselectTab(testText);
        deselectTab(notesText);
        deselectTab(revisionText);
        deselectTab(downloadsText);
        deselectTab(communityText);

        // The notes tab is hidden whenever AppUtils.isOnline is true. Otherwise
        // updateNotesTabVisibility hides it only when the subject has neither saved videos nor
        // revisions.
        if (!AppUtils.isOnline(this)) {
            updateNotesTabVisibility();
        } else {
            notesTab.setVisibility(View.GONE);
        }

        subjectRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_subject_tab);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(RoboCurriculumActivity.this, LinearLayoutManager.HORIZONTAL, false);

        subjectRecyclerView.setLayoutManager(linearlayoutmanager);
        // The adapter receives this activity twice: as context, and as the SubjectTabListener that
        // gets onSubjectTabClicked.
        subjectAdapter = new CourseHeaderTabAdapter(this, this);

        syncText = (TextView) findViewById(R.id.txt_sync);
        AppUtils.styleTextView(RoboCurriculumActivity.this, syncText, "S", getResources().getColor(R.color.white), 0, -1);


        // After a 600 ms delay, reads the subject list on a background thread and finds the index
        // of the subject whose code matches the stored preference. onPostExecute then binds the
        // strip, scrolls to that subject, starts CurriculumLoadTask and opens help on first use.
        headerContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, Integer>() {

                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected Integer doInBackground(Void... params) {
                        String subjectsJson = PrefUtils.getString2("pref_uservo_productvo_subjectList", "", RoboCurriculumActivity.this);
                        subjectList = DatabaseController.getInstance(RoboCurriculumActivity.this).getDatabase(AppUtils.getDbName(RoboCurriculumActivity.this), false).getSubjectList(subjectsJson, AppUtils.getUserCode(RoboCurriculumActivity.this), false);

                        int index = 0;

                        // If no subject matches, index stays 0, and mSubjectColor and mPercentage
                        // keep their previous values. Example: codes A, B and C with stored code B
                        // give index 1 and B's color and percentage.
                        String mSubjectCode = PrefUtils.getString2("pref_key_course_structure_subject_code", "", RoboCurriculumActivity.this);
                        for (int i = 0; i < subjectList.size(); i++) {
                            if (mSubjectCode.equals(subjectList.get(i).getSubjectCode())) {
                                mSubjectColor = subjectList.get(i).getSubjectTextColor();
                                mPercentage = subjectList.get(i).getPercentage();
                                index = i;
                                break;
                            }
                        }


                        return index;

                    }

                    @Override
                    protected void onPostExecute(Integer index) {
                        subjectAdapter.setSubjects(subjectList);
                        subjectAdapter.setSelectedIndex(index);
                        subjectRecyclerView.setAdapter(subjectAdapter);
                        subjectRecyclerView.smoothScrollToPosition(index);

                        // Chapters load only after the subject list, so the color and percentage
                        // that CurriculumLoadTask hands to the listener are already set.
                        mTask = new CurriculumLoadTask();
                        mTask.execute();

                        // The help preference defaults to true, so a first visit starts the
                        // walkthrough at the current helpStep.
                        if (PrefUtils.getBoolean2("pref_key_is_help_show_curriculum", true, RoboCurriculumActivity.this))
                            showHelp();
                    }
                }.execute();
            }
        }, 600);

        syncCountText = (TextView) findViewById(R.id.txt_sync_count);
        syncContainer = (RelativeLayout) findViewById(R.id.sync_container);
        // Gives the badge an oval background in the performance header color.
        syncCountText.setBackground(AppUtils.createOvalDrawable(getResources().getColor(R.color.performance_header_color), 0, 0));

        // Manual sync shows a progress dialog and requests the sync configuration. On success,
        // SyncSettingTask opens SynchronizeActivity; on failure, only the dialog is closed.
        // Without a connection, a toast is shown and nothing is requested.
        syncContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(RoboCurriculumActivity.this)) {

                    AppUtils.showProgressDialog(getString(R.string.please_wait), RoboCurriculumActivity.this);
                    String url = PrefUtils.getString2("pref_api_root_url", getResources().getString(R.string.service_url_root), RoboCurriculumActivity.this)
                            + String.format(getResources().getString(R.string.service_url_user_sync_config), AppUtils.getUserCode(RoboCurriculumActivity.this), AppUtils.getProductCode(RoboCurriculumActivity.this));
                    ServiceController.getInstance(RoboCurriculumActivity.this).createService().request(url, ApiEndpoint.USER_GET_SYNC_SETTING_ACTIONBAR,
                            new ResultListener() {
                                @Override
                                public void onSuccess(RequestInfo requestInfo) {
                                    new SyncSettingTask(ApiEndpoint.USER_GET_SYNC_SETTING_ACTIONBAR).execute(requestInfo.getUrl());
                                }

                                @Override
                                public void onFailure(RequestInfo requestInfo) {
                                    AppUtils.dismissProgressDialog();
                                }
                            });
                } else {
                    AppUtils.showToast(RoboCurriculumActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Points a help overlay at the view of the current step. displayPointer stays 0 only for the
     * sync step and for a helpStep outside 1 to 7; such a step matches no case and gets an overlay
     * with no view and empty texts.
     */
    private void showHelp() {
        View view = null;
        String title = "", message = "";
        int displayPointer = 0;
        // goToNext mirrors the preference that controls whether help shows at all, and the skip
        // preference is read fresh for each overlay.
        boolean goToNext = PrefUtils.getBoolean2("pref_key_is_help_show_curriculum", true, RoboCurriculumActivity.this);
        String next = getResources().getString(R.string.next);

        switch (helpStep) {
            case HELP_SYNC:
                view = syncText;
                title = getResources().getString(R.string.sync);
                message = getResources().getString(R.string.sync_desc);
                break;
            case HELP_COURSE_STRUCTURE:
                view = courseTab;
                title = getResources().getString(R.string.course_structure);
                message = getResources().getString(R.string.course_structure_desc);
                displayPointer = 1;
                break;
            case HELP_TEST:
                view = testTab;
                title = getResources().getString(R.string.test);
                message = getResources().getString(R.string.test_desc);
                displayPointer = 1;
                break;
            case HELP_REVISION_LIST:
                view = revisionTab;
                title = getResources().getString(R.string.revision_list);
                message = getResources().getString(R.string.revision_list_desc);
                displayPointer = 1;
                break;
            case HELP_SAVED_LECTURES:
                view = downloadsTab;
                title = getResources().getString(R.string.help_saved_lecture_title);
                message = getResources().getString(R.string.help_saved_lecture_desc);
                displayPointer = 1;
                break;
            case HELP_COMMUNITY_PAGE:
                view = communityTab;
                title = getResources().getString(R.string.community_page);
                message = getResources().getString(R.string.help_community_page_desc);
                displayPointer = 1;
                break;

            case HELP_SUBJECTS:
                view = subjectRecyclerView;
                title = getResources().getString(R.string.subjects);
                message = getResources().getString(R.string.subjects_desc);
                displayPointer = 1;
                break;
        }


        AppUtils.showHelpScreen(this, view, title, next, message, false, goToNext, displayPointer, this,
                PrefUtils.getBoolean2("pref_key_is_help_skip_show_curriculum", false, RoboCurriculumActivity.this));
    }

    /**
     * Routes all tab, header and coin clicks to onClick; the sync container and the subject strip
     * have their own listeners.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        dynamicTestButton.setOnClickListener(this);
        courseTab.setOnClickListener(this);
        testTab.setOnClickListener(this);
        notesTab.setOnClickListener(this);
        revisionTab.setOnClickListener(this);
        downloadsTab.setOnClickListener(this);
        helpText.setOnClickListener(this);
        coinButton.setOnClickListener(this);
        communityTab.setOnClickListener(this);
    }

    /**
     * Returns the subject strip's selected position to the caller under "position" with RESULT_OK.
     * It must run before the activity finishes for the result to be delivered.
     */
    private void saveSelectedPosition() {
        int mPosition = subjectAdapter.getSelectedIndex();

        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d("SAN", "position2-->" + mPosition);

        Intent startTestIntent = new Intent();
        startTestIntent.putExtra("position", mPosition);
        setResult(Activity.RESULT_OK, startTestIntent);
    }

    /**
     * Uses an arc-motion bounds transition for the shared element. When the transition ends, the
     * listener removes itself so it runs once, hides the flying icon and starts the circular
     * reveal.
     */
    private void setupSharedElementTransition() {

        Transition changeGestureTransform = TransitionInflater.from(this).inflateTransition(R.transition.changebounds_with_arcmotion);
        getWindow().setSharedElementEnterTransition(changeGestureTransform);

        changeGestureTransform.addListener(new Transition.TransitionListener() {

            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                transition.removeListener(this);
                hideAnimationIcon();
                revealAnimation();
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }
        });


    }

    /**
     * The callback is installed before the transition is set up and kept in a field for later
     * subject changes.
     */
    private void setupEnterTransition() {
        mSharedElementCallback = new SharedElementHelper();

        setEnterSharedElementCallback(mSharedElementCallback);
        setupSharedElementTransition();


    }

    /**
     * Only the title, the test button and three tab labels get the regular face here; selectTab
     * and deselectTab reapply faces to the tab labels afterwards.
     */
    private void applyFonts() {
        AppUtils.applyTypeface(this, titleText, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this, dynamicTestButton, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this, courseText, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this, testText, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this, notesText, getString(R.string.opensans_regular_2));
    }

    /**
     * Queries saved videos and revisions for the stored subject code on the calling thread. The
     * tab is hidden only when both results are null or empty, and this method never makes it
     * visible.
     */
    private void updateNotesTabVisibility() {
        ArrayList<ContentItem> savedVideoList = DatabaseController.getInstance(this)
                .getDatabase(AppUtils.getDbName(this), false).getVideosBySubject(PrefUtils.getString2("pref_key_course_structure_subject_code", "", RoboCurriculumActivity.this));
        ArrayList<ContentItem> contentItemList = DatabaseController.getInstance(this).
                getDatabase(AppUtils.getDbName(this), false).getRevisionsBySubject(PrefUtils.getString2("pref_key_course_structure_subject_code", "", RoboCurriculumActivity.this));

        boolean isVisible = false;

        if (savedVideoList != null && savedVideoList.size() > 0)
            isVisible = true;

        if (contentItemList != null && contentItemList.size() > 0)
            isVisible = true;

        if (!isVisible)
            notesTab.setVisibility(View.GONE);
    }

    /**
     * Besides styling the label, every selection resets the "isVideoAccessServiceCalled"
     * preference to false.
     */
    private void selectTab(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.robo_cur_subject_tab_selected_color));
        AppUtils.applyTypeface(this, textView, getResources().getString(R.string.opensans_bold_3));

        PrefUtils.putBoolean2("isVideoAccessServiceCalled", false, RoboCurriculumActivity.this);
    }

    private void deselectTab(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.robo_cur_tab_non_selected_text_color));
        AppUtils.applyTypeface(this, textView, getResources().getString(R.string.opensans_regular_2));
    }

    // stores whether the curriculum help should keep showing
    @Override
    public void onHelpShowChanged(boolean isOff) {

        // Stores the inverse of isOff: turning help off (true) writes false to the show
        // preference.
        PrefUtils.putBoolean2("pref_key_is_help_show_curriculum", isOff == true ? false : true, this);
    }

    public FragmentRefreshListener getRefreshListener() {
        return fragmentRefreshListener;
    }

    /**
     * Removes a fragment of any listed type from fragment2 only; the revision, saved-video and
     * community containers keep theirs. The transaction is committed even when it holds nothing.
     */
    public void clearFragments() {
        Fragment oFrg;

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        oFrg = fm.findFragmentById(R.id.fragment2);

        if (oFrg != null && oFrg instanceof RevisionListFragment) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof CourseStructureTab) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof SavedVideoFragment) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof ChapterTestFragment) {
            transaction.remove(oFrg);
        }
        if (oFrg != null && oFrg instanceof CommunityFragment) {
            transaction.remove(oFrg);
        }

        transaction.commit();
    }


    /**
     * Only one listener is kept; a later registration replaces the earlier one.
     */
    public void setRefreshListener(FragmentRefreshListener listener) {
        this.fragmentRefreshListener = listener;
    }

    /**
     * Advances the walkthrough after each overlay. Choosing skip records it and turns automatic
     * help off, but the step counter still advances below.
     */
    @Override
    public void onHelpNext(boolean shouldSkip) {

        if (shouldSkip) {
            PrefUtils.putBoolean2("pref_key_is_help_skip_show_curriculum", true, this);

            if (PrefUtils.getBoolean2("pref_key_is_help_show_curriculum", true, RoboCurriculumActivity.this)) {
                PrefUtils.putBoolean2("pref_key_is_help_show_curriculum", false, this);
            }
        }

        // When AppUtils.isOnline is false, the step after the revision list jumps by two and skips
        // saved lectures: 4 goes to 6.
        if (helpStep == HELP_REVISION_LIST && !AppUtils.isOnline(this))
            helpStep += 2;
        else
            helpStep++;

        // Steps 1 to 7 show another overlay; helpStep never reaches 0 because it only rises from
        // 1.
        if (helpStep != 0 && helpStep <= HELP_SUBJECTS) {
            showHelp();
        }

        // Step 8 hands control to the CourseStructure fragment's own overlay. Further calls raise
        // helpStep past 8 and show nothing until the help icon resets it.
        if (helpStep == HELP_SUBJECTS + 1) {
            FragmentManager fm = getFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.course_structure_fragment);
            if (fragment != null && fragment instanceof CourseStructure) {
                ((CourseStructure) fragment).showHelpOverlay();
            }
        }
    }


    /**
     * Called by the course-structure fragment to switch fragment2 between the chapter test and
     * course tab views.
     */
    @Override
    public void openScreen(ListScreen screen) {
        showTabFragment(screen);

    }

    /**
     * Records a module's new download state in the cached chapter tree, then asks the
     * CourseStructure fragment to redraw that module.
     */
    @Override
    public void onItemChanged(final int downloadState, final String moduleCode) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                // With no stored chapter code, nothing is updated, but onPostExecute still
                // refreshes the fragment.
                String SelectedTopicCode = PrefUtils.getString2("pref_key_selected_chapter_code", "", RoboCurriculumActivity.this);

                if (!TextUtils.isEmpty(SelectedTopicCode)) {
                    for (int i = 0; i < CourseData.getInstance(RoboCurriculumActivity.this).getChapters().size(); i++) {

                        ChapterInfo chapterInfo = CourseData.getInstance(RoboCurriculumActivity.this).getChapters().get(i);

                        // Chapter codes match ignoring case, and the scan continues through later
                        // chapters if the module is not found in a matching one.
                        if (chapterInfo.getChapterCode() .equalsIgnoreCase(SelectedTopicCode)){

                            // A chapter with topics is searched only through its topics, never its
                            // own module list, and a topic with subtopics only through its
                            // subtopics, never its own modules. The first case-insensitive module
                            // code match is updated and the search stops.
                            if (chapterInfo.getTopicVoCol() != null && chapterInfo.getTopicVoCol().size() > 0) {

                                /**
                                 * Loop for Accessing All Topic
                                 */
                                for (Topic topic : chapterInfo.getTopicVoCol()) {
                                    if (topic.getSubTopicVoCol() != null && topic.getSubTopicVoCol().size() > 0) {
                                        /**
                                         * Loop for Accessing All Subtopic of Topic
                                         */
                                        for (SubTopic subTopic : topic.getSubTopicVoCol()) {
                                            if (subTopic.getModuleVoCol() != null && subTopic.getModuleVoCol().size() > 0) {
                                                /**
                                                 * Loop for Getting CourseModule From Subtopic Class
                                                 */
                                                for (CourseModule courseModule : subTopic.getModuleVoCol()) {
                                                    if (courseModule.getModuleCode().equalsIgnoreCase(moduleCode)) {
                                                        // The shared CourseData objects are changed on the
                                                        // worker thread; the redraw happens afterwards on
                                                        // the main thread.
                                                        courseModule.setVideoDownloadState(downloadState);
                                                        return null;
                                                    }
                                                }
                                            }
                                        }


                                    } else if (topic.getModuleVoCol() != null && topic.getModuleVoCol().size() != 0) {
                                        /**
                                         * Loop for Getting CourseModule From Topic Class
                                         */
                                        for (CourseModule courseModule : topic.getModuleVoCol()) {
                                            if (courseModule.getModuleCode().equalsIgnoreCase(moduleCode)) {
                                                courseModule.setVideoDownloadState(downloadState);
                                                return null;
                                            }
                                        }
                                    }
                                }


                            } else if (chapterInfo.getModuleVoCol() != null && chapterInfo.getModuleVoCol().size() > 0) {
                                /**
                                 *  Loop for Getting CourseModule From Chapter Class
                                 */
                                for (CourseModule module : chapterInfo.getModuleVoCol()) {
                                    if (module.getModuleCode().equalsIgnoreCase(moduleCode)) {
                                        module.setVideoDownloadState(downloadState);
                                        return null;
                                    }
                                }
                            }
                        }

                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Integer index) {
                // The cast expects course_structure_fragment to hold a CourseStructure; a null
                // lookup skips the redraw.
                FragmentManager fm = getFragmentManager();
                CourseStructure fragment = (CourseStructure) fm.findFragmentById(R.id.course_structure_fragment);
                if (fragment != null) {
                    fragment.refreshDownloadStates(downloadState, moduleCode);

                }
            }
        }.execute();

    }

    /**
     * Walks the tree the same way as onItemChanged, but marks a matching module completed, and the
     * fragment redraws by module code alone.
     */
    @Override
    public void onError(final String moduleCode) {

        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                String SelectedTopicCode = PrefUtils.getString2("pref_key_selected_chapter_code", "", RoboCurriculumActivity.this);

                if (!TextUtils.isEmpty(SelectedTopicCode)) {
                    for (int i = 0; i < CourseData.getInstance(RoboCurriculumActivity.this).getChapters().size(); i++) {

                        ChapterInfo chapterInfo = CourseData.getInstance(RoboCurriculumActivity.this).getChapters().get(i);

                        if (chapterInfo.getChapterCode().equalsIgnoreCase(SelectedTopicCode)){

                            if (chapterInfo.getTopicVoCol() != null && chapterInfo.getTopicVoCol().size() > 0) {

                                /**
                                 * Loop for Accessing All Topic
                                 */
                                for (Topic topic : chapterInfo.getTopicVoCol()) {
                                    if (topic.getSubTopicVoCol() != null && topic.getSubTopicVoCol().size() > 0) {
                                        /**
                                         * Loop for Accessing All Subtopic of Topic
                                         */
                                        for (SubTopic subTopic : topic.getSubTopicVoCol()) {
                                            if (subTopic.getModuleVoCol() != null && subTopic.getModuleVoCol().size() > 0) {
                                                /**
                                                 * Loop for Getting CourseModule From Subtopic Class
                                                 */
                                                for (CourseModule courseModule : subTopic.getModuleVoCol()) {
                                                    if (courseModule.getModuleCode().equalsIgnoreCase(moduleCode)) {
                                                        courseModule.setIsCompleted(true);
                                                        return null;
                                                    }
                                                }
                                            }
                                        }


                                    } else if (topic.getModuleVoCol() != null && topic.getModuleVoCol().size() != 0) {
                                        /**
                                         * Loop for Getting CourseModule From Topic Class
                                         */
                                        for (CourseModule courseModule : topic.getModuleVoCol()) {
                                            if (courseModule.getModuleCode().equalsIgnoreCase(moduleCode)) {
                                                courseModule.setIsCompleted(true);
                                                return null;
                                            }
                                        }
                                    }
                                }


                            } else if (chapterInfo.getModuleVoCol() != null && chapterInfo.getModuleVoCol().size() > 0) {
                                /**
                                 *  Loop for Getting CourseModule From Chapter Class
                                 */
                                for (CourseModule module : chapterInfo.getModuleVoCol()) {
                                    if (module.getModuleCode().equalsIgnoreCase(moduleCode)) {
                                        module.setIsCompleted(true);
                                        return null;
                                    }
                                }
                            }
                        }

                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Integer index) {
                FragmentManager fm = getFragmentManager();
                CourseStructure fragment = (CourseStructure) fm.findFragmentById(R.id.course_structure_fragment);
                if (fragment != null) {
                    fragment.refreshDownloadStatesByCode(moduleCode);

                }
            }
        }.execute();
    }

    /**
     * Ending the walkthrough turns off automatic help for later visits.
     */
    @Override
    public void onHelpFinished() {
        PrefUtils.putBoolean2("pref_key_is_help_show_curriculum", false, RoboCurriculumActivity.this);
    }

    /**
     * Sets the position result first so it is in place when the transition finishes the activity.
     */
    @Override
    public void finishAfterTransition() {
        saveSelectedPosition();

        super.finishAfterTransition();
    }


    /**
     * Switches the screen to another subject. A preference flag guards it, so further taps are
     * ignored until the flag is cleared again.
     */
    @Override
    public void onSubjectTabClicked(View view, int position) {
        // CurriculumLoadTask clears this flag only in its revision, saved-video and community
        // branches; its course, test and notes branch leaves it set.
        if (!PrefUtils.getBoolean2("pref_key_subject_tab_click", false, RoboCurriculumActivity.this)) {

            PrefUtils.putBoolean2("pref_key_subject_tab_click", true, RoboCurriculumActivity.this);
            // Clearing the chapter code makes onItemChanged and onError skip their tree search
            // until a chapter code is stored again.
            PrefUtils.putString2("pref_key_selected_chapter_code", "", RoboCurriculumActivity.this);
            clearFragments();
            subjectAdapter.setSelectedIndex(position);
            subjectRecyclerView.smoothScrollToPosition(position);
            mSubjectColor = subjectList.get(position).getSubjectTextColor();
            mPercentage = subjectList.get(position).getPercentage();
            // Writing the new color into subjectSample makes revealAnimation and the status bar
            // below use the chosen subject's color.
            subjectSample.setColor(mSubjectColor);
            animationIcon.setTransitionName(subjectList.get(position).getSubjectCode());

            try {
                // If the color fails to parse, the icon falls back to a fixed glyph in the default
                // blue.
                AppUtils.styleTextView(this, animationIcon, subjectList.get(position).getSubjectIconText(), Color.parseColor(subjectSample.getColor().replaceAll("\\s", "")), 0, -1);
            } catch (Exception ex) {
                AppUtils.styleTextView(this, animationIcon, "±", Color.parseColor("#478fcc"), 0, -1);
            }

            mSharedElementCallback.setSharedElements(animationIcon);
            revealAnimation();

            Window window = getWindow();

            try {
                window.setStatusBarColor(Color.parseColor(subjectSample.getColor().replaceAll("\\s", "")));
            } catch (Exception ex) {
                window.setStatusBarColor(Color.parseColor("#478fcc"));
            }

            // Reloads chapters for the subject code held in preferences; the task's onPostExecute
            // refreshes the visible tab.
            mTask = new CurriculumLoadTask();
            mTask.execute();
        }
    }

    /**
     * Handles two request codes: 1887, whose extras carry player state for the tab that is
     * selected, and SYNC_ACTIVITY_RESULT, which recounts pending syncs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1887) {


            FragmentManager fm;
            Fragment crsFrg;
            Fragment fragment;
            FragmentTransaction transaction;
            // The container defaults to revision_fragment; only the course and saved-video
            // branches change it.
            int container = R.id.revision_fragment;

            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, data and its extras must be present, since they are read without
                // null checks.
                Bundle extras = data.getExtras();

                boolean isResumeVideo = extras.getBoolean("isResumeVideo");
                long resumePosition = extras.getLong("resumePosition");
                int resumeWindow = extras.getInt("resumeWindow");
                String videoCode = extras.getString("url");
                boolean isRevisionAdded = extras.getBoolean("isRevisionAdded");
                ArrayList jsonObjectArrayList = data.getExtras()
                        .getParcelableArrayList("vnotedata");
                long currentStatus = extras.getLong("currentStatus");
                long totalDuration = extras.getLong("totalDuration");
                boolean isOnline = extras.getBoolean("isOnline");
                String videoSpeed = extras.getString("videospeed");
                String subtitlepath = extras.getString("subtitlepath");
                // The selected tab in CourseData picks the target. An existing fragment of the
                // expected type is updated in place; otherwise a new one is queued in its
                // container. Any other tab returns without committing.
                if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.COURSE_STRUCTURE) {

                    fm = getFragmentManager();
                    transaction = fm.beginTransaction();
                    container = R.id.fragment2;

                    crsFrg = fm.findFragmentById(R.id.fragment2);
                    // setupPlayer receives the resume flag, position and window, the notes list,
                    // the revision flag, progress, duration, online flag, speed and subtitle path
                    // read above.
                    if (crsFrg != null && crsFrg instanceof CourseStructureTab) {
                        ((CourseStructureTab) crsFrg).setupPlayer(videoCode, isResumeVideo, resumePosition, resumeWindow, jsonObjectArrayList, isRevisionAdded, currentStatus, totalDuration, isOnline, videoSpeed, subtitlepath);
                    } else {
                        fragment = new CourseStructureTab();
                        transaction.replace(container, fragment);
                    }
                } else if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.REVISION_LIST) {

                    fm = getFragmentManager();
                    transaction = fm.beginTransaction();

                    // After RESULT_OK, the revision list reloads with its second argument true and
                    // the returned totalDuration; after a cancel, those arguments are false and 0.
                    crsFrg = fm.findFragmentById(R.id.revision_fragment);
                    if (crsFrg != null && crsFrg instanceof RevisionListFragment) {
                        ((RevisionListFragment) crsFrg).loadRevisionList(true, true, totalDuration);
                    } else {
                        fragment = new RevisionListFragment();
                        transaction.replace(container, fragment);
                    }
                } else if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.SAVEDVIDEO_LIST) {

                    fm = getFragmentManager();
                    transaction = fm.beginTransaction();
                    container = R.id.saved_video_fragment;

                    // Saved videos refresh with true and the returned totalDuration after
                    // RESULT_OK, and with false and 0 after a cancel.
                    crsFrg = fm.findFragmentById(R.id.saved_video_fragment);
                    if (crsFrg != null && crsFrg instanceof SavedVideoFragment) {
                        ((SavedVideoFragment) crsFrg).refreshList(true, totalDuration);
                    } else {
                        fragment = new SavedVideoFragment();
                        transaction.replace(container, fragment);
                    }
                } else {
                    return;
                }


            } else if (resultCode == Activity.RESULT_CANCELED) {

                // A cancel only touches the revision and saved-video tabs; course-structure
                // results are ignored here.
                if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.REVISION_LIST) {


                    fm = getFragmentManager();
                    transaction = fm.beginTransaction();

                    crsFrg = fm.findFragmentById(R.id.revision_fragment);
                    if (crsFrg != null && crsFrg instanceof RevisionListFragment) {
                        ((RevisionListFragment) crsFrg).loadRevisionList(true, false, 0);
                    } else {
                        fragment = new RevisionListFragment();
                        transaction.replace(container, fragment);
                    }
                } else if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.SAVEDVIDEO_LIST) {

                    fm = getFragmentManager();
                    transaction = fm.beginTransaction();
                    container = R.id.saved_video_fragment;

                    crsFrg = fm.findFragmentById(R.id.saved_video_fragment);
                    if (crsFrg != null && crsFrg instanceof SavedVideoFragment) {
                        ((SavedVideoFragment) crsFrg).refreshList(false, 0);
                    } else {
                        fragment = new SavedVideoFragment();
                        transaction.replace(container, fragment);
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
            // Every path that reaches this commit has assigned transaction; when an existing
            // fragment was updated in place, the transaction is empty.
            transaction.commit();
        } else if (requestCode == SYNC_ACTIVITY_RESULT) {
            syncUserData();
        }
    }


    /**
     * Sets the position result, starts the exit transition, then clears fragment2.
     * finishAfterTransition sets the same result a second time.
     */
    @Override
    public void onBackPressed() {
        saveSelectedPosition();
        finishAfterTransition();
        clearFragments();
    }

    /**
     * Each tab tap first sets the subject strip's visibility, then returns early if that tab is
     * already selected, so a repeated tap changes nothing else.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == courseTab) {
            subjectRecyclerView.setVisibility(View.VISIBLE);
            if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.COURSE_STRUCTURE)
                return;

            // Switching to the course tab forgets the selected module code.
            PrefUtils.putString2("pref_key_selected_module_code", "", RoboCurriculumActivity.this);
            CourseData.getInstance(RoboCurriculumActivity.this).setSelectedTab(ListScreen.COURSE_STRUCTURE);
            clearFragments();
            // Course, test and notes all use curriculum_fragments_container. After fragment2 is
            // cleared, the registered listener is asked to redraw with the subject color and
            // percentage.
            getRefreshListener().refresh(mSubjectColor, mPercentage);
            selectTab(courseText);
            deselectTab(testText);
            deselectTab(notesText);
            deselectTab(revisionText);
            deselectTab(downloadsText);
            deselectTab(communityText);
            curriculumFragmentsContainer.setVisibility(View.VISIBLE);
            revisionFragmentContainer.setVisibility(View.GONE);
            savedVideoFragmentContainer.setVisibility(View.GONE);
            communityFragmentContainer.setVisibility(View.GONE);
        } else if (view == testTab) {
            subjectRecyclerView.setVisibility(View.VISIBLE);
            if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.CHAPTER_TEST)
                return;

            CourseData.getInstance(RoboCurriculumActivity.this).setSelectedTab(ListScreen.CHAPTER_TEST);
            clearFragments();
            getRefreshListener().refresh(mSubjectColor, mPercentage);
            deselectTab(courseText);
            selectTab(testText);
            deselectTab(notesText);
            deselectTab(revisionText);
            deselectTab(downloadsText);
            deselectTab(communityText);
            curriculumFragmentsContainer.setVisibility(View.VISIBLE);
            revisionFragmentContainer.setVisibility(View.GONE);
            savedVideoFragmentContainer.setVisibility(View.GONE);
            communityFragmentContainer.setVisibility(View.GONE);
        } else if (view == revisionTab) {
            subjectRecyclerView.setVisibility(View.VISIBLE);
            if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.REVISION_LIST)
                return;


            CourseData.getInstance(RoboCurriculumActivity.this).setSelectedTab(ListScreen.REVISION_LIST);
            clearFragments();
            selectTab(revisionText);
            deselectTab(courseText);
            deselectTab(testText);
            deselectTab(notesText);
            deselectTab(downloadsText);
            deselectTab(communityText);

            showRevisionFragment();
            curriculumFragmentsContainer.setVisibility(View.GONE);
            revisionFragmentContainer.setVisibility(View.VISIBLE);
            savedVideoFragmentContainer.setVisibility(View.GONE);
            communityFragmentContainer.setVisibility(View.GONE);

        } else if (view == notesTab) {
            // The notes tab alone hides the subject strip, and it resets "bookOpen" before the
            // early-return check, so both happen on every tap.
            subjectRecyclerView.setVisibility(View.GONE);
            PrefUtils.putBoolean2("bookOpen", false, RoboCurriculumActivity.this);
            if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.NOTES_PAPER_SETS)
                return;
            CourseData.getInstance(RoboCurriculumActivity.this).setSelectedTab(ListScreen.NOTES_PAPER_SETS);
            clearFragments();
            getRefreshListener().refresh(mSubjectColor, mPercentage);
            deselectTab(courseText);
            deselectTab(testText);
            deselectTab(revisionText);
            selectTab(notesText);
            deselectTab(downloadsText);
            deselectTab(communityText);
            curriculumFragmentsContainer.setVisibility(View.VISIBLE);
            revisionFragmentContainer.setVisibility(View.GONE);
            savedVideoFragmentContainer.setVisibility(View.GONE);
            communityFragmentContainer.setVisibility(View.GONE);
        } else if (view == downloadsTab) {
            subjectRecyclerView.setVisibility(View.VISIBLE);
            if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.SAVEDVIDEO_LIST)
                return;

            CourseData.getInstance(RoboCurriculumActivity.this).setSelectedTab(ListScreen.SAVEDVIDEO_LIST);
            clearFragments();

            selectTab(downloadsText);
            deselectTab(courseText);
            deselectTab(testText);
            deselectTab(notesText);
            deselectTab(revisionText);
            deselectTab(communityText);

            showSavedVideoFragment();
            curriculumFragmentsContainer.setVisibility(View.GONE);
            revisionFragmentContainer.setVisibility(View.GONE);
            savedVideoFragmentContainer.setVisibility(View.VISIBLE);
            communityFragmentContainer.setVisibility(View.GONE);

        } else if (view == communityTab) {
            subjectRecyclerView.setVisibility(View.VISIBLE);
            if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.COMMUNITY_LIST)
                return;

            CourseData.getInstance(RoboCurriculumActivity.this).setSelectedTab(ListScreen.COMMUNITY_LIST);
            clearFragments();
            selectTab(communityText);
            deselectTab(downloadsText);
            deselectTab(courseText);
            deselectTab(testText);
            deselectTab(notesText);
            deselectTab(revisionText);
            showCommunityFragment();
            communityFragmentContainer.setVisibility(View.VISIBLE);
            curriculumFragmentsContainer.setVisibility(View.GONE);
            revisionFragmentContainer.setVisibility(View.GONE);
            savedVideoFragmentContainer.setVisibility(View.GONE);


        } else if (view == dynamicTestButton) {
            // Debug builds open TestomaniaWelcomeActivity and store TESTOMANIA as the test type.
            // Release builds store NORMAL and need a network to fetch an auth token before opening
            // the test in a WebViewActivity.
            if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                Intent intent = new Intent(RoboCurriculumActivity.this, TestomaniaWelcomeActivity.class);
                startActivity(intent);
                PrefUtils.putString2("pref_key_test_type", TestMode.TESTOMANIA.toString(), RoboCurriculumActivity.this);
            } else {
                PrefUtils.putString2("pref_key_test_type", TestMode.NORMAL.toString(), RoboCurriculumActivity.this);
                if (AppUtils.isNetworkConnected(RoboCurriculumActivity.this)) {

                    // The stored user name and password are sent to obtain a token; onSuccess then
                    // reads the token back from preferences.
                    String uuid = PrefUtils.getString2("pref_key_user_name", "", this);
                    String pwd = PrefUtils.getString2("pref_key_user_password", "", this);

                    ServiceController.getInstance(this).
                            createService().requestAuthToken(uuid, pwd, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {
                            Intent intent = new Intent(RoboCurriculumActivity.this, WebViewActivity.class);
                            String token = PrefUtils.getString2("pref_key_user_token", "", RoboCurriculumActivity.this);
                            // The local named productCode holds the course code and courseCode
                            // holds the product code, each replaced by "0" when empty. The URL
                            // template is filled in the order token, productCode, courseCode.
                            String productCode = AppUtils.getCourseCode(RoboCurriculumActivity.this).isEmpty() ? "0" : AppUtils.getCourseCode(RoboCurriculumActivity.this);
                            String courseCode = !AppUtils.getProductCode(RoboCurriculumActivity.this).isEmpty() ? AppUtils.getProductCode(RoboCurriculumActivity.this) : "0";
                            String url = PrefUtils.getString2("pref_dynamic_test_url", RoboCurriculumActivity.this.getResources().getString(R.string.dynamic_test_url), RoboCurriculumActivity.this);
                            intent.putExtra("url", String.format(url, token, productCode, courseCode));
                            intent.putExtra("isbackEnabled", false);
                            intent.putExtra("statusbartype", "D");
                            intent.putExtra("showLoader", true);
                            intent.putExtra("showHeader", "");
                            RoboCurriculumActivity.this.startActivity(intent);
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo) {
                            // On failure, the text in requestInfo.getUrl() is shown as a toast
                            // when it is non-empty.
                            if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
                                AppUtils.showToast(RoboCurriculumActivity.this, requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }
                    });

                } else {

                    AppUtils.showToast(RoboCurriculumActivity.this, this.getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        } else if (view == helpText) {
            // Restarts the walkthrough at the first step, regardless of the stored help
            // preference.
            helpStep = HELP_SYNC;
            showHelp();
        } else if (view == coinButton) {
            showRewardPopup();
        }

    }

    /**
     * initViews must run before setClickListeners, applyFonts and syncUserData, which use the
     * views it binds; the shared-element setup comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the resource flag enables it, CrashHandler becomes the default handler for uncaught
        // exceptions on every thread.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setContentView(R.layout.activity_robo_curriculum);

        initViews();
        configureWindow();
        setClickListeners();
        applyFonts();

        syncUserData();

        analyticsParams.put("RoboCurriculam", "View RoboCurriculam Page from - " + new SimpleDateFormat("dd-MM-yyy hh:mm aa").format(new Date()));

        setupEnterTransition();
    }

    /**
     * Closes any shared progress dialog left by the sync flow or CurriculumLoadTask before the
     * activity goes away.
     */
    @Override
    protected void onDestroy() {
        AppUtils.dismissProgressDialog();
        if (coinButton != null && coinButton.getContext() == this)
            coinButton = null;
        super.onDestroy();
    }


    /**
     * For request 1002, the feature slideshow is shown when the loop reaches the last permission,
     * with 5 as its second argument. It shows once per callback, whatever the grant results; a
     * null or empty permission array shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1002: {
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (i == permissions.length - 1) {
                            String[] features = getResources().getStringArray(R.array.feature_list_messages);
                            SlideShowDialog slideShowDialog = new SlideShowDialog(this, R.style.CustomDialogTheme);
                            slideShowDialog.setupSlides(features, 5);
                            slideShowDialog.show();
                        }
                    }
                }
            }
            break;

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Two one-shot preference flags are reset before they are acted on: a screen refresh reloads
     * all chapters, and otherwise a chapter refresh redraws download states with an empty code. At
     * most one of the two runs per resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (PrefUtils.getBoolean2("pref_key_refresh_screen", false, RoboCurriculumActivity.this)) {
            PrefUtils.putBoolean2("pref_key_refresh_screen", false, RoboCurriculumActivity.this);
            mTask = new CurriculumLoadTask();
            mTask.execute();
        } else if (PrefUtils.getBoolean2("pref_key_refresh_chapter", false, RoboCurriculumActivity.this)) {
            PrefUtils.putBoolean2("pref_key_refresh_chapter", false, RoboCurriculumActivity.this);

            FragmentManager fm = getFragmentManager();
            CourseStructure fragment = (CourseStructure) fm.findFragmentById(R.id.course_structure_fragment);
            if (fragment != null) {
                fragment.refreshDownloadStatesByCode("");

            }
        }

        // Every resume passes the chapter code from the intent to CourseStructure; any exception
        // here, including a failed cast, is ignored.
        try {
            FragmentManager fm = getFragmentManager();
            CourseStructure fragment = (CourseStructure) fm.findFragmentById(R.id.course_structure_fragment);
            if (fragment != null) {
                fragment.setDefaultChapterCode(selectedChapterCode);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Implemented by whatever registers through setRefreshListener; it receives the subject color
     * string and the subject's completion percentage.
     */
    public interface FragmentRefreshListener {
        public void refresh(String color, float percentage);
    }

    /**
     * Loads the chapter list for the current user and the stored subject code into CourseData
     * behind a progress dialog, then re-highlights the selected tab and refreshes its fragment.
     */
    private class CurriculumLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboCurriculumActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String dbname = AppUtils.getDbName(RoboCurriculumActivity.this);
            // The new chapter list replaces the one in CourseData, which onItemChanged and onError
            // search.
            CourseData.getInstance(RoboCurriculumActivity.this).setChapters(DatabaseController.getInstance(RoboCurriculumActivity.this).getDatabase(dbname, false).
                    getChapterList(AppUtils.getUserCode(RoboCurriculumActivity.this), PrefUtils.getString2("pref_key_course_structure_subject_code", "", RoboCurriculumActivity.this)));

            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);

            AppUtils.dismissProgressDialog();
            // The revision, saved-video and community branches clear the subject-tab click flag
            // and reload their fragment's list directly.
            if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.REVISION_LIST) {

                PrefUtils.putBoolean2("pref_key_subject_tab_click", false, RoboCurriculumActivity.this);
                deselectTab(courseText);
                deselectTab(testText);
                deselectTab(notesText);
                deselectTab(downloadsText);
                deselectTab(communityText);
                selectTab(revisionText);

                FragmentManager fm = getFragmentManager();
                RevisionListFragment fragment = (RevisionListFragment) fm.findFragmentById(R.id.revision_fragment);
                if (fragment != null) {
                    fragment.loadRevisionList(true, false, 0);
                }
            } else if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.SAVEDVIDEO_LIST) {
                PrefUtils.putBoolean2("pref_key_subject_tab_click", false, RoboCurriculumActivity.this);
                selectTab(downloadsText);
                deselectTab(courseText);
                deselectTab(testText);
                deselectTab(notesText);
                deselectTab(revisionText);
                deselectTab(communityText);
                FragmentManager fm = getFragmentManager();
                SavedVideoFragment fragment = (SavedVideoFragment) fm.findFragmentById(R.id.saved_video_fragment);
                if (fragment != null) {
                    fragment.refreshList(true, 0);
                }
            } else if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.COMMUNITY_LIST) {
                PrefUtils.putBoolean2("pref_key_subject_tab_click", false, RoboCurriculumActivity.this);
                selectTab(communityText);
                deselectTab(courseText);
                deselectTab(testText);
                deselectTab(downloadsText);
                deselectTab(notesText);
                deselectTab(revisionText);
                FragmentManager fm = getFragmentManager();
                CommunityFragment fragment = (CommunityFragment) fm.findFragmentById(R.id.community_page_fragment);
                if (fragment != null) {
                    fragment.refreshMessages(true, 0);
                }
            } else {
                // Course structure highlights the course label and forgets the module code; any
                // other tab here, notes included, highlights the test label. The listener then
                // redraws the curriculum container.
                if (CourseData.getInstance(RoboCurriculumActivity.this).getSelectedTab() == ListScreen.COURSE_STRUCTURE) {
                    selectTab(courseText);
                    deselectTab(testText);
                    deselectTab(notesText);
                    deselectTab(revisionText);
                    deselectTab(downloadsText);
                    deselectTab(communityText);
                    PrefUtils.putString2("pref_key_selected_module_code", "", RoboCurriculumActivity.this);
                } else {
                    deselectTab(courseText);
                    selectTab(testText);
                    deselectTab(notesText);
                    deselectTab(revisionText);
                    deselectTab(downloadsText);
                    deselectTab(communityText);
                }

                getRefreshListener().refresh(mSubjectColor, mPercentage);
                PrefUtils.putBoolean2("isVideoAccessServiceCalled", false, RoboCurriculumActivity.this);
            }
        }
    }
}

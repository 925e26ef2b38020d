/*
 * Shows one page per subject in a ViewPager under a subject tab strip, with a row of section tabs
 * (course structure, chapter tests, revision list, saved videos, community) that decides which
 * fragment type fills every page. onCreate binds the views, sets up the shared-element and
 * circular-reveal transitions, and after a 600 ms delay runs SubjectLoadTask, which builds the
 * adapter and tab tags. setupSubjectTabs then selects the remembered subject and starts
 * CourseStructureRefreshTask, which loads chapters into the CourseData singleton and refreshes the
 * current page. The selected section lives in CourseData and the selected subject in preferences,
 * which the tasks and onResume read back. Sync results return through ResultListener to
 * SyncSettingTask, and a seven-step help overlay advances through helpStep and the
 * HelpScreenCallback methods.
 */
package com.quanenia.robomateplus;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.SynchronizeActivity;
import com.quanenia.roboassessment.testomania.TestomaniaWelcomeActivity;
import com.quanenia.robomateplus.learning.fragments.CourseStructure;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.chaptertest.CommunityFragment;
import app.chaptertest.RevisionListFragment;
import app.chaptertest.SavedVideoFragment;
import app.data.CourseData;
import app.data.DatabaseController;
import app.data.ServiceController;
import app.model.SubjectInfo;
import app.sync.ContentSyncHandler;
import app.ui.CrashHandler;
import app.ui.SharedElementHelper;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.ListScreen;
import app.util.PreferenceHelper;
import app.util.TestMode;

import java.util.ArrayList;
import java.util.List;

import lorritra.helpscreen.HelpScreenCallback;

/**
 * Handles clicks for the section tabs, back, help and test buttons itself; help-overlay actions
 * arrive through HelpScreenCallback and sync request results through ResultListener, where the two
 * sync endpoints are told apart by RequestInfo.getBody().
 */
public class CourseStructureFragmentContainer extends AppCompatActivity implements View.OnClickListener,HelpScreenCallback,ResultListener {

    LinearLayout savedVideoContainer;
    LinearLayout revisionContainer;
    /**
     * Subjects for the current user, filled by SubjectLoadTask on a worker thread and read in its
     * onPostExecute; index i is both the page index and the tab index, so the list order fixes the
     * tab order.
     */
    ArrayList<app.model3.SubjectInfo> subjects;
    private ViewPager mViewPager;
    private TabLayout mTabLayoutSubject;
    /**
     * Parsed from the fourth field of the selected tab's tag and passed, with
     * mSubjectProgressColor, to CourseStructure.setSubjectData when CourseStructureRefreshTask
     * finishes.
     */
    private float mSubjectPercentage;
    private String mSubjectProgressColor;
    /**
     * Current help-overlay step, starting at 1 (HELP_SYNC); onHelpNext increments it, the help
     * button resets it to 1, and showHelpOverlay picks its target from this value.
     */
    int helpStep=1;
    Button dynamicTestButton;
    /**
     * Request code for SynchronizeActivity; when that activity returns, onActivityResult re-runs
     * refreshSyncStatus whatever the result code.
     */
    private static final int SYNC_ACTIVITY_RESULT = 1001;
    RelativeLayout syncContainer;
    RelativeLayout headerContainer;
    RelativeLayout revealShowContainer;
    LinearLayout tabContainer;
    LinearLayout courseContainer;
    LinearLayout chapterTestContainer;
    LinearLayout revealShow;
    /**
     * Subject read from the "sample" intent extra. Its color drives the status bar and the reveal
     * and container backgrounds; setupSubjectTabs and applySubjectTab overwrite its color and name
     * with the selected tab's values, so later color reads follow the current subject.
     */
    SubjectInfo sampleInfo;
    TextView typeTitle;
    TextView courseTab;
    TextView courseTitle;
    TextView testTab;
    TextView revisionTitle;
    TextView savedVideoIcon;
    TextView savedVideoTitle;
    TextView chapterTestTitle;
    TextView backButton;
    TextView revisionTab;
    TextView helpButton;
    TextView animationIcon;
    TextView syncCount;
    TextView syncText;
    /**
     * Index of the selected subject tab. SubjectLoadTask sets it to the index of the saved subject
     * code, applySubjectTab sets it on each user selection, and setupSubjectTabs selects this
     * index when the pager is rebuilt, so a section change keeps the same subject.
     */
    private int mSelectedSubjectTabPosition = 0;
    /**
     * Enter shared-element callback; applySubjectTab hands it the retitled animationIcon each time
     * the subject changes.
     */
    SharedElementHelper sharedElementCallback;
    /**
     * Chapter code from the "selectedChapterCode" intent extra, passed unchanged to
     * CourseStructure.setSubjectData after each refresh.
     */
    private String selectedChapterCode;
    private LinearLayout mCommunityPageContainer;
    private TextView mIconCommunityPage;
    private TextView mCommunityText;
    private Dialog mDialog;
    /**
     * At most one chapter refresh is kept here. Each restart cancels a running task and dismisses
     * the progress dialog before starting a new one, because a cancelled AsyncTask never reaches
     * onPostExecute, where the dialog would otherwise be dismissed.
     */
    private CourseStructureRefreshTask mTask;

    /**
     * Help steps in the order they are shown, 1 to 7; onHelpNext hands off to the page's own
     * overlay when helpStep reaches HELP_COMMUNITY_PAGE + 1, that is 8.
     */
    private int HELP_SYNC=1;
    private int HELP_SUBJECTS=2;
    private int HELP_COURSE_STRUCTURE=3;
    private int HELP_TEST=4;
    private int HELP_REVISION_LIST=5;
    private int HELP_SAVEDVIDEO_LIST=6;
    private int HELP_COMMUNITY_PAGE=7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Installed only when the resource flag is set; Thread.setDefaultUncaughtExceptionHandler
        // applies to every thread of the process, not just to this activity.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        setContentView(R.layout.course_structure_fragment_container);
        // initViews must come first: it binds every view and reads sampleInfo from the intent, and
        // setupWindow, setTabClickListeners, refreshSyncStatus and the delayed subject load all
        // depend on that.
        initViews();
        setupTransitions();
        setupWindow();
        setTabClickListeners();
        loadSubjectsDelayed();
        applyButtonFont();
        refreshSyncStatus();
    }
    private void loadSubjectsDelayed() {
        // The runnable is posted to the UI thread and starts SubjectLoadTask after 600 ms. onClick
        // calls this method again after a section change, so each call builds a fresh adapter with
        // the fragment type of the newly selected section.
        headerContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                new SubjectLoadTask().execute();
            }
        }, 600);
    }
    private void setupTransitions() {
        // Setup shared element transition
        sharedElementCallback = new SharedElementHelper();
        // Registered in onCreate so that it is in place before the enter shared-element transition
        // begins.
        setEnterSharedElementCallback(sharedElementCallback);

        setupSharedElementTransition();
        setupReturnTransition();
    }
    private void applyButtonFont() {
        AppUtils.applyTypeface(this, dynamicTestButton, getString(R.string.opensans_regular_2));
    }

    /**
     * Finds the section whose string resource equals field, ignoring case. Callers pass container
     * tags, so each container tag must equal one of these five strings or the call changes
     * nothing. For example, a course container tag that matches R.string.course_structure restyles
     * courseTab's icon, colors courseContainer and courseTitle, and copies the tag into the
     * typeTitle header.
     */
    private void highlightTab(String field) {
        TextView mTextView = null;
        if (field.equalsIgnoreCase(getResources().getString(R.string.course_structure))) {
            AppUtils.styleTextView(this, courseTab, "Ć", getResources().getColor(R.color.curriculum_tab_selected_text_color), 0, -1.0f);
            courseContainer.setBackgroundColor(getResources().getColor(R.color.curriculum_tab_selected));
            typeTitle.setText(courseContainer.getTag().toString());
            mTextView = courseTitle;
        } else if (field.equalsIgnoreCase(getResources().getString(R.string.all_test))) {
            AppUtils.styleTextView(this, testTab, "A", getResources().getColor(R.color.curriculum_tab_selected_text_color), 0, -1.0f);
            chapterTestContainer.setBackgroundColor(getResources().getColor(R.color.curriculum_tab_selected));
            typeTitle.setText(chapterTestContainer.getTag().toString());
            mTextView = chapterTestTitle;
        } else if (field.equalsIgnoreCase(getResources().getString(R.string.my_revision_list))) {
            AppUtils.styleTextView(this, revisionTab, "ż", getResources().getColor(R.color.curriculum_tab_selected_text_color), 0, -1.0f);
            revisionContainer.setBackgroundColor(getResources().getColor(R.color.curriculum_tab_selected));
            typeTitle.setText(revisionContainer.getTag().toString());
            mTextView = revisionTitle;
        } else if (field.equalsIgnoreCase(getResources().getString(R.string.help_saved_lecture_title))) {
            AppUtils.styleTextView(this, savedVideoIcon, "Ơ", getResources().getColor(R.color.curriculum_tab_selected_text_color), 0, -1.0f);
            savedVideoContainer.setBackgroundColor(getResources().getColor(R.color.curriculum_tab_selected));
            typeTitle.setText(savedVideoContainer.getTag().toString());
            mTextView = savedVideoTitle;
        }else if (field.equalsIgnoreCase(getResources().getString(R.string.community_page))) {
            AppUtils.styleTextView(this, mIconCommunityPage, "ġ", getResources().getColor(R.color.curriculum_tab_selected_text_color), 0, -1f);
            mCommunityPageContainer.setBackgroundColor(getResources().getColor(R.color.curriculum_tab_selected));
            typeTitle.setText(mCommunityPageContainer.getTag().toString());
            // Only the community branch also writes the tag into its own title view.
            mCommunityText.setText(mCommunityPageContainer.getTag().toString());
            mTextView = mCommunityText;
        } else {
            return;
        }
        // Shared last step for whichever title view the branch chose; the else branch returns
        // first, so mTextView is never null here.
        mTextView.setTextColor(getResources().getColor(R.color.curriculum_tab_selected_text_color));
    }
    
    /**
     * Reverse of highlightTab, with the same tag matching, but it leaves typeTitle alone, so the
     * header keeps the name of the last highlighted section.
     */
    private void unhighlightTab(String mTitle) {
        TextView mTextView = null;
        if (mTitle.equalsIgnoreCase(getResources().getString(R.string.course_structure))) {
            AppUtils.styleTextView(this, courseTab, "Ć", getResources().getColor(R.color.curriculum_tab_non_selected), 0, -1.0f);
            courseContainer.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
            mTextView = courseTitle;
        } else if (mTitle.equalsIgnoreCase(getResources().getString(R.string.all_test))) {
            AppUtils.styleTextView(this, testTab, "A", getResources().getColor(R.color.curriculum_tab_non_selected), 0, -1.0f);
            chapterTestContainer.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
            mTextView = chapterTestTitle;
        } else if (mTitle.equalsIgnoreCase(getResources().getString(R.string.my_revision_list))) {
            AppUtils.styleTextView(this, revisionTab, "ż", getResources().getColor(R.color.curriculum_tab_non_selected), 0, -1.0f);
            revisionContainer.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
            mTextView = revisionTitle;
        } else if (mTitle.equalsIgnoreCase(getResources().getString(R.string.help_saved_lecture_title))) {
            AppUtils.styleTextView(this, savedVideoIcon, "Ơ", getResources().getColor(R.color.curriculum_tab_non_selected), 0, -1.0f);
            savedVideoContainer.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
            mTextView = savedVideoTitle;
        }else if (mTitle.equalsIgnoreCase(getResources().getString(R.string.community_page))) {
            AppUtils.styleTextView(this, mIconCommunityPage, "ġ", getResources().getColor(R.color.curriculum_tab_non_selected), 0, -1f);
            mCommunityPageContainer.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
            mTextView = mCommunityText;
        } else {
            return;
        }
        mTextView.setTextColor(getResources().getColor(R.color.curriculum_tab_non_selected));
    }

    /**
     * Reveals reveal_show as a circle that grows from radius 0 to the larger of its width and
     * height, colored with sampleInfo's color. For a view with left 0, right 400, top 100 and
     * bottom 700, the center passed is (200, 400) and the end radius is 600.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startRevealAnimation() {

        LinearLayout mMainContainer = findViewById(R.id.reveal_show);
        Animator animator = ViewAnimationUtils.createCircularReveal(mMainContainer, (mMainContainer.getLeft() + mMainContainer.getRight()) / 2, (mMainContainer.getTop() + mMainContainer.getBottom()) / 2, 0, Math.max(mMainContainer.getWidth(), mMainContainer.getHeight()));
        try {
            // Whitespace is stripped before parsing, so "# 1a 2b 3c" becomes "#1a2b3c"; a null
            // subject or color, or a string that Color.parseColor rejects, falls through to the
            // fixed fallback color.
            mMainContainer.setBackgroundColor(Color.parseColor(sampleInfo.getColor().replaceAll("\\s", "")));
        } catch (Exception e) {
            mMainContainer.setBackgroundColor(Color.parseColor("#478fcc"));
        }
        // Duration comes from R.integer.anim_duration_long; the listener below is added after
        // start() and still receives the end event, since the animation runs over later frames.
        animator.setDuration(getResources().getInteger(R.integer.anim_duration_long));
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();//starting the animation

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator mAnimation) { }

            @Override
            public void onAnimationEnd(Animator mAnimation) {
                // When the subject has an icon, the subject tab strip stays hidden until the
                // reveal finishes; otherwise initViews shows it at once.
                tabContainer.setVisibility(View.VISIBLE);

                try {
                    revealShowContainer.setBackgroundColor(Color.parseColor(sampleInfo.getColor().replaceAll("\\s", "")));
                } catch (Exception e) {
                    revealShowContainer.setBackgroundColor(Color.parseColor("#478fcc"));
                }

            }

            @Override
            public void onAnimationCancel(Animator mAnimation) {
                //Not in use
            }

            @Override
            public void onAnimationRepeat(Animator mAnimation) {
                //Not in use
            }
        });
    }

    private void setupWindow() {

        // Phones and portrait-mode devices lock to sensor portrait and all others to sensor
        // landscape; both modes allow the 180-degree flip.
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Window mWindow = getWindow();

        // FLAG_SECURE, which blocks screenshots and display on non-secure screens, is set unless
        // the debug flag resource is true.
        if (!(getResources().getBoolean(R.bool.is_debug_enabled))) {
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        // needed for setStatusBarColor below to take effect.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        try {
            // sampleInfo is read here, so setupWindow must run after initViews; any failure,
            // including a null subject or color, uses the fallback color.
            mWindow.setStatusBarColor(Color.parseColor(sampleInfo.getColor().replaceAll("\\s", "")));
        } catch (Exception e) {
            mWindow.setStatusBarColor(Color.parseColor("#478fcc"));
        }
    }

    private void refreshSyncStatus() {
        // Reads the first four status flags; a list shorter than four skips all the preference
        // writes.
        ArrayList<Boolean> flags = new ContentSyncHandler().getStatusFlags(this);
        if (flags.size() > 3) {
            boolean activityFlag = flags.get(0);
            boolean testScoreFlag = flags.get(1);
            boolean lectureFlag = flags.get(2);
            boolean testQuestionFlag = flags.get(3);
            if (activityFlag) {
                // Each true flag stores 1 under a key scoped by user and product code; with user
                // code U1 and product code P1, the lecture flag writes
                // "U1_P1_pref_key_lecture_upload_diff".
                PreferenceHelper.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            }
            if (testScoreFlag) {
                PreferenceHelper.putInt2(String.format("%1$s_%2$s_pref_key_test_score_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            }
            if (lectureFlag) {
                PreferenceHelper.putInt2(String.format("%1$s_%2$s_pref_key_lecture_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            }
            if (testQuestionFlag) {
                PreferenceHelper.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            }
        }

        // Online, the sync configuration is requested and the badge is updated later in
        // SyncSettingTask.onPostExecute. Offline, the badge is set here from the locally pending
        // count, and a count of 0 hides it.
        if (AppUtils.isNetworkConnected(CourseStructureFragmentContainer.this)) {
            // The root URL comes from the saved preference, falling back to the string resource;
            // the user and product codes are formatted into the sync-config path.
            String url = PreferenceHelper.getString2("pref_api_root_url",
                    getResources().getString(R.string.service_url_root), this)
                    + String.format(getResources().getString(R.string.service_url_user_sync_config),
                    AppUtils.getUserCode(this), AppUtils.getProductCode(this));
            ServiceController.getInstance(this).createService().sendRequest(url,
                    ApiEndpoint.USER_GET_SYNC_SETTING, this);
        } else {
            if (AppUtils.getPendingSyncCount(this) > 0) {
                syncCount.setVisibility(View.VISIBLE);
                syncCount.setText(String.valueOf(AppUtils.getPendingSyncCount(this)));
            } else {
                syncCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called once the enter shared-element transition ends, so the moving icon disappears as the
     * reveal starts.
     */
    private void hideAnimationIcon() {
        animationIcon.setVisibility(View.GONE);
    }

    private void initViews() {
        // Every launch starts in the course structure section, whatever section the CourseData
        // singleton held before; SubjectLoadTask reads this value to choose the page type.
        CourseData.getInstance(this).setSelectedTab(ListScreen.COURSE_STRUCTURE);

        backButton = (TextView) findViewById(R.id.backbutton);
        AppUtils.styleTextView(this, backButton, "~", Color.WHITE, 0, -1.0f);
        courseTab = (TextView) findViewById(R.id.txtCourse);
        testTab = (TextView) findViewById(R.id.txtTest);
        tabContainer = (LinearLayout) findViewById(R.id.rltTabContainer);
        revisionTab = (TextView) findViewById(R.id.txtRevision);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_performance);
        mTabLayoutSubject = (TabLayout) findViewById(R.id.tabs_subjects_performance);
        dynamicTestButton = (Button) findViewById(R.id.btndynamictest);
        typeTitle = (TextView) findViewById(R.id.txtTypeTitle);
        helpButton = (TextView) findViewById(R.id.txt_help);
        courseContainer = (LinearLayout) findViewById(R.id.course_container);
        chapterTestContainer = (LinearLayout) findViewById(R.id.chapter_test_container);
        revisionContainer = (LinearLayout) findViewById(R.id.revision_container);
        courseTitle = (TextView) findViewById(R.id.txtCourseTitle);
        chapterTestTitle = (TextView) findViewById(R.id.txtChapterTestTitle);
        revisionTitle = (TextView) findViewById(R.id.txtRevisionTitle);

        savedVideoIcon = (TextView) findViewById(R.id.tv_icon_savedvideo);
        savedVideoTitle = (TextView) findViewById(R.id.tv_title_savedvideo);
        savedVideoContainer = (LinearLayout) findViewById(R.id.savedvideo_container);

        mCommunityPageContainer = (LinearLayout) findViewById(R.id.community_page_container);
        mIconCommunityPage = (TextView) findViewById(R.id.tv_icon_community_page);
        mCommunityText = (TextView) findViewById(R.id.tv_title_community_page);

        // Initial styling highlights only the course section; this relies on each container's tag
        // matching its section string.
        highlightTab(courseContainer.getTag().toString());
        unhighlightTab(chapterTestContainer.getTag().toString());
        unhighlightTab(revisionContainer.getTag().toString());
        unhighlightTab(savedVideoContainer.getTag().toString());
        unhighlightTab(mCommunityPageContainer.getTag().toString());

        syncText = (TextView) findViewById(R.id.txt_sync);
        AppUtils.styleTextView(this, syncText, "S", Color.WHITE, 0, -1.0f);

        AppUtils.styleTextView(this, helpButton, "ũ", Color.WHITE, 0, -1.0f);

        // Help shows automatically by default until a help callback stores false. syncText is
        // bound just above because step 1 (HELP_SYNC) targets it; views bound later in this method
        // are still unset when this runs.
        boolean isHelpShow = PreferenceHelper.getBoolean2("pref_key_is_help_show_curriculum", true, CourseStructureFragmentContainer.this);
        if (isHelpShow) {
            showHelpOverlay();
        }

        syncCount = (TextView) findViewById(R.id.txt_sync_count);
        syncContainer = (RelativeLayout) findViewById(R.id.sync_container);
        syncCount.setBackground(AppUtils.createOvalDrawable(getResources().getColor(R.color.performance_header_color),0,0));
        // Online, a progress dialog opens and the action-bar variant of the sync request is sent:
        // success dismisses the dialog and opens SynchronizeActivity through SyncSettingTask, and
        // failure dismisses it in onFailure. Offline, only a toast is shown.
        syncContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(CourseStructureFragmentContainer.this)) {
                    AppUtils.showProgressDialog(getString(R.string.please_wait), CourseStructureFragmentContainer.this);
                    String url = PreferenceHelper.getString2("pref_api_root_url",
                            getResources().getString(R.string.service_url_root), CourseStructureFragmentContainer.this)
                            + String.format(getResources().getString(R.string.service_url_user_sync_config),
                            AppUtils.getUserCode(CourseStructureFragmentContainer.this), AppUtils.getProductCode(CourseStructureFragmentContainer.this));

                    ServiceController.getInstance(CourseStructureFragmentContainer.this).createService().sendRequest(url,
                            ApiEndpoint.USER_GET_SYNC_SETTING_ACTIONBAR, CourseStructureFragmentContainer.this);
                }
                else {
                    AppUtils.showToast(CourseStructureFragmentContainer.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        });
        headerContainer = (RelativeLayout) findViewById(R.id.header_container);
        animationIcon = (TextView) findViewById(R.id.txtAnimationIcon);
        revealShowContainer = (RelativeLayout) findViewById(R.id.revealShowContainer);
        revealShow = (LinearLayout) findViewById(R.id.reveal_show);
        try {
            // Both extras are read in one try. If the extras are missing, the exception is logged
            // and sampleInfo and selectedChapterCode keep their earlier values, which are null on
            // first creation.
            sampleInfo = (SubjectInfo) getIntent().getExtras().getSerializable("sample");
            selectedChapterCode = getIntent().getExtras().getString("selectedChapterCode");
        } catch (Exception e) {
            Log.d("Jordan", "initialisation:  exception" + e);
        }

        // Without a subject icon there is no shared-element animation to wait for, so the tab
        // strip and background color are shown at once and reveal_show is made transparent. With
        // an icon, animationIcon gets the saved subject code as its transition name and the
        // subject name as its text.
        if (sampleInfo.getSubjectIcon() == null) {
            tabContainer.setVisibility(View.VISIBLE);
            revealShow.setBackgroundColor(Color.TRANSPARENT);
            try {
                revealShowContainer.setBackgroundColor(Color.parseColor(sampleInfo.getColor().replaceAll("\\s", "")));
            } catch (Exception e) {
                revealShowContainer.setBackgroundColor(Color.parseColor("#478fcc"));
            }
        } else {
            String SubjectCode = PreferenceHelper.getString2("pref_key_course_structure_subject_code", "", CourseStructureFragmentContainer.this);
            animationIcon.setTransitionName(SubjectCode + "");
            try {
                AppUtils.styleTextView(this, animationIcon, sampleInfo.getName(), Color.parseColor(sampleInfo.getColor().replaceAll("\\s", "")), 0, -1.0f);
            } catch (Exception e) {
                // The inner try keeps a failure of the fallback styling from escaping initViews;
                // such a failure is silently ignored.
                try {
                    AppUtils.styleTextView(this, animationIcon, sampleInfo.getName(), Color.parseColor("#478fcc"), 0, -1.0f);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Chooses the target view, title and description from helpStep and shows one overlay. It
     * passes this activity as the HelpScreenCallback, so user actions come back to onHelpNext,
     * onHelpShowChanged and onHelpFinished. The help type is 0 only for the sync step and 1 for
     * the rest; a helpStep outside 1 to 7 leaves the target null and all texts empty.
     */
    private void showHelpOverlay(){
        boolean isHelpShow = PreferenceHelper.getBoolean2("pref_key_is_help_show_curriculum", true, CourseStructureFragmentContainer.this);

        String mTitle="",mDescription="",mButtonText="";
        int mHelpType=0;
        View mTarget = null;
        if(helpStep==HELP_SYNC){
            mTarget=syncText;
            mTitle=getResources().getString(R.string.sync);
            mDescription=getResources().getString(R.string.sync_desc);
        }
        else if(helpStep==HELP_SUBJECTS){
            mTarget=mTabLayoutSubject;
            mTitle=getResources().getString(R.string.subjects);
            mDescription=getResources().getString(R.string.subjects_desc);
            mHelpType=1;
        }
        else if(helpStep==HELP_COURSE_STRUCTURE){
            mTarget=courseContainer;
            mTitle=getResources().getString(R.string.course_structure);
            mDescription=getResources().getString(R.string.course_structure_desc);
            mHelpType=1;
        }
        else if(helpStep==HELP_TEST){
            mTarget=chapterTestContainer;
            mTitle=getResources().getString(R.string.test);
            mDescription=getResources().getString(R.string.test_desc);
            mHelpType=1;
        }
        else if(helpStep==HELP_REVISION_LIST){
            mTarget=revisionContainer;
            mTitle=getResources().getString(R.string.revision_list);
            mDescription=getResources().getString(R.string.revision_list_desc);
            mHelpType=1;
        }
        else if(helpStep==HELP_SAVEDVIDEO_LIST){
            mTarget=savedVideoContainer;
            mTitle=getResources().getString(R.string.help_saved_lecture_title);
            mDescription=getResources().getString(R.string.help_saved_lecture_desc);
            mHelpType=1;
        }
        else if(helpStep==HELP_COMMUNITY_PAGE){
            mTarget=mCommunityPageContainer;
            mTitle=getResources().getString(R.string.community_page);
            mDescription=getResources().getString(R.string.help_community_page_desc);
            mHelpType=1;
        }

        // Every step uses the same "Next" label; the hand-off after the last step happens in
        // onHelpNext.
        mButtonText="Next";
        AppUtils.showHelpScreen(CourseStructureFragmentContainer.this, mTarget, mTitle, mButtonText, mDescription, false, isHelpShow, mHelpType, this, PreferenceHelper.getBoolean2("pref_key_is_help_skip_show_curriculum", false, this));
    }
    private void setTabClickListeners() {
        // Each listener here is this activity's onClick; the sync container gets its own listener
        // in initViews.
        backButton.setOnClickListener(this);
        courseContainer.setOnClickListener(this);
        chapterTestContainer.setOnClickListener(this);
        dynamicTestButton.setOnClickListener(this);
        revisionContainer.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        savedVideoContainer.setOnClickListener(this);
        mCommunityPageContainer.setOnClickListener(this);
    }

    /**
     * Returns the current pager index to the caller as the "position" extra with RESULT_OK. Both
     * onBackPressed and finishAfterTransition call it before finishing, so either exit path
     * carries the result.
     */
    private void setResultPosition() {
        int position2 = mViewPager.getCurrentItem();
        if (getResources().getBoolean(R.bool.is_debug_enabled)) {
            Log.d("SAN", "position2-->" + position2);
        }
        Intent mIntent = new Intent();
        mIntent.putExtra("position", position2);
        setResult(Activity.RESULT_OK, mIntent);
    }

    private void setupSubjectTabs() {
        // Returns early when the tab layout has no tabs, for example when the subject list is
        // empty.
        if (mTabLayoutSubject == null || mTabLayoutSubject.getTabCount() <= 0) {
            return;
        }
        TabLayout.Tab tab;
        // On the first build no listener from this method is installed yet, so this selection does
        // not reach applySubjectTab; the lines below parse and apply the selected tab's tag
        // directly.
        tab=mTabLayoutSubject.getTabAt(mSelectedSubjectTabPosition);
        tab.select();

        ViewGroup group = (ViewGroup) mTabLayoutSubject.getChildAt(0);
        if (group != null) {
            AppUtils.applyTextStyles(this, group, true, mSelectedSubjectTabPosition);
        }

        String selectedTabTag = tab.getTag().toString();

        // Tab tag: code,color,name,percentage,icon text
        String[] splitStr = selectedTabTag.split(",");
        // A tag of "C1,#1a2b3c,Physics,42.5,P" yields code C1, color #1a2b3c, name Physics and
        // percentage 42.5f, and the fifth field P becomes sampleInfo's name, which is used as icon
        // text. Field positions are fixed, so no value may contain a comma, and a percentage that
        // Float.parseFloat rejects throws NumberFormatException.
        String mSubjectCode = splitStr[0];
        mSubjectProgressColor = splitStr[1];
        String mSubjectName = splitStr[2];
        mSubjectPercentage = Float.parseFloat(splitStr[3]);

        sampleInfo.setColor(mSubjectProgressColor);
        sampleInfo.setName(splitStr[4]);
        // With no earlier task, as on the first build, the subject preferences stay as stored, so
        // the refresh reads the code SubjectLoadTask searched for. On later builds they are first
        // rewritten from the selected tab.
        if (mTask != null) {
            String module = null;
            module = tab.getText().toString();
            PreferenceHelper.putString2("pref_key_course_structure_subject_name", mSubjectName, this);
            PreferenceHelper.putString2("pref_key_course_structure_subject_code", mSubjectCode, this);
            PreferenceHelper.putString2("pref_key_course_structure_subject_color", mSubjectProgressColor, this);
            PreferenceHelper.putString2("pref_key_course_structure_subject_display_name", module, this);

            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                mTask.cancel(true);
                AppUtils.dismissProgressDialog();
            }
            mTask = null;
        }
        // Starts the chapter load for the subject code held in preferences; its onPostExecute
        // restyles the section tabs and refreshes the current page.
        mTask = new CourseStructureRefreshTask();
        mTask.execute();

        // The outer listener's onTabReselected() acts only for the tab whose getPosition() is 0, and then replaces the
        // whole listener with one where onTabReselected() does nothing and only onTabSelected() applies tabs. onTabSelected() applies
        // the tab in both listeners.
        mTabLayoutSubject.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                if (tab.getPosition() == 0)
                {
                    applySubjectTab(tab);
                    mTabLayoutSubject.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                            //no action

                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {

                            applySubjectTab(tab);
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            //no action

                        }
                    });
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                applySubjectTab(tab);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //no action

            }
        });

    }

    /**
     * Runs for a tab the user selects. Tabs without a tag are ignored, because tags exist only
     * after SubjectLoadTask finishes. The subject is written to preferences because
     * CourseStructureRefreshTask and onResume read it from there; the header icon, reveal, status
     * bar and chapter list are then all redone for the new subject.
     */
    private void applySubjectTab(TabLayout.Tab tab) {
        if (tab.getTag() != null) {
            mSelectedSubjectTabPosition = tab.getPosition();
            ViewGroup group = (ViewGroup) mTabLayoutSubject.getChildAt(0);
            if (group != null) {
                AppUtils.applyTextStyles(CourseStructureFragmentContainer.this, group, true, mSelectedSubjectTabPosition);
            }
            String selectedTabTag = tab.getTag().toString();
            String[] splitStr = selectedTabTag.split(",");

            String mSubjectCode = splitStr[0];
            mSubjectProgressColor = splitStr[1];
            String mSubjectName = splitStr[2];
            mSubjectPercentage = Float.parseFloat(splitStr[3]);

            String module = tab.getText().toString();
            PreferenceHelper.putString2("pref_key_course_structure_subject_name", mSubjectName, CourseStructureFragmentContainer.this);
            PreferenceHelper.putString2("pref_key_course_structure_subject_code", mSubjectCode, CourseStructureFragmentContainer.this);
            PreferenceHelper.putString2("pref_key_course_structure_subject_color", mSubjectProgressColor, CourseStructureFragmentContainer.this);
            PreferenceHelper.putString2("pref_key_course_structure_subject_display_name", module, CourseStructureFragmentContainer.this);
            sampleInfo.setColor(mSubjectProgressColor);
            sampleInfo.setName(splitStr[4]);

            // The transition name follows the current subject code, and the retitled icon is then
            // handed to sharedElementCallback.
            animationIcon.setTransitionName(mSubjectCode + "");
            try {
                AppUtils.styleTextView(CourseStructureFragmentContainer.this, animationIcon, sampleInfo.getName(), Color.parseColor(sampleInfo.getColor().replaceAll("\\s", "")), 0, -1.0f);
            } catch (Exception e) {
                AppUtils.styleTextView(CourseStructureFragmentContainer.this, animationIcon, sampleInfo.getName(), Color.parseColor("#478fcc"), 0, -1.0f);
            }

            sharedElementCallback.setSharedElements(animationIcon);

            startRevealAnimation();

            Window window = getWindow();
            try {
                window.setStatusBarColor(Color.parseColor(sampleInfo.getColor().replaceAll("\\s", "")));
            } catch (Exception e) {
                window.setStatusBarColor(Color.parseColor("#478fcc"));
            }

            // Restarts the chapter load for the subject just stored, following the same
            // cancel-then-start rule described at mTask.
            if (mTask != null) {
                if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mTask.cancel(true);
                    AppUtils.dismissProgressDialog();
                }
                mTask = null;
            }
            mTask = new CourseStructureRefreshTask();
            mTask.execute();
        }
    }
    /**
     * Uses the arc-motion change-bounds transition for the incoming shared element. The listener
     * removes itself when the transition ends, so only the first enter transition hides
     * animationIcon and starts the reveal; later subject changes start the reveal from
     * applySubjectTab instead.
     */
    private void setupSharedElementTransition() {
        Transition sharedTransition = TransitionInflater.from(this)
                .inflateTransition(R.transition.changebounds_with_arcmotion);

        getWindow().setSharedElementEnterTransition(sharedTransition);

        sharedTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) { }

            @Override
            public void onTransitionEnd(Transition transition) {
                transition.removeListener(this);
                hideAnimationIcon();
                startRevealAnimation();
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                //Not in use
            }

            @Override
            public void onTransitionPause(Transition transition) {
                //Not in use
            }

            @Override
            public void onTransitionResume(Transition transition) {
                //Not in use
            }
        });
    }

    private void setupReturnTransition() {
        // The return transition fades the window out after a start delay equal to its duration,
        // both set from R.integer.anim_duration_medium; the listener only removes itself at the
        // start and has no other effect.
        Fade returnTransition = new Fade();
        getWindow().setReturnTransition(returnTransition);
        returnTransition.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
        returnTransition.setStartDelay(getResources().getInteger(R.integer.anim_duration_medium));

        returnTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                transition.removeListener(this);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                //Not in use
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                //Not in use
            }

            @Override
            public void onTransitionPause(Transition transition) {
                //Not in use
            }

            @Override
            public void onTransitionResume(Transition transition) {
                //Not in use
            }
        });
    }

    @Override
    public void onHelpShowChanged(boolean dontShow) {
        // Stores the inverse: checking "don't show" sets the auto-show flag to false, and clearing
        // it sets the flag to true.
        PreferenceHelper.putBoolean2("pref_key_is_help_show_curriculum", !dontShow, CourseStructureFragmentContainer.this);
    }

    @Override
    public void onHelpNext(boolean mIsSkipAll) {

        // Skip-all records the skip preference and turns off auto-show, but the step still
        // advances below, and showHelpOverlay is still called, now passing a true skip flag to
        // AppUtils.showHelpScreen.
        if (mIsSkipAll) {
            PreferenceHelper.putBoolean2("pref_key_is_help_skip_show_curriculum", true, CourseStructureFragmentContainer.this);
            if (PreferenceHelper.getBoolean2("pref_key_is_help_show_curriculum", true, CourseStructureFragmentContainer.this)) {
                PreferenceHelper.putBoolean2("pref_key_is_help_show_curriculum", false, CourseStructureFragmentContainer.this);
            }
        }
        // Steps 2 to 7 show the next overlay; step 8 hands off to the current page's own overlay
        // when that page is a CourseStructure; later steps do nothing.
        helpStep++;

        if(!AppUtils.isOnline(this)){
            if(helpStep!=0&& helpStep<=HELP_COMMUNITY_PAGE)
                showHelpOverlay();
            if (helpStep == HELP_COMMUNITY_PAGE + 1) {
                if (((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof CourseStructure)
                    ((CourseStructure) ((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).showHelpOverlay();
            }
        }
        else{
            if(helpStep!=0&& helpStep<=HELP_COMMUNITY_PAGE)
                showHelpOverlay();
            if (helpStep == HELP_COMMUNITY_PAGE + 1) {
                if (((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof CourseStructure)
                    ((CourseStructure) ((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).showHelpOverlay();
            }
        }

    }

    @Override
    public void onHelpFinished() {
        // Called when the overlay sequence ends; auto-show stays off until the help button turns
        // it back on.
        PreferenceHelper.putBoolean2("pref_key_is_help_show_curriculum", false, CourseStructureFragmentContainer.this);
    }

    @Override
    public void onSuccess(RequestInfo info) {
        // Both sync endpoints go to SyncSettingTask with the request's getUrl() value, which its
        // background step passes to ContentSyncHandler.updateDownloadDiffs; other endpoints are
        // ignored.
        ApiEndpoint type = info.getBody();

        switch (type) {
            case USER_GET_SYNC_SETTING:
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                new SyncSettingTask(type).execute(info.getUrl());
                break;
        }
    }

    @Override
    public void finishAfterTransition() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive the pager position.
        setResultPosition();

        super.finishAfterTransition();
    }

    @Override
    public void onFailure(RequestInfo info) {

        // Only the action-bar request opened a progress dialog, so only its failure needs to
        // dismiss one; a failed background request leaves the badge as it was.
        ApiEndpoint type = info.getBody();

        switch (type) {
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                AppUtils.dismissProgressDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from SynchronizeActivity, whatever its result, re-reads the sync status and
        // updates the badge.
        if (requestCode == SYNC_ACTIVITY_RESULT) {
            refreshSyncStatus();
        } else if(requestCode==1887) {
            // For the other handled request code, an OK result carries totalDuration, which is
            // passed to the current revision or saved-video page depending on the selected
            // section; other sections ignore it.
            if (resultCode == Activity.RESULT_OK) {
                Bundle mData = data.getExtras();
                long totalDuration = mData.getLong("totalDuration");
                if (CourseData.getInstance(this).getSelectedTab() == ListScreen.REVISION_LIST)
                    ((RevisionListFragment) ((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).loadRevisionList(true,true,totalDuration);
                else if (CourseData.getInstance(this).getSelectedTab() == ListScreen.SAVEDVIDEO_LIST)
                    ((SavedVideoFragment) ((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).refreshList(true,totalDuration);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the pager-position result before the default back handling finishes the activity.
        setResultPosition();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Back, the test button, help and unknown views return directly. Each of the five section
        // branches returns early when its section is already selected; otherwise it stores the new
        // section in CourseData, restyles the tabs and falls through to loadSubjectsDelayed, which
        // rebuilds every page with that section's fragment type.
        if (v == backButton) {
            onBackPressed();
            return;
        } else if(v==courseContainer){
            if(CourseData.getInstance(this).getSelectedTab()==ListScreen.COURSE_STRUCTURE){
                return;
            }

            // Switching to course structure clears the saved module code;
            // CourseStructureRefreshTask clears it again for this section when it finishes.
            PreferenceHelper.putString2("pref_key_selected_module_code", "", this);

            CourseData.getInstance(this).setSelectedTab(ListScreen.COURSE_STRUCTURE);
            highlightTab(courseContainer.getTag().toString());
            unhighlightTab(chapterTestContainer.getTag().toString());
            unhighlightTab(revisionContainer.getTag().toString());
            unhighlightTab(savedVideoContainer.getTag().toString());
            unhighlightTab(mCommunityPageContainer.getTag().toString());
        }
        else if (v == chapterTestContainer) {
            if(CourseData.getInstance(this).getSelectedTab()==ListScreen.CHAPTER_TEST){
                return;
            }

            CourseData.getInstance(this).setSelectedTab(ListScreen.CHAPTER_TEST);
            unhighlightTab(courseContainer.getTag().toString());
            highlightTab(chapterTestContainer.getTag().toString());
            unhighlightTab(revisionContainer.getTag().toString());
            unhighlightTab(savedVideoContainer.getTag().toString());
            unhighlightTab(mCommunityPageContainer.getTag().toString());
        }
        else if (v == revisionContainer) {
            if(CourseData.getInstance(this).getSelectedTab()==ListScreen.REVISION_LIST){
                return;
            }
            CourseData.getInstance(this).setSelectedTab(ListScreen.REVISION_LIST);
            highlightTab(revisionContainer.getTag().toString());
            unhighlightTab(courseContainer.getTag().toString());
            unhighlightTab(chapterTestContainer.getTag().toString());
            unhighlightTab(savedVideoContainer.getTag().toString());
            unhighlightTab(mCommunityPageContainer.getTag().toString());

        } else if (v == savedVideoContainer) {
            if(CourseData.getInstance(this).getSelectedTab()==ListScreen.SAVEDVIDEO_LIST){
                return;
            }
            CourseData.getInstance(this).setSelectedTab(ListScreen.SAVEDVIDEO_LIST);
            highlightTab(savedVideoContainer.getTag().toString());
            unhighlightTab(courseContainer.getTag().toString());
            unhighlightTab(chapterTestContainer.getTag().toString());
            unhighlightTab(revisionContainer.getTag().toString());
            unhighlightTab(mCommunityPageContainer.getTag().toString());
        } else if (v == mCommunityPageContainer) {
            if(CourseData.getInstance(this).getSelectedTab()==ListScreen.COMMUNITY_LIST){
                return;
            }
            CourseData.getInstance(this).setSelectedTab(ListScreen.COMMUNITY_LIST);
            highlightTab(mCommunityPageContainer.getTag().toString());
            unhighlightTab(courseContainer.getTag().toString());
            unhighlightTab(chapterTestContainer.getTag().toString());
            unhighlightTab(revisionContainer.getTag().toString());
            unhighlightTab(savedVideoContainer.getTag().toString());
        } else if (v == dynamicTestButton) {
            // The test type is stored in preferences before the welcome activity starts; the pager
            // is not rebuilt for this button.
            PreferenceHelper.putString2("pref_key_test_type", TestMode.TESTOMANIA.toString(), this);
            Intent intentObj = new Intent(this, TestomaniaWelcomeActivity.class);
            startActivity(intentObj);
            return;
        } else if (v == helpButton) {
            // Restarts the tour from step 1 and turns auto-show back on, even if the user had
            // turned it off.
            PreferenceHelper.putBoolean2("pref_key_is_help_show_curriculum", true, CourseStructureFragmentContainer.this);
            helpStep=1;
            showHelpOverlay();
            return;
        } else {
            return;
        }
        // Reached only from the five section branches.
        loadSubjectsDelayed();
    }

    /**
     * Two parallel lists in which index i holds both the page fragment and its title. getItem(position)
     * returns the fragment at that index.
     */
    class FragmentTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public FragmentTabAdapter(FragmentManager mFragment) {
            super(mFragment);
        }

        @Override
        public int getCount() {
            // The count is read from the list, so every addFragment call must come before
            // setAdapter; SubjectLoadTask adds all pages first.
            return mFragmentList.size();
        }

        /**
         * Keeps the default result, under which the pager does not recreate existing pages on
         * notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public long getItemId(int position) {
            // Ids follow the page instance, so a rebuilt pager does not reattach earlier pages.
            return System.identityHashCode(mFragmentList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }


        /**
         * Underscores become spaces, so "Organic_Chemistry" is stored as "Organic Chemistry";
         * SubjectLoadTask already replaces them, so this step changes nothing for its titles. Page
         * and title are appended together, which keeps both lists the same length.
         */
        public void addFragment(Fragment mFragment, String title) {
            String module = null;

            if(title.contains("_")){
                module = title.replace("_", " ");
            }else{
                module = title;
            }


            mFragmentList.add(mFragment);
            mFragmentTitleList.add(module);
        }
    }

    /**
     * Loads the subjects, then builds the pager. It runs after the delay in loadSubjectsDelayed
     * and again after each section change.
     */
    public class SubjectLoadTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {

            // The stored subject-list string filters which subjects the database returns for the
            // current user.
            String subjectList = PreferenceHelper.getString2("pref_uservo_productvo_subjectList", "", CourseStructureFragmentContainer.this);
            subjects = DatabaseController.getInstance(CourseStructureFragmentContainer.this).getDatabase(AppUtils.getDbName(CourseStructureFragmentContainer.this), false).getSubjectList(subjectList, AppUtils.getUserCode(CourseStructureFragmentContainer.this), false);
            int selectedPosition = 0;
            String mSubjectCode = PreferenceHelper.getString2("pref_key_course_structure_subject_code", "", CourseStructureFragmentContainer.this);
            // Finds the saved subject code in the list. Only a match updates
            // mSelectedSubjectTabPosition, which setupSubjectTabs later selects; with no match or
            // an empty list, the field keeps its earlier value. A value written here on the worker
            // thread is visible in onPostExecute, because AsyncTask orders the two steps.
            for (int i = 0; i < subjects.size(); i++) {
                if (mSubjectCode.equals(subjects.get(i).getSubjectCode())) {
                    selectedPosition = i;
                    mSelectedSubjectTabPosition = selectedPosition;
                    break;
                }
            }
            return selectedPosition;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Integer selectedPosition) {
            // A new adapter with new fragments is built on every run; the page type follows the
            // section held in CourseData.
            CourseStructureFragmentContainer.FragmentTabAdapter adapter = new CourseStructureFragmentContainer.FragmentTabAdapter(getFragmentManager());

            // Course structure and chapter test both use CourseStructure pages; the revision,
            // saved-video and community sections use their own fragment types. Any other section
            // adds no pages.
            if (CourseData.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ListScreen.COURSE_STRUCTURE || CourseData.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ListScreen.CHAPTER_TEST) {

                for (int i = 0; i < subjects.size(); i++) {
                    TextView t1 = new TextView(CourseStructureFragmentContainer.this);
                    t1.setTransitionName("" + subjects.get(i).getSubjectCode());
                    String module2 = null;

                    if (subjects.get(i).getSubjectDisplayName().contains("_")) {
                        module2 = subjects.get(i).getSubjectDisplayName().replace("_", " ");
                    } else {
                        module2 = subjects.get(i).getSubjectDisplayName();
                    }
                    adapter.addFragment(new CourseStructure(), module2);

                }
            } else if (CourseData.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ListScreen.REVISION_LIST) {

                for (int i = 0; i < subjects.size(); i++) {
                    String module2 = null;
                    if (subjects.get(i).getSubjectDisplayName().contains("_")) {
                        module2 = subjects.get(i).getSubjectDisplayName().replace("_", " ");
                    } else {
                        module2 = subjects.get(i).getSubjectDisplayName();
                    }
                    adapter.addFragment(new RevisionListFragment(), module2);
                }
            } else if (CourseData.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ListScreen.SAVEDVIDEO_LIST) {

                for (int i = 0; i < subjects.size(); i++) {
                    String module2 = null;
                    if (subjects.get(i).getSubjectDisplayName().contains("_")) {
                        module2 = subjects.get(i).getSubjectDisplayName().replace("_", " ");
                    } else {
                        module2 = subjects.get(i).getSubjectDisplayName();
                    }
                    adapter.addFragment(new SavedVideoFragment(), module2);
                }
            }
            else if (CourseData.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ListScreen.COMMUNITY_LIST) {

                for (int i = 0; i < subjects.size(); i++) {
                    String text = null;
                    if (subjects.get(i).getSubjectDisplayName().contains("_")) {
                        text = subjects.get(i).getSubjectDisplayName().replace("_", " ");
                    } else {
                        text = subjects.get(i).getSubjectDisplayName();
                    }
                    adapter.addFragment(new CommunityFragment(), text);
                }
            }
            // setAdapter must come before setupWithViewPager, which creates one tab per page from
            // the page titles; the tags below can only be set after that, since getTabAt(i) looks
            // up those tabs.
            mViewPager.setAdapter(adapter);
            mTabLayoutSubject.setupWithViewPager(mViewPager);
            String text;
            for (int i = 0; i < subjects.size(); i++) {

                // A subject without icon text gets a fixed default glyph.
                if (TextUtils.isEmpty(subjects.get(i).getSubjectIconText())) {
                    text = "±";
                } else {
                    text = subjects.get(i).getSubjectIconText();
                }

                // The fields are joined in the order that setupSubjectTabs and applySubjectTab
                // split them; a null getter result is appended as the text "null".
                mTabLayoutSubject.getTabAt(i).setTag(subjects.get(i).getSubjectCode() + "," + subjects.get(i).getSubjectTextColor() + "," + subjects.get(i).getSubjectName() + "," + subjects.get(i).getPercentage() + "," + text);
            }

            ViewGroup group = (ViewGroup) mTabLayoutSubject.getChildAt(0);
            if (group != null) {
                // All tabs are first styled as not selected; setupSubjectTabs then restyles the
                // selected position.
                AppUtils.applyTextStyles(CourseStructureFragmentContainer.this, group, false, 0);
            }

            setupSubjectTabs();
        }
    }

    /**
     * Applies a sync settings response off the UI thread, then finishes on the UI thread according
     * to which request produced the response.
     */
    public class SyncSettingTask extends AsyncTask<String, Void, Object> {

        ApiEndpoint requestType;

        public SyncSettingTask(ApiEndpoint requestType) {
            this.requestType = requestType;
        }

        @Override
        protected Object doInBackground(String... params) {
            switch (requestType) {
                case USER_GET_SYNC_SETTING:
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    // Both request types do the same background work; only onPostExecute differs.
                    new ContentSyncHandler().updateDownloadDiffs(params[0], CourseStructureFragmentContainer.this);
                    break;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            switch (requestType) {
                case USER_GET_SYNC_SETTING:
                    // Background request: the badge shows the pending count, or is hidden when the
                    // count is 0.
                    if (AppUtils.getPendingSyncCount(CourseStructureFragmentContainer.this) > 0) {
                        syncCount.setVisibility(View.VISIBLE);
                        syncCount.setText(String.valueOf(AppUtils.getPendingSyncCount(CourseStructureFragmentContainer.this)));
                    } else {
                        syncCount.setVisibility(View.GONE);
                    }
                    break;
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    // Action-bar request: the dialog opened in the sync click handler is
                    // dismissed, and SynchronizeActivity opens for a result, which comes back to
                    // onActivityResult as SYNC_ACTIVITY_RESULT.
                    AppUtils.dismissProgressDialog();
                    Intent intent = new Intent(CourseStructureFragmentContainer.this, SynchronizeActivity.class);
                    startActivityForResult(intent, SYNC_ACTIVITY_RESULT);
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog a running refresh or sync request may still have open, before the
        // window is torn down.
        AppUtils.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Returns the current pager page only when it is a CourseStructure. It returns null when there
     * is no adapter yet, no tab is selected (position -1), the position is past the last page, or
     * the page is another type; for example, with 3 pages a position of 3 returns null.
     */
    private CourseStructure currentCourseStructure() {
        FragmentTabAdapter adapter = (FragmentTabAdapter) mViewPager.getAdapter();
        int position = mTabLayoutSubject.getSelectedTabPosition();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return null;
        }
        Fragment page = adapter.getItem(position);
        return page instanceof CourseStructure ? (CourseStructure) page : null;
    }

    /**
     * Each flag is reset to false before it is acted on, so it fires once. Only the first set flag
     * in this chain is handled per resume; any others stay set until a later resume. The page
     * refreshes run only when the current page is a CourseStructure.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PreferenceHelper.getBoolean2("pref_key_video_completed", false, this)) {
            PreferenceHelper.putBoolean2("pref_key_video_completed", false, this);
            // A finished video refreshes the current page's download states for the saved module
            // code.
            CourseStructure page = currentCourseStructure();
            if (page != null)
                page.refreshDownloadStatesByCode(PreferenceHelper.getString2("pref_key_selected_module_code", "", this));
        }
        else if (PreferenceHelper.getBoolean2("pref_key_video_state_changed", false, this)) {
            PreferenceHelper.putBoolean2("pref_key_video_state_changed", false, this);
            String code = PreferenceHelper.getString2("pref_key_selected_module_code", "", this);
            if (!code.isEmpty()) {
                // The state is stored under a key scoped by module code: code M7 reads
                // "M7_pref_key_video_state", defaulting to -1. An empty module code skips this
                // refresh.
                int state = PreferenceHelper.getInt2(String.format("%1$s_pref_key_video_state", code), -1, this);
                CourseStructure page = currentCourseStructure();
                if (page != null)
                    page.refreshDownloadStates(state, code);
            }
        }
        else if (PreferenceHelper.getBoolean2("pref_key_refresh_chapter", false, this)) {
            PreferenceHelper.putBoolean2("pref_key_refresh_chapter", false, this);
            // A chapter refresh passes an empty code to the page's refresh.
            CourseStructure page = currentCourseStructure();
            if (page != null)
                page.refreshDownloadStatesByCode("");
        }
        else if (PreferenceHelper.getBoolean2("pref_key_refresh_screen", false, this)) {
            // A full refresh re-reads the sync status and restarts the chapter load, cancelling
            // any load still running.
            PreferenceHelper.putBoolean2("pref_key_refresh_screen", false, this);
            refreshSyncStatus();

            if (mTask != null) {
                if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mTask.cancel(true);
                    AppUtils.dismissProgressDialog();
                }
                mTask = null;
            }
            mTask = new CourseStructureRefreshTask();
            mTask.execute();
        }
    }

    /**
     * Loads the chapter list for the saved subject into the CourseData singleton while a progress
     * dialog is shown. It then restyles the section tabs for the current section and refreshes the
     * current page, and each refresh call runs only when the current page is the fragment type
     * that section expects.
     */
    private class CourseStructureRefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), CourseStructureFragmentContainer.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String mDbName = AppUtils.getDbName(CourseStructureFragmentContainer.this);
            // The subject code is read from preferences, so the subject must be stored before the
            // task starts, as applySubjectTab does.
            CourseData.getInstance(CourseStructureFragmentContainer.this).setChapters(DatabaseController.getInstance(CourseStructureFragmentContainer.this).getDatabase(mDbName, false).getChapterList(AppUtils.getUserCode(CourseStructureFragmentContainer.this), PreferenceHelper.getString2("pref_key_course_structure_subject_code", "", CourseStructureFragmentContainer.this)));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed first, whichever branch follows.
            AppUtils.dismissProgressDialog();
            if (CourseData.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ListScreen.REVISION_LIST) {
                CourseData.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ListScreen.REVISION_LIST);
                unhighlightTab(courseContainer.getTag().toString());
                unhighlightTab(chapterTestContainer.getTag().toString());
                unhighlightTab(savedVideoContainer.getTag().toString());
                unhighlightTab(mCommunityPageContainer.getTag().toString());
                highlightTab(revisionContainer.getTag().toString());

                if (((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof RevisionListFragment)
                    ((RevisionListFragment) ((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).loadRevisionList(true,false,0L);
            }else if (CourseData.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ListScreen.SAVEDVIDEO_LIST) {
                CourseData.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ListScreen.SAVEDVIDEO_LIST);
                unhighlightTab(courseContainer.getTag().toString());
                unhighlightTab(chapterTestContainer.getTag().toString());
                unhighlightTab(revisionContainer.getTag().toString());

                highlightTab(savedVideoContainer.getTag().toString());

                unhighlightTab(mCommunityPageContainer.getTag().toString());

                if (((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof SavedVideoFragment)
                    ((SavedVideoFragment) ((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).refreshList(false,0L);
            }
            else if (CourseData.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ListScreen.COMMUNITY_LIST) {
                CourseData.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ListScreen.COMMUNITY_LIST);
                unhighlightTab(courseContainer.getTag().toString());
                highlightTab(mCommunityPageContainer.getTag().toString());
                unhighlightTab(revisionContainer.getTag().toString());
                unhighlightTab(savedVideoContainer.getTag().toString());
                unhighlightTab(chapterTestContainer.getTag().toString());

                if (((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof CommunityFragment)
                    ((CommunityFragment) ((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).refreshMessages(false,0L);
            }
            else {
                // Course structure clears the saved module code before restyling, while chapter
                // test only restyles. Both then pass the stored color and percentage and the
                // intent's chapter code to the CourseStructure page, along with false and an empty
                // string.
                if (CourseData.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ListScreen.COURSE_STRUCTURE) {
                    PreferenceHelper.putString2("pref_key_selected_module_code", "", CourseStructureFragmentContainer.this);
                    CourseData.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ListScreen.COURSE_STRUCTURE);
                    highlightTab(courseContainer.getTag().toString());
                    unhighlightTab(chapterTestContainer.getTag().toString());
                    unhighlightTab(revisionContainer.getTag().toString());
                    unhighlightTab(mCommunityPageContainer.getTag().toString());
                    unhighlightTab(savedVideoContainer.getTag().toString());
                } else if (CourseData.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ListScreen.CHAPTER_TEST) {
                    CourseData.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ListScreen.CHAPTER_TEST);
                    unhighlightTab(courseContainer.getTag().toString());
                    highlightTab(chapterTestContainer.getTag().toString());
                    unhighlightTab(revisionContainer.getTag().toString());
                    unhighlightTab(savedVideoContainer.getTag().toString());
                    unhighlightTab(mCommunityPageContainer.getTag().toString());
                }

                if (((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof CourseStructure)

                    ((CourseStructure) ((FragmentTabAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).setSubjectData(false, "", mSubjectProgressColor, mSubjectPercentage, selectedChapterCode);
            }
        }
    }
}

/*
 * Shows a chapter's course structure with a header colored and labelled from stored preferences, a
 * CourseStructureTab fragment for video, a sync button with a pending-count badge, and a
 * reward-coin button. onCreate wires views, listeners, fonts and window colors, then calls
 * refreshSyncStatus, which marks upload diffs and then either asks the server for sync settings
 * or, offline, shows the local pending count. Server replies arrive in onSuccess and are handed to
 * SyncSettingTask, which updates diffs on a background thread and then either refreshes the badge
 * or opens SynchronizeActivity. When that screen returns, refreshSyncStatus runs again. The sync
 * container and coin button live in static fields that onDestroy clears only when they belong to
 * this instance.
 */
package com.quanenia.robomateplus.learning;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.slideshow.SlideShowDialog;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.SynchronizeActivity;
import com.quanenia.robomateplus.learning.fragments.CourseStructureTab;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.ui.CrashHandler;
import app.data.ServiceController;
import app.sync.ContentSyncHandler;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PrefUtils;

import java.util.ArrayList;

import lorritra.sparkButton.SparkButton;

public class ActivityCourseStructureMobile extends YouTubeBaseActivity implements View.OnClickListener, CourseStructureTab.CourseActionListener, ResultListener {
    /**
     * Held as a static and shared across instances; onDestroy nulls it only when its context is
     * this activity, so a view owned by a newer instance is left in place.
     */
    public static RelativeLayout syncContainer;
    public static SparkButton coinButton;
    TextView backButton, subtitleText, titleText, syncText, syncCountText;
    /**
     * Request code for SynchronizeActivity; onActivityResult matches it to run refreshSyncStatus
     * again whenever that screen returns, whatever its result code.
     */
    private final int SYNC_ACTIVITY_RESULT = 1001;

    private void applyFonts() {
        AppUtils.applyTypeface(this, subtitleText, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this, titleText, getString(R.string.opensans_regular_2));
    }

    /**
     * Finds the header views and fills the title and subtitle from preferences, using an empty
     * string when a key is unset. It must run before setClickListeners, applyFonts and
     * refreshSyncStatus, which all use these fields.
     */
    private void initViews() {
        backButton = (TextView) findViewById(R.id.backbutton);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        titleText = (TextView) findViewById(R.id.title);
        syncText = (TextView) findViewById(R.id.txt_sync);
        coinButton = (SparkButton) findViewById(R.id.img_coin_container);
        titleText.setText(PrefUtils.getString2("pref_key_selected_chapter_display_name", "", this));
        subtitleText.setText(PrefUtils.getString2("pref_key_course_structure_subject_display_name", "", this));
        AppUtils.styleTextView(this, backButton, "~", Color.WHITE, 0, -1f);
        AppUtils.styleTextView(this, syncText, "S", getResources().getColor(R.color.white), 0, -1f);
        syncCountText = (TextView) findViewById(R.id.txt_sync_count);
        syncContainer = (RelativeLayout) findViewById(R.id.sync_container);
        syncCountText.setBackground(AppUtils.createOvalDrawable(getResources().getColor(R.color.performance_header_color), 0, 0));
        AppUtils.setPressableBackground(this, syncContainer, 0, R.color.transparent_bg, R.color.back_button_pressed_blue, R.color.transparent_bg, R.color.transparent_bg);
        syncContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When online, shows a progress dialog and requests the sync configuration tagged
                // USER_GET_SYNC_SETTING_ACTIONBAR. The dialog is closed either in onFailure or in
                // SyncSettingTask.onPostExecute, which then opens SynchronizeActivity.
                if (AppUtils.isNetworkConnected(ActivityCourseStructureMobile.this)) {
                    AppUtils.showProgressDialog(getString(R.string.please_wait), ActivityCourseStructureMobile.this);
                    // The URL is the stored API root, falling back to the service_url_root
                    // resource, followed by the sync-config path formatted with the user code
                    // first and the product code second.
                    String url = PrefUtils.getString2("pref_api_root_url", getResources().getString(R.string.service_url_root), ActivityCourseStructureMobile.this) + String.format(getResources().getString(R.string.service_url_user_sync_config), AppUtils.getUserCode(ActivityCourseStructureMobile.this), AppUtils.getProductCode(ActivityCourseStructureMobile.this));
                    ServiceController.getInstance(ActivityCourseStructureMobile.this).createService().sendRequest(url, ApiEndpoint.USER_GET_SYNC_SETTING_ACTIONBAR, ActivityCourseStructureMobile.this);
                } else {
                    AppUtils.showToast(ActivityCourseStructureMobile.this, ActivityCourseStructureMobile.this.getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Outside debug builds FLAG_SECURE keeps the window out of screenshots and non-secure
     * displays. The status bar and the header both take the subject color stored in preferences,
     * with #478fcc as the default.
     */
    private void setupStatusBar() {
        Window window = getWindow();
        if (!getResources().getBoolean(R.bool.is_debug_enabled))
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String color = PrefUtils.getString2("pref_key_course_structure_subject_color", "#478fcc", this);
        // The translucent-status flag is cleared and the system-bar-background flag is added
        // before setStatusBarColor, because the color only takes effect in that state.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        try {
            // Whitespace is stripped before parsing, so a stored "#478f cc" still parses. A value
            // Color.parseColor rejects, such as "blue1", throws and falls back to the default
            // blue.
            window.setStatusBarColor(Color.parseColor(color.replaceAll("\\s", "")));
        } catch (Exception e) {
            window.setStatusBarColor(Color.parseColor("#478fcc"));
        }
        try {
            // The header gets the same color and has its own fallback, so it matches the status
            // bar in both the success and the failure case.
            findViewById(R.id.top_container).setBackgroundColor(Color.parseColor(color.replaceAll("\\s", "")));
        } catch (Exception e) {
            findViewById(R.id.top_container).setBackgroundColor(Color.parseColor("#478fcc"));
        }
    }

    /**
     * Reads the local sync flags from ContentSyncHandler and only reads indexes 0 to 3 when more
     * than three flags come back. Each true flag sets a per-user, per-product upload-diff
     * preference to 1. Online, it then fetches the sync settings so SyncSettingTask can update the
     * diffs and the badge; offline, it shows the pending count straight away.
     */
    private void refreshSyncStatus() {
        ContentSyncHandler myContentSyncHandler = new ContentSyncHandler();
        ArrayList<Boolean> statusFlags = myContentSyncHandler.getStatusFlags(this);
        if (statusFlags.size() > 3) {
            boolean hasActivityDownload = statusFlags.get(0);
            boolean hasTestDownload = statusFlags.get(1);
            boolean hasLectureDownload = statusFlags.get(2);
            boolean hasActivityUpload = statusFlags.get(3);
            if (hasActivityDownload)
                PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            if (hasTestDownload)
                PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_test_score_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            if (hasLectureDownload)
                PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_lecture_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            // Flag 3 writes the same activity diff key as flag 0, so either flag being true leaves
            // that key at 1.
            if (hasActivityUpload)
                PrefUtils.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
        }
        if (AppUtils.isNetworkConnected(this)) {
            String url = PrefUtils.getString2("pref_api_root_url", getResources().getString(R.string.service_url_root), this) + String.format(getResources().getString(R.string.service_url_user_sync_config), AppUtils.getUserCode(this), AppUtils.getProductCode(this));
            ServiceController.getInstance(this).createService().sendRequest(url, ApiEndpoint.USER_GET_SYNC_SETTING, this);
        } else {
            // The badge shows the pending count when it is positive and is hidden when it is zero
            // or less.
            if (AppUtils.getPendingSyncCount(this) > 0) {
                syncCountText.setVisibility(View.VISIBLE);
                syncCountText.setText(String.valueOf(AppUtils.getPendingSyncCount(this)));
            } else {
                syncCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the gamification dialog over the window's root view, gives its container a white
     * background with all corner radii set to 12, and loads the reward page for this user into the
     * dialog's WebView.
     */
    private void showRewardPopup() {
        Dialog myDialog = AppUtils.showStatDialog(this, R.layout.gamification_popup, (ViewGroup) getWindow().getDecorView().getRootView());
        RelativeLayout myPopupContainer = (RelativeLayout) myDialog.findViewById(R.id.gamification_pop_container);
        float radius = 12f;
        myPopupContainer.setBackground(AppUtils.createRoundedDrawable(Color.WHITE, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, 1, Color.WHITE));
        WebView myWebView = (WebView) myDialog.findViewById(R.id.webview);
        WebSettings webSettings = myWebView.getSettings();
        // All settings are applied before loadUrl, so the first page load already uses them.
        // JavaScript, DOM storage and the database are on; file access and cross-origin file-URL
        // access are off; content access is on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        myWebView.setFocusable(true);
        myWebView.setFocusableInTouchMode(true);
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
        myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        myWebView.setScrollbarFadingEnabled(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient makes link navigation load inside this WebView rather than being
        // handed to another app.
        myWebView.setWebViewClient(new WebViewClient());

        // The query string carries the user code, the product code and type=m.
        String webUrl = "https://rewards.example" +  "/Student/RewardPoint?uc=" + AppUtils.getUserCode(this) + "&pd=" + AppUtils.getProductCode(this) + "&type=m";
        Log.d("RewardPopup", webUrl);
        // A load exception is only printed; the dialog stays open either way.
        try {
            myWebView.loadUrl(webUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        coinButton.setOnClickListener(this);
    }

    @Override
    public void onItemChanged(int index, String requestedData) {
    }

    @Override
    public void onError(String message) {
    }

    /**
     * Both sync-setting replies go to SyncSettingTask together with their request type, so the
     * background diff update is shared and only the follow-up differs. Any other request type is
     * ignored.
     */
    @Override
    public void onSuccess(RequestInfo responseInfo) {
        ApiEndpoint requestType = responseInfo.getRequestType();
        switch (requestType) {
            case USER_GET_SYNC_SETTING_ACTIONBAR:
            case USER_GET_SYNC_SETTING:
                new SyncSettingTask(requestType).execute(responseInfo.getResponse());
                break;
        }
    }

    /**
     * Only the sync-button request closes the progress dialog on failure. A failed background
     * refresh leaves the badge as it was.
     */
    @Override
    public void onFailure(RequestInfo errorInfo) {
        ApiEndpoint requestType = errorInfo.getRequestType();
        switch (requestType) {
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                AppUtils.dismissProgressDialog();
                break;
        }
    }

    /**
     * A 1887 request that returns RESULT_OK carries the playback state: resume flag, position,
     * window, note list, revision flag, status, duration, online flag, speed and subtitle path.
     * These are passed to the fragment's setupPlayer. If the course_video_fragment container holds
     * no fragment, the extras are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1887) {
            if (resultCode == RESULT_OK) {
                boolean isResumeVideo = data.getExtras().getBoolean("isResumeVideo");
                long resumePosition = data.getExtras().getLong("resumePosition");
                int resumeWindow = data.getExtras().getInt("resumeWindow");
                String videoData = data.getExtras().getString("url");
                boolean isRevisionAdded = data.getExtras().getBoolean("isRevisionAdded");
                long currentStatus = data.getExtras().getLong("currentStatus");
                long totalDuration = data.getExtras().getLong("totalDuration");
                boolean showUpgrade = data.getExtras().getBoolean("isOnline");
                String videospeed = data.getExtras().getString("videospeed");
                String subtitlepath = data.getExtras().getString("subtitlepath");
                ArrayList vNoteList = data.getExtras().getParcelableArrayList("vnotedata");
                CourseStructureTab myCourseStructureTab = (CourseStructureTab) getFragmentManager().findFragmentById(R.id.course_video_fragment);
                if (myCourseStructureTab != null) {
                    myCourseStructureTab.setupPlayer(videoData, isResumeVideo, resumePosition, resumeWindow, vNoteList, isRevisionAdded, currentStatus, totalDuration, showUpgrade, videospeed, subtitlepath);
                }
            }
        } else if (requestCode == SYNC_ACTIVITY_RESULT) {
            // The sync screen has closed, so the flags and the badge are recomputed, which may
            // start another server request.
            refreshSyncStatus();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The back arrow finishes the activity and the coin button opens the reward popup; any other
     * view does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == coinButton) {
            showRewardPopup();
        }
    }

    /**
     * Runs ContentSyncHandler.updateDownloadDiffs on the response body off the UI thread.
     * onPostExecute then acts on the UI thread according to the request type: a background refresh
     * updates the badge, while a sync-button request closes the progress dialog and opens
     * SynchronizeActivity.
     */
    public class SyncSettingTask extends AsyncTask<String, Void, Object> {
        ApiEndpoint requestType;

        public SyncSettingTask(ApiEndpoint requestType) {
            this.requestType = requestType;
        }

        @Override
        protected Object doInBackground(String... strings) {
            switch (requestType) {
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                case USER_GET_SYNC_SETTING:
                    ContentSyncHandler myContentSyncHandler = new ContentSyncHandler();
                    // Only the first string is used; onSuccess always passes exactly one response.
                    myContentSyncHandler.updateDownloadDiffs(strings[0], ActivityCourseStructureMobile.this);
                    break;

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            switch (requestType) {
                case USER_GET_SYNC_SETTING:
                    // The pending count is read after the diffs have been updated, so the badge
                    // reflects the settings just received.
                    if (AppUtils.getPendingSyncCount(ActivityCourseStructureMobile.this) > 0) {
                        syncCountText.setVisibility(View.VISIBLE);
                        syncCountText.setText(String.valueOf(AppUtils.getPendingSyncCount(ActivityCourseStructureMobile.this)));
                    } else {
                        syncCountText.setVisibility(View.GONE);
                    }
                    break;
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    AppUtils.dismissProgressDialog();
                    Intent myIntent = new Intent(ActivityCourseStructureMobile.this, SynchronizeActivity.class);
                    // Started with SYNC_ACTIVITY_RESULT, so that returning from the sync screen
                    // runs refreshSyncStatus.
                    startActivityForResult(myIntent, SYNC_ACTIVITY_RESULT);
                    break;
            }
        }
    }

    /**
     * The order of calls matters: views must be found before listeners, fonts and colors use them,
     * and refreshSyncStatus writes to syncCountText. When the resource flag is set, the crash
     * handler is installed for the whole process.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_course_structure_mobile);
        initViews();
        setClickListeners();
        applyFonts();
        setupStatusBar();
        refreshSyncStatus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The header is hidden in landscape and shown otherwise. This runs only when the activity
        // handles configuration changes itself instead of being recreated.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.top_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.top_container).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The static fields are cleared before super so that this destroyed activity's views are
        // no longer reachable through them.
        if (syncContainer != null && syncContainer.getContext() == this)
            syncContainer = null;
        if (coinButton != null && coinButton.getContext() == this)
            coinButton = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 1002, the feature-list slide dialog is shown once the result holds at
        // least one permission. Other codes go to super.
        switch (requestCode) {
            case 1002:
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // Show the feature slides once, after the last permission
                        if (i == (permissions.length - 1)) {
                            String[] featureList = getResources().getStringArray(R.array.feature_list_messages);
                            SlideShowDialog myShowDialog = new SlideShowDialog(this, R.style.CustomDialogTheme);
                            myShowDialog.setupSlides(featureList, 5);
                            myShowDialog.show();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

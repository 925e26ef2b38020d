/*
 * Shows the chapter tests of the selected chapter as tabs, one tab per test group found in the
 * local database, and keeps a sync badge and a buy or renew button in the action bar. On creation
 * a background query decides which tabs exist, and ChapterTestLoadTask then loads the tests of the
 * selected tab into that tab's ChapterTestFragment2. Sync-setting requests return through this
 * class's ResultListener methods, which hand the response to SyncSettingTask to save it and then
 * either update the badge or open SynchronizeActivity. The selected tab title, the current load
 * task and the sync request code are the state shared between these steps.
 */
package com.quanenia.robomateplus;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.SynchronizeActivity;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.chaptertest.ChapterTestFragment2;
import app.data.DatabaseController;
import app.data.ServiceController;
import app.model3.AnswerSheet;
import app.model3.ContentItem;
import app.sync.ContentSyncHandler;
import app.ui.CrashHandler;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.UserPlan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lorritra.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterTestMobileActivity extends AppCompatActivity
        implements View.OnClickListener, ResultListener {
    /**
     * View references filled once in initializeViews; other methods assume they are non-null, so
     * they must not run before it.
     */
    TextView backButton, titleView, subtitleView, syncTextView, syncCountView;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Built only when loadChapterTabs finds test content; until then it stays null and the view
     * pager has no adapter.
     */
    TestPagerAdapter pagerAdapter;
    /**
     * At most one tab load is tracked; loadTabData and onResume cancel a running one before
     * starting the next.
     */
    ChapterTestLoadTask chapterTestTask;
    CardView buyNowContainer;
    /**
     * Title of the selected tab, which ChapterTestLoadTask compares against the tab string
     * resources to choose its query.
     */
    String selectedTabTitle;
    /**
     * Starts at 0, so the first load selects the first tab; tab selection keeps it current.
     */
    int selectedTabPosition=0;
    /**
     * Request code that onActivityResult matches to refresh the sync state after
     * SynchronizeActivity returns.
     */
    private final int SYNC_ACTIVITY_RESULT=1001;
    RelativeLayout syncContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before any view work so that failures during the rest of setup also reach
        // CrashHandler.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        setContentView(R.layout.chapter_test_mobile_activity);
        // Views must exist before the next steps, because they set listeners on them, colour them
        // and show or hide them.
        initializeViews();
        setupOrientationAndStatusBar();
        setBackClickListener();
        // Runs its database query off the main thread; the tabs appear only when it completes.
        loadChapterTabs();
        // Either requests sync settings from the server or, when offline, fills the badge from the
        // local pending count.
        refreshSyncStatus();
    }

    private void initializeViews() {
        backButton = (TextView) findViewById(R.id.backbutton);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);

        // An empty course name leaves the layout's own subtitle text in place.
        String selectedCourseName = PreferenceHelper.getString(
                "pref_uservo_productvo_coursedisplayname", "", this);
        if (!TextUtils.isEmpty(selectedCourseName)) {
            subtitleView.setText(selectedCourseName);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager_chapter_test);
        tabLayout = (TabLayout) findViewById(R.id.tabs_chapter_test);

        String subjectColor = PreferenceHelper.getString(
                "pref_key_course_structure_subject_color", "#478fcc", this);

        // Whitespace is stripped before parsing, so a stored value like "# 478fcc" still parses as
        // #478fcc; a value Color.parseColor rejects falls through to the same default colour for
        // both bars.
        try {
            tabLayout.setBackgroundColor(Color.parseColor(subjectColor
                    .replaceAll("\\s", "")));
            findViewById(R.id.actionbar_container)
                    .setBackgroundColor(
                            Color.parseColor(subjectColor.replaceAll("\\s", "")));

        } catch (Exception e) {
            tabLayout.setBackgroundColor(Color.parseColor("#478fcc"));
            findViewById(R.id.actionbar_container)
                    .setBackgroundColor(Color.parseColor("#478fcc"));
        }

        titleView.setText(PreferenceHelper.getString(
                "pref_key_course_structure_subject_display_name", "", this));

        AppUtils.styleTextView(this, backButton, "~",
                Color.WHITE, 0, -1.0F);

        // The sync icon and its count badge are separate views; the badge gets an oval background
        // tinted with the performance header colour.
        syncTextView = findViewById(R.id.txt_sync);
        AppUtils.styleTextView(this, syncTextView, "S", Color.WHITE, 0, -1.0F);

        syncCountView = findViewById(R.id.txt_sync_count);

        syncContainer=findViewById(R.id.sync_container);
        syncCountView.setBackground(AppUtils.createOvalDrawable(getResources().getColor(R.color.performance_header_color),0,0));

        // Gives the sync container a pressed-state background with transparent normal states.
        AppUtils.setPressableBackground(this, syncContainer, 0,
                R.color.transparent_bg, R.color.action_bar_button_pressed,
                R.color.transparent_bg, R.color.transparent_bg);

        buyNowContainer = (CardView) findViewById(R.id.Buy_Now_Container);

        // The sync tap uses the ACTIONBAR request type, so a successful response opens
        // SynchronizeActivity instead of only updating the badge, and the progress dialog shown
        // here is dismissed in SyncSettingTask or onFailure.
        syncContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isNetworkConnected(ChapterTestMobileActivity.this))
                {
                    AppUtils.showProgressDialog(getString(R.string.please_wait),
                            ChapterTestMobileActivity.this);
                    String url = PreferenceHelper.getString("pref_api_root_url", getResources()
                            .getString(R.string.service_url_root),
                            ChapterTestMobileActivity.this)
                            + String.format(getResources()
                            .getString(R.string.service_url_user_sync_config),
                            AppUtils.getUserCode(ChapterTestMobileActivity.this),
                            AppUtils.getProductCode(ChapterTestMobileActivity.this));

                    // The result comes back to this activity's onSuccess or onFailure.
                    ServiceController.getInstance(
                            ChapterTestMobileActivity.this
                            )
                            .createService().getRequest(url,
                            ApiEndpoint.USER_GET_SYNC_SETTING_ACTIONBAR, ChapterTestMobileActivity.this);
                }
                else
                {
                    // Offline, no request is made and only a toast is shown.
                    AppUtils.showToast(ChapterTestMobileActivity.this,
                            getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);

                }

            }
        });



        // The buy-now card leads to either the store or the renewal flow, chosen in handleRenewal.
        buyNowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleRenewal();
            }
        });
    }



    private void setupOrientationAndStatusBar() {
        // Phones and portrait-configured devices are held in sensor portrait; all other devices
        // are held in sensor landscape.
        if (AppUtils.isPhone(this) || AppUtils.isPortraitMode(this)) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    );
        } else {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Window window = getWindow();
        String subjectColor = PreferenceHelper.getString(
                "pref_key_course_structure_subject_color", "#478fcc", this);

        // Clearing the translucent flag and asking the window to draw system bar backgrounds are
        // needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Uses the same whitespace stripping and fallback colour as the action bar, so the status
        // bar matches it.
        try {
            window.setStatusBarColor(Color.parseColor(subjectColor
                    .replaceAll("\\s", "")));
        } catch (Exception e) {
            window.setStatusBarColor(Color.parseColor("#478fcc"));
        }
    }


    /**
     * Reads the stored free course JSON to find course end dates and the validation mode, then
     * opens either the subscription store or the renewal flow, logging which one as an analytics
     * event.
     */
    private void handleRenewal() {

        if (AppUtils.isNetworkConnected(this))
        {


            String courses = PreferenceHelper.getString("pref_key_free_course_data", "", this);
            String validityEndDate = PreferenceHelper.getString(
                    "pref_uservo_productvo_validityenddate", "", this);


            // These keep the value from the last course row that carries each key; rows without a
            // key leave the earlier value in place.
            String endDate = null;
            String startDate = null;
            // Defaults to D, so when the course data is empty or has no ValidateOn key the store
            // decision below still runs.
            String validateOn = "D";
            Boolean is_qr_scanner_show = false;

            // With no stored course data the loop is skipped, endDate stays null and the renewal
            // path is taken.
            if(!courses.isEmpty()) {
                try {

                    JSONObject jsonObj = new JSONObject(courses);

                    // Getting JSON Array node
                    JSONArray contacts = jsonObj.getJSONArray("courses");
                    final SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    String ToDay = format1.format(new Date());
                    if (AppUtils.hasJsonKey(jsonObj, "ToDay")) {
                        ToDay = jsonObj.getString("ToDay");
                    }
                    if (contacts.length() > 0) {
                        for (int i = 0; i < contacts.length(); i++) {
                            JSONObject jrow = contacts.getJSONObject(i);
                            String courseCode = null;
                            if (AppUtils.hasJsonKey(jrow, "courseCode")) {
                                courseCode = jrow.getString("courseCode");
                            }
                            if (AppUtils.hasJsonKey(jrow, "endDate")) {
                                endDate = jrow.getString("endDate");
                            }
                            if (AppUtils.hasJsonKey(jrow, "startDate")) {
                                startDate = jrow.getString("startDate");
                            }
                            if (AppUtils.hasJsonKey(jrow, "ValidateOn")) {
                                validateOn = jrow.getString("ValidateOn");
                            }


                            // The QR scanner setting is saved per user and course, under a key
                            // such as U1_C7_pref_is_qr_scanner_show for user U1 and course C7.
                            if (AppUtils.hasJsonKey(jrow, "is_qr_scanner_show")) {
                                is_qr_scanner_show = jrow.getBoolean("is_qr_scanner_show");
                                PreferenceHelper.putBoolean(String.format("%1$s_%2$s_pref_is_qr_scanner_show"
                                        , AppUtils.getUserCode(this), courseCode), is_qr_scanner_show, this);
                            }

                        }
                    }
                } catch (Exception e) {}
            }

            // Only mode D leads to a store; any other ValidateOn value read from the courses makes
            // the tap do nothing while online.
            if (validateOn.equalsIgnoreCase("D")) {
                // Subscribe is chosen only when the user has no validity end date and some course
                // row supplied a non-empty endDate; for example, an empty validity date with
                // endDate null still leads to renewal.
                if (validityEndDate.isEmpty() && !TextUtils.isEmpty(endDate) ) {

                    Bundle params = new Bundle();
                    params.putString("Action_performed", "subscribe");
                    AppUtils.sendFirebaseEvent(this, params, "General_Action");
                    openStore();
                } else {

                    Bundle params = new Bundle();
                    params.putString("Action_performed", "renew");
                    AppUtils.sendFirebaseEvent(this, params, "General_Action");
                    openRenewStore();

                }
            }
        }
        else
        {
            AppUtils.showToast(ChapterTestMobileActivity.this,
                    getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);

        }
    }

    /**
     * Marks which upload types are waiting and then refreshes the sync badge, from the server when
     * online or from the local count when offline.
     */
    private void refreshSyncStatus() {
        ContentSyncHandler contentSyncHandler = new ContentSyncHandler();
        ArrayList<Boolean> pendingUploads= new ArrayList<Boolean>();

        pendingUploads =contentSyncHandler.getPendingUploads(this);

        // The list must hold at least four flags, read in the order activity, test, lecture and
        // daily practice; a shorter list skips all marking.
        if(pendingUploads.size()>3)
        {
            boolean activityPending=pendingUploads.get(0);
            boolean testPending=pendingUploads.get(1);
            boolean lecturePending=pendingUploads.get(2);
            boolean dailyPracticePending=pendingUploads.get(3);

            if(activityPending)
            {
                // Each flag is stored per user and product, for example
                // U1_P2_pref_key_activity_upload_diff for user U1 and product P2; pending types
                // are set to 1 and the others are left unchanged.
                PreferenceHelper.putInt(String
                                .format("%1$s_%2$s_pref_key_activity_upload_diff",
                                        AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1,
                        this);
            }




            if(testPending)
            {
                PreferenceHelper.putInt(String
                                .format("%1$s_%2$s_pref_key_test_score_upload_diff",
                                        AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1,
                        this);
            }




            if(lecturePending)
            {
                PreferenceHelper.putInt(String
                                .format("%1$s_%2$s_pref_key_lecture_upload_diff",
                                        AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1,
                        this);
            }



            if(dailyPracticePending)
            {
                PreferenceHelper.putInt(String
                                .format("%1$s_%2$s_pref_key_activity_upload_diff",
                                        AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1,
                        this);
            }
        }

        // Online, the badge is updated only after the sync settings response has been saved by
        // SyncSettingTask.
        if(AppUtils.isNetworkConnected(this)) {

            String url = PreferenceHelper.getString("pref_api_root_url", getResources()
                    .getString(R.string.service_url_root), this)
                    + String.format(
                    getResources()
                            .getString(R.string.service_url_user_sync_config),
                    AppUtils.getUserCode(this), AppUtils.getProductCode(this)
                    );

            ServiceController
                    .getInstance(this)
                    .createService()
                    .getRequest(url,
                            ApiEndpoint.USER_GET_SYNC_SETTING, this);
        } else {
            // Offline, the badge shows the local pending count and is hidden when that count is
            // zero.
            if(AppUtils.getPendingSyncCount(this)>0)
            {
                syncCountView.setVisibility(View.VISIBLE);
                syncCountView.setText(String.valueOf(AppUtils.getPendingSyncCount(this)));
            }
            else
            {
                syncCountView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Opens the subscription store; the pref_estore_native flag, true by default, chooses between
     * the native and the online store, and only the online branch opens a web view.
     */
    private void openStore() {
        boolean isNativeStore = PreferenceHelper.getBoolean(
                "pref_estore_native", true, this);

        if (isNativeStore) {
            Bundle params = new Bundle();
            params.putString("Action_performed", "native_store");
            AppUtils.sendFirebaseEvent(this, params, "General_Action");

        } else {
            Bundle params = new Bundle();
            params.putString("Action_performed", "online_store");
            AppUtils.sendFirebaseEvent(this, params, "General_Action");

            Intent intent = new Intent(this, WebViewActivity.class);
            String userToken = PreferenceHelper.getString(
                    "pref_key_user_token", "", this);
            String defaultUrl = getResources().getString(R.string.store_url);
            String storeUrl = PreferenceHelper.getString("pref_store_url",
                    defaultUrl, this);
            // The store URL template is filled with the user token and then the course code, in
            // that order.
            String url = String.format(storeUrl, userToken,
                    AppUtils.getCourseCode(this));

            intent.putExtra("url", url);
            // The web view is opened with back navigation disabled, a loader shown and an empty
            // header value.
            intent.putExtra("isbackEnabled", false);
            intent.putExtra("statusbartype", "ST");
            intent.putExtra("showLoader", true);
            intent.putExtra("showHeader", "");
            startActivity(intent);

            if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                // The final URL carries the user token, so only the template is logged
                Log.d("StoreUrl", storeUrl);
            }
        }
    }



    /**
     * Renewal runs as a chain: a token is generated from the stored user name and password, then
     * product details are fetched, and only then is the renewal web view opened; the progress
     * dialog is dismissed in every success and failure branch.
     */
    private void openRenewStore() {
        if (AppUtils.isNetworkConnected(this)) {


            String userName = PreferenceHelper.getString("pref_key_user_name","",this);
            String password = PreferenceHelper.getString("pref_key_user_password","",this);

            AppUtils.showProgressDialog(getResources().getString(R.string.please_wait),this);

            // The nested listeners are anonymous, so these results do not go through this
            // activity's own onSuccess and onFailure.
            ServiceController.getInstance(this)
                    .createService().generateToken(userName
                    , password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, new ResultListener() {
                @Override
                public void onSuccess(RequestInfo requestInfo) {

                    ServiceController.getInstance(ChapterTestMobileActivity.this)
                            .createService().getProductDetails( ApiEndpoint.APP_STORE_USER_PRODUCT_DETAILS, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {


                            AppUtils.dismissProgressDialog();
                            // When the native store is preferred, a successful product details
                            // call only dismisses the dialog.
                            if (!PreferenceHelper.getBoolean("pref_estore_native", true, ChapterTestMobileActivity.this)) {

                                String userToken = PreferenceHelper.getString("pref_key_user_token","",ChapterTestMobileActivity.this);
                                String renewTempUrl = ChapterTestMobileActivity.this.getResources().getString(R.string.store_url_renew);
                                String renewStoreUrl = PreferenceHelper.getString("pref_store_url_renew", renewTempUrl,ChapterTestMobileActivity.this);
                                // The renewal template takes three values in order: user token,
                                // course code and product code.
                                String renewUrl = String.format(renewStoreUrl, userToken, AppUtils.getCourseCode(ChapterTestMobileActivity.this), AppUtils.getProductCode(ChapterTestMobileActivity.this));

                                Intent intent = new Intent(ChapterTestMobileActivity.this, WebViewActivity.class);
                                intent.putExtra("url", renewUrl);
                                intent.putExtra("isbackEnabled", false);
                                intent.putExtra("statusbartype", "ST");
                                intent.putExtra("showLoader", true);
                                intent.putExtra("showHeader", "");
                                startActivity(intent);

                                // The final URL carries the user token, so only the template is logged
                                if(getResources().getBoolean(R.bool.is_debug_enabled))
                                    Log.d("StoreUrl", renewStoreUrl);

                            }

                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo) {
                            AppUtils.dismissProgressDialog();
                        }
                    });
                }

                @Override
                public void onFailure(RequestInfo requestInfo) {
                    AppUtils.dismissProgressDialog();
                    // A server message is shown only if the response text is present and not
                    // empty; otherwise the failure is silent apart from closing the dialog.
                    if(requestInfo!=null&&requestInfo.getResponse()!=null&&!requestInfo.getResponse().equals(""))
                     AppUtils.showToast(ChapterTestMobileActivity.this,
                            requestInfo.getResponse(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            });

        } else {
            AppUtils.showToast(this,
                    getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void setBackClickListener() {
        backButton.setOnClickListener(this);
    }

    /**
     * Only the back button is routed here; the sync and buy views have their own listeners.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {

            finish();

        }
    }

    /**
     * Selects the stored tab position, styles the tab strip, loads that tab's tests directly and
     * then installs the selection listener.
     */
    private void setupTabs() {
        if (tabLayout != null && tabLayout.getTabCount() > 0) {

            // Position 0 always exists here, because the tab count was checked above and
            // selectedTabPosition starts at 0.
            TabLayout.Tab initialTab = tabLayout.getTabAt(selectedTabPosition);
            initialTab.select();

            ViewGroup tabsContainer = (ViewGroup) tabLayout.getChildAt(0);
            if (tabsContainer != null) {

                // Restyles every tab title so the one at selectedTabPosition is shown as selected.
                AppUtils.applyTextStyles(this, tabsContainer, true, selectedTabPosition);
            }

            selectedTabTitle = initialTab.getText().toString();
            // The listener is attached only after this call, so the first load must be started
            // explicitly.
            loadTabData();

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                // Tabs without a tag are ignored; loadChapterTabs tags every tab with its index
                // before this listener is attached.
                private void handleTabSelection(TabLayout.Tab tab) {
                    if (tab.getTag() != null) {
                        selectedTabPosition = tab.getPosition();

                        ViewGroup tabsContainer = (ViewGroup) tabLayout.getChildAt(0);
                        if (tabsContainer != null) {
                            AppUtils.applyTextStyles(ChapterTestMobileActivity.this, tabsContainer, true, selectedTabPosition);
                        }

                        selectedTabTitle = tab.getText().toString();
                        loadTabData();
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // The first tab is already selected, so its first reselection loads it and swaps in the plain listener
                    if (tab.getPosition() == 0) {
                        handleTabSelection(tab);

                        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {}

                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                handleTabSelection(tab);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {}
                        });
                    }
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    handleTabSelection(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}
            });
        }
    }

    /**
     * Cancels a running load before starting a new one for selectedTabTitle; a cancelled AsyncTask
     * does not run onPostExecute, so its progress dialog is dismissed here.
     */
    private void loadTabData() {
        if (chapterTestTask != null) {
            if (chapterTestTask.getStatus() == AsyncTask.Status.RUNNING) {
                chapterTestTask.cancel(true);
                AppUtils.dismissProgressDialog();
            }
            chapterTestTask = null;
        }
        chapterTestTask = new ChapterTestLoadTask();
        chapterTestTask.execute(selectedTabTitle);
    }


    /**
     * Queries the database in the background for which test groups the selected chapter has and
     * builds one tab per group present.
     */
    private void loadChapterTabs() {
        new AsyncTask<Void, Void, ArrayList<Boolean>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList<Boolean> doInBackground(Void... voids) {

                String dbName = AppUtils.getDbName(ChapterTestMobileActivity.this);
                return DatabaseController.getInstance(
                        ChapterTestMobileActivity.this).getDatabase(dbName,false)
                        .getChapterTestTypes(PreferenceHelper.getString(
                                "pref_key_selected_chapter_code", "",
                                ChapterTestMobileActivity.this));
            }

            @Override
            protected void onPostExecute(ArrayList<Boolean> contentPresence) {
                // The result needs at least three flags and at least one of the first three set;
                // otherwise the no-data text replaces the tabs.
                if (contentPresence.size() > 2
                        && (contentPresence.get(0) || contentPresence.get(1) || contentPresence
                        .get(2))) {
                    tabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                    pagerAdapter = new TestPagerAdapter(
                            getSupportFragmentManager());

                    // Premium and premium-plus plans get only the module and chapter tabs; other
                    // plans may also get the lecture tab. For example, flags true, true, false
                    // give a premium user one Module Tests tab and other users Module Tests and
                    // Lecture Tests; premium flags false, true, false pass the check above but add
                    // no tabs.
                    if (AppUtils.getSubscriptionType(ChapterTestMobileActivity.this).equalsIgnoreCase(
                            UserPlan.PRIMIUM.toString())
                            || AppUtils.getSubscriptionType(ChapterTestMobileActivity.this).equalsIgnoreCase(
                            UserPlan.PRIMIUMPLUS.toString())) {
                        if (contentPresence.get(0)) {
                            pagerAdapter.addFragment(new ChapterTestFragment2(),
                                    getResources().getString(R.string.module_tests));
                        }

                        if (contentPresence.get(2)) {
                            pagerAdapter.addFragment(new ChapterTestFragment2(),
                                    getResources().getString(R.string.chapter_tests));
                        }
                    } else {
                        if (contentPresence.get(0)) {
                            pagerAdapter.addFragment(new ChapterTestFragment2(),
                                    getResources().getString(R.string.module_tests));
                        }

                        if (contentPresence.get(1)) {
                            pagerAdapter.addFragment(new ChapterTestFragment2(),
                                    getResources().getString(R.string.lecture_tests));
                        }

                        if (contentPresence.get(2)) {
                            pagerAdapter.addFragment(new ChapterTestFragment2(),
                                    getResources().getString(R.string.chapter_tests));
                        }
                    }

                    // The adapter must be fully filled before it is attached, because
                    // setupWithViewPager builds the tabs from its page titles.
                    viewPager.setAdapter(pagerAdapter);

                    tabLayout.setupWithViewPager(viewPager);

                    // Tagging each tab with its index lets handleTabSelection accept it.
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        tab.setTag(i);
                    }

                    // With no tabs added, setupTabs finds a tab count of zero and loads nothing.
                    setupTabs();
                } else {
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    /**
     * Fragments and titles sit in two parallel lists that addFragment keeps aligned, so
     * getItem(position) and getPageTitle(position) describe the same tab. Every page is the same fragment class;
     * its content comes from the tab title.
     */
    class TestPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Kept in step with mFragmentTitleList by addFragment; pages must be added before the
         * adapter is attached.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the stored instance instead of creating one, which lets ChapterTestLoadTask find
         * the fragment of the selected tab through this method.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Defers to the base behaviour, which keeps existing pages in place when the adapter is
         * notified of changes.
         */
        @Override
        public int getItemPosition(Object object) {

            return super.getItemPosition(object);
        }
    }

    /**
     * Loads the tests of one tab in the background and passes them to the fragment of the tab that
     * is selected when loading ends; the progress dialog opens in onPreExecute and closes in
     * onPostExecute.
     */
    public class ChapterTestLoadTask extends
            AsyncTask<String, Void, Object> {
        String tabName;

        @Override
        protected Object doInBackground(String... params) {
           tabName = params[0];

            String dbName = AppUtils.getDbName(ChapterTestMobileActivity.this);

                ArrayList<ContentItem> contentItems = new ArrayList<ContentItem>();

                // Default codes of "0" are used if reading preferences fails.
                String batchCode = "0";
                String centerCode = "0";

                try {

                    batchCode = PreferenceHelper.getString("pref_uservo_productvo_batchcode", "0", ChapterTestMobileActivity.this);
                    centerCode = PreferenceHelper.getString("pref_uservo_productvo_centercode", "0", ChapterTestMobileActivity.this);
                    String branchBatchCode = PreferenceHelper.getString("pref_user_batch_code", "", ChapterTestMobileActivity.this);

                    // A non-empty branch batch code takes priority over the product batch code.
                    if (!TextUtils.isEmpty(branchBatchCode)) {
                        batchCode = branchBatchCode;
                    }
                } catch (Exception e) {
                    if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                        e.printStackTrace();
                    }
                }


                // The tab title chooses the type code string passed to getChapterTests: "02" for
                // module tests, "'04'" for lecture tests and "'05','06'" for chapter tests; a
                // title matching none returns an empty list.
                if (tabName.equals(getResources().getString(R.string.module_tests))) {
                    contentItems = DatabaseController
                            .getInstance(ChapterTestMobileActivity.this)
                            .getDatabase(dbName,false).getChapterTests(
                            PreferenceHelper.getString(
                                    "pref_key_selected_chapter_code", "",
                                    ChapterTestMobileActivity.this),
                            "02", AppUtils.getProductCode(ChapterTestMobileActivity.this), AppUtils
                                    .getUserCode(ChapterTestMobileActivity.this),centerCode,batchCode);
                }  else if (tabName.equals(getResources().getString(R.string.lecture_tests))) {
                    contentItems = DatabaseController
                            .getInstance(ChapterTestMobileActivity.this)
                            .getDatabase(dbName,false).getChapterTests(
                            PreferenceHelper.getString(
                                    "pref_key_selected_chapter_code", "",
                                    ChapterTestMobileActivity.this),
                            "'04'", AppUtils.getProductCode(ChapterTestMobileActivity.this), AppUtils
                                    .getUserCode(ChapterTestMobileActivity.this),centerCode,batchCode);
                    // A subjective lecture test with at least one stored answer sheet for this
                    // user is marked as submitted.
                    if(contentItems!=null&&contentItems.size()>0){
                        for (ContentItem contentItem:contentItems ){
                            if(contentItem.getQuestionType()!=null&&contentItem.getQuestionType().equalsIgnoreCase("subjective")){
                                ArrayList<AnswerSheet> answerSheets = DatabaseController
                                        .getInstance(ChapterTestMobileActivity.this)
                                        .getDatabase(dbName,false).getAnswerSheets(
                                        contentItem.getContentCode(),
                                        contentItem.getTestCode(),
                                        AppUtils.getUserCode(ChapterTestMobileActivity.this));
                                if(answerSheets!=null&&answerSheets.size()>0){
                                    contentItem.setSubmitted("1");
                                }
                            }
                        }
                    }
                }else if (tabName.equals(getResources().getString(R.string.chapter_tests))) {
                    contentItems = DatabaseController
                            .getInstance(ChapterTestMobileActivity.this)
                            .getDatabase(dbName,false).getChapterTests(
                            PreferenceHelper.getString(
                                    "pref_key_selected_chapter_code", "",
                                    ChapterTestMobileActivity.this),
                            "'05','06'", AppUtils.getProductCode(ChapterTestMobileActivity.this), AppUtils
                                    .getUserCode(ChapterTestMobileActivity.this),centerCode,batchCode);
                    // Subjective chapter tests with stored answer sheets are marked submitted and
                    // also given review type R.
                    if(contentItems!=null&&contentItems.size()>0){
                        for (ContentItem contentItem:contentItems ){
                            if(contentItem.getQuestionType()!=null&&contentItem.getQuestionType().equalsIgnoreCase("subjective")){
                                ArrayList<AnswerSheet> answerSheets = DatabaseController
                                        .getInstance(ChapterTestMobileActivity.this)
                                        .getDatabase(dbName,false).getAnswerSheets(
                                        contentItem.getContentCode(),
                                        contentItem.getTestCode(),
                                        AppUtils.getUserCode(ChapterTestMobileActivity.this));
                                if(answerSheets!=null&&answerSheets.size()>0){
                                    contentItem.setReviewType("R");
                                    contentItem.setSubmitted("1");
                                }
                            }
                        }
                    }

                }



            return contentItems;

        }

        /**
         * Dismisses the dialog first so it closes even when filling the fragment fails.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            AppUtils.dismissProgressDialog();

            try {
                @SuppressWarnings("unchecked")
                ArrayList<ContentItem> contentItems = (ArrayList<ContentItem>) result;

                // Uses the tab selected now, not necessarily the one that was loaded; loadTabData
                // and onResume cancel an older load before starting a new one, which keeps these
                // in step. Errors such as a missing adapter are caught and only printed.
                ChapterTestFragment2 fragment2 = (ChapterTestFragment2)((TestPagerAdapter) viewPager.getAdapter()).getItem(tabLayout
                        .getSelectedTabPosition());
                fragment2.showTests(contentItems);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait),
                    ChapterTestMobileActivity.this);
        }
    }

    /**
     * Saves a sync settings response off the main thread, then either updates the badge or opens
     * SynchronizeActivity depending on which request produced it.
     */
    public class SyncSettingTask extends AsyncTask<String, Void, Object> {
        ApiEndpoint requestType;

        public SyncSettingTask(ApiEndpoint requestType) {
            this.requestType = requestType;
        }

        @Override
        protected Object doInBackground(String... params) {
            // Both sync request types save the response the same way; they differ only in what
            // happens afterwards.
            switch (requestType) {
                case USER_GET_SYNC_SETTING:
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    ContentSyncHandler contentSyncHandler = new ContentSyncHandler();
                    contentSyncHandler.saveSyncSettings(
                            params[0], ChapterTestMobileActivity.this);
                    break;
                default:

                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (requestType) {

                // The plain request, from refreshSyncStatus, only shows or hides the pending count
                // badge.
                case USER_GET_SYNC_SETTING:

                    if(AppUtils.getPendingSyncCount(ChapterTestMobileActivity.this)>0)
                    {
                        syncCountView.setVisibility(View.VISIBLE);
                        syncCountView.setText(String.valueOf(AppUtils.getPendingSyncCount(ChapterTestMobileActivity.this)));
                    }
                    else
                    {
                        syncCountView.setVisibility(View.GONE);
                    }

                    break;
                // The action bar request, from the sync tap, closes its progress dialog and opens
                // the sync screen; onActivityResult refreshes the badge when that screen returns.
                case USER_GET_SYNC_SETTING_ACTIONBAR:

                    AppUtils.dismissProgressDialog();
                    Intent intent = new Intent(ChapterTestMobileActivity.this, SynchronizeActivity.class);
                    startActivityForResult(intent, SYNC_ACTIVITY_RESULT);
                    break;

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Handles only the two sync setting requests from this activity; the response text becomes the
     * task's single parameter.
     */
    @Override
    public void onSuccess(RequestInfo requestInfo) {

        switch (requestInfo.getRequestType()) {
            case USER_GET_SYNC_SETTING:
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                SyncSettingTask taskSyncSetting = new SyncSettingTask(requestInfo.getRequestType());
                taskSyncSetting.execute(
                        requestInfo.getResponse()
                );
                break;
        }
    }

    @Override
    public void onFailure(RequestInfo requestInfo) {
        // Only the action bar request showed a progress dialog, so only that request type
        // dismisses one.
        switch (requestInfo.getRequestType()) {

            case USER_GET_SYNC_SETTING_ACTIONBAR:
                AppUtils.dismissProgressDialog();
                break;
        }

        // Any failure with a non-empty response shows that response text as a toast.
        if(requestInfo.getResponse()!=null&&!requestInfo.getResponse().equals(""))
            AppUtils.showToast(ChapterTestMobileActivity.this, requestInfo.getResponse(), Toast
                    .LENGTH_SHORT, Gravity.CENTER);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from SynchronizeActivity with this request code refreshes the pending flags
        // and the badge.
        if (requestCode == SYNC_ACTIVITY_RESULT) {

            refreshSyncStatus();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The refresh flag is cleared before refreshing, so each setting of it causes one reload
        // when this screen comes back to the foreground.
        if (PreferenceHelper.getBoolean(
                "pref_key_refresh_screen", false,ChapterTestMobileActivity.this)) {


            PreferenceHelper.putBoolean(
                    "pref_key_refresh_screen", false,ChapterTestMobileActivity.this);

            refreshSyncStatus();

            // Reloads the currently selected tab with the same cancel-then-start steps as
            // loadTabData, but takes the title from the selected tab rather than selectedTabTitle.
            if (tabLayout != null && tabLayout.getTabCount() > 0) {

                TabLayout.Tab initialTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                String tabName = initialTab.getText().toString();
                if (chapterTestTask != null) {
                    if (chapterTestTask.getStatus() == AsyncTask.Status.RUNNING) {
                        chapterTestTask.cancel(true);
                        AppUtils.dismissProgressDialog();
                    }
                    chapterTestTask = null;
                }
                chapterTestTask = new ChapterTestLoadTask();
                chapterTestTask.execute(tabName);

            }
        }
    }
}

/*
 * Runs the dynamic-test dashboard. On creation it builds the views, starts a background upload and
 * an optional device registration, then asks the Play in-app update service whether an immediate
 * update is due before it loads the user's product courses. Product data comes from the server
 * when connected, or only from the local database otherwise. A DataLoadTask parses it off the main
 * thread, then reads the stored products and either jumps to the test list or shows them in a
 * horizontal row. A second fetch for test series feeds setupTabs, which builds one
 * TestScreenFragment tab per stream, while request results return through the ResultListener
 * methods keyed by the ApiEndpoint in the request body.
 */
package com.quanenia.roboassessment.dynamicTest;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import callbacks.ConfirmCallback;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.qrcode.barcodereader.BarcodeCaptureActivity;
import com.quanenia.roboassessment.dynamicTest.fragments.NavigationDrawerFragment;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.crash.CrashReportHandler;
import app.crash.TestDataParser;
import app.data.CourseData;
import app.data.RoboAssesDatabaseController;
import app.data.ServiceController;
import app.model3.CourseProduct;
import app.model3.DeviceInfo;
import adapter.ProductAdapter;
import app.bradenex.TestScreenFragment;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.TestMode;

import listener.ProductSelectCallback;

import app.catalog.TestStream;

import com.google.android.play.core.appupdate.AppUpdateManager;
import app.update.PermissionHelperFactory;

import app.ads.AdIdProvider;

import resources.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for drawer items, button clicks, product selection, confirmation
 * dialogs and the product-list and device-registration requests; anonymous listeners handle the
 * series and test-result requests instead. The view fields are filled by initViews, so every
 * method that touches them relies on onCreate having run it first.
 */
public class DashboardActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        View.OnClickListener, ResultListener, ProductSelectCallback, ConfirmCallback {

    /**
     * Request code for the barcode scanner; onActivityResult tells it apart from 1004, the request
     * code passed to the in-app update flow.
     */
    private static final int QR_SCANNER_REQUEST_CODE = 1000;

    LinearLayout headerLayout;
    TextView secondaryMessageView;
    DrawerLayout drawerLayout;
    /**
     * Parser used on the DataLoadTask background thread; it is created in initViews, so no task
     * may run before onCreate has called it.
     */
    TestDataParser courseRepository;
    protected RecyclerView productRecyclerView;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    TextView messageView;
    private ProductAdapter mProductAdapter;
    TabLayout mTabLayout;
    private ViewPager mViewPager;
    TextView backText;
    /**
     * Index of the tab last chosen through selectTab; restoreTabSelection selects this index again
     * whenever setupTabs rebuilds the tabs, and it starts at 0 so the first build opens the first
     * tab.
     */
    int tabPosition = 0;
    /**
     * Stays true unless the launching intent has extras; when extras exist without the
     * isFirstTimeLaunch key, Bundle.getBoolean gives false. Only while this is true does a single
     * product skip the dashboard.
     */
    boolean firstTimeLaunch = true;
    Button scanButton;
    RelativeLayout contentLayout;


    // region initiate the view variables
    private DeviceInfo getUserSession() {
        // Fetches the DeviceInfo from the CourseData singleton on each call, so the setters in
        // registerDeviceIfNeeded all fill the same object that is later passed to registerDevice.
        return CourseData.getInstance(this).getDeviceInfo();
    }

    /**
     * Must run right after setContentView, since every lookup here reads the inflated layout; the
     * toolbar is set up first so the action bar exists before the rest is configured.
     */
    private void initViews() {
        courseRepository = new TestDataParser();
        setupToolbar();
        // Reads the flag only when some extras exist; a plain launch keeps the default of true.
        if (getIntent().getExtras() != null) {
            firstTimeLaunch = getIntent().getExtras().getBoolean("isFirstTimeLaunch");
        }
        messageView = (TextView) findViewById(R.id.message_text);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        // Mobile-class devices get a separate background drawable; the no-products branch of
        // DataLoadTask later replaces whichever one is set with a transparent color.
        if (AppUtils.isMobileUserAgent(this)) {
            contentLayout.setBackground(getResources().getDrawable(R.drawable.dashboard_background_mobile));
        } else {
            contentLayout.setBackground(getResources().getDrawable(R.drawable.dashboard_background));

        }
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        backText = (TextView) findViewById(R.id.back_text);
        AppUtils.styleTextView(this, backText, "~", Color.WHITE, 0, -1);
        secondaryMessageView = (TextView) findViewById(R.id.secondary_message_text);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The navigation drawer fragment is wired only on large devices, where it is looked up in
        // the layout and set up against this DrawerLayout; it starts closed but can be swiped
        // open. On other devices the drawer stays locked closed and the toolbar's up arrow
        // finishes the activity instead.
        if (getResources().getBoolean(R.bool.is_large_device)) {
            mNavigationDrawerFragment = (NavigationDrawerFragment)
                    getSupportFragmentManager().findFragmentById(
                            R.id.navigation_drawer);

            // Set up the drawer.
            mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);
            drawerLayout.closeDrawer(Gravity.LEFT);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        productRecyclerView = (RecyclerView) findViewById(R.id.product_recycler_view);
        // Products scroll sideways in a single row; the adapter reports taps through
        // onProductSelected because this activity is passed to it as the callback.
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        productRecyclerView.setLayoutManager(mLayoutManager);

        mProductAdapter = new ProductAdapter(DashboardActivity.this, this, true);
        productRecyclerView.setAdapter(mProductAdapter);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        scanButton = (Button) findViewById(R.id.scan_button);
    }

    /**
     * Large devices get no up arrow, matching onOptionsItemSelected, which finishes on the home
     * item only for smaller devices. The title is hidden in both cases.
     */
    private void setupToolbar() {
        Toolbar mToolbar;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar mActionBar = getSupportActionBar();
        boolean largeDevice = getResources().getBoolean(R.bool.is_large_device);
        mActionBar.setHomeButtonEnabled(true);
        if (largeDevice)
            mActionBar.setDisplayHomeAsUpEnabled(false);
        else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mActionBar.setDisplayShowTitleEnabled(false);
    }

    private void setupMessages() {
        AppUtils.applyTypeface(DashboardActivity.this, messageView, getString(R.string.font_name));
        AppUtils.applyTypeface(DashboardActivity.this, secondaryMessageView, getString(R.string.font_name));
    }

    /**
     * Phones, or devices reported as in portrait mode, are pinned to sensor portrait, and all
     * others to sensor landscape. Clearing the translucent flag and adding the
     * draw-system-bar-backgrounds flag is what lets setStatusBarColor take effect on Android.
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
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        // Stores true under the kill-app popup key on every creation; nothing in this activity
        // reads it back.
        PreferenceHelper.putBoolean2("pref_key_killapp_popup_show", true, this);
    }

    /**
     * The flag defaults to the force_device_register_default resource, and both onSuccess and
     * onFailure for USER_DEVICE_REGISTRATION set it to false, so registration is sent until one
     * response arrives. Without a network nothing runs and the flag stays set, so the next
     * creation tries again.
     */
    private void registerDeviceIfNeeded() {
        boolean shouldRegister = PreferenceHelper.getBoolean2("pref_key_is_forceful_register_new", getResources().getBoolean(R.bool.force_device_register_default), this);
        if (AppUtils.isNetworkConnected(this) && shouldRegister) {
            new AsyncTask<Void, Void, String[]>() {
                @Override
                protected String[] doInBackground(Void... params) {
                    String deviceId, adKey[];
                    // Both slots start as empty strings so onPostExecute can index them even if
                    // the lookups fail: slot 0 holds the Firebase instance id and slot 1 the
                    // advertising id.
                    adKey = new String[]{"", ""};
                    // One try covers both lookups, so an exception from the Firebase call also
                    // skips the advertising-id lookup and leaves slot 1 empty.
                    try {
                        deviceId = FirebaseInstanceId.getInstance().getId();
                        if (!TextUtils.isEmpty(deviceId)) {
                            adKey[0] = deviceId;
                        }
                        adKey[1] = AdIdProvider.getAdInfo(DashboardActivity.this).getId();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return adKey;
                }

                @Override
                protected void onPostExecute(String[] gcmId) {
                    // Runs on the main thread after the background lookups. The instance id is
                    // saved as the GCM id preference, the shared DeviceInfo is filled with device,
                    // app and OS details, and the registration request is sent with this activity
                    // as listener, so its answer lands in onSuccess or onFailure.
                    PreferenceHelper.putString2("pref_key_gcm_id", gcmId[0], DashboardActivity.this);
                    getUserSession().setDeviceID(AppUtils.getAndroidId(DashboardActivity.this));
                    getUserSession().setDeviceImeiNo(AppUtils.getImei(DashboardActivity.this));
                    getUserSession().setGcmID(gcmId[0]);
                    getUserSession().setManufaturer(AppUtils.getManufacturer());
                    getUserSession().setModel(AppUtils.getModel());
                    getUserSession().setVersion(AppUtils.getAppVersionName(DashboardActivity.this));
                    getUserSession().setWifiMacID(AppUtils.getMacAddress2(DashboardActivity.this));
                    getUserSession().setDeviceSerialNo(AppUtils.getSerial());
                    getUserSession().setDeviceOS(AppUtils.getOsVersion());
                    getUserSession().setGoogleAdvertisingID(gcmId[1]);
                    ServiceController
                            .getInstance(DashboardActivity.this)
                            .createService()
                            .registerDevice("",
                                    "", CourseData.getInstance(DashboardActivity.this).getDeviceInfo(), ApiEndpoint.USER_DEVICE_REGISTRATION, DashboardActivity.this);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }
            }.execute();

        }
    }


    // endregion


    // region inAppUpdate

    private void startUpdate(Object confirm) {
        // Called from the update dialog shown when the user declines the immediate update; it
        // restarts the same flow. Unlike the check in onCreate, a lookup that finds no update does
        // nothing here, and only a failed lookup or a failure to start the flow falls back to
        // loading products.
        AppUpdateManager appUpdateManager = PermissionHelperFactory.create(this);
        // 2 = update available, 1 = immediate update, 1004 = update request code
        appUpdateManager
                .getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability()
                    == 2
                    && appUpdateInfo.isUpdateTypeAllowed(1)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            1,
                            DashboardActivity.this,
                            1004);
                } catch (Exception e) {
                    // Loading falls back to the local path when offline: DataLoadTask receives an
                    // empty string to parse and then reads the stored products, while the status
                    // text announces offline mode.
                    if (AppUtils
                            .isNetworkConnected(DashboardActivity.this)) {
                        AppUtils.showProgressDialog(getResources().getString(R.string.loading_message), DashboardActivity.this);
                        ServiceController.getInstance(DashboardActivity.this)
                                .createService()
                                .getProductCourseList(AppUtils.getUserCode(DashboardActivity.this), ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST, DashboardActivity.this);
                    } else {
                        new DataLoadTask(ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST).execute("");
                        ((TextView) findViewById(R.id.status_message_text)).setText(getResources().getString(R.string.offline_message));
                        findViewById(R.id.status_message_text).setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
        }).addOnFailureListener(e -> {
            if (AppUtils
                    .isNetworkConnected(DashboardActivity.this)) {
                AppUtils.showProgressDialog(getResources().getString(R.string.loading_message), DashboardActivity.this);
                ServiceController.getInstance(DashboardActivity.this).createService().getProductCourseList(AppUtils.getUserCode(DashboardActivity.this), ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST, DashboardActivity.this);
            } else {
                new DataLoadTask(ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST).execute("");
                ((TextView) findViewById(R.id.status_message_text)).setText(getResources().getString(R.string.offline_message));
                findViewById(R.id.status_message_text).setVisibility(View.VISIBLE);

            }
        });
    }

    // endregion


    public class DataLoadTask extends AsyncTask<String, Void, Object> {
        /**
         * Endpoint this task handles; it selects both the parser in doInBackground and the UI path
         * in onPostExecute, and with any other endpoint the task only shows the progress dialog.
         */
        ApiEndpoint requestType;
        /**
         * Starts empty and is replaced only by the series parse, so it matters only for
         * DYNAMIC_TEST_SERIES_DETAILS tasks.
         */
        ArrayList<TestStream> seriesList = new ArrayList<>();


        public DataLoadTask(ApiEndpoint apiEndpoint) {
            requestType = apiEndpoint;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task shows the progress dialog again, even when the request that triggered it
            // has just dismissed it; onPostExecute or a follow-up callback dismisses it.
            AppUtils.showProgressDialog(getResources().getString(R.string.loading_message), DashboardActivity.this);
        }

        @Override
        protected Object doInBackground(String... params) {
            // params[0] is the response text the callers take from RequestInfo.getUrl(), or an
            // empty string on the offline paths. The product parse returns nothing here; its
            // results are read back from the database in onPostExecute.
            switch (requestType) {
                case DYNAMIC_TEST_PRODUCT_COURSE_LIST:
                    courseRepository.parseProducts(DashboardActivity.this, params[0]);
                    break;
                case DYNAMIC_TEST_SERIES_DETAILS:
                    seriesList = courseRepository.parseStreams(DashboardActivity.this, params[0]);
                    break;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            switch (requestType) {
                case DYNAMIC_TEST_PRODUCT_COURSE_LIST:
                    // Products are read from the database for the assessment key and user code
                    // rather than from the parse, which is why the offline path with empty input
                    // can still list products stored earlier.
                    ArrayList<CourseProduct> productsList = RoboAssesDatabaseController.getInstance(DashboardActivity.this).getAssessment(getResources().getString(R.string.assessment_key)).getProducts(AppUtils.getUserCode(DashboardActivity.this));
                    if (productsList.size() > 0) {
                        // A first launch with exactly one product goes straight to
                        // DynamicTestListActivity and finishes. For example, one stored product
                        // opens its test list, while two products, or one on a later launch, fall
                        // through to the list and the series fetch.
                        if (firstTimeLaunch && productsList.size() == 1) {
                            CourseProduct course = productsList.get(0);
                            AppUtils.dismissProgressDialog();
                            Intent launchIntent = new Intent(DashboardActivity.this, DynamicTestListActivity.class);
                            launchIntent.putExtra("productCode", course.getProductCode());
                            launchIntent.putExtra("testSeriesName", course.getProductName());
                            launchIntent.putExtra("type", course.getSubscriptionType());
                            startActivity(launchIntent);
                            finish();
                        } else {

                            // The series request's own listeners dismiss the dialog; its success
                            // starts a new DYNAMIC_TEST_SERIES_DETAILS task whose post-execute
                            // step builds the tabs.
                            productRecyclerView.setVisibility(View.VISIBLE);
                            mProductAdapter.setProductList(productsList);
                            mProductAdapter.notifyDataSetChanged();
                            if (AppUtils.isNetworkConnected(DashboardActivity.this)) {
                                ServiceController.getInstance(DashboardActivity.this).createService().getTestSeriesDetails(AppUtils.getUserCode(DashboardActivity.this), ApiEndpoint.DYNAMIC_TEST_SERIES_DETAILS, new ResultListener() {
                                    @Override
                                    public void onSuccess(RequestInfo info) {
                                        AppUtils.dismissProgressDialog();
                                        new DataLoadTask(ApiEndpoint.DYNAMIC_TEST_SERIES_DETAILS).execute(info.getUrl());
                                    }

                                    @Override
                                    public void onFailure(RequestInfo info) {
                                        AppUtils.dismissProgressDialog();
                                        ((TextView) findViewById(R.id.status_message_text)).setText(getResources().getString(R.string.series_load_error));
                                        findViewById(R.id.status_message_text).setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                AppUtils.dismissProgressDialog();
                                ((TextView) findViewById(R.id.status_message_text)).setText(getResources().getString(R.string.offline_message));
                                findViewById(R.id.status_message_text).setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // With no products the product row and secondary message are hidden, the
                        // layout loses its background, and the tab bar is re-anchored below
                        // tab_anchor so the series tabs still appear; the series fetch that
                        // follows is the same as in the product branch.
                        contentLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        contentLayout.setLayoutParams(params);
                        findViewById(R.id.product_section).setVisibility(View.GONE);
                        findViewById(R.id.secondary_message_text).setVisibility(View.GONE);
                        messageView.setText(getResources().getString(R.string.no_products_message));
                        productRecyclerView.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        tabParams.addRule(RelativeLayout.BELOW, R.id.tab_anchor);
                        mTabLayout.setLayoutParams(tabParams);
                        if (AppUtils.isNetworkConnected(DashboardActivity.this)) {
                            ServiceController.getInstance(DashboardActivity.this).createService().getTestSeriesDetails(AppUtils.getUserCode(DashboardActivity.this), ApiEndpoint.DYNAMIC_TEST_SERIES_DETAILS, new ResultListener() {
                                @Override
                                public void onSuccess(RequestInfo info) {
                                    AppUtils.dismissProgressDialog();
                                    new DataLoadTask(ApiEndpoint.DYNAMIC_TEST_SERIES_DETAILS).execute(info.getUrl());
                                }

                                @Override
                                public void onFailure(RequestInfo info) {
                                    AppUtils.dismissProgressDialog();
                                    ((TextView) findViewById(R.id.status_message_text)).setText(getResources().getString(R.string.series_load_error));
                                    findViewById(R.id.status_message_text).setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            AppUtils.dismissProgressDialog();
                            ((TextView) findViewById(R.id.status_message_text)).setText(getResources().getString(R.string.offline_message));
                            findViewById(R.id.status_message_text).setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                // seriesList was set by the background parse; setupTabs handles the empty case by
                // showing the status message.
                case DYNAMIC_TEST_SERIES_DETAILS:
                    AppUtils.dismissProgressDialog();
                    setupTabs(seriesList);
                    break;
            }
        }
    }


    // region ViewPager setup

    void selectTab(TabLayout.Tab tab, ArrayList<TestStream> list) {
        // Tabs without a tag are ignored; setupTabs gives every tab its stream's display name as
        // tag before any selection can reach here.
        if (tab.getTag() != null) {
            tabPosition = tab.getPosition();
            // Streams are matched to the tag case-insensitively by display name. The fragment that
            // loads the stream is taken from the adapter at the tab layout's selected position,
            // which relies on instantiateItem having stored the attached fragment there.
            for (int i = 0; i < list.size(); i++) {
                if (tab.getTag().toString().equalsIgnoreCase(list.get(i)
                        .getDisplayName())) {
                    mViewPager.setCurrentItem(tab.getPosition());
                    ((TestScreenFragment) ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayout.getSelectedTabPosition())).loadStream(list.get(i).getCode());
                }
            }
        }
    }


    /**
     * Needs initViews to have run first, since both views come from the layout lookups made there.
     */
    private void setClickListeners() {
        backText.setOnClickListener(this);
        scanButton.setOnClickListener(this);

    }


    private void restoreTabSelection(ArrayList<TestStream> list) {

        // Selecting the saved tab before any listener is attached fires no callback, so selectTab
        // is called directly to move the pager and load that stream. With tabPosition 2 and three
        // streams, the third tab is selected and its stream is loaded.
        if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
            TabLayout.Tab firstTab = mTabLayout.getTabAt(tabPosition);
            firstTab.select();
            selectTab(firstTab, list);
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectTab(tab, list);

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // A reselect on the first tab loads it again and then swaps in a listener that
                    // ignores reselects, so later taps on the already selected tab do nothing.
                    // Reselects on other tabs are ignored from the start.
                    if (tab.getPosition() == 0) {
                        selectTab(tab, list);
                        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectTab(tab, list);

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }
                        });
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * Runs on the main thread with the parsed stream list; each call builds a fresh adapter and
     * tab set, replacing the previous one.
     */
    private void setupTabs(ArrayList<TestStream> list) {

        if (list.size() > 0) {
            findViewById(R.id.status_message_text).setVisibility(View.GONE);

            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            // Each stream gives one fragment, created from its code, and one page title; addTab
            // turns underscores in the title into spaces.
            for (int sdG = 0; sdG < list.size(); sdG++) {
                adapter.addTab(
                        TestScreenFragment
                                .newInstance(list.get(sdG).getCode()),
                        list.get(sdG).getTitle());
            }
            mViewPager.setAdapter(adapter);
            // setupWithViewPager creates the tabs from the adapter's titles, so tags can be set
            // only after it, one per stream index.
            mTabLayout.setupWithViewPager(mViewPager);

            for (int i = 0; i < list.size(); i++) {
                mTabLayout.getTabAt(i)
                        .setTag(list.get(i).getDisplayName());
            }

            // Child 0 of the TabLayout is the strip holding the tab views, so the text styles
            // reach every tab at once; it may be null, hence the check.
            ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
            if (tabStrip != null) {
                AppUtils.applyTextStyles(
                        DashboardActivity.this,
                        tabStrip, false, 0);
            }


            // Must come after the tags are set, because selectTab matches streams by tag.
            restoreTabSelection(list);


        } else {
            // Leaves the status text as it is; earlier paths may have put an offline or error
            // message there.
            findViewById(R.id.status_message_text).setVisibility(View.VISIBLE);

        }
    }


    /**
     * Keeps fragments and titles in two parallel lists indexed by page position; addTab must fill
     * both before the adapter is attached to the pager.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // FragmentPagerAdapter may return a fragment the FragmentManager already holds for
            // this position instead of calling getItem. Storing it keeps getItem pointing at the
            // fragment actually shown, which selectTab casts and calls loadStream on.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        public void addTab(Fragment fragment, String title) {

            // Underscores become spaces, so a title such as "Mock_Test_1" appears as "Mock Test
            // 1"; titles without underscores are kept as they are.
            if (title.contains("_")) {
                title = title.replace("_", " ");

            }
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
    }

    // endregion


    // region background sync services


    private void syncData() {
        if (AppUtils.isNetworkConnected(this)) {
            // Starts the upload service only when connected, passing "0" together with the stored
            // product and user codes.
            MTDataSyncService.startUploadDynamicTest(this,
                    "0",
                    AppUtils.getProductCode(this),
                    AppUtils.getUserCode(this));
        }
    }


    //endregion

    // region ResultListeners
    @Override
    public void onNavigationDrawerItemSelected(int position, String itemText) {
        // Items are matched by their displayed text, case-insensitively; only the share item does
        // anything, and the other recognised items have empty branches.
        if (itemText.
                equalsIgnoreCase(getResources().getString(R.string.nav_home))) {
        } else if (itemText.
                equalsIgnoreCase(getResources().getString(R.string.nav_profile))) {
        } else if (itemText
                .equalsIgnoreCase(getString(R.string.nav_share))) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
            // An unset referral code reads as an empty string, and the code is upper-cased before
            // being formatted into the share message.
            String referralCode = PreferenceHelper.getString2("pref_key_referal_code", "", this);
            String msg = String.format(getResources().getString(R.string.share_message_format), referralCode.toUpperCase()) + " http://link.example/app";
            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(shareIntent, "Share LearnPlus"));
        } else if (itemText
                .equalsIgnoreCase(getString(R.string.nav_about))) {

        } else if (itemText
                .equalsIgnoreCase(getString(R.string.nav_help))) {

        } else if (itemText
                .equalsIgnoreCase(getString(R.string.nav_settings))) {
        }
    }

    /**
     * Used by dialogs that take this activity as ConfirmCallback; confirming closes the dashboard.
     */
    @Override
    public void onConfirm(Object item) {
        finish();
    }

    @Override
    public void onProductSelected(Object argument) {
        // The adapter's argument is cast to CourseProduct. It gets the same three extras as the
        // single-product jump in DataLoadTask, and the dashboard finishes so back does not return
        // to it.
        CourseProduct product = (CourseProduct) argument;

        Intent testListIntent = new Intent(DashboardActivity.this, DynamicTestListActivity.class);
        testListIntent.putExtra("productCode", product.getProductCode());
        testListIntent.putExtra("testSeriesName", product.getProductName());
        testListIntent.putExtra("type", product.getSubscriptionType());
        startActivity(testListIntent);
        finish();
    }


    @Override
    public void onSuccess(RequestInfo requestInfo) {
        // The request body carries the ApiEndpoint that identifies the call; endpoints not listed
        // are ignored.
        switch (requestInfo.getBody()) {
            case DYNAMIC_TEST_PRODUCT_COURSE_LIST:
                AppUtils.dismissProgressDialog();
                // The dialog is dismissed here and shown again by the task's onPreExecute while
                // the response text is parsed off the main thread.
                new DataLoadTask(ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST).execute(requestInfo.getUrl());

                break;
            case USER_DEVICE_REGISTRATION:
                // Clearing the flag stops registerDeviceIfNeeded from sending again on later
                // creations.
                PreferenceHelper.putBoolean2("pref_key_is_forceful_register_new", false, this);
                break;
        }

    }


    @Override
    public void onFailure(RequestInfo requestInfo) {
        // Checked in order: a missing request or empty response text shows the generic failure
        // toast; otherwise status 600 only dismisses the dialog; a failed registration clears the
        // registration flag without a toast; any other failure shows its response text as the
        // toast.
        String msg = "";
        if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
            if (requestInfo.getStatusCode() == 600) {
                AppUtils.dismissProgressDialog();
                return;
            }
            // The registration flag is cleared on failure as well as success, so a failed
            // registration is not retried on the next creation.
            if (requestInfo.getBody().equals(ApiEndpoint.USER_DEVICE_REGISTRATION)) {
                PreferenceHelper.putBoolean2("pref_key_is_forceful_register_new", false, this);
                return;
            } else {
                AppUtils.dismissProgressDialog();
                msg = requestInfo.getUrl();
            }
        } else {
            AppUtils.dismissProgressDialog();
            msg = getResources().getString(R.string.request_failed_message);
        }
        AppUtils.showToast(this, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanner results carry a JSON string under the "data" extra, holding a "data" object with
        // "onlineassignid". For example {"data":{"onlineassignid":"42"}} yields the id 42, which,
        // with the user code, fills the result path format appended to the API root. JSON errors
        // are printed and the scan is ignored.
        if (requestCode == QR_SCANNER_REQUEST_CODE) {
            //If Code was read by qr code reader
            if (data != null) {
                String diplayValue = null;
                Bundle extras = data.getExtras();
                if (extras != null)
                    diplayValue = extras.getString("data");
                if (diplayValue != null) {
                    try {

                        if (getResources().getBoolean(R.bool.enable_debug_logs))
                            Log.d("DashboardLog", "key_data--->" + diplayValue);
                        JSONObject js = new JSONObject(diplayValue);
                        JSONObject dataObjArr = js.getJSONObject("data");
                        String onlineAssignmentId = dataObjArr.getString("onlineassignid");

                        // The API root is read from preferences, falling back to the api_root_url
                        // resource, so a stored value overrides the default.
                        String apiString = PreferenceHelper.getString2("pref_api_root_url", getResources().getString(R.string.api_root_url), this) +
                                String.format(getResources().getString(R.string.test_result_path_format), AppUtils.getUserCode(this), onlineAssignmentId);
                        ServiceController.getInstance(this).createService().getTestResults(apiString, ApiEndpoint.DYNAMIC_TEST_GET_TEST_RESULTS, new ResultListener() {
                            @Override
                            public void onSuccess(RequestInfo requestInfo) {
                                try {
                                    // The success text is itself the assessment JSON; its course
                                    // code, name and assignment id open the test list with type
                                    // "course". The dashboard stays open beneath it, and a parse
                                    // error is only printed.
                                    JSONObject assessment = new JSONObject(requestInfo.getUrl());
                                    String productCode = assessment.getString("CourseCode");
                                    String testSeriesName = assessment.getString("CourseName");
                                    String onlineStudentAssignmentID = assessment.getString("OnlineStudentAssignmentID");
                                    Intent startTestSeries = new Intent(DashboardActivity.this, DynamicTestListActivity.class);
                                    startTestSeries.putExtra("productCode", productCode);
                                    startTestSeries.putExtra("testSeriesName", testSeriesName);
                                    startTestSeries.putExtra("type", "course");
                                    startTestSeries.putExtra("onlineStudentAssignmentID", onlineStudentAssignmentID);
                                    startActivity(startTestSeries);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(RequestInfo requestInfo) {
                                AppUtils.dismissProgressDialog();
                                // An empty response text falls back to the test_result_error
                                // string; confirming the dialog finishes the dashboard.
                                AppUtils.showSingleButtonDialog(new View(DashboardActivity.this), DashboardActivity.this, "Alert", TextUtils.isEmpty(requestInfo.getUrl()) ? getResources().getString(R.string.test_result_error) : requestInfo.getUrl(), new ConfirmCallback() {
                                    @Override
                                    public void onConfirm(Object Object) {
                                        finish();
                                    }
                                });
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else if (requestCode == 1004) {
            // Any result other than RESULT_OK, including a cancelled update, shows a dialog whose
            // confirmation calls startUpdate to offer the update again; only an accepted update
            // goes on to load products.
            if (resultCode != RESULT_OK) {
                AppUtils.showSingleButtonDialog(scanButton, this, getResources().getString(R.string.update_title), "There is an important update available for this app.\n " + getResources().getString(R.string.update_message), o -> startUpdate(o));
            } else {
                if (AppUtils.isNetworkConnected(this)) {
                    AppUtils.showProgressDialog(getResources().getString(R.string.loading_message), this);
                    ServiceController.getInstance(this).createService().getProductCourseList(AppUtils.getUserCode(this), ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST, this);
                } else {
                    new DataLoadTask(ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST).execute("");
                    ((TextView) findViewById(R.id.status_message_text)).setText(getResources().getString(R.string.offline_message));
                    findViewById(R.id.status_message_text).setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // On large devices back only shows a snackbar; its action calls finishAffinity, which
        // closes this activity and those below it in the task that share its affinity. Smaller
        // devices use the default back handling.
        if (getResources().getBoolean(R.bool.is_large_device)) {
            Snackbar.make(messageView, getResources().getString(R.string.exit_confirm_message), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.exit_action),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finishAffinity();
                        }
                    }).show();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity: the back text closes the dashboard, and the scan
        // button opens the barcode scanner with autofocus, whose result returns under
        // QR_SCANNER_REQUEST_CODE.
        if (view == backText) {
            finish();
        } else if (view == scanButton) {
            Intent intent = new Intent(this, BarcodeCaptureActivity.class);
            intent.putExtra("AutoFocus", true);
            startActivityForResult(intent, QR_SCANNER_REQUEST_CODE);
        }
    }


    //endregion


    // region Lifecycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The crash handler replaces the default uncaught-exception handler for every thread in
        // the process, not just for this activity.
        if (getResources().getBoolean(R.bool.enable_crash_handler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        // Records dynamic-test mode in preferences before any view is set up.
        PreferenceHelper.putString2("pref_key_test_type", TestMode.DYNAMICTEST.toString(), this);
        setContentView(R.layout.activity_dashboard);
        // Order matters: the layout must be set before initViews, and initViews must precede
        // setClickListeners and setupMessages, which use the views it finds.
        initViews();
        setClickListeners();
        setupMessages();
        configureWindow();
        syncData();
        registerDeviceIfNeeded();
        // Products load from here only when no immediate update applies, or when the update lookup
        // or the flow start fails, online or from the database. When the flow starts, loading
        // waits for onActivityResult with code 1004.
        AppUpdateManager appUpdateManager = PermissionHelperFactory.create(this);
        // 2 = update available, 1 = immediate update, 1004 = update request code
        appUpdateManager
                .getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability()
                    == 2
                    && appUpdateInfo.isUpdateTypeAllowed(1)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            1,
                            DashboardActivity.this,
                            1004);
                } catch (Exception e) {
                    if (AppUtils.isNetworkConnected(DashboardActivity.this)) {
                        AppUtils.showProgressDialog(getResources().getString(R.string.loading_message), DashboardActivity.this);
                        ServiceController.getInstance(DashboardActivity.this).createService().getProductCourseList(AppUtils.getUserCode(DashboardActivity.this), ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST, DashboardActivity.this);
                    } else {
                        new DataLoadTask(ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST).execute("");
                        ((TextView) findViewById(R.id.status_message_text)).setText(getResources().getString(R.string.offline_message));
                        findViewById(R.id.status_message_text).setVisibility(View.VISIBLE);
                    }
                }
            } else {

                if (AppUtils.isNetworkConnected(DashboardActivity.this)) {
                    AppUtils.showProgressDialog(getResources().getString(R.string.loading_message), DashboardActivity.this);
                    ServiceController.getInstance(DashboardActivity.this).createService().getProductCourseList(AppUtils.getUserCode(DashboardActivity.this), ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST, DashboardActivity.this);
                } else {
                    new DataLoadTask(ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST).execute("");
                    ((TextView) findViewById(R.id.status_message_text)).setText(getResources().getString(R.string.offline_message));
                    findViewById(R.id.status_message_text).setVisibility(View.VISIBLE);
                }
            }
        }).addOnFailureListener(e -> {
            if (AppUtils.isNetworkConnected(DashboardActivity.this)) {
                AppUtils.showProgressDialog(getResources().getString(R.string.loading_message), DashboardActivity.this);
                ServiceController.getInstance(DashboardActivity.this).createService().getProductCourseList(AppUtils.getUserCode(DashboardActivity.this), ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST, DashboardActivity.this);
            } else {
                new DataLoadTask(ApiEndpoint.DYNAMIC_TEST_PRODUCT_COURSE_LIST).execute("");
                ((TextView) findViewById(R.id.status_message_text)).setText(getResources().getString(R.string.offline_message));
                findViewById(R.id.status_message_text).setVisibility(View.VISIBLE);
            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On smaller devices the up arrow finishes the activity; on large devices the home item
        // goes only to the default handling.
        if (!getResources().getBoolean(R.bool.is_large_device)) {
            if (item.getItemId() == android.R.id.home) {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

        AppUpdateManager appUpdateManager = PermissionHelperFactory.create(this);
        // 3 = developer-triggered update in progress
        appUpdateManager
                .getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Dismisses any progress dialog first so it does not stay over the update screen when
            // the flow is resumed; errors while starting the flow are only printed.
            if (appUpdateInfo.updateAvailability() == 3) {
                try {
                    AppUtils.dismissProgressDialog();
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            1,
                            DashboardActivity.this,
                            1004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        });
    }

    //endregion
}

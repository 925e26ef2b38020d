/*
 * Lets a signed-in user pick a course: owned products appear in a horizontal list, and available
 * courses are grouped into category tabs, each page a BoardListFragment. The course list comes
 * from the network, or from a cached copy in preferences when there is no network; either way
 * ContentSyncHandler.saveCourseData fills CourseData, which drives tab creation, and
 * setupBoardTabs starts a SubjectLoadTask that fills the selected page. Picking a product goes
 * through openCourse, which saves the product's details to preferences and then gets the
 * per-product database in one of three ways: it is already copied, it is downloaded through
 * ServiceController, or DatabaseCopyTask copies it from an SD card folder. The successful routes
 * end in validateAndOpenCourse, which patches the database schema and starts LandingPage. Network
 * replies come back to this activity's onSuccess and onFailure, which branch on the request type.
 */
package com.quanenia.robomateplus.learning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.LandingPage;

import adapter.ProductAdapter;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.chaptertest.BoardListFragment;
import app.data.CourseData;
import app.data.DatabaseController;
import app.data.ServiceController;
import app.model3.BatchContext;
import app.model3.Board;
import app.model3.CourseProduct;
import app.network2.CourseResponse;
import app.sync.ContentSyncHandler;
import app.ui.CrashHandler;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.FileCopier;
import app.util.PreferenceHelper;

import listeners.CategoryClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is itself the ResultListener passed to every ServiceController call except the
 * free-course assignment, so course-list, download and content-structure replies all arrive in
 * onSuccess and onFailure below. It is also the BoardListFragment and product-list click target.
 */
public class RoboCourseActivity extends AppCompatActivity implements View.OnClickListener, ResultListener,
        BoardListFragment.BoardListener,CategoryClickListener {

    /**
     * Request code for the file chooser opened from the SD card dialog; onActivityResult acts only
     * on this code.
     */
    private static final int REQUEST_CHOOSER = 1234;
    private TextView mTitle, mSubTitle, mTvBackButton;
    /**
     * At most one SubjectLoadTask is kept. Before a new one starts, a running one is cancelled and
     * the progress dialog it opened is dismissed.
     */
    private SubjectLoadTask mTask;
    private TabLayout mTabLayoutSubjectPerformance;
    private ViewPager mViewPagerPerformance;
    /**
     * Index of the category tab to select. It comes from the saved category code through
     * CourseData.getCategoryIndex and is updated whenever the user picks a tab. In the offline
     * path it is written on the background thread before onPostExecute calls setupBoardTabs.
     */
    private int mSelectedBoardTabPosition;
    protected RecyclerView productRecyclerView;
    private ProductAdapter mProductAdapter;
    /**
     * Filled by loadProducts on a background thread. onCategoryClick indexes it by adapter
     * position, so its order must match the list given to mProductAdapter.
     */
    private ArrayList<CourseProduct> mProductList;
    /**
     * Created in initViews. It stores parsed course-list data and version updates for later use.
     */
    private ContentSyncHandler mRoboHelper;


    /**
     * Its background depends on the device type. loadProducts makes it transparent and
     * wrap-content when the user owns no products.
     */
    RelativeLayout headerLayout;
    /**
     * Must run after initViews, because it styles the views bound there. The two styleTextView
     * calls put icon glyph strings in white on the icon view and the back button.
     */
    private void applyFonts() {
        AppUtils.applyTypeface(this, mTitle, getString(R.string.opensans_bold_3));
        AppUtils.applyTypeface(this, mSubTitle, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(this,findViewById(R.id.browseCourse),getString(R.string.opensans_regular_2));
        AppUtils.styleTextView(this,findViewById(R.id.tvsticon),"\u015d", Color.WHITE,0,-1.0f);
        AppUtils.styleTextView(this,mTvBackButton,"~", Color.WHITE,0,-1.0f);
    }

    /**
     * Binds every view field used later, so onCreate calls it before anything else touches the
     * views. The product adapter starts empty and only receives data in loadProducts.
     */
    private void initViews() {

        mRoboHelper=new ContentSyncHandler();
        headerLayout = findViewById(R.id.lnrSubHeader);
        mSubTitle = findViewById(R.id.subtitle);
        mTitle = (TextView) findViewById(R.id.title);
        mTvBackButton = findViewById(R.id.backbutton);

        // A mobile user agent gets the small header image; any other device gets the tablet-size
        // image.
        if (AppUtils.isMobileUserAgent(this)) {
            headerLayout.setBackground(getResources().getDrawable(R.drawable.curriculum_bg_small));
        } else {
            headerLayout.setBackground(getResources().getDrawable(R.drawable.tablet_curriculum_bg_big));
        }
        productRecyclerView = findViewById(R.id.recyclerView_product);
        // Horizontal and not reversed, so products scroll left to right in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        productRecyclerView.setLayoutManager(layoutManager);
        mProductAdapter = new ProductAdapter(this, this, true);
        productRecyclerView.setAdapter(mProductAdapter);

        mViewPagerPerformance = findViewById(R.id.viewpager_courses);
        mTabLayoutSubjectPerformance = findViewById(R.id.tabs_boards);
    }

    /**
     * Phones, and devices reported as portrait mode, are locked to sensor portrait; the rest are
     * locked to sensor landscape. Then the status bar gets a solid colour.
     */
    private void configureOrientation() {
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // setStatusBarColor only has an effect when the translucent-status flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so these two window calls must come before it.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Finally change the color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.homepage_statusbar));
    }

    /**
     * Writes the chosen product's details into preferences. validateAndOpenCourse later reads the
     * course name, course code and validity dates back from here. Some keys carry the user code as
     * a prefix and stay separate per user. For example, user "U1" with product "P9" writes
     * "U1_P9_pref_user_product_dbversion". The other keys are shared and are overwritten on every
     * selection.
     */
    private void saveCourseToPrefs(CourseProduct product) {
        PreferenceHelper.putString2(String.format("%1$s_%2$s_pref_user_product_dbversion",
                AppUtils.getUserCode(this), product.getProductCode()), product.getDatabaseVersion(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_validitystartdate", product.getValidityStartDate(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_validityenddate", product.getValidityEndDate(), this);
        PreferenceHelper.putString2(String.format("%1$s_pref_uservo_productvo_productcode",
                AppUtils.getUserCode(this)), product.getProductCode(), this);
        PreferenceHelper.putString2(String.format("%1$s_pref_uservo_productvo_userproductcode",
                AppUtils.getUserCode(this)), product.getUserProductCode(), this);
        PreferenceHelper.putString2(String.format("%1$s_pref_uservo_productvo_productname",
                AppUtils.getUserCode(this)), product.getProductName(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_coursecode", product.getCourseCode(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_coursename", product.getCourseName(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_coursedisplayname", product.getCourseDisplayName(), this);
        PreferenceHelper.putBoolean2("pref_uservo_productvo_isonline", product.isOnline(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_subscriptiontype", product.getSubscriptionType(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_subjectList", product.getSubjectLists(), this);
        PreferenceHelper.putBoolean2("pref_productvo_monthly_subscription", product.isMonthlySubscription(), this);

        // Batch names are joined with commas. Two batches named A and B give "A,B," and then "A,B"
        // once the trailing comma is dropped.
        String commaseparatedbatch = "";
        if (product.getUserBatchDetailList() != null && product.getUserBatchDetailList().size() >= 1) {
            for (BatchContext batch : product.getUserBatchDetailList()) {
                commaseparatedbatch += batch.getUserBatchName() + ",";
            }

            // Inside this branch at least one comma has always been added, so the length check
            // never keeps the trailing comma.
            PreferenceHelper.putString2("pref_uservo_productvo_batchname",
                    commaseparatedbatch.length() > 0 ? commaseparatedbatch.substring(0, commaseparatedbatch.length() - 1)
                            : commaseparatedbatch, this);
            // Batch code, centre code and centre name come only from the first batch. With no
            // batch list, or an empty one, the else branch stores empty names and "0" codes.
            PreferenceHelper.putString2("pref_uservo_productvo_batchcode", product.getUserBatchDetailList().get(0).getUserBatchCode(), this);
            PreferenceHelper.putString2("pref_uservo_productvo_centercode", product.getUserBatchDetailList().get(0).getCenterCode(), this);
            PreferenceHelper.putString2("pref_uservo_productvo_centername", product.getUserBatchDetailList().get(0).getCenterName(), this);
        } else {
            PreferenceHelper.putString2("pref_uservo_productvo_batchname", "", this);
            PreferenceHelper.putString2("pref_uservo_productvo_batchcode", "0", this);
            PreferenceHelper.putString2("pref_uservo_productvo_centercode", "0", this);
            PreferenceHelper.putString2("pref_uservo_productvo_centername", "", this);
        }
        // The database file name is the student_course_db resource pattern formatted with the
        // product code, so each product gets its own file.
        PreferenceHelper.putString2("pref_uservo_productvo_dbname",
                String.format(getResources().getString(R.string.student_course_db), product.getProductCode()), this);
    }

    /**
     * Order matters here. An analytics event is sent first, then temporary records are cleared in
     * the database that AppUtils.getDbName names before the new product is saved, then the new
     * product goes into preferences. After that the code picks how to get this product's database.
     * If AppUtils.isOnline is false, DatabaseCopyTask looks for a copy in the saved SD card
     * folder.
     */
    private void openCourse(final CourseProduct selectedProduct) {

        Bundle params = new Bundle();
        params.putString("af_customer_user_id", AppUtils.getUserCode(this));
        params.putString("course_selected", selectedProduct.getCourseName());
        params.putString("category_name", PreferenceHelper.getString2("pref_key_user_course_category_name", "", this));
        AppUtils.sendAppsFlyerEvent(this, params, "course_selected");

        // Read before saveCourseToPrefs runs, so the cleanup below works on whatever database was
        // current before this selection.
        String fileName = AppUtils.getDbName(this);

        // Clear all temporary records
        DatabaseController.getInstance(this).getDatabase(fileName, false).clearTemporaryRecords();

        // The checks that follow read the product code through AppUtils, so they come after this
        // write.
        saveCourseToPrefs(selectedProduct);

        /* Check online or offline mode */
        if (AppUtils.isOnline(this)) {
            // The "<productCode>_database_copy" flag is set after a successful download in
            // onSuccess and after a successful copy in DatabaseCopyTask. If the flag is set but
            // the database fails the product check, the code downloads again, just as when the
            // flag is missing. With no network either way, only a toast is shown.
            boolean isDatabaseCopied = PreferenceHelper.getBoolean2(String.format("%1$s_database_copy",
                    AppUtils.getProductCode(this)), false, this);
            if (isDatabaseCopied) {
                String dbname = AppUtils.getDbName(this);
                // A database already valid for this product skips the download and goes straight
                // to validation.
                if (DatabaseController.getInstance(this).getDatabase(dbname, true).isValidForProduct(AppUtils.getProductCode(this))) {
                    AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
                    validateAndOpenCourse();
                } else {
                    if (AppUtils.isNetworkConnected(this)) {
                        //Load Dialog
                        AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
                        // The reply comes back to onSuccess under USER_DOWNLOAD_COURSE_DB. The
                        // progress dialog shown just above stays up until that path dismisses it.
                        ServiceController.getInstance(this).createService()
                                .downloadCourseDatabase(AppUtils.getProductCode(this), ApiEndpoint.USER_DOWNLOAD_COURSE_DB, this);
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }

            } else {
                if (AppUtils.isNetworkConnected(this)) {
                    //Load Dialog
                    AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
                    ServiceController.getInstance(this).createService()
                            .downloadCourseDatabase(AppUtils.getProductCode(this), ApiEndpoint.USER_DOWNLOAD_COURSE_DB, this);
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }

        } else {
            //Check user used VIA sd card
            new DatabaseCopyTask().execute();
        }

    }

    /**
     * Shows the progress dialog, then either requests the course list, whose reply arrives in
     * onSuccess under USER_COURSE_LIST, or, with no network, rebuilds the tabs from the course
     * data saved in preferences. An empty cache dismisses the dialog and shows the "no course
     * available" text.
     */
    private void loadCourseList() {
        AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
        if (AppUtils.isNetworkConnected(this))
            ServiceController.getInstance(this).createService()
                    .fetchCourseList("", ApiEndpoint.USER_COURSE_LIST, this);
        else {
            // Read once on the main thread and kept final so the background task can use it.
            final String courseData = PreferenceHelper.getString2("pref_key_user_course_data", "", this);
            if (!courseData.isEmpty()) {
                findViewById(R.id.tv_no_course_avl).setVisibility(View.GONE);
                // The offline twin of the USER_COURSE_LIST branch in onSuccess. Here the category
                // lookup and the adapter are built in doInBackground, and only the view updates
                // run in onPostExecute.
                new AsyncTask<Void, Void, TabPagerAdapter>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected TabPagerAdapter doInBackground(Void... params) {
                        // Must finish before CourseData is queried, since the categories read
                        // below come from the data stored here.
                        mRoboHelper.saveCourseData(courseData, RoboCourseActivity.this);
                        String selectedCategoryCode = PreferenceHelper.getString2("pref_key_user_course_category_code", "", RoboCourseActivity.this);
                        // With no saved category code, the first category's code is used, so tab 0
                        // is selected.
                        if (selectedCategoryCode.isEmpty()) {
                            selectedCategoryCode = CourseData.getInstance(RoboCourseActivity.this).getCourseCategories().get(0).getCategoryCode();
                        }
                        // Read by setupBoardTabs to decide which tab to select and load.
                        mSelectedBoardTabPosition = CourseData.getInstance(RoboCourseActivity.this).getCategoryIndex(selectedCategoryCode);
                        TabPagerAdapter mainPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
                        // Adds one BoardListFragment per category, in CourseData order and titled
                        // with the category name, so tab i always matches category i.
                        for (int i = 0; i < CourseData.getInstance(RoboCourseActivity.this).getCourseCategories().size(); i++) {
                            mainPagerAdapter.addFragment(new BoardListFragment(), CourseData.getInstance(RoboCourseActivity.this).getCourseCategories().get(i).getCategoryName());
                        }

                        return mainPagerAdapter;
                    }

                    @Override
                    protected void onPostExecute(TabPagerAdapter mainPagerAdapter) {
                        AppUtils.dismissProgressDialog();

                        // setupWithViewPager creates the tabs from the page titles, so tags can
                        // only be set after it. For example, categories [A, B] give tab 0 tagged
                        // with A's code and tab 1 with B's code. These tags are what
                        // SubjectLoadTask and handleTabSelection read.
                        mViewPagerPerformance.setAdapter(mainPagerAdapter);
                        mTabLayoutSubjectPerformance.setupWithViewPager(mViewPagerPerformance);
                        for (int i = 0; i < CourseData.getInstance(RoboCourseActivity.this).getCourseCategories().size(); i++) {
                            TabLayout.Tab tab = mTabLayoutSubjectPerformance.getTabAt(i);
                            tab.setTag(CourseData.getInstance(RoboCourseActivity.this).getCourseCategories().get(i).getCategoryCode());
                        }
                        // Child 0 of the TabLayout is the view group that holds the tabs. It is
                        // styled here with false and 0, then styled again in setupBoardTabs with
                        // true and the selected index.
                        ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                        if (vg != null)
                            AppUtils.applyTextStyles(RoboCourseActivity.this, vg, false, 0);
                        // Selects the saved tab and starts loading its boards.
                        setupBoardTabs();
                    }
                }.execute();
            } else {
                // No network and no cache: nothing to build, so the dialog closes and the
                // empty-state text shows.
                AppUtils.dismissProgressDialog();
                findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the back button is wired here. Product taps reach onCategoryClick because the adapter
     * was given this activity.
     */
    private void setListeners() {
        mTvBackButton.setOnClickListener(this);
    }

    /**
     * Reads the user's products from the student database store off the main thread and keeps them
     * in mProductList. onPostExecute either collapses the product area when the list is empty or
     * hands the list to the adapter.
     */
    private void loadProducts() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // The store is looked up by the student_db_name resource and queried by the
                // current user code.
                mProductList = DatabaseController.getInstance(RoboCourseActivity.this).getStore(getResources().getString(R.string.student_db_name)).getUserProducts(AppUtils.getUserCode(RoboCourseActivity.this));
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                // Zero products: the header loses its image and wraps its content, and the
                // divider, the browse label and the product list are hidden. The subtitle asks the
                // user to pick a first course, and the tab layout is anchored just below the
                // product container.
                if (mProductList != null && mProductList.size() == 0) {
                    headerLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    headerLayout.setLayoutParams(params);
                    findViewById(R.id.divider_container).setVisibility(View.GONE);
                    findViewById(R.id.browseCourse).setVisibility(View.GONE);



                    mSubTitle.setText(getResources().getString(R.string.select_first_course));
                    productRecyclerView.setVisibility(View.GONE);

                    // New RelativeLayout params replace the tab layout's old ones, so any earlier
                    // rules on it no longer apply.
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.BELOW, R.id.lnrProductListContainer);
                    mTabLayoutSubjectPerformance.setLayoutParams(params1);
                } else {

                    // Otherwise the list is shown and the adapter is refreshed with the loaded
                    // products.
                    productRecyclerView.setVisibility(View.VISIBLE);
                    mProductAdapter.setProductList(mProductList);
                    mProductAdapter.notifyDataSetChanged();
                 }
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view that registers this listener, so any other view
        // reaching here is ignored.
        if (view == mTvBackButton) {
            finish();
        }

    }

    /**
     * Setup order: optional crash handler, layout, orientation, view binding, fonts (which need
     * the bound views), product load, listeners, then the course list. loadProducts and
     * loadCourseList both run asynchronously, so their results can arrive in either order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A resource boolean decides whether CrashHandler becomes the process-wide default handler
        // for uncaught exceptions on every thread.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setContentView(R.layout.activity_robo_course);
        configureOrientation();
        initViews();
        applyFonts();
        loadProducts();
        setListeners();
        loadCourseList();
    }

    /**
     * Takes a category code as its only argument and loads that category's boards off the main
     * thread, with the progress dialog up meanwhile. The result goes to the BoardListFragment of
     * whichever tab is selected when the load completes.
     */
    private class SubjectLoadTask extends AsyncTask<String, Void, ArrayList<Board>> {
        @Override
        protected ArrayList<Board> doInBackground(String... strings) {
            return CourseData.getInstance(RoboCourseActivity.this).getCoursesByCategory(strings[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboCourseActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<Board> subjectArrayList) {
            super.onPostExecute(subjectArrayList);
            AppUtils.dismissProgressDialog();
            // Keeps the course code of the first product of the first board when both lists are
            // non-empty; otherwise courseCode keeps its previous value.
            if (subjectArrayList.size() > 0) {
                if (subjectArrayList.get(0).getProductList().size() > 0) {
                    courseCode = subjectArrayList.get(0).getProductList().get(0).getCourseCode();
                }
            }

            // getItem returns the stored fragment instance rather than a new one, so the list is
            // shown on the page the pager already holds.
            BoardListFragment fragment = (BoardListFragment) ((TabPagerAdapter) mViewPagerPerformance.getAdapter()).getItem(mTabLayoutSubjectPerformance.getSelectedTabPosition());
            fragment.showList(subjectArrayList);
        }
    }

    /**
     * Does nothing when there are no tabs. Otherwise it selects the saved tab, restyles the tab
     * strip, starts loading that tab's boards, and installs the listener that handles later tab
     * changes.
     */
    private void setupBoardTabs() {
        if (mTabLayoutSubjectPerformance == null || mTabLayoutSubjectPerformance.getTabCount() <= 0)
            return;

        // On the first call, this select() runs before the listener below exists, so it does not
        // save preferences; the load for this tab is started directly a few lines down.
        TabLayout.Tab tab = mTabLayoutSubjectPerformance.getTabAt(mSelectedBoardTabPosition);
        tab.select();

        // The string read back here is the category code that the list-loading code passed to setTag()
        // on each tab. It is the argument given to SubjectLoadTask.
        String categoryCode = tab.getTag().toString();

        ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
        if (vg != null)
            AppUtils.applyTextStyles(RoboCourseActivity.this, vg, true, mSelectedBoardTabPosition);
        // cancel(true) makes AsyncTask skip onPostExecute, which is where the dialog would
        // otherwise close, so it is dismissed here instead.
        if (mTask != null) {
            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                mTask.cancel(true);
                AppUtils.dismissProgressDialog();
            }
            mTask = null;
        }
        mTask = new SubjectLoadTask();
        mTask.execute(categoryCode);
        // This callback runs the same handling as onTabSelected(...) the first time it fires for the tab where
        // getPosition() is 0. It then swaps this listener for one whose onTabReselected(...) does nothing, so later calls
        // of that kind are ignored.
        mTabLayoutSubjectPerformance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Ignores untagged tabs, since tags are only set after the tabs exist. It then updates
            // the selected index, restyles the strip, and saves the category code and trimmed tab
            // title. The next course-list build reselects this tab, and openCourse sends the saved
            // name with its analytics event. Finally it restarts the board load for the new
            // category.
            private void handleTabSelection(TabLayout.Tab tab) {
                if (tab.getTag() != null) {
                    mSelectedBoardTabPosition = tab.getPosition();
                    ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                    if (vg != null)
                        AppUtils.applyTextStyles(RoboCourseActivity.this, vg, true, mSelectedBoardTabPosition);
                    String categoryCode = tab.getTag().toString();
                    // Read back by loadCourseList and by the USER_COURSE_LIST branch to choose the
                    // initial tab.
                    PreferenceHelper.putString2("pref_key_user_course_category_code", categoryCode, RoboCourseActivity.this);
                    PreferenceHelper.putString2("pref_key_user_course_category_name", tab.getText().toString().trim(), RoboCourseActivity.this);
                    if (mTask != null) {
                        if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                            mTask.cancel(true);
                            AppUtils.dismissProgressDialog();
                        }
                        mTask = null;
                    }
                    mTask = new SubjectLoadTask();
                    mTask.execute(categoryCode);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //On Tab Reselected Event
                if (tab.getPosition() == 0) {
                    handleTabSelection(tab);
                    mTabLayoutSubjectPerformance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            handleTabSelection(tab);
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }
                    });
                }
            }

            // Every normal tab change goes through the shared handler above.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleTabSelection(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //On Tab UnSelected Event Code if Required
            }

        });

    }

    /**
     * Kept as a field so onActivityResult can close it once an SD card path has been accepted.
     */
    Dialog sdCardDialog;

    /**
     * A cancelable, untitled dialog with a transparent background that offers two ways to get the
     * database. The online button downloads it. The offline button opens a file chooser; the
     * picked file's folder becomes the SD card location in onActivityResult.
     */
    private void showSdCardDialog() {
        sdCardDialog = new Dialog(this, R.style.CustomDialogTheme);
        sdCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sdCardDialog.setContentView(R.layout.custom_sd_card_alert);
        sdCardDialog.setCanceledOnTouchOutside(true);
        sdCardDialog.setCancelable(true);

        // The window resizes for the soft keyboard instead of panning.
        sdCardDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sdCardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        sdCardDialog.show();

        AppUtils.applyTypeface(this, sdCardDialog.findViewById(R.id.btnonline), getString(R.string.opensans_bold_3));
        AppUtils.applyTypeface(this, sdCardDialog.findViewById(R.id.btnoffline), getString(R.string.opensans_bold_3));

        AppUtils.setPressableBackground(this, sdCardDialog.findViewById(R.id.btnonline), 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        AppUtils.setPressableBackground(this, sdCardDialog.findViewById(R.id.btnoffline), 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);


        // The not-detected message pattern is filled with the app name resource.
        String message = String.format(getString(R.string.al_sdcard_notdetected_message),
                getString(R.string.custom_app_name));

        TextView tvMessage = (TextView) sdCardDialog.findViewById(R.id.tv_sd_card_message);
        TextView tvClose = (TextView) sdCardDialog.findViewById(R.id.tv_sd_card_close);
        AppUtils.styleTextView(this,tvClose,"x", Color.BLACK,0,-1.0f);
        AppUtils.setPressableRoundedBackground(this,tvClose,0,R.color.transparent_bg,R.color.all_selection_color,R.color.transparent_bg,R.color.transparent_bg,0);

        tvMessage.setText(message);

        // Closes the dialog before downloading. The download reply goes to onSuccess like the one
        // started by openCourse.
        sdCardDialog.findViewById(R.id.btnonline).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sdCardDialog.dismiss();
                if (AppUtils.isNetworkConnected(RoboCourseActivity.this)) {
                    //Load Dialog
                    AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboCourseActivity.this);
                    ServiceController.getInstance(RoboCourseActivity.this).createService()
                            .downloadCourseDatabase(AppUtils.getProductCode(RoboCourseActivity.this),
                                    ApiEndpoint.USER_DOWNLOAD_COURSE_DB, RoboCourseActivity.this);
                } else {
                    AppUtils.dismissProgressDialog();
                    AppUtils.showToast(RoboCourseActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        });

        // Leaves the dialog open and dismisses only the progress dialog. The chooser accepts
        // openable plain-text files, and its result comes back under REQUEST_CHOOSER.
        sdCardDialog.findViewById(R.id.btnoffline).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppUtils.dismissProgressDialog();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("text/plain");
                startActivityForResult(Intent.createChooser(intent, "Choose a file"), REQUEST_CHOOSER);
            }
        });

        // The close glyph only dismisses the dialog; no download or copy is attempted.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdCardDialog.dismiss();
            }
        });

    }

    /**
     * Also reused in validateAndOpenCourse to cut the validity end date down to a day-only string.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Set once when the activity instance is created. Expiry checks compare against this value,
     * not the time at which a check runs.
     */
    String today = dateFormat.format(new Date());
    /**
     * Written by SubjectLoadTask from the first product of the first loaded board.
     */
    String courseCode;

    /**
     * In the background, checks that the current database belongs to the current product. If it
     * does, the listed columns are added where missing, the database version and delimiter are
     * stored, and three flags are set; otherwise it returns false. On the main thread, success
     * sends an analytics event, records the expiry flag and starts LandingPage; failure shows the
     * "course not available" toast.
     */
    private void validateAndOpenCourse() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                //Check if Database is valid
                String fileName = AppUtils.getDbName(RoboCourseActivity.this);
                // Each call names a table, a column and its SQL type, some with a default. The
                // whole list runs on every successful open, before any screen reads those tables.
                if (DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).isValidForProduct(AppUtils.getProductCode(RoboCourseActivity.this))) {
                    //Add Instructions a new Col on Question Table if not exist before loading.
                    DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).addColumnIfNotExists("Question", "Instructions", "text");
                    DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).addColumnIfNotExists("Question", "MatchA", "text");
                    DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).addColumnIfNotExists("Question", "MatchB", "text");
                    DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).addColumnIfNotExists("Question", "MatchC", "text");
                    DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).addColumnIfNotExists("EOLSubjAnswersheetDetails", "SheetSequenceName", "text");
                    DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).addColumnIfNotExists("EOCSubAnswersheetDetails", "SheetSequenceName", "text");
                    DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).addColumnIfNotExists("Test", "TestUpdateStatus", "INTEGER");
                    DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).addColumnIfNotExists("ContentStructure", "ProductContentAVChanged", "INTEGER  DEFAULT 0");
                    DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).addColumnIfNotExists("Subject", "IsNew", "TEXT");
                    DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).addColumnIfNotExists("ContentStructure", "ProductContentDownloadState", "INTEGER  DEFAULT 0");
                    DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).addColumnIfNotExists("ContentStructure", "ProductContentVidPlayResumePos", "TEXT  DEFAULT '0'");
                    DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, true).addColumnIfNotExists("ContentStructure", "ProductContentVidPlayResumeWindow", "INTEGER  DEFAULT 0");
                    // Version and delimiter are read from the database itself and stored under
                    // product-independent keys, so they always describe the most recently opened
                    // course.
                    PreferenceHelper.putString2("pref_product_dbversion",
                            DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, false).getDatabaseVersion(), RoboCourseActivity.this);

                    PreferenceHelper.putString2("pref_product_delimeter",
                            DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(fileName, false).getDelimiter(), RoboCourseActivity.this);
                    // Clears the logout and refresh flags and sets the restore-after-QR-code flag
                    // on every successful open.
                    PreferenceHelper.putBoolean2("pref_key_user_logout", false, RoboCourseActivity.this);
                    PreferenceHelper.putBoolean2("pref_key_refresh_screen", false, RoboCourseActivity.this);
                    PreferenceHelper.putBoolean2("pref_is_performance_restore_after_qrcode", true, RoboCourseActivity.this);

                    return true;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                AppUtils.dismissProgressDialog();
                if (status) {
                    Bundle params = new Bundle();
                    params.putString("af_customer_user_id", AppUtils.getUserCode(RoboCourseActivity.this));
                    params.putString("course_selected", PreferenceHelper.getString2("pref_uservo_productvo_coursename", "", RoboCourseActivity.this));
                    params.putString("category_name", PreferenceHelper.getString2("pref_key_user_course_category_name", "", RoboCourseActivity.this));
                    AppUtils.sendAppsFlyerEvent(RoboCourseActivity.this, params, "course_selected");
                    // Both validity strings are parsed with the date-time pattern, and the end
                    // date is reduced to its day. For example, an end value with any time on
                    // today's date becomes today's day string, so the time of day never affects
                    // the result. A zero or negative day count marks the course as expired under
                    // "<userCode>_<courseCode>_productExpire".
                    try {
                        SimpleDateFormat formatDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                        Date validityEndDate = formatDateTime.parse(PreferenceHelper.getString2("pref_uservo_productvo_validityenddate", "", RoboCourseActivity.this));
                        Date validityStartDate = formatDateTime.parse(PreferenceHelper.getString2("pref_uservo_productvo_validitystartdate", "", RoboCourseActivity.this));
                        // Argument order is today, then end date, so a positive count means the
                        // end date is still ahead.
                        long validityDates = AppUtils.daysBetween(today, dateFormat.format(validityEndDate), "yyyy-MM-dd");
                        if (validityDates <= 0)
                            PreferenceHelper.putBoolean2(String.format("%1$s_%2$s_productExpire", AppUtils.getUserCode(RoboCourseActivity.this), PreferenceHelper.getString2("pref_uservo_productvo_coursecode", "", RoboCourseActivity.this)), true, RoboCourseActivity.this);
                        else
                            PreferenceHelper.putBoolean2(String.format("%1$s_%2$s_productExpire", AppUtils.getUserCode(RoboCourseActivity.this), PreferenceHelper.getString2("pref_uservo_productvo_coursecode", "", RoboCourseActivity.this)), false, RoboCourseActivity.this);
                    } catch (Exception ex) {
                        // A parse failure, such as an empty saved date, leaves the expiry flag as
                        // it was; LandingPage still opens.
                        Log.d("Arvo", "onClick:" + ex);
                    }

                    // LandingPage opens with request code 1001, and this activity stays on the
                    // back stack beneath it.
                    Intent intent = new Intent(RoboCourseActivity.this, LandingPage.class);
                    startActivityForResult(intent,1001);

                } else {
                    // Also reached after a failed download or copy, since those paths still call
                    // this method.
                    AppUtils.showToast(RoboCourseActivity.this, getResources().getString(R.string.course_not_avl), Toast.LENGTH_LONG, Gravity.CENTER);

                }
            }
        }.execute();

    }


    /**
     * The position comes from the product adapter and indexes mProductList directly.
     */
    @Override
    public void onCategoryClick(View view, int position) {
        openCourse(mProductList.get(position));
    }

    /**
     * Only non-monthly products are handled. The course is assigned to the user with the saved
     * device code, and on success analytics events are sent before openCourse.
     * Monthly-subscription products do nothing here. This call uses its own listener, so its reply
     * never reaches the activity's onSuccess.
     */
    @Override
    public void onBoardItemSelected(final CourseProduct product) {

        if (!product.isMonthlySubscription()) {
            if (AppUtils.isNetworkConnected(this)) {
                String devicetoken = PreferenceHelper.getString2("pref_key_device_code", "", this);
                ServiceController.getInstance(this).createService()
                        .assignFreeCourse(AppUtils.getUserCode(this), product.getCourseCode(), devicetoken,
                                ApiEndpoint.USER_ASSIGN_FREE_COURSE, new ResultListener() {

                                    @Override
                                    public void onSuccess(RequestInfo info) {
                                        try {
                                            Bundle params = new Bundle();
                                            String studentEmailID = AppUtils.getEmailId(RoboCourseActivity.this);
                                            params.putString("af_customer_user_id", AppUtils.getUserCode(RoboCourseActivity.this));
                                            // The first four characters of the email are replaced
                                            // by "xxxx", so "abcdef@x" becomes "xxxxef@x". A
                                            // shorter address makes substring throw; the catch
                                            // logs it and the course still opens.
                                            params.putString("user_email", "xxxx" + studentEmailID.substring(4));
                                            params.putString("category_name", PreferenceHelper.getString2("pref_key_user_course_category_name", "", RoboCourseActivity.this));
                                            params.putString("course_selected", product.getCourseDisplayName());

                                            // A second bundle with the same four values is built
                                            // for the other analytics helper.
                                            Bundle paramsFirebase = new Bundle();
                                            paramsFirebase.putString("af_customer_user_id", AppUtils.getUserCode(RoboCourseActivity.this));
                                            paramsFirebase.putString("user_email", "xxxx" + studentEmailID.substring(4));
                                            paramsFirebase.putString("category_name", PreferenceHelper.getString2("pref_key_user_course_category_name", "", RoboCourseActivity.this));
                                            paramsFirebase.putString("course_selected", product.getCourseDisplayName());

                                            AppUtils.sendFirebaseEvent(RoboCourseActivity.this, paramsFirebase, "trial_period_enrolled");
                                            AppUtils.sendAppsFlyerEvent(RoboCourseActivity.this, params, "trial_period_enrolled");
                                        } catch (Exception ex) {
                                            Log.d("Arvo", "onClick:" + ex);
                                        }

                                        // Called after the try block, so a failure while sending
                                        // analytics never stops the course from opening.
                                        openCourse(product);
                                    }

                                    @Override
                                    public void onFailure(RequestInfo info) {
                                        // The failure text carried in the reply's URL field is
                                        // shown as is.
                                        AppUtils.showToast(RoboCourseActivity.this, info.getUrl(), Toast.LENGTH_LONG, Gravity.CENTER);
                                    }
                                });
            } else {
                AppUtils.showToast(this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }

    }

    /**
     * Branches on the request type carried in the reply's body field. The payload or message is
     * read from its URL field. A download reply is cast to CourseResponse.
     */
    @Override
    public void onSuccess(final RequestInfo info) {
        switch (info.getBody()) {
            case USER_COURSE_LIST:
                // An empty payload means no courses: the dialog closes and the empty-state text is
                // shown. Otherwise the data is stored in the background, and the tabs are rebuilt
                // exactly as in the offline path of loadCourseList.
                if (!info.getUrl().isEmpty()) {
                    findViewById(R.id.tv_no_course_avl).setVisibility(View.GONE);
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            mRoboHelper.saveCourseData(info.getUrl(), RoboCourseActivity.this);
                            return "";
                        }

                        @Override
                        protected void onPostExecute(String data) {
                            AppUtils.dismissProgressDialog();

                            // Same fallback as the offline path: no saved code means the first
                            // category.
                            String selectedCategoryCode = PreferenceHelper.getString2("pref_key_user_course_category_code", "", RoboCourseActivity.this);
                            if (selectedCategoryCode.isEmpty()) {
                                selectedCategoryCode = CourseData.getInstance(RoboCourseActivity.this).getCourseCategories().get(0).getCategoryCode();
                            }
                            mSelectedBoardTabPosition = CourseData.getInstance(RoboCourseActivity.this).getCategoryIndex(selectedCategoryCode);
                            TabPagerAdapter mainPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
                            for (int i = 0; i < CourseData.getInstance(RoboCourseActivity.this).getCourseCategories().size(); i++) {
                                mainPagerAdapter.addFragment(new BoardListFragment(), CourseData.getInstance(RoboCourseActivity.this).getCourseCategories().get(i).getCategoryName());
                            }

                            // The pager gets a fresh adapter each time, and the tabs are
                            // regenerated from its titles before they are tagged below.
                            mViewPagerPerformance.setAdapter(mainPagerAdapter);
                            mTabLayoutSubjectPerformance.setupWithViewPager(mViewPagerPerformance);

                            // Tags must match CourseData order, because the pager pages were added
                            // in that same order.
                            for (int i = 0; i < CourseData.getInstance(RoboCourseActivity.this).getCourseCategories().size(); i++) {
                                TabLayout.Tab tab = mTabLayoutSubjectPerformance.getTabAt(i);
                                tab.setTag(CourseData.getInstance(RoboCourseActivity.this).getCourseCategories().get(i).getCategoryCode());
                            }
                            ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                            if (vg != null)
                                AppUtils.applyTextStyles(RoboCourseActivity.this, vg, false, 0);
                            setupBoardTabs();
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }
                    }.execute();
                } else {
                    AppUtils.dismissProgressDialog();
                    findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
                }
                break;
            // A reply without a database path only closes the dialog; nothing is opened.
            case USER_DOWNLOAD_COURSE_DB:
                //Response data for download course
                final CourseResponse courseResponse = (CourseResponse) info;
                if (!TextUtils.isEmpty(courseResponse.getCourseDbPath())) {
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {

                            // The file is saved under the app's external files "temp" folder. The
                            // helper's result is compared with the string "fail" to detect a
                            // failed download.
                            String downloadedPath = AppUtils.downloadFileFromUrl(courseResponse.getCourseDbPath(),
                                    getExternalFilesDir(null) + File.separator + "temp" + File.separator);
                            if (!downloadedPath.equals("fail")) {
                                try {
                                    // Any path containing "db" is copied straight to the course's
                                    // database path (the student_course_db name the screen opens).
                                    // Every other path is treated as a zip archive.
                                    if (downloadedPath.contains("db")) {
                                        return AppUtils.copyFile(downloadedPath, getDatabasePath(String.format(getResources().getString(R.string.student_course_db), courseResponse.getCourseCode())).getAbsolutePath(), true);
                                    } else {
                                        //Store to DB
                                        File zipFile = new File(downloadedPath);
                                        String unzipPath = getExternalFilesDir(null) + File.separator + "unziptemp" + File.separator;
                                        // The archive is extracted into "unziptemp"; if extraction
                                        // reports failure the code falls through to return false.
                                        if (AppUtils.unzipFile(zipFile, unzipPath)) {

                                            // The file name is the last URL segment with "zip"
                                            // replaced by "db", so ".../P9.zip" becomes "P9.db".
                                            // It is looked for under unziptemp/<courseCode>/.
                                            String dbName = courseResponse.getCourseDbPath().substring(courseResponse.getCourseDbPath().lastIndexOf("/") + 1);
                                            dbName = dbName.replace("zip", "db");
                                            String courseDbName = String.format(getResources().getString(R.string.student_course_db),
                                                    courseResponse.getCourseCode());
                                            // The copy target is the app database path for the
                                            // course db name formatted with the response's course
                                            // code.
                                            File outputpath = getDatabasePath(courseDbName);
                                            String filepath = outputpath.getAbsolutePath();
                                            filepath = filepath.substring(0, filepath.lastIndexOf("/") + 1) + outputpath.getName();
                                            return AppUtils.copyFile(unzipPath + courseResponse.getCourseCode() + File.separator
                                                    + dbName, filepath, true);
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Any exception while copying counts as failure.
                                    ex.printStackTrace();
                                    return false;
                                }
                            }
                            // Reached after a failed download or when extraction returned false.
                            return false;
                        }

                        @Override
                        protected void onPostExecute(Boolean status) {
                            // Only a successful copy sets the copied flag and stores the server's
                            // last update time under the user-and-product "content_structure" and
                            // "test" keys.
                            if (status) {
                                PreferenceHelper.putBoolean2(String.format("%1$s_database_copy",
                                        AppUtils.getProductCode(RoboCourseActivity.this)), true, RoboCourseActivity.this);
                                PreferenceHelper.putString2(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(RoboCourseActivity.this),
                                        AppUtils.getProductCode(RoboCourseActivity.this)), courseResponse.getLastUpdateTime(), RoboCourseActivity.this);
                                PreferenceHelper.putString2(String.format("%1$s_%2$s_test",
                                        AppUtils.getUserCode(RoboCourseActivity.this), AppUtils.getProductCode(RoboCourseActivity.this)), courseResponse.getLastUpdateTime(), RoboCourseActivity.this);
                            }
                            // Runs whether or not the copy succeeded; a missing or wrong database
                            // then ends in the "course not available" toast.
                            validateAndOpenCourse();
                        }
                    }.execute();
                } else {
                    AppUtils.dismissProgressDialog();
                }

                break;
            // validateAndOpenCourse runs whatever saveVersionUpdate returns.
            case USER_CONTENT_STRUCTURE:
                // Stores the version update off the main thread, then reopens the course through
                // the same validation path.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        return mRoboHelper.saveVersionUpdate(info.getUrl(), RoboCourseActivity.this);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        validateAndOpenCourse();
                    }
                }.execute();
                break;
            default:
                break;

        }
    }

    /**
     * Closes the progress dialog, then shows a toast only for a non-empty message that differs
     * from the generic_error resource text.
     */
    @Override
    public void onFailure(RequestInfo info) {
        AppUtils.dismissProgressDialog();
        if (info != null && info.getUrl() != null && !info.getUrl().equals("") && !info.getUrl().equals(getResources().getString(R.string.generic_error))) {
            AppUtils.showToast(this, info.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Reacts only to the chooser request with RESULT_OK. The picked file's path is read from its
     * URI through AppUtils.getFilePathFromUri. A path is accepted only if it contains
     * external_sdcard_loc_name. The saved location is the chosen file's folder plus
     * root_folder_name. For example, ".../dir/a.txt" becomes ".../dir/<root folder name>". The
     * "location set" flag is kept per user and product.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, such as 1001 from LandingPage, are left to the superclass.
        if (requestCode == REQUEST_CHOOSER) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri uri = data.getData();
                if (uri != null) {
                    String filePath = null;
                    try {
                        // If the lookup throws, filePath stays null and the code falls through to
                        // the failure toast.
                        filePath = AppUtils.getFilePathFromUri(this, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(filePath) && filePath.contains(getResources().getString(R.string.external_sdcard_loc_name))) {
                        PreferenceHelper.putString2("pref_key_sdcard_location", filePath.substring(0, filePath.lastIndexOf("/")).trim() + File.separator + getString(R.string.root_folder_name), this);
                        PreferenceHelper.putBoolean2(String.format("%1$s_%2$s_pref_key_sdcard_location_set", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), true, this);
                        AppUtils.showToast(this, "Your SD card path has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                        // Closes the SD card dialog and returns, so the failure toast below is
                        // skipped.
                        sdCardDialog.dismiss();
                        return;
                    }
                }
                // Reached when the URI is null, the path is empty, or the path lacks the SD card
                // marker; a cancelled chooser shows nothing.
                AppUtils.showToast(this, "Unable to find sdcard location.", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    /**
     * Copies the product database from the saved SD card folder. The result is "" on failure,
     * "success" when the database already exists and is flagged as copied, or the card-side file
     * path after a fresh copy. onPostExecute opens the course for any non-empty result. On "" it
     * downloads when an SD location was set, otherwise it shows the SD card dialog.
     */
    public class DatabaseCopyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboCourseActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            // With no current product code there is nothing to copy, so the task reports failure.
            if (!AppUtils.getProductCode(RoboCourseActivity.this).isEmpty()) {
                String dbname = AppUtils.getDbName(RoboCourseActivity.this);
                File dbfilePath = getDatabasePath(dbname);
                FileCopier copy_db = new FileCopier(RoboCourseActivity.this);
                // The source folder is <saved SD location>/<productCode>/<courseName>/. For
                // example, location "/x/Root", product P9 and course C give "/x/Root/P9/C/".
                String externalCardPath = PreferenceHelper.getString2("pref_key_sdcard_location", "", RoboCourseActivity.this)
                        + File.separator + AppUtils.getProductCode(RoboCourseActivity.this) + File.separator
                        + AppUtils.getCourseName(RoboCourseActivity.this)
                        + File.separator;

                boolean isDatabaseCopied = PreferenceHelper.getBoolean2(String.format("%1$s_database_copy",
                        AppUtils.getProductCode(RoboCourseActivity.this)), false, RoboCourseActivity.this);

                // Not yet flagged: any existing database file is deleted first, so only a file
                // produced by the copy below can pass the existence check.
                if (!isDatabaseCopied) {
                    if (dbfilePath.exists()) {
                        dbfilePath.delete();
                    }
                    // A missing source folder means failure before anything is copied.
                    if (TextUtils.isEmpty(externalCardPath) || !(new File(externalCardPath).exists()))
                        return "";
                    String filepath = dbfilePath.getAbsolutePath();
                    // Arguments are the database file name, the card folder, the database
                    // directory with a trailing slash, and a password string from resources.
                    copy_db.copyFile(dbfilePath.getName(), externalCardPath,
                            filepath.substring(0, filepath.lastIndexOf("/") + 1),
                            getResources().getString(R.string.database_password));
                    // Success is judged only by the target file existing after the copy.
                    if (!dbfilePath.exists())
                        return "";
                    PreferenceHelper.putBoolean2(String.format("%1$s_database_copy",
                            AppUtils.getProductCode(RoboCourseActivity.this)), true, RoboCourseActivity.this);
                    // Returns the card-side file, whose last-modified time onPostExecute stores.
                    return externalCardPath + dbfilePath.getName();
                } else {
                    // Flagged and present: no copy is made and no timestamps are touched. Flagged
                    // but missing: the database is copied again exactly as above.
                    if (dbfilePath.exists())
                        return "success";

                    if (TextUtils.isEmpty(externalCardPath) || !(new File(externalCardPath).exists()))
                        return "";
                    String filepath = dbfilePath.getAbsolutePath();
                    copy_db.copyFile(dbfilePath.getName(), externalCardPath,
                            filepath.substring(0, filepath.lastIndexOf("/") + 1),
                            getResources().getString(R.string.database_password));
                    if (!dbfilePath.exists())
                        return "";
                    PreferenceHelper.putBoolean2(String.format("%1$s_database_copy",
                            AppUtils.getProductCode(RoboCourseActivity.this)), true, RoboCourseActivity.this);
                    return externalCardPath + dbfilePath.getName();
                }
            } else
                return "";
        }

        @Override
        protected void onPostExecute(String status) {
            // Any non-empty result proceeds to validation; a copied path first records its
            // timestamp.
            if (!TextUtils.isEmpty(status)) {
                if (!status.equalsIgnoreCase("success")) {
                    File f = new File(status);
                    // The card file's last-modified time, formatted in the default locale, is
                    // stored under the same "content_structure" and "test" keys the download path
                    // fills with the server's update time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sdf.format(f.lastModified());
                    if (date != null && !date.isEmpty()) {
                        PreferenceHelper.putString2(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(RoboCourseActivity.this),
                                AppUtils.getProductCode(RoboCourseActivity.this)), date, RoboCourseActivity.this);
                        PreferenceHelper.putString2(String.format("%1$s_%2$s_test",
                                AppUtils.getUserCode(RoboCourseActivity.this), AppUtils.getProductCode(RoboCourseActivity.this)), date, RoboCourseActivity.this);
                    }

                }
                // validateAndOpenCourse dismisses the dialog that onPreExecute showed.
                validateAndOpenCourse();

            } else {
                // After a failed copy, a user who already chose an SD location gets a download
                // with the dialog still up. Otherwise the dialog closes and the SD card dialog
                // asks how to continue.
                boolean isSdcardSet = PreferenceHelper.getBoolean2(String.format("%1$s_%2$s_pref_key_sdcard_location_set", AppUtils.getUserCode(RoboCourseActivity.this),
                        AppUtils.getProductCode(RoboCourseActivity.this)), false, RoboCourseActivity.this);
                if (isSdcardSet) {
                    ServiceController.getInstance(RoboCourseActivity.this).createService()
                            .downloadCourseDatabase(AppUtils.getProductCode(RoboCourseActivity.this),
                                    ApiEndpoint.USER_DOWNLOAD_COURSE_DB, RoboCourseActivity.this);
                } else {
                    AppUtils.dismissProgressDialog();
                    showSdCardDialog();
                }
            }
        }
    }


    /**
     * Keeps fragments and their titles in two parallel lists that addFragment always grows
     * together. getItem returns the stored instance, which is how SubjectLoadTask reaches the live
     * page.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Defers to the base behaviour, which reports every page as unchanged, so existing pages
         * are not recreated when the adapter is notified.
         */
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

        /**
         * Underscores become spaces in the title, so "Class_10" shows as "Class 10"; the fragment
         * itself is stored unchanged.
         */
        public void addFragment(Fragment fragment, String title) {
            String courseName=title.contains("_") ? title.replace("_"," ") :title;
            mFragmentList.add(fragment);
            mFragmentTitleList.add(courseName);
        }
    }



    /**
     * Closes any progress dialog still open from a task or request so it does not outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {
        AppUtils.dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

    }
}

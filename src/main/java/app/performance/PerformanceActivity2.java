/*
 * Shows a screen where the signed-in user either picks one of their products from a horizontal
 * list or browses course categories as tabs. Each tab is a ViewPager page holding a CourseFragment
 * that is filled with boards for that category. onCreate sets up the window and views, loads the
 * product list from the local database on a background thread, then loads course data, from the
 * network when connected (the answer arrives in onSuccess) or otherwise from course data cached in
 * preferences. Both course paths save the data through mRoboHelper, build one CourseFragment per
 * category, tag each tab with its category code, and call setupTabs, which selects the remembered
 * tab and runs LoadPerformanceTask for it. Choosing a product stores its details in preferences
 * and opens BookShelfListActivity in a fresh task; logging out blanks the user preferences and
 * relaunches the app's launch activity.
 */
package app.performance;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.quanenia.selsarex.ui.BookShelfListActivity;

import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import app.data.CourseData;
import app.data.DatabaseController;
import app.data.ServiceController;

import app.api.RequestInfo;
import app.api.ResultListener;

import java.util.ArrayList;
import java.util.List;

import app.model3.BatchContext;
import app.model3.Board;
import app.model3.CourseProduct;

import pd.R;

import app.library.adapter.CouponAdapter;

import sd.CourseFragment;

import app.ui.CrashHandler;
import app.sync.ContentSyncHandler;

import listeners.CouponActionListener;

/**
 * Performance Activity
 */

public class PerformanceActivity2 extends AppCompatActivity
        implements View.OnClickListener, ResultListener, CourseFragment.OnItemClickListener, CouponActionListener {

    private TextView mTitle;
    private TextView mSubTitle;
    RelativeLayout contentLayout;
    private TextView mTvBackButton;
    protected RecyclerView productRecyclerView;
    /**
     * Filled by loadProducts on a background thread and handed to mProductAdapter, so a list
     * position from onItemClick indexes this same list.
     */
    private ArrayList<CourseProduct> mProductList;
    /**
     * The one performance load that may be in flight; each tab change cancels a running task
     * before a new one replaces it.
     */
    private LoadPerformanceTask mTask;
    private CouponAdapter mProductAdapter;
    /**
     * Created in initViews; its saveCourseData must run before CourseData categories are read,
     * which both course-loading paths do on a background thread first.
     */
    private ContentSyncHandler mRoboHelper;
    /**
     * Set by LoadPerformanceTask to the course code of the first product of the first board when
     * both lists are non-empty; otherwise it keeps its previous value.
     */
    String courseCode;

    /**
     * Index of the tab to select and highlight. It is resolved from the stored category code when
     * the pager is built and updated whenever the user picks a tagged tab.
     */
    private int mSelectedBoardTabPosition;

    private ViewPager mViewPagerPerformance;
    private TabLayout mTabLayoutSubjectPerformance;

    /**
     * Method to set text attributes of view
     */
    private void setupTexts() {
        AppUtils.applyTypeface(PerformanceActivity2.this, mTitle, getString(R.string.title_performance));
        AppUtils.applyTypeface(PerformanceActivity2.this, mSubTitle, getString(R.string.subtitle_performance));
        // The hint view is given the same subtitle string as mSubTitle.
        AppUtils.applyTypeface(PerformanceActivity2.this, findViewById(R.id.subtitle_hint), getString(R.string.subtitle_performance));

        // The back button is drawn as the "~" glyph in white on a transparent background.
        AppUtils.styleTextView(PerformanceActivity2.this, mTvBackButton, "~",
                Color.WHITE, Color.TRANSPARENT, -1);
    }

    /**
     * Method to set view based on user agent.
     */
    private void initViews() {
        // Must exist before loadCourses, because both course paths call saveCourseData on it.
        mRoboHelper = new ContentSyncHandler();
        contentLayout = findViewById(R.id.main_layout);
        mSubTitle = findViewById(R.id.subtitle_view);
        mTitle = findViewById(R.id.title_view);
        mTvBackButton = findViewById(R.id.back_button);

        // Phones get the phone background drawable; any other user agent gets the tablet one.
        if (AppUtils.isMobileUserAgent(this)) {
            contentLayout.setBackground(getResources().getDrawable(R.drawable.bg_phone));
        } else {
            contentLayout.setBackground(getResources().getDrawable(R.drawable.bg_tablet));
        }

        productRecyclerView = findViewById(R.id.product_list);
        // Horizontal and not reversed, so products scroll left to right in list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        productRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts empty; loadProducts later supplies the list through setCoupons.
        mProductAdapter = new CouponAdapter(this, this, true);
        productRecyclerView.setAdapter(mProductAdapter);

        mViewPagerPerformance = findViewById(R.id.view_pager);
        mTabLayoutSubjectPerformance = findViewById(R.id.tab_layout);
    }

    /**
     * Set window properties.
     */
    private void applyWindowStyle() {
        // Phones and portrait-mode devices are held to portrait and everything else to landscape;
        // the sensor variants still allow the 180-degree flip within that orientation.
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        Window window = getWindow();
        // Clearing the translucent flag and adding system-bar background drawing are both required
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    /**
     * Method to clear user details from preference.
     */
    private void clearUserPreferences() {
        // Keys are overwritten with empty strings, or false for the boolean, rather than removed.
        // The product keys written by saveProductPrefs are not touched here.
        PreferenceHelper.putString2("pref_uservo_usercode", "", this);
        PreferenceHelper.putString2("pref_key_user_spicode", "", this);
        PreferenceHelper.putString2("pref_uservo_firstname", "", this);
        PreferenceHelper.putString2("pref_uservo_lastname", "", this);
        PreferenceHelper.putString2("pref_uservo_doa", "", this);
        PreferenceHelper.putString2("pref_uservo_contact1", "", this);
        PreferenceHelper.putString2("pref_uservo_contact2", "", this);
        PreferenceHelper.putString2("pref_uservo_emailid", "", this);
        PreferenceHelper.putString2("pref_uservo_address", "", this);
        PreferenceHelper.putString2("pref_uservo_pincode", "", this);
        PreferenceHelper.putString2("pref_uservo_country", "", this);
        PreferenceHelper.putBoolean2("pref_uservo_isuat", false, this);
        PreferenceHelper.putString2("pref_key_profile_image", "", this);
    }

    /**
     * Method to store selected product to preference.
     *
     * @param course
     */
    private void saveProductPrefs(CourseProduct course) {

        // Per-user keys carry the user code as a prefix, and this one also carries the product
        // code; for example user U1 and product P7 give the key
        // "U1_P7_pref_user_product_dbversion". Keys without a prefix are shared and overwritten by
        // each selection.
        PreferenceHelper.putString2(String.format("%1$s_%2$s_pref_user_product_dbversion",
                AppUtils.getUserCode(this), course.getProductCode()),
                course.getDatabaseVersion(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_validitystartdate",
                course.getValidityStartDate(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_validityenddate",
                course.getValidityEndDate(), this);
        PreferenceHelper.putString2(String.format("%1$s_pref_uservo_productvo_productcode",
                AppUtils.getUserCode(this)), course.getProductCode(), this);
        PreferenceHelper.putString2(String.format("%1$s_pref_uservo_productvo_userproductcode",
                AppUtils.getUserCode(this)), course.getUserProductCode(), this);
        PreferenceHelper.putString2(String.format("%1$s_pref_uservo_productvo_productname",
                AppUtils.getUserCode(this)), course.getProductName(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_coursecode",
                course.getCourseCode(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_coursename",
                course.getCourseName(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_coursedisplayname",
                course.getCourseDisplayName(), this);
        PreferenceHelper.putBoolean2("pref_uservo_productvo_isonline",
                course.isOnline(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_subscriptiontype",
                course.getSubscriptionType(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_subjectList",
                course.getSubjectLists(), this);
        PreferenceHelper.putBoolean2("pref_productvo_monthly_subscription",
                course.isMonthlySubscription(), this);
        // Batch fields are filled only when the product has at least one batch; a null or empty
        // list takes the else branch.
        if (course.getUserBatchDetailList() != null &&
                course.getUserBatchDetailList().size() >= 1) {
            String userBatchNames = "";
            // The names are joined with a comma after each one, and the last comma is then cut
            // off; for example batches A and B build "A,B," and are stored as "A,B".
            for (BatchContext batch : course.getUserBatchDetailList()) {
                userBatchNames = userBatchNames + batch.getUserBatchName() + ",";
            }

            if (userBatchNames.length() > 0) {
                userBatchNames = userBatchNames.substring(0, userBatchNames.length() - 1);
            }

            PreferenceHelper.putString2("pref_uservo_productvo_batchname", userBatchNames, this);
            // Batch code, center code and center name come from the first batch only, even when
            // several batch names are stored.
            PreferenceHelper.putString2("pref_uservo_productvo_batchcode",
                    course.getUserBatchDetailList().get(0).getUserBatchCode(), this);
            PreferenceHelper.putString2("pref_uservo_productvo_centercode",
                    course.getUserBatchDetailList().get(0).getCenterCode(), this);
            PreferenceHelper.putString2("pref_uservo_productvo_centername",
                    course.getUserBatchDetailList().get(0).getCenterName(), this);
        } else {
            // Without batches the name fields become empty and the code fields become "0".
            PreferenceHelper.putString2("pref_uservo_productvo_batchname", "", this);
            PreferenceHelper.putString2("pref_uservo_productvo_batchcode", "0", this);
            PreferenceHelper.putString2("pref_uservo_productvo_centercode", "0", this);
            PreferenceHelper.putString2("pref_uservo_productvo_centername", "", this);
        }
        // The database name is the db_name_format resource filled with the product code.
        String dbName = String.format(getResources().getString(R.string.db_name_format), course.getProductCode());
        PreferenceHelper.putString2("pref_uservo_productvo_dbname", dbName, this);
    }

    /**
     * Method to assign library with selected course.
     *
     * @param course
     */
    private void openBookShelf(CourseProduct course) {
        // The product details are saved first, and the logout flag is cleared, before the next
        // activity starts.
        saveProductPrefs(course);
        PreferenceHelper.putBoolean2("pref_key_user_logout", false, this);
        Intent intent = new Intent(PerformanceActivity2.this, BookShelfListActivity.class);
        // NEW_TASK together with CLEAR_TASK makes the bookshelf the root of a fresh task and
        // removes this activity from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("userCode", AppUtils.getUserCode(this));
        intent.putExtra("courseCode", course.getCourseCode());
        // The stored user name and password are read with empty-string defaults and passed on as
        // extras.
        String username = PreferenceHelper.getString2("pref_key_user_name", "", PerformanceActivity2.this);
        String password = PreferenceHelper.getString2("pref_key_user_password", "", PerformanceActivity2.this);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        // The standalone flag defaults to true when it was never stored.
        intent.putExtra("is_standalone_ebook", PreferenceHelper.getBoolean2("pref_key_standalone_ebook", true, PerformanceActivity2.this));
        startActivityForResult(intent, 1001);
    }

    /**
     * Method to logout user
     */
    private void logOut() {
        // The logout request is sent only when a network is available, and both callbacks are
        // empty, so local logout continues at once whatever the server answers.
        if (AppUtils.isNetworkConnected(PerformanceActivity2.this)) {
            ServiceController.getInstance(PerformanceActivity2.this).createService().sendRequest(ApiEndpoint.USER_LOG_OUT, new ResultListener() {
                @Override
                public void onSuccess(RequestInfo request) {

                }

                @Override
                public void onFailure(RequestInfo request) {

                }
            });
        }
        // An empty value means there is no database name to close; otherwise that database is
        // fetched without the second flag and closed.
        String userCode = AppUtils.getDbName(PerformanceActivity2.this);
        if (!userCode.isEmpty()) {
            DatabaseController.getInstance(this).getDatabase(userCode, false).close();
        }

        // The stored process id is reset to 0.
        PreferenceHelper.putInt2("pref_app_process_id", 0, this);

        Bundle viewItemParams = new Bundle();
        viewItemParams.putString("Action_performed", "log_out");
        // Records a "General_Action" analytics event with Action_performed set to log_out.
        AppUtils.sendFirebaseEvent(this, viewItemParams, "General_Action");

        // The logout flag is set to true before the user fields are blanked.
        PreferenceHelper.putBoolean2("pref_key_user_logout", true, PerformanceActivity2.this);

        clearUserPreferences();
        // Relaunches the app's launch activity in a fresh task with isLogOut set, and finish
        // removes this screen.
        Intent intent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isLogOut", true);
        startActivity(intent);
        finish();
    }

    /**
     * Method to load courses associated to user
     */
    private void loadCourses() {
        // The dialog shown here is dismissed by onSuccess or onFailure on the network path, or by
        // either branch of the offline path.
        AppUtils.showProgressDialog(getResources().getString(R.string.loading_message), this);
        if (AppUtils.isNetworkConnected(this)) {
            // The answer comes back to this activity's onSuccess, tagged USER_COURSE_LIST, or to
            // onFailure.
            ServiceController.getInstance(PerformanceActivity2.this).createService()
                    .requestCourses("", ApiEndpoint.USER_COURSE_LIST, PerformanceActivity2.this);
        } else {
            // When offline, falls back to course data cached in preferences; an empty value shows
            // the no-data layout instead.
            final String courseData = PreferenceHelper.getString2("pref_key_user_course_data", "", PerformanceActivity2.this);
            if (!courseData.isEmpty()) {
                findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                new AsyncTask<Void, Void, PerformancePagerAdapter>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected PerformancePagerAdapter doInBackground(Void... voids) {
                        // Saving comes before any CourseData read in this method, so the
                        // categories below reflect this data.
                        mRoboHelper.saveCourseData(courseData, PerformanceActivity2.this);
                        PerformancePagerAdapter performancePagerAdapter = null;
                        String selectedBoardCode = PreferenceHelper.getString2("pref_key_user_course_category_code", "", PerformanceActivity2.this);

                        // With no remembered category, the first category's code is used, so the
                        // first tab is selected.
                        if (selectedBoardCode.isEmpty()) {
                            selectedBoardCode = CourseData.getInstance(PerformanceActivity2.this).
                                    getCourseCategories().get(0).getCategoryCode();
                        }
                        mSelectedBoardTabPosition = CourseData.getInstance(PerformanceActivity2.this).
                                getCategoryIndex(selectedBoardCode);
                        // The adapter and its fragments are built off the UI thread, but they are
                        // attached to the pager only in onPostExecute.
                        performancePagerAdapter = new PerformancePagerAdapter(getSupportFragmentManager());
                        for (int i = 0; i < CourseData.getInstance(PerformanceActivity2.this).getCourseCategories().size(); i++) {
                            performancePagerAdapter.addFragment(new CourseFragment(),
                                    CourseData.getInstance(PerformanceActivity2.this).
                                            getCourseCategories().get(i).getCategoryName());
                        }
                        return performancePagerAdapter;
                    }

                    @Override
                    protected void onPostExecute(PerformancePagerAdapter performancePagerAdapter) {
                        AppUtils.dismissProgressDialog();
                        mViewPagerPerformance.setAdapter(performancePagerAdapter);
                        // setupWithViewPager builds tabs from the adapter's page titles, so tags
                        // can only be attached after this call; tags set earlier would be lost
                        // when the tabs are rebuilt.
                        mTabLayoutSubjectPerformance.setupWithViewPager(mViewPagerPerformance);


                        for (int i = 0; i < CourseData.getInstance(PerformanceActivity2.this).getCourseCategories().size(); i++) {
                            mTabLayoutSubjectPerformance.getTabAt(i).setTag(
                                    CourseData.getInstance(PerformanceActivity2.this).getCourseCategories().get(i)
                                            .getCategoryCode());
                        }

                        // The first child of the TabLayout holds the tab views. This pass styles
                        // them with no selection, and setupTabs restyles them with the selected
                        // index.
                        ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                        if (vg != null) {
                            AppUtils.applyTextStyles(PerformanceActivity2.this, vg, false, 0);
                        }

                        // setupTabs reads the tag of the selected tab, so it must run after the
                        // tagging loop.
                        setupTabs();
                    }
                }.execute();

            } else {
                AppUtils.dismissProgressDialog();
                findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Method to register the click listener of the back button.
     */
    private void bindBackButton() {
        mTvBackButton.setOnClickListener(this);
    }

    /**
     * Method to load data to recyclerview from local database.
     */
    private void loadProducts() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... v) {
                // The list is assigned on the background thread and read in onPostExecute on the
                // UI thread; AsyncTask makes the write visible there.
                mProductList = DatabaseController.getInstance(PerformanceActivity2.this).
                        getStore(getResources().getString(R.string.store_name))
                        .getProductsByUserCode(AppUtils.getUserCode(PerformanceActivity2.this));
                return "";
            }

            @Override
            protected void onPostExecute(String response) {
                // An empty list collapses the product area: the background becomes transparent and
                // the height wraps content, the hint, empty view and list are hidden, and the
                // subtitle shows the no-courses message.
                if (null != mProductList && mProductList.size() == 0) {
                    contentLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    LinearLayout.LayoutParams contentLayoutParams = new
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentLayout.setLayoutParams(contentLayoutParams);
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                    findViewById(R.id.subtitle_hint).setVisibility(View.GONE);
                    mSubTitle.setText(getResources().getString(R.string.no_courses_message));
                    productRecyclerView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutparams = new
                            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The tab layout is placed directly below the header view, taking the space
                    // the product list would have used.
                    layoutparams.addRule(RelativeLayout.BELOW, R.id.performance_header);
                    mTabLayoutSubjectPerformance.setLayoutParams(layoutparams);
                } else {
                    productRecyclerView.setVisibility(View.VISIBLE);
                    mProductAdapter.setCoupons(mProductList);
                    mProductAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    private void setupTabs() {
        // Does nothing until the pager has produced at least one tab; mSelectedBoardTabPosition
        // must then be a valid tab index whose tab carries a category tag.
        if (mTabLayoutSubjectPerformance != null && mTabLayoutSubjectPerformance.getTabCount() > 0) {

            TabLayout.Tab tab = mTabLayoutSubjectPerformance.getTabAt(mSelectedBoardTabPosition);
            tab.select();
            final String courseCategoryCode = tab.getTag().toString();
            ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);

            if (vg != null) {
                AppUtils.applyTextStyles(PerformanceActivity2.this, vg, true, mSelectedBoardTabPosition);
            }

            // A cancelled AsyncTask does not run onPostExecute, so its dialog is dismissed here
            // before the new task's onPreExecute shows another.
            if (mTask != null) {
                if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mTask.cancel(true);
                    AppUtils.dismissProgressDialog();
                }
                mTask = null;
            }
            mTask = new LoadPerformanceTask();

            mTask.execute(new String[]{courseCategoryCode});

            // Replaces any listener installed earlier through this method, so repeated calls of
            // setupTabs do not stack handlers.
            mTabLayoutSubjectPerformance.setOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {

                // Untagged tabs are ignored. A tagged tab records its position, restyles the
                // strip, stores its code and trimmed title so the next load selects it again, and
                // restarts the performance load for its category.
                private void selectTab(TabLayout.Tab tab) {
                    if (tab.getTag() != null) {
                        mSelectedBoardTabPosition = tab.getPosition();
                        ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);

                        if (vg != null) {
                            AppUtils.applyTextStyles(PerformanceActivity2.this, vg, true, mSelectedBoardTabPosition);
                        }

                        final String courseCategoryCode = tab.getTag().toString();
                        PreferenceHelper.putString2("pref_key_user_course_category_code"
                                , courseCategoryCode, PerformanceActivity2.this);
                        PreferenceHelper.putString2("pref_key_user_course_category_name"
                                , tab.getText().toString().trim(), PerformanceActivity2.this);
                        if (mTask != null) {
                            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                                mTask.cancel(true);
                                AppUtils.dismissProgressDialog();
                            }
                            mTask = null;
                        }
                        mTask = new LoadPerformanceTask();
                        mTask.execute(new String[]{courseCategoryCode});
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Tapping the already-selected first tab fires a reselect rather than a
                    // select, so that case is routed through selectTab as well.
                    if (tab.getPosition() == 0) {
                        selectTab(tab);
                        // once the first tab has been handled, replace this listener
                        mTabLayoutSubjectPerformance.setOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {


                            // Once the listener has been swapped, reselecting a tab no longer
                            // reloads its data.
                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                // Selecting a different tab still reloads its category.
                                selectTab(tab);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }
                        });

                    }
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectTab(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes mProductList, the list handed to the adapter in loadProducts.
        openBookShelf(mProductList.get(position));
    }

    @Override
    public void onFreeCourseClick(CourseProduct product) {
        // Monthly-subscription products are ignored here; other products are assigned through the
        // server first.
        if (!product.isMonthlySubscription()) {
            if (AppUtils.isNetworkConnected(PerformanceActivity2.this)) {
                // The device code falls back to an empty string when none is stored.
                String deviceCode = PreferenceHelper.getString2("pref_key_device_code", "", PerformanceActivity2.this);

                ServiceController.getInstance(PerformanceActivity2.this).createService()
                        .assignFreeCourse(AppUtils.getUserCode(PerformanceActivity2.this), product.getCourseCode(), deviceCode, ApiEndpoint.USER_ASSIGN_FREE_COURSE, new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo request) {
                        // After a successful assignment the product is opened exactly as if it had
                        // been picked from the list.
                        openBookShelf(product);
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo) {
                        // The failure toast shows the text carried by getUrl on the request.
                        AppUtils.showToast(PerformanceActivity2.this, requestInfo.getUrl(), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                });
            } else {
                AppUtils.showToast(PerformanceActivity2.this,
                        getResources().getString(R.string.no_internet_message), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    @Override
    public void onSuccess(RequestInfo request) {

        // The body names which endpoint finished. Only USER_COURSE_LIST is handled; any other
        // value leaves the switch with no action.
        ApiEndpoint body = request.getBody();

        switch (body) {
            case USER_COURSE_LIST: {

                // Here getUrl carries the course data; an empty value hides the pager content
                // behind the no-data layout.
                if (!request.getUrl().isEmpty()) {
                    findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(Void... voids) {
                            // Saved off the UI thread so that CourseData holds these categories by
                            // the time onPostExecute reads them.
                            mRoboHelper.saveCourseData(request.getUrl(), PerformanceActivity2.this);

                            return "";
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            AppUtils.dismissProgressDialog();
                            String selectedBoardCode = PreferenceHelper.getString2("pref_key_user_course_category_code", "", PerformanceActivity2.this);

                            if (selectedBoardCode.isEmpty()) {
                                selectedBoardCode = CourseData.getInstance(PerformanceActivity2.this).
                                        getCourseCategories().get(0).getCategoryCode();
                            }
                            mSelectedBoardTabPosition = CourseData.getInstance(PerformanceActivity2.this).
                                    getCategoryIndex(selectedBoardCode);
                            // Unlike the offline path, the adapter and fragments are built on the
                            // UI thread.
                            PerformancePagerAdapter mPagerAdapter = new PerformancePagerAdapter(getSupportFragmentManager());
                            for (int i = 0; i < CourseData.getInstance(PerformanceActivity2.this).getCourseCategories().size(); i++) {
                                mPagerAdapter.addFragment(new CourseFragment(), CourseData.getInstance(PerformanceActivity2.this).
                                        getCourseCategories().get(i).getCategoryName());
                            }
                            mViewPagerPerformance.setAdapter(mPagerAdapter);
                            mTabLayoutSubjectPerformance.setupWithViewPager(mViewPagerPerformance);

                            // As in the offline path, tags are attached only after
                            // setupWithViewPager has rebuilt the tabs.
                            for (int i = 0; i < CourseData.getInstance(PerformanceActivity2.this).getCourseCategories().size(); i++) {
                                mTabLayoutSubjectPerformance.getTabAt(i).setTag(
                                        CourseData.getInstance(PerformanceActivity2.this).getCourseCategories().get(i)
                                                .getCategoryCode());
                            }

                            ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                            if (vg != null) {
                                AppUtils.applyTextStyles(PerformanceActivity2.this, vg, false, 0);
                            }

                            setupTabs();
                        }
                    }.execute();
                } else {
                    AppUtils.dismissProgressDialog();
                    findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }

    @Override
    public void onFailure(RequestInfo request) {
        AppUtils.dismissProgressDialog();

        // A toast appears only for a non-null, non-empty message that differs from the default
        // error string; with the default message the dialog is simply dismissed.
        if (request != null && request.getUrl() != null && !request.getUrl().equals("") &&
                !request.getUrl().equals(getResources().getString(R.string.error_default_message))) {

            AppUtils.showToast(PerformanceActivity2.this, request.getUrl(),
                    Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; when it was started with any extras, logOut also
        // runs, blanking the user preferences and relaunching the app.
        super.onBackPressed();
        if (getIntent().getExtras() != null) {
            logOut();
        }
    }

    @Override
    public void onClick(final View v) {
        // With launch extras the back button logs out; without them it just closes the screen.
        if (v == mTvBackButton) {
            if (getIntent().getExtras() != null) {
                logOut();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the resource flag is on, CrashHandler becomes the default handler for uncaught
        // exceptions on every thread.
        if (getResources().getBoolean(R.bool.enable_crash_handler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        // The layout must be set before initViews looks up views, and initViews must run before
        // setupTexts and both loaders, which use its views, adapter and mRoboHelper.
        setContentView(R.layout.activity_performance);
        applyWindowStyle();
        initViews();
        setupTexts();
        loadProducts();
        bindBackButton();
        loadCourses();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog left by an unfinished load so it does not outlive the activity.
        AppUtils.dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }


    /**
     * Holds the fragments and titles in two parallel lists that addFragment keeps the same length;
     * getItem returns the stored instance, which LoadPerformanceTask relies on to reach the
     * visible page.
     */
    class PerformancePagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public PerformancePagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the base answer, POSITION_UNCHANGED, so notifyDataSetChanged does not recreate
            // existing pages.
            return super.getItemPosition(object);
        }


        @Override
        public CharSequence getPageTitle(int i) {
            return mFragmentTitleList.get(i);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            // Underscores in category names become spaces in the tab title; for example "Class_10"
            // is shown as "Class 10".
            if (title.contains("_")) {
                title = title.replace("_", " ");
            }
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

    }

    /**
     * Async task to load data to fragment.
     */
    private class LoadPerformanceTask extends AsyncTask<String, Void, ArrayList<Board>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each load shows its own dialog; it is dismissed in onPostExecute, or by the code
            // that cancels the task.
            AppUtils.showProgressDialog(getResources().getString(R.string.loading_message), PerformanceActivity2.this);
        }

        @Override
        protected ArrayList<Board> doInBackground(String... string) {

            /*** load courses by category**/
            return CourseData.getInstance(PerformanceActivity2.this).getCoursesByCategory(string[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<Board> boards) {
            super.onPostExecute(boards);
            AppUtils.dismissProgressDialog();
            // The first product's course code is recorded only when there is a first board with at
            // least one product.
            if (boards.size() > 0 && boards.get(0).getProductList().size() > 0) {
                courseCode = boards.get(0).getProductList().get(0).getCourseCode();
            }
            // The boards go to the fragment of the tab selected when the load finishes; because a
            // tab change cancels the running task, this is normally the tab that started it.
            CourseFragment fragment = (CourseFragment) ((PerformancePagerAdapter) mViewPagerPerformance.getAdapter()).
                    getItem(mTabLayoutSubjectPerformance.getSelectedTabPosition());
            fragment.setBoards(boards);
        }
    }
}

/*
 * Shows the signed-in user's products and course categories, and when a product is chosen prepares
 * its course database and opens LandingPage. onCreate builds the views and loads products from the
 * student database. It gets the category list from the service, answered in requestCompleted, or
 * offline from a cached preference string; both paths build one CourseListFragment per category
 * and tag each tab with its category code. Tab changes run FetchCourseStructureTask, kept one at a
 * time in mTask. A chosen product goes through onProductSelected, which downloads, unzips or
 * decrypts its database before startLandingpageActivity, and mDialog is the single shared progress
 * dialog.
 */
package com.quanenia.mtrobomateplus.learning;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtdatamodellib.valueobjects.BoardVo;
import com.quanenia.mtdatamodellib.valueobjects.USerBatchVo;
import com.quanenia.mtdatamodellib.valueobjects.UserProductVo;
import com.quanenia.mtrobomateplus.LandingPage;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.adapter.UserProductAdapter;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtrobomateplus.intentservices.MTDataDownlaodService;
import com.quanenia.mtrobomateplus.interfaces.ICourseHeaderClickListner;
import com.quanenia.mtrobomateplus.learning.fragments.CourseListFragment;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.ResGetCourseDBPath;
import com.quanenia.lorritra.DataBaseCopy;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the back button, as the default service listener whose
 * requestCompleted dispatches on the request tag, as the course callback of CourseListFragment and
 * as the header click listener; it is also handed twice to UserProductAdapter.
 */
public class RoboCourseActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener ,CourseListFragment.OnCourseInteraction,ICourseHeaderClickListner {
    private TextView mTvBackButton;
    private ViewPager mViewPagerPerformance;
    private TabLayout mTabLayoutSubjectPerformance;
    /**
     * Only one reference is kept: showProgressDialog assigns a new Dialog here and dismissDialog
     * dismisses it and sets the field back to null.
     */
    private Dialog mDialog;
    /**
     * Index of the category tab to select. It is set from the saved category code through
     * getCategoryPositioninHeader when the pager is built, and updated to the tab's position on
     * every handled tab selection.
     */
    private int mSelectedBoardTabPosition;
    RelativeLayout mLnrSubHeader;
    private TextView mSubTitle;
    private TextView mTitle;
    /**
     * Course code of the first product of the first board from the latest FetchCourseStructureTask
     * result; it keeps its previous value when that result has no boards or the first board has no
     * products.
     */
    String mFirstCourseCode;
    /**
     * At most one structure fetch is tracked: before a new one starts, a running task is cancelled
     * and its progress dialog dismissed, so only the latest selected category refreshes a
     * fragment.
     */
    private FetchCourseStructureTask mTask;
    private  boolean mIsOnItemSelectedEnabled=false,mIsStoreClicked=false;
    private Robohelper mRoboHelper;
    protected RecyclerView mRecyclerView_Product;
    private UserProductAdapter mProductAdapter;
    /**
     * Written on a background thread by setProductList and then handed to the adapter;
     * onHeaderClick indexes it by the clicked position, so its order has to match the adapter's
     * data.
     */
    private ArrayList<UserProductVo> mProductList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the resource flag is set, MTExceptionHandler becomes the process-wide default
        // handler for uncaught exceptions on every thread, not only on this activity's thread.
        if(getResources().getBoolean(R.bool.is_exception_handler_enabled))
        {
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));
        }
        setContentView(R.layout.activity_robo_course);
        // Orientation and status bar come first. Initialization must run before ApplyOpenSans,
        // setProductList, setListeners and setCoursedata, since each of them dereferences view
        // fields it assigns; the last call only starts asynchronous work, so onCreate returns
        // before any courses are shown.
        applysettings();
        Initialization();
        ApplyOpenSans();
        setProductList();
        setListeners();
        setCoursedata();
    }


    private void Initialization()
    {
        mRoboHelper = new Robohelper();
        mLnrSubHeader = (RelativeLayout) findViewById(R.id.lnrSubHeader);
        mSubTitle = (TextView) findViewById(R.id.subtitle);
        mTitle = (TextView) findViewById(R.id.title);
        mTvBackButton = (TextView) findViewById(R.id.backbutton);

        // Phones get the small curriculum background and other screen types the large tablet one;
        // setProductList may later replace it with a transparent background when the user has no
        // products.
        if(Utility.IsScreenTypeMobile(this))
            mLnrSubHeader.setBackground(getResources().getDrawable(R.drawable.curriculum_bg_small));
        else
            mLnrSubHeader.setBackground(getResources().getDrawable(R.drawable.tablet_curriculum_bg_big));


        mRecyclerView_Product = (RecyclerView) findViewById(R.id.recyclerView_product);
        // Items do not change the strip's size, and the horizontal LinearLayoutManager lays the
        // products out in one scrollable row.
        mRecyclerView_Product.setHasFixedSize(true);
        LinearLayoutManager layoutManager_product = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView_Product.setLayoutManager(layoutManager_product);
        mProductAdapter = new UserProductAdapter(this,this);
        mRecyclerView_Product.setAdapter(mProductAdapter);

        mViewPagerPerformance = (ViewPager) findViewById(R.id.viewpager_courses);
        mTabLayoutSubjectPerformance = (TabLayout) findViewById(R.id.tabs_boards);
    }

    private void ApplyOpenSans()
    {
        Utility.applyOpenSansTypface(this, mTitle, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mSubTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, findViewById(R.id.browseCourse), getString(R.string.opensans_regular_2));
        // Both calls draw a single glyph string in white through applyRoboTypface instead of
        // setting plain text.
        Utility.applyRoboTypface(this, findViewById(R.id.tvsticon), "\u015d",Color.WHITE,0,-1);
        Utility.applyRoboTypface(this, mTvBackButton, "~",Color.WHITE,0,-1);

    }

    private void setListeners()
    {
        // Only the back button is wired to onClick here; product and course clicks reach the
        // activity through the adapter and fragment interfaces.
        mTvBackButton.setOnClickListener(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Android calls this for every key, touch or trackball event sent to the activity, so the
        // flag turns true on the first interaction and is not reset in this class.
        mIsOnItemSelectedEnabled=true;
    }

    /**
     * Reads the product list for the current user code from the student database off the main
     * thread, then updates the views in onPostExecute on the main thread.
     */
    private void setProductList() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {

                // The string return value carries nothing; the result travels through the
                // mProductList field, which onPostExecute reads after doInBackground has finished.
                mProductList = DatabaseController.getInstance(RoboCourseActivity.this)
                        .getStudentDBManager(RoboCourseActivity.this.getResources().getString(R.string.student_db_name))
                        .getUserProductDetail(Utility.getUserCode(RoboCourseActivity.this));
                return "";
            }

            @Override
            protected void onPostExecute(String result) {


                // An empty list collapses the header: transparent background, wrap-content height,
                // divider, browse label and product strip hidden, and the subtitle prompts for a
                // first course. A null list does not match this test and takes the else branch.
                if (mProductList != null && mProductList.size() == 0) {
                    mLnrSubHeader.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    mLnrSubHeader.setLayoutParams(params);
                    findViewById(R.id.divider_container).setVisibility(View.GONE);
                    findViewById(R.id.browseCourse).setVisibility(View.GONE);
                    mSubTitle.setText(getResources().getString(R.string.select_first_course));
                    mRecyclerView_Product.setVisibility(View.GONE);

                    // The tabs get fresh RelativeLayout params that place them below
                    // lnrProductListContainer, at full width and wrap-content height.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.lnrProductListContainer);
                    mTabLayoutSubjectPerformance.setLayoutParams(layoutParams);
                } else {
                    mRecyclerView_Product.setVisibility(View.VISIBLE);
                    // setData followed by notifyDataSetChanged makes the strip rebind with the
                    // loaded products; the adapter was attached in Initialization, before this
                    // list was loaded.
                    mProductAdapter.setData(mProductList);
                    mProductAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Shows the progress dialog, then loads the course categories online or from the cached copy.
     * Online, the service answers in requestCompleted under USER_COURSE_LIST or in
     * requestErrorOccured, and each of these closes the dialog; offline, the task below or the
     * no-cache branch closes it.
     */
    private void setCoursedata() {
        showProgressDialog(getResources().getString(R.string.al_please_wait));
        if (Utility.isNetworkConnectionAvailable(this)) {
            // Passing this activity as listener routes the answer to requestCompleted, tagged
            // USER_COURSE_LIST, or to requestErrorOccured.
            ServiceAdapterFactory.getInstance().getServiceAdapter(this).getCourseList("",MTConstants.SERVICETYPES.USER_COURSE_LIST, this);
        } else {
            // Offline, the category list comes from the string cached under
            // pref_key_user_course_data; an empty value shows the no-course text instead.
            final String courseData = MTPreferenceUtils.getString("pref_key_user_course_data", "", this);
            if (!courseData.isEmpty()) {
                new AsyncTask<Void, Void, ViewPagerAdapterPerformance>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();


                    }

                    @Override
                    protected ViewPagerAdapterPerformance doInBackground(Void... params) {

                        // The category list read from UserController in the following lines is
                        // read after this call, and the same parsing call runs on the online path
                        // in requestCompleted.
                        mRoboHelper.setCourseData(courseData,RoboCourseActivity.this);
                        String selectedCategory = MTPreferenceUtils.getString("pref_key_user_course_category_code", "", RoboCourseActivity.this);

                        // With no category saved from an earlier tab selection the first category
                        // is used; this relies on the list having at least one entry.
                        if(selectedCategory.isEmpty())
                        {
                            selectedCategory = UserController.getInstance(RoboCourseActivity.this).getCourseCategoryVo().get(0).getCategoryCode();
                        }

                        mSelectedBoardTabPosition = UserController.getInstance(RoboCourseActivity.this).getCategoryPositioninHeader(selectedCategory);

                        // The adapter and its fragments are created here in the background but
                        // attached to the ViewPager only in onPostExecute on the main thread. Each
                        // category adds one CourseListFragment titled with its name.
                        ViewPagerAdapterPerformance adapterPerformance = new ViewPagerAdapterPerformance(getSupportFragmentManager());
                        for (int i = 0; i < UserController.getInstance(RoboCourseActivity.this).getCourseCategoryVo().size(); i++) {
                            adapterPerformance.addFragment(new CourseListFragment(), UserController.getInstance(RoboCourseActivity.this).getCourseCategoryVo().get(i).getCategoryName());
                        }

                        return adapterPerformance;
                    }

                    @Override
                    protected void onPostExecute(ViewPagerAdapterPerformance result) {
                        dismissDialog();
                        // setupWithViewPager builds one tab per adapter page in page order, so tab
                        // i matches category i and is tagged with that category's code; selectTab
                        // and setTabSelectedListener read the category from these tags.
                        mViewPagerPerformance.setAdapter(result);
                        mTabLayoutSubjectPerformance.setupWithViewPager(mViewPagerPerformance);

                        for (int i = 0; i < UserController.getInstance(RoboCourseActivity.this).getCourseCategoryVo().size(); i++) {

                            mTabLayoutSubjectPerformance.getTabAt(i).setTag(UserController.getInstance(RoboCourseActivity.this).getCourseCategoryVo().get(i).getCategoryCode());
                        }
                        // The TabLayout's first child holds the tab views; this call with false
                        // and 0 gives the initial styling, and setTabSelectedListener repeats it
                        // with true and the selected position.
                        ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);

                        if (vg != null) {
                            Utility.setTabsTypface(RoboCourseActivity.this, vg, false, 0);
                        }

                        // Has to follow the tagging loop, because it reads the selected tab's tag
                        // to know which category to fetch.
                        setTabSelectedListener();
                    }
                }.execute();
            } else {
                // No network and nothing cached: the dialog is closed and the no-course text is
                // shown, with no pager built.
                dismissDialog();
                findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles a course picked in a CourseListFragment. Only products that are not monthly
     * subscriptions are acted on; for a monthly one this method does nothing. The course is first
     * registered with the server, and onProductSelected runs only on success; with no network a
     * toast is shown and nothing is sent.
     */
    @Override
    public void onCourseInteraction(final UserProductVo vo) {

        if(!vo.ismIsMonthlySubscription()) {
            if (Utility.isNetworkConnectionAvailable(this)) {
                String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", this);
                // A separate listener is used, so this USER_ASSIGN_FREE_COURSE answer never
                // reaches the activity's requestCompleted switch; the request carries the user
                // code, the course code and the stored device code.
                ServiceAdapterFactory.getInstance().getServiceAdapter(this).sendFreemiumAccessedCourse(Utility.getUserCode(this), vo.getCourseCode(), deviceCode, MTConstants.SERVICETYPES.USER_ASSIGN_FREE_COURSE, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        onProductSelected(vo);
                    }

                    @Override
                    public void requestErrorOccured(IServiceResponse error) {
                        // On failure the server's message is toasted and the product is not
                        // opened.
                        Utility.showToast(RoboCourseActivity.this, error.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    }
                });
            } else {
                Utility.showToast(this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }
        }
    }

    @Override
    public void onHeaderClick(View view, int position) {
        // position is taken as an index into mProductList, the same list given to the adapter in
        // setProductList.
        onProductSelected(mProductList.get(position));
    }

    /**
     * Loads the boards of one category code, passed as params[0], in the background and hands them
     * to the CourseListFragment of the selected tab. It opens its own progress dialog in
     * onPreExecute; a cancelled run gets onCancelled instead of onPostExecute, so its result is
     * dropped.
     */
    private class FetchCourseStructureTask extends AsyncTask<String, Void, ArrayList<BoardVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getResources().getString(R.string.al_please_wait));
        }

        @Override
        protected ArrayList<BoardVo> doInBackground(String... params) {

            return UserController.getInstance(RoboCourseActivity.this).getBoardVoFromCategory(params[0]);

        }

        @Override
        protected void onPostExecute(ArrayList<BoardVo> boardVo) {
            super.onPostExecute(boardVo);
            // The result goes to the fragment of the tab selected when the task finishes; getItem
            // returns the instance stored by addFragment, so refresh reaches that same fragment
            // object.
            dismissDialog();

            // Both lists must be non-empty before index 0 is read; otherwise mFirstCourseCode is
            // left unchanged.
            if(boardVo.size()>0&&boardVo.get(0).getProductList().size()>0)
            {
                mFirstCourseCode=boardVo.get(0).getProductList().get(0).getCourseCode();
            }

            ((CourseListFragment) ((ViewPagerAdapterPerformance) mViewPagerPerformance.getAdapter()).getItem(mTabLayoutSubjectPerformance.getSelectedTabPosition())).refresh(boardVo);
        }
    }

    /**
     * Selects the saved category tab, starts the structure fetch for it, then installs the tab
     * listener. The tab is selected before the listener is set, so that selection does not run
     * selectTab and the fetch is started directly here instead. Nothing happens when there are no
     * tabs.
     */
    private void setTabSelectedListener() {
        if (mTabLayoutSubjectPerformance != null && mTabLayoutSubjectPerformance.getTabCount() > 0) {
            // mSelectedBoardTabPosition has to be a valid tab index here, because the tab returned
            // by getTabAt is used directly.
            TabLayout.Tab tab = mTabLayoutSubjectPerformance.getTabAt(mSelectedBoardTabPosition);
            tab.select();
            // The tag was set to the category code when the pager was built, so it is present on
            // every tab created there.
            String selectedCategory = tab.getTag().toString();
            ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);

            if (vg != null) {
                Utility.setTabsTypface(RoboCourseActivity.this, vg, true, mSelectedBoardTabPosition);
            }
            // cancel(true) may interrupt the background thread, and AsyncTask then calls
            // onCancelled instead of onPostExecute, so the older fragment refresh does not happen.
            if (mTask != null) {
                if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mTask.cancel(true);
                    dismissDialog();
                }
                mTask = null;
            }
            mTask = new FetchCourseStructureTask();
            mTask.execute(selectedCategory);


            // setOnTabSelectedListener replaces any listener set earlier through this same method,
            // so each rebuild of the pager leaves one listener of this kind.
            mTabLayoutSubjectPerformance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectTab(tab);

                }

                private void selectTab(TabLayout.Tab tab) {
                    // Tabs without a category tag are ignored.
                    if (tab.getTag() != null) {
                        mSelectedBoardTabPosition = tab.getPosition();
                        ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);

                        if (vg != null) {
                            Utility.setTabsTypface(RoboCourseActivity.this, vg, true, mSelectedBoardTabPosition);
                        }

                        String selectedCategory = tab.getTag().toString();
                        // The code is read back when the pager is next built to restore this tab,
                        // and the trimmed tab title is what sendEvent reports as the product
                        // category.
                        MTPreferenceUtils.putString("pref_key_user_course_category_code", selectedCategory, RoboCourseActivity.this);
                        MTPreferenceUtils.putString("pref_key_user_course_category_name", tab.getText().toString().trim(), RoboCourseActivity.this);

                        if (mTask != null) {
                            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                                mTask.cancel(true);
                                dismissDialog();
                            }
                            mTask = null;
                        }
                        mTask = new FetchCourseStructureTask();
                        mTask.execute(selectedCategory);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Only reselecting the first tab reacts: it reruns selectTab and then swaps in
                    // a listener whose reselect handler is empty, so any later reselection, of any
                    // tab, does nothing.
                    if (tab.getPosition() == 0) {
                        selectTab(tab);
                        mTabLayoutSubjectPerformance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectTab(tab);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Locks phones to sensor portrait and other screens to sensor landscape, then colours the
     * status bar. setStatusBarColor, available from API 21, takes effect only when the window
     * draws system bar backgrounds and the status bar is not translucent, which the two flag
     * changes set up.
     */
    private void applysettings()
    {

        if(Utility.IsScreenTypeMobile(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        Window window=getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        if(Build.VERSION.SDK_INT>=21)
            window.setStatusBarColor(getResources().getColor(R.color.course_selection_action_bar));
    }

    @Override
    public void onClick(View v) {

            // Only the back button is registered, and it just finishes the activity.
            if (v == mTvBackButton) {
                finish();

        }
    }

    /**
     * Opens LandingPage for the product now stored in preferences, but only if its course database
     * holds a content structure for the product code; otherwise a course-not-available toast is
     * shown and the user stays here.
     */
    private void startLandingpageActivity() {

        String dbName = Utility.getProductDatabaseName(this);
        if (DatabaseController.getInstance(this).getCourseDBManager(dbName, true).isContentStructureAvailable(Utility.getProductCode(this))) {
            // The four text columns are added to the Question table only if missing, so this can
            // run on every launch without changing a database that already has them.
            DatabaseController.getInstance(this).getCourseDBManager(dbName, true).insertColumnIfNotAvailableinTable("Question", "Instructions", "text");
            DatabaseController.getInstance(this).getCourseDBManager(dbName, true).insertColumnIfNotAvailableinTable("Question", "MatchA", "text");
            DatabaseController.getInstance(this).getCourseDBManager(dbName, true).insertColumnIfNotAvailableinTable("Question", "MatchB", "text");
            DatabaseController.getInstance(this).getCourseDBManager(dbName, true).insertColumnIfNotAvailableinTable("Question", "MatchC", "text");

            // Starts the test detail download in the background service for the current course,
            // user and product before leaving.
            MTDataDownlaodService.startActionTestDetailDownload(this, Utility.getCourseCode(this), Utility.getUserCode(this), Utility.getProductCode(this));
            MTPreferenceUtils.putBoolean("pref_key_user_logout", false, this);
            sendEvent();
            Intent i = new Intent(this, LandingPage.class);
            // NEW_TASK with CLEAR_TASK clears the existing task, this activity included, so
            // LandingPage becomes the task's root and back does not return here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(i, 1001);
        } else {
            Utility.showToast(this, getResources().getString(R.string.course_not_avl), Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Builds the course-selection event from the saved category name and the product name, and
     * passes it to Utility under the event name Product_Selection.
     */
    private void sendEvent() {
        HashMap<String, Object> product_selection = new HashMap<>();
        product_selection.put("Action_performed", "course_select");
        String category = MTPreferenceUtils.getString("pref_key_user_course_category_name", "", this);
        product_selection.put("Product_Category", category);
        product_selection.put("Product_Package", Utility.getProductName(this));
        // The notification flag is stored per user and product code and defaults to true: the
        // first selection of a product by a user reports true and writes false, so every later
        // selection by that pair reports false.
        boolean isNotificationShown = MTPreferenceUtils.getBoolean(String.format("%1$s_%2$s_pref_clevertap_notfn_course_select", Utility.getUserCode(this), Utility.getProductCode(this)), true, this);
        if (isNotificationShown) {
            MTPreferenceUtils.putBoolean(String.format("%1$s_%2$s_pref_clevertap_notfn_course_select", Utility.getUserCode(this), Utility.getProductCode(this)), false, this);
        }
        product_selection.put("notification_show", isNotificationShown);
        Utility.sendCleverTapEvents(this, product_selection, "Product_Selection");
    }

    /**
     * Dispatches service answers on the request tag. Each branch parses or stores data in a
     * background task and closes the progress dialog when done; tags not listed here leave the
     * switch without any action.
     */
    @Override
    public void requestCompleted(final IServiceResponse response) {
        MTConstants.SERVICETYPES servicetype = response.getRequestTagName();

        switch (servicetype) {

            case USER_COURSE_LIST:

                // An empty message means the user has no courses: only the no-course text is shown
                // and no pager is built.
                if (!response.getMessage().isEmpty()) {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(Void... params) {
                            // Same parsing as the offline path; here the pager is built on the
                            // main thread in onPostExecute instead of in the background.
                            mRoboHelper.setCourseData(response.getMessage(),RoboCourseActivity.this );
                            return "";
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            // The dialog is closed before the pager is built;
                            // setTabSelectedListener then starts a fetch whose onPreExecute opens
                            // a new one.
                            dismissDialog();
                            String selectedCategory = MTPreferenceUtils.getString("pref_key_user_course_category_code", "", RoboCourseActivity.this);

                            if(selectedCategory.isEmpty())
                            {
                                selectedCategory = UserController.getInstance(RoboCourseActivity.this).getCourseCategoryVo().get(0).getCategoryCode();
                            }

                            mSelectedBoardTabPosition = UserController.getInstance(RoboCourseActivity.this).getCategoryPositioninHeader(selectedCategory);

                            ViewPagerAdapterPerformance adapterPerformance = new ViewPagerAdapterPerformance(getSupportFragmentManager());
                            for (int i = 0; i < UserController.getInstance(RoboCourseActivity.this).getCourseCategoryVo().size(); i++) {
                                adapterPerformance.addFragment(new CourseListFragment(), UserController.getInstance(RoboCourseActivity.this).getCourseCategoryVo().get(i).getCategoryName());
                            }
                            mViewPagerPerformance.setAdapter(adapterPerformance);
                            mTabLayoutSubjectPerformance.setupWithViewPager(mViewPagerPerformance);
                            for (int i = 0; i < UserController.getInstance(RoboCourseActivity.this).getCourseCategoryVo().size(); i++) {

                                mTabLayoutSubjectPerformance.getTabAt(i).setTag(UserController.getInstance(RoboCourseActivity.this).getCourseCategoryVo().get(i).getCategoryCode());
                            }
                            ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);

                            if (vg != null) {
                                Utility.setTabsTypface(RoboCourseActivity.this, vg, false, 0);
                            }

                            setTabSelectedListener();
                        }
                    }.execute();
                } else {
                    dismissDialog();
                    findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
                }

                break;
            // The boolean from setCourseStructure is not consulted; startLandingpageActivity
            // checks for the content structure itself and shows the course-not-available toast if
            // it is absent.
            case USER_CONTENT_STRUCTURE:
                 new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {

                        boolean blReturn = mRoboHelper.setCourseStructure(response.getMessage(),RoboCourseActivity.this);
                        return blReturn;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        dismissDialog();
                        startLandingpageActivity();
                    }
                }.execute();
                break;
            case USER_DOWNLOAD_COURSE_DB:

                // The cast expects the service to answer this tag with a ResGetCourseDBPath.
                final ResGetCourseDBPath resCourseDB = (ResGetCourseDBPath) response;

                // An empty database path closes the dialog without a message and without opening
                // LandingPage.
                if (!TextUtils.isEmpty(resCourseDB.getCourseDbPath())) {
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected void onPreExecute() {

                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // Downloads into the temp folder of the app cache; the return is
                            // either the literal fail or the path of the downloaded file, which
                            // the branches below use.
                            String downLoadMessage = Utility.downloadFile(resCourseDB.getCourseDbPath(), RoboCourseActivity.this.getCacheDir() + File.separator + "temp" + File.separator);
                            if (!downLoadMessage.equals("fail")) {
                                try {
                                    // A path containing "db" is copied directly to the product's
                                    // database (the name the product's preferences hold). Anything
                                    // else is treated as a zip.
                                    if (downLoadMessage.contains("db")) {
                                        File dbFile = RoboCourseActivity.this.getDatabasePath(Utility.getProductDatabaseName(RoboCourseActivity.this));
                                        String dbPath = dbFile.getAbsolutePath();
                                        return Utility.copyFileFromSourceToDestn(downLoadMessage, dbPath, true);
                                    } else {
                                        File zipfile = new File(downLoadMessage);
                                        String directory = RoboCourseActivity.this.getCacheDir() + File.separator + "unziptemp" + File.separator;
                                        if (Utility.unZipFile(zipfile, directory)) {
                                            // The file name is the last URL segment with every zip
                                            // replaced by db: a path ending in /C12.zip gives
                                            // C12.db. The unzipped file is expected in unziptemp
                                            // under a folder named after the course code.
                                            String fileName = resCourseDB.getCourseDbPath().substring(resCourseDB.getCourseDbPath().lastIndexOf("/") + 1).replace("zip", "db");
                                            // The target database name is the student_course_db
                                            // format filled with the response's course code.
                                            String dbName = String.format(RoboCourseActivity.this.getResources().getString(R.string.student_course_db), resCourseDB.getCourseCode());
                                            File dbFile = RoboCourseActivity.this.getDatabasePath(dbName);
                                            String dbPath = dbFile.getAbsolutePath();
                                            dbPath = dbPath.substring(0, dbPath.lastIndexOf("/") + 1) + dbFile.getName();
                                            return Utility.copyFileFromSourceToDestn(directory + resCourseDB.getCourseCode() + File.separator + fileName, dbPath, true);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception while copying or unzipping makes the result
                                    // false instead of ending the task.
                                    e.printStackTrace();
                                    return false;
                                }

                            }
                            // Reached when the download returned fail or unzipping failed.
                            return false;
                        }


                        // Runs whether or not the copy succeeded: on success the flags and the two
                        // structure timestamps are saved, and in both cases LandingPage is
                        // attempted, which shows the course-not-available toast when the database
                        // lacks a content structure.
                        @Override
                        protected void onPostExecute(Boolean result) {
                            // "_database_copy" is keyed by the product code alone (as the login
                            // screen writes it), "_key_coursedbDownload" by product code then user
                            // code. DoTask and onProductSelected read them in those same forms.
                            if (result) {
                                MTPreferenceUtils.putBoolean(String.format("%1$s_database_copy", Utility.getProductCode(RoboCourseActivity.this)), true, RoboCourseActivity.this);
                                MTPreferenceUtils.putBoolean(String.format("%1$s_%2$s_key_coursedbDownload", Utility.getProductCode(RoboCourseActivity.this), Utility.getUserCode(RoboCourseActivity.this)), true, RoboCourseActivity.this);

                                //Save content structure updated time
                                MTPreferenceUtils.putString(String.format("%1$s_%2$s_content_structure", Utility.getUserCode(RoboCourseActivity.this), Utility.getProductCode(RoboCourseActivity.this)), resCourseDB.getLastUpateTime(), RoboCourseActivity.this);

                                //Save test structure updated time
                                MTPreferenceUtils.putString(String.format("%1$s_%2$s_test", Utility.getUserCode(RoboCourseActivity.this), Utility.getProductCode(RoboCourseActivity.this)), resCourseDB.getLastUpateTime(), RoboCourseActivity.this);
                            }
                            dismissDialog();
                            startLandingpageActivity();
                        }
                    }.execute();
                } else {
                    dismissDialog();
                }
                break;
        }
    }

    /**
     * Closes the dialog and shows a short toast. A null error, or a null or empty message, gives
     * the generic error text; code 601 with the message LoginInAnotherDevice, in any letter case,
     * gives the fixed other-device text; any other message is shown as sent.
     */
    @Override
    public void requestErrorOccured(IServiceResponse error) {
        dismissDialog();

        if (error!=null&&error.getMessage()!=null&&!error.getMessage().equals("")) {

            if(error.getCode()==601&&error.getMessage().equalsIgnoreCase("LoginInAnotherDevice")) {
                Utility.showToast(this, "You have already loggedIn in another device.Please logout from other device and try again.", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }
            else
            {
                Utility.showToast(this,error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }
        }
        else
        {
            Utility.showToast(this,getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Inflates the phone or tablet dialog layout, sets the message in the regular font and shows
     * it as an untitled, transparent-backed dialog. It is not cancelable, so the back key cannot
     * close it and it stays until dismissDialog runs; each call creates a new Dialog and stores it
     * in mDialog.
     */
    private void showProgressDialog(String message)
    {
        LayoutInflater factory = LayoutInflater.from(this);
        View rootView ;
        if(Utility.IsScreenTypeMobile(this))
            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        else
            rootView = factory.inflate(R.layout.dialogfragment, null, false);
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

    public void dismissDialog()
    {
        // Only a showing dialog is dismissed, but the reference is always cleared, so repeated
        // calls, or calls with no dialog, just leave mDialog null.
        if(mDialog!=null&&mDialog.isShowing())
            mDialog.dismiss();
        mDialog=null;
    }


    /**
     * Pager adapter holding fragments and their titles in two parallel lists, where index i of one
     * matches index i of the other. getItem returns the stored instance instead of creating one,
     * which FetchCourseStructureTask relies on to refresh the selected tab's fragment.
     */
    class ViewPagerAdapterPerformance extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapterPerformance(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            // Underscores in a category name become spaces in the tab title, for example Class_10
            // becomes Class 10; the fragment list and the title list grow together.
            String s = title.contains("_") ? title.replace("_", " ") : title;
            mFragmentList.add(fragment);
            mFragmentTitleList.add(s);
        }

        @Override
        public int getItemPosition(Object object) {

            // Defers to PagerAdapter, which returns POSITION_UNCHANGED, so notifyDataSetChanged
            // keeps existing pages where they are.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * Makes the given product current and routes it to its database source. Online products use
     * the downloaded course database when the download flag is set and a content structure is
     * present; otherwise they ask the service for the database path. Offline products run DoTask,
     * and each successful route ends in startLandingpageActivity.
     */
    private void onProductSelected(UserProductVo productVo) {

        // The current database is closed under the name resolved before
        // fillUserProductInformationInPreference rewrites the product preferences, including the
        // stored database name.
        String oldDBName = Utility.getProductDatabaseName(this);
        DatabaseController.getInstance(this).getCourseDBManager(oldDBName, false).closeCurrentDatabase();

        // Has to run before the checks below, which look up the product code, user code and
        // database name through Utility.
        fillUserProductInformationInPreference(productVo);

        if (Utility.isProductOnline(RoboCourseActivity.this)) {
            boolean isCourseDbDownloaded = MTPreferenceUtils.getBoolean(String.format("%1$s_%2$s_key_coursedbDownload", Utility.getProductCode(RoboCourseActivity.this), Utility.getUserCode(RoboCourseActivity.this)), false, RoboCourseActivity.this);
            if (isCourseDbDownloaded) {
                String dbName = Utility.getProductDatabaseName(RoboCourseActivity.this);
                // Download flag set and content structure present: the local database is used
                // without any network call.
                if (DatabaseController.getInstance(RoboCourseActivity.this).getCourseDBManager(dbName, true).isContentStructureAvailable(Utility.getProductCode(RoboCourseActivity.this))) {
                    MTDataDownlaodService.startActionTestDetailDownload(RoboCourseActivity.this, Utility.getCourseCode(RoboCourseActivity.this), Utility.getUserCode(RoboCourseActivity.this), Utility.getProductCode(RoboCourseActivity.this));
                    startLandingpageActivity();
                } else {

                    // A set download flag with no content structure is handled like a missing
                    // download: the database path is requested again under
                    // USER_DOWNLOAD_COURSE_DB, and requestCompleted continues from there.
                    if (Utility.isNetworkConnectionAvailable(RoboCourseActivity.this)) {
                        showProgressDialog(getResources().getString(R.string.al_please_wait));
                        ServiceContoller.getInstance(RoboCourseActivity.this).getServiceFactory().getCouseDatabasePath(Utility.getProductCode(RoboCourseActivity.this), MTConstants.SERVICETYPES.USER_DOWNLOAD_COURSE_DB, RoboCourseActivity.this);
                    } else {
                        Utility.showToast(RoboCourseActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    }
                }
            } else {
                if (Utility.isNetworkConnectionAvailable(RoboCourseActivity.this)) {
                    showProgressDialog(getResources().getString(R.string.al_please_wait));
                    ServiceContoller.getInstance(RoboCourseActivity.this).getServiceFactory().getCouseDatabasePath(Utility.getProductCode(RoboCourseActivity.this), MTConstants.SERVICETYPES.USER_DOWNLOAD_COURSE_DB, RoboCourseActivity.this);
                } else {
                    Utility.showToast(RoboCourseActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                }
            }
        } else {
            // Offline products decrypt their database from local storage in DoTask.
            new DoTask().execute();

        }
    }

    /**
     * Prepares an offline product's database by decrypting it from the folder built from the
     * sdcard location, product code and course name into the app's database directory.
     * doInBackground returns an empty string when nothing could be prepared, success when the copy
     * flag is set and the file exists, and otherwise that folder path joined with the database
     * file name after a fresh decryption.
     */
    public class DoTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getResources().getString(R.string.al_please_wait));
        }

        @Override
        protected String doInBackground(String... params) {
            // With no current product code nothing is attempted, and the empty result sends
            // onPostExecute to the online fallback.
            if (!Utility.getProductCode(RoboCourseActivity.this).isEmpty()) {
                String dbName = Utility.getProductDatabaseName(RoboCourseActivity.this);

                File dbFile = RoboCourseActivity.this.getDatabasePath(dbName);

                DataBaseCopy dbCopy = new DataBaseCopy(RoboCourseActivity.this);
                String strFolderLocation = MTPreferenceUtils.getString("pref_key_sdcard_location", "", RoboCourseActivity.this);
                String strProductFolderName = Utility.getProductCode(RoboCourseActivity.this);
                String courseName = Utility.getCourseName(RoboCourseActivity.this);
                String encryptedPath = strFolderLocation + File.separator + strProductFolderName + File.separator + courseName + File.separator;
                // The copy flag is keyed by product code alone, the same key the download path in
                // requestCompleted sets.
                boolean isDbFileCopied = MTPreferenceUtils.getBoolean(String.format("%1$s_database_copy", Utility.getProductCode(RoboCourseActivity.this)), false, RoboCourseActivity.this);
                // Copy not recorded yet: any existing database file is deleted first, so the
                // decrypted file is the only one at that path.
                if (!isDbFileCopied) {

                    if (dbFile.exists()) {
                        dbFile.delete();
                    }

                    if (!TextUtils.isEmpty(encryptedPath)) {
                        File fEncryptedPath = new File(encryptedPath);
                        // Decryption runs only when the product folder exists; a missing folder
                        // falls through to the empty result.
                        if (fEncryptedPath.exists()) {
                            String dbPath = dbFile.getAbsolutePath();
                            String fileName = dbFile.getName();
                            // Keeps the directory with its trailing slash: a path ending in
                            // databases/x.db becomes one ending in databases/, and decryptDB gets
                            // the directory and the file name separately.
                            dbPath = dbPath.substring(0, dbPath.lastIndexOf("/") + 1);
                            dbCopy.decryptDB(fileName, encryptedPath, dbPath, getResources().getString(R.string.database_password));
                            // Success is judged only by whether the database file exists after
                            // decryptDB, and the flag is set only then.
                            if (!dbFile.exists())
                                return "";
                            MTPreferenceUtils.putBoolean(String.format("%1$s_database_copy", Utility.getProductCode(RoboCourseActivity.this)), true, RoboCourseActivity.this);
                            return encryptedPath + dbFile.getName();
                        }
                    }
                } else {
                    // Copy recorded and file present: nothing to decrypt. A recorded copy whose
                    // file has gone is decrypted again, this time without deleting first.
                    if (dbFile.exists()) {

                        return "success";
                    } else {

                        if (!TextUtils.isEmpty(encryptedPath)) {
                            File fEncryptedPath = new File(encryptedPath);
                            if (fEncryptedPath.exists()) {
                                String dbPath = dbFile.getAbsolutePath();
                                String fileName = dbFile.getName();
                                dbPath = dbPath.substring(0, dbPath.lastIndexOf("/") + 1);
                                dbCopy.decryptDB(fileName, encryptedPath, dbPath, getResources().getString(R.string.database_password));
                                if (!dbFile.exists())
                                    return "";
                                MTPreferenceUtils.putBoolean(String.format("%1$s_database_copy", Utility.getProductCode(RoboCourseActivity.this)), true, RoboCourseActivity.this);
                                return encryptedPath + dbFile.getName();
                            }
                        }

                    }
                }
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // A non-empty result means a usable database: a fresh decryption also stamps the
            // content structure and test timestamps with the file time, and in both cases
            // LandingPage is attempted.
            if (!TextUtils.isEmpty(result)) {
                if (!result.equalsIgnoreCase("success")) {
                    File f = new File(result);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The file time is formatted as yyyy-MM-dd HH:mm:ss; File.lastModified gives 0
                    // when nothing exists at the path.
                    String dateFormate = sdf.format(f.lastModified());
                    if (dateFormate != null && !dateFormate.isEmpty()) {

                        // Both keys put user code before product code, the same order the download
                        // path uses for these timestamps.
                        MTPreferenceUtils.putString(String.format("%1$s_%2$s_content_structure", Utility.getUserCode(RoboCourseActivity.this), Utility.getProductCode(RoboCourseActivity.this)), dateFormate, RoboCourseActivity.this);
                        MTPreferenceUtils.putString(String.format("%1$s_%2$s_test", Utility.getUserCode(RoboCourseActivity.this), Utility.getProductCode(RoboCourseActivity.this)), dateFormate, RoboCourseActivity.this);

                    }
                }
                dismissDialog();
                startLandingpageActivity();
            } else {

                // Nothing prepared locally: with a network, the steps of startLandingpageActivity
                // are repeated inline when a content structure is already present; otherwise the
                // database path is requested and handling continues in requestCompleted under
                // USER_DOWNLOAD_COURSE_DB, with the dialog still open.
                if (Utility.isNetworkConnectionAvailable(RoboCourseActivity.this)) {

                    String dbName = Utility.getProductDatabaseName(RoboCourseActivity.this);
                    if (DatabaseController.getInstance(RoboCourseActivity.this).getCourseDBManager(dbName, true).isContentStructureAvailable(Utility.getProductCode(RoboCourseActivity.this))) {
                        DatabaseController.getInstance(RoboCourseActivity.this).getCourseDBManager(dbName, true).insertColumnIfNotAvailableinTable("Question", "Instructions", "text");
                        DatabaseController.getInstance(RoboCourseActivity.this).getCourseDBManager(dbName, true).insertColumnIfNotAvailableinTable("Question", "MatchA", "text");
                        DatabaseController.getInstance(RoboCourseActivity.this).getCourseDBManager(dbName, true).insertColumnIfNotAvailableinTable("Question", "MatchB", "text");
                        DatabaseController.getInstance(RoboCourseActivity.this).getCourseDBManager(dbName, true).insertColumnIfNotAvailableinTable("Question", "MatchC", "text");

                        MTDataDownlaodService.startActionTestDetailDownload(RoboCourseActivity.this, Utility.getCourseCode(RoboCourseActivity.this), Utility.getUserCode(RoboCourseActivity.this), Utility.getProductCode(RoboCourseActivity.this));
                        MTPreferenceUtils.putBoolean("pref_key_user_logout", false, RoboCourseActivity.this);
                        sendEvent();
                        Intent i = new Intent(RoboCourseActivity.this, LandingPage.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivityForResult(i, 1001);
                    } else {
                        ServiceContoller.getInstance(RoboCourseActivity.this).getServiceFactory().getCouseDatabasePath(Utility.getProductCode(RoboCourseActivity.this), MTConstants.SERVICETYPES.USER_DOWNLOAD_COURSE_DB, RoboCourseActivity.this);
                    }

                } else {
                    // Offline with no local database: the dialog is closed and the no-internet
                    // toast is shown.
                    dismissDialog();
                    Utility.showToast(RoboCourseActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                }
            }
        }
    }

    /**
     * Copies the chosen product's fields into preferences. Product code and name are keyed by user
     * code; the other keys are shared across users and overwritten on each selection.
     */
    private void fillUserProductInformationInPreference(UserProductVo productVo) {
        MTPreferenceUtils.putString("pref_uservo_productvo_validitystartdate", productVo.getValidityStartDate(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_validityenddate", productVo.getValidityEndDate(), this);
        MTPreferenceUtils.putString(String.format("%1$s_pref_uservo_productvo_productcode",Utility.getUserCode(this)), productVo.getProductCode(), this);
        MTPreferenceUtils.putString(String.format("%1$s_pref_uservo_productvo_productname",Utility.getUserCode(this)), productVo.getProductName(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_coursecode", productVo.getCourseCode(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_coursename", productVo.getCourseName(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_coursedisplayname", productVo.getCourseDisplayName(), this);
        MTPreferenceUtils.putBoolean("pref_uservo_productvo_isonline", productVo.IsOnline(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_subscriptiontype", productVo.getSubscriptionType(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_subjectList", productVo.getSubjectList(), this);
        MTPreferenceUtils.putBoolean("pref_productvo_monthly_subscription", productVo.ismIsMonthlySubscription(), this);

        // Batch names are joined with commas, so batches A and B give A,B; batch code and center
        // details come from the first batch only.
        if (productVo.getuserBatchDetails() != null && productVo.getuserBatchDetails().size() >= 1) {
            String batchName = "";
            for (USerBatchVo batchVO : productVo.getuserBatchDetails()) {
                batchName = batchName + batchVO.getUserBatchName() + ",";
            }
            // With at least one batch the string ends in a comma, so the length test holds and the
            // last character is dropped.
            if (batchName.length() > 0)
                batchName = batchName.substring(0, batchName.length() - 1);

            MTPreferenceUtils.putString("pref_uservo_productvo_batchname", batchName, this);
            MTPreferenceUtils.putString("pref_uservo_productvo_batchcode", productVo.getuserBatchDetails().get(0).getUserBatchCode(), this);
            MTPreferenceUtils.putString("pref_uservo_productvo_centercode", productVo.getuserBatchDetails().get(0).getCenterCode(), this);
            MTPreferenceUtils.putString("pref_uservo_productvo_centername", productVo.getuserBatchDetails().get(0).getCenterName(), this);

        } else {
            // A missing or empty batch list stores empty names and 0 for the batch and center
            // codes.
            MTPreferenceUtils.putString("pref_uservo_productvo_batchname", "", this);
            MTPreferenceUtils.putString("pref_uservo_productvo_batchcode", "0", this);
            MTPreferenceUtils.putString("pref_uservo_productvo_centercode", "0", this);
            MTPreferenceUtils.putString("pref_uservo_productvo_centername", "", this);
        }

        // The database name is the student_course_db format filled with the product code.
        MTPreferenceUtils.putString("pref_uservo_productvo_dbname", String.format(getResources().getString(R.string.student_course_db), productVo.getProductCode()), this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so its window is not left
        // attached to a finished activity.
        dismissDialog();
        super.onDestroy();
    }
}

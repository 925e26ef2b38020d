/*
 * Shows a user's book shelf as one tab per category, displays subscription or free-trial status,
 * and walks new users through a help overlay. onCreate copies launch extras into preferences,
 * builds the views, refreshes validity, and registers the device. It then either starts
 * BookShelfListService, whose result code 1000 triggers the category load, or loads categories
 * from the local store after a short delay. LoadCategoriesTask builds the pager and tags each tab
 * with "id,code,count"; tab selections, search clears and refreshes each run a
 * GetBookShelfListTask that sends books to the selected tab's BookShelfFragment, cancelling any
 * earlier one first.
 */
package com.quanenia.selsarex.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quanenia.mtrobomateplus.NavigationDrawerFragment;
import com.quanenia.selsarex.service.BookShelfListService;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.CourseData;
import app.data.ServiceController;
import app.model3.DeviceInfo;
import app.performance.BookShelfFragment;
import app.performance.PerformanceActivity2;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.UserPlan;

import book.Book;
import book.BookCategory;

import selsarex.data.BookDao;
import selsarex.data.CategoryDao;

import lorritra.WebViewActivity;
import lorritra.helpscreen.HelpScreenCallback;

import app.ads.AdIdProvider;
import network.NetworkChecker;
import app.ui.CrashHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.BoolRes;
import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.IntegerRes;
import res.LayoutRes;
import res.StringRes;
import res.TransitionRes;

public class BookShelfListActivity extends AppCompatActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks, OnClickListener, HelpScreenCallback {

    /**
     * Current position in the help walkthrough, counting up from 1. The step fields below hold the
     * step numbers that computeHelpSteps assigns, and showHelpOverlay compares this counter
     * against them. A step field still at its default 0 can never match, because this counter
     * starts at 1 and only grows.
     */
    int mHelpStep = 1;
    int mHelpStepSearch;
    int mHelpStepTitle;
    int mHelpStepButton;
    int mHelpStepTabs;
    int mHelpStepBuyNow;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    DrawerLayout mDrawerLayout;
    TextView mHeaderText;
    TextView mSearchLabel;
    TextView mProductNameText;
    TextView mStatusText;
    TextView mLeftInfoText;
    TextView mRightInfoText;
    TextView mBackText;
    TextView mTitleIconText;
    TextView mSharedTextView;
    Button mActionButton;
    Button mWifiButton;
    SearchView mSearchView;
    ImageView mLogoImage;
    RelativeLayout mLibraryLayout;
    LinearLayout mMainLayout;
    private CardView mBuyNowContainer;
    /**
     * The one book-list load allowed in flight. Every new load goes through cancelBookShelfTask
     * first, so an older category's result cannot overwrite the fragment after the user has moved
     * on.
     */
    private GetBookShelfListTask mGetBookShelfListTask;
    /**
     * Course and user codes come only from the launch extras. They stay null when the activity
     * starts without extras, and then startBookShelfService does nothing.
     */
    private String mCourseCode;
    private String mUserCode;
    private String mProductName;
    /**
     * Set by processFreeCourseData: true when a free-trial course has no free videos and no free
     * tests left. It is handed to BookShelfFragment.showBooks with every loaded list.
     */
    boolean mShowFreeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The crash handler is installed before any other setup so that uncaught exceptions from
        // the rest of onCreate already reach it.
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(BoolRes.crashHandlerEnabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        setContentView(LayoutRes.activityBookShelfList);

        // The extras are copied into preferences because later code, such as setupToolbar,
        // authenticateAndRenew and onResume, reads these values from preferences rather than from
        // the intent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCourseCode = extras.getString("courseCode");
            mUserCode = extras.getString("userCode");
            PreferenceHelper.putString2("pref_uservo_usercode",
                    extras.getString("userCode"), this);
            PreferenceHelper.putString2("pref_key_user_name",
                    extras.getString("username"), this);
            PreferenceHelper.putString2(
                    "pref_key_user_password",
                    extras.getString("password"), this);
            // The refresh flag is reset so that the first onResume after launch does not reload a
            // list that the normal load path is about to produce.
            PreferenceHelper.putBoolean2(
                    "pref_key_is_book_list_refresh", false, this);
            // Bundle.getBoolean defaults to false, so a launch with extras but no
            // is_standalone_ebook key stores false. With no extras at all nothing is written, and
            // every reader then falls back to its default of true.
            PreferenceHelper.putBoolean2(
                    "pref_key_standalone_ebook",
                    extras.getBoolean("is_standalone_ebook"), this);
            PreferenceHelper.putString2(
                    "pref_uservo_productvo_coursecode", mCourseCode, this);
            // onBackPressed and onClick refuse to act while NetworkChecker reports active.
            // Clearing it on a fresh launch keeps a stale active state from blocking the new
            // screen.
            NetworkChecker.getInstance().setActive(false);
        }

        // Dynamic Orientation & Status bar
        setOrientationAndStatusBar();

        // Get Product Details
        mProductName = AppUtils.getProductName(this);
        // mProductName must be set before initViews, because setupToolbar writes it into
        // mProductNameText. A null or empty stored name falls back to the default resource string.
        if (TextUtils.isEmpty(mProductName))
            mProductName = getResources().getString(StringRes.defaultProductName);

        // Init views
        initViews();

        // Update Validity
        updateValidityDisplay();

        // Device Registration
        registerDevice();

        // Online, the service syncs first and then triggers the load. Offline, the local store is
        // read directly, with this method showing its own progress dialog.
        if (AppUtils.isNetworkConnected(this)) {
            startBookShelfService();
        } else {
            loadBookShelfDelayed(true);
        }

    }

    /**
     * Binds the views and applies the per-device styling and mode. setupToolbar runs first because
     * it binds the search, status and action-button views that the rest of the screen uses.
     */
    private void initViews() {
        // Setup Toolbar
        setupToolbar();

        mViewPager = (ViewPager) findViewById(IdRes.bookShelfPager);
        mTabLayout = (TabLayout) findViewById(IdRes.bookShelfTabs);
        mDrawerLayout = (DrawerLayout) findViewById(IdRes.drawerLayout);

        mBackText = (TextView) findViewById(IdRes.backText);
        mLogoImage = (ImageView) findViewById(IdRes.logoImage);
        // On a non-phone device in landscape the logo is centred in its parent. The value -1
        // equals RelativeLayout.TRUE, which switches the rule on.
        if (!AppUtils.isMobileUserAgent(this)
                && !AppUtils.isPortraitMode(this)) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLogoImage
                    .getLayoutParams();
            param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mLogoImage.setLayoutParams(param);
        }
        mMainLayout = (LinearLayout) findViewById(IdRes.mainLayout);
        mBackText.setOnClickListener(this);

        AppUtils.styleTextView(this, mBackText, "~", -1, 0, -1);

        // Standalone mode unlocks the navigation drawer, shows the logo and hides the back row.
        // Any other mode locks the drawer closed and shows the back row instead.
        // mNavigationDrawerFragment is assigned only in standalone mode, which is why onResume
        // checks it for null.
        if (PreferenceHelper.getBoolean2("pref_key_standalone_ebook", true, this)) {
            // Handle Navigation drawer view
            mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                    .findFragmentById(IdRes.navigationDrawer);

            // Set up the drawer.
            mNavigationDrawerFragment.setUp(IdRes.navigationDrawer,
                    mDrawerLayout);
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mLogoImage.setVisibility(View.VISIBLE);

            findViewById(IdRes.backLayout).setVisibility(
                    View.GONE);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            findViewById(IdRes.backLayout).setVisibility(
                    View.VISIBLE);
            mLogoImage.setVisibility(View.GONE);
        }

        FrameLayout frameLayout = (FrameLayout) findViewById(IdRes.shelfFrame);
        // Phones get the phone background drawable; every other device gets the tablet drawable.
        if (AppUtils.isMobileUserAgent(this))
            frameLayout.setBackground(getResources().getDrawable(
                    DrawableRes.bgPhone));
        else
            frameLayout.setBackground(getResources().getDrawable(
                    DrawableRes.bgTablet));

        mTitleIconText = (TextView) findViewById(IdRes.titleIconText);
        AppUtils.styleTextView(this, mTitleIconText, "\u014b", -7233612, 0, -1);

        mLeftInfoText = (TextView) findViewById(IdRes.leftInfoText);
        mRightInfoText = (TextView) findViewById(IdRes.rightInfoText);
        AppUtils.applyTypeface(this, mLeftInfoText, this.getResources()
                .getString(StringRes.fontDefault));
        AppUtils.applyTypeface(this, mRightInfoText, this.getResources()
                .getString(StringRes.opensansBold3));

        mWifiButton = (Button) findViewById(IdRes.wifiButton);
        AppUtils.applyTypeface(this, mWifiButton, this.getResources()
                .getString(StringRes.fontDefault));
        AppUtils.setPressableRoundedBackground(this, mWifiButton,
                2, ColorRes.buttonNormal, ColorRes.buttonPressed,
                ColorRes.buttonNormal, ColorRes.buttonPressed,
                5);

        // add onclick listeners
        if (!AppUtils.isPackageInstalled("com.soldevia.scms.mdm.launcher", this)) {
            mWifiButton.setEnabled(true);
            mWifiButton.setFocusable(true);
            mWifiButton.setFocusableInTouchMode(true);
            mWifiButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                }
            });
        } else {
            mWifiButton.setEnabled(false);
            mWifiButton.setFocusable(false);
            mWifiButton.setFocusableInTouchMode(false);
        }

        // Slide transition view
        mSharedTextView = (TextView) findViewById(IdRes.sharedIconText);
        // The shared icon is visible at start because it is the target of the shared-element enter
        // transition. setupSharedElementTransition hides it again when that transition ends.
        mSharedTextView.setVisibility(View.VISIBLE);
        AppUtils.styleTextView(this, mSharedTextView,
                "b", -1, 0, -1);
        mSharedTextView.setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorPrimary), 0, 0));
        setupSharedElementTransition();

        // Handle Buy Now
        mBuyNowContainer = (CardView) findViewById(IdRes.buyNowCard);
        // Tapping the Buy Now card runs handleBuyNow, which chooses between the store and the
        // renew flow based on the cached free-course data.
        mBuyNowContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBuyNow();
            }
        });

    }

    /**
     * Inflates the arc-motion bounds transition and uses it for the window's shared-element enter.
     * The listener acts only on the end of the transition; a cancelled transition leaves the icon
     * showing and runs no reveal.
     */
    private void setupSharedElementTransition() {
        // Setup shared element transition
        Transition transition = TransitionInflater.from(this)
                .inflateTransition(TransitionRes.changeboundsWithArcmotion);
        getWindow().setSharedElementEnterTransition(transition);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                // Do nothing
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The listener removes itself before acting, so the hide-and-reveal sequence runs
                // once per enter transition.
                transition.removeListener(this);
                mSharedTextView.setVisibility(View.GONE);
                revealAnimation();
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                // Do nothing
            }

            @Override
            public void onTransitionPause(Transition transition) {
                // Do nothing
            }

            @Override
            public void onTransitionResume(Transition transition) {
                // Do nothing
            }
        });
    }

    /**
     * Loads the categories after a 600 ms delay posted on the tab layout, so the task always
     * starts from the UI thread whatever thread calls this method. showProgress decides whether
     * LoadCategoriesTask opens its own dialog; its onPostExecute dismisses the dialog in either
     * case.
     */
    private void loadBookShelfDelayed(final boolean showProgress) {
        mTabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadCategoriesTask(showProgress).execute();
            }
        }, 600L);
    }

    private void startBookShelfService() {
        // Both codes are needed as service extras. Without them no dialog, no service and no
        // category load come from this path.
        if (mCourseCode == null || mUserCode == null)
            return;
        AppUtils.showProgressDialog(getResources().getString(StringRes.loadingMessage), this);
        // A ResultReceiver built with a null handler runs onReceiveResult on the sending thread.
        // Posting through loadBookShelfDelayed is what moves the load onto the UI thread. The
        // dialog is already open, so false is passed to avoid opening a second one.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Only result code 1000 starts the category load; any other code is ignored here.
                if (resultCode == 1000)
                    loadBookShelfDelayed(false);
            }
        };
        Intent intent = new Intent(this, BookShelfListService.class);
        intent.putExtra("courseCode", mCourseCode);
        intent.putExtra("userCode", mUserCode);
        // The receiver travels under the service's class name as its key, so BookShelfListService
        // must read that same key to reply.
        intent.putExtra("com.quanenia.selsarex.service.BookShelfListService", receiver);
        startService(intent);
    }

    /**
     * Returns the shared DeviceInfo kept by the CourseData singleton. registerDevice fills its
     * fields one call at a time and then sends that same object.
     */
    private DeviceInfo getDeviceInfo() {
        return CourseData.getInstance(this).getDeviceInfo();
    }

    /**
     * Standalone mode hides both the up arrow and the title. Other modes show an up arrow whose
     * navigation click routes through onBackPressed, so the download guard and the reverse
     * transition still apply.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        boolean standEntryPoint = PreferenceHelper.getBoolean2("pref_key_standalone_ebook", true, BookShelfListActivity.this);
        actionBar.setHomeButtonEnabled(true);
        if (standEntryPoint) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        mProductNameText = (TextView) findViewById(IdRes.productNameText);
        mHeaderText = (TextView) findViewById(IdRes.headerText);
        mLibraryLayout = (RelativeLayout) findViewById(IdRes.libraryLayout);
        mSearchLabel = (TextView) findViewById(IdRes.searchLabel);
        mSearchView = (SearchView) findViewById(IdRes.bookSearchView);
        mStatusText = (TextView) findViewById(IdRes.statusText);
        mActionButton = (Button) findViewById(IdRes.actionButton);
        ((EditText) mSearchView
                .findViewById(IdRes.search_src_text))
                .setTextColor(-1);
        if (AppUtils.isMobileUserAgent(this)) {
            mSearchView.findViewById(
                    IdRes.search_src_text)
                    .setBackgroundColor(getResources().getColor(ColorRes.colorPrimary));
        }
        // queryTextListener is a field initialiser, so it is already assigned when this runs even
        // though it is declared further down.
        mSearchView.setOnQueryTextListener(queryTextListener);

        mProductNameText.setText(mProductName);
        AppUtils.styleTextView(this, mHeaderText,
                "\u0194", getResources().getColor(ColorRes.shelfHeaderIcon), 0,
                -1);

        AppUtils.styleTextView(this, mSearchLabel,
                "\u0169", -1, 0, -1);
        AppUtils.setPressableBackground(this, mLibraryLayout, 0,
                ColorRes.shelfButtonNormal, ColorRes.shelfButtonPressed,
                ColorRes.shelfButtonNormal, ColorRes.shelfButtonNormal);

        mSearchLabel.setOnClickListener(this);
        mLibraryLayout.setOnClickListener(this);

        // If Standalone ebook
        if (PreferenceHelper.getBoolean2("pref_key_standalone_ebook", true, BookShelfListActivity.this)) {
            mHeaderText.setVisibility(View.VISIBLE);
            mLibraryLayout.setVisibility(View.VISIBLE);
        } else {
            mHeaderText.setVisibility(View.GONE);
            mLibraryLayout.setVisibility(View.GONE);
        }

        // When the stored course code equals the product code, the user is on the free course and
        // gets the free label. Otherwise the label comes from the subscription type.
        if (AppUtils.getCourseCode(this).equalsIgnoreCase(AppUtils.getProductCode(this))) {
            mStatusText.setText(
                    getResources().getString(StringRes.freeCourseLabel));
        } else {
            mStatusText.setText(AppUtils.getSubscriptionLabel(AppUtils.getSubscriptionType(this), this));
        }

        if (mActionButton != null) {
            // The action button starts hidden. processFreeCourseData and the help-step layout
            // later read or change its visibility.
            mActionButton.setVisibility(View.GONE);
            AppUtils.setPressableRoundedBackground(this, mActionButton,
                    1, ColorRes.actionButtonNormal, ColorRes.shelfButtonPressed,
                    ColorRes.actionButtonStroke, ColorRes.actionButtonStroke, 5);
            mActionButton.setOnClickListener(this);
        }

    }

    /**
     * Runs a circular reveal from the centre of the reveal layout. For a layout at left 0, top 0,
     * 800 wide and 600 high, the centre is (400, 300) and the final radius is 800, which exceeds
     * the 500 px distance to each corner, so the whole area is uncovered. The annotation marks the
     * API 21 requirement of createCircularReveal.
     */
    @TargetApi(21)
    private void revealAnimation() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(IdRes.revealLayout);

        int cx = (relativeLayout.getLeft() + relativeLayout.getRight()) / 2;
        int cy = (relativeLayout.getTop() + relativeLayout.getBottom()) / 2;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(relativeLayout.getWidth(),
                relativeLayout.getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(
                relativeLayout, cx, cy, 0, finalRadius);

        // set the background colour and start the animation
        relativeLayout.setBackgroundColor(getResources().getColor(
                ColorRes.colorPrimary));
        anim.setDuration(getResources().getInteger(IntegerRes.revealDuration));
        anim.setInterpolator(new AccelerateInterpolator());
        anim.start();

        // hide the shared icon
        AppUtils.styleTextView(this, mSharedTextView,
                "b", 0, 0, -1);
        mSharedTextView.setBackground(null);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // do nothing
            }
        });

    }

    private void setOrientationAndStatusBar() {
        // Phones and portrait-configured devices are held in sensor portrait; all others are held
        // in sensor landscape.
        if (AppUtils.isMobileUserAgent(this)
                || AppUtils.isPortraitMode(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        Window window = getWindow();
        // Translucent status must be cleared and system-bar background drawing enabled before
        // setStatusBarColor has any visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(ColorRes.statusBar));
    }

    /**
     * Typing filters the books already shown in the current tab's fragment. Clearing the query
     * reloads that tab from the local store by the category id, the first field of the tab tag.
     * Returning false on submit leaves the SearchView's default submit handling in place.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            if (!TextUtils.isEmpty(query))
                ((BookShelfFragment) ((ViewPagerAdapter) mViewPager.getAdapter())
                        .getItem(mTabLayout.getSelectedTabPosition())).filterBooks(query);
            else {
                if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
                    String selectedTabValue = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()).getTag().toString();
                    String[] selectedTabValueDetails = selectedTabValue.split(",");
                    if (selectedTabValueDetails != null && selectedTabValueDetails.length > 0) {
                        cancelBookShelfTask();
                        mGetBookShelfListTask = new GetBookShelfListTask(false);
                        mGetBookShelfListTask.execute(selectedTabValueDetails[0], mUserCode, mCourseCode);
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    /**
     * Only runs online; offline shows a toast. courseEndDate and modeFilter are overwritten by
     * every course entry that carries the key, so the last such entry wins. In mode "D", no stored
     * validity end date plus a course end date means subscribe (opens the store); anything else
     * means renew. A non-"D" mode does nothing.
     */
    private void handleBuyNow() {

        if (AppUtils.isNetworkConnected(this)) {
            String responseFreeCourseData = PreferenceHelper.getString2("pref_key_free_course_data", "", this);
            String strEndDate = PreferenceHelper.getString2("pref_uservo_productvo_validityenddate", "", this);
            String courseEndDate = null, modeFilter = "D";
            if (!responseFreeCourseData.isEmpty()) {
                try {
                    JSONObject JSON_STUFF = new JSONObject(responseFreeCourseData);
                    JSONArray arraycourse = JSON_STUFF.getJSONArray("courses");

                    // Defaults to the device date in yyyy-MM-dd form; a "ToDay" value in the
                    // response replaces it.
                    String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                    if (AppUtils.hasJsonKey(JSON_STUFF, "ToDay")) {
                        todayDate = JSON_STUFF.getString("ToDay");
                    }

                    String courseCode;
                    try {
                        // An empty courses array skips the loop and leaves modeFilter at "D" and
                        // courseEndDate null, which leads to the renew branch.
                        if (arraycourse.length() > 0) {
                            for (int i = 0; i < arraycourse.length(); i++) {
                                JSONObject jsonobject = arraycourse.getJSONObject(i);

                                // get course code
                                courseCode = AppUtils.hasJsonKey(jsonobject, "courseCode")
                                        ? jsonobject.getString("courseCode") : null;
                                if (AppUtils.hasJsonKey(jsonobject, "endDate")) {
                                    courseEndDate = jsonobject.getString("endDate");
                                }
                                if (AppUtils.hasJsonKey(jsonobject, "startDate")) {
                                    jsonobject.getString("startDate");
                                }
                                if (AppUtils.hasJsonKey(jsonobject, "ValidateOn")) {
                                    modeFilter = jsonobject.getString("ValidateOn");
                                }

                                //QR Scanner Val
                                if (AppUtils.hasJsonKey(jsonobject, "is_qr_scanner_show")) {
                                    Boolean bQrScannerVal = jsonobject.getBoolean("is_qr_scanner_show");
                                    // The QR-scanner flag is stored per user and course. For user
                                    // "U1" and course "C9" the key is
                                    // "U1_C9_pref_is_qr_scanner_show"; a missing course code
                                    // formats as "null" in the key.
                                    String key = String.format("%1$s_%2$s_pref_is_qr_scanner_show",
                                            AppUtils.getUserCode(this), courseCode);
                                    PreferenceHelper.putBoolean2(key, bQrScannerVal, this);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // keep the values read so far
                    }
                } catch (Exception e) {
                    // fall back to the default values
                }
            }

            // A JSON failure before any course is read keeps modeFilter at "D", so the method
            // still picks subscribe or renew from the stored dates.
            if (modeFilter.equalsIgnoreCase("D")) {
                if (strEndDate.isEmpty() && !TextUtils.isEmpty(courseEndDate)) {
                    // Send Firebase Events
                    Bundle bundle = new Bundle();
                    bundle.putString("Action_performed", "subscribe");
                    AppUtils.sendFirebaseEvent(this, bundle, "General_Action");

                    // Open store
                    openStore();
                } else {
                    // Send Firebase Events
                    Bundle bundle = new Bundle();
                    bundle.putString("Action_performed", "renew");
                    AppUtils.sendFirebaseEvent(this, bundle, "General_Action");

                    authenticateAndRenew();
                }
            }

        } else {
            AppUtils.showToast(this,
                    getResources().getString(StringRes.noInternetMessage),
                    Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * cancel(true) on an AsyncTask that has not finished makes it call onCancelled instead of
     * onPostExecute, so its list never reaches a fragment. The field is cleared every time, so
     * callers can assign the new task right after.
     */
    private void cancelBookShelfTask() {
        if (mGetBookShelfListTask != null
                && mGetBookShelfListTask.getStatus() != AsyncTask.Status.FINISHED) {
            mGetBookShelfListTask.cancel(true);
        }
        mGetBookShelfListTask = null;
    }

    /**
     * With the native store flag (default true) set, this method only records the event. Otherwise
     * it opens WebViewActivity on the store URL.
     */
    private void openStore() {
        boolean bFlagNativeStore = PreferenceHelper.getBoolean2(
                "pref_estore_native", true, this);

        if (bFlagNativeStore) {
            // Send Firebase Events
            Bundle bundle = new Bundle();
            bundle.putString("Action_performed", "native_store");
            AppUtils.sendFirebaseEvent(this, bundle, "General_Action");
        } else {
            // Send Firebase Events
            Bundle bundle = new Bundle();
            bundle.putString("Action_performed", "online_store");
            AppUtils.sendFirebaseEvent(this, bundle, "General_Action");

            Intent webViewIntent = new Intent(this, WebViewActivity.class);
            String userToken = PreferenceHelper.getString2("pref_key_user_token",
                    "", this);

            // A store URL saved in preferences overrides the resource default. The template gets
            // the user token first and the course code second, in that order, as its format
            // arguments.
            String baseStoreUrl = PreferenceHelper.getString2("pref_store_url",
                    getResources().getString(StringRes.storeUrl), this);
            String storeUrl = String.format(baseStoreUrl, userToken, AppUtils.getCourseCode(this));

            webViewIntent.putExtra("url", storeUrl);
            webViewIntent.putExtra("isbackEnabled", false);
            webViewIntent.putExtra("statusbartype", "ST");
            webViewIntent.putExtra("showLoader", true);
            webViewIntent.putExtra("showHeader", "");
            startActivity(webViewIntent);
            if (getResources().getBoolean(BoolRes.debugLogEnabled))
                Log.d("StoreUrl", baseStoreUrl);
        }

    }

    /**
     * Reads the cached free-course JSON, applies the first course whose code equals the product
     * code, and falls back to the stored validity dates when no course matches. The whole method
     * stops on a JSONException, for example when the "courses" key is missing. It writes
     * preferences and updates the status text and action button, so it must run after setupToolbar
     * has bound them.
     */
    private void processFreeCourseData() {
        String responseFreeCourseData = PreferenceHelper.getString2("pref_key_free_course_data", "", this);
        if (!responseFreeCourseData.isEmpty()) {
            try {
                JSONObject JSON_STUFF = new JSONObject(responseFreeCourseData);
                JSONArray arraycourse = JSON_STUFF.getJSONArray("courses");

                SimpleDateFormat dateformat_final = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String todayDate = dateformat_final.format(new Date());
                if (AppUtils.hasJsonKey(JSON_STUFF, "ToDay")) {
                    todayDate = JSON_STUFF.getString("ToDay");
                }
                if (arraycourse.length() > 0) {
                    boolean bFlagfree = false;
                    // These variables live outside the loop, so FreeVideo, FreeTest and ValidateOn
                    // carry over from earlier entries. If entry 0 has FreeTest 3 and the matching
                    // entry 1 has no FreeTest, intFreeTest stays 3.
                    String courseCode, courseEndDate, courseStartDate, modeFilter = "D";
                    int intFreeTest = 0, intFreeVideo = 0;
                    for (int i = 0; i < arraycourse.length(); i++) {
                        JSONObject jsonobject = arraycourse.getJSONObject(i);

                        // get course code
                        courseCode = AppUtils.hasJsonKey(jsonobject, "courseCode")
                                ? jsonobject.getString("courseCode") : null;
                        courseEndDate = AppUtils.hasJsonKey(jsonobject, "endDate")
                                ? jsonobject.getString("endDate") : null;
                        courseStartDate = AppUtils.hasJsonKey(jsonobject, "startDate")
                                ? jsonobject.getString("startDate") : null;
                        if (AppUtils.hasJsonKey(jsonobject, "FreeVideo")) {
                            intFreeVideo = jsonobject.getInt("FreeVideo");
                        }
                        if (AppUtils.hasJsonKey(jsonobject, "FreeTest")) {
                            intFreeTest = jsonobject.getInt("FreeTest");
                        }
                        if (AppUtils.hasJsonKey(jsonobject, "ValidateOn")) {
                            modeFilter = jsonobject.getString("ValidateOn");
                        }

                        // Entries without a code, or whose code differs from the product code, are
                        // skipped after their fields have been read. That read is what lets
                        // earlier values carry over.
                        if (TextUtils.isEmpty(courseCode)
                                || !AppUtils.getProductCode(this).equals(courseCode)) {
                            continue;
                        }

                        // Free counts are stored per user and product, for example
                        // "U1_P2_key_user_test_count" for user U1 and product P2.
                        PreferenceHelper.putInt2(String.format("%1$s_%2$s_key_user_test_count",
                                        AppUtils.getUserCode(this),
                                        AppUtils.getProductCode(this)),
                                intFreeTest, this);

                        PreferenceHelper.putInt2(String.format("%1$s_%2$s_key_user_video_view_count",
                                        AppUtils.getUserCode(this),
                                        AppUtils.getProductCode(this)),
                                intFreeVideo, this);

                        PreferenceHelper.putString2(
                                "productstartdate",
                                courseStartDate, this);
                        PreferenceHelper.putString2(
                                "productenddate",
                                courseEndDate, this);
                        PreferenceHelper.putString2("validityfilter",
                                modeFilter, this);

                        // In mode "D" the action button ends up hidden. With no end date, the
                        // status shows the free-course or subscription label.
                        if (modeFilter
                                .equalsIgnoreCase("D")) {
                            if (!TextUtils.isEmpty(courseEndDate)) {
                                AppUtils.daysBetween(todayDate, courseEndDate, "yyyy-MM-dd");
                                mActionButton.setVisibility(View.VISIBLE);
                                mActionButton.setVisibility(View.GONE);
                                mActionButton.setText(StringRes.subscribeLabel);
                            } else {
                                mActionButton.setVisibility(View.GONE);

                                // Update status
                                String subscriptionStatus;
                                if (AppUtils.getCourseCode(this).equalsIgnoreCase(AppUtils.getProductCode(this))) {
                                    subscriptionStatus = getResources().getString(StringRes.freeCourseLabel);
                                } else {
                                    subscriptionStatus = AppUtils.getSubscriptionLabel(AppUtils.getSubscriptionType(this).toString(), this);
                                }
                                mStatusText.setText(subscriptionStatus);
                            }
                        } else {
                            // In any other mode the button is shown. With FreeVideo 2 and FreeTest
                            // 0, the status formats "2" and "0" into the free-count text and
                            // mShowFreeText becomes false. With both counts at 0, the status shows
                            // the trial-over message and mShowFreeText becomes true.
                            mActionButton.setVisibility(View.VISIBLE);

                            if (intFreeVideo > 0
                                    || intFreeTest > 0) {
                                mShowFreeText = false;

                                mStatusText.setText(String.format(getResources().getString(StringRes.freeCountFormat), intFreeVideo + "", intFreeTest + ""));
                            } else {
                                mShowFreeText = true;

                                mStatusText.setText(getResources().getString(StringRes.freeTrialOverMessage));
                            }
                        }
                        // only the first matching course is applied
                        bFlagfree = true;
                        break;
                    }

                    // Runs only when no course matched and the plan is not the classroom plan. The
                    // validity filter is reset to "D" and the stored product validity dates decide
                    // the button and status.
                    if (!bFlagfree && !AppUtils.getSubscriptionType(this).equals(UserPlan.MTCLASSROOM.toString())) {
                        if (AppUtils.isMonthlySubscription(this)) {
                            mActionButton.setVisibility(View.VISIBLE);
                        } else {
                            mActionButton.setVisibility(View.GONE);
                        }
                        PreferenceHelper.putString2("validityfilter",
                                "D", this);
                        SimpleDateFormat dateformat = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss",
                                Locale.ENGLISH);
                        Date date;

                        try {
                            // An empty stored end date shows the plain status label and returns
                            // before any date parsing.
                            if (PreferenceHelper.getString2(
                                    "pref_uservo_productvo_validityenddate", "",
                                    this).isEmpty()) {
                                mActionButton.setVisibility(View.GONE);

                                // Update status
                                String subscriptionStatus;
                                if (AppUtils.getCourseCode(this).equalsIgnoreCase(AppUtils.getProductCode(this))) {
                                    subscriptionStatus = getResources().getString(StringRes.freeCourseLabel);
                                } else {
                                    subscriptionStatus = AppUtils.getSubscriptionLabel(AppUtils.getSubscriptionType(this).toString(), this);
                                }
                                mStatusText.setText(subscriptionStatus);
                                return;
                            }
                            // Stored validity dates use the yyyy-MM-dd'T'HH:mm:ss form; a value in
                            // another form throws ParseException, which is caught below.
                            date = dateformat.parse(PreferenceHelper.getString2(
                                    "pref_uservo_productvo_validityenddate", "",
                                    this));

                            Date startdate = dateformat.parse(PreferenceHelper.getString2(
                                    "pref_uservo_productvo_validitystartdate", "",
                                    this));

                            String finalformateDate = dateformat_final
                                    .format(date);

                            AppUtils.daysBetween(todayDate,
                                    finalformateDate, "yyyy-MM-dd");

                            mActionButton.setVisibility(View.GONE);
                            mActionButton.setText("Renew");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An empty courses array means the classroom plan is left untouched. Other
                    // plans follow the same stored-date path as the no-match case, except that the
                    // status always uses the subscription label.
                    if (AppUtils.getSubscriptionType(this).equals(UserPlan.MTCLASSROOM.toString())) {
                        return;
                    }
                    if (AppUtils.isMonthlySubscription(this)) {
                        mActionButton.setVisibility(View.VISIBLE);
                    } else {
                        mActionButton.setVisibility(View.GONE);
                    }
                    PreferenceHelper.putString2("validityfilter",
                            "D", this);
                    SimpleDateFormat dateformat = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss",
                            Locale.ENGLISH);
                    Date date;

                    try {

                        String strEndDate = PreferenceHelper.getString2(
                                "pref_uservo_productvo_validityenddate", "",
                                this);
                        if (strEndDate.isEmpty()) {
                            mActionButton.setVisibility(View.GONE);

                            // Update status
                            mStatusText.setText(AppUtils.getSubscriptionLabel(AppUtils.getSubscriptionType(this).toString(), this));
                            return;
                        }
                        date = dateformat.parse(strEndDate);

                        Date startdate = dateformat.parse(PreferenceHelper.getString2(
                                "pref_uservo_productvo_validitystartdate", "",
                                this));

                        String finalformateDate = dateformat_final
                                .format(date);

                        AppUtils.daysBetween(todayDate,
                                finalformateDate, "yyyy-MM-dd");

                        mActionButton.setVisibility(View.GONE);
                        mActionButton.setText("Renew");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Registration runs only when online and when the forceful-register preference is true; the
     * resource value is that preference's default. Both success and failure clear the flag, so
     * each install attempts registration only until one request completes.
     */
    private void registerDevice() {
        final boolean pref_key_is_forceful_register_new = PreferenceHelper.getBoolean2
                ("pref_key_is_forceful_register_new",
                        getResources().getBoolean(BoolRes.forcefulRegisterNew), this);
        if (AppUtils.isNetworkConnected(this) && pref_key_is_forceful_register_new) {
            new AsyncTask<Void, Void, String[]>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String[] doInBackground(Void... strings) {

                    // Slot 0 holds the messaging token and slot 1 the advertising id. Both start
                    // as "". If the token call throws, both stay ""; if only the advertising-id
                    // call throws, the token is kept.
                    String[] gcmAdvId = new String[]{"", ""};
                    try {
                        String token = FirebaseInstanceId.getInstance().getToken();
                        if (!TextUtils.isEmpty(token)) {
                            gcmAdvId[0] = token;
                        }
                        gcmAdvId[1] = AdIdProvider.from(BookShelfListActivity.this).getAdvertisingId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return gcmAdvId;
                }

                @Override
                protected void onPostExecute(String[] gcmAdvId) {
                    // onPostExecute runs on the UI thread. It stores the token and fills the
                    // shared DeviceInfo field by field before the registration call sends that
                    // same object.
                    PreferenceHelper.putString2("pref_key_gcm_id", gcmAdvId[0], BookShelfListActivity.this);
                    getDeviceInfo().setDeviceID(AppUtils.getAndroidId(BookShelfListActivity
                            .this));
                    getDeviceInfo().setDeviceImeiNo(AppUtils.getDeviceImei
                            (BookShelfListActivity.this));
                    getDeviceInfo().setGcmID(gcmAdvId[0]);
                    getDeviceInfo().setManufaturer(AppUtils.getManufacturer());
                    getDeviceInfo().setModel(AppUtils.getModel());
                    getDeviceInfo().setVersion(AppUtils.getAppVersionName(BookShelfListActivity
                            .this));
                    getDeviceInfo().setWifiMacID(AppUtils.getMacAddress2(BookShelfListActivity
                            .this));
                    getDeviceInfo().setDeviceSerialNo(AppUtils.getSerial());
                    getDeviceInfo().setDeviceOS(AppUtils.getOsVersion());
                    getDeviceInfo().setGoogleAdvertisingID(gcmAdvId[1]);

                    ServiceController.getInstance(BookShelfListActivity.this).createService().
                            registerUserDevice("", "", CourseData.getInstance(BookShelfListActivity.this)
                                            .getDeviceInfo(),
                                    ApiEndpoint.USER_DEVICE_REGISTRATION,
                                    new ResultListener() {
                                        @Override
                                        public void onSuccess(RequestInfo requestInfo) {

                                            PreferenceHelper.putBoolean2("pref_key_is_forceful_register_new",
                                                    false, BookShelfListActivity.this);
                                        }

                                        @Override
                                        public void onFailure(RequestInfo requestInfo) {
                                            PreferenceHelper.putBoolean2("pref_key_is_forceful_register_new",
                                                    false, BookShelfListActivity.this);
                                        }
                                    });
                }
            }.execute();

        }
    }

    /**
     * Online, the classroom plan only records a course-select event. The premium plan fetches the
     * free-course list, caches the response text, then runs processFreeCourseData and the event.
     * Other plans parse the stored end date. Offline, a monthly plan whose studied-video count
     * exceeds the saved total is blocked, and other plans parse the stored date.
     */
    private void updateValidityDisplay() {
        if (AppUtils.isNetworkConnected(this)) {
            if (AppUtils.getSubscriptionType(this).equals(UserPlan.MTCLASSROOM.toString())) {
                String strEndDate = PreferenceHelper.getString2("pref_uservo_productvo_validityenddate", "", this);
                trackCourseSelect(strEndDate);
                return;
            }
            if (AppUtils.getSubscriptionType(this).equals(UserPlan.PRIMIUM.toString())) {
                ServiceController.getInstance(this).createService().getFreeCourseList(AppUtils.getUserCode(this), ApiEndpoint.USER_FREE_COURSE_LIST, new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo) {
                        // The response text is read from requestInfo.getUrl() and cached under the
                        // same key that processFreeCourseData and handleBuyNow parse.
                        PreferenceHelper.putString2("pref_key_free_course_data", requestInfo.getUrl(), BookShelfListActivity.this);
                        processFreeCourseData();
                        String strEndDate = PreferenceHelper.getString2("pref_uservo_productvo_validityenddate", "", BookShelfListActivity.this);
                        trackCourseSelect(strEndDate);
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo) {

                    }
                });
                return;
            }
            String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat dateformat_final = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date;
            String strEndDate = null;
            try {
                // An empty or malformed end date makes parse throw before trackCourseSelect, so no
                // course-select event is sent for it.
                strEndDate = PreferenceHelper.getString2("pref_uservo_productvo_validityenddate", "", this);
                date = dateformat.parse(strEndDate);
                trackCourseSelect(strEndDate);
                String finalformateDate = dateformat_final.format(date);
                AppUtils.daysBetween(todayDate, finalformateDate, "yyyy-MM-dd");

                mActionButton.setVisibility(View.VISIBLE);
                mActionButton.setVisibility(View.GONE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            if (AppUtils.getSubscriptionType(this).equals(UserPlan.MTCLASSROOM.toString())) {
                return;
            }
            // A monthly plan is blocked only when the studied count exceeds the total. With a
            // total of 10, a count of 11 shows the blocking view and hides the main layout, while
            // a count of 10 does not.
            int nVideoStudiedTotalCount = PreferenceHelper.getInt2("pref_config_saved_video_total_count",
                    getResources().getInteger(IntegerRes.c), this);
            int nVideoStudiedCount = PreferenceHelper.getInt2("pref_config_saved_video_count", 0, this);
            if (AppUtils.isMonthlySubscription(this)) {
                if (nVideoStudiedCount > nVideoStudiedTotalCount) {
                    findViewById(IdRes.x0).setVisibility(View.VISIBLE);
                    mMainLayout.setVisibility(View.GONE);
                    return;
                }
            }

            String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat dateformat_final = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date;
            try {
                String strEndDate = PreferenceHelper.getString2("pref_uservo_productvo_validityenddate", "", this);
                date = dateformat.parse(strEndDate);
                String finalformateDate = dateformat_final.format(date);
                AppUtils.daysBetween(todayDate, finalformateDate, "yyyy-MM-dd");

                mActionButton.setVisibility(View.VISIBLE);
                mActionButton.setVisibility(View.GONE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chains two requests: one generates an auth token from the saved user name and password, and
     * on success the store user product details are fetched. Every end of the chain dismisses the
     * progress dialog. When the native store flag is off, the renew page opens.
     */
    private void authenticateAndRenew() {
        if (AppUtils.isNetworkConnected(this)) {
            String mUserName = PreferenceHelper.getString2(
                    "pref_key_user_name", "", this);
            String mUserPassword = PreferenceHelper.getString2(
                    "pref_key_user_password", "", this);
            AppUtils.showProgressDialog(getResources().getString(StringRes.authenticatingMessage), this);
            ServiceController.getInstance(this).createService().generateAuthToken(mUserName, mUserPassword, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION,
                    new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {
                            ServiceController.getInstance(BookShelfListActivity.this).createService().getStoreUserProductDetails(ApiEndpoint.APP_STORE_USER_PRODUCT_DETAILS,
                                    new ResultListener() {
                                        @Override
                                        public void onSuccess(RequestInfo requestInfo) {
                                            boolean bFlagNativeStore = PreferenceHelper
                                                    .getBoolean2(
                                                            "pref_estore_native",
                                                            true,
                                                            BookShelfListActivity.this);
                                            AppUtils.dismissProgressDialog();
                                            if (!bFlagNativeStore) {

                                                String userToken = PreferenceHelper
                                                        .getString2(
                                                                "pref_key_user_token",
                                                                "",
                                                                BookShelfListActivity.this);
                                                String baseStoreUrl = PreferenceHelper
                                                        .getString2(
                                                                "pref_store_url_renew",
                                                                getResources()
                                                                        .getString(
                                                                                StringRes.storeUrlRenew),
                                                                BookShelfListActivity.this);
                                                // The renew URL template gets three arguments in
                                                // order: user token, course code and product code.
                                                String storeUrl = String.format(
                                                        baseStoreUrl, userToken,
                                                        AppUtils.getCourseCode(BookShelfListActivity.this), AppUtils.getProductCode(BookShelfListActivity.this));
                                                Intent webViewIntent = new Intent(
                                                        BookShelfListActivity.this,
                                                        WebViewActivity.class);
                                                webViewIntent.putExtra(
                                                        "url",
                                                        storeUrl);
                                                webViewIntent
                                                        .putExtra(
                                                                "isbackEnabled",
                                                                false);
                                                webViewIntent
                                                        .putExtra(
                                                                "statusbartype",
                                                                "ST");
                                                webViewIntent.putExtra(
                                                        "showLoader",
                                                        true);
                                                webViewIntent
                                                        .putExtra(
                                                                "showHeader",
                                                                "");
                                                startActivity(webViewIntent);
                                                if (getResources().getBoolean(BoolRes.debugLogEnabled)) {
                                                    Log.d("StoreUrl", baseStoreUrl);
                                                }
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
                            // On auth failure, the text carried by requestInfo.getUrl() is shown
                            // as the toast message if it is present and not empty.
                            if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
                                AppUtils
                                        .showToast(
                                                BookShelfListActivity.this,
                                                requestInfo.getUrl(),
                                                Toast.LENGTH_SHORT,
                                                Gravity.CENTER);
                            }
                        }
                    });

        } else {

            AppUtils.showToast(this,
                    getResources().getString(StringRes.noInternetMessage),
                    Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Sends a Product_Selection event with category, package name and end date. notification_show
     * is true only on the first call for a given user and product pair, because the stored flag is
     * switched to false right after being read.
     */
    private void trackCourseSelect(String endDate) {
        Bundle bundle = new Bundle();
        bundle.putString("Action_performed", "course_select");
        bundle.putString("Product_Category", PreferenceHelper.getString2(
                "pref_key_user_course_category_name", "", this));
        bundle.putString("Product_Package", AppUtils.getProductName(this));
        bundle.putString("Product_EndDate", endDate);
        boolean bNotificationshow = PreferenceHelper.getBoolean2(String.format("%1$s_%2$s_pref_clevertap_notfn_course_select",
                AppUtils.getUserCode(this),
                AppUtils.getProductCode(this)),
                true, this);
        if (bNotificationshow) {
            PreferenceHelper.putBoolean2(String.format("%1$s_%2$s_pref_clevertap_notfn_course_select",
                    AppUtils.getUserCode(this),
                    AppUtils.getProductCode(this)),
                    false, this);
        }
        bundle.putBoolean("notification_show", bNotificationshow);
        AppUtils.sendFirebaseEvent(this, bundle, "Product_Selection");
    }

    /**
     * Picks the anchor view and texts for the current step by comparing mHelpStep with the step
     * numbers, in order: search, title, button, tabs, buy now. If no step matches, the help screen
     * gets a null anchor and empty texts. The skip flag tells the help screen whether steps may be
     * skipped.
     */
    private void showHelpOverlay() {

        boolean bShowHelp = PreferenceHelper.getBoolean2("pref_key_is_help_show_ebook", true, this);
        String body = "", message = "";
        View anchor = null;
        boolean showDontShowCheckBox = false;
        int arrowPosition = 0;
        String title = getResources().getString(StringRes.helpTitle);
        if (mHelpStep == mHelpStepSearch) {
            anchor = mSearchView;
            message = getResources().getString(StringRes.helpSearchMessage);
            body = getResources().getString(
                    StringRes.helpSearchBody);
            arrowPosition = 0;
        } else if (mHelpStep == mHelpStepTitle) {
            anchor = mHeaderText;
            message = getResources().getString(StringRes.helpShelfTitleMessage);
            body = getResources().getString(
                    StringRes.helpShelfTitleBody);
            arrowPosition = 0;
        } else if (mHelpStep == mHelpStepButton) {
            anchor = mActionButton;
            message = getResources().getString(StringRes.helpActionMessage);
            body = getResources().getString(
                    StringRes.helpActionBody);
            arrowPosition = 1;
        } else if (mHelpStep == mHelpStepTabs) {
            anchor = mTabLayout;
            message = getResources().getString(StringRes.helpTabsMessage);
            body = getResources().getString(
                    StringRes.helpTabsBody);
            arrowPosition = 1;
        } else if (mHelpStep == mHelpStepBuyNow) {
            anchor = mBuyNowContainer;
            message = getResources().getString(StringRes.helpBuyNowMessage);
            body = getResources().getString(
                    StringRes.helpActionBody);
            arrowPosition = 0;
        }

        boolean canSkipHelpSteps = PreferenceHelper.getBoolean2("pref_key_is_help_skip_show_ebook", false, this);
        AppUtils.showHelpScreen(this, anchor, message, title, body, showDontShowCheckBox, bShowHelp, arrowPosition, this, canSkipHelpSteps);

    }

    /**
     * Numbers the help steps for the current layout; buy now is always last. Standalone with the
     * button hidden gives search 1, title 2, tabs 3, buy now 4. With the button visible: search 1,
     * title 2, button 3, tabs 4, buy now 5. Non-standalone with the button hidden gives search 1,
     * tabs 2, buy now 3. It reads the button's visibility, so it must run after that is settled.
     */
    private void computeHelpSteps() {
        mHelpStep = 1;
        boolean standEntryPoint = PreferenceHelper.getBoolean2("pref_key_standalone_ebook", true, BookShelfListActivity.this);
        mHelpStepSearch = mHelpStep;
        if (standEntryPoint) {
            mHelpStepTitle = mHelpStepSearch + 1;
            mHelpStepBuyNow = mHelpStepTitle + 1;
            if (mActionButton.getVisibility() == View.VISIBLE) {
                mHelpStepButton = mHelpStepBuyNow;
                mHelpStepTabs = mHelpStepButton + 1;
                mHelpStepBuyNow = mHelpStepTabs + 1;
            } else {
                mHelpStepTabs = mHelpStepBuyNow;
                mHelpStepBuyNow = mHelpStepTabs + 1;
            }
        } else {
            mHelpStepBuyNow = mHelpStepSearch + 1;
            if (mActionButton.getVisibility() == View.VISIBLE) {
                mHelpStepButton = mHelpStepBuyNow;
                mHelpStepTabs = mHelpStepButton + 1;
                mHelpStepBuyNow = mHelpStepTabs + 1;
            } else {
                mHelpStepTabs = mHelpStepBuyNow;
                mHelpStepBuyNow = mHelpStepTabs + 1;
            }
        }
    }

    /**
     * Reads the category list from the local store in the background and builds the tabbed pager
     * on the UI thread. The execute arguments are ignored; the codes come from the activity
     * fields.
     */
    public class LoadCategoriesTask extends
            AsyncTask<String, Void, Object> {

        boolean showProgress;

        public LoadCategoriesTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected Object doInBackground(String... arg0) {
            return CategoryDao.getCategories(BookShelfListActivity.this,
                    mUserCode, mCourseCode);
        }

        @Override
        protected void onPostExecute(Object result) {
            AppUtils.dismissProgressDialog();
            // The DAO result is cast to a CopyOnWriteArrayList, so CategoryDao must return that
            // type or null. Null and empty both lead to the empty-shelf view.
            CopyOnWriteArrayList<BookCategory> categories = (CopyOnWriteArrayList<BookCategory>) result;
            if (categories != null && categories.size() > 0) {
                findViewById(IdRes.emptyShelfView).setVisibility(
                        View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
                // One new BookShelfFragment is added per category, titled with the category name,
                // and a new adapter replaces any earlier one.
                ViewPagerAdapter adapter = new ViewPagerAdapter(
                        getSupportFragmentManager());
                for (int i = 0; i < categories.size(); i++) {
                    adapter.addFragment(new BookShelfFragment(), categories.get(i).getName());
                }
                mViewPager.setAdapter(adapter);
                mTabLayout.setupWithViewPager(mViewPager);
                // Tags are set after setupWithViewPager because that call creates the tabs from
                // the adapter's page titles. Category id 7, code "AB" and 12 books give the tag
                // "7,AB,12"; the id slot is later parsed as an int.
                for (int i = 0; i < categories.size(); i++) {
                    mTabLayout.getTabAt(i).setTag(
                            "" + categories.get(i).getId() + "," + categories.get(i).getCode() + "," + categories.get(i).getBooksCount());
                }

                ViewGroup slidingTabStrip = (ViewGroup) mTabLayout.getChildAt(0);
                if (slidingTabStrip != null)
                    AppUtils.applyTextStyles(BookShelfListActivity.this, slidingTabStrip, false, 0);
                // setupTabs starts the first book load and installs the tab listener before the
                // search and tabs are made visible.
                setupTabs();
                mSearchLabel.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.VISIBLE);
                mTabLayout.setVisibility(View.VISIBLE);

                boolean bShowHelp = PreferenceHelper.getBoolean2("pref_key_is_help_show_ebook", true, BookShelfListActivity.this);
                if (bShowHelp) {
                    computeHelpSteps();
                    showHelpOverlay();
                }

            } else {
                findViewById(IdRes.emptyShelfView).setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
                mSearchLabel.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mTabLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress)
                AppUtils.showProgressDialog(
                        BookShelfListActivity.this.getResources().getString(StringRes.loadingMessage),
                        BookShelfListActivity.this);
        }

    }

    /**
     * Keeps fragment instances and titles in two parallel lists indexed by page position. getItem
     * returns the stored instance, which lets the activity call filterBooks and showBooks on the
     * fragment directly. addFragment must be called for every page before the adapter is set.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Loads books for the currently selected tab right away, then installs a listener that reloads
     * on selection. The first listener also reloads on reselect. After one reselect it installs a
     * replacement that ignores reselects and keeps using the first listener's loadTabBooks. Tabs
     * without a tag are skipped.
     */
    private void setupTabs() {
        if (mTabLayout != null && mTabLayout.getTabCount() > 0) {

            TabLayout.Tab selectedTab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
            selectedTab.select();
            ViewGroup slidingTabStrip = (ViewGroup) mTabLayout.getChildAt(0);
            if (slidingTabStrip != null)
                AppUtils.applyTextStyles(BookShelfListActivity.this, slidingTabStrip, true, 0);
            String selectedTabValue = selectedTab.getTag().toString();
            String[] selectedTabValueDetails = selectedTabValue.split(",");
            cancelBookShelfTask();
            mGetBookShelfListTask = new GetBookShelfListTask(false);
            mGetBookShelfListTask.execute(selectedTabValueDetails[0], mUserCode, mCourseCode);

            mTabLayout.setOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {
                // Restyles the tab strip to highlight the given tab position, then replaces the
                // in-flight load with one for that tab's category id.
                private void loadTabBooks(TabLayout.Tab tab) {
                    if (tab.getTag() != null) {
                        ViewGroup slidingTabStrip = (ViewGroup) mTabLayout.getChildAt(0);
                        if (slidingTabStrip != null)
                            AppUtils.applyTextStyles(BookShelfListActivity.this,
                                    slidingTabStrip, true, tab.getPosition());
                        String selectedTabValue = tab.getTag().toString();
                        String[] selectedTabValueDetails = selectedTabValue.split(",");
                        cancelBookShelfTask();
                        mGetBookShelfListTask = new GetBookShelfListTask(false);
                        mGetBookShelfListTask.execute(selectedTabValueDetails[0], mUserCode, mCourseCode);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    loadTabBooks(tab);
                    // From now on only b() reloads the book list
                    mTabLayout.setOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            loadTabBooks(tab);
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }
                    });
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    loadTabBooks(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, String product) {

    }

    /**
     * While a download is active, the back action only shows a toast. Standalone mode asks for
     * confirmation with a Snackbar whose action closes every activity in the task. Other modes
     * restore the shared icon so the reverse shared-element transition has a visible target, then
     * finish with that transition.
     */
    @Override
    public void onBackPressed() {
        if (NetworkChecker.getInstance().isActive()) {
            AppUtils.showToast(this, getResources().getString(StringRes.downloadInProgressMessage), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (PreferenceHelper.getBoolean2("pref_key_standalone_ebook", true, this)) {
            Snackbar.make(mTabLayout, getResources().getString(StringRes.exitConfirmMessage), Snackbar.LENGTH_LONG)
                    .setAction(getResources().getString(StringRes.exitLabel), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    })
                    .show();
        } else {
            AppUtils.styleTextView(this, mSharedTextView,
                    "b", -1, 0, -1);
            mSharedTextView.setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorPrimary), 0, 0));
            supportFinishAfterTransition();
        }
    }

    /**
     * The home button finishes the activity only outside standalone mode. The item is still passed
     * to the superclass in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!PreferenceHelper.getBoolean2("pref_key_standalone_ebook", true, BookShelfListActivity.this)) {
            if (item.getItemId() == android.R.id.home) {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any click while a download is active shows a short toast. Otherwise the library opens
     * PerformanceActivity2, the search label restarts the help walkthrough, the back text acts
     * like back, and unknown views are ignored. The action button opens the store when its trimmed
     * text equals "Subscribe" ignoring case, and starts renew otherwise. When offline it shows a
     * long no-internet toast.
     */
    @Override
    public void onClick(View v) {
        String msg;
        int toastType;
        if (NetworkChecker.getInstance().isActive()) {
            msg = getResources().getString(StringRes.downloadInProgressMessage);
            toastType = Toast.LENGTH_SHORT;
        } else {
            if (v == mLibraryLayout) {
                startActivity(new Intent(BookShelfListActivity.this,
                        PerformanceActivity2.class));
                return;
            } else if (v == mSearchLabel) {
                computeHelpSteps();
                showHelpOverlay();
                return;
            } else if (v == mBackText) {
                onBackPressed();
                return;
            } else if (v != mActionButton) {
                return;
            }
            if (AppUtils.isNetworkConnected(this)) {
                // Send Firebase Events
                if (mActionButton.getText().toString().trim().equalsIgnoreCase("Subscribe")) {

                    Bundle bundle = new Bundle();
                    bundle.putString("Action_performed", String.valueOf(StringRes.subscribeLabel));
                    AppUtils.sendFirebaseEvent(BookShelfListActivity.this, bundle, "General_Action");

                    // Open store
                    openStore();
                } else {
                    // Send Firebase Events
                    Bundle bundle = new Bundle();
                    bundle.putString("Action_performed", "renew");
                    AppUtils.sendFirebaseEvent(BookShelfListActivity.this, bundle, "General_Action");

                    authenticateAndRenew();
                }
                return;
            }
            msg = getResources().getString(StringRes.noInternetMessage);
            toastType = Toast.LENGTH_LONG;
        }
        AppUtils.showToast(this, msg, toastType, Gravity.CENTER);
    }

    /**
     * In standalone mode an open drawer is closed on return. The refresh flag is cleared before
     * reloading, so one setting of the flag produces exactly one reload of the selected tab.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PreferenceHelper.getBoolean2("pref_key_standalone_ebook", true, BookShelfListActivity.this)) {
            // Close NavigationDrawerFragment
            if (mNavigationDrawerFragment != null
                    && mNavigationDrawerFragment.isAdded())
                if (mNavigationDrawerFragment.isDrawerOpen())
                    mNavigationDrawerFragment.closeDrawer();
        }

        if (PreferenceHelper.getBoolean2(
                "pref_key_is_book_list_refresh", false, this)) {
            PreferenceHelper.putBoolean2(
                    "pref_key_is_book_list_refresh", false, this);
            if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
                TabLayout.Tab selectedTab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
                String selectedTabValue = selectedTab.getTag().toString();
                String[] selectedTabValueDetails = selectedTabValue.split(",");
                if (selectedTabValueDetails != null && selectedTabValueDetails.length > 0) {
                    cancelBookShelfTask();
                    mGetBookShelfListTask = new GetBookShelfListTask(false);
                    mGetBookShelfListTask.execute(selectedTabValueDetails[0], mUserCode, mCourseCode);
                }
            }

        }
    }

    /**
     * Cancels an unfinished load so no book list is pushed into a fragment while the screen is
     * stopped. The field keeps the cancelled task until the next cancelBookShelfTask call replaces
     * it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGetBookShelfListTask != null
                && mGetBookShelfListTask.getStatus() != AsyncTask.Status.FINISHED) {
            mGetBookShelfListTask.cancel(true);
        }
    }

    /**
     * Execute arguments are the category id, user code and course code, in that order. The id is
     * parsed with Integer.parseInt in the background, so a non-numeric first tag field throws
     * there.
     */
    private class GetBookShelfListTask extends
            AsyncTask<String, Void, CopyOnWriteArrayList<Book>> {
        boolean refresh;

        public GetBookShelfListTask(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        protected CopyOnWriteArrayList<Book> doInBackground(String... args) {
            return BookDao.getBooksByCategory(BookShelfListActivity.this, Integer.parseInt(args[0]), args[1], args[2]);
        }

        /**
         * Delivers the books to the fragment at the position selected when the result arrives.
         * Each tab switch cancels the previous task first, so that position matches the task's
         * category. refresh is true only for the reload that onHelpNext starts.
         */
        @Override
        protected void onPostExecute(CopyOnWriteArrayList<Book> result) {
            super.onPostExecute(result);
            ((BookShelfFragment) ((ViewPagerAdapter) mViewPager.getAdapter())
                    .getItem(mTabLayout.getSelectedTabPosition())).showBooks(result, refresh, mShowFreeText);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * A checked "don't show" box turns the help flag off; unchecking it turns the flag back on.
     */
    @Override
    public void onHelpShowChanged(boolean dontShow) {
        PreferenceHelper.putBoolean2("pref_key_is_help_show_ebook", !dontShow, this);
    }

    @Override
    public void onHelpFinished() {
        // Update preference
        PreferenceHelper.putBoolean2("pref_key_is_help_show_ebook", false, this);
    }

    /**
     * A "don't show" choice sets the skip flag and clears the help flag. The counter then advances
     * and shows the next step while it is at or below the buy-now step. One step past the last, on
     * non-phone devices in landscape, the selected tab is reselected and reloaded with refresh on.
     * For example, with buy now at step 4, the fourth "next" brings the counter to 5 and starts
     * that reload.
     */
    @Override
    public void onHelpNext(boolean dontShow) {
        if (dontShow) {
            PreferenceHelper.putBoolean2("pref_key_is_help_skip_show_ebook", true, this);
            boolean bShowHelp = PreferenceHelper.getBoolean2("pref_key_is_help_show_ebook", true, this);
            if (bShowHelp)
                PreferenceHelper.putBoolean2("pref_key_is_help_show_ebook", false, this);
        }
        mHelpStep++;
        if (mHelpStep != 0 && mHelpStep <= mHelpStepBuyNow) {
            // Show help
            showHelpOverlay();
        }
        if (mHelpStep == mHelpStepBuyNow + 1
                && !AppUtils.isMobileUserAgent(this)
                && !AppUtils.isPortraitMode(this)) {
            if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
                TabLayout.Tab selectedTab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
                selectedTab.select();
                ViewGroup slidingTabStrip = (ViewGroup) mTabLayout.getChildAt(0);
                if (slidingTabStrip != null)
                    AppUtils.applyTextStyles(BookShelfListActivity.this,
                            slidingTabStrip, true, 0);
                String selectedTabValue = selectedTab.getTag().toString();
                String[] selectedTabValueDetails = selectedTabValue.split(",");
                cancelBookShelfTask();
                mGetBookShelfListTask = new GetBookShelfListTask(true);
                mGetBookShelfListTask.execute(selectedTabValueDetails[0], mUserCode, mCourseCode);
            }
        }
    }

}

/*
 * Drives the home dashboard: onCreate picks a layout by screen and subscription type, wires views,
 * fonts, icons, tile animations and listeners, then works out the subscription banner from stored
 * preferences and server replies. That outcome is kept in two places. mIsSubscriptionExpired gates
 * the learning, bag and subject clicks, and the subscribe button's text picks the store or renew
 * flow. A location client connected in onStart records the first usable fix with its postal code
 * and country. Server calls report through callbacks and AsyncTasks that share one progress dialog
 * field, closed through dismissDialog.
 */
package com.quanenia.mtrobomateplus;

import com.quanenia.robomateplus.AdminSettingActivity;
import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.melnykov.fab.FloatingActionButton;
import com.quanenia.selsarex.ui.BookShelfListActivity;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductVo;
import com.quanenia.mtdatamodellib.valueobjects.LectureVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtdatamodellib.valueobjects.UserAnalyticsVo;
import com.quanenia.mtrobomateplus.adapter.ReferalPromocodeAdapter;
import com.quanenia.mtrobomateplus.appstore.CartListActivity;
import com.quanenia.mtrobomateplus.appstore.MTEStoreActivity;
import com.quanenia.mtrobomateplus.circularslider.BannerViewPagerAdapter;
import com.quanenia.mtrobomateplus.circularslider.CirclePageIndicator;
import com.quanenia.mtrobomateplus.circularslider.FeatureSlideDialog;
import com.quanenia.mtrobomateplus.circularslider.NotificationSlideDialog;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtrobomateplus.intentservices.MTDataDownlaodService;
import com.quanenia.mtrobomateplus.interfaces.ILessonPlanClick;
import com.quanenia.mtrobomateplus.interfaces.IPromoCodeClick;
import com.quanenia.mtrobomateplus.interfaces.IRecycleViewItemClick;
import com.quanenia.mtrobomateplus.learning.MyScheduleMobileActivity;
import com.quanenia.mtrobomateplus.learning.PerformanceActivity;
import com.quanenia.mtrobomateplus.learning.RoboCourseActivity;
import com.quanenia.mtrobomateplus.learning.RoboCurriculumActivity;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for several unrelated flows, so they all enter through the overridden methods
 * below. These are the drawer, its own tile clicks, and service replies it starts with itself as
 * listener (referral code and ranking). Subject and promo-code clicks from its adapters, and
 * Google Play services connection and location callbacks, arrive here too.
 */
public class LandingPage extends AppCompatActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, View.OnClickListener, IServiceResponseListener, ILessonPlanClick, IRecycleViewItemClick, IPromoCodeClick,GoogleApiClient.ConnectionCallbacks ,GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Start offsets in milliseconds for the tile entry animations. applyAnimation gives the
     * learning tile a fixed 400 and shuffles five of these values among the other tiles.
     */
    private final int ANIMATION_DURATION_INTERVAL_1 = 400;
    private final int ANIMATION_DURATION_INTERVAL_2 = 400;
    private final int ANIMATION_DURATION_INTERVAL_3 = 750;
    private final int ANIMATION_DURATION_INTERVAL_4 = 900;
    private final int ANIMATION_DURATION_INTERVAL_5 = 1000;
    private final int ANIMATION_DURATION_INTERVAL_6 = 1200;

    DrawerLayout drawer;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private LinearLayout learning, bag, performance, collaboration, groups, referral;
    private TextView mTvCollaboration, mTvMyLearning, mTvGroup;
    private TextView mTvMyBagIcon, mTvMyLearningIcon, mTvStudentTeacherIcon, mTvPerformanceIcon, mTvGroupIcon, mTvCourseChangeIcon;
    private TextView mTvPerformance, mTvMyBag, mTvCourseName,mNext,mNoDataMsg,mNoDataIcon,mTvMySchedule;
    CirclePageIndicator mIndicatorBanner;
    private LinearLayout mMyLearningContainer, mMyBagContainer, mCollaborationContainer, mPerformanceContainer, mGroupsContainer, mMySchedule;
    RelativeLayout mNoDataContainer;
    private LinearLayout mCalendarContainer;
    private RecyclerView mSubjectRecyclerView;
    /**
     * Set false by renewClick before it walks the renew list, and set true by any cart insert that
     * succeeds or any product already found in the cart. openCartAfterLastRenewed reads it to
     * choose between opening the cart and showing a nothing-to-renew toast.
     */
    private boolean isProductInCart;
    private FloatingActionButton floatingActionbutton;

    private RecyclerView mRecyclerView;

    RelativeLayout mCourseHeaderContainer;
    /**
     * The single progress dialog shared by showProgressDialog and dismissDialog. Showing a new one
     * first dismisses any that is still on screen, and dismissDialog resets the field to null.
     */
    private Dialog mDialog;
    /**
     * The subject-click task. cancelRunningTask cancels and drops it before a new one starts, so
     * only the latest subject tap opens a screen.
     */
    FetchCourseStructureTask mTask;
    Button mBtnSubscribe;
    TextView mTvSubscriptionRemaining;
    TextView mTvNoSubjects;
    SubjectListAdapter mSubjectdapter;
    /**
     * Products the renew flow adds to the cart: only those marked as subscriptions with more than
     * zero available months. renewClick rebuilds it on each run.
     */
    ArrayList<AppStoreProductVo> mRenewProductList;

    /**
     * Request code for the course-structure screens. onActivityResult reloads the subject list
     * when a result carries this code.
     */
    private final int SUBJECT_CLICK_REQUSTCODE = 999;

    CleverTapAPI mCleverTap;
    /**
     * Always true in this class, so onConnected starts periodic updates whenever no location has
     * been saved yet and a location permission is granted.
     */
    private boolean mRequestingLocationUpdates=true;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built by createLocationRequest during applysettings and passed to requestLocationUpdates, so
     * it exists before the client can connect.
     */
    private com.google.android.gms.location.LocationRequest mLocationRequest;

    /**
     * The banner pager, its adapter and its timer exist only on phones with no lectures for today.
     * Mobile_Recycler creates them and onDestroy cancels the timer.
     */
    ViewPager mViewPagerBanner;
    BannerViewPagerAdapter mViewPagerAdapterBanner;
    Timer mBannerTimer;
    /**
     * Set true by any validity check that finds the paid subscription or the free allowance used
     * up. The learning, bag and subject click handlers read it and show the expiry popup instead
     * of opening content. The count-based checks can set it back to false.
     */
    boolean mIsSubscriptionExpired = false;

    /**
     * Unused promo codes from the referral service, filled by DoDataSavingTask on the main thread
     * and shown by showReferalDialog. It starts empty, so opening the dialog before the reply
     * lands shows the no-data message.
     */
    ArrayList<HashMap<String,String>> mArrayList = new ArrayList<>();
    /**
     * Created in initialisation and used by FetchActivityData to read the pending-upload flags.
     */
    Robohelper mHelper;
    /**
     * Guards the store tile and the popup subscribe button against double taps. It is set before
     * checkAndOpenStorePage runs and cleared on each exit path there, including the offline and
     * error branches.
     */
    private boolean mIsStoreClicked = false;

    /**
     * The setup calls run in dependency order. applysettings builds the location client that
     * onStart later connects. initialisation looks up the views that the icon, font, color,
     * animation and listener steps use. The subscription check runs last because it writes into
     * the subscribe button and the remaining-days label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the resource flag is on, uncaught exceptions on any thread go to the app's own
        // handler instead of the default one.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(LandingPage.this));
        }

        // Phones get one layout. Tablets get the classroom layout when the stored subscription
        // type matches MTCLASSROOM ignoring case, and the freemium layout otherwise. Later lookups
        // such as the no-internet container and the tablet description labels rely on the chosen
        // layout having those ids.
        if (Utility.IsScreenTypeMobile(LandingPage.this))
            setContentView(R.layout.activity_landing_page_mobile);
        else {
            if (Utility.getProductSubscriptionType(this).equalsIgnoreCase(MTConstants.SubScriptionType.MTCLASSROOM.toString())) {
                setContentView(R.layout.activity_landing_page_new);
            } else {
                setContentView(R.layout.activity_landing_page_fremium);
            }
        }


        applysettings();
        initialisation();
        setTypfaceIcon();
        applyOpenSans();
        setColor();
        applyAnimation();
        setListners();
        Mobile_Recycler();

        getContentRatingAndTestRanking();


    }

    /**
     * Records the first non-zero fix only: once a location string is saved, the empty-preference
     * guard turns later fixes into no-ops. The coordinates are stored as "latitude,longitude".
     * They are then sent as a one-item analytics list with this activity as the reply listener,
     * and reverse geocoded.
     */
    @Override
    public void onLocationChanged(final Location location) {
        if (MTPreferenceUtils.getString("pref_uservo_location", "", LandingPage.this).isEmpty() && location != null) {
            final double dLat = location.getLatitude();
            final double dLong = location.getLongitude();
            // A latitude or longitude of exactly 0.0 is treated as no fix, so nothing is saved or
            // sent for it and a later update can still supply one.
            if (dLat != 0.0 && dLong != 0.0) {
                String strLat = String.valueOf(dLat);
                String strLong = String.valueOf(dLong);
                MTPreferenceUtils.putString("pref_uservo_location", strLat + "," + strLong, LandingPage.this);
                ArrayList<UserAnalyticsVo> analyticsList = new ArrayList<>();
                UserAnalyticsVo analyticsVo = new UserAnalyticsVo();
                analyticsVo.setUserCode(Utility.getUserCode(LandingPage.this));
                analyticsVo.setActivityName("Location");
                analyticsVo.setLocation(MTPreferenceUtils.getString("pref_uservo_location", "", LandingPage.this));
                analyticsVo.setDeviceCode(MTPreferenceUtils.getString("pref_key_device_code", "", LandingPage.this));
                analyticsList.add(analyticsVo);
                ServiceAdapterFactory.getInstance().getServiceAdapter(LandingPage.this).sendUserAnalyticsdata(MTConstants.SERVICETYPES.USER_SEND_ANALYTICS, analyticsList, LandingPage.this);
                // Geocoder.getFromLocation can block on the network, so the lookup runs on its own
                // thread. Only the first address is used, and its postal code and country name are
                // written to preferences, possibly as null if the address lacks them. An
                // IOException is swallowed and leaves those keys unchanged.
                Thread thread=new Thread(){
                    @Override
                    public void run() {
                        Geocoder geocoder = new Geocoder(LandingPage.this, Locale.getDefault());
                        try {
                            List<Address> addressList = geocoder.getFromLocation(dLat, dLong, 1);
                            if (addressList != null && addressList.size() > 0) {
                                Address address = addressList.get(0);
                                if (address != null) {
                                    MTPreferenceUtils.putString("pref_uservo_pincode", address.getPostalCode(), LandingPage.this);
                                    MTPreferenceUtils.putString("pref_uservo_country", address.getCountryName(), LandingPage.this);
                                }
                            }
                        } catch (IOException e) {
                        }
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * Connection failures are ignored, so no location is recorded in a session where the client
     * cannot connect.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Decides the subscription banner. With a network it re-authenticates with the stored
     * credentials. For non-classroom products it then either fetches the free-course data (premium
     * type) or compares today with the stored validity end date. It also requests the referral
     * code and starts the activity-data upload. Without a network, non-classroom monthly products
     * get a full-screen no-internet view and other non-classroom products get the same end-date
     * comparison done locally.
     */
    private void getContentRatingAndTestRanking() {
        if (Utility.isNetworkConnectionAvailable(this)) {
            String userName = MTPreferenceUtils.getString("pref_key_user_name", "", LandingPage.this);
            String password = MTPreferenceUtils.getString("pref_key_user_password", "", LandingPage.this);
            // Nothing that needs a token is requested when either stored credential is empty. The
            // upload below still starts because it sits outside this check.
            if (!userName.isEmpty() && !password.isEmpty()) {
                ServiceAdapterFactory.getInstance().getServiceAdapter(LandingPage.this).autheticateUser(userName, password, MTConstants.SERVICETYPES.USER_AUTHENTICATION_TOKEN_GENERATION, new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        // Classroom products skip the banner logic, leaving the subscription-type
                        // text that initialisation set.
                        if (!Utility.getProductSubscriptionType(LandingPage.this).equals(MTConstants.SubScriptionType.MTCLASSROOM.toString())) {
                            if (Utility.getProductSubscriptionType(LandingPage.this).equals(MTConstants.SubScriptionType.PRIMIUM.toString())) {
                                // Premium products get their limits from the server. The raw reply
                                // is cached under pref_key_free_course_data and then interpreted
                                // by checkandChangeStartEndProductDate, which reads it back from
                                // that key. An error reply is ignored and the banner keeps its
                                // initial text.
                                ServiceAdapterFactory.getInstance().getServiceAdapter(LandingPage.this).fetchFreemiumAccessedCourse(Utility.getUserCode(LandingPage.this), MTConstants.SERVICETYPES.USER_FREE_COURSE_LIST, new IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(IServiceResponse response) {
                                        MTPreferenceUtils.putString("pref_key_free_course_data", response.getMessage(), LandingPage.this);
                                        checkandChangeStartEndProductDate();

                                    }

                                    @Override
                                    public void requestErrorOccured(IServiceResponse error) {

                                    }
                                });
                            } else {
                                // The stored end date is in yyyy-MM-dd'T'HH:mm:ss form and is cut
                                // to yyyy-MM-dd so the comparison with today ignores the time of
                                // day. An empty or malformed stored value makes parse throw
                                // ParseException before the button is shown, so the button stays
                                // hidden and the label unchanged.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                SimpleDateFormat formateYYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                                String strToday = sdf.format(new Date());
                                try {
                                    Date date = formateYYYYMMDDHHMMSS.parse(MTPreferenceUtils.getString("pref_uservo_productvo_validityenddate", "", LandingPage.this));
                                    long difference = Utility.getDateDiff(strToday, sdf.format(date), "yyyy-MM-dd");
                                    mBtnSubscribe.setVisibility(View.VISIBLE);
                                    // The difference returned by Utility.getDateDiff picks the
                                    // banner. Above 1 and below 16 it shows the remaining message,
                                    // so 5 gives the message with "5". At 16 or more the button is
                                    // hidden and the label is left untouched. Exactly 1 shows the
                                    // last-day message, and 0 or below marks the subscription
                                    // expired.
                                    if (difference > 1) {
                                        if (difference < 16) {
                                            mTvSubscriptionRemaining.setText(String.format(getResources().getString(R.string.renew_subscription_remaining_message), "" + difference));
                                        } else {
                                            mBtnSubscribe.setVisibility(View.GONE);
                                        }
                                    } else if (difference == 1) {
                                        mTvSubscriptionRemaining.setText(getResources().getString(R.string.renew_subscription_remaining_message_today));
                                    } else {
                                        mIsSubscriptionExpired = true;
                                        mTvSubscriptionRemaining.setText(getResources().getString(R.string.renew_subscription_remaining_message_expired));
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void requestErrorOccured(IServiceResponse error) {

                    }

                });
                // Requests the referral data with this activity as listener, so the reply arrives
                // in requestCompleted under the USER_GET_REFERALCODE tag and is parsed by
                // DoDataSavingTask. It is sent straight after the authentication request is
                // issued, without waiting for its reply.
                ServiceAdapterFactory.getInstance().getServiceAdapter(this).getReferalCode(Utility.getUserCode(this), MTConstants.SERVICETYPES.USER_GET_REFERALCODE, this);
            }
            // Runs on every online launch, whether or not credentials are stored.
            uploadUserActivityDAata();
        } else {
            if (!Utility.getProductSubscriptionType(LandingPage.this).equals(MTConstants.SubScriptionType.MTCLASSROOM.toString())) {
                if (Utility.isProductMonthlySubscribe(LandingPage.this)) {
                    // Monthly non-classroom products get no dashboard offline: the whole drawer is
                    // hidden and the layout's no-internet screen is shown instead.
                    drawer.setVisibility(View.GONE);
                    findViewById(R.id.no_internet_container).setVisibility(View.VISIBLE);
                    TextView tvIconNoInternet = (TextView) findViewById(R.id.icon_no_internet);
                    // The icon is a single glyph in the app's icon typeface with a fixed ARGB
                    // color. The two labels and the button use the regular and bold OpenSans
                    // variants.
                    Utility.applyRoboTypface(LandingPage.this, tvIconNoInternet, "\u014b", 0xFF919FB4, Typeface.NORMAL, -1);
                    TextView tvlabelNoInternet = (TextView) findViewById(R.id.lbl_no_internet);
                    TextView tvOops = (TextView) findViewById(R.id.lbl_oops);
                    Utility.applyOpenSansTypface(LandingPage.this, tvlabelNoInternet, getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(LandingPage.this, tvOops, getString(R.string.opensans_bold_3));
                    Button btnChangeSetting = (Button) findViewById(R.id.btn_change_setting);
                    Utility.applyOpenSansTypface(LandingPage.this, btnChangeSetting, getString(R.string.opensans_regular_2));
                    Utility.setSelectorRoundedCorner(LandingPage.this, btnChangeSetting, 2, R.color.no_internet_enable_botton_color_primary, R.color.no_internet_enable_botton_color_secondary, R.color.no_internet_enable_botton_color_primary, R.color.no_internet_enable_botton_color_secondary, 5);
                    // The Wi-Fi settings button is enabled only when the launcher package named in
                    // this check is not installed. When it is present, the button is disabled and
                    // unfocusable, so the settings screen cannot be opened from here.
                    if (!Utility.chkApplicationInstalledOrNot("com.soldevia.scms.mdm.launcher", this)) {
                        btnChangeSetting.setEnabled(true);
                        btnChangeSetting.setFocusable(true);
                        btnChangeSetting.setFocusableInTouchMode(true);
                        btnChangeSetting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                            }
                        });
                    } else {
                        btnChangeSetting.setEnabled(false);
                        btnChangeSetting.setFocusable(false);
                        btnChangeSetting.setFocusableInTouchMode(false);
                    }


                } else {
                    // Offline fallback for the other non-classroom products, using the same stored
                    // end date, the same format handling and the same thresholds as the online
                    // branch above.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    SimpleDateFormat formateYYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String strToday = sdf.format(new Date());
                    try {
                        Date date = formateYYYYMMDDHHMMSS.parse(MTPreferenceUtils.getString("pref_uservo_productvo_validityenddate", "", LandingPage.this));
                        long difference = Utility.getDateDiff(strToday, sdf.format(date), "yyyy-MM-dd");
                        mBtnSubscribe.setVisibility(View.VISIBLE);
                        if (difference > 1) {
                            if (difference < 16) {
                                mTvSubscriptionRemaining.setText(String.format(getResources().getString(R.string.renew_subscription_remaining_message), "" + difference));
                            } else {
                                mBtnSubscribe.setVisibility(View.GONE);
                            }
                        } else if (difference == 1) {
                            mTvSubscriptionRemaining.setText(getResources().getString(R.string.renew_subscription_remaining_message_today));
                        } else {
                            mIsSubscriptionExpired = true;
                            mTvSubscriptionRemaining.setText(getResources().getString(R.string.renew_subscription_remaining_message_expired));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Starts FetchActivityData, which checks for pending activity, test and lecture uploads off
     * the main thread and starts the ones that are due.
     */
    private void uploadUserActivityDAata() {
        new FetchActivityData().execute();
    }

    /**
     * Runs after the connect call in onStart succeeds. When no location is saved yet and either
     * location permission is granted, it starts periodic updates and also tries the last known
     * location, which may give a fix at once. If that fix is usable, updates are stopped again and
     * the same save, analytics and geocoding steps as onLocationChanged run, with a timestamp and
     * an onLaunch event name added.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if(MTPreferenceUtils.getString("pref_uservo_location","",LandingPage.this).isEmpty()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mRequestingLocationUpdates) {
                    startLocationUpdates();
                }
                try {
                    Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (mLastLocation != null) {
                        final double dLat = mLastLocation.getLatitude();
                        final double dLong = mLastLocation.getLongitude();
                        if (dLat != 0.0 && dLong != 0.0) {
                            String strLat = String.valueOf(dLat);
                            String strLong = String.valueOf(dLong);
                            MTPreferenceUtils.putString("pref_uservo_location", strLat + "," + strLong, LandingPage.this);
                            ArrayList<UserAnalyticsVo> analyticsList = new ArrayList<>();
                            UserAnalyticsVo analyticsVo = new UserAnalyticsVo();
                            analyticsVo.setUserCode(Utility.getUserCode(LandingPage.this));
                            analyticsVo.setActivityName("Location");
                            // The analytics timestamp uses minute precision in yyyy-MM-dd HH:mm
                            // with an English locale, so its digits do not depend on the device
                            // locale.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                            analyticsVo.setTimeStamp(sdf.format(new Date()));
                            analyticsVo.setEventName("onLaunch");
                            analyticsVo.setLocation(MTPreferenceUtils.getString("pref_uservo_location", "", LandingPage.this));
                            analyticsVo.setDeviceCode(MTPreferenceUtils.getString("pref_key_device_code", "", LandingPage.this));
                            analyticsList.add(analyticsVo);
                            ServiceAdapterFactory.getInstance().getServiceAdapter(LandingPage.this).sendUserAnalyticsdata(MTConstants.SERVICETYPES.USER_SEND_ANALYTICS, analyticsList, LandingPage.this);
                            // Once a last-known fix is saved, further updates would only hit the
                            // empty-location guard, so they are removed here.
                            stopLocationUpdates();
                            Thread thread=new Thread(){
                                @Override
                                public void run() {
                                    Geocoder geocoder = new Geocoder(LandingPage.this, Locale.getDefault());
                                    try {
                                        List<Address> addressList = geocoder.getFromLocation(dLat, dLong, 1);
                                        if (addressList != null && addressList.size() > 0) {
                                            Address address = addressList.get(0);
                                            if (address != null) {
                                                MTPreferenceUtils.putString("pref_uservo_pincode", address.getPostalCode(), LandingPage.this);
                                                MTPreferenceUtils.putString("pref_uservo_country", address.getCountryName(), LandingPage.this);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            thread.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * Updates stop whenever the screen leaves the foreground. onConnected starts them again on a
     * later connection, but only while no location is saved.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    // Removing location updates
    protected void stopLocationUpdates() {
        // Removal is attempted only on a connected client, since the fused API rejects calls on a
        // client that is not connected. Any exception is printed and dropped.
        if(mGoogleApiClient.isConnected()) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Starting the location updates
     * */
    protected void startLocationUpdates() {
        // Repeats the permission check so the method can be called on its own. Without either
        // location permission it does nothing.
        if(ActivityCompat.checkSelfPermission(LandingPage.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(LandingPage.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Turns the cached free-course JSON into the banner state. It looks for the course whose
     * courseCode equals the current product code and stores that course's free video and test
     * counts per user and product, its start and end dates, and its ValidateOn filter. It then
     * shows either a date-based or a count-based message. If no course matches, or the array is
     * empty, it falls back to the product's own validity dates with the filter forced to "D".
     */
    private void checkandChangeStartEndProductDate() {
        String strFreeCourseData = MTPreferenceUtils.getString("pref_key_free_course_data", "", this);
        if (!strFreeCourseData.isEmpty()) {
            try {
                JSONObject obj = new JSONObject(strFreeCourseData);
                JSONArray arrCourses = obj.getJSONArray("courses");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String strToday = sdf.format(new Date());
                int videoViewCount = 0;
                int testViewCount = 0;
                // "D" selects date-based validity. Any other ValidateOn value switches to counting
                // the free videos and tests left.
                String strValidityFilter = "D";
                // A server-supplied ToDay value replaces the device date, so the day difference
                // below does not depend on the device clock.
                if (Utility.checkKeyExists(obj, "ToDay"))
                    strToday = obj.getString("ToDay");
                if (arrCourses.length() > 0) {
                    boolean isFreemiumProduct = false;
                    // The counts and the filter are declared outside the loop, so a course entry
                    // missing one of these keys keeps the value read from an earlier entry.
                    for (int j = 0; j < arrCourses.length(); j++) {
                        String courseCode = null, startdate = null, enddate = null;
                        JSONObject courseObj = arrCourses.getJSONObject(j);
                        if (Utility.checkKeyExists(courseObj, "courseCode"))
                            courseCode = courseObj.getString("courseCode");
                        if (Utility.checkKeyExists(courseObj, "endDate"))
                            enddate = courseObj.getString("endDate");
                        if (Utility.checkKeyExists(courseObj, "startDate"))
                            startdate = courseObj.getString("startDate");
                        if (Utility.checkKeyExists(courseObj, "FreeVideo"))
                            videoViewCount = courseObj.getInt("FreeVideo");
                        if (Utility.checkKeyExists(courseObj, "FreeTest"))
                            testViewCount = courseObj.getInt("FreeTest");
                        if (Utility.checkKeyExists(courseObj, "ValidateOn"))
                            strValidityFilter = courseObj.getString("ValidateOn");

                        // TextUtils.isEmpty skips entries with no courseCode. Only the entry for
                        // the current product changes state, and the loop breaks right after
                        // handling it.
                        if (!TextUtils.isEmpty(courseCode) && Utility.getProductCode(LandingPage.this).equals(courseCode)) {
                            isFreemiumProduct = true;
                            // Keys are built from the user code and product code, so user U1 and
                            // product P1 give "U1_P1_key_user_test_count". This keeps counts for
                            // different users and products apart, and onResume reads the same
                            // keys.
                            MTPreferenceUtils.putInt(String.format("%1$s_%2$s_key_user_test_count", Utility.getUserCode(LandingPage.this), Utility.getProductCode(LandingPage.this)), testViewCount, LandingPage.this);
                            MTPreferenceUtils.putInt(String.format("%1$s_%2$s_key_user_video_view_count", Utility.getUserCode(LandingPage.this), Utility.getProductCode(LandingPage.this)), videoViewCount, LandingPage.this);
                            MTPreferenceUtils.putString("productstartdate", startdate, this);
                            MTPreferenceUtils.putString("productenddate", enddate, this);
                            MTPreferenceUtils.putString("validityfilter", strValidityFilter, this);


                            // An empty end date in date mode means there is no limit to show, so
                            // the button is hidden and the label shows the subscription type.
                            if (strValidityFilter.equalsIgnoreCase("D")) {
                                if (TextUtils.isEmpty(enddate)) {
                                    mBtnSubscribe.setVisibility(View.GONE);
                                    mTvSubscriptionRemaining.setText(Utility.getSubscriptionType(Utility.getProductSubscriptionType(LandingPage.this).toString()));
                                } else {
                                    // Uses the same thresholds as the paid branch but the
                                    // free-subscription strings, so a difference of 3 shows the
                                    // free message with "3". The button is labelled "Subscribe",
                                    // which makes the click handler open the store rather than
                                    // renew.
                                    long difference = Utility.getDateDiff(strToday, enddate, "yyyy-MM-dd");
                                    mBtnSubscribe.setVisibility(View.VISIBLE);
                                    if (difference > 1) {
                                        if (difference < 16) {
                                            mTvSubscriptionRemaining.setText(String.format(getResources().getString(R.string.free_subscription_remaining_message), "" + difference));
                                        } else {
                                            mBtnSubscribe.setVisibility(View.GONE);
                                        }
                                    } else if (difference == 1) {
                                        mTvSubscriptionRemaining.setText(getResources().getString(R.string.free_subscription_remaining_message_today));
                                    } else {
                                        mIsSubscriptionExpired = true;
                                        mTvSubscriptionRemaining.setText(getResources().getString(R.string.free_subscription_remaining_message_expired));
                                    }
                                    mBtnSubscribe.setText("Subscribe");
                                }

                            } else {
                                // Count mode expires only when both free allowances are used up. 0
                                // videos and 0 tests expire, while 0 videos and 2 tests still show
                                // the remaining message with "0" and "2".
                                mBtnSubscribe.setVisibility(View.VISIBLE);
                                if (videoViewCount <= 0 && testViewCount <= 0) {
                                    mIsSubscriptionExpired = true;
                                    mTvSubscriptionRemaining.setText(getResources().getString(R.string.free_video_test_expired_popup_message));
                                } else {
                                    mIsSubscriptionExpired = false;
                                    mTvSubscriptionRemaining.setText(String.format(getResources().getString(R.string.free_video_remaining_message), "" + videoViewCount, "" + testViewCount));
                                }

                            }
                            break;
                        }
                    }

                    // No free-course entry matched the current product, so the product's own paid
                    // validity decides the banner.
                    if (!isFreemiumProduct) {
                        if (!Utility.getProductSubscriptionType(this).equals(MTConstants.SubScriptionType.MTCLASSROOM.toString())) {
                            // The button starts visible for monthly subscriptions and hidden
                            // otherwise. The difference check below can still hide it.
                            if (!Utility.isProductMonthlySubscribe(this)) {
                                mBtnSubscribe.setVisibility(View.GONE);
                            } else {
                                mBtnSubscribe.setVisibility(View.VISIBLE);
                            }
                            // The filter is forced to "D" and saved, so onResume and
                            // popupSubscriptionExpired also treat this product as date-based.
                            strValidityFilter = "D";
                            MTPreferenceUtils.putString("validityfilter", strValidityFilter, LandingPage.this);
                            if (strValidityFilter.equalsIgnoreCase("D")) {
                                SimpleDateFormat formateYYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                                try {
                                    // Paid validity is read only when an end date is stored.
                                    // Otherwise the button is hidden and the label shows the
                                    // subscription type.
                                    if (!MTPreferenceUtils.getString("pref_uservo_productvo_validityenddate", "", this).isEmpty()) {
                                        Date date = formateYYYYMMDDHHMMSS.parse(MTPreferenceUtils.getString("pref_uservo_productvo_validityenddate", "", this));
                                        Date startDate = formateYYYYMMDDHHMMSS.parse(MTPreferenceUtils.getString("pref_uservo_productvo_validitystartdate", "", LandingPage.this));
                                        long difference = Utility.getDateDiff(strToday, sdf.format(date), "yyyy-MM-dd");
                                        if (difference > 1) {
                                            if (difference < 16) {

                                                mTvSubscriptionRemaining.setText(String.format(getResources().getString(R.string.renew_subscription_remaining_message), "" + difference));
                                            } else {
                                                mBtnSubscribe.setVisibility(View.GONE);
                                            }
                                        } else if (difference == 1) {
                                            mTvSubscriptionRemaining.setText(getResources().getString(R.string.renew_subscription_remaining_message_today));
                                        } else {
                                            // On expiry the paid start and end dates are also
                                            // saved in yyyy-MM-dd form under productstartdate and
                                            // productenddate. popupSubscriptionExpired parses
                                            // these to show when the subscription ended.
                                            mIsSubscriptionExpired = true;
                                            MTPreferenceUtils.putString("productstartdate", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(startDate), LandingPage.this);
                                            MTPreferenceUtils.putString("productenddate", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date), LandingPage.this);
                                            mTvSubscriptionRemaining.setText(getResources().getString(R.string.renew_subscription_remaining_message_expired));
                                        }
                                        // "Renew" makes the subscribe button's click handler go
                                        // through renewClick instead of the store page.
                                        mBtnSubscribe.setText("Renew");
                                    } else {
                                        mBtnSubscribe.setVisibility(View.GONE);
                                        mTvSubscriptionRemaining.setText(Utility.getSubscriptionType(Utility.getProductSubscriptionType(LandingPage.this).toString()));
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (videoViewCount <= 0 && testViewCount <= 0) {
                                    mIsSubscriptionExpired = true;
                                    mTvSubscriptionRemaining.setText(getResources().getString(R.string.free_video_test_expired_popup_message));
                                } else {
                                    mIsSubscriptionExpired = false;
                                    mTvSubscriptionRemaining.setText(String.format(getResources().getString(R.string.free_video_remaining_message), "" + videoViewCount, "" + testViewCount));
                                }

                            }
                        }
                    }
                } else {
                    // The courses array is empty. This takes the same fallback as an unmatched
                    // product, except that the stored end date is checked for emptiness before any
                    // parsing.
                    if (!Utility.getProductSubscriptionType(this).equals(MTConstants.SubScriptionType.MTCLASSROOM.toString())) {
                        if (!Utility.isProductMonthlySubscribe(this)) {
                            mBtnSubscribe.setVisibility(View.GONE);
                        } else {
                            mBtnSubscribe.setVisibility(View.VISIBLE);
                        }
                        strValidityFilter = "D";
                        MTPreferenceUtils.putString("validityfilter", strValidityFilter, LandingPage.this);
                        if (strValidityFilter.equalsIgnoreCase("D")) {
                            SimpleDateFormat formateYYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                            try {
                                String strDate = MTPreferenceUtils.getString("pref_uservo_productvo_validityenddate", "", this);
                                if (strDate.isEmpty()) {
                                    mBtnSubscribe.setVisibility(View.GONE);
                                    mTvSubscriptionRemaining.setText(Utility.getSubscriptionType(Utility.getProductSubscriptionType(LandingPage.this).toString()));
                                } else {
                                    Date date = formateYYYYMMDDHHMMSS.parse(strDate);
                                    Date startDate = formateYYYYMMDDHHMMSS.parse(MTPreferenceUtils.getString("pref_uservo_productvo_validitystartdate", "", LandingPage.this));
                                    long difference = Utility.getDateDiff(strToday, sdf.format(date), "yyyy-MM-dd");
                                    if (difference > 1) {
                                        if (difference < 16) {
                                            mTvSubscriptionRemaining.setText(String.format(getResources().getString(R.string.renew_subscription_remaining_message), "" + difference));
                                        } else {
                                            mBtnSubscribe.setVisibility(View.GONE);
                                        }
                                    } else if (difference == 1) {
                                        mTvSubscriptionRemaining.setText(getResources().getString(R.string.renew_subscription_remaining_message_today));
                                    } else {
                                        mIsSubscriptionExpired = true;
                                        MTPreferenceUtils.putString("productstartdate", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(startDate), LandingPage.this);
                                        MTPreferenceUtils.putString("productenddate", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date), LandingPage.this);
                                        mTvSubscriptionRemaining.setText(getResources().getString(R.string.renew_subscription_remaining_message_expired));
                                    }
                                    mBtnSubscribe.setText("Renew");
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        } else {
                            if (videoViewCount <= 0 && testViewCount <= 0) {
                                mIsSubscriptionExpired = true;
                                mTvSubscriptionRemaining.setText(getResources().getString(R.string.free_video_test_expired_popup_message));
                            } else {
                                mIsSubscriptionExpired = false;
                                mTvSubscriptionRemaining.setText(String.format(getResources().getString(R.string.free_video_remaining_message), "" + videoViewCount, "" + testViewCount));
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed cache or a missing courses key stops processing at the failing read.
                // Anything already set on the views or in preferences stays as it is.
                e.printStackTrace();
            }
        }
    }


    /**
     * Flattens the MessageList.Message array into "text@image@link" strings, using "NA" for any
     * missing field, so an entry with only Text "Hi" becomes "Hi@NA@NA". Returns null when the
     * JSON or the MessageList.Message path is missing or the array is empty, and onResume then
     * shows nothing.
     */
    private String[] getNotificationData(String notificationData) {
        String[] strReturn = null;
        try {
            JSONObject object = new JSONObject(notificationData);
            JSONObject messageObj = object.getJSONObject("MessageList");

            JSONArray arrMessage = messageObj.getJSONArray("Message");
            if (arrMessage != null) {
                if (arrMessage.length() > 0) {
                    strReturn = new String[arrMessage.length()];
                    for (int i = 0; i < arrMessage.length(); i++) {
                        JSONObject categoryObj = arrMessage.getJSONObject(i);
                        String text = "NA", image = "NA", link = "NA";
                        if (categoryObj.has("Text"))
                            text = categoryObj.getString("Text");
                        if (categoryObj.has("Image"))
                            image = categoryObj.getString("Image");
                        if (categoryObj.has("Link"))
                            link = categoryObj.getString("Link");
                        strReturn[i] = text + "@" + image + "@" + link;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strReturn;
    }

    /**
     * Applies the regular or bold OpenSans variant, named in string resources, to each label. The
     * five description labels exist only in tablet layouts, so they are styled only when the
     * screen is not a phone.
     */
    private void applyOpenSans() {
        Utility.applyOpenSansTypface(this, mTvMyLearning, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvMyBag, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvPerformance, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvGroup, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvCollaboration, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvCourseName, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTvSubscriptionRemaining, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mBtnSubscribe, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTvNoSubjects, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, findViewById(R.id.lbl_mycourse), getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, findViewById(R.id.txtReferral), getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, findViewById(R.id.txtReferralDesc), getString(R.string.opensans_regular_2));


        if(!Utility.IsScreenTypeMobile(LandingPage.this)) {
            Utility.applyOpenSansTypface(this, findViewById(R.id.txtMyLearningDesc), getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(this, findViewById(R.id.txtPerformanceDesc), getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(this, findViewById(R.id.txtMyBagDesc), getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(this, findViewById(R.id.txtGroupDesc), getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(this, findViewById(R.id.txtCollaborationDesc), getString(R.string.opensans_regular_2));
        }
    }

    /**
     * Window and client setup that runs before any view lookup. It locks orientation to portrait
     * on phones and landscape on tablets, creates the location request, builds the location client
     * once, colors the status bar and gets the analytics instance.
     */
    private void applysettings() {

        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        createLocationRequest();
        // The client is built only when the field is null, so a second call keeps the existing
        // client. If building throws, the field stays null, and the connect and disconnect calls
        // in onStart and onStop catch the resulting exception.
        if (mGoogleApiClient == null) {
            try {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Status bar coloring needs API 21. Translucency is cleared and system-bar backgrounds
        // enabled first, since setStatusBarColor has no effect without that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.homepage_statusbar));
        }

        // Missing analytics metadata or permissions are swallowed, leaving mCleverTap null.
        try {
            mCleverTap = CleverTapAPI.getInstance(getApplicationContext());

        } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e) {
        }
    }



    /**
     * Asks for balanced-power fixes every 10 seconds, but accepts them as often as every 5 seconds
     * when they are available sooner.
     */
    protected void createLocationRequest() {
        mLocationRequest = new com.google.android.gms.location.LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }




    /**
     * Looks up the views shared across the class, fills the course header, and starts the
     * background subject-list load. Phone-only views (the schedule row, the no-data container and
     * its labels) are looked up only on phones, so those fields stay null on tablets.
     */
    private void initialisation() {
        mHelper=new Robohelper();
        mRenewProductList = new ArrayList<>();
        addCustomActionbar();

        // Warns with a toast when a classroom product that is not online has no batch assigned to
        // the user.
        if (Utility.getUserbatchName(this).isEmpty() && !Utility.isProductOnline(this) && Utility.getProductSubscriptionType(this).equalsIgnoreCase(MTConstants.SubScriptionType.MTCLASSROOM.toString())) {
            Utility.showToast(this, getResources().getString(R.string.batch_not_asigned_message), 0, 1);
        }



        // The drawer fragment comes from the layout. setUp ties it to the DrawerLayout, and the
        // drawer is closed so the dashboard shows first.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                drawer);
        drawer.closeDrawer(Gravity.LEFT);

        mMyBagContainer = (LinearLayout) findViewById(R.id.mybagcontainer);
        mMyLearningContainer = (LinearLayout) findViewById(R.id.mylearningcontainer);
        mCollaborationContainer = (LinearLayout) findViewById(R.id.collaborationcontainer);
        mPerformanceContainer = (LinearLayout) findViewById(R.id.performancecontainer);
        mGroupsContainer = (LinearLayout) findViewById(R.id.groupcontainer);

        learning = (LinearLayout) findViewById(R.id.learning);
        bag = (LinearLayout) findViewById(R.id.bag);
        performance = (LinearLayout) findViewById(R.id.performance);
        collaboration = (LinearLayout) findViewById(R.id.collaboration);
        groups = (LinearLayout) findViewById(R.id.groups);
        referral = (LinearLayout) findViewById(R.id.referral);

        mTvMyBagIcon = (TextView) findViewById(R.id.tvmybagicon);
        mTvMyLearningIcon = (TextView) findViewById(R.id.tvmylearningicon);
        mTvStudentTeacherIcon = (TextView) findViewById(R.id.tvsticon);
        mTvPerformanceIcon = (TextView) findViewById(R.id.tvperformanceicon);
        mTvGroupIcon = (TextView) findViewById(R.id.tvgroupsicon);
        mTvCourseName = (TextView) findViewById(R.id.tvCourseName);
        mTvCourseChangeIcon = (TextView) findViewById(R.id.tvCourseChageIcon);
        mCourseHeaderContainer = (RelativeLayout) findViewById(R.id.courseheader_container);


        mTvMyLearning = (TextView) findViewById(R.id.txtMyLearning);
        mTvMyBag = (TextView) findViewById(R.id.txtMyBag);
        mTvPerformance = (TextView) findViewById(R.id.txtPerformance);
        mTvGroup = (TextView) findViewById(R.id.txtGroup);
        mTvCollaboration = (TextView) findViewById(R.id.txtCollaboration);

        mCalendarContainer = (LinearLayout) findViewById(R.id.container);
        floatingActionbutton = (FloatingActionButton) findViewById(R.id.fab);
        mTvSubscriptionRemaining = (TextView) findViewById(R.id.tv_subscription_days);
        mBtnSubscribe = (Button) findViewById(R.id.btn_subscribe);
        mTvNoSubjects = (TextView) findViewById(R.id.tv_couse_not_available);
        // The subscribe button starts hidden and is made visible only by the validity checks. Its
        // selector gives it a transparent fill and a rounded border.
        if (mBtnSubscribe != null) {
            mBtnSubscribe.setVisibility(View.GONE);
            Utility.setSelectorRoundedCorner(LandingPage.this, mBtnSubscribe, 1, R.color.transparent_bg, R.color.login_focused, R.color.subscribe_btn_border, R.color.subscribe_btn_border, 5);
        }

        // Underscores in the stored product name become spaces for display, so "Class_10" shows as
        // "Class 10". An empty name shows a prompt to pick a course.
        String courseName = Utility.getProductName(LandingPage.this);
        if (courseName.isEmpty()) {
            mTvCourseName.setText("Select Course");
        } else {
            if (courseName.contains("_"))
                courseName = courseName.replace("_", " ");
            mTvCourseName.setText(courseName);
        }
        // The initial label text is the subscription type. The validity checks may replace it
        // later.
        mTvSubscriptionRemaining.setText(Utility.getSubscriptionType(Utility.getProductSubscriptionType(this)));

        if (Utility.IsScreenTypeMobile(this)) {

            mTvCollaboration.setText(getResources().getString(R.string.landing_page_icon_mstore_text_mob));
            mMySchedule=(LinearLayout) findViewById(R.id.lnrSchedule);
            mNext=(TextView) findViewById(R.id.right_arrow);
            mNoDataMsg =(TextView)findViewById(R.id.txtNoDataMsg_mob);
            mNoDataContainer =(RelativeLayout)findViewById(R.id.noDataContainer);
            mNoDataIcon =(TextView)findViewById(R.id.txtNoDataIcon);
            mTvMySchedule =(TextView)findViewById(R.id.txtMySchedule);
            Utility.applyOpenSansTypface(this, mNoDataMsg, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(this, mTvMySchedule, getString(R.string.opensans_regular_2));
            Utility.applyRoboTypface(this, mNoDataIcon, "d", getResources().getColor(R.color.no_data_icon_color), Typeface.NORMAL, -1);
            Utility.applyRoboTypface(this, mNext, ">", getResources().getColor(R.color.mlanding_mySchedule_text), Typeface.NORMAL,-1);

            Utility.setSelector(this,mMySchedule,0,R.color.transparent_bg,R.color.all_selection_color,R.color.transparent_bg,R.color.transparent_bg);
        } else
            mTvCollaboration.setText(getResources().getString(R.string.landing_page_icon_mstore_text));

        mSubjectRecyclerView = (RecyclerView) findViewById(R.id.subject_list);
        mSubjectRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mSubjectRecyclerView.setLayoutManager(layoutManager);
        final String dbName = Utility.getProductDatabaseName(this);
        final String subjectList = MTPreferenceUtils.getString("pref_uservo_productvo_subjectList", "", this);
        // The subject query runs in doInBackground and the list is bound in onPostExecute on the
        // main thread. An empty result hides the list and shows the no-subjects label instead. The
        // same query with the same true argument reruns in onActivityResult.
        new AsyncTask<Void, Void, ArrayList<SubjectVo>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList<SubjectVo> doInBackground(Void... params) {
                return DatabaseController.getInstance(LandingPage.this).getCourseDBManager(dbName,false).getSubjectList(subjectList, Utility.getUserCode(LandingPage.this), true);
            }

            @Override
            protected void onPostExecute(ArrayList<SubjectVo> subjects) {
                if (subjects.size() <= 0) {
                    mSubjectRecyclerView.setVisibility(View.GONE);
                    mTvNoSubjects.setVisibility(View.VISIBLE);
                } else {
                    mSubjectdapter = new SubjectListAdapter(LandingPage.this, subjects, LandingPage.this);
                    mSubjectRecyclerView.setAdapter(mSubjectdapter);
                    mSubjectRecyclerView.setVisibility(View.VISIBLE);
                    mTvNoSubjects.setVisibility(View.GONE);
                }
            }
        }.execute();
        // The floating call button is made visible only for online products. Otherwise it keeps
        // the visibility the layout gives it.
        if (Utility.isProductOnline(LandingPage.this)) {
            floatingActionbutton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Installs the layout's toolbar as the action bar with no title and no up arrow. It turns two
     * icon-glyph labels into buttons: the menu glyph shares the app, and the notification glyph
     * opens the sync screen when online or shows a no-internet toast.
     */
    private void addCustomActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        TextView mMenu = (TextView) findViewById(R.id.txtMenu);
        TextView mNotification = (TextView) findViewById(R.id.txtNotification);

        Utility.applyRoboTypface(LandingPage.this, mMenu, "@", -1, Typeface.NORMAL, -1);
        Utility.applyRoboTypface(LandingPage.this, mNotification, "S", -1, Typeface.NORMAL, -1);
        Utility.setSelector(LandingPage.this, mMenu, 0, R.color.transparent_bg, R.color.action_bar_button_pressed, R.color.transparent_bg, R.color.transparent_bg);
        Utility.setSelector(LandingPage.this, mNotification, 0, R.color.transparent_bg, R.color.action_bar_button_pressed, R.color.transparent_bg, R.color.transparent_bg);

        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tracked action sends a General_Action event with an Action_performed value.
                // That value separates the entry points, so app_share_home here differs from
                // app_share_nav_drawer sent from the drawer.
                HashMap<String, Object> cleverTapObj=new HashMap<>();
                cleverTapObj.put("Action_performed","app_share_home");
                Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");


                // The share text is the msg_app_share resource formatted with the stored referral
                // code in upper case, followed by a fixed link. An empty stored code leaves that
                // slot blank.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Robomate+");
                String sAux = String.format(getResources().getString(R.string.msg_app_share), MTPreferenceUtils.getString("pref_key_referal_code", "", LandingPage.this).toUpperCase());
                sAux += " http://m.onelink.me/db86e4b9";
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(sendIntent, "Share Robomate+"));
            }
        });
        mNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkConnectionAvailable(LandingPage.this)) {
                    Intent syncIntent = new Intent(LandingPage.this, SynchronizeActivity.class);
                    startActivity(syncIntent);
                } else {
                    Utility.showToast(LandingPage.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Gives each tile a rectangle background from Utility.getRectangleBorder, using the same
     * eight-value corner array of 1s and the tile's theme color. The store tile gets a transparent
     * fill instead.
     */
    private void setColor() {
        bag.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.landing_page_mybag_color), new float[]{1, 1, 1, 1, 1, 1, 1, 1}, 1, 0));
        learning.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.landing_dynamic_test_color), new float[]{1, 1, 1, 1, 1, 1, 1, 1}, 1,0));
        collaboration.setBackground(Utility.getRectangleBorder(Color.TRANSPARENT, new float[]{1, 1, 1, 1, 1, 1, 1, 1}, 1,0));
        performance.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.landing_page_performance_color), new float[]{1, 1, 1, 1, 1, 1, 1, 1}, 1,0));
        groups.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.landing_page_groups_color), new float[]{1, 1, 1, 1, 1, 1, 1, 1}, 1,0));

    }

    /**
     * Each tile icon is a single glyph in the app's icon typeface. Phones color each glyph with
     * its tile color. Tablets pass -1 for the color and give the student-teacher glyph a circular
     * colored background instead. The course-change glyph is black for classroom products and uses
     * its own color resource otherwise.
     */
    private void setTypfaceIcon() {
        if (Utility.IsScreenTypeMobile(LandingPage.this)) {
            Utility.applyRoboTypface(LandingPage.this, mTvMyLearningIcon, "A", getResources().getColor(R.color.landing_dynamic_test_color), Typeface.NORMAL, -1);
            Utility.applyRoboTypface(LandingPage.this, mTvMyBagIcon, "b", getResources().getColor(R.color.landing_page_mybag_color), Typeface.NORMAL, -1);
            Utility.applyRoboTypface(LandingPage.this, mTvStudentTeacherIcon, "\u015d", Color.parseColor("#ea5e53"), Typeface.NORMAL, -1);
            Utility.applyRoboTypface(LandingPage.this, mTvPerformanceIcon, "p", getResources().getColor(R.color.landing_page_performance_color), Typeface.NORMAL, -1);
            Utility.applyRoboTypface(LandingPage.this, mTvGroupIcon, "g", getResources().getColor(R.color.landing_page_groups_color), Typeface.NORMAL, -1);
        } else {
            Utility.applyRoboTypface(LandingPage.this, mTvMyLearningIcon, "A", -1, Typeface.NORMAL, -1);
            Utility.applyRoboTypface(LandingPage.this, mTvMyBagIcon, "b", -1, Typeface.NORMAL, -1);
            Utility.applyRoboTypface(LandingPage.this, mTvStudentTeacherIcon, "\u015d", -1, Typeface.NORMAL, -1);
            mTvStudentTeacherIcon.setBackground(Utility.getCircularBorder(Color.parseColor("#ea5e53"), 0, 0));
            Utility.applyRoboTypface(LandingPage.this, mTvPerformanceIcon, "p", -1, Typeface.NORMAL, -1);
            Utility.applyRoboTypface(LandingPage.this, mTvGroupIcon, "g", -1, Typeface.NORMAL, -1);
        }


        if (Utility.getProductSubscriptionType(LandingPage.this).equalsIgnoreCase(MTConstants.SubScriptionType.MTCLASSROOM.toString()))
            Utility.applyRoboTypface(LandingPage.this, mTvCourseChangeIcon, "\u0194", getResources().getColor(R.color.black), Typeface.NORMAL, -1);
        else
            Utility.applyRoboTypface(LandingPage.this, mTvCourseChangeIcon, "\u0194", getResources().getColor(R.color.course_change_icon_color), Typeface.NORMAL, -1);
    }

    /**
     * Every tile routes to onClick(View). The bag tile gets a listener only when e-books are
     * enabled; otherwise its container is disabled and drawn at 40% opacity. On phones the
     * schedule row is wired for classroom products and hidden for all others.
     */
    private void setListners() {
        learning.setOnClickListener(this);
        if (getResources().getBoolean(R.bool.is_ebook_enable)) {
            bag.setOnClickListener(this);
        } else {
            mMyBagContainer.setEnabled(false);
            mMyBagContainer.setAlpha(0.4f);
        }
        performance.setOnClickListener(this);
        if (Utility.IsScreenTypeMobile(LandingPage.this)) {
            if (Utility.getProductSubscriptionType(LandingPage.this).equalsIgnoreCase(MTConstants.SubScriptionType.MTCLASSROOM.toString())) {
                mMySchedule.setOnClickListener(this);
            } else
                mMySchedule.setVisibility(View.GONE);
        }
        groups.setOnClickListener(this);
        collaboration.setOnClickListener(this);
        mCalendarContainer.setOnClickListener(this);
        mCourseHeaderContainer.setOnClickListener(this);
        if (Utility.isProductOnline(LandingPage.this))
            mCalendarContainer.setOnClickListener(this);
        floatingActionbutton.setOnClickListener(this);
        if (mBtnSubscribe != null)
            mBtnSubscribe.setOnClickListener(this);

        // Phone tiles get pressed and focused state colors. Tablets keep the backgrounds from
        // setColor.
        if (Utility.IsScreenTypeMobile(LandingPage.this)) {
            Utility.setSelector(LandingPage.this, learning, 0, R.color.landing_page_focus_color, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
            Utility.setSelector(LandingPage.this, performance, 0, R.color.landing_page_focus_color, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
            Utility.setSelector(LandingPage.this, bag, 0, R.color.landing_page_focus_color, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
            Utility.setSelector(LandingPage.this, groups, 0, R.color.landing_page_focus_color, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
            Utility.setSelector(LandingPage.this, collaboration, 0, R.color.landing_page_focus_color, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        }
        referral.setOnClickListener(this);
    }

    /**
     * All six tiles play the same overshoot animation. Learning always starts after 400 ms, and
     * the other five tiles receive the five listed offsets in random order. For example, bag 1000,
     * performance 400, store 1200, groups 750 and referral 900, so their arrival order changes
     * from launch to launch.
     */
    private void applyAnimation() {
        ArrayList<Integer> arrDurations = new ArrayList<>(5);
        arrDurations.add(ANIMATION_DURATION_INTERVAL_1);
        arrDurations.add(ANIMATION_DURATION_INTERVAL_3);
        arrDurations.add(ANIMATION_DURATION_INTERVAL_4);
        arrDurations.add(ANIMATION_DURATION_INTERVAL_5);
        arrDurations.add(ANIMATION_DURATION_INTERVAL_6);
        Collections.shuffle(arrDurations);

        Animation fadeInMyBagAnimation = AnimationUtils.loadAnimation(LandingPage.this, R.anim.overshoot);
        fadeInMyBagAnimation.setStartOffset(ANIMATION_DURATION_INTERVAL_1);
        learning.startAnimation(fadeInMyBagAnimation);

        Animation fadeInMyLearningAnimation = AnimationUtils.loadAnimation(LandingPage.this, R.anim.overshoot);
        fadeInMyLearningAnimation.setStartOffset(arrDurations.get(0));
        bag.startAnimation(fadeInMyLearningAnimation);

        Animation fadeInGroupAnimation = AnimationUtils.loadAnimation(LandingPage.this, R.anim.overshoot);
        fadeInGroupAnimation.setStartOffset(arrDurations.get(1));
        performance.startAnimation(fadeInGroupAnimation);

        Animation fadeInPerformanceAnimation = AnimationUtils.loadAnimation(LandingPage.this, R.anim.overshoot);
        fadeInPerformanceAnimation.setStartOffset(arrDurations.get(2));
        collaboration.startAnimation(fadeInPerformanceAnimation);

        Animation fadeInStudentTeacherAnimation = AnimationUtils.loadAnimation(LandingPage.this, R.anim.overshoot);
        fadeInStudentTeacherAnimation.setStartOffset(arrDurations.get(3));
        groups.startAnimation(fadeInStudentTeacherAnimation);
        Animation fadeInReferralAnimation = AnimationUtils.loadAnimation(LandingPage.this, R.anim.overshoot);
        fadeInReferralAnimation.setStartOffset(arrDurations.get(4));
        referral.startAnimation(fadeInReferralAnimation);
    }

    /**
     * Dispatches on the item's display name, compared ignoring case with the section title
     * strings, so each branch depends on those resource texts matching what the drawer reports.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position, String name) {
        if (name.equalsIgnoreCase(getResources().getString(R.string.title_section_sync))) {
            // Sync is offered only once a product is selected. With no product code the item does
            // nothing.
            if(!Utility.getProductCode(this).isEmpty()) {
                Intent syncIntent = new Intent(this, SynchronizeActivity.class);
                startActivity(syncIntent);
            }
        } else if (name.equalsIgnoreCase(getResources().getString(R.string.title_section_course))) {

            HashMap<String, Object> cleverTapObj=new HashMap<>();
            cleverTapObj.put("Action_performed","browse_course");
            Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");
            showCourseScreen();
        } else if (name.equalsIgnoreCase(getResources().getString(R.string.title_section_share))) {

            HashMap<String, Object> cleverTapObj=new HashMap<>();
            cleverTapObj.put("Action_performed","app_share_nav_drawer");
            Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");


            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name_robomate));
            String sAux = String.format(getResources().getString(R.string.msg_app_share), MTPreferenceUtils.getString("pref_key_referal_code", "", LandingPage.this).toUpperCase());
            sAux += " http://m.onelink.me/db86e4b9";
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(sendIntent, "Share Robomate+"));
        } else if (name.equalsIgnoreCase(getResources().getString(R.string.title_section_content_setting))) {
            Intent i = new Intent(LandingPage.this, AdminSettingActivity.class);
            i.putExtra("ActivityName", "LandingPage");
            startActivity(i);
        } else if (name.equalsIgnoreCase(getResources().getString(R.string.title_section_about))) {

            HashMap<String, Object> cleverTapObj=new HashMap<>();
            cleverTapObj.put("Action_performed","aboutR+");
            Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");

            // The about dialog shows the about_line HTML both in a TextView and in a WebView from
            // the layout, plus the app version. It closes only through OK because outside touches
            // are disabled.
            final Dialog dialog = new Dialog(LandingPage.this, R.style.CustomDialogTheme);
            dialog.setContentView(R.layout.activity_about);

            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            if (Utility.IsScreenTypeMobile(LandingPage.this)) {
                dialog.findViewById(R.id.aboutus_image_container).setBackgroundDrawable(getResources().getDrawable(R.drawable.aboutusbanner_min));
            }
            WebView webMessage = (WebView) dialog.findViewById(R.id.webAboutMessage);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.txtAboutMessage);
            TextView tvPoweredBy = (TextView) dialog.findViewById(R.id.txtPowered);
            Utility.applyOpenSansTypface(LandingPage.this, tvPoweredBy, getString(R.string.opensans_regular_2));
            tvPoweredBy.setText("Version: " + Utility.getAppVersion(LandingPage.this));

            Utility.setSelectorRoundedCorner(LandingPage.this, dialog.findViewById(R.id.btnOK), 0, R.color.register_button_primary, R.color.register_button_pressed, R.color.transparent_bg, R.color.transparent_bg, 4);
            tvMessage.setText(Html.fromHtml(getString(R.string.about_line)));
            webMessage.loadData(getString(R.string.about_line), "text/html", "utf-8");
            webMessage.setBackgroundColor(getResources().getColor(R.color.transparent_bg));

            dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else if(name.equalsIgnoreCase(getResources().getString(R.string.title_section_referals))){

            HashMap<String, Object> cleverTapObj=new HashMap<>();
            cleverTapObj.put("Action_performed","myrefferel_nav_drawer");
            Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");


            showReferalDialog();
        }


    }

    private void showCourseScreen() {
        Intent i = new Intent(this, RoboCourseActivity.class);
        startActivity(i);
    }


    /**
     * The central tile handler, dispatched by view identity. The feature-slide dialog is created
     * on each click but shown only for the schedule and call branches. Branches that need the
     * server first re-authenticate with the stored credentials, then read the token from
     * preferences to build the web address.
     */
    @Override
    public void onClick(View v) {
        final String[] featureMessages = getResources().getStringArray(R.array.feature_list_messages);
        FeatureSlideDialog dialog = new FeatureSlideDialog(LandingPage.this, R.style.CustomDialogTheme);

        if (v == learning) {
            // An expired subscription or free allowance blocks the learning tile and shows the
            // expiry popup instead.
            if (mIsSubscriptionExpired) {
                popupSubscriptionExpired();
            } else {
                if (Utility.isNetworkConnectionAvailable(LandingPage.this)) {
                    String userName = MTPreferenceUtils.getString("pref_key_user_name", "", LandingPage.this);
                    String password = MTPreferenceUtils.getString("pref_key_user_password", "", LandingPage.this);
                    ServiceAdapterFactory.getInstance().getServiceAdapter(LandingPage.this).autheticateUser(userName, password, MTConstants.SERVICETYPES.USER_AUTHENTICATION_TOKEN_GENERATION, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            Intent i = new Intent(LandingPage.this, WebViewActivity.class);
                            String token = MTPreferenceUtils.getString("pref_key_user_token", "", LandingPage.this);
                            // Missing course or product codes are sent as "0", so neither code
                            // slot in the formatted dynamic-test address is empty.
                            String courseCode = Utility.getCourseCode(LandingPage.this).isEmpty() ? "0" : Utility.getCourseCode(LandingPage.this);
                            String productCode = Utility.getProductCode(LandingPage.this).isEmpty() ? "0" : Utility.getProductCode(LandingPage.this);
                            String strurl = String.format(getResources().getString(R.string.dynamic_test_url), token, courseCode, productCode);
                            i.putExtra("url", strurl);
                            i.putExtra("isbackEnabled", false);
                            i.putExtra("statusbartype", "D");
                            startActivity(i);
                        }

                        @Override
                        public void requestErrorOccured(IServiceResponse error) {
                            // Error toasts appear only when the reply carries a non-empty message.
                            // Otherwise the failure is silent.
                            if (error != null) {
                                if (error.getMessage() != null && !error.getMessage().equals(""))
                                    Utility.showToast(LandingPage.this, error.getMessage(), 0, Gravity.CENTER);
                            }
                        }
                    });

                } else {
                    Utility.showToast(LandingPage.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
                }
            }
        } else if (v == performance) {
            // Without a selected product, the performance, bag, groups and store tiles send the
            // user to course selection first.
            if (Utility.getProductCode(this).isEmpty()) {
                showCourseScreen();
            } else {
                // Performance opens only when the product has at least one subject. This is
                // checked by a background query that passes false as its last argument, and an
                // empty result shows the course-not-available toast instead.
                new AsyncTask<Void, Void, ArrayList<SubjectVo>>() {
                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected ArrayList<SubjectVo> doInBackground(Void... params) {
                        String subjectList = MTPreferenceUtils.getString("pref_uservo_productvo_subjectList", "", LandingPage.this);
                        return DatabaseController.getInstance(LandingPage.this).getCourseDBManager(Utility.getProductDatabaseName(LandingPage.this),false).getSubjectList(subjectList, Utility.getUserCode(LandingPage.this), false);
                    }

                    @Override
                    protected void onPostExecute(ArrayList<SubjectVo> subjects) {
                        if (subjects.isEmpty()) {
                            Utility.showToast(LandingPage.this, getResources().getString(R.string.course_not_avl), Toast.LENGTH_LONG, Gravity.CENTER);
                        } else {
                            Intent performanceIntent = new Intent(LandingPage.this, PerformanceActivity.class);
                            startActivity(performanceIntent);

                            if (Utility.isNetworkConnectionAvailable(LandingPage.this)) {

                                HashMap<String, Object> cleverTapObj=new HashMap<>();
                                cleverTapObj.put("Action_performed","performance");
                                Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");


                            }
                        }
                    }
                }.execute();
            }
        } else if (v == bag) {
            if (mIsSubscriptionExpired) {
                popupSubscriptionExpired();
            } else {
                if (Utility.getProductCode(this).isEmpty()) {
                    showCourseScreen();
                } else {
                    // The bookshelf screen receives the course code, the user code, and the stored
                    // user name and password as extras.
                    Intent bookShelfIntent = new Intent(LandingPage.this, BookShelfListActivity.class);
                    bookShelfIntent.putExtra("courseCode", Utility.getCourseCode(LandingPage.this));
                    bookShelfIntent.putExtra("userCode", Utility.getUserCode(LandingPage.this));
                    bookShelfIntent.putExtra("username", MTPreferenceUtils.getString("pref_key_user_name", "", LandingPage.this));
                    bookShelfIntent.putExtra("password", MTPreferenceUtils.getString("pref_key_user_password", "", LandingPage.this));
                    startActivity(bookShelfIntent);

                    // For the performance and bag tiles, analytics events are sent only when a
                    // network is available.
                    if (Utility.isNetworkConnectionAvailable(LandingPage.this)) {
                        HashMap<String, Object> cleverTapObj=new HashMap<>();
                        cleverTapObj.put("Action_performed","ebook");
                        Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");
                    }
                }
            }
        } else if (v == mMySchedule) {
            // For online products the schedule row shows slide 2 of the feature_list_messages
            // array. Offline products open the schedule screen.
            if (Utility.isProductOnline(LandingPage.this)) {
                dialog.setData(featureMessages, 2);
                dialog.setCancelable(true);
                dialog.show();


            } else {
                Intent i = new Intent(LandingPage.this, MyScheduleMobileActivity.class);
                startActivity(i);
            }
        } else if (v == groups) {
            if (Utility.getProductCode(this).isEmpty()) {
                showCourseScreen();
            } else {
                if (Utility.isNetworkConnectionAvailable(LandingPage.this)) {
                    String userName = MTPreferenceUtils.getString("pref_key_user_name", "", LandingPage.this);
                    String password = MTPreferenceUtils.getString("pref_key_user_password", "", LandingPage.this);

                    // After re-authentication, a Study_Group event is sent. The group page address
                    // is then formatted from the fresh token and the course code and opened.
                    ServiceAdapterFactory.getInstance().getServiceAdapter(LandingPage.this).autheticateUser(userName, password, MTConstants.SERVICETYPES.USER_AUTHENTICATION_TOKEN_GENERATION, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {


                            HashMap<String, Object> cleverTapObj=new HashMap<>();
                            cleverTapObj.put("Action_performed","StudyGroup");
                            Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"Study_Group");

                            Intent i = new Intent(LandingPage.this, WebViewActivity.class);
                            String token = MTPreferenceUtils.getString("pref_key_user_token", "", LandingPage.this);
                            String strurl = String.format(getResources().getString(R.string.group_url), token, Utility.getCourseCode(LandingPage.this));
                            i.putExtra("url", strurl);
                            i.putExtra("isbackEnabled", true);
                            i.putExtra("statusbartype", "SG");
                            startActivity(i);
                        }

                        @Override
                        public void requestErrorOccured(IServiceResponse error) {
                            if (error != null) {
                                if (error.getMessage() != null && !error.getMessage().equals(""))
                                    Utility.showToast(LandingPage.this, error.getMessage(), 0, Gravity.CENTER);
                            }
                        }
                    });


                } else {
                    Utility.showToast(LandingPage.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
                }

            }
        } else if (v == collaboration) {
            if (Utility.getProductCode(this).isEmpty()) {
                showCourseScreen();
            } else {
                // mIsStoreClicked drops repeated taps while the store lookup is in flight.
                // checkAndOpenStorePage clears it on each outcome.
                if (!mIsStoreClicked) {
                    mIsStoreClicked = true;
                    checkAndOpenStorePage();
                }
            }

        } else if (v == floatingActionbutton) {
            // The call feature needs CALL_PHONE. When it is missing, the permission is requested
            // with code 1002 and onRequestPermissionsResult shows the feature dialog. When it is
            // granted, slide 5 is shown directly.
            int callPhonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            List<String> permissions = new ArrayList<String>();
            if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }

            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1002);
            } else {
                dialog.setData(featureMessages, 5);
                dialog.show();

            }

        } else if (v == mCourseHeaderContainer) {

            HashMap<String, Object> cleverTapObj=new HashMap<>();
            cleverTapObj.put("Action_performed","change_course");
            Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");

            showCourseScreen();
        } else if (v == mBtnSubscribe) {
            if (Utility.isNetworkConnectionAvailable(LandingPage.this)) {
                // The button text set by the validity checks picks the action. "Subscribe" opens
                // the store; any other text, such as "Renew", runs renewClick.
                if (mBtnSubscribe.getText().toString().trim().equalsIgnoreCase("Subscribe")) {

                    HashMap<String, Object> cleverTapObj=new HashMap<>();
                    cleverTapObj.put("Action_performed","subscribe");
                    Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");

                    checkAndOpenStorePage();
                } else {

                    HashMap<String, Object> cleverTapObj=new HashMap<>();
                    cleverTapObj.put("Action_performed","renew");
                    Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");


                    renewClick();
                }
            } else {
                Utility.showToast(LandingPage.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
            }
        }else if (v== referral){

            HashMap<String, Object> cleverTapObj=new HashMap<>();
            cleverTapObj.put("Action_performed","myrefferel_home");
            Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");

            showReferalDialog();
        }
    }


    /**
     * For the call request, the feature dialog at slide 5 is shown once, when the loop reaches the
     * last permission, whether or not that permission was granted. Other request codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1002:
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (i == permissions.length - 1) {

                            String[] featureMessages = getResources().getStringArray(R.array.feature_list_messages);
                            FeatureSlideDialog dialog = new FeatureSlideDialog(LandingPage.this, R.style.CustomDialogTheme);
                            dialog.setData(featureMessages, 5);
                            dialog.show();

                        }

                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows the progress dialog, re-authenticates, then asks for the board course list for the
     * stored course code on the Android platform. The reply is cached, and its onlinestore field
     * decides the store: "0" opens the native store activity and any other value opens the web
     * store. mIsStoreClicked is cleared and the dialog closed on success, on either error, and
     * when offline.
     */
    private void checkAndOpenStorePage() {
        if (Utility.isNetworkConnectionAvailable(LandingPage.this)) {
            String userName = MTPreferenceUtils.getString("pref_key_user_name", "", LandingPage.this);
            String password = MTPreferenceUtils.getString("pref_key_user_password", "", LandingPage.this);


            showProgressDialog(getResources().getString(R.string.please_wait));
            ServiceAdapterFactory.getInstance().getServiceAdapter(LandingPage.this).autheticateUser(userName, password, MTConstants.SERVICETYPES.USER_AUTHENTICATION_TOKEN_GENERATION, new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {


                    // This request is sent only after authentication succeeds, so each store
                    // lookup is two sequential server calls under one progress dialog.
                    ServiceAdapterFactory.getInstance().getServiceAdapter(LandingPage.this).getAppStoreBoardCourse(MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", LandingPage.this), "Android", MTConstants.SERVICETYPES.APP_STORE_BOARD_COURSES_LIST, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {
                            MTPreferenceUtils.putString("pref_key_store_borads", response.getMessage(), LandingPage.this);


                            try {
                                JSONObject obj = new JSONObject(response.getMessage());
                                // isNull is true for both an absent key and a JSON null, and
                                // either one keeps the earlier stored store type.
                                if (!obj.isNull("onlinestore")) {
                                    MTPreferenceUtils.putBoolean("key_app_store_type", !obj.getString("onlinestore").equals("0"), LandingPage.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The store type is read back from preferences, so a reply without
                            // onlinestore, or one that fails to parse, uses the last saved value,
                            // or true the first time.
                            boolean onlineStoreType = MTPreferenceUtils.getBoolean("key_app_store_type", true, LandingPage.this);

                            dismissDialog();
                            mIsStoreClicked = false;
                            // Debug builds always open the native store, whatever the server says.
                            if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                                onlineStoreType = false;
                            }
                            if (!onlineStoreType) {
                                HashMap<String, Object> cleverTapObj=new HashMap<>();
                                cleverTapObj.put("Action_performed","native_store");
                                Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");


                                Intent i = new Intent(LandingPage.this, MTEStoreActivity.class);
                                startActivity(i);
                            } else {
                                HashMap<String, Object> cleverTapObj=new HashMap<>();
                                cleverTapObj.put("Action_performed","online_store");
                                Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"General_Action");


                                // The web store address is the store_url resource formatted with
                                // the token and course code. In debug builds it is also logged
                                // under the StoreUrl tag.
                                Intent i = new Intent(LandingPage.this, WebViewActivity.class);
                                String token = MTPreferenceUtils.getString("pref_key_user_token", "", LandingPage.this);
                                String strurl = String.format(getResources().getString(R.string.store_url), token, Utility.getCourseCode(LandingPage.this));
                                i.putExtra("url", strurl);
                                i.putExtra("isbackEnabled", false);
                                i.putExtra("statusbartype", "ST");
                                startActivity(i);
                                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                                    Log.d("StoreUrl", strurl);
                                }
                            }
                        }

                        @Override
                        public void requestErrorOccured(IServiceResponse error) {
                            mIsStoreClicked = false;
                            dismissDialog();
                            if (error != null) {
                                if (error.getMessage() != null && !error.getMessage().equals(""))
                                    Utility.showToast(LandingPage.this, error.getMessage(), 0, Gravity.CENTER);
                            }
                        }
                    });


                }

                @Override
                public void requestErrorOccured(IServiceResponse error) {
                    mIsStoreClicked = false;
                    dismissDialog();
                    if (error != null) {
                        if (error.getMessage() != null && !error.getMessage().equals(""))
                            Utility.showToast(LandingPage.this, error.getMessage(), 0, Gravity.CENTER);
                    }
                }
            });
        } else {
            mIsStoreClicked = false;
            Utility.showToast(LandingPage.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
        }
    }

    /**
     * Online-store accounts go straight to the renew page in the web store. Otherwise each
     * subscription product with months left has its first plan added to the cart, unless a
     * per-user, per-product marker shows it is already there. Once the last product is handled,
     * the cart screen opens or a nothing-to-renew toast is shown.
     */
    private void renewClick() {
        if (Utility.isNetworkConnectionAvailable(LandingPage.this)) {
            String userName = MTPreferenceUtils.getString("pref_key_user_name", "", LandingPage.this);
            String password = MTPreferenceUtils.getString("pref_key_user_password", "", LandingPage.this);


            showProgressDialog(getResources().getString(R.string.please_wait));
            ServiceAdapterFactory.getInstance().getServiceAdapter(LandingPage.this).autheticateUser(userName, password, MTConstants.SERVICETYPES.USER_AUTHENTICATION_TOKEN_GENERATION, new IServiceResponseListener() {
                @Override
                public void requestCompleted(IServiceResponse response) {


                    ServiceAdapterFactory.getInstance().getServiceAdapter(LandingPage.this).getAppStoreUserProductDetails(MTConstants.SERVICETYPES.APP_STORE_USER_PRODUCT_DETAILS, new IServiceResponseListener() {
                        @Override
                        public void requestCompleted(IServiceResponse response) {


                            try {
                                JSONObject obj = new JSONObject(response.getMessage());
                                if (!obj.isNull("onlinestore")) {
                                    String strOnlineStore = obj.getString("onlinestore");
                                    MTPreferenceUtils.putBoolean("key_app_store_type", !strOnlineStore.equals("0"), LandingPage.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            boolean onlineStoreType = MTPreferenceUtils.getBoolean("key_app_store_type", true, LandingPage.this);
                            // The web-store path closes the dialog at once. On the native path,
                            // openCartAfterLastRenewed closes it when the last product is handled.
                            if (onlineStoreType) {
                                dismissDialog();
                                String token = MTPreferenceUtils.getString("pref_key_user_token", "", LandingPage.this);
                                String strurl = String.format(getResources().getString(R.string.store_url_renew), token, Utility.getCourseCode(LandingPage.this), Utility.getProductCode(LandingPage.this));
                                Intent i = new Intent(LandingPage.this, WebViewActivity.class);
                                i.putExtra("url", strurl);
                                i.putExtra("isbackEnabled", false);
                                i.putExtra("statusbartype", "ST");
                                startActivity(i);
                                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                                    Log.d("StoreUrl", strurl);
                                }
                            } else {
                                // The same reply is parsed into product objects. get(0) further
                                // down requires each kept product to have at least one plan.
                                Robohelper mLandingPageHelper = new Robohelper();
                                ArrayList<AppStoreProductVo> userProducList = mLandingPageHelper.getAppStoreUserProductDetails(response.getMessage(), LandingPage.this);
                                mRenewProductList = new ArrayList<>();
                                // A product qualifies only when IsSubscription is "1" and
                                // TotalAvailMonth parses to more than zero, so months "0" or an
                                // empty value excludes it.
                                if (userProducList.size() > 0) {
                                    for (int i = 0; i < userProducList.size(); i++) {
                                        if (!TextUtils.isEmpty(userProducList.get(i).getIsSubscription()) && !TextUtils.isEmpty(userProducList.get(i).getTotalAvailMonth())) {
                                            if (userProducList.get(i).getIsSubscription().equalsIgnoreCase("1") && Integer.parseInt(userProducList.get(i).getTotalAvailMonth())>0) {
                                                mRenewProductList.add(userProducList.get(i));
                                            }
                                        }
                                    }
                                }

                                isProductInCart = false;
                                for (int i = 0; i < mRenewProductList.size(); i++) {

                                    // tempPosition and planVo are final copies, so each
                                    // asynchronous callback refers to this iteration's product
                                    // rather than to the loop variable.
                                    final int tempPosition = i;
                                    final AppStoreProductPlanVo planVo = mRenewProductList.get(tempPosition).getProductPlanList().get(0);
                                    // The marker preference is keyed by user code and plan product
                                    // code and set to "1" after a successful insert. A later renew
                                    // then skips the server call and counts the product as already
                                    // in the cart.
                                    if (TextUtils.isEmpty(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count_product_%2$s", Utility.getUserCode(LandingPage.this), planVo.getProductCode()), "", LandingPage.this))) {
                                        // A new random cart id and the active and not-deleted
                                        // flags are set on the plan before it is sent. The same
                                        // plan object is then stored locally by setCartList.
                                        planVo.setCartId(UUID.randomUUID().toString());
                                        planVo.setIsActive("1");
                                        planVo.setIsDeleted("0");
                                        ServiceAdapterFactory.getInstance().getServiceAdapter(LandingPage.this).sendAppStoreCartDetails(mRenewProductList.get(tempPosition).getProductPlanList().get(0), MTConstants.SERVICETYPES.APP_STORE_INSERT_CART_DETAILS, new IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(IServiceResponse response) {
                                                // Success is detected by the reply text containing
                                                // "Success". On success the stored cart count is
                                                // read with a default of "0", incremented and saved,
                                                // so "2" becomes "3".
                                                if (response.getMessage().toString().contains("Success")) {
                                                    isProductInCart = true;
                                                    int count = Integer.parseInt(MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(LandingPage.this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", LandingPage.this)), "0", LandingPage.this)) + 1;
                                                    MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_count", Utility.getUserCode(LandingPage.this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", LandingPage.this)), String.valueOf(count), LandingPage.this);
                                                    MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_count_product_%2$s", Utility.getUserCode(LandingPage.this), planVo.getProductCode()), "1", LandingPage.this);
                                                    setCartList(planVo);
                                                    openCartAfterLastRenewed(tempPosition);
                                                }
                                            }

                                            @Override
                                            public void requestErrorOccured(IServiceResponse error) {
                                                // A failed insert shows a toast naming the product
                                                // taken from its first plan.
                                                Utility.showToast(LandingPage.this, String.format(getResources().getString(R.string.app_store_product_insert_cart_failed), mRenewProductList.get(tempPosition).getProductPlanList().get(0).getProductName()), 0, Gravity.CENTER);

                                            }
                                        });
                                    } else {
                                        // A product already marked in the cart counts as added, so
                                        // the cart can open even when no new insert happens.
                                        isProductInCart = true;
                                        Utility.showToast(LandingPage.this, String.format(getResources().getString(R.string.app_store_product_already_added), mRenewProductList.get(tempPosition).getProductPlanList().get(0).getProductName()), 0, Gravity.CENTER);

                                        openCartAfterLastRenewed(tempPosition);
                                    }
                                }
                            }
                        }

                        @Override
                        public void requestErrorOccured(IServiceResponse error) {
                            dismissDialog();
                        }
                    });


                }

                @Override
                public void requestErrorOccured(IServiceResponse error) {
                    dismissDialog();
                    if (error != null) {
                        if (error.getMessage() != null && !error.getMessage().equals(""))
                            Utility.showToast(LandingPage.this, error.getMessage(), 0, Gravity.CENTER);
                    }
                }
            });
        } else {

            Utility.showToast(LandingPage.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
        }
    }

    /**
     * Acts only for the last index of mRenewProductList, such as index 2 of three products;
     * earlier indices return without doing anything. On the last index it closes the progress
     * dialog and opens the cart if any product ended up in the cart, or shows the nothing-to-renew
     * toast.
     */
    private void openCartAfterLastRenewed(int tempPosition) {
        if (tempPosition == mRenewProductList.size() - 1) {
            if (isProductInCart) {
                dismissDialog();
                Intent intent = new Intent(LandingPage.this, CartListActivity.class);
                startActivity(intent);
            } else {
                dismissDialog();
                Utility.showToast(LandingPage.this, getResources().getString(R.string.app_store_product_no_item_for_renew), 1, Gravity.CENTER);
            }
        }
    }

    /**
     * Appends one plan as a JSON object to a comma-separated cart string stored per user and
     * course code. The first item has no leading comma, so two items read "{...},{...}".
     * TotalPrice is MonthCount times PlanPrice as integers, so 3 and 500 give "1500".
     */
    private void setCartList(AppStoreProductPlanVo productPlanVo) {
        String strPref = MTPreferenceUtils.getString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), "", this);
        try {
            JSONObject obj = new JSONObject();
            obj.put("ProductCode", productPlanVo.getProductCode());
            obj.put("MonthCount", productPlanVo.getMonthCount());

            // The plan's month count is also recorded on the shared native event object held by
            // MTGlobalDataManager.
            MTGlobalDataManager.getInstance().getNativeEventVo().setNoOfMonths(productPlanVo.getMonthCount());

            obj.put("ProductName", productPlanVo.getProductName());
            obj.put("Quantity", "1");
            obj.put("PlanPrice", productPlanVo.getPlanPrice());
            obj.put("TotalAvailableMonth", productPlanVo.getTotalAvailMonth());
            obj.put("PlanId", productPlanVo.getPlanId());
            obj.put("IsSubscription", productPlanVo.getIsSubscription());
            obj.put("PlanName", productPlanVo.getPlan_Name());
            obj.put("TotalPrice", String.valueOf(Integer.parseInt(productPlanVo.getMonthCount()) * Integer.parseInt(productPlanVo.getPlanPrice())));
            obj.put("CartId", productPlanVo.getCartId());
            if (TextUtils.isEmpty(strPref)) {
                strPref += obj.toString();
            } else {
                strPref = strPref + "," + obj.toString();
            }
            Log.d("CartList", "cartJson" + strPref);
            MTPreferenceUtils.putString(String.format("%1$s_app_store_cart_list_%2$s", Utility.getUserCode(this), MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", this)), strPref, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Off the main thread, clears stale activity rows for the user in the product database and
     * reads three upload flags. Back on the main thread, starts the matching upload service
     * actions.
     */
    class FetchActivityData extends AsyncTask<Void, Void, ArrayList<Boolean>> {

        @Override
        protected ArrayList<Boolean> doInBackground(Void... params) {
            String userCode = Utility.getUserCode(LandingPage.this);
            String dbName = Utility.getProductDatabaseName(LandingPage.this);
            DatabaseController.getInstance(LandingPage.this).getCourseDBManager(dbName, false).checkAndClearUnwantedActivityData(userCode);
            // mHelper is created in initialisation, which onCreate runs before this task can be
            // started.
            ArrayList<Boolean> arrDataUploadStatus = mHelper.getStudentActivityDataUploadStatus(LandingPage.this);
            return arrDataUploadStatus;
        }

        @Override
        protected void onPostExecute(ArrayList<Boolean> userUploadActivityStatus) {
            super.onPostExecute(userUploadActivityStatus);
            // Indexes 0, 1 and 2 hold the activity, test and lecture flags. A list with fewer than
            // three entries starts no upload.
            if (userUploadActivityStatus.size()>2) {
                boolean isActivityUploadStatus = userUploadActivityStatus.get(0).booleanValue();
                boolean testUploadStatus = userUploadActivityStatus.get(1).booleanValue();
                boolean lectureUploadStatus = userUploadActivityStatus.get(2).booleanValue();
                if (isActivityUploadStatus) {
                    MTDataDownlaodService.startActionStudentActivityUpload(LandingPage.this, "", Utility.getProductCode(LandingPage.this), Utility.getUserCode(LandingPage.this));
                }
                if (testUploadStatus) {
                    MTDataDownlaodService.startActionStudentTestUpload(LandingPage.this, "", Utility.getProductCode(LandingPage.this), Utility.getUserCode(LandingPage.this));
                }
                if (lectureUploadStatus) {
                    MTDataDownlaodService.startActionStudentLectureUpload(LandingPage.this, "", Utility.getProductCode(LandingPage.this), Utility.getUserCode(LandingPage.this));
                }
            }
        }
    }

    /**
     * Receives replies for requests sent with this activity as listener and routes them by request
     * tag. Ranking and referral replies go to DoDataSavingTask, so parsing and preference writes
     * happen off the main thread. Other tags, such as the location analytics upload, fall through
     * the switch untouched.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        MTConstants.SERVICETYPES servicetype = response.getRequestTagName();

        switch (servicetype) {
            case USER_GET_OVERALL_RANKING:
                // Each reply carries its JSON text in getMessage, which becomes the task's single
                // parameter.
                new DoDataSavingTask(MTConstants.SERVICETYPES.USER_GET_OVERALL_RANKING).execute(response.getMessage());
                break;
            case USER_GET_REFERALCODE:
                new DoDataSavingTask(MTConstants.SERVICETYPES.USER_GET_REFERALCODE).execute(response.getMessage());
                break;
        }


    }

    /**
     * Errors for these requests are dropped, so the referral dialog falls back to its defaults and
     * its no-data state.
     */
    @Override
    public void requestErrorOccured(IServiceResponse error) {

    }

    /**
     * Builds the referral dialog from preferences and mArrayList. The title carries the stored
     * referral count, the code label shows the stored code, and the list shows unused promo codes,
     * with this activity receiving copy clicks. Share repeats the app share intent, help opens the
     * terms page in a browser, and only the close label dismisses the dialog.
     */
    private void showReferalDialog(){

        final Dialog dialog=new Dialog(this,R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.activity_my_referals);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.referal_dialog_top_container);
        TextView tvTitle=(TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvClose=(TextView) dialog.findViewById(R.id.tvClose);
        TextView tvInfo=(TextView) dialog.findViewById(R.id.tvInfo);
        TextView tvReferalCode=(TextView)dialog.findViewById(R.id.tvReferalCode);
        TextView tvBonusCode=(TextView) dialog.findViewById(R.id.tvBonusCode);
        TextView tvNoData=(TextView) dialog.findViewById(R.id.nodataMessage);

        Button btnShareCode=(Button) dialog.findViewById(R.id.btnShareCode);
        Button btnReferalHelp=(Button) dialog.findViewById(R.id.btnReferalHelp);

        RecyclerView promocodeList=(RecyclerView) dialog.findViewById(R.id.referal_promocode_list);
        Utility.applyRoboTypface(LandingPage.this, tvClose, "x", -1, Typeface.NORMAL, getResources().getDimension(R.dimen.close_button_size));
        Utility.applyOpenSansTypface(LandingPage.this, tvTitle, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(LandingPage.this, tvInfo, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(LandingPage.this, tvReferalCode, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(LandingPage.this, tvBonusCode, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(LandingPage.this, btnShareCode, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(LandingPage.this,btnReferalHelp,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(LandingPage.this, tvNoData, getString(R.string.opensans_regular_2));

        Utility.setSelector(LandingPage.this,btnShareCode,0,R.color.referal_dialog_color,R.color.referal_button_pressed,R.color.transparent_bg,R.color.transparent_bg);
        Utility.setSelectorRoundedCorner(LandingPage.this, btnReferalHelp, 1, R.color.white, R.color.light_grey, R.color.gray, R.color.transparent_bg, 0);

        promocodeList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        promocodeList.setLayoutManager(layoutManager);

        // The count and code come from preferences written by DoDataSavingTask. Before that reply
        // arrives, the defaults "0" and empty are shown.
        tvTitle.setText(String.format(getResources().getString(R.string.referal_title_with_count),MTPreferenceUtils.getString("pref_key_referal_count","0",LandingPage.this)));
        tvReferalCode.setText(MTPreferenceUtils.getString("pref_key_referal_code","",LandingPage.this));

        // An empty promo list shows the no-data message in place of the list.
        if(mArrayList.size()!=0 && mArrayList!=null){
            ReferalPromocodeAdapter mAdapter=new ReferalPromocodeAdapter(LandingPage.this,mArrayList,LandingPage.this);
            promocodeList.setAdapter(mAdapter);
            tvNoData.setVisibility(View.GONE);
            promocodeList.setVisibility(View.VISIBLE);
        }else{
            tvNoData.setVisibility(View.VISIBLE);
            promocodeList.setVisibility(View.GONE);
        }


        /**
         * Here the share option has to set for Referal code button
         */

        btnShareCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name_robomate));
                String sAux = String.format(getResources().getString(R.string.msg_app_share),MTPreferenceUtils.getString("pref_key_referal_code","",LandingPage.this).toUpperCase());
                sAux+=" http://m.onelink.me/db86e4b9";
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(sendIntent, "Share Robomate+"));

            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnReferalHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The help button opens the referral terms page through ACTION_VIEW, which hands
                // it to the default browser.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://learning-site.example/referral-terms-conditions/"));
                startActivity(i);
            }
        });

        dialog.show();
    }





    /**
     * Runs on phones only. Reads today's lectures from the product database, with the date as
     * yyyy-MM-dd in an English locale. With no lectures it shows an auto-advancing banner pager;
     * otherwise it shows a horizontal lecture list tagged "Class".
     */
    private void Mobile_Recycler() {
        if (Utility.IsScreenTypeMobile(LandingPage.this)) {

            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            int i = 0;
            MobileLandingPageAdapter mAdapter = null;
            String dbName = Utility.getProductDatabaseName(LandingPage.this);
            ArrayList<LectureVo> list =DatabaseController.getInstance(LandingPage.this).getCourseDBManager(dbName, false).getDateWiseLectureDetails(mFormat.format(new Date()).toString());
            if (list.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mNoDataContainer.setVisibility(View.VISIBLE);



                // Banner images come from the cached online banner JSON when it has at least one
                // message, and isOnlyImage is then true. Otherwise, or when parsing fails, the
                // built-in image array is used.
                String strOnlineBannerData=MTPreferenceUtils.getString("pref_moible_banner","",this);
                String[] bannerImages=getResources().getStringArray(R.array.mobile_image_slider);
                boolean isOnlyImage=false;
                if(!strOnlineBannerData.isEmpty()){
                    try {
                        JSONObject messageObj=new JSONObject(strOnlineBannerData).getJSONObject("MessageList");
                        JSONArray messageArr=messageObj.getJSONArray("Message");
                        if(messageArr.length()>0){
                            isOnlyImage=true;
                            bannerImages=new String[messageArr.length()];
                            for(int j=0;j<messageArr.length();j++){
                                bannerImages[j]=messageArr.getJSONObject(j).getString("Image");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        if(getResources().getBoolean(R.bool.is_debug_enabled)){
                            e.printStackTrace();
                        }

                    }
                }

                // The adapter receives either the online image list or the built-in array, with
                // isOnlyImage telling it which one it has.
                mViewPagerAdapterBanner = new BannerViewPagerAdapter(this,bannerImages,isOnlyImage);
                mViewPagerBanner = (ViewPager) findViewById(R.id.viewpager_banner);
                mViewPagerBanner.setAdapter(mViewPagerAdapterBanner);
                mViewPagerBanner.setCurrentItem(0);

                mIndicatorBanner = (CirclePageIndicator) findViewById(R.id.indicator_banner);
                // The page indicator uses a 7.5 radius with fixed fill and page colors, and
                // follows the pager's page changes through setViewPager.
                mIndicatorBanner.setRadius(7.5f);
                mIndicatorBanner.setFillColor(Color.parseColor("#576D8C"));
                mIndicatorBanner.setPageColor(Color.parseColor("#DDDDDC"));
                mIndicatorBanner.setViewPager(mViewPagerBanner);

                // The timer first fires after 5 seconds and then every 5 seconds. onDestroy
                // cancels it.
                mBannerTimer = new Timer();
                mBannerTimer.schedule(new UpdateTimeTask(), 5000, 5000);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNoDataContainer.setVisibility(View.GONE);
                if (i == 0) {

                    // i is 0 at this point, so the adapter and a horizontal layout manager are
                    // created before setData fills the list with today's lectures.
                    mAdapter = new MobileLandingPageAdapter(this, this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(mAdapter);
                }
                mAdapter.setData(list, "Class");
            }
        }
    }

    /**
     * TimerTask runs on a background thread, so page changes are posted here. This handler is
     * created as an activity field on the main thread and applies them there.
     */
    public Handler handler_timer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentItem = msg.getData().getInt("item");

            // The target page comes from the Bundle that UpdateTimeTask built under the "item"
            // key.
            mViewPagerBanner.setCurrentItem(currentItem);

        }
    };

    /**
     * Advances one page and wraps to the first. With three pages, page 2 becomes 3, which is not
     * below the count, so 0 is sent.
     */
    class UpdateTimeTask extends TimerTask {
        public void run() {


            Message msg = handler_timer.obtainMessage();

            Bundle b = new Bundle();

            int currentPosition = mViewPagerBanner.getCurrentItem();

            currentPosition++;

            if (currentPosition < mViewPagerAdapterBanner.getCount()) {
                b.putInt("item", currentPosition);
            } else {
                b.putInt("item", 0);
            }

            msg.setData(b);

            handler_timer.sendMessage(msg);

        }
    }



    @Override
    public void onLessonPlanClick(LectureVo data) {

    }

    /**
     * Cancelling the timer stops the banner messages, and the progress dialog is closed so it does
     * not outlive the window.
     */
    @Override
    protected void onDestroy() {
        if (mBannerTimer != null) {
            mBannerTimer.cancel();
            mBannerTimer = null;
        }
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Shows a pending notification once, then refreshes the count-based banner. Since the stored
     * notification data is cleared before parsing, it is consumed even if it cannot be parsed. For
     * online products in count mode, the label and expiry flag are refreshed from the per-user,
     * per-product counts that checkandChangeStartEndProductDate saved.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String notificationData = MTPreferenceUtils.getString("pref_notification_key", "", LandingPage.this);
        if (!notificationData.isEmpty()) {
            // Clearing the key before showing means a later onResume does not show the same
            // notification again.
            MTPreferenceUtils.putString("pref_notification_key", "", LandingPage.this);
            String[] strContent = getNotificationData(notificationData);
            if (strContent != null) {
                NotificationSlideDialog dialog = new NotificationSlideDialog(LandingPage.this, R.style.CustomDialogTheme);
                dialog.setData(strContent);
                dialog.setCancelable(true);
                dialog.show();
            }
        }

        // The stored filter defaults to "D", so products without a saved filter stay in date mode
        // and skip this refresh.
        if (Utility.isProductOnline(this) && !MTPreferenceUtils.getString("validityfilter", "D", LandingPage.this).equalsIgnoreCase("d")) {
            int videoViewCount = MTPreferenceUtils.getInt(String.format("%1$s_%2$s_key_user_video_view_count", Utility.getUserCode(LandingPage.this), Utility.getProductCode(LandingPage.this)), 0, LandingPage.this);
            int testCount = MTPreferenceUtils.getInt(String.format("%1$s_%2$s_key_user_test_count", Utility.getUserCode(LandingPage.this), Utility.getProductCode(LandingPage.this)), 0, LandingPage.this);

            if (videoViewCount <= 0 && testCount <= 0) {
                mIsSubscriptionExpired = true;
                mTvSubscriptionRemaining.setText(getResources().getString(R.string.free_video_test_expired_popup_message));
            } else {
                mIsSubscriptionExpired = false;
                mTvSubscriptionRemaining.setText(String.format(getResources().getString(R.string.free_video_remaining_message), "" + videoViewCount, "" + testCount));
            }
        }

    }

    /**
     * Connecting here pairs with disconnect in onStop. A successful connection triggers
     * onConnected, which handles location capture.
     */
    @Override
    protected void onStart() {
        try {
            // Connect failures, including a client that was never built, are printed and ignored,
            // so the screen works without location.
            mGoogleApiClient.connect();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            // Disconnect failures are printed and ignored, and the superclass onStop still runs.
            mGoogleApiClient.disconnect();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Back does not close the screen directly. It shows a long snackbar whose Yes action finishes
     * this activity and every activity below it in the task that shares its affinity.
     */
    @Override
    public void onBackPressed() {
        Snackbar snackbar = Snackbar
                .make(learning, getResources().getString(R.string.al_exit_app), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishAffinity();

                    }
                });

        snackbar.show();
    }


    /**
     * Handles a subject click from SubjectListAdapter, with the subject's code and display name.
     * Unless the subscription is expired, it saves both for the course-structure screens, sends a
     * Subject_Browsing event, and starts FetchCourseStructureTask after cancelling any earlier
     * one.
     */
    @Override
    public void onClick(String Code, String name) {

        if (mIsSubscriptionExpired) {
            popupSubscriptionExpired();
        } else {
            MTPreferenceUtils.putString("pref_key_course_structure_subject_code", Code, LandingPage.this);
            MTPreferenceUtils.putString("pref_key_course_structure_subject_display_name", name, LandingPage.this);

            HashMap<String, Object> cleverTapObj=new HashMap<>();
            cleverTapObj.put("Action_performed","subject_viewed");
            cleverTapObj.put("Subject Name",name);
            // notification_show is true only on the first selection of this subject for this user
            // and product. The flag defaults to true and is saved as false right after being read.
            boolean isNotificationShown = MTPreferenceUtils.getBoolean(String.format("%1$s_%2$s_%3$s_pref_clevertap_notfn_subject_select", Utility.getUserCode(LandingPage.this), Utility.getProductCode(LandingPage.this), Code), true, LandingPage.this);
            if(isNotificationShown){
                MTPreferenceUtils.putBoolean(String.format("%1$s_%2$s_%3$s_pref_clevertap_notfn_subject_select", Utility.getUserCode(LandingPage.this), Utility.getProductCode(LandingPage.this), Code), false, LandingPage.this);

            }
            cleverTapObj.put("notification_show",isNotificationShown);

            Utility.sendCleverTapEvents(LandingPage.this,cleverTapObj,"Subject_Browsing");

            // The previous task is cancelled first, so two quick subject taps do not both open a
            // screen.
            cancelRunningTask();
            mTask = new FetchCourseStructureTask();
            mTask.execute();

        }
    }

    /**
     * Explains the expiry. In date mode with both stored product dates, it states the end date
     * formatted as dd MMMM yyyy. In date mode without those dates it uses a generic sentence, and
     * in count mode it shows the free-allowance message. Its subscribe button routes to course
     * selection or the store, using the same double-tap guard as the store tile.
     */
    private void popupSubscriptionExpired() {
        final Dialog dialog = new Dialog(LandingPage.this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.popup_subscription_expired);

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        LinearLayout mainContainer = (LinearLayout) dialog.findViewById(R.id.subs_expired_pop_container);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
        TextView tvHeading1 = (TextView) dialog.findViewById(R.id.heading1);
        TextView tvHeading2 = (TextView) dialog.findViewById(R.id.heading2);
        TextView tvHeading3 = (TextView) dialog.findViewById(R.id.heading3);
        // The third heading is hidden up front and is not made visible in any branch below.
        tvHeading3.setVisibility(View.GONE);
        Button btnSubscribe = (Button) dialog.findViewById(R.id.btn_popup_subscribe);

        mainContainer.setBackground(Utility.getRectangleBorder(Color.WHITE, new float[]{4, 4, 4, 4, 4, 4, 4, 4}, 2, 0));

        Utility.applyRoboTypface(LandingPage.this, tvClose, "x", Color.BLACK, Typeface.NORMAL, getResources().getDimension(R.dimen.close_button_size));
        Utility.applyOpenSansTypface(LandingPage.this, tvTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(LandingPage.this, tvHeading1, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(LandingPage.this, tvHeading2, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(LandingPage.this, tvHeading3, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(LandingPage.this, btnSubscribe, getString(R.string.opensans_regular_2));
        Utility.setSelector(LandingPage.this, btnSubscribe, 0, R.color.referal_dialog_color, R.color.referal_button_pressed, R.color.transparent_bg, R.color.transparent_bg);

        if (MTPreferenceUtils.getString("validityfilter", "D", this).equalsIgnoreCase("D")) {
            SimpleDateFormat formateYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // The dates come from productstartdate and productenddate in yyyy-MM-dd form, written
            // by checkandChangeStartEndProductDate. A parse failure leaves the first heading at
            // its layout text.
            if (!TextUtils.isEmpty(MTPreferenceUtils.getString("productstartdate", "", LandingPage.this)) && !TextUtils.isEmpty(MTPreferenceUtils.getString("productenddate", "", LandingPage.this))) {
                SimpleDateFormat formateDDMMMMYYYY = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
                try {
                    Date startDate = formateYYYYMMDD.parse(MTPreferenceUtils.getString("productstartdate", "", LandingPage.this));
                    Date endDate = formateYYYYMMDD.parse(MTPreferenceUtils.getString("productenddate", "", LandingPage.this));
                    tvHeading1.setText("Your current subscription has expired on " + formateDDMMMMYYYY.format(endDate) + ".");
                    tvHeading3.setText("Subscribed on: " + formateDDMMMMYYYY.format(startDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                tvHeading1.setText("Your current subscription has expired.");
                tvHeading3.setVisibility(View.GONE);
            }
        } else {
            tvHeading1.setText(getResources().getString(R.string.free_video_test_expired_popup_message));
            tvHeading3.setVisibility(View.GONE);
        }

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected product the button opens course selection. The popup is
                // dismissed after either action.
                if (Utility.getProductCode(LandingPage.this).isEmpty()) {
                    showCourseScreen();
                } else {
                    if (!mIsStoreClicked) {
                        mIsStoreClicked = true;
                        checkAndOpenStorePage();
                    }
                }
                dialog.dismiss();
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    // Cancel running task(s)
    private void cancelRunningTask() {
        // cancel(false) lets a running doInBackground finish but stops onPostExecute from running,
        // so the old subject's screen does not open. The progress dialog that task showed is
        // closed here because its own onPostExecute will not close it.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(false);
            dismissDialog();
        }
        mTask = null;
    }

    /**
     * Loads the chapter list for the saved subject code into the UserController singleton and
     * clears the saved module selection in the background. It then opens the course-structure
     * screen with SUBJECT_CLICK_REQUSTCODE, so onActivityResult refreshes the subject list on
     * return.
     */
    private class FetchCourseStructureTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog shown here is closed in onPostExecute, or by cancelRunningTask
            // if the task is cancelled first.
            showProgressDialog(LandingPage.this.getResources().getString(R.string.al_please_wait));
        }

        @Override
        protected Void doInBackground(Void... params) {
            Context context = LandingPage.this;
            // Get all chapter list for subject from database
            String subjectCode = MTPreferenceUtils.getString("pref_key_course_structure_subject_code", "", context);
            String dbName = Utility.getProductDatabaseName(context);
            DatabaseController dbInstance = DatabaseController.getInstance(context);
            UserController.getInstance(context).setChapterList(dbInstance.getCourseDBManager(dbName, false).getChapterList(MTPreferenceUtils.getString("pref_uservo_usercode", "", context), subjectCode));
            // Reset selected module
            MTPreferenceUtils.putString("pref_key_selected_module_code", "", context);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissDialog();

            // Phones open CourseStructureFragmentContainer and tablets open
            // RoboCurriculumActivity, both for a result.
            if (Utility.IsScreenTypeMobile(LandingPage.this)) {
                Intent i = new Intent(LandingPage.this, CourseStructureFragmentContainer.class);
                startActivityForResult(i,SUBJECT_CLICK_REQUSTCODE);
            } else {
                Intent i = new Intent(LandingPage.this, RoboCurriculumActivity.class);
               startActivityForResult(i,SUBJECT_CLICK_REQUSTCODE);
            }
        }
    }

    /**
     * Inflates the phone or tablet dialog layout and sets the message, replacing any dialog still
     * showing. The new dialog has no title and a transparent background, and the user cannot
     * cancel it, so each path that opens it must end in dismissDialog.
     */
    private void showProgressDialog(String message) {
        LayoutInflater factory = LayoutInflater.from(this);
        View rootView;
        if (Utility.IsScreenTypeMobile(LandingPage.this))
            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        else
            rootView = factory.inflate(R.layout.dialogfragment, null, false);

        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(LandingPage.this, tv, getString(R.string.opensans_regular_2));
        tv.setText(message);
        // Any dialog still showing is dismissed first, so only one progress dialog is on screen
        // and the field refers to the current one.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setCancelable(false);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * Posts to the main thread, so callers on callback threads can use it. It dismisses a showing
     * dialog and then clears the field unconditionally, so a second call does nothing.
     */
    public void dismissDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
        });
    }

    /**
     * Copies the tapped promo code to the clipboard as plain text labelled promoCode and confirms
     * with a toast.
     */
    @Override
    public void onPromoCodeClick(String promoCode) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("promoCode", promoCode);
        clipboard.setPrimaryClip(clip);
        Utility.showToast(this,getResources().getString(R.string.text_copied),Toast.LENGTH_LONG,Gravity.CENTER);
    }

    /**
     * Any return from the course-structure screens reloads the subjects in the background,
     * whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SUBJECT_CLICK_REQUSTCODE) {
            new AsyncTask<Void, Void, ArrayList<SubjectVo>>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected ArrayList<SubjectVo> doInBackground(Void... params) {
                    String dbName = Utility.getProductDatabaseName(LandingPage.this);
                    String subjectList = MTPreferenceUtils.getString("pref_uservo_productvo_subjectList", "", LandingPage.this);

                    return DatabaseController.getInstance(LandingPage.this).getCourseDBManager(dbName, false).getSubjectList(subjectList, Utility.getUserCode(LandingPage.this), true);
                }

                @Override
                protected void onPostExecute(ArrayList<SubjectVo> subjects) {
                    // mSubjectdapter is null when the first load returned no subjects, so the
                    // adapter is created here on the first return; otherwise the new data is
                    // swapped into the existing adapter.
                    if (mSubjectdapter == null) {
                        mSubjectdapter = new SubjectListAdapter(LandingPage.this, subjects, LandingPage.this);
                        mSubjectRecyclerView.setAdapter(mSubjectdapter);
                    } else {
                        mSubjectdapter.setData(subjects);
                        mSubjectdapter.notifyDataSetChanged();
                    }


                }
            }.execute();

        }
    }

    /**
     * Stores or parses a service reply off the main thread according to the tag given at
     * construction, then updates preferences or mArrayList on the main thread.
     */
    public class DoDataSavingTask extends AsyncTask<String, Void, Object> {
        MTConstants.SERVICETYPES mServiecType;

        public DoDataSavingTask(MTConstants.SERVICETYPES servicetypes) {
            mServiecType = servicetypes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... params) {
            switch (mServiecType) {
                case USER_GET_OVERALL_RANKING:
                    // Ranking data is cached raw. onPostExecute then records today's date in
                    // dd-MM-yyyy form.
                    MTPreferenceUtils.putString("pref_key_test_rating_data", params[0], LandingPage.this);
                    break;
                case USER_GET_REFERALCODE:
                    HashMap<String,String> promoCodeMap;
                    ArrayList<HashMap<String,String>> promoCodeList = new ArrayList<>();
                    try{
                        JSONObject obj=new JSONObject(params[0]);

                        // referred and refcode are required. If either is missing, the
                        // JSONException skips the promo codes and an empty list is returned.
                        MTPreferenceUtils.putString("pref_key_referal_count",obj.getString("referred"),LandingPage.this);
                        MTPreferenceUtils.putString("pref_key_referal_code",obj.getString("refcode"),LandingPage.this);
                        if(obj instanceof JSONObject){
                            if(obj.has("promocodes")){
                                JSONArray  objArr = obj.getJSONArray("promocodes");

                                for(int i=0;i<objArr.length();i++){
                                    JSONObject objPromoCode = objArr.getJSONObject(i);
                                    // Only codes whose isUsed is "N", in any case, are kept. Each
                                    // map holds promocode, validitydate and isused.
                                    if(objPromoCode.getString("isUsed").equalsIgnoreCase("N")) {
                                        promoCodeMap = new HashMap<>();
                                        promoCodeMap.put("promocode",objPromoCode.getString("promoCode"));
                                        // A validTill in yyyy-MM-dd'T'HH:mm:ss form becomes
                                        // "Validity " plus dd MMMM yyyy. A value that fails to
                                        // parse leaves validitydate out of the map, and an empty
                                        // value stores an empty string.
                                        if(!TextUtils.isEmpty(objPromoCode.getString("validTill"))){
                                            SimpleDateFormat formateYYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                                            try {
                                                Date date = formateYYYYMMDDHHMMSS.parse(objPromoCode.getString("validTill"));
                                                SimpleDateFormat formateDDMMMMYYYY = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
                                                promoCodeMap.put("validitydate","Validity "+formateDDMMMMYYYY.format(date));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }else{
                                            promoCodeMap.put("validitydate","");
                                        }
                                        promoCodeMap.put("isused",objPromoCode.getString("isUsed"));
                                        promoCodeList.add(promoCodeMap);}

                                }

                            }

                        }
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }
                    return promoCodeList;
            }
            // The ranking tag, and any tag not listed above, returns null, which onPostExecute
            // does not read.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (mServiecType) {
                case USER_GET_OVERALL_RANKING:
                    // This date uses the default locale, unlike the English-locale formats used
                    // elsewhere in the class.
                    MTPreferenceUtils.putString("pref_key_check_date_for_service_call", new SimpleDateFormat("dd-MM-yyyy").format(new Date()), LandingPage.this);
                    break;
                case USER_GET_REFERALCODE:
                    // doInBackground returns the promo list for this tag, so the cast matches. The
                    // results are appended to any entries already present rather than replacing
                    // them.
                    mArrayList.addAll((ArrayList<HashMap<String,String>>) result);
                    break;
            }

        }
    }
}

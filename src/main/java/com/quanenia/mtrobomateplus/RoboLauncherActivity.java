/*
 * Signs a user in from the app's launch screen, with a splash animation on first run followed by
 * either an automatic sign-in with stored credentials or a login form. Online login runs as a
 * chain of asynchronous service calls: device registration when no device code is stored, then
 * authentication, user info, batch details and product details. Each reply reaches
 * requestCompleted, is parsed and stored by DoDataSavingTask, and that task's onPostExecute sends
 * the next request. Offline and automatic sign-in instead match the typed or stored credentials
 * against the local student database in performTaskAfterLogin. A successful sign-in opens the
 * course list when no product code is set; otherwise LandingPage opens directly when the course
 * database already holds content, or after a server download or a local decrypt by DoTask. The
 * steps share state through preferences written with MTPreferenceUtils and one progress dialog
 * held in mDialog.
 */
package com.quanenia.mtrobomateplus;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quanenia.listners.OnAlertOkListner;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtdatamodellib.valueobjects.DeviceInfoVo;
import com.quanenia.mtdatamodellib.valueobjects.USerBatchVo;
import com.quanenia.mtdatamodellib.valueobjects.UserProductVo;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtrobomateplus.intentservices.MTDataDownlaodService;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceInterFaceAdapter;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.ResDeviceRegistration;
import com.quanenia.mtservicelib.responses.ResGetCourseDBPath;
import com.quanenia.mtservicelib.responses.ResUserAuthentication;
import com.quanenia.lorritra.DataBaseCopy;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the login, register and forgot-password views, and as the
 * listener passed to every service request it starts. All replies and errors therefore come back
 * to requestCompleted and requestErrorOccured, where the request tag identifies which step
 * finished.
 */
public class RoboLauncherActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener, OnAlertOkListner {

    ImageView mIvRoboLauncherIcon;
    TextView mTvCenterText;
    TextView mForgetpassword, mTvPoweredBy;
    EditText mEdtUserName, mEdtPassword;
    Button mBtnLogin, mBtnRegister;
    ImageView mRobomateLogo;
    TextView mTvVersionName;

    LinearLayout mLoginScreenContainer;
    RelativeLayout mContainer;
    /**
     * Progress dialog shared by every step of the login chain. showProgressDialog assigns a new
     * one, and dismissDialog closes it and sets the field back to null on the UI thread.
     */
    private Dialog mDialog;
    /**
     * Parses service reply strings and stores them. DoDataSavingTask uses it from a background
     * thread, and it is created in initialisation, which runs before any request can be sent.
     */
    Robohelper mLandingPageHelper;
    Button mSignUp;
    LinearLayout mLauncerContainer;
    /**
     * Stays null when CleverTapAPI.getInstance throws one of the two exceptions caught in
     * applysettings. It is used to push the messaging registration id and the user profile.
     */
    CleverTapAPI mCleverTap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When the launcher icon is tapped while the app's task already exists, Android can start
        // this activity again with FLAG_ACTIVITY_BROUGHT_TO_FRONT, ACTION_MAIN and
        // CATEGORY_LAUNCHER set. Finishing this extra instance lets the existing task resume where
        // the user left it instead of showing the launch screen again.
        if (((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && (intent.getAction() != null) && intent.getAction().equals(Intent.ACTION_MAIN)) {
            finish();
        } else {
            // The default uncaught exception handler is replaced only when the
            // is_exception_handler_enabled resource is true, and from then on it applies to every
            // thread in the process.
            if (getResources().getBoolean(R.bool.is_exception_handler_enabled))
                Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));

            // The mobile and tablet layouts must both contain every view id looked up in
            // initialisation and showLoginForm, because the later setup code dereferences those
            // views directly.
            if (Utility.IsScreenTypeMobile(this)) {
                setContentView(R.layout.activity_robo_launcher_mobile);
                getWindow().setBackgroundDrawableResource(R.drawable.splash_mob);
            } else {
                setContentView(R.layout.activity_robo_launcher);
                getWindow().setBackgroundDrawableResource(R.drawable.splash_tab);
            }

            // An "isExit" extra set to true closes the activity before any view is initialised.
            // The return keeps the setup calls below from running on a finishing activity.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("isExit")) {
                boolean isExit = getIntent().getBooleanExtra("isExit", false);
                if (isExit) {
                    finish();
                    return;
                }
            }


            // The order matters. applysettings fixes orientation and starts analytics first, and
            // initialisation fills the view fields that setColor, setListners, ApplyOpenSansFont
            // and AddSelectors use. applyAnimation comes last because it may start showLoginForm
            // or an automatic sign-in, and both read those views.
            applysettings();
            initialisation();
            setColor();
            setListners();
            ApplyOpenSansFont();
            AddSelectors();
            applyAnimation();


        }

    }

    /**
     * Gives the login and register buttons state-dependent backgrounds with rounded corners, built
     * by Utility from the listed colour resources.
     */
    private void AddSelectors() {

        Utility.setSelectorRoundedCorner(this, mBtnLogin, 0, R.color.login_primary, R.color.login_focused, R.color.login_primary, R.color.login_focused, 10);
        Utility.setSelectorRoundedCorner(this, mBtnRegister, 0, R.color.CreateNewAccount_button_color, R.color.CreateNewAccount_button_color_pressed, R.color.transparent_bg, R.color.transparent_bg, 10);
    }

    /**
     * Starts AppsFlyer tracking with the messaging sender id and key from resources, then fixes
     * the orientation by screen type. It also stores today's date, colours the status bar and
     * finally obtains the CleverTap instance.
     */
    private void applysettings() {

        AppsFlyerLib.getInstance().setGCMProjectNumber(this, getResources().getString(R.string.google_sender_id));
        AppsFlyerLib.getInstance().startTracking(getApplication(), getResources().getString(R.string.apps_flyer_key));

        if (Utility.IsScreenTypeMobile(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Today's date is written in yyyy-MM-dd form (four-digit year, two-digit month and day)
        // under pref_calender_selected_date on every launch, so any date stored there earlier is
        // reset to today.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        MTPreferenceUtils.putString("pref_calender_selected_date", strDate, RoboLauncherActivity.this);
        // setStatusBarColor exists only from API 21. It takes effect only when the
        // translucent-status flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which
        // is why both flags are changed first.
        if (Build.VERSION.SDK_INT >= 21) {

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.splash_statusbar));

        }



        // Both CleverTap exceptions are caught without further action, and in that case mCleverTap
        // is left null.
        try {
            mCleverTap = CleverTapAPI.getInstance(getApplicationContext());
        } catch (CleverTapMetaDataNotFoundException cleverTapMetaDataNotFoundException) {
        } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
        }

    }

    /**
     * Looks up the views used by the rest of the activity. mSignUp and mBtnRegister are both found
     * by R.id.btnregister, so they refer to the same button, and onClick compares clicks against
     * mBtnRegister.
     */
    private void initialisation() {

        mLandingPageHelper = new Robohelper();
        mIvRoboLauncherIcon = (ImageView) findViewById(R.id.imgrobomate);
        mEdtUserName = (EditText) findViewById(R.id.username);
        mEdtPassword = (EditText) findViewById(R.id.password);
        mBtnLogin = (Button) findViewById(R.id.btnlogin);
        mBtnRegister = (Button) findViewById(R.id.btnregister);
        mTvCenterText = (TextView) findViewById(R.id.centertv);
        mLoginScreenContainer = (LinearLayout) findViewById(R.id.login_screen_container);

        mTvPoweredBy = (TextView) findViewById(R.id.txtPoweredBy);
        mContainer = (RelativeLayout) findViewById(R.id.mainContainer);
        mRobomateLogo = (ImageView) findViewById(R.id.imgrobomatelogo);

        mForgetpassword = (TextView) findViewById(R.id.forgetPassword);

        // Wrapping the resource text in u tags and passing it through Html.fromHtml gives the
        // label an underline.
        mForgetpassword.setText(Html.fromHtml("<u>" + getResources().getString(R.string.forget_password_text) + "</u>"));
        mTvVersionName = (TextView) findViewById(R.id.version_name);
        mTvVersionName.setText("Version: " + Utility.getAppVersion(this));

        //add ROBOTO font for textViews
        Utility.applyRoboTypface(this, mTvPoweredBy, "P", -1, 0, -1f);
        Utility.applyRoboTypface(this, mTvPoweredBy, "P", -1, 0, -1f);

        mSignUp = (Button) findViewById(R.id.btnregister);
        mLauncerContainer = (LinearLayout) findViewById(R.id.launcher_container);
        // With is_debug_enabled set, both fields start with the same fixed value. showLoginForm
        // later overwrites both with the stored name and password, which are empty strings when
        // nothing is stored.
        if (getResources().getBoolean(R.bool.is_debug_enabled)) {
            mEdtPassword.setText("SPI00000000000000");
            mEdtUserName.setText("SPI00000000000000");
        }
    }

    /**
     * Applies OpenSans typefaces named by string resources: the regular face for the inputs and
     * informational text, the bold face for the buttons and the version label.
     */
    private void ApplyOpenSansFont() {

        Utility.applyOpenSansTypface(this, mEdtUserName, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mEdtPassword, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mBtnRegister, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mBtnLogin, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTvCenterText, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mForgetpassword, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvVersionName, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mSignUp, getString(R.string.opensans_bold_3));

    }

    /**
     * SRC_ATOP paints white over the opaque pixels of each field's background drawable, keeping
     * its shape and transparency but replacing its colour.
     */
    private void setColor() {
        mEdtUserName.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mEdtPassword.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Chooses what follows the launch. The first run plays the splash animation and then shows the
     * login form. Later runs show the form after a logout or when stored credentials are missing,
     * and otherwise sign in automatically with the stored credentials.
     */
    private void applyAnimation() {

        boolean isSplashScreenShown = MTPreferenceUtils.getBoolean("pref_key_splashscreen", false, RoboLauncherActivity.this);

        // Defaults to true, so a fresh install with no stored value counts as logged out and gets
        // the login form.
        final boolean isLogout = MTPreferenceUtils.getBoolean("pref_key_user_logout", true, RoboLauncherActivity.this);

        // Internal users are signed in with the code stored under pref_key_user_spicode (written
        // by fillUserInformationInPreference), and other users with the name stored at
        // authentication. requestCompleted sets this flag when the authenticated name starts with
        // "spi".
        boolean isUserTypeMT = MTPreferenceUtils.getBoolean("pref_key_user_type_internal", false, RoboLauncherActivity.this);
        String userName;
        if (isUserTypeMT)
            userName = MTPreferenceUtils.getString("pref_key_user_spicode", "", RoboLauncherActivity.this);
        else
            userName = MTPreferenceUtils.getString("pref_key_user_name", "", RoboLauncherActivity.this);

        String password = MTPreferenceUtils.getString("pref_key_user_password", "", RoboLauncherActivity.this);


        // For example, with the splash already shown, logout false, name "u" and password "p"
        // stored, the user is signed in automatically. The same case with an empty password shows
        // the login form. With logout true, the login form appears whatever is stored.
        if (isSplashScreenShown) {
            mIvRoboLauncherIcon.setVisibility(View.GONE);
            mRobomateLogo.setImageResource(R.drawable.robomate_log_no_outline);

            if (isLogout)//If someone has already Logged out from the application and for new login
            {
                mRobomateLogo.setVisibility(View.VISIBLE);
                showLoginForm();

            } else if (!userName.isEmpty() && !password.isEmpty()) {
                //If someone is directly try to open the application without logout from the application and directly says trying to open from pref shared
                performTaskAfterLogin(userName, password, true);
            } else {
                mRobomateLogo.setVisibility(View.VISIBLE);
                showLoginForm();
            }
        } else {
            // On the first run the icon fades in and out while the logo fades in. The splash flag
            // is saved and the form shown only when the whole set ends, so leaving the app
            // mid-animation replays it on the next launch.
            mRobomateLogo.setVisibility(View.VISIBLE);
            // Passing true makes both child animations share the set's interpolator.
            AnimationSet as = new AnimationSet(Boolean.TRUE);
            as.setFillAfter(true);

            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

            // Load fade out and set a start offset so that fade out starts after fade in is complete
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            // The fade-out is offset by 4000 ms, so the icon starts fading no earlier than 4000 ms
            // after the set starts. The set's end, which shows the login form, waits for the
            // fade-out to finish.
            fadeOutAnimation.setStartOffset(4000);

            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (isLogout) {
                        if (getResources().getBoolean(R.bool.is_splash_screen_audio_enable)) {

                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Saving the flag here means later launches take the isSplashScreenShown
                    // branch and skip the animation.
                    MTPreferenceUtils.putBoolean("pref_key_splashscreen", true, RoboLauncherActivity.this);
                    showLoginForm();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            as.setFillAfter(true);
            as.addAnimation(fadeInAnimation);
            as.addAnimation(fadeOutAnimation);
            mIvRoboLauncherIcon.startAnimation(as);

            // The logo fade-in runs on its own view at the same time as the icon set, and
            // setFillAfter keeps the logo at its final opacity.
            Animation fadeInMDEducareAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            fadeInMDEducareAnimation.setFillAfter(true);
            mRobomateLogo.startAnimation(fadeInMDEducareAnimation);
        }
    }

    /**
     * Signs in without the server by matching the name and password against the local student
     * database. On a background thread it copies the user and product details into preferences.
     * onPostExecute then routes to a course list request, the landing page, a course database
     * download or DoTask.
     */
    private void performTaskAfterLogin(final String userName, final String password, final boolean isAutoLogin) {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getResources().getString(R.string.please_wait));
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean isReturn = true;
                // A null UserVo means no local user matches this name and password. The task then
                // returns false, which brings back the login form.
                UserVo vo = DatabaseController.getInstance(RoboLauncherActivity.this).getStudentDBManager(getResources().getString(R.string.student_db_name)).getUserDetails(userName, password);
                if (vo != null) {
                    fillUserInformationInPreference(vo);
                    ArrayList<UserProductVo> productList = vo.getUserProductDetails();
                    if (productList != null && productList.size() > 0) {
                        boolean isProductFound = false;
                        // Picks the user's product whose code equals the current product code,
                        // ignoring case. For example, with products "P1" and "p2" and a current
                        // code "P2", the second product's details are stored and the loop stops.
                        String productCode = Utility.getProductCode(RoboLauncherActivity.this);
                        for (UserProductVo tempProductVo : productList) {
                            if (tempProductVo.getProductCode().equalsIgnoreCase(productCode)) {
                                isProductFound = true;
                                fillUserProductInformationInPreference(tempProductVo);
                                break;
                            }
                        }
                        // No product matched. With a non-empty current code, defaults are written
                        // for it: course code and course name set to the product's code and name,
                        // online, premium subscription type, monthly subscription, and a database
                        // name made from student_course_db and the code. With an empty code, the
                        // first product is stored instead.
                        if (!isProductFound) {
                            if (!Utility.getProductCode(RoboLauncherActivity.this).isEmpty()) {

                                MTPreferenceUtils.putString("pref_uservo_productvo_coursecode", Utility.getProductCode(RoboLauncherActivity.this), RoboLauncherActivity.this);
                                MTPreferenceUtils.putString("pref_uservo_productvo_coursename", Utility.getProductName(RoboLauncherActivity.this), RoboLauncherActivity.this);
                                MTPreferenceUtils.putBoolean("pref_uservo_productvo_isonline", true, RoboLauncherActivity.this);
                                MTPreferenceUtils.putString("pref_uservo_productvo_subscriptiontype", MTConstants.SubScriptionType.PRIMIUM.toString(), RoboLauncherActivity.this);
                                MTPreferenceUtils.putBoolean("pref_productvo_monthly_subscription", true, RoboLauncherActivity.this);
                                MTPreferenceUtils.putString("pref_uservo_productvo_dbname", String.format(getResources().getString(R.string.student_course_db), Utility.getProductCode(RoboLauncherActivity.this)), RoboLauncherActivity.this);

                            } else {
                                fillUserProductInformationInPreference(productList.get(0));
                            }
                        }
                    } else {
                        // The user has no products at all. The same defaults as above are written
                        // when a product code is set.
                        if (!Utility.getProductCode(RoboLauncherActivity.this).isEmpty()) {
                            MTPreferenceUtils.putString("pref_uservo_productvo_coursecode", Utility.getProductCode(RoboLauncherActivity.this), RoboLauncherActivity.this);
                            MTPreferenceUtils.putString("pref_uservo_productvo_coursename", Utility.getProductName(RoboLauncherActivity.this), RoboLauncherActivity.this);
                            MTPreferenceUtils.putBoolean("pref_uservo_productvo_isonline", true, RoboLauncherActivity.this);
                            MTPreferenceUtils.putString("pref_uservo_productvo_subscriptiontype", MTConstants.SubScriptionType.PRIMIUM.toString(), RoboLauncherActivity.this);
                            MTPreferenceUtils.putBoolean("pref_productvo_monthly_subscription", true, RoboLauncherActivity.this);
                            MTPreferenceUtils.putString("pref_uservo_productvo_dbname", String.format(getResources().getString(R.string.student_course_db), Utility.getProductCode(RoboLauncherActivity.this)), RoboLauncherActivity.this);
                        }
                        // This branch does not call fillUserProductInformationInPreference, so it
                        // builds and stores the external storage path list itself.
                        try {
                            createExternalStorageFilePath();
                            Utility.setExternalStoragePath(getExternalStoragePath(), RoboLauncherActivity.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    isReturn = false;
                }
                return isReturn;
            }

            @Override
            protected void onPostExecute(Boolean result) {

                // An empty product code means no course is chosen, so the course list is fetched
                // when a network is available and a no-internet toast is shown otherwise. With a
                // product code, a course database that already holds content leads straight to
                // LandingPage.
                if (result) {
                    if (Utility.getProductCode(RoboLauncherActivity.this).isEmpty()) {
                        if (Utility.isNetworkConnectionAvailable(RoboLauncherActivity.this)) {
                            ServiceAdapterFactory.getInstance().getServiceAdapter(RoboLauncherActivity.this).getCourseList("", MTConstants.SERVICETYPES.USER_COURSE_LIST, RoboLauncherActivity.this);
                        } else {
                            dismissDialog();
                            Utility.showToast(RoboLauncherActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    } else {
                        // When isContentStructureAvailable reports content for this product in the
                        // product's course database, no download or decryption is needed.
                        if (DatabaseController.getInstance(RoboLauncherActivity.this).getCourseDBManager(Utility.getProductDatabaseName(RoboLauncherActivity.this), true).isContentStructureAvailable(Utility.getProductCode(RoboLauncherActivity.this))) {
                            try {
                                dismissDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clearing the logout flag makes the next launch sign in automatically
                            // through applyAnimation.
                            MTPreferenceUtils.putBoolean("pref_key_user_logout", false, RoboLauncherActivity.this);
                            Intent i = new Intent(RoboLauncherActivity.this, LandingPage.class);
                            startActivityForResult(i, 1001);
                            RoboLauncherActivity.this.finish();
                        } else if (Utility.isProductOnline(RoboLauncherActivity.this)) {
                            // Online products get their course database from the server; the reply
                            // to this path request is handled under USER_DOWNLOAD_COURSE_DB in
                            // requestCompleted, which downloads and installs it. Offline products
                            // go through DoTask instead, which decrypts a locally stored copy.
                            ServiceContoller.getInstance(RoboLauncherActivity.this).getServiceFactory().getCouseDatabasePath(Utility.getProductCode(RoboLauncherActivity.this), MTConstants.SERVICETYPES.USER_DOWNLOAD_COURSE_DB, RoboLauncherActivity.this);
                        } else {
                            //For Copy Downloaded db and make entry in Pref shared
                            //Asynch Task for update Pref Shared After copying Downloaded DB
                            new DoTask().execute();
                        }
                    }
                } else {
                    // A failed local match hides the progress dialog and shows the no-internet
                    // toast only when offline. It then returns to the login form.
                    dismissDialog();
                    if (!Utility.isNetworkConnectionAvailable(RoboLauncherActivity.this))
                        Utility.showToast(RoboLauncherActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                    showLoginForm();
                }
            }
        }.execute();
    }

    /**
     * Copies the user's profile into preferences. Contact 1, pincode and country are written only
     * when non-empty, so a blank value keeps the previously stored one, while the other fields are
     * always overwritten. Both callers run it on a background thread.
     */
    private void fillUserInformationInPreference(UserVo vo) {
        MTPreferenceUtils.putString("pref_uservo_usercode", vo.getUserCode(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString("pref_key_user_spicode", vo.getStudentCode(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString("pref_uservo_firstname", vo.getFName(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString("pref_uservo_lastname", vo.getLName(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString("pref_uservo_doa", vo.getDateOfAdmission(), RoboLauncherActivity.this);
        if (!TextUtils.isEmpty(vo.getContactNo1())) {
            MTPreferenceUtils.putString("pref_uservo_contact1", vo.getContactNo1(), RoboLauncherActivity.this);
        }
        MTPreferenceUtils.putString("pref_uservo_contact2", vo.getContactNo2(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString("pref_uservo_emailid", vo.getEmailId(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString("pref_uservo_address", vo.getAddress(), RoboLauncherActivity.this);
        if (!TextUtils.isEmpty(vo.getPincode())) {
            MTPreferenceUtils.putString("pref_uservo_pincode", vo.getPincode(), RoboLauncherActivity.this);
        }
        if (!TextUtils.isEmpty(vo.getCountryName())) {
            MTPreferenceUtils.putString("pref_uservo_country", vo.getCountryName(), RoboLauncherActivity.this);
        }
    }

    /**
     * Stores the chosen product's validity dates, course, subscription and batch details. It then
     * sets up the external storage path list and records the course database name derived from the
     * product code.
     */
    private void fillUserProductInformationInPreference(UserProductVo productVo) {
        MTPreferenceUtils.putString("pref_uservo_productvo_validitystartdate", productVo.getValidityStartDate(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString("pref_uservo_productvo_validityenddate", productVo.getValidityEndDate(), RoboLauncherActivity.this);
        // The product code and name keys are prefixed with the user code, for example
        // "U7_pref_uservo_productvo_productcode" for user code "U7", so each user keeps a separate
        // product. Both callers store the user's details before calling this.
        MTPreferenceUtils.putString(String.format("%1$s_pref_uservo_productvo_productcode", Utility.getUserCode(RoboLauncherActivity.this)), productVo.getProductCode(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString(String.format("%1$s_pref_uservo_productvo_productname", Utility.getUserCode(RoboLauncherActivity.this)), productVo.getProductName(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString("pref_uservo_productvo_coursecode", productVo.getCourseCode(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString("pref_uservo_productvo_coursename", productVo.getCourseName(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString("pref_uservo_productvo_coursedisplayname", productVo.getCourseDisplayName(), RoboLauncherActivity.this);
        MTPreferenceUtils.putBoolean("pref_uservo_productvo_isonline", productVo.IsOnline(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString("pref_uservo_productvo_subscriptiontype", productVo.getSubscriptionType(), RoboLauncherActivity.this);
        MTPreferenceUtils.putString("pref_uservo_productvo_subjectList", productVo.getSubjectList(), RoboLauncherActivity.this);
        MTPreferenceUtils.putBoolean("pref_productvo_monthly_subscription", productVo.ismIsMonthlySubscription(), RoboLauncherActivity.this);

        // All batch names are joined with commas: batches "A" and "B" give "A,B,", which becomes
        // "A,B" once the last character is cut. Only the first batch supplies the batch code,
        // centre code and centre name.
        if (productVo.getuserBatchDetails() != null && productVo.getuserBatchDetails().size() >= 1) {
            String batchName = "";
            for (USerBatchVo batchVO : productVo.getuserBatchDetails()) {
                batchName += batchVO.getUserBatchName() + ",";
            }

            if (batchName.length() > 0)
                batchName = batchName.substring(0, batchName.length() - 1);
            MTPreferenceUtils.putString("pref_uservo_productvo_batchname", batchName, RoboLauncherActivity.this);
            MTPreferenceUtils.putString("pref_uservo_productvo_batchcode", productVo.getuserBatchDetails().get(0).getUserBatchCode(), RoboLauncherActivity.this);
            MTPreferenceUtils.putString("pref_uservo_productvo_centercode", productVo.getuserBatchDetails().get(0).getCenterCode(), RoboLauncherActivity.this);
            MTPreferenceUtils.putString("pref_uservo_productvo_centername", productVo.getuserBatchDetails().get(0).getCenterName(), RoboLauncherActivity.this);


        } else {
            // With no batches, the names are cleared and the batch and centre codes are set to
            // "0".
            MTPreferenceUtils.putString("pref_uservo_productvo_batchname", "", RoboLauncherActivity.this);
            MTPreferenceUtils.putString("pref_uservo_productvo_batchcode", "0", RoboLauncherActivity.this);
            MTPreferenceUtils.putString("pref_uservo_productvo_centercode", "0", RoboLauncherActivity.this);
            MTPreferenceUtils.putString("pref_uservo_productvo_centername", "", RoboLauncherActivity.this);
        }

        // An IOException while creating or reading the storage path file is only printed, so the
        // remaining preferences are still written.
        try {
            createExternalStorageFilePath();
            Utility.setExternalStoragePath(getExternalStoragePath(), RoboLauncherActivity.this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The course database name is the student_course_db format string filled with the product
        // code.
        MTPreferenceUtils.putString("pref_uservo_productvo_dbname", String.format(getResources().getString(R.string.student_course_db), productVo.getProductCode()), RoboLauncherActivity.this);
    }

    @Override
    public void onOKButtonClick(Object obj) {

    }

    /**
     * Fades in the login form after a 200 ms delay. When the animation starts, the form becomes
     * visible, the logo is switched and a dim overlay is applied. When it ends, the stored
     * credentials are filled in, missing runtime permissions are requested, and the device is
     * registered if no device code exists yet.
     */
    private void showLoginForm() {
        Animation fadeInLoginScreenAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_1000);
        fadeInLoginScreenAnimation.setFillAfter(true);
        fadeInLoginScreenAnimation.setStartOffset(200);
        fadeInLoginScreenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLoginScreenContainer.setVisibility(View.VISIBLE);
                mRobomateLogo.setImageResource(R.drawable.robomate_log_no_outline);
                // #88000000 is black with alpha 0x88 (136 of 255, about 53 percent opacity), which
                // dims the background behind the form.
                findViewById(R.id.dim_container).setBackgroundColor(Color.parseColor("#88000000"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Always reads pref_key_user_name, never the internal user code, and replaces any
                // text already in the fields. When nothing is stored, both fields end up empty.
                String userName = MTPreferenceUtils.getString("pref_key_user_name", "", RoboLauncherActivity.this);
                String password = MTPreferenceUtils.getString("pref_key_user_password", "", RoboLauncherActivity.this);
                mEdtUserName.setText(userName);
                mEdtPassword.setText(password);
                // The stored location is cleared each time the form appears.
                MTPreferenceUtils.putString("pref_uservo_location", "", RoboLauncherActivity.this);
                // Every listed permission not yet granted is collected and requested in one dialog
                // with request code 1002, after which onRequestPermissionsResult reads the
                // accounts. When all are already granted, the accounts are read at once.
                int accountPermission = ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.GET_ACCOUNTS);
                int externalStoragePermission = ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int smsPermission = ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.READ_SMS);
                int phoneStatePermission = ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.READ_PHONE_STATE);
                int accessFineLocationPermission = ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                int accessCourseLocationPermission = ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                int callPhonePermission = ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.CALL_PHONE);
                List<String> permissions = new ArrayList<>();
                if (accountPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.GET_ACCOUNTS);
                }
                if (externalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (smsPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_SMS);
                }
                if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (accessFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (accessCourseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CALL_PHONE);
                }
                if (!permissions.isEmpty()) {
                    ActivityCompat.requestPermissions(RoboLauncherActivity.this, permissions.toArray(new String[permissions.size()]), 1002);
                } else {
                    setDefaultUserNameAndEmailID();
                }
                // Registration runs alongside the permission request when no device code is
                // stored. requestCompleted saves the code under USER_DEVICE_REGISTRATION, so later
                // displays of the form skip this step once a code exists.
                String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", RoboLauncherActivity.this);
                if (TextUtils.isEmpty(deviceCode)) {
                    registerDeviceWithServer();
                }
            }
        });
        mLoginScreenContainer.startAnimation(fadeInLoginScreenAnimation);

    }

    /**
     * Registers the device with the server without user credentials, and only when a network is
     * available. A background step gets a messaging registration id and the advertising id, then
     * onPostExecute fills the shared device info and sends it.
     */
    private void registerDeviceWithServer() {
        if (Utility.isNetworkConnectionAvailable(RoboLauncherActivity.this)) {
            new AsyncTask<Void, Void, String[]>() {
                // With one allowed retry, the loop calls gcm.register at most twice. Attempt 1
                // returns empty and 1 <= 1 continues; attempt 2 returns empty and 2 <= 1 fails, so
                // the loop stops with an empty id.
                int noOfAttemptsAllowed = 1;
                int noOfAttempts = 0;
                boolean stopFetching = false;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgressDialog(getResources().getString(R.string.al_please_wait));
                }

                @Override
                protected String[] doInBackground(Void... params) {
                    String msg[] = {"", ""};
                    // A stored non-empty id is reused without contacting the messaging service.
                    String prefGCmID = MTPreferenceUtils.getString("pref_key_gcm_id", "", RoboLauncherActivity.this);
                    if (TextUtils.isEmpty(prefGCmID)) {
                        while (!stopFetching) {
                            noOfAttempts++;

                            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                            try {
                                msg[0] = gcm.register(getResources().getString(R.string.google_sender_id));
                                // The new id is also passed to CleverTap after each register call
                                // that does not throw.
                                mCleverTap.data.pushGcmRegistrationId(msg[0], true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (msg[0].isEmpty() && noOfAttempts <= noOfAttemptsAllowed) {

                            } else {
                                stopFetching = true;
                            }

                        }
                    } else {
                        msg[0] = prefGCmID;
                    }
                    try {
                        // The advertising id goes in msg[1]. If Play services is missing, needs
                        // repair or an I/O error occurs, msg[1] stays "".
                        msg[1] = AdvertisingIdClient.getAdvertisingIdInfo(RoboLauncherActivity.this).getId();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }
                    return msg;
                }

                @Override
                protected void onPostExecute(String[] result) {
                    // The id is saved even when empty. An empty stored value passes the
                    // TextUtils.isEmpty check, so the next registration fetches the id again.
                    MTPreferenceUtils.putString("pref_key_gcm_id", result[0], RoboLauncherActivity.this);
                    // Each DeviceInfo() call goes through
                    // UserController.getInstance(this).getDeviceInfo(). setDeviceRegistration is
                    // handed UserController's device info after these setters have run.
                    DeviceInfo().setDeviceID(Utility.getDeviceID(RoboLauncherActivity.this));
                    DeviceInfo().setDeviceImeiNo(Utility.getDeviceImeiNo(RoboLauncherActivity.this));
                    DeviceInfo().setGcmID(result[0]);
                    DeviceInfo().setManufaturer(Utility.getManufacturer());
                    DeviceInfo().setModel(Utility.getDevicetModel());
                    DeviceInfo().setVersion(Utility.getAppVersion(RoboLauncherActivity.this));
                    DeviceInfo().setWifiMacID(Utility.getDeviceWifiMacAddress(RoboLauncherActivity.this));
                    DeviceInfo().setDeviceSerialNo(Utility.getSerialNumber());
                    DeviceInfo().setDeviceOS(Utility.getOSVersion());
                    DeviceInfo().setmGoogleAdvertisingID(result[1]);
                    // Empty name and password are sent with the USER_DEVICE_REGISTRATION tag.
                    // requestCompleted stores the reply's message as pref_key_device_code.
                    ServiceAdapter().setDeviceRegistration("", "", UserController.getInstance(RoboLauncherActivity.this).getDeviceInfo(), MTConstants.SERVICETYPES.USER_DEVICE_REGISTRATION, RoboLauncherActivity.this);
                }
            }.execute();
        }
    }

    /**
     * Reads the device's Google accounts in the background and stores the result as the default
     * email id. It also puts that value and the device's mobile number into the shared device
     * info.
     */
    private void setDefaultUserNameAndEmailID() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    AccountManager accManager = AccountManager.get(getApplicationContext());
                    // Without GET_ACCOUNTS the result is "", as it is when reading the accounts
                    // throws.
                    if (ActivityCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                        msg = "";
                    } else {
                        Account[] acc = accManager.getAccountsByType("com.google");

                        // The loop overwrites msg on each pass, so with several accounts the last
                        // one returned wins: accounts named A and B give B. With no accounts the
                        // result is "".
                        for (Account temp : acc) {
                            msg = temp.name;
                        }
                    }
                } catch (Exception ex) {
                    msg = "";
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String result) {
                MTPreferenceUtils.putString("pref_key_udefault_email_id", result, RoboLauncherActivity.this);
                DeviceInfo().setEmailID(result);
                DeviceInfo().setMobileNo(Utility.getMobileNumber(RoboLauncherActivity.this));
            }
        }.execute();
    }

    /**
     * Creates a text file, named by external_sdcard_loc_name, at the root of primary external
     * storage, listing candidate mount paths one per line. An existing file is left untouched, so
     * changes to this list reach only devices where the file does not yet exist.
     */
    public void createExternalStorageFilePath() throws IOException {
        File externalStorageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.external_sdcard_loc_name));

        if (!externalStorageFile.exists()) {
            // createNewFile returns false if the file appeared in the meantime, and then nothing
            // is written.
            boolean isCreated = externalStorageFile.createNewFile();
            if (isCreated) {
                FileWriter fileWriter = new FileWriter(externalStorageFile);
                fileWriter.write("/storage/sdcard_ext\n");
                fileWriter.write("/mnt/extSdCard\n");
                fileWriter.write("/storage/ext_sd\n");
                fileWriter.write("/storage/external_SD\n");
                fileWriter.write("/storage/removable/sdcard1\n");
                fileWriter.write("/mnt/sdcard/removable_sdcard\n");
                fileWriter.write("/sdcard/removable_sdcard\n");
                fileWriter.write("/mnt/sdcard-ext\n");
                fileWriter.write("/storage/sdcard1\n");
                fileWriter.write("/mnt/sdcard/external_sd\n");
                fileWriter.write("/storage/extsdcard\n");
                fileWriter.write("/mnt/media_rw/sdcard1\n");
                fileWriter.write("/removable/microsd\n");
                fileWriter.write("/emmc\n");
                fileWriter.write("/mnt/external_sd\n");
                fileWriter.write("/sdcard/sd\n");
                fileWriter.write("/mnt/sdcard/bpemmctest\n");
                fileWriter.write("/mnt/sdcard/_ExternalSD\n");
                fileWriter.write("/mnt/Removable/MicroSD\n");
                fileWriter.write("/Removable/MicroSD\n");
                fileWriter.write("/mnt/external1\n");
                fileWriter.write("/mnt/extsd\n");
                fileWriter.write("/mnt/usb_storage\n");
                fileWriter.write("/mnt/UsbDriveA\n");
                fileWriter.write("/mnt/UsbDriveB\n");
                fileWriter.write("/storage/extsdcard\n");
                fileWriter.write("/storage/sdcard0/external_sdcard\n");
                fileWriter.write("/data/sdext\n");
                fileWriter.write("/data/sdext2\n");
                fileWriter.write("/data/sdext3\n");
                fileWriter.write("/data/sdext4\n");
                fileWriter.write("/mnt/sdcard\n");
                fileWriter.write("/storage/4BA3-1BF4\n");
                fileWriter.write("/storage/3935-6530\n");
                fileWriter.write("/storage/6639-6530\n");
                fileWriter.write("/storage/6639-6630\n");
                fileWriter.write("/storage/6563-6331\n");
                fileWriter.write("/storage/C03F-D492\n");
                fileWriter.write("/storage/3336-3631\n");
                fileWriter.write("/storage/9C9F-5E1B\n");
                fileWriter.write("/storage/20B8-3129\n");
                fileWriter.write("/storage/C6A7-30A7\n");
                fileWriter.write("/mnt/sd-ext\n");
                fileWriter.write("/External Storage\n");
                fileWriter.write("/storage/6166-6630\n");
                fileWriter.write("/storage/3732-6331\n");
                fileWriter.write("/storage/DC1D-A56E\n");
                fileWriter.write("/storage/6C97-1207\n");
                fileWriter.write("/storage/3165-6331\n");
                fileWriter.write("/storage/sdcard0\n");
                fileWriter.write("/storage/D88E-4E0D\n");
                fileWriter.write("/storage/sdcard0\n");
                fileWriter.write("/storage/sdcard\n");
                fileWriter.write("/storage/extsd\n");
                fileWriter.write("/External Storage\n");
                fileWriter.write("/ExternalStorage\n");
                fileWriter.write("/storage/9AB6-8CF8\n");
                fileWriter.write("/storage/E2D7-59C2\n");
                fileWriter.write("/STORAGE/9AB6-8CF8\n");
                fileWriter.write("/storage/30FC-6E77\n");
                fileWriter.write("/storage/6636-3034\n");
                fileWriter.write("/SD card\n");
                fileWriter.write("/sdcard\n");
                fileWriter.write("/storage/3736-3231\n");
                // The last path has no trailing newline; readLine in getExternalStoragePath still
                // returns it as the final entry.
                fileWriter.write("/storage/BEB8-3DIE");
                fileWriter.close();
            }
        }
    }

    /**
     * Returns every line of the file written by createExternalStorageFilePath, in order and with
     * duplicates. If that file does not exist, it returns a single entry holding the primary
     * external storage directory.
     */
    private ArrayList<String> getExternalStoragePath() throws IOException {
        File externalStorageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.external_sdcard_loc_name));
        ArrayList<String> arrSDCardLocations = new ArrayList<>();

        if (!externalStorageFile.exists()) {
            arrSDCardLocations.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            return arrSDCardLocations;
        }

        FileReader fileReader = new FileReader(externalStorageFile);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String filePath;
        // readLine strips line terminators, so each entry is a bare path.
        while ((filePath = bufferedReader.readLine()) != null) {
            arrSDCardLocations.add(filePath);
        }
        bufferedReader.close();
        fileReader.close();
        return arrSDCardLocations;
    }

    private void setListners() {
        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mForgetpassword.setOnClickListener(this);
    }

    /**
     * Opens registration with request code 1001, the same code used when LandingPage is started.
     * The default transition is replaced with push-up and scale-up animations.
     */
    private void startRegisterActivity() {
        Intent i = new Intent(RoboLauncherActivity.this, RegisterActivity.class);
        startActivityForResult(i, 1001);
        overridePendingTransition(R.anim.push_up_in, R.anim.scale_up);
    }

    /**
     * Any returning activity re-enables both buttons, whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //reset the button after return from RegisterActivity&LandingPage
        mBtnLogin.setEnabled(true);
        mBtnRegister.setEnabled(true);
    }

    /**
     * Login first validates both fields. Online, it either registers the device first (when no
     * device code is stored) or authenticates directly; offline, it falls back to the local
     * database match. Register opens RegisterActivity, and forgot-password opens a dialog with a
     * single text field.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnLogin) {
            boolean blValidData = checkValidData();
            if (blValidData) {
                String username = mEdtUserName.getText().toString().trim();
                String password = mEdtPassword.getText().toString().trim();

                if (Utility.isNetworkConnectionAvailable(this)) {

                    String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", RoboLauncherActivity.this);
                    if (TextUtils.isEmpty(deviceCode)) {
                        // Registration with the USER_DEVICE_REGISTRATION_LOGIN tag carries the
                        // typed credentials. requestCompleted then authenticates with the name and
                        // password taken from the registration reply.
                        registerInBackground(MTConstants.SERVICETYPES.USER_DEVICE_REGISTRATION_LOGIN, username, password);
                    } else {
                        showProgressDialog(getResources().getString(R.string.al_please_wait));
                        // The reply arrives in requestCompleted as
                        // USER_AUTHENTICATION_USERNAME_PASSWORD, which stores the credentials and
                        // starts the user-info, batch and product chain.
                        ServiceAdapterFactory.getInstance().getServiceAdapter(this).autheticateUser(username, password, MTConstants.SERVICETYPES.USER_AUTHENTICATION_USERNAME_PASSWORD, this);
                    }
                } else {
                    // Without a network, the typed credentials are checked against the local
                    // student database instead.
                    performTaskAfterLogin(username, password, true);
                }
            }


        } else if (v == mBtnRegister) {
            startRegisterActivity();

        } else if (v == mForgetpassword) {
            // A touch outside does not close this dialog.
            final Dialog dialog = new Dialog(RoboLauncherActivity.this, R.style.CustomDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_forget_password);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            dialog.show();
            final EditText edtForgetPassword = (EditText) dialog.findViewById(R.id.edtForgetPassword);

            Utility.applyOpenSansTypface(RoboLauncherActivity.this, dialog.findViewById(R.id.txtForgetPS), getString(R.string.opensans_bold_3));
            Utility.applyOpenSansTypface(RoboLauncherActivity.this, edtForgetPassword, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(RoboLauncherActivity.this, dialog.findViewById(R.id.btnCancel), getString(R.string.opensans_bold_3));
            Utility.applyOpenSansTypface(RoboLauncherActivity.this, dialog.findViewById(R.id.btnOk), getString(R.string.opensans_bold_3));


            Utility.setSelector(RoboLauncherActivity.this, dialog.findViewById(R.id.btnOk), 0, R.color.register_button_primary, R.color.register_button_pressed, R.color.transparent_bg, R.color.transparent_bg);
            Utility.setSelector(RoboLauncherActivity.this, dialog.findViewById(R.id.btnCancel), 0, R.color.transparent_bg, R.color.cancel_button_pressed, R.color.transparent_bg, R.color.transparent_bg);

            (dialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.hideKeyboard(RoboLauncherActivity.this, edtForgetPassword);
                    dialog.dismiss();
                }
            });

            (dialog.findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK needs a non-empty trimmed entry and a network connection. The entry and
                    // the stored device code are then sent to authenticateUserByUniqueDeviceID
                    // with the forget-password tag. requestCompleted follows up with the password
                    // request, using the email from that reply.
                    if (!TextUtils.isEmpty(edtForgetPassword.getText().toString().trim())) {
                        if (Utility.isNetworkConnectionAvailable(RoboLauncherActivity.this)) {
                            Utility.hideKeyboard(RoboLauncherActivity.this, edtForgetPassword);
                            dialog.dismiss();
                            String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", RoboLauncherActivity.this);
                            showProgressDialog(getResources().getString(R.string.al_please_wait));
                            // When no device code is stored, the empty default is sent as the
                            // device code.
                            ServiceContoller.getInstance(RoboLauncherActivity.this).getServiceFactory().authenticateUserByUniqueDeviceID(edtForgetPassword.getText().toString().trim(), deviceCode, MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD, RoboLauncherActivity.this);
                        } else
                            Utility.showOkAlert(mBtnLogin, RoboLauncherActivity.this, getResources().getString(R.string.al_no_internet_title), getResources().getString(R.string.al_no_internet_msg), RoboLauncherActivity.this);
                    } else
                        Utility.showToast(RoboLauncherActivity.this, getResources().getString(R.string.forgot_password_mandatory_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            });
        }
    }

    /**
     * Both trimmed fields must be non-empty. A name of "  " trims to "", so the blank-field toast
     * is shown and false is returned.
     */
    private boolean checkValidData() {
        boolean isValid = false;

        String firstName = mEdtUserName.getText().toString().trim();
        String password = mEdtPassword.getText().toString().trim();

        if (!firstName.equals("") && !password.equals("")) {
            isValid = true;
        } else {
            Utility.showToast(this, getResources().getString(R.string.alert_username_password_blank), Toast.LENGTH_SHORT, Gravity.CENTER);

        }
        return isValid;

    }

    /**
     * super.onBackPressed is not called, so Back only shows the exit prompt. Choosing yes calls
     * finishAffinity, which finishes this activity and those below it in the task that share its
     * affinity.
     */
    @Override
    public void onBackPressed() {
        Snackbar snackbar = Snackbar.make(mLoginScreenContainer, getResources().getString(R.string.al_exit_app), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoboLauncherActivity.this.finishAffinity();
            }
        });
        snackbar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //check app is online or offline
        if (Utility.isNetworkConnectionAvailable(RoboLauncherActivity.this)) {
            // The analytics screen view is sent only when a network connection is available, with
            // the app version in the screen name.
            RoboApplication application = (RoboApplication) getApplication();
            Tracker mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Robomate " + Utility.getAppVersion(RoboLauncherActivity.this));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            Intent intent = getIntent();
            intent.getData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Works like registerDeviceWithServer, but sends the typed name and password with the caller's
     * service type so that the reply can continue the login. The caller has already checked the
     * network.
     */
    private void registerInBackground(final MTConstants.SERVICETYPES serviceType, final String userName, final String password) {
        new AsyncTask<Void, Void, String[]>() {
            // As in registerDeviceWithServer, gcm.register runs at most twice before the loop
            // stops.
            int noOfAttemptsAllowed = 1;
            int noOfAttempts = 0;
            boolean stopFetching = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getResources().getString(R.string.al_please_wait));
            }

            @Override
            protected String[] doInBackground(Void... params) {
                String msg[] = {"", ""};
                String prefGCmID = MTPreferenceUtils.getString("pref_key_gcm_id", "", RoboLauncherActivity.this);
                if (TextUtils.isEmpty(prefGCmID)) {
                    while (!stopFetching) {
                        noOfAttempts++;

                        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                        try {
                            msg[0] = gcm.register(getResources().getString(R.string.google_sender_id));
                            mCleverTap.data.pushGcmRegistrationId(msg[0], true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (msg[0].isEmpty() && noOfAttempts <= noOfAttemptsAllowed) {

                        } else {
                            stopFetching = true;
                        }

                    }
                } else {
                    msg[0] = prefGCmID;
                }
                try {
                    msg[1] = AdvertisingIdClient.getAdvertisingIdInfo(RoboLauncherActivity.this).getId();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String result[]) {
                MTPreferenceUtils.putString("pref_key_gcm_id", result[0], RoboLauncherActivity.this);
                DeviceInfo().setDeviceID(Utility.getDeviceID(RoboLauncherActivity.this));
                DeviceInfo().setDeviceImeiNo(Utility.getDeviceImeiNo(RoboLauncherActivity.this));
                DeviceInfo().setGcmID(result[0]);
                DeviceInfo().setManufaturer(Utility.getManufacturer());
                DeviceInfo().setModel(Utility.getDevicetModel());
                DeviceInfo().setVersion(Utility.getAppVersion(RoboLauncherActivity.this));
                DeviceInfo().setWifiMacID(Utility.getDeviceWifiMacAddress(RoboLauncherActivity.this));
                DeviceInfo().setDeviceSerialNo(Utility.getSerialNumber());
                DeviceInfo().setDeviceOS(Utility.getOSVersion());
                DeviceInfo().setmGoogleAdvertisingID(result[1]);
                // requestCompleted reads the name and password back from the ResDeviceRegistration
                // reply in order to authenticate.
                ServiceAdapter().setDeviceRegistration(userName, password, UserController.getInstance(RoboLauncherActivity.this).getDeviceInfo(), serviceType, RoboLauncherActivity.this);
            }
        }.execute();
    }

    /**
     * Service adapter from ServiceContoller. Other calls in this class use ServiceAdapterFactory's
     * adapter instead; both deliver replies here because this activity is passed as the listener.
     */
    private IServiceInterFaceAdapter ServiceAdapter() {
        return ServiceContoller.getInstance(this).getServiceFactory();
    }

    /**
     * Device details sent with registration. They are filled by the two registration tasks and by
     * setDefaultUserNameAndEmailID.
     */
    private DeviceInfoVo DeviceInfo() {
        return UserController.getInstance(this).getDeviceInfo();
    }

    /**
     * Drives the login chain by request tag. Each reply either stores its result and issues the
     * next request, or hands its string to DoDataSavingTask, whose onPostExecute issues the next
     * request. The progress dialog is closed only where a chain ends.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        MTConstants.SERVICETYPES servicetype = response.getRequestTagName();
        switch (servicetype) {
            case USER_DEVICE_REGISTRATION:
                // The reply message is the device code. Once it is stored, showLoginForm and
                // onClick no longer register the device.
                MTPreferenceUtils.putString("pref_key_device_code", response.getMessage(), RoboLauncherActivity.this);
                dismissDialog();
                break;
            case USER_DEVICE_REGISTRATION_LOGIN:
                // Stores the device code like the case above, then continues the typed login with
                // the credentials carried by the registration reply.
                MTPreferenceUtils.putString("pref_key_device_code", response.getMessage(), RoboLauncherActivity.this);
                ResDeviceRegistration deviceRegResponse = (ResDeviceRegistration) response;
                ServiceAdapterFactory.getInstance().getServiceAdapter(RoboLauncherActivity.this).autheticateUser(deviceRegResponse.getUserName(), deviceRegResponse.getPassword(), MTConstants.SERVICETYPES.USER_AUTHENTICATION_USERNAME_PASSWORD, RoboLauncherActivity.this);
                break;
            case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD:
                ResUserAuthentication resUserAuth = (ResUserAuthentication) response;
                ServiceAdapter().getPassword(resUserAuth.getmEmailID(), "", MTConstants.SERVICETYPES.USER_FORGET_PASSWORD, this);
                break;
            case USER_AUTHENTICATION_USERNAME_PASSWORD:
                ResUserAuthentication resUserAuth2 = (ResUserAuthentication) response;
                MTPreferenceUtils.putString("pref_key_user_name", resUserAuth2.getmUserName(), RoboLauncherActivity.this);
                MTPreferenceUtils.putString("pref_key_user_password", resUserAuth2.getmPassword(), RoboLauncherActivity.this);
                // A name that starts with "spi" after trimming and lower-casing marks an internal
                // user, so " SPI0042" counts. applyAnimation later signs internal users in with
                // their stored code rather than their name.
                if (resUserAuth2.getmUserName().trim().toLowerCase().startsWith("spi")) {
                    MTPreferenceUtils.putBoolean("pref_key_user_type_internal", true, RoboLauncherActivity.this);
                } else {
                    MTPreferenceUtils.putBoolean("pref_key_user_type_internal", false, RoboLauncherActivity.this);
                }
                // The user info reply is parsed by DoDataSavingTask, which then requests batch
                // details.
                ServiceContoller.getInstance(this).getServiceFactory().getUserInfo("", null, MTConstants.SERVICETYPES.USER_INFO, this);
                break;
            case USER_INFO:
                // User info, batch and product replies are parsed off the UI thread by
                // DoDataSavingTask, which issues the next request when it finishes.
                new DoDataSavingTask(MTConstants.SERVICETYPES.USER_INFO).execute(response.getMessage());
                break;
            case USER_BATCH_DETAILS:
                new DoDataSavingTask(MTConstants.SERVICETYPES.USER_BATCH_DETAILS).execute(response.getMessage());
                break;
            case USER_PRODUCT_DETAILS:
                new DoDataSavingTask(MTConstants.SERVICETYPES.USER_PRODUCT_DETAILS).execute(response.getMessage());
                break;
            case USER_FORGET_PASSWORD:
                dismissDialog();
                // A case-sensitive substring test on "Success" decides the outcome. Any other
                // reply is shown to the user as the server's own message.
                if (response.getMessage().contains("Success")) {
                    Utility.showToast(this, getResources().getString(R.string.forgot_password_toast), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else
                    Utility.showToast(this, response.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                break;
            case USER_COURSE_LIST:
            case USER_COURSE_LIST_UNREGISTERD_USER:
                new DoDataSavingTask(servicetype).execute(response.getMessage());
                break;
            case USER_DOWNLOAD_COURSE_DB:
                // Installs the course database from the returned path. If the downloaded file's
                // path contains "db", it is copied straight to the app database file. Otherwise it
                // is treated as a zip, unpacked into unziptemp, and the database at
                // unziptemp/<course code>/<zip name with "zip" replaced by "db"> is copied.
                final ResGetCourseDBPath resCourseDB = (ResGetCourseDBPath) response;
                // An empty path only closes the progress dialog, leaving the user on this screen.
                if (!TextUtils.isEmpty(resCourseDB.getCourseDbPath())) {
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected void onPreExecute() {
                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // Downloads into a temp folder on primary external storage. The helper
                            // returns "fail" on failure and otherwise a file path, which the
                            // checks below inspect.
                            String downLoadMessage = Utility.downloadFile(resCourseDB.getCourseDbPath(), Environment.getExternalStorageDirectory() + File.separator + "temp" + File.separator);
                            if (!downLoadMessage.equals("fail")) {
                                try {
                                    if (downLoadMessage.contains("db")) {
                                        File dbFile = getDatabasePath(Utility.getProductDatabaseName(RoboLauncherActivity.this));
                                        String dbPath = dbFile.getAbsolutePath();
                                        return Utility.copyFileFromSourceToDestn(downLoadMessage, dbPath, true);
                                    } else {
                                        File zipFile = new File(downLoadMessage);
                                        String dirctory = Environment.getExternalStorageDirectory() + File.separator + "unziptemp" + File.separator;
                                        if (Utility.unZipFile(zipFile, dirctory)) {
                                            // A path ending "/C1.zip" with course code "C1" gives
                                            // "C1.db" and the source unziptemp/C1/C1.db. replace
                                            // changes every "zip" in the name, not only the
                                            // extension.
                                            String fileName = resCourseDB.getCourseDbPath().substring(resCourseDB.getCourseDbPath().lastIndexOf("/") + 1).replace("zip", "db");
                                            String dbName = Utility.getProductDatabaseName(RoboLauncherActivity.this);
                                            File dbFile = getDatabasePath(dbName);
                                            String dbPath = dbFile.getAbsolutePath();
                                            dbPath = dbPath.substring(0, dbPath.lastIndexOf("/") + 1) + dbFile.getName();
                                            return Utility.copyFileFromSourceToDestn(dirctory + resCourseDB.getCourseCode() + File.separator + fileName, dbPath, true);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any exception during the copy or unzip ends with false, and
                                    // a failed unzip also falls through to false.
                                    return false;
                                }
                            }
                            return false;
                        }

                        // Whatever the result, the dialog closes, the logout flag is cleared and
                        // LandingPage opens. Only a successful install records the copy flag and
                        // the content and test timestamps, and starts the test detail download.
                        @Override
                        protected void onPostExecute(Boolean result) {
                            String userCode = MTPreferenceUtils.getString("pref_uservo_usercode", "", RoboLauncherActivity.this);
                            String productCode = Utility.getProductCode(RoboLauncherActivity.this);
                            String courseCode = MTPreferenceUtils.getString("pref_uservo_productvo_coursecode", "", RoboLauncherActivity.this);
                            dismissDialog();
                            String dbName = Utility.getProductDatabaseName(RoboLauncherActivity.this);
                            boolean success = DatabaseController.getInstance(RoboLauncherActivity.this).getCourseDBManager(dbName, true).isContentStructureAvailable(productCode);

                            if (result) {
                                // The key combines the user code and product code, for example
                                // "U7_P3_database_copy". DoTask reads the same flag to decide
                                // whether an existing database can be kept.
                                MTPreferenceUtils.putBoolean(String.format("%1$s_%2$s_database_copy", Utility.getUserCode(RoboLauncherActivity.this), Utility.getProductCode(RoboLauncherActivity.this)), true, RoboLauncherActivity.this);
                                // The server's last update time is stored as the timestamp for
                                // both the content structure and the tests.
                                MTPreferenceUtils.putString(String.format("%1$s_%2$s_content_structure", userCode, productCode), resCourseDB.getLastUpateTime(), RoboLauncherActivity.this);
                                MTDataDownlaodService.startActionTestDetailDownload(RoboLauncherActivity.this, courseCode, userCode, productCode);
                                MTPreferenceUtils.putString(String.format("%1$s_%2$s_test", userCode, productCode), resCourseDB.getLastUpateTime(), RoboLauncherActivity.this);
                            }

                            MTPreferenceUtils.putBoolean("pref_key_user_logout", false, RoboLauncherActivity.this);
                            Intent i = new Intent(RoboLauncherActivity.this, LandingPage.class);
                            startActivityForResult(i, 1001);
                        }
                    }.execute();
                } else
                    dismissDialog();
                break;
        }
    }

    /**
     * Handles errors by code. Code 600 only closes the dialog, and code 601 is handled according
     * to the request tag. Any other code shows the server's message, and a null or empty message
     * shows the generic error.
     */
    @Override
    public void requestErrorOccured(IServiceResponse error) {
        if (error != null && error.getMessage() != null && !(error.getMessage().equals(""))) {
            if (error.getCode() == 600) {
                dismissDialog();
            } else if (error.getCode() == 601) {

                // For the login registration, "LoginInAnotherDevice" (in any case) stops with a
                // toast. Any other 601 message is stored as the device code, and the login
                // continues as on success, with the credentials taken from the error object.
                if (error.getRequestTagName() == MTConstants.SERVICETYPES.USER_DEVICE_REGISTRATION_LOGIN) {
                    if (error.getMessage().equalsIgnoreCase("LoginInAnotherDevice")) {

                        dismissDialog();
                        Utility.showToast(this, "You have already loggedIn in another device.Please logout from other device and try again.", Toast.LENGTH_SHORT, Gravity.CENTER);

                    } else {
                        MTPreferenceUtils.putString("pref_key_device_code", error.getMessage(), RoboLauncherActivity.this);
                        ResDeviceRegistration deviceRegResponse = (ResDeviceRegistration) error;
                        ServiceAdapterFactory.getInstance().getServiceAdapter(RoboLauncherActivity.this).autheticateUser(deviceRegResponse.getUserName(), deviceRegResponse.getPassword(), MTConstants.SERVICETYPES.USER_AUTHENTICATION_USERNAME_PASSWORD, RoboLauncherActivity.this);
                    }
                } else if (error.getRequestTagName() == MTConstants.SERVICETYPES.USER_DEVICE_REGISTRATION) {
                    // For the credential-free registration, the message is also kept as the device
                    // code unless it is "LoginInAnotherDevice".
                    if (error.getMessage().equalsIgnoreCase("LoginInAnotherDevice")) {

                        dismissDialog();
                        Utility.showToast(this, "You have already loggedIn in another device.Please logout from other device and try again.", Toast.LENGTH_SHORT, Gravity.CENTER);

                    } else {
                        MTPreferenceUtils.putString("pref_key_device_code", error.getMessage(), RoboLauncherActivity.this);
                        dismissDialog();
                    }
                } else if (error.getMessage().equalsIgnoreCase("LoginInAnotherDevice")) {

                    // Any other request that fails with "LoginInAnotherDevice" also ends with the
                    // dialog closed and the same toast.
                    dismissDialog();
                    Utility.showToast(this, "You have already loggedIn in another device.Please logout from other device and try again.", Toast.LENGTH_SHORT, Gravity.CENTER);

                } else if (error.getRequestTagName() == MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD) {
                    // A forget-password failure repeats that request, using the email from the
                    // error and the message as the device key.
                    ServiceContoller.getInstance(this).getServiceFactory().authenticateUserByUniqueDeviceID(((ResUserAuthentication) error).getmEmailID(), error.getMessage(), MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD, this);
                } else {
                    // Any other 601 error retries authentication by device key, with the message
                    // as the key, an empty first argument and the
                    // USER_AUTHENTICATION_UNIQUE_DEVICE_KEY tag.
                    ServiceContoller.getInstance(this).getServiceFactory().authenticateUserByUniqueDeviceID("", error.getMessage(), MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY, this);
                }
            } else {
                dismissDialog();
                Utility.showToast(this, error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
            }

        } else {
            dismissDialog();
            Utility.showToast(this, getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }

    /**
     * Parses and stores one reply off the UI thread, then issues the next request on the UI
     * thread. doInBackground returns null, so mServiecType alone decides what onPostExecute does.
     */
    public class DoDataSavingTask extends AsyncTask<String, Void, Object> {
        MTConstants.SERVICETYPES mServiecType = null;

        public DoDataSavingTask(MTConstants.SERVICETYPES servicetypes) {
            this.mServiecType = servicetypes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... params) {
            Object object = null;

            switch (this.mServiecType) {
                case USER_INFO:
                    // The helper parses the user info into the database, and the result is copied
                    // to preferences before onPostExecute reads names and codes back through
                    // Utility.
                    UserVo vo = mLandingPageHelper.setUserInfoData(params[0], RoboLauncherActivity.this);
                    fillUserInformationInPreference(vo);
                    break;
                case USER_BATCH_DETAILS:
                    mLandingPageHelper.setUserBatchDetails(params[0], Utility.getUserCode(RoboLauncherActivity.this), RoboLauncherActivity.this);
                    break;
                case USER_PRODUCT_DETAILS:
                    mLandingPageHelper.setUserProductDetails(params[0], RoboLauncherActivity.this);
                    // After the products are stored, the first product read back from the student
                    // database is the one copied to preferences. With no products, the
                    // user-prefixed product code is set to "".
                    ArrayList<UserProductVo> productlist = DatabaseController.getInstance(RoboLauncherActivity.this).getStudentDBManager(getResources().getString(R.string.student_db_name)).getUserProductDetail(Utility.getUserCode(RoboLauncherActivity.this));
                    if (productlist.size() > 0) {
                        fillUserProductInformationInPreference(productlist.get(0));
                    } else {
                        MTPreferenceUtils.putString(String.format("%1$s_pref_uservo_productvo_productcode", Utility.getUserCode(RoboLauncherActivity.this)), "", RoboLauncherActivity.this);
                    }
                    break;
                case USER_COURSE_LIST:
                case USER_COURSE_LIST_UNREGISTERD_USER:
                    mLandingPageHelper.setCourseData(params[0], RoboLauncherActivity.this);
                    break;
            }

            return object;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (this.mServiecType) {
                case USER_INFO:
                    // Pushes the profile to CleverTap with Name built as first name, a space and
                    // last name ("A" and "B" give "A B"), plus Identity, Email and Phone.
                    HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
                    profileUpdate.put("Name", Utility.getFirstName(RoboLauncherActivity.this) + " " + Utility.getLastName(RoboLauncherActivity.this));    // String
                    profileUpdate.put("Identity", Utility.getUserCode(RoboLauncherActivity.this));     // String or number
                    profileUpdate.put("Email", Utility.getUserEmail(RoboLauncherActivity.this));   // Email address of the user
                    profileUpdate.put("Phone", Utility.getUserContact(RoboLauncherActivity.this));

                    mCleverTap.profile.push(profileUpdate);

                    // The next link in the chain is the batch details for the current user code.
                    ServiceAdapterFactory.getInstance().getServiceAdapter(RoboLauncherActivity.this).getUserBatchDetails(Utility.getUserCode(RoboLauncherActivity.this), "", null, MTConstants.SERVICETYPES.USER_BATCH_DETAILS, RoboLauncherActivity.this);

                    break;
                case USER_BATCH_DETAILS:
                    // The next link is the product details for the same user code.
                    ServiceAdapterFactory.getInstance().getServiceAdapter(RoboLauncherActivity.this).getUserProductDetails(Utility.getUserCode(RoboLauncherActivity.this), null, MTConstants.SERVICETYPES.USER_PRODUCT_DETAILS, RoboLauncherActivity.this);
                    break;
                case USER_PRODUCT_DETAILS:

                    // Routing after products: with no product code, the course list is requested.
                    // An online product opens LandingPage when its database file exists and has
                    // content, and requests a download otherwise. An offline product goes to
                    // DoTask to decrypt the local copy.
                    final String sharedPrefProductCode = Utility.getProductCode(RoboLauncherActivity.this);
                    if (TextUtils.isEmpty(sharedPrefProductCode)) {
                        ServiceAdapterFactory.getInstance().getServiceAdapter(RoboLauncherActivity.this).getCourseList("", MTConstants.SERVICETYPES.USER_COURSE_LIST, RoboLauncherActivity.this);
                    } else {
                        if (Utility.isProductOnline(RoboLauncherActivity.this)) {
                            String dbName = Utility.getProductDatabaseName(RoboLauncherActivity.this);
                            File dbFile = getDatabasePath(dbName);

                            if (dbFile.exists()) {
                                boolean flag = DatabaseController.getInstance(RoboLauncherActivity.this).getCourseDBManager(dbName, true).isContentStructureAvailable(Utility.getProductCode(RoboLauncherActivity.this));
                                if (flag) {
                                    dismissDialog();
                                    MTPreferenceUtils.putBoolean("pref_key_user_logout", false, RoboLauncherActivity.this);
                                    // Unlike performTaskAfterLogin, this path does not finish the
                                    // activity, and the test detail download starts before the
                                    // landing page opens.
                                    MTDataDownlaodService.startActionTestDetailDownload(RoboLauncherActivity.this, Utility.getCourseCode(RoboLauncherActivity.this), Utility.getUserCode(RoboLauncherActivity.this), Utility.getProductCode(RoboLauncherActivity.this));
                                    Intent i = new Intent(RoboLauncherActivity.this, LandingPage.class);
                                    startActivityForResult(i, 1001);
                                } else {
                                    ServiceContoller.getInstance(RoboLauncherActivity.this).getServiceFactory().getCouseDatabasePath(Utility.getProductCode(RoboLauncherActivity.this), MTConstants.SERVICETYPES.USER_DOWNLOAD_COURSE_DB, RoboLauncherActivity.this);
                                }
                            } else {
                                ServiceContoller.getInstance(RoboLauncherActivity.this).getServiceFactory().getCouseDatabasePath(Utility.getProductCode(RoboLauncherActivity.this), MTConstants.SERVICETYPES.USER_DOWNLOAD_COURSE_DB, RoboLauncherActivity.this);
                            }
                        } else {
                            //For Copy Downloaded db and make entry in Pref shared
                            //Asynch Task for update Pref Shared After copying Downloaded DB
                            new DoTask().execute();
                        }
                    }
                    break;
                // Once the course data is saved, the course list screen opens.
                case USER_COURSE_LIST:
                    dismissDialog();
                    Intent i = new Intent(RoboLauncherActivity.this, CategoryListActivity.class);
                    startActivity(i);
                    break;
                // An unregistered user gets the login_skip_dialog toast before the same course
                // list screen opens.
                case USER_COURSE_LIST_UNREGISTERD_USER:

                    String msg = getString(R.string.login_skip_dialog);
                    Utility.showToast(RoboLauncherActivity.this, msg, Toast.LENGTH_SHORT, Gravity.CENTER);

                    dismissDialog();

                    Intent i2 = new Intent(RoboLauncherActivity.this, CategoryListActivity.class);
                    startActivity(i2);
                    break;
            }
        }
    }

    /**
     * dismissDialog runs its work at once when called on the UI thread, so the dialog is gone
     * before the window is torn down. A dialog still showing when its activity is destroyed leaks
     * its window.
     */
    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Builds a new dialog from the tablet layout, or the mobile one on phones, sets the message
     * and keeps the dialog in mDialog. It inflates views and shows a dialog, so it must run on the
     * UI thread, as it does from onPreExecute and the click handlers.
     */
    private void showProgressDialog(String mEduWaveMessage) {

        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d("SAN", "showProgressDialog");
        LayoutInflater factory = LayoutInflater.from(this);
        View rootView = factory.inflate(R.layout.dialogfragment, null, false);
        if (Utility.IsScreenTypeMobile(this)) {

            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);

        }
        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(this, tv, getString(R.string.opensans_regular_2));
        tv.setText(mEduWaveMessage);
        this.mDialog = new Dialog(this);
        this.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mDialog.setContentView(rootView);
        this.mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is not cancelable, so Back cannot close it; only dismissDialog does.
        this.mDialog.setCancelable(false);
        if (!this.mDialog.isShowing()) {
            this.mDialog.show();
        }
    }


    /**
     * Can be called from background or UI threads because the work is posted through
     * runOnUiThread. Setting mDialog to null makes further calls do nothing until the next
     * showProgressDialog.
     */
    public void dismissDialog() {
        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d("SAN", "dismissDialog");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
        });

    }

    /**
     * For request 1002, the accounts are read once after any answer that returns at least one
     * permission, granted or not, because setDefaultUserNameAndEmailID checks GET_ACCOUNTS itself.
     * An empty array, as when the request is interrupted, skips the read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1002:
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // The index test lets the call run only on the last pass, so it runs once
                        // per result rather than once per permission.
                        if (i == permissions.length - 1) {
                            setDefaultUserNameAndEmailID();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Restores the course database from an encrypted copy in local storage. It then opens
     * LandingPage when the database has content, and otherwise requests a download from the
     * server.
     */
    public class DoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String dbName = Utility.getProductDatabaseName(RoboLauncherActivity.this);
            File dbFile = getDatabasePath(dbName);

            DataBaseCopy dbCopy = new DataBaseCopy(RoboLauncherActivity.this);
            String strFolderLocation = MTPreferenceUtils.getString("pref_key_sdcard_location", "", RoboLauncherActivity.this);
            // The encrypted source folder is the stored sdcard location, the product code and the
            // course name, each followed by a separator. For example, location "/s", product "P3"
            // and course "C" give "/s/P3/C/".
            String encryptedPath = strFolderLocation + File.separator + Utility.getProductCode(RoboLauncherActivity.this) + File.separator + Utility.getCourseName(RoboLauncherActivity.this) + File.separator;


            // This is the same copy flag the download path sets. When it is false, any existing
            // database file is deleted and replaced; when it is true, decryption runs only if the
            // database file is missing.
            boolean isDbFileCoppied = MTPreferenceUtils.getBoolean(String.format("%1$s_%2$s_database_copy", Utility.getUserCode(RoboLauncherActivity.this), Utility.getProductCode(RoboLauncherActivity.this)), false, RoboLauncherActivity.this);

            if (!isDbFileCoppied) {
                if (dbFile.exists())
                    dbFile.delete();

                if (!TextUtils.isEmpty(encryptedPath)) {
                    File f1 = new File(encryptedPath);
                    if (f1.exists()) {
                        String dbPath = dbFile.getAbsolutePath();
                        String fileName = dbFile.getName();
                        // Cuts the database path down to its folder with a trailing slash, so
                        // ".../databases/c.db" becomes ".../databases/". The file name is passed
                        // to decryptDB separately.
                        dbPath = dbPath.substring(0, dbPath.lastIndexOf("/") + 1);

                        // decryptDB receives the file name, the source folder, the destination
                        // folder and the database_password resource. Only on success is the flag
                        // set and the encrypted copy's path returned.
                        boolean isSuccess = dbCopy.decryptDB(fileName, encryptedPath, dbPath, getResources().getString(R.string.database_password));

                        if (isSuccess) {
                            MTPreferenceUtils.putBoolean(String.format("%1$s_%2$s_database_copy", Utility.getUserCode(RoboLauncherActivity.this), Utility.getProductCode(RoboLauncherActivity.this)), true, RoboLauncherActivity.this);
                            return encryptedPath + dbFile.getName();
                        }

                    }

                }
            } else {
                if (!dbFile.exists()) {
                    if (!TextUtils.isEmpty(encryptedPath)) {
                        File f1 = new File(encryptedPath);
                        if (f1.exists()) {
                            String dbPath = dbFile.getAbsolutePath();
                            String fileName = dbFile.getName();
                            dbPath = dbPath.substring(0, dbPath.lastIndexOf("/") + 1);

                            boolean isSuccess = dbCopy.decryptDB(fileName, encryptedPath, dbPath, getResources().getString(R.string.database_password));
                            if (isSuccess) {
                                MTPreferenceUtils.putBoolean(String.format("%1$s_%2$s_database_copy", Utility.getUserCode(RoboLauncherActivity.this), Utility.getProductCode(RoboLauncherActivity.this)), true, RoboLauncherActivity.this);
                                return encryptedPath + dbFile.getName();
                            }
                        }
                    }
                }
            }
            // "" means nothing was decrypted, including the case where the flag is set and the
            // database already exists.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // After a successful decrypt, the encrypted copy's modification time, formatted as
            // yyyy-MM-dd HH:mm:ss, becomes the content structure and test timestamps for this user
            // and product.
            String userCode = Utility.getUserCode(RoboLauncherActivity.this);
            String productCode = Utility.getProductCode(RoboLauncherActivity.this);
            if (!TextUtils.isEmpty(result)) {
                File f = new File(result);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateFormate = sdf.format(f.lastModified());
                if (dateFormate != null && !dateFormate.isEmpty()) {
                    MTPreferenceUtils.putString(String.format("%1$s_%2$s_content_structure", userCode, productCode), dateFormate, RoboLauncherActivity.this);
                    MTPreferenceUtils.putString(String.format("%1$s_%2$s_test", userCode, productCode), dateFormate, RoboLauncherActivity.this);
                }
            }
            String dbName = Utility.getProductDatabaseName(RoboLauncherActivity.this);
            // When content is present, insertColumnIfNotAvailableinTable runs on Question with
            // Instructions, MatchA, MatchB and MatchC as text columns. The logout flag is then
            // cleared, LandingPage opens and this activity finishes.
            boolean isContentDownloaded = DatabaseController.getInstance(RoboLauncherActivity.this).getCourseDBManager(dbName, true).isContentStructureAvailable(productCode);

            if (isContentDownloaded) {
                dismissDialog();
                DatabaseController.getInstance(RoboLauncherActivity.this).getCourseDBManager(dbName, true).insertColumnIfNotAvailableinTable("Question", "Instructions", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getCourseDBManager(dbName, true).insertColumnIfNotAvailableinTable("Question", "MatchA", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getCourseDBManager(dbName, true).insertColumnIfNotAvailableinTable("Question", "MatchB", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getCourseDBManager(dbName, true).insertColumnIfNotAvailableinTable("Question", "MatchC", "text");
                MTPreferenceUtils.putBoolean("pref_key_user_logout", false, RoboLauncherActivity.this);
                Intent i = new Intent(RoboLauncherActivity.this, LandingPage.class);
                startActivityForResult(i, 1001);
                RoboLauncherActivity.this.finish();

            } else {
                // No content after decryption leads to a course database path request, whose reply
                // is handled under USER_DOWNLOAD_COURSE_DB in requestCompleted.
                ServiceContoller.getInstance(RoboLauncherActivity.this).getServiceFactory().getCouseDatabasePath(Utility.getProductCode(RoboLauncherActivity.this), MTConstants.SERVICETYPES.USER_DOWNLOAD_COURSE_DB, RoboLauncherActivity.this);
            }


        }
    }
}

/*
 * Runs the sign-in screen: a splash animation plays, then either the login form appears or a saved
 * user is signed in against a local profile store, and the screen ends by opening LandingPage once
 * a course database is in place. Online logins run as a chain of server requests whose replies
 * come back to onSuccess and onFailure. ConfigLoadTask processes each reply off the main thread
 * and then starts the next request. The course database is found locally, downloaded, or copied
 * from an SD card folder by DatabaseCopyTask, and initProductDatabase then updates its schema.
 * Much of the state passed between steps is kept in PreferenceHelper keys rather than fields.
 */
package com.quanenia.robomateplus;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melnykov.fab.FloatingActionButton;
import com.quanenia.mtrobomateplus.LandingPage;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.qrcode.barcodereader.BarcodeCaptureActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import analytics.AnalyticsHelper;
import app.api.AsyncDataStore;
import app.api.RequestInfo;
import app.api.ResultListener;
import callbacks.ConfirmCallback;
import com.google.android.gms.common.api.ApiException;
import app.data.CourseData;
import app.data.DatabaseController;
import app.data.ServiceController;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import app.model3.BatchContext;
import app.model3.CourseProduct;
import app.model3.DeviceInfo;
import app.model3.UserProfile;
import app.network2.CourseResponse;
import app.network2.CredentialsResponse;
import app.network2.LoginRequest;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import app.sdk.VideoSdk;
import app.slideshow.NotificationDialog;
import com.google.firebase.FirebaseApp;
import app.sync.ContentSyncHandler;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import app.ui.CrashHandler;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.FileCopier;
import app.util.PreferenceHelper;
import app.util.UserPlan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.quanenia.mtrobomateplus.RoboApplication;
import bookreader.views.link.MTVideoPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher activity of the application. It works as the login screen and,
 * once the user is signed in, moves on to the landing pages.
 */
public class RoboLauncherActivity extends BaseActivity implements View.OnClickListener, ConfirmCallback, ResultListener {

    /**
     * Set to this activity in onCreate and used for analytics events and the user token lookup
     * there. It holds the activity itself, not the application context.
     */
    Context appContext;
    private EditText mEdtUserName, mEdtPassword;
    private Button mBtnLogin, mBtnFacebook;
    private TextView mForgetpassword, mBtnRegister, mTvPoweredBy, mTvTermsConditions, mSignUp;
    private LinearLayout mLoginScreenContainer;
    private ImageView mRobomateLogo, mIvRoboLauncherIcon, mIvCenterIcon, mIvBottomIcon, mIvTopIcon;

    private SignInButton mBtnGoogle;

    private CheckBox chkTerms;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the Google sign-in intent started from onClick; onActivityResult hands its
     * data to handleGoogleSignInResult.
     */
    private static final int RC_SIGN_IN = 2001;


    private LoginManager mFbLoginManager;
    private CallbackManager mFacebookCallbackManager;
    /**
     * Request code for the file chooser opened from the SD card dialog. The folder of the chosen
     * file becomes the stored SD card location.
     */
    private static final int REQUEST_CHOOSER = 1234;
    /**
     * Holds the SD card dialog so that the chooser result in onActivityResult can dismiss it once
     * a location is saved. It is replaced each time showSdCardAlertDialog runs.
     */
    private Dialog mDialog;
    /**
     * Parses and stores server responses for ConfigLoadTask. It is created in initViews, so it is
     * null until that runs.
     */
    private ContentSyncHandler mLandingPageHelper;
    private FloatingActionButton mFabQRScanner;
    /**
     * Read from the launch intent's "Template" extra in onCreate; layout decisions use mTemplate
     * instead.
     */
    private String Template;
    private InstallReferrerClient referrerClient;
    /**
     * Layout variant. It starts at 1, but onCreate replaces it with the R.integer.template
     * resource before any view is looked up. Template 1 uses the launcher icon and logo views,
     * other values use the centre, top and bottom icons, and the set that is not used stays null.
     */
    private int mTemplate = 1;
    private CleverTapAPI mCleverTap;
    /**
     * Guards playLoginAnimations during the first-run splash. There, both the icon set and the
     * logo animation end, and each would otherwise start the login animation; the first one to
     * finish wins.
     */
    private boolean mIsLoginAnimationStarted;

    /**
     * Every listener points at this activity's onClick, which switches on the view id. The Google
     * and Facebook buttons are null-checked so that a layout without them still binds the rest.
     */
    private void bindClickListeners() {
        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mForgetpassword.setOnClickListener(this);
        if (mBtnGoogle != null) {
            mBtnGoogle.setOnClickListener(this);
        }
        if (mBtnFacebook != null) {
            mBtnFacebook.setOnClickListener(this);
        }

        mFabQRScanner.setOnClickListener(this);

    }

    /**
     * Shows the dialog that lets the user download the course database online
     * or pick its location on the SD card.
     */
    private void showSdCardAlertDialog() {
        // Built on CustomDialogTheme without a title. Tapping outside cancels it, and its close
        // label is hidden below, so an outside touch or one of the two buttons is the way out.
        mDialog = new Dialog(this, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_sd_card_alert);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mDialog.show();

        AppUtils.applyTypeface(this, mDialog.findViewById(R.id.btnonline), getString(R.string.opensans_bold_3));
        AppUtils.applyTypeface(this, mDialog.findViewById(R.id.btnoffline), getString(R.string.opensans_bold_3));

        AppUtils.setPressableBackground(this, mDialog.findViewById(R.id.btnonline), 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        AppUtils.setPressableBackground(this, mDialog.findViewById(R.id.btnoffline), 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);

        // The message resource is a format string whose placeholder receives the app display name.
        String alertMessage = String.format(getString(R.string.al_sdcard_notdetected_message), getString(R.string.custom_app_name));
        ((TextView) mDialog.findViewById(R.id.tv_sd_card_message)).setText(alertMessage);
        TextView tvClosePopup = (TextView) mDialog.findViewById(R.id.tv_sd_card_close);
        tvClosePopup.setVisibility(View.GONE);
        AppUtils.styleTextView(this, tvClosePopup, "x", Color.BLACK, 0, -1);
        AppUtils.setPressableRoundedBackground(this, tvClosePopup, 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg, 0);

        // Online path: closes the dialog first, then requests the course database, but only when a
        // network is present. The reply reaches onSuccess under USER_DOWNLOAD_COURSE_DB, which
        // downloads and installs the file and then calls initProductDatabase.
        mDialog.findViewById(R.id.btnonline).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (AppUtils.isNetworkConnected(RoboLauncherActivity.this)) {
                    AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboLauncherActivity.this);
                    AsyncDataStore mApiClient = ServiceController.getInstance(RoboLauncherActivity.this).createService();
                    mApiClient.downloadCourseDb(AppUtils.getProductCode(RoboLauncherActivity.this), ApiEndpoint.USER_DOWNLOAD_COURSE_DB, RoboLauncherActivity.this);
                } else {
                    // Without a network this branch only clears any leftover progress dialog and
                    // shows a toast; the SD dialog has already been dismissed.
                    AppUtils.dismissProgressDialog();
                    AppUtils.showToast(RoboLauncherActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        });

        // Offline path: leaves the dialog open and lets the user pick any plain-text file. Under
        // REQUEST_CHOOSER, onActivityResult takes the file's folder as the SD card location and
        // only then dismisses the dialog.
        mDialog.findViewById(R.id.btnoffline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.dismissProgressDialog();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("text/plain");
                startActivityForResult(Intent.createChooser(intent, "Choose a file"), REQUEST_CHOOSER);
            }
        });

        tvClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * <P>
     * This Function plays animation over centerlayout
     * after splash screen animation playing complete.
     * <P>
     */
    private void playLoginAnimations() {
        // Fades in the login container. Template 1 uses the fade alone; other templates combine it
        // with a bottom-up move and also animate the top and bottom icons. The fade's end handler
        // is where the post-splash setup happens: saved credentials are filled in, permissions are
        // requested, and device registration or deep-link handling starts.
        AnimationSet mAnimation = new AnimationSet(true);
        mAnimation.setFillAfter(true);

        Animation mAnimExpand = AnimationUtils.loadAnimation(this, R.anim.fade_in_1000);
        mAnimExpand.setFillAfter(true);

        Animation mAnimMoveBottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);

        // Non-default templates delay the container fade by 300 ms so that it runs alongside the
        // icon motion started below.
        if (mTemplate != 1)
            mAnimExpand.setStartOffset(300);

        mAnimExpand.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is switched on when the fade starts, so the logo or bottom icon, the
                // container, the powered-by text and the version label appear together with the
                // animation.
                if (mTemplate == 1) {
                    mRobomateLogo.setVisibility(View.VISIBLE);
                    mRobomateLogo.setImageResource(R.drawable.app_header_logo);
                } else {
                    mIvBottomIcon.setVisibility(View.VISIBLE);
                }
                mLoginScreenContainer.setVisibility(View.VISIBLE);
                mTvPoweredBy.setVisibility(View.VISIBLE);
                findViewById(R.id.version_name).setVisibility(View.VISIBLE);
                findViewById(R.id.dim_container).setBackgroundColor(getResources().getColor(R.color.userinfo_text_titles));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Prefills the form from the stored credentials, which the authentication success
                // handler saves. The empty defaults leave the fields blank for a user who has
                // never signed in.
                String username = PreferenceHelper.getString2("pref_key_user_name", "", RoboLauncherActivity.this);
                String password = PreferenceHelper.getString2("pref_key_user_password", "", RoboLauncherActivity.this);
                mEdtUserName.setText(username);
                mEdtPassword.setText(password);

                // The QR scanner button is shown only when the resource flag allows it.
                if (getResources().getBoolean(R.bool.is_show_qr_code_login_screen))
                    mFabQRScanner.setVisibility(View.VISIBLE);
                else mFabQRScanner.setVisibility(View.GONE);

                // Clears the stored user location value each time the login form is revealed.
                PreferenceHelper.putString2("pref_uservo_location", "", RoboLauncherActivity.this);

                // Each permission is checked, and the missing ones are requested in a single call
                // with request code 1002. onRequestPermissionsResult then runs the email lookup
                // and registration steps of the all-granted branch below.
                int intAccContactPermission = ContextCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.GET_ACCOUNTS);
                int intSdCardPermission = ContextCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int intLocationFinePermission = ContextCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                int intLocationCoarsePermission = ContextCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                int intTelephone = ContextCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.READ_PHONE_STATE);
                int postNotificationPermission = ContextCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.POST_NOTIFICATIONS);

                List<String> listPermissionsNeeded = new ArrayList<String>();
                if (intAccContactPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
                }
                if (intSdCardPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (intLocationFinePermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (intLocationCoarsePermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (intTelephone != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
                }
                // POST_NOTIFICATIONS exists only from API 33, so it is requested only on those
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (postNotificationPermission != PackageManager.PERMISSION_GRANTED) {
                        listPermissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
                    }
                }
                if (!listPermissionsNeeded.isEmpty()) {
                    ActivityCompat.requestPermissions(RoboLauncherActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1002);
                } else {
                    // All permissions granted: gather the account email and phone number, then
                    // either register the device when no device code is stored yet, or act on a
                    // deep link. handleDeepLink with both flags false does nothing when the intent
                    // carries no data.
                    fetchGoogleAccountEmail();
                    if (TextUtils.isEmpty(PreferenceHelper.getString2("pref_key_device_code", "", RoboLauncherActivity.this))) {
                        startDeviceRegistration(ApiEndpoint.USER_DEVICE_REGISTRATION, "", "", true);
                    } else {
                        handleDeepLink(getIntent(), false, false);
                    }
                }
            }
        });

        // Template 1 animates only the container with the plain fade; the other branch plays the
        // fade and the move together as one set.
        if (mTemplate == 1)
            mLoginScreenContainer.startAnimation(mAnimExpand);
        else {
            mAnimation.addAnimation(mAnimExpand);
            mAnimation.addAnimation(mAnimMoveBottomUp);
            mLoginScreenContainer.startAnimation(mAnimation);

            // The top icon gets its own set: a fade plus a shorter bottom-up move delayed by 100
            // ms, whose start makes the icon visible.
            AnimationSet mAnimationSet = new AnimationSet(true);
            mAnimationSet.setFillAfter(true);
            Animation mAnimExpandTop = AnimationUtils.loadAnimation(this, R.anim.fade_in_1000);
            Animation mAnimMoveTopDownTop = AnimationUtils.loadAnimation(this, R.anim.bottom_up_600);
            mAnimMoveTopDownTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIvTopIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            mAnimMoveTopDownTop.setStartOffset(100);
            mAnimationSet.addAnimation(mAnimExpandTop);
            mAnimationSet.addAnimation(mAnimMoveTopDownTop);
            mIvTopIcon.startAnimation(mAnimationSet);
            // The bottom icon fades in 1000 ms after the other animations start.
            Animation mAnimFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_1500);
            mAnimFadeIn.setStartOffset(1000);
            mIvBottomIcon.startAnimation(mAnimFadeIn);
        }
    }

    /**
     * Updates the course database in the background. Each addColumnIfMissing call adds a column
     * only when the table lacks it, so running this again on an updated database changes nothing.
     * The task then records the database version and product delimiter and clears the logout and
     * refresh flags. On the main thread it opens LandingPage and finishes this screen.
     */
    private void initProductDatabase() {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... arg0) {
                boolean blnSuccess = false;

                String dbName = AppUtils.getDbName(RoboLauncherActivity.this);

                // Databases reach this point from a download, an SD card copy or an earlier
                // install, and each one passes through these column additions before LandingPage
                // opens.
                DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).addColumnIfMissing("Question", "Instructions", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).addColumnIfMissing("Question", "MatchA", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).addColumnIfMissing("Question", "MatchB", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).addColumnIfMissing("Question", "MatchC", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).addColumnIfMissing("EOLSubjAnswersheetDetails", "SheetSequenceName", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).addColumnIfMissing("EOCSubAnswersheetDetails", "SheetSequenceName", "text");
                DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).addColumnIfMissing("Test", "TestUpdateStatus", "INTEGER  DEFAULT 0");
                DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).addColumnIfMissing("ContentStructure", "ProductContentAVChanged", "INTEGER  DEFAULT 0");
                DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).addColumnIfMissing("Subject", "IsNew", "TEXT");
                DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).addColumnIfMissing("ContentStructure", "ProductContentDownloadState", "INTEGER  DEFAULT 0");
                DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).addColumnIfMissing("ContentStructure", "ProductContentVidPlayResumePos", "TEXT  DEFAULT '0'");
                DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).addColumnIfMissing("ContentStructure", "ProductContentVidPlayResumeWindow", "INTEGER  DEFAULT 0");

                // Stored as pref_product_dbversion and pref_product_delimeter so later screens can
                // read them without opening the database.
                String questionTableInfo = DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, false).getDatabaseVersion();
                String productDelimeter = DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, false).getProductDelimiter();
                PreferenceHelper.putString2("pref_product_delimeter", productDelimeter, RoboLauncherActivity.this);
                PreferenceHelper.putString2("pref_product_dbversion", questionTableInfo, RoboLauncherActivity.this);

                /*==LOGOUT FLAG==*/
                PreferenceHelper.putBoolean2("pref_key_user_logout", false, RoboLauncherActivity.this);
                // With the logout flag now false, the next launch's splash goes straight to
                // loginOffline with the stored credentials instead of showing the form. A resumed
                // handleDeepLink call will also finish this screen.
                PreferenceHelper.putBoolean2("pref_key_refresh_screen", false, RoboLauncherActivity.this);
                blnSuccess = true;

                return blnSuccess;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Dismisses the progress dialog shown by whichever step led here.
                AppUtils.dismissProgressDialog();

                // With a network, the login time is recorded, a login analytics event is sent and
                // the dashboard configuration is requested. LandingPage opens whether that request
                // succeeds or fails, so loading the configuration never blocks entry; offline, it
                // opens right away.
                if (AppUtils.isNetworkConnected(RoboLauncherActivity.this)) {
                    String username = PreferenceHelper.getString2("pref_key_user_name", "", RoboLauncherActivity.this);
                    Date nowDate = new Date();
                    long now = nowDate.getTime();
                    PreferenceHelper.putString2("pref_login_time", nowDate.toString(), RoboLauncherActivity.this);

                    Bundle params = new Bundle();
                    params.putString("af_customer_user_id", AppUtils.getUserCode(RoboLauncherActivity.this)); // user id
                    AppUtils.sendAppsFlyerEvent(appContext, params, "af_login");

                    AsyncDataStore mApiClient = getApiClient();
                    mApiClient.loadConfiguration("", "", ApiEndpoint.CONFIGURATION_DASHBOARD, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo request) {
                            Intent launcherIntent = new Intent(RoboLauncherActivity.this, LandingPage.class);
                            // Forwards the launch intent's data URI so that a deep link which
                            // started this screen reaches LandingPage.
                            launcherIntent.setData(getIntent().getData());
                            startActivityForResult(launcherIntent, 1001);
                            finish();
                        }

                        @Override
                        public void onFailure(RequestInfo request) {
                            Intent launcherIntent = new Intent(RoboLauncherActivity.this, LandingPage.class);
                            launcherIntent.setData(getIntent().getData());
                            startActivityForResult(launcherIntent, 1001);
                            finish();
                        }
                    });
                } else {
                    Intent launcherIntent = new Intent(RoboLauncherActivity.this, LandingPage.class);
                    launcherIntent.setData(getIntent().getData());
                    startActivityForResult(launcherIntent, 1001);
                    finish();
                }
            }
        };
        task.execute();
    }

    /**
     * Sends an analytics event with empty parameters before opening RegisterActivity; this screen
     * stays in the back stack underneath.
     */
    private void openRegistrationScreen() {
        Bundle params = new Bundle();
        AppUtils.sendAppsFlyerEvent(this, params, "registration_screen_open");
        Intent launcherIntent = new Intent(this, RegisterActivity.class);
        startActivity(launcherIntent);
    }


    /**
     * Reads a JSON payload from the data URI's "data" query parameter. Its nested "data" object
     * carries a Feature code and optional URL, CourseCode and ProductCode. Feature 1 plays the URL
     * directly, 6 first resolves it through the server, 4 and 5 authenticate with the stored
     * credentials, and 7 shows a message slideshow; other codes do nothing. isResume marks calls
     * from onNewIntent or a same-process launch, and isAppLaunched asks for the splash when there
     * is no link.
     */
    private void handleDeepLink(Intent intent, boolean isResume, boolean isAppLaunched) {

        Log.d("SAN", "isResume-->" + isResume + "/isAppLaunched-->" + isAppLaunched);
        Uri data = intent.getData();
        if (data != null) {
            try {
                int featureCode = 0;
                String featureAdditionalData = "";
                String featureCourseCode = "";
                String featureProductCode = "";

                String notificationJSON = data.getQueryParameter("data");


                // Any exception while parsing lands in the catch below, which shows the splash for
                // the current template instead.
                JSONObject jsonOBJData = new JSONObject(notificationJSON);
                JSONObject jsonObjDetails = jsonOBJData.getJSONObject("data");
                // Feature defaults to 0, which matches no case, so a payload without it only
                // reaches the finish check after the switch.
                if (AppUtils.hasJsonKey(jsonObjDetails, "Feature")) {
                    featureCode = jsonObjDetails.getInt("Feature");
                }

                // Optional fields default to empty strings rather than null, so the handlers below
                // receive non-null values.
                featureAdditionalData = (AppUtils.hasJsonKey(jsonObjDetails, "URL")) ? jsonObjDetails.getString("URL") : "";
                featureCourseCode = (AppUtils.hasJsonKey(jsonObjDetails, "CourseCode")) ? jsonObjDetails.getString("CourseCode") : "";
                featureProductCode = (AppUtils.hasJsonKey(jsonObjDetails, "ProductCode")) ? jsonObjDetails.getString("ProductCode") : "";


                switch (featureCode) {
                    default:
                        break;
                    // Feature 1 passes the URL straight to the player as an online, auto-playing
                    // video; FLAG_ACTIVITY_SINGLE_TOP reuses a player that is already on top.
                    case 1:
                        Intent intentVideoPlayerPlayOnline = new Intent(this, MTVideoPlayer.class);
                        Bundle bundleOffline = new Bundle();
                        bundleOffline.putBoolean("isOriantationLocked", false);
                        bundleOffline.putString("videopath", featureAdditionalData);
                        bundleOffline.putBoolean("isPlaying", true);
                        bundleOffline.putBoolean("isOnline", true);
                        intentVideoPlayerPlayOnline.putExtras(bundleOffline);
                        intentVideoPlayerPlayOnline.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intentVideoPlayerPlayOnline);
                        break;

                    // Feature 6 treats the URL as a content reference, which openVideoFromUrl
                    // resolves to a playable path after authenticating.
                    case 6:
                        openVideoFromUrl(featureAdditionalData);
                        break;
                    // Features 4 and 5 both authenticate with the stored credentials. The feature
                    // code and the course and product codes go to RoboStoreBoardsRequest, which
                    // handles the result.
                    case 4:
                    case 5:
                        authenticateWithToken(featureCode, featureAdditionalData, featureCourseCode, featureProductCode);
                        break;

                    // Feature 7 parses the whole payload again, not the nested object, and expects
                    // a MessageList.Message array at its root. When that array is absent,
                    // parseMessageList returns null and no dialog appears.
                    case 7: {
                        if (!notificationJSON.isEmpty()) {
                            String[] messageList = parseMessageList(notificationJSON);
                            if(messageList != null){
                                NotificationDialog notificationDialog = new NotificationDialog(this, R.style.CustomDialogTheme);
                                notificationDialog.showNotification(messageList);
                                notificationDialog.setCancelable(true);
                                notificationDialog.show();
                            }

                        }
                    }
                    break;
                }

                // The flag defaults to logged out when the key is absent. Only a resumed call with
                // a signed-in user finishes this screen, which hands control back to the screen
                // underneath.
                boolean isLoggedOut = PreferenceHelper.getBoolean2("pref_key_user_logout", true, RoboLauncherActivity.this);
                if (isResume && !isLoggedOut) {
                    finish();
                }
            } catch (Exception ex) {
                // Stack traces are printed only in debug builds; the user just sees the splash.
                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                    ex.printStackTrace();
                }
                if (mTemplate == 1)
                    showSplashScreen();
                else showCenterSplash();
            }
        } else {
            // No link: only the launch path from onCreate starts the splash. onNewIntent and the
            // call made after permissions pass false and leave the screen as it is.
            if (isAppLaunched) {
                if (mTemplate == 1)
                    showSplashScreen();
                else showCenterSplash();
            }
        }
    }

    /**
     * <P>
     * This Function plays the splash screen animation once and then
     * shows the login screen or logs the saved user in.
     * <P>
     */
    private void showSplashScreen() {
        // The full splash runs only until pref_key_splashscreen is set; after that the logo image
        // is shown at once. From then on, a session that was not logged out and has both
        // credentials stored skips the form and logs in offline.
        boolean isSplashDone = PreferenceHelper.getBoolean2("pref_key_splashscreen", false, this);
        final boolean isLogOutSession = PreferenceHelper.getBoolean2("pref_key_user_logout", true, this);

        final String username = PreferenceHelper.getString2("pref_key_user_name", "", this);
        final String password = PreferenceHelper.getString2("pref_key_user_password", "", this);

        if (isSplashDone) { //If Splash animation completed once

			/*==SET RESOURSE TO IMAGE VIEWS==*/
            mIvRoboLauncherIcon.setVisibility(View.GONE);
            mRobomateLogo.setImageResource(R.drawable.app_header_logo);

			/*==PLAY LOGIN ANIMATIONS==*/
            if (isLogOutSession || username.isEmpty() || password.isEmpty()) {
                playLoginAnimations();
            } else {
                loginOffline(username, password);
            }
        } else {  //If Splash animation running for first time

			/*==SHOW LOGO==*/
            mRobomateLogo.setVisibility(View.VISIBLE);

            // First run: the launcher icon fades in, and a fade-out starts 4000 ms later; the logo
            // fades in alongside with its own listener.
            AnimationSet mAnimation = new AnimationSet(true);
            mAnimation.setFillAfter(true);
            Animation mAnimExpand = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_750);
            fadeOut.setStartOffset(4000);

            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    if (isLogOutSession && getResources().getBoolean(R.bool.is_splash_screen_audio_enable)) {
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                // Marks the splash as done and sets the note-backup and message flags. The logo
                // listener below makes the same writes, so the splash is recorded whichever
                // animation ends first, and only that first one starts the login animations.
                @Override
                public void onAnimationEnd(Animation animation) {
					/*==WRITE SPLASH SCREEN PREFERENCE==*/
                    PreferenceHelper.putBoolean2("pref_key_splashscreen", true, RoboLauncherActivity.this);

					/*==FLAG TO CHECK VNOTES IS IN SYNC==*/
                    PreferenceHelper.putBoolean2("pref_key_is_vnote_backup_required", false, RoboLauncherActivity.this);
                    PreferenceHelper.putBoolean2("pref_key_is_message_modified_change_done", true, RoboLauncherActivity.this);

					/*==PLAY LOGIN ANIMATIONS==*/
                    if (!mIsLoginAnimationStarted) {
                        mIsLoginAnimationStarted = true;
                        playLoginAnimations();
                    }
                }
            });

			/*==LAUNCH SPLASH ANIMATION==*/
            mAnimation.setFillAfter(true);
            mAnimation.addAnimation(mAnimExpand);
            mAnimation.addAnimation(fadeOut);
            mIvRoboLauncherIcon.startAnimation(mAnimation);


            Animation mRobomateLogoAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            mRobomateLogoAnimation.setFillAfter(true);

            mRobomateLogo.startAnimation(mRobomateLogoAnimation);
            mRobomateLogoAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    PreferenceHelper.putBoolean2("pref_key_splashscreen", true, RoboLauncherActivity.this);

					/*==FLAG TO CHECK VNOTES IS IN SYNC==*/
                    PreferenceHelper.putBoolean2("pref_key_is_vnote_backup_required", false, RoboLauncherActivity.this);
                    PreferenceHelper.putBoolean2("pref_key_is_message_modified_change_done", true, RoboLauncherActivity.this);

					/*==PLAY LOGIN ANIMATIONS==*/
                    if (!mIsLoginAnimationStarted) {
                        mIsLoginAnimationStarted = true;
                        playLoginAnimations();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Splash screen used when the app template is not the default one.
     */
    private void showCenterSplash() {

        // Makes the same decision as showSplashScreen for the other templates. After the first
        // run, a signed-in user with stored credentials logs in offline; otherwise the centre icon
        // is hidden and the form animates in.
        boolean isSplashDone = PreferenceHelper.getBoolean2("pref_key_splashscreen", false, this);
        final boolean isLogOutSession = PreferenceHelper.getBoolean2("pref_key_user_logout", true, this);

        final String username = PreferenceHelper.getString2("pref_key_user_name", "", this);
        final String password = PreferenceHelper.getString2("pref_key_user_password", "", this);

        if (isSplashDone) { //If Splash animation completed once

            if (isLogOutSession || username.isEmpty() || password.isEmpty()) {
                mIvCenterIcon.setVisibility(View.GONE);
                playLoginAnimations();
            } else {
                loginOffline(username, password);
            }
        } else {  //If Splash animation running for first time

            // First run: the centre icon fades in and then fades out after 2500 ms. The fade-out's
            // end marks the splash as done and starts the login animations; no
            // mIsLoginAnimationStarted guard is used because only this one listener calls
            // playLoginAnimations.
            AnimationSet mAnimation = new AnimationSet(true);
            mAnimation.setFillAfter(true);
            Animation mAnimExpand = AnimationUtils.loadAnimation(this, R.anim.fade_in_dcm);
            Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_750);
            fadeOut.setStartOffset(2500);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    if (isLogOutSession && getResources().getBoolean(R.bool.is_splash_screen_audio_enable)) {
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    PreferenceHelper.putBoolean2("pref_key_splashscreen", true, RoboLauncherActivity.this);
                    playLoginAnimations();
                }
            });
            mAnimation.addAnimation(mAnimExpand);
            mAnimation.addAnimation(fadeOut);
            mIvCenterIcon.startAnimation(mAnimation);

            // The bottom icon fades in after 1000 ms and fades out with the same resource and 2500
            // ms offset as the centre icon.
            AnimationSet mAnimationBottomImage = new AnimationSet(true);
            mAnimationBottomImage.setFillAfter(true);
            Animation mAnimFadeInBottom = AnimationUtils.loadAnimation(this, R.anim.fade_in_1500);
            mAnimFadeInBottom.setStartOffset(1000);
            Animation mAnimFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_750);
            mAnimFadeOut.setStartOffset(2500);
            mAnimationBottomImage.addAnimation(mAnimFadeInBottom);
            mAnimationBottomImage.addAnimation(mAnimFadeOut);
            mIvBottomIcon.startAnimation(mAnimationBottomImage);
        }

    }

    /**
     * Locks phones and portrait-configured devices to portrait and everything else to landscape.
     * It also stores today's date as yyyy-MM-dd for the calendar, colours the status bar, and sets
     * up CleverTap and Firebase.
     */
    private void setupWindowAndAnalytics() {
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            // ADJUST_NOTHING keeps the portrait layout from resizing when the keyboard opens.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        PreferenceHelper.putString2("pref_calender_selected_date", dateFormat.format(new Date()).toString(), this);

        Window window = this.getWindow();
        // Clearing the translucent flag and enabling system bar backgrounds is required for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.red_dark));

        // If CleverTapAPI.getInstance throws for missing metadata or permissions, the exception is
        // swallowed and mCleverTap stays null.
        try {
            mCleverTap = CleverTapAPI.getInstance(getApplicationContext());

            if (getResources().getBoolean(R.bool.is_debug_enabled))
                CleverTapAPI.setDebugLevel(1277182231);

            mCleverTap.enableDeviceNetworkInfoReporting(true);
        } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied ex) {

        }

        // Firebase is initialised after the CleverTap attempt, whether or not that attempt
        // succeeded.
        FirebaseApp.initializeApp(this);
    }

    /**
     * <P>
     * This Function get the Fire Base registration ID for push notification
     * to identify the unique device details and store it on server.
     *
     * @param mEndPoint the mEndPoint to decide device registration from which api
     * @param username
     * @param password  <P>
     */
    private void registerPushToken(final ApiEndpoint mEndPoint, final String username, final String password) {
        // Collects device details for server registration. The background step fetches the
        // Firebase token and the advertising ID; both share one try block, so if fetching the
        // token throws, the advertising ID is skipped too. The main-thread step fills the shared
        // DeviceInfo from CourseData and posts it with registerDevice, whose reply arrives at
        // onSuccess or onFailure under mEndPoint.
        AsyncTask<Void, Void, String[]> task = new AsyncTask<Void, Void, String[]>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // This progress dialog stays up until a later step in the registration or login
                // chain dismisses it.
                AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboLauncherActivity.this);
            }

            @Override
            protected String[] doInBackground(Void... arg0) {
                String token = "";
                // Index 0 holds the push token and index 1 the advertising ID. Index 0 starts
                // empty and is replaced only by a non-empty token, so the isEmpty check in
                // onPostExecute never sees null there.
                String[] arrDeviceDetails = {token, ""};

                try {
                    token = FirebaseInstanceId.getInstance().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        arrDeviceDetails[0] = token;
                    }
                    /*==ADVERTISING ID==*/
                    arrDeviceDetails[1] = AdvertisingIdClient.getAdvertisingIdInfo(RoboLauncherActivity.this).getId();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The video SDK start has its own try block, so a failure there does not lose the
                // IDs already collected.
                try {
                    VideoSdk.create(RoboLauncherActivity.this, "", "", "", "").start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return arrDeviceDetails;
            }

            @Override
            protected void onPostExecute(String[] result) {

                // The token is saved as pref_key_gcm_id even when it is empty.
                PreferenceHelper.putString2("pref_key_gcm_id", result[0], RoboLauncherActivity.this);

                // getDataManager returns the DeviceInfo held by CourseData, the same object passed
                // to registerDevice below, so every setter here shapes the request body.
                DeviceInfo dataManager = getDataManager();

                dataManager.setDeviceID(AppUtils.getAndroidId(RoboLauncherActivity.this));
				/*==DEVICE NAME==*/
                String deviceName = AppUtils.getDeviceName();
                dataManager.setDeviceName(deviceName);

                dataManager.setGcmID(result[0]);
                String devicePlatForm = AppUtils.getManufacturer();
                dataManager.setManufaturer(devicePlatForm);

                String versionPlatForm = AppUtils.getModel();
                dataManager.setModel(versionPlatForm);

                String appVersion = AppUtils.getAppVersionName(RoboLauncherActivity.this);
                dataManager.setVersion(appVersion);

				/*==MAC ADDRESS==*/
                String mac = AppUtils.getMacAddress2(RoboLauncherActivity.this);
                dataManager.setWifiMacID(mac);

				/*==SERIAL NUMBER==*/
                String serialNumber = AppUtils.getSerial();
                dataManager.setDeviceSerialNo(serialNumber);

				/*==OS VERSION==*/
                String osVersion = AppUtils.getOsVersion();
                dataManager.setDeviceOS(osVersion);

                dataManager.setGoogleAdvertisingID(result[1]);

                // The token is handed to CleverTap only when one was obtained.
                if (!result[0].isEmpty()) {
                    try {
                        CleverTapAPI.getInstance(RoboLauncherActivity.this).data.pushGcmRegistrationId(result[0], true);
                    } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied ex) {
                        ex.printStackTrace();
                    }
                }

				/*==POST DATA==*/
                AsyncDataStore mApiClient = getApiClient();
                mApiClient.registerDevice(username, password, CourseData.getInstance(RoboLauncherActivity.this).getDeviceInfo(), mEndPoint, RoboLauncherActivity.this);
            }
        };
        task.execute();
    }

    /**
     * Copies one product's fields into preferences. Keys prefixed with the user code (and, for the
     * database version, the product code) are kept per user; the others are global and overwritten
     * by whichever product is saved last. It also refreshes the SD card location list and derives
     * the course database name from the product code.
     */
    private void saveProductPreferences(CourseProduct product) {
        PreferenceHelper.putString2(String.format("%1$s_%2$s_pref_user_product_dbversion", AppUtils.getUserCode(this), product.getProductCode()), product.getDatabaseVersion(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_validitystartdate", product.getValidityStartDate(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_validityenddate", product.getValidityEndDate(), this);
        PreferenceHelper.putString2(String.format("%1$s_pref_uservo_productvo_productcode", AppUtils.getUserCode(this)), product.getProductCode(), this);
        PreferenceHelper.putString2(String.format("%1$s_pref_uservo_productvo_userproductcode", AppUtils.getUserCode(this)), product.getUserProductCode(), this);
        PreferenceHelper.putString2(String.format("%1$s_pref_uservo_productvo_productname", AppUtils.getUserCode(this)), product.getProductName(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_coursecode", product.getCourseCode(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_coursename", product.getCourseName(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_coursedisplayname", product.getCourseDisplayName(), this);
        PreferenceHelper.putBoolean2("pref_uservo_productvo_isonline", product.isOnline(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_subscriptiontype", product.getSubscriptionType(), this);
        PreferenceHelper.putString2("pref_uservo_productvo_subjectList", product.getSubjectLists(), this);
        PreferenceHelper.putBoolean2("pref_productvo_monthly_subscription", product.isMonthlySubscription(), this);

        ArrayList<BatchContext> batchContextList = product.getUserBatchDetailList();
        // With batches, the names are joined with commas and the first batch's code and centre are
        // stored. Example: batches Alpha and Beta build "Alpha,Beta,", and the trim below turns it
        // into "Alpha,Beta". Without batches, the codes fall back to "0" and the names to empty
        // strings.
        if (batchContextList != null && product.getUserBatchDetailList().size() >= 1) {
            String strbatch = "";
            for (BatchContext batchVO : product.getUserBatchDetailList()) {
                strbatch += batchVO.getUserBatchName() + ",";
            }
            strbatch = (strbatch.length() > 0) ? strbatch.substring(0, strbatch.length() - 1) : strbatch;
            PreferenceHelper.putString2("pref_uservo_productvo_batchname", strbatch, this);
            PreferenceHelper.putString2("pref_uservo_productvo_batchcode", product.getUserBatchDetailList().get(0).getUserBatchCode(), this);
            PreferenceHelper.putString2("pref_uservo_productvo_centercode", product.getUserBatchDetailList().get(0).getCenterCode(), this);
            PreferenceHelper.putString2("pref_uservo_productvo_centername", product.getUserBatchDetailList().get(0).getCenterName(), this);
        } else {
            PreferenceHelper.putString2("pref_uservo_productvo_batchname", "", this);
            PreferenceHelper.putString2("pref_uservo_productvo_batchcode", "0", this);
            PreferenceHelper.putString2("pref_uservo_productvo_centercode", "0", this);
            PreferenceHelper.putString2("pref_uservo_productvo_centername", "", this);

        }
        // An I/O failure here is printed and ignored, so the product preferences stay saved and
        // only the location list is left unchanged.
        try {
            createSdCardLocationFile();
            ArrayList<String> locations = getSdCardLocationList();
            AppUtils.saveSdcardLocation(locations, this);
        } catch (IOException e) {
            e.printStackTrace();

        }
        // The resource is a format string that receives the product code, giving each product its
        // own database file name.
        String dbname = String.format(getResources().getString(R.string.student_course_db), product.getProductCode());
        PreferenceHelper.putString2("pref_uservo_productvo_dbname", dbname, this);
    }

    /**
     * Shows the terms page in a WebView inside a dialog that cannot be cancelled. The Continue
     * button stays dimmed and disabled until the page finishes loading. With showDialogOnce false,
     * Continue goes on to registerPushToken with the given endpoint and credentials; with true, as
     * from TermsSpan, it only closes the dialog.
     */
    private void showTermsDialog(final ApiEndpoint apiEndPoint, final String username, final String password, boolean showDialogOnce) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_terms_view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // A dim amount of 0.3 lightly darkens the screen behind the dialog.
        params.dimAmount = 0.3f;    // change the alpha value here
        dialog.getWindow().setAttributes(params);
        dialog.show();
        WebView mainwebview = (WebView) dialog.findViewById(R.id.mainwebview);
        final ProgressBar mProgressBar = (ProgressBar) dialog.findViewById(R.id.contentProgressbar);
        // Phones and portrait devices use the mobile preloader drawable for both the spinner and
        // the progress track.
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
            mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
        }
        mainwebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        final Button btn_continue = (Button) dialog.findViewById(R.id.btn_continue);
        btn_continue.setAlpha(0.4f);
        btn_continue.setEnabled(false);
        btn_continue.setFocusable(false);
        btn_continue.setFocusableInTouchMode(false);
        AppUtils.applyTypeface(this, btn_continue, getResources().getString(R.string.opensans_bold_3));

        final WebSettings settings = mainwebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        mainwebview.setFocusable(true);
        mainwebview.setFocusableInTouchMode(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.getJavaScriptCanOpenWindowsAutomatically();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        mainwebview.setScrollbarFadingEnabled(false);
        // Long presses are consumed and disabled, so no selection or context menu appears over the
        // terms page.
        mainwebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mainwebview.setLongClickable(false);
        settings.setDefaultTextEncodingName("utf-8");
        // Continue becomes usable only here, once the page has finished loading and the spinner is
        // hidden.
        mainwebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                btn_continue.setAlpha(1f);
                btn_continue.setEnabled(true);
                btn_continue.setFocusable(true);
                btn_continue.setFocusableInTouchMode(true);
            }
        });
        try {
            mainwebview.loadUrl(getString(R.string.url_terms_condition_robomateplus));
        } catch (Exception exception) {
            mProgressBar.setVisibility(View.GONE);
            exception.printStackTrace();
        }
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!showDialogOnce) {
                    registerPushToken(apiEndPoint, username, password);
                }
            }
        });
    }

    /**
     * Checks the terms box first (skipped when the layout has none), then checks that both trimmed
     * fields are non-empty. Each failure shows its own toast and returns false. Example: a user
     * name of only spaces trims to empty and fails.
     */
    private boolean validateLoginInput() {
        boolean isValidInput = false;
        String strUserName = mEdtUserName.getText().toString().trim();
        String strPassword = mEdtPassword.getText().toString().trim();

        if (chkTerms != null && !chkTerms.isChecked()) {

            AppUtils.showToast(this, getResources().getString(R.string.alert_accept_terms), Toast.LENGTH_SHORT, Gravity.CENTER);
            isValidInput = false;

        } else if (strUserName.equals("") || strPassword.equals("")) {

            AppUtils.showToast(this, getResources().getString(R.string.alert_username_password_blank), Toast.LENGTH_SHORT, Gravity.CENTER);
            isValidInput = false;

        } else {

            isValidInput = true;
        }
        return isValidInput;
    }

    private void onGoogleSignInSuccess() {
    }

    private void saveUserDetails(UserProfile userProfile) {
        PreferenceHelper.putString2("pref_uservo_usercode", userProfile.getUserCode(), this);
        PreferenceHelper.putString2("pref_key_user_spicode", userProfile.getStudentCode(), this);
        PreferenceHelper.putString2("pref_uservo_firstname", userProfile.getFName(), this);
        PreferenceHelper.putString2("pref_uservo_lastname", userProfile.getLName(), this);
        PreferenceHelper.putString2("pref_uservo_doa", userProfile.getDateOfAdmission(), this);

        if (!TextUtils.isEmpty(userProfile.getContactNo1())) {
            PreferenceHelper.putString2("pref_uservo_contact1", userProfile.getContactNo1(), this);
        }
        PreferenceHelper.putString2("pref_uservo_contact2", userProfile.getContactNo2(), this);
        PreferenceHelper.putString2("pref_uservo_emailid", userProfile.getEmailId(), this);
        PreferenceHelper.putString2("pref_uservo_address", userProfile.getAddress(), this);
        if (!TextUtils.isEmpty(userProfile.getPincode())) {
            PreferenceHelper.putString2("pref_uservo_pincode", userProfile.getPincode(), this);
        }
        if (!TextUtils.isEmpty(userProfile.getCountryName())) {
            PreferenceHelper.putString2("pref_uservo_country", userProfile.getCountryName(), this);
        }
        PreferenceHelper.putBoolean2("pref_uservo_isuat", userProfile.getIsUAT(), this);
        PreferenceHelper.putString2("pref_key_profile_image", userProfile.getProfilePicUrl(), this);
    }

    /**
     * Reads the candidate SD card paths, one per line, from the list file in the app's external
     * files folder. When that file is missing, the app's own external folder is added to the list
     * first. Both callers run createSdCardLocationFile just before, so the file normally exists by
     * the time it is read.
     */
    private ArrayList<String> getSdCardLocationList() throws IOException {
        ArrayList<String> sdCardLocationList = new ArrayList<>();
        File dataFile = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + getResources().getString(R.string.internal_sdcard_loc_name));
        // If File doesn't exists app will add internal sdcard path in list;
        if (!dataFile.exists()) {
            sdCardLocationList.add(getExternalFilesDir(null).getAbsolutePath());
        }
        FileReader fReader = new FileReader(dataFile);
        BufferedReader bReader = new BufferedReader(fReader);
        String line = null;

        // readLine returns the last line even without a trailing newline, so the final path
        // written by createSdCardLocationFile is included. Repeated paths in the file are kept as
        // they are.
        while ((line = bReader.readLine()) != null) {
            sdCardLocationList.add(line);
        }
        bReader.close();
        fReader.close();
        return sdCardLocationList;
    }

    /**
     * Turns each entry of MessageList.Message into "text@image@link", with "NA" for any missing
     * part. Example: {"Text":"Hi","Link":"x"} gives "Hi@NA@x". Returns null on any JSON error or
     * an empty array, which the caller treats as nothing to show.
     */
    private String[] parseMessageList(String strJson) {
        String[] messageList = null;
        try {

            JSONObject jsonObjRoot = new JSONObject(strJson);
            JSONObject jsonMessageObj = jsonObjRoot.getJSONObject("MessageList");
            JSONArray jsonMessageArray = jsonMessageObj.getJSONArray("Message");

            if (jsonMessageArray != null && jsonMessageArray.length() > 0) {

                messageList = new String[jsonMessageArray.length()];
                JSONObject jsonMessage;

                for (int i = 0; i < jsonMessageArray.length(); i++) {
                    jsonMessage = jsonMessageArray.getJSONObject(i);

                    String messageText = "NA", messageImage = "NA", messageLink = "NA";
                    messageText = (jsonMessage.has("Text")) ? jsonMessage.getString("Text") : messageText;
                    messageImage = (jsonMessage.has("Image")) ? jsonMessage.getString("Image") : messageImage;
                    messageLink = (jsonMessage.has("Link")) ? jsonMessage.getString("Link") : messageLink;
                    messageList[i] = messageText + "@" + messageImage + "@" + messageLink;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    /**
     * Prepares Google sign-in with the email scope, initialises the Facebook SDK with the app id
     * from resources, turns on app-event logging, and creates the Facebook login and callback
     * managers. onCreate calls it first because onActivityResult, onClick and loginWithFacebook
     * use these objects.
     */
    private void initSocialLogins() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Facebook SDK Initialization
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(getApplicationContext());
        AnalyticsHelper.activate(getApplication());
        FacebookSdk.setAutoLogAppEventsEnabled(true);

        mFbLoginManager = LoginManager.getInstance();
        mFacebookCallbackManager = CallbackManager.Factory.create();

    }

    /**
     * Without a network nothing happens and no feedback is shown. With one, the stored credentials
     * are sent to obtain a token, and RoboStoreBoardsRequest receives the result together with the
     * feature, course and product codes.
     */
    private void authenticateWithToken(final int featureCode, final String featureAdditionalData, final String featureCourseCode, final String featureProductCode) {
        if (AppUtils.isNetworkConnected(RoboLauncherActivity.this)) {
            final String username = PreferenceHelper.getString2("pref_key_user_name", "", RoboLauncherActivity.this);
            final String password = PreferenceHelper.getString2("pref_key_user_password", "", RoboLauncherActivity.this);

            AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), this);
            ServiceController.getInstance(this).createService().authenticate(username, password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, new RoboStoreBoardsRequest(this, featureCode, featureCourseCode, featureProductCode));
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled, and that case shows a
     * toast.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            onGoogleSignInSuccess();

        } catch (ApiException e) {
            AppUtils.showToast(this, "Not able to login.", Toast.LENGTH_LONG, Gravity.CENTER);

        }
    }

    /**
     * Runs two chained requests: first authenticate with the stored credentials, then exchange
     * strVideoPath for a playable URL, which opens the player online with auto-play. Any failure
     * just closes the progress dialog, and without a network nothing happens.
     */
    private void openVideoFromUrl(final String strVideoPath) {
        if (AppUtils.isNetworkConnected(RoboLauncherActivity.this)) {

            final String username = PreferenceHelper.getString2("pref_key_user_name", "", RoboLauncherActivity.this);
            final String password = PreferenceHelper.getString2("pref_key_user_password", "", RoboLauncherActivity.this);

            AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), this);
            ServiceController.getInstance(RoboLauncherActivity.this).createService().authenticate(username, password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, new ResultListener() {
                @Override
                public void onSuccess(RequestInfo requestInfo) {
                    ServiceController.getInstance(RoboLauncherActivity.this).createService().getContentUrl(strVideoPath, "", ApiEndpoint.USER_ACCESS_CONTENT_URL_EXTERNAL, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {

                            AppUtils.dismissProgressDialog();
                            String playablePath = requestInfo.getResponse();
                            Intent intentVideoPlayerPlayOnline = new Intent(RoboLauncherActivity.this, MTVideoPlayer.class);
                            Bundle bundleOffline = new Bundle();
                            bundleOffline.putBoolean("isOriantationLocked", false);
                            bundleOffline.putString("videopath", playablePath);
                            bundleOffline.putBoolean("isPlaying", true);
                            bundleOffline.putBoolean("isOnline", true);
                            intentVideoPlayerPlayOnline.putExtras(bundleOffline);
                            intentVideoPlayerPlayOnline.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intentVideoPlayerPlayOnline);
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
                }
            });
        }

    }

    /**
     * Connects to the Play install referrer service. Only an OK response reads the details; the
     * unsupported and unavailable codes are ignored. The client is kept in referrerClient because
     * logInstallReferrer reads from it inside this callback.
     */
    private void startInstallReferrerConnection() {
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        logInstallReferrer();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * Looks up the views, sets the login button's enabled state from the fields, and watches both
     * fields so the button is enabled only while both trimmed values are non-empty. Template 1
     * uses the launcher icon and logo views; the others use the centre, top and bottom icons and a
     * terms link span.
     */
    private void initViews() {

        mLandingPageHelper = new ContentSyncHandler();
        mEdtUserName = (EditText) findViewById(R.id.username);
        mEdtPassword = (EditText) findViewById(R.id.password);
        mBtnLogin = (Button) findViewById(R.id.btnlogin);

        mBtnFacebook = (Button) findViewById(R.id.facebook_login_button);
        mBtnGoogle = (SignInButton) findViewById(R.id.sign_in_button);
        mFabQRScanner = (FloatingActionButton) findViewById(R.id.fab_qr_scanner);

        // At this point the fields hold only what the layout or restored state supplies. Stored
        // credentials are filled in later by playLoginAnimations or the 1005 result, and the
        // watchers then update the button.
        String passwordText = mEdtPassword.getText().toString().trim();
        String userNameText = mEdtUserName.getText().toString().trim();

        if (passwordText.isEmpty() || userNameText.isEmpty()) {
            mBtnLogin.setAlpha(0.4f);
            mBtnLogin.setEnabled(false);
        } else {
            mBtnLogin.setAlpha(1.0f);
            mBtnLogin.setEnabled(true);
        }

        // Both watchers check both fields, so typing in either one updates the button. Example: a
        // user name with a password of only spaces keeps the button disabled.
        mEdtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String userNameText = mEdtUserName.getText().toString().trim();
                String passwordText = mEdtPassword.getText().toString().trim();
                if (userNameText.isEmpty() || passwordText.isEmpty()) {
                    mBtnLogin.setAlpha(0.4f);
                    mBtnLogin.setEnabled(false);
                } else {
                    mBtnLogin.setAlpha(1.0f);
                    mBtnLogin.setEnabled(true);
                }
            }
        });

        mEdtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String userNameText = mEdtUserName.getText().toString().trim();
                String passwordText = mEdtPassword.getText().toString().trim();
                if (userNameText.isEmpty() || passwordText.isEmpty()) {
                    mBtnLogin.setAlpha(0.4f);
                    mBtnLogin.setEnabled(false);
                } else {
                    mBtnLogin.setAlpha(1.0f);
                    mBtnLogin.setEnabled(true);
                }
            }
        });

        mBtnRegister = (TextView) findViewById(R.id.btnregister);
        mLoginScreenContainer = (LinearLayout) findViewById(R.id.login_screen_container);
        mForgetpassword = (TextView) findViewById(R.id.forgetPassword);
        mForgetpassword.setText(Html.fromHtml("<u>" + getResources().getString(R.string.forget_password_text) + "</u>"));

        // Debug builds start with empty fields.
        if (getResources().getBoolean(R.bool.is_debug_enabled)) {
            mEdtPassword.setText("");
            mEdtUserName.setText("");
        }
        TextView mVersionName = (TextView) findViewById(R.id.version_name);
        mVersionName.setText("Version: " + AppUtils.getAppVersionName(this));
        // mSignUp and mBtnRegister refer to the same view.
        mSignUp = (TextView) findViewById(R.id.btnregister);
        if (mTemplate == 1) {
            mIvRoboLauncherIcon = (ImageView) findViewById(R.id.imgrobomate);
            mRobomateLogo = (ImageView) findViewById(R.id.imgrobomatelogo);
        } else {
            mIvCenterIcon = (ImageView) findViewById(R.id.img_dcm_center);
            mIvBottomIcon = (ImageView) findViewById(R.id.img_dcm_bottom);
            mIvTopIcon = (ImageView) findViewById(R.id.img_dcm_top);

            mTvTermsConditions = (TextView) findViewById(R.id.txtBottom);
            SpannableString mSpannableTerms = new SpannableString(getResources().getString(R.string.login_bottom_note));
            ClickableSpan spanClick = new TermsSpan(getResources().getString(R.string.login_bottom_note));
            // The span covers characters 44 to 64 of the bottom note, so the string resource must
            // be at least 64 characters long or setSpan throws. Tapping it opens the terms dialog
            // in view-only mode.
            mSpannableTerms.setSpan(spanClick, 44, 64, 0);
            mTvTermsConditions.setText(mSpannableTerms);
            mTvTermsConditions.setMovementMethod(LinkMovementMethod.getInstance());
        }
        mTvPoweredBy = (TextView) findViewById(R.id.txtPoweredBy);
        AppUtils.styleTextView(this, mTvPoweredBy, "ƨ", getResources().getColor(R.color.login_powered_by_color), 0, -1);
        PreferenceHelper.putString2("pref_today_date", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())), this);
        // When registration is off, the register link is hidden and template 2 shows the terms
        // note instead. mTvTermsConditions is assigned only for templates other than 1, and this
        // template check keeps template 1 from touching it.
        if (getResources().getBoolean(R.bool.isRegister)) {

            mBtnRegister.setVisibility(View.VISIBLE);
        } else {
            if (mTemplate == 2)
                mTvTermsConditions.setVisibility(View.VISIBLE);
            mBtnRegister.setVisibility(View.GONE);
        }

    }


    // Starts an immediate update (type 1) when an update is available (availability 2).
    private void checkForAppUpdate(final AppUpdateManager updateMgr, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
            try {
                updateMgr.startUpdateFlowForResult(appUpdateInfo, 1, this, 1006);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Uses the same check and request code 1006 as checkForAppUpdate but is called after a
     * product-details failure, so onActivityResult handles both launches of the update flow the
     * same way.
     */
    private void checkForAppUpdateInternal(final AppUpdateManager updateMgr, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
            try {
                updateMgr.startUpdateFlowForResult(appUpdateInfo, 1, this, 1006);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Online without a device code, registration runs first and carries the credentials through to
     * the login configuration request; with a code, that request is sent directly. Offline, a
     * stored play counter is compared with its limit: a count above the limit asks for internet,
     * otherwise the local profile store is checked. Example: with a limit of 5, offline login is
     * allowed at count 5 and blocked at 6. ConfigLoadTask resets the count to 0 once products load
     * online.
     */
    private void loginUser(String username, String password) {
        if (AppUtils.isNetworkConnected(RoboLauncherActivity.this)) {
            if (TextUtils.isEmpty(PreferenceHelper.getString2("pref_key_device_code", "", RoboLauncherActivity.this))) {
                // showDialogOnce false skips the terms dialog and goes straight to
                // registerPushToken.
                startDeviceRegistration(ApiEndpoint.USER_DEVICE_REGISTRATION_LOGIN, username, password, false);
            } else {
                AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);

                AsyncDataStore mApiClient = getApiClient();
                mApiClient.loadConfiguration(username, password, ApiEndpoint.CONFIGURATION_LOGIN, this);
            }
        } else {
            int maxLimitForOfflineSavedVideoCount = PreferenceHelper.getInt2("pref_config_saved_video_total_count", getResources().getInteger(R.integer.saved_video_view_played_count_without_login), this);
            int currentcount = PreferenceHelper.getInt2("pref_config_saved_video_count", 0, this);
            if (currentcount > maxLimitForOfflineSavedVideoCount) {
                AppUtils.showSingleButtonDialog(mBtnLogin, this, getResources().getString(R.string.al_no_internet_title), getResources().getString(R.string.al_no_internet_msg), this);
            } else {
                loginOffline(username, password);
            }
        }
    }

    /**
     * Applies rounded press-state backgrounds to the login and register buttons, both with a
     * corner value of 10.
     */
    private void styleButtons() {
        AppUtils.setPressableRoundedBackground(this, mBtnLogin, 0, R.color.login_button_color, R.color.login_button_pressed_color, R.color.login_button_color, R.color.login_button_pressed_color, 10);
        AppUtils.setPressableRoundedBackground(this, mBtnRegister, 0, R.color.register_button_color, R.color.register_button_pressed_color, R.color.transparent_bg, R.color.transparent_bg, 10);
    }

    /**
     * Reads the referrer details only for logging; nothing is stored or sent. Any exception, such
     * as a dropped connection, is printed and ignored.
     */
    private void logInstallReferrer() {
        try {
            ReferrerDetails response = referrerClient.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer();
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            boolean instantExperienceLaunch = response.getGooglePlayInstantParam();
            Log.d("response - ", response.toString());
            Log.d("referrerUrl - ", referrerUrl);
            Log.d("referrerClickTime - ", String.valueOf(referrerClickTime));
            Log.d("appInstallTime - ", String.valueOf(appInstallTime));
            Log.d("instantExperienceLaunch", String.valueOf(instantExperienceLaunch));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPlaceholder() {

    }

    /**
     * Checks the credentials in the background against the profile held in the local student
     * database. On a match, the user and a product are saved: the product matching the selected
     * code; otherwise preset premium values for that code; or the first product when no code is
     * selected. On the main thread, success leads to the dashboard configuration,
     * initProductDatabase, a download or an SD card copy, while failure returns to the login form.
     */
    private void loginOffline(final String username, final String password) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), RoboLauncherActivity.this);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean isSuccess = false;
                // A null profile leaves isSuccess false, and onPostExecute sends the user back to
                // the form.
                UserProfile profile = DatabaseController.getInstance(RoboLauncherActivity.this).getStore(getResources().getString(R.string.student_db_name)).getUserProfile(username, password);
                if (profile != null) {
                    isSuccess = true;
                    saveUserDetails(profile);
                    ArrayList<CourseProduct> productVOList = profile.getUserProductDetails();
                    if (productVOList != null && productVOList.size() > 0) {
                        boolean found = false;
                        String selectedProduct = AppUtils.getProductCode(RoboLauncherActivity.this);
                        for (CourseProduct productVO : productVOList) {
                            // The comparison ignores case, and the first matching product wins.
                            if (productVO.getProductCode().equalsIgnoreCase(selectedProduct)) {
                                found = true;
                                saveProductPreferences(productVO);
                                break;
                            }
                        }
                        // No stored product matches. With a selected code, the course fields are
                        // filled from that code with premium, monthly and online values; with no
                        // code, the first product is saved.
                        if (!found) {
                            if (!AppUtils.getProductCode(RoboLauncherActivity.this).isEmpty()) {
                                PreferenceHelper.putString2("pref_uservo_productvo_coursecode", AppUtils.getProductCode(RoboLauncherActivity.this), RoboLauncherActivity.this);
                                PreferenceHelper.putString2("pref_uservo_productvo_coursename", AppUtils.getProductName(RoboLauncherActivity.this), RoboLauncherActivity.this);
                                PreferenceHelper.putBoolean2("pref_uservo_productvo_isonline", true, RoboLauncherActivity.this);
                                PreferenceHelper.putString2("pref_uservo_productvo_subscriptiontype", UserPlan.PRIMIUM.toString(), RoboLauncherActivity.this);
                                PreferenceHelper.putBoolean2("pref_productvo_monthly_subscription", true, RoboLauncherActivity.this);
                                String dbname = String.format(RoboLauncherActivity.this.getResources().getString(R.string.student_course_db), AppUtils.getProductCode(RoboLauncherActivity.this));
                                PreferenceHelper.putString2("pref_uservo_productvo_dbname", dbname, RoboLauncherActivity.this);
                            } else {
                                saveProductPreferences(productVOList.get(0));
                            }
                        }
                    } else {
                        // No products at all: the same preset values are used when a code is
                        // selected, and the SD card location list is refreshed here because
                        // saveProductPreferences did not run.
                        if (!AppUtils.getProductCode(RoboLauncherActivity.this).isEmpty()) {
                            PreferenceHelper.putString2("pref_uservo_productvo_coursecode", AppUtils.getProductCode(RoboLauncherActivity.this), RoboLauncherActivity.this);
                            PreferenceHelper.putString2("pref_uservo_productvo_coursename", AppUtils.getProductName(RoboLauncherActivity.this), RoboLauncherActivity.this);
                            PreferenceHelper.putBoolean2("pref_uservo_productvo_isonline", true, RoboLauncherActivity.this);
                            PreferenceHelper.putString2("pref_uservo_productvo_subscriptiontype", UserPlan.PRIMIUM.toString(), RoboLauncherActivity.this);
                            PreferenceHelper.putBoolean2("pref_productvo_monthly_subscription", true, RoboLauncherActivity.this);
                            String dbname = String.format(RoboLauncherActivity.this.getResources().getString(R.string.student_course_db), AppUtils.getProductCode(RoboLauncherActivity.this));
                            PreferenceHelper.putString2("pref_uservo_productvo_dbname", dbname, RoboLauncherActivity.this);
                        }
                        try {
                            createSdCardLocationFile();
                            ArrayList<String> locations = getSdCardLocationList();
                            AppUtils.saveSdcardLocation(locations, RoboLauncherActivity.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The external "Test" folder is deleted on every run, whether or not the login
                // succeeded.
                File file = new File(RoboLauncherActivity.this.getExternalFilesDir(null), "Test");
                AppUtils.deleteRecursive(file);
                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // No selected product: the dashboard configuration reply goes to this
                    // activity's onSuccess and from there through ConfigLoadTask. Offline, only a
                    // toast is shown and the screen stays as it is.
                    if (AppUtils.getProductCode(RoboLauncherActivity.this).isEmpty()) {
                        if (AppUtils.isNetworkConnected(RoboLauncherActivity.this)) {
                            AsyncDataStore mApiClient = getApiClient();
                            mApiClient.loadConfiguration("", "", ApiEndpoint.CONFIGURATION_DASHBOARD, RoboLauncherActivity.this);
                        } else {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showToast(RoboLauncherActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    } else {
                        // If the database already holds the product, update it and enter.
                        // Otherwise download it when online, or copy it from the SD card location
                        // with DatabaseCopyTask.
                        boolean isFileExist = DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(AppUtils.getDbName(RoboLauncherActivity.this), true).isProductAvailable(AppUtils.getProductCode(RoboLauncherActivity.this));
                        if (isFileExist) {
                            initProductDatabase();
                        } else {
                            if (AppUtils.isOnline(RoboLauncherActivity.this)) {
                                AsyncDataStore mApiClient = ServiceController.getInstance(RoboLauncherActivity.this).createService();
                                mApiClient.downloadCourseDb(AppUtils.getProductCode(RoboLauncherActivity.this), ApiEndpoint.USER_DOWNLOAD_COURSE_DB, RoboLauncherActivity.this);
                            } else {
                                DatabaseCopyTask databaseCopyTask = new DatabaseCopyTask();
                                databaseCopyTask.execute();
                            }
                        }
                    }
                } else {
                    AppUtils.dismissProgressDialog();
                    if (!AppUtils.isNetworkConnected(RoboLauncherActivity.this)) {
                        AppUtils.showToast(RoboLauncherActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                    // Template 1 has no centre icon, so only the other templates hide it before
                    // returning to the form.
                    if (mTemplate != 1)
                        mIvCenterIcon.setVisibility(View.GONE);
                    playLoginAnimations();
                }
            }
        };
        task.execute();
    }

    /**
     * Returns the shared DeviceInfo from CourseData on each call instead of caching it in a field.
     */
    private DeviceInfo getDataManager() {
        return CourseData.getInstance(this).getDeviceInfo();
    }

    /**
     * With showDialogOnce true, the terms dialog is shown first with its own flag false, so its
     * Continue button then registers; with false, registration starts at once. Either way
     * registerPushToken posts the device details to mEndPoint.
     */
    private void startDeviceRegistration(final ApiEndpoint mEndPoint, final String username, final String password, boolean showDialogOnce) {
        if (showDialogOnce) {
            showTermsDialog(mEndPoint, username, password, false);
        } else {
            registerPushToken(mEndPoint, username, password);
        }
    }

    private AsyncDataStore getApiClient() {
        return ServiceController.getInstance(this).createService();
    }

    /**
     * Looks up a Google account name in the background and returns an empty string when
     * GET_ACCOUNTS is not granted or the lookup throws. On the main thread, the email and the
     * phone's line number are stored in preferences and copied into the shared DeviceInfo, so they
     * travel with a later registerDevice call.
     */
    private void fetchGoogleAccountEmail() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... voids) {
                String defaultEmailId = "";

                try {
                    AccountManager accountManager = AccountManager.get(getApplicationContext());
                    int intAccountsPermission = ContextCompat.checkSelfPermission(RoboLauncherActivity.this, Manifest.permission.GET_ACCOUNTS);
                    if (intAccountsPermission != PackageManager.PERMISSION_GRANTED) {
                        return defaultEmailId;
                    } else {
                        Account[] accounts = accountManager.getAccountsByType("com.google");

                        // The last Google account wins.
                        for (Account account : accounts) {
                            defaultEmailId = account.name;
                        }
                    }
                } catch (Exception e) {

                }
                return defaultEmailId;
            }

            @Override
            protected void onPostExecute(String emailId) {
                PreferenceHelper.putString2("pref_key_udefault_email_id", emailId, RoboLauncherActivity.this);
                String mobileNumber = AppUtils.getLine1Number(RoboLauncherActivity.this);
                PreferenceHelper.putString2("pref_key_udefault_mobile_id", mobileNumber, RoboLauncherActivity.this);
                getDataManager().setEmailID(emailId);
                getDataManager().setMobileNo(mobileNumber);

            }
        };
        task.execute();
    }

    @Override
    public void onConfirm(Object o) {

    }

    /**
     * Processes one server reply off the main thread according to its endpoint, then starts the
     * next request on the main thread. The onPostExecute branches form a chain: the stored
     * credentials are used to authenticate, parsed user details lead to a batch request, batches
     * lead to a product request, and products lead to the course list or the course database.
     */
    public class ConfigLoadTask extends AsyncTask<RequestInfo, Void, Object> {
        ApiEndpoint endPoint;

        public ConfigLoadTask(ApiEndpoint endPoint) {
            super();
            this.endPoint = endPoint;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // The cases follow the declaration order of ApiEndpoint.
        @Override
        protected Object doInBackground(RequestInfo... resultParameter) {
            // Only the first parameter is read; onSuccess passes exactly one.
            RequestInfo mResult = resultParameter[0];
            switch (endPoint.ordinal()) {
                // The first three ordinals all store configuration, then leave the switch and
                // return the request.
                case 0:
                case 1:
                case 2:
                    mLandingPageHelper.saveConfig(mResult.getResponse(), RoboLauncherActivity.this);
                    break;
                case 14:
                    mLandingPageHelper.saveCourseData(mResult.getResponse(), RoboLauncherActivity.this);
                    break;
                // Parses the user profile from the reply and saves it to preferences, where the
                // main-thread step reads it back for Firebase user properties.
                case 21: {
                    UserProfile mProfile = mLandingPageHelper.parseUserDetails(mResult.getResponse(), RoboLauncherActivity.this);
                    RoboLauncherActivity.this.saveUserDetails(mProfile);
                    return mResult;
                }
                // Stores the batch list under the current user code.
                case 11:
                    mLandingPageHelper.saveBatches(mResult.getResponse(), AppUtils.getUserCode(RoboLauncherActivity.this), RoboLauncherActivity.this);
                    return mResult;
                // Resets the offline play counter used by loginUser, saves the products, and
                // records today's date as dd-MM-yyyy. It then stores the first product from the
                // local database; with none, the user's product code key is set to empty so later
                // checks see no product.
                case 12: {
                    PreferenceHelper.putInt2("pref_config_saved_video_count", 0, RoboLauncherActivity.this);
                    RoboLauncherActivity.this.mLandingPageHelper.saveProducts(mResult.getResponse(), RoboLauncherActivity.this);
                    PreferenceHelper.putString2("pref_key_check_date_for_service_call", new SimpleDateFormat("dd-MM-yyyy").format(new Date()), RoboLauncherActivity.this);

                    ArrayList<CourseProduct> productVOList = DatabaseController.getInstance(RoboLauncherActivity.this).getStore(getResources().getString(R.string.student_db_name)).getUserProducts(AppUtils.getUserCode(RoboLauncherActivity.this));
                    if (productVOList.size() > 0) {
                        CourseProduct productVO = productVOList.get(0);
                        RoboLauncherActivity.this.saveProductPreferences(productVO);
                    } else {
                        PreferenceHelper.putString2(String.format("%1$s_pref_uservo_productvo_productcode", AppUtils.getUserCode(RoboLauncherActivity.this)), "", RoboLauncherActivity.this);
                    }

                    File file = new File(RoboLauncherActivity.this.getExternalFilesDir(null), "Test");
                    AppUtils.deleteRecursive(file);
                    return mResult;
                }
                default:
                    return mResult;
            }

            return mResult;
        }

        @Override
        protected void onPostExecute(Object infoResult) {

            // The ordinal chooses the next step again. Branches that return skip the course-list
            // request at the end, which only the break for ordinal 2 reaches.
            switch (endPoint.ordinal()) {
                // Ordinal 0 only closes the progress dialog.
                case 0:
                    AppUtils.dismissProgressDialog();
                    return;
                // Casts the result to CredentialsResponse and authenticates with its user name and
                // password; the reply arrives at onSuccess as
                // USER_AUTHENTICATION_USERNAME_PASSWORD.
                case 1: {
                    CredentialsResponse configurationResponse = (CredentialsResponse) infoResult;
                    AsyncDataStore mApiClient = getApiClient();
                    mApiClient.authenticate(configurationResponse.getUserName(), configurationResponse.getPassword(), ApiEndpoint.USER_AUTHENTICATION_USERNAME_PASSWORD, RoboLauncherActivity.this);
                    return;
                }
                case 2:
                    break;
                // Course data saved: opens CategoryListActivity and finishes this screen.
                case 14: {
                    AppUtils.dismissProgressDialog();
                    Intent intent = new Intent(RoboLauncherActivity.this, CategoryListActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                // Sets user properties from the preferences saved in doInBackground, with Type
                // fixed to "1", before requesting batch details.
                case 21: {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(RoboLauncherActivity.this);
                    String firstName = AppUtils.getFirstName(RoboLauncherActivity.this);
                    String lastName = AppUtils.getLastName(RoboLauncherActivity.this);
                    String userCode = AppUtils.getUserCode(RoboLauncherActivity.this);
                    String emailId = AppUtils.getEmailId(RoboLauncherActivity.this);
                    String contact1 = AppUtils.getContact1(RoboLauncherActivity.this);
                    firebaseAnalytics.setUserProperty("Name", firstName + " " + lastName);
                    firebaseAnalytics.setUserProperty("Identity", userCode);
                    firebaseAnalytics.setUserProperty("Email", emailId);
                    firebaseAnalytics.setUserProperty("Phone", contact1);
                    firebaseAnalytics.setUserProperty("Type", "1");

                    AsyncDataStore mApiClient = getApiClient();
                    mApiClient.fetchBatchDetails(AppUtils.getUserCode(RoboLauncherActivity.this), "", null, ApiEndpoint.USER_BATCH_DETAILS, RoboLauncherActivity.this);
                    return;
                }
                case 11: {
                    AsyncDataStore mApiClient = getApiClient();
                    mApiClient.fetchProductDetails(AppUtils.getUserCode(RoboLauncherActivity.this), null, ApiEndpoint.USER_PRODUCT_DETAILS, RoboLauncherActivity.this);
                    return;
                }
                // With no selected product, the course list is fetched. Otherwise, online with the
                // product already in an existing database file, the database is updated and the
                // user enters; online without it, it is downloaded; offline, it is copied from the
                // SD card. The file-existence test comes first, so the database is opened only
                // when the file is already there.
                case 12: {
                    if (TextUtils.isEmpty(AppUtils.getProductCode(RoboLauncherActivity.this))) {
                        AsyncDataStore mApiClient = getApiClient();
                        mApiClient.fetchCourseList("", ApiEndpoint.USER_COURSE_LIST, RoboLauncherActivity.this);
                        return;
                    }
                    if (AppUtils.isOnline(RoboLauncherActivity.this)) {
                        String dbName = AppUtils.getDbName(RoboLauncherActivity.this);
                        if (RoboLauncherActivity.this.getDatabasePath(dbName).exists()
                                && DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).isProductAvailable(AppUtils.getProductCode(RoboLauncherActivity.this))) {
                            initProductDatabase();
                            return;
                        }
                        AsyncDataStore mApiClient = ServiceController.getInstance(RoboLauncherActivity.this).createService();
                        mApiClient.downloadCourseDb(AppUtils.getProductCode(RoboLauncherActivity.this), ApiEndpoint.USER_DOWNLOAD_COURSE_DB, RoboLauncherActivity.this);
                        return;
                    }
                    DatabaseCopyTask databaseCopyTask = new DatabaseCopyTask();
                    databaseCopyTask.execute();
                    return;
                }
                default:
                    return;
            }
            AsyncDataStore mApiClient = getApiClient();
            mApiClient.fetchCourseList("", ApiEndpoint.USER_COURSE_LIST, RoboLauncherActivity.this);
        }
    }

    /**
     * Writes the list of candidate SD card mount paths once: an existing file is left as it is,
     * and if createNewFile fails nothing is written. Each path ends with a newline except the
     * last, which readLine in getSdCardLocationList still returns.
     */
    public void createSdCardLocationFile() throws IOException {
        File dataFile = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + getResources().getString(R.string.internal_sdcard_loc_name));
        if (dataFile.exists()) {
            return;
        } else {
            boolean isCreated = dataFile.createNewFile();
            if (!isCreated) {
                return;
            }
        }
        FileWriter fWriter = new FileWriter(dataFile);
        fWriter.write("/storage/sdcard_ext\n");
        fWriter.write("/mnt/extSdCard\n");
        fWriter.write("/storage/ext_sd\n");
        fWriter.write("/storage/external_SD\n");
        fWriter.write("/storage/removable/sdcard1\n");
        fWriter.write("/mnt/sdcard/removable_sdcard\n");
        fWriter.write("/sdcard/removable_sdcard\n");
        fWriter.write("/mnt/sdcard-ext\n");
        fWriter.write("/storage/sdcard1\n");
        fWriter.write("/mnt/sdcard/external_sd\n");
        fWriter.write("/storage/extsdcard\n");
        fWriter.write("/mnt/media_rw/sdcard1\n");
        fWriter.write("/removable/microsd\n");
        fWriter.write("/emmc\n");
        fWriter.write("/mnt/external_sd\n");
        fWriter.write("/sdcard/sd\n");
        fWriter.write("/mnt/sdcard/bpemmctest\n");
        fWriter.write("/mnt/sdcard/_ExternalSD\n");
        fWriter.write("/mnt/Removable/MicroSD\n");
        fWriter.write("/Removable/MicroSD\n");
        fWriter.write("/mnt/external1\n");
        fWriter.write("/mnt/extsd\n");
        fWriter.write("/mnt/usb_storage\n");
        fWriter.write("/mnt/UsbDriveA\n");
        fWriter.write("/mnt/UsbDriveB\n");
        fWriter.write("/storage/extsdcard\n");
        fWriter.write("/storage/sdcard0/external_sdcard\n");
        fWriter.write("/data/sdext\n");
        fWriter.write("/data/sdext2\n");
        fWriter.write("/data/sdext3\n");
        fWriter.write("/data/sdext4\n");
        fWriter.write("/mnt/sdcard\n");
        fWriter.write("/storage/4BA3-1BF4\n");
        fWriter.write("/storage/3935-6530\n");
        fWriter.write("/storage/6639-6530\n");
        fWriter.write("/storage/6639-6630\n");
        fWriter.write("/storage/6563-6331\n");
        fWriter.write("/storage/C03F-D492\n");
        fWriter.write("/storage/3336-3631\n");
        fWriter.write("/storage/9C9F-5E1B\n");
        fWriter.write("/storage/20B8-3129\n");
        fWriter.write("/storage/C6A7-30A7\n");
        fWriter.write("/mnt/sd-ext\n");
        fWriter.write("/External Storage\n");
        fWriter.write("/storage/6166-6630\n");
        fWriter.write("/storage/3732-6331\n");
        fWriter.write("/storage/DC1D-A56E\n");
        fWriter.write("/storage/6C97-1207\n");
        fWriter.write("/storage/3165-6331\n");
        fWriter.write("/storage/sdcard0\n");
        fWriter.write("/storage/D88E-4E0D\n");
        fWriter.write("/storage/sdcard0\n");
        fWriter.write("/storage/sdcard\n");
        fWriter.write("/storage/extsd\n");
        fWriter.write("/External Storage\n");
        fWriter.write("/ExternalStorage\n");
        fWriter.write("/storage/9AB6-8CF8\n");
        fWriter.write("/storage/E2D7-59C2\n");
        fWriter.write("/STORAGE/9AB6-8CF8\n");
        fWriter.write("/storage/30FC-6E77\n");
        fWriter.write("/storage/6636-3034\n");
        fWriter.write("/SD card\n");
        fWriter.write("/sdcard\n");
        fWriter.write("/storage/3736-3231\n");
        fWriter.write("/storage/BEB8-3DIE");
        fWriter.close();
    }

    /**
     * Receives every successful request started with this activity as listener and dispatches on
     * its endpoint. Configuration and user-data replies each go to a new ConfigLoadTask.
     * Registration stores the returned device code and continues with configuration,
     * authentication stores the credentials and asks for user info, and a course database reply is
     * downloaded and installed.
     */
    @Override
    public void onSuccess(RequestInfo mResponse) {

        switch (mResponse.getEndPoint()) {

            case CONFIGURATION:
            case CONFIGURATION_LOGIN:
            case CONFIGURATION_DASHBOARD:
                ConfigLoadTask task = new ConfigLoadTask(mResponse.getEndPoint());
                task.execute(mResponse);
                break;

            case USER_DEVICE_REGISTRATION:
                // The new device code replaces any old one and the forced re-registration flag is
                // cleared; configuration is then loaded without credentials.
                PreferenceHelper.putBoolean2("pref_key_is_forceful_register_new", false, this);
                PreferenceHelper.putString2("pref_key_device_code", mResponse.getResponse(), this);

                AsyncDataStore mApiClient = getApiClient();
                mApiClient.loadConfiguration("", "", ApiEndpoint.CONFIGURATION, RoboLauncherActivity.this);
                break;

            case USER_DEVICE_REGISTRATION_LOGIN:
                PreferenceHelper.putString2("pref_key_device_code", mResponse.getResponse(), this);
                PreferenceHelper.putBoolean2("pref_key_is_forceful_register_new", false, this);

                // The reply carries the credentials that were passed to registration, so the login
                // continues with them.
                CredentialsResponse credentialsResponse = (CredentialsResponse) mResponse;
                mApiClient = getApiClient();
                mApiClient.loadConfiguration(credentialsResponse.getUserName(), credentialsResponse.getPassword(), ApiEndpoint.CONFIGURATION_LOGIN, RoboLauncherActivity.this);
                break;

            case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD:
                // The forgot-password flow continues with the request's email once a device key
                // has been obtained.
                LoginRequest mFPRequest = (LoginRequest) mResponse;
                mApiClient = getApiClient();
                mApiClient.forgetPassword(mFPRequest.getEmailId(), "", ApiEndpoint.USER_FORGET_PASSWORD, RoboLauncherActivity.this);
                break;

            case USER_AUTHENTICATION_USERNAME_PASSWORD:
                /*======Load Task=====*/
                LoginRequest request = (LoginRequest) mResponse;
                // The credentials are saved only after the server accepts them; loginOffline and
                // the splash reuse them on later launches.
                PreferenceHelper.putString2("pref_key_user_name", request.getUserName(), this);
                PreferenceHelper.putString2("pref_key_user_password", request.getPassword(), this);

                mApiClient = getApiClient();
                mApiClient.fetchUserInfo("", null, ApiEndpoint.USER_INFO, RoboLauncherActivity.this);

                break;
            case USER_FORGET_PASSWORD:
                AppUtils.dismissProgressDialog();
                String strMessage = mResponse.getResponse();
                // Any reply containing "Success" is replaced by the localized confirmation text;
                // other replies are shown as they arrive.
                if (strMessage.contains("Success"))
                    strMessage = getResources().getString(R.string.forgot_password_toast);
                AppUtils.showToast(RoboLauncherActivity.this, strMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
                break;
            case USER_COURSE_LIST:
            case USER_PRODUCT_DETAILS:
            case USER_BATCH_DETAILS:
            case USER_INFO:
                task = new ConfigLoadTask(mResponse.getEndPoint());
                task.execute(mResponse);

                break;
            case USER_DOWNLOAD_COURSE_DB:
                final CourseResponse response = (CourseResponse) mResponse;
                // A path that is empty or "na" (in any case) means there is nothing to download,
                // and the existing database is used directly.
                if (!TextUtils.isEmpty(response.getCourseDbPath()) && !response.getCourseDbPath().equalsIgnoreCase("na")) {
                    AsyncTask<Void, Void, Boolean> dbtask = new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected void onPreExecute() {

                        }

                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            boolean isSuccess = false;
                            String path = response.getCourseDbPath();
                            // The file is downloaded into a temp folder; "fail" is the helper's
                            // failure value, and in that case isSuccess stays false.
                            path = AppUtils.downloadFileFromUrl(path, RoboLauncherActivity.this.getExternalFilesDir(null) + File.separator + "temp" + File.separator);
                            if (!path.equals("fail")) {
                                try {

                                    // A path containing "db" is copied straight over the course
                                    // database. Anything else is treated as a zip and unpacked
                                    // into unziptemp, where the database is expected in a folder
                                    // named after the course code. Example: a URL ending in
                                    // /abc.zip looks for unziptemp/<course code>/abc.db.
                                    // String.replace changes every "zip" in the name, not only the
                                    // extension.
                                    if (path.contains("db")) {
                                        isSuccess = AppUtils.copyFile(path, RoboLauncherActivity.this.getDatabasePath(AppUtils.getDbName(RoboLauncherActivity.this)).getAbsolutePath(), true);
                                    } else {
                                        File zipOsDb = new File(path);
                                        String destinationPath = RoboLauncherActivity.this.getExternalFilesDir(null) + File.separator + "unziptemp" + File.separator;
                                        isSuccess = AppUtils.unzipFile(zipOsDb, destinationPath);
                                        if (isSuccess) {
                                            String dbName = response.getCourseDbPath().substring(response.getCourseDbPath().lastIndexOf("/") + 1).replace("zip", "db");
                                            String dbPath = AppUtils.getDbName(RoboLauncherActivity.this);
                                            File dbFile = RoboLauncherActivity.this.getDatabasePath(dbPath);
                                            String dbFolderPath = dbFile.getAbsolutePath();
                                            // Cutting at the last slash and appending the file
                                            // name rebuilds the same absolute database path as
                                            // dbFile.
                                            dbFolderPath = dbFolderPath.substring(0, dbFolderPath.lastIndexOf("/") + 1);
                                            dbFolderPath = dbFolderPath + dbFile.getName();
                                            isSuccess = AppUtils.copyFile(destinationPath + response.getCourseCode() + File.separator + dbName, dbFolderPath, true);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isSuccess = false;
                                }
                            }
                            return isSuccess;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            String strUserCode = PreferenceHelper.getString2("pref_uservo_usercode", "", RoboLauncherActivity.this);
                            String strProductCode = AppUtils.getProductCode(RoboLauncherActivity.this);
                            String dbName = AppUtils.getDbName(RoboLauncherActivity.this);
                            DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).isProductAvailable(strProductCode);

                            // Only a successful install sets the product's database_copy flag,
                            // which stops DatabaseCopyTask from replacing the file, and stamps the
                            // content-structure and test keys with the server's update time.
                            if (result) {
                                PreferenceHelper.putBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(RoboLauncherActivity.this)), true, RoboLauncherActivity.this);
                                PreferenceHelper.putString2(String.format("%1$s_%2$s_content_structure", strUserCode, strProductCode), response.getLastUpdateTime(), RoboLauncherActivity.this);
                                PreferenceHelper.putString2(String.format("%1$s_%2$s_test", strUserCode, strProductCode), response.getLastUpdateTime(), RoboLauncherActivity.this);
                            }

                            // initProductDatabase runs whether or not the installation succeeded.
                            initProductDatabase();
                        }
                    };
                    dbtask.execute();
                } else {
                    initProductDatabase();
                }
                break;
            default:
                break;
        }
    }

    /* Registers the Facebook login callback. */
    public void loginWithFacebook() {
        // Registered once from onCreate. onActivityResult forwards every result to
        // mFacebookCallbackManager, so this callback fires after the Facebook login started in
        // onClick. On success, a Graph request asks for profile fields, and its callback reads
        // email and birthday, printing the JSONException when either is missing.
        mFbLoginManager.registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Log.d("asd", "asd");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("asd", "asd");
            }

            @Override
            public void onSuccess(LoginResult result) {
                GraphRequest request = GraphRequest.newMeRequest(
                        result.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.v("LoginActivity", response.toString());

                                try {
                                    object.getString("email");
                                    object.getString("birthday");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,first_name,last_name,email,gender,birthday,cover,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }
        });
    }

    /**
     * Empty or missing responses show a generic error, and status 600 only closes the progress
     * dialog. Status 601 on a registration request treats the response as the device code and
     * continues as onSuccess would; on any other request it asks for a unique device key. A
     * product-details failure shows the message and checks for an app update, and anything else
     * shows the message.
     */
    @Override
    public void onFailure(RequestInfo result) {

        if (result == null || result.getResponse() == null || result.getResponse().equals("")) {
            AppUtils.dismissProgressDialog();
            AppUtils.showToast(this, getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else if (result.getStatusCode() == 600) {
            AppUtils.dismissProgressDialog();
        } else if (result.getStatusCode() == 601) {
            if (result.getEndPoint() == ApiEndpoint.USER_DEVICE_REGISTRATION_LOGIN) {
                PreferenceHelper.putString2("pref_key_device_code", result.getResponse(), this);
                PreferenceHelper.putBoolean2("pref_key_is_forceful_register_new", false, this);

                CredentialsResponse credentialsResponse = (CredentialsResponse) result;

                AsyncDataStore mApiClient = ServiceController.getInstance(this).createService();
                mApiClient.loadConfiguration(credentialsResponse.getUserName(), credentialsResponse.getPassword(), ApiEndpoint.CONFIGURATION_LOGIN, this);
            } else if (result.getEndPoint() == ApiEndpoint.USER_DEVICE_REGISTRATION) {
                PreferenceHelper.putString2("pref_key_device_code", result.getResponse(), this);
                PreferenceHelper.putBoolean2("pref_key_is_forceful_register_new", false, this);

                AsyncDataStore mApiClient = ServiceController.getInstance(this).createService();
                mApiClient.loadConfiguration("", "", ApiEndpoint.CONFIGURATION, this);
            } else {
                AsyncDataStore mApiClient = ServiceController.getInstance(this).createService();
                mApiClient.requestUniqueDeviceKey("", result.getResponse(), ApiEndpoint.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY, this);
            }

        } else if (result.getEndPoint() == ApiEndpoint.USER_PRODUCT_DETAILS) {
            Log.e("SAN", "requestErrorOccured:--->" + result.getResponse());
            AppUtils.dismissProgressDialog();
            AppUtils.showToast(this, result.getResponse(), Toast.LENGTH_SHORT, Gravity.CENTER);
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> checkForAppUpdateInternal(appUpdateManager, appUpdateInfo));

        } else {
            AppUtils.dismissProgressDialog();
            AppUtils.showToast(this, result.getResponse(), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to the Facebook callback manager, so the Facebook login
        // callback can fire before the request codes below are checked.
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1001 is the LandingPage request; its result re-enables the login and register
            // buttons.
            case 1001:
                mBtnLogin.setEnabled(true);
                mBtnRegister.setEnabled(true);
                break;
            // 1003 logs in again when the returning screen reports that it came from a
            // notification: online through registration or authentication, offline against the
            // local store.
            case 1003:
                if (data.getExtras().getBoolean("isFromNotification", false)) {
                    String username = PreferenceHelper.getString2("pref_key_user_name", "", this);
                    String password = PreferenceHelper.getString2("pref_key_user_password", "", this);
                    if (AppUtils.isNetworkConnected(this)) {
                        if (TextUtils.isEmpty(PreferenceHelper.getString2("pref_key_device_code", "", this))) {
                            startDeviceRegistration(ApiEndpoint.USER_DEVICE_REGISTRATION_LOGIN, username, password, false);
                        } else {
                            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
                            ServiceController.getInstance(this).createService().authenticate(username, password, ApiEndpoint.USER_AUTHENTICATION_USERNAME_PASSWORD, this);
                        }
                    } else {
                        loginOffline(username, password);
                    }
                }
                break;
            case REQUEST_CHOOSER:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = null;
                        try {
                            path = AppUtils.getFilePathFromUri(this, uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a path containing the external SD card folder name is accepted; its
                        // parent folder plus the root folder name becomes the location. Example: a
                        // file at <card>/folder/file.txt stores <card>/folder/ followed by the
                        // root folder name. The break inside this block leaves the switch and
                        // skips the failure toast.
                        if (!TextUtils.isEmpty(path) && path.contains(getResources().getString(R.string.external_sdcard_loc_name))) {

                            String selectedPath = path.substring(0, path.lastIndexOf("/")).trim() + File.separator + getString(R.string.root_folder_name);
                            PreferenceHelper.putString2("pref_key_sdcard_location", selectedPath, this);
                            PreferenceHelper.putBoolean2(String.format("%1$s_%2$s_pref_key_sdcard_location_set", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), true, this);
                            AppUtils.showToast(this, "Your SD card path has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                            mDialog.dismiss();
                            break;
                        }
                    }
                    AppUtils.showToast(this, "Unable to find sdcard location.", Toast.LENGTH_LONG, Gravity.CENTER);
                }
                break;
            case RC_SIGN_IN:
                handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
                break;
            // 1005 loads the stored credentials into the form and runs the normal login.
            case 1005: {
                String username = PreferenceHelper.getString2("pref_key_user_name", "", this);
                String password = PreferenceHelper.getString2("pref_key_user_password", "", this);
                mEdtUserName.setText(username);
                mEdtPassword.setText(password);
                loginUser(username, password);
            }
            break;
            // 1006 is the update flow. Any result other than RESULT_OK shows the update dialog
            // again, and that dialog restarts the flow, so declining brings the dialog back.
            case 1006:
                Log.e("SAN", "onActivityResult:--->" + (resultCode != RESULT_OK));
                if (resultCode != RESULT_OK) {
                    Log.e("SAN", "onActivityResult: result okay ");
                    showUpdateDialog(this, getResources().getString(R.string.title_app_update_available), getResources().getString(R.string.message_app_update_available));
                } else {
                    Log.e("SAN", "onActivityResult: result  not okay ");
                }
                break;
        }
    }

    /**
     * Keeps a single dialog in the shared AppUtils.alertDialog: any previous one is dismissed and
     * dropped first. The dialog cannot be cancelled; its button fetches the update info again and
     * starts an immediate update with request code 1006.
     */
    public void showUpdateDialog(Context context, String title, String message) {
        if (AppUtils.alertDialog != null) {
            if (AppUtils.alertDialog.isShowing()) {
                AppUtils.alertDialog.dismiss();
            }
            AppUtils.alertDialog = null;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title).setMessage(message);

        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.button_text_app_update_available), new DialogInterface.OnClickListener() {
            private void startUpdate(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, RoboLauncherActivity.this, 1006);
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(RoboLauncherActivity.this);
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> startUpdate(appUpdateManager, appUpdateInfo));
                AppUtils.alertDialog.dismiss();
            }
        });

        AppUtils.alertDialog = alertDialogBuilder.create();
        AppUtils.alertDialog.setCancelable(false);
        AppUtils.alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once: a snackbar asks for confirmation, and its action finishes
        // this activity and those below it with the same affinity.
        final Snackbar sb = Snackbar.make(mLoginScreenContainer, getResources().getString(R.string.al_exit_app), Snackbar.LENGTH_LONG);
        sb.setAction(getResources().getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAffinity();
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        // Login runs only after validateLoginInput passes, and it uses the trimmed field values.
        switch (view.getId()) {
            case R.id.btnlogin:
                if (validateLoginInput()) {
                    String username = mEdtUserName.getText().toString().trim();
                    String password = mEdtPassword.getText().toString().trim();
                    loginUser(username, password);
                }
                break;
            case R.id.btnregister:
                openRegistrationScreen();
                break;

            case R.id.forgetPassword:
                startActivity(new Intent(RoboLauncherActivity.this, ForgotPasswordActivity.class));
                break;

            case R.id.sign_in_button:
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
            case R.id.facebook_login_button:
                // Facebook login asks for email, public profile and birthday; the outcome reaches
                // the callback registered in loginWithFacebook.
                mFbLoginManager.logInWithReadPermissions(RoboLauncherActivity.this, Arrays.asList("email", "public_profile", "user_birthday"));
                break;

            case R.id.fab_qr_scanner:
                final Intent scannerIntent = new Intent(this, BarcodeCaptureActivity.class);
                scannerIntent.putExtra("AutoFocus", true);
                startActivityForResult(scannerIntent, getQrScannerRequestCode());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Social logins are set up before anything else because later steps and activity results
        // use their objects.
        initSocialLogins();
        // The previous process id is read before the current one is stored. If they match, the
        // activity is being created again within the same process, and the code below takes the
        // deep-link path instead of the splash.
        int lastId = PreferenceHelper.getInt2("pref_app_process_id", 0, RoboLauncherActivity.this);
        int currentId = Process.myPid();
        PreferenceHelper.putInt2("pref_app_process_id", currentId, RoboLauncherActivity.this);

        appContext = this;
        // The first_open analytics event is sent once, guarded by a preference, until that
        // preference is cleared.
        boolean is_first_open = PreferenceHelper.getBoolean2("pref_first_open", false, this);
        if (!is_first_open) {
            PreferenceHelper.putBoolean2("pref_first_open", true, this);
            Bundle params = new Bundle();
            params.putString("first_open", "first_open");
            AppUtils.sendAppsFlyerEvent(appContext, params, "first_open");
        }

        startInstallReferrerConnection();
        Intent intent = getIntent();
        Template = intent.getStringExtra("Template");
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Another launcher instance was started into an existing task,
            // so quietly finish and leave the user where they were.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intent.getAction() != null
                    && intent.getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // Must be read before initViews and the splash, which both branch on it.
        mTemplate = getResources().getInteger(R.integer.template);
        // When enabled, CrashHandler becomes the default handler for uncaught exceptions on
        // threads that have none of their own.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        // requestWindowFeature must run before setContentView; template 2 goes full screen.
        if (mTemplate == 2) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_robo_launcher_mobile);

        // The terms checkbox is optional in the layout. Tapping it opens the privacy policy as
        // well as toggling it.
        chkTerms = (CheckBox) findViewById(R.id.chk_terms);
        if (chkTerms != null)
            chkTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
                }
            });

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // An isExit extra set to true closes the screen at once, before any view setup.
            if (extras.containsKey("isExit") && getIntent().getBooleanExtra("isExit", false)) {
                finish();
                return;
            }
        }


        // Order matters: views must exist before listeners are bound and buttons styled, and the
        // Facebook callback must be registered before any login result comes back.
        setupWindowAndAnalytics();
        initViews();
        bindClickListeners();
        setupPlaceholder();
        styleButtons();
        loginWithFacebook();

        // Same process: handle any deep link, showing the splash when there is none. New process:
        // splash first, and deep links are then handled after the permission check in
        // playLoginAnimations.
        if (lastId == currentId) {
            handleDeepLink(getIntent(), true, true);
        } else {
            if (mTemplate == 1) {
                showSplashScreen();
            } else {
                showCenterSplash();
            }
        }
        mBtnRegister.setEnabled(true);
        // The launch update check runs only when no user token is stored.
        String userToken = PreferenceHelper.getString2("pref_key_user_token", "", appContext);
        if (userToken.isEmpty()) {
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> checkForAppUpdate(appUpdateManager, appUpdateInfo));
        }

    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog so that it does not outlive the activity.
        AppUtils.dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The link is handled from the new intent before setIntent stores it; from then on
        // getIntent, for example the data forwarded to LandingPage, returns the new intent.
        handleDeepLink(intent, true, false);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1002 answers the permission request from playLoginAnimations. The loop acts only at its
        // last index, so the email lookup and registration run once whatever was granted. Unlike
        // the all-granted path, no deep link is handled here.
        switch (requestCode) {
            case 1002:
                if (permissions != null && permissions.length > 0) {
                    for (int index = 0; index < permissions.length; index++) {
                        if (index == permissions.length - 1) {
                            fetchGoogleAccountEmail();
                            if (TextUtils.isEmpty(PreferenceHelper.getString2("pref_key_device_code", "", RoboLauncherActivity.this))) {
                                startDeviceRegistration(ApiEndpoint.USER_DEVICE_REGISTRATION, "", "", true);
                            }

                        }
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view named after the app version is sent to the analytics tracker only when
        // online.
        if (AppUtils.isNetworkConnected(this)) {
            RoboApplication application = (RoboApplication) this.getApplication();
            Tracker mTracker = application.getTracker();
            mTracker.setScreenName("Robomate" + " " + AppUtils.getAppVersionName(this));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        Log.d("SAN", "onResume");

    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleSignIn.getLastSignedInAccount(this);
    }

    /**
     * Clickable part of the bottom note. It opens the terms dialog with showDialogOnce true, so
     * Continue only closes it, and draws the link in the login page text colour.
     */
    class TermsSpan extends ClickableSpan {
        String text = "";

        public TermsSpan(String item) {
            super();
            text = item;
        }

        @Override
        public void onClick(View widget) {
            showTermsDialog(ApiEndpoint.USER_DEVICE_REGISTRATION_LOGIN, "", "", true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.login_page_text_color));
        }
    }

    /**
     * Copies the product's course database from the SD card location into the app's database
     * folder, returning the source file path, or an empty string when nothing was copied. The
     * source folder is the stored SD location plus the product code and course name. The
     * per-product database_copy flag decides: when it is unset, any existing database is deleted
     * and replaced; when it is set, a copy happens only if the database file is missing.
     */
    public class DatabaseCopyTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            boolean isAssetCopied = false;
            String assetPath = "";
            String dbName = AppUtils.getDbName(RoboLauncherActivity.this);

            File file = RoboLauncherActivity.this.getDatabasePath(dbName);
            FileCopier mFileCopier = new FileCopier(RoboLauncherActivity.this);

            String sdCardPath = PreferenceHelper.getString2("pref_key_sdcard_location", "", RoboLauncherActivity.this)
                    + File.separator + AppUtils.getProductCode(RoboLauncherActivity.this)
                    + File.separator + AppUtils.getCourseName(RoboLauncherActivity.this) + File.separator;
            if (!PreferenceHelper.getBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(RoboLauncherActivity.this)), false, RoboLauncherActivity.this)) {
                if (file.exists()) {
                    file.delete();
                }
                if (!TextUtils.isEmpty(sdCardPath)) {
                    File sdCardFile = new File(sdCardPath);
                    if (sdCardFile.exists()) {
                        String dbPath = file.getAbsolutePath();
                        dbPath = dbPath.substring(0, dbPath.lastIndexOf("/") + 1);
                        // FileCopier copies the file with the database's name from the SD folder
                        // into the database folder, using the database password resource.
                        isAssetCopied = mFileCopier.copyFile(file.getName(), sdCardPath, dbPath, RoboLauncherActivity.this.getResources().getString(R.string.database_password));
                        if (!isAssetCopied) {
                            return "";
                        } else {
                            // The flag is set only after a successful copy, so a failed copy is
                            // attempted again on a later run.
                            PreferenceHelper.putBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(RoboLauncherActivity.this)), true, RoboLauncherActivity.this);
                            assetPath = sdCardPath + file.getName();
                        }
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            } else {
                if (!file.exists()) {
                    if (!TextUtils.isEmpty(sdCardPath)) {
                        File sdCardFile = new File(sdCardPath);
                        if (sdCardFile.exists()) {
                            String dbPath = file.getAbsolutePath();
                            dbPath = dbPath.substring(0, dbPath.lastIndexOf("/") + 1);
                            isAssetCopied = mFileCopier.copyFile(file.getName(), sdCardPath, dbPath, RoboLauncherActivity.this.getResources().getString(R.string.database_password));
                            if (!isAssetCopied) {
                                return "";
                            } else {
                                PreferenceHelper.putBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(RoboLauncherActivity.this)), true, RoboLauncherActivity.this);
                                assetPath = sdCardPath + file.getName();
                            }
                        } else {
                            return "";
                        }
                    } else {
                        return "";
                    }
                } else {
                    // Flag set and file present: there is nothing to copy, so the timestamps below
                    // are left alone.
                    return "";
                }
            }
            return assetPath;
        }

        /**
         * The copied file's modification time, as yyyy-MM-dd HH:mm:ss, becomes the
         * content-structure and test timestamps. The database is then checked for the product: if
         * present, it is updated and the user enters; if absent, it is downloaded when an SD
         * location was chosen for this user and product, and otherwise the SD card dialog asks for
         * one.
         */
        @Override
        protected void onPostExecute(String result) {
            String strUserCode = AppUtils.getUserCode(RoboLauncherActivity.this);
            String strProductCode = AppUtils.getProductCode(RoboLauncherActivity.this);
            if (!TextUtils.isEmpty(result)) {
                File singleFile = new File(result);
                String lastModifiedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(singleFile.lastModified());
                if (lastModifiedDate != null && !lastModifiedDate.isEmpty()) {
                    PreferenceHelper.putString2(String.format("%1$s_%2$s_content_structure", strUserCode, strProductCode), lastModifiedDate, RoboLauncherActivity.this);
                    PreferenceHelper.putString2(String.format("%1$s_%2$s_test", strUserCode, strProductCode), lastModifiedDate, RoboLauncherActivity.this);
                }
            }
            String dbName = AppUtils.getDbName(RoboLauncherActivity.this);
            boolean isAvailable = DatabaseController.getInstance(RoboLauncherActivity.this).getDatabase(dbName, true).isProductAvailable(strProductCode);
            if (isAvailable) {
                initProductDatabase();
            } else {
                if (PreferenceHelper.getBoolean2(String.format("%1$s_%2$s_pref_key_sdcard_location_set", AppUtils.getUserCode(RoboLauncherActivity.this), AppUtils.getProductCode(RoboLauncherActivity.this)), false, RoboLauncherActivity.this)) {
                    AsyncDataStore mApiClient = ServiceController.getInstance(RoboLauncherActivity.this).createService();
                    mApiClient.downloadCourseDb(AppUtils.getProductCode(RoboLauncherActivity.this), ApiEndpoint.USER_DOWNLOAD_COURSE_DB, RoboLauncherActivity.this);
                } else {
                    AppUtils.dismissProgressDialog();
                    showSdCardAlertDialog();
                }

            }
        }
    }

}

/*
 * Runs the app's entry screen. It shows a splash animation unless a preference says the splash was
 * already seen. It then either resumes a saved login from the local student database or fades in a
 * username/password form, which also offers register, skip, forgot-password and Google sign-in.
 * Shared preferences link these flows: login and registration write the credentials, and later
 * launches read them back. Service responses arrive in requestCompleted, and each one triggers the
 * next request by service type, with DoDataSavingTask parsing responses off the main thread.
 */
package com.quanenia.selsarex.ui;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.quanenia.listners.OnAlertOkListner;
import com.quanenia.selsarex.R;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtdatamodellib.valueobjects.DeviceInfoVo;
import com.quanenia.mtdatamodellib.valueobjects.USerBatchVo;
import com.quanenia.mtdatamodellib.valueobjects.UserProductVo;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceInterFaceAdapter;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.ResDeviceRegistration;
import com.quanenia.mtservicelib.responses.ResUserAuthentication;
import com.quanenia.mtservicelib.responses.ResUserRegistration;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, alert, service-response, Google connection and people-result
 * listener. Every callback and every chained request therefore lands back in this one instance,
 * and the instance state (dialog, flags, saved email) is shared across those callbacks.
 */
public class LauncherActivity extends AppCompatActivity implements View.OnClickListener, OnAlertOkListner, IServiceResponseListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<People.LoadPeopleResult> {
    /**
     * Used only by DoDataSavingTask to turn raw service response text into stored user and course
     * data.
     */
    Robohelper mLandingPageHelper;
    RelativeLayout mContainer;
    Button mBtnLogin;
    LoginButton mFacebookLoginButton;
    Button mSkip;
    Button mBtnRegister;
    ImageView mIvRoboLauncherIcon;
    LinearLayout mLauncerContainer;
    TextView mTvCenterText;
    RelativeLayout mLoginScreenContainer;
    TextView mForgetpassword;
    TextView mTvVersionName;
    /**
     * Bound to the same view id as mBtnRegister, so both fields refer to one button.
     */
    Button mSignUp;
    /**
     * Created only when the splash starts for a logged-out user with audio enabled. It stays null
     * otherwise, and onDestroy releases it.
     */
    MediaPlayer mAudioFile;
    ImageView mRobomateLogo;
    EditText mEdtUserName;
    EditText mEdtPassword;
    Boolean mIsLoggedIn;
    String userName;
    /**
     * Holds the single progress dialog. showProgressDialog assigns it and dismissDialog always
     * sets it back to null.
     */
    private Dialog mDialog;
    /**
     * Keeps the email typed in the forgot-password dialog. If the server answers with code 601
     * (new device code), requestErrorOccured can resend the request with this email.
     */
    private String mForgetPasswordEmail;
    /**
     * Created in initialize_facebook_gplus and registered with the Facebook button in getCallBack,
     * so it must exist before getCallBack runs.
     */
    CallbackManager mFacebookCallbackManager;

    /*
    google plus login ...
     */
    //To Store Value Of Error from OnConnectionFailed
    private ConnectionResult mConnectionResult;
    SignInButton mGoogleSignInButton;
    /**
     * Built in initialize_facebook_gplus. It is connected in onStart and disconnected in onStop.
     */
    GoogleApiClient mGoogleApiClient;
    GoogleApiAvailability mGoogleApiAvailability;

    /**
     * onActivityResult compares against this value to tell Google resolution results apart from
     * the register screen's request code 1001.
     */
    private static final int SIGN_IN_CODE = 0; // request code for the sign-in resolution

    // Flags for the state of the sign-in resolution
    private boolean is_intent_inprogress;
    /**
     * Set when the user taps the Google button. onConnected registers a user only while this is
     * true, so an automatic connect from onStart never registers anyone. A cancelled resolution
     * clears it.
     */
    private boolean is_signInBtn_clicked;
    int counter = 0;
    /**
     * Stays 0 until a sign-in resolution result arrives, then holds that request code.
     * onConnectionFailed passes it to the Play services error dialog.
     */
    private int request_code;

    /**
     * Request code for the batch permission request in showLoginForm. onRequestPermissionsResult
     * matches on it.
     */
    private static final int REQUEST_CODE_FEATURES_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Google and Facebook setup runs before the layout is inflated and before getCallBack,
        // which needs the callback manager created there. initialisation must run before the
        // styling steps because they use the views it binds. applyAnimation may immediately start
        // a login, so listeners are attached after it.
        super.onCreate(savedInstanceState);
        initialize_facebook_gplus();

        // The layout depends on the screen type. Both layouts must contain every id that
        // initialisation and ApplyOpenSansFont look up.
        if (Utility.IsScreenTypeMobile(this)) {
            setContentView(R.layout.activity_launcher_mobile);
        } else {
            setContentView(R.layout.activity_launcher);
        }
        initialisation();
        applysettings();
        ApplyOpenSansFont();
        setColor();
        AddSelectors();
        applyAnimation();
        setListners();
        getCallBack();
    }

    /**
     * Binds the views and sets their static text and the sign-in button options. Both register
     * fields point at R.id.btnregister.
     */
    private void initialisation() {
        mLandingPageHelper = new Robohelper();
        mIvRoboLauncherIcon = (ImageView) findViewById(R.id.imgrobomate);
        mEdtUserName = (EditText) findViewById(R.id.username);
        mEdtPassword = (EditText) findViewById(R.id.password);
        mBtnLogin = (Button) findViewById(R.id.btnlogin);
        mBtnRegister = (Button) findViewById(R.id.btnregister);
        mTvCenterText = (TextView) findViewById(R.id.centertv);
        mLoginScreenContainer = (RelativeLayout) findViewById(R.id.login_screen_container);
        mContainer = (RelativeLayout) findViewById(R.id.mainContainer);
        mRobomateLogo = (ImageView) findViewById(R.id.imgrobomatelogo);
        mForgetpassword = (TextView) findViewById(R.id.forgetPassword);
        // The HTML u tag underlines the forgot-password label so it reads as a link.
        mForgetpassword.setText(Html.fromHtml("<u>" + getResources().getString(R.string.forget_password_text) + "</u>"));
        mTvVersionName = (TextView) findViewById(R.id.version_name);
        mTvVersionName.setText("Version: " + Utility.getAppVersion(this));
        mSignUp = (Button) findViewById(R.id.btnregister);
        mSkip = (Button) findViewById(R.id.btnSkip);
        mLauncerContainer = (LinearLayout) findViewById(R.id.launcher_container);
        // A debug resource flag prefills both fields with a demo account. Once the login form's
        // fade-in ends, showLoginForm overwrites them with the saved credentials.
        if (getResources().getBoolean(R.bool.is_debug_enabled)) {
            mEdtPassword.setText("demo.student");
            mEdtUserName.setText("demo.student");
        }
        mFacebookLoginButton = (LoginButton) findViewById(R.id.login_button);
        // Asks Facebook login for read access to the user's email.
        mFacebookLoginButton.setReadPermissions("email");
        mFacebookLoginButton.setText("Sign in");
        mGoogleSignInButton = (SignInButton) findViewById(R.id.sign_in_button);
        mGoogleSignInButton.setSize(SignInButton.SIZE_STANDARD);
        mGoogleSignInButton.setColorScheme(SignInButton.COLOR_LIGHT);
        // Requests the Plus login scope for the Google button, matching the scope added to
        // mGoogleApiClient.
        mGoogleSignInButton.setScopes(new Scope[]{Plus.SCOPE_PLUS_LOGIN});
        // Replaces the text of the button's first TextView child, if it has one.
        setGooglePlusButtonText(mGoogleSignInButton, "Sign in");
    }

    /**
     * Gives the login and register buttons rounded selectors with a corner value of 10. The login
     * button changes colour when pressed. The register button's colour changes on press, and its
     * other two state colours are transparent.
     */
    private void AddSelectors() {
        Utility.setSelectorRoundedCorner(this, mBtnLogin, 0, R.color.paper_login_button_color, R.color.paper_login_primary_pressed, R.color.paper_login_button_color, R.color.paper_login_primary_pressed, 10);
        Utility.setSelectorRoundedCorner(this, mBtnRegister, 0, R.color.paper_CreateNewAccount_button_color, R.color.paper_CreateNewAccount_button_color_pressed, R.color.transparent_bg, R.color.transparent_bg, 10);
    }

    /**
     * Locks orientation by screen type: sensor portrait on mobile, sensor landscape otherwise.
     */
    private void applysettings() {
        if (Utility.IsScreenTypeMobile(this)) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Applies the regular or bold font variant, chosen by string resource, to each text view. This
     * includes the "powered by" label, which is only looked up here.
     */
    private void ApplyOpenSansFont() {
        Utility.applyOpenSansTypface(this, mEdtUserName, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mEdtPassword, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mBtnRegister, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mBtnLogin, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTvCenterText, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mForgetpassword,
                getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this,
                mSkip,
                getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvVersionName, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mSignUp, getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, findViewById(R.id.txtPoweredBy),
                getString(R.string.opensans_regular_2));
    }

    /**
     * SRC_ATOP tints the field backgrounds white while keeping their shape.
     */
    private void setColor() {
        mEdtUserName.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mEdtPassword.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The Facebook button gets no click listener here; it reports through the callback registered
     * in getCallBack.
     */
    private void setListners() {
        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mSkip.setOnClickListener(this);
        mForgetpassword.setOnClickListener(this);
        mGoogleSignInButton.setOnClickListener(this);
    }

    /**
     * Chooses the first route from preferences. If the splash was seen and the user is logged out,
     * the login form is shown at once. If the splash was seen and the user is not logged out, the
     * saved session is resumed. If the splash was not seen, the icon fades in and out first and
     * the same choice is made when the animation ends. The logout flag defaults to true, so a
     * fresh install lands on the login form.
     */
    private void applyAnimation() {
        final boolean isSplashScreenShown = MTPreferenceUtils.getBoolean("pref_key_splashscreen", false, this);
        final boolean isLogout = MTPreferenceUtils.getBoolean("pref_key_user_logout", true, this);

        final boolean isUserTypeInternal = MTPreferenceUtils.getBoolean("pref_key_user_type_internal", false, this);
        String userName;
        // External users are looked up by their stored spicode, internal users by their stored
        // user name. The password key is the same for both.
        if (!isUserTypeInternal) {

            userName = MTPreferenceUtils.getString("pref_key_user_spicode", "", this);
        } else {
            userName = MTPreferenceUtils.getString("pref_key_user_name", "", this);
        }
        // The name is copied into a final local so the anonymous animation listener below can
        // capture it.
        final String s = userName;
        final String password = MTPreferenceUtils.getString("pref_key_user_password", "", this);

        if (isSplashScreenShown) {
            if (isLogout) {
                // The icon is hidden so the login form or the next screen appears without the
                // splash artwork.
                mIvRoboLauncherIcon.setVisibility(View.GONE);
                showLoginForm();
            } else {
                mIvRoboLauncherIcon.setVisibility(View.GONE);
                performTaskAfterLogin(s, password);
            }
        } else {
            // The constructor argument true makes both child animations share the set's
            // interpolator. With fill-after, the icon keeps its end state instead of snapping
            // back.
            AnimationSet as = new AnimationSet(true);
            as.setFillAfter(true);
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.fade_in);
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.fade_out);
            // Delays the fade-out by 5000 ms from the start of the set. Without this offset, both
            // animations would begin together.
            fadeOutAnimation.setStartOffset(5000);
            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Audio plays only for a logged-out user, and only when the resource flag
                    // enables it. A resumed session skips the sound.
                    if (isLogout && getResources().getBoolean(R.bool.is_splash_screen_audio_enable)) {
                        mAudioFile = MediaPlayer.create(LauncherActivity.this, R.raw.splash_audio);
                        mAudioFile.start();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Repeats the branch used when the splash was already shown, once the
                    // animation has finished.
                    if (isLogout) {
                        showLoginForm();
                    } else {
                        performTaskAfterLogin(s, password);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
            as.setFillAfter(true);
            as.addAnimation(fadeInAnimation);
            as.addAnimation(fadeOutAnimation);
            mIvRoboLauncherIcon.startAnimation(as);
        }
    }

    /**
     * Attempts a login against the local student database, which also covers logging in without
     * network access. When both values are empty there is nothing to look up, so the form is
     * shown. If only one value is empty, the lookup still runs. Success is decided by whether a
     * user record is found; having products does not matter.
     */
    private void performTaskAfterLogin(final String userName, final String password) {

        if (userName.isEmpty() && password.isEmpty()) {
            showLoginForm();
        } else {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    boolean isReturn = true;
                    // Reads the user from the student database, named by a string resource, using
                    // the exact name and password passed in. A null result means no match.
                    UserVo vo = DatabaseController.getInstance(LauncherActivity.this).getStudentDBManager(getResources().getString(R.string.student_db_name)).getUserDetails(userName, password);
                    if (vo != null) {
                        fillUserInformationInPreference(vo);
                        // The configured product code and name become the fallback product when no
                        // listed product matches.
                        String productCode = Utility.getProductCode(LauncherActivity.this);
                        String productName = Utility.getProductName(LauncherActivity.this);

                        ArrayList<UserProductVo> productlist = vo.getUserProductDetails();
                        // Product information is saved only when the user has at least one
                        // product. A user without products still counts as logged in.
                        if (!productlist.isEmpty() && productlist.size() > 0) {
                            UserProductVo productVo = new UserProductVo();

                            productVo.setSubscriptionType("1");
                            productVo.setIsOnline(true);
                            productVo.setProductCode(productCode);
                            productVo.setProductName(productName);
                            productVo.setCourseCode(productCode);
                            productVo.setCourseName(productName);
                            productVo.setCourseDisplayName(productName);

                            // With no configured code, the user's first product is used. Otherwise
                            // the first product whose code matches ignoring case is used. For
                            // example, a configured code "abc" and a list with codes "XYZ" and
                            // "ABC" selects the second. If nothing matches, the fallback built
                            // above is kept.
                            if (productCode.isEmpty()) {
                                productVo = productlist.get(0);
                            } else if (!productlist.isEmpty() && productlist.size() > 0) {
                                for (UserProductVo tempProductVo : productlist) {
                                    if (tempProductVo.getProductCode().equalsIgnoreCase(productCode)) {

                                        productVo = tempProductVo;
                                        break;
                                    }
                                }
                            }


                            if (productVo != null) {
                                // This must come before the next line, because saving the product
                                // writes the course database name preference that is read back
                                // immediately.
                                fillUserProductInformationInPreference(productVo);
                                String dbName = MTPreferenceUtils.getString("pref_uservo_productvo_dbname", "", LauncherActivity.this);
                                // Opens the product's course database and checks its content
                                // structure. The returned value is not used here.
                                DatabaseController.getInstance(LauncherActivity.this).getCourseDBManager(dbName, true).isContentStructureAvailable(productVo.getProductCode());
                            }


                        }
                        isReturn = true;
                    } else {
                        isReturn = false;
                    }

                    return isReturn;
                }
                @Override
                protected void onPostExecute(Boolean result) {
                    if (result) {
                        // With no product code configured, the course list is requested online and
                        // its response goes through requestCompleted. Offline, only a toast is
                        // shown and the launcher stays on screen.
                        if (Utility.getProductCode(LauncherActivity.this).isEmpty()) {
                            if (Utility.isNetworkConnectionAvailable(LauncherActivity.this)) {

                                ServiceAdapterFactory.getInstance().getServiceAdapter(LauncherActivity.this).getCourseList("", MTConstants.SERVICETYPES.USER_COURSE_LIST, LauncherActivity.this);

                            } else {

                                Utility.showToast(LauncherActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                        } else {
                            // Clearing the logout flag makes the next launch skip the form and
                            // resume through performTaskAfterLogin.
                            MTPreferenceUtils.putBoolean("pref_key_user_logout", false, LauncherActivity.this);
                            Intent i = new Intent(LauncherActivity.this, BookShelfListActivity.class);
                            i.putExtra("userCode", MTPreferenceUtils.getString("pref_uservo_usercode", "", LauncherActivity.this));
                            // The courseCode extra is a fixed string resource, not the product
                            // chosen above.
                            i.putExtra("courseCode", getResources().getString(R.string.letzpaper_default_token));
                            startActivity(i);
                            // Finishing removes the launcher from the back stack, so Back from the
                            // bookshelf does not return here.
                            finish();
                        }
                    } else {
                        showLoginForm();
                    }
                }
            }.execute();
        }
    }

    /**
     * Copies the user's fields into preferences. It also writes the spicode key that
     * applyAnimation reads for external users, so a later launch can resume with it.
     */
    private void fillUserInformationInPreference(UserVo vo) {
        MTPreferenceUtils.putString("pref_uservo_usercode", vo.getUserCode(), this);
        MTPreferenceUtils.putString("pref_key_user_spicode", vo.getStudentCode(), this);
        MTPreferenceUtils.putString("pref_uservo_firstname", vo.getFName(), this);
        MTPreferenceUtils.putString("pref_uservo_lastname", vo.getLName(), this);
        MTPreferenceUtils.putString("pref_uservo_doa", vo.getDateOfAdmission(), this);
        MTPreferenceUtils.putString("pref_uservo_contact1", vo.getContactNo1(), this);
        MTPreferenceUtils.putString("pref_uservo_contact2", vo.getContactNo2(), this);
        MTPreferenceUtils.putString("pref_uservo_emailid", vo.getEmailId(), this);

    }

    /**
     * Copies the chosen product's fields into preferences. The product code and name keys are
     * prefixed with the value Utility.getUserCode returns at the time of the call. For example, a
     * user code "U1" gives the key "U1_pref_uservo_productvo_productcode".
     */
    private void fillUserProductInformationInPreference(UserProductVo productVo) {
        MTPreferenceUtils.putString("pref_uservo_productvo_validitystartdate", productVo.getValidityStartDate(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_validityenddate", productVo.getValidityEndDate(), this);
        MTPreferenceUtils.putString(String.format("%1$s_pref_uservo_productvo_productcode", Utility.getUserCode(this)), productVo.getProductCode(), this);
        MTPreferenceUtils.putString(String.format("%1$s_pref_uservo_productvo_productname", Utility.getUserCode(this)), productVo.getProductName(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_coursecode", productVo.getCourseCode(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_coursename", productVo.getCourseName(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_coursedisplayname", productVo.getCourseDisplayName(), this);
        MTPreferenceUtils.putBoolean("pref_uservo_productvo_isonline", productVo.IsOnline(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_subscriptiontype", productVo.getSubscriptionType(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_subjectList", productVo.getSubjectList(), this);
        // Batch names are joined with commas and the trailing comma is removed, so batches "A" and
        // "B" store "A,B". The batch code and the center code and name come from the first batch
        // only.
        if (productVo.getuserBatchDetails() != null && productVo.getuserBatchDetails().size() >= 1) {
            String batchName = "";
            for (USerBatchVo batchVO : productVo.getuserBatchDetails()) {
                batchName += batchVO.getUserBatchName() + ",";
            }
            // Each batch adds a comma, so with at least one batch the string is never empty when
            // it is trimmed here.
            if (batchName.length() > 0) {
                batchName = batchName.substring(0, batchName.length() - 1);
            }

            MTPreferenceUtils.putString("pref_uservo_productvo_batchname", batchName, this);
            MTPreferenceUtils.putString("pref_uservo_productvo_batchcode", productVo.getuserBatchDetails().get(0).getUserBatchCode(), this);
            MTPreferenceUtils.putString("pref_uservo_productvo_centercode", productVo.getuserBatchDetails().get(0).getCenterCode(), this);
            MTPreferenceUtils.putString("pref_uservo_productvo_centername", productVo.getuserBatchDetails().get(0).getCenterName(), this);
        } else {
            // With no batches, the codes are stored as "0" and the names as empty strings.
            MTPreferenceUtils.putString("pref_uservo_productvo_batchname", "", this);
            MTPreferenceUtils.putString("pref_uservo_productvo_batchcode", "0", this);
            MTPreferenceUtils.putString("pref_uservo_productvo_centercode", "0", this);
            MTPreferenceUtils.putString("pref_uservo_productvo_centername", "", this);
        }

        // The course database name is built from a format string resource and the product code.
        // performTaskAfterLogin reads this key back right after the call.
        MTPreferenceUtils.putString("pref_uservo_productvo_dbname", String.format(getResources().getString(R.string.student_course_db), productVo.getProductCode()), this);
    }

    /**
     * Fades in the login form. When the fade ends, the fields are refilled from saved credentials
     * and any of four missing permissions are requested. If none are missing, the account email
     * lookup runs directly. Otherwise it runs from onRequestPermissionsResult once the user has
     * answered.
     */
    private void showLoginForm() {
        Animation fadeInLoginScreenAnimation = AnimationUtils.loadAnimation(this,
                R.anim.fade_in_1000);
        fadeInLoginScreenAnimation.setFillAfter(true);
        fadeInLoginScreenAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The container is made visible as the fade starts, so the animation runs on a
                // shown view.
                mLoginScreenContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // These values may be empty. Empty values clear any debug prefill from
                // initialisation.
                String userName = MTPreferenceUtils.getString("pref_key_user_name", "", LauncherActivity.this);
                String password = MTPreferenceUtils.getString("pref_key_user_password", "", LauncherActivity.this);
                mEdtUserName.setText(userName);
                mEdtPassword.setText(password);

                int accountPermission = ActivityCompat.checkSelfPermission(LauncherActivity.this,
                        Manifest.permission.GET_ACCOUNTS);
                int externalStoragePermission = ActivityCompat.checkSelfPermission(LauncherActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                int readSMSPermission = ActivityCompat.checkSelfPermission(LauncherActivity.this,
                        Manifest.permission.READ_SMS);

                int readPhoneStatePermission = ActivityCompat.checkSelfPermission(LauncherActivity.this,
                        Manifest.permission.READ_PHONE_STATE);

                List<String> listPermissionsNeeded = new ArrayList<>();

                if (accountPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
                }

                if (externalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                if (readSMSPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_SMS);
                }

                if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
                }

                // Only the permissions not yet granted are requested, so a user who already
                // granted all four is not asked again.
                if (!listPermissionsNeeded.isEmpty()) {
                    ActivityCompat.requestPermissions(LauncherActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            REQUEST_CODE_FEATURES_PERMISSIONS);
                } else {
                    setDefaultUserNameAndEmailID();
                }
            }
        });
        mLoginScreenContainer.startAnimation(fadeInLoginScreenAnimation);
    }

    /**
     * Runs in the background. First it sets up the external storage location list, only while no
     * location is saved. Then it reads the device's Google account name when GET_ACCOUNTS is
     * granted. Any failure, or a missing permission, yields an empty string. The result goes to
     * preferences and to the shared device info on the main thread.
     */
    private void setDefaultUserNameAndEmailID() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // This setup is skipped once the sdcard location preference has a value. An
                // IOException here is only logged, and the account lookup still runs.
                if (MTPreferenceUtils.getString("pref_key_sdcard_location", "", LauncherActivity.this).equals("")) {
                    try {
                        createExternalStorageFilePath();
                        Utility.setExternalStoragePath(getExternalStoragePath(), LauncherActivity.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String msg = "";
                try {
                    AccountManager accManager = AccountManager.get(getApplicationContext());

                    // The permission is checked again here because this task also runs after the
                    // user may have denied it.
                    if (ActivityCompat.checkSelfPermission(LauncherActivity.this, android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                        msg = "";
                    } else {
                        Account[] acc = accManager.getAccountsByType("com.google");
                        // the last Google account found is used
                        for (Account account : acc) {
                            msg = account.name;
                        }
                    }
                } catch (Exception e) {
                    msg = "";
                }

                return msg;
            }

            @Override
            protected void onPostExecute(String result) {
                // The empty string is stored as well, so a denied permission clears any previous
                // default email.
                MTPreferenceUtils.putString("pref_key_udefault_email_id", result, LauncherActivity.this);
                // DeviceInfo() fetches the object from UserController on each call, so both
                // setters act on whatever instance it returns.
                DeviceInfo().setEmailID(result);
                DeviceInfo().setMobileNo(Utility.getMobileNumber(LauncherActivity.this));
            }
        }.execute();
    }

    /**
     * Returns the device info held by the UserController singleton for this context.
     */
    private DeviceInfoVo DeviceInfo() {
        return UserController.getInstance(this).getDeviceInfo();
    }

    /**
     * Creates a text file at the external storage root, named by a string resource, and fills it
     * with candidate removable-storage mount paths, one per line. The last path has no trailing
     * newline. The file is written only when it is newly created, so an existing file is never
     * rewritten.
     */
    public void createExternalStorageFilePath() throws IOException {
        File externalStorageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.external_sdcard_loc_name));
        if (!externalStorageFile.exists()) {
            // createNewFile returns false if the file appeared in the meantime, and then nothing
            // is written.
            boolean isCreated = externalStorageFile.createNewFile();
            if (isCreated) {
                FileWriter fileWriter = new FileWriter(externalStorageFile);
                fileWriter.write("/storage/sdcard_ext" + "\n");
                fileWriter.write("/mnt/extSdCard" + "\n");
                fileWriter.write("/storage/ext_sd" + "\n");
                fileWriter.write("/storage/external_SD" + "\n");
                fileWriter.write("/storage/removable/sdcard1" + "\n");
                fileWriter.write("/mnt/sdcard/removable_sdcard" + "\n");
                fileWriter.write("/sdcard/removable_sdcard" + "\n");
                fileWriter.write("/mnt/sdcard-ext" + "\n");
                fileWriter.write("/storage/sdcard1" + "\n");
                fileWriter.write("/mnt/sdcard/external_sd" + "\n");
                fileWriter.write("/storage/extsdcard" + "\n");
                fileWriter.write("/mnt/media_rw/sdcard1" + "\n");
                fileWriter.write("/removable/microsd" + "\n");
                fileWriter.write("/emmc" + "\n");
                fileWriter.write("/mnt/external_sd" + "\n");
                fileWriter.write("/sdcard/sd" + "\n");
                fileWriter.write("/mnt/sdcard/bpemmctest" + "\n");
                fileWriter.write("/mnt/sdcard/_ExternalSD" + "\n");
                fileWriter.write("/mnt/Removable/MicroSD" + "\n");
                fileWriter.write("/Removable/MicroSD" + "\n");
                fileWriter.write("/mnt/external1" + "\n");
                fileWriter.write("/mnt/extsd" + "\n");
                fileWriter.write("/mnt/usb_storage" + "\n");
                fileWriter.write("/mnt/UsbDriveA" + "\n");
                fileWriter.write("/mnt/UsbDriveB" + "\n");
                fileWriter.write("/storage/extsdcard" + "\n");
                fileWriter.write("/storage/sdcard0/external_sdcard" + "\n");
                fileWriter.write("/data/sdext" + "\n");
                fileWriter.write("/data/sdext2" + "\n");
                fileWriter.write("/data/sdext3" + "\n");
                fileWriter.write("/data/sdext4" + "\n");

                fileWriter.write("/mnt/sdcard" + "\n");
                fileWriter.write("/storage/4BA3-1BF4" + "\n");
                fileWriter.write("/storage/3935-6530" + "\n");
                fileWriter.write("/storage/6639-6530");
                fileWriter.close();
            }
        }
    }

    /**
     * Reads the candidate location file line by line and returns every line as one entry, in file
     * order. Blank lines are kept.
     */
    private ArrayList<String> getExternalStoragePath() throws IOException {
        File externalStorageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.external_sdcard_loc_name));
        ArrayList<String> arrSDCardLocations = new ArrayList<>();
        if (!externalStorageFile.exists()) {
            arrSDCardLocations.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        FileReader fileReader = new FileReader(externalStorageFile);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String filePath;
        while ((filePath = bufferedReader.readLine()) != null) {
            arrSDCardLocations.add(filePath);
        }
        bufferedReader.close();
        fileReader.close();
        return arrSDCardLocations;
    }

    /**
     * Hides the login form and opens registration with request code 1001. onActivityResult
     * re-enables the buttons for any request code, so they come back when the register screen
     * returns.
     */
    private void startRegisterActivity() {
        mLoginScreenContainer.setVisibility(View.GONE);
        Intent i = new Intent(this, RegisterActivity.class);
        startActivityForResult(i, 1001);
        overridePendingTransition(R.anim.push_up_in, R.anim.scale_up);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both buttons are re-enabled for every result, including the register screen's 1001.
        super.onActivityResult(requestCode, resultCode, data);

        mBtnLogin.setEnabled(true);
        mBtnRegister.setEnabled(true);

        // Only Google sign-in resolution results change the sign-in state.
        if (requestCode == SIGN_IN_CODE) {
            request_code = requestCode;
            // A cancelled or failed resolution clears the tap flag, so the reconnect below will
            // not register a user in onConnected.
            if (resultCode != RESULT_OK) {
                is_signInBtn_clicked = false;
            }

            // Clearing this lets onConnectionFailed start a new resolution if the reconnect fails
            // again.
            is_intent_inprogress = false;

            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Chooses the action by comparing the tapped view against the bound fields by identity.
     */
    @Override
    public void onClick(View v) {
        if (v == mBtnLogin) {
            boolean blValidData = checkValidData();
            if (blValidData) {
                String username = mEdtUserName.getText().toString().trim();
                String password = mEdtPassword.getText().toString().trim();
                // Online, the server authenticates the user and the chain continues in
                // requestCompleted. Offline, the same trimmed values are checked against the local
                // database.
                if (Utility.isNetworkConnectionAvailable(this)) {
                    ServiceAdapterFactory.getInstance().getServiceAdapter(this).autheticateUser(username, password, MTConstants.SERVICETYPES.USER_AUTHENTICATION_USERNAME_PASSWORD, this);
                } else {
                    performTaskAfterLogin(username, password);
                }
            }
        } else if (v == mBtnRegister) {
            startRegisterActivity();
        } else if (v == mSkip) {

            if (Utility.isNetworkConnectionAvailable(this)) {
                // The skip count is stored and only grows while online. Once it passes 3,
                // registration is forced. For example, a stored 3 becomes 4 and the register
                // screen opens.
                int skipClickCount = MTPreferenceUtils.getInt("pref_skip_now_count", 0, this);
                skipClickCount++;
                MTPreferenceUtils.putInt("pref_skip_now_count", skipClickCount, this);
                if (skipClickCount > 3) {
                    startRegisterActivity();
                } else {

                    // A guest session clears the saved credentials, spicode and user names. This
                    // branch does not leave the screen.
                    MTPreferenceUtils.putString("pref_key_user_name", "", this);
                    MTPreferenceUtils.putString("pref_key_user_password", "", this);
                    MTPreferenceUtils.putString("pref_key_user_spicode", "", this);
                    fillGuestUserVo();

                }
            } else {
                // The OK action reaches onOKButtonClick, which does nothing, so the user stays on
                // the form.
                Utility.showOkAlert(mBtnLogin, this, getResources().getString(R.string.al_no_internet_title), getResources().getString(R.string.al_no_internet_msg), this);

            }
        } else if (v == mForgetpassword) {
            // A touch outside the dialog does not close it. The transparent window background lets
            // the layout draw its own frame.
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.custom_forget_password);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

            dialog.show();

            final EditText edtForgetPassword = (EditText) dialog.findViewById(R.id.edtForgetPassword);

            Utility.applyOpenSansTypface(this, dialog.findViewById(R.id.txtForgetPS), getString(R.string.opensans_bold_3));
            Utility.applyOpenSansTypface(this, edtForgetPassword, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(this, dialog.findViewById(R.id.btnCancel), getString(R.string.opensans_bold_3));
            Utility.applyOpenSansTypface(this, dialog.findViewById(R.id.btnOk), getString(R.string.opensans_bold_3));

            Utility.setSelector(this, dialog.findViewById(R.id.btnOk), 0, R.color.register_button_primary, R.color.register_button_pressed, R.color.transparent_bg, R.color.transparent_bg);
            Utility.setSelector(this, dialog.findViewById(R.id.btnCancel), 0, R.color.transparent_bg, R.color.cancel_button_pressed, R.color.transparent_bg, R.color.transparent_bg);

            dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.hideKeyboard(LauncherActivity.this, edtForgetPassword);
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input of only whitespace counts as empty. The toast appears and the dialog
                    // stays open.
                    if (TextUtils.isEmpty(edtForgetPassword.getText().toString().trim())) {
                        Utility.showToast(LauncherActivity.this, getResources().getString(R.string.forgot_password_mandatory_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        if (Utility.isNetworkConnectionAvailable(LauncherActivity.this)) {
                            Utility.hideKeyboard(LauncherActivity.this, edtForgetPassword);
                            dialog.dismiss();
                            showProgressDialog(getResources().getString(R.string.al_please_wait));
                            // The saved device code may be empty. In that case the server can
                            // answer with code 601 carrying a new code, and requestErrorOccured
                            // retries with it and mForgetPasswordEmail.
                            String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", LauncherActivity.this);
                            mForgetPasswordEmail = edtForgetPassword.getText().toString().trim();

                            // The response arrives tagged
                            // USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD, and
                            // requestCompleted then asks for the password.
                            ServiceContoller.getInstance(LauncherActivity.this).getServiceFactory().authenticateUserByUniqueDeviceID(edtForgetPassword.getText().toString().trim(), deviceCode, MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD, LauncherActivity.this);
                        } else {
                            Utility.showOkAlert(mBtnLogin, LauncherActivity.this, getResources().getString(R.string.al_no_internet_title), getResources().getString(R.string.al_no_internet_msg), LauncherActivity.this);

                        }
                    }
                }
            });
        } else if (v == mGoogleSignInButton) {
            Toast.makeText(this, "start sign process", Toast.LENGTH_SHORT).show();
            gPlusSignIn();
        }
    }

    /**
     * Empties the stored first name, last name and user code, so later screens see no logged-in
     * user.
     */
    private void fillGuestUserVo() {
        MTPreferenceUtils.putString("pref_uservo_firstname", "", this);
        MTPreferenceUtils.putString("pref_uservo_lastname", "", this);
        MTPreferenceUtils.putString("pref_uservo_usercode", "", this);
    }

    /**
     * Both fields are trimmed, so input of only spaces fails. On failure, one toast covers both
     * fields.
     */
    private boolean checkValidData() {
        boolean valid = false;
        String firstName = mEdtUserName.getText().toString().trim();
        String password = mEdtPassword.getText().toString().trim();

        if (firstName.equals("") || password.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_username_password_blank), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back alone never closes the launcher. Only the snackbar's yes
        // action ends the task's activities with finishAffinity.
        Snackbar snackbar = Snackbar.make(mLoginScreenContainer, getResources().getString(R.string.al_exit_app), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.yes), new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(View view) {
                        finishAffinity();
                    }
                });
        snackbar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Facebook app event logging is switched on here and off in onPause, which brackets the
        // visible period.
        AppEventsLogger.activateApp(this);
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Returns the service adapter from the factory singleton for this context.
     */
    private IServiceInterFaceAdapter ServiceAdapter() {
        return ServiceAdapterFactory.getInstance().getServiceAdapter(this);
    }

    /**
     * Continues each service flow from the tag of the completed request. Login runs
     * authentication, then user info, then batch details, then product details, then the course
     * list. The parsing steps use DoDataSavingTask. Forgot-password runs the device-key check and
     * then the password request. Registration feeds into authentication.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        MTConstants.SERVICETYPES servicetype = response.getRequestTagName();
        switch (servicetype) {
            case USER_FORGET_PASSWORD:
                dismissDialog();
                // Success is judged by the word "Success" appearing in the message. Any other
                // message is shown to the user as it is.
                if (response.getMessage().contains("Success")) {
                    Utility.showToast(this, getResources().getString(R.string.forgot_password_toast), Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    Utility.showToast(this, response.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                break;
            case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD: {
                ResUserAuthentication resUserAuth = (ResUserAuthentication) response;
                // Requests the password using the email returned by the device-key check. That
                // response comes back tagged USER_FORGET_PASSWORD and dismisses the progress
                // dialog.
                ServiceAdapter().getPassword(resUserAuth.getmEmailID(), "", MTConstants.SERVICETYPES.USER_FORGET_PASSWORD, this);
                break;
            }
            case USER_INFO: {
                // The user info text is parsed and stored in the background. The task's
                // onPostExecute then requests the batch details.
                new DoDataSavingTask(MTConstants.SERVICETYPES.USER_INFO).execute(response.getMessage());
            }
            break;

            // These three responses share one parsing path. The follow-up request for each depends
            // on mServiecType in DoDataSavingTask.onPostExecute.
            case USER_BATCH_DETAILS:
            case USER_PRODUCT_DETAILS:
            case USER_COURSE_LIST: {
                new DoDataSavingTask(servicetype).execute(response.getMessage());
            }
            break;

            case USER_AUTHENTICATION_USERNAME_PASSWORD: {
                ResUserAuthentication resUserAuth = (ResUserAuthentication) response;
                // The returned credentials are saved for offline login and for resuming the
                // session on the next launch.
                MTPreferenceUtils.putString("pref_key_user_name", resUserAuth.getmUserName(), this);
                MTPreferenceUtils.putString("pref_key_user_password", resUserAuth.getmPassword(), this);
                ServiceContoller.getInstance(this).getServiceFactory().getUserInfo("", null, MTConstants.SERVICETYPES.USER_INFO, this);
            }
            break;

            // Reached after Google sign-in registers a user. The new credentials are saved and
            // then authenticated, which joins the normal login chain.
            case USER_REGISTRATION: {
                ResUserRegistration resUserRegister = (ResUserRegistration) response;
                dismissDialog();
                MTPreferenceUtils.putString("pref_key_user_name", resUserRegister.getmUserName(), this);
                MTPreferenceUtils.putString("pref_key_user_password", resUserRegister.getmPassword(), this);
                Utility.showToast(this, response.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                ServiceContoller.getInstance(this).getServiceFactory().autheticateUser(resUserRegister.getmUserName(), resUserRegister.getmPassword(), MTConstants.SERVICETYPES.USER_AUTHENTICATION_USERNAME_PASSWORD, this);
            }
            break;
        }
    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {
        if (error != null && error.getMessage() != null && !error.getMessage().equals("")) {
            if (error.getCode() == 600) {
                dismissDialog();

            } else if (error.getCode() == 601) {
                // the message carries the device code
                MTPreferenceUtils.putString("pref_key_device_code", error.getMessage(), LauncherActivity.this);
                // A device registration during login carries the user's credentials, and they are
                // sent for authentication.
                if (error.getRequestTagName() == MTConstants.SERVICETYPES.USER_DEVICE_REGISTRATION_LOGIN) {
                    ResDeviceRegistration deviceRegResponse = (ResDeviceRegistration) error;
                    ServiceAdapterFactory.getInstance().getServiceAdapter(this).autheticateUser(deviceRegResponse.getUserName(), deviceRegResponse.getPassword(), MTConstants.SERVICETYPES.USER_AUTHENTICATION_USERNAME_PASSWORD, this);
                } else if (error.getRequestTagName() == MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD) {
                    ServiceContoller.getInstance(this).getServiceFactory().authenticateUserByUniqueDeviceID(mForgetPasswordEmail, error.getMessage(), MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD, this);
                } else {
                    // Any other tagged request gets a device-key authentication with an empty
                    // email.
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
     * Inflates a message layout chosen by screen type and shows it as a dialog that cannot be
     * cancelled. mDialog is pointed at the new dialog, and dismissDialog later closes it.
     */
    private void showProgressDialog(String message) {
        LayoutInflater factory = LayoutInflater.from(this);

        View rootView;
        if (Utility.IsScreenTypeMobile(this)) {
            rootView = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        } else {

            rootView = factory.inflate(R.layout.dialogfragment, null, false);
        }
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

    /**
     * Can be called when no dialog exists, and the reference is cleared either way.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        this.mDialog = null;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the media player released before super.onDestroy runs.
        dismissDialog();
        if (mAudioFile != null) {
            mAudioFile.release();
            mAudioFile = null;
        }
        super.onDestroy();
    }

    /**
     * Grant results are not examined. If any permissions were reported, the email lookup runs
     * once, and it checks GET_ACCOUNTS itself, so a denial just stores an empty email.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_FEATURES_PERMISSIONS: {
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // This condition is true only at the last index, so the lookup starts
                        // exactly once per answer.
                        if (i == permissions.length - 1) {
                            setDefaultUserNameAndEmailID();
                        }
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public void onOKButtonClick(Object obj) {

    }

    /* ---------------------------------------------< FACEBOOK & GOOGLE PLUS LOGIN >--------------------------------------------------------------*/

    protected void initialize_facebook_gplus() {
        // Runs from onCreate before the layout is inflated. It initializes the Facebook SDK with
        // the application context and creates the callback manager, then builds the Google client
        // with both listeners, the Plus API, and the login and profile scopes.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        mFacebookCallbackManager = CallbackManager.Factory.create();
        mGoogleApiAvailability = GoogleApiAvailability.getInstance();
        mGoogleApiClient = new GoogleApiClient.Builder(getBaseContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .build();
    }

    /**
     * Sets the label on the first TextView child of the button and stops there. A button with no
     * TextView child is left unchanged.
     */
    protected void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                tv.setPadding(0, 0, 3, 0);
                return;
            }
        }
    }

    /**
     * If the client is already connected, registration starts now. If it is idle, the tap is
     * recorded, a connect is started, and a stored earlier failure is resolved. While a connect is
     * in progress, a tap does nothing.
     */
    private void gPlusSignIn() {
        if (mGoogleApiClient.isConnected()) {
            getRegister();
        } else if (!mGoogleApiClient.isConnecting()) {
            Log.d("user connected", "connected");
            is_signInBtn_clicked = true;
            mGoogleApiClient.connect();
            // This acts only when an earlier onConnectionFailed stored a result that has a
            // resolution.
            resolveSignInError();
        }
    }

    /**
     * All three Facebook callbacks are empty, so a Facebook login result changes no state on this
     * screen.
     */
    private void getCallBack() {
        mFacebookLoginButton.registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult login_result) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    @Override
    public void onResult(People.LoadPeopleResult peopleData) {
        if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
            PersonBuffer personBuffer = peopleData.getPersonBuffer();
            ArrayList<String> list = new ArrayList<String>();
            ArrayList<String> img_list = new ArrayList<String>();

            try {
                int count = personBuffer.getCount();
                for (int i = 0; i < count; i++) {
                    list.add(personBuffer.get(i).getDisplayName());
                    img_list.add(personBuffer.get(i).getImage().getUrl());
                }

                {
                    Intent i = new Intent(LauncherActivity.this, BookShelfListActivity.class);
                    i.putExtra("userCode", MTPreferenceUtils.getString("pref_uservo_usercode", "", LauncherActivity.this));
                    i.putExtra("courseCode", getResources().getString(R.string.letzpaper_default_token));
                    startActivity(i);
                }
            } finally {
                // The finally block releases the buffer even if reading a person throws.
                personBuffer.release();
            }
        } else {
            Log.e("circle error", "Error requesting visible circles: " + peopleData.getStatus());
        }
    }

    /*
    Google Plus Implement ...
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Registration runs only after an explicit button tap. The flag is cleared first, so a
        // later reconnect does not register again.
        if (is_signInBtn_clicked) {
            is_signInBtn_clicked = false;
            getRegister();        //get register
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is restarted right away.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        mConnectionResult = result;


        // Checking for is there any pending process or not
        if (!result.hasResolution()) {
            // Get Error Dialog
            Dialog errorDialog = mGoogleApiAvailability.getErrorDialog(LauncherActivity.this, result.getErrorCode(), request_code);
            if (errorDialog != null) {
                errorDialog.show();
            }
        } else if (!is_intent_inprogress) {
            mConnectionResult = result;

            if (is_signInBtn_clicked) {
                resolveSignInError();
            }
        }
    }

    private void resolveSignInError() {
        // The flag is set before the resolution starts so that failures arriving meanwhile do not
        // launch a second one. If sending the intent fails, the flag is cleared and the client
        // reconnects.
        if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            try {
                is_intent_inprogress = true;
                mConnectionResult.startResolutionForResult(this, SIGN_IN_CODE);
                Log.d("resolve error", "sign in error resolved");
            } catch (IntentSender.SendIntentException e) {
                is_intent_inprogress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting on every start lets onConnected and onConnectionFailed fire. Nothing
        // registers unless the tap flag is set.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disconnects only when connected. The next onStart reconnects.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Builds a user from the current Google profile, with the display name as first name. When
     * GET_ACCOUNTS is granted, it sets the account email and fixed registration values and sends a
     * registration request whose response is tagged USER_REGISTRATION. Without that permission
     * nothing is sent and no message is shown. Exceptions are only printed.
     */
    private void getRegister() {
        try {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);

                UserVo userVo = new UserVo();
                userVo.setFName(currentPerson.getDisplayName());
                userVo.setLName("");
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                    userVo.setEmailId(Plus.AccountApi.getAccountName(mGoogleApiClient));
                    userVo.setPassword("<DEFAULT_PASSWORD>");
                    userVo.setContactNo1("");
                    userVo.setmStrOTP("0");
                    // The progress dialog stays open until requestCompleted or requestErrorOccured
                    // dismisses it.
                    showProgressDialog(getResources().getString(R.string.al_please_wait));

                    ServiceAdapterFactory.getInstance().getServiceAdapter(this).registerUser(userVo, MTConstants.SERVICETYPES.USER_REGISTRATION, this);
                }
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "No Personal info mention", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one service response off the main thread, then chooses the next request from the
     * service type given to the constructor. Only the first string argument to execute is read.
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
                case USER_INFO:
                    // The parsed user is stored in preferences on the background thread, before
                    // onPostExecute reads the user code from them.
                    UserVo vo = mLandingPageHelper.setUserInfoData(params[0], LauncherActivity.this);
                    fillUserInformationInPreference(vo);
                    break;
                case USER_COURSE_LIST:
                // Unregistered-user course lists are parsed the same way. onPostExecute has no
                // case for them.
                case USER_COURSE_LIST_UNREGISTERD_USER:
                    mLandingPageHelper.setCourseData(params[0], LauncherActivity.this);
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {

            switch (mServiecType) {
                case USER_INFO:
                    // Batch details are requested and the bookshelf opens at once, without
                    // waiting. The launcher is not finished, so the remaining responses in the
                    // chain still reach it.
                    ServiceAdapterFactory.getInstance().getServiceAdapter(LauncherActivity.this).getUserBatchDetails(Utility.getUserCode(LauncherActivity.this), "", null, MTConstants.SERVICETYPES.USER_BATCH_DETAILS, LauncherActivity.this);
                    {
                        Intent i = new Intent(LauncherActivity.this, BookShelfListActivity.class);
                        i.putExtra("userCode", MTPreferenceUtils.getString("pref_uservo_usercode", "", LauncherActivity.this));
                        i.putExtra("courseCode", getResources().getString(R.string.letzpaper_default_token));
                        startActivity(i);
                    }
                    break;
                case USER_BATCH_DETAILS:
                    ServiceAdapterFactory.getInstance().getServiceAdapter(LauncherActivity.this).getUserProductDetails(Utility.getUserCode(LauncherActivity.this), null, MTConstants.SERVICETYPES.USER_PRODUCT_DETAILS, LauncherActivity.this);
                    break;
                case USER_PRODUCT_DETAILS:
                    String sharedPrefProductCode = Utility.getProductCode(LauncherActivity.this);
                    // With no product code, the course list is fetched. With one, an online
                    // product whose course database file is missing from the app's database
                    // directory triggers a download of that database.
                    if (TextUtils.isEmpty(sharedPrefProductCode)) {
                        ServiceAdapterFactory.getInstance().getServiceAdapter(LauncherActivity.this).getCourseList("", MTConstants.SERVICETYPES.USER_COURSE_LIST, LauncherActivity.this);
                    } else if (Utility.isProductOnline(LauncherActivity.this)) {
                        String dbName = Utility.getProductDatabaseName(LauncherActivity.this);
                        File dbFile = getDatabasePath(dbName);
                        if (!dbFile.exists()) {
                            ServiceContoller.getInstance(LauncherActivity.this).getServiceFactory().getCouseDatabasePath(Utility.getProductCode(LauncherActivity.this), MTConstants.SERVICETYPES.USER_DOWNLOAD_COURSE_DB, LauncherActivity.this);
                        }
                    }
                    break;
                case USER_COURSE_LIST:
                    // The course list is the last step in the login chain, so the progress dialog
                    // is closed here.
                    dismissDialog();
                    break;
            }
        }
    }
}

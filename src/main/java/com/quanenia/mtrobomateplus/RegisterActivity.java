package com.quanenia.mtrobomateplus;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quanenia.listners.OnAlertOkListner;
import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtdatamodellib.interfaces.IOTPRecevedListner;
import com.quanenia.mtdatamodellib.valueobjects.DeviceInfoVo;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;
import com.quanenia.robomateplus.broadcastreceivers.SMSReceiver;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.ResUserAuthentication;
import com.quanenia.mtservicelib.responses.ResUserRegistration;
import app.util.TypefaceCache;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.IOException;
import java.util.HashMap;

/**
 * The activity is its own click, service-response, alert and OTP listener. Taps on registered
 * views and service replies therefore arrive in onClick, requestCompleted, requestErrorOccured and
 * onOTPReceived, which tell their sources apart by view identity or by the reply's SERVICETYPES
 * tag.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener, OnAlertOkListner, IOTPRecevedListner {
    /**
     * Form inputs are read with trim() each time a request or analytics map is built; nothing is
     * cached, so the values sent are whatever is on screen at that moment.
     */
    EditText mFirstName, mLastName, mEmail, mPassword, mMobile, mPromoCode;
    Button mSubmitBtn;
    private TextView mTitle, mPasswordPattern, mPasswordPatternIcon, mTvClose, mTvShowTime, mTvResendHelpText, mBackButton;
    TextView mTvBottomText, mTvPoweredBy, mTvHeader, mTvLikeToJoin, mTvStudentTab, mTvTeacherTab, mTvParentTab, mTvOtherTab;
    LinearLayout mLnrStudentTab, mLnrTeacherTab, mLnrParentTab, mLnrOtherTab, mMainContainer;
    private Robohelper mLandingPageHelper;
    /**
     * Current progress dialog, or null when none is held; showProgressDialog replaces it and
     * dismissDialog clears it.
     */
    private Dialog mDialog;
    private Button mBtnGenerateOTP;
    /**
     * Records which phase of the countdown last set up the OTP field, so the enable/disable work
     * in onTick runs once per phase change rather than on every 500 ms tick; true means the field
     * was last made editable or the timer has not run yet.
     */
    private boolean mToggleEditText = true;
    /**
     * Non-null while the OTP dialog exists. USER_GENERATE_OTP builds the dialog only when this is
     * null, so a resend reuses it; closing and completing verification set it back to null so the
     * next reply builds a fresh one.
     */
    private Dialog mOTPDialog = null;
    private EditText mEdtVeifyOTP;
    private Button mBtnReSendOTP;
    private Button mBtnVerifyOTP;
    /**
     * Empty until the number counts as verified. It becomes "0" when applysettings switches OTP
     * off, the request id of a successful USER_VERIFY_OTP, or the code passed to onOTPReceived.
     * checkValidData refuses submit while it is empty, and registration sends it as the OTP.
     */
    private String mOTPNumber = "";
    /**
     * Dialling prefix from Utility.getCountryZipCode, cleared to "" for any value other than "91".
     * It is shown with a leading "+" and prepended to the mobile number in registration and OTP
     * requests.
     */
    private String mCountryCode;
    /**
     * Countdown shown in the OTP dialog; startTimer replaces it with a new timer, and cancelTimer
     * cancels it and sets it to null.
     */
    CountDownTimer cTimer = null;
    /**
     * Email prefilled from the device info in initialisation; analytics compares the trimmed field
     * with it to fill Email_id_modified.
     */
    String strPreDefinedEmail="";
    IntentFilter intentFilter;
    /**
     * SMS receiver registered when the OTP dialog is built. The close, verified and onDestroy
     * paths unregister it only while it is non-null and then set it to null, so it is not
     * unregistered twice.
     */
    SMSReceiver mReceiver;
    /**
     * Kept so performTaskAfterOTPVarified can detach it; after verification, text changes must no
     * longer re-enable the OTP button.
     */
    private TextWatcher mMobileWatcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phone-sized screens get the mobile layout. Every later findViewById call uses the same
        // ids for both layouts, so both must define them.
        if (Utility.IsScreenTypeMobile(this)) {
            setContentView(R.layout.activity_register_mobile);
        } else {
            setContentView(R.layout.activity_register);
        }
        // Keeps the keyboard hidden on entry even though the email and mobile fields may be
        // prefilled.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Order matters. applysettings sets mCountryCode and mOTPNumber, which initialisation
        // reads to show or hide the OTP button. The steps after initialisation style and wire
        // views that initialisation looks up, so running any of them earlier would hit null
        // fields.
        applysettings();
        initialisation();
        InitialTabSetting();
        applyRoboTypface();
        applyAnimation();
        setListners();
        OpenSansFont();
        AddSelectors();
        // Subscribes this activity to onOTPReceived callbacks from UserController. The
        // subscription is removed in onDestroy and after the first OTP arrives.
        UserController.getInstance(this).addOTPReceivedListner(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Tears down everything that can outlive the view: the progress dialog (its dismissal is
        // posted to the UI thread), the countdown, the OTP dialog, the OTP listener and the SMS
        // receiver. The receiver is unregistered only if still held, because the close and
        // verified paths may already have done so.
        dismissDialog();
        cancelTimer();
        if (mOTPDialog != null)
            mOTPDialog.dismiss();
        UserController.getInstance(this).removeOTPReceivedListner();
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The dropout event is sent after super handles the back press; the form fields are still
        // readable at that point, so the event reflects what the user had typed.
        super.onBackPressed();
//        CleverTap
        boolean networkConnectionAvailable = Utility.isNetworkConnectionAvailable(RegisterActivity.this);
        try {

            if (networkConnectionAvailable) {
                // Both caught exceptions come from CleverTapAPI.getInstance. When either occurs
                // the event is dropped, and AppsFlyer is not called either, because its call sits
                // later in the same try.
                CleverTapAPI cleverTap = CleverTapAPI.getInstance(getApplicationContext());
                HashMap<String, Object> signUpInitated = new HashMap<String, Object>();
                signUpInitated.put("UniqueID", Utility.getDeviceID(RegisterActivity.this));
                signUpInitated.put("First_Name", mFirstName.getText().toString().trim());
                signUpInitated.put("Last_Name", mLastName.getText().toString().trim());
                signUpInitated.put("Email_id", mEmail.getText().toString().trim());
                if (strPreDefinedEmail.equals(mEmail.getText().toString().trim()))
                    signUpInitated.put("Email_id_modified", false);
                else
                    signUpInitated.put("Email_id_modified", true);
                signUpInitated.put("Country_Code", mCountryCode);
                signUpInitated.put("Mobile_no", mMobile.getText().toString().trim());
                signUpInitated.put("Promo_code", mPromoCode.getText().toString().trim());

                // OTP_verified is "Yes" for any non-empty mOTPNumber, including the "0" set when
                // OTP is switched off.
                if (mOTPNumber.isEmpty())
                    signUpInitated.put("OTP_verified", "No");
                else
                    signUpInitated.put("OTP_verified", "Yes");

                // mIsTermsClicked is set by Span when the terms part of the bottom note is tapped.
                if(!mIsTermsClicked)
                    signUpInitated.put("Terms_clicked", "No");
                else
                    signUpInitated.put("Terms_clicked", "Yes");
                signUpInitated.put("Progress ", "dropout");
                cleverTap.event.push("Signup_Success", signUpInitated);
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), getResources().getString(R.string.apps_flyer_registration), signUpInitated);
            }
        } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e) {

        }
    }


    private void AddSelectors()
    {
        // Gives the submit button its background through Utility.setSelectorRoundedCorner, using
        // the create-account colour and its pressed variant.
        Utility.setSelectorRoundedCorner(RegisterActivity.this, mSubmitBtn, 0, R.color.CreateNewAccount_button_color, R.color.CreateNewAccount_button_color_pressed, R.color.transparent_bg, R.color.transparent_bg, 10);
    }

    private void applysettings() {
        // Locks orientation to match the layout chosen in onCreate: sensor portrait on phone-sized
        // screens, sensor landscape otherwise.
        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Any prefix other than "91" switches OTP off. The prefix is cleared and mOTPNumber
        // becomes "0"; initialisation then hides the OTP button and the prefix label, and
        // checkValidData passes without verification.
        mCountryCode = Utility.getCountryZipCode(this);
        if (!mCountryCode.equalsIgnoreCase("91")) {
            mCountryCode = "";
            mOTPNumber = "0";
        }

        // Status-bar colouring is only available from Lollipop on. The translucent-status flag is
        // cleared and system-bar drawing is enabled because the window must draw the bar
        // background itself for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bag_statusbar));
        }
    }


    private void applyRoboTypface() {
        // The back control's "~" text is drawn with the custom font loaded through TypefaceCache,
        // so the typeface and the text are set together.
        Typeface cTypeface = TypefaceCache.getTypeface(this, getResources().getString(R.string.robomate_ttf_file_name));
        mBackButton.setTypeface(cTypeface);
        mBackButton.setText("~");
    }

    private void OpenSansFont() {

        // Applies the regular weight to body text and inputs and the bold weight to the title,
        // tabs and buttons. It needs initialisation to have run, since each view used here is
        // looked up there.
        Utility.applyOpenSansTypface(this, mTvHeader, this.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTitle, this.getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mFirstName, this.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mLastName, this.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mEmail, this.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mPassword, this.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mMobile, this.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mPasswordPattern, this.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvBottomText, this.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTvLikeToJoin, this.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mSubmitBtn, this.getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTvStudentTab, this.getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTvTeacherTab, this.getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTvParentTab, this.getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mTvOtherTab, this.getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(this, mBtnGenerateOTP, this.getString(R.string.opensans_bold_3));


    }

    private void initialisation() {

        // Helper later used by DoDataSavingTask to store the user-info and course-list replies.
        mLandingPageHelper = new Robohelper();
        mTitle = (TextView) findViewById(R.id.title);
        mBackButton = (TextView) findViewById(R.id.back);
        mMainContainer = (LinearLayout) findViewById(R.id.mainContainer);
        mFirstName = (EditText) findViewById(R.id.edtFirstName);
        mLastName = (EditText) findViewById(R.id.edtLastName);
        mEmail = (EditText) findViewById(R.id.edtEmailId);
        // The device info held by UserController supplies the prefilled email and mobile number.
        // The email is also kept in strPreDefinedEmail so analytics can tell whether the user
        // changed it.
        strPreDefinedEmail=UserController.getInstance(RegisterActivity.this).getDeviceInfo().getEmailID();
        mEmail.setText(UserController.getInstance(RegisterActivity.this).getDeviceInfo().getEmailID());
        mPassword = (EditText) findViewById(R.id.edtPassword);
        mMobile = (EditText) findViewById(R.id.edtMobileNo);
        mMobile.setText(UserController.getInstance(RegisterActivity.this).getDeviceInfo().getMobileNo());
        mPromoCode = (EditText) findViewById(R.id.edtPromoCode);
        mPasswordPattern = (TextView) findViewById(R.id.txtPasswordPattern);
        mSubmitBtn = (Button) findViewById(R.id.btnsubmit);
        mPasswordPatternIcon = (TextView) findViewById(R.id.txtPasswordPatternIcon);
        mTvBottomText = (TextView) findViewById(R.id.txtBottom);

        // Only characters 52 up to, but not including, 72 of reg_bottom_note become the clickable
        // Span. The string must therefore be at least 72 characters long in every translation, and
        // the offsets must follow its wording.
        SpannableString spanRegister = new SpannableString(getResources().getString(R.string.reg_bottom_note));

        spanRegister.setSpan(new Span(getResources().getString(R.string.reg_bottom_note)), 52, 72,0);
        mTvBottomText.setText(spanRegister);
        // LinkMovementMethod is what routes taps on the text to the span's onClick.
        mTvBottomText.setMovementMethod(LinkMovementMethod.getInstance());
        mBtnGenerateOTP = (Button) findViewById(R.id.verify_mobile_no_btn);

        // Initial state for a prefilled number: the OTP button is enabled only when the mobile
        // field holds more than 9 characters. For example, 10 characters enable it, while 9 leave
        // it disabled at half opacity.
        if (mMobile.length() > 9) {
            mBtnGenerateOTP.setEnabled(true);
            mBtnGenerateOTP.setAlpha(1f);
        } else {
            mBtnGenerateOTP.setEnabled(false);
            mBtnGenerateOTP.setAlpha(0.5f);
        }

        TextView tvCountryCode = (TextView) findViewById(R.id.country_code);
        // Shows the prefix with a leading "+", e.g. "+91". When the prefix has been cleared the
        // label would read just "+", but it is hidden just below in that case.
        tvCountryCode.setText("+" + mCountryCode);
        Utility.applyOpenSansTypface(this, tvCountryCode, this.getString(R.string.opensans_bold_3));

        // The OTP button and the prefix label are both hidden when applysettings has switched OTP
        // off.
        if (mOTPNumber.equalsIgnoreCase("0")) {
            mBtnGenerateOTP.setVisibility(View.GONE);
            tvCountryCode.setVisibility(View.GONE);
        } else {
            mBtnGenerateOTP.setVisibility(View.VISIBLE);
            tvCountryCode.setVisibility(View.VISIBLE);
        }


        // While the user types, more than 7 characters enable the OTP button: 8 characters enable
        // it, and deleting back to 7 disables it again. The watcher is stored so it can be removed
        // once the number is verified.
        mMobile.addTextChangedListener(mMobileWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 7) {
                    mBtnGenerateOTP.setEnabled(true);
                    mBtnGenerateOTP.setAlpha(1f);
                } else {
                    mBtnGenerateOTP.setEnabled(false);
                    mBtnGenerateOTP.setAlpha(0.5f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Outlines the OTP button in the OTP blue colours with matching text colour; its enabled
        // state and opacity are managed by the length checks above.
        Utility.setSelectorRoundedCorner(this, mBtnGenerateOTP, 2, R.color.transparent_bg, R.color.otp_blue_color_disable, R.color.otp_blue_color_enable, R.color.otp_blue_color_enable, 10);
        mBtnGenerateOTP.setTextColor(getResources().getColor(R.color.otp_blue_color_enable));
        Utility.applyRoboTypface(this, mPasswordPatternIcon, "\u00e2", Color.BLACK, 0, -1);

        mTvPoweredBy = (TextView) findViewById(R.id.txtPoweredBy);
        // The powered-by label is drawn with the custom font glyph in the non-selected tab colour.
        Utility.applyRoboTypface(this, mTvPoweredBy, "P", getResources().getColor(R.color.reg_tab_non_selection_color), 0, -1);

        // The tab views are looked up last in this method, so InitialTabSetting and OpenSansFont,
        // which use them, must run after initialisation.
        mLnrStudentTab = (LinearLayout) findViewById(R.id.lnrTabStudent);
        mLnrTeacherTab = (LinearLayout) findViewById(R.id.lnrTabTeacher);
        mLnrParentTab = (LinearLayout) findViewById(R.id.lnrTabParent);
        mLnrOtherTab = (LinearLayout) findViewById(R.id.lnrTabOther);

        mTvStudentTab = (TextView) findViewById(R.id.txtStudent);
        mTvTeacherTab = (TextView) findViewById(R.id.txtTeacher);
        mTvParentTab = (TextView) findViewById(R.id.txtParent);
        mTvOtherTab = (TextView) findViewById(R.id.txtOther);
        mTvHeader = (TextView) findViewById(R.id.txtHeader);
        mTvLikeToJoin = (TextView) findViewById(R.id.txtLiketoJoin);


    }


    /**
     * Wires the back button, submit, the student tab and the OTP button. The OTP dialog's close,
     * resend and verify controls get this listener when that dialog is built in requestCompleted.
     */
    private void setListners() {
        mBackButton.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mLnrStudentTab.setOnClickListener(this);
        mBtnGenerateOTP.setOnClickListener(this);

    }


    private void applyAnimation() {

        // The main container becomes visible when the title's zoom-in animation starts, so the
        // form appears together with the title.
        Animation inFromBottom = AnimationUtils.loadAnimation(this,
                R.anim.zoom_in);
        inFromBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                mMainContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        mTitle.startAnimation(inFromBottom);
    }

    private void InitialTabSetting() {

        // Default Student Tab
        LinearLayout.LayoutParams params_student = (LinearLayout.LayoutParams) mTvStudentTab.getLayoutParams();
        // The default student selection is sized from the tab-height dimension rather than
        // measured heights, because views have no measured height yet during onCreate. The
        // selected label is 5 px shorter than the dimension and each other label 1 px shorter; a
        // dimension of 48 px gives 43 and 47.
        LinearLayout.LayoutParams params_teacher = (LinearLayout.LayoutParams) mTvTeacherTab.getLayoutParams();
        LinearLayout.LayoutParams params_parent = (LinearLayout.LayoutParams) mTvParentTab.getLayoutParams();
        LinearLayout.LayoutParams params_other = (LinearLayout.LayoutParams) mTvOtherTab.getLayoutParams();

        mTvStudentTab.setTextColor(getResources().getColor(R.color.CreateNewAccount_button_color));
        mLnrStudentTab.setBackgroundColor(getResources().getColor(R.color.CreateNewAccount_button_color));
        params_student.height = (int) getResources().getDimension(R.dimen.reg_tab_height) - 5;
        mTvStudentTab.setLayoutParams(params_student);


        mTvTeacherTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
        mLnrTeacherTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
        params_teacher.height = (int) getResources().getDimension(R.dimen.reg_tab_height) - 1;
        mTvTeacherTab.setLayoutParams(params_teacher);

        mTvParentTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
        mLnrParentTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
        params_parent.height = (int) getResources().getDimension(R.dimen.reg_tab_height) - 1;
        mTvParentTab.setLayoutParams(params_parent);

        mTvOtherTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
        mLnrOtherTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
        params_other.height = (int) getResources().getDimension(R.dimen.reg_tab_height) - 1;
        mTvOtherTab.setLayoutParams(params_other);


    }

    /**
     * Set to true only by Span.onClick and never reset; each analytics map reports it as
     * Terms_clicked.
     */
    private boolean mIsTermsClicked = false;
    @Override
    public void onClick(View v) {
        // The layout params of all four tab labels are fetched first because each tab branch
        // resizes all four; the other branches ignore them.
        LinearLayout.LayoutParams params_student = (LinearLayout.LayoutParams) mTvStudentTab.getLayoutParams();
        LinearLayout.LayoutParams params_teacher = (LinearLayout.LayoutParams) mTvTeacherTab.getLayoutParams();
        LinearLayout.LayoutParams params_parent = (LinearLayout.LayoutParams) mTvParentTab.getLayoutParams();
        LinearLayout.LayoutParams params_other = (LinearLayout.LayoutParams) mTvOtherTab.getLayoutParams();
        // The back button sends the same dropout event as onBackPressed, then finishes the
        // activity.
        if (v == mBackButton) {
//            CleverTap
            boolean networkConnectionAvailable = Utility.isNetworkConnectionAvailable(RegisterActivity.this);
            try {

                if (networkConnectionAvailable) {
                    CleverTapAPI cleverTap = CleverTapAPI.getInstance(getApplicationContext());
                    HashMap<String, Object> signUpInitated = new HashMap<String, Object>();
                    signUpInitated.put("UniqueID", Utility.getDeviceID(RegisterActivity.this));
                    signUpInitated.put("First_Name", mFirstName.getText().toString().trim());
                    signUpInitated.put("Last_Name", mLastName.getText().toString().trim());
                    signUpInitated.put("Email_id", mEmail.getText().toString().trim());
                    if (strPreDefinedEmail.equals(mEmail.getText().toString().trim()))
                        signUpInitated.put("Email_id_modified", false);
                    else
                        signUpInitated.put("Email_id_modified", true);
                    signUpInitated.put("Country_Code", mCountryCode);
                    signUpInitated.put("Mobile_no", mMobile.getText().toString().trim());
                    signUpInitated.put("Promo_code", mPromoCode.getText().toString().trim());

                    if (mOTPNumber.isEmpty())
                        signUpInitated.put("OTP_verified", "No");
                    else
                        signUpInitated.put("OTP_verified", "Yes");

                    if(!mIsTermsClicked)
                        signUpInitated.put("Terms_clicked", "No");
                    else
                        signUpInitated.put("Terms_clicked", "Yes");
                    signUpInitated.put("Progress ", "dropout");
                    cleverTap.event.push("Signup_Success", signUpInitated);
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), getResources().getString(R.string.apps_flyer_registration), signUpInitated);
                }
            } catch (CleverTapMetaDataNotFoundException e) {
            } catch (CleverTapPermissionsNotSatisfied satisfied) {
            }

            // finish sits outside the try, so a missing CleverTap setup does not keep the user on
            // the screen.
            finish();

        } else if (v == mLnrStudentTab) {
            // Selecting a tab gives it the create-account colour and makes its label 5 px shorter
            // than its measured container. Each other tab gets the non-selected colour and a label
            // 2 px shorter; containers 48 px tall give 43 and 46.
            mTvStudentTab.setTextColor(getResources().getColor(R.color.CreateNewAccount_button_color));
            mLnrStudentTab.setBackgroundColor(getResources().getColor(R.color.CreateNewAccount_button_color));
            params_student.height = mLnrStudentTab.getHeight() - 5;
            mTvStudentTab.setLayoutParams(params_student);


            mTvTeacherTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            mLnrTeacherTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            params_teacher.height = mLnrTeacherTab.getHeight() - 2;
            mTvTeacherTab.setLayoutParams(params_teacher);

            mTvParentTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            mLnrParentTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            params_parent.height = mLnrParentTab.getHeight() - 2;
            mTvParentTab.setLayoutParams(params_parent);

            mTvOtherTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            mLnrOtherTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            params_other.height = mLnrOtherTab.getHeight() - 2;
            mTvOtherTab.setLayoutParams(params_other);


        } else if (v == mLnrTeacherTab) {

            // Same recolouring and resizing as above, with the teacher tab as the selected one.
            mTvStudentTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            mLnrStudentTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            params_student.height = mLnrStudentTab.getHeight() - 2;
            mTvStudentTab.setLayoutParams(params_student);

            mTvTeacherTab.setTextColor(getResources().getColor(R.color.CreateNewAccount_button_color));
            mLnrTeacherTab.setBackgroundColor(getResources().getColor(R.color.CreateNewAccount_button_color));

            params_teacher.height = mLnrTeacherTab.getHeight() - 5;
            mTvTeacherTab.setLayoutParams(params_teacher);

            mTvParentTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            mLnrParentTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            params_parent.height = mLnrParentTab.getHeight() - 2;
            mTvParentTab.setLayoutParams(params_parent);

            mTvOtherTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            mLnrOtherTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            params_other.height = mLnrOtherTab.getHeight() - 2;
            mTvOtherTab.setLayoutParams(params_other);

        } else if (v == mLnrParentTab) {

            // Same pattern, with the parent tab as the selected one.
            mTvStudentTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            mLnrStudentTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            params_student.height = mLnrStudentTab.getHeight() - 2;
            mTvStudentTab.setLayoutParams(params_student);


            mTvTeacherTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            mLnrTeacherTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            params_teacher.height = mLnrTeacherTab.getHeight() - 2;
            mTvTeacherTab.setLayoutParams(params_teacher);

            mTvParentTab.setTextColor(getResources().getColor(R.color.CreateNewAccount_button_color));
            mLnrParentTab.setBackgroundColor(getResources().getColor(R.color.CreateNewAccount_button_color));
            params_parent.height = mLnrParentTab.getHeight() - 5;
            mTvParentTab.setLayoutParams(params_parent);


            mTvOtherTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            mLnrOtherTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            params_other.height = mLnrOtherTab.getHeight() - 2;
            mTvOtherTab.setLayoutParams(params_other);

        } else if (v == mLnrOtherTab) {


            // Same pattern, with the other tab as the selected one.
            mTvStudentTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            mLnrStudentTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            params_student.height = mLnrStudentTab.getHeight() - 2;
            mTvStudentTab.setLayoutParams(params_student);


            mTvTeacherTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            mLnrTeacherTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            params_teacher.height = mLnrTeacherTab.getHeight() - 2;
            mTvTeacherTab.setLayoutParams(params_teacher);

            mTvParentTab.setTextColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            mLnrParentTab.setBackgroundColor(getResources().getColor(R.color.reg_tab_non_selection_color));
            params_parent.height = mLnrParentTab.getHeight() - 2;
            mTvParentTab.setLayoutParams(params_parent);

            mTvOtherTab.setTextColor(getResources().getColor(R.color.CreateNewAccount_button_color));
            mLnrOtherTab.setBackgroundColor(getResources().getColor(R.color.CreateNewAccount_button_color));
            params_other.height = mLnrOtherTab.getHeight() - 5;
            mTvOtherTab.setLayoutParams(params_other);

        } else if (v == mSubmitBtn) {
            // Submit builds a UserVo from the trimmed fields only after checkValidData passes. The
            // progress dialog opened here stays up through the whole registration chain, until the
            // course list is saved or an error arrives.
            boolean isValidData = checkValidData();
            if (isValidData) {
                UserVo userVo = new UserVo();
                userVo.setFName(mFirstName.getText().toString().trim());
                userVo.setLName(mLastName.getText().toString().trim());
                userVo.setEmailId(mEmail.getText().toString().trim());
                userVo.setPassword(mPassword.getText().toString().trim());
                // The contact number is the prefix joined to the mobile number: "91" and
                // "12345678" give "9112345678", and with the prefix cleared only the mobile number
                // is sent.
                userVo.setContactNo1(mCountryCode + mMobile.getText().toString().trim());
                userVo.setPromoCode(mPromoCode.getText().toString().trim());
                // mOTPNumber is sent as the OTP: the verified request id, the SMS-delivered code,
                // or "0" when OTP is switched off.
                userVo.setmStrOTP(mOTPNumber);
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                // The reply arrives as USER_REGISTRATION in requestCompleted, or in
                // requestErrorOccured, which toasts its message.
                ServiceAdapterFactory.getInstance().getServiceAdapter(this).registerUser(userVo, SERVICETYPES.USER_REGISTRATION, this);
            }
        } else if (v == mBtnGenerateOTP) {
            // Generate OTP logs a Signup_Mobile_Initiated event, which has no OTP or terms fields,
            // and then starts device registration; offline, only an alert is shown.
            if (Utility.isNetworkConnectionAvailable(this)) {
                try {
//            CleverTap
                    CleverTapAPI cleverTap = CleverTapAPI.getInstance(getApplicationContext());
                    HashMap<String, Object> signUpInitated = new HashMap<String, Object>();
                    signUpInitated.put("UniqueID", Utility.getDeviceID(RegisterActivity.this));
                    signUpInitated.put("First_Name", mFirstName.getText().toString().trim());
                    signUpInitated.put("Last_Name", mLastName.getText().toString().trim());
                    signUpInitated.put("Email_id", mEmail.getText().toString().trim());
                    if (strPreDefinedEmail.equals(mEmail.getText().toString().trim()))
                        signUpInitated.put("Email_id_modified", false);
                    else
                        signUpInitated.put("Email_id_modified", true);
                    signUpInitated.put("Country_Code", mCountryCode);
                    signUpInitated.put("Mobile_no", mMobile.getText().toString().trim());
                    signUpInitated.put("Promo_code", mPromoCode.getText().toString().trim());

                    cleverTap.event.push("Signup_Mobile_Initiated", signUpInitated);
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), getResources().getString(R.string.apps_flyer_registration), signUpInitated);
                } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e) {
                }

                // Device registration is repeated on every OTP request. Its reply leads through
                // device-key authentication to the actual OTP request.
                registerInBackground();
            } else {
                // The alert receives this activity as its OK listener, and onOKButtonClick does
                // nothing.
                Utility.showOkAlert(mBtnVerifyOTP, this, getResources().getString(R.string.al_no_internet_title), getResources().getString(R.string.al_no_internet_msg), this);
            }
        } else if (v == mBtnReSendOTP) {
            // Resend repeats the whole device-registration chain rather than asking for a new OTP
            // directly; when USER_GENERATE_OTP comes back, the existing dialog is reused.
            if (Utility.isNetworkConnectionAvailable(this)) {
                registerInBackground();
            } else {
                Utility.showOkAlert(mBtnVerifyOTP, this, getResources().getString(R.string.al_no_internet_title), getResources().getString(R.string.al_no_internet_msg), this);
            }
        } else if (v == mTvClose) {
            // Closing drops the dialog reference so the next OTP reply builds a new dialog, and it
            // stops SMS listening and the countdown. mOTPNumber stays empty, so submit is still
            // refused.
            if (mOTPDialog != null) {
                mOTPDialog.dismiss();
                mOTPDialog = null;
                if (mReceiver != null) {
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                }
                cancelTimer();
            }
        } else if (v == mBtnVerifyOTP) {

            // Manual verification sends the typed code with the device code saved after device
            // registration, or "" if none was saved. The reply arrives as USER_VERIFY_OTP or as an
            // error, and both paths dismiss this progress dialog.
            showProgressDialog(getResources().getString(R.string.al_please_wait));
            String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", this);
            ServiceAdapterFactory.getInstance().getServiceAdapter(this).verifyOTP(mEdtVeifyOTP.getText().toString().trim(), deviceCode, SERVICETYPES.USER_VERIFY_OTP, this);

        }

    }

    /**
     * Fetches a push registration id and the advertising id off the UI thread, then registers the
     * device with the service; the reply continues in requestCompleted under
     * USER_DEVICE_REGISTRATION.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String[]>() {

            // The retry counters live in the anonymous task, so each call to registerInBackground
            // starts with a fresh budget.
            int noOfAttemptsAllowed = 5;
            int noOfAttempts = 0;

            boolean stopFetching = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Progress dialog for the OTP chain; it is dismissed when USER_GENERATE_OTP
                // arrives or when an error is reported.
                showProgressDialog(getResources().getString(R.string.al_please_wait));
            }

            protected String[] doInBackground(Void... params) {
                // msg[0] carries the push registration id and msg[1] the advertising id; both
                // start as "", so a lookup that throws leaves "" in place.
                String msg[] = {"", ""};

                // Each pass calls register twice with a 2 s sleep between them. The loop repeats
                // while the id is empty and the attempt count is at most 5, so attempt 6 always
                // ends it: at most 6 passes, 12 register calls and about 12 s of sleeping.
                while (!stopFetching) {
                    noOfAttempts++;
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(RegisterActivity.this);

                    try {
                        msg[0] = gcm.register(getResources().getString(R.string.google_sender_id));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // This second call swallows every exception, so a failure here leaves the
                    // first call's result in msg[0].
                    try {
                        msg[0] = gcm.register(getResources().getString(R.string.google_sender_id));
                    } catch (Exception e) {
                    }

                    if (msg[0].isEmpty() && noOfAttempts <= noOfAttemptsAllowed)
                        continue;
                    else
                        stopFetching = true;
                }

                // The advertising id is read once, after the loop; any of the three listed
                // failures leaves msg[1] empty.
                try {
                    msg[1] = AdvertisingIdClient.getAdvertisingIdInfo(RegisterActivity.this).getId();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }

                return msg;
            }

            protected void onPostExecute(String result[]) {
                // Runs on the UI thread. It saves the push id to preferences, even when it is
                // still empty after all retries, and fills the device info with identifiers from
                // Utility and the two fetched ids.
                MTPreferenceUtils.putString("pref_key_gcm_id", result[0], RegisterActivity.this);
                DeviceInfo().setDeviceID(Utility.getDeviceID(RegisterActivity.this));
                DeviceInfo().setDeviceImeiNo(Utility.getDeviceImeiNo(RegisterActivity.this));
                DeviceInfo().setGcmID(result[0]);
                DeviceInfo().setManufaturer(Utility.getManufacturer());
                DeviceInfo().setModel(Utility.getDevicetModel());
                DeviceInfo().setVersion(Utility.getAppVersion(RegisterActivity.this));
                DeviceInfo().setWifiMacID(Utility.getDeviceWifiMacAddress(RegisterActivity.this));
                DeviceInfo().setDeviceSerialNo(Utility.getSerialNumber());
                DeviceInfo().setDeviceOS(Utility.getOSVersion());
                DeviceInfo().setmGoogleAdvertisingID(result[1]);
                // Sends the device info read back from UserController. The reply continues under
                // USER_DEVICE_REGISTRATION, or as an error whose code 601 still yields a device
                // code.
                ServiceAdapterFactory.getInstance().getServiceAdapter(RegisterActivity.this).setDeviceRegistration
                        ("", "", UserController.getInstance(RegisterActivity.this).getDeviceInfo(), SERVICETYPES.USER_DEVICE_REGISTRATION, RegisterActivity.this);
            }

        }.execute();
    }

    /**
     * Returns whatever UserController.getDeviceInfo returns; onPostExecute's setters and the later
     * setDeviceRegistration call both go through UserController.
     */
    private DeviceInfoVo DeviceInfo() {
        return UserController.getInstance(this).getDeviceInfo();
    }

    /**
     * Checks the fields in screen order and stops at the first failure, toasting its message and
     * focusing that field. A blank first name together with a bad email reports only the first
     * name. Whitespace-only input counts as blank because of trim.
     */
    private boolean checkValidData() {
        boolean isValidData = false;

        String firstName = mFirstName.getText().toString().trim();
        String lastName = mLastName.getText().toString().trim();
        String emailID = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        String mobileNo = mMobile.getText().toString().trim();


        if (firstName.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_first_name_blank_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            mFirstName.requestFocus();
        } else if (lastName.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_last_name_blank_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            mLastName.requestFocus();
        } else if (emailID.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_emailid_blank_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            mEmail.requestFocus();
        } else if (!Utility.emailValidator(emailID)) {
            Utility.showToast(this, getResources().getString(R.string.alert_emailid_invalid_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            mEmail.requestFocus();
        } else if (password.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_password_blank_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            mPassword.requestFocus();
        } else if (mobileNo.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_mobile_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            mMobile.requestFocus();
        } else if (TextUtils.isEmpty(mOTPNumber)) {
            Utility.showToast(this, getResources().getString(R.string.alert_mobile_fields_not_varified), Toast.LENGTH_SHORT, Gravity.CENTER);
            mMobile.requestFocus();
        } else
            isValidData = true;

        return isValidData;
    }

    /**
     * Each case handles one reply and usually issues the next request, so the switch steps both
     * chains forward; tags without a case are ignored.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        SERVICETYPES servicetype = response.getRequestTagName();
        switch (servicetype) {
            case USER_REGISTRATION:

                // Stores the credentials returned by the server, not the ones typed, and logs in
                // with them further down.
                ResUserRegistration resUserRegister = (ResUserRegistration) response;
                MTPreferenceUtils.putString("pref_key_user_name", resUserRegister.getmUserName(), this);
                MTPreferenceUtils.putString("pref_key_user_password", resUserRegister.getmPassword(), this);
                Utility.showToast(this, response.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                if (Utility.isNetworkConnectionAvailable(RegisterActivity.this)) {
                    try {

//                        CleverTap
                        CleverTapAPI cleverTap = CleverTapAPI.getInstance(getApplicationContext());
                        HashMap<String, Object> signUpInitated = new HashMap<String, Object>();
                        signUpInitated.put("UniqueID", Utility.getDeviceID(RegisterActivity.this));
                        signUpInitated.put("First_Name", mFirstName.getText().toString().trim());
                        signUpInitated.put("Last_Name", mLastName.getText().toString().trim());
                        signUpInitated.put("Email_id", mEmail.getText().toString().trim());
                        if (strPreDefinedEmail.equals(mEmail.getText().toString().trim()))
                            signUpInitated.put("Email_id_modified", false);
                        else
                            signUpInitated.put("Email_id_modified", true);
                        signUpInitated.put("Country_Code", mCountryCode);
                        signUpInitated.put("Mobile_no", mMobile.getText().toString().trim());
                        signUpInitated.put("Promo_code", mPromoCode.getText().toString().trim());

                        if (mOTPNumber.isEmpty())
                            signUpInitated.put("OTP_verified", "No");
                        else
                            signUpInitated.put("OTP_verified", "Yes");

                        if(!mIsTermsClicked)
                        signUpInitated.put("Terms_clicked", "No");
                        else
                            signUpInitated.put("Terms_clicked", "Yes");
                        // Same map as the dropout event, with Progress set to "success"; it is
                        // sent only when a network connection is available.
                        signUpInitated.put("Progress ", "success");
                        cleverTap.event.push("Signup_Success", signUpInitated);
                        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), getResources().getString(R.string.apps_flyer_registration), signUpInitated);
                    } catch (CleverTapMetaDataNotFoundException e) {
                    } catch (CleverTapPermissionsNotSatisfied satisfied) {
                    }
                }

                // Login with the returned credentials; the reply continues under
                // USER_AUTHENTICATION_USERNAME_PASSWORD.
                ServiceContoller.getInstance(this).getServiceFactory().autheticateUser
                        (resUserRegister.getmUserName(), resUserRegister.getmPassword(),
                                SERVICETYPES.USER_AUTHENTICATION_USERNAME_PASSWORD, this);

                break;
            case USER_COURSE_LIST:
                // Course data is saved off the UI thread; DoDataSavingTask then dismisses the
                // progress dialog and opens CategoryListActivity.
                DoDataSavingTask doDataSavingTaskForCourse = new DoDataSavingTask(SERVICETYPES.USER_COURSE_LIST);
                doDataSavingTaskForCourse.execute(response.getMessage());
                break;
            case USER_AUTHENTICATION_USERNAME_PASSWORD:

                // Overwrites the stored credentials with those from authentication, then requests
                // user info.
                ResUserAuthentication resUserAuth = (ResUserAuthentication) response;
                MTPreferenceUtils.putString("pref_key_user_name", resUserAuth.getmUserName(), this);
                MTPreferenceUtils.putString("pref_key_user_password", resUserAuth.getmPassword(), this);
                ServiceContoller.getInstance(this).getServiceFactory().getUserInfo
                        ("", null, SERVICETYPES.USER_INFO, this);
                break;
            case USER_DEVICE_REGISTRATION:
                // The reply message is the device code. It is saved for verifyOTP and
                // getOTPDetails, then used to authenticate by device key; requestErrorOccured
                // takes the same step for error code 601.
                MTPreferenceUtils.putString("pref_key_device_code", response.getMessage(), this);
                ServiceContoller.getInstance(this).getServiceFactory().authenticateUserByUniqueDeviceID
                        ("", response.getMessage(), SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY, this);
                break;
            case USER_GENERATE_OTP:
                // The OTP dialog is built only while mOTPDialog is null. A resend finds it already
                // built and only restarts the timer and control states below.
                dismissDialog();
                if (mOTPDialog == null) {
                    mOTPDialog = new Dialog(this, R.style.CustomDialogTheme);

                    mOTPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (Utility.IsScreenTypeMobile(this)) {
                        mOTPDialog.setContentView(R.layout.mobile_otp_validation_mobile);
                    } else {
                        mOTPDialog.setContentView(R.layout.mobile_otp_validation);
                    }

                    // Not cancelable, so the dialog goes away only through the close control
                    // (enabled during the countdown's second phase), completed verification, or
                    // onDestroy.
                    mOTPDialog.setCancelable(false);
                    mOTPDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    mOTPDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                    // Initialise OTP Dialog elements
                    Utility.applyOpenSansTypface(this, (TextView) mOTPDialog.findViewById(R.id.tv_otp_title), this.getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(this, (TextView) mOTPDialog.findViewById(R.id.tv_otp_header1), this.getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(this, (TextView) mOTPDialog.findViewById(R.id.lbl_header2), this.getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(this, (TextView) mOTPDialog.findViewById(R.id.lbl_time), this.getString(R.string.opensans_regular_2));
                    mEdtVeifyOTP = ((EditText) mOTPDialog.findViewById(R.id.edt_otp));

                    // Verify becomes usable once more than 3 characters are in the field; 4
                    // characters enable it, and 3 disable it again.
                    mEdtVeifyOTP.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            if (s.length() > 3) {
                                mBtnVerifyOTP.setEnabled(true);
                                mBtnVerifyOTP.setAlpha(1f);
                            } else {
                                mBtnVerifyOTP.setEnabled(false);
                                mBtnVerifyOTP.setAlpha(0.5f);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    mTvShowTime = (TextView) mOTPDialog.findViewById(R.id.tv_show_timer);
                    mTvClose = (TextView) mOTPDialog.findViewById(R.id.tv_close);
                    Utility.applyRoboTypface(this, mTvClose, "\u0140", Color.GRAY, 0, getResources().getDimension(R.dimen.OTP_dialog_close_button_size));

                    mTvClose.setOnClickListener(this);

                    mBtnReSendOTP = (Button) mOTPDialog.findViewById(R.id.resent_otp);
                    mTvResendHelpText = (TextView) mOTPDialog.findViewById(R.id.lbl_resend_otp);

                    mBtnVerifyOTP = (Button) mOTPDialog.findViewById(R.id.verify_otp_btn);
                    Utility.applyOpenSansTypface(this, mEdtVeifyOTP, this.getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(this, mTvShowTime, this.getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(this, mTvResendHelpText, this.getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(this, mBtnReSendOTP, this.getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(this, mBtnVerifyOTP, this.getString(R.string.opensans_regular_2));
                    Utility.setSelectorRoundedCorner(RegisterActivity.this, mBtnReSendOTP, 0, R.color.otp_blue_color_enable, R.color.otp_blue_color_disable, R.color.otp_blue_color_enable, R.color.otp_blue_color_disable, 10);
                    Utility.setSelectorRoundedCorner(RegisterActivity.this, mBtnVerifyOTP, 0, R.color.otp_blue_color_enable, R.color.otp_blue_color_disable, R.color.otp_blue_color_enable, R.color.otp_blue_color_disable, 10);
                    mBtnReSendOTP.setOnClickListener(this);
                    mBtnVerifyOTP.setOnClickListener(this);
                    mOTPDialog.show();

                        /* BroadCast Receiver for Catching SMS */
                    intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                    mReceiver = new SMSReceiver();
                    // The SMS receiver exists only while the dialog does; it is registered here
                    // once per dialog, matching the unregister calls in the close and verified
                    // paths.
                    registerReceiver(mReceiver, intentFilter);
                }
                // Every OTP reply restarts the countdown and disables resend, verify and close.
                // The timer re-enables close under 30 s and resend when it finishes, and typing
                // re-enables verify.
                startTimer();
                mBtnReSendOTP.setEnabled(false);
                mBtnReSendOTP.setAlpha(0.5f);
                mBtnVerifyOTP.setEnabled(false);
                mBtnVerifyOTP.setAlpha(0.5f);
                mTvClose.setEnabled(false);
                mTvClose.setAlpha(0.5f);
                break;
            case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY:

                // The device key was accepted, so this requests the OTP for prefix plus mobile
                // number, using the stored device code; the reply arrives as USER_GENERATE_OTP.
                String deviceCode = MTPreferenceUtils.getString("pref_key_device_code", "", this);
                ServiceAdapterFactory.getInstance().getServiceAdapter(this).
                        getOTPDetails(mCountryCode + mMobile.getText().toString().trim(), deviceCode, SERVICETYPES.USER_GENERATE_OTP, this);
                break;
            case USER_VERIFY_OTP:

                // The request id from the verify reply becomes mOTPNumber, which lets
                // checkValidData and submit treat the number as verified.
                mOTPNumber = response.getRequestId();
                dismissDialog();
                cancelTimer();
                performTaskAfterOTPVarified();
                break;
            case USER_INFO:
                // User info is parsed and stored off the UI thread; DoDataSavingTask then requests
                // the course list.
                DoDataSavingTask doDataSavingTaskForUserInfo = new DoDataSavingTask(SERVICETYPES.USER_INFO);
                doDataSavingTaskForUserInfo.execute(response.getMessage());
                break;
        }
    }


    @Override
    public void requestErrorOccured(IServiceResponse error) {

        // A present, non-empty message is toasted; otherwise a generic error is toasted. For
        // example, code 0 with message "x" toasts "x", and a null error toasts the generic text.
        if (error != null && error.getMessage() != null && !error.getMessage().equals("")) {
            // For code 601 on device registration, the message is saved as the device code just as
            // a successful reply would be, and the progress dialog stays open for the next step.
            if (error.getCode() == 601) {
                if (error.getRequestTagName() == SERVICETYPES.USER_DEVICE_REGISTRATION) {
                    MTPreferenceUtils.putString("pref_key_device_code", error.getMessage(), this);
                    ServiceContoller.getInstance(this).getServiceFactory().authenticateUserByUniqueDeviceID("", error.getMessage(), SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY, this);
                } else {
                    dismissDialog();
                    Utility.showToast(this, error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else {
                dismissDialog();
                Utility.showToast(this, error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else {
            dismissDialog();
            Utility.showToast(this, getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
        // Null errors stop here, after the toast, because the switch below needs the request tag.
        if (error == null) {
            return;
        }

        // Only a failed registration is reported to analytics, with Progress set to "fail"; other
        // failures end with the toast above.
        switch (error.getRequestTagName()) {
            case USER_REGISTRATION:

                if (Utility.isNetworkConnectionAvailable(RegisterActivity.this)) {
                    try {

//                       CleverTap
                        CleverTapAPI cleverTap = CleverTapAPI.getInstance(getApplicationContext());
                        HashMap<String, Object> signUpInitated = new HashMap<String, Object>();
                        signUpInitated.put("UniqueID", Utility.getDeviceID(RegisterActivity.this));
                        signUpInitated.put("First_Name", mFirstName.getText().toString().trim());
                        signUpInitated.put("Last_Name", mLastName.getText().toString().trim());
                        signUpInitated.put("Email_id", mEmail.getText().toString().trim());
                        if (strPreDefinedEmail.equals(mEmail.getText().toString().trim()))
                            signUpInitated.put("Email_id_modified", false);
                        else
                            signUpInitated.put("Email_id_modified", true);
                        signUpInitated.put("Country_Code", mCountryCode);
                        signUpInitated.put("Mobile_no", mMobile.getText().toString().trim());
                        signUpInitated.put("Promo_code", mPromoCode.getText().toString().trim());

                        if (mOTPNumber.isEmpty())
                            signUpInitated.put("OTP_verified", "No");
                        else
                            signUpInitated.put("OTP_verified", "Yes");

                        if(!mIsTermsClicked)
                            signUpInitated.put("Terms_clicked", "No");
                        else
                            signUpInitated.put("Terms_clicked", "Yes");
                        signUpInitated.put("Progress ", "fail");
                        cleverTap.event.push("Signup_Success", signUpInitated);
                        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), getResources().getString(R.string.apps_flyer_registration), signUpInitated);
                    } catch (CleverTapMetaDataNotFoundException e) {
                    } catch (CleverTapPermissionsNotSatisfied satisfied) {
                    }
                }

                break;

            default:
                break;
        }
    }


    /**
     * Builds a new non-cancelable dialog on each call, from the phone or tablet layout. It is
     * stored in mDialog, replacing any earlier reference, so dismissDialog closes only the most
     * recent one.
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
        Utility.applyOpenSansTypface(this, tv, this.getString(R.string.opensans_regular_2));
        tv.setText(message);
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        // Transparent window background, so only the inflated layout is visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setCancelable(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

    }

    /**
     * Posts to the UI thread so the background tasks and service callbacks can call it from any
     * thread. mDialog is cleared even when nothing was showing, so repeated calls do nothing
     * further.
     */
    public void dismissDialog() {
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
     * Saves service response data in the background, then continues the post-registration flow.
     */

    public class DoDataSavingTask extends AsyncTask<String, Void, Object> {

        /**
         * Chooses which reply this task parses and what happens afterwards; it is set once, in the
         * constructor.
         */
        SERVICETYPES mServiecType;

        public DoDataSavingTask(SERVICETYPES servicetypes) {
            mServiecType = servicetypes;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... params) {
            // Runs off the UI thread, with the reply text in params[0]. User info is written to
            // preferences only when the helper returns a UserVo.
            switch (mServiecType) {
                case USER_COURSE_LIST:
                    mLandingPageHelper.setCourseData(params[0], RegisterActivity.this);
                    break;
                case USER_INFO:
                    UserVo vo = mLandingPageHelper.setUserInfoData(params[0], RegisterActivity.this);

                    if (vo != null) {
                        fillUserInformationInPreference(vo);
                    }

                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Back on the UI thread, the course list ends the chain by closing the progress dialog
            // and opening CategoryListActivity, while user info moves it on by requesting the
            // course list.
            switch (mServiecType) {
                case USER_COURSE_LIST:
                    dismissDialog();
                    Intent i = new Intent(RegisterActivity.this, CategoryListActivity.class);
                    // This activity is not finished here, so it stays on the back stack.
                    startActivity(i);
                    break;
                case USER_INFO:
                    ServiceContoller.getInstance(RegisterActivity.this).getServiceFactory().getCourseList
                            ("", SERVICETYPES.USER_COURSE_LIST, RegisterActivity.this);
                    break;
            }
        }

    }

    /**
     * No-internet alerts use this activity as their listener; acknowledging them leaves the screen
     * unchanged.
     */
    @Override
    public void onOKButtonClick(Object obj) {

    }

    @Override
    public void onOTPReceived(String otp)
    {
        // A delivered OTP is treated as verified without a verify request. The field is filled and
        // locked, the verify button shows the done-colour glyph, further OTPs are no longer
        // received, and the same completion step as a server-verified code runs.
        mEdtVeifyOTP.setText(otp);
        mEdtVeifyOTP.setFocusable(false);
        mEdtVeifyOTP.setFocusableInTouchMode(false);

        // The verify button's text is right-aligned so the glyph sits at its end.
        mBtnVerifyOTP.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        Utility.applyRoboTypface(this, mBtnVerifyOTP, "ľ", getResources().getColor(R.color.otp_done_color), 0, getResources().getDimension(R.dimen.OTP_dialog_close_button_size));

        //Work to do after getting OTP
        mBtnGenerateOTP.setEnabled(false);
        UserController.getInstance(this).removeOTPReceivedListner();
        mOTPNumber = otp;
        // mOTPNumber is set before the completion step is scheduled, so a submit during the 2000
        // ms delay already passes checkValidData.
        performTaskAfterOTPVarified();
    }

    private void performTaskAfterOTPVarified() {
        // After 2000 ms on a Handler bound to the calling thread's looper, this closes the OTP
        // dialog, stops SMS listening, toasts success, swaps the OTP button for the done glyph
        // with a fade-in, and locks the mobile field.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOTPDialog != null)
                    mOTPDialog.dismiss();
                mOTPDialog = null;
                if (mReceiver != null) {
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                }

                Utility.showToast(RegisterActivity.this, getString(R.string.al_mobile_no_verified), Toast.LENGTH_LONG, Gravity.CENTER);
                Utility.applyRoboTypface(RegisterActivity.this, mBtnGenerateOTP, "ľ", getResources().getColor(R.color.otp_done_color), 0, getResources().getDimension(R.dimen.OTP_dialog_close_button_size));
                Animation fadeIn = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.fade_in_1500);
                mBtnGenerateOTP.startAnimation(fadeIn);
                mBtnGenerateOTP.setEnabled(false);
                // The watcher is removed before the field is disabled, so no later text change can
                // re-enable the OTP button.
                mMobile.removeTextChangedListener(mMobileWatcher);
                mMobile.setEnabled(false);
                mMobile.setFocusableInTouchMode(false);
                mMobile.setFocusable(false);
                mMobile.setCursorVisible(false);

            }
        }, 2000);
    }

    private void startTimer() {
        // The waiting time resource is read as milliseconds, and ticks arrive every 500 ms, so
        // each displayed second is usually drawn twice.
        long totalTimeCountInMilliseconds = getResources().getInteger(R.integer.otp_waiting_time);
        cTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {

            public void onTick(long leftTimeInMilliseconds) {

                // Shows whole minutes and seconds; for example, 95400 ms left gives 95 s and
                // "01:35".
                long seconds = leftTimeInMilliseconds / 1000;

                mTvShowTime.setTextAppearance(getApplicationContext(), R.style.boldText);
                mTvShowTime.setText(String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60));
                // First phase, with 30 s or more left: the field is locked while the hint
                // alternates between one and two dots on even and odd seconds, and mToggleEditText
                // makes the locking happen only once.
                if (leftTimeInMilliseconds >= 30000) {
                    if (mToggleEditText) {
                        mToggleEditText = false;
                        mEdtVeifyOTP.setFocusable(false);
                        mEdtVeifyOTP.setFocusableInTouchMode(false);
                        mEdtVeifyOTP.setEnabled(false);

                    }

                    if (seconds % 2 == 0) {
                        mEdtVeifyOTP.setHint("Reading OTP.");
                        mEdtVeifyOTP.setHintTextColor(getResources().getColor(R.color.otp_blue_color_enable));

                    } else {
                        mEdtVeifyOTP.setHint("Reading OTP..");
                        mEdtVeifyOTP.setHintTextColor(getResources().getColor(R.color.otp_blue_color_enable));
                    }
                } else {
                    // Second phase, under 30 s: on the first such tick the field becomes editable
                    // with an "Enter OTP" hint and focus, and the close control is enabled.
                    if (!mToggleEditText) {
                        mToggleEditText = true;
                        mEdtVeifyOTP.setHint("Enter OTP");
                        mEdtVeifyOTP.setHintTextColor(Color.GRAY);
                        mEdtVeifyOTP.setFocusable(true);
                        mEdtVeifyOTP.setCursorVisible(true);
                        mEdtVeifyOTP.setFocusableInTouchMode(true);
                        mEdtVeifyOTP.setEnabled(true);
                        mEdtVeifyOTP.requestFocus();
                        mTvClose.setEnabled(true);
                        mTvClose.setAlpha(1f);
                    }
                }
            }

            // Resend is offered only after the whole waiting time has run out.
            public void onFinish() {
                mTvResendHelpText.setTextColor(Color.BLACK);
                mBtnReSendOTP.setEnabled(true);
                mBtnReSendOTP.setAlpha(1f);
            }
        };
        cTimer.start();
    }

    private void cancelTimer() {
        // Works when no timer exists and always clears the field, so onDestroy, close and
        // verification can each call it.
        if (cTimer != null)
            cTimer.cancel();

        cTimer = null;
    }

    /**
     * Stores the user's details in preferences and resets the product related entries.
     *
     * @param vo
     */
    private void fillUserInformationInPreference(UserVo vo) {
        // Called from DoDataSavingTask.doInBackground, so these writes happen off the UI thread.
        // User fields are copied from the parsed UserVo, and each product entry is reset to "",
        // "0" or a fixed boolean.
        MTPreferenceUtils.putString("pref_uservo_usercode", vo.getUserCode(), this);
        MTPreferenceUtils.putString("pref_key_user_spicode", vo.getStudentCode(), this);
        MTPreferenceUtils.putString("pref_uservo_firstname", vo.getFName(), this);
        MTPreferenceUtils.putString("pref_uservo_lastname", vo.getLName(), this);
        MTPreferenceUtils.putString("pref_uservo_doa", vo.getDateOfAdmission(), this);
        MTPreferenceUtils.putString("pref_uservo_contact1", vo.getContactNo1(), this);
        MTPreferenceUtils.putString("pref_uservo_contact2", vo.getContactNo2(), this);
        MTPreferenceUtils.putString("pref_uservo_emailid", vo.getEmailId(), this);
        MTPreferenceUtils.putString("pref_uservo_productvo_validitystartdate",
                "", this);

        MTPreferenceUtils.putString("pref_uservo_productvo_validityenddate",
                "", this);
        // These two keys are prefixed with Utility.getUserCode(this) and "_", so a code "U1"
        // yields "U1_pref_uservo_productvo_productcode"; the other keys are not prefixed.
        MTPreferenceUtils.putString(Utility.getUserCode(this) + "_"
                + "pref_uservo_productvo_productcode", "", this);

        MTPreferenceUtils.putString(Utility.getUserCode(this) + "_"
                + "pref_uservo_productvo_productname", "", this);
        MTPreferenceUtils.putString("pref_uservo_productvo_coursecode", "", this);
        MTPreferenceUtils.putString("pref_uservo_productvo_coursename", "", this);
        MTPreferenceUtils.putString("pref_uservo_productvo_coursedisplayname", "", this);
        MTPreferenceUtils.putBoolean("pref_uservo_productvo_isonline", true, this);
        MTPreferenceUtils.putString("pref_uservo_productvo_subscriptiontype", "", this);
        MTPreferenceUtils.putString("pref_uservo_productvo_subjectList", "", this);
        MTPreferenceUtils.putBoolean("pref_productvo_monthly_subscription", false, this);

        MTPreferenceUtils.putString("pref_uservo_productvo_batchname", "", this);
        MTPreferenceUtils.putString("pref_uservo_productvo_batchcode", "0", this);
        MTPreferenceUtils.putString("pref_uservo_productvo_centercode", "0", this);
        MTPreferenceUtils.putString("pref_uservo_productvo_centername", "", this);
        MTPreferenceUtils.putString("pref_uservo_productvo_dbname", "", this);
        MTPreferenceUtils.putString("pref_key_referal_count", "", this);
        MTPreferenceUtils.putString("pref_key_referal_code", "", this);

    }

    /**
     * Clickable part of the bottom note. A tap records mIsTermsClicked for analytics and opens the
     * terms page in an external viewer through ACTION_VIEW.
     */
    class Span extends ClickableSpan {

        String clicked;

        public Span(String text) {
            clicked = text;
        }

        @Override
        public void onClick(View tv) {
            // The flag is set before the viewer starts, so any later analytics event reports
            // Terms_clicked as "Yes".
            mIsTermsClicked=true;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://store.example/index.php/terms-conditions"));
            startActivity(i);
        }
    }
}

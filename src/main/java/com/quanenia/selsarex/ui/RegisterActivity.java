/*
 * Runs the sign-up screen, which takes the user's details, confirms the mobile number with a
 * one-time password (OTP) and then submits the registration. Tapping the OTP button starts a chain
 * of service calls. A messaging ID is fetched in the background and the device is registered. The
 * device is then authenticated by the code it gets back, and an OTP is requested. requestCompleted
 * handles each reply and sends the next request, using the reply's tag to pick the step. The OTP
 * dialog fills its field either from the SMS listener or from typed input, and it stores the
 * verification result in mOTPNumber. Submit is blocked until that value is set, and after
 * registration the returned credentials are stored and used to log in.
 */
package com.quanenia.selsarex.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quanenia.listners.OnAlertOkListner;
import com.quanenia.selsarex.R;
import com.quanenia.robomateplus.broadcastreceivers.SMSReceiver;
import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtdatamodellib.interfaces.IOTPRecevedListner;
import com.quanenia.mtdatamodellib.valueobjects.DeviceInfoVo;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.ResUserRegistration;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.IOException;

/**
 * Serves as the click handler for every button it wires, and as the callback for service replies
 * and for incoming OTPs. This lets one instance route the whole registration chain through
 * requestCompleted and requestErrorOccured.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener,
        OnAlertOkListner, IOTPRecevedListner {
    private TextView mBackButton, mTitle;
    ViewGroup mMainContainer;
    EditText mFirstName, mLastName, mEmail, mPassword, mMobile, mPromoCode;
    private Button mBtnReSendOTP, mBtnVerifyOTP, mBtnGenerateOTP;
    /**
     * mDialog is the single "please wait" progress dialog. mOTPDialog is the OTP entry dialog, and
     * it stays null unless that dialog is open.
     */
    private Dialog mDialog, mOTPDialog = null;
    TextView mTvBottomText, mTvLikeToJoin, mTvStudentTab, mTvTeacherTab, mTvParentTab, mTvOtherTab, mTvHeader;
    LinearLayout mLnrStudentTab, mLnrTeacherTab, mLnrParentTab, mLnrOtherTab;
    private TextView mTvClose, mTvShowTime, mTvResendHelpText;
    private EditText mEdtVeifyOTP;
    /**
     * Makes sure the timer disables the OTP field only once per countdown, rather than on every
     * tick.
     */
    private boolean mToggleEditText = true;
    /**
     * Holds the request ID returned by a successful OTP check. checkValidData refuses to submit
     * while it is null or empty, and the value is sent along with the registration.
     */
    private String mOTPNumber;
    /**
     * Countdown for the OTP dialog. onDestroy cancels it so the ticks stop touching views after
     * the screen is gone.
     */
    private CountDownTimer mCountDownTimer;
    IntentFilter intentFilter;
    /**
     * Registered only while the OTP dialog is open. It is set back to null after unregistering, so
     * the null checks in onClick, performTaskAfterOTPVarified and onDestroy never unregister it
     * twice.
     */
    SMSReceiver mReceiver;
    Button mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Phones and larger screens load different layouts. The same IDs are then looked up in
        // both, so both layouts must define every view used below.
        if (Utility.IsScreenTypeMobile(this)) {
            setContentView(R.layout.activity_register_mobile);
        } else {
            setContentView(R.layout.activity_register);
        }

        // initialisation must run first, because the font, listener and animation steps that
        // follow all use the fields it fills.
        initialisation();
        applySetting();
        applyRoboTypeface();
        OpenSansFont();
        setListners();
        applyAnimation();
    }

    /**
     * Initialize views and prefill email and mobile number from the device info.
     */
    private void initialisation() {
        mTitle = (TextView) findViewById(R.id.title);
        mBackButton = (TextView) findViewById(R.id.back);
        mMainContainer = (ViewGroup) findViewById(R.id.mainContainer);
        mFirstName = (EditText) findViewById(R.id.edtFirstName);
        mLastName = (EditText) findViewById(R.id.edtLastName);
        mEmail = (EditText) findViewById(R.id.edtEmailId);
        // Prefills email and mobile from the stored device info, so the OTP button below may
        // already be enabled when the screen opens.
        mEmail.setText(UserController.getInstance(RegisterActivity.this).getDeviceInfo().getEmailID());
        mPassword = (EditText) findViewById(R.id.edtPassword);
        mMobile = (EditText) findViewById(R.id.edtMobileNo);
        mMobile.setText(UserController.getInstance(RegisterActivity.this).getDeviceInfo().getMobileNo());
        mPromoCode = (EditText) findViewById(R.id.edtPromoCode);
        mSubmitBtn = (Button) findViewById(R.id.btnsubmit);
        mTvBottomText = (TextView) findViewById(R.id.txtBottom);
        SpannableString spanRegister = new SpannableString(getResources().getString(R.string.reg_bottom_note));
        // Makes characters 52 up to 71 of the bottom note clickable, which is 20 characters, since
        // the end index 72 is exclusive. If the string resource becomes shorter than 72
        // characters, setSpan throws.
        spanRegister.setSpan(new Span(getResources().getString(R.string.reg_bottom_note)), 52, 72, 0);
        mTvBottomText.setText(spanRegister);
        mTvBottomText.setMovementMethod(LinkMovementMethod.getInstance());
        mBtnGenerateOTP = (Button) findViewById(R.id.verify_mobile_no_btn);
        // The OTP button is enabled only once the mobile field holds 10 or more characters. For
        // example, 9 characters leave it disabled and dimmed to 0.5 alpha, while 10 enable it at
        // full alpha.
        if (mMobile.length() > 9) {
            mBtnGenerateOTP.setEnabled(true);
            mBtnGenerateOTP.setAlpha(1.0f);
        } else {
            mBtnGenerateOTP.setEnabled(false);
            mBtnGenerateOTP.setAlpha(0.5f);
        }
        // Applies the same length rule on every edit, so the OTP button tracks the field as the
        // user types.
        mMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 9) {
                    mBtnGenerateOTP.setEnabled(true);
                    mBtnGenerateOTP.setAlpha(1.0f);
                } else {
                    mBtnGenerateOTP.setEnabled(false);
                    mBtnGenerateOTP.setAlpha(0.5f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        Utility.setSelectorRoundedCorner(RegisterActivity.this, mBtnGenerateOTP, 2, R.color.transparent_bg, R.color.otp_blue_color_disable, R.color.otp_blue_color_enable, R.color.otp_blue_color_enable, 10);
        mBtnGenerateOTP.setTextColor(getResources().getColor(R.color.otp_blue_color_enable));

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
     * Applying setting.
     */
    private void applySetting() {
        // Phones are locked to portrait using the sensor, and other screens to landscape, matching
        // the two layouts chosen in onCreate.
        if (Utility.IsScreenTypeMobile(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Applying ROBO Font.
     */
    private void applyRoboTypeface() {
        Utility.applyRoboTypface(this, mBackButton, "<", Color.WHITE, 0, -1);
    }

    private void OpenSansFont() {
        Utility.applyOpenSansTypface(RegisterActivity.this, mTvHeader,
                getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(RegisterActivity.this, mTitle,
                getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(RegisterActivity.this, mFirstName,
                getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(RegisterActivity.this, mLastName,
                getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(RegisterActivity.this, mEmail,
                getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(RegisterActivity.this, mPassword,
                getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(RegisterActivity.this, mMobile,
                getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(RegisterActivity.this, mTvBottomText,
                getString(R.string.opensans_regular_2));

        Utility.applyOpenSansTypface(RegisterActivity.this, mTvLikeToJoin,
                getString(R.string.opensans_regular_2));

        Utility.applyOpenSansTypface(RegisterActivity.this, mSubmitBtn,
                getString(R.string.opensans_bold_3));

        Utility.applyOpenSansTypface(RegisterActivity.this, mTvStudentTab,
                getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(RegisterActivity.this, mTvTeacherTab,
                getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(RegisterActivity.this, mTvParentTab,
                getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(RegisterActivity.this, mTvOtherTab,
                getString(R.string.opensans_bold_3));
        Utility.applyOpenSansTypface(RegisterActivity.this, mBtnGenerateOTP,
                getString(R.string.opensans_bold_3));

        Utility.applyOpenSansTypface(RegisterActivity.this,findViewById(R.id.txtPoweredBy),
                getString(R.string.opensans_bold_3));

    }


    /**
     * apply liseners
     */
    private void setListners() {
        mBackButton.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mLnrStudentTab.setOnClickListener(this);
        mBtnGenerateOTP.setOnClickListener(this);
    }

    /**
     * apply animation on views
     */
    private void applyAnimation() {
        Animation inFromBottom = AnimationUtils
                .loadAnimation(this, R.anim.zoom_in);
        // The main container is made visible when the title's zoom animation starts, so the form
        // appears together with the animation.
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

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // Matches the clicked view by reference against the stored fields. The OTP dialog's views
        // are assigned only after that dialog is built, so their branches cannot match before
        // then.
        if (v == mBackButton) {
            finish();
        } else if (v == mSubmitBtn) {
            // Nothing is sent unless every required field is filled and the mobile number has been
            // verified. The reply comes back in requestCompleted as USER_REGISTRATION.
            boolean isValidData = this.checkValidData();
            if (isValidData) {
                UserVo userVo = new UserVo();
                userVo.setFName(mFirstName.getText().toString().trim());
                userVo.setLName(mLastName.getText().toString().trim());
                userVo.setEmailId(mEmail.getText().toString().trim());
                userVo.setPassword(mPassword.getText().toString().trim());
                userVo.setContactNo1(mMobile.getText().toString().trim());
                userVo.setPromoCode(mPromoCode.getText().toString().trim());
                // Sends the request ID from OTP verification, which proves the number was
                // confirmed.
                userVo.setmStrOTP(mOTPNumber);
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                ServiceAdapterFactory
                        .getInstance()
                        .getServiceAdapter(RegisterActivity.this)
                        .registerUser(userVo,
                                MTConstants.SERVICETYPES.USER_REGISTRATION,
                                RegisterActivity.this);

            }
        } else if (v == mBtnGenerateOTP) {
            // Generating and resending both restart the full chain in registerInBackground:
            // messaging ID, then device registration, then device authentication, then the OTP
            // request.
            if (Utility.isNetworkConnectionAvailable(RegisterActivity.this))
                registerInBackground();
            else
                Utility.showOkAlert(mBtnVerifyOTP, RegisterActivity.this, getResources().getString(R.string.al_no_internet_title), getResources().getString(R.string.al_no_internet_msg), RegisterActivity.this);
        } else if (v == mBtnReSendOTP) {
            if (Utility.isNetworkConnectionAvailable(RegisterActivity.this))
                registerInBackground();
            else
                Utility.showOkAlert(mBtnVerifyOTP, RegisterActivity.this, getResources().getString(R.string.al_no_internet_title), getResources().getString(R.string.al_no_internet_msg), RegisterActivity.this);

        } else if (v == mTvClose) {
            // Closing the OTP dialog also stops SMS listening. mOTPDialog is cleared so that the
            // next USER_GENERATE_OTP reply builds a fresh dialog.
            if (mOTPDialog != null) {
                mOTPDialog.dismiss();
                mOTPDialog = null;
                if (mReceiver != null) {
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                }
            }
        } else if (v == mBtnVerifyOTP) {
            showProgressDialog(getResources().getString(R.string.al_please_wait));
            // Checks the typed OTP against the device code saved during device registration. If
            // that step never stored a code, the empty default is sent instead.
            String deviceCode = MTPreferenceUtils.getString(
                    "pref_key_device_code", "", this);
            ServiceAdapterFactory
                    .getInstance()
                    .getServiceAdapter(RegisterActivity.this)
                    .verifyOTP(mEdtVeifyOTP.getText().toString().trim(),
                            deviceCode,
                            MTConstants.SERVICETYPES.USER_VERIFY_OTP,
                            RegisterActivity.this);
        }

    }

    /**
     * Register your GCM Id to Google GCM Servers
     */
    private void registerInBackground() {

        // Fetches the messaging registration ID off the main thread. The device details are then
        // filled in and the device-registration request is sent from onPostExecute, which runs on
        // the main thread.
        new AsyncTask<Void, Void, String>() {

            // Register up to 5 attempts if gcm registration id is empty
            int noOfAttemptsAllowed = 5;
            int noOfAttempts = 0;
            boolean stopFetching = false;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getResources().getString(R.string.al_please_wait));
            }

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                // Each pass increments noOfAttempts and tries register twice, with a 2-second
                // pause between the two tries. The loop stops once msg is non-empty. If msg stays
                // empty, the sixth pass makes noOfAttempts 6, the test 6 <= 5 fails, and the empty
                // msg is returned.
                while (!stopFetching) {
                    noOfAttempts += 1;
                    GoogleCloudMessaging gcm = GoogleCloudMessaging
                            .getInstance(RegisterActivity.this);
                    try {

                        msg = gcm.register(getResources().getString(
                                R.string.google_sender_id));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        msg = gcm.register(getResources().getString(
                                R.string.google_sender_id));
                    } catch (Exception ex) {
                    }

                    // An empty result with attempts still under the limit leaves stopFetching
                    // false, so the while loop runs another pass.
                    if (msg.isEmpty() && noOfAttempts <= noOfAttemptsAllowed) {

                    } else {
                        stopFetching = true;
                    }
                }


                return msg;
            }

            @Override
            protected void onPostExecute(String result) {


                // Saves the ID, which may be empty if every attempt failed, and copies it and the
                // device details into the shared DeviceInfoVo. That same object is then passed to
                // the registration call.
                MTPreferenceUtils.putString(
                        "pref_key_gcm_id", result,
                        RegisterActivity.this);
                DeviceInfo().setDeviceID(
                        Utility.getDeviceID(RegisterActivity.this));
                DeviceInfo().setDeviceImeiNo(
                        Utility.getDeviceImeiNo(RegisterActivity.this));
                DeviceInfo().setGcmID(result);
                DeviceInfo().setManufaturer(Utility.getManufacturer());
                DeviceInfo().setModel(Utility.getDevicetModel());
                DeviceInfo().setVersion(
                        Utility.getAppVersion(RegisterActivity.this));
                DeviceInfo().setWifiMacID(
                        Utility.getDeviceWifiMacAddress(RegisterActivity.this));
                DeviceInfo().setDeviceSerialNo(Utility.getSerialNumber());
                DeviceInfo().setDeviceOS(Utility.getOSVersion());
                // The two empty strings and the filled device info go out as a
                // USER_DEVICE_REGISTRATION request. Its reply continues the chain in
                // requestCompleted, or in requestErrorOccured when the code is 601.
                ServiceAdapterFactory
                        .getInstance()
                        .getServiceAdapter(RegisterActivity.this)
                        .setDeviceRegistration(
                                "",
                                "",
                                UserController.getInstance(
                                        RegisterActivity.this).getDeviceInfo(),
                                MTConstants.SERVICETYPES.USER_DEVICE_REGISTRATION,
                                RegisterActivity.this);
                dismissDialog();

            }

        }.execute();

    }

    /**
     * @return {@link DeviceInfoVo}
     */
    private DeviceInfoVo DeviceInfo() {
        // Always returns the DeviceInfoVo held by the UserController instance, so the setters in
        // onPostExecute change that shared object rather than a copy.
        return UserController.getInstance(this).getDeviceInfo();
    }

    /**
     * Check view are valid or not.
     *
     * @return boolean variable.
     */
    private boolean checkValidData() {
        // Checks the fields in a fixed order: first name, last name, email, password, mobile, then
        // the verification state. The first failure shows a toast, moves focus to that field and
        // returns false, so only one message shows at a time. The promo code is not required.
        String firstName = mFirstName.getText().toString().trim();
        String lastName = mLastName.getText().toString().trim();
        String emailID = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        String mobileNo = mMobile.getText().toString().trim();
        String promoCode = mPromoCode.getText().toString().trim();


        // Values are trimmed first, so a field holding only spaces counts as blank.
        if (firstName.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_first_name_blank_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            mFirstName.requestFocus();
            return false;
        }

        if (lastName.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_last_name_blank_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            mLastName.requestFocus();
            return false;
        }

        if (emailID.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_emailid_blank_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            mEmail.requestFocus();
            return false;
        }

        if (password.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_password_blank_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            mPassword.requestFocus();
            return false;
        }

        if (mobileNo.equals("")) {
            Utility.showToast(this, getResources().getString(R.string.alert_mobile_fields), Toast.LENGTH_SHORT, Gravity.CENTER);
            mMobile.requestFocus();
            return false;
        }
        // A filled mobile field is not enough on its own. The number must also have passed OTP
        // verification, which sets mOTPNumber.
        if (TextUtils.isEmpty(mOTPNumber)) {
            Utility.showToast(this, getResources().getString(R.string.alert_mobile_fields_not_varified), Toast.LENGTH_SHORT, Gravity.CENTER);
            mMobile.requestFocus();
            return false;
        }


        return true;
    }

    @Override
    public void requestCompleted(IServiceResponse response) {

        // Each request carries its own tag, and that tag decides the next step. Device
        // registration leads to device authentication, which leads to an OTP request and then the
        // dialog. Verification unlocks submit, and registration leads to login.
        MTConstants.SERVICETYPES servicetype = response.getRequestTagName();
        switch (servicetype) {
            case USER_REGISTRATION:
                // Stores the user name and password returned by the server, then logs in with them
                // right away. The progress dialog closes when the
                // USER_AUTHENTICATION_USERNAME_PASSWORD reply arrives.
                ResUserRegistration resUserRegister = (ResUserRegistration) response;
                MTPreferenceUtils.putString("pref_key_user_name", resUserRegister.getmUserName(), this);
                MTPreferenceUtils.putString("pref_key_user_password", resUserRegister.getmPassword(), this);
                Utility.showToast(RegisterActivity.this, response.getMessage(),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
                ServiceContoller.getInstance(this).getServiceFactory().autheticateUser(resUserRegister.getmUserName(), resUserRegister.getmPassword(), MTConstants.SERVICETYPES.USER_AUTHENTICATION_USERNAME_PASSWORD, RegisterActivity.this);
                break;
            case USER_DEVICE_REGISTRATION:

                // The reply's message is the device code. It is saved because both the OTP request
                // and OTP verification read it back from preferences.
                MTPreferenceUtils.putString(
                        "pref_key_device_code",
                        response.getMessage(), RegisterActivity.this);
                ServiceContoller
                        .getInstance(RegisterActivity.this)
                        .getServiceFactory()
                        .authenticateUserByUniqueDeviceID(
                                "",
                                response.getMessage(),
                                MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY,
                                RegisterActivity.this);
                break;
            case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY:
                // Requests an OTP for the current mobile field, trimmed, together with the saved
                // device code.
                String deviceCode = MTPreferenceUtils.getString(
                        "pref_key_device_code", "",
                        RegisterActivity.this);
                ServiceAdapterFactory
                        .getInstance()
                        .getServiceAdapter(RegisterActivity.this)
                        .getOTPDetails(mMobile.getText().toString().trim(),
                                deviceCode,
                                MTConstants.SERVICETYPES.USER_GENERATE_OTP,
                                RegisterActivity.this);
                break;
            case USER_GENERATE_OTP:

                dismissDialog();
                // On a resend the dialog already exists, so only the timer and button states below
                // are reset. The dialog, its listeners and the SMS receiver are set up only the
                // first time.
                if (mOTPDialog == null) {
                    mOTPDialog = new Dialog(RegisterActivity.this, R.style.CustomDialogTheme);
                    mOTPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (Utility.IsScreenTypeMobile(this)) {
                        mOTPDialog.setContentView(R.layout.mobile_otp_validation_mobile);
                    } else {
                        mOTPDialog.setContentView(R.layout.mobile_otp_validation);
                    }
                    mOTPDialog.setCancelable(false);
                    // The dialog cannot be cancelled, so the close label, enabled only after the
                    // countdown, is the way out.
                    mOTPDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    mOTPDialog.getWindow().setBackgroundDrawable(new ColorDrawable(RegisterActivity.this.getResources().getColor(android.R.color.transparent)));
                    Utility.applyOpenSansTypface(RegisterActivity.this, (TextView) mOTPDialog.findViewById(R.id.tv_otp_title),
                            getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(RegisterActivity.this, (TextView) mOTPDialog.findViewById(R.id.tv_otp_header1),
                            getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(RegisterActivity.this, (TextView) mOTPDialog.findViewById(R.id.lbl_header2),
                            getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(RegisterActivity.this, (TextView) mOTPDialog.findViewById(R.id.lbl_time),
                            getString(R.string.opensans_regular_2));
                    mEdtVeifyOTP = (EditText) mOTPDialog.findViewById(R.id.edt_otp);

                    // Verify is enabled once the OTP field holds 4 or more characters. For
                    // example, "123" keeps it dimmed, while "1234" enables it.
                    mEdtVeifyOTP.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s.length() > 3) {
                                mBtnVerifyOTP.setEnabled(true);
                                mBtnVerifyOTP.setAlpha(1.0f);
                            } else {
                                mBtnVerifyOTP.setEnabled(false);
                                mBtnVerifyOTP.setAlpha(0.5f);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {


                        }
                    });


                    mTvShowTime = (TextView) mOTPDialog.findViewById(R.id.tv_show_timer);
                    mTvClose = (TextView) mOTPDialog.findViewById(R.id.tv_close);
                    // The close label gets its glyph from the Robo typeface helper and uses the
                    // dimension resource shared with the verify-button glyph.
                    Utility.applyRoboTypface(RegisterActivity.this, mTvClose, "\u0140",
                            Color.GRAY, 0, getResources().getDimension(R.dimen.OTP_dialog_close_button_size));
                    mTvClose.setOnClickListener(this);
                    mBtnReSendOTP = (Button) mOTPDialog.findViewById(R.id.resent_otp);
                    mTvResendHelpText = (TextView) mOTPDialog.findViewById(R.id.lbl_resend_otp);
                    mBtnVerifyOTP = (Button) mOTPDialog.findViewById(R.id.verify_otp_btn);

                    Utility.applyOpenSansTypface(RegisterActivity.this, mEdtVeifyOTP,
                            getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(RegisterActivity.this, mTvShowTime,
                            getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(RegisterActivity.this, mTvResendHelpText,
                            getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(RegisterActivity.this, mBtnReSendOTP,
                            getString(R.string.opensans_regular_2));
                    Utility.applyOpenSansTypface(RegisterActivity.this, mBtnVerifyOTP,
                            getString(R.string.opensans_regular_2));


                    Utility.setSelectorRoundedCorner(RegisterActivity.this, mBtnReSendOTP, 0, R.color.otp_blue_color_enable, R.color.otp_blue_color_disable, R.color.otp_blue_color_enable, R.color.otp_blue_color_disable, 10);
                    Utility.setSelectorRoundedCorner(RegisterActivity.this, mBtnVerifyOTP, 0, R.color.otp_blue_color_enable, R.color.otp_blue_color_disable, R.color.otp_blue_color_enable, R.color.otp_blue_color_disable, 10);

                    mBtnReSendOTP.setOnClickListener(this);
                    mBtnVerifyOTP.setOnClickListener(this);
                    // The dialog is shown before the receiver is registered, so the fields it sets
                    // are ready when an SMS arrives.
                    mOTPDialog.show();

                    // Listen for incoming SMS to read the OTP
                    intentFilter = new IntentFilter(
                            "android.provider.Telephony.SMS_RECEIVED");
                    mReceiver = new SMSReceiver();
                    registerReceiver(mReceiver, intentFilter);
                    UserController.getInstance(RegisterActivity.this).addOTPReceivedListner(RegisterActivity.this);
                }
                // Resend, verify and close all start disabled. startTimer's onFinish enables
                // resend and close, and typing 4 characters enables verify.
                startTimer();
                mBtnReSendOTP.setEnabled(false);
                mBtnReSendOTP.setAlpha(0.5f);
                mBtnVerifyOTP.setEnabled(false);
                mBtnVerifyOTP.setAlpha(0.5f);
                mTvClose.setEnabled(false);
                mTvClose.setAlpha(0.5f);
                break;

            case USER_VERIFY_OTP:
                // The request ID from the verify reply becomes the proof of verification that
                // checkValidData and the submit step need.
                mOTPNumber = response.getRequestId();
                dismissDialog();
                performTaskAfterOTPVarified();


                break;

            case USER_AUTHENTICATION_USERNAME_PASSWORD:
                dismissDialog();
                break;

            default:
                break;
        }

    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {
        if (error != null && error.getMessage() != null
                && !error.getMessage().equals("")) {

            // When the code is 601 and the request was device registration, the reply is handled
            // the same way as a successful device registration. Any other failure closes the
            // progress dialog and shows the server's message.
            if (error.getCode() == 601) {
                if (error.getRequestTagName() == MTConstants.SERVICETYPES.USER_DEVICE_REGISTRATION) {

                    MTPreferenceUtils.putString(
                            "pref_key_device_code",
                            error.getMessage(), RegisterActivity.this);
                    ServiceContoller
                            .getInstance(RegisterActivity.this)
                            .getServiceFactory()
                            .authenticateUserByUniqueDeviceID(
                                    "",
                                    error.getMessage(),
                                    MTConstants.SERVICETYPES.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY,
                                    RegisterActivity.this);

                } else {
                    dismissDialog();
                    Utility.showToast(RegisterActivity.this, error.getMessage(),
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else {
                dismissDialog();
                Utility.showToast(RegisterActivity.this, error.getMessage(),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            }

        } else {
            // A null response, or one with a missing or empty message, falls back to the generic
            // error text.
            dismissDialog();
            Utility.showToast(RegisterActivity.this,
                    getResources().getString(R.string.generic_error),
                    Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }

    /**
     * Showing progressive dialog.
     *
     * @param message
     */
    private void showProgressDialog(String message) {
        View layout;
        LayoutInflater factory = LayoutInflater.from(this);

        if (Utility.IsScreenTypeMobile(RegisterActivity.this))
            layout = factory.inflate(R.layout.dialogfragment_mobile, null, false);
        else
            layout = factory.inflate(R.layout.dialogfragment, null, false);
        TextView tv = ((TextView) layout.findViewById(R.id.tvmessage));
        Utility.applyOpenSansTypface(RegisterActivity.this, tv,
                getString(R.string.opensans_regular_2));
        tv.setText(message);
        // Any progress dialog already open is closed first, so at most one is ever held in
        // mDialog.
        dismissDialog();
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);

        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * Dismissing Progress Dialog.
     */
    public void dismissDialog() {
        // Safe to call with no dialog open, which is why the reply handlers and onDestroy can call
        // it freely.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when nothing was showing, so a later call never works on a stale dialog.
        mDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Stops the timer, closes both dialogs, unregisters the receiver and drops the OTP
        // listener before the activity goes away.
        dismissDialog();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mOTPDialog != null) {
            mOTPDialog.dismiss();
            mOTPDialog = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Removes this activity as the OTP listener, so an SMS arriving after the screen closes is
        // not delivered here.
        UserController.getInstance(RegisterActivity.this).removeOTPReceivedListner();
        super.onDestroy();
    }

    @Override
    public void onOKButtonClick(Object obj) {


    }

    @Override
    public void onOTPReceived(String otp) {
        // The code from the SMS is locked into the field so it cannot be edited, and it is then
        // verified right away without a tap.
        mEdtVeifyOTP.setText(otp);
        mEdtVeifyOTP.setFocusable(false);
        mEdtVeifyOTP.setFocusableInTouchMode(false);

        mBtnVerifyOTP.setGravity(Gravity.CENTER_VERTICAL |
                Gravity.RIGHT);
        // Replaces the verify button's label with a glyph in the done colour, using the Robo
        // typeface helper.
        Utility.applyRoboTypface(RegisterActivity.this, mBtnVerifyOTP, "ľ",
                getResources().getColor(R.color.otp_done_color), 0, getResources().getDimension(R.dimen.OTP_dialog_close_button_size));
        mBtnGenerateOTP.setEnabled(false);
        // The listener is removed before verifying, so a second SMS cannot start another
        // verification.
        UserController.getInstance(RegisterActivity.this).removeOTPReceivedListner();
        showProgressDialog(getResources().getString(R.string.al_please_wait));
        String deviceCode = MTPreferenceUtils.getString(
                "pref_key_device_code", "", this);
        ServiceAdapterFactory
                .getInstance()
                .getServiceAdapter(RegisterActivity.this)
                .verifyOTP(otp.trim(),
                        deviceCode,
                        MTConstants.SERVICETYPES.USER_VERIFY_OTP,
                        RegisterActivity.this);


    }

    /**
     * Do follow up task after OTP verified.
     */
    private void performTaskAfterOTPVarified() {
        // Waits 2 seconds before closing the OTP dialog, so the user can see the completed state
        // first. This runs on the main thread because the Handler is created there.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Closes the dialog, stops SMS listening, then locks the mobile field and the OTP
                // button. This stops the verified number from being changed before submission.
                mOTPDialog.dismiss();
                mOTPDialog = null;
                if (mReceiver != null) {
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                }
                Utility.showToast(RegisterActivity.this, getString(R.string.al_mobile_no_verified), Toast.LENGTH_LONG, Gravity.CENTER);

                Utility.applyRoboTypface(RegisterActivity.this, mBtnGenerateOTP, "ľ",
                        getResources().getColor(R.color.otp_done_color), 0, getResources().getDimension(R.dimen.OTP_dialog_close_button_size));
                Animation fadeIn = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.fade_in_1500);
                mBtnGenerateOTP.startAnimation(fadeIn);
                mBtnGenerateOTP.setEnabled(false);
                mMobile.addTextChangedListener(null);
                // Disabling the field along with its focus and cursor keeps the number sent at
                // submit the same as the one that was verified.
                mMobile.setEnabled(false);
                mMobile.setFocusableInTouchMode(false);
                mMobile.setFocusable(false);
                mMobile.setCursorVisible(false);


            }
        }, 2000);

    }


    private void startTimer() {
        int waitingTime = getResources().getInteger(R.integer.otp_waiting_time);
        // The total wait comes from a resource, and the countdown ticks every 500 ms to update the
        // mm:ss label. For example, 95,400 ms left gives 95 seconds and shows "01:35".
        mCountDownTimer = new CountDownTimer(waitingTime, 500) {

            public void onTick(long millisUntilFinished) {

                long second = (millisUntilFinished) / 1000;

                mTvShowTime.setTextAppearance(getApplicationContext(), R.style.boldText);
                mTvShowTime.setText(String.format("%02d", second / 60) + ":" + String.format("%02d", second % 60));

                // For as long as 30 seconds or more remain, the field is disabled while the code
                // is expected by SMS. After that the field is enabled for typing.
                if (millisUntilFinished >= 30000) {
                    if (mToggleEditText) {
                        mToggleEditText = false;
                        mEdtVeifyOTP.setFocusable(false);
                        mEdtVeifyOTP.setFocusableInTouchMode(false);
                        mEdtVeifyOTP.setEnabled(false);
                    }
                    if (second % 2 == 0) {
                        mEdtVeifyOTP.setHint("Reading OTP.");
                        mEdtVeifyOTP.setHintTextColor(getResources().getColor(R.color.otp_blue_color_enable));
                    } else {
                        mEdtVeifyOTP.setHint("Reading OTP.");
                        mEdtVeifyOTP.setHintTextColor(getResources().getColor(R.color.otp_blue_color_enable));

                    }
                } else {
                    // The isEnabled check means the field is enabled and focused only on the first
                    // tick under 30 seconds. The toggle flag is reset so a later countdown can
                    // disable it again.
                    if (!mEdtVeifyOTP.isEnabled()) {
                        mToggleEditText = true;
                        mEdtVeifyOTP.setHint("Enter OTP");
                        mEdtVeifyOTP.setHintTextColor(Color.GRAY);
                        mEdtVeifyOTP.setFocusable(true);
                        mEdtVeifyOTP.setCursorVisible(true);
                        mEdtVeifyOTP.setFocusableInTouchMode(true);
                        mEdtVeifyOTP.setEnabled(true);
                        mEdtVeifyOTP.requestFocus();
                    }

                }

            }

            // When the countdown ends, resend and close become usable, so the user can ask for a
            // new code or leave the dialog.
            public void onFinish() {
                mTvResendHelpText.setTextColor(Color.BLACK);
                mBtnReSendOTP.setEnabled(true);
                mBtnReSendOTP.setAlpha(1.0f);
                mTvClose.setEnabled(true);
                mTvClose.setAlpha(1.0f);


            }
        }.start();
    }

    /**
     * Clickable part of the bottom note, applied to characters 52 to 71. A tap opens the terms
     * page in a viewer app.
     */
    class Span extends ClickableSpan {
        String clicked;

        public Span(String text) {
            clicked = text;
        }

        @Override
        public void onClick(View widget) {
            // A generic ACTION_VIEW intent lets the system pick which app opens the page.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://store.example/index.php/terms-conditions"));
            startActivity(i);

        }

    }

}

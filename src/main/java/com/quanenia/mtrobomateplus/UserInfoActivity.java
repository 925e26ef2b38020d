/*
 * Shows the signed-in user's profile and offers two actions. The profile data comes from stored
 * preferences and Utility getters. The first action is a change-password dialog that sends a
 * request through the service adapter. The second is a hidden admin login, opened by tapping the
 * setting icon five times within three seconds. onCreate builds the screen in a fixed order: bind
 * views, fill them, style them, then attach listeners. The password request reports back through
 * requestCompleted or requestErrorOccured; both close the loader held in mDialog and, for the
 * change-password tag, finish the activity.
 */
package com.quanenia.mtrobomateplus;

import com.quanenia.robomateplus.AdminSettingActivity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//This class for User details screen
public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener, IServiceResponseListener, View.OnTouchListener {

    /**
     * Three kinds of views are held here: icon views, value views that setData fills, and title
     * views that only get a font. Initialization binds all of them, so none may be used before it
     * runs.
     */
    TextView mBackButton, mChangeProfileIcon, mSetting, mUsername, mUserID, mEmailid, mPhoneNo, mProductNo, mDateodAdmission, mJoiningCenter, mBatchId,
            mProductValidityEndDate, mProductValidityStartDate, mTabletEMIno, mTvChangeProfile, mTvProfilePicIcon, mTitle, mUserNameTitle, mUserIDTitle, mEmailidTitle,
            mMobileNoTitle, mPhoneNoTitle, mProductNoTitle, mDateodAdmissionTitle, mJoiningCenterTitle, mBatchIdTitle, mProductValidityTitle, mProductValidityStartDateTitle,
            mProductValidityEnddateTitle, mDeviceDetailsTitle, mTabletEMInoTitle;

    TextView mMobileNo;
    /**
     * Each container wraps a whole row, so setData can hide the label and its value together when
     * the stored value is empty.
     */
    LinearLayout mImageContainer, mPhoneContainer, mEmailContainer, mMobileContainer, mProductValidityContainer, mSPICodeContainer;
    Toolbar toolBar;
    Button mChangePassword;
    /**
     * Hidden together with the product validity heading and block whenever that block is hidden.
     */
    View mDivider1;
    /**
     * Tap counter for the hidden admin gesture. onTouch counts ACTION_DOWN events that fall inside
     * the window started at mStartMills.
     */
    private int mCount = 0;
    /**
     * Time in milliseconds of the first tap of the current window. 0 means no window has started
     * yet.
     */
    private long mStartMills = 0;
    /**
     * Loader shown while the password request runs. showProgressDialog sets it and dismissDialog
     * clears it to null.
     */
    private Dialog mDialog;
    /**
     * Display format for every date on this screen. Locale.ENGLISH keeps month abbreviations in
     * English whatever the device language is.
     */
    final SimpleDateFormat mFormatddMMMyyyy = new SimpleDateFormat(
            "dd MMM yyyy", Locale.ENGLISH);
    /**
     * Pattern used to parse the stored preference dates: year-month-day, a literal T, then 24-hour
     * time with no zone. The text is read in the device's default time zone. Text that does not
     * fit this pattern throws ParseException.
     */
    SimpleDateFormat mFormateYYYYMMDDHHMMSS = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before any layout work, so a crash later in onCreate also reaches
        // MTExceptionHandler. It is installed only when the boolean resource is true.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled))
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));

        // Every id that Initialization looks up is later used without a null check, so both
        // layouts must declare all of them.
        if (Utility.IsScreenTypeMobile(this))
            setContentView(R.layout.activity_user_info_mobile);
        else
            setContentView(R.layout.activity_user_info);

        // Order matters here. Views must be bound before setData fills or hides them. setListeners
        // runs last, once every view it touches is bound.
        Initialization();
        setData();
        ApplyRoboTypeface();
        ApplyOpenSans();
        applysettings();
        setListeners();
    }

    //Set data in User details screen
    private void setData() {
        //Set username , user spicode
        mUsername.setText(Utility.getFirstName(this) + " " + Utility.getLastName(this));


        // An empty code hides the whole row through mSPICodeContainer instead of leaving a blank
        // label.
        if (!Utility.getUserSPICode(this).isEmpty()) {
            mUserID.setText(Utility.getUserSPICode(this));
        } else {
            mSPICodeContainer.setVisibility(View.GONE);
        }

        //set tablet IMEI no and others
        mTabletEMIno.setText(Utility.getDeviceImeiNo(this));
        // Unlike the contact rows, the batch and center rows are never hidden. An empty value just
        // leaves the label blank.
        String batchName = Utility.getUserbatchName(this);
        String centername = Utility.getUserCenterName(this);
        mBatchId.setText(batchName);
        mJoiningCenter.setText(centername);

        //Set Date of Admission
        String dateOfAdmission = MTPreferenceUtils.getString("pref_uservo_doa", "", this);
        // The stored value has the shape of mFormateYYYYMMDDHHMMSS and is shown as day, short
        // English month and four-digit year. If parsing fails, the exception is only logged and
        // the Calendar keeps the time it was created with, so the current date is shown.
        if (!TextUtils.isEmpty(dateOfAdmission)) {
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(mFormateYYYYMMDDHHMMSS.parse(dateOfAdmission));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date sDate = c.getTime();
            dateOfAdmission = mFormatddMMMyyyy.format(sDate).toString();
            mDateodAdmission.setText(dateOfAdmission);
        }


        //Set Product Name
        if (!Utility.getProductName(this).isEmpty()) {
            // The product name row is never hidden. An empty name leaves the view's text as the
            // layout set it.
            mProductNo.setText(Utility.getProductName(this));
        }

        //Set Mobile no , Email id and Phone no here
        if (TextUtils.isEmpty(MTPreferenceUtils.getString("pref_uservo_contact1", "", this))) {
            // TextUtils.isEmpty treats null as empty, so a missing or blank first contact hides
            // the mobile row. Otherwise the stored text is shown.
            mMobileContainer.setVisibility(View.GONE);
        } else {
            mMobileNo.setText(MTPreferenceUtils.getString("pref_uservo_contact1", "", this));
        }

        if (TextUtils.isEmpty(MTPreferenceUtils.getString("pref_uservo_emailid", "", this))) {
            mEmailContainer.setVisibility(View.GONE);
        } else {
            mEmailid.setText(MTPreferenceUtils.getString("pref_uservo_emailid", "", this));
        }

        // The second contact fills the phone row, while the first contact fills the mobile row
        // above.
        if (TextUtils.isEmpty(MTPreferenceUtils.getString("pref_uservo_contact2", "", this))) {
            mPhoneContainer.setVisibility(View.GONE);
        } else {
            mPhoneNo.setText(MTPreferenceUtils.getString("pref_uservo_contact2", "", this));
        }

        //Set date of Product Validity
        if (Utility.getProductCode(this).isEmpty()) {

            // No product code means no validity block at all: divider, heading and both dates are
            // hidden together.
            mDivider1.setVisibility(View.GONE);
            mProductValidityTitle.setVisibility(View.GONE);
            mProductValidityContainer.setVisibility(View.GONE);

        } else {
            // With a product code, the end date alone decides whether the block shows. A missing
            // end date hides it even when a start date is stored.
            if (TextUtils.isEmpty(MTPreferenceUtils.getString("pref_uservo_productvo_validityenddate", "", this))) {
                mDivider1.setVisibility(View.GONE);
                mProductValidityTitle.setVisibility(View.GONE);
                mProductValidityContainer.setVisibility(View.GONE);

            } else {

                // A malformed end date is only logged. The block stays visible and the end-date
                // view keeps the layout's text.
                try {
                    Date date = mFormateYYYYMMDDHHMMSS.parse(MTPreferenceUtils.getString("pref_uservo_productvo_validityenddate", "", this));
                    mProductValidityEndDate.setText(mFormatddMMMyyyy.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // The start date is filled whenever it is present, even if the end-date check above
            // hid the block; in that case it stays invisible.
            if (!TextUtils.isEmpty(MTPreferenceUtils.getString("pref_uservo_productvo_validitystartdate", "", this))) {

                try {
                    Date date = mFormateYYYYMMDDHHMMSS.parse(MTPreferenceUtils.getString("pref_uservo_productvo_validitystartdate", "", this));
                    mProductValidityStartDate.setText(mFormatddMMMyyyy.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    //Initialize view reference here
    private void Initialization() {

        mBackButton = (TextView) findViewById(R.id.backbutton);
        mChangeProfileIcon = (TextView) findViewById(R.id.txtChangeProfileIcon);
        mSetting = (TextView) findViewById(R.id.txtSettingIcon);
        mUsername = (TextView) findViewById(R.id.txtUserName);
        mUserID = (TextView) findViewById(R.id.txtUserID);
        mEmailid = (TextView) findViewById(R.id.txtEmailID);
        mMobileNo = (TextView) findViewById(R.id.txtMobileNo);
        mPhoneNo = (TextView) findViewById(R.id.txtPhoneNo);
        mProductNo = (TextView) findViewById(R.id.txtProductNo);
        mDateodAdmission = (TextView) findViewById(R.id.txtDateofAdm);
        mJoiningCenter = (TextView) findViewById(R.id.txtJoiningCenter);
        mBatchId = (TextView) findViewById(R.id.txtBatchID);
        mProductValidityStartDate = (TextView) findViewById(R.id.txt_start_date);
        mProductValidityEndDate = (TextView) findViewById(R.id.txt_end_date);
        mTabletEMIno = (TextView) findViewById(R.id.txtTabletIEMINo);
        mImageContainer = (LinearLayout) findViewById(R.id.image_container);
        mTvProfilePicIcon = (TextView) findViewById(R.id.tvprofile_pic);
        // The placeholder icon's glyph and white color are set right at lookup, using the same
        // icon call and trailing arguments as ApplyRoboTypeface.
        Utility.applyRoboTypface(this, mTvProfilePicIcon, "q", Color.WHITE, 0, -1);
        toolBar = (Toolbar) findViewById(R.id.toolbar);
        // Sets the toolbar's left and right content insets to zero, so its children start at the
        // edges.
        toolBar.setContentInsetsAbsolute(0, 0);
        mChangePassword = (Button) findViewById(R.id.btnChangePassword);

        mTvChangeProfile = (TextView) findViewById(R.id.txtChangeProfile);
        mTitle = (TextView) findViewById(R.id.title);
        mUserNameTitle = (TextView) findViewById(R.id.txtUserName1);
        mUserIDTitle = (TextView) findViewById(R.id.txtUserID1);
        mEmailidTitle = (TextView) findViewById(R.id.txtEmailID1);
        mMobileNoTitle = (TextView) findViewById(R.id.txtMobileNo1);
        mPhoneNoTitle = (TextView) findViewById(R.id.txtPhoneNo1);
        mProductNoTitle = (TextView) findViewById(R.id.txtProductNo1);
        mDateodAdmissionTitle = (TextView) findViewById(R.id.txtDateofAdm1);
        mJoiningCenterTitle = (TextView) findViewById(R.id.txtJoiningCenter1);
        mBatchIdTitle = (TextView) findViewById(R.id.txtBatchID1);
        mProductValidityTitle = (TextView) findViewById(R.id.txtProductValidity);
        mProductValidityStartDateTitle = (TextView) findViewById(R.id.txtdate1);
        mProductValidityEnddateTitle = (TextView) findViewById(R.id.txtdate2);
        mDeviceDetailsTitle = (TextView) findViewById(R.id.txtDeviceDetails);
        mTabletEMInoTitle = (TextView) findViewById(R.id.txtTabletIEMINo1);
        mEmailContainer = (LinearLayout) findViewById(R.id.user_profile_email_container);
        mMobileContainer = (LinearLayout) findViewById(R.id.user_profile_mobile_container);
        mPhoneContainer = (LinearLayout) findViewById(R.id.user_profile_phone_container);
        mProductValidityContainer = (LinearLayout) findViewById(R.id.ProductValidity);
        mSPICodeContainer = (LinearLayout) findViewById(R.id.userspicode_container);
        // Kept as a plain View because only its visibility is ever changed.
        mDivider1 = findViewById(R.id.divider1);
    }

    //Apply Open Sans fonts to the text views and button
    private void ApplyOpenSans() {

        // Every title and value label gets the same regular Open Sans font name from string
        // resources. A label added to the layout needs its own line here to match.
        Utility.applyOpenSansTypface(this, mTvChangeProfile, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mUserNameTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mUserIDTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mEmailidTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mMobileNoTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mPhoneNoTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mProductNoTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mDateodAdmissionTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mJoiningCenterTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mBatchIdTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mProductValidityTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mProductValidityStartDateTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mProductValidityEnddateTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mDeviceDetailsTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTabletEMInoTitle, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mUsername, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mUserID, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mEmailid, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mMobileNo, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mPhoneNo, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mProductNo, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mDateodAdmission, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mJoiningCenter, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mBatchId, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mProductValidityStartDate, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mProductValidityEndDate, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this, mTabletEMIno, getString(R.string.opensans_regular_2));
        // Gives the change-password button a rounded background with the blue colors for its
        // states. The text color set below uses the same enabled blue.
        Utility.setSelectorRoundedCorner(this, mChangePassword, 1, R.color.transparent_bg, R.color.otp_blue_color_disable,
                R.color.otp_blue_color_enable, R.color.otp_blue_color_enable, 10);
        mChangePassword.setTextColor(getResources().getColor(R.color.otp_blue_color_enable));
        Utility.applyOpenSansTypface(this, mChangePassword, getString(R.string.opensans_regular_2));
    }

    //Icon font for back, change profile and setting buttons
    private void ApplyRoboTypeface() {
        // Each icon view shows one glyph string in the icon typeface. The setting icon is drawn in
        // black, unlike the white back and profile icons.
        Utility.applyRoboTypface(this, mBackButton, "~", Color.WHITE, 0, -1);
        Utility.applyRoboTypface(this, mChangeProfileIcon, "e", Color.WHITE, 0, -1);
        Utility.applyRoboTypface(this, mSetting, "\u00e2", Color.BLACK, 0, -1);

        // Only the back and setting icons get a pressed-state background. The change-profile icon
        // keeps none.
        Utility.setSelector(this, mBackButton, 0, R.color.transparent_bg,
                R.color.back_button_pressed_blue, R.color.transparent_bg, R.color.transparent_bg);
        Utility.setSelector(this, mSetting, 0, R.color.transparent_bg,
                R.color.setting_button_pressed, R.color.transparent_bg, R.color.transparent_bg);
    }

    //This is apply setting on this activity
    private void applysettings() {
        //Portrait on mobile, landscape on tablet
        if (Utility.IsScreenTypeMobile(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        //Status bar color from 5.0 version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar coloring exists from API 21. The translucent flag must be off and
            // system-bar background drawing on, or setStatusBarColor has no visible effect.
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.homepage_statusbar));
        }
    }

    //Set listener here
    private void setListeners() {
        // The setting icon gets a touch listener instead of a click listener because onTouch
        // counts raw ACTION_DOWN events for the admin gesture.
        mBackButton.setOnClickListener(this);
        mChangeProfileIcon.setOnClickListener(this);
        mSetting.setOnTouchListener(this);
        mChangePassword.setOnClickListener(this);
    }

    /**
     * Dispatches by identity against the bound fields. Any other view, including the setting icon,
     * does nothing here.
     */
    @Override
    public void onClick(View view) {
        //Back button click listener back to home page
        if (view == mBackButton) {
            finish();
        } else if (view == mChangeProfileIcon) {
            // The change-profile icon only shows a fixed toast.
            Utility.showToast(getApplicationContext(), "Change Profile", Toast.LENGTH_LONG, Gravity.NO_GRAVITY);
        } else if (view == mChangePassword) {
            // Each tap builds a new dialog, so the form always opens with empty fields.
            final Dialog dialog = new Dialog(UserInfoActivity.this, R.style.CustomDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_change_password);
            // Outside taps do not close the form. Cancel, a valid submit, or the back key does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            dialog.show();
            // The fields are final so the Change listener below can read them when it is tapped.
            final EditText edtOldPassword = (EditText) dialog.findViewById(R.id.edtOldPassword);
            final EditText edtNewPassword = (EditText) dialog.findViewById(R.id.edtNewPassword);
            final EditText edtConfirmPassword = (EditText) dialog.findViewById(R.id.edtConfirmPassword);

            Utility.applyOpenSansTypface(UserInfoActivity.this, dialog.findViewById(R.id.txtChangePS), getString(R.string.opensans_bold_3));
            Utility.applyOpenSansTypface(UserInfoActivity.this, edtOldPassword, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(UserInfoActivity.this, edtNewPassword, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(UserInfoActivity.this, edtConfirmPassword, getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(UserInfoActivity.this, dialog.findViewById(R.id.txtChangePS), getString(R.string.opensans_bold_3));
            Utility.applyOpenSansTypface(UserInfoActivity.this, dialog.findViewById(R.id.btnCancel), getString(R.string.opensans_bold_3));
            Utility.applyOpenSansTypface(UserInfoActivity.this, dialog.findViewById(R.id.btnChange), getString(R.string.opensans_bold_3));

            Utility.setSelector(UserInfoActivity.this, dialog.findViewById(R.id.btnChange), 0, R.color.register_button_primary,
                    R.color.register_button_pressed, R.color.transparent_bg, R.color.transparent_bg);
            Utility.setSelector(UserInfoActivity.this, dialog.findViewById(R.id.btnCancel), 0, R.color.transparent_bg,
                    R.color.cancel_button_pressed, R.color.transparent_bg, R.color.transparent_bg);

            dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.btnChange).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are trimmed, so outer spaces do not count: "  abc " is sent as "abc",
                    // and a field of only spaces counts as empty.
                    String strNewPassword = edtNewPassword.getText().toString().trim();
                    String strOldPassword = edtOldPassword.getText().toString().trim();
                    String strConfirmPassword = edtConfirmPassword.getText().toString().trim();
                    strNewPassword.replace("\\s", "");
                    // All three fields must be non-empty. Otherwise the mandatory-field toast
                    // shows and the dialog stays open for correction.
                    if (!TextUtils.isEmpty(strNewPassword) && !TextUtils.isEmpty(strOldPassword) && !TextUtils.isEmpty(strConfirmPassword)) {

                        // Only the new and confirm values are compared, and exactly, so case
                        // matters. A mismatch keeps the dialog open so the user can retype.
                        if (!strNewPassword.equals(strConfirmPassword)) {
                            Utility.showToast(UserInfoActivity.this, getResources().
                                    getString(R.string.alert_password_mismatch_filed), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            // The form closes and the non-cancelable loader opens before the
                            // request is sent. The loader stays up until requestCompleted or
                            // requestErrorOccured dismisses it for the USER_CHANGE_PASSWORD tag.
                            dialog.dismiss();
                            showProgressDialog(getResources().getString(R.string.al_please_wait));
                            ServiceAdapterFactory.getInstance()
                                    .getServiceAdapter(UserInfoActivity.this).changePassword(strOldPassword, strNewPassword, MTConstants.SERVICETYPES.USER_CHANGE_PASSWORD, UserInfoActivity.this);
                        }
                    } else {
                        Utility.showToast(UserInfoActivity.this, getResources().
                                getString(R.string.alert_mandatory_filed), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                }
            });


        }
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // Only the change-password tag is handled; other tags fall through with nothing done.
        MTConstants.SERVICETYPES servicetype = response.getRequestTagName();

        switch (servicetype) {
            case USER_CHANGE_PASSWORD:
                // On success the loader closes, the server's message is shown, and the whole
                // profile screen closes, not just the form.
                dismissDialog();
                Utility.showToast(UserInfoActivity.this, response.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                finish();
                break;

        }
    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {
        MTConstants.SERVICETYPES servicetype = error.getRequestTagName();
        // The loader is closed for every error, whatever its tag.
        dismissDialog();

        // Shows the server's message when it is present and non-empty. Otherwise it shows the
        // generic error string.
        if (error != null && error.getMessage() != null && !error.getMessage().equals("")) {
            Utility.showToast(UserInfoActivity.this, error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            Utility.showToast(this,
                    getResources().getString(R.string.generic_error),
                    Toast.LENGTH_SHORT, Gravity.CENTER);
        }
        // A failed password change also finishes the activity, so a retry means reopening this
        // screen.
        switch (servicetype) {
            case USER_CHANGE_PASSWORD:
                finish();
                break;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is counted. Every other action falls to the return false at the end.
        int eventaction = event.getAction();
        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                long t = System.currentTimeMillis();

                // The window starts at the first tap and later taps do not extend it. Taps at 0,
                // 0.5, 1, 2 and 2.9 seconds give counts 1 to 5 and open the dialog. A tap 3.1
                // seconds after the first restarts the count at 1; exactly 3000 ms still counts.
                if (mStartMills == 0 || (t - mStartMills) > 3 * 1000) {
                    mCount = 1;
                    mStartMills = t;
                } else {
                    mCount++;
                }
                // Opens only when the count is exactly 5. A sixth tap in the same window makes it
                // 6 and opens nothing, so the window must expire before the gesture works again.
                if (mCount == 5) {
                    //Show alert for admin authentication
                    final Dialog dialog = new Dialog(
                            UserInfoActivity.this, R.style.CustomDialogTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_login);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(getResources().getColor(
                                    android.R.color.transparent)));

                    // Buttons and fields are final so the listeners below can reach them after
                    // onTouch returns.
                    final Button BtnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                    final Button BtnOk = (Button) dialog.findViewById(R.id.btnOk);

                    final EditText EdtUserName = (EditText) dialog.findViewById(R.id.edtUserName);
                    final EditText EdtPassword = (EditText) dialog.findViewById(R.id.edtPassword);

                    //Set debug mode admin username and password
                    if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                        EdtUserName.setText(getResources().getString(R.string.admin_username));
                        EdtPassword.setText(getResources().getString(R.string.admin_password));
                    }

                    Utility.setSelector(UserInfoActivity.this, BtnOk, 0,
                            R.color.register_button_primary,
                            R.color.register_button_pressed,
                            R.color.transparent_bg,
                            R.color.transparent_bg);

                    Utility.setSelector(UserInfoActivity.this, BtnCancel, 0,
                            R.color.transparent_bg,
                            R.color.cancel_button_pressed,
                            R.color.transparent_bg,
                            R.color.transparent_bg);

                    BtnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Checks run in order: blank username, then blank password, then an exact
                    // match of both trimmed values against the admin string resources. Only a full
                    // match closes the dialog; every failure keeps it open with a toast.
                    BtnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String adminUserName = EdtUserName.getText().toString().trim();
                            String adminPassword = EdtPassword.getText().toString().trim();
                            if (adminUserName.isEmpty()) {
                                Utility.showToast(UserInfoActivity.this, getResources().
                                                getString(R.string.alert_admin_userName_blank),
                                        Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else if (adminPassword.isEmpty()) {
                                Utility.showToast(UserInfoActivity.this, getResources().
                                                getString(R.string.alert_admin_password_blank),
                                        Toast.LENGTH_SHORT, Gravity.CENTER);
                            } else if (adminUserName.equals(getResources().getString(R.string.admin_username)) &&
                                    adminPassword.equals(getResources().getString(R.string.admin_password))) {

                                dialog.dismiss();
                                Intent i = new Intent(
                                        UserInfoActivity.this,
                                        AdminSettingActivity.class);

                                // Passes this screen's name under the ActivityName key. This
                                // activity stays beneath the admin screen.
                                i.putExtra("ActivityName", "UserInfoActivity");
                                startActivity(i);
                            } else {
                                Utility.showToast(UserInfoActivity.this, getResources().
                                                getString(R.string.alert_invalid_password),
                                        Toast.LENGTH_SHORT, Gravity.CENTER);
                            }

                        }
                    });

                    // Shown only after both listeners are attached. Returning true consumes this
                    // touch.
                    dialog.show();
                    return true;
                }
                // Every ACTION_DOWN is consumed, so the setting icon's own touch handling never
                // sees the press.
                return true;

        }
        // Other actions return false, which leaves them to the view's own handling.
        return false;
    }

    // This is for Progressbar(Loader)
    private void showProgressDialog(String message) {
        // The loader layout differs for mobile and tablet, but both must contain tvmessage.
        LayoutInflater factory = LayoutInflater.from(this);
        View rootView;
        if (Utility.IsScreenTypeMobile(UserInfoActivity.this))
            rootView = factory.inflate(
                    R.layout.dialogfragment_mobile, null, false);
        else
            rootView = factory.inflate(R.layout.dialogfragment, null, false);
        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(this, tv, getString(R.string.opensans_regular_2));
        tv.setText(message);
        // Each call creates a new Dialog and stores it in mDialog, so dismissDialog closes only
        // the latest one.
        mDialog = new Dialog(UserInfoActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back key does not close it; only dismissDialog does.
        mDialog.setCancelable(false);
        if (!mDialog.isShowing())
            mDialog.show();

    }

    //Dismiss progressbar (loader)
    public void dismissDialog() {
        // Accepts a null or already hidden loader, and always resets mDialog to null, so repeated
        // calls do nothing more.
        if (mDialog != null) {

            if (mDialog.isShowing())
                mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Closes any loader before the activity's window goes away, so no dialog stays attached to
        // a destroyed window.
        dismissDialog();
        super.onDestroy();
    }

}

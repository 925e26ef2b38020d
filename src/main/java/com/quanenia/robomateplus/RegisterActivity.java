/*
 * Runs the sign-up screen. It builds the form, reads the device's last known location, handles an
 * incoming deep link, and drives registration as a chain of server calls. Every reply comes back
 * through onSuccess or onFailure, which switch on the ApiEndpoint that the reply carries. Submit,
 * verify-mobile and resend all start registerDevice, which leads in turn to a device registration,
 * a unique device key, an OTP request, the OTP dialog and OTP verification. A verified OTP calls
 * registerUser; when no promo code was entered, the app then logs in, loads user info and the
 * course list through PostLoginTask, and opens CategoryListActivity. Along the way, the steps
 * share mOTPNumber, mCountryCode and mOTPDialog and send masked analytics events.
 */
package com.quanenia.robomateplus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quanenia.mtrobomateplus.R;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import app.api.RequestInfo;
import app.api.ResultListener;
import callbacks.ConfirmCallback;
import app.data.CourseData;
import app.data.ServiceController;
import app.display.ScreenStyler;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import app.model3.DeviceInfo;
import app.model3.UserProfile;
import app.network2.CredentialsRequest;
import app.network2.LoginRequest;
import app.slideshow.NotificationDialog;
import app.sync.ContentSyncHandler;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PrefUtils;
import app.util.TextDrawable;

import lorritra.WebViewActivity;
import bookreader.views.link.MTVideoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class displays the registration screen with full name, email,
 * password, mobile number and promo code fields.
 */
@SuppressLint("NewApi")
public class RegisterActivity extends AppCompatActivity implements OnClickListener,
        ResultListener, ConfirmCallback {
	RelativeLayout mainContainer;
	ImageView logoImage;
	LinearLayout dataContainer;
	/**
	 * fullNameInput supplies the first name and lastNameInput the last name when registerUser
	 * builds the profile.
	 */
	EditText fullNameInput, firstNameInput, lastNameInput, emailInput, passwordInput, mobileInput,
			promoCodeInput;
	Button submitButton;
	TextView headerText,versionText;
	TextView bottomText, tapToPromoText, alreadyRegisteredText, poweredByText;

	/**
	 * Built on the first USER_GENERATE_OTP success and set back to null each time it is dismissed,
	 * so a null value means the next OTP reply must build the dialog again.
	 */
	private Dialog mOTPDialog = null;
	TextInputLayout mobileNoLayout;
	/**
	 * Empty until the server confirms an OTP, then holds the value from that reply.
	 * configureWindow sets it to "0" when the SIM country code is not 91. Submit jumps straight to
	 * registerUser only when the value is neither empty nor "0". Analytics report OTP_verified as
	 * Yes for any non-empty value, "0" included.
	 */
	private String mOTPNumber = "";
	private EditText mEdtVeifyOTP;
	private TextView mTvClose;
	private TextView mTvShowTime;
	private TextView mTvResendHelpText;
	private Button mBtnReSendOTP;
	private Button mBtnVerifyOTP;
	/**
	 * Holds "91" or "" after configureWindow and is prefixed to the mobile number for OTP and
	 * registration requests; for example, "91" plus "9876543210" gives "919876543210".
	 */
	private String mCountryCode;
	private Button mBtnGenerateOTP;
	/**
	 * Runs the resend countdown inside the OTP dialog. cancelOtpTimer stops it and sets it to null
	 * when the dialog closes, when the OTP is verified, or when the activity is destroyed.
	 */
	CountDownTimer otpTimer = null;
	/**
	 * Prefilled address read in initViews. Analytics compare it with the current email field to
	 * report Email_id_modified.
	 */
	String defaultEmail = "";
	/**
	 * Set to true the first time the terms link is tapped and never reset; analytics report it as
	 * Terms_clicked.
	 */
	private boolean mIsTermsClicked = false;
    Context appContext;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Filled asynchronously by resolveCityName. It stays null when there is no last location or
     * geocoding fails, and af_city is then sent as null.
     */
    String cityName;



	/**
	 * Link span laid over part of the bottom note. A tap sets mIsTermsClicked and opens the terms
	 * URL through ACTION_VIEW in any app that can handle it.
	 */
	class TermsClickableSpan extends ClickableSpan {
		String text;
		public TermsClickableSpan(String text) {
			this.text = text;
		}
		@Override
		public void onClick(View textView) {
			mIsTermsClicked=true;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.url_terms_condition_robomateplus)));
			startActivity(intent);
		}
	}
	/**
	 * Method used to handle activity create state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A mobile user agent or portrait mode selects the mobile layout. configureWindow repeats
		// the same test to lock the orientation, so the layout and the orientation always agree.
		if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this))
		{
			setContentView(R.layout.activity_register_mobile);
		}
		else
		{
			setContentView(R.layout.activity_register);
		}
		
		// Kept so that analytics calls inside later callbacks and tasks have a Context.
		appContext=this;

		// Keeps the soft keyboard hidden when the form first appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		/****** Initialize necessary views, objects at app start ********/
		configureWindow();
		// configureWindow must run first, because initViews reads mCountryCode and mOTPNumber to
		// build the country prefix and the mobile hint. bindClickListeners, applyFonts and
		// styleSubmitButton all need the views that initViews looks up.
		initViews();
		startZoomAnimation();
		bindClickListeners();
		applyFonts();
		styleSubmitButton();
		// Asks for any of storage, phone state, fine and coarse location, and camera that are not
		// yet granted, under request code 1002.
		requestPermissions();
		handleDeepLink();
        // Created before any location read, because requestLocationUpdates and the permission
        // callback both use this client.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Fine location is also requested on its own under code 1006. If it is already granted,
        // the last location is read at once. Together with requestPermissions, this can raise two
        // permission requests at startup.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.ACCESS_FINE_LOCATION}, 1006);
        }
        else
        {
            requestLocationUpdates();
        }
	}

	/**
	 * This method used to handle device registration (i.e. GCM ID and IMEI
	 * Number)
	 */
	private void registerDevice() {
		// The push-token and advertising-ID lookups block, so they run in doInBackground. The
		// progress dialog shown in onPreExecute stays up across the following server calls until a
		// later reply dismisses it.
		new AsyncTask<Void, Void, String[]>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				AppUtils.showProgressDialog(
						getResources().getString(R.string.al_please_wait),
						RegisterActivity.this);
			}

			@Override
			protected String[] doInBackground(Void... params) {
				// Both slots start as "" so a failed lookup still yields an empty string rather
				// than null. Index 0 holds the push token and index 1 the advertising ID.
				String[] result = new String[2];
				result[0] = "";
				result[1] = "";
				/****** GCM ******/
				try {
					// An empty token is ignored, which leaves result[0] as "".
					String gcmID = FirebaseInstanceId.getInstance().getToken();
					if (!TextUtils.isEmpty(gcmID))
						result[0] = gcmID;
				} catch (Exception e) {
					e.printStackTrace();
				}

				/***** Google Advertising ID ****/
				try {
					// If Play services are missing or need repair, or an IOException occurs, the
					// error is only printed and result[1] stays "".
					AdvertisingIdClient.Info adIdProvider = AdvertisingIdClient.getAdvertisingIdInfo(RegisterActivity.this);
					result[1] = adIdProvider.getId();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(String[] result) {
				
				// Runs on the main thread. It stores the push token and copies device details into
				// the shared DeviceInfo held by CourseData. That same object is then sent for
				// device registration, whose reply arrives as USER_DEVICE_REGISTRATION.
				PrefUtils.putString2("pref_key_gcm_id", result[0],
						RegisterActivity.this);
				getUserSession().setDeviceID(
						AppUtils.getAndroidId(RegisterActivity.this));
				getUserSession()
						.setDeviceImeiNo(
								AppUtils.getImeiNo(RegisterActivity.this));
				getUserSession().setGcmID(result[0]);
				getUserSession().setManufaturer(AppUtils.getManufacturer());
				getUserSession().setModel(AppUtils.getModel());
				getUserSession().setVersion(
						AppUtils.getAppVersionName(RegisterActivity.this));
				getUserSession().setWifiMacID(
						AppUtils.getMacAddress2(RegisterActivity.this));
				getUserSession().setDeviceSerialNo(AppUtils.getSerial());
				getUserSession().setDeviceOS(AppUtils.getOsVersion());
				getUserSession().setGoogleAdvertisingID(result[1]);
				
				ServiceController
						.getInstance(RegisterActivity.this)
						.createService()
						.requestDeviceRegistration(
								"",
								"",
								CourseData.getInstance(RegisterActivity.this)
										.getDeviceInfo(),
								ApiEndpoint.USER_DEVICE_REGISTRATION,
								RegisterActivity.this);
			}
		}.execute();
	}

	/**
	 * Only the four form views are wired here. The OTP dialog's close label and buttons are wired
	 * when the dialog is built in onSuccess.
	 */
	private void bindClickListeners() {
		submitButton.setOnClickListener(this);
		mBtnGenerateOTP.setOnClickListener(this);
		tapToPromoText.setOnClickListener(this);
		alreadyRegisteredText.setOnClickListener(this);

	}

	/**
	 * Prepares the OTP input and starts the resend countdown.
	 */
	private void startOtpCountdown() {
		// Called after every USER_GENERATE_OTP success, including resends, so the dialog views
		// have already been looked up by then. Resend stays disabled and dimmed until the
		// countdown ends.
		mEdtVeifyOTP.setHint("Enter OTP");
		mEdtVeifyOTP.setHintTextColor(Color.GRAY);
		mEdtVeifyOTP.setFocusable(true);
		mEdtVeifyOTP.setCursorVisible(true);
		mEdtVeifyOTP.setFocusableInTouchMode(true);
		mEdtVeifyOTP.setEnabled(true);
		mEdtVeifyOTP.requestFocus();
		mTvClose.setEnabled(true);
		mTvClose.setAlpha(1f);
		mBtnReSendOTP.setEnabled(false);
		mBtnReSendOTP.setAlpha(0.5f);
		// The wait, in milliseconds, comes from a stored preference and falls back to the
		// otp_waiting_time integer resource when the preference is unset.
		long time = PrefUtils
				.getInt2(
						"pref_otp_waiting_time",
						RegisterActivity.this.getResources().getInteger(
								R.integer.otp_waiting_time), this);
		// Ticking every 500 ms keeps the on-screen seconds from skipping a value between updates.
		otpTimer = new CountDownTimer(time, 500) {
			// At zero the help text turns black and resend becomes tappable again.
			public void onFinish() {
				mTvResendHelpText.setTextColor(Color.BLACK);
				mBtnReSendOTP.setEnabled(true);
				mBtnReSendOTP.setAlpha(1f);

			}

			public void onTick(long millisUntilFinished) {
				// Worked example: 90500 ms left gives 90 seconds, shown as 01:30; 59999 ms gives
				// 59 seconds, shown as 00:59.
				long seconds = millisUntilFinished / 1000;
				mTvShowTime.setTextAppearance(getApplicationContext(),
						R.style.boldText);
				mTvShowTime.setText(String.format("%02d", seconds / 60) + ":"
						+ String.format("%02d", seconds % 60));

			}
		}.start();
	}

	/**
	 * This method used to attach fonts
	 */
	private void applyFonts() {
		AppUtils.applyTypeface(this, headerText,
				getString(R.string.opensans_regular));
		AppUtils.applyTypeface(this, firstNameInput,
				getString(R.string.opensans_regular));
		AppUtils.applyTypeface(this, lastNameInput,
				getString(R.string.opensans_regular));
		AppUtils.applyTypeface(this, emailInput,
				getString(R.string.opensans_regular));
		AppUtils.applyTypeface(this, passwordInput,
				getString(R.string.opensans_regular));
		AppUtils.applyTypeface(this, mobileInput,
				getString(R.string.opensans_regular));
		AppUtils.applyTypeface(this, bottomText,
				getString(R.string.opensans_regular));
		AppUtils.applyTypeface(this, tapToPromoText,
				getString(R.string.opensans_regular));
		AppUtils.applyTypeface(this, submitButton,
				getString(R.string.opensans_bold));
		AppUtils.applyTypeface(this, mBtnGenerateOTP,
				getString(R.string.opensans_bold));
	}

	/**
	 * Loads the zoom animation and shows the main container when it starts
	 */
	private void startZoomAnimation() {
		// The listener only makes mainContainer visible when the animation begins; its end and
		// repeat callbacks do nothing.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				mainContainer.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}

		});
	}

	/**
	 * This method used to apply orientation, resolve the country code and
	 * style the status bar
	 */
	private void configureWindow() {
		// Configuring orientation
		if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this))
		{
			// Sensor portrait or sensor landscape still allows the device to flip within the
			// chosen orientation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		// Any SIM country value other than "91", compared without case, clears the prefix and
		// marks mOTPNumber as "0"; for example, "1" becomes "". initViews relies on this result to
		// decide how the mobile field is labelled.
		mCountryCode = AppUtils.getSimCountryName(this);
		if (!mCountryCode.equalsIgnoreCase("91")) {
			mCountryCode = "";
			mOTPNumber = "0";

		}
		Window window = getWindow();
		// Clearing translucency and enabling system bar backgrounds is required for
		// setStatusBarColor to take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(R.color.splash_statusbar));
        ScreenStyler.apply(this);
	}

	private void requestPermissions() {
		int accountsPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
		int storagePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		int phoneStatePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
		int locationPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		int locationCoarsePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

		// Only permissions that are not granted are collected, so no dialog appears when all of
		// them are already held.
		List<String> listPermissionsNeeded = new ArrayList<>();
		if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (phoneStatePermissionCheck != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (locationPermissionCheck != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (locationCoarsePermissionCheck != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded
					.toArray(new String[listPermissionsNeeded.size()]), 1002);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults)
	{
		// For code 1002 the location is read whatever the user chose, because
		// requestLocationUpdates checks permission itself. For code 1006 it is read only when the
		// first result is granted. Any other code goes to the superclass.
		switch (requestCode) {
			case 1002:

			{
				requestLocationUpdates();
				break;
			}
            case 1006: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    requestLocationUpdates();
                }
                break;
            }
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed and the timer cancelled before teardown, so neither keeps
		// referring to a destroyed activity or its dialog views.
		AppUtils.dismissProgressDialog();
		cancelOtpTimer();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * This method used to style the submit button and the form container
	 */
	private void styleSubmitButton() {
		// The submit button gets a rounded, pressable background with a 10 corner radius and
		// separate colours for the pressed and normal states.
		AppUtils.setPressableRoundedBackground(this, submitButton, 1,
				R.color.transparent_bg, R.color.register_button_pressed_color,
				R.color.register_button_color,
				R.color.register_button_color, 10);
		// The eight radii are the x and y values for four corners, so every corner of the white
		// form card is rounded by 12.
		dataContainer
				.setBackground(AppUtils.createRoundedDrawable(
						Color.WHITE,
						new float[] { 12, 12, 12, 12, 12, 12, 12, 12 }, 1,
						Color.WHITE));
	}

	/**
	 * Always returns the DeviceInfo held by the CourseData singleton, so values set through it in
	 * registerDevice are the ones sent for device registration.
	 */
	private DeviceInfo getUserSession() {
		return CourseData.getInstance(RegisterActivity.this).getDeviceInfo();
	}

	private void initViews() {
		// Created here so that it exists before any PostLoginTask runs and calls it.
		mLandingPageHelper = new ContentSyncHandler();
		mainContainer = (RelativeLayout) findViewById(R.id.mainContainer);
		firstNameInput = (EditText) findViewById(R.id.edtFirstName);
		lastNameInput=(EditText) findViewById(R.id.edtLastName);
		emailInput = (EditText) findViewById(R.id.edtEmailId);
		logoImage = (ImageView) findViewById(R.id.img_registerrobologo);
		// An empty string is used when no default email is stored, and Email_id_modified is then
		// reported as true for any typed address.
		defaultEmail = 	PrefUtils.getString2("pref_key_udefault_email_id", "", RegisterActivity.this);
		passwordInput = (EditText) findViewById(R.id.edtPassword);
		mobileInput = (EditText) findViewById(R.id.edtMobileNo);
		mobileNoLayout=(TextInputLayout)findViewById(R.id.mobilenolayout);
		fullNameInput = (EditText) findViewById(R.id.edtFullName);
		// The mobile field is prefilled from a stored default, or left empty when none is stored.
		mobileInput.setText(PrefUtils.getString2("pref_key_udefault_mobile_id", "", RegisterActivity.this));
		promoCodeInput = (EditText) findViewById(R.id.edtPromoCode);
		submitButton = (Button) findViewById(R.id.btnsubmit);
		bottomText = (TextView) findViewById(R.id.txtBottom);
		versionText = (TextView) findViewById(R.id.reg_version_name);
		versionText.setText("Version: "+AppUtils.getAppVersionName(this));
		alreadyRegisteredText = (TextView) findViewById(R.id.txt_already_register);
		// The already-registered label is wrapped in u tags so that Html.fromHtml underlines it.
		alreadyRegisteredText.setText(Html.fromHtml("<u>"+getResources().getString(R.string.reg_already_register)+"</u>"));
		String mySpannableString = getResources().getString(R.string.reg_bottom_note);
		SpannableString spannableString = new SpannableString(mySpannableString);
		// Characters 56 up to 76 of the note become the terms link. The note string must be at
		// least 76 characters long, or setSpan throws IndexOutOfBoundsException.
		spannableString.setSpan(new TermsClickableSpan(getResources().getString(R.string.reg_bottom_note)), 56,76, 0);
		bottomText.setText(spannableString);
		// LinkMovementMethod is what makes the clickable span respond to taps.
		bottomText.setMovementMethod(LinkMovementMethod.getInstance());
		// A tap on the note also reaches this listener, which opens PrivacyPolicyActivity.
		bottomText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),PrivacyPolicyActivity.class));
			}
		});

		mBtnGenerateOTP = (Button) findViewById(R.id.verify_mobile_no_btn);
		TextView editTextMobile = (TextView) findViewById(R.id.country_code);

		// The country label shows just "+" when configureWindow cleared the code.
		editTextMobile.setText("+" + mCountryCode);
		AppUtils.applyTypeface(this, editTextMobile,
				getString(R.string.opensans_bold));
		poweredByText = (TextView) findViewById(R.id.txtPoweredBy);
		AppUtils.styleTextView(this, poweredByText, "\u01a8",
				getResources().getColor(R.color.white), 0, -1f);
		headerText = (TextView) findViewById(R.id.txtHeader);
		headerText.setText(String.format(getResources().getString(R.string.reg_header_note),getResources().getString(R.string.custom_app_name)));
		tapToPromoText = (TextView) findViewById(R.id.txt_tap_to_promocode);
		dataContainer=(LinearLayout)findViewById(R.id.reg_data_container);

		// When the code was cleared, a plain "Mobile" hint is used. Otherwise a TextDrawable such
		// as "+91" is drawn inside the field, padded by label length times 20; for "+91" that is 3
		// × 20 = 60.
		if(mOTPNumber.equalsIgnoreCase("0")){
			mobileNoLayout.setHint("Mobile");
		}else{
			mobileNoLayout.setHint("");

			String label ="+"+mCountryCode;
			mobileInput.setCompoundDrawablesWithIntrinsicBounds(new TextDrawable(label),
					null, null, null);

			mobileInput.setCompoundDrawablePadding(label.length() * 20);
			mobileInput.setHint("Mobile");
		}

		// Copy and paste are blocked on every form field so that values have to be typed.
		AppUtils.disableCopyPaste(firstNameInput,RegisterActivity.this);
		AppUtils.disableCopyPaste(lastNameInput,RegisterActivity.this);
		AppUtils.disableCopyPaste(emailInput,RegisterActivity.this);
		AppUtils.disableCopyPaste(passwordInput,RegisterActivity.this);
		AppUtils.disableCopyPaste(mobileInput,RegisterActivity.this);
		AppUtils.disableCopyPaste(promoCodeInput,RegisterActivity.this);
		AppUtils.disableCopyPaste(fullNameInput,RegisterActivity.this);
	}
    /**
     * Returns quietly unless at least one of fine or coarse location is granted. The success
     * listener is tied to this activity, so it is not called once the activity has stopped.
     */
    private void requestLocationUpdates() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&  ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        else
        {
            fusedLocationClient.getLastLocation().addOnSuccessListener( this, this::onLocationReceived);
        }
    }
    /* Location Detection*/
    private void onLocationReceived(Location location) {
        // getLastLocation can deliver null when no fix is cached, and in that case cityName keeps
        // its earlier value.
        if (location == null)
            return;

        resolveCityName(
                location.getLatitude(),
                location.getLongitude());
    }

    /**
     * Only the first geocoder match is used, and cityName takes its locality, which can itself be
     * null. An empty list leaves cityName unchanged, and an IOException is only printed.
     */
    private void resolveCityName(double lat, double lng) {

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> list = geocoder.getFromLocation(lat, lng, 1);
            if (list != null && !list.isEmpty()) {
                Address address = list.get(0);
                cityName = address.getLocality();
                Log.d("Milo", "getCityName" + ":-->" + " "+cityName);
            }
        } catch (IOException e) {

            e.printStackTrace();
        }
    }


	@Override
	public void onConfirm(Object userData) {
	}

	/**
	 * This AsyncTask class used to process server responses in the background
	 */
	public class PostLoginTask extends AsyncTask<String, Void, Object> {
		ApiEndpoint type;

		public PostLoginTask(ApiEndpoint type) {
			this.type = type;
		}

		@Override
		protected Object doInBackground(String... params) {
			switch (type) {
				case USER_COURSE_LIST: {
					// Course data is saved before the task finishes, so CategoryListActivity is
					// opened only after the save has returned.
					mLandingPageHelper.saveCourseData(params[0],
							RegisterActivity.this);
					break;
				}
				case USER_INFO: {
					// A null profile skips saving, but onPostExecute still requests the course
					// list.
					UserProfile userProfile = mLandingPageHelper.parseUserDetails(
							params[0], RegisterActivity.this);
					if (userProfile != null)
						saveUserData(userProfile);
					break;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			switch (type) {
				/**
				 * Requesting course information
				 */
				case USER_INFO: {
					// The course list reply returns to onSuccess as USER_COURSE_LIST and starts a
					// second PostLoginTask.
					ServiceController
							.getInstance(RegisterActivity.this)
							.createService()
							.requestCourseList("",
									ApiEndpoint.USER_COURSE_LIST, RegisterActivity.this);
					break;
				}
				/**
				 * Course information received
				 */
				case USER_COURSE_LIST: {
					// Closes the progress dialog that has been open since registerUser.
					AppUtils.dismissProgressDialog();
					try {
						Bundle supportbundle = new Bundle();
						String mobileno = mobileInput.getText().toString().trim();
						supportbundle.putString("Email_id", "xxxx" + emailInput.getText().toString().trim().substring(4));
						supportbundle.putString("Country_Code", mCountryCode);
						supportbundle.putString("Mobile_no", "xxxx" + mobileno.substring(4));
						supportbundle.putString("Promo_code", promoCodeInput.getText().toString().trim());
						if (mOTPNumber.isEmpty()) {
							supportbundle.putString("OTP_verified", "No");
						} else {
							supportbundle.putString("OTP_verified", "Yes");
						}
						if (!mIsTermsClicked) {
							supportbundle.putString("Terms_clicked", "No");
						} else {
							supportbundle.putString("Terms_clicked", "Yes");
						}
						Date date = new Date();
						long milliseconds = date.getTime();
						String updated_time2= date.toString();
						// The login time is stored in Date.toString form and also sent with the
						// event.
						PrefUtils.putString2("pref_login_time", updated_time2, appContext);
						supportbundle.putString("User_login_time", updated_time2);

						supportbundle.putString("af_customer_user_id", AppUtils.getUserCode(RegisterActivity.this));
						supportbundle.putString("af_city",cityName);
						AppUtils.sendFirebaseEvent(appContext, supportbundle, "registration_completed");
						AppUtils.sendAppsFlyerEvent(appContext, supportbundle, "af_complete_registration");
					} catch (Exception e) {
						Log.d("Dorian", "onClick:" + e);
					}
					// Sits outside the try, so the app moves on to CategoryListActivity even if
					// building the analytics bundle failed.
					Intent loginIntent = new Intent(RegisterActivity.this, CategoryListActivity.class);
					startActivity(loginIntent);
					break;

				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	private void handleDeepLink() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null)
		{
			try
			{
				// The link must carry a JSON object in its data query parameter. A missing or
				// malformed value ends in the catch, which prints the error only when
				// is_debug_enabled is set.
				String deepLinkData=uri.getQueryParameter("data");
				JSONObject jsonObject=new JSONObject(deepLinkData);
				// Each key is read only if present. Without Feature, the value stays 0, no case
				// matches, and nothing opens.
				int feature = 0;
				if (AppUtils.hasJsonKey(jsonObject, "Feature")) {
					feature=jsonObject.getInt("Feature");
				}
				String url = "";
				if (AppUtils.hasJsonKey(jsonObject, "URL")) {
					url = jsonObject.getString("URL");
				}
				String courseCode = "";
				if (AppUtils.hasJsonKey(jsonObject, "CourseCode")) {
					courseCode = jsonObject.getString("CourseCode");
				}
				String productCode = "";
				if (AppUtils.hasJsonKey(jsonObject, "ProductCode")) {
					productCode = jsonObject.getString("ProductCode");
				}
				// The features handled are 1 (play the URL directly), 4 and 5 (authenticate, then
				// open the store or only log), 6 (resolve a content URL, then play it), and 7
				// (show a message list).
				switch (feature) {
					case 1: {
						// The URL is handed to the player as an online path without locking
						// orientation, and SINGLE_TOP reuses an existing player instance that sits
						// on top of the stack.
						Intent videoIntent = new Intent(RegisterActivity.this, MTVideoPlayer.class);
						Bundle videoBundle = new Bundle();
						videoBundle.putBoolean("isOriantationLocked", false);
						videoBundle.putString("videopath", url);
						videoBundle.putBoolean("isPlaying", true);
						videoBundle.putBoolean("isOnline", true);
						videoIntent.putExtras(videoBundle);
						videoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(videoIntent);
						break;
					}
					case 4:
						case 5:{
						authenticateAndOpen(feature, url, courseCode, productCode);
						break;
					}

					case 6: {
						openExternalContent(url);
						break;}
					case 7: {
						if (!deepLinkData.isEmpty())
						{
							// The whole data string is parsed again for its MessageList. A null
							// result, which includes an empty list, shows no dialog.
							String[] messageList = parseMessageList(deepLinkData);
							if (messageList != null)
							{
								NotificationDialog notificationDialog = new NotificationDialog(
										RegisterActivity.this, R.style.CustomDialogTheme);
								notificationDialog.showNotification(messageList);
								notificationDialog.setCancelable(true);
								notificationDialog.show();
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				if (getResources().getBoolean(R.bool.is_debug_enabled)) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * This method to parse message list string
	 *
	 * @param jsonMessageList Json string point
	 * @return Message object array
	 */
	private String[] parseMessageList(final String jsonMessageList) {

		// Example: {"MessageList":{"Message":[{"Text":"Hi"}]}} returns one entry, "Hi@NA@NA". Each
		// entry joins text, image and link with "@", and any missing key is replaced by "NA".
		String[] messageList = null;
		try {
			final JSONObject jsonObjectMessageList = new JSONObject(jsonMessageList);
			final JSONObject jsonObjectMessageListData = jsonObjectMessageList
					.getJSONObject("MessageList");

			JSONArray jsonArrayMessageList = jsonObjectMessageListData
					.getJSONArray("Message");

			if (jsonArrayMessageList != null) {
				// An empty Message array returns null rather than an empty array, and a JSON error
				// also returns null after printing.
				if (jsonArrayMessageList.length() > 0) {
					messageList = new String[jsonArrayMessageList.length()];
					for (int i = 0; i < jsonArrayMessageList.length(); i++) {

						final JSONObject childjsonObject = jsonArrayMessageList
								.getJSONObject(i);
						final String text = childjsonObject.has("Text") ? childjsonObject.getString("Text") : "NA";
						final String imgURL = childjsonObject.has("Image") ? childjsonObject.getString("Image") : "NA";
						final String refURL = childjsonObject.has("Link") ? childjsonObject.getString("Link") : "NA";
						messageList[i] = text + "@" + imgURL + "@" + refURL;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messageList;
	}
	/**
	 * Does nothing without a network connection. It first gets an auth token from the stored
	 * credentials, then loads the store boards, so the two requests always run in that order.
	 */
	private void authenticateAndOpen(int frature,String url, final String courseCode, String productCode) {
		if (AppUtils.isNetworkConnected(this))
		{
			// The credentials are the ones saved by an earlier successful registration or login;
			// an empty string is used when none are stored.
			final String username = PrefUtils.getString2("pref_key_user_name", "", RegisterActivity.this);
			final String password = PrefUtils.getString2("pref_key_user_password", "", RegisterActivity.this);
			AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), RegisterActivity.this);
			ServiceController.getInstance(RegisterActivity.this)
					.createService()
					.requestAuthToken(username,
							password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, new ResultListener() {
								@Override
								public void onSuccess(RequestInfo requestInfo)
								{
									// The boards request uses the stored course code, not the one
									// from the deep link; the deep-link code is used only in the
									// store URL.
									final String storedCourseCode=PrefUtils.getString2("pref_uservo_productvo_coursecode", "", RegisterActivity.this);
									ServiceController.getInstance(RegisterActivity.this)
											.createService()
											.requestBoards(storedCourseCode, "Android", ApiEndpoint.APP_STORE_BOARD_COURSES_LIST, new ResultListener() {
												@Override
												public void onSuccess(RequestInfo requestInfo) {
													AppUtils.dismissProgressDialog();
													// The reply's getUrl() value is cached under the
													// boards preference before the feature is checked.
													PrefUtils.putString2("pref_key_store_borads", requestInfo.getUrl(), RegisterActivity.this);
													// Feature 4 opens the store page in WebViewActivity.
													// Any other value reaching this point, which here
													// means 5, only sends the General_Action event.
													if (frature==4) {
														Bundle maptBundle = new Bundle();
														maptBundle.putString("Action_performed", "online_store_notification");
														AppUtils.sendFirebaseEvent(RegisterActivity.this, maptBundle, "General_Action");
														Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
														String token = PrefUtils.getString2("pref_key_user_token", "", RegisterActivity.this);
														String appId = getResources().getString(R.string.app_id);
														String appStoreURL = PrefUtils.getString2(
																"pref_dynamic_test_url",
																RegisterActivity.this.getResources().getString(R.string.dynamic_test_url), RegisterActivity.this);
														// The URL template must take four string arguments
														// in this order: token, course code, product code,
														// app ID.
														appStoreURL = String.format(
																appStoreURL,
																token, courseCode, productCode, appId);
														intent.putExtra("url", appStoreURL);
														intent.putExtra("isbackEnabled", false);
														intent.putExtra("statusbartype", "D");
														intent.putExtra("showHome", false);
														intent.putExtra("showLoader", true);
														intent.putExtra("showHeader", "");
														startActivity(intent);
														if (RegisterActivity.this.getResources().getBoolean(R.bool.is_debug_enabled)) {
															// The user token is masked so it does not end up in the log
															Log.d("StoreUrl", token.isEmpty() ? appStoreURL : appStoreURL.replace(token, "****"));
														}
													}
													else
													{
														Bundle maptBundle = new Bundle();
														maptBundle.putString("Action_performed", "online_store_notification");
														AppUtils.sendFirebaseEvent(RegisterActivity.this, maptBundle, "General_Action");
													}
												}

												@Override
												public void onFailure(RequestInfo requestInfo) {
													// Every failure in either step only dismisses the
													// progress dialog, and the user sees no message.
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
	 * Does nothing without a network connection. After the auth token step, it asks the server to
	 * resolve contentFile and plays the returned URL in the video player.
	 */
	private void openExternalContent(String contentFile) {
		if (AppUtils.isNetworkConnected(this))
		{
			final String username = PrefUtils.getString2("pref_key_user_name", "", RegisterActivity.this);
			final String password = PrefUtils.getString2("pref_key_user_password", "", RegisterActivity.this);
			AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), RegisterActivity.this);
			ServiceController.getInstance(RegisterActivity.this)
					.createService()
					.requestAuthToken(username,
							password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, new ResultListener() {
								@Override
								public void onSuccess(RequestInfo requestInfo)
								{
									ServiceController.getInstance(RegisterActivity.this)
											.createService()
											.requestExternalContentUrl(contentFile,"",
                                                    ApiEndpoint.USER_ACCESS_CONTENT_URL_EXTERNAL, new ResultListener() {
                                                @Override
                                                public void onSuccess(RequestInfo requestInfo) {
                                                    AppUtils.dismissProgressDialog();
                                                    // The playable address comes back in the reply's
                                                    // getUrl() value.
                                                    String contentURl = requestInfo.getUrl();
                                                    Intent videoIntent = new Intent(RegisterActivity.this, MTVideoPlayer.class);
                                                    Bundle videoBundle = new Bundle();
                                                    videoBundle.putBoolean("isOriantationLocked", false);
                                                    videoBundle.putString("videopath", contentURl);
                                                    videoBundle.putBoolean("isPlaying", true);
                                                    videoBundle.putBoolean("isOnline", true);
                                                    videoIntent.putExtras(videoBundle);
                                                    videoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    startActivity(videoIntent);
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
	 * This method to save user data
	 *
	 * @param userProfile
	 */
	private void saveUserData(UserProfile userProfile) {
		// Runs on the PostLoginTask worker thread. Profile fields are copied from the server
		// reply, and product, course, batch, centre and referral fields are reset to empty
		// defaults. The exceptions are isonline, set to true, and batch and centre codes, set to
		// "0".
		PrefUtils.putString2("pref_uservo_usercode",
				userProfile.getUserCode(), RegisterActivity.this);
		PrefUtils.putString2("pref_key_user_spicode",	userProfile.getStudentCode(), RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_firstname",
				userProfile.getFName(), RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_lastname",
				userProfile.getLName(), RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_doa",
				userProfile.getDateOfAdmission(), RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_contact1",
				userProfile.getContactNo1(), RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_contact2",
				userProfile.getContactNo2(), RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_emailid",
				userProfile.getEmailId(), RegisterActivity.this);
		PrefUtils.putString2("pref_key_profile_image",
				userProfile.getProfilePicUrl(), RegisterActivity.this);
		PrefUtils.putString2(
				"pref_uservo_productvo_validitystartdate", "",RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_productvo_validityenddate",
				"", RegisterActivity.this);
		// These three keys are scoped to the user code; for a user code of "U1" the first one
		// becomes "U1_pref_uservo_productvo_productcode".
		PrefUtils.putString2(String.format(
				"%1$s_pref_uservo_productvo_productcode", AppUtils.getUserCode(RegisterActivity.this)), "",
				RegisterActivity.this);
		PrefUtils.putString2(String.format(
				"%1$s_pref_uservo_productvo_userproductcode", AppUtils.getUserCode(RegisterActivity.this)), "",
				RegisterActivity.this);
		PrefUtils.putString2(String.format(
				"%1$s_pref_uservo_productvo_productname", AppUtils.getUserCode(RegisterActivity.this)), "",
				RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_productvo_coursecode", "",
				RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_productvo_coursename", "",
				RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_productvo_coursedisplayname", "",
				RegisterActivity.this);
		PrefUtils.putBoolean2("pref_uservo_productvo_isonline", true,
				RegisterActivity.this);
		PrefUtils.putString2(
				"pref_uservo_productvo_subscriptiontype", "",
				RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_productvo_subjectList", "",
				RegisterActivity.this);
		PrefUtils.putBoolean2("pref_productvo_monthly_subscription", false, this);
		PrefUtils.putString2(
				"pref_uservo_productvo_batchname", "",
				RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_productvo_batchcode", "0",
				RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_productvo_centercode", "0",
				RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_productvo_centername", "",
				RegisterActivity.this);
		PrefUtils.putString2("pref_uservo_productvo_dbname", "",
				RegisterActivity.this);
		PrefUtils.putString2("pref_key_referal_count", "", this);
		PrefUtils.putString2("pref_key_referal_code", "", this);
	}
	/**
	 * This method used to register the user
	 */
	private void registerUser() {
		// Values are trimmed before sending. The first name comes from fullNameInput, and contact
		// 1 is the country prefix joined to the mobile number with no separator.
		UserProfile userProfile = new UserProfile();
		userProfile.setFName(fullNameInput.getText().toString().trim());
		userProfile.setLName(lastNameInput.getText().toString().trim());
		userProfile.setEmailId(emailInput.getText().toString().trim());
		userProfile.setPassword(passwordInput.getText().toString().trim());
		userProfile.setContactNo1(mCountryCode
				+ mobileInput.getText().toString().trim());
		userProfile.setPromoCode(promoCodeInput.getText().toString().trim());
		// Sends the server-confirmed OTP value, or "0" or "" when no OTP was confirmed.
		userProfile.setStrOTP(mOTPNumber);
		// An OTP dialog that is still showing is closed before the progress dialog appears, so the
		// two never overlap.
		if (mOTPDialog != null && mOTPDialog.isShowing()) {
			mOTPDialog.dismiss();
			mOTPDialog = null;
		}
		AppUtils.showProgressDialog("Please wait. Registering user.",
				RegisterActivity.this);
		// The reply returns as USER_REGISTRATION, through onSuccess or through onFailure.
		ServiceController
				.getInstance(RegisterActivity.this)
				.createService()
				.submitRegistration(userProfile,
						ApiEndpoint.USER_REGISTRATION, RegisterActivity.this);
	}

	/**
	 * This method used for handling different events
	 */
	@Override
	public void onSuccess(RequestInfo requestInfo) {
		// getBody() tells which request a reply belongs to, and getUrl() usually carries the
		// server's text, such as a message, a code or a JSON payload.
		ApiEndpoint apiEndPoint = requestInfo.getBody();
		switch (apiEndPoint) {
			case USER_VERIFY_OTP: {
				// Storing the confirmed OTP value lets a later submit skip straight to
				// registerUser.
				mOTPNumber = requestInfo.getMethod();
				AppUtils.dismissProgressDialog();
				cancelOtpTimer();
				mOTPDialog.dismiss();
				mOTPDialog = null;
				// The timer and dialog are cleared first, so registerUser, run after a delay,
				// finds no dialog to dismiss.
				onMobileVerified();
				try{
					String emailid_new1 = emailInput.getText().toString();
					Bundle appsfbundle = new Bundle();
					appsfbundle.putString("user_email", "xxxx" + emailid_new1.substring(4));
					AppUtils.sendAppsFlyerEvent(appContext, appsfbundle, "otp_generated");
				}
				catch (Exception e)
				{
					Log.d("Dorian", "requestCompleted: "+e);
				}
				break;
			}
			case USER_GENERATE_OTP: {
				AppUtils.dismissProgressDialog();
				// The dialog is built only once and is reused when an OTP is resent, while the
				// countdown restarts on every OTP reply.
				if (mOTPDialog == null) {
					mOTPDialog = new Dialog(this, R.style.CustomDialogTheme);
					mOTPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					if (AppUtils.isMobileUserAgent(this))
					{
						mOTPDialog.setContentView(R.layout.mobile_otp_validation_mobile);
					}
					else
					{
						mOTPDialog.setContentView(R.layout.mobile_otp_validation);
					}


					// Back cannot cancel the dialog, so the close label is the only way out, and
					// it also stops the timer.
					mOTPDialog.setCancelable(false);
					mOTPDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					mOTPDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(getResources().getColor(
									android.R.color.transparent)));
					AppUtils.applyTypeface(RegisterActivity.this,
							(TextView) mOTPDialog.findViewById(R.id.tv_otp_title),
							getString(R.string.opensans_regular));
					AppUtils.applyTypeface(RegisterActivity.this,
							(TextView) mOTPDialog.findViewById(R.id.tv_otp_header1),
							getString(R.string.opensans_regular));
					AppUtils.applyTypeface(RegisterActivity.this,
							(TextView) mOTPDialog.findViewById(R.id.lbl_header2),
							getString(R.string.opensans_regular));
					AppUtils.applyTypeface(RegisterActivity.this,
							(TextView) mOTPDialog.findViewById(R.id.lbl_time),
							getString(R.string.opensans_regular));
					mEdtVeifyOTP = (EditText) mOTPDialog.findViewById(R.id.edt_otp);
					AppUtils.disableCopyPaste(mEdtVeifyOTP,RegisterActivity.this);
					mEdtVeifyOTP.addTextChangedListener(new TextWatcher() {
						public void afterTextChanged(Editable s) {}

						public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Verify is enabled only once four or more characters have been
							// entered.
							if (s.length() > 3) {
								mBtnVerifyOTP.setEnabled(true);
								mBtnVerifyOTP.setAlpha(1.0f);
							} else {
								mBtnVerifyOTP.setEnabled(false);
								mBtnVerifyOTP.setAlpha(0.5f);
							}
						}
					});
					mTvShowTime = (TextView) mOTPDialog.findViewById(R.id.tv_show_timer);
					mTvClose = (TextView) mOTPDialog.findViewById(R.id.tv_close);
					AppUtils.styleTextView(this, mTvClose, "\u0140",
							Color.GRAY, 0, getResources().getDimension(R.dimen.OTP_dialog_close_button_size));
					mTvClose.setOnClickListener(this);
					mBtnReSendOTP = (Button) mOTPDialog.findViewById(R.id.resent_otp);
					mTvResendHelpText = (TextView) mOTPDialog.findViewById(R.id.lbl_resend_otp);
					mBtnVerifyOTP = (Button) mOTPDialog.findViewById(R.id.verify_otp_btn);
					AppUtils.applyTypeface(RegisterActivity.this, mEdtVeifyOTP, getString(R.string.opensans_regular));
					AppUtils.applyTypeface(RegisterActivity.this, mTvShowTime, getString(R.string.opensans_regular));
					AppUtils.applyTypeface(RegisterActivity.this, mTvResendHelpText, getString(R.string.opensans_regular));
					AppUtils.applyTypeface(RegisterActivity.this, mBtnReSendOTP, getString(R.string.opensans_regular));
					AppUtils.applyTypeface(RegisterActivity.this, mBtnVerifyOTP, getString(R.string.opensans_regular));

					AppUtils.setPressableRoundedBackground(this, mBtnReSendOTP, 0, R.color
							.otp_blue_color_enable, R.color.otp_blue_color_disable, R.color
							.otp_blue_color_enable, R.color.otp_blue_color_disable, 10);
					AppUtils.setPressableRoundedBackground(this, mBtnVerifyOTP, 0, R.color
							.otp_blue_color_enable, R.color.otp_blue_color_disable, R.color
							.otp_blue_color_enable, R.color.otp_blue_color_disable, 10);

					mBtnReSendOTP.setOnClickListener(this);
					mBtnVerifyOTP.setOnClickListener(this);
					mOTPDialog.show();

				}
				startOtpCountdown();
				break;
			}
			case USER_REGISTRATION: {
				// For this endpoint, the reply must be a CredentialsRequest; its username and
				// password are saved for the login step and for later deep-link authentication.
				CredentialsRequest rd = (CredentialsRequest) requestInfo;
				PrefUtils.putString2("pref_key_user_name",
						rd.getUserName(), RegisterActivity.this);
				PrefUtils.putString2("pref_key_user_password",
						rd.getPassword(), RegisterActivity.this);
				// Shows the server's message from getUrl().
				AppUtils.showToast(this,
						requestInfo.getUrl(),
						Toast.LENGTH_SHORT, Gravity.CENTER);
				if (AppUtils.isNetworkConnected(this)) {
					try {
						Bundle supportbundle = new Bundle();
						String mobileno = mobileInput.getText().toString().trim();
						String emailid = emailInput.getText().toString().trim();
						supportbundle.putString("UniqueID", AppUtils.getAndroidId(this));
						supportbundle.putString("DeviceType", "ANDROID");
						String maskedEmailId = emailid.substring(4);
						supportbundle.putString("Email_id", "xxxx" + maskedEmailId);
						if (defaultEmail.equals(emailInput.getText().toString().trim())) {
							supportbundle.putBoolean("Email_id_modified", false);
						} else {
							supportbundle.putBoolean("Email_id_modified", true);
						}
						supportbundle.putString("Country_Code", mCountryCode);
						supportbundle.putString("Mobile_no", "xxxx" + mobileno.substring(4));
						supportbundle.putString("Promo_code", promoCodeInput.getText().toString().trim());
						if (mOTPNumber.isEmpty()) {
							supportbundle.putString("OTP_verified", "No");
						} else {
							supportbundle.putString("OTP_verified", "Yes");
						}
						if (!mIsTermsClicked) {
							supportbundle.putString("Terms_clicked", "No");
						} else {
							supportbundle.putString("Terms_clicked", "Yes");
						}
						supportbundle.putString("Progress ", "success");
						supportbundle.putString("AppName", getResources().getString(R.string.app_name));
						AppUtils.sendFirebaseEvent(this, supportbundle, "Signup_Success_" + AppUtils.getAppVersionName(this));

					} catch (Exception e) {
						Log.d("Dorian", "onClick:" + e);
					}
				}

				// Without a promo code, the app logs in with the new credentials and continues to
				// user info. With a promo code, it closes the progress dialog and finishes this
				// screen without logging in.
				if (TextUtils.isEmpty(promoCodeInput.getText().toString())) {
					ServiceController
							.getInstance(RegisterActivity.this)
							.createService()
							.requestAuthToken(
									rd.getUserName(),
									rd.getPassword(),
									ApiEndpoint.USER_AUTHENTICATION_USERNAME_PASSWORD,
									RegisterActivity.this);

				} else {
					AppUtils.dismissProgressDialog();
					finish();
				}
				break;

			}
			case USER_COURSE_LIST: {
				// Course data is saved on a worker thread, after which onPostExecute opens the
				// next screen.
				new PostLoginTask(ApiEndpoint.USER_COURSE_LIST).execute(requestInfo.getUrl());
				break;
			}
			case USER_AUTHENTICATION_UNIQUE_DEVICE_KEY: {
				// Uses the device code stored when device registration replied, and sends the OTP
				// to the prefixed mobile number.
				String deviceKey = PrefUtils.getString2("pref_key_device_code", "", RegisterActivity.this);
				ServiceController
						.getInstance(RegisterActivity.this)
						.createService()
						.requestOtp(
								mCountryCode
										+ mobileInput.getText().toString().trim(),
								deviceKey, ApiEndpoint.USER_GENERATE_OTP,
								RegisterActivity.this);
				break;
			}
			case USER_AUTHENTICATION_USERNAME_PASSWORD: {
				// Saves the login credentials again, then requests user info, which is handled by
				// PostLoginTask.
				LoginRequest rd = (LoginRequest) requestInfo;
				PrefUtils.putString2("pref_key_user_name",
						rd.getUserName(), RegisterActivity.this);
				PrefUtils.putString2("pref_key_user_password",
						rd.getPassword(), RegisterActivity.this);
				ServiceController.getInstance(RegisterActivity.this)
						.createService()
						.requestUserInfo("", null, ApiEndpoint.USER_INFO,
								RegisterActivity.this);
				break;
			}
			case USER_DEVICE_REGISTRATION: {
				// The device code is stored before the key request, because the later OTP request
				// and OTP verification read it back from preferences.
				PrefUtils.putString2("pref_key_device_code",
						requestInfo.getUrl(), RegisterActivity.this);

				ServiceController
						.getInstance(RegisterActivity.this)
						.createService()
						.requestUniqueDeviceKey(
								"",
								requestInfo.getUrl(),
								ApiEndpoint.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY,
								RegisterActivity.this);

				break;
			}
			case USER_INFO: {
				// User info is parsed and saved off the main thread, and that task then requests
				// the course list.
				new PostLoginTask(ApiEndpoint.USER_INFO).execute(requestInfo.getUrl());
				break;
			}
		}
	}

	/**
	 * Waits 500 ms before acting. It marks the verify-mobile button as done, disables it, and
	 * locks the mobile field so the number cannot change after verification. It then submits the
	 * registration.
	 */
	private void onMobileVerified() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppUtils.showToast(RegisterActivity.this, getString(R.string.al_mobile_no_verified), Toast.LENGTH_LONG, Gravity.CENTER);
				AppUtils.styleTextView(RegisterActivity.this, mBtnGenerateOTP, "\u013e", getResources().getColor(R.color.otp_done_color), 0, getResources().getDimension(R.dimen.OTP_dialog_close_button_size));
				Animation animationFadeIn2 = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.fade_in_1500);
				mBtnGenerateOTP.startAnimation(animationFadeIn2);
				mBtnGenerateOTP.setEnabled(false);
				mobileInput.addTextChangedListener(null);
				mobileInput.setEnabled(false);
				mobileInput.setFocusableInTouchMode(false);
				mobileInput.setFocusable(false);
				mobileInput.setCursorVisible(false);
				registerUser();
			}
		}, 500);
	}

	/**
	 * Fields are checked in this order: full name, email presence, email format, password, mobile.
	 * The first failure shows a toast, focuses that field and returns false. The full name is not
	 * trimmed, so a name made only of spaces passes.
	 */
	private boolean validateInputs() {
		String fullName = fullNameInput.getText().toString();
		String emailId = emailInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		String mobile = mobileInput.getText().toString().trim();
		if (fullName.equals("")) {
			AppUtils.showToast(
					RegisterActivity.this,
					getResources().getString(
							R.string.alert_full_name_blank_fields),
					Toast.LENGTH_SHORT, Gravity.CENTER);
			fullNameInput.requestFocus();
			return false;
		} else if (emailId.equals("")) {
			AppUtils.showToast(RegisterActivity.this,
					getResources().getString(R.string.alert_emailid_blank_fields),
					Toast.LENGTH_SHORT, Gravity.CENTER);
			emailInput.requestFocus();
			return false;
		} else if (!AppUtils.isValidEmail(emailId)) {
			AppUtils.showToast(RegisterActivity.this,
					getResources().getString(R.string.alert_emailid_invalid_fields),
					Toast.LENGTH_SHORT, Gravity.CENTER);
			emailInput.requestFocus();
			return false;
		} else if (password.equals("")) {
			AppUtils.showToast(
					RegisterActivity.this,
					getResources().getString(R.string.alert_password_blank_fields),
					Toast.LENGTH_SHORT, Gravity.CENTER);
			passwordInput.requestFocus();
			return false;
		} else if (mobile.equals("")) {
			AppUtils.showToast(
					RegisterActivity.this,
					getResources().getString(R.string.alert_mobile_fields),
					Toast.LENGTH_SHORT, Gravity.CENTER);
			mobileInput.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Method used to handle fail requests
	 *
	 */
	@Override
	public void onFailure(RequestInfo requestInfo) {
		// A non-empty getUrl() is treated as the server's message. Status 601 gets special
		// handling; any other status just closes the progress dialog and shows the message.
		if ((requestInfo != null && requestInfo.getUrl() != null) && !requestInfo.getUrl().equals("")) {
			if (requestInfo.getStatusCode() == 601) {
				// A 601 on device registration is handled like a success: the device code is
				// stored and the unique-key step continues.
				if (requestInfo.getBody() == ApiEndpoint.USER_DEVICE_REGISTRATION)
				{
					PrefUtils.putString2("pref_key_device_code",
							requestInfo.getUrl(), RegisterActivity.this);
					ServiceController
							.getInstance(RegisterActivity.this)
							.createService()
							.requestUniqueDeviceKey("", requestInfo.getUrl(),
									ApiEndpoint.USER_AUTHENTICATION_UNIQUE_DEVICE_KEY,
									RegisterActivity.this);
				}
				else
				{
					// A 601 on OTP generation sends an Existing user event and shows the server
					// message, and the OTP dialog is not opened.
					if (requestInfo.getBody() == ApiEndpoint.USER_GENERATE_OTP) {
						try {
							Bundle supportbundle = new Bundle();
							String mobileno = mobileInput.getText().toString().trim();
							supportbundle.putString("Country_Code", mCountryCode);
							supportbundle.putString("Mobile_no", "xxxx" + mobileno.substring(4));
							supportbundle.putString("Promo_code", promoCodeInput.getText().toString().trim());
							Date date = new Date();
							long milliseconds = date.getTime();
							String updated_time = date.toString();
							PrefUtils.putString2("pref_login_time", updated_time, this.appContext);
							supportbundle.putString("User_login_time", updated_time);
							supportbundle.putString("af_city",cityName);
							AppUtils.sendAppsFlyerEvent(this.appContext, supportbundle, "Existing user");
							AppUtils.sendFirebaseEvent(this.appContext, supportbundle, "Existing user");
						} catch (Exception e) {
							Log.d("Dorian", "onClick:" + e);
						}
						AppUtils.dismissProgressDialog();
						AppUtils.showToast(
								this,
								requestInfo.getUrl(),
								Toast.LENGTH_SHORT, Gravity.CENTER);
					}
					else
					{
						AppUtils.dismissProgressDialog();
						AppUtils.showToast(
								RegisterActivity.this,
								requestInfo.getUrl(),
								Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			}
			else
			{
				AppUtils.dismissProgressDialog();
				AppUtils.showToast(
						RegisterActivity.this,
						requestInfo.getUrl(),
						Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		} else {
			// With no request info or no message, a generic error toast is shown instead.
			AppUtils.dismissProgressDialog();
			AppUtils.showToast(
					RegisterActivity.this,
					getResources().getString(R.string.generic_error),
					Toast.LENGTH_SHORT, Gravity.CENTER);
		}
		// A null request has no endpoint to check, so handling stops after the toast.
		if (requestInfo == null) {
			return;
		}
		// A failed registration also sends the signup event, with Progress set to fail.
		switch (requestInfo.getBody()) {
			case USER_REGISTRATION:if (AppUtils.isNetworkConnected(this)) {
				try {
					Bundle supportbundle = new Bundle();
					String mobileno = mobileInput.getText().toString().trim();
					String emailid = emailInput.getText().toString().trim();
					supportbundle.putString("UniqueID", AppUtils.getAndroidId(RegisterActivity.this));
					supportbundle.putString("DeviceType", "ANDROID");
					String maskedEmailId = emailid.substring(4);
					supportbundle.putString("Email_id", "xxxx" + maskedEmailId);
					if(defaultEmail.equals(emailInput.getText().toString().trim())){
						supportbundle.putBoolean("Email_id_modified",false);
					}
					else {
						supportbundle.putBoolean("Email_id_modified", true);
					}
					supportbundle.putString("Country_Code", mCountryCode);
					supportbundle.putString("Mobile_no", "xxxx"+mobileno.substring(4));
					supportbundle.putString("Promo_code", promoCodeInput.getText().toString().trim());
					if(mOTPNumber.isEmpty()){
						supportbundle.putString("OTP_verified","No");
					}
					else {
						supportbundle.putString("OTP_verified","Yes");
					}
					if(!mIsTermsClicked)
					{
						supportbundle.putString("Terms_clicked","No");
					}
					else
					{
						supportbundle.putString("Terms_clicked","Yes");
					}
					supportbundle.putString("Progress ","fail");
					supportbundle.putString("AppName", getResources().getString(R.string.app_name));
					AppUtils.sendFirebaseEvent(RegisterActivity.this, supportbundle,"Signup_Success_"+AppUtils.getAppVersionName(RegisterActivity.this));

				}
				catch (Exception e)
				{
					Log.d("Dorian", "onClick:"+e);
				}
			}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass call runs first, so the dropout event is sent while the activity is
		// already finishing.
		super.onBackPressed();
		if (AppUtils.isNetworkConnected(this)) {
			try {
				String mobileno = mobileInput.getText().toString().trim();
				String emailid = emailInput.getText().toString().trim();
				Bundle supportbundle = new Bundle();
				supportbundle.putString("UniqueID", AppUtils.getAndroidId(RegisterActivity.this));
				supportbundle.putString("DeviceType", "ANDROID");
				supportbundle.putString("Email_id", "xxxx" + emailid.substring(4));
				supportbundle.putString("Mobile_no", "xxxx" + mobileno.substring(4));
				if(defaultEmail.equals(emailInput.getText().toString().trim())){
					supportbundle.putBoolean("Email_id_modified",false);
				}
				else {
					supportbundle.putBoolean("Email_id_modified", true);
				}
				supportbundle.putString("Country_Code", mCountryCode);
				if (mOTPNumber.isEmpty()) {
					supportbundle.putString("OTP_verified", "No");
				} else {
					supportbundle.putString("OTP_verified", "Yes");
				}
				if (!mIsTermsClicked) {
					supportbundle.putString("Terms_clicked", "No");
				} else {
					supportbundle.putString("Terms_clicked", "Yes");
				}
				supportbundle.putString("Progress ", "dropout");
				supportbundle.putString("AppName", getResources().getString(R.string.app_name));
				AppUtils.sendFirebaseEvent(RegisterActivity.this, supportbundle, "Signup_Success_" + AppUtils.getAppVersionName(RegisterActivity.this));

			} catch (Exception e) {
				Log.d("Dorian", "onClick:" + e);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			// Once an OTP has been confirmed, a further submit sends the registration again
			// without validating or checking the network.
			if (!mOTPNumber.isEmpty() && !mOTPNumber.equals("0")) {
				registerUser();
				return;
			} else {
				// Validation and the network check come before analytics, so an incomplete form or
				// no connection sends nothing.
				if (!validateInputs())
					return;
				if (!AppUtils.isNetworkConnected(this)) {
					AppUtils.showSingleButtonDialog(
							mBtnVerifyOTP,
							this,
							getResources().getString(R.string.al_no_internet_title),
							getResources().getString(R.string.al_no_internet_msg),
							this);
					return;
				}
				try {
					Bundle supportbundle = new Bundle();
					String mobileno = mobileInput.getText().toString().trim();
					String emailid = emailInput.getText().toString().trim();
					supportbundle.putString("UniqueID", AppUtils.getAndroidId(RegisterActivity.this));
					supportbundle.putString("DeviceType", "ANDROID");
					supportbundle.putString("Email_id", "xxxx" + emailid.substring(4));
					supportbundle.putString("Mobile_no", "xxxx" + mobileno.substring(4));
					if (defaultEmail.equals(emailInput.getText().toString().trim())) {
						supportbundle.putBoolean("Email_id_modified", false);
					} else {
						supportbundle.putBoolean("Email_id_modified", true);
					}
					supportbundle.putString("Country_Code", mCountryCode);
					supportbundle.putString("Promo_code", promoCodeInput.getText().toString().trim());
					supportbundle.putString("AppName", getResources().getString(R.string.app_name));
					AppUtils.sendFirebaseEvent(RegisterActivity.this, supportbundle, "Signup_Mobile_Initiated");

				} catch (Exception e) {
					Log.d("Dorian", "onClick:" + e);
				}

				// Starts the device-registration chain that leads to the OTP dialog.
				registerDevice();
			}
		} else if (v == mBtnGenerateOTP) {
			// With a connection, the initiation event is sent and the same device-registration
			// chain is started as for submit; the form is not validated first.
			if (AppUtils.isNetworkConnected(this)) {
				try {
					Bundle supportbundle = new Bundle();
					String mobileno = mobileInput.getText().toString().trim();
					String emailid = emailInput.getText().toString().trim();
					supportbundle.putString("UniqueID", AppUtils.getAndroidId(RegisterActivity.this));
					supportbundle.putString("DeviceType", "ANDROID");
					supportbundle.putString("Email_id", "xxxx" + emailid.substring(4));
					if (defaultEmail.equals(emailInput.getText().toString().trim())) {
						supportbundle.putBoolean("Email_id_modified", false);
					} else {
						supportbundle.putBoolean("Email_id_modified", true);
					}
					supportbundle.putString("Country_Code", mCountryCode);
					supportbundle.putString("Mobile_no", "xxxx" + mobileno.substring(4));
					supportbundle.putString("Promo_code", promoCodeInput.getText().toString().trim());
					supportbundle.putString("AppName", getResources().getString(R.string.app_name));
					AppUtils.sendFirebaseEvent(RegisterActivity.this, supportbundle, "Signup_Mobile_Initiated");
				} catch (Exception e) {
					Log.d("Dorian", "onClick:"+e);
				}
			} else {
				AppUtils.showSingleButtonDialog(
						mBtnVerifyOTP,
						this,
						getResources().getString(R.string.al_no_internet_title),
						getResources().getString(R.string.al_no_internet_msg),
						this);
				return;
			}
			registerDevice();
		} else if (v == mBtnReSendOTP) {
			// Resend reruns the whole device chain, which ends in a new OTP request and a
			// restarted countdown.
			if (!AppUtils.isNetworkConnected(this)) {
				AppUtils.showSingleButtonDialog(
						mBtnVerifyOTP,
						this,
						getResources().getString(R.string.al_no_internet_title),
						getResources().getString(R.string.al_no_internet_msg),
						this);
				return;
			}

			registerDevice();
		} else if (v == mTvClose){
			// Close dismisses and clears the dialog and stops the countdown; a later OTP reply
			// builds a new dialog.
			if (mOTPDialog != null) {
				mOTPDialog.dismiss();
				mOTPDialog = null;
				cancelOtpTimer();
			}
			return;
		} else if (v == mBtnVerifyOTP) {
			// Sends the typed OTP with the stored device code, and the reply returns as
			// USER_VERIFY_OTP.
			AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RegisterActivity.this);
			String deviceKey = PrefUtils.getString2("pref_key_device_code", "", RegisterActivity.this);
			ServiceController
					.getInstance(RegisterActivity.this)
					.createService()
					.verifyOtp(
							mEdtVeifyOTP.getText().toString().trim(),
							deviceKey, ApiEndpoint.USER_VERIFY_OTP, RegisterActivity.this
					);
		} else if (v == tapToPromoText) {
			// Swaps the prompt for the promo code field.
			tapToPromoText.setVisibility(View.GONE);
			promoCodeInput.setVisibility(View.VISIBLE);

			promoCodeInput.setFocusable(true);
		}   else if (v == alreadyRegisteredText) {
			// With a connection, a dropout event is sent, and the screen then finishes in either
			// case, using a slide-out transition.
			if (AppUtils.isNetworkConnected(this)) {
				try {
					Bundle supportbundle = new Bundle();
					String mobileno = mobileInput.getText().toString().trim();
					String emailid = emailInput.getText().toString().trim();
					supportbundle.putString("UniqueID", AppUtils.getAndroidId(RegisterActivity.this));
					supportbundle.putString("DeviceType", "ANDROID");
					supportbundle.putString("Email_id", "xxxx" + emailid.substring(4));
					supportbundle.putString("Mobile_no", "xxxx" + mobileno.substring(4));
					if (defaultEmail.equals(emailInput.getText().toString().trim())) {
						supportbundle.putBoolean("Email_id_modified", false);
					} else {
						supportbundle.putBoolean("Email_id_modified", true);
					}
					supportbundle.putString("Country_Code", mCountryCode);
					supportbundle.putString("Promo_code", promoCodeInput.getText().toString().trim());
					if (mOTPNumber.isEmpty()) {
						supportbundle.putString("OTP_verified", "No");
					} else {
						supportbundle.putString("OTP_verified", "Yes");
					}
					if (!mIsTermsClicked) {
						supportbundle.putString("Terms_clicked", "No");
					} else {
						supportbundle.putString("Terms_clicked", "Yes");
					}
					supportbundle.putString("Progress ", "dropout");
					supportbundle.putString("AppName", getResources().getString(R.string.app_name));
					AppUtils.sendFirebaseEvent(RegisterActivity.this, supportbundle, "Signup_Success_" + AppUtils.getAppVersionName(RegisterActivity.this));

				} catch (Exception e) {
					Log.d("Dorian", "onClick: "+e);
				}
			}
			finish();
			overridePendingTransition(R.anim.out_to_left, R.anim.out_to_right);
		}
	}
	/**
	 * Safe to call repeatedly or when no timer exists, because it checks for null and always
	 * leaves otpTimer null.
	 */
	private void cancelOtpTimer() {
		if (otpTimer != null) {
			otpTimer.cancel();
		}
		otpTimer = null;
	}

	/**
	 * Set in initViews and used by PostLoginTask to parse and store server replies.
	 */
	private ContentSyncHandler mLandingPageHelper;


}

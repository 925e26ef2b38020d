package com.quanenia.mtrobomateplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.AppSession.SINGLETONS;
import static stubs.server.AppSession.buy;
import static stubs.server.AppSession.devicePref;
import static stubs.server.AppSession.flag;
import static stubs.server.AppSession.forgetSingletons;
import static stubs.server.AppSession.grantStartPermissions;
import static stubs.server.AppSession.lastToast;
import static stubs.server.AppSession.loginOnline;
import static stubs.server.AppSession.loginScreen;
import static stubs.server.AppSession.logoutThroughTheDrawer;
import static stubs.server.AppSession.pref;
import static stubs.server.AppSession.serve;
import static stubs.server.AppSession.setNetwork;
import static stubs.server.AppSession.start;
import static stubs.server.AppSession.texts;
import static stubs.server.AppSession.typeAndLogin;
import static stubs.server.AppSession.waitFor;
import static stubs.server.AppSession.waitForStart;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.hardware.Camera;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quanenia.qrcode.barcodereader.BarcodeCaptureActivity;
import com.quanenia.robomateplus.CategoryListActivity;
import com.quanenia.robomateplus.ForgotPasswordActivity;
import com.quanenia.robomateplus.MobileRegisterActivity;
import com.quanenia.robomateplus.SplashScreen;
import com.quanenia.robomateplus.RegisterActivity;
import com.quanenia.robomateplus.RoboLauncherActivity;

import bookreader.views.link.MTVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.Server;

/**
 * Start and account jobs, from the program's start (the manifest's launcher) against the server
 * replacement: each test drives the screens as a user would and waits for what they start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAccountJobsTest {
    private static final String STUDENT = "student@example.com";
    private static final String STUDENT_PASSWORD = "secret123";
    /** A student who has bought nothing here. */
    private static final String NEW_STUDENT = "monthly.student@example.com";
    private static final String NEW_STUDENT_PASSWORD = "secret456";

    private Server server;
    private Application application;

    @Before
    public void setUp() throws Exception {
        forgetSingletons(SINGLETONS);
        server = serve();
        buy(server, STUDENT, STUDENT_PASSWORD, "P100", "1");
        application = RuntimeEnvironment.getApplication();
        grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- jobs ----

    /** Launch: the splash screen hands the link it was opened with on to the login screen, then closes. */
    @Test
    public void launchHandsItsDataOnToTheLoginScreen() {
        Uri link = Uri.parse("http://localhost/open?data=%7B%7D");
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup();

        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RoboLauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
        assertTrue(launch.get().isFinishing());
    }

    /** Online login of a student with a product: device, configuration, token, profile, batch, products, course database, home page. */
    @Test
    public void onlineLoginReachesTheHomePage() {
        loginOnline(STUDENT, STUDENT_PASSWORD, LandingPage.class);
        Context c = application;
        assertEquals("U1001", AppUtils.getUserCode(c));
        assertEquals("P100", AppUtils.getProductCode(c));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(c).getString("pref_key_user_token", "").isEmpty());
        assertTrue(c.getDatabasePath(AppUtils.getDbName(c)).exists());
    }

    /**
     * A student of an SD card product whose course database is not on the card picks a file on the
     * card through the chooser, which hands back a content URI: the card's folder is kept from the
     * file's path, not from the URI's.
     */
    @Test
    public void theSdCardPickedThroughTheChooserIsKeptFromThePickedFilesPath() {
        buy(server, "sdcard.student@example.com", "secret789", "P300", "1");
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        RoboLauncherActivity login = loginScreen();
        typeAndLogin(login, "sdcard.student@example.com", "secret789");
        waitFor("the SD card prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnoffline) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btnoffline).performClick();
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked.files/7")));
        assertEquals("/storage/sdcard1/Robomate", pref("pref_key_sdcard_location"));
        assertFalse(prompt.isShowing());
    }

    /** The chooser's file provider: the file it hands out lies at the card's top. */
    public static class PickedFiles extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/storage/sdcard1/course.txt"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Declining the accounts permission on the login screen leaves the default email (the video watermark's fallback) empty, not "false". */
    @Test
    public void declinedAccountsPermissionStoresNoDefaultEmail() {
        shadowOf(application).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        RoboLauncherActivity login = start();
        waitFor("the permission request", () -> shadowOf(login).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);

        waitFor("the default email", () -> PreferenceManager.getDefaultSharedPreferences(application).contains("pref_key_udefault_email_id"));
        assertEquals("", pref("pref_key_udefault_email_id"));
    }

    /** A wrong password takes the launcher's error path: the server's refusal is shown and nobody is signed in. */
    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        typeAndLogin(loginScreen(), STUDENT, "wrong-password");

        waitFor("the refusal", () -> lastToast() != null && lastToast().contains("Invalid username or password"));
        assertTrue(pref("pref_key_user_token").isEmpty());
        assertTrue(pref("pref_uservo_usercode").isEmpty());
    }

    /** An empty field is refused on the form with its message, before anything is sent. */
    @Test
    public void emptyPasswordIsRefusedOnTheForm() {
        RoboLauncherActivity login = loginScreen();
        typeAndLogin(login, STUDENT, "  ");

        assertEquals(login.getString(R.string.alert_username_password_blank), lastToast().trim());
        assertTrue(pref("pref_key_user_name").isEmpty());
    }

    /** A second start of a signed-in user goes straight to the home page, without the form. */
    @Test
    public void secondStartGoesStraightIn() {
        loginOnline(STUDENT, STUDENT_PASSWORD, LandingPage.class);

        RoboLauncherActivity again = start();
        waitForStart(LandingPage.class);
        assertTrue(again.isFinishing());
        assertFalse(flag("pref_key_user_logout"));
    }

    /** Offline, the form checks the user against the local student database and opens the home page. */
    @Test
    public void offlineLoginUsesTheLocalStudentDatabase() {
        logoutThroughTheDrawer(loginOnline(STUDENT, STUDENT_PASSWORD, LandingPage.class));
        setNetwork(false);

        typeAndLogin(loginScreen(), STUDENT, STUDENT_PASSWORD);
        waitForStart(LandingPage.class);
        assertEquals("U1001", AppUtils.getUserCode(application));
        assertFalse(flag("pref_key_user_logout"));
    }

    /**
     * Offline, a user the local database doesn't hold is refused (the local lookup goes by login id, as in both
     * generations of the code); after more saved-video plays than allowed, offline login is blocked.
     */
    @Test
    public void offlineLoginRefusesAnUnknownUserAndTooManySavedVideoPlays() {
        logoutThroughTheDrawer(loginOnline(STUDENT, STUDENT_PASSWORD, LandingPage.class));
        setNetwork(false);
        RoboLauncherActivity login = loginScreen();

        typeAndLogin(login, "nobody@example.com", STUDENT_PASSWORD);
        waitFor("the refusal", () -> login.getString(R.string.al_no_internet_msg).equals(lastToast() == null ? null : lastToast().trim()));
        assertTrue(flag("pref_key_user_logout"));

        int allowed = login.getResources().getInteger(R.integer.saved_video_view_played_count_without_login);
        PreferenceManager.getDefaultSharedPreferences(application).edit().putInt("pref_config_saved_video_count", allowed + 1).commit();
        typeAndLogin(login, STUDENT, STUDENT_PASSWORD);
        assertTrue(AppUtils.alertDialog.isShowing());
        assertEquals(login.getString(R.string.al_no_internet_title), shadowOf((android.app.AlertDialog) AppUtils.alertDialog).getTitle().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(application).getNextStartedActivity());
        assertTrue(flag("pref_key_user_logout"));
    }

    /** A student who has bought no product is sent to the category list; picking one opens its courses, back logs out. */
    @Test
    public void userWithoutProductChoosesACategory() {
        Intent categories = loginOnline(NEW_STUDENT, NEW_STUDENT_PASSWORD, CategoryListActivity.class);
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, categories).setup().get();
        androidx.recyclerview.widget.RecyclerView recycler = list.findViewById(R.id.recyclerView);
        waitFor("the categories", () -> recycler.getAdapter().getItemCount() > 0 && recycler.getChildCount() > 0);

        assertEquals("School", ((TextView) recycler.getChildAt(0).findViewById(R.id.txtCategory)).getText().toString());
        stubs.server.AppSession.touch(recycler.getChildAt(0).findViewById(R.id.container));
        waitForStart(com.quanenia.robomateplus.learning.RoboCourseActivity.class);
        assertEquals("1", pref("pref_key_user_course_category_code"));

        list.onBackPressed();
        waitForStart(LaunchActivity.class);
        assertTrue(flag("pref_key_user_logout"));
    }

    /** The home page's drawer logs out after its prompt and restarts the login screen. */
    @Test
    public void drawerLogoutReturnsToTheLoginScreen() {
        Intent relaunch = logoutThroughTheDrawer(loginOnline(STUDENT, STUDENT_PASSWORD, LandingPage.class));

        assertTrue(relaunch.getBooleanExtra("isLogOut", false));
        assertTrue(flag("pref_key_user_logout"));
    }

    /** The terms page is shown on the first start; continue waits for it to load, then registers the device. */
    @Test
    public void firstStartShowsTheTermsBeforeRegisteringTheDevice() {
        RoboLauncherActivity login = start();
        waitFor("the terms", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog terms = ShadowDialog.getLatestDialog();
        WebView page = terms.findViewById(R.id.mainwebview);
        Button next = terms.findViewById(R.id.btn_continue);

        assertEquals(login.getString(R.string.url_terms_condition_robomateplus), shadowOf(page).getLastLoadedUrl());
        assertFalse(next.isEnabled());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(next.isEnabled());
        next.performClick();
        waitFor("the device registration", () -> devicePref().length() > 0);
        assertFalse(terms.isShowing());
    }

    /**
     * Google's button starts its sign-in screen, and a sign-in given up there is told as a failed login; Facebook's
     * starts its login (its SDK is a stand-in whose login always comes back cancelled), which signs nobody in.
     */
    @Test
    public void googleAndFacebookButtonsStartTheirSignIns() {
        RoboLauncherActivity login = loginScreen();
        // the user taps the button that Google's SignInButton holds
        ((android.view.ViewGroup) login.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        StartedForResult google = new StartedForResult(login);
        assertEquals(2001, google.requestCode);
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Not able to login.", lastToast().trim());

        login.findViewById(R.id.facebook_login_button).performClick();
        StartedForResult facebook = new StartedForResult(login);
        assertEquals("com.facebook.login.LoginActivity", facebook.intent.getAction());
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        assertTrue(pref("pref_key_user_token").isEmpty());
    }

    /** The login screen's QR button opens the scanner, which reads a code from the camera's preview frames. */
    @Test
    public void qrButtonScansACodeWithTheCamera() throws Exception {
        RoboLauncherActivity login = loginScreen();
        View fab = login.findViewById(R.id.fab_qr_scanner);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        StartedForResult scan = new StartedForResult(login);
        assertEquals(login.getQrScannerRequestCode(), scan.requestCode);
        assertTrue(scan.intent.getBooleanExtra("AutoFocus", false));

        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<BarcodeCaptureActivity> scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan.intent).setup();
        android.view.SurfaceView preview = (android.view.SurfaceView) ((android.view.ViewGroup) scanner.get().findViewById(android.R.id.content)).getChildAt(0);
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        java.lang.reflect.Field field = BarcodeCaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("U1001:P100", size.width, size.height));

        assertTrue(scanner.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());
        assertEquals("U1001:P100", shadowOf(scanner.get()).getResultIntent().getStringExtra(BarcodeCaptureActivity.BarcodeObject));
    }

    /**
     * The scanner's only reader of its result, the test-series dashboard's scan button: the code read from the camera
     * comes back under the key the dashboard reads, which asks the server for the scanned assignment and opens its tests.
     */
    @Test
    public void scannedTestSeriesCodeOpensItsTestsFromTheDashboard() throws Exception {
        loginOnline(STUDENT, STUDENT_PASSWORD, LandingPage.class);
        com.quanenia.roboassessment.dynamicTest.DashboardActivity dashboard = Robolectric.buildActivity(
                com.quanenia.roboassessment.dynamicTest.DashboardActivity.class, new Intent(application,
                        com.quanenia.roboassessment.dynamicTest.DashboardActivity.class).putExtra("isFirstTimeLaunch", false)).setup().get();
        dashboard.findViewById(R.id.scan_button).performClick();
        StartedForResult scan = new StartedForResult(dashboard);
        assertEquals(BarcodeCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        BarcodeCaptureActivity scanner = scannerReading(scan.intent, "{\"data\":{\"onlineassignid\":\"101\"}}");
        shadowOf(dashboard).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        Intent tests = waitForStart(com.quanenia.roboassessment.dynamicTest.DynamicTestListActivity.class);
        assertEquals("101", tests.getStringExtra("onlineStudentAssignmentID"));
        assertEquals("P100", tests.getStringExtra("productCode"));
        assertEquals("Class 10 Science", tests.getStringExtra("testSeriesName"));
    }

    /** Starts the scanner for the request and shows its camera a QR code of the text; returns the finished scanner. */
    private static BarcodeCaptureActivity scannerReading(Intent request, String text) throws Exception {
        ActivityController<BarcodeCaptureActivity> scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, request).setup();
        android.view.SurfaceView preview = (android.view.SurfaceView) ((android.view.ViewGroup) scanner.get().findViewById(android.R.id.content)).getChildAt(0);
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        java.lang.reflect.Field field = BarcodeCaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        assertTrue(scanner.get().isFinishing());
        return scanner.get();
    }

    /** A camera frame (luminance plane of NV21) that shows a QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) nv21[y * width + x] = 0;
            }
        }
        return nv21;
    }

    /** The next activity a screen started for a result (the plain starts before it are passed over). */
    private static final class StartedForResult {
        final Intent intent;
        final int requestCode;

        StartedForResult(Activity activity) {
            org.robolectric.shadows.ShadowActivity.IntentForResult started;
            do {
                started = shadowOf(activity).getNextStartedActivityForResult();
                assertNotNull(started);
            } while (started.requestCode < 0);
            intent = started.intent;
            requestCode = started.requestCode;
        }
    }

    /** Forgot password: the entered user's reset mail is sent and the screen says so. */
    @Test
    public void forgotPasswordSendsTheResetMail() {
        ForgotPasswordActivity forgot = forgotPasswordScreen();
        ((EditText) forgot.findViewById(R.id.user_name_password)).setText(STUDENT);
        forgot.findViewById(R.id.btnresetPassword).performClick();

        waitFor("the reply", () -> forgot.getString(R.string.forgot_password_toast).equals(lastToast() == null ? null : lastToast().trim()));
        assertEquals("U1001", server.state().uploads("passwordmail").get(0).get("UserCode").getAsString());
    }

    /** An empty field is refused on the form; an unknown user gets the server's refusal and no mail goes out. */
    @Test
    public void forgotPasswordRefusesAnEmptyFieldAndAnUnknownUser() {
        ForgotPasswordActivity forgot = forgotPasswordScreen();
        forgot.findViewById(R.id.btnresetPassword).performClick();
        assertEquals(forgot.getString(R.string.forgot_password_mandatory_fields), lastToast().trim());

        ((EditText) forgot.findViewById(R.id.user_name_password)).setText("nobody@example.com");
        forgot.findViewById(R.id.btnresetPassword).performClick();
        waitFor("the refusal", () -> lastToast().contains("No user with this email or mobile number"));
        assertTrue(server.state().uploads("passwordmail").isEmpty());
    }

    private ForgotPasswordActivity forgotPasswordScreen() {
        loginScreen().findViewById(R.id.forgetPassword).performClick();
        return Robolectric.buildActivity(ForgotPasswordActivity.class, waitForStart(ForgotPasswordActivity.class)).setup().get();
    }

    /** Registration: the form, the OTP sent to the mobile and verified, the new user signed in and sent to the categories. */
    @Test
    public void registrationWithOtpSignsTheNewUserIn() {
        RegisterActivity register = registerScreen("Ravi Kumar", "ravi@example.com", "pass789", "9800000077");
        submitWithTheOtp(register, "9800000077");

        waitForStart(CategoryListActivity.class);
        assertEquals("ravi@example.com", pref("pref_key_user_name"));
        assertFalse(AppUtils.getUserCode(application).isEmpty());
        // a code of its own, none of the seeded users'
        assertFalse(java.util.Arrays.asList("U1001", "U1002", "U1003", "U1004").contains(AppUtils.getUserCode(application)));
        assertFalse(pref("pref_key_user_token").isEmpty());
    }

    /** With a promo code the form only registers the user: it closes without signing in. */
    @Test
    public void registrationWithAPromoCodeClosesWithoutSigningIn() {
        RegisterActivity register = registerScreen("Ravi Kumar", "ravi@example.com", "pass789", "9800000077");
        register.findViewById(R.id.txt_tap_to_promocode).performClick();
        ((EditText) register.findViewById(R.id.edtPromoCode)).setText("WELCOME10");
        submitWithTheOtp(register, "9800000077");

        waitFor("the form to close", register::isFinishing);
        assertEquals("ravi@example.com", pref("pref_key_user_name"));
        assertTrue(pref("pref_uservo_usercode").isEmpty());
        for (Intent next; (next = shadowOf(application).getNextStartedActivity()) != null; ) {
            assertFalse(CategoryListActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
    }

    /** An e-mail the server already knows is refused with the server's message; the form stays. */
    @Test
    public void registrationOfAKnownEmailIsRefused() {
        RegisterActivity register = registerScreen("Asha Rao", STUDENT, "pass789", "9800000077");
        submitWithTheOtp(register, "9800000077");

        waitFor("the refusal", () -> lastToast() != null && lastToast().contains("User already exists"));
        assertFalse(register.isFinishing());
        assertTrue(pref("pref_key_user_name").isEmpty());
    }

    /** Submits the form and types the OTP the server sent to the mobile into the dialog that asks for it. */
    private void submitWithTheOtp(RegisterActivity register, String mobile) {
        register.findViewById(R.id.btnsubmit).performClick();
        Dialog otpDialog = waitForOtpDialog();
        ((EditText) otpDialog.findViewById(R.id.edt_otp)).setText(otpSentTo(mobile));
        otpDialog.findViewById(R.id.verify_otp_btn).performClick();
    }

    /** An empty name is refused on the form; a wrong OTP gets the server's refusal and nobody is registered. */
    @Test
    public void registrationRefusesAnEmptyNameAndAWrongOtp() {
        RegisterActivity register = registerScreen("", "ravi@example.com", "pass789", "9800000077");
        register.findViewById(R.id.btnsubmit).performClick();
        assertEquals(register.getString(R.string.alert_full_name_blank_fields), lastToast().trim());

        ((EditText) register.findViewById(R.id.edtFullName)).setText("Ravi Kumar");
        register.findViewById(R.id.btnsubmit).performClick();
        Dialog otpDialog = waitForOtpDialog();
        // the OTP sent to another number, on another device
        stubs.server.AppSession.Outcome other = stubs.server.AppSession.await(new stubs.server.AppSession.Outcome() {{
            com.quanenia.mtservicelib.adapter.ServiceAdapterFactory.getInstance().getServiceAdapter(application)
                    .getOTPDetails("9800000088", "DEV9999", com.quanenia.lorritra.MTConstants.SERVICETYPES.USER_GENERATE_OTP, this);
        }});
        assertFalse(other.failed);
        assertFalse(otpSentTo("9800000088").equals(otpSentTo("9800000077")));
        ((EditText) otpDialog.findViewById(R.id.edt_otp)).setText(otpSentTo("9800000088"));
        otpDialog.findViewById(R.id.verify_otp_btn).performClick();

        waitFor("the refusal", () -> lastToast() != null && lastToast().contains("Invalid OTP"));
        assertTrue(otpDialog.isShowing());
        assertTrue(pref("pref_key_user_name").isEmpty());
    }

    /**
     * The e-book app's register screen (the one that listens for SMS) takes the OTP from an SMS of the app's sender:
     * an SMS from another sender leaves the field empty; the app's fills in its last four characters and verifies the mobile.
     */
    @Test
    public void otpSmsVerifiesTheMobileOnTheEBookRegisterScreen() {
        stubs.server.AppSession.touch(Robolectric.buildActivity(com.quanenia.selsarex.ui.LauncherActivity.class).setup().get().findViewById(R.id.btnregister));
        com.quanenia.selsarex.ui.RegisterActivity register = Robolectric.buildActivity(com.quanenia.selsarex.ui.RegisterActivity.class,
                waitForStart(com.quanenia.selsarex.ui.RegisterActivity.class)).setup().get();
        ((EditText) register.findViewById(R.id.edtMobileNo)).setText("9800000077");
        register.findViewById(R.id.verify_mobile_no_btn).performClick();
        Dialog otpDialog = waitForOtpDialog();
        EditText field = otpDialog.findViewById(R.id.edt_otp);

        application.sendBroadcast(sms("VK-BANKSMS", "Your OTP is 1234"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", field.getText().toString());
        application.sendBroadcast(sms("VK-ROBOMT", "Your OTP is " + otpSentTo("9800000077")));
        waitFor("the mobile verified", () -> !otpDialog.isShowing());
        assertEquals(otpSentTo("9800000077"), field.getText().toString());
        assertEquals(register.getString(R.string.al_mobile_no_verified), lastToast().trim());
    }

    /** The broadcast Android sends for an SMS: one SMS-DELIVER PDU from an alphanumeric sender, GSM 7-bit text. */
    private static Intent sms(String sender, String text) {
        byte[] from = septets(sender), body = septets(text);
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length * 2);
        pdu.write(0xD0); // alphanumeric address
        pdu.write(from, 0, from.length);
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x00, 0x00, 0x00, 0x00}, 0, 7);
        pdu.write(text.length());
        pdu.write(body, 0, body.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    private static byte[] septets(String s) {
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0, bit = 0; i < s.length(); i++) {
            for (int b = 0; b < 7; b++, bit++) {
                if (((s.charAt(i) >> b) & 1) != 0) out[bit / 8] |= (byte) (1 << (bit % 8));
            }
        }
        return out;
    }

    /** The other way in (nothing in the program starts it): the splash opens the mobile screen, which opens the form or the login. */
    @Test
    public void splashLeadsToTheRegistrationForm() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        MobileRegisterActivity mobile = Robolectric.buildActivity(MobileRegisterActivity.class, waitForStart(MobileRegisterActivity.class)).setup().get();

        mobile.findViewById(R.id.btnmobileNext).performClick();
        waitForStart(RegisterActivity.class);
        mobile.findViewById(R.id.txtLogin).performClick();
        waitForStart(RoboLauncherActivity.class);
    }

    private RegisterActivity registerScreen(String name, String email, String password, String mobile) {
        loginScreen().findViewById(R.id.btnregister).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, waitForStart(RegisterActivity.class)).setup().get();
        ((EditText) register.findViewById(R.id.edtFullName)).setText(name);
        ((EditText) register.findViewById(R.id.edtEmailId)).setText(email);
        ((EditText) register.findViewById(R.id.edtPassword)).setText(password);
        ((EditText) register.findViewById(R.id.edtMobileNo)).setText(mobile);
        return register;
    }

    private static Dialog waitForOtpDialog() {
        waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edt_otp) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The OTP the server sent to the number (by SMS, in life). */
    private String otpSentTo(String mobile) {
        String otp = stubs.server.SentMessages.otpSentTo(server, mobile);
        assertNotNull("no OTP sent to " + mobile, otp);
        return otp;
    }

    // ---- deep links: a signed-in user opens the app through a link carrying {"data":{"Feature":..}} ----

    private RoboLauncherActivity openLink(String json) {
        loginOnline(STUDENT, STUDENT_PASSWORD, LandingPage.class);
        Uri link = new Uri.Builder().scheme("http").authority("localhost").path("open").appendQueryParameter("data", json).build();
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        return Robolectric.buildActivity(RoboLauncherActivity.class, waitForStart(RoboLauncherActivity.class)).setup().get();
    }

    /** Feature 1 plays the linked video online; the launcher of a signed-in user then closes. */
    @Test
    public void deepLinkFeature1PlaysTheVideoOnline() {
        RoboLauncherActivity launcher = openLink("{\"data\":{\"Feature\":1,\"URL\":\"http://localhost/v/intro.mp4\"}}");

        Intent player = waitForStart(MTVideoPlayer.class);
        assertEquals("http://localhost/v/intro.mp4", player.getStringExtra("videopath"));
        assertTrue(player.getBooleanExtra("isOnline", false));
        assertTrue(launcher.isFinishing());
    }

    /** Feature 4 signs in again, fetches the store boards and opens the online store page with the new token. */
    @Test
    public void deepLinkFeature4OpensTheOnlineStore() {
        openLink("{\"data\":{\"Feature\":4,\"CourseCode\":\"CRS10\",\"ProductCode\":\"P100\"}}");

        Intent store = waitForStart(lorritra.WebViewActivity.class);
        assertEquals(String.format(application.getString(R.string.dynamic_test_url), pref("pref_key_user_token"), "CRS10", "P100"),
                store.getStringExtra("url"));
        assertFalse(pref("pref_key_user_token").isEmpty());
        assertTrue(store.getBooleanExtra("showHome", false));
        assertTrue(pref("pref_key_store_borads").contains("CRS10"));
        // the page opens on its address
        lorritra.WebViewActivity page = Robolectric.buildActivity(lorritra.WebViewActivity.class, store).setup().get();
        assertEquals(store.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The store page's bridge answers the store's own pages only: a page of another site opened inside it cannot close it. */
    @Test
    public void deepLinkFeature4StoreBridgeAnswersOnlyItsOwnPages() {
        openLink("{\"data\":{\"Feature\":4,\"CourseCode\":\"CRS10\",\"ProductCode\":\"P100\"}}");
        Intent store = waitForStart(lorritra.WebViewActivity.class);
        lorritra.WebViewActivity page = Robolectric.buildActivity(lorritra.WebViewActivity.class, store).setup().get();
        WebView view = page.findViewById(R.id.webView);
        lorritra.WebViewActivity.AnalyticsBridge bridge = (lorritra.WebViewActivity.AnalyticsBridge) shadowOf(view).getJavascriptInterface("Android");

        shadowOf(view).getWebViewClient().onPageStarted(view, "https://elsewhere.example/", null);
        bridge.onBackClick();
        assertFalse(page.isFinishing());
        shadowOf(view).getWebViewClient().onPageStarted(view, store.getStringExtra("url"), null);
        bridge.onBackClick();
        assertTrue(page.isFinishing());
    }

    /** Feature 5 only keeps the store boards for the native store; no page opens. */
    @Test
    public void deepLinkFeature5KeepsTheStoreBoards() {
        openLink("{\"data\":{\"Feature\":5,\"CourseCode\":\"CRS10\",\"ProductCode\":\"P100\"}}");

        waitFor("the store boards", () -> pref("pref_key_store_borads").contains("CRS10"));
        assertEquals(null, shadowOf(application).getNextStartedActivity());
    }

    /** Feature 6 asks the server where the linked content lies and plays it from there. */
    @Test
    public void deepLinkFeature6PlaysTheContentFromItsUrl() {
        openLink("{\"data\":{\"Feature\":6,\"URL\":\"videos/PC1.mp4\"}}");

        Intent player = waitForStart(MTVideoPlayer.class);
        assertEquals(server.root() + "files/content/PC1", player.getStringExtra("videopath"));
    }

    /** Feature 7 shows the link's message in the notification dialog. */
    @Test
    public void deepLinkFeature7ShowsTheMessage() {
        openLink("{\"data\":{\"Feature\":7},\"MessageList\":{\"Message\":[{\"Text\":\"Exam on Monday\",\"Image\":\"NA\",\"Link\":\"NA\"}]}}");

        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message instanceof app.slideshow.NotificationDialog);
        assertTrue(message.isShowing());
        assertEquals("Exam on Monday", ((TextView) message.findViewById(R.id.title)).getText().toString());
    }

    /** A message with an empty link: OK closes the dialog and opens nothing. */
    @Test
    public void deepLinkFeature7MessageWithAnEmptyLinkClosesOnOk() {
        openLink("{\"data\":{\"Feature\":7},\"MessageList\":{\"Message\":[{\"Text\":\"Exam on Monday\",\"Image\":\"NA\",\"Link\":\"\"}]}}");

        Dialog message = ShadowDialog.getLatestDialog();
        while (shadowOf(application).getNextStartedActivity() != null) ;
        message.findViewById(R.id.bottom_button_ok).performClick();
        assertFalse(message.isShowing());
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}

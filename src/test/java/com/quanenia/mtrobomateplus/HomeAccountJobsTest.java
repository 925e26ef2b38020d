/*
 * Runs the app's screens end to end under Robolectric against the test Server from AppSession,
 * which keeps each received upload in a list by name. setUp resets shared state and the static
 * prompt, starts a fresh server with a purchase of P100 for the student, and grants the start
 * permissions. Each test then logs in online through homePage or loginOnline, builds every screen
 * the app started from its own intent with waitForStart, and drives it with clicks, touches and
 * waitFor polls. Results are read from preferences, toasts, started activities and services,
 * notifications and the server's upload lists; tearDown stops the server.
 */
package com.quanenia.mtrobomateplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.robomateplus.AdminSettingActivity;
import com.quanenia.robomateplus.CategoryListActivity;
import com.quanenia.robomateplus.RoboLauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.Server;

/**
 * Home page jobs, from the program's start (the manifest's launcher, online login against the server
 * replacement) on: the home page, its drawer, profile, admin settings, synchronisation, web views,
 * messages, push, slideshows and the crash report. The start helpers are those of StartAccountJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAccountJobsTest {
    /**
     * setUp gives the student account a purchase of product P100 and the teacher account none,
     * which is why the teacher's login lands on the category list.
     */
    private static final String STUDENT = "student@example.com";
    private static final String STUDENT_PASSWORD = "secret123";
    private static final String TEACHER = "teacher@example.com";
    private static final String TEACHER_PASSWORD = "teach456";

    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private Server server;
    private Application application;

    @Before
    public void setUp() throws Exception {
        forgetSingletons(SINGLETONS);
        // the yes/no prompt an earlier test left open on its (gone) window
        java.lang.reflect.Field prompt = app.util.AppUtils.class.getDeclaredField("alertDialog");
        prompt.setAccessible(true);
        // The field is static, so it is set with a null owner.
        prompt.set(null, null);
        server = serve();
        // Registers product P100 for the student on this server before any login.
        buy(server, STUDENT, STUDENT_PASSWORD, "P100", "1");
        application = RuntimeEnvironment.getApplication();
        grantStartPermissions();
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next test can start its own.
        server.stop();
    }

    // ---- driving the program (the start helpers are AppSession's) ----

    /** Logs the student in from the program's start and shows the home page the launcher opens. */
    private LandingPage homePage() {
        // loginOnline goes through the launcher and returns the intent the app started for
        // LandingPage; building the home page from that intent gives it the app's own extras.
        Intent home = loginOnline(STUDENT, STUDENT_PASSWORD, LandingPage.class);
        LandingPage landing = Robolectric.buildActivity(LandingPage.class, home).setup().get();
        // The logout button exists only once the home layout has been inflated.
        waitFor("the home page", () -> landing.findViewById(R.id.btn_log_out) != null);
        return landing;
    }

    /** Taps the drawer row with the given title. */
    private static void drawerItem(LandingPage landing, int title) {
        ListView list = landing.findViewById(R.id.drawerlistview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by their title string. The click goes through the list with the
            // row's own view, so the drawer's item listener runs as it would for a tap.
            if (landing.getString(title).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // No row carries that title.
        throw new AssertionError("no drawer row " + landing.getString(title));
    }

    private <T extends Activity> T open(Class<T> cls) {
        // The screen is built from the very intent the app started, so it sees the extras the app
        // put there.
        return Robolectric.buildActivity(cls, waitForStart(cls)).setup().get();
    }

    // ---- jobs ----

    /** Home page: the product's course name and its subjects read from the downloaded course database; the drawer's referrals. */
    @Test
    public void homePageShowsTheCourseAndItsSubjects() {
        LandingPage landing = homePage();
        RecyclerView subjects = landing.findViewById(R.id.subject_list);
        // Subjects load asynchronously, so the adapter is checked only once it has rows.
        waitFor("the subjects", () -> subjects.getAdapter() != null && subjects.getAdapter().getItemCount() > 0);

        // The course name and the two subjects come from the course database downloaded for the
        // purchased product.
        assertEquals("Class 10 Science", ((TextView) landing.findViewById(R.id.tvCourseName)).getText().toString());
        assertEquals(2, subjects.getAdapter().getItemCount());
        // The course-missing notice is hidden once subjects exist.
        assertEquals(View.GONE, landing.findViewById(R.id.tv_couse_not_available).getVisibility());
        // The user's full name, taken from the login response.
        assertEquals("Asha Rao", ((TextView) landing.findViewById(R.id.tvusername)).getText().toString());
        // no lecture today: the banner slides stand in for the schedule cards
        assertEquals(View.VISIBLE, landing.findViewById(R.id.noDataContainer).getVisibility());
        androidx.viewpager.widget.ViewPager banners = landing.findViewById(R.id.viewpager_banner);
        // Two banner slides; the first slide's picture loads asynchronously, so the test waits for
        // its drawable.
        assertEquals(2, banners.getAdapter().getCount());
        waitFor("the banner picture", () -> banners.getChildCount() > 0
                && ((android.widget.ImageView) banners.getChildAt(0).findViewById(R.id.bannerimagelayout)).getDrawable() != null);

        // the drawer's referrals: the student's code, nobody referred yet, the store's promo codes
        waitFor("the referral code and promo codes", () -> pref("pref_key_referal_code").equals("REFU1001") && landing.mArrayList.size() == 2);
        drawerItem(landing, R.string.title_section_referals);
        android.app.Dialog referrals = ShadowDialog.getLatestDialog();
        // The latest dialog is the referral one; its title counts zero referrals.
        assertEquals("REFU1001", ((TextView) referrals.findViewById(R.id.tvReferalCode)).getText().toString());
        assertEquals("My Referrals (0)", ((TextView) referrals.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(2, ((RecyclerView) referrals.findViewById(R.id.referal_promocode_list)).getAdapter().getItemCount());
    }

    /**
     * Subscription banner of a free course: a user without a product takes a course's free trial from the category
     * list; the course's home page (a premium plan) reads the user's free courses from the server and shows the days
     * the trial has left.
     */
    @Test
    public void freeCourseTrialShowsItsDaysLeftOnTheHomePage() {
        // With no purchase, the teacher's login lands on the category list instead of the home
        // page.
        CategoryListActivity categories = Robolectric.buildActivity(CategoryListActivity.class,
                loginOnline(TEACHER, TEACHER_PASSWORD, CategoryListActivity.class)).setup().get();
        RecyclerView categoryList = categories.findViewById(R.id.recyclerView);
        waitFor("the categories", () -> categoryList.getAdapter().getItemCount() > 0 && categoryList.getChildCount() > 0);
        // Tapping the first category's container starts the course list screen.
        categoryList.getChildAt(0).findViewById(R.id.container).performClick();
        com.quanenia.robomateplus.learning.RoboCourseActivity courses = open(com.quanenia.robomateplus.learning.RoboCourseActivity.class);
        View root = courses.getWindow().getDecorView();
        View[] course = new View[1];
        waitFor("the course list", () -> {
            // A RecyclerView creates its rows only during layout, and Robolectric does not lay out
            // on its own, so each poll measures and lays out the window at 1080 by 1920 before
            // searching for the course's text.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            course[0] = withText(root, "Class 10");
            return course[0] != null;
        });
        // The matched text view has no click listener of its own, so the tap goes to the nearest
        // ancestor that has one.
        View tapped = course[0];
        while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
        tapped.performClick();
        // Taking the trial starts the home page, which is built here from the app's own intent.
        LandingPage landing = Robolectric.buildActivity(LandingPage.class, waitForStart(LandingPage.class)).setup().get();

        // The trial ends seven days after the date the server received the request, taken as the
        // first ten characters (yyyy-MM-dd) of its timestamp: a request received on day D ends on
        // D+7.
        String end = java.time.LocalDate.parse(server.state().uploads("freemium").get(0).get("_received").getAsString().substring(0, 10)).plusDays(7).toString();
        // The home page stores the end date in preferences after reading the user's free courses
        // from the server.
        waitFor("the free course's end", () -> end.equals(PreferenceManager.getDefaultSharedPreferences(application).getString("productenddate", "")));
        // Days left are computed from today with the same AppUtils.daysBetween, so the expected
        // message holds whatever day the test runs.
        long left = app.util.AppUtils.daysBetween(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new java.util.Date()), end, "yyyy-MM-dd");
        assertEquals(landing.getString(R.string.free_subscription_remaining_message, "" + left),
                ((TextView) landing.findViewById(R.id.tv_subscription_days)).getText().toString());
        // The subscribe button stays visible during the trial.
        assertEquals(View.VISIBLE, landing.findViewById(R.id.btn_subscribe).getVisibility());
    }

    private static View withText(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the string exactly,
        // or null if none does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Drawer: "No" on the logout prompt keeps the session; the sync row opens the synchronise screen. */
    @Test
    public void drawerLogoutNoKeepsTheSessionAndSyncRowOpensSynchronise() {
        LandingPage landing = homePage();
        landing.findViewById(R.id.btn_log_out).performClick();
        // The latest dialog is the logout prompt; its negative button answers No.
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // After No, the logout flag stays false and the home page keeps running.
        assertFalse(flag("pref_key_user_logout"));
        assertFalse(landing.isFinishing());

        drawerItem(landing, R.string.title_section_sync);
        // The sync row starts the synchronise screen.
        assertNotNull(waitForStart(SynchronizeActivity.class));
    }

    /** Synchronise: the lecture schedule is downloaded and its date kept for the next incremental sync. */
    @Test
    public void synchroniseDownloadsTheLectureSchedule() {
        // The home page's txtNotification view opens the synchronise screen.
        homePage().findViewById(R.id.txtNotification).performClick();
        SynchronizeActivity sync = open(SynchronizeActivity.class);
        // texts gathers the row's visible strings, which must include the ratings download label.
        assertTrue(texts(sync.findViewById(R.id.getContentRatingContainer)).contains(sync.getString(R.string.sync_download_ratings)));
        // Touching the lecture row starts the schedule download.
        stubs.server.AppSession.touch(sync.findViewById(R.id.LectureContainer));

        // The schedule is stored under a key made of the user code and product code, and the key
        // fills once the schedule is saved.
        waitFor("the schedule", () -> !pref("U1001_P100_lecture_schedule").isEmpty());
        // Then the success toast is expected.
        waitFor("the toast", () -> ("" + lastToast()).trim().equals("Your data has been successfully updated."));
        // the header's back glyph, touched, closes the screen
        stubs.server.AppSession.touch(sync.findViewById(R.id.backbutton));
        assertTrue(sync.isFinishing());
    }

    /** Synchronise offline: each row only says there is no connection. */
    @Test
    public void synchroniseOfflineSaysThereIsNoConnection() {
        homePage().findViewById(R.id.txtNotification).performClick();
        SynchronizeActivity sync = open(SynchronizeActivity.class);
        // The screen opened while online; the network goes off just before the row is touched.
        setNetwork(false);
        stubs.server.AppSession.touch(sync.findViewById(R.id.LectureContainer));

        assertEquals(sync.getString(R.string.al_no_internet_msg), lastToast().trim());
        // Nothing was downloaded, so the schedule key stays empty.
        assertTrue(pref("U1001_P100_lecture_schedule").isEmpty());
    }

    /** Profile: the drawer's header opens it with the user's details; a changed password is the one the next login needs. */
    @Test
    public void profileChangesThePassword() {
        LandingPage landing = homePage();
        UserInfoActivity profile = openProfile(landing);
        // The user ID is shown with surrounding spaces, hence the trim.
        assertEquals("S1001", ((TextView) profile.findViewById(R.id.txtUserID)).getText().toString().trim());

        // When the new password and its confirmation match, the dialog closes, the change goes to
        // the server, and the profile finishes when the server answers.
        Dialog dialog = changePassword(profile, STUDENT_PASSWORD, "newpass789", "newpass789");
        assertFalse(dialog.isShowing());
        waitFor("the change", profile::isFinishing);
        assertEquals("Password changed", lastToast().trim());

        // After logging out with Yes, a login with the new password must reach the home page with
        // the logout flag cleared.
        landing.findViewById(R.id.btn_log_out).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        typeAndLogin(loginScreen(), STUDENT, "newpass789");
        waitForStart(LandingPage.class);
        assertFalse(flag("pref_key_user_logout"));
    }

    /** Profile errors: a mismatched confirmation stays on the form; a wrong old password shows the server's refusal. */
    @Test
    public void profileRefusesAMismatchAndAWrongOldPassword() {
        UserInfoActivity profile = openProfile(homePage());

        // A confirmation that differs from the new password is refused on the device: the dialog
        // stays open and a mismatch toast appears.
        Dialog dialog = changePassword(profile, STUDENT_PASSWORD, "newpass789", "other");
        assertTrue(dialog.isShowing());
        assertEquals(profile.getString(R.string.alert_password_mismatch_filed), lastToast().trim());
        // Dismissed so the next changePassword call picks up its own new dialog as the latest.
        dialog.dismiss();

        // A wrong old password passes the local check; the server refuses it and the profile
        // finishes with the server's message.
        changePassword(profile, "not-my-password", "newpass789", "newpass789");
        waitFor("the refusal", profile::isFinishing);
        assertEquals("Old password is wrong", lastToast().trim());
    }

    /** A person's way to the profile: a touch on the home page's menu button opens the drawer, a touch on its header the profile. */
    private UserInfoActivity openProfile(LandingPage landing) {
        java.util.ArrayList<View> menu = new java.util.ArrayList<>();
        // The menu button is found by its content description, the navigation_drawer_open string.
        landing.getWindow().getDecorView().findViewsWithText(menu, landing.getString(R.string.navigation_drawer_open),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        stubs.server.AppSession.touch(menu.get(0));
        androidx.drawerlayout.widget.DrawerLayout drawer = landing.findViewById(R.id.drawer_layout);
        // the frames that slide the drawer in (nothing draws the screen in a test)
        waitFor("the drawer", () -> {
            // Each poll advances the drawer's slide by one step until the start drawer reports
            // open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(androidx.core.view.GravityCompat.START);
        });
        // Touching the header's user info view opens the profile screen.
        stubs.server.AppSession.touch(landing.findViewById(R.id.bottomBarSidePanelUserInfo));
        return open(UserInfoActivity.class);
    }

    private static Dialog changePassword(UserInfoActivity profile, String old, String typed, String confirm) {
        // Each call opens a new change-password dialog and fills it in. The dialog is returned so
        // the caller can check whether it stayed open.
        profile.findViewById(R.id.btnChangePassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtOldPassword)).setText(old);
        ((EditText) dialog.findViewById(R.id.edtNewPassword)).setText(typed);
        ((EditText) dialog.findViewById(R.id.edtConfirmPassword)).setText(confirm);
        dialog.findViewById(R.id.btnChange).performClick();
        return dialog;
    }

    /** Content setting in the drawer opens the admin settings without the database tools; the licence service refuses to initialise or extend. */
    @Test
    public void contentSettingOpensAdminSettingsWhoseLicenceIsRefused() throws Exception {
        LandingPage landing = homePage();
        // The content location preference points at a folder under the app's files dir. The
        // licence file is created empty at <location>/P100/<course>/<course>.rp, so for a course X
        // the path is sdcard/P100/X/X.rp.
        java.io.File store = new java.io.File(application.getFilesDir(), "sdcard");
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString("pref_key_sdcard_location", store.getPath()).commit();
        String course = pref("pref_uservo_productvo_coursename");
        java.io.File licence = new java.io.File(store, "P100/" + course + "/" + course + ".rp");
        licence.getParentFile().mkdirs();
        licence.createNewFile();

        drawerItem(landing, R.string.title_section_content_setting);
        Intent admin = waitForStart(AdminSettingActivity.class);
        // The intent tells the admin screen it was opened from the home page.
        assertEquals("LandingPage", admin.getStringExtra("ActivityName"));
        AdminSettingActivity settings = Robolectric.buildActivity(AdminSettingActivity.class, admin).setup().get();

        // Opened this way, the database tools are hidden.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.txtdatabase).getVisibility());
        // Initialise asks the licence service, which is not available, so only the toast appears.
        settings.findViewById(R.id.rltInitialize).performClick();
        assertEquals("The video licence service is not available", lastToast().trim());
        // Cleared so the next check sees a toast raised by the second row, not the one left by the
        // first.
        org.robolectric.shadows.ShadowToast.reset();
        // a tap on the row's title is a tap on its row
        stubs.server.AppSession.layout(settings);
        // at receives the title's position in the window, and the touch lands on its centre: a
        // view at 40,300 sized 200 by 50 is touched at 140,325.
        View row = settings.findViewById(R.id.txtextendlicence);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long down = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, sent through the decor view, make a tap, so the
        // views' own touch handling decides which row gets it.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            settings.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, action,
                    at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0));
        }
        // Runs what the tap posted before the toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("The video licence service is not available", lastToast().trim());
        // Nothing was unlocked for user U1001 and product P100.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(application).getBoolean("U1001_P100_unlock_content", false));
    }

    /** Home page's study-group tile: a fresh token, then the web view on the group page; its script bridge's back closes it. */
    @Test
    public void groupsTileOpensTheWebViewWhoseBridgeClosesIt() {
        LandingPage landing = homePage();
        // The token before the tap, kept to show that a new one is fetched.
        String oldToken = pref("pref_key_user_token");
        stubs.server.AppSession.touch(landing.findViewById(R.id.groups));
        Intent web = waitForStart(WebViewActivity.class);
        String token = pref("pref_key_user_token");
        // The URL is the group_url resource filled with the new token and course code CRS10.
        assertEquals(landing.getString(R.string.group_url, token, "CRS10"), web.getStringExtra("url"));
        assertFalse(token.equals(oldToken));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.mainwebview);
        // The web view must load exactly that URL. The bridge it registers under the name Android
        // is then called the way page script would call it.
        assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        ((WebViewActivity.IUserInterface) shadowOf(view).getJavascriptInterface("Android")).onBackClick();
        assertTrue(page.isFinishing());
    }

    /** A page of another site opened inside the study-group web view cannot close it through the bridge. */
    @Test
    public void groupsWebViewBridgeIgnoresAnotherSitesPage() {
        LandingPage landing = homePage();
        stubs.server.AppSession.touch(landing.findViewById(R.id.groups));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, waitForStart(WebViewActivity.class)).setup().get();
        WebView view = page.findViewById(R.id.mainwebview);
        // The client is told that a page of another host started loading; after that, the bridge's
        // back is expected to do nothing.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://elsewhere.example/", null);
        ((WebViewActivity.IUserInterface) shadowOf(view).getJavascriptInterface("Android")).onBackClick();
        assertFalse(page.isFinishing());
    }

    /** Home page's learning tile: a fresh token, then the web view on the product's online tests. */
    @Test
    public void learningTileOpensTheOnlineTestsWithAFreshToken() {
        LandingPage landing = homePage();
        String oldToken = pref("pref_key_user_token");
        stubs.server.AppSession.touch(landing.findViewById(R.id.learning));
        Intent web = waitForStart(WebViewActivity.class);
        // dynamic_test_url is filled with the token, the course code and the product code.
        assertEquals(landing.getString(R.string.dynamic_test_url, pref("pref_key_user_token"), "CRS10", "P100"), web.getStringExtra("url"));
        assertFalse(pref("pref_key_user_token").equals(oldToken));
    }

    /** Offline, the study-group tile only says there is no connection. */
    @Test
    public void groupsTileOfflineSaysThereIsNoConnection() {
        LandingPage landing = homePage();
        setNetwork(false);
        // Offline, the tap starts no web view and only shows the no-connection toast.
        landing.findViewById(R.id.groups).performClick();
        assertEquals(landing.getString(R.string.al_no_internet_msg), lastToast().trim());
        // No activity was started.
        assertEquals(null, shadowOf(application).getNextStartedActivity());
    }

    /** Privacy policy: the login screen's terms box opens it on the policy page; back stays, close leaves. */
    @Test
    public void termsBoxOpensThePrivacyPolicy() {
        RoboLauncherActivity login = loginScreen();
        // Ticking the terms box opens the privacy policy screen.
        login.findViewById(R.id.chk_terms).performClick();
        com.quanenia.robomateplus.PrivacyPolicyActivity policy = open(com.quanenia.robomateplus.PrivacyPolicyActivity.class);
        // The web view is found through the id in ResourceIds and must have loaded the
        // url_privacy_policy string.
        WebView page = policy.findViewById(app.adapters.ResourceIds.privacyPolicyWebView);
        assertEquals(policy.getString(R.string.url_privacy_policy), shadowOf(page).getLastLoadedUrl());

        // Back is expected to leave the screen open; only the close button finishes it.
        policy.onBackPressed();
        assertFalse(policy.isFinishing());
        policy.findViewById(app.adapters.ResourceIds.closeButton).performClick();
        assertTrue(policy.isFinishing());
    }

    /** Feature slides: the home page's help button shows the network slide; its buttons acknowledge and call support. */
    @Test
    public void helpButtonShowsTheFeatureSlidesThatAcknowledgeAndCall() {
        // ACTION_CALL needs the CALL_PHONE permission, so it is granted before the home page
        // opens.
        shadowOf(application).grantPermissions(Manifest.permission.CALL_PHONE);
        LandingPage landing = homePage();
        landing.findViewById(R.id.fab).performClick();
        Dialog slides = ShadowDialog.getLatestDialog();
        assertTrue(slides instanceof com.quanenia.mtrobomateplus.circularslider.FeatureSlideDialog);
        androidx.viewpager.widget.ViewPager pager = slides.findViewById(R.id.viewpager);
        // The slides open on item 5, and the test waits until the pager shows Support.
        assertEquals(5, pager.getCurrentItem());
        waitFor("the support slide", () -> texts(pager).contains("Support"));

        slides.findViewById(R.id.more_Detail_mobile).performClick();
        // The detail button sends one acknowledgement upload, with feature Network.
        waitFor("the acknowledgement", () -> server.state().uploads("featureack").size() == 1);
        assertEquals("Network", server.state().uploads("featureack").get(0).get("Feature").getAsString());

        slides.findViewById(R.id.call_now_mobile).performClick();
        // The call button starts an ACTION_CALL with a tel: URI, then sends a second
        // acknowledgement.
        Intent call = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1800 5550 100", call.getDataString());
        waitFor("the call acknowledgement", () -> server.state().uploads("featureack").size() == 2);
    }

    /**
     * Crash report: the handler the home page installs (is_exception_handler_enabled) posts the stack trace of a
     * crash on a worker thread with the device and user codes, then ends the process.
     */
    @Test
    public void crashHandlerSendsTheCrashLog() throws Exception {
        homePage();
        // An exception thrown on a plain worker thread goes to the handler the home page
        // installed.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom on a worker thread");
        });
        worker.start();
        // join returns once the thread has died, after the uncaught-exception handler has run on
        // it.
        worker.join();

        // The log may be sent asynchronously, so the server is polled for it.
        waitFor("the crash log", () -> server.state().uploads("crashlog").size() == 1);
        String log = server.state().uploads("crashlog").get(0).toString();
        assertTrue(log, log.contains("boom on a worker thread"));
        // ShadowProcess records the kill of this process instead of ending the test run.
        waitFor("the process ended", () -> org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(log, log.contains("U1001"));
        assertTrue(log, log.contains(pref("pref_key_device_code")));
        // A crash does not log the user out.
        assertFalse(flag("pref_key_user_logout"));
    }

    // ---- push ----

    private static com.google.firebase.messaging.RemoteMessage push(String data) {
        // The payload is wrapped twice: the message's data entry holds a JSON object whose own
        // data field is the given JSON.
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("data", "{\"data\":" + data + "}");
        return new com.google.firebase.messaging.RemoteMessage("sender", map);
    }

    private com.quanenia.gcm.MTFcmListnerService pushService() {
        // A new service instance for each call, created but not bound.
        return Robolectric.buildService(com.quanenia.gcm.MTFcmListnerService.class).create().get();
    }

    /** Push, data refresh: a schedule push for the signed-in product fetches the schedule, notifies and acknowledges. */
    @Test
    public void schedulePushRefreshesNotifiesAndAcknowledges() {
        homePage();
        // The push names the signed-in user U1001 and product P100.
        pushService().onMessageReceived(push("{\"Type\":\"App\",\"Feature\":8,\"UserCode\":\"U1001\",\"ProductCode\":\"P100\",\"CourseCode\":\"CRS10\",\"NotificationId\":\"N77\"}"));

        waitFor("the acknowledgement", () -> server.state().uploads("notificationack").size() == 1);
        assertEquals("N77", server.state().uploads("notificationack").get(0).get("NotificationId").getAsString());
        android.app.NotificationManager nm = (android.app.NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, carrying the schedule text.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("Lecture Scheduled Updated.", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
    }

    /** Push, remote logout: the signed-in user is logged out and the launcher restarts; another user's push only notifies. */
    @Test
    public void logoutPushLogsTheUserOut() {
        homePage();
        // Started activities are cleared so that the relaunch checked later is the one the logout
        // starts.
        shadowOf(application).clearNextStartedActivities();
        // A logout push for another user is acknowledged but leaves this session signed in.
        pushService().onMessageReceived(push("{\"Type\":\"App\",\"Feature\":16,\"UserCode\":\"U9999\",\"ProductCode\":\"P100\",\"NotificationId\":\"N8\"}"));
        waitFor("the other user's acknowledgement", () -> server.state().uploads("notificationack").size() == 1);
        assertFalse(flag("pref_key_user_logout"));

        // Product P999 differs from the signed-in product, yet the logout is expected because the
        // user code matches.
        pushService().onMessageReceived(push("{\"Type\":\"App\",\"Feature\":16,\"UserCode\":\"U1001\",\"ProductCode\":\"P999\",\"NotificationId\":\"N9\"}"));
        assertTrue(flag("pref_key_user_logout"));
        Intent relaunch = waitForStart(LaunchActivity.class);
        // The relaunch intent carries isLogOut true.
        assertTrue(relaunch.getBooleanExtra("isLogOut", false));
    }

    /** Push, banner: a message with text is shown as a notification that opens the app's link; an install-tracking push is dropped. */
    @Test
    public void bannerPushIsNotifiedAndTrackingPushDropped() {
        homePage();
        java.util.Map<String, String> tracking = new java.util.HashMap<>();
        // A message carrying this key is expected to be dropped before any notification is made.
        tracking.put("af-uinstall-tracking", "1");
        tracking.put("data", "{\"data\":{\"Type\":\"banner\",\"Message\":\"dropped\"}}");
        pushService().onMessageReceived(new com.google.firebase.messaging.RemoteMessage("sender", tracking));
        pushService().onMessageReceived(push("{\"Type\":\"banner\",\"Title\":\"New course\",\"Message\":\"Class 12 is open\"}"));

        android.app.NotificationManager nm = (android.app.NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the second push makes a notification, with its title and message.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        android.app.Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New course", shadowOf(shown).getContentTitle().toString());
        assertEquals("Class 12 is open", shadowOf(shown).getContentText().toString());
    }

    // ---- messages (the newer layer's inbox; nothing in the build starts it: its drawer row is the newer drawer's, which no screen hosts) ----

    /** Messages: a month's tab lists the user's messages of that month from the server; a tap opens the message. */
    @Test
    public void inboxListsAMonthsMessagesAndOpensOne() {
        homePage();
        com.quanenia.messages.MessageListActivity inbox = Robolectric.buildActivity(com.quanenia.messages.MessageListActivity.class).setup().get();
        com.google.android.material.tabs.TabLayout tabs = inbox.findViewById(app.resources.ViewIds.tabLayout);
        // Waits until the current month's download date is stored. Calendar.MONTH counts from 0,
        // so in the third month it gives 2 and the key carries 3.
        waitFor("the current month", () -> !app.util.PreferenceHelper.getString2(String.format("%1$s_%2$s_U1001_pref_message_last_downloaddate",
                java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1), "", application).isEmpty());
        tabs.getTabAt(1).select();
        androidx.viewpager.widget.ViewPager pager = inbox.findViewById(app.resources.ViewIds.viewPager);
        // Tab 1's fragment, taken from the pager adapter by its position.
        app.message.MessageListFragment february = (app.message.MessageListFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        waitFor("February's messages", () -> february.getView() != null
                && ((RecyclerView) february.getView().findViewById(R.id.messageMonthList)).getAdapter().getItemCount() > 0);

        RecyclerView list = february.getView().findViewById(R.id.messageMonthList);
        // One message is expected, and its row must show Timetable.
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor("the row", () -> list.getChildCount() > 0);
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).contains("Timetable"));

        // Tapping the row shows the message's text in the inbox screen.
        list.getChildAt(0).findViewById(R.id.messageContainer).performClick();
        waitFor("the message", () -> inbox.findViewById(R.id.contentText) != null);
        assertEquals("The physics lectures move to 9 am from next week.",
                ((TextView) inbox.findViewById(R.id.contentText)).getText().toString());
    }

    /**
     * Avatar upload on the newer profile screen (nothing in the build starts it: the newer drawer that opens it has no
     * host): a gallery picture is compressed, cropped, kept and uploaded by the sync service.
     */
    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        homePage();
        Intent pick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        // Registers a gallery activity for the pick intent, so the intent resolves when the
        // profile screen asks the package manager.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        com.quanenia.robomateplus.UserInfoActivity profile = Robolectric.buildActivity(com.quanenia.robomateplus.UserInfoActivity.class).setup().get();

        profile.findViewById(R.id.rlt_profile_pic_container).performClick();
        // The picture dialog's gallery option starts the pick for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtGallary).performClick();
        Intent galleryRequest = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galleryRequest.getAction());

        // A 40 by 40 PNG in the files dir serves as the picked picture.
        java.io.File picture = new java.io.File(application.getFilesDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/7");
        Gallery.picture = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Delivers the gallery's answer to the profile screen as though the user had picked the
        // picture.
        shadowOf(profile).receiveResult(galleryRequest, Activity.RESULT_OK, new Intent().setData(picked));

        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        // The profile screen then starts cropping with UCrop's request code, and the crop output
        // file must already exist.
        assertEquals(com.yalantis.ucrop.UCrop.REQUEST_CROP, crop.requestCode);
        android.net.Uri cropped = com.yalantis.ucrop.UCrop.getOutput(crop.intent);
        assertTrue(new java.io.File(cropped.getPath()).isFile());
        // The crop result returns the request's own extras, so UCrop.getOutput on the result finds
        // the same output URI.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtras(crop.intent));

        Intent upload = shadowOf(application).getNextStartedService();
        assertEquals(com.quanenia.intentservices.MTDataSyncService.class.getName(), upload.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread.
        Robolectric.buildIntentService(com.quanenia.intentservices.MTDataSyncService.class, upload).create().handleIntent();
        waitFor("the stored picture", () -> !pref("pref_key_profile_image").isEmpty());
        // The picture counts as uploaded once the server answers 200 for the user's profile
        // picture; a failed connection reads as not yet and is polled again.
        waitFor("the uploaded picture", () -> {
            try {
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.root() + "files/profilepic/U1001").openConnection();
                return c.getResponseCode() == 200;
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    /** The device's media store as the gallery fills it: each picture's file path. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Set by the test before the provider is registered; static, so the instance Robolectric
         * creates can see it.
         */
        static String picture;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever its URI or selection, returns one row in the _data column,
         * MediaStore's file path column.
         */
        @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            android.database.MatrixCursor row = new android.database.MatrixCursor(new String[]{"_data"});
            row.addRow(new Object[]{picture});
            return row;
        }
        @Override public String getType(android.net.Uri uri) { return "image/png"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Licence token receiver: the licence app's token is kept and its delivery acknowledged by broadcast. */
    @Test
    public void initialisationTokenIsKeptAndAcknowledged() {
        Intent token = new Intent().setClass(application, com.quanenia.mtrobomateplus.broadcastreceivers.InitializationTokenBroadcastReceiver.class)
                .putExtra("initializeToken", "TOKEN-1").putExtra("tokenReceivedAck", "ACK-1");
        // Exactly one receiver in the manifest matches this explicit intent.
        assertEquals(1, application.getPackageManager().queryBroadcastReceivers(token, 0).size());
        // onReceive is called directly on a new receiver instance.
        new com.quanenia.mtrobomateplus.broadcastreceivers.InitializationTokenBroadcastReceiver().onReceive(application, token);

        assertEquals("TOKEN-1", pref("pref_key_initialisation_token"));
        // The first broadcast sent is the acknowledgement, which echoes tokenReceivedAck.
        Intent ack = shadowOf(application).getBroadcastIntents().get(0);
        assertEquals("com.soldevia.scms.external.app.message.receiver", ack.getAction());
        assertEquals("ACK-1", ack.getStringExtra("tokenReceivedAck"));

        // With tokenNotAvailable set, the new token is ignored and no further acknowledgement is
        // broadcast.
        new com.quanenia.mtrobomateplus.broadcastreceivers.InitializationTokenBroadcastReceiver().onReceive(application,
                new Intent().putExtra("tokenNotAvailable", true).putExtra("initializeToken", "TOKEN-2"));
        assertEquals("TOKEN-1", pref("pref_key_initialisation_token"));
        assertEquals(1, shadowOf(application).getBroadcastIntents().size());
    }

    /** Compose: the inbox's compose button; a message to a chosen recipient is sent, kept, and the inbox told to reload. */
    @Test
    public void composedMessageIsSentToTheChosenRecipient() {
        homePage();
        com.quanenia.messages.MessageListActivity inbox = Robolectric.buildActivity(com.quanenia.messages.MessageListActivity.class).setup().get();
        // The inbox's compose button starts the compose screen.
        inbox.findViewById(app.resources.ViewIds.composeButton).performClick();
        com.quanenia.messages.ComposeMessageActivity compose = open(com.quanenia.messages.ComposeMessageActivity.class);
        TextView type = compose.findViewById(R.id.messageType);
        // Message types load asynchronously, and the first one is shown by default.
        waitFor("the message types", () -> type.getText().length() > 0);
        assertEquals("Query to teacher", type.getText().toString());

        ((EditText) compose.findViewById(R.id.messageBody)).setText("Please share the lab schedule.");
        // Sending with no recipient chosen is refused with the select-recipient toast.
        compose.findViewById(R.id.sendButton).performClick();
        assertEquals(compose.getString(app.resources.ResourceIds.selectRecipientPrompt), lastToast().trim());

        compose.findViewById(R.id.recipientLayout).performClick();
        // The recipient list loads into a dialog, and the test waits until its RecyclerView has
        // rows.
        waitFor("the recipients", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.optionList) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.optionList)).getChildCount() > 0);
        Dialog recipients = ShadowDialog.getLatestDialog();
        RecyclerView options = recipients.findViewById(R.id.optionList);
        assertEquals("Vikram Shah", ((TextView) options.getChildAt(0).findViewById(R.id.optionTitle)).getText().toString());
        // Selecting the first option and confirming shows that option's name as the recipient.
        options.getChildAt(0).findViewById(R.id.optionRow).performClick();
        recipients.findViewById(R.id.confirm_button).performClick();
        assertEquals("Vikram Shah", ((TextView) compose.findViewById(R.id.recipientName)).getText().toString());

        ((EditText) compose.findViewById(R.id.subjectInput)).setText("Lab");
        compose.findViewById(R.id.sendButton).performClick();
        // With a recipient, subject and body, the send succeeds and the screen finishes; the
        // refresh flag tells the inbox to reload.
        waitFor("the message to be sent", compose::isFinishing);
        assertEquals(compose.getString(app.resources.ResourceIds.messageSentSuccess), lastToast().trim());
        assertTrue(app.util.PreferenceHelper.getBoolean2("pref_key_is_refresh_message_list", false, application));
    }

    /** Background upload: the home page finds a lecture attendance not yet sent and has the download service send it. */
    @Test
    public void homePageHasAnUnsentAttendanceUploaded() {
        Intent home = loginOnline(STUDENT, STUDENT_PASSWORD, LandingPage.class);
        // The product database name is resolved the way the app resolves it after login.
        String db = com.quanenia.lorritra.Utility.getProductDatabaseName(application);
        com.quanenia.mtdatabase.interfaces.ICourseDb course =
                com.quanenia.mtdatabase.Controller.DatabaseController.getInstance(application).getCourseDBManager(db, false);
        // Inserted before the home page is created, so the home page finds an unsent attendance
        // row when it starts.
        course.insertStudentLectureAttendenceDetails("U1001", "LEC1", "P", "2026-02-02 09:05:00", "", "", "",
                "2026-02-02 09:05:00", "CEN1", "B1");
        // Services started during login are cleared so that only the home page's services are
        // seen.
        shadowOf(application).clearStartedServices();

        Robolectric.buildActivity(LandingPage.class, home).setup();
        Intent upload = null;
        // Polls for up to 30 seconds, advancing the looper by 50 ms each step; services of other
        // classes are passed over.
        for (long end = System.currentTimeMillis() + 30000; upload == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(application).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(com.quanenia.mtrobomateplus.intentservices.MTDataDownlaodService.class.getName())) upload = next;
        }
        assertNotNull(upload);
        // Runs the download service on this thread with the home page's own intent.
        Robolectric.buildIntentService(com.quanenia.mtrobomateplus.intentservices.MTDataDownlaodService.class, upload).create().handleIntent();

        waitFor("the attendance upload", () -> server.state().uploads("attendance").size() == 1);
        assertEquals("LEC1", server.state().uploads("attendance").get(0).get("LectureDetailsCode").getAsString());
        // Once the row is marked sent, the user has no unsent lecture details left.
        waitFor("the row to be marked sent", () -> course.getLectureDetails("U1001", "").isEmpty());
    }

    /** Push, deep link: the notification's tap opens the app, which shows the pushed message slide; its OK opens the link. */
    @Test
    public void deepLinkPushOpensTheAppOnItsMessageSlide() {
        homePage();
        // A Deeplink push: the notification text comes from Message and the slide from
        // MessageList.
        pushService().onMessageReceived(push("{\"Type\":\"Deeplink\",\"Title\":\"Results\",\"Message\":\"Your results are out\","
                + "\"data\":{\"Feature\":7},\"MessageList\":{\"Message\":[{\"Text\":\"Results are out\",\"Link\":\"http://localhost/results\"}]}}"));
        android.app.NotificationManager nm = (android.app.NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Your results are out", shadowOf(shown).getContentText().toString());

        // The notification's pending intent is expected to resolve to LaunchActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        android.content.pm.ResolveInfo target = application.getPackageManager().resolveActivity(tap, 0);
        assertEquals(LaunchActivity.class.getName(), target.activityInfo.name);
        shadowOf(application).clearNextStartedActivities();
        // Started explicitly, as the system would start it on a tap; the launcher screen it starts
        // then shows the slide.
        Robolectric.buildActivity(LaunchActivity.class, new Intent(tap).setClassName(application, target.activityInfo.name)).setup();
        Robolectric.buildActivity(RoboLauncherActivity.class, waitForStart(RoboLauncherActivity.class)).setup();

        waitFor("the message slide", () -> ShadowDialog.getLatestDialog() instanceof app.slideshow.NotificationDialog);
        Dialog slide = ShadowDialog.getLatestDialog();
        assertEquals("Results are out", ((TextView) slide.findViewById(R.id.title)).getText().toString());
        // Cleared so the next started activity is the one the OK button starts.
        shadowOf(application).clearNextStartedActivities();
        slide.findViewById(R.id.bottom_button_ok).performClick();
        // OK closes the slide and opens the link.
        assertFalse(slide.isShowing());
        Intent link = shadowOf(application).getNextStartedActivity();
        assertEquals("http://localhost/results", link.getDataString());
    }
}

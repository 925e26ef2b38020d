package com.quanenia.mtrobomateplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppUtils;

import com.quanenia.robomateplus.CategoryListActivity;
import com.quanenia.robomateplus.RoboLauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.Server;

/**
 * Start and account jobs, from the program's start (the manifest's launcher) against the server
 * replacement: each test drives the screens as a user would and waits for what they start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAccountJobsTest {
    private static final String STUDENT = "student@example.com";
    private static final String STUDENT_PASSWORD = "secret123";
    private static final String TEACHER = "teacher@example.com";
    private static final String TEACHER_PASSWORD = "teach456";

    private Server server;
    private Application application;

    /** Process-wide singletons that keep the Context, databases or request queue of an earlier test. */
    private static final String[] SINGLETONS = {
            "app.data.DatabaseController", "app.database.LocalDataStore", "app.database.StudentDataManager",
            "app.data.CourseData", "app.data.ServiceController", "app.database.RequestManager",
    };

    @Before
    public void setUp() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType().isAssignableFrom(c)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        server = Server.start(0);
        application = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString("pref_api_root_url", server.root()).commit();
        shadowOf(application).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- driving the program ----

    /** Runs the main looper on a moving clock (animations, Volley replies, AsyncTasks) until the condition holds. */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits until some screen starts the given activity and returns its intent. */
    private Intent waitForStart(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " to be started", () -> {
            Intent next;
            while ((next = shadowOf(application).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts the program as Android does and returns the login screen it hands on to. */
    private RoboLauncherActivity start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(application, LaunchActivity.class);
        Robolectric.buildActivity(LaunchActivity.class, main).setup();
        Intent next = waitForStart(RoboLauncherActivity.class);
        return Robolectric.buildActivity(RoboLauncherActivity.class, next).setup().get();
    }

    /** A started login screen, once its form is shown. A first start accepts the terms and registers the device. */
    private RoboLauncherActivity loginScreen() {
        RoboLauncherActivity login = start();
        View form = login.findViewById(R.id.login_screen_container);
        waitFor("the login form", () -> form.getVisibility() == View.VISIBLE && ShadowDialog.getLatestDialog() != null
                || form.getVisibility() == View.VISIBLE && devicePref().length() > 0);
        Dialog terms = ShadowDialog.getLatestDialog();
        if (devicePref().isEmpty() && terms != null && terms.isShowing()) {
            WebView page = terms.findViewById(R.id.mainwebview);
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            terms.findViewById(R.id.btn_continue).performClick();
            waitFor("the device registration", () -> devicePref().length() > 0);
        }
        return login;
    }

    private String devicePref() {
        return PreferenceManager.getDefaultSharedPreferences(application).getString("pref_key_device_code", "");
    }

    private String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(application).getString(key, "");
    }

    private boolean flag(String key) {
        return PreferenceManager.getDefaultSharedPreferences(application).getBoolean(key, false);
    }

    /** Logs in online from a fresh start and returns the home page the launcher opens. */
    private Intent loginOnline(String user, String password, Class<? extends Activity> reached) {
        typeAndLogin(loginScreen(), user, password);
        return waitForStart(reached);
    }

    /** Logs out through the home page's drawer (Yes on its prompt); returns the screen it restarts. */
    private Intent logoutThroughTheDrawer(Intent home) {
        LandingPage landing = Robolectric.buildActivity(LandingPage.class, home).setup().get();
        waitFor("the home page", () -> landing.findViewById(R.id.btn_log_out) != null);
        landing.findViewById(R.id.btn_log_out).performClick();
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        return waitForStart(RoboLauncherActivity.class);
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    private static void typeAndLogin(RoboLauncherActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        CheckBox terms = login.findViewById(R.id.chk_terms);
        terms.setChecked(true);
        login.findViewById(R.id.btnlogin).performClick();
    }

    private static String lastToast() {
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        if (view == null) return ShadowToast.getTextOfLatestToast();
        return texts(view);
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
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

    /** A user without a product is sent to the category list; picking one opens its courses, back logs out. */
    @Test
    public void userWithoutProductChoosesACategory() {
        Intent categories = loginOnline(TEACHER, TEACHER_PASSWORD, CategoryListActivity.class);
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, categories).setup().get();
        androidx.recyclerview.widget.RecyclerView recycler = list.findViewById(R.id.recyclerView);
        waitFor("the categories", () -> recycler.getAdapter().getItemCount() > 0 && recycler.getChildCount() > 0);

        assertEquals("School", ((TextView) recycler.getChildAt(0).findViewById(R.id.txtCategory)).getText().toString());
        recycler.getChildAt(0).findViewById(R.id.container).performClick();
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
}

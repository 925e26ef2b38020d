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

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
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
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) { System.out.println("DBG prefs " + PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll()); throw new AssertionError("timed out waiting for " + what); }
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
        RoboLauncherActivity login = loginScreen();
        typeAndLogin(login, STUDENT, STUDENT_PASSWORD);

        waitForStart(LandingPage.class);
        Context c = application;
        assertEquals("U1001", AppUtils.getUserCode(c));
        assertEquals("P100", AppUtils.getProductCode(c));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(c).getString("pref_key_user_token", "").isEmpty());
        assertTrue(c.getDatabasePath(AppUtils.getDbName(c)).exists());
    }
}

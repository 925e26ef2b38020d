package stubs.server;

import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanenia.mtrobomateplus.LandingPage;
import com.quanenia.mtrobomateplus.LaunchActivity;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.robomateplus.RoboLauncherActivity;
import com.quanenia.selsarex.ui.BookShelfListActivity;
import com.quanenia.selsarex.ui.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import app.api.RequestInfo;
import app.api.ResultListener;

/**
 * For the tests: the server replacement started for one test with the app's settings pointed at it,
 * and the program driven from its start as a user would (the main looper run while a test waits,
 * the screens the code starts, the login screen and the sign-in), shared by the test classes.
 */
public final class AppSession {

    private AppSession() {
    }

    // ---- a fresh process, the server replacement, the settings ----

    /** The app's singletons that keep the Context, databases, request queue or data of an earlier test. */
    public static final String[] SINGLETONS = {
            "app.data.DatabaseController", "app.data.AssessmentDatabaseController", "app.database.LocalDataStore",
            "app.database.StudentDataManager", "app.database.DynamicTestDatabase", "app.data.CourseData",
            "app.data.ServiceController", "app.database.RequestManager",
            "com.quanenia.mtservicelib.controller.ServiceContoller", "com.quanenia.mtservicelib.adapter.ServiceAdapterFactory",
            "com.quanenia.mtdatabase.Controller.DatabaseController", "com.quanenia.mtdatabase.manager.CourseDBManager",
            "com.quanenia.mtdatabase.manager.StudentDBManager", "com.quanenia.mtdatamodellib.controller.UserController",
            "com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager",
    };

    /** The app's singletons outlive a test's application; each test starts them again, as a new process would. */
    public static void forgetSingletons(String... classNames) throws Exception {
        Class<?>[] classes = new Class<?>[classNames.length];
        for (int i = 0; i < classNames.length; i++) classes[i] = Class.forName(classNames[i]);
        forgetSingletons(classes);
    }

    public static void forgetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType().isAssignableFrom(c)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Starts the server replacement and points the app's server setting at it. */
    public static Server serve() {
        Server server = Server.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_api_root_url", server.root()).commit();
        return server;
    }

    /**
     * Starts the server replacement with the app's server setting pointed at it and the device
     * registered (DEV0001), with the given other settings (key, value, key, value ...).
     */
    public static Server serveRegisteredDevice(String... settings) {
        Server server = Server.start(0);
        android.content.SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).edit()
                .putString("pref_api_root_url", server.root())
                .putString("pref_key_device_code", "DEV0001");
        for (int i = 0; i < settings.length; i += 2) edit.putString(settings[i], settings[i + 1]);
        edit.commit();
        return server;
    }

    /**
     * Test code's purchase (the gateway stand-in answers unpaid): the user's cart holds the product's plan
     * (a month of a subscription), and the server hears the app's reports of the payment's start and of the
     * gateway's paid answer ("0300") for the amount it priced.
     */
    public static void buy(Server server, String user, String password, String product, String plan) {
        String login = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        String token = send(server, "api/login", login, "").getHeaderField("Token");
        JsonObject item = new JsonObject();
        item.addProperty("ProductCode", product);
        item.addProperty("PlanId", plan);
        item.addProperty("MonthCount", "1");
        item.addProperty("Qty", "1");
        String cart = JsonParser.parseString(body(send(server, "api/store/cart/insert", token, item.toString()))).getAsJsonObject().get("Success").getAsString();
        JsonObject payment = new JsonObject();
        payment.addProperty("TransactionId", "TXN-" + cart);
        payment.addProperty("CartID", cart);
        send(server, "api/store/payment/start", token, payment.toString());
        payment.addProperty("txn_status", "0300");
        payment.addProperty("txn_amt", server.state().uploads("paymentstart").get(server.state().uploads("paymentstart").size() - 1).get("_Amount").getAsString());
        payment.addProperty("tpsl_txn_id", "GW-" + cart);
        send(server, "api/store/payment/end", token, payment.toString());
        send(server, "api/logout", token, "");
    }

    /** A POST to the server replacement (a token, or the Basic login), which must answer 200. */
    private static HttpURLConnection send(Server server, String path, String token, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.root() + path).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty(token.startsWith("Basic ") ? "Authorization" : "Token", token);
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            assertEquals(path, 200, c.getResponseCode());
            return c;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String body(HttpURLConnection c) {
        try {
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Grants the permissions the program's start asks for, and the given others. */
    public static void grantStartPermissions(String... others) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(others);
    }

    public static String devicePref() {
        return pref("pref_key_device_code");
    }

    public static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    public static boolean flag(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(key, false);
    }

    public static void setNetwork(boolean connected) {
        Application application = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    // ---- waiting ----

    /** Runs the main looper on a moving clock (animations, Volley replies, AsyncTasks) until the condition holds (at most 60 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 60000, condition);
    }

    /** Runs the main looper on a moving clock until the condition holds, at most the given time. */
    public static void waitFor(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            pause(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper without moving its clock (Volley and AsyncTask deliver there) until the condition holds. */
    public static void waitIdle(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            pause(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Runs the main looper (and its delayed posts) until the condition holds or the time is up. */
    public static void await(long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper (requests answer there, tasks post there) for the given time. */
    public static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(20);
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    // ---- the screens started ----

    /** The next start of the screen by any screen, as Android would see it, or null; other starts are passed over. */
    public static Intent nextStarted(Class<?> screen) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        return null;
    }

    /** Waits (on a moving clock, at most 60 s) until some screen starts the given activity and returns its intent. */
    public static Intent waitForStart(Class<?> screen) {
        return waitForStart(screen, 60000);
    }

    public static Intent waitForStart(Class<?> screen, long timeoutMillis) {
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName() + " to be started", timeoutMillis, () -> (found[0] = nextStarted(screen)) != null);
        return found[0];
    }

    /** Waits (the looper run without moving its clock) until some screen starts the given activity. */
    public static Intent waitIdleForStart(Class<?> screen, long timeoutMillis) {
        Intent[] found = new Intent[1];
        waitIdle(screen.getSimpleName() + " started", timeoutMillis, () -> (found[0] = nextStarted(screen)) != null);
        return found[0];
    }

    /** Runs the looper until the activity starts another one (at most the given time); returns that intent. */
    public static Intent awaitStarted(Activity activity, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            pump(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * A person's touch on what the view shows: the screen laid out at the phone size the tests use, then a down and
     * an up event at the centre of the view's first visible words (or of the view itself, an icon), dispatched to
     * its window. Whatever lies there gets the touch.
     */
    public static void touch(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View shown = words(view) != null ? words(view) : view;
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        float x = at[0] + shown.getWidth() / 2f;
        float y = at[1] + shown.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        down.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        up.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a list clicks its row once the pressed state has shown
    }

    /** The first shown text view with words in the view, or null. */
    private static View words(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = words(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- the program's start and the sign-in ----

    /** Starts the program as Android does and returns the login screen it hands on to. */
    public static RoboLauncherActivity start() {
        Application application = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(application, LaunchActivity.class);
        Robolectric.buildActivity(LaunchActivity.class, main).setup();
        Intent next = waitForStart(RoboLauncherActivity.class);
        return Robolectric.buildActivity(RoboLauncherActivity.class, next).setup().get();
    }

    /** A started login screen, once its form is shown. A first start accepts the terms and registers the device. */
    public static RoboLauncherActivity loginScreen() {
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

    public static void typeAndLogin(RoboLauncherActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        CheckBox terms = login.findViewById(R.id.chk_terms);
        terms.setChecked(true);
        login.findViewById(R.id.btnlogin).performClick();
    }

    /** Logs in online from a fresh start and returns the intent of the screen the launcher opens. */
    public static Intent loginOnline(String user, String password, Class<? extends Activity> reached) {
        typeAndLogin(loginScreen(), user, password);
        return waitForStart(reached);
    }

    /** The program as Android starts it: splash, login screen (terms accepted, device registered), sign-in, home page. */
    public static LandingPage signInFromTheStart(String user, String password) {
        return Robolectric.buildActivity(LandingPage.class, loginOnline(user, password, LandingPage.class)).setup().get();
    }

    /** Logs out through the home page's drawer (Yes on its prompt); returns the screen it restarts. */
    public static Intent logoutThroughTheDrawer(Intent home) {
        LandingPage landing = Robolectric.buildActivity(LandingPage.class, home).setup().get();
        waitFor("the home page", () -> landing.findViewById(R.id.btn_log_out) != null);
        landing.findViewById(R.id.btn_log_out).performClick();
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        return waitForStart(RoboLauncherActivity.class);
    }

    /**
     * Logs in on a login screen started on its own; where the product's course database is not on
     * the SD card the student takes it online. Returns the intent of the home page it opens.
     */
    public static Intent loginOnTheLoginScreen(String user, String password) {
        Activity login = Robolectric.buildActivity(RoboLauncherActivity.class).setup().get();
        pump(1000);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        CheckBox terms = login.findViewById(R.id.chk_terms);
        if (terms != null) terms.setChecked(true);
        login.findViewById(R.id.btnlogin).performClick();
        Intent next = awaitStarted(login, 20000);
        if (next == null) {
            // the product's course database is not on the SD card: the student takes it online
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull("login went nowhere", dialog);
            dialog.findViewById(R.id.btnonline).performClick();
            next = awaitStarted(login, 20000);
        }
        assertNotNull("login opened no screen", next);
        assertEquals(LandingPage.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Signs in on the e-book app's own login screen; returns the start of the shelf it opens (waiting at most the given time). */
    public static Intent loginToTheBookShelf(String user, String password, long timeoutMillis) {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((EditText) launcher.findViewById(com.quanenia.selsarex.R.id.username)).setText(user);
        ((EditText) launcher.findViewById(com.quanenia.selsarex.R.id.password)).setText(password);
        launcher.findViewById(com.quanenia.selsarex.R.id.btnlogin).performClick();
        Intent[] shelf = new Intent[1];
        await(timeoutMillis, () -> {
            for (Intent started; (started = shadowOf(launcher).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null
                        && BookShelfListActivity.class.getName().equals(started.getComponent().getClassName())) {
                    shelf[0] = started;
                }
            }
            return shelf[0] != null;
        });
        return shelf[0];
    }

    // ---- what the screens show ----

    public static String lastToast() {
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        if (view == null) return ShadowToast.getTextOfLatestToast();
        return texts(view);
    }

    /** The texts of the view and the views in it, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    // ---- the service layers' answers ----

    /** What one request delivered to its listener (either service layer's): the answer, and whether it came as a failure. */
    public static class Outcome implements ResultListener, IServiceResponseListener {
        public RequestInfo info;
        public IServiceResponse response;
        public boolean failed;

        @Override
        public void onSuccess(RequestInfo info) {
            this.info = info;
        }

        @Override
        public void onFailure(RequestInfo info) {
            this.info = info;
            this.failed = true;
        }

        @Override
        public void requestCompleted(IServiceResponse response) {
            this.response = response;
        }

        @Override
        public void requestErrorOccured(IServiceResponse error) {
            this.response = error;
            this.failed = true;
        }
    }

    /** Runs the main looper (Volley delivers there) until the listener has its answer (at most 20 s). */
    public static <T extends Outcome> T await(T outcome) {
        awaitAnswer(() -> outcome.info != null || outcome.response != null);
        return outcome;
    }

    public static void awaitAnswer(BooleanSupplier answered) {
        long end = System.currentTimeMillis() + 20000;
        while (!answered.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(5);
        }
        assertTrue("no answer from the server replacement", answered.getAsBoolean());
    }
}

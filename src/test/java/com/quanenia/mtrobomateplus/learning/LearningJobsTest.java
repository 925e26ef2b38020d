package com.quanenia.mtrobomateplus.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.LandingPage;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.RoboLauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Server;

/**
 * Learning jobs from the program's start: the student logs in on the login screen against the
 * server replacement (the course database is downloaded online), reaches the home page and goes on
 * from there.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LearningJobsTest {
    private Server server;
    private Context context;

    /** The app's singletons outlive a test's application; each test starts them again, as a new process would. */
    private static void forgetSingletons() throws Exception {
        for (String name : new String[]{"com.quanenia.mtservicelib.controller.ServiceContoller",
                "com.quanenia.mtservicelib.adapter.ServiceAdapterFactory", "app.data.ServiceController",
                "com.quanenia.mtdatabase.Controller.DatabaseController", "app.data.DatabaseController",
                "com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager", "app.resources.SessionHolder",
                "app.imagecache.RequestManager"}) {
            Class<?> c = Class.forName(name);
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        forgetSingletons();
        server = Server.start(0);
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_root_url", server.root()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper (requests answer there, tasks post there) for the given time. */
    static void pump(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Pumps until the activity starts another one (at most the given time); returns that intent. */
    static Intent awaitStarted(Activity activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            pump(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Logs in on the login screen, takes the course database online and opens the home page. */
    private Activity loginToHomePage() throws InterruptedException {
        Activity login = Robolectric.buildActivity(RoboLauncherActivity.class).setup().get();
        pump(1000);
        ((EditText) login.findViewById(R.id.username)).setText("student@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        CheckBox terms = (CheckBox) login.findViewById(R.id.chk_terms);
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
        Activity home = Robolectric.buildActivity(LandingPage.class, next).setup().get();
        pump(2000);
        layout(home);
        return home;
    }

    /** Finds the view showing the text and clicks the nearest view (it or a parent) that takes clicks. */
    static boolean clickText(View root, String text) {
        View v = find(root, text);
        while (v != null) {
            if (v.hasOnClickListeners()) return v.performClick();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View f = find(((ViewGroup) view).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        pump(3000);
        layout(a);
        return a;
    }

    /** Home page: the student's product and its subjects; a subject opens its course structure (the hub on a phone). */
    @Test
    public void subjectOpensItsCourseStructure() throws Exception {
        Activity home = loginToHomePage();
        assertTrue(texts(home.getWindow().getDecorView()).contains("Class 10 Science"));
        RecyclerView subjects = home.findViewById(R.id.subject_list);
        assertEquals(2, subjects.getAdapter().getItemCount());
        assertTrue(texts(subjects).contains("Physics"));

        subjects.getChildAt(0).findViewById(R.id.container).performClick();
        Intent hub = awaitStarted(home, 10000);
        assertNotNull(hub);
        assertEquals(com.quanenia.mtrobomateplus.CourseStructureFragmentContainer.class.getName(), hub.getComponent().getClassName());
        List<String> shown = texts(open(hub).getWindow().getDecorView());
        // the chapters of the subject from the downloaded course database, with the first one's topic and module
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Light", "Electricity", "Reflection", "Light basics")));
    }

    /** Course structure: a module opens its lecture with the module's test. */
    @Test
    public void moduleOpensItsLecture() throws Exception {
        Activity home = loginToHomePage();
        ((RecyclerView) home.findViewById(R.id.subject_list)).getChildAt(0).findViewById(R.id.container).performClick();
        Activity hub = open(awaitStarted(home, 10000));

        assertTrue(clickText(hub.getWindow().getDecorView(), "Light basics"));
        Intent lecture = awaitStarted(hub, 5000);
        assertNotNull(lecture);
        assertEquals(ActivityCourseStructureMobile.class.getName(), lecture.getComponent().getClassName());
        List<String> shown = texts(open(lecture).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Physics", "Light basics", "Test (1)")));
    }

    /** Performance: the product's subjects over the last week. */
    @Test
    public void performanceShowsTheSubjectsOfTheWeek() throws Exception {
        Activity home = loginToHomePage();
        home.findViewById(R.id.performance).performClick();
        Intent performance = awaitStarted(home, 10000);
        assertNotNull(performance);
        assertEquals(PerformanceActivity.class.getName(), performance.getComponent().getClassName());
        List<String> shown = texts(open(performance).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Weekly", "Physics", "Chemistry")));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US);
        java.util.Calendar weekAgo = java.util.Calendar.getInstance();
        weekAgo.add(java.util.Calendar.DATE, -7);
        assertTrue(shown.toString(), shown.contains("From : " + day.format(weekAgo.getTime()) + "    To : " + day.format(new java.util.Date())));
    }

    /** Course choice: the course header lists the boards' courses with the student's product; choosing it goes back to its home page. */
    @Test
    public void courseChoiceListsTheCoursesAndOpensTheProduct() throws Exception {
        Activity home = loginToHomePage();
        home.findViewById(R.id.courseheader_container).performClick();
        Intent courses = awaitStarted(home, 5000);
        assertNotNull(courses);
        assertEquals(RoboCourseActivity.class.getName(), courses.getComponent().getClassName());
        Activity choice = open(courses);
        pump(2000);
        layout(choice);
        List<String> shown = texts(choice.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Class 10 Science", "State Board", "Class 10", "Higher Secondary Board", "Class 12 Science")));
        // choosing the student's product (its database is already here) goes back to its home page
        assertTrue(clickText(choice.getWindow().getDecorView(), "Class 10 Science"));
        Intent next = awaitStarted(choice, 10000);
        assertNotNull(next);
        assertEquals(LandingPage.class.getName(), next.getComponent().getClassName());
        assertEquals("P100", PreferenceManager.getDefaultSharedPreferences(context).getString("U1001_pref_uservo_productvo_productcode", ""));
    }
}

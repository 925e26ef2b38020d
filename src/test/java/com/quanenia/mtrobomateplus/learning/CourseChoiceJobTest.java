package com.quanenia.mtrobomateplus.learning;

import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.awaitStarted;
import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.clickText;
import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.open;
import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.pump;
import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.LandingPage;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.CategoryListActivity;
import com.quanenia.robomateplus.RoboLauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.Server;

/**
 * Course choice of a user without a product, from the login screen: the category list, then the
 * boards' courses; choosing one takes its course database and opens its home page.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseChoiceJobTest {
    private Server server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = Server.start(0);
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_root_url", server.root()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Pumps until the program starts the given screen (other intents, e.g. a browser's, are passed over). */
    private static Intent started(Class<? extends Activity> screen, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            pump(100);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    @Test
    public void aChosenCourseGetsItsDatabaseAndOpensItsHomePage() throws Exception {
        Activity login = Robolectric.buildActivity(RoboLauncherActivity.class).setup().get();
        pump(1000);
        ((EditText) login.findViewById(R.id.username)).setText("teacher@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("teach456");
        CheckBox terms = login.findViewById(R.id.chk_terms);
        if (terms != null) terms.setChecked(true);
        login.findViewById(R.id.btnlogin).performClick();
        Activity categories = open(started(CategoryListActivity.class, 20000));
        RecyclerView list = categories.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.container).performClick();
        Activity choice = open(started(com.quanenia.robomateplus.learning.RoboCourseActivity.class, 5000));
        pump(3000);
        List<String> shown = texts(choice.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("School", "State Board", "Class 10", "Higher Secondary Board", "Class 12 Science")));
        assertTrue(clickText(choice.getWindow().getDecorView(), "Class 10"));
        Activity home = open(started(LandingPage.class, 20000));
        // the downloaded course database is the product's: its subjects show on the home page
        assertTrue(texts(home.getWindow().getDecorView()).contains("Class 10"));
        RecyclerView subjects = home.findViewById(R.id.subject_list);
        assertEquals(2, subjects.getAdapter().getItemCount());
        assertTrue(texts(subjects).contains("Physics"));
        assertEquals("CRS10", server.state().uploads("freemium").get(0).get("courseCode").getAsString());
        // the home page reads the free course it was given (the trial starts today)
        pump(2000);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        assertEquals(today, PreferenceManager.getDefaultSharedPreferences(context).getString("productstartdate", ""));
    }
}

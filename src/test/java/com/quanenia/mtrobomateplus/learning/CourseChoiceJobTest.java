package com.quanenia.mtrobomateplus.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.clickText;
import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.open;
import static com.quanenia.mtrobomateplus.learning.LearningJobsTest.texts;
import static stubs.server.AppSession.loginOnline;
import static stubs.server.AppSession.pref;
import static stubs.server.AppSession.pump;
import static stubs.server.AppSession.waitForStart;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.LandingPage;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.CategoryListActivity;
import com.quanenia.robomateplus.learning.RoboCourseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppSession;
import stubs.server.Server;

/**
 * Course choice of a user without a product, from the program's start: the category list, then the
 * boards' courses; choosing one assigns it free, takes its course database and opens its home page.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseChoiceJobTest {
    private Server server;

    @Before
    public void setUp() {
        server = AppSession.serve();
        AppSession.grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aChosenCourseGetsItsDatabaseAndOpensItsHomePage() throws Exception {
        Activity categories = open(loginOnline("teacher@example.com", "teach456", CategoryListActivity.class));
        ((RecyclerView) categories.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.container).performClick();
        Activity choice = open(waitForStart(RoboCourseActivity.class, 5000));
        pump(3000);
        java.util.List<String> shown = texts(choice.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("School", "State Board", "Class 10", "Higher Secondary Board", "Class 12 Science")));
        assertTrue(clickText(choice.getWindow().getDecorView(), "Class 10"));

        Activity home = open(waitForStart(LandingPage.class, 20000));
        assertEquals("CRS10", server.state().uploads("freemium").get(0).get("courseCode").getAsString());
        // the downloaded course database is the product's: its subjects show on the home page
        RecyclerView subjects = home.findViewById(R.id.subject_list);
        assertEquals(2, subjects.getAdapter().getItemCount());
        assertTrue(texts(subjects).contains("Physics"));
        // the home page reads the free course it was given (the trial starts today)
        pump(2000);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()), pref("productstartdate"));
    }
}

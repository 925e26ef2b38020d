/*
 * Drives the test-series screens with Robolectric against a local server started in setUp, where
 * the student has bought plan 1 of P100, the app's API root points at that server, usage access is
 * granted, the database singletons are cleared and the student signs in from the launcher. The
 * helpers chain: welcomeIntent builds the list's extras, startAttempt presses Start and returns
 * the test screen's intent, answering sets answers on the SessionHolder question list, and
 * submitFromWelcomeScreen or the test screen's own submit sends the attempt. Results are read from
 * the server's "dynamicattempt" uploads and from the device's DynamicTestIndividualDetails table.
 * await polls the main looper for up to 30 seconds.
 */
package com.quanenia.roboassessment.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanenia.mtrobomateplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import com.quanenia.roboassessment.dynamicTest.DynamicTestListActivity;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.ServiceController;
import app.model3.Question;
import app.util.ApiEndpoint;
import app.resources.SessionHolder;
import app.util.TestMode;
import stubs.server.AppSession;
import stubs.server.Server;

/**
 * Taking a test of a test series (the newer screens), as the series list starts it: the welcome
 * screen downloads the paper and registers the attempt with the server replacement, the test
 * screen stores the answers, and the welcome screen's "submit" on the unfinished attempt scores it
 * by the code's rules (right: its marks, wrong: its negative marks as stored, skipped: its skip
 * marks) and sends it, where the server keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class TestTakingJobsTest {
    /**
     * The assignment id the welcome extras carry; the series list gives 101 for Weekly test 1, and
     * the OMR paper's upload carries 102 instead.
     */
    private static final int ASSIGNMENT = 101;

    private Server server;
    private Context context;
    /**
     * The code the device received at sign-in; every attempt key ends in "_" plus this code.
     */
    private String deviceCode;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; its root() is written to pref_api_root_url below, so the
        // app's requests reach it.
        server = Server.start(0);
        // The purchase comes before sign-in, so the sign-in already finds P100 among the student's
        // products.
        AppSession.buy(server, "student@example.com", "secret123", "P100", "1");
        context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the screens built afterwards read the server address
        // and the dynamic test mode; the help-page flag set to false keeps the test screen's help
        // from opening.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_root_url", server.root())
                .putString("pref_key_test_type", TestMode.DYNAMICTEST.toString())
                .putBoolean("pref_key_is_help_show_dynamic_test_display_page", false)
                .commit();
        // The welcome screen asks for usage access before a test series paper may start.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Drops a question list left by an earlier test; answering waits for the list to become
        // non-null, and a stale list would end that wait before this test's paper loaded.
        SessionHolder.getInstance().setQuestionList(null);
        AppSession.grantStartPermissions();
        // Runs before sign-in, so the singletons are rebuilt with this test's context instead of
        // keeping the previous test's.
        forgetDatabaseSingletons();
        signInFromTheStart();
    }

    /**
     * The program's start: the launcher activity, the login screen (terms accepted, device
     * registered) and the student's login, which opens the home page.
     */
    private void signInFromTheStart() throws Exception {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Removing the stored device code makes sign-in register the device again; the code it
        // received is read back afterwards.
        prefs.edit().remove("pref_key_device_code").commit();
        AppSession.signInFromTheStart("student@example.com", "secret123");
        deviceCode = prefs.getString("pref_key_device_code", "");
    }

    /** The app's next start of the screen, as Android would see it, or null. */
    private Intent next(Class<?> screen) {
        return AppSession.nextStarted(screen);
    }

    /** The database singletons keep the Context of an earlier test. */
    private static void forgetDatabaseSingletons() throws Exception {
        AppSession.forgetSingletons("app.data.AssessmentDatabaseController",
                "app.data.DatabaseController", "app.database.DynamicTestDatabase", "app.database.LocalDataStore",
                "app.data.ServiceController", "com.quanenia.mtdatabase.Controller.DatabaseController",
                "com.quanenia.mtservicelib.controller.ServiceContoller", "com.quanenia.mtservicelib.adapter.ServiceAdapterFactory");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The extras the test-series list (DynamicTestFragment.openWelcomeScreen) gives. */
    private Intent welcomeIntent(int attempts) {
        // NoofQuestion 2 and TotalMarks 8 match the paper T1 on the server; Duration 10 is the
        // time the timer test runs past with 11 minutes; maxAttemptNum 2 is the limit shown as
        // "0/2"; the start and end times give a window that contains the server's time.
        Intent intent = new Intent(context, TestWelcomeScreen.class);
        intent.putExtra("QuestionCode", "");
        intent.putExtra("Duration", 10);
        intent.putExtra("isTest", true);
        intent.putExtra("TestCode", "T1");
        intent.putExtra("ProductContentCode", "");
        intent.putExtra("NoofQuestion", "2");
        intent.putExtra("TotalMarks", "8");
        intent.putExtra("testTypeCode", "");
        intent.putExtra("testDisplayName", "Weekly test 1");
        intent.putExtra("solutionStatus", "");
        intent.putExtra("TestCategory", "WT");
        intent.putExtra("attempts", attempts);
        intent.putExtra("firstAttempt", "0");
        intent.putExtra("lastAttempt", "0");
        intent.putExtra("bestAttempt", "0");
        intent.putExtra("AppliedTemplate", false);
        intent.putExtra("onlineStudentAssignmentID", ASSIGNMENT);
        intent.putExtra("maxAttemptNum", 2);
        intent.putExtra("testPaperID", 1);
        intent.putExtra("testID", "1");
        intent.putExtra("startDateTime", "2026-01-01T00:00:00");
        intent.putExtra("endDateTime", "2099-12-31T00:00:00");
        intent.putExtra("IsShowEOMR", false);
        intent.putExtra("IsShowQuestionInSinglePage", false);
        intent.putExtra("IsDownloadQuestions", true);
        intent.putExtra("isRandom", false);
        return intent;
    }

    /** Runs the main looper (Volley and AsyncTask results arrive there) until the condition holds. */
    private static <T> T await(String what, Callable<T> condition) throws Exception {
        // The deadline is 30,000 ms of wall time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Lets the screens' frames and short delays run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = condition.call();
            // null and Boolean.FALSE both mean "not yet"; anything else, including Boolean.TRUE or
            // a found object, ends the wait and is returned, so a condition can both wait for and
            // hand back what it found.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            // A short real pause between looper turns gives the server's threads time to answer.
            Thread.sleep(10);
        }
        // The message names what was awaited, so a timeout shows which step stalled.
        throw new AssertionError("timed out waiting for " + what);
    }

    /** A copy of the server's attempts, taken under its lock (the server adds to them while the app goes on). */
    private List<JsonObject> attemptsOnServer() {
        synchronized (server.state()) {
            // The copy can be indexed and iterated by the caller while the server keeps adding
            // attempts.
            return new java.util.ArrayList<>(server.state().uploads("dynamicattempt"));
        }
    }

    /** Welcome screen: Start downloads the paper, registers the attempt and opens the test screen. */
    private Intent startAttempt(int attempts) throws Exception {
        return startAttempt(welcomeIntent(attempts));
    }

    private Intent startAttempt(Intent welcomeIntent) throws Exception {
        // setup() runs the screen through create, start and resume, which starts its server time
        // check.
        ActivityController<TestWelcomeScreen> welcome = Robolectric.buildActivity(TestWelcomeScreen.class, welcomeIntent).setup();
        final TestWelcomeScreen screen = welcome.get();
        final Button start = screen.findViewById(R.id.btn_start);
        // Start is enabled only once the server's time has confirmed the test window, so clicking
        // earlier would do nothing.
        await("the server time check to enable Start", () -> start.isEnabled());
        start.performClick();
        // Returns the intent the welcome screen started, not a running activity; callers build the
        // test screen from it themselves.
        return await("the test screen", () -> shadowOf(screen).getNextStartedActivity());
    }

    /** Test screen: answers the questions in order (null leaves one unanswered) and leaves. */
    private void answer(Intent testIntent, String... answers) throws Exception {
        // Leaving the screen stores the question on screen.
        answering(testIntent, answers).pause().stop();
    }

    /** Test screen: answers the questions in order (null leaves one unanswered); the screen stays. */
    private ActivityController<DynamicTestDisplayActivity> answering(Intent testIntent, String... answers) throws Exception {
        ActivityController<DynamicTestDisplayActivity> display = Robolectric.buildActivity(DynamicTestDisplayActivity.class, testIntent).setup();
        final DynamicTestDisplayActivity activity = display.get();
        // The wait needs as many loaded questions as answers given, so callers must pass one entry
        // per question of the paper (two here), or the wait times out.
        await("the paper to load", () -> SessionHolder.getInstance().getQuestionList() != null
                && SessionHolder.getInstance().getQuestionList().size() == answers.length
                && ((ViewPager) activity.findViewById(R.id.questionPager)).getAdapter() != null);
        ViewPager pager = activity.findViewById(R.id.questionPager);
        // The screen turns to the first question a moment after loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < answers.length; i++) {
            Question q = SessionHolder.getInstance().getQuestionList().get(i);
            // A null entry leaves the question as the screen loaded it, with no answer set.
            if (answers[i] != null) {
                q.setStudentAnswer(answers[i]);
                q.setSkipped(false);
                // Answer, skipped flag and submitted flag are all set, so the scoring counts the
                // question as answered rather than skipped.
                q.setSubmitted(true);
            }
            if (i + 1 < answers.length) {
                // Turning to the next page lets the screen store the question it leaves; the last
                // question is stored only when the screen pauses or submits.
                pager.setCurrentItem(i + 1);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return display;
    }

    /** What the device stored for an attempt: marks_right_skipped_wrong. */
    private String storedSummary(String deviceKey) {
        // Every database the app has is tried, because the table is looked up by name, not by the
        // file that holds it.
        for (String name : context.databaseList()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor c = db.rawQuery("SELECT MarksObtained, RightAnswerCount, SkipQuestionCount, WrongAnswerCount FROM DynamicTestIndividualDetails WHERE DeviceUniqueID = ?", new String[]{deviceKey})) {
                // Marks are read as a float, so 3 comes out as "3.0"; with counts for right,
                // skipped and wrong the summary reads like "3.0_1_0_1".
                if (c.moveToFirst()) return c.getFloat(0) + "_" + c.getString(1) + "_" + c.getString(2) + "_" + c.getString(3);
            } catch (Exception notThisDatabase) {
                // another of the app's databases
            } finally {
                // Closed in finally, so a database without the table is still closed before the
                // next one is tried.
                db.close();
            }
        }
        // null when no database holds a row for this key.
        return null;
    }

    @Test
    public void seriesTestIsStartedAnsweredAndTheUnfinishedAttemptScoredAndSubmitted() throws Exception {
        // Zero attempts so far, so this is the first attempt.
        Intent testIntent = startAttempt(0);
        assertEquals(DynamicTestDisplayActivity.class.getName(), testIntent.getComponent().getClassName());
        String deviceKey = testIntent.getStringExtra("testStartedDeviceID");
        // The key is built from ADT, the user code U1001 and a part after the dash, and it ends
        // with the device code; the key itself is the failure message.
        assertTrue(deviceKey, deviceKey.startsWith("ADTU1001-") && deviceKey.endsWith("_" + deviceCode));
        // Starting alone uploads one attempt, marked not submitted, under the same key.
        assertEquals(1, attemptsOnServer().size());
        JsonObject registered = attemptsOnServer().get(0).getAsJsonObject("OTSAP");
        assertEquals(deviceKey, registered.get("DeviceUniqueID").getAsString());
        assertFalse(registered.get("IsTestSubmitted").getAsBoolean());

        // Q1 right (answer 1: +4), Q2 wrong (answer 3: its negative marks, -1)
        answer(testIntent, "1", "3");

        // Back on the welcome screen the unfinished attempt is offered: submit it.
        JsonObject submitted = submitFromWelcomeScreen(deviceKey);
        // The answers arrive in question order, as the student gave them.
        JsonArray answers = submitted.getAsJsonArray("OTSAPD");
        assertEquals(2, answers.size());
        assertEquals("1", answers.get(0).getAsJsonObject().get("StudentAnswer").getAsString());
        assertEquals("3", answers.get(1).getAsJsonObject().get("StudentAnswer").getAsString());
        // score 4 + (-1) = 3, one right, one wrong, none skipped, as stored on the device
        assertEquals("3.0_1_0_1", storedSummary(deviceKey));

        // the server took it: the attempt counts, and the next attempt starts under a new key
        Intent nextAttempt = await("the next attempt", () -> shadowOf(submittedOn).getNextStartedActivity());
        // The attempts counter on that screen now reads 1.
        assertEquals("1", ((TextView) submittedOn.findViewById(R.id.txt_attempts)).getText().toString());
        assertEquals(DynamicTestDisplayActivity.class.getName(), nextAttempt.getComponent().getClassName());
        String nextKey = nextAttempt.getStringExtra("testStartedDeviceID");
        assertFalse(deviceKey.equals(nextKey));
        // The last upload is the new attempt's start, under the new key and numbered 2.
        JsonObject second = attemptsOnServer().get(attemptsOnServer().size() - 1).getAsJsonObject("OTSAP");
        assertEquals(nextKey, second.get("DeviceUniqueID").getAsString());
        assertEquals(2, second.get("AttemptNumber").getAsInt());
    }

    @Test
    public void withNoNetworkTheUnfinishedAttemptIsNotSubmitted() throws Exception {
        Intent testIntent = startAttempt(0);
        answer(testIntent, "1", "3");
        // A fresh welcome screen with the first attempt's extras; Start now offers the unfinished
        // attempt instead of starting a new one.
        ActivityController<TestWelcomeScreen> welcome = Robolectric.buildActivity(TestWelcomeScreen.class, welcomeIntent(0)).setup();
        final Button start = welcome.get().findViewById(R.id.btn_start);
        await("Start", () -> start.isEnabled());
        start.performClick();
        Dialog options = await("the unfinished-attempt dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_resume) != null ? d : null;
        });
        // The network goes off only after the dialog is open, so the screen's own time check and
        // the earlier start still reached the server.
        AppSession.setNetwork(false);
        AppSession.touch(options.findViewById(R.id.btn_resume));
        AppSession.pump(1000);
        // The no-internet toast appears, the dialog stays open, and the server still holds only
        // the attempt's start, not submitted.
        assertEquals(context.getString(res.RString.msg_no_internet), AppSession.lastToast().trim());
        assertTrue(options.isShowing());
        assertEquals(1, attemptsOnServer().size());          // only the attempt's start
        assertFalse(attemptsOnServer().get(0).getAsJsonObject("OTSAP").get("IsTestSubmitted").getAsBoolean());
    }

    @Test
    public void submittingOnTheTestScreenOpensTheReportOfTheScoreItComputed() throws Exception {
        Intent testIntent = startAttempt(0);
        // Q1 right (+4), Q2 wrong (-1)
        DynamicTestDisplayActivity test = answering(testIntent, "1", "3").get();
        // Submit opens a confirmation dialog; only its confirm button sends the attempt.
        AppSession.touch(test.findViewById(R.id.submitButton));
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppSession.touch(confirm.findViewById(R.id.dialogConfirmButton));
        Intent report = await("the report", () -> shadowOf(test).getNextStartedActivity());
        assertEquals(com.quanenia.roboassessment.dynamicTest.DynamicReportActivity.class.getName(), report.getComponent().getClassName());
        // The test screen closes itself after starting the report.
        assertTrue(test.isFinishing());

        com.quanenia.roboassessment.dynamicTest.DynamicReportActivity shown = Robolectric.buildActivity(
                com.quanenia.roboassessment.dynamicTest.DynamicReportActivity.class, report).setup().get();
        assertEquals("Weekly test 1", ((TextView) shown.findViewById(R.id.report_test_name)).getText().toString());
        // 4 for the right answer plus -1 for the wrong one gives 3.0 of TotalMarks 8.
        assertEquals("Score: 3.0 / 8", ((TextView) shown.findViewById(R.id.report_score)).getText().toString());
        assertEquals("Questions: 2", ((TextView) shown.findViewById(R.id.report_questions)).getText().toString());
        assertEquals("Right: 1", ((TextView) shown.findViewById(R.id.report_right)).getText().toString());
        assertEquals("Wrong: 1", ((TextView) shown.findViewById(R.id.report_wrong)).getText().toString());
        assertEquals("Skipped: 0", ((TextView) shown.findViewById(R.id.report_skipped)).getText().toString());
        assertEquals("Attempt: 1", ((TextView) shown.findViewById(R.id.report_attempt)).getText().toString());
        // The device keeps the same score and counts as the report shows.
        assertEquals("3.0_1_0_1", storedSummary(testIntent.getStringExtra("testStartedDeviceID")));
        shown.findViewById(R.id.report_done).performClick();
        assertTrue(shown.isFinishing());
    }

    /** The welcome screen on which the last unfinished attempt was submitted. */
    private TestWelcomeScreen submittedOn;

    @Test
    public void whenThePapersTimeRunsOutItIsSubmittedWithoutAskingAndScored() throws Exception {
        Intent testIntent = startAttempt(0);
        // Q1 right (+4), Q2 left unanswered when the 10 minutes end
        DynamicTestDisplayActivity test = answering(testIntent, "1", null).get();
        // The dialog on screen before the time runs out; the check below shows that no new dialog
        // was left open, so nothing asked before submitting.
        Dialog before = ShadowDialog.getLatestDialog();
        // Eleven minutes of looper time, one more than the paper's Duration of 10, lets the
        // screen's timer end the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        Intent report = await("the report", () -> shadowOf(test).getNextStartedActivity());
        assertEquals(com.quanenia.roboassessment.dynamicTest.DynamicReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
        // 4 for the right answer plus skip marks 0 for the unanswered one gives "4.0", with one
        // question skipped.
        assertEquals("4.0", report.getStringExtra("obtained_marks"));
        assertEquals("1", report.getStringExtra("skipped"));
        // Stored as 4.0 marks, 1 right, 1 skipped, 0 wrong.
        assertEquals("4.0_1_1_0", storedSummary(testIntent.getStringExtra("testStartedDeviceID")));
    }

    /** Submits the unfinished attempt from the welcome screen's dialog; returns the server's copy. */
    private JsonObject submitFromWelcomeScreen(String deviceKey) throws Exception {
        // The same extras as the attempt that was started, so Start finds that attempt unfinished
        // and opens the dialog.
        ActivityController<TestWelcomeScreen> welcome = Robolectric.buildActivity(TestWelcomeScreen.class, welcomeIntent(0)).setup();
        // Kept in the field, so callers can wait for the next attempt this screen starts once the
        // submission is taken.
        submittedOn = welcome.get();
        final Button start = welcome.get().findViewById(R.id.btn_start);
        await("Start", () -> start.isEnabled());
        start.performClick();
        // The latest dialog counts only when it is showing and has a btn_resume, which tells the
        // unfinished-attempt dialog apart from others.
        Dialog options = await("the unfinished-attempt dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_resume) != null ? d : null;
        });
        // In this flow, touching btn_resume is what scores and sends the unfinished attempt.
        AppSession.touch(options.findViewById(R.id.btn_resume));
        // Only an upload for this key with IsTestSubmitted true matches; the attempt's own start,
        // not submitted, is passed over.
        return await("the scored attempt on the server", () -> {
            for (JsonObject a : attemptsOnServer()) {
                JsonObject ap = a.getAsJsonObject("OTSAP");
                if (ap.get("DeviceUniqueID").getAsString().equals(deviceKey) && ap.get("IsTestSubmitted").getAsBoolean()) return a;
            }
            return null;
        });
    }

    @Test
    public void anUnansweredQuestionIsSkippedAndEarnsItsSkipMarks() throws Exception {
        Intent testIntent = startAttempt(0);
        String deviceKey = testIntent.getStringExtra("testStartedDeviceID");
        // Q1 left unanswered (skip marks 0), Q2 right (answer 2: +4)
        answer(testIntent, null, "2");
        JsonObject submitted = submitFromWelcomeScreen(deviceKey);
        // An unanswered question is sent with an empty answer.
        assertEquals("", submitted.getAsJsonArray("OTSAPD").get(0).getAsJsonObject().get("StudentAnswer").getAsString());
        // Skip marks 0 plus 4 for the right answer gives 4.0, with 1 right, 1 skipped and 0 wrong.
        assertEquals("4.0_1_1_0", storedSummary(deviceKey));
        // the app goes on to the next attempt; its requests end before the server stops
        await("the next attempt", () -> shadowOf(submittedOn).getNextStartedActivity());
    }

    /** The app goes to the background on an answered question after an unanswered one: the answer still scores. */
    @Test
    public void anAnswerOnScreenWhenTheAppGoesToTheBackgroundStillScores() throws Exception {
        Intent testIntent = startAttempt(0);
        // Q1 left unanswered, Q2 right (answer 2: +4); then the app is left and opened again
        ActivityController<DynamicTestDisplayActivity> display = answering(testIntent, null, "2");
        // A full background-and-return cycle while the answered second question is on screen; its
        // answer must still count when the test is submitted afterwards.
        display.pause().stop().restart().start().resume();
        DynamicTestDisplayActivity test = display.get();
        AppSession.touch(test.findViewById(R.id.submitButton));
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppSession.touch(confirm.findViewById(R.id.dialogConfirmButton));
        Intent report = await("the report", () -> shadowOf(test).getNextStartedActivity());
        assertEquals("4.0", report.getStringExtra("obtained_marks"));
        assertEquals("1", report.getStringExtra("skipped"));
        assertEquals("4.0_1_1_0", storedSummary(testIntent.getStringExtra("testStartedDeviceID")));
    }

    /** The page the test screen builds for its first question, made a match-column question with these columns. */
    private String matchColumnPage(String questionColumn, String answerColumn) throws Exception {
        // A started attempt with nothing answered; only the loaded screen and question list are
        // needed to build a page.
        DynamicTestDisplayActivity test = answering(startAttempt(0), null, null).get();
        Question q = SessionHolder.getInstance().getQuestionList().get(0);
        // The id names the page file, so the question is written to TEST/9001.html.
        q.setQuestionId(9001);
        q.setQuestionType(app.util.QuestionType.MATCHCOLUMN.toString());
        q.setMatchA(questionColumn);
        q.setMatchB(answerColumn);
        // loadQuestion writes the page for question 0; the wait reads the file until it ends with
        // </html>, so a file still being written is not taken.
        new web.QuestionWebView(test).loadQuestion(0, true, new TextView(test));
        java.io.File page = new java.io.File(context.getExternalFilesDir(null), "TEST/9001.html");
        return await("the question's page", () -> {
            String html = page.exists() ? new String(java.nio.file.Files.readAllBytes(page.toPath()), "UTF-8") : "";
            return html.endsWith("</html>") ? html : null;
        });
    }

    @Test
    public void aMatchColumnQuestionWhoseAnswerColumnIsPlainTextListsItsItemsByTheCommas() throws Exception {
        // The question column is option JSON with Sun and Ice, and the answer column is plain text
        // split at the commas into Heat and Cold: the second items become "B. Ice" and "Q. Cold",
        // and the arrangement value lists A,B against P,Q.
        String page = matchColumnPage("{\"Options\":{\"OptionItems\":[{\"Value\":\"Sun\"},{\"Value\":\"Ice\"}]}}", "Heat,Cold");
        assertTrue(page, page.contains("B. Ice</label>") && page.contains("Q. Cold</label>"));
        assertTrue(page, page.contains("value=\"A,B'P,Q' \""));
    }

    @Test
    public void aMatchColumnQuestionWhoseQuestionColumnCantBeReadStillGetsItsPage() throws Exception {
        // A question column that is not JSON still gives a page with its "Arrange Columns"
        // heading.
        String page = matchColumnPage("Sun,Ice", "Heat,Cold");
        assertTrue(page, page.contains("Arrange Columns"));
    }

    /** The test series of the student's one product, as the dashboard opens it on a first launch. */
    private DynamicTestListActivity seriesList() throws Exception {
        // Without the isFirstTimeLaunch extra the dashboard treats the open as a first launch and,
        // with one product, starts that product's series list by itself.
        final com.quanenia.roboassessment.dynamicTest.DashboardActivity dashboard = Robolectric.buildActivity(
                com.quanenia.roboassessment.dynamicTest.DashboardActivity.class).setup().get();
        Intent list = await("the test series", () -> shadowOf(dashboard).getNextStartedActivity());
        return Robolectric.buildActivity(DynamicTestListActivity.class, list).setup().get();
    }

    /** The list's row of the paper of that name, once the list is filled and laid out. */
    private static View seriesRow(DynamicTestListActivity list, String name) throws Exception {
        // The list is taken as filled once it holds both papers of the series, Weekly test 1 and
        // OMR test 1.
        final RecyclerView rows = await("the test rows", () -> {
            RecyclerView r = list.findViewById(R.id.recyclerViewExamTest);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == 2 ? r : null;
        });
        // An exact 1080 × 1920 measure and layout makes the RecyclerView create its row views;
        // before layout it has no children to search.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Rows are matched by their title text, not by position.
            if (name.equals(((TextView) row.findViewById(R.id.txtTitle)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void seriesListShowsTheAssignedTestAndItsStartOpensTheWelcomeScreen() throws Exception {
        DynamicTestListActivity list = seriesList();
        View row = seriesRow(list, "Weekly test 1");
        // No attempts used of the maximum of 2.
        assertEquals("0/2", ((TextView) row.findViewById(R.id.txtAttemptValue)).getText().toString());

        // An online paper (type 4) with nothing left to submit opens its welcome screen.
        row.findViewById(R.id.txtPlay).performClick();
        Intent welcome = await("the welcome screen", () -> shadowOf(list).getNextStartedActivity());
        assertEquals(TestWelcomeScreen.class.getName(), welcome.getComponent().getClassName());
        assertEquals("T1", welcome.getStringExtra("TestCode"));
        // The list passes on the paper's assignment id, maximum attempts and single-page flag
        // exactly as welcomeIntent builds them by hand.
        assertEquals(ASSIGNMENT, welcome.getIntExtra("onlineStudentAssignmentID", 0));
        assertEquals(2, welcome.getIntExtra("maxAttemptNum", 0));
        assertFalse(welcome.getBooleanExtra("IsShowQuestionInSinglePage", true));
    }

    /** The help box a tour step lays over the screen (title, text, "don't show again", button), or null. */
    private static android.view.ViewGroup helpBox(android.app.Activity screen) {
        android.view.ViewGroup decor = (android.view.ViewGroup) screen.getWindow().getDecorView();
        // The tour's overlay is the last child added to the decor view, and its box is the
        // overlay's last child.
        View top = decor.getChildAt(decor.getChildCount() - 1);
        if (!(top instanceof android.widget.FrameLayout)) return null;
        View box = ((android.view.ViewGroup) top).getChildAt(((android.view.ViewGroup) top).getChildCount() - 1);
        // A LinearLayout with a CheckBox at index 2 counts as the help box: title at 0, text at 1,
        // "don't show again" at 2, button at 3.
        return box instanceof android.widget.LinearLayout && ((android.view.ViewGroup) box).getChildAt(2) instanceof android.widget.CheckBox
                ? (android.view.ViewGroup) box : null;
    }

    @Test
    public void onAFirstOpenTheSeriesListsTourReadsTitleTextAndButtonAndItsButtonGoesOn() throws Exception {
        DynamicTestListActivity list = seriesList();
        android.view.ViewGroup box = await("the tour's first step", () -> helpBox(list));
        assertEquals(context.getString(R.string.help_browse_course_title), ((TextView) box.getChildAt(0)).getText().toString());
        assertEquals(context.getString(R.string.help_browse_course_message), ((TextView) box.getChildAt(1)).getText().toString());
        Button next = (Button) box.getChildAt(3);
        // The first step's button reads as skip, but touching it moves the tour to its next step.
        assertEquals(context.getString(R.string.help_skip), next.getText().toString());

        AppSession.touch(next);
        // Waits until helpBox returns a box other than the first step's, so the step really
        // changed.
        android.view.ViewGroup step2 = await("the next step", () -> helpBox(list) != box ? helpBox(list) : null);
        assertEquals(context.getString(R.string.help_filter_title), ((TextView) step2.getChildAt(0)).getText().toString());
    }

    @Test
    public void buyNowOnTheSeriesListStartsTheRenewalOfTheBoughtMonthAndBuysNothing() throws Exception {
        // a returning student: the help tour has been seen
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_key_is_help_show_dynamic_test", false).commit();
        DynamicTestListActivity list = seriesList();
        // Waits for the rows so the list has loaded the product before Buy now is touched.
        seriesRow(list, "Weekly test 1");
        String boughtUntil = AppSession.pref("pref_uservo_productvo_validityenddate");
        // The product's end date stored at sign-in; it must be set to show that it is left
        // unchanged.
        assertFalse(boughtUntil.isEmpty());

        // a bought product: Buy now starts its renewal, whose first step signs in to the store
        AppSession.touch(list.findViewById(R.id.buy_card));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog shows the sign-in-to-store text.
        assertEquals(context.getString(R.string.auth_progress),
                ((TextView) progress.findViewById(R.id.progressDetailMsg)).getText().toString());
        // starting it passes no purchase: the product's end date stays
        AppSession.pump(2000);
        // After 2,000 ms of pumping, the stored end date is the same, so the renewal's start
        // bought nothing.
        assertEquals(boughtUntil, AppSession.pref("pref_uservo_productvo_validityenddate"));
    }

    @Test
    public void resumeOnTheListSendsTheAnswersOfTheAttemptUnderWayWithoutSubmittingIt() throws Exception {
        DynamicTestListActivity list = seriesList();
        seriesRow(list, "Weekly test 1").findViewById(R.id.txtPlay).performClick();
        // Started from the list's own intent rather than welcomeIntent, so this attempt carries
        // the extras the list gave.
        Intent testIntent = startAttempt(await("the welcome screen", () -> shadowOf(list).getNextStartedActivity()));
        String deviceKey = testIntent.getStringExtra("testStartedDeviceID");
        // Q1 answered with 1 and Q2 left open; leaving the screen stores both.
        answer(testIntent, "1", null);

        // the list again: the paper's attempt is under way; Resume sends its answers, not submitted
        DynamicTestListActivity again = seriesList();
        TextView resume = seriesRow(again, "Weekly test 1").findViewById(R.id.txtPlay);
        // The row's play button reads Resume while an attempt is under way.
        assertEquals("Resume", resume.getText().toString());
        resume.performClick();
        // Waits until the latest upload carries answers; the attempt's start carried none.
        JsonObject sent = await("the attempt's answers on the server", () -> {
            JsonObject last = attemptsOnServer().get(attemptsOnServer().size() - 1);
            return last.has("OTSAPD") && last.getAsJsonArray("OTSAPD").size() > 0 ? last : null;
        });
        assertEquals(deviceKey, sent.getAsJsonObject("OTSAP").get("DeviceUniqueID").getAsString());
        // The answers are sent under the attempt's key and the attempt stays not submitted.
        assertFalse(sent.getAsJsonObject("OTSAP").get("IsTestSubmitted").getAsBoolean());
        assertEquals("1", sent.getAsJsonArray("OTSAPD").get(0).getAsJsonObject().get("StudentAnswer").getAsString());
        await("the notice", () -> context.getString(R.string.call_support_number).equals(String.valueOf(AppSession.lastToast()).trim()));
        // Resume from the list shows the support notice and opens no screen.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    /** Marks an option bubble of a row of the OMR sheet as a finger would. */
    private static void mark(RecyclerView sheet, int row, int bubble) {
        // The row's view holder exists only after the sheet has been laid out, so callers must lay
        // it out first.
        android.widget.RadioButton b = sheet.findViewHolderForAdapterPosition(row).itemView.findViewById(bubble);
        // Pressed is set around the click, as a touch does; the click alone is what a program
        // would send.
        b.setPressed(true);
        b.performClick();
        b.setPressed(false);
    }

    @Test
    public void omrPaperIsDownloadedAndTheBubblesMarkedOnItsSheetAreSubmitted() throws Exception {
        DynamicTestListActivity list = seriesList();
        seriesRow(list, "OMR test 1").findViewById(R.id.txtPlay).performClick();
        Intent paper = await("the welcome screen", () -> shadowOf(list).getNextStartedActivity());
        // The OMR paper comes with IsShowQuestionInSinglePage true, and its Start opens the OMR
        // screen instead of the question screen.
        assertTrue(paper.getBooleanExtra("IsShowQuestionInSinglePage", false));
        Intent testIntent = startAttempt(paper);
        assertEquals(DynamicTestOMRActivity.class.getName(), testIntent.getComponent().getClassName());
        // the printed paper, downloaded from the address the question download gave
        java.io.File pdf = new java.io.File(testIntent.getData().getPath());
        // A non-empty file at the intent's data path shows the printed paper was downloaded.
        assertTrue(pdf.getPath(), pdf.length() > 0);
        String deviceKey = testIntent.getStringExtra("testStartedDeviceID");
        ActivityController<DynamicTestOMRActivity> screen = Robolectric.buildActivity(DynamicTestOMRActivity.class, testIntent).setup();
        final DynamicTestOMRActivity omr = screen.get();
        final RecyclerView sheet = await("the answer sheet", () -> {
            RecyclerView r = omr.findViewById(R.id.omr_list);
            return r.getAdapter() != null && r.getAdapter().getItemCount() == 2 ? r : null;
        });
        View root = omr.getWindow().getDecorView();
        // The whole window is laid out first and then the sheet on its own, so view holders for
        // both rows exist when mark looks for them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 1920);
        mark(sheet, 0, R.id.radio_button_a);                // Q1: A (right)
        mark(sheet, 1, R.id.radio_button_c);                // Q2: C (wrong)
        // The submit button shows the answered count over the total, here "2/2  Submit" with two
        // spaces.
        await("both answers counted", () -> "2/2  Submit".equals(((Button) omr.findViewById(R.id.btn_submit)).getText().toString()));

        // Submit asks first, with no question left unanswered listed; then the sheet is sent
        assertEquals(1, attemptsOnServer().size());         // only the attempt's start so far
        omr.findViewById(R.id.btn_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation hides the list of unanswered question numbers because none is
        // unanswered.
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_question_numbers).getVisibility());
        confirm.findViewById(R.id.btn_confirm_submit).performClick();
        JsonObject sent = await("the marked sheet on the server", () -> {
            for (JsonObject a : attemptsOnServer()) {
                JsonObject ap = a.getAsJsonObject("OTSAP");
                if (ap.get("DeviceUniqueID").getAsString().equals(deviceKey) && ap.get("IsTestSubmitted").getAsBoolean()) return a;
            }
            return null;
        });
        // The OMR paper's assignment id from the list, 102, not the Weekly test's 101.
        assertEquals(102, sent.getAsJsonObject("OTSAP").get("OnlineStudentAssignmentId").getAsInt());
        JsonArray answers = sent.getAsJsonArray("OTSAPD");
        assertEquals("1", answers.get(0).getAsJsonObject().get("StudentAnswer").getAsString());
        // Bubble letters go as option numbers: A was sent as "1" and C as "3".
        assertEquals("3", answers.get(1).getAsJsonObject().get("StudentAnswer").getAsString());
        // AutoSubmit is false because the student pressed submit, not the timer.
        assertFalse(sent.getAsJsonObject("OTSAP").get("AutoSubmit").getAsBoolean());
    }

    /** Clear on a marked row of the OMR sheet: the row counts as unanswered and its bubble is not submitted. */
    @Test
    public void aBubbleClearedOnTheOmrSheetIsNeitherCountedNorSubmitted() throws Exception {
        DynamicTestListActivity list = seriesList();
        seriesRow(list, "OMR test 1").findViewById(R.id.txtPlay).performClick();
        Intent testIntent = startAttempt(await("the welcome screen", () -> shadowOf(list).getNextStartedActivity()));
        String deviceKey = testIntent.getStringExtra("testStartedDeviceID");
        final DynamicTestOMRActivity omr = Robolectric.buildActivity(DynamicTestOMRActivity.class, testIntent).setup().get();
        final RecyclerView sheet = await("the answer sheet", () -> {
            RecyclerView r = omr.findViewById(R.id.omr_list);
            return r.getAdapter() != null && r.getAdapter().getItemCount() == 2 ? r : null;
        });
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 1920);
        mark(sheet, 0, R.id.radio_button_a);
        mark(sheet, 1, R.id.radio_button_c);
        await("both answers counted", () -> "2/2  Submit".equals(((Button) omr.findViewById(R.id.btn_submit)).getText().toString()));
        // Clearing row 0 drops the answered count from 2/2 to 1/2.
        sheet.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clear_container).performClick();
        await("the cleared answer uncounted", () -> "1/2  Submit".equals(((Button) omr.findViewById(R.id.btn_submit)).getText().toString()));

        omr.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_submit).performClick();
        JsonObject sent = await("the sheet on the server", () -> {
            for (JsonObject a : attemptsOnServer()) {
                JsonObject ap = a.getAsJsonObject("OTSAP");
                if (ap.get("DeviceUniqueID").getAsString().equals(deviceKey) && ap.get("IsTestSubmitted").getAsBoolean()) return a;
            }
            return null;
        });
        JsonObject first = sent.getAsJsonArray("OTSAPD").get(0).getAsJsonObject();
        // A cleared answer passes whether the field is missing or empty.
        assertEquals("", first.has("StudentAnswer") ? first.get("StudentAnswer").getAsString() : "");
        assertEquals("3", sent.getAsJsonArray("OTSAPD").get(1).getAsJsonObject().get("StudentAnswer").getAsString());
    }

    // ---- the test-series dashboard (the list's back and close start it) ----

    @Test
    public void dashboardListsTheStudentsProductAndItOpensItsTestSeries() throws Exception {
        // isFirstTimeLaunch false, as the list's back and close give it, so the dashboard shows
        // its product strip instead of moving straight on.
        Intent back = new Intent(context, com.quanenia.roboassessment.dynamicTest.DashboardActivity.class)
                .putExtra("isFirstTimeLaunch", false);
        final com.quanenia.roboassessment.dynamicTest.DashboardActivity dashboard = Robolectric.buildActivity(
                com.quanenia.roboassessment.dynamicTest.DashboardActivity.class, back).setup().get();
        final RecyclerView products = await("the product strip", () -> {
            RecyclerView r = dashboard.findViewById(R.id.product_recycler_view);
            return r.getAdapter() != null && r.getAdapter().getItemCount() == 1 ? r : null;
        });
        // A 1080 × 400 layout is enough for the one product row to be created.
        products.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        products.layout(0, 0, 1080, 400);
        View product = products.getChildAt(0);
        assertEquals("Class 10 Science", ((TextView) product.findViewById(R.id.txtCourseProductName)).getText().toString());
        product.findViewById(R.id.course_header_container).performClick();
        Intent list = await("the test series", () -> shadowOf(dashboard).getNextStartedActivity());
        assertEquals(DynamicTestListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("P100", list.getStringExtra("productCode"));
        assertEquals("Class 10 Science", list.getStringExtra("testSeriesName"));
        // The dashboard closes itself after starting the series list, passing the product code and
        // its name as the series name.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void onAFirstLaunchWithOneProductTheDashboardGoesStraightToItsTestSeries() throws Exception {
        final com.quanenia.roboassessment.dynamicTest.DashboardActivity dashboard = Robolectric.buildActivity(
                com.quanenia.roboassessment.dynamicTest.DashboardActivity.class).setup().get();
        Intent list = await("the test series", () -> shadowOf(dashboard).getNextStartedActivity());
        assertEquals(DynamicTestListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("P100", list.getStringExtra("productCode"));
        // With one product on a first launch, the dashboard opens that product's series with no
        // touch and closes.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void aTestWhoseWindowHasEndedByTheServersClockCannotBeStarted() throws Exception {
        Intent intent = welcomeIntent(0);
        // An end time before the server's clock; the notice prints it as day/month/year with a
        // 12-hour time.
        intent.putExtra("endDateTime", "2026-01-02T10:30:00");
        final TestWelcomeScreen screen = Robolectric.buildActivity(TestWelcomeScreen.class, intent).setup().get();
        final TextView status = screen.findViewById(R.id.txt_status);
        await("the ended notice", () -> status.getVisibility() == View.VISIBLE);
        assertEquals("The test ended on 02/01/2026 10:30 AM", status.getText().toString());
        Button start = screen.findViewById(R.id.btn_start);
        assertFalse(start.isEnabled());
        // Start stays disabled and nothing reaches the server, not even an attempt's start.
        assertEquals(0, attemptsOnServer().size());
    }
}

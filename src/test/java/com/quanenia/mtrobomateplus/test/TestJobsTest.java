/*
 * Walks the older chain's tests and Testomania end to end against the local Server from
 * AppSession, which sells the student product P100 and serves its course database P100.db. Each
 * hop drains the starting activity's shadow for the intent it sent, then builds the next screen
 * from that intent, so screens run in the order the app starts them. Answers reach the app through
 * the question page's JavaScript bridge by reflection. Results are read from the latest dialog,
 * P100.db and the server state's upload lists. until pumps the main looper for up to 60 s per
 * condition.
 */
package com.quanenia.mtrobomateplus.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanenia.lorritra.Utility;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtrobomateplus.ChapterTestMobileActivity;
import com.quanenia.mtrobomateplus.LandingPage;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtrobomateplus.testomania.BestOfLuckActivity;
import com.quanenia.mtrobomateplus.testomania.GeneratingTestActivity;
import com.quanenia.mtrobomateplus.testomania.ChapterSelectionActivity;
import com.quanenia.mtrobomateplus.testomania.TestomaniaWelcomeActivity;
import com.quanenia.roboassessment.testomania.TestomaniaSubjectActviity;
import com.quanenia.mtrobomateplus.intentservices.MTDataDownlaodService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AppSession;
import stubs.server.Server;

/**
 * The test jobs of the older chain and Testomania, against the server replacement, from the
 * program's start: launcher, login screen and login (the server's product and course database),
 * home page and its subject tile (the course page starts); the chapter is the one the course page
 * hands on. Then each screen is started with the intent the screen before it sent (chapter test
 * list, welcome screen, help screen, test screen, result; Testomania's chapters, generation, test,
 * score screen).
 */
@RunWith(RobolectricTestRunner.class)
public class TestJobsTest {
    /**
     * The credentials sold with product P100 in setUp; signInWithCourse logs in with them.
     */
    private static final String USER = "student@example.com";
    private static final String PASSWORD = "secret123";

    /**
     * A fresh server per test, stopped in tearDown, so uploads recorded by one test are not seen
     * by the next.
     */
    private Server server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Forgets the singletons named in AppSession.SINGLETONS before the server starts, so
        // objects such as the question list held by one test's screens are not read by the next
        // test.
        AppSession.forgetSingletons(AppSession.SINGLETONS);
        server = AppSession.serve();
        // The account, password and product code P100 every test signs in with; later checks open
        // the product's database as "P100.db".
        AppSession.buy(server, USER, PASSWORD, "P100", "1");
        context = RuntimeEnvironment.getApplication();
        AppSession.grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The default preferences the screens share; tests write into them to steer a screen: chapter,
     * API root, online flag, help flag and the free-test counter.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Runs the main looper (Volley and AsyncTask deliver there) until the condition holds. */
    private static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is re-checked while the main looper runs; the 60,000 ms limit leaves room
        // for the course database download.
        AppSession.waitIdle(what, 60000, condition);       // a loaded machine downloads the course database slowly
    }

    /** Any screen's start of the activity, as Android would see it. */
    private Intent startedInApp(Class<?> screen) throws InterruptedException {
        // Waits with the same 60 s limit for any start of the given class, and returns the intent
        // Android would have received.
        return AppSession.waitIdleForStart(screen, 60000);
    }

    /**
     * The program's start: the launcher activity, the login screen (terms accepted, device
     * registered), the student's login, which stores the product and downloads its course
     * database, then the home page; there the student opens Physics, and on the course page the
     * chapter Light.
     */
    private LandingPage signInWithCourse() throws Exception {
        // Goes through the launcher, login screen and login to the home page.
        LandingPage home = AppSession.signInFromTheStart(USER, PASSWORD);
        // The login must have stored P100 and created its database file before anything below
        // reads P100.db.
        assertEquals("P100", Utility.getProductCode(context));
        assertTrue(context.getDatabasePath(Utility.getProductDatabaseName(context)).exists());
        // Taps the subject with its code and name, as the tile's tap does.
        home.onClick("SUB1", "Physics");                  // the subject tile's tap
        // The course page class depends on IsScreenTypeMobile: the fragment container on a phone,
        // RoboCurriculumActivity otherwise. Only the start is awaited; the course page itself is
        // never built.
        startedInApp(Utility.IsScreenTypeMobile(home)
                ? com.quanenia.mtrobomateplus.CourseStructureFragmentContainer.class
                : com.quanenia.mtrobomateplus.learning.RoboCurriculumActivity.class);
        // the course page hands on the chapter the student opens
        prefs().edit()
                .putString("pref_key_course_structure_subject_name", "Physics")
                .putString("pref_key_selected_chapter_code", "CH1").commit();
        // The home page is returned so activateTests can reach the Sync screen from its
        // notification view.
        return home;
    }

    /**
     * found is a one-element array because the lambda cannot assign a local. Each check drains the
     * activity's queue of started intents: getNextStartedActivity removes what it returns, so
     * intents for other screens are used up and dropped, and a screen started twice is matched
     * once per call.
     */
    private static Intent started(Activity a, Class<?> screen) throws InterruptedException {
        final Intent[] found = new Intent[1];
        until(screen.getSimpleName() + " started", () -> {
            Intent i;
            while ((i = shadowOf(a).getNextStartedActivity()) != null) {
                // Intents without a component, such as implicit ones, are skipped.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Robolectric does no layout pass, and a RecyclerView binds no view holders until it is laid
     * out. Measuring and laying out the view at an exact 1080×1920 makes
     * findViewHolderForAdapterPosition and view sizes usable.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The row of the test in a chapter's test list, once the list's loader has filled it. */
    private static View testRow(Activity a, int listId) throws InterruptedException {
        // Waits until the list's loader has filled the adapter, then lays out so the holder at
        // position 0 exists. It returns that row's rltTop view, the tile whose enabled state the
        // tests read as released or not.
        RecyclerView list = a.findViewById(listId);
        until("test list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layOut(a.getWindow().getDecorView());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        return row.itemView.findViewById(R.id.rltTop);
    }

    /** What the page's script hands the app when the student picks an option of a question. */
    private static void choose(WebView page, String option) throws Exception {
        // The question page registers its bridge under the name "Android". getUserOption is looked
        // up on the bridge's runtime class and made accessible, then called with the option string
        // the page's script would pass.
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        Method pick = bridge.getClass().getMethod("getUserOption", String.class);
        pick.setAccessible(true);
        pick.invoke(bridge, option);
        // Idling the main looper runs anything the bridge posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page's script hands the app when the student ticks or unticks an option of a multiple-choice question. */
    private static void tick(WebView page, String option, boolean on) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        // getCheckBoxSelectedOption takes the option and whether it is now ticked (true) or
        // unticked (false), so several calls build up one multiple-choice answer.
        Method pick = bridge.getClass().getMethod("getCheckBoxSelectedOption", String.class, boolean.class);
        pick.setAccessible(true);
        pick.invoke(bridge, option, on);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pager's page that shows the question at the position. */
    private static WebView page(TestDisplayActivity test, int position) throws Exception {
        // A ViewPager keeps only the pages near the current item as children, and their child
        // order need not follow positions. The page is therefore found by the QuestionView's
        // private mPosition field, read by reflection, after a layout so the pages exist.
        ViewPager pager = test.findViewById(R.id.question_view_pager);
        layOut(test.getWindow().getDecorView());
        java.lang.reflect.Field shown = com.quanenia.mtrobomateplus.test.views.QuestionView.class.getDeclaredField("mPosition");
        shown.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof com.quanenia.mtrobomateplus.test.views.QuestionView && shown.getInt(child) == position) {
                return (WebView) child;
            }
        }
        // No child page holds that position, for example one too far from the current item.
        throw new AssertionError("no page for question " + position);
    }

    private static TextView text(Dialog d, int id) {
        return d.findViewById(id);
    }

    /** The home page's Sync screen, its Activate Test row: the chapter's tests stored as released ("R"). */
    private void activateTests(LandingPage home) throws Exception {
        // The notification view on the home page starts the Sync screen, which is then built from
        // the intent it sent.
        home.findViewById(R.id.txtNotification).performClick();
        com.quanenia.mtrobomateplus.SynchronizeActivity sync = Robolectric.buildActivity(com.quanenia.mtrobomateplus.SynchronizeActivity.class,
                startedInApp(com.quanenia.mtrobomateplus.SynchronizeActivity.class)).setup().get();
        sync.findViewById(R.id.ActivateTestContainer).performClick();
        // Done when every content row of types "05" and "06" for module M1 and user U1001 in
        // P100.db has status "R". A type with no rows passes, and one row not yet "R" keeps the
        // wait going.
        until("the activations stored", () -> {
            for (String type : new String[]{"05", "06"}) {
                for (com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo vo : DatabaseController.getInstance(context)
                        .getCourseDBManager("P100.db", false).getContentList("M1", type, "U1001")) {
                    if (!"R".equals(vo.getContentStatus())) return false;
                }
            }
            return true;
        });
    }

    /** The chapter test list of the chosen chapter, as the course page opens it, once the sync has released its tests. */
    private ChapterTestMobileActivity chapterTests() throws Exception {
        // The list is built without an intent; the chapter it shows comes from what
        // signInWithCourse left, and its tests are released first.
        activateTests(signInWithCourse());
        return Robolectric.buildActivity(ChapterTestMobileActivity.class).setup().get();
    }

    /** From the list: the test's welcome screen, then Start, then the test screen with its questions. */
    private TestDisplayActivity takeChapterTest(ChapterTestMobileActivity list) throws Exception {
        // recyclerView4 holds the chapter test, T1 of PC3 in the database checks below.
        return takeTest(list, R.id.recyclerView4);
    }

    /**
     * Row 0 of the given list must be enabled, meaning released, before it is touched. The welcome
     * screen and the test screen are each built from the intent the screen before sent. A non-null
     * pager adapter means the questions are loaded.
     */
    private TestDisplayActivity takeTest(ChapterTestMobileActivity list, int listId) throws Exception {
        View tile = testRow(list, listId);
        assertTrue(tile.isEnabled());
        AppSession.touch(tile);
        TestWelcomeScreen welcome = Robolectric.buildActivity(TestWelcomeScreen.class,
                started(list, TestWelcomeScreen.class)).setup().get();
        welcome.findViewById(R.id.btnStart).performClick();
        TestDisplayActivity test = Robolectric.buildActivity(TestDisplayActivity.class,
                started(welcome, TestDisplayActivity.class)).setup().get();
        until("questions", () -> ((ViewPager) test.findViewById(R.id.question_view_pager)).getAdapter() != null);
        return test;
    }

    /** Submit, then Yes in the confirmation: the result dialog. */
    private static Dialog submit(TestDisplayActivity test, String skippedWarning) throws Exception {
        // Submit shows a confirmation whose subtitle carries the skipped warning, an empty string
        // when nothing is skipped. After Yes, the result is the first dialog that differs from the
        // confirmation by identity.
        test.findViewById(R.id.btnSubmit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(skippedWarning, text(confirm, R.id.testAlertSubtitle).getText().toString());
        confirm.findViewById(R.id.btnYes).performClick();
        until("result", () -> ShadowDialog.getLatestDialog() != confirm);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void chapterTestIsTakenScoredStoredAndSent() throws Exception {
        // Here the tile is clicked directly, and the welcome intent is kept so the welcome screen
        // can be built again after the attempt.
        ChapterTestMobileActivity list = chapterTests();
        testRow(list, R.id.recyclerView4).performClick();
        Intent opened = started(list, TestWelcomeScreen.class);
        TestWelcomeScreen welcome = Robolectric.buildActivity(TestWelcomeScreen.class, opened).setup().get();
        // The welcome screen shows the test's 2 questions and 0 earlier attempts.
        assertEquals("2", ((TextView) welcome.findViewById(R.id.txtQuestion)).getText().toString());
        assertEquals("0", ((TextView) welcome.findViewById(R.id.txtAttempt)).getText().toString());

        // online: the questions are downloaded again before the test starts
        AppSession.touch(welcome.findViewById(R.id.btnStart));
        TestDisplayActivity test = Robolectric.buildActivity(TestDisplayActivity.class,
                started(welcome, TestDisplayActivity.class)).setup().get();
        until("questions", () -> ((ViewPager) test.findViewById(R.id.question_view_pager)).getAdapter() != null);

        choose(page(test, 0), "1");                       // right: 4 marks
        test.findViewById(R.id.txtNext).performClick();
        choose(page(test, 1), "1");                       // wrong: 1 mark off
        Dialog result = submit(test, "");
        // Traced: +4 for the right answer and −1 for the wrong one gives 3.0, out of 2 questions ×
        // 4 marks = 8.
        assertEquals("3.0/8", text(result, R.id.txtTotal).getText().toString());
        assertEquals("2", text(result, R.id.txtAnswered).getText().toString());
        assertEquals("0", text(result, R.id.txtSkipped).getText().toString());
        // a chapter test's solution stays locked for this plan until it is released
        assertFalse(result.findViewById(R.id.btnView).isEnabled());

        // the attempt is in the course database: best, first and last score, one attempt
        String summary = DatabaseController.getInstance(context).getCourseDBManager("P100.db", false)
                .getTestSummaryDetails("PC3", "T1");
        // The summary is best, first and last score, then the attempt count; one attempt scoring
        // 3.0 fills all three scores with it.
        assertEquals("3.0,3.0,3.0,1", summary);

        // OK hands the attempt to the upload service, which sends it to the server
        result.findViewById(R.id.btnOk).performClick();
        // Every service started so far is drained; the last one that is MTDataDownlaodService with
        // the upload action is kept.
        Intent upload = null;
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(MTDataDownlaodService.class.getName())
                    && "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERTEST".equals(service.getAction())) upload = service;
        }
        assertNotNull(upload);
        // The shadow application only records a started service, so the service is built and given
        // the upload intent here with start id 1.
        Robolectric.buildIntentService(MTDataDownlaodService.class, upload).create().startCommand(0, 1);
        until("result on the server", () -> !server.state().uploads("testresult").isEmpty());
        List<JsonObject> sent = server.state().uploads("testresult");
        // The first, and here the only, test result the server received.
        JsonObject attempt = sent.get(0);
        assertEquals("T1", attempt.get("TestCode").getAsString());
        assertEquals("3.0", attempt.get("MarksObtained").getAsString());
        assertEquals(1, attempt.get("RightAnswerCount").getAsInt());
        assertEquals(1, attempt.get("WrongAnswerCount").getAsInt());
        JsonArray questions = attempt.getAsJsonArray("Question");
        assertTrue(questions.get(0).getAsJsonObject().get("IsAnsweredCorrect").getAsBoolean());
        assertFalse(questions.get(1).getAsJsonObject().get("IsAnsweredCorrect").getAsBoolean());
        // The right first question carries its full 4 marks.
        assertEquals("4", questions.get(0).getAsJsonObject().get("QuestionMarksObtained").getAsString());

        // the next visit of the test shows the attempt
        TestWelcomeScreen again = Robolectric.buildActivity(TestWelcomeScreen.class, opened).setup().get();
        assertEquals("1", ((TextView) again.findViewById(R.id.txtAttempt)).getText().toString());
        assertEquals("3.0", ((TextView) again.findViewById(R.id.txtBestAttempt)).getText().toString());
    }

    @Test
    public void theAttemptSentCarriesTheMinutesSpentAndThePercentageRight() throws Exception {
        TestDisplayActivity test = takeChapterTest(chapterTests());
        choose(page(test, 0), "1");                       // right
        // 181 s of clock time is 3 min 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));   // a little over 3 of the paper's 10 minutes
        Dialog result = submit(test, "You have skipped 1 question(s).");
        result.findViewById(R.id.btnOk).performClick();
        // Any started service with the upload action is run, whatever its component.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if ("com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERTEST".equals(service.getAction())) {
                Robolectric.buildIntentService(MTDataDownlaodService.class, service).create().startCommand(0, 1);
            }
        }
        until("result on the server", () -> !server.state().uploads("testresult").isEmpty());
        JsonObject attempt = server.state().uploads("testresult").get(0);
        // 181 s counts as 3 whole minutes.
        assertEquals("3", attempt.get("TestAttemptedDuration").getAsString());
        // Traced: 1 × 100 / 8 = 12.5.
        assertEquals(12.5, attempt.get("Percentage").getAsDouble(), 0.01);   // 1 right of 8 marks
    }

    /** Start on the welcome screen of an online test whose questions can't be downloaded. */
    @Test
    public void aFailedQuestionDownloadClosesTheWaitAndSaysSo() throws Exception {
        // The server is reachable for everything up to the welcome screen.
        ChapterTestMobileActivity list = chapterTests();
        testRow(list, R.id.recyclerView4).performClick();
        TestWelcomeScreen welcome = Robolectric.buildActivity(TestWelcomeScreen.class,
                started(list, TestWelcomeScreen.class)).setup().get();
        prefs().edit().putString("pref_api_root_url", "http://127.0.0.1:1/").commit();   // nothing answers there
        // The API root was changed after the welcome screen was built and before Start, so the
        // question download on Start is the request that fails.
        welcome.findViewById(R.id.btnStart).performClick();
        until("the failure told", () -> AppSession.lastToast() != null
                && "Unable to download test. Please try again.".equals(AppSession.lastToast().trim()));
        // The latest dialog, the wait shown during the download, has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the failure, the welcome screen has started no further screen.
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }

    /** A row of a list once it is laid out. */
    private static View row(Activity a, int listId, int position) throws InterruptedException {
        // Like testRow, but for any position and returning the whole row. The wait requires more
        // than position items, and scrolling first makes sure a holder exists for that position
        // after layout.
        RecyclerView list = a.findViewById(listId);
        until("list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        layOut(a.getWindow().getDecorView());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        return row.itemView;
    }

    /** Testomania from its welcome screen: the first chapter chosen, the test generated, started. */
    private TestDisplayActivity takeTestomaniaTest() throws Exception {
        signInWithCourse();
        // The welcome screen is built without an intent, straight after sign-in.
        TestomaniaWelcomeActivity welcome = Robolectric.buildActivity(TestomaniaWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnLetsStart).performClick();

        ChapterSelectionActivity chapters = Robolectric.buildActivity(ChapterSelectionActivity.class,
                started(welcome, ChapterSelectionActivity.class)).setup().get();
        // Generate stays disabled until a chapter is chosen.
        View generate = chapters.findViewById(R.id.btnGenerateTest);
        assertFalse(generate.isEnabled());
        View light = row(chapters, R.id.chapterListRecycler, 0);
        assertEquals("Light", ((TextView) light.findViewById(R.id.txtTestoChapter)).getText().toString());
        AppSession.touch(light);
        // The screen is laid out again after the touch, before Generate is checked.
        layOut(chapters.getWindow().getDecorView());
        assertTrue(generate.isEnabled());
        generate.performClick();

        // The generating screen builds the paper, then starts BestOfLuckActivity, which is built
        // from that intent.
        GeneratingTestActivity generating = Robolectric.buildActivity(GeneratingTestActivity.class,
                started(chapters, GeneratingTestActivity.class)).setup().get();
        BestOfLuckActivity luck = Robolectric.buildActivity(BestOfLuckActivity.class,
                started(generating, BestOfLuckActivity.class)).setup().get();
        // the paper is the chapter's module test, downloaded from the server
        List<QuestionVo> paper = MTGlobalDataManager.getInstance().getQuestionList();
        // The paper is kept in the MTGlobalDataManager singleton: two questions, Q1 first.
        assertEquals(2, paper.size());
        assertEquals("Q1", paper.get(0).getQuestionCode());
        luck.findViewById(R.id.btnStartTest).performClick();

        TestDisplayActivity test = Robolectric.buildActivity(TestDisplayActivity.class,
                started(luck, TestDisplayActivity.class)).setup().get();
        // The test screen opened from Testomania is the same TestDisplayActivity the chapter tests
        // use.
        until("questions", () -> ((ViewPager) test.findViewById(R.id.question_view_pager)).getAdapter() != null);
        return test;
    }

    @Test
    public void testomaniaTestIsGeneratedFromTheChosenChapterTakenAndScored() throws Exception {
        // Unlike the chapter tests, no result dialog follows Yes; the test screen starts the score
        // screen and finishes.
        TestDisplayActivity test = takeTestomaniaTest();
        choose(page(test, 0), "1");
        test.findViewById(R.id.txtNext).performClick();
        choose(page(test, 1), "2");
        test.findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        Activity score = Robolectric.buildActivity(com.quanenia.mtrobomateplus.testomania.TestScoreActivity.class,
                started(test, com.quanenia.mtrobomateplus.testomania.TestScoreActivity.class)).setup().get();
        // The test screen is finishing once the score screen has started.
        assertTrue(test.isFinishing());
        // both answers right, four marks each
        assertEquals("Your score: 8.0", ((TextView) score.findViewById(R.id.txtyourscore)).getText().toString());
        // Both right at 4 marks each: 4 + 4 = 8.0, and 2 of 2 answered right.
        assertEquals("2 of 2 questions answered right", ((TextView) score.findViewById(R.id.txtfinishedlevel)).getText().toString());
    }

    @Test
    public void aTestomaniaPaperThatCantBeDownloadedIsReportedAndTheWaitClosed() throws Exception {
        signInWithCourse();
        TestomaniaWelcomeActivity welcome = Robolectric.buildActivity(TestomaniaWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnLetsStart).performClick();
        ChapterSelectionActivity chapters = Robolectric.buildActivity(ChapterSelectionActivity.class,
                started(welcome, ChapterSelectionActivity.class)).setup().get();
        AppSession.touch(row(chapters, R.id.chapterListRecycler, 0));
        layOut(chapters.getWindow().getDecorView());
        chapters.findViewById(R.id.btnGenerateTest).performClick();
        // The root is changed after Generate is tapped but before GeneratingTestActivity is built,
        // so only the generation request made by that screen fails.
        prefs().edit().putString("pref_api_root_url", "http://127.0.0.1:1/").commit();   // nothing answers there
        GeneratingTestActivity generating = Robolectric.buildActivity(GeneratingTestActivity.class,
                started(chapters, GeneratingTestActivity.class)).setup().get();
        until("the failure told", () -> AppSession.lastToast() != null
                && "Unable to generate test. Please try again.".equals(AppSession.lastToast().trim()));
        // On the failure, the generating screen closes itself after the toast.
        assertTrue(generating.isFinishing());
    }

    /** The newer Testomania chapter list hands its choice to the older generating screen. */
    @Test
    public void newerTestomaniaChapterListStartsTheTestOfTheChosenChapter() throws Exception {
        signInWithCourse();
        // The newer subject screen is built without an intent and lists the chapter of the state
        // that sign-in left.
        TestomaniaSubjectActviity subjects = Robolectric.buildActivity(TestomaniaSubjectActviity.class).setup().get();
        AppSession.touch(row(subjects, R.id.rv_chapters, 0));
        // Continue hands the chosen chapter to the older GeneratingTestActivity through the intent
        // it starts.
        subjects.findViewById(R.id.btn_continue).performClick();

        GeneratingTestActivity generating = Robolectric.buildActivity(GeneratingTestActivity.class,
                started(subjects, GeneratingTestActivity.class)).setup().get();
        BestOfLuckActivity luck = Robolectric.buildActivity(BestOfLuckActivity.class,
                started(generating, BestOfLuckActivity.class)).setup().get();
        assertEquals(2, MTGlobalDataManager.getInstance().getQuestionList().size());
        // The chosen chapter's name reaches the start screen's list of selected chapters.
        assertEquals("Light", ((TextView) row(luck, R.id.selectedChapterListRecycler, 0)
                .findViewById(R.id.txtTestoChapter)).getText().toString());
    }

    /** A chapter test opens once the home page's sync has brought its activation ("R": released). */
    @Test
    public void theSyncsTestActivationReleasesTheChapterTestTile() throws Exception {
        LandingPage home = signInWithCourse();
        // Before the sync, the chapter test's tile is built disabled.
        assertFalse(testRow(Robolectric.buildActivity(ChapterTestMobileActivity.class).setup().get(), R.id.recyclerView4).isEnabled());

        activateTests(home);

        // A new list instance is built so that the released status is read afresh from the
        // database.
        ChapterTestMobileActivity list = Robolectric.buildActivity(ChapterTestMobileActivity.class).setup().get();
        View tile = testRow(list, R.id.recyclerView4);
        assertTrue(tile.isEnabled());
        tile.performClick();
        assertNotNull(started(list, TestWelcomeScreen.class));
    }

    /** The chapter test list, left for another screen before its sections have loaded, loads them on return. */
    @Test
    public void chapterTestListLeftBeforeItLoadsShowsItsTestsOnReturn() throws Exception {
        activateTests(signInWithCourse());
        List<Runnable> waiting = new java.util.ArrayList<>();
        // AsyncTask work is collected in waiting instead of run, so the loaders cannot finish
        // before the screen is left.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(waiting::add);   // the loaders wait for the return
        try {
            org.robolectric.android.controller.ActivityController<ChapterTestMobileActivity> screen =
                    Robolectric.buildActivity(ChapterTestMobileActivity.class).setup();
            // The screen goes through pause, stop, restart, start and resume while none of its
            // loaders has run.
            screen.pause().stop().restart().start().resume();
            // Each queued task runs on its own thread and is joined, then the main looper delivers
            // its result. Tasks queued during that delivery are picked up by the same loop until
            // none is left.
            while (!waiting.isEmpty()) {
                Thread loader = new Thread(waiting.remove(0));
                loader.start();
                loader.join();
                shadowOf(Looper.getMainLooper()).idle();
            }
            RecyclerView homeTests = screen.get().findViewById(R.id.recyclerView4);
            assertNotNull(homeTests.getAdapter());
            assertTrue(homeTests.getAdapter().getItemCount() > 0);
        } finally {
            // The override is cleared even on failure, so later tests get the default executor
            // back.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    // ---- the scoring rules' branches ----

    @Test
    public void submittingWithNoAnswerScoresZeroAndCountsEveryQuestionSkipped() throws Exception {
        TestDisplayActivity test = takeChapterTest(chapterTests());
        // Submitted untouched: both questions are counted skipped.
        Dialog result = submit(test, "You have skipped 2 question(s).");
        assertEquals("0.0/8", text(result, R.id.txtTotal).getText().toString());
        assertEquals("0", text(result, R.id.txtAnswered).getText().toString());
        assertEquals("2", text(result, R.id.txtSkipped).getText().toString());
        // An empty attempt is still stored as one attempt scoring 0.0.
        assertEquals("0.0,0.0,0.0,1", DatabaseController.getInstance(context).getCourseDBManager("P100.db", false)
                .getTestSummaryDetails("PC3", "T1"));
    }

    @Test
    public void skipDropsTheChosenAnswer() throws Exception {
        TestDisplayActivity test = takeChapterTest(chapterTests());
        choose(page(test, 0), "1");                       // right, then skipped
        // Skip clears question 1's chosen option and moves on.
        test.findViewById(R.id.btnSkip).performClick();
        choose(page(test, 1), "2");                       // right
        Dialog result = submit(test, "You have skipped 1 question(s).");
        // Only question 2 counts: 4 of 8, one answered.
        assertEquals("4.0/8", text(result, R.id.txtTotal).getText().toString());
        assertEquals("1", text(result, R.id.txtAnswered).getText().toString());
    }

    @Test
    public void aQuestionLeftForAnotherByItsNumberIsSkipped() throws Exception {
        TestDisplayActivity test = takeChapterTest(chapterTests());
        // The number list in recyclerView holds the question numbers; row 1 is labelled "2".
        View second = row(test, R.id.recyclerView, 1);
        assertEquals("2", ((TextView) second.findViewById(R.id.txtQuestionNo)).getText().toString());
        second.performClick();                           // question 1 left unanswered
        ViewPager pager = test.findViewById(R.id.question_view_pager);
        // Tapping the number moves the pager to item 1, leaving question 1 unanswered.
        assertEquals(1, pager.getCurrentItem());
        choose(page(test, 1), "2");                       // right: 4 marks
        Dialog result = submit(test, "You have skipped 1 question(s).");
        // 4 marks for question 2 and nothing for the unanswered one: 4.0/8, one answered, one
        // skipped.
        assertEquals("4.0/8", text(result, R.id.txtTotal).getText().toString());
        assertEquals("1", text(result, R.id.txtAnswered).getText().toString());
        assertEquals("1", text(result, R.id.txtSkipped).getText().toString());
    }

    @Test
    public void whenTimeRunsOutRightAnswersCountAndWrongOnesCostNothing() throws Exception {
        TestDisplayActivity test = takeChapterTest(chapterTests());
        choose(page(test, 0), "1");                       // right
        test.findViewById(R.id.txtNext).performClick();
        choose(page(test, 1), "1");                       // wrong, not deducted on time-up
        // The dialog before time-up is kept so the result can be told apart by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        // The paper has 10 minutes, so 11 minutes of clock runs the timer out with no Submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));   // the paper is 10 minutes
        until("result", () -> ShadowDialog.getLatestDialog() != before);
        Dialog result = ShadowDialog.getLatestDialog();
        // Traced: +4 for the right answer and 0 for the wrong one gives 4.0/8, with both counted
        // answered.
        assertEquals("4.0/8", text(result, R.id.txtTotal).getText().toString());
        assertEquals("2", text(result, R.id.txtAnswered).getText().toString());
        assertEquals("0", text(result, R.id.txtSkipped).getText().toString());
    }

    @Test
    public void afterAModuleTestTheSolutionShowsTheRightAnswerAndTheFirstAttempt() throws Exception {
        // recyclerView1 holds the module tests, whose solution is open after submitting.
        TestDisplayActivity test = takeTest(chapterTests(), R.id.recyclerView1);   // the module tests
        choose(page(test, 0), "2");                       // wrong: the right answer is A
        test.findViewById(R.id.txtNext).performClick();
        choose(page(test, 1), "2");
        Dialog result = submit(test, "");
        // Unlike the chapter test, View is enabled on the result.
        assertTrue(result.findViewById(R.id.btnView).isEnabled());
        result.findViewById(R.id.btnView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The solution view shows the right answer as A and the student's option "2" as B.
        assertEquals("Correct answer: A", ((TextView) test.findViewById(R.id.txtCorrectAnswer)).getText().toString());
        assertEquals("Your first attempt: B", ((TextView) test.findViewById(R.id.txtAttempt)).getText().toString());
    }

    @Test
    public void throughTheHelpScreenTheAttemptIsScoredAndStoredUnderItsTest() throws Exception {
        ChapterTestMobileActivity list = chapterTests();
        // With this flag set, Start leads to TestHelpScreen instead of the test screen.
        prefs().edit().putBoolean("pref_key_is_objective_test_help_show", true).commit();
        testRow(list, R.id.recyclerView4).performClick();
        TestWelcomeScreen welcome = Robolectric.buildActivity(TestWelcomeScreen.class,
                started(list, TestWelcomeScreen.class)).setup().get();
        welcome.findViewById(R.id.btnStart).performClick();
        TestHelpScreen help = Robolectric.buildActivity(TestHelpScreen.class,
                started(welcome, TestHelpScreen.class)).setup().get();
        help.findViewById(R.id.btnStart).performClick();
        TestDisplayActivity test = Robolectric.buildActivity(TestDisplayActivity.class,
                started(help, TestDisplayActivity.class)).setup().get();
        until("questions", () -> ((ViewPager) test.findViewById(R.id.question_view_pager)).getAdapter() != null);

        choose(page(test, 0), "1");
        test.findViewById(R.id.txtNext).performClick();
        choose(page(test, 1), "2");
        Dialog result = submit(test, "");
        // Both right: 4 + 4 = 8.0/8, stored as the best, first and last score of T1's single
        // attempt.
        assertEquals("8.0/8", text(result, R.id.txtTotal).getText().toString());
        assertEquals("8.0,8.0,8.0,1", DatabaseController.getInstance(context).getCourseDBManager("P100.db", false)
                .getTestSummaryDetails("PC3", "T1"));
    }

    @Test
    public void whenTestomaniaTimeRunsOutTheScoreScreenOpens() throws Exception {
        TestDisplayActivity test = takeTestomaniaTest();
        choose(page(test, 0), "1");
        // Testomania's 30-minute timer is run out by 31 minutes of clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));   // Testomania gives 30 minutes
        Activity score = Robolectric.buildActivity(com.quanenia.mtrobomateplus.testomania.TestScoreActivity.class,
                started(test, com.quanenia.mtrobomateplus.testomania.TestScoreActivity.class)).setup().get();
        assertTrue(test.isFinishing());
        // Only the first answer was given and it is right: 4.0.
        assertEquals("Your score: 4.0", ((TextView) score.findViewById(R.id.txtyourscore)).getText().toString());
    }

    @Test
    public void offlineTheTestStartsFromTheQuestionsInTheCourseDatabase() throws Exception {
        ChapterTestMobileActivity list = chapterTests();
        // Marks the product as not online, so Start uses the course database instead of
        // downloading.
        prefs().edit().putBoolean("pref_uservo_productvo_isonline", false).commit();
        testRow(list, R.id.recyclerView4).performClick();
        TestWelcomeScreen welcome = Robolectric.buildActivity(TestWelcomeScreen.class,
                started(list, TestWelcomeScreen.class)).setup().get();
        welcome.findViewById(R.id.btnStart).performClick();
        // Start goes straight to the test screen, with no wait, taking the next started intent
        // without draining.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(TestDisplayActivity.class.getName(), next.getComponent().getClassName());
        // The questions are handed on as a comma-separated list of quoted codes.
        assertEquals("'Q1','Q2'", next.getStringExtra("QuestionCode"));
        // The welcome screen finishes as it starts the test.
        assertTrue(welcome.isFinishing());
    }

    // ---- multiple-choice and true/false questions (the class quiz: Q3 multiple choice, 4 marks, -2;
    //      Q4 true/false, 2 marks, wrong costs its unsigned 1) ----

    @Test
    public void multipleChoiceIsRightWithAllItsOptionsInAnyOrderAndAWrongTrueFalseCostsItsMark() throws Exception {
        // recyclerView3 holds the class quiz: Q3 multiple choice, then Q4 true/false.
        TestDisplayActivity test = takeTest(chapterTests(), R.id.recyclerView3);
        // Ticks 3, 2 and 1, then unticks 2, leaving {3, 1}; the order of ticks is not part of the
        // answer.
        tick(page(test, 0), "3", true);
        tick(page(test, 0), "2", true);
        tick(page(test, 0), "1", true);
        tick(page(test, 0), "2", false);                 // ticked 3, 1: right
        test.findViewById(R.id.txtNext).performClick();
        choose(page(test, 1), "0");                       // False: wrong
        Dialog result = submit(test, "");
        // Traced: +4 for the full multiple choice and −1 for the wrong true/false gives 3.0, out
        // of 4 + 2 = 6.
        assertEquals("3.0/6", text(result, R.id.txtTotal).getText().toString());
        assertEquals("2", text(result, R.id.txtAnswered).getText().toString());
    }

    @Test
    public void multipleChoiceWithSomeOfItsOptionsIsWrongAndTrueIsRightForATrueStatement() throws Exception {
        TestDisplayActivity test = takeTest(chapterTests(), R.id.recyclerView3);
        // One of two right options is scored as wrong.
        tick(page(test, 0), "1", true);                  // one of the two right options: wrong, -2
        test.findViewById(R.id.txtNext).performClick();
        choose(page(test, 1), "1");                       // True: right, +2
        Dialog result = submit(test, "");
        // Traced: −2 + 2 = 0.0/6, stored under chapter PC5 and test T3.
        assertEquals("0.0/6", text(result, R.id.txtTotal).getText().toString());
        assertEquals("0.0,0.0,0.0,1", DatabaseController.getInstance(context).getCourseDBManager("P100.db", false)
                .getTestSummaryDetails("PC5", "T3"));
    }

    // ---- subjective tests: the answer sheet and the teacher's correction ----

    /** The phone's gallery as the camera app leaves it: the photo's row with its file. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Set by each test before the camera result is handed in. query returns a single row
         * holding this file's path in the DATA column, whatever uri or selection is asked.
         */
        static java.io.File photo;

        @Override
        public boolean onCreate() {
            // Nothing to prepare; returning true marks the provider as loaded.
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{photo.getPath()});
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every uri is reported as JPEG.
            return "image/jpeg";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // The provider is only read; writes insert nothing.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            // Nothing is deleted; zero rows.
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            // Nothing is updated; zero rows.
            return 0;
        }
    }

    @Test
    public void writtenAnswerSheetIsPhotographedUploadedAndTheTeachersCorrectionShown() throws Exception {
        ChapterTestMobileActivity list = chapterTests();
        // Row 1 of the class quiz list is the written test T4, which opens the upload screen
        // instead of a question paper.
        View tile = row(list, R.id.recyclerView3, 1).findViewById(R.id.rltTop);
        assertTrue(tile.isEnabled());
        tile.performClick();
        com.quanenia.mtrobomateplus.learning.AnswerUploadActivity upload = Robolectric.buildActivity(
                com.quanenia.mtrobomateplus.learning.AnswerUploadActivity.class,
                started(list, com.quanenia.mtrobomateplus.learning.AnswerUploadActivity.class)).setup().get();

        // the camera takes a photo of the sheet
        Gallery.photo = new java.io.File(context.getCacheDir(), "sheet.jpg");
        // A real 20×30 JPEG at quality 80 is written, so the sheet's file decodes when it is
        // listed and uploaded.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(Gallery.photo)) {
            android.graphics.Bitmap.createBitmap(20, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Registers the provider under the authority "gallery.test", so the content URI in the
        // camera result resolves to the photo.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        upload.findViewById(R.id.txtCallCamera).performClick();
        // The camera is started for a result; its intent is taken and answered with the gallery
        // URI as data.
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://gallery.test/images/1")));
        RecyclerView sheets = upload.findViewById(R.id.recyclerView);
        until("the sheet listed", () -> sheets.getAdapter() != null && sheets.getAdapter().getItemCount() == 1);

        // submit: the summary, then each sheet, then the status "uploadcompleted"
        upload.findViewById(R.id.submit_container).performClick();
        until("the upload completed", () -> !server.state().uploads("subjective").isEmpty()
                && "uploadcompleted".equals(server.state().uploads("subjective").get(0).get("CorrectionStatus").getAsString()));
        JsonObject summary = server.state().uploads("subjective").get(0);
        assertEquals("T4", summary.get("TestCode").getAsString());
        assertEquals(1, server.state().uploads("answersheet").size());
        // After the upload completes, the submit control is disabled so the sheets can no longer
        // be changed.
        until("the upload screen closed for changes", () -> !upload.findViewById(R.id.submit_container).isEnabled());

        // the teacher corrects the sheet on the server: 7 marks, a tick and a comment on the sheet
        server.state().uploads("answersheet").get(0).addProperty("CorrectionDetails",
                "[{\"Type\":\"right\",\"MouseX\":\"10\",\"MouseY\":\"12\",\"Width\":24,\"Height\":24},"
                        + "{\"Type\":\"comment\",\"MouseX\":\"4\",\"MouseY\":\"20\",\"Width\":40,\"Height\":10,\"Comment\":\"State the second law too\"}]");
        summary.addProperty("TotalMarksScored", "7");
        summary.addProperty("CorrectionStatus", "corrected");

        // the list again: the written test's solution opens the corrected sheet
        ChapterTestMobileActivity again = Robolectric.buildActivity(ChapterTestMobileActivity.class).setup().get();
        View solution = row(again, R.id.recyclerView3, 1).findViewById(R.id.lnrSolution);
        assertTrue(solution.isEnabled());
        solution.performClick();
        com.quanenia.mtrobomateplus.learning.subjectiveanswer.SubjectiveAnswerViewActivity corrected = Robolectric.buildActivity(
                com.quanenia.mtrobomateplus.learning.subjectiveanswer.SubjectiveAnswerViewActivity.class,
                started(again, com.quanenia.mtrobomateplus.learning.subjectiveanswer.SubjectiveAnswerViewActivity.class)).setup().get();
        assertEquals("Light: written test", ((TextView) corrected.findViewById(R.id.title)).getText().toString());
        // The 7 marks scored over the test's total of 10.
        assertEquals("Marks Obtained: 7/10", ((TextView) corrected.findViewById(R.id.marksobtained)).getText().toString());
        ViewPager pages = corrected.findViewById(R.id.viewpager);
        // One page per uploaded sheet.
        assertEquals(1, pages.getAdapter().getCount());
        // the sheet's page draws the teacher's two marks over the photo
        layOut(corrected.getWindow().getDecorView());
        // Robolectric does not draw, so pre-draw listeners are dispatched by hand after a layout;
        // the sheet's page places the marks from them.
        corrected.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        ViewGroup marks = corrected.findViewById(R.id.annotationLayout);
        // One child view per mark in the correction: the tick and the comment.
        until("the teacher's marks", () -> marks.getChildCount() == 2);
        // over the sheet's photo, at their places on it
        layOut(corrected.getWindow().getDecorView());
        // The mark layer is as tall as the photo's layout, so marks placed by their coordinates
        // land on the sheet.
        assertEquals(corrected.findViewById(R.id.imagelayout).getHeight(), marks.getHeight());
        assertTrue(marks.getChildAt(0).getTop() > 0 && marks.getChildAt(0).getHeight() > 0);
    }

    /** The camera's photo of a written sheet handed to the upload screen; waits until the screen lists the given count. */
    private void photograph(Activity upload, String name, int listed) throws Exception {
        // listed is used both as the gallery URI's last segment and as the sheet count expected
        // after this photo.
        Gallery.photo = new java.io.File(context.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(Gallery.photo)) {
            android.graphics.Bitmap.createBitmap(20, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        upload.findViewById(R.id.txtCallCamera).performClick();
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://gallery.test/images/" + listed)));
        RecyclerView sheets = upload.findViewById(R.id.recyclerView);
        until("the sheet listed", () -> sheets.getAdapter() != null && sheets.getAdapter().getItemCount() == listed);
        Thread.sleep(5);                                  // each sheet's file is named by the clock
    }

    @Test
    public void writtenAnswerSheetsDraggedIntoANewOrderKeepItOnTheUploadScreen() throws Exception {
        ChapterTestMobileActivity list = chapterTests();
        row(list, R.id.recyclerView3, 1).findViewById(R.id.rltTop).performClick();
        org.robolectric.android.controller.ActivityController<com.quanenia.mtrobomateplus.learning.AnswerUploadActivity> screen =
                Robolectric.buildActivity(com.quanenia.mtrobomateplus.learning.AnswerUploadActivity.class,
                        started(list, com.quanenia.mtrobomateplus.learning.AnswerUploadActivity.class)).setup();
        com.quanenia.mtrobomateplus.learning.AnswerUploadActivity upload = screen.get();
        // The provider must be in place before photograph hands in its content URIs.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        photograph(upload, "page1.jpg", 1);
        photograph(upload, "page2.jpg", 2);

        // The row under the sheets reads Rearrange; a touch on it opens the grid, where a long press
        // picks up the first sheet, the finger moves it over the second and lifts
        assertEquals(context.getString(R.string.rearrange), ((TextView) upload.findViewById(R.id.tvCancel)).getText().toString());
        // A touch on the Rearrange row starts the grid screen, which is built from that intent.
        AppSession.touch(upload.findViewById(R.id.cancel_container));
        com.quanenia.mtrobomateplus.learning.AnswerUploadGridActivity grid = Robolectric.buildActivity(
                com.quanenia.mtrobomateplus.learning.AnswerUploadGridActivity.class,
                started(upload, com.quanenia.mtrobomateplus.learning.AnswerUploadGridActivity.class)).setup().get();
        com.quanenia.dynamicGrid.DynamicGridView cells = (com.quanenia.dynamicGrid.DynamicGridView) grid.findViewById(R.id.dynamic_grid);
        layOut(grid.getWindow().getDecorView());
        assertEquals(2, cells.getChildCount());
        // The grid's measured height is more than half the 1920 px window.
        assertTrue("the grid fills the screen", cells.getHeight() > 1920 / 2);
        View first = cells.getChildAt(0), second = cells.getChildAt(1);
        assertEquals("Sheet_1", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        // The long-click listener is called directly for position 0, which picks up the first
        // sheet. The touch sequence then moves from its centre to the second cell's centre and
        // lifts there.
        cells.getOnItemLongClickListener().onItemLongClick(cells, first, 0, 0);
        long t = android.os.SystemClock.uptimeMillis();
        float x0 = first.getLeft() + first.getWidth() / 2f, y0 = first.getTop() + first.getHeight() / 2f;
        float x1 = second.getLeft() + second.getWidth() / 2f, y1 = second.getTop() + second.getHeight() / 2f;
        cells.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        cells.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x1, y1, 0));
        cells.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
        // A new layout lets the grid's cells show the new order.
        layOut(grid.getWindow().getDecorView());
        assertEquals("Sheet_2", ((TextView) cells.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        // Submit stores the order, finishes the grid and shows the success toast.
        grid.findViewById(R.id.submit_container).performClick();
        assertTrue(grid.isFinishing());
        assertEquals(context.getString(R.string.msg_rearrange_success), AppSession.lastToast().trim());

        // Back on the upload screen the sheets are listed in the saved order, still two of them
        screen.pause().resume();
        RecyclerView sheets = upload.findViewById(R.id.recyclerView);
        layOut(upload.getWindow().getDecorView());
        assertEquals(2, sheets.getAdapter().getItemCount());
        List<com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo> stored = DatabaseController.getInstance(context)
                .getCourseDBManager("P100.db", false).getSubjectiveAnswersheetList("06", "T4", "U1001");
        assertEquals(2, stored.size());
        assertEquals("Sheet_2", stored.get(0).getAnswersheetImageName());
        assertEquals(1, stored.get(0).getSheetSequenceNo());
        assertEquals("Sheet_1", stored.get(1).getAnswersheetImageName());
        assertEquals(2, stored.get(1).getSheetSequenceNo());
        assertEquals("Sheet_2", ((TextView) sheets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtSubAnsName)).getText().toString());
    }

    /** The answer-order grid given new items shows a cell for each of them, not the items it was built with. */
    @Test
    public void theAnswerOrderGridShowsTheItemsItIsGiven() {
        // Built with a single string "A" and the number 1, then given two new answer-sheet objects
        // through setData.
        com.quanenia.mtrobomateplus.test.adapters.TestReorderGridAdapter grid =
                new com.quanenia.mtrobomateplus.test.adapters.TestReorderGridAdapter(context, new java.util.ArrayList<>(java.util.Arrays.asList("A")), 1);
        grid.setData(new java.util.ArrayList<>(java.util.Arrays.asList(
                new com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo(), new com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo())));
        android.widget.FrameLayout parent = new android.widget.FrameLayout(context);
        // getCount reflects the new items, and each cell's title is String.valueOf of the item at
        // its position.
        for (int i = 0; i < grid.getCount(); i++) {
            assertEquals(String.valueOf(grid.getItem(i)),
                    ((TextView) grid.getView(i, null, parent).findViewById(R.id.item_title)).getText().toString());
        }
    }

    @Test
    public void anAnswerSheetWhosePhotoIsGoneIsReportedAndNotUploaded() throws Exception {
        ChapterTestMobileActivity list = chapterTests();
        row(list, R.id.recyclerView3, 1).findViewById(R.id.rltTop).performClick();
        com.quanenia.mtrobomateplus.learning.AnswerUploadActivity upload = Robolectric.buildActivity(
                com.quanenia.mtrobomateplus.learning.AnswerUploadActivity.class,
                started(list, com.quanenia.mtrobomateplus.learning.AnswerUploadActivity.class)).setup().get();
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        photograph(upload, "lost.jpg", 1);
        // the sheet's photo is removed from the phone before the submit; a missing file decodes to
        // nothing, as on a phone
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The stored sheet's path is read from P100.db and that file is deleted before Submit.
        String path = DatabaseController.getInstance(context).getCourseDBManager("P100.db", false)
                .getSubjectiveAnswersheetList("06", "T4", "U1001").get(0).getAnswersheetImagePath();
        assertTrue(new java.io.File(path).delete());
        upload.findViewById(R.id.submit_container).performClick();
        until("the sheet reported", () -> AppSession.lastToast() != null
                && "Answer sheet image could not be read".equals(AppSession.lastToast().trim()));
        // The unreadable sheet is reported in a toast and nothing reaches the server's answersheet
        // list.
        assertEquals(0, server.state().uploads("answersheet").size());
    }

    @Test
    public void aSheetsMarksLoadedAgainReplaceTheEarlierOnes() throws Exception {
        com.quanenia.robomateplus.learning.subjectiveanswer.AnnotationLayout marks =
                new com.quanenia.robomateplus.learning.subjectiveanswer.AnnotationLayout(context, null);
        // A rectangle at (10, 12), 24 × 24, at scale 1; loading happens off the calling step,
        // hence the wait for a child.
        marks.loadAnnotations("[{\"Type\":\"rectangle\",\"MouseX\":10,\"MouseY\":12,\"Width\":24,\"Height\":24}]", 1f);
        until("the first marks", () -> marks.getChildCount() > 0);
        // The second load's last child is a circle, and only one child is left, so the rectangle's
        // view was removed.
        marks.loadAnnotations("[{\"Type\":\"circle\",\"MouseX\":30,\"MouseY\":40,\"Width\":20,\"Height\":20}]", 1f);
        until("the second marks", () -> "circle".equals(((app.annotation.AnnotationView)
                marks.getChildAt(marks.getChildCount() - 1)).getData().getType()));
        assertEquals(1, marks.getChildCount());
    }

    // ---- the free-test limit ----

    @Test
    public void aFreeUserWithNoTestsLeftGetsTheSubscriptionPopupAndOneLeftIsUsedUpOnStart() throws Exception {
        ChapterTestMobileActivity list = chapterTests();
        // The free-test counter is kept per user and product: U1001 and P100 joined into the key.
        String counter = "U1001_P100_key_user_test_count";
        // With validityfilter set and no tests left, a tap on the tile shows the subscription
        // popup and starts no screen.
        prefs().edit().putString("validityfilter", "v").putInt(counter, 0).commit();
        testRow(list, R.id.recyclerView4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_subscribe) != null);
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        // With one test left, the test starts through welcome and Start.
        prefs().edit().putInt(counter, 1).commit();
        TestDisplayActivity test = takeChapterTest(list);
        // Starting uses up the last free test, 1 to 0, and the access is reported in the server's
        // "videoaccess" uploads.
        until("access reported", () -> prefs().getInt(counter, -1) == 0);
        assertEquals(1, server.state().uploads("videoaccess").size());
        assertNotNull(test);
    }
}

/*
 * Checks how both service layers handle the stub server's session and sync answers, then follows
 * three background uploads end to end through the app's own screens and intent services. setUp
 * passes a list of singleton class names to AppSession, starts the stub with a registered device
 * and stored credentials, and calls AppSession.buy for product P100. The first two tests call the
 * services directly: the newer AsyncDataStore for device registration and login, and the older
 * ServiceAdapterFactory adapter for content-structure sync. The last three sign in through the
 * app, create an unsent row, and open a screen. They then pull the service intents that screen
 * starts from Robolectric's shadow application and run each one on the test thread, polling with
 * AppSession.waitFor until the row is gone and the stub holds the upload.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static stubs.server.AppSession.await;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;
import com.quanenia.mtdatamodellib.valueobjects.LMSVo;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.mtrobomateplus.R;

import java.util.ArrayList;

import lorritra.videoview.RoboExoPlayerView;
import lorritra.videoview.VideoViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.EditText;

import androidx.media3.common.Player;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.database.LocalDataStore;

import static org.robolectric.Shadows.shadowOf;

import app.model3.DeviceInfo;
import app.util.AppUtils;
import app.vnote.VNote;
import com.google.gson.JsonObject;
import app.network2.CredentialsResponse;
import app.util.ApiEndpoint;
import stubs.server.AppSession;
import stubs.server.AppSession.Outcome;
import stubs.server.Server;

/**
 * What the service layers make of the server's session answers (601 for a device or a login held
 * elsewhere, in the newer layer) and of an incremental sync from the client's last date; and the
 * background services' uploads (video notes, content activity, test-series attempts) after signing
 * in from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceSessionSyncTest {
    private static final String USER = "student@example.com";
    private static final String PASSWORD = "secret123";

    private Server server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The singleton classes are named as strings and handed to AppSession.forgetSingletons.
        // This runs before the server starts and before any test fetches a controller.
        AppSession.forgetSingletons("app.data.DatabaseController", "app.database.LocalDataStore", "app.data.ServiceController",
                "app.database.RequestManager", "com.quanenia.mtservicelib.controller.ServiceContoller",
                "com.quanenia.mtdatabase.Controller.DatabaseController", "com.quanenia.mtdatabase.manager.CourseDBManager",
                "com.quanenia.mtdatabase.manager.StudentDBManager", "com.quanenia.mtdatamodellib.controller.UserController",
                "app.data.RoboAssesDatabaseController", "app.database.DynamicTestDatabase");
        // The extra arguments are preference key/value pairs, storing the user name and password
        // along with the registered device.
        server = AppSession.serveRegisteredDevice("pref_key_user_name", USER, "pref_key_user_password", PASSWORD);
        // P100 is the product code the sync test later passes to getContentStructure.
        AppSession.buy(server, USER, PASSWORD, "P100", "1");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Authenticates through the newer layer with the fixed credentials. The 601 test calls it
     * twice, before and after the device code changes.
     */
    private Outcome login() throws InterruptedException {
        Outcome o = new Outcome();
        ServiceController.getInstance(context).createService()
                .authenticate(USER, PASSWORD, ApiEndpoint.USER_AUTHENTICATION_USERNAME_PASSWORD, o);
        return await(o);
    }

    @Test
    public void knownDeviceAndALoginHeldElsewhereAnswer601() throws Exception {
        // A normal login must succeed before the registration and the second login are tried.
        assertFalse(login().failed);

        // the device the server knows by its IMEI: its code comes back with 601, as the launcher stores it
        DeviceInfo device = new DeviceInfo();
        device.setDeviceImeiNo("356938035643809");
        Outcome registration = new Outcome();
        ServiceController.getInstance(context).createService()
                .registerDevice(USER, PASSWORD, device, ApiEndpoint.USER_DEVICE_REGISTRATION_LOGIN, registration);
        await(registration);
        // Status 601 marks the outcome failed even though it carries the known device's code as
        // its response text.
        assertTrue(registration.failed);
        assertEquals(601, registration.info.getStatusCode());
        assertEquals("DEV0001", registration.info.getResponse());
        // The info also carries the endpoint it answered for and, through the CredentialsResponse
        // cast, the password that was sent.
        assertEquals(ApiEndpoint.USER_DEVICE_REGISTRATION_LOGIN, registration.info.getEndPoint());
        assertEquals(PASSWORD, ((CredentialsResponse) registration.info).getPassword());

        // Stores a device code other than the registered one. The next login then answers 601 with
        // LoginInAnotherDevice instead of succeeding.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_key_device_code", "DEV-OTHER").commit();
        Outcome elsewhere = login();
        assertTrue(elsewhere.failed);
        assertEquals(601, elsewhere.info.getStatusCode());
        assertEquals("LoginInAnotherDevice", elsewhere.info.getResponse());
    }

    @Test
    public void structureSyncFromTheClientsDateListsWhatWasDeletedSinceOnce() throws Exception {
        Outcome login = new Outcome();
        // The older layer authenticates through its own adapter and SERVICETYPES constants. Its
        // Outcome exposes the reply through response.getMessage() rather than info.
        ServiceAdapterFactory.getInstance().getServiceAdapter(context)
                .autheticateUser(USER, PASSWORD, SERVICETYPES.USER_AUTHENTICATION_USERNAME_PASSWORD, login);
        assertFalse(await(login).failed);

        // The client's last sync time, which the returned delta is measured from.
        String lastSync = "2026-01-15 00:00:00";
        Outcome delta = new Outcome();
        ServiceAdapterFactory.getInstance().getServiceAdapter(context)
                .getContentStructure(lastSync, "CRS10", "P100", null, SERVICETYPES.USER_CONTENT_STRUCTURE, delta);
        // The reply parses into an LMSVo with separate add, update and delete structures. From
        // this time, topic TP9 appears only among the deletions, and the add and update topic
        // lists are empty.
        LMSVo lms = new Gson().fromJson(await(delta).response.getMessage(), LMSVo.class);
        assertTrue(lms.getmDeleteContentStruture().getTopicVo().contains("TP9"));
        assertTrue(lms.getmAddContentStructure().getTopicVo().isEmpty());
        assertTrue(lms.getmUpdateContentStruture().getTopicVo().isEmpty());
        // The reply's last-updated time becomes the start of the next request.
        String ludt = lms.getmLastUpdatedTime();
        assertNotNull(ludt);
        // A string comparison is enough here because both values use a zero-padded year-to-second
        // form, where lexical order equals time order.
        assertTrue(ludt.compareTo(lastSync) > 0);

        Outcome next = new Outcome();
        ServiceAdapterFactory.getInstance().getServiceAdapter(context)
                .getContentStructure(ludt, "CRS10", "P100", null, SERVICETYPES.USER_CONTENT_STRUCTURE, next);
        LMSVo again = new Gson().fromJson(await(next).response.getMessage(), LMSVo.class);
        assertFalse(again.getmDeleteContentStruture().getTopicVo().contains("TP9"));
    }

    /** One second of 16-bit mono silence at 8 kHz, as a WAV file in the lecture store. */
    private File lectureFile() throws Exception {
        // 16000 data bytes = 8000 samples per second × 2 bytes per 16-bit mono sample, which is
        // one second of audio.
        int data = 16000;
        // 44 bytes is the size of the canonical WAV header written below. A new ByteBuffer starts
        // zeroed, so every sample is silence.
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts the file after its first 8 bytes ("RIFF" and the size itself): 44 +
        // 16000 − 8 = 36 + 16000.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        // A 16-byte fmt chunk: PCM format 1, one channel, 8000 Hz, byte rate 8000 × 1 × 2 = 16000,
        // block align 2, and 16 bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(data);
        File dir = new File(context.getCacheDir(), "mkio");
        // mkdirs() creates the cache subfolder if it is missing.
        dir.mkdirs();
        File f = new File(dir, "lecture.wav");
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(b.array()); }
        return f;
    }

    /**
     * A video note typed in the lecture player after signing in from the start: the player keeps it
     * and hands it to MTDataSyncService, which sends it under the course's code; the note's row is
     * then marked synced from the ids in the server's reply. An edit and a deletion of the sent note go up
     * too.
     */
    @Test
    public void videoNoteTypedInTheLectureGoesUpAndIsMarkedSynced() throws Exception {
        // Clearing preferences makes this a sign-in from the start. Only the API root is written
        // back, pointing at the stub.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear()
                .putString("pref_api_root_url", server.root()).commit();
        AppSession.grantStartPermissions();
        AppSession.setNetwork(true);
        // Signs in through the app, which fills in the user and course codes read below. The
        // course code must not be empty.
        AppSession.signInFromTheStart(USER, PASSWORD);
        String userCode = AppUtils.getUserCode(context);
        String courseCode = AppUtils.getCourseCode(context);
        assertFalse(courseCode.isEmpty());

        // The lecture intent plays the generated WAV as online content PC1, the content code the
        // note and its upload are checked against.
        Intent lecture = new Intent(context, VideoViewActivity.class).putExtra("path", lectureFile().getPath())
                .putExtra("isOnline", true).putExtra("productContentCode", "PC1").putExtra("authtoken", "")
                .putExtra("videospeed", "1");
        // Robolectric's setup() takes the activity through create, start and resume before the
        // view is looked up.
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, lecture).setup().get();
        RoboExoPlayerView view = player.findViewById(R.id.videoLayout);
        // The note button is pressed only after the player reports STATE_READY.
        AppSession.waitIdle("the lecture loaded", 10000, () -> view.getPlayer().getPlaybackState() == Player.STATE_READY);

        String db = AppUtils.getDbName(context);
        // Opens the app's local database, where pending notes for PC1 and this user are counted.
        LocalDataStore store = DatabaseController.getInstance(context).getDatabase(db, false);
        view.findViewById(R.id.layoutVNote).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.vnote)).setText("Snell's law");
        dialog.findViewById(R.id.add_VNote).performClick();
        assertEquals(1, store.getPendingVNotes("PC1", userCode).size());
        // Robolectric only records started services and does not run them. Each poll takes the
        // next recorded intent and, if it targets MTDataSyncService, runs it on this thread,
        // stopping once no pending note remains.
        AppSession.waitFor("the note marked synced", 20000, () -> {
            Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (upload != null && upload.getComponent().getClassName().equals(MTDataSyncService.class.getName())) {
                Robolectric.buildIntentService(MTDataSyncService.class, upload).create().handleIntent();
            }
            return store.getPendingVNotes("PC1", userCode).isEmpty();
        });
        // The first vnote upload on the stub carries the text, the course code from sign-in, the
        // content code, and IsDeleted as the string false.
        JsonObject sent = server.state().uploads("vnote").get(0);
        assertEquals("Snell's law", sent.get("VNoteText").getAsString());
        assertEquals(courseCode, sent.get("CourseCode").getAsString());
        assertEquals("PC1", sent.get("ProductContentCode").getAsString());
        assertEquals("false", sent.get("IsDeleted").getAsString());

        // the same note edited: sent again as a change of the synced note
        view.findViewById(R.id.layoutVNote).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.vnote)).setText("Snell's law: n1 sin a = n2 sin b");
        dialog.findViewById(R.id.add_VNote).performClick();
        // Saving over the synced note leaves one pending row whose mode is upd.
        assertEquals("upd", store.getPendingVNotes("PC1", userCode).get(0).getMode());
        AppSession.waitFor("the edit marked synced", 20000, () -> {
            Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // The next recorded intent, if any, is run through MTDataSyncService.
            if (upload != null) Robolectric.buildIntentService(MTDataSyncService.class, upload).create().handleIntent();
            return store.getPendingVNotes("PC1", userCode).isEmpty();
        });
        // The stub still holds one note, now with the edited text, so the edit replaced the note
        // rather than adding a second.
        assertEquals(1, server.state().uploads("vnote").size());
        assertEquals("Snell's law: n1 sin a = n2 sin b", server.state().uploads("vnote").get(0).get("VNoteText").getAsString());

        // the sent note deleted: its deletion goes up and the server drops it
        view.findViewById(R.id.layoutVNote).performClick();
        // The delete icon in the note dialog leaves the note pending in del mode.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteIcon).performClick();
        assertEquals("del", store.getPendingVNotes("PC1", userCode).get(0).getMode());
        AppSession.waitFor("the deletion marked synced", 20000, () -> {
            Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (upload != null) Robolectric.buildIntentService(MTDataSyncService.class, upload).create().handleIntent();
            return store.getPendingVNotes("PC1", userCode).isEmpty();
        });
        // Once the deletion has synced, the stub holds no vnote upload.
        assertTrue(server.state().uploads("vnote").isEmpty());
    }

    /**
     * A lecture watched and logged in the course database is found unsent by the home page after
     * signing in from the start; the download service sends it and marks its row sent from the reply.
     */
    @Test
    public void homePageHasAWatchedLectureUploaded() throws Exception {
        // As in the video note test, only the API root survives the clear.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear()
                .putString("pref_api_root_url", server.root()).commit();
        AppSession.grantStartPermissions();
        // Signs in online and returns the intent that opens the landing page. The page itself is
        // built only after the activity row below exists.
        Intent home = AppSession.loginOnline(USER, PASSWORD, com.quanenia.mtrobomateplus.LandingPage.class);
        String userCode = com.quanenia.lorritra.Utility.getUserCode(context);
        String db = com.quanenia.lorritra.Utility.getProductDatabaseName(context);
        com.quanenia.mtdatabase.interfaces.ICourseDb course =
                com.quanenia.mtdatabase.Controller.DatabaseController.getInstance(context).getCourseDBManager(db, false);
        // An activity row for content PC1 with duration 120, inserted directly into the course
        // database as not yet sent.
        com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo watched =
                new com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo();
        watched.setUserActivityID(com.quanenia.lorritra.Utility.getUniqueID(userCode, "ACT-CONTENT-I-ID"));
        watched.setUserCode(userCode);
        watched.setProductContentCode("PC1");
        watched.setProductCode(com.quanenia.lorritra.Utility.getProductCode(context));
        watched.setAccessDate("2026-03-02 09:30:00");
        watched.setAccessDuration("120");
        course.insertStudentContentActivityIndividualDetails(watched);
        // Drops services started during sign-in, so the wait below sees only those the landing
        // page starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        Robolectric.buildActivity(com.quanenia.mtrobomateplus.LandingPage.class, home).setup();
        Intent[] upload = new Intent[1];
        AppSession.waitFor("the activity upload started", 30000, () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Only an intent with the upload-user-activity action is kept, and other intents the
            // page starts are skipped.
            if (next != null && "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERACTIVITY".equals(next.getAction())) upload[0] = next;
            return upload[0] != null;
        });
        // Runs that intent on this thread through MTDataDownlaodService.
        Robolectric.buildIntentService(com.quanenia.mtrobomateplus.intentservices.MTDataDownlaodService.class, upload[0]).create().handleIntent();

        AppSession.waitFor("the activity on the server", 20000, () -> !server.state().uploads("contentactivity").isEmpty());
        JsonObject sent = server.state().uploads("contentactivity").get(0);
        assertEquals("PC1", sent.get("ProductContentCode").getAsString());
        // The upload carries the content code and the duration exactly as stored.
        assertEquals("120", sent.get("AccessDuration").getAsString());
        // The row counts as sent once the course database no longer lists activity details for
        // this user.
        AppSession.waitFor("the row marked sent", 20000,
                () -> course.getStudentActivityDetails(userCode, "").isEmpty());
    }

    /**
     * A submitted test-series attempt kept unsent (offline) is sent when the test-series dashboard
     * opens after signing in from the start: the sync service posts it, marks it sent, reports the
     * attempt COMPLETED and, once that is accepted, asks for a new question order next time.
     */
    @Test
    public void dashboardSendsAnUnsentSubmittedAttempt() throws Exception {
        // Same start as the video note test: only the API root, the start permissions, network on,
        // then a full sign-in.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear()
                .putString("pref_api_root_url", server.root()).commit();
        AppSession.grantStartPermissions();
        AppSession.setNetwork(true);
        AppSession.signInFromTheStart(USER, PASSWORD);

        // Attempt for assignment 42: 4 of 8 marks, 2 questions with 1 right and 1 skipped,
        // submitted but not auto-submitted, with an empty random sequence.
        app.model3.TestAttempt attempt = new app.model3.TestAttempt();
        attempt.setDeviceUniqueID("DEV0001_OTS_1");
        attempt.setOnlineStudentAssignmentID(42);
        attempt.setTestPaperId(7);
        attempt.setAttemptNumber(1);
        attempt.setTotalMarks(8f);
        attempt.setMarksObtained(4f);
        attempt.setTotalQuestion(2);
        attempt.setRightAnswerCount(1);
        attempt.setSkipQuestionCount(1);
        attempt.setAttemptedDate("2026-03-02 09:00:00");
        attempt.setCompletedDate("2026-03-02 09:20:00");
        attempt.setIsTestSubmitted(true);
        attempt.setIsAutoSubmitted(false);
        attempt.setIsShowQuestionInSinglePage(false);
        attempt.setTestTime(30);
        attempt.setTotalTimeConsume(20);
        attempt.setRandomSequence("");
        ArrayList<app.model3.TestAttempt> attempts = new ArrayList<>();
        attempts.add(attempt);
        app.database.DynamicTestDatabase assessment = RoboAssesDatabaseController.getInstance(context)
                .getAssessment(context.getString(R.string.assessment_database));
        // Saved with an empty summary and an empty response list. getQuizData(0) must then list it
        // as the one row.
        assessment.saveTestResult(new app.model3.TestSummary(), attempts, new ArrayList<>());
        assertEquals(1, assessment.getQuizData(0).size());
        // Clears services started so far, so the wait below catches the one the dashboard starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        // Opens the test-series dashboard with isFirstTimeLaunch set to false.
        Robolectric.buildActivity(com.quanenia.roboassessment.dynamicTest.DashboardActivity.class,
                new Intent(context, com.quanenia.roboassessment.dynamicTest.DashboardActivity.class).putExtra("isFirstTimeLaunch", false)).setup();
        Intent[] upload = new Intent[1];
        AppSession.waitFor("the attempt upload started", 20000, () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Keeps the first recorded intent whose component is MTDataSyncService, then runs it
            // on this thread below.
            if (next != null && MTDataSyncService.class.getName().equals(next.getComponent().getClassName())) upload[0] = next;
            return upload[0] != null;
        });
        Robolectric.buildIntentService(MTDataSyncService.class, upload[0]).create().handleIntent();

        // Waits on the flag named after assignment 42, so the assertions below run after the whole
        // chain.
        AppSession.waitFor("the new question order asked for", 20000,
                () -> AppSession.flag("42_pref_create_new_random_seq"));
        // The stub stores the attempt under its OTSAP object, whose fields must match the saved
        // attempt.
        JsonObject sent = server.state().uploads("dynamicattempt").get(0).getAsJsonObject("OTSAP");
        assertEquals("DEV0001_OTS_1", sent.get("DeviceUniqueID").getAsString());
        assertEquals(42, sent.get("OnlineStudentAssignmentId").getAsInt());
        assertTrue(sent.get("IsTestSubmitted").getAsBoolean());
        // The local row is gone once the attempt has been sent.
        assertTrue(assessment.getQuizData(0).isEmpty());
        // The test event reports assignment 42 as a string, with the event name COMPLETED.
        JsonObject event = server.state().uploads("testevent").get(0);
        assertEquals("42", event.get("OnlineStudentAssignmentID").getAsString());
        assertEquals("COMPLETED", event.get("EventName").getAsString());
    }
}

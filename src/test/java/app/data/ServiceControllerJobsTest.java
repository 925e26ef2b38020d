/*
 * Drives the AsyncDataStore from ServiceController.createService() against the stub server that
 * AppSession starts, one test per kind of request. Each test passes a fresh Outcome as the
 * listener and checks the failure flag, status code and response text it ends up holding. setUp
 * points the community and media URL preferences at that server, and most tests call signIn first
 * so later calls go out with a token. serveEncoded replaces the API root with a local HttpServer
 * whose replies carry the ENC header, to check how the layer handles encoded bodies. tearDown
 * stops both servers.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static stubs.server.AppSession.await;
import static stubs.server.AppSession.pref;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.api.AsyncDataStore;
import app.model3.UserMessage;
import app.model3.QuestionResponse;
import app.model3.StudyEvent;
import app.model3.TestAttempt;
import app.model3.TestResult;
import app.network2.NotificationResponse;
import app.resources.ResourceIds;
import app.util.AesCipher;
import app.util.Base64Util;
import app.util.ApiEndpoint;
import stubs.server.AppSession;
import stubs.server.AppSession.Outcome;
import stubs.server.Server;

/**
 * The newer service layer (ServiceController.createService(), app.api2) against the server
 * replacement: each job family sends a real request and checks what the layer hands its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceControllerJobsTest {
    /**
     * Credentials the stub accepts. signIn always stores these in preferences, whatever password
     * it then tries.
     */
    private static final String USER = "student@example.com";
    private static final String PASSWORD = "secret123";

    private Server server;
    /**
     * Second, local server, started only by serveEncoded. It stays null otherwise, so tearDown
     * checks for null before stopping it.
     */
    private HttpServer encoded;
    private Context context;

    @Before
    public void setUp() {
        // Starts the stub with a registered device. Its root URL is the prefix for each service
        // preference below, so community and media requests reach the same stub.
        server = AppSession.serveRegisteredDevice();
        context = RuntimeEnvironment.getApplication();
        String root = server.root();
        // commit() writes synchronously, unlike apply(), so the service created later in the test
        // already reads these values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_community_root_url", root + "community")
                .putString("pref_media_service_url", root + "media/")
                .putString("pref_media_api_root_url", root + "media/")
                .putString("pref_media_files_url", root + "media/").commit();
    }

    @After
    public void tearDown() {
        server.stop();
        // stop(0) shuts the local server down at once, without waiting for open exchanges.
        if (encoded != null) encoded.stop(0);
    }

    private AsyncDataStore service() {
        // Builds a new service on each call from the ServiceController singleton. A test that
        // needs one client for several requests keeps the returned instance.
        return ServiceController.getInstance(context).createService();
    }

    private Outcome signIn(String password) throws InterruptedException {
        // The stored password is always the correct one, even when authenticate is handed a
        // different one.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_key_user_name", USER).putString("pref_key_user_password", PASSWORD).commit();
        Outcome o = new Outcome();
        service().authenticate(USER, password, ApiEndpoint.USER_AUTHENTICATION_USERNAME_PASSWORD, o);
        // await hands back the same Outcome once the listener has filled it, so callers read
        // failed and info from the result directly.
        return await(o);
    }

    /** Points the app at a server that answers every path with this body, marked encoded (header ENC: 1). */
    private void serveEncoded(String body) throws Exception {
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 uses the system
        // default.
        encoded = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        encoded.createContext("/", ex -> {
            // The Content-Length is the UTF-8 byte count rather than the string length, so the
            // framing stays right for non-ASCII bodies.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("ENC", "1");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        encoded.start();
        // Overrides the API root with the chosen port. Services created after this call send their
        // requests to this server instead of the stub.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_api_root_url", "http://127.0.0.1:" + encoded.getAddress().getPort() + "/").commit();
    }

    // ---- account ----

    @Test
    public void loginAndRefusedLogin() throws Exception {
        // A wrong password gives a failed outcome that carries the server's 401 status and its
        // message as the response text.
        Outcome refused = signIn("wrong");
        assertTrue(refused.failed);
        assertEquals("Invalid username or password", refused.info.getResponse());
        assertEquals(401, refused.info.getStatusCode());

        // The same preferences with the right password: the response text is the user code used in
        // later requests, and a token is now saved.
        Outcome login = signIn(PASSWORD);
        assertFalse(login.failed);
        assertEquals("U1001", login.info.getResponse());
        assertFalse(pref("pref_key_user_token").isEmpty());
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestReplayed() throws Exception {
        signIn(PASSWORD);
        String firstToken = pref("pref_key_user_token");
        // Moves the stub's clock 2 × 3600 × 1000 = 7,200,000 ms, two hours, ahead, so the token
        // from sign-in is out of date when the next request goes out.
        server.state().advanceClock(2 * 3600 * 1000L);

        Outcome info = new Outcome();
        // The request must still succeed, and the saved token must differ from the first one.
        // Together these show a renewal followed by the same call again, not a failure.
        service().fetchUserInfo("", null, ApiEndpoint.USER_INFO, info);
        await(info);
        assertFalse(info.failed);
        assertEquals("Asha", new JSONObject(info.info.getResponse()).getString("FirstName"));
        assertFalse(firstToken.equals(pref("pref_key_user_token")));
    }

    // ---- course, store ----

    @Test
    public void courseListAndStoreBoards() throws Exception {
        signIn(PASSWORD);
        Outcome courses = new Outcome();
        service().fetchCourseList("", ApiEndpoint.USER_COURSE_LIST, courses);
        // The first added course must have its category name set to School.
        JSONObject list = new JSONObject(await(courses).info.getResponse());
        assertEquals("School", list.getJSONArray("add").getJSONObject(0).getJSONObject("courseCategory").getString("name"));

        Outcome boards = new Outcome();
        // Requests the boards for course CRS10 on Android. The board details come back under the
        // boardDetails object.
        service().requestStoreBoards("CRS10", "Android", ApiEndpoint.APP_STORE_BOARD_COURSES_LIST, boards);
        JSONObject details = new JSONObject(await(boards).info.getResponse()).getJSONObject("boardDetails");
        assertEquals("SSC", details.getString("BoardCode"));
    }

    // ---- online tests and their uploads ----

    @Test
    public void onlineTestQuestionsAndTheSubmittedAttempt() throws Exception {
        signIn(PASSWORD);
        Outcome questions = new Outcome();
        // The question download reply lists its questions under qadd, and two are expected for
        // test T1 in assignment 101.
        service().downloadQuestions("Downloading Test 1 of 1", "T1", "101", ApiEndpoint.DYNAMIC_TEST_QUESTION_DETAILS, questions);
        assertEquals(2, new JSONObject(await(questions).info.getResponse()).getJSONArray("qadd").length());

        // Attempt for assignment 101 with 8 marks over 2 questions. It is submitted with an empty
        // response list, so only the attempt itself goes up.
        TestAttempt attempt = new TestAttempt();
        attempt.setOnlineStudentAssignmentID(101);
        attempt.setTestPaperId(1);
        attempt.setAttemptNumber(1);
        attempt.setTotalMarks(8);
        attempt.setTotalQuestion(2);
        attempt.setAttemptedDate("2026-02-01 10:00:00");
        attempt.setCompletedDate("2026-02-01 10:08:00");
        Outcome submitted = new Outcome();
        service().submitTestDetails(attempt, new ArrayList<QuestionResponse>(), ApiEndpoint.USER_SEND_DYNAMIC_TEST_DETAILS, submitted);
        assertFalse(await(submitted).failed);

        Outcome attempts = new Outcome();
        // Reading attempts back for the same user and assignment shows the submission counted
        // once, with its completion time as the last attempt's.
        service().fetchAttemptData("U1001", "101", true, true, 1, ApiEndpoint.DYNAMIC_GET_EXISTING_FIRST_LAST_DATA_OMR, attempts);
        JSONObject data = new JSONObject(await(attempts).info.getResponse());
        assertEquals(1, data.getInt("AttemptCount"));
        assertEquals("2026-02-01 10:08:00", data.getJSONObject("last").getString("CompletedDate"));
    }

    @Test
    public void encryptedTestResultIsStoredAndChangesTheActivation() throws Exception {
        signIn(PASSWORD);
        TestResult result = new TestResult();
        result.setTestType("05");
        result.setTestScoreIndividualId("IND2");
        result.setTestSummeryDetailId("SUM2");
        result.setUserCode("U1001");
        result.setProductCode("P100");
        result.setProductContentCode("PC3");
        result.setTestCode("T1");
        result.setTestTotalMarks("8");
        result.setMarksObtained("8");
        result.setTotalQuestion("2");
        result.setSkipQuestionCount("0");
        result.setRightAnswerCount("2");
        result.setWrongAnswerCount("0");
        result.setQuestionList(new ArrayList<app.model3.Question>());
        Outcome sent = new Outcome();
        service().sendTestResult(result, ApiEndpoint.USER_SEND_TEST_DETAILS, sent);
        assertFalse(await(sent).failed);
        // The stub keeps each upload as JSON under a kind name. The first testresult upload must
        // hold the marks as sent, whatever encoding the layer used on the way.
        assertEquals("8", server.state().uploads("testresult").get(0).get("MarksObtained").getAsString());

        Outcome activations = new Outcome();
        service().fetchTestActivations("", "U1001", "CRS10", null, ApiEndpoint.USER_TEST_ACTIVATION_DETAILS, activations);
        org.json.JSONArray rows = new JSONObject(await(activations).info.getResponse()).getJSONArray("add");
        JSONObject row = null;                            // the attempted test's row among the course's activations
        // Scans every row and keeps the last one whose ProductContentCode is PC3, the content code
        // set on the result above.
        for (int i = 0; i < rows.length(); i++) if ("PC3".equals(rows.getJSONObject(i).getString("ProductContentCode"))) row = rows.getJSONObject(i);
        assertEquals("R", row.getString("SolutionStatus"));
    }

    @Test
    public void studyEventReplyCarriesTheSessionIdAndTheSequence() throws Exception {
        signIn(PASSWORD);
        StudyEvent event = new StudyEvent();
        // Session id and sequence are both set, so the reply can be checked for each.
        event.setSessionId("TOKEN_1");
        event.setEventSeq(3);
        Outcome sent = new Outcome();
        service().uploadStudyEvent(event, ApiEndpoint.UPLOAD_GAMIFICTAION_DATA, sent);
        // This call hands its listener a NotificationResponse. If the layer passes another type,
        // the cast throws and fails the test.
        NotificationResponse reply = (NotificationResponse) await(sent).info;
        assertEquals("TOKEN_1", reply.getResponseMessageTypeOne());
        // The integer sequence 3 comes back as the string "3".
        assertEquals("3", reply.getResponseMessageTypeTwo());
    }

    @Test
    public void twoRequestsOnOneClientEachReachTheirOwnCaller() throws Exception {
        signIn(PASSWORD);
        AsyncDataStore client = service();
        Outcome info = new Outcome();
        Outcome courses = new Outcome();
        // Both requests start before either is awaited, so they run together on one client. Each
        // Outcome must receive its own reply and not the other's.
        client.fetchUserInfo("", null, ApiEndpoint.USER_INFO, info);
        client.fetchCourseList("", ApiEndpoint.USER_COURSE_LIST, courses);
        assertEquals("Asha", new JSONObject(await(info).info.getResponse()).getString("FirstName"));
        assertTrue(new JSONObject(await(courses).info.getResponse()).has("add"));
    }

    @Test
    public void encodedReplyWithoutItsDataStillReachesTheCaller() throws Exception {
        // No sign-in here. The local server answers every path with this body, which has the ENC
        // header but no ApiData field.
        serveEncoded("{\"Success\":\"Saved\"}");
        Outcome sent = new Outcome();
        // The test passes if the listener is reached without a failure. The body's content is not
        // checked.
        service().uploadStudyEvent(new StudyEvent(), ApiEndpoint.UPLOAD_GAMIFICTAION_DATA, sent);
        assertFalse(await(sent).failed);
    }

    @Test
    public void decryptedReplyIsNotLoggedWithLoggingOff() throws Exception {
        // The key comes from the app's cipher key resource and is passed as both key arguments of
        // AesCipher.encrypt.
        String key = context.getString(ResourceIds.cipherKey);
        byte[] data = AesCipher.encrypt("{\"Success\":\"Saved\"}".getBytes(StandardCharsets.UTF_8), key, key);
        // The ciphertext is Base64 encoded into the ApiData field of the JSON body.
        serveEncoded("{\"ApiData\":\"" + Base64Util.encode(data) + "\"}");
        Outcome sent = new Outcome();
        service().uploadStudyEvent(new StudyEvent(), ApiEndpoint.UPLOAD_GAMIFICTAION_DATA, sent);
        // The decrypted text must reach the caller.
        assertTrue(await(sent).info.getResponse().contains("Saved"));
        // No log line captured by Robolectric's ShadowLog may contain the decrypted word. On
        // failure, the offending line's message is shown.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("Saved"));
    }

    // ---- messages and community ----

    @Test
    public void sentMessageIsListed() throws Exception {
        signIn(PASSWORD);
        UserMessage message = new UserMessage();
        message.setMessageId("MSG-T1");
        message.setTitle("Doubt");
        message.setContent("When is the next test?");
        message.setUserID("U1001");
        Outcome sent = new Outcome();
        // This postMessage overload takes a UserMessage. The community test below uses one that
        // takes subject, user and text.
        service().postMessage(message, ApiEndpoint.USER_SEND_MESSAGE, sent);
        assertFalse(await(sent).failed);

        Outcome list = new Outcome();
        service().requestMessages("U1001", "1", "2026", "", ApiEndpoint.USER_GET_MESSAGE_LIST, list);
        // The list must then hold three entries, with the sent message last at index 2.
        JSONArray messages = new JSONObject(await(list).info.getResponse()).getJSONArray("MessageList");
        assertEquals(3, messages.length());
        assertEquals("When is the next test?", messages.getJSONObject(2).getString("Content"));
    }

    @Test
    public void forumPostReplyAndLike() throws Exception {
        Outcome posted = new Outcome();
        // Posts to community subject SUB1. The reply carries the numeric MessageId that the
        // reaction below targets.
        service().postMessage("SUB1", "U1001", "What is refraction?", ApiEndpoint.COMMUNITY_PAGE, posted);
        assertFalse(await(posted).failed);
        int id = new JSONObject(posted.info.getResponse()).getInt("MessageId");

        Outcome liked = new Outcome();
        // A second user's reaction on that MessageId must succeed.
        service().addMessageReaction("SUB1", id, "U1002", 1, ApiEndpoint.COMMUNITY_PAGE, liked);
        assertFalse(await(liked).failed);

        Outcome forum = new Outcome();
        service().getMessages("SUB1", "U1001", ApiEndpoint.COMMUNITY_PAGE, forum);
        // The community listing is a bare JSON array rather than an object. It holds two posts:
        // the new one is second, and the first reports one reply.
        JSONArray posts = new JSONArray(await(forum).info.getResponse());
        assertEquals(2, posts.length());
        JSONObject mine = posts.getJSONObject(1);
        assertEquals("What is refraction?", mine.getString("Messages"));
        assertEquals(1, posts.getJSONObject(0).getInt("ReplySize"));
    }

    // ---- media ----

    @Test
    public void streamingLocatorIsCreatedListedAndGivesAPath() throws Exception {
        Outcome created = new Outcome();
        // Creating locator loc-1 for asset asset-pc1 answers with the locator's name.
        service().createStreamLocator("asset-pc1", "loc-1", true, ApiEndpoint.USER_CREATE_STREAM_LOADER, created);
        assertFalse(await(created).failed);
        assertEquals("loc-1", created.info.getResponse());

        Outcome listed = new Outcome();
        service().getStreamLocators("asset-pc1", ApiEndpoint.USER_STREAM_LOCATOR, listed);
        // The asset's locators come back under streamingLocators, with loc-1 first.
        JSONArray locators = new JSONObject(await(listed).info.getResponse()).getJSONArray("streamingLocators");
        assertEquals("loc-1", locators.getJSONObject(0).getString("name"));

        Outcome path = new Outcome();
        // The path fetched for loc-1 must mention the asset it was created for, which links the
        // three calls.
        service().fetchStreamingUrl("loc-1", "loc-1", true, ApiEndpoint.USER_MP4_URL_STREAM_LOCATOR, path);
        assertFalse(await(path).failed);
        assertTrue(path.info.getResponse().contains("asset-pc1"));
    }
}

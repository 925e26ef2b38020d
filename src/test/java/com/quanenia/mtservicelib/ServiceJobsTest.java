/*
 * Exercises the adapter of the older service layer end to end against a local server that
 * AppSession.serveRegisteredDevice starts for each test, one job family per test: account, courses
 * and content, tests, uploads, store and media. Each request gets a fresh Outcome as its listener,
 * and await runs the main looper until that listener holds a response. Login writes the user token
 * to the default SharedPreferences, and later calls pass empty or null credentials and rely on
 * that token, so every test past the login ones calls signedIn first. Where a test needs time to
 * pass, it moves the server's clock forward through server.state().
 */
package com.quanenia.mtservicelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.LMSVo;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityTestDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;
import com.quanenia.mtservicelib.adapter.ServiceAdapterFactory;
import com.quanenia.mtservicelib.interfaces.IServiceInterFaceAdapter;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.ResGetCourseDBPath;
import com.quanenia.mtservicelib.responses.ResSendSubjectiveTestDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import stubs.server.AppSession;
import stubs.server.Server;

/**
 * The older service layer (mtservicelib) against the server replacement: each job family sends a
 * real request through MTServiceAdapter and checks what the layer hands its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * Credentials the server from serveRegisteredDevice accepts; logging in with them is answered
     * with the user code U1001, which the upload and store tests then pass back as the student's
     * code.
     */
    private static final String USER = "student@example.com";
    private static final String PASSWORD = "secret123";

    /**
     * Created anew in setUp and stopped in tearDown, so each test talks to its own server and sees
     * none of the uploads or clock moves of another test.
     */
    private Server server;
    private Context context;

    /** What one request delivered: the response, and whether it came as an error. */
    static final class Outcome extends AppSession.Outcome {
        /**
         * Set only by the error callback, because a refused request also fills response; without
         * this flag a 401 or 600 answer could not be told apart from a success.
         */
        boolean error;

        @Override
        public void requestErrorOccured(IServiceResponse error) {
            // The superclass call must stay, because it records the response that await waits on
            // and that the error tests read for code and message.
            super.requestErrorOccured(error);
            this.error = true;
        }
    }

    @Before
    public void setUp() {
        // Robolectric's application context; every adapter and preference lookup in this class
        // uses it, so the token stored by login is visible to later calls.
        server = AppSession.serveRegisteredDevice();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private IServiceInterFaceAdapter adapter() {
        // Each call asks the factory again, so most tests use a fresh adapter per request; the
        // overlapping-calls test deliberately keeps one instance for two requests.
        return ServiceAdapterFactory.getInstance().getServiceAdapter(context);
    }

    /** Runs the main looper (Volley delivers there) until the listener has its answer. */
    private static Outcome await(Outcome outcome) throws InterruptedException {
        AppSession.awaitAnswer(() -> outcome.response != null);
        // Returns the same Outcome, so a call can be chained straight into its assertions, as in
        // await(again).error.
        return outcome;
    }

    private String pref(String key) {
        // A missing key reads as the empty string, so isEmpty() is how the tests check that no
        // token was stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    private Outcome login(String user, String password) throws InterruptedException {
        Outcome o = new Outcome();
        // The SERVICETYPES value chooses the job; the same value comes back as the response's
        // request tag.
        adapter().autheticateUser(user, password, SERVICETYPES.USER_AUTHENTICATION_USERNAME_PASSWORD, o);
        return await(o);
    }

    private Outcome signedIn() throws InterruptedException {
        // commit() writes synchronously, so the stored user name and password are in place before
        // the login; the layer's automatic re-login after an expired token reads them from these
        // keys.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_key_user_name", USER).putString("pref_key_user_password", PASSWORD).commit();
        return login(USER, PASSWORD);
    }

    // ---- account ----

    @Test
    public void loginKeepsTheTokenAndUserInfoUsesIt() throws Exception {
        Outcome login = login(USER, PASSWORD);
        assertFalse(login.error);
        assertEquals(200, login.response.getCode());
        assertEquals("U1001", login.response.getMessage());
        // The token login saved; getUserInfo below passes an empty string and null, so it only
        // succeeds by reading this stored token.
        assertFalse(pref("pref_key_user_token").isEmpty());

        Outcome info = new Outcome();
        adapter().getUserInfo("", null, SERVICETYPES.USER_INFO, info);
        await(info);
        assertFalse(info.error);
        // The user-info message is the server's JSON text; its FirstName field is read here to
        // prove the authorised call returned the signed-in user.
        assertEquals("Asha", new JSONObject(info.response.getMessage()).getString("FirstName"));
    }

    @Test
    public void wrongPasswordIsRefusedInTheErrorForm() throws Exception {
        Outcome login = login(USER, "wrong");
        // A bad password arrives through the error callback with code 401, and nothing is written
        // to the token preference.
        assertTrue(login.error);
        assertEquals("Invalid username or password", login.response.getMessage());
        assertEquals(401, login.response.getCode());
        assertTrue(pref("pref_key_user_token").isEmpty());
    }

    @Test
    public void registeredUserCanLogIn() throws Exception {
        UserVo user = new UserVo();
        user.setFName("Ravi");
        user.setLName("Iyer");
        user.setEmailId("ravi@example.com");
        user.setContactNo1("9800000009");
        user.setPassword("ravi-pass");
        // An empty OTP; registration completes without one and the new account can log in at once.
        user.setmStrOTP("");
        Outcome registration = new Outcome();
        adapter().registerUser(user, SERVICETYPES.USER_REGISTRATION, registration);
        await(registration);
        assertFalse(registration.error);

        Outcome login = login("ravi@example.com", "ravi-pass");
        assertFalse(login.error);
        // The new user's code is assigned by the server, so only its leading U is checked.
        assertTrue(login.response.getMessage().startsWith("U"));
    }

    @Test
    public void expiredTokenGives600AndALoginElsewhereGives601() throws Exception {
        signedIn();
        String firstToken = pref("pref_key_user_token");
        // Moves the server clock by 2 × 3600 × 1000 = 7,200,000 ms, so the token issued at sign-in
        // is treated as expired and the next call is answered with code 600.
        server.state().advanceClock(2 * 3600 * 1000L);

        Outcome info = new Outcome();
        adapter().getUserInfo("", null, SERVICETYPES.USER_INFO, info);
        await(info);
        assertTrue(info.error);
        assertEquals(600, info.response.getCode());
        // the layer logs in again with the stored credentials: a new token, and the next call works
        String secondToken = pref("pref_key_user_token");
        // The stored token has been replaced, which shows the re-login ran while the 600 error was
        // being handled and before the listener got it.
        assertFalse(secondToken.equals(firstToken));
        Outcome again = new Outcome();
        adapter().getUserInfo("", null, SERVICETYPES.USER_INFO, again);
        assertFalse(await(again).error);

        // A different stored device code makes the next login come from another device in the
        // server's eyes, so it is refused with 601 and the message LoginInAnotherDevice.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_key_device_code", "DEV-OTHER").commit();
        Outcome elsewhere = login(USER, PASSWORD);
        assertTrue(elsewhere.error);
        assertEquals(601, elsewhere.response.getCode());
        assertEquals("LoginInAnotherDevice", elsewhere.response.getMessage());
    }

    /** Two calls on one adapter, the second made before the first is answered: each answer reaches its own listener. */
    @Test
    public void overlappingCallsOnOneAdapterAnswerTheirOwnListeners() throws Exception {
        signedIn();
        // One adapter instance for both requests; the second is sent before the first is answered.
        IServiceInterFaceAdapter shared = adapter();
        Outcome info = new Outcome();
        Outcome courses = new Outcome();
        shared.getUserInfo("", null, SERVICETYPES.USER_INFO, info);
        shared.getCourseList("", SERVICETYPES.USER_COURSE_LIST, courses);
        // The request tag names the job that produced the response, so each listener is shown to
        // hold its own job's answer, not the other one's.
        assertEquals(SERVICETYPES.USER_INFO, await(info).response.getRequestTagName());
        assertEquals(SERVICETYPES.USER_COURSE_LIST, await(courses).response.getRequestTagName());
    }

    // ---- course and content ----

    @Test
    public void courseListStructureAndDatabaseOfTheCourse() throws Exception {
        signedIn();
        Outcome courses = new Outcome();
        adapter().getCourseList("", SERVICETYPES.USER_COURSE_LIST, courses);
        JSONObject list = new JSONObject(await(courses).response.getMessage());
        // The course list nests as add[0].board[0].course[0]; CRS10 is the course the later calls
        // in this test use.
        JSONArray boards = list.getJSONArray("add").getJSONObject(0).getJSONArray("board");
        assertEquals("CRS10", boards.getJSONObject(0).getJSONArray("course").getJSONObject(0).getString("CourseCode"));

        Outcome structure = new Outcome();
        adapter().getContentStructure("", "CRS10", "P100", null, SERVICETYPES.USER_CONTENT_STRUCTURE, structure);
        // The structure message is parsed with Gson into LMSVo, so the JSON field names must match
        // that class's mapping.
        LMSVo lms = new Gson().fromJson(await(structure).response.getMessage(), LMSVo.class);
        ArrayList<String> codes = new ArrayList<>();
        for (ProductContentDetailVo c : lms.getmAddContentStructure().getProductContentDetailVo()) codes.add(c.getProductConentCode());
        // The product P100 has six content items, and PC3, the one the upload test reports on, is
        // among them.
        assertEquals(6, codes.size());
        assertTrue(codes.contains("PC3"));
        assertNotNull(lms.getmLastUpdatedTime());

        Outcome db = new Outcome();
        adapter().getCouseDatabasePath("P100", SERVICETYPES.USER_DOWNLOAD_COURSE_DB, db);
        // This job hands its listener a ResGetCourseDBPath, so the cast is safe only for
        // USER_DOWNLOAD_COURSE_DB.
        String path = ((ResGetCourseDBPath) await(db).response).getCourseDbPath();
        assertTrue(path.endsWith("P100.db"));
        byte[] head = new byte[16];
        try (InputStream in = new URL(path).openStream()) {
            // Reads the first 16 bytes of the file served at the returned address; a short read
            // would fail here.
            assertEquals(16, in.read(head));
        }
        // An SQLite database starts with the 16-byte header "SQLite format 3" followed by a NUL
        // byte, so the first 15 bytes are compared as ASCII.
        assertEquals("SQLite format 3", new String(head, 0, 15, "US-ASCII"));
    }

    // ---- tests ----

    @Test
    public void testsOfTheCourseAndTheirQuestions() throws Exception {
        signedIn();
        Outcome tests = new Outcome();
        adapter().getTestDetails("", "CRS10", null, "P100", "", SERVICETYPES.USER_TEST_DETAILS, tests);
        JSONArray add = new JSONObject(await(tests).response.getMessage()).getJSONArray("add");
        // Course CRS10 of product P100 has four tests.
        assertEquals(4, add.length());

        Outcome questions = new Outcome();
        adapter().getTestQuestionDetails("", "T1", SERVICETYPES.USER_TEST_QUESTION_DETAILS, questions);
        JSONObject q = new JSONObject(await(questions).response.getMessage());
        // Test T1 has two questions in qadd and one image in qimgadd; the first option of the
        // first question has the value "reflection".
        assertEquals(2, q.getJSONArray("qadd").length());
        assertEquals("reflection", q.getJSONArray("qadd").getJSONObject(0).getJSONObject("Options")
                .getJSONArray("OptionItems").getJSONObject(0).getString("Value"));
        assertEquals(1, q.getJSONArray("qimgadd").length());
    }

    // ---- uploads ----

    @Test
    public void uploadedResultShowsInTheNextActivationSync() throws Exception {
        signedIn();
        Outcome first = new Outcome();
        adapter().getTestActivation("", "U1001", "CRS10", null, SERVICETYPES.USER_TEST_ACTIVATION_DETAILS, first);
        JSONObject sync = new JSONObject(await(first).response.getMessage());
        // ludt is the time of this sync; passing it back below asks only for what changed since
        // then.
        String ludt = sync.getString("ludt");
        assertEquals("R", sync.getJSONArray("add").getJSONObject(0).getString("TestStatus"));
        // One second later, so the upload is stamped after ludt and shows up in the delta.
        server.state().advanceClock(1000);

        UserActivityTestDetailVo result = new UserActivityTestDetailVo();
        result.setTestType("05");
        result.setTestScoreIndividualID("IND1");
        result.setTestSummeryDetailID("SUM1");
        result.setUserCode("U1001");
        result.setProductCode("P100");
        result.setProductContentCode("PC3");
        result.setTestCode("T1");
        result.setTestTotalMarks("8");
        // A result of 4 of 8 marks over 2 questions, one right and one wrong, none skipped, for
        // content PC3 and test T1.
        result.setMarksObtained("4");
        result.setTotalQuestion("2");
        result.setSkipQuestionCount("0");
        result.setRightAnswerCount("1");
        result.setWrongAnswerCount("1");
        result.setQuestionList(new ArrayList<QuestionVo>());
        Outcome upload = new Outcome();
        adapter().sendTestActivityDetails(result, SERVICETYPES.USER_SEND_TEST_DETAILS, upload);
        assertFalse(await(upload).error);

        Outcome next = new Outcome();
        adapter().getTestActivation(ludt, "U1001", "CRS10", null, SERVICETYPES.USER_TEST_ACTIVATION_DETAILS, next);
        JSONObject delta = new JSONObject(await(next).response.getMessage());
        // The delta holds no new rows, only an update for PC3, whose SolutionStatus is R after the
        // upload.
        assertEquals(0, delta.getJSONArray("add").length());
        assertEquals("PC3", delta.getJSONArray("upd").getJSONObject(0).getString("ProductContentCode"));
        assertEquals("R", delta.getJSONArray("upd").getJSONObject(0).getString("SolutionStatus"));
    }

    @Test
    public void subjectiveSheetGetsAnIdAndItsCorrectionIsRead() throws Exception {
        signedIn();
        SubjectiveTestSummaryVo summary = new SubjectiveTestSummaryVo();
        summary.setStudentUserCode("U1001");
        summary.setProductCode("P100");
        summary.setProductContentCode("PC2");
        summary.setTestCode("T2");
        summary.setTotalPaperMark("10");
        Outcome submitted = new Outcome();
        adapter().sendSubjectiveTestDetails(summary, SERVICETYPES.USER_SEND_SUBJECTIVE_TEST_DETAILS, submitted);
        await(submitted);
        assertFalse(submitted.error);
        // On success the message carries the id the server gave the subjective sheet, which starts
        // with SPS.
        String id = submitted.response.getMessage();
        assertTrue(id.startsWith("SPS"));

        // The correction request finds the sheet by this id, so it must be set from the
        // submission's answer first.
        summary.setSubjPaperCorrectionSummaryId(id);
        Outcome corrected = new Outcome();
        adapter().getCorrectedAnswerDetails(summary, null, SERVICETYPES.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, corrected);
        JSONObject paper = new JSONObject(await(corrected).response.getMessage());
        assertEquals(id, paper.getString("SubjectivePaperCorrectionSummaryId"));
    }

    // ---- store ----

    @Test
    public void cartItemIsPricedAndValidated() throws Exception {
        signedIn();
        Outcome products = new Outcome();
        adapter().getAppStoreCourseProductList("CRS12", "Android", SERVICETYPES.APP_STORE_COURSE_PRODUCT_LIST, products);
        JSONArray list = new JSONObject(await(products).response.getMessage()).getJSONArray("productDatalist");
        assertEquals("P120", list.getJSONObject(0).getJSONObject("productdetails").getString("ProductCode"));
        // Product P120 of course CRS12 offers two plans.
        assertEquals(2, list.getJSONObject(0).getJSONArray("productplanlist").length());

        AppStoreProductPlanVo plan = new AppStoreProductPlanVo();
        plan.setCartId("CART-T1");
        plan.setProductCode("P120");
        plan.setPlanId("2");
        plan.setPlanPrice("300");
        plan.setMonthCount("3");
        // Plan 2 at a price of 300 for 3 months, as a subscription, under cart id CART-T1, which
        // the validation below looks up.
        plan.setIsSubscription("1");
        Outcome cart = new Outcome();
        adapter().sendAppStoreCartDetails(plan, SERVICETYPES.APP_STORE_INSERT_CART_DETAILS, cart);
        assertFalse(await(cart).error);

        Outcome validated = new Outcome();
        adapter().getAppStoreProductValidateCardDetails("CART-T1", "U1001", SERVICETYPES.APP_STORE_VALIDATE_CART_DETAILS, validated);
        JSONObject item = new JSONObject(await(validated).response.getMessage()).getJSONArray("CartDetailsList").getJSONObject(0);
        assertEquals("Monthly", item.getString("PlanName"));
        // The validated price 900 is the plan price 300 times the month count 3; the plan is named
        // Monthly.
        assertEquals("900", item.getString("Price"));
    }

    // ---- media ----

    @Test
    public void contentUrlOfALecture() throws Exception {
        signedIn();
        Outcome url = new Outcome();
        // A relative content path; the answer is a full address that ends in /files/content/PC1.
        adapter().getContentAccessUrl("videos/PC1.mp4", SERVICETYPES.USER_ACCESS_CONTENT_URL_EXTERNAL, url);
        await(url);
        assertFalse(url.error);
        assertTrue(url.response.getMessage().endsWith("/files/content/PC1"));
    }
}

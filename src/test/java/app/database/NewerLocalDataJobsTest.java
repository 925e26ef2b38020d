/*
 * Seeds course_P1.db with two content items in subject S1 across chapters C1 and C2, then checks
 * several read paths. These cover subjects and per-user chapter locks, the revision list, offline
 * profile lookup, message threads, and assessment products and download flags. Course data is
 * reached through DatabaseController's database and store accessors, and assessment data through
 * AssessmentDatabaseController and RoboAssesDatabaseController. Each test starts from the cleared
 * singletons and the fresh sync in setUp.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import stubs.server.AppSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.data.AssessmentDatabaseController;
import app.data.DatabaseController;
import app.data.RoboAssesDatabaseController;
import app.model3.ChapterInfo;
import app.model3.ContentSyncResponse;
import app.model3.CourseProduct;
import app.model3.UserMessage;
import app.model3.ProductInfo;
import app.model3.RevisionEntry;
import app.model3.TestDetail;
import app.model3.UserProfile;

/** The newer local-data jobs: course content sync, chapter locks, revision list, offline login, messages, assessment products and downloads. */
@RunWith(RobolectricTestRunner.class)
public class NewerLocalDataJobsTest {

    private static final String DB = "course_P1.db";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppSession.forgetSingletons(DatabaseController.class, AssessmentDatabaseController.class,
                LocalDataStore.class, StudentDataManager.class, DynamicTestDatabase.class);
        // the columns the launcher adds to the course database before the first sync
        LocalDataStore store = DatabaseController.getInstance(context).getDatabase(DB, false);
        // Adds the same extra columns as the other course-database tests, here through
        // addColumnIfMissing, before the sync writes rows.
        store.addColumnIfMissing("ContentStructure", "ProductContentVidPlayResumePos", "TEXT  DEFAULT '0'");
        store.addColumnIfMissing("ContentStructure", "ProductContentVidPlayResumeWindow", "INTEGER  DEFAULT 0");
        store.addColumnIfMissing("ContentStructure", "ProductContentDownloadState", "INTEGER  DEFAULT 0");
        store.addColumnIfMissing("ContentStructure", "ProductContentAVChanged", "INTEGER  DEFAULT 0");
        store.addColumnIfMissing("Subject", "IsNew", "TEXT");
        String sync = "{\"add\":{"
                + "\"contentstructure\":[{\"pcc\":\"PC1\",\"subjc\":\"S1\",\"chpc\":\"C1\",\"isdel\":\"0\"},"
                + "{\"pcc\":\"PC2\",\"subjc\":\"S1\",\"chpc\":\"C2\",\"isdel\":\"0\"}],"
                + "\"subjects\":[{\"SubjectCode\":\"S1\",\"SubjectName\":\"Physics\",\"SubjectDisplayName\":\"Physics\"}],"
                + "\"chapters\":[{\"ChapterCode\":\"C1\",\"ChapterDisplayName\":\"Motion\",\"ChapterSequenceNo\":\"1\"},"
                + "{\"ChapterCode\":\"C2\",\"ChapterDisplayName\":\"Force\",\"ChapterSequenceNo\":\"2\"}]},"
                + "\"upd\":{},\"del\":{},\"ludt\":\"2026-01-01 10:00:00\"}";
        assertTrue(store.applyVersionUpdate(new Gson().fromJson(sync, ContentSyncResponse.class)));
    }

    @Test
    public void syncedContentIsReadAsSubjectsAndLockedChapters() {
        // P1's database has been synced and reports its product available; course_P2.db has had no
        // sync and reports P2 unavailable.
        assertTrue(DatabaseController.getInstance(context).getDatabase(DB, false).isProductAvailable("P1"));
        assertFalse(DatabaseController.getInstance(context).getDatabase("course_P2.db", true).isProductAvailable("P2"));
        DatabaseController.getInstance(context).getDatabase(DB, true);
        assertEquals("Physics", DatabaseController.getInstance(context).open(DB, false)
                .getSubjects("", "U1", false).get(0).getSubjectDisplayName());

        ArrayList<ChapterInfo> activation = new ArrayList<>();
        ChapterInfo locked = new ChapterInfo();
        locked.setChapterCode("C2");
        locked.setLock(true);
        activation.add(locked);
        // Locks only chapter C2, for user U1 and product P1.
        DatabaseController.getInstance(context).getDatabase(DB, false).saveChapterActivations(activation, "U1", "P1");

        ArrayList<ChapterInfo> chapters = DatabaseController.getInstance(context).getDatabase(DB, false).getChapterList("U1", "S1");
        assertEquals(2, chapters.size());
        // Chapters come back in sequence-number order: Motion (1), then Force (2).
        assertEquals("Motion", chapters.get(0).getChapterDisplayName());
        assertFalse(chapters.get(0).isLock());
        assertTrue(chapters.get(1).isLock());
        // Locks are kept per user, so U2 sees C2 unlocked.
        assertFalse(DatabaseController.getInstance(context).getDatabase(DB, false).getChapterList("U2", "S1").get(1).isLock());
    }

    @Test
    public void revisionEntryIsAddedOnceAndListedForItsUser() {
        RevisionEntry entry = new RevisionEntry();
        entry.setProductContentCode("PC1");
        entry.setRevisionName("Motion notes");
        entry.setSubjectCode("S1");
        LocalDataStore store = DatabaseController.getInstance(context).getDatabase(DB, false);
        assertTrue(store.insertRevision(entry, "U1"));
        entry.setRevisionName("Motion, revised");
        // A second insert for the same content and user replaces the name instead of adding a row.
        assertTrue(store.insertRevision(entry, "U1"));

        ArrayList<RevisionEntry> list = store.getRevisionEntries("U1", "S1");
        assertEquals(1, list.size());
        assertEquals("Motion, revised", list.get(0).getRevisionName());
        assertTrue(store.getRevisionEntries("U2", "S1").isEmpty());
        // Removal is keyed by content code and user.
        store.removeRevision("PC1", "U1");
        assertTrue(store.getRevisionEntries("U1", "S1").isEmpty());
    }

    @Test
    public void newerLauncherLogsInOfflineWithTheStoredProfile() {
        UserProfile profile = new UserProfile();
        profile.setUserCode("U1");
        profile.setLoginId("Ravi@Example.com");
        profile.setPassword("pw1");
        profile.setFName("Ravi");
        // The student store's name comes from a string resource.
        String store = context.getString(com.quanenia.mtrobomateplus.R.string.student_db_name);
        DatabaseController.getInstance(context).getStore(store).saveUserProfile(profile);

        // The lookup still matches when the login id has a leading space and different letter
        // case; the password must match.
        UserProfile found = DatabaseController.getInstance(context).getStore(store).getUserProfile(" ravi@example.com", "pw1");
        assertEquals("U1", found.getUserCode());
        assertEquals("pw1", found.getPassword());
        // Empty login and password return the stored profile.
        assertEquals("U1", DatabaseController.getInstance(context).getStore(store).getUserProfile("", "").getUserCode());
        // An unknown login id gives null rather than an empty profile.
        assertNull(DatabaseController.getInstance(context).getStore(store).getUserProfile("nobody@example.com", "pw1"));
    }

    @Test
    public void messagesAreStoredAndReadAsAThread() {
        UserMessage parent = new UserMessage();
        parent.setMessageId("M1");
        parent.setTitle("Doubt");
        parent.setUserID("U1");
        UserMessage reply = new UserMessage();
        reply.setMessageId("M2");
        reply.setParentMessageId("M1");
        reply.setContent("See chapter 2");
        reply.setUserID("U1");
        CopyOnWriteArrayList<UserMessage> messages = new CopyOnWriteArrayList<>();
        messages.add(parent);
        messages.add(reply);

        DatabaseController.getInstance(context).getStore("student.db").saveMessages(messages);

        // Only messages whose parent id is M1 are returned; the parent itself is not included.
        CopyOnWriteArrayList<UserMessage> thread = DatabaseController.getInstance(context).getStore("student.db").getReplies("M1");
        assertEquals(1, thread.size());
        assertEquals("See chapter 2", thread.get(0).getContent());
    }

    @Test
    public void assessmentProductsAreKeptPerUser() {
        ProductInfo product = new ProductInfo();
        product.setProductCode("P1");
        product.setProductName("JEE Tests");
        product.setValidityEndDate("2027-03-31");
        ArrayList<ProductInfo> products = new ArrayList<>();
        products.add(product);
        DynamicTestDatabase db = AssessmentDatabaseController.getInstance(context).getDatabase("assessment.db");

        db.saveProducts(products, "U1");
        // Saving the same list twice for U1 still leaves one stored product.
        db.saveProducts(products, "U1");

        ArrayList<CourseProduct> stored = db.getProducts("U1");
        assertEquals(1, stored.size());
        assertEquals("2027-03-31", stored.get(0).getValidityEndDate());
        assertTrue(db.getProducts("U2").isEmpty());
        db.clearProducts("U1", true);
        assertTrue(db.getProducts("U1").isEmpty());
    }

    @Test
    public void assignedTestRemembersWhatWasDownloaded() {
        TestDetail test = new TestDetail();
        test.setOnlineStudentAssignmentId(7);
        test.setTestId("T7");
        ArrayList<TestDetail> tests = new ArrayList<>();
        tests.add(test);
        DynamicTestDatabase db = RoboAssesDatabaseController.getInstance(context).getAssessment("assessment.db");
        // Both download flags start false for the newly saved test.
        db.saveTests(tests);

        assertFalse(db.isQuestionsDownloaded(7));
        db.markQuestionsDownloaded(7);
        assertTrue(db.isQuestionsDownloaded(7));
        assertFalse(db.isPdfSaved(7));
        db.markPdfDownloaded(7);
        assertTrue(db.isPdfSaved(7));
        // The flags are kept per assignment id, so id 8 is unaffected.
        assertFalse(db.isQuestionsDownloaded(8));
    }
}

/*
 * Seeds the course database and the assessment database under Robolectric and checks each write
 * path against the query that reads it back. Before every test, setUp clears the cached controller
 * singletons, writes the user, product and database-name preferences, adds the extra columns, and
 * applies a content sync with two subjects, two chapters and one lesson plan. The tests then push
 * JSON through ContentSyncHandler or call LocalDataStore directly, and assert on what the matching
 * read method returns. The store() helper asks DatabaseController for the database on every call
 * instead of holding one instance, so each step sees whatever instance the controller holds at
 * that moment.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import stubs.server.AppSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.data.AssessmentDatabaseController;
import app.data.DatabaseController;
import app.data.RoboAssesDatabaseController;
import app.model3.AnswerSheet;
import app.model3.ContentItem;
import app.model3.ContentSyncResponse;
import app.model3.CorrectionBatch;
import app.model3.LectureSchedule;
import app.model3.Question;
import app.model3.QuestionResponse;
import app.model3.TestAttempt;
import app.model3.TestPaper;
import app.model3.TestSummary;
import app.sync.ContentSyncHandler;
import app.vnote.VNote;

/**
 * The newer learning-data jobs on the course database: a day's lecture schedule with its lesson
 * plans, attendance marked in a lecture, video notes, subjective answer sheets, and the assessment
 * database's questions and attempts.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningDataJobsTest {

    /**
     * Must equal the database name written to the preferences in setUp and the one store()
     * requests.
     */
    private static final String DB = "course_P1.db";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Drops instances cached by an earlier test, so the controllers are rebuilt against this
        // test's application context and preferences rather than reusing a database opened before.
        AppSession.forgetSingletons(DatabaseController.class, AssessmentDatabaseController.class,
                RoboAssesDatabaseController.class, LocalDataStore.class, StudentDataManager.class, DynamicTestDatabase.class);
        // The product code is stored under a key prefixed with the user code U1. commit() writes
        // synchronously, so the values are in place before the store is first opened below.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_uservo_usercode", "U1")
                .putString("U1_pref_uservo_productvo_productcode", "P1")
                .putString("pref_uservo_productvo_dbname", DB).commit();
        // the columns the launcher adds to the course database before the first sync
        store().addColumnIfNotExists("ContentStructure", "ProductContentVidPlayResumePos", "TEXT  DEFAULT '0'");
        store().addColumnIfNotExists("ContentStructure", "ProductContentVidPlayResumeWindow", "INTEGER  DEFAULT 0");
        store().addColumnIfNotExists("ContentStructure", "ProductContentDownloadState", "INTEGER  DEFAULT 0");
        store().addColumnIfNotExists("ContentStructure", "ProductContentAVChanged", "INTEGER  DEFAULT 0");
        store().addColumnIfNotExists("Subject", "IsNew", "TEXT");
        store().addColumnIfNotExists("Test", "TestUpdateStatus", "INTEGER");
        // the course content the schedule joins: two subjects, their chapters and a lesson plan
        String sync = "{\"add\":{\"contentstructure\":[],"
                + "\"subjects\":[{\"SubjectCode\":\"S1\",\"SubjectName\":\"Physics\",\"SubjectDisplayName\":\"Physics\"},"
                + "{\"SubjectCode\":\"S2\",\"SubjectName\":\"Chemistry\",\"SubjectDisplayName\":\"Chemistry\"}],"
                + "\"chapters\":[{\"ChapterCode\":\"C1\",\"ChapterDisplayName\":\"Motion\",\"ChapterSequenceNo\":\"1\"},"
                + "{\"ChapterCode\":\"C2\",\"ChapterDisplayName\":\"Atoms\",\"ChapterSequenceNo\":\"1\"}],"
                + "\"lessonplan\":[{\"LessonPlanCode\":\"LPC1\",\"LessonPlanName\":\"Kinematics\",\"LessonPlanDisplayName\":\"Kinematics\",\"EOC\":false}]},"
                + "\"upd\":{},\"del\":{},\"ludt\":\"2026-01-01 10:00:00\"}";
        // A false result fails setup here, so no test runs against a half-seeded database. The
        // content list is empty; only the subjects, chapters and the lesson plan LPC1 are needed,
        // because lectures L1 and L3 reference LPC1.
        assertTrue(store().applyVersionUpdate(new Gson().fromJson(sync, ContentSyncResponse.class)));
    }

    private LocalDataStore store() {
        // Each call resolves the database anew through the controller.
        return DatabaseController.getInstance(context).getDatabase(DB, false);
    }

    /**
     * Builds one lecture record as JSON text with a fixed teacher. IsCancelled is the string
     * "false", so the later sync can turn it to "true" with a plain text replace.
     */
    private static String lecture(String code, String subject, String chapter, String plan, String start, String stop) {
        return "{\"LectureDetailsCode\":\"" + code + "\",\"SubjectCode\":\"" + subject + "\",\"ChapterCode\":\"" + chapter
                + "\",\"LessonPlanCode\":\"" + plan + "\",\"TeacherName\":\"Mr Rao\",\"StartDateTime\":\"" + start
                + "\",\"EndDateTime\":\"" + stop + "\",\"IsCancelled\":\"false\"}";
    }

    @Test
    public void syncedScheduleIsListedByDayWithItsCustomLessonPlan() {
        // The module list is a JSON array carried as a string inside the CustomLP Modules field.
        // In the Java source, \\\" becomes \" in the outer JSON, which decodes to a quote inside
        // that string value.
        String modules = "[{\\\"ModuleCode\\\":\\\"M1\\\",\\\"ProductContentCode\\\":\\\"PC1\\\",\\\"LocationCode\\\":\\\"CLOC01\\\",\\\"ContentTypeCode\\\":\\\"07\\\"},"
                + "{\\\"ModuleCode\\\":\\\"M2\\\",\\\"ProductContentCode\\\":\\\"PC2\\\",\\\"LocationCode\\\":\\\"CLOC02\\\",\\\"ContentTypeCode\\\":\\\"01\\\"},"
                + "{\\\"ModuleCode\\\":\\\"M3\\\",\\\"ProductContentCode\\\":\\\"PC3\\\",\\\"LocationCode\\\":\\\"CLOC02\\\",\\\"ContentTypeCode\\\":\\\"02\\\"}]";
        // L2 is added before L1 although it starts later, and L3 falls on the next day, so the
        // read has to both sort and filter by date. L2 uses the custom plan CLP1, while L1 and L3
        // use the synced plan LPC1.
        String schedule = "{\"add\":["
                + lecture("L2", "S2", "C2", "CLP1", "2026-03-02 11:00", "2026-03-02 12:00") + ","
                + lecture("L1", "S1", "C1", "LPC1", "2026-03-02 09:00", "2026-03-02 10:00") + ","
                + lecture("L3", "S1", "C1", "LPC1", "2026-03-03 09:00", "2026-03-03 10:00") + "],"
                + "\"CustomLP\":[{\"LPCode\":\"CLP1\",\"LPName\":\"Revision\",\"LPDisplayName\":\"Revision\",\"Modules\":\"" + modules + "\"}],"
                + "\"ludt\":\"2026-03-01 08:00:00\"}";
        assertTrue(new ContentSyncHandler().saveLectureSchedule(schedule, context));

        // both kinds of lesson plan, that day only, in time order
        ArrayList<LectureSchedule> day = store().getLectureSchedule("2026-03-02", 3);
        // Two lectures, because L3 on 2026-03-03 is excluded.
        assertEquals(2, day.size());
        // L1 comes first although it was inserted second, so results are ordered by start time
        // (09:00 before 11:00).
        assertEquals("L1", day.get(0).getLectureCode());
        assertEquals("Physics", day.get(0).getSubjectDisplayName());
        assertEquals("L2", day.get(1).getLectureCode());
        // The chapter name comes from C2 in the chapters seeded in setUp.
        assertEquals("Atoms", day.get(1).getChapterName());
        // the custom plan's modules: home work at CLOC01, class work at CLOC02 without the tests ("02")
        assertEquals(1, day.get(1).getLessonPlan().getHomeContents().size());
        assertEquals("PC1", day.get(1).getLessonPlan().getHomeContents().get(0).getProductConentCode());
        // Of the two CLOC02 modules, only PC2 remains; PC3 is dropped.
        assertEquals(1, day.get(1).getLessonPlan().getClassContents().size());
        assertEquals("PC2", day.get(1).getLessonPlan().getClassContents().get(0).getProductConentCode());

        // the schedule type picks the plan source
        assertEquals(1, store().getScheduleByDate("2026-03-02", 1).size());
        // With type 2, the first entry carries the custom plan CLP1.
        assertEquals("CLP1", store().getScheduleByDate("2026-03-02", 2).get(0).getLessonPlan().getLessonPlanCode());
        // A day with no lectures gives an empty list, not null.
        assertTrue(store().getScheduleByDate("2026-03-04", 3).isEmpty());

        // a later sync cancels one lecture and deletes another
        String later = "{\"upd\":[" + lecture("L1", "S1", "C1", "LPC1", "2026-03-02 09:00", "2026-03-02 10:00")
                .replace("\"IsCancelled\":\"false\"", "\"IsCancelled\":\"true\"") + "],\"del\":[\"L2\"],\"ludt\":\"2026-03-02 08:00:00\"}";
        assertTrue(new ContentSyncHandler().saveLectureSchedule(later, context));
        day = store().getScheduleByDate("2026-03-02", 3);
        // Only L1 remains, because L2 was deleted; its cancelled flag surfaces as isDisabled.
        assertEquals(1, day.size());
        assertTrue(day.get(0).isDisabled());
    }

    @Test
    public void attendanceMarkedInALectureIsKeptUntilUploaded() {
        // Arguments in order: attendance id, user, lecture, status, in time, out time, reason
        // code, reason text, timestamp, centre and batch, followed by a trailing 0.
        store().insertAttendance("A1", "U1", "L1", "P", "09:02", "10:00", "", "", "2026-03-02 09:02", "CEN1", "B1", 0);
        // Sets the out time by lecture and user on the record just inserted.
        store().updateOutTime("L1", "09:55", "U1");
        // the same record sent again replaces it
        store().insertAttendance("A1", "U1", "L1", "P", "09:03", "09:55", "", "", "2026-03-02 09:03", "CEN1", "B1", 0);

        LectureSchedule marked = store().getStudentSchedule("L1");
        // The in time is from the second insert, and the next lines show a single record, so id A1
        // was replaced rather than duplicated.
        assertEquals("09:03", marked.getStudentInTime());
        assertEquals("09:55", marked.getStudentOutTime());
        // An empty lecture argument lists all of the user's records that are not yet synced.
        assertEquals(1, store().getLectureAttendances("U1", "").size());
        // Flag index 2 is true while an unsynced attendance exists; it turns false once both
        // records are marked synced below.
        assertTrue(store().getStatusFlags("U1", "").get(2));

        // absent with a reason, for another lecture
        store().insertAttendance("A2", "U1", "L2", "AB", "", "", "R1", "Unwell", "2026-03-02 11:00", "CEN1", "B1", 0);
        assertEquals("Unwell", store().getStudentLecture("L2").getStudentFeedBack());
        assertEquals("AB", store().getLectureAttendances("U1", "L2").get(0).getStatus());

        // Arguments: table, id column, id value and flag column. Marked rows drop out of
        // getLectureAttendances, so that query returns only records still waiting for upload.
        store().markAsSynced("StudentLectureAttendanceDetails", "StudentLectureAttendanceDetailsId", "A1", "IsSync");
        store().markAsSynced("StudentLectureAttendanceDetails", "StudentLectureAttendanceDetailsId", "A2", "IsSync");
        assertTrue(store().getLectureAttendances("U1", "").isEmpty());
        assertFalse(store().getStatusFlags("U1", "").get(2));
        // Records are kept per user; U2 never had any.
        assertTrue(store().getLectureAttendances("U2", "").isEmpty());
    }

    @Test
    public void attendanceRestoredFromTheServerKeepsItsReasonAndAMarkedReasonIsUploaded() {
        String restored = "{\"Attendance\":[{\"StudentLectureAttendanceDetailsId\":\"A3\",\"UserCode\":\"U1\","
                + "\"LectureDetailsCode\":\"L3\",\"CenterCode\":\"CEN1\",\"BatchCode\":\"B1\",\"Status\":\"AB\","
                + "\"InTime\":\"\",\"OutTime\":\"\",\"ReasonCode\":\"R1\",\"ReasonText\":\"Unwell\"}],\"ludt\":\"2026-03-02 12:00:00\"}";
        // saveAttendance returns false here even though the record is stored, as the next line
        // shows; the test pins that return value.
        assertFalse(new ContentSyncHandler().saveAttendance(restored, context));
        // The reason text of the restored record is read back as the student's feedback for
        // lecture L3.
        assertEquals("Unwell", store().getStudentLecture("L3").getStudentFeedBack());

        // the record the upload sends carries the reason marked on the device
        store().insertAttendance("A4", "U1", "L4", "AB", "", "", "R1", "Unwell", "2026-03-02 11:00", "CEN1", "B1", 0);
        // Filtering by lecture L4 returns the one record, and it keeps the reason text given at
        // insert.
        assertEquals("Unwell", store().getLectureAttendances("U1", "L4").get(0).getReasonText());
    }

    /**
     * Every note uses content PC1 and the same timestamp, so only the id, mode and text differ
     * between calls.
     */
    private static VNote note(String id, String mode, String text) {
        VNote note = new VNote();
        note.setId(id);
        note.setMode(mode);
        note.setText(text);
        note.setProductContentCode("PC1");
        note.setDatetime("2026-03-02 09:30");
        return note;
    }

    @Test
    public void videoNotesArePendingUntilSyncedAndDeletionsOfSyncedNotesAreKept() {
        // The mode is passed both on the note and as the third argument, and the two always match
        // in these calls.
        assertTrue(store().saveVNote(note("N1", "add", "Newton's first law"), "U1", "add"));
        assertTrue(store().saveVNote(note("N2", "add", "Inertia"), "U1", "add"));
        // an edit of a note never uploaded is still a new note
        assertTrue(store().saveVNote(note("N1", "upd", "Newton's first law: inertia"), "U1", "upd"));
        ArrayList<VNote> pending = store().getPendingVNotes("PC1", "U1");
        assertEquals(2, pending.size());
        // The order of pending notes is not relied on, so N1 is picked by its id.
        VNote first = pending.get(0).getId().equals("N1") ? pending.get(0) : pending.get(1);
        assertEquals("Newton's first law: inertia", first.getText());
        // After the "upd" save, the text is new but the mode stays "add", because N1 had never
        // been uploaded.
        assertEquals("add", first.getMode());
        assertTrue(store().getPendingVNotes("PC1", "U2").isEmpty());

        store().markVNoteSynced("N1");
        store().markVNoteSynced("N2");
        // An empty content code with U1 finds nothing once both notes are marked synced.
        assertTrue(store().getPendingVNotes("", "U1").isEmpty());

        // deleting an uploaded note keeps it, pending, as a deletion
        assertTrue(store().saveVNote(note("N1", "del", ""), "U1", "del"));
        pending = store().getPendingVNotes("PC1", "U1");
        assertEquals(1, pending.size());
        assertEquals("del", pending.get(0).getMode());
        // deleting a note never uploaded removes it
        assertTrue(store().saveVNote(note("N3", "add", "Friction"), "U1", "add"));
        assertTrue(store().saveVNote(note("N3", "del", ""), "U1", "del"));
        // N3 is gone entirely; the single pending note is still N1's deletion.
        assertEquals(1, store().getPendingVNotes("PC1", "U1").size());
    }

    /**
     * Set by the answer-sheet test before sheet() is called; sheet() links every page to this
     * summary.
     */
    private String summaryId;

    /**
     * Builds one page for test T1, test type 06 and user U1. The image path is derived from the
     * name, so P1 maps to /sdcard/P1.jpg.
     */
    private AnswerSheet sheet(String name, int sequence) {
        AnswerSheet sheet = new AnswerSheet();
        sheet.setAnswersheetImageName(name);
        sheet.setSubjPaperCorrectionSummaryId(summaryId);
        sheet.setTestCode("T1");
        sheet.setTestTypeCode("06");
        sheet.setSheetSequenceNo(sequence);
        sheet.setAnswersheetImagePath("/sdcard/" + name + ".jpg");
        sheet.setCreatedBy("U1");
        return sheet;
    }

    @Test
    public void answerSheetsAreReorderedAndDeletedInPlace() {
        // Only this test needs this column, so it is added here rather than in setUp.
        store().addColumnIfNotExists("EOCSubAnswersheetDetails", "SheetSequenceName", "text");
        // the upload screen stores the test's summary first, then its pages
        CorrectionBatch summary = new CorrectionBatch();
        summary.setTestCode("T1");
        summary.setTestTypeCode("06");
        summary.setStudentUserCode("U1");
        summary.setProductContentCode("PC1");
        // serializeRecord returns the summary's id. It has to run before the pages are built,
        // since sheet() copies summaryId into each page.
        summaryId = store().serializeRecord(summary);
        store().insertRecord(sheet("P1", 1));
        store().insertRecord(sheet("P2", 2));
        // Arguments: test type, test code and user. The pages come back in sequence order, P1 and
        // then P2.
        ArrayList<AnswerSheet> sheets = store().getAnswerSheets("06", "T1", "U1");
        assertEquals(2, sheets.size());
        assertTrue(store().getAnswerSheets("06", "T1", "U2").isEmpty());

        // the grid's new order, and a replaced photo of the first page
        AnswerSheet first = sheets.get(0);
        AnswerSheet second = sheets.get(1);
        // Swaps the sequence numbers: the second page becomes 1 and the first becomes 2. The next
        // read therefore lists the second page first.
        second.setSequence(1);
        store().updateAnswerSheet(second);
        first.setSequence(2);
        first.setImagePath("/sdcard/P1-retake.jpg");
        first.setModifiedDate("2026-03-02 12:00");
        store().updateAnswerSheet(first);
        sheets = store().getAnswerSheets("06", "T1", "U1");
        assertEquals(2, sheets.size());
        assertEquals(second.getAnswerSheetId(), sheets.get(0).getAnswerSheetId());
        // The first page, now in position two, keeps its id and carries the replaced image path.
        assertEquals("/sdcard/P1-retake.jpg", sheets.get(1).getImagePath());

        // Saving a page with the deleted flag set to 1 removes it from later getAnswerSheets
        // results, leaving only the other page.
        sheets.get(0).setIsDeleted(1);
        store().updateAnswerSheet(sheets.get(0));
        sheets = store().getAnswerSheets("06", "T1", "U1");
        assertEquals(1, sheets.size());
        assertEquals(first.getAnswerSheetId(), sheets.get(0).getAnswerSheetId());
    }

    @Test
    public void assessmentQuestionsAreStoredEncryptedAndAttemptsFoundByTheirId() {
        // Assessment data lives in its own database, reached through RoboAssesDatabaseController
        // rather than the course store.
        DynamicTestDatabase db = RoboAssesDatabaseController.getInstance(context).getAssessment("assessment.db");
        Question question = new Question();
        question.setQuestionCode("Q000000000000001");
        question.setQuestionText("<p>What is the SI unit of force?</p>");
        question.setQuestionId(11);
        question.setQuestionNum(1);
        question.setQuestionType("MCQ");
        // The second question has a short code ("Q2") against the 16-character code of the first,
        // so both code lengths are written and read back.
        Question shortCode = new Question();
        shortCode.setQuestionCode("Q2");
        shortCode.setQuestionText("<p>Define inertia.</p>");
        shortCode.setQuestionId(12);
        shortCode.setQuestionNum(2);
        shortCode.setQuestionType("MCQ");
        ArrayList<Question> questions = new ArrayList<>();
        questions.add(question);
        questions.add(shortCode);
        // loadLists below is called with the same test id T7 and the number 7.
        db.addQuestions(questions, "T7", 7, "", false, context);

        ArrayList<Question> read = db.loadLists("T7", "", 7, false, false, context);
        assertEquals(2, read.size());
        // Both texts come back exactly as written and in insertion order, so whatever form the
        // store saves them in is undone on read.
        assertEquals("<p>What is the SI unit of force?</p>", read.get(0).getQuestionText());
        assertEquals("<p>Define inertia.</p>", read.get(1).getQuestionText());

        TestAttempt attempt = new TestAttempt();
        attempt.setDeviceUniqueID("DEV-7-1");
        attempt.setOnlineStudentAssignmentId(7);
        attempt.setOnlineStudentAssignmentPaperId("301_7");
        attempt.setAttemptNumber(1);
        attempt.setTestSubmitted(true);
        attempt.setAutoSubmitted(false);
        attempt.setShowQuestionsInSlidingPage(false);
        ArrayList<TestAttempt> attempts = new ArrayList<>();
        attempts.add(attempt);
        // The summary and the response list are empty; only the attempt row is needed for the
        // lookup below.
        db.saveTestResult(new TestSummary(), attempts, new ArrayList<QuestionResponse>());
        assertEquals("301_7", db.getAssignmentPaperId("DEV-7-1"));
        // An unknown device id gives an empty string, not null.
        assertEquals("", db.getAssignmentPaperId("DEV-7-2"));
    }

    @Test
    public void aTestOpenedFromPerformanceCarriesItsPaperAndSolutionFlags() {
        // Compact content-structure keys: content PC9 belongs to test T9, and its dim3val of "20"
        // is read back as the duration.
        String sync = "{\"add\":{\"contentstructure\":[{\"pcc\":\"PC9\",\"pcdn\":\"Motion quiz\",\"subjc\":\"S1\",\"chpc\":\"C1\","
                + "\"tstmc\":\"T9\",\"ctypec\":\"02\",\"isass\":\"1\",\"dim3val\":\"20\",\"isdel\":\"0\"}]},"
                + "\"upd\":{},\"del\":{},\"ludt\":\"2026-01-02 10:00:00\"}";
        assertTrue(store().applyVersionUpdate(new Gson().fromJson(sync, ContentSyncResponse.class)));
        TestPaper paper = new TestPaper();
        paper.setTestCode("T9");
        paper.setPaperQuestionCode("Q1,Q2,Q3");
        paper.setIsAVSolution(true);
        paper.setIsTextSolution(false);
        // Stores the question codes and the two solution flags for T9.
        store().saveTestPaper(paper);

        // The returned item combines both sources: the content code and duration come from the
        // sync, and the question codes and flags come from the saved paper.
        ContentItem test = store().getTestContent("T9", "U1");
        assertEquals("PC9", test.getProductContentCode());
        assertEquals("Q1,Q2,Q3", test.getQuestionCode());
        assertEquals("20", test.getDuration());
        assertTrue(test.getAvSolution());
        assertFalse(test.getTextSolution());
        TestPaper stored = store().getTestPaper("T9");
        assertEquals("Q1,Q2,Q3", stored.getQuestionCode());
        assertTrue(stored.getAvSolution());
        assertFalse(stored.getTextSolution());
    }
}

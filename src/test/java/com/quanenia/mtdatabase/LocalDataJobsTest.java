/*
 * Checks the student and course databases through DatabaseController and Robohelper, the way the
 * app writes and reads them. User details saved at online login are found again for offline login,
 * and a downloaded course structure is read back as subjects and chapters. Test attempts are
 * summarised, attendance and content activity are stored, and an old course file is upgraded.
 * Before each test, AppSession.forgetSingletons runs over its SINGLETONS list. course() asks the
 * controller for product P1's course database on every call, so all steps of a test use one file.
 */
package com.quanenia.mtdatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatabase.dbhandler.CourseDBHandler;
import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtdatamodellib.valueobjects.LectureVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;
import com.quanenia.lorritra.Utility;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.helper.Robohelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import stubs.server.AppSession;

/** The older local-data jobs: offline login, course content, test results, attendance, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataJobsTest {

    /**
     * Robolectric's application, set before each test.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppSession.forgetSingletons(AppSession.SINGLETONS);
    }

    private ICourseDb course() {
        // The name is the student_course_db format filled with P1. Some tests put the same name in
        // preferences, so Robohelper writes to this file too.
        return DatabaseController.getInstance(context).getCourseDBManager(String.format(context.getString(R.string.student_course_db), "P1"), true);
    }

    @Test
    public void offlineLoginFindsTheUserStoredAtOnlineLogin() {
        new Robohelper().setUserInfoData("{\"UserCode\":\"U1\",\"FirstName\":\"Asha\",\"EmailId\":\"Asha@Example.com\"}", context);

        // The stored email is looked up with spaces around it and different letter case, and it is
        // still expected to match.
        UserVo found = DatabaseController.getInstance(context).getStudentDBManager(context.getString(R.string.student_db_name))
                .getUserDetails("  asha@example.COM ", "secret");

        assertNotNull(found);
        assertEquals("U1", found.getUserCode());
        assertEquals("Asha", found.getFName());
        // An address that was never stored finds no user, and null comes back.
        assertNull(DatabaseController.getInstance(context).getStudentDBManager(context.getString(R.string.student_db_name))
                .getUserDetails("other@example.com", "secret"));
    }

    @Test
    public void downloadedStructureIsReadBackAsSubjectsAndChapters() {
        // One content-structure row links subject S1 to chapter C1. S2 has no row, so it lists no
        // chapters.
        String structure = "{\"add\":{"
                + "\"contentstructure\":[{\"pcc\":\"PC1\",\"subjc\":\"S1\",\"chpc\":\"C1\",\"isdel\":\"false\"}],"
                + "\"subjects\":[{\"SubjectCode\":\"S1\",\"SubjectName\":\"Physics\",\"SubjectDisplayName\":\"Physics\"},"
                + "{\"SubjectCode\":\"S2\",\"SubjectName\":\"Chemistry\",\"SubjectDisplayName\":\"Chemistry\"}],"
                + "\"chapters\":[{\"ChapterCode\":\"C1\",\"ChapterName\":\"Motion\",\"ChapterDisplayName\":\"Motion\",\"ChapterSequenceNo\":1}]},"
                + "\"upd\":{},\"del\":{},\"ludt\":\"2026-01-01 10:00:00\"}";
        // Robohelper takes its target database name from this preference, the same name course()
        // opens.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_uservo_productvo_dbname", String.format(context.getString(R.string.student_course_db), "P1")).commit();

        assertTrue(new Robohelper().setCourseStructure(structure, context));

        // Both subjects are listed, S2 included even though it has no chapters.
        ArrayList<SubjectVo> subjects = course().getSubjectList("", "U1", false);
        assertEquals(2, subjects.size());
        ArrayList<ChapterVo> chapters = course().getChapterList("U1", "S1");
        assertEquals(1, chapters.size());
        assertEquals("Motion", chapters.get(0).getChapterDisplayName());
        assertTrue(course().getChapterList("U1", "S2").isEmpty());
    }

    private TestVo attempt(float marks) {
        // Every attempt shares the user, content, test and type codes, so repeated inserts count
        // as attempts at one test. The paper total is 20, and each attempt carries one question.
        TestVo test = new TestVo();
        test.setStudentUserCode("U1");
        test.setProductContentCode("PC9");
        test.setTestCode("T9");
        test.setTestTypeCode("02");
        test.setObtainedMarks(marks);
        test.setPaperTotalMarks("20");
        QuestionVo q = new QuestionVo();
        q.setQuestionCode("Q1");
        q.setRightAns("A");
        ArrayList<QuestionVo> questions = new ArrayList<>();
        questions.add(q);
        test.setQuestionList(questions);
        return test;
    }

    @Test
    public void testAttemptsKeepTheBestScoreAndCountAttempts() {
        course().insertTestData(attempt(10f));
        course().insertTestData(attempt(14f));
        course().insertTestData(attempt(12f));

        // The summary is one comma-separated string. For attempts of 10, 14 and 12: field 0 is 14,
        // the best; field 1 is 10, both the first and the lowest; field 2 is 12, the last; field 3
        // counts 3 attempts.
        String[] summary = course().getTestSummaryDetails("PC9", "T9").split(",");
        assertEquals(14f, Float.parseFloat(summary[0]), 0f);
        assertEquals(10f, Float.parseFloat(summary[1]), 0f);
        assertEquals(12f, Float.parseFloat(summary[2]), 0f);
        assertEquals("3", summary[3]);
    }

    /** A second attempt stores its own wrong-answer count in the summary, as the first attempt does. */
    @Test
    public void laterAttemptStoresItsWrongAnswerCount() {
        TestVo first = attempt(8f);
        first.setRightAnswerCount(2);
        first.setSkipQuestionCount(1);
        first.setWrongAnswerCount(2);
        course().insertTestData(first);
        TestVo second = attempt(12f);
        second.setRightAnswerCount(3);
        second.setWrongAnswerCount(2);
        course().insertTestData(second);

        // Opened read-only straight from the file, so the summary columns are read as stored
        // rather than through the handler.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(String.format(context.getString(R.string.student_course_db), "P1")).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select TotalWrongAnswerCount, TestAttemptedCount from TestScoreSummaryDetails where TestCode = 'T9'", null);
        assertTrue(c.moveToFirst());
        // Both attempts have 2 wrong answers; after the second the stored total is expected to be
        // 2 and the attempt count 2.
        assertEquals(2f, Float.parseFloat(c.getString(0)), 0f);
        assertEquals("2", c.getString(1));
        c.close();
        db.close();
    }

    @Test
    public void attendanceIsStoredAndReadForTheLecture() {
        // Attendance is stored for lecture L1, then read back by that lecture code.
        course().insertStudentLectureAttendenceDetails("U1", "L1", "P", "2026-01-01 09:00", "", "", "", "2026-01-01 09:00", "CT1", "B1");

        LectureVo lecture = course().getStudentLectureDetails("L1");
        assertNotNull(lecture);
        assertEquals("2026-01-01 09:00", lecture.getInTime());
        // An unknown lecture still returns an object, only with no in-time.
        assertNull(course().getStudentLectureDetails("L2").getInTime());
    }

    /** A lecture watched is logged (as the course structure screen logs it) and stays pending until its upload is marked. */
    @Test
    public void watchedLectureIsLoggedUntilItsUploadIsMarked() {
        // Robohelper finds pending activity through the user code and the database name kept in
        // these preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_uservo_usercode", "U1")
                .putString("pref_uservo_productvo_dbname", String.format(context.getString(R.string.student_course_db), "P1")).commit();
        UserActivityContentDetailVo watched = new UserActivityContentDetailVo();
        watched.setUserActivityID(Utility.getUniqueID("U1", "ACT-CONTENT-I-ID"));
        watched.setUserCode("U1");
        watched.setProductContentCode("PC1");
        watched.setProductCode("P1");
        watched.setAccessDate("2026-01-01 10:00:00");
        watched.setAccessDuration("120");
        UserActivityContentDetailVo tooLong = new UserActivityContentDetailVo();
        // The suffix keeps the second activity ID apart from the first.
        tooLong.setUserActivityID(Utility.getUniqueID("U1", "ACT-CONTENT-I-ID") + "X");
        tooLong.setUserCode("U1");
        tooLong.setProductContentCode("PC2");
        // A duration of 20000 is expected to keep this row out of the pending list, which holds
        // only the PC1 entry of 120.
        tooLong.setAccessDuration("20000");
        course().insertStudentContentActivityIndividualDetails(watched);
        course().insertStudentContentActivityIndividualDetails(tooLong);

        ArrayList<UserActivityContentDetailVo> pending = new Robohelper().getStudentActivityDetails(context);
        assertEquals(1, pending.size());
        assertEquals("PC1", pending.get(0).getProductContentCode());
        assertEquals("120", pending.get(0).getAccessDuration());

        // Sets IsSync on the row with that ID; after that, nothing is pending.
        course().updateSyncStatus("StudentContentActivityIndividualDetails", "StudentContentActivityIndividualId",
                pending.get(0).getUserActivityID(), "IsSync");
        assertTrue(new Robohelper().getStudentActivityDetails(context).isEmpty());
    }

    @Test
    public void existingCourseFileOfVersionThreeUpgrades() {
        // A file at schema version 3, built by hand with a minimal set of tables and the handler's
        // two index statements.
        String name = "course_old.db";
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table Question(QuestionCode TEXT)");
        old.execSQL("create table Test(TestCode TEXT)");
        old.execSQL("create table ContentStructure(ProductContentCode TEXT,SubjectCode TEXT,ChapterCode TEXT,TopicCode TEXT,SubTopicCode TEXT,ModuleCode TEXT,LessonPlanCode TEXT,ContentLocationCode TEXT,ContentTypeCode TEXT,TestCode TEXT,IsDeleted TEXT)");
        old.execSQL("create table Module(ModuleCode TEXT)");
        old.execSQL("create table LESSONPLAN(LessonPlanCode TEXT)");
        old.execSQL("create table SubTopic(SubTopicCode TEXT)");
        old.execSQL("create table Topic(TopicCode TEXT)");
        old.execSQL(CourseDBHandler.CREATE_INDEX_QUESTION);
        old.execSQL(CourseDBHandler.CREATE_INDEX_TEST);
        old.setVersion(3);
        old.close();

        // Opening through the helper finds stored version 3, below the handler's version, so the
        // handler's upgrade runs.
        SQLiteDatabase db = new CourseDBHandler(context, name).getWritableDatabase();

        assertEquals(4, db.getVersion());
        // rawQuery compiles the statement at once, so it throws if the Question table lacks these
        // columns; the cursor only needs closing.
        Cursor c = db.rawQuery("select Instructions, MatchA from Question", null);
        c.close();
        // The summary table the upgrade adds must exist and start empty.
        c = db.rawQuery("select TestCode, TestAttemptedCount from EOmTestScoreSummaryDetails", null);
        assertFalse(c.moveToFirst());
        c.close();
        db.close();
    }
}

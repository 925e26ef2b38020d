/*
 * Creates the schema of an SQLite database whose file name the caller supplies. It makes eight
 * tables by running the statements of CREATE_TABLES in order from onCreate. SQLiteOpenHelper opens
 * the file on the first getReadableDatabase or getWritableDatabase call, and calls onCreate only
 * when the file has no schema version yet. onUpgrade re-runs the same statements, so an upgrade
 * can only add tables that are missing.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the assessment database of DynamicTestDatabase: assigned tests with their summaries, attempts, answers,
 * the question bank with its images, random question order and the user's products. The
 * columns are those that DynamicTestDatabase reads and writes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Stored as the database's user_version. Raising it makes SQLiteOpenHelper call onUpgrade on
     * the next open, and a stored version higher than this makes the default onDowngrade throw.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Package-visible, so other classes in app.storage can read the statements. No table declares
     * a primary key or unique constraint, so inserting the same row twice stores two rows. NUMERIC
     * columns take SQLite numeric affinity: a value bound as the string "1" is stored as the
     * integer 1, while TEXT columns such as TotalQuestion keep "1" as text.
     */
    static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS DynamicTestDetails(Active NUMERIC, AppliedTemplate NUMERIC, AssignTestDescription TEXT, AttemptNumber NUMERIC, Bestattempt NUMERIC, ChapterCode TEXT, CompletedDate TEXT, DownloadDiagnostic TEXT, EmailDiagnostic TEXT, EndDate TEXT, Endtime TEXT, Firstattempt NUMERIC, IncorrectAnswerCount NUMERIC, IsAutoSubmitted NUMERIC, IsDemo NUMERIC, IsDownloadDiagnostic NUMERIC, IsDownloadPdf NUMERIC, IsDownloadQuestions NUMERIC, IsEmailDiagnostic NUMERIC, IsQuestionRandom NUMERIC, IsShowEOMR NUMERIC, IsShowFeedback NUMERIC, IsShowQuestionInSinglePage NUMERIC, IsShowSolutionAfterTest NUMERIC, IsShowSolutionImmediate NUMERIC, IsStarted NUMERIC, IsSync NUMERIC, IsTestResume NUMERIC, IsTestSubmitted NUMERIC, IsViewDiagnostic NUMERIC, IsViewReport NUMERIC, IsViewSolution NUMERIC, Isdelete NUMERIC, LastAttemptNumber NUMERIC, Lastattempt NUMERIC, MarksObtained NUMERIC, NoOfAttempt NUMERIC, OnlineAssignTestId TEXT, OnlineStudentAssignmentId TEXT, OnlineStudentAssignmentPaperId TEXT, PaperId TEXT, ProductCode TEXT, RightAnswerCount NUMERIC, SkipQuestionCount NUMERIC, SolutionActive NUMERIC, StartDate TEXT, Starttime TEXT, StudentUserCode TEXT, SubjPaper TEXT, SubjSolution TEXT, SubjectCode TEXT, SubjectName TEXT, TestActualDuration NUMERIC, TestAssignEndDate TEXT, TestAssignStartDate TEXT, TestAttemptedDate TEXT, TestAttemptedDuration NUMERIC, TestCategoryId TEXT, TestCategoryName TEXT, TestCode TEXT, TestCompletedDate TEXT, TestId TEXT, TestName TEXT, TestPaperId TEXT, TestStatus TEXT, TestTotalMarks TEXT, TotalQuestion TEXT, TotalTimeConsume NUMERIC, ViewDiagnostic TEXT, ViewReport TEXT, ViewSolution TEXT, WrongAnswerCount NUMERIC)",
            "CREATE TABLE IF NOT EXISTS DynamicTestIndividualDetails(AttemptNumber NUMERIC, AttemptedDate TEXT, Bestattempt NUMERIC, CompletedDate TEXT, DeviceUniqueID TEXT, Firstattempt NUMERIC, IsAutoSubmitted NUMERIC, IsShowQuestionInSinglePage NUMERIC, IsSolutionViewed NUMERIC, IsStarted NUMERIC, IsSync NUMERIC, IsTestSubmitted NUMERIC, LastAttemptNumber NUMERIC, Lastattempt NUMERIC, MarksObtained NUMERIC, OnlineStudentAssignmentId TEXT, OnlineStudentAssignmentPaperId TEXT, RightAnswerCount NUMERIC, SkipQuestionCount NUMERIC, TestCompletedDate TEXT, TestPaperId TEXT, TestTime TEXT, TotalMarks TEXT, TotalQuestion TEXT, TotalTimeConsume NUMERIC, WrongAnswerCount NUMERIC)",
            "CREATE TABLE IF NOT EXISTS DynamicTestQuestionDetails(AnswerSelected TEXT, AnsweredMarkedforReview TEXT, AttemptNumber NUMERIC, AttemptedAnswer TEXT, BonusMark NUMERIC, CorrectToIncorrect NUMERIC, CorrectToUnanswered NUMERIC, DeviceUniqueID TEXT, InCorrectToUnanswered NUMERIC, IncorrectToCorrect NUMERIC, IncorrectToIncorrect NUMERIC, IsAVSolnViewed NUMERIC, IsAnsweredCorrect NUMERIC, IsQuestionSkipped NUMERIC, IsQuestonSubmitted NUMERIC, IsSync NUMERIC, IsTATSolnViewed NUMERIC, IsTextualSolnViewed NUMERIC, MarkforReview NUMERIC, OnlineStudentAssignmentPaperId TEXT, PaperId TEXT, PaperQuestionId TEXT, PaperSectionId TEXT, QuestionId TEXT, QuestionMarks NUMERIC, QuestionMarksObtained NUMERIC, StudentAnswer TEXT, TimeSpent NUMERIC)",
            "CREATE TABLE IF NOT EXISTS DynamicQuestionTable(AnswerText TEXT, DynamicQueSectionID TEXT, DynamicQueSectionName TEXT, DynamicQueSectionSeq NUMERIC, DynamicQuestionFIBType TEXT, DynamicQuestionNum NUMERIC, DynamicQuestionOnlineassgnID TEXT, EndTime TEXT, Explanation TEXT, Instructions TEXT, IsAVExpl NUMERIC, IsTextualExpl NUMERIC, MatchA TEXT, MatchB TEXT, MatchC TEXT, OmrColumnACount NUMERIC, OmrColumnBCount NUMERIC, OmrColumnCCount NUMERIC, OmrOptionCount NUMERIC, Option1 TEXT, Option2 TEXT, Option3 TEXT, Option4 TEXT, Option5 TEXT, Option6 TEXT, PaperID TEXT, PaperQuestionID TEXT, ParagraphCode TEXT, ParagraphText TEXT, ProductContentCodeAV TEXT, QuestionCode TEXT, QuestionID TEXT, QuestionText TEXT, QuestionType TEXT, RightAns TEXT, SkipMarks NUMERIC, StartTime TEXT, TestCode TEXT, WrongAns TEXT, hasoptionalquestions NUMERIC, isEncrypted NUMERIC, maxanswerallowed NUMERIC)",
            "CREATE TABLE IF NOT EXISTS DynamicTestSummeryDetails(AttemptCount NUMERIC, BestAttemptMarks NUMERIC, BestAttemptNumber NUMERIC, FirstAttemptMarks NUMERIC, LastAttemptMarks NUMERIC, OnlineAssignTestId TEXT, OnlineStudentAssignmentId TEXT, ProductCode TEXT, StudentUserCode TEXT, TestActualDuration NUMERIC, TestCode TEXT, TestId TEXT, TestName TEXT, TestTotalMarks TEXT, TotalQuestion TEXT)",
            "CREATE TABLE IF NOT EXISTS DynamicTestRandomSeq(RandomSeqUserAssignmentID TEXT, RandomSeqQuestionID TEXT, RandomSeqNo INTEGER)",
            "CREATE TABLE IF NOT EXISTS QuestionImageTable(QuestionCode TEXT, ImageName TEXT, DataUri TEXT)",
            "CREATE TABLE IF NOT EXISTS UserProductDetails(ProductCode TEXT, ProductName TEXT, ProductType TEXT, ProductValidity TEXT, UserCode TEXT)"
    };

    public DatabaseHelper(Context context, String dbName) {
        // The version is fixed here rather than taken from the caller, so every database opened
        // through this helper follows the same create and upgrade path. The null cursor factory
        // gives the default cursors.
        super(context, dbName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction. If any statement throws, none of
        // the tables remain and no version is stored, so the next open tries the whole creation
        // again.
        for (String statement : CREATE_TABLES) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE IF NOT EXISTS leaves an existing table, its columns and its rows as they
        // are. A table whose statement gains a column therefore keeps its old columns after the
        // upgrade, and only missing tables are added.
        onCreate(db);
    }
}

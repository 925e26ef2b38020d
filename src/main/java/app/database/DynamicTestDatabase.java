/*
 * Keeps a local SQLite store for online tests and reads it back into model objects. It holds
 * assigned tests, downloaded questions and their images, attempt records, per-question answers,
 * stored question orders and the user's product list. All database work goes through one shared
 * SQLiteDatabase handle. openDatabase takes a reference and releaseDatabase gives one back, and
 * the handle closes only when a counter returns to zero, so a call made inside an open caller
 * reuses the same handle. Most writes are upserts: exists runs a COUNT query and the caller then
 * inserts or updates. Question text is encrypted through AesCipher and Base64 on save and
 * decrypted on load, and the forwarding methods at the end call the methods that do the work.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.resources.ResourceIds;

import app.storage.DatabaseHelper;

import app.util.AesCipher;
import app.util.Base64Util;
import app.util.DateFilter;
import app.util.QuestionType;

import app.api.ProfileStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import app.model3.Question;
import app.model3.SubjectInfo;
import app.model3.TestAttempt;
import app.model3.QuestionResponse;
import app.model3.TestSummary;
import app.model3.TestDetail;
import app.model3.QuizData;
import app.model3.CourseProduct;
import app.model3.ProductInfo;
import app.model3.QuestionImage;

/**
 * A single instance per process implements ProfileStore. Every caller shares its one
 * DatabaseHelper, the open handle and the reference counter, so one call that opens or releases
 * changes what all other callers see.
 */
public class DynamicTestDatabase implements ProfileStore {
    /**
     * Created on the first getInstance call. After that, the context and dbName passed to later
     * getInstance calls are ignored, because the existing instance is returned unchanged.
     */
    private static DynamicTestDatabase mStudentManagerInstance;

    /**
     * Built once in the constructor. openDatabase asks it for a readable or writable database only
     * when the counter moves from 0 to 1.
     */
    private DatabaseHelper mStudentDBHandler;
    /**
     * The two modes that openDatabase understands. Callers pass the literals 1 (writable) and 2
     * (readable) instead of these constants.
     */
    private final int DATABASE_OPEN_MODE_READABLE = 2;
    private final int DATABASE_OPEN_MODE_WRITABLE = 1;
    /**
     * The handle given to every caller. It is replaced on each 0-to-1 open and closed when the
     * counter falls back to 0; the field keeps pointing at the closed object afterwards.
     */
    private SQLiteDatabase mDatabase = null;
    /**
     * Counts openDatabase calls not yet matched by releaseDatabase. Both methods are synchronized,
     * so one thread's check-and-open cannot interleave with another thread's decrement-and-close.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    final boolean enabled = true;

    /**
     * Private, so instances come only from getInstance. It creates the helper but opens nothing
     * until the first openDatabase.
     */
    private DynamicTestDatabase(Context context, String dbName) {
        mStudentDBHandler = new DatabaseHelper(context, dbName);
    }

    /**
     * Maps both null and "" to "". Columns from a left join with no matching row can then go
     * straight to setters and be tested with isEmpty without a null check.
     */
    private String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Reads an integer flag column. Only exactly 1 is true, so 0, 2 or -1 all read as false.
     */
    private boolean toBoolean(int flag) {
        return flag == 1;
    }

    /**
     * The static synchronized method and the inner block both lock the class monitor. The null
     * check and the creation therefore run as one step, and only one instance is built even when
     * several threads make the first call at once.
     */
    public static synchronized DynamicTestDatabase getInstance(Context context, String dbName) {
        DynamicTestDatabase db;
        synchronized (DynamicTestDatabase.class) {
            if (mStudentManagerInstance == null) {
                mStudentManagerInstance = new DynamicTestDatabase(context, dbName);
            }
            db = mStudentManagerInstance;
        }
        return db;
    }

    /**
     * The inverse of toBoolean for writing flag columns: true is stored as 1 and false as 0.
     */
    private int toInt(boolean flag) {
        return !flag ? 0 : 1;
    }

    // Questions of a section in random order; a paragraph expands to its questions in their own order.
    private ArrayList<Question> loadQuestions(int sectionId, int assignmentId) {
        ArrayList<Question> questionList = new ArrayList();
        StringBuilder builder = new StringBuilder();
        // The inner query turns each paragraph into a single row. A question without a
        // ParagraphCode gives (QuestionCode, 'Q'), and all questions of one paragraph collapse
        // through DISTINCT into one (ParagraphCode, 'P'). The outer select adds RANDOM() as column
        // 3 and orders by it, so the units are shuffled while a paragraph's members stay together.
        builder.append("SELECT A.*, RANDOM() FROM (SELECT  DISTINCT (CASE WHEN ParagraphCode is null then QuestionCode else ParagraphCode end) as Code,  (CASE WHEN ParagraphCode is null then 'Q' else 'P' end) as QType  from DynamicQuestionTable where DynamicQueSectionID = ");
        builder.append(sectionId);
        builder.append(" AND DynamicQuestionOnlineassgnID = ");
        builder.append(assignmentId);
        builder.append(") A order by 3");
        String query = builder.toString();
        // Section id -1 means the assignment has no sections, so the same shuffle runs over the
        // whole assignment without the section condition. setFlag passes -1 when listLists found
        // no named section.
        if (sectionId == -1) {
            builder = new StringBuilder();
            builder.append("SELECT A.*, RANDOM() FROM (SELECT  DISTINCT (CASE WHEN ParagraphCode is null then QuestionCode else ParagraphCode end) as Code,  (CASE WHEN ParagraphCode is null then 'Q' else 'P' end) as QType  from DynamicQuestionTable WHERE DynamicQuestionOnlineassgnID = ");
            builder.append(assignmentId);
            builder.append(") A order by 3");
            query = builder.toString();
        }
        try {
            Cursor cursor = openDatabase(2).rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    Question question = new Question();
                    // Column 0 is Code and column 1 is QType, as the inner select lays them out. A
                    // 'Q' code is a question code and is added directly; a 'P' code is a paragraph
                    // code that is expanded below.
                    if (cursor.getString(1).equals("Q")) {
                        question.setQuestionCode(cursor.getString(0));
                        questionList.add(question);
                    } else {
                        String paragraphCode = cursor.getString(0);
                        builder = new StringBuilder();
                        // Members of a paragraph are fetched in DynamicQuestionNum order, so they
                        // keep their authored order inside the shuffled list. Example: units Q7,
                        // P2 and Q3 shuffled to P2, Q3, Q7, with P2 holding Q4 and Q5, give Q4,
                        // Q5, Q3, Q7.
                        builder.append("SELECT QuestionCode FROM DynamicQuestionTable WHERE  ParagraphCode = ?");
                        builder.append("  AND DynamicQueSectionID = ");
                        builder.append(sectionId);
                        builder.append("  AND DynamicQuestionOnlineassgnID = ");
                        builder.append(assignmentId);
                        builder.append(" ORDER BY DynamicQuestionNum");
                        String query1 = builder.toString();
                        StringBuilder paragraphBuilder;
                        // With sectionId -1 the member query drops the section filter as well, so
                        // it matches the outer query.
                        if (sectionId == -1) {
                            paragraphBuilder = new StringBuilder();
                            paragraphBuilder.append("SELECT QuestionCode FROM DynamicQuestionTable WHERE  ParagraphCode = ?");
                            paragraphBuilder.append("  AND DynamicQuestionOnlineassgnID = ");
                            paragraphBuilder.append(assignmentId);
                            paragraphBuilder.append(" ORDER BY DynamicQuestionNum");
                            query1 = paragraphBuilder.toString();
                        }
                        // A failure while expanding one paragraph is only logged. The loop moves
                        // on to the next unit, and that paragraph's questions are missing from the
                        // result.
                        try {
                            Cursor paragraphCursor = openDatabase(2).rawQuery(query1, new String[]{paragraphCode});
                            if (paragraphCursor.moveToFirst()) {
                                do {
                                    Question paragraphQuestion = new Question();
                                    paragraphQuestion.setQuestionCode(paragraphCursor.getString(0));
                                    questionList.add(paragraphQuestion);
                                } while (paragraphCursor.moveToNext());

                            }
                            paragraphCursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty list when the query fails or finds nothing. Only the question code is
        // set on the returned objects; setFlag needs nothing more to build a sequence.
        return questionList;
    }

    /**
     * Reads every answer row of one attempt, keyed by DeviceUniqueID, into QuestionResponse
     * objects in table order. QuestionMarks, QuestionMarksObtained and BonusMark are stored as
     * text and parsed with Float.parseFloat. A null or non-numeric value therefore throws; the
     * catch stops the read, and only the rows gathered before it are returned.
     */
    private ArrayList<QuestionResponse> loadQuestionDetails(String deviceUniqueId) {
        String query = "SELECT * FROM DynamicTestQuestionDetails WHERE DeviceUniqueID = ?;";
        ArrayList<QuestionResponse> questionList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{deviceUniqueId});
            if (cursor.moveToFirst()) {
                do {
                    QuestionResponse question = new QuestionResponse();
                    question.setDeviceUniqueID(cursor.getString(cursor.getColumnIndex("DeviceUniqueID")));
                    question.setPaperQuestionId(cursor.getInt(cursor.getColumnIndex("PaperQuestionId")));
                    question.setPaperId(cursor.getInt(cursor.getColumnIndex("PaperId")));
                    question.setPaperSectionId(cursor.getInt(cursor.getColumnIndex("PaperSectionId")));
                    question.setQuestionId(cursor.getInt(cursor.getColumnIndex("QuestionId")));
                    question.setStudentAnswer(cursor.getString(cursor.getColumnIndex("StudentAnswer")));
                    question.setAnswerSelected(cursor.getString(cursor.getColumnIndex("AnswerSelected")));
                    question.setTimeSpent(cursor.getInt(cursor.getColumnIndex("TimeSpent")));
                    question.setIsQuestionSkipped(toBoolean(cursor.getInt(cursor.getColumnIndex("IsQuestionSkipped"))));
                    question.setAttemptedAnswer(toBoolean(cursor.getInt(cursor.getColumnIndex("AttemptedAnswer"))));
                    question.setIsAnsweredCorrect(toBoolean(cursor.getInt(cursor.getColumnIndex("IsAnsweredCorrect"))));
                    question.setQuestionMarks(Float.parseFloat(cursor.getString(cursor.getColumnIndex("QuestionMarks"))));
                    question.setQuestionMarksObtained(Float.parseFloat(cursor.getString(cursor.getColumnIndex("QuestionMarksObtained"))));
                    question.setIsTextualSolnViewed(toBoolean(cursor.getInt(cursor.getColumnIndex("IsTextualSolnViewed"))));
                    question.setIsAVSolnViewed(toBoolean(cursor.getInt(cursor.getColumnIndex("IsAVSolnViewed"))));
                    question.setIsTATSolnViewed(toBoolean(cursor.getInt(cursor.getColumnIndex("IsTATSolnViewed"))));
                    question.setIsQuestonSubmitted(toBoolean(cursor.getInt(cursor.getColumnIndex("IsQuestonSubmitted"))));
                    question.setCorrectToIncorrect(cursor.getInt(cursor.getColumnIndex("CorrectToIncorrect")));
                    question.setIncorrectToCorrect(cursor.getInt(cursor.getColumnIndex("IncorrectToCorrect")));
                    question.setIncorrectToIncorrect(cursor.getInt(cursor.getColumnIndex("IncorrectToIncorrect")));
                    question.setCorrectToUnanswered(cursor.getInt(cursor.getColumnIndex("CorrectToUnanswered")));
                    question.setInCorrectToUnanswered(cursor.getInt(cursor.getColumnIndex("InCorrectToUnanswered")));
                    question.setMarkforReview(toBoolean(cursor.getInt(cursor.getColumnIndex("MarkforReview"))));
                    question.setAnsweredMarkedforReview(toBoolean(cursor.getInt(cursor.getColumnIndex("AnsweredMarkedforReview"))));
                    question.setBonusMark(Float.parseFloat(cursor.getString(cursor.getColumnIndex("BonusMark"))));
                    questionList.add(question);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return questionList;
    }

    /**
     * Upserts each answer into DynamicTestQuestionDetails through the handle that bindAdapter
     * passes in, so every write joins that transaction. A row is matched on QuestionId plus
     * OnlineStudentAssignmentPaperId.
     */
    private void saveQuestionDetails(ArrayList<QuestionResponse> tests, SQLiteDatabase database) {
        StringBuilder builder;
        try {
            for (QuestionResponse question : tests) {
                ContentValues values = new ContentValues();
                values.put("DeviceUniqueID", question.getDeviceUniqueID());
                values.put("OnlineStudentAssignmentPaperId", question.getOnlineStudentAssignmentPaperID());
                values.put("PaperQuestionId", question.getPaperQuestionId());
                values.put("PaperId", question.getPaperId());
                values.put("TimeSpent", question.getTimeSpent());
                values.put("PaperSectionId", question.getPaperSectionId());
                values.put("QuestionId", question.getQuestionId());
                values.put("StudentAnswer", question.getStudentAnswer());
                values.put("AnswerSelected", question.getAnswerSelected());
                // IsQuestionSkipped is forced to 0 whenever a StudentAnswer is present, and only
                // an empty answer keeps the object's skipped flag. Example: answer "2" with
                // skipped true stores 0, while answer "" with skipped true stores 1.
                values.put("IsQuestionSkipped", TextUtils.isEmpty(question.getStudentAnswer()) ? toInt(question.isQuestionSkipped()) : 0);
                // AttemptedAnswer and IsTextualSolnViewed are put as boolean values. Android binds
                // a Boolean in ContentValues as 1 or 0, which matches the columns written through
                // toInt.
                values.put("AttemptedAnswer", question.isAttemptedAnswer());
                values.put("IsAnsweredCorrect", toInt(question.isAnsweredCorrect()));
                values.put("QuestionMarks", question.getQuestionMarks());
                values.put("QuestionMarksObtained", question.getQuestionMarksObtained());
                values.put("IsTextualSolnViewed", question.isTextualSolnViewed());
                values.put("IsAVSolnViewed", toInt(question.isAVSolnViewed()));
                values.put("IsTATSolnViewed", toInt(question.isTATSolnViewed()));
                values.put("IsQuestonSubmitted", toInt(question.isQuestonSubmitted()));
                values.put("CorrectToIncorrect", question.getCorrectToIncorrect());
                values.put("IncorrectToCorrect", question.getIncorrectToCorrect());
                values.put("IncorrectToIncorrect", question.getIncorrectToIncorrect());
                values.put("CorrectToUnanswered", question.getCorrectToUnanswered());
                values.put("InCorrectToUnanswered", question.getInCorrectToUnanswered());
                values.put("MarkforReview", toInt(question.isMarkforReview()));
                values.put("AnsweredMarkedforReview", toInt(question.isAnsweredMarkedforReview()));
                values.put("BonusMark", question.getBonusMark());
                builder = new StringBuilder();
                builder.append("QuestionId = ? AND OnlineStudentAssignmentPaperId = ?");
                String[] whereArgs = new String[]{String.valueOf(question.getQuestionId()), String.valueOf(question.getOnlineStudentAssignmentPaperID())};
                // exists opens and releases its own reference. bindAdapter still holds one, so the
                // counter stays above zero and the transaction handle used for the write stays
                // open.
                if (!exists("DynamicTestQuestionDetails", "QuestionId", builder.toString(), whereArgs)) {
                    // CONFLICT_IGNORE means a constraint clash skips the row silently instead of
                    // throwing into the catch.
                    database.insertWithOnConflict("DynamicTestQuestionDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    String tableName = "DynamicTestQuestionDetails";
                    StringBuilder whereBuilder = new StringBuilder();
                    whereBuilder.append("QuestionId = ? AND OnlineStudentAssignmentPaperId = ?");
                    database.updateWithOnConflict(tableName, values, whereBuilder.toString(), whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts one row of DynamicTestSummeryDetails, keyed by OnlineStudentAssignmentId, through
     * the caller's transaction handle. The id is written into the where text rather than bound.
     */
    private void saveTestSummary(TestSummary tempVo, SQLiteDatabase database) {
        try {
            ContentValues values = new ContentValues();
            values.put("OnlineStudentAssignmentId", tempVo.getOnlineStudentAssignmentId());
            values.put("TestId", tempVo.getTestId());
            values.put("TestCode", tempVo.getTestCode());
            values.put("TestName", tempVo.getTestName());
            values.put("OnlineAssignTestId", tempVo.getOnlineAssignTestId());
            values.put("StudentUserCode", tempVo.getStudentUserCode());
            values.put("ProductCode", tempVo.getProductCode());
            values.put("TestActualDuration", tempVo.getTestActualDuration());
            values.put("TestTotalMarks", tempVo.getTestTotalMarks());
            values.put("TotalQuestion", tempVo.getTotalQuestion());
            values.put("FirstAttemptMarks", tempVo.getFirstAttemptMarks());
            values.put("LastAttemptMarks", tempVo.getLastAttemptMarks());
            values.put("BestAttemptMarks", tempVo.getBestAttemptMarks());
            values.put("BestAttemptNumber", tempVo.getBestAttemptNumber());
            // The model's attempt count goes to a column named AttemptCount here, whereas
            // DynamicTestDetails keeps attempts in NoOfAttempt.
            values.put("AttemptCount", tempVo.getNoOfAttempt());
            StringBuilder builder = new StringBuilder();
            builder.append("OnlineStudentAssignmentId = ");
            builder.append(tempVo.getOnlineStudentAssignmentId());
            if (!exists("DynamicTestSummeryDetails", "OnlineStudentAssignmentId", builder.toString())) {
                database.insertWithOnConflict("DynamicTestSummeryDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                String tableName = "DynamicTestSummeryDetails";
                StringBuilder whereBuilder = new StringBuilder();
                whereBuilder.append("OnlineStudentAssignmentId = ");
                whereBuilder.append(tempVo.getOnlineStudentAssignmentId());
                database.updateWithOnConflict(tableName, values, whereBuilder.toString(), null, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts each assigned test into DynamicTestDetails keyed by OnlineStudentAssignmentId. Every
     * listed column is written on both insert and update. Columns not listed here are left as they
     * are on update, including IsDownloadQuestions, IsDownloadPdf, TestStatus, SubjPaper,
     * SubjSolution and the view permission flags. Download state and permissions set by other
     * methods therefore survive a refresh of the list.
     */
    @Override
    public void saveEntries(ArrayList<TestDetail> tests) {
        SQLiteDatabase db = openDatabase(1);
        StringBuilder builder;
        try {
            for (TestDetail test : tests) {
                ContentValues values = new ContentValues();
                values.put("OnlineStudentAssignmentId", test.getOnlineStudentAssignmentId());
                values.put("TestId", test.getTestId());
                values.put("OnlineAssignTestId", test.getOnlineAssignedTestId());
                values.put("StudentUserCode", test.getStudentUserCode());
                values.put("TestActualDuration", test.getTestActualDuration());
                values.put("TestAttemptedDuration", test.getTestAttemptedDuration());
                values.put("TestTotalMarks", test.getTestTotalMarks());
                values.put("MarksObtained", test.getMarksObtained());
                values.put("TotalQuestion", test.getTotalQuestion());
                values.put("SkipQuestionCount", test.getSkipQuestionCount());
                values.put("RightAnswerCount", test.getRightAnswerCount());
                values.put("IncorrectAnswerCount", test.getIncorrectAnswerCount());
                values.put("TestAttemptedDate", test.getTestAttemptedDate());
                values.put("TestCompletedDate", test.getTestCompletedDate());
                values.put("TestCode", test.getTestCode());
                values.put("TestName", test.getTestName());
                values.put("AssignTestDescription", test.getAssignTestDescription());
                values.put("SubjectCode", test.getSubjectCode());
                values.put("SubjectName", test.getSubjectName());
                values.put("ChapterCode", test.getChapterCode());
                values.put("TestAssignStartDate", test.getTestAssignStartDate());
                values.put("StartDate", test.getStartDate());
                values.put("Starttime", test.getStartTime());
                values.put("TestAssignEndDate", test.getTestAssignSEndDate());
                values.put("EndDate", test.getEndDate());
                values.put("Endtime", test.getEndTime());
                values.put("NoOfAttempt", test.getNoofAttempts());
                values.put("TestPaperId", test.getTestPaperId());
                values.put("TestCategoryId", test.getTestCategoryId());
                values.put("TestCategoryName", test.getCategoryName());
                values.put("PaperId", test.getPaperId());
                values.put("ProductCode", test.getProductCode());
                values.put("IsDemo", test.isDemo());
                values.put("IsShowFeedback", test.isShowFeedback());
                values.put("IsShowSolutionImmediate", test.isShowSolutionImmediate());
                values.put("AppliedTemplate", test.getAppliedTemplate());
                values.put("IsShowSolutionAfterTest", test.isShowSolutionAfterTest());
                values.put("IsTestResume", test.isTestResume());
                values.put("OnlineStudentAssignmentPaperId", test.getOnlineStudentAssignmentPaperId());
                values.put("Active", test.isActive());
                values.put("LastAttemptNumber", test.getLastAttemptNumber());
                values.put("SolutionActive", test.isSolutionActive());
                values.put("Firstattempt", test.getFirstAttempt());
                values.put("Lastattempt", test.getLastAttempt());
                values.put("Bestattempt", test.getBestAttempt());
                values.put("Isdelete", test.isDeleted());
                values.put("IsShowEOMR", toInt(test.isShowEomr()));
                values.put("IsShowQuestionInSinglePage", toInt(test.isShowQuestionInSinglePage()));
                values.put("IsQuestionRandom", toInt(test.isRandom()));
                builder = new StringBuilder();
                // The key is written into the SQL text in single quotes, while saveEntry,
                // clearFlag and the other updates write the same id without quotes.
                builder.append("OnlineStudentAssignmentId = '");
                builder.append(test.getOnlineStudentAssignmentId());
                builder.append("'");
                if (!exists("DynamicTestDetails", "OnlineStudentAssignmentId", builder.toString())) {
                    db.insertWithOnConflict("DynamicTestDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    StringBuilder whereBuilder = new StringBuilder();
                    whereBuilder.append("OnlineStudentAssignmentId = '");
                    whereBuilder.append(test.getOnlineStudentAssignmentId());
                    whereBuilder.append("'");
                    db.updateWithOnConflict("DynamicTestDetails", values, whereBuilder.toString(), null, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Gives back the one reference taken at the start. Each exists call inside the loop
            // balances its own open and release.
            releaseDatabase();
        }
    }

    /**
     * True when the assignment's row exists with IsDownloadPdf = 1, which removeEntry sets.
     * Returns false for an unknown id or any query error, because exists turns errors into false.
     */
    @Override
    public boolean hasFlag(int value) {
        StringBuilder builder = new StringBuilder();
        builder.append("OnlineStudentAssignmentId = ");
        builder.append(value);
        builder.append(" and IsDownloadPdf = 1");
        return exists("DynamicTestDetails", "OnlineStudentAssignmentId", builder.toString());
    }

    /**
     * Maps a short permission name to its column in DynamicTestDetails, for example "viewsolution"
     * to IsViewSolution and "view" to IsViewReport. Any other name is used as the column name
     * unchanged. If that column does not exist the query throws, and the method returns false.
     */
    @Override
    public boolean checkValue(int assignmentId, String col) {
        String field = col;
        if (col.equals("viewsolution")) {
            field = "IsViewSolution";
        } else if (col.equals("viewdiagnostic")) {
            field = "IsViewDiagnostic";
        } else if (col.equals("email")) {
            field = "IsEmailDiagnostic";
        } else if (col.equals("download")) {
            field = "IsDownloadDiagnostic";
        } else if (col.equals("view")) {
            field = "IsViewReport";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("Select ");
        builder.append(field);
        builder.append(" from DynamicTestDetails WHERE OnlineStudentAssignmentId = ");
        builder.append(assignmentId);
        builder.append(";");
        String query = builder.toString();
        boolean ret = false;
        try {
            Cursor cursor = openDatabase(2).rawQuery(query, null);
            // When several rows match, the last row's value wins. With no matching row the result
            // stays false.
            if (cursor.moveToFirst()) {
                do {
                    ret = toBoolean(cursor.getInt(0));
                } while (cursor.moveToNext());


            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
        return ret;
    }

    /**
     * Sets IsDownloadQuestions to 1 for the assignment, so isEnabled reports true afterwards. An
     * unknown id updates no row and raises nothing.
     */
    @Override
    public void clearFlag(int onlineStudentAssignmentId) {
        SQLiteDatabase dataBase = openDatabase(1);
        StringBuilder builder;
        try {
            ContentValues values = new ContentValues();
            values.put("IsDownloadQuestions", 1);
            builder = new StringBuilder();
            builder.append("OnlineStudentAssignmentId = ");
            builder.append(onlineStudentAssignmentId);
            dataBase.updateWithOnConflict("DynamicTestDetails", values, builder.toString(), null, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Updates only the permission columns of an existing DynamicTestDetails row. Each permission
     * has a 0/1 Is column, which checkValue reads, and a companion value column. No row is
     * inserted when the id is absent.
     */
    @Override
    public void saveEntry(TestDetail test) {
        SQLiteDatabase dataBase = openDatabase(1);
        StringBuilder builder;
        try {
            ContentValues values = new ContentValues();
            values.put("IsViewSolution", toInt(test.isViewSolution()));
            values.put("ViewSolution", test.getViewSolution());
            values.put("IsViewReport", toInt(test.isViewReport()));
            values.put("ViewReport", test.getViewReport());
            values.put("IsViewDiagnostic", toInt(test.isViewDiagnostic()));
            values.put("ViewDiagnostic", test.getViewDiagnostic());
            values.put("IsEmailDiagnostic", toInt(test.isViewEmail()));
            values.put("EmailDiagnostic", test.getViewEmail());
            values.put("IsDownloadDiagnostic", toInt(test.isViewDownload()));
            values.put("DownloadDiagnostic", test.getViewDownload());
            builder = new StringBuilder();
            builder.append("OnlineStudentAssignmentId = ");
            builder.append(test.getOnlineStudentAssignmentId());
            dataBase.updateWithOnConflict("DynamicTestDetails", values, builder.toString(), null, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Builds the test list for one user, subject and product. The filter string is searched with
     * contains for DateFilter names. Each chosen condition is appended with a trailing AND, so the
     * fixed user clause at the end can close the WHERE. Rows come from three groups: tests still
     * open with attempts left, tests still open with all attempts used, and tests already past
     * their end date.
     */
    @Override
    public ArrayList<TestDetail> listEntries(String userCode, String subjectCode, String productCode, String startDate, String endDate, String filter, String currentDate) {
        String filterCondition = "";
        // ALL anywhere in the filter, or an empty filter, adds no status or category condition.
        if (!filter.contains(DateFilter.ALL.toString()) && !TextUtils.isEmpty(filter)) {
            // Asking for both ATTEMPTED and UNATTEMPTED is the same as no status filter. One of
            // them alone compares LastAttemptNumber with 0. Example: a filter holding the
            // ATTEMPTED and OBJECTIVE names yields "LastAttemptNumber != 0 AND TestCategoryId =
            // '4' And ".
            if (filter.contains(DateFilter.ATTEMPTED.toString()) && filter.contains(DateFilter.UNATTEMPTED.toString())) {
                filterCondition = "";
            } else if (filter.contains(DateFilter.ATTEMPTED.toString())) {
                StringBuilder builder = new StringBuilder();
                builder.append(filterCondition);
                builder.append("LastAttemptNumber != 0 AND ");
                filterCondition = builder.toString();
            } else if (filter.contains(DateFilter.UNATTEMPTED.toString())) {
                StringBuilder builder = new StringBuilder();
                builder.append(filterCondition);
                builder.append("LastAttemptNumber = 0 AND ");
                filterCondition = builder.toString();
            }
            // OBJECTIVE and SUBJECTIVE together also cancel each other. Either one alone restricts
            // TestCategoryId to '4' or '3'.
            if (!(filter.contains(DateFilter.OBJECTIVE.toString()) && filter.contains(DateFilter.SUBJECTIVE.toString()))) {
                if (filter.contains(DateFilter.OBJECTIVE.toString())) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(filterCondition);
                    builder.append("TestCategoryId = '4' And ");
                    filterCondition = builder.toString();
                } else if (filter.contains(DateFilter.SUBJECTIVE.toString())) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(filterCondition);
                    builder.append("TestCategoryId = '3' AND ");
                    filterCondition = builder.toString();
                }
            }
        } else {
            filterCondition = "";
        }
        ArrayList<String> args = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Three subqueries are joined with UNION ALL: open tests (TestAssignEndDate >=
        // currentDate) with NoOfAttempt <> LastAttemptNumber, open tests with NoOfAttempt =
        // LastAttemptNumber, and tests with an earlier end date. Each ? is bound from args by
        // position, so the three currentDate entries must be added in the same order as their
        // placeholders.
        builder.append("select * from (  select test1.* from (  SELECT * FROM DynamicTestDetails  where TestAssignEndDate >= ?");
        args.add(currentDate);
        builder.append(" and NoOfAttempt <> LastAttemptNumber order by TestAssignEndDate DESC) as test1  union all  select test2.* from (  SELECT * FROM DynamicTestDetails  where TestAssignEndDate >= ?");
        args.add(currentDate);
        builder.append(" and NoOfAttempt = LastAttemptNumber order by TestAssignEndDate DESC) as test2  union all  select test3.* from (  SELECT * FROM DynamicTestDetails   where TestAssignEndDate < ?");
        args.add(currentDate);
        // The outer WHERE is left open. filterCondition, the optional date range and the user
        // clause follow it, and every part ends in AND except the last.
        builder.append(" order by TestAssignStartDate DESC ) as test3)  WHERE ");
        builder.append(filterCondition);
        String query = builder.toString();
        // The date range applies only when both startDate and endDate are non-empty. A test then
        // matches when its assign start date or its assign end date lies between the two values,
        // bounds included.
        if (!(TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate))) {
            StringBuilder rangeFilter = new StringBuilder();
            rangeFilter.append(query);
            rangeFilter.append("((TestAssignStartDate between ? and ?) OR ( TestAssignEndDate between ? and ?  )) AND ");
            // Four values are added in placeholder order: start, end, start, end.
            args.add(startDate);
            args.add(endDate);
            args.add(startDate);
            args.add(endDate);
            query = rangeFilter.toString();
        }
        StringBuilder userFilter = new StringBuilder();
        userFilter.append(query);
        // Only rows with Isdelete = 0 are returned. These three values are the last args and match
        // the last three placeholders.
        userFilter.append("StudentUserCode =  ? AND SubjectCode =  ? AND ProductCode =  ? AND Isdelete = 0 ");
        args.add(userCode);
        args.add(subjectCode);
        args.add(productCode);
        query = userFilter.toString();
        Log.d("testdb", query);
        ArrayList<TestDetail> tests = new ArrayList();
        Cursor cursor = null;
        try {
            // The bind values arrive in placeholder order: three dates, then four range dates if
            // the range applied, then user, subject and product.
            cursor = openDatabase(2).rawQuery(query, args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                do {
                    TestDetail test = new TestDetail();
                    test.setOnlineStudentAssignmentId(cursor.getInt(cursor.getColumnIndex("OnlineStudentAssignmentId")));
                    test.setTestId(cursor.getString(cursor.getColumnIndex("TestId")));
                    test.setOnlineAssignedTestId(cursor.getString(cursor.getColumnIndex("OnlineAssignTestId")));
                    test.setStudentUserCode(cursor.getString(cursor.getColumnIndex("StudentUserCode")));
                    test.setTestActualDuration(cursor.getInt(cursor.getColumnIndex("TestActualDuration")));
                    test.setTestTotalMarks(cursor.getString(cursor.getColumnIndex("TestTotalMarks")));
                    StringBuilder durationText = new StringBuilder();
                    durationText.append("");
                    durationText.append(cursor.getInt(cursor.getColumnIndex("TestAttemptedDuration")));
                    test.setTestAttemptedDuration(durationText.toString());
                    test.setMarksObtained(cursor.getInt(cursor.getColumnIndex("MarksObtained")));
                    test.setTotalQuestion(cursor.getString(cursor.getColumnIndex("TotalQuestion")));
                    // The count columns may hold null, empty text or decimal strings. Null or
                    // empty becomes 0, and a value such as "3.0" is parsed as a float and
                    // truncated to 3.
                    String value = cursor.getString(cursor.getColumnIndex("SkipQuestionCount"));
                    if (TextUtils.isEmpty(value)) {
                        test.setSkipQuestionCount(0);
                    } else {
                        test.setSkipQuestionCount((int) Float.parseFloat(value));
                    }
                    value = cursor.getString(cursor.getColumnIndex("RightAnswerCount"));
                    if (TextUtils.isEmpty(value)) {
                        test.setRightAnswerCount(0);
                    } else {
                        test.setRightAnswerCount((int) Float.parseFloat(value));
                    }
                    value = cursor.getString(cursor.getColumnIndex("IncorrectAnswerCount"));
                    if (TextUtils.isEmpty(value)) {
                        test.setIncorrectAnswerCount(0);
                    } else {
                        test.setIncorrectAnswerCount((int) Float.parseFloat(value));
                    }
                    test.setTestAttemptedDate(cursor.getString(cursor.getColumnIndex("TestAttemptedDate")));
                    test.setTestCompletedDate(cursor.getString(cursor.getColumnIndex("TestCompletedDate")));
                    test.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    test.setTestName(cursor.getString(cursor.getColumnIndex("TestName")));
                    test.setAssignTestDescription(cursor.getString(cursor.getColumnIndex("AssignTestDescription")));
                    test.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    test.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectName")));
                    test.setChapterCode(cursor.getString(cursor.getColumnIndex("ChapterCode")));
                    test.setTestAssignStartDate(cursor.getString(cursor.getColumnIndex("TestAssignStartDate")));
                    test.setStartDate(cursor.getString(cursor.getColumnIndex("StartDate")));
                    test.setStartTime(cursor.getString(cursor.getColumnIndex("Starttime")));
                    test.setTestAssignSEndDate(cursor.getString(cursor.getColumnIndex("TestAssignEndDate")));
                    test.setEndDate(cursor.getString(cursor.getColumnIndex("EndDate")));
                    test.setEndTime(cursor.getString(cursor.getColumnIndex("Endtime")));
                    test.setNoofAttempts(cursor.getInt(cursor.getColumnIndex("NoOfAttempt")));
                    // TestPaperId is parsed with Integer.parseInt. A null or non-integer value
                    // throws, which ends the loop, and only the tests already read are returned.
                    test.setTestPaperId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TestPaperId"))));
                    test.setPaperId(cursor.getString(cursor.getColumnIndex("PaperId")));
                    test.setTestCategoryId(cursor.getString(cursor.getColumnIndex("TestCategoryId")));
                    test.setCategoryName(cursor.getString(cursor.getColumnIndex("TestCategoryName")));
                    test.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                    test.setOnlineStudentAssignmentPaperId(cursor.getString(cursor.getColumnIndex("OnlineStudentAssignmentPaperId")));
                    // isDeleted starts true and is cleared only when Isdelete is exactly 0. Every
                    // row reaching here has already passed Isdelete = 0 in the query.
                    boolean isDeleted = true;
                    test.setSolutionActive(cursor.getInt(cursor.getColumnIndex("SolutionActive")) != 0);
                    test.setFirstAttempt(cursor.getString(cursor.getColumnIndex("Firstattempt")));
                    test.setLastAttempt(cursor.getString(cursor.getColumnIndex("Lastattempt")));
                    test.setBestAttempt(cursor.getString(cursor.getColumnIndex("Bestattempt")));
                    if (cursor.getInt(cursor.getColumnIndex("Isdelete")) == 0) {
                        isDeleted = false;
                    }
                    test.setDeleted(isDeleted);
                    test.setLastAttemptNumber(cursor.getInt(cursor.getColumnIndex("LastAttemptNumber")));
                    test.setTestStatus(cursor.getString(cursor.getColumnIndex("TestStatus")));
                    test.setShowEomr(toBoolean(cursor.getInt(cursor.getColumnIndex("IsShowEOMR"))));
                    test.setShowQuestionInSinglePage(toBoolean(cursor.getInt(cursor.getColumnIndex("IsShowQuestionInSinglePage"))));
                    test.setRandom(toBoolean(cursor.getInt(cursor.getColumnIndex("IsQuestionRandom"))));
                    // When IsShowEOMR is set, the category name gets a suffix. A category named X
                    // becomes "X (eOMR)" when IsShowQuestionInSinglePage is also set, and "X
                    // (OMR)" otherwise. This replaces the plain name set a few lines above.
                    String categoryName = cursor.getString(cursor.getColumnIndex("TestCategoryName"));
                    if (test.isShowEomr()) {
                        StringBuilder categoryLabel = new StringBuilder();
                        categoryLabel.append(categoryName);
                        categoryLabel.append(" (");
                        categoryLabel.append(test.isShowQuestionInSinglePage() ? "eOMR" : "OMR");
                        categoryLabel.append(")");
                        categoryName = categoryLabel.toString();
                    }
                    test.setCategoryName(categoryName);
                    test.setDownloadQuestions(toBoolean(cursor.getInt(cursor.getColumnIndex("IsDownloadQuestions"))));
                    test.setDownloadOmrPdf(toBoolean(cursor.getInt(cursor.getColumnIndex("IsDownloadPdf"))));
                    tests.add(test);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // releaseDatabase runs after the cursor is closed, so the shared handle is never
            // closed while its cursor is still open.
            releaseDatabase();
        }
        Log.d("testdb", "gettestList");
        return tests;
    }

    /**
     * Marks the attempt with this DeviceUniqueID as synced (IsSync = 1) and stores its submitted
     * flag; only these two columns change. An unknown DeviceUniqueID updates nothing.
     */
    @Override
    public void registerListener(TestAttempt attempt) {
        SQLiteDatabase dataBase = openDatabase(1);
        try {
            ContentValues values = new ContentValues();
            values.put("IsSync", 1);
            values.put("IsTestSubmitted", toInt(attempt.isTestSubmitted()));
            dataBase.updateWithOnConflict("DynamicTestIndividualDetails", values, "DeviceUniqueID = ?", new String[]{attempt.getDeviceUniqueID()}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Looks up the DeviceUniqueID for one attempt number of an assignment. When several rows
     * match, the last row read wins; "" means no match or an error.
     */
    @Override
    public String getFormattedValue(int attemptNumber, int assignmentId) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT DeviceUniqueID FROM DynamicTestIndividualDetails WHERE AttemptNumber =");
        builder.append(attemptNumber);
        builder.append("  AND OnlineStudentAssignmentId = ");
        builder.append(assignmentId);
        builder.append(";");
        String query = builder.toString();
        String value = "";
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    value = cursor.getString(0);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        return value;
    }

    /**
     * Collects every attempt not yet synced (IsSync = 0) for an assignment, each paired with its
     * answers from loadQuestionDetails. assignmentId 0 drops the assignment filter and returns the
     * unsynced attempts of all assignments.
     */
    @Override
    public ArrayList<QuizData> listSettings(int assignmentId) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM DynamicTestIndividualDetails WHERE IsSync = 0 AND OnlineStudentAssignmentId = ");
        builder.append(assignmentId);
        builder.append(";");
        String query = builder.toString();
        if (assignmentId == 0) {
            query = "SELECT * FROM DynamicTestIndividualDetails WHERE IsSync = 0 ;";
        }
        ArrayList<QuizData> dataList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, null);
            StringBuilder logMessage = new StringBuilder();
            logMessage.append("getDynamicTestActivityDataForSync-->cursor count-->");
            logMessage.append(cursor.getCount());
            Log.d("TESTDB", logMessage.toString());
            if (cursor.moveToFirst()) {
                do {
                    QuizData tempData = new QuizData();
                    TestAttempt test = new TestAttempt();
                    test.setDeviceUniqueID(cursor.getString(cursor.getColumnIndex("DeviceUniqueID")));
                    // The numeric columns are read as strings and parsed. A null or non-numeric
                    // value throws and ends the loop, and only the attempts already added are
                    // returned.
                    test.setAttemptNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex("AttemptNumber"))));
                    test.setTotalMarks(Float.parseFloat(cursor.getString(cursor.getColumnIndex("TotalMarks"))));
                    test.setMarksObtained(Float.parseFloat(cursor.getString(cursor.getColumnIndex("MarksObtained"))));
                    test.setTotalQuestion(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TotalQuestion"))));
                    test.setSkipQuestionCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SkipQuestionCount"))));
                    test.setRightAnswerCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("RightAnswerCount"))));
                    test.setWrongAnswerCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("WrongAnswerCount"))));
                    test.setAttemptedDate(cursor.getString(cursor.getColumnIndex("AttemptedDate")));
                    test.setCompletedDate(cursor.getString(cursor.getColumnIndex("CompletedDate")));
                    test.setIsSolutionViewed(toBoolean(cursor.getInt(cursor.getColumnIndex("IsSolutionViewed"))));
                    test.setIsTestSubmitted(toBoolean(cursor.getInt(cursor.getColumnIndex("IsTestSubmitted"))));
                    test.setTestTime(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TestTime"))));
                    test.setTotalTimeConsume(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TotalTimeConsume"))));
                    test.setOnlineStudentAssignmentID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("OnlineStudentAssignmentId"))));
                    test.setTestPaperId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TestPaperId"))));
                    test.setIsShowQuestionInSinglePage(toBoolean(cursor.getInt(cursor.getColumnIndex("IsShowQuestionInSinglePage"))));
                    tempData.setIndividualVO(test);
                    // loadQuestionDetails runs a second query on the same shared handle while this
                    // cursor is still open.
                    tempData.setQuestionList(loadQuestionDetails(test.getDeviceUniqueID()));
                    test.setTestPaperId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TestPaperId"))));
                    dataList.add(tempData);
                    // This flag is set after tempData was added to the list. The list holds the
                    // same object, so the value still reaches the caller.
                    test.setIsAutoSubmitted(toBoolean(cursor.getInt(cursor.getColumnIndex("IsAutoSubmitted"))));
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        return dataList;
    }

    // Closes the shared database when the last user releases it.
    public synchronized void releaseDatabase() {
        // Each call must match exactly one earlier openDatabase. An extra release drives the
        // counter to 0 too early and closes the handle under its other users. The counter can also
        // go below zero, and the next open then no longer reaches 1 and does not reopen.
        if (mOpenCounter.decrementAndGet() == 0 && mDatabase != null) {
            mDatabase.close();
        }
    }

    // Opens the shared database on first use; later callers get the already open instance.
    public synchronized SQLiteDatabase openDatabase(int mode) {
        // Only the move from 0 to 1 opens. The first caller's mode decides whether the handle came
        // from getWritableDatabase or getReadableDatabase, and nested calls asking for another
        // mode still get that same handle.
        if (mOpenCounter.incrementAndGet() == 1) {
            if (mode == 1) {
                mDatabase = mStudentDBHandler.getWritableDatabase();
            } else if (mode == 2) {
                mDatabase = mStudentDBHandler.getReadableDatabase();
            }
        }
        return mDatabase;
    }

    /**
     * Returns the SubjPaper text that setSubjPaper stored for the assignment. Returns "" when the
     * row is missing or the query fails, and null when the row exists but the column is NULL.
     */
    public String getSubjPaper(String onlineStudentAssignmentId) {
        String query = "Select SubjPaper from DynamicTestDetails WHERE OnlineStudentAssignmentId = ?;";
        String answer = "";
        try {
            Cursor cursor = openDatabase(2).rawQuery(query, new String[]{onlineStudentAssignmentId});
            if (cursor.moveToFirst()) {
                do {
                    answer = cursor.getString(0);
                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
        return answer;
    }

    /**
     * The same lookup as getSubjPaper, for the SubjSolution column that setSubjSolution writes.
     */
    public String getSubjSolution(String onlineStudentAssignmentId) {
        String query = "Select SubjSolution from DynamicTestDetails WHERE OnlineStudentAssignmentId = ?;";
        String answer = "";
        try {
            Cursor cursor = openDatabase(2).rawQuery(query, new String[]{onlineStudentAssignmentId});
            if (cursor.moveToFirst()) {
                do {
                    answer = cursor.getString(0);
                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
        return answer;
    }

    /**
     * Upserts each attempt into DynamicTestIndividualDetails, keyed by
     * OnlineStudentAssignmentPaperId, through the handle that bindAdapter passes inside its
     * transaction. Each attempt has its own try, so a failing attempt is logged and the others are
     * still written.
     */
    public void saveTestAttempts(ArrayList<TestAttempt> tempVoList, SQLiteDatabase database) {
        StringBuilder builder;
        for (TestAttempt tempvo : tempVoList) {
            try {
                ContentValues values = new ContentValues();
                values.put("DeviceUniqueID", tempvo.getDeviceUniqueID());
                values.put("OnlineStudentAssignmentPaperId", tempvo.getOnlineStudentAssignmentPaperID());
                values.put("OnlineStudentAssignmentId", tempvo.getOnlineStudentAssignmentID());
                values.put("TestPaperId", tempvo.getTestPaperId());
                values.put("AttemptNumber", tempvo.getAttemptNumber());
                values.put("TotalMarks", tempvo.getTotalMarks());
                values.put("MarksObtained", tempvo.getMarksObtained());
                values.put("TotalQuestion", tempvo.getTotalQuestion());
                values.put("SkipQuestionCount", tempvo.getSkipQuestionCount());
                values.put("RightAnswerCount", tempvo.getRightAnswerCount());
                values.put("WrongAnswerCount", tempvo.getWrongAnswerCount());
                values.put("AttemptedDate", tempvo.getAttemptedDate());
                values.put("CompletedDate", tempvo.getCompletedDate());
                values.put("IsSolutionViewed", toInt(tempvo.isSolutionViewed()));
                values.put("IsTestSubmitted", toInt(tempvo.isTestSubmitted()));
                values.put("TestTime", tempvo.getTestTime());
                values.put("TotalTimeConsume", tempvo.getTotalTimeConsume());
                values.put("IsSync", toInt(tempvo.isSynced()));
                // isAutoSubmitted and isShowQuestionInSinglePage return Boolean objects.
                // booleanValue throws on null, and the per-attempt catch then skips that whole
                // attempt.
                values.put("IsAutoSubmitted", toInt(tempvo.isAutoSubmitted().booleanValue()));
                values.put("IsShowQuestionInSinglePage", toInt(tempvo.isShowQuestionInSinglePage().booleanValue()));
                builder = new StringBuilder();
                builder.append("OnlineStudentAssignmentPaperId = ?");
                String[] whereArgs = new String[]{String.valueOf(tempvo.getOnlineStudentAssignmentPaperID())};
                // exists releases its own reference while the caller still holds one, so the
                // transaction handle stays open for the write below.
                if (!exists("DynamicTestIndividualDetails", "OnlineStudentAssignmentPaperId", builder.toString(), whereArgs)) {
                    database.insertWithOnConflict("DynamicTestIndividualDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    StringBuilder whereClause = new StringBuilder();
                    whereClause.append("OnlineStudentAssignmentPaperId = ?");
                    database.updateWithOnConflict("DynamicTestIndividualDetails", values, whereClause.toString(), whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
                }
                // An unfinished attempt keeps the question order it was started with.
                if (!tempvo.isTestSubmitted() && !tempvo.getRandomSequence().isEmpty()) {
                    ArrayList<Question> questionList = new ArrayList();
                    // The stored sequence is a comma-separated list of question codes. Example:
                    // "Q9,Q2,Q5" becomes three Question objects, saved with RandomSeqNo 1, 2 and 3
                    // after the assignment's old sequence rows are deleted.
                    for (String qCode : tempvo.getRandomSequence().split(",")) {
                        Question question = new Question();
                        question.setQuestionCode(qCode);
                        questionList.add(question);
                    }
                    // saveRandomSequence opens the database itself. Inside a transaction the
                    // counter is already above zero, so it gets the same handle and its writes
                    // join that transaction.
                    saveRandomSequence(questionList, tempvo.getOnlineStudentAssignmentID(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the given Base64 text in SubjPaper of the matching DynamicTestDetails row. Nothing is
     * written when no row has that id.
     */
    public void setSubjPaper(String base64String, String id) {
        SQLiteDatabase dataBase = openDatabase(1);
        try {
            ContentValues values = new ContentValues();
            values.put("SubjPaper", base64String);
            dataBase.updateWithOnConflict("DynamicTestDetails", values, "OnlineStudentAssignmentId = ?", new String[]{id}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Stores the given Base64 text in SubjSolution of the matching row, the column that
     * getSubjSolution reads.
     */
    public void setSubjSolution(String base64String, String id) {
        SQLiteDatabase dataBase = openDatabase(1);
        try {
            ContentValues values = new ContentValues();
            values.put("SubjSolution", base64String);
            dataBase.updateWithOnConflict("DynamicTestDetails", values, "OnlineStudentAssignmentId = ?", new String[]{id}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * The form for a where clause with no placeholders; the clause text is used exactly as
     * written.
     */
    public boolean exists(String table, String col, String query) {
        return exists(table, col, query, null);
    }

    /**
     * Runs SELECT COUNT(col) FROM table WHERE query and reports whether the count is above zero.
     * COUNT(col) skips rows whose col is NULL, so such rows do not count. Any error, including a
     * wrong table or column name, returns false, and the upserting callers then take the insert
     * branch.
     */
    private boolean exists(String table, String col, String query, String[] args) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT COUNT(");
        builder.append(col);
        builder.append(") FROM ");
        builder.append(table);
        builder.append(" WHERE ");
        builder.append(query);
        builder.append(";");
        String finalquery = builder.toString();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(finalquery, args);
            if (cursor.moveToFirst()) {
                do {
                    int count;
                    try {
                        // COUNT returns one row, and its text is parsed as an integer. A parse
                        // failure also yields false.
                        count = Integer.parseInt(cursor.getString(0));
                    } catch (Exception e) {
                        return false;
                    }
                    if (count > 0) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // finally runs on every return path, including the early returns in the loop, so this
            // releaseDatabase always balances the openDatabase above.
            releaseDatabase();
        }
    }

    /**
     * Stores an assignment's question order in DynamicTestRandomSeq, numbered from 1 in list
     * order. With first true, all earlier rows of the assignment are deleted before writing. With
     * false, rows are upserted by assignment and question code, so a code already present gets its
     * RandomSeqNo replaced.
     */
    public void saveRandomSequence(ArrayList<Question> questionList, int onlineassgnID, boolean first) {
        int index;
        StringBuilder builder;
        if (first) {
            StringBuilder deleteSql = new StringBuilder();
            deleteSql.append("DELETE FROM DynamicTestRandomSeq WHERE RandomSeqUserAssignmentID = ");
            deleteSql.append(onlineassgnID);
            deleteSql.append(";");
            openDatabase(1).execSQL(deleteSql.toString());
        }
        for (index = 0; index < questionList.size(); index++) {
            ContentValues values = new ContentValues();
            values.put("RandomSeqUserAssignmentID", Integer.valueOf(onlineassgnID));
            values.put("RandomSeqQuestionID", questionList.get(index).getQuestionCode());
            // The position is index + 1, so the third question in the list gets RandomSeqNo 3,
            // which loadLists later sorts by.
            values.put("RandomSeqNo", Integer.valueOf(index + 1));
            builder = new StringBuilder();
            builder.append("RandomSeqUserAssignmentID = ");
            builder.append(onlineassgnID);
            builder.append(" AND RandomSeqQuestionID = ?");
            String[] whereArgs = new String[]{String.valueOf(questionList.get(index).getQuestionCode())};
            // If a code appears twice in one list, the second occurrence takes the update branch,
            // and its later position overwrites the earlier one.
            if (!exists("DynamicTestRandomSeq", "RandomSeqUserAssignmentID", builder.toString(), whereArgs)) {
                openDatabase(1).insertWithOnConflict("DynamicTestRandomSeq", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                StringBuilder whereClause = new StringBuilder();
                whereClause.append("RandomSeqUserAssignmentID = ");
                whereClause.append(onlineassgnID);
                whereClause.append(" AND RandomSeqQuestionID = ?");
                openDatabase(1).updateWithOnConflict("DynamicTestRandomSeq", values, whereClause.toString(), whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    /**
     * Replaces a user's product list. setBoolean first deletes all UserProductDetails rows of the
     * user, with release false, then each product is inserted unless the user already has that
     * code. If vos holds a code twice, the first occurrence is the one kept. The method returns
     * true even when an insert throws.
     */
    @Override
    public boolean applyChanges(ArrayList<ProductInfo> vos, String userId) {
        SQLiteDatabase dataBase = openDatabase(1);
        setBoolean(userId, false);
        try {
            for (ProductInfo tempVO : vos) {
                StringBuilder builder = new StringBuilder();
                builder.append("UserCode = ? AND ProductCode = ?");
                String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(tempVO.getProductCode())};
                if (!exists("UserProductDetails", "ProductCode", builder.toString(), whereArgs)) {
                    ContentValues values = new ContentValues();
                    values.put("ProductCode", tempVO.getProductCode());
                    values.put("ProductName", tempVO.getProductName());
                    values.put("ProductValidity", tempVO.getValidityEndDate());
                    values.put("ProductType", tempVO.getType());
                    values.put("UserCode", userId);
                    dataBase.insertWithOnConflict("UserProductDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
        return true;
    }

    /**
     * Deletes every UserProductDetails row of the user and returns false only when the delete
     * throws. release decides whether this call gives back its reference; a caller that keeps
     * writing on the handle, such as applyChanges, passes false.
     */
    @Override
    public boolean setBoolean(String userCode, boolean release) {
        boolean tempBoolean = true;
        SQLiteDatabase dataBase = openDatabase(1);
        try {
            dataBase.delete("UserProductDetails", "UserCode = ?;", new String[]{userCode});
        } catch (Exception e) {
            tempBoolean = false;
        } finally {
            if (release) {
                releaseDatabase();
            }
        }
        return tempBoolean;
    }

    /**
     * Reads the user's stored products into CourseProduct objects. ProductType goes to the
     * subscription type and ProductValidity to the validity end date, mirroring what applyChanges
     * stored.
     */
    @Override
    public ArrayList<CourseProduct> listPrefs(String usageCode) {
        String query = "SELECT * FROM UserProductDetails WHERE UserCode = ?;";
        ArrayList<CourseProduct> tempVoList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{usageCode});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    CourseProduct tempVO = new CourseProduct();
                    tempVO.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                    tempVO.setProductName(cursor.getString(cursor.getColumnIndex("ProductName")));
                    tempVO.setValidityEndDate(cursor.getString(cursor.getColumnIndex("ProductValidity")));
                    tempVO.setSubscriptionType(cursor.getString(cursor.getColumnIndex("ProductType")));
                    tempVoList.add(tempVO);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        return tempVoList;
    }

    /**
     * Upserts question images keyed by QuestionCode plus ImageName. DataUri holds the image data
     * that loadLists later puts into the question's texts in place of the image name.
     */
    @Override
    public void saveBatch(ArrayList<QuestionImage> questionImageList) {
        SQLiteDatabase database = openDatabase(1);
        StringBuilder builder;
        try {
            for (QuestionImage questionImage : questionImageList) {
                ContentValues values = new ContentValues();
                values.put("QuestionCode", questionImage.getQuestionCode());
                values.put("ImageName", questionImage.getImagename());
                values.put("DataUri", questionImage.getImageDataUri());
                Log.e("QUESTIONIMG", "manipulateQuestionImageData: questionImageList --->" + questionImage.getImageDataUri());
                builder = new StringBuilder();
                builder.append("QuestionCode = ? AND ImageName = ?");
                String[] whereArgs = new String[]{String.valueOf(questionImage.getQuestionCode()), String.valueOf(questionImage.getImagename())};
                if (!exists("QuestionImageTable", "QuestionCode", builder.toString(), whereArgs)) {
                    StringBuilder logMessage = new StringBuilder();
                    logMessage.append("questiontdate --");
                    // insertWithOnConflict returns the new row id, or -1 when no row was inserted,
                    // and that value is logged.
                    logMessage.append(String.valueOf(database.insertWithOnConflict("QuestionImageTable", null, values, SQLiteDatabase.CONFLICT_IGNORE)));
                    Log.d("testdb", logMessage.toString());
                } else {
                    StringBuilder whereClause = new StringBuilder();
                    whereClause.append("QuestionCode = ? AND ImageName = ?");
                    database.updateWithOnConflict("QuestionImageTable", values, whereClause.toString(), whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    // Returns "timeSpent_answeredCount_unansweredCount" for one attempt.
    public String getString3(String deviceUniqueId) {
        // An answer counts when StudentAnswer is non-empty after null is mapped to ""; every other
        // row counts as unanswered. Example: rows with answers "2", "" and null and TimeSpent 30,
        // 10 and 0 give "40_1_2". With no rows or a failed query the result is "0_0_0".
        String query = "Select * from DynamicTestQuestionDetails WHERE DeviceUniqueID = ?;";
        Cursor cursor = null;
        int answeredCount = 0;
        int skippedCount = 0;
        int timeSpent = 0;
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{deviceUniqueId});
            if (cursor.moveToFirst()) {
                do {
                    String answer = emptyIfNull(cursor.getString(cursor.getColumnIndex("StudentAnswer")));
                    timeSpent += cursor.getInt(cursor.getColumnIndex("TimeSpent"));
                    if (!answer.isEmpty()) {
                        answeredCount++;
                    } else {
                        skippedCount++;
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        StringBuilder summary = new StringBuilder();
        summary.append(String.valueOf(timeSpent));
        summary.append("_");
        summary.append(String.valueOf(answeredCount));
        summary.append("_");
        summary.append(String.valueOf(skippedCount));
        return summary.toString();
    }

    /**
     * Writes the given text to TestStatus of the assignment's row, which listEntries reads back.
     * It returns false whether or not the update succeeded.
     */
    @Override
    public boolean hasItem(String string, int onlineStudentAssignmentId) {
        SQLiteDatabase dataBase = openDatabase(1);
        StringBuilder builder;
        try {
            ContentValues values = new ContentValues();
            values.put("TestStatus", string);
            builder = new StringBuilder();
            builder.append("OnlineStudentAssignmentId = ");
            builder.append(onlineStudentAssignmentId);
            dataBase.updateWithOnConflict("DynamicTestDetails", values, builder.toString(), null, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
        return false;
    }

    /**
     * Updates one answer row of an attempt, matched by QuestionId and
     * OnlineStudentAssignmentPaperId. Nothing is inserted when the row is missing, so saveLists or
     * bindAdapter must have created it first. With release false this call keeps its reference,
     * which suits a caller saving many answers in a row.
     */
    @Override
    public void updateEntry(QuestionResponse question, String onlineAssgnPaperCode, boolean release) {
        SQLiteDatabase dataBase = openDatabase(1);
        ContentValues values = new ContentValues();
        try {
            values.put("StudentAnswer", question.getStudentAnswer());
            values.put("AnswerSelected", question.getAnswerSelected());
            values.put("TimeSpent", String.valueOf(question.getTimeSpent()));
            // The same skipped rule as saveQuestionDetails: any non-empty answer stores
            // IsQuestionSkipped = 0.
            values.put("IsQuestionSkipped", TextUtils.isEmpty(question.getStudentAnswer()) ? toInt(question.isQuestionSkipped()) : 0);
            values.put("AttemptedAnswer", question.isAttemptedAnswer());
            values.put("IsAnsweredCorrect", toInt(question.isAnsweredCorrect()));
            values.put("QuestionMarks", String.valueOf(question.getQuestionMarks()));
            values.put("QuestionMarksObtained", question.getQuestionMarksObtained());
            values.put("IsTextualSolnViewed", question.isTextualSolnViewed());
            values.put("IsAVSolnViewed", question.isAVSolnViewed());
            values.put("IsTATSolnViewed", question.isTATSolnViewed());
            values.put("IsQuestonSubmitted", question.isQuestonSubmitted());
            values.put("CorrectToIncorrect", question.getCorrectToIncorrect());
            values.put("IncorrectToCorrect", question.getIncorrectToCorrect());
            values.put("IncorrectToIncorrect", question.getIncorrectToIncorrect());
            values.put("CorrectToUnanswered", question.getCorrectToUnanswered());
            values.put("InCorrectToUnanswered", question.getInCorrectToUnanswered());
            values.put("MarkforReview", toInt(question.isMarkforReview()));
            values.put("AnsweredMarkedforReview", toInt(question.isAnsweredMarkedforReview()));
            values.put("BonusMark", question.getBonusMark());
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("QuestionId = '");
            whereClause.append(question.getQuestionId());
            // QuestionId is quoted into the SQL text, while the paper id is bound through the
            // single placeholder.
            whereClause.append("' AND OnlineStudentAssignmentPaperId = ?;");
            dataBase.updateWithOnConflict("DynamicTestQuestionDetails", values, whereClause.toString(), new String[]{onlineAssgnPaperCode}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (release) {
                releaseDatabase();
            }
        }
    }

    /**
     * Rebuilds the stored random question order of an assignment. With named sections it shuffles
     * within each section, in section order; otherwise it shuffles the whole assignment as section
     * -1. The result is written with saveRandomSequence, and release is passed as its first flag,
     * so true deletes old rows first. Example: sections S1 (seq 1) and S2 (seq 2) give S1's
     * shuffled questions followed by S2's.
     */
    @Override
    public void setFlag(int onlineStudentAssignmentId, boolean release) {
        try {
            // listLists is told not to release, so its reference stays held while the section loop
            // runs.
            ArrayList<Question> sectionList = listLists(onlineStudentAssignmentId, false);
            ArrayList<Question> questionList = new ArrayList();
            if (sectionList.size() > 0) {
                Iterator<Question> it = sectionList.iterator();
                while (it.hasNext()) {
                    questionList.addAll(loadQuestions(it.next().getSectionId(), onlineStudentAssignmentId));
                }
            } else {
                questionList.addAll(loadQuestions(-1, onlineStudentAssignmentId));
            }
            saveRandomSequence(questionList, onlineStudentAssignmentId, release);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Lists the distinct subjects of a user's non-deleted tests in one product. GROUP BY
     * SubjectCode gives one row per code, and SubjectName is taken from one of that code's rows.
     */
    public ArrayList<SubjectInfo> listEntriesFor(String productCode, String userCode) {
        String query = "SELECT SubjectCode,SubjectName FROM DynamicTestDetails WHERE ProductCode =  ? AND Isdelete = 0 AND StudentUserCode = ? group by SubjectCode ;";
        Log.d("testdb", query);
        ArrayList<SubjectInfo> tempVoList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{productCode, userCode});
            if (cursor.moveToFirst()) {
                do {
                    SubjectInfo tempVO = new SubjectInfo();
                    tempVO.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    tempVO.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectName")));
                    tempVoList.add(tempVO);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        Log.d("testdb", "getSubject");
        return tempVoList;
    }

    /**
     * Loads one unsynced attempt, chosen by assignment and DeviceUniqueID, together with its
     * answers. If several rows match, each overwrites the previous one, so the result holds the
     * last row read. assignmentId 0 drops both filters and returns the last unsynced attempt of
     * any assignment, and with no match an empty QuizData comes back.
     */
    @Override
    public QuizData getSetting(int assignmentId, String deviceUniqueID) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM DynamicTestIndividualDetails WHERE IsSync = 0 AND OnlineStudentAssignmentId = ");
        builder.append(assignmentId);
        builder.append(" And DeviceUniqueID = ?;");
        String query = builder.toString();
        String[] args = new String[]{deviceUniqueID};
        if (assignmentId == 0) {
            query = "SELECT * FROM DynamicTestIndividualDetails WHERE IsSync = 0 ;";
            // The query for assignment 0 has no placeholder, so args must be null; rawQuery throws
            // when more bind values are passed than there are placeholders.
            args = null;
        }
        QuizData tempData = new QuizData();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, args);
            StringBuilder logMessage = new StringBuilder();
            logMessage.append("getDynamicTestActivityDataForSync-->cursor count-->");
            logMessage.append(cursor.getCount());
            Log.d("TESTDB", logMessage.toString());
            if (cursor.moveToFirst()) {
                do {
                    TestAttempt test = new TestAttempt();
                    test.setDeviceUniqueID(cursor.getString(cursor.getColumnIndex("DeviceUniqueID")));
                    test.setAttemptNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex("AttemptNumber"))));
                    test.setTotalMarks(Float.parseFloat(cursor.getString(cursor.getColumnIndex("TotalMarks"))));
                    test.setMarksObtained(Float.parseFloat(cursor.getString(cursor.getColumnIndex("MarksObtained"))));
                    test.setTotalQuestion(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TotalQuestion"))));
                    test.setSkipQuestionCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SkipQuestionCount"))));
                    test.setRightAnswerCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("RightAnswerCount"))));
                    test.setWrongAnswerCount(Integer.parseInt(cursor.getString(cursor.getColumnIndex("WrongAnswerCount"))));
                    test.setAttemptedDate(cursor.getString(cursor.getColumnIndex("AttemptedDate")));
                    test.setCompletedDate(cursor.getString(cursor.getColumnIndex("CompletedDate")));
                    test.setIsSolutionViewed(toBoolean(cursor.getInt(cursor.getColumnIndex("IsSolutionViewed"))));
                    test.setIsTestSubmitted(toBoolean(cursor.getInt(cursor.getColumnIndex("IsTestSubmitted"))));
                    test.setTestTime(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TestTime"))));
                    test.setTotalTimeConsume(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TotalTimeConsume"))));
                    test.setOnlineStudentAssignmentID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("OnlineStudentAssignmentId"))));
                    test.setOnlineStudentAssignmentPaperID(cursor.getString(cursor.getColumnIndex("OnlineStudentAssignmentPaperId")));
                    test.setTestPaperId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TestPaperId"))));
                    test.setIsShowQuestionInSinglePage(toBoolean(cursor.getInt(cursor.getColumnIndex("IsShowQuestionInSinglePage"))));
                    test.setTestPaperId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("TestPaperId"))));
                    test.setIsAutoSubmitted(toBoolean(cursor.getInt(cursor.getColumnIndex("IsAutoSubmitted"))));
                    tempData.setIndividualVO(test);
                    tempData.setQuestionList(loadQuestionDetails(test.getDeviceUniqueID()));
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        return tempData;
    }

    /**
     * Returns the DeviceUniqueID of the highest-numbered attempt not yet submitted; ORDER BY
     * AttemptNumber DESC with LIMIT 1 picks it. Returns "" when every attempt is submitted, none
     * exists or the query fails.
     */
    @Override
    public String getStringValue(int onlineStudentAssignmentId) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT DeviceUniqueID FROM DynamicTestIndividualDetails WHERE OnlineStudentAssignmentId =");
        builder.append(onlineStudentAssignmentId);
        builder.append(" AND IsTestSubmitted = 0  ORDER BY AttemptNumber DESC LIMIT 1;");
        String query = builder.toString();
        String uniqueid = "";
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    uniqueid = cursor.getString(0);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        return uniqueid;
    }

    /**
     * Deletes every DynamicQuestionTable row with that question code, across all tests and
     * assignments. The code's images, answers and sequence rows are left in place.
     */
    public void removeSetting(String questionCode) {
        String query = "Delete from DynamicQuestionTable where QuestionCode = ?";
        try {
            openDatabase(1).execSQL(query, new Object[]{questionCode});
            Log.d("questiondb", query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * True once clearFlag has set IsDownloadQuestions = 1 for the assignment; false for an unknown
     * id or a query error.
     */
    @Override
    public boolean isEnabled(int onlineStudentAssignmentId) {
        StringBuilder builder = new StringBuilder();
        builder.append("OnlineStudentAssignmentId = ");
        builder.append(onlineStudentAssignmentId);
        builder.append(" and IsDownloadQuestions = 1");
        return exists("DynamicTestDetails", "OnlineStudentAssignmentId", builder.toString());
    }

    /**
     * Creates the answer rows of an attempt, one per question, keyed by QuestionId plus
     * DeviceUniqueID. Rows that already exist are left alone unless write is true, in which case
     * they are overwritten with these values. The one ContentValues object is reused on every
     * pass, but each pass puts the same full set of keys, so no value carries over from the
     * previous question.
     */
    @Override
    public void saveLists(ArrayList<Question> questionList, String deviceUniqueId, String onlineStudentAssignmentPaperId, boolean write) {
        SQLiteDatabase database = openDatabase(1);
        ContentValues values = new ContentValues();
        StringBuilder builder;
        try {
            for (int index = 0; index < questionList.size(); index++) {
                values.put("DeviceUniqueID", deviceUniqueId);
                values.put("OnlineStudentAssignmentPaperId", onlineStudentAssignmentPaperId);
                values.put("PaperQuestionId", questionList.get(index).getPaperQuestionId());
                values.put("PaperId", questionList.get(index).getPaperId());
                values.put("QuestionId", questionList.get(index).getQuestionId());
                values.put("PaperSectionId", questionList.get(index).getSectionId());
                values.put("BonusMark", "0");
                values.put("StudentAnswer", questionList.get(index).getStudentAnswer());
                values.put("AnswerSelected", questionList.get(index).getAnswerSelected());
                values.put("TimeSpent", Integer.valueOf(questionList.get(index).getTimeSpent()));
                values.put("IsQuestionSkipped", Boolean.valueOf(questionList.get(index).isQuestionSkipped()));
                values.put("AttemptedAnswer", "0");
                values.put("IsAnsweredCorrect", Boolean.valueOf(questionList.get(index).isAnsweredCorrect()));
                // QuestionMarks takes the question's RightAns and QuestionMarksObtained takes its
                // SkipMarks, so a new row starts with the skip mark as the marks obtained.
                values.put("QuestionMarks", questionList.get(index).getRightAns());
                values.put("QuestionMarksObtained", questionList.get(index).getSkipMarks());
                values.put("IsTextualSolnViewed", "0");
                values.put("IsAVSolnViewed", "0");
                values.put("IsTATSolnViewed", "0");
                values.put("IsQuestonSubmitted", "0");
                values.put("CorrectToIncorrect", "0");
                values.put("IncorrectToCorrect", "0");
                values.put("IncorrectToIncorrect", "0");
                values.put("CorrectToUnanswered", "0");
                values.put("InCorrectToUnanswered", "0");
                values.put("MarkforReview", toInt(questionList.get(index).isMarkForReview()));
                // AnsweredMarkedforReview is true only for a question that is marked for review
                // and also has an answer. Example: marked with answer "3" gives true, while marked
                // with no answer gives false.
                Boolean value = (!questionList.get(index).isMarkForReview() || TextUtils.isEmpty(questionList.get(index).getStudentAnswer())) ? Boolean.FALSE : Boolean.TRUE;
                values.put("AnsweredMarkedforReview", value);
                values.put("BonusMark", "0");
                builder = new StringBuilder();
                builder.append("QuestionId = ? AND DeviceUniqueID = ?");
                String[] whereArgs = new String[]{String.valueOf(questionList.get(index).getQuestionId()), String.valueOf(deviceUniqueId)};
                // The reference taken by openDatabase(1) keeps the handle open across the open and
                // release inside exists.
                if (!exists("DynamicTestQuestionDetails", "QuestionId", builder.toString(), whereArgs)) {
                    database.insertWithOnConflict("DynamicTestQuestionDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else if (write) {
                    database.updateWithOnConflict("DynamicTestQuestionDetails", values, "QuestionId = ? AND DeviceUniqueID = ?", whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Reads a test's questions in DynamicQuestionNum order, left-joined with one attempt's answers
     * by DeviceUniqueID. A question with no answer row gets null answer columns, which emptyIfNull
     * turns into "". Unlike loadLists, it neither decrypts QuestionText nor replaces image names.
     */
    @Override
    public ArrayList<Question> listPlaylists(String deviceUniqueId, String testCode, int assignmentId) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM DynamicQuestionTable a left join DynamicTestQuestionDetails b on a.QuestionID = b.QuestionID  And b.DeviceUniqueID = ?");
        builder.append("  WHERE a.TestCode = ?");
        builder.append(" And a.DynamicQuestionOnlineassgnID = ");
        builder.append(assignmentId);
        builder.append(" order by a.DynamicQuestionNum; ");
        String query = builder.toString();
        ArrayList<Question> questionList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{deviceUniqueId, testCode});
            if (cursor.moveToFirst()) {
                do {
                    Question question = new Question();
                    question.setQuestionCode(cursor.getString(cursor.getColumnIndex("QuestionCode")));
                    question.setQuestionText(cursor.getString(cursor.getColumnIndex("QuestionText")));
                    question.setQuestionType(cursor.getString(cursor.getColumnIndex("QuestionType")));
                    question.setOption1(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option1"))));
                    question.setOption2(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option2"))));
                    question.setOption3(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option3"))));
                    question.setOption4(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option4"))));
                    question.setOption5(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option5"))));
                    question.setOption6(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option6"))));
                    question.setAnswerText(cursor.getString(cursor.getColumnIndex("AnswerText")));
                    question.setRightAns(cursor.getString(cursor.getColumnIndex("RightAns")));
                    question.setWrongAns(cursor.getString(cursor.getColumnIndex("WrongAns")));
                    question.setSkipMarks(cursor.getString(cursor.getColumnIndex("SkipMarks")));
                    question.setProductContentCodeAV(cursor.getString(cursor.getColumnIndex("ProductContentCodeAV")));
                    question.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
                    question.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));
                    question.setExplanation(emptyIfNull(cursor.getString(cursor.getColumnIndex("Explanation"))));
                    question.setParagraphText(emptyIfNull(cursor.getString(cursor.getColumnIndex("ParagraphText"))));
                    question.setParagraphCode(emptyIfNull(cursor.getString(cursor.getColumnIndex("ParagraphCode"))));
                    question.setInstructions(emptyIfNull(cursor.getString(cursor.getColumnIndex("Instructions"))));
                    question.setMatchA(emptyIfNull(cursor.getString(cursor.getColumnIndex("MatchA"))));
                    question.setMatchB(emptyIfNull(cursor.getString(cursor.getColumnIndex("MatchB"))));
                    question.setMatchC(emptyIfNull(cursor.getString(cursor.getColumnIndex("MatchC"))));
                    question.setSectionSeq(cursor.getInt(cursor.getColumnIndex("DynamicQueSectionSeq")));
                    question.setQuestionId(cursor.getInt(cursor.getColumnIndex("QuestionID")));
                    question.setPaperQuestionId(cursor.getInt(cursor.getColumnIndex("PaperQuestionID")));
                    question.setPaperId(cursor.getInt(cursor.getColumnIndex("PaperID")));
                    question.setSectionId(cursor.getInt(cursor.getColumnIndex("DynamicQueSectionID")));
                    if (cursor.getInt(cursor.getColumnIndex("IsTextualExpl")) == 0) {
                        question.setIsTextualExpl(false);
                    } else {
                        question.setIsTextualExpl(true);
                    }
                    question.setMaxAnswerAllowed(cursor.getInt(cursor.getColumnIndex("maxanswerallowed")));
                    question.setHasOptionalQuestions(cursor.getInt(cursor.getColumnIndex("hasoptionalquestions")));
                    question.setStudentAnswer(emptyIfNull(cursor.getString(cursor.getColumnIndex("StudentAnswer"))));
                    question.setAnswerSelected(emptyIfNull(cursor.getString(cursor.getColumnIndex("AnswerSelected"))));
                    question.setIsQuestionSkipped(toBoolean(cursor.getInt(cursor.getColumnIndex("IsQuestionSkipped"))));
                    question.setTimeSpent(cursor.getInt(cursor.getColumnIndex("TimeSpent")));
                    question.setIsAnsweredCorrect(toBoolean(cursor.getInt(cursor.getColumnIndex("IsAnsweredCorrect"))));
                    question.setMarkForReview(toBoolean(cursor.getInt(cursor.getColumnIndex("MarkforReview"))));
                    question.setIsQuestionSubmitted(toBoolean(cursor.getInt(cursor.getColumnIndex("IsQuestonSubmitted"))));
                    // For a multiple-choice question, a stored answer such as "1,3" is split into
                    // the selected options ["1", "3"]. A null QuestionType throws here and ends
                    // the read with the questions gathered so far.
                    if (question.getQuestionType().equalsIgnoreCase(QuestionType.MULTICHOICE.toString())) {
                        String tempStudentAnswer = question.getStudentAnswer();
                        if (!TextUtils.isEmpty(tempStudentAnswer)) {
                            String[] seperateIt = tempStudentAnswer.split(",");
                            ArrayList<String> selectedOptions = new ArrayList();
                            Collections.addAll(selectedOptions, seperateIt);
                            question.setSelectedOptions(selectedOptions);
                        }
                    }
                    questionList.add(question);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        return questionList;
    }

    /**
     * Sets IsStarted = 1 on the attempt whose DeviceUniqueID equals the argument. storeDetails
     * sets it back to 0 when the attempt is submitted.
     */
    @Override
    public void removePlaylist(String paperCode) {
        SQLiteDatabase dataBase = openDatabase(1);
        try {
            ContentValues values = new ContentValues();
            values.put("IsStarted", 1);
            dataBase.updateWithOnConflict("DynamicTestIndividualDetails", values, "DeviceUniqueID = ?", new String[]{paperCode}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Returns the assignment's stored question order as one comma-joined string sorted by
     * RandomSeqNo. Example: rows Q4 with number 1 and Q9 with number 2 give "Q4,Q9" once the
     * trailing comma is cut off. "" means no stored order or a failed query.
     */
    @Override
    public String getLabel(int onlineStudentAssignmentId) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM DynamicTestRandomSeq WHERE RandomSeqUserAssignmentID = ");
        builder.append(onlineStudentAssignmentId);
        builder.append(" ORDER BY RandomSeqNo");
        String query = builder.toString();
        String qCode = "";
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    StringBuilder codes = new StringBuilder();
                    codes.append(qCode);
                    codes.append(cursor.getString(cursor.getColumnIndex("RandomSeqQuestionID")));
                    codes.append(",");
                    qCode = codes.toString();
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        if (!qCode.isEmpty()) {
            qCode = qCode.substring(0, qCode.length() - 1);
        }
        return qCode;
    }

    /**
     * Like getFormattedValue, but returns the attempt's OnlineStudentAssignmentPaperId. When
     * several rows match, the last one read wins.
     */
    @Override
    public String getFormattedLabel(int attemptNumber, int assignmentId) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT OnlineStudentAssignmentPaperId FROM DynamicTestIndividualDetails WHERE AttemptNumber =");
        builder.append(attemptNumber);
        builder.append("  AND OnlineStudentAssignmentId = ");
        builder.append(assignmentId);
        builder.append(";");
        String query = builder.toString();
        String paperCode = "";
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    paperCode = cursor.getString(0);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        return paperCode;
    }

    /**
     * Records a submitted attempt in three steps. It updates the test's attempt and score columns
     * in DynamicTestDetails, closes the attempt row in DynamicTestIndividualDetails, and marks the
     * attempt's unanswered questions as skipped. No transaction wraps them, so a failure partway
     * leaves the earlier steps stored.
     */
    @Override
    public void storeDetails(int rightAnswerCount, int skippedQuestionsCount, float marksObtained, int wrongAnswerCount, String completedDate, int onlineStudentAssignmentId, String deviceUniqueID, String bestAttempt, int attemptNumber, String totalTime, String endDate, boolean isAutoSubmitted) {
        String bestMarks = String.valueOf(marksObtained);
        // bestAttempt must parse as a float. The parse runs before openDatabase and outside the
        // try, so a bad value throws to the caller with nothing opened. The best score is the
        // larger of the new marks and bestAttempt: 12.5 against "15.0" keeps "15.0", and 18
        // against "15.0" gives "18.0".
        if (marksObtained < Float.parseFloat(bestAttempt)) {
            bestMarks = bestAttempt;
        }
        SQLiteDatabase dataBase = openDatabase(1);
        StringBuilder builder;
        try {
            ContentValues values = new ContentValues();
            values.put("LastAttemptNumber", Integer.valueOf(attemptNumber));
            values.put("TestCompletedDate", endDate);
            // An attempt number below 2 writes the new marks to Firstattempt, Lastattempt,
            // MarksObtained and the best score, ignoring bestAttempt. Later attempts change only
            // Lastattempt and the best score. Example: attempt 1 scoring 10 stores 10 as best even
            // when bestAttempt was "15".
            if (attemptNumber < 2) {
                values.put("Firstattempt", String.valueOf(marksObtained));
                values.put("MarksObtained", String.valueOf(marksObtained));
                values.put("Lastattempt", String.valueOf(marksObtained));
                bestMarks = String.valueOf(marksObtained);
            } else {
                values.put("Lastattempt", String.valueOf(marksObtained));
            }
            values.put("Bestattempt", bestMarks);
            builder = new StringBuilder();
            builder.append("OnlineStudentAssignmentId = ");
            builder.append(onlineStudentAssignmentId);
            dataBase.updateWithOnConflict("DynamicTestDetails", values, builder.toString(), null, SQLiteDatabase.CONFLICT_IGNORE);
            ContentValues values2 = new ContentValues();
            values2.put("AttemptNumber", Integer.valueOf(attemptNumber));
            values2.put("IsTestSubmitted", Integer.valueOf(1));
            values2.put("IsStarted", Integer.valueOf(0));
            values2.put("RightAnswerCount", String.valueOf(rightAnswerCount));
            values2.put("SkipQuestionCount", String.valueOf(skippedQuestionsCount));
            values2.put("WrongAnswerCount", String.valueOf(wrongAnswerCount));
            values2.put("MarksObtained", String.valueOf(marksObtained));
            values2.put("CompletedDate", endDate);
            values2.put("TotalTimeConsume", totalTime);
            // IsSync = 0 queues the attempt again, because listSettings and getSetting select only
            // unsynced rows.
            values2.put("IsSync", Integer.valueOf(0));
            values2.put("IsAutoSubmitted", Integer.valueOf(toInt(isAutoSubmitted)));
            dataBase.updateWithOnConflict("DynamicTestIndividualDetails", values2, "DeviceUniqueID = ?", new String[]{deviceUniqueID}, SQLiteDatabase.CONFLICT_IGNORE);
            // Unanswered questions of the submitted attempt count as skipped.
            dataBase.execSQL("UPDATE DynamicTestQuestionDetails SET IsQuestionSkipped = 1 WHERE DeviceUniqueID = ? AND (StudentAnswer='' or StudentAnswer is null)  AND IsQuestionSkipped <> 1", new Object[]{deviceUniqueID});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Builds blank answer objects for every question of a test, in DynamicQuestionTable order,
     * tagged with the given attempt and paper ids; nothing is written. The query filters only on
     * TestCode, so a test stored under several assignments returns the questions of all of them.
     */
    @Override
    public ArrayList<QuestionResponse> listRelations(String testCode, String deviceUniqueId, String paperCode) {
        String query = "select * from DynamicQuestionTable WHERE TestCode = ? order by DynamicQuestionNum; ";
        ArrayList<QuestionResponse> questionList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{testCode});
            if (cursor.moveToFirst()) {
                do {
                    QuestionResponse question = new QuestionResponse();
                    question.setQuestionId(cursor.getInt(cursor.getColumnIndex("QuestionID")));
                    question.setPaperId(cursor.getInt(cursor.getColumnIndex("PaperID")));
                    question.setPaperQuestionId(cursor.getInt(cursor.getColumnIndex("PaperQuestionID")));
                    question.setPaperSectionId(cursor.getInt(cursor.getColumnIndex("DynamicQueSectionID")));
                    question.setAnswerSelected("");
                    question.setStudentAnswer("");
                    question.setDeviceUniqueID(deviceUniqueId);
                    question.setOnlineStudentAssignmentPaperID(paperCode);
                    question.setBonusMark(0.0F);
                    questionList.add(question);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        return questionList;
    }

    /**
     * Sets IsDownloadPdf = 1 for the assignment, so hasFlag reports true afterwards.
     */
    @Override
    public void removeEntry(int onlineStudentAssignmentId) {
        SQLiteDatabase dataBase = openDatabase(1);
        StringBuilder builder;
        try {
            ContentValues values = new ContentValues();
            values.put("IsDownloadPdf", Integer.valueOf(1));
            builder = new StringBuilder();
            builder.append("OnlineStudentAssignmentId = ");
            builder.append(onlineStudentAssignmentId);
            dataBase.updateWithOnConflict("DynamicTestDetails", values, builder.toString(), null, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * True when at least one answer row exists for the given OnlineStudentAssignmentPaperId. Rows
     * whose QuestionId is NULL do not count, because exists uses COUNT(QuestionId).
     */
    @Override
    public boolean hasName(String code) {
        StringBuilder builder = new StringBuilder();
        builder.append("OnlineStudentAssignmentPaperId = ?");
        return exists("DynamicTestQuestionDetails", "QuestionId", builder.toString(), new String[]{String.valueOf(code)});
    }

    /**
     * Lists an assignment's sections, one row per DynamicQueSectionID, sorted by
     * DynamicQueSectionSeq. The subquery adds the lowest DynamicQuestionNum of that sequence as
     * the section's first question number. Sections with id 0 or an empty name are dropped, so an
     * assignment without real sections returns an empty list.
     */
    @Override
    public ArrayList<Question> listLists(int assignmentId, boolean release) {
        StringBuilder builder = new StringBuilder();
        builder.append("select  a.DynamicQueSectionID,a.DynamicQueSectionName,a.DynamicQueSectionSeq , ( select  DynamicQuestionNum from DynamicQuestionTable ");
        builder.append(" where DynamicQuestionOnlineassgnID = ");
        builder.append(assignmentId);
        builder.append(" and DynamicQueSectionSeq = a.DynamicQueSectionSeq order by DynamicQuestionNum ");
        builder.append(" LIMIT 1 ) as DynamicQuestionNum  from DynamicQuestionTable a ");
        builder.append(" WHERE DynamicQuestionOnlineassgnID = ");
        builder.append(assignmentId);
        builder.append(" group by ");
        builder.append(" DynamicQueSectionID  order by DynamicQueSectionSeq");
        String query = builder.toString();
        ArrayList<Question> questionList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    Question sect_temp = new Question();
                    sect_temp.setSectionId(cursor.getInt(cursor.getColumnIndex("DynamicQueSectionID")));
                    sect_temp.setSectionName(cursor.getString(cursor.getColumnIndex("DynamicQueSectionName")));
                    sect_temp.setSectionSeq(cursor.getInt(cursor.getColumnIndex("DynamicQueSectionSeq")));
                    sect_temp.setQuestionNum(cursor.getInt(cursor.getColumnIndex("DynamicQuestionNum")));
                    if (!(sect_temp.getSectionId() == 0 || TextUtils.isEmpty(sect_temp.getSectionName()))) {
                        questionList.add(sect_temp);
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (release) {
                releaseDatabase();
            }
        }
        return questionList;
    }

    /**
     * Upserts downloaded questions into DynamicQuestionTable, keyed by QuestionCode, TestCode and
     * assignment. Optional text fields are put only when non-empty, so on update an empty incoming
     * value keeps what is stored. The passed list is then cleared, and when isFirst is true
     * setFlag rebuilds the random order without deleting old sequence rows.
     */
    @Override
    public void saveListsWithContext(ArrayList<Question> questionList, String testCode, int assignmentId, String type, boolean isFirst, Context context) {
        SQLiteDatabase database = openDatabase(1);
        try {
            Iterator<Question> it = questionList.iterator();
            while (it.hasNext()) {
                Question question = it.next();
                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty(testCode)) {
                    values.put("TestCode", testCode);
                }
                if (!TextUtils.isEmpty(question.getQuestionText())) {
                    // Question text is stored encrypted; the first 16 characters of the question code serve as IV.
                    String key = context.getResources().getString(ResourceIds.resLc);
                    String questionCode = question.getQuestionCode();
                    // A question code of at least 16 characters gives its first 16 as IV; shorter
                    // or empty codes use the key string itself. loadLists must make exactly the
                    // same choice, or decryption yields wrong bytes.
                    String iv = !questionCode.equals("") && questionCode.length() >= 16 ? questionCode.substring(0, 16) : key;
                    // The text is turned into bytes in the platform default charset, encrypted and
                    // stored as Base64. isEncrypted = 1 tells loadLists to reverse these steps.
                    values.put("QuestionText", Base64Util.encode(AesCipher.encrypt(question.getQuestionText().toString().getBytes(), key, iv)));
                    values.put("isEncrypted", Integer.valueOf(1));
                }
                if (!TextUtils.isEmpty(question.getQuestionType())) {
                    values.put("QuestionType", question.getQuestionType());
                }
                if (!TextUtils.isEmpty(question.getOption1())) {
                    values.put("Option1", question.getOption1());
                }
                if (!TextUtils.isEmpty(question.getOption2())) {
                    values.put("Option2", question.getOption2());
                }
                if (!TextUtils.isEmpty(question.getOption3())) {
                    values.put("Option3", question.getOption3());
                }
                if (!TextUtils.isEmpty(question.getOption4())) {
                    values.put("Option4", question.getOption4());
                }
                if (!TextUtils.isEmpty(question.getOption5())) {
                    values.put("Option5", question.getOption5());
                }
                if (!TextUtils.isEmpty(question.getOption6())) {
                    values.put("Option6", question.getOption6());
                }
                if (!TextUtils.isEmpty(question.getAnswerText())) {
                    values.put("AnswerText", question.getAnswerText());
                }
                if (!TextUtils.isEmpty(question.getExplanation())) {
                    values.put("Explanation", question.getExplanation());
                }
                if (!TextUtils.isEmpty(question.getProductContentCodeAV())) {
                    values.put("ProductContentCodeAV", question.getProductContentCodeAV());
                }
                if (!TextUtils.isEmpty(question.getStartTime())) {
                    values.put("StartTime", question.getStartTime());
                }
                if (!TextUtils.isEmpty(question.getEndTime())) {
                    values.put("EndTime", question.getEndTime());
                }
                if (!TextUtils.isEmpty(question.getParagraphText())) {
                    values.put("ParagraphText", question.getParagraphText());
                }
                if (!TextUtils.isEmpty(question.getParagraphCode())) {
                    values.put("ParagraphCode", question.getParagraphCode());
                }
                if (!TextUtils.isEmpty(question.getInstructions())) {
                    values.put("Instructions", question.getInstructions());
                }
                if (!TextUtils.isEmpty(question.getMatchA())) {
                    values.put("MatchA", question.getMatchA());
                }
                if (!TextUtils.isEmpty(question.getMatchB())) {
                    values.put("MatchB", question.getMatchB());
                }
                if (!TextUtils.isEmpty(question.getMatchC())) {
                    values.put("MatchC", question.getMatchC());
                }
                // An assignment id of 0 is not written to the row, while the exists check below
                // still matches on DynamicQuestionOnlineassgnID = 0.
                if (assignmentId != 0) {
                    values.put("DynamicQuestionOnlineassgnID", Integer.valueOf(assignmentId));
                }
                values.put("maxanswerallowed", Integer.valueOf(question.getMaxAnswerAllowed()));
                values.put("hasoptionalquestions", Integer.valueOf(question.getHasOptionalQuestions()));
                values.put("QuestionCode", question.getQuestionCode());
                values.put("IsTextualExpl", Boolean.valueOf(question.isTextualExpl()));
                values.put("IsAVExpl", Boolean.valueOf(question.isAVExpl()));
                values.put("RightAns", question.getRightAns());
                values.put("WrongAns", question.getWrongAns());
                values.put("SkipMarks", question.getSkipMarks());
                values.put("DynamicQueSectionID", Integer.valueOf(question.getSectionId()));
                values.put("DynamicQueSectionName", question.getSectionName());
                values.put("DynamicQueSectionSeq", Integer.valueOf(question.getSectionSeq()));
                values.put("DynamicQuestionNum", Integer.valueOf(question.getQuestionNum()));
                values.put("QuestionID", Integer.valueOf(question.getQuestionId()));
                values.put("PaperQuestionID", Integer.valueOf(question.getPaperQuestionId()));
                values.put("PaperID", Integer.valueOf(question.getPaperId()));
                values.put("DynamicQuestionFIBType", Integer.valueOf(question.isFibType() ? 1 : 0));
                // A non-empty type adds the OMR option and column counts, which loadLists reads
                // back.
                if (!TextUtils.isEmpty(type)) {
                    values.put("OmrOptionCount", Integer.valueOf(question.getOmrOptionCount()));
                    values.put("OmrColumnACount", Integer.valueOf(question.getOmrColumnACount()));
                    values.put("OmrColumnBCount", Integer.valueOf(question.getOmrColumnBCount()));
                    values.put("OmrColumnCCount", Integer.valueOf(question.getOmrColumnCCount()));
                    values.put("maxanswerallowed", Integer.valueOf(question.getMaxAnswerAllowed()));
                    values.put("hasoptionalquestions", Integer.valueOf(question.getHasOptionalQuestions()));
                }
                StringBuilder builder = new StringBuilder();
                // The assignment id goes into the SQL text, while the question code and test code
                // are bound as the two placeholders.
                builder.append("QuestionCode = ? AND TestCode = ? AND DynamicQuestionOnlineassgnID = ");
                builder.append(assignmentId);
                String[] whereArgs = new String[]{String.valueOf(question.getQuestionCode()), String.valueOf(testCode)};
                if (!exists("DynamicQuestionTable", "QuestionCode", builder.toString(), whereArgs)) {
                    StringBuilder logMessage = new StringBuilder();
                    logMessage.append("questiontdate --");
                    logMessage.append(String.valueOf(database.insertWithOnConflict("DynamicQuestionTable", null, values, SQLiteDatabase.CONFLICT_IGNORE)));
                    Log.d("testdb", logMessage.toString());
                } else {
                    StringBuilder whereClause = new StringBuilder();
                    whereClause.append("QuestionCode = ? AND TestCode = ? AND DynamicQuestionOnlineassgnID = ");
                    whereClause.append(assignmentId);
                    database.updateWithOnConflict("DynamicQuestionTable", values, whereClause.toString(), whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            // The caller's list is emptied once saving finishes, so callers must not rely on its
            // contents after this call.
            questionList.clear();
            if (isFirst) {
                // setFlag runs while this method still holds its own reference. It is passed
                // false, so sequence rows are upserted and the assignment's old rows are not
                // deleted first.
                setFlag(assignmentId, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Saves a downloaded attempt history in one transaction through one handle: attempts first,
     * then per-question answers, then the summary. setTransactionSuccessful is called in finally
     * whenever a transaction is open. Writes completed before an exception are therefore committed
     * too.
     */
    @Override
    public void bindAdapter(TestSummary summary, ArrayList<TestAttempt> tempVoList, ArrayList<QuestionResponse> questionList) {
        SQLiteDatabase dataBase = openDatabase(1);
        try {
            dataBase.beginTransaction();
            dataBase.setLockingEnabled(false);
            saveTestAttempts(tempVoList, dataBase);
            saveQuestionDetails(questionList, dataBase);
            saveTestSummary(summary, dataBase);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataBase.inTransaction()) {
                dataBase.setTransactionSuccessful();
                dataBase.endTransaction();
            }
            releaseDatabase();
        }
    }

    /**
     * Loads a test's questions, left-joined with one paper's answers by
     * OnlineStudentAssignmentPaperId. With randomOrder the list is sorted by the stored
     * RandomSeqNo rather than DynamicQuestionNum. A question with no sequence row has a NULL
     * number, which SQLite sorts first. parseAnswers turns stored answers into structured forms;
     * without it, image names in the texts are replaced with stored image data.
     */
    @Override
    public ArrayList<Question> loadLists(String testCode, String paperCode, int assignmentId, boolean parseAnswers, boolean randomOrder, Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM DynamicQuestionTable a left join DynamicTestQuestionDetails b on a.QuestionID = b.QuestionID  And b.OnlineStudentAssignmentPaperId = ?");
        builder.append("  WHERE a.TestCode = ?");
        builder.append(" And a.DynamicQuestionOnlineassgnID = ");
        builder.append(assignmentId);
        builder.append(" order by a.DynamicQuestionNum; ");
        String query = builder.toString();
        if (randomOrder) {
            builder = new StringBuilder();
            builder.append("SELECT * FROM DynamicQuestionTable a left join DynamicTestQuestionDetails b on a.QuestionID = b.QuestionID  And b.OnlineStudentAssignmentPaperId = ?");
            // The sequence join matches both the question code and the assignment, so sequence
            // rows that other assignments keep for the same question are ignored.
            builder.append("  left join DynamicTestRandomSeq x ON a.QuestionCode = x.RandomSeqQuestionID AND a.DynamicQuestionOnlineassgnID = x.RandomSeqUserAssignmentID WHERE a.TestCode = ?");
            builder.append(" And a.DynamicQuestionOnlineassgnID = ");
            builder.append(assignmentId);
            builder.append(" order by x.RandomSeqNo; ");
            query = builder.toString();
        }
        ArrayList<Question> questionList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{paperCode, testCode});
            if (cursor.moveToFirst()) {
                do {
                    Question question = new Question();
                    question.setQuestionCode(cursor.getString(cursor.getColumnIndex("QuestionCode")));
                    String code = cursor.getString(cursor.getColumnIndex("QuestionCode"));
                    question.setQuestionText(cursor.getString(cursor.getColumnIndex("QuestionText")));
                    // Only rows flagged isEncrypted = 1 with non-empty text are decrypted. The IV
                    // follows the same rule as saveListsWithContext, and the result bytes become a
                    // String in the default charset.
                    if (cursor.getInt(cursor.getColumnIndex("isEncrypted")) == 1 && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("QuestionText")))) {
                        byte[] decode = Base64Util.decode(cursor.getString(cursor.getColumnIndex("QuestionText")));
                        String key = context.getResources().getString(ResourceIds.resLc);
                        byte[] result = AesCipher.decrypt(decode, key, !code.equals("") && code.length() >= 16 ? code.substring(0, 16) : key);
                        question.setQuestionText(new String(result));
                    }
                    question.setMaxAnswerAllowed(cursor.getInt(cursor.getColumnIndex("maxanswerallowed")));
                    question.setHasOptionalQuestions(cursor.getInt(cursor.getColumnIndex("hasoptionalquestions")));
                    question.setQuestionType(cursor.getString(cursor.getColumnIndex("QuestionType")));
                    question.setOption1(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option1"))));
                    question.setOption2(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option2"))));
                    question.setOption3(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option3"))));
                    question.setOption4(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option4"))));
                    question.setOption5(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option5"))));
                    question.setOption6(emptyIfNull(cursor.getString(cursor.getColumnIndex("Option6"))));
                    question.setAnswerText(cursor.getString(cursor.getColumnIndex("AnswerText")));
                    question.setRightAns(cursor.getString(cursor.getColumnIndex("RightAns")));
                    question.setWrongAns(cursor.getString(cursor.getColumnIndex("WrongAns")));
                    question.setSkipMarks(cursor.getString(cursor.getColumnIndex("SkipMarks")));
                    question.setProductContentCodeAV(cursor.getString(cursor.getColumnIndex("ProductContentCodeAV")));
                    question.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
                    question.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));
                    question.setExplanation(emptyIfNull(cursor.getString(cursor.getColumnIndex("Explanation"))));
                    question.setParagraphText(emptyIfNull(cursor.getString(cursor.getColumnIndex("ParagraphText"))));
                    question.setParagraphCode(emptyIfNull(cursor.getString(cursor.getColumnIndex("ParagraphCode"))));
                    question.setInstructions(emptyIfNull(cursor.getString(cursor.getColumnIndex("Instructions"))));
                    question.setMatchA(emptyIfNull(cursor.getString(cursor.getColumnIndex("MatchA"))));
                    question.setMatchB(emptyIfNull(cursor.getString(cursor.getColumnIndex("MatchB"))));
                    question.setMatchC(emptyIfNull(cursor.getString(cursor.getColumnIndex("MatchC"))));
                    question.setSectionSeq(cursor.getInt(cursor.getColumnIndex("DynamicQueSectionSeq")));
                    question.setQuestionId(cursor.getInt(cursor.getColumnIndex("QuestionID")));
                    question.setPaperQuestionId(cursor.getInt(cursor.getColumnIndex("PaperQuestionID")));
                    question.setPaperId(cursor.getInt(cursor.getColumnIndex("PaperID")));
                    question.setSectionId(cursor.getInt(cursor.getColumnIndex("DynamicQueSectionID")));
                    question.setIsEncrypted(toBoolean(cursor.getInt(cursor.getColumnIndex("isEncrypted"))));
                    question.setIsFibType(toBoolean(cursor.getInt(cursor.getColumnIndex("DynamicQuestionFIBType"))));
                    String booleanAnswer;
                    if (cursor.getInt(cursor.getColumnIndex("IsTextualExpl")) == 0) {
                        question.setIsTextualExpl(false);
                    } else {
                        question.setIsTextualExpl(true);
                    }
                    String tempStudentAnswer;
                    // With parseAnswers set, boolean-choice answers are normalized: "1" stays "1",
                    // any other non-empty answer becomes "0", and an empty answer stays "".
                    // Example: a stored "true" comes back as "0".
                    if (parseAnswers && question.getQuestionType().equalsIgnoreCase(QuestionType.BOOLEANCHOICE.toString())) {
                        tempStudentAnswer = emptyIfNull(cursor.getString(cursor.getColumnIndex("StudentAnswer")));
                        question.setStudentAnswer(tempStudentAnswer);
                        if (!TextUtils.isEmpty(tempStudentAnswer)) {
                            if (tempStudentAnswer.equals("1")) {
                                booleanAnswer = "1";
                            } else {
                                booleanAnswer = "0";
                            }
                            question.setStudentAnswer(booleanAnswer);
                        }
                    } else {
                        question.setStudentAnswer(emptyIfNull(cursor.getString(cursor.getColumnIndex("StudentAnswer"))));
                    }
                    question.setAnswerSelected(emptyIfNull(cursor.getString(cursor.getColumnIndex("AnswerSelected"))));
                    question.setIsQuestionSkipped(toBoolean(cursor.getInt(cursor.getColumnIndex("IsQuestionSkipped"))));
                    question.setTimeSpent(cursor.getInt(cursor.getColumnIndex("TimeSpent")));
                    question.setIsAnsweredCorrect(toBoolean(cursor.getInt(cursor.getColumnIndex("IsAnsweredCorrect"))));
                    question.setMarkForReview(toBoolean(cursor.getInt(cursor.getColumnIndex("MarkforReview"))));
                    question.setIsQuestionSubmitted(toBoolean(cursor.getInt(cursor.getColumnIndex("IsQuestonSubmitted"))));
                    // A multiple-choice answer such as "2,4" becomes the selected options ["2",
                    // "4"], whether or not parseAnswers is set.
                    if (question.getQuestionType().equalsIgnoreCase(QuestionType.MULTICHOICE.toString())) {
                        tempStudentAnswer = question.getStudentAnswer();
                        if (!TextUtils.isEmpty(tempStudentAnswer)) {
                            String[] seperateIt = tempStudentAnswer.split(",");
                            ArrayList<String> selectedOptions = new ArrayList();
                            Collections.addAll(selectedOptions, seperateIt);
                            question.setSelectedOptions(selectedOptions);
                        }
                    }
                    // A fill-in-the-blank answer is a comma list of integers. Example: "3,1,2"
                    // maps blank 0 to 3, blank 1 to 1 and blank 2 to 2, and the answer text
                    // becomes "312". A part that is not an integer throws and ends the whole load
                    // with the questions read so far.
                    if (parseAnswers && question.getQuestionType().equalsIgnoreCase(QuestionType.FIB.toString())) {
                        tempStudentAnswer = question.getStudentAnswer();
                        if (!TextUtils.isEmpty(tempStudentAnswer)) {
                            String[] seperateIt = tempStudentAnswer.split(",");
                            HashMap<Integer, Integer> fibAnswers = new HashMap();
                            for (int i = 0; i < seperateIt.length; i++) {
                                fibAnswers.put(i, Integer.valueOf(seperateIt[i]));
                            }
                            question.setFibAnswers(fibAnswers);
                            question.setStudentAnswer(question.getStudentAnswer().replaceAll(",", ""));
                        }
                    }
                    // A match-column answer is a comma list of colon lists. Example: "a:b,,c" maps
                    // row 1 to [a, b] and row 3 to [c]; the empty part is skipped but still moves
                    // the row number on.
                    if (parseAnswers && question.getQuestionType().equalsIgnoreCase(QuestionType.MATCHCOLUMN.toString())) {
                        tempStudentAnswer = question.getStudentAnswer();
                        if (!TextUtils.isEmpty(tempStudentAnswer)) {
                            String[] seperateIt = tempStudentAnswer.split(",");
                            HashMap matchAnswers = new HashMap();
                            for (int fibCtr = 0; fibCtr < seperateIt.length; fibCtr++) {
                                if (!TextUtils.isEmpty(seperateIt[fibCtr])) {
                                    String[] matchStr = seperateIt[fibCtr].split(":");
                                    if (matchStr != null && matchStr.length > 0) {
                                        matchAnswers.put(Integer.valueOf(fibCtr + 1), new ArrayList<>(Arrays.asList(matchStr)));
                                    }
                                }
                            }
                            question.setMatchAnswers(matchAnswers);
                        }
                    }
                    question.setOmrOptionCount(cursor.getInt(cursor.getColumnIndex("OmrOptionCount")));
                    question.setOmrColumnACount(cursor.getInt(cursor.getColumnIndex("OmrColumnACount")));
                    question.setOmrColumnBCount(cursor.getInt(cursor.getColumnIndex("OmrColumnBCount")));
                    question.setOmrColumnCCount(cursor.getInt(cursor.getColumnIndex("OmrColumnCCount")));
                    // Image replacement runs only when parseAnswers is false. For each image row
                    // of the question, an image name found in a text field is replaced by the
                    // second piece of DataUri split on double quotes, the text between its first
                    // pair of quotes.
                    if (!parseAnswers) {
                        // Replace image names in the question's texts with the stored image data.
                        Cursor cursorImage = openDatabase(2).rawQuery("select ImageName,DataUri from QuestionImageTable where QuestionCode = ? ", new String[]{String.valueOf(question.getQuestionCode())});
                        if (cursorImage.moveToFirst()) {
                            do {
                                String tempImageName = cursorImage.getString(cursorImage.getColumnIndex("ImageName"));
                                String tempHTMLString = cursorImage.getString(cursorImage.getColumnIndex("DataUri"));
                                Log.e("QUESTIONIMG", "getDynamicQuestionList: ImageName-->" + tempImageName);
                                Log.e("QUESTIONIMG", "getDynamicQuestionList: DataUri -->" + tempHTMLString);
                                // The paragraph gets only that quoted piece when DataUri contains
                                // "base64", and the whole DataUri otherwise. Any failure in this
                                // branch is swallowed, and the paragraph keeps its previous text.
                                if (question.getParagraphText() != null && question.getParagraphText().contains(tempImageName)) {
                                    if (tempHTMLString != null) {
                                        try {
                                            if (tempHTMLString.contains("base64")) {
                                                String[] seperateIt = tempHTMLString.split("\"");
                                                Log.e("QUESTIONIMG", "getDynamicQuestionList: seperateIt -->" + seperateIt);
                                                String generateIt = question.getParagraphText().replace(tempImageName, tempHTMLString);
                                                StringBuilder logMessage = new StringBuilder();
                                                logMessage.append("getDynamicQuestionList: generateIt -->");
                                                logMessage.append(generateIt);
                                                Log.e("QUESTIONIMG", logMessage.toString());
                                                String generateIt1 = question.getParagraphText().replace(tempImageName, seperateIt[1]);
                                                Log.e("QUESTIONIMG", "getDynamicQuestionList: generateIt1 -->" + generateIt1);
                                                question.setParagraphText(generateIt1);
                                            } else {
                                                String generateIt = question.getParagraphText().replace(tempImageName, tempHTMLString);
                                                Log.e("QUESTIONIMG", "getDynamicQuestionList: generateIt 2 -->" + generateIt);
                                                question.setParagraphText(generateIt);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                String[] seperateIt;
                                // For the question text, options, explanation and match columns, a
                                // DataUri without a pair of quotes makes index 1 throw. That
                                // exception ends the whole load with the questions gathered so
                                // far.
                                if (!(question.getQuestionText() == null || !question.getQuestionText().contains(tempImageName) || tempHTMLString == null)) {
                                    seperateIt = tempHTMLString.split("\"");
                                    question.setQuestionText(question.getQuestionText().replace(tempImageName, seperateIt[1]));
                                }
                                if (!(question.getOption1() == null || !question.getOption1().contains(tempImageName) || tempHTMLString == null)) {
                                    seperateIt = tempHTMLString.split("\"");
                                    question.setOption1(question.getOption1().replace(tempImageName, seperateIt[1]));
                                }
                                if (!(question.getOption2() == null || !question.getOption2().contains(tempImageName) || tempHTMLString == null)) {
                                    seperateIt = tempHTMLString.split("\"");
                                    question.setOption2(question.getOption2().replace(tempImageName, seperateIt[1]));
                                }
                                if (!(question.getOption3() == null || !question.getOption3().contains(tempImageName) || tempHTMLString == null)) {
                                    seperateIt = tempHTMLString.split("\"");
                                    question.setOption3(question.getOption3().replace(tempImageName, seperateIt[1]));
                                }
                                if (!(question.getOption4() == null || !question.getOption4().contains(tempImageName) || tempHTMLString == null)) {
                                    seperateIt = tempHTMLString.split("\"");
                                    question.setOption4(question.getOption4().replace(tempImageName, seperateIt[1]));
                                }
                                if (!(question.getOption5() == null || !question.getOption5().contains(tempImageName) || tempHTMLString == null)) {
                                    seperateIt = tempHTMLString.split("\"");
                                    question.setOption5(question.getOption5().replace(tempImageName, seperateIt[1]));
                                }
                                if (!(question.getOption6() == null || !question.getOption6().contains(tempImageName) || tempHTMLString == null)) {
                                    seperateIt = tempHTMLString.split("\"");
                                    question.setOption6(question.getOption6().replace(tempImageName, seperateIt[1]));
                                }
                                if (!(question.getExplanation() == null || !question.getExplanation().contains(tempImageName) || tempHTMLString == null)) {
                                    seperateIt = tempHTMLString.split("\"");
                                    Log.d("QUESTIONIMG", "getDynamicQuestionList: seperateIt---> " + seperateIt.length);
                                    String generateIt = question.getExplanation().replace(tempImageName, seperateIt[1]);
                                    Log.d("QUESTIONIMG", "getDynamicQuestionList: generateIt---> " + generateIt);
                                    question.setExplanation(generateIt);
                                }
                                if (!(question.getMatchA() == null || !question.getMatchA().contains(tempImageName) || tempHTMLString == null)) {
                                    seperateIt = tempHTMLString.split("\"");
                                    question.setMatchA(question.getMatchA().replace(tempImageName, seperateIt[1]));
                                }
                                if (!(question.getMatchB() == null || !question.getMatchB().contains(tempImageName) || tempHTMLString == null)) {
                                    seperateIt = tempHTMLString.split("\"");
                                    question.setMatchB(question.getMatchB().replace(tempImageName, seperateIt[1]));
                                }
                                if (!(question.getMatchC() == null || !question.getMatchC().contains(tempImageName) || tempHTMLString == null)) {
                                    seperateIt = tempHTMLString.split("\"");
                                    question.setMatchC(question.getMatchC().replace(tempImageName, seperateIt[1]));
                                }
                            } while (cursorImage.moveToNext());
                        }
                        cursorImage.close();
                    }
                    questionList.add(question);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        return questionList;
    }

    /*
     * ProfileStore names of the methods above: each hands on to the method that does the work.
     */
    @Override
    public String getCredentials(String key) {
        // Returns the "time_answered_unanswered" string that getString3 builds for the given
        // DeviceUniqueID.
        return getString3(key);
    }

    /**
     * Passes the product code and then the user code, in that order, to listEntriesFor.
     */
    @Override
    public ArrayList<SubjectInfo> listSubjects(String a, String b) {
        return listEntriesFor(a, b);
    }

    @Override
    public void removeSettings(String key) {
        removeSetting(key);
    }

    /*
     * The names the test screens call on the assessment database: each hands on to the method
     * above that does that work.
     */
    public void addQuestionImages(ArrayList<QuestionImage> images) {
        // Upserts the images by question code and image name.
        saveBatch(images);
    }

    /**
     * Arguments pass through by position: testType is stored as TestCode, testNo is the assignment
     * id, testPaperUrl is the type that adds the OMR counts, and isProd is the flag that triggers
     * setFlag.
     */
    public void addQuestions(ArrayList<Question> questions, String testType, int testNo, String testPaperUrl, boolean isProd, Context context) {
        saveListsWithContext(questions, testType, testNo, testPaperUrl, isProd, context);
    }

    public void deleteQuestion(String questionCode) {
        removeSetting(questionCode);
    }

    /**
     * Gives the same "time_answered_unanswered" string as getCredentials.
     */
    public String getAttemptStats(String deviceUniqueId) {
        return getString3(deviceUniqueId);
    }

    /**
     * Returns exactly what getAttemptStats returns for the same DeviceUniqueID.
     */
    public String getElapsedTimeInfo(String deviceUniqueId) {
        return getString3(deviceUniqueId);
    }

    /**
     * The DeviceUniqueID of the latest unsubmitted attempt, or "" when there is none.
     */
    public String getDownloadKey(int onlineStudentAssignmentId) {
        return getStringValue(onlineStudentAssignmentId);
    }

    /**
     * Returns exactly what getDownloadKey returns for the same assignment.
     */
    public String getTestHistoryId(int onlineStudentAssignmentId) {
        return getStringValue(onlineStudentAssignmentId);
    }

    /**
     * Checks only whether answer rows exist in DynamicTestQuestionDetails for the given paper id.
     */
    public boolean areAllFilesPresent(String paperCode) {
        return hasName(paperCode);
    }

    // OnlineStudentAssignmentPaperId of the attempt with that DeviceUniqueID, or "" when none matches.
    public String getAssignmentPaperId(String deviceUniqueId) {
        String paperCode = "";
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery("SELECT OnlineStudentAssignmentPaperId FROM DynamicTestIndividualDetails WHERE DeviceUniqueID = ?;", new String[]{deviceUniqueId});
            // Only the first matching row is read, whereas getFormattedLabel keeps the last row it
            // sees.
            if (cursor.moveToFirst()) {
                paperCode = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseDatabase();
        }
        return paperCode;
    }

    /**
     * The paper id of the given attempt number, or "" when none matches.
     */
    public String getPaperKey(int attemptNumber, int onlineStudentAssignmentId) {
        return getFormattedLabel(attemptNumber, onlineStudentAssignmentId);
    }

    /**
     * The DeviceUniqueID of the given attempt number, or "" when none matches.
     */
    public String getTestRecordKey(int attemptNumber, int onlineStudentAssignmentId) {
        return getFormattedValue(attemptNumber, onlineStudentAssignmentId);
    }

    public ArrayList<CourseProduct> getProducts(String userCode) {
        return listPrefs(userCode);
    }

    /**
     * Returns blank answer objects for every question of the test; nothing is saved.
     */
    public ArrayList<QuestionResponse> getQuestionAttempts(String testCode, String deviceUniqueId, String paperCode) {
        return listRelations(testCode, deviceUniqueId, paperCode);
    }

    /**
     * The questions come back without decryption or image replacement, unlike loadLists.
     */
    public ArrayList<Question> getQuestions(String deviceUniqueId, String testCode, int onlineStudentAssignmentId) {
        return listPlaylists(deviceUniqueId, testCode, onlineStudentAssignmentId);
    }

    /**
     * An id of 0 returns the unsynced attempts of every assignment.
     */
    public ArrayList<QuizData> getQuizData(int onlineStudentAssignmentId) {
        return listSettings(onlineStudentAssignmentId);
    }

    /**
     * The comma-joined question codes in RandomSeqNo order, or "" when none are stored.
     */
    public String getRandomSeq(int onlineStudentAssignmentId) {
        return getLabel(onlineStudentAssignmentId);
    }

    /**
     * release true deletes the old sequence rows before the new order is written.
     */
    public void resetRandomSeq(int onlineStudentAssignmentId, boolean release) {
        setFlag(onlineStudentAssignmentId, release);
    }

    public boolean isPdfSaved(int onlineStudentAssignmentId) {
        return hasFlag(onlineStudentAssignmentId);
    }

    /**
     * After this call isPdfSaved reports true for the assignment.
     */
    public void markPdfDownloaded(int onlineStudentAssignmentId) {
        removeEntry(onlineStudentAssignmentId);
    }

    /**
     * Reads IsDownloadQuestions, the flag that markQuestionsDownloaded sets.
     */
    public boolean isQuestionsDownloaded(int onlineStudentAssignmentId) {
        return isEnabled(onlineStudentAssignmentId);
    }

    /**
     * Reads the same IsDownloadQuestions flag as isQuestionsDownloaded, so both always agree.
     */
    public boolean isPaperDownloaded(int onlineStudentAssignmentId) {
        return isEnabled(onlineStudentAssignmentId);
    }

    public void markQuestionsDownloaded(int onlineStudentAssignmentId) {
        clearFlag(onlineStudentAssignmentId);
    }

    /**
     * Only sets IsSync = 1 and the submitted flag on an existing row; it never inserts one.
     */
    public void saveTestAttempt(TestAttempt attempt) {
        registerListener(attempt);
    }

    /**
     * Does exactly what saveTestAttempt does.
     */
    public void updateTestAttempt(TestAttempt attempt) {
        registerListener(attempt);
    }

    /**
     * Writes attempts, answers and summary in one transaction.
     */
    public void saveTestResult(TestSummary summary, ArrayList<TestAttempt> attempts, ArrayList<QuestionResponse> answers) {
        bindAdapter(summary, attempts, answers);
    }

    /**
     * Same transaction write as saveTestResult.
     */
    public void saveAttempts(TestSummary summary, ArrayList<TestAttempt> attempts, ArrayList<QuestionResponse> answers) {
        bindAdapter(summary, attempts, answers);
    }

    /**
     * This overload records a finished attempt through storeDetails, while the private
     * saveTestSummary(TestSummary, SQLiteDatabase) writes summary rows inside bindAdapter.
     */
    public void saveTestSummary(int rightAnswerCount, int skippedCount, float marksObtained, int wrongAnswerCount, String completedDate, int onlineStudentAssignmentId, String deviceUniqueId, String bestAttempt, int attemptNumber, String totalTime, String endDate, boolean isAutoSubmitted) {
        storeDetails(rightAnswerCount, skippedCount, marksObtained, wrongAnswerCount, completedDate, onlineStudentAssignmentId, deviceUniqueId, bestAttempt, attemptNumber, totalTime, endDate, isAutoSubmitted);
    }

    /**
     * Always returns false, whether or not the status was written.
     */
    public boolean updateTestStatus(String status, int onlineStudentAssignmentId) {
        return hasItem(status, onlineStudentAssignmentId);
    }

    /**
     * Deletes the user's products and inserts the given ones; always returns true.
     */
    public boolean saveProducts(ArrayList<ProductInfo> products, String userCode) {
        return applyChanges(products, userCode);
    }

    /**
     * Deletes the user's products; returns false only when the delete throws.
     */
    public boolean clearProducts(String userCode, boolean release) {
        return setBoolean(userCode, release);
    }

    /**
     * Upserts each test into DynamicTestDetails by OnlineStudentAssignmentId.
     */
    public void saveTests(ArrayList<TestDetail> tests) {
        saveEntries(tests);
    }
}

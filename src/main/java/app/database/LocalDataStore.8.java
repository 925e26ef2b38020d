package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import app.api.DataStore;
import app.util.AppUtils;
import notes.VNote;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import model.Question;
import app.model3.QuestionImage;
import app.model3.RevisionEntry;
import app.model3.SubTopic;
import app.model3.TestPaper;
import app.model3.TestResult;
import app.model3.UserActivity;

/***
 * <h1>LocalDataStore</h1>
 * <p>This class handles all the methods for database manipulations</p>
 *
 */
public class LocalDataStore implements DataStore {
    final boolean enabled;
    /**
     * releaseConnection decrements this count and closes mDatabase when it reaches zero.
     */
    private AtomicInteger mOpenCounter;
    private SQLiteDatabase mDatabase;

    /***
     * This method is to get the subtopics of a topic together with their contents
     * @param topicCode current topic code
     * @param chapterCode current chapter code
     * @param subjectCode current subject code
     * @param userCode passed on to the content lookup of each subtopic
     * @return list of subtopics, as far as it could be read
     */
    public ArrayList<SubTopic> getSubTopics(String topicCode, String chapterCode, String subjectCode, String userCode) {
        // Placeholders bind in subject, chapter, topic order, which is not the parameter order of
        // this method.
        String query = "SELECT distinct c.SubTopicCode, c.SubTopicDisplayName  from SubTopic c " +
                " inner join ContentStructure cs on cs.SubTopicCode = c.SubTopicCode" +
                " WHERE (cs.SubTopicCode != null or cs.SubTopicCode !='')" +
                " and cs.SubjectCode=? and cs.ChapterCode=? and cs.TopicCode=?" +
                " and c.IsDeleted ='0' order by c.SubTopicSequenceNo ;";
        ArrayList<SubTopic> subTopicList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(query, new String[]{subjectCode, chapterCode, topicCode});
            if (cursor.moveToFirst()) {
                do {
                    SubTopic subTopic = new SubTopic();
                    subTopic.setSubTopicCode(cursor.getString(0));
                    subTopic.setSubTopicDisplayName(cursor.getString(1));
                    // The content list is loaded for each subtopic while this cursor is still
                    // open.
                    subTopic.setContentList(getContentList(chapterCode, topicCode, subTopic.getSubTopicCode(), "subtopic", userCode));
                    subTopicList.add(subTopic);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failed query returns the subtopics read so far
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }
        return subTopicList;
    }

    @Override
    public void closeDatabase() {
        // This drops one reference only; the database stays open while other openDatabase calls
        // are unreleased.
        releaseConnection();
    }

    /***
     * This method is to insert or update the stored database version
     * @param dbVersion current database version
     */
    @Override
    public void updateDatabaseVersion(String dbVersion) {
        try {
            SQLiteDatabase db = openDatabase(1);
            ContentValues values = new ContentValues();
            values.put("DBVersion", dbVersion);
            // A row counts as present only when its version text is not empty; otherwise a new row
            // is inserted.
            if (!isRecordExists("DatabaseVersion", "DBVersion", "DBVersion != '';")) {
                db.insertWithOnConflict("DatabaseVersion", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                // There is no where clause, so every row of DatabaseVersion gets the new version.
                db.updateWithOnConflict("DatabaseVersion", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * This method is to get the vnote with the given id
     * @param vNoteId current vnote id
     * @return VNote object, empty if none is found
     */
    public VNote getVNote(String vNoteId) {
        String taggedVNotesQuery = "SELECT * FROM VNote WHERE VNoteID =? ;";
        VNote vNote = new VNote();
        Log.d("Arlo", taggedVNotesQuery);
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = openDatabase(2);
            cursor = sqLiteDatabase.rawQuery(taggedVNotesQuery, new String[]{vNoteId});
            if (cursor.moveToFirst()) {
                // Several rows with the same id overwrite each other, so the last one read wins.
                do {
                    vNote.setVNoteId(cursor.getString(cursor.getColumnIndex("VNoteID")));
                    vNote.setVNoteText(cursor.getString(cursor.getColumnIndex("VNoteText")));
                    vNote.setVNoteDatetime(cursor.getString(cursor.getColumnIndex("VnoteDatetime")));
                    // parseDouble throws on a null or non-numeric column. The exception is caught
                    // and the partly filled VNote is returned.
                    vNote.setSeekBarProgress(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VnoteSeekBarProgress"))));
                    vNote.setProductContentCode(cursor.getString(cursor.getColumnIndex("VnoteProductContentCode")));
                    vNote.setImportant(cursor.getInt(cursor.getColumnIndex("VnoteImportant")) == 1);
                    vNote.setPosition(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VnotePosition"))));
                    vNote.setTotalDuration(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VNoteTotalDuraton"))));
                    vNote.setMode(cursor.getString(cursor.getColumnIndex("VnoteMode")));
                    vNote.setSynced(cursor.getInt(cursor.getColumnIndex("VnoteIsSynced")) == 1);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }
        return vNote;
    }

    /***
     * This method is used to get the best score, the first and latest marks, the attempt count
     * and the first and latest score ids of a test
     *
     * @param productContentCode current ProductContentCode
     * @param studentUserCode    current studentUserCode
     * @return comma separated values, empty if none
     */
    @Override
    public String lookupValue(String productContentCode, String studentUserCode) {
        String str = "";
        // Example: attempts scoring 40, 70 and 55 on three increasing dates give
        // "70,40,55,3,<first id>,<latest id>". The fields are the best mark, first mark, latest
        // mark, attempt count, then the first and latest ids. With no attempts the aggregate row
        // has null dates, the inner joins match nothing, and the result stays empty.
        String testScore = "select s.TestBestScoreObtained,i2.MarksObtained, i.MarksObtained, " +
                "s.TestAttemptedCount ,i2.TestScoreIndividualDetailsId,i.TestScoreIndividualDetailsId" +
                " from (select max(Marksobtained) 'TestBestScoreObtained', min(AttemptedTestDate) 'Mi', " +
                "Max(AttemptedTestDate) 'Mx', count(1) 'TestAttemptedCount' from TestScoreIndividualDetails " +
                "where  StudentuserCode = ?  and ProductContentCode = ?) s " +
                " inner join TestScoreIndividualDetails i on s.Mx = i.AttemptedTestDate " +
                "and i.StudentuserCode = ?  and i.ProductContentCode = ?" +
                "  inner join TestScoreIndividualDetails i2 on i2.AttemptedTestDate = s.Mi " +
                "and i2.StudentuserCode = ?  and i2.ProductContentCode = ? ;";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);
            // The six arguments alternate student code and content code, matching the three where
            // clauses of the query in order.
            cursor = db.rawQuery(testScore, new String[]{studentUserCode, productContentCode,
                    studentUserCode, productContentCode, studentUserCode, productContentCode});
            if (cursor.moveToFirst()) {
                // If two attempts share the earliest or latest date, the joins return several rows
                // and only the last one read is kept.
                do {
                    str = cursor.getString(0) + "," + cursor.getString(1) + ","
                            + cursor.getString(2) + "," + cursor.getString(3) + ","
                            + cursor.getString(4) + "," + cursor.getString(5);
                } while (cursor.moveToNext());
                Log.d("Arlo", "TestData -- " + str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
            releaseConnection();
        }
        return str;
    }

    /**
     * Quotes a value so it can be placed inside a where clause, doubling any embedded quote, so
     * O'Neil becomes 'O''Neil'. A null value becomes the text 'null' through String.valueOf, and
     * that text never matches a SQL NULL column.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Every openDatabase call must be paired with exactly one call here. The shared database is
     * closed only when the count comes back to zero, so an early or extra call closes it while
     * other callers still use it.
     */
    public synchronized void releaseConnection() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing connection
            mDatabase.close();
        }
    }

    /***
     * This method is used to get the HTML content stored for a content code
     *
     * @param productContentCode current ProductContentCode
     * @return HTML content, empty if none
     */
    @Override
    public String getImagePath(String productContentCode) {
        String filePath = "";
        String queryAttemptQuestion = "SELECT * FROM HtmlContents WHERE ProductContentCode = ? ;";
        Log.d("Arlo", queryAttemptQuestion);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(queryAttemptQuestion, new String[]{productContentCode});
            if (cursor.moveToFirst()) {
                do {
                    // Only the HtmlContent of the last matching row is returned.
                    filePath = cursor.getString(cursor.getColumnIndex("HtmlContent"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }
        return filePath;
    }

    /***
     * This method is to insert test score details if they are not stored yet
     * @param mTestScore current TestResult object
     * @param dba database to write to
     * @return true if a row was inserted
     */
    public boolean insertTestScore(TestResult mTestScore, SQLiteDatabase dba) {
        boolean result = false;
        try {
            String whereStr = "TestScoreIndividualDetailsId = " + sqlLiteral(mTestScore.getTestScoreIndividualId()) + ";";
            // The existence check prevents a second row with the same id. result becomes true
            // whenever no row was found, without looking at the insert's return value.
            if (!isRecordExists("TestScoreIndividualDetails", "TestScoreIndividualDetailsId", whereStr)) {
                ContentValues values = new ContentValues();
                values.put("TestScoreIndividualDetailsId", mTestScore.getTestScoreIndividualId());
                values.put("ProductContentCode", mTestScore.getProductContentCode());
                values.put("StudentUserCode", mTestScore.getUserCode());
                values.put("CenterCode", mTestScore.getCenterCode());
                values.put("BatchCode", mTestScore.getBatchCode());
                values.put("ProductCode", mTestScore.getProductCode());
                values.put("TestCode", mTestScore.getTestCode());
                values.put("TestActualDuration", mTestScore.getTestActualDuration());
                values.put("TestAttemptedDuration", mTestScore.getTestAttemptedDuration());
                values.put("TestTotalMarks", mTestScore.getTestTotalMarks());
                values.put("MarksObtained", mTestScore.getMarksObtained());
                values.put("TotalQuestion", mTestScore.getTotalQuestion());
                values.put("SkipQuestionCount", String.valueOf(mTestScore.getSkipQuestionCount()));
                values.put("RightAnswerCount", String.valueOf(mTestScore.getRightAnswerCount()));
                values.put("WrongAnswerCount", String.valueOf(mTestScore.getWrongAnswerCount()));
                values.put("Percentage", String.valueOf(mTestScore.getPercentage()));
                values.put("AttemptedTestDate", mTestScore.getAttemptedTestDate());
                // Rows saved here carry IsSync 1, while updateStatusFor writes 0.
                values.put("IsSync", 1);
                dba.insertWithOnConflict("TestScoreIndividualDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * This method is to insert or update question images
     * @param questionImages list of QuestionImage objects
     */
    @Override
    public void saveQuestionImages(ArrayList<QuestionImage> questionImages) {
        SQLiteDatabase db = openDatabase(1);
        try {
            // No transaction spans the loop. An exception stops at the failing image, and the
            // images before it stay written.
            for (QuestionImage questionImage : questionImages) {
                ContentValues values = new ContentValues();
                values.put("QuestionCode", questionImage.getQuestionCode());
                values.put("ImageName", questionImage.getImageName());
                values.put("DataUri", questionImage.getDataUri());
                Log.e("Benno", "manipulateQuestionImageData1: ---->" + questionImage.getDataUri());
                String whereStr = "QuestionCode = " + sqlLiteral(questionImage.getQuestionCode()) + " AND ImageName = " + sqlLiteral(questionImage.getImageName());
                // Images are keyed on question code plus image name. A new pair is inserted, and
                // the continue skips the update meant for an existing pair.
                if (!isRecordExists("QuestionImageTable", "QuestionCode", whereStr)) {
                    Log.d("Cato", "questiontdate --"
                            + String.valueOf(db.insertWithOnConflict("QuestionImageTable", null, values, SQLiteDatabase.CONFLICT_IGNORE)));
                    continue;
                }
                // The where values are already quoted inline, so no argument array is passed.
                db.updateWithOnConflict("QuestionImageTable", values, whereStr, null, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
    }

    /**
     * This method adds a column to a table if selecting it fails
     *
     * @param tableName table to check
     * @param fieldName column to check
     * @param fieldType type of the column to add
     */
    @Override
    public void updateField(String tableName, String fieldName, String fieldType) {
        SQLiteDatabase db = openDatabase(1);
        try {
            String selectQuery = "SELECT " + fieldName + " FROM " + tableName + ";";
            // The select is only a probe. If it throws, the column is taken to be missing and
            // added below.
            db.rawQuery(selectQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
            // Table, column and type go into the SQL text as given, so they must be plain
            // identifiers and a valid column type. A failure of this ALTER is not caught and
            // reaches the caller.
            String alterStr = "ALTER TABLE " + tableName + " ADD COLUMN " + fieldName + " " + fieldType+";";
            db.execSQL(alterStr);
        }
    }

    /***
     * This method is to insert test score details of a test paper
     * @param testPaper current TestPaper object
     * @param testScoreId id of the new test score row
     * @param dba database to write to
     */
    public void insertTestScoreDetails(TestPaper testPaper, String testScoreId, SQLiteDatabase dba) {
        try {
            // Unlike insertTestScore, this writes TestTypeCode but no IsSync, and it does not
            // check for an existing id first.
            ContentValues values = new ContentValues();
            values.put("TestScoreIndividualDetailsId", testScoreId);
            values.put("ProductContentCode", testPaper.getProductContentCode());
            values.put("TestTypeCode", testPaper.getTestTypeCode());
            values.put("StudentUserCode", testPaper.getStudentUserCode());
            values.put("CenterCode", testPaper.getCenterCode());
            values.put("BatchCode", testPaper.getBatchCode());
            values.put("ProductCode", testPaper.getProductCode());
            values.put("TestCode", testPaper.getTestCode());
            values.put("TestActualDuration", testPaper.getTestActualDuration());
            values.put("TestAttemptedDuration", testPaper.getTestAttemptedDuration());
            values.put("TestTotalMarks", testPaper.getTestTotalMarks());
            values.put("MarksObtained", testPaper.getMarksObtained());
            values.put("TotalQuestion", testPaper.getTotalQuestion());
            values.put("SkipQuestionCount", String.valueOf(testPaper.getSkipQuestionCount()));
            values.put("RightAnswerCount", String.valueOf(testPaper.getRightAnswerCount()));
            values.put("WrongAnswerCount", String.valueOf(testPaper.getWrongAnswerCount()));
            values.put("Percentage", String.valueOf(testPaper.getPercentage()));
            values.put("AttemptedTestDate", testPaper.getAttemptedTestDate());
            dba.insertWithOnConflict("TestScoreIndividualDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * This method is used to get the TimeTable id for a content code
     *
     * @param productContentcode current productContentcode
     * @return TimeTable id, empty if none
     */
    @Override
    public String getLabel(String productContentcode) {
        String labelName = "";

        // The join on Test keeps only content linked to a test. With several timetables, the last
        // id read is returned.
        String query = "select distinct t.TimeTableId from TimeTable t " +
                "inner join ContentStructure c on c.LessonPlanCode = t.LessonPlanCode " +
                "inner join Test te on te.TestCode= c.TestCode " +
                " where c.ProductContentCode = ?;";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(query, new String[]{productContentcode});
            if (cursor.moveToFirst()) {
                do {
                    labelName = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
            releaseConnection();
        }
        return labelName;
    }

    /**
     * This method is used to insert or update the student content activity summary
     *
     * @param userActivity UserActivity object for data insertion
     * @param accessCount content access count, not stored if empty
     * @param vNotesData vnotes data, not stored if empty
     * @return true if the row was written
     */
    @Override
    public boolean updateStatusFor(UserActivity userActivity, String accessCount, String vNotesData) {
        // This check runs before the database is opened, so the early return needs no matching
        // releaseConnection.
        if(TextUtils.isEmpty(userActivity.getStudentUserCode())||TextUtils.isEmpty(userActivity.getProductContentCode())) return false;
        SQLiteDatabase sqLiteDatabase = openDatabase(1);
        try {
            ContentValues values = new ContentValues();
            values.put("StudentUserCode", userActivity.getStudentUserCode());
            values.put("CenterCode", userActivity.getCenterCode());
            values.put("BatchCode", userActivity.getBatchCode());
            values.put("ProductCode", userActivity.getProductCode());
            values.put("ProductContentCode", userActivity.getProductContentCode());
            if (!TextUtils.isEmpty(userActivity.getAccessDuration())) {
                values.put("LastAccessDuration", userActivity.getAccessDuration());
            }
            // accessCount and vNotesData must not be null. An exception here is caught, the method
            // returns false, and the connection is still released.
            if (!accessCount.isEmpty()) {
                values.put("ContentAccessCount", accessCount);
            }
            values.put("ContentStatus", "R");
            values.put("IsSync", 0);
            if (!vNotesData.isEmpty()) {
                values.put("VNotesData", vNotesData);
            }
            long count;
            // An existing row is matched on content, student, batch and center together. A null
            // batch or center code is compared as the text 'null'.
            String whereParam = "ProductContentCode = " + sqlLiteral(userActivity.getProductContentCode()) + " and " +
                    "StudentUserCode = " + sqlLiteral(userActivity.getStudentUserCode()) + " and " +
                    "BatchCode = " + sqlLiteral(userActivity.getBatchCode()) + " and " +
                    "CenterCode = " + sqlLiteral(userActivity.getCenterCode()) + " ";
            if (!isRecordExists("StudentContentActivitySummaryDetails", "ProductContentCode", whereParam)) {
                // FirstAccessDuration is written only when the row is created, so later updates
                // keep the first value while LastAccessDuration moves on.
                values.put("StudentContentActivitySummaryId", AppUtils.makeStampedId(userActivity.getStudentUserCode(), "ACT-CONTENT-S-ID"));
                values.put("FirstAccessDuration", userActivity.getAccessDuration());//same to last duration
                count = sqLiteDatabase.insertWithOnConflict("StudentContentActivitySummaryDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                count = sqLiteDatabase.updateWithOnConflict("StudentContentActivitySummaryDetails", values, whereParam, null, SQLiteDatabase.CONFLICT_IGNORE);
            }
            Log.d("Arlo", "manipulateStudentContentActivitySummaryDetails --" + count);
            // The method returns true once the write is issued, whether or not the insert or
            // update changed a row.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            releaseConnection();
        }

    }

    /**
     * This method is used to insert the question results of a test
     *
     * @param testResult current TestResult object
     * @param dba        database to write to
     */
    public void insertQuestionResults(TestResult testResult, SQLiteDatabase dba) {
        try {
            // An exception on any question, such as a null test type, stops the loop and leaves
            // the earlier rows in place.
            for (int loclSec = 0; loclSec < testResult.getQuestionList().size(); loclSec++) {
                ContentValues retestResultDetailsValues = new ContentValues();
                Question question = testResult.getQuestionList().get(loclSec);
                // Test types "02", "04" and "05" choose the table and id column names. Any other
                // type builds the values but writes no row.
                if (testResult.getTestType().equalsIgnoreCase("02")) {//EOM
                    retestResultDetailsValues.put("EOMTestResultDetailsId", question.getResultDetailsId());
                    retestResultDetailsValues.put("EOMTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                } else if (testResult.getTestType().equalsIgnoreCase("04")) {//EOL Obj
                    retestResultDetailsValues.put("EOLObjTestResultDetailsId", question.getResultDetailsId());
                    retestResultDetailsValues.put("EOLObjTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                } else if (testResult.getTestType().equalsIgnoreCase("05")) {//EOC Obj
                    retestResultDetailsValues.put("EOCObjTestResultDetailsId", question.getResultDetailsId());
                    retestResultDetailsValues.put("EOCObjTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                }
                retestResultDetailsValues.put("StudentUserCode", testResult.getUserCode());
                retestResultDetailsValues.put("CenterCode", testResult.getCenterCode());
                retestResultDetailsValues.put("BatchCode", testResult.getBatchCode());
                retestResultDetailsValues.put("ProductCode", testResult.getProductCode());
                retestResultDetailsValues.put("ProductContentCode", testResult.getProductContentCode());
                retestResultDetailsValues.put("TestCode", testResult.getTestCode());
                retestResultDetailsValues.put("QuestionCode", testResult.getQuestionList().get(loclSec).getQuestionCode());
                retestResultDetailsValues.put("IsQuestionSkipped", booleanToInt(question.isSkipped()));
                retestResultDetailsValues.put("IsAnsweredCorrect", booleanToInt(question.isAnsweredCorrect()));
                retestResultDetailsValues.put("AttemptedAnswer", question.getAttemptedAnswer());
                retestResultDetailsValues.put("QuestionMarks", testResult.getQuestionList().get(loclSec).getQuestionMarks());
                retestResultDetailsValues.put("QuestionMarksObtained", testResult.getMarksObtained());
                retestResultDetailsValues.put("QuestionDuration", testResult.getQuestionList().get(loclSec).getQuestionDuration());
                retestResultDetailsValues.put("AnswerOrderSeq", testResult.getQuestionList().get(loclSec).getAnswerOrderSeq());
                retestResultDetailsValues.put("AttemptedTestDate", testResult.getAttemptedTestDate());
                retestResultDetailsValues.put("IsSync", 1);
                // Each result id is inserted at most once, so running this again for the same test
                // adds no new rows.
                if (testResult.getTestType().equalsIgnoreCase("02")) {//EOM
                    if (!isRecordExists("EOMTestResultDetails", "EOMTestResultDetailsId", "EOMTestResultDetailsId = " + sqlLiteral(question.getResultDetailsId()) + ";")) {
                        dba.insertWithOnConflict("EOMTestResultDetails", null, retestResultDetailsValues, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                } else if (testResult.getTestType().equalsIgnoreCase("04")) {//EOLObj
                    if (!isRecordExists("EOLObjTestResultDetails", "EOLObjTestResultDetailsId", "EOLObjTestResultDetailsId = " + sqlLiteral(question.getResultDetailsId()) + ";")) {
                        dba.insertWithOnConflict("EOLObjTestResultDetails", null, retestResultDetailsValues, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                } else if (testResult.getTestType().equalsIgnoreCase("05")) {//EOCObj
                    if (!isRecordExists("EOCObjTestResultDetails", "EOCObjTestResultDetailsId", "EOCObjTestResultDetailsId = " + sqlLiteral(question.getResultDetailsId()) + ";")) {
                        dba.insertWithOnConflict("EOCObjTestResultDetails", null, retestResultDetailsValues, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * This method is to return the revision tracks of a subject
     * @param userCode current user code
     * @param subCode current subject code
     * @return  list of RevisionEntry
     */
    @Override
    public ArrayList<RevisionEntry> listTracks(String userCode, String subCode) {

        ArrayList<RevisionEntry> trackList = new ArrayList<>();
        String module_query = "Select r.*, c.*," +
                "s.ContentAccessCount,s.VNotesData ,ca.status from Revision r left join ContentStructure c on " +
                "c.ProductContentCode = r.ProductContentCode  " +
                " left join ChapterActivation ca on ca.ChapterCode = c.ChapterCode  and ca.UserCode = ?" +
                " left outer join (" +
                " select ProductContentCode, sum(ContentAccessCount) 'ContentAccessCount', Rating, VNotesData from StudentContentActivitySummaryDetails " +
                "where StudentuserCode = ? group by ProductContentCode" +
                ") s on c.ProductContentCode = s.ProductContentCode  " +
                "where r.UserCode = ?" +
                " and r.SubjectCode = ? " +
                "order by r.Sequence";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);
            // userCode binds to the activation join, the activity summary subquery and the
            // revision filter, in that order; subCode binds last.
            cursor = db.rawQuery(module_query, new String[]{userCode, userCode, userCode, subCode});
            if (cursor.moveToFirst()) {
                do {
                    RevisionEntry revisionModel = new RevisionEntry();
                    revisionModel.setRevisionName(cursor.getString(cursor.getColumnIndex("RevisionName")));
                    revisionModel.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    revisionModel.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    // The access count is the sum over all of this student's summary rows for the
                    // content.
                    revisionModel.setAccessCount(cursor.getString(cursor.getColumnIndex("ContentAccessCount")));
                    revisionModel.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    revisionModel.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    revisionModel.setThumbPath(cursor.getString(cursor.getColumnIndex("ThumbPath")));
                    revisionModel.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    revisionModel.setDimension2(cursor.getString(cursor.getColumnIndex("Dimension2")));
                    revisionModel.setDimension2Value(cursor.getString(cursor.getColumnIndex("Dimension2Value")));
                    revisionModel.setDimension2Unit(cursor.getString(cursor.getColumnIndex("Dimension2Unit")));
                    revisionModel.setDimension3(cursor.getString(cursor.getColumnIndex("Dimension3")));
                    revisionModel.setDimension3Value(cursor.getString(cursor.getColumnIndex("Dimension3Value")));
                    revisionModel.setDimension3Unit(cursor.getString(cursor.getColumnIndex("Dimension3Unit")));
                    revisionModel.setIsAvChanged(isModeOne(cursor.getInt(cursor.getColumnIndex("ProductContentAVChanged"))));
                    revisionModel.setVidDownloadStatus(cursor.getInt(cursor.getColumnIndex("ProductContentDownloadState")));
                    // parseLong throws on a null resume position, and the catch then returns the
                    // entries built so far.
                    revisionModel.setVideoPlayedResumePosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("ProductContentVidPlayResumePos"))));
                    revisionModel.setVideoPlayedResumeWindow(cursor.getInt(cursor.getColumnIndex("ProductContentVidPlayResumeWindow")));
                    // Both lookups run once per row while the cursor stays open.
                    revisionModel.setVNotesList(getVNotes(revisionModel.getProductContentCode(), userCode));
                    revisionModel.setIsRevisionAdded(isRevisionExists(revisionModel.getProductContentCode(), false));
                    // Column 2 of the result decides the lock. An empty value means unlocked;
                    // otherwise the ChapterActivation status is passed through isModeOne.
                    if (TextUtils.isEmpty(cursor.getString(2))) {
                        revisionModel.setLocked(false);
                    } else {
                        revisionModel.setLocked(isModeOne(cursor.getInt(cursor.getColumnIndex("Status"))));
                    }
                    trackList.add(revisionModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
            releaseConnection();
        }
        return trackList;
    }
}

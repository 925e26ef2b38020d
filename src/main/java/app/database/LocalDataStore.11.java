package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import app.api.DataStore;
import app.model3.ChapterInfo;
import app.model3.AnswerSheet;
import app.model3.CorrectionBatch;
import app.model3.LectureSchedule;
import app.model3.LessonPlan;
import app.model3.TestPaper;
import app.model3.TestResult;
import app.model3.UserActivity;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Each public method opens its database with openDatabase and calls releaseConnection in its
 * finally block; errors are printed and swallowed, so callers get defaults or empty results
 * instead of exceptions.
 */
public class LocalDataStore implements DataStore {

    @Override
    public void saveRows(ArrayList<String[]> testStatusList, String userCode, String productCode) {
        Cursor c = null;
        SQLiteDatabase database = openDatabase(1);
        try {


            for (String[] status : testStatusList) {
                // Each status row is read by index: 0 is the product content code, 1 the test
                // status, 2 the solution status, 5 the batch code and 6 the center code. Rows need
                // at least seven entries, and a shorter row throws and stops processing of the
                // rest of the list.
                String condition = "ProductContentCode = " + sqlLiteral(status[0]) +
                        " and StudentUserCode = " + sqlLiteral(userCode) +

                        " and CenterCode = " + sqlLiteral(status[6]) +
                        " and BatchCode = " + sqlLiteral(status[5]);

                if (isRecordExists("TestScoreSummaryDetails", "ProductContentCode", condition)) {
                    ContentValues cvs = new ContentValues();
                    cvs.put("TestStatus", status[1]);
                    cvs.put("SolutionStatus", status[2]);
                    database.updateWithOnConflict("TestScoreSummaryDetails", cvs, condition, null, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    // A new summary row is created only when ContentStructure knows the content
                    // code; otherwise the status is dropped without any write.
                    String query23 = " SELECT ContentTypeCode,TestCode,ProductCode " +
                            " FROM ContentStructure WHERE ProductContentCode = ? ";
                    // The lookup reads through openDatabase(2) while the writes go through
                    // openDatabase(1).
                    SQLiteDatabase database2 = openDatabase(2);
                    c = database2.rawQuery(query23, new String[]{String.valueOf(status[0])});
                    if (c.moveToFirst()) {
                        ContentValues cvs = new ContentValues();
                        cvs.put("TestScoreSummaryDetailsId", AppUtils.makeStampedId(userCode, "ACT-TEST-S-ID"));
                        cvs.put("ProductContentCode", status[0]);
                        cvs.put("StudentUserCode", userCode);
                        cvs.put("TestTypeCode", c.getString(c.getColumnIndex("ContentTypeCode")));
                        cvs.put("CenterCode", status[6]);
                        cvs.put("BatchCode", status[5]);
                        cvs.put("ProductCode", productCode);
                        cvs.put("TestCode", c.getString(c.getColumnIndex("TestCode")));
                        cvs.put("TestStatus", status[1]);
                        cvs.put("SolutionStatus", status[2]);

                        final long _id = database.insertWithOnConflict("TestScoreSummaryDetails", null, cvs, SQLiteDatabase.CONFLICT_IGNORE);

                        Log.d("san", "insertTestSummaryDetailsEOLEOC --" + String.valueOf(_id));


                    }

                }
            }


        } catch (Exception e) {//Catch exception
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            releaseConnection();
        }

    }

    /**
     * @param testResult                      TestResult
     * @param attemptedCount                  String
     * @param scoreValue                      String
     * @param mySqLiteDbPrivateDatabaseObject SQLiteDatabase
     */
    public void saveTestSummary(final TestResult testResult, String attemptedCount,
                                String scoreValue, SQLiteDatabase mySqLiteDbPrivateDatabaseObject) {

        try {

            String condition = "ProductContentCode =" + sqlLiteral(testResult.getProductContentCode()) + " and StudentUserCode = " + sqlLiteral(testResult.getUserCode()) +
                    " and BatchCode =  " + sqlLiteral(testResult.getBatchCode()) + " and CenterCode = " + sqlLiteral(testResult.getCenterCode()) + ";";
            // Existence is checked with the same four key columns that the update below binds as
            // arguments, so the insert and update branches always target one row per content,
            // student, batch and center.
            boolean summaryExist = isRecordExists("TestScoreSummaryDetails", "TestScoreSummaryDetailsId", condition);

            //If record not exist in test_score_summary table then insert new record
            //Else  update the same record
            if (!summaryExist) {

                // A first summary seeds the first-attempt marks, the best score and both
                // individual detail ids from this single attempt.
                ContentValues parameters2 = new ContentValues();
                parameters2.put("TestScoreSummaryDetailsId", testResult.getTestSummeryDetailId());
                parameters2.put("StudentUserCode", testResult.getUserCode());
                parameters2.put("CenterCode", testResult.getCenterCode());
                parameters2.put("BatchCode", testResult.getBatchCode());
                parameters2.put("ProductCode", testResult.getProductCode());
                parameters2.put("ProductContentCode", testResult.getProductContentCode());
                parameters2.put("TestCode", testResult.getTestCode());
                parameters2.put("TestActualDuration", testResult.getTestActualDuration());
                parameters2.put("TestTotalAttemptedDuration", testResult.getTestAttemptedDuration());
                parameters2.put("TestTotalMarks", testResult.getTestTotalMarks());
                parameters2.put("TotalMarksObtained", testResult.getMarksObtained());
                parameters2.put("TestAttemptedCount", attemptedCount);
                parameters2.put("TestTotalQuestion", testResult.getTotalQuestion());
                parameters2.put("TotalSkipQuestionCount", testResult.getSkipQuestionCount());
                parameters2.put("TotalRightAnswerCount", testResult.getRightAnswerCount());
                parameters2.put("TotalWrongAnswerCount", testResult.getWrongAnswerCount());
                parameters2.put("FirstAttemptMarksObtained", testResult.getMarksObtained());
                parameters2.put("LastTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                parameters2.put("FirstTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                parameters2.put("TestBestScoreObtained", testResult.getMarksObtained());
                mySqLiteDbPrivateDatabaseObject.insertWithOnConflict("TestScoreSummaryDetails", null, parameters2, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                // Later attempts leave the first-attempt fields untouched and take the best score
                // from scoreValue, not from the marks.
                ContentValues parameters2 = new ContentValues();

                parameters2.put("TestTotalAttemptedDuration", testResult.getTestAttemptedDuration());
                parameters2.put("TotalMarksObtained", testResult.getMarksObtained());
                parameters2.put("TestAttemptedCount", attemptedCount);
                parameters2.put("TotalSkipQuestionCount", testResult.getSkipQuestionCount());
                parameters2.put("TotalRightAnswerCount", testResult.getRightAnswerCount());
                parameters2.put("TotalWrongAnswerCount", testResult.getWrongAnswerCount());
                parameters2.put("LastTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                parameters2.put("TestBestScoreObtained", scoreValue);

                String where = "ProductContentCode = ? and StudentUserCode = ? and BatchCode = ? and CenterCode = ?";
                String[] whereArgs = {String.valueOf(testResult.getProductContentCode()), String.valueOf(testResult.getUserCode()),
                        String.valueOf(testResult.getBatchCode()), String.valueOf(testResult.getCenterCode())};

                mySqLiteDbPrivateDatabaseObject.updateWithOnConflict("TestScoreSummaryDetails", parameters2, where, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public ArrayList<AnswerSheet> listRecords(String testTypeCode, String subjectivePaperCorrectionSummaryId) {

        ArrayList<AnswerSheet> answerSheetList = new ArrayList<>();
        String columnName = null;
        String correctionColumnName = null;
        // Type "04" reads the EOL answer sheet table and "05" or "06" the EOC table; any other
        // code leaves the table name null, the query fails inside the try and an empty list is
        // returned. A null testTypeCode throws before the try, to the caller.
        if (testTypeCode.equalsIgnoreCase("04")) {
            columnName = "EOLSubjAnswersheetDetails";
            correctionColumnName = "EOLSubjPaperCorrectionAnswersheetId";
        } else if (testTypeCode.equalsIgnoreCase("06") || testTypeCode.equalsIgnoreCase("05")) {
            columnName = "EOCSubAnswersheetDetails";
            correctionColumnName = "EOCSubjPaperCorrectionAnswersheetId";
        }
        Cursor c = null;

        String splashQuery = "select * from " + columnName + " where SubjPaperCorrectionSummaryId = ? and IsSynced = 0";

        try {
            SQLiteDatabase database = openDatabase(2);
            c = database.rawQuery(splashQuery, new String[]{String.valueOf(subjectivePaperCorrectionSummaryId)});
            if (c.moveToFirst()) {
                do {

                    AnswerSheet answerSheet = new AnswerSheet();
                    // The answer sheet id is read as an int and then turned back into a string.
                    answerSheet.setAnswersheetId(String.valueOf(c.getInt(c.getColumnIndex(correctionColumnName))));
                    answerSheet.setSubjPaperCorrectionSummaryId(c.getString(c.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    answerSheet.setAnswersheetImagePath(c.getString(c.getColumnIndex("AnswersheetImagePath")));
                    answerSheet.setAnswersheetImageName(c.getString(c.getColumnIndex("AnswersheetImageName")));
                    answerSheet.setCorrectionDetails(c.getString(c.getColumnIndex("CorrectionDetails")));
                    // Sequence values are stored as text and must be integers; a non-numeric value
                    // throws and returns only the sheets read before it.
                    answerSheet.setSheetSequenceNo(Integer.parseInt(c.getString(c.getColumnIndex("SheetSequenceNo"))));
                    answerSheet.setSheetSequenceName(Integer.parseInt(c.getString(c.getColumnIndex("SheetSequenceName"))));
                    answerSheet.setCreatedOn(c.getString(c.getColumnIndex("CreatedOn")));
                    answerSheet.setCreatedBy(c.getString(c.getColumnIndex("CreatedBy")));
                    answerSheet.setModifiedOn(c.getString(c.getColumnIndex("ModifiedOn")));
                    answerSheet.setModifiedBy(c.getString(c.getColumnIndex("ModifiedBy")));
                    answerSheet.setIsDeleted(c.getInt(c.getColumnIndex("IsDeleted")));
                    answerSheet.setIsSynced(c.getInt(c.getColumnIndex("IsSynced")));

                    answerSheet.setTestCode(c.getString(c.getColumnIndex("TestCode")));
                    answerSheet.setTestTypeCode(c.getString(c.getColumnIndex("TestTypeCode")));
                    answerSheetList.add(answerSheet);

                } while (c.moveToNext());
            }


        } catch (Exception e) {//Catch exception
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            releaseConnection();
        }

        return answerSheetList;
    }


    @Override
    public void updateArtist(TestResult testResult) {
        SQLiteDatabase database = openDatabase(1);
        try {

            database.beginTransaction();
            database.setLockingEnabled(false);

            // Question results and the summary are written only when insertTestScore reports
            // success, and all three share this transaction on the same database handle.
            if (insertTestScore(testResult, database)) {

                insertQuestionResults(testResult, database);

                String attemptedCount = null;



                String scoreValue = null;

                String[] testSummary = getTestSummary(testResult.getProductContentCode(), testResult.getUserCode(),
                        testResult.getBatchCode(), testResult.getCenterCode());
                //If a test summary already exists, count this attempt and keep the better score
                if (testSummary != null) {
                    // Slot 0 of the stored summary is the attempt count, so a stored "2" makes
                    // this attempt 3; slot 1 is the previous score, and an empty value counts as
                    // 0.0.
                    int intAttemptedAttempt = AppUtils.toInt(testSummary[0]) + 1;
                    float oldScore = Float.parseFloat(testSummary[1].equals("") ? "0.0" : testSummary[1]);
                    // The marks must parse as a float; null or non-numeric marks throw here and
                    // skip saveTestSummary for this attempt.
                    float scoreIncludeNewScore = Float.parseFloat(testResult.getMarksObtained());
                    // This keeps the higher of the new and previous scores, for example 15 against
                    // a stored "12.5" gives 15.0, which is saved as TestBestScoreObtained despite
                    // the variable name.
                    float firstAttemptScore = Float.parseFloat(scoreIncludeNewScore > oldScore ? testResult.getMarksObtained()
                            : testSummary[1].equals("") ? "0.0" : testSummary[1]);

                    // A non-empty slot 2 replaces the marks on testResult before saving, so
                    // TotalMarksObtained is written from the stored summary rather than from this
                    // attempt.
                    if (!TextUtils.isEmpty(testSummary[2])) {
                        testResult.setMarksObtained(!testSummary[2].equals("") ? testSummary[2] : "0.0");
                    }

                    attemptedCount = String.valueOf(intAttemptedAttempt);
                    scoreValue = String.valueOf(firstAttemptScore);
                } else {
                    attemptedCount = "1";

                    scoreValue = testResult.getMarksObtained();

                }
                // saveTestSummary neither opens nor releases the connection, so it must be given
                // the handle that owns the current transaction.
                saveTestSummary(testResult, attemptedCount, scoreValue, database);

            }


        } catch (Exception e) {//Catch exception
            e.printStackTrace();
        } finally {

            if (database.inTransaction()) {     // Unlock

                database.setTransactionSuccessful();
                database.endTransaction();

            }

            releaseConnection();
        }

    }

    /**
     * @param testPaper              TestPaper
     * @param newAttemptCount        String
     * @param lastTestScoreSummaryId String
     * @param newAttemptedScore      String
     * @param database               SQLiteDatabase
     */
    public void updateTestSummary(TestPaper testPaper, String newAttemptCount, String lastTestScoreSummaryId,
                                  String newAttemptedScore, SQLiteDatabase database) {

        try {
            ContentValues parameters2 = new ContentValues();
            parameters2.put("TestTotalAttemptedDuration", testPaper.getTestAttemptDuration());
            parameters2.put("TotalMarksObtained", testPaper.getObtainedMarks());
            parameters2.put("TestAttemptedCount", newAttemptCount);
            parameters2.put("TotalSkipQuestionCount", String.valueOf(testPaper.getSkipQuestionCount()));
            parameters2.put("TotalRightAnswerCount", String.valueOf(testPaper.getRightAnswerCount()));
            // Wrong answers are derived from the paper's total marks minus right and skipped
            // counts, so 20 marks with 12 right and 3 skipped stores "5.0", a float string.
            parameters2.put("TotalWrongAnswerCount", String.valueOf(Float.parseFloat(testPaper.getPaperTotalMarks())
                    - testPaper.getRightAnswerCount() - testPaper.getSkipQuestionCount()));
            parameters2.put("LastTestScoreIndividualDetailsId", lastTestScoreSummaryId);
            parameters2.put("TestBestScoreObtained", String.valueOf(newAttemptedScore));
            parameters2.put("TimeTableId", testPaper.getTimeTableId());
            // BatchCode is also part of the WHERE clause, so writing it here never moves the row
            // to another batch.
            parameters2.put("BatchCode", testPaper.getBatchCode());
            // The first individual detail id is set only on attempt "1", so later attempts keep
            // pointing at the first one.
            if (newAttemptCount.equalsIgnoreCase("1")) {
                parameters2.put("FirstTestScoreIndividualDetailsId", lastTestScoreSummaryId);
            }

            String where = "ProductContentCode = ? and StudentUserCode = ? and BatchCode = ? and CenterCode = ?";
            String[] whereArgs = {String.valueOf(testPaper.getProductContentCode()), String.valueOf(testPaper.getStudentUserCode()),
                    String.valueOf(testPaper.getBatchCode()), String.valueOf(testPaper.getCenterCode())};

            database.updateWithOnConflict("TestScoreSummaryDetails", parameters2, where, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean syncSessions(ArrayList<LectureSchedule> lectureSchedule, ArrayList<LessonPlan> lessonPlanItems) {
        SQLiteDatabase database = openDatabase(1);
        try {

            // Each schedule is upserted by TimeTableId; a missing lesson plan on a schedule throws
            // and stops the remaining schedules and all lesson plans.
            for (LectureSchedule schedule : lectureSchedule) {
                ContentValues values = new ContentValues();
                values.put("TimeTableId", schedule.getLectureCode());
                values.put("ChapterCode", schedule.getChapterCode());
                values.put("StartTime", schedule.getStartTime());
                values.put("StopTime", schedule.getStopTime());
                values.put("SubjectCode", schedule.getSubjectCode());
                values.put("TopicCode", schedule.getTopicCode());
                values.put("TeacherCode", schedule.getTeacherCode());
                values.put("TeacherName", schedule.getTeacherName());
                values.put("LessonPlanCode", schedule.getLessonPlanVo().getLessonPlanCode());
                values.put("SubTopicCode", schedule.getSubTopicCode());
                // IsCancelled is stored as the text "true" or "false", and every upsert resets
                // IsDeleted to "0".
                values.put("IsCancelled", String.valueOf(schedule.isCancelled() ? "true" : "false"));
                values.put("IsDeleted", "0");

                String where = "TimeTableId = " + sqlLiteral(schedule.getLectureCode());

                if (!isRecordExists("TimeTable", "TimeTableId", where)) {
                    long _id = database.insertWithOnConflict("TimeTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    boolean _result = (_id > -1) ? (_id == 0) ? false : true : false;
                } else {
                    database.updateWithOnConflict("TimeTable", values, where, null, SQLiteDatabase.CONFLICT_IGNORE);
                }

            }
            if (lessonPlanItems.size() > 0) {

                for (LessonPlan lessonPlan : lessonPlanItems) {
                    ContentValues values = new ContentValues();
                    values.put("LPCode", lessonPlan.getLessonPlanCode());
                    values.put("LPName", lessonPlan.getLessonPlanName());
                    values.put("LPDisplayName", lessonPlan.getLessonPlanDisplayName());
                    values.put("LPDescription", lessonPlan.getLessonPlanDesc());
                    values.put("ModuleJSON", lessonPlan.getTitle());

                    String where = "LPCode = " + sqlLiteral(lessonPlan.getLessonPlanCode());

                    if (!isRecordExists("CustomLessonPlan", "LPCode", where)) {
                        long _id = database.insertWithOnConflict("CustomLessonPlan", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        boolean _result = (_id > -1) ? (_id == 0) ? false : true : false;
                    } else {
                        database.updateWithOnConflict("CustomLessonPlan", values, where, null, SQLiteDatabase.CONFLICT_IGNORE);

                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unlock
            releaseConnection();
        }
        // The result is true on every path, including after an exception stopped the loop part
        // way.
        return true;
    }

    @Override
    public void saveItems(ArrayList<ChapterInfo> chapters, String userCode, String productCode) {
        SQLiteDatabase database = openDatabase(1);
        try {

            // Each chapter is upserted on the chapter, user and product code together, so the same
            // chapter can hold a separate status per user and product.
            for (ChapterInfo chapter : chapters) {
                ContentValues values = new ContentValues();
                values.put("UserCode", userCode);
                values.put("ProductCode", productCode);
                values.put("ChapterCode", chapter.getChapterCode());
                values.put("Status", booleanToInt(chapter.isLock()));

                String whereClause = "ChapterCode = " + sqlLiteral(chapter.getChapterCode()) +
                        " And UserCode = " + sqlLiteral(userCode) +
                        " And ProductCode = " + sqlLiteral(productCode);
                if (!isRecordExists("ChapterActivation", "ChapterCode", whereClause)) {
                    database.insertWithOnConflict("ChapterActivation", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    database.updateWithOnConflict("ChapterActivation", values, whereClause, null,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unlock
            releaseConnection();
        }
    }

    @Override
    public ArrayList<UserActivity> listStatuses(String userCode, String testCode) {
        ArrayList<UserActivity> statusList = new ArrayList<>();

        Cursor c = null;

        // Only unsynced rows under 10000 in Accessduration are read; rows with an empty or "0"
        // duration are dropped again below.
        String splashQuery = "select i.*, s.StudentContentActivitySummaryId from StudentContentActivityIndividualDetails i" +
                " left outer join StudentContentActivitySummaryDetails s  " +
                "on i.ProductContentCode = s.ProductContentCode " +
                "where i.IsSync = 0 and i.StudentUserCode = ? and i.ProductContentCode = ?" +
                " and cast(i.Accessduration  as number)<10000;";
        String[] queryArgs = {String.valueOf(userCode), String.valueOf(testCode)};

        // With no test code the content filter is removed, the summary id comes from a correlated
        // subquery, and only the user code is bound.
        if (TextUtils.isEmpty(testCode)) {
            splashQuery = "select i.*,(select StudentContentActivitySummaryId FROM StudentContentActivitySummaryDetails " +
                    "where StudentContentActivitySummaryDetails.productContentCode = i.productContentCode) " +
                    "from StudentContentActivityIndividualDetails i where i.IsSync = 0 and i.StudentUserCode = ?" +
                    " and cast(i.Accessduration  as number)<10000;";
            queryArgs = new String[]{String.valueOf(userCode)};
        }

        Log.d("shree", splashQuery);

        try {
            SQLiteDatabase database = openDatabase(2);
            c = database.rawQuery(splashQuery, queryArgs);
            if (c.moveToFirst()) {
                do {

                    UserActivity userActivity = new UserActivity();
                    userActivity.setUserActivityIndividualId(c.getString(c.getColumnIndex("StudentContentActivityIndividualId")));
                    userActivity.setUserCode(c.getString(c.getColumnIndex("StudentUserCode")));
                    userActivity.setCenterCode(c.getString(c.getColumnIndex("CenterCode")));
                    userActivity.setBatchCode(c.getString(c.getColumnIndex("BatchCode")));
                    userActivity.setProductCode(c.getString(c.getColumnIndex("ProductCode")));
                    userActivity.setProductContentCode(c.getString(c.getColumnIndex("ProductContentCode")));
                    userActivity.setAccessDate(c.getString(c.getColumnIndex("AccessDateTime")));
                    String accessDuration = c.getString(c.getColumnIndex("AccessDuration"));
                    userActivity.setAccessDuration(c.getString(c.getColumnIndex("AccessDuration")));
                    // The summary id is read by position, not by name, so this relies on
                    // StudentContentActivityIndividualDetails having exactly nine columns; adding
                    // or removing a column there shifts index 9 onto the wrong field.
                    String idSum = c.getString(9);
                    userActivity.setUserActivitySummeryId(idSum);
                    if (!TextUtils.isEmpty(accessDuration) && !accessDuration.equals("0")) {
                        statusList.add(userActivity);
                    }


                } while (c.moveToNext());
            }


        } catch (Exception e) {//Catch exception
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            releaseConnection();
        }

        return statusList;
    }

    @Override
    public void removeStatus(String testCode) {


        //Delete the test with this code
        String strFilter = "Delete from Test where TestCode = ?";
        try {
            SQLiteDatabase database = openDatabase(1);
            // The test code is bound as an argument; a code with no matching row deletes nothing.
            database.execSQL(strFilter, new Object[]{String.valueOf(testCode)});
            Log.d("shree", strFilter);
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            releaseConnection();
        }


    }

    @Override
    public void insertLink(final String tableName, final String whereColumn, final String id, String key) {

        // Only id is bound; tableName, whereColumn and key go into the SQL as names, so they must
        // be real table and column names. Every matching row gets key set to 1.
        SQLiteDatabase database = openDatabase(1);
        try {
            final ContentValues cvs = new ContentValues();
            cvs.put(key, 1);

            database.updateWithOnConflict(tableName, cvs, whereColumn + " = ?", new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            releaseConnection();
        }

    }


    @Override
    public CorrectionBatch findEvent(String testCode, String userCode) {


        CorrectionBatch correctionBatch = new CorrectionBatch();
        Cursor c = null;

        String query = "select * from SubjectiveTestScoreSummaryDetails where TestCode = ? and StudentUserCode = ?;";

        try {
            SQLiteDatabase database = openDatabase(2);
            c = database.rawQuery(query, new String[]{String.valueOf(testCode), String.valueOf(userCode)});

            // Each matching row overwrites the same object, so the last row wins; with no rows an
            // empty CorrectionBatch is returned, never null.
            if (c.moveToFirst()) {
                do {

                    correctionBatch.setSubjPaperCorrectionSummaryId(c.getString(c.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    correctionBatch.setTotalMarksScored(c.getString(c.getColumnIndex("TotalMarksScored")));
                    correctionBatch.setCenterCode(c.getString(c.getColumnIndex("CenterCode")));
                    correctionBatch.setBatchCode(c.getString(c.getColumnIndex("BatchCode")));
                    correctionBatch.setProductCode(c.getString(c.getColumnIndex("ProductCode")));
                    correctionBatch.setProductContentCode(c.getString(c.getColumnIndex("ProductContentCode")));
                    correctionBatch.setTestCode(c.getString(c.getColumnIndex("TestCode")));
                    correctionBatch.setTestTypeCode(c.getString(c.getColumnIndex("TestTypeCode")));
                    correctionBatch.setStudentUserCode(c.getString(c.getColumnIndex("StudentUserCode")));
                    correctionBatch.setSubmissionDate(c.getString(c.getColumnIndex("SubmissionDate")));
                    correctionBatch.setCorrectionDate(c.getString(c.getColumnIndex("CorrectionStartup")));
                    correctionBatch.setTotalPaperMark(c.getString(c.getColumnIndex("TotalPaperMark")));
                    correctionBatch.setCorrectBy(c.getString(c.getColumnIndex("CorrectBy")));
                    // This second call means CorrectionDate, not CorrectionStartup, is what the
                    // returned batch holds.
                    correctionBatch.setCorrectionDate(c.getString(c.getColumnIndex("CorrectionDate")));
                    correctionBatch.setCreatedOn(c.getString(c.getColumnIndex("CreatedOn")));
                    correctionBatch.setCreatedBy(c.getString(c.getColumnIndex("CreatedBy")));
                    correctionBatch.setModifiedOn(c.getString(c.getColumnIndex("ModifiedOn")));
                    correctionBatch.setModifiedBy(c.getString(c.getColumnIndex("ModifiedBy")));
                    correctionBatch.setIsDeleted(c.getInt(c.getColumnIndex("IsDeleted")));

                } while (c.moveToNext());
            }


        } catch (Exception e) {//Catch exception
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            releaseConnection();
        }

        return correctionBatch;
    }

    @Override
    public String getLocale() {
        // "1.0" is returned when the table is empty or the query fails; with several rows the last
        // one read wins.
        String version = "1.0";
        Cursor c = null;
        String queryEOL = "select * From DatabaseVersion;";
        try {
            SQLiteDatabase database = openDatabase(2);
            c = database.rawQuery(queryEOL, null);

            if (c.moveToFirst()) {
                do {
                    version = c.getString(c.getColumnIndex("DBVersion"));


                } while (c.moveToNext());
            }


        } catch (Exception e) {//Catch exception
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            releaseConnection();
        }

        return version;
    }

    /**
     * The value is wrapped in single quotes with inner quotes doubled, so O'Neil becomes
     * 'O''Neil'. A null becomes the text 'null', not SQL NULL, and so never matches a NULL column.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}

package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import app.util.AppUtils;
import app.api.DataStore;

import java.util.ArrayList;
import java.util.List;

import app.model3.Question;
import app.model3.StudentGroup;
import app.model3.TestPaper;
import app.model3.TestResult;

/**
 * SQLite-backed DataStore. Reads use openDatabase(2) and writes openDatabase(1). Most public
 * methods pair the open with releaseConnection in a finally block. Failures are printed and
 * swallowed, so callers get defaults rather than exceptions.
 */
public class LocalDataStore implements DataStore {

    @Override
    public int countRecords(String productContentCode, String studentUserCode,
                            String batchCode, String centerCode) {

        String query = "select ContentAccessCount from StudentContentActivitySummaryDetails where ProductContentCode = ?" +
                " and StudentUserCode = ?  and BatchCode = ?  and CenterCode = ? ;";

        Cursor cursor = null;
        // Stays 0 when no row matches or the query fails.
        int value = 0;

        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{productContentCode,
                    studentUserCode, batchCode, centerCode});
            if (cursor.moveToFirst()) {

                // Only the first matching row is read.
                value = AppUtils.parseIntSafe(
                        cursor.getString(cursor.getColumnIndex("ContentAccessCount")));

                Log.d("tracer", "isExistSummaryDetails -- " + value);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return value;
    }


    public void insertQuestionDetails(TestPaper testPaper,String refId,SQLiteDatabase sqLiteDatabase){

        ContentValues valuesDetail = new ContentValues();

        try{

            for (int i=0; i<testPaper.getQuestions().size(); i++) {

                valuesDetail = new ContentValues();

                // The type code picks which id columns are filled here and which table gets the
                // row below. "05" and "06" share the EOCObj tables. For any other code the row is
                // built but never inserted.
                if (testPaper.getTestTypeCode().equalsIgnoreCase("02")) {

                    valuesDetail.put("EOMTestResultDetailsId",
                            AppUtils.makeStampedKey(testPaper.getStudentUserCode(),
                                    "ACT-TEST_QUESTION-I-ID",
                                    testPaper.getQuestions().get(i).getQuestionCode()));

                    valuesDetail.put("EOMTestScoreIndividualDetailsId", refId);


                }else if(testPaper.getTestTypeCode().equalsIgnoreCase("04")){


                    valuesDetail.put("EOLObjTestResultDetailsId",
                            AppUtils.makeStampedKey(testPaper.getStudentUserCode(),
                                    "ACT-TEST_QUESTION-I-ID",
                                    testPaper.getQuestions().get(i).getQuestionCode()));
                    valuesDetail.put("EOLObjTestScoreIndividualDetailsId",refId);


                }else if(testPaper.getTestTypeCode().equalsIgnoreCase("06") ||
                        testPaper.getTestTypeCode().equalsIgnoreCase("05")){


                    valuesDetail.put("EOCObjTestResultDetailsId",
                            AppUtils.makeStampedKey(testPaper.getStudentUserCode(),
                                    "ACT-TEST_QUESTION-I-ID",
                                    testPaper.getQuestions().get(i).getQuestionCode()));
                    valuesDetail.put("EOCObjTestScoreIndividualDetailsId",refId);


                }


                valuesDetail.put("StudentUserCode", testPaper.getStudentUserCode());
                valuesDetail.put("CenterCode", testPaper.getCenterCode());
                valuesDetail.put("BatchCode", testPaper.getBatchCode());
                valuesDetail.put("ProductCode", testPaper.getProductCode());
                valuesDetail.put("ProductContentCode", testPaper.getProductContentCode());
                valuesDetail.put("TestCode", testPaper.getTestCode());
                valuesDetail.put("QuestionCode", testPaper.getQuestions().get(i).getQuestionCode());
                valuesDetail.put("IsQuestionSkipped", String.valueOf(testPaper.getQuestions().get(i).isQuestionSkipped()));
                // A null attempted answer becomes the text "null" here and is compared with the
                // correct answer ignoring case.
                int isAnsCorrect = String.valueOf(testPaper.getQuestions().get(i).getAttemptedAnswer()).
                        equalsIgnoreCase(testPaper.getQuestions().get(i).getCorrectAnswer()) ? 1 : 0;
                valuesDetail.put("IsAnsweredCorrect", String.valueOf(isAnsCorrect));
                // String.valueOf turns a null answer into "null", so both checks are needed to
                // leave AttemptedAnswer unset for an unanswered question.
                if (!TextUtils.isEmpty(String.valueOf(testPaper.getQuestions().get(i).getAttemptedAnswer())) &&
                        !String.valueOf(testPaper.getQuestions().get(i).getAttemptedAnswer()).equalsIgnoreCase("null")) {
                    valuesDetail.put("AttemptedAnswer", String.valueOf(testPaper.getQuestions().get(i).getAttemptedAnswer()));
                }
                valuesDetail.put("QuestionMarks", testPaper.getQuestions().get(i).getQuestionMarks());
                // An answer earns either the full QuestionMarks or "0", never partial marks.
                valuesDetail.put("QuestionMarksObtained", isAnsCorrect == 1 ?
                        testPaper.getQuestions().get(i).getQuestionMarks() : "0");
                valuesDetail.put("QuestionDuration", testPaper.getQuestions().get(i).getQuestionDuration());
                valuesDetail.put("AnswerOrderSeq", testPaper.getQuestions().get(i).getAnswerOrderSeq());
                valuesDetail.put("AttemptedTestDate", testPaper.getAttemptedTestDate());


                if (testPaper.getTestTypeCode().equalsIgnoreCase("02")) {
                    // CONFLICT_IGNORE skips a row whose key already exists without raising, so a
                    // repeated id is lost silently.
                    sqLiteDatabase.insertWithOnConflict("EOMTestResultDetails", null, valuesDetail, SQLiteDatabase.CONFLICT_IGNORE);

                } else if (testPaper.getTestTypeCode().equalsIgnoreCase("04")) {
                    sqLiteDatabase.insertWithOnConflict("EOLObjTestResultDetails", null, valuesDetail, SQLiteDatabase.CONFLICT_IGNORE);

                } else if (testPaper.getTestTypeCode().equalsIgnoreCase("06") ||
                        testPaper.getTestTypeCode().equalsIgnoreCase("05")) {

                    sqLiteDatabase.insertWithOnConflict("EOCObjTestResultDetails",null,valuesDetail,SQLiteDatabase.CONFLICT_IGNORE);

                }

            }

        } catch (Exception  e) {
            // An exception ends the loop, and questions already inserted stay in the caller's
            // transaction.
            e.printStackTrace();
        }

    }



    @Override
    public ArrayList<TestResult> listArtists(String productCode, String testTypeCode) {

        ArrayList<TestResult> mAsyncList = new ArrayList<>();

        // The left join keeps score rows that have no summary; their TestScoreSummaryDetailsId is
        // then null. Only rows with IsSync = 0 are listed.
        String selectQuery = "select i.*, s.TestScoreSummaryDetailsId from TestScoreIndividualDetails i " +
                " left outer join TestScoreSummaryDetails s  " +
                "on i.TestCode = s.TestCode where i.IsSync = 0 and i.StudentUserCode = ?";
        // productCode is bound to StudentUserCode, and testTypeCode to TestCode in the narrower
        // query below.
        String[] selectArgs = new String[]{productCode};

        if(!TextUtils.isEmpty(testTypeCode)){

            selectQuery = "select i.*, s.TestScoreSummaryDetailsId from TestScoreIndividualDetails i " +
                    " left outer join TestScoreSummaryDetails s  " +
                    "on i.TestCode = s.TestCode where i.IsSync = 0 and i.StudentUserCode = ? and i.TestCode = ?;";
            selectArgs = new String[]{productCode, testTypeCode};
        }

        Log.d("tracer",selectQuery );

        Cursor cursor = null;
        try {

            cursor = openDatabase(2).rawQuery(selectQuery, selectArgs);
            if (cursor.moveToFirst()) {
                do {
                    TestResult mAsyncArtist = new TestResult();

                    String testTypeCode1 = cursor.getString(
                            cursor.getColumnIndex("TestTypeCode"));

                    mAsyncArtist.setTestTypeCode(testTypeCode1);
                    mAsyncArtist.setTestScoreIndividualDetailsId(cursor.getString(
                            cursor.getColumnIndex("TestScoreIndividualDetailsId")));
                    mAsyncArtist.setStudentUserCode(cursor.getString(
                            cursor.getColumnIndex("StudentUserCode")));
                    mAsyncArtist.setCenterCode(cursor.getString(
                            cursor.getColumnIndex("CenterCode")));
                    mAsyncArtist.setBatchCode(cursor.getString(
                            cursor.getColumnIndex("BatchCode")));
                    mAsyncArtist.setProductCode(cursor.getString(
                            cursor.getColumnIndex("ProductCode")));
                    mAsyncArtist.setProductContentCode(cursor.getString(
                            cursor.getColumnIndex("ProductContentCode")));
                    mAsyncArtist.setTestCode(cursor.getString(
                            cursor.getColumnIndex("TestCode")));
                    mAsyncArtist.setTestActualDuration(cursor.getString(
                            cursor.getColumnIndex("TestActualDuration")));
                    mAsyncArtist.setTestAttemptedDuration(cursor.getString(
                            cursor.getColumnIndex("TestAttemptedDuration")));
                    mAsyncArtist.setTestTotalMarks(cursor.getString(
                            cursor.getColumnIndex("TestTotalMarks")));
                    mAsyncArtist.setMarksObtained(cursor.getString(
                            cursor.getColumnIndex("MarksObtained")));
                    mAsyncArtist.setTotalQuestion(cursor.getString(
                            cursor.getColumnIndex("TotalQuestion")));
                    mAsyncArtist.setSkipQuestionCount(cursor.getString(
                            cursor.getColumnIndex("SkipQuestionCount")));
                    mAsyncArtist.setRightAnswerCount(cursor.getString(
                            cursor.getColumnIndex("RightAnswerCount")));
                    mAsyncArtist.setWrongAnswerCount(cursor.getString(
                            cursor.getColumnIndex("WrongAnswerCount")));
                    mAsyncArtist.setPercentage(cursor.getString(
                            cursor.getColumnIndex("Percentage")));
                    mAsyncArtist.setAttemptedTestDate(cursor.getString(
                            cursor.getColumnIndex("AttemptedTestDate")));
                    mAsyncArtist.setTestScoreSummaryDetailsId(cursor.getString(
                            cursor.getColumnIndex("TestScoreSummaryDetailsId")));

                    String selectQuery1 = "";

                    // The type code picks the detail table: "02" EOM, "04" EOLObj, "05" and "06"
                    // share EOCObj.
                    if(testTypeCode1.equalsIgnoreCase("02")) {

                        selectQuery1 = "select * from EOMTestResultDetails " +
                                " where EOMTestScoreIndividualDetailsId = '" + mAsyncArtist.getTestScoreIndividualDetailsId() + "'";


                    }else if(testTypeCode1.equalsIgnoreCase("04")) {

                        selectQuery1 = "select * from EOLObjTestResultDetails " +
                                " where EOLObjTestScoreIndividualDetailsId = '" + mAsyncArtist.getTestScoreIndividualDetailsId() + "'";

                    }else if(testTypeCode1.equalsIgnoreCase("06") ||
                            testTypeCode1.equalsIgnoreCase("05")){

                        selectQuery1 = "select * from EOCObjTestResultDetails  " +
                                " where EOCObjTestScoreIndividualDetailsId = '" + mAsyncArtist.getTestScoreIndividualDetailsId() + "'";


                    }


                    Cursor cursor1 = openDatabase(2).rawQuery(selectQuery1, null);

                    ArrayList<Question> questions = new ArrayList<>();

                    if (cursor1.moveToFirst()) {
                        do{

                            Question question = new Question();

                            if(testTypeCode1.equalsIgnoreCase("02")) {

                                question.setResultDetailsId(cursor1.getString(
                                        cursor1.getColumnIndex("EOMTestResultDetailsId")));

                            }else if(testTypeCode1.equalsIgnoreCase("04")) {

                                question.setResultDetailsId(cursor1.getString(
                                        cursor1.getColumnIndex("EOLObjTestResultDetailsId")));

                            }else if(testTypeCode1.equalsIgnoreCase("06") ||
                                    testTypeCode1.equalsIgnoreCase("05")){

                                question.setResultDetailsId(cursor1.getString(
                                        cursor1.getColumnIndex("EOCObjTestResultDetailsId")));

                            }


                            question.setQuestionCode(cursor1.getString(
                                    cursor1.getColumnIndex("QuestionCode")));
                            question.setQuestionSkipped(Boolean.parseBoolean(cursor1.getString(
                                    cursor1.getColumnIndex("IsQuestionSkipped"))));
                            question.setAnsweredCorrect(Boolean.parseBoolean(cursor1.getString(
                                    cursor1.getColumnIndex("IsAnsweredCorrect"))));

                            question.setAttemptedAnswer(cursor1.getString(
                                    cursor1.getColumnIndex("AttemptedAnswer")));
                            question.setQuestionMarks(cursor1.getString(
                                    cursor1.getColumnIndex("QuestionMarks")));
                            question.setQuestionMarksObtained(cursor1.getString(
                                    cursor1.getColumnIndex("QuestionMarksObtained")));
                            question.setAvSolnViewed(Boolean.parseBoolean(cursor1.getString(
                                    cursor1.getColumnIndex("IsAVSolnViewed"))));
                            question.setTextualSolnViewed(Boolean.parseBoolean(cursor1.getString(
                                    cursor1.getColumnIndex("IsTextualSolnViewed"))));
                            question.setTatSolnViewed(Boolean.parseBoolean(cursor1.getString(
                                    cursor1.getColumnIndex("IsTATSolnViewed"))));
                            // Integer.parseInt throws on a null or non-numeric duration. The outer
                            // catch then ends the whole listing and returns only the results added
                            // before it.
                            question.setQuestionDuration(Integer.parseInt(cursor1.getString(
                                    cursor1.getColumnIndex("QuestionDuration"))));
                            question.setAnswerOrderSeq(cursor1.getString(
                                    cursor1.getColumnIndex("AnswerOrderSeq")));


                            questions.add(question);

                        }while (cursor1.moveToNext());
                    }
                    cursor1.close();

                    mAsyncArtist.setQuestions(questions);
                    mAsyncList.add(mAsyncArtist);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On any failure the results collected so far are still returned.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }

        return mAsyncList;
    }

    // Removes activity records with implausible durations and summaries that were never accessed.
    @Override
    public boolean hasTable(String productContentCode) {

        try {

            // Casting to number turns non-numeric text into 0, so such rows are never deleted by
            // this check.
            String delFaltTimeTableRevSQL = " Delete from StudentContentActivityIndividualDetails where cast(Accessduration  as number)>10000;";

            openDatabase(1).execSQL(delFaltTimeTableRevSQL);

            String delFaltTimeTableRevSQLA = " Delete from StudentContentActivitySummaryDetails " +
                    " where ContentAccessCount ='0'";

            openDatabase(1).execSQL(delFaltTimeTableRevSQLA);

        } catch (Throwable e) {
            // The result is true whether or not the deletes succeeded, and productContentCode is
            // not used.
            return true;
        } finally {
            releaseConnection();
        }

        return true;
    }

    public void insertTestSummary(TestPaper testPaper,String attempted,String detailId,SQLiteDatabase sqLiteDatabase){

        ContentValues values = new ContentValues();

        try{

            ContentValues valuesSummary = new ContentValues();

            // A new summary starts with this attempt as both first and last, and its marks as
            // first and best score.
            valuesSummary.put("TestScoreSummaryDetailsId",
                    AppUtils.makeStampedId(testPaper.getStudentUserCode(),
                            "ACT-TEST-S-ID"));
            valuesSummary.put("TestTypeCode", testPaper.getTestTypeCode());
            valuesSummary.put("StudentUserCode", testPaper.getStudentUserCode());
            valuesSummary.put("CenterCode", testPaper.getCenterCode());
            valuesSummary.put("BatchCode", testPaper.getBatchCode());
            valuesSummary.put("ProductCode", testPaper.getProductCode());
            valuesSummary.put("ProductContentCode", testPaper.getProductContentCode());
            valuesSummary.put("TestCode", testPaper.getTestCode());
            valuesSummary.put("TestActualDuration", testPaper.getTestActualDuration());
            valuesSummary.put("TestTotalAttemptedDuration", testPaper.getTestAttemptedDuration());
            valuesSummary.put("TestTotalMarks", testPaper.getTestTotalMarks());
            valuesSummary.put("TotalMarksObtained", testPaper.getMarksObtained());
            valuesSummary.put("TestAttemptedCount", attempted);
            valuesSummary.put("TestTotalQuestion", testPaper.getTotalQuestion());
            valuesSummary.put("TotalSkipQuestionCount", String.valueOf(testPaper.getSkipQuestionCount()));
            valuesSummary.put("TotalRightAnswerCount", String.valueOf(testPaper.getRightAnswerCount()));
            valuesSummary.put("TotalWrongAnswerCount", String.valueOf(testPaper.getWrongAnswerCount()));
            valuesSummary.put("FirstAttemptMarksObtained", testPaper.getMarksObtained());
            valuesSummary.put("LastTestScoreIndividualDetailsId", detailId);
            valuesSummary.put("FirstTestScoreIndividualDetailsId", detailId);
            valuesSummary.put("TestBestScoreObtained", testPaper.getMarksObtained());
            valuesSummary.put("TimeTableId", testPaper.getTimeTableId());

            // If a summary with this id already exists the insert is skipped and no error is
            // raised.
            sqLiteDatabase.insertWithOnConflict("TestScoreSummaryDetails",null,valuesSummary,SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception  e) {
            e.printStackTrace();
        }

    }

    @Override
    public void removeTrack(String timeTableId) {

        // If no TimeTable row matches, the subquery yields NULL and nothing is deleted.
        String delFaltTimeTableRevSQL = "Delete from CustomLessonPlan where  LPCode = " +
                "          (select LessonPlanCode from TimeTable where TimeTableId = ?)";

        try {

            openDatabase(1).execSQL(delFaltTimeTableRevSQL, new Object[]{timeTableId});

            Log.d("tracer",delFaltTimeTableRevSQL);

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            releaseConnection();
        }
    }

    // Stores a finished test with its answers and creates or updates its score summary.
    @Override
    public void updateGroup(TestPaper testPaper){

        // All rows of one attempt are written through this handle inside a single transaction.
        SQLiteDatabase sqLiteDatabase = openDatabase(1);

        try{

            sqLiteDatabase.beginTransaction();

            sqLiteDatabase.setLockingEnabled(false);

            // One id links the score row, every question row (as refId) and the summary's first or
            // last pointer, so it must be made once per attempt and passed everywhere.
            String detailId = AppUtils.makeStampedId(testPaper.getStudentUserCode(),
                    "ACT-TEST-I-ID");

            insertTestScoreDetails(testPaper,detailId,sqLiteDatabase);
            insertQuestionDetails(testPaper,detailId,sqLiteDatabase);

            // null means no summary exists yet for this content, student, batch and center.
            String[] values1 = getTestSummary(testPaper.getProductContentCode(),testPaper.getStudentUserCode(),
                    testPaper.getBatchCode(),testPaper.getCenterCode());

            if (values1!=null){

                int attemped = AppUtils.parseIntSafe(values1[0]);

                attemped++;

                // An empty best score counts as 0.0. With a stored best of "7.5", marks of 8 give
                // 8.0 and marks of 7 keep 7.5.
                float bestAttemp = Float.parseFloat(values1[1].equals("")?"0.0":values1[1]);

                if (testPaper.getMarksObtained()>bestAttemp) {
                    bestAttemp = testPaper.getMarksObtained();
                }else{
                    bestAttemp = Float.parseFloat(values1[1].equals("")?"0.0":values1[1]);
                }

                if (!TextUtils.isEmpty(values1[2])){

                    // Holds the marks of the previous attempt, read before updateTestSummary
                    // overwrites TotalMarksObtained.
                    testPaper.setPreviousMarksObtained(Float.parseFloat(values1[2].equals("")?"0.0":values1[2]));
                }

                updateTestSummary(testPaper,String.valueOf(attemped),detailId,String.valueOf(bestAttemp),sqLiteDatabase);


            }else{
                // No summary row yet, so this is the first attempt and the count starts at "1".
                insertTestSummary(testPaper,String.valueOf("1"),detailId,sqLiteDatabase);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {

            // This runs after a caught exception too, so the transaction is committed with
            // whatever rows were written before the failure; only an uncaught error leaves it
            // uncommitted.
            if (sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
            }
            releaseConnection();
        }
    }

    // Returns attempt count, best score and last total marks, or null when no summary exists.
    public String[] getTestSummary(String productContentCode,
                                   String studentUserCode,
                                   String batchCode,
                                   String centerCode) {

        String query = "select TestAttemptedCount,TestBestScoreObtained,TotalMarksObtained " +
                "from TestScoreSummaryDetails  where ProductContentCode = ?" +
                "  and StudentUserCode = ?  and CenterCode = ?  and BatchCode = ?;";

        Cursor cursor = null;
        String values[] = null;

        try {
            // The argument order follows the placeholders, CenterCode before BatchCode, which
            // differs from the parameter order.
            cursor = openDatabase(2).rawQuery(query, new String[]{productContentCode,
                    studentUserCode, centerCode, batchCode});

            if (cursor.moveToFirst()) {
                values = new String[3];

                // Null columns become "", so callers test for "" rather than null.
                values[0] = cursor.getString(0)==null?"":cursor.getString(0);
                values[1] =  cursor.getString(1)==null?"": cursor.getString(1);
                values[2] =  cursor.getString(2)==null?"":cursor.getString(2);

                Log.d("Tracer",query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return values;
    }

    @Override
    public ArrayList<StudentGroup> listChapters(String productContentCode,
                                                String startDate, String endDate,
                                                int lPCode) {

        ArrayList<StudentGroup> mAsyncList = new ArrayList<>();

        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {

            // With both dates given, each day in the range is looked up separately and days with
            // no lecture are left out.
            List<String> datesList = AppUtils.getDatesInRange(startDate,
                    endDate);

            // A null or empty date list gives an empty result.
            if (datesList != null && datesList.size() > 0) {

                for (int i = 0; i < datesList.size(); i++) {
                    StudentGroup mAsyncArtist = getLectureDetails(datesList.get(i), lPCode,
                            productContentCode);

                    if (mAsyncArtist != null) {
                        mAsyncList.add(mAsyncArtist);
                    }
                }

            }

        } else {

            // Without a full date range, all lecture dates for the plan are returned instead.
            mAsyncList = getLectureDates(lPCode,
                    productContentCode);
        }

        return mAsyncList;
    }

    @Override
    public void setFlag(int syncFlag,
                        String productContentCode) {

        try {

            SQLiteDatabase sqLiteDatabase = openDatabase(1);

            ContentValues values = new ContentValues();

            values.put("Sequence", syncFlag);

            // Only existing Revision rows are changed, and an unknown productContentCode updates
            // nothing.
            sqLiteDatabase.updateWithOnConflict("Revision", values,
                    "ProductContentCode = ?",
                    new String[]{productContentCode}, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }

    }

}

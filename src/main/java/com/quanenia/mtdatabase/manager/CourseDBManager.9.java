package com.quanenia.mtdatabase.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatamodellib.valueobjects.QuestionImageVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityLectureDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityTestDetailVo;

import java.util.ArrayList;

/**
 * Every method opens its own database handle through getDatabase and calls closeDatabase in
 * finally. Writes use getDatabase(1) and reads use getDatabase(2), and no connection is kept
 * between calls.
 */
public class CourseDBManager implements ICourseDb {

    /**
     * Method which save test data into test table.
     *
     * @param testList testlist:- list to be saved.
     */
    @Override
    public void manipulateTestData(ArrayList<TestVo> testList) {
        // Saves each test by TestCode, updating an existing row or inserting a new one. An empty
        // list writes nothing but still closes the database.
        SQLiteDatabase sqliteDataBase = getDatabase(1);

        // The loop has no transaction around it. An exception on one item stops the remaining
        // items, and rows already written stay written. The failure is only printed.
        try {
            ContentValues cv = null;
            for (TestVo obj : testList) {

                cv = new ContentValues();
                cv.put("TestCode", obj.getTestCode());
                cv.put("TestName", obj.getTestName());
                cv.put("TestTypeCode", obj.getTestTypeCode());
                cv.put("TestTypeName", obj.getTestTypeName());
                cv.put("TestCategoryCode", obj.getTestCategoryCode());
                cv.put("DifficultyLevel", obj.getDifficultyLevel());
                cv.put("TestDirections", obj.getTestDirections());
                cv.put("PaperCode", obj.getPaperCode());
                cv.put("PaperName", obj.getPaperName());
                cv.put("PaperTotalDuration", obj.getPaperTotalDuration());
                cv.put("PaperTotalQuestion", obj.getPaperTotalQuestion());
                cv.put("PaperTotalMarks", obj.getPaperTotalMarks());
                cv.put("Instructions", obj.getInstructions());
                cv.put("PaperQuestionCode", obj.getPaperQuestionCode());
                cv.put("PQMarks", obj.getPQMarks());
                cv.put("SubjectiveTestHtml", obj.getSubjectiveTestHtml());
                // The flags are written as the text "true" or "false" through String.valueOf, so
                // readers must parse text rather than compare against 0 or 1.
                cv.put("IsTextSolution", String.valueOf(obj.IsTextSolution()));

                cv.put("IsAVSolution", String.valueOf(obj.IsAVSolution()));
                // Every save resets IsDeleted to "0", so a test that is sent again becomes visible
                // again to getSubjectiveTest, which filters on IsDeleted = '0'.
                cv.put("IsDeleted", "0");


                // The existence check takes a literal where clause, so the code is escaped with
                // sqlEscapeString here, while the update binds it as an argument. A second save
                // with the same TestCode updates the row in place instead of adding a duplicate.
                if (!isRecordExists("Test", "TestCode", "TestCode" + " = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(obj.getTestCode())))) {

                    // CONFLICT_IGNORE makes a constraint violation skip the row silently. The -1
                    // that insertWithOnConflict returns in that case is not checked.
                    sqliteDataBase.insertWithOnConflict("Test", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    // With CONFLICT_IGNORE, an update that would break a constraint leaves the
                    // existing row unchanged, and no error is raised.
                    sqliteDataBase.updateWithOnConflict("Test", cv, "TestCode = ?",
                            new String[]{String.valueOf(obj.getTestCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeDatabase runs in finally, so the database is closed on both the normal and the
            // failing path.
            closeDatabase();
        }
    }

    /**
     * Method which save question data into question table.
     *
     * @param questionList questionlist:- list to be saved
     */
    @Override
    public void manipulateTestQuestionData(ArrayList<QuestionVo> questionList) {
        // Saves each question by QuestionCode, using the same update-or-insert rule as
        // manipulateTestData.
        SQLiteDatabase sqliteDataBase = getDatabase(1);
        try {
            ContentValues cv = null;

            for (QuestionVo obj : questionList) {

                cv = new ContentValues();
                cv.put("QuestionCode", obj.getQuestionCode() );
                cv.put("QuestionType", obj.getQuestionType());
                cv.put("QuestionText", obj.getQuestionText());
                cv.put("Option1", obj.getOption1());
                cv.put("Option2", obj.getOption2());
                cv.put("Option3", obj.getOption3());
                cv.put("Option4", obj.getOption4());
                cv.put("Option5", obj.getOption5());
                cv.put("Option6", obj.getOption6());
                cv.put("RightAns", obj.getRightAns());
                cv.put("WrongAns", obj.getWrongAns());
                // Unlike the Test flags, these values go in with the getter's own type and are not
                // converted to text.
                cv.put("IsTextualExpl", obj.IsTextualExpl());
                cv.put("IsAVExpl", obj.IsAVExpl());
                cv.put("AnswerText", obj.getAnswerText());
                cv.put("Explanation", obj.getExplanation());
                cv.put("ProductContentCodeAV", obj.getProductContentCodeAV());
                cv.put("ProductContentCodeTAT", obj.getProductContentCodeTAT());
                cv.put("StartTime", obj.getStartTime());
                cv.put("EndTime", obj.getEndTime());
                cv.put("ParagraphText", obj.getParagraphText());
                cv.put("Instructions", obj.getInstructions());
                cv.put("MatchA", obj.getMatchA());
                cv.put("MatchB", obj.getMatchB());
                cv.put("MatchC", obj.getMatchC());
                if (!isRecordExists("Question", "QuestionCode", "QuestionCode" + " = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(obj.getQuestionCode())))) {
                    sqliteDataBase.insertWithOnConflict("Question", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    sqliteDataBase.updateWithOnConflict("Question", cv, "QuestionCode = ?",
                            new String[]{String.valueOf(obj.getQuestionCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Method which save questionImage data into questionImage table.
     *
     * @param questionImageList Questionimagelist:- list to be saved
     */
    @Override
    public void manipulateQuestionData(ArrayList<QuestionImageVo> questionImageList) {
        // Saves question images keyed by the pair of QuestionCode and ImageName.
        ContentValues cv;
        SQLiteDatabase sqliteDataBase = getDatabase(1);
        try {

            for (QuestionImageVo obj : questionImageList) {
                cv = new ContentValues();
                cv.put("QuestionCode", obj.getQuestionCode());
                cv.put("ImageName", obj.getQuestionImageName());
                cv.put("DataUri", obj.getQuestionImageDataUri());
                // An image is identified by QuestionCode and ImageName together, so one question
                // can hold several images. Matching both keeps an update from overwriting a
                // sibling image.
                if (!isRecordExists("QuestionImageTable",
                        "QuestionCode",
                        "QuestionCode" +
                                " = " + DatabaseUtils.sqlEscapeString(String.valueOf(obj.getQuestionCode())) +
                                " AND " +
                                "ImageName" +
                                " = " + DatabaseUtils.sqlEscapeString(String.valueOf(obj.getQuestionImageName())))) {

                    sqliteDataBase.insertWithOnConflict("QuestionImageTable", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    sqliteDataBase.updateWithOnConflict("QuestionImageTable",
                            cv,
                            "QuestionCode = ? AND ImageName = ?",
                            new String[]{String.valueOf(obj.getQuestionCode()),
                                    String.valueOf(obj.getQuestionImageName())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Method which give the pending student activity records based on student usercode
     * and productcontentcode
     *
     * @param userCode           UserCode
     * @param productContentCode ProductContentCode
     * @return ArrayList<UserActivityContentDetailVo>
     */
    @Override
    public ArrayList<UserActivityContentDetailVo> getStudentActivityDetails(String userCode, String productContentCode) {
        // Returns the user's unsynced content activity rows, each paired with its summary id. The
        // result is empty when nothing matches or the query fails early.
        Cursor cursor = null;
        ArrayList<UserActivityContentDetailVo> contentList = new
                ArrayList<UserActivityContentDetailVo>();

        // The summary id must stay the first column after i.*, because the reader fetches it by
        // position 9. That position holds only while StudentContentActivityIndividualDetails has
        // exactly nine columns (0 to 8). Adding a column to that table shifts the id, and both
        // query variants are affected.
        String query = "select i.*, s.StudentContentActivitySummaryId" +
                " from StudentContentActivityIndividualDetails i" +
                " left outer join " +
                "StudentContentActivitySummaryDetails" +
                "  s on i.ProductContentCode" +
                " = s.ProductContentCode" +
                " where i.IsSync" +
                " = 0" +
                " and i.StudentUserCode" +
                " = ?" +
                " and i.ProductContentCode" +
                " = ?" +
                " and cast(i.Accessduration" +
                "  as number)<10000;";
        // String.valueOf turns a null code into the text "null". Binding that text matches no real
        // row, whereas binding a null argument would make rawQuery throw.
        String[] args = {String.valueOf(userCode), String.valueOf(productContentCode)};

        if (TextUtils.isEmpty(productContentCode)) {
            // With no product content code, this variant returns every unsynced row for the user.
            // The summary id comes from a correlated subquery instead of the join. The subquery
            // yields at most one value, so each individual row appears once even if several
            // summary rows share its ProductContentCode.
            query = "select i.*," +
                    "(select StudentContentActivitySummaryId" +
                    " FROM StudentContentActivitySummaryDetails" +
                    " where StudentContentActivitySummaryDetails" +
                    ".productContentCode" +
                    " = i.productContentCode" +
                    ") from StudentContentActivityIndividualDetails i" +
                    " where i.IsSync" +
                    " = 0" +
                    " and i.StudentUserCode" +
                    " = ?" +
                    " and cast(i.Accessduration  as number)<10000;";
            args = new String[]{String.valueOf(userCode)};
        }


        try {

            cursor = getDatabase(2).rawQuery(query, args);
            // moveToFirst is false on an empty result, so an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    UserActivityContentDetailVo userActivityContentDetailVo = new UserActivityContentDetailVo();
                    userActivityContentDetailVo.
                            setUserActivityID(cursor.
                                    getString(cursor.getColumnIndex("StudentContentActivityIndividualId")));
                    userActivityContentDetailVo.
                            setUserCode(cursor.getString
                                    (cursor.getColumnIndex("StudentUserCode")));
                    userActivityContentDetailVo.
                            setCenterCode(cursor.getString
                                    (cursor.getColumnIndex("CenterCode")));
                    userActivityContentDetailVo.
                            setBatchCode(cursor.getString
                                    (cursor.getColumnIndex("BatchCode")));
                    userActivityContentDetailVo.
                            setProductCode(cursor.getString
                                    (cursor.getColumnIndex("ProductCode")));
                    userActivityContentDetailVo.
                            setProductContentCode(cursor.getString
                                    (cursor.getColumnIndex("ProductContentCode")));
                    userActivityContentDetailVo.
                            setAccessDate(cursor.getString
                                    (cursor.getColumnIndex("AccessDateTime")));
                    String dulation = cursor.getString
                            (cursor.getColumnIndex("AccessDuration"));
                    userActivityContentDetailVo.
                            setAccessDuration(cursor.getString
                                    (cursor.getColumnIndex("AccessDuration")));
                    // column 9 holds the summary id selected after the individual columns
                    userActivityContentDetailVo.
                            setUSerActivitySummeryID(cursor.getString(9));

                    // Rows with an empty duration or exactly "0" are left out even though they are
                    // unsynced. Together with the SQL filter, only durations above zero and below
                    // 10000 are returned. A value such as "0.0" is not caught by this string
                    // check.
                    if (!TextUtils.isEmpty(dulation) && !dulation.equals("0")) {
                        contentList.add(userActivityContentDetailVo);


                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return contentList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();

        }
        return contentList;
    }


    /**
     * Method which give the pending student test records based on student usercode
     * and testcode.
     *
     * @param userCode UserCode
     * @param testCode TestCode
     * @return ArrayList<UserActivityTestDetailVo>
     */
    @Override
    public ArrayList<UserActivityTestDetailVo> getStudentTestDetails(String userCode, String
            testCode) {
        // Returns the user's unsynced test scores, each with its per-question results attached.
        Cursor cursor = null;
        ArrayList<UserActivityTestDetailVo> testList = new
                ArrayList<UserActivityTestDetailVo>();
        String query = "select i.*, s.TestScoreSummaryDetailsId" +
                " from TestScoreIndividualDetails i" +
                " left outer join " +
                "TestScoreSummaryDetails" +
                "  s on i.TestCode" +
                " = s.TestCode" +
                " where i.IsSync" +
                " = 0" +
                " and i.StudentUserCode" +
                " = ?";
        String[] args = {String.valueOf(userCode)};
        // With an empty test code, all unsynced tests of the user are returned. Otherwise only
        // rows for that TestCode are returned. In both variants the summary is joined on TestCode
        // alone.
        if (!TextUtils.isEmpty(testCode)) {
            query = "select i.*, s.TestScoreSummaryDetailsId from " +
                    "TestScoreIndividualDetails i left " +
                    "outer join TestScoreSummaryDetails" +
                    "  s on " + "i.TestCode = " + "s." +
                    "TestCode" +
                    " where i.IsSync = " +
                    "0 and " + "i.StudentUserCode" +
                    " = ? and i.TestCode" +
                    " = ?;";
            args = new String[]{String.valueOf(userCode), String.valueOf(testCode)};
        }

        try {
            cursor = getDatabase(2).rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    UserActivityTestDetailVo userActivityTestDetailVo = new UserActivityTestDetailVo();
                    // A null TestTypeCode makes equalsIgnoreCase below throw. The catch then ends
                    // the whole read and returns only the tests gathered before that row.
                    String type = cursor.getString(cursor.getColumnIndex("TestTypeCode"));

                    userActivityTestDetailVo.setTestType(type);

                    userActivityTestDetailVo.
                            setTestScoreIndividualID(cursor.
                                    getString(cursor.getColumnIndex("TestScoreIndividualDetailsId")));

                    userActivityTestDetailVo.
                            setUserCode(cursor.getString
                                    (cursor.getColumnIndex("StudentUserCode")));
                    userActivityTestDetailVo.
                            setCenterCode(cursor.getString
                                    (cursor.getColumnIndex("CenterCode")));
                    userActivityTestDetailVo.
                            setBatchCode(cursor.getString
                                    (cursor.getColumnIndex("BatchCode")));
                    userActivityTestDetailVo.
                            setProductCode(cursor.getString
                                    (cursor.getColumnIndex("ProductCode")));
                    userActivityTestDetailVo.
                            setProductContentCode(cursor.getString
                                    (cursor.getColumnIndex("ProductContentCode")));
                    userActivityTestDetailVo.
                            setTestCode(cursor.getString
                                    (cursor.getColumnIndex("TestCode")));
                    userActivityTestDetailVo.
                            setTestActualDuration(cursor.getString
                                    (cursor.getColumnIndex("TestActualDuration")));
                    userActivityTestDetailVo.
                            setTestAttemptedDuration(cursor.getString
                                    (cursor.getColumnIndex("TestAttemptedDuration")));
                    userActivityTestDetailVo.
                            setTestTotalMarks(cursor.getString
                                    (cursor.getColumnIndex("TestTotalMarks")));
                    userActivityTestDetailVo.
                            setMarksObtained(cursor.getString
                                    (cursor.getColumnIndex("MarksObtained")));
                    userActivityTestDetailVo.
                            setTotalQuestion(cursor.getString
                                    (cursor.getColumnIndex("TotalQuestion")));
                    userActivityTestDetailVo.
                            setSkipQuestionCount(cursor.getString
                                    (cursor.getColumnIndex("SkipQuestionCount")));
                    userActivityTestDetailVo.
                            setRightAnswerCount(cursor.getString
                                    (cursor.getColumnIndex("RightAnswerCount")));
                    userActivityTestDetailVo.
                            setWrongAnswerCount(cursor.getString
                                    (cursor.getColumnIndex("WrongAnswerCount")));
                    userActivityTestDetailVo.
                            setPercentage(cursor.getString(cursor.getColumnIndex("Percentage")));
                    userActivityTestDetailVo.
                            setAttemptedTestDate(cursor.getString
                                    (cursor.getColumnIndex("AttemptedTestDate")));
                    userActivityTestDetailVo.setTestSummeryDetailID
                            (cursor.getString(cursor.getColumnIndex("TestScoreSummaryDetailsId")));

                    String query2 = "";
                    String[] args2 = null;

                    // the per-question results live in a different table for each test type
                    if (type.equalsIgnoreCase("02")) {
                        query2 = "select * from EOMTestResultDetails  where "
                                + "EOMTestScoreIndividualDetailsId = ?";
                        args2 = new String[]{String.valueOf(userActivityTestDetailVo.getTestScoreIndividualID())};
                    } else if (type.equalsIgnoreCase("04")) {
                        query2 = "select * from EOLObjTestResultDetails  where "
                                + "EOLObjTestScoreIndividualDetailsId = ?";
                        args2 = new String[]{String.valueOf(userActivityTestDetailVo.getTestScoreIndividualID())};
                    } else if (type.equalsIgnoreCase("06") || type.equalsIgnoreCase("05")) {
                        query2 = "select * from EOCObjTestResultDetails   where "
                                + "EOCObjTestScoreIndividualDetailsId = ?";
                        args2 = new String[]{String.valueOf(userActivityTestDetailVo.getTestScoreIndividualID())};
                    }

                    // A second query runs for every test row, so the cost grows with the number of
                    // unsynced tests.
                    Cursor cursor2 = getDatabase(2).rawQuery(query2, args2);
                    ArrayList<QuestionVo> questionlist = new ArrayList<QuestionVo>();

                    if (cursor2.moveToFirst()) {
                        do {
                            QuestionVo questionvo = new QuestionVo();
                            // The id column chosen here must match the table selected by query2
                            // above.
                            if (type.equalsIgnoreCase("02"))
                                questionvo.setQuestionActivityID(cursor2.getString(cursor2.getColumnIndex("EOMTestResultDetailsId")));
                            else if (type.equalsIgnoreCase("04"))
                                questionvo.setQuestionActivityID(cursor2.getString(cursor2.getColumnIndex("EOLObjTestResultDetailsId")));
                            else if (type.equalsIgnoreCase("06") || type.equalsIgnoreCase("05")) {
                                questionvo.setQuestionActivityID(cursor2.getString(cursor2.getColumnIndex("EOCObjTestResultDetailsId")));
                            }
                            questionvo.setQuestionCode(cursor2.getString(cursor2.getColumnIndex("QuestionCode")));
                            // These flags are stored as text, and Boolean.parseBoolean yields true
                            // only for "true" in any case. A stored "1" or "yes" reads as false.
                            questionvo.setIsSkip(Boolean.parseBoolean(cursor2.getString(cursor2.getColumnIndex("IsQuestionSkipped"))));
                            questionvo.setIsAnswerCorrect(Boolean.parseBoolean(cursor2.getString(cursor2.getColumnIndex("IsAnsweredCorrect"))));
                            questionvo.setAttemptedAns(cursor2.getString(cursor2.getColumnIndex("AttemptedAnswer")));
                            questionvo.setQuestionmarks(cursor2.getString(cursor2.getColumnIndex("QuestionMarks")));
                            questionvo.setQuestionMarksObtained(cursor2.getString(cursor2.getColumnIndex("QuestionMarksObtained")));
                            questionvo.setAVExpl(Boolean.parseBoolean(cursor2.getString(cursor2.getColumnIndex("IsAVSolnViewed"))));
                            questionvo.setTextualExpl(Boolean.parseBoolean(cursor2.getString(cursor2.getColumnIndex("IsTextualSolnViewed"))));
                            questionvo.setTATExpl(Boolean.parseBoolean(cursor2.getString(cursor2.getColumnIndex("IsTATSolnViewed"))));
                            questionvo.setQuestionDuration(cursor2.getString(cursor2.getColumnIndex("QuestionDuration")));
                            questionvo.setUserAnswerOrder(cursor2.getString(cursor2.getColumnIndex("AnswerOrderSeq")));
                            questionlist.add(questionvo);

                        } while (cursor2.moveToNext());

                    }
                    userActivityTestDetailVo.setQuestionList(questionlist);

                    testList.add(userActivityTestDetailVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return testList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return testList;
    }


    /**
     * Method which give the pending test lecture attendance records based on student usercode
     * and lecture details code
     *
     * @param userCode    UserCode
     * @param lactureCode LectureDetailsCode
     * @return ArrayList<UserActivityLectureDetailVo>
     */
    @Override
    public ArrayList<UserActivityLectureDetailVo> getLectureDetails(String userCode, String lactureCode) {
        // Returns the user's unsynced lecture attendance rows, optionally narrowed to one lecture.
        ArrayList<UserActivityLectureDetailVo> lectureDetailVo = new
                ArrayList<UserActivityLectureDetailVo>();
        String query = "select * from StudentLectureAttendanceDetails" +
                " where StudentUserCode = ?" + " and "
                + "IsSync = 0";
        String[] args = {String.valueOf(userCode)};
        // Only the filtered variant is capped at 50 rows. The user-wide query has no limit.
        if (!TextUtils.isEmpty(lactureCode)) {
            query = "select *" + " from StudentLectureAttendanceDetails" +
                    " where StudentUserCode = ?" + " and "
                    + "IsSync = 0" +
                    " and LectureDetailsCode = ?" +
                    " limit 50;";
            args = new String[]{String.valueOf(userCode), String.valueOf(lactureCode)};
        }


        Cursor cursor = null;
        try {
            cursor = getDatabase(2).rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    UserActivityLectureDetailVo userActivityLectureDetailVo = new UserActivityLectureDetailVo();
                    userActivityLectureDetailVo.
                            setLectureID(cursor.getString
                                    (cursor.getColumnIndex("StudentLectureAttendanceDetailsId")));
                    userActivityLectureDetailVo.
                            setUserCode(cursor.getString
                                    (cursor.getColumnIndex("StudentUserCode")));
                    userActivityLectureDetailVo.
                            setCenterCode(cursor.getString
                                    (cursor.getColumnIndex("CenterCode")));
                    userActivityLectureDetailVo.
                            setBatchCode(cursor.getString
                                    (cursor.getColumnIndex("BatchCode")));
                    userActivityLectureDetailVo.
                            setLectureDetailsCode(cursor.getString
                                    (cursor.getColumnIndex("LectureDetailsCode")));
                    userActivityLectureDetailVo.
                            setStatus(cursor.getString
                                    (cursor.getColumnIndex("Status")));
                    userActivityLectureDetailVo.
                            setInTime(cursor.getString
                                    (cursor.getColumnIndex("InTime")));
                    userActivityLectureDetailVo.
                            setOutTime(cursor.getString
                                    (cursor.getColumnIndex("OutTime")));
                    userActivityLectureDetailVo.
                            setReason(cursor.getString
                                    (cursor.getColumnIndex("Reason")));
                    userActivityLectureDetailVo.
                            setReasonCode(cursor.getString
                                    (cursor.getColumnIndex("ReasonCode")));
                    lectureDetailVo.add(userActivityLectureDetailVo);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return lectureDetailVo;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return lectureDetailVo;
    }

    /**
     * Method which give the pending student activity rating details
     * based on student usercode
     *
     * @param userCode UserCode
     * @return Array List of string[]
     */
    @Override
    public ArrayList<String[]> getContentRatings(String userCode) {
        // Returns the user's ratings that are not yet synced, as string triples.
        Cursor cursor = null;
        ArrayList<String[]> arrmain = new ArrayList<String[]>();
        // Ratings use their own isRatingSync flag, so they are picked up independently of the
        // IsSync state of activity rows.
        String query = "select " +
                "StudentUserCode" + "," +
                "ProductContentCode" + ", " +
                "Rating" +
                " from StudentContentActivitySummaryDetails" +
                " where isRatingSync = 0" +
                " and StudentUserCode = ?";
        try {
            cursor = getDatabase(2).rawQuery(query, new String[]{String.valueOf(userCode)});
            if (cursor.moveToFirst()) {
                do {
                    // Callers read the array by position: [0] is the user code, [1] the product
                    // content code, and [2] the rating.
                    String[] arr = new String[3];
                    arr[0] = cursor.getString(cursor.getColumnIndex("StudentUserCode"));
                    arr[1] = cursor.getString(cursor.getColumnIndex("ProductContentCode"));
                    arr[2] = cursor.getString(cursor.getColumnIndex("Rating"));
                    arrmain.add(arr);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return arrmain;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return arrmain;
    }

    /**
     * Method which gives the subjective test HTML of a test from local db.
     *
     * @param testCode TestCode
     * @return String
     */
    @Override
    public String getSubjectiveTest(String testCode) {

        Cursor cursor = null;
        // Stays "" when no row matches or the query fails. If several rows match, the loop keeps
        // the last one. A NULL column value is returned as null.
        String test = "";
        String query = "select " +
                "SubjectiveTestHtml from Test" +
                " where TestCode = ? and IsDeleted = '0'";

        try {
            cursor = getDatabase(2).rawQuery(query, new String[]{String.valueOf(testCode)});
            if (cursor.moveToFirst()) {
                do {
                    test = cursor.getString(0);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            return test;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return test;
    }

    /**
     * Method which will give the list of student subjective test attempted data
     * based on usercode and productcontentcode.
     * <p>
     * this will give the list of local unsynced subjective test details from
     * table "SubjectiveTestScoreSummaryDetails"
     *
     * @param userCode           UserCode
     * @param productContentCode ProductContentCode
     * @return ArrayList<SubjectiveTestSummaryVo>
     */
    @Override
    public ArrayList<SubjectiveTestSummaryVo> getSubjectiveTestSummaryDetails(String userCode, String
            productContentCode) {
        // Returns the user's unsynced subjective test summaries, optionally narrowed to one
        // product content code.
        Cursor cursor = null;
        ArrayList<SubjectiveTestSummaryVo> subjectiveTestSummaList = new
                ArrayList<SubjectiveTestSummaryVo>();
        // In this table the sync flag column is named IsSynced, not IsSync as in the activity
        // tables.
        String query = "select * from SubjectiveTestScoreSummaryDetails" +
                " where StudentUserCode = ?" +
                " and IsSynced = 0" + " ";
        String[] args = {String.valueOf(userCode)};

        // An empty product content code returns every unsynced subjective summary of the user.
        if (!TextUtils.isEmpty(productContentCode)) {
            query = "select * from SubjectiveTestScoreSummaryDetails" +
                    " where StudentUserCode = ?" + " and " +
                    "ProductContentCode =?" +
                    " and IsSynced = 0" + " ";
            args = new String[]{String.valueOf(userCode), String.valueOf(productContentCode)};
        }


        try {
            cursor = getDatabase(2).rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    SubjectiveTestSummaryVo subjectivetestsummary = new SubjectiveTestSummaryVo();
                    subjectivetestsummary.
                            setSubjPaperCorrectionSummaryId(cursor.getString
                                    (cursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    subjectivetestsummary.
                            setTotalMarksScored(cursor.getString
                                    (cursor.getColumnIndex("TotalMarksScored")));
                    subjectivetestsummary.
                            setCenterCode(cursor.getString
                                    (cursor.getColumnIndex("CenterCode")));
                    subjectivetestsummary.
                            setBatchCode(cursor.getString
                                    (cursor.getColumnIndex("BatchCode")));
                    subjectivetestsummary.
                            setProductCode(cursor.getString
                                    (cursor.getColumnIndex("ProductCode")));
                    subjectivetestsummary.
                            setProductContentCode(cursor.getString
                                    (cursor.getColumnIndex("ProductContentCode")));
                    subjectivetestsummary.
                            setTestCode(cursor.getString
                                    (cursor.getColumnIndex("TestCode")));
                    subjectivetestsummary.
                            setTestTypeCode(cursor.getString
                                    (cursor.getColumnIndex("TestTypeCode")));
                    subjectivetestsummary.
                            setStudentUserCode(cursor.getString
                                    (cursor.getColumnIndex("StudentUserCode")));
                    subjectivetestsummary.
                            setSubmissionDate(cursor.getString
                                    (cursor.getColumnIndex("SubmissionDate")));
                    subjectivetestsummary.
                            setCorrectionDate(cursor.getString
                                    (cursor.getColumnIndex("CorrectionStartup")));
                    subjectivetestsummary.
                            setTotalPaperMark(cursor.getString
                                    (cursor.getColumnIndex("TotalPaperMark")));
                    subjectivetestsummary.
                            setCorrectBy(cursor.getString
                                    (cursor.getColumnIndex("CorrectBy")));
                    subjectivetestsummary.
                            setCorrectionDate(cursor.getString
                                    (cursor.getColumnIndex("CorrectionDate")));
                    subjectivetestsummary.
                            setCreatedOn(cursor.getString
                                    (cursor.getColumnIndex("CreatedOn")));
                    subjectivetestsummary.
                            setCreatedBy(cursor.getString
                                    (cursor.getColumnIndex("CreatedBy")));
                    subjectivetestsummary.
                            setModifiedOn(cursor.getString
                                    (cursor.getColumnIndex("ModifiedOn")));
                    subjectivetestsummary.
                            setModifiedBy(cursor.getString
                                    (cursor.getColumnIndex("ModifiedBy")));
                    subjectivetestsummary.
                            setIsDeleted(cursor.getInt
                                    (cursor.getColumnIndex("IsDeleted")));
                    subjectiveTestSummaList.add(subjectivetestsummary);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return subjectiveTestSummaList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();

        }
        return subjectiveTestSummaList;
    }

}

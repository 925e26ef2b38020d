package com.quanenia.mtdatabase.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo;
import com.quanenia.lorritra.Utility;

/**
 * Local SQLite persistence for subjective answer sheets, test scores and content activity. Each
 * public entry point gets its own handle and closes it in finally. Exceptions are printed and
 * swallowed, so callers see no failure unless a return value reports it.
 */
public class CourseDBManager implements ICourseDb {



    /**
     * Upserts one answer-sheet row keyed by AnswersheetId. Type "04" goes to
     * EOLSubjAnswersheetDetails, "05" and "06" share EOCSubAnswersheetDetails, and any other code
     * writes nothing. A null TestTypeCode throws at the first comparison, and the exception is
     * only logged.
     */
    @Override
    public void manipulateIndSubjectiveAnswersheetPaper(SubjectiveAnswersheetVo vo) {

        SQLiteDatabase sqliteDataBase = getDatabase(1);
        ContentValues cv = new ContentValues();


        try {
            ContentValues ValuesForSubAnswersheetPaper = new ContentValues();
            ValuesForSubAnswersheetPaper.put("SubjPaperCorrectionSummaryId", vo.getSubjPaperCorrectionSummaryId());
            ValuesForSubAnswersheetPaper.put("AnswersheetImagePath", vo.getAnswersheetImagePath());
            ValuesForSubAnswersheetPaper.put("AnswersheetImageName", vo.getAnswersheetImageName());
            ValuesForSubAnswersheetPaper.put("CorrectionDetails", vo.getCorrectionDetails());
            ValuesForSubAnswersheetPaper.put("SheetSequenceNo", vo.getSheetSequenceNo());
            ValuesForSubAnswersheetPaper.put("SubjPaperCorrectionSummaryId", vo.getSubjPaperCorrectionSummaryId());

            ValuesForSubAnswersheetPaper.put("CreatedOn", vo.getCreatedOn());
            ValuesForSubAnswersheetPaper.put("CreatedBy", vo.getCreatedBy());
            ValuesForSubAnswersheetPaper.put("ModifiedOn", vo.getModifiedOn());
            ValuesForSubAnswersheetPaper.put("ModifiedBy", vo.getModifiedBy());
            ValuesForSubAnswersheetPaper.put("IsDeleted", vo.getIsDeleted());
            ValuesForSubAnswersheetPaper.put("TestCode", vo.getTestCode());
            ValuesForSubAnswersheetPaper.put("TestTypeCode", vo.getTestTypeCode());

            String tableName = null;
            String columanName=null;
            if (vo.getTestTypeCode().equalsIgnoreCase("04")) {
                tableName = "EOLSubjAnswersheetDetails";
                columanName="EOLSubjPaperCorrectionAnswersheetId";

            } else if (vo.getTestTypeCode().equalsIgnoreCase("06") || vo.getTestTypeCode().equalsIgnoreCase("05")) {
                tableName = "EOCSubAnswersheetDetails";
                columanName = "EOCSubjPaperCorrectionAnswersheetId";
            }

            if (!TextUtils.isEmpty(tableName)) {
                if (!isRecordExists(tableName, columanName,columanName + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(vo.getAnswersheetId())))) {

                    // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped
                    // without error. The returned -1 is discarded.
                    long id = sqliteDataBase.insertWithOnConflict(tableName, null, ValuesForSubAnswersheetPaper, SQLiteDatabase.CONFLICT_IGNORE);
                } else {

                    long id = sqliteDataBase.updateWithOnConflict(tableName, ValuesForSubAnswersheetPaper, columanName + " = ?", new String[]{String.valueOf(vo.getAnswersheetId())}, SQLiteDatabase.CONFLICT_IGNORE);

                }



            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Upserts a summary and returns its id. That is a new id on insert and the stored id on
     * update. It is "" when an exception is thrown before either is assigned.
     */
    @Override
    public String manipulateSubjectiveTestSummaryDetails(SubjectiveTestSummaryVo vo) {

        String summeryID = "";

        SQLiteDatabase sqliteDataBase = getDatabase(1);
        ContentValues cv = new ContentValues();


        try {

            cv.put("TestCode", vo.getTestCode());
            cv.put("TestTypeCode", vo.getTestTypeCode());
            cv.put("StudentUserCode", vo.getStudentUserCode());
            cv.put("CenterCode", vo.getCenterCode());
            cv.put("BatchCode", vo.getBatchCode());
            cv.put("ProductCode", vo.getProductCode());
            cv.put("ProductContentCode", vo.getProductContentCode());
            cv.put("SubmissionDate", vo.getSubmissionDate());
            cv.put("CorrectionStartup", vo.getCorrectionStatus());
            cv.put("TotalPaperMark", vo.getTotalPaperMark());
            cv.put("TotalMarksScored", vo.getTotalMarksScored());
            cv.put("CorrectBy", vo.getCorrectBy());
            cv.put("CorrectionDate", vo.getCorrectionDate());
            cv.put("CreatedOn", vo.getCreatedOn());
            cv.put("CreatedBy", vo.getCreatedBy());
            cv.put("ModifiedOn", vo.getModifiedOn());
            cv.put("ModifiedBy", vo.getModifiedBy());
            cv.put("IsDeleted", vo.getIsDeleted());



            // This existence check uses only ProductContentCode, while the re-read below uses
            // TestCode and StudentUserCode. Both must resolve to the same row for the returned id
            // to belong to the row just updated.
            if (!isRecordExists("SubjectiveTestScoreSummaryDetails", "ProductContentCode", "ProductContentCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(vo.getProductContentCode())))) {


                summeryID=Utility.getUniqueID(vo.getStudentUserCode(), "ACT-SUBJ_SUMMERY_ANSWERSHEET-ID");

                // An id is generated only on insert. The update branch never puts
                // SubjPaperCorrectionSummaryId, so an existing summary keeps its id and the answer
                // sheets already linked to it stay linked.
                cv.put("SubjPaperCorrectionSummaryId",summeryID);

                sqliteDataBase.insertWithOnConflict("SubjectiveTestScoreSummaryDetails", null, cv, SQLiteDatabase.CONFLICT_IGNORE);

            } else {

                sqliteDataBase.updateWithOnConflict("SubjectiveTestScoreSummaryDetails", cv, "ProductContentCode = ?", new String[]{String.valueOf(vo.getProductContentCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                // If this lookup returns null, the exception is caught and an empty string is
                // returned even though the update was already applied.
                SubjectiveTestSummaryVo summeryVO=getSubjectiveAnswerSummeryVo(vo.getTestCode(),vo.getStudentUserCode());
                summeryID=summeryVO.getSubjPaperCorrectionSummaryId();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

        return summeryID;
    }

    /**
     * Appends one access row with IsSync 0, which marks it as pending sync. Any failure, including
     * a skipped conflicting insert, is invisible to the caller.
     */
    @Override
    public void insertStudentContentActivityIndividualDetails(UserActivityContentDetailVo vo) {
        SQLiteDatabase sqliteDataBase = getDatabase(1);
        try {
            ContentValues contentValue = new ContentValues();

            contentValue.put("StudentContentActivityIndividualId", vo.getUserActivityID());
            contentValue.put("BatchCode", vo.getBatchCode());
            contentValue.put("CenterCode", vo.getCenterCode());
            contentValue.put("StudentUserCode", vo.getUserCode());
            contentValue.put("ProductContentCode", vo.getProductContentCode());
            contentValue.put("AccessDateTime", vo.getAccessDate());
            contentValue.put("AccessDuration", vo.getAccessDuration());
            contentValue.put("ProductCode", vo.getProductCode());
            contentValue.put("IsSync", 0);

            long id = sqliteDataBase.insertWithOnConflict("StudentContentActivityIndividualDetails", null, contentValue, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Upserts per ProductContentCode and StudentUserCode pair. Returns false only when an
     * exception was caught, so an insert skipped by CONFLICT_IGNORE still counts as success. A
     * null AccessCount or vNotesData throws inside the try and yields false.
     */
    @Override
    public boolean manipulateStudentContentActivitySummaryDetails(UserActivityContentDetailVo vo, String AccessCount, String vNotesData) {
        boolean isSuccessful = true;
        SQLiteDatabase sqliteDataBase = getDatabase(1);

        try {
            ContentValues contentValue = new ContentValues();
            contentValue.put("StudentUserCode", vo.getUserCode());
            contentValue.put("CenterCode", vo.getCenterCode());
            contentValue.put("BatchCode", vo.getBatchCode());
            contentValue.put("ProductCode", vo.getProductCode());
            contentValue.put("ProductContentCode", vo.getProductContentCode());
            // Optional fields are left out when empty, so an update keeps whatever value is
            // already stored.
            if (!TextUtils.isEmpty(vo.getAccessDuration())) {
                contentValue.put("LastAccessDuration", vo.getAccessDuration());
            }

            if (!AccessCount.isEmpty()) {
                contentValue.put("ContentAccessCount", AccessCount);
            }

            // Every call resets ContentStatus to "R" and IsSync to 0, which queues the row for
            // sync again.
            contentValue.put("ContentStatus", "R");
            contentValue.put("IsSync", 0);
            if (!vNotesData.isEmpty()) {
                contentValue.put("VNotesData", vNotesData);
            }


            if (!isRecordExists("StudentContentActivitySummaryDetails", "ProductContentCode", "ProductContentCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(vo.getProductContentCode())) + " and StudentUserCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(vo.getUserCode())) + ";")) {
                // The summary id and FirstAccessDuration are set only on insert. Later updates
                // never change them.
                contentValue.put("StudentContentActivitySummaryId", Utility.getUniqueID(vo.getUserCode(), "ACT-CONTENT-S-ID"));
                contentValue.put("FirstAccessDuration", vo.getAccessDuration());
                long id = sqliteDataBase.insertWithOnConflict("StudentContentActivitySummaryDetails", null, contentValue, SQLiteDatabase.CONFLICT_IGNORE);
            } else {

                long id = sqliteDataBase.updateWithOnConflict("StudentContentActivitySummaryDetails", contentValue, "ProductContentCode = ? and StudentUserCode = ?;", new String[]{String.valueOf(vo.getProductContentCode()), String.valueOf(vo.getUserCode())}, SQLiteDatabase.CONFLICT_IGNORE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            isSuccessful = false;
        } finally {
            closeDatabase();
        }
        return isSuccessful;
    }


    /**
     * Sets the rating and marks it unsynced with isRatingSync 0. A rating can arrive before any
     * access was recorded. In that case a summary row is created with CenterCode and BatchCode set
     * to "0".
     */
    @Override
    public void updateRatingInStudentContentActivitySummaryDetails(String productCode, String ProductContentCode, String Rating, String userCode) {
        SQLiteDatabase sqliteDataBase = getDatabase(1);

        ContentValues contentValue = new ContentValues();
        contentValue.put("Rating", Rating);
        contentValue.put("isRatingSync", 0);


        try {

            if (!isRecordExists("StudentContentActivitySummaryDetails", "ProductContentCode", "ProductContentCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(ProductContentCode)) + " and StudentUserCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(userCode)) + ";")) {

                contentValue.put("StudentUserCode", userCode);
                contentValue.put("CenterCode", "0");
                contentValue.put("BatchCode", "0");
                contentValue.put("ProductCode", productCode);
                contentValue.put("ProductContentCode", ProductContentCode);
                contentValue.put("StudentContentActivitySummaryId", Utility.getUniqueID(userCode, "ACT-CONTENT-S-ID"));

                long id = sqliteDataBase.insertWithOnConflict("StudentContentActivitySummaryDetails", null, contentValue, SQLiteDatabase.CONFLICT_IGNORE);
            } else {

                long id = sqliteDataBase.updateWithOnConflict("StudentContentActivitySummaryDetails", contentValue, "ProductContentCode = ? and StudentUserCode = ?;", new String[]{String.valueOf(ProductContentCode), String.valueOf(userCode)}, SQLiteDatabase.CONFLICT_IGNORE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }


    /**
     * Writes one result row per question using the caller's handle and transaction. The type code
     * chooses the id columns and the table with the same mapping in both places. A code outside
     * "02", "04", "05" and "06" builds rows but inserts none. The whole loop shares one try, so an
     * exception on one question skips the rest.
     */
    public void insertTestResults(TestVo currentTestObject, String IndividualId, SQLiteDatabase sqliteDataBase) {
        ContentValues contentValue = new ContentValues();
        try {

            for (int i = 0; i < currentTestObject.getQuestionList().size(); i++) {

                // Each question gets a fresh ContentValues, so id columns from the previous row
                // cannot carry over.
                contentValue = new ContentValues();

                if (currentTestObject.getTestTypeCode().equalsIgnoreCase("02")) {
                    contentValue.put("EOMTestResultDetailsId", Utility.getUniqueID(currentTestObject.getStudentUserCode(), "ACT-TEST_QUESTION-I-ID"));
                    contentValue.put("EOMTestScoreIndividualDetailsId", IndividualId);
                } else if (currentTestObject.getTestTypeCode().equalsIgnoreCase("04")) {
                    contentValue.put("EOLObjTestResultDetailsId", Utility.getUniqueID(currentTestObject.getStudentUserCode(), "ACT-TEST_QUESTION-I-ID"));
                    contentValue.put("EOLObjTestScoreIndividualDetailsId", IndividualId);
                } else if (currentTestObject.getTestTypeCode().equalsIgnoreCase("06") || currentTestObject.getTestTypeCode().equalsIgnoreCase("05")) {
                    contentValue.put("EOCObjTestResultDetailsId", Utility.getUniqueID(currentTestObject.getStudentUserCode(), "ACT-TEST_QUESTION-I-ID"));
                    contentValue.put("EOCObjTestScoreIndividualDetailsId", IndividualId);
                }

                contentValue.put("StudentUserCode", currentTestObject.getStudentUserCode());
                contentValue.put("CenterCode", currentTestObject.getCenterCode());
                contentValue.put("BatchCode", currentTestObject.getBatchCode());
                contentValue.put("ProductCode", currentTestObject.getProductCode());
                contentValue.put("ProductContentCode", currentTestObject.getProductContentCode());
                contentValue.put("TestCode", currentTestObject.getTestCode());
                contentValue.put("QuestionCode", currentTestObject.getQuestionList().get(i).getQuestionCode());
                contentValue.put("IsQuestionSkipped", String.valueOf(currentTestObject.getQuestionList().get(i).IsSkip()));


                int IsAnsCorrect = 0;
                // Correctness is a case-insensitive string match of the selected option number
                // against the answer text. For example, selected 3 and answer "3" give 1. A null
                // selection becomes "null" and matches only an answer text of "null".
                if (String.valueOf(currentTestObject.getQuestionList().get(i).getSelectedOptionNo())
                        .equalsIgnoreCase(currentTestObject.getQuestionList().get(i).getAnswerText())) {
                    IsAnsCorrect = 1;
                } else {
                    IsAnsCorrect = 0;
                }

                contentValue.put("IsAnsweredCorrect", String.valueOf(IsAnsCorrect));
                // String.valueOf turns null into the text "null", hence this check.
                // AttemptedAnswer stays unset for unanswered questions.
                if (!TextUtils.isEmpty(String.valueOf(currentTestObject.getQuestionList().get(i).getSelectedOptionNo())) && !String.valueOf(currentTestObject.getQuestionList().get(i).getSelectedOptionNo()).equalsIgnoreCase("null")) {
                    contentValue.put("AttemptedAnswer", String.valueOf(currentTestObject.getQuestionList().get(i).getSelectedOptionNo()));
                }

                contentValue.put("QuestionMarks", currentTestObject.getQuestionList().get(i).getRightAns());
                // Marks are all or nothing: getRightAns when the answer is correct, "0" otherwise.
                contentValue.put("QuestionMarksObtained", IsAnsCorrect == 1 ? currentTestObject.getQuestionList().get(i).getRightAns() : "0");
                contentValue.put("QuestionDuration", currentTestObject.getQuestionList().get(i).getQuestionDuration());
                contentValue.put("AnswerOrderSeq", currentTestObject.getQuestionList().get(i).getUserAnswerOrder());
                contentValue.put("AttemptedTestDate", currentTestObject.getTestAttemptDate());

                if (currentTestObject.getTestTypeCode().equalsIgnoreCase("02")) {
                    sqliteDataBase.insertWithOnConflict("EOMTestResultDetails", null, contentValue, SQLiteDatabase.CONFLICT_IGNORE);
                } else if (currentTestObject.getTestTypeCode().equalsIgnoreCase("04")) {
                    sqliteDataBase.insertWithOnConflict("EOLObjTestResultDetails", null, contentValue, SQLiteDatabase.CONFLICT_IGNORE);
                } else if (currentTestObject.getTestTypeCode().equalsIgnoreCase("06") || currentTestObject.getTestTypeCode().equalsIgnoreCase("05")) {
                    sqliteDataBase.insertWithOnConflict("EOCObjTestResultDetails", null, contentValue, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Writes one attempt row under the id generated in insertTestData, inside the caller's
     * transaction. Errors are only logged.
     */
    public void insertTestIndividualResults(TestVo currentTestObject, String individualId, SQLiteDatabase sqliteDataBase) {
        ContentValues contentValue = new ContentValues();
        try {

            contentValue = new ContentValues();

            contentValue.put("TestScoreIndividualDetailsId", individualId);
            contentValue.put("ProductContentCode", currentTestObject.getProductContentCode());
            contentValue.put("TestTypeCode", currentTestObject.getTestTypeCode());
            contentValue.put("StudentUserCode", currentTestObject.getStudentUserCode());
            contentValue.put("CenterCode", currentTestObject.getCenterCode());
            contentValue.put("BatchCode", currentTestObject.getBatchCode());
            contentValue.put("ProductCode", currentTestObject.getProductCode());
            contentValue.put("TestCode", currentTestObject.getTestCode());
            contentValue.put("TestActualDuration", currentTestObject.getPaperTotalDuration());
            contentValue.put("TestAttemptedDuration", currentTestObject.getTestAttemptDuration());
            contentValue.put("TestTotalMarks", currentTestObject.getPaperTotalMarks());
            contentValue.put("MarksObtained", currentTestObject.getObtainedMarks());
            contentValue.put("TotalQuestion", currentTestObject.getPaperTotalQuestion());
            contentValue.put("SkipQuestionCount", String.valueOf(currentTestObject.getSkipQuestionCount()));
            contentValue.put("RightAnswerCount", String.valueOf(currentTestObject.getRightAnswerCount()));
            contentValue.put("WrongAnswerCount", String.valueOf(currentTestObject.getWrongAnswerCount()));
            contentValue.put("Percentage", String.valueOf(currentTestObject.getPercentage()));
            contentValue.put("AttemptedTestDate", currentTestObject.getTestAttemptDate());

            sqliteDataBase.insertWithOnConflict("TestScoreIndividualDetails", null, contentValue, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Returns null when no summary row exists for this content and student. Otherwise returns
     * three strings in query order: attempt count, best score and total marks obtained, with NULL
     * columns turned into "". Only the cursor is closed, so the caller's database stays open.
     */
    public String[] isExistTestSummaryResults(String ProductContentCode, String userCode) {

        String[] strData = null;

        Cursor cursor = null;
        String query = "";
        query = "select TestAttemptedCount,TestBestScoreObtained,TotalMarksObtained from TestScoreSummaryDetails " +
                " where ProductContentCode = ? and StudentUserCode = ?";

        try {

            SQLiteDatabase sqLiteDatabase = getDatabase(2);

            cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(ProductContentCode), String.valueOf(userCode)});
            if (cursor.moveToFirst()) {
                strData = new String[3];
                strData[0] = cursor.getString(0) == null ? "" : cursor.getString(0);
                strData[1] = cursor.getString(1) == null ? "" : cursor.getString(1);
                strData[2] = cursor.getString(2) == null ? "" : cursor.getString(2);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return strData;
    }

    /**
     * Used only for the first attempt. This attempt's marks fill the total, first-attempt and
     * best-score columns. The same individual id is stored as both first and last.
     */
    public void insertTestSummaryResults(TestVo currentTestObject, String attemptCount, String individualId, SQLiteDatabase sqliteDataBase) {
        ContentValues contentValue = new ContentValues();
        try {
            contentValue = new ContentValues();
            contentValue.put("TestScoreSummaryDetailsId", Utility.getUniqueID(currentTestObject.getStudentUserCode(), "ACT-TEST-S-ID"));
            contentValue.put("TestTypeCode", currentTestObject.getTestTypeCode());
            contentValue.put("StudentUserCode", currentTestObject.getStudentUserCode());
            contentValue.put("CenterCode", currentTestObject.getCenterCode());
            contentValue.put("BatchCode", currentTestObject.getBatchCode());
            contentValue.put("ProductCode", currentTestObject.getProductCode());
            contentValue.put("ProductContentCode", currentTestObject.getProductContentCode());
            contentValue.put("TestCode", currentTestObject.getTestCode());
            contentValue.put("TestActualDuration", currentTestObject.getPaperTotalDuration());
            contentValue.put("TestTotalAttemptedDuration", currentTestObject.getTestAttemptDuration());
            contentValue.put("TestTotalMarks", currentTestObject.getPaperTotalMarks());
            contentValue.put("TotalMarksObtained", currentTestObject.getObtainedMarks());
            contentValue.put("TestAttemptedCount", attemptCount);
            contentValue.put("TestTotalQuestion", currentTestObject.getPaperTotalQuestion());
            contentValue.put("TotalSkipQuestionCount", String.valueOf(currentTestObject.getSkipQuestionCount()));
            contentValue.put("TotalRightAnswerCount", String.valueOf(currentTestObject.getRightAnswerCount()));
            contentValue.put("TotalWrongAnswerCount", String.valueOf(currentTestObject.getWrongAnswerCount()));
            contentValue.put("FirstAttemptMarksObtained", currentTestObject.getObtainedMarks());
            contentValue.put("LastTestScoreIndividualDetailsId", individualId);
            contentValue.put("FirstTestScoreIndividualDetailsId", individualId);
            contentValue.put("TestBestScoreObtained", currentTestObject.getObtainedMarks());
            contentValue.put("TimeTableId", currentTestObject.getTimeTableId());
            sqliteDataBase.insertWithOnConflict("TestScoreSummaryDetails", null, contentValue, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches the summary by TestCode, TestTypeCode and StudentUserCode, not by the
     * ProductContentCode and StudentUserCode pair that isExistTestSummaryResults looked up. Both
     * keys must point at the same row, or the update misses it. If getPaperTotalMarks is null or
     * not numeric, parseFloat throws before the update and the exception is only logged.
     */
    public void updateTestSummaryResults(TestVo currentTestObject, String attemptCount, String TestScoreIndividualDetailsId, String BestScoreValue, SQLiteDatabase sqliteDataBase, String NewBatchCode) {
        try {
            ContentValues contentValue = new ContentValues();
            contentValue.put("TestTotalAttemptedDuration", currentTestObject.getTestAttemptDuration());
            contentValue.put("TotalMarksObtained", currentTestObject.getObtainedMarks());
            contentValue.put("TestAttemptedCount", attemptCount);
            contentValue.put("TotalSkipQuestionCount", String.valueOf(currentTestObject.getSkipQuestionCount()));
            contentValue.put("TotalRightAnswerCount", String.valueOf(currentTestObject.getRightAnswerCount()));
            contentValue.put("TotalWrongAnswerCount", String.valueOf((Float.parseFloat(currentTestObject.getPaperTotalMarks()) - currentTestObject.getRightAnswerCount() - currentTestObject.getSkipQuestionCount())));
            contentValue.put("LastTestScoreIndividualDetailsId", TestScoreIndividualDetailsId);
            contentValue.put("TestBestScoreObtained", String.valueOf(BestScoreValue));
            contentValue.put("TimeTableId", currentTestObject.getTimeTableId());
            contentValue.put("BatchCode", NewBatchCode);
            // The first attempt id is rewritten only when the count is "1". Later attempts just
            // move LastTestScoreIndividualDetailsId.
            if (attemptCount.equalsIgnoreCase("1")) {
                contentValue.put("FirstTestScoreIndividualDetailsId", TestScoreIndividualDetailsId);
            }

            long id = sqliteDataBase.updateWithOnConflict("TestScoreSummaryDetails", contentValue, " TestCode =? and TestTypeCode = ? and StudentUserCode = ?", new String[]{String.valueOf(currentTestObject.getTestCode()), String.valueOf(currentTestObject.getTestTypeCode()), String.valueOf(currentTestObject.getStudentUserCode())}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Steps run in a fixed order on one handle inside one transaction. The attempt id is generated
     * first, then the attempt row is written, then the per-question rows that reference it, and
     * only then is the summary inserted or updated. The helpers neither begin, end nor close
     * anything, so the writes stay in this transaction.
     */
    @Override
    public void insertTestData(TestVo currentTestObject) {

        SQLiteDatabase sqliteDataBase = getDatabase(1);
        try {


            sqliteDataBase.beginTransaction();
            sqliteDataBase.setLockingEnabled(false);
            String TestScoreIndividualDetailsId = Utility.getUniqueID(currentTestObject.getStudentUserCode(), "ACT-TEST-I-ID");

            insertTestIndividualResults(currentTestObject, TestScoreIndividualDetailsId, sqliteDataBase);

            insertTestResults(currentTestObject, TestScoreIndividualDetailsId, sqliteDataBase);


            String[] strRetData = isExistTestSummaryResults(currentTestObject.getProductContentCode(), currentTestObject.getStudentUserCode());

            if (strRetData != null) {
                // The new attempt count is the stored count plus one. For example, a stored "2" is
                // written as 3.
                int count = Utility.Donullcheck(strRetData[0]) + 1;
                // The best score is the larger of the stored best and this attempt. An empty
                // stored best counts as 0.0. For example, stored 12.5 and now 10 keeps 12.5, while
                // now 14 writes 14.
                float BestScore = Float.parseFloat(strRetData[1].equals("") ? "0.0" : strRetData[1]);

                if (currentTestObject.getObtainedMarks() > BestScore) {
                    BestScore = currentTestObject.getObtainedMarks();
                } else {
                    BestScore = Float.parseFloat(strRetData[1].equals("") ? "0.0" : strRetData[1]);
                }

                if (!TextUtils.isEmpty(strRetData[2])) {
                    currentTestObject.setObtainedMarks(Float.parseFloat(strRetData[2].equals("") ? "0.0" : strRetData[2]));
                }

                updateTestSummaryResults(currentTestObject, String.valueOf(count), TestScoreIndividualDetailsId, String.valueOf(BestScore), sqliteDataBase, currentTestObject.getBatchCode());
            } else {
                insertTestSummaryResults(currentTestObject, "1", TestScoreIndividualDetailsId, sqliteDataBase);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            if (sqliteDataBase.inTransaction()) {
                sqliteDataBase.setTransactionSuccessful();
                sqliteDataBase.endTransaction();
            }
            closeDatabase();
        }
    }
}

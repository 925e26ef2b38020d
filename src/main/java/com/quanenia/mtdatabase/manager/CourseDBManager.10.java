package com.quanenia.mtdatabase.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityTestDetailVo;

import java.util.ArrayList;

/**
 * Each method gets its own database handle and calls closeDatabase in finally, so a handle is
 * released even when the work throws. Writes use getDatabase(1) and reads use getDatabase(2).
 */
public class CourseDBManager implements ICourseDb {

    /**
     * Every matching row overwrites the same object, so the last row read wins. With no match or
     * an exception, an empty object comes back rather than null.
     */
    @Override
    public SubjectiveTestSummaryVo getSummaryIdWiseSubjectiveTestSummaryDetails(String SummariId) {
        SubjectiveTestSummaryVo voSubjectiveSummaru = new SubjectiveTestSummaryVo();
        Cursor cur = null;
        String query = "select * from SubjectiveTestScoreSummaryDetails where SubjPaperCorrectionSummaryId = ?";
        try {
            cur = getDatabase(2).rawQuery(query, new String[]{SummariId});
            if (cur.moveToFirst()) {
                do {

                    voSubjectiveSummaru.setSubjPaperCorrectionSummaryId(cur.getString(cur.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    voSubjectiveSummaru.setTotalMarksScored(cur.getString(cur.getColumnIndex("TotalMarksScored")));

                    voSubjectiveSummaru.setCenterCode(cur.getString(cur.getColumnIndex("CenterCode")));

                    voSubjectiveSummaru.setBatchCode(cur.getString(cur.getColumnIndex("BatchCode")));

                    voSubjectiveSummaru.setProductCode(cur.getString(cur.getColumnIndex("ProductCode")));

                    voSubjectiveSummaru.setProductContentCode(cur.getString(cur.getColumnIndex("ProductContentCode")));

                    voSubjectiveSummaru.setTestCode(cur.getString(cur.getColumnIndex("TestCode")));
                    voSubjectiveSummaru.setTestTypeCode(cur.getString(cur.getColumnIndex("TestTypeCode")));

                    voSubjectiveSummaru.setStudentUserCode(cur.getString(cur.getColumnIndex("StudentUserCode")));
                    voSubjectiveSummaru.setSubmissionDate(cur.getString(cur.getColumnIndex("SubmissionDate")));

                    voSubjectiveSummaru.setCorrectionDate(cur.getString(cur.getColumnIndex("CorrectionStartup")));

                    voSubjectiveSummaru.setTotalPaperMark(cur.getString(cur.getColumnIndex("TotalPaperMark")));
                    voSubjectiveSummaru.setCorrectBy(cur.getString(cur.getColumnIndex("CorrectBy")));

                    voSubjectiveSummaru.setCorrectionDate(cur.getString(cur.getColumnIndex("CorrectionDate")));
                    voSubjectiveSummaru.setCreatedOn(cur.getString(cur.getColumnIndex("CreatedOn")));
                    voSubjectiveSummaru.setCreatedBy(cur.getString(cur.getColumnIndex("CreatedBy")));

                    voSubjectiveSummaru.setModifiedOn(cur.getString(cur.getColumnIndex("ModifiedOn")));
                    voSubjectiveSummaru.setModifiedBy(cur.getString(cur.getColumnIndex("ModifiedBy")));
                    voSubjectiveSummaru.setIsDeleted(cur.getInt(cur.getColumnIndex("IsDeleted")));

                } while (cur.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            // The cursor is closed before the database so it is not left on a closed handle.
            if (cur != null && !cur.isClosed())
                cur.close();
            closeDatabase();
        }
        return voSubjectiveSummaru;
    }

    /**
     * TestTypeCode must not be null, because it is compared before the try block. "04" reads the
     * EOL table, and "05" and "06" share the EOC table.
     */
    @Override
    public ArrayList<SubjectiveAnswersheetVo> getSubjectivePaperImageDetails(String TestTypeCode, String SummaryID) {
        ArrayList<SubjectiveAnswersheetVo> arrAnswersheet = new ArrayList<>();
        Cursor cursorAnswer = null;
        String tableName = null;
        String columanName = null;
        if (TestTypeCode.equalsIgnoreCase("04")) {
            tableName = "EOLSubjAnswersheetDetails";
            columanName = "EOLSubjPaperCorrectionAnswersheetId";

        } else if (TestTypeCode.equalsIgnoreCase("06") || TestTypeCode.equalsIgnoreCase("05")) {
            tableName = "EOCSubAnswersheetDetails";
            columanName = "EOCSubjPaperCorrectionAnswersheetId";


        }
        // Only sheets with IsSynced = 0 are returned, so sheets already sent drop out of later
        // uploads.
        String queryTestIndividualDetails = "select * from " + tableName + " where SubjPaperCorrectionSummaryId = ? and IsSynced = 0";
        try {
            cursorAnswer = getDatabase(2).rawQuery(queryTestIndividualDetails, new String[]{SummaryID});
            if (cursorAnswer.moveToFirst()) {
                do {
                    SubjectiveAnswersheetVo voAnswersheet = new SubjectiveAnswersheetVo();
                    // The id is read as an integer and turned into text, so 17 becomes "17".
                    voAnswersheet.setAnswersheetId(String.valueOf(cursorAnswer.getInt(cursorAnswer.getColumnIndex(columanName))));
                    voAnswersheet.setSubjPaperCorrectionSummaryId(cursorAnswer.getString(cursorAnswer.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    voAnswersheet.setAnswersheetImagePath(cursorAnswer.getString(cursorAnswer.getColumnIndex("AnswersheetImagePath")));
                    voAnswersheet.setAnswersheetImageName(cursorAnswer.getString(cursorAnswer.getColumnIndex("AnswersheetImageName")));
                    voAnswersheet.setCorrectionDetails(cursorAnswer.getString(cursorAnswer.getColumnIndex("CorrectionDetails")));
                    // SheetSequenceNo is read as text and parsed, so a null or non-numeric value
                    // throws. The catch then returns a shorter list: rows added before that row
                    // stay, and later rows are dropped.
                    voAnswersheet.setSheetSequenceNo(Integer.parseInt(cursorAnswer.getString(cursorAnswer.getColumnIndex("SheetSequenceNo"))));

                    voAnswersheet.setCreatedOn(cursorAnswer.getString(cursorAnswer.getColumnIndex("CreatedOn")));
                    voAnswersheet.setCreatedBy(cursorAnswer.getString(cursorAnswer.getColumnIndex("CreatedBy")));
                    voAnswersheet.setModifiedOn(cursorAnswer.getString(cursorAnswer.getColumnIndex("ModifiedOn")));
                    voAnswersheet.setModifiedBy(cursorAnswer.getString(cursorAnswer.getColumnIndex("ModifiedBy")));
                    voAnswersheet.setIsDeleted(cursorAnswer.getInt(cursorAnswer.getColumnIndex("IsDeleted")));
                    voAnswersheet.setIsSynced(cursorAnswer.getInt(cursorAnswer.getColumnIndex("IsSynced")));
                    voAnswersheet.setTestCode(cursorAnswer.getString(cursorAnswer.getColumnIndex("TestCode")));
                    voAnswersheet.setTestTypeCode(cursorAnswer.getString(cursorAnswer.getColumnIndex("TestTypeCode")));
                    arrAnswersheet.add(voAnswersheet);

                } while (cursorAnswer.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursorAnswer != null && !cursorAnswer.isClosed())
                cursorAnswer.close();
            closeDatabase();
        }
        return arrAnswersheet;
    }

    /**
     * Exceptions are swallowed. A code that matches no row deletes nothing and reports nothing.
     */
    @Override
    public void deleteLectureDetails(String timetableCode) {
        String query = "Delete from TimeTable where TimeTableId = ?";
        try {
            getDatabase(1).execSQL(query, new Object[]{timetableCode});
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }
    }

    /**
     * Exceptions are swallowed, and no match is not treated as an error.
     */
    @Override
    public void deleteTestDetails(String TestCode) {
        String query = "Delete from Test where TestCode = ?";
        try {
            getDatabase(1).execSQL(query, new Object[]{TestCode});
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }
    }

    /**
     * Exceptions are swallowed, and no match is not treated as an error.
     */
    @Override
    public void deleteQuestionDetails(String questionCode) {
        String query = "Delete from Question where QuestionCode = ?";
        try {
            getDatabase(1).execSQL(query, new Object[]{questionCode});
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }
    }

    /**
     * Sets the summary id on every answersheet row and on the summary row for the test code. The
     * given id is returned whatever the update outcome.
     */
    @Override
    public String updateSummaryIdToPaperAnswersheet(String SummayId, String TestCode, String TestTypeCode) {
        SQLiteDatabase sqliteDataBase = getDatabase(1);
        ContentValues cv = new ContentValues();
        try {
            cv = new ContentValues();
            cv.put("SubjPaperCorrectionSummaryId", SummayId);
            String tableName = null;

            if (TestTypeCode.equalsIgnoreCase("04")) {
                tableName = "EOLSubjAnswersheetDetails";
            } else if (TestTypeCode.equalsIgnoreCase("06") || TestTypeCode.equalsIgnoreCase("05")) {
                tableName = "EOCSubAnswersheetDetails";
            }

            // Any other type code leaves tableName empty, so neither table is written.
            if (!TextUtils.isEmpty(tableName)) {
                long reult = sqliteDataBase.updateWithOnConflict(tableName, cv, "TestCode = ?", new String[]{TestCode}, SQLiteDatabase.CONFLICT_IGNORE);
                // This runs outside any transaction after the first update. If it fails, the
                // answersheet rows keep the new id.
                long result2 = sqliteDataBase.updateWithOnConflict("SubjectiveTestScoreSummaryDetails", cv, "TestCode = ?", new String[]{TestCode}, SQLiteDatabase.CONFLICT_IGNORE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return SummayId;
    }



    /**
     * Marks one sheet as synced once its server id is known. The row must match both the local
     * answersheet id and the summary id. The given server id is returned unchanged.
     */
    @Override
    public String updateServerAnswersheetIdToPaper(String SummaryId, String LocalAnswersheetId, String ServerAnswersheetId, String TestTypeCode) {
        SQLiteDatabase sqliteDataBase = getDatabase(1);
        ContentValues cv = new ContentValues();
        try {
            cv = new ContentValues();
            cv.put("SubjAnswersheetServerId", ServerAnswersheetId);
            cv.put("IsSynced", 1);
            String tableName = null;
            String columanNameLocalId = null;

            if (TestTypeCode.equalsIgnoreCase("04")) {
                tableName = "EOLSubjAnswersheetDetails";
                columanNameLocalId = "EOLSubjPaperCorrectionAnswersheetId";
            } else if (TestTypeCode.equalsIgnoreCase("06") || TestTypeCode.equalsIgnoreCase("05")) {
                tableName = "EOCSubAnswersheetDetails";
                columanNameLocalId = "EOCSubjPaperCorrectionAnswersheetId";
            }

            // CONFLICT_IGNORE skips a row whose update would break a constraint instead of failing
            // the call.
            if (!TextUtils.isEmpty(tableName)) {
                long result = sqliteDataBase.updateWithOnConflict(tableName, cv, columanNameLocalId + " = ? and " + "SubjPaperCorrectionSummaryId = ?", new String[]{LocalAnswersheetId, SummaryId}, SQLiteDatabase.CONFLICT_IGNORE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return ServerAnswersheetId;
    }

    /**
     * The result starts true, so it stays true when no sheet matches the summary id or when the
     * query throws. One row with a null or empty SubjAnswersheetServerId is enough to make it
     * false.
     */
    @Override
    public Boolean isSubjectiveTestUploadComplete(String ServerSummaryId, String TestTypeCode) {

        Boolean status =true;
        String tableName = null;


        if (TestTypeCode.equalsIgnoreCase("04")) {
            tableName = "EOLSubjAnswersheetDetails";
        } else if (TestTypeCode.equalsIgnoreCase("06") || TestTypeCode.equalsIgnoreCase("05")) {
            tableName = "EOCSubAnswersheetDetails";
        }

        Cursor cur = null;
        String query = "Select SubjAnswersheetServerId from " + tableName + " where SubjPaperCorrectionSummaryId = ?";
        try {

            cur = getDatabase(2).rawQuery(query, new String[]{ServerSummaryId});
            if (cur.moveToFirst()) {

                do {

                    // Index 0 is the only selected column. The loop keeps going after a false
                    // result, and that result is never reset.
                    String serverID = cur.getString(0);

                    if (TextUtils.isEmpty(serverID)) {
                        status = false;
                    }


                } while (cur.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if (cur != null && !cur.isClosed())
                cur.close();
            closeDatabase();
        }

        return status;
    }

    /**
     * True once any synced summary row for this test and student has a non-empty id. No rows or an
     * exception gives false.
     */
    @Override
    public Boolean isSubjectiveTestUploaded(String testCode, String userCode) {

        Boolean status =false;


        Cursor cur = null;
        String query = "Select SubjPaperCorrectionSummaryId from SubjectiveTestScoreSummaryDetails where TestCode = ? AND StudentUserCode = ? AND IsSynced = 1";
        try {

            cur = getDatabase(2).rawQuery(query, new String[]{testCode, userCode});
            if (cur.moveToFirst()) {

                do {

                    String serverID = cur.getString(0);

                    if (!TextUtils.isEmpty(serverID)) {
                        status = true;
                    }

                } while (cur.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if (cur != null && !cur.isClosed())
                cur.close();
            closeDatabase();
        }

        return status;
    }

    /**
     * Sets the named sync column to 1 where the key column equals the value. Table and column
     * names are joined into the SQL text, so only ColumanValue is bound as a parameter.
     */
    @Override
    public void updateSyncStatus(String tablename, String Columanname, String ColumanValue, String ColumanIsSync) {
        SQLiteDatabase sqliteDataBase = getDatabase(1);
        ContentValues cv = new ContentValues();
        try {

            cv = new ContentValues();

            cv.put(ColumanIsSync, 1);

            long result = sqliteDataBase.updateWithOnConflict(tablename, cv, Columanname + " = ?", new String[]{ColumanValue}, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Type "02" maps to the EOM table, "04" to EOL, and "05" or "06" to EOC. getTestType must not
     * be null, because it is compared outside the try block.
     */
    @Override
    public void updateSyncStatusOfObjectiveTest(UserActivityTestDetailVo vo) {
        String tableName = null;
        String columanNameLocalId = null;


        if (vo.getTestType().equalsIgnoreCase("02")) {
            tableName = "EOMTestResultDetails";
            columanNameLocalId = "EOMTestResultDetailsId";

        } else if (vo.getTestType().equalsIgnoreCase("04")) {
            tableName = "EOLObjTestResultDetails";
            columanNameLocalId = "EOLObjTestResultDetailsId";
        } else if (vo.getTestType().equalsIgnoreCase("06") || vo.getTestType().equalsIgnoreCase("05")) {
            tableName = "EOCObjTestResultDetails";
            columanNameLocalId = "EOCObjTestResultDetailsId";

        }

        SQLiteDatabase sqliteDataBase = getDatabase(1);
        ContentValues cv = new ContentValues();
        try {

            cv = new ContentValues();

            // This column is IsSync, while the answersheet tables use IsSynced.
            cv.put("IsSync", 1);

            ArrayList<QuestionVo> QuestionList = vo.getQuestionList();

            // Each question's activity id marks its own result row. If the list is empty, the
            // individual and summary rows are still marked.
            for (int i = 0; i < QuestionList.size(); i++) {

                QuestionVo voQuestion = QuestionList.get(i);
                long questionUpdated = sqliteDataBase.updateWithOnConflict(tableName, cv, columanNameLocalId + " = ?", new String[]{String.valueOf(voQuestion.getQuestionActivityID())}, SQLiteDatabase.CONFLICT_IGNORE);
            }

            // These updates share no transaction, so an exception partway leaves the rows already
            // marked as synced.
            long individualUpdated = sqliteDataBase.updateWithOnConflict("TestScoreIndividualDetails", cv, "TestScoreIndividualDetailsId = ?", new String[]{String.valueOf(vo.getTestScoreIndividualID())}, SQLiteDatabase.CONFLICT_IGNORE);

            long updated = sqliteDataBase.updateWithOnConflict("TestScoreSummaryDetails", cv, "TestScoreSummaryDetailsId = ?", new String[]{String.valueOf(vo.getTestSummeryDetailID())}, SQLiteDatabase.CONFLICT_IGNORE);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Same field mapping as the summary-id lookup, keyed by test and student. The last matching
     * row wins, and no match gives an empty object.
     */
    @Override
    public SubjectiveTestSummaryVo getSubjectiveAnswerSummeryVo(String testCode, String userCode) {
        Cursor cur = null;
        SubjectiveTestSummaryVo voSubjectiveSummaru = new SubjectiveTestSummaryVo();
        String query = "select * from SubjectiveTestScoreSummaryDetails where TestCode = ? and StudentUserCode = ?;";
        try {
            cur = getDatabase(2).rawQuery(query, new String[]{testCode, userCode});
            if (cur.moveToFirst()) {
                do {

                    voSubjectiveSummaru.setSubjPaperCorrectionSummaryId(cur.getString(cur.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    voSubjectiveSummaru.setTotalMarksScored(cur.getString(cur.getColumnIndex("TotalMarksScored")));

                    voSubjectiveSummaru.setCenterCode(cur.getString(cur.getColumnIndex("CenterCode")));

                    voSubjectiveSummaru.setBatchCode(cur.getString(cur.getColumnIndex("BatchCode")));

                    voSubjectiveSummaru.setProductCode(cur.getString(cur.getColumnIndex("ProductCode")));

                    voSubjectiveSummaru.setProductContentCode(cur.getString(cur.getColumnIndex("ProductContentCode")));

                    voSubjectiveSummaru.setTestCode(cur.getString(cur.getColumnIndex("TestCode")));
                    voSubjectiveSummaru.setTestTypeCode(cur.getString(cur.getColumnIndex("TestTypeCode")));

                    voSubjectiveSummaru.setStudentUserCode(cur.getString(cur.getColumnIndex("StudentUserCode")));
                    voSubjectiveSummaru.setSubmissionDate(cur.getString(cur.getColumnIndex("SubmissionDate")));

                    voSubjectiveSummaru.setCorrectionDate(cur.getString(cur.getColumnIndex("CorrectionStartup")));

                    voSubjectiveSummaru.setTotalPaperMark(cur.getString(cur.getColumnIndex("TotalPaperMark")));
                    voSubjectiveSummaru.setCorrectBy(cur.getString(cur.getColumnIndex("CorrectBy")));

                    voSubjectiveSummaru.setCorrectionDate(cur.getString(cur.getColumnIndex("CorrectionDate")));
                    voSubjectiveSummaru.setCreatedOn(cur.getString(cur.getColumnIndex("CreatedOn")));
                    voSubjectiveSummaru.setCreatedBy(cur.getString(cur.getColumnIndex("CreatedBy")));

                    voSubjectiveSummaru.setModifiedOn(cur.getString(cur.getColumnIndex("ModifiedOn")));
                    voSubjectiveSummaru.setModifiedBy(cur.getString(cur.getColumnIndex("ModifiedBy")));
                    voSubjectiveSummaru.setIsDeleted(cur.getInt(cur.getColumnIndex("IsDeleted")));
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cur != null && !cur.isClosed())
                cur.close();
            closeDatabase();
        }
        return voSubjectiveSummaru;
    }
}

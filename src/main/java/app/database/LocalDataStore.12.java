package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import app.api.DataStore;
import app.model3.AnswerSheet;
import app.model3.ContentItem;
import app.model3.CorrectionBatch;
import model.Question;
import app.model3.SelectableCorrectionBatch;
import app.model3.TestPaper;
import app.model3.TestResult;
import app.model3.VNote;

/**
 * DataStore backed by the local SQLite database. Each method opens a connection and, in most
 * methods, hands it back in finally. Exceptions are printed and never rethrown, so callers see a
 * default result instead of an error.
 */
public class LocalDataStore implements DataStore {

    /**
     * Deletes the local answer sheet rows and the subjective score summary of one correction
     * batch. Every write here uses openDatabase(1) and every read uses openDatabase(2).
     */
    @Override
    public boolean acceptsTask(SelectableCorrectionBatch summary) {
        try {
            for (AnswerSheet item : summary.getAnswerSheets()) {

                String str_sql = null, str_where = null;

                // Test type "04" keeps its answer sheets in the EOL table, and "05" and "06" share
                // the EOC table. Each sheet's rows are removed by its correction answer sheet id
                // before the summary row goes.
                if (summary.getTestTypeCode().equalsIgnoreCase("04")) {
                    str_sql = "EOLSubjAnswersheetDetails";
                    str_where = "EOLSubjPaperCorrectionAnswersheetId";

                } else if (summary.getTestTypeCode().equalsIgnoreCase("06") || summary.getTestTypeCode().equalsIgnoreCase("05")) {
                    str_sql = "EOCSubAnswersheetDetails";
                    str_where = "EOCSubjPaperCorrectionAnswersheetId";

                }
                String sql = "DELETE " +
                        "FROM " +
                        str_sql +
                        " WHERE " +
                        str_where +
                        " = ?";

                openDatabase(1).execSQL(sql, new Object[]{item.getCorrectionAnswersheetId()});
            }

            String sql = "DELETE " +
                    "FROM SubjectiveTestScoreSummaryDetails WHERE SubjPaperCorrectionSummaryId = ?";

            openDatabase(1).execSQL(sql, new Object[]{String.valueOf(summary.getSubjPaperCorrectionSummaryId())});
            Log.d("shree", sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
        // Always true. A failed delete is only printed, and any sheets removed before the failure
        // stay removed.
        return true;
    }

    /**
     * Returns null when no undeleted Test row has this code. If several match, the last row read
     * wins.
     */
    @Override
    public TestPaper loadGroup(String groupCode) {
        TestPaper groups = null;
        String sql = "select * from Test " +
                "where TestCode = ? and IsDeleted = '0'";
        Cursor mCursor = null;
        try {

            mCursor = openDatabase(2).rawQuery(sql, new String[]{String.valueOf(groupCode)});
            if (mCursor.moveToFirst()) {
                do {
                    groups = new TestPaper();
                    groups.setSubjectiveTestHtml(mCursor.getString(mCursor.getColumnIndex("SubjectiveTestHtml")));
                    groups.setTestCode(mCursor.getString(mCursor.getColumnIndex("TestCode")));
                    groups.setPaperQuestionCode(mCursor.getString(mCursor.getColumnIndex("PaperQuestionCode")));
                    groups.setPaperTotalMarks(mCursor.getString(mCursor.getColumnIndex("PaperTotalMarks")));
                    // Boolean.parseBoolean gives true only for the text "true", ignoring case. A
                    // stored "1" reads as false.
                    groups.setIsTextSolution(Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("IsTextSolution"))));
                    groups.setIsAVSolution(Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("IsAVSolution"))));


                } while (mCursor.moveToNext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            releaseConnection();
        }
        return groups;

    }

    /**
     * Stores the resume position as text together with the player window index. Returns false only
     * on an exception; a code that matches no row still returns true.
     */
    @Override
    public boolean hasEntryAt(String productConentCode1, long mPrevPausePosition, int windowIndex) {
        try {
            SQLiteDatabase db = openDatabase(1);
            ContentValues values = new ContentValues();
            values.put("ProductContentVidPlayResumePos", mPrevPausePosition + "");
            values.put("ProductContentVidPlayResumeWindow", windowIndex);
            db.updateWithOnConflict("ContentStructure", values, "ProductContentCode = ?", new String[]{String.valueOf(productConentCode1)}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            releaseConnection();
        }

        return true;
    }

    /**
     * Marks a result as synced by setting IsSync = 1 on each question's detail row and on the
     * individual score row. Type "02" uses the EOM table, "04" the EOL table, and "05" or "06" the
     * EOC table.
     */
    @Override
    public void saveArtist(TestResult testResult, String eomSummary) {
        String str_table = null, str_where = null;
        if (testResult.getTestTypeCode().equalsIgnoreCase("02")) {
            str_table = "EOMTestResultDetails";
            str_where = "EOMTestResultDetailsId";
        } else if (testResult.getTestTypeCode().equalsIgnoreCase("04")) {
            str_table = "EOLObjTestResultDetails";
            str_where = "EOLObjTestResultDetailsId";
        } else if (testResult.getTestTypeCode().equalsIgnoreCase("06") || testResult.getTestTypeCode().equalsIgnoreCase("05")) {
            str_table = "EOCObjTestResultDetails";
            str_where = "EOCObjTestResultDetailsId";
        }
        SQLiteDatabase db = openDatabase(1);
        try {
            ContentValues values = new ContentValues();
            values.put("IsSync", 1);
            long notrows = 0;
            ArrayList<Question> questions = testResult.getQuestions();
            for (int i = 0; i < questions.size(); i++) {
                notrows = db.updateWithOnConflict(str_table, values, str_where + " = ?", new String[]{String.valueOf(questions.get(i).getTestResultDetailsId())}, SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("update question", String.valueOf(notrows));
            }
            notrows = db.updateWithOnConflict("TestScoreIndividualDetails", values, "TestScoreIndividualDetailsId = ?", new String[]{String.valueOf(testResult.getTestScoreIndividualDetailsId())}, SQLiteDatabase.CONFLICT_IGNORE);
            Log.d("update individual test", String.valueOf(notrows));
            // The summary row is touched only when a summary id is supplied.
            if (!TextUtils.isEmpty(eomSummary)) {
                // From here on the same values also rewrites TestScoreSummaryDetailsId to
                // eomSummary, while the row is still matched by its old id. It is added only after
                // the per-question and individual updates so that those rows get IsSync alone.
                values.put("TestScoreSummaryDetailsId", eomSummary);
                notrows = db.updateWithOnConflict("TestScoreSummaryDetails", values, "TestScoreSummaryDetailsId = ?", new String[]{String.valueOf(testResult.getTestScoreSummaryDetailsId())}, SQLiteDatabase.CONFLICT_IGNORE);
            }
            // If the summary update was skipped, this logs the row count of the individual update.
            Log.d("update summary test", String.valueOf(notrows));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }

    }

    /**
     * Never returns null. With no matching row the batch keeps its default fields, and with
     * several rows the last one read wins.
     */
    @Override
    public CorrectionBatch loadEvent(String s) {
        Cursor mCursor = null;
        CorrectionBatch correctionSummary = new CorrectionBatch();
        String sql = "select * from SubjectiveTestScoreSummaryDetails where SubjPaperCorrectionSummaryId = ?";
        Log.d("shree", sql);
        try {
            mCursor = openDatabase(2).rawQuery(sql, new String[]{String.valueOf(s)});
            if (mCursor.moveToFirst()) {
                do {
                    correctionSummary.setSubjPaperCorrectionSummaryId(mCursor.getString(mCursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    correctionSummary.setTotalMarksScored(mCursor.getString(mCursor.getColumnIndex("TotalMarksScored")));
                    correctionSummary.setCenterCode(mCursor.getString(mCursor.getColumnIndex("CenterCode")));
                    correctionSummary.setBatchCode(mCursor.getString(mCursor.getColumnIndex("BatchCode")));
                    correctionSummary.setProductCode(mCursor.getString(mCursor.getColumnIndex("ProductCode")));
                    correctionSummary.setProductContentCode(mCursor.getString(mCursor.getColumnIndex("ProductContentCode")));
                    correctionSummary.setTestCode(mCursor.getString(mCursor.getColumnIndex("TestCode")));
                    correctionSummary.setTestTypeCode(mCursor.getString(mCursor.getColumnIndex("TestTypeCode")));
                    correctionSummary.setStudentUserCode(mCursor.getString(mCursor.getColumnIndex("StudentUserCode")));
                    correctionSummary.setSubmissionDate(mCursor.getString(mCursor.getColumnIndex("SubmissionDate")));
                    correctionSummary.setCorrectionDate(mCursor.getString(mCursor.getColumnIndex("CorrectionStartup")));
                    correctionSummary.setTotalPaperMark(mCursor.getString(mCursor.getColumnIndex("TotalPaperMark")));
                    correctionSummary.setCorrectBy(mCursor.getString(mCursor.getColumnIndex("CorrectBy")));
                    correctionSummary.setCorrectionDate(mCursor.getString(mCursor.getColumnIndex("CorrectionDate")));

                    correctionSummary.setCreatedOn(mCursor.getString(mCursor.getColumnIndex("CreatedOn")));
                    correctionSummary.setCreatedBy(mCursor.getString(mCursor.getColumnIndex("CreatedBy")));
                    correctionSummary.setModifiedOn(mCursor.getString(mCursor.getColumnIndex("ModifiedOn")));
                    correctionSummary.setModifiedBy(mCursor.getString(mCursor.getColumnIndex("ModifiedBy")));
                    correctionSummary.setIsDeleted(mCursor.getInt(mCursor.getColumnIndex("IsDeleted")));


                } while (mCursor.moveToNext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            releaseConnection();
        }
        return correctionSummary;
    }

    /**
     * Saves the scored total, then each sheet's CorrectionDetails.
     */
    @Override
    public void setEventState(CorrectionBatch correctionSummaryDetails, boolean pause) {
        SQLiteDatabase db = openDatabase(1);
        try {

            ContentValues values = new ContentValues();
            values.put("TotalMarksScored", correctionSummaryDetails.getTotalMarksScored());

            // The answer sheets below are written only if this summary row exists, so an unknown
            // summary id leaves every sheet untouched.
            long noRows = db.updateWithOnConflict("SubjectiveTestScoreSummaryDetails", values, "SubjPaperCorrectionSummaryId = ?", new String[]{String.valueOf(correctionSummaryDetails.getSubjPaperCorrectionSummaryId())}, SQLiteDatabase.CONFLICT_IGNORE);
            if (noRows > 0) {
                String tableName = "";
                // When not paused, each sheet's table is chosen by whether its server id is
                // already in the EOL table.
                if (!pause) {

                    for (AnswerSheet asdc : correctionSummaryDetails.getAnswerSheets()) {
                        // sqlEscapeString wraps the id in single quotes and doubles any quote
                        // inside it, because this condition is passed as raw text rather than as a
                        // bound argument.
                        String wherecondition = "SubjAnswersheetServerId =" + DatabaseUtils.sqlEscapeString(String.valueOf(asdc.getSubjAnswersheetServerId()));
                        // The sheet belongs to the EOL table if a row exists there, else to the EOC table
                        if (isRecordExists("EOLSubjAnswersheetDetails", "SubjAnswersheetServerId", wherecondition)) {
                            tableName = "EOLSubjAnswersheetDetails";
                        } else {
                            tableName = "EOCSubAnswersheetDetails";
                        }
                        ContentValues values1 = new ContentValues();
                        values1.put("CorrectionDetails", asdc.getCorrectionDetails());
                        if (!tableName.isEmpty()) {
                            db.updateWithOnConflict(tableName, values1, "SubjAnswersheetServerId = ?", new String[]{String.valueOf(asdc.getSubjAnswersheetServerId())}, SQLiteDatabase.CONFLICT_IGNORE);
                        }

                    }
                } else {
                    // When paused, the table comes from the test type code rather than from a
                    // lookup per sheet. "04" maps to EOL and "05" or "06" to EOC. Any other code
                    // leaves tableName empty, so the sheet is not written.
                    for (AnswerSheet asdc : correctionSummaryDetails.getAnswerSheets()) {
                        ContentValues values1 = new ContentValues();
                        values1.put("CorrectionDetails", asdc.getCorrectionDetails());


                        if (correctionSummaryDetails.getTestTypeCode().equalsIgnoreCase("04")) {
                            tableName = "EOLSubjAnswersheetDetails";
                        } else if (correctionSummaryDetails.getTestTypeCode().equalsIgnoreCase("06") || correctionSummaryDetails.getTestTypeCode().equalsIgnoreCase("05")) {
                            tableName = "EOCSubAnswersheetDetails";
                        }
                        if (!tableName.isEmpty()) {
                            db.updateWithOnConflict(tableName, values1, "SubjAnswersheetServerId = ?", new String[]{String.valueOf(asdc.getSubjAnswersheetServerId())}, SQLiteDatabase.CONFLICT_IGNORE);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }

    }

    /**
     * Left joins keep the content row even when this student has no score summary or the test row
     * is missing. The joined status and mark columns are then null.
     */
    @Override
    public ContentItem findItem(String sPdf, String userCode12) {
        // Returned even when nothing matches, so callers get an empty item rather than null. The
        // last matching row fills it.
        ContentItem contentStructures = new ContentItem();

        String sql = " SELECT c.*, t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount, te.IsTextSolution, te.IsAVSolution " +
                ",te.PaperQuestionCode,te.TestUpdateStatus  " +
                "FROM ContentStructure c  " +
                "left outer join TestScoreSummaryDetails t on c.ProductContentCode =  t.ProductContentCode and t.StudentUserCode = ?  " +
                "left outer join Test te on te.TestCode = c.TestCode  " +
                "WHERE c.TestCode= ?  " +
                "and c.IsDeleted ='0'";
        Log.d("Shree", sql);
        Cursor mCursor = null;

        try {

            // Argument order follows the placeholders: the student code binds in the join
            // condition, which comes before the TestCode in WHERE.
            mCursor = openDatabase(2).rawQuery(sql, new String[]{String.valueOf(userCode12), String.valueOf(sPdf)});
            if (mCursor.moveToFirst()) {
                do {
                    contentStructures.setModuleCode(mCursor.getString(mCursor
                            .getColumnIndex("ModuleCode")));

                    contentStructures.setIsAssessment(mCursor.getString(mCursor
                            .getColumnIndex("IsAssessment")));

                    contentStructures.setProductContentDisplayName(mCursor
                            .getString(mCursor
                                    .getColumnIndex("ProductContentDisplayName")));
                    contentStructures.setTestCode(mCursor.getString(mCursor
                            .getColumnIndex("TestCode")));
                    contentStructures.setContentTypeCode(mCursor
                            .getString(mCursor.getColumnIndex("ContentTypeCode")));
                    contentStructures.setChapterCode(mCursor.getString(mCursor
                            .getColumnIndex("ChapterCode")));
                    contentStructures
                            .setProductContentFileUrl(mCursor
                                    .getString(mCursor
                                            .getColumnIndex("ProductContentFileUrl")));

                    contentStructures.setProductConentCode(mCursor.getString(mCursor
                            .getColumnIndex("ProductContentCode")));
                    contentStructures.setDimension2(mCursor.getString(mCursor
                            .getColumnIndex("Dimension2")));
                    contentStructures.setDimension2Value(mCursor.getString(mCursor
                            .getColumnIndex("Dimension2Value")));
                    contentStructures.setDimension2Unit(mCursor.getString(mCursor
                            .getColumnIndex("Dimension2Unit")));
                    contentStructures.setDimension3(mCursor.getString(mCursor
                            .getColumnIndex("Dimension3")));
                    contentStructures.setDimension3Value(mCursor.getString(mCursor
                            .getColumnIndex("Dimension3Value")));
                    contentStructures.setDimension3Unit(mCursor.getString(mCursor
                            .getColumnIndex("Dimension3Unit")));
                    contentStructures.setContentStatus(mCursor.getString(mCursor
                            .getColumnIndex("TestStatus")));
                    contentStructures.setSolutionStatus(mCursor.getString(mCursor
                            .getColumnIndex("SolutionStatus")));
                    contentStructures.setTestCategoryName(mCursor.getString(mCursor
                            .getColumnIndex("TestCategoryName")));
                    contentStructures.setTotalMarks(mCursor.getString(mCursor
                            .getColumnIndex("PaperTotalMarks")));
                    contentStructures.setTestAttemptCount(mCursor.getString(mCursor
                            .getColumnIndex("TestAttemptedCount")));
                    contentStructures.setTotalRating(mCursor.getString(mCursor
                            .getColumnIndex("ProductContentTotalRating")));
                    contentStructures.setIsLocked(Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("IsTextSolution"))));
                    contentStructures.setIsPreviewable(Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("IsAVSolution"))));
                    contentStructures.setIsQuestionUpdated(isModeOne(mCursor.getInt(mCursor.getColumnIndex("TestUpdateStatus"))));
                    contentStructures.setPaperQuestionCode(mCursor.getString(mCursor.getColumnIndex("PaperQuestionCode")));

                } while (mCursor.moveToNext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            releaseConnection();
        }
        return contentStructures;
    }

    /**
     * Only updates an existing attendance row for this lecture and student. If no such row exists,
     * nothing is added.
     */
    @Override
    public void insertItem(String lectureCode, String outTime, String user_code) {
        SQLiteDatabase db = openDatabase(1);
        long r = 0;
        ContentValues values = new ContentValues();
        try {
            values.put("OutTime", outTime);
            r = db.updateWithOnConflict("StudentLectureAttendanceDetails", values, "LectureDetailsCode = ? and StudentUserCode = ?", new String[]{String.valueOf(lectureCode), String.valueOf(user_code)}, SQLiteDatabase.CONFLICT_IGNORE);
            Log.d("shree", "updateStudentLectureAttendenceDetails --" + String.valueOf(r));
        } catch (
                Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }

    }

    /**
     * Lists VNote rows of the user that are not yet synced, optionally limited to one content
     * code.
     */
    @Override
    public ArrayList<VNote> listMessages(String p, String userCode) {
        ArrayList<VNote> notesList = new ArrayList<VNote>();
        Cursor mCursor = null;
        String sql;
        String[] args;
        // An empty or null content code means all unsynced notes of the user, from any content.
        if (TextUtils.isEmpty(p)) {
            sql = "SELECT * FROM VNote " +
                    "WHERE VnoteUserCode = ? AND VnoteIsSynced = 0 ;";
            args = new String[]{String.valueOf(userCode)};
        } else {
            sql = "SELECT * FROM VNote " +
                    "WHERE VnoteProductContentCode = ? AND VnoteUserCode = ? AND VnoteIsSynced = 0 ;";
            args = new String[]{String.valueOf(p), String.valueOf(userCode)};
        }
        Log.d("shree", sql);
        try {

            mCursor = openDatabase(2).rawQuery(sql, args);
            if (mCursor.moveToFirst()) {
                do {
                    VNote vNote = new VNote();
                    vNote.setVNoteId(mCursor.getString(mCursor.getColumnIndex("VNoteID")));
                    vNote.setText(mCursor.getString(mCursor.getColumnIndex("VNoteText")));
                    vNote.setDatetime(mCursor.getString(mCursor.getColumnIndex("VnoteDatetime")));
                    // Double.parseDouble throws on a null or non-numeric value. The catch below
                    // then ends the loop, so the caller gets only the notes read before the bad
                    // row.
                    vNote.setSeekBarProgress(Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("VnoteSeekBarProgress"))));
                    vNote.setProductContentCode(mCursor.getString(mCursor.getColumnIndex("VnoteProductContentCode")));
                    // Any stored value other than 1 reads as false.
                    vNote.setImportant(mCursor.getInt(mCursor.getColumnIndex("VnoteImportant")) == 1 ? true : false);
                    vNote.setPosition(Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("VnotePosition"))));
                    vNote.setTotalDuration(Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("VNoteTotalDuraton"))));
                    vNote.setMode(mCursor.getString(mCursor.getColumnIndex("VnoteMode")));
                    vNote.setSynced(mCursor.getInt(mCursor.getColumnIndex("VnoteIsSynced")) == 1 ? true : false);

                    notesList.add(vNote);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return notesList;
    }


}

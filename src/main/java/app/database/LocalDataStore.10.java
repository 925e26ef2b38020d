package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.api.DataStore;
import app.model3.CorrectionBatch;
import app.model3.LectureAttendance;
import app.model3.SavedVideoEntry;
import app.model3.TestPaper;

import java.util.ArrayList;

/**
 * Handles CRUD on the local database.
 */
public class LocalDataStore implements DataStore {

    public boolean isRecordExists(final String name, final String columnName,
                                  final String conds) {
        boolean recordExists = false;
        final String sql = "SELECT COUNT(" + columnName + ") FROM " + name + " WHERE " + conds + ";";
        Log.d("SAN", "isRecordExists-->" + sql);
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                while (true) {
                    final int count;
                    try {
                        count = Integer.parseInt(cursor.getString(0));
                    } catch (Exception ex) {
                        // an unreadable count means no record, without a stack trace
                        break;
                    }
                    if (count > 0) {
                        recordExists = true;
                        break;
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return recordExists;
    }

    @Override
    public void insertTrack(String tableName, String wherecolumnName, String whereColValue,
                            String updateColumn, String updatedValue) {
        final SQLiteDatabase database = openDatabase(1);
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(updateColumn, updatedValue);
            database.updateWithOnConflict(tableName, contentValues, wherecolumnName + " = ?",
                    new String[]{whereColValue}, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
    }

    @Override
    public ArrayList<CorrectionBatch> listEvents(String studentCode, String productCode) {
        String queryAtt = "select * from SubjectiveTestScoreSummaryDetails where StudentUserCode = ?"
                + " and IsSynced = 0 ";
        String[] queryArgs = new String[]{studentCode};
        if (!TextUtils.isEmpty(productCode)) {
            queryAtt = "select * from SubjectiveTestScoreSummaryDetails where StudentUserCode = ?"
                    + " and ProductContentCode = ? and IsSynced = 0 ";
            queryArgs = new String[]{studentCode, productCode};
        }
        Log.d("shree", queryAtt);
        final ArrayList<CorrectionBatch> correctionSummaryList = new ArrayList<CorrectionBatch>();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(queryAtt, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    CorrectionBatch correctBatch = new CorrectionBatch();
                    correctBatch.setSubjPaperCorrectionSummaryId(cursor.getString(cursor
                            .getColumnIndex("SubjPaperCorrectionSummaryId")));
                    correctBatch.setTotalMarksScored(cursor.getString(cursor.getColumnIndex("TotalMarksScored")));
                    correctBatch.setCenterCode(cursor.getString(cursor.getColumnIndex("CenterCode")));
                    correctBatch.setBatchCode(cursor.getString(cursor.getColumnIndex("BatchCode")));
                    correctBatch.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                    correctBatch.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    correctBatch.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    correctBatch.setTestTypeCode(cursor.getString(cursor.getColumnIndex("TestTypeCode")));
                    correctBatch.setStudentUserCode(cursor.getString(cursor.getColumnIndex("StudentUserCode")));
                    correctBatch.setSubmissionDate(cursor.getString(cursor.getColumnIndex("SubmissionDate")));
                    correctBatch.setCorrectionDate(cursor.getString(cursor.getColumnIndex("CorrectionStartup")));
                    correctBatch.setTotalPaperMark(cursor.getString(cursor.getColumnIndex("TotalPaperMark")));
                    correctBatch.setCorrectBy(cursor.getString(cursor.getColumnIndex("CorrectBy")));
                    correctBatch.setCorrectionDate(cursor.getString(cursor.getColumnIndex("CorrectionDate")));

                    correctBatch.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
                    correctBatch.setCreatedBy(cursor.getString(cursor.getColumnIndex("CreatedBy")));
                    correctBatch.setModifiedOn(cursor.getString(cursor.getColumnIndex("ModifiedOn")));
                    correctBatch.setModifiedBy(cursor.getString(cursor.getColumnIndex("ModifiedBy")));
                    correctBatch.setIsDeleted(cursor.getInt(cursor.getColumnIndex("IsDeleted")));

                    correctionSummaryList.add(correctBatch);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return correctionSummaryList;
    }

    public boolean isRevisionExists(final String contentCode, boolean isClose) {
        boolean recordExists = false;
        final String sql = "SELECT COUNT(ProductContentCode) FROM Revision WHERE ProductContentCode = ?;";
        Log.d("SAN", "isRevisionExists-->" + sql);
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(sql, new String[]{contentCode});
            if (cursor.moveToFirst()) {
                while (true) {
                    final int count;
                    try {
                        count = Integer.parseInt(cursor.getString(0));
                    } catch (Exception ex) {
                        // an unreadable count means no revision, without a stack trace
                        break;
                    }
                    if (count > 0) {
                        recordExists = true;
                        break;
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (isClose) {
                releaseConnection();
            }
        }
        return recordExists;
    }

    @Override
    public ArrayList<SavedVideoEntry> listPhotos(String studentCode, String subjectCode) {
        String query = "Select c.*,s.ContentAccessCount,s.VNotesData "
                + ",ca.status,m.ModuleDisplayName from ContentStructure c  inner join Module m on m.ModuleCode = c.ModuleCode "
                + "   left join ChapterActivation ca on ca.ChapterCode = c.ChapterCode  and ca.UserCode = ?"
                + " left outer join ( select ProductContentCode, sum(ContentAccessCount) 'ContentAccessCount',  "
                + "Rating, VNotesData,StudentUserCode from StudentContentActivitySummaryDetails "
                + "where StudentuserCode = ?"
                + " group by ProductContentCode) s on c.ProductContentCode = s.ProductContentCode "
                + " where c.SubjectCode = ?"
                + " and c.ProductContentDownloadState in(1,2)";
        Cursor cursor = null;
        final ArrayList<SavedVideoEntry> savedVideolist = new ArrayList<>();
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{studentCode, studentCode, subjectCode});
            if (cursor.moveToFirst()) {
                do {
                    SavedVideoEntry savedVideoObj = new SavedVideoEntry();
                    savedVideoObj.setSavedVideoName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    savedVideoObj.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    savedVideoObj.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    savedVideoObj.setAccessCount(cursor.getString(cursor.getColumnIndex("ContentAccessCount")));
                    savedVideoObj.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    savedVideoObj.setProductContentFileUrl(cursor
                            .getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    savedVideoObj.setDimension2(cursor.getString(cursor
                            .getColumnIndex("Dimension2")));
                    savedVideoObj.setDimension2Value(cursor.getString(cursor
                            .getColumnIndex("Dimension2Value")));
                    savedVideoObj.setDimension2Unit(cursor.getString(cursor
                            .getColumnIndex("Dimension2Unit")));

                    savedVideoObj.setDimension3(cursor.getString(cursor
                            .getColumnIndex("Dimension3")));
                    savedVideoObj.setDimension3Value(cursor.getString(cursor
                            .getColumnIndex("Dimension3Value")));
                    savedVideoObj.setDimension3Unit(cursor.getString(cursor
                            .getColumnIndex("Dimension3Unit")));
                    savedVideoObj.setIsAvChanged(isModeOne(cursor.getInt(cursor
                            .getColumnIndex("ProductContentAVChanged"))));
                    savedVideoObj.setVidDownloadStatus(cursor.getInt(cursor.getColumnIndex("ProductContentDownloadState")));
                    savedVideoObj.setVideoPlayedResumePosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("ProductContentVidPlayResumePos"))));
                    savedVideoObj.setVideoPlayedResumeWindow(cursor.getInt(cursor.getColumnIndex("ProductContentVidPlayResumeWindow")));
                    savedVideoObj.setVNotesList(getVNotes(savedVideoObj.getProductContentCode(), studentCode));
                    savedVideoObj.setIsRevisionAdded(isRevisionExists(savedVideoObj.getProductContentCode(), false));
                    if (TextUtils.isEmpty(cursor.getString(2))) {
                        savedVideoObj.setLocked(false);
                    } else {
                        savedVideoObj.setLocked(isModeOne(cursor.getInt(cursor
                                .getColumnIndex("Status"))));
                    }

                    savedVideolist.add(savedVideoObj);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return savedVideolist;
    }

    @Override
    public ArrayList<LectureAttendance> listMediaFor(String user, String centerCode) {
        String queryAtt = "select * from StudentLectureAttendanceDetails where StudentUserCode = ?"
                + " and IsSync = 0";
        String[] queryArgs = new String[]{user};
        if (!TextUtils.isEmpty(centerCode)) {
            queryAtt = "select * from StudentLectureAttendanceDetails where StudentUserCode = ?"
                    + " and IsSync = 0 and LectureDetailsCode = ?;";
            queryArgs = new String[]{user, centerCode};
        }

        final ArrayList<LectureAttendance> medialList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(queryAtt, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    LectureAttendance lect = new LectureAttendance();
                    lect.setLectureID(cursor.getString(cursor
                            .getColumnIndex("StudentLectureAttendanceDetailsId")));
                    lect.setUserCode(cursor.getString(cursor
                            .getColumnIndex("StudentUserCode")));
                    lect.setCenterCode(cursor.getString(cursor
                            .getColumnIndex("CenterCode")));
                    lect.setBatchCode(cursor.getString(cursor
                            .getColumnIndex("BatchCode")));
                    lect.setLectureDetailsCode(cursor.getString(cursor
                            .getColumnIndex("LectureDetailsCode")));
                    lect.setStatus((cursor.getString(cursor
                            .getColumnIndex("Status"))));
                    lect.setInTime(cursor.getString(cursor
                            .getColumnIndex("InTime")));
                    lect.setOutTime(cursor.getString(cursor
                            .getColumnIndex("OutTime")));
                    lect.setReason(cursor.getString(cursor
                            .getColumnIndex("Reason")));
                    lect.setReasonCode(cursor.getString(cursor
                            .getColumnIndex("ReasonCode")));

                    medialList.add(lect);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return medialList;
    }

    @Override
    public float getRating(String contentCode, String studentCode, String batchCode) {
        return getChapterProgress(contentCode, studentCode, batchCode);
    }

    /**
     * Loads the questions of a test together with the first and the last attempt results.
     *
     * @param eOMTestScoreIndividualDetailsId    id of the first attempt
     * @param eOLObjTestScoreIndividualDetailsId id of the last attempt
     * @param questionCodes                      question codes
     * @param testMode                           test type
     * @return question paper with both attempt lists
     */
    @Override
    public TestPaper findGroup(final String eOMTestScoreIndividualDetailsId,
                               final String eOLObjTestScoreIndividualDetailsId,
                               final String questionCodes, final String testMode) {
        final TestPaper questionPaper = new TestPaper();
        String firstTryeQuery = "";
        String retryQuery = "";

        if (testMode.equalsIgnoreCase("02")) {
            firstTryeQuery = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,"
                    + "Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,"
                    + "Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,"
                    + "Q.ProductContentCodeAV,Q.ProductContentCodeTAT,"
                    + "Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.*"
                    + " from  Question Q Left Outer join EOMTestResultDetails T on"
                    + " Q.QuestionCode = T.QuestionCode "
                    + "and T.EOMTestScoreIndividualDetailsId = '"
                    + eOMTestScoreIndividualDetailsId
                    + "' "
                    + " where Q.QuestionCode in ("
                    + questionCodes + ")";
            retryQuery = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,"
                    + "Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q.IsTextualExpl,"
                    + "Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,"
                    + "Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,"
                    + "Q.MatchA,Q.MatchB,Q.MatchC, T.*"
                    + " from  Question Q Left Outer join EOMTestResultDetails T"
                    + " on Q.QuestionCode = T.QuestionCode AND  T.EOMTestScoreIndividualDetailsId ='"
                    + eOLObjTestScoreIndividualDetailsId
                    + "' "
                    + " where Q.QuestionCode in (  "
                    + questionCodes + ")";

        } else if (testMode.equalsIgnoreCase("04")) {
            firstTryeQuery = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,"
                    + "Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,"
                    + "Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,"
                    + "Q.ProductContentCodeAV,Q.ProductContentCodeTAT,"
                    + "Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.*"
                    + " from  Question Q Left Outer join EOLObjTestResultDetails T"
                    + " on Q.QuestionCode = T.QuestionCode "
                    + "AND  T.EOLObjTestScoreIndividualDetailsId = '"
                    + eOMTestScoreIndividualDetailsId
                    + "' "
                    + " where Q.QuestionCode in (  " + questionCodes + ")";
            retryQuery = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,"
                    + "Q.RightAns,Q.WrongAns,Q.ParagraphText,Q.IsTextualExpl,"
                    + "Q.IsAVExpl,Q.AnswerText,Q.Explanation,"
                    + "Q.ProductContentCodeAV,Q.ProductContentCodeTAT,"
                    + "Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.*"
                    + " from  Question Q Left Outer join EOLObjTestResultDetails T "
                    + "on Q.QuestionCode = T.QuestionCode "
                    + "AND  T.EOLObjTestScoreIndividualDetailsId = '"
                    + eOLObjTestScoreIndividualDetailsId
                    + "' "
                    + " where Q.QuestionCode in (  "
                    + questionCodes + ")";
        } else if (testMode.equalsIgnoreCase("06") || testMode.equalsIgnoreCase("05")) {
            firstTryeQuery = "select distinct Q.QuestionCode,Q.QuestionText," +
                    "Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q" +
                    ".Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,"
                    + "Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation," +
                    "Q" +
                    ".ProductContentCodeAV," +
                    "Q.ProductContentCodeTAT,Q.StartTime," +
                    "Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q" +
                    ".MatchC, T.* from  Question Q Left Outer join EOCObjTestResultDetails T "
                    + "on Q.QuestionCode " +
                    "= T.QuestionCode AND  T.EOCObjTestScoreIndividualDetailsId ='" + eOMTestScoreIndividualDetailsId + "' " +
                    " where Q.QuestionCode in ( " +
                    " " + questionCodes + ")";
            retryQuery = "select distinct Q.QuestionCode,Q.QuestionText," +
                    "Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q" +
                    ".Option5,Q.Option6," +
                    "Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q" +
                    ".IsTextualExpl,Q.IsAVExpl," +
                    "Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV," +
                    "Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime," +
                    "Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q " +
                    "Left Outer join EOCObjTestResultDetails T on Q.QuestionCode = T.QuestionCode AND  T.EOCObjTestScoreIndividualDetailsId ='"
                    + eOLObjTestScoreIndividualDetailsId + "' " +
                    " where Q.QuestionCode in (  " + questionCodes + ")";
        }
        final ArrayList<Question> firstAttemptQuestions = queryQuestions(firstTryeQuery);
        final ArrayList<Question> lastAttemptQuestions = queryQuestions(retryQuery);

        questionPaper.setQuestionFirstAttemptList(firstAttemptQuestions);
        questionPaper.setQuestionLastAttemptList(lastAttemptQuestions);

        return questionPaper;
    }

    @Override
    public String[] listIds(String moduleCode) {
        String[] ids = new String[0];
        final String query = "SELECT DISTINCT ContentTypeCode FROM ContentStructure WHERE ModuleCode = ? ;";
        Log.d("shree", query);
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{moduleCode});
            ids = new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                int index = 0;
                do {
                    ids[index] = cursor.getString(0);
                    index++;
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ids;
    }

}

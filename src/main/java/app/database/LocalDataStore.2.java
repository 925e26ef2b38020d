package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import app.api.DataStore;
import app.model3.AnswerSheet;
import app.model3.ContentItem;
import app.model3.CorrectionBatch;
import app.model3.RevisionEntry;
import app.model3.SubjectInfo;
import app.model3.TestPaper;
import app.model3.Topic;
import app.model3.UserActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Handles local database operations.
 */
public class LocalDataStore implements DataStore {

    @Override
    public ArrayList<Topic> listEntriesByKey(String chapterCode, String subjectCode, String studentcode) {
        // DISTINCT keeps one row per topic code and name pair, ordered by TopicSequenceNo.
        String query = "SELECT distinct c.TopicCode, c.TopicDisplayName  from ContentStructure cs " +
                "inner join Topic c " +
                " on cs.TopicCode = c.TopicCode " +
                "WHERE (cs.TopicCode != null or cs.TopicCode !='') and " +
                "cs.SubjectCode=? and " +
                "cs.ChapterCode=? and " +
                "c.IsDeleted ='0' " +
                "order by c.TopicSequenceNo ;";
        ArrayList<Topic> subList = new ArrayList<Topic>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(query, new String[]{subjectCode, chapterCode});
            if (cursor.moveToFirst()) {
                do {
                    Topic subTopicModel = new Topic();
                    subTopicModel.setTopicCode(cursor.getString(0));
                    subTopicModel.setTopicDisplayName(cursor.getString(1));

                    // Each topic triggers two further lookups, one for its notes and one for its
                    // subtopics, while this cursor is still open.
                    subTopicModel.setModuleVoCol(listNotes(chapterCode, subTopicModel.getTopicCode(), "", "topic", studentcode));
                    subTopicModel.setSubTopicVoCol(getSubTopics(subTopicModel.getTopicCode(), chapterCode, subjectCode, studentcode));


                    subList.add(subTopicModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return subList;
    }


    @Override
    public ArrayList<ContentItem> listItemsFor(String subjectCode) {

        // Selects only type '07' rows that are not deleted.
        String query = "SELECT * FROM ContentStructure WHERE SubjectCode=? and ContentTypeCode='07' and IsDeleted ='0'";

        Cursor cursor = null;
        ArrayList<ContentItem> SbjVoCol = new ArrayList<ContentItem>();

        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(query, new String[]{subjectCode});
            if (cursor.moveToFirst()) {
                do {
                    ContentItem sbjVo = new ContentItem();

                    sbjVo.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    sbjVo.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    sbjVo.setProductConentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    SbjVoCol.add(sbjVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }

        return SbjVoCol;
    }


    @Override
    public String readValueFor(String removewhitespace) {
        String query = "SELECT ProductContentFileUrl FROM ContentStructure WHERE ProductContentCode = ?";

        Cursor cursor = null;
        String filegpath = "";
        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(query, new String[]{removewhitespace});
            if (cursor.moveToFirst()) {
                // Takes the first matching row. With no match, the empty string is returned.
                filegpath = cursor.getString(cursor.getColumnIndex("ProductContentFileUrl"));
                Log.d("shree", "isExistSummaryDetails -- " + filegpath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return filegpath;
    }

    @Override
    public boolean containsKey(String subjectCode) {
        return isRecordExists("ContentStructure",
                "SubjectCode",
                "SubjectCode !=''");
    }


    @Override
    public ArrayList<ContentItem> listItemsByGroup(String subjectcode) {
        // Same as listItemsFor, but for type '08' rows.
        String query = "SELECT * FROM ContentStructure WHERE SubjectCode=? and ContentTypeCode='08' and IsDeleted ='0'";

        Cursor cursor = null;
        ArrayList<ContentItem> SbjVoCol = new ArrayList<ContentItem>();

        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(query, new String[]{subjectcode});
            if (cursor.moveToFirst()) {
                do {
                    ContentItem sbjVo = new ContentItem();

                    sbjVo.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    sbjVo.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    sbjVo.setProductConentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    SbjVoCol.add(sbjVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return SbjVoCol;
    }

    @Override
    public String serializeRecord(CorrectionBatch m) {
        // Returns the summary id of the inserted or updated row. It is "" when an exception is
        // thrown before the id is set.
        String summaryId = "";
        SQLiteDatabase mDb = openDatabase(1);
        ContentValues values = new ContentValues();
        try {
            values.put("TestCode", m.getTestCode());
            values.put("TestTypeCode", m.getTestTypeCode());
            values.put("StudentUserCode", m.getStudentUserCode());
            values.put("CenterCode", m.getCenterCode());
            values.put("BatchCode", m.getBatchCode());
            values.put("ProductCode", m.getProductCode());
            values.put("ProductContentCode", m.getProductContentCode());
            values.put("SubmissionDate", m.getSubmissionDate());
            values.put("CorrectionStartup", m.getCorrectionStatus());
            values.put("TotalPaperMark", m.getTotalPaperMark());
            values.put("TotalMarksScored", m.getTotalMarksScored());
            values.put("CorrectBy", m.getCorrectBy());
            values.put("CorrectionDate", m.getCorrectionDate());
            values.put("CreatedOn", m.getCreatedOn());
            values.put("CreatedBy", m.getCreatedBy());
            values.put("ModifiedOn", m.getModifiedOn());
            values.put("ModifiedBy", m.getModifiedBy());
            values.put("IsDeleted", m.getIsDeleted());

            // The existence check keys on content code plus student, the same pair the update
            // below filters on.
            if (!isRecordExists("SubjectiveTestScoreSummaryDetails", "ProductContentCode", "ProductContentCode"
                    + " = " + quote(m.getProductContentCode()) + " AND "
                    + "StudentUserCode" + " = " + quote(m.getStudentUserCode()))) {
                // A new row gets a freshly stamped id, which is what the caller receives.
                summaryId = AppUtils.makeStampedId(m.getStudentUserCode(), "ACT-SUBJ-SUMMERY-ID");
                values.put("SubjPaperCorrectionSummaryId", summaryId);
                mDb.insertWithOnConflict("SubjectiveTestScoreSummaryDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                mDb.updateWithOnConflict("SubjectiveTestScoreSummaryDetails", values, "ProductContentCode = ? AND StudentUserCode = ?",
                        new String[]{m.getProductContentCode(), m.getStudentUserCode()}, SQLiteDatabase.CONFLICT_IGNORE);
                // The existing row's id is read back by TestCode and student, not by the
                // ProductContentCode and student pair used to match the update. If that lookup
                // fails, the exception is caught and an empty id is returned.
                CorrectionBatch summarry = findEvent(m.getTestCode(), m.getStudentUserCode());
                summaryId = summarry.getSubjPaperCorrectionSummaryId();
            }

        } catch (Exception elixe) {
            elixe.printStackTrace();
        } finally {
            releaseConnection();
        }
        return summaryId;
    }

    @Override
    public void putValue(String contentCode, String userCode) {
        // Removes the revision row for this content and user pair.
        String query = "Delete from Revision where  ProductContentCode = ? "
                + "and  UserCode = ? ";
        try {
            SQLiteDatabase db = openDatabase(1);

            db.execSQL(query, new Object[]{contentCode, userCode});
            Log.d("shree", query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }

    }

    @Override
    public String buildKey(String summaryId, String testCode, String testtypecode, String studentcode) {

        SQLiteDatabase mDb = openDatabase(1);

        ContentValues values = new ContentValues();
        try {
            values = new ContentValues();
            values.put("SubjPaperCorrectionSummaryId", summaryId);
            String Tablename = null;
            // Uses the same type-code mapping as insertRecord. For other codes neither table is
            // touched, and the summary id is still returned unchanged.
            if (testtypecode.equalsIgnoreCase("04")) {
                Tablename = "EOLSubjAnswersheetDetails";
            } else if (testtypecode.equalsIgnoreCase("06") || testtypecode.equalsIgnoreCase("05")) {
                Tablename = "EOCSubAnswersheetDetails";
            }
            if (!TextUtils.isEmpty(Tablename)) {
                // Writes the id into every answer sheet of this test created by the student, then
                // into the matching summary row, so both tables carry the same id.
                long update = mDb.updateWithOnConflict(Tablename, values, "TestCode = ? AND CreatedBy = ?",
                        new String[]{testCode, studentcode}, SQLiteDatabase.CONFLICT_IGNORE);
                long updatesummary = mDb.updateWithOnConflict("SubjectiveTestScoreSummaryDetails", values, "TestCode = ? AND StudentUserCode = ?",
                        new String[]{testCode, studentcode}, SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("shree", "update server summaryid in paper image--" + String.valueOf(update));
                Log.d("shree", "update server summaryid in summay table--" + String.valueOf(updatesummary));

            }

        } catch (Exception elixe) {
            elixe.printStackTrace();
        } finally {
            releaseConnection();
        }
        return summaryId;
    }

    @Override
    public ArrayList<SubjectInfo> listFilteredRecords(String subCodes, String value, boolean is1) {
        String query = "SELECT * FROM Subject;";
        String[] args = null;
        // With no subject codes every subject is read and args stays null. Otherwise each code is
        // bound through its own placeholder.
        if (!TextUtils.isEmpty(subCodes)) {
            List<String> codes = splitCodes(subCodes);
            query = "SELECT * FROM Subject where SubjectCode in (" + placeholders(codes.size()) + ");";
            args = codes.toArray(new String[0]);
        }
        Cursor cursor = null;

        ArrayList<SubjectInfo> SbjVoCol = new ArrayList<SubjectInfo>();
        try {
            SQLiteDatabase db = openDatabase(2);

            cursor = db.rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    SubjectInfo SubVo = new SubjectInfo();

                    SubVo.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    SubVo.setSubjectName(cursor.getString(
                            cursor.getColumnIndex("SubjectName")));
                    SubVo.setSubjectDisplayName(cursor.getString(
                            cursor.getColumnIndex("SubjectDisplayName")));
                    SubVo.setSubjectSeqNumber(cursor.getInt(
                            cursor.getColumnIndex("SubjectSequenceNo"))
                            + "");
                    SubVo.setSubjectIconText(cursor.getString(cursor.getColumnIndex("SubjectIconText")));
                    // Default colour, replaced when SubjectbgColor holds a non-empty value.
                    SubVo.setSubjectTextColor("#478fcc");
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("SubjectbgColor")))) {
                        SubVo.setSubjectTextColor(cursor.getString(cursor.getColumnIndex("SubjectbgColor")));
                    }
                    // Progress is computed per subject only when requested, adding one more lookup
                    // for every row.
                    if (is1) {
                        SubVo.setPercentage(getSubjectProgress(SubVo.getSubjectCode(), value));
                    }
                    String isNew = cursor.getString(cursor.getColumnIndex("IsNew"));


                    SubVo.setIsNew(isNew);
                    SbjVoCol.add(SubVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return SbjVoCol;
    }

    @Override
    public void saveAll(ArrayList<TestPaper> paperList) {

        SQLiteDatabase mDb = openDatabase(1);
        try {
            // All papers share one connection. An exception from any paper ends the loop, so later
            // papers in the list are not saved.
            for (TestPaper r : paperList) {
                saveTestPaper(mDb, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
    }

    @Override
    public long insertRecord(AnswerSheet m) {
        long result = -1;
        SQLiteDatabase mDb = openDatabase(1);
        try {
            ContentValues values = new ContentValues();
            values.put("SubjPaperCorrectionSummaryId", m.getSubjPaperCorrectionSummaryId());
            values.put("AnswersheetImagePath", m.getAnswersheetImagePath());
            values.put("AnswersheetImageName", m.getAnswersheetImageName());
            values.put("CorrectionDetails", m.getCorrectionDetails());
            // Pads single-digit sequence numbers to two characters, so 3 is stored as "03" and 12
            // stays "12". As text, "03" orders before "12", which "3" would not.
            values.put("SheetSequenceNo", String.valueOf(m.getSheetSequenceNo()).length() == 1 ?
                    "0" + String.valueOf(m.getSheetSequenceNo()) : String.valueOf(m.getSheetSequenceNo()));
            values.put("SheetSequenceName", m.getSheetSequenceName());
            values.put("SubjPaperCorrectionSummaryId", m.getSubjPaperCorrectionSummaryId());
            values.put("CreatedOn", m.getCreatedOn());
            values.put("CreatedBy", m.getCreatedBy());
            values.put("ModifiedOn", m.getModifiedOn());
            values.put("ModifiedBy", m.getModifiedBy());
            values.put("IsDeleted", m.getIsDeleted());
            values.put("TestCode", m.getTestCode());
            values.put("TestTypeCode", m.getTestTypeCode());
            String Tablename = null;
            String primaryColumName = null;

            // Type code "04" selects the EOL table, and "05" or "06" selects the EOC table. Any
            // other code writes nothing and the method returns -1. A null type code throws, is
            // caught, and also yields -1.
            if (m.getTestTypeCode().equalsIgnoreCase("04")) {
                Tablename = "EOLSubjAnswersheetDetails";
                primaryColumName = "EOLSubjPaperCorrectionAnswersheetId";
            } else if (m.getTestTypeCode().equalsIgnoreCase("06") || m.getTestTypeCode().equalsIgnoreCase("05")) {
                Tablename = "EOCSubAnswersheetDetails";
                primaryColumName = "EOCSubjPaperCorrectionAnswersheetId";
            }


            if (!TextUtils.isEmpty(Tablename)) {

                // A sheet flagged IsDeleted = 1 is removed from the table rather than stored with
                // the flag, and the result stays -1.
                if (m.getIsDeleted() == 1) {
                    mDb.delete(Tablename, primaryColumName + " = ?", new String[]{m.getAnswersheetId()});
                } else if (!isRecordExists(Tablename, primaryColumName,
                        primaryColumName + " = " + quote(m.getAnswersheetId()))) {
                    // The result is the new row id, or -1 when the insert conflicts and is
                    // ignored. Updates also leave -1.
                    result = mDb.insertWithOnConflict(Tablename, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    Log.d("shree", "insertSubjectivepaper --" + String.valueOf(result));
                } else {
                    mDb.updateWithOnConflict(Tablename, values, primaryColumName + " = ?", new String[]{m.getAnswersheetId()}, SQLiteDatabase.CONFLICT_IGNORE);
                    Log.d("shree", "updateSubjectivepaper --" + String.valueOf(-1));

                }
            }
        } catch (Exception elixe) {
            elixe.printStackTrace();
        } finally {
            releaseConnection();
        }
        return result;
    }

    @Override
    public void storeFullEntry(String StudentLectureAttendanceDetailsId, String StudentUserCode, String LectureDetailsCode, String Status, String InTime, String OutTime, String ReasonCode, String reason, String CreatedOn, String CenterCode, String BatchCode, int is_synch) {
        SQLiteDatabase mDb = openDatabase(1);


        try {
            ContentValues values = new ContentValues();

            values.put("StudentLectureAttendanceDetailsId", StudentLectureAttendanceDetailsId);
            values.put("StudentUserCode", StudentUserCode);
            values.put("LectureDetailsCode", LectureDetailsCode);
            values.put("Status", Status);
            values.put("InTime", InTime);
            values.put("OutTime", OutTime);
            values.put("Reason", reason);
            values.put("ReasonCode", ReasonCode);
            values.put("CreatedOn", CreatedOn);
            values.put("CenterCode", CenterCode);
            values.put("BatchCode", BatchCode);
            values.put("IsSync", is_synch);

            // Upsert keyed by the attendance id. Sending the same id again updates the existing
            // row instead of adding another.
            if (!isRecordExists("StudentLectureAttendanceDetails", "StudentLectureAttendanceDetailsId", "StudentLectureAttendanceDetailsId"
                    + " = " + quote(StudentLectureAttendanceDetailsId))) {
                mDb.insertWithOnConflict("StudentLectureAttendanceDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                mDb.updateWithOnConflict("StudentLectureAttendanceDetails", values, "StudentLectureAttendanceDetailsId = ?;",
                        new String[]{StudentLectureAttendanceDetailsId}, SQLiteDatabase.CONFLICT_IGNORE);

            }

        } catch (Exception elixe) {
            elixe.printStackTrace();
        } finally {
            releaseConnection();
        }
    }

    @Override
    public boolean updateRecord(RevisionEntry m, String studentCode) {
        // Stays true unless an exception is thrown. An insert skipped by CONFLICT_IGNORE still
        // reports true.
        boolean result = true;
        try {
            SQLiteDatabase mDb = openDatabase(1);
            ContentValues values = new ContentValues();
            values.put("RevisionName", m.getRevisionName());
            values.put("ProductContentCode", m.getProductContentCode());
            values.put("SubjectCode", m.getSubjectCode());
            values.put("UserCode", studentCode);
            values.put("ThumbPath", m.getThumbPath());

            // Revision rows are unique per content code and user. An existing pair is updated in
            // place; otherwise a new row is inserted.
            if (!isRecordExists("Revision", "ProductContentCode",
                    "ProductContentCode"
                            + " = " + quote(m.getProductContentCode()) + "  AND "
                            + "UserCode" + " = " + quote(studentCode) + " ;")) {

                mDb.insertWithOnConflict("Revision", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                mDb.updateWithOnConflict("Revision", values, "ProductContentCode = ?  AND UserCode = ? ;",
                        new String[]{m.getProductContentCode(), studentCode}, SQLiteDatabase.CONFLICT_IGNORE);
            }

        } catch (Exception elixe) {
            result = false;
            elixe.printStackTrace();
        } finally {
            releaseConnection();
        }
        return result;
    }

    @Override
    public void deleteByKey(String keyString) {
        // Marks the VNote row as synced; no row is removed.
        String query = "Update VNote set VnoteIsSynced = 1 WHERE VNoteID = ?";
        try {
            SQLiteDatabase db = openDatabase(1);

            db.execSQL(query, new Object[]{keyString});
            Log.d("shree", query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
    }

    @Override
    public ArrayList<ContentItem> searchItems(String ChapterCode, String typecode, String SubjectCode, String studentuserCode, String CenterCode, String BatchCode) {
        Cursor cursor = null;
        List<String> typeCodes = splitCodes(typecode);
        // Argument order must follow placeholder order. The three subquery filters come first,
        // then ChapterCode, then the type codes, which are added below outside the "02" case.
        List<String> args = new ArrayList<String>(Arrays.asList(studentuserCode, CenterCode, BatchCode, ChapterCode));
        String query = " SELECT distinct c.*,t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount " +
                " FROM ContentStructure c  left outer join " +
                "(select  ProductContentCode,TestStatus, SolutionStatus, sum(TestAttemptedCount)  'TestAttemptedCount' " +
                "from TestScoreSummaryDetails  where  StudentuserCode = ? and CenterCode = ? and BatchCode = ? " +
                "group by ProductContentCode  ) t on c.ProductContentCode =  t.ProductContentCode  " +
                "left outer join Test te on te.TestCode = c.TestCode " +
                " WHERE c.ChapterCode=? and c.ContentTypeCode in (" + placeholders(typeCodes.size()) + ") and c.IsDeleted ='0'";

        // typecode is known to be "02" here, so it is safe to place in the query text
        if (!TextUtils.isEmpty(typecode) && typecode.equals("02")) {
            // In this branch the type code is written into the SQL text, so no type-code arguments
            // are appended. The args keep exactly the four values that the four placeholders
            // expect.
            query = " SELECT distinct c.*,t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount, m.ModuleDisplayName  " +
                    " FROM ContentStructure c  inner join Module m on c.ModuleCode = m.ModuleCode " +
                    " left outer join " +
                    "(select  ProductContentCode,TestStatus, SolutionStatus, sum(TestAttemptedCount)  'TestAttemptedCount' " +
                    "from TestScoreSummaryDetails  where  StudentuserCode = ? and CenterCode = ? and BatchCode = ? " +
                    "group by ProductContentCode  ) t on c.ProductContentCode =  t.ProductContentCode  " +
                    "left outer join Test te on te.TestCode = c.TestCode " +
                    " WHERE c.ChapterCode=? and c.ContentTypeCode='" + typecode + "' and c.IsDeleted ='0'";
        } else {
            args.addAll(typeCodes);
        }
        Log.d("shree", query);
        ArrayList<ContentItem> typeBaseList = new ArrayList<ContentItem>();
        try {
            SQLiteDatabase db = openDatabase(2);

            cursor = db.rawQuery(query, args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                do {
                    ContentItem contentItem = new ContentItem();
                    contentItem.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    contentItem.setIsAssessment(cursor.getString(cursor.getColumnIndex("IsAssessment")));
                    try {
                        // Only the "02" query selects ModuleDisplayName. In the other query
                        // getColumnIndex gives -1, the read throws, and the catch falls back to
                        // ProductContentDisplayName.
                        contentItem.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    } catch (Exception e) {
                        contentItem.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    }

                    contentItem.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    contentItem.setContentTypeCode(cursor.getString(cursor.getColumnIndex("ContentTypeCode")));
                    contentItem.setChapterCode(cursor.getString(cursor.getColumnIndex("ChapterCode")));
                    contentItem.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    contentItem.setProductConentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    contentItem.setDimension2(cursor.getString(cursor.getColumnIndex("Dimension2")));
                    contentItem.setDimension2Value(cursor.getString(cursor.getColumnIndex("Dimension2Value")));
                    contentItem.setDimension2Unit(cursor.getString(cursor.getColumnIndex("Dimension2Unit")));
                    contentItem.setDimension3(cursor.getString(cursor.getColumnIndex("Dimension3")));
                    contentItem.setDimension3Value(cursor.getString(cursor.getColumnIndex("Dimension3Value")));
                    contentItem.setDimension3Unit(cursor.getString(cursor.getColumnIndex("Dimension3Unit")));
                    contentItem.setContentStatus(cursor.getString(cursor.getColumnIndex("TestStatus")));
                    contentItem.setSolutionStatus(cursor.getString(cursor.getColumnIndex("SolutionStatus")));
                    contentItem.setTestCategoryName(cursor.getString(cursor.getColumnIndex("TestCategoryName")));
                    contentItem.setTotalMarks(cursor.getString(cursor.getColumnIndex("PaperTotalMarks")));
                    contentItem.setTestAttemptCount(cursor.getString(cursor.getColumnIndex("TestAttemptedCount")));
                    contentItem.setTotalRating(cursor.getString(cursor.getColumnIndex("ProductContentTotalRating")));


                    typeBaseList.add(contentItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return typeBaseList;
    }

    @Override
    public boolean updateStatus(UserActivity m, int is_sync) {
        // Returns false without touching the database when the user code or content code is empty.
        // Otherwise it returns true when the row already exists and false after an insert attempt.
        if (TextUtils.isEmpty(m.getUserCode()) || TextUtils.isEmpty(m.getProductContentCode())) {
            return false;
        }
        boolean result = false;
        SQLiteDatabase mDb = openDatabase(1);
        try {
            if (!isRecordExists("StudentContentActivityIndividualDetails", "StudentContentActivityIndividualId", "StudentContentActivityIndividualId"
                    + " = " + quote(m.getUserActivityIndividualId()) + ";")) {
                ContentValues values = new ContentValues();
                values.put("StudentContentActivityIndividualId", m.getUserActivityIndividualId());
                values.put("BatchCode", m.getBatchCode());
                values.put("CenterCode", m.getCenterCode());
                values.put("StudentUserCode", m.getUserCode());
                values.put("ProductContentCode", m.getProductContentCode());
                values.put("AccessDateTime", m.getAccessDate());
                values.put("AccessDuration", m.getAccessDuration());
                values.put("ProductCode", m.getProductCode());
                values.put("IsSync", is_sync);


                long result1 = mDb.insertWithOnConflict("StudentContentActivityIndividualDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("shree", "insertStudentContentActivityIndividualDetails --" + String.valueOf(result1));
            } else {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        } finally {
            releaseConnection();
        }
        return result;
    }

    /**
     * Wraps the value in single quotes and doubles inner quotes, so O'Brien becomes 'O''Brien'. A
     * null value becomes the text 'null', which matches a stored string "null" and never a SQL
     * NULL.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Splits a comma list and strips one matching pair of surrounding quotes, so "'02',
     * \"05\",,07" gives [02, 05, 07]. Empty or null input gives an empty list, and blank items are
     * dropped.
     */
    private static List<String> splitCodes(String codes) {
        List<String> result = new ArrayList<String>();
        if (TextUtils.isEmpty(codes)) {
            return result;
        }
        for (String part : codes.split(",")) {
            String code = part.trim();
            // The length check keeps a lone quote character from counting as both the opening and
            // the closing quote.
            if (code.length() >= 2
                    && ((code.startsWith("'") && code.endsWith("'"))
                    || (code.startsWith("\"") && code.endsWith("\"")))) {
                code = code.substring(1, code.length() - 1);
            }
            if (!code.isEmpty()) {
                result.add(code);
            }
        }
        return result;
    }

    /**
     * Produces one "?" per value, so 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        return TextUtils.join(",", Collections.nCopies(count, "?"));
    }
}

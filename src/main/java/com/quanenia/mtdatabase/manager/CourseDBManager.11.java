package com.quanenia.mtdatabase.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

/**
 * Every public method opens its own handle with getDatabase and calls closeDatabase in finally.
 * Writes go through getDatabase(1) and reads through getDatabase(2), so callers must not hold a
 * handle across these calls.
 */
public class CourseDBManager implements ICourseDb {

    @Override
    public void insertSubjAnsCorrectionDetails(SubjectiveTestSummaryVo subjTestSummeryVO, boolean isTestTypeKnown) {
        SQLiteDatabase sqliteDataBase = getDatabase(1);
        try {
            ContentValues cv = new ContentValues();
            cv.put("TotalMarksScored", subjTestSummeryVO.getTotalMarksScored());
            int rc = sqliteDataBase
                    .updateWithOnConflict(
                            "SubjectiveTestScoreSummaryDetails",
                            cv,
                            "SubjPaperCorrectionSummaryId = ?",
                            new String[]{String.valueOf(subjTestSummeryVO
                                    .getSubjPaperCorrectionSummaryId())},
                            SQLiteDatabase.CONFLICT_IGNORE);
            // rc is the number of summary rows updated. When no summary row has this id, rc is 0
            // and no answer sheet gets correction details. Rows are only updated here, never
            // inserted.
            if (rc > 0) {
                String strTableEOL = "EOLSubjAnswersheetDetails";
                String strTableEOC = "EOCSubAnswersheetDetails";

                if (isTestTypeKnown) {
                    for (SubjectiveAnswersheetVo subjectiveAnswersheetVo : subjTestSummeryVO
                            .getAnswersheetList()) {

                        ContentValues cvRemarks = new ContentValues();

                        cvRemarks.put("CorrectionDetails",
                                subjectiveAnswersheetVo.getCorrectionDetails());

                        String TableName = "";
                        // Code "04" selects the EOL table and "05" or "06" the EOC table. Any
                        // other code leaves TableName empty, so that sheet is skipped. A null code
                        // throws here, and the catch ends the loop. Sheets already written stay
                        // written, because no transaction wraps the updates.
                        if (subjTestSummeryVO.getTestTypeCode().equalsIgnoreCase("04")) {
                            TableName = strTableEOL;
                        } else if (subjTestSummeryVO.getTestTypeCode().equalsIgnoreCase("06")
                                || subjTestSummeryVO.getTestTypeCode().equalsIgnoreCase("05")) {
                            TableName = strTableEOC;
                        }

                        if (!TableName.isEmpty()) {
                            sqliteDataBase.updateWithOnConflict(
                                    TableName,
                                    cvRemarks,
                                    "SubjAnswersheetServerId = ?",
                                    new String[]{String.valueOf(subjectiveAnswersheetVo
                                            .getSubjAnswerSheetServerID())},
                                    SQLiteDatabase.CONFLICT_IGNORE);
                        }
                    }
                } else {

                    for (SubjectiveAnswersheetVo subjectiveAnswersheetVo : subjTestSummeryVO
                            .getAnswersheetList()) {

                        ContentValues cvRemarks = new ContentValues();

                        // Test type unknown: the answer sheet belongs to EOL if it is stored there, else to EOC
                        String TableName = "";
                        // A failed lookup counts as not stored, so such a sheet is written to the
                        // EOC table.
                        if (isAnswersheetStored(
                                sqliteDataBase,
                                "EOLSubjAnswersheetDetails",
                                String.valueOf(subjectiveAnswersheetVo
                                        .getSubjAnswerSheetServerID()))) {
                            TableName = strTableEOL;
                        } else {
                            TableName = strTableEOC;
                        }

                        cvRemarks.put("CorrectionDetails",
                                subjectiveAnswersheetVo.getCorrectionDetails());

                        if (!TableName.isEmpty()) {
                            sqliteDataBase.updateWithOnConflict(
                                    TableName,
                                    cvRemarks,
                                    "SubjAnswersheetServerId = ?",
                                    new String[]{String.valueOf(subjectiveAnswersheetVo
                                            .getSubjAnswerSheetServerID())},
                                    SQLiteDatabase.CONFLICT_IGNORE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public String getTimeTableIdforTest(String ProductContentCode) {
        String strId = "", query = "";
        Cursor cursor = null;
        query = "select distinct t.TimeTableId from TimeTable t inner join ContentStructure c on c.LessonPlanCode = t.LessonPlanCode inner join Test te on te.TestCode= c.TestCode  where c.ProductContentCode = ?;";
        try {
            SQLiteDatabase outsqLiteDatabase = getDatabase(2);
            // String.valueOf turns a null code into the text "null", which is bound as a normal
            // value.
            cursor = outsqLiteDatabase.rawQuery(query, new String[]{String.valueOf(ProductContentCode)});
            if (cursor.moveToFirst()) {
                do {
                    strId = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            closeDatabase();
        }
        return strId;
    }

    /**
     * Only the server id is bound. tableName is concatenated into the SQL, so pass fixed table
     * names only. Returns false both when no row exists and on any error. The caller owns db and
     * closes it.
     */
    private boolean isAnswersheetStored(SQLiteDatabase db, String tableName, String serverId) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select SubjAnswersheetServerId from " + tableName
                    + " where SubjAnswersheetServerId = ? limit 1", new String[]{serverId});
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Maps both null and "" to "". Any other string comes back unchanged.
     */
    private String checkNullValues(String strValue) {
        if (TextUtils.isEmpty(strValue)) {
            return "";
        }
        return strValue;
    }


    @Override
    public void updateSolutionViwedCount(String testCode, String testCategory) {
        String query = null;
        Cursor cursor = null;
        String strData = null;
        if (!TextUtils.isEmpty(testCategory)) {
            if (testCategory.equalsIgnoreCase("Objective")) {
                query = "select IsSolutionViewed from TestScoreSummaryDetails  where TestCode = ? ";
            } else {
                query = "select CorrectionDate from SubjectiveTestScoreSummaryDetails  where TestCode = ? ";
            }
            try {
                SQLiteDatabase outsqLiteDatabase = getDatabase(2);
                cursor = outsqLiteDatabase.rawQuery(query, new String[]{String.valueOf(testCode)});
                if (cursor.moveToFirst()) {
                    if (testCategory.equalsIgnoreCase("Objective")) {
                        if (cursor.getString(0) == null) {
                            strData = "";
                        } else {
                            strData = cursor.getString(0);
                        }
                    } else {
                        // Subjective: a correction date counts as one earlier view
                        if (cursor.getString(0) == null) {
                            strData = "";
                        } else {
                            strData = "0";
                        }
                    }
                }

                // This line still runs when no row was read and strData is null. The update below
                // then changes only rows whose TestCode matches, if any.
                int attemptCount = Utility.Donullcheck(strData) + 1;
                long l_error;
                SQLiteDatabase sqliteDataBase = null;
                sqliteDataBase = getDatabase(1);
                ContentValues updateValues = new ContentValues();
                updateValues.put("IsSolutionViewed", attemptCount);
                l_error = sqliteDataBase
                        .updateWithOnConflict(
                                "TestScoreSummaryDetails",
                                updateValues,
                                " TestCode = ? ",
                                new String[]{String.valueOf(testCode)}, SQLiteDatabase.CONFLICT_IGNORE);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }


    }

    @Override
    public void insertColumnIfNotAvailableinTable(String tableName, String columnName, String columnType) {
        SQLiteDatabase db = getDatabase(1);
        try {
            String DATABASE_QUERY = "SELECT " + columnName + " FROM " + tableName + ";";
            db.rawQuery(DATABASE_QUERY, null);
        } catch (Exception e) {
            e.printStackTrace();
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + ";");
        }


    }

    @Override
    public ArrayList<Boolean> getStudentActivityDataUploadStatus(String userCode, String s) {
        Cursor cursor = null;
        String activtyQuery = "select count(1) from StudentContentActivityIndividualDetails where IsSync = 0 and StudentUserCode = ?;";
        String testQuery = "select count(1) from TestScoreIndividualDetails where IsSync = 0 and StudentUserCode = ?;";
        String lectureQuery = "select count(1) from StudentLectureAttendanceDetails where StudentUserCode = ? and IsSync = 0;";
        String[] args = new String[]{String.valueOf(userCode)};
        ArrayList<Boolean> arrActivtyStatus = new ArrayList<>();
        try {
            cursor = getDatabase(2).rawQuery(activtyQuery, args);
            if (cursor.moveToFirst()) {
                arrActivtyStatus.add(cursor.getInt(0) > 0 ? true : false);
            }
            cursor = getDatabase(2).rawQuery(testQuery, args);
            if (cursor.moveToFirst()) {
                arrActivtyStatus.add(cursor.getInt(0) > 0 ? true : false);
            }
            cursor = getDatabase(2).rawQuery(lectureQuery, args);
            if (cursor.moveToFirst()) {
                arrActivtyStatus.add(cursor.getInt(0) > 0 ? true : false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                if (!cursor.isClosed())
                    cursor.close();
            closeDatabase();
        }
        // The list is empty only when the first query failed or returned no row. Three falses keep
        // the size callers index by.
        if (arrActivtyStatus.size() == 0) {
            arrActivtyStatus.add(false);
            arrActivtyStatus.add(false);
            arrActivtyStatus.add(false);
        }
        return arrActivtyStatus;
    }

    //Following Method returns test details for which solution need to be viewed
    @Override
    public ProductContentDetailVo getTestDetailsToViewSolution(String code, String userCode) {
        Cursor cursor = null;
        String query = "";
        ProductContentDetailVo vo = new ProductContentDetailVo();
        query = " SELECT c.*,"
                + " t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount,"
                + " te.IsTextSolution, te.IsAVSolution ,te.PaperQuestionCode "
                + " FROM ContentStructure c "
                + " left outer join TestScoreSummaryDetails t"
                + " on c.ProductContentCode =  t.ProductContentCode and t.StudentUserCode = ?  "
                + " left outer join Test te on te.TestCode = c.TestCode  "
                + " WHERE c.TestCode= ? "
                + " and c.IsDeleted ='0'";
        try {
            cursor = getDatabase(2).rawQuery(
                    query, new String[]{String.valueOf(userCode), String.valueOf(code)});

            if (cursor.moveToFirst()) {
                do {
                    vo.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    vo.setIsAssessment(cursor.getString(cursor.getColumnIndex("IsAssessment")));
                    vo.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    vo.setmTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    vo.setmContentTypeCode(cursor.getString(cursor.getColumnIndex("ContentTypeCode")));
                    vo.setChapterCode(cursor.getString(cursor.getColumnIndex("ChapterCode")));
                    vo.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    vo.setProductConentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    vo.setmDimension2(cursor.getString(cursor.getColumnIndex("Dimension2")));
                    vo.setmDimension2Value(cursor.getString(cursor.getColumnIndex("Dimension2Value")));
                    vo.setmDimension2Unit(cursor.getString(cursor.getColumnIndex("Dimension2Unit")));
                    vo.setmDimension3(cursor.getString(cursor.getColumnIndex("Dimension3")));
                    vo.setmDimension3Value(cursor.getString(cursor.getColumnIndex("Dimension3Value")));
                    vo.setmDimension3Unit(cursor.getString(cursor.getColumnIndex("Dimension3Unit")));
                    vo.setmContentStatus(cursor.getString(cursor.getColumnIndex("TestStatus")));
                    vo.setmSolutionStatus(cursor.getString(cursor.getColumnIndex("SolutionStatus")));
                    vo.setTestCategoryName(cursor.getString(cursor.getColumnIndex("TestCategoryName")));
                    vo.setTotalMarks(cursor.getString(cursor.getColumnIndex("PaperTotalMarks")));
                    vo.setTestAttemptCount(cursor.getString(cursor.getColumnIndex("TestAttemptedCount")));
                    vo.setTotalRating(cursor.getString(cursor.getColumnIndex("ProductContentTotalRating")));
                    // Boolean.parseBoolean is true only for "true" in any case. Null, "1" and
                    // other values give false.
                    vo.setIsTatSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsTextSolution"))));
                    vo.setIsAvSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAVSolution"))));
                    vo.setmQuestionPaperCode(cursor.getString(cursor.getColumnIndex("PaperQuestionCode")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // on failure the details read so far are returned
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            closeDatabase();
        }
        return vo;
    }

    //Deletes activity rows with an access duration over 10000 and summaries whose access count is 0
    @Override
    public boolean checkAndClearUnwantedActivityData(String userCode) {
        String queryDeleteStudentContentActivityIndividualData = "",
                queryDeleteStudentContentActivitySummeryData = "";

        // Accessduration is cast to a number before comparing, so stored text values compare
        // numerically. Both deletes run across all students' rows.
        queryDeleteStudentContentActivityIndividualData = " Delete from StudentContentActivityIndividualDetails where cast(Accessduration  as number)>10000;";

        queryDeleteStudentContentActivitySummeryData = " Delete from StudentContentActivitySummaryDetails  where ContentAccessCount ='0'";

        try {
            // The summary delete runs only when the first delete succeeds.
            getDatabase(1).execSQL(
                    queryDeleteStudentContentActivityIndividualData);
            getDatabase(1).execSQL(
                    queryDeleteStudentContentActivitySummeryData);
        } catch (Exception e) {
            // failures are ignored; the method reports true either way
        } finally {
            closeDatabase();
            return true;
        }
    }

    @Override
    public String getDummyTestCodeForTestomania(ArrayList<ChapterVo> chapterVOs) {
        String strId = "", query = "";
        Cursor cursor = null;
        // Only the first chapter is used. An empty list throws IndexOutOfBoundsException here,
        // before any database handle is opened.
        String chapterCOde = chapterVOs.get(0).getChapterCode();
        // SQLite table and column names ignore case, so COntentStructure and Testcode refer to
        // ContentStructure and TestCode. Returns "" when no row with ContentTypeCode '02' exists
        // for the chapter.
        query = "select Testcode from COntentStructure where chaptercode = ? and ContentTypeCode ='02' limit 1;";
        try {
            SQLiteDatabase outsqLiteDatabase = getDatabase(2);
            cursor = outsqLiteDatabase.rawQuery(query, new String[]{String.valueOf(chapterCOde)});
            if (cursor.moveToFirst()) {
                do {
                    strId = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            closeDatabase();
        }
        return strId;
    }
}

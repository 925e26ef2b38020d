package app.database;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import app.api.DataStore;
import app.model3.AnswerSheet;
import app.model3.PerformanceTest;
import java.util.ArrayList;

/**
 * Silences null-dereference warnings, such as the ones raised by cursor starting out as null.
 */
@SuppressWarnings("ConstantConditions")
public class LocalDataStore implements DataStore {

    @Override
    public ArrayList<PerformanceTest> listAlbums(String subjectCode, String chapterCode, String studentUserCode, String fromDate, String toDate) {
        ArrayList<PerformanceTest> list = new ArrayList<>();
        String query = "";
        // Declared outside the try so the finally block can close it even when the query fails
        // part way.
        Cursor cursor = null;
        try {
            // quotes are doubled so the values stay inside their SQL literals
            String subject = String.valueOf(subjectCode).replace("'", "''");
            // String.valueOf turns a null argument into the text "null", which is then matched
            // like any other code.
            String chapter = String.valueOf(chapterCode).replace("'", "''");
            String user = String.valueOf(studentUserCode).replace("'", "''");
            String from = String.valueOf(fromDate).replace("'", "''");
            String to = String.valueOf(toDate).replace("'", "''");

            // TextUtils.isEmpty is true for both null and "", so the unfiltered query runs only
            // when both dates are missing. If just one date is given, the filtered query still
            // runs, and the missing bound becomes '' or, for a null argument, 'null'.
            if(TextUtils.isEmpty(fromDate)&&TextUtils.isEmpty(toDate))
            {
                // Every branch of the UNION must return these twelve columns in this order,
                // because the loop below reads them by position. UNION also drops rows that are
                // identical across branches. A pairs '01' module content with B, the '02' module
                // test. The later branches add '04' lesson plan tests and '05'/'06' chapter tests,
                // first from the TestScore tables and then from subjective scores with
                // SolutionStatus fixed to 'L'. GROUP BY A.ModuleCode keeps one row per module, and
                // SQLite takes the other columns from one of the grouped rows.
                query = " select ModuleCode,ModuleDisplayName,ContentAccessCount, MarksObtained,TestTotalMarks,  ContentTypeCode,TestCategoryName,TestName,TestCode,SolutionStatus,AvDate, TestDate  " +
                        "from (   " +
                        "SELECT A.ModuleCode, A.ModuleDisplayName, A.ContentAccessCount, B.MarksObtained,B.TestTotalMarks,    " +
                        "A.ContentTypeCode,B.TestCategoryName, B.TestName,B.TestCode,B.SolutionStatus, A.AvDate, B.TestDate   " +
                        "FROM   " +
                        "(select  m.ModuleCode,m.ModuleDisplayName,tsc.ContentAccessCount, cs.ContentTypeCode,   sca.AccessDateTime as AvDate  from ContentStructure cs    " +
                        "inner join Module m on m.ModuleCode = cs.ModuleCode     " +
                        "LEFT join  StudentContentActivitySummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode  and tsc.studentusercode = '" + user + "'  " +
                        "LEFT join StudentContentActivityIndividualDetails sca  on tsc.ProductContentCode = sca.ProductContentCode   " +
                        "where cs.ContentTypeCode in ('01')   " +
                        "and  cs.SubjectCode =  '" + subject + "'" +  " and cs.ChapterCode = '" + chapter + "'       " +
                        ")A   " +
                        "left join  (select m.ModuleCode,m.ModuleDisplayName,tsi.MarksObtained,tsi.TestTotalMarks,cs.ContentTypeCode, cs.TestCategoryName, t.TestName," +
                        "t.TestCode,tsc.SolutionStatus, tsi.AttemptedTestDate as TestDate     " +
                        "from ContentStructure cs   " +
                        "inner join Module m on m.ModuleCode = cs.ModuleCode   " +
                        "LEFT join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode  and tsc.studentusercode = '" + user + "'  " +
                        "LEFT join TestScoreIndividualDetails tsi   " +
                        "on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId   " +
                        "LEFT join Test t on t.TestCode = cs.TestCode     " +
                        "where  cs.SubjectCode =  '" + subject + "'" +
                        " and cs.ChapterCode = '" + chapter + "' and cs.ContentTypeCode in ('02')) B " +

                        "ON A.ModuleCode = B.ModuleCode    " +
                        "group by A.ModuleCode    "+

                        "union    "+
                        "select  l.LessonPlanCode, l.LessonPlanDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks," +
                        "cs.ContentTypeCode,    "+
                        "cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus, null as AvDate, tsi.AttemptedTestDate as TestDate    " +
                        "from ContentStructure cs   " +
                        "inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode and tsc.studentusercode = '" + user + "'  " +
                        "inner join TestScoreIndividualDetails tsi on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId   " +
                        "inner join LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode   " +
                        "inner join Test t on t.TestCode = cs.TestCode   " +
                        "and cs.ContentTypeCode in ('04')   " +
                        "where  cs.SubjectCode = '" + subject + "'" +  " and cs.ChapterCode = '" + chapter + "'    " +

                        "union    "+
                        "select  c.ChapterCode, c.ChapterDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks," +
                        "cs.ContentTypeCode,    "+
                        "cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus, null as AvDate, tsi.AttemptedTestDate as TestDate    " +
                        "from ContentStructure cs   " +
                        "inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode and tsc.studentusercode = '" + user + "'  " +
                        "inner join TestScoreIndividualDetails tsi on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId   " +
                        "inner join Chapter c on c.ChapterCode = cs.ChapterCode   " +
                        "inner join Test t on t.TestCode = cs.TestCode   " +
                        "and cs.ContentTypeCode in ('05','06')   " +
                        "where  cs.SubjectCode = '" + subject + "'" +  " and cs.ChapterCode = '" + chapter + "'    " +

                        "union   "+
                        "select  l.LessonPlanCode, l.LessonPlanDisplayName,null,sts.TotalMarksScored,sts.TotalPaperMark,   "+
                        "cs.ContentTypeCode , "+
                        "cs.TestCategoryName, t.TestName,t.TestCode,'L', null as AvDate, sts.CreatedOn as TestDate    " +
                        "from ContentStructure cs   "+
                        "inner JOIN  SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode and sts.studentusercode = '" + user + "'  "+
                        "inner join LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode   " +
                        "inner join Test t on t.TestCode = cs.TestCode   " +
                        "and cs.ContentTypeCode in ('04')   " +
                        "where  cs.SubjectCode = '" + subject + "'" +  " and cs.ChapterCode = '" + chapter + "'   " +

                        "union   " +

                        "select  c.ChapterCode, c.ChapterDisplayName,null,sts.TotalMarksScored,sts.TotalPaperMark,   "+
                        "cs.ContentTypeCode , "+
                        "cs.TestCategoryName, t.TestName,t.TestCode,'L', null as AvDate, sts.CreatedOn as TestDate   " +
                        "from ContentStructure cs   "+
                        "inner JOIN  SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode and sts.studentusercode = '" + user + "'  "+
                        "inner join Chapter c on c.ChapterCode = cs.ChapterCode   " +
                        "inner join Test t on t.TestCode = cs.TestCode   " +
                        "and cs.ContentTypeCode in ('05','06')   " +
                        "where  cs.SubjectCode = '" + subject + "'" + " and cs.ChapterCode = '" + chapter + "' ) order by ContentTypeCode";
                cursor = openDatabase(2).rawQuery(query, null);
            }
            else {

                // Same twelve-column layout as the unfiltered query. Here the date range sits
                // inside the LEFT JOIN conditions, so activity or attempts outside it come back as
                // null. The WHERE after the A/B join then drops modules that have neither an
                // access date nor a test date in range. In the other branches the range is part of
                // an inner join, so rows outside it are removed. BETWEEN includes both ends, and
                // the bounds are compared as text literals.
                query = " select ModuleCode,ModuleDisplayName,ContentAccessCount, MarksObtained,TestTotalMarks,  ContentTypeCode,TestCategoryName,TestName,TestCode,SolutionStatus,AvDate, TestDate  " +
                        "from (   " +
                        "SELECT A.ModuleCode, A.ModuleDisplayName, A.ContentAccessCount, B.MarksObtained,B.TestTotalMarks,    " +
                        "A.ContentTypeCode,B.TestCategoryName, B.TestName,B.TestCode,B.SolutionStatus, A.AvDate, B.TestDate   " +
                        "FROM   " +
                        "(select  m.ModuleCode,m.ModuleDisplayName,tsc.ContentAccessCount, cs.ContentTypeCode, sca.AccessDateTime as AvDate  from ContentStructure cs    " +
                        "inner join Module m on m.ModuleCode = cs.ModuleCode     " +
                        "LEFT join  StudentContentActivitySummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode  and tsc.studentusercode = '" + user + "'  " +
                        "LEFT join StudentContentActivityIndividualDetails sca  on tsc.ProductContentCode = sca.ProductContentCode and sca.AccessDateTime between   '" + from + "' and '" + to + "'" +
                        "    " +
                        "where cs.ContentTypeCode in ('01')   " +
                        "and  cs.SubjectCode =  '" + subject + "'" +  " and cs.ChapterCode = '" + chapter + "'       " +
                        ")A   " +
                        "left join  (select m.ModuleCode,m.ModuleDisplayName,tsi.MarksObtained,tsi.TestTotalMarks,cs.ContentTypeCode, cs.TestCategoryName, t.TestName," +
                        "t.TestCode,tsc.SolutionStatus, tsi.AttemptedTestDate as TestDate     " +
                        "from ContentStructure cs   " +
                        "inner join Module m on m.ModuleCode = cs.ModuleCode   " +
                        "LEFT join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode  and tsc.studentusercode = '" + user + "'  " +
                        "LEFT join TestScoreIndividualDetails tsi " +
                        "on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId " +
                        "and tsi.AttemptedTestDate between   '" + from + "' and '" + to + "'   " +
                        "LEFT join Test t on t.TestCode = cs.TestCode     " +
                        "where  cs.SubjectCode =  '" + subject + "'" +
                        " and cs.ChapterCode = '" + chapter + "' and cs.ContentTypeCode in ('02')) B " +
                        "ON A.ModuleCode = B.ModuleCode   " +
                        "WHERE A.AvDate between   '" + from + "' and '" + to + "' OR B.TestDate between   '" + from + "' and '" + to + "'  " +
                        "group by A.ModuleCode    "+

                        "union    "+
                        "select  l.LessonPlanCode, l.LessonPlanDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks," +
                        "cs.ContentTypeCode,    "+
                        "cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus, null as AvDate, tsi.AttemptedTestDate as TestDate    " +
                        "from ContentStructure cs   " +
                        "inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode and tsc.studentusercode = '" + user + "'  " +
                        "inner join TestScoreIndividualDetails tsi on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId   " +
                        "inner join LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode   " +
                        "inner join Test t on t.TestCode = cs.TestCode   " +
                        "and tsi.AttemptedTestDate between '" + from + "' and '" + to + "'  " +
                        "and cs.ContentTypeCode in ('04')   " +
                        "where  cs.SubjectCode = '" + subject + "'" +  " and cs.ChapterCode = '" + chapter + "'    " +

                        "union    "+
                        "select  c.ChapterCode, c.ChapterDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks," +
                        "cs.ContentTypeCode,    "+
                        "cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus, null as AvDate, tsi.AttemptedTestDate as TestDate    " +
                        "from ContentStructure cs   " +
                        "inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode and tsc.studentusercode = '" + user + "'  " +
                        "inner join TestScoreIndividualDetails tsi on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId   " +
                        "inner join Chapter c on c.ChapterCode = cs.ChapterCode   " +
                        "inner join Test t on t.TestCode = cs.TestCode   " +
                        "and tsi.AttemptedTestDate between '" + from + "' and '" + to + "'  " +
                        "and cs.ContentTypeCode in ('05','06')   " +
                        "where  cs.SubjectCode = '" + subject + "'" +  " and cs.ChapterCode = '" + chapter + "'    " +

                        "union   "+
                        "select  l.LessonPlanCode, l.LessonPlanDisplayName,null,sts.TotalMarksScored,sts.TotalPaperMark,   "+
                        "cs.ContentTypeCode , "+
                        "cs.TestCategoryName, t.TestName,t.TestCode,'L', null as AvDate, sts.CreatedOn as TestDate    " +
                        "from ContentStructure cs   "+
                        "inner JOIN  SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode and sts.studentusercode = '" + user + "'  "+
                        "inner join LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode   " +
                        "inner join Test t on t.TestCode = cs.TestCode   " +
                        "and cs.ContentTypeCode in ('04')  " +
                        "and sts.CreatedOn between   '" + from + "' and '" + to + "'   " +
                        "where  cs.SubjectCode = '" + subject + "'" + " and cs.ChapterCode = '" + chapter + "'   " +
                        "union   " +
                        "select  c.ChapterCode, c.ChapterDisplayName,null,sts.TotalMarksScored,sts.TotalPaperMark,   "+
                        "cs.ContentTypeCode , "+
                        "cs.TestCategoryName, t.TestName,t.TestCode,'L', null as AvDate, sts.CreatedOn as TestDate   " +
                        "from ContentStructure cs   "+
                        "inner JOIN  SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode and sts.studentusercode = '" + user + "'  "+
                        "inner join Chapter c on c.ChapterCode = cs.ChapterCode   " +
                        "inner join Test t on t.TestCode = cs.TestCode   " +
                        "and cs.ContentTypeCode in ('05','06')  " +
                        "and sts.CreatedOn between   '" + from + "' and '" + to + "'   " +
                        "where  cs.SubjectCode = '" + subject + "'" + " and cs.ChapterCode = '" + chapter + "' ) order by ContentTypeCode";
                cursor = openDatabase(2).rawQuery(query, null);

            }

            if (cursor.moveToFirst()) {
                do {

                    PerformanceTest test = new PerformanceTest();
                    // Positions follow the select list: 0 code, 1 display name, 2 access count, 3
                    // marks, 4 total, 5 content type, 6 category, 7 test name, 8 test code, 9
                    // solution status, 10 AvDate, 11 TestDate.
                    test.setModuleName(cursor.getString(1));
                    test.setModuleCode(cursor.getString(0));
                    test.setAccessCount(cursor.getString(2));
                    test.setMarksObtained(cursor.getString(3));
                    test.setTotalMarks(cursor.getString(4));
                    test.setTestName(cursor.getString(7));
                    test.setTestCode(cursor.getString(8));
                    test.setCategoryName(cursor.getString(6));
                    test.setSolutionStatus(cursor.getString(9));
                    test.setAvDate(cursor.getString(10));
                    test.setTestDate(cursor.getString(11));


                    String score = "";
                    if(!TextUtils.isEmpty(test.getTotalMarks()) && !TextUtils.isEmpty(test.getMarksObtained()) ){
                        // Example: marks "7" and total "20" give 7/20*100 = 35.0, shown as
                        // "35.0%". The number is formatted with the default locale, so the decimal
                        // mark can be a comma. A total of "0" does not throw but gives "Infinity%"
                        // or "NaN%". Text that is not a number throws, and the catch below then
                        // ends the whole listing.
                        score = String.format("%.1f", (Float.parseFloat(TextUtils.isEmpty(test.getMarksObtained())?"0":test.getMarksObtained())/Float.parseFloat(test.getTotalMarks()))*100)+"%";
                    }
                    test.setScorePercentage(score);

                    test.setContentTypeCode(cursor.getString(5));


                    // keep only rows that have a module name or a score
                    if ((!TextUtils.isEmpty(test.getModuleName()))  || (!TextUtils.isEmpty(test.getMarksObtained()))) {
                        list.add(test);
                    }
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // Any failure, including one in the middle of the loop, is only printed. The caller
            // gets the rows collected so far, and the returned list is never null.
            e.printStackTrace();
        }
        finally {
            // This runs on success and after an exception alike, so releaseConnection is reached
            // on every path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }

        return list;
    }

    @Override
    public ArrayList<AnswerSheet> listRecordsBy(String contentTypeCode, String testCode, String studentUserCode) {
        String table = null, queryId = "";
        // contentTypeCode must not be null, since equalsIgnoreCase is called on it outside the try
        // and a null throws to the caller. Any code other than "04", "05" or "06" leaves table
        // null. The statement then reads "from null c", fails inside the try, and an empty list
        // comes back.
        if(contentTypeCode.equalsIgnoreCase("04")){
            table = "EOLSubjAnswersheetDetails";
            queryId = "EOLSubjPaperCorrectionAnswersheetId";
        }else if(contentTypeCode.equalsIgnoreCase("06") || contentTypeCode.equalsIgnoreCase("05")){
            table = "EOCSubAnswersheetDetails";
            queryId ="EOCSubjPaperCorrectionAnswersheetId";
        }
        // quotes are doubled so the values stay inside their SQL literals
        String test = String.valueOf(testCode).replace("'", "''");
        String user = String.valueOf(studentUserCode).replace("'", "''");
        // The WHERE on s.StudentUserCode keeps only sheets whose summary row belongs to this
        // student, so sheets without a summary row are dropped despite the outer join. Rows come
        // back in SheetSequenceNo order.
        String str ="select c.* from " + table + " c " +
                " left outer join SubjectiveTestScoreSummaryDetails s on c.SubjPaperCorrectionSummaryId = s.SubjPaperCorrectionSummaryId where c.TestCode ='"+test+"' and s.StudentUserCode ='"+user+"' ORDER BY c.SheetSequenceNo;";
        Log.d("SAN","getSubjectiveAnswersheetList--->"+str);
        ArrayList<AnswerSheet> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(str, null);
            if (cursor.moveToFirst()) {
                do {
                    AnswerSheet record = new AnswerSheet();
                    // queryId must name the id column of the table chosen above. getColumnIndex
                    // gives -1 for a column the table lacks, and reading index -1 throws, which
                    // ends the listing with the records gathered so far.
                    record.setAnswersheetId("" + cursor.getInt(cursor.getColumnIndex(queryId)));
                    record.setAnswersheetImagePath(cursor.getString(cursor.getColumnIndex("AnswersheetImagePath")));
                    record.setAnswersheetImageName(cursor.getString(cursor.getColumnIndex("AnswersheetImageName")));
                    record.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    record.setTestTypeCode(cursor.getString(cursor.getColumnIndex("TestTypeCode")));
                    // Both sequence fields are read as text and parsed. A null or non-numeric
                    // value throws NumberFormatException and stops the loop at this record.
                    record.setSheetSequenceNo(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SheetSequenceNo"))));
                    record.setSheetSequenceName(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SheetSequenceName"))));
                    record.setSubjPaperCorrectionSummaryId(cursor.getString(cursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    record.setCorrectionDetails(cursor.getString(cursor.getColumnIndex("CorrectionDetails")));

                    record.setIsSynced(cursor.getInt(cursor.getColumnIndex("IsSynced")));
                    record.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
                    record.setCreatedBy(cursor.getString(cursor.getColumnIndex("CreatedBy")));
                    record.setModifiedOn(cursor.getString(cursor.getColumnIndex("ModifiedOn")));
                    record.setModifiedBy(cursor.getString(cursor.getColumnIndex("ModifiedBy")));
                    records.add(record);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }

        return records;

    }



}

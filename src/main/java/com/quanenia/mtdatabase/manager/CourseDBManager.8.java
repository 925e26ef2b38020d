package com.quanenia.mtdatabase.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatamodellib.valueobjects.ActivityChildVo;
import com.quanenia.mtdatamodellib.valueobjects.AttendenceSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtdatamodellib.valueobjects.LectureVo;
import com.quanenia.mtdatamodellib.valueobjects.LessonPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.PerformanceActivityVo;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite access for course, lecture, attendance and test data. Reads use getDatabase(2) and writes
 * getDatabase(1). Every public method closes the database in its finally block, so each call
 * leaves it closed.
 */
public class CourseDBManager implements ICourseDb
{

    @Override
    public String getTestSummaryDetails(String ProductContentCode, String TestCode)
    {
        String strTest = "";
        Cursor cursor = null;
        // Columns come back in this order: best score, the first attempt's marks (alias i2), the
        // last attempt's marks (alias i), and the attempt count.
        String query = "select s.TestBestScoreObtained,i2.MarksObtained, i.MarksObtained, s.TestAttemptedCount  "
                + "from TestScoreSummaryDetails s "
                + "inner join TestScoreIndividualDetails i "
                + "on s.LastTestScoreIndividualDetailsId = i.TestScoreIndividualDetailsId "
                + " inner join TestScoreIndividualDetails i2 "
                + "on i2.TestScoreIndividualDetailsId = s.FirstTestScoreIndividualDetailsId "
                + " where s.TestCode = ?";
        try
        {
            cursor = getDatabase(2).rawQuery(query, new String[] { TestCode });
            if (cursor.moveToFirst())
            {
                do
                {
                    // Each row overwrites the previous one, so only the last matching row is kept
                    // as "best,first,last,count". The result is "" when no row matches or the
                    // query fails.
                    strTest = cursor.getString(0) + "," + cursor.getString(1) + "," + cursor.getString(2) + ","
                            + cursor.getString(3);

                } while (cursor.moveToNext());
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            closeDatabase();
        }
        return strTest;

    }

    @Override
    public ArrayList<AttendenceSummaryVo> getAttendenceSummaryList(String subjectCode, String fromDate, String toDate)
    {
        // Both counters sit outside the date loop and are never reset, so each date's group
        // carries running totals from fromDate through that date. With 3 lectures (2 attended) on
        // the first date and 2 lectures (1 attended) on the second, the second group gets a total
        // of 5 and a present count of 3.
        int TotalAttendence = 0;
        int presentCount = 0;
        ArrayList<AttendenceSummaryVo> mainList = new ArrayList<AttendenceSummaryVo>();

        List<String> arrDate = Utility.getDates(fromDate, toDate);

        for (int i = 0; i < arrDate.size(); i++)
        {
            Cursor cursor = null;
            // The left outer join keeps lectures that have no attendance row. Such lectures count
            // toward the total with null in and out times, and never as present. A lecture with
            // several attendance rows appears once per row.
            String query = "select t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.LectureCode,"
                    + " s.SubjectDisplayName,s.SubjectCode, l.*, a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status "
                    + " from TimeTable t "
                    + " inner join Subject  s on t.SubjectCode = s.SubjectCode"
                    + " inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode"
                    + " left outer join StudentLectureAttendanceDetails a on t.TimeTableId = a.LectureDetailsCode"
                    + " where StartTime LIKE ? and t.IsDeleted= '0' and t.SubjectCode = ? ";

            ArrayList<LectureVo> arrLectureList = new ArrayList<LectureVo>();

            try
            {
                // The date wrapped in % matches any StartTime that contains that text anywhere.
                // The format of the dates from Utility.getDates has to agree with how StartTime is
                // stored.
                cursor = getDatabase(2).rawQuery(query, new String[] { "%" + arrDate.get(i) + "%", subjectCode });

                // A date with no lectures adds no group, so the list can have fewer entries than
                // the range has days.
                if (cursor.moveToFirst())
                {

                    AttendenceSummaryVo voMain = new AttendenceSummaryVo();
                    voMain.setGroupname(arrDate.get(i));

                    do
                    {
                        LectureVo vo = new LectureVo();
                        TotalAttendence++;

                        vo.setTeacherCode(cursor.getString(cursor.getColumnIndex("TeacherCode")));
                        vo.setTeacherName(cursor.getString(cursor.getColumnIndex("TeacherName")));
                        vo.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                        vo.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectDisplayName")));
                        vo.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
                        vo.setStopTime(cursor.getString(cursor.getColumnIndex("StopTime")));

                        String InTime = cursor.getString(cursor.getColumnIndex("InTime"));
                        String OutTime = cursor.getString(cursor.getColumnIndex("OutTime"));

                        vo.setInTime(InTime);

                        vo.setOutTime(OutTime);

                        // A lecture counts as attended when both in and out times are recorded.
                        if (!TextUtils.isEmpty(InTime) && !TextUtils.isEmpty(OutTime))
                        {
                            presentCount++;
                        }

                        vo.setFeedback(cursor.getString(cursor.getColumnIndex("Reason")));
                        vo.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));

                        vo.setLectureCode(cursor.getString(cursor.getColumnIndex("LectureCode")));

                        LessonPlanVo lessonPlanVo = new LessonPlanVo();
                        lessonPlanVo.setLessonPlanCode(cursor.getString(cursor.getColumnIndex("LessonPlanCode")));
                        lessonPlanVo.setLessonPlanName(cursor.getString(cursor.getColumnIndex("LessonPlanName")));
                        lessonPlanVo.setLessonPlanDisplayName(cursor.getString(cursor.getColumnIndex("LessonPlanDisplayName")));
                        lessonPlanVo.setLessonPlanDesc(cursor.getString(cursor.getColumnIndex("LessonPlanDesc")));
                        // parseBoolean gives true only for "true" in any letter case. Null or any
                        // other value gives false.
                        lessonPlanVo.setIsEoc(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsEOC"))));
                        vo.setLessonPlanVo(lessonPlanVo);

                        arrLectureList.add(vo);

                    } while (cursor.moveToNext());

                    voMain.setTotalAttedence(TotalAttendence);
                    voMain.setPresentCount(presentCount);
                    voMain.setLectureList(arrLectureList);
                    mainList.add(voMain);

                }
            }
            catch (Exception e)
            {
                // A failure on one date skips only that date; later dates are still read.
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                closeDatabase();
            }

        }

        return mainList;

    }

    @Override
    public void closeCurrentDatabase()
    {
        closeDatabase();
    }

    @Override
    public boolean insertUserLectureDetails(ArrayList<LectureVo> list)
    {
        boolean isSuccessful = true;
        SQLiteDatabase sqliteDataBase = getDatabase(1); // get writable database.
        try
        {
            for (LectureVo vo : list)
            {
                ContentValues insertValues = new ContentValues();

                // The lecture code is stored as TimeTableId, and the attendance query joins
                // attendance records to lectures on this id.
                insertValues.put("TimeTableId", vo.getLectureCode());
                insertValues.put("ChapterCode", vo.getChapterCode());
                insertValues.put("StartTime", vo.getStartTime());
                insertValues.put("StopTime", vo.getStopTime());
                insertValues.put("SubjectCode", vo.getSubjectCode());
                insertValues.put("TopicCode", vo.getTopicCode());
                insertValues.put("TeacherCode", vo.getTeacherCode());
                insertValues.put("TeacherName", vo.getTeacherName());
                // getLessonPlanVo() must not return null. The NullPointerException would be caught
                // outside the loop and end processing of the remaining lectures.
                insertValues.put("LessonPlanCode", vo.getLessonPlanVo().getLessonPlanCode());
                insertValues.put("SubTopicCode", vo.getSubTopicCode());
                insertValues.put("IsCancelled", vo.IsCancelled() ? "true" : "false");
                // IsDeleted is written as "0" on update as well as on insert. A lecture that is
                // sent again therefore shows up again in the attendance query, which reads only
                // rows with IsDeleted = '0'.
                insertValues.put("IsDeleted", "0");

                // Insert a new lecture, or update the existing one with the same TimeTableId.

                String strWhere = "TimeTableId = " + DatabaseUtils.sqlEscapeString(vo.getLectureCode());

                // isRecordExists takes its where clause as text, so the code is escaped with
                // sqlEscapeString here. The update below binds the same code as an argument
                // instead.
                if (!isRecordExists("TimeTable", "TimeTableId", strWhere))
                {
                    long rowId = sqliteDataBase.insertWithOnConflict("TimeTable", null, insertValues,
                                                                     SQLiteDatabase.CONFLICT_IGNORE);
                    if (rowId > 0)
                    {
                        isSuccessful = true;
                    }
                }
                else
                {
                    long rowId = sqliteDataBase.updateWithOnConflict(
                            "TimeTable",
                            insertValues,
                            "TimeTableId = ?",
                            new String[] { vo.getLectureCode() },
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        finally
        {
            closeDatabase();
        }
        return isSuccessful;
    }

    @Override
    public PerformanceActivityVo getPerformanceActivityData(String subjectCode, String userCode, String FromDate,
            String ToDate)
    {
        PerformanceActivityVo voAct = null;
        Cursor cursor = null;
        int cursorFlag = 0;
        Cursor cursor1 = null;
        int cursorFlag1 = 0;
        Cursor cursor2 = null;
        int cursorFlag2 = 0;

        // Chapters come from three sources for this user and date range: accessed content of type
        // '01', attempted tests of types '02', '04', '05' and '06', and subjective test summaries
        // of types '04', '05' and '06'. UNION drops a chapter row found by more than one branch.
        String query = "select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c  "
                + " inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode  "
                + " inner join Subject s on s.SubjectCode = cs.SubjectCode  "
                + " inner join StudentContentActivityIndividualDetails sca on sca.ProductContentCode = cs.ProductContentCode "
                + " and sca.studentusercode = ? "
                + "  and cs.ContentTypeCode = '01' " + "  and sca.AccessDateTime between ? and ? "
                + "  where  cs.SubjectCode = ? " + "  union "
                + "  select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c  " + "  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
                + "  inner join Subject s on s.SubjectCode = cs.SubjectCode "
                + "  inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode "
                + "and tsc.studentusercode = ?"
                + "  inner join TestScoreIndividualDetails tsi on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId  "
                + "  and tsi.AttemptedTestDate between  ? and ? "
                + "  and cs.ContentTypeCode in ( '02' ,'04', '06', '05')  "
                + "  where  cs.SubjectCode =  ? " + "  union "
                + "  select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c  "
                + "  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode "
                + "  inner join Subject s on s.SubjectCode = cs.SubjectCode "
                + "  inner JOIN  SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode and cs.ContentTypeCode in ('04', '06', '05')  "
                + "  and sts.CreatedOn between   ? and ?" + " and sts.studentusercode = ?"
                + "  where  cs.SubjectCode = ? ";

        ArrayList<ChapterVo> arrChapterList = new ArrayList<ChapterVo>();

        try
        {
            // The third union branch lists its placeholders as dates, then user, then subject,
            // while the first two list user, dates, subject. So the last group of four arguments
            // must stay FromDate, ToDate, userCode, subjectCode.
            cursor = getDatabase(2).rawQuery(query, new String[] {
                    userCode, FromDate, ToDate, subjectCode,
                    userCode, FromDate, ToDate, subjectCode,
                    FromDate, ToDate, userCode, subjectCode });
            cursorFlag = 1;

            if (cursor.moveToFirst())
            {
                // voAct is created only once a chapter row exists, so null is returned when the
                // chapter query finds nothing or fails.
                voAct = new PerformanceActivityVo();

                do
                {
                    ChapterVo vo = new ChapterVo();
                    vo.setChapterCode(cursor.getString(0));
                    vo.setChapterDisplayName(cursor.getString(1));
                    vo.setPercentageCovered(getPercentageCoveredChapterwise(subjectCode, cursor.getString(0), userCode));

                    ArrayList<ActivityChildVo> ChildList = new ArrayList<ActivityChildVo>();

                    // Rows are per module for accessed content and '02' tests, grouped by module
                    // code. They are per lesson plan for '04', '05' and '06' tests and for
                    // subjective tests. Lesson-plan rows have a null access count, and subjective
                    // rows report solution status 'L'. The reads below depend on the column order:
                    // code, name, access count, marks, total, type, category, test name, test
                    // code, solution status.
                    String OverallResult = " select ModuleCode,ModuleDisplayName,ContentAccessCount, MarksObtained,TestTotalMarks, "
                             + " ContentTypeCode,TestCategoryName,TestName,TestCode,SolutionStatus "
                             + " from ( "
                             + "  SELECT A.ModuleCode, A.ModuleDisplayName, A.ContentAccessCount, B.MarksObtained,B.TestTotalMarks,  "
                             + "  A.ContentTypeCode,B.TestCategoryName, B.TestName,B.TestCode,B.SolutionStatus "
                             + "  FROM  "
                             + " (select  m.ModuleCode,m.ModuleDisplayName,tsc.ContentAccessCount, cs.ContentTypeCode "
                             + "  from ContentStructure cs  "
                             + "  inner join Module m on m.ModuleCode = cs.ModuleCode "
                             + "    LEFT join  StudentContentActivitySummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode "
                             + " and tsc.studentusercode = ?"
                             + "  LEFT join StudentContentActivityIndividualDetails sca  "
                             + "on tsc.ProductContentCode = sca.ProductContentCode   "
                             + "  and sca.AccessDateTime between   ? and ?"
                             + " "
                             + "  where cs.ContentTypeCode in ('01')   "
                             + "and  cs.SubjectCode =  ? and cs.ChapterCode = ?"
                             + "    " + "  )A "
                             + "  left join  "
                             + "(select m.ModuleCode,m.ModuleDisplayName,tsi.MarksObtained,tsi.TestTotalMarks,cs.ContentTypeCode, "
                             + "cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus  "
                             + "  from ContentStructure cs "
                             + "  inner join Module m on m.ModuleCode = cs.ModuleCode "
                             + "  LEFT join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode "
                             + " and tsc.studentusercode = ?"
                             + "  LEFT join TestScoreIndividualDetails tsi on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId "
                             + " and tsi.AttemptedTestDate between  ? and ? "
                             + "  LEFT join Test t on t.TestCode = cs.TestCode   "
                             + "  where  cs.SubjectCode =  ? and cs.ChapterCode = ?"
                             + " and cs.ContentTypeCode in ('02')) B ON A.ModuleCode = B.ModuleCode "
                             + "  WHERE A.ContentAccessCount is not null OR  B.MarksObtained is not null group by A.ModuleCode  "
                             + "  union  "
                             + "  select  l.LessonPlanCode, l.LessonPlanDisplayName,null, tsi.MarksObtained,tsi.TestTotalMarks,cs.ContentTypeCode,  "
                             + "  cs.TestCategoryName, t.TestName,t.TestCode,tsc.SolutionStatus "
                             + "  from ContentStructure cs "
                             + "  inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode "
                             + "and tsc.studentusercode = ?"
                             + "  inner join TestScoreIndividualDetails tsi on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId "
                             + "  inner join LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode "
                             + "  inner join Test t on t.TestCode = cs.TestCode "
                             + "  and tsi.AttemptedTestDate between ? and ? "
                             + " and cs.ContentTypeCode in ('05','04','06') "
                             + "  where  cs.SubjectCode = ? and cs.ChapterCode = ?"
                             + "  " + "  union "
                             + "  select  l.LessonPlanCode, l.LessonPlanDisplayName,null,sts.TotalMarksScored,sts.TotalPaperMark, "
                             + "  cs.ContentTypeCode , cs.TestCategoryName, t.TestName,t.TestCode,'L' "
                             + "  from ContentStructure cs "
                             + "  inner JOIN  SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode and sts.studentusercode = ?"
                             + "  inner join LessonPLan l on l.LessonPlanCode = cs.LessonPlanCode "
                             + "  inner join Test t on t.TestCode = cs.TestCode "
                             + "  and cs.ContentTypeCode in ('05','04','06') " + " and sts.CreatedOn between   ? and ? "
                             + "  where  cs.SubjectCode = ? and cs.ChapterCode = ?"
                             + " " + ") order by ContentTypeCode";

                    String chapterCode = vo.getChapterCode();
                    // The twenty arguments form four identical groups of user, from date, to date,
                    // subject and chapter. There is one group per subquery or union branch, in the
                    // order they appear in the query.
                    cursor1 = getDatabase(2).rawQuery(OverallResult, new String[] {
                            userCode, FromDate, ToDate, subjectCode, chapterCode,
                            userCode, FromDate, ToDate, subjectCode, chapterCode,
                            userCode, FromDate, ToDate, subjectCode, chapterCode,
                            userCode, FromDate, ToDate, subjectCode, chapterCode });
                    if (cursor1.moveToFirst())
                    {
                        do
                        {
                            ActivityChildVo voChild = new ActivityChildVo();
                            voChild.setModuleName(cursor1.getString(1));
                            voChild.setModuleCode(cursor1.getString(0));
                            voChild.setAVLEctureCount(cursor1.getString(2));
                            voChild.setObtainedMarks(cursor1.getString(3));
                            voChild.setTotalMarks(cursor1.getString(4));
                            voChild.setTestName(cursor1.getString(7));
                            voChild.setmTestCode(cursor1.getString(8));
                            voChild.setmTestCategoryName(cursor1.getString(6));
                            voChild.setmTestSolutionStatus(cursor1.getString(9));

                            if (!TextUtils.isEmpty(voChild.getTotalMarks()) && !TextUtils.isEmpty(voChild.getObtainedMarks()))
                            {
                                float ObtainedMark = Float
                                        .parseFloat(TextUtils.isEmpty(voChild.getObtainedMarks()) ? "0"
                                                : voChild.getObtainedMarks());
                                float TotalMark = Float.parseFloat(voChild.getTotalMarks());
                                // This is float division, so a zero total gives Infinity, or NaN
                                // for 0 of 0, rather than an exception. For example, 7 of 20 gives
                                // 35.0, shown as "35.0%". String.format uses the default locale,
                                // so the decimal separator follows the device.
                                float percent = (ObtainedMark / TotalMark) * 100;

                                voChild.setPercentage(String.format("%.1f", percent) + "%");
                            }
                            else
                            {
                                voChild.setPercentage("");
                            }

                            voChild.setContentTypeCode(cursor1.getString(5));
                            ChildList.add(voChild);
                        } while (cursor1.moveToNext());
                    }
                    // Each chapter reassigns cursor1, so it is closed here before the next
                    // chapter's query.
                    cursor1.close();

                    vo.setArrChildList(ChildList);

                    arrChapterList.add(vo);

                    voAct.setArrGroupList(arrChapterList);

                } while (cursor.moveToNext());

            }

        }
        catch (Exception e)
        {
            // A failure here, such as a mark that is not a number, stops all remaining chapters.
            // voAct is still returned with whatever was built before the failure.
            e.printStackTrace();

        }
        finally
        {
            if (cursor != null && cursorFlag == 1 && !cursor.isClosed())
            {
                cursor.close();
            }

            if (cursor1 != null && cursorFlag1 == 1 && !cursor1.isClosed())
            {
                cursor1.close();
            }

            if (cursor2 != null && cursorFlag2 == 1 && !cursor2.isClosed())
            {
                cursor2.close();
            }
            closeDatabase();
        }

        return voAct;
    }

    @Override
    public void insertContentRatingDetails(ArrayList<String[]> contentList)
    {
        SQLiteDatabase sqliteDataBase = getDatabase(1); // get writable database.
        try
        {
            for (String[] row : contentList)
            {
                ContentValues insertValues = new ContentValues();

                // row[0] is the product content code and row[1] the total rating. A row with fewer
                // than two elements ends the loop through the caught exception. Codes not found in
                // ContentStructure change nothing, and no row is inserted.
                insertValues.put("ProductContentTotalRating", row[1]);

                // update the rating of the content with this productContentCode.
                long rowId = sqliteDataBase.updateWithOnConflict(
                        "ContentStructure",
                        insertValues,
                        "ProductContentCode = ?",
                        new String[] { row[0] },
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeDatabase();
        }

    }
    @Override
    public void insertTestActivationData(ArrayList<String[]> testList, String userCode, String centerCode, String batchCode, String ProductCode)
    {
        SQLiteDatabase sqliteDataBase = getDatabase(1); // get writable database.
        Cursor cursor = null;

        // Any exception ends the loop for the remaining rows. Nothing is logged and nothing is
        // reported to the caller.
        try
        {
            for (String[] row : testList)
            {
                // The summary is keyed by product content code and student user code together.
                // row[0] is the product content code, row[1] the test status and row[2] the
                // solution status; each row needs all three.
                if (isRecordExists("TestScoreSummaryDetails", "ProductContentCode", "ProductContentCode = " +
                        DatabaseUtils.sqlEscapeString(row[0]) + " and StudentUserCode = " + DatabaseUtils.sqlEscapeString(userCode)))
                {
                    ContentValues insertValues = new ContentValues();
                    insertValues.put("TestStatus", row[1]);
                    insertValues.put("SolutionStatus", row[2]);
                    // update the existing summary of this test for the user.
                    long rowId = sqliteDataBase.updateWithOnConflict(
                            "TestScoreSummaryDetails",
                            insertValues,
                            "ProductContentCode = ? and StudentUserCode = ?",
                            new String[] { row[0], userCode },
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                else
                {
                    ContentValues insertValues = new ContentValues();
                    String query = " SELECT ContentTypeCode,TestCode,ProductCode  FROM ContentStructure WHERE ProductContentCode = ? ";

                    cursor = getDatabase(2).rawQuery(query, new String[] { row[0] });

                    // A new summary is created only when the content exists in ContentStructure;
                    // otherwise the row is skipped. The test type and test code are copied from
                    // that content.
                    if (cursor.moveToFirst())
                    {
                        insertValues.put("TestScoreSummaryDetailsId", Utility.getUniqueID(userCode, "ACT-TEST-S-ID"));
                        insertValues.put("ProductContentCode", row[0]);
                        insertValues.put("StudentUserCode", userCode);
                        insertValues.put("TestTypeCode", cursor.getString(cursor.getColumnIndex("ContentTypeCode")));
                        insertValues.put("CenterCode", centerCode);
                        insertValues.put("BatchCode", batchCode);
                        insertValues.put("ProductCode", ProductCode);
                        insertValues.put("TestCode", cursor.getString(cursor.getColumnIndex("TestCode")));
                        insertValues.put("TestStatus", row[1]);
                        insertValues.put("SolutionStatus", row[2]);

                        // create the summary of this test for the user.
                        long rowId = sqliteDataBase.insertWithOnConflict(
                                "TestScoreSummaryDetails",
                                null,
                                insertValues,
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    cursor.close();

                }

            }

        }
        catch (Exception e)
        {
        }
        finally
        {
            // The cursor is also closed inside the loop, and the isClosed check keeps it from
            // being closed twice.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            closeDatabase();
        }

    }

}

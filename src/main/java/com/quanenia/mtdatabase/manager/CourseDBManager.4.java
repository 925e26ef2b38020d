package com.quanenia.mtdatabase.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatabasemodel.R;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtdatamodellib.valueobjects.PerformanceTestVo;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.SubTopicVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtdatamodellib.valueobjects.TopicVo;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

/**
 * Reads course structure, subjects and test summaries from the local SQLite database and writes
 * lecture attendance rows. Read failures are swallowed, and callers receive whatever was collected
 * before the error, often an empty list.
 */
public class CourseDBManager implements ICourseDb {

    /**
     * Needed to resolve the group name resource in getDummyPerformanceTest.
     */
    Context mContext;

    @Override
    public void insertStudentLectureAttendenceDetails(String studentusercode, String lecturedetailscode, String status, String intime, String outtime, String reasoncode, String reason, String createdon, String centercode, String batchcode) {
        SQLiteDatabase database = getDatabase(1);
        ContentValues values = new ContentValues();

        try {
            try {
                values = new ContentValues();

                values.put("StudentLectureAttendanceDetailsId", Utility.getUniqueID(studentusercode, "ACT-ATTENDENCE-ID"));
                values.put("StudentUserCode",studentusercode);
                values.put("LectureDetailsCode", lecturedetailscode);
                values.put("Status", status);
                values.put("InTime", intime);
                values.put("OutTime", outtime);
                values.put("Reason", reason);
                values.put("ReasonCode", reasoncode);
                values.put("CreatedOn", createdon);
                values.put("CenterCode", centercode);
                values.put("BatchCode", batchcode);

                // A row that hits a constraint conflict is skipped without an exception, and the
                // existing row is kept.
                database.insertWithOnConflict("StudentLectureAttendanceDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }  finally {
            closeDatabase();
        }
    }

    @Override
    public void updateStudentLectureAttendenceDetails(String lectureCode, String outtime, String userCode) {

        SQLiteDatabase database = getDatabase(1);

        try{
            ContentValues values = new ContentValues();

            try {

                values.put("OutTime", outtime);

                // Sets OutTime on every row for this lecture and student. No match changes
                // nothing. A null code is bound as the text "null".
                long rowId = database.updateWithOnConflict("StudentLectureAttendanceDetails", values, "LectureDetailsCode = ? and StudentUserCode = ?", new String[]{String.valueOf(lectureCode), String.valueOf(userCode)}, SQLiteDatabase.CONFLICT_IGNORE);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } finally {

            closeDatabase();

        }


    }

    public boolean isRecordExists(String tableName, String referenceColoumnName, String strWhereClause) {
        boolean state = false;
        // Table, column and where clause are inserted verbatim. strWhereClause must be a complete
        // SQL condition with its own quoting.
        String query = "SELECT COUNT(" + referenceColoumnName + ") FROM " + tableName + " WHERE " + strWhereClause + ";";
        Cursor cursor = null;
        try {

            cursor = getDatabase(2).rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {

                    try {
                        // The count query yields a single row, and any count above zero means the
                        // record exists.
                        int count = Integer.parseInt(cursor.getString(0));

                        if (count > 0) {
                            state = true;
                            break;
                        }

                    } catch (Exception ex) {
                        // an unreadable count is treated as "no record"
                        break;
                    }

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {

        } finally {

            if (cursor != null && (!cursor.isClosed()))
                cursor.close();
        }

        return state;
    }

    @Override
    public ArrayList<ChapterVo> getChapterList(String StudentUserCode, String subjectCode) {

        Cursor cursor = null;
        // distinct collapses the many ContentStructure rows that share a chapter into one entry,
        // ordered by the chapter's sequence number.
        String query = "SELECT distinct c.ChapterCode, c.ChapterDisplayName  from ContentStructure cs inner join Chapter c  on cs.ChapterCode = c.ChapterCode WHERE (cs.ChapterCode != null or cs.ChapterCode !='') and cs.SubjectCode=? and c.IsDeleted ='0' order by c.ChapterSequenceNo ;";
        ArrayList<ChapterVo> arrChapterList = new ArrayList<>();

        try {

            cursor = getDatabase(2).rawQuery(query, new String[]{String.valueOf(subjectCode)});

            if (cursor.moveToFirst()) {
                do {

                    ChapterVo chapterVo = new ChapterVo();

                    chapterVo.setChapterCode(cursor.getString(0));
                    chapterVo.setChapterDisplayName(cursor.getString(1));

                    // Each chapter costs one more lookup. Topic and subtopic codes are empty at
                    // this level.
                    chapterVo.setModuleVo(getModuleList(chapterVo.getChapterCode(), "", "", "chapter",StudentUserCode));

                    arrChapterList.add(chapterVo);

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {

        } finally {

            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }

            closeDatabase();
        }


        return arrChapterList;
    }

    @Override
    public ArrayList<TopicVo> getTopicList(String chapterCode, String subjectCode, String StudentUserCode) {

        Cursor cursor = null;
        String query = "SELECT distinct c.TopicCode, c.TopicDisplayName  from ContentStructure cs inner join Topic c  on cs.TopicCode = c.TopicCode WHERE (cs.TopicCode != null or cs.TopicCode !='') and cs.SubjectCode=? and cs.ChapterCode=? and c.IsDeleted ='0' order by c.TopicSequenceNo ;";
        ArrayList<TopicVo> arrTopicList = new ArrayList<>();

        try {

            cursor = getDatabase(2).rawQuery(query, new String[]{String.valueOf(subjectCode), String.valueOf(chapterCode)});

            if (cursor.moveToFirst()) {
                do {

                    TopicVo topicVo = new TopicVo();

                    topicVo.setTopicCode(cursor.getString(0));
                    topicVo.setTopicDisplayName(cursor.getString(1));

                    // Each topic loads its own modules and then its subtopics, so one call issues
                    // nested queries per row.
                    topicVo.setModuleVo(getModuleList(chapterCode, topicVo.getTopicCode(), "", "topic",StudentUserCode));

                    ArrayList<SubTopicVo> subTopicVo = getSubTopicList(topicVo.getTopicCode(), chapterCode, subjectCode,StudentUserCode);

                    topicVo.setSubTopicVo(subTopicVo);

                    arrTopicList.add(topicVo);

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {

        } finally {

            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }

        }


        return arrTopicList;
    }

    @Override
    public ArrayList<SubTopicVo> getSubTopicList(String topicCode, String chapterCode, String subjectCode, String StudentUserCode) {

        Cursor cursor = null;
        String query = "SELECT distinct c.SubTopicCode, c.SubTopicDisplayName  from SubTopic c  inner join ContentStructure cs on cs.SubTopicCode = c.SubTopicCode WHERE (cs.SubTopicCode != null or cs.SubTopicCode !='') and cs.SubjectCode=? and cs.ChapterCode=? and cs.TopicCode=? and c.IsDeleted ='0' order by c.SubTopicSequenceNo ;";
        ArrayList<SubTopicVo> arrSubTopicList = new ArrayList<>();

        try {

            cursor = getDatabase(2).rawQuery(query, new String[]{String.valueOf(subjectCode), String.valueOf(chapterCode), String.valueOf(topicCode)});

            if (cursor.moveToFirst()) {
                do {

                    SubTopicVo subTopicVo = new SubTopicVo();

                    subTopicVo.setSubTopicCode(cursor.getString(0));
                    subTopicVo.setSubTopicDisplayName(cursor.getString(1));

                    // Module lookup at subtopic level passes all three codes.
                    subTopicVo.setModuleVo(getModuleList(chapterCode, topicCode, subTopicVo.getSubTopicCode(), "subtopic",StudentUserCode));

                    arrSubTopicList.add(subTopicVo);

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {

        } finally {

            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }

        }


        return arrSubTopicList;
    }

    private ArrayList<PerformanceTestVo> getDummyPerformanceTest(ArrayList<PerformanceTestVo> testList, String SubjctCode, String ContentTypeCode) {
        Cursor cursor = null;
        Cursor cursorChild = null;
        int TotalTest = 0;
        int DoneTest = 0;
        // A null list is replaced by a new one. A given list is appended to and returned.
        if (testList == null)
            testList = new ArrayList<PerformanceTestVo>();

        PerformanceTestVo voTest = new PerformanceTestVo();

        // Picks contents with a last score recorded and an empty TimeTableId.
        String query = "Select ProductContentCode from TestScoreSummaryDetails where LastTestScoreIndividualDetailsId is not null and TimeTableId = ''";
        try {
            cursor = getDatabase(2).rawQuery(query, null);
            String strCodes = "";
            ArrayList<String> codeArgs = new ArrayList<>();
            if (cursor.moveToFirst()) {
                // The group name is set only when at least one scored content exists.
                voTest.setGroupname(mContext.getResources().getString(R.string.dummy_lesson_plan_name));
                do {
                    // Adds one "?" per code so that codes are bound, not concatenated. Two codes
                    // give "?,?," here and "?,?" after the trailing comma is removed.
                    strCodes += "?,";
                    codeArgs.add(String.valueOf(cursor.getString(0)));

                } while (cursor.moveToNext());
            }

            if (strCodes != null && strCodes.length() > 0) {
                // drop the trailing comma
                strCodes = strCodes.substring(0, strCodes.length() - 1);

                String queryChild = "select c.ProductContentDisplayName, e.TotalMarksObtained, te.PaperTotalMarks, c.ProductContentCode, s.SubjectCode, s.SubjectDisplayName  from ContentStructure c  inner join Subject  s on c.SubjectCode = s.SubjectCode   left outer join TestScoreSummaryDetails e  on e.ProductContentCode = c.ProductContentCode  inner join Test te on te.TestCode = c.TestCode   where  c.ProductContentCode in( " + strCodes + ") " +
                        " and ContentTypeCode = ? and s.SubjectCode = ?";

                ArrayList<ProductContentDetailVo> arrList = new ArrayList<>();

                // Argument order must match the placeholders: all content codes first, then
                // ContentTypeCode, then SubjectCode.
                ArrayList<String> childArgs = new ArrayList<>(codeArgs);
                childArgs.add(String.valueOf(ContentTypeCode));
                childArgs.add(String.valueOf(SubjctCode));
                cursorChild = getDatabase(2).rawQuery(queryChild, childArgs.toArray(new String[0]));

                if (cursorChild.moveToFirst()) {
                    do {
                        ProductContentDetailVo vo = new ProductContentDetailVo();
                        TotalTest++;
                        vo.setProductContentDisplayName(cursorChild.getString(cursorChild.getColumnIndex("ProductContentDisplayName")));
                        String Obtainedmark = cursorChild.getString(cursorChild.getColumnIndex("TotalMarksObtained"));
                        vo.setObtainedMarks(Obtainedmark);
                        // TotalMarksObtained comes through a left join, so untaken tests have no
                        // value and are counted in TotalTest but not in DoneTest.
                        if (!TextUtils.isEmpty(Obtainedmark))
                            DoneTest++;

                        vo.setTotalMarks(cursorChild.getString(cursorChild.getColumnIndex("PaperTotalMarks")));
                        vo.setProductConentCode(cursorChild.getString(cursorChild.getColumnIndex("ProductContentCode")));
                        vo.setSubjectCode(cursorChild.getString(cursorChild.getColumnIndex("SubjectCode")));

                        arrList.add(vo);

                    } while (cursorChild.moveToNext());
                    voTest.setTestList(arrList);
                    voTest.setTotalTest(TotalTest);
                    voTest.setDoneTest(DoneTest);
                    // A group is appended only when the child query returns rows; otherwise the
                    // list comes back unchanged.
                    testList.add(voTest);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if ((cursor != null && (!cursor.isClosed())) && (cursorChild != null && (!cursorChild.isClosed()))) {
                cursor.close();
                cursorChild.close();
            }
            closeDatabase();
        }
        return testList;
    }

    private ArrayList<PerformanceTestVo> getDummyPerformanceTest_for_premium_freemium(ArrayList<PerformanceTestVo> testList, String SubjctCode, String ContentTypeCode) {
        Cursor cursor = null;
        Cursor cursorChild = null;
        int TotalTest = 0;
        int DoneTest = 0;
        if (testList == null)
            testList = new ArrayList<PerformanceTestVo>();

        // one group per chapter that has scored tests
        String query = "Select cs.ChapterCode from TestScoreSummaryDetails t Left join ContentStructure cs " +
                " on t.ProductContentCode = cs.ProductContentCode  inner join Chapter c on c.ChapterCode = " +
                "cs.ChapterCode  where LastTestScoreIndividualDetailsId is not null and TimeTableId = '' and cs.ContentTypeCode = ? group by cs.ChapterCode";
        try {
            cursor = getDatabase(2).rawQuery(query, new String[]{String.valueOf(ContentTypeCode)});
            String strCodes = "";
            ArrayList<String> codeArgs = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {

                    PerformanceTestVo voTest = new PerformanceTestVo();
                    String queryGroup = "Select cs.ProductContentCode,c.ChapterDisplayName from TestScoreSummaryDetails t Left join ContentStructure cs " +
                            " on t.ProductContentCode = cs.ProductContentCode  inner join Chapter c on c.ChapterCode =" +
                            " cs.ChapterCode  where LastTestScoreIndividualDetailsId is not null and TimeTableId = '' and cs.ChapterCode = ?";

                    Cursor cursorGroup = getDatabase(2).rawQuery(queryGroup, new String[]{String.valueOf(cursor.getString(0))});

                    if (cursorGroup.moveToFirst()) {
                        // Every chapter group name gets an "@" suffix, unlike the single group
                        // built by getDummyPerformanceTest.
                        voTest.setGroupname(cursorGroup.getString(1) + "@");
                        // The code list and its arguments are rebuilt for every chapter so that
                        // the IN clause holds only this chapter's contents.
                        strCodes = "";
                        codeArgs = new ArrayList<>();
                        do {
                            strCodes += "?,";
                            codeArgs.add(String.valueOf(cursorGroup.getString(0)));
                        } while (cursorGroup.moveToNext());
                    }

                    if (strCodes != null && strCodes.length() > 0) {
                        // drop the trailing comma
                        strCodes = strCodes.substring(0, strCodes.length() - 1);

                        String queryChild = "select c.ProductContentDisplayName, e.TotalMarksObtained, te.PaperTotalMarks, c.ProductContentCode, s.SubjectCode, s.SubjectDisplayName  from ContentStructure c  inner join Subject  s on c.SubjectCode = s.SubjectCode   left outer join TestScoreSummaryDetails e  on e.ProductContentCode = c.ProductContentCode  inner join Test te on te.TestCode = c.TestCode   where  c.ProductContentCode in( " + strCodes + ") " +
                                " and ContentTypeCode = ? and s.SubjectCode = ?";

                        ArrayList<String> childArgs = new ArrayList<>(codeArgs);
                        childArgs.add(String.valueOf(ContentTypeCode));
                        childArgs.add(String.valueOf(SubjctCode));
                        cursorChild = getDatabase(2).rawQuery(queryChild, childArgs.toArray(new String[0]));

                        if (cursorChild.moveToFirst()) {
                            ArrayList<ProductContentDetailVo> arrList = new ArrayList<>();
                            do {
                                ProductContentDetailVo vo = new ProductContentDetailVo();
                                vo.setProductContentDisplayName(cursorChild.getString(cursorChild.getColumnIndex("ProductContentDisplayName")));
                                vo.setTotalMarks(cursorChild.getString(cursorChild.getColumnIndex("PaperTotalMarks")));
                                if (!TextUtils.isEmpty(vo.getTotalMarks())) {
                                    if (vo.getTotalMarks().contains("."))
                                        vo.setTotalMarks(String.format("%.1f",
                                                Float.parseFloat(vo.getTotalMarks()))
                                        );
                                    else vo.setTotalMarks(vo.getTotalMarks() + ".0");
                                    // In this variant TotalTest adds up rounded paper marks rather
                                    // than counting tests. For example, "40" is shown as "40.0"
                                    // and adds 40, and "12.5" stays "12.5" and adds 13.
                                    TotalTest += Math.round(Float.parseFloat(vo.getTotalMarks()));
                                }
                                String Obtainedmark = cursorChild.getString(cursorChild.getColumnIndex("TotalMarksObtained"));
                                if (!TextUtils.isEmpty(Obtainedmark)) {
                                    if (Obtainedmark.contains("."))
                                        vo.setObtainedMarks(String.format("%.1f",
                                                Float.parseFloat((Obtainedmark)))
                                        );
                                    else vo.setObtainedMarks(Obtainedmark + ".0");
                                    // DoneTest likewise adds up rounded obtained marks, so the
                                    // group totals are mark sums, not test counts.
                                    DoneTest += Math.round(Float.parseFloat(Obtainedmark));
                                }
                                vo.setProductConentCode(cursorChild.getString(cursorChild.getColumnIndex("ProductContentCode")));
                                vo.setSubjectCode(cursorChild.getString(cursorChild.getColumnIndex("SubjectCode")));

                                arrList.add(vo);

                            } while (cursorChild.moveToNext());
                            voTest.setTestList(arrList);
                        }
                    }
                    voTest.setTotalTest(TotalTest);
                    voTest.setDoneTest(DoneTest);
                    // Both totals are reset after each chapter so that every group carries only
                    // its own chapter's sums.
                    TotalTest = 0;
                    DoneTest = 0;
                    testList.add(voTest);
                }

                while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if ((cursor != null && (!cursor.isClosed())) && (cursorChild != null && (!cursorChild.isClosed()))) {
                cursor.close();
                cursorChild.close();
            }
            closeDatabase();
        }
        return testList;
    }

    @Override
    public ArrayList<SubjectVo> getSubjectList(String subjectCodes, String StudentUserCode,boolean isPercentageRequred) {

        Cursor cursor = null;
        String query = "SELECT * FROM Subject;";
        String[] queryArgs = null;
        // An empty or null code list reads every subject with no arguments. Otherwise one
        // placeholder is made per parsed code, so three codes give "?,?,?".
        if (!TextUtils.isEmpty(subjectCodes)) {
            ArrayList<String> codes = parseCodeList(subjectCodes);
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < codes.size(); i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            query = "SELECT * FROM Subject where SubjectCode in (" + placeholders + ");";
            queryArgs = codes.toArray(new String[0]);
        }

        ArrayList<SubjectVo> arrSubjectList = new ArrayList<>();
        try {

            cursor = getDatabase(2).rawQuery(query, queryArgs);

            if (cursor.moveToFirst()) {
                do {

                    SubjectVo vo = new SubjectVo();
                    vo.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    vo.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectName")));
                    vo.setSubjectDisplayName(cursor.getString(cursor.getColumnIndex("SubjectDisplayName")));
                    vo.setSubjectSeqNumber(cursor.getInt(cursor.getColumnIndex("SubjectSequenceNo")) + "");
                    vo.setmSubjectIconText(cursor.getString(cursor.getColumnIndex("SubjectIconText")));
                    // This colour is the default, kept when SubjectbgColor is null or empty.
                    vo.setSubjecTextColor("#478fcc");
                    String TextColor = cursor.getString(cursor.getColumnIndex("SubjectbgColor"));
                    if (!TextUtils.isEmpty(TextColor)) {
                        vo.setSubjecTextColor(cursor.getString(cursor.getColumnIndex("SubjectbgColor")));
                    }

                    // Costs one extra aggregate query per subject, so it runs only when asked for.
                    if(isPercentageRequred == true)
                    {
                        vo.setPercentageCovered(getPercentageCovered(vo.getSubjectCode(),StudentUserCode));
                    }

                    arrSubjectList.add(vo);

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {

        } finally {

            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }

            closeDatabase();
        }

        return arrSubjectList;
    }

    /**
     * Splits a comma-separated code list. An empty middle part such as "A,,B" yields an empty
     * code, while trailing empty parts such as "A,B," are dropped by String.split.
     */
    private static ArrayList<String> parseCodeList(String codes) {
        ArrayList<String> list = new ArrayList<>();
        for (String part : codes.split(",")) {
            String code = part.trim();
            if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'")) {
                // Strips one pair of matching outer quotes and turns doubled quotes back into
                // single ones. For example, "'A1', 'B''2'" becomes [A1, B'2]. Each code is then
                // bound as an argument, so quoting in the input never reaches the SQL text.
                code = code.substring(1, code.length() - 1).replace("''", "'");
            } else if (code.length() >= 2 && code.startsWith("\"") && code.endsWith("\"")) {
                code = code.substring(1, code.length() - 1).replace("\"\"", "\"");
            }
            list.add(code);
        }
        return list;
    }

    private float getPercentageCovered(String subjectCode,String StudentUserCode)
    {
        // Columns are read by position: 0 is the AV count, 1 is the '02'/'04' count, 2 is the
        // matched activity rows and 3 is the matched score rows.
        String query = "select  SUM( CASE WHEN c.ContentTypeCode = '01' THEN 1 else 0 end) 'AV Lecture',  " +
                "SUM( CASE WHEN c.ContentTypeCode = '02'  or c.ContentTypeCode = '04'  THEN 1 else 0 end) 'EOM',  " +
                "count(s.ProductContentCode) , count(t.ProductContentCode)" +
                "from ContentStructure  c  " +
                "left outer join StudentContentActivitySummaryDetails s on c.ProductContentCode = s.ProductContentCode and s.studentusercode = ? " +
                "left outer join TestScoreSummaryDetails t on c.ProductContentCode =  t.ProductContentCode and t.studentusercode = ? " +
                "where c.SubjectCode =? and c.ContentTypeCode in('01','02','04')";;

        Cursor cursor = null;
        float percentCount = 0.0f;
        try
        {
            // The student code is bound twice, once for each left join, and the subject code last,
            // in placeholder order.
            cursor = getDatabase(2).rawQuery(query,new String[]{String.valueOf(StudentUserCode), String.valueOf(StudentUserCode), String.valueOf(subjectCode)});

            if(cursor.moveToFirst())
            {
                int avCount = cursor.getInt(0);
                int testCount = cursor.getInt(1);
                int avViwedCount = cursor.getInt(2);
                int textViewCount = cursor.getInt(3);

                float totalContents = avCount+testCount;
                float viewedCount = avViwedCount + textViewCount;
                // The result is viewed plus scored rows over AV plus EOM contents, times 100. For
                // example, 10 AV and 10 EOM items with 5 viewed and 3 scored give 8/20*100 = 40.
                // With no matching content both totals are 0, and the float division gives NaN
                // instead of throwing.
                percentCount =  (viewedCount/totalContents)*100;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }
            closeDatabase();
        }

        return percentCount;
    }

}

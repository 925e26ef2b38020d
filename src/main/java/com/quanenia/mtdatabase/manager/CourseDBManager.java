/*
 * Keeps one shared SQLite connection for course structure, timetable, test and student-activity
 * data, and hands it out through a process-wide instance returned by getInstance. Most operations
 * take the connection from getDatabase and give it back through closeDatabase. Those two count
 * open handles: the connection opens when the count goes from zero to one and closes when it falls
 * back to zero. Methods that call other methods while holding a handle rely on that counter to
 * keep the connection open. Downloaded content is upserted by checking isRecordExists and then
 * inserting or updating. Student activity is written with a sync flag of 0, read back for upload
 * and later marked as synced.
 */
package com.quanenia.mtdatabase.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quanenia.mtdatabase.dbhandler.CourseDBHandler;
import com.quanenia.mtdatabase.interfaces.ICourseDb;
import java.util.concurrent.atomic.AtomicInteger;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.quanenia.mtdatabasemodel.R;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtdatamodellib.valueobjects.PerformanceTestVo;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.SubTopicVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtdatamodellib.valueobjects.TopicVo;
import com.quanenia.lorritra.Utility;
import java.util.ArrayList;
import android.database.DatabaseUtils;
import com.quanenia.mtdatamodellib.valueobjects.LMSVo;
import com.quanenia.mtdatamodellib.valueobjects.LessonPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.ModuleVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import app.vnote.VNote;
import org.json.JSONArray;
import org.json.JSONObject;
import com.quanenia.mtdatamodellib.valueobjects.LectureVo;
import java.util.Collections;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.mtdatamodellib.valueobjects.ActivityChildVo;
import com.quanenia.mtdatamodellib.valueobjects.AttendenceSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.PerformanceActivityVo;
import java.util.List;
import com.quanenia.mtdatamodellib.valueobjects.QuestionImageVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityLectureDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityTestDetailVo;

/**
 * Callers share one instance of this class, so they also share mDatabase and mOpenCounter. Only
 * getInstance, getDatabase and closeDatabase are synchronized; every other method runs its queries
 * without holding the instance lock.
 */
public class CourseDBManager implements ICourseDb{
    
    /**
     * Set lazily by getInstance, or replaced outright when a forced reinitialisation is asked for.
     * A replaced instance keeps its own counter and connection, and nothing here closes them.
     */
    private static CourseDBManager mCourseManagerInstance;
    
    /**
     * Counts the callers currently holding the connection. getDatabase increments it and
     * closeDatabase decrements it, so each getDatabase must be matched by exactly one
     * closeDatabase. Otherwise the count drifts: the connection either never reaches zero or is
     * closed while another caller still uses it.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Set by the first caller that opens the connection. The reference stays in place after close,
     * which is why isOpen also asks the object whether it is still open.
     */
    private SQLiteDatabase mDatabase = null ; 
    /**
     * Built once per instance from the context and database name, and used only to open
     * connections in getDatabase.
     */
    private CourseDBHandler mCourseDBHandler;
    /**
     * Kept for resource lookups, such as the group name read in getDummyPerformanceTest.
     */
    Context mContext;
    
    /**
     * The methods below pass the literals 1 and 2 rather than these constants; the literals carry
     * the same meaning, writable and readable.
     */
    private final int DATABASE_OPEN_MODE_WRITABLE = 1;
    private final int DATABASE_OPEN_MODE_READABLE = 2;


    final boolean LOG_ENABLED = false;

    /**
     * Private so that new instances come only from getInstance. The handler is created here, but
     * no connection is opened until the first getDatabase call.
     */
    private CourseDBManager(Context context,String dbName){
        mContext = context;
        mCourseDBHandler = new CourseDBHandler(context, dbName);

    }
    
    /**
     * @param context
     * @return instance of CourseDBManager after initialising instance of CourseDBManager
     */
    public synchronized static CourseDBManager getInstance(Context context,String dbName,boolean isForcefullReinitialize){
        // A forced reinitialisation always builds a new instance and drops the old reference. This
        // is the only way to switch to another database name after the first call.
        if(isForcefullReinitialize){
            mCourseManagerInstance = new CourseDBManager(context,dbName);
            return mCourseManagerInstance;
            
        }else{
            // Without forcing, the first call fixes the context and database name; later calls get
            // the same instance back whatever arguments they pass.
            if(null == mCourseManagerInstance){
                mCourseManagerInstance = new CourseDBManager(context,dbName);
            }
            
            return mCourseManagerInstance;
        }
        
    }
    
    /**
     * @param openMode
     * @return the shared SQLiteDatabase, opened on the first request
     * DATABASE_OPEN_MODE_READABLE to open the database in read only mode
     * DATABASE_OPEN_MODE_WRITABLE to open the database in writeable mode
     */
    public synchronized SQLiteDatabase getDatabase(int openMode) {
        // Only the caller that raises the count from 0 to 1 opens a connection, so openMode
        // matters only then. A read helper such as isRecordExists, called inside
        // insertContentStructure, gets the writable connection already opened rather than a
        // readable one.
        if(mOpenCounter.incrementAndGet() == 1){
            switch (openMode) {
            case DATABASE_OPEN_MODE_WRITABLE:
                mDatabase = mCourseDBHandler.getWritableDatabase();
                break;

            case DATABASE_OPEN_MODE_READABLE:
                mDatabase = mCourseDBHandler.getReadableDatabase();
                break;

            // Any other mode value opens nothing and returns whatever mDatabase already refers to.
            default:
                break;
            }
        
        }
        // Every holder gets the same SQLiteDatabase object. Callers must release it through
        // closeDatabase and never call close on it themselves.
        return mDatabase;
    }
    
    
    /**
     * Reports whether a connection exists and is still open. It does not look at the counter, so a
     * connection can be open while no caller holds it.
     */
    public boolean isOpen(){
        return mDatabase!=null && mDatabase.isOpen();
    }
    
    /**
     * To close the database once the last user releases it
     */
    public synchronized void closeDatabase() {
        // Only the last release closes the connection. For example, insertContentStructure holds
        // one handle; each isRecordExists call inside it raises the count to 2 and lowers it back
        // to 1, so the connection stays open until insertContentStructure's own finally block
        // runs.
        if(mOpenCounter.decrementAndGet() == 0){
            mDatabase.close();
        }
    }


    /**
     * Writes one attendance row for a student and lecture. The row gets a fresh identifier built
     * from the user code, and the row is not flagged for sync here.
     */
    @Override
    public void insertStudentLectureAttendenceDetails(String studentusercode, String lecturedetailscode, String status, String intime, String outtime, String reasoncode, String reason, String createdon, String centercode, String batchcode) {
        SQLiteDatabase database = getDatabase(1);
        ContentValues values = new ContentValues();

        try {
            try {
                values = new ContentValues();

                // Utility.getUniqueID builds the primary identifier from the student code and a
                // fixed prefix. Each call produces the identifier for a new row.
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

                // With CONFLICT_IGNORE, a row that clashes with an existing key is skipped without
                // an exception; the existing row stays and insert returns -1.
                database.insertWithOnConflict("StudentLectureAttendanceDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }  finally {
            // Releasing in finally keeps the counter paired with the getDatabase call above, even
            // when building or inserting the row fails.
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

                // String.valueOf turns a null code into the text "null". A null argument therefore
                // matches only rows that literally store that text, instead of raising an error.
                long rowId = database.updateWithOnConflict("StudentLectureAttendanceDetails", values, "LectureDetailsCode = ? and StudentUserCode = ?", new String[]{String.valueOf(lectureCode), String.valueOf(userCode)}, SQLiteDatabase.CONFLICT_IGNORE);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } finally {

            closeDatabase();

        }


    }

    /**
     * Builds the COUNT query by plain concatenation, so callers must pass an already escaped where
     * clause, as equalsClause and DatabaseUtils.sqlEscapeString produce. The method takes and
     * releases its own handle, so it can be called while an outer method holds the connection.
     */
    public boolean isRecordExists(String tableName, String referenceColoumnName, String strWhereClause) {
        boolean state = false;
        // For example, ("Subject", "SubjectCode", "SubjectCode = 'S1'") becomes "SELECT
        // COUNT(SubjectCode) FROM Subject WHERE SubjectCode = 'S1';".
        String query = "SELECT COUNT(" + referenceColoumnName + ") FROM " + tableName + " WHERE " + strWhereClause + ";";
        Cursor cursor = null;
        try {

            // Inside a writer that already holds the connection, this call reuses the writable
            // connection; the read mode takes effect only when no one else holds it.
            cursor = getDatabase(2).rawQuery(query, null);

            // A COUNT without GROUP BY returns one row, so the loop body runs once and the result
            // depends on that single number.
            if (cursor.moveToFirst()) {
                do {

                    try {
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
            // Any SQL error is caught by the empty catch and leaves state false. The upsert
            // callers below then take their insert branch.
            closeDatabase();
        }

        return state;
    }

    @Override
    public ArrayList<ChapterVo> getChapterList(String StudentUserCode, String subjectCode) {

        Cursor cursor = null;
        // Joins ContentStructure to Chapter; DISTINCT collapses the many content rows of one
        // chapter into a single entry. Chapters whose IsDeleted is not '0' are left out.
        String query = "SELECT distinct c.ChapterCode, c.ChapterDisplayName  from ContentStructure cs inner join Chapter c  on cs.ChapterCode = c.ChapterCode WHERE (cs.ChapterCode != null or cs.ChapterCode !='') and cs.SubjectCode=? and c.IsDeleted ='0' order by c.ChapterSequenceNo ;";
        ArrayList<ChapterVo> arrChapterList = new ArrayList<>();

        try {

            cursor = getDatabase(2).rawQuery(query, new String[]{String.valueOf(subjectCode)});

            if (cursor.moveToFirst()) {
                do {

                    ChapterVo chapterVo = new ChapterVo();

                    chapterVo.setChapterCode(cursor.getString(0));
                    chapterVo.setChapterDisplayName(cursor.getString(1));

                    // getModuleList opens and releases its own handle while this cursor is still
                    // open. The counter goes to 2 and back to 1, so this method's cursor keeps a
                    // live connection.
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


        // On an error the empty catch lets the chapters built so far through. An empty list means
        // either no chapters or a failure before the first row.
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

                    // The "topic" type asks getModuleList for modules attached to the topic
                    // itself, apart from those placed under a subtopic.
                    topicVo.setModuleVo(getModuleList(chapterCode, topicVo.getTopicCode(), "", "topic",StudentUserCode));

                    // getSubTopicList holds its own cursor and calls getModuleList for each
                    // subtopic, so the handle count reaches three while all three queries are
                    // open.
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
            closeDatabase();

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

                    // The "subtopic" type makes getModuleList match chapter, topic and subtopic
                    // together.
                    subTopicVo.setModuleVo(getModuleList(chapterCode, topicCode, subTopicVo.getSubTopicCode(), "subtopic",StudentUserCode));

                    arrSubTopicList.add(subTopicVo);

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {

        } finally {

            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }
            closeDatabase();

        }


        return arrSubTopicList;
    }

    /**
     * Builds at most one performance group from tests that have a scored attempt with an empty
     * TimeTableId. The group is limited to the given subject and content type and is appended to
     * the list passed in.
     */
    private ArrayList<PerformanceTestVo> getDummyPerformanceTest(ArrayList<PerformanceTestVo> testList, String SubjctCode, String ContentTypeCode) {
        Cursor cursor = null;
        Cursor cursorChild = null;
        int TotalTest = 0;
        int DoneTest = 0;
        // A null list is replaced with a new one, so callers can chain calls starting from null.
        if (testList == null)
            testList = new ArrayList<PerformanceTestVo>();

        PerformanceTestVo voTest = new PerformanceTestVo();

        // Selects content codes whose summary has a last attempt recorded and no timetable entry;
        // these codes feed the IN list of the second query.
        String query = "Select ProductContentCode from TestScoreSummaryDetails where LastTestScoreIndividualDetailsId is not null and TimeTableId = ''";
        try {
            cursor = getDatabase(2).rawQuery(query, null);
            String strCodes = "";
            ArrayList<String> codeArgs = new ArrayList<>();
            if (cursor.moveToFirst()) {
                // The group name comes from a string resource and is set only when at least one
                // code was found.
                voTest.setGroupname(mContext.getResources().getString(R.string.dummy_lesson_plan_name));
                do {
                    // Each code adds one "?," to the placeholder text and one value to codeArgs.
                    // The codes are bound as arguments, never written into the SQL.
                    strCodes += "?,";
                    codeArgs.add(String.valueOf(cursor.getString(0)));

                } while (cursor.moveToNext());
            }

            // With three codes, "?,?,?," becomes "?,?,?" after the trailing comma is cut. With no
            // codes, the second query is skipped and the list returns unchanged.
            if (strCodes != null && strCodes.length() > 0) {
                // drop the trailing comma
                strCodes = strCodes.substring(0, strCodes.length() - 1);

                String queryChild = "select c.ProductContentDisplayName, e.TotalMarksObtained, te.PaperTotalMarks, c.ProductContentCode, s.SubjectCode, s.SubjectDisplayName  from ContentStructure c  inner join Subject  s on c.SubjectCode = s.SubjectCode   left outer join TestScoreSummaryDetails e  on e.ProductContentCode = c.ProductContentCode  inner join Test te on te.TestCode = c.TestCode   where  c.ProductContentCode in( " + strCodes + ") " +
                        " and ContentTypeCode = ? and s.SubjectCode = ?";

                ArrayList<ProductContentDetailVo> arrList = new ArrayList<>();

                // The argument order follows the placeholders in the SQL text: all codes first,
                // then ContentTypeCode, then SubjctCode.
                ArrayList<String> childArgs = new ArrayList<>(codeArgs);
                childArgs.add(String.valueOf(ContentTypeCode));
                childArgs.add(String.valueOf(SubjctCode));
                cursorChild = getDatabase(2).rawQuery(queryChild, childArgs.toArray(new String[0]));

                if (cursorChild.moveToFirst()) {
                    do {
                        ProductContentDetailVo vo = new ProductContentDetailVo();
                        // TotalTest counts every returned row, while DoneTest counts only rows
                        // with non-empty obtained marks. Four rows, three of them scored, give 4
                        // and 3.
                        TotalTest++;
                        vo.setProductContentDisplayName(cursorChild.getString(cursorChild.getColumnIndex("ProductContentDisplayName")));
                        String Obtainedmark = cursorChild.getString(cursorChild.getColumnIndex("TotalMarksObtained"));
                        vo.setObtainedMarks(Obtainedmark);
                        if (!TextUtils.isEmpty(Obtainedmark))
                            DoneTest++;

                        vo.setTotalMarks(cursorChild.getString(cursorChild.getColumnIndex("PaperTotalMarks")));
                        vo.setProductConentCode(cursorChild.getString(cursorChild.getColumnIndex("ProductContentCode")));
                        vo.setSubjectCode(cursorChild.getString(cursorChild.getColumnIndex("SubjectCode")));

                        arrList.add(vo);

                    } while (cursorChild.moveToNext());
                    // The group is added only when the second query returned rows, so an empty
                    // result adds nothing to the list.
                    voTest.setTestList(arrList);
                    voTest.setTotalTest(TotalTest);
                    voTest.setDoneTest(DoneTest);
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

    /**
     * Builds one performance group per chapter that has scored, non-timetable tests of the given
     * content type. Each group's totals are sums of marks rather than counts of tests.
     */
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
            // The outer query groups by ChapterCode, so each chapter produces one outer row and
            // therefore one group.
            cursor = getDatabase(2).rawQuery(query, new String[]{String.valueOf(ContentTypeCode)});
            String strCodes = "";
            ArrayList<String> codeArgs = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {

                    // A fresh group object is created for every chapter and appended whether or
                    // not its child query returns rows.
                    PerformanceTestVo voTest = new PerformanceTestVo();
                    String queryGroup = "Select cs.ProductContentCode,c.ChapterDisplayName from TestScoreSummaryDetails t Left join ContentStructure cs " +
                            " on t.ProductContentCode = cs.ProductContentCode  inner join Chapter c on c.ChapterCode =" +
                            " cs.ChapterCode  where LastTestScoreIndividualDetailsId is not null and TimeTableId = '' and cs.ChapterCode = ?";

                    // Fetches this chapter's scored content codes together with the chapter's
                    // display name, which names the group.
                    Cursor cursorGroup = getDatabase(2).rawQuery(queryGroup, new String[]{String.valueOf(cursor.getString(0))});

                    if (cursorGroup.moveToFirst()) {
                        // The group name is the chapter display name with "@" appended.
                        voTest.setGroupname(cursorGroup.getString(1) + "@");
                        // The codes and their arguments are reset at the start of each chapter
                        // that has rows, so one chapter's codes do not reach the next chapter's
                        // query.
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

                        // Same child query as getDummyPerformanceTest, bound with this chapter's
                        // codes followed by ContentTypeCode and SubjctCode.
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
                                // Total marks are shown with one decimal place: "20" becomes
                                // "20.0" by appending, and "12.50" is reformatted to "12.5".
                                if (!TextUtils.isEmpty(vo.getTotalMarks())) {
                                    if (vo.getTotalMarks().contains("."))
                                        vo.setTotalMarks(String.format("%.1f",
                                                Float.parseFloat(vo.getTotalMarks()))
                                        );
                                    else vo.setTotalMarks(vo.getTotalMarks() + ".0");
                                    // TotalTest adds the rounded total marks of each test rather
                                    // than counting tests. Totals "20.0" and "12.5" add 20 and 13,
                                    // because Math.round rounds 12.5 up, so the sum is 33.
                                    TotalTest += Math.round(Float.parseFloat(vo.getTotalMarks()));
                                }
                                String Obtainedmark = cursorChild.getString(cursorChild.getColumnIndex("TotalMarksObtained"));
                                if (!TextUtils.isEmpty(Obtainedmark)) {
                                    if (Obtainedmark.contains("."))
                                        vo.setObtainedMarks(String.format("%.1f",
                                                Float.parseFloat((Obtainedmark)))
                                        );
                                    else vo.setObtainedMarks(Obtainedmark + ".0");
                                    // DoneTest adds the rounded obtained marks taken from the raw
                                    // column value; "7.4" adds 7. Empty marks add nothing.
                                    DoneTest += Math.round(Float.parseFloat(Obtainedmark));
                                }
                                vo.setProductConentCode(cursorChild.getString(cursorChild.getColumnIndex("ProductContentCode")));
                                vo.setSubjectCode(cursorChild.getString(cursorChild.getColumnIndex("SubjectCode")));

                                arrList.add(vo);

                            } while (cursorChild.moveToNext());
                            voTest.setTestList(arrList);
                        }
                    }
                    // The sums are stored on the group and then reset to zero, so each chapter
                    // starts its totals from nothing.
                    voTest.setTotalTest(TotalTest);
                    voTest.setDoneTest(DoneTest);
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
        // An empty or null code list leaves the query unfiltered and queryArgs null, so every
        // Subject row is returned.
        if (!TextUtils.isEmpty(subjectCodes)) {
            ArrayList<String> codes = parseCodeList(subjectCodes);
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < codes.size(); i++) {
                placeholders.append(i == 0 ? "?" : ",?");
            }
            // For "'S1','S2'", parseCodeList yields S1 and S2, the query becomes "... in (?,?)",
            // and the two codes are bound as arguments.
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
                    // A NULL sequence reads as 0 through getInt, so it becomes "0" in the value
                    // object.
                    vo.setSubjectSeqNumber(cursor.getInt(cursor.getColumnIndex("SubjectSequenceNo")) + "");
                    vo.setmSubjectIconText(cursor.getString(cursor.getColumnIndex("SubjectIconText")));
                    // "#478fcc" is the fallback colour; it is replaced only when SubjectbgColor
                    // holds a non-empty value.
                    vo.setSubjecTextColor("#478fcc");
                    String TextColor = cursor.getString(cursor.getColumnIndex("SubjectbgColor"));
                    if (!TextUtils.isEmpty(TextColor)) {
                        vo.setSubjecTextColor(cursor.getString(cursor.getColumnIndex("SubjectbgColor")));
                    }

                    if(isPercentageRequred == true)
                    {
                        // getPercentageCovered takes its own nested handle for each subject while
                        // this cursor stays open.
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
     * Splits a comma-separated list into trimmed codes. One layer of matching single or double
     * quotes is removed, and doubled quotes inside are collapsed, so "'A''B'" gives A'B. An empty
     * input yields one empty code.
     */
    private static ArrayList<String> parseCodeList(String codes) {
        ArrayList<String> list = new ArrayList<>();
        for (String part : codes.split(",")) {
            String code = part.trim();
            // The length check keeps a lone quote character as a literal code instead of stripping
            // it to nothing.
            if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'")) {
                code = code.substring(1, code.length() - 1).replace("''", "'");
            } else if (code.length() >= 2 && code.startsWith("\"") && code.endsWith("\"")) {
                code = code.substring(1, code.length() - 1).replace("\"\"", "\"");
            }
            list.add(code);
        }
        return list;
    }

    /**
     * Returns the percentage of a subject's content types '01', '02' and '04' that the student has
     * either accessed or has a test summary for.
     */
    private float getPercentageCovered(String subjectCode,String StudentUserCode)
    {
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
            // The user code is bound twice, once for each left join, and the subject code last,
            // following the placeholder order.
            cursor = getDatabase(2).rawQuery(query,new String[]{String.valueOf(StudentUserCode), String.valueOf(StudentUserCode), String.valueOf(subjectCode)});

            if(cursor.moveToFirst())
            {
                // The columns read are, in order: the count of type '01' rows, the count of '02'
                // or '04' rows, joined activity rows and joined test summaries.
                int avCount = cursor.getInt(0);
                int testCount = cursor.getInt(1);
                int avViwedCount = cursor.getInt(2);
                int textViewCount = cursor.getInt(3);

                float totalContents = avCount+testCount;
                float viewedCount = avViwedCount + textViewCount;
                // With 4 of type '01' and 6 tests, and 3 activities plus 2 summaries, the result
                // is 5 / 10 × 100 = 50.0. With no matching content, both sums are NULL and read as
                // 0, so 0/0 gives NaN.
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


	
	
	
	
	/**
	 * Applies a downloaded structure delta to seven tables, in this order: content, subjects,
	 * chapters, topics, subtopics, modules and lesson plans. For each table it processes the add
	 * list, then the update list, then the delete list. No transaction wraps the work, so a
	 * failure stops the remaining steps, keeps the rows already written and returns false.
	 */
	@Override
	public boolean insertContentStructure(LMSVo mDownloadedContent) {
		boolean isSuccessful = true;
		SQLiteDatabase sqliteDataBase = getDatabase(1);
		try {
			for (ProductContentDetailVo productContentDetailVo : mDownloadedContent
					.getmAddContentStructure().getProductContentDetailVo()) {
				ContentValues cv = new ContentValues();
				cv.put("ProductContentCode",
						productContentDetailVo.getProductConentCode());
				cv.put("ProductContentName",
						productContentDetailVo.getProductContentName());
				cv.put("ProductContentDisplayName",
						productContentDetailVo.getProductContentDisplayName());
				cv.put("ProductContentDescription",
						productContentDetailVo.getProductContentDescription());
				cv.put("CourseCode", productContentDetailVo.getCourseCode());
				cv.put("SubjectCode", productContentDetailVo.getmSubjectCode());
				cv.put("ChapterCode", productContentDetailVo.getChapterCode());
				cv.put("TopicCode", productContentDetailVo.getTopicCode());
				cv.put("SubTopicCode", productContentDetailVo.getSubTopicCode());
				cv.put("ModuleCode", productContentDetailVo.getModuleCode());
				cv.put("LessonPlanCode", productContentDetailVo.getLpcc());
				cv.put("ContentLocationCode",
						productContentDetailVo.getContentLocationCode());
				cv.put("ContentLocationName",
						productContentDetailVo.getContentLocationName());
				cv.put("ContentTypeCode",
						productContentDetailVo.getContentTypeCode());
				cv.put("ContentTypeName",
						productContentDetailVo.getContentTypeName());
				cv.put("ProductContentFileUrl",
						productContentDetailVo.getProductContentFileUrl());
				cv.put("IsAssessment", productContentDetailVo.getIsAssessment());
				cv.put("TestCode", productContentDetailVo.getTestCode());
				cv.put("Dimension1", productContentDetailVo.getDimension1());
				cv.put("Dimension1Unit",
						productContentDetailVo.getDimension1Unit());
				cv.put("Dimension1Value",
						productContentDetailVo.getDimension1Value());
				cv.put("Dimension2", productContentDetailVo.getDimension2());
				cv.put("Dimension2Unit",
						productContentDetailVo.getDimension2Unit());
				cv.put("Dimension2Value",
						productContentDetailVo.getDimension2Value());
				cv.put("Dimension3", productContentDetailVo.getDimension3());
				cv.put("Dimension3Unit",
						productContentDetailVo.getDimension3Unit());
				cv.put("Dimension3Value",
						productContentDetailVo.getDimension3Value());
				cv.put("Dimension4", productContentDetailVo.getDimension4());
				cv.put("Dimension4Unit",
						productContentDetailVo.getDimension4Unit());
				cv.put("Dimension4Value",
						productContentDetailVo.getDimension4Value());
				cv.put("Dimension5", productContentDetailVo.getDimension5());
				cv.put("Dimension5Unit",
						productContentDetailVo.getDimension5Unit());
				cv.put("Dimension5Value",
						productContentDetailVo.getDimension5Value());
				// ModuleNo receives the content description, the same value stored in
				// ProductContentDescription.
				cv.put("ModuleNo",
						productContentDetailVo.getProductContentDescription());
				cv.put("ProductCode", productContentDetailVo.getProductCode());
				cv.put("ProductName", productContentDetailVo.getProductName());
				cv.put("TestCategoryName",
						productContentDetailVo.getTestCategoryName());
				cv.put("IsStantdardTest",
						productContentDetailVo.getIsStantdardTest());
				cv.put("ProductContentFileUrl",
						productContentDetailVo.getProductContentFileUrl());
				// IsDeleted becomes "1" only for "true" in any letter case. Empty, "false" or any
				// other value stores "0".
				String deleted = "0";
				if (TextUtils.isEmpty(productContentDetailVo.getIsDeleted())) {
					deleted = "0";
				} else if (productContentDetailVo.getIsDeleted()
						.equalsIgnoreCase("false")) {
					deleted = "0";
				} else if (productContentDetailVo.getIsDeleted()
						.equalsIgnoreCase("true")) {
					deleted = "1";
				}
				cv.put("IsDeleted", deleted);
				String table = "ContentStructure";
				String columns = "ProductContentCode";
				// equalsClause produces an escaped "ProductContentCode = '...'" clause. It is used
				// both for the existence check and as the where clause of the update, which is why
				// the update passes no arguments.
				String selection = equalsClause("ProductContentCode",
						productContentDetailVo.getProductConentCode());
				// The literal 4 equals SQLiteDatabase.CONFLICT_IGNORE, the flag the other writers
				// here pass by name. An insert that clashes with a key is therefore skipped
				// silently.
				if (!isRecordExists(table, columns, selection))
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				else {
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			// Update-list items go through the same upsert as add-list items. An "update" for an
			// unknown code inserts it, and an "add" for a known code overwrites it.
			for (ProductContentDetailVo productContentDetailVo : mDownloadedContent
					.getmUpdateContentStruture().getProductContentDetailVo()) {
				ContentValues cv = new ContentValues();
				cv.put("ProductContentCode",
						productContentDetailVo.getProductConentCode());
				cv.put("ProductContentName",
						productContentDetailVo.getProductContentName());
				cv.put("ProductContentDisplayName",
						productContentDetailVo.getProductContentDisplayName());
				cv.put("ProductContentDescription",
						productContentDetailVo.getProductContentDescription());
				cv.put("CourseCode", productContentDetailVo.getCourseCode());
				cv.put("SubjectCode", productContentDetailVo.getmSubjectCode());
				cv.put("ChapterCode", productContentDetailVo.getChapterCode());
				cv.put("TopicCode", productContentDetailVo.getTopicCode());
				cv.put("SubTopicCode", productContentDetailVo.getSubTopicCode());
				cv.put("ModuleCode", productContentDetailVo.getModuleCode());
				cv.put("LessonPlanCode", productContentDetailVo.getLpcc());
				cv.put("ContentLocationCode",
						productContentDetailVo.getContentLocationCode());
				cv.put("ContentLocationName",
						productContentDetailVo.getContentLocationName());
				cv.put("ContentTypeCode",
						productContentDetailVo.getContentTypeCode());
				cv.put("ContentTypeName",
						productContentDetailVo.getContentTypeName());
				cv.put("ProductContentFileUrl",
						productContentDetailVo.getProductContentFileUrl());
				cv.put("IsAssessment", productContentDetailVo.getIsAssessment());
				cv.put("TestCode", productContentDetailVo.getTestCode());
				cv.put("Dimension1", productContentDetailVo.getDimension1());
				cv.put("Dimension1Unit",
						productContentDetailVo.getDimension1Unit());
				cv.put("Dimension1Value",
						productContentDetailVo.getDimension1Value());
				cv.put("Dimension2", productContentDetailVo.getDimension2());
				cv.put("Dimension2Unit",
						productContentDetailVo.getDimension2Unit());
				cv.put("Dimension2Value",
						productContentDetailVo.getDimension2Value());
				cv.put("Dimension3", productContentDetailVo.getDimension3());
				cv.put("Dimension3Unit",
						productContentDetailVo.getDimension3Unit());
				cv.put("Dimension3Value",
						productContentDetailVo.getDimension3Value());
				cv.put("Dimension4", productContentDetailVo.getDimension4());
				cv.put("Dimension4Unit",
						productContentDetailVo.getDimension4Unit());
				cv.put("Dimension4Value",
						productContentDetailVo.getDimension4Value());
				cv.put("Dimension5", productContentDetailVo.getDimension5());
				cv.put("Dimension5Unit",
						productContentDetailVo.getDimension5Unit());
				cv.put("Dimension5Value",
						productContentDetailVo.getDimension5Value());
				cv.put("ModuleNo",
						productContentDetailVo.getProductContentDescription());
				cv.put("ProductCode", productContentDetailVo.getProductCode());
				cv.put("ProductName", productContentDetailVo.getProductName());
				cv.put("TestCategoryName",
						productContentDetailVo.getTestCategoryName());
				cv.put("IsStantdardTest",
						productContentDetailVo.getIsStantdardTest());
				cv.put("ProductContentFileUrl",
						productContentDetailVo.getProductContentFileUrl());
				String deleted = "0";
				if (TextUtils.isEmpty(productContentDetailVo.getIsDeleted())) {
					deleted = "0";
				} else if (productContentDetailVo.getIsDeleted()
						.equalsIgnoreCase("false")) {
					deleted = "0";
				} else if (productContentDetailVo.getIsDeleted()
						.equalsIgnoreCase("true")) {
					deleted = "1";
				}
				cv.put("IsDeleted", deleted);
				String table = "ContentStructure";
				String columns = "ProductContentCode";
				String selection = equalsClause("ProductContentCode",
						productContentDetailVo.getProductConentCode());
				if (!isRecordExists(table, columns, selection))
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				else {
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			// The delete list holds bare content codes rather than value objects. A row is removed
			// only after isRecordExists confirms it is there.
			for (String strProductConentCode : mDownloadedContent
					.getmDeleteContentStruture().getProductContentDetailVo()) {
				String table = "ContentStructure";
				String selection = equalsClause("ProductContentCode",
						strProductConentCode);

				if (isRecordExists(table, "ProductContentCode", selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}

			// Subjects from the add list are stored with IsDeleted "0". The background colour
			// column takes the value returned by getSubjectTextColor.
			for (SubjectVo subjectVo : mDownloadedContent
					.getmAddContentStructure().getSubjectVo()) {
				ContentValues cv = new ContentValues();
				cv.put("SubjectCode", subjectVo.getSubjectCode());
				cv.put("SubjectName", subjectVo.getSubjectName());
				cv.put("SubjectDisplayName",subjectVo.getSubjectDisplayName());
				cv.put("SubjectIconText", subjectVo.getmSubjectIconText());
				cv.put("SubjectbgColor", subjectVo.getSubjectTextColor());
				cv.put("IsDeleted", "0");

				String table = "Subject";
				String columns = "SubjectCode";
				String selection = equalsClause("SubjectCode",
						subjectVo.getSubjectCode());
				if (!isRecordExists(table, columns, selection))
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				else {
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (SubjectVo subjectVo : mDownloadedContent
					.getmUpdateContentStruture().getSubjectVo()) {
				ContentValues cv = new ContentValues();
				cv.put("SubjectCode", subjectVo.getSubjectCode());
				cv.put("SubjectName", subjectVo.getSubjectName());
				cv.put("SubjectDisplayName",subjectVo.getSubjectDisplayName());
				cv.put("SubjectIconText", subjectVo.getmSubjectIconText());
				cv.put("SubjectbgColor", subjectVo.getSubjectTextColor());
				cv.put("IsDeleted", "0");

				String table = "Subject";
				String columns = "SubjectCode";
				String selection = equalsClause("SubjectCode",
						subjectVo.getSubjectCode());
				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			// Deletes subjects by code, checking existence first through a nested handle on the
			// shared connection.
			for (String strSubjectCode : mDownloadedContent
					.getmDeleteContentStruture().getSubjectVo()) {
				String table = "Subject";
				String columns = "SubjectCode";
				String selection = equalsClause("SubjectCode", strSubjectCode);

				if (isRecordExists(table, columns, selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}

			// Chapters store their sequence number from getChapterSequmber. That column is what
			// getChapterList orders by.
			for (ChapterVo chapterVo : mDownloadedContent
					.getmAddContentStructure().getChapterVo()) {
				ContentValues cv = new ContentValues();
				cv.put("ChapterCode", chapterVo.getChapterCode());
				cv.put("ChapterName", chapterVo.getChapterName());
				cv.put("ChapterDisplayName",
						chapterVo.getChapterDisplayName());
				cv.put("ChapterSequenceNo", chapterVo.getChapterSequmber());
				cv.put("IsDeleted", "0");

				String table = "Chapter";
				String columns = "ChapterCode";
				String selection = equalsClause("ChapterCode",
						chapterVo.getChapterCode());
				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (ChapterVo chapterVo : mDownloadedContent
					.getmUpdateContentStruture().getChapterVo()) {
				ContentValues cv = new ContentValues();
				cv.put("ChapterCode", chapterVo.getChapterCode());
				cv.put("ChapterName", chapterVo.getChapterName());
				cv.put("ChapterDisplayName",
						chapterVo.getChapterDisplayName());
				cv.put("ChapterSequenceNo", chapterVo.getChapterSequmber());
				cv.put("IsDeleted", "0");

				String table = "Chapter";
				String columns = "ChapterCode";
				String selection = equalsClause("ChapterCode",
						chapterVo.getChapterCode());
				if (!isRecordExists(table, columns, selection))
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				else {
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (String strChapterCode : mDownloadedContent
					.getmDeleteContentStruture().getChapterVo()) {
				String table = "Chapter";
				String columns = "ChapterCode";
				String selection = equalsClause("ChapterCode", strChapterCode);

				if (isRecordExists(table, columns, selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}
			// Topics are upserted by TopicCode with IsDeleted "0". TopicSequenceNo drives the
			// ordering in getTopicList.
			for (TopicVo topicVo : mDownloadedContent
					.getmAddContentStructure().getTopicVo()) {
				ContentValues cv = new ContentValues();
				cv.put("TopicCode", topicVo.getTopicCode());
				cv.put("TopicName", topicVo.getTopicName());
				cv.put("TopicDisplayName", topicVo.getTopicDisplayName());
				cv.put("TopicSequenceNo", topicVo.getTopicSeqNum());
				cv.put("IsDeleted", "0");

				String table = "Topic";
				String columns = "TopicCode";
				String selection = equalsClause("TopicCode",
						topicVo.getTopicCode());
				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (TopicVo topicVo : mDownloadedContent
					.getmUpdateContentStruture().getTopicVo()) {
				ContentValues cv = new ContentValues();
				cv.put("TopicCode", topicVo.getTopicCode());
				cv.put("TopicName", topicVo.getTopicName());
				cv.put("TopicDisplayName", topicVo.getTopicDisplayName());
				cv.put("TopicSequenceNo", topicVo.getTopicSeqNum());
				cv.put("IsDeleted", "0");

				String table = "Topic";
				String columns = "TopicCode";
				String selection = equalsClause("TopicCode",
						topicVo.getTopicCode());
				if (!isRecordExists(table, columns, selection))
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				else {
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (String strTopicCode : mDownloadedContent
					.getmDeleteContentStruture().getTopicVo()) {
				String table = "Topic";
				String columns = "TopicCode";
				String selection = equalsClause("TopicCode", strTopicCode);

				if (isRecordExists(table, columns, selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}
			// Subtopics are upserted by SubTopicCode. SubTopicSequenceNo drives the ordering in
			// getSubTopicList.
			for (SubTopicVo subTopicVo : mDownloadedContent
					.getmAddContentStructure().getSubTopicVo()) {
				ContentValues cv = new ContentValues();
				cv.put("SubTopicCode", subTopicVo.getSubTopicCode());
				cv.put("SubTopicName", subTopicVo.getSubTopicName());
				cv.put("SubTopicDisplayName",
						subTopicVo.getSubTopicDisplayName());
				cv.put("SubTopicSequenceNo", subTopicVo.getSubTopicSeqNum());
				cv.put("IsDeleted", "0");

				String table = "SubTopic";
				String columns = "SubTopicCode";
				String selection = equalsClause("SubTopicCode",
						subTopicVo.getSubTopicCode());
				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (SubTopicVo subTopicVo : mDownloadedContent
					.getmUpdateContentStruture().getSubTopicVo()) {
				ContentValues cv = new ContentValues();
				cv.put("SubTopicCode", subTopicVo.getSubTopicCode());
				cv.put("SubTopicName", subTopicVo.getSubTopicName());
				cv.put("SubTopicDisplayName",
						subTopicVo.getSubTopicDisplayName());
				cv.put("SubTopicSequenceNo", subTopicVo.getSubTopicSeqNum());
				cv.put("IsDeleted", "0");

				String table = "SubTopic";
				String columns = "SubTopicCode";
				String selection = equalsClause("SubTopicCode",
						subTopicVo.getSubTopicCode());
				if (!isRecordExists(table, columns, selection))
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				else {
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (String strSubTopicCode : mDownloadedContent
					.getmDeleteContentStruture().getSubTopicVo()) {
				String table = "SubTopic";
				String columns = "SubTopicCode";
				String selection = equalsClause("SubTopicCode", strSubTopicCode);

				if (isRecordExists(table, columns, selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}

			// Modules are upserted by ModuleCode. ModuleSequenceNo orders the lists built by
			// getModuleList.
			for (ModuleVo moduleVo : mDownloadedContent
					.getmAddContentStructure().getModuleVo()) {
				ContentValues cv = new ContentValues();
				cv.put("ModuleCode", moduleVo.getModuleCode());
				cv.put("ModuleName", moduleVo.getModuleName());
				cv.put("ModuleDisplayName", moduleVo.getModuleDisplayName());
				cv.put("ModuleDesc", moduleVo.getModuleDesc());
				cv.put("ModuleSequenceNo", moduleVo.getModuleSeqNo());
				cv.put("IsDeleted", "0");

				String table = "Module";
				String columns = "ModuleCode";
				String selection = equalsClause("ModuleCode",
						moduleVo.getModuleCode());
				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}

			}
			for (ModuleVo moduleVo : mDownloadedContent
					.getmUpdateContentStruture().getModuleVo()) {
				ContentValues cv = new ContentValues();
				cv.put("ModuleCode", moduleVo.getModuleCode());
				cv.put("ModuleName", moduleVo.getModuleName());
				cv.put("ModuleDisplayName", moduleVo.getModuleDisplayName());
				cv.put("ModuleDesc", moduleVo.getModuleDesc());
				cv.put("ModuleSequenceNo", moduleVo.getModuleSeqNo());
				cv.put("IsDeleted", "0");

				String table = "Module";
				String columns = "ModuleCode";
				String selection = equalsClause("ModuleCode",
						moduleVo.getModuleCode());
				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			for (String strModuleCode : mDownloadedContent
					.getmDeleteContentStruture().getModuleVo()) {
				String table = "Module";
				String columns = "ModuleCode";
				String selection = equalsClause("ModuleCode", strModuleCode);
				if (isRecordExists(table, columns, selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}

			// SQLite table names ignore letter case, so "LESSONPLAN" here and "LessonPLan" in the
			// performance queries refer to the same table.
			for (LessonPlanVo lessonPlanVo : mDownloadedContent
					.getmAddContentStructure().getLessonPlanVo()) {
				ContentValues cv = new ContentValues();
				cv.put("LessonPlanCode", lessonPlanVo.getLessonPlanCode());
				cv.put("LessonPlanName", lessonPlanVo.getLessonPlanName());
				cv.put("LessonPlanDisplayName",
						lessonPlanVo.getLessonPlanDisplayName());
				cv.put("LessonPlanDesc", lessonPlanVo.getLessonPlanDesc());
				// IsEOC is stored as the text "true" or "false". getDateWiseLectureDetails turns
				// it back into a boolean with Boolean.parseBoolean.
				cv.put("IsEOC", String.valueOf(lessonPlanVo.IsEoc()));
				cv.put("IsDeleted", "0");

				String table = "LESSONPLAN";
				String columns = "LessonPlanCode";
				String selection = equalsClause("LessonPlanCode",
						lessonPlanVo.getLessonPlanCode());

				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}

			}
			for (LessonPlanVo lessonPlanVo : mDownloadedContent
					.getmUpdateContentStruture().getLessonPlanVo()) {
				ContentValues cv = new ContentValues();
				cv.put("LessonPlanCode", lessonPlanVo.getLessonPlanCode());
				cv.put("LessonPlanName", lessonPlanVo.getLessonPlanName());
				cv.put("LessonPlanDisplayName",
						lessonPlanVo.getLessonPlanDisplayName());
				cv.put("LessonPlanDesc", lessonPlanVo.getLessonPlanDesc());
				cv.put("IsEOC", String.valueOf(lessonPlanVo.IsEoc()));
				cv.put("IsDeleted", "0");

				String table = "LESSONPLAN";
				String columns = "LessonPlanCode";
				String selection = equalsClause("LessonPlanCode",
						lessonPlanVo.getLessonPlanCode());

				if (!isRecordExists(table, columns, selection)) {
					// insert operation
					sqliteDataBase.insertWithOnConflict(table, null, cv, 4);
				} else {
					// update operation
					sqliteDataBase.updateWithOnConflict(table, cv, selection,
							null, 4);
				}
			}
			// Lesson plans are deleted by code, only when a matching row exists.
			for (String strLPC : mDownloadedContent.getmDeleteContentStruture()
					.getLessonPlanVo()) {
				String table = "LESSONPLAN";
				String selection = equalsClause("LessonPlanCode", strLPC);
				if (isRecordExists(table, "LessonPlanCode", selection)) {
					sqliteDataBase.delete(table, selection, null);
				}
			}
		} catch (Exception e) {
			// Any exception in any section ends the whole run here and reports failure. Rows
			// written earlier in the run stay in the database.
			isSuccessful = false;
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
		return isSuccessful;
	}

	
	@Override
	public boolean isContentStructureAvailable(String productCode) {
		String table = "ContentStructure";
		String columns = "SubjectCode";
		String selection = "SubjectCode !=''";
		return isRecordExists(table, columns, selection);
	}

	/**
	 * Escapes the value with DatabaseUtils.sqlEscapeString, which wraps it in single quotes and
	 * doubles any quote inside. ("SubjectCode", "A'1") gives "SubjectCode = 'A''1'"; a null value
	 * becomes the quoted text 'null'.
	 */
	private static String equalsClause(String column, Object value) {
		return column + " = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}




    /**
     * Upserts one answer-sheet page of a subjective test. The target table depends on the test
     * type: "04" selects the EOL answer-sheet table, "05" or "06" the EOC one, and any other type
     * writes nothing.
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
                // Existence is checked against the table's answer-sheet id column using the value
                // object's id, escaped into the clause. The values being written do not include
                // that id column.
                if (!isRecordExists(tableName, columanName,columanName + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(vo.getAnswersheetId())))) {

                    long id = sqliteDataBase.insertWithOnConflict(tableName, null, ValuesForSubAnswersheetPaper, SQLiteDatabase.CONFLICT_IGNORE);
                } else {

                    // The update matches the same id column, this time bound as an argument, so
                    // exactly the page checked above is overwritten.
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
     * Upserts the subjective test summary and returns its correction summary id. It returns ""
     * when the write or the lookup fails.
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



            // Existence is decided by ProductContentCode alone, without the student code.
            if (!isRecordExists("SubjectiveTestScoreSummaryDetails", "ProductContentCode", "ProductContentCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(vo.getProductContentCode())))) {


                // A new summary gets an identifier generated from the student code. That
                // identifier is stored in the row and returned to the caller.
                summeryID=Utility.getUniqueID(vo.getStudentUserCode(), "ACT-SUBJ_SUMMERY_ANSWERSHEET-ID");

                cv.put("SubjPaperCorrectionSummaryId",summeryID);

                sqliteDataBase.insertWithOnConflict("SubjectiveTestScoreSummaryDetails", null, cv, SQLiteDatabase.CONFLICT_IGNORE);

            } else {

                // On update the row is matched by ProductContentCode. The id returned is then
                // re-read by TestCode and StudentUserCode through getSubjectiveAnswerSummeryVo,
                // which takes its own nested handle.
                sqliteDataBase.updateWithOnConflict("SubjectiveTestScoreSummaryDetails", cv, "ProductContentCode = ?", new String[]{String.valueOf(vo.getProductContentCode())}, SQLiteDatabase.CONFLICT_IGNORE);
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
     * Records one content access as its own row, using the identifier carried by the value object.
     * IsSync 0 marks the row for upload, and getStudentActivityDetails later picks it up.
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
     * Upserts the per-student, per-content activity summary. It returns false when an exception
     * occurs and true otherwise, including when the write was ignored as a conflict.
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
            // Optional values are put only when non-empty. On the update path, an empty duration,
            // count or notes string leaves the stored column as it was.
            if (!TextUtils.isEmpty(vo.getAccessDuration())) {
                contentValue.put("LastAccessDuration", vo.getAccessDuration());
            }

            // AccessCount and vNotesData must not be null: isEmpty on null throws, which is caught
            // and reported as false.
            if (!AccessCount.isEmpty()) {
                contentValue.put("ContentAccessCount", AccessCount);
            }

            // Every call sets ContentStatus to "R" and IsSync back to 0, so each access marks the
            // summary as pending upload again.
            contentValue.put("ContentStatus", "R");
            contentValue.put("IsSync", 0);
            if (!vNotesData.isEmpty()) {
                contentValue.put("VNotesData", vNotesData);
            }


            if (!isRecordExists("StudentContentActivitySummaryDetails", "ProductContentCode", "ProductContentCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(vo.getProductContentCode())) + " and StudentUserCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(vo.getUserCode())) + ";")) {
                // Only a new summary gets a generated identifier and a FirstAccessDuration. Later
                // updates keep the first value and change LastAccessDuration.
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
     * Stores the student's rating for a content item, creating the summary row if none exists.
     * isRatingSync 0 queues the rating for getContentRatings.
     */
    @Override
    public void updateRatingInStudentContentActivitySummaryDetails(String productCode, String ProductContentCode, String Rating, String userCode) {
        SQLiteDatabase sqliteDataBase = getDatabase(1);

        ContentValues contentValue = new ContentValues();
        contentValue.put("Rating", Rating);
        contentValue.put("isRatingSync", 0);


        try {

            if (!isRecordExists("StudentContentActivitySummaryDetails", "ProductContentCode", "ProductContentCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(ProductContentCode)) + " and StudentUserCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(userCode)) + ";")) {

                // A summary created only for a rating gets "0" as its center and batch codes, and
                // no access counts.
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
     * Writes one result row per question of an attempt, using the caller's connection. It neither
     * opens nor releases a handle; insertTestData calls it inside its transaction.
     */
    public void insertTestResults(TestVo currentTestObject, String IndividualId, SQLiteDatabase sqliteDataBase) {
        ContentValues contentValue = new ContentValues();
        try {

            for (int i = 0; i < currentTestObject.getQuestionList().size(); i++) {

                contentValue = new ContentValues();

                // The identifier and parent-id column names depend on the test type. Type "02"
                // uses the EOM columns, "04" the EOL objective columns and "05"/"06" the EOC
                // objective columns.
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


                // An answer counts as correct when the text form of the selected option equals
                // AnswerText, ignoring case. Selected 2 against AnswerText "2" is correct; a null
                // selection becomes "null" and only matches an AnswerText of "null".
                int IsAnsCorrect = 0;
                if (String.valueOf(currentTestObject.getQuestionList().get(i).getSelectedOptionNo())
                        .equalsIgnoreCase(currentTestObject.getQuestionList().get(i).getAnswerText())) {
                    IsAnsCorrect = 1;
                } else {
                    IsAnsCorrect = 0;
                }

                // The flag is stored as the text "true" or "false", which getStudentTestDetails
                // reads back with Boolean.parseBoolean.
                contentValue.put("IsAnsweredCorrect", String.valueOf(IsAnsCorrect == 1));
                // AttemptedAnswer is left out when the selection is empty or null, so the column
                // stays unset for unanswered questions.
                if (!TextUtils.isEmpty(String.valueOf(currentTestObject.getQuestionList().get(i).getSelectedOptionNo())) && !String.valueOf(currentTestObject.getQuestionList().get(i).getSelectedOptionNo()).equalsIgnoreCase("null")) {
                    contentValue.put("AttemptedAnswer", String.valueOf(currentTestObject.getQuestionList().get(i).getSelectedOptionNo()));
                }

                contentValue.put("QuestionMarks", currentTestObject.getQuestionList().get(i).getRightAns());
                // A correct answer earns the question's RightAns value as its marks; any other
                // answer stores "0".
                contentValue.put("QuestionMarksObtained", IsAnsCorrect == 1 ? currentTestObject.getQuestionList().get(i).getRightAns() : "0");
                contentValue.put("QuestionDuration", currentTestObject.getQuestionList().get(i).getQuestionDuration());
                contentValue.put("AnswerOrderSeq", currentTestObject.getQuestionList().get(i).getUserAnswerOrder());
                contentValue.put("AttemptedTestDate", currentTestObject.getTestAttemptDate());

                // Rows of any type other than "02", "04", "05" or "06" are built but never
                // inserted.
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
     * Writes the attempt-level row for one test sitting on the caller's connection, keyed by the
     * identifier that insertTestData generated for it.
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
     * Looks up the summary for a content item and user. It returns null when there is none;
     * otherwise it returns the attempted count, best score and total obtained, each with NULL
     * turned into "".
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
     * Creates the summary on a first attempt. The generated summary id comes from the student
     * code, and the attempt count is the value the caller passes, which insertTestData sets to
     * "1".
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
            // On the first attempt, both the first and last attempt ids point to this sitting, and
            // the best score equals the marks just obtained.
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
     * keys must point at the same row, or the update misses it. Exceptions are only logged.
     */
    public void updateTestSummaryResults(TestVo currentTestObject, String attemptCount, String TestScoreIndividualDetailsId, String BestScoreValue, SQLiteDatabase sqliteDataBase, String NewBatchCode) {
        try {
            ContentValues contentValue = new ContentValues();
            contentValue.put("TestTotalAttemptedDuration", currentTestObject.getTestAttemptDuration());
            contentValue.put("TotalMarksObtained", currentTestObject.getObtainedMarks());
            contentValue.put("TestAttemptedCount", attemptCount);
            contentValue.put("TotalSkipQuestionCount", String.valueOf(currentTestObject.getSkipQuestionCount()));
            contentValue.put("TotalRightAnswerCount", String.valueOf(currentTestObject.getRightAnswerCount()));
            contentValue.put("TotalWrongAnswerCount", String.valueOf(currentTestObject.getWrongAnswerCount()));
            contentValue.put("LastTestScoreIndividualDetailsId", TestScoreIndividualDetailsId);
            contentValue.put("TestBestScoreObtained", String.valueOf(BestScoreValue));
            contentValue.put("TimeTableId", currentTestObject.getTimeTableId());
            // BatchCode is overwritten with the batch passed in; insertTestData passes the test
            // object's current batch.
            contentValue.put("BatchCode", NewBatchCode);
            // The first-attempt pointer moves only when the new attempt count is "1". Later
            // attempts change only the last-attempt pointer.
            if (attemptCount.equalsIgnoreCase("1")) {
                contentValue.put("FirstTestScoreIndividualDetailsId", TestScoreIndividualDetailsId);
            }

            long id = sqliteDataBase.updateWithOnConflict("TestScoreSummaryDetails", contentValue, " TestCode =? and TestTypeCode = ? and StudentUserCode = ?", new String[]{String.valueOf(currentTestObject.getTestCode()), String.valueOf(currentTestObject.getTestTypeCode()), String.valueOf(currentTestObject.getStudentUserCode())}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves a finished test attempt as three linked writes inside one transaction: the attempt
     * row, one row per question, and the insert or update of the summary.
     */
    @Override
    public void insertTestData(TestVo currentTestObject) {

        SQLiteDatabase sqliteDataBase = getDatabase(1);
        try {


            sqliteDataBase.beginTransaction();
            sqliteDataBase.setLockingEnabled(false);
            // One generated id links everything: the attempt row's key, the per-question rows'
            // parent column and the summary's last-attempt pointer.
            String TestScoreIndividualDetailsId = Utility.getUniqueID(currentTestObject.getStudentUserCode(), "ACT-TEST-I-ID");

            insertTestIndividualResults(currentTestObject, TestScoreIndividualDetailsId, sqliteDataBase);

            insertTestResults(currentTestObject, TestScoreIndividualDetailsId, sqliteDataBase);


            // The existing summary is found by content and user. Its values decide whether the
            // summary is updated or created.
            String[] strRetData = isExistTestSummaryResults(currentTestObject.getProductContentCode(), currentTestObject.getStudentUserCode());

            if (strRetData != null) {
                // The new attempt count is one more than what Utility.Donullcheck makes of the
                // stored count.
                int count = Utility.Donullcheck(strRetData[0]) + 1;
                float BestScore = Float.parseFloat(strRetData[1].equals("") ? "0.0" : strRetData[1]);

                // The best score is the larger of the stored best and this attempt. A stored "6.5"
                // against 8 marks gives 8.0; an empty stored best counts as 0.0.
                if (currentTestObject.getObtainedMarks() > BestScore) {
                    BestScore = currentTestObject.getObtainedMarks();
                } else {
                    BestScore = Float.parseFloat(strRetData[1].equals("") ? "0.0" : strRetData[1]);
                }

                // When a total is already stored, the test object's obtained marks are replaced
                // with it. The caller's TestVo is changed, and the summary keeps its earlier total
                // rather than this attempt's marks.
                if (!TextUtils.isEmpty(strRetData[2])) {
                    currentTestObject.setObtainedMarks(Float.parseFloat(strRetData[2].equals("") ? "0.0" : strRetData[2]));
                }

                updateTestSummaryResults(currentTestObject, String.valueOf(count), TestScoreIndividualDetailsId, String.valueOf(BestScore), sqliteDataBase, currentTestObject.getBatchCode());
            } else {
                // With no summary yet, this attempt becomes the first one, with count "1".
                insertTestSummaryResults(currentTestObject, "1", TestScoreIndividualDetailsId, sqliteDataBase);
            }
            // The transaction is marked successful only after every step has run. The helpers
            // catch their own exceptions, so a failure inside them does not stop this point from
            // being reached.
            sqliteDataBase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            // endTransaction commits when the transaction was marked successful and rolls back all
            // three writes when it was not.
            if (sqliteDataBase.inTransaction()) {
                sqliteDataBase.endTransaction();
            }
            closeDatabase();
        }
    }


    /**
     * Like getPercentageCovered, but also filtered by chapter. With no matching content the result
     * is NaN, since both totals read as 0.
     */
    private float getPercentageCoveredChapterwise(String SubjectCode, String ChapterCode, String userCode) {

        float percentCount = 0f;
        String query = "select  SUM( CASE WHEN c.ContentTypeCode = '01' THEN 1 else 0 end) 'AV Lecture',  SUM( CASE WHEN c.ContentTypeCode = '02'  " +
                "or c.ContentTypeCode = '04'  THEN 1 else 0 end) 'EOM',  count(s.ProductContentCode) , count(t.ProductContentCode)" +
                "from ContentStructure  c  left outer join StudentContentActivitySummaryDetails s on c.ProductContentCode = s.ProductContentCode and " +
                "s.studentusercode = ? " +
                "left outer join TestScoreSummaryDetails t on c.ProductContentCode =  t.ProductContentCode and " +
                "t.studentusercode = ? where c.SubjectCode = ? and c.ContentTypeCode in('01','02','04') and c.ChapterCode = ?  ";


        Cursor cursor = null;
        try {
            // Placeholder order: the user code twice, once for each left join, then subject, then
            // chapter.
            cursor = getDatabase(2).rawQuery(query, new String[]{userCode, userCode, SubjectCode, ChapterCode});
            if (cursor.moveToFirst()) {
                int avCount = cursor.getInt(0);
                int testCount = cursor.getInt(1);

                int avViwedCount = cursor.getInt(2);
                int textViewCount = cursor.getInt(3);

                float totalContents = (avCount + testCount);
                float viewedCount = avViwedCount + textViewCount;
                percentCount = ((viewedCount) / totalContents) * 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning from the catch still runs the finally block, so the handle is released on
            // both paths.
            return percentCount;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }

        return percentCount;
    }

    /**
     * Lists a subject's content of type '07' that is not deleted, giving name, file URL and code
     * for each item.
     */
    @Override
    public ArrayList<ProductContentDetailVo> getSubjectWiseNotes(String SubjectCode) {

        Cursor cursor = null;

        String query
                = "SELECT * FROM ContentStructure WHERE SubjectCode=? and ContentTypeCode='07' and IsDeleted ='0'";

        //Add details into arraylist
        ArrayList<ProductContentDetailVo> arrPrdContentList = new ArrayList<>();
        try {
            cursor = getDatabase(2).rawQuery(query, new String[]{SubjectCode});
            if (cursor.moveToFirst()) {
                do {
                    ProductContentDetailVo vo = new ProductContentDetailVo();
                    vo.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    vo.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    vo.setProductConentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));

                    arrPrdContentList.add(vo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return arrPrdContentList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }

        return arrPrdContentList;
    }

    /**
     * Same as getSubjectWiseNotes, but for content type '08'.
     */
    @Override
    public ArrayList<ProductContentDetailVo> getSubjectWiseQuestionSets(String SubjectCode) {

        Cursor cursor = null;

        String query
                = "SELECT * FROM ContentStructure WHERE SubjectCode=? and ContentTypeCode='08' and IsDeleted ='0'";

        //Add details into arraylist
        ArrayList<ProductContentDetailVo> arrPrdContentList = new ArrayList<>();
        try {
            cursor = getDatabase(2).rawQuery(query, new String[]{SubjectCode});
            if (cursor.moveToFirst()) {
                do {
                    ProductContentDetailVo vo = new ProductContentDetailVo();
                    vo.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    vo.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    vo.setProductConentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));

                    arrPrdContentList.add(vo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return arrPrdContentList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }

        return arrPrdContentList;
    }


    /**
     * Lists a module's content of one type, together with the student's access count, rating and
     * notes and the test status, marks and solution flags.
     */
    @Override
    public ArrayList<ProductContentDetailVo> getContentList(String ModuleCode, String ContentTypeCode, String mUserCode) {

        Cursor cursor = null;

        String query
                = " SELECT c.*, s.ContentAccessCount,s.Rating,s.VNotesData, t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount, " +
                "te.IsTextSolution, IsAVSolution " +
                ", m.ModuleDisplayName " +
                "  FROM ContentStructure c  " +
                "inner join Module m on c.ModuleCode = m.ModuleCode " +

                " left outer join StudentContentActivitySummaryDetails s on c.ProductContentCode = s.ProductContentCode" +
                " and s.StudentuserCode = ? " +
                "left outer join TestScoreSummaryDetails t on c.ProductContentCode =  " +
                "t.ProductContentCode " +
                " left outer join Test te on te.TestCode = c.TestCode " +
                " WHERE c.ModuleCode=? and c.ContentTypeCode=? and c.IsDeleted ='0'";

        //Add details into arraylist
        ArrayList<ProductContentDetailVo> arrPrdContentList = new ArrayList<>();
        try {
            // Placeholder order: user code for the activity join first, then module code, then
            // content type.
            cursor = getDatabase(2).rawQuery(query, new String[]{mUserCode, ModuleCode, ContentTypeCode});
            if (cursor.moveToFirst()) {
                do {
                    ProductContentDetailVo vo = new ProductContentDetailVo();
                    vo.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    vo.setIsAssessment(cursor.getString(cursor.getColumnIndex("IsAssessment")));
                    // The item's display name is taken from the module, not from the content row
                    // itself.
                    vo.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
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

                    // TestStatus and SolutionStatus come from the test summary; they are null when
                    // no summary matched.
                    vo.setmContentStatus(cursor.getString(cursor.getColumnIndex("TestStatus")));

                    vo.setmSolutionStatus(cursor.getString(cursor.getColumnIndex("SolutionStatus")));

                    vo.setTestCategoryName(cursor.getString(cursor.getColumnIndex("TestCategoryName")));

                    vo.setContentAccessCount(cursor.getString(cursor.getColumnIndex("ContentAccessCount")));

                    vo.setTotalMarks(cursor.getString(cursor.getColumnIndex("PaperTotalMarks")));

                    vo.setTestAttemptCount(cursor.getString(cursor.getColumnIndex("TestAttemptedCount")));

                    // ProductContentTotalRating is the value that insertContentRatingDetails
                    // writes into ContentStructure.
                    vo.setTotalRating(cursor.getString(cursor.getColumnIndex("ProductContentTotalRating")));
                    vo.setMyRating(cursor.getString(cursor.getColumnIndex("Rating")));


                    // Boolean.parseBoolean yields true only for "true" in any letter case; NULL or
                    // any other text yields false.
                    vo.setIsTatSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsTextSolution"))));
                    vo.setIsAvSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAVSolution"))));


                    String vNotesData = cursor.getString(cursor.getColumnIndex("VNotesData"));

                    ArrayList<VNote> vNoteList = new ArrayList<>();

                    // VNotesData is a JSON array of objects with the keys vNoteText, vNoteDate,
                    // vNoteImp, vNotePosition, id and seekBarProgress. Each object becomes one
                    // VNote.
                    if (!TextUtils.isEmpty(vNotesData)) {
                        // Text that is not valid JSON throws here, outside the inner try, and
                        // reaches the outer catch, which returns the items built before this row.
                        JSONArray jArr = new JSONArray(vNotesData);
                        // A bad element stops the loop; notes parsed before it are kept and still
                        // attached to the item.
                        try {
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject obj = (JSONObject) jArr.get(i);
                                VNote vNote = new VNote();
                                vNote.setNoteText(obj.getString("vNoteText"));
                                vNote.setCreatedDate(obj.getString("vNoteDate"));
                                vNote.setIsImportant(obj.getBoolean("vNoteImp"));
                                vNote.setPosition(obj.getDouble("vNotePosition"));
                                vNote.setID(obj.getString("id"));
                                vNote.setSeekBarProgress(obj.getInt("seekBarProgress"));
                                vNoteList.add(vNote);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    vo.setVNotesList(vNoteList);


                    arrPrdContentList.add(vo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return arrPrdContentList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }

        return arrPrdContentList;
    }

    /**
     * Lists a chapter's content of one type with activity and test data. For each item with a
     * module, it also attaches the access count of that module's '01' content.
     */
    @Override
    public ArrayList<ProductContentDetailVo> getContentChapterWiseTestList(String ChapterCode, String ContentTypeCode, String mUserCode) {

        Cursor cursor = null;
        Cursor moduleCursor = null;

        String query
                = " SELECT distinct c.*, s.ContentAccessCount,s.Rating,s.VNotesData, t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount  " +
                "FROM ContentStructure c  " +
                "left outer join StudentContentActivitySummaryDetails s on c.ProductContentCode = s.ProductContentCode" +
                "  left outer join TestScoreSummaryDetails t on c.ProductContentCode =  " +
                "t.ProductContentCode " +
                " left outer join Test te on te.TestCode = c.TestCode " +
                " WHERE c.ChapterCode=? and c.ContentTypeCode=? and c.IsDeleted ='0'";

        // End-of-module tests also take the module's display name
        if (!(TextUtils.isEmpty(ContentTypeCode)) && ContentTypeCode.equals("02")) {
            query
                    = " SELECT distinct c.*, s.ContentAccessCount,s.Rating,s.VNotesData, t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount" +
                    ", m.ModuleDisplayName " +
                    "  FROM ContentStructure c  " +
                    "inner join Module m on c.ModuleCode = m.ModuleCode " +
                    " left outer join StudentContentActivitySummaryDetails s on c.ProductContentCode = s.ProductContentCode" +
                    "  left outer join TestScoreSummaryDetails t on c.ProductContentCode =  " +
                    "t.ProductContentCode " +
                    " left outer join Test te on te.TestCode = c.TestCode " +
                    " WHERE c.ChapterCode=? and c.ContentTypeCode=? and c.IsDeleted ='0'";

        }
        //Add details into arraylist
        ArrayList<ProductContentDetailVo> arrEomTestList = new ArrayList<>();
        try {
            SQLiteDatabase database = getDatabase(2);
            // Placeholder order: chapter code, then content type.
            cursor = database.rawQuery(query, new String[]{ChapterCode, ContentTypeCode});
            if (cursor.moveToFirst()) {
                do {
                    ProductContentDetailVo vo = new ProductContentDetailVo();

                    vo.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    vo.setIsAssessment(cursor.getString(cursor.getColumnIndex("IsAssessment")));
                    // When the query has no ModuleDisplayName column, getColumnIndex returns -1
                    // and getString throws, so the content's own display name is used instead.
                    try {
                        vo.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    } catch (Exception e) {
                        vo.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    }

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
                    vo.setMyRating(cursor.getString(cursor.getColumnIndex("Rating")));


                    // Access count is taken from the module's AV lecture
                    if (!(TextUtils.isEmpty(vo.getModuleCode()))) {

                        // Reads the access count from the module's '01' content; only the first
                        // matching row is used.
                        String query1 = " SELECT s.ContentAccessCount  " +
                                "FROM ContentStructure c  " +
                                " left outer join StudentContentActivitySummaryDetails s on c.ProductContentCode = s.ProductContentCode" +
                                "   WHERE c.ModuleCode=? and c.ContentTypeCode='01' and c.IsDeleted ='0' ";

                        moduleCursor = database.rawQuery(query1, new String[]{vo.getModuleCode()});
                        if (moduleCursor.moveToFirst()) {
                            vo.setContentAccessCount(moduleCursor.getString(moduleCursor.getColumnIndex("ContentAccessCount")));
                        }
                        // The module cursor is closed on every item because the same variable is
                        // reused for the next item's query.
                        moduleCursor.close();
                    }

                    arrEomTestList.add(vo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return arrEomTestList;
        } finally {
            if (moduleCursor != null && !moduleCursor.isClosed()) {
                moduleCursor.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }

        return arrEomTestList;
    }


    /**
     * Loads questions by code. The code list is placed into the SQL as given, so the caller must
     * pass quoted codes, for example "'Q1','Q2'".
     */
    @Override
    public ArrayList<QuestionVo> getQuestionList(String QuestionCode) {
        Cursor cursor = null;
        Cursor cursorQuestion = null;
        String query
                = "select distinct QuestionCode,QuestionText,QuestionType,Option1,Option2,Option3,Option4,Option5,Option6,RightAns,WrongAns,ParagraphText," +
                "IsTextualExpl,IsAVExpl,AnswerText,Explanation,ProductContentCodeAV," +
                "ProductContentCodeTAT,StartTime,EndTime,Instructions,MatchA,MatchB,MatchC from Question where QuestionCode in (  " + QuestionCode + " )";
        ArrayList<QuestionVo> arrQuestionList = new ArrayList<>();

        try {
            SQLiteDatabase database = getDatabase(2);
            cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    QuestionVo questionVo = new QuestionVo();
                    questionVo.setQuestionCode(cursor.getString(cursor.getColumnIndex("QuestionCode")));
                    questionVo.setQuestionText(cursor.getString(cursor.getColumnIndex("QuestionText")));
                    questionVo.setQuestionType(cursor.getString(cursor.getColumnIndex("QuestionType")));
                    // checkNullValues turns NULL or empty options into "", so the image-name
                    // replacement below can call contains safely.
                    questionVo.setOption1(checkNullValues(cursor.getString(cursor.getColumnIndex("Option1"))));
                    questionVo.setOption2(checkNullValues(cursor.getString(cursor.getColumnIndex("Option2"))));
                    questionVo.setOption3(checkNullValues(cursor.getString(cursor.getColumnIndex("Option3"))));
                    questionVo.setOption4(checkNullValues(cursor.getString(cursor.getColumnIndex("Option4"))));
                    questionVo.setOption5(checkNullValues(cursor.getString(cursor.getColumnIndex("Option5"))));
                    questionVo.setOption6(checkNullValues(cursor.getString(cursor.getColumnIndex("Option6"))));

                    questionVo.setAnswerText(cursor.getString(cursor.getColumnIndex("AnswerText")));

                    questionVo.setRightAns(cursor.getString(cursor.getColumnIndex("RightAns")));
                    questionVo.setWrongAns(cursor.getString(cursor.getColumnIndex("WrongAns")));
                    questionVo.setProductContentCodeAV(cursor.getString(cursor.getColumnIndex("ProductContentCodeAV")));

                    questionVo.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
                    questionVo.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));

                    questionVo.setExplanation(checkNullValues(cursor.getString(cursor.getColumnIndex("Explanation"))));
                    questionVo.setParagraphText(checkNullValues(cursor.getString(cursor.getColumnIndex("ParagraphText"))));

                    questionVo.setInstructions(checkNullValues(cursor.getString(cursor.getColumnIndex("Instructions"))));
                    questionVo.setMatchA(checkNullValues(cursor.getString(cursor.getColumnIndex("MatchA"))));
                    questionVo.setMatchB(checkNullValues(cursor.getString(cursor.getColumnIndex("MatchB"))));
                    questionVo.setMatchC(checkNullValues(cursor.getString(cursor.getColumnIndex("MatchC"))));

                    // IsTextualExpl is stored as an integer; 0 means false and any other value
                    // true.
                    if (cursor.getInt(cursor.getColumnIndex("IsTextualExpl")) == 0) {
                        questionVo.setTextualExpl(false);
                    } else {
                        questionVo.setTextualExpl(true);
                    }

                    // For each image of the question, the image's name inside the texts is
                    // replaced by the part of its DataUri that sits between the first two double
                    // quotes.
                    String queryQuestionImage = "select ImageName,DataUri from QuestionImageTable where QuestionCode = ? ";

                    // Replace image names in the question's texts with the quoted part of the image's data URI
                    cursorQuestion = database.rawQuery(queryQuestionImage, new String[]{questionVo.getQuestionCode()});
                    if (cursorQuestion.moveToFirst()) {

                        do {
                            String ImageName = cursorQuestion.getString(cursorQuestion.getColumnIndex("ImageName"));
                            String DataURI = cursorQuestion.getString(cursorQuestion.getColumnIndex("DataUri"));
                            if (questionVo.getParagraphText() != null && questionVo.getParagraphText().contains(ImageName)) {
                                // Splitting 'src="abc"' on double quotes gives three parts, and
                                // part 1, "abc", is the replacement.
                                String[] seperateIt = DataURI.split("\"");
                                String generateIt = questionVo.getParagraphText().replace(ImageName, DataURI);
                                try {
                                    // For the paragraph only, a DataUri without quotes falls back
                                    // to the whole DataUri, because the failed index access is
                                    // caught here.
                                    generateIt = questionVo.getParagraphText().replace(ImageName, seperateIt[1]);
                                } catch (Exception e) {
                                }
                                questionVo.setParagraphText(generateIt);
                            }
                            if (questionVo.getQuestionText() != null && questionVo.getQuestionText().contains(ImageName)) {
                                String[] seperateIt = DataURI.split("\"");
                                // The other fields need a quote in DataUri; without one the index
                                // access throws and the outer catch returns the questions built so
                                // far.
                                String generateIt = questionVo.getQuestionText().replace(ImageName, seperateIt[1]);
                                questionVo.setQuestionText(generateIt);
                            }
                            if (questionVo.getOption1() != null && questionVo.getOption1().contains(ImageName)) {
                                String[] seperateIt = DataURI.split("\"");
                                String generateIt = questionVo.getOption1().replace(ImageName, seperateIt[1]);
                                questionVo.setOption1(generateIt);
                            }
                            if (questionVo.getOption2() != null && questionVo.getOption2().contains(ImageName)) {
                                String[] seperateIt = DataURI.split("\"");
                                String generateIt = questionVo.getOption2().replace(ImageName, seperateIt[1]);
                                questionVo.setOption2(generateIt);
                            }
                            if (questionVo.getOption3() != null && questionVo.getOption3().contains(ImageName)) {
                                String[] seperateIt = DataURI.split("\"");
                                String generateIt = questionVo.getOption3().replace(ImageName, seperateIt[1]);
                                questionVo.setOption3(generateIt);
                            }
                            if (questionVo.getOption4() != null && questionVo.getOption4().contains(ImageName)) {
                                String[] seperateIt = DataURI.split("\"");
                                String generateIt = questionVo.getOption4().replace(ImageName, seperateIt[1]);
                                questionVo.setOption4(generateIt);
                            }
                            if (questionVo.getOption5() != null && questionVo.getOption5().contains(ImageName)) {
                                String[] seperateIt = DataURI.split("\"");
                                String generateIt = questionVo.getOption5().replace(ImageName, seperateIt[1]);
                                questionVo.setOption5(generateIt);
                            }
                            if (questionVo.getOption6() != null && questionVo.getOption6().contains(ImageName)) {
                                String[] seperateIt = DataURI.split("\"");
                                String generateIt = questionVo.getOption6().replace(ImageName, seperateIt[1]);
                                questionVo.setOption6(generateIt);
                            }
                            if (questionVo.getExplanation() != null && questionVo.getExplanation().contains(ImageName)) {
                                String[] seperateIt = DataURI.split("\"");
                                String generateIt = questionVo.getExplanation().replace(ImageName, seperateIt[1]);
                                questionVo.setExplanation(generateIt);
                            }

                        } while (cursorQuestion.moveToNext());

                    }
                    // The image cursor is closed for each question because the next question
                    // reassigns it.
                    cursorQuestion.close();
                    arrQuestionList.add(questionVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return arrQuestionList;
        } finally {
            if (cursorQuestion != null && !cursorQuestion.isClosed()) {
                cursorQuestion.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return arrQuestionList;
    }



    /**
     * Builds the solution view of a test: the same questions joined with the student's answers
     * from the first attempt and, separately, from the last attempt.
     */
    @Override
    public TestVo getQuestionListWithSoln(String testCode, String QuestionPaperCode, String TestTypeCode) {
        TestVo testVo = new TestVo();
        String query_first_attempt = "";
        String query_last_attempt = "";
        // "'Q1','Q2'" splits into Q1 and Q2, the IN list becomes "?,?", and the arguments are
        // [testCode, Q1, Q2].
        String[] questionCodes = splitCodeList(QuestionPaperCode);
        String inPlaceholders = TextUtils.join(",", Collections.nCopies(questionCodes.length, "?"));
        String[] queryArgs = new String[questionCodes.length + 1];
        queryArgs[0] = testCode;
        System.arraycopy(questionCodes, 0, queryArgs, 1, questionCodes.length);
        // The test type picks the result table: "02" uses the EOM results, "04" the EOL objective
        // results and "05"/"06" the EOC objective results.
        if (TestTypeCode.equalsIgnoreCase("02")) {
            query_first_attempt = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6," +
                    "Q.RightAns,Q.WrongAns,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation," +
                    "Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime," +
                    "Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.*" +
                    " from  Question Q Left Outer join EOMTestResultDetails T on Q.QuestionCode = T.QuestionCode " +
                    "AND T.TestCode = ?"
                    + "  inner join TestScoreSummaryDetails S on  " +
                    "T.EOMTestScoreIndividualDetailsId = S.FirstTestScoreIndividualDetailsId  where Q.QuestionCode in ("
                    + inPlaceholders + ")";
            // The last-attempt query differs only in joining the summary's
            // LastTestScoreIndividualDetailsId instead of FirstTestScoreIndividualDetailsId.
            query_last_attempt = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns," +
                    "Q.WrongAns,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation," +
                    "Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime," +
                    "Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.*" +
                    " from  Question Q Left Outer join EOMTestResultDetails T on Q.QuestionCode = T.QuestionCode " +
                    "AND T.TestCode = ?"
                    + "  inner join TestScoreSummaryDetails S on  " +
                    "T.EOMTestScoreIndividualDetailsId = S.LastTestScoreIndividualDetailsId " +
                    " where Q.QuestionCode in (  "
                    + inPlaceholders + ")";
        } else if (TestTypeCode.equalsIgnoreCase("04")) { // EOL OBJ
            query_first_attempt = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns," +
                    "Q.WrongAns,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation," +
                    "Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime," +
                    "Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join " +
                    "EOLObjTestResultDetails T on Q.QuestionCode = T.QuestionCode AND T.TestCode = ?"
                    + "  inner join TestScoreSummaryDetails S on  T.EOLObjTestScoreIndividualDetailsId = S.FirstTestScoreIndividualDetailsId " +
                    " where Q.QuestionCode in (  "
                    + inPlaceholders + ")";
            query_last_attempt = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5," +
                    "Q.Option6,Q.RightAns,Q.WrongAns,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV," +
                    "Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join " +
                    "EOLObjTestResultDetails T on Q.QuestionCode = T.QuestionCode AND T.TestCode = ?"
                    + "  inner join TestScoreSummaryDetails S on  T.EOLObjTestScoreIndividualDetailsId = S.LastTestScoreIndividualDetailsId " +
                    " where Q.QuestionCode in (  "
                    + inPlaceholders + ")";
        } else if (TestTypeCode.equalsIgnoreCase("06") ||
                TestTypeCode.equalsIgnoreCase("05")) {
            query_first_attempt = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4," +
                    "Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText," +
                    "Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime," +
                    "Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.*" +
                    " from  Question Q Left Outer join EOCObjTestResultDetails T " +
                    "on Q.QuestionCode = T.QuestionCode AND T.TestCode = ?"
                    + "  inner join TestScoreSummaryDetails S on  " +
                    "T.EOCObjTestScoreIndividualDetailsId = S.FirstTestScoreIndividualDetailsId " +
                    " where Q.QuestionCode in (  "
                    + inPlaceholders + ")";
            query_last_attempt = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4," +
                    "Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText," +
                    "Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime," +
                    "Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.*" +
                    " from  Question Q Left Outer join EOCObjTestResultDetails T " +
                    "on Q.QuestionCode = T.QuestionCode AND T.TestCode = ?"
                    + "  inner join TestScoreSummaryDetails S on  " +
                    "T.EOCObjTestScoreIndividualDetailsId = S.LastTestScoreIndividualDetailsId " +
                    " where Q.QuestionCode in (  "
                    + inPlaceholders + ")";
        }
        // The two lists are read separately, each taking and releasing its own handle; either list
        // may come back null.
        testVo.setQuestionFirstAttemptList(this.getQuestionAttemptList(query_first_attempt, queryArgs));
        testVo.setQuestionLastAttemptList(this.getQuestionAttemptList(query_last_attempt, queryArgs));
        return testVo;
    }

    /**
     * Splits a comma list into trimmed codes and removes one pair of single quotes with
     * doubled-quote unescaping. Null or blank input gives an empty array.
     */
    private static String[] splitCodeList(String codeList) {
        if (codeList == null || codeList.trim().isEmpty()) {
            return new String[0];
        }
        String[] parts = codeList.split(",");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() >= 2 && part.startsWith("'") && part.endsWith("'")) {
                part = part.substring(1, part.length() - 1).replace("''", "'");
            }
            parts[i] = part;
        }
        return parts;
    }

    /**
     * Same as the two-argument form with no bound arguments, so the query must carry its values
     * inline.
     */
    ArrayList<QuestionVo> getQuestionAttemptList(String query) {
        return getQuestionAttemptList(query, null);
    }

    /**
     * Maps attempt rows into questions. It returns null, not an empty list, when the query yields
     * no rows or fails before the first row.
     */
    private ArrayList<QuestionVo> getQuestionAttemptList(String query, String[] selectionArgs) {
        Cursor cursor = null;
        Cursor cursorQuestion = null;
        ArrayList<QuestionVo> arrList = null;
        try {
            SQLiteDatabase database = getDatabase(2);
            cursor = database.rawQuery(query,
                    selectionArgs);

            // The list is created only when rows exist; callers must check for null.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                arrList = new ArrayList<>();
            }
            if (cursor.moveToFirst()) {
                do {

                    QuestionVo questionVo = new QuestionVo();
                    questionVo.setQuestionCode(cursor.getString(cursor
                            .getColumnIndex("QuestionCode")));
                    questionVo.setQuestionText(cursor.getString(cursor
                            .getColumnIndex("QuestionText")));
                    questionVo.setQuestionType(cursor.getString(cursor
                            .getColumnIndex("QuestionType")));
                    questionVo
                            .setOption1(checkNullValues(cursor.getString(cursor
                                    .getColumnIndex("Option1"))));
                    questionVo
                            .setOption2(checkNullValues(cursor.getString(cursor
                                    .getColumnIndex("Option2"))));
                    questionVo
                            .setOption3(checkNullValues(cursor.getString(cursor
                                    .getColumnIndex("Option3"))));
                    questionVo
                            .setOption4(checkNullValues(cursor.getString(cursor
                                    .getColumnIndex("Option4"))));
                    questionVo
                            .setOption5(checkNullValues(cursor.getString(cursor
                                    .getColumnIndex("Option5"))));
                    questionVo
                            .setOption6(checkNullValues(cursor.getString(cursor
                                    .getColumnIndex("Option6"))));
                    questionVo.setAnswerText(cursor.getString(cursor
                            .getColumnIndex("AnswerText")));
                    questionVo.setRightAns(cursor.getString(cursor
                            .getColumnIndex("RightAns")));
                    questionVo
                            .setSelectedOptionNo(checkNullValues(cursor.getString(cursor
                                    .getColumnIndex("AttemptedAnswer"))));
                    questionVo.setQuestionDuration(cursor.getString(cursor
                            .getColumnIndex("QuestionDuration")));
                    questionVo.setUserAnswerOrder(cursor.getString(cursor
                            .getColumnIndex("AnswerOrderSeq")));
                    questionVo.setIsSkip(Boolean.parseBoolean((cursor
                            .getString(cursor
                                    .getColumnIndex("IsQuestionSkipped")))));
                    questionVo.setProductContentCodeAV(cursor.getString(cursor
                            .getColumnIndex("ProductContentCodeAV")));
                    questionVo.setStartTime(cursor.getString(cursor
                            .getColumnIndex("StartTime")));
                    questionVo.setEndTime(cursor.getString(cursor
                            .getColumnIndex("EndTime")));
                    questionVo.setExplanation(checkNullValues(cursor.getString(cursor
                            .getColumnIndex("Explanation"))));
                    questionVo.setParagraphText(checkNullValues(cursor.getString(cursor
                            .getColumnIndex("ParagraphText"))));
                    questionVo.setInstructions(checkNullValues(cursor.getString(cursor
                            .getColumnIndex("Instructions"))));
                    questionVo.setMatchA(checkNullValues(cursor.getString(cursor
                            .getColumnIndex("MatchA"))));
                    questionVo.setMatchB(checkNullValues(cursor.getString(cursor
                            .getColumnIndex("MatchB"))));
                    questionVo.setMatchC(checkNullValues(cursor.getString(cursor
                            .getColumnIndex("MatchC"))));
                    // A question with a selected option is marked submitted, and any other
                    // question is marked skipped, whatever IsQuestionSkipped held.
                    if (!TextUtils.isEmpty(questionVo.getSelectedOptionNo())) {
                        questionVo.setIsSubmit(true);
                    } else {
                        questionVo.setIsSkip(true);
                    }
                    // Replace image names in the question's texts with the quoted part of their data URIs
                    String queryQuestionImage = "select ImageName,DataUri from " +
                            "QuestionImageTable where QuestionCode = ? ";
                    // Same image-name replacement as in getQuestionList, run against each
                    // question's QuestionImageTable rows.
                    cursorQuestion = database.rawQuery(queryQuestionImage,
                            new String[]{String.valueOf(questionVo.getQuestionCode())});
                    if (cursorQuestion.moveToFirst()) {
                        do {
                            String ImageName = cursorQuestion.getString(cursorQuestion.getColumnIndex("ImageName"));
                            String DataUri = cursorQuestion.getString(cursorQuestion.getColumnIndex("DataUri"));

                            if (questionVo.getParagraphText() != null
                                    && questionVo.getParagraphText().contains(ImageName)) {
                                // DataUri must contain a double quote here; otherwise the
                                // exception ends the loop and the list built so far is returned.
                                String[] seperateIt = DataUri.split("\"");
                                String generateIt = questionVo.getParagraphText().replace(ImageName, seperateIt[1]);
                                questionVo.setParagraphText(generateIt);
                            }
                            if (questionVo.getQuestionText() != null
                                    && questionVo.getQuestionText().contains(ImageName)) {
                                String[] seperateIt = DataUri.split("\"");
                                String generateIt = questionVo.getQuestionText().replace(ImageName, seperateIt[1]);
                                questionVo.setQuestionText(generateIt);
                            }
                            if (questionVo.getOption1() != null
                                    && questionVo.getOption1().contains(ImageName)) {
                                String[] seperateIt = DataUri.split("\"");
                                String generateIt = questionVo.getOption1().replace(ImageName, seperateIt[1]);
                                questionVo.setOption1(generateIt);
                            }
                            if (questionVo.getOption2() != null
                                    && questionVo.getOption2().contains(ImageName)) {
                                String[] seperateIt = DataUri.split("\"");
                                String generateIt = questionVo.getOption2().replace(ImageName, seperateIt[1]);
                                questionVo.setOption2(generateIt);
                            }
                            if (questionVo.getOption3() != null
                                    && questionVo.getOption3().contains(ImageName)) {
                                String[] seperateIt = DataUri.split("\"");
                                String generateIt = questionVo.getOption3().replace(ImageName, seperateIt[1]);
                                questionVo.setOption3(generateIt);
                            }
                            if (questionVo.getOption4() != null
                                    && questionVo.getOption4().contains(ImageName)) {
                                String[] seperateIt = DataUri.split("\"");
                                String generateIt = questionVo.getOption4().replace(ImageName, seperateIt[1]);
                                questionVo.setOption4(generateIt);
                            }
                            if (questionVo.getOption5() != null
                                    && questionVo.getOption5().contains(ImageName)) {
                                String[] seperateIt = DataUri.split("\"");
                                String generateIt = questionVo.getOption5().replace(ImageName, seperateIt[1]);
                                questionVo.setOption5(generateIt);
                            }
                            if (questionVo.getOption6() != null
                                    && questionVo.getOption6().contains(ImageName)) {
                                String[] seperateIt = DataUri.split("\"");
                                String generateIt = questionVo.getOption6().replace(ImageName, seperateIt[1]);
                                questionVo.setOption6(generateIt);
                            }
                            if (questionVo.getExplanation() != null
                                    && questionVo.getExplanation().contains(ImageName)) {
                                String[] seperateIt = DataUri.split("\"");
                                String generateIt = questionVo.getExplanation().replace(ImageName, seperateIt[1]);
                                questionVo.setExplanation(generateIt);
                            }
                        } while (cursorQuestion.moveToNext());
                    }
                    cursorQuestion.close();


                    arrList.add(questionVo);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if (cursorQuestion != null && !cursorQuestion.isClosed()) {
                cursorQuestion.close();
            }
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            this.closeDatabase();

        }

        // The result is null for an empty result or an early failure, otherwise the questions
        // mapped before any error.
        return arrList;

    }


    /**
     * This function return get particular date's lecture details
     *
     * @param date
     * @return DateWiseLectureDetails
     * @see com.quanenia.mtdatamodellib.valueobjects.LectureVo
     */
    @Override
    public ArrayList<LectureVo> getDateWiseLectureDetails(String date) {
        Cursor cursor = null;
        String query = "select distinct t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime," +
                "t.TimeTableId,t.IsCancelled, s.SubjectDisplayName,s.SubjectName,s.SubjectCode, " +
                "l.*,c.ChapterDisplayName from TimeTable t  inner join Subject  s on " +
                "t.SubjectCode = s.SubjectCode inner join Chapter  c on t.ChapterCode = " +
                "c.ChapterCode inner join LESSONPLAN l on " +
                "t.LessonPlanCode = l.LessonPlanCode " +
                "where StartTime LIKE '%' || ? || '%' and t.IsDeleted= '0' order by StartTime";
        ArrayList<LectureVo> arrLectureList = new ArrayList<LectureVo>();
        try {
            // The date is bound between two '%' wildcards, so it matches anywhere inside
            // StartTime.
            cursor = getDatabase(2).rawQuery(query,
                    new String[]{String.valueOf(date)});
            if (cursor.moveToFirst()) {
                do {
                    LectureVo vo = new LectureVo();
                    vo.setTeacherCode(cursor.getString(cursor.getColumnIndex("TeacherCode")));
                    vo.setTeacherName(cursor.getString(cursor.getColumnIndex("TeacherName")));
                    vo.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    vo.setSubjectDisplayName(cursor.getString(cursor.getColumnIndex("SubjectDisplayName")));
                    vo.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectName")));
                    vo.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
                    vo.setStopTime(cursor.getString(cursor.getColumnIndex("StopTime")));
                    vo.setLectureCode(cursor.getString(cursor.getColumnIndex("TimeTableId")));
                    // IsCancelled is stored as "true" or "false"; a NULL value throws here and the
                    // lectures built so far are returned.
                    vo.setIsCancelled(cursor.getString(cursor.getColumnIndex("IsCancelled")).equalsIgnoreCase("true"));
                    vo.setChapterName(cursor.getString(cursor.getColumnIndex("ChapterDisplayName")));
                    LessonPlanVo lessonPlanVo = new LessonPlanVo();
                    lessonPlanVo.setLessonPlanCode(cursor.getString(cursor.getColumnIndex("LessonPlanCode")));
                    lessonPlanVo.setLessonPlanName(cursor.getString(cursor.getColumnIndex("LessonPlanName")));
                    lessonPlanVo.setLessonPlanDisplayName(cursor.getString(cursor.getColumnIndex("LessonPlanDisplayName")));
                    lessonPlanVo.setLessonPlanDesc(cursor.getString(cursor.getColumnIndex("LessonPlanDesc")));
                    // IsEOC comes back as the text written by insertContentStructure and is parsed
                    // with Boolean.parseBoolean.
                    lessonPlanVo.setIsEoc(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsEOC"))));
                    vo.setLessonPlanVo(lessonPlanVo);
                    arrLectureList.add(vo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            this.closeDatabase();

        }
        return arrLectureList;
    }

    /**
     * check that whether lecture is scheduled or not.
     *
     * @param date
     * @return lectureScheduleStatus
     * @see com.quanenia.mtdatamodellib.valueobjects.LectureVo
     */
    @Override
    public boolean isLectureScheduled(String date) {
        String query = "select t.TimeTableId  from TimeTable t  inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode  where t.StartTime LIKE '%' || ? || '%' and t.IsDeleted= '0'";
        SQLiteDatabase database = getDatabase(2);
        try {
            Cursor cursor = database.rawQuery(query,
                    new String[]{String.valueOf(date)});

            // Query errors are not caught here; they reach the caller, but the finally block still
            // releases the handle.
            int c = cursor.getCount();
            cursor.close();
            return c != 0;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns the student's attendance details for the given lecture.
     *
     * @param lectureCode
     * @return attendance details of the lecture
     * @see com.quanenia.mtdatamodellib.valueobjects.LectureVo
     */
    @Override
    public LectureVo getStudentLectureDetails(String lectureCode) {
        Cursor cursor = null;
        String query = "select a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status  from " +
                "StudentLectureAttendanceDetails a where LectureDetailsCode = ? ;";
        LectureVo vo = new LectureVo();
        try {
            cursor = getDatabase(2).rawQuery(query,
                    new String[]{String.valueOf(lectureCode)});
            if (cursor.moveToFirst()) {
                do {

                    vo.setInTime(cursor.getString(cursor.getColumnIndex("InTime")));
                    vo.setOutTime(cursor.getString(cursor.getColumnIndex("OutTime")));
                    vo.setFeedback(cursor.getString(cursor.getColumnIndex("Reason")));
                    vo.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {


        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            this.closeDatabase();

        }
        return vo;
    }


    /**
     * Lists a lesson plan's content for home or class use, with test status, marks and solution
     * flags. Other locations leave the query empty.
     */
    @Override
    public ArrayList<ProductContentDetailVo> getLectureProductDetails(String LessonCode, MTConstants.ContentLocation contentLocation, String ProductCode, String date, String SubscriptionType) {
        Cursor cursor = null;
        String query = "";
        String[] queryArgs = null;
        String testFilter = "";

        // At home, content types '01' and '05' are listed, joined with their module and sorted by
        // type and name.
        if (contentLocation == MTConstants.ContentLocation.HOME) {
            testFilter = "'01', '05'";
            query = "select c.*, t.TestStatus,t.SolutionStatus, t.TestAttemptedCount, test.PaperTotalMarks, m.ModuleDisplayName, test.IsTextSolution, test.IsAVSolution from ContentStructure  c  "
                    + "  inner join Module m on c.ModuleCode = m.ModuleCode "
                    + " left outer join TestScoreSummaryDetails t on c.ProductContentCode = t.ProductContentCode"
                    + " left outer join Test test on c.TestCode = test.TestCode  "
                    + " where c.LessonPlanCode = ? and ContentTypeCode in (" + testFilter + ") "
                    + " order by ContentTypeCode,ProductContentDisplayName";
            queryArgs = new String[]{LessonCode};

        } else if (contentLocation == MTConstants.ContentLocation.CLASS) {
            // Class content is limited to location 'CLOC02'. Only PRIMIUM and PRIMIUMPLUS
            // subscriptions add the filter for content type '06'.
            if (SubscriptionType.equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUMPLUS.toString()) || SubscriptionType.equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUM.toString())) {
                testFilter = " and ContentTypeCode ='06'";
            }

            query = "select c.*, t.TestStatus,t.SolutionStatus, t.TestAttemptedCount, test.PaperTotalMarks,  test.IsTextSolution, test.IsAVSolution   " +
                    " from ContentStructure  c " +
                    "left outer join  TestScoreSummaryDetails t on c.ProductContentCode = t.ProductContentCode " +
                    "left outer join Test test on c.TestCode = test.TestCode " +
                    "  where c.LessonPlanCode = ? and  ContentLocationCode = 'CLOC02'" + testFilter;
            queryArgs = new String[]{LessonCode};
        }
        ArrayList<ProductContentDetailVo> arrList = new ArrayList<>();
        try {
            cursor = getDatabase(2).rawQuery(query, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    ProductContentDetailVo productContentDetailVo = new ProductContentDetailVo();
                    // The CLASS query has no ModuleDisplayName column, so fall back to the content's own name
                    try {
                        productContentDetailVo.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    } catch (Exception e) {
                        productContentDetailVo.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    }
                    productContentDetailVo.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    productContentDetailVo.setmTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    productContentDetailVo.setmContentTypeCode(cursor.getString(cursor.getColumnIndex("ContentTypeCode")));
                    productContentDetailVo.setChapterCode(cursor.getString(cursor.getColumnIndex("ChapterCode")));
                    productContentDetailVo.setProductConentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));

                    productContentDetailVo.setmDimension2(cursor.getString(cursor.getColumnIndex("Dimension2")));
                    productContentDetailVo.setmDimension2Value(cursor.getString(cursor.getColumnIndex("Dimension2Value")));
                    productContentDetailVo.setmDimension2Unit(cursor.getString(cursor.getColumnIndex("Dimension2Unit")));
                    productContentDetailVo.setmDimension3(cursor.getString(cursor.getColumnIndex("Dimension3")));
                    productContentDetailVo.setmDimension3Value(cursor.getString(cursor.getColumnIndex("Dimension3Value")));
                    productContentDetailVo.setmDimension3Unit(cursor.getString(cursor.getColumnIndex("Dimension3Unit")));
                    productContentDetailVo.setTestCategoryName(cursor.getString(cursor.getColumnIndex("TestCategoryName")));
                    productContentDetailVo.setTestCategoryName(cursor.getString(cursor.getColumnIndex("TestCategoryName")));

                    productContentDetailVo.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    productContentDetailVo.setTestAttemptCount(cursor.getString(cursor.getColumnIndex("TestAttemptedCount")));
                    productContentDetailVo.setTotalMarks(cursor.getString(cursor.getColumnIndex("PaperTotalMarks")));
                    productContentDetailVo.setIsAssessment(cursor.getString(cursor.getColumnIndex("IsAssessment")));
                    productContentDetailVo.setmContentStatus(cursor.getString(cursor.getColumnIndex("TestStatus")));
                    productContentDetailVo.setmSolutionStatus(cursor.getString(cursor.getColumnIndex("SolutionStatus")));

                    productContentDetailVo.setIsTatSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsTextSolution"))));
                    productContentDetailVo.setIsAvSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAVSolution"))));

                    arrList.add(productContentDetailVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return arrList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return arrList;
    }

    /**
     * Returns the non-deleted test with this code, or null when there is none. If several rows
     * match, the last one is used.
     */
    @Override
    public TestVo getTestCodeWiseTestList(String TestCode) {

        String query = "select * from Test where TestCode = ? and IsDeleted = '0'";
        TestVo testVo  = null;
        Cursor cursor= null;
        try{
            cursor = getDatabase(2).rawQuery(query, new String[]{TestCode});

            if (cursor.moveToFirst()) {
                do {
                    testVo  = new TestVo();
                    testVo.setSubjectiveTestHtml(cursor.getString(cursor.getColumnIndex("SubjectiveTestHtml")));
                    testVo.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    testVo.setPaperQuestionCode(cursor.getString(cursor.getColumnIndex("PaperQuestionCode")));
                    testVo.setPaperTotalMarks(cursor.getString(cursor.getColumnIndex("PaperTotalMarks")));
                    testVo.setTextSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsTextSolution"))));
                    testVo.setAVSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAVSolution"))));
                } while (cursor.moveToNext());
            }

        }catch (Exception e){
            return testVo;
        }
        finally {
            if (!(cursor==null) && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return testVo;
    }

    /**
     * Lists a student's answer-sheet pages for a test in page order. The table is chosen by test
     * type.
     */
    @Override
    public ArrayList<SubjectiveAnswersheetVo> getSubjectiveAnswersheetList(String TestTypeCode, String testCode, String userCode) {
        Cursor cursor = null;

        String AnswersheetTableName = null;
        String AnswersheetId="";
        if (TestTypeCode.equalsIgnoreCase("04")) {
            AnswersheetTableName = "EOLSubjAnswersheetDetails";
            AnswersheetId="EOLSubjPaperCorrectionAnswersheetId";

        } else if (TestTypeCode.equalsIgnoreCase("06") || TestTypeCode.equalsIgnoreCase("05")) {
            AnswersheetTableName = "EOCSubAnswersheetDetails";
            AnswersheetId="EOCSubjPaperCorrectionAnswersheetId";
        }

        // For a type other than "04", "05" or "06" the table name stays null, the SQL names a
        // table "null", and the caught error yields an empty list.
        String query ="select * from "+AnswersheetTableName+" c " +
                " left outer join SubjectiveTestScoreSummaryDetails s on c.SubjPaperCorrectionSummaryId = s.SubjPaperCorrectionSummaryId" +
                " where c.TestCode = ? and s.StudentUserCode = ? ORDER BY c.SheetSequenceNo;";
        ArrayList<SubjectiveAnswersheetVo> arrList = new ArrayList<>();
        try {

            cursor = getDatabase(2).rawQuery(query, new String[]{testCode, userCode});
            if (cursor.moveToFirst()) {
                do {
                    SubjectiveAnswersheetVo objSubjectiveAnsVo = new SubjectiveAnswersheetVo();
                    // The page id is read as an integer and stored as text.
                    objSubjectiveAnsVo.setAnswersheetId(""+cursor.getInt(cursor.getColumnIndex(AnswersheetId)));
                    objSubjectiveAnsVo.setAnswersheetImagePath(cursor.getString(cursor.getColumnIndex("AnswersheetImagePath")));
                    objSubjectiveAnsVo.setAnswersheetImageName(cursor.getString(cursor.getColumnIndex("AnswersheetImageName")));
                    objSubjectiveAnsVo.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    objSubjectiveAnsVo.setTestTypeCode(cursor.getString(cursor.getColumnIndex("TestTypeCode")));
                    // A non-numeric SheetSequenceNo throws, and the pages built so far are
                    // returned.
                    objSubjectiveAnsVo.setSheetSequenceNo(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SheetSequenceNo"))));
                    objSubjectiveAnsVo.setSubjPaperCorrectionSummaryId(cursor.getString(cursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    objSubjectiveAnsVo.setCorrectionDetails(cursor.getString(cursor.getColumnIndex("CorrectionDetails")));

                    arrList.add(objSubjectiveAnsVo);
                } while (cursor.moveToNext());
            }

            // Returning inside the try still runs the finally block, which releases the handle.
            return arrList;

        } catch (Exception e) {
            e.printStackTrace();

            return arrList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();

        }
    }

    /**
     * Returns the student's access count for a content item as Utility.Donullcheck interprets the
     * stored text, or 0 when no row exists or the query fails.
     */
    @Override
    public int getStudentActivityAccessCount(String ProductContentCode, String userCode) {
        Cursor cursor = null;
        int AccessCount=0;

        String query ="select ContentAccessCount from StudentContentActivitySummaryDetails where " +
                "ProductContentCode = ? and StudentUserCode = ?;";

        try {

            cursor = getDatabase(2).rawQuery(query, new String[]{ProductContentCode, userCode});
            if (cursor.moveToFirst()) {
                AccessCount = Utility.Donullcheck(cursor.getString(cursor.getColumnIndex("ContentAccessCount")));
            }

            return AccessCount;

        } catch (Exception e) {
            e.printStackTrace();

            return AccessCount;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();

        }

    }

    /**
     * Lists modules that have '01' content at chapter, topic or subtopic level, or matches module
     * names within a subject. Each module is marked completed from the student's access count.
     */
    @Override
    public ArrayList<ModuleVo> getModuleList(String chapterCode, String topicCode, String subTopicCode, String type, String userCode) {
        Cursor cursor = null;
        ArrayList<ModuleVo> arrModuleList = new ArrayList<ModuleVo>();
        String query="";
        String[] queryArgs;
        // The type selects the level. The topic branch filters on an empty SubTopicCode and the
        // chapter branch on an empty TopicCode, which keeps modules of deeper levels out of the
        // coarser lists.
        if(type.equals("subtopic")) {
            query = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode,M.ModuleDisplayName , sa.ContentAccessCount from ContentStructure CS inner join Module M  on CS.ModuleCode = M.ModuleCode and (CS.ModuleCode!=null or CS.ModuleCode != '') and " +
                    "CS.ChapterCode = ?  and TopicCode= ? and CS.SubTopicCode = ? and cs.IsDeleted =0 and CS.ContentTypeCode = '01' " +
                    " left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode  and  sa.StudentUserCode = ? " +
                    " group by CS.ChapterCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode order by M.ModuleSequenceNo;";
            queryArgs = new String[]{chapterCode, topicCode, subTopicCode, userCode};
        } else if(type.equals("topic")){
            query = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode,M.ModuleDisplayName , sa.ContentAccessCount from ContentStructure CS inner join Module M on CS.ModuleCode = M.ModuleCode and (CS.ModuleCode!=null or CS.ModuleCode!='') " +
                    " and (CS.SubTopicCode=null or CS.SubTopicCode='') and CS.ChapterCode = ? and TopicCode= ? " +
                    "and cs.IsDeleted ='0' and CS.ContentTypeCode = '01' " +
                    " left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode  and  sa.StudentUserCode = ? " +
                    " group by CS.ChapterCode,CS.TopicCode,CS.ModuleCode order by M.ModuleSequenceNo";
            queryArgs = new String[]{chapterCode, topicCode, userCode};
        }else if(type.equals("chapter")){
            query = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode,M.ModuleDisplayName , sa.ContentAccessCount from ContentStructure CS inner join Module M on CS.ModuleCode = M.ModuleCode and (CS.TopicCode=null or CS.TopicCode='') and (CS.ModuleCode!=null or CS.ModuleCode!='') and " +
                    "CS.ChapterCode = ? and cs.IsDeleted ='0' and CS.ContentTypeCode = '01' " +
                    "left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode and sa.StudentUserCode = ? " +
                    "group by CS.ChapterCode,CS.ModuleCode order by M.ModuleSequenceNo";
            queryArgs = new String[]{chapterCode, userCode};

        }else{
            // Search by module name within a subject: chapterCode holds the search text, topicCode the subject code
            query = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode,M.ModuleDisplayName, sa.ContentAccessCount from ContentStructure CS inner join Module M on CS.ModuleCode = M.ModuleCode and (CS.ModuleCode!=null or CS.ModuleCode!='') and" +
                    " cs.IsDeleted ='0' and M.ModuleDisplayName like '%' || ? || '%'  and CS.SubjectCode = ? and CS.ContentTypeCode = '01' " +
                    " left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode  and  sa.StudentUserCode = ?  group by CS.ChapterCode,CS.ModuleCode order by M.ModuleSequenceNo";
            queryArgs = new String[]{chapterCode, topicCode, userCode};
        }

        try {
            cursor = getDatabase(2).rawQuery(query, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    ModuleVo moduleVo = new ModuleVo();
                    moduleVo.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    moduleVo.setModuleDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    String accessCount = cursor.getString(cursor.getColumnIndex("ContentAccessCount"));
                    // A module counts as completed when its access count is present and not "0".
                    if (!TextUtils.isEmpty(accessCount) && !accessCount.equals("0")){
                        moduleVo.setIsCompleted(true);
                      }
                    else {
                        moduleVo.setIsCompleted(false);
                       }
                    arrModuleList.add(moduleVo);
                } while (cursor.moveToNext());
            }


        } catch (Exception e) {
            return arrModuleList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return arrModuleList;
    }

    /**
     * True when the first '01' content of the module that has an activity row for the user shows a
     * non-empty count other than "0". Later rows are not checked.
     */
    private boolean getAVLectureCompetionStatus(String moduleCode, String userCode) {
        Cursor cursor = null;

        String query=" select CS.ProductContentCode, sa.ContentAccessCount from ContentStructure  CS  " +
                "inner join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode  " +
                "where CS.ContentTypeCode = '01'  and CS.ModuleCode = ? and sa.StudentUserCode = ?;";


        try {
            cursor = getDatabase(2).rawQuery(query, new String[]{moduleCode, userCode});
            if (!cursor.moveToFirst()) {
                return false;
            }
            String accessCount = cursor.getString(1);
            if (TextUtils.isEmpty(accessCount)|| accessCount.equals("0") ){
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }

    }



    /**
     * Builds SQL text for a content type and page type. Values and enum names go into the string
     * inside single quotes; the method returns "" when no branch matches.
     */
    private  String getQuery(MTConstants.ContentType ContentTypeCode, MTConstants.PageType Page, String LessonPlanCode, String ChapterCode, String TopicCode, String SubTopicCode, String ModuleCode, String phcontentcode) {

        if(ContentTypeCode == MTConstants.ContentType.AVLEC || ContentTypeCode == MTConstants.ContentType.TAT) {

            if (Page.equals("timetable")) {
                return "select cs.* from  ContentStructure cs  where ContentTypeCode='" + ContentTypeCode + "' and ModuleCode='" + ModuleCode + "' and cs.IsDeleted ='0'";
            }

            else if (Page == MTConstants.PageType.COURSE_STRUCTURE){
                return ("select cs.* from  ContentStructure cs where cs.ContentTypeCode='" + ContentTypeCode + "' and cs.ModuleCode='" + ModuleCode + "' and cs.IsDeleted ='0'");
            }
            else if (Page == MTConstants.PageType.LESSON_PLAN){
                return ("select cs.*,act.ContentAccessCount from  ContentStructure cs left join StudentContentActivitySummaryDetails act on act.ProductContentCode = cs.ProductContentCode" + " where cs.ContentTypeCode='" + ContentTypeCode +  "'  and cs.LessonPlanCode='" + LessonPlanCode +  "'  and cs.ModuleCode='" + ModuleCode + "' and cs.IsDeleted ='0'");
            }

        } else if(ContentTypeCode ==  MTConstants.ContentType.EOM){

            if (Page.equals("timetable")) {
                return  "select cs.* , t.* t from ContentStructure cs inner join Test t ON cs.TestCode=t.TestCode where ContentTypeCode='" + ContentTypeCode + "' and ModuleCode='" + ModuleCode + "' and cs.IsDeleted ='0'";
            }

            else if (Page == MTConstants.PageType.COURSE_STRUCTURE){
                return "select distinct cs.* , t.*,eom.TestAttemptedCount from ContentStructure cs inner join Test t ON cs.TestCode=t.TestCode" + " left join EOmTestScoreSummaryDetails eom on eom.TestCode = cs.TestCode" + " where ContentTypeCode='" + ContentTypeCode + "' and ModuleCode='" + ModuleCode + "' and cs.IsDeleted ='0'" + " Order By cs.ProductContentCode";
            }
            else if (Page == MTConstants.PageType.LESSON_PLAN){
                return "select distinct cs.* , t.*,eom.TestAttemptedCount from ContentStructure cs inner join Test t ON cs.TestCode=t.TestCode" + " left join EOmTestScoreSummaryDetails eom on eom.TestCode = cs.TestCode" + " where ContentTypeCode='" + ContentTypeCode + "' and LessonPlanCode='" + LessonPlanCode + "'  and ModuleCode='" + ModuleCode + "' and cs.IsDeleted ='0'" + " Order By cs.ProductContentCode";
            }

        } else if(ContentTypeCode == MTConstants.ContentType.EOCClASS || ContentTypeCode == MTConstants.ContentType.EOCHOME || ContentTypeCode == MTConstants.ContentType.EOL) {

            if (Page.equals("timetable")) {
                return  "select cs.* , t.* from ContentStructure cs inner join Test t ON cs.TestCode=t.TestCode" + "  where ContentTypeCode='" + ContentTypeCode + "'" + " and cs.IsDeleted ='0' Order By cs.ProductContentCode ";
            }
            else if (Page == MTConstants.PageType.COURSE_STRUCTURE){
                if(ContentTypeCode ==  MTConstants.ContentType.EOL){
                    return "select distinct cs.* , t.*,eol.TestAttemptedCount  from ContentStructure cs inner join Test t ON cs.TestCode=t.TestCode" + " left join EOLObjTestScoreSummaryDetails eol on eol.TestCode = cs.TestCode" + "  where ContentTypeCode='" + ContentTypeCode + "' and ChapterCode='" + ChapterCode + "' and cs.IsDeleted ='0' Order By cs.ProductContentCode";
                }else{
                    return "select distinct cs.* , t.*,eoc.TestAttemptedCount  from ContentStructure cs inner join Test t ON cs.TestCode=t.TestCode" + " left join EOCObjTestScoreSummaryDetails eoc on eoc.TestCode = cs.TestCode" + "  where ContentTypeCode='" + ContentTypeCode + "' and ChapterCode='" + ChapterCode + "' and cs.IsDeleted ='0' Order By cs.ProductContentCode";
                }

            }
            else if (Page == MTConstants.PageType.LESSON_PLAN){
                if(ContentTypeCode ==  MTConstants.ContentType.EOL){
                    return "select distinct cs.* , t.*,eol.TestAttemptedCount  from ContentStructure cs inner join Test t ON cs.TestCode=t.TestCode" + " left join EOLObjTestScoreSummaryDetails eol on eol.TestCode = cs.TestCode" + "  where ContentTypeCode='" + ContentTypeCode + "' and LessonPlanCode='" + LessonPlanCode + "'  and cs.ProductContentCode='" + phcontentcode + "' and cs.IsDeleted ='0' Order By cs.ProductContentCode";
                }else{
                    return "select distinct cs.* , t.*,eoc.TestAttemptedCount  from ContentStructure cs inner join Test t ON cs.TestCode=t.TestCode" + " left join EOCObjTestScoreSummaryDetails eoc on eoc.TestCode = cs.TestCode" + "  where ContentTypeCode='" + ContentTypeCode + "' and LessonPlanCode='" + LessonPlanCode + "'  and cs.ProductContentCode='" + phcontentcode + "' and cs.IsDeleted ='0' Order By cs.ProductContentCode";
                }
            }
        }
        return "";
    }

    /**
     * Returns the stored file URL of a content item, or "" when none exists or the query fails.
     */
    @Override
    public  String getProductContentFileUrl(String productContentCode) {
        String strUrl = "";
        Cursor cursor = null;

        String query = "SELECT ProductContentFileUrl FROM ContentStructure WHERE ProductContentCode = ?";

        try {
            cursor=  getDatabase(2).rawQuery(query, new String[]{productContentCode});

            if (cursor.moveToFirst()) {
                strUrl = cursor.getString(cursor.getColumnIndex("ProductContentFileUrl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return strUrl;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return strUrl;
    }


    /**
     * Returns "best,firstMarks,lastMarks,attempts" for the test's summary. For example
     * "8.0,5.0,8.0,3"; NULL columns show as "null". When several summaries match, the last one
     * wins.
     */
    @Override
    public String getTestSummaryDetails(String ProductContentCode, String TestCode)
    {
        String strTest = "";
        Cursor cursor = null;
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

    /**
     * Groups the subject's timetable entries by each date that Utility.getDates yields between the
     * two dates. Dates without entries produce no group.
     */
    @Override
    public ArrayList<AttendenceSummaryVo> getAttendenceSummaryList(String subjectCode, String fromDate, String toDate)
    {
        int TotalAttendence = 0;
        int presentCount = 0;
        ArrayList<AttendenceSummaryVo> mainList = new ArrayList<AttendenceSummaryVo>();

        List<String> arrDate = Utility.getDates(fromDate, toDate);

        for (int i = 0; i < arrDate.size(); i++)
        {
            Cursor cursor = null;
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
                // The date is bound as "%date%", so it matches anywhere inside StartTime.
                cursor = getDatabase(2).rawQuery(query, new String[] { "%" + arrDate.get(i) + "%", subjectCode });

                if (cursor.moveToFirst())
                {

                    AttendenceSummaryVo voMain = new AttendenceSummaryVo();
                    voMain.setGroupname(arrDate.get(i));

                    do
                    {
                        LectureVo vo = new LectureVo();
                        // Both counters are declared outside the date loop and never reset. Each
                        // group holds running totals: day one with 2 lectures, 1 present, gives
                        // 2/1; day two adding 3 lectures, 2 present, gives 5/3.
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
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed()) cursor.close();
                // Each date takes and releases its own handle, so the connection may close and
                // reopen between dates.
                closeDatabase();
            }

        }

        return mainList;

    }

    @Override
    public void closeCurrentDatabase()
    {
        // With every handle released the database is already closed; releasing one more would
        // push the counter below zero, and the next getDatabase would not open it again.
        if (mOpenCounter.get() > 0)
            closeDatabase();
    }

    /**
     * Upserts timetable entries by TimeTableId, restoring IsDeleted to "0" each time. It returns
     * false only when an exception stops the loop.
     */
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

                insertValues.put("TimeTableId", vo.getLectureCode());
                insertValues.put("ChapterCode", vo.getChapterCode());
                insertValues.put("StartTime", vo.getStartTime());
                insertValues.put("StopTime", vo.getStopTime());
                insertValues.put("SubjectCode", vo.getSubjectCode());
                insertValues.put("TopicCode", vo.getTopicCode());
                insertValues.put("TeacherCode", vo.getTeacherCode());
                insertValues.put("TeacherName", vo.getTeacherName());
                // Each LectureVo must carry a LessonPlanVo; a null one throws and ends the loop
                // with false.
                insertValues.put("LessonPlanCode", vo.getLessonPlanVo().getLessonPlanCode());
                insertValues.put("SubTopicCode", vo.getSubTopicCode());
                // Cancellation is stored as the text "true" or "false", the form
                // getDateWiseLectureDetails reads back.
                insertValues.put("IsCancelled", vo.IsCancelled() ? "true" : "false");
                insertValues.put("IsDeleted", "0");

                // Insert a new lecture, or update the existing one with the same TimeTableId.

                String strWhere = "TimeTableId = " + DatabaseUtils.sqlEscapeString(vo.getLectureCode());

                // The existence check uses an escaped clause, while the update binds the code as
                // an argument; both target the same TimeTableId.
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
            isSuccessful = false;

        }
        finally
        {
            closeDatabase();
        }
        return isSuccessful;
    }

    /**
     * Builds the performance view of a subject for a date range. It returns one group per chapter
     * with activity, each with its coverage and child rows, or null when no chapter qualifies.
     */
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

        // The union collects chapters with '01' access in range, with objective tests whose first
        // attempt falls in range, or with subjective summaries created in range.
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
            SQLiteDatabase database = getDatabase(2);
            // Twelve arguments follow the placeholder order. The first two blocks bind user, from,
            // to, subject; the third binds from, to, user, subject.
            cursor = database.rawQuery(query, new String[] {
                    userCode, FromDate, ToDate, subjectCode,
                    userCode, FromDate, ToDate, subjectCode,
                    FromDate, ToDate, userCode, subjectCode });
            cursorFlag = 1;

            if (cursor.moveToFirst())
            {
                // The result object exists only once a chapter is found, so an empty range returns
                // null.
                voAct = new PerformanceActivityVo();

                do
                {
                    ChapterVo vo = new ChapterVo();
                    vo.setChapterCode(cursor.getString(0));
                    vo.setChapterDisplayName(cursor.getString(1));
                    // Chapter coverage runs on a nested handle while this cursor stays open.
                    vo.setPercentageCovered(getPercentageCoveredChapterwise(subjectCode, cursor.getString(0), userCode));

                    ArrayList<ActivityChildVo> ChildList = new ArrayList<ActivityChildVo>();

                    // Child rows come from four unioned blocks: modules with access and their '02'
                    // first-attempt marks, objective '04'/'05'/'06' first attempts per lesson
                    // plan, and subjective summaries. Subjective rows carry the fixed solution
                    // status 'L'.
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
                    // Each of the four blocks takes user, from, to, subject, chapter in that
                    // order, giving twenty arguments.
                    cursor1 = database.rawQuery(OverallResult, new String[] {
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

                            // The percentage is shown with one decimal place and a '%' sign only
                            // when both marks are present; 7 of 20 gives "35.0%".
                            if (!TextUtils.isEmpty(voChild.getTotalMarks()) && !TextUtils.isEmpty(voChild.getObtainedMarks()))
                            {
                                float ObtainedMark = Float
                                        .parseFloat(TextUtils.isEmpty(voChild.getObtainedMarks()) ? "0"
                                                : voChild.getObtainedMarks());
                                float TotalMark = Float.parseFloat(voChild.getTotalMarks());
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
                    // The child cursor is closed per chapter because the next chapter reassigns
                    // it.
                    cursor1.close();

                    vo.setArrChildList(ChildList);

                    arrChapterList.add(vo);

                    // The same chapter list object is set again on each pass, so the result always
                    // refers to the full list.
                    voAct.setArrGroupList(arrChapterList);

                } while (cursor.moveToNext());

            }

        }
        catch (Exception e)
        {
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

    /**
     * Writes the overall rating onto ContentStructure rows; each pair holds the content code at
     * index 0 and the rating at index 1. Unknown codes change nothing.
     */
    @Override
    public void insertContentRatingDetails(ArrayList<String[]> contentList)
    {
        SQLiteDatabase sqliteDataBase = getDatabase(1); // get writable database.
        try
        {
            for (String[] row : contentList)
            {
                ContentValues insertValues = new ContentValues();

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
    /**
     * Applies test and solution statuses for a user; each entry holds content code, test status
     * and solution status. Existing summaries are updated, and others are created from the
     * content's type and test code.
     */
    @Override
    public void insertTestActivationData(ArrayList<String[]> testList, String userCode, String centerCode, String batchCode, String ProductCode)
    {
        SQLiteDatabase sqliteDataBase = getDatabase(1); // get writable database.
        Cursor cursor = null;

        try
        {
            for (String[] row : testList)
            {
                // Existence is checked for this content and user, with both values escaped into
                // the clause.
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
                    // A new summary needs the content's type and test code. Content missing from
                    // ContentStructure is skipped.
                    String query = " SELECT ContentTypeCode,TestCode,ProductCode  FROM ContentStructure WHERE ProductContentCode = ? ";

                    cursor = sqliteDataBase.rawQuery(query, new String[] { row[0] });

                    if (cursor.moveToFirst())
                    {
                        // The summary's type column takes the content's ContentTypeCode, and its
                        // id is generated from the user code.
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
                    // The lookup cursor is closed for each entry. Errors in the loop are
                    // swallowed, which ends processing without a report.
                    cursor.close();

                }

            }

        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            closeDatabase();
        }

    }



    /**
     * Method which save test data into test table.
     *
     * @param testList testlist:- list to be saved.
     */
    @Override
    public void manipulateTestData(ArrayList<TestVo> testList) {
        SQLiteDatabase sqliteDataBase = getDatabase(1);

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
                // Both solution flags are stored as "true" or "false" text, which the readers
                // parse with Boolean.parseBoolean.
                cv.put("IsTextSolution", String.valueOf(obj.IsTextSolution()));

                cv.put("IsAVSolution", String.valueOf(obj.IsAVSolution()));
                cv.put("IsDeleted", "0");


                if (!isRecordExists("Test", "TestCode", "TestCode" + " = "
                        + DatabaseUtils.sqlEscapeString(String.valueOf(obj.getTestCode())))) {

                    sqliteDataBase.insertWithOnConflict("Test", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    sqliteDataBase.updateWithOnConflict("Test", cv, "TestCode = ?",
                            new String[]{String.valueOf(obj.getTestCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
                // The explanation flags go through ContentValues as booleans; getQuestionList
                // reads IsTextualExpl back with getInt, where 0 means false.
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
        ContentValues cv;
        SQLiteDatabase sqliteDataBase = getDatabase(1);
        try {

            for (QuestionImageVo obj : questionImageList) {
                cv = new ContentValues();
                cv.put("QuestionCode", obj.getQuestionCode());
                cv.put("ImageName", obj.getQuestionImageName());
                cv.put("DataUri", obj.getQuestionImageDataUri());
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
        Cursor cursor = null;
        ArrayList<UserActivityContentDetailVo> contentList = new
                ArrayList<UserActivityContentDetailVo>();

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
        String[] args = {String.valueOf(userCode), String.valueOf(productContentCode)};

        if (TextUtils.isEmpty(productContentCode)) {
            // With no content code, the summary id comes from a subquery instead of a join, and
            // only the user filter remains.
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

                    // Rows whose duration is empty or "0" are read but not returned.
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
        Cursor cursor = null;
        Cursor resultCursor = null;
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
            SQLiteDatabase database = getDatabase(2);
            cursor = database.rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    UserActivityTestDetailVo userActivityTestDetailVo = new UserActivityTestDetailVo();
                    // The test type decides which result table and id column the nested query
                    // uses.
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

                    // The nested query runs once per attempt on the same connection; its cursor is
                    // closed before the next attempt reuses it.
                    resultCursor = database.rawQuery(query2, args2);
                    ArrayList<QuestionVo> questionlist = new ArrayList<QuestionVo>();

                    if (resultCursor.moveToFirst()) {
                        do {
                            QuestionVo questionvo = new QuestionVo();
                            if (type.equalsIgnoreCase("02"))
                                questionvo.setQuestionActivityID(resultCursor.getString(resultCursor.getColumnIndex("EOMTestResultDetailsId")));
                            else if (type.equalsIgnoreCase("04"))
                                questionvo.setQuestionActivityID(resultCursor.getString(resultCursor.getColumnIndex("EOLObjTestResultDetailsId")));
                            else if (type.equalsIgnoreCase("06") || type.equalsIgnoreCase("05")) {
                                questionvo.setQuestionActivityID(resultCursor.getString(resultCursor.getColumnIndex("EOCObjTestResultDetailsId")));
                            }
                            questionvo.setQuestionCode(resultCursor.getString(resultCursor.getColumnIndex("QuestionCode")));
                            // The flags were written as "true"/"false" text and are parsed back
                            // with Boolean.parseBoolean.
                            questionvo.setIsSkip(Boolean.parseBoolean(resultCursor.getString(resultCursor.getColumnIndex("IsQuestionSkipped"))));
                            questionvo.setIsAnswerCorrect(Boolean.parseBoolean(resultCursor.getString(resultCursor.getColumnIndex("IsAnsweredCorrect"))));
                            questionvo.setAttemptedAns(resultCursor.getString(resultCursor.getColumnIndex("AttemptedAnswer")));
                            questionvo.setQuestionmarks(resultCursor.getString(resultCursor.getColumnIndex("QuestionMarks")));
                            questionvo.setQuestionMarksObtained(resultCursor.getString(resultCursor.getColumnIndex("QuestionMarksObtained")));
                            questionvo.setAVExpl(Boolean.parseBoolean(resultCursor.getString(resultCursor.getColumnIndex("IsAVSolnViewed"))));
                            questionvo.setTextualExpl(Boolean.parseBoolean(resultCursor.getString(resultCursor.getColumnIndex("IsTextualSolnViewed"))));
                            questionvo.setTATExpl(Boolean.parseBoolean(resultCursor.getString(resultCursor.getColumnIndex("IsTATSolnViewed"))));
                            questionvo.setQuestionDuration(resultCursor.getString(resultCursor.getColumnIndex("QuestionDuration")));
                            questionvo.setUserAnswerOrder(resultCursor.getString(resultCursor.getColumnIndex("AnswerOrderSeq")));
                            questionlist.add(questionvo);

                        } while (resultCursor.moveToNext());

                    }
                    resultCursor.close();
                    userActivityTestDetailVo.setQuestionList(questionlist);

                    testList.add(userActivityTestDetailVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return testList;
        } finally {
            if (resultCursor != null && !resultCursor.isClosed()) {
                resultCursor.close();
            }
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
        ArrayList<UserActivityLectureDetailVo> lectureDetailVo = new
                ArrayList<UserActivityLectureDetailVo>();
        String query = "select * from StudentLectureAttendanceDetails" +
                " where StudentUserCode = ?" + " and "
                + "IsSync = 0";
        String[] args = {String.valueOf(userCode)};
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
        Cursor cursor = null;
        ArrayList<String[]> arrmain = new ArrayList<String[]>();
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
        Cursor cursor = null;
        ArrayList<SubjectiveTestSummaryVo> subjectiveTestSummaList = new
                ArrayList<SubjectiveTestSummaryVo>();
        String query = "select * from SubjectiveTestScoreSummaryDetails" +
                " where StudentUserCode = ?" +
                " and IsSynced = 0" + " ";
        String[] args = {String.valueOf(userCode)};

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
            if (cur != null && !cur.isClosed())
                cur.close();
            closeDatabase();
        }
        return voSubjectiveSummaru;
    }

    /**
     * Returns the unsynced answer-sheet pages of one summary. The table is chosen by test type,
     * and the page id is read as an integer and stored as text.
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
        String queryTestIndividualDetails = "select * from " + tableName + " where SubjPaperCorrectionSummaryId = ? and IsSynced = 0";
        try {
            cursorAnswer = getDatabase(2).rawQuery(queryTestIndividualDetails, new String[]{SummaryID});
            if (cursorAnswer.moveToFirst()) {
                do {
                    SubjectiveAnswersheetVo voAnswersheet = new SubjectiveAnswersheetVo();
                    voAnswersheet.setAnswersheetId(String.valueOf(cursorAnswer.getInt(cursorAnswer.getColumnIndex(columanName))));
                    voAnswersheet.setSubjPaperCorrectionSummaryId(cursorAnswer.getString(cursorAnswer.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    voAnswersheet.setAnswersheetImagePath(cursorAnswer.getString(cursorAnswer.getColumnIndex("AnswersheetImagePath")));
                    voAnswersheet.setAnswersheetImageName(cursorAnswer.getString(cursorAnswer.getColumnIndex("AnswersheetImageName")));
                    voAnswersheet.setCorrectionDetails(cursorAnswer.getString(cursorAnswer.getColumnIndex("CorrectionDetails")));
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
     * Deletes the timetable entry with this id, binding it as an argument; errors are ignored.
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
     * Deletes the test with this code; errors are ignored.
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
     * Deletes the question with this code; errors are ignored.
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
     * Stamps the summary id on every answer-sheet page of the test and on the test's summary rows.
     * It returns the id passed in, whether or not any row changed.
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

            if (!TextUtils.isEmpty(tableName)) {
                // Both updates match on TestCode only, so every page and summary of that test
                // receives the same id.
                long reult = sqliteDataBase.updateWithOnConflict(tableName, cv, "TestCode = ?", new String[]{TestCode}, SQLiteDatabase.CONFLICT_IGNORE);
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
     * Records the server id of one page and marks it synced. The page is matched by its local id
     * and summary id, and the server id passed in is returned.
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
     * True unless some page of the summary lacks a server id. No pages, an unknown type or a
     * failing query all leave the result true.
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
     * True when the test has a synced summary for the user with a non-empty summary id.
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
     * Sets the given sync column to 1 on rows where the named column equals the value. Table and
     * column names go into the SQL as given; only the value is bound.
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
     * Marks an uploaded attempt as synced: each of its per-question rows, then its attempt row,
     * then its summary.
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

            cv.put("IsSync", 1);

            ArrayList<QuestionVo> QuestionList = vo.getQuestionList();

            // Per-question rows are matched by the activity id that getStudentTestDetails filled
            // in when they were read for upload.
            for (int i = 0; i < QuestionList.size(); i++) {

                QuestionVo voQuestion = QuestionList.get(i);
                long questionUpdated = sqliteDataBase.updateWithOnConflict(tableName, cv, columanNameLocalId + " = ?", new String[]{String.valueOf(voQuestion.getQuestionActivityID())}, SQLiteDatabase.CONFLICT_IGNORE);
            }

            // The attempt row and summary row are matched by the ids carried by the value object.
            // After this, getStudentTestDetails no longer returns the attempt.
            long individualUpdated = sqliteDataBase.updateWithOnConflict("TestScoreIndividualDetails", cv, "TestScoreIndividualDetailsId = ?", new String[]{String.valueOf(vo.getTestScoreIndividualID())}, SQLiteDatabase.CONFLICT_IGNORE);

            long updated = sqliteDataBase.updateWithOnConflict("TestScoreSummaryDetails", cv, "TestScoreSummaryDetailsId = ?", new String[]{String.valueOf(vo.getTestSummeryDetailID())}, SQLiteDatabase.CONFLICT_IGNORE);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Fills one summary object for a test and user. With no match an empty object comes back, and
     * with several matches the last one wins.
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


    /**
     * Stores the marks of a corrected subjective test, then the correction details of each page.
     * Pages are updated only when the summary row was actually changed.
     */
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
            // rc counts the summary rows changed; zero means no summary with that id, and then no
            // page is touched.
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
                        // With a known type, "04" selects the EOL table and "05"/"06" the EOC
                        // table; any other type skips the page.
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
                        // With an unknown type, a page found in the EOL table by its server id is
                        // updated there; otherwise the EOC table is used.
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

    /**
     * Returns a timetable id whose lesson plan contains the content item, or "" when there is
     * none. If several match, the last one wins.
     */
    @Override
    public String getTimeTableIdforTest(String ProductContentCode) {
        String strId = "", query = "";
        Cursor cursor = null;
        query = "select distinct t.TimeTableId from TimeTable t inner join ContentStructure c on c.LessonPlanCode = t.LessonPlanCode inner join Test te on te.TestCode= c.TestCode  where c.ProductContentCode = ?;";
        try {
            SQLiteDatabase outsqLiteDatabase = getDatabase(2);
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
     * Checks for a page with this server id on the caller's connection, without touching the
     * handle counter; errors count as not found.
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
     * Maps null or "" to "" and returns any other text unchanged.
     */
    private String checkNullValues(String strValue) {
        if (TextUtils.isEmpty(strValue)) {
            return "";
        }
        return strValue;
    }


    /**
     * Increments the solution-view count for a test, for objective tests or for a subjective
     * category. The new count is always written to the objective summary table.
     */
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
                    // For objective tests the base is the stored view count; a NULL count becomes
                    // "".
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

                // The new count is one more than what Utility.Donullcheck makes of the base;
                // strData stays null when no row matched.
                int attemptCount = Utility.Donullcheck(strData) + 1;
                long l_error;
                SQLiteDatabase sqliteDataBase = null;
                sqliteDataBase = outsqLiteDatabase;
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

    /**
     * Adds a column when selecting it fails. Any error from the probe, not only a missing column,
     * leads to the ALTER TABLE.
     */
    @Override
    public void insertColumnIfNotAvailableinTable(String tableName, String columnName, String columnType) {
        SQLiteDatabase db = getDatabase(1);
        try {
            String DATABASE_QUERY = "SELECT " + columnName + " FROM " + tableName + ";";
            db.rawQuery(DATABASE_QUERY, null).close();
        } catch (Exception e) {
            e.printStackTrace();
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + ";");
        } finally {
            closeDatabase();
        }


    }

    /**
     * Reports in order whether unsynced content activity, test attempts and attendance rows exist
     * for the user.
     */
    @Override
    public ArrayList<Boolean> getStudentActivityDataUploadStatus(String userCode, String s) {
        Cursor cursor = null;
        String activtyQuery = "select count(1) from StudentContentActivityIndividualDetails where IsSync = 0 and StudentUserCode = ?;";
        String testQuery = "select count(1) from TestScoreIndividualDetails where IsSync = 0 and StudentUserCode = ?;";
        String lectureQuery = "select count(1) from StudentLectureAttendanceDetails where StudentUserCode = ? and IsSync = 0;";
        String[] args = new String[]{String.valueOf(userCode)};
        ArrayList<Boolean> arrActivtyStatus = new ArrayList<>();
        try {
            SQLiteDatabase database = getDatabase(2);
            cursor = database.rawQuery(activtyQuery, args);
            if (cursor.moveToFirst()) {
                arrActivtyStatus.add(cursor.getInt(0) > 0 ? true : false);
            }
            cursor.close();
            cursor = database.rawQuery(testQuery, args);
            if (cursor.moveToFirst()) {
                arrActivtyStatus.add(cursor.getInt(0) > 0 ? true : false);
            }
            cursor.close();
            cursor = database.rawQuery(lectureQuery, args);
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
        // When nothing could be read at all, three false values are returned so callers can index
        // all three positions.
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
        // With no match an empty object comes back; with several matches the last row's values
        // win.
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

        queryDeleteStudentContentActivityIndividualData = " Delete from StudentContentActivityIndividualDetails where cast(Accessduration  as number)>10000;";

        queryDeleteStudentContentActivitySummeryData = " Delete from StudentContentActivitySummaryDetails  where ContentAccessCount ='0'";

        try {
            SQLiteDatabase database = getDatabase(1);
            database.execSQL(
                    queryDeleteStudentContentActivityIndividualData);
            database.execSQL(
                    queryDeleteStudentContentActivitySummeryData);
        } catch (Exception e) {
            // failures are ignored; the method reports true either way
        } finally {
            closeDatabase();
            // Returning from finally makes the result true even when a delete failed.
            return true;
        }
    }

    /**
     * Returns the first '02' test code of the first chapter in the list, or "" when there is none.
     * An empty list throws before the query runs.
     */
    @Override
    public String getDummyTestCodeForTestomania(ArrayList<ChapterVo> chapterVOs) {
        String strId = "", query = "";
        Cursor cursor = null;
        String chapterCOde = chapterVOs.get(0).getChapterCode();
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

package com.quanenia.mtdatabase.manager;

import android.database.Cursor;
import android.text.TextUtils;

import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatamodellib.valueobjects.ModuleVo;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

/**
 * Each public query opens the database with getDatabase(2), maps rows into value objects, and
 * closes the cursor and the database in finally. Exceptions are caught and turned into the default
 * or partial result.
 */
public class CourseDBManager implements ICourseDb {

    /**
     * Builds one of two queries from the content location. A location other than HOME or CLASS
     * leaves the query empty and the args null. Any exception while reading returns the rows
     * mapped so far, so the list may be partial.
     */
    @Override
    public ArrayList<ProductContentDetailVo> getLectureProductDetails(String LessonCode, MTConstants.ContentLocation contentLocation, String ProductCode, String date, String SubscriptionType) {
        Cursor cursor = null;
        String query = "";
        String[] queryArgs = null;
        String testFilter = "";

        if (contentLocation == MTConstants.ContentLocation.HOME) {
            // The filter is a fixed literal list joined into the SQL. Only the lesson code is
            // bound as a parameter.
            testFilter = "'01', '05'";
            query = "select c.*, t.TestStatus,t.SolutionStatus, t.TestAttemptedCount, test.PaperTotalMarks, m.ModuleDisplayName, test.IsTextSolution, test.IsAVSolution from ContentStructure  c  "
                    + "  inner join Module m on c.ModuleCode = m.ModuleCode "
                    + " left outer join TestScoreSummaryDetails t on c.ProductContentCode = t.ProductContentCode"
                    + " left outer join Test test on c.TestCode = test.TestCode  "
                    + " where c.LessonPlanCode = ? and ContentTypeCode in (" + testFilter + ") "
                    + " order by ContentTypeCode,ProductContentDisplayName";
            queryArgs = new String[]{LessonCode};

        } else if (contentLocation == MTConstants.ContentLocation.CLASS) {
            // SubscriptionType is dereferenced outside the try, so a null here reaches the caller
            // as an exception instead of an empty list.
            if (SubscriptionType.equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUMPLUS.toString()) || SubscriptionType.equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUM.toString())) {
                // Premium plans narrow CLASS content to type '06'. Every other subscription sees
                // all CLASS content of the lesson.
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
                        // getColumnIndex gives -1 for a column the query did not select, and
                        // reading index -1 throws, which is what sends CLASS rows into the
                        // fallback below.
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
                    // These columns come from outer joins and are null for content with no score
                    // summary or test row.
                    productContentDetailVo.setTestAttemptCount(cursor.getString(cursor.getColumnIndex("TestAttemptedCount")));
                    productContentDetailVo.setTotalMarks(cursor.getString(cursor.getColumnIndex("PaperTotalMarks")));
                    productContentDetailVo.setIsAssessment(cursor.getString(cursor.getColumnIndex("IsAssessment")));
                    productContentDetailVo.setmContentStatus(cursor.getString(cursor.getColumnIndex("TestStatus")));
                    productContentDetailVo.setmSolutionStatus(cursor.getString(cursor.getColumnIndex("SolutionStatus")));

                    // parseBoolean is true only for the text "true" in any case. Null, "1" or a
                    // missing Test row all give false.
                    productContentDetailVo.setIsTatSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsTextSolution"))));
                    productContentDetailVo.setIsAvSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAVSolution"))));

                    arrList.add(productContentDetailVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return arrList;
        } finally {
            // Runs on both the normal and the early-return path, so the cursor is never left open
            // by a read error.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return arrList;
    }

    /**
     * Returns null when no undeleted test matches or reading fails. If several rows match, each
     * one replaces the last, so the last row wins.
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
     * Picks the answersheet table and id column from the test type. Any other type code leaves the
     * table name null, so the query cannot run and the empty list is returned. A null type code
     * throws before the try.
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

        // The table name comes only from the two fixed names above, while test and user codes are
        // bound. Because s.StudentUserCode is tested in WHERE, sheets with no matching summary row
        // are dropped even though the join is outer.
        String query ="select * from "+AnswersheetTableName+" c " +
                " left outer join SubjectiveTestScoreSummaryDetails s on c.SubjPaperCorrectionSummaryId = s.SubjPaperCorrectionSummaryId" +
                " where c.TestCode = ? and s.StudentUserCode = ? ORDER BY c.SheetSequenceNo;";
        ArrayList<SubjectiveAnswersheetVo> arrList = new ArrayList<>();
        try {

            cursor = getDatabase(2).rawQuery(query, new String[]{testCode, userCode});
            if (cursor.moveToFirst()) {
                do {
                    SubjectiveAnswersheetVo objSubjectiveAnsVo = new SubjectiveAnswersheetVo();
                    objSubjectiveAnsVo.setAnswersheetId(""+cursor.getInt(cursor.getColumnIndex(AnswersheetId)));
                    objSubjectiveAnsVo.setAnswersheetImagePath(cursor.getString(cursor.getColumnIndex("AnswersheetImagePath")));
                    objSubjectiveAnsVo.setAnswersheetImageName(cursor.getString(cursor.getColumnIndex("AnswersheetImageName")));
                    objSubjectiveAnsVo.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    objSubjectiveAnsVo.setTestTypeCode(cursor.getString(cursor.getColumnIndex("TestTypeCode")));
                    // A null or non-numeric sequence number throws here. That ends the loop, and
                    // only the sheets read before it are returned.
                    objSubjectiveAnsVo.setSheetSequenceNo(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SheetSequenceNo"))));
                    objSubjectiveAnsVo.setSubjPaperCorrectionSummaryId(cursor.getString(cursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    objSubjectiveAnsVo.setCorrectionDetails(cursor.getString(cursor.getColumnIndex("CorrectionDetails")));

                    arrList.add(objSubjectiveAnsVo);
                } while (cursor.moveToNext());
            }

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
     * Returns 0 when no summary row exists or reading fails. Only the first row is read.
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
     * type selects the scope: "subtopic", "topic" and "chapter" are matched case-sensitively, and
     * anything else runs the name search. A null type throws before the try.
     */
    @Override
    public ArrayList<ModuleVo> getModuleList(String chapterCode, String topicCode, String subTopicCode, String type, String userCode) {
        Cursor cursor = null;
        ArrayList<ModuleVo> arrModuleList = new ArrayList<ModuleVo>();
        String query="";
        String[] queryArgs;
        if(type.equals("subtopic")) {
            // The left join puts the user filter in its ON clause, so modules the student never
            // opened are kept with a null access count. Grouping collapses several lecture rows of
            // one module into one, and the count then comes from one row of that group.
            query = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode,M.ModuleDisplayName , sa.ContentAccessCount from ContentStructure CS inner join Module M  on CS.ModuleCode = M.ModuleCode and (CS.ModuleCode!=null or CS.ModuleCode != '') and " +
                    "CS.ChapterCode = ?  and TopicCode= ? and CS.SubTopicCode = ? and cs.IsDeleted =0 and CS.ContentTypeCode = '01' " +
                    " left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode  and  sa.StudentUserCode = ? " +
                    " group by CS.ChapterCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode order by M.ModuleSequenceNo;";
            // Argument order follows the placeholders: chapter, topic, subtopic, then user for the
            // join.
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
            // The search text is bound inside the LIKE pattern, so any % or _ it contains still
            // acts as a wildcard. The argument order must match the placeholders: search text,
            // subject code, user.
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
                    // A module counts as completed only when the joined access count is present
                    // and not "0". For example "3" gives true, while "0" or a null from the left
                    // join gives false.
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
        }
        return arrModuleList;
    }

    /**
     * True only when the first joined row has an access count other than empty or "0". Because the
     * join is inner, a module the student never opened yields no row and so false.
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
            // Index 1 is ContentAccessCount by its position in the select list, so that order must
            // be kept.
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
     * Builds content queries by splicing values into quoted literals, so values must not contain
     * single quotes. Any type and page pair not handled here returns "".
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
                // In the course structure view, end-of-chapter and end-of-lesson tests are
                // filtered by chapter rather than by module. They are joined to their own score
                // summary table for the attempt count.
                if(ContentTypeCode ==  MTConstants.ContentType.EOL){
                    return "select distinct cs.* , t.*,eol.TestAttemptedCount  from ContentStructure cs inner join Test t ON cs.TestCode=t.TestCode" + " left join EOLObjTestScoreSummaryDetails eol on eol.TestCode = cs.TestCode" + "  where ContentTypeCode='" + ContentTypeCode + "' and ChapterCode='" + ChapterCode + "' and cs.IsDeleted ='0' Order By cs.ProductContentCode";
                }else{
                    return "select distinct cs.* , t.*,eoc.TestAttemptedCount  from ContentStructure cs inner join Test t ON cs.TestCode=t.TestCode" + " left join EOCObjTestScoreSummaryDetails eoc on eoc.TestCode = cs.TestCode" + "  where ContentTypeCode='" + ContentTypeCode + "' and ChapterCode='" + ChapterCode + "' and cs.IsDeleted ='0' Order By cs.ProductContentCode";
                }

            }
            else if (Page == MTConstants.PageType.LESSON_PLAN){
                // In the lesson plan view these tests are narrowed to a single content code within
                // the lesson plan, not to a module.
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
     * Returns "" when no row matches or on error. It returns null when the stored URL column is
     * NULL.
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
}

package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.api.DataStore;
import app.model3.ContentItem;
import app.model3.LectureSchedule;
import app.model3.LessonPlan;
import app.util.NavTarget;

import java.util.ArrayList;

/**
 * Data access over the local SQLite database. Each method closes its cursor and releases the
 * connection in finally. Failures are reported through empty results or false instead of being
 * thrown.
 */
public class LocalDataStore implements DataStore {

    /**
     * Method to read the chapter and subject display names of a chapter
     *
     *  @param query chapter code
     * @return chapter display name and subject display name
     */
    @Override
    public String[] listNames(final String query) {
        Cursor cursor = null;
        // Empty strings are returned when the chapter has no row or the query fails. With several
        // rows, the last one read wins.
        String[] data = {"", ""};
        try {
            String query1 = "select distinct c.ChapterDisplayName,s.SubjectDisplayName from ContentStructure cs inner join Chapter c on cs.ChapterCode = c.ChapterCode inner join Subject s on cs.SubjectCode = s.SubjectCode where c.ChapterCode = ?";
            cursor = openDatabase(2).rawQuery(query1, new String[]{String.valueOf(query)});

            if (cursor.moveToFirst()) {
                do {
                    data[0] = cursor.getString(0);
                    data[1] = cursor.getString(1);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            releaseConnection();
        }
        return data;
    }

    /**
     * Method to store the download state of a content
     *
     * @return false if the update failed
     */
    @Override
    public boolean hasEntry(String contentCOde, int state) {

        try {
            SQLiteDatabase db = openDatabase(1);
            ContentValues content = new ContentValues();
            content.put("ProductContentDownloadState", state);
            // Returns true even when no row has this content code, since the count of updated rows
            // is not checked. It returns false only when an exception is thrown.
            db.updateWithOnConflict("ContentStructure", content, "ProductContentCode = ?", new String[]{String.valueOf(contentCOde)}, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            releaseConnection();
        }
        return true;
    }

    /**
     * Method to list the timetable sessions whose start time contains the given text
     *
     * @param sql  text to look for in the start time
     * @param dataSource 1 for lesson plans, 2 for custom lesson plans, any other value for both
     */
    @Override
    public ArrayList<LectureSchedule> listSessions(String sql, int dataSource) {
        Cursor cursor = null;
        ArrayList<LectureSchedule> sessionVos = new ArrayList<>();
        try {
            String query = "";
            String[] queryArgs = {String.valueOf(sql)};
            switch (dataSource) {
                case 1:
                    query = " select distinct t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.TimeTableId,t.IsCancelled, s.SubjectDisplayName,s.SubjectName, s.SubjectCode, l.LessonPlanCode ,l.LessonPlanName, l.LessonPlanDisplayName , l.LessonPlanDesc, l.IsEOC , l.IsDeleted ,c.ChapterDisplayName from TimeTable t " +
                            " inner join Subject  s on t.SubjectCode = s.SubjectCode" +
                            " inner join Chapter  c on t.ChapterCode = c.ChapterCode" +
                            " inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode where StartTime LIKE '%' || ? || '%' and t.IsDeleted= '0'  order by StartTime";
                    break;
                case 2:
                    // Columns are aliased to the names used by the lesson-plan query so the
                    // reading loop below can fetch every field by the same column name. ModuleJSON
                    // arrives as IsEOC, and IsDeleted is always null.
                    query = "select distinct t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.TimeTableId,t.IsCancelled, s.SubjectDisplayName,s.SubjectName,s.SubjectCode, clp.LPCode as LessonPlanCode , clp.LPName as LessonPlanName, clp.LPDisplayName as LessonPlanDisplayName , clp.LPDescription as LessonPlanDesc , clp.ModuleJSON as IsEOC, null as IsDeleted,c.ChapterDisplayName from TimeTable t " +
                            " inner join Subject  s on t.SubjectCode = s.SubjectCode" +
                            " inner join Chapter  c on t.ChapterCode = c.ChapterCode" +
                            " inner join CustomLessonPlan clp on t.LessonPlanCode = clp.LPCode where StartTime LIKE '%' || ? || '%' and t.IsDeleted= '0'  order by StartTime";
                    break;
                default:
                    // UNION also removes rows repeated across both sources. Ordering by StartTime
                    // is applied once, to the combined result.
                    query = "select TeacherName,TeacherCode,StartTime,StopTime,TimeTableId,IsCancelled,SubjectDisplayName,SubjectName,SubjectCode,LessonPlanCode,LessonPlanName,LessonPlanDisplayName,LessonPlanDesc,IsEOC,IsDeleted,ChapterDisplayName from" +
                            " (select distinct t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.TimeTableId,t.IsCancelled, s.SubjectDisplayName,s.SubjectName, s.SubjectCode, l.LessonPlanCode ,l.LessonPlanName, l.LessonPlanDisplayName , l.LessonPlanDesc, l.IsEOC , l.IsDeleted ,c.ChapterDisplayName from TimeTable t " +
                            " inner join Subject  s on t.SubjectCode = s.SubjectCode" +
                            " inner join Chapter  c on t.ChapterCode = c.ChapterCode" +
                            " inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode where StartTime LIKE '%' || ? || '%' and t.IsDeleted= '0'" +
                            " union" +
                            " select distinct t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.TimeTableId,t.IsCancelled, s.SubjectDisplayName,s.SubjectName,s.SubjectCode, clp.LPCode , clp.LPName, clp.LPDisplayName , clp.LPDescription, clp.ModuleJSON , null as IsDeleted,c.ChapterDisplayName from TimeTable t " +
                            " inner join Subject  s on t.SubjectCode = s.SubjectCode" +
                            " inner join Chapter  c on t.ChapterCode = c.ChapterCode" +
                            " inner join CustomLessonPlan clp on t.LessonPlanCode = clp.LPCode where StartTime LIKE '%' || ? || '%' and t.IsDeleted= '0' " +
                            " ) order by StartTime";
                    // The union query binds the search text twice, once in each branch, so the
                    // argument array must hold two copies in the same order as the placeholders.
                    queryArgs = new String[]{String.valueOf(sql), String.valueOf(sql)};
                    break;
            }
            Log.d("taylor", query);
            cursor = openDatabase(2).rawQuery(query, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    LectureSchedule sessionVo = new LectureSchedule();
                    sessionVo.setTeacherCode(cursor.getString(cursor.getColumnIndex("TeacherCode")));
                    sessionVo.setTeacherName(cursor.getString(cursor.getColumnIndex("TeacherName")));
                    sessionVo.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    sessionVo.setSubjectDisplayName(cursor.getString(cursor.getColumnIndex("SubjectDisplayName")));
                    sessionVo.setSubjectName(cursor.getString(cursor.getColumnIndex("SubjectName")));
                    sessionVo.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));
                    sessionVo.setStopTime(cursor.getString(cursor.getColumnIndex("StopTime")));
                    sessionVo.setLectureCode(cursor.getString(cursor.getColumnIndex("TimeTableId")));
                    sessionVo.setCancelled(cursor.getString(cursor.getColumnIndex("IsCancelled")).equalsIgnoreCase("true") ? true : false);
                    sessionVo.setChapterName(cursor.getString(cursor.getColumnIndex("ChapterDisplayName")));
                    LessonPlan lessonPlan = new LessonPlan();
                    lessonPlan.setLessonPlanCode(cursor.getString(cursor.getColumnIndex("LessonPlanCode")));
                    lessonPlan.setLessonPlanName(cursor.getString(cursor.getColumnIndex("LessonPlanName")));
                    lessonPlan.setLessonPlanDisplayName(cursor.getString(cursor.getColumnIndex("LessonPlanDisplayName")));
                    lessonPlan.setLessonPlanDesc(cursor.getString(cursor.getColumnIndex("LessonPlanDesc")));
                    // Custom lesson plans carry their module JSON in the IsEOC column
                    if (cursor.getString(cursor.getColumnIndex("IsEOC")).length() > 1) {
                        lessonPlan.setTitle(cursor.getString(cursor.getColumnIndex("IsEOC")));
                        // The module JSON is kept as the plan title and parsed twice: items at
                        // CLOC01 become exercises and items at CLOC02 become contents.
                        lessonPlan.setExercises(parseContentItems(lessonPlan.getTitle(), "CLOC01"));
                        lessonPlan.setContents(parseContentItems(lessonPlan.getTitle(), "CLOC02"));
                    } else {
                        lessonPlan.setEoc(Boolean.parseBoolean((cursor.getString(cursor.getColumnIndex("IsEOC")))));
                    }
                    sessionVo.setLessonPlanVo(lessonPlan);
                    sessionVos.add(sessionVo);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure, including a null IsCancelled or IsEOC value, ends the loop. Sessions
            // added before it are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            releaseConnection();
        }
        return sessionVos;
    }

    /**
     * Method to list content items.
     *
     *@param module lesson plan code
     * @return list of content items
     */
    @Override
    public ArrayList<ContentItem> mergeItems(String module, NavTarget navTarget, String studentCode, String studentBatchCode, String enrollNo, ArrayList<ContentItem> contentItems) {

        String query ="";
        ArrayList<String> queryArgs = new ArrayList<>();
        if(navTarget == NavTarget.HOME){
            // "LPC" is tested before "DLP", so a code containing both takes the lesson-plan
            // branch. If the target is neither HOME nor CLASS, the module matches neither text, or
            // no content items are given for "DLP", query stays empty and no rows are read.
            if(module.contains("LPC")){
                // The inner join on Module drops contents without a module row. The DLP query
                // instead uses a left join and falls back to the test name.
                query ="select c.*, t.TestStatus,t.SolutionStatus, t.TestAttemptedCount, test.PaperTotalMarks, m.ModuleDisplayName, test.IsTextSolution, test.IsAVSolution ,test.TestUpdateStatus from ContentStructure  c  inner join Module m on c.ModuleCode = m.ModuleCode left outer join TestScoreSummaryDetails t on c.ProductContentCode = t.ProductContentCode left outer join Test test on c.TestCode = test.TestCode  where c.LessonPlanCode = ? and ContentTypeCode in (" +
                        "'01', '05'" +
                        ") order by ContentTypeCode,ProductContentDisplayName;";
                queryArgs.add(String.valueOf(module));
            }else if(module.contains("DLP")) {
                if (contentItems != null && contentItems.size() > 0) {
                    String productContentCodes ="";
                    for(int index =0;index<contentItems.size();index++){
                        // Builds one placeholder per requested item with no trailing comma. For
                        // example, 3 items give "?,?,?" and 3 bound codes, which keeps
                        // placeholders and arguments in step.
                        productContentCodes = index == contentItems.size() -1 ? productContentCodes + "?"  : productContentCodes + "?,";
                        queryArgs.add(String.valueOf(contentItems.get(index).getProductConentCode()));
                    }
                    if(!TextUtils.isEmpty(productContentCodes)){
                        query ="select c.*, t.TestStatus,t.SolutionStatus, t.TestAttemptedCount, test.PaperTotalMarks, case when m.ModuleDisplayName is null then test.testname else m.ModuleDisplayName end ModuleDisplayName, test.IsTextSolution, test.IsAVSolution, test.TestUpdateStatus from ContentStructure  c  " +
                                "  left join Module m on c.ModuleCode = m.ModuleCode  left outer join TestScoreSummaryDetails t on c.ProductContentCode = t.ProductContentCode left outer join Test test on c.TestCode = test.TestCode   where  ContentTypeCode in (" + "'01', '05'" + ") and " +
                                "  c.ProductContentCode in ("+productContentCodes+") " +
                                " order by ContentTypeCode,ProductContentDisplayName";
                    }
                }
            }
        }
        else if(navTarget == NavTarget.CLASS){
            if(module.contains("LPC")){
                // Only contents at location CLOC02 are listed for CLASS, and no module name is
                // selected here.
                query ="select c.*, t.TestStatus,t.SolutionStatus, t.TestAttemptedCount, test.PaperTotalMarks,  test.IsTextSolution, test.IsAVSolution,test.TestUpdateStatus from ContentStructure  c left outer join  TestScoreSummaryDetails t on c.ProductContentCode = t.ProductContentCode left outer join Test test on c.TestCode = test.TestCode   where c.LessonPlanCode = ?" +
                        " and  ContentLocationCode = 'CLOC02'";
                queryArgs.add(String.valueOf(module));
            }else if(module.contains("DLP")) {
                if (contentItems != null && contentItems.size() > 0) {
                    String productContentCodes ="";
                    for(int index =0;index<contentItems.size();index++){
                        // Same placeholder building as the HOME branch. The count of "?" must
                        // equal the number of codes added to queryArgs.
                        productContentCodes = index == contentItems.size() -1 ? productContentCodes + "?"  : productContentCodes + "?,";
                        queryArgs.add(String.valueOf(contentItems.get(index).getProductConentCode()));
                    }
                    if(!TextUtils.isEmpty(productContentCodes)){
                        query ="select c.*, t.TestStatus,t.SolutionStatus, t.TestAttemptedCount, test.PaperTotalMarks,  test.IsTextSolution, test.IsAVSolution,test.TestUpdateStatus from ContentStructure  c " +
                                " left outer join TestScoreSummaryDetails t on c.ProductContentCode = t.ProductContentCode left outer join Test test on c.TestCode = test.TestCode   where c.ProductContentCode in (" +productContentCodes+
                                ") and  ContentLocationCode = 'CLOC02'";
                    }
                }
            }
        }

        ArrayList<ContentItem> items = new ArrayList<>();
        Cursor cursor = null;
        Log.d("morgan",query);
        try {
            cursor = openDatabase(2).rawQuery(query, queryArgs.toArray(new String[0]));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentItem contentItem = new ContentItem();
                    try {
                        // Only the HOME queries select a ModuleDisplayName column. For CLASS
                        // queries getColumnIndex returns -1, reading that index throws, and the
                        // catch falls back to the content's own ProductContentDisplayName.
                        contentItem.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    } catch (Exception e) {
                        contentItem.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    }
                    contentItem.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    contentItem.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    contentItem.setContentTypeCode(cursor.getString(cursor.getColumnIndex("ContentTypeCode")));
                    contentItem.setChapterCode(cursor.getString(cursor.getColumnIndex("ChapterCode")));
                    contentItem.setProductConentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    contentItem.setDimension2(cursor.getString(cursor.getColumnIndex("Dimension2")));
                    contentItem.setDimension2Value(cursor.getString(cursor.getColumnIndex("Dimension2Value")));
                    contentItem.setDimension2Unit(cursor.getString(cursor.getColumnIndex("Dimension2Unit")));
                    contentItem.setDimension3(cursor.getString(cursor.getColumnIndex("Dimension3")));
                    contentItem.setDimension3Value(cursor.getString(cursor.getColumnIndex("Dimension3Value")));
                    contentItem.setDimension3Unit(cursor.getString(cursor.getColumnIndex("Dimension3Unit")));
                    contentItem.setTestCategoryName(cursor.getString(cursor.getColumnIndex("TestCategoryName")));
                    contentItem.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    contentItem.setTestAttemptCount(cursor.getString(cursor.getColumnIndex("TestAttemptedCount")));
                    contentItem.setTotalMarks(cursor.getString(cursor.getColumnIndex("PaperTotalMarks")));
                    contentItem.setIsAssessment(cursor.getString(cursor.getColumnIndex("IsAssessment")));
                    contentItem.setContentStatus(cursor.getString(cursor.getColumnIndex("TestStatus")));
                    contentItem.setSolutionStatus(cursor.getString(cursor.getColumnIndex("SolutionStatus")));
                    contentItem.setIsLocked(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsTextSolution"))));
                    contentItem.setIsPreviewable(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAVSolution"))));
                    contentItem.setIsQuestionUpdated(isModeOne(cursor.getInt(cursor.getColumnIndex("TestUpdateStatus"))));
                    items.add(contentItem);
                } while (cursor.moveToNext());
            }
            // Pad with placeholder items for the requested contents that were not found
            if(contentItems.size() != items.size()){
                int difference = contentItems.size() - items.size();
                for(int index =1;index<=difference;index++){
                    ContentItem contentItem = new ContentItem();
                    contentItem.setProductConentCode("NotAvailable");
                    contentItem.setIsAssessment(navTarget == NavTarget.HOME ? "0" : "1");
                    items.add(contentItem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            releaseConnection();
        }
        return items;
    }

}

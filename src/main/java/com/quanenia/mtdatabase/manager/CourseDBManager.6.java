package com.quanenia.mtdatabase.manager;
import android.database.Cursor;
import android.text.TextUtils;
import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatamodellib.valueobjects.LectureVo;
import com.quanenia.mtdatamodellib.valueobjects.LessonPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads course data through getDatabase(2): test solutions, lectures by date and lecture
 * attendance. Most methods close the database in finally before returning.
 */
public class CourseDBManager implements ICourseDb {

    @Override
    public TestVo getQuestionListWithSoln(String testCode, String QuestionPaperCode, String TestTypeCode) {
        TestVo testVo = new TestVo();
        String query_first_attempt = "";
        String query_last_attempt = "";
        String[] questionCodes = splitCodeList(QuestionPaperCode);
        String inPlaceholders = TextUtils.join(",", Collections.nCopies(questionCodes.length, "?"));
        // The order must follow the placeholders: testCode binds the "T.TestCode = ?" that comes
        // first in every query, and the codes fill the IN list after it. For three codes,
        // inPlaceholders is "?,?,?" and queryArgs holds four values.
        String[] queryArgs = new String[questionCodes.length + 1];
        queryArgs[0] = testCode;
        System.arraycopy(questionCodes, 0, queryArgs, 1, questionCodes.length);
        // Each type code selects its own result table. The first-attempt and last-attempt queries
        // differ only in joining on FirstTestScoreIndividualDetailsId or
        // LastTestScoreIndividualDetailsId, so both take the same queryArgs. Any other type code
        // leaves both queries as empty strings.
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
        // Only questions with a result row for this test appear. The inner join on
        // TestScoreSummaryDetails needs T's id, and that id is null wherever the left outer join
        // found no match.
        testVo.setQuestionFirstAttemptList(this.getQuestionAttemptList(query_first_attempt, queryArgs));
        // Runs as a separate call, and each call closes the database when it finishes.
        testVo.setQuestionLastAttemptList(this.getQuestionAttemptList(query_last_attempt, queryArgs));
        return testVo;
    }

    private static String[] splitCodeList(String codeList) {
        // A null or blank list gives no codes, so the IN list gets no placeholders and queryArgs
        // holds only testCode.
        if (codeList == null || codeList.trim().isEmpty()) {
            return new String[0];
        }
        String[] parts = codeList.split(",");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            // Strips one pair of surrounding single quotes and turns each doubled quote back into
            // one, so "'A1', 'B''2'" yields A1 and B'2. Unquoted parts are only trimmed, and a
            // blank part between two commas stays as an empty code.
            if (part.length() >= 2 && part.startsWith("'") && part.endsWith("'")) {
                part = part.substring(1, part.length() - 1).replace("''", "'");
            }
            parts[i] = part;
        }
        return parts;
    }

    /**
     * Passes no bind arguments, so the query must contain no "?" placeholders.
     */
    ArrayList<QuestionVo> getQuestionAttemptList(String query) {
        return getQuestionAttemptList(query, null);
    }

    /**
     * Fills one QuestionVo per row and replaces image names inside its texts. The database is
     * closed in finally on every path, so each call opens and closes it once.
     */
    private ArrayList<QuestionVo> getQuestionAttemptList(String query, String[] selectionArgs) {
        Cursor cursor = null;
        ArrayList<QuestionVo> arrList = null;
        try {
            cursor = getDatabase(2).rawQuery(query,
                    selectionArgs);

            // When the query returns no rows, the list is never created and the method returns
            // null rather than an empty list.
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
                    // AttemptedAnswer, QuestionDuration, AnswerOrderSeq and IsQuestionSkipped are
                    // not in the Q column list. They come through the T.* part of the attempt
                    // queries, so any query passed here must supply them.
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
                    // A non-empty selected option marks the question as submitted. An empty one
                    // forces the skip flag on, whatever IsQuestionSkipped held.
                    if (!TextUtils.isEmpty(questionVo.getSelectedOptionNo())) {
                        questionVo.setIsSubmit(true);
                    } else {
                        questionVo.setIsSkip(true);
                    }
                    // Replace image names in the question's texts with the quoted part of their data URIs
                    String queryQuestionImage = "select ImageName,DataUri from " +
                            "QuestionImageTable where QuestionCode = ? ";
                    // One image lookup runs per question row. Every image listed for the question
                    // is applied in turn to the paragraph, question text, all six options and the
                    // explanation.
                    Cursor cursorQuestion = getDatabase(2).rawQuery(queryQuestionImage,
                            new String[]{String.valueOf(questionVo.getQuestionCode())});
                    if (cursorQuestion.moveToFirst()) {
                        do {
                            String ImageName = cursorQuestion.getString(cursorQuestion.getColumnIndex("ImageName"));
                            String DataUri = cursorQuestion.getString(cursorQuestion.getColumnIndex("DataUri"));

                            // String.replace swaps every occurrence of the image name in the text,
                            // not just the first.
                            if (questionVo.getParagraphText() != null
                                    && questionVo.getParagraphText().contains(ImageName)) {
                                // The replacement is the text after the first double quote up to
                                // the next one, so a DataUri of src="img01.png" puts img01.png in
                                // place of the image name. DataUri must hold at least one double
                                // quote for index 1 to exist.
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
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            this.closeDatabase();

        }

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
                    vo.setIsCancelled(cursor.getString(cursor.getColumnIndex("IsCancelled")).equalsIgnoreCase("true"));
                    vo.setChapterName(cursor.getString(cursor.getColumnIndex("ChapterDisplayName")));
                    LessonPlanVo lessonPlanVo = new LessonPlanVo();
                    lessonPlanVo.setLessonPlanCode(cursor.getString(cursor.getColumnIndex("LessonPlanCode")));
                    lessonPlanVo.setLessonPlanName(cursor.getString(cursor.getColumnIndex("LessonPlanName")));
                    lessonPlanVo.setLessonPlanDisplayName(cursor.getString(cursor.getColumnIndex("LessonPlanDisplayName")));
                    lessonPlanVo.setLessonPlanDesc(cursor.getString(cursor.getColumnIndex("LessonPlanDesc")));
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
        // A match here needs only a lesson plan, while the details query also needs a subject and
        // a chapter. So this can report a lecture that getDateWiseLectureDetails does not list.
        String query = "select t.TimeTableId  from TimeTable t  inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode  where t.StartTime LIKE '%' || ? || '%' and t.IsDeleted= '0'";
        Cursor cursor = getDatabase(2).rawQuery(query,
                new String[]{String.valueOf(date)});

        int c = cursor.getCount();
        cursor.close();
        // True when at least one non-deleted timetable row matches the date.
        return c != 0;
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
            // Every row overwrites the same LectureVo, so with several attendance rows the last
            // one read wins. Status is selected but never copied.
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
        // With no rows or an exception, this is an empty LectureVo, never null.
        return vo;
    }
}

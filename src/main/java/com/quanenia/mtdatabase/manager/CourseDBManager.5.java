package com.quanenia.mtdatabase.manager;

import android.database.Cursor;
import android.text.TextUtils;

import com.quanenia.mtdatabase.interfaces.ICourseDb;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.valueobjects.VNotesVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDBManager implements ICourseDb {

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
            return percentCount;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }

        return percentCount;
    }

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
            cursor = getDatabase(2).rawQuery(query, new String[]{mUserCode, ModuleCode, ContentTypeCode});
            if (cursor.moveToFirst()) {
                do {
                    ProductContentDetailVo vo = new ProductContentDetailVo();
                    vo.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    vo.setIsAssessment(cursor.getString(cursor.getColumnIndex("IsAssessment")));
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

                    vo.setmContentStatus(cursor.getString(cursor.getColumnIndex("TestStatus")));

                    vo.setmSolutionStatus(cursor.getString(cursor.getColumnIndex("SolutionStatus")));

                    vo.setTestCategoryName(cursor.getString(cursor.getColumnIndex("TestCategoryName")));

                    vo.setContentAccessCount(cursor.getString(cursor.getColumnIndex("ContentAccessCount")));

                    vo.setTotalMarks(cursor.getString(cursor.getColumnIndex("PaperTotalMarks")));

                    vo.setTestAttemptCount(cursor.getString(cursor.getColumnIndex("TestAttemptedCount")));

                    vo.setTotalRating(cursor.getString(cursor.getColumnIndex("ProductContentTotalRating")));
                    vo.setMyRating(cursor.getString(cursor.getColumnIndex("Rating")));


                    vo.setIsTatSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsTextSolution"))));
                    vo.setIsAvSolution(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAVSolution"))));


                    String vNotesData = cursor.getString(cursor.getColumnIndex("VNotesData"));

                    ArrayList<VNotesVo> vNoteList = new ArrayList<>();

                    if (!TextUtils.isEmpty(vNotesData)) {
                        JSONArray jArr = new JSONArray(vNotesData);
                        try {
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject obj = (JSONObject) jArr.get(i);
                                VNotesVo vNote = new VNotesVo();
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

    @Override
    public ArrayList<ProductContentDetailVo> getContentChapterWiseTestList(String ChapterCode, String ContentTypeCode, String mUserCode) {

        Cursor cursor = null;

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
            cursor = getDatabase(2).rawQuery(query, new String[]{ChapterCode, ContentTypeCode});
            if (cursor.moveToFirst()) {
                do {
                    ProductContentDetailVo vo = new ProductContentDetailVo();

                    vo.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    vo.setIsAssessment(cursor.getString(cursor.getColumnIndex("IsAssessment")));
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

                        String query1 = " SELECT s.ContentAccessCount  " +
                                "FROM ContentStructure c  " +
                                " left outer join StudentContentActivitySummaryDetails s on c.ProductContentCode = s.ProductContentCode" +
                                "   WHERE c.ModuleCode=? and c.ContentTypeCode='01' and c.IsDeleted ='0' ";

                        Cursor cursor1 = getDatabase(2).rawQuery(query1, new String[]{vo.getModuleCode()});
                        if (cursor1.moveToFirst()) {
                            vo.setContentAccessCount(cursor1.getString(cursor1.getColumnIndex("ContentAccessCount")));
                        }
                        cursor1.close();
                    }

                    arrEomTestList.add(vo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return arrEomTestList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }

        return arrEomTestList;
    }


    @Override
    public ArrayList<QuestionVo> getQuestionList(String QuestionCode) {
        Cursor cursor = null;
        String query
                = "select distinct QuestionCode,QuestionText,QuestionType,Option1,Option2,Option3,Option4,Option5,Option6,RightAns,WrongAns,ParagraphText," +
                "IsTextualExpl,IsAVExpl,AnswerText,Explanation,ProductContentCodeAV," +
                "ProductContentCodeTAT,StartTime,EndTime,Instructions,MatchA,MatchB,MatchC from Question where QuestionCode in (  " + QuestionCode + " )";
        ArrayList<QuestionVo> arrQuestionList = new ArrayList<>();

        try {
            cursor = getDatabase(2).rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    QuestionVo questionVo = new QuestionVo();
                    questionVo.setQuestionCode(cursor.getString(cursor.getColumnIndex("QuestionCode")));
                    questionVo.setQuestionText(cursor.getString(cursor.getColumnIndex("QuestionText")));
                    questionVo.setQuestionType(cursor.getString(cursor.getColumnIndex("QuestionType")));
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

                    if (cursor.getInt(cursor.getColumnIndex("IsTextualExpl")) == 0) {
                        questionVo.setTextualExpl(false);
                    } else {
                        questionVo.setTextualExpl(true);
                    }

                    String queryQuestionImage = "select ImageName,DataUri from QuestionImageTable where QuestionCode = ? ";

                    // Replace image names in the question's texts with the quoted part of the image's data URI
                    Cursor cursorQuestion = getDatabase(2).rawQuery(queryQuestionImage, new String[]{questionVo.getQuestionCode()});
                    if (cursorQuestion.moveToFirst()) {

                        do {
                            String ImageName = cursorQuestion.getString(cursorQuestion.getColumnIndex("ImageName"));
                            String DataURI = cursorQuestion.getString(cursorQuestion.getColumnIndex("DataUri"));
                            if (questionVo.getParagraphText() != null && questionVo.getParagraphText().contains(ImageName)) {
                                String[] seperateIt = DataURI.split("\"");
                                String generateIt = questionVo.getParagraphText().replace(ImageName, DataURI);
                                try {
                                    generateIt = questionVo.getParagraphText().replace(ImageName, seperateIt[1]);
                                } catch (Exception e) {
                                }
                                questionVo.setParagraphText(generateIt);
                            }
                            if (questionVo.getQuestionText() != null && questionVo.getQuestionText().contains(ImageName)) {
                                String[] seperateIt = DataURI.split("\"");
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
                    cursorQuestion.close();
                    arrQuestionList.add(questionVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return arrQuestionList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return arrQuestionList;
    }

}

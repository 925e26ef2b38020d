/*
 * Declares the persistence contract for course data: the subject, topic, sub-topic, chapter and
 * module hierarchy, product content, lectures and attendance, objective and subjective tests,
 * student activity and content ratings. Callers exchange value objects from the data model
 * library, plus raw String[] rows for test activation and rating data. Most identifiers,
 * date-times and sync values travel as plain String, so callers and the implementing class must
 * agree on their formats. Some write methods return void, while others return a boolean or String
 * result.
 */
package com.quanenia.mtdatabase.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.AttendenceSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtdatamodellib.valueobjects.LMSVo;
import com.quanenia.mtdatamodellib.valueobjects.LectureVo;
import com.quanenia.mtdatamodellib.valueobjects.ModuleVo;
import com.quanenia.mtdatamodellib.valueobjects.PerformanceActivityVo;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionImageVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtdatamodellib.valueobjects.SubTopicVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtdatamodellib.valueobjects.TopicVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityLectureDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.UserActivityTestDetailVo;
import com.quanenia.lorritra.MTConstants;

import java.util.ArrayList;

public interface ICourseDb {
    /**
     * The signature gives flag no meaning of its own, so callers must pass the value the
     * implementing class reads it as.
     */
    public ArrayList<SubjectVo> getSubjectList(String courseId, String productId,
                                               boolean flag);

    public ArrayList<TopicVo> getTopicList(String studentId, String subjectId, String productId);

    public ArrayList<SubTopicVo> getSubTopicList(String studentId, String subjectId, String topicId, String productId);

    public ArrayList<ChapterVo> getChapterList(String topicId, String subTopicId);

    public ArrayList<ProductContentDetailVo> getContentList(String productId, String studentId, String chapterId);

    /**
     * Takes two chapter identifiers of the same type, chapterId and chapterId1, so swapping them
     * still compiles; keep the argument order the implementation expects.
     */
    public ArrayList<ProductContentDetailVo> getContentChapterWiseTestList(String studentId, String chapterId,
                                                                           String chapterId1);

    public ArrayList<UserActivityContentDetailVo> getStudentActivityDetails(String contentId, String studentId);

    /**
     * Returns a primitive int, so no result can be null and an absent record has to show up as a
     * number.
     */
    public int getStudentActivityAccessCount(String studentId, String contentId);

    public boolean insertUserLectureDetails(ArrayList<LectureVo> lectureList);

    /**
     * All ten parameters are Strings, including both date-times and the sync status, so the
     * compiler catches neither a wrong format nor two arguments passed in the wrong order.
     */
    public void insertStudentLectureAttendenceDetails(String lectureId, String studentId, String presentDateTime, String tutorId,
                                                      String modeOfLecture,
                                                      String creditUserId, String updateDateTime, String syncStatus, String ipAddress, String macAddress);

    public void updateStudentLectureAttendenceDetails(String lectureId, String studentId, String syncStatus);

    public boolean isLectureScheduled(String mtLectureId);

    public LectureVo getStudentLectureDetails(String lectureId);

    public ArrayList<LectureVo> getDateWiseLectureDetails(String date);

    public ArrayList<QuestionVo> getQuestionList(String testId);

    public TestVo getTestCodeWiseTestList(String testCode);

    public ArrayList<SubjectiveAnswersheetVo> getSubjectivePaperImageDetails(String paperId, String serverStudentId);

    public void insertTestData(TestVo testVo);

    /**
     * Table, column and column type names all arrive as text, so the method is not tied to one
     * fixed table and the caller decides which schema it touches.
     */
    public void insertColumnIfNotAvailableinTable(String tableName, String columnName,
                                                  String columnType);

    public boolean isContentStructureAvailable(String dateLastSync);

    public boolean insertContentStructure(LMSVo lmsVo);

    /**
     * reportType is a free String, so the accepted report kinds are set by the implementation and
     * not by the type system.
     */
    public PerformanceActivityVo getPerformanceActivityData(String studentId,
                                                            String productId,
                                                            String subjectId,
                                                            String reportType);

    /**
     * Returns void, so the caller gets no count or status back from the list it hands over.
     */
    public void manipulateTestData(ArrayList<TestVo> testList);

    public void manipulateQuestionData(ArrayList<QuestionImageVo> questionImages);

    public void manipulateTestQuestionData(ArrayList<QuestionVo> questionList);

    public void manipulateIndSubjectiveAnswersheetPaper(SubjectiveAnswersheetVo subAnswersheetVo);

    public String getSubjectiveTest(String testCode);

    public void insertStudentContentActivityIndividualDetails(UserActivityContentDetailVo contentDetailVo);

    /**
     * Unlike the void manipulate methods around it, this one returns a boolean the caller can
     * branch on.
     */
    public boolean manipulateStudentContentActivitySummaryDetails(UserActivityContentDetailVo contentDetailVo, String contentId, String sync1);

    public ArrayList<ProductContentDetailVo> getLectureProductDetails(String studentId, MTConstants.ContentLocation contentLocation, String productId,
                                                                      String topicId, String subTopicId);

    public ArrayList<UserActivityTestDetailVo> getStudentTestDetails(String testCode, String studentId);

    /**
     * Returns a String rather than a value object or boolean, so the caller must read its text to
     * learn the outcome.
     */
    String manipulateSubjectiveTestSummaryDetails(SubjectiveTestSummaryVo subjectiveTestSummaryVo);

    ArrayList<SubjectiveAnswersheetVo> getSubjectiveAnswersheetList(String testCode, String testPaperId, String serverTestId);

    ArrayList<SubjectiveTestSummaryVo> getSubjectiveTestSummaryDetails(String testCode, String pStudentId1);

    void updateSolutionViwedCount(String testId, String studentId);

    TestVo getQuestionListWithSoln(String testCode, String pStudentId1, String merchantIdParam);

    public ArrayList<ModuleVo> getModuleList(String studentId, String subjectId, String chapterId, String categoryId, String typeId);

    public String getProductContentFileUrl(String contentId);

    /**
     * Each String[] in testList is one untyped record. The compiler checks neither its length nor
     * its field order, so the implementation and its callers must use the same column layout.
     */
    public void insertTestActivationData(ArrayList<String[]> testList, String userCode,String centerCode, String batchCode,String productCode);

    /**
     * Returns a boolean the caller can test after the call.
     */
    public boolean checkAndClearUnwantedActivityData(String studentId);

    /**
     * insert list of rating
     *
     * @param listRatingdata
     */
    public void insertContentRatingDetails(ArrayList<String[]> listRatingdata);

    /**
     * update rating of current student content activity
     *
     * @param rating
     * @param studentId
     * @param contentId
     */
    public void updateRatingInStudentContentActivitySummaryDetails(String rating, String studentId, String contentId,  String sync_1);

    /**
     * get content rating list
     */
    public ArrayList<String[]> getContentRatings(String contentId);

    /**
     * The caller names both the table and the row id, so one method serves sync updates for any
     * table it passes; sync_1 and syncStatus are two separate String values.
     */
    public void updateSyncStatus(String tableName, String contentActivityId, String sync_1, String syncStatus);

    public void insertSubjAnsCorrectionDetails(SubjectiveTestSummaryVo subjectiveTestSummaryVo, boolean currentCorrected);

    public void deleteLectureDetails(String lectureId);

    public void deleteQuestionDetails(String testId);

    public void deleteTestDetails(String testId);

    public void updateSyncStatusOfObjectiveTest(UserActivityTestDetailVo userActivityTestDetails);

    public ProductContentDetailVo getTestDetailsToViewSolution(String studentId, String testId);

    public ArrayList<UserActivityLectureDetailVo> getLectureDetails(String lectureCode, String studentId);

    public String getTestSummaryDetails(String pStudentId1, String pTestId);

    public SubjectiveTestSummaryVo getSubjectiveAnswerSummeryVo(String pStudentId1, String pTestId);

    /**
     * Returns a String instead of a boolean, so the update's outcome comes back as text whose
     * values the implementation defines.
     */
    public String updateServerAnswersheetIdToPaper(String testId, String testPaperId, String blobId, String pSyncStatus);

    public String getTimeTableIdforTest(String pTestId);

    public ArrayList<ProductContentDetailVo> getSubjectWiseNotes(String pStudentId1);

    /**
     * Takes the whole chapter list and returns a single String code.
     */
    public String getDummyTestCodeForTestomania(ArrayList<ChapterVo> pChapterList);

    public ArrayList<ProductContentDetailVo> getSubjectWiseQuestionSets(String merchantIdParam);

    /**
     * Takes one String named query rather than separate ids, so the caller builds the selection
     * text itself.
     */
    public SubjectiveTestSummaryVo getSummaryIdWiseSubjectiveTestSummaryDetails(String query);

    public String updateSummaryIdToPaperAnswersheet(String testId, String testPaperId, String mtSummaryId);

    /**
     * Takes no database handle, so it acts on whatever database this instance currently holds.
     */
    public void closeCurrentDatabase();

    /**
     * Both ends of the date range are Strings, so the compiler checks neither their format nor
     * that startDate comes before endDate.
     */
    public ArrayList<AttendenceSummaryVo> getAttendenceSummaryList(String pStudentId, String startDate, String endDate);

    /**
     * Returns a boxed Boolean, which may be null; using it directly in a condition unboxes it and
     * throws NullPointerException when it is null.
     */
    public Boolean isSubjectiveTestUploadComplete(String pTestId, String pStudentId);

    public Boolean isSubjectiveTestUploaded(String pTestId, String pStudentId);

    /**
     * Returns a list of Booleans whose length and order the implementation decides; the first
     * parameter is named rating.
     */
    public ArrayList<Boolean> getStudentActivityDataUploadStatus(String rating, String studentId);
}

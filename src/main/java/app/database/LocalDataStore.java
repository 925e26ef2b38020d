package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import app.util.AppUtils;
import app.api.DataStore;
import app.model3.ContentItem;
import app.model3.LectureSchedule;
import app.model3.LessonPlan;
import app.model3.StudentGroup;
import app.model3.TestPaper;
import com.quanenia.mtdatabase.dbhandler.CourseDBHandler;
import app.vnote.VNote;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.database.DatabaseUtils;
import app.model3.ChapterInfo;
import app.model3.ContentSyncResponse;
import app.model3.CourseModule;
import app.model3.SubTopic;
import app.model3.SubjectInfo;
import app.model3.Topic;
import java.util.List;
import app.model3.QuestionImage;
import app.model3.RevisionEntry;
import app.model3.TestResult;
import app.model3.UserActivity;
import app.model3.ScoredFeedback;
import app.model3.StudyEvent;
import app.model3.AnswerSheet;
import app.model3.CorrectionBatch;
import java.util.Arrays;
import java.util.Collections;
import app.model3.SelectableCorrectionBatch;
import app.model3.PerformanceTest;
import app.util.NavTarget;
import app.model3.Question;
import app.model3.LectureAttendance;
import app.model3.SavedVideoEntry;

public class LocalDataStore implements DataStore {

	final boolean enabled = true;
	/**
	 * Number of callers currently holding mDatabase; openDatabase opens the database when it goes
	 * from 0 to 1.
	 */
	/**
	 * releaseConnection decrements this count and closes mDatabase when it reaches zero.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	/**
	 * Shared by every caller of openDatabase while mOpenCounter is above zero.
	 */
	private SQLiteDatabase mDatabase = null;

	private final int DATABASE_OPEN_MODE_WRITABLE = 1;
	private final int DATABASE_OPEN_MODE_READABLE = 2;

	Context context;
	private CourseDBHandler mCourseDBHandler;
	private static LocalDataStore mCourseManagerInstance;

	private LocalDataStore(Context context, String dbName) {
		
		this.context = context;
		mCourseDBHandler = new CourseDBHandler(context, dbName);
		
	}

	private ArrayList<StudentGroup> getLectureDates(int lessonPlan, String subCode) {
		ArrayList<StudentGroup> studentGroupList = new ArrayList<StudentGroup>();
		String query = null;

		if (isModeOne(lessonPlan))
			query ="select distinct date(t.StartTime) as StartTime "
					+ " from TimeTable t "
					+ " inner join Subject "
					+ " s on t.SubjectCode = s.SubjectCode" +
					" inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode" +
					" left outer join StudentLectureAttendanceDetails a " +
					"on t.TimeTableId = a.LectureDetailsCode " +
					"where t.IsDeleted= '0' and t.SubjectCode = ? ";
		else if (lessonPlan == 2)
			query ="select distinct date(t.StartTime) as StartTime "
					+ "from TimeTable t "
					+ " inner join Subject "
					+ " s on t.SubjectCode = s.SubjectCode"
					+ " inner join CustomLessonPlan c on t.LessonPlanCode = c.LPCode" +
					" left outer join StudentLectureAttendanceDetails a " +
					"on t.TimeTableId = a.LectureDetailsCode where t.IsDeleted= '0' and t.SubjectCode = ? ";
		else
			query = "select distinct date(StartTime) as StartTime "
					+ "from ("
					+ "select distinct t.StartTime "
					+ " from TimeTable t "
					+ " inner join Subject "
					+ " s on t.SubjectCode = s.SubjectCode "
					+ "inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode"
					+ " left outer join StudentLectureAttendanceDetails a on t.TimeTableId = a.LectureDetailsCode"
					+ " where  t.IsDeleted= '0' and t.SubjectCode = ?"
					+ " Union "
					+ " select distinct t.StartTime "
					+ " from TimeTable t "
					+ " inner join Subject "
					+ " s on t.SubjectCode = s.SubjectCode inner join CustomLessonPlan c on t.LessonPlanCode = c.LPCode"
					+ " left outer join StudentLectureAttendanceDetails a on t.TimeTableId = a.LectureDetailsCode"
					+ " where t.IsDeleted= '0' and t.SubjectCode = ? )" ;
		String[] args = (isModeOne(lessonPlan) || lessonPlan == 2)
				? new String[] { subCode }
				: new String[] { subCode, subCode };
		Log.d("rowan", query);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDatabase(DATABASE_OPEN_MODE_READABLE);
			cursor = db.rawQuery(query, args);
			if (cursor.moveToFirst()) {
				do {
					studentGroupList.add(getLectureDetails(
							cursor.getString(0), lessonPlan, subCode));

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();

			releaseConnection();
		}
		return studentGroupList;
	}

	private StudentGroup getLectureDetails(String startDate, int lessonPlan,
			String subCode) {
		StudentGroup studentGroup = null;
		String query = null;

		if (isModeOne(lessonPlan))
			query ="select t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.LectureCode, s.SubjectDisplayName,s.SubjectCode, l.LessonPlanCode ,l.LessonPlanName, l.LessonPlanDisplayName , l.LessonPlanDesc, l.IsEOC,  a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status "
					+ " from TimeTable t "
					+ " inner join Subject "
					+ " s on t.SubjectCode = s.SubjectCode"
					+ " inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode"
					+ " left outer join StudentLectureAttendanceDetails a"
					+ " on t.TimeTableId = a.LectureDetailsCode"
					+ " where StartTime LIKE ?"
					+ " and t.IsDeleted= '0' and t.SubjectCode = ? ";
		else if (lessonPlan == 2)
			query ="select t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.LectureCode, s.SubjectDisplayName,s.SubjectCode, c.LPCode , c.LPName, c.LPDisplayName , c.LPDescription, null as IsEOC,  a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status "
					+ " from TimeTable t "
					+ " inner join Subject "
					+ " s on t.SubjectCode = s.SubjectCode"
					+ " inner join CustomLessonPlan c on t.LessonPlanCode = c.LPCode"
					+ " left outer join StudentLectureAttendanceDetails a"
					+ " on t.TimeTableId = a.LectureDetailsCode"
					+ " where StartTime LIKE ?"
					+ " and t.IsDeleted= '0' and t.SubjectCode = ? ";
		else
			query = "select TeacherName, TeacherCode,StartTime, StopTime,LectureCode, SubjectDisplayName,SubjectCode,LessonPlanCode ,LessonPlanName, LessonPlanDisplayName , LessonPlanDesc, IsEOC,InTime, OutTime, Reason, CreatedOn, Status "
					+ "from ("
					+ "select t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.LectureCode, s.SubjectDisplayName,s.SubjectCode, l.LessonPlanCode ,l.LessonPlanName, l.LessonPlanDisplayName , l.LessonPlanDesc, l.IsEOC,  a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status "
					+ " from TimeTable t "
					+ " inner join Subject "
					+ " s on t.SubjectCode = s.SubjectCode "
					+ "inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode"
					+ " left outer join StudentLectureAttendanceDetails a "
					+ "on t.TimeTableId = a.LectureDetailsCode"
					+ " where StartTime LIKE ?"
					+ " and t.IsDeleted= '0' and t.SubjectCode = ? "
					+ "Union " +
					" select t.TeacherName, t.TeacherCode,t.StartTime, t.StopTime,t.LectureCode, s.SubjectDisplayName,s.SubjectCode, c.LPCode , c.LPName, c.LPDisplayName , c.LPDescription, null as IsEOC,  a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status "
					+ " from TimeTable t "
					+ " inner join Subject "
					+ " s on t.SubjectCode = s.SubjectCode "
					+ "inner join CustomLessonPlan c on t.LessonPlanCode = c.LPCode"
					+ " left outer join StudentLectureAttendanceDetails a "
					+ "on t.TimeTableId = a.LectureDetailsCode"
					+ " where StartTime LIKE ?"
					+ " and t.IsDeleted= '0' and t.SubjectCode = ?"
					+ " )";
		String datePattern = "%" + startDate + "%";
		String[] args = (isModeOne(lessonPlan) || lessonPlan == 2)
				? new String[] { datePattern, subCode }
				: new String[] { datePattern, subCode, datePattern, subCode };
		Log.d("rowan", query);
		ArrayList<LectureSchedule> lectureScheduleList = new ArrayList<LectureSchedule>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDatabase(DATABASE_OPEN_MODE_READABLE);
			cursor = db.rawQuery(query, args);

			if (cursor.moveToFirst()) {
				int secondaryInAttendence = 0;
				int totalLectures = 0;
				studentGroup = new StudentGroup();
				studentGroup.setGroupName(startDate);
				do {
					LectureSchedule lectureSchedule = new LectureSchedule();
					totalLectures++;

					lectureSchedule.setTeacherCode(cursor.getString(cursor
							.getColumnIndex("TeacherCode")));
					lectureSchedule.setTeacherName(cursor.getString(cursor
							.getColumnIndex("TeacherName")));
					lectureSchedule.setSubjectCode(cursor.getString(cursor
							.getColumnIndex("SubjectCode")));
					lectureSchedule
							.setSubjectDisplayName(cursor.getString(cursor
									.getColumnIndex("SubjectDisplayName")));
					lectureSchedule.setStartTime(cursor.getString(cursor
							.getColumnIndex("StartTime")));
					lectureSchedule.setStopTime(cursor.getString(cursor
							.getColumnIndex("StopTime")));
					String inTime = cursor.getString(cursor
							.getColumnIndex("InTime"));
					String outTime = cursor.getString(cursor
							.getColumnIndex("OutTime"));
					lectureSchedule.setInTime(inTime);
					lectureSchedule.setOutTime(outTime);
					if(!TextUtils.isEmpty(inTime) && !(TextUtils.isEmpty(outTime)))
						secondaryInAttendence ++;
					
					lectureSchedule.setFeedback(cursor.getString(cursor
							.getColumnIndex("Reason")));
					lectureSchedule.setCreatedOn(cursor.getString(cursor
							.getColumnIndex("CreatedOn")));
					lectureSchedule.setLectureCode(cursor.getString(cursor
							.getColumnIndex("LectureCode")));
					LessonPlan lp = new LessonPlan();
					lp.setLessonPlanCode(cursor.getString(cursor.getColumnIndex("LessonPlanCode")));
					lp.setLessonPlanName(cursor.getString(cursor.getColumnIndex("LessonPlanName")));
					lp.setLessonPlanDisplayName(cursor.getString(cursor.getColumnIndex("LessonPlanDisplayName")));
					lp.setLessonPlanDesc(cursor.getString(cursor.getColumnIndex("LessonPlanDesc")));
					lp.setEoc(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsEOC"))));
					lectureSchedule.setLessonPlanVo(lp);


					lectureScheduleList.add(lectureSchedule);
				} while (cursor.moveToNext());
				studentGroup.setSize(totalLectures);
				studentGroup.setRank(secondaryInAttendence);
				studentGroup.setStudents(lectureScheduleList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();

			releaseConnection();
		}
		return studentGroup;
	}
	private boolean isModeOne(int lessonPlan) {
		return lessonPlan == 1;
	}


	public static synchronized LocalDataStore getInstance(Context context,
														  String dbName, boolean isNew) {
		if (isNew)
			return mCourseManagerInstance = new LocalDataStore(context,
					dbName);
		if (mCourseManagerInstance == null)
			mCourseManagerInstance = new LocalDataStore(context, dbName);

		return mCourseManagerInstance;
	}

	private int booleanToInt(boolean value) {
		return (value) ? 1 : 0;
	}


	private float getSubjectProgress(String subCode, String studentCode) {
		float result = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String SUBJECT = "select "
				+ " SUM(CASE WHEN c.ContentTypeCode = '01' "
				+ " or c.ContentTypeCode = '09' " + "  or c.ContentTypeCode = '10' "
				+ "  or c.ContentTypeCode = '11' THEN 1 else 0 end) 'AV Lecture', "
				+ " SUM( CASE WHEN c.ContentTypeCode = '02' "
				+ " or c.ContentTypeCode = '04'"
				+ " or c.ContentTypeCode = '05' "
				+ " or c.ContentTypeCode = '06'"
				+ " or c.ContentTypeCode = '12' THEN 1 else 0 end) 'EOM', "
				+ " count(s.ProductContentCode) , count(t.ProductContentCode)"
				+ " from ContentStructure " + " c  "
				+ " left outer join StudentContentActivitySummaryDetails s"
				+ " on c.ProductContentCode ="
				+ " s.ProductContentCode and s.studentusercode = ? "
				+ "left outer join TestScoreSummaryDetails t "
				+ "on c.ProductContentCode = "
				+ " t.ProductContentCode "
				+ " and t.TestTotalMarks is not null "
				+ " and t.studentusercode = ?"
				+ " where c.SubjectCode = ? "
				+ "and c.ContentTypeCode in('01','02','04','05','06','09','10','11','12') ";
		try {
			db = openDatabase(DATABASE_OPEN_MODE_READABLE);
			cursor = db.rawQuery(SUBJECT, new String[] { studentCode, studentCode, subCode });
			if (cursor.moveToFirst()) {

				if (cursor.getInt(0) + cursor.getInt(1) != 0)
					result = (float) (cursor.getInt(2) + cursor.getInt(3)) / (cursor
							.getInt(0) + cursor.getInt(1)) * 100;

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();

			releaseConnection();

		}

		return result;
	}

	private float getChapterProgress(String subCode, String ChapterCode,
			String studentCode) {
		float result = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String SUBJECT = "select "
				+ " SUM( CASE WHEN c.ContentTypeCode = '01' "
				+ " or c.ContentTypeCode = '09' " + "  or c.ContentTypeCode = '10' "
				+ "  or c.ContentTypeCode = '11' THEN 1 else 0 end) 'AV Lecture', "
				+ " SUM( CASE WHEN c.ContentTypeCode = '02' "
				+ " or c.ContentTypeCode = '04'"
				+ " or c.ContentTypeCode = '05' "
				+ " or c.ContentTypeCode = '06'"
				+ " or c.ContentTypeCode = '12' THEN 1 else 0 end) 'EOM', "
				+ " count(s.ProductContentCode) , count(t.ProductContentCode)"
				+ " from ContentStructure " + " c  "
				+ " left outer join StudentContentActivitySummaryDetails s"
				+ " on c.ProductContentCode ="
				+ " s.ProductContentCode and s.studentusercode = ? "
				+ "left outer join TestScoreSummaryDetails t "
				+ "on c.ProductContentCode = "
				+ " t.ProductContentCode "
				+ " and t.TestTotalMarks is not null "
				+ " and t.studentusercode = ?"
				+ " where c.SubjectCode = ? "
				+ "and c.ContentTypeCode in('01','02','04','05','06','09','10','11','12') and c.ChapterCode = ?  ";
		try {
			db = openDatabase(DATABASE_OPEN_MODE_READABLE);
			cursor = db.rawQuery(SUBJECT, new String[] { studentCode, studentCode, subCode, ChapterCode });
			if (cursor.moveToFirst()) {

				float denominator = cursor.getInt(0) + cursor.getInt(1);
				float numerator = cursor.getInt(2) + cursor.getInt(3);
				if (denominator != 0)
					result = (float) ((numerator / denominator) * 100);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();

			releaseConnection();

		}

		return result;
	}

	private String nullToEmpty(String value) {
		if (!TextUtils.isEmpty(value))
			return value;
		else
			return "";
	}


	private ArrayList<VNote> getVNotes(String productContentCode,
			String userCode) {
		ArrayList<VNote> mVNotesList = new ArrayList<VNote>();
		VNote note = null;
		Cursor cursor = null;
		String query = "SELECT * FROM VNote WHERE VnoteProductContentCode = ? "
				+ "AND VnoteUserCode = ? AND VnoteMode <> 'del' ;";
		Log.d("rowan",query);
		SQLiteDatabase database = null;
		try {
			database = openDatabase(DATABASE_OPEN_MODE_READABLE);
			
			cursor = database.rawQuery(query, new String[] { productContentCode, userCode });
			
			if (cursor.moveToFirst()) {
				do {
					note = new VNote();
					note.setVNoteId(cursor.getString(cursor
							.getColumnIndex("VNoteID")));
					note.setVNoteText(cursor.getString(cursor
							.getColumnIndex("VNoteText")));
					note.setVNoteDatetime(cursor.getString(cursor
							.getColumnIndex("VnoteDatetime")));
					note.setSeekBarProgress(Double.parseDouble(cursor.getString(cursor
							.getColumnIndex("VnoteSeekBarProgress"))));
					note.setProductContentCode(cursor.getString(cursor
							.getColumnIndex("VnoteProductContentCode")));
					note.setImportant(cursor.getInt(cursor
							.getColumnIndex("VnoteImportant")) == 1);
					note.setPosition(Double.parseDouble(cursor.getString(cursor
							.getColumnIndex("VnotePosition"))));
					note.setTotalDuration(Double.parseDouble(cursor.getString(cursor
							.getColumnIndex("VNoteTotalDuraton"))));
					note.setMode(cursor.getString(cursor
							.getColumnIndex("VnoteMode")));
					note.setSynced(cursor.getInt(cursor
							.getColumnIndex("VnoteIsSynced")) == 1);

					mVNotesList.add(note);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();

		}
		return mVNotesList;
	}

	private void saveTestPaper(SQLiteDatabase database, TestPaper testPaper) {
		ContentValues cv = new ContentValues();
		cv.put("TestCode", testPaper.getTestCode());
		cv.put("TestName", testPaper.getTestName());
		cv.put("TestTypeCode", testPaper.getTestTypeCode());
		cv.put("TestTypeName", testPaper.getTestTypeName());
		cv.put("TestCategoryCode", testPaper.getTestCategoryCode());
		cv.put("DifficultyLevel", testPaper.getDifficultyLevel());
		cv.put("TestDirections", testPaper.getTestDirections());
		cv.put("PaperCode",testPaper.getPaperCode());
		cv.put("PaperName", testPaper.getPaperName());
		cv.put("PaperTotalDuration", testPaper.getPaperTotalDuration());
		cv.put("PaperTotalQuestion", testPaper.getPaperTotalQuestion());
		cv.put("PaperTotalMarks", testPaper.getPaperTotalMarks());
		cv.put("Instructions", testPaper.getInstructions());
		cv.put("PaperQuestionCode",testPaper.getPaperQuestionCode());
		cv.put("PQMarks", testPaper.getPQMarks());
		cv.put("SubjectiveTestHtml", testPaper.getSubjectiveTestHtml());
		cv.put("IsTextSolution", String.valueOf(testPaper.isTextSolution()));
		cv.put("IsAVSolution", String.valueOf(testPaper.isAVSolution()));
		cv.put("IsDeleted","0");
		cv.put("TestUpdateStatus", testPaper.isQuestionUpdate() ? 1 : 0);

		if (isRecordExists("Test", "TestCode", "TestCode = '"
				+ testPaper.getTestCode() + "'")) {
			database.updateWithOnConflict("Test", cv, "TestCode = ?",
				new String[] { String.valueOf(testPaper.getTestCode()) },
				SQLiteDatabase.CONFLICT_IGNORE);
		} else {
			database.insertWithOnConflict("Test", null, cv,
				SQLiteDatabase.CONFLICT_IGNORE);
			Log.d("ellis","testCode --"+testPaper.getTestCode());
		}
	}

	private ArrayList<ContentItem> parseContentItems(String string,
			String locationCode) {
		ArrayList<ContentItem> items = new ArrayList<ContentItem>();
		try {
			JSONArray jsonArray = new JSONArray(string);
			for (int i = 0; i < jsonArray.length(); i++) {
				ContentItem item = new ContentItem();
				JSONObject contentObject = jsonArray.getJSONObject(i);
				if (AppUtils.hasJsonKey(contentObject, "ModuleCode"))
					item.setModuleCode(contentObject
							.getString("ModuleCode"));

				if (AppUtils.hasJsonKey(contentObject, "ProductContentCode"))
					item.setProductConentCode(contentObject
							.getString("ProductContentCode"));

				if (AppUtils.hasJsonKey(contentObject, "LocationCode"))
					item.setContentLocationCode(contentObject
							.getString("LocationCode"));

				if (AppUtils.hasJsonKey(contentObject, "ContentTypeCode"))
					item.setContentTypeCode(contentObject
							.getString("ContentTypeCode"));

				if (item.getContentLocationCode().equals(locationCode)){
					if(!item.getContentTypeCode().equals("02")){
							items.add(item);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}


	@Override
	public Boolean isPresent(String subjpapercorrectionsummaryid, String examTypeCode) {
		Cursor cursor = null;
		boolean result = true;
		String query = null;
		if(examTypeCode.equalsIgnoreCase("04"))
			query = "Select SubjAnswersheetServerId from EOLSubjAnswersheetDetails where SubjPaperCorrectionSummaryId = ?";
		else if(examTypeCode.equalsIgnoreCase("06") || examTypeCode.equalsIgnoreCase("05"))
			query = "Select SubjAnswersheetServerId from EOCSubAnswersheetDetails where SubjPaperCorrectionSummaryId = ?";
		else
			query = "Select SubjAnswersheetServerId from null where SubjPaperCorrectionSummaryId = ?";

		SQLiteDatabase db = null;
		try {
			db = openDatabase(DATABASE_OPEN_MODE_READABLE);
			cursor = db.rawQuery(query, new String[] { subjpapercorrectionsummaryid });
			if (cursor.moveToFirst()) {
				do {
					String ServerID = cursor.getString(0);
					if(TextUtils.isEmpty(ServerID))
					{
						result = false;
						break;
					}

				}while(cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
			releaseConnection();

		}
		return result;
	}


    /*
     * DataStore backed by the SQLite database of CourseDBHandler. Every method works through the one
     * connection handed out by openDatabase.
     */


    /**
     * Applies one sync payload to the local tables in a fixed order: content items, then subjects,
     * chapters, topics, subtopics, modules and lesson plans. For each table it applies the added
     * list, then the modified list, then the deleted codes. Because deletes run last, a code that
     * appears in an added or modified list and also in the deleted list ends up removed. A code in
     * both the added and modified lists is written twice and keeps the modified values. Returns
     * true only when every step finished; any exception is printed and turned into false.
     */
    public boolean addContentSyncResponse(ContentSyncResponse _contentSyncResonse) {

        // No transaction wraps the writes below, so each insert, update and delete is stored as it
        // runs. If an exception stops the method partway, the rows already written stay and the
        // result is false.
        SQLiteDatabase db = this.openDatabase(1);
        try {

            // getAddedData() and getDeletedData(), and the lists they return, must be non-null
            // here. A null throws NullPointerException, which the catch below turns into false
            // after any earlier writes have been stored.
            for (ContentItem item : _contentSyncResonse.getAddContentStructure().getProductContentDetailVo()) {
                ContentValues values = new ContentValues();
                values.put("ProductContentCode",
                        item.getProductConentCode());
                values.put("ProductContentName",
                        item.getProductContentName());
                values.put("ProductContentDisplayName",
                        item.getProductContentDisplayName());
                values.put("ProductContentDescription",
                        item.getProductContentDescription());
                values.put("CourseCode",
                        item.getCourseCode());
                values.put("SubjectCode",
                        item.getSubjectCode());
                values.put("ChapterCode",
                        item.getChapterCode());
                values.put("TopicCode",
                        item.getTopicCode());
                values.put("SubTopicCode",
                        item.getSubTopicCode());
                values.put("ModuleCode",
                        item.getModuleCode());
                values.put("LessonPlanCode",
                        item.getLpcc());
                values.put("ContentLocationCode",
                        item.getContentLocationCode());
                values.put("ContentLocationName",
                        item.getContentLocationName());
                values.put("ContentTypeCode",
                        item.getContentTypeCode());
                values.put("ContentTypeName",
                        item.getContentTypeName());
                values.put("ProductContentFileUrl",
                        item.getProductContentFileUrl());
                values.put("IsAssessment",
                        item.getIsAssessment());
                values.put("TestCode",
                        item.getTestCode());
                values.put("Dimension1",
                        item.getDimension1());
                values.put("Dimension1Unit",
                        item.getDimension1Unit());
                values.put("Dimension1Value",
                        item.getDimension1Value());
                values.put("Dimension2",
                        item.getDimension2());
                values.put("Dimension2Unit",
                        item.getDimension2Unit());
                values.put("Dimension2Value",
                        item.getDimension2Value());
                values.put("Dimension3",
                        item.getDimension3());
                values.put("Dimension3Unit",
                        item.getDimension3Unit());
                values.put("Dimension3Value",
                        item.getDimension3Value());
                values.put("Dimension4",
                        item.getDimension4());
                values.put("Dimension4Unit",
                        item.getDimension4Unit());
                values.put("Dimension4Value",
                        item.getDimension4Value());
                values.put("Dimension5",
                        item.getDimension5());
                values.put("Dimension5Unit",
                        item.getDimension5Unit());
                values.put("Dimension5Value",
                        item.getDimension5Value());
                values.put("ModuleNo",
                        item.getProductContentDescription());
                values.put("ProductCode",
                        item.getProductCode());
                values.put("ProductName",
                        item.getProductName());
                values.put("TestCategoryName",
                        item.getTestCategoryName());
                values.put("IsStantdardTest",
                        item.getIsStandardTest());
                values.put("ProductContentFileUrl",
                        item.getProductContentFileUrl());
                values.put("ProductContentAVChanged",
                        item.getIsAvChanged() ? 1 : 0);

                // Maps the text flag to "0" or "1". Null, empty or "false" in any case give "0";
                // "true" in any case gives "1"; any other text, such as "yes" or "1", also gives
                // "0".
                if (TextUtils.isEmpty(item.getIsDeleted()) || item.getIsDeleted().equalsIgnoreCase("false")) {
                    values.put("IsDeleted", "0");
                } else if (item.getIsDeleted().equalsIgnoreCase("true")) {
                    values.put("IsDeleted", "1");
                } else {
                    values.put("IsDeleted", "0");
                }

                // The lookup embeds the code through quoted(), while the update below binds
                // String.valueOf of the same code, so both compare it as text.
                if (!isRecordExists(
                        "ContentStructure",
                        "ProductContentCode",
                        "ProductContentCode" + " = "
                                + quoted(item.getProductConentCode()))) {
                    // IsNew is "1" only for a row this sync inserted. A code already on the device
                    // is rewritten with "0", so an item sent again in a later sync loses its new
                    // mark.
                    values.put("IsNew", "1");
                    // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped
                    // without an exception and insertWithOnConflict returns -1. That result is not
                    // checked, so the method can still return true.
                    db.insertWithOnConflict(
                            "ContentStructure", null,
                            values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    values.put("IsNew", "0");
                    // Rewrites every column put above, so a field the server sends as null is
                    // stored as NULL rather than keeping its old value.
                    db.updateWithOnConflict(
                            "ContentStructure", values,
                            "ProductContentCode" + " = ?",
                            new String[]{String.valueOf(item.getProductConentCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            // The modified list is optional, and this block is skipped when getModifiedData() is
            // null. Its items go through the same insert-or-update as added ones, so a modified
            // code missing locally is inserted with IsNew "1".
            if (_contentSyncResonse.getUpdateContentStructure() != null) {
                for (ContentItem item : _contentSyncResonse.getUpdateContentStructure().getProductContentDetailVo()) {
                    ContentValues values = new ContentValues();
                    values.put("ProductContentCode",
                            item.getProductConentCode());
                    values.put("ProductContentName",
                            item.getProductContentName());
                    values.put("ProductContentDisplayName",
                            item.getProductContentDisplayName());
                    values.put("ProductContentDescription",
                            item.getProductContentDescription());
                    values.put("CourseCode",
                            item.getCourseCode());
                    values.put("SubjectCode",
                            item.getSubjectCode());
                    values.put("ChapterCode",
                            item.getChapterCode());
                    values.put("TopicCode",
                            item.getTopicCode());
                    values.put("SubTopicCode",
                            item.getSubTopicCode());
                    values.put("ModuleCode",
                            item.getModuleCode());
                    values.put("LessonPlanCode",
                            item.getLpcc());
                    values.put("ContentLocationCode",
                            item.getContentLocationCode());
                    values.put("ContentLocationName",
                            item.getContentLocationName());
                    values.put("ContentTypeCode",
                            item.getContentTypeCode());
                    values.put("ContentTypeName",
                            item.getContentTypeName());
                    values.put("ProductContentFileUrl",
                            item.getProductContentFileUrl());
                    values.put("IsAssessment",
                            item.getIsAssessment());
                    values.put("TestCode",
                            item.getTestCode());
                    values.put("Dimension1",
                            item.getDimension1());
                    values.put("Dimension1Unit",
                            item.getDimension1Unit());
                    values.put("Dimension1Value",
                            item.getDimension1Value());
                    values.put("Dimension2",
                            item.getDimension2());
                    values.put("Dimension2Unit",
                            item.getDimension2Unit());
                    values.put("Dimension2Value",
                            item.getDimension2Value());
                    values.put("Dimension3",
                            item.getDimension3());
                    values.put("Dimension3Unit",
                            item.getDimension3Unit());
                    values.put("Dimension3Value",
                            item.getDimension3Value());
                    values.put("Dimension4",
                            item.getDimension4());
                    values.put("Dimension4Unit",
                            item.getDimension4Unit());
                    values.put("Dimension4Value",
                            item.getDimension4Value());
                    values.put("Dimension5",
                            item.getDimension5());
                    values.put("Dimension5Unit",
                            item.getDimension5Unit());
                    values.put("Dimension5Value",
                            item.getDimension5Value());
                    values.put("ModuleNo",
                            item.getProductContentDescription());
                    values.put("ProductCode",
                            item.getProductCode());
                    values.put("ProductName",
                            item.getProductName());
                    values.put("TestCategoryName",
                            item.getTestCategoryName());
                    values.put("IsStantdardTest",
                            item.getIsStandardTest());
                    values.put("ProductContentFileUrl",
                            item.getProductContentFileUrl());
                    values.put("ProductContentAVChanged",
                            item.getIsAvChanged() ? 1 : 0);

                    if (TextUtils.isEmpty(item.getIsDeleted()) || item.getIsDeleted().equalsIgnoreCase("false")) {
                        values.put("IsDeleted", "0");
                    } else if (item.getIsDeleted().equalsIgnoreCase("true")) {
                        values.put("IsDeleted", "1");
                    } else {
                        values.put("IsDeleted", "0");
                    }

                    if (!isRecordExists(
                            "ContentStructure",
                            "ProductContentCode",
                            "ProductContentCode" + " = "
                                    + quoted(item.getProductConentCode()))) {
                        values.put("IsNew", "1");
                        db.insertWithOnConflict(
                                "ContentStructure", null,
                                values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        values.put("IsNew", "0");
                        db.updateWithOnConflict(
                                "ContentStructure", values,
                                "ProductContentCode" + " = ?",
                                new String[]{String.valueOf(item.getProductConentCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            // Codes not found locally are skipped. A match is removed outright rather than having
            // IsDeleted set.
            List<String> deletedProdConteIds = _contentSyncResonse.getDeleteContentStructure()
                    .getProductContentDetailVo();
            for (String prodContId : deletedProdConteIds) {

                if (isRecordExists(
                        "ContentStructure",
                        "ProductContentCode",
                        "ProductContentCode" + " = "
                                + quoted(prodContId))) {
                    db.delete("ContentStructure",
                            "ProductContentCode" + " = ?",
                            new String[]{String.valueOf(prodContId)});
                }
            }

            // From here on each table repeats the add, modify, delete pattern, keyed by its own
            // code column.
            for (SubjectInfo subject : _contentSyncResonse.getAddContentStructure().getSubjectVo()) {
                ContentValues values = new ContentValues();
                values.put("SubjectCode",
                        subject.getSubjectCode());
                values.put("SubjectName",
                        subject.getSubjectName());
                values.put("SubjectDisplayName",
                        subject.getSubjectDisplayName());
                values.put("SubjectIconText",
                        subject.getSubjectIconText());
                values.put("SubjectbgColor",
                        subject.getSubjectTextColor());

                // Subject rows are always written with IsDeleted "0". Removal happens by deleting
                // the row in the loop further down, so this flag never becomes "1" here.
                values.put("IsDeleted", "0");
                if (!isRecordExists("Subject",
                        "SubjectCode",
                        "SubjectCode" + "= "
                                + quoted(subject.getSubjectCode()))) {
                    values.put("IsNew", "1");
                    db.insertWithOnConflict("Subject",
                            null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    values.put("IsNew", "0");
                    db.updateWithOnConflict("Subject",
                            values, "SubjectCode" + " = ?",
                            new String[]{String.valueOf(subject.getSubjectCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (_contentSyncResonse.getUpdateContentStructure() != null) {
                for (SubjectInfo subject : _contentSyncResonse.getUpdateContentStructure().getSubjectVo()) {
                    ContentValues values = new ContentValues();
                    values.put("SubjectCode",
                            subject.getSubjectCode());
                    values.put("SubjectName",
                            subject.getSubjectName());
                    values.put("SubjectDisplayName",
                            subject.getSubjectDisplayName());
                    values.put("SubjectIconText",
                            subject.getSubjectIconText());
                    values.put("SubjectbgColor",
                            subject.getSubjectTextColor());

                    values.put("IsDeleted", "0");
                    if (!isRecordExists("Subject",
                            "SubjectCode",
                            "SubjectCode" + "= "
                                    + quoted(subject.getSubjectCode()))) {
                        values.put("IsNew", "1");
                        db.insertWithOnConflict("Subject",
                                null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {
                        values.put("IsNew", "0");
                        db.updateWithOnConflict("Subject",
                                values, "SubjectCode" + " = ?",
                                new String[]{String.valueOf(subject.getSubjectCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            List<String> deletedSubjectIds = _contentSyncResonse.getDeleteContentStructure()
                    .getSubjectVo();
            for (String objectCode : deletedSubjectIds) {
                if (isRecordExists("Subject",
                        "SubjectCode",
                        "SubjectCode" + "= " + quoted(objectCode))) {
                    db.delete(
                            "Subject",
                            "SubjectCode" + " = ?",
                            new String[]{String.valueOf(objectCode)});
                }
            }

            for (ChapterInfo chapter : _contentSyncResonse.getAddContentStructure().getChapterVo()) {
                ContentValues values = new ContentValues();
                values.put("ChapterCode",
                        chapter.getChapterCode());
                values.put("ChapterName",
                        chapter.getChapterName());
                values.put("ChapterDisplayName",
                        chapter.getChapterDisplayName());
                values.put("ChapterSequenceNo",
                        chapter.getChapterSequenceNo());

                values.put("IsDeleted", "0");
                // Unlike content items and subjects, chapter rows get no IsNew value. An insert
                // omits that column and an update leaves it untouched; the same holds for topics,
                // subtopics, modules and lesson plans.
                if (!isRecordExists(
                        "Chapter",
                        "ChapterCode",
                        "ChapterCode" + "= "
                                + quoted(chapter.getChapterCode()))) {

                    db.insertWithOnConflict("Chapter",
                            null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {

                    db.updateWithOnConflict("Chapter",
                            values,
                            "ChapterCode" + " = ?",
                            new String[]{String.valueOf(chapter.getChapterCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (_contentSyncResonse.getUpdateContentStructure() != null) {
                for (ChapterInfo chapter : _contentSyncResonse.getUpdateContentStructure().getChapterVo()) {
                    ContentValues values = new ContentValues();
                    values.put("ChapterCode",
                            chapter.getChapterCode());
                    values.put("ChapterName",
                            chapter.getChapterName());
                    values.put("ChapterDisplayName",
                            chapter.getChapterDisplayName());
                    values.put("ChapterSequenceNo",
                            chapter.getChapterSequenceNo());

                    values.put("IsDeleted", "0");
                    if (!isRecordExists(
                            "Chapter",
                            "ChapterCode",
                            "ChapterCode" + "= "
                                    + quoted(chapter.getChapterCode()))) {

                        db.insertWithOnConflict("Chapter",
                                null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {

                        db.updateWithOnConflict("Chapter",
                                values,
                                "ChapterCode" + " = ?",
                                new String[]{String.valueOf(chapter.getChapterCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            List<String> deletedChapterIds = _contentSyncResonse.getDeleteContentStructure()
                    .getChapterVo();
            for (String objectCode : deletedChapterIds) {
                if (isRecordExists("Chapter",
                        "ChapterCode",
                        "ChapterCode" + "= " + quoted(objectCode))) {
                    db.delete(
                            "Chapter",
                            "ChapterCode" + " = ?",
                            new String[]{String.valueOf(objectCode)});
                }
            }

            for (Topic topic : _contentSyncResonse.getAddContentStructure().getTopicVo()) {
                ContentValues values = new ContentValues();
                values.put("TopicCode", topic.getTopicCode());
                values.put("TopicName", topic.getTopicName());
                values.put("TopicDisplayName", topic.getTopicDisplayName());
                values.put("TopicSequenceNo", topic.getTopicSeqNum());

                values.put("IsDeleted", "0");
                if (!isRecordExists("Topic",
                        "TopicCode", "TopicCode"
                                + "= " + quoted(topic.getTopicCode()))) {

                    db.insertWithOnConflict("Topic", null,
                            values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {

                    db.updateWithOnConflict("Topic",
                            values, "TopicCode" + " = ?",
                            new String[]{String.valueOf(topic.getTopicCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (_contentSyncResonse.getUpdateContentStructure() != null) {
                for (Topic topic : _contentSyncResonse.getUpdateContentStructure().getTopicVo()) {
                    ContentValues values = new ContentValues();
                    values.put("TopicCode", topic.getTopicCode());
                    values.put("TopicName", topic.getTopicName());
                    values.put("TopicDisplayName", topic.getTopicDisplayName());
                    values.put("TopicSequenceNo", topic.getTopicSeqNum());

                    values.put("IsDeleted", "0");
                    if (!isRecordExists("Topic",
                            "TopicCode", "TopicCode"
                                    + "= " + quoted(topic.getTopicCode()))) {

                        db.insertWithOnConflict("Topic", null,
                                values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {

                        db.updateWithOnConflict("Topic",
                                values, "TopicCode" + " = ?",
                                new String[]{String.valueOf(topic.getTopicCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            List<String> deletedTopicIds = _contentSyncResonse.getDeleteContentStructure()
                    .getTopicVo();
            for (String objectCode : deletedTopicIds) {
                if (isRecordExists("Topic",
                        "TopicCode", "TopicCode"
                                + "= " + quoted(objectCode))) {
                    db.delete(
                            "Topic",
                            "TopicCode" + " = ?",
                            new String[]{String.valueOf(objectCode)});
                }
            }

            for (SubTopic subtopic : _contentSyncResonse.getAddContentStructure().getSubTopicVo()) {
                ContentValues values = new ContentValues();
                values.put("SubTopicCode", subtopic.getSubTopicCode());
                values.put("SubTopicName", subtopic.getSubTopicName());
                values.put("SubTopicDisplayName",
                        subtopic.getSubTopicDisplayName());
                values.put("SubTopicSequenceNo",
                        subtopic.getSubTopicSeqNum());

                values.put("IsDeleted", "0");
                if (!isRecordExists("SubTopic",
                        "SubTopicCode",
                        "SubTopicCode" + "= "
                                + quoted(subtopic.getSubTopicCode()))) {

                    db.insertWithOnConflict("SubTopic",
                            null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {

                    db.updateWithOnConflict("SubTopic",
                            values, "SubTopicCode" + " = ?",
                            new String[]{String.valueOf(subtopic.getSubTopicCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (_contentSyncResonse.getUpdateContentStructure() != null) {
                for (SubTopic subtopic : _contentSyncResonse.getUpdateContentStructure().getSubTopicVo()) {
                    ContentValues values = new ContentValues();
                    values.put("SubTopicCode", subtopic.getSubTopicCode());
                    values.put("SubTopicName", subtopic.getSubTopicName());
                    values.put("SubTopicDisplayName",
                            subtopic.getSubTopicDisplayName());
                    values.put("SubTopicSequenceNo",
                            subtopic.getSubTopicSeqNum());

                    values.put("IsDeleted", "0");
                    if (!isRecordExists("SubTopic",
                            "SubTopicCode",
                            "SubTopicCode" + "= "
                                    + quoted(subtopic.getSubTopicCode()))) {

                        db.insertWithOnConflict("SubTopic",
                                null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {

                        db.updateWithOnConflict("SubTopic",
                                values, "SubTopicCode" + " = ?",
                                new String[]{String.valueOf(subtopic.getSubTopicCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            List<String> deletedSubTopicIds = _contentSyncResonse
                    .getDeleteContentStructure().getSubTopicVo();
            for (String objectCode : deletedSubTopicIds) {
                if (isRecordExists("SubTopic",
                        "SubTopicCode",
                        "SubTopicCode" + "= " + quoted(objectCode))) {
                    db.delete(
                            "SubTopic",
                            "SubTopicCode" + " = ?",
                            new String[]{String.valueOf(objectCode)});
                }
            }

            for (CourseModule module : _contentSyncResonse.getAddContentStructure()
                    .getModuleVo()) {
                ContentValues values = new ContentValues();
                values.put("ModuleCode",
                        module.getModuleCode());
                values.put("ModuleName",
                        module.getModuleName());
                values.put("ModuleDisplayName",
                        module.getModuleDisplayName());
                values.put("ModuleDesc",
                        module.getModuleDesc());
                values.put("ModuleSequenceNo",
                        module.getModuleSeqNum());

                values.put("IsDeleted", "0");
                if (!isRecordExists("Module",
                        "ModuleCode",
                        "ModuleCode" + "= "
                                + quoted(module.getModuleCode()))) {

                    db.insertWithOnConflict("Module",
                            null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {

                    db.updateWithOnConflict("Module",
                            values,
                            "ModuleCode" + " = ?",
                            new String[]{String.valueOf(module.getModuleCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (_contentSyncResonse.getUpdateContentStructure() != null) {
                for (CourseModule module : _contentSyncResonse.getUpdateContentStructure()
                        .getModuleVo()) {
                    ContentValues values = new ContentValues();
                    values.put("ModuleCode",
                            module.getModuleCode());
                    values.put("ModuleName",
                            module.getModuleName());
                    values.put("ModuleDisplayName",
                            module.getModuleDisplayName());
                    values.put("ModuleDesc",
                            module.getModuleDesc());
                    values.put("ModuleSequenceNo",
                            module.getModuleSeqNum());

                    values.put("IsDeleted", "0");
                    if (!isRecordExists("Module",
                            "ModuleCode",
                            "ModuleCode" + "= "
                                    + quoted(module.getModuleCode()))) {

                        db.insertWithOnConflict("Module",
                                null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {

                        db.updateWithOnConflict("Module",
                                values,
                                "ModuleCode" + " = ?",
                                new String[]{String.valueOf(module.getModuleCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            List<String> deletedModuleIds = _contentSyncResonse.getDeleteContentStructure()
                    .getModuleVo();
            for (String objectCode : deletedModuleIds) {
                if (isRecordExists("Module",
                        "ModuleCode",
                        "ModuleCode" + "= " + quoted(objectCode))) {
                    db.delete(
                            "Module",
                            "ModuleCode" + " = ?",
                            new String[]{String.valueOf(objectCode)});
                }
            }

            for (LessonPlan lessonPlan : _contentSyncResonse.getAddContentStructure()
                    .getLessonPlanVo()) {
                ContentValues values = new ContentValues();
                values.put("LessonPlanCode",
                        lessonPlan.getLessonPlanCode());
                values.put("LessonPlanName",
                        lessonPlan.getLessonPlanName());
                values.put(
                        "LessonPlanDisplayName",
                        lessonPlan.getLessonPlanDisplayName());
                values.put("LessonPlanDesc",
                        lessonPlan.getLessonPlanDesc());
                // IsEOC is stored as the text "true" or "false", not as 1 or 0 like
                // ProductContentAVChanged, so readers have to compare against that text.
                values.put("IsEOC",
                        String.valueOf(lessonPlan.isEoc()));

                values.put("IsDeleted", "0");
                if (!isRecordExists(
                        "LESSONPLAN",
                        "LessonPlanCode",
                        "LessonPlanCode" + "= "
                                + quoted(lessonPlan.getLessonPlanCode()))) {

                    db.insertWithOnConflict(
                            "LESSONPLAN", null,
                            values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {

                    db.updateWithOnConflict(
                            "LESSONPLAN",
                            values,
                            "LessonPlanCode" + " = ?",
                            new String[]{String.valueOf(lessonPlan.getLessonPlanCode())},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (_contentSyncResonse.getUpdateContentStructure() != null) {
                for (LessonPlan lessonPlan : _contentSyncResonse
                        .getUpdateContentStructure().getLessonPlanVo()) {
                    ContentValues values = new ContentValues();
                    values.put("LessonPlanCode",
                            lessonPlan.getLessonPlanCode());
                    values.put("LessonPlanName",
                            lessonPlan.getLessonPlanName());
                    values.put(
                            "LessonPlanDisplayName",
                            lessonPlan.getLessonPlanDisplayName());
                    values.put("LessonPlanDesc",
                            lessonPlan.getLessonPlanDesc());
                    values.put("IsEOC",
                            String.valueOf(lessonPlan.isEoc()));

                    values.put("IsDeleted", "0");
                    if (!isRecordExists(
                            "LESSONPLAN",
                            "LessonPlanCode",
                            "LessonPlanCode" + "= "
                                    + quoted(lessonPlan.getLessonPlanCode()))) {

                        db.insertWithOnConflict(
                                "LESSONPLAN", null,
                                values, SQLiteDatabase.CONFLICT_IGNORE);
                    } else {

                        db.updateWithOnConflict(
                                "LESSONPLAN",
                                values,
                                "LessonPlanCode" + " = ?",
                                new String[]{String.valueOf(lessonPlan.getLessonPlanCode())},
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }

            List<String> deletedLessonPlanIds = _contentSyncResonse
                    .getDeleteContentStructure().getLessonPlanVo();
            for (String objectCode : deletedLessonPlanIds) {
                if (isRecordExists("LESSONPLAN",
                        "LessonPlanCode",
                        "LessonPlanCode" + "= "
                                + quoted(objectCode))) {
                    db.delete(
                            "LESSONPLAN",
                            "LessonPlanCode" + " = ?",
                            new String[]{String.valueOf(objectCode)});
                }
            }
            // Reached only after all seven tables were processed without an exception.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
        return false;

    }

    /**
     * Returns the non-deleted content of one module and content type, together with one student's
     * access and test summaries. Content whose ModuleCode has no Module row is dropped by the
     * inner join. The list is never null: no rows or an exception give an empty list, and an
     * exception midway gives the rows read before it.
     */
    @Override
    public ArrayList<ContentItem> listItemsIn(String moduleCode, String contentType, String studentCode) {

        // Each left-joined subquery is grouped by ProductContentCode, so a content row matches at
        // most one summary row and is not repeated. Rating, VNotesData, TestStatus and
        // SolutionStatus are not aggregated, so SQLite takes them from one of the grouped rows.
        // The four placeholders are bound in order: student code, student code, module code,
        // content type. c.IsDeleted = '0' matches the "0" text written by addContentSyncResponse.
        String query = " SELECT distinct c.*, s.ContentAccessCount,s.Rating,s.VNotesData," +
                " t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount, te.IsTextSolution, te.IsAVSolution ,te.TestUpdateStatus, m.ModuleDisplayName " +
                " FROM ContentStructure c " +
                " inner join Module m on c.ModuleCode = m.ModuleCode " +
                " left outer join ( select ProductContentCode, sum(ContentAccessCount) 'ContentAccessCount', Rating, VNotesData from StudentContentActivitySummaryDetails where StudentuserCode = ?"
                + " group by ProductContentCode) s on c.ProductContentCode = s.ProductContentCode" +
                " left outer join "
                + "(select  ProductContentCode,TestStatus, SolutionStatus, sum(TestAttemptedCount)  'TestAttemptedCount' " +
                " from TestScoreSummaryDetails " +
                " where  StudentuserCode = ?"
                + " group by ProductContentCode  ) t on c.ProductContentCode =  t.ProductContentCode" +
                "  left outer join Test te on te.TestCode = c.TestCode " +
                "  WHERE c.ModuleCode=? and c.ContentTypeCode=? and c.IsDeleted ='0'";
        // Bound as text, the same way the values were spliced into the query before
        String[] queryArgs = new String[]{
                String.valueOf(studentCode), String.valueOf(studentCode),
                String.valueOf(moduleCode), String.valueOf(contentType)};


        // Logs only the query template; the bound values do not appear in it.
        Log.d("QueryDebug", query);
        Log.d("ContentDebug", "ContentTypeCOde-->" + contentType);

        SQLiteDatabase db;
        ArrayList<ContentItem> items = new ArrayList<ContentItem>();
        Cursor cursor = null;
        try {
            db = this.openDatabase(2);
            // queryArgs holds String.valueOf of each argument, so a null module code or content
            // type is bound as the text "null".
            cursor = db.rawQuery(query, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    ContentItem item = new ContentItem();
                    item.setModuleCode(cursor.getString(cursor
                            .getColumnIndex("ModuleCode")));
                    item.setIsAssessment(cursor.getString(cursor
                            .getColumnIndex("IsAssessment")));
                    item.setModuleDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    item.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    item.setContentTypeCode(cursor.getString(cursor.getColumnIndex("ContentTypeCode")));
                    item.setChapterCode(cursor.getString(cursor
                            .getColumnIndex("ChapterCode")));
                    item.setProductContentFileUrl(cursor.getString(cursor
                            .getColumnIndex("ProductContentFileUrl")));
                    item.setProductConentCode(cursor.getString(cursor
                            .getColumnIndex("ProductContentCode")));
                    item.setDimension2(cursor.getString(cursor
                            .getColumnIndex("Dimension2")));

                    item.setDimension2Value((cursor.getString(cursor
                            .getColumnIndex("Dimension2Value"))));

                    item.setDimension2Unit(cursor.getString(cursor
                            .getColumnIndex("Dimension2Unit")));
                    item.setDimension3(cursor.getString(cursor
                            .getColumnIndex("Dimension3")));
                    item.setDimension3Value(cursor.getString(cursor
                            .getColumnIndex("Dimension3Value")));

                    item.setDimension3Unit(cursor.getString(cursor
                            .getColumnIndex("Dimension3Unit")));
                    item.setContentStatus(cursor.getString(cursor
                            .getColumnIndex("TestStatus")));
                    item.setSolutionStatus(cursor.getString(cursor
                            .getColumnIndex("SolutionStatus")));
                    item.setTestCategoryName(cursor.getString(cursor
                            .getColumnIndex("TestCategoryName")));
                    // ContentAccessCount and TestAttemptedCount are sums over the student's rows.
                    // With no activity the left join yields NULL, and getString returns null.
                    item.setAccessCount(cursor.getString(cursor
                            .getColumnIndex("ContentAccessCount")));
                    item.setTotalMarks(cursor.getString(cursor
                            .getColumnIndex("PaperTotalMarks")));
                    item.setTestAttemptCount(cursor.getString(cursor
                            .getColumnIndex("TestAttemptedCount")));
                    item.setTotalRating(cursor.getString(cursor
                            .getColumnIndex("ProductContentTotalRating")));
                    item.setRating(cursor.getString(cursor
                            .getColumnIndex("Rating")));

                    // parseBoolean gives true only for "true" in any case; NULL, "1" and "yes" all
                    // give false.
                    item.setTextSolution(Boolean.parseBoolean(cursor.getString(cursor
                            .getColumnIndex("IsTextSolution"))));

                    item.setAvSolution(Boolean.parseBoolean(cursor.getString(cursor
                            .getColumnIndex("IsAVSolution"))));

                    // getInt reads a NULL column as 0, so content with no matching Test row passes
                    // 0 here.
                    item.setIsQuestionUpdated(isModeOne(cursor.getInt(cursor
                            .getColumnIndex("TestUpdateStatus")
                    )));

                    item.setIsAvChanged(isModeOne(cursor.getInt(cursor
                            .getColumnIndex("ProductContentAVChanged")
                    )));

                    // The int is turned into text and parsed back by AppUtils.parseIntSafe; a NULL column
                    // arrives as 0, that is "0".
                    item.setVidDownloadStatus(AppUtils.parseIntSafe(
                            cursor.getInt(
                                    cursor.getColumnIndex("ProductContentDownloadState")
                            ) + ""
                    ));

                    // A NULL resume position means start from 0. A stored value that is not a
                    // whole number makes parseLong throw, which ends the loop and returns the
                    // items read so far.
                    if (cursor.isNull(cursor.getColumnIndex("ProductContentVidPlayResumePos"))) {
                        item.setVideoPlayedResumePosition(0L);
                    } else {
                        item.setVideoPlayedResumePosition(Long.parseLong(cursor.getString(cursor
                                .getColumnIndex("ProductContentVidPlayResumePos"))));
                    }

                    item.setVideoPlayedResumeWindow(AppUtils.parseIntSafe(
                            cursor.getInt(
                                    cursor.getColumnIndex("ProductContentVidPlayResumeWindow")
                            ) + ""
                    ));

                    // These two lookups run once per row while the cursor is still open, so a
                    // module with n items makes n calls of each.
                    item.setVNotesList(getVNotes(item.getProductConentCode(), studentCode));

                    item.setIsRevisionAdded(isRevisionExists(item.getProductConentCode(), false));

                    items.add(item);

                } while (cursor.moveToNext());


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor is still null when openDatabase or rawQuery threw, which is why it is checked
            // first.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }

        return items;
    }


    /**
     * Wraps the text in single quotes and doubles any quote inside, so that it can sit inside a
     * WHERE string; for example O'Neil becomes 'O''Neil'. A null value becomes 'null', the
     * four-letter text.
     */
    private static String quoted(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Hands out the one shared mDatabase and counts callers in mOpenCounter, both under the
     * instance lock. Each caller in this class pairs this with releaseConnection() in a finally
     * block. Mode 1 asks for a writable database and mode 2 for a readable one, but only the
     * caller that moves the count from 0 to 1 chooses; later callers get whatever is already open.
     * Any other mode on that first open leaves mDatabase as it was, and if it was never set the
     * line below throws NullPointerException.
     */
    public synchronized SQLiteDatabase openDatabase(int readwrite) {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            switch (readwrite) {
                case 2:
                    mDatabase = mCourseDBHandler.getReadableDatabase();
                    break;
                case 1:
                    mDatabase = mCourseDBHandler.getWritableDatabase();
                    break;
                default:
                    break;
            }
        }

        // Runs on every call, not only the first, so each caller gets the connection with
        // write-ahead logging turned off.
        mDatabase.disableWriteAheadLogging();

        return mDatabase;
    }

    /**
     * <h1>LocalDataStore</h1>
     * <p>This class handles all the methods for database manipulations</p>
     *
     */
    /***
     * This method is to get the subtopics of a topic together with their contents
     * @param topicCode current topic code
     * @param chapterCode current chapter code
     * @param subjectCode current subject code
     * @param userCode passed on to the content lookup of each subtopic
     * @return list of subtopics, as far as it could be read
     */
    public ArrayList<SubTopic> getSubTopics(String topicCode, String chapterCode, String subjectCode, String userCode) {
        // Placeholders bind in subject, chapter, topic order, which is not the parameter order of
        // this method.
        String query = "SELECT distinct c.SubTopicCode, c.SubTopicDisplayName  from SubTopic c " +
                " inner join ContentStructure cs on cs.SubTopicCode = c.SubTopicCode" +
                " WHERE (cs.SubTopicCode != null or cs.SubTopicCode !='')" +
                " and cs.SubjectCode=? and cs.ChapterCode=? and cs.TopicCode=?" +
                " and c.IsDeleted ='0' order by c.SubTopicSequenceNo ;";
        ArrayList<SubTopic> subTopicList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(query, new String[]{subjectCode, chapterCode, topicCode});
            if (cursor.moveToFirst()) {
                do {
                    SubTopic subTopic = new SubTopic();
                    subTopic.setSubTopicCode(cursor.getString(0));
                    subTopic.setSubTopicDisplayName(cursor.getString(1));
                    // The content list is loaded for each subtopic while this cursor is still
                    // open.
                    subTopic.setModuleVoCol(listNotes(chapterCode, topicCode, subTopic.getSubTopicCode(), "subtopic", userCode));
                    subTopicList.add(subTopic);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failed query returns the subtopics read so far
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }
        return subTopicList;
    }

    public void closeDatabase() {
        // This drops one reference only; the database stays open while other openDatabase calls
        // are unreleased.
        releaseConnection();
    }

    /***
     * This method is to insert or update the stored database version
     * @param dbVersion current database version
     */
    public void updateDatabaseVersion(String dbVersion) {
        try {
            SQLiteDatabase db = openDatabase(1);
            ContentValues values = new ContentValues();
            values.put("DBVersion", dbVersion);
            // A row counts as present only when its version text is not empty; otherwise a new row
            // is inserted.
            if (!isRecordExists("DatabaseVersion", "DBVersion", "DBVersion != '';")) {
                db.insertWithOnConflict("DatabaseVersion", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                // There is no where clause, so every row of DatabaseVersion gets the new version.
                db.updateWithOnConflict("DatabaseVersion", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * This method is to get the vnote with the given id
     * @param vNoteId current vnote id
     * @return VNote object, empty if none is found
     */
    public VNote getVNote(String vNoteId) {
        String taggedVNotesQuery = "SELECT * FROM VNote WHERE VNoteID =? ;";
        VNote vNote = new VNote();
        Log.d("Arlo", taggedVNotesQuery);
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = openDatabase(2);
            cursor = sqLiteDatabase.rawQuery(taggedVNotesQuery, new String[]{vNoteId});
            if (cursor.moveToFirst()) {
                // Several rows with the same id overwrite each other, so the last one read wins.
                do {
                    vNote.setVNoteId(cursor.getString(cursor.getColumnIndex("VNoteID")));
                    vNote.setVNoteText(cursor.getString(cursor.getColumnIndex("VNoteText")));
                    vNote.setVNoteDatetime(cursor.getString(cursor.getColumnIndex("VnoteDatetime")));
                    // parseDouble throws on a null or non-numeric column. The exception is caught
                    // and the partly filled VNote is returned.
                    vNote.setSeekBarProgress(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VnoteSeekBarProgress"))));
                    vNote.setProductContentCode(cursor.getString(cursor.getColumnIndex("VnoteProductContentCode")));
                    vNote.setImportant(cursor.getInt(cursor.getColumnIndex("VnoteImportant")) == 1);
                    vNote.setPosition(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VnotePosition"))));
                    vNote.setTotalDuration(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VNoteTotalDuraton"))));
                    vNote.setMode(cursor.getString(cursor.getColumnIndex("VnoteMode")));
                    vNote.setSynced(cursor.getInt(cursor.getColumnIndex("VnoteIsSynced")) == 1);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }
        return vNote;
    }

    /***
     * This method is used to get the best score, the first and latest marks, the attempt count
     * and the first and latest score ids of a test
     *
     * @param productContentCode current ProductContentCode
     * @param studentUserCode    current studentUserCode
     * @return comma separated values, empty if none
     */
    @Override
    public String lookupValue(String productContentCode, String studentUserCode) {
        String testData = "";
        // Example: attempts scoring 40, 70 and 55 on three increasing dates give
        // "70,40,55,3,<first id>,<latest id>". The fields are the best mark, first mark, latest
        // mark, attempt count, then the first and latest ids. With no attempts the aggregate row
        // has null dates, the inner joins match nothing, and the result stays empty.
        String testScore = "select s.TestBestScoreObtained,i2.MarksObtained, i.MarksObtained, " +
                "s.TestAttemptedCount ,i2.TestScoreIndividualDetailsId,i.TestScoreIndividualDetailsId" +
                " from (select max(Marksobtained) 'TestBestScoreObtained', min(AttemptedTestDate) 'Mi', " +
                "Max(AttemptedTestDate) 'Mx', count(1) 'TestAttemptedCount' from TestScoreIndividualDetails " +
                "where  StudentuserCode = ?  and ProductContentCode = ?) s " +
                " inner join TestScoreIndividualDetails i on s.Mx = i.AttemptedTestDate " +
                "and i.StudentuserCode = ?  and i.ProductContentCode = ?" +
                "  inner join TestScoreIndividualDetails i2 on i2.AttemptedTestDate = s.Mi " +
                "and i2.StudentuserCode = ?  and i2.ProductContentCode = ? ;";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);
            // The six arguments alternate student code and content code, matching the three where
            // clauses of the query in order.
            cursor = db.rawQuery(testScore, new String[]{studentUserCode, productContentCode,
                    studentUserCode, productContentCode, studentUserCode, productContentCode});
            if (cursor.moveToFirst()) {
                // If two attempts share the earliest or latest date, the joins return several rows
                // and only the last one read is kept.
                do {
                    testData = cursor.getString(0) + "," + cursor.getString(1) + ","
                            + cursor.getString(2) + "," + cursor.getString(3) + ","
                            + cursor.getString(4) + "," + cursor.getString(5);
                } while (cursor.moveToNext());
                Log.d("Arlo", "TestData -- " + testData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
            releaseConnection();
        }
        return testData;
    }

    /**
     * Quotes a value so it can be placed inside a where clause, doubling any embedded quote, so
     * O'Neil becomes 'O''Neil'. A null value becomes the text 'null' through String.valueOf, and
     * that text never matches a SQL NULL column.
     */
    /**
     * The value is wrapped in single quotes with inner quotes doubled, so O'Neil becomes
     * 'O''Neil'. A null becomes the text 'null', not SQL NULL, and so never matches a NULL column.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Every openDatabase call must be paired with exactly one call here. The shared database is
     * closed only when the count comes back to zero, so an early or extra call closes it while
     * other callers still use it.
     */
    public synchronized void releaseConnection() {
        if (mOpenCounter.decrementAndGet() == 0 && mDatabase != null) {
            // Closing connection; mDatabase is still null when no open has succeeded
            mDatabase.close();
        }
    }

    /***
     * This method is used to get the HTML content stored for a content code
     *
     * @param productContentCode current ProductContentCode
     * @return HTML content, empty if none
     */
    @Override
    public String getImagePath(String productContentCode) {
        String filePath = "";
        String queryAttemptQuestion = "SELECT * FROM HtmlContents WHERE ProductContentCode = ? ;";
        Log.d("Arlo", queryAttemptQuestion);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(queryAttemptQuestion, new String[]{productContentCode});
            if (cursor.moveToFirst()) {
                do {
                    // Only the HtmlContent of the last matching row is returned.
                    filePath = cursor.getString(cursor.getColumnIndex("HtmlContent"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }
        return filePath;
    }

    /***
     * This method is to insert test score details if they are not stored yet
     * @param mTestScore current TestResult object
     * @param dba database to write to
     * @return true if a row was inserted
     */
    public boolean insertTestScore(TestResult mTestScore, SQLiteDatabase dba) {
        boolean result = false;
        try {
            String whereStr = "TestScoreIndividualDetailsId = " + sqlLiteral(mTestScore.getTestScoreIndividualId()) + ";";
            // The existence check prevents a second row with the same id. result becomes true
            // whenever no row was found, without looking at the insert's return value.
            if (!isRecordExists("TestScoreIndividualDetails", "TestScoreIndividualDetailsId", whereStr)) {
                ContentValues values = new ContentValues();
                values.put("TestScoreIndividualDetailsId", mTestScore.getTestScoreIndividualId());
                values.put("ProductContentCode", mTestScore.getProductContentCode());
                values.put("StudentUserCode", mTestScore.getUserCode());
                values.put("CenterCode", mTestScore.getCenterCode());
                values.put("BatchCode", mTestScore.getBatchCode());
                values.put("ProductCode", mTestScore.getProductCode());
                values.put("TestCode", mTestScore.getTestCode());
                values.put("TestActualDuration", mTestScore.getTestActualDuration());
                values.put("TestAttemptedDuration", mTestScore.getTestAttemptedDuration());
                values.put("TestTotalMarks", mTestScore.getTestTotalMarks());
                values.put("MarksObtained", mTestScore.getMarksObtained());
                values.put("TotalQuestion", mTestScore.getTotalQuestion());
                values.put("SkipQuestionCount", String.valueOf(mTestScore.getSkipQuestionCount()));
                values.put("RightAnswerCount", String.valueOf(mTestScore.getRightAnswerCount()));
                values.put("WrongAnswerCount", String.valueOf(mTestScore.getWrongAnswerCount()));
                values.put("Percentage", String.valueOf(mTestScore.getPercentage()));
                values.put("AttemptedTestDate", mTestScore.getAttemptedTestDate());
                // Rows saved here carry IsSync 1, while updateStatusFor writes 0.
                values.put("IsSync", 1);
                dba.insertWithOnConflict("TestScoreIndividualDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * This method is to insert or update question images
     * @param questionImages list of QuestionImage objects
     */
    public void saveQuestionImages(ArrayList<QuestionImage> questionImages) {
        SQLiteDatabase db = openDatabase(1);
        try {
            // No transaction spans the loop. An exception stops at the failing image, and the
            // images before it stay written.
            for (QuestionImage questionImage : questionImages) {
                ContentValues values = new ContentValues();
                values.put("QuestionCode", questionImage.getQuestionCode());
                values.put("ImageName", questionImage.getImageName());
                values.put("DataUri", questionImage.getDataUri());
                Log.e("Benno", "manipulateQuestionImageData1: ---->" + questionImage.getDataUri());
                String whereStr = "QuestionCode = " + sqlLiteral(questionImage.getQuestionCode()) + " AND ImageName = " + sqlLiteral(questionImage.getImageName());
                // Images are keyed on question code plus image name. A new pair is inserted, and
                // the continue skips the update meant for an existing pair.
                if (!isRecordExists("QuestionImageTable", "QuestionCode", whereStr)) {
                    Log.d("Cato", "questiontdate --"
                            + String.valueOf(db.insertWithOnConflict("QuestionImageTable", null, values, SQLiteDatabase.CONFLICT_IGNORE)));
                    continue;
                }
                // The where values are already quoted inline, so no argument array is passed.
                db.updateWithOnConflict("QuestionImageTable", values, whereStr, null, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
    }

    /**
     * This method adds a column to a table if selecting it fails
     *
     * @param tableName table to check
     * @param fieldName column to check
     * @param fieldType type of the column to add
     */
    @Override
    public void updateField(String tableName, String fieldName, String fieldType) {
        SQLiteDatabase db = openDatabase(1);
        try {
            String selectQuery = "SELECT " + fieldName + " FROM " + tableName + ";";
            // The select is only a probe. If it throws, the column is taken to be missing and
            // added below.
            db.rawQuery(selectQuery, null);
        } catch (Exception e) {
            e.printStackTrace();
            // Table, column and type go into the SQL text as given, so they must be plain
            // identifiers and a valid column type. A failure of this ALTER is not caught and
            // reaches the caller.
            String alterStr = "ALTER TABLE " + tableName + " ADD COLUMN " + fieldName + " " + fieldType+";";
            db.execSQL(alterStr);
        }
    }

    /***
     * This method is to insert test score details of a test paper
     * @param testPaper current TestPaper object
     * @param testScoreId id of the new test score row
     * @param dba database to write to
     */
    public void insertTestScoreDetails(TestPaper testPaper, String testScoreId, SQLiteDatabase dba) {
        try {
            // Unlike insertTestScore, this writes TestTypeCode but no IsSync, and it does not
            // check for an existing id first.
            ContentValues values = new ContentValues();
            values.put("TestScoreIndividualDetailsId", testScoreId);
            values.put("ProductContentCode", testPaper.getProductContentCode());
            values.put("TestTypeCode", testPaper.getTestTypeCode());
            values.put("StudentUserCode", testPaper.getStudentUserCode());
            values.put("CenterCode", testPaper.getCenterCode());
            values.put("BatchCode", testPaper.getBatchCode());
            values.put("ProductCode", testPaper.getProductCode());
            values.put("TestCode", testPaper.getTestCode());
            values.put("TestActualDuration", testPaper.getPaperTotalDuration());
            values.put("TestAttemptedDuration", testPaper.getTestAttemptDuration());
            values.put("TestTotalMarks", testPaper.getPaperTotalMarks());
            values.put("MarksObtained", testPaper.getObtainedMarks());
            values.put("TotalQuestion", testPaper.getPaperTotalQuestion());
            values.put("SkipQuestionCount", String.valueOf(testPaper.getSkipQuestionCount()));
            values.put("RightAnswerCount", String.valueOf(testPaper.getRightAnswerCount()));
            values.put("WrongAnswerCount", String.valueOf(testPaper.getWrongAnswerCount()));
            values.put("Percentage", String.valueOf(testPaper.getPercentage()));
            values.put("AttemptedTestDate", testPaper.getTestAttemptDate());
            dba.insertWithOnConflict("TestScoreIndividualDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * This method is used to get the TimeTable id for a content code
     *
     * @param productContentcode current productContentcode
     * @return TimeTable id, empty if none
     */
    public String getLabel(String productContentcode) {
        String labelName = "";

        // The join on Test keeps only content linked to a test. With several timetables, the last
        // id read is returned.
        String query = "select distinct t.TimeTableId from TimeTable t " +
                "inner join ContentStructure c on c.LessonPlanCode = t.LessonPlanCode " +
                "inner join Test te on te.TestCode= c.TestCode " +
                " where c.ProductContentCode = ?;";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(query, new String[]{productContentcode});
            if (cursor.moveToFirst()) {
                do {
                    labelName = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
            releaseConnection();
        }
        return labelName;
    }

    /**
     * This method is used to insert or update the student content activity summary
     *
     * @param userActivity UserActivity object for data insertion
     * @param accessCount content access count, not stored if empty
     * @param vNotesData vnotes data, not stored if empty
     * @return true if the row was written
     */
    @Override
    public boolean updateStatusFor(UserActivity userActivity, String accessCount, String vNotesData) {
        // This check runs before the database is opened, so the early return needs no matching
        // releaseConnection.
        if(TextUtils.isEmpty(userActivity.getUserCode())||TextUtils.isEmpty(userActivity.getProductContentCode())) return false;
        SQLiteDatabase sqLiteDatabase = openDatabase(1);
        try {
            ContentValues values = new ContentValues();
            values.put("StudentUserCode", userActivity.getUserCode());
            values.put("CenterCode", userActivity.getCenterCode());
            values.put("BatchCode", userActivity.getBatchCode());
            values.put("ProductCode", userActivity.getProductCode());
            values.put("ProductContentCode", userActivity.getProductContentCode());
            if (!TextUtils.isEmpty(userActivity.getAccessDuration())) {
                values.put("LastAccessDuration", userActivity.getAccessDuration());
            }
            // accessCount and vNotesData must not be null. An exception here is caught, the method
            // returns false, and the connection is still released.
            if (!accessCount.isEmpty()) {
                values.put("ContentAccessCount", accessCount);
            }
            values.put("ContentStatus", "R");
            values.put("IsSync", 0);
            if (!vNotesData.isEmpty()) {
                values.put("VNotesData", vNotesData);
            }
            long count;
            // An existing row is matched on content, student, batch and center together. A null
            // batch or center code is compared as the text 'null'.
            String whereParam = "ProductContentCode = " + sqlLiteral(userActivity.getProductContentCode()) + " and " +
                    "StudentUserCode = " + sqlLiteral(userActivity.getUserCode()) + " and " +
                    "BatchCode = " + sqlLiteral(userActivity.getBatchCode()) + " and " +
                    "CenterCode = " + sqlLiteral(userActivity.getCenterCode()) + " ";
            if (!isRecordExists("StudentContentActivitySummaryDetails", "ProductContentCode", whereParam)) {
                // FirstAccessDuration is written only when the row is created, so later updates
                // keep the first value while LastAccessDuration moves on.
                values.put("StudentContentActivitySummaryId", AppUtils.makeStampedId(userActivity.getUserCode(), "ACT-CONTENT-S-ID"));
                values.put("FirstAccessDuration", userActivity.getAccessDuration());//same to last duration
                count = sqLiteDatabase.insertWithOnConflict("StudentContentActivitySummaryDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                count = sqLiteDatabase.updateWithOnConflict("StudentContentActivitySummaryDetails", values, whereParam, null, SQLiteDatabase.CONFLICT_IGNORE);
            }
            Log.d("Arlo", "manipulateStudentContentActivitySummaryDetails --" + count);
            // The method returns true once the write is issued, whether or not the insert or
            // update changed a row.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            releaseConnection();
        }

    }

    /**
     * This method is used to insert the question results of a test
     *
     * @param testResult current TestResult object
     * @param dba        database to write to
     */
    public void insertQuestionResults(TestResult testResult, SQLiteDatabase dba) {
        try {
            // An exception on any question, such as a null test type, stops the loop and leaves
            // the earlier rows in place.
            for (int loclSec = 0; loclSec < testResult.getQuestionList().size(); loclSec++) {
                ContentValues retestResultDetailsValues = new ContentValues();
                Question question = testResult.getQuestionList().get(loclSec);
                // Test types "02", "04" and "05" choose the table and id column names. Any other
                // type builds the values but writes no row.
                if (testResult.getTestType().equalsIgnoreCase("02")) {//EOM
                    retestResultDetailsValues.put("EOMTestResultDetailsId", question.getResultDetailsId());
                    retestResultDetailsValues.put("EOMTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                } else if (testResult.getTestType().equalsIgnoreCase("04")) {//EOL Obj
                    retestResultDetailsValues.put("EOLObjTestResultDetailsId", question.getResultDetailsId());
                    retestResultDetailsValues.put("EOLObjTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                } else if (testResult.getTestType().equalsIgnoreCase("05")) {//EOC Obj
                    retestResultDetailsValues.put("EOCObjTestResultDetailsId", question.getResultDetailsId());
                    retestResultDetailsValues.put("EOCObjTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                }
                retestResultDetailsValues.put("StudentUserCode", testResult.getUserCode());
                retestResultDetailsValues.put("CenterCode", testResult.getCenterCode());
                retestResultDetailsValues.put("BatchCode", testResult.getBatchCode());
                retestResultDetailsValues.put("ProductCode", testResult.getProductCode());
                retestResultDetailsValues.put("ProductContentCode", testResult.getProductContentCode());
                retestResultDetailsValues.put("TestCode", testResult.getTestCode());
                retestResultDetailsValues.put("QuestionCode", testResult.getQuestionList().get(loclSec).getQuestionCode());
                retestResultDetailsValues.put("IsQuestionSkipped", booleanToInt(question.isSkipped()));
                retestResultDetailsValues.put("IsAnsweredCorrect", booleanToInt(question.isAnsweredCorrect()));
                retestResultDetailsValues.put("AttemptedAnswer", question.getAttemptedAnswer());
                retestResultDetailsValues.put("QuestionMarks", testResult.getQuestionList().get(loclSec).getQuestionMarks());
                retestResultDetailsValues.put("QuestionMarksObtained", testResult.getMarksObtained());
                retestResultDetailsValues.put("QuestionDuration", testResult.getQuestionList().get(loclSec).getQuestionDuration());
                retestResultDetailsValues.put("AnswerOrderSeq", testResult.getQuestionList().get(loclSec).getAnswerOrderSeq());
                retestResultDetailsValues.put("AttemptedTestDate", testResult.getAttemptedTestDate());
                retestResultDetailsValues.put("IsSync", 1);
                // Each result id is inserted at most once, so running this again for the same test
                // adds no new rows.
                if (testResult.getTestType().equalsIgnoreCase("02")) {//EOM
                    if (!isRecordExists("EOMTestResultDetails", "EOMTestResultDetailsId", "EOMTestResultDetailsId = " + sqlLiteral(question.getResultDetailsId()) + ";")) {
                        dba.insertWithOnConflict("EOMTestResultDetails", null, retestResultDetailsValues, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                } else if (testResult.getTestType().equalsIgnoreCase("04")) {//EOLObj
                    if (!isRecordExists("EOLObjTestResultDetails", "EOLObjTestResultDetailsId", "EOLObjTestResultDetailsId = " + sqlLiteral(question.getResultDetailsId()) + ";")) {
                        dba.insertWithOnConflict("EOLObjTestResultDetails", null, retestResultDetailsValues, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                } else if (testResult.getTestType().equalsIgnoreCase("05")) {//EOCObj
                    if (!isRecordExists("EOCObjTestResultDetails", "EOCObjTestResultDetailsId", "EOCObjTestResultDetailsId = " + sqlLiteral(question.getResultDetailsId()) + ";")) {
                        dba.insertWithOnConflict("EOCObjTestResultDetails", null, retestResultDetailsValues, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * This method is to return the revision tracks of a subject
     * @param userCode current user code
     * @param subCode current subject code
     * @return  list of RevisionEntry
     */
    @Override
    public ArrayList<RevisionEntry> listTracks(String userCode, String subCode) {

        ArrayList<RevisionEntry> trackList = new ArrayList<>();
        String module_query = "Select r.*, c.*," +
                "s.ContentAccessCount,s.VNotesData ,ca.status from Revision r left join ContentStructure c on " +
                "c.ProductContentCode = r.ProductContentCode  " +
                " left join ChapterActivation ca on ca.ChapterCode = c.ChapterCode  and ca.UserCode = ?" +
                " left outer join (" +
                " select ProductContentCode, sum(ContentAccessCount) 'ContentAccessCount', Rating, VNotesData from StudentContentActivitySummaryDetails " +
                "where StudentuserCode = ? group by ProductContentCode" +
                ") s on c.ProductContentCode = s.ProductContentCode  " +
                "where r.UserCode = ?" +
                " and r.SubjectCode = ? " +
                "order by r.Sequence";

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);
            // userCode binds to the activation join, the activity summary subquery and the
            // revision filter, in that order; subCode binds last.
            cursor = db.rawQuery(module_query, new String[]{userCode, userCode, userCode, subCode});
            if (cursor.moveToFirst()) {
                do {
                    RevisionEntry revisionModel = new RevisionEntry();
                    revisionModel.setRevisionName(cursor.getString(cursor.getColumnIndex("RevisionName")));
                    revisionModel.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    revisionModel.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    // The access count is the sum over all of this student's summary rows for the
                    // content.
                    revisionModel.setAccessCount(cursor.getString(cursor.getColumnIndex("ContentAccessCount")));
                    revisionModel.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    revisionModel.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    revisionModel.setThumbPath(cursor.getString(cursor.getColumnIndex("ThumbPath")));
                    revisionModel.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    revisionModel.setDimension2(cursor.getString(cursor.getColumnIndex("Dimension2")));
                    revisionModel.setDimension2Value(cursor.getString(cursor.getColumnIndex("Dimension2Value")));
                    revisionModel.setDimension2Unit(cursor.getString(cursor.getColumnIndex("Dimension2Unit")));
                    revisionModel.setDimension3(cursor.getString(cursor.getColumnIndex("Dimension3")));
                    revisionModel.setDimension3Value(cursor.getString(cursor.getColumnIndex("Dimension3Value")));
                    revisionModel.setDimension3Unit(cursor.getString(cursor.getColumnIndex("Dimension3Unit")));
                    revisionModel.setIsAvChanged(isModeOne(cursor.getInt(cursor.getColumnIndex("ProductContentAVChanged"))));
                    revisionModel.setVidDownloadStatus(cursor.getInt(cursor.getColumnIndex("ProductContentDownloadState")));
                    // parseLong throws on a null resume position, and the catch then returns the
                    // entries built so far.
                    revisionModel.setVideoPlayedResumePosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("ProductContentVidPlayResumePos"))));
                    revisionModel.setVideoPlayedResumeWindow(cursor.getInt(cursor.getColumnIndex("ProductContentVidPlayResumeWindow")));
                    // Both lookups run once per row while the cursor stays open.
                    revisionModel.setVNotesList(getVNotes(revisionModel.getProductContentCode(), userCode));
                    revisionModel.setIsRevisionAdded(isRevisionExists(revisionModel.getProductContentCode(), false));
                    // Column 2 of the result decides the lock. An empty value means unlocked;
                    // otherwise the ChapterActivation status is passed through isModeOne.
                    if (TextUtils.isEmpty(cursor.getString(2))) {
                        revisionModel.setLocked(false);
                    } else {
                        revisionModel.setLocked(isModeOne(cursor.getInt(cursor.getColumnIndex("Status"))));
                    }
                    trackList.add(revisionModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
            releaseConnection();
        }
        return trackList;
    }



    @Override
	public ArrayList<Question> listPlaylistsFor(String search) {
    	ArrayList<Question> questionsList = new ArrayList<Question>();
		String query = "select distinct QuestionCode,QuestionText,QuestionType,"
				+ "Option1,Option2,Option3,Option4,Option5,Option6,"
				+ "RightAns,WrongAns,SkipMarks,ParagraphText,"
				+ "IsTextualExpl,IsAVExpl,AnswerText,Explanation"
				+ ",ProductContentCodeAV,ProductContentCodeTAT,StartTime"
				+ ",EndTime,Instructions,MatchA,MatchB,MatchC from Question where QuestionCode in (  "
				+ search
				+ " )";
		Question questions;

		 Cursor cursor = null;
		 try {
		 SQLiteDatabase db =  openDatabase(2);
		 cursor = db.rawQuery(query, null);

		 if (cursor.moveToFirst()) {

		do {
				questions = new Question();

				questions.setQuestionCode(cursor.getString(cursor.getColumnIndex("QuestionCode")));

				questions.setQuestionText(cursor.getString(cursor.getColumnIndex("QuestionText")));

				questions.setQuestionType(cursor.getString(cursor.getColumnIndex(("QuestionType"))));

				questions.setOption1(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("Option1"))));

				questions.setOption2(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("Option2"))));

				questions.setOption3(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("Option3"))));

				questions.setOption4(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("Option4"))));

				questions.setOption5(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("Option5"))));

				questions.setOption6(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("Option6"))));

				questions.setAnswerText(nullToEmpty(cursor
						.getString(cursor.getColumnIndex("AnswerText"))));

				questions.setRightAns(nullToEmpty(cursor.getString(cursor
						.getColumnIndex("RightAns"))));

				questions.setWrongAns(nullToEmpty(cursor.getString(cursor
						.getColumnIndex("WrongAns"))));

				questions.setSkipMarks(nullToEmpty(cursor.getString(cursor
						.getColumnIndex("SkipMarks"))));

				questions.setProductContentCodeAV(cursor.getString(cursor.getColumnIndex("ProductContentCodeAV")));


				questions.setStartTime(cursor.getString(cursor.getColumnIndex("StartTime")));

				questions.setEndTime(cursor.getString(cursor.getColumnIndex("EndTime")));

				questions
						.setExplanation(nullToEmpty(cursor.getString(cursor.getColumnIndex("Explanation"))));

				questions
						.setParagraphText(nullToEmpty(cursor.getString(cursor.getColumnIndex("ParagraphText"))));

				questions
						.setInstructions(nullToEmpty(cursor.getString(cursor.getColumnIndex("Instructions"))));

				questions
						.setMatchA(nullToEmpty(cursor.getString(cursor.getColumnIndex("MatchA"))));

				questions
				.setMatchB(nullToEmpty(cursor.getString(cursor.getColumnIndex("MatchB"))));

				questions
				.setMatchC(nullToEmpty(cursor.getString(cursor.getColumnIndex("MatchC"))));

				if (cursor.getInt(cursor.getColumnIndex("IsTextualExpl")) == 0) {
					questions.setTextualExpl(false);

				} else {
					questions.setTextualExpl(true);
				}

					String imageQuery = "select ImageName,DataUri from QuestionImageTable where QuestionCode = '"
							+ questions.getQuestionCode() + "' ";

					Cursor imageCursor = openDatabase(2).rawQuery(imageQuery, null);
					if (imageCursor.moveToFirst()) {
						do {
							// Replace each image name in the texts with the quoted part of its data URI
							String imageName = imageCursor.getString(imageCursor
									.getColumnIndex("ImageName"));
							String dataUriValue = imageCursor.getString(imageCursor
									.getColumnIndex("DataUri"));
							if (dataUriValue != null && dataUriValue.split("\"").length < 2)
								dataUriValue = "\"" + dataUriValue + "\" ";
							if (questions.getParagraphText() != null) {
								if (questions.getParagraphText().contains(imageName)) {
									try {

										String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
										String newParagraphText = questions.getParagraphText().replace(
												imageName,
												dataUriSplitByDoubleQuote[1]);
										questions
												.setParagraphText(newParagraphText);
									} catch (Exception e) {
										// No quoted part in the data URI: use it as it is
										questions.setParagraphText(questions.getParagraphText().replace(imageName, dataUriValue));

									}

								}
							}
							if (questions.getQuestionText() != null) {
								if (questions.getQuestionText().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getQuestionText().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);
									questions
											.setQuestionText(newImageText);
								}
							}
							if (questions.getOption1() != null) {
								if (questions.getOption1().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption1().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption1(newImageText);

								}
							}
							if (questions.getOption2() != null) {
								if (questions.getOption2().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption2().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption2(newImageText);
								}
							}
							if (questions.getOption3() != null) {
								if (questions.getOption3().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption3().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption3(newImageText);
								}
							}
							if (questions.getOption4() != null) {
								if (questions.getOption4().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption4().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption4(newImageText);
								}
							}
							if (questions.getOption5() != null) {
								if (questions.getOption5().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption5().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption5(newImageText);
								}
							}
							if (questions.getOption6() != null) {
								if (questions.getOption6().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption6().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption6(newImageText);
								}
							}
							if (questions.getExplanation() != null) {
								if (questions.getExplanation().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getExplanation().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setExplanation(newImageText);
								}
							}

							if (questions.getMatchA() != null) {
								if (questions.getMatchA().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getMatchA().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setMatchA(newImageText);
								}
							}
							if (questions.getMatchB() != null) {
								if (questions.getMatchB().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getMatchB().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setMatchB(newImageText);
								}
							}
							if (questions.getMatchC() != null) {
								if (questions.getMatchC().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getMatchC().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setMatchC(newImageText);
								}
							}
						} while (imageCursor.moveToNext());
					}
					imageCursor.close();
					releaseConnection();

				questionsList.add(questions);

			} while (cursor.moveToNext());

			}}
		 catch (Exception e) {
		 e.printStackTrace();
		 } finally {
		 if (cursor != null && !cursor.isClosed()) {
		 cursor.close();
		 }
		 releaseConnection();
		 }
		return questionsList;
	}

    public ArrayList<ScoredFeedback> getChapterActivityCounts(String subjectCode,
    		String chapterCode, String userCode, String startDate, String endDate)
    {
    	ArrayList<ScoredFeedback> products = new ArrayList<ScoredFeedback>();

    	String query = null;
    	String[] args = null;

		if (TextUtils.isEmpty(startDate)
				&& TextUtils.isEmpty(endDate)) {
			// Counts over all activity
			query = "select  'av' as type"
					+ " , count(c.ProductContentCode) as totalCount , count(s.ProductContentCode) as performed"
					+ "  from ContentStructure c "
					+ "left join StudentContentActivitySummaryDetails s on "
					+ "s.ProductContentCode = c.ProductContentCode and "
					+ "s.StudentUserCode = ? "
					+ "where c.ContentTypeCode = '01' and "
					+ "c.SubjectCode = ? "
					+ " and c.ChapterCode = ? "

					+ " union "

					+ "select 'test' as type ,"
					+ "count(c.ProductContentCode) as totalCount ,"
					+ " count(s.ProductContentCode) as performed  from ContentStructure c left join"
					+ " TestScoreSummaryDetails s on s.ProductContentCode = c.ProductContentCode and "
					+ "s.StudentUserCode = ? "
					+ "where c.ContentTypeCode in "
					+ "('02','04','05','06') and c.SubjectCode = ? "
					+ " and c.ChapterCode = ? ";
			args = new String[] { String.valueOf(userCode), String.valueOf(subjectCode), String.valueOf(chapterCode),
					String.valueOf(userCode), String.valueOf(subjectCode), String.valueOf(chapterCode) };
		} else {
			// Counts of activity between the given dates
			query = "select  'av' as type ,"
					+ " count(c.ProductContentCode) as totalCount , count(sca.ProductContentCode) as"
					+ " performed  from ContentStructure c left join StudentContentActivityIndividualDetails"
					+ " sca on sca.ProductContentCode = c.ProductContentCode and sca.studentusercode = ? "
					+ "and sca.AccessDateTime between "
					+ "? "
					+ "and ?" + " where "
					+ "c.ContentTypeCode = '01' and c.SubjectCode = ? "
					+ " and c.ChapterCode = ? "

					+ " union "

					+ "select 'test' as type ,"
					+ "count(c.ProductContentCode) as totalCount , "
					+ "count(tsc.ProductContentCode) as performed  from ContentStructure c left join"
					+ " TestScoreSummaryDetails tsc on tsc.ProductContentCode = c.ProductContentCode "
					+ "and tsc.studentusercode = ? "
					+ "left join TestScoreIndividualDetails tsi on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId  "
					+ "and tsi.AttemptedTestDate between  "
					+ "?"
					+ " and "
					+ "?"
					+ " where c.ContentTypeCode in "
					+ "('02','04','05','06') and c.SubjectCode = ? "
					+ " and c.ChapterCode = ? ";
			args = new String[] { String.valueOf(userCode), String.valueOf(startDate), String.valueOf(endDate),
					String.valueOf(subjectCode), String.valueOf(chapterCode),
					String.valueOf(userCode), String.valueOf(startDate), String.valueOf(endDate),
					String.valueOf(subjectCode), String.valueOf(chapterCode) };
		}
    	 Cursor mCursor = null;
        try
        {
    		mCursor =  openDatabase(2).rawQuery(query, args);
            if (mCursor.moveToFirst()) {
                do {
                ScoredFeedback scoredFeedback = new ScoredFeedback();
                scoredFeedback.setRemark(mCursor.getString(0));
           		scoredFeedback.setRating(Float.valueOf(mCursor.getString(1)));
           		scoredFeedback.setWeight(Float.valueOf(mCursor.getString(2)));
           	    products.add(scoredFeedback);
                }
                while (mCursor.moveToNext());
            }
    	}
        catch (Exception e)
    	{
			e.printStackTrace();
    	}
    	finally
    	{
    		if (mCursor != null && !mCursor.isClosed())
    		{
    			mCursor.close();
    		}
    		releaseConnection();
    	}
    	return products;
    }

   /**
    * Checks whether a synced subjective test correction exists for the test and user.
    */
    @Override
    public Boolean isEnabled(String contentCode,String userCode)
    {
    	boolean isEnabled = false;
    	String query ="Select SubjPaperCorrectionSummaryId from SubjectiveTestScoreSummaryDetails where TestCode = ? "
    					+"AND StudentUserCode" +" = ? "+ "AND IsSynced = 1";
    	Cursor mCursor = null;
    	try
    	{
    		mCursor =  openDatabase(2).rawQuery(query, new String[] { contentCode, userCode });
            if (mCursor.moveToFirst()) {
                do {
                	String id = mCursor.getString(0);
                	if(!TextUtils.isEmpty(id))
                	{
                		isEnabled = true;
                	}
                }
                while (mCursor.moveToNext());
            }
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
		}

    	finally
    	{
    		if (mCursor != null && !mCursor.isClosed())
    		{
    			mCursor.close();
    		}
    		releaseConnection();
    	}
    	return isEnabled;
    }

    ArrayList<Question> queryQuestions(String query){
    	Cursor mCursor = null;
    	ArrayList<Question> questionsList = null;
    	Question questions;
    	try {

    	SQLiteDatabase db =  openDatabase(2);
    	mCursor = db.rawQuery(query, null);
    	if (mCursor != null && mCursor.getCount() > 0) {
			questionsList = new ArrayList<Question>();
		}
    	if (mCursor.moveToFirst()) {
			do {
				questions = new Question();

				questions.setQuestionCode(mCursor.getString(mCursor.getColumnIndex("QuestionCode")));

				questions.setQuestionText(mCursor.getString(mCursor.getColumnIndex("QuestionText")));

				questions.setQuestionType(mCursor.getString(mCursor.getColumnIndex("QuestionType")));

				questions.setOption1(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Option1"))));

				questions.setOption2(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Option2"))));

				questions.setOption3(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Option3"))));

				questions.setOption4(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Option4"))));

				questions.setOption5(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Option5"))));

				questions.setOption6(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Option6"))));

				questions.setAnswerText(mCursor.getString(mCursor.getColumnIndex("AnswerText")));

				questions.setRightAns(mCursor.getString(mCursor.getColumnIndex("RightAns")));

				questions.setAttemptedAnswer(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("AttemptedAnswer"))));

				questions.setQuestionDuration(AppUtils.parseIntSafe(mCursor.getString(mCursor.getColumnIndex("QuestionDuration"))));

				questions.setAnswerOrderSeq(mCursor.getString(mCursor.getColumnIndex("AnswerOrderSeq")));

				questions.setQuestionSkipped(Boolean.parseBoolean(mCursor.getString(mCursor
					.getColumnIndex("IsQuestionSkipped"))));

				questions.setProductContentCodeAV(mCursor.getString(mCursor.getColumnIndex("ProductContentCodeAV")));

				questions.setStartTime(mCursor.getString(mCursor.getColumnIndex("StartTime")));

				questions.setEndTime(mCursor.getString(mCursor.getColumnIndex("EndTime")));

				questions.setExplanation(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Explanation"))));

				questions.setParagraphText(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("ParagraphText"))));

				questions.setInstructions(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("Instructions"))));

				questions.setMatchA(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("MatchA"))));

				questions.setMatchB(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("MatchB"))));

				questions.setMatchC(nullToEmpty(mCursor.getString(mCursor.getColumnIndex("MatchC"))));

				if(!TextUtils.isEmpty(questions.getAttemptedAnswer()))
				{
					questions.setQuestionAttempted(true);
				}
				else
				{
					questions.setQuestionSkipped(true);
				}

					String imageQuery = "select ImageName,DataUri from QuestionImageTable where QuestionCode = '"
							+ questions.getQuestionCode() + "' ";

					Cursor imageCursor = openDatabase(2).rawQuery(imageQuery, null);
					if (imageCursor.moveToFirst()) {
						do {
							// Replace each image name in the texts with the quoted part of its data URI
							String imageName = imageCursor.getString(imageCursor
									.getColumnIndex("ImageName"));
							String dataUriValue = imageCursor.getString(imageCursor
									.getColumnIndex("DataUri"));
							if (dataUriValue != null && dataUriValue.split("\"").length < 2)
								dataUriValue = "\"" + dataUriValue + "\" ";
							if (questions.getParagraphText() != null) {
								if (questions.getParagraphText().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newParagraphText = questions.getParagraphText().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);
									questions
											.setParagraphText(newParagraphText);
								}
							}
							if (questions.getQuestionText() != null) {
								if (questions.getQuestionText().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getQuestionText().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setQuestionText(newImageText);
								}
							}
							if (questions.getOption1() != null) {
								if (questions.getOption1().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption1().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption1(newImageText);
								}
							}
							if (questions.getOption2() != null) {
								if (questions.getOption2().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption2().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption2(newImageText);
								}
							}
							if (questions.getOption3() != null) {
								if (questions.getOption3().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption3().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption3(newImageText);
								}
							}
							if (questions.getOption4() != null) {
								if (questions.getOption4().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption4().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption4(newImageText);
								}
							}
							if (questions.getOption5() != null) {
								if (questions.getOption5().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption5().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption5(newImageText);
								}
							}
							if (questions.getOption6() != null) {
								if (questions.getOption6().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getOption6().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setOption6(newImageText);
								}
							}
							if (questions.getExplanation() != null) {
								if (questions.getExplanation().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getExplanation().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setExplanation(newImageText);
								}
							}

							if (questions.getMatchA() != null) {
								if (questions.getMatchA().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getMatchA().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setMatchA(newImageText);
								}
							}
							if (questions.getMatchB() != null) {
								if (questions.getMatchB().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getMatchB().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setMatchB(newImageText);
								}
							}
							if (questions.getMatchC() != null) {
								if (questions.getMatchC().contains(imageName)) {
									String[] dataUriSplitByDoubleQuote = dataUriValue.split("\"");
									String newImageText = questions.getMatchC().replace(
											imageName,
											dataUriSplitByDoubleQuote[1]);

									questions
											.setMatchC(newImageText);
								}
							}
						} while (imageCursor.moveToNext());
					}
					imageCursor.close();
					releaseConnection();

				questionsList.add(questions);

			} while (mCursor.moveToNext());
    	}
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}
    	finally
    	{
    		if (mCursor != null && !mCursor.isClosed()) {
    			mCursor.close();
    		}
    		releaseConnection();
    	}
		return questionsList;

    }

    @Override
    public ArrayList<StudyEvent> listGroups(String userCode) {
        String query = "SELECT * " +
                "FROM Gamification " +
                "WHERE GamificationUserCode = ? " +
                "AND GamificationIsSynced = 0" +
                " ;";
        ArrayList<StudyEvent> studyGroups = new ArrayList<StudyEvent>();
        Log.d("querylog",query);
        Cursor cursor = null;

        try {

        	SQLiteDatabase db  = openDatabase(2);

            cursor = db.rawQuery(query, new String[] { userCode });

            if (cursor.moveToFirst()) {
                do {

                    StudyEvent studyEvent = new StudyEvent();
                    studyEvent.setChapterCode(cursor.getString(cursor.getColumnIndex("GamificationChapterCode")));
                    studyEvent.setCreatedDateTime(cursor.getString(cursor.getColumnIndex("GamificationCreatedDateTime")));
                    studyEvent.setEventName(cursor.getString(cursor.getColumnIndex("GamificationEventName")));
                    studyEvent.setEventSeq(cursor.getInt(cursor.getColumnIndex("GamificationEventSeq")));
                    studyEvent.setSynced(isModeOne(cursor.getInt(cursor.getColumnIndex("GamificationIsSynced"))));
                    studyEvent.setModuleCode(cursor.getString(cursor.getColumnIndex("GamificationModuleCode")));
                    studyEvent.setProductCode(cursor.getString(cursor.getColumnIndex("GamificationProductCode")));
                    studyEvent.setEventTimeSpent(cursor.getInt(cursor.getColumnIndex("GamificationEventTimespent")));
                    studyEvent.setEventTotalTime(cursor.getInt(cursor.getColumnIndex("GamificationEventTotalTime")));
                    studyEvent.setProductContentCode(cursor.getString(cursor.getColumnIndex("GamificationProductContentCode")));
                    studyEvent.setRating(cursor.getInt(cursor.getColumnIndex("GamificationRating")));
                    studyEvent.setSessionId(cursor.getString(cursor.getColumnIndex("GamificationSessionID")));
                    studyEvent.setSessionTimeSpent(cursor.getInt(cursor.getColumnIndex("GamificationSessionTimespent")));
                    studyEvent.setSubjectCode(cursor.getString(cursor.getColumnIndex("GamificationSubjectCode")));
                    studyEvent.setTestScore(cursor.getString(cursor.getColumnIndex("GamificationTestScore")));
                    studyEvent.setUserCode(cursor.getString(cursor.getColumnIndex("GamificationUserCode")));

                    studyGroups.add(studyEvent);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return studyGroups;
    }


    /*
     * Handles local database operations.
     */

    @Override
    public ArrayList<Topic> listEntriesByKey(String chapterCode, String subjectCode, String studentcode) {
        // DISTINCT keeps one row per topic code and name pair, ordered by TopicSequenceNo.
        String query = "SELECT distinct c.TopicCode, c.TopicDisplayName  from ContentStructure cs " +
                "inner join Topic c " +
                " on cs.TopicCode = c.TopicCode " +
                "WHERE (cs.TopicCode != null or cs.TopicCode !='') and " +
                "cs.SubjectCode=? and " +
                "cs.ChapterCode=? and " +
                "c.IsDeleted ='0' " +
                "order by c.TopicSequenceNo ;";
        ArrayList<Topic> subList = new ArrayList<Topic>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(query, new String[]{subjectCode, chapterCode});
            if (cursor.moveToFirst()) {
                do {
                    Topic subTopicModel = new Topic();
                    subTopicModel.setTopicCode(cursor.getString(0));
                    subTopicModel.setTopicDisplayName(cursor.getString(1));

                    // Each topic triggers two further lookups, one for its notes and one for its
                    // subtopics, while this cursor is still open.
                    subTopicModel.setModuleVoCol(listNotes(chapterCode, subTopicModel.getTopicCode(), "", "topic", studentcode));
                    subTopicModel.setSubTopicVoCol(getSubTopics(subTopicModel.getTopicCode(), chapterCode, subjectCode, studentcode));


                    subList.add(subTopicModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return subList;
    }


    @Override
    public ArrayList<ContentItem> listItemsFor(String subjectCode) {

        // Selects only type '07' rows that are not deleted.
        String query = "SELECT * FROM ContentStructure WHERE SubjectCode=? and ContentTypeCode='07' and IsDeleted ='0'";

        Cursor cursor = null;
        ArrayList<ContentItem> SbjVoCol = new ArrayList<ContentItem>();

        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(query, new String[]{subjectCode});
            if (cursor.moveToFirst()) {
                do {
                    ContentItem sbjVo = new ContentItem();

                    sbjVo.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    sbjVo.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    sbjVo.setProductConentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    SbjVoCol.add(sbjVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }

        return SbjVoCol;
    }


    @Override
    public String readValueFor(String removewhitespace) {
        String query = "SELECT ProductContentFileUrl FROM ContentStructure WHERE ProductContentCode = ?";

        Cursor cursor = null;
        String filegpath = "";
        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(query, new String[]{removewhitespace});
            if (cursor.moveToFirst()) {
                // Takes the first matching row. With no match, the empty string is returned.
                filegpath = cursor.getString(cursor.getColumnIndex("ProductContentFileUrl"));
                Log.d("shree", "isExistSummaryDetails -- " + filegpath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return filegpath;
    }

    public boolean containsKey(String subjectCode) {
        return isRecordExists("ContentStructure",
                "SubjectCode",
                "SubjectCode !=''");
    }


    @Override
    public ArrayList<ContentItem> listItemsByGroup(String subjectcode) {
        // Same as listItemsFor, but for type '08' rows.
        String query = "SELECT * FROM ContentStructure WHERE SubjectCode=? and ContentTypeCode='08' and IsDeleted ='0'";

        Cursor cursor = null;
        ArrayList<ContentItem> SbjVoCol = new ArrayList<ContentItem>();

        try {
            SQLiteDatabase db = openDatabase(2);
            cursor = db.rawQuery(query, new String[]{subjectcode});
            if (cursor.moveToFirst()) {
                do {
                    ContentItem sbjVo = new ContentItem();

                    sbjVo.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    sbjVo.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    sbjVo.setProductConentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    SbjVoCol.add(sbjVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return SbjVoCol;
    }

    @Override
    public String serializeRecord(CorrectionBatch m) {
        // Returns the summary id of the inserted or updated row. It is "" when an exception is
        // thrown before the id is set.
        String summaryId = "";
        SQLiteDatabase mDb = openDatabase(1);
        ContentValues values = new ContentValues();
        try {
            values.put("TestCode", m.getTestCode());
            values.put("TestTypeCode", m.getTestTypeCode());
            values.put("StudentUserCode", m.getStudentUserCode());
            values.put("CenterCode", m.getCenterCode());
            values.put("BatchCode", m.getBatchCode());
            values.put("ProductCode", m.getProductCode());
            values.put("ProductContentCode", m.getProductContentCode());
            values.put("SubmissionDate", m.getSubmissionDate());
            values.put("CorrectionStartup", m.getCorrectionStatus());
            values.put("TotalPaperMark", m.getTotalPaperMark());
            values.put("TotalMarksScored", m.getTotalMarksScored());
            values.put("CorrectBy", m.getCorrectBy());
            values.put("CorrectionDate", m.getCorrectionDate());
            values.put("CreatedOn", m.getCreatedOn());
            values.put("CreatedBy", m.getCreatedBy());
            values.put("ModifiedOn", m.getModifiedOn());
            values.put("ModifiedBy", m.getModifiedBy());
            values.put("IsDeleted", m.getIsDeleted());

            // The existence check keys on content code plus student, the same pair the update
            // below filters on.
            if (!isRecordExists("SubjectiveTestScoreSummaryDetails", "ProductContentCode", "ProductContentCode"
                    + " = " + quote(m.getProductContentCode()) + " AND "
                    + "StudentUserCode" + " = " + quote(m.getStudentUserCode()))) {
                // A new row gets a freshly stamped id, which is what the caller receives.
                summaryId = AppUtils.makeStampedId(m.getStudentUserCode(), "ACT-SUBJ-SUMMERY-ID");
                values.put("SubjPaperCorrectionSummaryId", summaryId);
                mDb.insertWithOnConflict("SubjectiveTestScoreSummaryDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                mDb.updateWithOnConflict("SubjectiveTestScoreSummaryDetails", values, "ProductContentCode = ? AND StudentUserCode = ?",
                        new String[]{m.getProductContentCode(), m.getStudentUserCode()}, SQLiteDatabase.CONFLICT_IGNORE);
                // The existing row's id is read back by TestCode and student, not by the
                // ProductContentCode and student pair used to match the update. If that lookup
                // fails, the exception is caught and an empty id is returned.
                CorrectionBatch summarry = findEvent(m.getTestCode(), m.getStudentUserCode());
                summaryId = summarry.getSubjPaperCorrectionSummaryId();
            }

        } catch (Exception elixe) {
            elixe.printStackTrace();
        } finally {
            releaseConnection();
        }
        return summaryId;
    }

    @Override
    public void putValue(String contentCode, String userCode) {
        // Removes the revision row for this content and user pair.
        String query = "Delete from Revision where  ProductContentCode = ? "
                + "and  UserCode = ? ";
        try {
            SQLiteDatabase db = openDatabase(1);

            db.execSQL(query, new Object[]{contentCode, userCode});
            Log.d("shree", query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }

    }

    public String buildKey(String summaryId, String testCode, String testtypecode, String studentcode) {

        SQLiteDatabase mDb = openDatabase(1);

        ContentValues values = new ContentValues();
        try {
            values = new ContentValues();
            values.put("SubjPaperCorrectionSummaryId", summaryId);
            String Tablename = null;
            // Uses the same type-code mapping as insertRecord. For other codes neither table is
            // touched, and the summary id is still returned unchanged.
            if (testtypecode.equalsIgnoreCase("04")) {
                Tablename = "EOLSubjAnswersheetDetails";
            } else if (testtypecode.equalsIgnoreCase("06") || testtypecode.equalsIgnoreCase("05")) {
                Tablename = "EOCSubAnswersheetDetails";
            }
            if (!TextUtils.isEmpty(Tablename)) {
                // Writes the id into every answer sheet of this test created by the student, then
                // into the matching summary row, so both tables carry the same id.
                long update = mDb.updateWithOnConflict(Tablename, values, "TestCode = ? AND CreatedBy = ?",
                        new String[]{testCode, studentcode}, SQLiteDatabase.CONFLICT_IGNORE);
                long updatesummary = mDb.updateWithOnConflict("SubjectiveTestScoreSummaryDetails", values, "TestCode = ? AND StudentUserCode = ?",
                        new String[]{testCode, studentcode}, SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("shree", "update server summaryid in paper image--" + String.valueOf(update));
                Log.d("shree", "update server summaryid in summay table--" + String.valueOf(updatesummary));

            }

        } catch (Exception elixe) {
            elixe.printStackTrace();
        } finally {
            releaseConnection();
        }
        return summaryId;
    }

    @Override
    public ArrayList<SubjectInfo> listFilteredRecords(String subCodes, String value, boolean is1) {
        String query = "SELECT * FROM Subject;";
        String[] args = null;
        // With no subject codes every subject is read and args stays null. Otherwise each code is
        // bound through its own placeholder.
        if (!TextUtils.isEmpty(subCodes)) {
            List<String> codes = splitCodes(subCodes);
            query = "SELECT * FROM Subject where SubjectCode in (" + placeholders(codes.size()) + ");";
            args = codes.toArray(new String[0]);
        }
        Cursor cursor = null;

        ArrayList<SubjectInfo> SbjVoCol = new ArrayList<SubjectInfo>();
        try {
            SQLiteDatabase db = openDatabase(2);

            cursor = db.rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    SubjectInfo SubVo = new SubjectInfo();

                    SubVo.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    SubVo.setSubjectName(cursor.getString(
                            cursor.getColumnIndex("SubjectName")));
                    SubVo.setSubjectDisplayName(cursor.getString(
                            cursor.getColumnIndex("SubjectDisplayName")));
                    SubVo.setSubjectSeqNumber(cursor.getInt(
                            cursor.getColumnIndex("SubjectSequenceNo"))
                            + "");
                    SubVo.setSubjectIconText(cursor.getString(cursor.getColumnIndex("SubjectIconText")));
                    // Default colour, replaced when SubjectbgColor holds a non-empty value.
                    SubVo.setSubjectTextColor("#478fcc");
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("SubjectbgColor")))) {
                        SubVo.setSubjectTextColor(cursor.getString(cursor.getColumnIndex("SubjectbgColor")));
                    }
                    // Progress is computed per subject only when requested, adding one more lookup
                    // for every row.
                    if (is1) {
                        SubVo.setPercentage(getSubjectProgress(SubVo.getSubjectCode(), value));
                    }
                    String isNew = cursor.getString(cursor.getColumnIndex("IsNew"));


                    SubVo.setIsNew(isNew);
                    SbjVoCol.add(SubVo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return SbjVoCol;
    }

    @Override
    public void saveAll(ArrayList<TestPaper> paperList) {

        SQLiteDatabase mDb = openDatabase(1);
        try {
            // All papers share one connection. An exception from any paper ends the loop, so later
            // papers in the list are not saved.
            for (TestPaper r : paperList) {
                saveTestPaper(mDb, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
    }

    @Override
    public long insertRecord(AnswerSheet m) {
        long result = -1;
        SQLiteDatabase mDb = openDatabase(1);
        try {
            ContentValues values = new ContentValues();
            values.put("SubjPaperCorrectionSummaryId", m.getSubjPaperCorrectionSummaryId());
            values.put("AnswersheetImagePath", m.getAnswersheetImagePath());
            values.put("AnswersheetImageName", m.getAnswersheetImageName());
            values.put("CorrectionDetails", m.getCorrectionDetails());
            // Pads single-digit sequence numbers to two characters, so 3 is stored as "03" and 12
            // stays "12". As text, "03" orders before "12", which "3" would not.
            values.put("SheetSequenceNo", String.valueOf(m.getSheetSequenceNo()).length() == 1 ?
                    "0" + String.valueOf(m.getSheetSequenceNo()) : String.valueOf(m.getSheetSequenceNo()));
            values.put("SheetSequenceName", m.getSheetSequenceName());
            values.put("SubjPaperCorrectionSummaryId", m.getSubjPaperCorrectionSummaryId());
            values.put("CreatedOn", m.getCreatedOn());
            values.put("CreatedBy", m.getCreatedBy());
            values.put("ModifiedOn", m.getModifiedOn());
            values.put("ModifiedBy", m.getModifiedBy());
            values.put("IsDeleted", m.getIsDeleted());
            values.put("TestCode", m.getTestCode());
            values.put("TestTypeCode", m.getTestTypeCode());
            String Tablename = null;
            String primaryColumName = null;

            // Type code "04" selects the EOL table, and "05" or "06" selects the EOC table. Any
            // other code writes nothing and the method returns -1. A null type code throws, is
            // caught, and also yields -1.
            if (m.getTestTypeCode().equalsIgnoreCase("04")) {
                Tablename = "EOLSubjAnswersheetDetails";
                primaryColumName = "EOLSubjPaperCorrectionAnswersheetId";
            } else if (m.getTestTypeCode().equalsIgnoreCase("06") || m.getTestTypeCode().equalsIgnoreCase("05")) {
                Tablename = "EOCSubAnswersheetDetails";
                primaryColumName = "EOCSubjPaperCorrectionAnswersheetId";
            }


            if (!TextUtils.isEmpty(Tablename)) {

                // A sheet flagged IsDeleted = 1 is removed from the table rather than stored with
                // the flag, and the result stays -1.
                if (m.getIsDeleted() == 1) {
                    mDb.delete(Tablename, primaryColumName + " = ?", new String[]{m.getAnswersheetId()});
                } else if (!isRecordExists(Tablename, primaryColumName,
                        primaryColumName + " = " + quote(m.getAnswersheetId()))) {
                    // The result is the new row id, or -1 when the insert conflicts and is
                    // ignored. Updates also leave -1.
                    result = mDb.insertWithOnConflict(Tablename, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    Log.d("shree", "insertSubjectivepaper --" + String.valueOf(result));
                } else {
                    mDb.updateWithOnConflict(Tablename, values, primaryColumName + " = ?", new String[]{m.getAnswersheetId()}, SQLiteDatabase.CONFLICT_IGNORE);
                    Log.d("shree", "updateSubjectivepaper --" + String.valueOf(-1));

                }
            }
        } catch (Exception elixe) {
            elixe.printStackTrace();
        } finally {
            releaseConnection();
        }
        return result;
    }

    @Override
    public void storeFullEntry(String StudentLectureAttendanceDetailsId, String StudentUserCode, String LectureDetailsCode, String Status, String InTime, String OutTime, String ReasonCode, String reason, String CreatedOn, String CenterCode, String BatchCode, int is_synch) {
        SQLiteDatabase mDb = openDatabase(1);


        try {
            ContentValues values = new ContentValues();

            values.put("StudentLectureAttendanceDetailsId", StudentLectureAttendanceDetailsId);
            values.put("StudentUserCode", StudentUserCode);
            values.put("LectureDetailsCode", LectureDetailsCode);
            values.put("Status", Status);
            values.put("InTime", InTime);
            values.put("OutTime", OutTime);
            values.put("Reason", reason);
            values.put("ReasonCode", ReasonCode);
            values.put("CreatedOn", CreatedOn);
            values.put("CenterCode", CenterCode);
            values.put("BatchCode", BatchCode);
            values.put("IsSync", is_synch);

            // Upsert keyed by the attendance id. Sending the same id again updates the existing
            // row instead of adding another.
            if (!isRecordExists("StudentLectureAttendanceDetails", "StudentLectureAttendanceDetailsId", "StudentLectureAttendanceDetailsId"
                    + " = " + quote(StudentLectureAttendanceDetailsId))) {
                mDb.insertWithOnConflict("StudentLectureAttendanceDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                mDb.updateWithOnConflict("StudentLectureAttendanceDetails", values, "StudentLectureAttendanceDetailsId = ?;",
                        new String[]{StudentLectureAttendanceDetailsId}, SQLiteDatabase.CONFLICT_IGNORE);

            }

        } catch (Exception elixe) {
            elixe.printStackTrace();
        } finally {
            releaseConnection();
        }
    }

    @Override
    public boolean updateRecord(RevisionEntry m, String studentCode) {
        // Stays true unless an exception is thrown. An insert skipped by CONFLICT_IGNORE still
        // reports true.
        boolean result = true;
        try {
            SQLiteDatabase mDb = openDatabase(1);
            ContentValues values = new ContentValues();
            values.put("RevisionName", m.getRevisionName());
            values.put("ProductContentCode", m.getProductContentCode());
            values.put("SubjectCode", m.getSubjectCode());
            values.put("UserCode", studentCode);
            values.put("ThumbPath", m.getThumbPath());

            // Revision rows are unique per content code and user. An existing pair is updated in
            // place; otherwise a new row is inserted.
            if (!isRecordExists("Revision", "ProductContentCode",
                    "ProductContentCode"
                            + " = " + quote(m.getProductContentCode()) + "  AND "
                            + "UserCode" + " = " + quote(studentCode) + " ;")) {

                mDb.insertWithOnConflict("Revision", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                mDb.updateWithOnConflict("Revision", values, "ProductContentCode = ?  AND UserCode = ? ;",
                        new String[]{m.getProductContentCode(), studentCode}, SQLiteDatabase.CONFLICT_IGNORE);
            }

        } catch (Exception elixe) {
            result = false;
            elixe.printStackTrace();
        } finally {
            releaseConnection();
        }
        return result;
    }

    @Override
    public void deleteByKey(String keyString) {
        // Marks the VNote row as synced; no row is removed.
        String query = "Update VNote set VnoteIsSynced = 1 WHERE VNoteID = ?";
        try {
            SQLiteDatabase db = openDatabase(1);

            db.execSQL(query, new Object[]{keyString});
            Log.d("shree", query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
    }

    @Override
    public ArrayList<ContentItem> searchItems(String ChapterCode, String typecode, String SubjectCode, String studentuserCode, String CenterCode, String BatchCode) {
        Cursor cursor = null;
        List<String> typeCodes = splitCodes(typecode);
        // Argument order must follow placeholder order. The three subquery filters come first,
        // then ChapterCode, then the type codes, which are added below outside the "02" case.
        List<String> args = new ArrayList<String>(Arrays.asList(studentuserCode, CenterCode, BatchCode, ChapterCode));
        String query = " SELECT distinct c.*,t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount " +
                " FROM ContentStructure c  left outer join " +
                "(select  ProductContentCode,TestStatus, SolutionStatus, sum(TestAttemptedCount)  'TestAttemptedCount' " +
                "from TestScoreSummaryDetails  where  StudentuserCode = ? and CenterCode = ? and BatchCode = ? " +
                "group by ProductContentCode  ) t on c.ProductContentCode =  t.ProductContentCode  " +
                "left outer join Test te on te.TestCode = c.TestCode " +
                " WHERE c.ChapterCode=? and c.ContentTypeCode in (" + placeholders(typeCodes.size()) + ") and c.IsDeleted ='0'";

        // typecode is known to be "02" here, so it is safe to place in the query text
        if (!TextUtils.isEmpty(typecode) && typecode.equals("02")) {
            // In this branch the type code is written into the SQL text, so no type-code arguments
            // are appended. The args keep exactly the four values that the four placeholders
            // expect.
            query = " SELECT distinct c.*,t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount, m.ModuleDisplayName  " +
                    " FROM ContentStructure c  inner join Module m on c.ModuleCode = m.ModuleCode " +
                    " left outer join " +
                    "(select  ProductContentCode,TestStatus, SolutionStatus, sum(TestAttemptedCount)  'TestAttemptedCount' " +
                    "from TestScoreSummaryDetails  where  StudentuserCode = ? and CenterCode = ? and BatchCode = ? " +
                    "group by ProductContentCode  ) t on c.ProductContentCode =  t.ProductContentCode  " +
                    "left outer join Test te on te.TestCode = c.TestCode " +
                    " WHERE c.ChapterCode=? and c.ContentTypeCode='" + typecode + "' and c.IsDeleted ='0'";
        } else {
            args.addAll(typeCodes);
        }
        Log.d("shree", query);
        ArrayList<ContentItem> typeBaseList = new ArrayList<ContentItem>();
        try {
            SQLiteDatabase db = openDatabase(2);

            cursor = db.rawQuery(query, args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                do {
                    ContentItem contentItem = new ContentItem();
                    contentItem.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    contentItem.setIsAssessment(cursor.getString(cursor.getColumnIndex("IsAssessment")));
                    try {
                        // Only the "02" query selects ModuleDisplayName. In the other query
                        // getColumnIndex gives -1, the read throws, and the catch falls back to
                        // ProductContentDisplayName.
                        contentItem.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    } catch (Exception e) {
                        contentItem.setProductContentDisplayName(cursor.getString(cursor.getColumnIndex("ProductContentDisplayName")));
                    }

                    contentItem.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    contentItem.setContentTypeCode(cursor.getString(cursor.getColumnIndex("ContentTypeCode")));
                    contentItem.setChapterCode(cursor.getString(cursor.getColumnIndex("ChapterCode")));
                    contentItem.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    contentItem.setProductConentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    contentItem.setDimension2(cursor.getString(cursor.getColumnIndex("Dimension2")));
                    contentItem.setDimension2Value(cursor.getString(cursor.getColumnIndex("Dimension2Value")));
                    contentItem.setDimension2Unit(cursor.getString(cursor.getColumnIndex("Dimension2Unit")));
                    contentItem.setDimension3(cursor.getString(cursor.getColumnIndex("Dimension3")));
                    contentItem.setDimension3Value(cursor.getString(cursor.getColumnIndex("Dimension3Value")));
                    contentItem.setDimension3Unit(cursor.getString(cursor.getColumnIndex("Dimension3Unit")));
                    contentItem.setContentStatus(cursor.getString(cursor.getColumnIndex("TestStatus")));
                    contentItem.setSolutionStatus(cursor.getString(cursor.getColumnIndex("SolutionStatus")));
                    contentItem.setTestCategoryName(cursor.getString(cursor.getColumnIndex("TestCategoryName")));
                    contentItem.setTotalMarks(cursor.getString(cursor.getColumnIndex("PaperTotalMarks")));
                    contentItem.setTestAttemptCount(cursor.getString(cursor.getColumnIndex("TestAttemptedCount")));
                    contentItem.setTotalRating(cursor.getString(cursor.getColumnIndex("ProductContentTotalRating")));


                    typeBaseList.add(contentItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return typeBaseList;
    }

    @Override
    public boolean updateStatus(UserActivity m, int is_sync) {
        // Returns false without touching the database when the user code or content code is empty.
        // Otherwise it returns true when the row already exists and false after an insert attempt.
        if (TextUtils.isEmpty(m.getUserCode()) || TextUtils.isEmpty(m.getProductContentCode())) {
            return false;
        }
        boolean result = false;
        SQLiteDatabase mDb = openDatabase(1);
        try {
            if (!isRecordExists("StudentContentActivityIndividualDetails", "StudentContentActivityIndividualId", "StudentContentActivityIndividualId"
                    + " = " + quote(m.getUserActivityIndividualId()) + ";")) {
                ContentValues values = new ContentValues();
                values.put("StudentContentActivityIndividualId", m.getUserActivityIndividualId());
                values.put("BatchCode", m.getBatchCode());
                values.put("CenterCode", m.getCenterCode());
                values.put("StudentUserCode", m.getUserCode());
                values.put("ProductContentCode", m.getProductContentCode());
                values.put("AccessDateTime", m.getAccessDate());
                values.put("AccessDuration", m.getAccessDuration());
                values.put("ProductCode", m.getProductCode());
                values.put("IsSync", is_sync);


                long result1 = mDb.insertWithOnConflict("StudentContentActivityIndividualDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("shree", "insertStudentContentActivityIndividualDetails --" + String.valueOf(result1));
            } else {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        } finally {
            releaseConnection();
        }
        return result;
    }

    /**
     * Wraps the value in single quotes and doubles inner quotes, so O'Brien becomes 'O''Brien'. A
     * null value becomes the text 'null', which matches a stored string "null" and never a SQL
     * NULL.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Splits a comma list and strips one matching pair of surrounding quotes, so "'02',
     * \"05\",,07" gives [02, 05, 07]. Empty or null input gives an empty list, and blank items are
     * dropped.
     */
    private static List<String> splitCodes(String codes) {
        List<String> result = new ArrayList<String>();
        if (TextUtils.isEmpty(codes)) {
            return result;
        }
        for (String part : codes.split(",")) {
            String code = part.trim();
            // The length check keeps a lone quote character from counting as both the opening and
            // the closing quote.
            if (code.length() >= 2
                    && ((code.startsWith("'") && code.endsWith("'"))
                    || (code.startsWith("\"") && code.endsWith("\"")))) {
                code = code.substring(1, code.length() - 1);
            }
            if (!code.isEmpty()) {
                result.add(code);
            }
        }
        return result;
    }

    /**
     * Produces one "?" per value, so 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        return TextUtils.join(",", Collections.nCopies(count, "?"));
    }

 
    
    @Override
    public boolean saveMessage(VNote vNote, String s, String s1)
    {
    	
     	long response=0;
     	ContentValues values = new ContentValues();
     	SQLiteDatabase db=openDatabase(1);
     	
     	values.put("VnoteMode", vNote.getMode());
     	values.put("VNoteID", vNote.getId());
     	values.put("VnoteUserCode", s);
     	values.put("VNoteText", vNote.getText());
     	values.put("VnoteDatetime", vNote.getDatetime());
     	values.put("VnoteImportant", vNote.isImportant());
     	values.put("VnoteProductContentCode", vNote.getProductContentCode());
     	// Numeric values are stored as text. For example, a position of 1500 is written as "1500".
     	values.put("VNoteTotalDuraton", "" + vNote.getTotalDuration());
     	values.put("VnotePosition", "" + vNote.getPosition());
     	values.put("VnoteSeekBarProgress", "" + vNote.getSeekBarProgress());
     	
     	// A deletion of a note that has already been synced keeps the row, marks it unsynced and
     	// leaves VnoteMode as "del", so the deletion stays recorded locally. A note that was never
     	// synced is removed outright, because no synced copy of it exists.
     	if (vNote.getMode().equalsIgnoreCase("del")) {

     		VNote vNoteToDel = getVNote(vNote.getId());
             if (vNoteToDel.isSynced()) {
         		values.put("VnoteIsSynced", 0);

         		response = db.updateWithOnConflict("VNote",
                        values, "VNoteID = ?", new String[]{vNote.getId()},
                        SQLiteDatabase.CONFLICT_IGNORE);

                if (response > 0) {

                    return true;
                }

            } else {
                response = db.delete("VNote",
                        "VNoteID = ?", new String[]{vNote.getId()});

                if (response > 0) {

                    return true;
                }
            }

        }
     	else if (vNote.getMode().equalsIgnoreCase("upd")) {
     		values.put("VnoteIsSynced", 0);

     		// An update to a note that was never synced keeps the mode "add". The row then still
     		// reads as a new note and not as an edit.
     		if (!getVNote(vNote.getId()).isSynced()) {
                values.put("VnoteMode",
                        "add");
            }

            response = db.updateWithOnConflict("VNote",
                    values, "VNoteID = ?", new String[]{vNote.getId()},
                    SQLiteDatabase.CONFLICT_IGNORE);

            if (response > 0) {


                return true;
            }
        }
     	else
     	{
     		String DB_WITH_VAL = "VNoteID = ?";
     		String[] whereArgs = new String[]{vNote.getId()};

            // Every mode other than "del" or "upd" is an upsert keyed on VNoteID: insert when no
            // row has that id, otherwise overwrite it.
            if (!rowExists(db, "VNote", DB_WITH_VAL, whereArgs)) {
                // With CONFLICT_IGNORE an ignored insert returns -1, so the check below reports
                // false for it.
                response = db.insertWithOnConflict("VNote",
                        null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                response = db.updateWithOnConflict("VNote",
                        values, DB_WITH_VAL, whereArgs,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }

            if (response > 0) {

                return true;

            }

     	}

     // Reached when no row was inserted, updated or deleted. One case is an update or delete for
     // an id that has no row.
     return false;
    }
    @Override
    public String getDeviceId()
    {
	    String delimiter="$$";
        String sql;
    	Cursor cursor=null;
    	// Every row is read and each one overwrites the previous value, so the DBDelimeter of the
    	// last row wins.
    	sql="select * From DatabaseVersion;";
   		try
	   	{
	   		cursor=openDatabase(2).rawQuery(sql, null);
	   		if(cursor.moveToFirst())
			{
	   			do
				{
		   		     delimiter=cursor.getString(cursor.getColumnIndex("DBDelimeter"));
	   			} while (cursor.moveToNext());
			}
	   	}
   		catch (Exception e) {
   			e.printStackTrace();
		}
   		finally
   		{
   			if(cursor!=null && !cursor.isClosed())
   			{
   				cursor.close();
   			}
   			releaseConnection();			
   		}
        // Falls back to "$$" when the table is empty or the query fails.
        return delimiter;
    }


    @Override
    public ArrayList<SelectableCorrectionBatch> listTasksFor(final String userCode) {

        ArrayList<SelectableCorrectionBatch> selectableCorrectionBatchList = new ArrayList<SelectableCorrectionBatch>();
        SelectableCorrectionBatch selectableCorrectionBatch=null;
        // Only synced score summaries for the given student are listed. The inner join drops
        // summaries whose TestCode has no Test row.
        String sql = "SELECT s.*,t.TestName FROM SubjectiveTestScoreSummaryDetails s"
                + " INNER JOIN Test t ON s.TestCode = t.TestCode"
                + " WHERE StudentUserCode = ? AND IsSynced = 1";
        Log.d("shree", sql);
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(sql, new String[]{userCode});
            if (cursor.moveToFirst()) {
                do {
                    selectableCorrectionBatch = new SelectableCorrectionBatch();
                    selectableCorrectionBatch.setSubjPaperCorrectionSummaryId(cursor
                            .getString(cursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    selectableCorrectionBatch.setTotalMarksScored(cursor.getString(cursor
                            .getColumnIndex("TotalMarksScored")));
                    selectableCorrectionBatch.setCenterCode(cursor.getString(cursor
                            .getColumnIndex("CenterCode")));
                    selectableCorrectionBatch.setBatchCode(cursor.getString(cursor
                            .getColumnIndex("BatchCode")));
                    selectableCorrectionBatch.setProductCode(cursor.getString(cursor
                            .getColumnIndex("ProductCode")));
                    selectableCorrectionBatch.setProductContentCode(cursor.getString(cursor
                            .getColumnIndex("ProductContentCode")));
                    selectableCorrectionBatch.setTestCode(cursor.getString(cursor
                            .getColumnIndex("TestCode")));
                    selectableCorrectionBatch.setTestTypeCode(cursor.getString(cursor
                            .getColumnIndex("TestTypeCode")));
                    selectableCorrectionBatch.setStudentUserCode(cursor.getString(cursor
                            .getColumnIndex("StudentUserCode")));
                    selectableCorrectionBatch.setSubmissionDate(cursor.getString(cursor
                            .getColumnIndex("SubmissionDate")));
                    selectableCorrectionBatch.setCorrectionDate(cursor.getString(cursor
                            .getColumnIndex("CorrectionStartup")));
                    selectableCorrectionBatch.setTotalPaperMark(cursor.getString(cursor
                            .getColumnIndex("TotalPaperMark")));
                    selectableCorrectionBatch.setCorrectBy(cursor.getString(cursor
                            .getColumnIndex("CorrectBy")));
                    selectableCorrectionBatch.setCorrectionDate(cursor.getString(cursor
                            .getColumnIndex("CorrectionDate")));
                    selectableCorrectionBatch.setCreatedOn(cursor.getString(cursor
                            .getColumnIndex("CreatedOn")));
                    selectableCorrectionBatch.setCreatedBy(cursor.getString(cursor
                            .getColumnIndex("CreatedBy")));
                    selectableCorrectionBatch.setModifiedOn(cursor.getString(cursor
                            .getColumnIndex("ModifiedOn")));
                    selectableCorrectionBatch.setModifiedBy(cursor.getString(cursor
                            .getColumnIndex("ModifiedBy")));
                    selectableCorrectionBatch.setIsDeleted(cursor.getInt(cursor
                            .getColumnIndex("IsDeleted")));
                    selectableCorrectionBatch.setTestName(cursor.getString(cursor
                            .getColumnIndex("TestName")));

                    selectableCorrectionBatchList.add(selectableCorrectionBatch);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            releaseConnection();
        }

        // An empty list means either no rows or a failure before the first row. A failure mid-loop
        // keeps the rows already added.
        return selectableCorrectionBatchList;
	}
    @Override
    public LectureSchedule loadSession(String lectureCode)
    {
    	String sql;
    	Cursor cursor=null;
    	// Never null. When no attendance row exists, the caller gets an empty schedule.
    	LectureSchedule lectureSchedule=new LectureSchedule();
    	sql="select a.InTime, a.OutTime, a.Reason, a.CreatedOn, a.Status  from StudentLectureAttendanceDetails a where LectureDetailsCode = ? ;";
    	Log.d("shree", sql);
   		try
	   	{
	   		cursor=openDatabase(2).rawQuery(sql, new String[]{lectureCode});
	   		if(cursor.moveToFirst())
			{
	   			// Each row overwrites the fields, so only the last attendance row is kept.
	   			do
				{
		   		     lectureSchedule.setInTime(cursor.getString(cursor.getColumnIndex("InTime")));
		   		     lectureSchedule.setOutTime(cursor.getString(cursor.getColumnIndex("OutTime")));
		   		     lectureSchedule.setFeedback(cursor.getString(cursor.getColumnIndex("Reason")));
		   		     lectureSchedule.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
		   		     
	   			} while (cursor.moveToNext());
			}
	   	}
   		catch (Exception e) {
   			e.printStackTrace();
		}
   		finally
   		{
   			if(cursor!=null && !cursor.isClosed())
   			{
   				cursor.close();
   			}
   			releaseConnection();			
   		}
		
    	return lectureSchedule;
    }

    public String[] listColumnNames(String contentCode)
    {
    	String name,subject;
    	// Index 0 holds the module or content name and index 1 the subject name. Both stay "" when
    	// nothing matches. With several rows, the last one wins.
    	String[] arr={"",""};
    	String sql;
    	Cursor cursor=null;    
    	// The left join keeps content that has no module, while the inner join requires a Subject
    	// row; without one, the defaults are returned.
    	sql="select distinct m.ModuleDisplayName,cs.ProductContentDisplayName,s.SubjectDisplayName from ContentStructure cs left join Module m on cs.ModuleCode = m.ModuleCode inner join Subject s on cs.SubjectCode = s.SubjectCode where cs.ProductContentCode = ?";
   		try
	   	{
   			cursor=openDatabase(2).rawQuery(sql, new String[]{contentCode});
   			if(cursor.moveToFirst())
   			{
   				do
   				{
   					name=cursor.getString(cursor.getColumnIndex("ModuleDisplayName"));
   					// TextUtils.isEmpty also covers null, so content without a module falls back
   					// to its own display name.
   					if(TextUtils.isEmpty(name))
   						name=cursor.getString(cursor.getColumnIndex("ProductContentDisplayName"));
   					arr[0]=name;
   					arr[1]=cursor.getString(cursor.getColumnIndex("SubjectDisplayName"));
   				} while (cursor.moveToNext());
			}
	   	}
   		catch (Exception e) {
   			e.printStackTrace();
		}
   		
   		finally
   		{
   			if(cursor!=null && !cursor.isClosed())
   			{
   				cursor.close();
   			}
   			releaseConnection();			
   		}
		
		return arr;
    
    }

    @Override
    public ArrayList<Boolean> listFlags(final String hash, final String s) {
        String sql;
        Cursor cursor = null;
        // unsynced rows: content activity, test scores, lecture attendance, notes
        sql = "select count(1) from StudentContentActivityIndividualDetails where IsSync = 0 and StudentUserCode = ?;";

        // Flag order is content activity, test scores, lecture attendance, notes. Each flag is
        // true when at least one unsynced row exists for the user.
        ArrayList<Boolean> flgs = new ArrayList<Boolean>();
        try {

            cursor = openDatabase(2).rawQuery(sql, new String[]{hash});
            if (cursor.moveToFirst()) {

                flgs.add(cursor.getInt(0) > 0 ? true : false);
            }
            sql = "select count(1) from TestScoreIndividualDetails where IsSync = 0 and StudentUserCode = ?;";
            cursor.close();
            releaseConnection();
            cursor = openDatabase(2).rawQuery(sql, new String[]{hash});
            if (cursor.moveToFirst()) {
                flgs.add(cursor.getInt(0) > 0 ? true : false);
            }

            sql = "select count(1) from StudentLectureAttendanceDetails where StudentUserCode = ? and IsSync = 0;";
            cursor.close();
            releaseConnection();
            cursor = openDatabase(2).rawQuery(sql, new String[]{hash});
            if (cursor.moveToFirst()) {

                flgs.add(cursor.getInt(0) > 0 ? true : false);
            }

            sql = "select count(1) from VNote where VNoteUserCode = ? and VNoteIsSynced = 0;";
            cursor.close();
            releaseConnection();
            cursor = openDatabase(2).rawQuery(sql, new String[]{hash});
            if (cursor.moveToFirst()) {
                flgs.add(cursor.getInt(0) > 0 ? true : false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }

        // The list is padded to four false flags only when nothing was added. If a later query
        // fails after an earlier one succeeded, callers get fewer than four entries.
        if (flgs.size() == 0) {
            flgs.add(false);
            flgs.add(false);
            flgs.add(false);
            flgs.add(false);
        }
        return flgs;
    }

    @Override
    public ArrayList<Boolean> listFlagsFor(final String productContentCode)
    {
    	boolean hasVideo=false,hasNotes=false,hasQuiz=false;
    	ArrayList<Boolean> flgs=new ArrayList<Boolean>();
    	String[] whereArgs = new String[]{productContentCode};
    	try
    	{
    		SQLiteDatabase db = openDatabase(2);
    		// The argument is matched against ChapterCode. rowExists returns false on error, so a
    		// failed query reads the same as "no such content".
    		hasVideo=rowExists(db, "ContentStructure", "ChapterCode = ? and ContentTypeCode = '02' and IsDeleted ='0'", whereArgs);
    		hasNotes=rowExists(db, "ContentStructure", "ChapterCode = ? and ContentTypeCode = '04' and IsDeleted ='0'", whereArgs);
    		hasQuiz=rowExists(db, "ContentStructure", "ChapterCode = ? and ContentTypeCode in('05','06') and IsDeleted ='0'", whereArgs);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		releaseConnection();
    	}
        // Order is module tests ('02'), lecture tests ('04'), chapter tests ('05', '06'). All three
        // are false if opening the database throws.
        flgs.add(hasVideo);
        flgs.add(hasNotes);
        flgs.add(hasQuiz);
        return flgs;
    }

    @Override
    public void removeByKey(String key) {
		String query = "Delete from TimeTable where TimeTableId = ?";
		try {
			openDatabase(1).execSQL(query, new Object[]{key});
			Log.d("shree", query);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
	}

    @Override
    public String getStatusFor(final String value) {

        Cursor cursor = null;

        String status = "";
        String sql = "select SubjectiveTestHtml from Test where TestCode = ? and IsDeleted = '0'";

        try {

            cursor = openDatabase(2).rawQuery(sql, new String[]{value});
            if (cursor.moveToFirst()) {

                do {

                    // A null SubjectiveTestHtml becomes "", so callers never receive null. Deleted
                    // or missing tests also give "".
                    if (cursor.getString(0) == null) {

                        status = "";

                    } else {

                        status = cursor.getString(0);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            releaseConnection();
        }

        return status;
    }

    @Override
    public void persistGroup(final TestPaper testPaper)
	{
		SQLiteDatabase db=openDatabase(1);
		try
		{
			saveTestPaper(db, testPaper);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		finally
		{
			releaseConnection();
		}
		
	}

    @Override
    public String resolveName(String serverId, String code, String relativePath, String type) {



        SQLiteDatabase db = openDatabase(1);
        ContentValues values = new ContentValues();
        try {
            values.put("SubjAnswersheetServerId", relativePath);
            values.put("IsSynced", 1);
            String tbName = null;
            String colName = null;

            // Only types "04", "05" and "06" pick a table. Any other type updates nothing, but
            // relativePath is still returned.
            if (type.equalsIgnoreCase("04")) {
                tbName = "EOLSubjAnswersheetDetails";
                colName = "EOLSubjPaperCorrectionAnswersheetId";

            } else if (type.equalsIgnoreCase("06") || type.equalsIgnoreCase("05")) {
                tbName = "EOCSubAnswersheetDetails";
                colName = "EOCSubjPaperCorrectionAnswersheetId";
            }

            if (!TextUtils.isEmpty(tbName)) {
                // The row is matched on both the answersheet id (code) and the summary id
                // (serverId). Its server id column is set to relativePath, and it is marked
                // synced.
                long result = db
                        .updateWithOnConflict(tbName, values, colName
                                        + " = ? and SubjPaperCorrectionSummaryId = ?",
                                new String[]{code, serverId},
                                SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("shree", "update Answersheet Server Id --"
                        + String.valueOf(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
        // The return value is the input path whether or not any row was updated.
        return relativePath;
    }

    @Override
    public boolean hasRecord(StudyEvent studyEvent)
	{
			String DB_WITH_VAL;
			ContentValues values = new ContentValues();
			long response = 0;
	
			SQLiteDatabase db = openDatabase(1);
			values.put("GamificationProductCode", studyEvent.getProductCode());
			values.put("GamificationUserCode", studyEvent.getUserCode());
			values.put("GamificationChapterCode",
					studyEvent.getChapterCode());
			values.put("GamificationCreatedDateTime",
					studyEvent.getCreatedDateTime());
			values.put("GamificationEventName",
					studyEvent.getEventName());
			values.put("GamificationEventSeq",
					studyEvent.getEventSeq());
			values.put("GamificationIsSynced",
					booleanToInt(studyEvent.isSynced()));
			// If a getter here returns a null object, the string concatenation stores the text
			// "null", not SQL NULL.
			values.put("GamificationModuleCode",
					"" + studyEvent.getModuleCode());
			values.put("GamificationProductContentCode",
					studyEvent.getProductContentCode());
			values.put("GamificationRating",
					"" + studyEvent.getRating());
			values.put("GamificationSessionID",
					"" + studyEvent.getSessionId());
			values.put("GamificationSubjectCode",
					"" + studyEvent.getSubjectCode());
			values.put("GamificationTestScore",
					"" + studyEvent.getTestScore());
			values.put("GamificationSessionTimespent",
					"" + studyEvent.getSessionTimeSpent());
			values.put("GamificationSessionTimespent",
					"" + studyEvent.getSessionTimeSpent());
			values.put("GamificationEventTimespent",
					"" + studyEvent.getEventTimeSpent());
			values.put("GamificationEventTotalTime",
					"" + studyEvent.getEventTotalTime());
	
		// Gamification rows are identified by session id plus event sequence. Saving the same pair
		// again overwrites that row instead of adding a second one.
		DB_WITH_VAL = "GamificationSessionID = ?"
								+ " AND GamificationEventSeq = ?";
		String[] whereArgs = new String[]{
								String.valueOf(studyEvent.getSessionId()),
								String.valueOf(studyEvent.getEventSeq())};
	
		if (!rowExists(db, "Gamification", DB_WITH_VAL, whereArgs)) {
							response = db.insertWithOnConflict(
									"Gamification", null, values,
									SQLiteDatabase.CONFLICT_IGNORE);
						} else {
							response = db.updateWithOnConflict(
									"Gamification", values,
									DB_WITH_VAL, whereArgs,
									SQLiteDatabase.CONFLICT_IGNORE);
						}

		// True when a row was inserted or updated. An ignored insert returns -1 and gives false.
		if (response > 0) {

                  return true;

           }
		return false;

}

    @Override
    public String formatValue(String st, int type) {

        String databaseValue = "";
        String sql = "";
        // Type 1 matches lesson plans and type 2 custom lesson plans. Any other value left-joins
        // both tables.
        if (type == 1) {
            sql = "select t.StopTime "
                    + " from TimeTable t "
                    + " inner join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode "
                    + " where t.StartTime LIKE ?"
                    + " and t.IsDeleted= '0'"
                    + " order by t.StopTIme desc";
        } else if (type == 2) {
            sql = "select t.StopTime "
                    + " from TimeTable t "
                    + " inner join CustomLessonPlan l on t.LessonPlanCode = l.LPCode "
                    + " where t.StartTime LIKE ?"
                    + " and t.IsDeleted= '0'"
                    + " order by t.StopTIme desc";
        } else {
            sql = "select t.StopTime "
                    + " from TimeTable t "
                    + " left join LESSONPLAN l on t.LessonPlanCode = l.LessonPlanCode "
                    + " left join CustomLessonPlan l on t.LessonPlanCode = l.LPCode "
                    + " where t.StartTime LIKE ?"
                    + " and t.IsDeleted= '0'"
                    + " order by t.StopTIme desc";
        }
        Log.d("shree", sql);
        Cursor cursor = null;
        try {

            // The input is wrapped in % for a substring match on StartTime. A % or _ inside st
            // also acts as a wildcard.
            cursor = openDatabase(2).rawQuery(sql, new String[]{"%" + st + "%"});

            if (cursor.getCount() != 0) {

                // Only the first row is read, which is the greatest StopTime under the descending
                // sort. The result is "" when nothing matches or the query fails.
                if (cursor.moveToFirst()) {
                    databaseValue = cursor.getString(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            releaseConnection();
        }
        return databaseValue;

    }

    private boolean rowExists(SQLiteDatabase db, String table, String where, String[] whereArgs) {
        Cursor cursor = null;
        try {
            // The limit of "1" stops after the first match, since only existence matters here.
            cursor = db.query(table, null, where, whereArgs, null, null, null, "1");
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            // A query error counts as "no row". In the upsert callers, this sends the write to the
            // insert branch.
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

		 


    /*
     * Silences null-dereference warnings, such as the ones raised by cursor starting out as null.
     */
    @SuppressWarnings("ConstantConditions")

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
        String query ="select c.* from " + table + " c " +
                " left outer join SubjectiveTestScoreSummaryDetails s on c.SubjPaperCorrectionSummaryId = s.SubjPaperCorrectionSummaryId where c.TestCode ='"+test+"' and s.StudentUserCode ='"+user+"' ORDER BY c.SheetSequenceNo;";
        Log.d("SAN","getSubjectiveAnswersheetList--->"+query);
        ArrayList<AnswerSheet> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, null);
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




    /*
     * Data access over the local SQLite database. Each method closes its cursor and releases the
     * connection in finally. Failures are reported through empty results or false instead of being
     * thrown.
     */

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
                    if (cursor.getString(cursor.getColumnIndex("IsEOC")).length() > 1
                            && !cursor.getString(cursor.getColumnIndex("IsEOC")).equalsIgnoreCase("true")
                            && !cursor.getString(cursor.getColumnIndex("IsEOC")).equalsIgnoreCase("false")) {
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


    /*
     * SQLite-backed DataStore. Reads use openDatabase(2) and writes openDatabase(1). Most public
     * methods pair the open with releaseConnection in a finally block. Failures are printed and
     * swallowed, so callers get defaults rather than exceptions.
     */

    @Override
    public int countRecords(String productContentCode, String studentUserCode,
                            String batchCode, String centerCode) {

        String query = "select ContentAccessCount from StudentContentActivitySummaryDetails where ProductContentCode = ?" +
                " and StudentUserCode = ?  and BatchCode = ?  and CenterCode = ? ;";

        Cursor cursor = null;
        // Stays 0 when no row matches or the query fails.
        int value = 0;

        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{productContentCode,
                    studentUserCode, batchCode, centerCode});
            if (cursor.moveToFirst()) {

                // Only the first matching row is read.
                value = AppUtils.parseIntSafe(
                        cursor.getString(cursor.getColumnIndex("ContentAccessCount")));

                Log.d("tracer", "isExistSummaryDetails -- " + value);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return value;
    }


    public void insertQuestionDetails(TestPaper testPaper,String refId,SQLiteDatabase sqLiteDatabase){

        ContentValues valuesDetail = new ContentValues();

        try{

            for (int i=0; i<testPaper.getQuestionList().size(); i++) {

                valuesDetail = new ContentValues();

                // The type code picks which id columns are filled here and which table gets the
                // row below. "05" and "06" share the EOCObj tables. For any other code the row is
                // built but never inserted.
                if (testPaper.getTestTypeCode().equalsIgnoreCase("02")) {

                    valuesDetail.put("EOMTestResultDetailsId",
                            AppUtils.makeStampedKey(testPaper.getStudentUserCode(),
                                    "ACT-TEST_QUESTION-I-ID",
                                    testPaper.getQuestionList().get(i).getQuestionCode()));

                    valuesDetail.put("EOMTestScoreIndividualDetailsId", refId);


                }else if(testPaper.getTestTypeCode().equalsIgnoreCase("04")){


                    valuesDetail.put("EOLObjTestResultDetailsId",
                            AppUtils.makeStampedKey(testPaper.getStudentUserCode(),
                                    "ACT-TEST_QUESTION-I-ID",
                                    testPaper.getQuestionList().get(i).getQuestionCode()));
                    valuesDetail.put("EOLObjTestScoreIndividualDetailsId",refId);


                }else if(testPaper.getTestTypeCode().equalsIgnoreCase("06") ||
                        testPaper.getTestTypeCode().equalsIgnoreCase("05")){


                    valuesDetail.put("EOCObjTestResultDetailsId",
                            AppUtils.makeStampedKey(testPaper.getStudentUserCode(),
                                    "ACT-TEST_QUESTION-I-ID",
                                    testPaper.getQuestionList().get(i).getQuestionCode()));
                    valuesDetail.put("EOCObjTestScoreIndividualDetailsId",refId);


                }


                valuesDetail.put("StudentUserCode", testPaper.getStudentUserCode());
                valuesDetail.put("CenterCode", testPaper.getCenterCode());
                valuesDetail.put("BatchCode", testPaper.getBatchCode());
                valuesDetail.put("ProductCode", testPaper.getProductCode());
                valuesDetail.put("ProductContentCode", testPaper.getProductContentCode());
                valuesDetail.put("TestCode", testPaper.getTestCode());
                valuesDetail.put("QuestionCode", testPaper.getQuestionList().get(i).getQuestionCode());
                valuesDetail.put("IsQuestionSkipped", String.valueOf(testPaper.getQuestionList().get(i).isQuestionSkipped()));
                // A null attempted answer becomes the text "null" here and is compared with the
                // correct answer ignoring case.
                int isAnsCorrect = String.valueOf(testPaper.getQuestionList().get(i).getAttemptedAnswer()).
                        equalsIgnoreCase(testPaper.getQuestionList().get(i).getRightAns()) ? 1 : 0;
                valuesDetail.put("IsAnsweredCorrect", String.valueOf(isAnsCorrect));
                // String.valueOf turns a null answer into "null", so both checks are needed to
                // leave AttemptedAnswer unset for an unanswered question.
                if (!TextUtils.isEmpty(String.valueOf(testPaper.getQuestionList().get(i).getAttemptedAnswer())) &&
                        !String.valueOf(testPaper.getQuestionList().get(i).getAttemptedAnswer()).equalsIgnoreCase("null")) {
                    valuesDetail.put("AttemptedAnswer", String.valueOf(testPaper.getQuestionList().get(i).getAttemptedAnswer()));
                }
                valuesDetail.put("QuestionMarks", testPaper.getQuestionList().get(i).getQuestionMarks());
                // An answer earns either the full QuestionMarks or "0", never partial marks.
                valuesDetail.put("QuestionMarksObtained", isAnsCorrect == 1 ?
                        testPaper.getQuestionList().get(i).getQuestionMarks() : "0");
                valuesDetail.put("QuestionDuration", testPaper.getQuestionList().get(i).getQuestionDuration());
                valuesDetail.put("AnswerOrderSeq", testPaper.getQuestionList().get(i).getAnswerOrderSeq());
                valuesDetail.put("AttemptedTestDate", testPaper.getTestAttemptDate());


                if (testPaper.getTestTypeCode().equalsIgnoreCase("02")) {
                    // CONFLICT_IGNORE skips a row whose key already exists without raising, so a
                    // repeated id is lost silently.
                    sqLiteDatabase.insertWithOnConflict("EOMTestResultDetails", null, valuesDetail, SQLiteDatabase.CONFLICT_IGNORE);

                } else if (testPaper.getTestTypeCode().equalsIgnoreCase("04")) {
                    sqLiteDatabase.insertWithOnConflict("EOLObjTestResultDetails", null, valuesDetail, SQLiteDatabase.CONFLICT_IGNORE);

                } else if (testPaper.getTestTypeCode().equalsIgnoreCase("06") ||
                        testPaper.getTestTypeCode().equalsIgnoreCase("05")) {

                    sqLiteDatabase.insertWithOnConflict("EOCObjTestResultDetails",null,valuesDetail,SQLiteDatabase.CONFLICT_IGNORE);

                }

            }

        } catch (Exception  e) {
            // An exception ends the loop, and questions already inserted stay in the caller's
            // transaction.
            e.printStackTrace();
        }

    }



    @Override
    public ArrayList<TestResult> listArtists(String productCode, String testTypeCode) {

        ArrayList<TestResult> mAsyncList = new ArrayList<>();

        // The left join keeps score rows that have no summary; their TestScoreSummaryDetailsId is
        // then null. Only rows with IsSync = 0 are listed.
        String selectQuery = "select i.*, s.TestScoreSummaryDetailsId from TestScoreIndividualDetails i " +
                " left outer join TestScoreSummaryDetails s  " +
                "on i.TestCode = s.TestCode where i.IsSync = 0 and i.StudentUserCode = ?";
        // productCode is bound to StudentUserCode, and testTypeCode to TestCode in the narrower
        // query below.
        String[] selectArgs = new String[]{productCode};

        if(!TextUtils.isEmpty(testTypeCode)){

            selectQuery = "select i.*, s.TestScoreSummaryDetailsId from TestScoreIndividualDetails i " +
                    " left outer join TestScoreSummaryDetails s  " +
                    "on i.TestCode = s.TestCode where i.IsSync = 0 and i.StudentUserCode = ? and i.TestCode = ?;";
            selectArgs = new String[]{productCode, testTypeCode};
        }

        Log.d("tracer",selectQuery );

        Cursor cursor = null;
        try {

            cursor = openDatabase(2).rawQuery(selectQuery, selectArgs);
            if (cursor.moveToFirst()) {
                do {
                    TestResult mAsyncArtist = new TestResult();

                    String testTypeCode1 = cursor.getString(
                            cursor.getColumnIndex("TestTypeCode"));

                    mAsyncArtist.setTestType(testTypeCode1);
                    mAsyncArtist.setTestScoreIndividualId(cursor.getString(
                            cursor.getColumnIndex("TestScoreIndividualDetailsId")));
                    mAsyncArtist.setUserCode(cursor.getString(
                            cursor.getColumnIndex("StudentUserCode")));
                    mAsyncArtist.setCenterCode(cursor.getString(
                            cursor.getColumnIndex("CenterCode")));
                    mAsyncArtist.setBatchCode(cursor.getString(
                            cursor.getColumnIndex("BatchCode")));
                    mAsyncArtist.setProductCode(cursor.getString(
                            cursor.getColumnIndex("ProductCode")));
                    mAsyncArtist.setProductContentCode(cursor.getString(
                            cursor.getColumnIndex("ProductContentCode")));
                    mAsyncArtist.setTestCode(cursor.getString(
                            cursor.getColumnIndex("TestCode")));
                    mAsyncArtist.setTestActualDuration(cursor.getString(
                            cursor.getColumnIndex("TestActualDuration")));
                    mAsyncArtist.setTestAttemptedDuration(cursor.getString(
                            cursor.getColumnIndex("TestAttemptedDuration")));
                    mAsyncArtist.setTestTotalMarks(cursor.getString(
                            cursor.getColumnIndex("TestTotalMarks")));
                    mAsyncArtist.setMarksObtained(cursor.getString(
                            cursor.getColumnIndex("MarksObtained")));
                    mAsyncArtist.setTotalQuestion(cursor.getString(
                            cursor.getColumnIndex("TotalQuestion")));
                    mAsyncArtist.setSkipQuestionCount(cursor.getString(
                            cursor.getColumnIndex("SkipQuestionCount")));
                    mAsyncArtist.setRightAnswerCount(cursor.getString(
                            cursor.getColumnIndex("RightAnswerCount")));
                    mAsyncArtist.setWrongAnswerCount(cursor.getString(
                            cursor.getColumnIndex("WrongAnswerCount")));
                    mAsyncArtist.setPercentage(cursor.getString(
                            cursor.getColumnIndex("Percentage")));
                    mAsyncArtist.setAttemptedTestDate(cursor.getString(
                            cursor.getColumnIndex("AttemptedTestDate")));
                    mAsyncArtist.setTestSummeryDetailId(cursor.getString(
                            cursor.getColumnIndex("TestScoreSummaryDetailsId")));

                    String selectQuery1 = "";

                    // The type code picks the detail table: "02" EOM, "04" EOLObj, "05" and "06"
                    // share EOCObj.
                    if(testTypeCode1.equalsIgnoreCase("02")) {

                        selectQuery1 = "select * from EOMTestResultDetails " +
                                " where EOMTestScoreIndividualDetailsId = '" + mAsyncArtist.getTestScoreIndividualId() + "'";


                    }else if(testTypeCode1.equalsIgnoreCase("04")) {

                        selectQuery1 = "select * from EOLObjTestResultDetails " +
                                " where EOLObjTestScoreIndividualDetailsId = '" + mAsyncArtist.getTestScoreIndividualId() + "'";

                    }else if(testTypeCode1.equalsIgnoreCase("06") ||
                            testTypeCode1.equalsIgnoreCase("05")){

                        selectQuery1 = "select * from EOCObjTestResultDetails  " +
                                " where EOCObjTestScoreIndividualDetailsId = '" + mAsyncArtist.getTestScoreIndividualId() + "'";


                    }


                    Cursor resultCursor = openDatabase(2).rawQuery(selectQuery1, null);

                    ArrayList<Question> questions = new ArrayList<>();

                    if (resultCursor.moveToFirst()) {
                        do{

                            Question question = new Question();

                            if(testTypeCode1.equalsIgnoreCase("02")) {

                                question.setResultDetailsId(resultCursor.getString(
                                        resultCursor.getColumnIndex("EOMTestResultDetailsId")));

                            }else if(testTypeCode1.equalsIgnoreCase("04")) {

                                question.setResultDetailsId(resultCursor.getString(
                                        resultCursor.getColumnIndex("EOLObjTestResultDetailsId")));

                            }else if(testTypeCode1.equalsIgnoreCase("06") ||
                                    testTypeCode1.equalsIgnoreCase("05")){

                                question.setResultDetailsId(resultCursor.getString(
                                        resultCursor.getColumnIndex("EOCObjTestResultDetailsId")));

                            }


                            question.setQuestionCode(resultCursor.getString(
                                    resultCursor.getColumnIndex("QuestionCode")));
                            question.setQuestionSkipped(Boolean.parseBoolean(resultCursor.getString(
                                    resultCursor.getColumnIndex("IsQuestionSkipped"))));
                            question.setAnsweredCorrect("1".equals(resultCursor.getString(
                                    resultCursor.getColumnIndex("IsAnsweredCorrect"))) || Boolean.parseBoolean(resultCursor.getString(
                                    resultCursor.getColumnIndex("IsAnsweredCorrect"))));

                            question.setAttemptedAnswer(resultCursor.getString(
                                    resultCursor.getColumnIndex("AttemptedAnswer")));
                            question.setQuestionMarks(resultCursor.getString(
                                    resultCursor.getColumnIndex("QuestionMarks")));
                            question.setQuestionMarksObtained(resultCursor.getString(
                                    resultCursor.getColumnIndex("QuestionMarksObtained")));
                            question.setAvSolnViewed(Boolean.parseBoolean(resultCursor.getString(
                                    resultCursor.getColumnIndex("IsAVSolnViewed"))));
                            question.setTextualSolnViewed(Boolean.parseBoolean(resultCursor.getString(
                                    resultCursor.getColumnIndex("IsTextualSolnViewed"))));
                            question.setTatSolnViewed(Boolean.parseBoolean(resultCursor.getString(
                                    resultCursor.getColumnIndex("IsTATSolnViewed"))));
                            // Integer.parseInt throws on a null or non-numeric duration. The outer
                            // catch then ends the whole listing and returns only the results added
                            // before it.
                            question.setQuestionDuration(Integer.parseInt(resultCursor.getString(
                                    resultCursor.getColumnIndex("QuestionDuration"))));
                            question.setAnswerOrderSeq(resultCursor.getString(
                                    resultCursor.getColumnIndex("AnswerOrderSeq")));


                            questions.add(question);

                        }while (resultCursor.moveToNext());
                    }
                    resultCursor.close();

                    mAsyncArtist.setQuestionList(questions);
                    mAsyncList.add(mAsyncArtist);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On any failure the results collected so far are still returned.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }

        return mAsyncList;
    }

    // Removes activity records with implausible durations and summaries that were never accessed.
    @Override
    public boolean hasTable(String productContentCode) {

        try {

            // Casting to number turns non-numeric text into 0, so such rows are never deleted by
            // this check.
            String delFaltTimeTableRevSQL = " Delete from StudentContentActivityIndividualDetails where cast(Accessduration  as number)>10000;";

            openDatabase(1).execSQL(delFaltTimeTableRevSQL);

            String delFaltTimeTableRevSQLA = " Delete from StudentContentActivitySummaryDetails " +
                    " where ContentAccessCount ='0'";

            openDatabase(1).execSQL(delFaltTimeTableRevSQLA);

        } catch (Throwable e) {
            // The result is true whether or not the deletes succeeded, and productContentCode is
            // not used.
            return true;
        } finally {
            releaseConnection();
        }

        return true;
    }

    public void insertTestSummary(TestPaper testPaper,String attempted,String detailId,SQLiteDatabase sqLiteDatabase){

        ContentValues values = new ContentValues();

        try{

            ContentValues valuesSummary = new ContentValues();

            // A new summary starts with this attempt as both first and last, and its marks as
            // first and best score.
            valuesSummary.put("TestScoreSummaryDetailsId",
                    AppUtils.makeStampedId(testPaper.getStudentUserCode(),
                            "ACT-TEST-S-ID"));
            valuesSummary.put("TestTypeCode", testPaper.getTestTypeCode());
            valuesSummary.put("StudentUserCode", testPaper.getStudentUserCode());
            valuesSummary.put("CenterCode", testPaper.getCenterCode());
            valuesSummary.put("BatchCode", testPaper.getBatchCode());
            valuesSummary.put("ProductCode", testPaper.getProductCode());
            valuesSummary.put("ProductContentCode", testPaper.getProductContentCode());
            valuesSummary.put("TestCode", testPaper.getTestCode());
            valuesSummary.put("TestActualDuration", testPaper.getPaperTotalDuration());
            valuesSummary.put("TestTotalAttemptedDuration", testPaper.getTestAttemptDuration());
            valuesSummary.put("TestTotalMarks", testPaper.getPaperTotalMarks());
            valuesSummary.put("TotalMarksObtained", testPaper.getObtainedMarks());
            valuesSummary.put("TestAttemptedCount", attempted);
            valuesSummary.put("TestTotalQuestion", testPaper.getPaperTotalQuestion());
            valuesSummary.put("TotalSkipQuestionCount", String.valueOf(testPaper.getSkipQuestionCount()));
            valuesSummary.put("TotalRightAnswerCount", String.valueOf(testPaper.getRightAnswerCount()));
            valuesSummary.put("TotalWrongAnswerCount", String.valueOf(testPaper.getWrongAnswerCount()));
            valuesSummary.put("FirstAttemptMarksObtained", testPaper.getObtainedMarks());
            valuesSummary.put("LastTestScoreIndividualDetailsId", detailId);
            valuesSummary.put("FirstTestScoreIndividualDetailsId", detailId);
            valuesSummary.put("TestBestScoreObtained", testPaper.getObtainedMarks());
            valuesSummary.put("TimeTableId", testPaper.getTimeTableId());

            // If a summary with this id already exists the insert is skipped and no error is
            // raised.
            sqLiteDatabase.insertWithOnConflict("TestScoreSummaryDetails",null,valuesSummary,SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception  e) {
            e.printStackTrace();
        }

    }

    @Override
    public void removeTrack(String timeTableId) {

        // If no TimeTable row matches, the subquery yields NULL and nothing is deleted.
        String delFaltTimeTableRevSQL = "Delete from CustomLessonPlan where  LPCode = " +
                "          (select LessonPlanCode from TimeTable where TimeTableId = ?)";

        try {

            openDatabase(1).execSQL(delFaltTimeTableRevSQL, new Object[]{timeTableId});

            Log.d("tracer",delFaltTimeTableRevSQL);

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            releaseConnection();
        }
    }

    // Stores a finished test with its answers and creates or updates its score summary.
    @Override
    public void updateGroup(TestPaper testPaper){

        // All rows of one attempt are written through this handle inside a single transaction.
        SQLiteDatabase sqLiteDatabase = openDatabase(1);

        try{

            sqLiteDatabase.beginTransaction();

            sqLiteDatabase.setLockingEnabled(false);

            // One id links the score row, every question row (as refId) and the summary's first or
            // last pointer, so it must be made once per attempt and passed everywhere.
            String detailId = AppUtils.makeStampedId(testPaper.getStudentUserCode(),
                    "ACT-TEST-I-ID");

            insertTestScoreDetails(testPaper,detailId,sqLiteDatabase);
            insertQuestionDetails(testPaper,detailId,sqLiteDatabase);

            // null means no summary exists yet for this content, student, batch and center.
            String[] values1 = getTestSummary(testPaper.getProductContentCode(),testPaper.getStudentUserCode(),
                    testPaper.getBatchCode(),testPaper.getCenterCode());

            if (values1!=null){

                int attemped = AppUtils.parseIntSafe(values1[0]);

                attemped++;

                // An empty best score counts as 0.0. With a stored best of "7.5", marks of 8 give
                // 8.0 and marks of 7 keep 7.5.
                float bestAttemp = Float.parseFloat(values1[1].equals("")?"0.0":values1[1]);

                if (testPaper.getObtainedMarks()>bestAttemp) {
                    bestAttemp = testPaper.getObtainedMarks();
                }else{
                    bestAttemp = Float.parseFloat(values1[1].equals("")?"0.0":values1[1]);
                }

                if (!TextUtils.isEmpty(values1[2])){

                    // Holds the marks of the previous attempt, read before updateTestSummary
                    // overwrites TotalMarksObtained.
                    testPaper.setPreviousMarksObtained(Float.parseFloat(values1[2].equals("")?"0.0":values1[2]));
                }

                updateTestSummary(testPaper,String.valueOf(attemped),detailId,String.valueOf(bestAttemp),sqLiteDatabase);


            }else{
                // No summary row yet, so this is the first attempt and the count starts at "1".
                insertTestSummary(testPaper,String.valueOf("1"),detailId,sqLiteDatabase);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {

            // This runs after a caught exception too, so the transaction is committed with
            // whatever rows were written before the failure; only an uncaught error leaves it
            // uncommitted.
            if (sqLiteDatabase.inTransaction()) {
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
            }
            releaseConnection();
        }
    }

    // Returns attempt count, best score and last total marks, or null when no summary exists.
    public String[] getTestSummary(String productContentCode,
                                   String studentUserCode,
                                   String batchCode,
                                   String centerCode) {

        String query = "select TestAttemptedCount,TestBestScoreObtained,TotalMarksObtained " +
                "from TestScoreSummaryDetails  where ProductContentCode = ?" +
                "  and StudentUserCode = ?  and CenterCode = ?  and BatchCode = ?;";

        Cursor cursor = null;
        String values[] = null;

        try {
            // The argument order follows the placeholders, CenterCode before BatchCode, which
            // differs from the parameter order.
            cursor = openDatabase(2).rawQuery(query, new String[]{productContentCode,
                    studentUserCode, centerCode, batchCode});

            if (cursor.moveToFirst()) {
                values = new String[3];

                // Null columns become "", so callers test for "" rather than null.
                values[0] = cursor.getString(0)==null?"":cursor.getString(0);
                values[1] =  cursor.getString(1)==null?"": cursor.getString(1);
                values[2] =  cursor.getString(2)==null?"":cursor.getString(2);

                Log.d("Tracer",query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return values;
    }

    @Override
    public ArrayList<StudentGroup> listChapters(String productContentCode,
                                                String startDate, String endDate,
                                                int lPCode) {

        ArrayList<StudentGroup> mAsyncList = new ArrayList<>();

        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {

            // With both dates given, each day in the range is looked up separately and days with
            // no lecture are left out.
            List<String> datesList = AppUtils.getDatesInRange(startDate,
                    endDate);

            // A null or empty date list gives an empty result.
            if (datesList != null && datesList.size() > 0) {

                for (int i = 0; i < datesList.size(); i++) {
                    StudentGroup mAsyncArtist = getLectureDetails(datesList.get(i), lPCode,
                            productContentCode);

                    if (mAsyncArtist != null) {
                        mAsyncList.add(mAsyncArtist);
                    }
                }

            }

        } else {

            // Without a full date range, all lecture dates for the plan are returned instead.
            mAsyncList = getLectureDates(lPCode,
                    productContentCode);
        }

        return mAsyncList;
    }

    @Override
    public void setFlag(int syncFlag,
                        String productContentCode) {

        try {

            SQLiteDatabase sqLiteDatabase = openDatabase(1);

            ContentValues values = new ContentValues();

            values.put("Sequence", syncFlag);

            // Only existing Revision rows are changed, and an unknown productContentCode updates
            // nothing.
            sqLiteDatabase.updateWithOnConflict("Revision", values,
                    "ProductContentCode = ?",
                    new String[]{productContentCode}, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }

    }


    /*
     * Handles CRUD on the local database.
     */

    public boolean isRecordExists(final String name, final String columnName,
                                  final String conds) {
        boolean recordExists = false;
        final String sql = "SELECT COUNT(" + columnName + ") FROM " + name + " WHERE " + conds + ";";
        Log.d("SAN", "isRecordExists-->" + sql);
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                while (true) {
                    final int count;
                    try {
                        count = Integer.parseInt(cursor.getString(0));
                    } catch (Exception ex) {
                        // an unreadable count means no record, without a stack trace
                        break;
                    }
                    if (count > 0) {
                        recordExists = true;
                        break;
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return recordExists;
    }

    @Override
    public void insertTrack(String tableName, String wherecolumnName, String whereColValue,
                            String updateColumn, String updatedValue) {
        final SQLiteDatabase database = openDatabase(1);
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(updateColumn, updatedValue);
            database.updateWithOnConflict(tableName, contentValues, wherecolumnName + " = ?",
                    new String[]{whereColValue}, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
    }

    @Override
    public ArrayList<CorrectionBatch> listEvents(String studentCode, String productCode) {
        String queryAtt = "select * from SubjectiveTestScoreSummaryDetails where StudentUserCode = ?"
                + " and IsSynced = 0 ";
        String[] queryArgs = new String[]{studentCode};
        if (!TextUtils.isEmpty(productCode)) {
            queryAtt = "select * from SubjectiveTestScoreSummaryDetails where StudentUserCode = ?"
                    + " and ProductContentCode = ? and IsSynced = 0 ";
            queryArgs = new String[]{studentCode, productCode};
        }
        Log.d("shree", queryAtt);
        final ArrayList<CorrectionBatch> correctionSummaryList = new ArrayList<CorrectionBatch>();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(queryAtt, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    CorrectionBatch correctBatch = new CorrectionBatch();
                    correctBatch.setSubjPaperCorrectionSummaryId(cursor.getString(cursor
                            .getColumnIndex("SubjPaperCorrectionSummaryId")));
                    correctBatch.setTotalMarksScored(cursor.getString(cursor.getColumnIndex("TotalMarksScored")));
                    correctBatch.setCenterCode(cursor.getString(cursor.getColumnIndex("CenterCode")));
                    correctBatch.setBatchCode(cursor.getString(cursor.getColumnIndex("BatchCode")));
                    correctBatch.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                    correctBatch.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    correctBatch.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    correctBatch.setTestTypeCode(cursor.getString(cursor.getColumnIndex("TestTypeCode")));
                    correctBatch.setStudentUserCode(cursor.getString(cursor.getColumnIndex("StudentUserCode")));
                    correctBatch.setSubmissionDate(cursor.getString(cursor.getColumnIndex("SubmissionDate")));
                    correctBatch.setCorrectionDate(cursor.getString(cursor.getColumnIndex("CorrectionStartup")));
                    correctBatch.setTotalPaperMark(cursor.getString(cursor.getColumnIndex("TotalPaperMark")));
                    correctBatch.setCorrectBy(cursor.getString(cursor.getColumnIndex("CorrectBy")));
                    correctBatch.setCorrectionDate(cursor.getString(cursor.getColumnIndex("CorrectionDate")));

                    correctBatch.setCreatedOn(cursor.getString(cursor.getColumnIndex("CreatedOn")));
                    correctBatch.setCreatedBy(cursor.getString(cursor.getColumnIndex("CreatedBy")));
                    correctBatch.setModifiedOn(cursor.getString(cursor.getColumnIndex("ModifiedOn")));
                    correctBatch.setModifiedBy(cursor.getString(cursor.getColumnIndex("ModifiedBy")));
                    correctBatch.setIsDeleted(cursor.getInt(cursor.getColumnIndex("IsDeleted")));

                    correctionSummaryList.add(correctBatch);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return correctionSummaryList;
    }

    public boolean isRevisionExists(final String contentCode, boolean isClose) {
        boolean recordExists = false;
        final String sql = "SELECT COUNT(ProductContentCode) FROM Revision WHERE ProductContentCode = ?;";
        Log.d("SAN", "isRevisionExists-->" + sql);
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(sql, new String[]{contentCode});
            if (cursor.moveToFirst()) {
                while (true) {
                    final int count;
                    try {
                        count = Integer.parseInt(cursor.getString(0));
                    } catch (Exception ex) {
                        // an unreadable count means no revision, without a stack trace
                        break;
                    }
                    if (count > 0) {
                        recordExists = true;
                        break;
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (isClose) {
                releaseConnection();
            }
        }
        return recordExists;
    }

    @Override
    public ArrayList<SavedVideoEntry> listPhotos(String studentCode, String subjectCode) {
        String query = "Select c.*,s.ContentAccessCount,s.VNotesData "
                + ",ca.status,m.ModuleDisplayName from ContentStructure c  inner join Module m on m.ModuleCode = c.ModuleCode "
                + "   left join ChapterActivation ca on ca.ChapterCode = c.ChapterCode  and ca.UserCode = ?"
                + " left outer join ( select ProductContentCode, sum(ContentAccessCount) 'ContentAccessCount',  "
                + "Rating, VNotesData,StudentUserCode from StudentContentActivitySummaryDetails "
                + "where StudentuserCode = ?"
                + " group by ProductContentCode) s on c.ProductContentCode = s.ProductContentCode "
                + " where c.SubjectCode = ?"
                + " and c.ProductContentDownloadState in(1,2)";
        Cursor cursor = null;
        final ArrayList<SavedVideoEntry> savedVideolist = new ArrayList<>();
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{studentCode, studentCode, subjectCode});
            if (cursor.moveToFirst()) {
                do {
                    SavedVideoEntry savedVideoObj = new SavedVideoEntry();
                    savedVideoObj.setSavedVideoName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    savedVideoObj.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    savedVideoObj.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    savedVideoObj.setAccessCount(cursor.getString(cursor.getColumnIndex("ContentAccessCount")));
                    savedVideoObj.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    savedVideoObj.setProductContentFileUrl(cursor
                            .getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    savedVideoObj.setDimension2(cursor.getString(cursor
                            .getColumnIndex("Dimension2")));
                    savedVideoObj.setDimension2Value(cursor.getString(cursor
                            .getColumnIndex("Dimension2Value")));
                    savedVideoObj.setDimension2Unit(cursor.getString(cursor
                            .getColumnIndex("Dimension2Unit")));

                    savedVideoObj.setDimension3(cursor.getString(cursor
                            .getColumnIndex("Dimension3")));
                    savedVideoObj.setDimension3Value(cursor.getString(cursor
                            .getColumnIndex("Dimension3Value")));
                    savedVideoObj.setDimension3Unit(cursor.getString(cursor
                            .getColumnIndex("Dimension3Unit")));
                    savedVideoObj.setIsAvChanged(isModeOne(cursor.getInt(cursor
                            .getColumnIndex("ProductContentAVChanged"))));
                    savedVideoObj.setVidDownloadStatus(cursor.getInt(cursor.getColumnIndex("ProductContentDownloadState")));
                    savedVideoObj.setVideoPlayedResumePosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("ProductContentVidPlayResumePos"))));
                    savedVideoObj.setVideoPlayedResumeWindow(cursor.getInt(cursor.getColumnIndex("ProductContentVidPlayResumeWindow")));
                    savedVideoObj.setVNotesList(getVNotes(savedVideoObj.getProductContentCode(), studentCode));
                    savedVideoObj.setIsRevisionAdded(isRevisionExists(savedVideoObj.getProductContentCode(), false));
                    if (TextUtils.isEmpty(cursor.getString(2))) {
                        savedVideoObj.setLocked(false);
                    } else {
                        savedVideoObj.setLocked(isModeOne(cursor.getInt(cursor
                                .getColumnIndex("Status"))));
                    }

                    savedVideolist.add(savedVideoObj);

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return savedVideolist;
    }

    @Override
    public ArrayList<LectureAttendance> listMediaFor(String user, String centerCode) {
        String queryAtt = "select * from StudentLectureAttendanceDetails where StudentUserCode = ?"
                + " and IsSync = 0";
        String[] queryArgs = new String[]{user};
        if (!TextUtils.isEmpty(centerCode)) {
            queryAtt = "select * from StudentLectureAttendanceDetails where StudentUserCode = ?"
                    + " and IsSync = 0 and LectureDetailsCode = ?;";
            queryArgs = new String[]{user, centerCode};
        }

        final ArrayList<LectureAttendance> medialList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(queryAtt, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    LectureAttendance lect = new LectureAttendance();
                    lect.setLectureID(cursor.getString(cursor
                            .getColumnIndex("StudentLectureAttendanceDetailsId")));
                    lect.setUserCode(cursor.getString(cursor
                            .getColumnIndex("StudentUserCode")));
                    lect.setCenterCode(cursor.getString(cursor
                            .getColumnIndex("CenterCode")));
                    lect.setBatchCode(cursor.getString(cursor
                            .getColumnIndex("BatchCode")));
                    lect.setLectureDetailsCode(cursor.getString(cursor
                            .getColumnIndex("LectureDetailsCode")));
                    lect.setStatus((cursor.getString(cursor
                            .getColumnIndex("Status"))));
                    lect.setInTime(cursor.getString(cursor
                            .getColumnIndex("InTime")));
                    lect.setOutTime(cursor.getString(cursor
                            .getColumnIndex("OutTime")));
                    lect.setReason(cursor.getString(cursor
                            .getColumnIndex("Reason")));
                    lect.setReasonCode(cursor.getString(cursor
                            .getColumnIndex("ReasonCode")));

                    medialList.add(lect);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return medialList;
    }

    @Override
    public float getRating(String contentCode, String studentCode, String batchCode) {
        return getChapterProgress(contentCode, studentCode, batchCode);
    }

    /**
     * Loads the questions of a test together with the first and the last attempt results.
     *
     * @param eOMTestScoreIndividualDetailsId    id of the first attempt
     * @param eOLObjTestScoreIndividualDetailsId id of the last attempt
     * @param questionCodes                      question codes
     * @param testMode                           test type
     * @return question paper with both attempt lists
     */
    @Override
    public TestPaper findGroup(final String eOMTestScoreIndividualDetailsId,
                               final String eOLObjTestScoreIndividualDetailsId,
                               final String questionCodes, final String testMode) {
        final TestPaper questionPaper = new TestPaper();
        String firstTryeQuery = "";
        String retryQuery = "";

        if (testMode.equalsIgnoreCase("02")) {
            firstTryeQuery = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,"
                    + "Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,"
                    + "Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,"
                    + "Q.ProductContentCodeAV,Q.ProductContentCodeTAT,"
                    + "Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.*"
                    + " from  Question Q Left Outer join EOMTestResultDetails T on"
                    + " Q.QuestionCode = T.QuestionCode "
                    + "and T.EOMTestScoreIndividualDetailsId = '"
                    + eOMTestScoreIndividualDetailsId
                    + "' "
                    + " where Q.QuestionCode in ("
                    + questionCodes + ")";
            retryQuery = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,"
                    + "Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q.IsTextualExpl,"
                    + "Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,"
                    + "Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,"
                    + "Q.MatchA,Q.MatchB,Q.MatchC, T.*"
                    + " from  Question Q Left Outer join EOMTestResultDetails T"
                    + " on Q.QuestionCode = T.QuestionCode AND  T.EOMTestScoreIndividualDetailsId ='"
                    + eOLObjTestScoreIndividualDetailsId
                    + "' "
                    + " where Q.QuestionCode in (  "
                    + questionCodes + ")";

        } else if (testMode.equalsIgnoreCase("04")) {
            firstTryeQuery = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,"
                    + "Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,"
                    + "Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,"
                    + "Q.ProductContentCodeAV,Q.ProductContentCodeTAT,"
                    + "Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.*"
                    + " from  Question Q Left Outer join EOLObjTestResultDetails T"
                    + " on Q.QuestionCode = T.QuestionCode "
                    + "AND  T.EOLObjTestScoreIndividualDetailsId = '"
                    + eOMTestScoreIndividualDetailsId
                    + "' "
                    + " where Q.QuestionCode in (  " + questionCodes + ")";
            retryQuery = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,"
                    + "Q.RightAns,Q.WrongAns,Q.ParagraphText,Q.IsTextualExpl,"
                    + "Q.IsAVExpl,Q.AnswerText,Q.Explanation,"
                    + "Q.ProductContentCodeAV,Q.ProductContentCodeTAT,"
                    + "Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.*"
                    + " from  Question Q Left Outer join EOLObjTestResultDetails T "
                    + "on Q.QuestionCode = T.QuestionCode "
                    + "AND  T.EOLObjTestScoreIndividualDetailsId = '"
                    + eOLObjTestScoreIndividualDetailsId
                    + "' "
                    + " where Q.QuestionCode in (  "
                    + questionCodes + ")";
        } else if (testMode.equalsIgnoreCase("06") || testMode.equalsIgnoreCase("05")) {
            firstTryeQuery = "select distinct Q.QuestionCode,Q.QuestionText," +
                    "Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q" +
                    ".Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,"
                    + "Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation," +
                    "Q" +
                    ".ProductContentCodeAV," +
                    "Q.ProductContentCodeTAT,Q.StartTime," +
                    "Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q" +
                    ".MatchC, T.* from  Question Q Left Outer join EOCObjTestResultDetails T "
                    + "on Q.QuestionCode " +
                    "= T.QuestionCode AND  T.EOCObjTestScoreIndividualDetailsId ='" + eOMTestScoreIndividualDetailsId + "' " +
                    " where Q.QuestionCode in ( " +
                    " " + questionCodes + ")";
            retryQuery = "select distinct Q.QuestionCode,Q.QuestionText," +
                    "Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q" +
                    ".Option5,Q.Option6," +
                    "Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q" +
                    ".IsTextualExpl,Q.IsAVExpl," +
                    "Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV," +
                    "Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime," +
                    "Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q " +
                    "Left Outer join EOCObjTestResultDetails T on Q.QuestionCode = T.QuestionCode AND  T.EOCObjTestScoreIndividualDetailsId ='"
                    + eOLObjTestScoreIndividualDetailsId + "' " +
                    " where Q.QuestionCode in (  " + questionCodes + ")";
        }
        final ArrayList<Question> firstAttemptQuestions = queryQuestions(firstTryeQuery);
        final ArrayList<Question> lastAttemptQuestions = queryQuestions(retryQuery);

        questionPaper.setQuestionFirstAttemptList(firstAttemptQuestions);
        questionPaper.setQuestionLastAttemptList(lastAttemptQuestions);

        return questionPaper;
    }

    @Override
    public String[] listIds(String moduleCode) {
        String[] ids = new String[0];
        final String query = "SELECT DISTINCT ContentTypeCode FROM ContentStructure WHERE ModuleCode = ? ;";
        Log.d("shree", query);
        Cursor cursor = null;
        try {
            cursor = openDatabase(2).rawQuery(query, new String[]{moduleCode});
            ids = new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                int index = 0;
                do {
                    ids[index] = cursor.getString(0);
                    index++;
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ids;
    }


    /*
     * Each public method opens its database with openDatabase and calls releaseConnection in its
     * finally block; errors are printed and swallowed, so callers get defaults or empty results
     * instead of exceptions.
     */

    @Override
    public void saveRows(ArrayList<String[]> testStatusList, String userCode, String productCode) {
        Cursor c = null;
        SQLiteDatabase database = openDatabase(1);
        try {


            for (String[] status : testStatusList) {
                // Each status row is read by index: 0 is the product content code, 1 the test
                // status, 2 the solution status, 5 the batch code and 6 the center code. Rows need
                // at least seven entries, and a shorter row throws and stops processing of the
                // rest of the list.
                String condition = "ProductContentCode = " + sqlLiteral(status[0]) +
                        " and StudentUserCode = " + sqlLiteral(userCode) +

                        " and CenterCode = " + sqlLiteral(status[6]) +
                        " and BatchCode = " + sqlLiteral(status[5]);

                if (isRecordExists("TestScoreSummaryDetails", "ProductContentCode", condition)) {
                    ContentValues cvs = new ContentValues();
                    cvs.put("TestStatus", status[1]);
                    cvs.put("SolutionStatus", status[2]);
                    database.updateWithOnConflict("TestScoreSummaryDetails", cvs, condition, null, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    // A new summary row is created only when ContentStructure knows the content
                    // code; otherwise the status is dropped without any write.
                    String query23 = " SELECT ContentTypeCode,TestCode,ProductCode " +
                            " FROM ContentStructure WHERE ProductContentCode = ? ";
                    // The lookup reads through openDatabase(2) while the writes go through
                    // openDatabase(1).
                    SQLiteDatabase database2 = openDatabase(2);
                    c = database2.rawQuery(query23, new String[]{String.valueOf(status[0])});
                    if (c.moveToFirst()) {
                        ContentValues cvs = new ContentValues();
                        cvs.put("TestScoreSummaryDetailsId", AppUtils.makeStampedId(userCode, "ACT-TEST-S-ID"));
                        cvs.put("ProductContentCode", status[0]);
                        cvs.put("StudentUserCode", userCode);
                        cvs.put("TestTypeCode", c.getString(c.getColumnIndex("ContentTypeCode")));
                        cvs.put("CenterCode", status[6]);
                        cvs.put("BatchCode", status[5]);
                        cvs.put("ProductCode", productCode);
                        cvs.put("TestCode", c.getString(c.getColumnIndex("TestCode")));
                        cvs.put("TestStatus", status[1]);
                        cvs.put("SolutionStatus", status[2]);

                        final long _id = database.insertWithOnConflict("TestScoreSummaryDetails", null, cvs, SQLiteDatabase.CONFLICT_IGNORE);

                        Log.d("san", "insertTestSummaryDetailsEOLEOC --" + String.valueOf(_id));


                    }

                }
            }


        } catch (Exception e) {//Catch exception
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            releaseConnection();
        }

    }

    /**
     * @param testResult                      TestResult
     * @param attemptedCount                  String
     * @param scoreValue                      String
     * @param mySqLiteDbPrivateDatabaseObject SQLiteDatabase
     */
    public void saveTestSummary(final TestResult testResult, String attemptedCount,
                                String scoreValue, SQLiteDatabase mySqLiteDbPrivateDatabaseObject) {

        try {

            String condition = "ProductContentCode =" + sqlLiteral(testResult.getProductContentCode()) + " and StudentUserCode = " + sqlLiteral(testResult.getUserCode()) +
                    " and BatchCode =  " + sqlLiteral(testResult.getBatchCode()) + " and CenterCode = " + sqlLiteral(testResult.getCenterCode()) + ";";
            // Existence is checked with the same four key columns that the update below binds as
            // arguments, so the insert and update branches always target one row per content,
            // student, batch and center.
            boolean summaryExist = isRecordExists("TestScoreSummaryDetails", "TestScoreSummaryDetailsId", condition);

            //If record not exist in test_score_summary table then insert new record
            //Else  update the same record
            if (!summaryExist) {

                // A first summary seeds the first-attempt marks, the best score and both
                // individual detail ids from this single attempt.
                ContentValues parameters2 = new ContentValues();
                parameters2.put("TestScoreSummaryDetailsId", testResult.getTestSummeryDetailId());
                parameters2.put("StudentUserCode", testResult.getUserCode());
                parameters2.put("CenterCode", testResult.getCenterCode());
                parameters2.put("BatchCode", testResult.getBatchCode());
                parameters2.put("ProductCode", testResult.getProductCode());
                parameters2.put("ProductContentCode", testResult.getProductContentCode());
                parameters2.put("TestCode", testResult.getTestCode());
                parameters2.put("TestActualDuration", testResult.getTestActualDuration());
                parameters2.put("TestTotalAttemptedDuration", testResult.getTestAttemptedDuration());
                parameters2.put("TestTotalMarks", testResult.getTestTotalMarks());
                parameters2.put("TotalMarksObtained", testResult.getMarksObtained());
                parameters2.put("TestAttemptedCount", attemptedCount);
                parameters2.put("TestTotalQuestion", testResult.getTotalQuestion());
                parameters2.put("TotalSkipQuestionCount", testResult.getSkipQuestionCount());
                parameters2.put("TotalRightAnswerCount", testResult.getRightAnswerCount());
                parameters2.put("TotalWrongAnswerCount", testResult.getWrongAnswerCount());
                parameters2.put("FirstAttemptMarksObtained", testResult.getMarksObtained());
                parameters2.put("LastTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                parameters2.put("FirstTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                parameters2.put("TestBestScoreObtained", testResult.getMarksObtained());
                mySqLiteDbPrivateDatabaseObject.insertWithOnConflict("TestScoreSummaryDetails", null, parameters2, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                // Later attempts leave the first-attempt fields untouched and take the best score
                // from scoreValue, not from the marks.
                ContentValues parameters2 = new ContentValues();

                parameters2.put("TestTotalAttemptedDuration", testResult.getTestAttemptedDuration());
                parameters2.put("TotalMarksObtained", testResult.getMarksObtained());
                parameters2.put("TestAttemptedCount", attemptedCount);
                parameters2.put("TotalSkipQuestionCount", testResult.getSkipQuestionCount());
                parameters2.put("TotalRightAnswerCount", testResult.getRightAnswerCount());
                parameters2.put("TotalWrongAnswerCount", testResult.getWrongAnswerCount());
                parameters2.put("LastTestScoreIndividualDetailsId", testResult.getTestScoreIndividualId());
                parameters2.put("TestBestScoreObtained", scoreValue);

                String where = "ProductContentCode = ? and StudentUserCode = ? and BatchCode = ? and CenterCode = ?";
                String[] whereArgs = {String.valueOf(testResult.getProductContentCode()), String.valueOf(testResult.getUserCode()),
                        String.valueOf(testResult.getBatchCode()), String.valueOf(testResult.getCenterCode())};

                mySqLiteDbPrivateDatabaseObject.updateWithOnConflict("TestScoreSummaryDetails", parameters2, where, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public ArrayList<AnswerSheet> listRecords(String testTypeCode, String subjectivePaperCorrectionSummaryId) {

        ArrayList<AnswerSheet> answerSheetList = new ArrayList<>();
        String columnName = null;
        String correctionColumnName = null;
        // Type "04" reads the EOL answer sheet table and "05" or "06" the EOC table; any other
        // code leaves the table name null, the query fails inside the try and an empty list is
        // returned. A null testTypeCode throws before the try, to the caller.
        if (testTypeCode.equalsIgnoreCase("04")) {
            columnName = "EOLSubjAnswersheetDetails";
            correctionColumnName = "EOLSubjPaperCorrectionAnswersheetId";
        } else if (testTypeCode.equalsIgnoreCase("06") || testTypeCode.equalsIgnoreCase("05")) {
            columnName = "EOCSubAnswersheetDetails";
            correctionColumnName = "EOCSubjPaperCorrectionAnswersheetId";
        }
        Cursor c = null;

        String splashQuery = "select * from " + columnName + " where SubjPaperCorrectionSummaryId = ? and IsSynced = 0";

        try {
            SQLiteDatabase database = openDatabase(2);
            c = database.rawQuery(splashQuery, new String[]{String.valueOf(subjectivePaperCorrectionSummaryId)});
            if (c.moveToFirst()) {
                do {

                    AnswerSheet answerSheet = new AnswerSheet();
                    // The answer sheet id is read as an int and then turned back into a string.
                    answerSheet.setAnswersheetId(String.valueOf(c.getInt(c.getColumnIndex(correctionColumnName))));
                    answerSheet.setSubjPaperCorrectionSummaryId(c.getString(c.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    answerSheet.setAnswersheetImagePath(c.getString(c.getColumnIndex("AnswersheetImagePath")));
                    answerSheet.setAnswersheetImageName(c.getString(c.getColumnIndex("AnswersheetImageName")));
                    answerSheet.setCorrectionDetails(c.getString(c.getColumnIndex("CorrectionDetails")));
                    // Sequence values are stored as text and must be integers; a non-numeric value
                    // throws and returns only the sheets read before it.
                    answerSheet.setSheetSequenceNo(Integer.parseInt(c.getString(c.getColumnIndex("SheetSequenceNo"))));
                    answerSheet.setSheetSequenceName(Integer.parseInt(c.getString(c.getColumnIndex("SheetSequenceName"))));
                    answerSheet.setCreatedOn(c.getString(c.getColumnIndex("CreatedOn")));
                    answerSheet.setCreatedBy(c.getString(c.getColumnIndex("CreatedBy")));
                    answerSheet.setModifiedOn(c.getString(c.getColumnIndex("ModifiedOn")));
                    answerSheet.setModifiedBy(c.getString(c.getColumnIndex("ModifiedBy")));
                    answerSheet.setIsDeleted(c.getInt(c.getColumnIndex("IsDeleted")));
                    answerSheet.setIsSynced(c.getInt(c.getColumnIndex("IsSynced")));

                    answerSheet.setTestCode(c.getString(c.getColumnIndex("TestCode")));
                    answerSheet.setTestTypeCode(c.getString(c.getColumnIndex("TestTypeCode")));
                    answerSheetList.add(answerSheet);

                } while (c.moveToNext());
            }


        } catch (Exception e) {//Catch exception
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            releaseConnection();
        }

        return answerSheetList;
    }


    @Override
    public void updateArtist(TestResult testResult) {
        SQLiteDatabase database = openDatabase(1);
        try {

            database.beginTransaction();
            database.setLockingEnabled(false);

            // Question results and the summary are written only when insertTestScore reports
            // success, and all three share this transaction on the same database handle.
            if (insertTestScore(testResult, database)) {

                insertQuestionResults(testResult, database);

                String attemptedCount = null;



                String scoreValue = null;

                String[] testSummary = getTestSummary(testResult.getProductContentCode(), testResult.getUserCode(),
                        testResult.getBatchCode(), testResult.getCenterCode());
                //If a test summary already exists, count this attempt and keep the better score
                if (testSummary != null) {
                    // Slot 0 of the stored summary is the attempt count, so a stored "2" makes
                    // this attempt 3; slot 1 is the previous score, and an empty value counts as
                    // 0.0.
                    int intAttemptedAttempt = AppUtils.parseIntSafe(testSummary[0]) + 1;
                    float oldScore = Float.parseFloat(testSummary[1].equals("") ? "0.0" : testSummary[1]);
                    // The marks must parse as a float; null or non-numeric marks throw here and
                    // skip saveTestSummary for this attempt.
                    float scoreIncludeNewScore = Float.parseFloat(testResult.getMarksObtained());
                    // This keeps the higher of the new and previous scores, for example 15 against
                    // a stored "12.5" gives 15.0, which is saved as TestBestScoreObtained despite
                    // the variable name.
                    float firstAttemptScore = Float.parseFloat(scoreIncludeNewScore > oldScore ? testResult.getMarksObtained()
                            : testSummary[1].equals("") ? "0.0" : testSummary[1]);

                    // A non-empty slot 2 holds the marks of the previous attempt, while
                    // TotalMarksObtained is written from this attempt's marks.
                    if (!TextUtils.isEmpty(testSummary[2])) {
                        Log.d("Tracer", "previous marks --" + testSummary[2]);
                    }

                    attemptedCount = String.valueOf(intAttemptedAttempt);
                    scoreValue = String.valueOf(firstAttemptScore);
                } else {
                    attemptedCount = "1";

                    scoreValue = testResult.getMarksObtained();

                }
                // saveTestSummary neither opens nor releases the connection, so it must be given
                // the handle that owns the current transaction.
                saveTestSummary(testResult, attemptedCount, scoreValue, database);

            }


        } catch (Exception e) {//Catch exception
            e.printStackTrace();
        } finally {

            if (database.inTransaction()) {     // Unlock

                database.setTransactionSuccessful();
                database.endTransaction();

            }

            releaseConnection();
        }

    }

    /**
     * @param testPaper              TestPaper
     * @param newAttemptCount        String
     * @param lastTestScoreSummaryId String
     * @param newAttemptedScore      String
     * @param database               SQLiteDatabase
     */
    public void updateTestSummary(TestPaper testPaper, String newAttemptCount, String lastTestScoreSummaryId,
                                  String newAttemptedScore, SQLiteDatabase database) {

        try {
            ContentValues parameters2 = new ContentValues();
            parameters2.put("TestTotalAttemptedDuration", testPaper.getTestAttemptDuration());
            parameters2.put("TotalMarksObtained", testPaper.getObtainedMarks());
            parameters2.put("TestAttemptedCount", newAttemptCount);
            parameters2.put("TotalSkipQuestionCount", String.valueOf(testPaper.getSkipQuestionCount()));
            parameters2.put("TotalRightAnswerCount", String.valueOf(testPaper.getRightAnswerCount()));
            // Wrong answers are derived from the paper's total marks minus right and skipped
            // counts, so 20 marks with 12 right and 3 skipped stores "5.0", a float string.
            parameters2.put("TotalWrongAnswerCount", String.valueOf(Float.parseFloat(testPaper.getPaperTotalMarks())
                    - testPaper.getRightAnswerCount() - testPaper.getSkipQuestionCount()));
            parameters2.put("LastTestScoreIndividualDetailsId", lastTestScoreSummaryId);
            parameters2.put("TestBestScoreObtained", String.valueOf(newAttemptedScore));
            parameters2.put("TimeTableId", testPaper.getTimeTableId());
            // BatchCode is also part of the WHERE clause, so writing it here never moves the row
            // to another batch.
            parameters2.put("BatchCode", testPaper.getBatchCode());
            // The first individual detail id is set only on attempt "1", so later attempts keep
            // pointing at the first one.
            if (newAttemptCount.equalsIgnoreCase("1")) {
                parameters2.put("FirstTestScoreIndividualDetailsId", lastTestScoreSummaryId);
            }

            String where = "ProductContentCode = ? and StudentUserCode = ? and BatchCode = ? and CenterCode = ?";
            String[] whereArgs = {String.valueOf(testPaper.getProductContentCode()), String.valueOf(testPaper.getStudentUserCode()),
                    String.valueOf(testPaper.getBatchCode()), String.valueOf(testPaper.getCenterCode())};

            database.updateWithOnConflict("TestScoreSummaryDetails", parameters2, where, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean syncSessions(ArrayList<LectureSchedule> lectureSchedule, ArrayList<LessonPlan> lessonPlanItems) {
        SQLiteDatabase database = openDatabase(1);
        try {

            // Each schedule is upserted by TimeTableId; a missing lesson plan on a schedule throws
            // and stops the remaining schedules and all lesson plans.
            for (LectureSchedule schedule : lectureSchedule) {
                ContentValues values = new ContentValues();
                values.put("TimeTableId", schedule.getLectureCode());
                values.put("ChapterCode", schedule.getChapterCode());
                values.put("StartTime", schedule.getStartTime());
                values.put("StopTime", schedule.getStopTime());
                values.put("SubjectCode", schedule.getSubjectCode());
                values.put("TopicCode", schedule.getTopicCode());
                values.put("TeacherCode", schedule.getTeacherCode());
                values.put("TeacherName", schedule.getTeacherName());
                values.put("LessonPlanCode", schedule.getLessonPlanVo().getLessonPlanCode());
                values.put("SubTopicCode", schedule.getSubTopicCode());
                // IsCancelled is stored as the text "true" or "false", and every upsert resets
                // IsDeleted to "0".
                values.put("IsCancelled", String.valueOf(schedule.isCancelled() ? "true" : "false"));
                values.put("IsDeleted", "0");

                String where = "TimeTableId = " + sqlLiteral(schedule.getLectureCode());

                if (!isRecordExists("TimeTable", "TimeTableId", where)) {
                    long _id = database.insertWithOnConflict("TimeTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    boolean _result = (_id > -1) ? (_id == 0) ? false : true : false;
                } else {
                    database.updateWithOnConflict("TimeTable", values, where, null, SQLiteDatabase.CONFLICT_IGNORE);
                }

            }
            if (lessonPlanItems.size() > 0) {

                for (LessonPlan lessonPlan : lessonPlanItems) {
                    ContentValues values = new ContentValues();
                    values.put("LPCode", lessonPlan.getLessonPlanCode());
                    values.put("LPName", lessonPlan.getLessonPlanName());
                    values.put("LPDisplayName", lessonPlan.getLessonPlanDisplayName());
                    values.put("LPDescription", lessonPlan.getLessonPlanDesc());
                    values.put("ModuleJSON", lessonPlan.getTitle());

                    String where = "LPCode = " + sqlLiteral(lessonPlan.getLessonPlanCode());

                    if (!isRecordExists("CustomLessonPlan", "LPCode", where)) {
                        long _id = database.insertWithOnConflict("CustomLessonPlan", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        boolean _result = (_id > -1) ? (_id == 0) ? false : true : false;
                    } else {
                        database.updateWithOnConflict("CustomLessonPlan", values, where, null, SQLiteDatabase.CONFLICT_IGNORE);

                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unlock
            releaseConnection();
        }
        // The result is true on every path, including after an exception stopped the loop part
        // way.
        return true;
    }

    @Override
    public void saveItems(ArrayList<ChapterInfo> chapters, String userCode, String productCode) {
        SQLiteDatabase database = openDatabase(1);
        try {

            // Each chapter is upserted on the chapter, user and product code together, so the same
            // chapter can hold a separate status per user and product.
            for (ChapterInfo chapter : chapters) {
                ContentValues values = new ContentValues();
                values.put("UserCode", userCode);
                values.put("ProductCode", productCode);
                values.put("ChapterCode", chapter.getChapterCode());
                values.put("Status", booleanToInt(chapter.isLock()));

                String whereClause = "ChapterCode = " + sqlLiteral(chapter.getChapterCode()) +
                        " And UserCode = " + sqlLiteral(userCode) +
                        " And ProductCode = " + sqlLiteral(productCode);
                if (!isRecordExists("ChapterActivation", "ChapterCode", whereClause)) {
                    database.insertWithOnConflict("ChapterActivation", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    database.updateWithOnConflict("ChapterActivation", values, whereClause, null,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unlock
            releaseConnection();
        }
    }

    @Override
    public ArrayList<UserActivity> listStatuses(String userCode, String testCode) {
        ArrayList<UserActivity> statusList = new ArrayList<>();

        Cursor c = null;

        // Only unsynced rows under 10000 in Accessduration are read; rows with an empty or "0"
        // duration are dropped again below.
        String splashQuery = "select i.*, s.StudentContentActivitySummaryId from StudentContentActivityIndividualDetails i" +
                " left outer join StudentContentActivitySummaryDetails s  " +
                "on i.ProductContentCode = s.ProductContentCode " +
                "where i.IsSync = 0 and i.StudentUserCode = ? and i.ProductContentCode = ?" +
                " and cast(i.Accessduration  as number)<10000;";
        String[] queryArgs = {String.valueOf(userCode), String.valueOf(testCode)};

        // With no test code the content filter is removed, the summary id comes from a correlated
        // subquery, and only the user code is bound.
        if (TextUtils.isEmpty(testCode)) {
            splashQuery = "select i.*,(select StudentContentActivitySummaryId FROM StudentContentActivitySummaryDetails " +
                    "where StudentContentActivitySummaryDetails.productContentCode = i.productContentCode) " +
                    "from StudentContentActivityIndividualDetails i where i.IsSync = 0 and i.StudentUserCode = ?" +
                    " and cast(i.Accessduration  as number)<10000;";
            queryArgs = new String[]{String.valueOf(userCode)};
        }

        Log.d("shree", splashQuery);

        try {
            SQLiteDatabase database = openDatabase(2);
            c = database.rawQuery(splashQuery, queryArgs);
            if (c.moveToFirst()) {
                do {

                    UserActivity userActivity = new UserActivity();
                    userActivity.setUserActivityIndividualId(c.getString(c.getColumnIndex("StudentContentActivityIndividualId")));
                    userActivity.setUserCode(c.getString(c.getColumnIndex("StudentUserCode")));
                    userActivity.setCenterCode(c.getString(c.getColumnIndex("CenterCode")));
                    userActivity.setBatchCode(c.getString(c.getColumnIndex("BatchCode")));
                    userActivity.setProductCode(c.getString(c.getColumnIndex("ProductCode")));
                    userActivity.setProductContentCode(c.getString(c.getColumnIndex("ProductContentCode")));
                    userActivity.setAccessDate(c.getString(c.getColumnIndex("AccessDateTime")));
                    String accessDuration = c.getString(c.getColumnIndex("AccessDuration"));
                    userActivity.setAccessDuration(c.getString(c.getColumnIndex("AccessDuration")));
                    // The summary id is read by position, not by name, so this relies on
                    // StudentContentActivityIndividualDetails having exactly nine columns; adding
                    // or removing a column there shifts index 9 onto the wrong field.
                    String idSum = c.getString(9);
                    userActivity.setUserActivitySummeryId(idSum);
                    if (!TextUtils.isEmpty(accessDuration) && !accessDuration.equals("0")) {
                        statusList.add(userActivity);
                    }


                } while (c.moveToNext());
            }


        } catch (Exception e) {//Catch exception
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            releaseConnection();
        }

        return statusList;
    }

    @Override
    public void removeStatus(String testCode) {


        //Delete the test with this code
        String strFilter = "Delete from Test where TestCode = ?";
        try {
            SQLiteDatabase database = openDatabase(1);
            // The test code is bound as an argument; a code with no matching row deletes nothing.
            database.execSQL(strFilter, new Object[]{String.valueOf(testCode)});
            Log.d("shree", strFilter);
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            releaseConnection();
        }


    }

    @Override
    public void insertLink(final String tableName, final String whereColumn, final String id, String key) {

        // Only id is bound; tableName, whereColumn and key go into the SQL as names, so they must
        // be real table and column names. Every matching row gets key set to 1.
        SQLiteDatabase database = openDatabase(1);
        try {
            final ContentValues cvs = new ContentValues();
            cvs.put(key, 1);

            database.updateWithOnConflict(tableName, cvs, whereColumn + " = ?", new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            releaseConnection();
        }

    }


    @Override
    public CorrectionBatch findEvent(String testCode, String userCode) {


        CorrectionBatch correctionBatch = new CorrectionBatch();
        Cursor c = null;

        String query = "select * from SubjectiveTestScoreSummaryDetails where TestCode = ? and StudentUserCode = ?;";

        try {
            SQLiteDatabase database = openDatabase(2);
            c = database.rawQuery(query, new String[]{String.valueOf(testCode), String.valueOf(userCode)});

            // Each matching row overwrites the same object, so the last row wins; with no rows an
            // empty CorrectionBatch is returned, never null.
            if (c.moveToFirst()) {
                do {

                    correctionBatch.setSubjPaperCorrectionSummaryId(c.getString(c.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    correctionBatch.setTotalMarksScored(c.getString(c.getColumnIndex("TotalMarksScored")));
                    correctionBatch.setCenterCode(c.getString(c.getColumnIndex("CenterCode")));
                    correctionBatch.setBatchCode(c.getString(c.getColumnIndex("BatchCode")));
                    correctionBatch.setProductCode(c.getString(c.getColumnIndex("ProductCode")));
                    correctionBatch.setProductContentCode(c.getString(c.getColumnIndex("ProductContentCode")));
                    correctionBatch.setTestCode(c.getString(c.getColumnIndex("TestCode")));
                    correctionBatch.setTestTypeCode(c.getString(c.getColumnIndex("TestTypeCode")));
                    correctionBatch.setStudentUserCode(c.getString(c.getColumnIndex("StudentUserCode")));
                    correctionBatch.setSubmissionDate(c.getString(c.getColumnIndex("SubmissionDate")));
                    correctionBatch.setCorrectionDate(c.getString(c.getColumnIndex("CorrectionStartup")));
                    correctionBatch.setTotalPaperMark(c.getString(c.getColumnIndex("TotalPaperMark")));
                    correctionBatch.setCorrectBy(c.getString(c.getColumnIndex("CorrectBy")));
                    // This second call means CorrectionDate, not CorrectionStartup, is what the
                    // returned batch holds.
                    correctionBatch.setCorrectionDate(c.getString(c.getColumnIndex("CorrectionDate")));
                    correctionBatch.setCreatedOn(c.getString(c.getColumnIndex("CreatedOn")));
                    correctionBatch.setCreatedBy(c.getString(c.getColumnIndex("CreatedBy")));
                    correctionBatch.setModifiedOn(c.getString(c.getColumnIndex("ModifiedOn")));
                    correctionBatch.setModifiedBy(c.getString(c.getColumnIndex("ModifiedBy")));
                    correctionBatch.setIsDeleted(c.getInt(c.getColumnIndex("IsDeleted")));

                } while (c.moveToNext());
            }


        } catch (Exception e) {//Catch exception
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            releaseConnection();
        }

        return correctionBatch;
    }

    public String getLocale() {
        // "1.0" is returned when the table is empty or the query fails; with several rows the last
        // one read wins.
        String version = "1.0";
        Cursor c = null;
        String queryEOL = "select * From DatabaseVersion;";
        try {
            SQLiteDatabase database = openDatabase(2);
            c = database.rawQuery(queryEOL, null);

            if (c.moveToFirst()) {
                do {
                    version = c.getString(c.getColumnIndex("DBVersion"));


                } while (c.moveToNext());
            }


        } catch (Exception e) {//Catch exception
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            releaseConnection();
        }

        return version;
    }



    /*
     * DataStore backed by the local SQLite database. Each method opens a connection and, in most
     * methods, hands it back in finally. Exceptions are printed and never rethrown, so callers see a
     * default result instead of an error.
     */

    /**
     * Deletes the local answer sheet rows and the subjective score summary of one correction
     * batch. Every write here uses openDatabase(1) and every read uses openDatabase(2).
     */
    @Override
    public boolean acceptsTask(SelectableCorrectionBatch summary) {
        try {
            for (AnswerSheet item : summary.getAnswersheetList()) {

                String str_sql = null, str_where = null;

                // Test type "04" keeps its answer sheets in the EOL table, and "05" and "06" share
                // the EOC table. Each sheet's rows are removed by its correction answer sheet id
                // before the summary row goes.
                if (summary.getTestTypeCode().equalsIgnoreCase("04")) {
                    str_sql = "EOLSubjAnswersheetDetails";
                    str_where = "EOLSubjPaperCorrectionAnswersheetId";

                } else if (summary.getTestTypeCode().equalsIgnoreCase("06") || summary.getTestTypeCode().equalsIgnoreCase("05")) {
                    str_sql = "EOCSubAnswersheetDetails";
                    str_where = "EOCSubjPaperCorrectionAnswersheetId";

                }
                String sql = "DELETE " +
                        "FROM " +
                        str_sql +
                        " WHERE " +
                        str_where +
                        " = ?";

                openDatabase(1).execSQL(sql, new Object[]{item.getAnswersheetId()});
            }

            String sql = "DELETE " +
                    "FROM SubjectiveTestScoreSummaryDetails WHERE SubjPaperCorrectionSummaryId = ?";

            openDatabase(1).execSQL(sql, new Object[]{String.valueOf(summary.getSubjPaperCorrectionSummaryId())});
            Log.d("shree", sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
        // Always true. A failed delete is only printed, and any sheets removed before the failure
        // stay removed.
        return true;
    }

    /**
     * Returns null when no undeleted Test row has this code. If several match, the last row read
     * wins.
     */
    @Override
    public TestPaper loadGroup(String groupCode) {
        TestPaper groups = null;
        String sql = "select * from Test " +
                "where TestCode = ? and IsDeleted = '0'";
        Cursor mCursor = null;
        try {

            mCursor = openDatabase(2).rawQuery(sql, new String[]{String.valueOf(groupCode)});
            if (mCursor.moveToFirst()) {
                do {
                    groups = new TestPaper();
                    groups.setSubjectiveTestHtml(mCursor.getString(mCursor.getColumnIndex("SubjectiveTestHtml")));
                    groups.setTestCode(mCursor.getString(mCursor.getColumnIndex("TestCode")));
                    groups.setPaperQuestionCode(mCursor.getString(mCursor.getColumnIndex("PaperQuestionCode")));
                    groups.setPaperTotalMarks(mCursor.getString(mCursor.getColumnIndex("PaperTotalMarks")));
                    // Boolean.parseBoolean gives true only for the text "true", ignoring case. A
                    // stored "1" reads as false.
                    groups.setIsTextSolution(Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("IsTextSolution"))));
                    groups.setIsAVSolution(Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("IsAVSolution"))));


                } while (mCursor.moveToNext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            releaseConnection();
        }
        return groups;

    }

    /**
     * Stores the resume position as text together with the player window index. Returns false only
     * on an exception; a code that matches no row still returns true.
     */
    public boolean hasEntryAt(String productConentCode1, long mPrevPausePosition, int windowIndex) {
        try {
            SQLiteDatabase db = openDatabase(1);
            ContentValues values = new ContentValues();
            values.put("ProductContentVidPlayResumePos", mPrevPausePosition + "");
            values.put("ProductContentVidPlayResumeWindow", windowIndex);
            db.updateWithOnConflict("ContentStructure", values, "ProductContentCode = ?", new String[]{String.valueOf(productConentCode1)}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            releaseConnection();
        }

        return true;
    }

    /**
     * Marks a result as synced by setting IsSync = 1 on each question's detail row and on the
     * individual score row. Type "02" uses the EOM table, "04" the EOL table, and "05" or "06" the
     * EOC table.
     */
    @Override
    public void saveArtist(TestResult testResult, String eomSummary) {
        String str_table = null, str_where = null;
        if (testResult.getTestType().equalsIgnoreCase("02")) {
            str_table = "EOMTestResultDetails";
            str_where = "EOMTestResultDetailsId";
        } else if (testResult.getTestType().equalsIgnoreCase("04")) {
            str_table = "EOLObjTestResultDetails";
            str_where = "EOLObjTestResultDetailsId";
        } else if (testResult.getTestType().equalsIgnoreCase("06") || testResult.getTestType().equalsIgnoreCase("05")) {
            str_table = "EOCObjTestResultDetails";
            str_where = "EOCObjTestResultDetailsId";
        }
        SQLiteDatabase db = openDatabase(1);
        try {
            ContentValues values = new ContentValues();
            values.put("IsSync", 1);
            long notrows = 0;
            ArrayList<Question> questions = testResult.getQuestionList();
            for (int i = 0; i < questions.size(); i++) {
                notrows = db.updateWithOnConflict(str_table, values, str_where + " = ?", new String[]{String.valueOf(questions.get(i).getTestResultDetailsId())}, SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("update question", String.valueOf(notrows));
            }
            notrows = db.updateWithOnConflict("TestScoreIndividualDetails", values, "TestScoreIndividualDetailsId = ?", new String[]{String.valueOf(testResult.getTestScoreIndividualId())}, SQLiteDatabase.CONFLICT_IGNORE);
            Log.d("update individual test", String.valueOf(notrows));
            // The summary row is touched only when a summary id is supplied.
            if (!TextUtils.isEmpty(eomSummary)) {
                // From here on the same values also rewrites TestScoreSummaryDetailsId to
                // eomSummary, while the row is still matched by its old id. It is added only after
                // the per-question and individual updates so that those rows get IsSync alone.
                values.put("TestScoreSummaryDetailsId", eomSummary);
                notrows = db.updateWithOnConflict("TestScoreSummaryDetails", values, "TestScoreSummaryDetailsId = ?", new String[]{String.valueOf(testResult.getTestSummeryDetailId())}, SQLiteDatabase.CONFLICT_IGNORE);
            }
            // If the summary update was skipped, this logs the row count of the individual update.
            Log.d("update summary test", String.valueOf(notrows));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }

    }

    /**
     * Never returns null. With no matching row the batch keeps its default fields, and with
     * several rows the last one read wins.
     */
    @Override
    public CorrectionBatch loadEvent(String s) {
        Cursor mCursor = null;
        CorrectionBatch correctionSummary = new CorrectionBatch();
        String sql = "select * from SubjectiveTestScoreSummaryDetails where SubjPaperCorrectionSummaryId = ?";
        Log.d("shree", sql);
        try {
            mCursor = openDatabase(2).rawQuery(sql, new String[]{String.valueOf(s)});
            if (mCursor.moveToFirst()) {
                do {
                    correctionSummary.setSubjPaperCorrectionSummaryId(mCursor.getString(mCursor.getColumnIndex("SubjPaperCorrectionSummaryId")));
                    correctionSummary.setTotalMarksScored(mCursor.getString(mCursor.getColumnIndex("TotalMarksScored")));
                    correctionSummary.setCenterCode(mCursor.getString(mCursor.getColumnIndex("CenterCode")));
                    correctionSummary.setBatchCode(mCursor.getString(mCursor.getColumnIndex("BatchCode")));
                    correctionSummary.setProductCode(mCursor.getString(mCursor.getColumnIndex("ProductCode")));
                    correctionSummary.setProductContentCode(mCursor.getString(mCursor.getColumnIndex("ProductContentCode")));
                    correctionSummary.setTestCode(mCursor.getString(mCursor.getColumnIndex("TestCode")));
                    correctionSummary.setTestTypeCode(mCursor.getString(mCursor.getColumnIndex("TestTypeCode")));
                    correctionSummary.setStudentUserCode(mCursor.getString(mCursor.getColumnIndex("StudentUserCode")));
                    correctionSummary.setSubmissionDate(mCursor.getString(mCursor.getColumnIndex("SubmissionDate")));
                    correctionSummary.setCorrectionDate(mCursor.getString(mCursor.getColumnIndex("CorrectionStartup")));
                    correctionSummary.setTotalPaperMark(mCursor.getString(mCursor.getColumnIndex("TotalPaperMark")));
                    correctionSummary.setCorrectBy(mCursor.getString(mCursor.getColumnIndex("CorrectBy")));
                    correctionSummary.setCorrectionDate(mCursor.getString(mCursor.getColumnIndex("CorrectionDate")));

                    correctionSummary.setCreatedOn(mCursor.getString(mCursor.getColumnIndex("CreatedOn")));
                    correctionSummary.setCreatedBy(mCursor.getString(mCursor.getColumnIndex("CreatedBy")));
                    correctionSummary.setModifiedOn(mCursor.getString(mCursor.getColumnIndex("ModifiedOn")));
                    correctionSummary.setModifiedBy(mCursor.getString(mCursor.getColumnIndex("ModifiedBy")));
                    correctionSummary.setIsDeleted(mCursor.getInt(mCursor.getColumnIndex("IsDeleted")));


                } while (mCursor.moveToNext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            releaseConnection();
        }
        return correctionSummary;
    }

    /**
     * Saves the scored total, then each sheet's CorrectionDetails.
     */
    @Override
    public void setEventState(CorrectionBatch correctionSummaryDetails, boolean pause) {
        SQLiteDatabase db = openDatabase(1);
        try {

            ContentValues values = new ContentValues();
            values.put("TotalMarksScored", correctionSummaryDetails.getTotalMarksScored());

            // The answer sheets below are written only if this summary row exists, so an unknown
            // summary id leaves every sheet untouched.
            long noRows = db.updateWithOnConflict("SubjectiveTestScoreSummaryDetails", values, "SubjPaperCorrectionSummaryId = ?", new String[]{String.valueOf(correctionSummaryDetails.getSubjPaperCorrectionSummaryId())}, SQLiteDatabase.CONFLICT_IGNORE);
            if (noRows > 0) {
                String tableName = "";
                // When not paused, each sheet's table is chosen by whether its server id is
                // already in the EOL table.
                if (!pause) {

                    for (AnswerSheet asdc : correctionSummaryDetails.getAnswersheetList()) {
                        // sqlEscapeString wraps the id in single quotes and doubles any quote
                        // inside it, because this condition is passed as raw text rather than as a
                        // bound argument.
                        String wherecondition = "SubjAnswersheetServerId =" + DatabaseUtils.sqlEscapeString(String.valueOf(asdc.getSubjAnswerSheetServerID()));
                        // The sheet belongs to the EOL table if a row exists there, else to the EOC table
                        if (isRecordExists("EOLSubjAnswersheetDetails", "SubjAnswersheetServerId", wherecondition)) {
                            tableName = "EOLSubjAnswersheetDetails";
                        } else {
                            tableName = "EOCSubAnswersheetDetails";
                        }
                        ContentValues values1 = new ContentValues();
                        values1.put("CorrectionDetails", asdc.getCorrectionDetails());
                        if (!tableName.isEmpty()) {
                            db.updateWithOnConflict(tableName, values1, "SubjAnswersheetServerId = ?", new String[]{String.valueOf(asdc.getSubjAnswerSheetServerID())}, SQLiteDatabase.CONFLICT_IGNORE);
                        }

                    }
                } else {
                    // When paused, the table comes from the test type code rather than from a
                    // lookup per sheet. "04" maps to EOL and "05" or "06" to EOC. Any other code
                    // leaves tableName empty, so the sheet is not written.
                    for (AnswerSheet asdc : correctionSummaryDetails.getAnswersheetList()) {
                        ContentValues values1 = new ContentValues();
                        values1.put("CorrectionDetails", asdc.getCorrectionDetails());


                        if (correctionSummaryDetails.getTestTypeCode().equalsIgnoreCase("04")) {
                            tableName = "EOLSubjAnswersheetDetails";
                        } else if (correctionSummaryDetails.getTestTypeCode().equalsIgnoreCase("06") || correctionSummaryDetails.getTestTypeCode().equalsIgnoreCase("05")) {
                            tableName = "EOCSubAnswersheetDetails";
                        }
                        if (!tableName.isEmpty()) {
                            db.updateWithOnConflict(tableName, values1, "SubjAnswersheetServerId = ?", new String[]{String.valueOf(asdc.getSubjAnswerSheetServerID())}, SQLiteDatabase.CONFLICT_IGNORE);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }

    }

    /**
     * Left joins keep the content row even when this student has no score summary or the test row
     * is missing. The joined status and mark columns are then null.
     */
    @Override
    public ContentItem findItem(String sPdf, String userCode12) {
        // Returned even when nothing matches, so callers get an empty item rather than null. The
        // last matching row fills it.
        ContentItem contentStructures = new ContentItem();

        String sql = " SELECT c.*, t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount, te.IsTextSolution, te.IsAVSolution " +
                ",te.PaperQuestionCode,te.TestUpdateStatus  " +
                "FROM ContentStructure c  " +
                "left outer join TestScoreSummaryDetails t on c.ProductContentCode =  t.ProductContentCode and t.StudentUserCode = ?  " +
                "left outer join Test te on te.TestCode = c.TestCode  " +
                "WHERE c.TestCode= ?  " +
                "and c.IsDeleted ='0'";
        Log.d("Shree", sql);
        Cursor mCursor = null;

        try {

            // Argument order follows the placeholders: the student code binds in the join
            // condition, which comes before the TestCode in WHERE.
            mCursor = openDatabase(2).rawQuery(sql, new String[]{String.valueOf(userCode12), String.valueOf(sPdf)});
            if (mCursor.moveToFirst()) {
                do {
                    contentStructures.setModuleCode(mCursor.getString(mCursor
                            .getColumnIndex("ModuleCode")));

                    contentStructures.setIsAssessment(mCursor.getString(mCursor
                            .getColumnIndex("IsAssessment")));

                    contentStructures.setProductContentDisplayName(mCursor
                            .getString(mCursor
                                    .getColumnIndex("ProductContentDisplayName")));
                    contentStructures.setTestCode(mCursor.getString(mCursor
                            .getColumnIndex("TestCode")));
                    contentStructures.setContentTypeCode(mCursor
                            .getString(mCursor.getColumnIndex("ContentTypeCode")));
                    contentStructures.setChapterCode(mCursor.getString(mCursor
                            .getColumnIndex("ChapterCode")));
                    contentStructures
                            .setProductContentFileUrl(mCursor
                                    .getString(mCursor
                                            .getColumnIndex("ProductContentFileUrl")));

                    contentStructures.setProductConentCode(mCursor.getString(mCursor
                            .getColumnIndex("ProductContentCode")));
                    contentStructures.setDimension2(mCursor.getString(mCursor
                            .getColumnIndex("Dimension2")));
                    contentStructures.setDimension2Value(mCursor.getString(mCursor
                            .getColumnIndex("Dimension2Value")));
                    contentStructures.setDimension2Unit(mCursor.getString(mCursor
                            .getColumnIndex("Dimension2Unit")));
                    contentStructures.setDimension3(mCursor.getString(mCursor
                            .getColumnIndex("Dimension3")));
                    contentStructures.setDimension3Value(mCursor.getString(mCursor
                            .getColumnIndex("Dimension3Value")));
                    contentStructures.setDimension3Unit(mCursor.getString(mCursor
                            .getColumnIndex("Dimension3Unit")));
                    contentStructures.setContentStatus(mCursor.getString(mCursor
                            .getColumnIndex("TestStatus")));
                    contentStructures.setSolutionStatus(mCursor.getString(mCursor
                            .getColumnIndex("SolutionStatus")));
                    contentStructures.setTestCategoryName(mCursor.getString(mCursor
                            .getColumnIndex("TestCategoryName")));
                    contentStructures.setTotalMarks(mCursor.getString(mCursor
                            .getColumnIndex("PaperTotalMarks")));
                    contentStructures.setTestAttemptCount(mCursor.getString(mCursor
                            .getColumnIndex("TestAttemptedCount")));
                    contentStructures.setTotalRating(mCursor.getString(mCursor
                            .getColumnIndex("ProductContentTotalRating")));
                    contentStructures.setIsLocked(Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("IsTextSolution"))));
                    contentStructures.setIsPreviewable(Boolean.parseBoolean(mCursor.getString(mCursor.getColumnIndex("IsAVSolution"))));
                    contentStructures.setIsQuestionUpdated(isModeOne(mCursor.getInt(mCursor.getColumnIndex("TestUpdateStatus"))));
                    contentStructures.setQuestionPaperCode(mCursor.getString(mCursor.getColumnIndex("PaperQuestionCode")));

                } while (mCursor.moveToNext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            releaseConnection();
        }
        return contentStructures;
    }

    /**
     * Only updates an existing attendance row for this lecture and student. If no such row exists,
     * nothing is added.
     */
    @Override
    public void insertItem(String lectureCode, String outTime, String user_code) {
        SQLiteDatabase db = openDatabase(1);
        long r = 0;
        ContentValues values = new ContentValues();
        try {
            values.put("OutTime", outTime);
            r = db.updateWithOnConflict("StudentLectureAttendanceDetails", values, "LectureDetailsCode = ? and StudentUserCode = ?", new String[]{String.valueOf(lectureCode), String.valueOf(user_code)}, SQLiteDatabase.CONFLICT_IGNORE);
            Log.d("shree", "updateStudentLectureAttendenceDetails --" + String.valueOf(r));
        } catch (
                Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }

    }

    /**
     * Lists VNote rows of the user that are not yet synced, optionally limited to one content
     * code.
     */
    @Override
    public ArrayList<VNote> listMessages(String p, String userCode) {
        ArrayList<VNote> notesList = new ArrayList<VNote>();
        Cursor mCursor = null;
        String sql;
        String[] args;
        // An empty or null content code means all unsynced notes of the user, from any content.
        if (TextUtils.isEmpty(p)) {
            sql = "SELECT * FROM VNote " +
                    "WHERE VnoteUserCode = ? AND VnoteIsSynced = 0 ;";
            args = new String[]{String.valueOf(userCode)};
        } else {
            sql = "SELECT * FROM VNote " +
                    "WHERE VnoteProductContentCode = ? AND VnoteUserCode = ? AND VnoteIsSynced = 0 ;";
            args = new String[]{String.valueOf(p), String.valueOf(userCode)};
        }
        Log.d("shree", sql);
        try {

            mCursor = openDatabase(2).rawQuery(sql, args);
            if (mCursor.moveToFirst()) {
                do {
                    VNote vNote = new VNote();
                    vNote.setVNoteId(mCursor.getString(mCursor.getColumnIndex("VNoteID")));
                    vNote.setText(mCursor.getString(mCursor.getColumnIndex("VNoteText")));
                    vNote.setDatetime(mCursor.getString(mCursor.getColumnIndex("VnoteDatetime")));
                    // Double.parseDouble throws on a null or non-numeric value. The catch below
                    // then ends the loop, so the caller gets only the notes read before the bad
                    // row.
                    vNote.setSeekBarProgress(Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("VnoteSeekBarProgress"))));
                    vNote.setProductContentCode(mCursor.getString(mCursor.getColumnIndex("VnoteProductContentCode")));
                    // Any stored value other than 1 reads as false.
                    vNote.setImportant(mCursor.getInt(mCursor.getColumnIndex("VnoteImportant")) == 1 ? true : false);
                    vNote.setPosition(Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("VnotePosition"))));
                    vNote.setTotalDuration(Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("VNoteTotalDuraton"))));
                    vNote.setMode(mCursor.getString(mCursor.getColumnIndex("VnoteMode")));
                    vNote.setSynced(mCursor.getInt(mCursor.getColumnIndex("VnoteIsSynced")) == 1 ? true : false);

                    notesList.add(vNote);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return notesList;
    }




	public ArrayList<ChapterInfo> listLinksFor(String studentCode, String subjectCode) {
		// A chapter with no ChapterActivation row for this user still appears, because the user
		// filter sits in the left join's ON clause rather than in WHERE. Such rows come back with
		// a null Status.
		String query = "SELECT distinct c.ChapterCode, c.ChapterDisplayName, ca.Status "+
				" from ContentStructure cs "+
				" inner join Chapter c  "+
				" on cs.ChapterCode = c.ChapterCode "+
				" left join ChapterActivation ca on ca.ChapterCode = c.ChapterCode "+
				" and ca.UserCode = ? "+
				" WHERE (cs.ChapterCode != null or cs.ChapterCode !='') "+
				"and cs.SubjectCode=? and c.IsDeleted ='0' order by c.ChapterSequenceNo ;";
		Cursor cursor = null;
		ArrayList<ChapterInfo> listchapters = new ArrayList<>();

		try {
			Log.d("QueryLog", "getChapterList  query : " + query);
			// The arguments bind in placeholder order: the user code goes into the join and the
			// subject code into WHERE.
			cursor = openDatabase(2).rawQuery(query, new String[]{String.valueOf(studentCode), String.valueOf(subjectCode)});
			if (cursor.moveToFirst()) {
				do {
					ChapterInfo chapterInfo = new ChapterInfo();
					chapterInfo.setChapterCode(cursor.getString(0));
					chapterInfo.setChapterDisplayName(cursor.getString(1));
					// A null or empty Status counts as unlocked. Any other value is locked only
					// when isModeOne accepts it.
					if (TextUtils.isEmpty(cursor.getString(2))) {
						chapterInfo.setLock(false);
					} else {
						chapterInfo.setLock(isModeOne(cursor.getInt(2)));
					}
                    // Each chapter row runs two more queries, one for its modules and one for its
                    // progress, so the cost grows with the number of chapters.
                    chapterInfo.setModuleVoCol(listNotes(chapterInfo.getChapterCode(), "", "", "chapter", studentCode));
					chapterInfo.setPercentage(getChapterProgress(subjectCode, cursor.getString(0), studentCode));
					listchapters.add(chapterInfo);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// the chapters read so far are returned
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			releaseConnection();
		}
		return listchapters;
	}
	

	@Override
	public void saveAllRows(ArrayList<String[]> rows) {
		SQLiteDatabase db=openDatabase(1);
		try {
			// Each row is read as r[0] = content code and r[1] = total rating. A row shorter than
			// two elements throws, and the catch below then skips every row after it.
			for (String[] r : rows) {
				ContentValues main_values = new ContentValues();
				main_values.put("ProductContentTotalRating", r[1]);
				// This only updates rows that already exist. A code with no ContentStructure row
				// changes nothing, and the logged count is 0.
				long recordResult = db.updateWithOnConflict("ContentStructure",main_values, "ProductContentCode = ?" , new String[]{String.valueOf(r[0])}, SQLiteDatabase.CONFLICT_IGNORE);
				Log.d("SyncLog", "insertContentRatingDetails --" + String.valueOf(recordResult));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			releaseConnection();
		}
	}


    @Override
    public ArrayList<CourseModule> listNotes(String chapterCode, String topicCode, String subTopicCode, String type, String userCode) {
        // This closes only its own cursor and leaves releaseConnection to the caller. listLinksFor
        // calls it once per chapter row while its own cursor is still open.
        Cursor cursor = null;
        ArrayList<CourseModule> listModuleCol = new ArrayList<>();
        String SQL_SELECT_MENU_LIST = "";
        String[] args;

        // The type selects the level: "subtopic", "topic" and "chapter" each match one level of
        // ContentStructure. Any other value turns into a name search.
        if (type.equals("subtopic")) {
            // Filters placed in the inner join's ON clause act like WHERE filters. The activity
            // table is left-joined per user, so modules the user never opened are still listed.
            SQL_SELECT_MENU_LIST = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode," +
                    "CS.ProductContentAVChanged,CS.ProductContentDownloadState,CS.ProductContentVidPlayResumeWindow,CS.ProductContentVidPlayResumePos," +
                    " M.ModuleDisplayName , CS.ContentTypeCode, sa.ContentAccessCount from ContentStructure CS inner join Module M  on CS.ModuleCode = M.ModuleCode and " +
                    "(CS.ModuleCode!=null or CS.ModuleCode != '') and CS.ChapterCode = ? " +
                    " and TopicCode= ?" + " and CS.SubTopicCode = ? and cs.IsDeleted =0"
                    + " and CS.ContentTypeCode in ('01','09','10','11','12') " +
                    " left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode " +
                    " and  sa.StudentUserCode = ? "
                    + " group by CS.ChapterCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode order by M.ModuleSequenceNo;";
            args = new String[]{String.valueOf(chapterCode), String.valueOf(topicCode), String.valueOf(subTopicCode), String.valueOf(userCode)};

        } else if (type.equals("topic")) {

            SQL_SELECT_MENU_LIST = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode," +
                    "CS.ProductContentAVChanged,CS.ProductContentDownloadState,CS.ProductContentVidPlayResumeWindow,CS.ProductContentVidPlayResumePos," +
                    " M.ModuleDisplayName , CS.ContentTypeCode, sa.ContentAccessCount from ContentStructure CS inner join Module M " +
                    "on CS.ModuleCode = M.ModuleCode and (CS.ModuleCode!=null or CS.ModuleCode!='') " +
                    " and (CS.SubTopicCode=null or CS.SubTopicCode='') and CS.ChapterCode = ?" +
                    " and TopicCode= ? and cs.IsDeleted ='0' and " +
                    "CS.ContentTypeCode in ('01','09','10','11','12') " +
                    " left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode " +
                    " and  sa.StudentUserCode = ? "
                    + " group by CS.ChapterCode,CS.TopicCode,CS.ModuleCode order by M.ModuleSequenceNo";
            args = new String[]{String.valueOf(chapterCode), String.valueOf(topicCode), String.valueOf(userCode)};

        } else if (type.equals("chapter")) {

            SQL_SELECT_MENU_LIST = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode,CS.ModuleCode," +
                    "CS.ProductContentAVChanged,CS.ProductContentDownloadState ,CS.ProductContentVidPlayResumeWindow,CS.ProductContentVidPlayResumePos," +
                    " M.ModuleDisplayName , CS.ContentTypeCode, sa.ContentAccessCount " +
                    "from ContentStructure CS inner join Module M on CS.ModuleCode = M.ModuleCode and " +
                    "(CS.TopicCode=null or CS.TopicCode='') and " +
                    "(CS.ModuleCode!=null or CS.ModuleCode!='')" +
                    " and CS.ChapterCode = ?" +
                    " and cs.IsDeleted ='0' and CS.ContentTypeCode in ('01','09','10','11','12') " +
                    "left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode " +
                    "and sa.StudentUserCode = ? " +
                    "group by CS.ChapterCode,CS.ModuleCode order by M.ModuleSequenceNo";
            args = new String[]{String.valueOf(chapterCode), String.valueOf(userCode)};

        } else {

            // In this branch chapterCode is used as a substring pattern on ModuleDisplayName, and
            // topicCode is bound as the SubjectCode. Only chapters with no activation row or with
            // Status 0 are kept.
            SQL_SELECT_MENU_LIST = "select distinct CS.ChapterCode,cs.LessonPlanCode,CS.TopicCode,CS.SubTopicCode," +
                    "CS.ModuleCode,CS.ProductContentAVChanged,CS.ProductContentDownloadState ,CS.ProductContentVidPlayResumeWindow,CS.ProductContentVidPlayResumePos," +
                    " M.ModuleDisplayName, CS.ContentTypeCode, sa.ContentAccessCount from ContentStructure CS " +
                    "inner join Module M on CS.ModuleCode = M.ModuleCode and " +
                    "(CS.ModuleCode!=null or CS.ModuleCode!='') and cs.IsDeleted ='0'" +
                    " and M.ModuleDisplayName like ?" +
                    " and CS.SubjectCode =? and CS.ContentTypeCode in ('01','09','10','11','12') " +
                    " left join  StudentContentActivitySummaryDetails sa on sa.ProductContentCode = CS.ProductContentCode " +
                    " and  sa.StudentUserCode = ? "
                    + " left join ChapterActivation ca on ca.ChapterCode = CS.ChapterCode "
                    + " where ca.ChapterCode is null or ca.Status = 0"
                    + " group by CS.ChapterCode,CS.ModuleCode order by M.ModuleSequenceNo";
            // The value is wrapped in % for LIKE, so "alg" matches any display name that contains
            // "alg".
            args = new String[]{"%" + chapterCode + "%", String.valueOf(topicCode), String.valueOf(userCode)};
        }
        Log.d("QueryLog", "getModuleList query :" + SQL_SELECT_MENU_LIST);
        try {
            cursor = openDatabase(2).rawQuery(SQL_SELECT_MENU_LIST, args);

            if (cursor.moveToFirst()) {
                do {
                    CourseModule courseModule = new CourseModule();
                    courseModule.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    courseModule.setModuleDisplayName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    String contentId = cursor.getString(cursor.getColumnIndex("ContentAccessCount"));
                    // A module counts as completed only when its access count is present and not
                    // "0". A missing activity row gives null, which leaves the module not
                    // completed.
                    if (!TextUtils.isEmpty(contentId) && !contentId.equals("0")) {
                        courseModule.setCompleted(true);
                    } else {
                        courseModule.setCompleted(false);
                    }
                    courseModule.setNew(isModeOne(AppUtils.parseIntSafe(cursor.getInt(cursor.getColumnIndex("ProductContentAVChanged")) + "")));
                    courseModule.setVideoDownloadState(AppUtils.parseIntSafe(cursor.getInt(cursor.getColumnIndex("ProductContentDownloadState")) + ""));
                    // A null resume position becomes 0. Any other value must parse as a long; if
                    // it does not, the catch ends the loop and the modules read so far are
                    // returned.
                    if (cursor.isNull(cursor.getColumnIndex("ProductContentVidPlayResumePos"))) {
                        courseModule.setVideoPlayedResumeposition(0L);
                    } else {
                        courseModule.setVideoPlayedResumeposition(Long.parseLong(cursor.getString(cursor.getColumnIndex("ProductContentVidPlayResumePos"))));
                    }
                    courseModule.setVideoPlayedResumeWindow(AppUtils.parseIntSafe(cursor.getInt(cursor.getColumnIndex("ProductContentVidPlayResumeWindow"))+""));
                    courseModule.setContentCode(cursor.getString(cursor.getColumnIndex("ContentTypeCode")));
                    listModuleCol.add(courseModule);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return listModuleCol;
    }


	@Override
	public ArrayList<ChapterInfo> listLinks(String subjectCode, String courseCode, String accessFromTime, String accessToTime) {
		String query = "";
		String[] args;
		// The unfiltered query is used only when both bounds are empty. Otherwise all three date
		// columns are bounded by the from and to values.
		if (TextUtils.isEmpty(accessFromTime) && TextUtils.isEmpty(accessToTime)) {
			// This is a union of three sources: video access (type 01), first attempts at
			// objective tests, and subjective test scores. UNION removes a chapter that shows up
			// in more than one source.
			query = "select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c " +
					"  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode " +
					"  inner join Subject s on s.SubjectCode = cs.SubjectCode " +
					"  inner join StudentContentActivityIndividualDetails sca on sca.ProductContentCode = cs.ProductContentCode " + " and sca.studentusercode = ? " +
					"  and cs.ContentTypeCode = '01' " +
					"  where  cs.SubjectCode = ? " +
					" union " +
					" select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c " +
					"   " +
					" inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode " +
					" inner join Subject s on s.SubjectCode = cs.SubjectCode " +
					" inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode " +
					"  and tsc.studentusercode = ? " + " inner join TestScoreIndividualDetails tsi on " +
					"  tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId " +
					" and cs.ContentTypeCode in ( '02' ,'04', '06', '05') " +
					"   " + " where  cs.SubjectCode =  ? " +
					" union " + " select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c " + "   " +
					" inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode " +
					" inner join Subject s on s.SubjectCode = cs.SubjectCode " +
					" inner JOIN  SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode " +
					" and cs.ContentTypeCode in ('04', '06', '05') " + "   and sts.studentusercode = ? " + "  where  cs.SubjectCode = ? ";
			// courseCode fills every studentusercode placeholder. The six values alternate user
			// and subject to match the three sub-queries.
			args = new String[]{String.valueOf(courseCode), String.valueOf(subjectCode), String.valueOf(courseCode), String.valueOf(subjectCode), String.valueOf(courseCode), String.valueOf(subjectCode)};

		} else {
			query = "select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c " + "  inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode " + "  inner join Subject s on s.SubjectCode = cs.SubjectCode " + "  inner join StudentContentActivityIndividualDetails sca on sca.ProductContentCode = cs.ProductContentCode " + " and sca.studentusercode = ? " + "  and cs.ContentTypeCode = '01' " + "  and sca.AccessDateTime between ? and ? " + "  where  cs.SubjectCode = ? " + " union " + " select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c " + "   " + " inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode " + " inner join Subject s on s.SubjectCode = cs.SubjectCode " + " inner join TestScoreSummaryDetails tsc on tsc.ProductContentCode = cs.ProductContentCode" + " and tsc.studentusercode = ? " + " inner join TestScoreIndividualDetails tsi on " + " tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId " + "  and tsi.AttemptedTestDate between  ? and ? " + " and cs.ContentTypeCode in ( '02' ,'04', '06', '05') " + "   " + " where  cs.SubjectCode =  ? " + " union " + " select distinct c.ChapterCode, c.ChapterDisplayName from Chapter c " + "   " + " inner join ContentStructure cs on cs.ChapterCode = c.ChapterCode " + " inner join Subject s on s.SubjectCode = cs.SubjectCode " + " inner JOIN  SubjectiveTestScoreSummaryDetails sts on cs.ProductContentCode = sts.ProductContentCode" + " and cs.ContentTypeCode in ('04', '06', '05') " + "   and sts.CreatedOn between   ? and ? and sts.studentusercode = ? " + "  where  cs.SubjectCode = ? ";
			// The order here is not uniform. In the third sub-query the date range comes before
			// the user code, because that is where its placeholders sit.
			args = new String[]{String.valueOf(courseCode), String.valueOf(accessFromTime), String.valueOf(accessToTime), String.valueOf(subjectCode),
					String.valueOf(courseCode), String.valueOf(accessFromTime), String.valueOf(accessToTime), String.valueOf(subjectCode),
					String.valueOf(accessFromTime), String.valueOf(accessToTime), String.valueOf(courseCode), String.valueOf(subjectCode)};

		}

        Cursor cursor = null;
        ArrayList<ChapterInfo> listlinks = new ArrayList<>();
        try {
            cursor = openDatabase(2).rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    ChapterInfo chapterinfo = new ChapterInfo();
                    chapterinfo.setChapterCode(cursor.getString(0));
                    chapterinfo.setChapterDisplayName(cursor.getString(1));
                    // Both shares start at 0, so a chapter with no activity-count rows reports 0
                    // for each.
                    chapterinfo.setAvPercentage(0);
                    chapterinfo.setTestPercentage(0);

                    ArrayList<ScoredFeedback> list = getChapterActivityCounts(subjectCode, chapterinfo.getChapterCode(), courseCode, accessFromTime, accessToTime);
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // the "av" row carries the video share, any other row the test share
                            if (list.get(i).getRemark().equalsIgnoreCase("av")) {
                                // The share is weight over rating, scaled to a whole percentage.
                                // When several rows carry the same remark, the last one wins.
                                chapterinfo.setAvPercentage(Math.round(list.get(i).getWeight() / list.get(i).getRating() * 100));
                            } else {
                                chapterinfo.setTestPercentage(Math.round(list.get(i).getWeight() / list.get(i).getRating() * 100));
                            }

                        }

                    }
                    listlinks.add(chapterinfo);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return listlinks;
    }
	


	@Override
    public ArrayList<VNote> listMessagesFor(String userCode) {

        Cursor cursor = null;
        // Every activity row for the user is read. VNotesData holds a JSON array of notes for that
        // row's content.
        String query = "select * FROM StudentContentActivitySummaryDetails where "+
                "StudentUserCode"+
                " = ? ;";
        Log.d("NotesLog", query);
        ArrayList<VNote> listCourseMyNotes = new ArrayList<>();

        try {

            cursor = openDatabase(2).rawQuery(query, new String[]{String.valueOf(userCode)});
            if (cursor.moveToFirst()) {
                do {
                    String a = cursor.getString(cursor.getColumnIndex("VNotesData"));
                    if (!TextUtils.isEmpty(a)) {
                        // The array is parsed outside the inner try. A malformed array therefore
                        // ends the whole loop, and only the notes already collected are returned.
                        JSONArray jsonarray = new JSONArray(a);
                        // A bad entry inside an array drops the rest of that row's notes, and
                        // reading continues with the next row.
                        try {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject menuJsonObject = (JSONObject) jsonarray.get(i);
                                VNote myNotes = new VNote();
                                myNotes.setNoteText((menuJsonObject.getString("vNoteText")));
                                myNotes.setNoteDate(menuJsonObject.getString("vNoteDate"));
                                myNotes.setImportant(menuJsonObject.getBoolean("vNoteImp"));
                                myNotes.setNotePosition(menuJsonObject.getDouble("vNotePosition"));
                                myNotes.setId(menuJsonObject.getString("id"));
                                myNotes.setSeekBarProgress(menuJsonObject.getInt("seekBarProgress"));
                                // Notes loaded here are always marked as "add" and as not synced.
                                myNotes.setAction("add");
                                // The scaled position is position times seek-bar progress. For
                                // example, 0.5 and 40 give 20.0.
                                myNotes.setScaledPosition(myNotes.getNotePosition() * myNotes.getSeekBarProgress());
                                myNotes.setSynced(false);
                                myNotes.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                                listCourseMyNotes.add(myNotes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            releaseConnection();
        }
        return listCourseMyNotes;

    }


	@Override
    public void saveLists(ArrayList<Question> lists) {
		SQLiteDatabase db = openDatabase(1);
        try {
            long recordResult = -1;
            for (Question questionVo : lists) {
                ContentValues values = new ContentValues();
                values.put("QuestionCode", questionVo.getQuestionCode());
                values.put("QuestionType", questionVo.getQuestionType());
                values.put("QuestionText", questionVo.getQuestionText());
                values.put("Option1", questionVo.getOption1());
                values.put("Option2", questionVo.getOption2());
                values.put("Option3", questionVo.getOption3());
                values.put("Option4", questionVo.getOption4());
                values.put("Option5", questionVo.getOption5());
                values.put("Option6", questionVo.getOption6());
                values.put("RightAns", questionVo.getRightAns());
                values.put("WrongAns", questionVo.getWrongAns());
                values.put("SkipMarks", questionVo.getSkipMarks());
                values.put("IsTextualExpl", questionVo.isTextualExpl());
                values.put("IsAVExpl", questionVo.isAvExpl());
                values.put("AnswerText", questionVo.getAnswerText());
                values.put("Explanation", questionVo.getExplanation());
                values.put("ProductContentCodeAV", questionVo.getProductContentCodeAv());
                values.put("ProductContentCodeTAT", questionVo.getProductContentCodeTat());
                values.put("StartTime", questionVo.getStartTime());
                values.put("EndTime", questionVo.getEndTime());
                values.put("ParagraphText", questionVo.getParagraphText());
                values.put("Instructions", questionVo.getInstructions());
                values.put("MatchA", questionVo.getMatchA());
                values.put("MatchB", questionVo.getMatchB());
                values.put("MatchC", questionVo.getMatchC());

                // The code goes into a raw WHERE string here, so it is escaped. The update below
                // binds it as an argument instead.
                boolean idExists = isRecordExists("Question", "QuestionCode",
                        "QuestionCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(questionVo.getQuestionCode())));
                if (!idExists) {
                    // Existing codes are updated, not inserted, so re-sending a question
                    // overwrites its fields instead of adding a duplicate.
                    recordResult = db.insertWithOnConflict("Question", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    Log.d("SyncLog", "questiontdate --" + String.valueOf(recordResult));
                } else {
                    recordResult = db.updateWithOnConflict("Question", values,
                            "QuestionCode = ?",
                            new String[]{String.valueOf(questionVo.getQuestionCode())}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            releaseConnection();
        }
    }


    public void updateNote(String userCode, String productCode, String type) {
        int solutionViewCount = 0;
        String corvalue = null;
        if (!TextUtils.isEmpty(type)) {
            Cursor cursor = null;
            String query = "";
            try {
                if (type.equalsIgnoreCase("Objective")) {

                    query = "select IsSolutionViewed from TestScoreSummaryDetails"
                            + "  where ProductContentCode = ?" +
                            " and StudentUserCode =  ? ;";
                } else {
                    query = "select CorrectionDate from SubjectiveTestScoreSummaryDetails"
                            + "  where TestCode = ?" +
                            " and StudentUserCode =  ? ;";
                }

                cursor = openDatabase(2).rawQuery(query, new String[]{String.valueOf(productCode), String.valueOf(userCode)});
                if (cursor.moveToFirst()) {
                    if (type.equalsIgnoreCase("Objective")) {
                        // For objective tests the stored view count is read as text. A stored "2"
                        // becomes 3 after the increment below.
                        corvalue = cursor.getString(0) != null ? cursor.getString(0) : "";

                    } else {
                        // For subjective tests only the presence of CorrectionDate matters. If it
                        // is present, the count starts from "0" and 1 is written.
                        corvalue = cursor.getString(0) != null ? "0" : "";

                    }

                }
                // When no row matches, corvalue stays null and goes to parseIntSafe as is.
                solutionViewCount = AppUtils.parseIntSafe(corvalue);
                solutionViewCount = solutionViewCount + 1;

                long recordResult = -1;
                SQLiteDatabase db = openDatabase(1);
                ContentValues values = new ContentValues();
                // Both branches write IsSolutionViewed into TestScoreSummaryDetails. Only the
                // WHERE column changes with the type.
                values.put("IsSolutionViewed", solutionViewCount);

                if (type.equalsIgnoreCase("Objective")) {
                    recordResult = db.updateWithOnConflict("TestScoreSummaryDetails",
                            values, " ProductContentCode =?"
                                    + " and StudentUserCode = ? ",
                            new String[]{String.valueOf(productCode), String.valueOf(userCode)}, SQLiteDatabase.CONFLICT_IGNORE);

                } else {
                    recordResult = db.updateWithOnConflict("TestScoreSummaryDetails",
                            values, " TestCode =?"
                                    + " and StudentUserCode = ? ",
                            new String[]{String.valueOf(productCode), String.valueOf(userCode)}, SQLiteDatabase.CONFLICT_IGNORE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                releaseConnection();
            }

        }
    }


    public void insertNote(String courseCode, String productCode, String rating, String userCode) {
        SQLiteDatabase db = openDatabase(1);
        ContentValues values = new ContentValues();
        values.put("Rating", rating);
        // Every save sets isRatingSync back to 0, whether the row is inserted or updated.
        values.put("isRatingSync", 0);
        long recordResult = -1;
        try {
            // The existence check builds its WHERE clause from escaped literals. The update that
            // follows binds the same two values as arguments.
            if (isRecordExists("StudentContentActivitySummaryDetails", "ProductContentCode",
                    "ProductContentCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(productCode))
                            + " and StudentUserCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(userCode)) + ";")) {
                recordResult = db.updateWithOnConflict("StudentContentActivitySummaryDetails",
                        values,
                        "ProductContentCode = ? and StudentUserCode = ?;",
                        new String[]{String.valueOf(productCode), String.valueOf(userCode)}, SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("NotesLog", "update my rating --" + String.valueOf(recordResult));

            } else {
                // Only a new row gets the user, the course, placeholder center and batch codes of
                // "0", and a stamped id. An update changes only the rating fields.
                values.put("StudentUserCode", userCode);
                values.put("CenterCode", "0");
                values.put("BatchCode", "0");
                values.put("ProductCode", courseCode);
                values.put("ProductContentCode", productCode);
                values.put("StudentContentActivitySummaryId", AppUtils.makeStampedId(userCode, "ACT-CONTENT-S-ID"));
                recordResult = db.insertWithOnConflict("StudentContentActivitySummaryDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
    }

    /*
     * DataStore names of the methods above: each hands on to the method that does the work.
     */
    @Override
    public boolean syncContent(ContentSyncResponse data) {
        return addContentSyncResponse(data);
    }

    @Override
    public void clear() {
        closeDatabase();
    }

    @Override
    public void removeGroup(String key) {
        updateDatabaseVersion(key);
    }

    @Override
    public void saveBatch(ArrayList<QuestionImage> list) {
        saveQuestionImages(list);
    }

    @Override
    public String lookupString(String key) {
        return getLabel(key);
    }

    @Override
    public boolean hasKey(String key) {
        return containsKey(key);
    }

    @Override
    public String resolveLabel(String a, String b, String c, String d) {
        return buildKey(a, b, c, d);
    }

    @Override
    public String[] listKeys(String baseKey) {
        return listColumnNames(baseKey);
    }

    @Override
    public String getDefaultValue() {
        return getLocale();
    }

    @Override
    public boolean saveTimestamp(String key, long time, int flag) {
        return hasEntryAt(key, time, flag);
    }

    @Override
    public ArrayList<ChapterInfo> listLinks(String a, String b) {
        return listLinksFor(a, b);
    }

    @Override
    public void insertNote(String a, String b, String c) {
        updateNote(a, b, c);
    }

    @Override
    public void insertRecord(String a, String b, String c, String d) {
        insertNote(a, b, c, d);
    }

    /*
     * The names the newer screens call on the course database: each hands on to the method above
     * that does that work.
     */
    public void addColumnIfMissing(String table, String column, String type) {
        updateField(table, column, type);
    }

    public void addColumnIfNotExists(String table, String column, String type) {
        updateField(table, column, type);
    }

    public void close() {
        closeDatabase();
    }

    public int countUserActivity(String contentCode, String userCode, String batchCode, String centerCode) {
        return countRecords(contentCode, userCode, batchCode, centerCode);
    }

    public int getUserActivityCount(String contentCode, String userCode, String batchCode, String centerCode) {
        return countRecords(contentCode, userCode, batchCode, centerCode);
    }

    public int getContentAccessCount(String contentCode, String userCode, String batchCode, String centerCode) {
        return countRecords(contentCode, userCode, batchCode, centerCode);
    }

    public void removeRevision(String contentCode, String userCode) {
        putValue(contentCode, userCode);
    }

    public void deleteRevision(String contentCode, String userCode) {
        putValue(contentCode, userCode);
    }

    public boolean deleteSavedVideo(String contentCode, int downloadState) {
        return hasEntry(contentCode, downloadState);
    }

    public CorrectionBatch getCorrectionBatch(String testCode, String userCode) {
        return findEvent(testCode, userCode);
    }

    public ArrayList<AnswerSheet> getAnswerSheets(String typeCode, String testCode, String userCode) {
        return listRecordsBy(typeCode, testCode, userCode);
    }

    public String getAttemptSummary(String contentCode, String userCode) {
        return lookupValue(contentCode, userCode);
    }

    public String getLastAttempt(String contentCode, String userCode) {
        return lookupValue(contentCode, userCode);
    }

    public ArrayList<ChapterInfo> getChapterList(String userCode, String subjectCode) {
        return listLinksFor(userCode, subjectCode);
    }

    public ArrayList<ChapterInfo> getChapters(String userCode, String subjectCode) {
        return listLinksFor(userCode, subjectCode);
    }

    public ArrayList<SubjectInfo> getSubjects(String subjectCodes, String userCode, boolean withProgress) {
        return listFilteredRecords(subjectCodes, userCode, withProgress);
    }

    public ArrayList<SubjectInfo> getSubjectList(String subjectCodes, String userCode, boolean withProgress) {
        return listFilteredRecords(subjectCodes, userCode, withProgress);
    }

    public ArrayList<ContentItem> getChapterTests(String chapterCode, String typeCode, String subjectCode, String userCode, String centerCode, String batchCode) {
        return searchItems(chapterCode, typeCode, subjectCode, userCode, centerCode, batchCode);
    }

    public ArrayList<ContentItem> getContentItems(String chapterCode, String typeCode, String subjectCode, String userCode, String centerCode, String batchCode) {
        return searchItems(chapterCode, typeCode, subjectCode, userCode, centerCode, batchCode);
    }

    public String getDatabaseVersion() {
        return getLocale();
    }

    public String getDelimiter() {
        return getDeviceId();
    }

    public String getProductDelimiter() {
        return getDeviceId();
    }

    public ArrayList<PerformanceTest> getPerformanceTests(String subjectCode, String chapterCode, String userCode, String fromDate, String toDate) {
        return listAlbums(subjectCode, chapterCode, userCode, fromDate, toDate);
    }

    public ArrayList<Question> getQuestions(String paperCode) {
        return listPlaylistsFor(paperCode);
    }

    public ArrayList<Question> getQuestionsByPaper(String paperCode) {
        return listPlaylistsFor(paperCode);
    }

    public ArrayList<RevisionEntry> getRevisionEntries(String userCode, String subjectCode) {
        return listTracks(userCode, subjectCode);
    }

    public ArrayList<SavedVideoEntry> getSavedVideos(String userCode, String subjectCode) {
        return listPhotos(userCode, subjectCode);
    }

    public LectureSchedule getStudentLecture(String lectureCode) {
        return loadSession(lectureCode);
    }

    public LectureSchedule getStudentSchedule(String lectureCode) {
        return loadSession(lectureCode);
    }

    public ContentItem getTestContent(String contentCode, String userCode) {
        return findItem(contentCode, userCode);
    }

    public TestPaper getTestDetails(String testCode) {
        return loadGroup(testCode);
    }

    public TestPaper getTestPaper(String testCode) {
        return loadGroup(testCode);
    }

    public TestPaper getTestPaper(String eomIndividualId, String eolIndividualId, String questionCodes, String testMode) {
        return findGroup(eomIndividualId, eolIndividualId, questionCodes, testMode);
    }

    public String getTimeTableCode(String contentCode) {
        return getLabel(contentCode);
    }

    public void insertAttendance(String id, String userCode, String lectureCode, String status, String inTime, String outTime, String reasonCode, String reason, String createdOn, String centerCode, String batchCode, int isSync) {
        storeFullEntry(id, userCode, lectureCode, status, inTime, outTime, reasonCode, reason, createdOn, centerCode, batchCode, isSync);
    }

    public void saveAttendance(String id, String userCode, String lectureCode, String status, String inTime, String outTime, String reasonCode, String reason, String createdOn, String centerCode, String batchCode, int isSync) {
        storeFullEntry(id, userCode, lectureCode, status, inTime, outTime, reasonCode, reason, createdOn, centerCode, batchCode, isSync);
    }

    public boolean insertContentActivity(UserActivity activity, String accessCount, String vNotesData) {
        return updateStatusFor(activity, accessCount, vNotesData);
    }

    public boolean updateUserActivity(UserActivity activity, String accessCount, String vNotesData) {
        return updateStatusFor(activity, accessCount, vNotesData);
    }

    public boolean insertUserActivity(UserActivity activity, int isSync) {
        return updateStatus(activity, isSync);
    }

    public boolean updateContentActivity(UserActivity activity, int isSync) {
        return updateStatus(activity, isSync);
    }

    public boolean insertRevision(RevisionEntry entry, String userCode) {
        return updateRecord(entry, userCode);
    }

    public void updateOutTime(String lectureCode, String outTime, String userCode) {
        insertItem(lectureCode, outTime, userCode);
    }

    public void markAsSynced(String table, String whereColumn, String id, String syncColumn) {
        insertLink(table, whereColumn, id, syncColumn);
    }

    public void updateSyncStatus(String table, String whereColumn, String id, String syncColumn) {
        insertLink(table, whereColumn, id, syncColumn);
    }

    public void updateRevisionSequence(int sequence, String contentCode) {
        setFlag(sequence, contentCode);
    }

    public boolean updateResumeState(String contentCode, long position, int window) {
        return hasEntryAt(contentCode, position, window);
    }

    public void updateTestRecord(String userCode, String code, String type) {
        updateNote(userCode, code, type);
    }

    public void updateContentStatus(String userCode, String code, String type) {
        updateNote(userCode, code, type);
    }

    public boolean saveVNote(VNote vNote, String userCode, String action) {
        return saveMessage(vNote, userCode, action);
    }

    public boolean insertVnote(VNote vNote, String userCode, String uploadState) {
        return saveMessage(vNote, userCode, uploadState);
    }

    public ArrayList<VNote> getPendingVNotes(String contentCode, String userCode) {
        return listMessages(contentCode, userCode);
    }

    public void markVNoteSynced(String vNoteId) {
        deleteByKey(vNoteId);
    }

    public void saveTestResult(TestResult result) {
        updateArtist(result);
    }

    public void updateTestResult(TestResult result, String summaryId) {
        saveArtist(result, summaryId);
    }

    public void updateTestResultSync(TestResult result, String summaryId) {
        saveArtist(result, summaryId);
    }

    public ArrayList<TestResult> getPendingTestResults(String productCode, String typeCode) {
        return listArtists(productCode, typeCode);
    }

    public ArrayList<TestResult> getTestResults(String productCode, String typeCode) {
        return listArtists(productCode, typeCode);
    }

    public ArrayList<TestResult> getTestScores(String productCode, String typeCode) {
        return listArtists(productCode, typeCode);
    }

    public ArrayList<UserActivity> getUserActivities(String userCode, String code) {
        return listStatuses(userCode, code);
    }

    public ArrayList<UserActivity> getContentActivities(String userCode, String code) {
        return listStatuses(userCode, code);
    }

    public ArrayList<LectureAttendance> getLectureAttendances(String userCode, String centerCode) {
        return listMediaFor(userCode, centerCode);
    }

    public ArrayList<Boolean> getStatusFlags(String userCode, String code) {
        return listFlags(userCode, code);
    }

    public void saveChapterActivations(ArrayList<ChapterInfo> chapters, String userCode, String productCode) {
        saveItems(chapters, userCode, productCode);
    }

    public void saveTestActivations(ArrayList<String[]> rows, String userCode, String productCode) {
        saveRows(rows, userCode, productCode);
    }

    public boolean saveLectureSchedules(ArrayList<LectureSchedule> schedules, ArrayList<LessonPlan> lessonPlans) {
        return syncSessions(schedules, lessonPlans);
    }

    public void saveCorrectionBatch(CorrectionBatch batch, boolean isUpdate) {
        setEventState(batch, isUpdate);
    }

    public void saveQuestions(ArrayList<Question> questions) {
        saveLists(questions);
    }

    public boolean saveStudyEvent(StudyEvent event) {
        return hasRecord(event);
    }

    public boolean deleteCorrectionBatch(SelectableCorrectionBatch batch) {
        return acceptsTask(batch);
    }

    public void deleteLectureSchedule(String timeTableId) {
        removeByKey(timeTableId);
    }

    public void deleteLectureTopics(String lessonPlanCode) {
        removeTrack(lessonPlanCode);
    }

    public void deleteTestPaper(String testCode) {
        removeStatus(testCode);
    }

    public void deleteTempTest(String testCode) {
        removeStatus(testCode);
    }

    public void insertTestPapers(ArrayList<TestPaper> papers) {
        saveAll(papers);
    }

    public void saveTestPaper(TestPaper paper) {
        persistGroup(paper);
    }

    public ArrayList<ContentItem> getLessonPlanItems(String lessonPlanCode, NavTarget target, String userCode, String batchCode, String enrollNo, ArrayList<ContentItem> items) {
        return mergeItems(lessonPlanCode, target, userCode, batchCode, enrollNo, items);
    }

    public Boolean isAnswerUploaded(String testCode, String userCode) {
        return isEnabled(testCode, userCode);
    }

    public String getDownloadedVideoPath(String contentCode) {
        return readValueFor(contentCode);
    }

    public ArrayList<ContentItem> getVideosBySubject(String subjectCode) {
        return listItemsFor(subjectCode);
    }

    public ArrayList<ContentItem> getRevisionsBySubject(String subjectCode) {
        return listItemsByGroup(subjectCode);
    }

    public ArrayList<Boolean> getChapterTestTypes(String chapterCode) {
        return listFlagsFor(chapterCode);
    }

    public void updateAnswerSheet(AnswerSheet sheet) {
        insertRecord(sheet);
    }

    public void clearData() {
        clear();
    }

    public String[] getChapterDetails(String chapterCode) {
        return listNames(chapterCode);
    }

    public String[] getCourseAndChapter(String contentCode) {
        return listColumnNames(contentCode);
    }

    public boolean applyVersionUpdate(ContentSyncResponse response) {
        return syncContent(response);
    }

    public ArrayList<LectureSchedule> getLectureSchedule(String date, int scheduleType) {
        return listSessions(date, scheduleType);
    }

    public ArrayList<LectureSchedule> getScheduleByDate(String date, int scheduleType) {
        return listSessions(date, scheduleType);
    }

    public String getScheduleForDate(String date, int scheduleType) {
        return formatValue(date, scheduleType);
    }

    public String getScheduleStatus(String date, int scheduleType) {
        return formatValue(date, scheduleType);
    }

    public boolean isProductAvailable(String productCode) {
        return containsKey(productCode);
    }

    public boolean isValidForProduct(String productCode) {
        return containsKey(productCode);
    }

    public boolean clearTemporaryRecords() {
        return hasTable("");
    }

    public void updateValue(String table, String whereColumn, String whereValue, String column, String value) {
        insertTrack(table, whereColumn, whereValue, column, value);
    }

    // Names ContentSyncHandler calls for the subjective answer-sheet ids.
    public String getSubjectiveAnswer(String summaryId, String testCode, String testTypeCode, String userCode) {
        return buildKey(summaryId, testCode, testTypeCode, userCode);
    }

    public void saveSubjectiveAnswer(String summaryId, String localAnswersheetId, String serverAnswersheetId, String testTypeCode) {
        resolveName(summaryId, localAnswersheetId, serverAnswersheetId, testTypeCode);
    }
}

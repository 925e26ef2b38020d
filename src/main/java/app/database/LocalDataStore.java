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
import app.dbhelper.CourseDbHelper;
import app.model3.VNote;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDataStore implements DataStore {

	final boolean enabled = true;
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private SQLiteDatabase mDatabase = null;

	private final int DATABASE_OPEN_MODE_WRITABLE = 1;
	private final int DATABASE_OPEN_MODE_READABLE = 2;

	Context context;
	private CourseDbHelper mCourseDBHandler;
	private static LocalDataStore mCourseManagerInstance;

	private LocalDataStore(Context context, String dbName) {
		
		this.context = context;
		mCourseDBHandler = new CourseDbHelper(context, dbName);
		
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
				studentGroup.setLectureDate(startDate);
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
					
					lectureSchedule.setReason(cursor.getString(cursor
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
					lp.setEOC(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsEOC"))));
					lectureSchedule.setLessonPlan(lp);


					lectureScheduleList.add(lectureSchedule);
				} while (cursor.moveToNext());
				studentGroup.setTotalLectures(totalLectures);
				studentGroup.setAttendedLectures(secondaryInAttendence);
				studentGroup.setLectureSchedules(lectureScheduleList);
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

}

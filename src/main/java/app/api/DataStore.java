/*
 * Declares synchronous storage and lookup calls that return their results directly as lists,
 * strings, flags or counts, unlike the callback style of AsyncDataStore. Many calls key records by
 * one or more Strings; a few take a model object to save or update, and several of those return a
 * boolean. No method has a body here, so every one must be implemented.
 */
package app.api;

import java.util.ArrayList;

import app.model3.AnswerSheet;
import app.model3.ChapterInfo;
import app.model3.ContentItem;
import app.model3.ContentSyncResponse;
import app.model3.CorrectionBatch;
import app.model3.CourseModule;
import app.model3.LectureAttendance;
import app.model3.LectureSchedule;
import app.model3.LessonPlan;
import app.model3.PerformanceTest;
import app.model3.Question;
import app.model3.QuestionImage;
import app.model3.RevisionEntry;
import app.model3.SavedVideoEntry;
import app.model3.SelectableCorrectionBatch;
import app.model3.StudentGroup;
import app.model3.StudyEvent;
import app.model3.SubjectInfo;
import app.model3.TestPaper;
import app.model3.TestResult;
import app.model3.Topic;
import app.model3.UserActivity;
import app.vnote.VNote;
import app.util.NavTarget;

public interface DataStore{

	public String serializeRecord(CorrectionBatch data);
	public ArrayList<Topic> listEntriesByKey(String key,String baseKey,String code);
	public ArrayList<ContentItem> listItemsIn(String a, String b, String c);
	public String formatValue(String key,int count);
	public String readValueFor(String key);
	public ArrayList<PerformanceTest> listAlbums(String b,String c,String d,String e,String f);
	public String resolveName(String a,String b,String c,String d);
	public String resolveLabel(String a,String b,String c,String d);
	public boolean hasEntry(String key, int code);
	public boolean hasTable(String name);
	public boolean hasKey(String key);
	/**
	 * Returns the boxed Boolean, as isEnabled does, so the type allows null; unboxing a null into
	 * a boolean throws NullPointerException.
	 */
	public Boolean isPresent(String key,String code);
	public Boolean isEnabled(String key,String code);
	public ArrayList<Boolean> listFlags(String key,String code);
	public ArrayList<Boolean> listFlagsFor(String key);
	public float getRating(String x, String y, String z);
	public boolean acceptsTask(SelectableCorrectionBatch t);
	public void clear();
	/**
	 * Returns a boolean, like saveTimestamp, while the other save calls here return void.
	 */
	public boolean saveMessage(VNote r,String courseId,String Id);
	public CorrectionBatch loadEvent(String key);
	public CorrectionBatch findEvent(String key,String baseKey);
	
	public ArrayList<UserActivity> listStatuses(String base,String state);
	public ArrayList<SubjectInfo> listFilteredRecords(String testId,String ver,boolean x);
	/**
	 * start is an int while testId is text.
	 */
	public ArrayList<LectureSchedule> listSessions(String testId,int start);
	public ArrayList<SelectableCorrectionBatch> listTasksFor(String userId);
	public ArrayList<RevisionEntry> listTracks(String base,String state);
	/**
	 * startTime is a String but endTime is an int, so the two bounds are passed in different
	 * types.
	 */
	public ArrayList<StudentGroup> listChapters(String test,String student,String startTime,int endTime);
	public ArrayList<SavedVideoEntry> listPhotos(String base,String state);
	public ArrayList<LectureAttendance> listMediaFor(String base,String state);
	public ArrayList<CourseModule> listNotes(String number, String div,String course, String subject,String type);
	public ArrayList<VNote> listMessages(String lectureId,String courseId);
	public ArrayList<VNote> listMessagesFor(String lectureId);
	public ArrayList<TestResult> listArtists(String a, String b);
	public ArrayList<StudyEvent> listGroups(String base);
	public ArrayList<CorrectionBatch> listEvents(String grp, String uid);
	public ArrayList<AnswerSheet> listRecordsBy(String a, String b,String c);
	public ArrayList<AnswerSheet> listRecords(String a,String b);
	public ArrayList<Question> listPlaylistsFor(String code);
	public ArrayList<ContentItem> listItemsFor(String baseKey);
	public ContentItem findItem(String a,String b);
	/**
	 * Overloaded by insertRecord(AnswerSheet), which returns a long; this four-String form returns
	 * nothing.
	 */
	public void insertRecord(String a, String b,String c, String d);
	public String getImagePath(String id);
	/**
	 * listIds, listNames and listKeys all take baseKey and return plain String arrays rather than
	 * lists.
	 */
	public String[] listIds(String baseKey);
	public String[] listNames(String baseKey);
	public String[] listKeys(String baseKey);
	
	public String getStatusFor(String key);
	public String lookupString(String key);
	
	public void saveAll(ArrayList<TestPaper> l);
	public void persistGroup(TestPaper p);
	public void updateGroup(TestPaper p);
	public void saveLists(ArrayList<Question> l);
	public TestPaper findGroup(String key,String baseKey,String userId,String testId);
	
	/**
	 * Returns a long, unlike the void four-String insertRecord.
	 */
	public long insertRecord(AnswerSheet o);
	
	/**
	 * Takes a ContentItem list along with a NavTarget and ids, and returns a list of the same
	 * element type.
	 */
	public ArrayList<ContentItem> mergeItems(String code, NavTarget showType,String showId,String subject,String course,ArrayList<ContentItem> itemDataHolder);
	
	public void removeGroup(String key);
		
	public void insertLink(String a, String b,String c, String d);
	
	public TestPaper loadGroup(String key);
	
	/**
	 * Twelve parameters: eleven Strings followed by an int eventFlags, so positional mistakes
	 * among the Strings are not caught at compile time.
	 */
	public void storeFullEntry(String a,String b,String c,String d,String e,String eventId,String deviceId,String topicId,String typeId,String p1,String p,int eventFlags);
	
	public void setEventState(CorrectionBatch a, boolean b);
		
	
	public void insertTrack(String a, String b,String c, String d, String e);
	
	public void insertItem(String a, String b,String c);
		
	public void insertNote(String a, String b,String c);
	
	public int countRecords(String lectureId,String prevId,String cid, String uid);
	
	public String getDeviceId();
	public String getDefaultValue();
	public String lookupValue(String a,String b);
	
	public void saveArtist(TestResult r, String key);
	
	public void setFlag(int val,String key);
	
	/**
	 * time is a long and flag an int, and the call returns a boolean.
	 */
	public boolean saveTimestamp(String key,long time,int flag);
	
	public void saveBatch(ArrayList<QuestionImage> list);
	
	public boolean hasRecord(StudyEvent data);
	
	/**
	 * updateRecord, updateStatus and updateStatusFor return boolean, while updateArtist returns
	 * void.
	 */
	public boolean updateRecord(RevisionEntry data, String columnName);
	public boolean updateStatus(UserActivity data, int status);
	public boolean updateStatusFor(UserActivity data, String a, String b);
	public void updateArtist(TestResult r);
	
	public void putValue(String key,String value);
		
	public void updateField(String targetColumn,String sourceColumn,String targetId);
	
	public void removeStatus(String code);
	public void removeTrack(String code);
	
	/**
	 * removeByKey and deleteByKey share one String parameter and both return void.
	 */
	public void removeByKey(String key);
	public void deleteByKey(String key);

	public void saveRows(ArrayList<String[]> rows, String name,String code) ;
	
	public ArrayList<ChapterInfo> listLinks(String a, String b,String c, String d);
	
	public ArrayList<ContentItem> listItemsByGroup(String myBusyWeek);
	
	public boolean syncContent(ContentSyncResponse data);
	public boolean syncSessions(ArrayList<LectureSchedule> sessionDataHolder,ArrayList<LessonPlan> q);
	
	public void saveAllRows(ArrayList<String[]> rowsToInsert);
	
	/**
	 * Overloaded by the four-String listLinks above; both forms return ChapterInfo lists.
	 */
	public ArrayList<ChapterInfo> listLinks(String a, String b);
	public void saveItems(ArrayList<ChapterInfo> i, String base,String baseKey);
	
	public ArrayList<ContentItem> searchItems(String courseId1,String statusFilter2,String typeId,String courseId,String subject,String showOld);
	
/**
 * Returns a single LectureSchedule, while listSessions returns a list of them.
 */
public LectureSchedule loadSession(String lectureId);
}

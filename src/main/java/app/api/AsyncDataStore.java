package app.api;

import java.util.ArrayList;

import app.model3.AnswerSheet;
import app.util.AppUtils;
import app.model3.CorrectionBatch;
import app.model3.DeviceAccessLog;
import app.model3.DeviceInfo;
import app.model3.LectureAttendance;
import app.model3.Message2;
import app.model3.Question;
import app.model3.QuestionResponse;
import app.model3.StudyEvent;
import app.model3.SubjectInfo;
import model.TestAttempt;
import app.model3.TestResult;
import app.model3.UserActivity;
import app.model3.UserProfile;
import app.vnote.VNote;
import app.util.ApiEndpoint;

/**
 * Asynchronous store. Every method returns void and takes a ResultListener to receive its outcome.
 */
public interface AsyncDataStore{

	/**
	 * In nearly every method the ApiEndpoint comes just before the listener. postAccessLogs and
	 * fetchSequence break that order.
	 */
	public void saveGroup(String index,int position,String group,String serviceName,ApiEndpoint id,ResultListener listener);
	
	public void updateRecord(String index,String group,String resultType,int id, ApiEndpoint endpoint, ResultListener listener);
	
	public void fetchByKeys(String a, String b,String c, ApiEndpoint endpoint,ResultListener listener);
	
	public void uploadWithMeta(String string_filepath,String id,AppUtils data,String serviceName,String targetUrl,ApiEndpoint id1,ResultListener listener);
	
	/**
	 * Overloaded with fetchItem(String, String, ApiEndpoint, ResultListener). The number of String
	 * arguments selects the method.
	 */
	public void fetchItem(String key, ApiEndpoint id,ResultListener listener);
	
	public void submitAnswers(TestAttempt data, ArrayList<QuestionResponse> data1, ApiEndpoint id,ResultListener listener);
	
	public void fetchDetails(String index,String relatedIds,ApiEndpoint id,ResultListener listener);
	
	public void postMessage(Message2 data, ApiEndpoint endpoint, ResultListener listener);
	public void postCorrection(CorrectionBatch data, AppUtils meta,ApiEndpoint endpoint, ResultListener listener);
	
	public void fetchOne(String a, String b,ApiEndpoint endpoint,ResultListener listener);
	
	public void fetchTasks(String a, String b,ApiEndpoint endpoint,ResultListener listener);
	
	public void setStatus(String path, String id,boolean status, ApiEndpoint id1,ResultListener listener);
	
	public void uploadSimple(String string_filepath,AppUtils data,ApiEndpoint id1,ResultListener listener);
	
	/**
	 * Differs from fetchPageOf by taking int serviceName and fewer arguments. fetchPagedList
	 * differs from fetchPageOf only in taking an int group.
	 */
	public void fetchWithCount(String index,int position,String group,int serviceName,ApiEndpoint endpoint,ResultListener listener);
	
	/**
	 * The endpoint comes first here, ahead of the list.
	 */
	public void postAccessLogs(ApiEndpoint id,ArrayList<DeviceAccessLog> logs, ResultListener listener);
	
	/**
	 * With a String group this resolves to fetchPageOf, and with an int group to fetchPagedList.
	 * The choice is made at compile time.
	 */
	public void fetchPageOf(String index,int position,int size,String serviceName, String group,ApiEndpoint endpoint,ResultListener listener);
	
	public void setEnabled(String path,String id,boolean isEnabled,ApiEndpoint id1, ResultListener listener);
	
	
	public void postDevice(String index, String group, DeviceInfo device, ApiEndpoint endpoint, ResultListener listener);
	
	/**
	 * Overloaded with the three-String fetchEvents further down, so one more or one fewer String
	 * argument calls the other method.
	 */
	public void fetchEvents(String a, String b,ApiEndpoint endpoint,ResultListener listener);
	
	public void postBatchCopy(CorrectionBatch data, ApiEndpoint id,ResultListener listener);
	
	public void fetchCourse(String a, ApiEndpoint endpoint,ResultListener listener);
	
	/**
	 * Overloaded with the six-argument updateRecord above. Calls with only an id resolve here.
	 */
	public void updateRecord(String id,ApiEndpoint endpoint,ResultListener listener);

	public void uploadData(String data, String queryString,String targetUrl,AppUtils data1, ApiEndpoint id, ResultListener listener);
	
	public void fetchFor(String baseUrl,ApiEndpoint endpoint, ResultListener listener);
	
	public void fetchByTriple(String a, String b,String c, ApiEndpoint endpoint,ResultListener listener);
	
	public void fetchAll(ApiEndpoint endpoint,ResultListener listener);
	
	public void fetchSummary(String index,String courseCode,ApiEndpoint endpoint,ResultListener listener);
	
	public void fetchBulk(String a, String b,String c, String d, ApiEndpoint endpoint,ResultListener listener);
	
	public void fetchVersion(String id,ApiEndpoint id1,ResultListener listener);
	
	public void postActivity(UserActivity activity ,ApiEndpoint endpoint,ResultListener listener);
	public void fetchList(String filePath, String table,String index,ApiEndpoint endpoint,ResultListener listener);

	public void fetchNamed(String filePath, String table,String serviceName,ApiEndpoint endpoint,ResultListener listener);
	
	public void fetchItem(String index,String courseCode,ApiEndpoint endpoint,ResultListener listener);
	
	public void fetchSubset(String a, String b,ApiEndpoint endpoint,ResultListener listener);
	
	
	public void uploadFile(String string_filepath,String id,String file,AppUtils data,ApiEndpoint id1,ResultListener listener);
	
	public void fetchRange(String path, String id,ApiEndpoint endpoint,ResultListener listener);
	
	public void submitRecord(String filePath,String table,String group,String resultType,String index, ApiEndpoint endpoint, ResultListener listener);
	public void fetchCategory(String a, ApiEndpoint endpoint,ResultListener listener);

	public void fetchByName(String filePath, ApiEndpoint endpoint, ResultListener listener);
	public void fetchAlt(String path,String id,ApiEndpoint id1, ResultListener listener);
	
	public void uploadRaw(String id,AppUtils data,ApiEndpoint id1,ResultListener listener);
	
	public void postEvent(String a, String b,String c, String d, ApiEndpoint endpoint,ResultListener listener);
	
	public void fetchWithFilters(String filePath, String table,String group,String resultType,ApiEndpoint endpoint,ResultListener listener);

	public void fetchMedia(String a, String b,ApiEndpoint endpoint,ResultListener listener);
	
	public void fetchIndexed(String table, int indexName,String path,int valType,ApiEndpoint endpoint,ResultListener listener);

	public void fetchPagedList(String index,int position,int size,String serviceName, int group,ApiEndpoint endpoint,ResultListener listener);
	
	
	public void postProfile(UserProfile data, ApiEndpoint enpoint, ResultListener listener);
	
	public void fetchSettings(ApiEndpoint endpoint,ResultListener listener);

	public void sendNotes(ArrayList<VNote> l, String id,String uid,ApiEndpoint endpoint,ResultListener listener);
	
	public void fetchAlbums(String a, String b,ApiEndpoint endpoint,ResultListener listener);

	public void fetchFiltered(String langCode, String subject,String unitCode,ApiEndpoint endpoint,ResultListener listener);
		
	public void sendAttendance(LectureAttendance data, String id,ApiEndpoint endpoint,ResultListener listener);
	
		/**
		 * Two booleans and an int follow the strings. Passing them in the wrong order still
		 * compiles.
		 */
		public void fetchFlagged(String a, String b,boolean isUsingChapterNames,boolean showStartQuizChapter,int userLevel,ApiEndpoint endpoint,ResultListener listener);
	public void fetchGroup(String a,int levelType,String file,ApiEndpoint id1,ResultListener listener);
	
	public void uploadAppInfo(String name,String experience,AppUtils data,ApiEndpoint id,ResultListener listener);
	
	public void fetchStatus(String path, ApiEndpoint id, ResultListener listener);
	public void fetchSchedule(String a, String b,ApiEndpoint endpoint,ResultListener listener);
	
	public void fetchById(String path,ApiEndpoint id1, ResultListener listener);
	public void fetchLinks(String a, String b,ApiEndpoint endpoint,ResultListener listener);

	public void fetchWithIndex(String a,String b,int index,ApiEndpoint id1,ResultListener listener);
	
	public void postQuestion(Question data, ApiEndpoint endpoint, ResultListener listener);
	public void postBatch(CorrectionBatch data, ApiEndpoint enpoint, ResultListener listener);
	
	public void fetchWithParams(String a, String b,String c, ApiEndpoint endpoint,ResultListener listener);

	public void fetchConfig(String a, ApiEndpoint id,ResultListener listener);
	
	public void submitAttempt(TestAttempt data, ArrayList<QuestionResponse> data_, ApiEndpoint endpoint, ResultListener listener);

	public void postResult(TestResult data, ApiEndpoint endpoint, ResultListener listener);
	
	public void fetchLinkPair(String a, String b,ApiEndpoint endpoint,ResultListener listener);
	/**
	 * Here the int index_number sits between the endpoint and the listener.
	 */
	public void fetchSequence(String path, String table,String index,ApiEndpoint id1,int index_number,ResultListener listener);
	
	public void fetchPair(String a, String b,ApiEndpoint endpoint,ResultListener listener);
	public void setFlagRemote(String index,String group,boolean flag,ApiEndpoint id,ResultListener listener);
	
	public void fetchUserData(String index,ApiEndpoint id, ResultListener listener);
	
	
	public void uploadTableData(String data, String filePath,String table,AppUtils data1, ApiEndpoint id, ResultListener listener);
	public void uploadItem(String data, String filePath,String table,AppUtils data1, ApiEndpoint id, ResultListener listener);
	public void createItem(String filePath,String table,String email,String password,String course,ApiEndpoint endpoint,ResultListener listener);
	
	public void postStudyEvent(StudyEvent data, ApiEndpoint endpoint, ResultListener listener);
		
	public void uploadList(String a, String b,String c, ArrayList<SubjectInfo> d, AppUtils data,ApiEndpoint id1,ResultListener listener);
	
	
	public void fetchOther(String path,String id,ApiEndpoint id1, ResultListener listener);
	
	public void fetchItemsFor(String a, ApiEndpoint endpoint,ResultListener listener);
	public void fetchByCode(String filePath, String table,String index, ApiEndpoint endpoint, ResultListener listener);

	
	public void fetchAllVersions(ApiEndpoint id, ResultListener listener);
	/**
	 * Overloaded with fetchUser(String, ApiEndpoint, ResultListener). Passing an id selects this
	 * version.
	 */
	public void fetchUser(String path, String id,ApiEndpoint endpoint, ResultListener listener);

	public void fetchEntriesFor(String a, ApiEndpoint endpoint,ResultListener listener);
	public void fetchArtists(String a, String b,ApiEndpoint endpoint,ResultListener listener);
	public void fetchTopics(String a, ApiEndpoint endpoint,ResultListener listener);
	
	public void postAnswerSheet(AnswerSheet data, ApiEndpoint endpoint, ResultListener listener);
	
	public void fetchEvents(String b, String event_id,String level_id, ApiEndpoint id2, ResultListener listener);
	
	public void fetchProfile(String index,ApiEndpoint id, ResultListener listener);
	
	public void fetchSub(String path, String id,ApiEndpoint endpoint,ResultListener listener);
	
	public void fetchScheduleFor(String path, String id,ApiEndpoint id1, ResultListener listener);
	
	public void fetchUser(String path, ApiEndpoint id, ResultListener listener);
	
	
	/**
	 * The page arguments p and s are ints that fall between the two Strings.
	 */
	public void fetchPagedRecords(String a, int p,int s, String b,int last_sync_timestamp, ApiEndpoint endpoint,ResultListener listener);
	
}

/*
 * Declares synchronous storage calls centred on Question, TestDetail, SubjectInfo and related quiz
 * models, keyed partly by int ids and partly by Strings. Two calls, loadLists and
 * saveListsWithContext, take an Android Context, so they can only be made where one is available.
 * The rest take plain values and models only.
 */
package app.api;

import android.content.Context;

import java.util.ArrayList;

import app.model3.CourseProduct;
import app.model3.ProductInfo;
import app.model3.Question;
import app.model3.QuestionImage;
import app.model3.QuestionResponse;
import app.model3.QuizData;
import app.model3.SubjectInfo;
import app.model3.TestAttempt;
import app.model3.TestDetail;
import app.model3.TestSummary;

public interface ProfileStore{

	public String getFormattedLabel(int val, int i);

	public ArrayList<Question> loadLists(String visibleItems,String previousItems,int visibleKeys,boolean useReleaseDate,boolean useChapterNames,Context context);

	public ArrayList<QuizData> listSettings(int id);
	public String getCredentials(String user_credential_sp);
	public ArrayList<Question> listPlaylists(String searchQuery, String id,int limit);
	/**
	 * Seven Strings in a row, so the compiler cannot check their order.
	 */
	public ArrayList<TestDetail> listEntries(String key, String typeId, String courseId,String subject,String altTypeId,String query,String baseUrl);
	public ArrayList<Question> listLists(int playlistIds,boolean useReleaseDate);
	public ArrayList<QuestionResponse> listRelations(String key, String uid,String b);
	public ArrayList<CourseProduct> listPrefs(String id);
	public ArrayList<SubjectInfo> listSubjects(String a, String b);
	public ArrayList<SubjectInfo> listEntriesFor(String productCode, String userCode);
	
	public boolean hasFlag(int val);
	public boolean hasName(String val);
	public boolean isEnabled(int val);
	
	public void saveLists(ArrayList<Question> l,String previousItems,String localeId,boolean useLocaleMedia);
	public void bindAdapter(TestSummary list, ArrayList<TestAttempt> testData, ArrayList<QuestionResponse> myData1);

public void removePlaylist(String id);
/**
 * Twelve parameters mixing int, float, String and boolean, with ints and Strings alternating, so
 * the arguments must follow this list exactly.
 */
public void storeDetails(int int_id, int imgId, float float_score, int int_vpos, String string_contenttype,int type, String string_lasttime, String string_imagepath, int syspos, String string_language, String string_parent_id, boolean useDetails);

/**
 * localeId is an int here but a String in the four-parameter saveLists, so the two save forms are
 * not interchangeable.
 */
public void saveListsWithContext(ArrayList<Question> l,String previousItems,int localeId,String localeName,boolean useLocaleMedia,Context context);

public String getLabel(int val);
public void removeSettings(String key);
public void saveEntry(TestDetail data);
public void saveEntries(ArrayList<TestDetail> photoResponse);

/**
 * setFlag and clearFlag take the same int key.
 */
public void setFlag(int val, boolean butNewAppVersionExists);

public void clearFlag(int val);
public String getStringValue(int val);
public void removeEntry(int val);
public void saveBatch(ArrayList<QuestionImage> list);
/**
 * Returns a boolean; the second parameter is a String named DELETE_GROUP.
 */
public boolean applyChanges(ArrayList<ProductInfo> changes, String DELETE_GROUP);

public boolean setBoolean(String val,boolean isFullscreen);
public boolean checkValue(int value, String card);
public String getFormattedValue(int id,int size);
public void registerListener(TestAttempt val);
public QuizData getSetting(int val,String type) ;
public boolean hasItem(String key, int i);
public void updateEntry(QuestionResponse data,String key,boolean push);



}

/*
 * Declares a synchronous store over users, messages and course products. Message lists come back
 * as CopyOnWriteArrayList, whose iterators work on a snapshot, so a caller can read a list while
 * another thread changes it.
 */
package app.api;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model3.BatchContext;
import app.model3.CourseProduct;
import app.model3.UserMessage;
import app.model3.MessageAttachment;
import app.model3.UserProfile;

public interface ListStore{

    public void insertRecord(String username, String email, String password);
    public void insertEntry(MessageAttachment data);
    
    public void saveAll(CopyOnWriteArrayList<UserMessage> data);
    

    public boolean hasEntry(int status, String code); 
    public boolean containsKey(String key); 

    
    public UserProfile findRecord(String a,String b);
  
   
	
	public void clear();
	
	
	public CopyOnWriteArrayList<UserMessage> listEntries(String parentId);
	
	public void saveItems(ArrayList<CourseProduct> items, String id);
	
	public ArrayList<CourseProduct> listItems(String universityCode);
	
	
	public void setEnabled(String experiment, boolean isEnabled);
	
	public void updateRecord(UserProfile data);
	
	public void setFlag(String lastNotificationId, boolean notificationEnabled);
	
	public void saveRecords(ArrayList<BatchContext> records, String baseUrl);
	
	public void putValue(String string_email, String login_pw);
	
	public void removeEntry(UserMessage recordId);
	
	/**
	 * Returns a two-dimensional String array rather than a list.
	 */
	public String[][] listColumnNames(); 
	
	public boolean hasRecord(String a, String b);
	
/**
 * offset and page_size are ints; listPage returns the same CopyOnWriteArrayList type as
 * listEntries.
 */
public CopyOnWriteArrayList<UserMessage> listPage(String query, int offset, int page_size);
	
public ArrayList<BatchContext> listRecords(String key, String baseKey);
}

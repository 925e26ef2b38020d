/*
 * Records one study event: user, product, subject, module and chapter codes, the session, a score
 * and several time counters. It is Serializable, and every field is a primitive or a String, so
 * the whole object serializes as is. The trailing setters give a test screen second names that
 * write the same fields as the primary setters, plus two counters of their own.
 */
package app.model3;

import java.io.Serializable;

// Records user study engagement data
public class StudyEvent implements Serializable
{
    private boolean isOnline;
    /**
     * All text fields, including testScore and createdDateTime, are Strings stored as given;
     * nothing here parses or checks their format.
     */
    private String userCode, productContentCode, productCode, testScore, subjectCode, sessionId, createdDateTime, moduleCode, chapterCode, eventName;
    /**
     * Primitive ints default to 0, so an unset rating or time reads as 0 rather than as missing.
     */
    private int sessionTimeSpent, rating, eventTimeSpent, eventTotalTime, eventSeq;
    private boolean isSynced;
    
	public void setRating(int rating) {
		this.rating = rating;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setSessionTimeSpent(int sessionTimeSpent) {
		this.sessionTimeSpent = sessionTimeSpent;
	}
	
	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}
	
	public void setTestScore(String testScore) {
		this.testScore = testScore;
	}
	
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	
	public String getChapterCode() {
		return chapterCode;
	}
	
	public String getCreatedDateTime() {
		return createdDateTime;
	}
	
	public String getEventName() {
		return eventName;
	}
	
	public int getEventSeq() {
		return eventSeq;
	}
	
	public int getEventTimeSpent() {
		return eventTimeSpent;
	}
	
	public int getEventTotalTime() {
		return eventTotalTime;
	}
	
	public boolean isSynced() {
		return isSynced;
	}
	
	public String getModuleCode() {
		return moduleCode;
	}
	
	public String getProductCode() {
		return productCode;
	}
	
	public String getProductContentCode() {
		return productContentCode;
	}
	
	public int getRating() {
		return rating;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	public int getSessionTimeSpent() {
		return sessionTimeSpent;
	}
	
	public String getSubjectCode() {
		return subjectCode;
	}
	
	public String getTestScore() {
		return testScore;
	}
	
	public String getUserCode() {
		return userCode;
	}
	
	public void setChapterCode(String chapterCode) {
		this.chapterCode = chapterCode;
	}
	
	public void setCreatedDateTime(String createdDateTime) {
		this.createdDateTime = createdDateTime;
	}
	
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	
	public void setEventSeq(int eventSeq) {
		this.eventSeq = eventSeq;
	}
	
	public void setEventTimeSpent(int eventTimeSpent) {
		this.eventTimeSpent = eventTimeSpent;
	}
	
	public void setEventTotalTime(int eventTotalTime) {
		this.eventTotalTime = eventTotalTime;
	}
	
	public void setSynced(boolean isSynced) {
		this.isSynced = isSynced;
	}
	
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}
	
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	
	public void setProductContentCode(String productContentCode) {
		this.productContentCode = productContentCode;
	}

    /**
     * isOnline and isSynced both default to false until their setters run.
     */
    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        this.isOnline = online;
    }

    // Names the test screen uses for a gamification event, each handing on to its field.
    private int plusCount, minusCount;
    /**
     * Each alias calls the primary setter, so setMarks("72") and setTestScore("72") both leave
     * getTestScore returning "72"; whichever runs last wins.
     */
    public void setUserId(String value) { setUserCode(value); }
    public void setSessionCode(String value) { setSessionId(value); }
    public void setEventType(String value) { setEventName(value); }
    public void setSequence(int value) { setEventSeq(value); }
    /**
     * setEventTime fills createdDateTime, the field getCreatedDateTime reads; there is no separate
     * event-time field.
     */
    public void setEventTime(String value) { setCreatedDateTime(value); }
    public void setMarks(String value) { setTestScore(value); }
    /**
     * setTotalTime and setSpentTime fill eventTotalTime and eventTimeSpent, not sessionTimeSpent,
     * which only setSessionTimeSpent writes.
     */
    public void setTotalTime(int value) { setEventTotalTime(value); }
    public void setSpentTime(int value) { setEventTimeSpent(value); }
    public void setPlusCount(int value) { this.plusCount = value; }
    public void setMinusCount(int value) { this.minusCount = value; }
}

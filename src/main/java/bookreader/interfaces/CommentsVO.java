/*
 * Holds one comment: the author's numeric user ID and display name, the comment text, and its
 * date-time as an unparsed string. Getters and setters only; nothing is validated or defaulted.
 */
package bookreader.interfaces;

public class CommentsVO {
	private long _userID;
	private String _dateTime;
	private String _commentData;
	private String _displayName;
	
	public String getDateTime() {
		return _dateTime;
	}
	public void setDateTime(String _dateTime) {
		this._dateTime = _dateTime;
	}
	public String getCommentData() {
		return _commentData;
	}
	public void setCommentData(String _commentData) {
		this._commentData = _commentData;
	}
	public long getUserID() {
		return _userID;
	}
	public void setUserID(long _userID) {
		this._userID = _userID;
	}
	public String getDisplayName() {
		return _displayName;
	}
	public void setDisplayName(String _displayName) {
		this._displayName = _displayName;
	}
	
	
	
}

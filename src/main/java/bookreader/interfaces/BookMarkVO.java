/*
 * Bookmark record holding a page, chapter and word position, a title, user and folio IDs, and the
 * IUgc sync fields (UGC ID, mode, sync flag). Its date-time is kept as text and parsed again on
 * every comparison, so sorting a list parses each date many times. Parsing, getBookmarkPageID and
 * setDateTime all print to standard output.
 */
package bookreader.interfaces;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bookmark record. compareTo orders by mDateTime, newest first; a bookmark whose date cannot be
 * parsed sorts last.
 */
public class BookMarkVO implements IUgc, Comparable<BookMarkVO>{
	
	/**
	 * Page ID is 0 until setBookmarkPageID assigns one.
	 */
	private int mBookmarkPageID=0;
	private String mBookmarkUserID;
	
	private String mBookmarkTitle;
	private long mUgcID = 0;
	private String mMode;
	
	/**
	 * Kept unparsed; getSortedDate reads it with the pattern yyyy-MM-dd HH:mm:ss.
	 */
	private String mDateTime;
	private boolean mIsSynced;
	private String 		mFolioID;
	private String 	mChaptername;
	private int _chapterID;
    private int _wordID;
	
	public String getBookmarkTitle() {
		return mBookmarkTitle;
	}

	public void setBookmarkTitle(String _mBookmarkTitle) {
		this.mBookmarkTitle = _mBookmarkTitle;
	}

	public String getBookmarkUserID() {
		return mBookmarkUserID;
	}

	public void setBookmarkUserID(String _mBookmarkID) {
		this.mBookmarkUserID = _mBookmarkID;
	}

	public int getBookmarkPageID() {
		// Prints the page ID to standard output on every call, including calls made from other
		// code.
		System.out.println("BookMark : "+mBookmarkPageID);
		return mBookmarkPageID;
	}

	public void setBookmarkPageID(int _mBookmarkPageID) {
		this.mBookmarkPageID = _mBookmarkPageID;
		
	}

	@Override
	public long getUGCID() {
		
		return mUgcID;
	}
	public void setUGCID(long value) {
		mUgcID = value;
		
	}
	
	@Override
	public String getMode() {
		return mMode;
	}

	public void setMode(String mode) {
		mMode = mode;
		
	}
	public boolean getSyncStatus() {
		
		return mIsSynced;
	}

	@Override
	public void setSyncStatus(boolean status) {
		 mIsSynced=status;
		 
	}
	public String getDateTime() {
		return mDateTime;
	}
	public void setDateTime(String _dateTime) {
		System.out.println("BookMark : "+_dateTime);
		this.mDateTime = _dateTime;
	}

	@Override
	public long getLocalID() {
		return 0;
	}

	@Override
	public void setLocalID(long _localID) {
	}

	public String getChaptername() {
		return mChaptername;
	}

	public void setChaptername(String chaptername) {
		this.mChaptername = chaptername;
	}

	public int getChapterID() {
		return _chapterID;
	}

	public void setChapterID(int _chapterID) {
		this._chapterID = _chapterID;
	}

	/**
	 * Throws ParseException when the start of the string does not fit the pattern; getSortedDate
	 * turns that into the epoch.
	 */
	private Date sortedDate(String dateString) throws ParseException {
		System.out.println("BookMark : "+dateString);
        // A new SimpleDateFormat per call means no formatter instance is shared between threads.
        // It parses in the JVM default time zone and leniently, so month 13 rolls over into
        // January of the next year, and any text after the seconds field is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertedDate = formatter.parse(dateString);
        System.out.println("Date : "+convertedDate);
        return convertedDate; 
    }
	
	/**
	 * Returns the epoch (1970-01-01) when mDateTime is null or cannot be parsed, so such a
	 * bookmark sorts as the oldest.
	 */
	public Date getSortedDate() {
        Date date = null;
        if (mDateTime == null) {
            return new Date(0);
        }
        try {
            date = sortedDate(mDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date(0);
        }    
        return date;
    }
	
	@Override
	public int compareTo(BookMarkVO another) {
		// Arguments are reversed against natural Date order: if another is newer, the result is
		// positive and this bookmark sorts after it. Two bookmarks without usable dates both
		// become the epoch and compare equal.
		return another.getSortedDate().compareTo(this.getSortedDate());	
	}

	public int getWordID() {
		return _wordID;
	}

	public void setWordID(int _wordID) {
		this._wordID = _wordID;
	}

	@Override
	public String getFolioID() {
		return mFolioID;
	}
	
	@Override
	public void setFolioID(String folioID) {
	    mFolioID=folioID;
	}
}

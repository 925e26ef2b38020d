/*
 * Text highlight with an optional note: a start and end index, chapter and page placement, colour,
 * author, share set, comments and the word rectangles that cover the selection. It takes part in
 * the IUgc sync fields and in IDrawableVO drawing, where its text comes from the word rectangles
 * and its vertical position from the first one. Its ordering is by date-time, newest first, with
 * undated or unparseable highlights treated as created now.
 */
package bookreader.interfaces;

import com.quanenia.mtdatamodellib.valueobjects.UserVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class HighlightVO implements IUgc,IDrawableVO,Comparable<HighlightVO> {
	/**
	 * Start, end and currently selected index are -1 until set.
	 */
	private int mStartIndex = -1;
	private int mEndIndex = -1;
	private int mChapterIndex;
	private String mChapterName;
	private String mColor;
	private String mDateTime;
	private String mNoteData;
	private boolean mIsImportant;
	private int mCurrSelectedIndex = -1;
	
	private boolean mIsSharedDataChanged;
	private UserVo mCreatedByUserVO;
	/**
	 * Starts empty; setUserShareColl may replace it with null, which getUserShareColl then hides
	 * from callers.
	 */
	private HashSet<Integer> mUserShareColl = new HashSet<Integer>();

	
	private String mActionTakenStatus;
	
	private int mPageID;
	private String mHighlightedText;
		
	private long mLocalID;
	private long mUgcID = 0;
	private String mMode;
	private boolean mIsSynced;
	
	private ArrayList<CommentsVO> mCommentVos;
	private ArrayList<WordRectVO> mWordRectVos; 
	/**
	 * Position defaults to 0; getY uses mYPos only while there are no word rectangles.
	 */
	private int mXPos=0, mYPos=0;
	private boolean mIsTempHighlight=false;
	private String mChapterPath;
	private String 		mFolioID;
	private int mNumOfPagesInChapter=0;

	
	/**
	 * Action status starts as "Y", and both lists start empty rather than null, so getY and
	 * getHighlightedData can read them straight after construction.
	 */
	public HighlightVO(){
		
		mActionTakenStatus = "Y";
		mCommentVos = new ArrayList<CommentsVO>();
		mWordRectVos = new ArrayList<WordRectVO>();
		
		
	}
	
	/**
	 * Joins each rectangle's word text with a single space and trims the trailing one: words "on",
	 * "the", "page" give "on the page". An empty or null list gives "".
	 */
	public String getHighlightedData(){
	    
		String _hilightData="";
		if(this.getWordRectVos()!=null)
		{
			for(WordRectVO aRect : this.getWordRectVos())
			{
				_hilightData+=aRect.getWordText()+" ";
				
			}
		}
		return _hilightData.trim();		
	}
	
	public long getUGCID() {
		return mUgcID;
	}

	public void setUGCID(long value) {
		mUgcID = value;
		
	}
	
	public String getMode() {
		return mMode;
	}

	public void setMode(String value) {
		mMode = value;
		
	}
	
	public boolean getSyncStatus() {
		return mIsSynced;
	}

	@Override
	public void setSyncStatus(boolean status) {
		 mIsSynced=status;
		 
	}

	public String getNoteData() {
		return mNoteData;
	}

	public void setNoteData(String _noteData) {
		this.mNoteData = _noteData;
	}
	
	public boolean isImportant() {
		return mIsImportant;
	}

	public void setImportant(boolean _isImportant) {
		this.mIsImportant = _isImportant;
	}

	public int getStartIndex() {
		return mStartIndex;
	}

	public void setStartIndex(int _startIndex) {
		this.mStartIndex = _startIndex;
	}

	public int getEndIndex() {
		return mEndIndex;
	}

	public void setEndIndex(int _endIndex) {
		this.mEndIndex = _endIndex;
	}
	
	
	public long getLocalID() {
		return mLocalID;
	}
	public void setLocalID(long _localID) {
		mLocalID = _localID;
		
	}
	
	public String getDateTime() {
		return mDateTime;
	}
	public void setDateTime(String _dateTime) {
		this.mDateTime = _dateTime;
	}
	
	public HashSet<Integer> getUserShareColl() {
		// On a null field a new empty set is returned and not stored back, so anything added to it
		// is lost.
		return (mUserShareColl == null) ? new HashSet<Integer>() : mUserShareColl;
	}

	public void setUserShareColl(HashSet<Integer> _userShareColl) {
		this.mUserShareColl = _userShareColl;
	}
	
	public String getActionTakenStatus() {
		return mActionTakenStatus;
	}

	public void setActionTakenStatus(String _actionTakenStatus) {
		this.mActionTakenStatus = _actionTakenStatus;
	}
	
	public int getPageID() {
		return mPageID;
	}

	public void setPageID(int _pageID) {
		this.mPageID = _pageID;
	}

	public UserVo getCreatedByUserVO() {
		return mCreatedByUserVO;
	}
	 
	public void setCreatedByUserVO(UserVo createdByUserVO) {
		this.mCreatedByUserVO = createdByUserVO;
	}

	public ArrayList<CommentsVO> getCommentVos() {
		// Same rule as getUserShareColl: the empty list handed out for a null field is not kept.
		return (mCommentVos == null) ? new ArrayList<CommentsVO>() : mCommentVos;
	}

	public void setCommentVos(ArrayList<CommentsVO> _commentVos) {
		this.mCommentVos = _commentVos;
	}

	public ArrayList<WordRectVO> getWordRectVos() {
		return mWordRectVos;
	}

	public void setWordRectVos(ArrayList<WordRectVO> _wordRectVos) {
		this.mWordRectVos = _wordRectVos;
	}
	
	
	public int getCurrSelectedIndex() {
		return mCurrSelectedIndex;
	}

	public void setCurrSelectedIndex(int _currSelectedIndex) {
		this.mCurrSelectedIndex = _currSelectedIndex;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public void setChapterName(String chapterName) {
		this.mChapterName = chapterName;
	}


	@Override
	public int getX() {
		return mXPos;
	}
	@Override
	public void setX(int x) {
		mXPos = x;
		
	}
	@Override
	public int getY() {
		// With word rectangles present, the top of the first one wins over mYPos; the cast drops
		// any fractional part, so a top of 12.7 gives 12.
		return (mWordRectVos.isEmpty()) ? mYPos: (int)mWordRectVos.get(0).getRect().top;
	}
	@Override
	public void setY(int y) {
		mYPos = y;
		
	}
	@Override
	public int getWidth() {
		return 0;
	}
	@Override
	public void setWidth(int width) {
		
		
	}
	@Override
	public int getHeight() {
		return 0;
	}
	@Override
	public void setHeight(int height) {
	}
	@Override
	public void setColor(String color) {
	mColor=color;
		
	}
	@Override
	public String getColor() {
	  return mColor;
	}

	@Override
	public LinkVO.LinkType getType() {
		
		// A highlight always reports the NONE link type and is never flexible or inline.
		return LinkVO.LinkType.NONE;
	}

	@Override
	public boolean isFlexible() {
		
		return false;
	}

	@Override
	public boolean isInline() {
		
		return false;
	}
	
	public boolean isSharedDataChanged() {
		return mIsSharedDataChanged;
	}

	public void setSharedDataChanged(boolean _isSharedDataChanged) {
		this.mIsSharedDataChanged = _isSharedDataChanged;
	}

	public String getHighlightedText() {
		return mHighlightedText;
	}

	public void setHighlightedText(String _highlightedText) {
		this.mHighlightedText = _highlightedText;
	}

	public boolean IsTempHighlight() {
		return mIsTempHighlight;
	}

	public void setTempHighlight(boolean isTempHighlight) {
		this.mIsTempHighlight = isTempHighlight;
	}

	public int getChapterIndex() {
		return mChapterIndex;
	}

	public void setChapterIndex(int _chapterIndex) {
		this.mChapterIndex = _chapterIndex;
	}

	public String getChapterPath() {
			return mChapterPath;
		}
	
		public void setChapterPath(String chapterPath) {
			this.mChapterPath = chapterPath;
		}

    public int getNumOfPagesInChapter() {
        return mNumOfPagesInChapter;
    }

    public void setNumOfPagesInChapter(int numOfPagesInChapter) {
        this.mNumOfPagesInChapter = numOfPagesInChapter;
    }
    
    public String getFolioID() {
        return mFolioID;
    }
    
    @Override
    public void setFolioID(String folioID) {
        mFolioID=folioID;
    }
    
    /**
     * A new formatter per call, using the default time zone and lenient parsing; text that does
     * not start with yyyy-MM-dd HH:mm:ss throws ParseException.
     */
    private Date sortedDate(String dateString) throws ParseException {
		System.out.println("Sorted : "+dateString);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertedDate = formatter.parse(dateString);
        System.out.println("Date : "+convertedDate);
        return convertedDate;    
    }
    
    /**
     * Falls back to the current time, not the epoch used for bookmarks, so a highlight with a null
     * or unparseable date sorts among the newest.
     */
    public Date getSortedDate() {
        Date date = null;
        if (mDateTime == null) {
            return new Date();
        }
        try {
            date = sortedDate(mDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }    
        return date;
    }
	@Override
	public int compareTo(HighlightVO another) {
		// Reversed arguments give newest first: when another is later, the result is positive and
		// this highlight goes after it.
		return another.getSortedDate().compareTo(this.getSortedDate());	
	}
}

/*
 * Describes one element placed on a page: a web link, image, video, audio clip, wrapped HTML or
 * jump target, with its bounds, colour and layer, plus the IUgc sync fields. Beyond that it
 * carries settings for answer fields (user and correct answer, case sensitivity, instant
 * feedback), media playback flags, text styling, a list of nested links and glossary details. Only
 * setType has logic: it turns a type string into a LinkType and may set the external or zoom-image
 * flag on the way. Every other member reads or writes one field, except setGlossaryDetails, which
 * writes three.
 */
package bookreader.interfaces;

import java.util.ArrayList;

public class LinkVO implements IDrawableVO,IUgc {

	/**
	 * Bounds returned through IDrawableVO; all 0 until set.
	 */
	private int mX, mY, mWidth, mHeight;

    /** Folio ID **/
    private String mFolioID;
	private long mLinkID;
	/**
	 * Stays NONE until setType matches a label.
	 */
	private LinkType mLinkType = LinkType.NONE;
	/**
	 * These string fields start as empty strings rather than null, so their getters return ""
	 * until a setter runs.
	 */
	private String mAlpha = "";
	private String mUrl = "";
	private String mProperties = "";
	private String mColor;
	private String mLayer = "";
	private String mIconUrl = "";
	private String mTooltip = "";
	private String mBox = "";
	private String mGroupName = "";
	private boolean mIsGrouped;
	private int mPageID;
	private boolean mIsFlexible;
	private boolean mIsInline;
	private long mUgcID;
	private boolean mIsSynced;
	private long mLocalID;
	private String mMode = "";
	private String mDateTime;
	private boolean mIsAudioSync=false;
	private boolean mIsCreatedbyME=false;
	private boolean mIsSubmitted=false;
	private boolean mIsActivated;
	private String  mActivityInjectionType="";
	/**
	 * Visible and required default to true; the other flags in this group default to false.
	 */
	private boolean mIsVisible=true;
	private boolean mIsReadOnly=false;
	
	private boolean mIsRequired=true;
	private String  mUserAnswer;
	private boolean mIsCaseSensitive=false;
	private boolean mIsInstantFeedbackValidate=false;
	private String  mUserCorrectAnswer;
	private String  mTextColor;
	private String mSecureUrlType;
	private String mTheme;
	private String mTextType;
	
	
	private boolean mIsAutoplayEnabled;
	private boolean mIsControlsEnabled;
	private boolean mIsPlayListEnabled;
	
	private String mLineSpacing;
	private int mFontSize;
	private boolean mIsMultiLine;
	private boolean mIsfixFontSize;
	private boolean mIsScrollable;
	/**
	 * Starts as an empty list; getMultiLink returns this same list, and setMultiLink replaces the
	 * reference.
	 */
	private ArrayList<LinkVO> mMultiLink= new ArrayList<LinkVO>();
	
	private String mKeyword;
	private String mDescription;
	private String mAlphabet;
	/**
	 * Only setType ever sets these two flags, and it never clears them, so a later call with a
	 * plain type keeps an earlier true.
	 */
	private boolean mIsExternal = false;
	private boolean mIsZoomImage = false;
	private String mResourceViewMode;
	
	
	public String getResourceViewMode() {
		return mResourceViewMode;
	}

	public void setResourceViewMode(String mResourceViewMode) {
		this.mResourceViewMode = mResourceViewMode;
	}

	public LinkVO() {
	}

	/**
	 * Each constant carries the label that setType matches without regard to case. WEB_ADDRESSES
	 * and HTML_WRAP share the label Weblink, and AUDIO's label is lower case.
	 */
	public enum LinkType {
		WEB_ADDRESSES("Weblink"), IMAGE("Image"), VIDEO("Video"), HTML_WRAP("Weblink"), AUDIO("audio"), NONE(
				"none") ,JUMP_TO_BOOK("JumpToPage");

		private String text;

		private LinkType(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			// Returns the label, not the constant name: JUMP_TO_BOOK prints as JumpToPage.
			return text;
		}

	}
	
	public boolean isExternal() {
		return mIsExternal;
	}

	public boolean isZoomImage() {
		return mIsZoomImage;
	}

	@Override
	public int getX() {
		return mX;
	}

	@Override
	public void setX(int x) {
		this.mX = x;
	}

	@Override
	public int getY() {
		return mY;
	}

	@Override
	public void setY(int y) {
		this.mY = y;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public void setWidth(int width) {
		this.mWidth = width;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public void setHeight(int height) {
		this.mHeight = height;
	}

	@Override
	public void setColor(String color) {
		this.mColor = color;
	}

	@Override
	public String getColor() {
		return mColor;
	}

	@Override
	public LinkType getType() {
		return mLinkType;
	}

	public String getLayer() {
		return mLayer;
	}

	public void setLayer(String layer) {
		this.mLayer = layer;
	}

	public String getBox() {
		return mBox;
	}

	public void setBox(String box) {
		this.mBox = box;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String groupName) {
		this.mGroupName = groupName;
	}

	public long getLinkID() {
		return mLinkID;
	}

	public void setLinkID(long linkID) {
		this.mLinkID = linkID;
	}

	public String getProperties() {
		return mProperties;
	}

	public void setType(String type) {
		
		// The prefix may appear anywhere and every occurrence is removed: "external_Video" sets
		// mIsExternal and continues as "Video", which matches VIDEO.
		if(type.contains("external_"))
		{
			mIsExternal = true;
			type = type.replace("external_","").trim();
		}
		else if(type.equals("imagezoom"))
		{
		    // Only the exact string imagezoom gets here; removing "zoom" leaves "image", which
		    // matches IMAGE.
		    mIsZoomImage = true;
			type = type.replace("zoom","").trim();
		}
		
		// The loop has no break, so the last matching constant wins: "weblink" ends as HTML_WRAP,
		// not WEB_ADDRESSES. With no match, the previous type stays.
		for (LinkType d : LinkType.values()) {
			if (d.toString().trim().toLowerCase().equals(type.trim().toLowerCase())) {
				mLinkType = d;
			}
		}
	}

	public String getAlpha() {
		return mAlpha;
	}

	public void setAlpha(String alpha) {
		this.mAlpha = alpha;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String isProperties() {
		return mProperties;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	public String getTooltip() {
		return mTooltip;
	}

	public void setTooltip(String tooltip) {
		this.mTooltip = tooltip;
	}

	public void setGrouped(boolean _isGrouped) {
		this.mIsGrouped = _isGrouped;

	}

	public boolean isGrouped() {
		return mIsGrouped;

	}

	public int getPageID() {
		return mPageID;
	}

	public void setPageID(int value) {
		mPageID = value;
	}

	@Override
	public boolean isFlexible() {
		return false;
	}

	@Override
	public boolean isInline() {
		return mIsInline;
	}

	public void setIsFlexible(boolean isFlexible) {
		mIsFlexible = isFlexible;

	}

	public void setIsInline(boolean isInline) {
		mIsInline = isInline;

	}

	@Override
	public long getUGCID() {
		return mUgcID;
	}

	public void setUGCID(long ugcID) {
		mUgcID = ugcID;
	}

	@Override
	public String getMode() {
		return mMode;
	}

	public void setMode(String mode) {
		this.mMode = mode;
	}

	@Override
	public boolean getSyncStatus() {
		return mIsSynced;
	}

	@Override
	public void setSyncStatus(boolean status) {
		mIsSynced = status;

	}

	@Override
	public long getLocalID() {
		return mLocalID;
	}

	@Override
	public void setLocalID(long localID) {
		this.mLocalID = localID;

	}

	@Override
	public String getDateTime() {
		return mDateTime;
	}

	@Override
	public void setDateTime(String dateTime) {
		this.mDateTime = dateTime;
	}
	@Override
	public String getFolioID() {
		return mFolioID;
	}
	
	@Override
	public void setFolioID(String folioID) {
	    mFolioID=folioID;
	}
	
	public String getUserAnswer() {
		return mUserAnswer;
	}

	public void setUserAnswer(String _userAnswer) {
		this.mUserAnswer = _userAnswer;
	}
	
	public boolean isAudioSync() {
		return mIsAudioSync;
	}


	public boolean getisCreatedbyME() {
		return mIsCreatedbyME;
	}
	public void setCreatedbyME(boolean _isCreatedbyME) {
		this.mIsCreatedbyME = _isCreatedbyME;
	}
	public boolean IsSubmitted() {
		return mIsSubmitted;
	}

	public void setSubmitted(boolean _isSubmitted) {
		this.mIsSubmitted = _isSubmitted;
	}
	public boolean isActivated() {
		return mIsActivated;
	}

	public void setActivated(boolean _isActivated) {
		this.mIsActivated = _isActivated;
	}
	public boolean IsInstantFeedbackValidate() {
		return mIsInstantFeedbackValidate;
	}

	public void setInstantFeedbackValidate(boolean _isValidate) {
		this.mIsInstantFeedbackValidate = _isValidate;
	}
	
	public String getActivityInjectionType() {
		return mActivityInjectionType;
	}

	public void setActivityInjectionType(String _activityInjectionType) {
		this.mActivityInjectionType = _activityInjectionType;
	}
	
	
	public boolean IsVisible() {
		return mIsVisible;
	}

	public void setVisible(boolean _isVisible) {
		this.mIsVisible = _isVisible;
	}
	
	public boolean IsReadOnly() {
		return mIsReadOnly;
	}

	public void setReadOnly(boolean _isReadOnly) {
		this.mIsReadOnly = _isReadOnly;
	}
	
	public boolean IsRequired() {
		return mIsRequired;
	}

	public void setRequired(boolean _isRequired) {
		this.mIsRequired = _isRequired;
	}
		
	public String getTextColor() {
		return mTextColor;
	}

	public void setTextColor(String _textColor) {
		this.mTextColor = _textColor;
	}
		
	public String getTextType() {
		return mTextType;
	}

	public void setTextType(String _textType) {
		this.mTextType = _textType;
	}
	
	public String getUserCorrectAnswer() {
		return mUserCorrectAnswer;
	}

	public void setUserCorrectAnswer(String _userCorrectAnswer) {
		this.mUserCorrectAnswer = _userCorrectAnswer;
	}
	
	public boolean IsCaseSensitive() {
		return mIsCaseSensitive;
	}

	public void setCaseSensitive(boolean _isCaseSensitive) {
		this.mIsCaseSensitive = _isCaseSensitive;
	}
	
	public String getSecureUrlType() {
		return mSecureUrlType;
	}

	public void setSecureUrl(String _isSecureUrl) {
		// Stores the value in mSecureUrlType, which getSecureUrlType returns.
		this.mSecureUrlType = _isSecureUrl;
	}
	
	

	public String getTheme() {
		return mTheme;
	}

	public void setTheme(String _theme) {
		this.mTheme = _theme;
	}

		public boolean IsAutoplayEnabled() {
			return mIsAutoplayEnabled;
		}
		
		public void setAutoplayEnabled(boolean _isAutoplayEnabled) {
			this.mIsAutoplayEnabled = _isAutoplayEnabled;
		}
		public boolean IsControlsEnabled() {
			return mIsControlsEnabled;
		}
		
		public void setControlsEnabled(boolean _isControlsEnabled) {
			this.mIsControlsEnabled = _isControlsEnabled;
		}
		
		public boolean IsPlayListEnabled() {
			return mIsPlayListEnabled;
		}
		
		public void setPlayListEnabled(boolean _isPlayListEnabled) {
			this.mIsPlayListEnabled = _isPlayListEnabled;
		}

		public int getFontSize() {
			return mFontSize;
		}

		public void setFontSize(int _fontSize) {
			this.mFontSize = _fontSize;
		}

		public boolean IsMultiLine() {
			return mIsMultiLine;
		}
		
		public void setMultiLine(boolean _isMultiLine) {
			this.mIsMultiLine = _isMultiLine;
		}

		public boolean IsfixFontSize() {
			return mIsfixFontSize;
		}
		
		public void setfixFontSize(boolean _isfixFontSize) {
			this.mIsfixFontSize = _isfixFontSize;
		}

		public boolean IsScrollable() {
			return mIsScrollable;
		}

		public void setScrollable(boolean _isScrollable) {
			this.mIsScrollable = _isScrollable;
		}
		
		public String getLineSpacing() {
			return mLineSpacing;
		}

		public void setLineSpacing(String _lineSpacing) {
			this.mLineSpacing = _lineSpacing;
		}

		/**
		 * Null until setImageCaption is called.
		 */
		private String mImageCaption;
		
		public String getImageCaption() {
			return mImageCaption;
		}

		public void setImageCaption(String mImageCaption) {
			this.mImageCaption = mImageCaption;
		}
		
		public ArrayList<LinkVO> getMultiLink() {
			return mMultiLink;
		}
			
		public void setMultiLink(ArrayList<LinkVO> _multiLink) {
			 this.mMultiLink=_multiLink;

		}
	
		/**
		 * Sets keyword, description and alphabet together; their getters return null until this
		 * has been called.
		 */
		public void setGlossaryDetails(String keyword,String description,String alphabet){	
			this.mKeyword=keyword;
			this.mDescription=description;
			this.mAlphabet=alphabet;
		}

		public String getKeyword(){
			return this.mKeyword;
		}
		public String getDescription(){
			return this.mDescription;
		}
		public String getAlphabet(){
			return this.mAlphabet;
		}

}

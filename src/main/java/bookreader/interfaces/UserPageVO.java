/*
 * Holds the data for one page of a book as a mutable bean with plain getters and setters. It
 * carries the book and page ids, two ordering values, a table-of-contents id, asset, text and
 * chapter strings, and a thumbnail path.
 */
package bookreader.interfaces;

public class UserPageVO {

	private String BookID;
	private String PageID;
	/**
	 * pageSequence is an int, but PageDisplaySequence beside it is a String, so callers cannot
	 * treat the two as interchangeable.
	 */
	private int pageSequence;
	private String PageDisplaySequence;
	/**
	 * TOCID and pageSequence read as 0, and each String field reads as null, until its setter is
	 * called.
	 */
	private int TOCID;
	private String pageAssets;
	private String pageText;
	private String chapterId;
	private String thumbnailPath;


	public String getBookID() {
		return BookID;
	}

	public void setBookID(String bookID) {
		BookID = bookID;
	}

	public String getPageID() {
		return PageID;
	}

	public void setPageID(String pageID) {
		PageID = pageID;
	}

	public int getPageSequence() {
		return pageSequence;
	}

	public void setPageSequence(int pageSequence) {
		this.pageSequence = pageSequence;
	}

	public String getPageDisplaySequence() {
		return PageDisplaySequence;
	}

	public void setPageDisplaySequence(String pageDisplaySequence) {
		PageDisplaySequence = pageDisplaySequence;
	}

	public int getTOCID() {
		return TOCID;
	}

	public void setTOCID(int tOCID) {
		TOCID = tOCID;
	}

	public String getPageAssets() {
		return pageAssets;
	}

	public void setPageAssets(String pageAssets) {
		this.pageAssets = pageAssets;
	}

	public String getPageText() {
		return pageText;
	}

	public void setPageText(String pageText) {
		this.pageText = pageText;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

}

package book;

import com.google.gson.annotations.SerializedName;

/**
 * Holds each book node information like node title, pdf path, node start and end page details
 */
public class TocEntry {

    /**
     * The JSON key here is "Title" with a capital T, unlike the lower-case keys elsewhere. The
     * mapping depends on that exact case.
     */
    @SerializedName("Title")
    private String title;
    /**
     * startpage and endpage are nested JSON objects, each mapped to a PageLabel holding "pageno"
     * and "display".
     */
    @SerializedName("startpage")
    private PageLabel startPage;
    @SerializedName("endpage")
    private PageLabel endPage;
    /**
     * id and bookId are database ids with no JsonKey. The node's web id comes from "tocid" into
     * tocId.
     */
    private int id;
    /**
     * bookId can be set but no getter returns it.
     */
    private int bookId;
    @SerializedName("tocid")
    private String tocId;
    private String pdf;
    private int completeStatus;
    /**
     * The explicit 0 matches the Java default. completeStatus also starts at 0 until it is set.
     */
    private int mTotalTimeSpent = 0;

    /**
     * Returns node progress status.
     *
     * @return node progress status
     */
    public int getCompleteStatus() {
        return this.completeStatus;
    }

    /**
     * Returns node end page number and display page information
     *
     * @return {@link PageLabel} end page
     */
    public PageLabel getEndPage() {
        return this.endPage;
    }

    /**
     * Returns current node unique id in the book node.
     *
     * @return node id
     */
    public int getId() {
        return this.id;
    }

    /**
     * Returns current node pdf path
     *
     * @return node pdf path
     */
    public String getPdf() {
        return this.pdf;
    }

    /**
     * Returns current node start page number and display page numbers.
     *
     * @return {@link PageLabel} start page
     */
    public PageLabel getStartPage() {
        return this.startPage;
    }

    /**
     * Returns current node title. Node title represents the current node of the book
     *
     * @return current node title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Returns current node web id.
     *
     * @return current node web id
     */
    public String getTocId() {
        return this.tocId;
    }

    /**
     * Returns total time spent on book node.
     *
     * @return total time spent on node.
     */
    public int getTotalTimeSpent() {
        return mTotalTimeSpent;
    }

    /**
     * Set current node related book id.
     *
     * @param bookId currently selected node parent book db id
     */
    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    /**
     * Set the table of content node progress status.
     *
     * @param completeStatus node progress status.
     */
    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    /**
     * Set current node end page and display page number.
     *
     * @param endPage {@link PageLabel} actual and display page number
     */
    public void setEndPage(PageLabel endPage) {
        this.endPage = endPage;
    }

    /**
     * Set current row unique id of the table
     *
     * @param id node db Id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Set the current node pdf path.
     *
     * @param pdf node pdf path
     */
    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    /**
     * Set current node start page and display page number.
     *
     * @param page {@link PageLabel} actual and display page number
     */
    public void setStartPage(PageLabel page) {
        this.startPage = page;
    }

    /**
     * Set current node title.
     *
     * @param title database node title
     */
    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Set current node tocid.Actual node Web identifier
     *
     * @param tocId actual node web id.
     */
    public void setTocId(String tocId) {
        this.tocId = tocId;
    }

    /**
     * Set total time spent on current node
     *
     * @param totalTime time spent on current node
     */
    public void setTotalTimeSpent(int totalTime) {
        this.mTotalTimeSpent = totalTime;
    }

    /**
     * TOC entry page holder for the start page or end page
     */
    public static class PageLabel {
        /**
         * pageNo is the actual page number. display is the label shown to the user, kept as text,
         * so it need not equal pageNo.
         */
        @SerializedName("pageno")
        private int pageNo;  // actual page number

        @SerializedName("display")
        private String display;

        /**
         * Returns current page display number.
         *
         * @return page display number
         */
        public String getDisplay() {
            return this.display;
        }

        /**
         * Returns current page actual page number.
         *
         * @return actual page number
         */
        public int getPageNo() {
            return this.pageNo;
        }

        /**
         * Set current display page number.
         *
         * @param display book display page number
         */
        public void setDisplay(String display) {
            this.display = display;
        }

        /**
         * Set current actual page number.
         *
         * @param pageNo current node actual start or end page
         */
        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }
    }
}

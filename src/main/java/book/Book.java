package book;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import glossary.Glossary;

import java.util.ArrayList;

/**
 * Holds all the information about single book
 * Download status, author information, Glossary and thumbnail image can also be retrieved or set using object
 */
public class Book implements Parcelable {

  /**
   * Parcelable requires this; it rebuilds a Book through the protected Parcel constructor.
   */
  public static final Creator<Book> CREATOR = new Creator<Book>() {
    @Override
    public Book createFromParcel(Parcel in) {
      return new Book(in);
    }

    @Override
    public Book[] newArray(int size) {
      return new Book[size];
    }
  };
  /**
   * The JSON key "bookid" fills this String web id, which is separate from the int database id.
   */
  @SerializedName("bookid")
  private String bookWebId;
  @SerializedName("name")
  private String name;
  @SerializedName("displayname")
  private String mBookDisplayName;
  /**
   * authorsCount is set on its own and is never derived from the size of bookAuthors.
   */
  private int authorsCount;
  private String version;
  @SerializedName("totalpages")
  private int totalPages;
  @SerializedName("baseurl")
  private String baseUrl;
  @SerializedName("thumbnail")
  private String thumbnail;
  private int bookViews;
  private int bookCompleteStatus;
  /**
   * mGlossaryList, bookAuthors and mStartTimeOnPage are not parceled, so all three are null in a
   * copy rebuilt from a Parcel.
   */
  private ArrayList<Glossary> mGlossaryList;
  private int categoryId;
  private String metaData;
  @SerializedName("author")
  private ArrayList<BookInfo> bookAuthors;
  private int id;
  private long tocLastUpdateTime;
  /**
   * Package-private, unlike the other fields; setBookOrder stores its sequenceKey here.
   */
  int bookOrder;
  //Time when user start study on page
  private String mStartTimeOnPage;
  private String mCourseID;
  @SerializedName("dburl")
  private String mDBUrl;
  private boolean mIsDownloaded;
  @SerializedName("isbn")
  private String mISBN;
  private String mUserID;
  @SerializedName("isonline")
  private boolean mIsOnline;
  private int mTotalTimeSpent;
  private BookCategory bookCategory;

  public Book() {
  }

  /**
   * Must read in the same order writeToParcel writes. Every read consumes the next slot, so
   * adding, removing or reordering a field on one side only corrupts all fields after it.
   */
  protected Book(Parcel in) {
    this.id = in.readInt();
    this.categoryId = in.readInt();
    this.bookWebId = in.readString();
    this.name = in.readString();
    this.version = in.readString();
    this.authorsCount = in.readInt();
    this.metaData = in.readString();
    this.totalPages = in.readInt();
    this.baseUrl = in.readString();
    this.thumbnail = in.readString();
    this.bookViews = in.readInt();
    this.bookCompleteStatus = in.readInt();
    // This is the only long. readLong must pair with writeLong, or every later read is misaligned.
    this.tocLastUpdateTime = in.readLong();
    this.mCourseID = in.readString();
    this.mUserID = in.readString();
    // Booleans travel as the strings "true" and "false". parseBoolean returns false for null or
    // any other text, so a bad value reads as not downloaded.
    this.mIsDownloaded = Boolean.parseBoolean(in.readString());
    this.mIsOnline = Boolean.parseBoolean(in.readString());
    this.mISBN = in.readString();
    this.mDBUrl = in.readString();
    this.mBookDisplayName = in.readString();
    // BookCategory's class loader is passed so the nested parcelable can be rebuilt. A null
    // bookCategory written by writeParcelable reads back as null.
    this.bookCategory = in.readParcelable(BookCategory.class.getClassLoader());
    this.bookOrder = in.readInt();
    this.mTotalTimeSpent = in.readInt();
  }

  /**
   * Set Baseurl of the book
   *
   * @param baseUrl Book path in server
   */
  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  /**
   * Set Book author details
   *
   * @param bookAuthors {@link BookInfo} arraylist containing book author info
   */
  public void setBookAuthors(ArrayList<BookInfo> bookAuthors) {
    this.bookAuthors = bookAuthors;
  }

  /**
   * Set Book Complete status based on user activity.
   *
   * @param bookCompleteStatus status of the book
   */
  public void setBookCompleteStatus(int bookCompleteStatus) {
    this.bookCompleteStatus = bookCompleteStatus;
  }

  /**
   * Set book name to be displayed
   *
   * @param bookDisplayName name of the book
   */
  public void setBookDisplayName(String bookDisplayName) {
    this.mBookDisplayName = bookDisplayName;
  }

  /**
   * Set book Web Id
   *
   * @param bookWebId unique Id for the book
   */
  public void setBookWebId(String bookWebId) {
    this.bookWebId = bookWebId;
  }

  /**
   * This method set category id to which book belongs
   *
   * @param categoryId id of the book category
   */
  public void setCategoryId(int categoryId) {
    this.categoryId = categoryId;
  }

  /**
   * Set book DB url.
   *
   * @param DBUrl url of the book database
   */
  public void setDBUrl(String DBUrl) {
    this.mDBUrl = DBUrl;
  }

  /**
   * Set Book Glossary list
   *
   * @param glossaryList {@link Glossary} arraylist will contain glossary items belonging to book
   */
  public void setGlossaryList(ArrayList<Glossary> glossaryList) {
    this.mGlossaryList = glossaryList;
  }

  /**
   * Set Book id
   *
   * @param id book unique id
   */
  public void setId(int id) {
    this.id = id;
  }

  /**
   * Set the book download status of the book
   *
   * @param downloaded indicates whether book is downloaded or not
   */
  public void setDownloaded(boolean downloaded) {
    this.mIsDownloaded = downloaded;
  }

  /**
   * Sets the Online flag of the book
   *
   * @param online Book can be online or from local storage
   */
  public void setOnline(boolean online) {
    this.mIsOnline = online;
  }

  /**
   * Set meta data information about book
   *
   * @param metaData book meta data in String format
   */
  public void setMetaData(String metaData) {
    this.metaData = metaData;
  }

  /**
   * Set book name
   *
   * @param name name of the book
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Set book order in library
   *
   * @param sequenceKey key used to order the book
   */
  public void setBookOrder(int sequenceKey) {
    // The order key is kept as given, with no range check.
    this.bookOrder = sequenceKey;
  }

  /**
   * Set time stamp when user starts study on book page
   *
   * @param time time on which user starts study on page
   */
  public void setStartTimeOnPage(String time) {
    this.mStartTimeOnPage = time;
  }

  /**
   * Set book thumbnail
   *
   * @param thumbnail thumbnail to be used for the book
   */
  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  /**
   * Set table of content time stamp.
   *
   * @param timestamp time at which table of content was updated last time
   */
  public void setTocLastUpdateTime(long timestamp) {
    this.tocLastUpdateTime = timestamp;
  }

  /**
   * Set book total pages
   *
   * @param totalPages book total pages
   */
  public void setTotalPages(int totalPages) {
    this.totalPages = totalPages;
  }

  /**
   * Set total time spent on book.
   *
   * @param timeSpent total time spent on book
   */
  public void setTotalTimeSpent(int timeSpent) {
    this.mTotalTimeSpent = timeSpent;
  }

  /**
   * Set current course id in the book object
   *
   * @param courseID course id of the course the book belongs to
   */
  public void setCourseID(String courseID) {
    this.mCourseID = courseID;
  }

  /**
   * Returns book download status. It indicates whether book is downloaded or not
   *
   * @return true if book is downloaded, false if book is not downloaded
   */
  public boolean isDownloaded() {
    return this.mIsDownloaded;
  }

  /**
   * Set Book ISBN number
   *
   * @param ISBN book ISBN number
   */
  public void setISBN(String ISBN) {
    mISBN = ISBN;
  }

  /**
   * Returns book online flag. It indicates if book status is set to online or not.
   *
   * @return true if book is online, false if book is local
   */
  public boolean isOnline() {
    return this.mIsOnline;
  }

  /**
   * Describe current user id to the book object
   *
   * @param loggedUserID current user id
   */
  public void setUserID(String loggedUserID) {
    this.mUserID = loggedUserID;
  }

  /**
   * Set book authors count.
   *
   * @param authorsCount book authors count.
   */
  public void setAuthorsCount(int authorsCount) {
    this.authorsCount = authorsCount;
  }

  /**
   * Returns book server url.
   *
   * @return book server url
   */
  public String getBaseUrl() {
    return this.baseUrl;
  }

  /**
   * Return list of Book authors
   *
   * @return ArrayList of authors BookInfo item
   */
  public ArrayList<BookInfo> getBookAuthors() {
    return this.bookAuthors;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Return Book complete status based on user activity.
   *
   * @return Book user activity status.
   */
  public int getBookCompleteStatus() {
    return this.bookCompleteStatus;
  }

  /**
   * Return book name displayed on screens
   *
   * @return book name to be displayed on screen
   */
  public String getBookDisplayName() {
    return this.mBookDisplayName;
  }

  public int getBookViews() {
    return this.bookViews;
  }

  public String getBookWebId() {
    return this.bookWebId;
  }

  /**
   * Return book DB url.
   *
   * @return url of the book database
   */
  public String getDBUrl() {
    return this.mDBUrl;
  }

  /**
   * Return book glossary list
   *
   * @return list of glossary items related to book
   */
  public ArrayList<Glossary> getGlossaryList() {
    return this.mGlossaryList;
  }

  /**
   * Returns book app.model2.This is unique book id of the book.
   *
   * @return unique book id
   */
  public int getId() {
    return this.id;
  }

  /**
   * Return metaData info of the book.
   *
   * @return book meta data
   */
  public String getMetaData() {
    return this.metaData;
  }

  /**
   * Return Book name to be used internally
   *
   * @return book name
   */
  public String getName() {
    return this.name;
  }

  /**
   * Return Book Order in library
   *
   * @return book order key
   */
  public int getBookOrder() {
    return this.bookOrder;
  }

  /**
   * Return time stamp on which user starts study on a book page
   *
   * @return current time when user starts study on page
   */
  public String getStartTimeOnPage() {
    return this.mStartTimeOnPage;
  }

  /**
   * Return book thumbnail
   *
   * @return book thumbnail path
   */
  public String getThumbnail() {
    return this.thumbnail;
  }

  /**
   * Return table of content time stamp.
   *
   * @return table of content time stamp.
   */
  public long getTocLastUpdateTime() {
    return this.tocLastUpdateTime;
  }

  /**
   * Return Book Total Pages
   *
   * @return Book total pages
   */
  public int getTotalPages() {
    return this.totalPages;
  }

  /**
   * Return total time spent on book
   *
   * @return time spent on book
   */
  public int getTotalTimeSpent() {
    return this.mTotalTimeSpent;
  }

  /**
   * Return Current Course Id.
   *
   * @return course id
   */
  public String getCourseID() {
    return this.mCourseID;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must mirror Book(Parcel) exactly. Strings may be null; the two booleans are
    // written as strings, and the category is written as a nested parcelable.
    dest.writeInt(this.id);
    dest.writeInt(this.categoryId);
    dest.writeString(this.bookWebId);
    dest.writeString(this.name);
    dest.writeString(this.version);
    dest.writeInt(this.authorsCount);
    dest.writeString(this.metaData);
    dest.writeInt(this.totalPages);
    dest.writeString(this.baseUrl);
    dest.writeString(this.thumbnail);
    dest.writeInt(this.bookViews);
    dest.writeInt(this.bookCompleteStatus);
    dest.writeLong(this.tocLastUpdateTime);
    dest.writeString(this.mCourseID);
    dest.writeString(this.mUserID);
    dest.writeString(Boolean.toString(this.mIsDownloaded));
    dest.writeString(Boolean.toString(this.mIsOnline));
    dest.writeString(this.mISBN);
    dest.writeString(this.mDBUrl);
    dest.writeString(this.mBookDisplayName);
    // The flags received by writeToParcel are passed through to the nested BookCategory.
    dest.writeParcelable(bookCategory, flags);
    dest.writeInt(this.bookOrder);
    dest.writeInt(this.mTotalTimeSpent);
  }

  /**
   * Returns Book ISBN number
   *
   * @return Book ISBN Number.
   */
  public String getISBN() {
    return this.mISBN;
  }

  public String getmISBN() {
    return getISBN();
  }

  /**
   * Return the user id set on the book
   *
   * @return user id
   */
  public String getUserID() {
    return this.mUserID;
  }
}

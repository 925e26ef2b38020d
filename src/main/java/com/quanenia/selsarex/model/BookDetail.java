/*
 * Holds one book's details, filled by Gson from JSON and passed between Android components as a
 * Parcelable. JSON keys come from the @SerializedName annotations; under Gson's default naming,
 * unannotated fields use their own field names as keys. The Parcel constructor and writeToParcel
 * must handle the same fields in the same order, because a Parcel stores values without names. The
 * author list is not written to the Parcel, so a copy rebuilt from a Parcel has bookAuthors set to
 * null. The remaining getters and setters only read and assign the fields.
 */
package com.quanenia.selsarex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import book.BookCategory;
import book.BookInfo;

public class BookDetail implements Parcelable {
    private int id;
    private int categoryId;
    /**
     * Gson fills this from the JSON key "bookid"; it is kept as a String here even though the book
     * table declares its web id column INTEGER.
     */
    @SerializedName("bookid")
    private String bookWebId;
    @SerializedName("name")
    private String name;
    private String version;
    private int authorsCount;
    @SerializedName("author")
    private ArrayList<BookInfo> bookAuthors;
    private String metaData;
    @SerializedName("totalpages")
    private int totalPages;
    @SerializedName("baseurl")
    private String baseUrl;
    private String thumbnail;
    private int bookViews;
    private int bookCompleteStatus;
    private BookCategory bookCategory;
    private long tocLastUpdateTime;

    @SerializedName("isbn")
    private String mISBN;

    private String mCourseID;
    private String mUserID;
    @SerializedName("displayname")
    private String mBookDisplayName;

    private boolean mIsDownloaded;

    @SerializedName("isonline")
    private boolean mIsOnline;

    @SerializedName("dburl")
    private String mDBUrl;



    public BookDetail() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Moving, adding or removing a
     * read without the matching write shifts every later value, so an int would be read where a
     * string was written.
     */
    protected BookDetail(Parcel in) {
        id = in.readInt();
        categoryId = in.readInt();
        bookWebId = in.readString();
        name = in.readString();
        version = in.readString();
        authorsCount = in.readInt();
        metaData = in.readString();
        totalPages = in.readInt();
        baseUrl = in.readString();
        thumbnail = in.readString();
        bookViews = in.readInt();
        bookCompleteStatus = in.readInt();
        tocLastUpdateTime = in.readLong();
        mCourseID=in.readString();
        mUserID = in.readString();
        // Booleans travel as the strings "true" or "false". parseBoolean returns true only for
        // "true", ignoring case, so a null string comes back as false.
        mIsDownloaded = Boolean.parseBoolean(in.readString());
        mIsOnline  = Boolean.parseBoolean(in.readString());
        mISBN = in.readString();
        mDBUrl = in.readString();
        mBookDisplayName = in.readString();
        // The class loader lets the Parcel find BookCategory's CREATOR. This read must stay last
        // to match the final write, and a null category written there reads back as null.
        bookCategory = in.readParcelable(BookCategory.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getBookWebId() {
        return bookWebId;
    }

    public void setBookWebId(String bookWebId) {
        this.bookWebId = bookWebId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getAuthorsCount() {
        return authorsCount;
    }

    public void setAuthorsCount(int authorsCount) {
        this.authorsCount = authorsCount;
    }

    public ArrayList<BookInfo> getBookAuthors() {
        return bookAuthors;
    }

    public void setBookAuthors(ArrayList<BookInfo> bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getBookViews() {
        return bookViews;
    }

    public void setBookViews(int bookViews) {
        this.bookViews = bookViews;
    }

    public int getBookCompleteStatus() {
        return bookCompleteStatus;
    }

    public void setBookCompleteStatus(int bookCompleteStatus) {
        this.bookCompleteStatus = bookCompleteStatus;
    }

    public BookCategory getBookCategory() {
        return bookCategory;
    }

    public void setBookCategory(BookCategory bookCategory) {
        this.bookCategory = bookCategory;
    }

    public long getTocLastUpdateTime() {
        return tocLastUpdateTime;
    }

    public void setTocLastUpdateTime(long tocLastUpdateTime) {
        this.tocLastUpdateTime = tocLastUpdateTime;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(categoryId);
        dest.writeString(bookWebId);
        dest.writeString(name);
        dest.writeString(version);
        dest.writeInt(authorsCount);
        dest.writeString(metaData);
        dest.writeInt(totalPages);
        dest.writeString(baseUrl);
        dest.writeString(thumbnail);
        dest.writeInt(bookViews);
        dest.writeInt(bookCompleteStatus);
        dest.writeLong(tocLastUpdateTime);
        dest.writeString(mCourseID);
        dest.writeString(mUserID);
        dest.writeString(Boolean.toString(mIsDownloaded));
        dest.writeString(Boolean.toString(mIsOnline));
        dest.writeString(mISBN);
        dest.writeString(mDBUrl);
        dest.writeString(mBookDisplayName);

        // The flags are passed on to the nested category, so it is written under the same
        // conditions as the outer object.
        dest.writeParcelable(bookCategory, flags);
    }

    public boolean IsDownloaded() {
        return mIsDownloaded;
    }


    public void setIsDownloaded(boolean iSDownloaded) {
        this.mIsDownloaded = iSDownloaded;
    }

    public boolean IsOnline() {
        return mIsOnline;
    }


    public void setIsOnline(boolean iSOnline) {
        this.mIsOnline = iSOnline;
    }

    /**
     * Android uses this factory to rebuild objects. createFromParcel delegates to the protected
     * constructor, and newArray returns an array of the given size with every slot null.
     */
    public static final Creator<BookDetail> CREATOR = new Creator<BookDetail>() {
        @Override
        public BookDetail createFromParcel(Parcel in) {
            return new BookDetail(in);
        }

        @Override
        public BookDetail[] newArray(int size) {
            return new BookDetail[size];
        }
    };

    public String getDBUrl() {
        return mDBUrl;
    }

    public void setDBUrl(String dburl) {
        this.mDBUrl = dburl;
    }

    public String getmISBN() {
        return mISBN;
    }

    public void setmISBN(String mISBN) {
        this.mISBN = mISBN;
    }

    public String getmCourseID() {
        return mCourseID;
    }

    public void setmCourseID(String mCourseID) {
        this.mCourseID = mCourseID;
    }

    public String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public String getBookDisplayName() {
        return mBookDisplayName;
    }

    public void setBookDisplayName(String mBookDisplayName) {
        this.mBookDisplayName = mBookDisplayName;
    }
}

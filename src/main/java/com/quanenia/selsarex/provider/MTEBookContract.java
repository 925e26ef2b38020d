/*
 * Defines the URIs, MIME types and column names shared by the book content provider and the SQLite
 * schema built in MTEBookDatabase. Each public nested class pairs one table's column interface
 * with BaseColumns, which adds the standard _ID column "_id". Each class's CONTENT_URI is the base
 * URI plus a path segment, and its build method appends a numeric row id to that URI.
 */
package com.quanenia.selsarex.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class MTEBookContract {
    /**
     * The ContentResolver routes a URI to the provider whose declared authority equals this
     * string.
     */
    public static final String CONTENT_AUTHORITY = "com.quanenia.robomate.plus.provider";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * These path segments are spelled the same as the table names in MTEBookDatabase.Tables.
     */
    public static final String PATH_CATEGORYS = "category";
    public static final String PATH_BOOKS = "book";
    public static final String PATH_BOOK_AUTHORS = "book_author";
    public static final String PATH_BOOK_TOC = "book_toc";

    /**
     * The column interfaces are package-private, so code outside this package reaches the names
     * through the public nested classes that implement them.
     */
    interface CategoryColumns {
        String BOOKS_COUNT = "books_count";
        String CODE = "code";
        String NAME = "name";

        /**
         * This column name differs from BookColumns.USERID ("userid"), so queries on each table
         * must use that table's own constant.
         */
        String USERID = "CategoryUserId";
        String COURSEID = "CategoryCourseID";
    }

    interface BookColumns {
        String BOOK_WEB_ID = "book_web_id";
        String BOOK_NAME = "book_name";
        String CATEGORY_ID = "category_id";
        String AUTHOR_COUNT = "author_count";
        String METADATA = "metadata";
        String TOTAL_PAGES = "total_pages";
        String BASE_URL = "base_url";
        String THUMBNAIL = "thumbnail";
        String BOOK_ISBN = "isbn";
        String BOOK_DB_URL = "dburl";
        String BOOK_DISPLAYNAME="displayname";
        String COURSE_ID="courseID";
        String USERID="userid";

        /**
         * The schema stores this download status as TEXT.
         */
        String BOOK_DOWNLOADED_STATUS = "dlstatus";

        String BOOK_TYPE = "type";

        String TOC_LAST_UPDATE_TIME = "toc_last_update_time";
    }

    /**
     * NAME here and CategoryColumns.NAME both resolve to "name". Each is qualified by the table it
     * belongs to.
     */
    interface BookAuthorColumns {
        String NAME = "name";
        String BOOK_ID = "book_id";
        String DESCRIPTION = "description";
    }

    interface BookTocColumns {
        String BOOK_ID = "book_id";
        String PDF = "pdf";
        String TOC_ID = "toc_id";
        String TITLE = "title";
        /**
         * Each page is kept twice: a numeric page number (INTEGER in the schema) and a separate
         * text form for display.
         */
        String START_PAGE_NO = "start_page_no";
        String START_PAGE_DISPLAY = "start_page_display";
        String END_PAGE_NO = "end_page_no";
        String END_PAGE_DISPLAY = "end_page_display";
        String COMPLETE_STATUS = "complete_status";
    }

    public static class Category implements CategoryColumns, BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_CATEGORYS).build();
        /**
         * The dir type describes a result of many rows and the item type a single row, following
         * Android's vnd.android.cursor convention.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.robomate.category";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.robomate.category";

        public static Uri buildCategoryId(int id) {
            return CONTENT_URI.buildUpon().appendPath(Integer.toString(id)).build();
        }
    }

    public static class Book implements BookColumns, BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BOOKS).build();
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.robomate.book";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.robomate.book";

        /**
         * For example, buildBookId(12) returns the book URI with "/12" appended.
         */
        public static Uri buildBookId(int id) {
            return CONTENT_URI.buildUpon().appendPath(Integer.toString(id)).build();
        }
    }

    public static class BookAuthor implements BookAuthorColumns, BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BOOK_AUTHORS).build();
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.robomate.book.author";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.robomate.book.author";

        /**
         * The id is appended as a decimal path segment, so a negative id gives a segment such as
         * "-3".
         */
        public static Uri buildBookAuthorId(int id) {
            return CONTENT_URI.buildUpon().appendPath(Integer.toString(id)).build();
        }
    }

    public static class BookToc implements BookTocColumns, BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_BOOK_TOC).build();
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.robomate.book.toc";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.robomate.book.toc";

        /**
         * Like the other build methods, this only builds a URI; it does not check that a TOC row
         * with that id exists.
         */
        public static Uri buildBookTocId(int id) {
            return CONTENT_URI.buildUpon().appendPath(Integer.toString(id)).build();
        }
    }
}

/*
 * Creates and maintains the SQLite file holding four tables: category, book, book_author and
 * book_toc. Their column names come from MTEBookContract. SQLiteOpenHelper calls onCreate the
 * first time the file is opened, and onUpgrade when the stored version is below DATABASE_VERSION.
 * onUpgrade drops all four tables and runs CREATE statements identical to onCreate's, so a column
 * change must be made in both methods or fresh installs and upgraded installs will end up with
 * different schemas.
 */
package com.quanenia.selsarex.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MTEBookDatabase extends SQLiteOpenHelper {
    /**
     * The file is created in the app's private databases directory under this name.
     */
    private static final String DATABASE_NAME = "schedule.db";

    // Upgrading drops and recreates all tables, so stored data is lost on a version change.
    private static final int DATABASE_VERSION = 3;

    /**
     * These names appear in every CREATE and DROP statement and match the path segments in
     * MTEBookContract.
     */
    public interface Tables {
        String CATEGORY = "category";
        String BOOK = "book";
        String BOOK_AUTHOR = "book_author";
        String BOOK_TOC = "book_toc";
    }

    /**
     * The leading space makes the concatenation work: "name" + TYPE_TEXT gives "name TEXT".
     * COMMA_SEP adds no space, which SQL accepts.
     */
    private static final String TYPE_TEXT = " TEXT";
    private static final String TYPE_INTEGER = " INTEGER";
    private static final String COMMA_SEP = ",";

    public MTEBookDatabase(Context context) {
        // The null cursor factory selects the default cursor. Nothing is opened until
        // getReadableDatabase or getWritableDatabase is first called, and that call runs onCreate
        // or onUpgrade as needed.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The statement built here reads "CREATE TABLE category( _id INTEGER PRIMARY KEY, code
        // INTEGER,name TEXT,books_count TEXT,...)". An INTEGER PRIMARY KEY column aliases the
        // rowid, so an insert without _id gets the next rowid.
        db.execSQL("CREATE TABLE " + Tables.CATEGORY + "( " +
                MTEBookContract.Category._ID + " INTEGER PRIMARY KEY, " +
                MTEBookContract.CategoryColumns.CODE + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.CategoryColumns.NAME + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.CategoryColumns.BOOKS_COUNT + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.CategoryColumns.USERID + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.CategoryColumns.COURSEID + TYPE_TEXT +
                ")");

        // AUTOINCREMENT makes SQLite never reuse the id of a deleted book; the highest id is
        // tracked in sqlite_sequence. The other three tables lack it, so an id freed by deleting
        // the top row can be handed out again. Type affinity applies: total_pages is TEXT, so an
        // int 120 is stored as the text "120". book_web_id is INTEGER, so numeric text is stored
        // as an integer.
        db.execSQL("CREATE TABLE " + Tables.BOOK + "( " +
                MTEBookContract.Book._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                MTEBookContract.BookColumns.CATEGORY_ID + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookColumns.BOOK_WEB_ID + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookColumns.BOOK_NAME + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.AUTHOR_COUNT + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookColumns.METADATA + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.TOTAL_PAGES + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.BASE_URL + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.THUMBNAIL + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.BOOK_DB_URL + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.BOOK_ISBN + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.USERID+TYPE_TEXT+COMMA_SEP+
                MTEBookContract.BookColumns.COURSE_ID+TYPE_TEXT+COMMA_SEP+
                MTEBookContract.BookColumns.BOOK_DOWNLOADED_STATUS + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.BOOK_TYPE + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.TOC_LAST_UPDATE_TIME + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookColumns.BOOK_DISPLAYNAME + TYPE_TEXT +
                ")");

        // book_id has no foreign-key constraint, so SQLite does not remove a book's authors when
        // the book is deleted; callers must delete them themselves.
        db.execSQL("CREATE TABLE " + Tables.BOOK_AUTHOR + "( " +
                MTEBookContract.BookAuthor._ID + " INTEGER PRIMARY KEY, " +
                MTEBookContract.BookAuthorColumns.BOOK_ID + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookAuthorColumns.NAME + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookAuthorColumns.DESCRIPTION + TYPE_TEXT +
                ")");

        // TOC rows reference a book only through book_id, and as with authors, deleting the book
        // leaves these rows in place.
        db.execSQL("CREATE TABLE " + Tables.BOOK_TOC + "( " +
                MTEBookContract.BookToc._ID + " INTEGER PRIMARY KEY, " +
                MTEBookContract.BookTocColumns.BOOK_ID + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookTocColumns.PDF + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookTocColumns.TOC_ID + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookTocColumns.TITLE + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookTocColumns.START_PAGE_NO + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookTocColumns.START_PAGE_DISPLAY + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookTocColumns.END_PAGE_NO + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookTocColumns.END_PAGE_DISPLAY + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookTocColumns.COMPLETE_STATUS + TYPE_INTEGER +
                ")");
    }

    /**
     * Both version numbers are ignored, so every upgrade (from 1 or from 2) takes the same path
     * and discards every stored row. SQLiteOpenHelper runs this inside a transaction; if any
     * statement throws, the changes roll back and the stored version stays as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when an older schema never created one of these
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.BOOK);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.BOOK_AUTHOR);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.BOOK_TOC);

        // From here on, each CREATE repeats the matching statement in onCreate, so the recreated
        // tables have the same columns a fresh install gets.
        db.execSQL("CREATE TABLE " + Tables.CATEGORY + "( " +
                MTEBookContract.Category._ID + " INTEGER PRIMARY KEY, " +
                MTEBookContract.CategoryColumns.CODE + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.CategoryColumns.NAME + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.CategoryColumns.BOOKS_COUNT + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.CategoryColumns.USERID + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.CategoryColumns.COURSEID + TYPE_TEXT +
                ")");


        db.execSQL("CREATE TABLE " + Tables.BOOK + "( " +
                MTEBookContract.Book._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                MTEBookContract.BookColumns.CATEGORY_ID + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookColumns.BOOK_WEB_ID + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookColumns.BOOK_NAME + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.AUTHOR_COUNT + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookColumns.METADATA + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.TOTAL_PAGES + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.BASE_URL + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.THUMBNAIL + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.BOOK_DB_URL + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.BOOK_ISBN + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.USERID+TYPE_TEXT+COMMA_SEP+
                MTEBookContract.BookColumns.COURSE_ID+TYPE_TEXT+COMMA_SEP+
                MTEBookContract.BookColumns.BOOK_DOWNLOADED_STATUS + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.BOOK_TYPE + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookColumns.TOC_LAST_UPDATE_TIME + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookColumns.BOOK_DISPLAYNAME + TYPE_TEXT +
                ")");


        db.execSQL("CREATE TABLE " + Tables.BOOK_AUTHOR + "( " +
                MTEBookContract.BookAuthor._ID + " INTEGER PRIMARY KEY, " +
                MTEBookContract.BookAuthorColumns.BOOK_ID + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookAuthorColumns.NAME + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookAuthorColumns.DESCRIPTION + TYPE_TEXT +
                ")");

        // After this last table is created, SQLiteOpenHelper records DATABASE_VERSION, so the
        // rebuild runs only once per version change.
        db.execSQL("CREATE TABLE " + Tables.BOOK_TOC + "( " +
                MTEBookContract.BookToc._ID + " INTEGER PRIMARY KEY, " +
                MTEBookContract.BookTocColumns.BOOK_ID + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookTocColumns.PDF + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookTocColumns.TOC_ID + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookTocColumns.TITLE + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookTocColumns.START_PAGE_NO + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookTocColumns.START_PAGE_DISPLAY + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookTocColumns.END_PAGE_NO + TYPE_INTEGER + COMMA_SEP +
                MTEBookContract.BookTocColumns.END_PAGE_DISPLAY + TYPE_TEXT + COMMA_SEP +
                MTEBookContract.BookTocColumns.COMPLETE_STATUS + TYPE_INTEGER +
                ")");
    }
}

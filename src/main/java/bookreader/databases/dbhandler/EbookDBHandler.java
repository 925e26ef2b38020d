/*
 * Opens the named ebook database file at schema version 1 and names the Page table and its columns
 * for queries elsewhere. onCreate and onUpgrade do nothing, so opening leaves the file's tables as
 * they are and adds none.
 */
package bookreader.databases.dbhandler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EbookDBHandler extends SQLiteOpenHelper {

    // Columns in Page Table Related To Ebook Screen
    public static final String TABLE_PAGE = "Page";
    public static final String COLUMN_TOCID = "TOCID";
    public static final String COLUMN_PAGE_ID = "PageID";
    public static final String COLUMN_CHAPTER_ID = "ChapterID";
    public static final String COLUMN_BOOK_ID = "BookID";
    public static final String COLUMN_PAGE_SEQUENCE = "PageSequence";
    public static final String COLUMN_PAGE_DISPLAY_SEQUENCE = "PageDisplaySequence";
    public static final String COLUMN_THUMBNAIL_PATH = "ThumbnailPath";
    public static final String COLUMN_PAGE_ASSETS = "PageAssets";
    public static final String COLUMN_PAGE_TEXT = "PageText";

    /**
     * Passed to SQLiteOpenHelper, which compares it with the version stored in the file to decide
     * whether onUpgrade runs.
     */
    private static final int DATABASE_VERSION = 1;

    public EbookDBHandler(Context context, String databseName) {

        super(context, databseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}

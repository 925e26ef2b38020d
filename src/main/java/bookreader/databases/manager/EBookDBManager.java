/*
 * Reads page records from one book's SQLite database and turns them into UserPageVO objects and
 * page asset lists. A single shared manager per database path wraps the handler. Each query method
 * opens the database through getDatabase, which counts opens in mOpenCounter, and calls
 * closeDatabase in a finally block. The connection is therefore created on the first open and
 * closed only when the count drops back to zero. getLinksForPage builds on getPageDataByPageNo,
 * parsing that page's PageAssets JSON with Gson.
 */
package bookreader.databases.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bookreader.databases.dbhandler.EbookDBHandler;
import bookreader.databases.interfaces.IEbookDb;
import bookreader.interfaces.UserPageVO;

import com.artifex.Model.BasePageObject;
import com.artifex.Model.PageAsset;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This is the Class which managers the DBHandler Class for that particular book
 */
public class EBookDBManager implements IEbookDb {
    /**
     * Shared instance, replaced whenever a different database path is requested, so only the most
     * recently requested book's manager is kept.
     */
    private static EBookDBManager mStudentManagerInstance = null;
    /**
     * Number of getDatabase calls not yet matched by closeDatabase; the connection opens when this
     * goes from 0 to 1 and closes when it goes from 1 to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Connection shared by all overlapping callers while the counter is above zero.
     */
    private SQLiteDatabase mDatabase = null;
    private EbookDBHandler mStudentDBHandler = null;
    private String mDatabasePath;
    /**
     * Mode values passed to getDatabase; the query methods in this class all use the readable
     * mode.
     */
    private final int DATABASE_OPEN_MODE_WRITABLE = 1;
    private final int DATABASE_OPEN_MODE_READABLE = 2;

    private EBookDBManager(Context context, String databsePath) {
        mDatabasePath = databsePath;
        mStudentDBHandler = new EbookDBHandler(context, databsePath);
    }

    /**
     * This Method will maintain the Singleton instance of the DBManager
     *
     * @param context     - The Application context
     * @param databsePath - The database path of user
     */
    public static synchronized EBookDBManager getInstance(Context context, String databsePath) {
        // For example, getInstance(ctx, "a.db") followed by getInstance(ctx, "b.db") builds a new
        // manager for b.db, and the old manager's counter and connection are not carried over.
        // Once an instance exists, a null path throws NullPointerException here.
        if (mStudentManagerInstance == null || !databsePath.equals(mStudentManagerInstance.mDatabasePath)) {
            mStudentManagerInstance = new EBookDBManager(context, databsePath);
        }

        return mStudentManagerInstance;
    }

    /**
     * This method take care of exposing the read/write instance of the database
     *
     * @param databaseOpenMode - The mode of database to be used for opeing
     */
    public synchronized SQLiteDatabase getDatabase(int databaseOpenMode) {
        // Only the first opener creates the connection; later callers get the open one whatever
        // mode they ask for, so a writable request made while a read-only connection is open
        // receives the read-only one.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new mDatabase
            try {
                // A mode other than the two constants opens nothing, and the counter still rises.
                switch (databaseOpenMode) {
                    case DATABASE_OPEN_MODE_WRITABLE:
                        mDatabase = mStudentDBHandler.getWritableDatabase();
                        break;
                    case DATABASE_OPEN_MODE_READABLE:
                        // Read-only mode opens the file directly by path instead of going through
                        // the handler.
                        mDatabase = SQLiteDatabase.openDatabase(mDatabasePath, null,
                                SQLiteDatabase.OPEN_READONLY);
                        break;
                }
            } catch (RuntimeException e) {
                // Undoing the increment on failure lets the next call try to open again instead of
                // returning the old handle.
                mOpenCounter.decrementAndGet();
                throw e;
            }
        }
        return mDatabase;
    }

    /**
     * This method takes care of closing the database connection from all the
     * places where there's a connection.
     */
    public synchronized void closeDatabase() {
        // Only the last closer closes the connection; mDatabase keeps the closed reference until
        // the next first open replaces it.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing mDatabase
            if (null != mDatabase)
                mDatabase.close();
        }
    }

    @Override
    public ArrayList<UserPageVO> getPagePageData() {
        // An empty table, or an exception while reading, yields an empty or partly filled list
        // instead of an exception.
        ArrayList<UserPageVO> PageVos = new ArrayList<UserPageVO>();
        Cursor cursor = null;
        String selectQuery = "SELECT * FROM Page";
        SQLiteDatabase database = getDatabase(DATABASE_OPEN_MODE_READABLE);
        try {
            cursor = database.rawQuery(selectQuery,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        UserPageVO Page = new UserPageVO();
                        Page.setBookID(cursor.getString(cursor
                                .getColumnIndex("BookID")));
                        Page.setChapterId(cursor.getString(cursor
                                .getColumnIndex("ChapterID")));
                        Page.setPageID(cursor.getString(cursor
                                .getColumnIndex("PageID")));
                        Page.setPageAssets(cursor.getString(cursor
                                .getColumnIndex("PageAssets")));
                        Page.setPageDisplaySequence(cursor.getString(cursor
                                .getColumnIndex("PageDisplaySequence")));
                        Page.setPageSequence(cursor.getInt(cursor
                                .getColumnIndex("PageSequence")));
                        Page.setPageText(cursor.getString(cursor
                                .getColumnIndex("PageText")));
                        Page.setThumbnailPath(cursor.getString(cursor
                                .getColumnIndex("ThumbnailPath")));
                        Page.setTOCID(cursor.getInt(cursor
                                .getColumnIndex("TOCID")));
                        PageVos.add(Page);
                    } while (cursor.moveToNext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Runs in finally so the getDatabase call above is balanced even when the query or a
            // column read fails.
            closeDatabase();
        }
        return PageVos;
    }

    @Override
    public UserPageVO getPageDataByPageNo(int pageNo) {
        UserPageVO Page = null;
        Cursor cursor = null;
        // pageNo is an int, so concatenating it gives a numeric SQL literal; only the first
        // matching row is read, and null is returned when no row matches.
        String selectQuery = "SELECT * FROM Page where PageSequence =" + pageNo;
        // The database is opened before the try, so an exception thrown while opening skips the
        // finally and its closeDatabase; getDatabase has already undone its own count in that
        // case.
        cursor = getDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery,
                null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                Page = new UserPageVO();
                Page.setBookID(cursor.getString(cursor
                        .getColumnIndex("BookID")));
                Page.setChapterId(cursor.getString(cursor
                        .getColumnIndex("ChapterID")));
                Page.setPageID(cursor.getString(cursor
                        .getColumnIndex("PageID")));
                Page.setPageAssets(cursor.getString(cursor
                        .getColumnIndex("PageAssets")));
                Page.setPageDisplaySequence(cursor.getString(cursor
                        .getColumnIndex("PageDisplaySequence")));
                Page.setPageSequence(cursor.getInt(cursor
                        .getColumnIndex("PageSequence")));
                Page.setPageText(cursor.getString(cursor
                        .getColumnIndex("PageText")));
                Page.setThumbnailPath(cursor.getString(cursor
                        .getColumnIndex("ThumbnailPath")));
                Page.setTOCID(cursor.getInt(cursor
                        .getColumnIndex("TOCID")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return Page;
    }

    @Override
    public int getPageSequenceFromDisplaySequence(String displaySequence) {

        // Stays -1 when no page has the given display sequence or reading fails.
        int pageSequencs = -1;
        Cursor cursor = null;
        // The display sequence is text, so it is bound as a parameter; for example "iv" returns
        // the PageSequence of the first row whose PageDisplaySequence is "iv".
        String selectQuery = "SELECT PageSequence FROM Page where PageDisplaySequence = ?";
        cursor = getDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(selectQuery,
                new String[]{String.valueOf(displaySequence)});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                pageSequencs = cursor.getInt(cursor
                        .getColumnIndex("PageSequence"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return pageSequencs;
    }

    @Override
    public ArrayList<PageAsset> getLinksForPage(int pageNumber, String bookWebId) {
        // Opens and closes the database once, through getPageDataByPageNo.
        UserPageVO Page = getPageDataByPageNo(pageNumber);
        BasePageObject pageassest;
        ArrayList<PageAsset> pageassetlist = new ArrayList<PageAsset>();
        // An empty list is returned when the page is missing or its asset string is null or empty;
        // malformed JSON makes Gson throw, and that exception is not caught here.
        if (Page != null && Page.getPageAssets() != null && Page.getPageAssets().length() > 0) {
            Gson gson = new Gson();
            pageassest = gson.fromJson(Page.getPageAssets(),
                    BasePageObject.class);
            // The list from getPageassets().getAsset() is cast to ArrayList, so any other list
            // type fails with ClassCastException.
            pageassetlist = (ArrayList<PageAsset>) pageassest.getPageassets().getAsset();
        }

        return pageassetlist;
    }
}

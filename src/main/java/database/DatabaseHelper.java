/*
 * Extends MTEBookDatabase's schema with a book_analytics table. Creation and upgrade first run the
 * parent's own steps, then build the analytics table.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quanenia.selsarex.provider.MTEBookDatabase;

/**
 * The helper MTEBookProvider opens: MTEBookDatabase's schema (schedule.db) plus the book_analytics
 * table that holds the time spent per page (selsarex.data.BookTimeSpentDao).
 */
public class DatabaseHelper extends MTEBookDatabase {
    public static final String BOOK_ANALYTICS = "book_analytics";

    public DatabaseHelper(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        createAnalytics(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Every upgrade drops the table, with all recorded times, before recreating it. The drop
        // is required because createAnalytics uses plain CREATE TABLE, which fails if the table
        // already exists.
        db.execSQL("DROP TABLE IF EXISTS " + BOOK_ANALYTICS);
        createAnalytics(db);
    }

    private void createAnalytics(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + BOOK_ANALYTICS + "( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "book_id TEXT, book_page_id TEXT, book_userid TEXT, book_toc_id TEXT, "
                + "book_time_spent INTEGER)");
    }
}

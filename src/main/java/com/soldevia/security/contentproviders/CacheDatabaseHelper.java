/*
 * Opens the SQLite database named and versioned by DocumentProvider's constants. Creation runs the
 * provider's table statement and then its insert; any version change drops that table and
 * recreates it, so its row is written afresh.
 */
package com.soldevia.security.contentproviders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The document provider's database: one table with one row, made from DocumentProvider's own
 * statements.
 */
public class CacheDatabaseHelper extends SQLiteOpenHelper {

    public CacheDatabaseHelper(Context context) {
        super(context, DocumentProvider.DATABASE_NAME, null, DocumentProvider.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DocumentProvider.CREATE_DB_TABLE);
        db.execSQL(DocumentProvider.INSERT_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DocumentProvider.PDF_DUMMY_TABLE);
        onCreate(db);
    }
}

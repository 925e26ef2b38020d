/*
 * Serves cache files to other apps through openFile, and backs the provider's query, insert,
 * update and delete calls with one SQLite table holding _id, _data and _display_name columns.
 * onCreate must run first: it builds the static uriMatcher and opens the writable db that the
 * other methods use. openFile records the name of the last requested cache file in a static field,
 * which deleteCacheFiles later reads to remove that file and reset the field. delete and update
 * choose between a whole-table form and a single-row form by matching the URI against the students
 * and students/# patterns.
 */
package com.soldevia.security.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.soldevia.security.util.CacheFileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * <p>
 * Title: DocumentProvider
 * </p>
 * <p>
 * Description: Extends {@link ContentProvider} class and provides methods such as
 * {@link ContentProvider#onCreate()}, {@link ContentProvider#openFile(Uri, String)},
 * {@link ContentProvider#query(Uri, String[], String, String[], String)}
 * </p>
 */
public class DocumentProvider extends ContentProvider {
    private static final String LOG_TAG = "com.soldevia.security.contentproviders.DocumentProvider";
    /**
     * Name of the content provider
     */
    static final String PROVIDER_NAME = "com.example.provider.College";
    /**
     * Content URL used by the client to perform initial operations
     */
    static final String URL = "content://" + PROVIDER_NAME + "/students";
    /**
     * A content URI instance for the content provider
     */
    static final Uri CONTENT_URI = Uri.parse(URL);

    /**
     * Data field names
     */
    static final String _ID = "_id";
    static final String NAME = "name";
    static final String GRADE = "grade";

    /**
     * Name of the file last opened from the cache. Set while opening the file from cache and used later to delete it.
     */
    private static String openedCacheFileName = null;

    private static HashMap<String, String> STUDENTS_PROJECTION_MAP;
    /**
     * Codes returned by uriMatcher: STUDENTS for the bare students path, STUDENT_ID for students
     * followed by a numeric segment; any other URI gives UriMatcher.NO_MATCH.
     */
    static final int STUDENTS = 1;
    static final int STUDENT_ID = 2;
    /**
     * Set in onCreate and null before it runs; it is static, so every instance shares the one
     * built last.
     */
    static UriMatcher uriMatcher = null;

    /**
     * Removes only the single file named by the last openFile call; with no name recorded it
     * returns at once, and clearing the name afterwards makes a second call do nothing.
     */
    public static void deleteCacheFiles(Context cntx) {
        if (openedCacheFileName == null)
            return;
        File file = CacheFileHelper.getCacheFile(cntx, openedCacheFileName);
        if (file.exists())
            file.delete();

        openedCacheFileName = null;

    }

    /**
     * Database specific constant declarations
     */
    private SQLiteDatabase db;
    static final String DATABASE_NAME = "scms-cp.db";
    static final String PDF_DUMMY_TABLE = "pdfDummyTable";
    static final int DATABASE_VERSION = 1;
    /**
     * Adds a row with _id 1 and null _data and _display_name; AUTOINCREMENT gives later inserts
     * higher ids.
     */
    static final String INSERT_QUERY = " insert into " + PDF_DUMMY_TABLE
            + " values(1, null, null);";
    static final String CREATE_DB_TABLE = " CREATE TABLE "
            + PDF_DUMMY_TABLE + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + " _data TEXT, "
            + " _display_name TEXT);";

    /**
     * Deletes the rows matching the URI and selection
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case STUDENTS:
                count = db.delete(PDF_DUMMY_TABLE, selection, selectionArgs);
                break;
            case STUDENT_ID:
                // For students/7 the path segments are [students, 7], so get(1) is 7 and the
                // clause becomes _id = 7, with any caller selection appended as AND (selection).
                String id = uri.getPathSegments().get(1);
                count = db.delete(
                        PDF_DUMMY_TABLE,
                        _ID
                                + " = "
                                + id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Runs for both matched branches, so cursors registered through query's setNotificationUri
        // on this URI are told to refresh.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // The dir type answers for the whole collection, the item type for a single numbered row.
        switch (uriMatcher.match(uri)) {
            case STUDENTS:
                return "vnd.android.cursor.dir/vnd.example.students";
            case STUDENT_ID:
                return "vnd.android.cursor.item/vnd.example.students";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a URI,
        // built by appending it to CONTENT_URI; row 3 gives .../students/3.
        long row = db.insert(PDF_DUMMY_TABLE, "", values);

        if (row > 0) {
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, row);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }

        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Rebuilt on each onCreate; NO_MATCH is the code match returns for URIs not added below.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "students", STUDENTS);
        uriMatcher.addURI(PROVIDER_NAME, "students/#", STUDENT_ID);
        Context context = getContext();
        CacheDatabaseHelper dbHelper = new CacheDatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        // Tells the framework the provider started only if a database handle was obtained.
        return (db != null);
    }
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath();
        // For the path /reports/a.pdf, splitting on / with limit 2 gives an empty string and
        // reports/a.pdf, so the leading slash is dropped and the rest, subfolders included,
        // becomes the cache file name.
        String cacheFileName = fileName.split("/", 2)[1];
        // A name containing a segment equal to .. is refused with FileNotFoundException before
        // anything is recorded.
        for (String segment : cacheFileName.split("/")) {
            if ("..".equals(segment)) {
                throw new FileNotFoundException("Invalid file name: " + cacheFileName);
            }
        }
        // Stored before the file is resolved so deleteCacheFiles can find it later; each new
        // openFile overwrites the previous name.
        openedCacheFileName = cacheFileName;
        File f = null;
        try {
            f = CacheFileHelper.getCacheFile(getContext(), openedCacheFileName);
        } catch (Throwable t) {
            Log.e("com.soldevia.security.contentproviders.DocumentProvider", t.getMessage(), t);
        }
        // The descriptor is opened read-only whatever mode the caller passed.
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(PDF_DUMMY_TABLE);
        // A null sort order falls back to the _data column, the name held by
        // MediaStore.Images.Media.DATA.
        if (sortOrder == null || sortOrder == "")
            sortOrder = MediaStore.Images.Media.DATA;
        // The URI does not narrow the query: it always reads the one table, filtered only by the
        // caller's selection.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;

        // Uses the same two URI forms as delete, with the id taken from the second path segment.
        switch (uriMatcher.match(uri)) {
            case STUDENTS:
                count = db.update(PDF_DUMMY_TABLE, values, selection, selectionArgs);
                break;
            case STUDENT_ID:
                count = db
                        .update(PDF_DUMMY_TABLE,
                                values,
                                _ID
                                        + " = "
                                        + uri.getPathSegments().get(1)
                                        + (!TextUtils.isEmpty(selection) ? " AND ("
                                        + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;

    }

}

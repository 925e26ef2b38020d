/*
 * Exposes five SQLite tables (category, book, book_author, book_toc and book_analytics) through a
 * content provider. onCreate opens one writable database and builds a shared URI matcher from the
 * authority string resource. Every other method matches the incoming URI and acts on the table for
 * that route. Collection routes hand the caller's selection straight to SQLite. Item routes
 * ("table/#") scope the statement with "_id = <last path segment>" and AND in the caller's
 * selection. query and insert act only on collection routes, while update and delete accept both
 * kinds.
 */
package com.quanenia.selsarex.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import res.StringRes;

import database.DatabaseHelper;

public class MTEBookProvider extends ContentProvider {
    /**
     * Static and assigned in onCreate. Every other method reads it, so onCreate has to run before
     * any query, insert, update, delete or getType call.
     */
    private static UriMatcher sUriMatcher;
    private DatabaseHelper mOpenHelper;
    /**
     * The single writable handle opened in onCreate and shared by all the data methods.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Route codes returned by the matcher. Each table has a collection code and a "/#" item code.
     * The values only need to differ from each other and from UriMatcher.NO_MATCH (-1).
     */
    private static final int ROUTE_CATEGORY = 9001;
    private static final int ROUTE_CATEGORY_ID = 9002;
    private static final int ROUTE_BOOK = 9003;
    private static final int ROUTE_BOOK_ID = 9004;
    private static final int ROUTE_BOOK_AUTHOR = 9005;
    private static final int ROUTE_BOOK_AUTHOR_ID = 9006;

    private static final int ROUTE_BOOK_TOC = 9007;
    private static final int ROUTE_BOOK_TOC_ID = 9008;
    private static final int ROUTE_BOOK_ANALYTICS = 9009;
    private static final int ROUTE_BOOK_ANALYTICS_ID = 9010;


    /**
     * "#" matches only a numeric segment, so "book/12" maps to ROUTE_BOOK_ID while "book/abc"
     * gives NO_MATCH. Any URI not added here falls to each method's fallback.
     */
    private UriMatcher buildUriMatcher(Context context) {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The authority comes from the same StringRes.authority resource that the sync service
        // passes to applyBatch, so batches sent with that authority reach this matcher.
        String authority = context.getResources().getString
                (StringRes.authority);

        Log.d("SAN","authority-->"+authority);
        uriMatcher.addURI(authority, "category", ROUTE_CATEGORY);
        uriMatcher.addURI(authority, "category/#", ROUTE_CATEGORY_ID);
        uriMatcher.addURI(authority, "book", ROUTE_BOOK);
        uriMatcher.addURI(authority, "book/#", ROUTE_BOOK_ID);
        uriMatcher.addURI(authority, "book_author", ROUTE_BOOK_AUTHOR);
        uriMatcher.addURI(authority, "book_author/#", ROUTE_BOOK_AUTHOR_ID);

        uriMatcher.addURI(authority, "book_toc", ROUTE_BOOK_TOC);
        uriMatcher.addURI(authority, "book_toc/#", ROUTE_BOOK_TOC_ID);
        uriMatcher.addURI(authority, "book_analytics", ROUTE_BOOK_ANALYTICS);
        uriMatcher.addURI(authority, "book_analytics/#", ROUTE_BOOK_ANALYTICS_ID);
        return uriMatcher;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteCount = 0;
        switch (sUriMatcher.match(uri)) {
            case ROUTE_CATEGORY:
                // A null selection makes SQLiteDatabase.delete remove every row of the table.
                deleteCount = mDatabase.delete("category",
                        selection,
                        selectionArgs);
                break;
            case ROUTE_CATEGORY_ID:
                // For ".../category/7" with selection "name=?", the where clause becomes "_id = 7
                // AND (name=?)". selectionArgs still bind only the caller's placeholders. The
                // parentheses keep an OR inside the caller's selection from widening past the id.
                String id = uri.getLastPathSegment();
                deleteCount = mDatabase
                        .delete("category",
                                "_id = " + id
                                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                                selectionArgs);
                break;

            case ROUTE_BOOK:
                deleteCount = mDatabase.delete("book",
                        selection,
                        selectionArgs);
                break;
            case ROUTE_BOOK_ID:
                String id1 = uri.getLastPathSegment();
                deleteCount = mDatabase
                        .delete("book",
                                "_id = " + id1
                                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                                selectionArgs);
                break;
            case ROUTE_BOOK_AUTHOR: {
                deleteCount = mDatabase.delete("book_author",
                        selection,
                        selectionArgs);
                break;
            }
            case ROUTE_BOOK_AUTHOR_ID: {
                String id2 = uri.getLastPathSegment();
                deleteCount = mDatabase
                        .delete("book_author",
                                "_id = " + id2
                                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                                selectionArgs);
                break;

            }
            case ROUTE_BOOK_TOC:
                deleteCount = mDatabase.delete("book_toc",
                        selection,
                        selectionArgs);
                break;
            case ROUTE_BOOK_TOC_ID:
                String id3 = uri.getLastPathSegment();
                deleteCount = mDatabase
                        .delete("book_toc",
                                "_id = " + id3
                                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                                selectionArgs);
                break;
            case ROUTE_BOOK_ANALYTICS:
                deleteCount = mDatabase.delete("book_analytics",
                        selection,
                        selectionArgs);
                break;
            case ROUTE_BOOK_ANALYTICS_ID:
                String id4 = uri.getLastPathSegment();
                deleteCount = mDatabase
                        .delete("book_analytics",
                                "_id = " + id4
                                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                                selectionArgs);
                break;
        }


        return deleteCount;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case ROUTE_CATEGORY:
                return "vnd.android.cursor.dir/vnd.robomate.category";
            case ROUTE_CATEGORY_ID:
                return "vnd.android.cursor.item/vnd.robomate.category";

            case ROUTE_BOOK:
                return "vnd.android.cursor.dir/vnd.robomate.book";
            case ROUTE_BOOK_ID:
                return "vnd.android.cursor.item/vnd.robomate.book";

            case ROUTE_BOOK_AUTHOR:
                return "vnd.android.cursor.dir/vnd.robomate.book.author";
            case ROUTE_BOOK_AUTHOR_ID:
                return "vnd.android.cursor.item/vnd.robomate.book.author";

            case ROUTE_BOOK_TOC:
                return "vnd.android.cursor.dir/vnd.robomate.book.toc";
            case ROUTE_BOOK_TOC_ID:
                return "vnd.android.cursor.item/vnd.robomate.book.toc";

            case ROUTE_BOOK_ANALYTICS:
                return "vnd.android.cursor.dir/vnd.robomate.bookanalytics";
            case ROUTE_BOOK_ANALYTICS_ID:
                return "vnd.android.cursor.item/vnd.robomate.bookanalytics";

            default:
                throw new UnsupportedOperationException("Unknown URI : " + uri);
        }

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri uriReturn = null;
        long id = -1;
        switch (sUriMatcher.match(uri)) {
            case ROUTE_CATEGORY: {
                id = mDatabase.insert("category", "", values);
                // SQLiteDatabase.insert returns -1 when the row cannot be written, so any
                // non-positive id is reported to the caller as a null URI.
                if (id <= 0) {
                    uriReturn = null;
                } else {
                    // The new row id is appended as the last path segment of the contract URI. For
                    // example, id 42 yields "<CONTENT_URI>/42".
                    uriReturn = ContentUris.withAppendedId(BookContract.CategoryContract.CONTENT_URI, id);
                }
                break;
            }

            case ROUTE_BOOK: {
                id = mDatabase.insert("book", "", values);
                if (id <= 0) {
                    uriReturn = null;
                } else {
                    uriReturn = ContentUris.withAppendedId(BookContract.BookContractTable.CONTENT_URI, id);
                }
                break;
            }
            case ROUTE_BOOK_AUTHOR: {
                id = mDatabase.insert("book_author", "", values);
                if (id <= 0) {
                    uriReturn = null;
                } else {
                    uriReturn = ContentUris.withAppendedId(BookContract.AuthorTable.CONTENT_URI, id);
                }
                break;
            }
            case ROUTE_BOOK_TOC: {
                id = mDatabase.insert("book_toc", "", values);
                if (id <= 0) {
                    uriReturn = null;
                } else {
                    uriReturn = ContentUris.withAppendedId(BookContract.BookTocContract.CONTENT_URI, id);
                }
                break;
            }
            case ROUTE_BOOK_ANALYTICS: {
                id = mDatabase.insert("book_analytics", "", values);
                if (id <= 0) {
                    uriReturn = null;
                } else {
                    uriReturn = ContentUris.withAppendedId(BookContract.BookAnalyticsContract.CONTENT_URI, id);
                }
                break;
            }
        }
        onInsertComplete(uri);

        return uriReturn;
    }

    private void onInsertComplete(Uri uri) {
    }


    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        mDatabase = mOpenHelper.getWritableDatabase();
        sUriMatcher = buildUriMatcher(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        Cursor cursor = null;
        switch (sUriMatcher.match(uri)) {
            case ROUTE_CATEGORY: {
                queryBuilder.setTables("category");
                cursor = queryBuilder.query(mDatabase, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            case ROUTE_BOOK: {
                queryBuilder.setTables("book");
                cursor = queryBuilder.query(mDatabase, projection, selection, selectionArgs, null, null, sortOrder);

                break;
            }
            case ROUTE_BOOK_AUTHOR: {
                queryBuilder.setTables("book_author");
                cursor = queryBuilder.query(mDatabase, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            case ROUTE_BOOK_TOC: {
                queryBuilder.setTables("book_toc");
                cursor = queryBuilder.query(mDatabase, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            case ROUTE_BOOK_ANALYTICS: {
                queryBuilder.setTables("book_analytics");
                cursor = queryBuilder.query(mDatabase, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            default:
                return null;
        }
        // Registers the cursor for change notifications on the exact request URI. The sync
        // service's notifyChange on the book content URI therefore reaches cursors that were
        // queried with that URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateCount = 0;
        switch (sUriMatcher.match(uri)) {
            case ROUTE_CATEGORY:
                updateCount = mDatabase.update("category",
                        values,
                        selection,
                        selectionArgs);
                break;
            case ROUTE_CATEGORY_ID:
                // Same id scoping as delete. For ".../category/3" with selection "code=?", the
                // where clause is "_id = 3 AND (code=?)".
                String id = uri.getLastPathSegment();
                updateCount = mDatabase.update("category",
                        values,
                        "_id = " + id +
                                (!TextUtils.isEmpty(selection) ? " AND (" +
                                        selection + ")" : ""),
                        selectionArgs);
                break;

            case ROUTE_BOOK: {
                updateCount = mDatabase.update("book",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case ROUTE_BOOK_ID: {
                String id1 = uri.getLastPathSegment();
                updateCount = mDatabase.update("book",
                        values,
                        "_id = " + id1 +
                                (!TextUtils.isEmpty(selection) ? " AND (" +
                                        selection + ")" : ""),
                        selectionArgs);

                break;
            }
            case ROUTE_BOOK_AUTHOR: {
                updateCount = mDatabase.update("book_author",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case ROUTE_BOOK_AUTHOR_ID: {
                String id1 = uri.getLastPathSegment();
                updateCount = mDatabase.update("book_author",
                        values,
                        "_id = " + id1 +
                                (!TextUtils.isEmpty(selection) ? " AND (" +
                                        selection + ")" : ""),
                        selectionArgs);

                break;
            }

            case ROUTE_BOOK_TOC: {
                updateCount = mDatabase.update("book_toc",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case ROUTE_BOOK_TOC_ID: {
                String id1 = uri.getLastPathSegment();
                updateCount = mDatabase.update("book_toc",
                        values,
                        "_id = " + id1 +
                                (!TextUtils.isEmpty(selection) ? " AND (" +
                                        selection + ")" : ""),
                        selectionArgs);

                break;
            }

            case ROUTE_BOOK_ANALYTICS: {
                updateCount = mDatabase.update("book_analytics",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case ROUTE_BOOK_ANALYTICS_ID: {
                String id1 = uri.getLastPathSegment();
                updateCount = mDatabase.update("book_analytics",
                        values,
                        "_id = " + id1 +
                                (!TextUtils.isEmpty(selection) ? " AND (" +
                                        selection + ")" : ""),
                        selectionArgs);

                break;
            }
        }
        return updateCount;
    }
}

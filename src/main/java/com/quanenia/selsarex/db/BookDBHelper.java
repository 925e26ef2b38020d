/*
 * Reads book rows from the content provider behind MTEBookContract.Book, turns each into a
 * BookDetail, and can mark one book as downloaded. The two list queries filter by user and course
 * (one also by category) and build each BookDetail the same way: they fetch its authors through
 * BookAuthorDbHelper using the row's _id, then replace the stored download flag with the result of
 * Utils.checkPhysicalBookFile. The single lookup by _id reads only the first matching row and
 * keeps the stored dlstatus value. Every read shares PROJECTIONS and closes its cursor in a
 * finally block. updateBookDownloadStatus writes the text "true", which the readers turn back into
 * a boolean with Boolean.parseBoolean.
 */
package com.quanenia.selsarex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import bookreader.utils.Utils;

import com.quanenia.selsarex.model.BookDetail;
import com.quanenia.selsarex.provider.MTEBookContract;

import java.util.concurrent.CopyOnWriteArrayList;

public class BookDBHelper {

    private static final Uri BOOK_URI = MTEBookContract.Book.CONTENT_URI;

    /**
     * All three readers look these columns up by array position, such as PROJECTIONS[14] for
     * dlstatus. Inserting a column anywhere but the end shifts every later index in each method.
     * The dlstatus and type columns are read as strings and parsed as booleans, so they must hold
     * text such as "true".
     */
    private static final String PROJECTIONS[] = new String[]{
            "_id",
            "category_id",
            "book_web_id",
            "book_name",
            "author_count",
            "metadata",
            "total_pages",
            "base_url",
            "thumbnail",
            "toc_last_update_time",
            "isbn",
            "type",
            "userid",
            "courseID",
            "dlstatus",
            "dburl",
            "displayname"
    };

    /**
     * Every member is static, so the class is never instantiated.
     */
    private BookDBHelper() {
    }

    /**
     * Returns a new list with one BookDetail per matching row, in the provider's order because no
     * sort order is passed. The list is empty, never null, when the cursor is null or has no rows.
     * Note the parameter order (courseCode before userId), which differs from the other overload.
     */
    public static CopyOnWriteArrayList<BookDetail> getAllBooksDetail(Context context, String courseCode,String userId) {

        CopyOnWriteArrayList<BookDetail> bookDetailList = new CopyOnWriteArrayList<BookDetail>();

        // The selection arguments are bound by position, so userId fills the userid placeholder
        // and courseCode fills courseID, even though they arrive in the opposite order as
        // parameters.
        Cursor cursor = context.getContentResolver().query(BOOK_URI, PROJECTIONS, "userid = ? AND courseID = ?", new String[]{userId,courseCode}, null);
        try {
            if (null != cursor && (cursor.getCount() > 0)) {

                // Column indexes are resolved once per query instead of once per row.
                int indexId = cursor.getColumnIndex(PROJECTIONS[0]);
                int indexCategoryId = cursor.getColumnIndex(PROJECTIONS[1]);
                int indexBookWebId = cursor.getColumnIndex(PROJECTIONS[2]);
                int indexBookName = cursor.getColumnIndex(PROJECTIONS[3]);
                int indexAuthorCount = cursor.getColumnIndex(PROJECTIONS[4]);
                int indexMetaData = cursor.getColumnIndex(PROJECTIONS[5]);
                int indexTotalPages = cursor.getColumnIndex(PROJECTIONS[6]);
                int indexBaseUrl = cursor.getColumnIndex(PROJECTIONS[7]);
                int indexThumbnail = cursor.getColumnIndex(PROJECTIONS[8]);
                int indexTocLastUpdateTime = cursor.getColumnIndex(PROJECTIONS[9]);
                int bookisbn = cursor.getColumnIndex(PROJECTIONS[10]);
                int bookType = cursor.getColumnIndex(PROJECTIONS[11]);
                int bookUserID = cursor.getColumnIndex(PROJECTIONS[12]);
                int bookCourseID = cursor.getColumnIndex(PROJECTIONS[13]);
                int bookDlStatus = cursor.getColumnIndex(PROJECTIONS[14]);
                int bookDBUrl = cursor.getColumnIndex(PROJECTIONS[15]);
                int bookDisplayName = cursor.getColumnIndex(PROJECTIONS[16]);

                // A fresh cursor sits before its first row, so the first moveToNext lands on row
                // 0, and the loop ends after the last row.
                while (cursor.moveToNext()) {
                    BookDetail bookDetail = new BookDetail();
                    bookDetail.setId(cursor.getInt(indexId));
                    bookDetail.setCategoryId(cursor.getInt(indexCategoryId));
                    bookDetail.setBookWebId(cursor.getString(indexBookWebId));
                    bookDetail.setName(cursor.getString(indexBookName));
                    bookDetail.setAuthorsCount(cursor.getInt(indexAuthorCount));
                    // This runs one extra provider query for each book. It is keyed by the _id set
                    // just above, so setId must stay ahead of this call.
                    bookDetail.setBookAuthors(BookAuthorDbHelper.getAllBookAuthors(context, bookDetail.getId()));
                    bookDetail.setMetaData(cursor.getString(indexMetaData));
                    bookDetail.setTotalPages(cursor.getInt(indexTotalPages));
                    bookDetail.setBaseUrl(cursor.getString(indexBaseUrl));
                    bookDetail.setThumbnail(cursor.getString(indexThumbnail));
                    bookDetail.setTocLastUpdateTime(cursor.getLong(indexTocLastUpdateTime));
                    bookDetail.setDBUrl(cursor.getString(bookDBUrl));
                    bookDetail.setIsDownloaded(Boolean.parseBoolean(cursor.getString(bookDlStatus)));
                    bookDetail.setmISBN(cursor.getString(bookisbn));
                    // Boolean.parseBoolean gives true only for "true" in any letter case; null or
                    // any other text gives false.
                    bookDetail.setIsOnline(Boolean.parseBoolean(cursor.getString(bookType)));
                    // This replaces the dlstatus value stored just above with whether the book
                    // file exists on the device. It uses the web id and online flag already set,
                    // so it must come after setIsOnline.
                    bookDetail.setIsDownloaded(Utils.checkPhysicalBookFile(bookDetail.getBookWebId(),bookDetail.IsOnline(),context));
                    bookDetail.setmUserID(cursor.getString(bookUserID));
                    bookDetail.setmCourseID(cursor.getString(bookCourseID));
                    bookDetail.setBookDisplayName(cursor.getString(bookDisplayName));

                    bookDetailList.add(bookDetail);


                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return bookDetailList;
    }


    /**
     * Works like the course-wide overload but also narrows the rows to one category. It returns an
     * empty list, never null, when nothing matches. Here userId comes before CourseId in the
     * parameter list.
     */
    public static CopyOnWriteArrayList<BookDetail> getAllBooksDetail(Context context, int categoryId, String userId, String CourseId) {
        CopyOnWriteArrayList<BookDetail> bookDetailList = new CopyOnWriteArrayList<BookDetail>();

        // The int category is bound as text; for example, 7 becomes "7" to match the category_id
        // placeholder.
        Cursor cursor = context.getContentResolver().query(BOOK_URI, PROJECTIONS, "category_id = ? AND userid = ? AND courseID = ?", new String[]{Integer.toString(categoryId), userId, CourseId}, null);

        try {
            if (null != cursor && (cursor.getCount() > 0)) {

                int indexId = cursor.getColumnIndex(PROJECTIONS[0]);
                int indexCategoryId = cursor.getColumnIndex(PROJECTIONS[1]);
                int indexBookWebId = cursor.getColumnIndex(PROJECTIONS[2]);
                int indexBookName = cursor.getColumnIndex(PROJECTIONS[3]);
                int indexAuthorCount = cursor.getColumnIndex(PROJECTIONS[4]);
                int indexMetaData = cursor.getColumnIndex(PROJECTIONS[5]);
                int indexTotalPages = cursor.getColumnIndex(PROJECTIONS[6]);
                int indexBaseUrl = cursor.getColumnIndex(PROJECTIONS[7]);
                int indexThumbnail = cursor.getColumnIndex(PROJECTIONS[8]);
                int indexTocLastUpdateTime = cursor.getColumnIndex(PROJECTIONS[9]);
                int bookisbn = cursor.getColumnIndex(PROJECTIONS[10]);
                int bookType = cursor.getColumnIndex(PROJECTIONS[11]);
                int bookUserID = cursor.getColumnIndex(PROJECTIONS[12]);
                int bookCourseID = cursor.getColumnIndex(PROJECTIONS[13]);
                int bookDlStatus = cursor.getColumnIndex(PROJECTIONS[14]);
                int bookDBUrl = cursor.getColumnIndex(PROJECTIONS[15]);
                int bookDisplayName = cursor.getColumnIndex(PROJECTIONS[16]);

                while (cursor.moveToNext()) {
                    BookDetail bookDetail = new BookDetail();
                    bookDetail.setId(cursor.getInt(indexId));
                    bookDetail.setCategoryId(cursor.getInt(indexCategoryId));
                    bookDetail.setBookWebId(cursor.getString(indexBookWebId));
                    bookDetail.setName(cursor.getString(indexBookName));
                    bookDetail.setAuthorsCount(cursor.getInt(indexAuthorCount));
                    // As in the other overload, this issues one author query per book, using the
                    // id set above.
                    bookDetail.setBookAuthors(BookAuthorDbHelper.getAllBookAuthors(context, bookDetail.getId()));
                    bookDetail.setMetaData(cursor.getString(indexMetaData));
                    bookDetail.setTotalPages(cursor.getInt(indexTotalPages));
                    bookDetail.setBaseUrl(cursor.getString(indexBaseUrl));
                    bookDetail.setThumbnail(cursor.getString(indexThumbnail));
                    bookDetail.setTocLastUpdateTime(cursor.getLong(indexTocLastUpdateTime));
                    bookDetail.setDBUrl(cursor.getString(bookDBUrl));
                    bookDetail.setIsDownloaded(Boolean.parseBoolean(cursor.getString(bookDlStatus)));
                    bookDetail.setmISBN(cursor.getString(bookisbn));
                    bookDetail.setIsOnline(Boolean.parseBoolean(cursor.getString(bookType)));
                    // This overrides the stored download flag with the result of the file check,
                    // so it depends on the web id and online flag already being set.
                    bookDetail.setIsDownloaded(Utils.checkPhysicalBookFile(bookDetail.getBookWebId(),bookDetail.IsOnline(),context));
                    bookDetail.setmUserID(cursor.getString(bookUserID));
                    bookDetail.setmCourseID(cursor.getString(bookCourseID));
                    bookDetail.setBookDisplayName(cursor.getString(bookDisplayName));

                    bookDetailList.add(bookDetail);

                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookDetailList;
    }


    /**
     * Sets dlstatus to "true" on each row matching the web id, user and course. It returns true if
     * at least one row changed. For example, an unknown web id updates 0 rows and the method
     * returns false.
     */
    public static boolean updateBookDownloadStatus(Context context,String UserId, String bookWebId,String courseCode) {
        boolean status;
        ContentValues values = new ContentValues();
        // The flag is stored as the string "true" because the readers recover it with
        // Boolean.parseBoolean on getString.
        values.put("dlstatus", "true");
        int rowsUpdated = context.getContentResolver().update(BOOK_URI, values, "book_web_id = ? AND userid = ? AND courseID = ?", new String[]{bookWebId, UserId, courseCode});

        status = rowsUpdated > 0;
        return status;
    }

    /**
     * Returns null when no row has this _id. Unlike the list readers, it does not check for the
     * book file, so isDownloaded reflects only the stored dlstatus value.
     */
    public static BookDetail getBooksDetail(Context context, int bookId) {

        BookDetail bookDetail = null;

        Cursor cursor = context.getContentResolver().query(BOOK_URI, PROJECTIONS, "_id = ? ", new String[]{Integer.toString(bookId)}, null);
        try {
            if (null != cursor && (cursor.getCount() > 0)) {

                int indexId = cursor.getColumnIndex(PROJECTIONS[0]);
                int indexCategoryId = cursor.getColumnIndex(PROJECTIONS[1]);
                int indexBookWebId = cursor.getColumnIndex(PROJECTIONS[2]);
                int indexBookName = cursor.getColumnIndex(PROJECTIONS[3]);
                int indexAuthorCount = cursor.getColumnIndex(PROJECTIONS[4]);
                int indexMetaData = cursor.getColumnIndex(PROJECTIONS[5]);
                int indexTotalPages = cursor.getColumnIndex(PROJECTIONS[6]);
                int indexBaseUrl = cursor.getColumnIndex(PROJECTIONS[7]);
                int indexThumbnail = cursor.getColumnIndex(PROJECTIONS[8]);
                int indexTocLastUpdateTime = cursor.getColumnIndex(PROJECTIONS[9]);
                int bookisbn = cursor.getColumnIndex(PROJECTIONS[10]);
                int bookType = cursor.getColumnIndex(PROJECTIONS[11]);
                int bookUserID = cursor.getColumnIndex(PROJECTIONS[12]);
                int bookCourseID = cursor.getColumnIndex(PROJECTIONS[13]);
                int bookDlStatus = cursor.getColumnIndex(PROJECTIONS[14]);
                int bookDBUrl = cursor.getColumnIndex(PROJECTIONS[15]);
                int bookDisplayName = cursor.getColumnIndex(PROJECTIONS[16]);

                // The cursor starts before its first row, so this move is needed before any get
                // call; only this first row is mapped.
                cursor.moveToFirst();

                bookDetail = new BookDetail();
                bookDetail.setId(cursor.getInt(indexId));
                bookDetail.setCategoryId(cursor.getInt(indexCategoryId));
                bookDetail.setBookWebId(cursor.getString(indexBookWebId));
                bookDetail.setName(cursor.getString(indexBookName));
                bookDetail.setAuthorsCount(cursor.getInt(indexAuthorCount));
                // Authors are loaded through a separate query keyed by the id read just above.
                bookDetail.setBookAuthors(BookAuthorDbHelper.getAllBookAuthors(context, bookDetail.getId()));
                bookDetail.setMetaData(cursor.getString(indexMetaData));
                bookDetail.setTotalPages(cursor.getInt(indexTotalPages));
                bookDetail.setBaseUrl(cursor.getString(indexBaseUrl));
                bookDetail.setThumbnail(cursor.getString(indexThumbnail));
                bookDetail.setTocLastUpdateTime(cursor.getLong(indexTocLastUpdateTime));
                bookDetail.setDBUrl(cursor.getString(bookDBUrl));
                bookDetail.setIsDownloaded(Boolean.parseBoolean(cursor.getString(bookDlStatus)));
                bookDetail.setmISBN(cursor.getString(bookisbn));
                bookDetail.setIsOnline(Boolean.parseBoolean(cursor.getString(bookType)));
                bookDetail.setmUserID(cursor.getString(bookUserID));
                bookDetail.setmCourseID(cursor.getString(bookCourseID));
                bookDetail.setBookDisplayName(cursor.getString(bookDisplayName));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // This is still null here if the cursor was null or empty.
        return bookDetail;
    }
}

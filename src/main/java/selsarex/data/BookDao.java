/*
 * Loads books from the book content provider and builds Book objects, filtering either by
 * category, course and user, or by row id. It can also mark a book as downloaded. Every loaded row
 * gets two further lookups: its authors through BookAuthorDao, keyed by the numeric _id, and its
 * reading progress through fillBookProgress, which counts and sums rows of BookTimeSpentDao's
 * table keyed by the book's web id and the user's email. The two list methods replace the stored
 * download flag with BookDownloadChecker's result, while getBookById keeps the stored flag.
 * markBookDownloaded writes the text that the loaders parse back as true.
 */
package selsarex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import book.Book;
import download.BookDownloadChecker;
import app.ui.theme.AvatarColors;

import com.quanenia.selsarex.provider.BookContract.BookContractTable;

import java.util.concurrent.CopyOnWriteArrayList;

public class BookDao {

    private static final Uri BOOK_URI = BookContractTable.CONTENT_URI;

    /**
     * Readers index this array by position, from 0 to 16, so inserting or reordering a name shifts
     * every column lookup below. The dlstatus and type columns are read as text and parsed with
     * Boolean.parseBoolean.
     */
    private static final String[] PROJECTIONS = new String[]{
            "_id", "category_id", "book_web_id",
            "book_name", "author_count", "metadata", "total_pages",
            "base_url", "thumbnail", "toc_last_update_time",
            "isbn", "type", "userid", "courseID",
            "dlstatus", "dburl", "displayname"
    };

    /**
     * Returns the books of one category for one user and course, in provider order, with authors
     * and progress attached. The list is empty, not null, when the cursor is null or empty. Each
     * row costs one author query, one progress query and one download check.
     */
    public static CopyOnWriteArrayList<Book> getBooksByCategory(Context mContext, int categoryID, String email, String courseId) {
        CopyOnWriteArrayList<Book> bookList = new CopyOnWriteArrayList<>();
        Cursor mCursor = mContext.getContentResolver().query(
                BOOK_URI, PROJECTIONS, "category_id = ? AND userid = ? AND courseID = ?", new String[]{Integer.toString(categoryID), email, courseId}, null);
        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                int columnID = mCursor.getColumnIndex(PROJECTIONS[0]);
                int columnCategoryID = mCursor.getColumnIndex(PROJECTIONS[1]);
                int columnBookWebID = mCursor.getColumnIndex(PROJECTIONS[2]);
                int columnBookName = mCursor.getColumnIndex(PROJECTIONS[3]);
                int columnBookAuthorCount = mCursor.getColumnIndex(PROJECTIONS[4]);
                int columnBookMetaData = mCursor.getColumnIndex(PROJECTIONS[5]);
                int columnBookTotalPages = mCursor.getColumnIndex(PROJECTIONS[6]);
                int columnBookBaseUrl = mCursor.getColumnIndex(PROJECTIONS[7]);
                int columnBookThumbnail = mCursor.getColumnIndex(PROJECTIONS[8]);
                int columnBookTocLastUpdatedTime = mCursor.getColumnIndex(PROJECTIONS[9]);
                int columnBookISBN = mCursor.getColumnIndex(PROJECTIONS[10]);
                int columnBookIsOnline = mCursor.getColumnIndex(PROJECTIONS[11]);
                int columnBookUserId = mCursor.getColumnIndex(PROJECTIONS[12]);
                int columnBookCourseId = mCursor.getColumnIndex(PROJECTIONS[13]);
                int columnBookIsDownloaded = mCursor.getColumnIndex(PROJECTIONS[14]);
                int columnBookDBUrl = mCursor.getColumnIndex(PROJECTIONS[15]);
                int columnBookDisplayName = mCursor.getColumnIndex(PROJECTIONS[16]);

                // order counts rows and is pre-incremented, so the first book asks the palette for
                // colorAt(1), the second for colorAt(2), and so on. Each result is stored through
                // setBookOrder.
                int order = 0;
                AvatarColors colorPalette = AvatarColors.palette;
                while (mCursor.moveToNext()) {
                    Book bookInfo = new Book();
                    bookInfo.setBookOrder(colorPalette.colorAt(++order));
                    bookInfo.setId(mCursor.getInt(columnID));
                    bookInfo.setCategoryId(mCursor.getInt(columnCategoryID));
                    bookInfo.setBookWebId(mCursor.getString(columnBookWebID));
                    bookInfo.setName(mCursor.getString(columnBookName));
                    bookInfo.setAuthorsCount(mCursor.getInt(columnBookAuthorCount));
                    // Authors are fetched with the numeric _id read just above, so setId must run
                    // before this line.
                    bookInfo.setBookAuthors(BookAuthorDao.getAuthorsByBookId(mContext, bookInfo.getId()));
                    bookInfo.setMetaData(mCursor.getString(columnBookMetaData));
                    bookInfo.setTotalPages(mCursor.getInt(columnBookTotalPages));
                    bookInfo.setBaseUrl(mCursor.getString(columnBookBaseUrl));
                    bookInfo.setThumbnail(mCursor.getString(columnBookThumbnail));
                    bookInfo.setTocLastUpdateTime(mCursor.getLong(columnBookTocLastUpdatedTime));
                    bookInfo.setDBUrl(mCursor.getString(columnBookDBUrl));
                    // Parses the stored dlstatus text: only "true" in any letter case gives true,
                    // and null gives false. In this method the value is replaced three lines down
                    // by BookDownloadChecker's result.
                    bookInfo.setDownloaded(Boolean.parseBoolean(mCursor.getString(columnBookIsDownloaded)));
                    bookInfo.setISBN(mCursor.getString(columnBookISBN));
                    // The type column is read as the online flag and parsed the same way as
                    // dlstatus.
                    bookInfo.setOnline(Boolean.parseBoolean(mCursor.getString(columnBookIsOnline)));
                    // This needs the web id and online flag set above, because both are passed to
                    // the checker.
                    bookInfo.setDownloaded(BookDownloadChecker.isDownloaded(bookInfo.getBookWebId(), bookInfo.isOnline(), mContext));
                    bookInfo.setUserID(mCursor.getString(columnBookUserId));
                    bookInfo.setCourseID(mCursor.getString(columnBookCourseId));
                    bookInfo.setBookDisplayName(mCursor.getString(columnBookDisplayName));

                    // Progress is looked up by the web id and by the email passed in, not by the
                    // userid column read just above.
                    fillBookProgress(bookInfo, mContext, email);
                    bookList.add(bookInfo);
                }
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return bookList;
    }

    /**
     * Works like getBooksByCategory but across all categories of the course for this user. No
     * palette color is assigned, so setBookOrder is not called here.
     */
    public static CopyOnWriteArrayList<Book> getBooksByCourse(Context mContext, String courseId, String email) {
        CopyOnWriteArrayList<Book> bookList = new CopyOnWriteArrayList<>();
        Cursor mCursor = mContext.getContentResolver().query(
                BOOK_URI, PROJECTIONS, "userid = ? AND courseID = ?", new String[]{email, courseId}, null);
        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                int columnID = mCursor.getColumnIndex(PROJECTIONS[0]);
                int columnCategoryID = mCursor.getColumnIndex(PROJECTIONS[1]);
                int columnBookWebID = mCursor.getColumnIndex(PROJECTIONS[2]);
                int columnBookName = mCursor.getColumnIndex(PROJECTIONS[3]);
                int columnBookAuthorCount = mCursor.getColumnIndex(PROJECTIONS[4]);
                int columnBookMetaData = mCursor.getColumnIndex(PROJECTIONS[5]);
                int columnBookTotalPages = mCursor.getColumnIndex(PROJECTIONS[6]);
                int columnBookBaseUrl = mCursor.getColumnIndex(PROJECTIONS[7]);
                int columnBookThumbnail = mCursor.getColumnIndex(PROJECTIONS[8]);
                int columnBookTocLastUpdatedTime = mCursor.getColumnIndex(PROJECTIONS[9]);
                int columnBookISBN = mCursor.getColumnIndex(PROJECTIONS[10]);
                int columnBookIsOnline = mCursor.getColumnIndex(PROJECTIONS[11]);
                int columnBookUserId = mCursor.getColumnIndex(PROJECTIONS[12]);
                int columnBookCourseId = mCursor.getColumnIndex(PROJECTIONS[13]);
                int columnBookIsDownloaded = mCursor.getColumnIndex(PROJECTIONS[14]);
                int columnBookDBUrl = mCursor.getColumnIndex(PROJECTIONS[15]);
                int columnBookDisplayName = mCursor.getColumnIndex(PROJECTIONS[16]);
                while (mCursor.moveToNext()) {
                    Book bookInfo = new Book();
                    bookInfo.setId(mCursor.getInt(columnID));
                    bookInfo.setCategoryId(mCursor.getInt(columnCategoryID));
                    bookInfo.setBookWebId(mCursor.getString(columnBookWebID));
                    bookInfo.setName(mCursor.getString(columnBookName));
                    bookInfo.setAuthorsCount(mCursor.getInt(columnBookAuthorCount));
                    bookInfo.setBookAuthors(BookAuthorDao.getAuthorsByBookId(mContext, bookInfo.getId()));
                    bookInfo.setMetaData(mCursor.getString(columnBookMetaData));
                    bookInfo.setTotalPages(mCursor.getInt(columnBookTotalPages));
                    bookInfo.setBaseUrl(mCursor.getString(columnBookBaseUrl));
                    bookInfo.setThumbnail(mCursor.getString(columnBookThumbnail));
                    bookInfo.setTocLastUpdateTime(mCursor.getLong(columnBookTocLastUpdatedTime));
                    bookInfo.setDBUrl(mCursor.getString(columnBookDBUrl));
                    bookInfo.setDownloaded(Boolean.parseBoolean(mCursor.getString(columnBookIsDownloaded)));
                    bookInfo.setISBN(mCursor.getString(columnBookISBN));
                    bookInfo.setOnline(Boolean.parseBoolean(mCursor.getString(columnBookIsOnline)));
                    // As in getBooksByCategory, the checker's result replaces the parsed dlstatus
                    // value.
                    bookInfo.setDownloaded(BookDownloadChecker.isDownloaded(bookInfo.getBookWebId(), bookInfo.isOnline(), mContext));
                    bookInfo.setUserID(mCursor.getString(columnBookUserId));
                    bookInfo.setCourseID(mCursor.getString(columnBookCourseId));
                    bookInfo.setBookDisplayName(mCursor.getString(columnBookDisplayName));

                    fillBookProgress(bookInfo, mContext, email);
                    bookList.add(bookInfo);
                }
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return bookList;
    }

    /**
     * Loads one book by provider row id, or returns null when no such row exists. The id is the
     * only filter, so email decides only whose progress is attached. The download flag stays as
     * parsed from dlstatus, with no checker call.
     */
    public static Book getBookById(Context mContext, int bookID, String email) {
        Cursor mCursor = mContext.getContentResolver().query(
                BOOK_URI, PROJECTIONS, "_id = ? ", new String[]{Integer.toString(bookID)}, null);
        Book bookInfo = null;
        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                int columnID = mCursor.getColumnIndex(PROJECTIONS[0]);
                int columnCategoryID = mCursor.getColumnIndex(PROJECTIONS[1]);
                int columnBookWebID = mCursor.getColumnIndex(PROJECTIONS[2]);
                int columnBookName = mCursor.getColumnIndex(PROJECTIONS[3]);
                int columnBookAuthorCount = mCursor.getColumnIndex(PROJECTIONS[4]);
                int columnBookMetaData = mCursor.getColumnIndex(PROJECTIONS[5]);
                int columnBookTotalPages = mCursor.getColumnIndex(PROJECTIONS[6]);
                int columnBookBaseUrl = mCursor.getColumnIndex(PROJECTIONS[7]);
                int columnBookThumbnail = mCursor.getColumnIndex(PROJECTIONS[8]);
                int columnBookTocLastUpdatedTime = mCursor.getColumnIndex(PROJECTIONS[9]);
                int columnBookISBN = mCursor.getColumnIndex(PROJECTIONS[10]);
                int columnBookIsOnline = mCursor.getColumnIndex(PROJECTIONS[11]);
                int columnBookUserId = mCursor.getColumnIndex(PROJECTIONS[12]);
                int columnBookCourseId = mCursor.getColumnIndex(PROJECTIONS[13]);
                int columnBookIsDownloaded = mCursor.getColumnIndex(PROJECTIONS[14]);
                int columnBookDBUrl = mCursor.getColumnIndex(PROJECTIONS[15]);
                int columnBookDisplayName = mCursor.getColumnIndex(PROJECTIONS[16]);

                // Only the first row is read; any further rows are ignored.
                mCursor.moveToFirst();
                bookInfo = new Book();
                bookInfo.setId(mCursor.getInt(columnID));
                bookInfo.setCategoryId(mCursor.getInt(columnCategoryID));
                bookInfo.setBookWebId(mCursor.getString(columnBookWebID));
                bookInfo.setName(mCursor.getString(columnBookName));
                bookInfo.setAuthorsCount(mCursor.getInt(columnBookAuthorCount));
                bookInfo.setBookAuthors(BookAuthorDao.getAuthorsByBookId(mContext, bookInfo.getId()));
                bookInfo.setMetaData(mCursor.getString(columnBookMetaData));
                bookInfo.setTotalPages(mCursor.getInt(columnBookTotalPages));
                bookInfo.setBaseUrl(mCursor.getString(columnBookBaseUrl));
                bookInfo.setThumbnail(mCursor.getString(columnBookThumbnail));
                bookInfo.setTocLastUpdateTime(mCursor.getLong(columnBookTocLastUpdatedTime));
                bookInfo.setDBUrl(mCursor.getString(columnBookDBUrl));
                bookInfo.setDownloaded(Boolean.parseBoolean(mCursor.getString(columnBookIsDownloaded)));
                bookInfo.setISBN(mCursor.getString(columnBookISBN));
                bookInfo.setOnline(Boolean.parseBoolean(mCursor.getString(columnBookIsOnline)));
                bookInfo.setUserID(mCursor.getString(columnBookUserId));
                bookInfo.setCourseID(mCursor.getString(columnBookCourseId));
                bookInfo.setBookDisplayName(mCursor.getString(columnBookDisplayName));

                fillBookProgress(bookInfo, mContext, email);
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        // The result is null when the cursor was null or empty, so callers must check for it.
        return bookInfo;
    }

    /**
     * Sets the completion percentage and total time spent from the time-spent table. Each row for
     * this book and user counts as one page read, so the row count divided by the total pages
     * gives the fraction: 30 rows over 120 pages is 0.25, which rounds to 25. Time values are
     * summed as an int. When there are no rows, both fields are left as they were.
     */
    private static void fillBookProgress(Book bookInfo, Context mContext, String email) {
        int total_book_pages = bookInfo.getTotalPages();
        // In that table, book_id holds the web id string, not this book's numeric _id.
        Cursor cursor_time_spent = mContext.getContentResolver().query(BookTimeSpentDao.contentUri, BookTimeSpentDao.projections, "book_id = ? AND book_userid = ?", new String[]{bookInfo.getBookWebId(), email}, null);
        if (cursor_time_spent != null && cursor_time_spent.getCount() > 0) {
            // The float cast stops the division from truncating; integer division of 30 by 120
            // would give 0. If the total pages is 0, the quotient is Infinity and Math.round
            // yields Integer.MAX_VALUE. More rows than pages gives a result over 100.
            float b = (float) (cursor_time_spent.getCount()) / total_book_pages;
            int percentage = Math.round(b * 100f);
            // The percentage is set before the loop because it depends only on the row count.
            bookInfo.setBookCompleteStatus(percentage);
            int total_time_spent_valu = 0;
            while (cursor_time_spent.moveToNext()) {
                // Index 5 of BookTimeSpentDao.projections is book_time_spent.
                int cursorTimeSpent_toc_time_spent = cursor_time_spent.getColumnIndex(BookTimeSpentDao.projections[5]);
                int time_spent_value = cursor_time_spent.getInt(cursorTimeSpent_toc_time_spent);
                total_time_spent_valu = total_time_spent_valu + time_spent_value;
            }
            bookInfo.setTotalTimeSpent(total_time_spent_valu);
        }
        if (cursor_time_spent != null) {
            cursor_time_spent.close();
        }
    }

    /**
     * Sets dlstatus to the text "true" on every row that matches the web id, user and course,
     * which the loaders parse back as true. It returns true when at least one row changed and
     * false when none matched; it never inserts a row.
     */
    public static boolean markBookDownloaded(Context mContext, String email, String bookId, String courseId) {
        ContentValues values = new ContentValues();
        values.put("dlstatus", "true");
        String where = "book_web_id = ? AND userid = ? AND courseID = ?";
        String[] args = new String[]{bookId, email, courseId};
        int i = mContext.getContentResolver().update(BOOK_URI, values, where, args);
        return i > 0;
    }
}

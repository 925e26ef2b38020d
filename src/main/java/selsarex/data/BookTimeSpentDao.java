/*
 * Names the per-page time table that BookDao and TocDao read for progress, and overwrites one
 * page's stored time.
 */
package selsarex.data;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.quanenia.selsarex.provider.BookContract.BookAnalyticsUri;

public class BookTimeSpentDao {

    public static final Uri contentUri = BookAnalyticsUri.CONTENT_URI;

    public static final String[] projections = new String[]{
            "_id",
            "book_id",
            "book_page_id",
            "book_userid",
            "book_toc_id",
            "book_time_spent"
    };

    /**
     * Replaces, rather than adds to, the time of the row matching book, user and page. It returns
     * false when no row matches, since nothing is inserted.
     */
    public static boolean updateTimeSpent(Context mContext, String email, String bookId, String pageNo, int timeSpent) {

        ContentValues values = new ContentValues();
        values.put("book_time_spent", timeSpent);

        String where = "book_id = ? AND book_userid = ? AND book_page_id = ?";
        String[] args = new String[]{bookId, email, pageNo};
        int i = mContext.getContentResolver().update(contentUri, values, where, args);
        return i > 0;
    }
}

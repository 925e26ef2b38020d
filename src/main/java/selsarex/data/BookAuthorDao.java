/*
 * Reads author rows from the author content provider and turns each into a BookInfo holding id,
 * book id, name and description. Both methods use the same four-column projection and read the
 * column indexes once. They copy every row in cursor order and close the cursor in a finally
 * block, so it is released even if mapping a row throws. BookDao calls getAuthorsByBookId once for
 * each book row it loads.
 */
package selsarex.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import book.BookInfo;

import com.quanenia.selsarex.provider.BookContract.AuthorUri;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookAuthorDao {

    private static final Uri BOOK_AUTHOR_URI = AuthorUri.CONTENT_URI;

    /**
     * The methods below look columns up by position in this array, from index 0 for _id to index 3
     * for description, so the order must stay as it is.
     */
    private static final String[] PROJECTIONS = new String[]{
            "_id",
            "book_id",
            "name",
            "description"
    };

    /**
     * The authors whose book_id is bookID. Yields an empty list, never null, when the cursor is
     * null or has no rows.
     */
    public static ArrayList<BookInfo> getAuthorsByBookId(Context mContext, int bookID) {
        ArrayList<BookInfo> authorsList = new ArrayList<>();
        // The id is passed as a bound selection argument in decimal string form, so book 7 is
        // matched against book_id as "7".
        Cursor mCursor = mContext.getContentResolver().query(
                BOOK_AUTHOR_URI, PROJECTIONS, "book_id = ? ", new String[]{Integer.toString(bookID)}, null);
        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                // Indexes are resolved once before the loop and reused for every row.
                int columnID = mCursor.getColumnIndex(PROJECTIONS[0]);
                int columnAuthorBookID = mCursor.getColumnIndex(PROJECTIONS[1]);
                int columnAuthorName = mCursor.getColumnIndex(PROJECTIONS[2]);
                int columnAuthorDescription = mCursor.getColumnIndex(PROJECTIONS[3]);

                while (mCursor.moveToNext()) {
                    BookInfo authorInfo = new BookInfo();
                    authorInfo.setId(mCursor.getInt(columnID));
                    authorInfo.setBookId(mCursor.getInt(columnAuthorBookID));
                    authorInfo.setName(mCursor.getString(columnAuthorName));
                    authorInfo.setDescription(mCursor.getString(columnAuthorDescription));
                    authorsList.add(authorInfo);
                }
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return authorsList;
    }

    /**
     * Maps rows the same way as getAuthorsByBookId but with no selection, so it returns every
     * author row for every book. The result is a CopyOnWriteArrayList, and it is empty, not null,
     * when the provider returns no cursor or no rows.
     */
    public static CopyOnWriteArrayList<BookInfo> getAllAuthors(Context mContext) {
        CopyOnWriteArrayList<BookInfo> authorsList = new CopyOnWriteArrayList<>();
        Cursor mCursor = mContext.getContentResolver().query(
                BOOK_AUTHOR_URI, PROJECTIONS, null, null, null);
        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                int columnID = mCursor.getColumnIndex(PROJECTIONS[0]);
                int columnAuthorBookID = mCursor.getColumnIndex(PROJECTIONS[1]);
                int columnAuthorName = mCursor.getColumnIndex(PROJECTIONS[2]);
                int columnAuthorDescription = mCursor.getColumnIndex(PROJECTIONS[3]);

                while (mCursor.moveToNext()) {
                    BookInfo authorInfo = new BookInfo();
                    authorInfo.setId(mCursor.getInt(columnID));
                    authorInfo.setBookId(mCursor.getInt(columnAuthorBookID));
                    authorInfo.setName(mCursor.getString(columnAuthorName));
                    authorInfo.setDescription(mCursor.getString(columnAuthorDescription));
                    authorsList.add(authorInfo);
                }
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return authorsList;
    }
}

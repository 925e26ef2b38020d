/*
 * Reads the categories of one user and course from the category content provider into BookCategory
 * objects, in provider order, and closes the cursor in a finally block.
 */
package selsarex.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import book.BookCategory;

import com.quanenia.selsarex.provider.BookContract.CategoryContract;

import java.util.concurrent.CopyOnWriteArrayList;

public class CategoryDao {

    private static final Uri CATEGORY_URI = CategoryContract.CONTENT_URI;

    /**
     * Positions 0 to 3 are read by index below, so their order must be kept.
     */
    private static final String[] PROJECTIONS = new String[]{
            "_id", "name", "code",
            "books_count", "CategoryUserId", "CategoryCourseID"
    };

    /**
     * Returns an empty list, not null, when the cursor is null or empty. The user and course
     * columns are used only in the selection; each mapped object gets an id, name, code and book
     * count.
     */
    public static CopyOnWriteArrayList<BookCategory> getCategories(Context mContext, String email, String courseId) {
        CopyOnWriteArrayList<BookCategory> categories = new CopyOnWriteArrayList<>();
        Cursor mCursor = mContext.getContentResolver().query(
                CATEGORY_URI, PROJECTIONS, "CategoryUserId = ? AND CategoryCourseID = ?", new String[]{email, courseId}, null);
        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                int columnID = mCursor.getColumnIndex(PROJECTIONS[0]);
                int columnCatName = mCursor.getColumnIndex(PROJECTIONS[1]);
                int columnCatCode = mCursor.getColumnIndex(PROJECTIONS[2]);
                int columnCatBookCount = mCursor.getColumnIndex(PROJECTIONS[3]);

                while (mCursor.moveToNext()) {
                    BookCategory categoryInfo = new BookCategory();
                    categoryInfo.setId(mCursor.getInt(columnID));
                    categoryInfo.setName(mCursor.getString(columnCatName));
                    categoryInfo.setCode(mCursor.getString(columnCatCode));
                    // books_count is the stored value, not a count of book rows computed here.
                    categoryInfo.setBooksCount(mCursor.getInt(columnCatBookCount));
                    categories.add(categoryInfo);
                }
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return categories;
    }

}

/*
 * Loads the book categories stored for one user and course from the content provider behind
 * MTEBookContract.Category into BookCategory objects. The user and course columns drive the
 * filter, and only the first four projected columns are copied into each object.
 */
package com.quanenia.selsarex.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import book.BookCategory;
import com.quanenia.selsarex.provider.MTEBookContract;

import java.util.concurrent.CopyOnWriteArrayList;

public class CategoryDBHelper {

    private static final Uri CATEGORY_URI = MTEBookContract.Category.CONTENT_URI;

    private static final String[] PROJECTIONS = new String[]{
            "_id",
            "name",
            "code",
            "books_count",
            "CategoryUserId",
            "CategoryCourseID"
    };

    private CategoryDBHelper() {
    }

    /**
     * Returns one BookCategory per matching row, in the provider's order because no sort order is
     * passed. The list is empty, never null, when the cursor is null or empty. userID binds to
     * CategoryUserId and CourseID binds to CategoryCourseID, by position.
     */
    public static CopyOnWriteArrayList<BookCategory> getAllBookCategory(Context context, String userID, String CourseID) {
        CopyOnWriteArrayList<BookCategory> bookCategoryList = new CopyOnWriteArrayList<BookCategory>();

        Cursor cursor = context.getContentResolver().query(CATEGORY_URI, PROJECTIONS, "CategoryUserId = ? AND CategoryCourseID = ?", new String[]{userID, CourseID}, null);
        try {
            if (null != cursor && (cursor.getCount() > 0)) {

                // The indexes come from positions 0 to 3 of PROJECTIONS, so reordering those
                // entries changes which column feeds each setter.
                int indexId = cursor.getColumnIndex(PROJECTIONS[0]);
                int indexName = cursor.getColumnIndex(PROJECTIONS[1]);
                int indexCode = cursor.getColumnIndex(PROJECTIONS[2]);
                int indexBooksCount = cursor.getColumnIndex(PROJECTIONS[3]);

                while (cursor.moveToNext()) {
                    BookCategory bookCategory = new BookCategory();
                    bookCategory.setId(cursor.getInt(indexId));
                    bookCategory.setName(cursor.getString(indexName));
                    bookCategory.setCode(cursor.getString(indexCode));
                    bookCategory.setBooksCount(cursor.getInt(indexBooksCount));
                    bookCategoryList.add(bookCategory);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookCategoryList;
    }


}

/*
 * Reads author rows from the content provider at MTEBookContract.BookAuthor.CONTENT_URI and maps
 * each one into a BookInfo holding id, book id, name and description. Two static overloads share
 * the same projection and mapping loop: one returns every author in a CopyOnWriteArrayList, and
 * the other returns only authors whose book_id matches, in an ArrayList. Both close the cursor in
 * a finally block and return an empty list when the query yields null or no rows.
 */
package com.quanenia.selsarex.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import book.BookInfo;
import com.quanenia.selsarex.provider.MTEBookContract;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookAuthorDbHelper {

    private static final Uri BOOK_AUTHOR_URI = MTEBookContract.BookAuthor.CONTENT_URI;

    /**
     * The mapping code reads column names by index 0 to 3, so the order of this array must stay in
     * step with those lookups.
     */
    private static final String[] PROJECTIONS = new String[]{
            "_id",
            "book_id",
            "name",
            "description"
    };

    /**
     * Private so that the class is used only through its static methods.
     */
    private BookAuthorDbHelper() {
    }

    /**
     * Get List of all book authors
     *
     * @param context
     * @return
     */
    public static CopyOnWriteArrayList<BookInfo> getAllBookAuthors(Context context) {
        CopyOnWriteArrayList<BookInfo> bookAuthorList = new CopyOnWriteArrayList<>();

        // No selection and no sort order, so every row comes back in the order the provider
        // chooses.
        Cursor authorCursor = context.getContentResolver().query(BOOK_AUTHOR_URI, PROJECTIONS, null, null, null);
        try {
            // A null cursor or zero rows leaves the list empty rather than failing.
            if (authorCursor != null && authorCursor.getCount() > 0) {
                int idIndex = authorCursor.getColumnIndex(PROJECTIONS[0]);
                int bookIdIndex = authorCursor.getColumnIndex(PROJECTIONS[1]);
                int nameIndex = authorCursor.getColumnIndex(PROJECTIONS[2]);
                int descIndex = authorCursor.getColumnIndex(PROJECTIONS[3]);

                // A fresh cursor sits before the first row, so moveToNext visits each row exactly
                // once.
                while (authorCursor.moveToNext()) {
                    BookInfo bookAuthor = new BookInfo();
                    bookAuthor.setId(authorCursor.getInt(idIndex));
                    bookAuthor.setBookId(authorCursor.getInt(bookIdIndex));
                    bookAuthor.setName(authorCursor.getString(nameIndex));
                    bookAuthor.setDescription(authorCursor.getString(descIndex));
                    bookAuthorList.add(bookAuthor);
                }
            }
        } finally {
            // Runs even if mapping throws, so the cursor is released on every path.
            if (authorCursor != null) {
                authorCursor.close();
            }
        }
        return bookAuthorList;
    }

    /**
     * Get List of all authors for a particular book
     *
     * @param context
     * @param bookId
     * @return
     */
    public static ArrayList<BookInfo> getAllBookAuthors(Context context, int bookId) {
        ArrayList<BookInfo> bookAuthorList = new ArrayList<>();

        // The id is bound as a selection argument; for example, bookId 12 is passed as the string
        // "12" for the placeholder.
        Cursor authorCursor = context.getContentResolver().query(BOOK_AUTHOR_URI, PROJECTIONS, "book_id = ? ",
                new String[]{Integer.toString(bookId)}, null);
        try {
            if (authorCursor != null && authorCursor.getCount() > 0) {
                int idIndex = authorCursor.getColumnIndex(PROJECTIONS[0]);
                int bookIdIndex = authorCursor.getColumnIndex(PROJECTIONS[1]);
                int nameIndex = authorCursor.getColumnIndex(PROJECTIONS[2]);
                int descIndex = authorCursor.getColumnIndex(PROJECTIONS[3]);

                while (authorCursor.moveToNext()) {
                    BookInfo bookAuthor = new BookInfo();
                    bookAuthor.setId(authorCursor.getInt(idIndex));
                    bookAuthor.setBookId(authorCursor.getInt(bookIdIndex));
                    bookAuthor.setName(authorCursor.getString(nameIndex));
                    bookAuthor.setDescription(authorCursor.getString(descIndex));
                    bookAuthorList.add(bookAuthor);
                }
            }
        } finally {
            if (authorCursor != null) {
                authorCursor.close();
            }
        }
        return bookAuthorList;
    }

}

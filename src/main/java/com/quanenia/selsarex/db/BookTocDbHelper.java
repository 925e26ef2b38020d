/*
 * Reads the table-of-contents rows for one book from the content provider behind
 * MTEBookContract.BookToc and maps each row to a TocEntry. The start and end page number and
 * display-label columns are packed into two TocEntry.PageLabel objects per entry. The cursor is
 * closed in a finally block even if mapping a row throws.
 */
package com.quanenia.selsarex.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import book.TocEntry;
import com.quanenia.selsarex.provider.MTEBookContract;

import java.util.ArrayList;

public class BookTocDbHelper {

    private static final Uri BOOK_TOC_URI = MTEBookContract.BookToc.CONTENT_URI;

    /**
     * The method reads these columns by array position, for example index 5 for start_page_no, so
     * their order must stay in step with the index lookups.
     */
    private final static String[] PROJECTIONS = new String[] {
        "_id",
        "book_id",
        "pdf",
        "toc_id",
        "title",
        "start_page_no",
        "start_page_display",
        "end_page_no",
        "end_page_display",
        "complete_status"
    };

    private BookTocDbHelper() {
    }

    /**
     * One TocEntry per row for the book, with no sort order applied. The result is empty, never
     * null, when the cursor is null or has no rows.
     */
    public static ArrayList<TocEntry> getBookToc(Context context, int bookId) {

        ArrayList<TocEntry> bookTocList = new ArrayList<TocEntry>();

        // The int book id is bound as text, so 42 is sent as "42" for the book_id placeholder.
        Cursor cursor = context.getContentResolver().query(
                BOOK_TOC_URI,
                PROJECTIONS,
                "book_id = ? ",
                new String[] {Integer.toString(bookId)},
                null
        );
        try {
            if ((cursor != null) && (cursor.getCount() > 0)) {

                int indexId = cursor.getColumnIndex(PROJECTIONS[0]);
                int indexBookId = cursor.getColumnIndex(PROJECTIONS[1]);
                int indexPdf = cursor.getColumnIndex(PROJECTIONS[2]);
                int indexTocId = cursor.getColumnIndex(PROJECTIONS[3]);
                int indexTitle = cursor.getColumnIndex(PROJECTIONS[4]);
                int indexStartPageNo = cursor.getColumnIndex(PROJECTIONS[5]);
                int indexStartPageDisplay = cursor.getColumnIndex(PROJECTIONS[6]);
                int indexEndPageNo = cursor.getColumnIndex(PROJECTIONS[7]);
                int indexEndPageDisplay = cursor.getColumnIndex(PROJECTIONS[8]);
                int indexCompleteStatus = cursor.getColumnIndex(PROJECTIONS[9]);

                // Starting before the first row, each moveToNext advances one row until none
                // remain.
                while (cursor.moveToNext()) {

                    TocEntry bookToc = new TocEntry();
                    bookToc.setId(cursor.getInt(indexId));
                    bookToc.setBookId(cursor.getInt(indexBookId));
                    bookToc.setPdf(cursor.getString(indexPdf));
                    bookToc.setTocId(cursor.getString(indexTocId));
                    bookToc.setTitle(cursor.getString(indexTitle));

                    // Each page bound pairs a numeric page with its display text, taken from two
                    // separate columns.
                    TocEntry.PageLabel startPage = new TocEntry.PageLabel();
                    startPage.setPageNo(cursor.getInt(indexStartPageNo));
                    startPage.setDisplay(cursor.getString(indexStartPageDisplay));
                    bookToc.setStartPage(startPage);

                    TocEntry.PageLabel endPage = new TocEntry.PageLabel();
                    endPage.setPageNo(cursor.getInt(indexEndPageNo));
                    endPage.setDisplay(cursor.getString(indexEndPageDisplay));
                    bookToc.setEndPage(endPage);

                    // complete_status is read as an int and passed through unchanged.
                    bookToc.setCompleteStatus(cursor.getInt(indexCompleteStatus));

                    bookTocList.add(bookToc);
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookTocList;
    }
}

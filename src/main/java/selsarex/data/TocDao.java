/*
 * Loads the table of contents of one book from the TOC content provider and builds a TocEntry for
 * each row, with its start and end pages stored as PageLabel pairs of number and display text.
 * Each entry then gets its completion percentage and time spent from BookTimeSpentDao's table.
 * That lookup is filtered by the book's web id, the current user code from AppUtils, and the
 * entry's toc id.
 */
package selsarex.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.util.AppUtils;
import book.TocEntry;

import com.quanenia.selsarex.provider.BookContract.BookTocContract;

import java.util.ArrayList;

public class TocDao {

    private static final Uri BOOK_TOC_URI = BookTocContract.CONTENT_URI;

    /**
     * Positions 0 to 8 are read by index below, so their order must be kept.
     */
    private static final String[] PROJECTIONS = new String[]{
            "_id", "book_id", "pdf", "toc_id", "title",
            "start_page_no", "start_page_display", "end_page_no",
            "end_page_display", "complete_status"
    };

    /**
     * bookID selects TOC rows by numeric book id, while webId is used only for the progress
     * lookup, whose table keys books by web id, so both must refer to the same book. Returns an
     * empty list, not null, when nothing matches.
     */
    public static ArrayList<TocEntry> getTocByBookId(Context mContext, int bookID, String webId) {
        ArrayList<TocEntry> tocList = new ArrayList<>();
        Cursor mCursor = mContext.getContentResolver().query(
                BOOK_TOC_URI, PROJECTIONS, "book_id = ? ", new String[]{Integer.toString(bookID)}, null);
        try {
            if (mCursor != null && mCursor.getCount() > 0) {
                int columnID = mCursor.getColumnIndex(PROJECTIONS[0]);
                int columnTocBookID = mCursor.getColumnIndex(PROJECTIONS[1]);
                int columnTocPdfName = mCursor.getColumnIndex(PROJECTIONS[2]);
                int columnTocUniqueId = mCursor.getColumnIndex(PROJECTIONS[3]);
                int columnTocTitle = mCursor.getColumnIndex(PROJECTIONS[4]);
                int columnTocStartPage = mCursor.getColumnIndex(PROJECTIONS[5]);
                int columnTocStartDisplay = mCursor.getColumnIndex(PROJECTIONS[6]);
                int columnTocEndPage = mCursor.getColumnIndex(PROJECTIONS[7]);
                int columnTocEndDisplay = mCursor.getColumnIndex(PROJECTIONS[8]);

                while (mCursor.moveToNext()) {
                    TocEntry bookTocInfo = new TocEntry();
                    bookTocInfo.setId(mCursor.getInt(columnID));
                    bookTocInfo.setBookId(mCursor.getInt(columnTocBookID));
                    bookTocInfo.setPdf(mCursor.getString(columnTocPdfName));
                    bookTocInfo.setTocId(mCursor.getString(columnTocUniqueId));
                    bookTocInfo.setTitle(mCursor.getString(columnTocTitle));
                    // Start and end pages are separate PageLabel objects, each pairing the page
                    // number used for the page count with its display text.
                    TocEntry.PageLabel startPageInfo = new TocEntry.PageLabel();
                    startPageInfo.setPageNo(mCursor.getInt(columnTocStartPage));
                    startPageInfo.setDisplay(mCursor.getString(columnTocStartDisplay));
                    bookTocInfo.setStartPage(startPageInfo);
                    TocEntry.PageLabel endPageInfo = new TocEntry.PageLabel();
                    endPageInfo.setPageNo(mCursor.getInt(columnTocEndPage));
                    endPageInfo.setDisplay(mCursor.getString(columnTocEndDisplay));
                    bookTocInfo.setEndPage(endPageInfo);

                    //Set Progress
                    fillTocProgress(bookTocInfo, mContext, webId, AppUtils.getUserCode(mContext));
                    //End set progress
                    tocList.add(bookTocInfo);
                }
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return tocList;
    }

    /**
     * This needs the start and end pages already set, because the page count is derived from them.
     * Each time-spent row for this entry counts as one page read. When there are no rows, the
     * status and time are left unchanged.
     */
    private static void fillTocProgress(TocEntry bookTocInfo, Context mContext, String webId, String email) {
        // Both ends are inclusive, so start 5 and end 14 give 10 pages.
        int total_Toc_pages = bookTocInfo.getEndPage().getPageNo() - bookTocInfo.getStartPage().getPageNo() + 1;

        Cursor cursor_time_spent = mContext.getContentResolver().query(BookTimeSpentDao.contentUri, BookTimeSpentDao.projections, "book_id = ? AND book_userid = ? AND book_toc_id = ? ", new String[]{webId, email, bookTocInfo.getTocId()}, null);
        if (cursor_time_spent != null && cursor_time_spent.getCount() > 0) {
            // Float division gives 4 rows over 10 pages as 0.4, which rounds to 40 percent. If the
            // end page is one less than the start page, the count is 0, the quotient is Infinity
            // and Math.round gives Integer.MAX_VALUE.
            float b = (float) (cursor_time_spent.getCount()) / total_Toc_pages;
            int percentageInt = Math.round(b * 100f);
            bookTocInfo.setCompleteStatus((percentageInt));
            int total_time_spent_valu = 0;
            while (cursor_time_spent.moveToNext()) {
                int cursorTimeSpent_toc_time_spent = cursor_time_spent.getColumnIndex(BookTimeSpentDao.projections[5]);
                int time_spent_value = cursor_time_spent.getInt(cursorTimeSpent_toc_time_spent);
                total_time_spent_valu = total_time_spent_valu + time_spent_value;
            }

            bookTocInfo.setTotalTimeSpent(total_time_spent_valu);
        }
        if (cursor_time_spent != null) {
            cursor_time_spent.close();
        }
    }
}

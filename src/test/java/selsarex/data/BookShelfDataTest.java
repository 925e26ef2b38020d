/*
 * Robolectric tests that write rows into the book content provider's tables through the
 * ContentResolver and read them back through CategoryDao, BookDao and TocDao. The helpers insert
 * key/value pairs as text and return the new row id. Every book row they create belongs to user
 * "u1" and course "c1". The tests cover filtering by user, page and time totals computed from
 * analytics rows, authors matched to their own book, and a downloaded flag that depends on a file
 * on external storage.
 */
package selsarex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import book.Book;
import book.BookCategory;
import book.TocEntry;

import com.quanenia.selsarex.provider.BookContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import app.util.PrefUtils;

/**
 * The book provider's tables as the shelf reads them through the DAOs: a category, its books with
 * their authors, the table of contents, and the progress computed from book_analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfDataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private long insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Pairs alternate key, value; each value is stored as its String.valueOf text, so
            // numbers go in as strings. An odd-length array throws ArrayIndexOutOfBoundsException.
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        // parseId reads the numeric last segment of the URI that insert returns.
        return ContentUris.parseId(resolver.insert(uri, values));
    }

    private int book(String webId, int category, int pages) {
        // Only web id, category and page count vary; user, course and type are fixed, so every
        // book is visible to "u1" in "c1".
        return (int) insert(BookContract.BookContractTable.CONTENT_URI, "book_web_id", webId, "book_name", "Book " + webId,
                "category_id", category, "total_pages", pages, "userid", "u1", "courseID", "c1", "type", "true");
    }

    private void pageRead(String webId, int page, String toc, int seconds) {
        insert(BookContract.BookAnalyticsContract.CONTENT_URI, "book_id", webId, "book_page_id", page,
                "book_userid", "u1", "book_toc_id", toc, "book_time_spent", seconds);
    }

    @Test
    public void storesAndReadsTheShelfThroughTheProvider() {
        int category = (int) insert(BookContract.CategoryContract.CONTENT_URI, "name", "Physics", "code", 7,
                "books_count", 1, "CategoryUserId", "u1", "CategoryCourseID", "c1");
        int id = book("41", category, 10);

        List<BookCategory> categories = CategoryDao.getCategories(context, "u1", "c1");
        assertEquals(1, categories.size());
        assertEquals("Physics", categories.get(0).getName());
        List<Book> books = BookDao.getBooksByCategory(context, category, "u1", "c1");
        assertEquals(1, books.size());
        assertEquals("41", books.get(0).getBookWebId());
        assertEquals(id, BookDao.getBookById(context, id, "u1").getId());
        // Same category and course, but user "u2" owns no rows, so the list is empty.
        assertTrue(BookDao.getBooksByCategory(context, category, "u2", "c1").isEmpty());
    }

    @Test
    public void progressCountsPagesReadAndSumsTheirTime() {
        // Stores "u1" as the user-code preference, the same user the analytics rows below carry.
        PrefUtils.putString2("pref_uservo_usercode", "u1", context);
        int id = book("42", 1, 4);
        pageRead("42", 1, "t1", 30);
        pageRead("42", 2, "t1", 20);
        pageRead("42", 3, "t2", 10);
        insert(BookContract.BookTocContract.CONTENT_URI, "book_id", id, "toc_id", "t1", "title", "Motion",
                "start_page_no", 1, "end_page_no", 2);
        insert(BookContract.BookTocContract.CONTENT_URI, "book_id", id, "toc_id", "t2", "title", "Heat",
                "start_page_no", 3, "end_page_no", 6);

        Book book = BookDao.getBookById(context, id, "u1");
        // Three distinct pages read out of 4 total pages is 3/4 = 75; the time is 30+20+10 = 60
        // seconds.
        assertEquals(75, book.getBookCompleteStatus());
        assertEquals(60, book.getTotalTimeSpent());
        List<TocEntry> toc = TocDao.getTocByBookId(context, id, "42");
        // Toc t1 spans pages 1-2, both read, giving 100. T2 spans pages 3-6, four pages with only
        // page 3 read, giving 25, and its time is that page's 10 seconds.
        assertEquals(100, toc.get(0).getCompleteStatus());
        assertEquals(25, toc.get(1).getCompleteStatus());
        assertEquals(10, toc.get(1).getTotalTimeSpent());
    }

    @Test
    public void authorsAreThoseOfTheBookAndDownloadsAreFoundOnDisk() throws Exception {
        int first = book("43", 2, 1);
        int second = book("44", 2, 1);
        insert(BookContract.AuthorTable.CONTENT_URI, "book_id", second, "name", "A. Writer");
        insert(BookContract.AuthorTable.CONTENT_URI, "book_id", first, "name", "B. Author");
        // Only book 44 gets a file at .Books/44/44.db under the external files directory, so only
        // it should read as downloaded.
        File db = new File(context.getExternalFilesDir(null), ".Books/44/44.db");
        db.getParentFile().mkdirs();
        assertTrue(db.createNewFile());

        List<Book> books = BookDao.getBooksByCourse(context, "c1", "u1");
        // The order of getBooksByCourse is not part of the check, so each book is picked by its
        // web id.
        Book b43 = books.get(0).getBookWebId().equals("43") ? books.get(0) : books.get(1);
        Book b44 = b43 == books.get(0) ? books.get(1) : books.get(0);
        assertEquals("B. Author", b43.getBookAuthors().get(0).getName());
        assertEquals("A. Writer", b44.getBookAuthors().get(0).getName());
        assertFalse(b43.isDownloaded());
        assertTrue(b44.isDownloaded());
        assertTrue(BookDao.markBookDownloaded(context, "u1", "43", "c1"));
    }
}

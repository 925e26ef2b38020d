/*
 * Writes a book in the folder layout the reader expects and returns the intent that opens it. The
 * PDF bytes come from BookFiles.pdf, and a SQLite Page table gets one row per page, in order. Each
 * row's display sequence is its page number plus four, so page 1 shows as 5, and only page 1
 * carries the asset string.
 */
package bookreader;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import book.Book;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubs.server.BookFiles;

/**
 * Builds a downloaded book the way the reader finds it: <folder>/pdf/<name>.pdf (a small PDF of
 * blank pages) and <folder>/<webId>.db with the Page table, and the intent that opens it.
 */
public class TestBooks {

    /**
     * The ISBN is fixed; the web ID and name decide the book folder and the PDF file name.
     */
    public static Book book(String webId, String name) {
        Book book = new Book();
        book.setBookWebId(webId);
        book.setName(name);
        book.setISBN("97801");
        return book;
    }

    public static Intent readerIntent(Context context, Book book, int pages, String assets) throws IOException {
        // The folder is <external files dir>/.Books/<webId>; the PDF goes in its pdf subfolder and
        // the database beside it.
        File folder = new File(context.getExternalFilesDir(null), ".Books/" + book.getBookWebId());
        File pdf = new File(folder, "pdf/" + book.getName() + ".pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), BookFiles.pdf(pages));
        File db = new File(folder, book.getBookWebId() + ".db");
        // CREATE TABLE below has no IF NOT EXISTS, so build each web ID only once per test; a
        // second call would find the table from the first.
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
        sql.execSQL("CREATE TABLE Page (BookID TEXT, ChapterID TEXT, PageID TEXT, PageAssets TEXT, "
                + "PageDisplaySequence TEXT, PageSequence INTEGER, PageText TEXT, ThumbnailPath TEXT, TOCID INTEGER)");
        for (int i = 1; i <= pages; i++) {
            // Columns in order: book, chapter c1, page ID p<i>, assets, display sequence i+4 as
            // text, sequence i, empty text and thumbnail, TOC ID 1. For three pages the display
            // numbers are 5, 6 and 7.
            sql.execSQL("INSERT INTO Page VALUES (?, 'c1', ?, ?, ?, ?, '', '', 1)",
                    new Object[]{book.getBookWebId(), "p" + i, i == 1 ? assets : "", "" + (i + 4), i});
        }
        sql.close();
        Intent intent = new Intent(context, MTEBookReader.class);
        intent.setAction(Intent.ACTION_VIEW);
        // The data URI is the PDF's file path; the extras give the folder, the database path, an
        // empty password and the Book itself.
        intent.setData(Uri.parse(pdf.getPath()));
        intent.putExtra("BookFolderPath", folder.getPath());
        intent.putExtra("dbPath", db.getPath());
        intent.putExtra("password", "");
        intent.putExtra("book_detail", book);
        return intent;
    }
}

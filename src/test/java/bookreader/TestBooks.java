package bookreader;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import book.Book;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Builds a downloaded book the way the reader finds it: <folder>/pdf/<name>.pdf (a small PDF of
 * blank pages) and <folder>/<webId>.db with the Page table, and the intent that opens it.
 */
public class TestBooks {

    public static Book book(String webId, String name) {
        Book book = new Book();
        book.setBookWebId(webId);
        book.setName(name);
        book.setISBN("97801");
        return book;
    }

    public static Intent readerIntent(Context context, Book book, int pages, String assets) throws IOException {
        File folder = new File(context.getExternalFilesDir(null), ".Books/" + book.getBookWebId());
        File pdf = new File(folder, "pdf/" + book.getName() + ".pdf");
        pdf.getParentFile().mkdirs();
        writePdf(pdf, pages);
        File db = new File(folder, book.getBookWebId() + ".db");
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
        sql.execSQL("CREATE TABLE Page (BookID TEXT, ChapterID TEXT, PageID TEXT, PageAssets TEXT, "
                + "PageDisplaySequence TEXT, PageSequence INTEGER, PageText TEXT, ThumbnailPath TEXT, TOCID INTEGER)");
        for (int i = 1; i <= pages; i++) {
            sql.execSQL("INSERT INTO Page VALUES (?, 'c1', ?, ?, ?, ?, '', '', 1)",
                    new Object[]{book.getBookWebId(), "p" + i, i == 1 ? assets : "", "" + (i + 4), i});
        }
        sql.close();
        Intent intent = new Intent(context, MTEBookReader.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(pdf.getPath()));
        intent.putExtra("BookFolderPath", folder.getPath());
        intent.putExtra("dbPath", db.getPath());
        intent.putExtra("password", "");
        intent.putExtra("book_detail", book);
        return intent;
    }

    /**
     * A PDF of blank 300 x 400 pages with a proper cross-reference table.
     */
    static void writePdf(File file, int pages) throws IOException {
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
        }
        String[] objects = new String[2 + pages];
        objects[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objects[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>";
        for (int i = 0; i < pages; i++) {
            objects[2 + i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Resources << >> >>";
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}

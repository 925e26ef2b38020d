package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the files of a book the app downloads (files/books/<BookId>.zip), laid out as the shelf
 * unzips them into its book folder: pdf/<BookName>.pdf (blank pages of the book's page count),
 * <BookId>.db with the reader's Page table (one row per page, its TOC entry and printed number), and
 * <BookId>.xml with the book's orientation, and a picture at the address of each Image asset of a
 * page (PageAssets: page number -> the page's assets, stored in the reader's pageassets form). Also
 * a small cover picture.
 */
public final class BookFiles {

    private BookFiles() {
    }

    static int pages(JsonObject book) {
        return book.has("Pages") ? book.get("Pages").getAsInt() : 1;
    }

    static synchronized File zip(State st, JsonObject book) throws Exception {
        String id = State.str(book, "BookId");
        File zip = new File(st.workDir, "book-" + id.replaceAll("[^A-Za-z0-9_.-]", "_") + ".zip");
        File db = new File(st.workDir, "book-" + id.replaceAll("[^A-Za-z0-9_.-]", "_") + ".db");
        if (db.exists()) db.delete();
        pageDb(book, db);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "pdf/" + State.str(book, "BookName") + ".pdf", pdf(pages(book)));
            put(out, id + ".db", Server.readFile(db));
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<eBook><BookOrientation>"
                    + State.str(book, "Orientation") + "</BookOrientation></eBook>\n";
            put(out, id + ".xml", xml.getBytes(StandardCharsets.UTF_8));
            if (book.has("PageAssets")) {
                for (java.util.Map.Entry<String, JsonElement> page : book.getAsJsonObject("PageAssets").entrySet()) {
                    for (JsonElement asset : page.getValue().getAsJsonArray()) {
                        if ("Image".equals(State.str(asset.getAsJsonObject(), "type"))) {
                            put(out, State.str(asset.getAsJsonObject(), "url"), cover());
                        }
                    }
                }
            }
        }
        return zip;
    }

    private static void put(ZipOutputStream out, String name, byte[] data) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    /** The Page table the reader's EBookDBManager reads; each page's TOCID is the tocid of the TOC entry it lies in. */
    private static void pageDb(JsonObject book, File file) throws Exception {
        Class.forName("org.sqlite.JDBC");
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath())) {
            try (Statement s = db.createStatement()) {
                s.execute("CREATE TABLE Page (BookID TEXT, ChapterID TEXT, PageID TEXT, PageAssets TEXT, "
                        + "PageDisplaySequence TEXT, PageSequence INTEGER, PageText TEXT, ThumbnailPath TEXT, TOCID INTEGER)");
            }
            try (PreparedStatement p = db.prepareStatement("INSERT INTO Page VALUES (?, ?, ?, ?, ?, ?, '', '', ?)")) {
                for (int page = 1; page <= pages(book); page++) {
                    int toc = 0;
                    String chapter = "";
                    if (book.has("Toc")) {
                        for (JsonElement e : book.getAsJsonArray("Toc")) {
                            JsonObject t = e.getAsJsonObject();
                            int start = t.getAsJsonObject("startpage").get("pageno").getAsInt();
                            int end = t.getAsJsonObject("endpage").get("pageno").getAsInt();
                            if (page >= start && page <= end) {
                                toc = Integer.parseInt(State.str(t, "tocid"));
                                chapter = State.str(t, "tocid");
                            }
                        }
                    }
                    p.setString(1, State.str(book, "BookId"));
                    p.setString(2, chapter);
                    p.setString(3, "P" + page);
                    p.setString(4, assets(book, page));
                    p.setString(5, String.valueOf(page));
                    p.setInt(6, page);
                    p.setInt(7, toc);
                    p.executeUpdate();
                }
            }
        }
    }

    /** The page's assets as the reader reads them ({"pageassets":{"asset":[...]}}), or "" for none. */
    private static String assets(JsonObject book, int page) {
        if (!book.has("PageAssets") || !book.getAsJsonObject("PageAssets").has(String.valueOf(page))) return "";
        JsonObject list = new JsonObject();
        list.add("asset", book.getAsJsonObject("PageAssets").get(String.valueOf(page)));
        JsonObject root = new JsonObject();
        root.add("pageassets", list);
        return root.toString();
    }

    /** A PDF of blank 300 x 400 pages with a proper cross-reference table. */
    public static byte[] pdf(int pages) {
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
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A one-colour 1 x 1 PNG, the book's cover. */
    static byte[] cover() {
        return java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    }
}

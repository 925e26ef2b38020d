/*
 * Wraps one process-wide SQLiteOpenHelper, reached through getInstance, with three tables keyed by
 * folio id, user id and page id. Highlights and pen marks are separate rows identified by _id,
 * which is copied into each object's UGC id after insert. Bookmarks are unique per folio, user and
 * page and are replaced on conflict. Word rectangles and pen points are stored as JSON text
 * through Gson.
 */
package bookreader.databases.dbhandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import bookreader.interfaces.BookMarkVO;
import bookreader.interfaces.HighlightVO;
import bookreader.interfaces.PentoolVO;
import bookreader.interfaces.WordRectVO;

/**
 * The reader's own database (ebook_ugc.db) for what a user adds to a book: bookmarks, one per
 * user, book (folio id) and page; highlights with their sticky notes; pen strokes. It stays when a
 * book's files are downloaded again.
 */
public class UgcDBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ebook_ugc.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases.
     */
    private static final int DATABASE_VERSION = 2;
    private static UgcDBHandler sInstance;

    /**
     * Synchronized so two threads cannot create two helpers. The application context keeps the
     * long-lived instance from holding an activity.
     */
    public static synchronized UgcDBHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UgcDBHandler(context.getApplicationContext());
        }
        return sInstance;
    }

    private UgcDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint is what lets saveBookmark's CONFLICT_REPLACE overwrite a page's
        // earlier bookmark.
        db.execSQL("CREATE TABLE Bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, FolioID TEXT, UserID TEXT, "
                + "PageID INTEGER, Title TEXT, ChapterName TEXT, DateTime TEXT, "
                + "UNIQUE (FolioID, UserID, PageID))");
        // Shared with onUpgrade so new and upgraded databases end up with the same tables.
        createAnnotationTables(db);
    }

    private void createAnnotationTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Highlight (_id INTEGER PRIMARY KEY AUTOINCREMENT, FolioID TEXT, UserID TEXT, "
                + "PageID INTEGER, StartIndex INTEGER, EndIndex INTEGER, Color TEXT, NoteData TEXT, "
                + "IsImportant INTEGER, HighlightedText TEXT, Words TEXT, DateTime TEXT)");
        db.execSQL("CREATE TABLE PenMark (_id INTEGER PRIMARY KEY AUTOINCREMENT, FolioID TEXT, UserID TEXT, "
                + "PageID INTEGER, Color TEXT, Size INTEGER, Points TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 database has only Bookmark; moving to 2 adds the other two tables and keeps
        // its bookmark rows.
        if (oldVersion < 2) {
            createAnnotationTables(db);
        }
    }

    /**
     * The highlights (with their notes) a user made on a page of a book.
     */
    public ArrayList<HighlightVO> getHighlights(String folioID, String userID, int pageID) {
        ArrayList<HighlightVO> list = new ArrayList<>();
        // Ordered by _id, which is insertion order; the column indexes below follow this
        // projection.
        Cursor cursor = getReadableDatabase().query("Highlight", new String[]{"_id", "StartIndex", "EndIndex", "Color",
                        "NoteData", "IsImportant", "HighlightedText", "Words", "DateTime"},
                "FolioID = ? AND UserID = ? AND PageID = ?", new String[]{folioID, userID, String.valueOf(pageID)},
                null, null, "_id");
        while (cursor.moveToNext()) {
            HighlightVO vo = new HighlightVO();
            vo.setUGCID(cursor.getLong(0));
            vo.setFolioID(folioID);
            vo.setPageID(pageID);
            vo.setStartIndex(cursor.getInt(1));
            vo.setEndIndex(cursor.getInt(2));
            vo.setColor(cursor.getString(3));
            vo.setNoteData(cursor.getString(4));
            vo.setImportant(cursor.getInt(5) == 1);
            vo.setHighlightedText(cursor.getString(6));
            // Gson returns null for a null or empty JSON string, which is replaced by an empty
            // list.
            ArrayList<WordRectVO> words = new Gson().fromJson(cursor.getString(7), new TypeToken<ArrayList<WordRectVO>>() {
            }.getType());
            vo.setWordRectVos(words != null ? words : new ArrayList<WordRectVO>());
            vo.setDateTime(cursor.getString(8));
            list.add(vo);
        }
        cursor.close();
        return list;
    }

    /**
     * Stores a new highlight (it gets its row id as UGC id) or the changes to a stored one.
     */
    public void saveHighlight(HighlightVO vo, String userID) {
        ContentValues values = new ContentValues();
        values.put("FolioID", vo.getFolioID());
        values.put("UserID", userID);
        values.put("PageID", vo.getPageID());
        values.put("StartIndex", vo.getStartIndex());
        values.put("EndIndex", vo.getEndIndex());
        values.put("Color", vo.getColor());
        values.put("NoteData", vo.getNoteData());
        values.put("IsImportant", vo.isImportant() ? 1 : 0);
        values.put("HighlightedText", vo.getHighlightedData());
        values.put("Words", new Gson().toJson(vo.getWordRectVos()));
        values.put("DateTime", vo.getDateTime());
        // A positive UGC id means the row exists. Otherwise a new row is inserted; insert returns
        // -1 on failure, so the next save tries to insert again.
        if (vo.getUGCID() > 0) {
            getWritableDatabase().update("Highlight", values, "_id = ?", new String[]{String.valueOf(vo.getUGCID())});
        } else {
            vo.setUGCID(getWritableDatabase().insert("Highlight", null, values));
        }
    }

    public boolean deleteHighlight(HighlightVO vo) {
        // True only if a row was actually removed.
        return getWritableDatabase().delete("Highlight", "_id = ?", new String[]{String.valueOf(vo.getUGCID())}) > 0;
    }

    /**
     * The pen strokes a user drew on a page of a book.
     */
    public ArrayList<PentoolVO> getPenMarks(String folioID, String userID, int pageID) {
        ArrayList<PentoolVO> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("PenMark", new String[]{"_id", "Color", "Size", "Points"},
                "FolioID = ? AND UserID = ? AND PageID = ?", new String[]{folioID, userID, String.valueOf(pageID)},
                null, null, "_id");
        while (cursor.moveToNext()) {
            PentoolVO vo = new PentoolVO();
            vo.setUGCID(cursor.getLong(0));
            vo.setFolioID(folioID);
            vo.setPageID(pageID);
            vo.setColor(cursor.getString(1));
            vo.setSize(cursor.getInt(2));
            // Points are stored as a JSON array of floats.
            vo.setPoints(new Gson().fromJson(cursor.getString(3), float[].class));
            list.add(vo);
        }
        cursor.close();
        return list;
    }

    public void savePenMark(PentoolVO vo, String userID) {
        ContentValues values = new ContentValues();
        values.put("FolioID", vo.getFolioID());
        values.put("UserID", userID);
        values.put("PageID", vo.getPageID());
        values.put("Color", vo.getColor());
        values.put("Size", vo.getSize());
        values.put("Points", new Gson().toJson(vo.getPoints()));
        // Pen marks are always inserted, never updated in place.
        vo.setUGCID(getWritableDatabase().insert("PenMark", null, values));
    }

    public void deletePenMark(PentoolVO vo) {
        getWritableDatabase().delete("PenMark", "_id = ?", new String[]{String.valueOf(vo.getUGCID())});
        // Resets the id so the object reads as unsaved.
        vo.setUGCID(0);
    }

    /**
     * The bookmark of a page, or an untitled one (not bookmarked) for that page.
     */
    public BookMarkVO getBookmark(String folioID, String userID, int pageID) {
        // Without a matching row, only the folio, user and page are set on the returned object.
        BookMarkVO vo = new BookMarkVO();
        vo.setFolioID(folioID);
        vo.setBookmarkUserID(userID);
        vo.setBookmarkPageID(pageID);
        Cursor cursor = getReadableDatabase().query("Bookmark", new String[]{"_id", "Title", "ChapterName", "DateTime"},
                "FolioID = ? AND UserID = ? AND PageID = ?", new String[]{folioID, userID, String.valueOf(pageID)},
                null, null, null);
        if (cursor.moveToFirst()) {
            vo.setUGCID(cursor.getLong(0));
            vo.setBookmarkTitle(cursor.getString(1));
            vo.setChaptername(cursor.getString(2));
            vo.setDateTime(cursor.getString(3));
        }
        cursor.close();
        return vo;
    }

    public void saveBookmark(BookMarkVO vo) {
        ContentValues values = new ContentValues();
        values.put("FolioID", vo.getFolioID());
        values.put("UserID", vo.getBookmarkUserID());
        values.put("PageID", vo.getBookmarkPageID());
        values.put("Title", vo.getBookmarkTitle());
        values.put("ChapterName", vo.getChaptername());
        values.put("DateTime", vo.getDateTime());
        // REPLACE deletes the conflicting row and inserts a new one, so a re-saved bookmark gets a
        // new _id.
        vo.setUGCID(getWritableDatabase().insertWithOnConflict("Bookmark", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    public void deleteBookmark(BookMarkVO vo) {
        // Deletes by the three keys rather than _id, so it works even when the UGC id was never
        // loaded.
        getWritableDatabase().delete("Bookmark", "FolioID = ? AND UserID = ? AND PageID = ?",
                new String[]{vo.getFolioID(), vo.getBookmarkUserID(), String.valueOf(vo.getBookmarkPageID())});
        vo.setBookmarkTitle(null);
        vo.setUGCID(0);
    }
}

package bookreader.databases.dbhandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bookreader.interfaces.BookMarkVO;

/**
 * The reader's own database (ebook_ugc.db) for what a user adds to a book: bookmarks, one per
 * user, book (folio id) and page. It stays when a book's files are downloaded again.
 */
public class UgcDBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ebook_ugc.db";
    private static final int DATABASE_VERSION = 1;
    private static UgcDBHandler sInstance;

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
        db.execSQL("CREATE TABLE Bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, FolioID TEXT, UserID TEXT, "
                + "PageID INTEGER, Title TEXT, ChapterName TEXT, DateTime TEXT, "
                + "UNIQUE (FolioID, UserID, PageID))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The bookmark of a page, or an untitled one (not bookmarked) for that page.
     */
    public BookMarkVO getBookmark(String folioID, String userID, int pageID) {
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
        vo.setUGCID(getWritableDatabase().insertWithOnConflict("Bookmark", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    public void deleteBookmark(BookMarkVO vo) {
        getWritableDatabase().delete("Bookmark", "FolioID = ? AND UserID = ? AND PageID = ?",
                new String[]{vo.getFolioID(), vo.getBookmarkUserID(), String.valueOf(vo.getBookmarkPageID())});
        vo.setBookmarkTitle(null);
        vo.setUGCID(0);
    }
}

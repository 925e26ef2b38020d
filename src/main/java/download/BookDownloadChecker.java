package download;

import android.content.Context;

import java.io.File;

import app.util.PrefUtils;

/**
 * Tells whether a book's files stand on the device: the book's .db in the folder the download
 * unzips to (getExternalFilesDir/.Books/<webId>), or for an offline book in the SD-card folder
 * (pref_key_sdcard_location/Books/<webId>), the two places BookDetailFragment opens a book from.
 */
public class BookDownloadChecker {

    public static boolean isDownloaded(String bookWebId, boolean isOnline, Context context) {
        String name = bookWebId + File.separator + bookWebId + ".db";
        if (isOnline) {
            return new File(context.getExternalFilesDir(null), ".Books" + File.separator + name).exists();
        }
        String sdcard = PrefUtils.getString2("pref_key_sdcard_location", "", context);
        return new File(sdcard + File.separator + "Books" + File.separator + name).exists();
    }
}

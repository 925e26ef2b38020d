/*
 * Provides a static helper that reads the app's external files directory as a path ending in a
 * separator.
 */
package app.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static void logExternalDir(String tag, Context context) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        String pathForDocuments = context.getExternalFilesDir(null) + File.separator;
    }

}

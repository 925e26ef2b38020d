package app.util;

import android.util.Base64;

/**
 * Base64 text of encrypted bytes, as stored in the databases and sent to the server.
 */
public class Base64Util {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

package com.soldevia.security.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * File, text and key helpers shared by the security components.
 */
public final class CacheFileHelper {

    /** Where the security server is reached: the server replacement on this machine. */
    public static String serverURL = "http://127.0.0.1:8080/scms-ws/services/scms.wsdl";

    private static final String SOFTWARE_KEY_FILE_NAME = "SWKey.key";

    private CacheFileHelper() {
    }

    /** The decrypted copy of a document, kept in the app's cache directory. */
    public static File getCacheFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /** Length of the trimmed string, 0 for null. */
    public static int getLength(String value) {
        return length(value);
    }

    /** Length of the trimmed string, 0 for null. */
    public static int length(String value) {
        if (value == null) {
            return 0;
        }
        return value.trim().length();
    }

    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }

    public static List toList(String json) {
        return new Gson().fromJson(json, List.class);
    }

    /** The device key written by device initialisation; absent until a device is initialised. */
    public static byte[] getKeyBytes(Context context) throws IOException {
        try (InputStream in = context.openFileInput(SOFTWARE_KEY_FILE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    public static byte[] stringToBytes(String value) {
        return value.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static String getServerURL() {
        return serverURL;
    }
}

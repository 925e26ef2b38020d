/*
 * Reads and writes single values in the app's default shared preferences. Each put opens a fresh
 * editor, stores one key and calls apply, which updates the in-memory values at once and writes to
 * disk in the background. Each get returns the stored value, or the given default when the key is
 * absent. The unsuffixed methods just call their 2-suffixed partners, so both sets act on the same
 * store.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class PrefUtils {
    public static SharedPreferences.Editor getEditor(Context ctx) {
        return getPrefs(ctx).edit();
    }

    public static SharedPreferences getPrefs(Context ctx) {
        // Each call looks up the default preferences for the context's package, so every method
        // here shares one file.
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static void putString2(String key, String val, Context ctx) {
        getEditor(ctx).putString(key, val).apply();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException rather than
     * returning the default.
     */
    public static String getString2(String key, String def, Context ctx) {
        return getPrefs(ctx).getString(key, def);
    }

    public static void putBoolean2(String key, boolean val, Context ctx) {
        getEditor(ctx).putBoolean(key, val).apply();
    }

    public static boolean getBoolean2(String key, boolean def, Context ctx) {
        return getPrefs(ctx).getBoolean(key, def);
    }

    public static void putInt2(String key, int val, Context ctx) {
        getEditor(ctx).putInt(key, val).apply();
    }

    public static int getInt2(String key, int def, Context ctx) {
        return getPrefs(ctx).getInt(key, def);
    }

    public static void putStringSet2(String key, Set<String> val, Context ctx) {
        getEditor(ctx).putStringSet(key, val).apply();
    }

    public static Set<String> getStringSet2(String key, Set<String> def, Context ctx) {
        return getPrefs(ctx).getStringSet(key, def);
    }

    public static void putString(String key, String val, Context ctx) {
        putString2(key, val, ctx);
    }

    public static String getString(String key, String def, Context ctx) {
        return getString2(key, def, ctx);
    }

    public static void putBoolean(String key, boolean val, Context ctx) {
        putBoolean2(key, val, ctx);
    }

    public static boolean getBoolean(String key, boolean def, Context ctx) {
        return getBoolean2(key, def, ctx);
    }

    public static void putInt(String key, int val, Context ctx) {
        putInt2(key, val, ctx);
    }

    public static int getInt(String key, int def, Context ctx) {
        return getInt2(key, def, ctx);
    }
}

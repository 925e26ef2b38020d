/*
 * Stores long values in the app's default shared preferences. Each save opens a new editor and
 * commits it synchronously, so the write is finished when saveLong returns.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).commit();
    }
}

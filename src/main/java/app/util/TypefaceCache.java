/*
 * Loads a typeface from an asset path once and returns the cached copy on later calls. All lookups
 * lock the shared table, so two threads asking for the same asset load it only once. A failed load
 * is not cached and returns null, and it is logged only when the logEnabled resource is true.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

import app.resources.BoolResources;

public class TypefaceCache {

    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface getTypeface(final Context context, final String assetName) {
        synchronized (cache) {
            if (!cache.containsKey(assetName)) {
                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(),
                            assetName);
                    cache.put(assetName, t);
                } catch (final Exception e) {
                    if (context.getResources().getBoolean(BoolResources.logEnabled)) {
                        Log.e("SAN", "Could not get typeface '" + assetName
                                + "' because " + e.getMessage());
                    }
                    return null;
                }
            }
            return cache.get(assetName);
        }
    }
}

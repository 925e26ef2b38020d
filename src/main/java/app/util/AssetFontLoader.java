/*
 * Loads typefaces from the assets fonts folder and keeps each in a static map by file name for
 * reuse. A failed load prints its trace and returns null without caching, so the next call tries
 * again.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class AssetFontLoader {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getFont(String font, Context ctx) {
        Typeface typeface = fontCache.get(font);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + font);
                fontCache.put(font, typeface);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return typeface;
    }
}

package xg;

import android.widget.TextView;

import app.util.TypefaceCache;

/**
 * Icon views: the icon font (an asset) is set on the view, and each letter of its text then
 * shows as that letter's icon.
 */
public class IconFont {
    public static void setFont(String fontPath, TextView view) {
        view.setTypeface(TypefaceCache.getTypeface(view.getContext(), fontPath));
    }

    /** The text to show: the icon letters themselves ("" for none). */
    public static CharSequence toIconText(CharSequence text) {
        return text == null ? "" : text;
    }
}

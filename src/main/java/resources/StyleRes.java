/*
 * Gives the dialog_theme style's resource id a name in this package.
 */
package resources;

import com.quanenia.mtrobomateplus.R;

public final class StyleRes {
    public static final int dialogTheme = R.style.dialog_theme;
}

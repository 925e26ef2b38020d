/*
 * Holds the ThemeDialogCustom style resource id under its R.style name.
 */
package app.res;

import com.quanenia.mtrobomateplus.R;

public final class RStyle {
    public static final int ThemeDialogCustom = R.style.ThemeDialogCustom;
}

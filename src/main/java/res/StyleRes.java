/*
 * Two style ids from R; dialogTheme refers to the dialog_theme style.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class StyleRes {
    public static final int dialogTheme = R.style.dialog_theme;
    public static final int expiredDialogStyle = R.style.expiredDialogStyle;
}

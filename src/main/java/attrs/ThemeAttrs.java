/*
 * Exposes two theme attribute resource ids from the app's R class as constants.
 */
package attrs;

import com.quanenia.mtrobomateplus.R;

public final class ThemeAttrs {
    public static final int THEME = R.attr.theme;
    public static final int MATERIAL_THEME_OVERLAY = R.attr.materialThemeOverlay;
}

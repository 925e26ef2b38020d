/*
 * Holds four colour resource ids under their R.color names; callers still resolve each colour
 * through Resources.
 */
package app.res;

import com.quanenia.mtrobomateplus.R;

public final class ColorIds {
    public static final int abc_backgroundColor = R.color.abc_backgroundColor;
    public static final int abc_color = R.color.abc_color;
    public static final int abc_radius = R.color.abc_radius;
    public static final int white = R.color.white;
}

/*
 * Dimension resource ids. The sizes come from Resources.getDimension or getDimensionPixelSize,
 * which scale them by the device density.
 */
package app.resources;

import com.quanenia.mtrobomateplus.R;

public final class DimenResources {
    public static final int dimenIconWidth = R.dimen.dimenIconWidth;
    public static final int dimenPadding = R.dimen.dimenPadding;
    public static final int revisionIconSize = R.dimen.revisionIconSize;
    public static final int videoWindowHeight = R.dimen.videoWindowHeight;
    public static final int videoWindowWidth = R.dimen.videoWindowWidth;
    public static final int vnoteCueTextSize = R.dimen.vnoteCueTextSize;
}

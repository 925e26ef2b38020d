/*
 * The phone and tablet background drawable ids from R.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class DrawableRes {
    public static final int bgPhone = R.drawable.bg_phone;
    public static final int bgTablet = R.drawable.bg_tablet;
}

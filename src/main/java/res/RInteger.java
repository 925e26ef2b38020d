/*
 * iconTextSize and icon_text_size are two separate integer resources, each with its own id.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class RInteger {
    public static final int iconTextSize = R.integer.iconTextSize;
    public static final int icon_text_size = R.integer.icon_text_size;
}

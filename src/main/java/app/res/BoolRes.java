/*
 * Exposes the enable_log boolean resource id under the same name.
 */
package app.res;

import com.quanenia.mtrobomateplus.R;

public final class BoolRes {
    public static final int enable_log = R.bool.enable_log;
}

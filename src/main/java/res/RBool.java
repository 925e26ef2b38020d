/*
 * Two boolean resource ids from R, under their resource names.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class RBool {
    public static final int crash_handler_enabled = R.bool.crash_handler_enabled;
    public static final int debug_logging = R.bool.debug_logging;
}

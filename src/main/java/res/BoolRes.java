/*
 * Holds boolean resource ids from the app's generated R class as plain int constants, so a renamed
 * or removed boolean resource makes this class fail to compile.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class BoolRes {
    public static final int config_subjective_paper_upload_show = R.bool.config_subjective_paper_upload_show;
    public static final int crashHandlerEnabled = R.bool.crashHandlerEnabled;
    public static final int debugLogEnabled = R.bool.debugLogEnabled;
    /**
     * Each logging constant points at its own resource entry, so their values can differ.
     */
    public static final int debugLogs = R.bool.debugLogs;
    public static final int debug_logging = R.bool.debug_logging;
    public static final int dummyEbookEnabled = R.bool.dummyEbookEnabled;
    public static final int enable_crash_handler = R.bool.enable_crash_handler;
    public static final int enable_debug_logs = R.bool.enable_debug_logs;
    public static final int forcefulRegisterNew = R.bool.forcefulRegisterNew;
    public static final int show_dashboard_navigation = R.bool.show_dashboard_navigation;
}

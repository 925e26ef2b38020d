/*
 * String resource ids under their R.string names, sorted alphabetically. Each field is an int id,
 * so the text comes from Context.getString, or from TextView.setText(int), which takes the id
 * directly.
 */
package app.res;

import com.quanenia.mtrobomateplus.R;

public final class RString {
    public static final int batchCode_128 = R.string.batchCode_128;
    public static final int call_support_number = R.string.call_support_number;
    /**
     * DatabaseHelper takes its dbName as a String, so database_name and dynamic_test_database must
     * be resolved with getString before they reach it.
     */
    public static final int database_name = R.string.database_name;
    public static final int dynamic_test_database = R.string.dynamic_test_database;
    public static final int failure_msg = R.string.failure_msg;
    public static final int font_semibold = R.string.font_semibold;
    public static final int loading_progress = R.string.loading_progress;
    public static final int message_please_update_your_time = R.string.message_please_update_your_time;
    public static final int no_network = R.string.no_network;
    public static final int report = R.string.report;
    public static final int report_access_after_test_complete = R.string.report_access_after_test_complete;
    public static final int report_not_available = R.string.report_not_available;
    public static final int solution_access_after_test_complete = R.string.solution_access_after_test_complete;
    public static final int solution_not_available = R.string.solution_not_available;
    public static final int submitting_progress = R.string.submitting_progress;
    public static final int test_will_expired_on = R.string.test_will_expired_on;
    public static final int test_will_start_on = R.string.test_will_start_on;
    public static final int testhtml_name = R.string.testhtml_name;
    public static final int tmp = R.string.tmp;
}

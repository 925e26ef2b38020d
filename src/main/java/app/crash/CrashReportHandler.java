package app.crash;

import android.app.Activity;

import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;

/**
 * The name under which the test screens install {@link MTExceptionHandler}.
 */
public class CrashReportHandler extends MTExceptionHandler {
    public CrashReportHandler(Activity activity) {
        super(activity);
    }
}

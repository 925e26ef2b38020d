package app.ui;

import android.app.Activity;

import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;

/**
 * The name under which the newer screens install {@link MTExceptionHandler}.
 */
public class CrashHandler extends MTExceptionHandler {
    public CrashHandler(Activity activity) {
        super(activity);
    }
}

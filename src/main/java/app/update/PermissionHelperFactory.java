package app.update;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/**
 * The name under which the screens reach Play's {@link AppUpdateManagerFactory}.
 */
public class PermissionHelperFactory {
    public static AppUpdateManager create(Context context) {
        return AppUpdateManagerFactory.create(context);
    }
}

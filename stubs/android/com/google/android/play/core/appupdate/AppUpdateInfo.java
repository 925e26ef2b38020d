// Part of the Play in-app update stand-in (see AppUpdateManager).
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    /** UpdateAvailability.UPDATE_NOT_AVAILABLE. */
    public int updateAvailability() {
        return 1;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        return false;
    }

    public int availableVersionCode() {
        return 0;
    }
}

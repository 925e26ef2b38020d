package network;

import com.quanenia.selsarex.MTRobomateEBookApp;

import app.util.AppUtils;

/**
 * Process-wide state of the e-book screens: whether a shelf sync is running (active), whether a
 * book download is running (only one at a time), and whether the device has no network.
 */
public class NetworkChecker {
    private static final NetworkChecker sInstance = new NetworkChecker();
    private volatile boolean mActive;
    private volatile boolean mDownloading;

    public static NetworkChecker getInstance() {
        return sInstance;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public boolean isOffline() {
        return !AppUtils.isNetworkConnected(MTRobomateEBookApp.getInstance());
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public void setDownloading(boolean downloading) {
        mDownloading = downloading;
    }
}

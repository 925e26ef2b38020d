package com.quanenia.mtrobomateplus;

import com.quanenia.selsarex.MTRobomateEBookApp;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the analytics tracker the launcher and test screens report to. It is also the
 * e-book app's Application (MTRobomateEBookApp), the one Application of the joined program.
 */
public class RoboApplication extends MTRobomateEBookApp {
    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }

    public Tracker getTracker() {
        return getDefaultTracker();
    }
}

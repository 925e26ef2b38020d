// Part of the Google Analytics stand-in (see GoogleAnalytics).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Before keeping a hit in memory, send writes the screen name into the caller's own map under &cd.
 */
public class Tracker {
    private final String trackingId;
    private String screenName;
    final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        hit.put("&cd", screenName);
        hits.add(hit);
    }
}

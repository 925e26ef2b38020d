// Stand-in for the CleverTap analytics SDK (the old API the app calls: getInstance, event, profile,
// data; the served versions no longer have it). Only the members the app calls; events, profile
// updates and push tokens are kept in memory, nothing is sent.
package com.clevertap.android.sdk;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleverTapAPI {
    private static CleverTapAPI instance;
    private static int debugLevel;
    private boolean networkInfoReporting;

    public final EventHandler event = new EventHandler();
    public final ProfileHandler profile = new ProfileHandler();
    public final DataHandler data = new DataHandler();

    private CleverTapAPI() {
    }

    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    /** Whether device network information goes with the events; kept, nothing is sent. */
    public void enableDeviceNetworkInfoReporting(boolean value) {
        networkInfoReporting = value;
    }

    /** Shows nothing: the stand-in has no CleverTap campaigns. */
    public static void createNotification(Context context, Bundle extras) {
    }

    public static class EventHandler {
        public final List<String> pushed = new ArrayList<>();

        public void push(String eventName) {
            pushed.add(eventName);
        }

        public void push(String eventName, Map<String, Object> actions) {
            pushed.add(eventName);
        }
    }

    public static class ProfileHandler {
        public final Map<String, Object> values = new HashMap<>();

        public void push(Map<String, Object> profile) {
            values.putAll(profile);
        }
    }

    public static class DataHandler {
        public String pushToken;

        public void pushGcmRegistrationId(String token, boolean register) {
            pushToken = register ? token : null;
        }
    }

    /** Whether a push came from CleverTap: its extras carry CleverTap's "wzrk_pn" marker. */
    public static NotificationInfo getNotificationInfo(Bundle extras) {
        return new NotificationInfo(extras != null && extras.containsKey("wzrk_pn"));
    }

    public static class NotificationInfo {
        public final boolean fromCleverTap;

        NotificationInfo(boolean fromCleverTap) {
            this.fromCleverTap = fromCleverTap;
        }
    }
}

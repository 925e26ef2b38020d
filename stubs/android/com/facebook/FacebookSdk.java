// Stand-in for the Facebook SDK (facebook-core/facebook-login): only the members the app calls.
// There is no Facebook app or account on this machine: a login started here never succeeds.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void setApplicationId(String id) {
    }

    public static void sdkInitialize(Context context) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }
}

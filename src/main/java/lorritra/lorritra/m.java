package lorritra.lorritra;

import android.content.Context;

import app.util.AppUtils;

/**
 * Screen checks the launcher uses to pick the mobile layout.
 */
public class m {
    /** True on a phone. */
    public static boolean a(Context context) {
        return AppUtils.isMobileUserAgent(context);
    }

    /** True when the portrait layout is chosen. */
    public static boolean b(Context context) {
        return AppUtils.isPortraitMode(context);
    }
}

/*
 * Boolean resource ids under their R.bool names. Each field is an id, not the flag itself, so its
 * value comes from Resources.getBoolean and can differ with resource qualifiers.
 */
package app.resources;

import com.quanenia.mtrobomateplus.R;

public final class BoolResources {
    public static final int allow_screen_capture = R.bool.allow_screen_capture;
    public static final int debugLogs = R.bool.debugLogs;
    public static final int debugMode = R.bool.debugMode;
    public static final int isTablet = R.bool.isTablet;
    public static final int logEnabled = R.bool.logEnabled;
    public static final int testomaniaEnabledDefault = R.bool.testomaniaEnabledDefault;
    public static final int useAssetJson = R.bool.useAssetJson;
}

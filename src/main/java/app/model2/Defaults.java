/*
 * Process-wide static settings that any class can read or overwrite; both numeric limits start at
 * 16.
 */
package app.model2;

public class Defaults {
    public static String serverUrl,apiKey, token, appId, secret, prefix = "", locale;
    public static int bufferSize = 16;
    public static int maxEntries = 16;
}

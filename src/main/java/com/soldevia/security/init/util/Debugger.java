/*
 * Holds a global debug flag, off by default, that two static methods toggle.
 */
package com.soldevia.security.init.util;

public class Debugger {
    public static boolean isDebug = false;

    public static void disableDebug() {
        isDebug = false;
    }

    public static void enableDebug() {
        isDebug = true;
    }
}

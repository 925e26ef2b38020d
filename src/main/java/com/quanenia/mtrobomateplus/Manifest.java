/*
 * Holds the app-specific C2D message permission name as a constant.
 */
package com.quanenia.mtrobomateplus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quanenia.mtrobomateplus.gcm.permission.C2D_MESSAGE";
    }
}

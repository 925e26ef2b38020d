package com.soldevia.security.util;

/**
 * Names of the extras exchanged with the vault.
 */
public final class ShareFileExtras {

    private ShareFileExtras() {
    }

    public static String getFileInfoRequestKey() {
        return "fileInfoRequest";
    }
}

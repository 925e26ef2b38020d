package com.soldevia.security.enums;

/**
 * Error codes VaultReceiverActivity returns to its caller.
 */
public enum FileShareErrors {
    FILE_SAVE_ERROR(1),
    KEY_GENERATION_ERROR(2);

    private final int code;

    FileShareErrors(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

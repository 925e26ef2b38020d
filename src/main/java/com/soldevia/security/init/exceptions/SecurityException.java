/*
 * Base checked exception for the init layer that carries a message and/or a cause, plus an integer
 * error code that is -1 unless supplied, and can report the deepest cause in its chain.
 */
package com.soldevia.security.init.exceptions;

public class SecurityException extends Exception {
    private static final long serialVersionUID = -4064529933657504359L;
    private int               errorCode        = -1;

    public SecurityException() {
        super();
    }

    public SecurityException(String message) {
        super(message);
    }

    public SecurityException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SecurityException(String message, Throwable cause) {
        super(message, cause);
    }

    public SecurityException(Throwable cause) {
        super(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Follows getCause() until it returns null or repeats the current link, so a self-referencing
     * cause cannot loop forever; with no cause it returns this.
     */
    public Throwable getRootCause() {
        Throwable rootCause = this;
        Throwable cause = this.getCause();

        while (cause != null && cause != rootCause) {
            rootCause = cause;
            cause = cause.getCause();
        }

        return rootCause;
    }
}

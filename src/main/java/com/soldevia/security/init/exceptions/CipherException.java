/*
 * Checked exception for cipher failures that extends the package's SecurityException and adds an
 * optional numeric error code and a root-cause lookup.
 */
package com.soldevia.security.init.exceptions;

public class CipherException extends com.soldevia.security.init.exceptions.SecurityException {
    private static final long serialVersionUID = -4064529933657504359L;
    /**
     * Stays -1 unless the (String, int) constructor sets it; every other constructor leaves it at
     * -1.
     */
    private int               errorCode = -1;

    public CipherException() {
        super();
    }

    public CipherException(String message) {
        super(message);
    }

    public CipherException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }

    public CipherException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public Throwable getRootCause() {
        // Walks the cause chain to its last link. The identity check against the previous link
        // stops a cause that points to itself, and with no cause this exception itself is
        // returned.
        Throwable rootCause = this;
        Throwable cause = this.getCause();

        while (cause != null && cause != rootCause) {
            rootCause = cause;
            cause = cause.getCause();
        }

        return rootCause;
    }
}

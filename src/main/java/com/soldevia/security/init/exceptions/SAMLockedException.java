package com.soldevia.security.init.exceptions;

/**
 * SAMLockedException class.
 */
public class SAMLockedException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it. It does not extend the package's
     * SecurityException, so a catch of that type will not catch it.
     */
    private static final long serialVersionUID = -4064529933657504359L;
    private int               errorCode        = -1;

    /**
     * Constructor without parameters.
     */
    public SAMLockedException() {
        super();
    }

    /**
     * Constructor with message parameter.
     *
     * @param message String. String.
     */
    public SAMLockedException(String message) {
        super(message);
    }

    /**
     * Constructor with message and error code parameter.
     *
     * @param message   String. String.
     * @param errorCode int. integer.
     */
    public SAMLockedException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Constructor with message and cause parameters.
     *
     * @param message String. String.
     * @param cause   Throwable. Throwable.
     */
    public SAMLockedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor with cause parameter.
     *
     * @param cause Throwable. Throwable.
     */
    public SAMLockedException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns -1 unless the (message, errorCode) constructor was used.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns this when no cause is set, otherwise the deepest cause.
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

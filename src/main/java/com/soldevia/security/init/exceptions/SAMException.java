package com.soldevia.security.init.exceptions;

/**
 * SAMException class.
 */
public class SAMException extends com.soldevia.security.init.exceptions.SecurityException {
    /**
     * errorCode stays -1 unless the (message, errorCode) constructor is used.
     */
    private static final long serialVersionUID = -4064529933657504359L;
    private int               errorCode        = -1;

    /**
     * Constructor without parameter.
     */
    public SAMException() {
        super();
    }

    /**
     * Constructor with message parameter.
     *
     * @param message String.
     *                String.
     */
    public SAMException(String message) {
        super(message);
    }

    /**
     * Constructor with message and error code parameters.
     *
     * @param message   String.  String.
     * @param errorCode int. int.
     */
    public SAMException(String message, int errorCode) {
        // The code is stored only in this class's field, because the parent's field stays -1.
        // Callers get it through the getErrorCode override.
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Constructor with message and cause.
     *
     * @param message String.  String.
     * @param cause   Throwable.   Throwable.
     */
    public SAMException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor with cause parameter.
     *
     * @param cause Throwable.  Throwable.
     */
    public SAMException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns error code.
     *
     * @return int.  Integer.
     */
    @Override
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the root cause of the Throwable.
     *
     * @return Throwable.  Throwable.
     */
    @Override
    public Throwable getRootCause() {
        // Follows getCause down to the last non-null link. The identity check stops at once on a
        // cause that is this exception itself.
        Throwable rootCause = this;
        Throwable cause = this.getCause();

        while (cause != null && cause != rootCause) {
            rootCause = cause;
            cause = cause.getCause();
        }

        return rootCause;
    }
}

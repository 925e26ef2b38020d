package com.soldevia.security.exceptions;

/**
 * This class extends {@link Exception} class and is intended to wrap different
 * types of exceptions thrown by different modules/APIs used in various SCMS
 * APIs and provide a single mode of error reporting to the users.
 */

public class SecurityException extends Exception {

    /**
     * serialization version id
     */
    private static final long serialVersionUID = -4064529933657504359L;

    /**
     * scms error code, default value is -1
     */
    private int errorCode = -1;

    /**
     * @see java.lang.Exception#Exception()
     */
    public SecurityException() {
        super();
    }

    /**
     * @param detailMessage : same as {@link Exception#Exception(String)} constructor
     * @see Exception#Exception(String)
     */
    public SecurityException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param detailMessage : same as {@link Exception#Exception(String)} constructor
     * @param errorCode     : the error code
     * @see Exception#Exception(String)
     */
    public SecurityException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    /**
     * @param detailMessage : same as {@link Exception#Exception(String, Throwable)} constructor
     * @param throwable:    same as {@link Exception#Exception(String, Throwable) constructor
     * @see Exception#Exception(String, Throwable)
     */
    public SecurityException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * @param throwable: same as {@link Exception#Exception(Throwable) constructor
     * @see Exception#Exception(Throwable)
     */
    public SecurityException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Returns the errorCode
     *
     * @return int
     */
    public int getErrorCode() {
        return errorCode;
    }

    public Throwable getRootCause() {
        Throwable result = this;
        Throwable cause = getCause();
        Throwable tmpCause = null;
        while (cause != null && cause != result) {
            result = cause;
            tmpCause = cause.getCause();
            cause = tmpCause;
        }
        return result;
    }
}

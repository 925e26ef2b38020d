package com.soldevia.security.exceptions;

/**
 * @see RuntimeException
 */
public class SAMLockedException extends RuntimeException {

    /**
     * serialization version id
     */
    private static final long serialVersionUID = -4064529933657504359L;

    /**
     * scms error code, default value is -1
     */
    private int errorCode = -1;

    /**
     * @see RuntimeException#RuntimeException()
     */
    public SAMLockedException() {
        super();
    }

    /**
     * @param detailMessage : same as {@link RuntimeException#RuntimeException(String)} constructor
     * @see RuntimeException#RuntimeException(String)
     */
    public SAMLockedException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param detailMessage : same as {@link RuntimeException#RuntimeException(String)} constructor
     * @param errorCode     : the error code
     * @see RuntimeException#RuntimeException(String)
     */
    public SAMLockedException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    /**
     * @param detailMessage : same as {@link RuntimeException#RuntimeException(String, Throwable)} constructor
     * @param throwable:    same as {@link RuntimeException#RuntimeException(String, Throwable) constructor
     * @see RuntimeException#RuntimeException(String, Throwable)
     */
    public SAMLockedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * @param throwable: same as {@link RuntimeException#RuntimeException(Throwable) constructor
     * @see RuntimeException#RuntimeException(Throwable)
     */
    public SAMLockedException(Throwable throwable) {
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

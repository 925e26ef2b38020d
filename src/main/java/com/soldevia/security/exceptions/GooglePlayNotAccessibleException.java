package com.soldevia.security.exceptions;

/**
 * @see SecurityException
 */
public class GooglePlayNotAccessibleException extends SecurityException {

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
    public GooglePlayNotAccessibleException() {
        super();
    }

    /**
     * @param detailMessage : same as {@link Exception#Exception(String)} constructor
     * @see Exception#Exception(String)
     */
    public GooglePlayNotAccessibleException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param detailMessage : same as {@link Exception#Exception(String)} constructor
     * @param errorCode     : the error code
     * @see Exception#Exception(String)
     */
    public GooglePlayNotAccessibleException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    /**
     * @param detailMessage : same as {@link Exception#Exception(String, Throwable)} constructor
     * @param throwable:    same as {@link Exception#Exception(String, Throwable) constructor
     * @see Exception#Exception(String, Throwable)
     */
    public GooglePlayNotAccessibleException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * @param throwable: same as {@link Exception#Exception(Throwable) constructor
     * @see Exception#Exception(Throwable)
     */
    public GooglePlayNotAccessibleException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Returns the errorCode
     *
     * @return int
     */
    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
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

package com.soldevia.security.exceptions;

/**
 * @see SecurityException
 */
public class SAMException extends SecurityException {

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
    public SAMException() {
        super();
    }

    /**
     * @param detailMessage : same as {@link SAMException#SAMException(String)} constructor
     * @see SAMException#SAMException(String)
     */
    public SAMException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param detailMessage : same as {@link SAMException#SAMException(String)} constructor
     * @param errorCode     : the error code
     * @see SAMException#SAMException(String)
     */
    public SAMException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    /**
     * @param detailMessage : same as {@link SAMException#SAMException(String, Throwable)} constructor
     * @param throwable:    same as {@link SAMException#SAMException(String, Throwable) constructor
     * @see SAMException#SAMException(String, Throwable)
     */
    public SAMException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * @param throwable: same as {@link SAMException#SAMException(Throwable) constructor
     * @see SAMException#SAMException(Throwable)
     */
    public SAMException(Throwable throwable) {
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

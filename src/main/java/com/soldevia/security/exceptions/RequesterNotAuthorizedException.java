package com.soldevia.security.exceptions;

/**
 * @see SecurityException
 */
public class RequesterNotAuthorizedException extends SecurityException {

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
    public RequesterNotAuthorizedException() {
        super();
    }

    /**
     * @param detailMessage : same as {@link RequesterNotAuthorizedException#RequesterNotAuthorizedException(String)} constructor
     * @see RequesterNotAuthorizedException#RequesterNotAuthorizedException(String)
     */
    public RequesterNotAuthorizedException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param detailMessage : same as {@link RequesterNotAuthorizedException#RequesterNotAuthorizedException(String)} constructor
     * @param errorCode     : the error code
     * @see RequesterNotAuthorizedException#RequesterNotAuthorizedException(String)
     */
    public RequesterNotAuthorizedException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    /**
     * @param detailMessage : same as {@link RequesterNotAuthorizedException#RequesterNotAuthorizedException(String, Throwable)} constructor
     * @param throwable:    same as {@link RequesterNotAuthorizedException#RequesterNotAuthorizedException(String, Throwable) constructor
     * @see RequesterNotAuthorizedException#RequesterNotAuthorizedException(String, Throwable)
     */
    public RequesterNotAuthorizedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * @param throwable: same as {@link RequesterNotAuthorizedException#RequesterNotAuthorizedException(Throwable) constructor
     * @see RequesterNotAuthorizedException#RequesterNotAuthorizedException(Throwable)
     */
    public RequesterNotAuthorizedException(Throwable throwable) {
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

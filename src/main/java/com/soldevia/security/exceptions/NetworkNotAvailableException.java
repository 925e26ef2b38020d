/*
 * A SecurityException subtype whose two constructors pass a detail message, alone or with an
 * integer error code, to the matching SecurityException constructor.
 */
package com.soldevia.security.exceptions;

/**
 * @see SecurityException
 */
public class NetworkNotAvailableException extends SecurityException {

    private static final long serialVersionUID = -4064529933657504359L;

    public NetworkNotAvailableException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkNotAvailableException(String detailMessage, int errorCode) {
        super(detailMessage, errorCode);
    }
}

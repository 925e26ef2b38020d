/*
 * A SecurityException subtype that only passes its detail message on to the SecurityException
 * constructor.
 */
package com.soldevia.security.exceptions;

/**
 * @see SecurityException
 */
public class EventTypeNotAvailable extends SecurityException {

    private static final long serialVersionUID = -4064529933657504359L;

    public EventTypeNotAvailable(String detailMessage) {
        super(detailMessage);
    }
}

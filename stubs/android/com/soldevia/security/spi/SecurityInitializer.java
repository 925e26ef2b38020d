package com.soldevia.security.spi;

import com.soldevia.security.exceptions.SecurityException;

/**
 * Stand-in for the SCMS licence SDK's device initialiser interface, which can't be had.
 */
public interface SecurityInitializer {

    void installCertificate() throws SecurityException;

    void initialize() throws SecurityException;
}

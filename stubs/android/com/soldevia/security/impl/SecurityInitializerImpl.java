package com.soldevia.security.impl;

import android.content.Context;

import com.soldevia.security.exceptions.ServerNotReachableException;
import com.soldevia.security.exceptions.SecurityException;
import com.soldevia.security.spi.SecurityInitializer;

/**
 * Stand-in for the SCMS licence SDK's device initialiser, which can't be had (nor its licence
 * server). It always refuses: it installs no certificate and writes no key file.
 */
public class SecurityInitializerImpl implements SecurityInitializer {

    public SecurityInitializerImpl(Context context) {
    }

    @Override
    public void installCertificate() throws SecurityException {
        throw new ServerNotReachableException("The licence server is not available");
    }

    @Override
    public void initialize() throws SecurityException {
        throw new ServerNotReachableException("The licence server is not available");
    }
}

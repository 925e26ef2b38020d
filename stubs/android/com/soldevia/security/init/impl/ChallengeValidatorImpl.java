package com.soldevia.security.init.impl;

import android.content.Context;

import com.soldevia.security.init.exceptions.SecurityException;

/**
 * Stand-in for the SCMS licence SDK's device initialisation challenge, which can't be had (nor
 * its licence server). It always refuses: no device is initialised.
 */
public class ChallengeValidatorImpl {

    public ChallengeValidatorImpl(Context context, String tenantPassCode, String initializeToken) {
    }

    public void setServerUrl(String url) {
    }

    public void validate() throws SecurityException {
        throw new SecurityException("The licence server is not available");
    }
}

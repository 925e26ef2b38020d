package com.soldevia.security.impl;

import android.content.Context;

import com.soldevia.security.deviceparametershandlers.DeviceParameters;
import com.soldevia.security.exceptions.ServerNotReachableException;
import com.soldevia.security.exceptions.SecurityException;

import java.util.List;

/**
 * Stand-in for the SCMS licence SDK's enrolment challenge, which can't be had (nor its licence
 * server). It always refuses: no device is enrolled.
 */
public class ChallengeValidatorImpl {

    public ChallengeValidatorImpl(Context context, String tenantPassCode, String enrollToken) {
    }

    public void setServerUrl(String url) {
    }

    public void setDeviceParameters(List<DeviceParameters> deviceParameters) {
    }

    public void validate() throws SecurityException {
        throw new ServerNotReachableException("The licence server is not available");
    }
}

package com.soldevia.security.impl;

import android.content.Context;

import com.soldevia.security.dao.LicenseDetails;
import com.soldevia.security.deviceparametershandlers.DeviceParameters;
import com.soldevia.security.exceptions.ServerNotReachableException;
import com.soldevia.security.exceptions.SecurityException;
import com.soldevia.security.spi.LicenseExtender;

import java.util.List;

/**
 * Stand-in for the SCMS licence SDK's licence extender, which can't be had (nor its licence
 * server). It always refuses: no licence is extended or listed.
 */
public class LicenseExtenderImpl implements LicenseExtender {

    public LicenseExtenderImpl(Context context, String tenantPassCode) {
    }

    @Override
    public void setDeviceParameters(List<DeviceParameters> deviceParameters) {
    }

    @Override
    public void enableReadOnlySupport() {
    }

    @Override
    public void extendLicense(String licExtensionToken, String migrationPath) throws SecurityException {
        throw new ServerNotReachableException("The licence server is not available");
    }

    @Override
    public List<LicenseDetails> getMigratedLicenseDetails() throws SecurityException {
        throw new ServerNotReachableException("The licence server is not available");
    }
}

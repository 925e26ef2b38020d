package com.soldevia.security.spi;

import com.soldevia.security.dao.LicenseDetails;
import com.soldevia.security.deviceparametershandlers.DeviceParameters;
import com.soldevia.security.exceptions.SecurityException;

import java.util.List;

/**
 * Stand-in for the SCMS licence SDK's licence extension interface, which can't be had.
 */
public interface LicenseExtender {

    void setDeviceParameters(List<DeviceParameters> deviceParameters);

    void enableReadOnlySupport();

    void extendLicense(String licExtensionToken, String migrationPath) throws SecurityException;

    List<LicenseDetails> getMigratedLicenseDetails() throws SecurityException;
}

package com.soldevia.security.spi;

import com.soldevia.security.deviceparametershandlers.DeviceParameters;
import com.soldevia.security.exceptions.SecurityException;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the SCMS licence SDK's content migration interface, which can't be had.
 */
public interface ContentMigrator {

    void setSharedFolderPath(String path);

    void enableReadOnlySupport();

    void setServerUrl(String url);

    void setDeviceParameters(List<DeviceParameters> deviceParameters);

    boolean startMigration() throws SecurityException, IOException;

    boolean isContentMigrated() throws SecurityException, IOException;
}

package com.soldevia.security.impl;

import android.content.Context;

import com.soldevia.security.deviceparametershandlers.DeviceParameters;
import com.soldevia.security.exceptions.ServerNotReachableException;
import com.soldevia.security.exceptions.SecurityException;
import com.soldevia.security.spi.ContentMigrator;

import java.util.List;

/**
 * Stand-in for the SCMS licence SDK's content migrator, which can't be had (nor its licence
 * server). No content is ever migrated: it always refuses and writes nothing.
 */
public class ContentMigratorImpl implements ContentMigrator {

    public ContentMigratorImpl(Context context, String tenantPassCode, String migrationPath) {
    }

    @Override
    public void setSharedFolderPath(String path) {
    }

    @Override
    public void enableReadOnlySupport() {
    }

    @Override
    public void setServerUrl(String url) {
    }

    @Override
    public void setDeviceParameters(List<DeviceParameters> deviceParameters) {
    }

    @Override
    public boolean startMigration() throws SecurityException {
        throw new ServerNotReachableException("The licence server is not available");
    }

    @Override
    public boolean isContentMigrated() {
        return false;
    }
}

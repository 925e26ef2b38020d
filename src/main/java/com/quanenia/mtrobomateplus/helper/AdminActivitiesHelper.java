package com.quanenia.mtrobomateplus.helper;

import android.content.Context;
import android.util.Log;

import com.soldevia.security.dao.LicenseDetails;
import com.soldevia.security.deviceparametershandlers.DeviceParameters;
import com.soldevia.security.impl.ContentMigratorImpl;
import com.soldevia.security.impl.LicenseExtenderImpl;
import com.soldevia.security.impl.SecurityInitializerImpl;
import com.soldevia.security.init.impl.ChallengeValidatorImpl;
import com.soldevia.security.spi.ContentMigrator;
import com.soldevia.security.spi.LicenseExtender;
import com.soldevia.security.spi.SecurityInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * This Class has helper methods which use AdminActivity APIs.
 */
public class AdminActivitiesHelper {
    /**
     * Absolute external-storage path. If a file exists here, initializeDevice skips the server
     * challenge and only runs the local initialize step.
     */
    private static final String SWKEY_FILE_PATH = "/mnt/sdcard/SWKey.key";

    /**
     * Looked up in the app's private files directory via openFileInput. If it is present,
     * initialization has already run.
     */
    private static final String SOFTWARE_KEY_FILE_NAME = "SWKey.key";
    private static final String TAG = "AdminActivitiesHelper";

    /**
     * Passed unchanged to every security call this helper makes.
     */
    private String tenantPassCode;

    private Context context;

    /**
     * Admin activities helper constructor with context and tenant pass code parameter
     *
     * @param context         The context of the application.
     * @param tenantPassCode  tenant pass code used to uniquely identify the tenant of application
     */
    public AdminActivitiesHelper(Context context, String tenantPassCode) {
        this.context = context;
        this.tenantPassCode = tenantPassCode;
    }


    /**
     * Installs certificate in Andriod public key store
     *
     * @throws SecurityException
     */
    public void installCertificate() throws com.soldevia.security.exceptions.SecurityException {
        SecurityInitializerImpl securityInitializerImpl = new SecurityInitializerImpl(context);
        securityInitializerImpl.installCertificate();
    }

    /**
     * Initializes a device
     *
     * @param initializeToken token used to initialize device.
     * @throws SecurityException
     */
    public void initializeDevice(String initializeToken) throws com.soldevia.security.exceptions.SecurityException,  com.soldevia.security.init.exceptions.SecurityException {

            // Initialization is skipped entirely when SWKey.key already exists in private app
            // storage.
            if (!isSWKeyFileAvailable()) {
                Log.i(TAG, "Starting device initialization");
                // The server challenge runs only when no key file is on external storage. The
                // local initialize call below runs in both cases.
                if (!isFileExist(SWKEY_FILE_PATH)) {
                    initialise(context, tenantPassCode, initializeToken);
                }
                // Reached only if the challenge did not throw. On failure nothing is recorded, so
                // the next call retries the whole sequence.
                createSWKeyFileInContext(context);
                Log.i(TAG, "Initialization done");
            } else {
                Log.i(TAG, "Initialization already done");
            }

    }

    /**
     * Migrate content to secure mode if content is not migrated already.
     * Also it enrolls the device to the security server before migrating.
     *
     * @param migrationPath       path of the content for migration
     * @param deviceParameterList list of device parameters to be sent for device enrollment
     * @param enrollToken         Token for device enrollment
     * @param isReadOnly          <code>true</code> if migrated content should be
     *                            accessed for only read purpose
     * @return <code>true</code> if content is already migrated, otherwise the
     * result of the migration
     * @throws SecurityException
     * @throws IOException
     */
    public boolean migrateContent(String migrationPath, List<DeviceParameters> deviceParameterList, String enrollToken, boolean isReadOnly) throws com.soldevia.security.exceptions.SecurityException, IOException {
        boolean isMigrated = false;
        // Already-migrated content returns true without enrolling, so enrollment only happens
        // before a first migration.
        if (isContentMigrated(context, tenantPassCode, migrationPath, isReadOnly)) {
            Log.i(TAG, "Content is already migrated");
            isMigrated = true;
        } else {
            Log.i(TAG, "Starting Content Migration");
            // Enrollment must succeed first. An exception here propagates and migration is never
            // attempted.
            enroll(context, tenantPassCode, deviceParameterList, enrollToken);
            // Only this path can return false, when startMigration reports it did not migrate.
            isMigrated = migrate(context, tenantPassCode, migrationPath, deviceParameterList, isReadOnly);
        }
        return isMigrated;
    }

    /**
     * Extends license of content if migrated already.
     *
     * @param licExtensionToken   License extension token
     * @param migrationPath       path of the content for which license has to be extended
     * @param isReadOnly          <code>true</code> if migrated content should be
     *                            accessed for only read purpose
     * @param deviceParameterLst  list of device parameters to be sent for license
     *                            extension
     * @throws SecurityException
     */
    public void extendLicense(String licExtensionToken, String migrationPath, boolean isReadOnly, List<DeviceParameters> deviceParameterLst) throws com.soldevia.security.exceptions.SecurityException {
        // A fresh extender is built per call. Device parameters and read-only mode are set before
        // extendLicense uses them.
        LicenseExtender licenseExtenderImpl = new LicenseExtenderImpl(context, tenantPassCode);
        licenseExtenderImpl.setDeviceParameters(deviceParameterLst);
        // Read-only support is enabled only on request. Otherwise the extender keeps its default
        // mode.
        if (isReadOnly) {
            licenseExtenderImpl.enableReadOnlySupport();
        }
        licenseExtenderImpl.extendLicense(licExtensionToken, migrationPath);
    }

    /**
     * Get current migrated license details
     *
     * @param deviceParameters list of device parameters to be sent for getting migrated license details
     * @return <code>List<LicenseDetails></code> migrated license details
     * @throws SecurityException
     */
    public List<LicenseDetails> getMigratedLicenseDetails(List<DeviceParameters> deviceParameters) throws com.soldevia.security.exceptions.SecurityException {
        // Same construction as extendLicense, but read-only support is never enabled here.
        LicenseExtender licenseExtenderImpl = new LicenseExtenderImpl(context, tenantPassCode);
        licenseExtenderImpl.setDeviceParameters(deviceParameters);
        return licenseExtenderImpl.getMigratedLicenseDetails();
    }

    private void createSWKeyFileInContext(Context context) throws com.soldevia.security.exceptions.SecurityException {
        // Local initialize step that follows the server challenge in initializeDevice.
        SecurityInitializer securityInitializer = new SecurityInitializerImpl(context);
        securityInitializer.initialize();
    }

    private void initialise(Context context, String tenantPassCode, String initializeToken) throws com.soldevia.security.init.exceptions.SecurityException {
        // This validator comes from the init package and throws the init-package
        // SecurityException, unlike the one used by enroll.
        ChallengeValidatorImpl challengeValidator = new ChallengeValidatorImpl(context, tenantPassCode, initializeToken);
        challengeValidator.setServerUrl(getServerURL());
        challengeValidator.validate();
    }

    private void enroll(Context context, String tenantPassCode, List<DeviceParameters> deviceParameterList, String enrollToken) throws com.soldevia.security.exceptions.SecurityException {
        // Fully qualified to keep it apart from the init-package ChallengeValidatorImpl imported
        // above. Unlike that one, it also sends device parameters.
        com.soldevia.security.impl.ChallengeValidatorImpl validator = new com.soldevia.security.impl.ChallengeValidatorImpl(context, tenantPassCode, enrollToken);
        validator.setServerUrl(getServerURL());
        validator.setDeviceParameters(deviceParameterList);
        validator.validate();
    }

    private boolean migrate(Context context, String tenantPassCode, String migrationPath, List<DeviceParameters> deviceParameterList, boolean isReadOnly) throws com.soldevia.security.exceptions.SecurityException, IOException {
        boolean isMigrated;
        ContentMigrator migrator = new ContentMigratorImpl(context, tenantPassCode, migrationPath);
        // The shared folder path is fixed and does not depend on migrationPath.
        migrator.setSharedFolderPath("/mnt/sdcard/dummy");
        if (isReadOnly) {
            migrator.enableReadOnlySupport();
        }
        // Server URL and device parameters are set before startMigration is called.
        migrator.setServerUrl(getServerURL());
        migrator.setDeviceParameters(deviceParameterList);
        isMigrated = migrator.startMigration();
        return isMigrated;

    }

    /**
     * One endpoint is used for the initialization challenge, enrollment and migration alike.
     */
    private String getServerURL() {
        return "https://dataprotection.soldevia.com/scms-ws/services/scms.wsdl";
    }

    private boolean isContentMigrated(Context context, String tenantPassCode, String migrationPath, boolean isReadOnly) throws com.soldevia.security.exceptions.SecurityException, IOException {
        boolean isMigrated = false;
        // Only context, pass code and path are supplied. No read-only setting is applied to this
        // check.
        ContentMigrator migrator = new ContentMigratorImpl(context, tenantPassCode, migrationPath);
        isMigrated = migrator.isContentMigrated();
        return isMigrated;
    }

    private boolean isSWKeyFileAvailable() {
        FileInputStream fis = null;
        boolean isFileAvailable = true;
        try {
            // Opening the file serves only as a presence test. The stream is never read and is
            // closed in finally.
            fis = context.openFileInput(SOFTWARE_KEY_FILE_NAME);
        } catch (FileNotFoundException fe) {
            // Only a missing file yields false.
            isFileAvailable = false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // A close failure is logged and does not change the result.
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        return isFileAvailable;
    }

    public boolean isFileExist(String filePath) {
        // Null, empty or whitespace-only paths count as not existing, without touching the file
        // system.
        if (length(filePath) == 0) {
            return false;
        }
        // The untrimmed path is used here. Trimming applies only to the emptiness check above.
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Length of the trimmed string, 0 for null.
     **/
    public int length(final String anyStr) {
        if (anyStr == null) {
            return 0;
        }
        // Example: "  ab " gives 2, and "   " gives 0.
        return anyStr.trim().length();
    }
}

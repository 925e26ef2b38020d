/*
 * Gates playback of content kept on removable storage behind a device-bound registration that is
 * stored in an encrypted local database. The constructor puts device identity into the static
 * Defaults fields, builds paths from the content root and reads stored lengths. The public entry
 * points registerProduct, unblockProduct, extendExpiry, isProductRegistered and playContent each
 * call checkRemovableMedia, then generateProductKey to fill deviceSerialNo, then validateProduct
 * against the working database copy. Online steps hand a request to EnrollmentService with this
 * object as listener, and onResponse routes each reply to a handler that checks the returned key
 * and writes the database. Steps pass errors through the errorMessage and removableError fields,
 * which callers read and then clear; user-facing text goes out through VideoSdk.
 */
package app.cipher;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import com.google.gson.Gson;

import app.model2.DeviceDetails;
import app.model2.Defaults;
import app.model2.Record;
import app.model2.ServiceRequest;
import app.model2.StatusInfo;
import app.model2.UnblockRequest;
import logging.Logger;
import media.MediaHeaderProvider;
import media.MediaRequest;
import media.MediaRequestImpl;
import media.MediaServer;
import resource.ResourceIds;
import datastore.RecordStore;
import response.ResponseListener;
import request.RequestType;
import app.format.FileSizeFormatter;
import app.sdk.VideoSdk;
import enrollment.EnrollmentService;
import app.util2.CodeUtils;
import app.util2.DateFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LicenseManager implements ResponseListener {

    /**
     * Supplies resources, system services and directories to nearly every method.
     */
    Context context;
    /**
     * Root passed to the constructor; initPaths uses it to build the first value of localDbPath.
     */
    String contentRoot;
    /**
     * Static, so it is shared by every instance; init sets it to the constructor's root path, and
     * findContentFolder and checkStorageContent list its entries.
     */
    private static String removableRootPath;
    /**
     * Set by init to the app files directory and read by checkStorageContent for Local storage;
     * the locals of the same name in initPaths and copyContentToLocal shadow it and leave it
     * unchanged.
     */
    private static String localRootPath;
    /**
     * Starts under contentRoot; findContentFolder replaces it with the matching file on removable
     * media, and copyContentToLocal then reads that file as its copy source.
     */
    private static String localDbPath;
    /**
     * Path of the working database copy that every RecordStore.open here uses; set by initPaths
     * and moved by copyContentToLocal only after a full copy.
     */
    private static String localDbPathTemp;
    /**
     * Last segment of the content root path; it serves as the database base name and as the folder
     * name that listings must match.
     */
    private static String productFolderName;
    /**
     * Null until generateProductKey succeeds; its encrypted form is the lookup key for the
     * device's record in the database.
     */
    private static String deviceSerialNo;
    /**
     * Error slot written by checkRemovableMedia; callers copy it into their own result and then
     * reset it to empty.
     */
    private static String removableError;
    /**
     * Instance field, so a reply that does not start with key leaves the value from an earlier
     * reply in place.
     */
    private String unblockReplyKey;
    private String licenseKey;
    /**
     * Shared error channel holding a "CODE:text" message; validators reset or set it, and callers
     * copy it and then clear it.
     */
    public String errorMessage;
    private MediaServer mServer;

    /**
     * Order matters here: Defaults must hold apiKey, serverUrl and token before init, because
     * initPaths and canWritePackageDir read them; loadDeviceInfo needs the paths that init sets. A
     * null apiKey or serverLocalUrl throws at trim.
     */
    public LicenseManager(Context context, String rootPath,
                          String apiKey, String serverLocalUrl, String packageName) {
        this.context = context;
        Logger.enabled = true;
        contentRoot = rootPath;
        new CodeUtils();
        Defaults.apiKey = apiKey.trim();
        Defaults.serverUrl = serverLocalUrl.trim();
        // Later stored encrypted as the account code of the registration record.
        Defaults.secret = getMacAddress3();
        // A null or empty packageName falls back to the context's package; Defaults.token then
        // names the app folder in every path built from path_app.
        if (packageName != null && !packageName.isEmpty())
            Defaults.token = packageName;
        else
            Defaults.token = context.getPackageName();

        init(rootPath);
        loadDeviceInfo();
        // Set after loadDeviceInfo, so the read of stored lengths does not depend on it;
        // isDeviceInfoValid requires it to be non-empty.
        Defaults.appId = getAndroidId();

        // Defaults is static, so a locale set by an earlier instance stays in use and the serial
        // is not read again.
        if (Defaults.locale == null || Defaults.locale.trim().isEmpty())
            initSerialNo();
    }

    /**
     * Sets up the database paths
     */
    private void initPaths() {
        // dotString is inserted between path pieces here and in every other path builder in this
        // class.
        String dotString = context.getResources().getString(ResourceIds.dot);
        // This local shadows the static field and is a relative path made of content folder,
        // serverUrl, product folder and extension; the same shape is built again in
        // deleteTempFiles.
        String removableRootPath = context.getResources().getString(ResourceIds.path_content) + dotString + Defaults.serverUrl + dotString + productFolderName + context.getResources().getString(ResourceIds.path_extension);
        String localRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // Uses the app package folder when a test directory can be created inside it, otherwise
        // the external storage root.
        if (canWritePackageDir())
            localRootPath = context.getResources().getString(ResourceIds.path_app) + Defaults.token;

        RecordStore.dbFileName = productFolderName + context.getResources().getString(ResourceIds.path_extension);

        // With root R, the working copy lives at R, separator, content, separator, serverUrl,
        // separator, product name plus extension, which is the same target copyContentToLocal
        // writes.
        localDbPathTemp = localRootPath + dotString + removableRootPath;
        // Only a first guess; findContentFolder overwrites it with the real file path before any
        // copy.
        localDbPath = contentRoot + dotString + productFolderName.trim() + context.getResources().getString(ResourceIds.path_db);
    }

    /**
     * Returns url encoded string
     *
     * @param value content to encoded
     * @return encoded string
     */
    private String encodeUrl(String value) {
        try {
            // URLEncoder also encodes '/' and ':', so URI.create receives a single opaque string
            // rather than a path with segments.
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            Logger.logException("Error", e);
            // On failure the raw value is returned unchanged.
            return value;
        }
    }

    /**
     * Stores the validity received on extending expiry in the local database
     *
     * @param response server response object
     */
    private void handleExpiryResponse(Object response) {
        // A null response is ignored and produces no message.
        if (response != null) {
            try {
                Gson g = new Gson();
                // The response's toString text is parsed as JSON into DeviceDetails.
                DeviceDetails validity = g.fromJson(response.toString(), DeviceDetails.class);
                if (validity != null) {
                    // A blank end date stores nothing and shows nothing.
                    if (isBlank(validity.getValidityEndDate())) {
                    } else {
                        // The end date arrives encrypted under the SW scheme; it is decrypted here
                        // and then encrypted again with this class's own key before it is stored.
                        String xx = CipherUtil.decrypt(validity.getValidityEndDate(), CipherUtil.CipherScheme.SW.toString());
                        RecordStore r = RecordStore.open(context, localDbPathTemp);
                        // Every value is written in encrypted form: the enroll id is passed as the
                        // first two arguments, then the serial, the user product code and the end
                        // date.
                        r.updateValidity(encrypt(validity.getDeviceEnrollId()),
                                encrypt(validity.getDeviceEnrollId()),
                                encrypt(deviceSerialNo),
                                encrypt(validity.getUserProductCode()),
                                encrypt(xx));

                        // A non-empty msg is shown as success; otherwise whatever errorMessage
                        // holds, possibly empty, is shown and then cleared.
                        if (!isBlank(validity.getMsg())) {

                            this.notifySuccess(validity.getMsg());
                        } else {
                            String err = errorMessage;
                            errorMessage = "";
                            notifyError(err);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure in parsing, decrypting or writing ends in this single message.
                notifyError("ERREER" + "_Failed to extend expiry.");
            }
        }
    }

    /**
     * Handles server response during product registration
     *
     * @param response server response object
     */
    private void handleRegisterResponse(Object response) {
        String err = "";
        try {
            // Takes the text after the first ':' and drops its last character, so "a:KEY}" yields
            // "KEY". A reply without ':' throws and ends in ERRRP.
            String[] ln = response.toString().split(":");
            licenseKey = ln[1];
            licenseKey = licenseKey.substring(0, licenseKey.length() - 1);
            if (isBlank(licenseKey) || isBlank(licenseKey)) {
                err = "EPRD004:Failed to register product.";
                notifyError(err);
            } else {
                // The key must be exactly 65 characters before it is decoded.
                if (licenseKey.length() != 65) {
                    err = "EPRD005:Incomplete license key. Kindly verify and resend 65 character product key.";
                    notifyError(err);
                } else {
                    // The key passes through sign, reverse2 and a segment split. From the checks
                    // in validateLicenseKey, segment 0 is compared with the tier, 2 with today as
                    // a lower bound, 3 with the device id, 4 with today as the expiry, 5 with the
                    // product code, and 6 and 7 are stored.
                    List<String> ar1 = CodeUtils.splitBySegments(CodeUtils.reverse2(CodeUtils.sign(licenseKey, CodeUtils.Platform.SW)), CodeUtils.segmentsTwo);
                    if (ar1.size() == 0) {
                        err = "EPRD006:Invalid license key provided. Kindly verify and resend 65 character product key.";
                        notifyError(err);
                    } else {
                        err = validateLicenseKey(ar1);
                        if (isBlank(err)) {

                            //register in database
                            ServiceRequest req = new ServiceRequest();
                            // Segments 6 and 7 become requestId and status; unblockProduct later
                            // decrypts them to build the unblock request.
                            req.setRequestId(encrypt(ar1.get(6).toString()));
                            req.setStatus(encrypt(ar1.get(7).toString()));
                            req.setMessage(encrypt(deviceSerialNo));
                            req.setClientKey(encrypt(Defaults.appId));
                            req.setSessionToken("");
                            req.setAccountCode(encrypt(Defaults.secret));
                            req.setProductCode(encrypt(Defaults.serverUrl));
                            req.setChannel(encrypt(Defaults.apiKey));
                            req.setValidity(encrypt(Defaults.locale));
                            // Segment 4 is parsed as yyMMdd and stored as UTC millis in deviceId.
                            SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
                            Date date = new Date(format.parse(ar1.get(4).toString()).getTime());
                            req.setDeviceId(encrypt(DateFileUtils.toUtcMillis(date) + ""));
                            // optionType starts as the registration time; checkExpiry then treats
                            // it as the last-use stamp.
                            req.setOptionType(encrypt(DateFileUtils.toUtcMillis(new Date()) + ""));

                            // On failure, registerInDb has already put the reason into
                            // errorMessage.
                            if (registerInDb(req, DateFileUtils.StorageType.Removable)) {
                                this.notifySuccess("WPRD001:Product has been registered successfully.");
                                err = "";
                            } else {
                                err = errorMessage;
                                errorMessage = "";
                                notifyError(err);
                            }
                        } else {
                            notifyError(err);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            err = "ERRRP:Failed to register product.";
            notifyError(err);
            Logger.log("Error", ex.getMessage());
        }
        // Any error removes the copied database, so a failed registration leaves no working copy
        // behind.
        if (err != null && !err.trim().isEmpty())
            deleteTempFiles();
    }

    /**
     * Handles server response during product unblock
     *
     * @param response server response object
     */
    private void handleUnblockResponse(Object response) {
        // The default stays in place when the record lookup finds nothing, and also when an
        // exception is thrown before err is reassigned, because the catch block is empty.
        String err = "EPUB005:Unable to verify whether product is registered. Try again.";
        try {
            // A null response throws here, and the default message is shown.
            if (!isBlank(response.toString())) {
                String v = response.toString().toLowerCase(Locale.getDefault());
                // Drops the first and last characters of the lowercased copy before testing for a
                // leading "key".
                v = v.substring(1, v.length() - 1);
                if (v.startsWith("key")) {
                    // Splits the original text, not the lowercased copy, so the key keeps its
                    // case; the second piece loses its last character, as in registration.
                    String[] ln = response.toString().split(":");

                    if (ln.length > 0) {
                        unblockReplyKey = ln[1];
                        unblockReplyKey = unblockReplyKey.substring(0, unblockReplyKey.length() - 1);
                    }
                }
                if (!isBlank(unblockReplyKey)) {
                    // An unblock key must be exactly 35 characters long.
                    if (unblockReplyKey.length() != 35) {
                        err = "EPUB008:Incomplete unblock key. Kindly verify and resend 35 character key.";
                    } else {
                        // From the checks in validateUnblockKey, segment 0 is the tier, 2 a device
                        // fragment, 3 the storage status and 4 the product code; segment 1 is read
                        // below as a date.
                        List<String> ar1 = CodeUtils.splitBySegments(CodeUtils.reverse2(CodeUtils.sign(unblockReplyKey, CodeUtils.Platform.SW)), CodeUtils.segmentsFour);
                        if (ar1.size() == 0) {
                            err = "EPUB009:Invalid unblock key provided. Kindly verify and resend 35 character key.";
                        } else {
                            RecordStore rStore = RecordStore.open(context, localDbPathTemp);
                            List<ServiceRequest> objs = rStore.findRecords("", encrypt(deviceSerialNo));
                            if (objs == null || objs.size() == 0) {
                            } else {
                                String keyError = validateUnblockKey(ar1, objs.get(0));
                                if (!isBlank(keyError)) {
                                    err = keyError;
                                } else {
                                    SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
                                    // Segment 1 is parsed as yyMMdd and becomes the new last-use
                                    // stamp, which resets the value that checkExpiry compares the
                                    // clock against.
                                    Date date = new Date(format.parse(ar1.get(1).toString()).getTime());
                                    objs.get(0).optionType = encrypt(DateFileUtils.toUtcMillis(date) + "");

                                    // The record's existing requestId, status and message are
                                    // written back unchanged together with the new stamp.
                                    if (!rStore.updateExpiry(objs.get(0).requestId,
                                            objs.get(0).status,
                                            objs.get(0).message,
                                            objs.get(0).optionType)) {
                                        err = "EDBI008:Failed to unblock product.";
                                    } else {
                                        this.notifySuccess("WPUB001:Unblock done successfully.");
                                        err = "";
                                    }
                                }
                            }
                        }
                    }
                } else {
                    err = "EPUB007:Failed to unblock product. Try again.";
                }
            } else {
                // A blank response clears the error, so nothing is shown.
                err = "";
            }
        } catch (Exception ex) {
        }
        if (!isBlank(err)) {
            this.notifyError(err);
        }
    }

    /**
     * checks whether app has permission to create Folder
     *
     * @return true if can write package folder else false
     */
    private boolean canWritePackageDir() {
        // The probe creates a test directory inside the package folder and deletes it again; any
        // exception leaves the result false.
        boolean canWrite = false;
        String dotString = context.getResources().getString(ResourceIds.dot);

        try {

            if (Defaults.token != null && !Defaults.token.isEmpty()) {
                String contentPath2 = context.getResources().getString(ResourceIds.path_app) + Defaults.token;
                File f2 = new File(contentPath2);
                if (f2.exists()) {
                    String tmp = contentPath2 + dotString + context.getResources().getString(ResourceIds.path_package);
                    File f = new File(tmp);
                    if (f.mkdir()) {
                        canWrite = true;
                        f.delete();
                    }
                } else {
                    // A token that names no existing folder is reported at once, in addition to
                    // returning false.
                    this.notifyError("ERRPKG: Invalid package name.");
                }
            }
        } catch (Exception e) {
        }
        return canWrite;
    }

    /**
     * checks whether string object is empty
     *
     * @param value string
     * @return true if empty else false
     */
    private boolean isBlank(String value) {
        // Only null or zero-length strings count as blank; whitespace does not.
        if (value == null || value.isEmpty())
            return true;
        else
            return false;
    }

    /**
     * Plays the content
     *
     * @param path      url of content
     * @param headerKey encrypted header key
     */
    private void playVideo(String path, String headerKey) {
        try {
            path = path.trim();
            // The encoded path becomes an opaque URI that is handed to the media request.
            URI uri = URI.create(encodeUrl(path));
            // Each call builds a new server and replaces the previous one held in mServer.
            mServer = new MediaServer(context);

            MediaRequest media = new MediaRequestImpl();
            media.setSource(uri, 0x15L);

            // The header provider receives the key decrypted from the content record's reference.
            media.setHeaderProvider(new MediaHeaderProvider(headerKey.trim(), context));

            mServer.setRequest(media);

            // Start server
            mServer.start();

            // The proxy URL is built from the raw path, not the encoded one; playback starts only
            // when a VideoSdk instance exists.
            String encodedUrl = mServer.getProxyUrl(path);
            if (VideoSdk.getInstance() != null) {
                VideoSdk.getInstance().playUrl(encodedUrl);
            }

        } catch (Exception ex) {
            this.notifyError("ERRPV:Failed to play video");
            Logger.logWithException("Error", ex.getMessage(), ex);
        }
    }

    /**
     * Reads validity and client key lengths from local device db
     *
     * @return always 0
     */
    private int loadDeviceInfo() {
        // Only the lengths of the decrypted values are kept, in Defaults.maxEntries and
        // Defaults.bufferSize. Because decrypt returns its input on failure, a bad value yields
        // the length of the ciphertext instead. The method runs from the constructor, before
        // deviceSerialNo is set.
        try {
            ServiceRequest req;
            req = RecordStore.open(context, localDbPathTemp).getFirstRecord();
            if (req != null) {
                if (req.getValidity() != null && !req.getValidity().isEmpty())
                    Defaults.maxEntries = decrypt(req.getValidity()).length();

                if (req.getClientKey() != null && !req.getClientKey().isEmpty())
                    Defaults.bufferSize = decrypt(req.getClientKey()).length();
            }
        } catch (Exception ex) {
            Logger.logException("Error", ex);
        }

        return 0;
    }

    /**
     * validates that the system time is not behind the last stored use
     *
     * @param stampDeadline true to store the current time as last use
     * @return true if the system time is valid else false
     */
    private boolean checkExpiry(boolean stampDeadline) {
        boolean expiry = false;
        try {
            RecordStore rStore = RecordStore.open(context, localDbPathTemp);
            // Finds the device's record by its encrypted serial; this works because encrypt gives
            // the same output for the same input.
            List<ServiceRequest> objs = rStore.findRecords("", encrypt(deviceSerialNo));
            String messageError = "";

            // Compares the current time, as UTC millis, with the stored last-use stamp. Stored
            // 1000 and now 1500 passes and, when stamping, writes 1500; a later call at 1200 then
            // fails with EDBI003.
            long nl = DateFileUtils.toUtcMillis(new Date());
            if (objs != null && objs.size() > 0) {
                String decrypted = decrypt(objs.get(0).optionType);
                if (nl >= Long.parseLong(decrypted)) {
                    // Stamping makes the stored value move only forward, so setting the clock back
                    // below the last use is caught.
                    if (stampDeadline) {
                        expiry = true;
                        rStore.updateExpiry(objs.get(0).requestId,
                                objs.get(0).status,
                                objs.get(0).message, encrypt(nl + ""));
                    }
                    // Returns true once the clock is not behind the stamp, whether or not it was
                    // written.
                    return true;
                }
                messageError = "EDBI003:Incorrect System Date and Time! Please correct your System Date and Time.";
            } else {
                //Product not available
                messageError = "EDBI002:Unable to verify whether product is registered. Try again.";
            }
            errorMessage = messageError;
        } catch (Exception ex) {
            // A missing record field or a stamp that is not numeric lands here.
            errorMessage = "EDBI001:Failed to validate details. Try again.";
        }
        return expiry;
    }

    /**
     * finds the product database on removable media and copies it locally
     *
     * @return empty if successful else error
     */
    private String findContentFolder() {
        String err = "";
        try {
            // A root that is not a directory gives a null listing, which throws and yields
            // EDBF005. An empty listing returns an empty string.
            File f = new File(removableRootPath);
            File[] files = f.listFiles();
            boolean valid = false;

            if (files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    // Base names are compared ignoring case, and every matching entry is copied.
                    if (DateFileUtils.getFileBaseName(files[i]).toLowerCase().equalsIgnoreCase(productFolderName.toLowerCase())) {
                        // Must be set before the copy, because copyContentToLocal reads
                        // localDbPath as its source.
                        localDbPath = files[i].getPath();
                        if (copyContentToLocal()) {
                            valid = true;
                        } else {
                            err = "EDBF004:Access denied.Unable to read content.";
                        }
                    }
                }
                if (!valid) {
                    err = "EDBF002:Content not found.";
                }
            }
        } catch (Exception ex) {
            err = "EDBF005:Content not found.";
        }

        return err;

    }

    /**
     * copies contents of product to application data path
     *
     * @return success true else false
     */
    private boolean copyContentToLocal() {
        boolean success = false;
        String dotString = context.getResources().getString(ResourceIds.dot);
        // Makes the same root choice as initPaths: the package folder if it is writable, else
        // external storage.
        String localRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (canWritePackageDir()) {
            localRootPath = context.getResources().getString(ResourceIds.path_app) + Defaults.token;
        }

        try {
            String tmp = localRootPath + dotString + context.getResources().getString(ResourceIds.path_content);

            File f1 = new File(tmp);
            // Creates the content and serverUrl directories one level at a time, because mkdir
            // does not create parents.
            if (!f1.exists())
                f1.mkdir();

            String tmp2 = tmp + "/" + Defaults.serverUrl;
            File f2 = new File(tmp2);
            if (!f2.exists())
                f2.mkdir();

            String tmp3 = tmp2 + "/" + productFolderName + context.getResources().getString(ResourceIds.path_extension);
            InputStream in = new FileInputStream(localDbPath);
            OutputStream out = new FileOutputStream(tmp3);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of file.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            out.close();
            in.close();
            // The working copy path is switched only after the whole file has been written, so a
            // failed copy leaves the old path in place.
            localDbPathTemp = tmp3;
            RecordStore.dbFileName = productFolderName + context.getResources().getString(ResourceIds.path_extension);
            success = true;
        } catch (Exception ex) {
            Logger.log("Exception", ex.getMessage());
        }
        return success;
    }

    /**
     * builds unblock request key
     *
     * @param deviceId    device id
     * @param storageCode memory version and collection no
     * @return key
     */
    private String buildUnblockRequest(String deviceId, String storageCode) {
        String pref = CodeUtils.Tier.A.toString();
        // Joins tier A, the device id without dashes and the storage code; the caller passes the
        // decrypted requestId and status. The result is encrypted under the HW scheme.
        String val = CodeUtils.buildSecondaryKey(pref, CodeUtils.removeDashes(deviceId), storageCode);
        return CipherUtil.encrypt(val, CipherUtil.CipherScheme.HW.toString());
    }

    /**
     * @param toDecrypt string to decrypt
     * @return decrypted content
     */
    private String decrypt(String toDecrypt) {
        try {
            // The key is the digest of a passphrase from resources; the cipher transform and
            // algorithm names also come from resources. The input is expected in Base64.
            String keyString = context.getResources().getString(ResourceIds.key_pass);
            byte[] encrypted = Base64.decode(toDecrypt, Base64.DEFAULT);
            byte[] key = digest(keyString);

            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance(context.getResources().getString(ResourceIds.cipher_type));

            IvParameterSpec iv = new IvParameterSpec(new byte[16]);
            SecretKeySpec keySpec = new SecretKeySpec(key, context.getResources().getString(ResourceIds.cipher_algorithm));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

            new String(cipher.doFinal(encrypted));
            // The result is decoded as UTF-8, matching the encoding used in encrypt.
            return new String(cipher.doFinal(encrypted), "UTF-8");
        } catch (Exception ex) {
            this.notifyError("ERRDCODE:Failed to play video");
            Logger.log("Error", ex.getMessage());
        }
        // On any failure an error is shown and the input comes back unchanged, so callers cannot
        // tell a failure from a value.
        return toDecrypt;
    }

    /**
     * @param toEncrypt string to encrypt
     * @return encrypted content
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String encrypt(String toEncrypt) {

        try {
            // The key and IV are the same on every call, so equal plaintexts give equal
            // ciphertexts; record lookups and matchesDevice compare encrypted values and rely on
            // this.
            String keyString = context.getResources().getString(ResourceIds.key_pass);
            byte[] inpBytes = toEncrypt.getBytes("UTF-8");
            byte[] key = digest(keyString);

            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance(context.getResources().getString(ResourceIds.cipher_type));

            IvParameterSpec iv = new IvParameterSpec(new byte[16]);
            SecretKeySpec keySpec = new SecretKeySpec(key, context.getResources().getString(ResourceIds.cipher_algorithm));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);

            byte[] results = cipher.doFinal(inpBytes);
            // Base64.DEFAULT inserts line breaks, which is why playContent strips '\n' from its
            // encrypted lookup key.
            return Base64.encodeToString(results, Base64.DEFAULT);
        } catch (Exception e) {
            this.notifyError("ERRECODE:Failed to play video");
            Logger.log("Error", e.getMessage());
        }
        // On failure the plaintext comes back unchanged after the error is shown.
        return toEncrypt;
    }

    /**
     * Checks whether content folder is found in removable or local path
     *
     * @param storageType Eg Removable or Local
     * @return true if the expected entry exists else false
     */
    private boolean checkStorageContent(DateFileUtils.StorageType storageType) {
        boolean pathExists = false;
        // Cleared first, so any message left after the call comes from this check.
        errorMessage = "";
        try {
            String actualRoot = "";
            String expectedName = "";

            if (DateFileUtils.StorageType.Removable.equals(storageType)) {
                // Removable storage must contain an entry named like the product folder.
                actualRoot = removableRootPath;
                expectedName = productFolderName;

            } else if (DateFileUtils.StorageType.Local.equals(storageType)) {
                // Local storage must contain an entry named product folder, underscore, serial. A
                // null serial throws and ends in EDBF003.
                actualRoot = localRootPath;
                if (deviceSerialNo.isEmpty() || deviceSerialNo == null) {
                    errorMessage = "EDI003:Failed to retrieve device serial number.";
                } else {
                    expectedName = productFolderName + "_" + deviceSerialNo;
                }
            } else {
                errorMessage = "EDBF001:Content not found.";
            }

            if (!errorMessage.isEmpty() && errorMessage != null && (errorMessage != "" || actualRoot.isEmpty())
                    && actualRoot == null && actualRoot == "") {
                return pathExists;
            }

            File f2 = new File(actualRoot);

            // A null listing throws and ends in EDBF003.
            File[] files2 = f2.listFiles();
            Logger.debug("Files", "Size: " + files2.length);
            if (files2.length == 0) {
                errorMessage = "EDBF002:Content not found.";
                return pathExists;
            }
            // Scans every entry. EDBF002 is set while no match has been seen and is not cleared by
            // a later match, so a true result can still leave a message behind.
            for (int j = 0; j < files2.length; j++) {
                if (DateFileUtils.getFileBaseName(files2[j]).toLowerCase().equalsIgnoreCase(expectedName.toLowerCase())) {
                    pathExists = true;
                }
                if (pathExists == false) {
                    errorMessage = "EDBF002:Content not found.";
                }
            }
        } catch (Exception ex) {
            errorMessage = "EDBF003:Content not found.";
        }
        return pathExists;
    }

    /**
     * generates a hex digest
     *
     * @param name name of file to hash
     * @param size file size
     * @return upper case hex digest of file name and size
     */
    private String computeHash(String name, long size) {
        StringBuilder sb = new StringBuilder();
        try {
            // The size is appended to the name before hashing, so "clip.mp4" of size 2048 hashes
            // "clip.mp42048". Each byte becomes two hex digits, and the result is uppercased.
            name = name + size;
            byte[] messageDigest = digest(name);

            for (int i = 0; i < messageDigest.length; i++) {
                sb.append(String.format("%02x", messageDigest[i]));
            }
        } catch (Exception ex) {
            Logger.log("Exception", ex.getMessage());
        }
        // If digest returns null, the loop throws and an empty string comes back, which matches no
        // stored description.
        return sb.toString().toUpperCase();
    }

    /**
     * register product details in local db
     *
     * @param req         database object
     * @param storageType removable
     * @return success true else false
     */
    private boolean registerInDb(ServiceRequest req, DateFileUtils.StorageType storageType) {
        boolean dbIsReady = false;
        // Preset to failure and cleared only when both inserts succeed; a storage type other than
        // Removable returns false with this message.
        errorMessage = "EDBI007:Failed to register product.";
        try {
            RecordStore rStore = RecordStore.open(context, localDbPathTemp);
            if (storageType == DateFileUtils.StorageType.Removable && rStore.isReady()) {
                dbIsReady = rStore.insert(req);
                if (dbIsReady) {
                    // The second insert repeats requestId, status, message, productCode and
                    // deviceId into a separate registration entry.
                    dbIsReady = rStore.insertRegistration(req.requestId, req.status, req.message, req.productCode, req.deviceId);
                    if (dbIsReady) {
                        errorMessage = "";
                    }
                }
            }
        } catch (Exception ex) {
            errorMessage = "EPRD013:Failed to register product. Make sure storage media is connected. Kindly re-try or contact support desk.";
        }
        return dbIsReady;
    }

    /**
     * validates product details from local device db
     *
     * @param dbPath         path to product db
     * @param deviceSerialNo device id encrypted
     * @return success is true if product exists in local device db
     */
    private boolean validateProduct(String dbPath, String deviceSerialNo, DateFileUtils.Storage checkRegistration, boolean ignoreError) {
        boolean success = false;
        // A null mode defaults to PR. Only P reports an unregistered product as an error; PR
        // returns false with an empty message, which registerProduct treats as permission to
        // register.
        if (checkRegistration == null)
            checkRegistration = DateFileUtils.Storage.PR;
        errorMessage = "";
        try {
            RecordStore rStore = RecordStore.open(context, dbPath);
            if (rStore.isRegistered("")) {
                // An inaccessible store returns false with no message.
                if (rStore.isAccessible()) {
                    // The parameter deviceSerialNo shadows the field. All four identity values are
                    // compared in encrypted form, relying on encrypt giving the same output for
                    // the same input.
                    if (rStore.matchesDevice(encrypt(Defaults.appId), encrypt(Defaults.serverUrl), encrypt(Defaults.apiKey), encrypt(deviceSerialNo))) {
                        success = true;
                    } else {
                        errorMessage = "EDBI006:Product has been registered with other device.";
                    }
                }
            } else {
                if (checkRegistration == DateFileUtils.Storage.P)
                    errorMessage = "EDBI005:Product has not been registered with this device.";
            }
        } catch (Exception ex) {
            // ignoreError suppresses this message, so a caller can get false with an empty
            // errorMessage.
            if (!ignoreError)
                errorMessage = "EDBI004:Failed to validate storage content.";
        }
        return success;
    }

    /**
     * @return true if removable media is connected else false
     */
    private boolean checkRemovableMedia() {
        boolean checkMedia = false;
        removableError = "";
        try {
            // Mounting is checked first, then the folder listing.
            if (isStorageMounted(DateFileUtils.StorageType.Removable)) {
                // check contents of removable drive match external root
                if (checkStorageContent(DateFileUtils.StorageType.Removable)) {
                    checkMedia = true;
                } else {
                    removableError = "ESM005:Storage Media not connected.";
                }
            } else {
                // isStorageMounted sets no message, so this copies whatever errorMessage already
                // held.
                removableError = errorMessage;
                errorMessage = "";
            }
        } catch (Exception ex) {
            removableError = "ESM006:Failed to read connected storage media.";
        }
        return checkMedia;
    }

    /**
     * Validates license key
     *
     * @param ar1 string list of license key
     * @return empty string if success else error
     */
    private String validateLicenseKey(List<String> ar1) {
        String err = "";
        try {
            boolean success = false;

            // Each check runs only when all earlier ones passed, and the first failure's message
            // is returned. Too few segments, or a segment that is not numeric where a number is
            // parsed, ends in EPRD012.
            if (!ar1.get(0).equals(CodeUtils.Tier.A.toString())) {
                err = "EPRD007:This license key is not valid for your Device type! Kindly re-try or contact support desk.";
            } else {
                success = true;
            }
            if (success) {
                // Segment 5 must equal serverUrl with the LMSUPC text removed.
                if (!ar1.get(5).toString().equals(Defaults.serverUrl.replace(CodeUtils.Product.LMSUPC.toString(), "").toString())) {
                    err = "EPRD008: Unable to complete product registration. Kindly re-try or contact support desk.";
                    success = false;
                }
            }
            if (success) {
                //Validate Device Id is VALID For ProductKey
                if (!(CodeUtils.extractOddChars(CodeUtils.removeDashes(Defaults.appId)).substring(0, 8).equalsIgnoreCase(ar1.get(3).toString()))) {
                    err = "EPRD009: This license key is invalid for this device! Kindly enter valid key";
                    success = false;
                }
            }
            if (success) {
                // yyMMdd digits run from year to day, so numeric order matches date order. A
                // current stamp below segment 2 means the clock is behind the key.
                if (Integer.parseInt(CodeUtils.formatCurrentTime("yyMMdd")) < Integer.parseInt(ar1.get(2).toString())) {
                    err = "EPRD010: Incorrect System Date and Time! Please correct your System Date and Time";
                    success = false;
                } else {
                    success = true;
                }
            }
            if (success) {
                //Check Validity Expired or not
                if (Integer.parseInt(CodeUtils.formatCurrentTime("yyMMdd")) >= Integer.parseInt(ar1.get(4).toString())) {
                    err = "EPRD011: This product has been expired for this device! Kindly re-try or contact support desk.";
                }
            }
        } catch (Exception ex) {
            err = "EPRD012: Failed to validate license key. Kindly re-try or contact support desk.";
        }
        return err;
    }

    /**
     * Validates unblock key
     *
     * @param ar1 string list of unblock key
     * @param req database object
     * @return empty if success else error
     */
    private String validateUnblockKey(List<String> ar1, ServiceRequest req) {
        String err = "";
        try {
            boolean success = false;
            if (!ar1.get(0).equals(CodeUtils.Tier.A.toString())) {
                err = "EPUB010: This unblock key is not valid for your Device type! Kindly re-try or contact support desk";
            } else {
                success = true;
            }
            if (success) {
                // Fails only when segment 4 matches neither the current serverUrl nor the product
                // code stored in the record, each with the LMSUPC text removed.
                if (!ar1.get(4).toString().equals(Defaults.serverUrl.replace(CodeUtils.Product.LMSUPC.toString(), "").toString())
                        && !ar1.get(4).toString().equals(decrypt(req.productCode).replace(CodeUtils.Product.LMSUPC.toString(), "").toString())) {
                    err = "EPUB011: Unable to complete unblock product. Kindly re-try or contact support desk.";
                    success = false;
                }
            }
            if (success) {
                // Segment 2 may match the first 4 characters derived from either the current appId
                // or the client key stored at registration.
                if (ar1.get(2).equals(CodeUtils.extractOddChars(CodeUtils.removeDashes(Defaults.appId)).substring(0, 4)) || ar1.get(2).equals(CodeUtils.extractOddChars(CodeUtils.removeDashes(decrypt(req.clientKey))).substring(0, 4))) {
                    success = true;
                } else {
                    err = "EPUB012: This unblock key is invalid for this device! Kindly enter valid key";
                    success = false;
                }
            }
            if (success) {
                // Segment 3 must equal the status decrypted from the record, which holds segment 7
                // of the license key.
                if (ar1.get(3).equals(decrypt(req.status))) {
                    success = true;
                } else {
                    err = "EPUB013: Unable to validate storage media details. Kindly re-try or contact support desk.";
                    success = false;
                }
            }
        } catch (Exception ex) {
            err = "EPUB014: Failed to validate unblock key. Kindly re-try or contact support desk.";
        }
        return err;
    }

    /**
     * Deletes the copied product database
     */
    private void deleteTempFiles() {
        String dotString = context.getResources().getString(ResourceIds.dot);
        // Relative name of the database copy, the same shape initPaths and copyContentToLocal
        // build.
        String dbName = context.getResources().getString(ResourceIds.path_content) + dotString + Defaults.serverUrl + dotString + productFolderName + context.getResources().getString(ResourceIds.path_extension);
        // Deletes the copy under both candidate roots, the package folder and external storage,
        // each in its own try so a failure at one still tries the other.
        try {
            String pck = context.getResources().getString(ResourceIds.path_app) + Defaults.token;
            String newPath = pck + dotString + dbName;
            File f = new File(newPath);
            if (f.exists())
                f.delete();
        } catch (Exception ex) {
            Logger.log("Exception", ex.getMessage());
        }
        try {
            String newPath2 = Environment.getExternalStorageDirectory().getAbsolutePath();
            newPath2 = newPath2 + dotString + dbName;
            File f = new File(newPath2);
            if (f.exists())
                f.delete();
        } catch (Exception ex) {
            Logger.log("Exception", ex.getMessage());
        }
    }

    /**
     * Setup data
     *
     * @param sourcePath path to content folder
     */
    private void init(String sourcePath) {

        if (sourcePath.isEmpty()) {
        }
        // Static, so the latest instance's root replaces that of any earlier instance.
        removableRootPath = sourcePath;
        localRootPath = context.getFilesDir().getAbsolutePath();

        File fileName = new File(removableRootPath);
        // The last path segment, for example "Course1" from "/mnt/usb/Course1", becomes
        // productFolderName.
        String n = fileName.getName();//name of db file should be same as folder name
        if (n.isEmpty()) {

        }

        productFolderName = n;
        // Must follow the assignment of productFolderName, which initPaths reads.
        initPaths();

        String error = "";
        if (!isStorageMounted(DateFileUtils.StorageType.Removable)) {
            Logger.log("Exception", "ESM003:" + "Storage Media containing content directory not found.");
            error = "ESM003:Storage Media containing content directory not found.";
        }
        if (!error.isEmpty()) {
            this.notifyError(error);
        }
    }

    /**
     * Generates final product key
     *
     * @return success empty if success else error
     */
    public String generateProductKey() {
        String err = "";
        try {
            if (isDeviceInfoValid()) {
                // deviceSerialNo is built from tier A, serverUrl, the path_start resource, apiKey
                // and the dash-free appId, then encrypted under the HW scheme. It changes only on
                // success and keeps any earlier value otherwise.
                deviceSerialNo = CipherUtil.encrypt(CodeUtils.buildSignature(CodeUtils.Tier.A.toString(),
                                Defaults.serverUrl,
                                context.getResources().getString(ResourceIds.path_start),
                                Defaults.apiKey,
                                CodeUtils.removeDashes(Defaults.appId)),
                        CipherUtil.CipherScheme.HW.toString());
            } else {
                // isDeviceInfoValid has set errorMessage, which is moved into the return value
                // here.
                err = errorMessage;
                errorMessage = "";
            }
        } catch (Exception ex) {
            err = "EPRD001:Failed to generate product key. Try again.";
        }
        return err;
    }

    /**
     * device serial number
     */
    public void initSerialNo() {
        // Build.SERIAL is normalized by CodeUtils and kept in the static Defaults.locale.
        Defaults.locale = CodeUtils.normalizeAltLength(Build.SERIAL);
    }

    /**
     * @return wifi mac address
     */
    public String getMacAddress3() {
        // The MAC comes from the Wi-Fi connection info and becomes Defaults.secret in the
        // constructor.
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String mac = info.getMacAddress();
        return mac;
    }

    /**
     * @return android id
     */
    public String getAndroidId() {
        // Normalized by CodeUtils; generateProductKey, validateProduct and both key validators use
        // this value.
        return CodeUtils.normalizeLength(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * @return true checks in db if product if registered on storage media
     * @throws Exception true if product is registered else false
     *                   throws error if something goes wrong
     */
    public boolean isProductRegistered() throws Exception {
        String err = "";
        boolean success = false;
        try {

            // Each known failure throws with its coded message. With ignoreError set, an exception
            // inside validateProduct gives false with no message, so the method returns false
            // without throwing.
            if (isDeviceInfoValid()) {
                removableError = "";
                if (checkRemovableMedia()) {

                } else {
                    err = removableError;
                    removableError = "";
                    throw new Exception(err);
                }
                err = generateProductKey();
                if (err.isEmpty() || err == "") {
                    if (validateProduct(localDbPathTemp, deviceSerialNo, DateFileUtils.Storage.P, true)) {
                        success = true;
                    } else if (!isBlank(errorMessage)) {
                        err = errorMessage;
                        errorMessage = "";
                        throw new Exception(err);
                    }
                } else {
                    throw new Exception(err);
                }

            } else {
                err = errorMessage;
                errorMessage = "";
                throw new Exception(err);
            }
        } catch (Exception ex) {
            Logger.log("Exception", "Failed to check whether is product registered");
            // Rethrows with the coded message of the failing step; only a failure with no code is
            // shown here, as EPRD002, and false is returned.
            if (!err.isEmpty())
                throw new Exception(err);
            else {
                this.notifyError("EPRD002:Failed to check whether is product registered. Try again.");
            }
        }
        return success;
    }

    /**
     * Delegates error message to activity
     *
     * @param err message
     */
    public void notifyError(String err) {
        // Always logs; the message reaches the screen only when a VideoSdk instance exists.
        Logger.log("Error", "" + err);
        if (VideoSdk.getInstance() != null) {
            VideoSdk.getInstance().showError(err);
        }
    }

    /**
     * Delegates response message to activity
     *
     * @param err message
     */
    public void notifySuccess(String err) {
        // Unlike notifyError, this does not log.
        if (VideoSdk.getInstance() != null) {
            VideoSdk.getInstance().showMessage(err);
        }
    }

    @Override
    public void onError(String errorMessage, RequestType requestType) {
        Logger.log("Error Response", errorMessage);
        // Adds an ERRSERV prefix and the request type, so the user can see which server call
        // failed.
        this.notifyError("ERRSERV" + " " + requestType.toString() + " " + errorMessage);
    }

    @Override
    public void onResponse(Object response, RequestType requestType) {
        // Each request type that was sent has its own handler; RESETDATABASE replies are only
        // logged.
        switch (requestType) {
            case PRODUCTREGISTER:
                handleRegisterResponse(response);
                break;

            case EXPIRYEXTEND:
                handleExpiryResponse(response);
                break;

            case GETUNBLOCKKEY:
                handleUnblockResponse(response);
                break;

            case RESETDATABASE:
                Logger.log("RESETDATABASE", "" + response);
                break;

            default:
                break;
        }
    }

    /**
     * Clears the content folders in the package folder and in external storage
     */
    public void clearData() {
        String dotString = context.getResources().getString(ResourceIds.dot);
        try {
            String newPath = context.getResources().getString(ResourceIds.path_app) + Defaults.token;
            // clearDirectory empties the folder first, because File.delete removes only empty
            // directories. Both roots are cleared, each in its own try.
            File f = new File(newPath + dotString + context.getResources().getString(ResourceIds.path_content));

            FileSizeFormatter.clearDirectory(f);
            if (f.exists())
                f.delete();
        } catch (Exception ex) {
            Logger.log("Exception", ex.getMessage());
        }
        try {
            String newPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File f = new File(newPath + dotString + context.getResources().getString(ResourceIds.path_content));
            FileSizeFormatter.clearDirectory(f);
            if (f.exists())
                f.delete();
        } catch (Exception ex) {
            Logger.log("Exception", ex.getMessage());
        }
    }

    /**
     * Extend expiry of product
     *
     * @param userId user code given as user Id
     * @return error string if error encountered
     */
    public String extendExpiry(String userId) {
        // Stored before the blank check, so even an empty user code replaces Defaults.prefix.
        Defaults.prefix = userId;
        String err = "";
        if (userId == null || userId.isEmpty()) {
            err = "ERREER:Please provide user code.";

        } else {
            if (checkRemovableMedia()) {
                if (isBlank(err)) {
                    err = generateProductKey();
                    if (isBlank(err)) {
                        if (validateProduct(localDbPathTemp, deviceSerialNo, DateFileUtils.Storage.P, false)) {
                            // Stamping here means a successful call records the current time as
                            // the last use.
                            boolean valid = checkExpiry(true);
                            if (valid) {
                                RecordStore rStore = RecordStore.open(context, localDbPathTemp);
                                List<ServiceRequest> objs = rStore.findRecords("", encrypt(deviceSerialNo));
                                if (objs == null || objs.size() == 0) {
                                    err = "ECEP001:Unable to verify whether product is registered. Try again.";
                                } else {
                                    // Passes this object as the listener, so the reply is handled
                                    // by onResponse and then handleExpiryResponse. This method
                                    // returns an empty string once the request has been handed
                                    // over.
                                    EnrollmentService enroll = new EnrollmentService(context, this, RequestType.EXPIRYEXTEND);
                                    DeviceDetails details = new DeviceDetails();
                                    // Record values are decrypted before sending; the channel
                                    // field becomes the product code.
                                    details.setDeviceEnrollId(decrypt(objs.get(0).getRequestId()));
                                    details.setDeviceStorageEnrollId(decrypt(objs.get(0).getStatus()));
                                    details.setUserProductCode(decrypt(objs.get(0).getProductCode()));
                                    details.setProductCode(decrypt(objs.get(0).getChannel()));
                                    details.setUserCode(Defaults.prefix);
                                    details.setOptType(CodeUtils.channelCounts.get(CodeUtils.Channel.internet) + "");
                                    enroll.enrollDevice(details);
                                }
                            } else {
                                err = errorMessage;
                                errorMessage = "";
                            }
                        } else {
                            err = errorMessage;
                            errorMessage = "";
                        }
                    }
                }
            } else {
                err = removableError;
                removableError = "";
            }
        }
        if (err != null && !err.isEmpty()) {
            this.notifyError(err);
        }
        return err;
    }

    /**
     * @param input string to hash
     * @return digest bytes
     */
    public byte[] digest(String input) {

        MessageDigest md;
        byte[] digestBytes = null;
        try {
            md = MessageDigest.getInstance(context.getResources().getString(ResourceIds.digest_algorithm));
            md.update(input.getBytes());
            digestBytes = md.digest();

            md.reset();
        } catch (NoSuchAlgorithmException e) {
            Logger.logException("Error", e);
        } catch (Exception ex) {
            Logger.logException("Error", ex);
        }
        return digestBytes;
    }

    /**
     * Plays a content file after validating registration and expiry
     *
     * @param path stream file
     * @throws Exception error message
     */
    public void playContent(String path)
            throws Exception {
        String err = "";
        boolean referFlag = false;
        try {
            if (path.isEmpty()) {
            }
            if (isDeviceInfoValid()) {
                if (checkRemovableMedia()) {
                    err = "";
                    if (isBlank(err)) {
                        String prefix = generateProductKey();
                        if (isBlank(prefix)) {
                            if (validateProduct(localDbPathTemp, deviceSerialNo, DateFileUtils.Storage.P, false)) {
                                // Taken before checkExpiry, so the content expiry check below uses
                                // the same moment as the check against the last-use stamp.
                                long nl = DateFileUtils.toUtcMillis(new Date());
                                referFlag = checkExpiry(true);
                                if (referFlag) {
                                    File f = new File(path);
                                    String fVname = f.getName();
                                    long fsize = f.length();
                                    // Makes the path relative to the parent of the content root.
                                    // With root "/mnt/usb/Course1", "/mnt/usb/Course1/v/a.mp4"
                                    // becomes "Course1/v/a.mp4", and the loop below turns it into
                                    // "Course1\v\a.mp4".
                                    String sPath = path.replace(new File(removableRootPath).getParent() + "/", "");
                                    String slashes = "";
                                    for (int i = 0; i < sPath.length(); i++) {
                                        slashes += (sPath.charAt(i) == '/') ? "\\" : String.valueOf(sPath.charAt(i));
                                    }
                                    // The encrypted relative path, with the line breaks from
                                    // Base64 removed, becomes the key for findContent.
                                    sPath = encrypt(slashes);
                                    slashes = "";
                                    for (int i = 0; i < sPath.length(); i++) {
                                        slashes += (sPath.charAt(i) == '\n') ? "" : String.valueOf(sPath.charAt(i));
                                    }
                                    StatusInfo res = RecordStore.open(context, localDbPathTemp).findContent(slashes);
                                    if (res == null) {
                                        err = "ECMP003:Content is invalid.";
                                        throw new Exception(err);
                                    } else if (res.code == null || res.description == null || res.reference == null) {
                                        err = "ECMP003:Content is invalid.";
                                        throw new Exception(err);
                                    } else {
                                        // If decryption fails, the ciphertext comes back and
                                        // parseLong throws; with err still empty, that ends in
                                        // ECMP001.
                                        String decrypted = decrypt(res.code);
                                        if (decrypted == null || decrypted.isEmpty()) {
                                            err = "ECMP004:Content has expired.";
                                            throw new Exception(err);
                                        } else if (nl > Long.parseLong(decrypted)) {
                                            err = "ECMP005:Content has expired.";
                                            throw new Exception(err);
                                        } else {
                                            // The hash binds the record to the file's name and
                                            // byte length, so a renamed or resized file is
                                            // rejected.
                                            String cname = computeHash(fVname, fsize);
                                            if (res.description.equals(cname)) {
                                                playVideo(path, decrypt(res.reference));
                                            } else {
                                                err = "ECMP006:Content selected for playing is invalid or corrupted.";
                                                throw new Exception(err);
                                            }
                                        }
                                    }
                                } else {
                                    err = errorMessage;
                                    errorMessage = "";
                                    throw new Exception(err);
                                }
                            } else {
                                err = errorMessage;
                                errorMessage = "";
                                throw new Exception(err);
                            }
                        } else {
                            //unable to generate prefix
                            err = prefix;
                            throw new Exception(err);
                        }
                    }
                } else {
                    err = removableError;
                    removableError = "";
                    throw new Exception(err);
                }
            }
        } catch (Exception ex) {
            // Failures with a known code are rethrown with that code; anything else becomes
            // ECMP001.
            if (err != null && !err.isEmpty()) {
                throw new Exception(err);
            } else {
                Logger.log("ECMP001:Failed to play content. Try again.", ex.getMessage());
                throw new Exception("ECMP001:Failed to play content. Try again.");
            }
        }
    }

    /**
     * registers product in local storage and requests registration from server
     *
     * @param channel Indicates if using Offline/Online
     * @param code    License Key if SMS option.
     * @return if error else empty
     */
    public String registerProduct(CodeUtils.Channel channel, String code) {
        String err = "";
        Logger.log("Value", "" + CodeUtils.channelCounts.get(channel));
        if (CodeUtils.channelCounts.get(channel) > 0) {
            boolean request = false;
            // The sms channel needs a code, and internet marks a server request. Another channel
            // with a positive count runs the local checks only.
            if (channel.toString().toLowerCase().equalsIgnoreCase(CodeUtils.Channel.sms.toString().toLowerCase())) {
                if (isBlank(code)) {
                    return "EPRD003:License Key is not provided.";
                }
            } else if (channel.toString().toLowerCase().equalsIgnoreCase(CodeUtils.Channel.internet.toString().toLowerCase())) {
                request = true;
            }

            removableError = "";
            if (checkRemovableMedia()) {
                // Copies the database from removable media first, so localDbPathTemp points at the
                // fresh copy before validation.
                err = findContentFolder();
                if (err.isEmpty()) {
                    err = generateProductKey();
                    if (err.isEmpty()) {
                        // In PR mode a product that is not registered leaves errorMessage empty,
                        // and a match on this device clears it. Only a product registered to
                        // another device yields EDBI006 and stops the request.
                        if (validateProduct(localDbPathTemp, deviceSerialNo, DateFileUtils.Storage.PR, false)) {
                            errorMessage = "";
                        }
                        if (!errorMessage.isEmpty() && errorMessage != null && errorMessage != "") {
                            err = errorMessage;
                            errorMessage = "";
                        } else if (request) {
                            // The reply arrives through onResponse, and handleRegisterResponse
                            // then checks the key and writes the database.
                            EnrollmentService enroll = new EnrollmentService(context, this, RequestType.PRODUCTREGISTER);
                            Record input = new Record();
                            input.setLabel(deviceSerialNo);
                            input.setCount(CodeUtils.channelCounts.get(CodeUtils.Channel.internet));

                            enroll.registerProduct(input);
                        }
                    }
                }
            } else {
                err = removableError;
                removableError = "";
            }
        } else {
            err = "EGEN001:Option Type provided is incorrect";
        }
        if (err != null && !err.trim().isEmpty())
            this.notifyError(err);
        return err;
    }

    /**
     * accepts unblock key to unblock product
     *
     * @param channel Offline/Online
     * @param code    Unblock Key if SMS option.
     * @return if error else empty
     */
    public String unblockProduct(CodeUtils.Channel channel, String code) {
        String err = "";
        // The channel's count must be positive; zero or less yields EGEN001.
        int val = CodeUtils.channelCounts.get(channel);
        if (val > 0) {
            boolean request = false;
            if (channel.toString().toLowerCase() == CodeUtils.Channel.sms.toString().toLowerCase()) {
                if (isBlank(code)) {
                    return "EPUB004:Unblock key is not provided.";
                }
            } else if (channel.toString().toLowerCase() == CodeUtils.Channel.internet.toString().toLowerCase()) {
                request = true;
            }

            if (isDeviceInfoValid()) {
                if (checkRemovableMedia()) {
                    if (isBlank(err)) {
                        err = generateProductKey();
                        if (isBlank(err)) {
                            if (validateProduct(localDbPathTemp, deviceSerialNo, DateFileUtils.Storage.P, false)) {
                                RecordStore rStore = RecordStore.open(context, localDbPathTemp);
                                List<ServiceRequest> objs = rStore.findRecords("", encrypt(deviceSerialNo));
                                if (objs == null || objs.size() == 0) {
                                    err = "EPUB005:Unable to verify whether product is registered. Try again.";
                                } else {
                                    if (request) {
                                        if (isBlank(objs.get(0).requestId) || isBlank(objs.get(0).status)) {
                                            err = "EPUB006:Failed to generate unblock request key. Try again.";
                                            code = "";
                                        } else {
                                            // The request key is built from the requestId and
                                            // status decrypted from the record, which came from
                                            // segments 6 and 7 of the license key.
                                            code = buildUnblockRequest(decrypt(objs.get(0).requestId), decrypt(objs.get(0).status));
                                        }
                                        if (isBlank(err) && !isBlank(code)) {
                                            // The reply arrives through onResponse, and
                                            // handleUnblockResponse then checks the key and
                                            // updates the last-use stamp.
                                            EnrollmentService enroll = new EnrollmentService(context, this, RequestType.GETUNBLOCKKEY);
                                            UnblockRequest req = new UnblockRequest();
                                            req.setUnblockKey(code);
                                            req.setOptType(CodeUtils.channelCounts.get(CodeUtils.Channel.internet) + "");
                                            enroll.unblockProduct(req);
                                        }
                                    }
                                }
                            } else {
                                err = errorMessage;
                                errorMessage = "";
                            }
                        }
                    }
                } else {
                    err = removableError;
                    removableError = "";
                }
            } else {

                err = errorMessage;
                errorMessage = "";
            }
        } else {
            err = "EGEN001:Option Type provided is incorrect.";
        }
        if (err != null && !err.isEmpty()) {
            this.notifyError(err);
        }
        return err;
    }

    /**
     * @return true if details provided is valid else false
     */
    public boolean isDeviceInfoValid() {
        boolean success = false;
        // Cleared first so that only this check's message remains; strings of whitespace still
        // pass.
        errorMessage = "";
        try {
            if (Defaults.appId == null || Defaults.appId.isEmpty() || Defaults.apiKey == null || Defaults.apiKey.isEmpty() || Defaults.serverUrl == null || Defaults.serverUrl.isEmpty()) {
                errorMessage = "EDI002:Device information either MacId or UPCCode or ProductCode not provided.";
            } else {
                success = true;
            }
        } catch (Exception ex) {
            errorMessage = "EDI001:Device information not provided.";
        }
        return success;
    }

    /**
     * @param storageType Removable or Local
     * @return true if storage is mounted else false
     */
    public boolean isStorageMounted(DateFileUtils.StorageType storageType) {
        boolean found = false;

        // For removable storage only the names are compared: the last segment of removableRootPath
        // against productFolderName, ignoring case, without touching the filesystem.
        if (storageType.equals(DateFileUtils.StorageType.Removable)) {
            Environment.getExternalStorageDirectory();
            File fileName = new File(removableRootPath);
            found = fileName.getName().equalsIgnoreCase(productFolderName);
        } else {
            // For other types the result depends on whether a path built from the files directory
            // and productFolderName exists.
            String localPath = context.getFilesDir().getAbsolutePath() + productFolderName;
            File fileName = new File(localPath);
            found = fileName.exists();
        }
        return found;
    }
}

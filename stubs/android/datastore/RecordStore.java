package datastore;

import android.content.Context;

import java.util.List;

import app.model2.ServiceRequest;
import app.model2.StatusInfo;

/**
 * Stand-in for the video SDK's product database (the publisher's registration and content
 * store), which can't be had. It holds no rows and stores none: no product is registered,
 * accessible or bound to this device, and no content is found.
 */
public class RecordStore {

    public static String dbFileName;

    private RecordStore() {
    }

    public static RecordStore open(Context context, String path) {
        return new RecordStore();
    }

    public boolean isReady() {
        return false;
    }

    public boolean isRegistered(String productCode) {
        return false;
    }

    public boolean isAccessible() {
        return false;
    }

    public boolean matchesDevice(String appId, String serverUrl, String apiKey, String serial) {
        return false;
    }

    public boolean insert(ServiceRequest request) {
        return false;
    }

    public boolean insertRegistration(String requestId, String status, String message, String productCode, String deviceId) {
        return false;
    }

    public List<ServiceRequest> findRecords(String productCode, String serial) {
        return null;
    }

    public ServiceRequest getFirstRecord() {
        return null;
    }

    public boolean updateExpiry(String requestId, String status, String message, String optionType) {
        return false;
    }

    public boolean updateValidity(String enrollId, String storageEnrollId, String serial, String userProductCode, String validity) {
        return false;
    }

    public StatusInfo findContent(String path) {
        return null;
    }
}

/*
 * Plain holder of eleven private string fields with no logic. Eight fields have getters and six
 * have setters, and the setters only assign, so null or empty values are stored as given.
 */
package app.model2;

public class DeviceDetails {
    private String DeviceEnrollId;
    private String DeviceStorageEnrollId;
    private String OptType;
    private String ProductCode;
    /**
     * Msg and ValidityEndDate have getters but no setters, so nothing in this class can assign
     * them.
     */
    private String Msg;
    /**
     * DeviceOS, MobileNo and EPRRequestId have neither getter nor setter, so being private they
     * can only be written or read by reflection.
     */
    private String DeviceOS;
    private String UserCode;
    private String UserProductCode;
    private String MobileNo;
    private String EPRRequestId;
    private String ValidityEndDate;

    public String getDeviceEnrollId() {
        return DeviceEnrollId;
    }

    public String getDeviceStorageEnrollId() {
        return DeviceStorageEnrollId;
    }

    public String getMsg() {
        return Msg;
    }

    public String getOptType() {
        return OptType;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public String getUserCode() {
        return UserCode;
    }

    public String getUserProductCode() {
        return UserProductCode;
    }

    public String getValidityEndDate() {
        return ValidityEndDate;
    }

    /**
     * Each setter assigns the field with the same name but a capital first letter, since the
     * fields themselves are capitalized.
     */
    public void setDeviceEnrollId(String deviceEnrollId) {
        DeviceEnrollId = deviceEnrollId;
    }

    public void setDeviceStorageEnrollId(String deviceStorageEnrollId) {
        DeviceStorageEnrollId = deviceStorageEnrollId;
    }

    public void setOptType(String optType) {
        OptType = optType;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public void setUserProductCode(String userProductCode) {
        UserProductCode = userProductCode;
    }

}

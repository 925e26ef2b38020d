/*
 * Flat holder for fifteen string values with no logic or validation. Every field is public, so the
 * getters and setters are optional ways to reach the same storage. Each setter assigns as given,
 * and any field never set stays null.
 */
package app.model2;

public class ServiceRequest {

    /**
     * The fields are public, so code inside or outside the package can change them directly
     * without going through a setter.
     */
    public String requestId;
    public String sessionToken;
    public String clientKey;
    public String optionType;
    public String channel;
    public String productCode;
    public String accountCode;
    public String status;
    public String deviceId;
    /**
     * pinCode, remarks, footer and signature have setters but no getters, so code that reads them
     * must use the public field.
     */
    public String pinCode;
    public String remarks;
    public String footer;
    public String signature;
    public String validity;
    public String message;

    public String getRequestId()
    {
        return requestId;
    }
    public String getMessage() {
        return message;
    }
    public String getStatus() {
        return status;
    }
    public String getDeviceId() {
        return deviceId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getOptionType() {
        return optionType;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getValidity() {
        return validity;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getAccountCode() {
        return accountCode;
    }

    /**
     * Setters run no checks, so a null, empty or repeated value simply replaces what was there.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }
}

/*
 * Holds one device access record as six String fields plus a sync flag, filled and read through
 * setters and getters with no checks. The trailing getters are second names that read through the
 * primary getters.
 */
package app.model3;

public class DeviceAccessLog
{
    /**
     * accessedDate is kept as a String with no enforced format, so readers must parse it
     * themselves.
     */
    private String activityName, deviceCode, eventName, location, accessedDate, userCode;
    private boolean isSynced;

    public String getActivityName() {
        return activityName;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getEventName() {
        return eventName;
    }

    public String getLocation() {
        return location;
    }

    public String getAccessedDate() {
        return accessedDate;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAccessedDate(String accessedDate) {
        this.accessedDate = accessedDate;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * These four call the primary getters rather than the fields, so getDeviceId, getUserId,
     * getEvent and getTimeStamp always match getDeviceCode, getUserCode, getEventName and
     * getAccessedDate.
     */
    public String getDeviceId() {
        return getDeviceCode();
    }

    public String getUserId() {
        return getUserCode();
    }

    public String getEvent() {
        return getEventName();
    }

    public String getTimeStamp() {
        return getAccessedDate();
    }
}

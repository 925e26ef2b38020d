/*
 * Holds one access record for product content: date, duration, batch, center, product and user
 * codes, plus summary and individual ids. All values are Strings stored as given. The trailing
 * methods give other callers second names for the same fields, so several setters can write one
 * field.
 */
package app.model3;

public class UserActivity
{
    private String accessDate;
    /**
     * accessDuration is a String, so a time-spent value is kept in whatever form the caller
     * passes.
     */
    private String accessDuration;
    private String batchCode;
    private String centerCode;
    private String productCode;
    private String productContentCode;
    private String userActivitySummeryId;
    private String userActivityIndividualId;
    private String userCode;

    public UserActivity() {}

    public String getAccessDate() {
        return accessDate;
    }

    public String getAccessDuration() {
        return accessDuration;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public String getCenterCode() {
        return centerCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductContentCode() {
        return productContentCode;
    }

    public String getUserActivitySummeryId() {
        return userActivitySummeryId;
    }

    public String getUserActivityIndividualId() {
        return userActivityIndividualId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setAccessDate(String accessDate) {
        this.accessDate = accessDate;
    }

    public void setAccessDuration(String accessDuration) {
        this.accessDuration = accessDuration;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductContentCode(String productContentCode) {
        this.productContentCode = productContentCode;
    }

    public void setUserActivitySummeryId(String userActivitySummeryId) {
        this.userActivitySummeryId = userActivitySummeryId;
    }

    public void setUserActivityIndividualId(String userActivityIndividualId) {
        this.userActivityIndividualId = userActivityIndividualId;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * getIndividualActivityId and getSummaryActivityId read through the primary getters and so
     * always agree with them.
     */
    public String getIndividualActivityId() {
        return getUserActivityIndividualId();
    }

    public String getSummaryActivityId() {
        return getUserActivitySummeryId();
    }

    /**
     * setIndividualId here and setActivityId below both write userActivityIndividualId, so
     * whichever runs last decides its value.
     */
    public void setIndividualId(String value) { setUserActivityIndividualId(value); }
    public void setSummaryId(String value) { setUserActivitySummeryId(value); }

    // Names the revision list uses when it logs a view, each handing on to its twin.
    public void setActivityId(String value) { setUserActivityIndividualId(value); }
    /**
     * setActivityDate fills accessDate and setTimeSpent fills accessDuration, the same fields
     * getAccessDate and getAccessDuration return.
     */
    public void setActivityDate(String value) { setAccessDate(value); }
    public void setTimeSpent(String value) { setAccessDuration(value); }
}

/*
 * Holds one product a user owns: course and product codes and names, validity dates, subscription
 * details, the user's batch list and a ChangeAction mode. Values come in only through setters.
 * ContentSyncHandler fills it through the alias setters at the end, and each of these writes the
 * same field as a plain setter, so the getters return whatever either name stored. Unlike
 * CourseModule, it does not implement Serializable.
 */
package app.model3;

import app.util.ChangeAction;
import app.util.UserPlan;
import java.util.ArrayList;

public class CourseProduct {

    private String mAssignedProductVersionId;

    /**
     * A product whose type is never set reports whatever UserPlan.PRIMIUM.toString() returns
     * rather than null. setSubscriptionType can still overwrite it, including with null.
     */
    private String mSubscriptionType = UserPlan.PRIMIUM.toString();

    private String mClassProductCode;

    private String mClassProductName;

    private String mCourseCode;

    private String mCourseDisplayName;

    private String mCourseName;

    private String mCustomerCode;

    /**
     * setCourseVersion also writes this field, so getDatabaseVersion returns the course version
     * that ContentSyncHandler passes in.
     */
    private String mDatabaseVersion;

    private String mInstallationMedia;

    private boolean mIsAssessment;

    /**
     * setSubscription also sets this flag. That boolean changes only this flag and never
     * mSubscriptionType.
     */
    private boolean mIsMonthlySubscription;

    private boolean mIsOnline;

    /**
     * Written by both setMode and setChangeAction, which have the same effect.
     */
    private ChangeAction mMode;

    /**
     * The setter keeps the list it is given and the getter hands back that same list, so changes
     * made by either caller show up in the product. It stays null until set.
     */
    private ArrayList<BatchContext> mUserBatchDetailList;

    private String mProductCode;

    private String mProductName;

    private String mProductPlatformCode;

    /**
     * Subject codes are kept as one String here and are not split into a list; setSubjectCodes
     * writes this field as well.
     */
    private String mSubjectLists;

    private String mUserCode;

    private String mUserProductCode;

    /**
     * Both end dates are plain strings with separate setters; setting one never changes the other.
     */
    private String mValidityEndDate;

    private String mValidityEndDateInitial;

    private String mValidityStartDate;

    public void setCourseDisplayName(String courseDisplayName) {
        mCourseDisplayName = courseDisplayName;
    }

    public void setCourseName(String courseName) {
        mCourseName = courseName;
    }

    public void setCustomerCode(String customerCode) {
        mCustomerCode = customerCode;
    }

    public void setDatabaseVersion(String databaseVersion) {
        mDatabaseVersion = databaseVersion;
    }

    public void setInstallationMedia(String installationMedia) {
        mInstallationMedia = installationMedia;
    }

    public void setAssessment(boolean assessment) {
        mIsAssessment = assessment;
    }

    public void setOnline(boolean online) {
        mIsOnline = online;
    }

    public void setMode(ChangeAction mode) {
        mMode = mode;
    }

    public void setProductCode(String productCode) {
        mProductCode = productCode;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public void setProductPlatformCode(String productPlatformCode) {
        mProductPlatformCode = productPlatformCode;
    }

    public void setSubjectLists(String subjectLists) {
        mSubjectLists = subjectLists;
    }

    public void setSubscriptionType(String subscriptionType) {
        mSubscriptionType = subscriptionType;
    }

    public void setUserBatchDetailList(ArrayList<BatchContext> userBatchDetailList) {
        mUserBatchDetailList = userBatchDetailList;
    }

    public void setUserCode(String userCode) {
        mUserCode = userCode;
    }

    public void setValidityEndDate(String validityEndDate) {
        mValidityEndDate = validityEndDate;
    }

    public void setValidityEndDateInitial(String validityEndDateInitial) {
        mValidityEndDateInitial = validityEndDateInitial;
    }

    public void setValidityStartDate(String validityStartDate) {
        mValidityStartDate = validityStartDate;
    }

    public void setAssignedProductVersionId(String assignedProductVersionId) {
        mAssignedProductVersionId = assignedProductVersionId;
    }

    public void setMonthlySubscription(boolean monthlySubscription) {
        mIsMonthlySubscription = monthlySubscription;
    }

    public void setUserProductCode(String userProductCode) {
        mUserProductCode = userProductCode;
    }

    public boolean isAssessment() {
        return mIsAssessment;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public String getAssignedProductVersionId() {
        return mAssignedProductVersionId;
    }

    public String getClassProductCode() {
        return mClassProductCode;
    }

    public String getClassProductName() {
        return mClassProductName;
    }

    public String getCourseCode() {
        return mCourseCode;
    }

    public String getCourseDisplayName() {
        return mCourseDisplayName;
    }

    public String getCourseName() {
        return mCourseName;
    }

    public String getCustomerCode() {
        return mCustomerCode;
    }

    public String getDatabaseVersion() {
        return mDatabaseVersion;
    }

    public String getInstallationMedia() {
        return mInstallationMedia;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getProductPlatformCode() {
        return mProductPlatformCode;
    }

    public String getSubjectLists() {
        return mSubjectLists;
    }

    public String getSubscriptionType() {
        return mSubscriptionType;
    }

    public String getUserCode() {
        return mUserCode;
    }

    public String getValidityEndDate() {
        return mValidityEndDate;
    }

    public String getValidityEndDateInitial() {
        return mValidityEndDateInitial;
    }

    public String getValidityStartDate() {
        return mValidityStartDate;
    }

    public String getUserProductCode() {
        return mUserProductCode;
    }

    public ArrayList<BatchContext> getUserBatchDetailList() {
        return mUserBatchDetailList;
    }

    public boolean isMonthlySubscription() {
        return mIsMonthlySubscription;
    }

    public void setClassProductCode(String classProductCode) {
        mClassProductCode = classProductCode;
    }

    public void setClassProductName(String classProductName) {
        mClassProductName = classProductName;
    }

    public void setCourseCode(String courseCode) {
        mCourseCode = courseCode;
    }

    // Names ContentSyncHandler uses, each handing on to its twin.
    private boolean mProductStatus;
    /**
     * Writes mMode directly, with the same effect as setMode.
     */
    public void setChangeAction(ChangeAction value) { this.mMode = value; }
    /**
     * The course version is stored in mDatabaseVersion; the class has no separate course version
     * field.
     */
    public void setCourseVersion(String value) { setDatabaseVersion(value); }
    public void setSubjectCodes(String value) { setSubjectLists(value); }
    /**
     * Sets only the monthly subscription flag. mSubscriptionType keeps its default or its last set
     * value.
     */
    public void setSubscription(boolean value) { setMonthlySubscription(value); }
    /**
     * Stores the value in mProductStatus, which is declared just above with the aliases.
     */
    public void setProductStatus(boolean value) { this.mProductStatus = value; }
}

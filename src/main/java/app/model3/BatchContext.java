/*
 * Carries a batch selection as plain String codes and names plus a ChangeAction mode. Every field
 * starts null and changes only through a setter, with no checks, derived values or required call
 * order, so readers must handle nulls for anything the writer skipped.
 */
package app.model3;

import app.util.ChangeAction;

public class BatchContext
{
    /**
     * Seven independent String fields; none is checked against another, so centerCode and
     * centerName can disagree if a caller sets only one.
     */
    private String centerCode, centerName, classRoomProductCode, userBatchCode, userBatchName, productCode, userCode;
    private ChangeAction mode;

    public String getCenterCode() {
        return centerCode;
    }

    public String getCenterName() {
        return centerName;
    }

    public String getClassRoomProductCode() {
        return classRoomProductCode;
    }

    public ChangeAction getMode() {
        return mode;
    }

    public String getUserBatchCode() {
        return userBatchCode;
    }

    public String getUserBatchName() {
        return userBatchName;
    }

    public String getProductCode() {
        return productCode;
    }
    public String getUserCode() {
        return userCode;
    }
    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public void setClassRoomProductCode(String classRoomProductCode) {
        this.classRoomProductCode = classRoomProductCode;
    }

    public void setMode(ChangeAction mode) {
        this.mode = mode;
    }

    public void setUserBatchCode(String userBatchCode) {
        this.userBatchCode = userBatchCode;
    }

    public void setUserBatchName(String userBatchName) {
        this.userBatchName = userBatchName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    // Names ContentSyncHandler uses, each handing on to its twin.
    public void setBatchCode(String value) { setUserBatchCode(value); }
    /**
     * setBatchName writes the same userBatchName field as setUserBatchName, so whichever of the
     * two runs last wins.
     */
    public void setBatchName(String value) { setUserBatchName(value); }
    /**
     * Assigns mode directly instead of calling setMode; the effect is the same, but any logic
     * later added to setMode would not run on this path.
     */
    public void setChangeAction(ChangeAction value) { this.mode = value; }
}

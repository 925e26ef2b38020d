/*
 * Holds a role's code, name and role name as three independent strings.
 */
package app.model3;

public class RoleInfo {
    private String mCode;
    private String mName;
    /**
     * setName and setRoleName write separate fields, so changing one leaves the other as it was.
     */
    private String mRoleName;

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setRoleName(String mRoleName) {
        this.mRoleName = mRoleName;
    }
}

/*
 * Holds two private strings, each with a plain getter and setter and no validation. Both stay null
 * until a setter runs.
 */
package app.model2;

public class UnblockRequest {

    private String UnblockKey;
    private String OptType;

    public String getOptType() {
        return OptType;
    }

    public String getUnblockKey() {
        return UnblockKey;
    }

    public void setOptType(String optType) {
        OptType = optType;
    }

    public void setUnblockKey(String unblockKey) {
        UnblockKey = unblockKey;
    }
}

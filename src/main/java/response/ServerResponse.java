/*
 * Immutable pair of a numeric response code and its body text, both fixed at construction.
 */
package response;

public class ServerResponse {
    private final int code;
    private final String body;
    public ServerResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
    public String getBody() {
        return body;
    }
    public int getCode() {
        return code;
    }
}

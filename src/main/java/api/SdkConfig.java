package api;

/**
 * Where the licence enrolment requests go: the server replacement on this machine (tests and
 * the start command point it at theirs).
 */
public final class SdkConfig {

    public static String BASE_URL = "http://127.0.0.1:8080/";

    private SdkConfig() {
    }
}

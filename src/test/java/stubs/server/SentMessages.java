package stubs.server;

/**
 * For the tests: the OTP the server replacement sent to a mobile number (by SMS, in life), and
 * whether a login is registered with it.
 */
public final class SentMessages {

    private SentMessages() {
    }

    public static String otpSentTo(Server server, String mobile) {
        return server.state().otps.get(mobile);
    }

    public static boolean isRegistered(Server server, String login) {
        return server.state().findUser(login) != null;
    }
}

package unnamed;

/** Stand-in for the payment gateway SDK's input checks (the gateway SDK can't be had here). */
public class ValidationUtils {

    /** Whether the text is digits only. */
    public static boolean isNumericData(String text) {
        return text != null && text.matches("\\d+");
    }

    /** Whether a word of an SMS is a one-time password of the given length: that many digits, bare or in punctuation. */
    public static boolean isOTPString(String word, String length) {
        return word != null && word.matches("\\W*\\d{" + Integer.parseInt(length) + "}\\W*");
    }
}

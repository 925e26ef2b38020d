package app.util;

/**
 * The name under which most callers reach {@link PrefUtils}.
 */
public class PreferenceHelper extends PrefUtils {
}

/*
 * The cipher, digest and key settings and the path pieces live in string resources; each constant
 * carries its resource's own name.
 */
package resource;

import com.quanenia.mtrobomateplus.R;

/** String resource ids LicenseManager reads. */
public final class ResourceIds {
    public static final int cipher_algorithm = R.string.cipher_algorithm;
    public static final int cipher_type = R.string.cipher_type;
    public static final int digest_algorithm = R.string.digest_algorithm;
    public static final int dot = R.string.dot;
    public static final int key_pass = R.string.key_pass;
    /**
     * The six path_ entries and dot are separate strings, each changed on its own in the
     * resources.
     */
    public static final int path_app = R.string.path_app;
    public static final int path_content = R.string.path_content;
    public static final int path_db = R.string.path_db;
    public static final int path_extension = R.string.path_extension;
    public static final int path_package = R.string.path_package;
    public static final int path_start = R.string.path_start;
}

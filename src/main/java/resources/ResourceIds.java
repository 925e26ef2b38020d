/*
 * String ids from R for the enrollment, product registration and unblock paths, plus a version id.
 */
package resources;

import com.quanenia.mtrobomateplus.R;

public final class ResourceIds {
    public static final int enrollDevicePath = R.string.enrollDevicePath;
    public static final int productRegisterPath = R.string.productRegisterPath;
    public static final int unblockPath = R.string.unblockPath;
    public static final int versionId = R.string.versionId;
}

/*
 * Integer resource ids. Each field is the id, so the number itself is read with
 * Resources.getInteger.
 */
package app.resources;

import com.quanenia.mtrobomateplus.R;

public final class IntegerRes {
    public static final int maxAttachmentSizeMb = R.integer.maxAttachmentSizeMb;
    public static final int maxFileSize = R.integer.maxFileSize;
    public static final int maxVideoSize = R.integer.maxVideoSize;
    public static final int maxVideoSizeMb = R.integer.maxVideoSizeMb;
    public static final int vnoteMinimumPosition = R.integer.vnoteMinimumPosition;
}

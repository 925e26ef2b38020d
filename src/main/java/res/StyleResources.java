/*
 * A single style id from R: the vnoteDialog style.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class StyleResources {
    public static final int vnoteDialog = R.style.vnoteDialog;
}

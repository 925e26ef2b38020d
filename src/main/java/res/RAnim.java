/*
 * Animation resource ids from R: drawer open and close, plus fade in and out.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class RAnim {
    public static final int drawerClose = R.anim.drawer_close;
    public static final int drawerOpen = R.anim.drawer_open;
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
}

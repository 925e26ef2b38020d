/*
 * Two integer resource ids from R; one Java name differs from its resource name.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class IntegerRes {
    public static final int revealDuration = R.integer.revealDuration;
    public static final int c = R.integer.saved_video_view_played_count_without_login;
}

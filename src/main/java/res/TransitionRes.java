/*
 * One transition id from R, for changebounds_with_arcmotion, under a camelCase name.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class TransitionRes {
    public static final int changeboundsWithArcmotion = R.transition.changebounds_with_arcmotion;
}

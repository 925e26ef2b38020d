package res;

import com.quanenia.mtrobomateplus.R;

public final class TransitionRes {
    public static final int changeBoundsWithArcMotion = R.transition.changebounds_with_arcmotion;
}

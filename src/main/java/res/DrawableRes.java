package res;

import com.quanenia.mtrobomateplus.R;

public final class DrawableRes {
    public static final int l = R.drawable.bg_phone;
    public static final int k = R.drawable.bg_tablet;
}

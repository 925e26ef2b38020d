package app.resources;

import com.quanenia.mtrobomateplus.R;

public final class ColorIds {
    public static final int colorId = R.drawable.notification_large_icon;
}

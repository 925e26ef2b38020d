package com.turingtechnologies.materialscrollbar;

import android.content.Context;

/**
 * Stand-in for MaterialScrollBar's indicator base (the library is not served by the registry):
 * the bubble beside the scroll bar's handle.
 */
public abstract class Indicator {
    protected final Context context;

    protected Indicator(Context context) {
        this.context = context;
    }
}

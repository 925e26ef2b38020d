package com.turingtechnologies.materialscrollbar;

import android.content.Context;

/**
 * Stand-in for MaterialScrollBar's custom indicator (the library is not served by the registry):
 * the bubble text comes from the adapter's ICustomAdapter.getCustomStringForElement.
 */
public class CustomIndicator extends Indicator {
    public CustomIndicator(Context context) {
        super(context);
    }
}

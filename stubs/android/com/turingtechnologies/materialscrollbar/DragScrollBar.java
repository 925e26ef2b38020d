package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for MaterialScrollBar's drag scroll bar (the library is not served by the registry):
 * a plain view beside the list that keeps the indicator it is given; it draws no handle.
 */
public class DragScrollBar extends View {
    private Indicator indicator;

    public DragScrollBar(Context context) {
        super(context);
    }

    public DragScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragScrollBar setIndicator(Indicator indicator, boolean addSpace) {
        this.indicator = indicator;
        return this;
    }
}

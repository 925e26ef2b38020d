package com.turingtechnologies.materialscrollbar;

/**
 * Stand-in for MaterialScrollBar's ICustomScroller (the library is not served by the registry):
 * an adapter whose rows differ in height tells the bar their depths.
 */
public interface ICustomScroller {
    int getDepthForItem(int index);

    int getItemIndexForScroll(float progress);

    int getTotalDepth();
}

package com.turingtechnologies.materialscrollbar;

/**
 * Stand-in for MaterialScrollBar's ICustomAdapter (the library is not served by the registry):
 * the text the custom indicator shows for an element.
 */
public interface ICustomAdapter {
    String getCustomStringForElement(int element);
}

/*
 * Callback for a yes/no alert, with one method per button, each receiving an arbitrary object.
 */
package com.quanenia.listners;

public interface OnAlertYesNoListner {

    public void onPositiveButtonClick(Object object);

    public void onNegativeButtonClick(Object object);
}

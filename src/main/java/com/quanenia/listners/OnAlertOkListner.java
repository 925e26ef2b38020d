/*
 * Callback for an alert with a single OK button, receiving an arbitrary object.
 */
package com.quanenia.listners;

public interface OnAlertOkListner {

    public void onOKButtonClick(Object object);
}

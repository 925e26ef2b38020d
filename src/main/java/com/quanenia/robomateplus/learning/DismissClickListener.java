/*
 * Dismisses the given dialog when clicked; it serves as the cancel button of the typed-reason
 * dialog opened by ReasonSpinnerListener.
 */
package com.quanenia.robomateplus.learning;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    final ReasonSpinnerListener parent;

    DismissClickListener(ReasonSpinnerListener reasonSpinnerListener, Dialog dialog) {
        parent = reasonSpinnerListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Handles OK in the typed-reason dialog. It dismisses the dialog and writes an AB attendance row
 * that pairs the typed text with the reason id of the row at the given position. It then updates
 * the same activity views as a listed reason does in ReasonSpinnerListener, and starts the lecture
 * upload when online with a user code.
 */
package com.quanenia.robomateplus.learning;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.intentservices.MTDataDownlaodService;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import app.data.DatabaseController;

import java.util.Date;

class SubmitReasonClickListener implements View.OnClickListener {
    final ReasonSpinnerListener parent;
    final Dialog dialog;
    final int adapterPosition;
    final EditText edtContentToken;

    SubmitReasonClickListener(ReasonSpinnerListener reasonSpinnerListener, Dialog dialog, int position, EditText edtContentToken) {
        parent = reasonSpinnerListener;
        this.dialog = dialog;
        this.adapterPosition = position;
        this.edtContentToken = edtContentToken;
    }

    /**
     * The typed text is read after dismiss, which leaves the EditText content in place. The text
     * is not checked, so an empty entry records an empty reason and shows Attendance : Absent ().
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String heading = "0";
        String reasonId = "0";
        // heading ends up holding the center code and reasonId the batch code, with a non-empty
        // pref_user_batch_code taking precedence. Each keeps "0" only if reading the preferences
        // throws.
        try {
            reasonId = PreferenceHelper.getString2("pref_uservo_productvo_batchcode", "", parent.activity);
            heading = PreferenceHelper.getString2("pref_uservo_productvo_centercode", "", parent.activity);
            String reason = PreferenceHelper.getString2("pref_user_batch_code", "", parent.activity);
            if (!TextUtils.isEmpty(reason)) {
                reasonId = reason;
            }
        } catch (Exception e) {
            if (parent.activity.getResources().getBoolean(R.bool.is_debug_enabled)) {
                e.printStackTrace();
            }
        }
        DatabaseController.getInstance(parent.activity).getDatabase(parent.dbName, false).insertAttendance(
                AppUtils.makeStampedId(AppUtils.getUserCode(parent.activity), "ACT-ATTENDENCE-ID"), AppUtils.getUserCode(parent.activity), parent.activity.lectureCode, "AB",
                "", "", parent.reasonRows[adapterPosition][0], edtContentToken.getText().toString(), parent.activity.timestampFormat.format(new Date()), heading, reasonId, 0);
        parent.activity.mInContainer.setVisibility(View.GONE);
        parent.activity.mOutContainer.setVisibility(View.GONE);
        parent.activity.mUnableContainer.setVisibility(View.GONE);
        parent.activity.reasonSpinner.setVisibility(View.GONE);
        parent.activity.mAttendence.setText("Attendance : Absent (" + edtContentToken.getText().toString() + ")");
        if (AppUtils.isNetworkConnected(parent.activity) && !AppUtils.getUserCode(parent.activity).isEmpty()) {
            MTDataDownlaodService.startUploadUserLecture(parent.activity, parent.activity.lectureCode, AppUtils.getProductCode(parent.activity), AppUtils.getUserCode(parent.activity));
        }
    }
}

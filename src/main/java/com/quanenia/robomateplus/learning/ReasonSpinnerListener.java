/*
 * Records an absence when a reason is picked in the spinner shown by the unable-to-attend control.
 * A listed reason writes an AB attendance row at once. The last entry instead opens a dialog whose
 * OK handler, SubmitReasonClickListener, writes the row with the typed text. In both cases the
 * attendance controls are hidden and the absent text is shown, and when the device is online with
 * a user code the lecture upload starts.
 */
package com.quanenia.robomateplus.learning;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.intentservices.MTDataDownlaodService;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import app.data.DatabaseController;

import java.util.Date;

/**
 * Holds the activity so it can read lectureCode and timestampFormat and change the attendance
 * views. reasons and reasonRows are parallel by position.
 */
class ReasonSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ClassScheduleActivity activity;
    final String[] reasons;
    final String dbName;
    final String[][] reasonRows;

    ReasonSpinnerListener(ClassScheduleActivity activity, String[] reasons, String dbName, String[][] reasonRows) {
        this.activity = activity;
        this.reasons = reasons;
        this.dbName = dbName;
        this.reasonRows = reasonRows;
    }

    // The first entry is a placeholder; the last one asks for a typed reason.
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The placeholder test compares text, so any entry equal to the first one (ignoring case)
        // is also skipped. This check also keeps the spinner's initial selection callback from
        // writing a row.
        String reasonId = "0";
        if (!reasons[position].equalsIgnoreCase(reasons[0])){
            if (reasons[position].equalsIgnoreCase(reasons[reasons.length - 1])) {
                // The dialog closes only through its buttons, because outside touches and back are
                // both disabled.
                final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_content_token);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
                final TextView txtTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                txtTitle.setText("Enter Reason");
                final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

                final EditText edtContentToken = (EditText) dialog.findViewById(R.id.edtcontenttoken);
                AppUtils.disableCopyPaste(edtContentToken, activity);
                edtContentToken.setHint("Please Enter Valid Reason");
                // Typed reasons are capped at 50 characters.
                edtContentToken.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(50)
                });
                AppUtils.applyTypeface(activity,
                        btnCancel, activity.getString(R.string.opensans_bold_3));
                AppUtils.applyTypeface(activity,
                        btnOk, activity.getString(R.string.opensans_bold_3));
                dialog.show();

                btnCancel.setOnClickListener(new DismissClickListener(this,dialog));

                // OK carries the selected position, so the written row pairs the last row's reason
                // id with the typed text.
                btnOk.setOnClickListener(new SubmitReasonClickListener(this,dialog,position,edtContentToken));
            } else {
                // batchId1 ends up holding the batch code, with a non-empty pref_user_batch_code
                // (read into the local centerCode) taking precedence. reasonId ends up holding the
                // center code. Both are passed in center-then-batch order, as in
                // ClassScheduleActivity.
                String batchId1 = "0";
                try {
                    batchId1 = PreferenceHelper.getString2("pref_uservo_productvo_batchcode", "", activity);
                    reasonId = PreferenceHelper.getString2("pref_uservo_productvo_centercode", "", activity);
                    String centerCode = PreferenceHelper.getString2("pref_user_batch_code", "", activity);
                    if (!TextUtils.isEmpty(centerCode)) {
                        batchId1 = centerCode;
                    }
                } catch (Exception e) {
                    if (activity.getResources().getBoolean(R.bool.is_debug_enabled)) {
                        e.printStackTrace();
                    }
                }
                // Writes an absent (AB) row with empty in and out times, the reason id from column
                // 0 and the label shown at this position.
                DatabaseController.getInstance(activity).getDatabase(dbName, false).insertAttendance(
                        AppUtils.makeStampedId(AppUtils.getUserCode(activity), "ACT-ATTENDENCE-ID"), AppUtils.getUserCode(activity), activity.lectureCode, "AB",
                        "", "", reasonRows[position][0], parent.getItemAtPosition(position).toString(), activity.timestampFormat.format(new Date()), reasonId, batchId1, 0);
                activity.mInContainer.setVisibility(View.GONE);
                activity.mOutContainer.setVisibility(View.GONE);
                activity.mUnableContainer.setVisibility(View.GONE);
                activity.reasonSpinner.setVisibility(View.GONE);
                activity.mAttendence.setText("Attendance : Absent (" + parent.getItemAtPosition(position).toString() + ")");
                // Unlike the in tap, an absence starts the lecture upload at once when the device
                // is online.
                if (AppUtils.isNetworkConnected(activity) && !AppUtils.getUserCode(activity).isEmpty()) {
                    MTDataDownlaodService.startUploadUserLecture(activity, activity.lectureCode, AppUtils.getProductCode(activity), AppUtils.getUserCode(activity));
                }
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}

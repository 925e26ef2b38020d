/*
 * Handles the submit button of the attempt dialog. With a network connection it shows a wait
 * dialog and runs SubmitTask, which scores, stores and uploads the attempt. Without one it only
 * shows a toast, and the dialog stays open.
 */
package com.quanenia.roboassessment.test;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import res.RString;

class DialogSubmitListener implements View.OnClickListener {

    final Dialog dialog;
    /**
     * Despite its name, this holds the attempt's download key from the local store, which
     * saveResults uses to find the stored answers.
     */
    final String deviceId;
    final TestWelcomeScreen welcomeScreen;
    /**
     * Seconds already spent on the attempt, taken from the stored stats and saved with the
     * summary.
     */
    final int lapsedTime;

    DialogSubmitListener(TestWelcomeScreen _this, String deviceId, int lapsedTime, Dialog dialog) {
        this.welcomeScreen = _this;
        this.deviceId = deviceId;
        this.lapsedTime = lapsedTime;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isNetworkConnected(welcomeScreen)) {
            AppUtils.showProgressDialog(welcomeScreen.getResources().getString(RString.msg_please_wait),welcomeScreen);
            new SubmitTask(DialogSubmitListener.this).execute();
        } else {
            AppUtils.showToast(welcomeScreen, welcomeScreen.getResources().getString(RString.msg_no_internet), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }
}

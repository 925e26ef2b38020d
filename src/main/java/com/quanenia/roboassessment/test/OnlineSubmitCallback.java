/*
 * Handles the server reply for attempts that SubmitTask sends through sendOmrTestDetails, those
 * whose questions are shown on a single page. After closing the options dialog and the wait
 * dialog, it saves the returned TestAttempt to the assessment database if Success allows. Only
 * after that does it bump the attempt label and call startTest(true) to set up the following
 * attempt.
 */
package com.quanenia.roboassessment.test;

import app.util.AppUtils;

import app.data.RoboAssesDatabaseController;

import app.api.RequestInfo;
import app.api.ResultListener;

import app.model3.TestAttempt;

import app.network2.DynamicTestResponse;

import org.json.JSONException;
import org.json.JSONObject;

import res.RString;

class OnlineSubmitCallback implements ResultListener {
    final SubmitTask submitTask;

    OnlineSubmitCallback(SubmitTask _this) {
        this.submitTask = _this;
    }

    @Override
    public void onSuccess(RequestInfo info) {
        this.submitTask.listener.dialog.dismiss();
        AppUtils.dismissProgressDialog();

        DynamicTestResponse serviceInfo = (DynamicTestResponse) info;
        // The attempt object travels inside the reply, and it is this object that gets stored.
        TestAttempt testAttempt = serviceInfo.getDynamicTestIndividualVo();
        boolean isSaved = false;
        try {
            // A reply that is not valid JSON throws here. The catch leaves isSaved false, so
            // neither the count nor the next attempt changes.
            JSONObject dynamicTestResponseVO = new JSONObject(serviceInfo.getUrl());
            // "Success" carries the server's message (e.g. "Submitted"). Any non-null value other
            // than false counts as saved; a missing key, JSON null or false does not.
            if (!dynamicTestResponseVO.isNull("Success") && !"false".equalsIgnoreCase(dynamicTestResponseVO.optString("Success"))) {
                RoboAssesDatabaseController.getInstance(this.submitTask.listener.welcomeScreen.getBaseContext()).getAssessment(this.submitTask.listener.welcomeScreen.getResources().getString(RString.assessment_db_name)).saveTestAttempt(testAttempt);

                isSaved = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Update attempt count
        if (isSaved) {
            // startTest reads the count from this label straight afterwards, so the label must be
            // written before that call.
            int newCount = AppUtils.parseIntSafe(this.submitTask.listener.welcomeScreen.attemptsText.getText().toString().trim()) + 1;
            this.submitTask.listener.welcomeScreen.attemptsText.setText(String.valueOf(newCount));
            this.submitTask.listener.welcomeScreen.startTest(true);
        }
    }

    @Override
    public void onFailure(RequestInfo fault) {
        //do nothing
    }
}

/*
 * Scores and saves the attempt off the main thread, then uploads each returned QuizData item on
 * the main thread. Before sending, each item is flagged as submitted and stamped with the device's
 * current minute. The single-page flag then picks the sender: the OMR sender with
 * OnlineSubmitCallback, or the normal sender with OfflineSubmitCallback.
 */
package com.quanenia.roboassessment.test;

import android.os.AsyncTask;

import app.model3.QuizData;
import app.util.ApiEndpoint;

import app.data.ServiceController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class SubmitTask extends AsyncTask<Void, Void, ArrayList<QuizData>> {
    final DialogSubmitListener listener;

    SubmitTask(DialogSubmitListener _this) {
        this.listener = _this;
    }

    @Override
    protected ArrayList<QuizData> doInBackground(Void... params) {
        // Passing isOmrTest makes saveResults skip its per-question scoring loop for single-page
        // tests.
        return listener.welcomeScreen.saveResults(listener.deviceId, listener.lapsedTime, listener.welcomeScreen.isOmrTest);
    }

    @Override
    protected void onPostExecute(ArrayList<QuizData> quizData) {
        super.onPostExecute(quizData);

        // Each item is sent on its own with its own callback, so each successful reply repeats the
        // save-and-count step.
        for (QuizData data : quizData) {
            data.getIndividualVO().setIsTestSubmitted(true);

            // Same pattern as the attempted date in startTest, so both dates sort and compare
            // alike.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            data.getIndividualVO().setCompletedDate(dateFormat.format(new Date()));
            if (data.getIndividualVO().isShowQuestionInSinglePage()) {
                ServiceController.getInstance(listener.welcomeScreen.getBaseContext()).createService().sendOmrTestDetails(data.getIndividualVO(), data.getQuestionList(), ApiEndpoint.USER_SEND_DYNAMIC_TEST_DETAILS, new OnlineSubmitCallback(SubmitTask.this));
            } else {
                ServiceController.getInstance(listener.welcomeScreen.getBaseContext()).createService().sendTestDetails(data.getIndividualVO(), data.getQuestionList(), ApiEndpoint.USER_SEND_DYNAMIC_TEST_DETAILS, new OfflineSubmitCallback(SubmitTask.this));
            }
        }
    }
}

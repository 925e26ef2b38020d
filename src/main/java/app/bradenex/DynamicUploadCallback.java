/*
 * Receives the result of one non-OMR upload made by SubmitTestTask and hands a success to the
 * fragment's TestActionTask for the USER_SEND_DYNAMIC_TEST_DETAILS endpoint. SubmitTestTask
 * creates one instance per QuizData index. Only the instance for the last index sets startTest, so
 * the list update and navigation run once per batch.
 */
package app.bradenex;

import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.model3.QuizData;
import app.res.RString;
import app.util.ApiEndpoint;
import app.util.AppUtils;

class DynamicUploadCallback implements ResultListener {
    final SubmitTestTask task;
    final int i;
    final ArrayList<QuizData> dynamicTestQuizData;

    DynamicUploadCallback(SubmitTestTask task, int i, ArrayList<QuizData> dynamicTestQuizData) {
        this.task = task;
        this.i = i;
        this.dynamicTestQuizData = dynamicTestQuizData;
    }

    @Override
    public void onSuccess(RequestInfo requestInfo) {
        // Earlier indexes still store their attempt locally but leave the UI alone; task.submitted
        // becomes isPaused.
        if (i == dynamicTestQuizData.size() - 1) {
            task.activity.new TestActionTask(ApiEndpoint.USER_SEND_DYNAMIC_TEST_DETAILS, task.moreinformationObj,
                    true, task.forcefullySubmitted, task.submitted).execute(requestInfo);
        } else {
            task.activity.new TestActionTask(ApiEndpoint.USER_SEND_DYNAMIC_TEST_DETAILS, task.moreinformationObj,
                    false, task.forcefullySubmitted, task.submitted).execute(requestInfo);
        }
    }

    @Override
    public void onFailure(RequestInfo requestInfo) {
        // A failure ends only this upload's chain; other indexes still report on their own.
        AppUtils.dismissProgressDialog();
        if (requestInfo == null || requestInfo.getUrl() == null || requestInfo.getUrl().equals("")) {
            AppUtils.showToast(task.activity.getActivity() /*Activity*/, task.activity.getResources().getString(RString.failure_msg)/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            AppUtils.showToast(task.activity.getActivity() /*Activity*/, requestInfo.getUrl()/*message*/, Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }
}

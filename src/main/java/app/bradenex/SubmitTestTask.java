/*
 * Uploads every stored attempt for one test. In the background it gets the QuizData list from the
 * fragment's computeResults, which scores and stores the attempt first when submitted is true. On
 * the main thread it sends each entry to the OMR or plain upload service, with an
 * OmrUploadCallback or DynamicUploadCallback carrying its index into TestActionTask. With nothing
 * to upload it finishes at once: the welcome screen when forced, otherwise the entry is marked
 * submitted and the list refreshed.
 */
package app.bradenex;

import android.os.AsyncTask;

import app.data.ServiceController;
import app.model3.QuizData;
import app.model3.TestDetail;
import app.res.RString;
import app.util.ApiEndpoint;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class SubmitTestTask extends AsyncTask<Void, Void, ArrayList<QuizData>> {
    final TestDetail moreinformationObj;
    final DynamicTestFragment activity;
    /**
     * Passed to computeResults as its forcefully-submitted flag, stamps each uploaded attempt, and
     * reaches TestActionTask as isPaused.
     */
    final boolean submitted;
    final boolean forcefullySubmitted;


    SubmitTestTask(DynamicTestFragment act, TestDetail moreinformationObj, boolean submitted, boolean forcefullySubmitted) {
        this.moreinformationObj = moreinformationObj;
        this.activity = act;
        this.submitted = submitted;
        this.forcefullySubmitted = forcefullySubmitted;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The callbacks, TestActionTask or the empty branch below dismiss this dialog.
        AppUtils.showProgressDialog(activity.getResources().getString(RString.submitting_progress), activity.getActivity());
    }

    @Override
    protected ArrayList<QuizData> doInBackground(Void... params) {
        ArrayList<QuizData> dynamicTestQuizData = new ArrayList<>();

        dynamicTestQuizData = activity.computeResults(moreinformationObj, submitted);

        return dynamicTestQuizData;
    }

    @Override
    protected void onPostExecute(ArrayList<QuizData> dynamicTestQuizData) {
        super.onPostExecute(dynamicTestQuizData);

        if (dynamicTestQuizData.size() > 0) {
            for (int i = 0; i < dynamicTestQuizData.size(); i++) {
                // Scored submissions are marked submitted and forced, with the current time in
                // yyyy-MM-dd HH:mm form.
                if (submitted) {
                    dynamicTestQuizData.get(i).getTestAttempt().setIsTestSubmitted(true);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    dynamicTestQuizData.get(i).getTestAttempt().setCompletedDate(format.format(new Date()));
                    dynamicTestQuizData.get(i).getTestAttempt().setIsForcefulSubmit(submitted);
                }
                // Each entry's route comes from its attempt's single-page flag, not from the
                // TestDetail.
                if (dynamicTestQuizData.get(i).getTestAttempt().isShowQuestionInSinglePage()) {
                    ServiceController.getInstance(activity.getActivity()).createService().submitOmrTestDetails(dynamicTestQuizData.get(i).getTestAttempt(),
                            dynamicTestQuizData.get(i).getPayload(), ApiEndpoint.USER_SEND_OMR_DYNAMIC_TEST_DETAILS,
                            new OmrUploadCallback(this, i, dynamicTestQuizData));
                } else {
                    ServiceController.getInstance(activity.getActivity()).createService().submitTestDetails(dynamicTestQuizData.get(i).getTestAttempt(),
                            dynamicTestQuizData.get(i).getPayload(), ApiEndpoint.USER_SEND_DYNAMIC_TEST_DETAILS,
                            new DynamicUploadCallback(this, i, dynamicTestQuizData));
                }
            }
        } else {
            AppUtils.dismissProgressDialog();
            if (forcefullySubmitted) {
                activity.openWelcomeScreen(moreinformationObj);
            } else {
                // Nothing to upload and not forced: the matching entry is shown as submitted
                // without a server call.
                for (TestDetail obj : activity.mArrTestList) {
                    if (obj.getOnlineStudentAssignmentId() == moreinformationObj.getOnlineStudentAssignmentId())
                        obj.setTestStatus("submitted");
                }
                activity.setTestList(activity.mArrTestList);
            }
        }
    }
}

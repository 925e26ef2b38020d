/*
 * Lists a chapter's tests in a RecyclerView and sends each tap to the right screen. onCreateView
 * inflates the layout and initViews finds the views. onActivityCreated installs an empty
 * QuestionListAdapter, and showTests later replaces it with a filled one, or hides the list behind
 * a no-test message. onItemAction, the ChapterTestView callback, picks the welcome screen, the
 * test display, answer upload, the subjective answer viewer or the course structure from the
 * item's assessment flag, category, upload state and isTest. A subjective correction request
 * answers through onSuccess or onFailure. onSuccess runs CorrectionDataTask, which saves the data
 * off the main thread and then opens the viewer.
 */
package app.chaptertest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.DatabaseController;
import app.data.ServiceController;
import app.model3.AnswerSheet;
import app.model3.ContentItem;
import app.model3.CorrectionBatch;
import app.model3.TestPaper;
import app.network2.DataResponse;
import app.sync.ContentSyncHandler;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.TestMode;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.roboassessment.test.TestDisplayActivity;
import com.quanenia.roboassessment.test.TestWelcomeScreen;
import com.quanenia.robomateplus.learning.AnswerUploadActivity;
import com.quanenia.robomateplus.learning.CourseStructureTabMobileActivity;
import com.quanenia.robomateplus.learning.subjectiveanswer.SubjectiveAnswerViewActivity;

import exam.QuestionListAdapter;
import ui.ChapterTestView;

import java.util.ArrayList;
import java.util.List;

public class ChapterTestFragment2 extends Fragment implements ChapterTestView, ResultListener {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    QuestionListAdapter adapter;
    /**
     * Latest list shown, set by showTests (even when null) or by onResume when its reload finds
     * items.
     */
    ArrayList<ContentItem> testList;
    TextView noTestText;
    String moduleName;


    /**
     * Assigns recyclerView, progressBar and noTestText, which showTests and onResume use, so it
     * must run before either of them; onCreateView calls it right after inflating.
     */
    private void initViews(View view) {

        moduleName = getString(R.string.module_tests);
        recyclerView = (RecyclerView) view.findViewById(R.id.chapter_test_mobile_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        progressBar = (ProgressBar) view.findViewById(R.id.chapter_test_mobile_progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        noTestText = (TextView) view.findViewById(R.id.tv_no_test);

        // Mobile user agents get the medium text appearance for the empty message, other devices
        // the large one.
        if (AppUtils.isMobileUserAgent(getActivity()))
            noTestText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        else
            noTestText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);

    }

    /**
     * Routes one tapped test: assessments branch on objective versus subjective category, then on
     * isTest or upload state; items that are not assessments open the course structure for their
     * module.
     */
    @Override
    public void onItemAction(ContentItem testObj, Boolean isTest, LinearLayout layout) {

        // Written before every route, including the course-structure branch.
        PreferenceHelper.putString("pref_key_test_type", TestMode.NORMAL.toString(), getActivity());
        String dbName = AppUtils.getDbName(getActivity());
        Intent intent;
        // Only "1" or "true" in any letter case count as an assessment; any other value, such as
        // "0", takes the course-structure branch at the end.
        if (testObj.getIsAssessment().equalsIgnoreCase("1") || testObj.getIsAssessment().equalsIgnoreCase("True")) {
            if (testObj.getTestCategoryName().equalsIgnoreCase("Objective")) {
                if (isTest) {
                    intent = new Intent(getActivity(), TestWelcomeScreen.class);
                    // The second dimension value is passed on as the question count.
                    intent.putExtra("NoofQuestion", testObj.getDimension2Value());
                    intent.putExtra("TestCategory", testObj.getTestCategoryName());
                    intent.putExtra("ChapterCode", testObj.getChapterCode());
                    intent.putExtra("testDisplayName", testObj.getProductContentDisplayName());
                    intent.putExtra("ContentTypeCode", testObj.getContentTypeCode());
                    intent.putExtra("TestCode", testObj.getTestCode());
                    intent.putExtra("ProductContentCode", testObj.getProductConentCode());
                    // The third dimension value is the duration and must be an integer string;
                    // otherwise Integer.parseInt throws NumberFormatException and no screen opens.
                    intent.putExtra("Duration", (Integer.parseInt(testObj.getDimension3Value())));
                    intent.putExtra("isTest", isTest);
                    intent.putExtra("testTypeCode", testObj.getContentTypeCode());
                    intent.putExtra("solutionStatus", testObj.getSolutionStatus());
                    intent.putExtra("isquestionChanged", testObj.getIsQuestionUpdated());

                    // The tapped row is the shared element under the name "testcontainer", so the
                    // scene transition animates it into the welcome screen.
                    Pair<View, String> sharedElement = Pair.create((View) layout,
                            "testcontainer");

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            getActivity(), sharedElement);

                    startActivity(intent, options.toBundle());

                } else {
                    // Not a test attempt: the stored paper for this test code is read from the
                    // local database, and when none is found the tap does nothing.
                    TestPaper paper = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).getTestPaper(testObj.getTestCode());
                    if (paper != null) {
                        String questionCode = paper.getPaperQuestionCode();
                        intent = new Intent(getActivity(), TestDisplayActivity.class);
                        intent.putExtra("QuestionCode", questionCode);
                        intent.putExtra("Duration", (Integer.parseInt(testObj.getDimension3Value())));
                        intent.putExtra("TestCode", testObj.getTestCode());
                        intent.putExtra("ProductContentCode", testObj.getProductConentCode());
                        intent.putExtra("isTest", isTest);
                        intent.putExtra("testDisplayName", testObj.getProductContentDisplayName());
                        intent.putExtra("testTypeCode", testObj.getContentTypeCode());
                        intent.putExtra("isAvSolution", paper.isAVSolution());
                        intent.putExtra("isTextSolution", paper.isTextSolution());
                        intent.putExtra("solutionStatus", testObj.getSolutionStatus());
                        startActivity(intent);
                    }
                }

            } else {

                // Subjective path: whether this user has already uploaded answers for the test
                // decides between uploading and viewing corrections.
                boolean answerUpload = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).isAnswerUploaded(testObj.getTestCode(), AppUtils.getUserCode(getActivity()));
                if (!answerUpload) {
                    intent = new Intent(getActivity(), AnswerUploadActivity.class);
                    intent.putExtra("TestName", testObj.getProductContentDisplayName());
                    intent.putExtra("TestCode", testObj.getTestCode());
                    intent.putExtra("testTypeCode", testObj.getContentTypeCode());
                    intent.putExtra("ProductContentCode", testObj.getProductConentCode());
                    intent.putExtra("testTotalMarks", testObj.getTotalMarks());
                    // False tells the upload screen that nothing has been uploaded yet; the isTest
                    // branch below sends true for an uploaded test.
                    intent.putExtra("isTestUploaded", false);
                    startActivity(intent);

                } else {

                    if (isTest) {
                        intent = new Intent(getActivity(), AnswerUploadActivity.class);
                        intent.putExtra("TestName", testObj.getProductContentDisplayName());
                        intent.putExtra("TestCode", testObj.getTestCode());
                        intent.putExtra("testTypeCode", testObj.getContentTypeCode());
                        intent.putExtra("ProductContentCode", testObj.getProductConentCode());
                        intent.putExtra("testTotalMarks", testObj.getTotalMarks());
                        intent.putExtra("isTestUploaded", true);
                        startActivity(intent);
                    } else {
                        // Becomes true as soon as any stored answer sheet has non-empty correction
                        // details; an empty sheet list leaves it false.
                        boolean hasAnswerText=false;
                        CorrectionBatch correctionBatch = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).getCorrectionBatch(testObj.getTestCode(), AppUtils.getUserCode(getActivity()));
                        correctionBatch.setProductContantName(testObj.getProductContentDisplayName());
                        List<AnswerSheet> correctionList = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).getAnswerSheets(correctionBatch.getTestTypeCode(), correctionBatch.getTestCode(), AppUtils.getUserCode(getActivity()));
                        for(AnswerSheet sheet:correctionList){
                            if(!TextUtils.isEmpty(sheet.getCorrectionDetails())){
                                hasAnswerText=true;
                                break;
                            }
                        }

                        // No local correction text: the request is sent with no progress dialog
                        // and no network check, and the result arrives in onSuccess or onFailure.
                        if(!hasAnswerText){
                            ServiceController.getInstance(getActivity())
                                    .createService().request(correctionBatch,null, ApiEndpoint.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, this);

                        }else if (AppUtils.isNetworkConnected(getActivity())) {
                            AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), getActivity());
                            ServiceController.getInstance(getActivity())
                                    .createService().request(correctionBatch,null, ApiEndpoint.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, this);
                        } else {

                            // Offline with local text: opens the viewer straight from the stored
                            // batch; Marks is "scored/total", for example 18 and 25 give "18/25".
                            intent = new Intent(getActivity(), SubjectiveAnswerViewActivity.class);
                            intent.putExtra("TestName", correctionBatch.getProductContantName());
                            intent.putExtra("Marks", correctionBatch.getTotalMarksScored() + "/" + correctionBatch.getTotalPaperMark());
                            intent.putExtra("TestCode", correctionBatch.getTestCode());
                            intent.putExtra("testTypeCode", correctionBatch.getTestTypeCode());
                            intent.putExtra("correctionData", "");
                            intent.putExtra("showAnnotation", true);
                            startActivity(intent);
                        }


                    }
                }
            }
        } else {
            // Saves the item's module code in preferences, then opens the course structure screen.
            PreferenceHelper.putString("pref_key_selected_module_code", testObj.getModuleCode(), getActivity());
            intent = new Intent(getActivity(), CourseStructureTabMobileActivity.class);
            startActivity(intent);
        }

    }


    /**
     * Does nothing once the fragment is detached. A null or empty list hides the RecyclerView and
     * shows the no-test text; a non-empty list gets a new adapter on every call.
     */
    public void showTests(ArrayList<ContentItem> list) {

        if (getActivity() != null && isAdded()) {
            testList = list;
            if (list != null && list.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noTestText.setVisibility(View.GONE);
                adapter = new QuestionListAdapter(getActivity(), this);
                adapter.setItems(list);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                noTestText.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onSuccess(RequestInfo info) {
        // A detached fragment can't start activities, so only the progress dialog is closed.
        if (!isAdded()) {
            AppUtils.dismissProgressDialog();
            return;
        }
        // The request's body is used as the task's endpoint selector, and the whole RequestInfo is
        // passed as the background parameter.
        CorrectionDataTask correctionDataTask = new CorrectionDataTask(info.getBody());  //async task
        correctionDataTask.execute(info);
    }

    /**
     * Dismisses any progress dialog from onItemAction and shows the failure's message, which
     * getUrl carries, as a toast.
     */
    @Override
    public void onFailure(RequestInfo info) {
        AppUtils.dismissProgressDialog();
        AppUtils.showToast(getActivity(), info.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);


    }

    @Override
    public void onSelectionChanged(int completed, int total) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Installs an empty adapter so that adapter is non-null when onResume calls setItems
        // before showTests has run; this runs after onCreateView, so it replaces the layout
        // manager initViews set.
        adapter = new QuestionListAdapter(getActivity(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapter_test_tab_mobile, container, false);
        initViews(view);
        return view;

    }

    /**
     * Inner, not static, so that onPostExecute can call the fragment's isAdded, getActivity and
     * startActivity.
     */
    public class CorrectionDataTask extends AsyncTask<RequestInfo, Void, RequestInfo> {

        ApiEndpoint correctionType;
        /**
         * Captured when the task is built, as the application context, so the background save does
         * not depend on the activity; it is null if the fragment had no activity then.
         */
        final Context appContext = getActivity() == null ? null : getActivity().getApplicationContext();

        public CorrectionDataTask(ApiEndpoint apiType) {
            correctionType = apiType;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RequestInfo doInBackground(RequestInfo... params) {
            // Only the subjective correction endpoint does any work; any other selector returns
            // null, which onPostExecute then ignores.
            switch (correctionType) {

                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    // Assumes the RequestInfo is a DataResponse carrying a CorrectionBatch; any
                    // other type throws ClassCastException here.
                    DataResponse<CorrectionBatch> response = (DataResponse<CorrectionBatch>) params[0];
                    ContentSyncHandler syncHandler = new ContentSyncHandler();
                    // The batch returned by the save replaces the response data, so onPostExecute
                    // reads the saved batch and not the raw one.
                    CorrectionBatch correctionBatch = syncHandler.saveCorrectionDetails(response.getData(), response.getUrl(), true, appContext);
                    response.setData(correctionBatch);
                    return response;
            }

            return null;
        }

        @Override
        protected void onPostExecute(RequestInfo data) {
            switch (correctionType) {

                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    // Dismissed before the isAdded check so that the dialog closes even when the
                    // fragment has gone.
                    AppUtils.dismissProgressDialog();
                    if (!isAdded()) {
                        break;
                    }
                    if (data != null) {
                        DataResponse<CorrectionBatch> object = (DataResponse<CorrectionBatch>) data;
                        Intent intent = new Intent(getActivity(), SubjectiveAnswerViewActivity.class);
                        intent.putExtra("TestName", object.getData().getProductContantName());
                        intent.putExtra("Marks", object.getData().getTotalMarksScored() + "/" + object.getData().getTotalPaperMark());
                        intent.putExtra("TestCode", object.getData().getTestCode());
                        intent.putExtra("testTypeCode", object.getData().getTestTypeCode());
                        intent.putExtra("correctionData", "");
                        intent.putExtra("showAnnotation", true);
                        startActivity(intent);
                    } else {
                        // A null result, from a selector other than the correction endpoint, only
                        // shows this toast.
                        AppUtils.showToast(getActivity(), "Paper correction data not available.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the list only when a finished test has set pref_key_test_done, using the type
        // of that test to choose which exam codes to query.
        String dbName = AppUtils.getDbName(getActivity());
        boolean testPerformed = PreferenceHelper.getBoolean("pref_key_test_done", false, getActivity());
        String examCode = "02";
        String batchCode = "0";
        String centerCode = "0";

        if (testPerformed) {
            // Cleared at once, so each finished test causes only one reload.
            PreferenceHelper.putBoolean("pref_key_test_done", false, getActivity());
            String testTypeCode = PreferenceHelper.getString("pref_key_test_type_done", "", getActivity());
            if (!testTypeCode.isEmpty()) {
                // Maps the finished test type to an exam code: "02" stays "02", "04" becomes
                // "'04'", and "05" or "06" become "'05','06'", so for example "06" also reloads
                // type "05". Any other code keeps the default "02".
                if (testTypeCode.equals("02")) {
                    examCode = "02";
                } else if (testTypeCode.equals("04")) {
                    examCode = "'04'";
                } else if (testTypeCode.equals("06") || testTypeCode.equals("05")) {
                    examCode = "'05','06'";
                }
            } else {
                examCode = "02";
            }
            // If reading preferences throws, batch and center codes keep their "0" defaults; the
            // stack trace is printed only when the debug flag resource is true.
            try {
                batchCode = PreferenceHelper.getString("pref_uservo_productvo_batchcode", "0", getActivity());
                centerCode = PreferenceHelper.getString("pref_uservo_productvo_centercode", "0", getActivity());
                String userBatchCode = PreferenceHelper.getString("pref_user_batch_code", "", getActivity());
                // A non-empty user batch code overrides the product batch code.
                if (!TextUtils.isEmpty(userBatchCode))
                    batchCode = userBatchCode;
            } catch (Exception e) {
                if (getResources().getBoolean(R.bool.is_debug_enabled))
                    e.printStackTrace();
            }
            // Queries the local database by the selected chapter, the exam code, product, user,
            // center and batch.
            ArrayList<ContentItem> testList = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).getContentItems(PreferenceHelper.getString("pref_key_selected_chapter_code", "", getActivity()), examCode, AppUtils.getProductCode(getActivity()), AppUtils.getUserCode(getActivity()), centerCode, batchCode);
            // An empty or null result leaves the list already on screen unchanged.
            if (testList != null && testList.size() > 0) {
                this.testList = testList;
                recyclerView.setVisibility(View.VISIBLE);
                noTestText.setVisibility(View.GONE);
                // Reuses the adapter from onActivityCreated or showTests instead of building a new
                // one.
                adapter.setItems(testList);
                adapter.notifyDataSetChanged();
            }
        }
    }
}

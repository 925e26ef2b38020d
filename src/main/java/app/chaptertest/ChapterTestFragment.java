/*
 * Shows a chapter's tests in three horizontal rows: objective, subjective and a combined row for
 * content types "05" and "06". Each row is filled by its own AsyncTask, which queries the local
 * store by the selected chapter code, product, user, center and batch codes. onActivityCreated
 * reads the center and batch codes and then starts all three loaders. onPause cancels unfinished
 * loaders and remembers them, and onResume restarts them and reloads a row after a finished test.
 * Taps arrive through onItemAction, which opens a test, upload, correction-view or course screen;
 * correction data fetched from the service comes back through onSuccess and is saved by
 * CorrectionDataTask off the main thread before the viewer opens.
 */
package app.chaptertest;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.roboassessment.test.TestDisplayActivity;
import com.quanenia.roboassessment.test.TestWelcomeScreen;
import com.quanenia.robomateplus.learning.AnswerUploadActivity;
import com.quanenia.robomateplus.learning.CourseStructureTabMobileActivity;
import com.quanenia.robomateplus.learning.subjectiveanswer.SubjectiveAnswerViewActivity;

import app.api.DataStore;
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
import ui.ChapterTestView;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.TestMode;

import exam.QuestionListAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implementing ChapterTestView lets the three QuestionListAdapters call back into onItemAction,
 * and implementing ResultListener lets the service report the result of the correction-data
 * request made there.
 */
public class ChapterTestFragment extends Fragment implements ChapterTestView, ResultListener {

    ProgressBar subjectiveProgress;
    ProgressBar objectiveProgress;
    ProgressBar correctionProgress;
    TextView subjectiveHeader;
    TextView objectiveHeader;
    TextView combinedHeader;
    RecyclerView objectiveList,subjectiveList, combinedList;
    /**
     * bindViews creates all three adapters. The objective and combined loaders replace their
     * adapter on every non-empty load, while the subjective loader keeps reusing the adapter
     * created in bindViews.
     */
    QuestionListAdapter objectiveAdapter,subjectiveAdapter,combinedAdapter;
    View subjectiveDivider;
    View classDivider;
    RelativeLayout subjectiveContainer;
    RelativeLayout combinedContainer;
    RelativeLayout objectiveContainer;
    /**
     * Set to true by any loader that finds at least one item, and reset to false in
     * onActivityCreated and onPause.
     */
    boolean hasContent = false;
    ObjectiveLoadTask objectiveLoader;
    SubjectiveLoadTask subjectiveLoader;
    CombinedLoadTask combinedLoader;
    /**
     * These flags are set in onPause for each loader that had not finished. onResume clears each
     * flag and starts a fresh loader for it, so a row interrupted by pausing still gets filled.
     */
    boolean objectivePending = false;
    boolean subjectivePending = false;
    boolean combinedPending = false;
    /**
     * Both codes default to "0" and are overwritten in onActivityCreated before the loaders start.
     * The loaders read them on background threads when they call searchItems.
     */
    String batchCode = "0";
    String centerCode = "0";
    TextView noTestText;
    ScrollView testContainer;
    public ChapterTestFragment() {
    }

    /**
     * Must run before any loader starts, because each loader's onPreExecute and onPostExecute
     * touch these views. The adapters are created here but not yet attached; a list only gets an
     * adapter when its loader finds items, and onResume uses that fact to decide which rows to
     * reload.
     */
    private void bindViews(View view) {
        objectiveHeader = (TextView) view.findViewById(R.id.eom_header_tv);
        subjectiveHeader = (TextView) view.findViewById(R.id.eol_header_tv);
        combinedHeader = (TextView) view.findViewById(R.id.eoc_class_header_tv);
        objectiveContainer = (RelativeLayout) view.findViewById(R.id.eom_container);
        subjectiveContainer = (RelativeLayout) view.findViewById(R.id.eol_container);
        combinedContainer = (RelativeLayout) view.findViewById(R.id.eoc_class_container);
        subjectiveDivider = view.findViewById(R.id.eol_divider);
        classDivider = view.findViewById(R.id.eoc_class_divider);
        objectiveAdapter = new QuestionListAdapter(getActivity(),this);
        subjectiveAdapter = new QuestionListAdapter(getActivity(),this);
        combinedAdapter = new QuestionListAdapter(getActivity(),this);

        objectiveList = (RecyclerView) view.findViewById(R.id.recyclerView1);
        // Each RecyclerView gets its own LayoutManager instance, since a LayoutManager can be
        // attached to only one RecyclerView at a time. All three lists scroll horizontally.
        LinearLayoutManager LayoutManagerCreate = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        objectiveList.setLayoutManager(LayoutManagerCreate);
        subjectiveList = (RecyclerView) view.findViewById(R.id.recyclerView2);
        LinearLayoutManager layoutManagerSubj = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        subjectiveList.setLayoutManager(layoutManagerSubj);
        combinedList = (RecyclerView) view.findViewById(R.id.recyclerView3);
        LinearLayoutManager c = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        combinedList.setLayoutManager(c);

        objectiveProgress = (ProgressBar) view.findViewById(R.id.eom_progressBar);
        subjectiveProgress = (ProgressBar) view.findViewById(R.id.eol_progressBar);
        correctionProgress = (ProgressBar) view.findViewById(R.id.eocc_progressBar);
        // SRC_IN keeps the spinner's shape and replaces its color with opaque red.
        objectiveProgress.getIndeterminateDrawable().setColorFilter(0xFFFF0000, android.graphics.PorterDuff.Mode.SRC_IN);
        subjectiveProgress.getIndeterminateDrawable().setColorFilter(0xFFFF0000,android.graphics.PorterDuff.Mode.SRC_IN);
        correctionProgress.getIndeterminateDrawable().setColorFilter(0xFFFF0000,android.graphics.PorterDuff.Mode.SRC_IN);
        testContainer = (ScrollView) view.findViewById(R.id.main_test_container);
        noTestText = (TextView) view.findViewById(R.id.tv_no_test);

        AppUtils.applyTypeface(getActivity(),noTestText,getString(R.string.opensans_regular_2));
    }

    /**
     * cancel(false) does not interrupt a doInBackground already running, but AsyncTask then calls
     * onCancelled instead of onPostExecute, so the result never reaches the views. The field is
     * nulled either way, so later status checks treat the slot as empty.
     */
    private void cancelCombinedLoader() {
        if (combinedLoader != null && combinedLoader.getStatus() != AsyncTask.Status.FINISHED) {
            combinedLoader.cancel(false);
        }
        combinedLoader = null;
    }

    private void cancelSubjectiveLoader() {
        if (subjectiveLoader != null && subjectiveLoader.getStatus() != AsyncTask.Status.FINISHED) {
            subjectiveLoader.cancel(false);
        }
        subjectiveLoader = null;
    }

    private void cancelObjectiveLoader() {
        if (objectiveLoader != null && objectiveLoader.getStatus() != AsyncTask.Status.FINISHED) {
            objectiveLoader.cancel(false);
        }
        objectiveLoader = null;
    }

    @Override
    public void onItemAction(ContentItem testData, Boolean isTest,LinearLayout testContainer) {
        // Written before any branch runs, so every tap stores the NORMAL test mode, including taps
        // on items that are not tests.
        PreferenceHelper.putString2("pref_key_test_type", TestMode.NORMAL.toString(), getActivity());
        String dbName = AppUtils.getDbName(getActivity());
        Intent intent;

        if (testData.getIsTest().equalsIgnoreCase("1") || testData.getIsTest().equalsIgnoreCase("True")) {

            if (testData.getTestCategory().equalsIgnoreCase("Objective")) {
                if (isTest) {
                    intent = new Intent(getActivity(), TestWelcomeScreen.class);
                    intent.putExtra("NoofQuestion", testData.getQuestionCount());
                    intent.putExtra("TestCategory", testData.getTestCategory());
                    intent.putExtra("ChapterCode", testData.getChapterCode());
                    intent.putExtra("testDisplayName", testData.getDisplayName());
                    intent.putExtra("ContentTypeCode", testData.getContentTypeCode());
                    intent.putExtra("TestCode", testData.getTestCode());
                    intent.putExtra("ProductContentCode", testData.getProductContentCode());
                    // The duration is stored as text; Integer.parseInt throws
                    // NumberFormatException for a value that is not a whole number, such as "" or
                    // "30 min".
                    intent.putExtra("Duration", Integer.parseInt(testData.getDuration()));
                    intent.putExtra("isTest", isTest);
                    intent.putExtra("testTypeCode", testData.getContentTypeCode());
                    intent.putExtra("solutionStatus", testData.getSolutionStatus());
                    intent.putExtra("isquestionChanged", testData.getQuestionChanged());
                    // The tapped row's container is shared with the welcome screen under the
                    // transition name "testcontainer", so the scene transition animates from that
                    // view.
                    Pair<View, String> pair1 = Pair.<View, String>create((View) testContainer, "testcontainer");
                    startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair1).toBundle());
                } else {
                    // Loads the stored paper by test code. When none is found, the tap does
                    // nothing, because the intent is only built inside the null check.
                    TestPaper testPaperDetail = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).loadGroup(testData.getTestCode());
                    if (testPaperDetail != null) {
                        String questionCode = testPaperDetail.getQuestionCode();
                        intent = new Intent(getActivity(), TestDisplayActivity.class);
                        intent.putExtra("QuestionCode", questionCode);
                        intent.putExtra("Duration", Integer.parseInt(testData.getDuration()));
                        intent.putExtra("TestCode", testData.getTestCode());
                        intent.putExtra("ProductContentCode", testData.getProductContentCode());
                        intent.putExtra("isTest", isTest);
                        intent.putExtra("testDisplayName", testData.getDisplayName());
                        intent.putExtra("testTypeCode", testData.getContentTypeCode());
                        intent.putExtra("isAvSolution",testPaperDetail.getAvSolution() );
                        intent.putExtra("isTextSolution",testPaperDetail.getTextSolution() );
                        intent.putExtra("solutionStatus", testData.getSolutionStatus());
                        startActivity(intent);
                    }
                }
            } else {
                // When this returns false, the answer upload screen opens with isTestUploaded
                // false. When it returns true, the isTest flag then chooses between opening the
                // upload screen again and viewing the correction.
                boolean isTestUploadEnabled = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).isEnabled(testData.getTestCode(), AppUtils.getUserCode(getActivity()));
                if (!isTestUploadEnabled) {
                    //now open upload section.
                    intent = new Intent(getActivity(), AnswerUploadActivity.class);
                    intent.putExtra("TestName", testData.getDisplayName());
                    intent.putExtra("TestCode", testData.getTestCode());
                    intent.putExtra("testTypeCode", testData.getContentTypeCode());
                    intent.putExtra("ProductContentCode", testData.getProductContentCode());
                    intent.putExtra("testTotalMarks", testData.getTotalMarks());
                    intent.putExtra("isTestUploaded",false);
                    startActivity(intent);
                } else {
                    if (isTest) {
                        //Subjective test is taken just open test upload section.
                        intent = new Intent(getActivity(), AnswerUploadActivity.class);
                        intent.putExtra("TestName", testData.getDisplayName());
                        intent.putExtra("TestCode", testData.getTestCode());
                        intent.putExtra("testTypeCode", testData.getContentTypeCode());
                        intent.putExtra("ProductContentCode", testData.getProductContentCode());
                        intent.putExtra("testTotalMarks", testData.getTotalMarks());
                        intent.putExtra("isTestUploaded",true);
                        startActivity(intent);
                    } else {
                        //SubjectiveTest answer is uploaded that means icon is clicked to view.
                        CorrectionBatch batch = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).findEvent(testData.getTestCode(), AppUtils.getUserCode(getActivity()));
                        batch.setTestName(testData.getDisplayName());
                        ArrayList<AnswerSheet> sheets = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).listRecordsBy(batch.getTestTypeCode(), batch.getTestCode(), AppUtils.getUserCode(getActivity()));
                        boolean isAnswersGraded = false;
                        // The answers count as graded as soon as any one sheet has non-empty
                        // correction data. With no sheets, or only empty correction data, the flag
                        // stays false.
                        for (AnswerSheet item : sheets) {
                            if (!TextUtils.isEmpty(item.getCorrectionData())) {
                                isAnswersGraded = true;
                                break;
                            }
                        }
                        if (!isAnswersGraded) {
                            // Oops, no data found so we need to call the api and get new data.
                            ServiceController.getInstance(getActivity()).createService().requestSubjectiveCorrectionData(batch, null, ApiEndpoint.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, this);
                        } else {
                            //Data is there.
                            if (AppUtils.isNetworkConnected(getActivity())) {
                                AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), getActivity());
                                ServiceController.getInstance(getActivity()).createService().requestSubjectiveCorrectionData(batch, null, ApiEndpoint.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, this);
                            }else{
                                // When offline, the already graded data is shown straight from the
                                // local batch with an empty correctionData extra. For example, 7
                                // obtained out of 10 total is passed as "7/10".
                                intent = new Intent(getActivity(), SubjectiveAnswerViewActivity.class);
                                intent.putExtra("TestName", batch.getTestName());
                                intent.putExtra("Marks", batch.getObtainedMarks() + "/" + batch.getTotalMarks());
                                intent.putExtra("TestCode", batch.getTestCode());
                                intent.putExtra("testTypeCode", batch.getTestTypeCode());
                                intent.putExtra("correctionData", "");
                                intent.putExtra("showAnnotation", true);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }

        } else {

            // For content that is not a test, the item's module code is saved in preferences
            // before the course structure screen opens.
            PreferenceHelper.putString2("pref_key_selected_module_code", testData.getModuleCode(), getActivity());
            intent = new Intent(getActivity(), CourseStructureTabMobileActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(RequestInfo requestInfo) {
        // The request's endpoint chooses what CorrectionDataTask does, so parsing and saving the
        // response run off the main thread and the viewer opens in onPostExecute.
        new CorrectionDataTask(requestInfo.getEndpoint()).execute(requestInfo);
    }

    @Override
    public void onFailure(RequestInfo requestInfo) {
        // Closes any dialog opened in onItemAction and shows the response text as a centered toast.
        AppUtils.dismissProgressDialog();
        AppUtils.showToast(getActivity(), requestInfo.getResponseText(), Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Handles only USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA. For any other endpoint, doInBackground
     * returns null and onPostExecute does nothing, so no dialog is dismissed and no toast is
     * shown.
     */
    public class CorrectionDataTask extends AsyncTask<RequestInfo, Void, RequestInfo> {

        ApiEndpoint endpoint;

        public CorrectionDataTask(ApiEndpoint endpoint) {
            this.endpoint = endpoint;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RequestInfo doInBackground(RequestInfo... params) {
            RequestInfo info = null;


            switch (this.endpoint) {
                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    // The cast assumes the service delivers a DataResponse for this endpoint,
                    // carrying both the correction batch and the raw response text.
                    DataResponse response = (DataResponse) params[0];
                    ContentSyncHandler handler = new ContentSyncHandler();
                    // saveCorrectionDetails receives the batch and the raw response text. The
                    // object it returns is put back on the response as its correction data before
                    // the response goes to onPostExecute.
                    CorrectionBatch object = handler.saveCorrectionDetails(response.getCorrectionBatch(), response.getResponseText(), true, getActivity());
                    response.setCorrectionData(object);
                    info = response;
                    break;
            }
            return info;
        }

        @Override
        protected void onPostExecute(RequestInfo requestInfo) {
            switch (this.endpoint) {
                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    // Closes the dialog opened on the online path of onItemAction before the
                    // viewer opens or the failure toast shows.
                    AppUtils.dismissProgressDialog();
                    if (requestInfo != null) {
                        DataResponse response = (DataResponse) requestInfo;
                        Intent intent = new Intent(getActivity(), SubjectiveAnswerViewActivity.class);
                        intent.putExtra("TestName", response.getCorrectionBatch().getTestName());
                        // Marks are built by joining the obtained and total marks with a slash, so
                        // 7 and 10 become "7/10".
                        intent.putExtra("Marks", response.getCorrectionBatch().getObtainedMarks() + "/" + response.getCorrectionBatch().getTotalMarks());
                        intent.putExtra("TestCode", response.getCorrectionBatch().getTestCode());
                        intent.putExtra("testTypeCode", response.getCorrectionBatch().getTestTypeCode());
                        intent.putExtra("correctionData", "");
                        intent.putExtra("showAnnotation", true);
                        startActivity(intent);
                    } else {
                        // Reached only when doInBackground left the result null.
                        AppUtils.showToast(getActivity(),"Paper correction data not available.",Toast.LENGTH_SHORT,Gravity.CENTER);
                    }
                    break;
            }
        }
    }

    /**
     * Loads the rows for content type "02". The spinner and container are shown before the query,
     * and on completion the whole section is hidden when the query returns no items.
     */
    private class ObjectiveLoadTask extends AsyncTask<Void, Void, ArrayList<ContentItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objectiveProgress.setVisibility(View.VISIBLE);
            objectiveContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ContentItem> doInBackground(Void... voids) {

            // The chapter code comes from preferences, with "" as the default. The same query
            // shape, with different type codes, is used by the other two loaders and by onResume.
            ArrayList<ContentItem> items = DatabaseController.getInstance(getActivity()).getDatabase(AppUtils.getDbName(getActivity()), false).searchItems(PreferenceHelper.getString2("pref_key_selected_chapter_code", "" , getActivity()), "02",
                    AppUtils.getProductCode(getActivity()), AppUtils.getUserCode(getActivity()), centerCode,batchCode);

            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<ContentItem> items) {
            super.onPostExecute(items);
            objectiveProgress.setVisibility(View.GONE);
            if (items.size() <= 0) {
                objectiveHeader.setVisibility(View.GONE);
                objectiveContainer.setVisibility(View.GONE);


            } else {
                hasContent = true;
                objectiveHeader.setVisibility(View.VISIBLE);
                objectiveContainer.setVisibility(View.VISIBLE);
                // A fresh adapter is created for every non-empty load and attached to the list,
                // replacing whatever it showed before.
                objectiveAdapter = new QuestionListAdapter(getActivity(),ChapterTestFragment.this);
                objectiveAdapter.setItems(items);
                objectiveList.setAdapter(objectiveAdapter);


            }

        }
    }

    /**
     * Loads the subjective row and marks an item as attempted ("1") when any answer sheet exists
     * for it.
     */
    private class SubjectiveLoadTask extends AsyncTask<Void, Void, ArrayList<ContentItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            subjectiveDivider.setVisibility(View.VISIBLE);
            subjectiveHeader.setVisibility(View.VISIBLE);
            subjectiveContainer.setVisibility(View.VISIBLE);
            subjectiveProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ContentItem> doInBackground(Void... voids) {

            DataStore store = DatabaseController.getInstance(getActivity()).getDatabase(AppUtils.getDbName(getActivity()), false);
            ArrayList<ContentItem> items = store.searchItems(PreferenceHelper.getString2("pref_key_selected_chapter_code", "" , getActivity()), "'04'",
                    AppUtils.getProductCode(getActivity()), AppUtils.getUserCode(getActivity()), centerCode, batchCode);

            // Only items whose category is "subjective", ignoring case, are checked, and items
            // with a null category are skipped. Each checked item costs one listRecordsBy query,
            // keyed by content type code, test code and user code.
            if (items != null && items.size() > 0) {
                for (ContentItem item : items) {
                    if (item.getTestCategory() != null  &&  item.getTestCategory().equalsIgnoreCase("subjective")){
                        ArrayList<AnswerSheet> sheets = DatabaseController.getInstance(getActivity()).getDatabase(AppUtils.getDbName(getActivity()), false).listRecordsBy(item.getContentTypeCode(), item.getTestCode(),
                                AppUtils.getUserCode(getActivity()));
                        if (sheets != null && sheets.size() > 0 )
                        item.setAttemptStatus("1");
                    }

                }
            }

            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<ContentItem> items) {
            super.onPostExecute(items);
            subjectiveProgress.setVisibility(View.GONE);
            if (items.size() <= 0) {
                subjectiveHeader.setVisibility(View.GONE);
                subjectiveContainer.setVisibility(View.GONE);
                // The divider is hidden together with the header and container, so an empty
                // subjective row leaves no gap.
                subjectiveDivider.setVisibility(View.GONE);

            } else {
                hasContent = true;
                subjectiveHeader.setVisibility(View.VISIBLE);
                subjectiveContainer.setVisibility(View.VISIBLE);
                // Replaces the items in the adapter created in bindViews and attaches it. Setting
                // the same adapter again makes the list rebind from the new items.
                subjectiveAdapter.setItems(items);
                subjectiveList.setAdapter(subjectiveAdapter);

            }

        }
    }

    /**
     * Loads the combined row. "'05','06'" is passed as a single filter string, and subjective
     * items are then marked as attempted ("1") with result status "R" by a type-specific check.
     */
    private class CombinedLoadTask extends AsyncTask<Void, Void, ArrayList<ContentItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            correctionProgress.setVisibility(View.VISIBLE);
            classDivider.setVisibility(View.VISIBLE);
            combinedHeader.setVisibility(View.VISIBLE);
            combinedContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ContentItem> doInBackground(Void... voids) {
            DataStore store = DatabaseController.getInstance(getActivity()).getDatabase(AppUtils.getDbName(getActivity()), false);
            ArrayList<ContentItem> items = store.searchItems(PreferenceHelper.getString2("pref_key_selected_chapter_code", "", getActivity()),
                    "'05','06'",
                    AppUtils.getProductCode(getActivity()), AppUtils.getUserCode(getActivity()), centerCode, batchCode);


            if (items != null && items.size() > 0) {
                for (ContentItem item : items) {
                    if (item.getTestCategory() != null  &&  item.getTestCategory().equalsIgnoreCase("subjective")){
                        ArrayList<AnswerSheet> sheets;
                        // For "06", the item is marked when at least one answer sheet is stored
                        // for it. For "05", the item is marked when the store's isEnabled returns
                        // true for the test and user.
                        if (item.getContentTypeCode().equals("06")) { // only this 06 case contains upload answers case, in 05 case is does not contain.
                            sheets = DatabaseController.getInstance(getActivity()).getDatabase(AppUtils.getDbName(getActivity()), false).listRecordsBy(item.getContentTypeCode(), item.getTestCode(),
                                    AppUtils.getUserCode(getActivity()));
                            if (sheets != null && sheets.size() > 0) {
                                item.setResultStatus("R");
                                item.setAttemptStatus("1");
                            }
                        } else if (item.getContentTypeCode().equals("05")) {
                            if (DatabaseController.getInstance(getActivity()).getDatabase(AppUtils.getDbName(getActivity()), false).isEnabled(item.getTestCode(), AppUtils.getUserCode(getActivity()))) {
                                item.setResultStatus("R");
                                item.setAttemptStatus("1");
                            }
                        }
                    }
                }
            }

            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<ContentItem> items) {
            super.onPostExecute(items);
            correctionProgress.setVisibility(View.GONE);
            if (items.size() <= 0) {
                combinedHeader.setVisibility(View.GONE);
                combinedContainer.setVisibility(View.GONE);
                classDivider.setVisibility(View.GONE);
                // When the combined row is empty, the no-test message appears only if neither the
                // objective nor the subjective adapter holds any items. The counts are read at the
                // moment this loader finishes.
                boolean hasSubm = objectiveAdapter == null ? false : objectiveAdapter.getItemCount() >= 1;
                boolean hasSub = subjectiveAdapter == null ? false : subjectiveAdapter.getItemCount() >= 1;
                if (!(hasSubm || hasSub))
                    noTestText.setVisibility(View.VISIBLE);

            } else {
                hasContent = true;
                combinedHeader.setVisibility(View.VISIBLE);
                combinedContainer.setVisibility(View.VISIBLE);
                // As with the objective row, each non-empty load gets its own new adapter.
                combinedAdapter = new QuestionListAdapter(getActivity(),ChapterTestFragment.this);
                combinedAdapter.setItems(items);
                combinedList.setAdapter(combinedAdapter);

            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chapter_test_tab, container, false);
        // The views are bound here so they exist before onActivityCreated starts the loaders that
        // update them.
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaders left from an earlier run are cancelled before new ones start, so a late result
        // cannot overwrite the new rows.
        cancelObjectiveLoader();
        cancelSubjectiveLoader();
        cancelCombinedLoader();
        hasContent = false;
        try {
            // Both codes default to "0". A non-empty user batch code replaces the product batch
            // code: with a product batch of "12" and a user batch of "", batchCode stays "12";
            // with a user batch of "34", it becomes "34".
            batchCode = PreferenceHelper.getString2("pref_uservo_productvo_batchcode", "0", getActivity());
            centerCode = PreferenceHelper.getString2("pref_uservo_productvo_centercode", "0", getActivity());
            String d = PreferenceHelper.getString2("pref_user_batch_code", "", getActivity());
            if (!TextUtils.isEmpty(d)) {
                batchCode = d;
            }
        } catch (Exception e) {
            if(getResources().getBoolean(R.bool.is_debug_enabled))
                e.printStackTrace();
        }

        // AsyncTask.execute runs tasks on the shared serial executor, so the three loaders run one
        // after another in the order they are started here.
        objectiveLoader = new ObjectiveLoadTask();
        objectiveLoader.execute();

        subjectiveLoader = new SubjectiveLoadTask();
        subjectiveLoader.execute();

        combinedLoader = new CombinedLoadTask();
        combinedLoader.execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Cancelling here stops pending results from touching views once the fragment is off screen;
     * a loader cancelled before it finished starts again in onResume. Rows that were already filled
     * keep their adapters; only onResume's test-done path or a new onActivityCreated reloads them.
     */
    @Override
    public void onPause() {
        super.onPause();

        // The pending state must be read before cancelling, because the cancel helpers null the
        // loader fields and the status could no longer be checked.
        objectivePending = objectiveLoader != null && objectiveLoader.getStatus() != AsyncTask.Status.FINISHED;
        subjectivePending = subjectiveLoader != null && subjectiveLoader.getStatus() != AsyncTask.Status.FINISHED;
        combinedPending = combinedLoader != null && combinedLoader.getStatus() != AsyncTask.Status.FINISHED;
        cancelObjectiveLoader();
        cancelSubjectiveLoader();
        cancelCombinedLoader();
        hasContent = false;
    }

    /**
     * Required by an implemented interface; timing updates have no effect on this screen.
     */
    @Override
    public void onSelectionChanged(int min, int sec) {

    }

    @Override
    public void onResume() {

        super.onResume();

        // Restarts only the loaders that onPause found unfinished, each with a new task, since an
        // AsyncTask instance can execute only once.
        if (objectivePending) {
            objectivePending = false;
            objectiveLoader = new ObjectiveLoadTask();
            objectiveLoader.execute();
        }
        if (subjectivePending) {
            subjectivePending = false;
            subjectiveLoader = new SubjectiveLoadTask();
            subjectiveLoader.execute();
        }
        if (combinedPending) {
            combinedPending = false;
            combinedLoader = new CombinedLoadTask();
            combinedLoader.execute();
        }

        // The flag is cleared as soon as it is read, so one finished test triggers at most one
        // reload.
        boolean isTestDone = PreferenceHelper.getBoolean2("pref_key_test_done", false, getActivity());
        if (isTestDone) {
            PreferenceHelper.putBoolean2("pref_key_test_done", false, getActivity());
            String testtype = PreferenceHelper.getString2("pref_key_test_type_done", "" , getActivity());

            if (!testtype.isEmpty()) {
                // The finished test's type code chooses the row to reload. A row is reloaded only
                // if its list already has an adapter attached, which happens only after an earlier
                // load found items, so a row that was empty is not reloaded here.
                if (testtype.equals("02")) {
                    if (objectiveList.getAdapter() != null ){
                        cancelObjectiveLoader();
                        objectiveLoader = new ObjectiveLoadTask();
                        objectiveLoader.execute();
                    }

                } else if (testtype.equals("04")) {
                    if (subjectiveList.getAdapter() != null){
                        cancelSubjectiveLoader();
                        subjectiveLoader = new SubjectiveLoadTask();
                        subjectiveLoader.execute();
                    }

                } else if (testtype.equals("06") || testtype.equals("05")) {
                    if (combinedList.getAdapter() != null){
                        cancelCombinedLoader();
                        combinedLoader = new CombinedLoadTask();
                        combinedLoader.execute();
                    }
                }
            }

            // Runs whenever a test finished and the combined list has an adapter, whatever the
            // test type was. It queries the store again on the main thread and pushes the rows
            // into the attached adapter directly, without the attempt and result marking that
            // CombinedLoadTask's background step adds. An empty or null result leaves the adapter
            // unchanged.
            if (combinedList.getAdapter() != null){
                DataStore store = DatabaseController.getInstance(getActivity()).getDatabase(AppUtils.getDbName(getActivity()), false);
                ArrayList<ContentItem> items = store.searchItems(PreferenceHelper.getString2("pref_key_selected_chapter_code", "", getActivity())
                        , "'05','06'", AppUtils.getProductCode(getActivity())
                        , AppUtils.getUserCode(getActivity()), centerCode, batchCode);

                if (items  != null && items.size() > 0) {
                    QuestionListAdapter adapter = (QuestionListAdapter) combinedList.getAdapter();
                    adapter.setItems(items);
                    combinedList.getAdapter().notifyDataSetChanged();
                }
            }

        }

    }
}

/*
 * Shows a chapter's tests in four horizontal lists. Each list is filled from the local course
 * database by its own background loader, which calls getContentChapterWiseTestList with the
 * selected chapter code, one fixed type code and the product code. onActivityCreated starts all
 * four loaders, and onResume starts them again after onPause has cleared them. Each loader shows
 * its section while loading, hides it when no rows come back, and otherwise installs an adapter
 * and sets the shared isTestAvl flag. A tap on an item arrives in TestClick, which opens the
 * objective test screens, the subjective upload screen, the correction viewer or the course
 * structure. When corrections are not stored locally, TestClick requests them from the service,
 * and requestCompleted hands the response to DoDataSavingTask to store it before the viewer opens.
 */
package com.quanenia.mtrobomateplus.learning.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtdatamodellib.valueobjects.TestVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtrobomateplus.interfaces.IRecycleViewItemClick;
import com.quanenia.mtrobomateplus.interfaces.ITestDisplayClickListener;
import com.quanenia.mtrobomateplus.learning.AnswerUploadActivity;
import com.quanenia.mtrobomateplus.learning.ActivityCourseStructureMobile;
import com.quanenia.mtrobomateplus.learning.subjectiveanswer.SubjectiveAnswerViewActivity;
import com.quanenia.mtrobomateplus.test.TestDisplayActivity;
import com.quanenia.mtrobomateplus.test.TestWelcomeScreen;
import com.quanenia.mtrobomateplus.test.adapters.TestListAdapter;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.ResCorrectedSubjAnswerSheet;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

/**
 * Passes itself to every TestListAdapter it creates and to the correction request as the listener.
 * QuestionClick and onClick are left empty here.
 */
public class ChapterTestTab extends Fragment implements ITestDisplayClickListener, IServiceResponseListener, IRecycleViewItemClick {
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Loader handles. A field is null when no loader has been started for that section since the
     * last cancel; onResume reads all four nulls as the sign that onPause stopped them.
     */
    EOCCTestLoadingTask mEOCCTestLoadingTask;
    EOCHTestLoadingTask mEOCHTestLoadingTask;
    TestListAdapter mAdapterEOCC;
    /**
     * List for type code "02", filled by EOMTestLoadingTask and refreshed by onResume for that
     * code.
     */
    RecyclerView mRecyclerView1;
    TestListAdapter mAdapterEOCH;
    /**
     * List for type code "04", filled by EOLTestLoadingTask.
     */
    RecyclerView mRecyclerView2;
    TestListAdapter mAdapterEOL;
    /**
     * List for type code "06", filled by EOCCTestLoadingTask and also re-read directly by
     * onResume.
     */
    RecyclerView mRecyclerView3;
    /**
     * Scroll area holding all four sections. The EOCH loader hides it and shows mTvMainNoTestAvl
     * in its place when no section has found tests.
     */
    ScrollView mMainContainer;
    EOLTestLoadingTask mEOLTestLoadingTask;
    /**
     * Set to true by any loader that receives at least one row, and reset to false before each
     * full restart. Only the EOCH loader reads it.
     */
    boolean isTestAvl = false;
    /**
     * List for type code "05", filled by EOCHTestLoadingTask and also re-read directly by
     * onResume.
     */
    RecyclerView mRecyclerView4;
    ProgressBar mEOCHProgressBar;
    RelativeLayout mEOMContainer;
    View mEOLDivider;
    ProgressBar mEOLProgressBar;
    View mEOCClassDivider;
    TestListAdapter mAdapterEOM;
    RelativeLayout mEOLContainer;
    View mEOCHomeDivider;
    RelativeLayout mEOCHContainer;
    RelativeLayout mEOCCContainer;
    ProgressBar mEOCCProgressBar;
    TextView mTvMainNoTestAvl;
    EOMTestLoadingTask mEOMTestLoadingTask;
    ProgressBar mEOMProgressBar;
    TextView mTvEOMHeader;
    TextView mTvEOLHeader;
    TextView mTVEOCCHeader;
    TextView mTvEOCHHeader;

    public ChapterTestTab() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_chapter_test_tab, container, false);
        // Views must be bound here because onActivityCreated runs after this and starts loaders
        // whose onPreExecute and onPostExecute use these fields without null checks.
        Initialization(v);
        return v;
    }

    /**
     * Binds every view field, applies the font to the headers and the empty-state text, and
     * configures the four lists. The lists get no adapter here, so a null adapter later means that
     * section's loader has not yet applied a non-empty result.
     */
    private void Initialization(View v) {
        mTvEOMHeader = (TextView) v.findViewById(R.id.eom_header_tv);
        mTvEOLHeader = (TextView) v.findViewById(R.id.eol_header_tv);
        mTVEOCCHeader = (TextView) v.findViewById(R.id.eoc_class_header_tv);
        mTvEOCHHeader = (TextView) v.findViewById(R.id.eoc_home_header_tv);

        Utility.applyOpenSansTypface(getActivity(), mTvEOMHeader, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvEOLHeader, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTVEOCCHeader, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvEOCHHeader, getString(R.string.opensans_regular_2));

        mEOMContainer = (RelativeLayout) v.findViewById(R.id.eom_container);
        mEOLContainer = (RelativeLayout) v.findViewById(R.id.eol_container);
        mEOCHContainer = (RelativeLayout) v.findViewById(R.id.eoc_home_container);
        mEOCCContainer = (RelativeLayout) v.findViewById(R.id.eoc_class_container);

        mEOLDivider = v.findViewById(R.id.eol_divider);
        mEOCClassDivider = v.findViewById(R.id.eoc_class_divider);
        mEOCHomeDivider = v.findViewById(R.id.eoc_home_divider);


        // These adapters start empty and unattached. The EOM, EOCC and EOCH loaders replace theirs
        // with fresh instances, while the EOL loader reuses mAdapterEOL.
        mAdapterEOM = new TestListAdapter(getActivity(),ChapterTestTab.this);
        mAdapterEOL = new TestListAdapter(getActivity(),ChapterTestTab.this);
        mAdapterEOCC = new TestListAdapter(getActivity(),ChapterTestTab.this);
        mAdapterEOCH = new TestListAdapter(getActivity(),ChapterTestTab.this);
        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView; all four scroll horizontally. setHasFixedSize tells
        // the list that adapter changes do not alter its own size.
        mRecyclerView1 = (RecyclerView) v.findViewById(R.id.recyclerView1);
        mRecyclerView1.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView1.setLayoutManager(layoutManager);
        mRecyclerView2 = (RecyclerView) v.findViewById(R.id.recyclerView2);
        mRecyclerView2.setHasFixedSize(true);
        final LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView2.setLayoutManager(layoutManager1);
        mRecyclerView3 = (RecyclerView) v.findViewById(R.id.recyclerView3);
        mRecyclerView3.setHasFixedSize(true);
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView3.setLayoutManager(layoutManager2);
        mRecyclerView4 = (RecyclerView) v.findViewById(R.id.recyclerView4);

        mRecyclerView4.setHasFixedSize(true);
        final LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView4.setLayoutManager(layoutManager3);


        mEOMProgressBar = (ProgressBar) v.findViewById(R.id.eom_progressBar);
        mEOLProgressBar = (ProgressBar) v.findViewById(R.id.eol_progressBar);
        mEOCCProgressBar = (ProgressBar) v.findViewById(R.id.eocc_progressBar);
        mEOCHProgressBar = (ProgressBar) v.findViewById(R.id.eoch_progressBar);
        // Tints each spinner red. SRC_IN keeps the drawable's shape and replaces its colour.
        mEOMProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        mEOLProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        mEOCCProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        mEOCHProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);


        mMainContainer = (ScrollView) v.findViewById(R.id.main_test_container);
        mTvMainNoTestAvl = (TextView) v.findViewById(R.id.tv_no_test);
        Utility.applyOpenSansTypface(getActivity(), mTvMainNoTestAvl, getString(R.string.opensans_regular_2));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();


    }

    @Override
    public void TestClick(ProductContentDetailVo vo, Boolean isTest) {
        // Resolved on each click; it names the course database that every lookup below uses.
        String dbName = Utility.getProductDatabaseName(getActivity());

        // isAssessment accepts "1" or "true" in any case. Any other value takes the last branch,
        // which opens the course structure for the item's module.
        if (vo.getIsAssessment().equalsIgnoreCase("1") || vo.getIsAssessment().equalsIgnoreCase("True")) {
            // Only the category "Objective", in any case, reaches the objective screens. Every
            // other category is handled as a subjective test, not only "subjective".
            if (vo.getTestCategoryName().equalsIgnoreCase("Objective")) {
                // isTest true starts the test through its welcome screen. isTest false opens the
                // test view directly, which first needs the question paper code from the local
                // test record.
                if (isTest) {
                        if (vo != null) {
                            Intent i = new Intent(getActivity(), TestWelcomeScreen.class);
                            i.putExtra("NoofQuestion", vo.getDimension2Value());
                            i.putExtra("TestCategory", vo.getTestCategoryName());
                            i.putExtra("ChapterCode", vo.getChapterCode());
                            i.putExtra("testDisplayName", vo.getProductContentDisplayName());
                            i.putExtra("ContentTypeCode", vo.getContentTypeCode());
                            i.putExtra("TestCode", vo.getTestCode());
                            i.putExtra("ProductContentCode", vo.getProductConentCode());
                            // Duration must be a decimal integer string, or Integer.parseInt
                            // throws NumberFormatException. For example, "30" becomes 30 but "30
                            // min" throws.
                            i.putExtra("Duration", Integer.parseInt(vo.getDimension3Value()));
                            i.putExtra("isTest", isTest);
                            i.putExtra("testTypeCode", vo.getContentTypeCode());
                            i.putExtra("solutionStatus", vo.getSolutionStatus());
                            startActivity(i);
                            // Replaces the default transition with the push-up/scale-up animation
                            // pair. It must follow startActivity to apply to that launch.
                            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.scale_up);

                        }
                } else {
                    // Looks the test up by its code; when no record exists, the click does
                    // nothing.
                    TestVo testVO = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).getTestCodeWiseTestList(vo.getTestCode());
                    if (testVO != null) {
                        String QuestionPaperCode = testVO.getPaperQuestionCode();
                        Intent i = new Intent(getActivity(), TestDisplayActivity.class);
                        i.putExtra("QuestionCode", QuestionPaperCode);
                        // The direct view uses the same parsed Duration as the welcome path. It
                        // carries no question count or chapter code, but adds the question paper
                        // code and the two solution flags.
                        i.putExtra("Duration", Integer.parseInt(vo.getDimension3Value()));
                        i.putExtra("TestCode", vo.getTestCode());
                        i.putExtra("ProductContentCode", vo.getProductConentCode());
                        i.putExtra("isTest", isTest);
                        i.putExtra("testDisplayName", vo.getProductContentDisplayName());
                        i.putExtra("testTypeCode", vo.getContentTypeCode());
                        // The solution flags come from the stored TestVo, while the name, codes
                        // and solution status come from the clicked item.
                        i.putExtra("isAvSolution", testVO.IsAVSolution());
                        i.putExtra("isTextSolution", testVO.IsTextSolution());
                        i.putExtra("solutionStatus", vo.getSolutionStatus());

                        startActivity(i);
                    }
                }

            } else {
                // The upload state is looked up per test code and current user code, so another
                // user's upload on the same database does not count.
                Boolean isSubjectiveTestUploaded = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false)
                        .isSubjectiveTestUploaded
                                (vo.getTestCode(), Utility.getUserCode(getActivity()));
                if (isSubjectiveTestUploaded) {
                    // An uploaded test opened with isTest false shows its correction. With isTest
                    // true it returns to the upload screen, marked as already uploaded.
                    if (!isTest) {

                        // Summary for this test and user. The item's display name is copied into
                        // it before it is used for the viewer extras or the server request.
                        SubjectiveTestSummaryVo summeryData = DatabaseController.getInstance(getActivity())
                                .getCourseDBManager(dbName, false).getSubjectiveAnswerSummeryVo(vo.getTestCode(), Utility.getUserCode(getActivity()));
                        summeryData.setProductContantName(vo.getProductContentDisplayName());
                        ArrayList<SubjectiveAnswersheetVo> arrSubAns = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false)
                                .getSubjectiveAnswersheetList(summeryData.getTestTypeCode(), summeryData.getTestCode(), Utility.getUserCode(getActivity()));
                        // Corrections count as stored locally if at least one answer sheet row has
                        // non-empty correction details. An empty list leaves this false and sends
                        // a request to the server.
                        boolean isCorrectionDataAvailable = false;
                        for (SubjectiveAnswersheetVo subjectiveVO : arrSubAns) {
                            if (!TextUtils.isEmpty(subjectiveVO.getCorrectionDetails())) {
                                isCorrectionDataAvailable = true;
                                break;
                            }
                        }

                        if (isCorrectionDataAvailable) {
                            Intent i = new Intent(getActivity(), SubjectiveAnswerViewActivity.class);
                            i.putExtra("TestName", summeryData.getProductContantName());
                            // Marks is sent as the text "scored/total"; for example, 18 scored of
                            // 25 becomes "18/25".
                            i.putExtra("Marks", summeryData.getTotalMarksScored()
                                    + "/" +
                                    summeryData.getTotalPaperMark());
                            i.putExtra("TestCode", summeryData.getTestCode());
                            i.putExtra("testTypeCode", summeryData.getTestTypeCode());
                            // correctionData is sent as an empty string and showAnnotation as
                            // true, the same as in DoDataSavingTask.
                            i.putExtra("correctionData", "");
                            i.putExtra("showAnnotation", true);
                            startActivity(i);
                        } else {
                            // Correction data is not stored locally yet, fetch it from the server
                            ServiceContoller.getInstance(getActivity()).getServiceFactory().getCorrectedAnswerDetails(summeryData, null,
                                    MTConstants.SERVICETYPES.USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA, ChapterTestTab.this);
                        }
                    } else {
                        // Same extras as the not-uploaded branch below except isTestUploaded, the
                        // only extra that tells the upload screen the answers already exist.
                        Intent i = new Intent(getActivity(), AnswerUploadActivity.class);
                        i.putExtra("TestName", vo.getProductContentDisplayName());
                        i.putExtra("TestCode", vo.getTestCode());
                        i.putExtra("testTypeCode", vo.getContentTypeCode());
                        i.putExtra("ProductContentCode", vo.getProductConentCode());
                        i.putExtra("testTotalMarks", vo.getTotalMarks());
                        i.putExtra("isTestUploaded", true);
                        startActivity(i);
                    }
                } else {
                    // Not uploaded yet, so the upload screen opens with isTestUploaded false
                    // whatever isTest is.
                    Intent i = new Intent(getActivity(), AnswerUploadActivity.class);
                    i.putExtra("TestName", vo.getProductContentDisplayName());
                    i.putExtra("TestCode", vo.getTestCode());
                    i.putExtra("testTypeCode", vo.getContentTypeCode());
                    i.putExtra("ProductContentCode", vo.getProductConentCode());
                    i.putExtra("testTotalMarks", vo.getTotalMarks());
                    i.putExtra("isTestUploaded", false);
                    startActivity(i);
                }
            }
        } else
            {
                // A non-assessment item stores its module code as the selected module. The course
                // structure screen then opens with no extras.
                MTPreferenceUtils.putString("pref_key_selected_module_code", vo.getModuleCode(), getActivity());
                Intent i = new Intent(getActivity(), ActivityCourseStructureMobile.class);
                startActivity(i);
        }
    }

    /**
     * Empty; this fragment takes no action on question clicks.
     */
    @Override
    public void QuestionClick(int QuestionNo, int oldQuestioPosition) {

    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        // The request tag is the service type, which tells DoDataSavingTask how to cast and store
        // the response. Saving runs in doInBackground, off the main thread.
        new DoDataSavingTask(response.getRequestTagName()).execute(response);
    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {
        // Only shows the service's message; nothing is retried and no screen opens.
        Utility.showToast(getActivity(), error.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Empty; code-and-name clicks are not handled here.
     */
    @Override
    public void onClick(String Code, String name) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cancels any leftover loaders before starting fresh ones. A cancelled AsyncTask skips
        // onPostExecute, so an old task cannot write into the newly created views.
        cancelEOMRunningTask();
        cancelEOLRunningTask();
        cancelEOCCRunningTask();
        cancelEOCHRunningTask();
        // Reset before the loaders start, so only this round's results can set it.
        isTestAvl = false;
        // Started in this order. execute() runs tasks one at a time on AsyncTask's serial
        // executor, so the EOCH loader, started last, normally applies its results last.
        mEOMTestLoadingTask = new EOMTestLoadingTask();
        mEOMTestLoadingTask.execute();
        mEOLTestLoadingTask = new EOLTestLoadingTask();
        mEOLTestLoadingTask.execute();
        mEOCCTestLoadingTask = new EOCCTestLoadingTask();
        mEOCCTestLoadingTask.execute();
        mEOCHTestLoadingTask = new EOCHTestLoadingTask();
        mEOCHTestLoadingTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(false) lets a running query finish but suppresses its onPostExecute. The helpers
        // also null the fields, which is what onResume checks.
        cancelEOMRunningTask();
        cancelEOLRunningTask();
        cancelEOCCRunningTask();
        cancelEOCHRunningTask();
        isTestAvl = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause clears all four loaders, so they are started again here.
        if (mEOMTestLoadingTask == null && mEOLTestLoadingTask == null
                && mEOCCTestLoadingTask == null && mEOCHTestLoadingTask == null) {
            // Reached only when all four fields are null. Right after onActivityCreated they are
            // non-null, so the first resume does not load a second time.
            isTestAvl = false;
            mEOMTestLoadingTask = new EOMTestLoadingTask();
            mEOMTestLoadingTask.execute();
            mEOLTestLoadingTask = new EOLTestLoadingTask();
            mEOLTestLoadingTask.execute();
            mEOCCTestLoadingTask = new EOCCTestLoadingTask();
            mEOCCTestLoadingTask.execute();
            mEOCHTestLoadingTask = new EOCHTestLoadingTask();
            mEOCHTestLoadingTask.execute();
        }
        // pref_key_test_done is a one-shot flag: it is cleared as soon as it is read, so the
        // refresh below runs once each time it is set.
        if (MTPreferenceUtils.getBoolean("pref_key_test_done", false, getActivity())) {
            MTPreferenceUtils.putBoolean("pref_key_test_done", false, getActivity());
            // The stored type code picks the single section to reload: "02" list 1, "04" list 2,
            // "06" list 3, "05" list 4. An empty or unknown code reloads none of them.
            String testTypeCode = MTPreferenceUtils.getString("pref_key_test_type_done", "", getActivity());
            if (!testTypeCode.isEmpty()) {
                if (testTypeCode.equals("02")) {
                    // A section is reloaded only if its list already has an adapter, meaning its
                    // loader has applied a non-empty result at least once in this view.
                    if (mRecyclerView1.getAdapter() != null) {
                        // The old task is cancelled first, so only the new loader's results reach
                        // the section.
                        cancelEOMRunningTask();
                        mEOMTestLoadingTask = new EOMTestLoadingTask();
                        mEOMTestLoadingTask.execute();
                    }
                } else if (testTypeCode.equals("04")) {
                    if (mRecyclerView2.getAdapter() != null) {
                        cancelEOLRunningTask();
                        mEOLTestLoadingTask = new EOLTestLoadingTask();
                        mEOLTestLoadingTask.execute();
                    }
                } else if (testTypeCode.equals("06")) {
                    if (mRecyclerView3.getAdapter() != null) {
                        cancelEOCCRunningTask();
                        mEOCCTestLoadingTask = new EOCCTestLoadingTask();
                        mEOCCTestLoadingTask.execute();
                    }
                } else if (testTypeCode.equals("05")) {
                    if (mRecyclerView4.getAdapter() != null) {
                        cancelEOCHRunningTask();
                        mEOCHTestLoadingTask = new EOCHTestLoadingTask();
                        mEOCHTestLoadingTask.execute();
                    }
                }
            }
            // Whatever the type code, the "06" and "05" lists are re-read here on the main thread
            // and re-marked, then given to the adapter already attached. An empty query leaves the
            // old list in place.
            if (mRecyclerView3.getAdapter() != null) {
                String dbName = Utility.getProductDatabaseName(getActivity());
                ArrayList<ProductContentDetailVo> arrAVLecture_EOC_Class = DatabaseController.getInstance(getActivity())
                        .getCourseDBManager(dbName, false)
                        .getContentChapterWiseTestList
                                (MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity()),
                                        "06", Utility.getProductCode(getActivity()));
                if (arrAVLecture_EOC_Class != null && arrAVLecture_EOC_Class.size() > 0) {
                    for (ProductContentDetailVo vo : arrAVLecture_EOC_Class) {
                        // Same marking as EOCCTestLoadingTask: a subjective test with any answer
                        // sheet row gets solution status "R" and attempt count "1". Items with a
                        // null category are skipped.
                        if (vo.getTestCategoryName() != null && vo.getTestCategoryName().equalsIgnoreCase("subjective")) {
                            ArrayList<SubjectiveAnswersheetVo> mAnswerSheet = DatabaseController.getInstance(getActivity())
                                    .getCourseDBManager(dbName, false)
                                    .getSubjectiveAnswersheetList(vo.getContentTypeCode(), vo.getTestCode(), Utility.getUserCode(getActivity()));
                            if (mAnswerSheet != null && mAnswerSheet.size() > 0) {
                                vo.setmSolutionStatus("R");
                                vo.setTestAttemptCount("1");
                            }
                        }
                    }
                    ((TestListAdapter) mRecyclerView3.getAdapter()).setData(arrAVLecture_EOC_Class);
                    // After setData replaces the adapter's list, notifyDataSetChanged redraws
                    // every row.
                    mRecyclerView3.getAdapter().notifyDataSetChanged();
                }
            }
            if (mRecyclerView4.getAdapter() != null) {
                String dbName = Utility.getProductDatabaseName(getActivity());
                ArrayList<ProductContentDetailVo> arrAVLecture_EOC_Home = DatabaseController.getInstance(getActivity())
                        .getCourseDBManager(dbName, false)
                        .getContentChapterWiseTestList
                                (MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity()),
                                        "05", Utility.getProductCode(getActivity()));
                if (arrAVLecture_EOC_Home != null && arrAVLecture_EOC_Home.size() > 0) {
                    for (ProductContentDetailVo vo : arrAVLecture_EOC_Home) {
                        // For the "05" list the upload flag decides instead of answer sheet rows,
                        // as in EOCHTestLoadingTask.
                        if (vo.getTestCategoryName() != null && vo.getTestCategoryName().equalsIgnoreCase("subjective")) {
                            Boolean isSubjectiveTestUploaded = DatabaseController.getInstance(getActivity())
                                    .getCourseDBManager(dbName, false)
                                    .isSubjectiveTestUploaded
                                            (vo.getTestCode(), Utility.getUserCode(getActivity()));
                            if (isSubjectiveTestUploaded) {
                                vo.setmSolutionStatus("R");
                                vo.setTestAttemptCount("1");
                            }
                        }
                    }
                    ((TestListAdapter) mRecyclerView4.getAdapter()).setData(arrAVLecture_EOC_Home);
                    mRecyclerView4.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Cancels only a task that has not finished, and clears the field in every case. The other
     * three helpers follow the same pattern for their sections.
     */
    private void cancelEOMRunningTask() {
        if (mEOMTestLoadingTask != null
                && mEOMTestLoadingTask.getStatus() != AsyncTask.Status.FINISHED) {
            mEOMTestLoadingTask.cancel(false);
        }
        mEOMTestLoadingTask = null;
    }

    private void cancelEOLRunningTask() {
        if (mEOLTestLoadingTask != null
                && mEOLTestLoadingTask.getStatus() != AsyncTask.Status.FINISHED) {
            mEOLTestLoadingTask.cancel(false);
        }
        mEOLTestLoadingTask = null;
    }

    private void cancelEOCHRunningTask() {
        if (mEOCHTestLoadingTask != null
                && mEOCHTestLoadingTask.getStatus() != AsyncTask.Status.FINISHED) {
            mEOCHTestLoadingTask.cancel(false);
        }
        mEOCHTestLoadingTask = null;
    }

    private void cancelEOCCRunningTask() {
        if (mEOCCTestLoadingTask != null
                && mEOCCTestLoadingTask.getStatus() != AsyncTask.Status.FINISHED) {
            mEOCCTestLoadingTask.cancel(false);
        }
        mEOCCTestLoadingTask = null;
    }

    /**
     * Loads the "05" list for the selected chapter into mRecyclerView4. Unlike
     * EOCCTestLoadingTask, it marks uploaded subjective tests in onPostExecute on the main thread,
     * and it alone decides whether the empty-state text replaces the list area.
     */
    private class EOCHTestLoadingTask extends AsyncTask<Void, Void, ArrayList<ProductContentDetailVo>> {
        /**
         * The database name is read once, when the task object is constructed on the main thread.
         * doInBackground and onPostExecute both reuse it.
         */
        final String dbName = Utility.getProductDatabaseName(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Header, container and divider are shown up front so the spinner has a place. They
            // are hidden again if the query returns no rows.
            mEOCHProgressBar.setVisibility(View.VISIBLE);
            mEOCHomeDivider.setVisibility(View.VISIBLE);
            mTvEOCHHeader.setVisibility(View.VISIBLE);
            mEOCHContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ProductContentDetailVo> doInBackground(Void... params) {
            ArrayList<ProductContentDetailVo> arrAVLecture_EOC_Home = DatabaseController.getInstance(getActivity())
                    .getCourseDBManager(dbName, false)
                    .getContentChapterWiseTestList
                            (MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity()),
                                    "05", Utility.getProductCode(getActivity()));
            return arrAVLecture_EOC_Home;
        }

        @Override
        protected void onPostExecute(ArrayList<ProductContentDetailVo> productdetails) {
            super.onPostExecute(productdetails);
            mEOCHProgressBar.setVisibility(View.GONE);
            // Each subjective test already uploaded by the current user gets status "R" and
            // attempt count "1" before reaching the adapter. Items with a null category are left
            // unchanged.
            if (productdetails != null && productdetails.size() > 0) {
                for (ProductContentDetailVo vo : productdetails) {
                    if (vo.getTestCategoryName() != null) {
                        if (vo.getTestCategoryName().equalsIgnoreCase("subjective")) {
                            Boolean isSubjectiveTestUploaded = DatabaseController.getInstance(getActivity())
                                    .getCourseDBManager(dbName, false)
                                    .isSubjectiveTestUploaded
                                            (vo.getTestCode(), Utility.getUserCode(getActivity()));
                            if (isSubjectiveTestUploaded) {
                                vo.setmSolutionStatus("R");
                                vo.setTestAttemptCount("1");
                            }
                        }
                    }
                }
            }


            // An empty result collapses the section. A non-empty one gets a new adapter each run,
            // so earlier rows are replaced rather than merged.
            if (productdetails.size() <= 0) {
                mTvEOCHHeader.setVisibility(View.GONE);
                mEOCHContainer.setVisibility(View.GONE);
                mEOCHomeDivider.setVisibility(View.GONE);
            } else {
                isTestAvl = true;
                mTvEOCHHeader.setVisibility(View.VISIBLE);
                mEOCHContainer.setVisibility(View.VISIBLE);

                mAdapterEOCH = new TestListAdapter(getActivity(),ChapterTestTab.this);
                mAdapterEOCH.setData(productdetails);
                mRecyclerView4.setAdapter(mAdapterEOCH);

            }
            // This check sees only the sections whose results were applied before this point, so
            // isTestAvl reflects the loaders finished so far.
            if (!isTestAvl) {
                mMainContainer.setVisibility(View.GONE);
                mTvMainNoTestAvl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the "06" list into mRecyclerView3. Its subjective tests are marked on the background
     * thread, before the result reaches the main thread.
     */
    private class EOCCTestLoadingTask extends AsyncTask<Void, Void, ArrayList<ProductContentDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mEOCCProgressBar.setVisibility(View.VISIBLE);
            mEOCClassDivider.setVisibility(View.VISIBLE);
            mTVEOCCHeader.setVisibility(View.VISIBLE);
            mEOCCContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ProductContentDetailVo> doInBackground(Void... params) {
            String dbName = Utility.getProductDatabaseName(getActivity());
            ArrayList<ProductContentDetailVo> arrAVLecture_EOC_Class = DatabaseController.getInstance(getActivity())
                    .getCourseDBManager(dbName, false)
                    .getContentChapterWiseTestList
                            (MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity()),
                                    "06", Utility.getProductCode(getActivity()));
            // Null or empty results skip marking. Each subjective test with at least one answer
            // sheet row gets "R" and attempt count "1"; two saved sheets still give "1", not "2".
            if (arrAVLecture_EOC_Class != null && arrAVLecture_EOC_Class.size() > 0) {
                for (ProductContentDetailVo vo : arrAVLecture_EOC_Class) {
                    if (vo.getTestCategoryName() != null) {
                        if (vo.getTestCategoryName().equalsIgnoreCase("subjective")) {
                            ArrayList<SubjectiveAnswersheetVo> mAnswerSheet = DatabaseController.getInstance(getActivity())
                                    .getCourseDBManager(dbName, false)
                                    .getSubjectiveAnswersheetList(vo.getContentTypeCode(), vo.getTestCode(), Utility.getUserCode(getActivity()));
                            if (mAnswerSheet != null && mAnswerSheet.size() > 0) {
                                vo.setmSolutionStatus("R");
                                vo.setTestAttemptCount("1");
                            }
                        }
                    }
                }
            }
            return arrAVLecture_EOC_Class;
        }

        @Override
        protected void onPostExecute(ArrayList<ProductContentDetailVo> productdetails) {
            super.onPostExecute(productdetails);
            mEOCCProgressBar.setVisibility(View.GONE);
            // A non-empty result sets isTestAvl but does not read it; hiding the whole area is
            // left to the EOCH loader.
            if (productdetails.size() <= 0) {
                mTVEOCCHeader.setVisibility(View.GONE);
                mEOCCContainer.setVisibility(View.GONE);
                mEOCClassDivider.setVisibility(View.GONE);
            } else {
                isTestAvl = true;
                mTVEOCCHeader.setVisibility(View.VISIBLE);
                mEOCCContainer.setVisibility(View.VISIBLE);
                mAdapterEOCC = new TestListAdapter(getActivity(),ChapterTestTab.this);
                mAdapterEOCC.setData(productdetails);
                mRecyclerView3.setAdapter(mAdapterEOCC);
            }
        }
    }

    /**
     * Loads the "04" list into mRecyclerView2. Its marking sets only the attempt count to "1" for
     * subjective tests with answer sheet rows and leaves the solution status as loaded.
     */
    private class EOLTestLoadingTask extends AsyncTask<Void, Void, ArrayList<ProductContentDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mEOLDivider.setVisibility(View.VISIBLE);
            mTvEOLHeader.setVisibility(View.VISIBLE);
            mEOLContainer.setVisibility(View.VISIBLE);
            mEOLProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ProductContentDetailVo> doInBackground(Void... params) {
            String dbName = Utility.getProductDatabaseName(getActivity());
            ArrayList<ProductContentDetailVo> arrAVLecture_EOL = DatabaseController.getInstance(getActivity())
                    .getCourseDBManager(dbName, false)
                    .getContentChapterWiseTestList
                            (MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity()),
                                    "04", Utility.getProductCode(getActivity()));
            if (arrAVLecture_EOL != null && arrAVLecture_EOL.size() > 0) {
                for (ProductContentDetailVo vo : arrAVLecture_EOL) {
                    if (vo.getTestCategoryName() != null) {
                        if (vo.getTestCategoryName().equalsIgnoreCase("subjective")) {
                            ArrayList<SubjectiveAnswersheetVo> mAnswerSheet = DatabaseController.getInstance(getActivity())
                                    .getCourseDBManager(dbName, false)
                                    .getSubjectiveAnswersheetList(vo.getContentTypeCode(), vo.getTestCode(), Utility.getUserCode(getActivity()));
                            if (mAnswerSheet != null && mAnswerSheet.size() > 0) {
                                vo.setTestAttemptCount("1");
                            }
                        }
                    }
                }
            }
            return arrAVLecture_EOL;
        }

        @Override
        protected void onPostExecute(ArrayList<ProductContentDetailVo> productdetails) {
            super.onPostExecute(productdetails);
            mEOLProgressBar.setVisibility(View.GONE);
            if (productdetails.size() <= 0) {
                mTvEOLHeader.setVisibility(View.GONE);
                mEOLContainer.setVisibility(View.GONE);
                mEOLDivider.setVisibility(View.GONE);
            } else {
                isTestAvl = true;
                mTvEOLHeader.setVisibility(View.VISIBLE);
                mEOLContainer.setVisibility(View.VISIBLE);

                // Unlike the other three loaders, this one reuses the adapter made in
                // Initialization and gives it the new list before attaching it.
                mAdapterEOL.setData(productdetails);

                mRecyclerView2.setAdapter(mAdapterEOL);
            }
        }
    }

    /**
     * Loads the "02" list into mRecyclerView1 with no marking. onPreExecute shows only the spinner
     * and container; the header appears once rows arrive, and this section has no divider.
     */
    private class EOMTestLoadingTask extends AsyncTask<Void, Void, ArrayList<ProductContentDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mEOMProgressBar.setVisibility(View.VISIBLE);
            mEOMContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<ProductContentDetailVo> doInBackground(Void... params) {
            String dbName = Utility.getProductDatabaseName(getActivity());
            ArrayList<ProductContentDetailVo> arrAVLecture_EOM = DatabaseController.getInstance(getActivity())
                    .getCourseDBManager(dbName, false)
                    .getContentChapterWiseTestList
                            (MTPreferenceUtils.getString("pref_key_selected_chapter_code", "", getActivity()),
                                    "02", Utility.getProductCode(getActivity()));
            return arrAVLecture_EOM;
        }

        @Override
        protected void onPostExecute(ArrayList<ProductContentDetailVo> productdetails) {
            super.onPostExecute(productdetails);
            mEOMProgressBar.setVisibility(View.GONE);
            // An empty result hides the header and container; there is no divider to hide here.
            if (productdetails.size() <= 0) {
                mTvEOMHeader.setVisibility(View.GONE);
                mEOMContainer.setVisibility(View.GONE);
            } else {
                isTestAvl = true;
                mTvEOMHeader.setVisibility(View.VISIBLE);
                mEOMContainer.setVisibility(View.VISIBLE);

                mAdapterEOM = new TestListAdapter(getActivity(),ChapterTestTab.this);
                mAdapterEOM.setData(productdetails);
                mRecyclerView1.setAdapter(mAdapterEOM);

            }
        }
    }

    /**
     * Saves a service response off the main thread, then acts on it on the main thread, choosing
     * the work by the service type given at construction. Only
     * USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA has a case, so for other types doInBackground
     * returns null and onPostExecute does nothing.
     */
    public class DoDataSavingTask extends AsyncTask<IServiceResponse, Void, IServiceResponse> {
        MTConstants.SERVICETYPES mServiecType;

        /**
         * The type must match the response's actual class, because doInBackground casts the
         * response according to it.
         */
        public DoDataSavingTask(MTConstants.SERVICETYPES servicetypes) {
            mServiecType = servicetypes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected IServiceResponse doInBackground(IServiceResponse... params) {
            ResCorrectedSubjAnswerSheet res = null;
            switch (mServiecType) {
                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    res = (ResCorrectedSubjAnswerSheet) params[0];
                    // The helper receives the response data and message, and its return value
                    // replaces the response data. onPostExecute then reads that data for the
                    // viewer extras.
                    res.setData(new Robohelper().setUserCorrectedSubjAnswerSheetDetails(res.getData(), res.getMessage(), true, getActivity()));
                    break;
            }
            return res;
        }

        @Override
        protected void onPostExecute(IServiceResponse result) {
            switch (mServiecType) {
                case USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA:
                    // A null response shows a toast instead of opening the viewer.
                    if (result != null) {
                        ResCorrectedSubjAnswerSheet res = (ResCorrectedSubjAnswerSheet) result;
                        Intent i = new Intent(getActivity(), SubjectiveAnswerViewActivity.class);
                        i.putExtra("TestName", res.getData().getProductContantName());
                        // Built from the data the helper returned, in the same "scored/total" form
                        // as in TestClick, for example "18/25".
                        i.putExtra("Marks", res.getData().getTotalMarksScored()
                                + "/" +
                                res.getData().getTotalPaperMark());
                        i.putExtra("TestCode", res.getData().getTestCode());
                        i.putExtra("testTypeCode", res.getData().getTestTypeCode());
                        i.putExtra("correctionData", "" );
                        i.putExtra("showAnnotation", true);
                        startActivity(i);
                    } else {
                        Utility.showToast(getActivity(), "Paper correction data not available.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    break;
            }
        }
    }
}

/*
 * Shows a subjective test paper and runs the student's answer-sheet photo workflow: capture, store
 * locally, then upload. initViews reads the launch extras and starts TestDisplayTask, which loads
 * the paper HTML and this test's saved sheets from the local database. If the paper is missing it
 * fetches it from the server once, and it derives the next sheet numbers and the upload-state
 * flags. Each camera result is compressed, copied into a per-user, per-test folder, recorded as a
 * CorrectionBatch plus an AnswerSheet row, and appended to answerSheets. Submitting chains three
 * request stages through onSuccess and UploadTask: test details, then one image request per sheet,
 * then a final correction status. Shared counters and summary ids carry progress between those
 * stages.
 */
package com.quanenia.robomateplus.learning;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.learning.subjectiveanswer.SubjectiveAnswerViewActivity;

import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.UserPlan;

import app.data.DatabaseController;
import app.data.ServiceController;

import app.api.RequestInfo;
import app.api.ResultListener;

import app.attendance.SubjectiveAnswerSheetAdapter;

import app.network2.TitledSubjectResponse;
import app.network2.UrlResponse;

import app.sync.ContentSyncHandler;

import app.testdata.subjective.SubjectiveDeleteDialog;

import app.model3.AnswerSheet;
import app.model3.CorrectionBatch;
import app.model3.SelectableCorrectionBatch;

import app.ui.CrashHandler;

import compress.ImageCompressor;

import listeners.AnswerSheetListener;
import listeners.DismissListener;

import callbacks.ConfirmCallback;
import callbacks.YesNoCallback;

import com.nshmura.snappysmoothscroller.SnapType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One object handles its own view clicks, every service response (ResultListener), the sheet
 * adapter callbacks and the confirm, yes/no and dismiss callbacks of the dialogs it opens. The
 * dialog callbacks tell their sources apart by the reference object passed back.
 */
public class AnswerUploadActivity extends AppCompatActivity implements View.OnClickListener, ResultListener, AnswerSheetListener, ConfirmCallback, YesNoCallback, DismissListener {

    /**
     * Filled from the launch extras in initViews; testTotalMarks is copied unchanged into the
     * CorrectionBatch created for every captured sheet.
     */
    String testCode, testTypeCode, productContentCode, testTotalMarks;
    WebView webView;
    LinearLayout pdfListContainer;
    RelativeLayout uploadContainer, bottomContainer;
    RelativeLayout cancelContainer, submitContainer;
    TextView uploadIcon, uploadText, callCameraText, submitText, cancelText, cancelIconText, backButton,
            titleText, alreadyUploadedText;

    RecyclerView recyclerView;
    SubjectiveAnswerSheetAdapter answerSheetAdapter;
    /**
     * One list shared by TestDisplayTask, both capture tasks and onResume. It is reassigned on
     * each reload and appended to from background threads, and the adapter only sees those changes
     * after the next setItems and notifyDataSetChanged.
     */
    ArrayList<AnswerSheet> answerSheets;
    /**
     * mListSizeVariable counts image-detail responses still outstanding; mTotalListSizeFixed keeps
     * the starting total for the progress text. With 3 sheets, the first success leaves 2
     * outstanding and shows "1 of 3".
     */
    private int mListSizeVariable = 0, mTotalListSizeFixed = 0;
    /**
     * SummaryId comes from the test-details response and selects which sheets to send.
     * ServerSummaryId comes from each image response and is later used to load the batch and mark
     * it synced.
     */
    private String SummaryId, ServerSummaryId;
    /**
     * A separate field from testTypeCode, filled from the subject of the test-details response and
     * used only to list the sheets to upload.
     */
    private String testTypeCOde;
    /**
     * Persists server responses into the local database and returns the summary ids the upload
     * stages need.
     */
    private ContentSyncHandler mHelper;
    /**
     * Holds the delete dialog so this activity stays its listener while the dialog is shown.
     */
    private SubjectiveDeleteDialog mClearMemoryDialog;

    private TextView mProgresDetailMsg;
    private TextView totalAvailableMemoryText, clearMemoryText;

    /**
     * The branch for this code reads the photo from the returned intent: its data uri, or else its
     * "data" bitmap extra.
     */
    int cameraRequestCode = 1888;
    /**
     * Launches with this code pass imageUri as EXTRA_OUTPUT, so their result branch reads the
     * photo through the imageUri field rather than the returned intent.
     */
    int pictureRequestCode = 1889;


    /**
     * MediaStore row inserted just before the camera starts; the camera writes the full photo
     * there and the pictureRequestCode branch reads it back. It lives only in this field, so if it
     * is null by then, no sheet is recorded.
     */
    private Uri imageUri;
    /**
     * Mirrors bottomContainer's visibility so the uploadContainer click can toggle it.
     */
    boolean isLayoutVisible = false;

    /**
     * Highest SheetSequenceNo seen so far; each new sheet takes the pre-incremented value, so
     * saved sheets numbered 1 to 3 make the next one 4.
     */
    int sheetIndex = 0;
    /**
     * Highest SheetSequenceName seen so far; the next sheet takes one more and is named from it,
     * so a maximum of 3 gives "Sheet_4".
     */
    int maxSheetNumber = 0;
    /**
     * Set when any saved sheet has IsSynced == 1; it then locks rearranging, capture and preview
     * and relabels submit.
     */
    boolean anySheetUploaded = false;
    /**
     * Launch extra. When true, setClickListeners leaves submit and rearrange inactive and onCreate
     * hides the upload controls.
     */
    boolean isTestUploaded;

    /**
     * Must run after setContentView because it looks up every view. It ends by starting
     * TestDisplayTask, which reads testCode and testTypeCode, so the extras have to be stored
     * before that call.
     */
    private void initViews() {
        mHelper = new ContentSyncHandler();

        Bundle bundle = getIntent().getExtras();
        testCode = bundle.getString("TestCode");
        testTypeCode = bundle.getString("testTypeCode");
        productContentCode = bundle.getString("ProductContentCode");
        testTotalMarks = bundle.getString("testTotalMarks");
        isTestUploaded = bundle.getBoolean("isTestUploaded");

        uploadContainer = findViewById(R.id.lnrUploadContainer);

        pdfListContainer = findViewById(R.id.lnrPDFListContainer);
        uploadIcon = findViewById(R.id.txtUploadIcon);
        uploadText = findViewById(R.id.txtUpload);
        callCameraText = findViewById(R.id.txtCallCamera);

        recyclerView = findViewById(R.id.recyclerView);

        submitText = findViewById(R.id.tvSubmit);
        cancelText = findViewById(R.id.tvCancel);
        cancelIconText = findViewById(R.id.tvIconCancel);

        backButton = findViewById(R.id.backbutton);
        titleText = findViewById(R.id.title);

        alreadyUploadedText = findViewById(R.id.txt_already_upload_start);
        bottomContainer = findViewById(R.id.answersheet_bottom_container);

        // The header keeps its layout text unless a non-empty TestName extra was passed.
        if (!TextUtils.isEmpty(bundle.getString("TestName"))) {
            titleText.setText(bundle.getString("TestName"));
        }

        // The WebView is configured here, before TestDisplayTask can load any content into it.
        webView = findViewById(R.id.webView);
        configureWebView(webView);

        // Smooth scrolling is routed through startSmoothScroll with the requested position and
        // SnapType.END.
        LinearLayoutManager HorizontalLayout
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                startSmoothScroll(new com.nshmura.snappysmoothscroller.SnappySmoothScroller.Builder()
                        .setPosition(position)
                        .setSnapType(SnapType.END)
                        .setScrollVectorDetector(new com.nshmura.snappysmoothscroller.LinearLayoutScrollVectorDetector(this))
                        .build(recyclerView.getContext()));
            }
        };
        recyclerView.setLayoutManager(HorizontalLayout);


        cancelContainer = findViewById(R.id.cancel_container);
        submitContainer = findViewById(R.id.submit_container);

        clearMemoryText = findViewById(R.id.txt_clear_memory);
        totalAvailableMemoryText = findViewById(R.id.tv_total_avl_memory);

        // The bottom panel starts open; onCreate may hide it again right after this when upload
        // isn't offered.
        isLayoutVisible = true;
        bottomContainer.setVisibility(View.VISIBLE);

        // Mobile agents get small button text and no upload icon; other agents get medium text
        // with the icon.
        if (AppUtils.isMobileUserAgent(AnswerUploadActivity.this)) {
            AppUtils.setTextAppearanceCompat(AnswerUploadActivity.this, cancelText, android.R.style.TextAppearance_Small);
            AppUtils.setTextAppearanceCompat(AnswerUploadActivity.this, submitText, android.R.style.TextAppearance_Small);
            uploadIcon.setVisibility(View.GONE);
        } else {
            AppUtils.setTextAppearanceCompat(AnswerUploadActivity.this, cancelText, android.R.style.TextAppearance_Medium);
            AppUtils.setTextAppearanceCompat(AnswerUploadActivity.this, submitText, android.R.style.TextAppearance_Medium);
            uploadIcon.setVisibility(View.VISIBLE);
        }

        submitText.setTextColor(Color.WHITE);

        // The second argument passes isMobileUserAgent, which reaches buildHtmlPage as its online
        // flag; firstLoad true allows one server fetch if the paper isn't stored.
        new TestDisplayTask(true, AppUtils.isMobileUserAgent(AnswerUploadActivity.this)).execute();
    }


    /**
     * Uses views found in initViews, so onCreate calls it after initViews. Icons are drawn as
     * glyph text through styleTextView with the colours given here.
     */
    private void applyIconStyles() {
        AppUtils.styleTextView(AnswerUploadActivity.this, uploadIcon, "U", Color.parseColor("#878787"), 0, -1);
        AppUtils.styleTextView(AnswerUploadActivity.this, backButton, "~", Color.parseColor("#878787"), 0, -1);
        AppUtils.styleTextView(AnswerUploadActivity.this, cancelIconText, "\u0142", Color.parseColor("#878787"), 0, -1);

        AppUtils.styleTextView(AnswerUploadActivity.this, callCameraText, "\u019b", Color.WHITE, 0, -1);
        // The camera button gets a transparent fill with a light_green outline.
        callCameraText.setBackground(AppUtils.createRoundedDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, getResources().getColor(R.color.light_green)));

        AppUtils.applyTypeface(AnswerUploadActivity.this, uploadText, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(AnswerUploadActivity.this, submitText, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(AnswerUploadActivity.this, cancelText, getString(R.string.opensans_regular_2));


        submitText.setBackground(AppUtils.createRoundedDrawable(Color.parseColor("#61a53d"), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 0, Color.parseColor("#61a53d")));

        // The clear-memory icon is styled, then given a press-state background so taps show
        // feedback.
        AppUtils.styleTextView(AnswerUploadActivity.this, clearMemoryText, "\u00e3", Color.BLACK, 0, -1);

        AppUtils.setPressableBackground(AnswerUploadActivity.this, clearMemoryText, 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);

    }


    /**
     * Builds the delete list off the UI thread: every stored batch for the current user, each with
     * its sheets and their total on-disk size. A progress dialog covers the whole run, from
     * onPreExecute to onPostExecute.
     */
    private void showClearMemoryDialog() {
        AsyncTask<Void, Void, ArrayList<SelectableCorrectionBatch>> asyncTask = new AsyncTask<Void, Void, ArrayList<SelectableCorrectionBatch>>() {

            @Override
            protected ArrayList<SelectableCorrectionBatch> doInBackground(Void... voids) {
                // The database is looked up by a per-user name and reopened through
                // DatabaseController for each query in this loop.
                String dbName = AppUtils.getDbName(AnswerUploadActivity.this);
                ArrayList<SelectableCorrectionBatch> batches = DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).listTasksFor(AppUtils.getUserCode(AnswerUploadActivity.this));
                if (batches.size() > 0) {
                    for (SelectableCorrectionBatch batch : batches) {
                        ArrayList<AnswerSheet> answersheetList = DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).listRecords(batch.getTestTypeCode(), batch.getSubjPaperCorrectionSummaryId());
                        batch.setAnswersheetList(answersheetList);

                        long size = 0;

                        for (AnswerSheet answerSheet : answersheetList) {
                            // Sheets with no path, or whose file no longer exists, add nothing to
                            // the batch size.
                            if (!TextUtils.isEmpty(answerSheet.getAnswersheetImagePath())) {
                                File file = new File(answerSheet.getAnswersheetImagePath());
                                if (file.exists()) {
                                    size += file.length();
                                }
                            }
                        }

                        // A batch whose files are all gone shows "-" rather than a zero size;
                        // otherwise the byte sum is shown as a short human-readable size.
                        if (size == 0) {
                            batch.setSize("-");
                        } else {
                            String sizeString = Formatter.formatShortFileSize(AnswerUploadActivity.this, size);
                            batch.setSize(sizeString);
                        }
                    }
                }
                return batches;
            }

            @Override
            protected void onPostExecute(ArrayList<SelectableCorrectionBatch> batches) {
                // The progress dialog is dismissed before either outcome, so the delete dialog or
                // the toast never appears under it.
                AppUtils.dismissProgressDialog();
                if (batches != null && batches.size() > 0) {
                    mClearMemoryDialog = new SubjectiveDeleteDialog(AnswerUploadActivity.this);
                    mClearMemoryDialog.setItems(batches);
                    mClearMemoryDialog.setListener(AnswerUploadActivity.this);
                    mClearMemoryDialog.show();
                } else {
                    AppUtils.showToast(AnswerUploadActivity.this, "No Test found for deletion.", Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), AnswerUploadActivity.this);
            }
        };
        asyncTask.execute();
    }

    /**
     * Returns externalFilesDir/userCode/testCode/imageName; for example, user "U1", test "T9" and
     * "X.jpeg" give .../U1/T9/X.jpeg. The folder and its .nomedia marker are created only when the
     * folder is first missing. If creating the marker throws, the method returns null instead of a
     * path.
     */
    private String buildImagePath(String imageName) {
        String imagePathPrefix = "";
        File imageFolder = new File(getExternalFilesDir(null), AppUtils.getUserCode(this));
        File subjectiveAnswerSheetFolder = new File(imageFolder, testCode);
        if (!subjectiveAnswerSheetFolder.exists()) {
            subjectiveAnswerSheetFolder.mkdirs();
            try {
                // .nomedia asks media scanners to skip this folder, so the stored sheets stay out
                // of gallery listings.
                new File(subjectiveAnswerSheetFolder, ".nomedia").createNewFile();
            } catch (Exception ex) {
                Log.i("SAN", "Can't create \".nomedia\" file in application external cache directory");
                return null;
            }
        }
        // The result depends only on user code, test code and name, so two calls with the same
        // imageName give the same path.
        imagePathPrefix = String.valueOf(subjectiveAnswerSheetFolder) + File.separator;
        return imagePathPrefix + imageName;
    }

    /**
     * The name is a stamped id built from the user code with the "ACT-SUBJ-ID" tag. Both capture
     * branches use this ".jpeg" name, including the WEBP one.
     */
    private String buildImageFileName() {
        return AppUtils.makeStampedId(AppUtils.getUserCode(AnswerUploadActivity.this), "ACT-SUBJ-ID") + ".jpeg";
    }

    /**
     * Reads total and free space of the volume that holds the internal files directory and shows
     * them in the same format TestDisplayTask uses: two lines on mobile agents, one line with a
     * slash otherwise.
     */
    @Override
    public void updateStorageInfo() {
        File path = new File(AnswerUploadActivity.this.getFilesDir().getAbsoluteFile().toString());
        long totalSpace = path.getTotalSpace();
        long freeSpace = path.getFreeSpace();
        String totalAvailableSpaceText = Formatter.formatShortFileSize(AnswerUploadActivity.this, totalSpace);
        String freeAvailableSpaceText = Formatter.formatShortFileSize(AnswerUploadActivity.this, freeSpace);

        if (AppUtils.isMobileUserAgent(AnswerUploadActivity.this)) {
            totalAvailableMemoryText.setText("Total Usable Space: " + totalAvailableSpaceText + "\nFree Space: " + freeAvailableSpaceText);
        } else {
            totalAvailableMemoryText.setText("Total Usable Space: " + totalAvailableSpaceText + " / Free Space: " + freeAvailableSpaceText);
        }
    }

    /**
     * Shown from the capture click when less than 50 MiB is free. Touching outside doesn't close
     * it, so the user must choose cancel or clear.
     */
    private void showLowMemoryDialog() {
        final Dialog dialog = new Dialog(AnswerUploadActivity.this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.low_memory_popup);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        dialog.show();

        final Button cancelButton = dialog.findViewById(R.id.btn_cancel_low_memory);
        final Button clearMemoryButton = dialog.findViewById(R.id.btn_ok_low_memroy);

        AppUtils.applyTypeface(AnswerUploadActivity.this, cancelButton, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(AnswerUploadActivity.this, clearMemoryButton, getString(R.string.opensans_regular_2));

        AppUtils.setPressableBackground(AnswerUploadActivity.this, cancelButton, 1, R.color.transparent_bg, R.color.all_selection_color, R.color.gray, R.color.gray);
        AppUtils.setPressableBackground(AnswerUploadActivity.this, clearMemoryButton, 1, R.color.transparent_bg, R.color.all_selection_color, R.color.gray, R.color.gray);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The delete list opens first and this dialog closes afterwards; the delete list loads in
        // the background under its own progress dialog.
        clearMemoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearMemoryDialog();
                dialog.dismiss();
            }
        });
    }

    /**
     * Instruction popup shown by onCreate only when sheet upload is offered. It has just one
     * button, which closes it.
     */
    private void showUploadPaperPopup() {
        final Dialog dialog = new Dialog(AnswerUploadActivity.this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upload_assessment_paper_popup);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        dialog.show();

        LinearLayout asses_main_container;

        final TextView firstBody, firstBodyIcon, secondBody, secondBodyIcon, thirdBody, thirdBodyIcon,
                fourthBody, fourthBodyIcon, fifthBody, fifthBodyIcon;
        final Button gotItButton;

        asses_main_container = dialog.findViewById(R.id.asses_main_container);
        firstBody = dialog.findViewById(R.id.txtFirstBody);
        firstBodyIcon = dialog.findViewById(R.id.txtFirstBodyIcon);
        secondBody = dialog.findViewById(R.id.txtSecondBody);
        secondBodyIcon = dialog.findViewById(R.id.txtSecondBodyIcon);
        thirdBody = dialog.findViewById(R.id.txtThirdBody);
        thirdBodyIcon = dialog.findViewById(R.id.txtThirdBodyIcon);
        fourthBody = dialog.findViewById(R.id.txtFourthBody);
        fourthBodyIcon = dialog.findViewById(R.id.txtFourthBodyIcon);
        fifthBody = dialog.findViewById(R.id.txtFifthBody);
        fifthBodyIcon = dialog.findViewById(R.id.txtFifthBodyIcon);
        gotItButton = dialog.findViewById(R.id.btnGotIt);

        AppUtils.applyTypeface(AnswerUploadActivity.this, firstBody, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(AnswerUploadActivity.this, secondBody, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(AnswerUploadActivity.this, thirdBody, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(AnswerUploadActivity.this, fourthBody, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(AnswerUploadActivity.this, fifthBody, getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(AnswerUploadActivity.this, gotItButton, getString(R.string.opensans_regular_2));

        firstBodyIcon.setBackground(AppUtils.createOvalDrawable(Color.WHITE, 0, 0));
        secondBodyIcon.setBackground(AppUtils.createOvalDrawable(Color.WHITE, 0, 0));
        thirdBodyIcon.setBackground(AppUtils.createOvalDrawable(Color.WHITE, 0, 0));
        fourthBodyIcon.setBackground(AppUtils.createOvalDrawable(Color.WHITE, 0, 0));
        fifthBodyIcon.setBackground(AppUtils.createOvalDrawable(Color.WHITE, 0, 0));

        AppUtils.styleTextView(AnswerUploadActivity.this, firstBodyIcon, "\\", Color.WHITE, 0, -1);
        AppUtils.styleTextView(AnswerUploadActivity.this, secondBodyIcon, "\u00fd", Color.WHITE, 0, -1);
        AppUtils.styleTextView(AnswerUploadActivity.this, thirdBodyIcon, "\u00e0", Color.WHITE, 0, -1);
        AppUtils.styleTextView(AnswerUploadActivity.this, fourthBodyIcon, "\u0142", Color.WHITE, 0, -1);
        AppUtils.styleTextView(AnswerUploadActivity.this, fifthBodyIcon, "\u00d6", Color.WHITE, 0, -1);

        // On mobile agents the popup content is stretched to fill the dialog window in both
        // directions.
        if (AppUtils.isMobileUserAgent(AnswerUploadActivity.this)) {
            asses_main_container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            asses_main_container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }


        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads flags computed in TestDisplayTask.doInBackground, so it is only meaningful after that
     * task, which calls it from onPostExecute.
     */
    private void showUploadedState() {
        // Once any sheet is on the server, rearranging, new captures and the list are disabled,
        // but submit stays enabled so the upload can resume.
        if (anySheetUploaded) {
            cancelContainer.setEnabled(false);
            cancelContainer.setAlpha(0.5f);
            callCameraText.setEnabled(false);
            callCameraText.setAlpha(0.5f);
            recyclerView.setEnabled(false);
            alreadyUploadedText.setVisibility(View.VISIBLE);
            // Chooses between the completed message, when every sheet is synced, and the
            // already-started message.
            if (allSheetsUploaded) {
                alreadyUploadedText.setText(getResources().getString(R.string.subjective_paper_upload_completed_msg));
            } else {
                alreadyUploadedText.setText(getResources().getString(R.string.already_upload_start_msg));
            }
            submitText.setText(getResources().getString(R.string.resume_upload));
        }
    }

    /**
     * Runs at the end of each TestDisplayTask that shows paper content. It acts only when the
     * device is connected and the "validityfilter" preference (default "D") equals "v", ignoring
     * case.
     */
    private void decrementTestCount() {
        // The service call reports one access for this user and product; the local counter is
        // handled in its callbacks.
        if (AppUtils.isNetworkConnected(AnswerUploadActivity.this) && PreferenceHelper.getString2("validityfilter", "D", AnswerUploadActivity.this).equalsIgnoreCase("v")) {
            ServiceController.getInstance(AnswerUploadActivity.this).createService().updateAccessCount(AppUtils.getUserCode(AnswerUploadActivity.this), AppUtils.getProductCode(AnswerUploadActivity.this), false, ApiEndpoint.PREMIUM_USER_VIDEO_ACCESS_COUNT, new ResultListener() {
                @Override
                public void onSuccess(RequestInfo requestInfo) {
                    // Both success and failure reduce the locally stored count, keyed per user and
                    // product: user "U1" and product "P2" give "U1_P2_key_user_test_count". A
                    // count of 3 becomes 2; a count of 0 stays 0.
                    int user_test_count = PreferenceHelper.getInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(AnswerUploadActivity.this), AppUtils.getProductCode(AnswerUploadActivity.this)), 0, AnswerUploadActivity.this);
                    if (user_test_count > 0) {
                        PreferenceHelper.putInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(AnswerUploadActivity.this), AppUtils.getProductCode(AnswerUploadActivity.this)), user_test_count - 1, AnswerUploadActivity.this);
                    }
                }

                @Override
                public void onFailure(RequestInfo requestInfo) {
                    int user_test_count = PreferenceHelper.getInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(AnswerUploadActivity.this), AppUtils.getProductCode(AnswerUploadActivity.this)), 0, AnswerUploadActivity.this);
                    if (user_test_count > 0) {
                        PreferenceHelper.putInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(AnswerUploadActivity.this), AppUtils.getProductCode(AnswerUploadActivity.this)), user_test_count - 1, AnswerUploadActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Loads everything the screen needs off the UI thread and applies it in onPostExecute. It can
     * start itself once more after a server fetch.
     */
    private class TestDisplayTask extends AsyncTask<Void, Void, String[]> {

        /**
         * True only for the run started by initViews; the rerun after a fetch passes false, so the
         * server is asked at most once per display.
         */
        boolean firstLoad;
        /**
         * Passed straight to buildHtmlPage when the stored paper is turned into HTML.
         */
        boolean online;

        public TestDisplayTask(boolean firstLoad, boolean online) {
            this.firstLoad = firstLoad;
            this.online = online;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            Log.d("AnswerUpload", "TestDisplayTask call");
            // Slot 0 holds the paper HTML (left null when nothing is stored); slots 1 and 2 hold
            // formatted total and free space.
            String[] ansInfo = new String[3];
            String dbName = AppUtils.getDbName(AnswerUploadActivity.this);

            // The stored paper content for this test; empty or null means it has to be fetched.
            String content = DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).getStatusFor(testCode);
            if (!TextUtils.isEmpty(content)) {
                ansInfo[0] = AppUtils.buildHtmlPage(content, online, AnswerUploadActivity.this);
            }

            // Replaces the shared list on the worker thread, with this user's sheets for the test
            // type and test code.
            answerSheets = DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).listRecordsBy(testTypeCode, testCode, AppUtils.getUserCode(AnswerUploadActivity.this));
            if (answerSheets.size() > 0) {
                for (AnswerSheet answerSheet : answerSheets) {
                    // Keeps the running maxima, so reruns and onResume can only raise the next
                    // numbers, never lower them.
                    if (sheetIndex < answerSheet.getSheetSequenceNo()) {
                        sheetIndex = answerSheet.getSheetSequenceNo();
                    }
                    if (maxSheetNumber < answerSheet.getSheetSequenceName()) {
                        maxSheetNumber = answerSheet.getSheetSequenceName();
                    }

                    // One synced sheet sets anySheetUploaded and one unsynced sheet clears
                    // allSheetsUploaded. Sheets with IsSynced 1 and 0 give true and false, which
                    // selects the already-started message.
                    if (answerSheet.getIsSynced() == 1) {
                        anySheetUploaded = true;
                    }
                    if (answerSheet.getIsSynced() == 0) {
                        allSheetsUploaded = false;
                    }
                }
            } else {
                // With no saved sheets nothing has been uploaded, so the completed message can't
                // be chosen.
                allSheetsUploaded = false;
            }

            // The pre-M branch of onPostExecute loads a file of this name from a TEST folder
            // instead of the HTML string.
            AppUtils.writeTestFile(AnswerUploadActivity.this, ansInfo[0], AnswerUploadActivity.this.getResources().getString(R.string.test_html_file_name));

            // Same volume figures as updateStorageInfo, computed here so they are ready when the
            // screen first appears.
            File path = new File(AnswerUploadActivity.this.getFilesDir().getAbsoluteFile().toString());
            long freeSpace = 0;
            long totalSpace = 0;
            totalSpace = path.getTotalSpace();
            freeSpace = path.getFreeSpace();

            ansInfo[1] = Formatter.formatShortFileSize(AnswerUploadActivity.this, totalSpace);
            ansInfo[2] = Formatter.formatShortFileSize(AnswerUploadActivity.this, freeSpace);
            return ansInfo;
        }

        @Override
        protected void onPostExecute(String[] ansInfo) {
            super.onPostExecute(ansInfo);

            if (AppUtils.isMobileUserAgent(AnswerUploadActivity.this)) {
                totalAvailableMemoryText.setText("Total Usable Space: " + ansInfo[1] + "\nFree Space: " + ansInfo[2]);
            } else {
                totalAvailableMemoryText.setText("Total Usable Space: " + ansInfo[1] + " / Free Space: " + ansInfo[2]);
            }
            if (TextUtils.isEmpty(ansInfo[0])) {
                if (AppUtils.isNetworkConnected(AnswerUploadActivity.this)) {
                    if (firstLoad) {
                        // The request URL is the root URL preference, or the bundled default,
                        // followed by the details path template formatted with testCode.
                        String urlForService = PreferenceHelper.getString2("pref_api_root_url", getResources().getString(R.string.service_url_root), AnswerUploadActivity.this) + String.format(getResources().getString(R.string.service_url_dynamic_test_subject_paper_details), testCode);
                        ServiceController.getInstance(AnswerUploadActivity.this).createService().fetchTestDetails(urlForService, ApiEndpoint.USER_TEST_DETAILS, new ResultListener() {
                            @Override
                            public void onSuccess(RequestInfo requestInfo) {
                                AppUtils.dismissProgressDialog();
                                mHelper.saveTestDetails(requestInfo.getUrl(), AnswerUploadActivity.this);
                                // The rerun starts only when the response carries a non-empty
                                // value; otherwise the progress dialog is already dismissed and
                                // nothing else happens.
                                if (!TextUtils.isEmpty(requestInfo.getUrl())) {
                                    Log.d("AnswerUpload", "TestDisplayTask call again");
                                    new TestDisplayTask(false, online).execute();
                                }
                            }

                            @Override
                            public void onFailure(RequestInfo requestInfo) {
                                AppUtils.dismissProgressDialog();
                                // This is the one server attempt, so any failure ends with a
                                // notice instead of a retry.
                                AppUtils.showSingleButtonDialog(new View(AnswerUploadActivity.this), AnswerUploadActivity.this, getResources().getString(R.string.al_no_internet_title), "Subjective paper details not available.", AnswerUploadActivity.this);
                            }
                        });
                    } else {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showSingleButtonDialog(new View(AnswerUploadActivity.this), AnswerUploadActivity.this, getResources().getString(R.string.al_no_internet_title), "Subjective paper details not available.", AnswerUploadActivity.this);
                    }
                } else {
                    // No connection: the no-internet notice is shown without trying the server.
                    AppUtils.dismissProgressDialog();
                    AppUtils.showSingleButtonDialog(new View(AnswerUploadActivity.this), AnswerUploadActivity.this, getResources().getString(R.string.al_no_internet_title), getResources().getString(R.string.al_no_internet_msg), AnswerUploadActivity.this);
                }
            } else {
                AppUtils.dismissProgressDialog();

                // Below API 23 the paper is loaded from the written file; from API 23 on, the HTML
                // string is loaded directly with no base URL.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    webView.loadUrl("file:///" + String.valueOf(getExternalFilesDir(null)) + File.separator + "TEST" + File.separator + AnswerUploadActivity.this.getResources().getString(R.string.test_html_file_name));
                } else {
                    webView.loadDataWithBaseURL(null, ansInfo[0], "text/html", "UTF-8", null);
                }

                // A new adapter is made on every display and is given the shared answerSheets
                // list.
                answerSheetAdapter = new SubjectiveAnswerSheetAdapter(AnswerUploadActivity.this, AnswerUploadActivity.this);
                answerSheetAdapter.setItems(answerSheets);
                recyclerView.setAdapter(answerSheetAdapter);
                if (answerSheets != null && answerSheets.size() > 0) {
                    // Scrolls to the newest sheet, which sits last because sheets are appended in
                    // capture order.
                    recyclerView.scrollToPosition(answerSheets.size() - 1);
                }

                // showUploadedState must follow the flags computed above; decrementTestCount then
                // runs once for this display.
                showUploadedState();
                decrementTestCount();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), AnswerUploadActivity.this);

        }
    }


    /**
     * Setup applied once before any content loads: JavaScript and DOM storage on, file and content
     * access on, file-URL cross access off, no cache, and pinch zoom without on-screen controls.
     */
    @SuppressLint("JavascriptInterface")
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        // Pages loaded from file URLs can't reach other file URLs or other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);

        settings.setPluginState(WebSettings.PluginState.ON);

        settings.getJavaScriptCanOpenWindowsAutomatically();

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes the WebView load content fresh instead of serving it from its cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(true);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setDefaultTextEncodingName("utf-8");

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Must run after initViews, since it reads isTestUploaded and the found views.
     */
    private void setClickListeners() {
        uploadContainer.setOnClickListener(this);
        callCameraText.setOnClickListener(this);
        // For an uploaded test, submit and rearrange get no listener at all, and are dimmed to 0.4
        // and disabled.
        if (isTestUploaded) {
            submitContainer.setEnabled(false);
            submitContainer.setAlpha(0.4f);
            cancelContainer.setEnabled(false);
            cancelContainer.setAlpha(0.4f);
        } else {
            submitContainer.setOnClickListener(this);
            cancelContainer.setOnClickListener(this);
        }
        backButton.setOnClickListener(this);
        clearMemoryText.setOnClickListener(this);
    }


    /**
     * Views are matched by identity against the fields set in initViews.
     */
    @Override
    public void onClick(View view) {
        // Toggles the bottom panel and keeps isLayoutVisible in step with it.
        if (view == uploadContainer) {
            if (isLayoutVisible) {
                isLayoutVisible = false;
                bottomContainer.setVisibility(View.GONE);
            } else {
                isLayoutVisible = true;
                bottomContainer.setVisibility(View.VISIBLE);
            }
        } else if (view == callCameraText) {
            // The free-space check comes before any permission or camera work.
            long freeSpace;
            File path = new File(AnswerUploadActivity.this.getFilesDir().getAbsoluteFile().toString());
            freeSpace = path.getFreeSpace();
            // Integer division gives whole MiB: 52,428,800 bytes is 50 and passes; 52,428,799
            // bytes is 49 and opens the low-memory dialog.
            freeSpace = ((freeSpace / 1024) / 1024);
            if (freeSpace >= 50) {
                Intent cameraIntent;
                // From API 23 the camera permission is checked at run time. A missing grant
                // requests it, and onRequestPermissionsResult starts the same capture on approval.
                if (Build.VERSION.SDK_INT >= 23) {
                    // Nothing is captured on this tap; the request result decides whether the
                    // camera opens.
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MT_PERMISSIONS_REQUEST_CAMERA);
                    } else {
                        // An empty MediaStore image row is inserted and passed as EXTRA_OUTPUT, so
                        // the camera writes the full photo there and the result is read through
                        // imageUri.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "New Picture");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(cameraIntent, pictureRequestCode);
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "New Picture");
                    values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(cameraIntent, pictureRequestCode);
                }
            } else {
                showLowMemoryDialog();
            }
        } else if (view == cancelContainer) {
            // Rearranging needs at least one sheet in the adapter. onResume reloads the list when
            // the pref_key_answer_sheet_reaaranged flag is set.
            if (answerSheetAdapter != null && answerSheetAdapter.getItemCount() > 0) {
                Intent intent = new Intent(AnswerUploadActivity.this, AnswerUploadGridActivity.class);
                intent.putExtra("TestCode", testCode);
                intent.putExtra("testTypeCode", testTypeCode);
                intent.putExtra("ProductContentCode", productContentCode);

                startActivity(intent);
            } else {
                AppUtils.showToast(AnswerUploadActivity.this, getResources().getString(R.string.add_answersheet_to_rearrange), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else if (view == submitContainer) {
            // The yes/no dialog gets submitContainer as its reference, which is how onConfirm
            // knows to start submitPendingSheets.
            if (answerSheetAdapter != null && answerSheetAdapter.getItemCount() > 0) {
                AppUtils.showYesNoDialog(submitContainer, AnswerUploadActivity.this, getResources().getString(R.string.submit_answer), getResources().getString(R.string.submit_answer_msg), AnswerUploadActivity.this);
            } else {
                AppUtils.showToast(AnswerUploadActivity.this, getResources().getString(R.string.add_answersheet_to_upload), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else if (view == backButton) {
            finish();
        } else if (view == clearMemoryText) {
            showClearMemoryDialog();
        }
    }


    /**
     * Setup order matters: layout first, then views and extras, listeners, then styles. The
     * upload-offer decision comes last because it reads isTestUploaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When enabled by resource, CrashHandler becomes the default handler for uncaught
        // exceptions on every thread, not just this screen.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(AnswerUploadActivity.this));
        }

        setContentView(R.layout.activity_answer_upload);
        // Sensor portrait lets the screen flip between portrait and reverse portrait but never go
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        initViews();
        setClickListeners();
        applyIconStyles();

        // Any one of four conditions hides the capture controls: online, the per-user/product
        // feature flag off, test already uploaded, or a subscription other than MTCLASSROOM. The
        // flag key is like "U1_P2_pref_config_subjective_paper_upload_show", defaulting to a
        // resource. Only when none hold is the instruction popup shown.
        if (AppUtils.isOnline(AnswerUploadActivity.this) || !PreferenceHelper.getBoolean2(String.format("%1$s_%2$s_pref_config_subjective_paper_upload_show", AppUtils.getUserCode(AnswerUploadActivity.this), AppUtils.getProductCode(AnswerUploadActivity.this)), getResources().getBoolean(R.bool.is_subjective_paper_upload_enabled), AnswerUploadActivity.this) || isTestUploaded || !AppUtils.getSubscriptionType(AnswerUploadActivity.this).equalsIgnoreCase(UserPlan.MTCLASSROOM.toString())) {
            uploadContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
        } else {
            showUploadPaperPopup();
        }
    }

    /**
     * Only RESULT_OK results are handled. Both branches resolve a file path, compress it into
     * public Pictures, and copy it to buildImagePath. They then delete the source, insert a
     * CorrectionBatch and an AnswerSheet linked by the returned summary id, and append the sheet.
     * onPostExecute then refreshes the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        if (resultCode == RESULT_OK) {
            Log.d("AnswerUpload", "Result ok");
            // Photo returned in the intent: either a data uri, or a "data" bitmap that is inserted
            // into MediaStore to get a uri.
            if (requestCode == cameraRequestCode) {
                Log.d("AnswerUpload", "go to CAMERA_PIC_REQUEST");
                AsyncTask<Void, Void, Uri> asyncTask = new AsyncTask<Void, Void, Uri>() {

                    @Override
                    protected Uri doInBackground(Void... voids) {
                        Uri imageUri = null;
                        if (intent.getData() != null) {
                            imageUri = intent.getData();
                        } else {
                            // The bitmap extra is stored as a new MediaStore image so both cases
                            // continue with a uri.
                            Bitmap photo = (Bitmap) intent.getExtras().get("data");
                            imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photo, "Title", null));
                        }

                        String imagePath = "";
                        if (imageUri != null) {
                            // getDataColumn turns the content uri into a file path; an empty path
                            // skips everything below and records no sheet.
                            imagePath = AppUtils.getDataColumn(AnswerUploadActivity.this, imageUri);
                        }

                        if (!TextUtils.isEmpty(imagePath)) {
                            String imageName = buildImageFileName();

                            File compressedImage = null;
                            // JPEG at quality 100 with no size limit; the result lands in the
                            // public Pictures directory before being copied.
                            compressedImage = new ImageCompressor
                                    .Builder(AnswerUploadActivity.this)
                                    .setQuality(100)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                    .build()
                                    .compressToFile(new File(imagePath));

                            // buildImagePath is called again when the sheet is saved, and gives
                            // the same path because imageName is the same.
                            boolean fileCopied = AppUtils.copyFile(compressedImage.getPath(), buildImagePath(imageName), true);
                            // The source photo is deleted only after the copy succeeds, so a
                            // failed copy leaves it in place.
                            if (fileCopied) {
                                File file = new File(imagePath);
                                if (file.exists()) {
                                    if (file.delete()) {
                                        Log.d("SAN", "file Deleted :" + imagePath);
                                    } else {
                                        Log.d("SAN", "file note Deleted :" + imagePath);
                                    }
                                }
                            }

                            String dbName = AppUtils.getDbName(AnswerUploadActivity.this);
                            // Insert entry into SubjectiveTestScoreSummaryDetails table
                            CorrectionBatch subjectiveTestScoreSummaryDetails = new CorrectionBatch();
                            subjectiveTestScoreSummaryDetails.setStudentUserCode(AppUtils.getUserCode(AnswerUploadActivity.this));
                            // The "0" defaults hold only if reading preferences throws. Otherwise
                            // the stored values, or empty strings, replace them. A stored user
                            // batch code such as "B9" overrides the product batch code "B7".
                            String centerCode = "0";
                            String batchCode = "0";
                            // Any exception here is printed only when the debug resource is on;
                            // the codes then keep what they had when it was thrown.
                            try {
                                batchCode = PreferenceHelper.getString2("pref_uservo_productvo_batchcode", "", AnswerUploadActivity.this);
                                centerCode = PreferenceHelper.getString2("pref_uservo_productvo_centercode", "", AnswerUploadActivity.this);
                                String userBatchCode = PreferenceHelper.getString2("pref_user_batch_code", "", AnswerUploadActivity.this);
                                if (!TextUtils.isEmpty(userBatchCode)) {
                                    batchCode = userBatchCode;
                                }
                            } catch (Exception e) {
                                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                                    e.printStackTrace();
                                }
                            }
                            subjectiveTestScoreSummaryDetails.setCenterCode(centerCode);
                            subjectiveTestScoreSummaryDetails.setBatchCode(batchCode);
                            subjectiveTestScoreSummaryDetails.setProductCode(AppUtils.getProductCode(AnswerUploadActivity.this));
                            subjectiveTestScoreSummaryDetails.setProductContentCode(productContentCode);
                            subjectiveTestScoreSummaryDetails.setTestCode(testCode);
                            subjectiveTestScoreSummaryDetails.setTestTypeCode(testTypeCode);
                            subjectiveTestScoreSummaryDetails.setTotalPaperMark(testTotalMarks);
                            // Timestamps are formatted to the minute in the device's default time
                            // zone.
                            subjectiveTestScoreSummaryDetails.setSubmissionDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                            subjectiveTestScoreSummaryDetails.setCreatedOn(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                            subjectiveTestScoreSummaryDetails.setCreatedBy(AppUtils.getUserCode(AnswerUploadActivity.this));
                            // A new summary row is made for each captured sheet; the returned id
                            // links the sheet row to it.
                            String summaryId = DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).serializeRecord(subjectiveTestScoreSummaryDetails);

                            AnswerSheet each = new AnswerSheet();

                            each.setSubjPaperCorrectionSummaryId(summaryId);
                            each.setTestTypeCode(testTypeCode);
                            each.setTestCode(testCode);
                            // Pre-increment keeps numbers unique within this screen: with
                            // sheetIndex 3 and maxSheetNumber 3, this sheet gets 4 and "Sheet_4".
                            each.setSheetSequenceNo(++sheetIndex);
                            each.setSheetSequenceName(++maxSheetNumber);
                            each.setAnswersheetImagePath(buildImagePath(imageName));
                            each.setAnswersheetImageName("Sheet_" + each.getSheetSequenceName());
                            each.setCreatedOn(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                            each.setCreatedBy(AppUtils.getUserCode(AnswerUploadActivity.this));

                            // The sheet's id is set only when rowId isn't -1; otherwise the sheet
                            // is still appended to the list, without an id.
                            long rowId = DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).insertRecord(each);
                            if (rowId != -1) {
                                each.setAnswersheetId(String.valueOf(rowId));
                            }

                            // Appended on the worker thread; the adapter sees it after setItems
                            // and notifyDataSetChanged in onPostExecute.
                            answerSheets.add(each);
                        }
                        return imageUri;
                    }

                    @Override
                    protected void onPostExecute(Uri imageUri) {
                        // The MediaStore entry the camera returned is deleted once its file has
                        // been copied away.
                        if (intent.getData() != null) {
                            AnswerUploadActivity.this.getContentResolver().delete(intent.getData(), null, null);
                        }

                        // The adapter is null until TestDisplayTask has shown the paper; a sheet
                        // captured before then stays in the list but isn't displayed yet.
                        if (answerSheetAdapter != null) {
                            answerSheetAdapter.setItems(answerSheets);
                            answerSheetAdapter.notifyDataSetChanged();
                        }

                        if (answerSheets != null && answerSheets.size() > 0) {
                            recyclerView.scrollToPosition(answerSheets.size() - 1);
                        }
                        Log.d("AnswerUpload", "post execute of CAMERA_PIC_REQUEST");
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                };
                asyncTask.execute();
            } else if (requestCode == pictureRequestCode) {

                Log.d("AnswerUpload", "go to PICTURE_RESULT");
                // Photo written to imageUri by the camera; this branch handles every capture
                // started from this class.
                AsyncTask<Void, Void, Uri> asyncTask = new AsyncTask<Void, Void, Uri>() {

                    @Override
                    protected Uri doInBackground(Void... voids) {
                        Uri uri = null;

                        // The content uri comes from the field set before the launch, not from the
                        // result intent.
                        if (imageUri != null) {
                            uri = imageUri;
                            String sourcePath = AppUtils.getDataColumn(AnswerUploadActivity.this, uri);
                            if (!TextUtils.isEmpty(sourcePath)) {
                                String imageName = buildImageFileName();

                                File compressedImage = null;
                                // WEBP, scaled to fit within 768 by 1024 at quality 100, written
                                // to public Pictures before the copy.
                                compressedImage = new ImageCompressor
                                        .Builder(AnswerUploadActivity.this)
                                        .setQuality(100)
                                        .setMaxWidth(768.0f)
                                        .setMaxHeight(1024.0f)
                                        .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                        .build()
                                        .compressToFile(new File(sourcePath));

                                // Same copy-then-delete-source order as the other branch: the
                                // source goes only after a successful copy.
                                boolean fileCopied = AppUtils.copyFile(compressedImage.getPath(), buildImagePath(imageName), true);
                                if (fileCopied) {
                                    File file = new File(sourcePath);
                                    if (file.exists()) {
                                        if (file.delete()) {
                                            Log.d("SAN", "file Deleted :" + sourcePath);
                                        } else {
                                            Log.d("SAN", "file note Deleted :" + sourcePath);
                                        }
                                    }
                                }

                                String dbName = AppUtils.getDbName(AnswerUploadActivity.this);
                                // Insert entry into SubjectiveTestScoreSummaryDetails table
                                CorrectionBatch subjectiveTestScoreSummaryDetails = new CorrectionBatch();
                                subjectiveTestScoreSummaryDetails.setStudentUserCode(AppUtils.getUserCode(AnswerUploadActivity.this));
                                String centerCode = "0";
                                String batchCode = "0";
                                try {
                                    batchCode = PreferenceHelper.getString2("pref_uservo_productvo_batchcode", "", AnswerUploadActivity.this);
                                    centerCode = PreferenceHelper.getString2("pref_uservo_productvo_centercode", "", AnswerUploadActivity.this);
                                    String userBatchCode = PreferenceHelper.getString2("pref_user_batch_code", "", AnswerUploadActivity.this);
                                    if (!TextUtils.isEmpty(userBatchCode)) {
                                        batchCode = userBatchCode;
                                    }
                                } catch (Exception e) {
                                    if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                                        e.printStackTrace();
                                    }
                                }
                                subjectiveTestScoreSummaryDetails.setCenterCode(centerCode);
                                subjectiveTestScoreSummaryDetails.setBatchCode(batchCode);
                                subjectiveTestScoreSummaryDetails.setProductCode(AppUtils.getProductCode(AnswerUploadActivity.this));
                                subjectiveTestScoreSummaryDetails.setProductContentCode(productContentCode);
                                subjectiveTestScoreSummaryDetails.setTestCode(testCode);
                                subjectiveTestScoreSummaryDetails.setTestTypeCode(testTypeCode);
                                subjectiveTestScoreSummaryDetails.setTotalPaperMark(testTotalMarks);
                                subjectiveTestScoreSummaryDetails.setSubmissionDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                                subjectiveTestScoreSummaryDetails.setCreatedOn(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                                subjectiveTestScoreSummaryDetails.setCreatedBy(AppUtils.getUserCode(AnswerUploadActivity.this));
                                String summaryId = DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).serializeRecord(subjectiveTestScoreSummaryDetails);

                                AnswerSheet each = new AnswerSheet();

                                each.setSubjPaperCorrectionSummaryId(summaryId);
                                each.setTestTypeCode(testTypeCode);
                                each.setTestCode(testCode);
                                each.setSheetSequenceNo(++sheetIndex);
                                each.setSheetSequenceName(++maxSheetNumber);
                                each.setAnswersheetImagePath(buildImagePath(imageName));
                                each.setAnswersheetImageName("Sheet_" + each.getSheetSequenceName());
                                each.setCreatedOn(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                                each.setCreatedBy(AppUtils.getUserCode(AnswerUploadActivity.this));

                                long rowId = DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).insertRecord(each);
                                if (rowId != -1) {
                                    each.setAnswersheetId(String.valueOf(rowId));
                                }

                                answerSheets.add(each);
                            }
                        }

                        return uri;
                    }

                    @Override
                    protected void onPostExecute(Uri imageUri) {

                        // The result intent is null-checked here because a capture with
                        // EXTRA_OUTPUT may return no data.
                        if (intent != null && intent.getData() != null) {
                            AnswerUploadActivity.this.getContentResolver().delete(intent.getData(), null, null);
                        }

                        if (answerSheetAdapter != null) {
                            answerSheetAdapter.setItems(answerSheets);
                            answerSheetAdapter.notifyDataSetChanged();
                        }

                        if (answerSheets != null && answerSheets.size() > 0) {
                            recyclerView.scrollToPosition(answerSheets.size() - 1);
                        }
                        Log.d("AnswerUpload", "post execute of CAMERA_PIC_REQUEST");
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                };
                asyncTask.execute();

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reloads only once per rearrange: the flag is cleared before the reload, so later resumes
     * skip it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("AnswerUpload", "onResume");
        // The flag is cleared even when there is no adapter yet, and then nothing is reloaded.
        if (PreferenceHelper.getBoolean2("pref_key_answer_sheet_reaaranged", false, AnswerUploadActivity.this)) {
            PreferenceHelper.putBoolean2("pref_key_answer_sheet_reaaranged", false, AnswerUploadActivity.this);
            if (answerSheetAdapter != null) {
                String dbName = AppUtils.getDbName(AnswerUploadActivity.this);
                // The order may have changed in the database, so the list is read again. The
                // maxima are only raised here; the upload flags aren't recomputed.
                answerSheets = DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).listRecordsBy(testTypeCode, testCode, AppUtils.getUserCode(AnswerUploadActivity.this));
                if (answerSheets.size() > 0) {
                    for (AnswerSheet answerSheet : answerSheets) {
                        if (sheetIndex < answerSheet.getSheetSequenceNo()) {
                            sheetIndex = answerSheet.getSheetSequenceNo();
                        }
                        if (maxSheetNumber < answerSheet.getSheetSequenceName()) {
                            maxSheetNumber = answerSheet.getSheetSequenceName();
                        }
                    }
                }
                // The adapter gets the new list object, because answerSheets was reassigned above.
                answerSheetAdapter.setItems(answerSheets);
                answerSheetAdapter.notifyDataSetChanged();

                if (answerSheets != null && answerSheets.size() > 0) {
                    recyclerView.scrollToPosition(answerSheets.size() - 1);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The progress dialog is dismissed before the activity is torn down so it doesn't outlive its
     * window.
     */
    @Override
    protected void onDestroy() {
        AppUtils.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * The submit question is asked with submitContainer as its payload; the single-button notices
     * are shown for a new View.
     */
    @Override
    public void onConfirm(Object reference) {
        if (reference == submitContainer) {
            submitPendingSheets(reference);
        } else {
            // Any other reference lands in onAcknowledged, which has an empty body, so confirming
            // a notice triggers no further action here.
            onAcknowledged(reference);
        }
    }

    /**
     * Every cancel callback finishes the activity, whichever dialog raised it.
     */
    @Override
    public void onCancel(Object reference) {
        onCancelled(reference);
    }

    public void onCancelled(Object reference) {
        finish();
    }

    @Override
    public void onDialogMessage(String msg, String title) {

    }

    /**
     * Stage one of the upload. It needs a connection, shows a progress dialog that later stages
     * update or dismiss, and sends one test-details request per stored batch for this user and
     * productContentCode. Each response comes back to onSuccess or onFailure.
     */
    public void submitPendingSheets(Object reference) {
        // Offline, only a toast is shown and no progress dialog is opened.
        if (AppUtils.isNetworkConnected(AnswerUploadActivity.this)) {
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), AnswerUploadActivity.this);

            String dbName = AppUtils.getDbName(AnswerUploadActivity.this);
            // Each captured sheet created its own CorrectionBatch, so this can return several
            // batches for one test.
            ArrayList<CorrectionBatch> batches = DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).listEvents(AppUtils.getUserCode(AnswerUploadActivity.this), productContentCode);

            // With nothing stored there is no request to wait for, so the progress dialog is
            // closed at once.
            if (batches.size() > 0) {
                for (int i = 0; i < batches.size(); i++) {
                    AppUtils.updateProgressMessage(getString(R.string.submit_answer_progress_msg));
                    // Requests are queued in a loop without waiting; their responses may return in
                    // any order.
                    ServiceController.getInstance(AnswerUploadActivity.this).createService().sendSubjectiveTestDetails(batches.get(i), ApiEndpoint.USER_SEND_SUBJECTIVE_TEST_DETAILS, AnswerUploadActivity.this);
                }
            } else {
                AppUtils.dismissProgressDialog();
                AppUtils.showToast(AnswerUploadActivity.this, getResources().getString(R.string.add_answersheet_to_upload), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else {
            AppUtils.showToast(AnswerUploadActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Target for confirmed notices; it does nothing.
     */
    public void onAcknowledged(Object reference) {

    }

    /**
     * Routes each response by the ApiEndpoint it carries. Test details start UploadTask stage one,
     * each image response counts down and runs stage two, and the status response ends the upload.
     * A response with an empty URL value is ignored.
     */
    @Override
    public void onSuccess(RequestInfo requestInfo) {
        // The body of the request info holds the endpoint that was called, which selects the stage
        // below.
        final ApiEndpoint requestType = requestInfo.getBody();
        if (requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
            switch (requestType) {
                case USER_SEND_SUBJECTIVE_TEST_DETAILS: {
                    new UploadTask(ApiEndpoint.USER_SEND_SUBJECTIVE_TEST_DETAILS).execute(requestInfo);
                }
                break;
                case USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS: {
                    // The decrement happens before UploadTask is built, so its pendingCount is the
                    // number still outstanding. With 3 sheets, the responses leave 2, 1, 0, and
                    // only the task with 0 checks for completion.
                    mListSizeVariable--;
                    AppUtils.updateProgressMessage((mTotalListSizeFixed - mListSizeVariable) + " of " + mTotalListSizeFixed + " Answersheet uploaded.");
                    new UploadTask(ApiEndpoint.USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS).execute(requestInfo);
                }
                break;
                case USER_SEND_SUBJECTIVE_TEST_CORRECTION_STATUS: {
                    // Final stage: the progress closes and the summary is marked synced under
                    // ServerSummaryId.
                    AppUtils.dismissProgressDialog();
                    String dbName = AppUtils.getDbName(AnswerUploadActivity.this);
                    // Arguments are the summary table, its key column, the server summary id and
                    // the IsSynced column to set.
                    DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).insertLink("SubjectiveTestScoreSummaryDetails", "SubjPaperCorrectionSummaryId", ServerSummaryId, "IsSynced");
                    AppUtils.showToast(AnswerUploadActivity.this, "Answer sheet uploaded successfully.", Toast.LENGTH_LONG, Gravity.CENTER);
                    // Submit and rearrange end up disabled and dimmed the same way
                    // setClickListeners leaves an already uploaded test.
                    submitContainer.setEnabled(false);
                    submitContainer.setAlpha(0.4f);
                    cancelContainer.setEnabled(false);
                    cancelContainer.setAlpha(0.4f);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Failures with status 600 only close the progress dialog, silently. Other failures with a URL
     * value show that value as the toast text; anything else shows the generic error.
     */
    @Override
    public void onFailure(RequestInfo requestInfo) {
        String message;
        if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
            if (requestInfo.getStatusCode() == 600) {
                AppUtils.dismissProgressDialog();
                return;
            }
            // A failed image request still counts down, but no UploadTask runs for it, so that
            // response can't reach the completion step.
            if (requestInfo.getBody() == ApiEndpoint.USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS) {
                mListSizeVariable--;
            }
            AppUtils.dismissProgressDialog();
            message = requestInfo.getUrl();
        } else {
            AppUtils.dismissProgressDialog();
            message = getResources().getString(R.string.generic_error);
        }
        AppUtils.showToast(AnswerUploadActivity.this, message, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Does one upload stage's database work off the UI thread and then sends the next requests.
     * Which stage runs depends on requestType.
     */
    public class UploadTask extends AsyncTask<RequestInfo, Void, Boolean> {
        ApiEndpoint requestType;
        /**
         * Outstanding image responses, captured when the task is created. For image tasks it is
         * already decremented, so 0 marks the last expected response.
         */
        int pendingCount;

        public UploadTask(ApiEndpoint requestType) {
            this.requestType = requestType;
            // Constructed on the UI thread from onSuccess, so the counter value is read before any
            // later response changes it.
            pendingCount = mListSizeVariable;
        }

        @Override
        protected Boolean doInBackground(RequestInfo... requestInfo) {
            switch (requestType) {
                case USER_SEND_SUBJECTIVE_TEST_DETAILS: {
                    // The response is cast to TitledSubjectResponse, so this stage expects that
                    // concrete type; the helper stores it and returns the local summary id.
                    TitledSubjectResponse titledResponse = (TitledSubjectResponse) requestInfo[0];
                    SummaryId = mHelper.getSubjectiveAnswer(titledResponse.getUrl(), titledResponse.getTitle(), titledResponse.getSubject(), AnswerUploadActivity.this);
                    testTypeCOde = titledResponse.getSubject();
                }
                break;
                case USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS: {
                    UrlResponse urlResponse = (UrlResponse) requestInfo[0];
                    // The helper stores the server ids for one sheet and returns the server
                    // summary id, which is overwritten by each image response.
                    ServerSummaryId = mHelper.saveSubjectiveAnswer(urlResponse.getSummaryId(), urlResponse.getAnswerSheetId(), urlResponse.getServerAnswerSheetId(), urlResponse.getReferenceId(), AnswerUploadActivity.this);

                    // Only the last outstanding response asks the database whether the summary and
                    // reference are present; earlier ones return null.
                    if (pendingCount <= 0) {
                        String dbName = AppUtils.getDbName(AnswerUploadActivity.this);
                        // The Boolean returned here is the only non-null result and gates the
                        // correction-status request in onPostExecute.
                        return DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).isPresent(ServerSummaryId, urlResponse.getReferenceId());
                    }
                }
                break;
                default:
                    break;
            }
            // Test-details runs and non-final image runs give null, which onPostExecute treats as
            // not ready.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean o) {
            // Runs on the UI thread, so the counters set here are in place before any image
            // response arrives.
            String dbName = AppUtils.getDbName(AnswerUploadActivity.this);
            switch (requestType) {
                case USER_SEND_SUBJECTIVE_TEST_DETAILS: {
                    // Lists the sheets for the type code and summary id stored by doInBackground.
                    ArrayList<AnswerSheet> answerSheetList = DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).listRecords(testTypeCOde, SummaryId);

                    if (answerSheetList.size() > 0) {
                        // Both counters start at the sheet count, which gives the "n of total"
                        // progress its fixed total.
                        mTotalListSizeFixed = mListSizeVariable = answerSheetList.size();
                        for (int i = 0; i < answerSheetList.size(); i++) {
                            // One image-details request per sheet, sent without waiting; each
                            // response goes to onSuccess.
                            ServiceController.getInstance(AnswerUploadActivity.this).createService().sendPaperImageDetails(answerSheetList.get(i), ApiEndpoint.USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS, AnswerUploadActivity.this);
                        }
                    } else
                        AppUtils.dismissProgressDialog();
                }
                break;
                case USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS: {
                    // Runs only for the last outstanding image response, once every sheet has its
                    // server id. It loads the batch stored under ServerSummaryId, marks it
                    // "uploadcompleted" and sends it as the final step.
                    if (pendingCount <= 0 && Boolean.TRUE.equals(o)) {
                        CorrectionBatch batch = DatabaseController.getInstance(AnswerUploadActivity.this).getDatabase(dbName, false).loadEvent(ServerSummaryId);
                        batch.setCorrectionStatus("uploadcompleted");
                        AppUtils.updateProgressMessage("Paper upload completed.");
                        ServiceController.getInstance(AnswerUploadActivity.this).createService().sendCorrectionStatus(batch, ApiEndpoint.USER_SEND_SUBJECTIVE_TEST_CORRECTION_STATUS, AnswerUploadActivity.this);
                    } else if (pendingCount <= 0)
                        AppUtils.dismissProgressDialog();
                }
                break;
                default:
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Preview opens only while nothing is uploaded; once any sheet is synced, taps on sheets do
     * nothing.
     */
    @Override
    public void openPreview(int position, AnswerSheet answerSheet) {
        // The viewer is opened at the tapped position with annotations off and the title
        // "Preview".
        if (!anySheetUploaded) {
            Intent intent = new Intent(AnswerUploadActivity.this, SubjectiveAnswerViewActivity.class);
            intent.putExtra("TestName", "Preview");
            intent.putExtra("TestCode", answerSheet.getTestCode());
            intent.putExtra("testTypeCode", answerSheet.getTestTypeCode());
            intent.putExtra("position", position);
            intent.putExtra("showAnnotation", false);
            startActivity(intent);
        }
    }

    /**
     * Request code that ties the camera permission request to its result.
     */
    private final int MT_PERMISSIONS_REQUEST_CAMERA = 1002;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MT_PERMISSIONS_REQUEST_CAMERA: {
                // Only a granted first result starts the capture, in the same way as the click
                // path; a denial does nothing.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "New Picture");
                    values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(cameraIntent, pictureRequestCode);
                }
                break;
            }
        }
    }

    /**
     * Starts true and is only cleared by TestDisplayTask, so before that task runs it counts as
     * fully uploaded.
     */
    private boolean allSheetsUploaded = true;
}

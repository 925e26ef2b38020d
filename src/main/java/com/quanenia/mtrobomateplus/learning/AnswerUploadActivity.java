/*
 * Shows a subjective test's question paper in a WebView, stores camera photos of the student's
 * answer sheets in the product's course database, and uploads them to the server in a chain of
 * requests. On startup, Initialization reads the intent extras and starts TestDisplayTask, which
 * builds the paper HTML, loads the saved sheets and creates the thumbnail adapter. Each camera
 * result runs a background task that copies the photo, writes a summary row and a sheet row, and
 * appends the sheet to mAnswerSheet. Submit sends every stored summary; each summary response runs
 * DoDataSavingTask, which sends that summary's sheet images. Each image response counts down a
 * shared counter, and at zero a completion check can send a correction status whose response marks
 * the summary synced. SummaryId, ServerSummaryId, testTypeCOde and the two counters are shared
 * between these callbacks and the background tasks.
 */
package com.quanenia.mtrobomateplus.learning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveTestSummaryVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtrobomateplus.interfaces.ISubjectiveAnswerSheetClick;
import com.quanenia.mtrobomateplus.learning.adapters.SubAnswersheetAdapter;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.mtservicelib.responses.ResSendSubjectivePaperImageDetails;
import com.quanenia.mtservicelib.responses.ResSendSubjectiveTestDetails;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click listener for its own views, the listener for every service request it starts,
 * and the click target of the thumbnail adapter, so all three callback kinds are handled here.
 */
public class AnswerUploadActivity extends AppCompatActivity implements View.OnClickListener,IServiceResponseListener,ISubjectiveAnswerSheetClick
{
    LinearLayout PDFListContainer;
    LinearLayout mUploadContainer;
    TextView mUploadIcon;
    TextView mUpload;
    TextView mCallCamera;
    RecyclerView mRecyclerView;
    TextView mTvICancel;
    TextView mCancel;
    TextView mISubmit;
    TextView mTvSubmit;
    TextView mTvBackButton;
    TextView mTvTitle;
    WebView webView;

    RelativeLayout mBottomAnswerSheetContainer;

    SubAnswersheetAdapter mAdapter;
    ArrayList<SubjectiveAnswersheetVo> mAnswerSheet;

    String mProductContentCode;
    String mTestCode;
    String mTestTypeCode;
    String mTestTotalMarks;
    private Robohelper mHelper;

    RelativeLayout mCancelContainer;
    RelativeLayout mSubmitContainer;

    /**
     * Request code for the camera intent; onActivityResult reacts only to results carrying this
     * code.
     */
    int CAMERA_PIC_REQUEST = 1888;

    /**
     * Whether the bottom answer sheet strip is visible; onClick flips it on each tap of the upload
     * container.
     */
    boolean mIsContainerOpen=false;

    /**
     * Comes from the isTestUploaded extra. When true, setListener greys out submit and cancel, and
     * onCreate does not show the instruction popup.
     */
    boolean mIsTestUploaded;

    /**
     * Local summary id returned for the latest test-details response, written in
     * DoDataSavingTask's background step and read in its onPostExecute to fetch that summary's
     * sheets.
     */
    private String SummaryId;
    /**
     * Summary id returned while mapping the latest image response; used for the completion check,
     * the status upload and the final sync update.
     */
    private String ServerSummaryId;
    private Dialog mDialog;
    private TextView mProgresDetailMsg;
    private String testTypeCOde;

    // Counts down the answer sheet uploads still pending
    private int mListSizeVariable=0;
    /**
     * Number of sheets sent for the current summary, set together with the pending counter and
     * used as the total in the progress text. With 3 sheets, the first response leaves the pending
     * counter at 2, giving "1 of 3 Answersheet uploaded."
     */
    private int mTotalListSizeFixed=0;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Installs the app's handler for uncaught exceptions on all threads when the resource flag
        // enables it. It is set before any other setup so that crashes during initialization are
        // handled too.
        if (this.getResources().getBoolean(R.bool.is_exception_handler_enabled))
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));

        setContentView(R.layout.activity_answer_upload);
        // Portrait only, though the sensor may still flip it upside down.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Initialization must run first: setListener and applyFonts use the views it looks up and
        // the mIsTestUploaded flag it reads.
        Initialization();
        setListener();
        applyFonts();

        // The instruction popup appears only when the product is offline, the test is not yet
        // uploaded and the subscription is the classroom type. In every other case the upload
        // toggle is hidden.
        if (!Utility.isProductOnline(this)) {
            if (!(mIsTestUploaded) && Utility.getProductSubscriptionType(this).equalsIgnoreCase(MTConstants.SubScriptionType.MTCLASSROOM.toString()))
                showPopup();
            else
                mUploadContainer.setVisibility(View.GONE);
        }
        else
            mUploadContainer.setVisibility(View.GONE);
    }

    private void Initialization()
    {
        mHelper = new Robohelper();

        // The activity must be started with extras; getExtras returns null otherwise and the reads
        // below would throw.
        Bundle bundle=getIntent().getExtras();
        mTestCode=bundle.getString("TestCode");
        mTestTypeCode=bundle.getString("testTypeCode");
        mProductContentCode=bundle.getString("ProductContentCode");
        mTestTotalMarks=bundle.getString("testTotalMarks");
        // A missing extra reads as false, which treats the test as not uploaded.
        mIsTestUploaded=bundle.getBoolean("isTestUploaded");

        mUploadContainer=(LinearLayout)findViewById(R.id.lnrUploadContainer);
        PDFListContainer=(LinearLayout)findViewById(R.id.lnrPDFListContainer);
        mUploadIcon =(TextView)findViewById(R.id.txtUploadIcon);
        mUpload =(TextView)findViewById(R.id.txtUpload);
        mCallCamera=(TextView)findViewById(R.id.txtCallCamera);

        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerView);

        mTvSubmit =(TextView)findViewById(R.id.tvSubmit);
        mISubmit =(TextView)findViewById(R.id.tvIconSubmit);

        mCancel =(TextView)findViewById(R.id.tvCancel);
        mTvICancel =(TextView)findViewById(R.id.tvIconCancel);

        mTvBackButton=(TextView)findViewById(R.id.backbutton);
        mTvTitle=(TextView)findViewById(R.id.title);
        mBottomAnswerSheetContainer=(RelativeLayout)findViewById(R.id.answersheet_bottom_container);

        // The layout's default title stays when the TestName extra is absent or empty.
        if(!TextUtils.isEmpty(bundle.getString("TestName")))
            mTvTitle.setText(bundle.getString("TestName"));

        webView = (WebView)findViewById(R.id.webView);
        setProperties(webView);

        // Answer sheet thumbnails scroll horizontally in normal left-to-right order.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mCancelContainer=(RelativeLayout)findViewById(R.id.cancel_container);
        mSubmitContainer=(RelativeLayout)findViewById(R.id.submit_container);

        // The database reads and HTML building run off the main thread. mAdapter stays null until
        // this task's onPostExecute, which is why onResume checks it.
        TestDisplayTask task=new TestDisplayTask();
        task.execute();
    }

    @SuppressLint("JavascriptInterface")
    private void setProperties(WebView webView)
    {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.getJavaScriptCanOpenWindowsAutomatically();

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows a modal instruction dialog with five text rows, each paired with an icon glyph on a
     * white circular background. It closes only through the Got It button, because touches outside
     * are ignored.
     */
    private void showPopup()
    {
        final Dialog dialogAlert = new Dialog(AnswerUploadActivity.this,R.style.CustomDialogTheme);
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.upload_assessment_paper_popup);
        dialogAlert.setCanceledOnTouchOutside(false);
        dialogAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogAlert.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialogAlert.show();

        TextView view=(TextView) dialogAlert.findViewById(R.id.header_text);
        TextView firstBody=(TextView)dialogAlert.findViewById(R.id.txtFirstBody);
        TextView firstBodyIcon=(TextView)dialogAlert.findViewById(R.id.txtFirstBodyIcon);
        TextView secondBody=(TextView)dialogAlert.findViewById(R.id.txtSecondBody);
        TextView secondBodyIcon=(TextView)dialogAlert.findViewById(R.id.txtSecondBodyIcon);
        TextView thirdBody=(TextView)dialogAlert.findViewById(R.id.txtThirdBody);
        TextView thirdBodyIcon=(TextView)dialogAlert.findViewById(R.id.txtThirdBodyIcon);
        TextView forthBody=(TextView)dialogAlert.findViewById(R.id.txtFourthBody);
        TextView forthBodyIcon=(TextView)dialogAlert.findViewById(R.id.txtFourthBodyIcon);
        TextView fifthBody=(TextView)dialogAlert.findViewById(R.id.txtFifthBody);
        TextView fifthBodyIcon=(TextView)dialogAlert.findViewById(R.id.txtFifthBodyIcon);

        Button btnGotIt=(Button)dialogAlert.findViewById(R.id.btnGotIt);

        Utility.applyOpenSansTypface(this,firstBody,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this,secondBody,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this,thirdBody,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this,forthBody,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this,fifthBody,getString(R.string.opensans_regular_2));

        Utility.applyOpenSansTypface(this,btnGotIt,getString(R.string.opensans_regular_2));

        firstBodyIcon.setBackground(Utility.getCircularBorder(Color.WHITE,0,0));
        secondBodyIcon.setBackground(Utility.getCircularBorder(Color.WHITE, 0, 0));
        thirdBodyIcon.setBackground(Utility.getCircularBorder(Color.WHITE,0,0));
        forthBodyIcon.setBackground(Utility.getCircularBorder(Color.WHITE,0,0));
        fifthBodyIcon.setBackground(Utility.getCircularBorder(Color.WHITE,0,0));

        Utility.applyRoboTypface(this,firstBodyIcon,"\\",Color.WHITE,0,-1);
        Utility.applyRoboTypface(this,secondBodyIcon,"ý",Color.WHITE,0,-1);
        Utility.applyRoboTypface(this,thirdBodyIcon,"à",Color.WHITE,0,-1);
        Utility.applyRoboTypface(this,forthBodyIcon,"ł",Color.WHITE,0,-1);
        Utility.applyRoboTypface(this,fifthBodyIcon,"Ö",Color.WHITE,0,-1);

        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialogAlert.dismiss();
            }
        });
    }

    /**
     * Gives the icon views their glyphs in grey (white for the camera button) and the text labels
     * the regular Open Sans face. The camera button gets a light green border and submit a solid
     * green fill.
     */
    private void applyFonts()
    {
        Utility.applyRoboTypface(this,mUploadIcon,"U", Color.parseColor("#878787"),0,-1);
        Utility.applyRoboTypface(this,mTvBackButton,"~", Color.parseColor("#878787"),0,-1);
        Utility.applyRoboTypface(this,mTvICancel,"ł", Color.parseColor("#878787"),0,-1);
        Utility.applyRoboTypface(this,mCallCamera,"+",Color.WHITE,0,-1);

        mCallCamera.setBackground(Utility.getRectangleBorder(0,new float[]{0f,0f,0f,0f,0f,0f,0f,0f},1,getResources().getColor(R.color.light_green)));

        Utility.applyOpenSansTypface(this,mUpload,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this,mISubmit,getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(this,mCancel,getString(R.string.opensans_regular_2));

        mTvSubmit.setBackground(Utility.getRectangleBorder(Color.parseColor("#61a53d"),new float[]{0f,0f,0f,0f,0f,0f,0f,0f},0,Color.parseColor("#61a53d")));
    }

    private void setListener()
    {
        mUploadContainer.setOnClickListener(this);
        mCallCamera.setOnClickListener(this);

        // For an uploaded test, submit and cancel are shown at 40% opacity, disabled and given no
        // listener, so they cannot start another upload or open the grid. requestCompleted applies
        // the same look after a successful upload.
        if(mIsTestUploaded)
        {
            mSubmitContainer.setEnabled(false);
            mSubmitContainer.setAlpha(0.4F);

            mCancelContainer.setEnabled(false);
            mCancelContainer.setAlpha(0.4F);
        }
        else
        {
            mSubmitContainer.setOnClickListener(this);
            mCancelContainer.setOnClickListener(this);
        }

        mTvBackButton.setOnClickListener(this);
    }



    /**
     * Each view is matched by identity against the stored fields; clicks on any other view do
     * nothing.
     */
    @Override
    public void onClick(View v)
    {
        if (v == mUploadContainer)
        {
            if(mIsContainerOpen)
            {
                mIsContainerOpen=false;
                mBottomAnswerSheetContainer.setVisibility(View.GONE);
            }
            else
            {
                mIsContainerOpen=true;
                mBottomAnswerSheetContainer.setVisibility(View.VISIBLE);
            }
        }
        else if(v==mCallCamera)
        {
            // No output file is passed, so the camera may return only a thumbnail bitmap in the
            // extras or a content URI; onActivityResult handles both.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        }
        else if(v==mCancelContainer)
        {
            // Opens the grid screen with the three test codes but not the total marks or the
            // upload flag. This activity stays on the back stack, and onResume reloads the list if
            // the rearranged preference flag is set when the user returns.
            Intent i=new Intent(this,AnswerUploadGridActivity.class);
            i.putExtra("TestCode",mTestCode);
            i.putExtra("testTypeCode",mTestTypeCode);
            i.putExtra("ProductContentCode",mProductContentCode);
            startActivity(i);
        }

        else if(v==mSubmitContainer)
        {
            // Without a network connection, only a toast is shown and nothing is queued.
            if(Utility.isNetworkConnectionAvailable(this))
            {
                showProgressDialog(getResources().getString(R.string.al_please_wait));
                String dbName = Utility.getProductDatabaseName(this);
                // Reads every summary row for this user and product content code, not only those
                // for this test's code. Each row is sent in its own request.
                ArrayList<SubjectiveTestSummaryVo> arrSubTestAllList = DatabaseController.getInstance(this).getCourseDBManager(dbName,false).getSubjectiveTestSummaryDetails(Utility.getUserCode(this), mProductContentCode);
                if(arrSubTestAllList.size()>0) {
                    for (int i = 0; i < arrSubTestAllList.size(); i++)
                    {
                        setProgressMessage("Answersheet upload process initialising. Please don't press back button till process completes.");
                        // Responses arrive later through requestCompleted with this activity as
                        // the listener. The progress dialog stays open until a later stage or an
                        // error closes it.
                        ServiceContoller.getInstance(this).getServiceFactory().sendSubjectiveTestDetails(arrSubTestAllList.get(i), MTConstants.SERVICETYPES.USER_SEND_SUBJECTIVE_TEST_DETAILS, this);
                    }
                }
                else
                    dismissDialog();
            }
            else{
                Utility.showToast(this,getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG,Gravity.CENTER);
            }
        }
        else if(v==mTvBackButton)
        {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // Cancelled captures and other request codes are ignored.
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK)
        {
            // Image insertion, file copying and database writes run off the main thread. The
            // intent parameter is final so this anonymous task can use it.
            AsyncTask<Void,Void,String> task=new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(Void... params)
                {
                    Uri selectedImageUri;
                    // With no URI, the camera returned only a thumbnail bitmap under the "data"
                    // extra. It is inserted into the MediaStore to get a content URI that the path
                    // lookup can query.
                    if (data.getData() == null) {
                        String path = MediaStore.Images.Media.insertImage(getContentResolver(), (Bitmap) data.getExtras().get("data"), "Title", null);
                        selectedImageUri = Uri.parse(path);
                    } else {
                        selectedImageUri = data.getData();
                    }
                    String selectedImagePath = null;

                    if (selectedImageUri != null)
                    {
                        // Turns the content URI into a file path through the MediaStore DATA
                        // column.
                        selectedImagePath = getRealPathFromURI(AnswerUploadActivity.this, selectedImageUri);
                    }

                    // When no path is found, nothing is stored, and onPostExecute just redraws the
                    // unchanged list.
                    if (!TextUtils.isEmpty(selectedImagePath))
                    {
                        String imageName=getImageName();
                        // The photo is copied under a folder named by the user code in external
                        // storage, using a unique .jpeg name that the sheet's path below must
                        // match.
                        Utility.copyFileFromSourceToDestn(selectedImagePath,Environment.getExternalStorageDirectory()+File.separator+Utility.getUserCode(AnswerUploadActivity.this)+File.separator+imageName,true);
                        String dbName = Utility.getProductDatabaseName(AnswerUploadActivity.this);

                        SubjectiveTestSummaryVo voSummary=new SubjectiveTestSummaryVo();

                        voSummary.setStudentUserCode(Utility.getUserCode(AnswerUploadActivity.this));

                        // These "0" defaults only survive if a preference read throws. When the
                        // reads succeed, a missing preference gives an empty string, because the
                        // default passed there is "".
                        String strBatchCode="0";
                        String strCenterCode="0";

                        try {
                            strBatchCode = MTPreferenceUtils.getString("pref_uservo_productvo_batchcode", "", AnswerUploadActivity.this);
                            strCenterCode = MTPreferenceUtils.getString("pref_uservo_productvo_centercode", "", AnswerUploadActivity.this);

                            // A non-empty user batch code overrides the batch code taken from the
                            // product preferences.
                            String batchCodeFromDB = MTPreferenceUtils.getString("pref_user_batch_code", "", AnswerUploadActivity.this);
                            if (!TextUtils.isEmpty(batchCodeFromDB)) {
                                strBatchCode = batchCodeFromDB;
                            }
                        }
                        catch (Exception e)
                        {
                            if(getResources().getBoolean(R.bool.is_debug_enabled))
                                e.printStackTrace();
                        }

                        voSummary.setCenterCode(strCenterCode);
                        voSummary.setBatchCode(strBatchCode);
                        voSummary.setProductCode(Utility.getProductCode(AnswerUploadActivity.this));
                        voSummary.setProductContentCode(mProductContentCode);
                        voSummary.setTestCode(mTestCode);
                        voSummary.setTestTypeCode(mTestTypeCode);
                        voSummary.setTotalPaperMark(mTestTotalMarks);
                        // Times are formatted to the minute in the device's default time zone and
                        // locale.
                        voSummary.setSubmissionDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                        voSummary.setCreatedOn(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                        voSummary.setCreatedBy(Utility.getUserCode(AnswerUploadActivity.this));

                        // Returns the summary id that links the answer sheet row below to this
                        // summary row.
                        String summeryID=DatabaseController.getInstance(AnswerUploadActivity.this).getCourseDBManager(dbName,false).manipulateSubjectiveTestSummaryDetails(voSummary);

                        SubjectiveAnswersheetVo vo=new SubjectiveAnswersheetVo();
                        vo.setSubjPaperCorrectionSummaryId(summeryID);
                        vo.setTestTypeCode(mTestTypeCode);
                        vo.setTestCode(mTestCode);

                        // The next sequence number is one more than that of the last entry in the
                        // list, not its largest. A list ending in sheet 3 gives 4, and an empty
                        // list gives 1.
                        if(mAnswerSheet.size()>0){
                            int seqNo=mAnswerSheet.get(mAnswerSheet.size()-1).getSheetSequenceNo()+1;
                            vo.setSheetSequenceNo(seqNo);
                        }
                       else{
                            vo.setSheetSequenceNo(1);
                        }

                        vo.setAnswersheetImagePath(Environment.getExternalStorageDirectory()+File.separator+Utility.getUserCode(AnswerUploadActivity.this)+File.separator+imageName);
                        // The display name comes from the sequence number, for example "Sheet_4"
                        // for sequence 4.
                        vo.setAnswersheetImageName("Sheet_"+vo.getSheetSequenceNo());

                        vo.setCreatedOn(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                        vo.setCreatedBy(Utility.getUserCode(AnswerUploadActivity.this));

                        DatabaseController.getInstance(AnswerUploadActivity.this).getCourseDBManager(dbName,false).manipulateIndSubjectiveAnswersheetPaper(vo);
                        // This relies on TestDisplayTask having already loaded mAnswerSheet. The
                        // list is changed here on the background thread and the adapter is told in
                        // onPostExecute.
                        mAnswerSheet.add(vo);
                    }

                    return "";
                }

                @Override
                protected void onPostExecute(String result) {
                    // Passes the same list again and notifies the adapter so the new thumbnail
                    // shows.
                    mAdapter.setData(mAnswerSheet);
                    mAdapter.notifyDataSetChanged();
                }
            };

            task.execute();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When this flag is set, the sheet order was changed elsewhere and the list must be read
        // again from the database.
        boolean isPaperRearranged = MTPreferenceUtils.getBoolean("pref_key_answer_sheet_reaaranged",false,this);

        if(isPaperRearranged)
        {

            // The flag is cleared before reloading so each change triggers only one reload.
            MTPreferenceUtils.putBoolean("pref_key_answer_sheet_reaaranged", false, this);

            // If TestDisplayTask has not finished, the reload is skipped while the flag stays
            // cleared; that task's own database read then supplies the list.
            if (mAdapter != null)
            {
                String dbName=Utility.getProductDatabaseName(this);
                mAnswerSheet=DatabaseController.getInstance(this).getCourseDBManager(dbName,false).getSubjectiveAnswersheetList(mTestTypeCode,mTestCode,Utility.getUserCode(this));
                // A null result keeps the current list on screen.
                if (mAnswerSheet != null)
                {
                    mAdapter.setData(mAnswerSheet);
                    mAdapter.notifyDataSetChanged();
                }


            }
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private String LoadData(String data) {

        StringBuilder html = new StringBuilder();

        html.append("<!DOCTYPE html>");
        html.append("<html>");
        html.append("<head>");
        html.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />");
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");
        if (data.toLowerCase().contains("akrutidevnatraj") || data.toLowerCase().contains("akruti_marathi"))
        {
            html.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti\";\n" +
                    "src: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti_Marathi\";\n" +
                    "src: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n" +
                    "@font-face {font-family:\"akrutidevnatraj\";" + "src: url(\"file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n");

            html.append(applySymbolFont());
            html.append("\n");
            html.append("</style>");
        }
        else
        {
            // This config block has to come before the MathJax.js script added below, because
            // MathJax reads text/x-mathjax-config blocks when it loads.
            html.append("<script type=\"text/x-mathjax-config\">\n" +
                    "            MathJax.Hub.Config({\n" +
                    "        tex2jax: {inlineMath: [[\"$\",\"$\"],[\"\\\\(\",\"\\\\)\"]]},\n" +
                    "        webFont: \"STIX-Web\",\n" +
                    "                imageFont: null,\n" +
                    "                MathMenu: { showRenderer: false },\n" +
                    "        showMathMenu: false\n" +
                    "    });\n" +
                    "    </script>");

            html.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n");

            html.append(applySymbolFont());
            html.append("\n");
            html.append("p {\n" +
                    "    margin: 0 0 10px;\n" +
                    "}\n");
            // Sets minimum widths for the first cell of the first row and the last cell of every
            // row of the question template table, and left-aligns the last column.
            html.append("#questionTemplateQuestion > table > tbody > tr:first-child > td:first-child {\n" +
                    "            min-width: 30px;\n" +
                    "        }\n" +
                    "        #questionTemplateQuestion > table > tbody > tr > td:last-child {\n" +
                    "            min-width: 15px;\n" +
                    "            text-align: left !important;\n" +
                    "        }");
            html.append("</style>");

            html.append("<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS_HTML-full\"></script>");
        }

        html.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");
        html.append("</head>");
        html.append("<body>");
        html.append(data);

        html.append("</body></html>");
        return html.toString();
    }

    private String applySymbolFont()
    {
        String strReturn="";

        strReturn = "@font-face {font-family:\"symbol\";" + "src: url(\"file:///android_asset/fonts/symbol.ttf\");}\n";
        strReturn += "@font-face {font-family:\"Rupee Foradian\";" + "src: url(\"file:///android_asset/fonts/Rupee_Foradian_0.ttf\");}";

        return strReturn;
    }

    /**
     * Reads the test HTML and the saved sheets in the background, writes the page to a file, then
     * on the main thread loads the page and creates the thumbnail adapter.
     */
    private class TestDisplayTask extends AsyncTask<Void, Void, String>{
        public TestDisplayTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params)
        {
            String dbName = Utility.getProductDatabaseName(AnswerUploadActivity.this);
            String strTest =  DatabaseController.getInstance(AnswerUploadActivity.this).getCourseDBManager(dbName, false).getSubjectiveTest(mTestCode);
            String strData= LoadData(strTest);

            mAnswerSheet=DatabaseController.getInstance(AnswerUploadActivity.this).getCourseDBManager(dbName,false).getSubjectiveAnswersheetList(mTestTypeCode,mTestCode,Utility.getUserCode(AnswerUploadActivity.this));
            // Writes the built page to a file named by the test_html_file_name resource.
            Utility.createTestHtmlFile(AnswerUploadActivity.this, strData, getResources().getString(R.string.test_html_file_name));
            return strData;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            // Because of this base URL, relative links in the question HTML are resolved against
            // the TEST folder in external storage. The absolute asset links added by LoadData are
            // not affected.
            webView.loadDataWithBaseURL("file:///" +Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "TEST" + File.separator + getResources().getString(R.string.test_html_file_name), data, "text/html", "utf-8", null);

            // The adapter is created only here, after mAnswerSheet is loaded. The activity is
            // passed as both context and click listener.
            mAdapter = new SubAnswersheetAdapter(AnswerUploadActivity.this,AnswerUploadActivity.this);
            mAdapter.setData(mAnswerSheet);
            mRecyclerView.setAdapter(mAdapter);
        }
    }


    /**
     * Inflates the tablet or phone progress layout and keeps its message view so
     * setProgressMessage can update it. Each call creates a new non-cancelable Dialog and stores
     * it in mDialog, so the back key cannot close it.
     */
    private void showProgressDialog(String message)
    {
        LayoutInflater factory = LayoutInflater.from(this);

        View rootView = factory.inflate(R.layout.dialogfragment, null, false);

        // On phones the first layout is thrown away and the mobile one is used instead.
        if(Utility.IsScreenTypeMobile(this))
        {
            rootView=factory.inflate(R.layout.dialogfragment_mobile, null, false);
        }

        mProgresDetailMsg = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(this, mProgresDetailMsg, getString(R.string.opensans_regular_2));

        mProgresDetailMsg.setText(message);
        mDialog = new Dialog(this);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setCancelable(false);
        // A newly built dialog is not yet showing, so this check always passes here.
        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * Does nothing once the dialog is closed, so progress text from responses that arrive later is
     * dropped.
     */
    private void setProgressMessage(String message)
    {
        if (null != mDialog  && mDialog.isShowing() && mProgresDetailMsg!=null)
        {
            mProgresDetailMsg.setText(message);
        }
    }


    /**
     * Can be called repeatedly: a null or hidden dialog is skipped and the field is always
     * cleared. Any exception from dismiss is printed and not rethrown.
     */
    public void dismissDialog()
    {
        try {
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        // Closing the dialog before super.onDestroy keeps its window from outliving the activity.
        dismissDialog();
        super.onDestroy();
    }

    private String getImageName()
    {
        // Unique id built from the user code and a fixed key, with a .jpeg extension added.
        return Utility.getUniqueID(Utility.getUserCode(this),"ACT-SUBJ_ANSWERSHEET-ID") + ".jpeg";
    }

    @Override
    public void requestCompleted(IServiceResponse response)
    {
        // Responses with a null or empty message are ignored, so that stage of the chain does not
        // continue.
        if(response!=null && response.getMessage()!=null && !response.getMessage().equals(""))
        {
            MTConstants.SERVICETYPES servicetype=response.getRequestTagName();
            switch (servicetype)
            {
                case USER_SEND_SUBJECTIVE_TEST_DETAILS:
                {

                    // Parsing the response and writing to the database are done in
                    // DoDataSavingTask instead of on this callback.
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_SEND_SUBJECTIVE_TEST_DETAILS).execute(response);

                }
                break;

                case USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS:
                    // The counter goes down before the task is created, so the task's constructor
                    // copy shows the sheets still outstanding after this one. With 3 sheets, the
                    // third response brings it to 0, and only that task checks whether the upload
                    // is complete.
                    mListSizeVariable=mListSizeVariable-1;
                    setProgressMessage((mTotalListSizeFixed-mListSizeVariable)+" of "+mTotalListSizeFixed+" Answersheet uploaded.");
                    new DoDataSavingTask(MTConstants.SERVICETYPES.USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS).execute(response);
                    break;

                // Last stage of the chain: closes the dialog, marks the summary row synced using
                // ServerSummaryId, and disables submit and cancel the same way setListener does
                // for uploaded tests.
                case USER_SEND_SUBJECTIVE_TEST_CORRECTION_STATUS:
                    dismissDialog();
                    String dbName2 = Utility.getProductDatabaseName(this);
                    DatabaseController.getInstance(this).getCourseDBManager(dbName2, false).updateSyncStatus("SubjectiveTestScoreSummaryDetails", "SubjPaperCorrectionSummaryId", ServerSummaryId, "IsSynced");

                    Utility.showToast(this, "Answer sheet uploaded successfully.", Toast.LENGTH_LONG, Gravity.CENTER);

                    mSubmitContainer.setEnabled(false);
                    mSubmitContainer.setAlpha(0.4F);

                    mCancelContainer.setEnabled(false);
                    mCancelContainer.setAlpha(0.4F);
                    break;
            }
        }

    }

    @Override
    public void requestErrorOccured(IServiceResponse error)
    {
        if(error!=null && error.getMessage()!=null && !error.getMessage().equals("")) {

            // An error with code 600 closes the dialog without a message; any other code also
            // shows the server's message.
            if (error.getCode() == 600)
            {
                dismissDialog();
            }
            else
            {
                // A failed image request still counts as done, so the pending counter stays in
                // step with the number of outstanding image responses.
                if(error.getRequestTagName()== MTConstants.SERVICETYPES.USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS)
                    mListSizeVariable=mListSizeVariable-1;

                dismissDialog();
                Utility.showToast(this,error.getMessage(),Toast.LENGTH_SHORT,Gravity.CENTER);
            }

        }
        else{
            dismissDialog();
            Utility.showToast(this, getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }

    /**
     * A tap on a thumbnail has no effect on this screen.
     */
    @Override
    public void onClick(String Code, final String name)
    {
    }

    @Override
    public void onLongClick(String code, String sequence)
    {
        // A long press puts the adapter into edit mode, so the adapter must already have been
        // created by TestDisplayTask.
        mAdapter.setEditMode(true);
    }

    /**
     * Queries only the MediaStore DATA column and reads it from the first row. The finally block
     * closes the cursor whether or not the read throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * One instance runs per service response. Database mapping happens in the background, and the
     * next network step starts on the main thread in onPostExecute.
     */
    public class DoDataSavingTask extends AsyncTask<IServiceResponse,Void,Boolean>
    {
        MTConstants.SERVICETYPES mServiecType;
        int mPendingCount;
        public DoDataSavingTask(MTConstants.SERVICETYPES value) {
            mServiecType=value;
            // Takes a copy of the shared counter when the task is built on the response callback,
            // so later decrements do not change this task's decision.
            mPendingCount=mListSizeVariable;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(IServiceResponse... response)
        {
            switch (mServiecType)
            {
                case USER_SEND_SUBJECTIVE_TEST_DETAILS:
                    ResSendSubjectiveTestDetails res = (ResSendSubjectiveTestDetails) response[0];
                    // Uses the response message and test codes to link the local sheets to the
                    // server's summary, and gets back the local summary id. These are activity
                    // fields shared by every task instance.
                    SummaryId = mHelper.setSummaryIdToPaperAnswersheet(res.getMessage(), res.getTestCode(), res.getTestCodeType(), AnswerUploadActivity.this);
                    testTypeCOde=res.getTestCodeType();
                    break;
                case USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS:

                    ResSendSubjectivePaperImageDetails resPaper = (ResSendSubjectivePaperImageDetails) response[0];
                    // Records the server ids for this sheet and gets back the summary id that the
                    // completion check and the status upload use.
                    ServerSummaryId = mHelper.setServerAnswersheetIdToPaper(resPaper.getSummaryId(), resPaper.getAnswersheetId(), resPaper.getAnswersheetServerId(), resPaper.getTestTypeCode(), AnswerUploadActivity.this);

                    // Only the task whose response brought the count to zero asks the database
                    // whether every sheet of the summary is uploaded. Every other task returns
                    // null.
                    if(mPendingCount<=0) {
                        String dbName2 = Utility.getProductDatabaseName(AnswerUploadActivity.this);
                        return DatabaseController.getInstance(AnswerUploadActivity.this).getCourseDBManager(dbName2, false).isSubjectiveTestUploadComplete(ServerSummaryId, resPaper.getTestTypeCode());
                    }

                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            String dbName = Utility.getProductDatabaseName(AnswerUploadActivity.this);

            switch (mServiecType)
            {
                case USER_SEND_SUBJECTIVE_TEST_DETAILS:
                    // Loads the sheet rows for the summary just mapped in the background step.
                    ArrayList<SubjectiveAnswersheetVo> arrSubAnswerSheetList = DatabaseController.getInstance(AnswerUploadActivity.this).getCourseDBManager(dbName, false).getSubjectivePaperImageDetails(testTypeCOde, SummaryId);
                    if (arrSubAnswerSheetList.size() > 0) {
                        // Both counters are set to the number of sheets. With 4 sheets, both
                        // become 4, and the first image response shows "1 of 4".
                        mTotalListSizeFixed=mListSizeVariable = arrSubAnswerSheetList.size();
                        for (int i = 0; i < arrSubAnswerSheetList.size(); i++) {
                            ServiceContoller.getInstance(AnswerUploadActivity.this).getServiceFactory().sendSubjectivePaperImageDetails(arrSubAnswerSheetList.get(i), MTConstants.SERVICETYPES.USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS, AnswerUploadActivity.this);
                        }
                    }
                    else
                        dismissDialog();
                    break;

                case USER_SEND_SUBJECTIVE_PAPER_IMAGE_DETAILS:
                    // Boolean.TRUE.equals treats a null result as false without unboxing it.
                    if(mPendingCount<=0 && Boolean.TRUE.equals(result))
                    {
                        SubjectiveTestSummaryVo vo=DatabaseController.getInstance(AnswerUploadActivity.this).getCourseDBManager(dbName,false).getSummaryIdWiseSubjectiveTestSummaryDetails(ServerSummaryId);
                        // The summary is marked "uploadcompleted" and sent; the response to that
                        // request reaches the final case in requestCompleted.
                        vo.setCorrectionStatus("uploadcompleted");
                        setProgressMessage("Paper upload completed.");
                        ServiceContoller.getInstance(AnswerUploadActivity.this).getServiceFactory().sendSubjectiveTestSummeryStatusDetails(vo,MTConstants.SERVICETYPES.USER_SEND_SUBJECTIVE_TEST_CORRECTION_STATUS,AnswerUploadActivity.this);
                    }
                    else if(mPendingCount<=0)
                        dismissDialog();
                    break;
            }
        }
    }


}

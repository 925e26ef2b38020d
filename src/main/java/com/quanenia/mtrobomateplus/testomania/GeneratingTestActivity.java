/*
 * Turns the chapters chosen on the previous screen into a downloaded test and then moves on to the
 * pre-test screen. setData reads the chapter list from the intent and asks the course database for
 * a test code covering it. If a code is found, it requests that test's question details from the
 * service layer, with this activity as the listener. DoDataSavingTask parses a successful response
 * off the main thread and stores the questions in the MTGlobalDataManager singleton. It then
 * starts BestOfLuckActivity with the same chapter list and finishes this screen; a service error
 * instead shows a toast and closes the screen.
 */
package com.quanenia.mtrobomateplus.testomania;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtrobomateplus.helper.Robohelper;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.lorritra.MTConstants.SERVICETYPES;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class GeneratingTestActivity extends Activity implements IServiceResponseListener
{
    TextView mTvGenerateIcon, mTvGenerateText;
    /**
     * Parses the raw service message into questions; it is used from the background task.
     */
    Robohelper mHelper;
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testo_generating_test);
        Initialization();
        applysettings();
        applyOpenSans();
        ApplyRoboTypeface();
        setData();
    }

    private void Initialization()
    {
        mHelper = new Robohelper();

        mTvGenerateIcon = (TextView) findViewById(R.id.txtGeneratingTextIcon);
        mTvGenerateText = (TextView) findViewById(R.id.txtGeneratingText);
        mProgressBar = (ProgressBar) findViewById(R.id.contentProgressbar);

        // Phones get a dedicated preloader drawable for both the indeterminate and the progress
        // state.
        if (Utility.IsScreenTypeMobile(this))
        {
            // The getDrawable overload that takes a theme exists only from API 21, so older
            // devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
                mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
            } else
            {
                mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile));
                mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile));
            }
        }

        if (!Utility.IsScreenTypeMobile(this))
        {
            LinearLayout mBackgroundLL = (LinearLayout) findViewById(R.id.activity_generating_test);
            mBackgroundLL.setBackground(Utility.getRectangleBorder(getResources().getColor(R.color.testo_back_color), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 0, 0));
        }
    }

    private void applysettings()
    {
        Window pWindow = getWindow();
        pWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        pWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Utility.IsScreenTypeMobile(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            if (android.os.Build.VERSION.SDK_INT >= 21)
            {
                pWindow.setStatusBarColor(getResources().getColor(R.color.content_setting_statusbar));
            }
        } else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (android.os.Build.VERSION.SDK_INT >= 21)
                pWindow.setStatusBarColor(getResources().getColor(R.color.transparent_bg));
        }
    }

    private void applyOpenSans()
    {
        Utility.applyOpenSansTypface(this, mTvGenerateText, getString(R.string.opensans_regular_2));
    }

    private void ApplyRoboTypeface()
    {
        Utility.applyRoboTypface(this, mTvGenerateIcon, "Ľ", Color.parseColor("#1caa7f"), Color.TRANSPARENT, -1);
    }

    private void setData()
    {
        Bundle bundle = getIntent().getExtras();
        // The key and list type match what ChapterSelectionActivity puts into the intent.
        ArrayList<ChapterVo> tempList = (ArrayList<ChapterVo>) bundle.get("SelectedChapterList");

        DatabaseController databaseController = DatabaseController.getInstance(this);
        String strTestCode = databaseController.getCourseDBManager(Utility.getProductDatabaseName(this), false).getDummyTestCodeForTestomania(tempList);

        // isEmpty is true for both null and "", so either result shows the toast and sends no
        // request.
        if (TextUtils.isEmpty(strTestCode))
        {
            Utility.showToast(this, "Test Not Available !", Toast.LENGTH_LONG, Gravity.CENTER);
        } else
        {
            ServiceContoller mServiceController = ServiceContoller.getInstance(this);
            // The tag USER_TEST_QUESTION_DETAILS comes back on the response and selects the branch
            // in requestCompleted.
            mServiceController.getServiceFactory().getTestQuestionDetails("", strTestCode, SERVICETYPES.USER_TEST_QUESTION_DETAILS, this);
        }

    }

    @Override
    public void requestCompleted(IServiceResponse response)
    {
        // Only responses tagged with question details are handled; any other tag is ignored.
        switch (response.getRequestTagName())
        {
            case USER_TEST_QUESTION_DETAILS:
                // Parsing is handed to an AsyncTask so that it runs outside the UI thread.
                DoDataSavingTask task =
                        new DoDataSavingTask(
                                SERVICETYPES.USER_TEST_QUESTION_DETAILS);
                task.execute(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestErrorOccured(IServiceResponse response)
    {
        Utility.showToast(this, "Unable to generate test. Please try again.", Toast.LENGTH_LONG, Gravity.CENTER);
        finish();
    }

    /**
     * Inner, non-static task, so it can use mHelper and start activities through the enclosing
     * activity. The service type fixed at construction picks both the work in doInBackground and
     * the follow-up in onPostExecute. A type with no case yields null and triggers nothing
     * afterwards.
     */
    public class DoDataSavingTask extends AsyncTask<IServiceResponse, Void, Object>
    {
        SERVICETYPES mServiecType;

        public DoDataSavingTask(SERVICETYPES serviceTypes)
        {
            mServiecType = serviceTypes;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(IServiceResponse... params)
        {
            Object result = null;

            switch (mServiecType)
            {
                case USER_TEST_QUESTION_DETAILS:
                    // Only the first response passed to execute is used; its message text is
                    // converted into the question list.
                    result = mHelper.getUserTestQuestionData(params[0].getMessage(), GeneratingTestActivity.this);
                    break;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            switch (mServiecType)
            {
                case USER_TEST_QUESTION_DETAILS:
                    ArrayList<QuestionVo> tempList = (ArrayList<QuestionVo>) result;

                    MTGlobalDataManager mMTGlobalDataManager = MTGlobalDataManager.getInstance();
                    // The question list is stored in the shared MTGlobalDataManager rather than
                    // being put into the intent.
                    mMTGlobalDataManager.setQuestionList(tempList);

                    Intent intentBestOfLuck = new Intent(GeneratingTestActivity.this, BestOfLuckActivity.class);
                    // The chapter list is forwarded unchanged from this activity's own extras,
                    // under the same key.
                    intentBestOfLuck.putExtra("SelectedChapterList", (ArrayList<ChapterVo>) getIntent().getExtras().get("SelectedChapterList"));
                    startActivity(intentBestOfLuck);
                    // Finishing keeps this loading screen out of the back stack.
                    finish();
                    break;
            }
        }
    }
}

/*
 * Shows the answer-sheet images of one test as pages in a pager with a dot indicator, loaded from
 * the local database for the current user. With showAnnotation set, the marks line is shown and
 * the edit buttons are hidden; otherwise the user can crop, rotate or delete the current page.
 * Crop and rotate both go through UCrop, and handleCropResult swaps the page's image file, saves
 * the sheet and rebuilds the adapter. Delete asks for confirmation first, and onConfirm then marks
 * the sheet deleted. Each successful edit sets the same preference flag and finds its sheet
 * through the pager's current item.
 */
package com.quanenia.robomateplus.learning.subjectiveanswer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.circularslider.CirclePageIndicator;
import com.yalantis.ucrop.UCrop;

import app.annotation.AnnotationPagerAdapter;
import app.data.DatabaseController;
import app.model3.AnswerSheet;
import app.player.PlayerManager;
import app.util.AppUtils;
import app.util.PrefUtils;

import callbacks.YesNoCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SubjectiveAnswerViewActivity extends AppCompatActivity implements View.OnClickListener, YesNoCallback{

    private TextView mTvBackButton, mTvTitle, mTvMarksObtained;
    TeacherAnnotationPager pager;
    CirclePageIndicator indicator;
    AnnotationPagerAdapter adapter;
    /**
     * Pages shown by the adapter, indexed like the pager; every edit reads the pager's current
     * item as an index into this list.
     */
    private ArrayList<AnswerSheet> arrSubAns;

    /**
     * Taken from the launching intent. It chooses between the marks view and the edit buttons, and
     * it is passed to every adapter built here.
     */
    boolean showAnnotation = false;

    TextView rotateButton, deleteButton, cropButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjective_answer_view);
        // A correction's video that is not beside the page is looked up in the product's content folder.
        PlayerManager.getInstance().setCurrentContent(new PlayerManager.Content(PrefUtils.getString2("pref_key_sdcard_location", "", this), AppUtils.getProductCode(this)));

        // setupViews must run first because setListeners and styleIconButtons use the TextViews it
        // looks up.
        setupViews();

        setListeners();

        styleIconButtons();
    }

    private void styleIconButtons() {
        AppUtils.styleTextView(this, mTvBackButton, "<", Color.BLACK, Color.TRANSPARENT, -1f);

        AppUtils.styleTextView(this, cropButton, "\u0187", Color.BLACK, Color.TRANSPARENT, -1f);
        AppUtils.styleTextView(this, rotateButton, "\u0184", Color.BLACK, Color.TRANSPARENT, -1f);
        AppUtils.styleTextView(this, deleteButton, "\u00d9", Color.BLACK, Color.TRANSPARENT, -1f);
    }

    /**
     * Writes the result into a per-user folder under the app's external files directory. showCrop
     * true opens the crop mode; false opens the rotate mode with the image's own aspect ratio. The output is
     * capped at 612x816.
     */
    private void startCrop(Uri srcUri, boolean showCrop) {
        // The source file is not overwritten here; handleCropResult deletes it only after UCrop
        // returns an output.
        String destinationFileName = getExternalFilesDir(null)+ File.separator + AppUtils.getUserCode(this) + File.separator + buildImageFileName();
        Uri destinationUri = Uri.fromFile(new File(destinationFileName));
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        if(showCrop)
        {
            options.setHideBottomControls(false);
            options.setFreeStyleCropEnabled(true);
            options.setToolbarTitle("Crop Photo");
        }
        else
        {
            options.setHideBottomControls(false);
            options.setFreeStyleCropEnabled(false);
            options.setShowCropGrid(true);
            options.setToolbarTitle("Rotate Photo");
            options.useSourceImageAspectRatio();
        }
        // UCrop reports back through onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(srcUri, destinationUri)
                .withOptions(options)
                .withMaxResultSize(612, 816)
                .start(this);
    }

    private String buildImageFileName() {
        // The name is the id that makeStampedId builds from the user code and this tag, plus a
        // .jpeg extension that matches the JPEG output format.
        String timeStamp = AppUtils.makeStampedId(AppUtils.getUserCode(this), "ACT-SUBJ-ID");
        return timeStamp + ".jpeg";
    }

    /**
     * Runs only for an OK UCrop result. The sheet is taken from the pager's current item, so this
     * relies on the pager still showing the page the crop started from. A null output URI changes
     * nothing.
     */
    private void handleCropResult(@NonNull Intent result) {
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            final int position = pager.getCurrentItem();
            // The old image file is removed so that only the cropped copy remains for this sheet.
            File fdelete = new File(arrSubAns.get(position).getImagePath());
            if (fdelete.exists()) {
                fdelete.delete();
            }
            File file = new File(resultUri.getPath());
            arrSubAns.get(position).setImagePath(file.getAbsolutePath());
            // Minute precision in the device's default time zone; onConfirm uses the same
            // format.
            arrSubAns.get(position).setModifiedDate((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date()));
            arrSubAns.get(position).setModifiedBy(AppUtils.getUserCode(this));

            String dbName = AppUtils.getDbName(this);
            DatabaseController.getInstance(this).getDatabase(dbName, false).updateAnswerSheet(arrSubAns.get(position));

            // A new adapter is built because the page's image path changed, and setCurrentItem
            // then returns the user to the edited page.
            adapter = new AnnotationPagerAdapter(this, arrSubAns,showAnnotation);
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);

            // This is the same flag that onConfirm sets after a delete.
            PrefUtils.putBoolean2("pref_key_answer_sheet_reaaranged", true, this);
        }
    }

    private void setupViews() {
        Bundle data=getIntent().getExtras();
        // The extras bundle must be present. TestCode, testTypeCode and the current user code
        // select the sheets, and position picks the first page shown.
        String testCode=data.getString("TestCode");
        String testTypeCode=data.getString("testTypeCode");
        int position=data.getInt("position");
        showAnnotation=data.getBoolean("showAnnotation");
        String dbName = AppUtils.getDbName(this);
        arrSubAns = DatabaseController.getInstance(this).getDatabase(dbName, false).getAnswerSheets(testTypeCode, testCode, AppUtils.getUserCode(this));
        DatabaseController.getInstance(this).getDatabase(dbName, false).updateTestRecord(AppUtils.getUserCode(this), testCode, "Subjective");
        adapter = new AnnotationPagerAdapter(this, arrSubAns,showAnnotation);
        pager = (TeacherAnnotationPager) findViewById(R.id.viewpager);

        pager.setAdapter(adapter);
        pager.setCurrentItem(position);

        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setRadius(7.5f);
        indicator.setFillColor(getResources().getColor(R.color.feature_indicator_selected));
        indicator.setPageColor(getResources().getColor(R.color.feature_indicator_unselected));

        indicator.setViewPager(pager);

        mTvBackButton=(TextView) findViewById(R.id.backbutton);
        mTvTitle=(TextView) findViewById(R.id.title);
        mTvMarksObtained=(TextView) findViewById(R.id.marksobtained);
        rotateButton = (TextView) findViewById(R.id.rotatebutton);
        deleteButton= (TextView) findViewById(R.id.deletebutton);
        cropButton=(TextView) findViewById(R.id.cropbutton);

        // The title keeps its layout text when TestName is missing or empty, and a missing Marks
        // value gives an empty marks line.
        if(!TextUtils.isEmpty(data.getString("TestName")))
        {
            mTvTitle.setText(data.getString("TestName"));
        }
        if(!TextUtils.isEmpty(data.getString("Marks")))
        {
            mTvMarksObtained.setText("Marks Obtained: "+data.getString("Marks"));
        }
        else
        {
            mTvMarksObtained.setText("");
        }

        if(showAnnotation)
        {
            mTvMarksObtained.setVisibility(View.VISIBLE);

            deleteButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.GONE);
        }
        else
        {
            mTvMarksObtained.setVisibility(View.GONE);

            deleteButton.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            cropButton.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners()
    {
        mTvBackButton.setOnClickListener(this);

        rotateButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onConfirm(Object object) {
        // Called after the user confirms the delete dialog. The sheet stays in the database with
        // IsDeleted 1 and a fresh modified date and user, and it is removed only from the
        // in-memory list.
        final int position = pager.getCurrentItem();
        AnswerSheet sheet = arrSubAns.get(position);
        if(sheet != null)
        {
            sheet.setIsDeleted(1);
            sheet.setModifiedDate((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date()));
            sheet.setModifiedBy(AppUtils.getUserCode(this));

            String dbName = AppUtils.getDbName(this);
            DatabaseController.getInstance(this).getDatabase(dbName, false).updateAnswerSheet(sheet);
            // Removing a sheet shifts the later sheets down one index, so a new adapter is built.
            // When the last sheet goes, the pager and indicator are hidden and the no-image
            // message is shown.
            arrSubAns.remove(position);
            PrefUtils.putBoolean2("pref_key_answer_sheet_reaaranged", true, this);
            if(arrSubAns.size()>0)
            {
                adapter = new AnnotationPagerAdapter(this, arrSubAns,showAnnotation);
                pager.setAdapter(adapter);
            }
            else
            {
                pager.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
                findViewById(R.id.tv_no_image).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Declining the dialog leaves the sheets and pages as they are.
     */
    @Override
    public void onCancel(Object object) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed crops, and any other request code, are ignored.
        if (resultCode == RESULT_OK) {
            if(requestCode == UCrop.REQUEST_CROP)
            {
                handleCropResult(data);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by identity against the fields set in setupViews. Delete, rotate and
        // crop each show a toast instead of acting when no sheets remain.
        if(v == mTvBackButton)
        {
            finish();
        }
        else if(v == deleteButton)
        {
            if(arrSubAns.size()>0)
            {
                AppUtils.showYesNoDialog(deleteButton, this, getResources().getString(R.string.delete_answercopy_title), getResources().getString(R.string.delete_answercopy_title), this);
            }
            else
            {
                AppUtils.showToast(this, getResources().getString(R.string.alert_no_image), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
        else if(v == rotateButton)
        {
            if(arrSubAns.size()>0)
            {
                final int position = pager.getCurrentItem();
                AnswerSheet sheet = arrSubAns.get(position);
                File file = new File(sheet.getImagePath());
                // Rotate opens UCrop with showCrop false, while the crop button below passes true.
                startCrop(Uri.fromFile(file), false);

            }
            else
            {
                AppUtils.showToast(this, getResources().getString(R.string.alert_no_image), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
        else if(v == cropButton)
        {
            if(arrSubAns.size()>0)
            {
                final int position = pager.getCurrentItem();
                AnswerSheet sheet = arrSubAns.get(position);
                File file = new File(sheet.getImagePath());
                startCrop(Uri.fromFile(file), true);
            }
            else
            {
                AppUtils.showToast(this, getResources().getString(R.string.alert_no_image), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }
}

/*
 * Lets the user reorder a test's subjective answer sheets by drag-and-drop in a grid and save that
 * order. Sheets are loaded from the product database for the test type, test code and current
 * user. Drags only reorder the in-memory list; the submit button alone writes sequence numbers
 * back and sets a preference flag. Back and cancel close without writing.
 */
package com.quanenia.mtrobomateplus.learning;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.dynamicGrid.DynamicGridView;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.learning.adapters.DynamicGridAdapter;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;
import java.util.Collections;

public class AnswerUploadGridActivity extends Activity implements View.OnClickListener {

    private DynamicGridView mGridView;
    /**
     * The adapter and the drag listener share this list, and its order is the order saved on
     * submit.
     */
    ArrayList<SubjectiveAnswersheetVo> mArrSubAns;
    DynamicGridAdapter mDynamiAdapter;
    RelativeLayout mCancelButtonContainer, mSubmitButtonContainer;
    String mTestCode, mTestTypeCode, mProductContentCode;

    TextView mTvBack, mTvCancel, mTvOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {

            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(AnswerUploadGridActivity.this));

        }
        setContentView(R.layout.activity_dynamic_grid_subj_ans);

        initialisation();
        setListener();
        applyFonts();
    }

    private void initialisation() {
        mGridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
        mTvBack = (TextView) findViewById(R.id.backbutton);
        mTvCancel = (TextView) findViewById(R.id.tvIconCancel);
        mTvOk = (TextView) findViewById(R.id.tvIconSubmit);

        mGridView.setWobbleInEditMode(false);

        // The launching intent must carry extras; getExtras() returns null otherwise, and the
        // reads below would throw.
        Bundle BundleObjIntent = getIntent().getExtras();
        mTestCode = BundleObjIntent.getString("TestCode");
        mTestTypeCode = BundleObjIntent.getString("testTypeCode");
        mProductContentCode = BundleObjIntent.getString("ProductContentCode");

        String databaseName = Utility.getProductDatabaseName(AnswerUploadGridActivity.this);

        // The same list instance goes to the adapter, so the swaps made in the drag listener show
        // up after notifyDataSetChanged.
        mArrSubAns = DatabaseController.getInstance(AnswerUploadGridActivity.this)
                .getCourseDBManager(databaseName, false).getSubjectiveAnswersheetList(mTestTypeCode, mTestCode, Utility.getUserCode(AnswerUploadGridActivity.this));

        mDynamiAdapter = new DynamicGridAdapter(AnswerUploadGridActivity.this, mArrSubAns, 3);
        mGridView.setAdapter(mDynamiAdapter);

        mCancelButtonContainer= (RelativeLayout) findViewById(R.id.cancel_container);
        mSubmitButtonContainer= (RelativeLayout) findViewById(R.id.submit_container);

    }

    private void applyFonts() {
        Utility.applyRoboTypface(AnswerUploadGridActivity.this, mTvBack, "~", Color.BLACK, 0, -1);
        Utility.applyRoboTypface(AnswerUploadGridActivity.this, mTvCancel, "x", Color.BLACK, 0, -1);
        Utility.applyRoboTypface(AnswerUploadGridActivity.this, mTvOk, "8", Color.BLACK, 0, -1);
    }

    private void setListener() {
        mTvBack.setOnClickListener(this);
        mCancelButtonContainer.setOnClickListener(this);
        mSubmitButtonContainer.setOnClickListener(this);
        mGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {

            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // Each reported move swaps the two positions in the backing list. For example, old
                // 4 and new 1 exchange the fifth and second sheets, and the grid then redraws from
                // the list.
                Collections.swap(mArrSubAns, oldPosition, newPosition);
                mDynamiAdapter.notifyDataSetChanged();
            }


        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press enters edit mode on the pressed item; returning true consumes the
                // event so no item click follows.
                mGridView.startEditMode(position);
                return true;
            }
        });

    }


    @Override
    public void onBackPressed() {
        // A first back press leaves edit mode and a second one closes the screen.
        if (mGridView.isEditMode()) {
            mGridView.stopEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Back and cancel finish without writing, so any reordering since the last submit is lost.
        if (v == mTvBack || v == mCancelButtonContainer) {
            finish();
        } else if (v == mSubmitButtonContainer) {

            String databaseName = Utility.getProductDatabaseName(AnswerUploadGridActivity.this);

            // Persist the new order of the answer sheets
            for (int i = 0; i < mArrSubAns.size(); i++) {

                // Sequence numbers are 1-based list positions: with four sheets the first gets 1
                // and the last gets 4. Each sheet is written in its own database call.
                mArrSubAns.get(i).setSheetSequenceNo(i + 1);
                DatabaseController.getInstance(AnswerUploadGridActivity.this).getCourseDBManager(databaseName, false)
                        .manipulateIndSubjectiveAnswersheetPaper(mArrSubAns.get(i));
            }

            // The flag is stored as true on every submit, even when no sheet was moved.
            MTPreferenceUtils.putBoolean("pref_key_answer_sheet_reaaranged", true, AnswerUploadGridActivity.this);

            Utility.showToast(AnswerUploadGridActivity.this, AnswerUploadGridActivity.this.getResources().getString(R.string.msg_rearrange_success), Toast.LENGTH_SHORT, Gravity.CENTER);
            finish();
        }
    }

}

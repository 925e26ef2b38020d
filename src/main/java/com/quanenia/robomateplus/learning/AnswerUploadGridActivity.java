/*
 * Lets the user reorder a test's answer sheets in a drag-and-drop grid and save the new order.
 * initViews reads the test codes from the intent and loads this user's sheets from the database
 * into the shared items list behind the adapter. A long press starts edit mode, and each drag
 * swaps entries in that list. Submit writes each sheet's position back as its sequence and sets a
 * preference flag. Cancel or the back arrow exits without saving.
 */
package com.quanenia.robomateplus.learning;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtrobomateplus.R;

import app.util.AppUtils;
import app.util.PrefUtils;

import app.data.DatabaseController;

import app.attendance.SubjectAnswerGridAdapter;

import app.ui.CrashHandler;

import java.util.ArrayList;
import java.util.Collections;

import app.model3.AnswerSheet;

import com.quanenia.dynamicGrid.DynamicGridView;

public class AnswerUploadGridActivity extends Activity implements View.OnClickListener {

    private DynamicGridView mGridView;
    SubjectAnswerGridAdapter adapter;
    /**
     * The backing list shared with the adapter; drag swaps change it in place, and submit saves
     * its order.
     */
    ArrayList<AnswerSheet> items;
    String testCode, testTypeCode, productContentCode;
    TextView backButton,cancelButton,submitButton;
    RelativeLayout cancelContainer,submitContainer;

    private void setupIcons()
    {
        AppUtils.styleTextView(this,backButton,"~", Color.BLACK,0,-1);
        AppUtils.styleTextView(this,cancelButton,"x", Color.BLACK,0,-1);
        AppUtils.styleTextView(this,submitButton,"8", Color.BLACK,0,-1);

    }

    /**
     * Expects TestCode, testTypeCode and ProductContentCode in the intent extras. The test type,
     * the test code and the current user code select which sheets are loaded.
     */
    private void initViews() {
        mGridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
        backButton= (TextView) findViewById(R.id.backbutton);
        cancelButton= (TextView) findViewById(R.id.tvIconCancel);
        submitButton= (TextView) findViewById(R.id.tvIconSubmit);
        mGridView.setWobbleInEditMode(false);
        Bundle myExtras = getIntent().getExtras();
        testCode = myExtras.getString("TestCode");
        testTypeCode = myExtras.getString("testTypeCode");
        productContentCode = myExtras.getString("ProductContentCode");
        String dbName = AppUtils.getDbName(this);
        // Sheets come from the database named by AppUtils.getDbName.
        items = DatabaseController.getInstance(this).getDatabase(dbName, false).getAnswerSheets(testTypeCode, testCode, AppUtils.getUserCode(this));
        adapter = new SubjectAnswerGridAdapter(this, items, 3);
        mGridView.setAdapter(adapter);
        cancelContainer= (RelativeLayout) findViewById(R.id.cancel_container);
        submitContainer  = (RelativeLayout) findViewById(R.id.submit_container);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        cancelContainer.setOnClickListener(this);
        submitContainer.setOnClickListener(this);

        // Each reported position change swaps the two entries and redraws the grid. For example,
        // (0, 2) on [A, B, C] gives [C, B, A].
        mGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragPositionsChanged(int originalPosition, int newPosition) {
                Collections.swap(items, originalPosition, newPosition);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDragStarted(int position) {

            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Edit mode starts at the pressed cell and makes dragging possible; returning true
                // consumes the long press.
                mGridView.startEditMode(position);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode, so a second back is needed to exit.
        if (mGridView.isEditMode()) {
            mGridView.stopEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton || view== cancelContainer) {
            finish();
        }else if(view == submitContainer){
            String dbName = AppUtils.getDbName(this);
            // Store the new order of the answer sheets (1-based)
            for (int i = 0; i < items.size(); i++) {
                AnswerSheet answer = items.get(i);
                answer.setSequence(i+1);
                DatabaseController.getInstance(this).getDatabase(dbName, false).updateAnswerSheet(items.get(i));
            }

            // The key string has to stay exactly as written, because readers look the flag up by
            // this text.
            PrefUtils.putBoolean2("pref_key_answer_sheet_reaaranged",true,this);
            AppUtils.showToast(AnswerUploadGridActivity.this, this.getResources().getString(R.string.msg_rearrange_success), Toast.LENGTH_SHORT, Gravity.CENTER);
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are found before setListeners and setupIcons use them.
        super.onCreate(savedInstanceState);
        if(getResources().getBoolean(R.bool.is_exception_handler_enabled))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_dynamic_grid_subj_ans);
        initViews();
        setListeners();
        setupIcons();
    }
}

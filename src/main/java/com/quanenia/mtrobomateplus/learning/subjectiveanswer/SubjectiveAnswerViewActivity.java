/*
 * Shows a test's subjective answer sheets as swipeable pages, with a dot indicator, the test name
 * and the marks obtained. onCreate reads the intent extras and loads the sheets for the test, test
 * type and current user from the product's course database. It then records that the solution was
 * viewed and hands the sheets to SubjectiveTestSolutionAdapter, whose showAnnotation flag decides
 * whether teacher annotations are drawn over each page. The back button finishes the activity.
 */
package com.quanenia.mtrobomateplus.learning.subjectiveanswer;

import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.circularslider.CirclePageIndicator;
import com.quanenia.robomateplus.learning.subjectiveanswer.TeacherAnnotationPager;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class SubjectiveAnswerViewActivity extends AppCompatActivity implements View.OnClickListener {
	private TextView mTvBackButton, mTvTitle, mTvMarksObtained;
	private ArrayList<SubjectiveAnswersheetVo> arrSubAns;
	TeacherAnnotationPager mViewPager;
	SubjectiveTestSolutionAdapter mViewPagerAdapter;
	CirclePageIndicator mIndicator;
	boolean mIsShowAnnotation = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subjective_answer_view);
		initialisation();
		setListner();
		applyFonts();
	}

	private void initialisation() {

		// The activity must be started with extras; if there are none, the first getString call
		// below throws.
		Bundle extras = getIntent().getExtras();
		final String testCode = extras.getString("TestCode");
		final String testTypeCode = extras.getString("testTypeCode");
		// A missing position defaults to 0 (the first page), and a missing showAnnotation flag
		// defaults to false.
		final int position = extras.getInt("position");
		mIsShowAnnotation = extras.getBoolean("showAnnotation");

		String dbName = Utility.getProductDatabaseName(SubjectiveAnswerViewActivity.this);
		arrSubAns = DatabaseController.getInstance(SubjectiveAnswerViewActivity.this).getCourseDBManager(dbName, false)
				.getSubjectiveAnswersheetList(testTypeCode, testCode, Utility.getUserCode(this));
		// Runs on every onCreate, so the view count also rises when the activity is recreated.
		DatabaseController.getInstance(this).getCourseDBManager(dbName, false).updateSolutionViwedCount(testCode,
				"Subjective");
		mViewPagerAdapter = new SubjectiveTestSolutionAdapter(this, arrSubAns, mIsShowAnnotation);
		mViewPager = (TeacherAnnotationPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(mViewPagerAdapter);
		// The current item is set after the adapter, so the position is checked against the loaded
		// sheet count.
		mViewPager.setCurrentItem(position);

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setRadius(7.5f);
		mIndicator.setFillColor(ContextCompat.getColor(this, R.color.feature_indicator_selected));
		mIndicator.setPageColor(ContextCompat.getColor(this, R.color.feature_indicator_unselected));
		// The indicator is bound after the pager has its adapter, so it can read the page count.
		mIndicator.setViewPager(mViewPager);
		mTvBackButton = (TextView) findViewById(R.id.backbutton);
		mTvTitle = (TextView) findViewById(R.id.title);
		mTvMarksObtained = (TextView) findViewById(R.id.marksobtained);

		if (!TextUtils.isEmpty(extras.getString("TestName"))) {
			mTvTitle.setText(extras.getString("TestName"));
		}
		// A missing or empty Marks extra clears the marks line.
		if (!TextUtils.isEmpty(extras.getString("Marks"))) {
			mTvMarksObtained.setText("Marks Obtained: " + extras.getString("Marks"));
		} else {
			mTvMarksObtained.setText("");
		}

	}

	private void setListner() {
		mTvBackButton.setOnClickListener(this);
	}

	private void applyFonts() {
		// Draws a "<" glyph in black as the back button's label.
		Utility.applyRoboTypface(SubjectiveAnswerViewActivity.this, mTvBackButton, "<", Color.BLACK, 0, -1f);
	}

	@Override
	public void onClick(View v) {
		if (v == mTvBackButton) {
			finish();
		}

	}
}

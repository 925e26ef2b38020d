/*
 * Reads each value from the intent extras with a default and writes it through a format string
 * resource into its own TextView. Nothing is computed here, and the screen keeps no state besides
 * the Done button.
 */
package com.quanenia.roboassessment.dynamicTest;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanenia.mtrobomateplus.R;

/**
 * The score of a submitted test, as the test screens hand it on: marks obtained out of the total,
 * questions, right, wrong and skipped answers, the attempt number and the time spent. Done closes
 * it; the test screen has already finished.
 */
public class DynamicReportActivity extends AppCompatActivity implements View.OnClickListener {

    Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_report);

        // An intent without extras gets an empty Bundle, so every field below shows its default:
        // "0" for counts and marks, empty text for the name and attempt. The time is read with
        // get, so a value of any type is shown through String.valueOf, and a missing one shows as
        // the text null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ((TextView) findViewById(R.id.report_test_name)).setText(extras.getString("testDisplayName", ""));
        ((TextView) findViewById(R.id.report_score)).setText(getString(R.string.report_score_format, extras.getString("obtained_marks", "0"), extras.getString("total_marks", "0")));
        ((TextView) findViewById(R.id.report_questions)).setText(getString(R.string.report_questions_format, extras.getString("no_of_question", "0")));
        ((TextView) findViewById(R.id.report_right)).setText(getString(R.string.report_right_format, extras.getString("right_ans_count", "0")));
        ((TextView) findViewById(R.id.report_wrong)).setText(getString(R.string.report_wrong_format, extras.getString("wrong_ans_count", "0")));
        ((TextView) findViewById(R.id.report_skipped)).setText(getString(R.string.report_skipped_format, extras.getString("skipped", "0")));
        ((TextView) findViewById(R.id.report_attempt)).setText(getString(R.string.report_attempt_format, extras.getString("no_of_attempts", "")));
        ((TextView) findViewById(R.id.report_time)).setText(getString(R.string.report_time_format, String.valueOf(extras.get("time_spend"))));

        doneButton = (Button) findViewById(R.id.report_done);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes the report without setting a result.
        if (v == doneButton) {
            finish();
        }
    }
}

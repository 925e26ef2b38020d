/*
 * Renders every page of the PDF named by the intent's data into image views, hosts
 * DynamicTestOMRFragement in the right-hand drawer and runs a one-second countdown over the time
 * left in the attempt. The fragment is committed synchronously so configure can be called on it at
 * once with the test's identity, attempt and lapsed time from the extras. The fragment reports its
 * drawer state back through OnOmrInteractionListener and asks this activity for the elapsed time,
 * which is measured from when the countdown was set up.
 */
package com.quanenia.roboassessment.test;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.roboassessment.dynamicTest.fragments.DynamicTestOMRFragement;

import java.io.File;

/**
 * Sits an OMR test: the question paper (the PDF the welcome screen or the test-series list passes
 * as the intent's data) with the answer sheet (DynamicTestOMRFragement) in a drawer beside it, and
 * the time left. The sheet submits the attempt itself and closes this screen; when the time runs
 * out the sheet submits without asking.
 */
public class DynamicTestOMRActivity extends AppCompatActivity implements DynamicTestOMRFragement.OnOmrInteractionListener {
    private DynamicTestOMRFragement omrFragment;
    private DrawerLayout drawerLayout;
    private TextView timerText;
    private CountDownTimer countDownTimer;
    private long sessionStartMillis;
    private boolean sheetOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_test_omr);
        // With no extras an empty Bundle is used, so every lookup below returns its default.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        drawerLayout = findViewById(R.id.omr_drawer_layout);
        timerText = findViewById(R.id.omr_timer);
        ((TextView) findViewById(R.id.omr_title)).setText(extras.getString("testDisplayName", ""));
        findViewById(R.id.omr_open_sheet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet drawer opens from the right edge.
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        // A missing or unreadable paper leaves the page list empty without stopping the screen.
        showPaper(getIntent().getData());

        omrFragment = new DynamicTestOMRFragement();
        // commitNow attaches the fragment before returning, so configure below works on a fragment
        // already attached to this activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.omr_drawer, omrFragment).commitNow();
        int lapsedTime = extras.getInt("lapsedTime", 0);
        int attempt = extras.getInt("noofattempts", 0);
        // TestCode is read with get and String.valueOf, so a value of any type becomes text and a
        // missing key gives the text "null". attempt is passed in two positions.
        omrFragment.configure(R.id.omr_drawer, drawerLayout, String.valueOf(extras.get("TestCode")), attempt, lapsedTime,
                extras.getBoolean("isTest", true), extras.getString("testStartedDeviceID", ""),
                extras.getString("testStartedPaperID", ""), extras.getInt("onlineAssignmentId", 0),
                extras.getString("NoofQuestion", ""), extras.getString("testDisplayName", ""), attempt,
                extras.getBoolean("IsShowOMR", false));

        // getElapsedTime counts from here, not from the start of the attempt, so the lapsedTime
        // already spent is not in it.
        sessionStartMillis = System.currentTimeMillis();
        // Duration is in seconds; the time already spent on this attempt comes off it.
        long remainingSeconds = Math.max(0, extras.getInt("Duration", 0) - lapsedTime);
        // Example: Duration 3600 and lapsedTime 600 give 3000 seconds, a 3,000,000 ms timer
        // ticking every second; a lapsed time at or past the duration gives 0 and the timer
        // finishes at once.
        countDownTimer = new CountDownTimer(remainingSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                // Minutes are not capped at 59: 3000 seconds shows as 50:00 and 6000 seconds as
                // 100:00.
                timerText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                timerText.setText("00:00");
                omrFragment.showSubmitDialog(false);
            }
        }.start();
    }

    /** Renders each page of the question paper, if the file is there. */
    private void showPaper(Uri paper) {
        LinearLayout pages = findViewById(R.id.omr_paper_pages);
        // The uri's path is used as a file path, so only a uri whose path names an existing local
        // file is rendered.
        if (paper == null || paper.getPath() == null || !new File(paper.getPath()).exists()) {
            return;
        }
        // try-with-resources closes the renderer and then the descriptor, even when rendering
        // throws.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(paper.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Each page's size becomes the bitmap's size in pixels, and one full-size ARGB
                // bitmap is held per page for as long as the views show it.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // Rendering draws onto whatever the bitmap holds, so a white fill keeps
                // transparent pages readable.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows one open page at a time, so each page is closed before the
                // next is opened.
                page.close();
                ImageView view = new ImageView(this);
                view.setAdjustViewBounds(true);
                view.setImageBitmap(bitmap);
                pages.addView(view);
            }
        } catch (Exception e) {
            // Any failure stops rendering; pages already added stay on screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onOmrClosed() {
        sheetOpen = false;
    }

    @Override
    public void onOmrDrawerStateChanged(boolean isOpen) {
        sheetOpen = isOpen;
    }

    @Override
    public String getElapsedTime() {
        // Whole seconds since the countdown was set up, as text.
        return String.valueOf((System.currentTimeMillis() - sessionStartMillis) / 1000);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling keeps onFinish from opening the submit dialog after this screen is gone.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}

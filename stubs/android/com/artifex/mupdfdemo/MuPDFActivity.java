package com.artifex.mupdfdemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

/**
 * Stand-in for MuPDF's viewer activity (the MuPDF library is not available): shows the PDF named
 * by the intent's data, page under page at the screen's width, drawn by the MuPDFCore stand-in.
 */
public class MuPDFActivity extends Activity {
    private MuPDFCore mCore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // No password is asked for here, so an encrypted file shows blank pages at the sizes
            // read from the file, while MuPDF's viewer prompts for the password first.
            mCore = new MuPDFCore(this, getIntent().getData().getPath());
        } catch (Exception e) {
            Toast.makeText(this, "Cannot open " + getIntent().getData(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < mCore.countPages(); i++) {
            PointF size = mCore.getPageSize(i);
            int height = Math.max(1, (int) (width * size.y / size.x));
            Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCore.drawPage(page, i, width, height, 0, 0, width, height);
            ImageView view = new ImageView(this);
            view.setImageBitmap(page);
            pages.addView(view);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(pages);
        setContentView(scroll);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCore != null) {
            mCore.onDestroy();
        }
    }
}

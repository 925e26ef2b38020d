package com.quanenia.robomateplus;

import com.quanenia.mtrobomateplus.LandingPage;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.StatAdapter;

import java.util.ArrayList;

/* Fades in the reveal texts one after another, then shows either the course list or the empty-state text. */
class RevealRunnable implements Runnable {
    final StatAdapter adapter;
    final Animation animFadeIn;
    final ArrayList courses;
    final Handler handler;
    final LandingPage landingPage;
    final Dialog loadingDialog;
    final RecyclerView recyclerView;
    final TextView revealText1;
    final TextView revealText2;
    final TextView revealText3;
    final TextView txtNoData;

    RevealRunnable(LandingPage landingPage, TextView revealText1, Animation animFadeIn, Handler handler, TextView revealText2, TextView revealText3, ArrayList courses, Dialog loadingDialog, RecyclerView recyclerView, TextView txtNoData, StatAdapter adapter) {
        this.landingPage = landingPage;
        this.revealText1 = revealText1;
        this.animFadeIn = animFadeIn;
        this.handler = handler;
        this.revealText2 = revealText2;
        this.revealText3 = revealText3;
        this.courses = courses;
        this.loadingDialog = loadingDialog;
        this.recyclerView = recyclerView;
        this.txtNoData = txtNoData;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // The text is made visible before its fade starts so the animation plays on a shown view.
        this.revealText1.setVisibility(View.VISIBLE);
        this.revealText1.startAnimation(this.animFadeIn);
        // Each later text is posted 500 ms after the one before, so the three texts start at about
        // 0, 500 and 1000 ms.
        this.handler.postDelayed(new ShowViewRunnable(this), 500L);
    }
}

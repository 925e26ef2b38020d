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

    RevealRunnable(LandingPage landingPage, TextView textView, Animation animation, Handler handler, TextView textView2, TextView textView3, ArrayList arrayList, Dialog dialog, RecyclerView recyclerView, TextView textView4, StatAdapter statAdapter) {
        this.landingPage = landingPage;
        this.revealText1 = textView;
        this.animFadeIn = animation;
        this.handler = handler;
        this.revealText2 = textView2;
        this.revealText3 = textView3;
        this.courses = arrayList;
        this.loadingDialog = dialog;
        this.recyclerView = recyclerView;
        this.txtNoData = textView4;
        this.adapter = statAdapter;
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

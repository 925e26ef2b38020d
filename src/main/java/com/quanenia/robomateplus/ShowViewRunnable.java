/*
 * Second step of the reveal chain, posted 500 ms after RevealRunnable: it shows and fades in
 * revealText2, then posts DelayedFadeRunnable.
 */
package com.quanenia.robomateplus;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final RevealRunnable revealRunnable;

    ShowViewRunnable(RevealRunnable revealRunnable) {
        this.revealRunnable = revealRunnable;
    }

    @Override
    public void run() {
        this.revealRunnable.revealText2.setVisibility(View.VISIBLE);
        RevealRunnable revealRunnable = this.revealRunnable;
        revealRunnable.revealText2.startAnimation(revealRunnable.animFadeIn);
        // The same handler times each step, so the three texts start at 0, 500 and 1000 ms.
        this.revealRunnable.handler.postDelayed(new DelayedFadeRunnable(this), 500L);
    }
}

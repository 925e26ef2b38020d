package com.quanenia.robomateplus;

/**
 * Second reveal step: shows revealText2 with the same fade-in, then schedules the third step 500
 * ms later.
 */
class ShowViewRunnable implements Runnable {
    final RevealRunnable revealRunnable;

    ShowViewRunnable(RevealRunnable revealRunnable) {
        this.revealRunnable = revealRunnable;
    }

    @Override
    public void run() {
        this.revealRunnable.revealText2.setVisibility(0);
        RevealRunnable revealRunnable = this.revealRunnable;
        revealRunnable.revealText2.startAnimation(revealRunnable.animFadeIn);
        this.revealRunnable.handler.postDelayed(new DelayedFadeRunnable(this), 500L);
    }
}

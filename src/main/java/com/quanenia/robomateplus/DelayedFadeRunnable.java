/*
 * Third step of the timed reveal chain, run 500 ms after ShowViewRunnable: it shows revealText3,
 * fades it in with the shared animation and attaches FadeInEndListener to that fade's end.
 */
package com.quanenia.robomateplus;

import android.view.View;

class DelayedFadeRunnable implements Runnable {
    final ShowViewRunnable showViewRunnable;

    DelayedFadeRunnable(ShowViewRunnable showViewRunnable) {
        this.showViewRunnable = showViewRunnable;
    }

    @Override
    public void run() {
        this.showViewRunnable.revealRunnable.revealText3.setVisibility(View.VISIBLE);
        RevealRunnable revealRunnable = this.showViewRunnable.revealRunnable;
        revealRunnable.revealText3.startAnimation(revealRunnable.animFadeIn);
        // The listener goes on the same animFadeIn object that the two earlier texts used, so it
        // replaces any listener already set on it.
        this.showViewRunnable.revealRunnable.animFadeIn.setAnimationListener(new FadeInEndListener(this));
    }
}

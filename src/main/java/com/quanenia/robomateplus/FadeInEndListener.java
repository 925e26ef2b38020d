/*
 * Runs the last step of the reveal chain when revealText3's fade-in ends. It hides the radar
 * container inside the loading dialog. If the course list is empty, it shows the no-data text;
 * otherwise it fills the list and fades it in. All views, the adapter and the courses are reached
 * through the chain DelayedFadeRunnable, then ShowViewRunnable, then RevealRunnable, which holds
 * every shared object.
 */
package com.quanenia.robomateplus;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quanenia.mtrobomateplus.R;

class FadeInEndListener implements Animation.AnimationListener {
    final DelayedFadeRunnable delayedFade;

    FadeInEndListener(DelayedFadeRunnable delayedFadeRunnable) {
        this.delayedFade = delayedFadeRunnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Empty course list: hide the radar and the list and show only the no-data text.
        if (this.delayedFade.showViewRunnable.revealRunnable.courses.size() == 0) {
            // The radar container is looked up in the loading dialog's own view tree, not the
            // activity's.
            this.delayedFade.showViewRunnable.revealRunnable.loadingDialog.findViewById(R.id.radar_container).setVisibility(View.GONE);
            this.delayedFade.showViewRunnable.revealRunnable.recyclerView.setVisibility(View.GONE);
            this.delayedFade.showViewRunnable.revealRunnable.txtNoData.setVisibility(View.VISIBLE);
            return;
        }
        // A separate animation is loaded from the fade_in_750 resource for the list, so it does
        // not touch the shared animFadeIn that carries this listener.
        Animation loadAnimation = AnimationUtils.loadAnimation(this.delayedFade.showViewRunnable.revealRunnable.landingPage, R.anim.fade_in_750);
        this.delayedFade.showViewRunnable.revealRunnable.loadingDialog.findViewById(R.id.radar_container).setVisibility(View.GONE);
        this.delayedFade.showViewRunnable.revealRunnable.recyclerView.setVisibility(View.VISIBLE);
        this.delayedFade.showViewRunnable.revealRunnable.recyclerView.startAnimation(loadAnimation);
        // The adapter is given the same courses list object that RevealRunnable holds, not a copy
        // made here.
        this.delayedFade.showViewRunnable.revealRunnable.adapter.setItems(this.delayedFade.showViewRunnable.revealRunnable.courses);
        // notifyDataSetChanged makes the RecyclerView rebind every row, since no finer change
        // event is sent.
        this.delayedFade.showViewRunnable.revealRunnable.adapter.notifyDataSetChanged();
    }

    /**
     * Only the end event drives the flow; repeat and start need no action.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

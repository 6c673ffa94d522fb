/*
 * When the activity's error view is visible, this hides it and plays a fade-out; an already hidden
 * view is left alone, so repeated posts never replay the animation.
 */
package com.belvalin.shareall;

import android.view.View;
import android.view.animation.AnimationUtils;

class HideStatusRunnable implements Runnable {
    final ReceiveActivity activity;

    HideStatusRunnable(ReceiveActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if(activity.errorView.getVisibility()== View.VISIBLE) {
            activity.errorView.setVisibility(View.GONE);
            activity.errorView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
        }
    }
}

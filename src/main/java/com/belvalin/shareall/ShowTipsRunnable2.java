/*
 * Reveals NetworkSwitchActivity's tips view with a slide-in-from-bottom animation when run.
 */
package com.belvalin.shareall;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class ShowTipsRunnable2 implements Runnable {

    final NetworkSwitchActivity activity;

    ShowTipsRunnable2(NetworkSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom);
        // The animation is attached before the view is made visible, so it plays as the view
        // appears.
        activity.findViewById(R.id.tips).setAnimation(animation);
        activity.findViewById(R.id.tips).setVisibility(View.VISIBLE);
    }
}

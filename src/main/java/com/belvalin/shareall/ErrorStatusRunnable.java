package com.belvalin.shareall;

import android.view.View;
import android.view.animation.AnimationUtils;

class ErrorStatusRunnable implements Runnable {
    final ReceiveActivity activity;

    ErrorStatusRunnable(ReceiveActivity activity) {
        this.activity = activity;
    }

    public void run() {

        // Shows the retry message only when failedPings is at least 3 and the view is hidden, so a
        // view already shown is not animated again.
        if(activity.failedPings>=3&&activity.errorView.getVisibility()==View.GONE) {
            activity.errorView.setText("An error occurred. Touch to retry.");
            activity.errorView.setVisibility(View.VISIBLE);
            activity.errorView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));

        }
    }
}

/*
 * When the activity has a share client, a click restarts it in the background and fades out and
 * hides the error view; with no client, the click does nothing.
 */
package com.belvalin.shareall;

import android.view.View;
import android.view.animation.AnimationUtils;

class CancelClickListener implements View.OnClickListener {
    final ReceiveActivity activity;

    CancelClickListener(ReceiveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.shareClient != null) {
            activity.shareClient.startInBackground();
            activity.errorView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.abc_fade_out));
            activity.errorView.setVisibility(View.GONE);

        }
    }
}

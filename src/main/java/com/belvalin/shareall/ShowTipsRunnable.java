/*
 * Reveals the friend list screen's tips view, attaching a slide-in-from-bottom animation to it
 * just before switching it to visible.
 */
package com.belvalin.shareall;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class ShowTipsRunnable implements Runnable {

	final FriendListActivity activity;

	ShowTipsRunnable(FriendListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.abc_slide_in_bottom);
		activity.findViewById(R.id.tips).setAnimation(animation);
		activity.findViewById(R.id.tips).setVisibility(View.VISIBLE);
	}
}

package com.belvalin.shareall;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class ShowAdLayoutRunnable implements Runnable {

	final WelcomeActivity activity;

	ShowAdLayoutRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The ad slides in only if adLoaded is set, which WelcomeAdListener sets to true and
		// clears on a failed load.
		if (activity.adLoaded) {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.left_to_center);
			activity.findViewById(R.id.adLayout).setAnimation(animation);
			activity.findViewById(R.id.adLayout).setVisibility(View.VISIBLE);
		}
	}
}

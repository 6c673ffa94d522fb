/*
 * Replaces the welcome screen's loading view with its pager. It attaches the page adapter,
 * registers the activity as the page listener, and fades the pager in. It then attaches a fade-out
 * to the onload view and hides that view.
 */
package com.belvalin.shareall;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class SetupPagerRunnable implements Runnable {

	final WelcomeActivity activity;

	SetupPagerRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.viewPager.setAdapter(activity.pagerAdapter);
		activity.viewPager.setOnPageChangeListener(activity);

		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.abc_fade_in);
		activity.viewPager.setAnimation(animation);

		activity.findViewById(R.id.onload).setAnimation(
				AnimationUtils.loadAnimation(activity, R.anim.abc_fade_out));
		activity.findViewById(R.id.onload).setVisibility(View.GONE);
	}
}

/*
 * Opens NetworkSwitchActivity from SplashScreen2, passing along whether content was shared in and
 * the shared item list, then finishes the splash screen.
 */
package com.belvalin.shareall;

import android.content.Intent;

class LaunchNetworkSwitchRunnable implements Runnable {

	final SplashScreen2 activity;

	LaunchNetworkSwitchRunnable(SplashScreen2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, NetworkSwitchActivity.class);
		intent.putExtra("from.external.app", activity.hasSharedContent);
		intent.putStringArrayListExtra("extra.path.from.app",
				activity.sharedItems);
		activity.startActivity(intent);
		activity.finish();
	}
}

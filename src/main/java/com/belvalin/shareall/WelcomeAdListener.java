package com.belvalin.shareall;

import com.google.android.gms.ads.AdListener;

class WelcomeAdListener extends AdListener {

	final WelcomeActivity activity;

	WelcomeAdListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		activity.isSharing = true;
	}

	/**
	 * A failed load clears isSharing, so ShowAdLayoutRunnable leaves the ad layout hidden.
	 */
	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		activity.isSharing = false;
	}
}

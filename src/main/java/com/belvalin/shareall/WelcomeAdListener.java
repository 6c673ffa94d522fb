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
		activity.adLoaded = true;
	}

	/**
	 * A failed load clears adLoaded, so ShowAdLayoutRunnable leaves the ad layout hidden.
	 */
	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		activity.adLoaded = false;
	}
}

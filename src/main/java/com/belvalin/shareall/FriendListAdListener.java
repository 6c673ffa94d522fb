/*
 * Ad callback for the friend list screen that switches its AdView to visible once an ad loads; no
 * other ad event changes the view here.
 */
package com.belvalin.shareall;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class FriendListAdListener extends AdListener {
	final FriendListActivity activity;
	final AdView adView;

	FriendListAdListener(FriendListActivity activity, AdView adView) {
		this.activity = activity;
		this.adView = adView;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		this.adView.setVisibility(View.VISIBLE);
	}
}

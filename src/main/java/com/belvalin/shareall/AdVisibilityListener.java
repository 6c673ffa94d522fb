package com.belvalin.shareall;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;

/**
 * A loaded ad shows the ad view and a failed load hides it; each runs the superclass call first.
 */
class AdVisibilityListener extends AdListener {
    final ReceiveActivity receiveActivity;
    final AdView adView;

    AdVisibilityListener(ReceiveActivity activity, AdView adView) {
        this.receiveActivity = activity;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        super.onAdFailedToLoad(errorCode);
        adView.setVisibility(View.GONE);
    }
}

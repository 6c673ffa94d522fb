package com.belvalin.shareall;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a_2;

/**
 * a() shows the ad view and c() hides it; each runs the superclass call first.
 */
class AdVisibilityListener extends a_2 {
    final ReceiveActivity receiveActivity;
    final AdView adView;

    AdVisibilityListener(ReceiveActivity activity, AdView adView) {
        this.receiveActivity = activity;
        this.adView = adView;
    }

    @Override
    public void a() {
        super.a();
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void c() {

        super.c();
        adView.setVisibility(View.GONE);
    }
}

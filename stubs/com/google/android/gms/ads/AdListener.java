// Stand-in for the ads library's AdListener: onAdLoaded hears a loaded ad, onAdFailedToLoad a failed
// load.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

// Stand-in for the ads library's AdListener: a() hears a loaded ad, onAdFailedToLoad a failed load.
package com.google.android.gms.ads;

public class AdListener {

    /** An ad was loaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

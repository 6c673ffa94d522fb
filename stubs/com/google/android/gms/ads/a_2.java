// Stand-in for a second ads listener of the ads library under its shrunk name: a() hears a loaded
// ad, c() an ad that is not shown (here: a failed load).
package com.google.android.gms.ads;

public class a_2 extends AdListener {

    public void c() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        c();
    }
}

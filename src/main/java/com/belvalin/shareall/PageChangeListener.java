package com.belvalin.shareall;

import android.support.v4.view.du;

/**
 * Forwards each page position unchanged to the action bar.
 */
class PageChangeListener extends du {

    final MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        activity.actionBar.a(position);
    }
}

/*
 * Click listener whose onClick does nothing; the activity reference is kept but not used.
 */
package com.belvalin.shareall;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final NetworkSwitchActivity activity;

    NoOpClickListener(NetworkSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Routes a share broadcast to whichever activity registered this receiver. Exactly one of the two
 * activity fields is set, depending on the constructor used, and onReceive chooses its action by
 * which field is non-null.
 */
package com.belvalin.shareall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "com.belvalin.new.share". On the home screen it shows the receive dialog for the
 * sender; on the receive screen it loads the file list again.
 */
class ShareReceiver extends BroadcastReceiver {

    /**
     * Null when the receiver was built for the receive screen.
     */
    final WelcomeActivity welcomeActivity;
    final ReceiveActivity receiveActivity;

    ShareReceiver(WelcomeActivity activity) {
        this.welcomeActivity = activity;
        this.receiveActivity = null;
    }

    ShareReceiver(ReceiveActivity activity) {
        this.welcomeActivity = null;
        this.receiveActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sender's name and IP come from the intent extras; getStringExtra returns null for a
        // missing extra.
        if (welcomeActivity != null) {
            welcomeActivity.showReceiveDialog(intent.getStringExtra("SENDER_NAME"), intent.getStringExtra("SENDER_IP"));
        } else {
            receiveActivity.onDatabaseChanged();
        }
    }
}

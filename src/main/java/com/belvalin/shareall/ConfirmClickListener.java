/*
 * A click goes straight to the activity's confirmReceive, ignoring which dialog and which button
 * it came from.
 */
package com.belvalin.shareall;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ReceiveActivity activity;

    ConfirmClickListener(ReceiveActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.confirmReceive();

    }
}

/*
 * The dialog button handler does nothing on a click, so only the dialog's own behavior applies.
 */
package com.belvalin.shareall;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ReceiveActivity activity;

    DismissClickListener(ReceiveActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        //close
    }
}

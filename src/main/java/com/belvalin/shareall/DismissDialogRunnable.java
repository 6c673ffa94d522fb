/*
 * Runnable that dismisses a given ProgressDialog when run, so the dismissal can be posted or
 * scheduled instead of done inline.
 */
package com.belvalin.shareall;

import android.app.ProgressDialog;

class DismissDialogRunnable implements Runnable {

    final NetworkSwitchActivity activity;
    final ProgressDialog dialog;

    DismissDialogRunnable(NetworkSwitchActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}

/*
 * Dialog click listener for NetworkSwitchActivity that only dismisses the dialog; the stored
 * activity reference is not used by the click.
 */
package com.belvalin.shareall;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {

    final NetworkSwitchActivity activity;

    DismissDialogListener2(NetworkSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

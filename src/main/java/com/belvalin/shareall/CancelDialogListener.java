/*
 * Dismisses the result dialog from SendShareTask when its negative button is pressed, leaving
 * FriendListActivity open and running.
 */
package com.belvalin.shareall;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final SendShareTask task;

	CancelDialogListener(SendShareTask sendShareTask) {
        task = sendShareTask;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler that closes the dialog it belongs to, leaving the WelcomeActivity and its
 * state untouched.
 */
package com.belvalin.shareall;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	DismissDialogListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Dialog button handler that finishes the WelcomeActivity it was built with, whichever button was
 * pressed.
 */
package com.belvalin.shareall;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	ExitClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}

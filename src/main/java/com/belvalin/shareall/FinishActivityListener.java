/*
 * Dialog button handler that finishes the WelcomeActivity it holds on any click, regardless of
 * which button fired it.
 */
package com.belvalin.shareall;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	FinishActivityListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}

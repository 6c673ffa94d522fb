package com.belvalin.shareall;

import android.content.DialogInterface;

import com.belvalin.utils.ShowcaseTutorial;

class ResetDataClickListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	ResetDataClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Starts a new tutorial showcase and marks the first run done in the same click.
		new ShowcaseTutorial(activity).start();
		activity.preferences.markFirstTimeDone();
	}
}

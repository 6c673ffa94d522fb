/*
 * Handles the Finish button of the share result dialog: it closes the dialog and, unless the share
 * failed, leaves FriendListActivity.
 */
package com.belvalin.shareall;

import android.content.DialogInterface;
import android.content.Intent;

class FinishShareListener implements DialogInterface.OnClickListener {
	final SendShareTask task;

	FinishShareListener(SendShareTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (!task.failed) {
			// With the extra.path.from.app extra the screen just finishes; otherwise
			// WelcomeActivity is first brought back to the top, clearing the activities above it.
			if (!task.activity.getIntent().hasExtra("extra.path.from.app")) {
				task.activity.startActivity(
						new Intent(task.activity, WelcomeActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
			task.activity.finish();
		}
	}
}

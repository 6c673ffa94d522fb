/*
 * Click handler that opens the WelcomeActivity's drawer from the left edge; Gravity.LEFT is
 * absolute and does not flip in right-to-left layouts.
 */
package com.belvalin.shareall;

import android.view.Gravity;
import android.view.View;

class OpenDrawerClickListener implements View.OnClickListener {

	final WelcomeActivity activity;

	OpenDrawerClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.drawerLayout.openDrawer(Gravity.LEFT);
	}
}

/*
 * Dialog button handler on the home screen that sends the user to this app's store listing.
 */
package com.belvalin.shareall;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateUsClickListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	RateUsClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens this app's own store page.
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		// With no app that handles market: URIs, startActivity throws ActivityNotFoundException.
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(goToMarket);
	}
}

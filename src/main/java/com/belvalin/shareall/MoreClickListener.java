/*
 * Dialog button handler on the home screen that opens a store search when pressed; which button
 * was pressed is not read.
 */
package com.belvalin.shareall;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MoreClickListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	MoreClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the store's search for the developer's apps, under the package prefix of the
		// QR scanner the code links to.
		Uri uri = Uri.parse("market://search?q=com.simplesolutionsbd");
		// A market: URI needs an installed app that handles it; with none, startActivity throws
		// ActivityNotFoundException.
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(goToMarket);
	}
}

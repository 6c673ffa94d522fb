/*
 * Dismisses the dialog, opens ReceiveActivity for the given web address, then asks the bound
 * server to connect to that same address.
 */
package com.belvalin.shareall;

import android.content.DialogInterface;
import android.content.Intent;

class OpenReceiveClickListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;
	final String webAddress;

	OpenReceiveClickListener(WelcomeActivity activity, String webAddress) {
		this.activity = activity;
		this.webAddress = webAddress;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent_web = new Intent(activity, ReceiveActivity.class);
		intent_web.putExtra("web_address", webAddress);
		// SINGLE_TOP hands the address to a ReceiveActivity already on top instead of stacking a
		// second one.
		intent_web.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		activity.startActivity(intent_web);

		// When no server is bound, the connect step is skipped while ReceiveActivity still opens.
		if (activity.serverDemo != null) {
			activity.serverDemo.connect(webAddress);
		}
	}
}

/*
 * Keeps FriendListActivity's device list in step with the service. Each broadcast reads the friend
 * list again from the activity's serverDemo field and passes it to showDevices.
 */
package com.belvalin.shareall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the devices from the bound service's friend list on com.belvalin.frndlist.update.
 */
class ShareStateReceiver extends BroadcastReceiver {

	final FriendListActivity activity;

	ShareStateReceiver(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Before the service is bound there is no friend list to show.
		if (activity.serverDemo != null) {
			// onReceive of a receiver registered without a handler runs on the main thread, so
			// showDevices may touch views.
			activity.showDevices(activity.serverDemo.getFriendList());
		}
	}
}

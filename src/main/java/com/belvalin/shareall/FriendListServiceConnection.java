package com.belvalin.shareall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belvalin.utils.ServerBinder;
import com.belvalin.utils.ServerController;

class FriendListServiceConnection implements ServiceConnection {

	final FriendListActivity activity;

	FriendListServiceConnection(FriendListActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName className, IBinder service) {
		// This is called when the connection with the service has been
		// established, giving us the service object we can use to
		// interact with the service.
		activity.serverDemo = ((ServerBinder) service).getService();
		// If getService returns null, no session starts and no devices are shown.
		if (activity.serverDemo != null) {
			//Now start controller session
			if (activity.sessionTask == null) {
				// Created only once, so a reconnect reuses the existing sessionTask. The activity
				// is passed as its listener.
				activity.sessionTask = new ServerController(activity, activity.serverDemo, activity);
				activity.sessionTask.start();
			}
			// The device list is refreshed on every connect, even when the session already
			// existed.
			activity.showDevices(activity.serverDemo.getFriendList());
		}
	}

	/**
	 * Only the service reference is cleared, and sessionTask keeps running.
	 */
	public void onServiceDisconnected(ComponentName className) {
		// This is called when the connection with the service has been
		// unexpectedly disconnected.
		activity.serverDemo = null;
	}
};

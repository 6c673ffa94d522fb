package com.belvalin.shareall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belvalin.utils.ServerBinder;
import com.belvalin.utils.ServerController;

class WelcomeServiceConnection implements ServiceConnection {

	final WelcomeActivity activity;

	WelcomeServiceConnection(WelcomeActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName className, IBinder service) {
		// This is called when the connection with the service has been
		// established, giving us the service object we can use to
		// interact with the service.
		activity.serverDemo = ((ServerBinder) service).getService();
		// Any earlier controller is stopped before being replaced, so reconnecting does not leave
		// two running.
		if (activity.shareService != null) {
			activity.shareService.stop();
		}
		// No listener is passed here, unlike the friend list's controller.
		activity.shareService = new ServerController(activity,
				activity.serverDemo, null);
		activity.shareService.setMode(5);
		activity.shareService.start();
	}

	/**
	 * Only the service reference is cleared, and shareService keeps running until the next connect
	 * replaces it.
	 */
	public void onServiceDisconnected(ComponentName className) {
		// This is called when the connection with the service has been
		// unexpectedly disconnected.
		activity.serverDemo = null;
	}
};

/*
 * Delayed retry posted by FriendListWifiStateReceiver. It refills the server address label from
 * buildServerUrl(null) and the network name label from the hotspot's configured SSID.
 */
package com.belvalin.shareall;

import android.widget.TextView;

class UpdateFriendAddressRunnable implements Runnable {

	final FriendListWifiStateReceiver receiver;

	UpdateFriendAddressRunnable(FriendListWifiStateReceiver receiver) {
		this.receiver = receiver;
	}

	public void run() {
		((TextView) receiver.activity.findViewById(R.id.server_address)).setText(receiver.activity.buildServerUrl(null));
		((TextView) receiver.activity.findViewById(R.id.wifi_name)).setText(receiver.activity.wifiApManager
				.getWifiApConfiguration().SSID);
	}
}

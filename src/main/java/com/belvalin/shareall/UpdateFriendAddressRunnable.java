package com.belvalin.shareall;

import android.widget.TextView;

import com.belvalin.utils.FileShareUtils;

class UpdateFriendAddressRunnable implements Runnable {

	final FriendListWifiStateReceiver receiver;

	UpdateFriendAddressRunnable(FriendListWifiStateReceiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * This runs once after the delay and does not reschedule itself if the address is still empty.
	 */
	public void run() {
		((TextView) receiver.activity.findViewById(R.id.server_address)).setText("http://"
				+ FileShareUtils.getLocalIpAddress(receiver.activity) + ":8089");
		((TextView) receiver.activity.findViewById(R.id.wifi_name)).setText(receiver.activity.notifier
				.getWifiApConfiguration().SSID);
	}
}

package com.belvalin.shareall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalin.utils.FileShareUtils;
import com.belvalin.utils.NetworkHelper;

class WelcomeWifiStateReceiver extends BroadcastReceiver {

	final WelcomeActivity activity;

	WelcomeWifiStateReceiver(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Read once before branching, so both broadcast kinds judge the same connection state.
		boolean wifiConnected = NetworkHelper.isWifiConnectedNow(activity);
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (wifiConnected) {
				activity.serverAddressView.setText(activity
						.buildServerUrl("wlan"));
				activity.wifiNameView.setText(FileShareUtils
						.getConnectedWifiName(activity));
			} else {
				// While the hotspot is on, losing Wi-Fi leaves both labels alone, so the hotspot's
				// address and SSID are kept.
				if (!activity.hotspotManager.isWifiApEnabled()) {
					activity.wifiNameView.setText("");
					activity.serverAddressView
							.setText(activity.buildServerUrl(
									"wlan"));
				}
			}
		} else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
			// A missing extra defaults to 0 and is then compared against the NetworkHelper states
			// like any other value.
			int state = intent.getIntExtra("wifi_state", 0);
			if (state == NetworkHelper.WIFI_AP_STATE_ENABLED) {
				String url = FileShareUtils.getLocalIpAddress(activity);
				if (!TextUtils.isEmpty(url)) {
					((TextView) activity.findViewById(R.id.server_address))
							.setText("http://" + url + ":8089");
					((TextView) activity.findViewById(R.id.wifi_name))
							.setText(activity.hotspotManager.getWifiApConfiguration().SSID);
				}
				if (TextUtils.isEmpty(url)) {
					// The address may not be assigned yet, so retry shortly
					activity.handler.postDelayed(
							new UpdateWelcomeAddressRunnable(this), 1500);
				}
			} else if (state == NetworkHelper.WIFI_AP_STATE_DISABLED && !wifiConnected) {
				((TextView) activity.findViewById(R.id.server_address))
						.setText("http://" + "0.0.0.0");
				((TextView) activity.findViewById(R.id.wifi_name)).setText("");
			} else if (state == NetworkHelper.WIFI_AP_STATE_FAILED) {
				Toast.makeText(activity,
						"Failed to create network.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

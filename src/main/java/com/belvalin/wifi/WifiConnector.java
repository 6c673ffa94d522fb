/*
 * Builds an open-network configuration from a scan result's SSID and a given BSSID, registers it
 * with WifiManager and makes it the preferred network.
 */
package com.belvalin.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins an open network: adds it (up to tries more times when adding fails), enables it and
 * reconnects.
 */
public class WifiConnector {

	public static void connect(Context context, WifiManager wifiManager, ScanResult scanResult, String bssid,
			int tries) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + scanResult.SSID + "\"";
		config.BSSID = bssid;
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		int networkId = wifiManager.addNetwork(config);
		// addNetwork returns -1 on failure. With tries at 2 it runs at most three times, and after
		// a last failure nothing is enabled.
		for (int i = 0; networkId == -1 && i < tries; i++)
			networkId = wifiManager.addNetwork(config);
		if (networkId != -1) {
			wifiManager.enableNetwork(networkId, true);
			wifiManager.reconnect();
		}
	}
}

/*
 * Rebuilds NetworkSwitchActivity's Wi-Fi network list each time a scan finishes: it reads the
 * latest results from the WifiManager, replaces the adapter's items with one WifiNetwork per
 * result, and redraws the list. Other broadcast actions are ignored.
 */
package com.belvalin.shareall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.belvalin.data.WifiNetwork;

import java.util.List;

class ScanResultReceiver extends BroadcastReceiver {

    final NetworkSwitchActivity activity;

    ScanResultReceiver(NetworkSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            List<ScanResult> scanResults = activity.wifiApManager.getWifiManager().getScanResults();
            // A null result list leaves the current items shown; an empty one clears the list.
            if (scanResults != null) {
                activity.networkAdapter.clearItems();
                WifiNetwork network;
                for (ScanResult scanResult : scanResults) {
                    network = new WifiNetwork();
                    network.ssid = scanResult.SSID;
                    // No BSSID is copied; the whole ScanResult is kept on the network instead.
                    network.bssid = null;
                    network.scanResult = scanResult;
                    // joinable is true for SSIDs ending in "@ShareAll" or when isOpenNetwork is
                    // true. WifiNetworkAdapter uses it to choose the group icon.
                    if (network.ssid.endsWith("@ShareAll") || NetworkSwitchActivity.isOpenNetwork(scanResult))
                        network.joinable = true;
                    else
                        network.joinable = false;

                    activity.networkAdapter.addItem(network);
                }

                // Called once after all items are added, so the list redraws a single time rather
                // than once per network.
                activity.networkAdapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Turns system broadcasts about the hotspot and network connectivity into calls to
 * ServerDemo.scheduleUpdate. Each call passes whether Wi-Fi or the hotspot is up at that moment.
 * The receiver is built with the service it updates, and it reads the connection state through
 * NetworkHelper each time a broadcast arrives.
 */
package com.belvalin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Refreshes the server's foreground notification when Wi-Fi or the hotspot goes on or off.
 */
class ConnectivityReceiver extends BroadcastReceiver {

    final ServerDemo server;



    ConnectivityReceiver(final ServerDemo server) {
        this.server = server;
    }



    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Read before the action is checked, because the disabled-hotspot branch and the
        // connectivity branch both use it.
        boolean wifiConnected = NetworkHelper.isWifiConnectedNow(server);

        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {

            // Hotspot states other than the enabled and disabled ones schedule no update.
            int state = intent.getIntExtra("wifi_state", 0);
            if (state == NetworkHelper.WIFI_AP_STATE_ENABLED) {
                server.scheduleUpdate(true);
            } else if (state == NetworkHelper.WIFI_AP_STATE_DISABLED) {
                // Once the hotspot is off, only a live Wi-Fi connection keeps the value true.
                server.scheduleUpdate(wifiConnected);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            server.scheduleUpdate(wifiConnected || NetworkHelper.isHotspotEnabled(server));
        }
    }
}

/*
 * Updates NetworkSwitchActivity's continue area from two broadcasts. On a connectivity change it
 * shows the connected Wi-Fi SSID, or hides the area when neither Wi-Fi nor the hotspot is on, and
 * moves on if the user asked to join. On a hotspot state change it either moves on after this
 * screen created the group, shows the hotspot SSID, or reports a failed group creation.
 */
package com.belvalin.shareall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Toast;

import com.belvalin.utils.FileShareUtils;
import com.belvalin.utils.NetworkHelper;

class WifiStateReceiver extends BroadcastReceiver {

    final NetworkSwitchActivity activity;

    WifiStateReceiver(NetworkSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The intent must carry an action, since equals is called on it.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean isConnected = NetworkHelper.isWifiConnectedNow(activity);
            if (isConnected) {
                activity.continueText.setText(activity.getResources().getString(R.string.already_connected) + ' '
                        + FileShareUtils.getConnectedWifiSsid(activity));
                activity.continueText.setVisibility(View.VISIBLE);
                activity.continueLayout.setVisibility(View.VISIBLE);
            } else {
                // While the hotspot is on, the continue area stays visible even with no Wi-Fi
                // connection.
                if (activity.wifiApManager == null || !activity.wifiApManager.isWifiApEnabled())
                    activity.continueLayout.setVisibility(View.GONE);
            }

            // joinRequested makes navigation happen only after the user asked to join, not when an
            // existing connection is merely shown.
            if (isConnected && activity.joinRequested) {
                activity.navigateNext();
            }

        } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // When enabled, move on if this screen created the group. Otherwise show the hotspot
            // SSID with a continue option. wifiApManager must be non-null here.
            if (state == NetworkHelper.WIFI_AP_STATE_ENABLED) {
                if (activity.groupCreated) {
                    activity.progressDialog.dismiss();
                    activity.navigateNext();
                } else {
                    activity.continueText.setText(activity.getResources().getString(R.string.already_connected) + ' ' + activity.wifiApManager.getWifiApConfiguration().SSID);
                    activity.continueText.setVisibility(View.VISIBLE);
                    activity.continueLayout.setVisibility(View.VISIBLE);
                }
            } else if (state == NetworkHelper.WIFI_AP_STATE_FAILED) {
                // The progress dialog shown while creating the group is closed on failure as well
                // as on success.
                activity.progressDialog.dismiss();
                Toast.makeText(activity, activity.getResources().getString(R.string.failed_create_group), Toast.LENGTH_SHORT).show();
                activity.continueLayout.setVisibility(View.GONE);
            }
        }
    }

}

/*
 * Dialog button handler that closes the dialog and opens the system Wi-Fi settings screen, started
 * from NetworkSwitchActivity.
 */
package com.belvalin.shareall;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenWifiSettingsListener implements DialogInterface.OnClickListener {

    final NetworkSwitchActivity activity;

    OpenWifiSettingsListener(NetworkSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first keeps the dialog from still showing over the activity when the user
        // returns from settings.
        dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}

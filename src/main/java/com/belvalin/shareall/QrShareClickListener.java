/*
 * Reads the server address shown in FriendListActivity and, when one is set, passes Wi-Fi share
 * text built from the current SSID to an external QR app. If no installed activity handles that
 * app's action, the store page for its package opens instead.
 */
package com.belvalin.shareall;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvalin.wifi.Notifier;
import com.belvalin.utils.FileShareUtils;

class QrShareClickListener implements View.OnClickListener {
    final FriendListActivity activity;

    QrShareClickListener(FriendListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        StringBuilder builder = new StringBuilder();

        builder.append(((TextView) activity.findViewById(R.id.server_address)).getText().toString());
        if (!TextUtils.isEmpty(builder.toString()) && !builder.toString().equals("http://0.0.0.0")) {
            String ssid = FileShareUtils.getWifiSsid(activity, new Notifier(activity));
            builder.append("#").append(ssid);

            Intent intent = new Intent("com.simplesolutionsbd.qrscanner.QRCODE");
            intent.putExtra("EXTRA_DATA", activity.buildWifiShareText(ssid));
            // resolveActivity returns null when no installed app handles the action; starting the
            // intent anyway would throw ActivityNotFoundException.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                String id = "com.simplesolutionsbd.qrscanner";
                Uri uri = Uri.parse("market://details?id=" + id);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(goToMarket);
            }
        }
    }
}

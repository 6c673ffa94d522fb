/*
 * Reacts to the database-change broadcast by updating the hidden flag of every friend in the
 * service's friends map, using the IP carried in the "shared_ip_addr" extra.
 */
package com.belvalin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belvalin.data.FriendInfo;

import java.util.Enumeration;

class DbChangeReceiver extends BroadcastReceiver {

    final ServerDemo server;



    DbChangeReceiver(final ServerDemo server) {
        this.server = server;
    }



    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        String ipAddress = intent.getStringExtra("shared_ip_addr");

        if (action.equals("com.simplesoltuions.db.change.broadcast")) {

            Enumeration<String> keys = server.friends.keys();

            while (keys.hasMoreElements()) {

                String nKey = keys.nextElement();
                FriendInfo info = server.friends.get(nKey);

                // With no IP in the broadcast every friend is hidden; otherwise only the friend
                // with that IP is hidden and all others are shown.
                if (TextUtils.isEmpty(ipAddress)) {
                    info.setHidden(true);
                } else {

                    if (ipAddress.equals(info.getIp())) {
                        info.setHidden(true);
                    } else {
                        info.setHidden(false);
                    }
                }

                // Each updated entry is stored back under its own IP.
                server.friends.put(info.getIp(), info);
            }
        }
    }
}

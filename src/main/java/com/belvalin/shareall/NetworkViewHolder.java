/*
 * Caches the name, icon and IP views of one WifiNetworkAdapter row so getView need not look them
 * up again.
 */
package com.belvalin.shareall;

import android.widget.ImageView;
import android.widget.TextView;

class NetworkViewHolder {

    final WifiNetworkAdapter adapter;

    NetworkViewHolder(WifiNetworkAdapter adapter) {
        this.adapter = adapter;
    }

    TextView nameView;
    ImageView iconView;
    TextView ipView;
}

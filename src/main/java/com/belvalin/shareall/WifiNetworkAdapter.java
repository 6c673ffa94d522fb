/*
 * Renders each scanned WifiNetwork as a row for NetworkSwitchActivity's list, reusing recycled row
 * views through a NetworkViewHolder stored in the view's tag. ScanResultReceiver fills the items
 * and calls notifyDataSetChanged, which leads back here for each visible row.
 */
package com.belvalin.shareall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.data.WifiNetwork;
import com.belvalin.utils.BaseListAdapter;

/**
 * Shows WifiNetwork items by SSID, with an icon chosen by joinable.
 */
class WifiNetworkAdapter extends BaseListAdapter {

    final NetworkSwitchActivity activity;

    public WifiNetworkAdapter(NetworkSwitchActivity activity, Context context, int itemLayout) {
        super(context, itemLayout);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NetworkViewHolder viewHolder;

        // A new row is inflated only when the list offers no recycled view; its child views are
        // looked up once and kept in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResourceId, parent, false);

            viewHolder = new NetworkViewHolder(this);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.ipView = (TextView) convertView.findViewById(R.id.ip_address);
            // The IP field is hidden once at creation and never shown again by this adapter, so
            // recycled rows keep it hidden.
            viewHolder.ipView.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NetworkViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(((WifiNetwork) getItem(position)).ssid);
        // The icon is set in both branches because a recycled row still shows the previous
        // network's icon.
        if (((WifiNetwork) getItem(position)).joinable) {
            viewHolder.iconView.setImageResource(R.drawable.ic_group_shareall);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.ic_wifi_network);
        }

        return convertView;
    }

}

/*
 * Holds one friend row's icon, address and name views so FriendListAdapter can rebind recycled
 * rows without looking them up again.
 */
package com.belvalin.shareall;

import android.widget.TextView;

import com.belvalin.widgets.RoundedImageView;

class FriendViewHolder {

	final FriendListAdapter adapter;

	RoundedImageView icon;
	TextView ipAddress;
	TextView name;

	FriendViewHolder(FriendListAdapter adapter) {
		this.adapter = adapter;
	}
}

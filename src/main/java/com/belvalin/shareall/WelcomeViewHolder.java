/*
 * Caches one welcome row's checkbox, icon and title views so WelcomeListAdapter can rebind
 * recycled rows without new lookups.
 */
package com.belvalin.shareall;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class WelcomeViewHolder {

	final WelcomeListAdapter adapter;

	CheckBox checkBox;
	ImageView icon;
	TextView name;

	WelcomeViewHolder(WelcomeListAdapter adapter) {
		this.adapter = adapter;
	}
}

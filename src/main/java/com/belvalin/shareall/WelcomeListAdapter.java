/*
 * List adapter for the welcome screen's menu rows built from WelcomeListItem objects. It caches
 * each row's child views in a WelcomeViewHolder kept in the row's tag. Each row shows the item's
 * icon and title. Only checkable items show a checkbox, and its state comes from the activity's
 * preferences.
 */
package com.belvalin.shareall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.utils.BaseListAdapter;

class WelcomeListAdapter extends BaseListAdapter {

	final WelcomeActivity activity;

	public WelcomeListAdapter(WelcomeActivity activity, Context context,
			int resource) {
		super(context, resource);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WelcomeViewHolder welcomeHolder;
		// Inflation and view lookups happen only for a fresh row; a recycled row reuses the holder
		// from its tag, so every row must come from this adapter's layout.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResourceId, parent, false);
			welcomeHolder = new WelcomeViewHolder(this);
			welcomeHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			welcomeHolder.name = (TextView) convertView.findViewById(R.id.name);
			welcomeHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(welcomeHolder);

		} else {
			welcomeHolder = (WelcomeViewHolder) convertView.getTag();
		}
		welcomeHolder.icon.setImageResource(((WelcomeListItem) getItem(position)).iconRes);
		welcomeHolder.name.setText(((WelcomeListItem) getItem(position)).title);
		if (((WelcomeListItem) getItem(position)).checkable) {
			welcomeHolder.checkBox.setVisibility(View.VISIBLE);
			// The box is checked when receiving is not allowed, the inverse of isAllowReceive.
			welcomeHolder.checkBox.setChecked(!activity.preferences.isAllowReceive());
		} else {
			// INVISIBLE rather than GONE keeps the checkbox's space, so plain rows take the same
			// room as checkable ones.
			welcomeHolder.checkBox.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}

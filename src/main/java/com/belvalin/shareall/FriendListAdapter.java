/*
 * List adapter that renders ShareEntry rows for the friend list, reusing inflated rows through a
 * FriendViewHolder stored in each view's tag. Each row shows the entry's id as its name and its
 * path as the address text. The row icon is chosen from the entry's selected and directory flags.
 */
package com.belvalin.shareall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.data.ShareEntry;
import com.belvalin.utils.BaseListAdapter;
import com.belvalin.widgets.RoundedImageView;

class FriendListAdapter extends BaseListAdapter {

	final FriendListActivity activity;

	public FriendListAdapter(FriendListActivity activity, Context context,
			int resource) {
		super(context, resource);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		FriendViewHolder friendHolder;
		// Inflation and view lookups happen only for a fresh row; a recycled row reuses the holder
		// from its tag, which requires the row to have come from this adapter's layout.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResourceId, parent,
					false);
			friendHolder = new FriendViewHolder(this);
			friendHolder.name = (TextView) convertView.findViewById(R.id.name);
			friendHolder.icon = (RoundedImageView) convertView
					.findViewById(R.id.icon);
			friendHolder.ipAddress = (TextView) convertView
					.findViewById(R.id.ip_address);
			convertView.setTag(friendHolder);

		} else {
			friendHolder = (FriendViewHolder) convertView.getTag();
		}
		friendHolder.name
				.setText(((ShareEntry) getItem(position)).id);
		friendHolder
				.ipAddress
				.setText(((ShareEntry) getItem(position)).path);
		// Icon precedence: a selected entry shows the share icon even if it is a directory;
		// otherwise non-directory entries get the phone icon and directories the web icon.
		if (((ShareEntry) getItem(position)).isSelected) {
			friendHolder.icon
					.setImageResource(R.drawable.ic_btn_share);
		} else if (!((ShareEntry) getItem(position)).isDirectory) {
			friendHolder.icon.setImageResource(R.drawable.ic_phone);
		} else {
			friendHolder.icon.setImageResource(R.drawable.ic_web);
		}
		return convertView;
	}
}

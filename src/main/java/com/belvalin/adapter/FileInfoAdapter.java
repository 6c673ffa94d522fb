/*
 * Fills the media tabs' rows from a FileInfo list shared with the owning fragment. getView writes
 * the title, the size, an image from the supplied loader and the checkbox from isHidden. A
 * fragment therefore changes selection by editing the items and calling notifyDataSetChanged.
 */
package com.belvalin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.data.FileInfo;
import com.belvalin.imageloader.ImageLoader;
import com.belvalin.shareall.R;
import com.belvalin.utils.BaseListAdapter;

import java.util.List;

/**
 * Rows of the music, image and video tabs: one FileInfo each, with its name, size and the loader's
 * image, checked while isHidden (the selection flag) is set.
 */
public class FileInfoAdapter extends BaseListAdapter {

	/**
	 * Supplied by the owner, so each tab chooses which loader draws its images.
	 */
	private final ImageLoader loader;
	// The fragment's flag as it was when the adapter was built
	private final Boolean scrolling;

	/**
	 * The items list is kept, not copied, so files the loader adds later show on the next redraw.
	 */
	public FileInfoAdapter(Context context, int layout, List items, ImageLoader loader, Boolean scrolling) {
		super(context, layout);
		setItems(items);
		this.loader = loader;
		this.scrolling = scrolling;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old views, so every field below is written on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResourceId, parent, false);
		}
		// Size example: 1536.0 KB prints 1.50 MB, and 512.0 KB stays 512.00 KB.
		FileInfo info = (FileInfo) getItem(position);

		((TextView) convertView.findViewById(R.id.title)).setText(info.name);

		// Size is in KB; above 512 KB it is shown in MB.
		if (info.size > 512.0)
			((TextView) convertView.findViewById(R.id.size)).setText(String.format("%.2f", info.size / 1024.0) + " MB");
		else
			((TextView) convertView.findViewById(R.id.size)).setText(String.format("%.2f", info.size) + " KB");

		// While scrolling only a cached image is shown.
		loader.displayImage(info.path, (ImageView) convertView.findViewById(R.id.icon), scrolling);

		((CheckBox) convertView.findViewById(R.id.chkbox)).setChecked(info.isHidden);
		return convertView;
	}
}

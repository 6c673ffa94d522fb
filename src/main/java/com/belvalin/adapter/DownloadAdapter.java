/*
 * Builds the receive screen's rows from the DownloadFileInfo items held in BaseListAdapter's list.
 * Each getView call reads the item at its position and fills in name, size, thumbnail and
 * progress, so the row shows current values whenever notifyDataSetChanged runs, which addItem
 * triggers on every add.
 */
package com.belvalin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvalin.data.DownloadFileInfo;
import com.belvalin.download.DownloadManager;
import com.belvalin.imageloader.ImageLoader;
import com.belvalin.shareall.R;
import com.belvalin.utils.BaseListAdapter;

/**
 * Rows of the receive screen: one DownloadFileInfo each, with its name, size, thumbnail and
 * progress, or "Done" once its status is 100.
 */
public class DownloadAdapter extends BaseListAdapter {

	final DownloadManager manager;
	/**
	 * One loader serves the thumbnails of every row this adapter binds.
	 */
	private ImageLoader imageLoader;

	/**
	 * The ImageLoader binds its Handler to the constructing thread, so build the adapter on the UI
	 * thread.
	 */
	public DownloadAdapter(Context context, int layout, DownloadManager manager) {
		super(context, layout);
		this.manager = manager;
		imageLoader = new ImageLoader(context);
	}

	// A new row shows at once, also when no download follows (a link).
	@Override
	public void addItem(Object info) {
		super.addItem(info);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old text and visibility, so every branch below sets each view
		// it touches again.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResourceId, parent, false);
		}
		// getItem reads the filtered list, so position counts only the rows the current filter
		// shows. Size example: 2048.0 KB prints 2.00 MB and 300.0 KB prints 300.00 KB.
		DownloadFileInfo info = (DownloadFileInfo) getItem(position);

		((TextView) convertView.findViewById(R.id.name)).setText(info.name);

		// Size is in KB; above 512 KB it is shown in MB.
		if (info.size > 512.0)
			((TextView) convertView.findViewById(R.id.size)).setText(String.format("%.2f", info.size / 1024.0) + " MB");
		else
			((TextView) convertView.findViewById(R.id.size)).setText(String.format("%.2f", info.size) + " KB");

		// The thumbnail comes from the sender's stream.html at thumbnailUrl.
		imageLoader.displayImage(info.thumbnailUrl, (ImageView) convertView.findViewById(R.id.icon));

		ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
		TextView statusView = (TextView) convertView.findViewById(R.id.status);
		// Only the exact value 100 counts as finished; a row at 99 still shows the bar.
		if (info.status == 100) {
			progressBar.setVisibility(View.GONE);
			statusView.setText("Done");
		} else {
			// status is the percent, -1 while the length is unknown.
			progressBar.setVisibility(View.VISIBLE);
			// setProgress keeps values inside the bar's range, so -1 shows as an empty bar.
			progressBar.setProgress(info.status);
			// Example: 3145728 downloaded bytes / 1024 / 1024 = 3.00 MB.
			statusView.setText(String.format("%.2f MB", info.downloadedBytes / 1024.0 / 1024.0));
		}
		return convertView;
	}
}

package com.belvalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvalin.data.DownloadFileInfo;
import com.belvalin.download.DownloadManager;
import com.belvalin.imageloader.ImageLoader;
import com.belvalin.shareall.R;

import java.util.ArrayList;

/**
 * Rows of the receive screen: one DownloadFileInfo each, with its name, size, thumbnail and
 * progress, or "Done" once its status is 100.
 */
public class DownloadAdapter extends BaseAdapter {

	final Context context;
	final int layoutId;
	final DownloadManager manager;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ArrayList items = new ArrayList();

	/**
	 * The ImageLoader binds its Handler to the constructing thread, so build the adapter on the UI
	 * thread.
	 */
	public DownloadAdapter(Context context, int layout, DownloadManager manager) {
		this.context = context;
		this.layoutId = layout;
		this.manager = manager;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
	}

	public void addItem(DownloadFileInfo info) {
		items.add(info);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}
		DownloadFileInfo info = (DownloadFileInfo) getItem(position);

		((TextView) convertView.findViewById(R.id.name)).setText(info.name);

		// Size is in KB; above 512 KB it is shown in MB.
		if (info.size > 512.0)
			((TextView) convertView.findViewById(R.id.size)).setText(String.format("%.2f", info.size / 1024.0) + " MB");
		else
			((TextView) convertView.findViewById(R.id.size)).setText(String.format("%.2f", info.size) + " KB");

		// The thumbnail comes from the sender's stream.html at the id url.
		imageLoader.displayImage(info.id, (ImageView) convertView.findViewById(R.id.icon));

		ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
		TextView statusView = (TextView) convertView.findViewById(R.id.status);
		if (info.status == 100) {
			progressBar.setVisibility(View.GONE);
			statusView.setText("Done");
		} else {
			// status is the percent, -1 while the length is unknown.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(info.status);
			statusView.setText(String.format("%.2f MB", info.downloadedBytes / 1024.0 / 1024.0));
		}
		return convertView;
	}
}

/*
 * Builds an AlertDialog listing the given items: the constructor inflates layoutResId as the
 * dialog's view, shows the item count in its status text, and attaches a FileListAdapter filled
 * with the items, passing along this dialog and itemLayoutId.
 */
package com.belvalin.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.shareall.R;

import java.util.List;

public class ItemSelectionDialog extends AlertDialog {

	final Context context;
	private final int layoutResId, itemLayoutId;
	OnFileSelectedListener listener;
	private ListView listView;
	TextView statusView;

	/**
	 * The layout must contain android.R.id.list and R.id.status, or the lookups return null and
	 * the constructor fails; the listener is only stored here.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ItemSelectionDialog(Context context, int layoutResId,
			int itemLayoutId, OnFileSelectedListener listener, List files) {
		super(context);
		this.context = context;
		this.itemLayoutId = itemLayoutId;
		this.layoutResId = layoutResId;
		this.listener = listener;

		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(layoutResId, null);
		setView(view);

		listView = (ListView) view.findViewById(android.R.id.list);

		statusView = (TextView) view.findViewById(R.id.status);
		statusView.setText(files.size() + " items selected");

		FileListAdapter listAdapter = new FileListAdapter(this, context,
				itemLayoutId);
		listAdapter.setItems(files);
		listView.setAdapter(listAdapter);

	}
}

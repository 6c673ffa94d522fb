package com.belvalin.utils;

import android.view.View;

import com.belvalin.data.FileInfo;

/**
 * Click handler for one row's select button. It keeps the position and item captured at bind time.
 */
class SelectClickListener implements View.OnClickListener {
	
	final int position;
	final FileInfo fileInfo;
	final FileListAdapter adapter;
	
	SelectClickListener(FileListAdapter adapter, int position, FileInfo fileInfo){
		this.adapter = adapter;
		this.position = position;
		this.fileInfo = fileInfo;
	}

	@Override
	public void onClick(View v) {
		
		adapter.removeItemAt(position);
		// The status text is set from adapter.getCount() after the removal. Only then is the
		// dialog's listener told which item was clicked.
		adapter.dialog.statusView.setText(adapter.getCount() + " items selected");

		adapter.dialog.listener.onFileSelected(fileInfo);

	}

}

/*
 * FileScanTask calls these on the UI thread before and after scanning.
 */
package com.belvalin.utils;

import com.belvalin.data.FileInfo;

import java.util.List;

public interface ScanListener {
	
	public void onScanStarted();
	public void onScanFinished(List<FileInfo> files);
}

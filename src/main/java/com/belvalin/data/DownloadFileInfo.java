package com.belvalin.data;

/**
 * Parcels as a plain FileInfo, so the download fields are not carried.
 */
public class DownloadFileInfo extends FileInfo{

	public String id;
	public String path2;
	public String name2;
	public long downloadedBytes;
	public String packageName2;
	public String errorMessage;
	public double progress = 0.0;
	public boolean completed;
	public int status = 0;
	
}

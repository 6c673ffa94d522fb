/*
 * Adds download state to FileInfo; the inherited parcel code writes none of the fields added here.
 */
package com.belvalin.data;

public class DownloadFileInfo extends FileInfo{

	public String thumbnailUrl;
	public String url;
	public String type;
	public long downloadedBytes;
	public String savedPath;
	public String errorMessage;
	public double speed = 0.0;
	public boolean completed;
	public int status = 0;
	
}

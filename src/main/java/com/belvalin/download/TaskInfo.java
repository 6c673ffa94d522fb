/*
 * Holds one download's percent, speed and bytes, or the totals summed by computeTotals;
 * DownloadManager updates these package-private fields in place.
 */
package com.belvalin.download;

public class TaskInfo {

	public TaskInfo(DownloadManager mgr,int percent,double speed,long bytes) {
		manager = mgr;
		this.percent = percent;
		this.speed = speed;
		this.bytes = bytes;
	}
	final DownloadManager manager;
	int percent;
	double speed;
	long bytes;

}

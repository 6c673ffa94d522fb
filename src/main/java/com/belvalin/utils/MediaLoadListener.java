/*
 * Callbacks MediaLoader delivers on its handler's thread, one per category, in whichever order the
 * parallel loads finish.
 */
package com.belvalin.utils;

import com.belvalin.data.FileInfo;

import java.util.List;

public interface MediaLoadListener {
	
	public void onAppsLoaded(List<FileInfo> appFiles);
	public void onImagesLoaded(List<FileInfo> imageFiles);
	public void onVideosLoaded(List<FileInfo> videoFiles);
	public void onAudioLoaded(List<FileInfo> audioFiles);

}

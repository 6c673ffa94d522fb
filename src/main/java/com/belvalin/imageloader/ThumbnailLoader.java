/*
 * Loads a thumbnail for each url through FileShareUtils.loadThumbnail, with 128 as the second
 * argument. A failure gives null, and unlike the other loaders it leaves the cache as it is on an
 * OutOfMemoryError.
 */
package com.belvalin.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvalin.utils.FileShareUtils;

public class ThumbnailLoader extends ImageLoader {
	
	
	public ThumbnailLoader(Context context) {
		super(context);
	}
	@Override
	protected Bitmap getBitmap(String url) {
		Bitmap resized = null;
		try {
            resized = FileShareUtils.loadThumbnail(url, 128);
        } catch (Throwable ex){
             ex.printStackTrace();
             return null;
        }
		
		return resized;
	}

}

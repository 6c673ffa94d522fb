/*
 * Loads every url as a video thumbnail through FileShareUtils, whatever the file type; a failure
 * gives null, and an OutOfMemoryError also empties the cache first.
 */
package com.belvalin.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvalin.utils.FileShareUtils;

public class FileIconLoader extends ImageLoader {
	
	
	public FileIconLoader(Context context) {
		super(context);
	}
	@Override
	protected Bitmap getBitmap(String url) {
		Bitmap resized = null;
		
		try {
			resized = FileShareUtils.getVideoThumbnail(url);
        } catch (Throwable ex){
             ex.printStackTrace();
             if(ex instanceof OutOfMemoryError)
                 cache.clear();
             return null;
        }
		
		return resized;
	}

}

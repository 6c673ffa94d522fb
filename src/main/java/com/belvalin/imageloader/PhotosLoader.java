/*
 * Background job run on ImageLoader's thread pool: it fetches one bitmap, caches it and posts a
 * BitmapDisplayer to the handler. It checks whether the view was rebound both before the load, to
 * skip needless work, and after it, so the wrong image is not shown; the bitmap is cached either
 * way.
 */
package com.belvalin.imageloader;

import android.graphics.Bitmap;
import android.os.Process;

class PhotosLoader implements Runnable {
    final ImageLoader imageLoader;
	PhotoToLoad photoToLoad;
    PhotosLoader(ImageLoader imageLoader, PhotoToLoad photoToLoad){
    	this.imageLoader = imageLoader;
        this.photoToLoad=photoToLoad;
    }
    
    @Override
    public void run() {
       Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
       Bitmap bmp=null;
        try{
            if(imageLoader.imageViewReused(photoToLoad))
                return;
             bmp=imageLoader.getBitmap(photoToLoad.url);
            // A null result is cached too, and later reads back as a miss.
            imageLoader.cache.put(photoToLoad.url, bmp);
            if(imageLoader.imageViewReused(photoToLoad))
                return;
            BitmapDisplayer bd = new BitmapDisplayer(imageLoader, bmp, photoToLoad);
            imageLoader.handler.post(bd);
        }catch(Throwable th){
            th.printStackTrace();
        }finally{
           
            // Unmarked unless another view has asked since, so the path can be queued again after a
            // failure or an early return.
            imageLoader.pendingUrls.remove(photoToLoad.url, photoToLoad.imageView);
        }
    }
}

package com.belvalin.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps on a pool of three threads and shows them in ImageViews. Subclasses override
 * getBitmap to change where bitmaps come from.
 */
public class ImageLoader {

    // in-memory bitmap cache
	protected MemoryCache cache = new MemoryCache();
    /**
     * Holds the latest path asked for each view. Weak keys let discarded views drop out. A
     * finished load is shown only if its view still maps to the same path.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    
    ExecutorService executorService;
    Context context;
    
    public ImageLoader(Context context){
        executorService = Executors.newFixedThreadPool(3);
        this.context = context;
        pendingUrls = new ConcurrentHashMap<String, ImageView>();
        
    }
    
    private void queuePhoto(String path, ImageView imageView) { 
    	// A path already in flight for this view is not queued again. PhotosLoader removes the
    	// entry when it finishes, whatever the outcome, unless another view has asked since.
    	if(pendingUrls.get(path) != imageView){
    		PhotoToLoad p = new PhotoToLoad(this, path, imageView);
    		pendingUrls.put(path, imageView);
    		executorService.submit(new PhotosLoader(this, p));
    			    	}  
    }

    /**
     * Fetches the url over HTTP. Any failure gives null, including a url whose connection is not
     * an HttpURLConnection.
     */
    protected Bitmap getBitmap(String url) {
            Bitmap b = cache.get(url);
            if(b==null){
            HttpURLConnection conn = null;
            try {
                URL imageUrl = new URL(url);
                conn = (HttpURLConnection)imageUrl.openConnection();
                // 30 s limit for connecting and 30 s for each read.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                b = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            } catch (Throwable ex){
                   ex.printStackTrace();
                   if(ex instanceof OutOfMemoryError)
                       cache.clear();
                   b = null;
            } finally {
                if(conn != null)
                    conn.disconnect();
            }
            }
            return b; 
    }
    
    ConcurrentHashMap pendingUrls;
    
    /**
     * The Handler binds to the looper of the thread that builds the loader, so construct loaders
     * on the UI thread.
     */
    Handler handler=new Handler();//handler to display images in UI thread
    
    /**
     * Check if view is reused otherwise the bitmap might be setting to view which it wasn't intended
     */
    boolean imageViewReused(PhotoToLoad photoToLoad){
        String tag=imageViews.get(photoToLoad.imageView);
        if(tag==null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }
    
    /**
     * displays the image to the image view
     */
    public void displayImage(String path, ImageView imageView){
        // Record the path first, so a load still running for an older path now sees this view as
        // reused.
        imageViews.put(imageView, path);
        Bitmap bitmap = cache.get(path);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
        {
            queuePhoto(path, imageView);
            // Clear any earlier picture so the view shows nothing until the load posts its result.
            imageView.setImageBitmap(null);
        }
    }
    
    // when cachedOnly is set, only a cached bitmap is shown and nothing is loaded
    public void displayImage(String path, ImageView imageView, boolean cachedOnly){
        imageViews.put(imageView, path);
        Bitmap bitmap = cache.get(path);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
        {
        	if(!cachedOnly){
        		queuePhoto(path, imageView);
        	}
            imageView.setImageBitmap(null);
        }
    }
}

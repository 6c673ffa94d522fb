/*
 * Runs on the thread of ImageLoader's handler and puts a loaded bitmap into its view. It checks
 * again whether the view was bound to another url while the post waited, and drops the bitmap if
 * so. A null bitmap clears the view, and a real one fades in.
 */
package com.belvalin.imageloader;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class BitmapDisplayer implements Runnable
{
    final ImageLoader imageLoader;
	Bitmap bitmap;
    PhotoToLoad photoToLoad;
    public BitmapDisplayer(ImageLoader imageLoader,Bitmap b, PhotoToLoad p){
    	this.imageLoader=imageLoader;
    	bitmap=b;
    	photoToLoad=p;
    }
    @Override
    public void run()
    {
        if(imageLoader.imageViewReused(photoToLoad))
            return;
        if(bitmap!=null){
            photoToLoad.imageView.setImageBitmap(bitmap);
            Animation fadeIn = AnimationUtils.loadAnimation(imageLoader.context, android.R.anim.fade_in);
            photoToLoad.imageView.startAnimation(fadeIn);
        }else{
            photoToLoad.imageView.setImageBitmap(null);
        }
    }
}

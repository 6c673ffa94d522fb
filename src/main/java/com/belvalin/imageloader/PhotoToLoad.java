/*
 * Pairs a requested url with the view that asked for it, so loaders can check later whether that
 * view still wants the url.
 */
package com.belvalin.imageloader;

import android.widget.ImageView;

class PhotoToLoad
{
    final ImageLoader imageLoader;
	public String url;
    public ImageView imageView;
    
    public PhotoToLoad(ImageLoader imageLoader,String u, ImageView i){
    	this.imageLoader = imageLoader;
    	url=u; 
        imageView=i;
    }
}

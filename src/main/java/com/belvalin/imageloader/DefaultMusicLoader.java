/*
 * Ignores the url and decodes the same music icon resource for every request; the cache is keyed
 * by url, so each url keeps its own decoded copy.
 */
package com.belvalin.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvalin.shareall.R;

public class DefaultMusicLoader extends ImageLoader{

	private Context context;

	public DefaultMusicLoader(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected Bitmap getBitmap(String url) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_music);
	}
}

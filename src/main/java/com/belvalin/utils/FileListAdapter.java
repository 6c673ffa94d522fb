/*
 * Fills selection list rows from FileInfo items: a name, a size, a type-based icon and a select
 * button. getView reuses recycled rows through a ViewHolder kept in the view's tag. Images, videos
 * and app icons load through the three loaders made in the constructor, while music, files and
 * directories get fixed drawables.
 */
package com.belvalin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.data.FileInfo;
import com.belvalin.imageloader.AppIconLoader;
import com.belvalin.imageloader.FileIconLoader;
import com.belvalin.imageloader.ThumbnailLoader;
import com.belvalin.shareall.R;

/**
 * Renders FileInfo rows with a name, a size, an icon chosen by media type and a select button. It
 * uses BaseListAdapter's inflater and layoutResourceId.
 */
class FileListAdapter extends BaseListAdapter {
	
	private AppIconLoader appLoader;
	private ThumbnailLoader imageLoader;
	private FileIconLoader videoLoader;
	
	final ItemSelectionDialog dialog;

	public FileListAdapter(ItemSelectionDialog dialog, Context context, int resource) {
		super(context, resource);
		this.dialog = dialog;
		appLoader = new AppIconLoader(context);
		imageLoader = new ThumbnailLoader(context);
		videoLoader = new FileIconLoader(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        ViewHolder holder;
        // Only a freshly inflated row looks up its child views; the tagged holder spares recycled
        // rows that work.
        if (convertView == null) {
        	convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.app_size);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.checkBox = (ImageButton) convertView.findViewById(R.id.chkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        FileInfo info = (FileInfo) getItem(position);
        
        // Size is in KB and switches to MB above 512 KB, so 768 KB reads "0.75 MB" and 300 KB
        // reads "300.00 KB".
        holder.nameView.setText(info.name);
        
        // Size is stored in KB
        if(info.size > 1024/2)
        	holder.sizeView.setText(String.format("%.2f", info.size / 1024) + " MB"); 
        else
        	holder.sizeView.setText(String.format("%.2f", info.size) + " KB"); 
        
        // Flags are tested in order, so an item flagged both video and image shows the video icon.
        if(info.isVideo)
        	videoLoader.displayImage(info.path, holder.icon);
		else if(info.isImage)	
        	imageLoader.displayImage(info.path, holder.icon);
		else if(info.isMusic)
			holder.icon.setImageDrawable(dialog.context.getResources().getDrawable(R.drawable.ic_music));
		else if(info.isApp){	
			// With a package name the installed app's icon is loaded; otherwise the APK path is
			// passed.
			if(!TextUtils.isEmpty(info.packageName))
				appLoader.displayImage(info.packageName, holder.icon);
			else
				appLoader.displayImage(info.path, holder.icon);
		}
		else if(info.isFile)
			holder.icon.setImageDrawable(dialog.context.getResources().getDrawable(R.drawable.ic_file));
		else {
			holder.icon.setImageDrawable(dialog.context.getResources().getDrawable(R.drawable.ic_directory));
			// Directories replace the size text with their item count.
			holder.sizeView.setText(info.itemCount + " items");
		}
        
        // A fresh listener is set on each bind because a recycled row now shows a different
        // position and item.
        holder.checkBox.setOnClickListener(new SelectClickListener(this, position, info));
        
        return convertView;
	}

}

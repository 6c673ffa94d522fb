/*
 * Binds the file browser's rows from FileInfo items. Each getView reuses an ItemViewHolder stored
 * in the view's tag, then chooses the icon and size text by the item's kind: storage root,
 * directory, video, image, music, app or other file. Video and image icons go through two loaders
 * owned by the adapter, which are given the fragment's scrolling flag at bind time. The checkbox
 * mirrors isHidden, the selection flag that the fragment flips.
 */
package com.belvalin.browse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.data.FileInfo;
import com.belvalin.imageloader.FileIconLoader;
import com.belvalin.imageloader.ThumbnailLoader;
import com.belvalin.shareall.R;
import com.belvalin.utils.BaseListAdapter;

/**
 * Binds FileInfo rows: directories and roots show an item count and a clickable checkbox, while
 * files show their size and an icon for their type.
 */
class FileBrowserAdapter extends BaseListAdapter {
    /**
     * Supplies resources and the live scrolling flag, which is read on every bind.
     */
    final FileBrowserFragment fragment;
    /**
     * Used only for rows whose item is an image.
     */
    private ThumbnailLoader imageLoader;
    /**
     * Used only for rows whose item is a video.
     */
    private FileIconLoader videoLoader;
    
    public FileBrowserAdapter(FileBrowserFragment fragment, Context context, int layoutResId) {
        super(context, layoutResId);
        this.fragment = fragment;
        imageLoader = new ThumbnailLoader(context);
        videoLoader = new FileIconLoader(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Views are recycled, so any view property set in one branch must also be set in the
        // other.
        if (convertView == null) {
            convertView = inflater
                    .inflate(layoutResourceId, parent, false);
            // The holder keeps the four child views, so later binds of this recycled view skip
            // findViewById.
            holder = new ItemViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.size);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.chkbox);
            convertView.setTag(holder);

        } else {
            // The tag set at inflation holds this row's child views.
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.nameView.setText(((FileInfo) getItem(position)).name);
        // checked marks a storage root, which gets the device icon; other directories get the
        // folder icon.
        if (!((FileInfo) getItem(position)).isFile) {
            if (((FileInfo) getItem(position)).checked) {
                holder.icon.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.ic_device));
            } else {
                holder.icon.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.ic_directory));
            }
            // itemCount is shown as stored; this adapter never counts a directory's children.
            holder.sizeView.setText(((FileInfo) getItem(position)).itemCount
                    + " items");
            // The listener captures this row's position, so it is replaced on every bind.
            holder.checkBox.setClickable(true);
            holder.checkBox.setOnClickListener(new ItemCheckClickListener(this, position));
        } else {
            // A file row's checkbox only shows state. Any listener left from an earlier directory
            // bind no longer gets clicks, so selection goes through the row click.
            holder.checkBox.setClickable(false);
            // Sizes above 512 KB are shown in MB, e.g. 768.0 KB -> 0.75 MB; 512.0 KB and below
            // stays in KB.
            if (((FileInfo) getItem(position)).size > 512.00) {
                holder.sizeView.setText(String.format("%.2f",
                        (((FileInfo) this.getItem(position)).size / 1024.00))
                        + " MB");
            } else {
                holder.sizeView
                        .setText(String.format("%.2f",
                                ((FileInfo) this.getItem(position)).size)
                                + " KB");
            }

            // Video and image icons load asynchronously, and the loaders receive the current
            // scroll state.
            if (((FileInfo) getItem(position)).isVideo)
                videoLoader.displayImage(((FileInfo) getItem(position)).path, holder.icon, fragment.scrolling);
            else if (((FileInfo) getItem(position)).isImage){
                imageLoader.displayImage(((FileInfo) getItem(position)).path, holder.icon, fragment.scrolling);
            } else if (((FileInfo) getItem(position)).isMusic) {
                holder.icon.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.ic_music));
            }else if (((FileInfo) getItem(position)).isApp) {
                // App rows use the drawable stored on the item itself, not one loaded by path.
                holder.icon.setImageDrawable(((FileInfo) getItem(position)).icon);
            } else {
                holder.icon.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.ic_file));
            }
        }

        // Set for files and directories alike, because a recycled view keeps its previous checked
        // state.
        holder.checkBox.setChecked(((FileInfo) getItem(position)).isHidden);
        // Storage roots hide both checkbox and size. INVISIBLE rather than GONE keeps every row
        // the same height.
        if (((FileInfo) getItem(position)).checked) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.sizeView.setVisibility(View.INVISIBLE);
        } else{
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}

/*
 * Binds FileInfo entries to grid cells, each showing a name, a size, an icon looked up by package
 * name, and a check box that mirrors isHidden. Child views are found once per inflated cell and
 * kept in a ViewHolder stored as the view's tag. Filtering goes to FileListFilter, which writes
 * back into this adapter's filtered items. On each bind, the owning fragment's scrolling flag is
 * passed to the icon loader.
 */
package com.belvalin.browse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.data.FileInfo;
import com.belvalin.imageloader.AppIconLoader;
import com.belvalin.shareall.R;
import com.belvalin.utils.BaseListAdapter;

class FileListAdapter extends BaseListAdapter {
    private AppIconLoader thumbnailLoader;
    final FileListFragment fragment;

    public FileListAdapter(FileListFragment fragment, Context context, int listResId) {
        super(context, listResId);
        this.fragment=fragment;
        // One loader is built per adapter and shared by every row bind.
        this.thumbnailLoader = new AppIconLoader(context);
    }

    @Override
    public Filter getFilter() {
        getOriginalItems();
        Filter filter = new FileListFilter(this);
        return filter;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated cell pays for the four findViewById lookups; a recycled cell gets
        // its holder back from the tag.
        if(convertView == null){
            convertView = this.inflater.inflate(this.layoutResourceId, parent, false);
            holder = new ViewHolder(this);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.chkbox);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.size = (TextView)convertView.findViewById(R.id.size);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.title.setText(((FileInfo)getItem(position)).name);

        // Values of 512 or more are divided by 1024 and labeled MB, so 2048 shows "2.00 MB" and
        // 600 shows "0.59 MB", while 300 shows "300.00 KB"; String.format uses the default locale,
        // so the decimal separator can be a comma.
        if(((FileInfo)getItem(position)).size>=512.0) {
            double sizeinmb = ((FileInfo)getItem(position)).size / 1024.0;
            holder.size.setText(String.format("%.2f", Double.valueOf(sizeinmb))+" MB") ;
        }
        else
            holder.size.setText(String.format("%.2f", Double.valueOf(((FileInfo)getItem(position)).size)) +" KB");

        // The scrolling flag is set by ScrollListener while the list flings or is dragged, and
        // cleared when it goes idle.
        this.thumbnailLoader.displayImage(((FileInfo)getItem(position)).packageName, holder.icon, fragment.scrolling);
        // isHidden is the flag the fragment toggles to mark an item as selected.
        holder.checkBox.setChecked(((FileInfo)getItem(position)).isHidden);

        return convertView;
    }

}

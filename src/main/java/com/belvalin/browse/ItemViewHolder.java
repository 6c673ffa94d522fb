/*
 * Holds the icon, name, checkbox and size views of one file browser row, along with the adapter
 * that owns it.
 */
package com.belvalin.browse;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    final FileBrowserAdapter adapter;
    ImageView icon;
    TextView nameView;
    CheckBox checkBox;
    TextView sizeView;
    
    ItemViewHolder(FileBrowserAdapter adapter) {
        this.adapter = adapter;
    }
}

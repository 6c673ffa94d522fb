/*
 * Caches one grid cell's child views so FileListAdapter finds them once and reuses them through
 * the view tag.
 */
package com.belvalin.browse;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView icon;
    TextView title, size;
    CheckBox checkBox;
    final FileListAdapter adapter;

    ViewHolder(FileListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

}

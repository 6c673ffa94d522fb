/*
 * Holds a row's four child views so FileListAdapter finds them only once, when the row is
 * inflated.
 */
package com.belvalin.utils;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
	
	TextView nameView;
    TextView sizeView;
    ImageView icon;
    ImageButton checkBox;
    
    final FileListAdapter adapter;
    
    ViewHolder(FileListAdapter adapter){
    	this.adapter = adapter;
    }

}

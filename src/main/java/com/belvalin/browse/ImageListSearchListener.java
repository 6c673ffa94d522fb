/*
 * Sends search text to the image fragment's adapter filter on every change, and leaves submission
 * to the SearchView default.
 */
package com.belvalin.browse;

import android.support.v7.widget.SearchView;

class ImageListSearchListener implements SearchView.OnQueryTextListener {
    final ImageListFragment fragment;
    
    ImageListSearchListener(ImageListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onQueryTextSubmit(String str) {
     return false;
    }
    
    // Filters the grid as the query text changes
    @Override
    public boolean onQueryTextChange(String str) {
            // With no adapter, the change is ignored.
            if(this.fragment.adapter!=null){
                    this.fragment.adapter.getFilter().filter(str);
            }
            return false;
    }
}

/*
 * Sends search box text to the file browser adapter's filter on every change, and leaves
 * submission to the SearchView default.
 */
package com.belvalin.browse;

import android.support.v7.widget.SearchView;

class FileListSearchListener implements SearchView.OnQueryTextListener {
    final FileBrowserFragment fragment;
    
    FileListSearchListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onQueryTextSubmit(String str) {
     return false;
    }
    
    // Filters the list as the query text changes
    @Override
    public boolean onQueryTextChange(String str) {
            // With no adapter, the text change is ignored.
            if(this.fragment.adapter!=null){
                    this.fragment.adapter.getFilter().filter(str);
            }
            return false;
    }
}

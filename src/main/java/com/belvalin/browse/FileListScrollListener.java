/*
 * Tracks whether the file list is moving by writing the owning fragment's scrolling flag on each
 * scroll state change, true while touched or flinging and false at rest.
 */
package com.belvalin.browse;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class FileListScrollListener implements OnScrollListener {
    final FileBrowserFragment fragment;
    
    FileListScrollListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState){
        case OnScrollListener.SCROLL_STATE_IDLE:
                this.fragment.scrolling = false;
                // Redraws the list right after the flag is cleared, so rows bound now see the idle
                // state.
                this.fragment.adapter.notifyDataSetChanged();
                break;
        case OnScrollListener.SCROLL_STATE_FLING:
                this.fragment.scrolling=true;
                break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                this.fragment.scrolling=true;
                break;
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
}

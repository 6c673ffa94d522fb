/*
 * Sets the image fragment's scrolling flag to true while the grid is touched or flinging and to
 * false once it comes to rest. Unlike the file list listener, it does not redraw when scrolling
 * stops.
 */
package com.belvalin.browse;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ImageListScrollListener implements OnScrollListener {
    final ImageListFragment fragment;
    
    ImageListScrollListener(ImageListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState){
        case OnScrollListener.SCROLL_STATE_IDLE:
                this.fragment.scrolling = false;
                break;
        case OnScrollListener.SCROLL_STATE_FLING:
                this.fragment.scrolling=true;
                break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                this.fragment.scrolling=true;
                break;
        }
    }
    /**
     * Per-frame scroll positions are not used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
}

/*
 * Turns list scroll state into the fragment's scrolling flag. A fling or a touch scroll sets it to
 * true; idle clears it and redraws the rows, so the adapter rebinds the visible cells with
 * scrolling false. Scroll position callbacks are ignored, as are states other than these three.
 */
package com.belvalin.browse;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final FileListFragment fragment;

    ScrollListener(FileListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                this.fragment.scrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                this.fragment.scrolling = false;
                // The redraw makes the rows bound during the scroll bind again with scrolling now
                // false.
                this.fragment.adapter.notifyDataSetChanged();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                this.fragment.scrolling = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}

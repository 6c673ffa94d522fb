/*
 * Records whether the music list is moving by writing true or false to the fragment's scrolling
 * field. Touch scrolling and flinging both count as moving, and only the idle state clears the
 * flag.
 */
package com.belvalin.browse;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ApkScrollListener implements OnScrollListener {
	final ApkListFragment fragment;
	
	
	/**
	 * The fragment reference is fixed here and written on every scroll-state change.
	 */
	ApkScrollListener(ApkListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			fragment.scrolling=false;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			fragment.scrolling=true;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			fragment.scrolling=true;
			break;
		}
		
	}

}

/*
 * Forwards the search box text to an ApkListFragment's adapter, so its list is filtered by name as
 * the user types; submitting adds nothing.
 */
package com.belvalin.browse;

import android.support.v7.widget.SearchView;

class MusicSearchListener implements SearchView.OnQueryTextListener {
	final ApkListFragment fragment;
	
	
	MusicSearchListener(ApkListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves the submit to the SearchView's default handling.
		return false;
	}

	/**
	 * Filters the adapter by the given text, and skips the query while the adapter is still null.
	 */
	@Override
	public boolean onQueryTextChange(String str) {
		if(fragment.adapter!=null){
			fragment.adapter.getFilter().filter(str);

		}
		return false;
	}

}

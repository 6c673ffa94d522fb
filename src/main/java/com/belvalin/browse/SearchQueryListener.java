/*
 * Sends each search text change to the fragment adapter's filter and does nothing on submit.
 * Returning false leaves SearchView's default handling in place.
 */
package com.belvalin.browse;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final FileListFragment fragment;

    SearchQueryListener(FileListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The adapter is null until the fragment's onCreate has run.
        if (this.fragment.adapter != null)
            this.fragment.adapter.getFilter().filter(newText);

        return false;
    }

}

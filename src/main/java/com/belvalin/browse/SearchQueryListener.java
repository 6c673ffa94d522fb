package com.belvalin.browse;

import android.support.v7.widget.ar;

class SearchQueryListener implements ar {
    final AppListFragment fragment;

    SearchQueryListener(AppListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean a(String query) {
        return false;
    }

    /**
     * Each text change reruns the adapter's filter. The adapter may be null before setup.
     */
    @Override
    public boolean b(String newText) {
        if (this.fragment.adapter != null)
            this.fragment.adapter.getFilter().filter(newText);

        return false;
    }

}

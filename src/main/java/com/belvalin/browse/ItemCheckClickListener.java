/*
 * Handles a click on one file browser row bound to a fixed position. It flips that item's isHidden
 * flag, which holds its selection state, records the new state in the activity, and updates the
 * cart with it.
 */
package com.belvalin.browse;

import android.view.View;

import com.belvalin.data.FileInfo;
import com.belvalin.shareall.MainActivity;

class ItemCheckClickListener implements View.OnClickListener {
    final FileBrowserAdapter adapter;
    /**
     * The index is fixed at construction, so every click acts on whatever item the adapter holds
     * at that index.
     */
    final int position;
    
    ItemCheckClickListener(FileBrowserAdapter adapter,
            int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View view) {
        ((FileInfo) adapter.getItem(position)).isHidden = !((FileInfo) adapter
                .getItem(position)).isHidden;
        ((MainActivity) adapter.fragment.getActivity()).setItemSelected(
                ((FileInfo) adapter.getItem(position)),
                ((FileInfo) adapter.getItem(position)).isHidden);
        ((MainActivity) adapter.fragment.getActivity()).updateCartUi(((FileInfo) adapter.fragment.adapter
                .getItem(position)).isHidden);
        
    }
}

/*
 * Narrows the adapter's original FileInfo list to the items whose name or package name contains
 * the query, ignoring case, and installs the matches as the adapter's filtered items. As with any
 * android.widget.Filter, performFiltering runs on a worker thread and publishResults runs on the
 * UI thread.
 */
package com.belvalin.browse;

import android.text.TextUtils;
import android.widget.Filter;

import com.belvalin.data.FileInfo;

import java.util.ArrayList;
import java.util.List;

class FileListFilter extends Filter {


    final FileListAdapter adapter;

    FileListFilter(FileListAdapter adapter) {
        super();
        this.adapter = adapter;
    }


    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null constraint keeps the previously stored filterText.
        if (constraint != null)
            this.adapter.filterText = constraint;

        // An empty query is not lowercased, and since contains("") is true, it keeps every item.
        if (!TextUtils.isEmpty(constraint))
            constraint = constraint.toString().toLowerCase();

        List<FileInfo> filteredList = new ArrayList<FileInfo>();
        List<FileInfo> originalList = this.adapter.getOriginalItems();
        // A null or empty source list yields an empty result with count 0.
        if (originalList != null && originalList.size() > 0) {
            for (FileInfo file : originalList) {
                // The else-if adds a file at most once, even when both its name and its package
                // name match.
                if (file.name.toLowerCase().contains(constraint)) {
                    filteredList.add(file);
                } else if (file.packageName.toLowerCase().contains(constraint)) {
                    filteredList.add(file);
                }
            }
        }
        FilterResults result = new FilterResults();
        result.values = filteredList;
        result.count = filteredList.size();
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The filtered list is swapped first, so the redraw that follows reads the new items.
        this.adapter.filteredItems = (List<FileInfo>) results.values;
        this.adapter.notifyDataSetChanged();
    }
}

/*
 * Holds the data behind every list adapter in two lists: originalItems, the full list, and
 * filteredItems, which getCount and getItem read. The mutators write originalItems and point
 * filteredItems back at it. The Filter builds a new list on a worker thread and publishes it on
 * the UI thread. notifyDataSetChanged keeps the two in step: with no filter text it drops any
 * filtered list before redrawing.
 */
package com.belvalin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.belvalin.data.FileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the list adapters: keeps the row layout, an inflater and the items. getCount and getItem
 * read filteredItems, the list a filter last published. The calls that change the list work on the
 * original items and show all of them again.
 */
public abstract class BaseListAdapter extends BaseAdapter implements Filterable {

	protected final LayoutInflater inflater;
	protected final int layoutResourceId;
	// The list passed to setItems is kept, not copied, so later changes to it show on the next redraw
	private List originalItems;
	/**
	 * Public and writable; it is the same object as originalItems whenever no filter result is in
	 * place.
	 */
	public List filteredItems;
	// Last non-null text given to the filter
	public CharSequence filterText;

	public BaseListAdapter(Context context, int layoutResourceId) {
		this.inflater = LayoutInflater.from(context);
		this.layoutResourceId = layoutResourceId;
		originalItems = new ArrayList();
		filteredItems = originalItems;
	}

	@Override
	public int getCount() {
		return filteredItems.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the filtered list, so they change whenever the filter or the list
		// changes.
		return position;
	}

	/**
	 * Returns the filtered list, which is originalItems itself when nothing is filtered.
	 */
	public List getItems() {
		return filteredItems;
	}

	public List getOriginalItems() {
		return originalItems;
	}

	public void setItems(List items) {
		originalItems = items;
		filteredItems = originalItems;
		notifyDataSetChanged();
	}

	/**
	 * With no filter text the whole list is shown again, so items added to it since show too.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (TextUtils.isEmpty(filterText))
			filteredItems = originalItems;
		super.notifyDataSetChanged();
	}

	/**
	 * Does not redraw; callers notify themselves, as DownloadAdapter.addItem does.
	 */
	public void add(Object item) {
		originalItems.add(item);
		filteredItems = originalItems;
	}

	public void addItem(Object item) {
		add(item);
	}

	public void addAll(List items) {
		originalItems.addAll(items);
		filteredItems = originalItems;
	}

	public void clear() {
		originalItems.clear();
		filteredItems = originalItems;
	}

	public void clearItems() {
		clear();
	}

	/**
	 * Sorts only originalItems and does not notify, so a filtered list keeps its old order until
	 * filtering runs again.
	 */
	public void sort(Comparator comparator) {
		Collections.sort(originalItems, comparator);
	}

	/**
	 * Takes the item at position out of the list and redraws it.
	 */
	public void removeItemAt(int position) {
		// position counts in the filtered list, and the object found there is removed from
		// originalItems by equals. Afterwards the full list is shown, even if filter text is set.
		originalItems.remove(getItem(position));
		filteredItems = originalItems;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the FileInfo items whose name contains the text, ignoring case. A null text filters
	 * again with the previous one.
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Example: filter("Cam") stores Cam and keeps camera.mp4 but not clip.mp4; a later
				// filter(null) filters with Cam again.
				if (constraint != null)
					filterText = constraint;
				String text = filterText == null ? "" : filterText.toString().toLowerCase();

				List filtered = new ArrayList();
				// Runs on the Filter's worker thread; every item must be a FileInfo with a
				// non-null name.
				for (Object item : getOriginalItems()) {
					if (((FileInfo) item).name.toLowerCase().contains(text))
						filtered.add(item);
				}
				FilterResults results = new FilterResults();
				results.values = filtered;
				results.count = filtered.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread. After filter(""), filterText is empty, so the notify
				// below puts the full list back at once.
				filteredItems = (List) results.values;
				notifyDataSetChanged();
			}
		};
	}
}

/*
 * Shows the activity's image items in a grid. The adapter is built in onCreate and attached in
 * onViewCreated, and a progress bar stays visible until the activity reports the images loaded or
 * refreshImages hides it. Selection lives in two places: each FileInfo's isHidden flag, which the
 * grid draws, and the activity's selection set through setItemSelected. Taps, the select-all and
 * unselect-all actions, and updateSelection keep the two in step. A search view filters the
 * adapter, and a scroll listener sets the scrolling flag.
 */
package com.belvalin.browse;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.belvalin.adapter.FileInfoAdapter;
import com.belvalin.data.FileInfo;
import com.belvalin.imageloader.ThumbnailLoader;
import com.belvalin.shareall.MainActivity;
import com.belvalin.shareall.R;
import com.belvalin.utils.FileShareUtils;

import java.io.File;
import java.util.List;

/**
 * A grid of the activity's image items with thumbnails. A tap toggles selection and a long press
 * opens the file.
 */
public class ImageListFragment extends ListFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	FileInfoAdapter adapter;
	/**
	 * ImageListScrollListener sets this to true while the grid is touched or flinging.
	 */
	Boolean scrolling;
	private GridView gridView;
	private ProgressBar progressBar;

	/**
	 * Hides the progress bar with a fade and redraws the grid. Both fields are null-checked and
	 * any exception is swallowed, so a call before the view exists does nothing.
	 */
	public void refreshImages() {
		try {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
				progressBar.startAnimation(AnimationUtils
						.loadAnimation(getActivity(), android.R.anim.fade_out));
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	public ImageListFragment() {
		// Starts as not scrolling, so onCreate hands the adapter a non-null value.
		scrolling = new Boolean(false);
	}

	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_list, null);
		return view;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_search, menu);
		// The search item's action view must be the support SearchView, or this cast throws.
		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		// Keeps the search field expanded instead of collapsing it to an icon.
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(new ImageListSearchListener(this));
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		this.progressBar = (ProgressBar) root.findViewById(android.R.id.progress);
		gridView = (GridView) root.findViewById(R.id.grid);
		// onCreate runs before onViewCreated, so the adapter already exists here.
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		// If the activity has already loaded the images, the bar is hidden at once. Otherwise it
		// stays visible until refreshImages runs.
		if (getMainActivity().isImagesLoaded()) {
			progressBar.setVisibility(View.GONE);
			progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					android.R.anim.fade_out));
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}

		gridView.setOnScrollListener(new ImageListScrollListener(this));
	}

	/**
	 * Recomputes every item's isHidden from the activity's selection without reading either
	 * parameter, then redraws.
	 */
	public void updateSelection(FileInfo fileInfo, boolean chk) {
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				((FileInfo) adapter.getItem(i)).isHidden = (getMainActivity()
						.isItemSelected((FileInfo) adapter.getItem(i)));
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_select:
			// Marks each unselected item as selected in place, tells the activity about each one,
			// and refreshes the cart once afterwards.
			for (FileInfo info : (List<FileInfo>) adapter.getItems()) {
				if (!info.isHidden) {
					info.isHidden = true;
					((MainActivity) getActivity()).setItemSelected(info, info.isHidden);
				}
			}
			((MainActivity) getActivity()).updateCartUi(true);
			adapter.notifyDataSetChanged();
			break;
		case R.id.action_unselect:
			// Clears each selected item the same way, then refreshes the cart with false.
			for (FileInfo info : (List<FileInfo>) adapter.getItems()) {
				if (info.isHidden) {
					info.isHidden = false;
					((MainActivity) getActivity()).setItemSelected(info, info.isHidden);

				}
			}
			((MainActivity) getActivity()).updateCartUi(false);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
		// Handled items still go to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Built from the activity's image items and the scrolling flag's value at this moment.
		adapter = new FileInfoAdapter(getActivity(),
				R.layout.fragment_grid_list_item, getMainActivity()
						.getImageItems(), new ThumbnailLoader(getActivity()), scrolling);
	}

	/**
	 * A tap flips the item's isHidden flag, records the new state in the activity, and updates the
	 * cart with it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((FileInfo) adapter.getItem(position)).isHidden = !((FileInfo) adapter
				.getItem(position)).isHidden;
		((MainActivity) getActivity()).setItemSelected(
				((FileInfo) adapter.getItem(position)),
				((FileInfo) adapter.getItem(position)).isHidden);
		((MainActivity) getActivity())
				.updateCartUi(((FileInfo) adapter.getItem(position)).isHidden);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view ,int position, long id) {
		// A long press opens the file through a chooser titled "Open file via". Returning true
		// consumes the press, so no tap follows.
		startActivity(FileShareUtils.createOpenFileIntent(getActivity(),
				new File(((FileInfo) adapter.getItem(position)).path),
				"Open file via"));
		return true;
	}
}

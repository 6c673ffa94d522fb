/*
 * Shows the activity's video FileInfo list in a grid and handles selecting from it. onCreate
 * builds a FileInfoAdapter over MainActivity's video list. onViewCreated attaches the adapter and
 * shows either the grid or a progress bar, depending on whether the videos are loaded, and
 * showContent swaps them later. Taps flip a video's isHidden flag and report it to MainActivity,
 * long presses open the file, and the menu selects or clears every row; updateSelection copies the
 * activity's record back.
 */
package com.belvalin.browse;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.belvalin.adapter.FileInfoAdapter;
import com.belvalin.data.FileInfo;
import com.belvalin.imageloader.FileIconLoader;
import com.belvalin.shareall.MainActivity;
import com.belvalin.shareall.R;
import com.belvalin.utils.FileShareUtils;

import java.io.File;

/**
 * Shows the video list in a grid. A progress bar stays visible until the activity reports that the
 * list is loaded or showContent runs.
 */
public class VideoListFragment extends ListFragment implements OnItemClickListener, OnItemLongClickListener  {
	/**
	 * Found in onViewCreated and null before that, which showContent checks.
	 */
	private GridView gridView;
	private ProgressBar progressBar;
	private Handler handler;
	FileInfoAdapter adapter;
	/**
	 * Handed to the adapter once, in onCreate.
	 */
	Boolean scrolling=new Boolean(false);
	
	/**
	 * Each view is touched only if onViewCreated has already found it. Any exception, including
	 * one from a null adapter, is printed and ignored.
	 */
	public void showContent(){
		try
		{    
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
				progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			}
			if (gridView != null) {
				gridView.setVisibility(View.VISIBLE);
				gridView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			}
			// Redraws the rows too, because the shared list may have gained items while it loaded.
			adapter.notifyDataSetChanged();

		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public MainActivity getMainActivity() { return (MainActivity) getActivity(); } 

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// A null root ignores the layout's root parameters; the fragment attaches the view itself.
		return inflater.inflate(R.layout.fragment_image_list, null);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_search, menu);
		MenuItem searchItem = menu.findItem(R.id.search);
		// menu_search must provide a search item whose action view is a support SearchView, or
		// this cast fails.
		SearchView searchView = (SearchView)searchItem.getActionView();
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(new ImageSearchListener(this));
		

		
	}
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
		super.onViewCreated(view, savedInstanceState);
		// The layout must contain android.R.id.progress and R.id.grid, because both views are used
		// below without null checks.
		progressBar = ((ProgressBar)view.findViewById(android.R.id.progress));
		gridView = ((GridView)view.findViewById(R.id.grid));
		// The adapter must already exist here, so onCreate has to run before the view is built.
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		
		 // If the list finished loading earlier, the grid is shown at once. Otherwise it stays
		 // hidden behind the progress bar until showContent runs.
		 if (getMainActivity().isVideosLoaded()) {
		      this.progressBar.setVisibility(View.GONE);
		      this.gridView.setVisibility(View.VISIBLE);
		      this.gridView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
		    }
		    else {
		      this.progressBar.setVisibility(View.VISIBLE);
		      // INVISIBLE rather than GONE keeps the grid's space in the layout while it is
		      // hidden.
		      this.gridView.setVisibility(View.INVISIBLE);
		    }
		 
		gridView.setOnScrollListener(new ImageScrollListener(this));
	}
	/**
	 * Copies the activity's selection record into every row's isHidden flag, then redraws the
	 * grid.
	 */
	public void updateSelection(FileInfo fi, boolean flag){
		// fi and flag are not read; every shown row is matched against the activity's record.
		if(adapter!=null){
			for(int i=0;i<adapter.getCount();i++){
				((FileInfo)adapter.getItem(i)).isHidden=getMainActivity().isItemSelected((FileInfo)adapter.getItem(i));
			}
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            case R.id.action_select:
            	// Only unselected videos are flipped, so videos that are already selected are not
            	// reported again.
            	for(int i=0;i<adapter.getCount();i++){
            		if(!((FileInfo)adapter.getItem(i)).isHidden){
            			((FileInfo)adapter.getItem(i)).isHidden=!((FileInfo)adapter.getItem(i)).isHidden;
            			((MainActivity) getActivity()).setItemSelected((FileInfo)adapter.getItem(i),((FileInfo)adapter.getItem(i)).isHidden);
            		}
            	}
            	((MainActivity) getActivity()).updateCartUi(true);
            	adapter.notifyDataSetChanged();
                break;
            case R.id.action_unselect:
            	// Only selected videos are flipped back. The activity is then told that the
            	// selection changed, with false.
            	for(int i=0;i<adapter.getCount();i++){
            		if(((FileInfo)adapter.getItem(i)).isHidden){
            			((FileInfo)adapter.getItem(i)).isHidden=!((FileInfo)adapter.getItem(i)).isHidden;
            			((MainActivity) getActivity()).setItemSelected((FileInfo)adapter.getItem(i),((FileInfo)adapter.getItem(i)).isHidden);
            		}
            	}
            	((MainActivity) getActivity()).updateCartUi(false);
            	adapter.notifyDataSetChanged();
                break;
			
			
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler=new Handler();
		setHasOptionsMenu(true);
		// Grid rows use fragment_grid_list_item with FileIconLoader. onViewCreated only attaches
		// this adapter and never creates one.
		adapter=new FileInfoAdapter(getActivity(), R.layout.fragment_grid_list_item,getMainActivity().getVideoItems(),new FileIconLoader(getActivity()),scrolling);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	

	/**
	 * isHidden acts as the selected flag. The tap flips it, pushes the new value to the activity,
	 * and reports the new state.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((FileInfo)adapter.getItem(position)).isHidden=!((FileInfo)adapter.getItem(position)).isHidden;
		((MainActivity) getActivity()).setItemSelected((FileInfo)adapter.getItem(position),((FileInfo)adapter.getItem(position)).isHidden);
		((MainActivity) getActivity()).updateCartUi(((FileInfo)adapter.getItem(position)).isHidden);
		// Every row is redrawn so that the tapped checkbox shows its new state.
		adapter.notifyDataSetChanged();

	}

	/**
	 * A long press opens the video instead of toggling it. Returning true stops a click from
	 * following.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The intent comes from FileShareUtils for the item's path. The item's selection is left
		// unchanged.
		Intent i=FileShareUtils.createOpenFileIntent(getActivity(), new File(((FileInfo) adapter.getItem(position)).path), "Open file via");
		startActivity(i);
		return true;
	}
}

/*
 * Shows the host activity's audio items in a list whose rows are toggled in and out of the
 * activity's selection, and keeps each row's isHidden flag in step with that selection. The
 * activity holds both the item list and the selection record; the fragment mirrors each change
 * into both and then calls updateCartUi and notifyDataSetChanged. Menu actions select or clear
 * every row, a search view is wired to MusicSearchListener, and ApkScrollListener writes scrolling
 * while the list moves. A long press hands the row's file path to an open-file chooser.
 */
package com.belvalin.browse;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.belvalin.adapter.FileInfoAdapter;
import com.belvalin.data.FileInfo;
import com.belvalin.imageloader.DefaultMusicLoader;
import com.belvalin.shareall.MainActivity;
import com.belvalin.shareall.R;
import com.belvalin.utils.FileShareUtils;

import java.io.File;

/**
 * Lists the music entries held by the host activity. A tap toggles a row's selection, and a long
 * press opens the file.
 */
public class ApkListFragment extends ListFragment implements OnItemClickListener,OnItemLongClickListener {
	FileInfoAdapter adapter;
	/**
	 * Given to the adapter when it is built and reassigned by ApkScrollListener as scrolling
	 * starts and stops.
	 */
	Boolean scrolling=new Boolean(false);
	
	public MainActivity getMainActivity() { return (MainActivity) getActivity(); }
	
	/**
	 * Any exception is swallowed, so a call made while adapter is still null does nothing beyond
	 * setListShown(true).
	 */
	public void refreshList()
	{
		try
		{
			setListShown(true); 
			adapter.notifyDataSetChanged();
		}catch(Exception e){}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_search, menu);
		MenuItem searchItem = menu.findItem(R.id.search);
		SearchView searchView = (SearchView)searchItem.getActionView();
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(new MusicSearchListener(this));
		
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
		super.onViewCreated(view, savedInstanceState);
		getListView().setDivider(null);
		getListView().setDividerHeight(2);
		// setListShown(true) runs here only when the music list is already loaded; otherwise only refreshList
		// makes that call.
		if(getMainActivity().isAudioLoaded())
			setListShown(true);
		if(adapter==null)
			adapter=new FileInfoAdapter(getActivity(), R.layout.fragment_apklist_item,getMainActivity().getAudioItems(),new DefaultMusicLoader(getActivity()),scrolling);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(this);
		getListView().setOnItemLongClickListener(this);
		getListView().setOnScrollListener(new ApkScrollListener(this));
	}
	
	/**
	 * Re-reads every row's isHidden from MainActivity.isItemSelected rather than acting on fi and
	 * flag, then redraws the list.
	 */
	public void updateSelection(FileInfo fi, boolean flag){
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
            // Flips only rows not yet selected, so each one gets exactly one
            // setItemSelected(true). With three rows and one already selected, two calls are made.
            case R.id.action_select:
            	for(int i=0;i<adapter.getCount();i++){
            		if(!((FileInfo)adapter.getItem(i)).isHidden){
            			((FileInfo)adapter.getItem(i)).isHidden=!((FileInfo)adapter.getItem(i)).isHidden;
            			((MainActivity) getActivity()).setItemSelected((FileInfo)adapter.getItem(i),((FileInfo)adapter.getItem(i)).isHidden);
            		}
            	}
            	((MainActivity) getActivity()).updateCartUi(true);
            	adapter.notifyDataSetChanged();
                break;
            // Mirror of select-all: only selected rows are flipped to false and reported to the
            // activity.
            case R.id.action_unselect:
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
        // Neither case returns true, so the result comes from the superclass.
        return super.onOptionsItemSelected(item);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	

	/**
	 * Toggles the row, records the new state with the activity, then passes that same state to
	 * updateCartUi before redrawing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	((FileInfo)adapter.getItem(position)).isHidden=!((FileInfo)adapter.getItem(position)).isHidden;
	((MainActivity) getActivity()).setItemSelected((FileInfo)adapter.getItem(position),((FileInfo)adapter.getItem(position)).isHidden);
	((MainActivity) getActivity()).updateCartUi(((FileInfo)adapter.getItem(position)).isHidden);
	adapter.notifyDataSetChanged();

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
			// "Open file via" is the chooser title; the row's path is wrapped in a File for
			// FileShareUtils.
			Intent i=FileShareUtils.createOpenFileIntent(getActivity(), new File(((FileInfo) adapter.getItem(position)).path), "Open file via");
			startActivity(i);
		
		
		// Returning true consumes the long press, so onItemClick does not also toggle the row.
		return true;
	}

}

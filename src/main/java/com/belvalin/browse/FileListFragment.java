/*
 * Shows MainActivity's app items in a grid, with a search box and menu actions that select or
 * unselect every item. onCreate builds the adapter from getMainActivity().getAppItems().
 * onViewCreated binds the grid and the progress bar, then shows one or the other depending on
 * isAppsLoaded(); refreshList later reveals the grid. Selection is kept in two places that must
 * change together: each FileInfo's isHidden flag, which drives the check boxes, and MainActivity,
 * which is updated through setItemSelected and read back through isItemSelected. The scrolling
 * field is written by ScrollListener and read by the adapter when it loads icons.
 */
package com.belvalin.browse;

import android.annotation.TargetApi;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvalin.data.FileInfo;
import com.belvalin.shareall.MainActivity;
import com.belvalin.shareall.R;

public class FileListFragment extends ListFragment implements AdapterView.OnItemClickListener {
    private ImageView animateView;

    /**
     * Throws ClassCastException unless getActivity() returns a MainActivity.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }


    private GridView gridView;
    /**
     * This field is package-private so ScrollListener can write it and FileListAdapter can read
     * it.
     */
    boolean scrolling;
    FileListAdapter adapter;
    /**
     * refreshList sets this flag, and onCreate clears it.
     */
    private boolean needsRefresh;
    private ProgressBar progressBar;
    private Handler handler;

    /**
     * Sets needsRefresh so a later onViewCreated(View, Bundle) reapplies setListShown(true). The try absorbs the failure
     * when the views are not assigned yet.
     */
    public void refreshList() {
        needsRefresh = true;
        if (adapter != null) adapter.notifyDataSetChanged();

        try {
            // If onViewCreated has not run yet, progressBar and gridView are null, and the
            // exception raised by setListShown is caught here.
            setListShown(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout is inflated without parent layout params.
        View view = inflater.inflate(R.layout.fragment_image_list, null);

        return view;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // getActionView can return null when the menu item has no action view attached.
        if (searchView != null) {
            // The search box stays expanded, and each text change runs the adapter's filter
            // through SearchQueryListener.
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These two views must be assigned before any setListShown call, because the override
        // below dereferences both.
        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        gridView = (GridView) view.findViewById(R.id.grid);
        // The isAppsLoaded branch below sets the visibility again, so that branch decides what is
        // finally shown.
        if (needsRefresh) {
            setListShown(true);
        }

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);


        // The grid appears only once MainActivity reports its apps loaded. Until then the
        // progress bar shows.
        if (getMainActivity().isAppsLoaded()) {
            setListShown(true);
        } else {
            setListShown(false);
        }

        // Looked up on getActivity(), not on this fragment's view.
        animateView = (ImageView) getActivity().findViewById(R.id.animate_view);

        // Scroll state changes update the scrolling field and rebind rows when the list goes idle.
        getListView().setOnScrollListener(new ScrollListener(this));

    }

    /**
     * Neither argument is read: every item the adapter currently reports gets its isHidden reset
     * from MainActivity.isItemSelected, and then the grid redraws.
     */
    public void updateItemSelection(FileInfo item,boolean flag)
    {
        if(adapter!=null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ((FileInfo) adapter.getItem(i)).isHidden = getMainActivity().isItemSelected((FileInfo) adapter.getItem(i));
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // Only unselected items are flipped and reported. For example, with isHidden values
            // false, true, false, there are two setItemSelected(item, true) calls, then one
            // updateCartUi(true).
            case R.id.action_select:
                for(int i=0;i<adapter.getCount();i++)
                {
                    if(!((FileInfo)adapter.getItem(i)).isHidden)
                    {
                        ((FileInfo)adapter.getItem(i)).isHidden = !((FileInfo)adapter.getItem(i)).isHidden;
                        ((MainActivity)getActivity()).setItemSelected((FileInfo)adapter.getItem(i), ((FileInfo)adapter.getItem(i)).isHidden);
                    }
                }
                ((MainActivity)getActivity()).updateCartUi(true);
                adapter.notifyDataSetChanged();
                break;
            // This mirrors select-all: only selected items are flipped to false and reported,
            // followed by one updateCartUi(false).
            case R.id.action_unselect:
                for(int i=0;i<adapter.getCount();i++)
                {
                    if(((FileInfo)adapter.getItem(i)).isHidden)
                    {
                        ((FileInfo)adapter.getItem(i)).isHidden = !((FileInfo)adapter.getItem(i)).isHidden;
                        ((MainActivity)getActivity()).setItemSelected((FileInfo)adapter.getItem(i), ((FileInfo)adapter.getItem(i)).isHidden);
                    }
                }
                ((MainActivity)getActivity()).updateCartUi(false);
                adapter.notifyDataSetChanged();
                break;
        }
        // super is still called after a handled item, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the search box never
        // appears.
        setHasOptionsMenu(true);
        handler = new Handler();
        // The adapter is built before the views exist so that onViewCreated(View, Bundle) can attach it to the
        // grid.
        adapter = new FileListAdapter(this, getActivity(), R.layout.fragment_grid_app_item);
        // The cast in getMainActivity means this fragment must be attached to a MainActivity when
        // it is created.
        adapter.setItems(getMainActivity().getAppItems());
        needsRefresh = false;
    }

    @Override
    public void setListShown(boolean shown) {
        if (shown) {
            progressBar.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A tap flips the item's isHidden, reports the new state to MainActivity, updates the cart
     * with it, and redraws so the check box follows.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ((FileInfo) adapter.getItem(position)).isHidden = !((FileInfo) adapter.getItem(position)).isHidden;
        ((MainActivity) getActivity()).setItemSelected((FileInfo) adapter.getItem(position), ((FileInfo) adapter.getItem(position)).isHidden);
        ((MainActivity)getActivity()).updateCartUi(((FileInfo) adapter.getItem(position)).isHidden);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}

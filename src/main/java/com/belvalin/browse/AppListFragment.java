package com.belvalin.browse;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ay;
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

public class AppListFragment extends ay implements AdapterView.OnItemClickListener {
    private ImageView animateView;

    /**
     * Throws ClassCastException unless c() returns a MainActivity.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) c();
    }


    private GridView gridView;
    boolean scrolling;
    AppListAdapter adapter;
    private boolean needsRefresh;
    private ProgressBar progressBar;
    private Handler handler;

    /**
     * Sets needsRefresh so a later a(View, Bundle) reapplies e(true). The try absorbs the failure
     * when the views are not assigned yet.
     */
    public void refreshList() {
        needsRefresh = true;
        if (adapter != null) adapter.notifyDataSetChanged();

        try {
            e(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_list, null);

        return view;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);

        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // getActionView can return null, so the listener is attached only when a SearchView
        // exists.
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        }
    }


    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        gridView = (GridView) view.findViewById(R.id.grid);
        if (needsRefresh) {
            e(true);
        }

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);


        // The grid appears only once MainActivity reports its images loaded. Until then the
        // progress bar shows.
        if (getMainActivity().isImagesLoaded()) {
            e(true);
        } else {
            e(false);
        }

        // Looked up on c(), not on this fragment's view.
        animateView = (ImageView) c().findViewById(R.id.animate_view);

        K().setOnScrollListener(new ScrollListener(this));

    }

    /**
     * isHidden doubles as the selected state. It is recopied from MainActivity for every item.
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
    public boolean a(MenuItem item) {
        switch(item.getItemId())
        {
            case R.id.action_select:
                // Touches only unselected items, so each one is reported to MainActivity once.
                for(int i=0;i<adapter.getCount();i++)
                {
                    if(!((FileInfo)adapter.getItem(i)).isHidden)
                    {
                        ((FileInfo)adapter.getItem(i)).isHidden = !((FileInfo)adapter.getItem(i)).isHidden;
                        ((MainActivity)c()).setItemSelected((FileInfo)adapter.getItem(i), ((FileInfo)adapter.getItem(i)).isHidden);
                    }
                }
                ((MainActivity)c()).updateCartUi(true);
                adapter.notifyDataSetChanged();
                break;
            case R.id.action_unselect:
                // Touches only selected items, so each one is reported to MainActivity once.
                for(int i=0;i<adapter.getCount();i++)
                {
                    if(((FileInfo)adapter.getItem(i)).isHidden)
                    {
                        ((FileInfo)adapter.getItem(i)).isHidden = !((FileInfo)adapter.getItem(i)).isHidden;
                        ((MainActivity)c()).setItemSelected((FileInfo)adapter.getItem(i), ((FileInfo)adapter.getItem(i)).isHidden);
                    }
                }
                ((MainActivity)c()).updateCartUi(false);
                adapter.notifyDataSetChanged();
                break;
        }
        return super.a(item);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        b(true);
        handler = new Handler();
        // The adapter is built before the views exist so that a(View, Bundle) can attach it to the
        // grid.
        adapter = new AppListAdapter(this, c(), R.layout.fragment_grid_app_item);
        adapter.setItems(getMainActivity().getAudioItems());
        needsRefresh = false;
    }

    /**
     * True shows the grid and hides the progress bar, and false does the reverse. Both views must
     * already be assigned.
     */
    @Override
    public void e(boolean shown) {
        if (shown) {
            progressBar.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }


    @Override
    public void l() {
        super.l();
    }

    /**
     * A tap flips the item's selection, pushes the new state to MainActivity and updates the cart
     * with it.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ((FileInfo) adapter.getItem(position)).isHidden = !((FileInfo) adapter.getItem(position)).isHidden;
        ((MainActivity) c()).setItemSelected((FileInfo) adapter.getItem(position), ((FileInfo) adapter.getItem(position)).isHidden);
        ((MainActivity)c()).updateCartUi(((FileInfo) adapter.getItem(position)).isHidden);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void p() {
        super.p();

    }


}

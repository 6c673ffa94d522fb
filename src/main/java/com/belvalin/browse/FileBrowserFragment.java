/*
 * Shows a browsable file tree, starting at the storage roots found in onCreate. Clicking a
 * directory pushes its path and row position onto pathStack, and loadDirectory scans it with
 * FileScanThread; goUp pops an entry and reloads with the saved position. Clicking a file flips
 * its isHidden flag and reports the change to MainActivity, which keeps the selection that
 * updateSelection copies back into the rows. The adapter, dialog and roots come from onCreate, and
 * the stack and handler from onViewCreated, so both must run before any navigation.
 */
package com.belvalin.browse;

import android.app.ProgressDialog;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvalin.data.FileInfo;
import com.belvalin.shareall.MainActivity;
import com.belvalin.shareall.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Browses the storage roots and their directories. A stack of opened paths decides what the list
 * shows, and directory scans run on a background thread.
 */
public class FileBrowserFragment extends ListFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Created in onCreate and attached in onViewCreated, so it outlives a destroyed view.
	 */
	FileBrowserAdapter adapter;
	private TextView pathView;
	// Each entry pairs an opened directory path with the list position it was opened from
	private List pathStack;
	/**
	 * Zeroed in onViewCreated and set by goUp to the row the popped directory was opened from.
	 */
	int savedPosition;
	/**
	 * Created in onViewCreated, so it is bound to the UI thread.
	 */
	Handler handler;
	/**
	 * Passed to the adapter's icon loaders on every bind.
	 */
	boolean scrolling;
	/**
	 * Shown by loadDirectory before each scan.
	 */
	ProgressDialog progressDialog;
	/**
	 * Filled once in onCreate and shown again each time the stack empties.
	 */
	private List storageRoots;
	/**
	 * Holds only the most recent scan, because each loadDirectory call replaces it.
	 */
	private Thread scanThread;

	/**
	 * An empty stack means the top level: the storage roots are shown directly, with no scan.
	 * Otherwise the top entry's path is scanned in the background, and the dialog stays up until a
	 * posted runnable dismisses it.
	 */
	private void loadDirectory(boolean restoreSelection) {
		if (pathStack.size() == 0) {
			pathView.setText("STORAGE/");
			adapter.clear();
			adapter.addAll(storageRoots);
			adapter.notifyDataSetChanged();
		} else {
			String newPath = (String) ((Pair) pathStack.get(
					pathStack.size() - 1)).first;
			pathView.setText(newPath + "/");
			progressDialog.show();
			// restoreSelection is handed to the thread, so a goUp reload can be told apart from
			// opening a directory.
			scanThread = new FileScanThread(this, newPath, restoreSelection);
			scanThread.start();
		}
	}

	/**
	 * Returns false and changes nothing when already at the storage roots.
	 */
	public boolean goUp() {
		// Example: with stack [(/sdcard, 0), (/sdcard/DCIM, 4)], goUp pops the DCIM entry, sets
		// savedPosition to 4 and reloads /sdcard.
		if (pathStack.size() > 0) {
			// The popped entry's position is stored before reloading, because the scan result
			// reads savedPosition when it arrives.
			savedPosition = (Integer) ((Pair) pathStack.remove(pathStack.size() - 1)).second;
			loadDirectory(true);
			return true;
		} else {
			return false;
		}
	}

	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root the layout's own root layout parameters are ignored; the fragment
		// attaches the view later.
		View view = inflater.inflate(R.layout.fragment_file_list, null);
		return view;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_search, menu);
		// menu_search must hold an item with id search whose action view is a support SearchView,
		// or this cast fails.
		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(new FileListSearchListener(this));
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		savedPosition = 0;
		pathView = (TextView) root.findViewById(R.id.path);
		// The adapter from onCreate is reused, so its rows survive a view rebuild until
		// loadDirectory refills them.
		getListView().setAdapter(adapter);
		// The stack is reset whenever the view is created, so a recreated view starts again at the
		// storage roots.
		pathStack = new ArrayList();
		handler = new Handler();
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(new FileListScrollListener(this));

		// Open default directory
		loadDirectory(false);
	}

	/**
	 * Re-reads every row's selected flag from the activity's selection.
	 */
	public void updateSelection(FileInfo fileInfo, boolean chk) {
		// Does nothing until onCreate has built the adapter. fileInfo and chk are not read: only
		// the rows the adapter currently shows are matched against the activity.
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
			// Only unselected rows are flipped, so each change is reported to the activity exactly
			// once.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (!((FileInfo) adapter.getItem(i)).isHidden) {
					((FileInfo) adapter.getItem(i)).isHidden = !((FileInfo) adapter
							.getItem(i)).isHidden;
					((MainActivity) getActivity()).setItemSelected(
							((FileInfo) adapter.getItem(i)),
							((FileInfo) adapter.getItem(i)).isHidden);
				}
			}
			((MainActivity) getActivity()).updateCartUi(true);
			adapter.notifyDataSetChanged();
			break;
		case R.id.action_unselect:
			// Only selected rows are flipped, so rows already unselected are left alone.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((FileInfo) adapter.getItem(i)).isHidden) {
					((FileInfo) adapter.getItem(i)).isHidden = !((FileInfo) adapter
							.getItem(i)).isHidden;
					((MainActivity) getActivity()).setItemSelected(
							((FileInfo) adapter.getItem(i)),
							((FileInfo) adapter.getItem(i)).isHidden);
				}
			}
			((MainActivity) getActivity()).updateCartUi(false);
			adapter.notifyDataSetChanged();
			break;
		}
		// Returns the superclass result even when this method handled the item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Built before any view exists, so it keeps its items when the view is recreated.
		adapter = new FileBrowserAdapter(this, getActivity(),
				R.layout.fragment_filelist_item);
		storageRoots = new ArrayList();
		// Built with the activity as its context, so the dialog belongs to that activity's window.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");

		// A root is listed only if its environment variable is set and the path exists. checked
		// marks it as a root, which makes the adapter show the device icon and hide its checkbox
		// and size.
		String storage = System.getenv("EXTERNAL_STORAGE");
		if (storage != null) {
			File file = new File(storage);
			FileInfo bm = new FileInfo();
			bm.checked = true;
			bm.name = "Internal Storage";
			// isFile false makes a click open the root as a directory instead of toggling
			// selection.
			bm.isFile = false;
			bm.path = file.getAbsolutePath();
			if (file.exists())
				storageRoots.add(bm);
		}

		String secondStorage = System.getenv("SECONDARY_STORAGE");
		if (secondStorage != null) {
			File file = new File(secondStorage);
			FileInfo bm = new FileInfo();
			bm.checked = true;
			bm.name = "External Storage";
			bm.isFile = false;
			bm.path = file.getAbsolutePath();
			if (file.exists())
				storageRoots.add(bm);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// isFile is true only for plain files, so anything else is entered as a directory. Its row
		// position is recorded so that going up can scroll back to it.
		if (!((FileInfo) adapter.getItem(position)).isFile) {
			// Example: clicking row 3 while in /sdcard pushes (/sdcard/Music, 3), and a later goUp
			// scrolls back to row 3.
			pathStack.add(new Pair(((FileInfo) adapter.getItem(position)).path,
					position));
			loadDirectory(false);
		} else {
			((FileInfo) adapter.getItem(position)).isHidden = !((FileInfo) adapter
					.getItem(position)).isHidden;
			((MainActivity) getActivity()).setItemSelected(
					((FileInfo) adapter.getItem(position)),
					((FileInfo) adapter.getItem(position)).isHidden);
			((MainActivity) getActivity())
					.updateCartUi(((FileInfo) adapter.getItem(position)).isHidden);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Interrupting only asks the latest scan to stop; the thread ends only if it checks its
		// interrupt state.
		if (scanThread != null)
			scanThread.interrupt();
	}
}

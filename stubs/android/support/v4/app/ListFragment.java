// Stand-in for the support library's ListFragment: a Fragment whose default view is a list (id
// android.R.id.list) with a progress bar shown until setListShown(true).
package android.support.v4.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class ListFragment extends Fragment {

    private View progressView;
    private View listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the library's view, this one has no empty-text view. The list also stays hidden
        // until setListShown(true), because there is no setListAdapter here to show it.
        FrameLayout root = new FrameLayout(getActivity());
        progressView = new ProgressBar(getActivity());
        root.addView(progressView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        listView.setVisibility(View.GONE);
        root.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** The list view: the view with id android.R.id.list in this fragment's view. */
    public ListView getListView() {
        if (getView() == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        ListView list = (ListView) getView().findViewById(android.R.id.list);
        if (list == null) {
            throw new IllegalStateException("Content has no ListView with id android.R.id.list");
        }
        return list;
    }

    /** Shows the list (true) or the progress bar (false) of the default view. */
    public void setListShown(boolean shown) {
        if (progressView == null) {
            throw new IllegalStateException("Content view not yet created, or a custom one");
        }
        progressView.setVisibility(shown ? View.GONE : View.VISIBLE);
        listView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}

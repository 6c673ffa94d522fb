// Stand-in for the support library's SearchView: the platform SearchView, whose query listener calls
// the support one.
package android.support.v7.widget;

import android.content.Context;

/**
 * This stub extends the platform SearchView, unlike the support library, whose SearchView extends
 * LinearLayoutCompat.
 */
public class SearchView extends android.widget.SearchView {

    public interface OnQueryTextListener {

        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public SearchView(Context context) {
        super(context);
    }

    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                return listener.onQueryTextSubmit(query);
            }

            public boolean onQueryTextChange(String newText) {
                return listener.onQueryTextChange(newText);
            }
        });
    }
}

// Stand-in for the support library's SearchView: the platform SearchView, whose query listener calls
// the shrunk one.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    public interface OnQueryTextListener extends ar {
    }

    public SearchView(Context context) {
        super(context);
    }

    public void setOnQueryTextListener(final ar listener) {
        super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                return listener.a(query);
            }

            public boolean onQueryTextChange(String newText) {
                return listener.b(newText);
            }
        });
    }
}

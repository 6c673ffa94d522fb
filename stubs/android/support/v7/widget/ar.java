// Stand-in for the support library's SearchView.OnQueryTextListener under its shrunk name.
package android.support.v7.widget;

public interface ar {

    /** The query was submitted. */
    boolean a(String query);

    /** The query text changed. */
    boolean b(String newText);
}

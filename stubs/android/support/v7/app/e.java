// Stand-in for the support library's ActionBar.TabListener under its shrunk name.
package android.support.v7.app;

import android.support.v4.app.aq;

public interface e {

    /** The tab was selected. */
    void a(d tab, aq transaction);

    /** The tab was unselected. */
    void b(d tab, aq transaction);

    /** The selected tab was selected again. */
    void c(d tab, aq transaction);
}

// Stand-in for the support library's ActionBar under its shrunk name: hands on to the platform
// ActionBar, tabs included.
package android.support.v7.app;

import android.app.ActionBar;

public class a {

    final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** Navigation mode (2: tabs). */
    public void b(int mode) {
        bar.setNavigationMode(mode);
    }

    /** A new tab. */
    public d b() {
        return new d(bar.newTab());
    }

    public void a(d tab) {
        bar.addTab(tab.tab);
    }

    /** Selects the tab at this position. */
    public void a(int position) {
        bar.setSelectedNavigationItem(position);
    }

    /** Shows home as up. */
    public void a(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void b(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}

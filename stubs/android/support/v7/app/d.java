// Stand-in for the support library's ActionBar.Tab under its shrunk name: hands on to the platform
// tab, whose listener calls the shrunk one with the transaction wrapped.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.app.aq;

public class d {

    final ActionBar.Tab tab;

    d(ActionBar.Tab tab) {
        this.tab = tab;
    }

    /** The tab's position. */
    public int a() {
        return tab.getPosition();
    }

    public d a(CharSequence text) {
        tab.setText(text);
        return this;
    }

    public d a(final e listener) {
        tab.setTabListener(new ActionBar.TabListener() {
            public void onTabSelected(ActionBar.Tab t, FragmentTransaction ft) {
                listener.a(d.this, new aq(ft));
            }

            public void onTabUnselected(ActionBar.Tab t, FragmentTransaction ft) {
                listener.b(d.this, new aq(ft));
            }

            public void onTabReselected(ActionBar.Tab t, FragmentTransaction ft) {
                listener.c(d.this, new aq(ft));
            }
        });
        return this;
    }
}

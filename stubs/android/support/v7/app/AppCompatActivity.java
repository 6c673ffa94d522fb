// Stand-in for the support library's AppCompatActivity under its shrunk name: hands on to the
// platform Activity (action bar, fragment manager); a(Toolbar) keeps the toolbar as the screen's bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.ab;
import android.support.v7.widget.Toolbar;

public class f extends Activity {

    Toolbar toolbar;

    /** The action bar. */
    public a g() {
        return new a(getActionBar());
    }

    /** The fragment manager. */
    public ab f() {
        return new ab(this);
    }

    /**
     * Makes the toolbar the screen's bar: it takes the activity's title, and the window's own
     * action bar is hidden.
     */
    public void a(Toolbar toolbar) {
        this.toolbar = toolbar;
        toolbar.setTitle(getTitle());
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }
    }
}

// Stand-in for the support library's AppCompatActivity: hands on to the platform Activity (action
// bar, fragment manager); setSupportActionBar keeps the toolbar as the screen's bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    Toolbar toolbar;

    public ActionBar getSupportActionBar() {
        // Wraps the platform bar even after setSupportActionBar, where the library gives a bar
        // over the toolbar.
        return new ActionBar(getActionBar());
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(this);
    }

    /**
     * Makes the toolbar the screen's bar: it takes the activity's title, and the window's own
     * action bar is hidden.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        this.toolbar = toolbar;
        toolbar.setTitle(getTitle());
        android.app.ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }
    }
}

// Stand-in for the support library's ActionBarDrawerToggle: puts a drawer button on the activity's
// toolbar (a()), described by the open or close text as the drawer stands.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements s {

    final Activity activity;
    final DrawerLayout drawerLayout;
    final int openDescription;
    final int closeDescription;
    boolean enabled = true;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescription,
            int closeDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a() {
        if (enabled && activity instanceof f && ((f) activity).toolbar != null) {
            ((f) activity).toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
            ((f) activity).toolbar.setNavigationContentDescription(
                    drawerLayout.f(Gravity.START) ? closeDescription : openDescription);
        }
    }

    public void a(View drawerView) {
        a();
    }

    public void b(View drawerView) {
        a();
    }
}

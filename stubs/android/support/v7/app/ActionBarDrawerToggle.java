// Stand-in for the support library's ActionBarDrawerToggle: puts a drawer button on the activity's
// toolbar (syncState()), described by the open or close text as the drawer stands.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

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

    public void setDrawerIndicatorEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void syncState() {
        // Sets a fixed platform icon, not the library's animated drawer icon, and only on a
        // toolbar given to setSupportActionBar.
        if (enabled && activity instanceof AppCompatActivity && ((AppCompatActivity) activity).toolbar != null) {
            ((AppCompatActivity) activity).toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
            ((AppCompatActivity) activity).toolbar.setNavigationContentDescription(
                    drawerLayout.isDrawerOpen(Gravity.START) ? closeDescription : openDescription);
        }
    }

    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}

// Stand-in for the support library's ActionBar: hands on to the platform ActionBar, tabs included;
// a tab's platform listener calls the support one with the transaction wrapped.
package android.support.v7.app;

import android.support.v4.app.FragmentTransaction;

public class ActionBar {

    public static class Tab {

        final android.app.ActionBar.Tab tab;

        Tab(android.app.ActionBar.Tab tab) {
            this.tab = tab;
        }

        public int getPosition() {
            return tab.getPosition();
        }

        public Tab setText(CharSequence text) {
            tab.setText(text);
            return this;
        }

        public Tab setTabListener(final TabListener listener) {
            tab.setTabListener(new android.app.ActionBar.TabListener() {
                public void onTabSelected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
                    // The wrapped transaction is the platform one, which the bar commits after the
                    // callback; the library passes a support-library transaction instead.
                    listener.onTabSelected(Tab.this, new FragmentTransaction(ft));
                }

                public void onTabUnselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
                    listener.onTabUnselected(Tab.this, new FragmentTransaction(ft));
                }

                public void onTabReselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
                    listener.onTabReselected(Tab.this, new FragmentTransaction(ft));
                }
            });
            return this;
        }
    }

    public interface TabListener {

        void onTabSelected(Tab tab, FragmentTransaction transaction);

        void onTabUnselected(Tab tab, FragmentTransaction transaction);

        void onTabReselected(Tab tab, FragmentTransaction transaction);
    }

    public static final int NAVIGATION_MODE_TABS = android.app.ActionBar.NAVIGATION_MODE_TABS;

    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setNavigationMode(int mode) {
        bar.setNavigationMode(mode);
    }

    public Tab newTab() {
        return new Tab(bar.newTab());
    }

    public void addTab(Tab tab) {
        bar.addTab(tab.tab);
    }

    public void setSelectedNavigationItem(int position) {
        bar.setSelectedNavigationItem(position);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}

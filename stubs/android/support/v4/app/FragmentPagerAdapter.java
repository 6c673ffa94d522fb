// Stand-in for the support library's FragmentPagerAdapter: getItem(int) gives the fragment of a
// page, getCount() the page count, getPageTitle(int) the page title; show() puts the fragment of the
// current page into the pager through the fragment manager.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

    final FragmentManager fragmentManager;
    private Fragment current;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Called by ViewPager: detaches the page shown before and adds or attaches this one. */
    public void show(ViewGroup pager, int position) {
        // getItem runs on every page change; the library calls it only when the page's fragment is
        // not yet in the manager.
        Fragment fragment = getItem(position);
        if (fragment == current) {
            return;
        }
        android.app.FragmentTransaction transaction = fragmentManager.platform().beginTransaction();
        if (current != null) {
            transaction.detach(current);
        }
        if (fragment != null) {
            if (fragment.isDetached()) {
                transaction.attach(fragment);
            } else if (!fragment.isAdded()) {
                transaction.add(pager.getId(), fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        current = fragment;
    }
}

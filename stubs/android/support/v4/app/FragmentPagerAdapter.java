// Stand-in for the support library's FragmentPagerAdapter under its shrunk name: a(int) gives the
// fragment of a page, b() the page count, c(int) the page title; show() puts the fragment of the
// current page into the pager through the fragment manager.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class al {

    final FragmentManager fragmentManager;
    private Fragment current;

    public al(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment a(int position);

    public abstract int b();

    public CharSequence c(int position) {
        return null;
    }

    /** Called by ViewPager: detaches the page shown before and adds or attaches this one. */
    public void show(ViewGroup pager, int position) {
        Fragment fragment = a(position);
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

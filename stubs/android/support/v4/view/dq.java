// Stand-in for the support library's ViewPager.OnPageChangeListener under its shrunk name.
package android.support.v4.view;

public interface dq {

    /** A page was scrolled. */
    void a(int position, float positionOffset, int positionOffsetPixels);

    /** The page at this position is now the current one. */
    void a(int position);

    /** The scroll state changed. */
    void b(int state);
}

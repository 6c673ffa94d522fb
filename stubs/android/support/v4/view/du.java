// Stand-in for the support library's ViewPager.SimpleOnPageChangeListener under its shrunk name.
package android.support.v4.view;

public class du implements dq {

    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void a(int position) {
    }

    public void b(int state) {
    }
}

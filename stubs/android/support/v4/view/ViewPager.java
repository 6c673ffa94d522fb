// Stand-in for the support library's ViewPager: shows the fragment of the adapter's current page
// (the adapter adds it to this view through the fragment manager), moves one page on a horizontal
// fling, and tells its listener the new page.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    private FragmentPagerAdapter adapter;
    private int currentItem;
    private OnPageChangeListener listener;
    private final GestureDetector gestureDetector;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                int next = currentItem + (velocityX < 0 ? 1 : -1);
                if (adapter != null && next >= 0 && next < adapter.getCount()) {
                    setCurrentItem(next);
                }
                return true;
            }
        });
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null && adapter.getCount() > 0) {
            currentItem = Math.min(currentItem, adapter.getCount() - 1);
            adapter.show(this, currentItem);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (item == currentItem) {
            return;
        }
        // The library clamps the item into the adapter's range and ignores the call when there is
        // no adapter or no page; here any item is taken as it is.
        currentItem = item;
        if (adapter != null) {
            adapter.show(this, item);
        }
        if (listener != null) {
            // Only onPageSelected is sent; the library also sends onPageScrolled and
            // onPageScrollStateChanged as pages move.
            listener.onPageSelected(item);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Every touch also goes to the fling detector; the pager keeps the touches it is given. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }
}

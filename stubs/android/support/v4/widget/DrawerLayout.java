// Stand-in for the support library's DrawerLayout: a FrameLayout whose drawer view (the child with
// layout_gravity start or left, else the second child) stays hidden until openDrawer opens it; a tap
// beside the open drawer or closeDrawers() closes it, and the listener hears both.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    /** What a drawer listener hears: the drawer opened, and closed. */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;
    /**
     * Starts at 0, transparent, while the library's default scrim is a translucent black.
     */
    private int scrimColor;
    private View drawer;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (drawer() != null) {
            drawer.setVisibility(View.GONE);
        }
    }

    private View drawer() {
        if (drawer == null) {
            for (int i = 0; i < getChildCount() && drawer == null; i++) {
                int gravity = ((FrameLayout.LayoutParams) getChildAt(i).getLayoutParams()).gravity;
                // Only left gravity counts, with the second child as fallback; the library also
                // finds right or end drawers and never treats a child without drawer gravity as
                // one.
                if ((Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                    drawer = getChildAt(i);
                }
            }
            if (drawer == null && getChildCount() > 1) {
                drawer = getChildAt(1);
            }
        }
        return drawer;
    }

    /** The drawer's shadow: this stand-in draws none. */
    public void setDrawerShadow(int shadowResId, int gravity) {
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void setScrimColor(int color) {
        scrimColor = color;
    }

    public void openDrawer(int gravity) {
        if (drawer() != null && !isDrawerOpen(gravity)) {
            drawer.setVisibility(View.VISIBLE);
            drawer.bringToFront();
            if (listener != null) {
                listener.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawers() {
        if (isDrawerOpen(Gravity.START)) {
            drawer.setVisibility(View.GONE);
            if (listener != null) {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    public boolean isDrawerOpen(int gravity) {
        // The gravity is ignored; the library asks about the drawer on that side.
        return drawer() != null && drawer.getVisibility() == View.VISIBLE;
    }

    /** The scrim color covers the content under the open drawer. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == drawer && isDrawerOpen(Gravity.START)) {
            canvas.drawColor(scrimColor);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isDrawerOpen(Gravity.START) && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (event.getX() < drawer.getLeft() || event.getX() >= drawer.getRight())) {
            closeDrawers();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}

// Stand-in for the tutorial overlay library's ViewTarget: the view with this id in the activity, whose
// centre getPoint() gives.
package com.github.amlcurran.showcaseview.targets;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public class ViewTarget {

    final View view;

    public ViewTarget(int viewId, Activity activity) {
        view = activity.findViewById(viewId);
    }

    /** The target's centre in the window, or null when there is no such view. */
    public Point getPoint() {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}

// Stand-in for the support library's FragmentManager: hands on to the platform fragment manager of
// its activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentManager {

    final Activity activity;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    android.app.FragmentManager platform() {
        return activity.getFragmentManager();
    }
}

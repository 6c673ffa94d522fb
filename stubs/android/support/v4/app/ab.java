// Stand-in for the support library's fragment manager implementation under its shrunk name, as the
// activity's f() returns it.
package android.support.v4.app;

import android.app.Activity;

public class ab extends FragmentManager {

    public ab(Activity activity) {
        super(activity);
    }
}

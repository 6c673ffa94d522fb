// Stand-in for the support library's permission helpers (ContextCompat/ActivityCompat) under their
// shrunk name: hands on to the platform permission check and request.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class a {

    /** True when the permission is granted. */
    public static boolean a(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}

// Stand-in for the support library's ActivityCompat (with the permission check it takes from
// ContextCompat): hands on to the platform permission check and request.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23; the library's check also works on older platforms.
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}

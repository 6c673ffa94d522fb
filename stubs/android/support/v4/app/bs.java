// Stand-in for the support library's NotificationCompat.Builder under its shrunk name.
package android.support.v4.app;

import android.content.Context;

public class bs extends NotificationCompat.Builder {

    public bs(Context context) {
        super(context);
    }
}

// Stand-in for an outside library's class under its shrunk name com.b.a.g, set up once by
// WelcomeActivity (purpose unknown): does nothing.
package com.b.a;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    public static void e() {
    }
}

// Stand-in for the support library's drawer toggle type under its shrunk name: a drawer listener
// with a(boolean) (show the drawer button) and a() (bring the button up to date).
package android.support.v7.app;

import android.support.v4.widget.DrawerLayout;

public interface s extends DrawerLayout.DrawerListener {

    void a(boolean enabled);

    void a();
}

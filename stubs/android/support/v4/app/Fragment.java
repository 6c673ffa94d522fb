// Stand-in for the support library's Fragment: the platform android.app.Fragment, whose lifecycle,
// menu and host calls have the same names.
package android.support.v4.app;

/**
 * Unlike the library's Fragment, this one is a platform Fragment.
 */
public class Fragment extends android.app.Fragment {
}

// Stand-in for the support library's ListFragment under its full name: the same as ay.
package android.support.v4.app;

public class ListFragment extends ay {
}

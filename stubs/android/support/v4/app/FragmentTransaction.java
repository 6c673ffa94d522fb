// Stand-in for the support library's FragmentTransaction under its shrunk name: wraps the platform
// transaction the action bar hands to its tab listener.
package android.support.v4.app;

public class aq {

    final android.app.FragmentTransaction transaction;

    public aq(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }
}

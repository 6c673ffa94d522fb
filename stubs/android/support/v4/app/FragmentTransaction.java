// Stand-in for the support library's FragmentTransaction: wraps the platform
// transaction the action bar hands to its tab listener.
package android.support.v4.app;

/**
 * Has none of the library's transaction methods.
 */
public class FragmentTransaction {

    final android.app.FragmentTransaction transaction;

    public FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }
}

// Stand-in for the shrunk support library's fragment transaction (E): hands on to android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentTransaction;

public class E {
    private final FragmentTransaction transaction;

    E(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public E a(Fragment fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    public int b() {
        return transaction.commit();
    }

    // commits even when the activity's state is already saved
    public int c() {
        return transaction.commitAllowingStateLoss();
    }
}

// Stand-in for the shrunk support library's fragment manager (r): hands on to android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class r {
    final FragmentManager manager;

    public r(FragmentManager manager) {
        this.manager = manager;
    }

    public E a() {
        return new E(manager.beginTransaction());
    }
}

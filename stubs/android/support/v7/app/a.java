// Stand-in for the shrunk support library's action bar (a, what m.p() gives): hands on to android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void i() {
        actionBar.hide();
    }
}

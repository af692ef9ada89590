// Stand-in for the shrunk support library's activity base (m): hands on to android.app.Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.r;

public class m extends Activity {

    public r d() {
        return new r(getFragmentManager());
    }

    public a p() {
        return new a(getActionBar());
    }
}

// Stand-in for the shrunk permissions library's static calls (d) and its callbacks (d.a_2):
// the checks and requests go through the platform.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class d {

    public interface a_2 {
        void a(int requestCode, List<String> perms); // refused

        void b(int requestCode, List<String> perms); // granted
    }

    public static boolean a(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void a(final Activity activity, String rationale, final int requestCode, final String... perms) {
        final a_2 callbacks = (a_2) activity;
        if (a(activity, perms)) {
            callbacks.b(requestCode, Arrays.asList(perms));
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.requestPermissions(perms, requestCode))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    List<String> refused = new ArrayList<String>();
                    for (String perm : perms) {
                        if (!a(activity, perm)) {
                            refused.add(perm);
                        }
                    }
                    callbacks.a(requestCode, refused);
                })
                .show();
    }

    // hands a request's result on: the granted permissions to b, the refused ones to a
    public static void a(int requestCode, String[] permissions, int[] grantResults, a_2 callbacks) {
        List<String> granted = new ArrayList<String>();
        List<String> refused = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : refused).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            callbacks.b(requestCode, granted);
        }
        if (!refused.isEmpty()) {
            callbacks.a(requestCode, refused);
        }
    }

    // true when some permission is refused for good: not held, and the platform shows no rationale for it
    public static boolean a(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (!a(activity, perm) && !activity.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }
}

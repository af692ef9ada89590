// Stand-in for the permissions library's static calls (EasyPermissions) and its callbacks (PermissionCallbacks):
// the checks and requests go through the platform.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsDenied(int requestCode, List<String> perms);

        void onPermissionsGranted(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            // Always asks the platform, where the library returns true below Android 6.0 without
            // checking.
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
        // The activity must implement PermissionCallbacks, or this cast throws.
        final PermissionCallbacks callbacks = (PermissionCallbacks) activity;
        if (hasPermissions(activity, perms)) {
            callbacks.onPermissionsGranted(requestCode, Arrays.asList(perms));
            return;
        }
        // The rationale dialog always shows when a permission is missing, where the library shows
        // it only when the platform asks for a rationale.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.requestPermissions(perms, requestCode))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    List<String> refused = new ArrayList<String>();
                    for (String perm : perms) {
                        if (!hasPermissions(activity, perm)) {
                            refused.add(perm);
                        }
                    }
                    callbacks.onPermissionsDenied(requestCode, refused);
                })
                .show();
    }

    // hands a request's result on: the granted permissions and the refused ones to their callbacks
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallbacks callbacks) {
        // Only the callbacks run here, where the library also calls @AfterPermissionGranted
        // methods once all are granted.
        List<String> granted = new ArrayList<String>();
        List<String> refused = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : refused).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!refused.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, refused);
        }
    }

    // true when some permission is refused for good: not held, and the platform shows no rationale for it
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (!hasPermissions(activity, perm) && !activity.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }
}

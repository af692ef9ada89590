// Stand-in for the shrunk permissions library's app-settings dialog (c_2) and its builder (c_2.a_2):
// OK opens the app's page in the system settings.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class c_2 {
    private final Activity activity;

    c_2(Activity activity) {
        this.activity = activity;
    }

    public void b() {
        new AlertDialog.Builder(activity)
                .setTitle("Permissions Required")
                .setMessage("This app may not work correctly without the permissions it asked for. Open the app settings to grant them.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class a_2 {
        private final Activity activity;

        public a_2(Activity activity) {
            this.activity = activity;
        }

        public c_2 a() {
            return new c_2(activity);
        }
    }
}

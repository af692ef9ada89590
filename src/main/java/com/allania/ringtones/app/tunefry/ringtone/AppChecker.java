/*
 * Reports whether an installed package is enabled by asking PackageManager for its
 * ApplicationInfo.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.content.pm.PackageManager;

public class AppChecker {

    public static boolean isAppEnabled(String packageName, PackageManager packageManager) {
        boolean appStatus = false;
        try {
            appStatus = packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return appStatus;
    }
}

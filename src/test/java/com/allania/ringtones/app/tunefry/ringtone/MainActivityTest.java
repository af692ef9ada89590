/*
 * Checks the start screen's contacts permission flow. With read and write contacts granted, or on
 * a release before runtime permissions, the screen opens the grid straight away. Otherwise it
 * shows a rationale, requests the permissions and opens the grid once they are granted, while a
 * denial or a refusal leads to the app's settings page. The last test checks that the manifest
 * registers the push messaging service.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {

    @Test
    public void startWithContactsPermissionsOpensTheGrid() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application before the activity starts, so the activity's check passes
        // with no dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(GridActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithoutThemAsksWithTheRationaleAndOpensTheGridOnceGranted() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The rationale is a framework AlertDialog, found by the start of its message.
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(rationale).getMessage().toString().startsWith("This Permission is required"));
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After OK the activity requests the permissions; only the first requested name is
        // checked.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The callback is fed directly with request code 121 and both results 0, which is
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(121, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                new int[]{0, 0});

        assertEquals(GridActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startBelowRuntimePermissionsOpensTheGrid() {
        int sdk = Build.VERSION.SDK_INT;
        // LOLLIPOP is API 21, below the runtime permissions that begin at API 23, so no prompt
        // appears; SDK_INT is static and shared with later tests, hence the restore in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP);
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);

            assertEquals(GridActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void denyingThePromptOffersTheAppSettingsRatherThanAskingAgain() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // OK on the rationale comes first, so that the denial arrives as a request result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        activity.onRequestPermissionsResult(121, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // The new dialog's OK must open the app details settings instead of requesting again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void refusedForGoodOffersTheAppSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();

        // Declining the rationale must replace it with a second, different dialog.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        AlertDialog settingsDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(rationale, settingsDialog);
        settingsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // "package:" plus the package name points the settings screen at this app.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void pushMessagingServiceIsRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        // Looks for a service in this package that answers the messaging action; get(0) throws if
        // the manifest declares none.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);

        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
    }
}

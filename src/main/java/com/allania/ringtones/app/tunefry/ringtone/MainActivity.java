/*
 * Entry screen that installs a 10 MB HTTP response cache and makes sure the contacts permissions
 * are held before it moves on to GridActivity. Above Lollipop it asks through EasyPermissions and
 * waits for the result callbacks. On older versions, or when the permissions are already granted,
 * it opens the grid at once. The cache is flushed in onStop so that fetched responses reach disk.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import android.Manifest;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog; an ordinary denial leaves the
        // user on this screen with nothing further happening.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startActivity(new Intent(this,GridActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //enabling cache
        try {
            // 10*1024*1024 = 10485760 bytes; this cache is what honours the max-stale header set
            // by ContentFetcher, and a failed install only logs.
            HttpResponseCache.install(new File(getCacheDir(), "http"), 10*1024*1024); //10mb
        } catch (IOException e) {
            Log.i("Cache", "HTTP response cache installation failed:" + e);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        // Devices at Lollipop or lower skip the permission check entirely and go straight to the
        // grid.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){

            String[] perms = {Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                // 121 is the request code echoed back to the callbacks, which do not inspect it.
                EasyPermissions.requestPermissions(this, "This Permission is required for mapping Ringtones to Contacts profile.",
                        121, perms);
            }
            else{
                Intent SecondActivity=new Intent(MainActivity.this,GridActivity.class);
                startActivity(SecondActivity);
            }
        }
        else{//no runtime permissions below this level
            startActivity(new Intent(MainActivity.this,GridActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding the raw result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // getInstalled returns null when the install in onCreate failed, hence the check before
        // flushing buffered entries to disk.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }
    }
}

// Plain stand-in for Firebase's FirebaseMessagingService: a Service whose onNewToken(String) takes a new token. No real messages.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
        // Logs here, where the library's default onNewToken does nothing.
        Log.i("FirebaseMessaging", "new token");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

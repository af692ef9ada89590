/*
 * Receives new Firebase messaging registration tokens and only hands each one to the base class
 * without storing it.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import com.google.firebase.messaging.FirebaseMessagingService;


public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}

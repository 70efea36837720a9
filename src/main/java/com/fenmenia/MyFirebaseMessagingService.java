/*
 * Forwards Firebase Cloud Messaging events inside the app through LocalBroadcastManager, so only
 * receivers registered in this process get them. A token refresh sends a "registrationComplete"
 * broadcast, and each data message is passed on as a "pushNotification" broadcast carrying its
 * message and Noticount fields.
 */
package com.fenmenia;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Hands pushed messages and new tokens on to the dashboard as local broadcasts.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        Log.e(TAG, "Refreshed token: " + token);
        // The intent carries no extras; the token itself only reaches the log.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent pushNotification = new Intent("pushNotification");
        // A key absent from the data payload becomes a null extra.
        pushNotification.putExtra("message", remoteMessage.getData().get("message"));
        pushNotification.putExtra("Noticount", remoteMessage.getData().get("Noticount"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }
}

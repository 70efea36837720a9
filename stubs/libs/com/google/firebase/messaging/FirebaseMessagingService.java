// Stand-in for Firebase's FirebaseMessagingService: the base of the app's messaging service. On a
// device Google Play services delivers messages and new tokens to it; here nothing does, so the
// two callbacks are left to whoever hands in a message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

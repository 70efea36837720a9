// Stand-in for Firebase's FirebaseInstanceId: the real one needs Google Play services and a
// Firebase project, which this host lacks. It makes one token for the app's run and hands it out.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    /**
     * A new random token is made on every run, unlike Firebase, which keeps the token across app
     * restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}

// Stand-in for Firebase's FirebaseMessaging: the real one needs Google Play services and a
// Firebase project, which this host lacks. Subscribed topics are kept in memory.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * This only records the topic in memory, unlike Firebase, which registers it with its servers
     * and returns a Task.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}

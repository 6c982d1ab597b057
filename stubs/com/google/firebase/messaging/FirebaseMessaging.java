package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging: subscriptions are kept in memory.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        // Any name is accepted, where Firebase rejects topic names outside its allowed pattern.
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** Whether the topic is subscribed (the stand-in's view for tests). */
    public synchronized boolean isSubscribed(String topic) {
        return topics.contains(topic);
    }
}

package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging: a() is getInstance, a(topic)
 * subscribeToTopic; subscriptions are kept in memory.
 */
public class a_2 {
    private static final a_2 instance = new a_2();
    private final Set<String> topics = new HashSet<>();

    public static a_2 a() {
        return instance;
    }

    public synchronized Task<Void> a(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** Whether the topic is subscribed (the stand-in's view for tests). */
    public synchronized boolean isSubscribed(String topic) {
        return topics.contains(topic);
    }
}

package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Storage: bytes by bucket and path, in memory. getInstance() is the default
 * bucket, getReference() its root.
 */
public class FirebaseStorage {
    private static final Map<String, FirebaseStorage> buckets = new HashMap<>();
    final Map<String, byte[]> objects = new HashMap<>();

    public static synchronized FirebaseStorage getInstance(String bucket) {
        FirebaseStorage storage = buckets.get(bucket);
        if (storage == null) {
            storage = new FirebaseStorage();
            buckets.put(bucket, storage);
        }
        return storage;
    }

    public static FirebaseStorage getInstance() {
        return getInstance("default");
    }

    public StorageReference getReference(String path) {
        return getReference().child(path);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}

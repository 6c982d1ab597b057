package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Storage: bytes by bucket and path, in memory. a() is getInstance for the
 * default bucket, b(path) getReference(path), d() getReference() at the root.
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

    public static FirebaseStorage a() {
        return getInstance("default");
    }

    public StorageReference b(String path) {
        return d().child(path);
    }

    public StorageReference d() {
        return new StorageReference(this, "");
    }
}

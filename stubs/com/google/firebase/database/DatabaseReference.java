package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for Firebase's DatabaseReference on the in-memory tree: value listeners are called at
 * once with the current value and again on each setValue that touches their path.
 */
public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    static String join(String parent, String child) {
        String joined = (parent + "/" + child).replaceAll("/+", "/");
        return joined.replaceAll("^/|/$", "");
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(db, join(path, child));
    }

    public DatabaseReference push() {
        synchronized (db) {
            return child(String.format("-P%06d", ++db.pushCount));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Calls back at once on the caller's thread, where Firebase delivers the event later on
        // the main thread.
        listener.onDataChange(new DataSnapshot(getKey(), db.get(path)));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (db) {
            db.listeners.computeIfAbsent(path, k -> new ArrayList<>()).add(listener);
        }
        addListenerForSingleValueEvent(listener);
        return listener;
    }

    /** Whether a value listener is registered on this path (the stand-in's view for tests). */
    public boolean hasListeners() {
        synchronized (db) {
            return db.listeners.containsKey(path);
        }
    }

    /**
     * Returns nothing, where Firebase's setValue returns a Task.
     */
    public void setValue(Object value) {
        db.set(path, value);
        for (Map.Entry<String, ValueEventListener> e : db.affected(path)) {
            new DatabaseReference(db, e.getKey()).addListenerForSingleValueEvent(e.getValue());
        }
    }
}

package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database: an in-memory JSON-like tree (maps of children, values
 * at the leaves) with value listeners by path.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final Map<String, Object> root = new LinkedHashMap<>();
    final Map<String, List<ValueEventListener>> listeners = new LinkedHashMap<>();
    int pushCount;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.join("", path));
    }

    @SuppressWarnings("unchecked")
    synchronized Object get(String path) {
        Object node = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        Map<String, Object> node = root;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        // Removing a value leaves its emptied parent maps in place, where Firebase drops nodes
        // with no children; on the root path the one key is empty, so the value is stored under
        // that key instead of replacing the whole tree.
        if (value == null) node.remove(keys[keys.length - 1]);
        else node.put(keys[keys.length - 1], copy(value));
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            copy.put(e.getKey(), copy(e.getValue()));
        }
        return copy;
    }

    /** Listeners on the changed path, above it or below it. */
    synchronized List<Map.Entry<String, ValueEventListener>> affected(String path) {
        List<Map.Entry<String, ValueEventListener>> found = new ArrayList<>();
        for (Map.Entry<String, List<ValueEventListener>> e : listeners.entrySet()) {
            String p = e.getKey();
            if (p.equals(path) || p.isEmpty() || path.startsWith(p + "/") || p.startsWith(path + "/")) {
                for (ValueEventListener l : e.getValue()) found.add(new java.util.AbstractMap.SimpleEntry<>(p, l));
            }
        }
        return found;
    }
}

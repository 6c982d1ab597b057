package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's DataSnapshot: a key and the value under it. getValue(Class) maps the JSON-like value onto the class's fields.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // Children come in the stored map's iteration order, where Firebase gives them sorted by
        // key.
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        if (value == null) return null;
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(value), type);
    }
}

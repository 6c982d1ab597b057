/*
 * Keeps a single lazily created cache that loads each font resource through
 * ResourcesCompat.getFont once and then returns the stored Typeface for that ID.
 */
package com.telnevo.shaderpaper.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
    static TypefaceCache instance;
    HashMap<Integer, Typeface> cache = new HashMap<>();

    private TypefaceCache() {
    }

    public static TypefaceCache getInstance() {
        if (instance == null) {
            instance = new TypefaceCache();
        }
        return instance;
    }

    public Typeface getTypeface(Integer id , Context context) {
        if (cache.containsKey(id)) {
            return (cache.get(id));
        } else {
            // A null result from getFont is stored too, so later calls for that ID return null
            // without retrying.
            cache.put(id, android.support.v4.content.res.ResourcesCompat.getFont(context, id));
            return (cache.get(id));
        }
    }
}

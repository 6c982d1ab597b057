/*
 * Keeps a lazily created single palette of tag colors. It parses color strings from a string-array
 * resource into ints once and hands out colors by wrapping an ID around the palette size. The
 * first getInstance call must pass a Context, because the no-argument form passes null and loading
 * reads resources from it.
 */
package com.telnevo.shaderpaper.utils;

import android.content.Context;
import android.graphics.Color;

import com.telnevo.shaderpaper.R;

public class TagColorPalette {

    String[] colorStrings;
    private Context context;
    private int[] colors;
    private static TagColorPalette instance = null;

    public static TagColorPalette getInstance(Context context) {
        if (instance == null) {
            instance = new TagColorPalette(context);
        }
        return instance;
    }

    public static TagColorPalette getInstance() {
        return getInstance(null);
    }

    private TagColorPalette(Context context) {
        this.context = context;
        initialize();
    }

    private void initialize() {
        loadColors();
    }

    private void loadColors() {
        colorStrings = context.getResources().getStringArray(R.array.tag_colors_b);
        colors = new int[colorStrings.length];
        for (int i = 0; i < colorStrings.length; i++) {
            colors[i] = Color.parseColor(colorStrings[i]);
        }
    }

    public int getColor(int id) {
        // With 10 colors, ID 13 maps to color 3. A negative ID gives a negative remainder and
        // throws, and an empty array makes the modulo throw.
        return colors[id % colors.length];
    }


}

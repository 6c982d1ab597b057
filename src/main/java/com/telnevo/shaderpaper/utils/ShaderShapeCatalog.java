/*
 * Keeps the fixed pixel-shape names in a private array and hands out copies of it as lists.
 */
package com.telnevo.shaderpaper.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pixel shapes the renderer knows: each texture shape of ShaderRenderer.loadTextures with its
 * "no offset" (square grid) form, and "none", which GlShaderProgram draws without a texture.
 */
public class ShaderShapeCatalog {
    /**
     * 37 names: eighteen shapes, each followed by its "no offset" form, with "none" last. This
     * order is kept in every returned list.
     */
    private static final String[] SHAPES = {"hex", "hex no offset", "hex gradient", "hex gradient no offset",
            "square", "square no offset", "circle", "circle no offset", "diagonal", "diagonal no offset",
            "donut", "donut no offset", "cyberchar", "cyberchar no offset", "line", "line no offset",
            "satin", "satin no offset", "SP", "SP no offset", "ninja star", "ninja star no offset",
            "star", "star no offset", "ring", "ring no offset", "double chevron", "double chevron no offset",
            "chevron", "chevron no offset", "right chevron", "right chevron no offset",
            "xchevron", "xchevron no offset", "cross", "cross no offset", "none"};

    public static ArrayList<String> getShapeNames() {
        // A new ArrayList on every call, so callers can add, remove or sort without touching
        // SHAPES or any other caller's list.
        return new ArrayList<>(Arrays.asList(SHAPES));
    }

    public static List<String> getPixelShapes() {
        return getShapeNames();
    }
}

/*
 * Event pairing a shader preset with how it was selected, where PRESET is the only selection type.
 */
package com.telnevo.shaderpaper.events;

import com.telnevo.shaderpaper.data.ShaderPreset;

public class PresetSelection {
    public enum SelectionType {
        PRESET
    }
    public ShaderPreset preset;
    public SelectionType selectionType;

    /**
     * Stores both arguments as given, nulls included.
     */
    public PresetSelection(ShaderPreset preset, SelectionType selectionType) {
        this.preset = preset;
        this.selectionType = selectionType;
    }

}

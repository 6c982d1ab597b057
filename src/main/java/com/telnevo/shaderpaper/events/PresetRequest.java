package com.telnevo.shaderpaper.events;

import com.telnevo.shaderpaper.data.ShaderPreset;

/**
 * Class used as an event to indicate that a shader preset is requested
 */

public class PresetRequest {
    /**
     * The preset is fixed at construction, while target can be reassigned afterwards.
     */
    public final ShaderPreset preset;
    public Target target;
    public PresetRequest(ShaderPreset preset,
                         Target target) {
        this.preset = preset;
        this.target = target;
    }
    /**
     * Where the request is aimed. Five destinations are defined.
     */
    public static enum Target {
        PRESET, STORE, CONFIG, INTRO, PROGRAM
    }
}

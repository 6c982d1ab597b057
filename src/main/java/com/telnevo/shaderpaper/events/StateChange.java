/*
 * Event pairing a playback state with a shader preset, and either may be null.
 */
package com.telnevo.shaderpaper.events;

import com.telnevo.shaderpaper.data.ShaderPreset;

public class StateChange {
    public PlaybackState state;
    public ShaderPreset preset;

    public StateChange(PlaybackState state, ShaderPreset preset) {
        this.state = state;
        this.preset = preset;
    }
}

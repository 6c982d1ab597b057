/*
 * Mutable event holder for a single shader preset, which stays null until assigned.
 */
package com.telnevo.shaderpaper.events;

import com.telnevo.shaderpaper.data.ShaderPreset;

public class PresetMessage {
    public ShaderPreset preset;

}

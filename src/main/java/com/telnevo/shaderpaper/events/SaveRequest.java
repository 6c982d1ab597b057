/*
 * Event carrying raw bytes with a save stage: saving or saved, for either presets or shaders.
 */
package com.telnevo.shaderpaper.events;

public class SaveRequest {
    public byte[] data;
    public SaveState state;

    public SaveRequest(byte[] data, SaveState state) {
        this.data = data;
        this.state = state;
    }

    public static enum SaveState {
        SAVING_PRESET, SAVED_PRESET, SAVING_SHADER, SAVED_SHADER
    }
}

/*
 * Enumerates playback states that StateChange events carry with a shader preset.
 */
package com.telnevo.shaderpaper.events;

public enum PlaybackState {
    PAUSE, RESUME, PAUSED,
    RESTART, RUNNING, STOP, STOPPED
}

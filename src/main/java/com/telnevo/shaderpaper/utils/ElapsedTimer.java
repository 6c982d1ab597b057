/*
 * Holds timing state stamped with SystemClock.elapsedRealtime, which counts milliseconds since
 * boot, deep sleep included, so the stamps are unaffected by wall-clock changes.
 */
package com.telnevo.shaderpaper.utils;

import android.os.SystemClock;

public class ElapsedTimer {

    private int count;
    private float progress;
    private long createdAt;
    private long lastStart;
    private long lastValue;
    private int timeoutMs;
    private String label;
    private TimerListener listener;

    public ElapsedTimer() {
        this(null);
    }

    public ElapsedTimer(TimerListener listener) {
        // Without an explicit timeout, 3000 ms is used.
        this(listener, 3000);
    }

    public ElapsedTimer(TimerListener listener, int timeoutMs) {
        this.listener = listener;
        this.count = 0;
        this.progress = 0.0f;
        this.lastValue = 0L;
        this.label = "";
        this.timeoutMs = timeoutMs;
        this.createdAt = SystemClock.elapsedRealtime();
    }

    public void markStart() {
        this.lastStart = SystemClock.elapsedRealtime();
    }

    /**
     * Returns an empty string regardless of the label field.
     */
    public String getLabel() {
        return "";
    }
}

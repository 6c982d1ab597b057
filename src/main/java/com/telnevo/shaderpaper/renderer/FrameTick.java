/*
 * Requests one render of a FrameLoop's view, then reposts the loop's tick.
 */
package com.telnevo.shaderpaper.renderer;

public class FrameTick implements Runnable {
    private final FrameLoop timer;

    FrameTick(FrameLoop timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        this.timer.view.requestRender();
        // The tick keeps reposting itself until FrameLoop.stop removes it.
        this.timer.handler.postDelayed(this.timer.tick, this.timer.intervalMs);
    }
}

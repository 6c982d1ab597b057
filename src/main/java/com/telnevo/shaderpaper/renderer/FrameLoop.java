package com.telnevo.shaderpaper.renderer;

import android.opengl.GLSurfaceView;
import android.os.Handler;

public class FrameLoop {
    Handler handler = new Handler();
    Runnable tick = new FrameTick(this);

    GLSurfaceView view;
    int intervalMs;

    /**
     * Stop the rendering loop
     */
    public void stop() {
        // Only the pending tick is removed. The view and interval stay stored, ready for a later
        // start.
        this.handler.removeCallbacks(this.tick);
    }

    /**
     * Start rendering frames for the given surface view in a loop at roughly
     * 30 FPS.
     *
     * @param view GL view to start
     */
    public void start(GLSurfaceView view) {
        final int fps = 30;
        // Integer division turns 1000/30 into 33 ms, which is about 30.3 frames per second.
        final int intervalMs = 1000 / fps;

        this.startWithInterval(view, intervalMs);
    }

    /**
     * Start rendering frames for the given surface view in a loop at the given
     * interval (ms)
     *
     * @param view       GL view to start
     * @param intervalMs Frame interval
     */
    public void startWithInterval(GLSurfaceView view, int intervalMs) {
        this.schedule(view, intervalMs);
    }

    /**
     * Schedule the next frame
     */
    private void schedule(GLSurfaceView view, int intervalMs) {
        this.view = view;
        this.intervalMs = intervalMs;
        // The first frame comes after one interval rather than at once. FrameTick then keeps
        // reposting the same tick.
        this.handler.postDelayed(this.tick, intervalMs);
    }
}

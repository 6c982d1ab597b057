/*
 * Drives a GLSurfaceView's rendering with a posted task that requests a frame and reposts itself
 * after a fixed delay until stop removes it.
 */
package com.telnevo.shaderpaper.renderer;

import android.opengl.GLSurfaceView;
import android.os.Handler;

public class FrameTimer {
    private Handler handler = new Handler();
    private Runnable task;

    private GLSurfaceView view;
    private int intervalMs;

    public FrameTimer() {

    }

    public void stop() {
        handler.removeCallbacks(task);
        task = null;
    }

    public void start(GLSurfaceView view) {
        // 33 ms gives roughly 30 frames per second.
        startWithInterval(view, 33);
    }

    public void startWithInterval(GLSurfaceView view, int intervalMs) {
        task = new RenderTask();
        this.view = view;
        this.intervalMs = intervalMs;
        // The first frame is requested only after one interval, not right away.
        handler.postDelayed(task, intervalMs);
    }

    class RenderTask implements Runnable {
        @Override
        public void run() {
            FrameTimer.this.view.requestRender();
            handler.postDelayed(task, intervalMs);
        }
    }
}

/*
 * Live-wallpaper service whose engine hosts a GLSurfaceView that draws into the wallpaper's own
 * surface, with the renderer supplied by a subclass through createRenderer. At engine creation a
 * stored record of the last run decides whether the view and renderer are built at all; when they
 * are not, the input and surface callbacks do nothing. Visibility changes pause and resume the
 * view, the renderer and the frame loop, and a RESUME StateChange posted on the EventBus restarts
 * rendering. Scroll offsets reach the renderer only after a run of distinct offset changes that
 * follows each visibility reset.
 */
package com.telnevo.shaderpaper.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.renderer.FrameLoop;
import com.telnevo.shaderpaper.renderer.ShaderRenderer;
import com.telnevo.shaderpaper.events.PlaybackState;
import com.telnevo.shaderpaper.events.StateChange;
import com.telnevo.shaderpaper.preferences.AppSettings;

import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Allows a shader to be run as Live Wallpaper.
 *
 */
abstract public class ShaderWallpaperService extends WallpaperService {

  public ShaderEngine engine;

  @Override
  public Engine onCreateEngine() { return engine = new ShaderEngine(); }

  abstract public ShaderInputListener createRenderer(GLSurfaceView view);
  /**
   * Engines encapsulate the tasks of responding to input and displaying visuals on this
   * wallpaper surface.
   */
  public class ShaderEngine extends Engine {
    private GLSurfaceView glView = null;
    /**
     * Stays null when the crash guard in onCreate skips loading; every input callback checks for
     * that first.
     */
    private ShaderInputListener renderer;
    private float lastOffset = 0.f;
    /**
     * Counts consecutive offset callbacks whose x differs from lastOffset by more than 0.001;
     * onOffsetsChanged uses it to decide when offsets start reaching the renderer.
     */
    private int offsetMoves = 0;
    private boolean visible = true;
    private FrameLoop renderScheduler = new FrameLoop();
    private AppSettings runStats;
    private SharedPreferences prefs;

    ShaderEngine() {
      super();
    }

    private void resetState() {
      // Clearing visible here makes onOffsetsChanged count offset moves again before it forwards
      // any offset.
      visible = false;
      lastOffset = 0.f;
      offsetMoves = 0;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
      super.onCreate(holder);
      runStats = new AppSettings(getApplicationContext());
      prefs = getApplicationContext().getSharedPreferences("hswp", Context.MODE_PRIVATE);
      // These two flags are read only for the log line below.
      Boolean lastCleanExit = prefs.getBoolean("cleanExit", true);
      Boolean lastWorking = prefs.getBoolean("working", true);
      Long lastRuntime = runStats.getLastRuntime();
      Log.d("LastStats", String.format(Locale.US, ShaderWallpaperService.this.getString(R.string.last_stats), lastCleanExit, lastWorking, lastRuntime));
      // a very short stored previous run is taken as a crash, so the shader is not loaded again;
      // the getter's default, before any run is stored, is no run
      if (lastRuntime < 200L && lastRuntime > 0L && prefs.contains("last_runtime")) {
        Log.e("LastStats", "SHIT WE DIDNT RUN HARDLY AT ALL! MUST BE A PROBLEM!");
        Toast.makeText(getApplicationContext(),
            "To prevent crashing the shader was not loaded as a wallpaper. Please access ShaderPaper app to retry.",
            Toast.LENGTH_LONG).show();
      } else {
        glView = new ShaderSurfaceView(ShaderWallpaperService.this);
        renderer = createRenderer(glView);
        // In when-dirty mode the view draws only when a frame is requested; onVisibilityChanged
        // and setRenderingActive hand the view to renderScheduler.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
      }
      // Needed so onRenderStateChanged receives StateChange events; onDestroy unregisters it.
      EventBus.getDefault().register(this);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
      if (renderer == null) return;
      if (visible) {
        // Within 0 to 1, x maps to -0.5 to 0.5 (for example, 0.75 becomes 0.25); anything outside
        // that range centers at 0. The y offset is always sent as 0.
        if (xOffset < 0 || xOffset > 1) {
          renderer.setOffset(0, 0);
        } else {
          renderer.setOffset(xOffset - 0.5f, 0);
        }
      } else {
        // Example: offsets 0.1, 0.2, 0.3 and 0.4 raise offsetMoves to 4, so the fifth callback
        // sets visible and forwards its offset. A repeated offset resets the count to zero.
        if (offsetMoves > 3) {
          visible = true;
          renderer.setOffset(xOffset - 0.5f, 0);
        } else if (Math.abs(xOffset - lastOffset) > 0.001f) {
          ++offsetMoves;
          lastOffset = xOffset;
        } else {
          offsetMoves = 0;
        }
      }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
      if (glView != null){
        glView.surfaceDestroyed(holder);
      }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
      this.visible = visible;
      if (this.visible) {
        // resetState sets visible back to false right after it was set to true, so offset gating
        // starts again on each show.
        resetState();
        if (glView != null) {
          glView.onResume();
          ((ShaderRenderer) renderer).resume();
          renderScheduler.startWithInterval(glView, 0);
        }
      } else {
        renderScheduler.stop();
        if (glView != null) {
          glView.onPause();
          ((ShaderRenderer) renderer).pause();
        }
      }
    }

    @Subscribe public void onRenderStateChanged(StateChange state) {
      // Only RESUME is handled here; every other playback state is ignored.
      if (state.state == PlaybackState.RESUME) setRenderingActive(true);
    }

    void setRenderingActive(boolean isRunning) {
      if (isRunning && visible && glView != null) {
        resetState();
        glView.onResume();
        renderScheduler.start(glView);
        return;
      }
      // Stopping happens whether or not the wallpaper is visible, while starting needs both
      // visibility and a view.
      if (!isRunning) {
        renderScheduler.stop();
        if (glView != null) {
          glView.onPause();
        }
      }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
      if (renderer == null) return;
      WindowManager windowManager =
          Objects.requireNonNull((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE));
      Display display = windowManager.getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      int displayWidth = size.x;
      int displayHeight = size.y;
      // Scales the touch point to a 0 to 255 grid; for example, x = 540 on a 1080-pixel-wide
      // display gives floor(0.5 × 256) = 128.
      double gridX = Math.floor((event.getX() / displayWidth) * 256);
      double gridY = Math.floor((event.getY() / displayHeight) * 256);
      renderer.onTouch((float)gridX, (float)gridY, event.getAction());
      if (event.getAction() != MotionEvent.ACTION_MOVE) switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:

          break;

        case MotionEvent.ACTION_UP:

          break;
      }
      ((ShaderRenderer) renderer).onTouch(event);
      // Sends the raw pixel coordinates a second time, with a fixed action value of 1.
      renderer.onTouch(event.getX(), event.getY(), 1);
      super.onTouchEvent(event);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void onDestroy() {
      // Drops what onCreate registered, with the renderer that holds the view, and ends the GL
      // thread, which no window detach ends for a wallpaper.
      EventBus.getDefault().unregister(this);
      if (renderer != null) EventBus.getDefault().unregister(renderer);
      // The cast holds because glView is only ever assigned a ShaderSurfaceView.
      if (glView != null) ((ShaderSurfaceView) glView).onDestroy();
      super.onDestroy();
    }

    public class ShaderSurfaceView extends GLSurfaceView {
      // hands out the engine's surface holder so GL renders into the wallpaper surface
      ShaderSurfaceView(Context context) {
        super(context);
      }

      @Override public SurfaceHolder getHolder() {
        return ShaderEngine.this.getSurfaceHolder();
      }

      void onDestroy() {
        super.onDetachedFromWindow();
      }
    }
  }

}

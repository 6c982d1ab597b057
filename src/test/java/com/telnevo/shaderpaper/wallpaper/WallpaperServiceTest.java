/*
 * Tests the live-wallpaper engine of ShaderPaper. Each test starts a service and creates an engine
 * on its own surface holder; where it must see what reaches the renderer, it swaps in a
 * RecordingRenderer that logs each call as a string in calls. The tests cover offset mapping and
 * its settling after the engine becomes visible, touch scaling, the main-looper frame loop, the
 * accelerometer, event-bus and broadcast wiring, teardown, and the short-last-run guard that
 * builds no renderer. Every started service is kept in started so that tearDown can stop its frame
 * loop and destroy it.
 */
package com.telnevo.shaderpaper.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.telnevo.shaderpaper.TestStore;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.events.PlaybackState;
import com.telnevo.shaderpaper.events.StateChange;
import com.telnevo.shaderpaper.livewallpaper.ShaderPaper;
import com.telnevo.shaderpaper.livewallpaper.ShaderWallpaperService.ShaderEngine;
import com.telnevo.shaderpaper.preferences.AppSettings;
import com.telnevo.shaderpaper.renderer.ShaderRenderer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final List<String> calls = new ArrayList<>();
  /**
   * Holds every controller built during the test, including the extra ones from startService in a
   * loop, so that none is left alive to receive the next test's broadcasts.
   */
  private final List<ServiceController<ShaderPaper>> started = new ArrayList<>();
  private ServiceController<ShaderPaper> controller;
  private ShaderPaper service;

  /** Records what the engine hands to its renderer. */
  class RecordingRenderer extends ShaderRenderer {
    RecordingRenderer() {
      super(app.getAssets(), ShaderStore.getInstance().getCurrentPreset(), app, false);
    }

    @Override public void setOffset(float x, float y) { calls.add("offset " + x + "," + y); }
    @Override public void onTouch(float x, float y, int id) { calls.add("touch " + x + "," + y + "," + id); }
    @Override public void onTouch(MotionEvent event) { calls.add("event " + event.getAction()); }
    @Override public void setOffsetPercent(float percent) { calls.add("percent " + percent); }
    @Override public void onSurfaceChanged(GL10 gl, int width, int height) { calls.add("surface " + width + "," + height); }
  }

  @Before public void setUp() {
    TestStore.filled();
    new AppSettings(app).setLastRuntime(0L);
    startService();
  }

  /** The local broadcast manager outlives a test: stop every service so none hears the next test. */
  @After public void tearDown() {
    // Each engine is hidden before its service is destroyed so that its frame loop stops and no
    // frame callback stays queued on the main looper.
    for (ServiceController<ShaderPaper> each : started) {
      if (each.get().engine != null) each.get().engine.onVisibilityChanged(false); // frame loop at 0 ms
      each.destroy();
    }
  }

  private void startService() {
    controller = Robolectric.buildService(ShaderPaper.class).create();
    started.add(controller);
    service = controller.get();
  }

  private ShaderEngine createEngine() {
    ShaderEngine engine = (ShaderEngine) service.onCreateEngine();
    engine.onCreate(engine.getSurfaceHolder());
    return engine;
  }

  private RecordingRenderer record(ShaderEngine engine) {
    RecordingRenderer recorder = new RecordingRenderer();
    // Both the engine and the service hold the renderer, so both fields are swapped. Calls made
    // while the engine was being built are cleared, so only later calls are checked.
    ReflectionHelpers.setField(engine, "renderer", recorder);
    ReflectionHelpers.setField(service, "renderer", recorder);
    calls.clear();
    return recorder;
  }

  @Test public void engineBuildsRendererForCurrentPreset() {
    ShaderEngine engine = createEngine();
    ShaderRenderer renderer = ReflectionHelpers.getField(service, "renderer");
    assertNotNull(renderer);
    assertSame(renderer, ReflectionHelpers.getField(engine, "renderer"));
    assertNotNull(ReflectionHelpers.getField(engine, "glView"));
    assertNull(ShadowToast.getLatestToast());
  }

  @Test public void offsetsMapToCentreAndWaitAfterBecomingVisible() {
    ShaderEngine engine = createEngine();
    record(engine);
    engine.onOffsetsChanged(0.75f, 0, 0, 0, 0, 0);
    engine.onOffsetsChanged(1.5f, 0, 0, 0, 0, 0);
    // Before the engine becomes visible, both changes apply at once: 0.75 comes out as 0.25 and
    // 1.5 as 0.0.
    assertEquals(Arrays.asList("offset 0.25,0.0", "offset 0.0,0.0"), calls);
    calls.clear();
    engine.onVisibilityChanged(true);
    // a move too small to count resets the count; the fifth counted move applies again
    for (float x : new float[] {0.25f, 0.5f, 0.5f, 0.75f, 1f, 0.25f, 0.5f}) {
      engine.onOffsetsChanged(x, 0, 0, 0, 0, 0);
    }
    // By that rule the repeated 0.5 is too small and resets the count, so 0.75, 1, 0.25 and 0.5
    // are counted moves one to four, and none of them applies yet.
    assertTrue(calls.isEmpty());
    engine.onOffsetsChanged(0.75f, 0, 0, 0, 0, 0);
    engine.onOffsetsChanged(1f, 0, 0, 0, 0, 0);
    // The fifth counted move, 0.75, applies as 0.25, and the move after it, 1, applies as 0.5.
    assertEquals(Arrays.asList("offset 0.25,0.0", "offset 0.5,0.0"), calls);
  }

  @Test public void touchReachesRendererOnA256Grid() {
    ShaderEngine engine = createEngine();
    record(engine);
    Point size = new Point();
    ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
    engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, size.x / 2f, size.y / 4f, 0));
    // A down event at half the width and a quarter of the height reaches the renderer three times.
    // First comes the point on a 256 grid, 128 and 64, with id 0. Then comes the raw event, where
    // ACTION_DOWN is 0. Last comes the raw pixel point with id 1.
    assertEquals(Arrays.asList("touch 128.0,64.0,0", "event 0",
        "touch " + size.x / 2f + "," + size.y / 4f + ",1"), calls);
  }

  @Test public void visibilityStartsAndStopsFrameLoop() {
    ShaderEngine engine = createEngine();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    // 200 ms of idling drain whatever creation posted; an engine that is not yet visible must
    // leave the looper idle.
    assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    engine.onVisibilityChanged(true);
    assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    shadowOf(Looper.getMainLooper()).runOneTask();
    // Running one frame leaves another scheduled, so the loop keeps rescheduling itself until the
    // engine is hidden.
    assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    engine.onVisibilityChanged(false);
    assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
  }

  @Test public void hidingStopsTheAccelerometerAndShowingStartsIt() {
    ShaderStore.getInstance().getCurrentPreset().getOptions().setGyroEnabled(true);
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    ShaderEngine engine = createEngine();
    // The GL10 proxy returns null from every method, so the renderer's surface setup runs without
    // a real GL context. The gyro option and the shadow accelerometer are put in place before the
    // engine and its surface exist.
    ReflectionHelpers.<ShaderRenderer>getField(service, "renderer").onSurfaceCreated((GL10) Proxy.newProxyInstance(
        GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> null), null);
    engine.onVisibilityChanged(false);
    assertEquals(0, shadowOf(sensors).getListeners().size());
    engine.onVisibilityChanged(true);
    assertEquals(1, shadowOf(sensors).getListeners().size());
  }

  @Test public void resumeEventStartsFrameLoop() {
    createEngine();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    EventBus.getDefault().post(new StateChange(PlaybackState.RESUME, null));
    // Visibility is never set in this test, so a task still scheduled after RESUME is posted is
    // taken as the frame loop started by the event.
    assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
  }

  @Test public void destroyedEngineLeavesTheBusAndEndsItsGlThread() {
    ShaderEngine engine = createEngine();
    Object renderer = ReflectionHelpers.getField(service, "renderer");
    engine.onDestroy();
    assertFalse(EventBus.getDefault().isRegistered(engine));
    assertFalse(EventBus.getDefault().isRegistered(renderer));
    // A true mDetached flag on glView is what this test takes as the GL thread having ended.
    assertTrue(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(engine, "glView"), "mDetached"));
  }

  @Test public void settingBroadcastReachesRendererUntilDestroyed() {
    ShaderEngine engine = createEngine();
    record(engine);
    Intent intent = new Intent("update-setting").putExtra("setting", "detail").putExtra("value", 2f);
    LocalBroadcastManager.getInstance(app).sendBroadcastSync(intent);
    // A detail setting of 2 reaches the renderer as an offset percent of 1.0, followed by a
    // surface-change call with -1 by -1.
    assertEquals(Arrays.asList("percent 1.0", "surface -1,-1"), calls);
    calls.clear();
    // The controller is removed from started so that tearDown does not destroy it a second time.
    // Once destroyed, its service must no longer hear the broadcast.
    started.remove(controller);
    controller.destroy();
    LocalBroadcastManager.getInstance(app).sendBroadcastSync(intent);
    assertTrue(calls.isEmpty());
  }

  @Test public void shortLastRunShowsToastAndBuildsNoRenderer() {
    // Each iteration stores the runtime and then starts a fresh service. The engine from that
    // service shows the toast and gets neither a renderer nor a glView.
    for (long runtime : new long[] {1L, 199L}) {
      new AppSettings(app).setLastRuntime(runtime);
      ShadowToast.reset();
      startService();
      ShaderEngine engine = createEngine();
      assertTrue(ShadowToast.getTextOfLatestToast().startsWith("To prevent crashing"));
      assertNull(ReflectionHelpers.getField(service, "renderer"));
      assertNull(ReflectionHelpers.getField(engine, "glView"));
      // the host keeps calling the engine; nothing breaks without a renderer
      engine.onVisibilityChanged(true);
      engine.onOffsetsChanged(0.5f, 0, 0, 0, 0, 0);
      engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
      engine.onVisibilityChanged(false);
    }
    new AppSettings(app).setLastRuntime(200L);
    ShadowToast.reset();
    // createEngine reuses the service from the last loop iteration. With 200 now stored, it must
    // build a renderer and show no toast.
    createEngine();
    assertNull(ShadowToast.getLatestToast());
    assertNotNull(ReflectionHelpers.getField(service, "renderer"));
    // on a first run no runtime is stored yet: no short run either
    app.getSharedPreferences("hswp", Context.MODE_PRIVATE).edit().remove("last_runtime").commit();
    ShadowToast.reset();
    assertNotNull(ReflectionHelpers.getField(createEngine(), "glView"));
    assertNull(ShadowToast.getLatestToast());
  }
}

/*
 * Drives ShaderRenderer through the GLSurfaceView.Renderer callbacks on the test thread, with a
 * GL10 proxy that does nothing and the RecordingGl shadow in place of GLES20. Each test builds a
 * preset, creates and sizes a renderer with start(), then calls frames(). frames() idles the main
 * looper 20 ms before every draw, so posted work and frame-counted logic move forward together.
 * Assertions read what the shadow recorded: drawing() and fragment() find the newest compiled
 * preset program, uniform() resolves a uniform by name, and rowsAligned() groups the drawn points
 * into rows. The shadow's state is static, so setUp clears it before every test.
 */
package com.telnevo.shaderpaper.renderer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.telnevo.shaderpaper.TestStore;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.events.PresetMessage;
import com.telnevo.shaderpaper.events.PresetRequest;
import com.telnevo.shaderpaper.events.ProgramLoaded;
import com.telnevo.shaderpaper.events.SaveRequest;
import com.telnevo.shaderpaper.preferences.TouchShaderSurfaceView;
import com.telnevo.shaderpaper.utils.AssetLoader;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The renderer driven as GLSurfaceView drives it; GL is Robolectric's no-op GL with a shadow
 * that records what the renderer hands to it (shader sources, uniforms, the drawn points).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShaderRendererTest.RecordingGl.class)
public class ShaderRendererTest {
  /**
   * Shared by every test; each call on it returns null.
   */
  private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
      new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
  private final Context context = RuntimeEnvironment.getApplication();
  private ShaderRenderer renderer;

  /** Records the GL calls the renderer makes; ids and compile/link results as a driver gives. */
  @Implements(GLES20.class)
  public static class RecordingGl {
    /**
     * One counter hands out shader, program and texture names, so no name repeats within a test.
     * setUp resets it to 0.
     */
    static int ids;
    /**
     * Keyed by name alone, so a uniform gets the same location in every program, and uniform()
     * reads the last value any program set under that name. A new name gets size + 1, so the first
     * is 1.
     */
    static final Map<String, Integer> locations = new HashMap<>();
    /**
     * Holds the last value per location; earlier values are overwritten.
     */
    static final Map<Integer, Float> uniforms = new HashMap<>();
    /**
     * Synchronized because shaders may also be compiled on a GLSurfaceView's GL thread. Entries
     * are in compile order, vertex before fragment, which fragment() relies on.
     */
    static final List<String> sources = Collections.synchronizedList(new ArrayList<>());
    static final Map<Integer, float[]> vectors = new HashMap<>();
    static final List<Integer> textures = new ArrayList<>();
    static final List<Integer> bound = new ArrayList<>();
    /**
     * The buffer last passed to glVertexAttribPointer, kept by reference. rowsAligned() reads it
     * as x, y pairs.
     */
    static FloatBuffer points;
    /**
     * The point count of the last GL_POINTS draw. Draws in any other mode leave it unchanged.
     */
    static int drawn;
    static int[] viewport;

    @Implementation protected static synchronized int glCreateShader(int type) { return ++ids; }
    @Implementation protected static synchronized int glCreateProgram() { return ++ids; }
    /**
     * Compiling and linking always report success here.
     */
    @Implementation protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) { params[offset] = GLES20.GL_TRUE; }
    @Implementation protected static void glGetProgramiv(int program, int pname, int[] params, int offset) { params[offset] = GLES20.GL_TRUE; }
    @Implementation protected static void glShaderSource(int shader, String source) {
      sources.add(source);
    }
    @Implementation protected static synchronized int glGetUniformLocation(int program, String name) {
      return locations.computeIfAbsent(name, n -> locations.size() + 1);
    }
    @Implementation protected static synchronized void glUniform1f(int location, float value) {
      uniforms.put(location, value);
    }
    @Implementation protected static synchronized void glUniform2fv(int location, int count, float[] v, int offset) {
      vectors.put(location, new float[] {v[offset], v[offset + 1]});
    }
    @Implementation protected static synchronized void glGenTextures(int n, int[] names, int offset) {
      // Each name comes from the shared counter and is recorded as it is written into the caller's
      // array.
      for (int i = 0; i < n; i++) textures.add(names[offset + i] = ++ids);
    }
    @Implementation protected static synchronized void glBindTexture(int target, int name) {
      bound.add(name);
    }
    @Implementation protected static void glVertexAttribPointer(int index, int size, int type,
        boolean normalized, int stride, Buffer buffer) {
      points = (FloatBuffer) buffer;
    }
    @Implementation protected static void glDrawArrays(int mode, int first, int count) {
      if (mode == GLES20.GL_POINTS) drawn = count;
    }
    @Implementation protected static void glViewport(int x, int y, int width, int height) {
      viewport = new int[] {x, y, width, height};
    }
  }

  /** Told after every other BACKGROUND subscriber registered before it. */
  public static class BackgroundLatch {
    /**
     * The count is one, so the first PresetRequest releases waiters and later ones change nothing.
     */
    final CountDownLatch latch = new CountDownLatch(1);
    @Subscribe(threadMode = ThreadMode.BACKGROUND) public void on(PresetRequest request) {
      latch.countDown();
    }
  }

  /** Keeps the renderer's SAVED_PRESET replies. */
  public static class SaveCatcher {
    final List<byte[]> saved = new ArrayList<>();
    @Subscribe public void on(SaveRequest request) {
      // SAVING_PRESET requests, the test's own included, are skipped.
      if (request.state == SaveRequest.SaveState.SAVED_PRESET) saved.add(request.data);
    }
  }

  @Before public void setUp() {
    // All recorders are static and outlive a test, so each one is reset. filled() gives every test
    // a fresh store.
    RecordingGl.ids = 0;
    RecordingGl.locations.clear();
    RecordingGl.uniforms.clear();
    RecordingGl.vectors.clear();
    RecordingGl.textures.clear();
    RecordingGl.bound.clear();
    RecordingGl.sources.clear();
    RecordingGl.drawn = 0;
    RecordingGl.viewport = null;
    TestStore.filled();
  }

  /**
   * Options use the same 0 to 100 units as the options page, so 25 means 25%.
   */
  private static ShaderPreset preset(String program, String shape, float detail, float time,
      float extra, float extraTwo) {
    ShaderPreset preset = new ShaderPreset();
    preset.setProgramByName(program);
    preset.getOptions().setShape(shape);
    preset.getOptions().setDetailLevel(detail);
    preset.getOptions().setTimeScale(time);
    preset.getOptions().setExtraValue(extra);
    preset.getOptions().setExtraValueTwo(extraTwo);
    return preset;
  }

  private <T> T register(T subscriber) {
    EventBus.getDefault().register(subscriber);
    return subscriber;
  }

  private void start(ShaderPreset preset, boolean isPreview, int width, int height) {
    // Draws nothing. The field is replaced, so the later helpers act on the newest renderer.
    renderer = new ShaderRenderer(context.getAssets(), preset, context, isPreview);
    renderer.onSurfaceCreated(GL, null);
    renderer.onSurfaceChanged(GL, width, height);
  }

  /** Draws frames 20 ms apart, running the main looper between them as the app's thread does. */
  private void frames(int count) {
    // Idling first lets delayed posts that are due by then run before the draw. The time and fps
    // numbers below are worked out from this 20 ms step.
    for (int i = 0; i < count; i++) {
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
      renderer.onDrawFrame(GL);
    }
  }

  private static float uniform(String name) {
    // Unboxing throws a NullPointerException when the name was never looked up or never set.
    return RecordingGl.uniforms.get(RecordingGl.locations.get(name));
  }

  /** iGlobalTime gained over one frame drawn 20 ms after the last. */
  private float timeStep() {
    // A first frame makes the reading start 20 ms after a drawn frame rather than after setup.
    frames(1);
    float before = uniform("iGlobalTime");
    frames(1);
    return uniform("iGlobalTime") - before;
  }

  /** True when the row of points above the centre row lies on the same columns (square grid). */
  private static boolean rowsAligned() {
    // Rows are keyed by y and hold x values, both scaled by 1e4 and rounded so that float noise
    // cannot split a row.
    TreeMap<Long, TreeSet<Long>> rows = new TreeMap<>();
    for (int i = 0; i < RecordingGl.drawn; i++) {
      long x = Math.round(RecordingGl.points.get(2 * i) * 1e4);
      long y = Math.round(RecordingGl.points.get(2 * i + 1) * 1e4);
      rows.computeIfAbsent(y, k -> new TreeSet<>()).add(x);
    }
    // Throws when there is no row at y 0. A hex grid shifts alternate rows, so the centre row and
    // the row above it get different column sets.
    return rows.get(0L).equals(rows.higherEntry(0L).getValue());
  }

  /** Index of the last preset vertex shader compiled (the FPS bars' shaders come between). */
  private static int lastProgram() {
    // Walks back from the newest source to the last one that names a_pos; fragment() takes the
    // source right after it.
    int i = RecordingGl.sources.size() - 1;
    while (!RecordingGl.sources.get(i).contains("a_pos")) i--;
    return i;
  }

  /** Whether the last preset program compiled is the named program's .sp vertex shader. */
  private boolean drawing(String program) {
    // The asset's text before "====" is its vertex shader. Only the part after its last
    // "//INJECTION" marker is compared, so anything the compiled source holds before that point
    // does not matter.
    String vertex = AssetLoader.readShaderProgram(program + ".sp", context.getAssets())
        .split("====")[0];
    String tail = vertex.substring(vertex.lastIndexOf("//INJECTION") + "//INJECTION".length());
    return RecordingGl.sources.get(lastProgram()).endsWith(tail);
  }

  private String fragment() {
    return RecordingGl.sources.get(lastProgram() + 1);
  }

  private static void awaitGlThread(GLSurfaceView view) throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    // GL-thread events run in order, so when this one runs, every event queued before it has run.
    // The wait fails after 5 s.
    view.queueEvent(done::countDown);
    assertTrue(done.await(5, TimeUnit.SECONDS));
  }

  /**
   * The hex shape draws more than 100 points on an offset grid that reaches about ±1 on both axes.
   * Turning the view to 1920 by 1080 changes the count and the viewport. "none" and "hex no
   * offset" give a square grid.
   */
  @Test public void gridFollowsShapeAndViewSize() {
    start(preset("Braid", "hex", 25, 25, 25, 25), true, 1080, 1920);
    frames(1);
    int hexPoints = RecordingGl.drawn;
    assertTrue(hexPoints > 100);
    assertTrue("offset grid for hex", !rowsAligned());
    assertTrue(drawing("Braid"));
    assertEquals(context.getString(com.telnevo.shaderpaper.R.string.pixel_shape_texture),
        fragment());
    // points reach both edges of the view and stay within one step past them
    float maxX = 0, maxY = 0;
    for (int i = 0; i < hexPoints; i++) {
      maxX = Math.max(maxX, Math.abs(RecordingGl.points.get(2 * i)));
      maxY = Math.max(maxY, Math.abs(RecordingGl.points.get(2 * i + 1)));
    }
    assertTrue(maxX > 0.9f && maxX < 1.1f && maxY > 0.9f && maxY < 1.1f);
    assertArrayEquals(new int[] {0, 0, 1080, 1920}, RecordingGl.viewport);

    renderer.onSurfaceChanged(GL, 1920, 1080);
    frames(1);
    assertNotEquals(hexPoints, RecordingGl.drawn);
    assertArrayEquals(new int[] {0, 0, 1920, 1080}, RecordingGl.viewport);

    // Each pass makes a new renderer with the same program, so only the shape differs.
    for (String shape : new String[] {"none", "hex no offset"}) {
      start(preset("Braid", shape, 25, 25, 25, 25), true, 1080, 1920);
      frames(1);
      assertTrue("square grid for " + shape, rowsAligned());
    }
    // After the loop the newest renderer uses "hex no offset", which compiles the same texture
    // fragment as "hex".
    assertEquals(context.getString(com.telnevo.shaderpaper.R.string.pixel_shape_texture),
        fragment());
  }

  @Test public void presetValuesReachUniformsAndFpsListenerIsTold() {
    List<Integer> told = new ArrayList<>();
    // the wallpaper's renderer posts its preset 100 ms after it is made, which sets all four values
    start(preset("Cloudy", "none", 25, 50, 50, 20), false, 1080, 1920);
    // Set once the renderer exists; fps values are then reported while frames are drawn.
    renderer.fpsListener = told::add;
    // 20 frames of 20 ms make 400 ms, well past the 100 ms post.
    frames(20);
    // The extras map 0..100 onto 0..255: 50 × 2.55 = 127.5, and 20 gives 51.
    assertEquals(127.5f, uniform("extraValue"), 1e-3f);
    assertEquals(51f, uniform("extraValueTwo"), 1e-3f);
    // "none": detail 25% -> 16.5 on 6..90 -> offset 52.8, size = 1080 / 52.8 at full cell size
    assertEquals(1080f / 52.8f, uniform("u_size"), 1e-2f);
    // A time scale of 50 moves iGlobalTime by 0.001 × 20 × 2.4 = 0.048 per 20 ms frame.
    assertEquals(0.001f * 20 * 2.4f, timeStep(), 1e-4f);
    assertEquals(context.getString(com.telnevo.shaderpaper.R.string.pixel_shape_none),
        fragment());
    assertTrue(!told.isEmpty());
    int fps = told.get(told.size() - 1);
    // Frames 20 ms apart are 50 per second, so the reported rate must land between 40 and 59.
    assertTrue("fps " + fps, fps >= 40 && fps <= 59);
  }

  /** A preset message with another program and shape loads that program's shader and shape. */
  @Test public void presetMessageWithOtherProgramAndShapeReloadsThem() {
    start(preset("Cloudy", "hex", 25, 25, 25, 25), true, 1080, 1920);
    // The first message repeats the current program and shape. Only the second differs, and it
    // must still take effect.
    for (ShaderPreset next : new ShaderPreset[] {preset("Cloudy", "hex", 25, 25, 25, 25),
        preset("Fireworks", "none", 25, 25, 25, 25)}) {
      PresetMessage message = new PresetMessage();
      message.preset = next;
      renderer.updatePresetEvent(message);
    }
    frames(4);
    assertTrue(drawing("Fireworks"));
    assertEquals(context.getString(com.telnevo.shaderpaper.R.string.pixel_shape_none),
        fragment());
  }

  @Test public void emptySaveRequestMakesNextFramePostThumbnail() {
    SaveCatcher catcher = register(new SaveCatcher());
    start(preset("Braid", "hex", 25, 25, 25, 25), true, 1080, 1920);
    frames(1);
    assertTrue(catcher.saved.isEmpty());
    // Posted with no data as SAVING_PRESET. No reply comes until the next frame is drawn.
    EventBus.getDefault().post(new SaveRequest(null, SaveRequest.SaveState.SAVING_PRESET));
    assertTrue(catcher.saved.isEmpty());
    frames(1);
    assertEquals(1, catcher.saved.size());
    Bitmap thumb = BitmapFactory.decodeByteArray(catcher.saved.get(0), 0,
        catcher.saved.get(0).length);
    // The thumbnail is 600 wide and keeps the view's aspect: 1920 × 600 / 1080 = 1066.7, kept as
    // 1066.
    assertEquals(600, thumb.getWidth());
    assertEquals(1066, thumb.getHeight());
    // the renderer's own reply carries data and asks for no further capture
    frames(2);
    // Two more frames bring no second reply, so one request yields one thumbnail.
    assertEquals(1, catcher.saved.size());
  }

  @Test public void playlistAdvancesThroughPresetForSeed() throws InterruptedException {
    ShaderStore store = ShaderStore.getInstance();
    // Both presets are flagged 1 for the playlist and named apart, so they are stored as two
    // presets.
    for (String program : new String[] {"Fireworks", "Super Lightnings"}) {
      ShaderPreset listed = preset(program, "hex", 25, 25, 25, 25);
      listed.setName(program + " preset");
      listed.setPlaylist(1);
      store.replacePreset(listed);
    }
    // Playlist on with a wait of 0, so the first check that comes due moves on.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putBoolean("pref_run_playlist", true).putInt("pref_playlist_time", 0).commit();
    GLSurfaceView view = new GLSurfaceView(context);
    view.setEGLContextClientVersion(2);
    start(preset("Cloudy", "hex", 25, 25, 25, 25), false, 1080, 1920);
    // The renderer is given the view so that its GL thread is running. The checks below wait on
    // that thread's queue before reading the compiled sources.
    renderer.setSurfaceView(view);
    view.setRenderer(renderer);

    frames(33);
    assertTrue(drawing("Cloudy"));
    frames(1); // the second 17-frame tick passes playlist time 0
    awaitGlThread(view);
    // The expected programs come from the store's presets for seeds 1 and then 2. The two must
    // differ, so the second check proves a further step.
    assertTrue(drawing(store.presetForSeed(1).getProgram().getName()));
    frames(34);
    awaitGlThread(view);
    assertTrue(drawing(store.presetForSeed(2).getProgram().getName()));
    assertNotEquals(store.presetForSeed(1).getProgram().getName(),
        store.presetForSeed(2).getProgram().getName());
  }

  /** A touch reaches iMouse normalized to the view size (y up) and iTouch in pixels. */
  @Test public void touchReachesUniformsScaledToTheView() {
    RecordingGl.ids = 100; // GL may hand out any names, not only 1, 2, 3
    start(preset("Cloudy", "hex", 0.5f, 0.5f, 0.5f, 0.5f), false, 1080, 1920);
    // A touch at (540, 480) on 1080 by 1920 gives iMouse 540 / 1080 = 0.5 and 1 − 480 / 1920 =
    // 0.75. It gives iTouch (540, 1920 − 480 = 1440).
    renderer.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 480, 0));
    frames(1);
    assertArrayEquals(new float[] {0.5f, 0.75f}, RecordingGl.vectors.get(RecordingGl.locations.get("iMouse")), 1e-6f);
    assertArrayEquals(new float[] {540, 1440}, RecordingGl.vectors.get(RecordingGl.locations.get("iTouch")), 1e-6f);
    // and the textures bound are the ones GL generated
    assertTrue(RecordingGl.textures.containsAll(RecordingGl.bound));
  }

  /** The accelerometer listens while the renderer runs, and not while it is paused. */
  @Test public void pauseStopsTheGyroAndResumeStartsIt() {
    ShaderPreset current = ShaderStore.getInstance().getCurrentPreset();
    current.setProgramByName("Cloudy");
    // Gyro is turned on in the current preset, and the shadow sensor manager is given an
    // accelerometer to hand out.
    current.getOptions().setGyroEnabled(true);
    SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    start(current, false, 1080, 1920);
    // The listener count goes 0, 1, 0: a resume registers one listener and a pause removes it.
    renderer.pause();
    assertEquals(0, Shadows.shadowOf(sensors).getListeners().size());
    renderer.resume();
    assertEquals(1, Shadows.shadowOf(sensors).getListeners().size());
    renderer.pause();
    assertEquals(0, Shadows.shadowOf(sensors).getListeners().size());
  }

  @Test public void batteryRulesApplyAt15PercentWhenNotCharging() {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putBoolean("pref_battery_level_lower_detail", true)
        .putBoolean("pref_battery_level_lower_time", true).commit();
    // 15% while discharging meets both rules, with the lower-detail and lower-time options on.
    battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
    start(preset("Cloudy", "hex", 25, 50, 25, 25), false, 1080, 1920);
    // Eight frames here and two inside timeStep come before the battery check on frame 17.
    frames(8);
    int fullPoints = RecordingGl.drawn;
    assertEquals(0.001f * 20 * 2.4f, timeStep(), 1e-4f);
    frames(11); // battery checked on frame 17, grid rebuilt on frame 20, drawn on 21
    assertTrue(RecordingGl.drawn < fullPoints);
    // With the lowered time scale the step is 0.001 × 20 × 0.44 = 0.0088.
    assertEquals(0.001f * 20 * 0.44f, timeStep(), 1e-4f);

    // The same level while charging lifts both rules at the next check, restoring the full point
    // count and time step.
    battery(15, BatteryManager.BATTERY_STATUS_CHARGING);
    frames(17);
    assertEquals(fullPoints, RecordingGl.drawn);
    assertEquals(0.001f * 20 * 2.4f, timeStep(), 1e-4f);
  }

  private void battery(int level, int status) {
    // Sticky, so a later read of ACTION_BATTERY_CHANGED returns these extras. The level over a
    // scale of 100 is the percentage.
    context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, status));
  }

  @Test public void presetRequestAndProgramLoadedChangeWhatIsDrawn() throws InterruptedException {
    // as ConfigActivity builds its preview
    ShaderPreset first = preset("Cloudy", "hex", 25, 25, 25, 25);
    // Built as ConfigActivity's preview. The view exists before the latch registers, so a released
    // latch means BACKGROUND subscribers registered earlier have been told.
    renderer = new ShaderRenderer(context.getAssets(), first, context, true);
    TouchShaderSurfaceView view = new TouchShaderSurfaceView(context, renderer);
    BackgroundLatch viewTold = register(new BackgroundLatch());
    renderer.onSurfaceCreated(GL, null);
    renderer.onSurfaceChanged(GL, 1080, 1920);
    frames(1);
    assertTrue(!rowsAligned());
    int before = RecordingGl.drawn;

    // A CONFIG request changes the shape and detail, giving a square grid and a new count, but the
    // shader stays Cloudy's.
    EventBus.getDefault().post(new PresetRequest(preset("Fireworks", "none", 60, 25, 25, 25),
        PresetRequest.Target.CONFIG));
    assertTrue(viewTold.latch.await(5, TimeUnit.SECONDS));
    frames(4);
    assertTrue(rowsAligned());
    assertNotEquals(before, RecordingGl.drawn);
    assertTrue(drawing("Cloudy"));

    // ProgramLoaded swaps the shader. The swap is awaited on the view's GL thread before a frame
    // is drawn.
    EventBus.getDefault().post(new ProgramLoaded(ShaderStore.getInstance()
        .findProgramByName("Fireworks")));
    awaitGlThread(view);
    frames(1);
    assertTrue(drawing("Fireworks"));
    assertEquals(context.getString(com.telnevo.shaderpaper.R.string.pixel_shape_none),
        fragment());
    assertTrue(rowsAligned());
  }
}

/*
 * Draws an animated pattern wallpaper with OpenGL ES 2.0. A grid of 2D centers in clip space is
 * built into a float buffer and drawn by a preset-driven shader program, with three textures bound
 * on indices 0 to 2: a pattern image chosen by the preset's shape, a noise image and a fixed
 * image. Preset values arrive as percentages, through setters and EventBus events, and become the
 * sample offset that sizes the grid, a time scale, a brightness and an intensity. Event handlers
 * and the periodic battery checks mostly record a reloadState code, which onDrawFrame applies on
 * the GL thread by rebuilding the grid, the textures or the shader. GLSurfaceView calls
 * onSurfaceCreated first to build textures, shader and uniforms, then onSurfaceChanged to set the
 * viewport and grid, and onDrawFrame relies on both having run.
 */
package com.telnevo.shaderpaper.renderer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.telnevo.shaderpaper.events.PresetMessage;
import com.telnevo.shaderpaper.events.PresetRequest;
import com.telnevo.shaderpaper.events.ProgramLoaded;
import com.telnevo.shaderpaper.events.SaveRequest;
import com.telnevo.shaderpaper.events.ShaderCommand;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.livewallpaper.ShaderInputListener;
import com.telnevo.shaderpaper.preferences.AppSettings;
import com.telnevo.shaderpaper.preferences.ShaderSurfaceView;
import com.telnevo.shaderpaper.shader.GlBufferUtils;
import com.telnevo.shaderpaper.shader.PresetShaderProgram;
import com.telnevo.shaderpaper.utils.AssetLoader;
import com.telnevo.shaderpaper.utils.CrashHandler;
import com.telnevo.shaderpaper.utils.ElapsedTimer;
import com.telnevo.shaderpaper.utils.FpsRenderer;
import com.telnevo.shaderpaper.utils.GlErrorLogger;
import com.telnevo.shaderpaper.utils.ShaderUniforms;
import com.telnevo.shaderpaper.utils.TextureLoader;
import com.telnevo.shaderpaper.utils.TimerListener;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShaderRenderer implements GLSurfaceView.Renderer, ShaderInputListener, TimerListener {
  /**
   * Fraction of the shorter screen side used for grid spacing in updateShaderOptions; the shape
   * "none" uses 1 instead.
   */
  private static final float SHADER_SCALE = 0.9f;
  /**
   * Scaled seconds after which shaderTime wraps back to 0 in onDrawFrame, keeping the float time
   * value bounded.
   */
  private static final float MAX_SHADER_TIME = 600;
  private static String logTag = ShaderRenderer.class.getSimpleName();
  /**
   * Receives averaged frame rates from updateFps; when null, onDrawFrame skips all frame-rate
   * bookkeeping, including the fpsCounter drawing.
   */
  public FpsListener fpsListener = null;
  public Callback callback = null;
  public boolean surfaceReady = false;
  public ShaderUniforms shaderUniforms;
  LinearInterpolator interpolator = new LinearInterpolator();
  /**
   * Shapes containing any of these names use the narrower 3 to 30 offset range in
   * applyOffsetPercent; matching is by substring, so "double chevron" also matches "chevron".
   */
  List<String> offsetPresetNames = Arrays.asList(
      "ninja star", "line", "donut", "square", "xchevron", "chevron", "right chevron", "star",
      "cyberchar", "cross", "SP");
  private Context context;
  private AssetManager assets;
  /**
   * Latest preset from PresetMessage events; reload states 2 and 3 load textures and shader from
   * this one, while activePreset drives the grid shape and the offset range.
   */
  ShaderPreset currentPreset;
  private ShaderPreset activePreset;
  private String presetName;
  /**
   * Last surface size, reused when reloads call onSurfaceChanged with the stored values.
   */
  private float viewWidth;
  private float viewHeight;
  private GLSurfaceView surfaceView = null;
  private SharedPreferences wallpaperPrefs;
  private SharedPreferences defaultPrefs;
  private FpsRenderer fpsCounter;
  private float aspectScale;
  /**
   * Pixel spacing derived from the shorter side and sampleOffset; it is passed to the shader and
   * sets the row and column counts of the grid.
   */
  private float shaderScale;
  /**
   * Grid density from the detail percentage: updateShaderOptions steps by 2 / sampleOffset in clip
   * space, so larger values give more, closer centers.
   */
  private float sampleOffset;

  private PresetShaderProgram shaderProgram;
  private TextureLoader textureBinder;

  /**
   * Flat x,y pairs of grid centers in clip space, rebuilt only by updateShaderOptions; vertexCount
   * holds how many pairs were written.
   */
  private FloatBuffer offsetBuffer;

  // Switches and counters
  private boolean batteryLowerDetail = false;
  private boolean batteryLowerTime = false;
  private int playlistTime = 15;
  /**
   * frameCounter gates the battery and playlist checks, playlistCounter counts those checks, and
   * reloadCounter gates the handling of reloadState.
   */
  private float frameCounter = 0;
  private float playlistCounter = 0;
  private float reloadCounter = 0;
  /**
   * The renderer is its own TimerListener for the per-frame timing started in onDrawFrame.
   */
  private ElapsedTimer frameTimer = new ElapsedTimer(this);
  private long lastDrawTime = 0L;
  private int vertexCount = 0;

  // Shader variables
  private float shaderTime;
  private float timeScale;
  private float brightness;
  private float intensity = 0f;
  private boolean isPreview;

  private float fpsSum;
  private float fpsCount;
  private volatile int lastFps;
  private volatile long lastFpsUpdate = 0L;
  private long lastFrameTime;
  private boolean screenshotPending = false;
  private boolean runPlaylist = false;
  private long presetIndex;
  /**
   * Pending reload: 1 rebuilds the grid and texture parameters, 2 also reloads textures, 3 also
   * reloads shader and textures, and 0 means nothing is pending. Starting at 1 makes the first
   * reload check run a rebuild.
   */
  private int reloadState = 1;
  /**
   * Raw percentages as last set, kept so setAllPercents can skip unchanged values; the derived
   * values live in sampleOffset, timeScale, brightness and intensity.
   */
  private float speedPercent;
  private float offsetPercent;
  private float brightnessPercent;
  private float intensityPercent;
  private boolean pauseWithoutClear;

  /**
   * Linear map of value from [fromStart,fromEnd] onto [toStart,toEnd], e.g.
   * mapRange(25, 0, 100, 3, 50) = 14.75. A near-zero source range throws instead of dividing by
   * zero.
   */
  public static double mapRange(double value, double fromStart, double fromEnd, double toStart,
      double toEnd) {
    double fromOffset = value - fromStart;
    double fromSpan = fromEnd - fromStart;
    if (Math.abs(fromSpan) < 1.0e-12) throw new ArithmeticException("/ 0");
    double diff = (toEnd - toStart) / fromSpan * fromOffset;
    return toStart + diff;
  }

  public ShaderRenderer(AssetManager assets, ShaderPreset preset, Context context,
      boolean isPreview) {
    this.isPreview = isPreview;
    this.assets = assets;
    this.activePreset = preset;
    this.presetName = activePreset.getProgram().getName();
    // These setters run before the surface exists, so surfaceReady is still false and they request
    // no reload.
    this.setOffsetPercent(activePreset.getOptions().getDetailLevel());
    this.setSpeedPercent(activePreset.getOptions().getTimeScale());
    this.setBrightnessPercent(activePreset.getOptions().getExtraValue());
    this.context = context;
    wallpaperPrefs = context.getSharedPreferences("hswp", Context.MODE_PRIVATE);
    defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    loadPreferences();
    // Registration must come before the delayed post below: this renderer subscribes to
    // PresetRequest, so that post also reaches its own onPresetChangeEvent.
    EventBus.getDefault().register(this);
    if (!isPreview) {
      // new Handler() binds to the constructing thread's Looper, so construction needs a thread
      // that has one; the runnable runs there after 100 ms.
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          EventBus.getDefault().post(new PresetRequest(activePreset, PresetRequest.Target.CONFIG));
          reloadState = 1;
        }
      }, 100);
    }
  }

  private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

  private void loadPreferences() {
    batteryLowerDetail = defaultPrefs.getBoolean("pref_battery_level_lower_detail", false);
    batteryLowerTime = defaultPrefs.getBoolean("pref_battery_level_lower_time", false);
    runPlaylist = defaultPrefs.getBoolean("pref_run_playlist", false);
    pauseWithoutClear = defaultPrefs.getBoolean("pref_pause_without_clear", false);
    playlistTime = defaultPrefs.getInt("pref_playlist_time", 15);
    // The listener reloads all five values on any key change, not only the key that changed.
    // SharedPreferences holds its listeners weakly, so the renderer keeps this one.
    defaultPrefs.registerOnSharedPreferenceChangeListener(prefsListener =
        new SharedPreferences.OnSharedPreferenceChangeListener() {
          @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
              String key) {
            batteryLowerDetail = defaultPrefs.getBoolean("pref_battery_level_lower_detail", false);
            batteryLowerTime = defaultPrefs.getBoolean("pref_battery_level_lower_time", false);
            runPlaylist = defaultPrefs.getBoolean("pref_run_playlist", false);
            pauseWithoutClear = defaultPrefs.getBoolean("pref_pause_without_clear", false);
            playlistTime = defaultPrefs.getInt("pref_playlist_time", 15);
          }
        });
  }

  private float clamp(float min, float val, float max) {
    // Returns max(min, min(max, val)); val and max enter symmetrically, so clamp(1, 255, x) also
    // limits x to [1, 255].
    return Math.max(min, Math.min(max, val));
  }

  @Subscribe public void onPresetChangeEvent(PresetRequest request) {
    // Only setters whose raw percentage differs from the stored one run; afterwards the request's
    // preset replaces activePreset.
    setAllPercents(request.preset.getOptions().getDetailLevel(), request.preset.getOptions().getTimeScale(),
        request.preset.getOptions().getExtraValue(), request.preset.getOptions().getExtraValueTwo());
    this.activePreset = request.preset;
    if(activePreset.getOptions().getShape().equals(request.preset.getOptions().getShape())) {
      if(activePreset.getOptions().getDetailLevel() != request.preset.getOptions().getDetailLevel()) {
        applyOffsetPercent(activePreset.getOptions().getDetailLevel(), true);
      }
    }
    // With reload true this always sets reloadState to 1, so the next reload check rebuilds the
    // grid for the new shape even when no percentage changed.
    applyOffsetPercent(activePreset.getOptions().getDetailLevel(), true);
  }

  public void setAllPercents(float offsetPct, float speedPct, float brightnessPct, float intensityPct) {
    if (offsetPct != offsetPercent) setOffsetPercent(offsetPct);
    if (speedPct != speedPercent) setSpeedPercent(speedPct);
    if (brightnessPct != brightnessPercent) setBrightnessPercent(brightnessPct);
    if (intensityPct != intensityPercent) setIntensityPercent(intensityPct);
  }

  public void setThreePercents(float offsetPct, float speedPct, float brightnessPct) {
    // Intensity is forced to 0 percent, which setIntensityPercent reads as 1 percent, giving an
    // intensity of 2.55.
    setAllPercents(offsetPct, speedPct, brightnessPct, 0f);
  }

  public void setOffsetPercent(float offsetPercent) {
    applyOffsetPercent(offsetPercent, false);
  }

  private void applyOffsetPercent(float offsetPercent, boolean reload) {
    this.offsetPercent = offsetPercent;
    offsetPercent = offsetPercent == 0 ? 0 : offsetPercent;
    // Halving means mapRange covers only the lower half of the range, and 100 percent lands on its
    // midpoint. In the default 3 to 50 range, 50 percent maps to 25, giving an offset of 14.75 and
    // a sampleOffset of 14.75 * 0.2 * 16 = 47.2; 100 percent gives 26.5 and 84.8.
    float mappedPercent = (offsetPercent / 100) * 50;

    float rangeStart = 3;
    float rangeEnd = 50;
    boolean fixedPreset = false;
    for (String name : offsetPresetNames) {
      if (activePreset.getOptions().getShape().contains(name)) {
        fixedPreset = true;
        break;
      }
    }
    // The "none" test comes first and gives the widest range, 6 to 90; the fixed names and "no
    // offset" shapes get 3 to 30, and all other shapes keep 3 to 50.
    if (activePreset.getOptions().getShape().contains("none")) {
      rangeStart = 6;
      rangeEnd = 90;
    } else if (activePreset.getOptions().getShape().contains("no offset") || fixedPreset) {
      rangeStart = 3;
      rangeEnd = 30;
    }

    float offset = (float) mapRange(mappedPercent, 0, 100, rangeStart, rangeEnd);
    this.sampleOffset = offset * 0.2f * 16;
    // Before the surface exists, only an explicit reload request marks the grid for rebuilding.
    if (surfaceReady || reload) {
      reloadState = 1;
    }
  }

  public void setSpeedPercent(float speedPercent) {
    applySpeedPercent(speedPercent, false);
  }

  private void applySpeedPercent(float speedPercent, boolean reload) {
    this.speedPercent = speedPercent;
    speedPercent = speedPercent == 0 ? 0 : speedPercent;
    // At 50 percent speedVal is 10 and timeScale is 2.4; 0 percent gives 0.4 and 100 percent gives
    // 4.4, so the time step is never zero for inputs from 0 to 100.
    float speedVal = (speedPercent / 100) * 20;
    float clampedSpeed = clamp(0, 20, speedVal);
    this.timeScale = (0.2f * clampedSpeed) + 0.4f;
  }

  public void setBrightnessPercent(float brightnessPercent) {
    this.brightnessPercent = brightnessPercent;
    // The stored percentage keeps a raw 0, but the brightness uses 1 percent, giving 2.55; 50
    // percent gives 127.5, and every result is limited to [1, 255].
    brightnessPercent = brightnessPercent == 0 ? 1 : brightnessPercent;
    brightness = clamp(1, 255, (brightnessPercent / 100) * 255);
  }

  public void setIntensityPercent(float intensityPercent) {
    this.intensityPercent = intensityPercent;
    intensityPercent = intensityPercent == 0 ? 1 : intensityPercent;
    // Same mapping as brightness: 0 is read as 1 percent, and 100 percent gives 255.
    intensity = clamp(1, 255, (intensityPercent / 100) * 255);
  }

  public void setSurfaceView(GLSurfaceView view) {
    surfaceView = view;
  }

  @Override
  public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
    AppSettings settings = new AppSettings(context);

    // Both flags in the "hswp" file are cleared on each surface creation; resume sets "working"
    // back to true.
    if (wallpaperPrefs != null) {
      wallpaperPrefs.edit().putBoolean("working", false).apply();
      wallpaperPrefs.edit().putBoolean("cleanExit", false).apply();
    }
    settings.setLastRuntime(0L);
    // The instanceof check keeps a recreated surface from wrapping the crash handler again; the
    // previous default handler is handed to the new one.
    if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
      Thread.setDefaultUncaughtExceptionHandler(
          new CrashHandler(Thread.getDefaultUncaughtExceptionHandler(), context));
    }

    if (activePreset == null) {
      activePreset = ShaderStore.getInstance().getCurrentPreset();
    }

    // Textures load before the shader, and both run inside this callback, where GLSurfaceView has
    // made the GL context current.
    loadTextures(activePreset);

    if (presetName.equals("")) {
      presetName = "Braid";
    }

    loadShader(activePreset);

    // ShaderUniforms is created once, around the first shaderProgram; later loadShader calls reuse
    // that same program object instead of replacing it.
    if (shaderUniforms == null) {
      shaderUniforms = new ShaderUniforms(shaderProgram);
    }
    shaderUniforms.stopSensors();
    // Sensors run only when the program has a gravity or linear uniform location; GL reports -1
    // for uniforms that a program lacks.
    if (shaderProgram.gravityLocation > -1 || shaderProgram.linearLocation > -1) {
      shaderUniforms.startSensors();
    }

    gl10.glClearColor(0.f, 0.f, 0.f, 0f);
    GlErrorLogger.checkGlError("clearCOlor");

    fpsCounter = new FpsRenderer();
    resetFpsCounters();
    // From here on, offset changes request a grid rebuild through reloadState.
    surfaceReady = true;
  }

  public void loadShader(ShaderPreset preset) {
    // The first call builds the program; later calls load the new preset into the same object that
    // ShaderUniforms holds.
    if (shaderProgram == null) {
      shaderProgram = new PresetShaderProgram(assets, preset, context);
    } else {
      shaderProgram.loadPreset(preset);
    }
    if (isPreview) {
      EventBus.getDefault().post(new ShaderCommand(ShaderCommand.Command.SHADER_LOADED));
    }
  }

  public void loadTextures(ShaderPreset preset) {
    // Shapes with and without "no offset" share one image; "hex", "none", any unlisted shape and a
    // null preset all fall back to hex.png.
    String patternImage = "hex.png";

    if (preset != null) {
      switch (preset.getOptions().getShape()) {
      case "hex gradient":
      case "hex gradient no offset":
        patternImage = "hex-grad.png";
        break;
      case "square":
      case "square no offset":
        patternImage = "square.png";
        break;
      case "circle":
      case "circle no offset":
        patternImage = "circle.png";
        break;
      case "diagonal":
      case "diagonal no offset":
        patternImage = "diagonal.png";
        break;
      case "donut":
      case "donut no offset":
        patternImage = "donut.png";
        break;
      case "cyberchar":
      case "cyberchar no offset":
        patternImage = "cyberchar.png";
        break;
      case "line":
      case "line no offset":
        patternImage = "line.png";
        break;
      case "satin":
      case "satin no offset":
        patternImage = "satin.png";
        break;
      case "SP":
      case "SP no offset":
        patternImage = "SP.png";
        break;
      case "ninja star":
      case "ninja star no offset":
        patternImage = "ninja_star.png";
        break;
      case "star":
      case "star no offset":
        patternImage = "star.png";
        break;
      case "ring":
      case "ring no offset":
        patternImage = "ring.png";
        break;
      case "double chevron":
      case "double chevron no offset":
        patternImage = "dbl_chevron.png";
        break;
      case "chevron":
      case "chevron no offset":
        patternImage = "chevron.png";
        break;
      case "right chevron":
      case "right chevron no offset":
        patternImage = "rchevron.png";
        break;
      case "xchevron":
      case "xchevron no offset":
        patternImage = "xchevron.png";
        break;
      case "cross no offset":
      case "cross":
        patternImage = "cross.png";
        break;
      case "hex":
      case "hex no offset": default:
        break;
      }
    }
    // The pattern, noise and fixed images go to indices 0, 1 and 2, the same indices onDrawFrame
    // passes to shaderProgram.update; on later calls each index is loaded again through
    // loadTexture.
    if (textureBinder == null) {
      textureBinder = new TextureLoader(AssetLoader.loadBitmap(patternImage, assets),
          AssetLoader.loadBitmap("rgba_noise.png", assets),
          AssetLoader.loadBitmap("tex09.jpg", assets));
    } else {
      textureBinder.loadTexture(0, AssetLoader.loadBitmap(patternImage, assets));
      GlErrorLogger.checkGlError("Texture1");
      textureBinder.loadTexture(1, AssetLoader.loadBitmap("rgba_noise.png", assets));
      GlErrorLogger.checkGlError("Noise");
      textureBinder.loadTexture(2, AssetLoader.loadBitmap("tex09.jpg", assets));
      GlErrorLogger.checkGlError("Tex09");
    }
  }

  public void pause() {
    if (shaderUniforms != null) shaderUniforms.pause();
  }

  public void resume() {
    // Marks the wallpaper as working again after onSurfaceCreated cleared the flag.
    if (wallpaperPrefs != null) {
      wallpaperPrefs.edit().putBoolean("working", true).apply();
    }
    if (shaderUniforms != null) {
      shaderUniforms.resume();
    }
  }

  /**
   * Offset and coordinate touch callbacks are ignored; touch input reaches the shader only through
   * the MotionEvent overload below.
   */
  @Override
  public void setOffset(float xOffset, float yOffset) {
  }

  @Override
  public void onTouch(float screenX, float screenY, int action) {
  }

  public void onTouch(MotionEvent event) {
    if (shaderUniforms != null) shaderUniforms.onTouch(event);
  }

  private void updateFps(long curTime) {
    int instantFps;
    // curTime is lastDrawTime, the end of the previous frame, so the gap spans earlier frames. A
    // 20 ms gap gives 50. A zero gap, as on the first call, divides to Infinity, casts to
    // Integer.MAX_VALUE and is clamped to 59.
    instantFps = (int) (1000f / (curTime - lastFrameTime));
    if (instantFps < 0) {
      instantFps = 0;
    } else if (instantFps > 59) {
      instantFps = 59;
    }
    float fps = 0;
    fpsSum += instantFps;
    fpsCount++;

    // After 65535 samples the sum collapses to the current mean with a count of 1, so the average
    // keeps its value while the float sum stops growing.
    if (fpsCount > 65535) {
      fpsSum /= fpsCount;
      fpsCount = 1;
    }

    fps = fpsSum / fpsCount;

    // The listener hears at most once per 200 ms and only when the whole-number average changes;
    // fpsCounter still draws on every call.
    if (curTime - lastFpsUpdate > 200) {
      if ((int) fps != lastFps) {
        fpsListener.onFpsChanged((int) fps);
        lastFps = (int) fps;
      }
      lastFpsUpdate = curTime;
    }
    fpsCounter.draw((int) fps);
    lastFrameTime = curTime;
  }

  private void resetFpsCounters() {
    fpsCount = 0;
    fpsSum = 0;
    lastFps = 0;
    lastFpsUpdate = 0;
  }

  private void saveThumbnail() {
    int width = (int) viewWidth;
    int height = (int) viewHeight;
    int pixelCount = width * height;
    // The thumbnail is 600 pixels wide and keeps the view's aspect ratio, so a 1080x1920 view
    // gives 600x1066.
    int imageDestinationHeight = (int) (height * (600f / width));
    ByteBuffer buf =
        ByteBuffer.allocateDirect(width * height * 4);
    buf.order(ByteOrder.nativeOrder());
    GLES20.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
    GlErrorLogger.checkGlError("readpixels");
    int pixelsBuffer[] = new int[pixelCount];
    // Each RGBA pixel is read as one native-order int. On a little-endian device it reads as
    // 0xAABBGGRR, and the swap below yields 0xAARRGGBB, the layout Bitmap.setPixels takes.
    buf.asIntBuffer().get(pixelsBuffer);
    // Swap red and blue channels (RGBA -> ARGB)
    for (int i = 0; i < pixelCount; i++) {
      pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00)) |
          ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
    }
    Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // Starting at the last row with a negative stride flips the image vertically, since
    // glReadPixels returns rows from bottom to top.
    img.setPixels(pixelsBuffer, pixelCount - width, -width, 0, 0, width, height);
    try {
      ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
      Bitmap scaleMapThumbnail = Bitmap.createBitmap(img);
      Bitmap smallerMap =
          Bitmap.createScaledBitmap(scaleMapThumbnail, 600, imageDestinationHeight, true);
      // PNG is lossless, so the quality argument of 100 has no effect.
      smallerMap.compress(Bitmap.CompressFormat.PNG, 100, imageStream);

      EventBus.getDefault()
          .post(new SaveRequest(imageStream.toByteArray(), SaveRequest.SaveState.SAVED_PRESET));
    } catch (Exception e) {
      Log.e("THUMBNAILER:", e.getMessage());
    }
    // Cleared even when encoding fails, so a failed save is not retried on every frame.
    screenshotPending = false;
  }

  @Subscribe public void onScreenshotEvent(SaveRequest request) {
    // Only requests with no data and a state other than SAVED_PRESET ask for a capture; the result
    // this class posts carries data and SAVED_PRESET, so it triggers no second capture.
    if (request.data == null && request.state != SaveRequest.SaveState.SAVED_PRESET) {
      screenshotPending = true;
    }
  }

  /**
   * Priority 2 delivers this ahead of default-priority subscribers in the same thread mode; the
   * runnable reapplies the stored size through onSurfaceChanged.
   */
  @Subscribe(priority = 2) public void onShaderProgramChangeEvent(ProgramLoaded event) {
    if (activePreset != null && surfaceView != null) {
      if (surfaceView instanceof ShaderSurfaceView) {
        ((ShaderSurfaceView) surfaceView).applyPreset(null, new Runnable() {
          @Override public void run() {
            onSurfaceChanged(null, (int)viewWidth, (int)viewHeight);
          }
        });
      }
    }
  }

  @Override
  public void onDrawFrame(GL10 gl10) {
    // The clear runs even when the program is invalid, so a failed shader leaves only the
    // transparent black clear color.
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    if (shaderProgram.isValid()) {
      frameTimer.markStart();
      shaderProgram.use();
      long now = SystemClock.elapsedRealtime();
      // Each renderer instance advances its own clock. On the first frame lastDrawTime is still 0,
      // so the delta is the whole elapsed realtime.
      shaderTime += 0.001f *(now - lastDrawTime) * timeScale;
      // With a timeScale of 2.4 and a 16 ms frame, each frame adds 0.0384, so the wrap to 0 comes
      // after about 250 s of real time.
      if (shaderTime > MAX_SHADER_TIME) {
        shaderTime = 0;
      }
      shaderProgram.update(shaderScale, shaderTime, brightness, intensity, 0, 1, 2, viewWidth,
          viewHeight, aspectScale * 0f);

      shaderUniforms.updateFrame();

      // vertexCount centers from offsetBuffer are drawn; both change only in updateShaderOptions.
      shaderProgram.setVertexBuffer(offsetBuffer);
      shaderProgram.draw(vertexCount);
      frameTimer.getLabel();

      if (fpsListener != null) {
        updateFps(lastDrawTime);
      }

      if (screenshotPending) saveThumbnail();

      // The test passes when the counter was 16, so the battery and playlist logic runs once every
      // 17 frames.
      if (15f < frameCounter++) {
        frameCounter = 0;
        if (!isPreview) {
          if (batteryLowerDetail || batteryLowerTime || pauseWithoutClear) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

            // A null receiver returns the current sticky battery broadcast without registering
            // anything.
            Intent batteryIntent = context.registerReceiver(null, filter);
            // Are we charging / charged?
            int status =
                Objects.requireNonNull(batteryIntent).getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
            // Get battery level
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Calculate battery charge percentage.
            float batteryPct = (level / (float) scale) * 100;
            // Compares battery level to 15%.
            if (Math.floor(batteryPct) <= 15 && !isCharging) {
              if (batteryLowerDetail) {
                setOffsetPercent(1);
              }
              if (batteryLowerTime) {
                setSpeedPercent(1);
              }
            } else {
              if (activePreset != null && activePreset.getOptions() != null) {
                if (batteryLowerDetail) {
                  setOffsetPercent(activePreset.getOptions().getDetailLevel());
                }
                if (batteryLowerTime) {
                  setSpeedPercent(activePreset.getOptions().getTimeScale());
                }
              }
            }
          }
          // playlistCounter counts the checks, so with the default playlistTime of 15 the playlist
          // advances every 17 checks, or every 289 frames, and only outside preview.
          if (playlistCounter++ > playlistTime) {
            playlistCounter = 0;
            advancePlaylist();
          }
        }
      }

      // Apply reloads requested by preset updates every few frames
      if (reloadCounter++ > 2) {
        if (reloadState == 1) {
          onSurfaceChanged(null, (int)viewWidth, (int)viewHeight);
        }
        if (reloadState == 2) {
          try {
            // Failures are logged, and the size update below still runs.
            loadTextures(currentPreset);
          } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "onDrawFrame: setupShader"+ e.getMessage(),e);
          }
          onSurfaceChanged(null, (int)viewWidth, (int)viewHeight);
        }
        if (reloadState == 3) {
          try {
            loadShader(currentPreset);
            loadTextures(currentPreset);
          } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "onDrawFrame: setupShader"+ e.getMessage(),e);
          }
          onSurfaceChanged(null, (int)viewWidth, (int)viewHeight);
        }
        reloadCounter = 0;
        reloadState = 0;
      }
      // Recorded after drawing, so the next frame's time step includes this frame's draw and any
      // reload work.
      lastDrawTime = SystemClock.elapsedRealtime();

    } else {
      return;
    }
  }

  /**
   * Runs on an EventBus background thread, not the GL thread; as a sticky subscriber it also
   * receives the last posted PresetMessage when the renderer registers.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
  public void updatePresetEvent(PresetMessage event) {

    // The first message only records the preset; later ones compare against it and request reloads
    // or call setters only for the values that differ.
    if (currentPreset == null) {
      currentPreset = event.preset;
    } else {
      if (!currentPreset.getProgram().getName().equals(event.preset.getProgram().getName())) {
        reloadState = 3;
      }
      // A changed pattern also reloads the shader, as its fragment shader follows the pattern.
      if (!currentPreset.getOptions().getShape().equals(event.preset.getOptions().getShape())) {
        reloadState = 3;
      }

      if (currentPreset.getOptions().getDetailLevel() != event.preset.getOptions().getDetailLevel()) {
        setOffsetPercent(event.preset.getOptions().getDetailLevel());
      }
      if (currentPreset.getOptions().getTimeScale() != event.preset.getOptions().getTimeScale()) {
        setSpeedPercent(event.preset.getOptions().getTimeScale());
      }
      if (currentPreset.getOptions().getExtraValue() != event.preset.getOptions().getExtraValue()) {
        setBrightnessPercent(event.preset.getOptions().getExtraValue());
      }
      if (currentPreset.getOptions().getExtraValueTwo() != event.preset.getOptions().getExtraValueTwo()) {
        setIntensityPercent(event.preset.getOptions().getExtraValueTwo());
      }
    }
    currentPreset = event.preset;
  }

  private void advancePlaylist() {
    // The playlist setting is read at call time, so a preference change takes effect at the next
    // advance.
    if (!runPlaylist) return;
    try {
      presetIndex++;
      ShaderPreset preset = ShaderStore.getInstance().presetForSeed(presetIndex);
      // The index has already advanced, so the seed moves on even without a surface view.
      if (surfaceView == null) return;
      // activePreset switches at once on the calling thread, while the percentages, shader and
      // textures load later in the queued runnable on the GL thread.
      activePreset = preset;
      surfaceView.queueEvent(new Runnable() {
        @Override public void run() {
          setThreePercents(preset.getOptions().getDetailLevel(), preset.getOptions().getTimeScale(),
              preset.getOptions().getExtraValue());
          loadShader(preset);
          loadTextures(preset);
        }
      });
    } catch (Exception e) {
      Log.e(logTag, e.getMessage());
      e.printStackTrace();
    }
  }

  private void updateShaderOptions(int width, int height) {
    float renderingScale = 2f;
    vertexCount = 0;

    // bgScale is the clip-space step between centers: a sampleOffset of 47.2 gives about 0.0424,
    // and maxCoord keeps points up to one step beyond the [-1, 1] edge.
    float bgScale = 2f / sampleOffset;
    // (1) pick destination rectangle in pixels

    float factor = SHADER_SCALE;
    if (activePreset != null &&
        activePreset.getOptions() != null &&
        activePreset.getOptions().getShape().equals("none")) {
      factor = 1;
    }
    float pixelScale;
    // The longer axis is scaled by short over long so that steps are equal in pixels: in portrait
    // y is multiplied by width/height, in landscape x by height/width.
    if (width < height) {
      aspectScale = 1;
      pixelScale = (float) width / height;
      shaderScale = factor * width / sampleOffset;
    } else {
      aspectScale = (float) height / width;
      pixelScale = 1;
      shaderScale = factor * height / sampleOffset;
    }
    // For a 1080x1920 portrait view with sampleOffset 47.2, shaderScale is 0.9 * 1080 / 47.2,
    // about 20.59, giving 104 columns and 186 rows on each side of the center.
    int horizontalCount = (int) (renderingScale * width / shaderScale);
    int verticalCount = (int) (renderingScale * height / shaderScale);
    float maxCoord = bgScale + 1;
    if (offsetBuffer != null) {
      ((Buffer) offsetBuffer).clear();
    }
    // (2) tesselate hex grid onto dest rectangle
    int capacity = (2 * verticalCount + 1) * 2 * (2 * horizontalCount + 1);
    offsetBuffer = GlBufferUtils.allocateFloatBuffer(capacity);
    ((Buffer) offsetBuffer).position(0);
    Log.d(logTag, "updateShaderOptions: Resizing View");
    // Shape "none" and every "no offset" shape get a square grid; all other shapes take their
    // positions from HexMath.
    if (activePreset != null &&
        activePreset.getOptions() != null &&
        (activePreset.getOptions()
          .getShape()
          .equals("none")
        || activePreset.getOptions().getShape().contains("no offset"))) {
      // Square grid
      for (int y = -verticalCount; y <= verticalCount; ++y) {
        float centerY = y * 1f * pixelScale * bgScale;
        // Each row's x range shifts by y / 2 (integer division, toward zero), and centers beyond
        // maxCoord on either axis are dropped, so vertexCount can be well below capacity / 2.
        int xOffset = y / 2;
        for (int x = -horizontalCount - xOffset; x <= horizontalCount - xOffset; ++x) {
          float centerX = aspectScale * (x * 1f) * bgScale;
          if (Math.abs(centerX) <= maxCoord && Math.abs(centerY) <= maxCoord) {
            offsetBuffer.put(centerX);
            offsetBuffer.put(centerY);
            vertexCount++;
          }
        }
      }
    } else {
      // Offset hex grid
      for (int y = -verticalCount; y <= verticalCount; ++y) {
        float centerY = HexMath.rowY(y) * pixelScale * bgScale;
        int xOffset = y / 2;
        for (int x = -horizontalCount - xOffset; x <= horizontalCount - xOffset; ++x) {
          float centerX = aspectScale * HexMath.toPixelX(x, y) * bgScale;
          if (Math.abs(centerX) <= maxCoord && Math.abs(centerY) <= maxCoord) {
            offsetBuffer.put(centerX);
            offsetBuffer.put(centerY);
            vertexCount++;
          }
        }
      }
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl10, int width, int height) {
    updateViewport(gl10,width,height,true);
  }

  /**
   * A width or height of -1 keeps the stored size. The viewport is set only when a width is given,
   * and the grid is rebuilt only when fromSurface is true. The GL10 argument is never used, so
   * callers pass null.
   */
  private void updateViewport(GL10 gl, int width, int height, boolean fromSurface) {
    boolean widthGiven;
    if (width == -1) {
      width = (int)viewWidth;
      widthGiven = false;
    } else {
      viewWidth = width;
      widthGiven = true;
    }
    if (height == -1) {
      height = (int)viewHeight;
    } else {
      viewHeight = height;
    }
    if (shaderUniforms != null) shaderUniforms.setScreenSize(width, height);
    if(widthGiven) {
      GLES20.glViewport(0, 0, width, height);
      GlErrorLogger.checkGlError("viewport");
    }

    if (fromSurface) {
      updateShaderOptions(width, height);
    }

    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    GlErrorLogger.checkGlError("disable");
    GlErrorLogger.checkGlError("enable");

    // All three texture indices get nearest minification, linear magnification and edge clamping;
    // this runs on every size change and reload, after loadTextures may have replaced the images.
    textureBinder.bindTexture(0);
    TextureLoader.setMinMagFilter(GLES20.GL_NEAREST, GLES20.GL_LINEAR);
    TextureLoader.setWrapMode(GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);

    textureBinder.bindTexture(1);
    TextureLoader.setMinMagFilter(GLES20.GL_NEAREST, GLES20.GL_LINEAR);
    TextureLoader.setWrapMode(GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);

    textureBinder.bindTexture(2);
    TextureLoader.setMinMagFilter(GLES20.GL_NEAREST, GLES20.GL_LINEAR);
    TextureLoader.setWrapMode(GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
  }

  /**
   * Rebuilds the grid at once with the stored size, without touching reloadState or textures.
   * Before any size is known both sizes are 0, so aspectScale becomes 0/0 = NaN, no center passes
   * the bounds test and vertexCount stays 0.
   */
  public void setPreset(ShaderPreset preset) {
    this.activePreset = preset;
    updateShaderOptions((int)viewWidth, (int)viewHeight);
  }

  /**
   * Called from updateFps on the GL thread with the averaged frame rate cut to a whole number.
   */
  public interface FpsListener {
    void onFpsChanged(int fps);
  }

  public interface Callback {
  }
}

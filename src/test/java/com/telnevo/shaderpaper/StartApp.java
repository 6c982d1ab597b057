/*
 * Drives the app by hand inside Robolectric for one chosen entry point. start() reads the start
 * property and builds the activity, service, dream or widget it names, getting back a root view or
 * null. show() records every intent an activity starts into the shared started list, which
 * startIntro then searches. playGlIn walks the view tree, and playGl runs each renderer's
 * callbacks on a separate thread with a do-nothing GL10. Afterwards printTexts and save report the
 * window.
 */
package com.telnevo.shaderpaper;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.livewallpaper.ShaderPaper;
import com.telnevo.shaderpaper.livewallpaper.ShaderPaperDreamer;
import com.telnevo.shaderpaper.preferences.ConfigActivity;
import com.telnevo.shaderpaper.preferences.GlobalSettingsActivity;
import com.telnevo.shaderpaper.shader.GlShaderProgram;
import com.telnevo.shaderpaper.wallpaper.DreamAndWidgetTest;
import com.telnevo.shaderpaper.widget.ShaderPaperWidgetProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start in its host, Robolectric: not a test (surefire leaves it out of the test run).
 * mvn -q test -Dtest=StartApp [-Dstart=config|intro|settings|wallpaper|dream|widget]
 * Starts what Android would start, plays the GL thread's part for each GL view, lets the main looper
 * run, prints the texts on screen and saves a picture of the window to target/start-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  /**
   * A dynamic proxy whose handler returns null for every GL10 method, handed to renderers in place
   * of a real GL object; calls on it have no effect.
   */
  private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
      new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
  /**
   * Static and only ever appended to: show() adds each started intent, and startIntro() looks the
   * intro up here after ConfigActivity has run.
   */
  private static final List<Intent> started = new ArrayList<>();

  @Test
  public void start() throws Exception {
    // With no start property, and for any value not listed below, the ConfigActivity branch runs.
    String start = System.getProperty("start", "config");
    View window;
    switch (start) {
      case "intro":
        window = startIntro();
        break;
      case "settings":
        window = show(Robolectric.buildActivity(GlobalSettingsActivity.class).setup().get());
        break;
      case "wallpaper":
        // The first-start flow runs first, so ConfigActivity and the intro have run before the
        // wallpaper service is created.
        startIntro();
        // Clearing the toast record here means the toast printed below can only come from the
        // wallpaper engine.
        ShadowToast.reset();
        ShaderPaper service = Robolectric.setupService(ShaderPaper.class);
        android.service.wallpaper.WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // the surface comes before the engine is shown
        GLSurfaceView wallpaperView = ReflectionHelpers.getField(engine, "glView");
        // glView is the engine's private field, read by reflection; when it is null there is no
        // renderer to drive.
        if (wallpaperView != null) playGl(wallpaperView);
        engine.onVisibilityChanged(true);
        // the engine's frame loop posts its ticks at 0 ms: run a bounded number of tasks
        for (int i = 0; i < 100; i++) {
          Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        System.out.println("wallpaper engine shown, its toast: " + ShadowToast.getTextOfLatestToast());
        engine.onVisibilityChanged(false);
        System.out.println("wallpaper engine hidden");
        // A wallpaper engine has no window, so nothing is printed or saved for it.
        window = null;
        break;
      case "dream":
        startIntro();
        ShaderPaperDreamer dream = Robolectric.buildService(ShaderPaperDreamer.class).create().get();
        DreamAndWidgetTest.attach(dream);
        // The dream's decor view stands in as the window that is printed and saved.
        window = dream.getWindow().getDecorView();
        System.out.println("dreaming, full screen: " + dream.isFullscreen());
        playGlIn(window);
        break;
      case "widget":
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // The shadow manager creates a widget from the provider and layout and returns its id;
        // getViewFor gives the view built for that id.
        int id = Shadows.shadowOf(manager).createWidget(
            ShaderPaperWidgetProvider.class, R.layout.shaderpaper_appwidget);
        window = Shadows.shadowOf(manager).getViewFor(id);
        System.out.println("widget " + id + " of "
            + new ComponentName(RuntimeEnvironment.getApplication(), ShaderPaperWidgetProvider.class));
        break;
      default:
        window = show(Robolectric.buildActivity(ConfigActivity.class).setup().get());
    }
    if (window != null) {
      printTexts(window);
      save(window, new File("target/start-" + start + ".png"));
    }
  }

  /** ConfigActivity's first run as the launcher starts it, then the intro that it starts. */
  private static View startIntro() throws Exception {
    show(Robolectric.buildActivity(ConfigActivity.class).setup().get());
    // Matches by component class name, so the first recorded intent for IntroActivity wins; if
    // there is none, an AssertionError ends the run.
    Intent intro = started.stream()
        .filter(i -> i.getComponent() != null
            && i.getComponent().getClassName().equals(IntroActivity.class.getName()))
        .findFirst().orElseThrow(() -> new AssertionError("ConfigActivity started no intro"));
    return show(Robolectric.buildActivity(IntroActivity.class, intro).setup().get());
  }

  private static View show(Activity activity) throws Exception {
    // Idling first lets tasks the activity posted during setup run, including any that start
    // further activities, before the started queue is read.
    ShadowLooper.idleMainLooper();
    System.out.println("started " + activity.getClass().getName());
    // getNextStartedActivity removes the intent it returns, so the loop drains the queue and stops
    // on null.
    for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
      System.out.println("  it starts: " + next);
      started.add(next);
    }
    playGlIn(activity.getWindow().getDecorView());
    return activity.getWindow().getDecorView();
  }

  private static void playGlIn(View view) throws Exception {
    // Depth-first: a GLSurfaceView is played and not searched further, and every child of a group
    // is visited in order.
    if (view instanceof GLSurfaceView) {
      playGl((GLSurfaceView) view);
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        playGlIn(((ViewGroup) view).getChildAt(i));
      }
    }
  }

  /**
   * Plays the part of GLSurfaceView's own GL thread, which dies at EGL init here: the renderer that
   * the app set on the view gets its surface callbacks and a few frames on a thread of its own.
   */
  private static void playGl(GLSurfaceView view) throws Exception {
    // mRenderer is GLSurfaceView's private field holding what setRenderer was given; null means no
    // renderer was set, and the view is skipped.
    GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
    if (renderer == null) return;
    // A view not yet laid out reports 0x0, and then the default display size is used; with a 0
    // width and a 1080x1920 display, the renderer gets 1080x1920.
    Point size = new Point(view.getWidth(), view.getHeight());
    if (size.x == 0 || size.y == 0) {
      ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE))
          .getDefaultDisplay().getSize(size);
    }
    // A one-element array lets the lambda hand its failure back to this thread.
    Throwable[] failure = new Throwable[1];
    Thread glThread = new Thread(() -> {
      try {
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, size.x, size.y);
        // Five draw calls follow one created/changed pair, the order a GL thread uses after
        // surface creation.
        for (int frame = 0; frame < 5; frame++) {
          renderer.onDrawFrame(GL);
        }
      } catch (Throwable e) {
        failure[0] = e;
      }
    }, "GLThread (start)");
    glThread.start();
    // join makes the call synchronous: the renderer runs on its own thread, this method waits for
    // it, and the GL thread's field writes are visible once join returns.
    glThread.join();
    if (failure[0] != null) throw new AssertionError("renderer failed on the GL thread", failure[0]);
    // Tasks the renderer posted to the main looper run before the renderer's state is read.
    ShadowLooper.idleMainLooper();
    // activePreset and shaderProgram are private renderer fields; the program counts as built only
    // when it exists and has a positive id.
    ShaderPreset preset = ReflectionHelpers.getField(renderer, "activePreset");
    GlShaderProgram program = ReflectionHelpers.getField(renderer, "shaderProgram");
    System.out.println("  " + view.getClass().getSimpleName() + " " + size.x + "x" + size.y
        + " draws " + preset.getProgram().getName() + " in shape " + preset.getOptions().getShape()
        + ", GL program built: " + (program != null && program.isValid()));
  }

  private static void printTexts(View view) {
    // Only shown TextViews with non-empty text are printed, while the children of every group are
    // still walked in order.
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
      System.out.println("  text: " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }

  private static void save(View view, File file) throws Exception {
    // A view that has no size yet is drawn at 480x800.
    int width = view.getWidth() > 0 ? view.getWidth() : 480;
    int height = view.getHeight() > 0 ? view.getHeight() : 800;
    // Measuring with EXACTLY specs and laying out at 0,0 fixes the view at that size before
    // drawing, so a view that was never laid out still renders.
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    // Creates target/ when it is missing; the false that mkdirs returns when the directory already
    // exists is ignored.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("picture: " + file.getAbsolutePath());
  }
}

package com.telnevo.shaderpaper;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevo.shaderpaper.livewallpaper.ShaderPaper;
import com.telnevo.shaderpaper.livewallpaper.ShaderPaperDreamer;
import com.telnevo.shaderpaper.preferences.ConfigActivity;
import com.telnevo.shaderpaper.preferences.GlobalSettingsActivity;
import com.telnevo.shaderpaper.wallpaper.DreamAndWidgetTest;
import com.telnevo.shaderpaper.widget.ShaderPaperWidgetProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start in its host, Robolectric: not a test (surefire leaves it out of the test run).
 * mvn -q test -Dtest=StartApp [-Dstart=config|intro|settings|wallpaper|dream|widget]
 * Starts what Android would start, lets the main looper run, prints the texts on screen and saves
 * a picture of the window to target/start-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    String start = System.getProperty("start", "config");
    View window;
    switch (start) {
      case "intro":
        window = show(Robolectric.buildActivity(IntroActivity.class).setup().get());
        break;
      case "settings":
        window = show(Robolectric.buildActivity(GlobalSettingsActivity.class).setup().get());
        break;
      case "wallpaper":
        ShaderPaper service = Robolectric.setupService(ShaderPaper.class);
        android.service.wallpaper.WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        System.out.println("wallpaper engine created, toast: " + ShadowToast.getTextOfLatestToast());
        engine.onVisibilityChanged(false);
        window = null;
        break;
      case "dream":
        ShaderPaperDreamer dream = Robolectric.buildService(ShaderPaperDreamer.class).create().get();
        DreamAndWidgetTest.attach(dream);
        window = dream.getWindow().getDecorView();
        System.out.println("dreaming, full screen: " + dream.isFullscreen());
        break;
      case "widget":
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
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

  private static View show(Activity activity) {
    ShadowLooper.idleMainLooper();
    System.out.println("started " + activity.getClass().getName());
    for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
      System.out.println("  it starts: " + next);
    }
    return activity.getWindow().getDecorView();
  }

  private static void printTexts(View view) {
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
    int width = view.getWidth() > 0 ? view.getWidth() : 480;
    int height = view.getHeight() > 0 ? view.getHeight() : 800;
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("picture: " + file.getAbsolutePath());
  }
}

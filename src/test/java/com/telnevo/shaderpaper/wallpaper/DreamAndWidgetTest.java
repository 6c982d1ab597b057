/*
 * Drives the screen-saver dream and the home-screen widget under Robolectric. attach() plays the
 * system's part in starting a dream: it intercepts the dream manager to capture the activity
 * intent the dream requests, binds and attaches the service, then launches that activity. The
 * dream test uses attach() to check that the shader view fills the window and keeps a frame
 * scheduled only until detach, and that the view and its renderer then leave the event bus. The
 * widget test creates two widgets and checks that a tap on each starts the config activity.
 */
package com.telnevo.shaderpaper.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.ViewGroup;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.TestStore;
import com.telnevo.shaderpaper.livewallpaper.ShaderPaperDreamer;
import com.telnevo.shaderpaper.preferences.ConfigActivity;
import com.telnevo.shaderpaper.preferences.TouchShaderSurfaceView;
import com.telnevo.shaderpaper.widget.ShaderPaperWidgetProvider;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DreamAndWidgetTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before public void setUp() {
    TestStore.filled();
  }

  /** Attaches a dream as the system does: bind, attach, then the dream activity it asks for. */
  public static IDreamService attach(DreamService dream) throws Exception {
    final Intent[] dreamActivity = new Intent[1];
    // The proxy stands in for the system dream manager: it keeps the intent passed to
    // startDreamActivity and answers false for boolean methods, because returning null where a
    // primitive boolean is expected would throw a NullPointerException on unboxing.
    ReflectionHelpers.setField(dream, "mDreamManager", Proxy.newProxyInstance(
        DreamAndWidgetTest.class.getClassLoader(), new Class<?>[] {IDreamManager.class}, (proxy, method, args) -> {
          if (method.getName().equals("startDreamActivity")) dreamActivity[0] = (Intent) args[0];
          return method.getReturnType() == boolean.class ? (Object) false : null;
        }));
    IDreamService host = IDreamService.Stub.asInterface(dream.onBind(new Intent(DreamService.SERVICE_INTERFACE)));
    host.attach(new Binder(), false, false, new IRemoteCallback.Stub() {
      @Override public void sendResult(Bundle data) {
      }
    });
    // Idling runs the attach work posted to the main looper, which is when the dream asks for its
    // activity, so dreamActivity[0] must be set by the end of this idle before the activity is
    // built from it.
    shadowOf(Looper.getMainLooper()).idle();
    Robolectric.buildActivity(DreamActivity.class, dreamActivity[0]).setup();
    // The 200 ms of idling let the newly resumed activity hand its window to the dream before the
    // caller inspects it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    return host;
  }

  @Test public void dreamShowsShaderFullScreenAndRunsWhileDreaming() throws Exception {
    ShaderPaperDreamer dream = Robolectric.buildService(ShaderPaperDreamer.class).create().get();
    IDreamService host = attach(dream);

    ViewGroup content = dream.getWindow().findViewById(android.R.id.content);
    TouchShaderSurfaceView view = (TouchShaderSurfaceView) content.getChildAt(0);
    assertNotNull(view.renderer);
    assertTrue(dream.isFullscreen());
    // dreaming: the view's frame timer keeps a frame scheduled
    assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);

    host.detach();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    // Duration.ZERO means nothing is left scheduled on the main looper, so detaching has stopped
    // the frame timer.
    assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    // the window goes as the dream activity ends; the view and its renderer leave the event bus
    dream.onDetachedFromWindow();
    assertFalse(EventBus.getDefault().isRegistered(view) || EventBus.getDefault().isRegistered(view.renderer));
  }

  @Test public void everyWidgetOpensConfigActivityOnTap() {
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    for (int id : widgets.createWidgets(ShaderPaperWidgetProvider.class, R.layout.shaderpaper_appwidget, 2)) {
      widgets.getViewFor(id).findViewById(R.id.widgetImageView).performClick();
      // getNextStartedActivity removes the intent it returns, so each widget's tap is checked
      // against its own intent and not one left over from the previous widget.
      Intent started = shadowOf(app).getNextStartedActivity();
      assertEquals(ConfigActivity.class.getName(), started.getComponent().getClassName());
    }
  }
}

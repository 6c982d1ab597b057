/*
 * Checks the crash guard that runs when CrashHandler is constructed. A stored last runtime of 1 or
 * 9 makes the constructor reset four renderer settings, show a toast and throw, and it leaves the
 * default uncaught-exception handler as it was. A runtime of 0 or 10 makes it install itself as
 * the default handler and pass uncaught exceptions on to the handler it was given. Both tests can
 * change the process-wide default handler, so the handler found at construction is put back after
 * each test.
 */
package com.telnevo.shaderpaper.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnevo.shaderpaper.preferences.AppSettings;
import com.telnevo.shaderpaper.utils.CrashHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashGuardTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final SharedPreferences prefs = app.getSharedPreferences("hswp", 0);
  /**
   * JUnit builds a new instance for each test, so this captures whatever was the default before
   * the current test, and restore() puts exactly that back.
   */
  private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
  private final List<Throwable> handedOn = new ArrayList<>();
  private final Thread.UncaughtExceptionHandler previous = (t, e) -> handedOn.add(e);

  @After public void restore() {
    Thread.setDefaultUncaughtExceptionHandler(original);
  }

  @Test public void shortLastRunResetsSettingsAndRefusesToStart() {
    for (long runtime : new long[] {1L, 9L}) {
      // Clearing the store first means the asserted values can only come from the reset, not from
      // an earlier iteration of the loop.
      prefs.edit().clear().apply();
      new AppSettings(app).setLastRuntime(runtime);
      try {
        new CrashHandler(previous, app);
        fail("no exception after a last runtime of " + runtime);
      } catch (RuntimeException expected) {
        assertEquals("Fireworks.sp", prefs.getString("shader_program", null));
        assertEquals("hex", prefs.getString("pixel_shape", null));
        assertEquals(4, prefs.getInt("detail_level", 0));
        assertEquals(4, prefs.getInt("time_scale", 0));
        assertEquals("Detected that the renderer did not run properly previously. Disabled from startup.",
            ShadowToast.getTextOfLatestToast());
        assertSame(original, Thread.getDefaultUncaughtExceptionHandler());
      }
    }
  }

  @Test public void otherwiseInstallsItselfAndHandsOnUncaughtExceptions() {
    for (long runtime : new long[] {0L, 10L}) {
      handedOn.clear();
      new AppSettings(app).setLastRuntime(runtime);
      CrashHandler handler = new CrashHandler(previous, app);
      assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
      RuntimeException crash = new RuntimeException("boom");
      // The handler must pass the very same exception object on exactly once; handedOn is cleared
      // per iteration so the count covers only this crash.
      handler.uncaughtException(new Thread(new ThreadGroup("crashed"), "renderer"), crash);
      assertEquals(1, handedOn.size());
      assertSame(crash, handedOn.get(0));
    }
  }
}

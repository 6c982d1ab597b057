/*
 * Tests the four-slide IntroActivity on a store filled from the assets; @Before sets the activity
 * up and idles the main looper once. Helpers reach each slide through the pager's adapter, read
 * TextSwitcher labels and the current preset's options, and read arc progress from a slide's
 * private fields by reflection. Each slide runs a timed loop that changes the current preset or
 * its arcs only while that slide is selected, and the tests step these loops by advancing
 * main-looper time with idle.
 */
package com.telnevo.shaderpaper.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.github.paolorotolo.appintro.PagerAdapter;
import com.telnevo.shaderpaper.IntroActivity;
import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.TestStore;
import com.telnevo.shaderpaper.data.ShaderProgramOptions;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.utils.ShaderShapeCatalog;

import devlight.io.library.ArcProgressStackView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The intro as ConfigActivity starts it on a first run, on a store filled from the assets. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
  /**
   * Kept so that doneClosesTheIntro can destroy the activity.
   */
  private ActivityController<IntroActivity> controller;
  private IntroActivity intro;

  @Before public void startIntro() {
    TestStore.filled();
    controller = Robolectric.buildActivity(IntroActivity.class).setup();
    intro = controller.get();
    // Zero ms runs only tasks that are already due, so page one's first preset is applied without
    // advancing the clock.
    idle(0);
  }

  private void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  private View page(int position) {
    Fragment slide = ((PagerAdapter) intro.getPager().getAdapter()).getItem(position);
    // The returned view exists only once the pager has created the fragment, which is why the
    // texts test selects a page before reading it.
    return slide.getView();
  }

  private static String text(View page, int id) {
    return ((TextView) ((TextSwitcher) page.findViewById(id)).getCurrentView()).getText().toString();
  }

  private static ShaderProgramOptions current() {
    return ShaderStore.getInstance().getCurrentPreset().getOptions();
  }

  private static String currentProgram() {
    return ShaderStore.getInstance().getCurrentPreset().getProgram().getName();
  }

  /**
   * Reads the slide's private field with the given name as an arc model and returns its current
   * progress.
   */
  private float arc(int position, String name) throws Exception {
    Fragment slide = ((PagerAdapter) intro.getPager().getAdapter()).getItem(position);
    Field field = slide.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return ((ArcProgressStackView.Model) field.get(slide)).getProgress();
  }

  private void select(int position) {
    intro.getPager().setCurrentItem(position);
    // Idling runs the page-change callbacks, which start the new page's loop.
    idle(0);
  }

  @Test public void fourSlidesShowTheirTexts() {
    // Four slides; each title is read after its page has been selected.
    assertEquals(4, intro.getPager().getAdapter().getCount());
    String[] titles = { "Thank You For Installing! ", "Pixel Shape Effects", "Colorizer Options",
        "Configuration View" };
    assertEquals(titles[0], text(page(0), R.id.text_one));
    for (int i = 1; i < 4; i++) {
      select(i);
      assertEquals(titles[i], text(page(i), R.id.text_one));
    }
    assertTrue(text(page(0), R.id.text_two).startsWith("ShaderPaper aims"));
    // The arc on page four is labelled "Colorize".
    assertEquals("Colorize", ((TextView) page(3).findViewById(R.id.extra_value_arc_text)).getText());
  }

  @Test public void eachPageRunsItsOwnLoopAndOnlyThatOne() throws Exception {
    // Page one walks the presets of intro.json, one every 2400 ms.
    assertEquals("Color Ball Fest 2018", currentProgram());
    assertEquals("hex", current().getShape());
    // One 2400 ms step moves to the next intro preset: Super Lightnings with circle and an extra
    // value of 70.
    idle(2400);
    assertEquals("Super Lightnings", currentProgram());
    assertEquals("circle", current().getShape());
    assertEquals(70f, current().getExtraValue(), 0f);
    idle(2400);
    assertEquals("01 Flame", currentProgram());

    // Page four moves the arcs and leaves the preset alone: page one's loop has stopped.
    float first = arc(3, "firstArc");
    float fourth = arc(3, "fourthArc");
    // Before page four is shown, the first arc sits at 32.
    assertEquals(32f, first, 0f);
    select(3);
    // 100 ms is enough for both arcs to move once page four is selected.
    idle(100);
    assertNotEquals(first, arc(3, "firstArc"));
    assertNotEquals(fourth, arc(3, "fourthArc"));
    first = arc(3, "firstArc");
    idle(2400);
    assertNotEquals(first, arc(3, "firstArc"));
    idle(5000);
    // After more than seven seconds the program is still 01 Flame, so page one's loop no longer
    // runs.
    assertEquals("01 Flame", currentProgram());
    assertEquals("square no offset", current().getShape());

    // Page two walks the shapes every 600 ms.
    List<String> shapes = ShaderShapeCatalog.getShapeNames();
    select(1);
    // Selecting page two resets the program and starts at the first catalog shape, then moves one
    // shape per 600 ms.
    assertEquals("Color Ball Fest 2018", currentProgram());
    assertEquals(shapes.get(0), current().getShape());
    idle(600);
    assertEquals(shapes.get(1), current().getShape());
    idle(600);
    assertEquals(shapes.get(2), current().getShape());

    // Page three counts the extra value up every 120 ms.
    select(2);
    assertEquals("Super Lightnings", currentProgram());
    // Page three starts at 2 and adds 1 every 120 ms: 120 ms gives 3, and a further 240 ms gives
    // 5, with the shape left at hex.
    assertEquals(2f, current().getExtraValue(), 0f);
    idle(120);
    assertEquals(3f, current().getExtraValue(), 0f);
    idle(240);
    assertEquals(5f, current().getExtraValue(), 0f);
    assertEquals("hex", current().getShape());
  }

  @Test public void randomizeButtonAndMenuChangeTheCurrentPreset() {
    String program = currentProgram();
    ShaderProgramOptions options = current();
    float time = options.getTimeScale();
    page(0).findViewById(R.id.button).performClick();
    // Detail, extra value and shape only.
    assertEquals(program, currentProgram());
    assertEquals(time, current().getTimeScale(), 0f);
    // The detail level must move off 20 into [0.3, 30.3), the extra value must land in [1, 101),
    // and the shape must come from the catalog.
    assertNotEquals(20f, current().getDetailLevel());
    assertTrue(current().getDetailLevel() >= 0.3f && current().getDetailLevel() < 30.3f);
    assertTrue(current().getExtraValue() >= 1f && current().getExtraValue() < 101f);
    assertTrue(ShaderShapeCatalog.getShapeNames().contains(current().getShape()));

    // Menu button 2, "Except Shape": time scale goes to 50, the shape stays.
    String shape = current().getShape();
    ViewGroup menu = page(0).findViewById(R.id.bmb);
    // Clicking opens the menu, whose child 2 is labelled "Except Shape".
    menu.performClick();
    assertEquals("Except Shape", ((TextView) menu.getChildAt(2)).getText());
    menu.getChildAt(2).performClick();
    assertEquals(50f, current().getTimeScale(), 0f);
    assertEquals(shape, current().getShape());
    float gyro = current().getGyroSensitivity();
    // The gyro sensitivity must be a whole number from 1 to 10.
    assertTrue(gyro >= 1 && gyro <= 10 && gyro == (int) gyro);
  }

  @Test public void doneClosesTheIntro() {
    select(3);
    // The done button comes from the intro library's own layout ids.
    intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
    assertTrue(intro.isFinishing());
    // destroyed, each slide's surface view and renderer leave the event bus
    Fragment slide = ((PagerAdapter) intro.getPager().getAdapter()).getItem(0);
    Object view = ReflectionHelpers.getField(slide, "glView"), renderer = ReflectionHelpers.getField(slide, "renderer");
    assertTrue(EventBus.getDefault().isRegistered(view) && EventBus.getDefault().isRegistered(renderer));
    // Destroying the activity must take both objects off the bus.
    controller.destroy();
    assertFalse(EventBus.getDefault().isRegistered(view) || EventBus.getDefault().isRegistered(renderer));
  }
}

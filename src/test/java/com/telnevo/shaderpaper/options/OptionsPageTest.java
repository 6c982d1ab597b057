/*
 * Builds the options view inside a bare Robolectric activity and checks what its widgets post on
 * the default EventBus. The store is filled first, and its current preset is set to "Super
 * Lightnings" with the circle shape and gyro sensitivity 7. The test then works the spinner, the
 * switch, the seek bar, the arc control and the randomize menu. It registers itself on the bus
 * only after the page has had 400 ms of looper time, so the two lists record only what each test's
 * own actions cause. Most checks go through sent(), which reads the newest request and requires it
 * to target CONFIG.
 */
package com.telnevo.shaderpaper.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.TestStore;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderProgramOptions;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.events.PresetRequest;
import com.telnevo.shaderpaper.events.StateChange;
import com.telnevo.shaderpaper.preferences.ShaderConfigurationView;
import com.telnevo.shaderpaper.utils.ShaderShapeCatalog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The options page, built as ConfigActivity builds it; what the renderer is sent
 * (it subscribes to PresetRequest and StateChange) is recorded here.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsPageTest {
  /**
   * Filled in posting order. sent() only looks at the last entry, and the bar test clears the list
   * so it can count the requests one release makes.
   */
  private final List<PresetRequest> requests = new ArrayList<>();
  /**
   * Only ever checked for emptiness, so the number of StateChange events a change causes is never
   * pinned down.
   */
  private final List<StateChange> restarts = new ArrayList<>();
  private ShaderConfigurationView page;

  /**
   * Under EventBus's default POSTING thread mode this runs on the posting thread. A request posted
   * during a main-thread click is therefore already in the list when the click returns.
   */
  @Subscribe public void onPresetRequest(PresetRequest request) {
    requests.add(request);
  }

  @Subscribe public void onStateChange(StateChange change) {
    restarts.add(change);
  }

  @Before public void openPage() {
    ShaderStore store = TestStore.filled();
    ShaderPreset preset = store.getCurrentPreset();
    // These edits come before the page is created, which is why the tests below find the spinner
    // on "circle" and the bar at 70.
    preset.setProgram(store.findProgramByName("Super Lightnings"));
    preset.getOptions().setShape("circle");
    preset.getOptions().setGyroSensitivity(7);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    page = new ShaderConfigurationView(activity);
    // MATCH_PARENT lets the page take the window's size once laid out, and the tests place their
    // touches using view widths and heights.
    page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    activity.setContentView(page);
    // Lets the page's delayed work run before the test subscribes, so nothing posted while the
    // page opens ends up in requests or restarts.
    idle(400);
    EventBus.getDefault().register(this);
  }

  /**
   * Advances the paused main looper by ms and runs every task that falls due. idle(0) runs only
   * tasks that are already due.
   */
  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /**
   * Fails when nothing was sent or when the newest request has another target, so every value read
   * through it is the page's own CONFIG output.
   */
  private ShaderProgramOptions sent() {
    assertFalse(requests.isEmpty());
    PresetRequest last = requests.get(requests.size() - 1);
    assertEquals(PresetRequest.Target.CONFIG, last.target);
    return last.preset.getOptions();
  }

  /**
   * Sends a down and an up 10 ms apart at one point, in the view's own coordinates. With no move
   * between them, a SeekBar takes this as a drag that starts and ends at that point.
   */
  private static void touch(View view, float x, float y) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
  }

  @Test public void shapeSpinnerSendsTheShapeAndARestart() {
    Spinner shapes = page.findViewById(R.id.pixel_shape);
    List<String> names = ShaderShapeCatalog.getPixelShapes();
    assertEquals("circle", shapes.getSelectedItem());
    // A spinner reports a new selection through a posted callback, so the idle(0) after it is
    // needed before anything is sent.
    shapes.setSelection(names.indexOf("star"));
    idle(0);
    assertEquals("star", sent().getShape());
    // Changing the shape also posts a StateChange, which the gyro bar below must not do.
    assertFalse(restarts.isEmpty());
  }

  @Test public void gyroSwitchAndSensitivityBarSendTheirValues() {
    Switch gyro = page.findViewById(R.id.enable_gyro);
    assertFalse(gyro.isChecked());
    // The click toggles the switch and posts straight away, with no looper time needed.
    gyro.performClick();
    assertTrue(sent().isGyroEnabled());

    // The bar shows sensitivity 7 as 70 and sends only on release.
    SeekBar bar = page.findViewById(R.id.gyro_sensitivity);
    assertEquals(70, bar.getProgress());
    requests.clear();
    // The middle of the bar is near half its range, and the value sent is the new progress divided
    // by ten, so progress 50 would send 5.0. The size check pins one request to one tap, and
    // assertNotEquals proves the tap moved the bar off 70.
    touch(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
    assertEquals(1, requests.size());
    assertEquals(bar.getProgress() / 10f, sent().getGyroSensitivity(), 0f);
    assertNotEquals(70, bar.getProgress());
    assertTrue(restarts.isEmpty());
  }

  /**
   * A preset posted with Target.PRESET moves the bar to 40. A stop of tracking with no touch must
   * then send 4, the loaded value, and not the 7 the page opened with.
   */
  @Test public void releasingTheBarAfterALoadedPresetKeepsItsSensitivity() {
    ShaderPreset other = new ShaderPreset();
    other.setProgram(ShaderStore.getInstance().findProgramByName("Braid"));
    other.getOptions().setGyroSensitivity(4);
    EventBus.getDefault().post(new PresetRequest(other, PresetRequest.Target.PRESET));
    idle(400);
    SeekBar bar = page.findViewById(R.id.gyro_sensitivity);
    assertEquals(40, bar.getProgress());
    // GyroSensitivityListener is an inner class, so it is built against this page. Calling its
    // stop callback directly skips the touch that would change the progress.
    page.new GyroSensitivityListener().onStopTrackingTouch(bar);
    assertEquals(4f, sent().getGyroSensitivity(), 0f);
  }

  /**
   * Every arc touch sends the whole option set. Values a touch did not aim at must come through
   * unchanged, including the detail set by the first touch.
   */
  @Test public void draggingAnArcSendsEveryArcValue() {
    View arcs = page.findViewById(R.id.apsv);
    ShaderProgramOptions before = ShaderStore.getInstance().getCurrentPreset().getOptions();
    float time = before.getTimeScale();
    float extra = before.getExtraValue();
    // The outer ring is detail: a touch at three o'clock is a quarter.
    touch(arcs, arcs.getWidth() - 3, arcs.getHeight() / 2f);
    assertEquals(25f, sent().getDetailLevel(), 0.5f);
    assertEquals(time, sent().getTimeScale(), 0f);
    assertEquals(extra, sent().getExtraValue(), 0f);
    // The second ring is time: a touch at six o'clock is a half.
    float ring = arcs.getWidth() / 2f / 7f;
    touch(arcs, arcs.getWidth() / 2f, arcs.getHeight() - ring * 2);
    assertEquals(50f, sent().getTimeScale(), 0.5f);
    assertEquals(25f, sent().getDetailLevel(), 0.5f);
  }

  /**
   * The randomize menu sends presets named "_randomer" that keep the current program and shape.
   * Each button changes only its own section.
   */
  @Test public void randomizeMenuButtonsChangeTheirSections() {
    ShaderProgramOptions before = ShaderStore.getInstance().getCurrentPreset().getOptions();
    float time = before.getTimeScale();
    ViewGroup menu = page.findViewById(R.id.bmb);
    // Button 3, "Detail": only the detail level.
    menu.performClick();
    assertEquals("Detail", ((android.widget.TextView) menu.getChildAt(3)).getText());
    menu.getChildAt(3).performClick();
    // Read straight from the list rather than through sent(), so this request's target is not
    // checked.
    PresetRequest request = requests.get(requests.size() - 1);
    assertEquals("_randomer", request.preset.getName());
    assertEquals("Super Lightnings", request.preset.getProgram().getName());
    assertEquals("circle", request.preset.getOptions().getShape());
    assertEquals(time, request.preset.getOptions().getTimeScale(), 0f);
    float detail = request.preset.getOptions().getDetailLevel();
    assertTrue(detail >= 1f && detail < 101f);
    // Button 5, "Extras": only the extra value, on top of the last one.
    menu.performClick();
    menu.getChildAt(5).performClick();
    // The detail drawn by the first press survives the "Extras" press, so the second randomization
    // starts from the first one's output.
    assertEquals(detail, sent().getDetailLevel(), 0f);
    assertEquals(time, sent().getTimeScale(), 0f);
  }

  /**
   * A preset posted with Target.PRESET is shown in the spinner and the switch, then sent again as
   * a CONFIG request with a restart.
   */
  @Test public void presetFromElsewhereIsShownAndResent() {
    ShaderPreset other = new ShaderPreset();
    other.setProgram(ShaderStore.getInstance().findProgramByName("Braid"));
    other.getOptions().setShape("hex gradient");
    other.getOptions().setGyroEnabled(true);
    EventBus.getDefault().post(new PresetRequest(other, PresetRequest.Target.PRESET));
    idle(400);
    assertEquals("hex gradient", ((Spinner) page.findViewById(R.id.pixel_shape)).getSelectedItem());
    assertTrue(((Switch) page.findViewById(R.id.enable_gyro)).isChecked());
    assertEquals("hex gradient", sent().getShape());
    assertFalse(restarts.isEmpty());
  }
}

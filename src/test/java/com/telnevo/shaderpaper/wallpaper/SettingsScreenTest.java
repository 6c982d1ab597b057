/*
 * Exercises the global settings screen through its list, tapping rows as a user would. The pause
 * box and the two battery boxes exclude each other: a checked pause box unchecks and disables both
 * battery boxes, and either checked battery box disables the pause box. Every box writes its state
 * to the default shared preferences under its key. Values already stored must give the same
 * checked and enabled states when the screen opens.
 */
package com.telnevo.shaderpaper.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.telnevo.shaderpaper.preferences.GlobalSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
  private static final String PAUSE = "pref_pause_without_clear";
  private static final String DETAIL = "pref_battery_level_lower_detail";
  private static final String TIME = "pref_battery_level_lower_time";
  private static final String PLAYLIST = "pref_run_playlist";
  private final SharedPreferences prefs =
      PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  private PreferenceFragment fragment;

  private void open() {
    // setup() takes the activity through create, start and resume, so the fragment and its list
    // view exist by the time the tests look them up.
    GlobalSettingsActivity activity = Robolectric.buildActivity(GlobalSettingsActivity.class).setup().get();
    fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
  }

  private CheckBoxPreference box(String key) {
    return (CheckBoxPreference) fragment.findPreference(key);
  }

  /** Taps a row of the settings list, as a user does. */
  private void tap(String key) {
    ListView list = fragment.getView().findViewById(android.R.id.list);
    // The preference's order is used as the list position, so the rows must appear in the list at
    // positions that match their order.
    shadowOf(list).performItemClick(box(key).getOrder());
  }

  private void assertBox(String key, boolean checked, boolean enabled) {
    assertEquals(key + " checked", checked, box(key).isChecked());
    assertEquals(key + " enabled", enabled, box(key).isEnabled());
  }

  @Test public void boxesExcludeEachOtherAndStoreUnderRendererKeys() {
    open();
    assertEquals("Pause without clearing the screen", box(PAUSE).getTitle().toString());
    tap(DETAIL);
    tap(TIME);
    assertBox(PAUSE, false, false);
    tap(PAUSE); // disabled: a tap changes nothing
    assertBox(PAUSE, false, false);
    tap(TIME);
    assertBox(PAUSE, false, false); // the lower-detail box is still checked
    tap(DETAIL);
    // Only once both battery boxes are unchecked does the pause box become enabled again, and it
    // is still unchecked.
    assertBox(PAUSE, false, true);
    tap(PAUSE);
    assertBox(PAUSE, true, true);
    assertBox(DETAIL, false, false);
    assertBox(TIME, false, false);
    tap(PLAYLIST);
    // Each lookup passes the opposite of the expected value as its default, so a passing assert
    // shows that a value was written, not just defaulted.
    assertTrue(prefs.getBoolean(PAUSE, false));
    assertFalse(prefs.getBoolean(DETAIL, true));
    assertFalse(prefs.getBoolean(TIME, true));
    assertTrue(prefs.getBoolean(PLAYLIST, false));
    tap(PAUSE);
    assertBox(DETAIL, false, true);
    assertBox(TIME, false, true);
  }

  @Test public void storedValuesApplyOnOpen() {
    prefs.edit().putBoolean(PAUSE, true).apply();
    open();
    assertBox(PAUSE, true, true);
    assertBox(DETAIL, false, false);
    assertBox(TIME, false, false);
    prefs.edit().putBoolean(PAUSE, false).putBoolean(TIME, true).apply();
    // The store keeps its values between opens within a test, so the second open sees this edit on
    // top of the first.
    open();
    assertBox(PAUSE, false, false);
    assertBox(TIME, true, true);
  }
}

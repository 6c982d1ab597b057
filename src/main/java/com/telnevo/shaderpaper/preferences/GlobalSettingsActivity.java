/*
 * Shows the app's global settings screen. The activity turns on the action bar's up arrow and puts
 * one SettingsFragment, inflated from XML, into the window's content area. The fragment keeps
 * "pause without clear" and the two battery level checkboxes mutually exclusive. Checking pause
 * unchecks and disables both battery boxes, and a checked battery box unchecks and disables pause.
 * The same update methods run from listeners on user changes and from stored values in onCreate.
 */
package com.telnevo.shaderpaper.preferences;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import com.telnevo.shaderpaper.R;

public class GlobalSettingsActivity extends PreferenceActivity {

    /**
     * Builds the summary text from the new value: the shown entry for lists, the ringtone title
     * for ringtones, and the raw string for other non-checkbox preferences. Returning true lets
     * the value be saved.
     */
    private Preference.OnPreferenceChangeListener summaryChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference pref, Object value) {
            String stringVal = value.toString();

            if (pref instanceof ListPreference) {

                ListPreference listPreference = (ListPreference) pref;
                // findIndexOfValue returns -1 for a value not among the entry values, which clears
                // the summary. With entry values {"a","b"} and value "b", the index is 1 and the
                // summary is entries[1].
                int prefIndex = listPreference.findIndexOfValue(stringVal);
                pref.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);

            } else if (pref instanceof RingtonePreference) {

                // An empty ringtone value means the silent choice, so the silent label is shown
                // instead of parsing a URI.
                if (TextUtils.isEmpty(stringVal)) {
                    pref.setSummary(R.string.pref_ringtone_silent);

                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(pref.getContext(), Uri.parse(stringVal));

                    // getRingtone gives null for a URI it cannot resolve, and the summary is then
                    // cleared.
                    if (ringtone == null) {
                        pref.setSummary(null);

                    } else {
                        pref.setSummary(ringtone.getTitle(pref.getContext()));
                    }
                }
            } else if (!(pref instanceof CheckBoxPreference)) {
                pref.setSummary(stringVal);
            }

            return true;
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setupActionBar();
        // replace swaps out any fragment already in the content area, including one restored after
        // recreation, so exactly one settings fragment is shown.
        getFragmentManager()
            .beginTransaction()
            .replace(android.R.id.content, new SettingsFragment())
            .commit();
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, so the up arrow is set only
        // if one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * PreferenceActivity checks fragment names that come from the launching intent here; only
     * these two classes are accepted and any other name is rejected.
     */
    @Override protected boolean isValidFragment(String fragmentName) {
        return PreferenceFragment.class.getName().equals(fragmentName)
            || SettingsFragment.class.getName().equals(fragmentName);
    }

    @Override public boolean onIsMultiPane() {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class SettingsFragment extends PreferenceFragment {
        CheckBoxPreference pauseWithoutClear;
        CheckBoxPreference batteryLevelLowerDetail;
        CheckBoxPreference batteryLevelLowerTime;
        CheckBoxPreference

            runPlaylist;
        Preference.OnPreferenceChangeListener pauseChangeListener = new Preference.OnPreferenceChangeListener() {
            @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
                updateBatteryOptions((Boolean) newValue);
                return true;
            }
        };
        /**
         * Shared by both battery level checkboxes; the other one still checked keeps pausing
         * without clearing excluded.
         */
        Preference.OnPreferenceChangeListener batteryChangeListener = new Preference.OnPreferenceChangeListener() {
            // The listener runs before the new value is stored, so the changing box's isChecked is
            // still stale. That is why newValue is used for it and isChecked only for the other
            // box. For example, unchecking detail while time is checked gives false || true, so
            // pause stays disabled.
            @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
                updatePauseOption((Boolean) newValue || (preference == batteryLevelLowerDetail
                    ? batteryLevelLowerTime : batteryLevelLowerDetail).isChecked());
                return true;
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The keys below must exist in R.xml.preferences as CheckBoxPreference, because the
            // fields are used without null checks.
            addPreferencesFromResource(R.xml.preferences);
            setHasOptionsMenu(true);
            pauseWithoutClear = (CheckBoxPreference)findPreference("pref_pause_without_clear");

            batteryLevelLowerDetail = (CheckBoxPreference)findPreference("pref_battery_level_lower_detail");
            batteryLevelLowerTime = (CheckBoxPreference)findPreference("pref_battery_level_lower_time");
            runPlaylist = (CheckBoxPreference)findPreference("pref_run_playlist");


            pauseWithoutClear.setOnPreferenceChangeListener(pauseChangeListener);
            batteryLevelLowerDetail.setOnPreferenceChangeListener(batteryChangeListener);
            batteryLevelLowerTime.setOnPreferenceChangeListener(batteryChangeListener);


            // This runs first, and setChecked(false) saves false for both battery boxes when pause
            // is stored on, so the reads that follow see the already cleared values.
            updateBatteryOptions(getPreferenceManager().getSharedPreferences().getBoolean("pref_pause_without_clear", false));
            updatePauseOption(getPreferenceManager().getSharedPreferences().getBoolean("pref_battery_level_lower_detail", false));
            // This later call decides pause's state by combining both boxes. With detail true and
            // time false it gives true, so pause is unchecked and disabled.
            updatePauseOption(getPreferenceManager().getSharedPreferences().getBoolean("pref_battery_level_lower_time", false)
                || getPreferenceManager().getSharedPreferences().getBoolean("pref_battery_level_lower_detail", false));
        }

        // Pausing without clearing excludes the battery level options.
        public void updateBatteryOptions(boolean enabled) {
            // setChecked from code does not call the change listeners, so unchecking the battery
            // boxes here cannot trigger batteryChangeListener in a loop.
            if (enabled) {
                batteryLevelLowerDetail.setChecked(false);
                batteryLevelLowerDetail.setEnabled(false);
                batteryLevelLowerTime.setChecked(false);
                batteryLevelLowerTime.setEnabled(false);
            } else {
                // Turning pause off only re-enables the battery boxes; they stay unchecked until
                // the user picks them.
                batteryLevelLowerDetail.setEnabled(true);
                batteryLevelLowerTime.setEnabled(true);
            }
        }

        // A battery level option excludes pausing without clearing.
        public void updatePauseOption(boolean enabled) {
            // Same rule in reverse: a checked battery option forces pause off and locks it, and it
            // unlocks only when neither battery box is checked.
            if (enabled) {
                pauseWithoutClear.setChecked(false);
                pauseWithoutClear.setEnabled(false);

            } else {
                pauseWithoutClear.setEnabled(true);
            }
        }
    }

}

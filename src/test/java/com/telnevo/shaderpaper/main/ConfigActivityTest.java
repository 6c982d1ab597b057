/*
 * Drives ConfigActivity under Robolectric on a store prepared by TestStore. start() builds and
 * sets up an activity, then idles the main looper so posted work has run. startedActivities drains
 * the queue of started intents, so a later check sees only the intents a click produced. The tests
 * cover the first run, labels, the set-wallpaper chain and its fallbacks, the settings link, the
 * bottom sheet's tabs, a GL-thread compiler error shown as a dialog, double back, unregistration
 * from the EventBus on destroy, the preview build, and preset changes in ShaderSurfaceView.
 */
package com.telnevo.shaderpaper.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.telnevo.shaderpaper.IntroActivity;
import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.TestStore;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderProgram;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.events.PlaybackState;
import com.telnevo.shaderpaper.events.StateChange;
import com.telnevo.shaderpaper.events.StringPair;
import com.telnevo.shaderpaper.livewallpaper.ShaderPaper;
import com.telnevo.shaderpaper.preferences.ConfigActivity;
import com.telnevo.shaderpaper.preferences.GlobalSettingsActivity;
import com.telnevo.shaderpaper.preferences.ShaderSurfaceView;
import com.telnevo.shaderpaper.preferences.TouchShaderSurfaceView;
import com.telnevo.shaderpaper.renderer.ShaderRenderer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen as the host starts it: first run, labels, set wallpaper, settings, the sheet's tabs, back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    private ConfigActivity start() {
        // setup() runs create, start, post-create, resume and visible, in that order.
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // Runs the tasks the activity posted to the main looper during setup, before the test
        // inspects anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String label(ConfigActivity activity, int id) {
        // A TextSwitcher shows one child at a time, so the visible label is read from its current
        // view.
        return ((TextView) ((TextSwitcher) activity.findViewById(id)).getCurrentView()).getText().toString();
    }

    private static Intent next(ConfigActivity activity) {
        // Each call removes one intent from the shadow's queue and returns null once the queue is
        // empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drains the started intents, naming the activities among them (a permission request names none). */
    private static List<String> startedActivities(ConfigActivity activity) {
        List<String> names = new ArrayList<>();
        for (Intent intent = next(activity); intent != null; intent = next(activity)) {
            if (intent.getComponent() != null) names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void firstStartFillsStoreAndOpensIntroOnce() throws Exception {
        ShaderStore store = TestStore.empty();
        ConfigActivity first = start();
        // The store must hold exactly one program per file in the shaderPrograms asset folder.
        int files = RuntimeEnvironment.getApplication().getAssets().list("shaderPrograms").length;
        assertEquals(files, store.countOf(ShaderProgram.class));
        String intro = IntroActivity.class.getName();
        assertEquals(1, Collections.frequency(startedActivities(first), intro));

        // A second start on the now-filled store opens no intro and adds no programs.
        start();
        assertEquals(0, Collections.frequency(startedActivities(first), intro));
        assertEquals(files, store.countOf(ShaderProgram.class));
    }

    @Test
    public void labelsShowCurrentProgram() {
        // Set before start, so the activity reads this program while it is being created.
        TestStore.filled().getCurrentPreset().setProgramByName("Braid");
        ConfigActivity activity = start();
        assertEquals("Braid", label(activity, R.id.program_name));
    }

    @Test
    public void setWallpaperStoresPresetAndAsksForShaderPaper() {
        ShaderStore store = TestStore.filled();
        store.getCurrentPreset().setProgramByName("Fireworks");
        ConfigActivity activity = start();
        // Drained so that only intents started by the click remain in the queue.
        startedActivities(activity);
        long presets = store.countOf(new ShaderPreset());

        activity.findViewById(R.id.set_wallpaper_main).performClick();

        // The click saves the current preset, adding one row.
        assertEquals(presets + 1, store.countOf(new ShaderPreset()));
        // Clearing the cached field makes getCurrentPreset read the stored row back, which is
        // named "_current".
        ReflectionHelpers.setField(store, "currentPreset", null);
        ShaderPreset stored = store.getCurrentPreset();
        assertEquals("_current", stored.getName());
        assertEquals("Fireworks", stored.getProgram().getName());

        // On this path the change action is started for a result, naming the ShaderPaper
        // component, and the activity stays open.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, ShaderPaper.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void setWallpaperFallsBackToChooserThenToast() {
        TestStore.filled();
        ConfigActivity activity = start();
        // A second activity is built here so that it can try the click again after the chooser is
        // gone.
        ConfigActivity second = start();
        startedActivities(activity);
        // With activity checking on, a start with no matching activity fails, so the direct change
        // action fails and the chooser is tried next.
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // The chooser component is registered with a filter for ACTION_LIVE_WALLPAPER_CHOOSER and
        // the default category, so only that intent resolves.
        ComponentName chooser = new ComponentName("com.android.wallpaper.livepicker", "LiveWallpaperChooser");
        pm.addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(chooser, filter);

        activity.findViewById(R.id.set_wallpaper_main).performClick();
        // The chooser intent is started and the activity finishes.
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, next(activity).getAction());
        assertTrue(activity.isFinishing());

        // no chooser either: the vendor action fails too and a toast is all that is left
        pm.removeActivity(chooser);
        second.findViewById(R.id.set_wallpaper_main).performClick();
        assertNull(next(second));
        // The toast shows the app name string.
        assertEquals(activity.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertTrue(second.isFinishing());
    }

    @Test
    public void settingsLinkOpensGlobalSettings() {
        TestStore.filled();
        ConfigActivity activity = start();
        startedActivities(activity);
        activity.findViewById(R.id.global_settings).performClick();
        // The settings link starts GlobalSettingsActivity by component.
        assertEquals(GlobalSettingsActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void tabsSelectPagesAndReselectingCollapsesSheet() {
        TestStore.filled();
        ConfigActivity activity = start();
        View sheetView = activity.findViewById(R.id.bottom_sheet_main_view);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(sheetView);
        ViewPager pager = activity.findViewById(R.id.config_pager);
        View tabs = activity.findViewById(R.id.ntb_horizontal);
        assertEquals(0, pager.getCurrentItem());

        // Tapping the swipe bar expands the sheet; two seconds of idle let the settling finish
        // before the state is read.
        activity.findViewById(R.id.bottom_sheet_swipe_bar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());

        // A tap on a tab that is not selected switches the pager and leaves the sheet expanded.
        tapTab(tabs, 2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());

        // Tapping the tab that is already selected collapses the sheet.
        tapTab(tabs, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
    }

    private static void tapTab(View tabs, int index) {
        // Assumes three tabs of equal width and taps the middle of one: on a 300-pixel strip,
        // index 2 gives x = 300 × 2.5 / 3 = 250.
        float x = tabs.getWidth() * (index + 0.5f) / 3;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same time and point form a tap; y = 10 lies inside the strip.
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void shaderCompilerErrorFromTheGlThreadShowsADialog() throws Exception {
        TestStore.filled();
        start();
        // Posted from a thread other than main, the way the renderer reports errors; StringPair
        // carries the message first and the title second.
        Thread glThread = new Thread(() -> EventBus.getDefault().post(new StringPair("0:1: syntax error", "ShaderCompiler")));
        glThread.start();
        glThread.join();
        // The dialog appears only after the main looper runs, so delivery is handed over to the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("ShaderCompiler", dialog.getTitle().toString());
        assertEquals("0:1: syntax error", dialog.getMessage().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        TestStore.filled();
        ConfigActivity activity = start();
        // The first press only shows the toast and arms the exit.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());

        // the second press comes too late: it only arms the exit again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The third press comes straight after the second, within the window, and finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyTakesTheActivityAndWhatItRegisteredOffTheBus() {
        TestStore.filled();
        ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class).setup();
        ConfigActivity activity = controller.get();
        List<Object> subscribers = new ArrayList<>(Arrays.asList(activity));
        // These fields are read by reflection; after setup the activity and each of these objects
        // must be registered on the bus.
        for (String field : new String[] {"resultHandler", "renderer", "shaderView", "programView", "configView"}) {
            subscribers.add(ReflectionHelpers.getField(activity, field));
        }
        for (Object subscriber : subscribers) assertTrue(EventBus.getDefault().isRegistered(subscriber));
        // A full pause, stop, destroy sequence must unregister every one of them.
        controller.pause().stop().destroy();
        for (Object subscriber : subscribers) assertFalse(EventBus.getDefault().isRegistered(subscriber));
    }

    @Test
    public void rendererResumeBuildsThePreviewOnTheMainThread() {
        TestStore.filled();
        // Only created and started, not resumed, so it is the posted RESUME that builds the
        // preview.
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).create().start().get();
        EventBus.getDefault().post(new StateChange(PlaybackState.RESUME, null));
        // Checked straight after the post without idling, so the surface view is added as child 0
        // of main_layout during the post itself.
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.main_layout)).getChildAt(0)
                instanceof TouchShaderSurfaceView);
    }

    @Test
    public void presetWithOtherProgramAndShapeLoadsShaderAndTextures() {
        ShaderStore store = TestStore.filled();
        ShaderPreset current = store.getCurrentPreset();
        current.getOptions().setShape("hex");
        List<String> loads = new ArrayList<>();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The overrides record each load instead of doing GL work, so the test sees which loads
        // happen and in what order.
        ShaderRenderer renderer = new ShaderRenderer(app.getAssets(), current, app, true) {
            @Override public void loadShader(ShaderPreset pr) { loads.add("shader"); }
            @Override public void loadTextures(ShaderPreset pr) { loads.add("textures"); }
        };
        ShaderSurfaceView view = new ShaderSurfaceView(app, renderer) {
            // Runs the queued work at once instead of on a GL thread, so applyPreset's effects are
            // complete when it returns.
            @Override public void queueEvent(Runnable r) { r.run(); }
        };
        // The view's current preset is the "hex" preset, so "other" differs in both program and
        // shape.
        ReflectionHelpers.setField(view, "currentPreset", current);
        ShaderPreset other = new ShaderPreset();
        other.setProgram(store.findProgramByName("Braid"));
        other.getOptions().setShape("circle");
        view.applyPreset(other, null);
        // A change of both program and shape reloads the shader first and then the textures.
        assertEquals(Arrays.asList("shader", "textures"), loads);
    }
}

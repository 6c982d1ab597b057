/*
 * Opens ConfigActivity over a filled store whose current preset uses "Cloudy", switches to the
 * third pager page and drives the presets list as a user would. shown() reads names from the
 * list's adapter and stored() reads them from the store, so a test can check that both agree.
 * Saving goes through the name dialog, but the thumbnail only arrives once the renderer draws a
 * frame. The first test therefore drives the renderer by hand before it waits for the list.
 */
package com.telnevo.shaderpaper.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.TestStore;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.preferences.ConfigActivity;
import com.telnevo.shaderpaper.preferences.ShaderPresetView;
import com.telnevo.shaderpaper.renderer.ShaderRenderer;
import com.telnevo.shaderpaper.utils.ShaderPresetItem;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The presets page of the main screen: save under a name (thumbnail from the renderer), list, load, playlist, remove. */
@RunWith(RobolectricTestRunner.class)
public class PresetsPageTest {
    private final Pages pages = new Pages();
    private ShaderStore store;
    private ConfigActivity activity;
    private ShaderPresetView view;

    @Before
    public void setUp() {
        store = TestStore.filled();
        // Set before the activity starts, so presets saved from it carry "Cloudy".
        store.getCurrentPreset().setProgramByName("Cloudy");
    }

    private void open() {
        activity = pages.start();
        view = pages.page(activity, 2, ShaderPresetView.class);
        // One more full settle after the page switch, so the list can finish its own work.
        pages.settle(() -> false);
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (ShaderPresetItem item : Pages.<ShaderPresetItem>items(view)) names.add(item.getPreset().getName());
        return names;
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (ShaderPreset preset : store.getAllPresets()) names.add(preset.getName());
        return names;
    }

    /** Taps the save link and answers the name dialog. */
    private void save(String name) {
        activity.findViewById(R.id.set_as_preset).performClick();
        // The click has just opened the name dialog, so it is the latest dialog here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.preset_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // For an empty name, the latest dialog after this point is the error dialog, which the
        // next test reads.
        pages.settle(() -> false);
    }

    @Test
    public void savingWithNameStoresPresetWithRendererThumbnailAndListsIt() {
        open();
        assertEquals(View.VISIBLE, view.findViewById(R.id.no_presets).getVisibility());
        save("Evening");

        // the renderer captures the next frame it draws as the thumbnail
        ShaderRenderer renderer = ReflectionHelpers.getField(activity, "renderer");
        // Reads the renderer from the activity's private field by reflection and calls its surface
        // callbacks with a GL10 whose every method returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> null);
        // Creates the surface, sizes it to 64 by 48 and draws one frame. The capture asked for by
        // the save happens on that drawn frame.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 64, 48);
        renderer.onDrawFrame(gl);
        // Waits until the saved preset reaches the list, for at most the 40 rounds that settle
        // allows.
        pages.settle(() -> shown().contains("Evening"));

        assertEquals(List.of("Evening"), stored());
        ShaderPreset saved = store.getAllPresets().get(0);
        assertNotNull(saved.getThumb());
        assertTrue(saved.getThumb().length > 0);
        assertEquals("Cloudy", saved.getProgram().getName());
        assertEquals(List.of("Evening"), shown());
        // The empty-list notice, visible before saving, is gone once a preset is listed.
        assertEquals(View.GONE, view.findViewById(R.id.no_presets).getVisibility());
    }

    @Test
    public void emptyNameShowsErrorAndStoresNothing() {
        open();
        save("");
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Must enter a name to save preset!",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void loadTogglePlaylistAndRemove() throws Exception {
        // Stored before the activity opens, so the page lists it from the start.
        ShaderPreset mine = store.getCurrentPreset().copy();
        mine.setName("Mine");
        mine.setProgramByName("Braid");
        store.replacePreset(mine);
        open();
        pages.settle(() -> shown().contains("Mine"));
        assertEquals(List.of("Mine"), shown());

        // Each tap on the heart flips the playlist flag between 1 and 0. row() is called again
        // each time so that a freshly laid-out holder gets the tap.
        row().itemView.findViewById(R.id.item_image_loved_container).performClick();
        assertEquals(1, store.getAllPresets().get(0).getPlaylist());
        row().itemView.findViewById(R.id.item_image_loved_container).performClick();
        assertEquals(0, store.getAllPresets().get(0).getPlaylist());

        // Tapping the row loads the preset: the store's current preset and the renderer's
        // activePreset field both switch to "Braid".
        row().itemView.performClick();
        pages.settle(() -> false);
        assertEquals("Braid", ShaderStore.getInstance().getCurrentPreset().getProgram().getName());
        ShaderPreset active = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "renderer"), "activePreset");
        assertEquals("Braid", active.getProgram().getName());

        // Removing deletes the preset from both the store and the list, and the empty notice comes
        // back.
        row().itemView.findViewById(R.id.item_image_remove).performClick();
        pages.settle(() -> shown().isEmpty());
        assertTrue(ShaderStore.getInstance().getAllPresets().isEmpty());
        assertTrue(shown().isEmpty());
        assertEquals(View.VISIBLE, view.findViewById(R.id.no_presets).getVisibility());
    }

    private android.support.v7.widget.RecyclerView.ViewHolder row() {
        // Takes the first item, since these tests only ever list one preset.
        return pages.<ShaderPresetItem>row(view, item -> true);
    }
}

/*
 * Exercises ShaderStore through its singleton, with setUp emptying the store before every test and
 * most tests refilling it through TestStore.filled(). The tests cover loading programs from the
 * assets, the current preset, named presets, lookups by level and by seed, favourite tags, update
 * and remove, and upserts. An upsert posts a ShaderCommand on the EventBus, and onCommand collects
 * it into commands once the test has registered itself. A reflective test checks that
 * IoUtils.readString passes on a failing stream instead of returning partial text.
 */
package com.telnevo.shaderpaper.data;

import android.content.Context;

import com.telnevo.shaderpaper.TestStore;
import com.telnevo.shaderpaper.events.ShaderCommand;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ShaderStore on the io.objectbox stand-in, called as the app calls it. */
@RunWith(RobolectricTestRunner.class)
public class ShaderStoreTest {
    /**
     * The Robolectric application, whose assets reloadShaders and loadShaders read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled only while this instance is registered on the default EventBus, which only the upsert
     * test does.
     */
    private final List<ShaderCommand.Command> commands = new ArrayList<>();

    @Before
    public void setUp() {
        // Every test begins with zero rows, so counts such as six programs come only from the
        // asset load done in that test.
        TestStore.empty();
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread, so commands can be
     * checked right after the call that posts.
     */
    @Subscribe
    public void onCommand(ShaderCommand command) {
        commands.add(command.command);
    }

    /**
     * Programs and presets map to their names, and anything else (tags) to toString, so lists of
     * different entity kinds compare as plain string lists.
     */
    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items)
            names.add(item instanceof ShaderProgram ? ((ShaderProgram) item).getName()
                    : item instanceof ShaderPreset ? ((ShaderPreset) item).getName() : item.toString());
        return names;
    }

    private static ShaderPreset preset(String name, String program, String shape, int playlist) {
        ShaderPreset preset = new ShaderPreset();
        preset.setName(name);
        // The program is looked up in the store by name, so an unknown name leaves the preset with
        // a null program.
        preset.setProgram(ShaderStore.getInstance().findProgramByName(program));
        preset.getOptions().setShape(shape);
        // Presets with playlist 1 are the ones presetForSeed picks from in the lookup test.
        preset.setPlaylist(playlist);
        return preset;
    }

    @Test
    public void emptyStoreFillsFromAssetsWithTagsAndReloadsWithoutDuplicates() {
        ShaderStore store = ShaderStore.getInstance();
        assertEquals(0, store.countOf(ShaderProgram.class));
        // On an empty store this parses each asset file into one program, together with its tags.
        store.reloadShaders(context);

        // getAllPrograms returns these six names in exactly this order, both after the first load
        // and after reloading.
        List<String> all = Arrays.asList("01 Flame", "Braid", "Cloudy", "Color Ball Fest 2018", "Fireworks",
                "Super Lightnings");
        assertEquals(all, names(store.getAllPrograms()));
        ShaderProgram braid = store.findProgramByName("Braid");
        // The parsed evoptions text keeps its leading space.
        assertEquals(" Colorizer", braid.getEvoptions());
        assertEquals("Twist", braid.getOptions());
        assertEquals(Arrays.asList("colorizer", "twist"), names(braid.getTags()));
        // The stored shader keeps the injection marker and the "====" separator, after which
        // option lines such as EXTRAVALUE follow.
        assertTrue(braid.getShader().contains("//INJECTION") && braid.getShader().contains("===="));
        assertTrue(store.findProgramByName("Cloudy").getTags().isEmpty());
        // "favorite" is present as a tag although no program is a favourite yet; compared as sets
        // because the test fixes no order.
        assertEquals(new HashSet<>(Arrays.asList("favorite", "colorizer", "twist", "balls")),
                new HashSet<>(names(store.getAllTags())));

        // Reloading and then force-loading must neither duplicate programs (still six names) nor
        // tags (still four).
        store.reloadShaders(context);
        store.loadShaders(context, true);
        assertEquals(all, names(store.getAllPrograms()));
        assertEquals(4, store.getAllTags().size());
    }

    @Test
    public void currentPresetIsBlankUntilSavedThenStoredAsCurrentCopy() throws Exception {
        ShaderStore store = TestStore.filled();
        // With nothing stored this is a blank preset: empty name and id 0.
        ShaderPreset current = store.getCurrentPreset();
        assertEquals("", current.getName());
        assertEquals(0, current.getId());
        assertEquals(0, store.countOf(current));

        current.setProgram(store.findProgramByName("Braid"));
        current.getOptions().setShape("circle");
        // Saving stores a copy: the live object keeps its empty name and id 0, one preset row now
        // exists, yet getAllPresets stays empty and no program is added.
        store.saveCurrentPreset();
        assertEquals("", current.getName());
        assertEquals(0, current.getId());
        assertEquals(1, store.countOf(current));
        assertTrue(store.getAllPresets().isEmpty());
        assertEquals(6, store.countOf(ShaderProgram.class));

        // This change comes after the save, so it is never stored; the restart below still reads
        // "circle".
        current.getOptions().setShape("star");
        // After TestStore.restart the current preset is read back from storage as a new object
        // named "_current".
        ShaderPreset stored = TestStore.restart().getCurrentPreset();
        assertNotSame(current, stored);
        assertEquals("_current", stored.getName());
        assertEquals("Braid", stored.getProgram().getName());
        assertEquals("circle", stored.getOptions().getShape());
    }

    @Test
    public void replacePresetReplacesSameNameAndStoresACopy() {
        ShaderStore store = TestStore.filled();
        store.replacePreset(preset("Sunset", "Cloudy", "hex", 0));
        ShaderPreset second = preset("Sunset", "Fireworks", "donut", 0);
        // The second "Sunset" replaces the first but keeps first place in getAllPresets, ahead of
        // "Dawn".
        store.replacePreset(second);
        store.replacePreset(preset("Dawn", "Braid", "ring", 0));
        // These edits to the object passed in must not reach the stored row, which shows that
        // replacePreset stored a copy.
        second.setName("Renamed");
        second.getOptions().setShape("cross");

        List<ShaderPreset> presets = store.getAllPresets();
        assertEquals(Arrays.asList("Sunset", "Dawn"), names(presets));
        assertEquals("Fireworks", presets.get(0).getProgram().getName());
        assertEquals("donut", presets.get(0).getOptions().getShape());

        // Calling delete() on a preset read from the store removes its row.
        presets.get(1).delete();
        assertEquals(Arrays.asList("Sunset"), names(store.getAllPresets()));
    }

    @Test
    public void programAndPresetLookups() {
        ShaderStore store = TestStore.filled();
        assertEquals("Super Lightnings", store.findProgramByName("Super Lightnings").getName());
        assertEquals(null, store.findProgramByName("Missing"));

        // Sorted by id, i.e. by storage order, because programForLevel works from id order rather
        // than the name order of getAllPrograms.
        List<ShaderProgram> byId = store.getAllPrograms();
        byId.sort(new Comparator<ShaderProgram>() {
            @Override
            public int compare(ShaderProgram a, ShaderProgram b) {
                return Long.compare(a.getId(), b.getId());
            }
        });
        // With six programs, level 0.0001 gives the first by id and 0.5 gives the fourth.
        assertEquals(byId.get(0).getName(), store.programForLevel(0.0001f).getName());
        assertEquals(byId.get(3).getName(), store.programForLevel(0.5f).getName());

        store.replacePreset(preset("A", "Braid", "hex", 1));
        store.replacePreset(preset("B", "Cloudy", "hex", 0));
        store.replacePreset(preset("C", "Fireworks", "hex", 1));
        // The current preset is also flagged for the playlist and saved.
        store.getCurrentPreset().setPlaylist(1);
        store.saveCurrentPreset();
        // The asserted picks match seed modulo two over A then C (0 and 4 give A, 3 gives C), so
        // neither B (playlist 0) nor the flagged current preset is in the cycle.
        assertEquals("A", store.presetForSeed(0).getName());
        assertEquals("C", store.presetForSeed(3).getName());
        assertEquals("A", store.presetForSeed(4).getName());
    }

    @Test
    public void favoriteSurvivesPutAndReadAndCanBeCleared() {
        ShaderStore store = TestStore.filled();
        ShaderProgram program = store.findProgramByName("Braid");
        program.setFavorite(true);
        // update() writes the change to storage, and the next lookup returns a new object read
        // from there.
        program.update();
        ShaderProgram read = store.findProgramByName("Braid");
        assertNotSame(program, read);
        assertTrue(read.isFavorite());
        // Marking a favourite keeps the program's other tags.
        assertTrue(read.hasTag("colorizer"));

        read.setFavorite(false);
        // Clearing and updating again removes the favourite; update never inserts, so the count
        // stays six.
        read.update();
        assertFalse(store.findProgramByName("Braid").isFavorite());
        assertEquals(6, store.countOf(ShaderProgram.class));
    }

    @Test
    public void favoriteTwiceThenClearedLeavesOneStoredFavoriteTag() {
        ShaderStore store = TestStore.filled();
        ShaderProgram program = store.findProgramByName("Cloudy");
        program.setFavorite(true);
        // Setting it twice must not add the tag twice: Cloudy ends with the single "favorite" tag.
        program.setFavorite(true);
        program.update();
        assertEquals(Arrays.asList("favorite"), names(store.findProgramByName("Cloudy").getTags()));
        // The existing favourite tag is reused, so the store still holds four tags.
        assertEquals(4, store.getAllTags().size());

        // Not updated, so this checks only the in-memory object.
        program.setFavorite(false);
        assertFalse(program.isFavorite());
    }

    @Test
    public void updateSavesAStoredProgramAndRemoveProgramDeletesIt() {
        ShaderStore store = TestStore.filled();
        ShaderProgram braid = store.findProgramByName("Braid");
        braid.setVersion(3);
        braid.update();
        // The new version is read back from storage.
        assertEquals(3, store.findProgramByName("Braid").getVersion());

        // Removal by entity deletes the row, leaving five programs.
        store.removeProgram(braid);
        assertNull(store.findProgramByName("Braid"));
        assertEquals(5, store.countOf(ShaderProgram.class));
    }

    @Test
    public void aFailedAssetReadIsThrownNotReadAsEmpty() throws Exception {
        // readString is fetched by reflection and called as a static method with a null receiver.
        Method readString = Class.forName("com.telnevo.shaderpaper.utils.IoUtils").getDeclaredMethod("readString", InputStream.class);
        readString.setAccessible(true);
        try {
            // The stream throws once and after that reports end of stream, so a reader that
            // swallowed the error would return normally and reach the AssertionError.
            readString.invoke(null, new InputStream() {
                boolean failed;

                @Override
                public int read() throws IOException {
                    // Every call after the failing one returns -1, so a reader that keeps reading
                    // still terminates.
                    if (failed) return -1;
                    failed = true;
                    throw new IOException("source failed");
                }
            });
            throw new AssertionError("read as if whole");
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps what readString threw, and that exception in turn
            // has the IOException as its cause.
            assertEquals("source failed", e.getCause().getCause().getMessage());
        }
    }

    @Test
    public void upsertReplacesOnlyForHigherVersionThenAsksForReload() {
        ShaderStore store = TestStore.filled();
        ShaderProgram braid = store.findProgramByName("Braid");
        EventBus.getDefault().register(this);
        ShaderProgramUpdate update = new ShaderProgramUpdate();
        update.name = "Braid";
        // Version 0 does not exceed the stored Braid's version, so the shader stays the same and
        // no command is posted.
        update.version = 0;
        update.shader = "void main() {}\n====\nEXTRAVALUE: Glow\n";
        store.upsertProgram(update);
        assertEquals(braid.getShader(), store.findProgramByName("Braid").getShader());
        assertTrue(commands.isEmpty());

        // Version 2 replaces Braid in place, keeping its id; the "EXTRAVALUE: Glow" line yields
        // the "glow" tag, and exactly one RELOAD_PROGRAMS is posted.
        update.version = 2;
        store.upsertProgram(update);
        ShaderProgram upserted = store.findProgramByName("Braid");
        assertEquals(braid.getId(), upserted.getId());
        assertEquals(2, upserted.getVersion());
        assertEquals(update.shader, upserted.getShader());
        assertTrue(upserted.hasTag("glow"));
        assertEquals(6, store.countOf(ShaderProgram.class));
        assertEquals(Arrays.asList(ShaderCommand.Command.RELOAD_PROGRAMS), commands);

        // An unknown name is inserted as a new program, giving seven.
        update.name = "New One";
        store.upsertProgram(update);
        assertEquals(7, store.countOf(ShaderProgram.class));
    }
}

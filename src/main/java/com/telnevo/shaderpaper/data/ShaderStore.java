/*
 * Keeps one ShaderStore that owns the ObjectBox store of shader programs, presets, options and
 * tags. getInstance with a context creates it and calls init, which opens the store and registers
 * on the EventBus once, then opens the four boxes and builds reusable queries; until init has run,
 * boxes and queries are null. loadShaders fills the program box from .sp assets through
 * parseProgram, and upsertProgram adds or replaces programs by version. The active preset lives in
 * memory and is saved under the name "_current".
 */
package com.telnevo.shaderpaper.data;

import android.content.Context;
import android.util.Log;

import com.telnevo.shaderpaper.events.PresetRequest;
import com.telnevo.shaderpaper.events.ProgramLoaded;
import com.telnevo.shaderpaper.events.ShaderCommand;
import com.telnevo.shaderpaper.utils.AssetLoader;

import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A singleton providing access to the application's ObjectBox store of shader programs,
 * presets, options and tags.
 */
public class ShaderStore {
    /**
     * Static and opened only while null, so repeated init calls reuse one store and register on
     * the EventBus only once.
     */
    private static BoxStore boxStore;
    private static ShaderStore instance;
    /**
     * Built once in buildQueries and reused; the finders call setParameter on the shared query
     * just before running it.
     */
    private Query<ShaderPreset> presetByIdQuery;
    private Query<ShaderPreset> presetByNameQuery;
    private Query<ShaderProgram> programByIdQuery;
    private Query<ShaderProgram> programByNameQuery;
    private Query<ShaderProgramTag> tagByNameQuery;
    private Query<ShaderPreset> currentPresetQuery;
    private io.objectbox.Box<ShaderPreset> presetBox = null;
    private io.objectbox.Box<ShaderProgram> programBox = null;
    private io.objectbox.Box<ShaderProgramOptions> optionsBox = null;

    private io.objectbox.Box<ShaderProgramTag> tagBox = null;
    private ShaderPreset currentPreset = null;

    private ShaderStore() {
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPresetChanged(PresetRequest request) {
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPresetChangeEvent(PresetRequest request) {
    }

    /**
     * Get the singleton store instance.
     *
     * @param context The application's context, or null to skip initialization.
     * @return the instance.
     */
    public static ShaderStore getInstance(Context context) {
        // Only the first call creates the instance, so a context passed later is ignored; if the
        // first call has no context, as with getInstance(), init must be called separately before
        // any box is used.
        if (instance == null) {
            instance = new ShaderStore();
            if (context != null && boxStore == null) instance.init(context);
        }
        return instance;
    }

    public static ShaderStore getInstance() {
        return getInstance(null);
    }

    /**
     * Open the ObjectBox store in the application context and prepare boxes and queries.
     *
     * @param context The application's context.
     */
    public void init(Context context) {
        if (boxStore == null) {
            EventBus.getDefault().register(this);

            boxStore = ObjectBoxModel.createStoreBuilder().androidContext(context).build();
        }
        openBoxes();
        buildQueries();
    }

    private void openBoxes() {
        presetBox = boxStore.boxFor(ShaderPreset.class);
        programBox = boxStore.boxFor(ShaderProgram.class);
        optionsBox = boxStore.boxFor(ShaderProgramOptions.class);
        tagBox = boxStore.boxFor(ShaderProgramTag.class);
    }

    private void buildQueries() {
        programByIdQuery = programBox.query().equal(ShaderProgramEntityInfo.idProperty, 0L).build();

        programByNameQuery = programBox
                .query().equal(ShaderProgramEntityInfo.nameProperty, "").build();


        presetByIdQuery = presetBox
                .query().equal(ShaderPresetInfo.idProperty, 0L).build();

        presetByNameQuery = presetBox
                .query().equal(ShaderPresetInfo.nameProperty, "").build();

        tagByNameQuery = tagBox
                .query().equal(ShaderProgramTagEntityInfo.nameProperty, "").build();


        // Matches presets whose playlist value is 1 and whose name is not "_current";
        // presetForSeed picks from this set.
        currentPresetQuery = presetBox
                .query().notEqual(ShaderPresetInfo.nameProperty, "_current").equal(ShaderPresetInfo.playlistProperty, 1L).build();
    }

    public ShaderProgram findProgramByName(String name) {
        return programByNameQuery.setParameter(ShaderProgramEntityInfo.nameProperty, name).findFirst();
    }

    private ShaderPreset findPresetByName(String name) {
        return presetByNameQuery.setParameter(ShaderPresetInfo.nameProperty, name).findFirst();
    }

    /**
     * Returns the stored tag with this exact name, or a new unsaved one; two calls with an
     * unstored name return two separate objects.
     */
    ShaderProgramTag findOrCreateTag(String tagName) {
        ShaderProgramTag tag = tagByNameQuery.setParameter(ShaderProgramTagEntityInfo.nameProperty, tagName).findFirst();

        if (tag != null) return tag;
        else return new ShaderProgramTag(tagName);
    }

    public ShaderPreset getCurrentPreset() {
        if (currentPreset == null) {
            // Looked up only while the cache is empty, so later saves of "_current" are not
            // reread; a fresh ShaderPreset is used when none was stored.
            currentPreset = instance.findPresetByName("_current");
            if (currentPreset == null) {
                currentPreset = new ShaderPreset();
            }
        }
        return currentPreset;
    }

    public void setCurrentPreset(ShaderPreset newPreset) {
        applyPreset(newPreset, true);
    }

    /**
     * Always posts a sticky PresetRequest with no target first. With force, a different program
     * name replaces the preset and posts ProgramLoaded, else a different shape replaces it and
     * posts a sticky INTRO request; every other case, including force false, replaces it and
     * renames it "_current". currentPreset must already be set, as its program and options are
     * read.
     */
    public void applyPreset(ShaderPreset newPreset, boolean force) {
        EventBus.getDefault().postSticky(new PresetRequest(newPreset, null));
        if (!newPreset.getProgram().getName().equals(currentPreset.getProgram().getName()) && force) {
            currentPreset = newPreset;
            EventBus.getDefault().post(new ProgramLoaded(currentPreset.getProgram()));
        } else if (!newPreset.getOptions().getShape().equals(currentPreset.getOptions().getShape()) && force) {
            this.currentPreset = newPreset;
            EventBus.getDefault().postSticky(new PresetRequest(this.currentPreset, PresetRequest.Target.INTRO));
        } else {

            currentPreset = newPreset;
            currentPreset.setName("_current");
        }
    }

    public List<ShaderProgram> getAllPrograms() {
        return programBox.query().order(ShaderProgramEntityInfo.nameProperty).build().find();
    }

    public long countOf(Object type) {
        if (type.equals(ShaderProgram.class)) return this.programBox.count();
        else if (type instanceof ShaderPreset) return this.presetBox.count();
        else if (type instanceof ShaderProgramOptions) return this.optionsBox.count();
        else return 0;
    }

    /**
     * Deletes every stored preset with the same name, then resets the preset and option ids to 0
     * so put inserts new rows; two stored presets named "Calm" are both removed and one new one is
     * saved.
     */
    public void replacePreset(ShaderPreset preset) {
        for (ShaderPreset p : presetByNameQuery.setParameter(ShaderPresetInfo.nameProperty, preset.getName()).find()) {
            this.presetBox.remove(p);
        }

        ShaderProgramOptions options = preset.getOptions();
        options.setId(0);
        preset.setOptionRelation(options);
        preset.setId(0);
        this.presetBox.put(preset);
    }

    long putPreset(ShaderPreset preset) {
        return this.presetBox.put(preset);
    }

    long putProgram(ShaderProgram program) {
        return this.programBox.put(program);
    }

    void removeProgram(ShaderProgram program) {
        if (program.getId() != 0) {
            this.programBox.remove(program);
        }
    }

    public void reloadShaders(final Context context) {
        loadShaders(context, false);
    }

    /**
     * With createNew false, as reloadShaders passes, all four boxes are emptied and only the
     * "favorite" tag is put back before loading; with true, existing data stays and only asset
     * names not yet stored are added.
     */
    public void loadShaders(final Context context, boolean createNew) {
        if (!createNew) {
            presetBox.removeAll();
            programBox.removeAll();
            optionsBox.removeAll();
            tagBox.removeAll();
            tagBox.put(findOrCreateTag("favorite"));
        }
        try {
            final List<String> fileNames = listShaderFiles(context);
            // Puts run in one transaction; an exception is caught inside the Runnable, so runInTx
            // returns normally and programs put before the failure are kept.
            boxStore.runInTx(new Runnable() {
                @Override
                public void run() {

                    try {

                        for (String name : fileNames) {
                            if (hasProgram(name)) continue;
                            String shaderFile = AssetLoader.readShaderProgram(name + ".sp", context.getAssets());
                            ShaderProgram newProgram = parseProgram(new ShaderProgram(), name, shaderFile);
                            programBox.put(newProgram);


                        }

                    } catch (Exception e) {
                        Log.e("ShaderStore", e.getMessage() + Arrays.toString(e.getStackTrace()));
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("ShaderStore", e.getMessage() + Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
        }

        // Remove a tag with an empty name, if any
        ShaderProgramTag emptyTag = tagBox.query().equal(ShaderProgramTagEntityInfo.nameProperty, "").build().findFirst();
        if (emptyTag != null) {
            tagBox.remove(emptyTag);
        }
    }

    /**
     * Takes the first EXTRAVALUE: and OPTIONS: lines, each up to a following newline, which must
     * exist. "OPTIONS: Circle\n" gives options "Circle" and tag "circle"; "EXTRAVALUE: Fast\n"
     * keeps evoptions as " Fast" but tags "fast". The id is reset to 0, so an updating caller must
     * set it back.
     */
    private ShaderProgram parseProgram(ShaderProgram program, String name, String shaderString) {
        List<ShaderProgramTag> programTags = new ArrayList<>();

        String evoptions = "";
        int index = shaderString.indexOf("EXTRAVALUE:");
        if (index > -1) {
            evoptions = shaderString.substring(index, shaderString.indexOf("\n", index)).replaceAll("EXTRAVALUE:", "");
            ShaderProgramTag evoptionsTag = findOrCreateTag(evoptions.trim().toLowerCase());
            programTags.add(evoptionsTag);
        }

        String options = "";
        index = shaderString.indexOf("OPTIONS:");
        if (index > -1) {
            options = shaderString.substring(index, shaderString.indexOf("\n", index)).replaceFirst("OPTIONS:", "").trim();

            ShaderProgramTag optionsTag = findOrCreateTag(options.trim().toLowerCase());
            programTags.add(optionsTag);
        }


        program.setTags(programTags);
        program.setEvoptions(evoptions);
        program.setOptions(options);
        program.setShader(shaderString);
        program.setName(name);
        if (program.getId() != 0L) {
            program.setId(0L);
        }

        return program;
    }

    private List<String> listShaderFiles(Context context) throws IOException {
        List<String> names = new ArrayList<>();
        // Keeps only names ending in .sp and strips the extension, so "waves.sp" becomes "waves";
        // loadShaders adds ".sp" back when reading.
        for (String file : Objects.requireNonNull(context.getAssets().list("shaderPrograms"))) {
            if (file.endsWith(".sp"))
                names.add(file.replaceAll("\\.sp", ""));
        }

        return names;
    }

    public List<ShaderPreset> getAllPresets() {
        return presetBox.query().notEqual(ShaderPresetInfo.nameProperty, "_current").build().find();
    }

    public ShaderPreset presetForSeed(long seed) {
        // Wraps the seed into the matching presets: with 3 matches, seed 7 gives offset 1, the
        // second one.
        long offset = seed % currentPresetQuery.count();
        return currentPresetQuery.find(offset, 1L).get(0);
    }

    public ShaderProgram programForLevel(float level) {
        long count = programBox.count();
        // The cast truncates toward zero. For example, 10 programs at level 0.35 give 3.
        long offset = (long) (count * level);
        // Level must stay below 1: at 1.0 the offset equals the count, find returns no element and
        // get(0) has nothing to return.
        return programBox.query().build().find(offset, 1L).get(0);
    }

    public boolean hasProgram(String name) {
        return programBox.query().equal(ShaderProgramEntityInfo.nameProperty, name).build().count() > 0;
    }

    void removePreset(ShaderPreset preset) {
        this.presetBox.remove(preset);
    }


    public List<ShaderProgramTag> getAllTags() {
        return tagBox.getAll();
    }

    public void saveCurrentPreset() {
        // Put with id 0 inserts a new row and writes the new id into the object, so the name and
        // id are kept first and restored afterwards to leave the in-memory preset unchanged.
        String tempName = currentPreset.getName();
        long tempId = currentPreset.getId();
        currentPreset.setName("_current");
        currentPreset.setId(0L);
        this.presetBox.put(currentPreset);
        currentPreset.setName(tempName);
        currentPreset.setId(tempId);
    }

    public void upsertProgram(ShaderProgramUpdate update) {
        ShaderProgram program = new ShaderProgram();
        long id = 0;
        // An existing name whose version is not above the stored one returns without saving or
        // posting; with stored version 3, an update with 3 is ignored and 4 is applied.
        if (hasProgram(update.name)) {
            program = findProgramByName(update.name);
            id = program.getId();
            if (update.version <= program.getVersion()) return;
        }
        ShaderProgram newProgram = parseProgram(program, update.name, update.shader);

        // Restores the stored id after parseProgram cleared it; id 0 inserts through put, any
        // other id saves through the entity's own update().
        newProgram.setId(id);
        newProgram.setVersion(update.version);
        if (id == 0L) programBox.put(newProgram);
        else newProgram.update();
        EventBus.getDefault().post(new ShaderCommand(ShaderCommand.Command.RELOAD_PROGRAMS));
    }
}
